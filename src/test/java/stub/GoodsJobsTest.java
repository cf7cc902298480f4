package stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static lib.Program.press;
import static stub.OnTheMap.await;

import java.util.Hashtable;

import data.Hero;
import data.SaveData;
import data.ScriptData;
import game.ui2.GameScreen;
import game.ui2.MenuScreen;
import game.ui2.TradeWindow;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import game3.ScreenManager;
import net.PacketSender;

import lib.Program;

import org.junit.After;
import org.junit.Test;

/**
 * The jobs of equipment, the bags, the stall and the mall against the server stand-in: each
 * opened on the program's own screens or sent as the screens send it, each checked on what the
 * client holds after the reply.
 */
public class GoodsJobsTest {

    /** Right soft key on the map opens the main menu; its key 3 is "Túi": the equipment bag. */
    private static void openBag() throws InterruptedException {
        press(GameCanvas.getInstance().keySoftRight);
        press('3');
        await("bag open", () -> GameScreen.isPlayerState(10) && GameData.getInstance().eventTable != null
                && GameData.getInstance().playerStats != null);
    }

    private static SaveData item(Hashtable table, int key) {
        return (SaveData)table.get(new Integer(key));
    }

    /** Leaves the menu screens for the map: closes the menu, main menu, option and popup layers. */
    @After
    public void backToTheMap() throws InterruptedException {
        for (int code : new int[] {7, 5, 4, 3}) {
            ScreenManager.getInstance().setScreen(code);
        }
        final GameCanvas canvas = GameCanvas.getInstance();
        await("back on the map",
                () -> canvas.layer3 == null && canvas.layer4 == null && canvas.layer7 == null);
        Thread.sleep(250);
    }

    @Test
    public void equipmentOpensWearsTakesOffAndSorts() throws Exception {
        OnTheMap.enter();
        openBag();
        // The bag holds the wooden sword at slot 0; nothing is worn.
        assertEquals("Kiếm gỗ", item(GameData.getInstance().eventTable, 0).stringB);
        assertTrue(GameData.getInstance().playerStats.isEmpty());

        // Wearing the sword (bag key 0) as OptionMenu 10 "Trang bị" sends it.
        PacketSender.sendEquipAction((byte)4, (byte)0, 101);
        await("sword worn", () -> GameData.getInstance().playerStats.get(new Integer(4)) != null
                && !GameData.getInstance().eventTable.containsKey(new Integer(0)));
        assertEquals("Kiếm gỗ", item(GameData.getInstance().playerStats, 4).stringB);
        assertEquals(100, item(GameData.getInstance().playerStats, 4).durability);

        // Sorting ("Sắp xếp") closes the gap the sword left: the coat moves up to slot 0.
        PacketSender.sendEquipAction((byte)5, (byte)0, 0);
        await("sorted", () -> GameData.getInstance().eventTable.containsKey(new Integer(0)));
        assertEquals("Áo vải", item(GameData.getInstance().eventTable, 0).stringB);

        // Taking the sword off ("Tháo xuống" on slot 4): it goes to the first free bag slot.
        PacketSender.sendEquipAction((byte)2, (byte)4, 101);
        await("sword taken off", () -> GameData.getInstance().playerStats.get(new Integer(4)) == null
                && GameData.getInstance().eventTable.containsKey(new Integer(2)));
        assertEquals("Kiếm gỗ", item(GameData.getInstance().eventTable, 2).stringB);
    }

    /** Right on the bag's tabs steps to the next bag, whose list is asked for as it opens. */
    private static void nextTab(final int panel, final int type) throws InterruptedException {
        press(GameCanvas.getInstance().keyRight);
        await("bag " + panel, () -> GameScreen.isPlayerState(panel) && GameData.getInstance().bagType == type
                && GameData.getInstance().eventTable != null);
    }

