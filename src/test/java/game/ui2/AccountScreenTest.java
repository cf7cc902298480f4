package game.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import game3.GameCanvas;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

/**
 * The login screen of the program running in MicroEmulator's headless device.
 */
public class AccountScreenTest {

    private static AccountScreen login;

    @BeforeClass
    public static void start() throws Exception {
        Headless.main(new String[]{"--appclassloader", "system", "game.CMidlet"});
        login = (AccountScreen)GameCanvas.getInstance().layer1;
        // The screens' layout reads the font of the canvas's first paint.
        for (int i = 0; i < 100 && GameCanvas.graphics == null; i++) {
            Thread.sleep(50);
        }
    }

    private static void fire() throws InterruptedException {
        GameCanvas canvas = GameCanvas.getInstance();
        canvas.KeyPressed(canvas.keyFire);
        Thread.sleep(250);
        canvas.KeyReleased(canvas.keyFire);
        Thread.sleep(250);
    }

    @Test
    public void anAccountOrPasswordOutsideSixToElevenCharactersIsNotSent() throws InterruptedException {
        String[][] tries = {{"abc", "secret1"}, {"alice1", "pw"}, {"twelve_chars", "secret1"}};
        for (String[] account : tries) {
            login.setState((byte)4);
            login.username = account[0];
            login.password = account[1];
            login.focusIndex = 3;
            fire();
            assertEquals(4, login.state);
            assertFalse(account[0] + "/" + account[1], GameCanvas.getInstance().panelOpen);
        }
    }
}
