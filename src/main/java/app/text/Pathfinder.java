/*
 * Runs an A* search over the CityMap grid from a start cell to a goal cell and returns the route
 * as direction bytes. The constructor stores the goal and seeds the open list with the start node.
 * findPath then expands nodes, and each PathNode reads the goal through its owner to compute its
 * heuristic. Both lists are set to null when findPath returns, so an instance answers one search,
 * and any later call returns null.
 */
package app.text;

import game.sprite2.CityMap;
import java.util.Vector;

public final class Pathfinder
{

	/**
	 * A goal that fails the buildable check, or a start equal to the goal, returns before the
	 * lists exist, so findPath returns null. The goal is stored before the start node is
	 * initialized because initialize reads it to compute the heuristic.
	 */
	public Pathfinder(byte startX, byte startY, byte targetX, byte targetY, byte iterationLimit, byte searchMode)
	{
		mode = searchMode;
		if(!isPassable((byte)1, targetX, targetY))
			return;
		if(startX == targetX && startY == targetY)
		{
			return;
		} else
		{
			maxIterations = iterationLimit;
			goalX = targetX;
			goalY = targetY;
			openList = new Vector(1, 1);
			closedList = new Vector(1, 1);
			PathNode start = null;
			PathNode.initialize(start = new PathNode(this), startX, startY, (byte)2, null);
			openList.addElement(start);
			return;
		}
	}

	/**
	 * Type 0 checks whether a cell is walkable and type 1 whether it is buildable. Any other type
	 * blocks every cell, which leaves only the goal reachable.
	 */
	private static boolean isPassable(byte checkType, byte x, byte y)
	{
		switch(checkType)
		{
		case 0: // '\0'
			return CityMap.instance.isWalkable(x, y);

		case 1: // '\001'
			return CityMap.instance.isBuildable(x, y);
		}
		return false;
	}

	/**
	 * Busca con A* una ruta en la grilla hasta el objetivo.
	 * Devuelve la dirección de cada paso, o null si no hay ruta.
	 */
	public final byte[] findPath()
	{
		if(openList == null)
			return null;
		boolean found = false;
		PathNode current = null;
		int iterations = 0;

		while(openList.size() != 0) 
		{
			if((current = (PathNode)openList.firstElement()).col == goalX && current.row == goalY)
			{
				found = true;
				break;
			}
			openList.removeElement(current);
			closedList.addElement(current);
			PathNode from = current;
			Pathfinder search = this;
			byte nextX = 0;
			byte nextY = 0;
			int dir = 0;
			// Sides 0 to 3 move to col+1, col-1, row+1 and row-1, and record direction 4, 3, 2 and
			// 1 as the step into that cell.
			for(byte side = 0; side < 4; side++)
			{
				boolean closed = false;
				PathNode neighbor = new PathNode(search);
				if(side == 0)
				{
					nextX = (byte)(from.col + 1);
					nextY = (byte)from.row;
					dir = 4;
				} else
				if(side == 1)
				{
					nextX = (byte)(from.col - 1);
					nextY = (byte)from.row;
					dir = 3;
				} else
				if(side == 2)
				{
					nextX = (byte)from.col;
					nextY = (byte)(from.row + 1);
					dir = 2;
				} else
				if(side == 3)
				{
					nextX = (byte)from.col;
					nextY = (byte)(from.row - 1);
					dir = 1;
				}
				// The goal cell is accepted even when it fails the passability check.
				if(!(search.goalX == nextX && search.goalY == nextY) && !isPassable(search.mode, nextX, nextY))
					continue;
				short tile;
				if(search.mode == 0 && (nextX != search.goalX || nextY != search.goalY) && (tile = CityMap.instance.tileValues[nextY][nextX]) > 0 && tile >= 101 && tile < 201)
				{
					// Casilla de transporte (101..200): el paso sigue en las coordenadas de destino del transporte
					short carrier = (short)(tile - 101);
					PathNode entry;
					PathNode.initialize(entry = new PathNode(search), nextX, nextY, (byte)dir, from);
					search.closedList.addElement(entry);
					// The carrier row is tile - 101, so tile 101 reads row 0. Columns 2 and 3 give
					// the exit cell. The entry cell is closed so that it is never expanded itself.
					nextX = CityMap.instance.carriers[carrier][2];
					nextY = CityMap.instance.carriers[carrier][3];
				}
				for(int k = 0; k < search.closedList.size(); k++)
				{
					PathNode visited = (PathNode)search.closedList.elementAt(k);
					if(nextX == visited.col && nextY == visited.row)
					{
						closed = true;
						break;
					}
				}

				if(!closed)
				{
					PathNode.initialize(neighbor, nextX, nextY, (byte)dir, from);
					boolean queued = false;
					for(int l = 0; l < search.openList.size(); l++)
					{
						PathNode queuedNode = (PathNode)search.openList.elementAt(l);
						if(nextX != queuedNode.col || nextY != queuedNode.row)
							continue;
						queued = true;
						PathNode queuedAlias = queuedNode;
						int queuedDepth = queuedNode.computeDepth();
						PathNode neighborAlias = neighbor;
						// Se queda con el camino más corto hasta la casilla ya encolada
						if(queuedDepth > neighbor.computeDepth())
						{
							queuedNode.parent = from;
							queuedNode.direction = neighbor.direction;
						}
						break;
					}

					if(!queued)
					{
						PathNode added = neighbor;
						neighbor.depth = neighbor.computeDepth();
						search.openList.addElement(neighbor);
					}
				}
			}

			// Pone al frente de la lista abierta el nodo con menor costo + heurística
			Pathfinder owner = this;
			int bestScore = 0;
			int bestIndex = -1;
			// The scan runs from the end and uses a strict less-than, so among equal scores the
			// node nearest the end wins. With scores {5, 3, 3}, index 2 moves to the front. A
			// bestScore of 0 only means nothing has been picked yet, because every score is at
			// least 1.
			for(int idx = owner.openList.size() - 1; idx >= 0; idx--)
			{
				PathNode candidate = (PathNode)owner.openList.elementAt(idx);
				PathNode candidateAlias = candidate;
				int score;
				if((score = candidate.computeDepth() + candidate.heuristic) < bestScore || bestScore == 0)
				{
					bestScore = score;
					bestIndex = idx;
				}
			}

			if(bestIndex != -1)
			{
				PathNode best = (PathNode)owner.openList.elementAt(bestIndex);
				owner.openList.removeElementAt(bestIndex);
				owner.openList.insertElementAt(best, 0);
			}
			// A positive limit caps the number of expansions. Zero or a negative value means no
			// cap.
			if(maxIterations > 0)
			{
				iterations++;
				if(iterations > maxIterations)
					break;
			}
		}

		byte path[] = null;
		if(found)
		{
			PathNode last = current;
			// The length is the goal node's depth, which counts the start node, so entry 0 gets
			// the start direction 2. For a goal two cells along col+1, the depth is 3 and the path
			// is {2, 4, 4}.
			path = new byte[current.computeDepth()];
			path[path.length - 1] = current.direction;
			for(int step = path.length - 2; step >= 0; step--)
			{
				current = current.parent;
				path[step] = current.direction;
			}

		}
		openList = null;
		closedList = null;
		return path;
	}

	private Vector openList;
	private Vector closedList;
	byte goalX;
	byte goalY;
	private byte maxIterations;
	private byte mode;
}
