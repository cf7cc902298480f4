package stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static lib.Program.press;
import static stub.OnTheMap.await;

import javax.microedition.lcdui.Image;

import data.Hero;
import data.Monster;
import data.Npc;
import data.NpcSprite;
import data.PlayerSettings;
import data.UnitData;
import game.ui2.GameScreen;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import lib.Program;

import org.junit.After;
import org.junit.Test;

/**
 * What the server sends on its own about the world and its fights (a buff, a cooldown, a monster's
 * respawn, an NPC's or a sprite's walk, a team member's bars, the weather): the stand-in's link
 * sends the frame as a server does, and the world screen shows what it carries.
 */
public class WorldUpdatesJobsTest {

    @After
    public void closeScreens() {
        OnTheMap.closeScreens();
    }

    private static void paintTheWorld() {
        GameScreen.getInstance().paint(Image.createImage(240, 320).getGraphics());
    }

    @Test
    public void anItemKeyGreysWhenTheServerSaysSo() throws Exception {
        GameServer server = OnTheMap.enter();
        // The main menu, `*`, 1: the key table; Right: "Chiến đấu", its first entry on key 1.
        press(GameCanvas.getInstance().keySoftRight);
        press('*');
        press('1');
        press(GameCanvas.getInstance().keyRight);
        await("the fight list", () -> GameData.getInstance().eventTable != null && !GameData.getInstance().eventTable.isEmpty());
        press(GameCanvas.getInstance().keyDown);
        press('1');
        await("key 1 set", () -> GameData.getInstance().scoreTable[0][4] == 3);
        final int item = GameData.getInstance().scoreTable[0][0];
        OnTheMap.closeScreens();
        // 1058 [n][page, key, item, value]: 2 for the key holding the item, then 0 (the key greys).
        OnTheMap.push(server, 1058, (byte)1, (byte)1, (byte)0, item, (short)2);
        await("its value", () -> GameData.getInstance().scoreTable[0][5] == 2);
        OnTheMap.push(server, 1058, (byte)1, (byte)1, (byte)0, item, (short)0);
        await("greyed", () -> GameData.getInstance().scoreTable[0][5] == 0);
        paintTheWorld();
    }

    @Test
    public void aBuffWithItsAuraLandsOnTheHeroAndIsRefreshed() throws Exception {
        GameServer server = OnTheMap.enter();
        final int hero = Hero.instance.roleId;
        // 3329 [2, hero][buff, caster, kind 1, _, 30 s, icon, name, text][aura 1, part, frame]
        OnTheMap.push(server, 3329, (byte)2, hero, 7, hero, (byte)1, (byte)0, (short)30, (short)1, "Khiên", "Thủ thân",
                (byte)1, (short)1, (short)1);
        await("the buff", () -> Hero.instance.buffStats != null && Hero.instance.buffStats[0][0] == 7);
        assertNotNull(GameData.getInstance().yPositions);
        assertTrue("the aura drawn", Hero.instance.hasAura && Hero.instance.parts[5] != null);
        paintTheWorld();
        // 3331 [2, hero][buff, caster, new caster, kind 1, level, _, 60 s, icon, name][no aura]:
        // the same row, kept with its text and keyed to the new caster.
        OnTheMap.push(server, 3331, (byte)2, hero, 7, hero, 1000, (byte)1, (short)2, (byte)0, (short)60, (short)1, "Khiên",
                (byte)0, (short)0, (short)0);
        await("refreshed", () -> Hero.instance.buffStats[0][4] == 1000);
        assertEquals(1, Hero.instance.buffStats.length);
        assertTrue(Hero.instance.buffStats[0][1] > 30000);
        assertEquals("Thủ thân", Hero.instance.buffNames[0][1]);
        paintTheWorld();
    }

