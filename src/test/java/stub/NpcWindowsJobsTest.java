package stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static lib.Program.press;
import static stub.OnTheMap.await;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import data.CatalogEntry;
import data.SaveData;
import data.ScriptData;
import data.ShopData;
import data.UnitData;
import game.ui2.ComposeForm;
import game.ui2.DialogView;
import game.ui2.GameScreen;
import game.ui2.MenuScreen;
import game3.GameCanvas;
import game3.GameData;
import net.PacketSender;

import lib.Program;

import org.junit.After;
import org.junit.Test;

/**
 * The windows an NPC opens (6657), as a user reaches them by keys at the village's steward,
 * against the server stand-in (part Steward).
 */
public class NpcWindowsJobsTest {

    @After
    public void closeScreens() throws InterruptedException {
        OnTheMap.closeScreens();
        Thread.sleep(250);
    }

    /** Beside the steward, `*` picks him and fire talks to him: his window. */
    static void talk() throws InterruptedException {
        OnTheMap.walkTo(Steward.COLUMN, Steward.ROW + 1);
        for (int i = 0; i < 10 && GameData.getInstance().scheduleIndex != Steward.NPC; i++) {
            press('*');
        }
        final Object last = GameData.getInstance().bulletList != null ? GameData.getInstance().bulletList.lastElement() : null;
        Program.fire();
        await("his window", () -> GameScreen.isPlayerState(1) && GameData.getInstance().bulletList != null
                && GameData.getInstance().bulletList.lastElement() != last && GameData.getInstance().isNight);
    }

    /** His window (talking to him when none is open); Down to the option named, fire. */
    static void choose(String option) throws InterruptedException {
        if (GameCanvas.getInstance().layer3 == null) {
            talk();
        }
        String[] options = ((ScriptData)GameData.getInstance().bulletList.lastElement()).names;
        for (int i = 0; !option.equals(options[i]); i++) {
            press(GameCanvas.getInstance().keyDown);
        }
        Program.fire();
    }

    /** The count of the goods at a grid index of a window's list, or 0 when the cell is empty. */
    static int count(Hashtable list, int index) {
        SaveData goods = list != null ? (SaveData)list.get(new Integer(index)) : null;
        return goods != null ? goods.mapKey2 : 0;
    }

    /**
     * "Kho đồ": Down to the potion tab's grid, fire, "Cất vào", 9 (more than the 5 potions: the
     * count stops at 5), fire; Up to the storage, fire, "Lấy ra", 2, fire.
     */
    @Test
    public void putsAnItemIntoStorageAndTakesItOut() throws Exception {
        OnTheMap.enter();
        choose("Kho đồ");
        await("the storage", () -> GameScreen.isPlayerState(-43) && GameData.getInstance().animator != null);
        for (int i = 0; i < 8 && !GameData.getInstance().animator.isSelected(); i++) {
            press(GameCanvas.getInstance().keyDown);
        }
        assertEquals("the potions' tab", "Thuốc", GameData.getInstance().chatNames[MenuScreen.getInstance().cursor.getSelected()]);
        Program.fire();
        Program.fire();
        press('9');
        Program.fire();
        await("the potions stored", () -> count(GameData.getInstance().debuffTable, 0) == 5
                && count((Hashtable)GameData.getInstance().buffTable.get("Thuốc"), 0) == 0);
        assertEquals("Bình máu", ((SaveData)GameData.getInstance().debuffTable.get(new Integer(0))).stringB);

        for (int i = 0; i < 8 && !GameData.getInstance().videoPlayer.isSelected(); i++) {
            press(GameCanvas.getInstance().keyUp);
        }
        Program.fire();
        Program.fire();
        press('2');
        Program.fire();
        await("two taken out", () -> count(GameData.getInstance().debuffTable, 0) == 3
                && count((Hashtable)GameData.getInstance().buffTable.get("Thuốc"), 0) == 2);
        await("told", () -> OnTheMap.shown("Đã lấy ra Bình máu"));
    }

    /** The exchange's row of the goods named, as the panel holds it. */
    private static ShopData row(String goods) {
        Vector rows = GameData.getInstance().actorList;
        for (int i = 0; rows != null && i < rows.size(); i++) {
            if (goods.equals(((ShopData)rows.elementAt(i)).shopName)) {
                return (ShopData)rows.elementAt(i);
            }
        }
        return null;
    }

