package stub;

import static lib.Program.press;
import static stub.OnTheMap.await;

import data.DuelEntry;
import data.Hero;
import game.ui2.MenuScreen;
import game3.GameCanvas;
import game3.GameData;
import text.AccountStore;

import org.junit.After;
import org.junit.Test;

/**
 * The labels over the players on the map as "Hiện tên người chơi" sets them, and the hero's walk
 * after a line on the guild channel, through the program's keys against the server stand-in.
 */
public class PlayerLabelsJobsTest {

    @After
    public void closeScreens() {
        OnTheMap.closeScreens();
    }

    /** The label a player's renderAux draws. */
    private static String label(DuelEntry player) {
        return player.name + player.nick;
    }

    /**
     * "Thiết lập" (*), "Hệ thống" (2): two rows down "Hiện tên người chơi", Right as many times as
     * the mode's place (1 Đẳng cấp, 3 Nghề nghiệp); "Đồng ý".
     */
    static void nameMode(int mode) throws InterruptedException {
        final GameCanvas canvas = GameCanvas.getInstance();
        press(canvas.keySoftRight);
        press('*');
        press('2');
        await("system settings", () -> canvas.layer3 != null && MenuScreen.getInstance().getPanelType() == 60);
        press(canvas.keyDown);
        press(canvas.keyDown);
        for (int i = 0; i < mode; i++) {
            press(canvas.keyRight);
        }
        press(canvas.keySoftLeft);
        await("saved and closed", () -> canvas.layer3 == null);
    }

    @Test
    public void eachPlayersLabelIsHisNameUnderTenAndHisLevelUnderDangCap() throws Exception {
        GameServer server = OnTheMap.enter();
        final int guideId = server.guide.role.id;
        // The Guide closes his stall, as the server tells it: his name shows in its place.
        OnTheMap.push(server, 11283, guideId, (byte)0);
        await("the guide without his stall", () -> GameData.getInstance().menuCache.get(new Integer(guideId)) != null
                && !((DuelEntry)GameData.getInstance().menuCache.get(new Integer(guideId))).locked);
        final DuelEntry guide = (DuelEntry)GameData.getInstance().menuCache.get(new Integer(guideId));
        await("the names alone under Tên", () -> "Hero1".equals(label(Hero.instance)) && "Guide".equals(label(guide)));
        try {
            nameMode(1);
            await("the levels before the names", () -> ("LV " + Hero.instance.level + " Hero1").equals(label(Hero.instance))
                    && ("LV " + guide.level + " Guide").equals(label(guide)));
        } finally {
            AccountStore.levelB = 0;
            AccountStore.save();
        }
    }

    @Test
    public void theHeroWalksUpToTheElderAfterAGuildLine() throws Exception {
        GameServer server = OnTheMap.enter();
        // The Guide's line on "Bang" (4), as the server sends it on its own.
        OnTheMap.push(server, 7681, (byte)4, "Guide", "chao");
        await("the guild's history", () -> GameData.getInstance().npcList != null);
        // A step up and one left: the elder beside the hero is picked, as each step probes it.
        OnTheMap.walkTo(Quests.ELDER_COLUMN + 1, Quests.ELDER_ROW + 1);
        await("the elder picked", () -> GameData.getInstance().scheduleByte == 1
                && GameData.getInstance().scheduleIndex == Quests.ELDER);
        // The right soft key lets go of him.
        press(GameCanvas.getInstance().keySoftRight);
        await("no target", () -> GameData.getInstance().scheduleIndex != Quests.ELDER);
    }
}
