package stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static lib.Program.press;
import static stub.OnTheMap.await;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import app.ui.ItemGrid;
import app.ui.UiText;
import data.DuelEntry;
import data.Hero;
import data.SaveData;
import game.ui2.AccountScreen;
import game.ui2.ActionMenu;
import game.ui2.DialogView;
import game.ui2.GameScreen;
import game.ui2.MenuScreen;
import game.ui2.OptionMenu;
import game.ui2.TradeWindow;
import game3.GameCanvas;
import game3.GameData;
import game3.ScreenManager;
import text.AccountStore;

import org.junit.After;
import org.junit.Test;

/**
 * The duel, the events, the settings and the key bindings, pressed on the canvas from the map of
 * the server stand-in.
 */
public class SettingsJobsTest {

    @After
    public void closeScreens() {
        OnTheMap.closeScreens();
    }

    /** The right soft key in the world opens the main menu. */
    private static void openMainMenu() throws InterruptedException {
        press(GameCanvas.getInstance().keySoftRight);
        await("main menu", () -> GameCanvas.getInstance().layer4 != null && ActionMenu.getInstance().menuType == 0);
    }

    private static boolean holds(Hashtable bag, String name) {
        for (Enumeration items = bag.elements(); items.hasMoreElements(); ) {
            if (name.equals(((SaveData)items.nextElement()).stringB)) {
                return true;
            }
        }
        return false;
    }

    private static String dialogText() throws Exception {
        Field lines = DialogView.class.getDeclaredField("wrappedLines");
        lines.setAccessible(true);
        DialogView dialog = DialogView.getInstance();
        String[] text = dialog == null ? null : (String[])lines.get(dialog);
        return text == null ? "" : String.join("", text);
    }

