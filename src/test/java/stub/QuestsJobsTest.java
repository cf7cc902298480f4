package stub;

import static org.junit.Assert.assertEquals;
import static lib.Program.press;
import static stub.OnTheMap.await;

import java.util.Vector;

import data.CatalogEntry;
import data.Hero;
import data.ScriptData;
import data.UnitData;
import game.ui2.GameScreen;
import game.ui2.MenuScreen;
import game3.GameCanvas;
import game3.GameData;
import net.PacketSender;

import lib.Program;

import org.junit.After;
import org.junit.Test;

/**
 * Skills, talking to NPCs and quests, through the program's own keys and senders against the
 * server stand-in (part Quests).
 */
public class QuestsJobsTest {

    @After
    public void closeScreens() {
        OnTheMap.closeScreens();
    }

    /** The elder's quest, as the hero's taken quests hold it; null when not taken. */
    private static CatalogEntry takenQuest() {
        Vector quests = GameData.getInstance().effectList;
        for (int i = 0; quests != null && i < quests.size(); i++) {
            if (((CatalogEntry)quests.elementAt(i)).number == 1) {
                return (CatalogEntry)quests.elementAt(i);
            }
        }
        return null;
    }

    /** Gives the elder's quest up, as the quest panel's "Vứt bỏ" sends it, when the hero has it. */
    private static void dropQuest() throws InterruptedException {
        if (takenQuest() != null) {
            PacketSender.sendByteInt3841((byte)3, 1);
            await("quest given up", () -> takenQuest() == null);
        }
    }

    /**
     * "Menu chính" (the right soft key; first it lets a target go), then the entry of that digit:
     * 7 "Nhiệm vụ" opens the quests (63), 8 "Kỹ năng" its two lists.
     */
    private static void mainMenu(char digit) throws InterruptedException {
        if (GameData.getInstance().scheduleIndex >= 0) {
            press(GameCanvas.getInstance().keySoftRight);
            await("no target", () -> GameData.getInstance().scheduleIndex < 0);
        }
        press(GameCanvas.getInstance().keySoftRight);
        press(digit);
    }

    private static void openQuests() throws InterruptedException {
        mainMenu('7');
        await("the quests", () -> GameScreen.isPlayerState(63));
    }

    /** Takes the elder's quest as the hero does: `*` picks him, fire talks, fire on the first option. */
    private static void talkToTheElderAndTakeHisQuest() throws InterruptedException {
        for (int i = 0; i < 10 && !(GameData.getInstance().scheduleByte == 1 && GameData.getInstance().scheduleIndex == 1); i++) {
            press(42);
        }
        assertEquals("the elder picked", 1, GameData.getInstance().scheduleIndex);
        Program.fire();
        await("the elder's window", () -> GameScreen.isPlayerState(1) && GameData.getInstance().bulletList != null
                && ((ScriptData)GameData.getInstance().bulletList.lastElement()).names[0].startsWith("Nhận nhiệm vụ"));
        Program.fire();
        await("quest taken", () -> takenQuest() != null);
        await("the window closed", () -> GameCanvas.getInstance().layer3 == null);
    }

    /** "Nhiệm vụ", then "Kiểm tra" on the taken quest: its page (-127) with its steps and rewards. */
    private static void openTheTakenQuest() throws InterruptedException {
        openQuests();
        Program.fire();
        Program.fire();
        await("the quest's page", () -> GameScreen.isPlayerState(-127) && GameData.getInstance().actorList != null
                && ((CatalogEntry)GameData.getInstance().actorList.elementAt(0)).options != null);
    }

    @Test
    public void talksToTheElderAndTakesHisQuest() throws Exception {
        OnTheMap.enter();
        dropQuest();
        talkToTheElderAndTakeHisQuest();
        assertEquals("Diệt sói", takenQuest().name);
        await("the elder's mark gone", () -> GameScreen.findNpc(Quests.ELDER).stateTimer == 0);
    }

    @Test
    public void listsTheQuestsOnOffer() throws Exception {
        OnTheMap.enter();
        dropQuest();
        // "Nhiệm vụ"; the second tab asks for the quests on offer.
        openQuests();
        press(GameCanvas.getInstance().keyRight);
        Program.fire();
        await("quests on offer", () -> MenuScreen.getInstance().items != null);
        assertEquals("Diệt sói", ((CatalogEntry)MenuScreen.getInstance().items.elementAt(0)).name);
        assertEquals("Làng: Trưởng làng", ((CatalogEntry)MenuScreen.getInstance().items.elementAt(0)).description);
    }

    private static int count(Vector list) {
        return list == null ? 0 : list.size();
    }

    @Test
    public void switchesTheQuestTabsBothWays() throws Exception {
        OnTheMap.enter();
        openQuests();
        final MenuScreen quests = MenuScreen.getInstance();
        // "Chưa Nhận" and its "Tìm" (3843), then Left back to "Đã Nhận" and Right again: each tab
        // shows its own list.
        press(GameCanvas.getInstance().keyRight);
        Program.fire();
        await("quests on offer", () -> !GameCanvas.getInstance().panelOpen && quests.phase == 1
                && quests.itemCount3 == count(quests.items));
        final int offered = quests.itemCount3;
        press(GameCanvas.getInstance().keyLeft);
        await("the taken quests", () -> quests.phase == 0 && quests.cursor.selected == 0
                && quests.itemCount3 == count(GameData.getInstance().effectList));
        press(GameCanvas.getInstance().keyRight);
        await("the offer again", () -> quests.phase == 1 && quests.itemCount3 == offered);
    }

