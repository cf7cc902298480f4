package stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stub.OnTheMap.await;

import data.Hero;
import data.Npc;
import game.ui2.GameScreen;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import lib.Program;

import org.junit.After;
import org.junit.Test;

/**
 * On the map: an NPC's long bubble at the screen's edge, and another player's offer to revive the
 * fallen hero, through the program's keys against the server stand-in.
 */
public class BubbleAndReviveJobsTest {

    @After
    public void closeScreens() {
        OnTheMap.closeScreens();
    }

    /** 16657 with a line wider than the room left of the elder: the box, cut at x = 0, is drawn. */
    @Test
    public void showsALongBubbleAtTheScreensLeftEdge() throws Exception {
        GameServer server = OnTheMap.enter();
        OnTheMap.walkTo(4, 5);
        final Npc elder = GameScreen.findItemById(Quests.ELDER);
        OnTheMap.push(server, 16657, (byte)1, Quests.ELDER, "Sói lại đến rồi, cẩn thận!");
        await("the bubble", () -> elder.infoState == 1);
        int left = elder.pixelX - GameData.getInstance().screenX - (GameConfig.mainFont.stringWidth(elder.description[0]) + 12) / 2;
        assertTrue("the box begins left of the screen", left < 0);
        assertTrue("the bubble drawn over him", ServerQuestionsJobsTest.bubbleDrawn(elder));
        OnTheMap.push(server, 16657, (byte)0, Quests.ELDER);
        await("the bubble gone", () -> elder.infoState == 0);
    }

    /** The yes/no window's text, or "" while it has none. */
    private static String offer() {
        try {
            return ShopJobsTest.confirmText().replace(" ", "");
        } catch (ReflectiveOperationException | RuntimeException e) {
            return "";
        }
    }

    /** Fallen beside the Guide: his offer (3601) names him, and "Tiếp nhận" (1040) revives the hero where he fell. */
    @Test
    public void takesTheGuidesOfferToRevive() throws Exception {
        OnTheMap.enter();
        final GameCanvas canvas = GameCanvas.getInstance();
        OnTheMap.walkTo(6, 6);
        WorldJobsTest.die();
        await("the Guide's offer", () -> offer().startsWith("GuideMuốnphụcsinhbạn,đồngý？"));
        final int column = Hero.instance.tileX, row = Hero.instance.tileY;
        Program.press(canvas.keySoftRight);
        await("revived where he fell", () -> canvas.layer7 == null && Hero.instance.stateId == 0);
        assertEquals(100, Hero.instance.hp);
        assertEquals(column, Hero.instance.tileX);
        assertEquals(row, Hero.instance.tileY);
    }

    /** A roll (7446) offered over the Guide's offer covers it; answered, his offer is back with its time, and "Tiếp nhận" revives. */
    @Test
    public void theGuidesOfferComesBackAfterARoll() throws Exception {
        GameServer server = OnTheMap.enter();
        final GameCanvas canvas = GameCanvas.getInstance();
        OnTheMap.walkTo(6, 6);
        WorldJobsTest.die();
        await("the Guide's offer", () -> offer().startsWith("GuideMuốnphụcsinhbạn,đồngý？"));
        WorldJobsTest.answerARoll(server);
        // The list closes and the offer is back, counting down.
        await("the offer again", () -> GameData.getInstance().propList == null
                && offer().matches("GuideMuốnphụcsinhbạn,đồngý？\\d+\\(giây\\)"));
        Program.press(canvas.keySoftRight);
        await("revived", () -> canvas.layer7 == null && Hero.instance.stateId == 0);
    }
}
