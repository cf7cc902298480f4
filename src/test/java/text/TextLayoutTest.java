/*
 * Tests for TextLayout: each test starts the emulator and resets GameConfig, lays text out with
 * size 7 and a width, then checks the lines from getLines or the entries of the segments vector.
 */
package text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import game3.GameConfig;

/**
 * Text is cut into pieces no wider than the given width, "\n" starts a line, and a "#S<n>…#E" run
 * takes font entry n with a space on each side.
 */
public class TextLayoutTest {

    @Before
    public void setUp() {
        Emulator.start();
        GameConfig.cinitclone();
    }

    @Test
    public void longTextWrapsAtTheWidth() {
        String text = "abcdefghijklmnopqrstuvwxyz";
        // The width holds exactly ten letters, so the 26 letters need at least three lines (10,
        // 10, 6), as checked below.
        int width = GameConfig.mainFont.stringWidth("abcdefghij");
        TextLayout layout = new TextLayout();
        layout.layoutText(text, 7, width);

        String[] lines = layout.getLines();
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            assertTrue(lines[i], GameConfig.mainFont.stringWidth(lines[i]) <= width);
            joined.append(lines[i]);
        }
        assertTrue(lines.length >= 3);
        // Joining the lines back checks that no letter is lost or doubled at a cut.
        assertEquals(text, joined.toString());
    }

    @Test
    public void newlineStartsALine() {
        TextLayout layout = new TextLayout();
        layout.layoutText("ab\ncd", 7, 1000);
        String[] lines = layout.getLines();
        // The text lines sit at indexes 1 and 2.
        assertEquals(3, lines.length);
        assertEquals("ab", lines[1]);
        assertEquals("cd", lines[2]);
    }

    @Test
    public void markedRunTakesItsFontEntry() {
        TextLayout layout = new TextLayout();
        layout.layoutText("go #S2red#E now", 7, 1000);
        TextSegment run = (TextSegment) layout.segments.elementAt(1);
        assertEquals(" red ", run.text);
        // The run's size comes from font entry 2, not the plain 7 that the next segment keeps.
        assertEquals(969327, run.size);
        assertEquals(7, ((TextSegment) layout.segments.elementAt(2)).size);
        // The next segment starts after "go " and " red ", hence two spaces in the measured
        // string.
        assertEquals(GameConfig.mainFont.stringWidth("go  red "), ((TextSegment) layout.segments.elementAt(2)).x);
    }

    @Test
    public void plainTextBetweenRunsWrapsAtTheWidth() {
        int width = GameConfig.mainFont.stringWidth("abcdefghij");
        TextLayout layout = new TextLayout();
        layout.layoutText("#S1abcd#E efgh #S2ijkl#E", 7, width);
        String[] lines = layout.getLines();
        // Only the width is checked, since runs gain spaces and the lines would not join back to
        // the input.
        for (int i = 0; i < lines.length; i++) {
            assertTrue(lines[i], GameConfig.mainFont.stringWidth(lines[i]) <= width);
        }
    }
}
