package stub;

import static org.junit.Assert.assertEquals;
import static lib.Program.press;
import static stub.OnTheMap.await;

import app.ui.Tooltip;
import game.ui2.GameScreen;
import game.ui2.MenuScreen;
import game3.GameCanvas;
import game3.GameData;

import org.junit.After;
import org.junit.Test;

/** Left in an item grid, by the keys a user presses: the steward's storage (part Steward of the stand-in). */
public class GridLeftJobsTest {

    @After
    public void closeScreens() throws InterruptedException {
        OnTheMap.closeScreens();
        Thread.sleep(250);
    }

    /**
     * "Kho đồ": Down to the bag's tabs, Right to "Bảo vật", Down: Túi vàng; Right: Ngọc trai;
     * Left: Túi vàng again.
     */
    @Test
    public void leftStepsBackAlongTheStoragesTreasureGrid() throws Exception {
        OnTheMap.enter();
        NpcWindowsJobsTest.choose("Kho đồ");
        await("the storage", () -> GameScreen.isPlayerState(-43) && GameData.getInstance().animator != null);
        MenuScreen screen = MenuScreen.getInstance();
        for (int i = 0; i < 8 && !screen.cursor.active; i++) {
            press(GameCanvas.getInstance().keyDown);
        }
        for (int i = 0; i < 3 && !"Bảo vật".equals(GameData.getInstance().chatNames[screen.cursor.getSelected()]); i++) {
            press(GameCanvas.getInstance().keyRight);
        }
        press(GameCanvas.getInstance().keyDown);
        assertEquals("Túi vàng", Tooltip.lines[0]);
        press(GameCanvas.getInstance().keyRight);
        assertEquals("Ngọc trai", Tooltip.lines[0]);
        press(GameCanvas.getInstance().keyLeft);
        assertEquals(0, GameData.getInstance().animator.getSelectedItemIndex());
        assertEquals("Túi vàng", Tooltip.lines[0]);
    }
}
