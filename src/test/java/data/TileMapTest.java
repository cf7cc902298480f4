package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import game3.GameData;

/** The tile lookups walking and targeting rest on. */
public class TileMapTest {
    private TileMap map;

    @Before
    public void setUp() {
        map = TestDevice.openMap();
    }

    @Test
    public void walkableNeedsAnOpenCellInsideTheGrid() {
        assertTrue(map.isWalkable(0, 0));
        assertTrue(map.isWalkable(9, 9));
        assertFalse(map.isWalkable(-1, 0));
        assertFalse(map.isWalkable(10, 0));
        assertFalse(map.isWalkable(0, 10));
        map.cells[2][3] = -1;
        assertFalse(map.isWalkable(3, 2));
        assertTrue(map.isWalkable(2, 3));
    }

    /** blockedCells rows are {row, column}; isOpen sees only the cell's sign. */
    @Test
    public void blockedCellsAndBlockedStatesStopWalkingButNotIsOpen() {
        map.blockedCells = new byte[][] { { 4, 1 } };
        map.cellStates = new byte[10][10];
        map.cellStates[6][6] = 2;
        assertFalse(map.isWalkable(1, 4));
        assertTrue(map.isWalkable(4, 1));
        assertFalse(map.isWalkable(6, 6));
        assertTrue(map.isOpen(1, 4));
        assertTrue(map.isOpen(6, 6));
        map.cells[5][5] = -3;
        assertFalse(map.isOpen(5, 5));
        assertFalse(map.isOpen(10, 5));
    }

    /** x and y are centres: left and bottom bounds exclusive, right and top inclusive. */
    @Test
    public void inViewFollowsTheScreenOffset() {
        assertTrue(map.inView(176 + 8, 16, 100, 16));
        assertFalse(map.inView(176 + 9, 16, 100, 16));
        assertFalse(map.inView(-8, 16, 100, 16));
        assertTrue(map.inView(-7, 16, 100, 16));
        assertTrue(map.inView(50, 16, -8, 16));
        assertFalse(map.inView(50, 16, 208 + 8, 16));
        GameData.getInstance().screenX = 160;
        assertFalse(map.inView(100, 16, 100, 16));
        assertTrue(map.inView(200, 16, 100, 16));
    }

    /** tileIds are row by row, as the map packet reads them; a wide map has fewer rows than columns. */
    @Test
    public void animatedTilesAreFoundRowByRowOnAWideMap() {
        map.rows = 4;
        map.tileIds = new byte[10 * 4];
        map.tileIds[10 * 1 + 7] = 5;
        map.loadAnimatedTiles(new byte[][] { { 5, 3 } });
        assertEquals(1, map.animatedTiles.length);
        assertEquals(7, map.animatedTiles[0][0]);
        assertEquals(1, map.animatedTiles[0][1]);
        assertEquals(5, map.animatedTiles[0][2]);
    }

    /** A map without transports may still be told to turn a transport group on. */
    @Test
    public void enablingATransportGroupOnAMapWithoutTransportsChangesNothing() {
        map.enableTransport((short) 1);
        assertNull(map.transportPoints);
    }
}
