/*
 * Searches TileMap's grid for a route between two cells using four-way moves, and returns the
 * moves as direction codes. The constructor checks the target and puts the start on the open list.
 * Each pass of findPath moves the head of the open list to the closed list and queues its
 * neighbours. It then brings the node with the lowest depth plus Manhattan estimate to the front.
 * PathNode reads targetX and targetY to compute that estimate, and findPath gives null when no
 * route is found.
 */
package text;

import data.TileMap;
import java.util.Vector;

public final class PathFinder {
	byte targetX;

	byte targetY;

	private Vector openList;

	private Vector closedList;

	private byte maxIterations;

	private final byte mode;

	/**
	 * Mode 0 asks TileMap.isWalkable and mode 1 asks isOpen. Any other mode rejects every cell, so
	 * only the target itself can then be entered.
	 */
	private static boolean isWalkable(final byte mode, final byte x, final byte y) {
		switch (mode) {
		case 0:
			return TileMap.instance.isWalkable(x, y);
		case 1:
			return TileMap.instance.isOpen(x, y);
		default:
			return false;
		}
	}

	public PathFinder(final byte startX, final byte startY, final byte targetX, final byte targetY,
			final byte maxIterations, final byte mode) {
		this.mode = mode;
		// The target is always checked with mode 1, whatever mode was given. If that check fails,
		// or the start equals the target, the lists stay null and findPath returns null.
		if (!isWalkable((byte) 1, targetX, targetY) || (startX == targetX && startY == targetY)) {
			return;
		}
		this.maxIterations = maxIterations;
		this.targetX = targetX;
		this.targetY = targetY;
		this.openList = new Vector(1, 1);
		this.closedList = new Vector(1, 1);
		// The start has no parent. Its direction 2 never reaches a result, because the backward
		// walk stops one node short of it.
		final PathNode start;
		(start = new PathNode(this, (byte) 0)).init(startX, startY, (byte) 2, null);
		this.openList.addElement(start);
	}

	public final byte[] findPath() {
		if (this.openList == null) {
			return null;
		}
		int iterations = 0;
		PathNode current = null;
		boolean found = false;
		while (this.openList.size() != 0) {
			if ((current = (PathNode) this.openList.firstElement()).x == this.targetX && current.y == this.targetY) {
				found = true;
				break;
			}
			this.openList.removeElement(current);
			this.closedList.addElement(current);
			final PathNode tmpParent = current;
			final PathFinder currentFinder = this;
			byte nextXPosition = 0;
			byte nextYPosition = 0;
			byte direction = 0;
			// Direction codes: 4 is x+1, 3 is x-1, 2 is y+1 and 1 is y-1.
			for (byte j = 0; j < 4; j++) {
				boolean seen = false;
				final PathNode tmp2 = new PathNode(currentFinder, (byte) 0);
				if (j == 0) {
					nextXPosition = (byte) (tmpParent.x + 1);
					nextYPosition = (byte) tmpParent.y;
					direction = 4;
				} else if (j == 1) {
					nextXPosition = (byte) (tmpParent.x - 1);
					nextYPosition = (byte) tmpParent.y;
					direction = 3;
				} else if (j == 2) {
					nextXPosition = (byte) tmpParent.x;
					nextYPosition = (byte) (tmpParent.y + 1);
					direction = 2;
				} else if (j == 3) {
					nextXPosition = (byte) tmpParent.x;
					nextYPosition = (byte) (tmpParent.y - 1);
					direction = 1;
				}
				short cell;
				// The target cell is accepted even when the mode's check rejects it.
				if ((currentFinder.targetX == nextXPosition && currentFinder.targetY == nextYPosition)
						|| isWalkable(currentFinder.mode, nextXPosition, nextYPosition)) {
					// cells 101..200 link to another cell; the search goes on from the linked cell
					if (currentFinder.mode == 0
							&& (nextXPosition != currentFinder.targetX || nextYPosition != currentFinder.targetY)
							&& (cell = TileMap.instance.cells[nextYPosition][nextXPosition]) > 0
							&& cell >= 101 && cell < 201) {
						// The linked cell goes to the closed list. The new node takes the
						// destination from carryPoints but keeps this step's direction and the
						// current node as parent, so the jump counts as one step of the path.
						final short warpId = (short) (cell - 101);
						final PathNode tmp3;
						(tmp3 = new PathNode(currentFinder, (byte) 0)).init(nextXPosition, nextYPosition, direction,
								tmpParent);
						currentFinder.closedList.addElement(tmp3);
						nextXPosition = TileMap.instance.carryPoints[warpId][2];
						nextYPosition = TileMap.instance.carryPoints[warpId][3];
					}
					for (int n = 0; n < currentFinder.closedList.size(); n++) {
						final PathNode tmp4 = (PathNode) currentFinder.closedList.elementAt(n);
						if (nextXPosition == tmp4.x && nextYPosition == tmp4.y) {
							seen = true;
							break;
						}
					}
					if (seen) {
						continue;
					}
					tmp2.init(nextXPosition, nextYPosition, direction, tmpParent);
					// A node already queued is kept unless the route through the current node
					// gives it a smaller depth. In that case it is reparented and takes the new
					// direction. computeDepth also stores the recomputed depth in the queued node.
					for (int n = 0; n < currentFinder.openList.size(); n++) {
						final PathNode tmp3 = (PathNode) currentFinder.openList.elementAt(n);
						if (nextXPosition == tmp3.x && nextYPosition == tmp3.y) {
							seen = true;
							if (tmp3.computeDepth() <= tmp2.computeDepth()) {
								break;
							}
							tmp3.parent = tmpParent;
							tmp3.direction = tmp2.direction;
							break;
						}
					}
					if (seen) {
						continue;
					}
					tmp2.depth = tmp2.computeDepth();
					currentFinder.openList.addElement(tmp2);
				}
			}
			final PathFinder finder = this;
			int minimum = 0;
			int currentNodeIndex = -1;
			// The scan runs from the end with a strict comparison, so the highest index wins among
			// equal costs. Every cost is at least 1, so a minimum of 0 only means nothing is
			// chosen yet.
			for (int i2 = finder.openList.size() - 1; i2 >= 0; i2--) {
				final PathNode tmp3 = (PathNode) finder.openList.elementAt(i2);
				final int cost;
				if ((cost = tmp3.computeDepth() + tmp3.estimate) < minimum || minimum == 0) {
					minimum = cost;
					currentNodeIndex = i2;
				}
			}
			if (currentNodeIndex != -1) {
				final PathNode currentBestNode = (PathNode) finder.openList.elementAt(currentNodeIndex);
				finder.openList.removeElementAt(currentNodeIndex);
				// Putting the best node at index 0 lets the next pass take it with firstElement.
				finder.openList.insertElementAt(currentBestNode, 0);
			}
			// A limit of zero or less means no limit. With a limit of 1 the loop ends after two
			// expansions, and an unreached target gives null.
			if (this.maxIterations > 0) {
				iterations++;
				if (iterations > this.maxIterations) {
					break;
				}
			}
		}
		byte[] result = null;
		if (found) {
			// One byte per move, the first move first. The start's depth is never computed and
			// stays 0, so a target three moves away gives depth 3 and the result {d1, d2, d3}.
			result = new byte[current.computeDepth()];
			result[result.length - 1] = current.direction;
			for (int i = result.length - 2; i >= 0; i--) {
				current = current.parent;
				result[i] = current.direction;
			}
		}
		// With the lists dropped, any later call returns null at once.
		this.openList = null;
		this.closedList = null;
		return result;
	}
}
