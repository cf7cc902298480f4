package stub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static lib.Program.press;
import static stub.OnTheMap.await;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;

import app.ui.ItemGrid;
import app.ui.ScrollBar;
import app.ui.UiConstants;
import app.ui.UiText;
import data.CatalogEntry;
import data.Hero;
import data.SaveData;
import game.ui2.DialogView;
import game.ui2.GameScreen;
import game.ui2.MenuScreen;
import game.ui2.TradeWindow;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;

import org.junit.After;
import org.junit.Test;

/**
 * The hero's panels through the program's keys against the server stand-in: character info,
 * equipping, bag expansion, gems, the skill options, quests and pets.
 */
public class PanelJobsTest {

    @After
    public void closeScreens() throws InterruptedException {
        OnTheMap.closeScreens();
        Thread.sleep(250);
    }

    private static GameCanvas canvas() {
        return GameCanvas.getInstance();
    }

    private static SaveData item(Hashtable table, int key) {
        return table == null ? null : (SaveData)table.get(new Integer(key));
    }

    /** Right soft key, "3 Túi": the equipment bag; Down steps from its tabs into the grid. */
    private static void openBagGrid() throws InterruptedException {
        press(canvas().keySoftRight);
        press('3');
        await("bag open", () -> GameScreen.isPlayerState(10) && GameData.getInstance().eventTable != null
                && item(GameData.getInstance().eventTable, 0) != null);
        press(canvas().keyDown);
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Rows of the screen the device shows, from top, height tall, once two reads agree. */
    static int[] shown(int top, int height) throws InterruptedException {
        Image screen = ((J2SEDeviceDisplay)DeviceFactory.getDevice().getDeviceDisplay()).getDisplayImage();
        int[] last = null;
        for (int i = 0; i < 20; i++) {
            int[] rows = new int[240 * height];
            screen.getRGB(rows, 0, 240, 0, top, 240, height);
            if (Arrays.equals(rows, last)) {
                break;
            }
            last = rows;
            Thread.sleep(100);
        }
        return last;
    }

    /** Fire on the selected cell opens its options; the digit picks one. */
    private static void option(char digit) throws InterruptedException {
        press(canvas().keyFire);
        await("options", () -> canvas().layer5 != null);
        press(digit);
    }

    @Test
    public void characterInfoShowsTheStatsAndCloses() throws Exception {
        OnTheMap.enter();
        press(canvas().keySoftRight);
        press('1');
        press(canvas().keyFire);
        await("character info", () -> GameScreen.isPlayerState(-7) && MenuScreen.getInstance().itemList != null);
        assertEquals("Lực sĩ", data.Actor.statusName(Hero.instance.dirCount));
        // The stand-in's maxima: hp 100, mp 50, 100 exp to the next level.
        final ScrollBar basic = MenuScreen.getInstance().itemList;
        String[] lines = (String[])field(basic, "items");
        assertEquals("HP：" + Hero.instance.hp + "/100", lines[0]);
        assertEquals("MP：" + Hero.instance.mp + "/50", lines[1]);
        assertEquals("Exp：" + Hero.instance.bonusAtk + "/100", lines[2]);
        // Down to the last lines, and no further; Up one line back.
        for (int i = 0; i < lines.length; i++) {
            press(canvas().keyDown);
        }
        int last = lines.length - (Byte)field(basic, "pageSize");
        assertTrue(last > 0);
        assertEquals((byte)last, field(basic, "firstIndex"));
        press(canvas().keyUp);
        assertEquals((byte)(last - 1), field(basic, "firstIndex"));
        press(canvas().keyRight);
        await("fight stats", () -> MenuScreen.getInstance().phase == 1 && MenuScreen.getInstance().itemList != basic);
        press(canvas().keySoftRight);
        await("closed", () -> canvas().layer3 == null);
    }

    @Test
    public void twoItemsAreWornAndOneTakenOff() throws Exception {
        OnTheMap.enter();
        openBagGrid();
        option('2');
        await("sword worn", () -> item(GameData.getInstance().playerStats, 4) != null);
        // The cell the sword left is empty: fire offers nothing there. The coat is one step right.
        press(canvas().keyFire);
        assertNull(canvas().layer5);
        press(canvas().keyRight);
        option('2');
        await("coat worn", () -> item(GameData.getInstance().playerStats, 1) != null);
        assertEquals("Áo vải", item(GameData.getInstance().playerStats, 1).stringB);

        // Left back to the first cell, Up twice reaches the worn items; Right steps to the
        // sword's slot (4).
        press(canvas().keyLeft);
        assertEquals(0, GameData.getInstance().animator.getSelectedItemIndex());
        press(canvas().keyUp);
        press(canvas().keyUp);
        for (int i = 0; i < 8 && MenuScreen.getInstance().listView.getSelectedIndex() != 4; i++) {
            press(canvas().keyRight);
        }
        option('2');
        await("sword taken off", () -> item(GameData.getInstance().playerStats, 4) == null
                && item(GameData.getInstance().eventTable, 0) != null);
        assertEquals("Kiếm gỗ", item(GameData.getInstance().eventTable, 0).stringB);
    }

    @Test
    public void gearForAnotherClassIsRefused() throws Exception {
        OnTheMap.enter();
        byte own = Hero.instance.dirCount;
        Hero.instance.dirCount = 2;
        try {
            openBagGrid();
            option('2');
            Thread.sleep(500);
            assertNull(item(GameData.getInstance().playerStats, 4));
            assertEquals("Kiếm gỗ", item(GameData.getInstance().eventTable, 0).stringB);
        } finally {
            Hero.instance.dirCount = own;
        }
    }

    @Test
    public void theBagGrowsAfterItsConfirmUntilThePointsRunShort() throws Exception {
        OnTheMap.enter();
        // Left soft key, "2 Balo": the bags to expand; its left soft key asks the price.
        press(canvas().keySoftLeft);
        press('2');
        await("bag list", () -> GameScreen.isPlayerState(-15));
        // Eight cells for 10, 20, 30 and 40 KNB spend the 100 points.
        for (int price = 10; price <= 40; price += 10) {
            final int size = GameData.getInstance().propSlots;
            final int points = GameConfig.knbBalance - price;
            press(canvas().keySoftLeft);
            await("the price asked", () -> canvas().layer7 != null && TradeWindow.getInstance().action == 112);
            press(canvas().keySoftLeft);
            await("bag grown", () -> GameData.getInstance().propSlots > size && canvas().layer7 == null);
            assertEquals(points, GameConfig.knbBalance);
        }
        // The fifth, 50 KNB, asks "nạp thêm?", and its confirm lists the top-up methods.
        press(canvas().keySoftLeft);
        await("top up?", () -> canvas().layer7 != null && TradeWindow.getInstance().action == 113);
        press(canvas().keySoftLeft);
        await("the methods", () -> GameScreen.isActive(-19));
        assertEquals("Thẻ cào", String.join(",", UiText.phoneTopupMenu));
        press('1');
        await("the card's options", () -> GameScreen.isPlayerState(-16));
        assertEquals(2, GameData.getInstance().blockedUsers.size());
    }

    /** The stand-in gives the hero sò (1027), as a reward comes. */
    private static void gift(GameServer server, final int amount) throws Exception {
        final int purse = Hero.sessionTick;
        GameServer.Link hero = server.find("Hero1");
        hero.send(server.goods.pay(hero, -amount));
        await("the gift", () -> Hero.sessionTick == purse + amount);
    }

    /** Left soft key on a gem work's confirm: the work is done for the sò the confirm names. */
    private static void confirmFor(final int price, OnTheMap.Condition done) throws InterruptedException {
        assertTrue(GameData.lastLocation, GameData.lastLocation.contains(" " + price + " sò"));
        final int purse = Hero.sessionTick;
        press(canvas().keySoftLeft);
        await("done for " + price, () -> done.holds() && Hero.sessionTick == purse - price && !canvas().panelOpen);
    }

    /** The reply to a work the purse is short for: "Không đủ sò", and the purse as it was. */
    private static void refused(final int purse) throws InterruptedException {
        await("refused", () -> OnTheMap.shown("Không đủ sò") && !canvas().panelOpen);
        assertEquals(purse, Hero.sessionTick);
    }

    @Test
    public void aHoleIsDrilledAndAGemSetAndTakenOutForTheirCosts() throws Exception {
        GameServer server = OnTheMap.enter();
        openBagGrid();
        final SaveData sword = item(GameData.getInstance().eventTable, 0);
        assertEquals(0, sword.reserved[2]);
        // With no sò, the third hole (300 sò on its confirm) is refused; with 700 it is drilled.
        option('3');
        await("drill confirm", () -> canvas().layer7 != null);
        assertTrue(GameData.lastLocation, GameData.lastLocation.contains(" 300 sò"));
        press(canvas().keySoftLeft);
        refused(0);
        assertEquals(0, item(GameData.getInstance().eventTable, 0).reserved[2]);
        gift(server, 700);
        option('3');
        await("drill confirm", () -> canvas().layer7 != null);
        confirmFor(300, () -> item(GameData.getInstance().eventTable, 0).reserved[2] == 1);
        OnTheMap.closeScreens();

        openBagGrid();
        option('4');
        await("holes", () -> GameScreen.isPlayerState(11));
        press(canvas().keySoftLeft);
        await("gems", () -> GameScreen.isPlayerState(39) && GameData.getInstance().eventTable != null);
        press(canvas().keyFire);
        press(canvas().keySoftLeft);
        await("gem confirm", () -> canvas().layer7 != null);
        // The hole holds the gem whole, and the hole panel's line tells what it gives.
        confirmFor(200, () -> item(GameData.getInstance().optionTable, 0).reserved[0] == Goods.Item.GEM);
        assertTrue(item(GameData.getInstance().optionTable, 0).description.endsWith(" Công +5"));
        // Back from the holes: the bag, its grid on the sword, no gem asked for.
        press(canvas().keySoftRight);
        await("the bag", () -> GameScreen.isPlayerState(10) && GameData.getInstance().animator.isSelected());
        assertNull(field(MenuScreen.getInstance(), "popup"));

        // Taking it out costs 300: refused with 200 left, done after 100 more.
        option('5');
        await("holes", () -> GameScreen.isPlayerState(11));
        press(canvas().keySoftLeft);
        refused(200);
        assertEquals(Goods.Item.GEM, item(GameData.getInstance().optionTable, 0).reserved[0]);
        gift(server, 100);
        press(canvas().keySoftLeft);
        await("gem out", () -> item(GameData.getInstance().optionTable, 0).reserved[0] == 1
                && Hero.sessionTick == 0 && !canvas().panelOpen);
        // Right and Left step along the holes, each named by its state; back: the bag.
        ItemGrid holes = MenuScreen.getInstance().cancelButton;
        press(canvas().keyRight);
        press(canvas().keyLeft);
        assertEquals(0, holes.getSelectedItemIndex());
        assertTrue(Arrays.asList(UiConstants.statusTexts).contains(holes.tipLines[0]));
        press(canvas().keySoftRight);
        await("the bag again", () -> GameScreen.isPlayerState(10));

        // The gem taken out is back on its stack (one stack of two); with no sò it is not set again.
        option('4');
        await("holes", () -> GameScreen.isPlayerState(11));
        press(canvas().keySoftLeft);
        await("gems again", () -> GameScreen.isPlayerState(39) && item(GameData.getInstance().eventTable, 0) != null
                && item(GameData.getInstance().eventTable, 0).itemId == 501);
        assertEquals(1, GameData.getInstance().eventTable.size());
        assertEquals(2, item(GameData.getInstance().eventTable, 0).mapKey2);
        press(canvas().keyFire);
        press(canvas().keySoftLeft);
        await("gem confirm", () -> canvas().layer7 != null);
        press(canvas().keySoftLeft);
        refused(0);
        assertEquals(1, item(GameData.getInstance().optionTable, 0).reserved[0]);
        // Back from the holes, which the gem's choice had locked, to the bag on the sword; back
        // from the bag, which lets its cell go: the main menu.
        press(canvas().keySoftRight);
        await("the bag at last", () -> GameScreen.isPlayerState(10));
        press(canvas().keySoftRight);
        await("the main menu", () -> MenuScreen.instance == null && canvas().layer4 != null);
    }

    @Test
    public void theSkillListFollowsItsTab() throws Exception {
        OnTheMap.enter();
        press(canvas().keySoftLeft);
        press('3');
        await("skills", () -> GameScreen.isPlayerState(61));
        // The column headers under the tabs.
        final int top = MenuScreen.getInstance().cursor.totalHeight + 2, height = GameConfig.fontSize + 2;
        int[] first = shown(top, height);
        // Right twice: "Thiên Thư" and its own headers; Left past the first tab stays on it.
        press(canvas().keyRight);
        press(canvas().keyRight);
        assertEquals(2, MenuScreen.getInstance().phase);
        assertFalse(Arrays.equals(first, shown(top, height)));
        for (int i = 0; i < 3; i++) {
            press(canvas().keyLeft);
        }
        assertArrayEquals(first, shown(top, height));
    }

    @Test
    public void eachSkillOptionRunsAfterCheck() throws Exception {
        OnTheMap.enter();
        // Left soft key, "3 Kỹ năng"; fire on the first skill, "1 Kiểm tra".
        press(canvas().keySoftLeft);
        press('3');
        await("skills", () -> GameScreen.isPlayerState(61));
        option('1');
        await("skill detail", () -> DialogView.getInstance() != null);
        // The detail's left soft key offers the rest: "1 Nâng cấp" asks to confirm.
        press(canvas().keySoftLeft);
        await("options", () -> canvas().layer5 != null);
        press('1');
        await("upgrade asked", () -> MenuScreen.getInstance().paused);
        assertNull(DialogView.getInstance());
        assertFalse(MenuScreen.getInstance().visible);
    }

    /** The elder's quest among the hero's taken quests; null when it is not taken. */
    private static CatalogEntry takenQuest() {
        Vector quests = GameData.getInstance().effectList;
        for (int i = 0; quests != null && i < quests.size(); i++) {
            if (((CatalogEntry)quests.elementAt(i)).number == Quests.ELDER) {
                return (CatalogEntry)quests.elementAt(i);
            }
        }
        return null;
    }

    @Test
    public void aQuestIsCheckedAndGivenUp() throws Exception {
        OnTheMap.enter();
        if (takenQuest() == null) {
            // `*` picks the elder, fire talks, fire takes his quest.
            OnTheMap.talkToTheElder();
            press(canvas().keyFire);
            await("quest taken", () -> takenQuest() != null && canvas().layer3 == null);
        }
        // Right soft key (again if the elder's window took the first), "7 Nhiệm vụ": the taken
        // quests; fire, "1 Kiểm tra".
        for (int i = 0; i < 3 && canvas().layer4 == null; i++) {
            press(canvas().keySoftRight);
        }
        press('7');
        await("quests", () -> GameScreen.isPlayerState(63));
        option('1');
        await("the quest's page", () -> GameScreen.isPlayerState(-127) && GameData.getInstance().actorList != null
                && ((CatalogEntry)GameData.getInstance().actorList.elementAt(0)).options != null);
        assertEquals("Giết 2 Sói", ((CatalogEntry)GameData.getInstance().actorList.elementAt(0)).options[0]);
        // Back to the list; fire, "2 Vứt bỏ", yes.
        press(canvas().keySoftRight);
        await("quests", () -> GameScreen.isPlayerState(63));
        option('2');
        press(canvas().keySoftLeft);
        await("quest given up", () -> takenQuest() == null);
    }

    @Test
    public void aPetIsSummonedAndRecalled() throws Exception {
        OnTheMap.enter();
        // Right soft key, "2 Sủng vật": the pet bag; Down into it, on the first pet.
        press(canvas().keySoftRight);
        press('2');
        await("pets", () -> GameScreen.isPlayerState(33) && Hero.instance.entries != null
                && item(GameData.getInstance().eventTable, 0) != null);
        press(canvas().keyDown);
        final int pet = item(GameData.getInstance().eventTable, 0).custom1;
        option('1');
        await("summoned", () -> Hero.instance.pet != null && Hero.instance.pet.roleId == pet);
        assertEquals(pet, Hero.instance.totalTime);
        option('1');
        await("recalled", () -> Hero.instance.pet == null);
        assertEquals(0, Hero.instance.totalTime);
    }

    @Test
    public void aPetIsRenamedAndItsPanelLeftAndOpenedAgain() throws Exception {
        OnTheMap.enter();
        press(canvas().keySoftRight);
        press('2');
        await("pets", () -> GameScreen.isPlayerState(33) && item(GameData.getInstance().eventTable, 0) != null);
        press(canvas().keyDown);
        final String name = "Mèo lớn".equals(item(GameData.getInstance().eventTable, 0).stringB) ? "Mèo con" : "Mèo lớn";
        // Fire, "2 修改名字": the name form; its OK renames the pet in the list.
        option('2');
        OnTheMap.form(name);
        await("renamed", () -> item(GameData.getInstance().eventTable, 0) != null
                && name.equals(item(GameData.getInstance().eventTable, 0).stringB));
        // Back leaves the panel for the main menu, and "2 Sủng vật" opens it again with its list.
        press(canvas().keySoftRight);
        await("the main menu", () -> !GameScreen.isPlayerState(33));
        press('2');
        await("pets again", () -> GameScreen.isPlayerState(33) && item(GameData.getInstance().eventTable, 0) != null);
    }
}
