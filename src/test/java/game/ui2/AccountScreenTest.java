/*
 * Drives the login screen of the running program: start launches the headless device once and
 * takes the screen from the canvas's first layer, and each test puts the form in state 4 itself,
 * since the screen is shared between tests, before sending keys through Program, which presses and
 * releases a tick apart.
 */
package game.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import game3.GameCanvas;

import lib.Program;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The login screen of the program running in MicroEmulator's headless device.
 */
public class AccountScreenTest {

    private static AccountScreen login;

    @BeforeClass
    public static void start() throws Exception {
        Program.start();
        login = (AccountScreen)GameCanvas.getInstance().layer1;
    }

    @Test
    public void anAccountOrPasswordOutsideSixToElevenCharactersIsNotSent() throws InterruptedException {
        // Each pair breaks the six-to-eleven rule on one side only: a three-character account, a
        // two-character password, then a twelve-character account.
        String[][] tries = {{"abc", "secret1"}, {"alice1", "pw"}, {"twelve_chars", "secret1"}};
        for (String[] account : tries) {
            login.setState((byte)4);
            login.username = account[0];
            login.password = account[1];
            login.focusIndex = 3;
            Program.fire();
            // State still 4 with no panel open means the form was not sent; the message names the
            // failing pair.
            assertEquals(4, login.state);
            assertFalse(account[0] + "/" + account[1], GameCanvas.getInstance().panelOpen);
        }
    }

    @Test
    public void rightOnTheLastRowOfTheLoginFormKeepsTheFocusThere() throws InterruptedException {
        login.setState((byte)4);
        // Three downs from where state 4 leaves the focus land on row 6, the last row.
        for (int i = 0; i < 3; i++) {
            Program.press(GameCanvas.getInstance().keyDown);
        }
        assertEquals(6, login.focusIndex);
        Program.press(GameCanvas.getInstance().keyRight);
        assertEquals(6, login.focusIndex);
    }
}
