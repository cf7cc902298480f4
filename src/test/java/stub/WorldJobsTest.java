package stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static lib.Program.press;
import static stub.OnTheMap.await;

import data.Actor;
import data.Hero;
import game.ui2.DialogView;
import game.ui2.GameScreen;
import game.ui2.MenuScreen;
import game.ui2.TradeWindow;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import lib.Program;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;

/**
 * In the world: attacking monsters, picking up the bag, walking to a target, dying by play and
 * the map panels, through the program's keys against the server stand-in.
 */
public class WorldJobsTest {

    @After
    public void closeScreens() {
        OnTheMap.closeScreens();
    }

    /**
     * Presses `*` until the target is of the kind (1 an NPC, 3 a monster, 4 a bag) and, for a
     * monster, standing.
     */
    private static void target(final int kind) throws InterruptedException {
        for (int i = 0; i < 12 && !targets(kind); i++) {
            press(42);
        }
        assertTrue("a target of kind " + kind, targets(kind));
    }

    private static boolean targets(int kind) {
        GameData data = GameData.getInstance();
        return data.scheduleByte == kind && (kind != 3 || data.networkClient.alive);
    }

    /**
     * Attacks monsters until the condition holds: fire on a standing one, else `*` for the next
     * (a fallen one comes back a few seconds later). After each key the answer is given time to
     * come, as a player looks before pressing again. Fire is tapped, let go as soon as pressed:
     * the hero strikes on by itself between keys, and a fall that came while fire was held gave
     * its release to the death pop-up, "Về thành".
     */
    static void fightUntil(String what, OnTheMap.Condition condition) throws InterruptedException {
        GameCanvas canvas = GameCanvas.getInstance();
        for (int i = 0; i < 120 && !condition.holds(); i++) {
            if (targets(3)) {
                canvas.KeyPressed(canvas.keyFire);
                canvas.KeyReleased(canvas.keyFire);
                Thread.sleep(500);
            } else {
                press(42);
            }
            for (int wait = 0; wait < 10 && !condition.holds(); wait++) {
                Thread.sleep(50);
            }
        }
        assertTrue(what, condition.holds());
    }

    @Test
    public void attacksAMonsterUntilItFallsAndGainsExperience() throws Exception {
        OnTheMap.enter();
        OnTheMap.walkTo(5, 5);
        final int experience = Hero.instance.bonusAtk;
        target(3);
        final Actor monster = GameData.getInstance().networkClient;
        fightUntil("the monster fell", () -> !monster.alive);
        await("experience gained", () -> Hero.instance.bonusAtk > experience);
    }

    @Test
    public void picksUpTheBagOnTheGround() throws Exception {
        OnTheMap.enter();
        target(4);
        final int bag = GameData.getInstance().scheduleIndex;
        final int potions = OnTheMap.carried("Bình máu").size();
        Program.fire();
        await("the bag's potion in the hero's bag", () -> OnTheMap.carried("Bình máu").size() > potions);
        // The server's 7436 starts the bag's closing (animation 3), after which it leaves the map
        // (the actors `*` picks from) and the hero's target.
        await("the bag gone", () -> !GameData.getInstance().imageCache.containsKey(new Integer(bag)));
        assertFalse("the bag still targeted", targets(4));
    }

    @Test
    public void aRefusalShowsOnTheMap() throws Exception {
        OnTheMap.enter();
        // Main menu, "Xã giao" (4), "Đội" (3); its options, "Mời tổ đội" (1), a name no one has.
        press(GameCanvas.getInstance().keySoftRight);
        press('4');
        press('3');
        await("the team panel", () -> GameScreen.isPlayerState(35));
        press(GameCanvas.getInstance().keySoftLeft);
        await("its options", () -> GameCanvas.getInstance().layer5 != null);
        press('1');
        OnTheMap.form("nobody");
        await("the refusal across the world", () -> OnTheMap.shown("Không thể mời người này"));
    }

    @Test
    public void walksToTheElderAndOpensHisWindow() throws Exception {
        OnTheMap.enter();
        OnTheMap.walkTo(5, 10);
        target(1);
        Program.fire();
        await("the elder's window", () -> GameScreen.isPlayerState(1));
        // It opened on arrival, within reach of him (4 tiles), and the server has the steps.
        int column = Hero.instance.tileX - Quests.ELDER_COLUMN, row = Hero.instance.tileY - Quests.ELDER_ROW;
        assertTrue("beside the elder", column * column + row * row <= 16 && Hero.instance.tileY > Quests.ELDER_ROW + 1);
        final GameServer.Link link = OnTheMap.enter().find("Hero1");
        await("the steps sent", () -> link.role.column == Hero.instance.tileX && link.role.row == Hero.instance.tileY);
        // The bubble draws his line, and the list starts below it with all five options on the page.
        MenuScreen window = MenuScreen.getInstance();
        Field lines = MenuScreen.class.getDeclaredField("detailLines"), top = MenuScreen.class.getDeclaredField("listTop");
        lines.setAccessible(true);
        top.setAccessible(true);
        assertEquals("Sói quanh làng ngày càng nhiều, con giúp ta được không?", String.join("", (String[])lines.get(window)));
        short listTop = top.getShort(window);
        assertTrue("the list below the bubble", listTop >= GameConfig.tickB + GameConfig.tickD);
        assertEquals(5, window.visibleRows);
        assertTrue("the fifth option on the screen", listTop + 5 * GameConfig.fontSize <= GameConfig.screenHeight);
    }

    /** Fights until the hero falls: the death pop-up (TradeWindow 6) comes up. */
    static void die() throws InterruptedException {
        fightUntil("the hero fell", () -> Hero.instance.stateId == 5);
        await("the death pop-up", () -> GameCanvas.getInstance().layer7 != null && TradeWindow.getInstance().action == 6);
    }