    @Test
    public void bagTabsListUseThrowAwayAndSort() throws Exception {
        OnTheMap.enter();
        openBag();
        // Treasures (7427): throwing one away (MenuPanel 36, confirmed: 7427 [4, key, seed])
        // drops it, sorting ("Sắp xếp": 7427 [5]) closes the gap.
        nextTab(36, 4);
        final SaveData first = item(GameData.getInstance().eventTable, 0);
        assertEquals("Túi vàng", first.stringB);
        GameData.getInstance().eventTable.remove(new Integer(0));
        PacketSender.sendByteByteInt((byte)4, (byte)0, first.seed);
        await("thrown away", () -> !holds(GameData.getInstance().eventTable, "Túi vàng"));
        PacketSender.sendByteByteInt((byte)5, (byte)0, 0);
        await("sorted", () -> GameData.getInstance().eventTable.get(new Integer(0)) != null);
        assertEquals("Ngọc trai", item(GameData.getInstance().eventTable, 0).stringB);

        // Quest items (7430), then potions (7429): "Sử dụng" (7429 [2, key, id]) uses one.
        nextTab(37, 3);
        assertEquals("Thư tay", item(GameData.getInstance().eventTable, 0).stringB);
        nextTab(38, 1);
        final int count = item(GameData.getInstance().eventTable, 0).mapKey2;
        PacketSender.sendByteByteInt7429((byte)2, (byte)0, 201);
        await("potion used", () -> item(GameData.getInstance().eventTable, 0).mapKey2 == count - 1);

        // Special items (7444).
        nextTab(39, 5);
        assertEquals("Đá đỏ", item(GameData.getInstance().eventTable, 0).stringB);
    }

    @Test
    public void bagExpansionGrowsTheBag() throws Exception {
        OnTheMap.enter();
        openBag();
        await("capacities", () -> GameData.getInstance().propSlots > 0);
        final int size = GameData.getInstance().propSlots;
        // "Nâng cấp túi" on the equipment bag, confirmed (MenuPanel 10): 7447 [1, 56].
        PacketSender.sendByteByte((byte)1, (byte)56);
        await("bag grown", () -> GameData.getInstance().propSlots == size + 8
                && GameData.getInstance().bagCapacity == size + 8);
        assertEquals(size + 8, GameData.getInstance().bagSlots);
    }

    @Test
    public void hotbarItemUseTakesOneFromTheBag() throws Exception {
        OnTheMap.enter();
        openBag();
        nextTab(36, 4);
        nextTab(37, 3);
        nextTab(38, 1);
        assertEquals("Bình máu", item(GameData.getInstance().eventTable, 0).stringB);
        final int count = item(GameData.getInstance().eventTable, 0).mapKey2;
        // A hotbar slot holding the potion, as Hero.useSkillSlot sends it with no target.
        PacketSender.sendIntByteInt(201, (byte)0, 0);
        // Back a tab and forward again: the potion list is asked for anew.
        press(GameCanvas.getInstance().keyLeft);
        await("bag 37", () -> GameScreen.isPlayerState(37) && GameData.getInstance().bagType == 3);
        nextTab(38, 1);
        assertEquals(count - 1, item(GameData.getInstance().eventTable, 0).mapKey2);
    }

    /**
     * Strikes monsters until the hero's hp is at most hp (WorldJobsTest.fightUntil); then waits for
     * the one struck to fall, so no hit comes after, and lets it go (right soft key).
     */
    private static void fightDownTo(int hp) throws InterruptedException {
        GameData data = GameData.getInstance();
        WorldJobsTest.fightUntil("hp lost", () -> Hero.instance.hp <= hp);
        await("the one struck fallen", () -> data.networkClient == null || !data.networkClient.alive);
        press(GameCanvas.getInstance().keySoftRight);
        await("the target let go", () -> data.scheduleIndex < 0);
    }

    /**
     * A potion mends the hp its text names, up to the hero's most (100): Bình máu nhỏ ("Hồi 30
     * máu"), put on key 1 from the "Thuốc" tab ("Đặt phím tắt"), by the key on the map; Bình máu
     * ("Hồi 50 máu") by "Sử dụng" in its tab. The stand-in keeps the hp the client shows.
     */
    @Test
    public void aPotionFromTheBagOrAHotbarKeyMendsHp() throws Exception {
        GameServer server = OnTheMap.enter();
        final GameServer.Role hero = server.find("Hero1").role;
        openBag();
        nextTab(36, 4);
        int cell = 0;
        while (item(GameData.getInstance().eventTable, cell) == null
                || !"Bình máu nhỏ".equals(item(GameData.getInstance().eventTable, cell).stringB)) {
            cell++;
        }
        // Down into the bag, Right to its cell, fire, "3.Đặt phím tắt", fire: key 1.
        press(GameCanvas.getInstance().keyDown);
        for (int i = 0; i < cell; i++) {
            press(GameCanvas.getInstance().keyRight);
        }
        Program.fire();
        await("its options", () -> GameCanvas.getInstance().layer5 != null);
        press('3');
        Program.fire();
        await("the potion on key 1", () -> GameData.getInstance().scoreTable[0][0] == 203);
        backToTheMap();

        fightDownTo(50);
        final int hp = Hero.instance.hp;
        press('1');
        await("mended by 30", () -> Hero.instance.hp == hp + 30);
        assertEquals(hp + 30, hero.hp);

        openBag();
        nextTab(36, 4);
        nextTab(37, 3);
        nextTab(38, 1);
        assertEquals("Bình máu", item(GameData.getInstance().eventTable, 0).stringB);
        // Down into the bag, fire on its first cell, "2.Sử dụng": 50 more, up to the most.
        press(GameCanvas.getInstance().keyDown);
        Program.fire();
        await("its options", () -> GameCanvas.getInstance().layer5 != null);
        press('2');
        await("mended up to the most", () -> Hero.instance.hp == Math.min(100, hp + 80));
        assertEquals(Hero.instance.hp, hero.hp);
    }

