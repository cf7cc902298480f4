package stub;

import static lib.Program.fire;
import static lib.Program.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static stub.OnTheMap.await;
import static stub.OnTheMap.form;

import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Test;

import data.CatalogEntry;
import data.Hero;
import data.SaveData;
import data.ScriptData;
import game.ui2.ComposeForm;
import game.ui2.DialogView;
import game.ui2.GameScreen;
import game.ui2.MenuScreen;
import game.ui2.TradeWindow;
import game3.GameCanvas;
import game3.GameData;
import net.PacketSender;
import net.ServerConnection;
import text.TextSegment;

/**
 * Issue 41 and the bind-on-equip warning of issue 47, by the keys a user presses: the letter
 * form's back to the elder, an item letter after a sò letter, an item's binding line in its
 * details, wearing a sword that binds when worn; and a packet built while the keep-alive goes out.
 */
public class PostAndItemDetailsJobsTest {

    @After
    public void closeScreens() throws InterruptedException {
        OnTheMap.closeScreens();
        if (GameData.getInstance().scheduleIndex >= 0) {
            press(GameCanvas.getInstance().keySoftRight);
            await("no target", () -> GameData.getInstance().scheduleIndex < 0);
        }
    }

    /** Down to the option of his window named, fire. */
    private static void choose(String choice) throws InterruptedException {
        String[] choices = ((ScriptData)GameData.getInstance().bulletList.lastElement()).names;
        for (int i = 0; !choice.equals(choices[i]); i++) {
            press(GameCanvas.getInstance().keyDown);
        }
        fire();
    }

    /** A command of the letter form, as its menu gives it. */
    private static void command(String name) throws Exception {
        Field field = ComposeForm.class.getDeclaredField(name);
        field.setAccessible(true);
        ComposeForm.getInstance().commandAction((Command)field.get(ComposeForm.getInstance()), ComposeForm.getInstance());
    }

    /** "Gửi thư", then the form's "Gửi V.Phẩm": the post's bags, the potions first. */
    private static void openThePost() throws Exception {
        SocialPanelJobsTest.eldersChoice("Gửi thư");
        await("the letter form", () -> ComposeForm.getInstance().isShown() && ComposeForm.getInstance().screenMode == -42);
        command("sendItemCommand");
        await("the potions", () -> GameScreen.isPlayerState(31) && GameData.getInstance().eventTable != null
                && "Đính kèm".equals(((ScriptData)GameData.getInstance().bulletList.lastElement()).names[0]));
    }

    /** Back from the post's bags to the letter form, and its "Trở về": the elder's window again. */
    private static void backToTheElder() throws Exception {
        openThePost();
        press(GameCanvas.getInstance().keySoftRight);
        await("the letter form again", () -> ComposeForm.getInstance().isShown() && ComposeForm.getInstance().screenMode == -42);
        command("backCommand");
        await("his window again", () -> GameScreen.isPlayerState(1) && GameData.getInstance().isNight
                && GameData.getInstance().bulletList != null
                && ((ScriptData)GameData.getInstance().bulletList.lastElement()).type == 11);
    }

