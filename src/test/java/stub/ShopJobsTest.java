package stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static lib.Program.press;
import static stub.OnTheMap.await;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import javak.microedition.lcdui.Kalvaz;

import app.ui.ItemGrid;
import app.ui.UiText;
import data.Hero;
import data.SaveData;
import data.ScriptData;
import game.ui2.ComposeForm;
import game.ui2.DialogView;
import game.ui2.GameScreen;
import game.ui2.MenuPanel;
import game.ui2.MenuScreen;
import game.ui2.PuzzleBoard;
import game.ui2.TradeWindow;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import net.PacketSender;
import text.TextSegment;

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
        OnTheMap.talkToTheElder();
        await("his first window", () -> GameData.getInstance().bulletList.size() == 1);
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

    /**
     * The elder's "Mua bán", then his words on his goods and their one option: the shop; Down to
     * the bag's tabs.
     */
    static void openTheEldersShop() throws InterruptedException {
        talkToTheElder();
        choose("Mua bán");
        await("the elder's words on his goods", () -> GameData.getInstance().bulletList.size() == 2);
        await("options ready", () -> GameData.getInstance().isNight);
        choose("Xem hàng");
        await("the shop", () -> GameScreen.isPlayerState(-39) && GameData.getInstance().animator != null);
        for (int i = 0; i < 8 && !MenuScreen.getInstance().cursor.active; i++) {
            press(GameCanvas.getInstance().keyDown);
        }
    }

    @Test
    public void shopRefusesWithTooLittleMoneyAndClosesCleanly() throws Exception {
        OnTheMap.enter();
        openTheEldersShop();
        // Up from the bag's tabs to the goods: the potion; fire, "Mua", yes. The hero has no sò:
        // the world shows the refusal.
        press(GameCanvas.getInstance().keyUp);
        assertEquals(2, GameConfig.flagByte);
        Program.fire();
        Program.fire();
        await("asked to confirm", () -> GameCanvas.getInstance().layer7 != null);
        Program.fire();
        await("refused", () -> OnTheMap.shown("Không đủ sò"));

        // "Quay lại" leaves the shop for the elder's first window; once more, for the map.
        press(GameCanvas.getInstance().keySoftRight);
        await("the elder's first window", () -> GameScreen.isPlayerState(1)
                && GameData.getInstance().bulletList.size() == 1);
        press(GameCanvas.getInstance().keySoftRight);
        await("back on the map", () -> GameCanvas.getInstance().layer3 == null);
        // On the map, the right soft key lets the elder go.
        press(GameCanvas.getInstance().keySoftRight);
        await("the elder let go", () -> GameData.getInstance().scheduleIndex < 0);
    }

    @Test
    public void shopArrowsAnswerAfterAnEquipmentsDetailsWhenReopened() throws Exception {
        OnTheMap.enter();
        openTheEldersShop();
        // Up to the goods and their tabs, Right to "Trang bị", Down and Right to Kiếm sắt; fire,
        // "Xem thuộc tính" (2): its details; "Quay lại" to the shop, and once more to the elder.
        press(GameCanvas.getInstance().keyUp);
        press(GameCanvas.getInstance().keyUp);
        press(GameCanvas.getInstance().keyRight);
        press(GameCanvas.getInstance().keyDown);
        press(GameCanvas.getInstance().keyRight);
        Program.fire();
        press('2');
        await("its details", () -> DialogView.getInstance() != null);
        press(GameCanvas.getInstance().keySoftRight);
        await("the shop again", () -> DialogView.getInstance() == null && GameScreen.isPlayerState(-39));
        press(GameCanvas.getInstance().keySoftRight);
        await("the elder's first window", () -> GameScreen.isPlayerState(1) && GameData.getInstance().bulletList != null
                && GameData.getInstance().bulletList.size() == 1 && GameData.getInstance().isNight);

        // Fire on "Mua bán", still chosen, then "Xem hàng": the shop again, on its first goods tab.
        // Down and Up come back to the potion, whose tooltip shows; fire offers it.
        Program.fire();
        await("the elder's words on his goods", () -> GameData.getInstance().bulletList.size() == 2
                && GameData.getInstance().isNight);
        choose("Xem hàng");
        await("the shop", () -> GameScreen.isPlayerState(-39) && GameData.getInstance().animator != null);
        press(GameCanvas.getInstance().keyDown);
        press(GameCanvas.getInstance().keyUp);
        assertTrue(GameData.renderer.shown);
        Program.fire();
        await("its options", () -> GameCanvas.getInstance().layer5 != null);
    }

    /** The text of the yes/no window on top. */
    static String confirmText() throws ReflectiveOperationException {
        Field field = TradeWindow.class.getDeclaredField("popup");
        field.setAccessible(true);
        StringBuffer text = new StringBuffer();
        String[] lines = ((MenuPanel)field.get(TradeWindow.getInstance())).lines;
        for (int i = 0; i < lines.length; i++) {
            text.append(lines[i]);
        }
        return text.toString();
    }

    static boolean bagHolds(String name, int count) {
        for (Goods.Item item : OnTheMap.carried(name)) {
            if (item.count == count) {
                return true;
            }
        }
        return false;
    }

    /** Right soft key, "Shop KNB" (5), its first entry (1): the mall; down into its wares. */
    private static void openTheMall() throws InterruptedException {
        press(GameCanvas.getInstance().keySoftRight);
        press('5');
        press('1');
        await("the mall", () -> GameScreen.isPlayerState(-11) && GameData.getInstance().animator != null);
        press(GameCanvas.getInstance().keyDown);
    }

    @Test
    public void mallListsAndBuysOneAndMany() throws Exception {
        OnTheMap.enter();
        await("mall data", () -> GameData.getInstance().itemTable != null);
        final int points = GameConfig.knbBalance;
        openTheMall();

        // Fire, "Mua 1 cái": the confirm names the ware and its price; yes buys it.
        Program.fire();
        await("its options", () -> GameCanvas.getInstance().layer5 != null);
        Program.fire();
        await("asked to confirm", () -> GameCanvas.getInstance().layer7 != null);
        assertEquals("Bạn thật sự muốn dùng 10 KNB để mua 1 cái Bình máu lớn không？", confirmText());
        Program.fire();
        await("bought one", () -> GameConfig.knbBalance == points - 10 && bagHolds("Bình máu lớn", 1));

        // The mall stays: fire, down to "Mua nhiều", fire, 3, fire: three for 30.
        Program.fire();
        await("its options", () -> GameCanvas.getInstance().layer5 != null);
        press(GameCanvas.getInstance().keyDown);
        Program.fire();
        press('3');
        Program.fire();
        await("asked to confirm", () -> GameCanvas.getInstance().layer7 != null);
        assertEquals("Bạn thật sự muốn dùng 30 KNB để mua 3 cái Bình máu lớn không？", confirmText());
        Program.fire();
        await("bought three", () -> GameConfig.knbBalance == points - 40 && bagHolds("Bình máu lớn", 3));
    }

    /**
     * A purchase in the mall, then "Shop KNB"'s "Nạp thẻ": "Nạp xu", "Nạp thẻ cá nhân", the card
     * method, its 20k option, the account's record, the card form and its confirm: the card is
     * refused and the points stay. "Nạp tiền" (left soft key, 1): the two histories, the second
     * with the purchase.
     */
    @Test
    public void topUpRefusesACardAndShowsTheHistories() throws Exception {
        GameServer server = OnTheMap.enter();
        await("mall data", () -> GameData.getInstance().itemTable != null);
        final int points = GameConfig.knbBalance - 10;
        openTheMall();
        Program.fire();
        await("its options", () -> GameCanvas.getInstance().layer5 != null);
        Program.fire();
        await("asked to confirm", () -> GameCanvas.getInstance().layer7 != null);
        Program.fire();
        await("bought", () -> GameConfig.knbBalance == points);
        GameCanvas canvas = GameCanvas.getInstance();
        press(canvas.keySoftRight);
        await("Shop KNB", () -> GameScreen.isActive(-16));
        press('2');
        await("Nạp xu", () -> GameScreen.isActive(-18));
        press('1');
        await("the methods", () -> GameScreen.isActive(-19));
        assertEquals("Thẻ cào", String.join(",", UiText.phoneTopupMenu));
        press('1');
        await("the card's options", () -> canvas.layer3 != null && GameScreen.isPlayerState(-16));
        assertEquals(2, GameData.getInstance().blockedUsers.size());
        press(canvas.keyDown);
        press(canvas.keySoftLeft);
        await("the account's record", () -> GameScreen.isPlayerState(-18));
        assertEquals(String.valueOf(points), GameData.getInstance().inputOptions[2]);
        press(canvas.keySoftLeft);
        OnTheMap.form("12345678", "Abc987");
        await("the card's confirm", () -> GameScreen.isPlayerState(-20));
        press(canvas.keySoftLeft);
        await("refused", () -> OnTheMap.shown("Thẻ không hợp lệ, nạp thất bại"));
        assertEquals(points, server.goods.kit(server.find("Hero1")).points);
        assertEquals(points, GameConfig.knbBalance);
        press(canvas.keySoftLeft);
        await("back on the map", () -> canvas.layer3 == null);

        press(canvas.keySoftLeft);
        press('1');
        await("Nạp xu", () -> GameScreen.isActive(-18));
        press('3');
        await("the top-ups", () -> GameScreen.isPlayerState(-26));
        assertEquals("Chưa có giao dịch nào", GameData.getInstance().pendingText);
        press(canvas.keySoftRight);
        await("Nạp xu", () -> GameScreen.isActive(-18));
        press('4');
        await("the purchases", () -> GameScreen.isPlayerState(-26)
                && GameData.getInstance().pendingText.contains("Bình máu lớn x1: 10 KNB"));
    }

    /** Picks a command of the compose form, as its soft-key menu does. */
    private static void command(String name) throws ReflectiveOperationException {
        Field field = ComposeForm.class.getDeclaredField(name);
        field.setAccessible(true);
        ComposeForm form = ComposeForm.getInstance();
        form.commandAction((Command)field.get(form), form);
    }

    @Test
    public void emoticonIsPickedAndShowsInTheHistory() throws Exception {
        OnTheMap.enter();
        // Left soft key, "Chat" (5): the compose form; its "Thêm icon": the picker over the map.
        press(GameCanvas.getInstance().keySoftLeft);
        press('5');
        await("the compose form", () -> ComposeForm.getInstance() != null && ComposeForm.getInstance().size() > 0);
        command("friendCommand");
        await("the picker", () -> GameCanvas.getInstance().layer11 instanceof PuzzleBoard);
        // The device hands the release of the key that picked the command to the canvas now
        // shown: it was not pressed there, so the picker stays.
        Method release = Kalvaz.class.getDeclaredMethod("keyReleased", int.class);
        release.setAccessible(true);
        release.invoke(GameCanvas.getInstance(), GameCanvas.getInstance().keyFire);
        Thread.sleep(500);
        assertTrue(GameCanvas.getInstance().layer11 instanceof PuzzleBoard);
        Graphics screen = Image.createImage(240, 320).getGraphics();
        PuzzleBoard.getInstance().paint(screen);

        // Right, down, fire: the sixth emoticon (#C15) goes into the text; "Xác nhận" sends it.
        press(GameCanvas.getInstance().keyRight);
        press(GameCanvas.getInstance().keyDown);
        Program.fire();
        await("back in the form", () -> "#C15".equals(ComposeForm.getInstance().contentText));
        command("okCommand");

        // `0`: the history, whose row holds the emoticon after the sender's name.
        press('0');
        await("the history", () -> GameScreen.isPlayerState(42));
        await("the line", () -> GameData.getInstance().enemyList != null && holdsEmoticon(
                (Vector)GameData.getInstance().enemyList.lastElement(), 5));
        MenuScreen.getInstance().paint(screen);
    }

    private static boolean holdsEmoticon(Vector row, int frame) {
        for (int i = 0; i < row.size(); i++) {
            TextSegment segment = (TextSegment)row.elementAt(i);
            if (segment.kind == 2 && segment.offset == frame) {
                return true;
            }
        }
        return false;
    }

    /** Fire on the bag item under the cursor, "V.P trên kệ" (2), a total price, fire. */
    private static void shelve(char price) throws InterruptedException {
        Program.fire();
        press('2');
        press(price);
        Program.fire();
    }

    @Test
    public void twoItemsGoOnSaleInTheStall() throws Exception {
        GameServer server = OnTheMap.enter();
        // Right soft key, "Nhân vật" (1), "Bày bán" (3): the stall, the equipment bag beside it.
        press(GameCanvas.getInstance().keySoftRight);
        press('1');
        press('3');
        await("the stall", () -> GameScreen.isPlayerState(-35) && GameData.getInstance().eventTable != null
                && GameData.getInstance().eventTable.size() == 3);
        // The first two bag items go up, at 5 and 7.
        shelve('5');
        await("one on the stall", () -> GameData.getInstance().questTable != null
                && GameData.getInstance().questTable.size() == 1);
        press(GameCanvas.getInstance().keyRight);
        shelve('7');
        await("two on the stall", () -> GameData.getInstance().questTable.size() == 2);
        // Up to the shelved items, fire, "Xem thuộc tính" (1): the item's properties; back.
        for (int i = 0; i < 3; i++) {
            press(GameCanvas.getInstance().keyUp);
        }
        Program.fire();
        press('1');
        await("its properties", () -> DialogView.getInstance() != null);
        SaveData shelved = (SaveData)GameData.getInstance().questTable.get(new Integer(MenuScreen.getInstance().currentEntry.getSelectedItemIndex()));
        assertEquals(shelved.description, String.join("", OnTheMap.dialogLines()));
        press(GameCanvas.getInstance().keySoftRight);
        await("the stall again", () -> DialogView.getInstance() == null && GameScreen.isPlayerState(-35));
        // Down to the emptied bag cell, fire, "Mở cửa hàng" (1): the stall opens under the
        // hero's default name.
        for (int i = 0; i < 3; i++) {
            press(GameCanvas.getInstance().keyDown);
        }
        Program.fire();
        press('1');
        await("open", () -> "Hero1 Cửa Hàng".equals(Hero.instance.stallName));
        // Both are on sale: the stall as the stand-in lists it holds the two.
        PacketSender.sendShopByte((byte)1);
        await("both on sale", () -> GameData.getInstance().questTable != null
                && GameData.getInstance().questTable.size() == 2);
        OnTheMap.closeScreens();
        // On the map the left soft key asks to close it; "Quay lại" keeps it open, "Đồng ý"
        // closes it.
        press(GameCanvas.getInstance().keySoftLeft);
        await("asked to close", () -> GameCanvas.getInstance().layer7 != null);
        press(GameCanvas.getInstance().keySoftRight);
        await("still open", () -> GameCanvas.getInstance().layer7 == null && Hero.instance.stallName != null);
        press(GameCanvas.getInstance().keySoftLeft);
        await("asked to close", () -> GameCanvas.getInstance().layer7 != null);
        press(GameCanvas.getInstance().keySoftLeft);
        await("closed", () -> Hero.instance.stallName == null);
        // The Guide's stall viewed ("Mở cửa hàng", 1, in his menu) leaves both on one's own
        // shelf: "Bày bán" again shows the two there and the one left in the bag.
        OnTheMap.guidesMenu(server);
        GameData.getInstance().questTable = null;
        press('1');
        await("his stall", () -> GameScreen.isPlayerState(-72) && GameData.getInstance().questTable != null);
        leaveToTheMap();
        press(GameCanvas.getInstance().keySoftRight);
        press('1');
        press('3');
        await("one's own stall as it was", () -> GameScreen.isPlayerState(-35)
                && GameData.getInstance().questTable != null && GameData.getInstance().questTable.size() == 2
                && GameData.getInstance().eventTable != null && GameData.getInstance().eventTable.size() == 1);
    }

    @Test
    public void buysFromTheGuidesStall() throws Exception {
        GameServer server = OnTheMap.enter();
        // With no sò the purchase is refused and his potions stay on his stall.
        buyTheGuidesPotions(server);
        await("refused", () -> OnTheMap.shown("Không đủ sò"));
        assertEquals(1, GameData.getInstance().questTable.size());
        leaveToTheMap();

        // Two treasures sold to the elder's shop bring the 20 sò; the purchase then takes them.
        openTheEldersShop();
        sellTreasure(0);
        // The shop comes back on its first bag, the cursor in the grid: Up to the tabs.
        press(GameCanvas.getInstance().keyUp);
        sellTreasure(1);
        leaveToTheMap();
        buyTheGuidesPotions(server);
        await("bought", () -> bagHolds("Bình máu", 3) && Hero.sessionTick == 0);
        leaveToTheMap();
    }

    /** His menu's first entry, "Mở cửa hàng": his stall; fire on his potions, "Mua vật phẩm", yes. */
    private static void buyTheGuidesPotions(GameServer server) throws Exception {
        OnTheMap.guidesMenu(server);
        press('1');
        await("his stall", () -> GameScreen.isPlayerState(-72) && GameData.getInstance().questTable != null);
        Program.fire();
        press('1');
        await("asked to confirm", () -> GameCanvas.getInstance().layer7 != null);
        assertEquals("Bạn thật sự muốn tiêu 20 sò để mua 3 cái Bình máu không？", confirmText());
        Program.fire();
    }

    /**
     * From the bag's tabs of the elder's shop: Right twice to "Bảo vật", down into it and on to the
     * cell; fire, "Bán", yes: one sold, and the shop shown again with its new lists.
     */
    static void sellTreasure(int cell) throws InterruptedException {
        final int money = Hero.sessionTick;
        final String[] lists = GameData.getInstance().chatNames;
        press(GameCanvas.getInstance().keyRight);
        press(GameCanvas.getInstance().keyRight);
        press(GameCanvas.getInstance().keyDown);
        for (int i = 0; i < cell; i++) {
            press(GameCanvas.getInstance().keyRight);
        }
        Program.fire();
        Program.fire();
        await("asked to confirm", () -> GameCanvas.getInstance().layer7 != null);
        Program.fire();
        await("sold", () -> Hero.sessionTick == money + Goods.SELL_PRICE && GameData.getInstance().chatNames != lists
                && GameScreen.isPlayerState(-39));
    }

    /** The menus closed, the right soft key lets the target go. */
    static void leaveToTheMap() throws InterruptedException {
        OnTheMap.closeScreens();
        Thread.sleep(250);
        press(GameCanvas.getInstance().keySoftRight);
        await("no target", () -> GameData.getInstance().scheduleIndex < 0);
    }

    /** The hero's potion bag as the stand-in keeps it: the stack at a slot. */
    static Goods.Item heroPotions(GameServer server, int slot) {
        for (GameServer.Link link : server.online) {
            if (link.role != null && "Hero1".equals(link.role.name)) {
                return server.goods.item(link, slot);
            }
        }
        return null;
    }

    @Test
    public void tradesAStackOfThreeWithTheGuide() throws Exception {
        GameServer server = OnTheMap.enter();
        // His menu's "Giao dịch" (5): the trade window, the bag trades take from beside it.
        OnTheMap.guidesMenu(server);
        press('5');
        await("the trade window", () -> GameCanvas.getInstance().layer7 != null && TradeWindow.getInstance().type == 9
                && GameData.getInstance().eventTable != null && !GameData.getInstance().eventTable.isEmpty());
        // The trade bag's grid has as many cells as the answer gives, whatever bag was opened before.
        Field cells = ItemGrid.class.getDeclaredField("itemCount");
        cells.setAccessible(true);
        assertEquals(24, cells.get(GameData.getInstance().animator));
        final Goods.Item potions = heroPotions(server, 0);
        final int count = potions.count;
        assertTrue(count > 3);

        // Fire on the potions, "Thêm vật phẩm" (2), 3, fire: three of the stack are offered.
        Program.fire();
        press('2');
        press('3');
        Program.fire();
        await("offered", () -> GameData.getInstance().sessionTable != null
                && ((SaveData)GameData.getInstance().sessionTable.elements().nextElement()).mapKey2 == 3);
        // Fire, "Khóa" (3): the Guide offers his and locks too; fire, "Xác nhận" (1): done.
        Program.fire();
        press('3');
        await("his offer, locked", () -> TradeWindow.getInstance().partnerConfirmed);
        Program.fire();
        press('1');
        await("his stone in the bag", () -> OnTheMap.bagHolds("Ngọc bích"));
        assertEquals(count - 3, potions.count);

        // The trade's bag goes with the trade: the elder's "Tạm biệt" lets him go at once.
        leaveToTheMap();
        talkToTheElder();
        choose("Tạm biệt");
        await("the elder's window closed", () -> GameCanvas.getInstance().layer3 == null);
        // Traded again and cancelled ("Quay lại"): the elder's "Mua bán" answers.
        leaveToTheMap();
        OnTheMap.guidesMenu(server);
        press('5');
        await("the trade window", () -> GameCanvas.getInstance().layer7 != null && TradeWindow.getInstance().type == 9);
        press(GameCanvas.getInstance().keySoftRight);
        await("cancelled", () -> GameCanvas.getInstance().layer7 == null);
        leaveToTheMap();
        talkToTheElder();
        choose("Mua bán");
        await("the elder's words on his goods", () -> GameData.getInstance().bulletList.size() == 2);
    }
}
