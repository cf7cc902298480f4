package game3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import lib.Program;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Key codes reach the screens as one flag each. The canvas thread latches the held keys once per
 * tick, so each press is read back after a tick. The screens are closed so that none acts on
 * the keys.
 */
public class GameCanvasTest {
    private static GameCanvas canvas;

    @BeforeClass
    public static void start() throws InterruptedException {
        Program.start();
        byte[] order = ScreenManager.getInstance().layerOrder;
        for (int i = 0; i < order.length; ++i) {
            ScreenManager.getInstance().removeLayer(order[i]);
        }
        canvas = GameCanvas.getInstance();
    }

    private static boolean heldAfterTick(int flag, boolean expected) throws InterruptedException {
        for (int waited = 0; waited < 2000 && canvas.isKeyHeld(flag) != expected; waited += 10) {
            Thread.sleep(10);
        }
        return canvas.isKeyHeld(flag);
    }

    private static void assertFlag(int keyCode, int flag) throws InterruptedException {
        canvas.KeyPressed(keyCode);
        assertTrue("key " + keyCode, heldAfterTick(flag, true));
        assertFalse("key " + keyCode + " sets only " + flag, canvas.isKeyHeld(~flag));
        canvas.KeyReleased(keyCode);
        assertFalse(heldAfterTick(flag, false));
    }

    @Test
    public void digitsLettersAndDeviceKeysMapToTheirFlags() throws InterruptedException {
        assertFlag('5', 32);
        assertFlag('0', 1);
        assertFlag('#', 1024);
        assertFlag('*', 2048);
        // Letter keys of QWERTY devices stand for digits: h is 6, z (second table only) is 3,
        // u is '*'.
        assertFlag('h', 64);
        assertFlag('z', 8);
        assertFlag('u', 2048);
        assertFlag(canvas.keyUp, 4096);
        assertFlag(canvas.keyRight, 32768);
        assertFlag(canvas.keySoftLeft, 65536);
        assertFlag(canvas.keySoftRight, 131072);
        assertFlag(canvas.keyFire, 262144);
    }

    @Test
    public void anUnknownKeyHasNoFlagAndOnlyTheLastPressIsHeld() throws InterruptedException {
        canvas.KeyPressed('5');
        assertTrue(heldAfterTick(32, true));
        canvas.KeyPressed(1000);
        assertFalse(heldAfterTick(-1, false));
        canvas.KeyReleased(1000);
        canvas.KeyReleased('5');
    }

    /**
     * Key 1 (row 0) and the first spare key (row 9) are shortcuts 1 and 2, and the second spare
     * (row 10) is free: slot 0 takes row 10 and slot 1 keeps key 2 (row 1).
     */
    @Test
    public void aSlotWhoseKeyIsAShortcutTakesTheNextFreeSpareKey() {
        int[][] saved = GameData.getInstance().scoreTable;
        int[][] table = new int[13][6];
        table[0][4] = table[9][4] = 1;
        table[0][0] = 1;
        table[9][0] = 2;
        GameData.getInstance().scoreTable = table;
        try {
            canvas.buildSkillMap();
            assertArrayEquals(new byte[]{10, 1, 2, 3, 4, 5, 6, 7, 8}, canvas.skillMap);
        } finally {
            GameData.getInstance().scoreTable = saved;
        }
    }
}
