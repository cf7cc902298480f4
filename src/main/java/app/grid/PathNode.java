/*
 * Holds one search cell: its grid position, the direction of the move into it, the Manhattan
 * distance to its owner's goal set by init, and a parent whose cached depth computeDepth extends
 * by one.
 */
package app.grid;

public final class PathNode {

	int column;

	int row;

	byte direction;

	int heuristic;

	int depth;

	private final PathFinder owner;

	PathNode parent;

	private PathNode(PathFinder owner) {
		this.owner = owner;
	}

	final int computeDepth() {

		if (this.parent == null) {
			return this.depth = 1;
		}
		return this.depth = this.parent.depth + 1;
	}

	PathNode(PathFinder owner, byte ignored) {
		this(owner);
	}

	static void init(PathNode node, byte x, byte y, byte dir, PathNode parent) {

		node.column = x;
		node.row = y;
		node.direction = dir;
		node.heuristic = Math
				.abs(node.column - node.owner.goalX)
				+ Math.abs(node.row - node.owner.goalY);
		node.parent = parent;
	}
}
