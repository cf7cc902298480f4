/*
 * Search node for PathFinder, holding a cell, the move into it, its parent and a Manhattan
 * estimate to the target.
 */
package text;

public final class PathNode {
	int depth;
	int x;

	int y;

	PathNode parent;

	byte direction;

	int estimate;

	private final PathFinder owner;

	private PathNode(final PathFinder owner) {
		this.owner = owner;
	}

	PathNode(final PathFinder owner, final byte marker) {
		this(owner);
	}

	final void init(final byte x, final byte y, final byte direction, final PathNode parent) {
		this.x = x;
		this.y = y;
		this.direction = direction;
		this.estimate = Math.abs(this.x - this.owner.targetX) + Math.abs(this.y - this.owner.targetY);
		this.parent = parent;
	}

	/**
	 * Adds one to the parent's stored depth, so that depth must already be current.
	 */
	int computeDepth() {
		if (this.parent == null) {
			return this.depth = 1;
		}
		return this.depth = 1 + this.parent.depth;
	}

}
