package stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static lib.Program.press;
import static stub.OnTheMap.await;

import java.lang.reflect.Field;
import java.util.Vector;

import data.ScriptData;
import game.ui2.GameScreen;
import game.ui2.MenuScreen;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import game3.ScreenManager;

import lib.Program;

import org.junit.After;
import org.junit.Test;

/**
 * The shop, the stall, the mall, trade and chat as a user reaches them on the screens, against
 * the server stand-in: each job pressed through the program's keys.
 */
public class ShopJobsTest {

    @After
    public void closeScreens() throws InterruptedException {
        OnTheMap.closeScreens();
        Thread.sleep(250);
    }

    /** `*` picks the elder, fire talks to him: his first window. */
    private static void talkToTheElder() throws InterruptedException {
        for (int i = 0; i < 10 && GameData.getInstance().scheduleIndex != Quests.ELDER; i++) {
            press('*');
        }
        Program.fire();
        await("the elder's window", () -> GameScreen.isPlayerState(1) && GameData.getInstance().bulletList != null
                && GameData.getInstance().bulletList.size() == 1);
        await("options ready", () -> GameData.getInstance().isNight);
    }

    /** Down to the option named, then fire. */
    private static void choose(String option) throws InterruptedException {
        String[] options = ((ScriptData)GameData.getInstance().bulletList.lastElement()).names;
        for (int i = 0; !option.equals(options[i]); i++) {
            press(GameCanvas.getInstance().keyDown);
        }
        Program.fire();
    }

    static void show(String at) {
        GameCanvas c = GameCanvas.getInstance();
        StringBuffer b = new StringBuffer(at).append(": layers");
        for (byte code : ScreenManager.getInstance().layerOrder) {
            b.append(' ').append(code);
        }
        Vector list = GameData.getInstance().bulletList;
        b.append(" bullets ").append(list == null ? -1 : list.size());
        GameData d = GameData.getInstance();
        b.append(" tabs ").append(d.inputHandler == null ? "-" : "" + d.inputHandler.active);
        b.append(" goods ").append(d.videoPlayer == null ? "-" : "" + d.videoPlayer.selected);
        b.append(" bagtabs ").append(game.ui2.MenuScreen.getInstance() == null ? "-" : "" + game.ui2.MenuScreen.getInstance().cursor.active);
        b.append(" bag ").append(d.animator == null ? "-" : "" + d.animator.selected);
        b.append(" flag ").append(game3.GameConfig.flagByte);
        try {
            java.lang.reflect.Field f = game.ui2.MenuScreen.class.getDeclaredField("buffer3");
            f.setAccessible(true);
            byte[] b3 = (byte[])f.get(game.ui2.MenuScreen.getInstance());
            b.append(" b3 ").append(b3 == null ? "-" : b3[0] + "," + b3[1] + "," + b3[2]);
        } catch (Exception e) {
            b.append(e);
        }
        if (d.videoPlayer != null) b.append(" sel ").append(d.videoPlayer.getSelectedItemIndex()).append(" tab ").append(d.inputHandler.selected);
        b.append(" l5 ").append(c.layer5).append(" l4 ").append(c.layer4);
        System.out.println(b);
    }

    /** The text moving across the top of the world holds this line. */
    private static boolean shown(String line) {
        String[] lines;
        try {
            Field field = GameCanvas.class.getDeclaredField("msgLines");
            field.setAccessible(true);
            lines = (String[])field.get(GameCanvas.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        for (int i = 0; lines != null && i < lines.length; i++) {
            if (line.equals(lines[i])) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void shopRefusesWithTooLittleMoneyAndClosesCleanly() throws Exception {
        OnTheMap.enter();
        // The elder's "Mua bán", then his words on his goods and their one option: the shop.
        talkToTheElder();
        choose("Mua bán");
        await("the elder's words on his goods", () -> GameData.getInstance().bulletList.size() == 2);
        await("options ready", () -> GameData.getInstance().isNight);
        choose("Xem hàng");
        await("the shop", () -> GameScreen.isPlayerState(-39) && GameData.getInstance().animator != null);

        // Down to the bag's tabs and up to the goods: the potion; fire, "Mua", yes. The hero has
        // no sò: the world shows the refusal.
        for (int i = 0; i < 8 && !MenuScreen.getInstance().cursor.active; i++) {
            press(GameCanvas.getInstance().keyDown);
        }
        press(GameCanvas.getInstance().keyUp);
        assertEquals(2, GameConfig.flagByte);
        Program.fire();
        Program.fire();
        await("asked to confirm", () -> GameCanvas.getInstance().layer7 != null);
        Program.fire();
        await("refused", () -> shown("Không đủ sò"));
        ScreenManager.getInstance().setScreen(5);

        // "Quay lại" leaves the shop for the elder's first window; once more, for the map.
        press(GameCanvas.getInstance().keySoftRight);
        await("the elder's first window", () -> GameScreen.isPlayerState(1)
                && GameData.getInstance().bulletList.size() == 1);
        press(GameCanvas.getInstance().keySoftRight);
        await("back on the map", () -> GameCanvas.getInstance().layer3 == null);
    }
}