    private static boolean hasTheQuest() {
        Vector quests = GameData.getInstance().effectList;
        for (int i = 0; quests != null && i < quests.size(); i++) {
            if (((CatalogEntry)quests.elementAt(i)).number == 1) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void afterTheLetterFormsBackTheEldersOptionsAnswer() throws Exception {
        OnTheMap.enter();
        backToTheElder();
        choose("Tạm biệt");
        await("his window closed", () -> GameCanvas.getInstance().layer3 == null);
        press(GameCanvas.getInstance().keySoftRight);
        await("the elder let go", () -> GameData.getInstance().scheduleIndex < 0);

        // Again, and his quest (given up first if the hero has it): it is taken.
        if (hasTheQuest()) {
            PacketSender.sendByteInt3841((byte)3, 1);
            await("quest given up", () -> !hasTheQuest());
        }
        backToTheElder();
        choose("Nhận nhiệm vụ: Diệt sói");
        await("quest taken", PostAndItemDetailsJobsTest::hasTheQuest);
    }

    /** The text fields of the letter form, by their labels. */
    private static String field(String label) {
        for (int i = 0; i < ComposeForm.getInstance().size(); i++) {
            if (ComposeForm.getInstance().get(i) instanceof TextField
                    && ComposeForm.getInstance().get(i).getLabel().startsWith(label)) {
                return ((TextField)ComposeForm.getInstance().get(i)).getString();
            }
        }
        return null;
    }

    @Test
    public void anItemLetterAfterASòLetterCarriesOneItem() throws Exception {
        GameServer server = OnTheMap.enter();
        // A sò letter of more than the purse: refused.
        openThePost();
        for (int i = 0; i < 3; i++) {
            press(GameCanvas.getInstance().keyRight);
            Thread.sleep(300);
        }
        await("the count", () -> MenuScreen.getInstance().popup != null);
        for (char digit : "99999".toCharArray()) {
            press(digit);
        }
        fire();
        await("the sò attached", () -> ComposeForm.getInstance().isShown() && ComposeForm.getInstance().screenMode == -102);
        form("Guide", "Sò", "Tặng bạn");
        await("refused", () -> OnTheMap.shown("Không đủ sò"));
        OnTheMap.closeScreens();

        // A potion, Down to it, fire, "Đính kèm": one potion, not the sò's count.
        final Goods.Item potions = server.goods.item(server.find("Hero1"), 0);
        final int count = potions.count;
        openThePost();
        press(GameCanvas.getInstance().keyDown);
        fire();
        await("options", () -> GameCanvas.getInstance().layer5 != null);
        press('1');
        await("the potion attached", () -> ComposeForm.getInstance().isShown() && ComposeForm.getInstance().screenMode == -102);
        assertEquals("Bình máu1件", field("Đính kèm"));
        form("Guide", "Quà", "Tặng bạn");
        await("one potion gone", () -> potions.count == count - 1);
        Thread.sleep(500);
        assertEquals(count - 1, potions.count);
    }

    /** The slot of the bag's unbound item of that name, or null. */
    private static Integer slotOf(Hashtable bag, String name) {
        for (Enumeration keys = bag != null ? bag.keys() : null; keys != null && keys.hasMoreElements(); ) {
            Integer key = (Integer)keys.nextElement();
            SaveData item = (SaveData)bag.get(key);
            if (name.equals(item.stringB) && item.rank == 0) {
                return key;
            }
        }
        return null;
    }

    /**
     * The elder's shop: a potion sold for the sò, then up to the goods, Right to their "Trang bị"
     * tab, its second goods, the iron sword: "Mua", yes.
     */
    private static void buyTheIronSword() throws Exception {
        final int purse = Hero.sessionTick;
        SocialPanelJobsTest.eldersChoice("Mua bán");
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
        await("sold", () -> Hero.sessionTick == purse + Goods.SELL_PRICE && GameData.getInstance().bulletList.lastElement() != shop);
        await("the shop again", () -> GameScreen.isPlayerState(-39) && GameData.getInstance().animator != null);
        for (int i = 0; i < 4; i++) {
            press(GameCanvas.getInstance().keyUp);
        }
        press(GameCanvas.getInstance().keyRight);
        press(GameCanvas.getInstance().keyDown);
        press(GameCanvas.getInstance().keyRight);
        fire();
        press('1');
        await("asked to confirm", () -> GameCanvas.getInstance().layer7 != null);
        fire();
        await("bought", () -> Hero.sessionTick == purse);
        OnTheMap.closeScreens();
    }

    /** Right soft key, "Túi" (3): the equipment bag; Down into its grid, Right to the iron sword, fire. */
    private static void theIronSwordsOptions() throws Exception {
        press(GameCanvas.getInstance().keySoftRight);
        await("the elder let go", () -> GameData.getInstance().scheduleIndex < 0);
        press(GameCanvas.getInstance().keySoftRight);
        press('3');
        await("the bag", () -> GameScreen.isPlayerState(10) && slotOf(GameData.getInstance().eventTable, "Kiếm sắt") != null);
        final int slot = slotOf(GameData.getInstance().eventTable, "Kiếm sắt");
        press(GameCanvas.getInstance().keyDown);
        for (int i = 0; i < 8 && GameData.getInstance().animator.getSelectedItemIndex() != slot; i++) {
            press(GameCanvas.getInstance().keyRight);
        }
        fire();
        await("options", () -> GameCanvas.getInstance().layer5 != null);
    }

    /** The lines "Xem thuộc tính" builds, each with its text. */
    static String detailLines() {
        StringBuilder lines = new StringBuilder();
        for (Vector group : GameScreen.getInstance().groups) {
            for (Object segment : group) {
                assertNotNull("a line with no text", ((TextSegment)segment).text);
                lines.append(((TextSegment)segment).text).append('\n');
            }
        }
        return lines.toString();
    }

    @Test
    public void itemDetailsShowTheItemsOwnBindingLine() throws Exception {
        OnTheMap.enter();
        buyTheIronSword();
        theIronSwordsOptions();
        press('1');
        await("its details", () -> DialogView.getInstance() != null && GameScreen.getInstance().groups != null);
        assertTrue(detailLines().contains("\nTrang bị xong khóa(Chưa khóa)\n"));
        press(GameCanvas.getInstance().keySoftRight);
        await("its details closed", () -> DialogView.getInstance() == null);
    }

    @Test
    public void aSwordThatBindsWhenWornAsksFirstAndIsBoundAfter() throws Exception {
        OnTheMap.enter();
        buyTheIronSword();
        theIronSwordsOptions();
        press('2');
        await("asked first", () -> GameCanvas.getInstance().layer7 != null && TradeWindow.getInstance().action == 127);
        press(GameCanvas.getInstance().keySoftLeft);
        await("worn and bound", () -> GameData.getInstance().playerStats.get(new Integer(4)) != null
                && "Kiếm sắt".equals(((SaveData)GameData.getInstance().playerStats.get(new Integer(4))).stringB)
                && ((SaveData)GameData.getInstance().playerStats.get(new Integer(4))).rank == 1);
    }

    @Test
    public void aPacketBuiltWhileTheKeepAliveGoesOutArrivesWhole() throws Exception {
        OnTheMap.enter();
        OnTheMap.talkToTheElder();
        await("his options", () -> GameData.getInstance().isNight);
        // His "Tạm biệt" as the game's thread builds it, half written when the writer's
        // keep-alive falls due and goes out, then finished and sent: his window closes.
        final ServerConnection connection = ServerConnection.getInstance();
        DataOutputStream out = ServerConnection.beginPacket((short)11521);
        out.writeInt(Quests.ELDER);
        out.writeByte(Quests.TALK);
        connection.packetCount = connection.timeoutMillis;
        await("the keep-alive sent", () -> connection.packetCount < connection.timeoutMillis);
        out.writeInt(Quests.BYE);
        out.writeByte(4);
        connection.flushIfActive();
        await("his window closed", () -> GameCanvas.getInstance().layer3 == null);
    }
}