    @Test
    public void bagAnswersKeysAfterItWasLeftAndALetterWritten() throws Exception {
        OnTheMap.enter();
        // The bag left on its first tab by the right soft key, back to the main menu.
        openBag();
        press(GameCanvas.getInstance().keySoftRight);
        await("main menu", () -> MenuScreen.instance == null && GameCanvas.getInstance().layer4 != null);
        // "Xã giao" (4), "Thư" (5), the left soft key's "Viết thư" (1): a letter to the Guide, sent.
        press('4');
        press('5');
        await("mail panel", () -> GameScreen.isPlayerState(-36));
        press(GameCanvas.getInstance().keySoftLeft);
        await("mail options", () -> GameCanvas.getInstance().layer5 != null);
        press('1');
        OnTheMap.form("Guide", "Chào", "Thư thử");
        await("back to the social menu", () -> GameCanvas.getInstance().isShown() && GameCanvas.getInstance().layer4 != null);
        // The right soft key back to the main menu, "Túi" (3): the bag opens on its tabs again,
        // Down enters its grid at the first cell, Right goes on to an item, fire opens its options.
        press(GameCanvas.getInstance().keySoftRight);
        press('3');
        await("bag open", () -> GameScreen.isPlayerState(10) && GameData.getInstance().eventTable != null);
        press(GameCanvas.getInstance().keyDown);
        assertTrue(GameData.getInstance().animator.isSelected());
        assertEquals(0, GameData.getInstance().animator.getSelectedItemIndex());
        for (int i = 0; i < 7 && item(GameData.getInstance().eventTable, GameData.getInstance().animator.getSelectedItemIndex()) == null; i++) {
            press(GameCanvas.getInstance().keyRight);
        }
        Program.fire();
        await("the item's options", () -> GameCanvas.getInstance().layer5 != null);
    }

    @Test
    public void stallOpensAndCloses() throws Exception {
        OnTheMap.enter();
        // "Nhân vật" (main menu key 1), then "Bày bán" (key 3): the hero's stall with the bag beside it.
        press(GameCanvas.getInstance().keySoftRight);
        press('1');
        press('3');
        await("stall screen", () -> GameScreen.isPlayerState(-35) && GameData.getInstance().eventTable != null
                && !GameData.getInstance().eventTable.isEmpty());

        // Fire on the first bag item, option 2 "V.P trên kệ", a total price of 5, fire: the item
        // goes up in the stall.
        final String name = item(GameData.getInstance().eventTable, 0).stringB;
        Program.fire();
        press('2');
        press('5');
        Program.fire();
        await("on the stall", () -> holds(GameData.getInstance().questTable, name));
        // "Mở cửa hàng" under the default name (OptionMenu -35 sends the stall's list).
        MenuScreen.getInstance().description = "";
        PacketSender.sendShopList();
        await("stall open",
                () -> "Hero1 Cửa Hàng".equals(Hero.instance.stallName) && Hero.instance.locked);
        // Closing it again (MenuPanel: 11265 [6]).
        PacketSender.sendShopByte((byte)6);
        await("stall closed", () -> Hero.instance.stallName == null);
    }

