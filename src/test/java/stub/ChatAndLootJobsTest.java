package stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static lib.Program.press;
import static stub.OnTheMap.await;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

import data.SaveData;
import game.ui2.ActionMenu;
import game.ui2.ComposeForm;
import game.ui2.DialogView;
import game.ui2.GameScreen;
import game.ui2.MenuScreen;
import game.ui2.TradeWindow;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import lib.Program;
import text.TextSegment;

import org.junit.After;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * The chat history's tabs, an item shown in a chat line, the answer to a GM's line and a team's
 * roll for a monster's bag, through the program's keys against the server stand-in.
 */
public class ChatAndLootJobsTest {

    @After
    public void closeScreens() {
        OnTheMap.closeScreens();
    }

    /** 7681 as the server sends a line on its own: channel, sender, text. */
    private static GameServer.Reply line(int channel, String sender, String text) throws Exception {
        GameServer.Reply line = new GameServer.Reply(7681);
        line.body.writeByte(channel);
        line.body.writeUTF(sender);
        line.body.writeUTF(text);
        return line;
    }

    /** 15362 as the server sends a GM's line on its own: name, two numbers, text. */
    private static GameServer.Reply gmLine(String text) throws Exception {
        GameServer.Reply line = new GameServer.Reply(15362);
        line.body.writeUTF("GM");
        line.body.writeInt(7);
        line.body.writeInt(9);
        line.body.writeUTF(text);
        return line;
    }

