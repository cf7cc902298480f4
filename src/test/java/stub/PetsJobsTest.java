/*
 * Drives the program's pet and ranking jobs through key presses on the canvas, and some pet
 * requests straight through PacketSender, then waits on the shared singletons that the server's
 * answers fill: Hero.instance, GameData, GameConfig and the GameCanvas layers. Each test enters
 * the map first. Before acting, it clears or sets to -1 the field it will wait on, so a value left
 * by an earlier step cannot satisfy the wait. The tests share one hero and server, so the pets one
 * test changes are the pets the next one finds.
 */
package stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static lib.Program.press;
import static stub.OnTheMap.await;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Vector;

import data.Hero;
import data.PlayerSettings;
import data.SaveData;
import data.UnitData;
import game.ui2.ActionMenu;
import game.ui2.GameScreen;
import game.ui2.OptionMenu;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import game3.ScreenManager;
import net.PacketSender;

import lib.Program;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The pet, ranking and event jobs of the program against the server stand-in: the main menu's
 * entries pressed on the canvas, and the requests the pet options send. In name order: the
 * release test takes the second pet away.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PetsJobsTest {

    /** The right soft key in the world opens the main menu. */
    private static void openMainMenu() throws InterruptedException {
        press(GameCanvas.getInstance().keySoftRight);
        await("main menu", () -> GameCanvas.getInstance().layer4 != null && ActionMenu.getInstance().menuType == 0);
    }

    /**
     * Both the layer 3 and layer 4 screens are closed, and the wait holds until the canvas shows
     * neither, so the next key press lands on the map and not on a screen that is still closing.
     */
    private static void closeScreens() throws InterruptedException {
        ScreenManager.getInstance().close(3);
        ScreenManager.getInstance().close(4);
        await("back on the map", () -> GameCanvas.getInstance().layer4 == null && GameCanvas.getInstance().layer3 == null);
    }

    /** Main menu 1 "Sủng vật": the hero's pets, by slot. */
    private static Hashtable listPets() throws InterruptedException {
        // Clearing the table makes the wait below pass only on the list that answers this press,
        // not on one left from an earlier call.
        Hero.instance.entries = null;
        openMainMenu();
        press('2');
        await("pets listed", () -> Hero.instance.entries != null);
        closeScreens();
        return Hero.instance.entries;
    }

    private static SaveData firstPet() throws InterruptedException {
        // Hashtable matches keys with equals, so a new Integer of the same value finds the slot.
        return (SaveData)listPets().get(new Integer(0));
    }

    @Test
    public void mainMenuListsTheHerosPets() throws Exception {
        OnTheMap.enter();
        Hashtable pets = listPets();
        assertTrue(pets.size() >= 1);
        SaveData pet = (SaveData)pets.get(new Integer(0));
        // custom1 is the value the other tests send to the server as the pet's id.
        assertTrue(pet.custom1 > 0);
        assertTrue(pet.stringB.length() > 0);
    }

    /**
     * Main menu 2 "Sủng vật", Down into the pets' cells, Right to the cell, fire: the options of
     * that pet, as its menu lists them.
     */
    private static String[] petOptions(int cell) throws Exception {
        // This is OnTheMap's own close, not the local one, so whatever panel an earlier step left
        // open is gone before the menu key is pressed.
        OnTheMap.closeScreens();
        Hero.instance.entries = null;
        openMainMenu();
        press('2');
        // Player state 33 is also awaited because the Down and Right presses below only move
        // through the pets' cells once that panel is active.
        await("pets listed", () -> Hero.instance.entries != null && GameScreen.isPlayerState(33));
        press(GameCanvas.getInstance().keyDown);
        // Each Right moves one cell, so cell 1 ends on the second pet.
        for (int i = 0; i < cell; i++) {
            press(GameCanvas.getInstance().keyRight);
        }
        Program.fire();
        await("the pet's options", () -> GameCanvas.getInstance().layer5 != null);
        // The option strings sit in a private field of OptionMenu; reflection reads them, and it
        // fails with NoSuchFieldException if that field is renamed.
        Field items = OptionMenu.class.getDeclaredField("items");
        items.setAccessible(true);
        return (String[])items.get(OptionMenu.getInstance());
    }

    @Test
    public void petPanelSummonsRecallsAndRenamesTheSecondPet() throws Exception {
        OnTheMap.enter();
        // This is kept in a final local so the wait lambdas below can compare against it.
        final int second = ((SaveData)listPets().get(new Integer(1))).custom1;
        // Summoned: the one press sends the summon once and leaves the panel open.
        assertEquals("1.Triệu hoán sủng vật", petOptions(1)[0]);
        Program.fire();
        // totalTime holds the id of the summoned pet while it is out and drops back to 0 once it
        // is recalled.
        await("summoned", () -> Hero.instance.totalTime == second && GameCanvas.getInstance().layer5 == null);
        assertTrue(GameCanvas.getInstance().layer3 != null && GameScreen.isPlayerState(33));
        await("out beside the hero", () -> Hero.instance.pet != null && Hero.instance.pet.roleId == second);
        // Once out, it picks up a bag lying near, and the item it brings closes the panel.
        Thread.sleep(1500);
        assertEquals("1.Thu hồi sủng vật", petOptions(1)[0]);
        Program.fire();
        await("recalled", () -> Hero.instance.pet == null && Hero.instance.totalTime == 0);
        // "修改名字" (2): the name typed into the form.
        petOptions(1);
        // '2' picks the rename option from the pet's menu, and the form then takes the new name.
        press('2');
        OnTheMap.form("Cọp Vằn");
        await("renamed", () -> Hero.instance.entries != null
                && "Cọp Vằn".equals(((SaveData)Hero.instance.entries.get(new Integer(1))).stringB));
        // Renaming must keep the pet's id in the same slot.
        assertEquals(second, ((SaveData)Hero.instance.entries.get(new Integer(1))).custom1);
        closeScreens();
    }

    @Test
    public void releaseTakesThePetOffTheList() throws Exception {
        OnTheMap.enter();
        Hashtable pets = listPets();
        final int count = pets.size();
        // The last slot is count - 1; with two pets that is slot 1, the second pet. Request code 4
        // releases it.
        final int pet = ((SaveData)pets.get(new Integer(count - 1))).custom1;
        Hero.instance.entries = null;
        PacketSender.sendPetHandle((byte)4, pet);
        // The server answers a release with a fresh pet list, one entry shorter.
        await("list after release", () -> Hero.instance.entries != null);
        assertEquals(count - 1, Hero.instance.entries.size());
    }

    @Test
    public void attributesShowThePetsStats() throws Exception {
        OnTheMap.enter();
        int pet = firstPet().custom1;
        // -1 is a marker, so the wait passes only once the attributes answer sets a level above 0.
        // The check then needs agility to be five times that level, for example level 3 with
        // agility 15.
        GameConfig.petLevel = -1;
        PacketSender.sendInt14861(pet);
        await("attributes", () -> GameConfig.petLevel > 0);
        assertEquals(5 * GameConfig.petLevel, GameConfig.petAgility);
    }

    @Test
    public void skillsListThePetsSkills() throws Exception {
        OnTheMap.enter();
        final int pet = firstPet().custom1;
        // The pet's cached skills are dropped so that only a fresh answer can add its key back.
        if (GameData.getInstance().petSkills != null) {
            GameData.getInstance().petSkills.remove(new Integer(pet));
        }
        PacketSender.sendInt14863(pet);
        await("skills", () -> GameData.getInstance().petSkills != null
                && GameData.getInstance().petSkills.containsKey(new Integer(pet)));
        Vector skills = (Vector)GameData.getInstance().petSkills.get(new Integer(pet));
        assertEquals(2, skills.size());
        assertEquals("Cắn", ((UnitData)skills.elementAt(0)).name);
    }

    @Test
    public void petItemsFillTheItemScreen() throws Exception {
        OnTheMap.enter();
        int pet = firstPet().custom1;
        // As OptionMenu 33 "宠物物品" opens the item screen on the pet menu and asks for the bag.
        GameScreen.openPrompt((byte)58, " ");
        GameData.getInstance().eventTable = null;
        PacketSender.sendMultiByteInt((byte)1, pet, (byte)1, 1956);
        await("pet bag", () -> GameData.getInstance().eventTable != null);
        assertEquals("Thức ăn thú", ((SaveData)GameData.getInstance().eventTable.get(new Integer(0))).stringB);
        closeScreens();
    }

    @Test
    public void evolveGivesPointsThatSlotsTake() throws Exception {
        OnTheMap.enter();
        int pet = firstPet().custom1;
        // -1 is a marker; evolving with code 2 must leave at least 2 points.
        GameConfig.petGrowthPoints = -1;
        PacketSender.sendIntByte14857(pet, (byte)2);
        await("evolved", () -> GameConfig.petGrowthPoints >= 2);
        final int points = GameConfig.petGrowthPoints;
        // Code 3 spends 2 points on a slot, so 5 points must fall to 3.
        PacketSender.sendIntIntPet(pet, (byte)3, 2);
        await("points spent", () -> GameConfig.petGrowthPoints == points - 2);
    }

    @Test
    public void rankingListsTheCharactersByLevel() throws Exception {
        GameServer server = OnTheMap.enter();
        openRankingCategories();
        GameData.getInstance().observerList = null;
        press('1');
        await("ranking", () -> GameData.getInstance().observerList != null);
        Vector ranking = GameData.getInstance().observerList;
        int characters = 0;
        // Only links with a role count as characters, and the ranking must list each of them
        // exactly once.
        for (GameServer.Link link : server.online) {
            characters += link.role != null ? 1 : 0;
        }
        assertEquals(characters, ranking.size());
        boolean hero = false, guide = false;
        for (int i = 0; i < ranking.size(); i++) {
            PlayerSettings entry = (PlayerSettings)ranking.elementAt(i);
            // The ranks run from 1 and follow list order.
            assertEquals(i + 1, entry.rankIndex);
            hero |= entry.name.equals("Hero1");
            guide |= entry.name.equals("Guide");
        }
        assertTrue(hero && guide);
        closeScreens();
    }

    @Test
    public void rankingCategoryWithoutColumnsTakesNoOtherCategorysColumns() throws Exception {
        GameServer server = OnTheMap.enter();
        openRankingCategories();
        // 23841: category 1 with its column 1 (category sent 1, an empty third level), then
        // category 7 with no columns.
        OnTheMap.push(server, 23841, (byte)2, (byte)1, "Cấp độ", (byte)0, (byte)1, (byte)1,
                (byte)1, "Cấp độ", (byte)1, (byte)1, (byte)0, (byte)7, "Tài phú", (byte)0, (byte)0);
        await("two categories", () -> GameData.getInstance().menuLabels != null
                && GameData.getInstance().menuLabels.length == 2);
        // Category 7 was sent with no columns, so it must have no bindings of its own, and none
        // borrowed from category 1.
        assertNull(GameData.getInstance().actionBindings.get(new Integer(7)));
        GameData.getInstance().observerList = null;
        // The ranking must still answer for the first category after the column-less one.
        press('1');
        await("ranking", () -> GameData.getInstance().observerList != null);
        closeScreens();
    }

    /** Main menu, the character tabs ('1'), then the ranking's categories ('4'). */
    private static void openRankingCategories() throws InterruptedException {
        openMainMenu();
        press('1');
        // menuType moves to -5 for the character tabs and then to -15 for the ranking's
        // categories; each press waits for its menu before the next key.
        await("character tabs", () -> ActionMenu.getInstance().menuType == -5);
        press('4');
        await("ranking categories", () -> ActionMenu.getInstance().menuType == -15);
    }
}