    /**
     * "Đổi vật phẩm": on "Đá xanh", whose three Đá đỏ the bag lacks, fire, "Đổi": refused; Down to
     * "Bùa hộ mệnh", fire, "Đổi": the Túi vàng and Ngọc trai go, the charm comes, and the row
     * makes no more.
     */
    @Test
    public void exchangesMaterialsForGoodsAndRefusesWhenShort() throws Exception {
        GameServer server = OnTheMap.enter();
        choose("Đổi vật phẩm");
        await("the exchange", () -> GameScreen.isPlayerState(-44) && row("Bùa hộ mệnh") != null);
        assertEquals(0, row("Đá xanh").rank);
        Program.fire();
        press(GameCanvas.getInstance().keyDown);
        Program.fire();
        await("refused", () -> OnTheMap.toastShown("Vật liệu không đủ"));
        assertEquals(1, row("Bùa hộ mệnh").rank);
        press(GameCanvas.getInstance().keyDown);
        Program.fire();
        press(GameCanvas.getInstance().keyDown);
        Program.fire();
        await("exchanged", () -> OnTheMap.shown("Đã đổi được Bùa hộ mệnh") && row("Bùa hộ mệnh").rank == 0);
        GameServer.Link hero = server.find("Hero1");
        assertTrue("the charm in the bag", server.goods.name(hero, 303).equals("Bùa hộ mệnh"));
        assertEquals("the materials gone", "", server.goods.name(hero, 301) + server.goods.name(hero, 302));
    }

    /** The level the skill list shows for its row of that skill. */
    private static int level(int skill) {
        Vector rows = GameData.getInstance().actorList;
        for (int i = 0; rows != null && i < rows.size(); i++) {
            if (((UnitData)rows.elementAt(i)).index == skill) {
                return ((UnitData)rows.elementAt(i)).kindCode;
            }
        }
        return -1;
    }

    /**
     * "Học kỹ năng": Down to another class's skill, fire, "Học": refused; Up to the hero's class
     * skill, fire, "Học": raised a level with the hero's one skill point.
     */
    @Test
    public void learnsASkillAtTheNpc() throws Exception {
        OnTheMap.enter();
        choose("Học kỹ năng");
        await("the skills", () -> GameScreen.isPlayerState(-46) && level(Quests.SKILL_BASE) == 1);
        press(GameCanvas.getInstance().keyDown);
        Program.fire();
        press(GameCanvas.getInstance().keyDown);
        Program.fire();
        await("refused", () -> OnTheMap.shown("Môn phái của con không học được kỹ năng này"));
        press(GameCanvas.getInstance().keyUp);
        Program.fire();
        press(GameCanvas.getInstance().keyDown);
        Program.fire();
        await("raised", () -> level(Quests.SKILL_BASE) == 2);
    }

    /**
     * "Hỏi đường": fire on the first row of the people's tab, "Hỏi đường": the elder's place;
     * Right to the ways' tab, fire on its row, "Hỏi đường": the way to the forest.
     */
    @Test
    public void sendsAListsRowAndIsAnswered() throws Exception {
        OnTheMap.enter();
        choose("Hỏi đường");
        await("the list", () -> GameScreen.isPlayerState(-113) && MenuScreen.getInstance().items != null);
        assertEquals("Trưởng làng", ((UnitData)MenuScreen.getInstance().items.elementAt(0)).name);
        Program.fire();
        Program.fire();
        await("answered", () -> OnTheMap.shown("Trưởng làng ở ô (3, 3)"));
        press(GameCanvas.getInstance().keyRight);
        await("the ways", () -> ((UnitData)MenuScreen.getInstance().items.elementAt(0)).name.equals("Lối sang Rừng"));
        Program.fire();
        Program.fire();
        await("answered", () -> OnTheMap.shown("Lối sang Rừng ở ô (10, 12)"));
    }

    /** Fire for the pop-up of options, then the digit of the one named. */
    static void option(String name) throws Exception {
        Program.fire();
        await("options", () -> GameCanvas.getInstance().layer5 != null);
        assertTrue(name + " in " + SocialPanelJobsTest.options(), SocialPanelJobsTest.options().contains(name));
        press('1' + SocialPanelJobsTest.options().indexOf(name));
    }

    /** The steward's "Hộp thư", Down to the letter of that title. */
    static void letter(final String title) throws Exception {
        choose("Hộp thư");
        await("the mailbox", () -> GameScreen.isPlayerState(-47) && letterRow(title) >= 0);
        for (int i = letterRow(title); i > 0; i--) {
            press(GameCanvas.getInstance().keyDown);
        }
    }

