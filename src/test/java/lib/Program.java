package lib;

import game3.GameCanvas;

import org.microemu.app.Headless;

/**
 * The program as MicroEmulator's headless device runs it: game.CMidlet started in this class
 * loader, so the tests see its statics, and the fire key pressed on its canvas.
 */
public final class Program {
    private Program() {
    }

    /**
     * Starts the program once per JVM and waits for the canvas's first paint: the screens' layout
     * reads that paint's font.
     */
    public static synchronized void start() throws InterruptedException {
        if (GameCanvas.getInstance() == null) {
            Headless.main(new String[]{"--appclassloader", "system", "--resizableDevice", "240", "320", "game.CMidlet"});
        }
        for (int i = 0; i < 100 && GameCanvas.graphics == null; i++) {
            Thread.sleep(50);
        }
    }

    /** Presses and releases fire, a tick apart, so the screen on top reads it once. */
    public static void fire() throws InterruptedException {
        press(GameCanvas.getInstance().keyFire);
    }

    /** Presses and releases a key, a tick apart, so the screen on top reads it once. */
    public static void press(int keyCode) throws InterruptedException {
        GameCanvas canvas = GameCanvas.getInstance();
        canvas.KeyPressed(keyCode);
        Thread.sleep(250);
        canvas.KeyReleased(keyCode);
        Thread.sleep(250);
    }
}
