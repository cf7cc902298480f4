/*
 * Checks ScreenManager against the running canvas: opening a screen code puts it into layerOrder,
 * which is kept in ascending order, and sets the matching canvas layer field and screen singleton,
 * while removeLayer, close and closeAll undo both. Both screen tests share one program and one
 * manager, and each ends with only the base code 1 open, so neither depends on which runs first.
 */
package game3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.CMidlet;
import game.ui2.AccountScreen;
import game.ui2.OptionMenu;
import game.ui2.PuzzleBoard;
import game.ui2.TradeWindow;

import lib.Program;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The program runs in MicroEmulator's headless device, started the way the device starts it:
 * CMidlet.startApp, which has ScreenManager create the canvas and open the login screen. The
 * screens are then opened and closed through the real manager and read back from the canvas.
 */
public class ScreenManagerTest {

    @BeforeClass
    public static void start() throws InterruptedException {
        Program.start();
    }

    @Test
    public void startShowsTheLoginScreenOnTheRunningCanvas() {
        assertTrue(ScreenManager.running);
        assertSame(GameCanvas.getInstance(), CMidlet.display.getCurrent());
        assertArrayEquals(new byte[]{1}, ScreenManager.getInstance().layerOrder);
        assertTrue(GameCanvas.getInstance().layer1 instanceof AccountScreen);
    }

    @Test
    public void codesOpenInZOrderAndOnlyOnce() {
        ScreenManager manager = ScreenManager.getInstance();
        GameCanvas canvas = GameCanvas.getInstance();
        // 11 is opened before 7, yet the order reads 1, 7, 11: place follows the code, not the
        // call.
        manager.openScreen((byte) 11);
        manager.pushScreen((byte) 7);
        byte[] order = manager.layerOrder;
        assertArrayEquals(new byte[]{1, 7, 11}, order);
        assertSame(TradeWindow.getInstance(), canvas.layer7);
        assertSame(PuzzleBoard.getInstance(), canvas.layer11);

        // An open code is left alone; a closed one is not closed again.
        manager.setScreen((byte) 7);
        // The very same array comes back, so opening a code already open makes no new order.
        assertSame(order, manager.layerOrder);
        // removeLayer builds a new array rather than editing the old one, which the canvas may
        // still be iterating.
        manager.removeLayer(7);
        assertArrayEquals(new byte[]{1, 11}, manager.layerOrder);
        assertArrayEquals("the canvas may still be reading the old order", new byte[]{1, 7, 11}, order);
        assertNull(canvas.layer7);
        assertNull(TradeWindow.getInstance());
        order = manager.layerOrder;
        // Closing code 7 a second time leaves the array untouched.
        manager.closeLayer(7);
        assertSame(order, manager.layerOrder);

        manager.close(11);
        assertArrayEquals(new byte[]{1}, manager.layerOrder);
        assertNull(canvas.layer11);
        assertNull(PuzzleBoard.getInstance());
    }

    @Test
    public void siblingCodesShareOneLayerAndCloseAllKeepsTheBase() {
        ScreenManager manager = ScreenManager.getInstance();
        GameCanvas canvas = GameCanvas.getInstance();
        // Showing 5, 11 and 8 gives 1, 8, 11 with no 5 in the order, yet layer5 holds an
        // OptionMenu: 5 and 8 share one layer entry.
        manager.showScreen((byte) 5);
        manager.showScreen((byte) 11);
        manager.showScreen((byte) 8);
        assertArrayEquals(new byte[]{1, 8, 11}, manager.layerOrder);
        assertTrue(canvas.layer5 instanceof OptionMenu);

        // Showing 5 again adds no code, since its layer is already open under 8.
        manager.showScreen(5);
        assertArrayEquals(new byte[]{1, 8, 11}, manager.layerOrder);
        // closeAll clears every layer but code 1, whose AccountScreen stays.
        manager.closeAll();
        assertArrayEquals(new byte[]{1}, manager.layerOrder);
        assertNull(canvas.layer5);
        assertTrue(canvas.layer1 instanceof AccountScreen);
    }
}
