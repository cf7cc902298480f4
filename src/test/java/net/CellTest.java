package net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The codec fills in the length placeholder of each packet and hands the queued frames out once,
 * in the order written.
 */
public class CellTest {
    @Test
    public void fillsLengthsAndDrainsQueueInOrder() {
        Cell.reset();
        Cell.write(new byte[] {0, 0, 12, 1, 1});
        Cell.write(new byte[] {0, 0, 20, 0});
        assertArrayEquals(new byte[] {0, 3, 12, 1, 1, 0, 2, 20, 0}, Cell.read((byte) 2));
        assertEquals(0, Cell.read((byte) 2).length);
    }
}