    @Test
    public void aRefusedCastClearsTheSkillsCooldown() throws Exception {
        GameServer server = OnTheMap.enter();
        await("skills known", () -> GameData.getInstance().logList != null && !GameData.getInstance().logList.isEmpty());
        press(GameCanvas.getInstance().keySoftRight);
        press('8');
        press('1');
        await("skills prompt", () -> GameScreen.isPlayerState(61));
        final UnitData skill = (UnitData)GameData.getInstance().logList.elementAt(0);
        // "Đặt phím tắt", Right: key 2.
        Program.fire();
        press(GameCanvas.getInstance().keyDown);
        press(GameCanvas.getInstance().keyDown);
        Program.fire();
        press(GameCanvas.getInstance().keyRight);
        Program.fire();
        await("skill on key 2", () -> GameData.getInstance().scoreTable[1][4] == 2 && GameData.getInstance().scoreTable[1][0] == skill.index);
        OnTheMap.closeScreens();
        await("skill ready", () -> skill.timer <= 0 && Hero.instance.globalCooldown <= 0);
        press('2');
        await("cooling down", () -> skill.timer > 0);
        await("the shared pause over", () -> Hero.instance.globalCooldown <= 0);
        // 3589 [skill]: the cooldown is gone, and key 2 casts again at once.
        OnTheMap.push(server, 3589, skill.index);
        await("cooldown cleared", () -> skill.timer == 0);
        press('2');
        await("cast again", () -> skill.timer > 0);
    }

    @Test
    public void aSkillRowOfTheStewardsListTakesItsNewIcon() throws Exception {
        GameServer server = OnTheMap.enter();
        final int column = Hero.instance.tileX, row = Hero.instance.tileY;
        NpcWindowsJobsTest.choose("Học kỹ năng");
        await("the skills", () -> GameScreen.isPlayerState(-46) && GameData.getInstance().actorList != null);
        final UnitData skill = (UnitData)GameData.getInstance().actorList.elementAt(0);
        // 3590 [id, 1][new id, name, level, icon, text, cooldown]: the row, as it draws its icon.
        OnTheMap.push(server, 3590, Quests.SKILL_BASE, (byte)1, 103, "Cuồng nộ II", (byte)2, (short)201, "Nộ khí tăng mạnh", 0);
        await("its new icon", () -> skill.index == 103 && skill.offset == 201);
        assertEquals("Cuồng nộ II", skill.name);
        OnTheMap.closeScreens();
        OnTheMap.walkTo(column, row);
    }

    @Test
    public void aMapSpriteIsMovedAndWalks() throws Exception {
        GameServer server = OnTheMap.enter();
        // 10764 [n][id, column, row, frame, image]: one sprite, then the same one moved.
        OnTheMap.push(server, 10764, (byte)1, 900, (byte)6, (byte)4, (short)1, (short)1);
        await("the sprite", () -> GameData.getInstance().fontCache != null && GameData.getInstance().fontCache.get(new Integer(900)) != null);
        final NpcSprite sprite = (NpcSprite)GameData.getInstance().fontCache.get(new Integer(900));
        OnTheMap.push(server, 10764, (byte)1, 900, (byte)7, (byte)4, (short)1, (short)1);
        await("moved", () -> sprite.tileX == 7);
        assertSame(sprite, GameData.getInstance().fontCache.get(new Integer(900)));
        // 11569 [id, _, n, n steps]: two steps.
        OnTheMap.push(server, 11569, 900, (short)0, (byte)2, (byte)3, (byte)3);
        await("walked", () -> sprite.tileX != 7 || sprite.tileY != 4);
        paintTheWorld();
    }

    @Test
    public void theElderWalksEachStepOnce() throws Exception {
        GameServer server = OnTheMap.enter();
        final Npc elder = GameScreen.findItemById(Quests.ELDER);
        final int column = elder.tileX, row = elder.tileY;
        // 11544 [id, n, n steps], twice: two steps the same way, the second counted on its own.
        OnTheMap.push(server, 11544, Quests.ELDER, (byte)1, (byte)3);
        OnTheMap.push(server, 11544, Quests.ELDER, (byte)1, (byte)3);
        await("two steps", () -> Math.abs(elder.tileX - column) + Math.abs(elder.tileY - row) == 2);
        assertTrue(elder.registered);
        paintTheWorld();
    }

    @Test
    public void monstersRespawnAndJumpWhereTheServerSaysAndShowTheirLevel() throws Exception {
        GameServer server = OnTheMap.enter();
        final Monster first = (Monster)GameData.getInstance().dialogCache.get(new Integer(server.mobs.get(0).id));
        final Monster second = (Monster)GameData.getInstance().dialogCache.get(new Integer(server.mobs.get(1).id));
        // 11556 [id, column, row]: back, at full health, where the server says.
        OnTheMap.push(server, 11556, first.roleId, (byte)10, (byte)7);
        await("respawned there", () -> first.tileX == 10 && first.tileY == 7);
        assertEquals(first.hpMax, first.hp);
        // 11557 [id, column, row]: jumps there.
        OnTheMap.push(server, 11557, second.roleId, (byte)13, (byte)6);
        await("jumped there", () -> second.tileX == 13 && second.tileY == 6);
        // 11570 [map, no sprite][_, hp, max hp, id, max mp, level, _]: its level, which its label shows.
        OnTheMap.push(server, 11570, (short)1, (byte)0, 0, 20, 40, second.roleId, 10, (short)7, (short)0);
        await("level 7", () -> second.level == 7 && second.hp == 20 && second.hpMax == 40);
        paintTheWorld();
    }

