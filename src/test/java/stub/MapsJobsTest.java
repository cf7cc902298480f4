package stub;

import static org.junit.Assert.assertEquals;
import static lib.Program.press;
import static stub.OnTheMap.await;

import java.lang.reflect.Field;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

import data.DuelEntry;
import data.Hero;
import data.TileMap;
import game.ui2.AccountScreen;
import game.ui2.ComposeForm;
import game.ui2.GameScreen;
import game.ui2.TradeWindow;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import game3.ScreenManager;
import lib.Program;

import org.junit.Test;

/**
 * The map, death, support and leave jobs of the program against the server stand-in's Maps part.
 */
public class MapsJobsTest {

    @Test
    public void walksThroughTheWaypointToTheOtherMapAndBack() throws Exception {
        OnTheMap.enter();
        // Onto the waypoint of map 1, and yes to its question.
        OnTheMap.walkTo(10, 11);
        OnTheMap.walkTo(10, 12);
        await("the waypoint's question", () -> GameCanvas.getInstance().layer7 != null);
        Program.fire();
        await("on map 2", () -> TileMap.instance.mapId == 2 && Hero.instance.tileX == 2
                && GameCanvas.getInstance().layer6 == null);
        assertEquals(5, Hero.instance.tileY);

        OnTheMap.walkTo(1, 5);
        await("the waypoint's question", () -> GameCanvas.getInstance().layer7 != null);
        Program.fire();
        await("back on map 1", () -> TileMap.instance.mapId == 1 && Hero.instance.tileY == 11
                && GameCanvas.getInstance().layer6 == null);
        assertEquals(10, Hero.instance.tileX);
    }

    /**
     * Main menu, "Bản đồ": the area map (unless it is open); with toRung, its cursor then moves
     * over to Rừng.
     */
    static void openAreaMap(boolean toRung) throws InterruptedException {
        final GameCanvas canvas = GameCanvas.getInstance();
        final GameScreen screen = GameScreen.getInstance();
        if (screen.mapMode != 1) {
            press(canvas.keySoftRight);
            press('6');
        }
        await("the area map", () -> screen.mapMode == 1 && canvas.layer7 == null);
        if (toRung) {
            canvas.KeyPressed(canvas.keyRight);
            try {
                await("Rừng chosen", () -> screen.scale == 2);
            } finally {
                canvas.KeyReleased(canvas.keyRight);
            }
        }
    }

    @Test
    public void opensTheAreaMapTheWorldMapAndReadsOfAMap() throws Exception {
        OnTheMap.enter();
        final GameCanvas canvas = GameCanvas.getInstance();
        final GameScreen screen = GameScreen.getInstance();
        try {
            // Main menu, "Bản đồ": the area map, on the point of the map the hero stands on.
            press(canvas.keySoftRight);
            press('6');
            await("the area map", () -> screen.mapMode == 1 && canvas.layer7 == null);
            assertEquals("Làng", TileMap.instance.portalNames[0]);
            assertEquals("Rừng", TileMap.instance.portalNames[1]);
            assertEquals(1, screen.scale);

            // Its pop-up, "Bản Đồ Thế Giới": the world map; its one area leads back.
            press(canvas.keySoftLeft);
            press('4');
            await("the world map", () -> screen.mapMode == 2 && canvas.layer7 == null);
            assertEquals("Khu 1", TileMap.instance.areaNames[0]);
            Program.fire();
            await("the area map again", () -> screen.mapMode == 1 && canvas.layer7 == null);

            // "Xem Map": what the stand-in says of the map.
            press(canvas.keySoftLeft);
            press('1');
            await("what the pop-up says of Làng", () -> GameConfig.mapInfoText != null
                    && GameConfig.mapInfoText.startsWith("Làng:"));
        } finally {
            // Back out of the map's text, then close what stays open.
            press(canvas.keySoftRight);
            ScreenManager.getInstance().showScreen(3);
            screen.clearSelection();
        }
    }

    @Test
    public void listsWhoIsOnAMapAndEntersAnotherFromTheAreaMap() throws Exception {
        OnTheMap.enter();
        final GameCanvas canvas = GameCanvas.getInstance();
        final GameData data = GameData.getInstance();

        // "Xem NPC" on Làng lists its NPC, the elder; on Rừng, none.
        openAreaMap(false);
        press(canvas.keySoftLeft);
        press('3');
        await("the NPCs of Làng", () -> data.skillList != null && data.skillList.contains(new Integer(Quests.ELDER)));
        press(canvas.keySoftRight);
        openAreaMap(true);
        press(canvas.keySoftLeft);
        press('3');
        await("none on Rừng", () -> data.skillList != null && data.skillList.isEmpty());
        press(canvas.keySoftRight);

        // "Vào Map" on Rừng, the map last looked at.
        openAreaMap(true);
        press(canvas.keySoftLeft);
        press('2');
        await("on Rừng", () -> TileMap.instance.mapId == 2 && canvas.layer6 == null && canvas.layer7 == null);

        // Back through the waypoint.
        OnTheMap.walkTo(1, 5);
        await("the waypoint's question", () -> canvas.layer7 != null);
        Program.fire();
        await("back on Làng", () -> TileMap.instance.mapId == 1 && canvas.layer6 == null && canvas.layer7 == null);
    }

