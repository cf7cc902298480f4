package text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import game3.GameConfig;

/**
 * wrapText cuts text into lines no wider than the width, ends a line after each newline and
 * keeps a blank line for two newlines in a row.
 */
public class TextPagerTest {

    @Before
    public void setUp() {
        Emulator.start();
        GameConfig.cinitclone();
    }

    @Test
    public void longTextWrapsAtTheWidth() {
        String text = "abcdefghijklmnopqrstuvwxyz0123456789";
        int width = GameConfig.mainFont.stringWidth("abcdefghij");
        String[] lines = TextPager.wrapText(text, width);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            assertTrue(lines[i], GameConfig.mainFont.stringWidth(lines[i]) <= width);
            joined.append(lines[i]);
        }
        assertTrue(lines.length >= 4);
        assertEquals(text, joined.toString());
    }

    @Test
    public void newlinesEndLines() {
        assertArrayEquals(new String[]{"ab", "cd"}, TextPager.wrapText("ab\ncd", 1000));
        assertArrayEquals(new String[]{"ab", "", "cd"}, TextPager.wrapText("ab\n\ncd", 1000));
    }

    @Test
    public void aShortTokenAtTheEndIsKeptOnce() {
        assertEquals("Top #1", TextPager.expandMarkup("Top #1"));
    }
}