    private static int duelTarget() {
        try {
            Field target = GameScreen.class.getDeclaredField("duelTargetId");
            target.setAccessible(true);
            return target.getInt(GameScreen.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void duelsTheGuideAndTakesHisReturnMatch() throws Exception {
        GameServer server = OnTheMap.enter();
        final int guideId = server.guide.role.id;
        await("the guide on the map", () -> GameData.getInstance().menuCache.get(new Integer(guideId)) != null);
        final DuelEntry guide = (DuelEntry)GameData.getInstance().menuCache.get(new Integer(guideId));
        GameCanvas canvas = GameCanvas.getInstance();
        // '*' picks the next target until it is the guide; fire opens his menu.
        for (int i = 0; i < 5 && GameData.getInstance().networkClient != guide; i++) {
            press('*');
        }
        assertEquals(guide, GameData.getInstance().networkClient);
        press(canvas.keyFire);
        await("the player menu", () -> canvas.layer5 != null);
        Field items = OptionMenu.class.getDeclaredField("items");
        items.setAccessible(true);
        String[] entries = (String[])items.get(OptionMenu.getInstance());
        int duel = 0;
        while (!entries[duel].endsWith(".Quyết đấu")) {
            duel++;
        }
        press((char)('1' + duel));
        await("the duel begins", () -> duelTarget() == guideId && guide.alive);
        await("the duel ends", () -> duelTarget() == -1 && !guide.alive);

        // The guide asks for a return match; "Đồng ý" takes it.
        await("his challenge", () -> canvas.layer7 != null && TradeWindow.getInstance().action == 13);
        press(canvas.keySoftLeft);
        await("the return match", () -> duelTarget() == guideId);
        // The right soft key lets go of the guide.
        press(canvas.keySoftRight);
        await("no target", () -> GameData.getInstance().networkClient != guide);
        // While it lasts, "Thoát" (0), "Đổi nhân vật" (1) is refused: the hero stays on the map.
        openMainMenu();
        press('0');
        press('1');
        await("refused", () -> OnTheMap.toastShown("Trạng thái chiến đấu không thể rời khỏi trò chơi"));
        assertTrue(canvas.layer1 instanceof GameScreen && canvas.layer7 == null);
        await("and its end", () -> duelTarget() == -1);
    }

    @Test
    public void eventsListShowsAndARewardIsTaken() throws Exception {
        OnTheMap.enter();
        GameCanvas canvas = GameCanvas.getInstance();
        openMainMenu();
        press('#');
        await("the event list", () -> canvas.layer7 != null && TradeWindow.getInstance().action == -53);
        Vector events = GameData.getInstance().rewardEntries;
        assertEquals(GameServer.EVENTS.length, events.size());
        // The second event, "Xem xét": its text, and its reward taken.
        press(canvas.keyDown);
        press(canvas.keyFire);
        await("the event told", () -> {
            try {
                return canvas.layer3 != null && dialogText().indexOf("Đã nhận: Bao lì xì") != -1;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        press(canvas.keySoftRight);
        assertEquals(null, DialogView.getInstance());
        OnTheMap.closeScreens();

        // "Túi", three tabs right: the potion bag holds the reward.
        openMainMenu();
        press('3');
        await("the bag", () -> GameScreen.isPlayerState(10));
        press(canvas.keyRight);
        press(canvas.keyRight);
        press(canvas.keyRight);
        await("the reward in the potion bag", () -> GameScreen.isPlayerState(38) && GameData.getInstance().eventTable != null
                && holds(GameData.getInstance().eventTable, "Bao lì xì"));
    }

    @Test
    public void settingsAreSavedAndTheStartReadsThemBack() throws Exception {
        OnTheMap.enter();
        openMainMenu();
        press('*');
        await("settings menu", () -> ActionMenu.getInstance().menuType == 60);
        press('2');
        await("system settings", () -> GameCanvas.getInstance().layer3 != null && MenuScreen.getInstance().getPanelType() == 60);
        GameCanvas canvas = GameCanvas.getInstance();
        // "Hiển thị" to "Đẹp", then two rows down "Hiện tên người chơi" to "Đẳng cấp"; "Đồng ý".
        press(canvas.keyRight);
        press(canvas.keyDown);
        press(canvas.keyDown);
        press(canvas.keyRight);
        press(canvas.keySoftLeft);
        await("saved and closed", () -> GameCanvas.getInstance().layer3 == null);
        assertEquals(1, AccountStore.levelA);
        assertEquals(1, AccountStore.levelB);
        assertTrue("the other toggles stay", AccountStore.optionA && AccountStore.optionB && !AccountStore.optionC);

        // What the login screen reads at the start.
        AccountStore.levelA = AccountStore.levelB = 0;
        AccountStore.load();
        assertEquals(1, AccountStore.levelA);
        assertEquals(1, AccountStore.levelB);
        AccountStore.levelA = AccountStore.levelB = 0;
        AccountStore.save();
    }

    @Test
    public void aHotkeyIsSetAndKeptForTheNextLogin() throws Exception {
        OnTheMap.enter();
        final GameCanvas canvas = GameCanvas.getInstance();
        assertEquals("key 1's slot is empty", 0, GameData.getInstance().scoreTable[0][4]);
        // "Thiết lập", "Phím tắt": down into the grid of the first tab, and key 1 takes its entry.
        openMainMenu();
        press('*');
        press('1');
        await("the key table", () -> canvas.layer3 != null && MenuScreen.getInstance().getPanelType() == -81);
        press(canvas.keyDown);
        press('1');
        await("key 1 set", () -> GameData.getInstance().scoreTable[0][4] == 2);
        final int id = GameData.getInstance().scoreTable[0][0];
        OnTheMap.closeScreens();

        // "Thoát", "Đổi nhân vật", the same character again: the hotbar it gets has key 1 set.
        final int[][] before = GameData.getInstance().scoreTable;
        openMainMenu();
        press('0');
        press('1');
        await("character select", () -> canvas.layer1 instanceof AccountScreen && ((AccountScreen)canvas.layer1).state == 10);
        press(canvas.keyFire);
        await("on the map with a new hotbar", () -> canvas.layer1 instanceof GameScreen && canvas.layer6 == null
                && GameData.getInstance().scoreTable != before);
        assertEquals(2, GameData.getInstance().scoreTable[0][4]);
        assertEquals(id, GameData.getInstance().scoreTable[0][0]);
    }

    /** The key table's grid. */
    private static ItemGrid keyGrid() throws ReflectiveOperationException {
        Field grid = MenuScreen.class.getDeclaredField("cooldownTimer");
        grid.setAccessible(true);
        return (ItemGrid)grid.get(MenuScreen.getInstance());
    }

    @Test
    public void theKeyTableSetsHotkeysFromTheFightAndHonourTabs() throws Exception {
        OnTheMap.enter();
        final GameCanvas canvas = GameCanvas.getInstance();
        openMainMenu();
        press('*');
        press('1');
        await("the key table", () -> canvas.layer3 != null && MenuScreen.getInstance().getPanelType() == -81);
        // Right: "Chiến đấu", its list asked for. Down into it; key 3 on an empty cell sets
        // nothing, key 1 on the second entry sets it.
        press(canvas.keyRight);
        await("the fight list", () -> MenuScreen.selectedListMode == 1 && GameData.getInstance().eventTable != null
                && holds(GameData.getInstance().eventTable, "Ngọc trai"));
        press(canvas.keyDown);
        press(canvas.keyRight);
        press(canvas.keyRight);
        press('3');
        assertEquals(0, GameData.getInstance().scoreTable[2][4]);
        press(canvas.keyLeft);
        assertEquals(1, keyGrid().getSelectedItemIndex());
        press('1');
        await("key 1 set", () -> GameData.getInstance().scoreTable[0][4] == 3);
        // Left: "Túi vàng", key 5. Each key holds its item's id, which the world's key sends.
        press(canvas.keyLeft);
        press('5');
        await("key 5 set", () -> GameData.getInstance().scoreTable[4][4] == 3
                && GameData.getInstance().scoreTable[4][0] == 301);
        assertEquals(302, GameData.getInstance().scoreTable[0][0]);
        // The hotbar the stand-in sends back names both.
        await("both named", () -> "Ngọc trai".equals(GameData.getInstance().titleNames[0])
                && "Túi vàng".equals(GameData.getInstance().titleNames[4]));
        // Key 2 on "Túi vàng": the hotbar sent back holds it on key 2 alone.
        final int[][] before = GameData.getInstance().scoreTable;
        press('2');
        await("moved to key 2", () -> GameData.getInstance().scoreTable != before
                && GameData.getInstance().scoreTable[1][0] == 301 && GameData.getInstance().scoreTable[4][4] == 0);

        // Back to the tabs, Right: "Vinh dự". Down twice, Right: its tenth entry, key 4.
        press(canvas.keyUp);
        press(canvas.keyRight);
        await("the honour list", () -> MenuScreen.selectedListMode == 2);
        press(canvas.keyDown);
        press(canvas.keyDown);
        press(canvas.keyRight);
        press('4');
        await("key 4 set", () -> GameData.getInstance().scoreTable[3][4] == 1
                && GameData.getInstance().scoreTable[3][0] == UiText.itemIds[9]);

        // Left, Up twice: the tabs; Left there stays in the table, on "Chiến đấu".
        press(canvas.keyLeft);
        press(canvas.keyUp);
        press(canvas.keyUp);
        press(canvas.keyLeft);
        await("the fight list again", () -> MenuScreen.selectedListMode == 1);
        assertEquals(-81, MenuScreen.getInstance().getPanelType());

        // Back out to the world: key 1 uses its item and the cells' shade starts (the cooldown
        // every item key waits out); key 5 uses nothing, key 2 uses its item. The fight list,
        // asked for again, holds neither.
        press(canvas.keySoftRight);
        press(canvas.keySoftRight);
        press(canvas.keySoftRight);
        await("back in the world", () -> canvas.layer3 == null && canvas.layer4 == null);
        press('1');
        assertTrue(Hero.instance.cooldownLeft > 0);
        await("its cell cooling down", () -> GameData.getInstance().scoreTable[0][1] > 0);
        await("cooled down", () -> Hero.instance.cooldownLeft <= 0);
        press('5');
        assertTrue(Hero.instance.cooldownLeft <= 0);
        press('2');
        assertTrue(Hero.instance.cooldownLeft > 0);
        openMainMenu();
        press('*');
        press('1');
        press(canvas.keyRight);
        await("both used", () -> MenuScreen.selectedListMode == 1 && GameData.getInstance().eventTable != null
                && !holds(GameData.getInstance().eventTable, "Ngọc trai") && !holds(GameData.getInstance().eventTable, "Túi vàng"));
    }

    private static int[] keyRecord() throws Exception {
        RecordStore store = RecordStore.openRecordStore("KEY", false);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        store.closeRecordStore();
        int[] codes = new int[7];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = in.readInt();
        }
        return codes;
    }

    private static void writeKeyRecord(int[] codes) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int code : codes) {
            out.writeInt(code);
        }
        RecordStore store = RecordStore.openRecordStore("KEY", false);
        store.setRecord(1, bytes.toByteArray(), 0, bytes.size());
        store.closeRecordStore();
    }

    /** The start's reading of the key codes, again, as on a second start. */
    private static void startReadsKeys() throws Exception {
        Method bind = ScreenManager.class.getDeclaredMethod("bindKeys", GameCanvas.class);
        bind.setAccessible(true);
        bind.invoke(null, GameCanvas.getInstance());
    }

    @Test
    public void keyCodesAreKeptInKEYAndReadOnTheNextStart() throws Exception {
        OnTheMap.enter();
        GameCanvas canvas = GameCanvas.getInstance();
        // The first start found the device's codes and kept them, in KeyBindings' order.
        int[] kept = keyRecord();
        assertEquals(canvas.keySoftLeft, kept[0]);
        assertEquals(canvas.keySoftRight, kept[1]);
        assertEquals(canvas.keyFire, kept[2]);
        assertEquals(canvas.keyUp, kept[3]);
        assertEquals(canvas.keyDown, kept[4]);
        assertEquals(canvas.keyLeft, kept[5]);
        assertEquals(canvas.keyRight, kept[6]);

        // A right soft key kept as another code: the next start takes it, and it opens the menu.
        int[] changed = kept.clone();
        changed[1] = -22;
        writeKeyRecord(changed);
        try {
            startReadsKeys();
            assertEquals(-22, canvas.keySoftRight);
            openMainMenu();
        } finally {
            writeKeyRecord(kept);
            startReadsKeys();
        }
        assertEquals(kept[1], canvas.keySoftRight);
    }
}