    /**
     * Fights until the hero falls where it stands, more than Maps.NEAR tiles from the Guide (so no
     * offer, 3601, comes to replace the question), and the death pop-up asks it.
     */
    private static void dieFarFromTheGuide(GameServer server) throws Exception {
        die();
        GameServer.Role guide = server.guide.role;
        assertTrue("fallen out of the Guide's reach", Math.abs(Hero.instance.tileX - guide.column) > Maps.NEAR
                || Math.abs(Hero.instance.tileY - guide.row) > Maps.NEAR);
        String question = ShopJobsTest.confirmText().replace(" ", "");
        assertTrue(question, question.startsWith("Bạnđãtửvong,muốnhồisinhtạithànhgầnnhất？"));
    }

    @Test
    public void fallsToTheMonstersAndRevivesBothWays() throws Exception {
        GameServer server = OnTheMap.enter();
        final GameCanvas canvas = GameCanvas.getInstance();
        // Four columns from the Guide, who offers to revive a hero fallen nearer (3601).
        OnTheMap.walkTo(3, 6);
        // "Phục sinh đan": on its feet where it fell, at full health.
        dieFarFromTheGuide(server);
        final int column = Hero.instance.tileX, row = Hero.instance.tileY;
        press(canvas.keySoftRight);
        await("revived in place", () -> canvas.layer7 == null && Hero.instance.stateId == 0);
        assertEquals(100, Hero.instance.hp);
        assertEquals(column, Hero.instance.tileX);
        assertEquals(row, Hero.instance.tileY);

        // "Về thành": on its feet in the village.
        dieFarFromTheGuide(server);
        Program.fire();
        await("revived in the village", () -> Hero.instance.tileX == 5 && Hero.instance.tileY == 5
                && Hero.instance.stateId == 0 && canvas.layer7 == null && canvas.layer6 == null);
        assertEquals(100, Hero.instance.hp);
    }

    /**
     * A team mate's wolf fell: its bag is offered (7446) as the server sends it on its own, over
     * what the hero sees; its options (fire), "Thả Vứt bỏ" (2).
     */
    static void answerARoll(GameServer server) throws Exception {
        final GameCanvas canvas = GameCanvas.getInstance();
        server.find("Hero1").send(Goods.offered(1, Social.DROP, Social.ROLL_TIME));
        await("the roll list", () -> canvas.layer7 != null && TradeWindow.getInstance().type == -3);
        Program.fire();
        await("its options", () -> canvas.layer5 != null);
        press('2');
    }

    /** A team's roll (7446) offered to the fallen hero covers the death pop-up; answered, it gives the pop-up back. */
    @Test
    public void theDeathPopUpComesBackAfterARollOfferedToTheFallen() throws Exception {
        GameServer server = OnTheMap.enter();
        final GameCanvas canvas = GameCanvas.getInstance();
        OnTheMap.walkTo(3, 6);
        dieFarFromTheGuide(server);
        answerARoll(server);
        // The list closes and the question is back.
        await("the death pop-up again", () -> GameData.getInstance().propList == null && canvas.layer7 != null
                && TradeWindow.getInstance().action == 6);
        press(canvas.keySoftRight);
        await("revived", () -> canvas.layer7 == null && Hero.instance.stateId == 0);
    }

    /** Main menu, "Bản đồ": the area map, on the point of the map the hero stands on. */
    private static void openAreaMap() throws InterruptedException {
        final GameCanvas canvas = GameCanvas.getInstance();
        press(canvas.keySoftRight);
        press('6');
        await("the area map", () -> GameScreen.getInstance().mapMode == 1 && canvas.layer7 == null);
    }

    @Test
    public void listsTheNpcsOfTheMapAndWalksToOne() throws Exception {
        OnTheMap.enter();
        final GameCanvas canvas = GameCanvas.getInstance();
        OnTheMap.walkTo(9, 9);
        // The area map's pop-up, "Xem NPC": the elder, at his place.
        openAreaMap();
        press(canvas.keySoftLeft);
        press('3');
        await("the NPCs of Làng", () -> GameScreen.isPlayerState(-91) && GameData.getInstance().itemList.size() == 1);
        assertEquals(new Integer(Quests.ELDER), GameData.getInstance().skillList.elementAt(0));
        // "Tìm đường": the map closes and the hero walks to him.
        Program.fire();
        await("beside the elder", () -> Math.abs(Hero.instance.tileX - Quests.ELDER_COLUMN) <= 1
                && Math.abs(Hero.instance.tileY - Quests.ELDER_ROW) <= 1 && Hero.instance.stateId == 0);
        assertEquals(0, GameScreen.getInstance().mapMode);
    }

    @Test
    public void readsOfAMapAndGoesBackToTheAreaMap() throws Exception {
        OnTheMap.enter();
        final GameCanvas canvas = GameCanvas.getInstance();
        openAreaMap();
        // The pop-up's "Xem Map": what the stand-in says of Làng.
        press(canvas.keySoftLeft);
        press('1');
        await("the map's text", () -> GameScreen.isPlayerState(-90) && DialogView.getInstance() != null
                && GameConfig.mapInfoText != null && GameConfig.mapInfoText.startsWith("Làng:"));
        // Back: the area map again, and its keys work (the pop-up opens).
        press(canvas.keySoftRight);
        await("the area map again", () -> canvas.layer3 == null && GameScreen.getInstance().mapMode == 1);
        press(canvas.keySoftLeft);
        await("its pop-up", () -> canvas.layer5 != null);
        press(canvas.keySoftRight);
        // Back once more: the world.
        press(canvas.keySoftRight);
        await("the world", () -> GameScreen.getInstance().mapMode == 0);
    }
}
