package app.text;

/**
 * A grid cell in the search, linked back to the cell it was reached from.
 */
public final class PathNode
{

	/**
	 * Calcula la profundidad (costo g) a partir de la del nodo padre.
	 */
	int computeDepth()
	{
		// This reads the parent's stored depth without walking the chain, so the parent's depth
		// must already be computed. The start gets 1, its child 2.
		if(parent == null)
		{
			depth = 1;
		} else
		{
			depth = parent.depth + 1;
		}
		return depth;
	}

	PathNode(Pathfinder owner)
	{
		this.owner = owner;
	}

	/**
	 * Setea la posición de la celda y calcula la distancia Manhattan al objetivo.
	 */
	static void initialize(PathNode node, byte col, byte row, byte dir, PathNode parent)
	{
		PathNode parentNode = parent;
		byte dirValue = dir;
		byte rowValue = row;
		byte colValue = col;
		PathNode target = node;

		target.col = colValue;
		target.row = rowValue;
		target.direction = dirValue;
		// This needs the owner's goalX and goalY to be set before any node is initialized.
		target.heuristic = Math.abs(target.col - target.owner.goalX) + Math.abs(target.row - target.owner.goalY);
		target.parent = parentNode;
	}

	int depth;
	int heuristic;
	int col;
	int row;
	byte direction;
	PathNode parent;
	private final Pathfinder owner;
}
