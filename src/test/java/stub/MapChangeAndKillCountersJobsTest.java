package stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static lib.Program.press;
import static stub.OnTheMap.await;

import data.SaveData;
import data.TileMap;
import game.ui2.GameScreen;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import lib.Program;

import org.junit.Test;

/**
 * A map change by "Vào Map" and back through the waypoint, each map showing its own actors; and a
 * kill with the sword worn, which raises its kill counter and shows the notice.
 */
public class MapChangeAndKillCountersJobsTest {

    @Test
    public void rungShowsNoneOfLangsActorsAndLangsComeBack() throws Exception {
        final GameServer server = OnTheMap.enter();
        final GameCanvas canvas = GameCanvas.getInstance();
        final GameData data = GameData.getInstance();
        final Integer guide = new Integer(server.guide.role.id), wolf = new Integer(server.mobs.get(0).id);
        assertTrue(data.effectCache.containsKey(new Integer(Quests.ELDER)));
        assertTrue(data.menuCache.containsKey(guide));
        assertTrue(data.dialogCache.containsKey(wolf));

        // The area map, Rừng, "Xem Map" (the map "Vào Map" enters), back, "Vào Map".
        MapsJobsTest.openAreaMap(true);
        press(canvas.keySoftLeft);
        press('1');
        await("what the pop-up says of Rừng", () -> GameConfig.mapInfoText != null
                && GameConfig.mapInfoText.startsWith("Rừng:"));
        press(canvas.keySoftRight);
        MapsJobsTest.openAreaMap(false);
        press(canvas.keySoftLeft);
        press('2');
        await("on Rừng", () -> TileMap.instance.mapId == 2 && canvas.layer6 == null && canvas.layer7 == null);
        assertTrue("Làng's NPCs", data.effectCache.isEmpty());
        assertTrue("Làng's wolves", data.dialogCache.isEmpty());
        assertEquals("the hero alone", 1, data.menuCache.size());
        // `*` finds no one to target.
        press('*');
        assertEquals(-1, data.scheduleIndex);

        // Back through the waypoint: the elder, the Guide and the wolves again.
        OnTheMap.walkTo(1, 5);
        await("the waypoint's question", () -> canvas.layer7 != null);
        Program.fire();
        await("back on Làng", () -> TileMap.instance.mapId == 1 && canvas.layer6 == null && canvas.layer7 == null);
        assertTrue(data.effectCache.containsKey(new Integer(Quests.ELDER)));
        assertTrue(data.menuCache.containsKey(guide));
        assertTrue(data.dialogCache.containsKey(wolf));
    }

    @Test
    public void aKillWithTheSwordWornRaisesItsCounterAndShowsTheNotice() throws Exception {
        OnTheMap.enter();
        final GameCanvas canvas = GameCanvas.getInstance();
        final GameData data = GameData.getInstance();
        // Main menu, "Túi": Down into the grid, on the wooden sword, fire, "Trang bị".
        press(canvas.keySoftRight);
        press('3');
        await("the bag", () -> GameScreen.isPlayerState(10) && data.eventTable != null && data.playerStats != null);
        press(canvas.keyDown);
        Program.fire();
        await("its options", () -> canvas.layer5 != null);
        press('2');
        await("the sword worn", () -> data.playerStats.get(new Integer(4)) != null);
        OnTheMap.closeScreens();

        // Fire on a standing wolf, else `*`, until its counter's level rises (a level each two kills).
        final String notice = "Giết chóc đẳng cấp tăng lên tới 1 cấp";
        for (int i = 0; i < 80 && !OnTheMap.toastShown(notice); i++) {
            boolean wolf = data.scheduleByte == 3 && data.networkClient != null && data.networkClient.alive;
            press(wolf ? canvas.keyFire : '*');
            Thread.sleep(300);
        }
        assertTrue(notice, OnTheMap.toastShown(notice));
        SaveData sword = (SaveData)data.playerStats.get(new Integer(4));
        assertEquals(1, sword.extraBytes[1]);
        assertTrue(sword.loginField2, sword.loginField2.startsWith("Thị tộc giết：2/4"));
        // A key while the notice shows only drops it; once it is gone, Right soft key lets the
        // wolf go, which the next test's keys would do first.
        await("the notice gone", () -> !OnTheMap.toastShown(notice));
        if (data.scheduleIndex >= 0) {
            press(canvas.keySoftRight);
            await("the wolf let go", () -> data.scheduleIndex < 0);
        }
    }
}