    /** Whether a row of the history list holds the text. */
    private static boolean holds(Vector rows, String text) {
        for (int i = 0; rows != null && i < rows.size(); i++) {
            Vector segments = (Vector)rows.elementAt(i);
            for (int j = 0; j < segments.size(); j++) {
                String segment = ((TextSegment)segments.elementAt(j)).text;
                if (segment != null && segment.indexOf(text) != -1) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Picks a command of the compose form, as its soft-key menu does. */
    static void command(String name) throws ReflectiveOperationException {
        Field field = ComposeForm.class.getDeclaredField(name);
        field.setAccessible(true);
        ComposeForm form = ComposeForm.getInstance();
        form.commandAction((Command)field.get(form), form);
    }

    /** Left soft key, "Chat" (5): the compose form. */
    private static void openChat() throws InterruptedException {
        press(GameCanvas.getInstance().keySoftLeft);
        press('5');
        await("the compose form", () -> ComposeForm.getInstance().isShown() && ComposeForm.getInstance().size() > 2);
    }

    /** Picks the compose form's channel: 2 Thế giới, 3 Khu. */
    private static void channel(int entry) {
        ((ChoiceGroup)ComposeForm.getInstance().get(2)).setSelectedIndex(entry, true);
    }

    /** `0`: the history; Right or Left until the tab shows. */
    static void historyTab(final int tab) throws InterruptedException {
        if (!GameScreen.isPlayerState(42)) {
            press('0');
            await("the history", () -> GameScreen.isPlayerState(42));
        }
        for (int i = 0; i < 9 && MenuScreen.getInstance().cursor.selected != tab; i++) {
            press(MenuScreen.getInstance().cursor.selected < tab ? GameCanvas.getInstance().keyRight : GameCanvas.getInstance().keyLeft);
        }
        assertEquals(tab, MenuScreen.getInstance().cursor.selected);
        await("the tab drawn", () -> GameData.getInstance().bannerState == tab);
    }

    /** Onto the first row, the left soft key's options for it, then the one named, by its digit. */
    private static void rowOption(String name) throws Exception {
        for (int i = 0; i < 5 && MenuScreen.getInstance().getCursorIndex() != 0; i++) {
            press(MenuScreen.getInstance().getCursorIndex() < 0 ? GameCanvas.getInstance().keyDown : GameCanvas.getInstance().keyUp);
        }
        press(GameCanvas.getInstance().keySoftLeft);
        await("options", () -> GameCanvas.getInstance().layer5 != null);
        int index = SocialPanelJobsTest.options().indexOf(name);
        assertTrue(name + " in " + SocialPanelJobsTest.options(), index >= 0);
        press('1' + index);
    }

    @Test
    public void eachHistoryTabListsItsChannelAndItsMenuActsOnTheRowShown() throws Exception {
        GameServer server = OnTheMap.enter();
        // The Guide's line on Khu and a system line, as the server sends them on its own; the
        // hero's line on Thế giới.
        server.find("Hero1").send(line(2, "Guide", "chao ca khu"));
        server.find("Hero1").send(line(5, "", "Bao tri luc 12h"));
        openChat();
        channel(2);
        OnTheMap.form("the gioi day");
        await("the lines", () -> holds(GameData.getInstance().mailInbox, "the gioi day")
                && holds(GameData.getInstance().auctionList, "chao ca khu") && GameData.getInstance().rankList != null);

        // "Thế" counts the world's lines, "Hệ" draws the system's.
        historyTab(1);
        assertEquals(GameData.getInstance().mailInbox.size(), MenuScreen.getInstance().itemCount3);
        historyTab(7);
        assertEquals(GameData.getInstance().rankList.size(), MenuScreen.getInstance().itemCount3);
        MenuScreen.getInstance().paint(Image.createImage(240, 320).getGraphics());
        // "Khu": its row is the Guide's, whose "Chat riêng" writes to him.
        historyTab(3);
        assertEquals(1, MenuScreen.getInstance().itemCount3);
        rowOption("Chat riêng");
        await("the private form to him", () -> ComposeForm.getInstance().isShown()
                && "Nội dung- - Guide".equals(ComposeForm.getInstance().getTitle()));
        command("backCommand");
    }

    @Test
    public void theChatButtonOnTheBottomBarOpensTheHistory() throws Exception {
        OnTheMap.enter();
        // A touch on the chat button, as the device hands it over: on the bottom bar, 73 px left
        // of the right edge (167 on a 240 px screen), held for a tick.
        int x = GameConfig.screenWidth - 73, y = GameScreen.getInstance().bottomY;
        DisplayAccess device = MIDletBridge.getMIDletAccess().getDisplayAccess();
        device.pointerPressed(x, y);
        Thread.sleep(250);
        device.pointerReleased(x, y);
        await("the history", () -> GameScreen.isPlayerState(42));
    }

    @Test
    public void backFromTheHistoryOpenedFromTheMenusStepsBackOneMenu() throws Exception {
        OnTheMap.enter();
        // Main menu, "Xã giao" (4), "Chat" (1), "Ghi chép" (2): the history.
        press(GameCanvas.getInstance().keySoftRight);
        press('4');
        press('1');
        await("the chat menu", () -> GameCanvas.getInstance().layer4 != null && ActionMenu.getInstance().menuType == -4);
        press('2');
        await("the history", () -> GameScreen.isPlayerState(42));
        // The right soft key: back to the chat menu, not on to the social one.
        press(GameCanvas.getInstance().keySoftRight);
        await("a menu again", () -> !GameScreen.isPlayerState(42) && GameCanvas.getInstance().layer4 != null);
        assertEquals(-4, ActionMenu.getInstance().menuType);
    }

    @Test
    public void theFightTabListsTheFightLinesAndItsMenuClearsThem() throws Exception {
        OnTheMap.enter();
        final GameData data = GameData.getInstance();
        final GameCanvas canvas = GameCanvas.getInstance();
        // Fire on a standing wolf, else `*`, until a blow is told; Right soft key lets it go.
        for (int i = 0; i < 40 && data.guildList == null; i++) {
            boolean wolf = data.scheduleByte == 3 && data.networkClient != null && data.networkClient.alive;
            press(wolf ? canvas.keyFire : '*');
            Thread.sleep(300);
        }
        await("a fight line", () -> data.guildList != null);
        Thread.sleep(1500);
        if (data.scheduleIndex >= 0) {
            press(canvas.keySoftRight);
            await("the wolf let go", () -> data.scheduleIndex < 0);
        }

        // "Chiến" draws its lines; Up to the tab bar, whose "Xóa hết tin" empties it.
        historyTab(8);
        MenuScreen.getInstance().paint(Image.createImage(240, 320).getGraphics());
        press(canvas.keyUp);
        press(canvas.keySoftLeft);
        await("the tab bar's options", () -> canvas.layer5 != null);
        assertEquals(Arrays.asList("Xóa hết tin"), SocialPanelJobsTest.options());
        press('1');
        await("emptied", () -> data.guildList == null);
    }

    @Test
    public void anItemAddedToALineIsALinkWhoseDetailsShowIt() throws Exception {
        OnTheMap.enter();
        // The compose form's "Thêm V.Phẩm": the equipment bag; Down onto the sword, fire, "Thêm
        // vật phẩm" (1): its tag in the text, the form again; sent on Thế giới.
        openChat();
        command("sendItemCommand");
        await("the bag", () -> GameScreen.isPlayerState(10) && GameData.getInstance().eventTable != null);
        press(GameCanvas.getInstance().keyDown);
        Program.fire();
        await("its options", () -> GameCanvas.getInstance().layer5 != null);
        press('1');
        await("the tag in the form", () -> ComposeForm.getInstance().isShown() && "[z0]".equals(ComposeForm.getInstance().contentText));
        channel(2);
        command("okCommand");
        // The stand-in makes it a link: the line's tooltip.
        await("the link", () -> GameData.getInstance().mailInbox != null && ((TextSegment)((Vector)GameData.getInstance()
                .mailInbox.elementAt(0)).elementAt(0)).tooltip != null);
        assertTrue(((TextSegment)((Vector)GameData.getInstance().mailInbox.elementAt(0)).elementAt(0)).tooltip.endsWith("[Kiếm gỗ]"));

        // In the history, "Xem vật phẩm" on it: 7462, its details.
        historyTab(1);
        rowOption("Xem vật phẩm");
        await("its details", () -> DialogView.getInstance() != null && GameScreen.getInstance().groups != null);
        StringBuffer lines = new StringBuffer();
        for (Vector group : GameScreen.getInstance().groups) {
            for (int i = 0; i < group.size(); i++) {
                lines.append(((TextSegment)group.elementAt(i)).text).append('\n');
            }
        }
        for (String shown : new String[] {"Kiếm gỗ(", "Độ bền: 100/100", "Cần cấp đạt được: 1 cấp", "Giá bán ra: 10 sò"}) {
            assertTrue(shown + " in " + lines, lines.indexOf(shown) != -1);
        }
        press(GameCanvas.getInstance().keySoftRight);
        await("the details closed", () -> DialogView.getInstance() == null);
    }

    @Test
    public void aGmLineIsAnsweredWithItsTwoNumbers() throws Exception {
        GameServer server = OnTheMap.enter();
        // A GM's line, as the server sends it on its own; first one with a "#S" that no "["
        // follows and one at its end (no label: shown as text).
        server.find("Hero1").send(gmLine("Bao tri #S1 luc 12h #S"));
        await("his first line", () -> holds(GameData.getInstance().enemyList, "Bao tri"));
        server.find("Hero1").send(gmLine("Ban can giup gi?"));
        await("his line", () -> holds(GameData.getInstance().enemyList, "Ban can giup gi?"));
        // "Tổng", its row's "Trả lời", a text: sent back with his two numbers.
        historyTab(0);
        rowOption("Trả lời");
        OnTheMap.form("Cam on");
        await("sent", () -> OnTheMap.shown("Đã gửi trả lời đến GM"));
        Field maps = GameServer.class.getDeclaredField("maps");
        maps.setAccessible(true);
        assertTrue(((Maps)maps.get(server)).feedback.contains("Hero1 -> GM [7, 9] Cam on"));
    }

    /** Fights the wolves (fire on a standing one, else `*`) until one falls and its bag is offered. */
    private static SaveData killAWolf() throws InterruptedException {
        final GameData data = GameData.getInstance();
        for (int i = 0; i < 60 && data.propList == null; i++) {
            boolean wolf = data.scheduleByte == 3 && data.networkClient != null && data.networkClient.alive;
            press(wolf ? GameCanvas.getInstance().keyFire : '*');
            Thread.sleep(300);
        }
        await("the roll list", () -> GameCanvas.getInstance().layer7 != null && TradeWindow.getInstance().type == -3);
        return (SaveData)data.propList.elementAt(0);
    }

    /** The roll's options (fire, unless the release of the key that felled the wolf opened them), the one by its digit. */
    private static void answer(char digit) throws InterruptedException {
        Thread.sleep(300);
        if (GameCanvas.getInstance().layer5 == null) {
            Program.fire();
        }
        await("its options", () -> GameCanvas.getInstance().layer5 != null);
        press(digit);
        await("the list closed", () -> GameData.getInstance().propList == null);
    }

    @Test
    public void aTeamRollsForAWolfsBag() throws Exception {
        OnTheMap.enter();
        // Main menu, "Xã giao" (4), "Đội" (3), its options, "Mời tổ đội" (1): the Guide joins.
        press(GameCanvas.getInstance().keySoftRight);
        press('4');
        press('3');
        await("the team panel", () -> GameScreen.isPlayerState(35));
        press(GameCanvas.getInstance().keySoftLeft);
        await("its options", () -> GameCanvas.getInstance().layer5 != null);
        press('1');
        OnTheMap.form("Guide");
        await("the Guide in the team", () -> OnTheMap.member("Guide") != null);
        OnTheMap.closeScreens();
        final int potions = OnTheMap.carried("Bình máu").size();

        // A wolf falls: its bag is offered, the time left counts down; "Dao Xúc xắc" takes it.
        SaveData offer = killAWolf();
        final int left = offer.pawnCount;
        await("counting down", () -> offer.pawnCount < left);
        answer('1');
        await("in the bag", () -> OnTheMap.carried("Bình máu").size() == potions + 1);

        // "Thả Vứt bỏ" leaves it; a roll left alone lapses in its time, and no one gets it.
        killAWolf();
        answer('2');
        killAWolf();
        Thread.sleep(300);
        if (GameCanvas.getInstance().layer5 != null) {
            press(GameCanvas.getInstance().keySoftRight);
        }
        for (int i = 0; i < 300 && GameData.getInstance().propList != null; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(Social.ROLL_TIME / 10);
        assertEquals(potions + 1, OnTheMap.carried("Bình máu").size());
    }
}
