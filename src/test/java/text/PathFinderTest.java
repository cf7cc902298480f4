package text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import data.TileMap;

/**
 * Paths run over TileMap cells as one direction per move (4 is x+1, 3 x-1, 2 y+1, 1 y-1), go round
 * blocked cells, and a carry cell 101+n jumps to carryPoints[n].
 */
public class PathFinderTest {
    private TileMap map;

    @Before
    public void setUp() {
        Emulator.start();
        map = new TileMap();
        map.columns = 5;
        map.rows = 3;
        map.cells = new short[3][5];
        map.cells[0][2] = -1;
        map.cells[1][2] = -1;
    }

    @Test
    public void pathGoesRoundAWall() {
        byte[] path = new PathFinder((byte) 0, (byte) 0, (byte) 4, (byte) 0, (byte) 0, (byte) 0).findPath();
        // Two steps down, four right and two up is the shortest way round.
        assertEquals(8, path.length);
        int x = 0;
        int y = 0;
        for (int i = 0; i < path.length; i++) {
            x += path[i] == 4 ? 1 : path[i] == 3 ? -1 : 0;
            y += path[i] == 2 ? 1 : path[i] == 1 ? -1 : 0;
            assertTrue(x + "," + y, map.isOpen(x, y));
        }
        assertEquals(4, x);
        assertEquals(0, y);
    }

    @Test
    public void blockedTargetHasNoPath() {
        assertNull(new PathFinder((byte) 0, (byte) 0, (byte) 2, (byte) 0, (byte) 0, (byte) 0).findPath());
    }

    @Test
    public void carryCellJumpsToItsPoint() {
        map.cells[2][2] = -1;
        map.cells[0][1] = 101;
        map.carryPoints = new byte[][]{{1, 0, 3, 0}};
        byte[] path = new PathFinder((byte) 0, (byte) 0, (byte) 4, (byte) 0, (byte) 0, (byte) 0).findPath();
        assertArrayEquals(new byte[]{4, 4}, path);
    }
}
