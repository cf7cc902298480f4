package game.ui2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The world screen names a shortcut slot by its place in a row of 13: 0 to 8 by number, 9 to 12
 * by direction, and the next row's slots like the first row's. -1 is an empty slot.
 */
public class GameScreenTest {

    @Test
    public void slotNamesRepeatEveryThirteenSlots() {
        assertEquals("6", GameScreen.directionName((byte) 5));
        assertEquals("Tr\u00ean", GameScreen.directionName((byte) 9));
        assertEquals("D\u01b0\u1edbi", GameScreen.directionName((byte) 12));
        assertEquals("Tr\u00ean", GameScreen.directionName((byte) 22));
        assertEquals("1", GameScreen.directionName((byte) 13));
        assertEquals("Tr\u1ed1ng", GameScreen.directionName((byte) -1));
    }
}
