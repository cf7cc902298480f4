package game.ui2;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import org.junit.Test;

/**
 * A menu list scrolls a page of visibleRows rows over itemCount3 items and wraps at both ends:
 * up from the first row lands on the last row of the last page, down from the last row goes back
 * to the top.
 */
public class MenuScreenTest {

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
}
