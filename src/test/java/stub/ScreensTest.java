package stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static lib.Program.press;
import static stub.OnTheMap.await;

import java.lang.reflect.Field;

import game.ui2.ActionMenu;
import game.ui2.MenuScreen;
import game3.GameCanvas;

import lib.Program;

import org.junit.Test;

/**
 * The screens over the map as the keys reach them: a key acts on the top screen alone, Back
 * returns to the menu a screen came from, and the world shows again once the menus close.
 */
public class ScreensTest {

    private static boolean worldHidden() throws Exception {
        Field hidden = GameCanvas.class.getDeclaredField("layer1Hidden");
        hidden.setAccessible(true);
        return hidden.getBoolean(GameCanvas.getInstance());
    }

    /** Waits a few canvas ticks, so whatever the last key did has been handled. */
    private static void ticks() throws InterruptedException {
        final long start = GameCanvas.globalTicks;
        await("ticks", () -> GameCanvas.globalTicks >= start + 3);
    }

    @Test
    public void rightSoftKeyOpensAndClosesTheMainMenu() throws Exception {
        OnTheMap.enter();
        final GameCanvas canvas = GameCanvas.getInstance();
        press(canvas.keySoftRight);
        await("Menu chính", () -> canvas.layer4 != null);
        // The same key closes it, and the world under it does not take the key to open it again.
        press(canvas.keySoftRight);
        ticks();
        assertNull(canvas.layer4);
        assertFalse(worldHidden());
    }

    @Test
    public void backFromTheSkillListReturnsToItsMenuAndTheKeyTableMoves() throws Exception {
        OnTheMap.enter();
        final GameCanvas canvas = GameCanvas.getInstance();
        // Main menu, "Kỹ năng", "Chiến đấu": the skill list over a hidden world, its rows paged.
        press(canvas.keySoftRight);
        press('8');
        Program.fire();
        await("the skill list", () -> canvas.layer3 != null && canvas.layer4 == null);
        assertTrue(worldHidden());
        assertTrue(MenuScreen.getInstance().visibleRows > 0);

        // Back: the "Kỹ năng" menu again, with its entries, and the world shows.
        press(canvas.keySoftRight);
        await("Kỹ năng again", () -> canvas.layer4 != null && canvas.layer3 == null);
        assertEquals(-13, ActionMenu.getInstance().menuType);
        assertFalse(worldHidden());

        // Back twice: "Menu chính", then the map. Then "Thiết lập", "Phím tắt": Down moves from
        // the tabs into the key grid and on down it.
        press(canvas.keySoftRight);
        press(canvas.keySoftRight);
        ticks();
        assertNull(canvas.layer4);
        press(canvas.keySoftRight);
        press('*');
        Program.fire();
        await("the key table", () -> canvas.layer3 != null && MenuScreen.getInstance().panelType == -81);
        press(canvas.keyDown);
        press(canvas.keyDown);
        ticks();
        assertNotNull(canvas.layer3);
        assertFalse(MenuScreen.getInstance().cursor.active);
    }
}
