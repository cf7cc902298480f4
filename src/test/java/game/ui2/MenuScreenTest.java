package game.ui2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import data.DuelEntry;
import data.Hero;
import data.PlayerSettings;
import game3.GameData;
import text.AccountStore;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A menu list scrolls a page of visibleRows rows over itemCount3 items and wraps at both ends:
 * up from the first row lands on the last row of the last page, down from the last row goes back
 * to the top. The nearby-player list (-38) follows the players of the hero's team as they come
 * and go. The quick-phrase panel (-49) stores what is written in it.
 */
public class MenuScreenTest {

    /** Hero's constructor clears the selection on the running canvas, so the program is started. */
    @BeforeClass
    public static void start() throws InterruptedException {
        lib.Program.start();
    }

    @Test
    public void listPagingWrapsAtBothEnds() throws Exception {
        MenuScreen menu = new MenuScreen();
        menu.panelType = 34;
        menu.itemCount3 = 12;
        menu.visibleRows = 5;
        Method step = MenuScreen.class.getDeclaredMethod("advanceIndex", byte.class);
        step.setAccessible(true);

        step.invoke(menu, (byte) 1);
        assertEquals(7, menu.pageOffset);
        assertEquals(4, menu.selectedIndex);
        assertEquals(11, menu.getCursorIndex());

        step.invoke(menu, (byte) 2);
        assertEquals(0, menu.pageOffset);
        assertEquals(0, menu.selectedIndex);

        step.invoke(menu, (byte) 2);
        assertEquals(1, menu.getCursorIndex());
    }

    /**
     * addPlayer and removeItem test the same team field, so a teammate who leaves is dropped. A
     * teammate leaving once the list is empty changes nothing.
     */
    @Test
    public void teammateJoinsAndLeavesThePlayerList() throws Exception {
        new GameData();
        new GameScreen().reset();
        new Hero().teamId = 4;
        MenuScreen menu = new MenuScreen();
        Field input = MenuScreen.class.getDeclaredField("buffer3");
        input.setAccessible(true);
        input.set(menu, new byte[3]);
        menu.panelType = -38;
        menu.visibleRows = 5;
        DuelEntry mate = player(4, 77);
        DuelEntry stranger = player(5, 78);

        menu.addPlayer(mate);
        menu.addPlayer(stranger);
        assertEquals(1, GameData.getInstance().actorList.size());
        assertEquals(77, ((PlayerSettings) GameData.getInstance().actorList.elementAt(0)).mode);

        menu.removeItem(stranger);
        assertEquals(1, menu.itemCount3);
        menu.removeItem(mate);
        assertNull(GameData.getInstance().actorList);
        assertEquals(0, menu.itemCount3);

        menu.removeItem(player(4, 79));
        assertNull(GameData.getInstance().actorList);
        assertEquals(0, menu.itemCount3);
    }

    /**
     * A phrase written into the quick-phrase panel (-49) is stored on close: the rows in use are
     * kept without the numbering the panel showed, as the phrase pairs the chat form offers.
     */
    @Test
    public void writtenQuickPhraseIsStoredOnClose() throws Exception {
        new GameData();
        MenuScreen menu = new MenuScreen();
        Field input = MenuScreen.class.getDeclaredField("buffer3");
        input.setAccessible(true);
        input.set(menu, new byte[3]);
        AccountStore.tagTexts = new String[]{"Hi", "Hello all"};
        Method open = MenuScreen.class.getDeclaredMethod("initSkillList");
        open.setAccessible(true);
        open.invoke(menu);
        menu.panelType = -49;
        menu.selectedIndex = 1;
        menu.addRow("Go", "Follow me");

        menu.processAction();
        assertArrayEquals(new String[]{"Hi", "Hello all", "Go", "Follow me"}, AccountStore.tagTexts);
    }

    private static DuelEntry player(int team, int role) {
        DuelEntry player = new DuelEntry();
        player.teamId = team;
        player.roleId = role;
        player.name = "p" + role;
        return player;
    }
}