    @Test
    public void mallDataComesOnEntryAndBuysWithPoints() throws Exception {
        OnTheMap.enter();
        // Entering the world asks for the mall (15109 [1, version]): the catalogue and the points.
        await("mall data", () -> GameData.keyNames != null && GameData.getInstance().itemTable != null);
        assertEquals("Thuốc", GameData.keyNames[0]);
        Hashtable wares = (Hashtable)GameData.getInstance().itemTable.get(new Integer(0));
        assertEquals("Bình máu lớn", item(wares, 0).stringB);
        assertEquals("56", ((String[])GameData.keyListeners.elementAt(0))[1]);
        final int points = GameConfig.knbBalance;
        assertTrue(points >= 20);

        // "Mua 1 cái", confirmed (TradeWindow 109): 15109 [2, item, count].
        PacketSender.getInstance().sendIntByte15109(item(wares, 0).itemId, (byte)2);
        await("bought with points", () -> GameConfig.knbBalance == points - 20);
        await("in the bag", () -> OnTheMap.bagHolds("Bình máu lớn"));
    }

    @Test
    public void shopSellsToTheHeroAndBuysFromHim() throws Exception {
        OnTheMap.enter();
        // `*` picks the elder, fire talks to him, fire on his "Mua bán": the shop (-39).
        OnTheMap.talkToTheElder();
        await("his first window", () -> ((ScriptData)GameData.getInstance().bulletList.lastElement()).type == 11);
        String[] options = ((ScriptData)GameData.getInstance().bulletList.lastElement()).names;
        // The options take keys once the greeting has had its time.
        await("options ready", () -> GameData.getInstance().isNight);
        for (int i = 0; !"Mua bán".equals(options[i]); i++) {
            press(GameCanvas.getInstance().keyDown);
        }
        Program.fire();
        // His words on his goods, whose one option ("Xem hàng") opens the shop.
        await("his goods", () -> GameData.getInstance().bulletList.size() == 2 && GameData.getInstance().isNight);
        Program.fire();
        await("the shop", () -> GameScreen.isPlayerState(-39) && GameData.getInstance().animator != null);
        assertEquals("Bình máu", item((Hashtable)GameData.getInstance().skillTable.get(new Integer(0)), 0).recipeResult);

        // Down past the goods and the tabs into the first bag ("Thuốc"), fire, "Bán", yes:
        // 11521 [elder, 3, …, cell 0, seed, 1]. One piece is sold; the shop comes back.
        for (int i = 0; i < 8 && !MenuScreen.getInstance().cursor.active; i++) {
            press(GameCanvas.getInstance().keyDown);
        }
        press(GameCanvas.getInstance().keyDown);
        assertEquals(3, GameConfig.flagByte);
        final Hashtable bag = (Hashtable)GameData.getInstance().buffTable.get("Thuốc");
        final SaveData sold = item(bag, 0);
        final int money = Hero.sessionTick;
        Program.fire();
        Program.fire();
        await("the question", () -> GameCanvas.getInstance().layer7 != null && TradeWindow.getInstance().action == 114);
        // The question names the potion sold and the sò it brings.
        assertTrue(ShopJobsTest.confirmText(), ShopJobsTest.confirmText().indexOf(sold.recipeResult + " thu về " + Goods.SELL_PRICE) != -1);
        Program.fire();
        await("sold", () -> Hero.sessionTick == money + Goods.SELL_PRICE
                && GameData.getInstance().buffTable.get("Thuốc") != bag);
        SaveData left = item((Hashtable)GameData.getInstance().buffTable.get("Thuốc"), 0);
        assertEquals(sold.mapKey2 - 1, left == null ? 0 : left.mapKey2);
        // The fire that said yes stays with the closing window: no option menu opens beneath it.
        assertNull(GameCanvas.getInstance().layer5);

        // Up to the tabs and into the goods (the potion), fire, "Mua", yes: 11521 [elder, 2, …,
        // cell 0, 201, 1]. The potion goes on the bag's stack and the sò go.
        press(GameCanvas.getInstance().keyUp);
        press(GameCanvas.getInstance().keyUp);
        assertEquals(2, GameConfig.flagByte);
        final Goods.Item potions = OnTheMap.carried("Bình máu").get(0);
        final int count = potions.count;
        Program.fire();
        Program.fire();
        Program.fire();
        await("bought", () -> Hero.sessionTick == money);
        await("in the bag", () -> potions.count == count + 1);
        // Back on the map, the right soft key lets the elder go: the hero is left as found.
        backToTheMap();
        press(GameCanvas.getInstance().keySoftRight);
        await("the elder let go", () -> GameData.getInstance().scheduleIndex < 0);
    }

    private static boolean holds(Hashtable table, String name) {
        if (table == null) {
            return false;
        }
        for (java.util.Enumeration items = table.elements(); items.hasMoreElements(); ) {
            if (name.equals(((SaveData)items.nextElement()).stringB)) {
                return true;
            }
        }
        return false;
    }
}
