package stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static lib.Program.press;
import static stub.OnTheMap.await;

import game.ui2.MenuScreen;
import game.ui2.TradeWindow;
import game3.GameCanvas;
import net.ServerConnection;
import text.AccountStore;

import org.junit.Test;

/**
 * Quitting through the home page ends the program, so the job has a JVM of its own: what it
 * leaves saved is what the next start reads.
 */
public class QuitJobsTest {

    /** "Thoát" (0) on the main menu, "Thoát game" (2): asked to confirm. */
    private static void quitGame(GameCanvas canvas) throws InterruptedException {
        press(canvas.keySoftRight);
        press('0');
        press('2');
        await("asked to quit", () -> canvas.layer7 != null && TradeWindow.getInstance().action == 14);
    }

    @Test
    public void homePageQuitKeepsTheSettingsForTheNextStart() throws Exception {
        OnTheMap.enter();
        final GameCanvas canvas = GameCanvas.getInstance();
        // "Thiết lập" (*), "Hệ thống" (2): "Hiển thị" to "Đẹp", two rows down "Hiện tên người
        // chơi" to "Đẳng cấp"; "Đồng ý".
        press(canvas.keySoftRight);
        press('*');
        press('2');
        await("system settings", () -> canvas.layer3 != null && MenuScreen.getInstance().getPanelType() == 60);
        press(canvas.keyRight);
        press(canvas.keyDown);
        press(canvas.keyDown);
        press(canvas.keyRight);
        press(canvas.keySoftLeft);
        await("saved and closed", () -> canvas.layer3 == null);
        try {
            // "Quay lại" keeps the game; again, "Đồng ý", and "Đồng ý" to the home page.
            quitGame(canvas);
            press(canvas.keySoftRight);
            await("still playing", () -> canvas.layer7 == null && !ServerConnection.getInstance().paused);
            quitGame(canvas);
            press(canvas.keySoftLeft);
            await("asked for the home page", () -> TradeWindow.getInstance().action == 15);
            press(canvas.keySoftLeft);
            await("the program ends", () -> ServerConnection.getInstance().paused);

            // What the next start reads: the settings as they were set.
            AccountStore.levelA = AccountStore.levelB = 0;
            AccountStore.load();
            assertEquals(1, AccountStore.levelA);
            assertEquals(1, AccountStore.levelB);
            assertTrue("the other toggles stay", AccountStore.optionA && AccountStore.optionB && !AccountStore.optionC);
        } finally {
            AccountStore.levelA = AccountStore.levelB = 0;
            AccountStore.save();
        }
    }
}