    @Test
    public void aTeamMembersBarsMove() throws Exception {
        GameServer server = OnTheMap.enter();
        OnTheMap.leaveTeam();
        // The friend list ("Xã giao", 2): the guide added if missing, then "Mời tổ đội" on him.
        press(GameCanvas.getInstance().keySoftRight);
        press('4');
        press('2');
        await("friends", () -> GameScreen.isPlayerState(-31));
        if (GameData.getInstance().actorList == null || GameData.getInstance().actorList.isEmpty()) {
            press(GameCanvas.getInstance().keySoftLeft);
            press('1');
            OnTheMap.form("Guide");
            await("the guide listed", () -> GameData.getInstance().actorList != null && !GameData.getInstance().actorList.isEmpty());
        }
        press(GameCanvas.getInstance().keySoftLeft);
        press('4');
        await("the guide in the team", () -> OnTheMap.member("Guide") != null);
        OnTheMap.closeScreens();
        final PlayerSettings guide = OnTheMap.member("Guide");
        // 3080 [id, hp, max hp, mp, max mp], twice: his bars follow.
        OnTheMap.push(server, 3080, guide.id, 10, 100, 5, 50);
        await("his bars", () -> guide.lastSave == 10 && guide.bestScore == 100 && guide.bestTime == 5 && guide.lives == 50);
        OnTheMap.push(server, 3080, guide.id, 40, 100, 25, 50);
        await("moved", () -> guide.lastSave == 40 && guide.bestTime == 25);
        paintTheWorld();
        OnTheMap.leaveTeam();
    }

    /** The pixels of the experience bar's fill in the strip along the foot of the screen. */
    private static int experienceFill() {
        Image screen = Image.createImage(240, 320);
        GameScreen.getInstance().paint(screen.getGraphics());
        int[] foot = new int[240 * GameConfig.padding];
        screen.getRGB(foot, 0, 240, 0, GameConfig.screenHeight - GameConfig.padding, 240, GameConfig.padding);
        int fill = 0;
        for (int pixel : foot) {
            fill += (pixel & 0xffffff) == 0xFFE496 ? 1 : 0;
        }
        return fill;
    }

    @Test
    public void aFullExperienceBarIsFilledToItsEnd() throws Exception {
        GameServer server = OnTheMap.enter();
        final int exp = server.find("Hero1").role.exp;
        // 1028 [kind, gain, experience, _]: 95 and then 100 of the 100 the level needs, then the
        // stand-in's own experience again.
        OnTheMap.push(server, 1028, (byte)0, 0, 95, 100);
        await("95", () -> Hero.instance.bonusAtk == 95);
        int almost = experienceFill();
        OnTheMap.push(server, 1028, (byte)0, 0, 100, 100);
        await("100", () -> Hero.instance.bonusAtk == 100);
        int full = experienceFill();
        OnTheMap.push(server, 1028, (byte)0, 0, exp, 100);
        await("its own", () -> Hero.instance.bonusAtk == exp);
        assertTrue("95 filled", almost > 0);
        assertTrue("100 filled " + full + " pixels, 95 " + almost, full >= almost);
    }

    @Test
    public void theWeatherTheServerTurnsOnIsDrawnAndStops() throws Exception {
        GameServer server = OnTheMap.enter();
        // 756 [account, password] marks the account online, which lets the weather in.
        OnTheMap.push(server, 756, "alice1", "secret1");
        // 10772 [kind, variant]: two kinds of weather drifting aslant, then none.
        OnTheMap.push(server, 10772, (byte)2, (byte)1);
        await("the weather", () -> GameData.getInstance().animationPlayer != null);
        paintTheWorld();
        OnTheMap.push(server, 10772, (byte)0, (byte)0);
        await("no weather", () -> GameData.getInstance().animationPlayer == null);
    }
}