    /**
     * The pop-up the hero's death brings up, as Hero.onRespawn opens it: its two minutes (then
     * "Về thành" by itself) count from now.
     */
    private static void die() throws InterruptedException {
        GameData.startupTime = System.currentTimeMillis();
        GameScreen.getInstance().handleAction((byte) 6);
        await("the death pop-up", () -> GameCanvas.getInstance().layer7 != null && TradeWindow.getInstance().action == 6);
    }

    @Test
    public void revivesWhereTheHeroFellOrInTheVillage() throws Exception {
        OnTheMap.enter();
        final GameCanvas canvas = GameCanvas.getInstance();
        if (Hero.instance.tileX == 5 && Hero.instance.tileY == 5) {
            OnTheMap.step(canvas.keyRight);
        }
        final int column = Hero.instance.tileX, row = Hero.instance.tileY;
        // "Phục sinh đan": where the hero fell.
        die();
        press(canvas.keySoftRight);
        await("revived in place", () -> canvas.layer7 == null);
        assertEquals(column, Hero.instance.tileX);
        assertEquals(row, Hero.instance.tileY);

        // "Về thành": in the village.
        die();
        Program.fire();
        await("in the village", () -> Hero.instance.tileX == 5 && Hero.instance.tileY == 5 && canvas.layer7 == null
                && canvas.layer6 == null);
        assertEquals(1, TileMap.instance.mapId);
    }

    @Test
    public void reloadsTheMapFromSupport() throws Exception {
        GameServer server = OnTheMap.enter();
        final GameCanvas canvas = GameCanvas.getInstance();
        // Main menu, "Phục vụ", "Thoát lag": the world is dropped and comes again.
        press(canvas.keySoftRight);
        press('9');
        press('1');
        await("the map again", () -> canvas.layer7 == null && canvas.layer6 == null
                && GameData.getInstance().menuCache != null
                && GameData.getInstance().menuCache.get(new Integer(server.guide.role.id)) != null);
        assertEquals(1, TileMap.instance.mapId);
    }

    @Test
    public void sendsFeedbackFromSupport() throws Exception {
        OnTheMap.enter();
        final GameCanvas canvas = GameCanvas.getInstance();
        // Main menu, "Phục vụ", "Góp ý": the form, its second category, a text, "Gửi".
        press(canvas.keySoftRight);
        press('9');
        press('2');
        final ComposeForm form = ComposeForm.getInstance();
        await("the feedback form", () -> form.size() == 2);
        ((ChoiceGroup) form.get(0)).setSelectedIndex(1, true);
        ((TextField) form.get(1)).setString("Bản đồ đẹp");
        Field send = ComposeForm.class.getDeclaredField("okCommand");
        send.setAccessible(true);
        form.commandAction((Command) send.get(form), form);
        // The canvas scrolls the notice across the top of the world.
        await("the stand-in's thanks", () -> OnTheMap.shown("Cảm ơn bạn đã góp ý: Bản đồ đẹp"));
        // "Góp ý" leaves the main menu open behind the form.
        ScreenManager.getInstance().showScreen(4);
    }

    @Test
    public void changesCharacterAndComesBack() throws Exception {
        OnTheMap.enter();
        final GameCanvas canvas = GameCanvas.getInstance();
        // Main menu, "Thoát", "Đổi nhân vật": the character screen with the list again.
        press(canvas.keySoftRight);
        press('0');
        press('1');
        await("character select", () -> canvas.layer1 instanceof AccountScreen
                && ((AccountScreen) canvas.layer1).state == 10);
        AccountScreen login = (AccountScreen) canvas.layer1;
        assertEquals("Hero1", ((DuelEntry) login.characterSlots.get(new Integer(0))).nick);

        // The same character goes back on the map.
        Program.fire();
        await("on the map again", () -> canvas.layer1 instanceof GameScreen && canvas.layer6 == null
                && Hero.instance != null && "Hero1".equals(Hero.instance.nick) && TileMap.instance.mapId == 1);
    }
}
