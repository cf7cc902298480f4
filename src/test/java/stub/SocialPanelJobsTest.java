package stub;

import static lib.Program.fire;
import static lib.Program.press;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static stub.OnTheMap.await;
import static stub.OnTheMap.bagHolds;
import static stub.OnTheMap.dialogLines;
import static stub.OnTheMap.form;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import app.ui.BagPanel;
import app.ui.TabMenu;
import data.Hero;
import data.ItemInfo;
import data.PlayerSettings;
import data.ScriptData;
import game.ui2.ComposeForm;
import game.ui2.DialogView;
import game.ui2.GameScreen;
import game.ui2.MenuScreen;
import game.ui2.OptionMenu;
import game.ui2.TradeWindow;
import game3.GameCanvas;
import game3.GameData;
import text.TextSegment;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The social panels (friends, team, master, marriage, mail) and the guide's invitations, each by
 * the keys a user presses: "Menu chính" (right soft key) → "Xã giao" (4) → the panel's digit, the
 * left soft key for a row's options and a digit for one of them.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SocialPanelJobsTest {

    @After
    public void closeScreens() {
        OnTheMap.closeScreens();
    }

    /** Opens a panel of the social menu by its digit. */
    private static void social(char digit, final int panel) throws InterruptedException {
        press(GameCanvas.getInstance().keySoftRight);
        press('4');
        press(digit);
        await("panel " + panel, () -> GameScreen.isPlayerState(panel));
    }

    /** The options shown, without their "n." numbers. */
    static List<String> options() {
        List<String> names = new ArrayList<String>();
        try {
            Field items = OptionMenu.class.getDeclaredField("items");
            items.setAccessible(true);
            for (String item : (String[])items.get(OptionMenu.getInstance())) {
                names.add(item.substring(item.indexOf('.') + 1));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return names;
    }

    /** The left soft key's options for the row under the cursor, then the one named, by its digit. */
    private static void option(String name) throws Exception {
        press(GameCanvas.getInstance().keySoftLeft);
        await("options", () -> GameCanvas.getInstance().layer5 != null);
        int index = options().indexOf(name);
        assertTrue(name + " in " + options(), index >= 0);
        press('1' + index);
    }

    /** Another account's character, offline: it exists for the stand-in's name checks. */
    @SuppressWarnings("unchecked")
    private static void offlineCharacter(GameServer server, String name) throws Exception {
        Field accounts = GameServer.class.getDeclaredField("accounts");
        accounts.setAccessible(true);
        GameServer.Account account = new GameServer.Account("other" + name, "");
        account.slots[0] = new GameServer.Role();
        account.slots[0].name = name;
        ((Map<String, GameServer.Account>)accounts.get(server)).put(account.name, account);
    }

    private static boolean chatHolds(String text) {
        Vector lines = GameData.getInstance().partyList;
        for (int i = 0; lines != null && i < lines.size(); i++) {
            Vector segments = (Vector)lines.elementAt(i);
            for (int j = 0; j < segments.size(); j++) {
                String segment = ((TextSegment)segments.elementAt(j)).text;
                if (segment != null && segment.indexOf(text) != -1) {
                    return true;
                }
            }
        }
        return false;
    }

    private static PlayerSettings contact(int row) {
        return (PlayerSettings)GameData.getInstance().actorList.elementAt(row);
    }

    /** Right twice, Down twice: from the third column onto the short last row, its last entry, "Tìm". */
    @Test
    public void downFromTheRightColumnAboveTheShortLastRowPicksTheLastEntry() throws Exception {
        OnTheMap.enter();
        press(GameCanvas.getInstance().keySoftRight);
        press('4');
        press(GameCanvas.getInstance().keyRight);
        press(GameCanvas.getInstance().keyRight);
        press(GameCanvas.getInstance().keyDown);
        press(GameCanvas.getInstance().keyDown);
        fire();
        await("not open yet", () -> OnTheMap.toastShown("Tạm chưa mở"));
    }

    @Test
    public void listsTwoFriendsInspectsAndChatsWithOne() throws Exception {
        GameServer server = OnTheMap.enter();
        OnTheMap.leaveTeam();
        offlineCharacter(server, "Bob");
        social('2', -31);
        option("Thêm bạn");
        form("B");
        // Too short: the form stays with its error and sends nothing.
        assertTrue(ComposeForm.getInstance().isShown());
        form("Bob");
        await("one friend", () -> GameData.getInstance().actorList != null && GameData.getInstance().actorList.size() == 1);
        option("Thêm bạn");
        form("Guide");
        await("two friends", () -> GameData.getInstance().actorList.size() == 2);
        // Online first, by name, with the level the row draws.
        assertEquals("Guide", contact(0).name);
        assertTrue(contact(0).online);
        assertEquals("Bob", contact(1).name);
        assertFalse(contact(1).online);

        option("Kiểm tra");
        await("the guide described", () -> {
            String[] lines = dialogLines();
            return lines != null && lines.length > 0 && lines[0].indexOf("Guide") != -1;
        });
        // Out of a team, the hero gets his invitation too: back from the dialog, then no to it.
        awaitInvitation(11);
        press(GameCanvas.getInstance().keySoftRight);
        await("refused", () -> GameCanvas.getInstance().layer7 == null);
        OnTheMap.closeScreens();
        social('2', -31);
        option("Chat riêng");
        form("Chào bạn");
        await("the private line", () -> chatHolds("Chào bạn"));

        // An offline friend offers no chat.
        OnTheMap.closeScreens();
        social('2', -31);
        press(GameCanvas.getInstance().keyDown);
        press(GameCanvas.getInstance().keySoftLeft);
        await("options", () -> GameCanvas.getInstance().layer5 != null);
        assertFalse(options().contains("Chat riêng"));
    }

    @Test
    public void friendTabsSwitchRightAndLeftAndRemoveAFriendAndAnEnemy() throws Exception {
        offlineCharacter(OnTheMap.enter(), "Bob");
        friendsWithTheGuide();
        // Right: the blacklist is asked for; Left: the friends again, the guide first.
        press(GameCanvas.getInstance().keyRight);
        await("the blacklist", () -> GameScreen.isPlayerState(-32) && (GameData.getInstance().actorList == null
                || !"Guide".equals(contact(0).name)));
        press(GameCanvas.getInstance().keyLeft);
        await("the friends", () -> GameScreen.isPlayerState(-31) && GameData.getInstance().actorList != null
                && "Guide".equals(contact(0).name));
        // Left on the first tab stays there.
        press(GameCanvas.getInstance().keyLeft);
        assertTrue(GameScreen.isPlayerState(-31));

        // "Xóa" on the guide, no: his row stays; yes: it goes, and the list the stand-in sends
        // when Bob is added next holds Bob alone.
        remove(GameCanvas.getInstance().keySoftRight);
        assertEquals("Guide", contact(0).name);
        remove(GameCanvas.getInstance().keySoftLeft);
        addAndAwaitBobAlone("Thêm bạn");
        // The enemies, two tabs right: the guide put there, then taken off the same way.
        press(GameCanvas.getInstance().keyRight);
        press(GameCanvas.getInstance().keyRight);
        option("Thêm kẻ thù");
        form("Guide");
        await("the guide an enemy", () -> GameScreen.isPlayerState(-33) && GameData.getInstance().actorList != null
                && "Guide".equals(contact(0).name));
        remove(GameCanvas.getInstance().keySoftLeft);
        addAndAwaitBobAlone("Thêm kẻ thù");
    }

    /**
     * A blacklist longer than a page: its rows start below the tabs and the column header, as a
     * short list's do, so the tabs above look the same whichever list the server keeps.
     */
    @Test
    public void aBlacklistLongerThanAPageDrawsItsRowsBelowTheTabs() throws Exception {
        GameServer server = OnTheMap.enter();
        int[] shortList = blacklistTop(server, 5);
        int[] longList = blacklistTop(server, 18);
        assertTrue(MenuScreen.getInstance().itemCount3 > MenuScreen.getInstance().visibleRows);
        assertArrayEquals(shortList, longList);
        server.find("Hero1").contacts.remove((byte)2);
    }

    /** The stand-in keeps that many names on the hero's blacklist; its tabs as shown. */
    private static int[] blacklistTop(GameServer server, final int count) throws Exception {
        List<String> names = new ArrayList<String>();
        for (int i = 1; i <= count; i++) {
            names.add("Ke" + i);
        }
        server.find("Hero1").contacts.put((byte)2, names);
        OnTheMap.closeScreens();
        social('2', -31);
        press(GameCanvas.getInstance().keyRight);
        await(count + " blacklisted", () -> GameScreen.isPlayerState(-32) && GameData.getInstance().actorList != null
                && GameData.getInstance().actorList.size() == count);
        TabMenu tabs = MenuScreen.getInstance().cursor;
        return PanelJobsTest.shown(tabs.top, tabs.totalHeight - tabs.top);
    }

    /** "Xóa" on the row under the cursor, then the confirm's soft key: left yes, right no. */
    private static void remove(int key) throws Exception {
        option("Xóa");
        await("asked to confirm", () -> GameCanvas.getInstance().layer7 != null);
        press(key);
    }

    /** Adds Bob by the option's form; the list that comes back holds him alone. */
    private static void addAndAwaitBobAlone(String add) throws Exception {
        option(add);
        form("Bob");
        await("Bob listed", () -> GameData.getInstance().actorList != null && "Bob".equals(contact(0).name));
        assertEquals(1, GameData.getInstance().actorList.size());
    }

    @Test
    public void inspectsTheGuideFromHisPlayerMenu() throws Exception {
        GameServer server = OnTheMap.enter();
        OnTheMap.leaveTeam();
        // His player menu's "2 Kiểm tra": his panel (-6), his figure in its frame over his lines.
        OnTheMap.guidesMenu(server);
        press('2');
        await("his panel", () -> GameScreen.isPlayerState(-6));
        assertEquals("Guide", MenuScreen.getInstance().title2);
        Field top = BagPanel.class.getDeclaredField("originY");
        top.setAccessible(true);
        assertEquals((short)40, top.get(MenuScreen.getInstance().listView));
        MenuScreen.getInstance().paint(Image.createImage(240, 320).getGraphics());
        // No to his invitation; the panel stays.
        await("his invitation", () -> GameCanvas.getInstance().layer7 != null);
        press(GameCanvas.getInstance().keySoftRight);
        await("refused", () -> GameCanvas.getInstance().layer7 == null);
        assertTrue(GameScreen.isPlayerState(-6));
        // On the map, the right soft key lets him go.
        OnTheMap.closeScreens();
        press(GameCanvas.getInstance().keySoftRight);
        await("no target", () -> GameData.getInstance().networkClient == null);
    }

    @Test
    public void theGuideJoinsIsMadeDeputyPutOutThenMadeLeaderAndTheHeroLeaves() throws Exception {
        OnTheMap.enter();
        OnTheMap.leaveTeam();
        theGuideJoinsTheTeam();
        option("Bổ nhiệm trợ thủ");
        await("the guide is deputy", () -> OnTheMap.member("Guide").role == 2);
        option("Xóa đội viên");
        // Alone, the team is gone.
        await("no team", () -> GameData.getInstance().pendingTasks == null);
        OnTheMap.closeScreens();

        theGuideJoinsTheTeam();
        option("Chuyển đội trưởng");
        await("the guide leads", () -> OnTheMap.member("Guide").role == 3);
        assertEquals(1, Hero.instance.isInParty);

        press(GameCanvas.getInstance().keyUp);
        option("Rời khỏi đội");
        await("out of the team", () -> GameData.getInstance().pendingTasks == null);
        assertEquals(0, Hero.instance.isInParty);
    }

    /** Invites the guide from the friend list; the team panel, its cursor on his row. */
    private static void theGuideJoinsTheTeam() throws Exception {
        friendsWithTheGuide();
        option("Mời tổ đội");
        await("the guide in the team", () -> OnTheMap.member("Guide") != null);
        OnTheMap.closeScreens();

        social('3', 35);
        assertEquals(2, GameData.keyBuffer[0]);
        // The leader's row first, then the guide's.
        press(GameCanvas.getInstance().keyDown);
    }

    /** The friend list, with the guide at its top (added first if missing). */
    private static void friendsWithTheGuide() throws Exception {
        social('2', -31);
        if (GameData.getInstance().actorList == null || !"Guide".equals(contact(0).name)) {
            option("Thêm bạn");
            form("Guide");
            await("the guide listed", () -> GameData.getInstance().actorList != null && "Guide".equals(contact(0).name));
        }
    }

    /** "Kiểm tra" on the guide in the friend list: its rule then invites the hero. */
    private static void inspectTheGuide() throws Exception {
        OnTheMap.closeScreens();
        friendsWithTheGuide();
        option("Kiểm tra");
    }

    private static void awaitInvitation(final int action) throws InterruptedException {
        await("invitation " + action, () -> GameCanvas.getInstance().layer7 != null && TradeWindow.getInstance().action == action);
        // The pop-up takes keys once the guide's description is closed.
        await("the guide described", () -> dialogLines() != null && dialogLines().length > 0);
        press(GameCanvas.getInstance().keySoftRight);
        await("the description closed", () -> DialogView.getInstance() == null);
    }

    @Test
    public void refusesAndAcceptsTheGuidesInvitationsTakesItAsMasterAndLeavesIt() throws Exception {
        OnTheMap.enter();
        OnTheMap.leaveTeam();
        inspectTheGuide();
        awaitInvitation(11);
        press(GameCanvas.getInstance().keySoftRight);
        await("refused", () -> TradeWindow.getInstance() == null || TradeWindow.getInstance().action != 11);
        assertEquals(null, GameData.getInstance().pendingTasks);

        inspectTheGuide();
        awaitInvitation(11);
        press(GameCanvas.getInstance().keySoftLeft);
        await("in the guide's team", () -> OnTheMap.member("Guide") != null && OnTheMap.member("Guide").role == 3);

        // In a team, the guide next asks to take the hero as apprentice; left alone for its 15 s,
        // the request refuses him by his id. Asked again, the hero says yes.
        inspectTheGuide();
        awaitInvitation(18);
        Thread.sleep(8000);
        await("the guide refused", () -> OnTheMap.shown("Đã từ chối Guide"));
        inspectTheGuide();
        awaitInvitation(18);
        press(GameCanvas.getInstance().keySoftLeft);
        OnTheMap.closeScreens();
        social('4', -48);
        await("the master listed", () -> MenuScreen.getInstance().items != null && GameData.saveBuffer[0] == 1);
        PlayerSettings master = (PlayerSettings)MenuScreen.getInstance().items.elementAt(0);
        assertEquals("Guide", master.name);
        assertEquals(1, master.relation);

        // "Rời khỏi", yes: the master is gone and the panel empties.
        leaveTheMasterAndTheTeam();
    }

    /** On the masters panel, "Rời khỏi", yes: no master; then out of the team. */
    private static void leaveTheMasterAndTheTeam() throws Exception {
        option("Rời khỏi");
        await("asked to confirm", () -> GameCanvas.getInstance().layer7 != null);
        press(GameCanvas.getInstance().keySoftLeft);
        await("no master", () -> MenuScreen.getInstance().items == null);
        OnTheMap.leaveTeam();
    }

    @Test
    public void marriesTheGuideShowsThePartnerAndDivorces() throws Exception {
        OnTheMap.enter();
        social('7', -50);
        option("Kết hôn");
        form("Guide");
        await("married", () -> GameData.getInstance().partnerCount == 2 && GameData.getInstance().mapView != null);
        assertEquals("Guide", GameData.getInstance().mapView.nick);
        await("the partner's panel", () -> GameScreen.isPlayerState(-50));
        option("Cưỡng chế ly hôn");
        await("divorced", () -> GameData.getInstance().partnerCount == 0);
    }

    @Test
    public void listsTwoLettersAnswersOneReadsOneAndTakesItsItem() throws Exception {
        OnTheMap.enter();
        social('5', -36);
        option("Viết thư");
        form("Guide", "Một", "Thư thứ nhất");
        // Sending goes back to the map; the panel is opened again.
        OnTheMap.closeScreens();
        social('5', -36);
        option("Viết thư");
        form("Guide", "Hai", "Thư thứ hai");
        OnTheMap.closeScreens();
        social('5', -36);
        await("two answers", () -> GameData.getInstance().actorList != null && GameData.getInstance().actorList.size() == 2);
        final ItemInfo letter = (ItemInfo)GameData.getInstance().actorList.elementAt(0);
        assertEquals("Re: Một", letter.itemName);
        assertEquals("Re: Hai", ((ItemInfo)GameData.getInstance().actorList.elementAt(1)).itemName);
        assertTrue(letter.iconName.length() > 0);

        // "Trả lời" writes back to the letter's sender; without a text the form stays.
        option("Trả lời");
        await("the answer's form", () -> ComposeForm.getInstance().isShown());
        List<String> fields = new ArrayList<String>();
        for (int i = 0; i < ComposeForm.getInstance().size(); i++) {
            if (ComposeForm.getInstance().get(i) instanceof TextField) {
                fields.add(((TextField)ComposeForm.getInstance().get(i)).getString());
            }
        }
        assertEquals("Guide", fields.get(0));
        form(fields.get(0), fields.get(1), "");
        assertTrue(ComposeForm.getInstance().isShown());
        form(fields.get(0), fields.get(1), "Cảm ơn");
        OnTheMap.closeScreens();
        social('5', -36);
        await("the guide's answer to it", () -> GameData.getInstance().actorList.size() == 3);
        assertEquals("Re: " + fields.get(1), ((ItemInfo)GameData.getInstance().actorList.elementAt(2)).itemName);

        // Read; going back from the letter takes its item.
        option("Kiểm tra");
        await("the letter shown", () -> DialogView.getInstance() != null);
        press(GameCanvas.getInstance().keySoftRight);
        await("its item in the bag", () -> bagHolds(letter.iconName));
        await("the letter closed", () -> DialogView.getInstance() == null);
    }

    /** `*` picks the elder, fire talks to him, Down to the choice of his first window and fire. */
    static void eldersChoice(String choice) throws InterruptedException {
        OnTheMap.talkToTheElder();
        await("his first window", () -> ((ScriptData)GameData.getInstance().bulletList.lastElement()).type == 11);
        String[] choices = ((ScriptData)GameData.getInstance().bulletList.lastElement()).names;
        await("options ready", () -> GameData.getInstance().isNight);
        for (int i = 0; !choice.equals(choices[i]); i++) {
            press(GameCanvas.getInstance().keyDown);
        }
        fire();
    }

    /** The elder's "Gửi thư": the letter form; its "Gửi V.Phẩm" opens the post's bags, the potions first. */
    private static void openThePost() throws Exception {
        eldersChoice("Gửi thư");
        await("the letter form", () -> ComposeForm.getInstance().isShown() && ComposeForm.getInstance().screenMode == -42);
        Field send = ComposeForm.class.getDeclaredField("sendItemCommand");
        send.setAccessible(true);
        ComposeForm.getInstance().commandAction((Command)send.get(ComposeForm.getInstance()), ComposeForm.getInstance());
        await("the potions", () -> GameScreen.isPlayerState(31) && GameData.getInstance().eventTable != null
                && "Đính kèm".equals(((ScriptData)GameData.getInstance().bulletList.lastElement()).names[0]));
    }

    /** The post's potions; Down to them, fire, "Đính kèm": the form again, the potion attached. */
    private static void attachAPotionAtThePost() throws Exception {
        openThePost();
        press(GameCanvas.getInstance().keyDown);
        fire();
        await("options", () -> GameCanvas.getInstance().layer5 != null);
        press('1');
        await("the potion attached", () -> ComposeForm.getInstance().isShown() && ComposeForm.getInstance().screenMode == -102);
    }

    @Test
    public void sendsTheGuideAPotionAtTheEldersPostAndAWrongNameKeepsIt() throws Exception {
        GameServer server = OnTheMap.enter();
        final Goods.Item potions = server.goods.item(server.find("Hero1"), 0);
        final int count = potions.count;
        // A name no one online has: refused, the potion stays.
        attachAPotionAtThePost();
        form("Nobody", "Quà", "Tặng bạn");
        await("refused", () -> OnTheMap.shown("Không tìm thấy Nobody"));
        assertEquals(count, potions.count);

        OnTheMap.closeScreens();
        attachAPotionAtThePost();
        form("Guide", "Quà", "Tặng bạn");
        await("one potion gone", () -> potions.count == count - 1);
        // Back on the map, the right soft key lets the elder go; his answer is in the mail panel.
        OnTheMap.closeScreens();
        press(GameCanvas.getInstance().keySoftRight);
        await("the elder let go", () -> GameData.getInstance().scheduleIndex < 0);
        social('5', -36);
        await("the guide's answer", () -> GameData.getInstance().actorList != null
                && "Re: Quà".equals(((ItemInfo)GameData.getInstance().actorList.lastElement()).itemName));
    }

    /** A tab of the post moved to with key, once its bag has come (the sò tab's has none). */
    private static void postTab(int key, final String tab) throws InterruptedException {
        press(key);
        await(tab, () -> tab.equals(((ScriptData)GameData.getInstance().bulletList.lastElement()).text));
    }

    /** The sò tab's count pop-up: the amount typed and confirmed; the form again, the sò attached. */
    private static void attachSò(int amount) throws Exception {
        await("the count", () -> MenuScreen.getInstance().popup != null);
        for (char digit : String.valueOf(amount).toCharArray()) {
            press(digit);
        }
        fire();
        await("the sò attached", () -> ComposeForm.getInstance().isShown() && ComposeForm.getInstance().screenMode == -102);
    }

    @Test
    public void sendsTheGuideSòAtTheEldersPostAndMoreThanThePurseHoldsIsRefused() throws Exception {
        OnTheMap.enter();
        sellAPotionToTheElder();
        final int purse = Hero.sessionTick;
        // Right across the tabs to the sò's, which asks its count at once, past it to the last,
        // Left back to it: more than the purse.
        openThePost();
        postTab(GameCanvas.getInstance().keyRight, "Trang bị");
        postTab(GameCanvas.getInstance().keyRight, "Bảo vật");
        press(GameCanvas.getInstance().keyRight);
        await("the count", () -> MenuScreen.getInstance().popup != null);
        press(GameCanvas.getInstance().keySoftRight);
        postTab(GameCanvas.getInstance().keyRight, "Đặc biệt");
        press(GameCanvas.getInstance().keyLeft);
        attachSò(purse + 1);
        form("Guide", "Sò", "Tặng bạn");
        await("refused", () -> OnTheMap.shown("Không đủ sò"));
        assertEquals(purse, Hero.sessionTick);

        // Again, Right onto the sò's tab, and the whole purse: the Right that opened the count
        // fills in nothing.
        OnTheMap.closeScreens();
        openThePost();
        postTab(GameCanvas.getInstance().keyRight, "Trang bị");
        postTab(GameCanvas.getInstance().keyRight, "Bảo vật");
        press(GameCanvas.getInstance().keyRight);
        attachSò(purse);
        form("Guide", "Sò", "Tặng bạn");
        await("the purse emptied", () -> Hero.sessionTick == 0);
        OnTheMap.closeScreens();
        press(GameCanvas.getInstance().keySoftRight);
        await("the elder let go", () -> GameData.getInstance().scheduleIndex < 0);
        social('5', -36);
        await("the guide's answer", () -> GameData.getInstance().actorList != null
                && "Re: Sò".equals(((ItemInfo)GameData.getInstance().actorList.lastElement()).itemName));
    }

    /** At the elder's shop, Down past its goods to the bag's tabs, to the potions: one sold. */
    private static void sellAPotionToTheElder() throws Exception {
        final int purse = Hero.sessionTick;
        eldersChoice("Mua bán");
        await("his words on his goods", () -> GameData.getInstance().bulletList.size() == 2 && GameData.getInstance().isNight);
        fire();
        await("the shop", () -> GameScreen.isPlayerState(-39) && GameData.getInstance().animator != null);
        for (int i = 0; i < 8 && !MenuScreen.getInstance().cursor.active; i++) {
            press(GameCanvas.getInstance().keyDown);
        }
        press(GameCanvas.getInstance().keyDown);
        final Object shop = GameData.getInstance().bulletList.lastElement();
        fire();
        fire();
        fire();
        // The sale is answered by the sò and, a frame later, the shop's window again: the screens
        // are left once that window has come, not in between.
        await("sold", () -> Hero.sessionTick == purse + Goods.SELL_PRICE
                && GameData.getInstance().bulletList.lastElement() != shop);
        OnTheMap.closeScreens();
        press(GameCanvas.getInstance().keySoftRight);
        await("the elder let go", () -> GameData.getInstance().scheduleIndex < 0);
    }

    /** The guild panel's cursor on the guide's row. */
    private static void theGuidesRow() throws InterruptedException {
        if (!"Guide".equals(contact(MenuScreen.getInstance().getCursorIndex()).name)) {
            press(GameCanvas.getInstance().keyDown);
        }
    }

    /** The rank that the guild list shows for the guide. */
    private static int theGuidesRank() {
        for (Object member : GameData.getInstance().actorList) {
            if ("Guide".equals(((PlayerSettings)member).name)) {
                return ((PlayerSettings)member).role;
            }
        }
        return 0;
    }

    /** The leader's "Quản lý bang" on the guide's row, one of its actions, and yes to it. */
    private static void manage(String action) throws Exception {
        theGuidesRow();
        option("Quản lý bang");
        await(action, () -> options().contains(action));
        press('1' + options().indexOf(action));
        await("asked to confirm", () -> GameCanvas.getInstance().layer7 != null);
        press(GameCanvas.getInstance().keySoftLeft);
    }

    @Test
    public void entersTheGuidesGuildAndLeavesIt() throws Exception {
        OnTheMap.enter();
        // In his team and his apprentice, the hero who inspects the guide is asked into his guild.
        inspectTheGuide();
        awaitInvitation(11);
        press(GameCanvas.getInstance().keySoftLeft);
        inspectTheGuide();
        awaitInvitation(18);
        press(GameCanvas.getInstance().keySoftLeft);
        inspectTheGuide();
        awaitInvitation(12);
        press(GameCanvas.getInstance().keySoftLeft);
        await("in his guild", () -> "Guide".equals(Hero.instance.guild));
        OnTheMap.closeScreens();

        // A member's "Rời bang", yes: out of it, its panel closed.
        social('6', 34);
        await("its two members", () -> GameData.getInstance().actorList.size() == 2);
        assertEquals(3, theGuidesRank());
        option("Rời bang");
        await("asked to confirm", () -> GameCanvas.getInstance().layer7 != null);
        press(GameCanvas.getInstance().keySoftLeft);
        await("out of the guild", () -> "".equals(Hero.instance.guild) && !GameScreen.isPlayerState(34));
        assertEquals(0, Hero.instance.classType);

        OnTheMap.closeScreens();
        social('4', -48);
        leaveTheMasterAndTheTeam();
    }

    @Test
    public void foundsAGuildAtTheElderManagesItsMembersAndShowsItsInfo() throws Exception {
        GameServer server = OnTheMap.enter();
        // `*` picks the elder, fire talks to him, fire on "Lập bang hội": his name window.
        eldersChoice("Lập bang hội");
        form("R");
        // Too short for the elder's bounds: the form stays.
        assertTrue(ComposeForm.getInstance().isShown());
        form("Rong");
        await("the guild founded", () -> "Rong".equals(Hero.instance.guild));
        // Back on the map, the right soft key lets the elder go.
        OnTheMap.closeScreens();
        press(GameCanvas.getInstance().keySoftRight);
        await("the elder let go", () -> GameData.getInstance().scheduleIndex < 0);

        social('6', 34);
        await("its one member", () -> GameData.getInstance().actorList != null && GameData.getInstance().actorList.size() == 1);
        assertEquals(3, contact(0).role);
        option("Mời vào đội");
        form("Guide");
        await("two members", () -> GameData.getInstance().actorList.size() == 2);

        // The leader's "Quản lý bang" on the guide's row: its actions; "Đuổi", yes: he is out.
        theGuidesRow();
        option("Quản lý bang");
        await("its actions", () -> options().equals(java.util.Arrays.asList("Tăng chức", "Đuổi", "Nâng cấp")));
        press('2');
        await("asked to confirm", () -> GameCanvas.getInstance().layer7 != null);
        press(GameCanvas.getInstance().keySoftLeft);
        await("one member again", () -> GameData.getInstance().actorList.size() == 1);
        // His player menu's "Mời vào bang" takes him in again.
        OnTheMap.closeScreens();
        OnTheMap.guidesMenu(server);
        assertTrue(options().contains("Mời vào bang"));
        press('1' + options().indexOf("Mời vào bang"));
        // Back on the map, the right soft key lets him go.
        press(GameCanvas.getInstance().keySoftRight);
        await("no target", () -> GameData.getInstance().networkClient == null);
        social('6', 34);
        await("two members again", () -> GameData.getInstance().actorList.size() == 2);
        // The leader has no "Rời bang". He makes the guide deputy, then a member again.
        press(GameCanvas.getInstance().keySoftLeft);
        await("options", () -> GameCanvas.getInstance().layer5 != null);
        assertFalse(options().contains("Rời bang"));
        press(GameCanvas.getInstance().keySoftRight);
        manage("Tăng chức");
        await("the guide deputy", () -> theGuidesRank() == 2);
        manage("Giáng chức");
        await("the guide a member", () -> theGuidesRank() == 1);
        // "Nâng cấp" with no sò is refused; a potion sold to the elder pays for it.
        manage("Nâng cấp");
        await("refused", () -> OnTheMap.shown("Không đủ sò"));
        OnTheMap.closeScreens();
        sellAPotionToTheElder();
        social('6', 34);
        await("the list", () -> GameData.getInstance().actorList.size() == 2);
        manage("Nâng cấp");
        await("level 2, paid", () -> Hero.instance.guildLevel == 2 && Hero.sessionTick == 0);
        option("Thông tin bang");
        await("its info", () -> {
            String[] lines = dialogLines();
            return lines != null && java.util.Arrays.toString(lines).indexOf("Hero1") != -1;
        });
        assertEquals(2, Hero.instance.guildMemberCount);
        assertEquals(2, Hero.instance.guildLevel);
        press(GameCanvas.getInstance().keySoftRight);
        await("the info closed", () -> DialogView.getInstance() == null);
    }
}
