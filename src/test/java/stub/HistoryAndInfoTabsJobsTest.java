package stub;

import static org.junit.Assert.assertEquals;
import static lib.Program.press;
import static stub.OnTheMap.await;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;

import app.ui.ScrollBar;
import game.ui2.ComposeForm;
import game.ui2.GameScreen;
import game.ui2.MenuScreen;
import game3.GameCanvas;
import game3.GameData;
import text.TextSegment;

import org.junit.After;
import org.junit.Test;

/**
 * The chat history's rows reached with Down and Up, and the character info's tabs with Left and
 * Right, through the program's keys against the server stand-in.
 */
public class HistoryAndInfoTabsJobsTest {

    @After
    public void closeScreens() {
        OnTheMap.closeScreens();
    }

    private static GameCanvas canvas() {
        return GameCanvas.getInstance();
    }

    @Test
    public void downReachesTheHistorysSecondRowAndUpFromTheFirstTheTabs() throws Exception {
        GameServer server = OnTheMap.enter();
        // Two lines on Khu, as the server sends them on its own; the newest is the first row.
        OnTheMap.push(server, 7681, (byte)2, "Guide", "chao ca khu");
        OnTheMap.push(server, 7681, (byte)2, "Lan", "xin chao khu");
        await("the lines", () -> GameData.getInstance().auctionList != null && GameData.getInstance().auctionList.size() == 2
                && "Lan".equals(((TextSegment)((Vector)GameData.getInstance().auctionList.elementAt(0)).elementAt(0)).altText));
        ChatAndLootJobsTest.historyTab(3);
        assertEquals(0, MenuScreen.getInstance().getCursorIndex());

        // Down: the second row, whose "Chat riêng" writes to the Guide.
        press(canvas().keyDown);
        press(canvas().keySoftLeft);
        await("its options", () -> canvas().layer5 != null);
        press('1' + SocialPanelJobsTest.options().indexOf("Chat riêng"));
        await("the private form to him", () -> ComposeForm.getInstance().isShown()
                && "Nội dung- - Guide".equals(ComposeForm.getInstance().getTitle()));
        ChatAndLootJobsTest.command("backCommand");
        await("the history again", () -> GameScreen.isPlayerState(42) && !ComposeForm.getInstance().isShown());

        // Up twice: the first row, then the tab bar, whose options are the channel's.
        press(canvas().keyUp);
        press(canvas().keyUp);
        press(canvas().keySoftLeft);
        await("the tab bar's options", () -> canvas().layer5 != null);
        assertEquals(Arrays.asList("Kênh phát ngôn"), SocialPanelJobsTest.options());
        press(canvas().keySoftRight);
    }

    /** The first line the info's list shows. */
    private static String firstLine() throws ReflectiveOperationException {
        Field items = ScrollBar.class.getDeclaredField("items");
        items.setAccessible(true);
        return ((String[])items.get(MenuScreen.getInstance().itemList))[0];
    }

    @Test
    public void leftOnTheInfoTabsDrawsTheTabItLandsOn() throws Exception {
        OnTheMap.enter();
        // Main menu, "Thông tin": "Cơ sở"; Right, Right: "Chiến đấu", then "Vinh dự".
        press(canvas().keySoftRight);
        press('1');
        press(canvas().keyFire);
        await("character info", () -> GameScreen.isPlayerState(-7) && MenuScreen.getInstance().itemList != null);
        final String basic = firstLine();
        press(canvas().keyRight);
        await("fight stats", () -> MenuScreen.getInstance().phase == 1);
        final String fight = firstLine();
        press(canvas().keyRight);
        await("honours", () -> MenuScreen.getInstance().phase == 2);

        // Left, Left: the fight stats' lines again, then the basic ones.
        press(canvas().keyLeft);
        assertEquals(1, MenuScreen.getInstance().phase);
        assertEquals(fight, firstLine());
        press(canvas().keyLeft);
        assertEquals(0, MenuScreen.getInstance().phase);
        assertEquals(basic, firstLine());
    }
}
