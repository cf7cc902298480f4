/*
 * Searches a tile grid for a four-way path from a start cell to a goal cell and returns it as a
 * byte array of direction codes. The constructor puts the start node in an open list. findPath
 * then expands the node at the front of that list, adds its neighbours, and moves the open node
 * with the lowest depth plus Manhattan distance to the front. Each instance answers one search,
 * because findPath drops both lists before it returns.
 */
package app.grid;

import game.sprite.TileMap;
import java.util.Vector;

public final class PathFinder {

	/**
	 * Chooses the rule in canEnter: 0 means walkable and 1 means passable; with any other value
	 * only the goal cell can be entered.
	 */
	private byte type;

	private Vector openList;

	private Vector closedList;

	/**
	 * When positive, findPath stops after this many expansions and returns null; zero or less
	 * means no limit.
	 */
	private byte maxSteps;

	byte goalX;
	
	byte goalY;

	public PathFinder(byte startX, byte startY, byte goalX, byte goalY, byte maxSteps, byte type) {
		
		this.type = type;
		// The goal is checked with rule 1 whatever the type. If it fails, or start equals goal,
		// the lists stay null and findPath returns null.
		if (canEnter((byte) 1, goalX, goalY) && (startX != goalX || startY != goalY)) {
			this.maxSteps = maxSteps;
			this.goalX = goalX;
			this.goalY = goalY;
			
			this.openList = new Vector(1, 1);
			this.closedList = new Vector(1, 1);
			
			final PathNode ori = new PathNode(this, (byte) 0);
			// The seed direction 2 becomes path[0] of the result, so a path holds one entry more
			// than its number of moves.
			PathNode.init(ori, startX, startY, (byte) 2, null);
			
			this.openList.addElement(ori);
		}
	}

	public final byte[] findPath() {
		
		if (this.openList == null) {
			return null;
		}
		int found = 0;
		
		PathNode node = null;
		PathNode step;
		int iterations = 0;
		while (this.openList.size() != 0) {
			if ((node = (PathNode) this.openList.firstElement()).column == this.goalX
					&& node.row == this.goalY) {
				found = 1;
				break;
			}
			this.openList.removeElement(node);
			this.closedList.addElement(node);
			step = node;
			byte nextX = 0;
			byte nextY = 0;
			int direction = 0;
			// Direction codes: 4 is column+1, 3 is column-1, 2 is row+1 and 1 is row-1.
			for (byte i = 0; i < 4; ++i) {

				final PathNode next = new PathNode(this, (byte) 0);

				if (i == 0) {
					nextX = (byte) (step.column + 1);
					nextY = (byte) step.row;
					direction = 4;
				} else if (i == 1) {
					nextX = (byte) (step.column - 1);
					nextY = (byte) step.row;
					direction = 3;
				} else if (i == 2) {
					nextX = (byte) step.column;
					nextY = (byte) (step.row + 1);
					direction = 2;
				} else if (i == 3) {
					nextX = (byte) step.column;
					nextY = (byte) (step.row - 1);
					direction = 1;
				}

				if (this.goalX == nextX && this.goalY == nextY || canEnter(this.type, nextX, nextY)) {
					short tile;
					// tiles 101..200 link to another cell; the search goes on from the linked cell
					if (this.type == 0 && (nextX != this.goalX || nextY != this.goalY)
							&& (tile = TileMap.instance.tileMap[nextY][nextX]) > 0 && tile >= 101 && tile < 201) {
						final short item = (short) (tile - 101);
						final PathNode linked = new PathNode(this, (byte) 0);
						PathNode.init(linked, nextX, nextY, (byte) direction, step);

						// The link cell goes into the closed list so it is not expanded. The cell
						// named by columns 2 and 3 of carryItems then takes the neighbour's place
						// with this move's direction.
						this.closedList.addElement(linked);
						nextX = (byte) TileMap.instance.carryItems[item][2];
						nextY = (byte) TileMap.instance.carryItems[item][3];
					}

					int m = 0;
					search: while (true) {
						if (m >= this.closedList.size()) {
							PathNode.init(next, nextX, nextY, (byte) direction, step);

							for (int k = 0; k < this.openList.size(); k++) {
								final PathNode open = (PathNode) this.openList.elementAt(k);
								if (nextX == open.column && nextY == open.row) {
									// A cell that is already open is reparented only if this gives
									// it a smaller depth; in either case no second entry is added.
									if (open.computeDepth() > next.computeDepth()) {
										open.parent = step;
										open.direction = next.direction;
									}
									break search;
								}
							}
							next.computeDepth();
							this.openList.addElement(next);
							break;
						}
						final PathNode closed = (PathNode) this.closedList.elementAt(m);
						if (nextX == closed.column && nextY == closed.row) {
							break;
						}
						m++;
					}
				}
			}

			int best = 0;
			int bestIndex = -1;
			for (int i = this.openList.size() - 1; i >= 0; --i) {
				
				final PathNode candidate = (PathNode) this.openList.elementAt(i);
				int cost;
				// On a tie the node met first in this backward scan wins, which is the one nearest
				// the end of the list.
				if ((cost = candidate.computeDepth() + candidate.heuristic) >= best && best != 0) {
					continue;
				}
				best = cost;
				bestIndex = i;
			}
			if (bestIndex != -1) {
				step = (PathNode) this.openList.elementAt(bestIndex);
				this.openList.removeElementAt(bestIndex);
				this.openList.insertElementAt(step, 0);
			}
			if (this.maxSteps > 0) {
				iterations++;
				if (iterations > this.maxSteps) {
					break;
				}
			}
		}


		byte[] path = null;
		if (found != 0) {

			// Example: start (0,0) and goal (2,0) on an open row give depth 3 and the path {2, 4,
			// 4}.
			step = node;
			(path = new byte[node.computeDepth()])[path.length - 1] = node.direction;

			for (int i = path.length - 2; i >= 0; --i) {
				step = step.parent;
				path[i] = step.direction;
			}
		}
		this.openList = null;
		this.closedList = null;
		return path;
	}

	private static boolean canEnter(byte type, byte x, byte y) {
		switch (type) {
		case 0:
			final TileMap tm = TileMap.instance;
			boolean walkable;
			walkable = tm.is_walk_able(x, y);

			return walkable;
		case 1:
			return TileMap.instance.is_pass_able(x, y);
		default:
			return false;
		}
	}
}