    /** Whether the stand-in's bags of the hero hold an item of that name. */
    private static boolean holds(GameServer server, String name) {
        for (Map<Integer, Goods.Item> bag : server.goods.kit(server.find("Hero1")).bags.values()) {
            for (Goods.Item item : bag.values()) {
                if (item.name.equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The mailbox's row of the letter of that title, or -1. */
    private static int letterRow(String title) {
        Vector rows = GameData.getInstance().actorList;
        for (int i = 0; rows != null && i < rows.size(); i++) {
            if (rows.elementAt(i) instanceof SaveData && title.equals(((SaveData)rows.elementAt(i)).desc)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * "Hộp thư" after two letters to the Guide, who answers each with an item: "Kiểm tra" on the
     * first answer shows its text, fire, "Lấy ra" takes its item; "Trả lời" on the second writes
     * back (refused without a text first), and "Xóa", yes, deletes it.
     */
    @Test
    public void theMailboxShowsTheLettersTakesAnAttachmentAnswersOneAndDeletesOne() throws Exception {
        GameServer server = OnTheMap.enter();
        final List<Social.Mail> letters = server.social.letters("Hero1");
        // A step before the job: two letters to the Guide, as the post's letter form sends them.
        PacketSender.sendThreeStrings("Guide", "Một", "Thư một");
        PacketSender.sendThreeStrings("Guide", "Hai", "Thư hai");
        await("two answers", () -> letters.size() == 2);
        letter("Re: Một");
        assertEquals("Guide", ((SaveData)GameData.getInstance().actorList.elementAt(letterRow("Re: Một"))).map);
        option("Kiểm tra");
        await("its text", () -> DialogView.getInstance() != null && "Thư một".equals(OnTheMap.dialogLines()[0]));
        option("Lấy ra");
        await("its item taken", () -> letters.get(0).item == null && holds(server, "Ngọc bích"));
        assertTrue("the letter still shown", DialogView.getInstance() != null);
        press(GameCanvas.getInstance().keySoftRight);

        OnTheMap.closeScreens();
        letter("Re: Hai");
        option("Trả lời");
        OnTheMap.form("Guide", "Re: Hai", "");
        assertTrue("refused without a text", ComposeForm.getInstance().isShown());
        OnTheMap.form("Guide", "Re: Hai", "Cảm ơn");
        await("answered", () -> letters.size() == 3 && letters.get(2).title.equals("Re: Re: Hai"));

        OnTheMap.closeScreens();
        letter("Re: Hai");
        option("Xóa");
        await("asked to confirm", () -> GameCanvas.getInstance().layer7 != null);
        press(GameCanvas.getInstance().keySoftLeft);
        await("deleted", () -> letters.size() == 2 && letterRow("Re: Hai") < 0 && letterRow("Re: Re: Hai") >= 0);
    }

    /** Whether the hero's taken quests hold the steward's. */
    private static boolean questTaken() {
        Vector quests = GameData.getInstance().effectList;
        for (int i = 0; quests != null && i < quests.size(); i++) {
            if (((CatalogEntry)quests.elementAt(i)).number == Steward.HERBS.id) {
                return true;
            }
        }
        return false;
    }

    /** "Nhiệm vụ: Tìm thảo dược": its page, then "Tiếp nhận" (the left soft key) takes it. */
    @Test
    public void takesAQuestFromItsPage() throws Exception {
        OnTheMap.enter();
        choose("Nhiệm vụ: " + Steward.HERBS.name);
        await("its page", () -> GameScreen.isPlayerState(-127) && GameData.getInstance().actorList != null);
        assertEquals(Steward.HERBS.name, ((CatalogEntry)GameData.getInstance().actorList.elementAt(0)).name);
        press(GameCanvas.getInstance().keySoftLeft);
        await("taken", () -> questTaken() && OnTheMap.shown("Đã nhận nhiệm vụ " + Steward.HERBS.name));
    }

    /**
     * "Gửi lời chúc": its form of two fields; sent with the second empty it stays; to a name no
     * one has, refused; to the Guide, passed on.
     */
    @Test
    public void sendsAFormsFieldsAndIsAnswered() throws Exception {
        OnTheMap.enter();
        choose("Gửi lời chúc");
        await("the form", () -> ComposeForm.getInstance().isShown() && ComposeForm.getInstance().screenMode == 21);
        assertEquals("Gửi lời chúc", ComposeForm.getInstance().getTitle());
        assertEquals("Người nhận", ComposeForm.getInstance().get(0).getLabel());
        OnTheMap.form("Guide", "");
        assertTrue("kept without a greeting", ComposeForm.getInstance().isShown());
        OnTheMap.form("nobody", "Chúc mừng năm mới");
        await("refused", () -> OnTheMap.shown("Không tìm thấy nobody"));
        choose("Gửi lời chúc");
        OnTheMap.form("Guide", "Chúc mừng năm mới");
        await("passed on", () -> OnTheMap.shown("Đã chuyển lời chúc đến Guide"));
    }
}