    @Test
    public void showsATakenQuest() throws Exception {
        OnTheMap.enter();
        if (takenQuest() == null) {
            talkToTheElderAndTakeHisQuest();
        }
        openTheTakenQuest();
        CatalogEntry quest = (CatalogEntry)GameData.getInstance().actorList.elementAt(0);
        assertEquals("Trưởng làng nhờ diệt sói quanh làng.", quest.description);
        assertEquals("Giết 2 Sói", quest.options[0]);
        assertEquals(100, quest.maxValue);
    }

    @Test
    public void givesATakenQuestUp() throws Exception {
        OnTheMap.enter();
        if (takenQuest() == null) {
            talkToTheElderAndTakeHisQuest();
        }
        openQuests();
        Program.fire();
        // "Vứt bỏ", then yes.
        press(GameCanvas.getInstance().keyDown);
        Program.fire();
        Program.fire();
        await("quest given up", () -> takenQuest() == null);
        await("the elder's mark back", () -> GameScreen.findNpc(Quests.ELDER).stateTimer == 1);
    }

    /** The hero's class skill, as the skills prompt lists it (tab 0). */
    private static UnitData classSkill() {
        return (UnitData)GameData.getInstance().logList.elementAt(0);
    }

    /** "Kỹ năng", then "1 Chiến đấu": the skills prompt 61. */
    private static void openSkills() throws InterruptedException {
        await("skills known", () -> GameData.getInstance().logList != null && !GameData.getInstance().logList.isEmpty());
        mainMenu('8');
        press('1');
        await("skills prompt", () -> GameScreen.isPlayerState(61));
    }

    @Test
    public void listsTheClassSkill() throws Exception {
        GameServer server = OnTheMap.enter();
        openSkills();
        int vocation = server.find("Hero1").role.vocation;
        assertEquals(Quests.SKILL_NAMES[vocation >= 0 && vocation < 3 ? vocation : 0], classSkill().name);
        assertEquals(1, classSkill().kindCode);
    }

    /** "Nâng cấp" on the class skill, fire on it, then yes. */
    private static void raiseTheClassSkill() throws InterruptedException {
        Program.fire();
        press(GameCanvas.getInstance().keyDown);
        Program.fire();
        Program.fire();
        Program.fire();
    }

    @Test
    public void raisesTheClassSkillWithItsOnePoint() throws Exception {
        OnTheMap.enter();
        openSkills();
        // The upgrade waits for the skill to cool down after a cast.
        await("skill ready", () -> classSkill().timer <= 0);
        final int level = classSkill().level;
        // The character's one skill point raises it once; a second time is refused.
        raiseTheClassSkill();
        await("skill raised", () -> classSkill().level == level + 1);
        raiseTheClassSkill();
        await("no point left", () -> OnTheMap.shown("Không đủ điểm kỹ năng"));
        assertEquals(level + 1, classSkill().level);
    }

    @Test
    public void travelsToTheQuestsPlace() throws Exception {
        GameServer server = OnTheMap.enter();
        dropQuest();
        if (Hero.instance.tileY == Quests.ELDER_ROW + 1) {
            OnTheMap.step(GameCanvas.getInstance().keyDown);
        }
        // "Nhiệm vụ"; the quests on offer, and its "Dịch chuyển" (left soft key): beside the
        // elder, who gives it.
        openQuests();
        press(GameCanvas.getInstance().keyRight);
        Program.fire();
        await("quests on offer", () -> MenuScreen.getInstance().items != null);
        press(GameCanvas.getInstance().keySoftLeft);
        await("beside the elder", () -> Hero.instance.tileX == Quests.ELDER_COLUMN
                && Hero.instance.tileY == Quests.ELDER_ROW + 1 && GameCanvas.getInstance().layer6 == null);
        // Taken, its page's "Dịch chuyển": beside the first wolf, which its step names; the keys go
        // on from there (the page again, back to the list, the main menu and the map, a step).
        talkToTheElderAndTakeHisQuest();
        openTheTakenQuest();
        press(GameCanvas.getInstance().keySoftLeft);
        final GameServer.Mob wolf = server.mobs.get(0);
        await("beside the wolf", () -> Hero.instance.tileX == wolf.column - 1 && Hero.instance.tileY == wolf.row
                && GameCanvas.getInstance().layer3 == null && GameCanvas.getInstance().layer6 == null);
        openTheTakenQuest();
        press(GameCanvas.getInstance().keySoftRight);
        await("the quests", () -> GameScreen.isPlayerState(63));
        press(GameCanvas.getInstance().keySoftRight);
        await("Menu chính", () -> GameCanvas.getInstance().layer3 == null && GameCanvas.getInstance().layer4 != null);
        press(GameCanvas.getInstance().keySoftRight);
        await("the map", () -> GameCanvas.getInstance().layer4 == null);
        OnTheMap.step(GameCanvas.getInstance().keyLeft);
    }

    @Test
    public void putsTheClassSkillOnTheHotbarAndCastsIt() throws Exception {
        OnTheMap.enter();
        openSkills();
        final int id = classSkill().index;
        // "Đặt phím tắt", then the first slot (key 1).
        Program.fire();
        press(GameCanvas.getInstance().keyDown);
        press(GameCanvas.getInstance().keyDown);
        Program.fire();
        Program.fire();
        await("skill on slot 0", () -> GameData.getInstance().scoreTable[0][4] == 2 && GameData.getInstance().scoreTable[0][0] == id);
        closeScreens();
        // Key 1 casts it; the stand-in's answer starts its cooldown.
        await("skill ready", () -> classSkill().timer <= 0);
        press('1');
        await("cooling down", () -> classSkill().timer > 0 && classSkill().cooldown == Quests.SKILL_COOLDOWN * 1000);
    }
}
