/*
 * Static helpers that wrap text to a pixel width with GameConfig.mainFont and draw it on a J2ME
 * Graphics context, clipped to a box. wrapText finds line ends by measuring substrings and records
 * them in the static lineBreaks array through findLineBreak and addLineBreak. It holds text and
 * lineBreaks only for the length of one call. The drawing methods scroll lines by
 * GameCanvas.globalTicks or page them by pageIndex, with pageCount, linesPerPage and tabIcons kept
 * between paints until cinitclone or clears resets them. expandMarkup substitutes "#" tokens with
 * hero data, and drawColoredLines switches colour at "$" marks.
 */
package text;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import app.ui.Painter;
import app.ui.WindowPanel;
import data.Actor;
import data.Hero;
import game.ui2.GameScreen;
import game3.GameCanvas;
import game3.GameConfig;
import app.ui.Static;

public final class TextPager {

    static {
        Static.regClass(48);
        // Sets the paging defaults at class load, so a paged draw starts on the first page with
        // the arrow frame shown.
        cinitclone();
    }

    /**
     * Restores the load-time defaults: one page, first page, arrows on, and tab icons reloaded by
     * the next paged draw that needs them. Unlike clears, pageCount becomes 1, not 0.
     */
    public static void cinitclone() {
        pageCount = 1;
        pageIndex = 0;
        tabIcons = null;
        showArrows = true;
    }

    /**
     * Drops every cached value, including the icon sprites, so drawPagedSegments loads them again
     * and the arrow frame stays hidden until showArrows is set.
     */
    public static void clears() {
        text = null;
        lineBreaks = null;
        lines = null;
        pageCount = 0;
        pageIndex = 0;
        linesPerPage = 0;
        tabIcons = null;
        showArrows = false;
        lastTextWidth = 0;
    }

    /**
     * For example, a screenWidth of 240 gives 240 - 24 = 216.
     */
    public static short getMaxTextWidth() {
        return (short) (GameConfig.screenWidth - 8 - 8 - 8);
    }

    /**
     * Measures rather than counts: endIndex grows one character while the line fits and shrinks
     * while it is too wide, and when the direction flips the last fitting end is committed through
     * findLineBreak, which may cut earlier at a "\n". A null string returns null and an empty
     * string returns an empty array.
     */
    public static synchronized String[] wrapText(String s, int maxWidth) {
        if (s == null) {
            return null;
        }
        text = s;
        short endIndex = 0;
        short startIndex = 0;
        short stringLen = (short) text.length();
        // First guess of characters per line; for example, maxWidth 216 and fontWidth 12 give 19.
        // It also sizes lineBreaks, so 100 characters start with 100 / 19 + 1 = 6 slots, and
        // addLineBreak grows the array if more are needed.
        byte visibleLine = (byte) (maxWidth / GameConfig.fontWidth + 1);
        lineBreaks = new short[stringLen / visibleLine + 1];
        // testType: 0 = undecided, 1 = line is being grown, 2 = line is being shrunk
        int testType = 0;
        endIndex = (short) (startIndex + visibleLine);
        do {
            // Last stretch, or an endIndex that went negative when the short sum passed 32767: the
            // rest of the string is measured, cut back one character at a time until it fits, and
            // committed. The loop ends only when the committed break equals the string length.
            if (endIndex >= stringLen || endIndex < 0) {
                short lineEnd = stringLen;
                if (GameConfig.mainFont.stringWidth(text.substring(startIndex, stringLen)) > maxWidth) {
                    lineEnd = stringLen;
                    while (lineEnd >= startIndex) {
                        if (GameConfig.mainFont.stringWidth(text.substring(startIndex, lineEnd)) <= maxWidth) {
                            break;
                        }
                        lineEnd--;
                    }
                }
                short lastLineBreakIndex = findLineBreak(lineEnd);
                if (lastLineBreakIndex == stringLen) {
                    break;
                }
                // endIndex is left at or past the end, so the next pass takes this branch again
                // for whatever a newline cut left over.
                startIndex = lastLineBreakIndex;
                continue;
            }
            if (GameConfig.mainFont.stringWidth(text.substring(startIndex, endIndex)) > maxWidth) {
                // The previous, shorter end was the last that fit, so step back to it, commit it,
                // and restart with a fresh guess from the new line start, clamped so the next
                // substring stays inside the string.
                if (testType == 1) {
                    endIndex--;
                    testType = 0;
                    startIndex = findLineBreak(endIndex);
                    endIndex = (short) (startIndex + visibleLine);
                    if (endIndex >= stringLen) {
                        endIndex = (short) (stringLen - 1);
                    }
                } else {
                    if (testType == 0) {
                        testType = 2;
                    }
                    endIndex--;
                }
            } else {
                // Shrinking has reached a width that fits, so this end is committed and a new
                // guess starts from it.
                if (testType == 2) {
                    testType = 0;
                    startIndex = findLineBreak(endIndex);
                    endIndex = (short) (startIndex + visibleLine);
                    if (endIndex >= stringLen) {
                        endIndex = (short) (stringLen - 1);
                    }
                } else {
                    if (testType == 0) {
                        testType = 1;
                    }
                    endIndex++;
                }
            }
        } while (true);
        // Slots still zero are unused, and filled breaks come first, so the array is cut at the
        // first zero; for example, [19, 40, 0, 0] becomes [19, 40].
        for (int z = 0; z < lineBreaks.length; z++) {
            if (lineBreaks[z] == 0) {
                short[] shColp = lineBreaks;
                lineBreaks = new short[z];
                System.arraycopy(shColp, 0, lineBreaks, 0, z);
                break;
            }
        }

        String[] txtComp = new String[lineBreaks.length];
        int index = 0;
        for (int i = 0; i < lineBreaks.length; i++) {
            // A break placed just after a "\n" leaves the newline at the end of its line, so it is
            // stripped here. For "ab\ncd", breaks 3 and 5 give "ab" and "cd".
            txtComp[i] = text.substring(index, lineBreaks[i]);
            if (txtComp[i].endsWith("\n")) {
                txtComp[i] = txtComp[i].substring(0, txtComp[i].length() - 1);
            }
            index = lineBreaks[i];
        }

        // The static fields are working state shared by wrapText, findLineBreak and addLineBreak,
        // so wrap calls must not overlap: the reader thread wraps a window's text while the screens
        // paint, hence synchronized.
        text = null;
        lineBreaks = null;
        return txtComp;
    }

    /**
     * The start of the current line is the last non-zero break, or 0. If a "\n" lies between that
     * start and endIndex, the line is cut just after it; otherwise it is cut at endIndex. It
     * returns the offset where the next line begins.
     */
    private static short findLineBreak(short endIndex) {
        int lastLineBreakOffset = lineBreaks.length - 1;

        while (lastLineBreakOffset >= 0 && lineBreaks[lastLineBreakOffset] == 0) {
            lastLineBreakOffset--;
        }

        short start = 0;
        if (lastLineBreakOffset != -1) {
            start = lineBreaks[lastLineBreakOffset];
        }

        short offset;
        if ((offset = (short) (text.substring(start, endIndex).indexOf("\n"))) != -1) {
            // The newline is the first character of this line. After a line that already ended in
            // "\n" it becomes its own empty line. Otherwise the previous break moves forward by
            // one to take the newline in, and no entry is added. With no breaks yet, slot 0
            // becomes 1, so a leading newline forms an empty first line.
            if (offset == 0) {
                if (lastLineBreakOffset != -1) {
                    if (lineBreaks[lastLineBreakOffset] != 0) {
                        if (text.substring(lineBreaks[lastLineBreakOffset] - 1, lineBreaks[lastLineBreakOffset]).equals("\n")) {
                            addLineBreak((short) (start + offset + 1));
                            return (short) (start + offset + 1);
                        }
                        int index = lastLineBreakOffset;
                        lineBreaks[index]++;
                    }
                } else {
                    lineBreaks[0]++;
                }
            } else {
                addLineBreak((short) (start + offset + 1));
            }
            return (short) (start + offset + 1);
        }

        addLineBreak(endIndex);

        return endIndex;
    }

    /**
     * Writes into the first empty (zero) slot, or grows the array by one when all are filled. A
     * value of 0 written this way still reads as empty, which is how an empty string ends with no
     * lines.
     */
    private static void addLineBreak(short value) {
        for (int i = 0; i < lineBreaks.length; i++) {
            if (lineBreaks[i] == 0) {
                lineBreaks[i] = value;
                return;
            }
        }
        short[] old;
        lineBreaks = new short[(old = lineBreaks).length + 1];
        System.arraycopy(old, 0, lineBreaks, 0, old.length);
        lineBreaks[lineBreaks.length - 1] = value;
    }

    /**
     * Wraps again on every call and caches the result in lines. style is passed on as the colour
     * argument and mLine as the anchor style.
     */
    public static void drawWrappedText(Graphics g, String text, int x, int y, int width, int height, int style, int mLine) {
        if (text != null) {
            lines = wrapText(text, width);
            drawScrollingLines(lines, x, y, height, style, mLine);
        }
    }

    /**
     * When the lines are taller than the box, they scroll upward and repeat. For example, with 5
     * lines, fontSize 16 and length 60, the period is 80 + 60 = 140 ticks: tick 0 draws the first
     * line at y + 60, just below the box, and tick 140 starts over.
     */
    public static void drawScrollingLines(String txtComp[], int x, int y, int length, int col, int style) {
        if (txtComp == null) {
            return;
        }
        int count = y;
        if (txtComp.length * GameConfig.fontSize > length) {
            count = y + length - (int) (GameCanvas.globalTicks % (long) (txtComp.length * GameConfig.fontSize + length));
        }
        Painter.setClip(x, y, GameConfig.screenWidth, length + 4);
        for (byte i = 0; i < txtComp.length; i++) {
            Painter.drawText(txtComp[i], x, count + i * GameConfig.fontSize, col, style);
        }
        Painter.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
    }

    /**
     * Scrolls only when the lines overflow the box, and holds them at y for the first sixteenth of
     * each cycle. For example, with a total height of 80, ticks 0 to 4 of each 80 leave the text
     * still, then it rises one pixel per tick.
     */
    public static void drawMarqueeLines(String[] txtComp, int x, int y, int length, int col, int style) {
        int count = y;
        if (txtComp == null) {
            return;
        }
        if (txtComp.length * GameConfig.fontSize > length && GameCanvas.globalTicks % (long) (txtComp.length * GameConfig.fontSize) >= (txtComp.length * GameConfig.fontSize) >> 4) {
            count = y - (int) (GameCanvas.globalTicks % (long) (txtComp.length * GameConfig.fontSize));
            if (count < -(txtComp.length * GameConfig.fontSize)) {
                count = length;
            }
        }
        Painter.setClip(x, y, GameConfig.screenWidth, length + 4);
        for (byte i = 0; i < txtComp.length; i++) {
            Painter.drawText(txtComp[i], x, count + i * GameConfig.fontSize, col, style);
        }

        Painter.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
    }

    /**
     * When the lines overflow, one font row at the bottom is kept for the page controls, and the
     * text is shifted up by whole pages. With len 100 and size 16, linesPerPage is 84 / 16 = 5.
     * Then 10 lines give pageCount 1 and 11 lines give 2, so pageCount is the zero-based index of
     * the last page.
     */
    public static void drawPagedSegments(Graphics g, Vector vSeg, int x, int y, int len, byte lines, int mLine) {
        if (vSeg == null) {
            return;
        }
        int count = y;
        int length = len;
        byte size = GameConfig.fontSize;
        if (lines * GameConfig.fontSize > len) {
            length = len - size;
            linesPerPage = length / GameConfig.fontSize;
            count = y - pageIndex * linesPerPage * GameConfig.fontSize;
            if (lines % linesPerPage == 0) {
                pageCount = lines / linesPerPage - 1;
            } else {
                pageCount = lines / linesPerPage;
            }
            // The two tab sprites are loaded once and reused until cinitclone or clears sets them
            // back to null.
            if (tabIcons == null) {
                tabIcons = new Sprite[2];
                for (int z = 0; z < tabIcons.length; z++) {
                    tabIcons[z] = ResourceLoader.loadSprite(1, ResourceLoader.resourceKey("tab", String.valueOf(z)), "tab", "tab", "ui");
                }
            }
            if (showArrows) {
                WindowPanel.getInstance().drawChooseFrame(GameCanvas.graphics, (GameConfig.screenWidth >> 1) - 15, y + len - 10, size + 12, size - 5);
            }
            // Page numbers are shown one-based.
            int pageNo = pageIndex + 1;
            GameScreen.getInstance();
            GameScreen.drawDigits(pageNo, (GameConfig.screenWidth >> 1) - 2, y + len - 8);
            GameCanvas.getInstance().drawPanel(g, tabIcons[0], 0, 4, (GameConfig.screenWidth >> 1) - 20, y + len - 4);
            GameCanvas.getInstance().drawPanel(g, tabIcons[1], -1, 6, (GameConfig.screenWidth >> 1) + 20, y + len - 4);
        }
        Painter.setClip(x, y, GameConfig.screenWidth, length);
        int offset = 0;
        for (int i = 0; i < vSeg.size(); i++) {
            TextSegment seg = (TextSegment) vSeg.elementAt(i);
            // The segment's size field serves as its colour here and in the drawText call below.
            // Each segment after the first with startsLine 1 moves down one font row, and anchor
            // 20 is TOP | LEFT.
            g.setColor(seg.size);
            if (i != 0 && seg.startsLine == 1) {
                offset += GameConfig.fontSize;
            }
            Painter.drawText(seg.text, x + seg.x, count + offset, seg.size, 20);
        }
        Painter.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
    }

    public static void resetScrollOffset() {
        // Zeroes the global tick counter that every scrolling method here reads, so each scroll
        // restarts from its first position.
        GameCanvas.globalTicks = 0L;
    }
    /**
     * Width in pixels of the string last measured by drawScrollingText.
     */
    private static int lastTextWidth;

    /**
     * Scrolls a single line right to left, but only when it is wider than the box and rSet is
     * true. For example, a width of 300 and a length of 100 give a 400-tick period that starts
     * with the text at x + 100.
     */
    public static void drawScrollingText(String txtComp, int x, int y, int length, int col, int style, boolean rSet) {
        if (txtComp == null) {
            return;
        }
        lastTextWidth = GameConfig.mainFont.stringWidth(txtComp);
        int count = x;
        if (lastTextWidth > length && rSet) {
            count = x + length - (int) (GameCanvas.globalTicks % (long) (lastTextWidth + length));
        }
        Painter.setClip(x, y, length, GameConfig.fontSize);
        // Style 0 centres on the box (anchor 17 = TOP | HCENTER), style 1 is left aligned (20 =
        // TOP | LEFT), and style 2 is right anchored (24 = TOP | RIGHT) with its clip moved to the
        // box that ends at x.
        if (style == 0) {
            Painter.drawText(txtComp, count + (length >> 1), y, col, 17);
        } else if (style == 1) {
            Painter.drawText(txtComp, count, y, col, 20);
        } else if (style == 2) {
            Painter.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            Painter.setClip(x - length, y, length, GameConfig.fontSize);

            Painter.drawText(txtComp, count, y, col, 24);
        }
        Painter.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
    }

    /**
     * The shadow colour is drawn at (x, y) and at (x + 1, y), then the main colour at (x - 1, y -
     * 1), giving a two-pixel-wide shadow below and to the right. The caller's font and colour are
     * restored afterwards.
     */
    public static void drawShadowText(Graphics g, String text, int x, int y, int col, int _c, int anchor) {
        Font f = g.getFont();
        int nColor = g.getColor();
        g.setFont(GameConfig.mainFont);
        g.setColor(_c);
        g.drawString(text, x, y, anchor);
        g.setColor(_c);
        g.drawString(text, x + 1, y, anchor);
        g.setColor(col);
        g.drawString(text, x - 1, y - 1, anchor);
        g.setFont(f);
        g.setColor(nColor);
    }

    /**
     * Eight copies in color, one pixel away in every direction, form the outline, and colColor is
     * drawn on top. The final colour is left set on g.
     */
    public static void drawOutlinedText(Graphics g, int color, int colColor, String text, int x, int y, int anchor) {
        g.setColor(color);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x - 1, y - 1, anchor);
        g.drawString(text, x - 1, y + 1, anchor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x + 1, y - 1, anchor);
        g.drawString(text, x + 1, y + 1, anchor);
        g.setColor(colColor);
        g.drawString(text, x, y, anchor);
    }

    /**
     * Each "#" starts a three-character token. Known tokens are replaced and unknown ones are kept
     * as written. A "#" with fewer than two characters after it is kept as written too.
     */
    public static String expandMarkup(String sLine) {
        if (sLine == null) {
            return "";
        }
        String sReturn = "";
        String sUnlistened = sLine;
        short sIndex = 0;

        Vector vString = new Vector();

        // Each token resets i to 0, so scanning continues over the shortened remainder. Once no
        // "#" is left, i counts past its length and the loop ends. For example, "Hi #NC!" becomes
        // "Hi ", the nick, and "!".
        for (int i = 1; i <= sUnlistened.length(); i++) {
            sIndex = (short) sUnlistened.indexOf("#");

            if (sIndex != -1) {
                vString.addElement(sUnlistened.substring(0, sIndex));
                // Fewer than three characters from the "#" to the end, as in "ab#N": the remainder
                // "#N" is kept and appended after the loop.
                if (sIndex + 3 > sUnlistened.length()) {
                    sUnlistened = sUnlistened.substring(sIndex);
                    break;
                }

                String sTemp = sUnlistened.substring(sIndex, sIndex + 3);

                if (sTemp.equals("#NC")) {
                    sTemp = Hero.instance.nick;
                } else if (sTemp.equals("#ZY")) {
                    sTemp = Actor.statusName(Hero.instance.dirCount);
                } else if (sTemp.equals("#ZZ")) {
                    sTemp = (Hero.instance.armorType == 1) ? "Truyền Nhân Rồng" : "Ác Ma";
                } else if (sTemp.equals("#HH")) {
                    // A "\n" that wrapText treats as a forced line break.
                    sTemp = "\n";
                }

                vString.addElement(sTemp);

                sUnlistened = sUnlistened.substring(sIndex + 3);

                i = 0;
            }
        }

        if (sUnlistened.length() > 0) {
            vString.addElement(sUnlistened);
        }

        if (vString.size() > 0) {
            for (byte n = 0; n < vString.size(); n = (byte) (n + 1)) {
                sReturn = sReturn + (String) vString.elementAt(n);
            }
        }
        return sReturn;
    }

    public static void drawColoredLines(Graphics g, String nText[], int x, int y, int nLinkCol) {
        try {
            String sTemp, sLastHack;
            String sLine = null;
            int iPosX = x, iPosY = y;
            int nPos;
            sTemp = null;
            sLastHack = null;

            byte n;

            byte colorSwitcher = 0;

            // colorSwitcher carries over from one row to the next, so a run opened by "$" and not
            // closed on its row keeps nLinkCol on the following rows.
            for (n = 0; n < nText.length; n = (byte) (n + 1)) {
                sLine = nText[n];
                iPosX = x;
                iPosY = y + n * GameConfig.fontSize;
                // i only bounds the pass over a row: the first-"$" branch holds it steady so the
                // rest of the row is scanned again, and the other branches add 100 to leave the
                // row once its remainder is drawn.
                for (byte i = 0; i < sLine.length(); i = (byte) (i + 1)) {

                    nPos = sLine.indexOf("$");
                    if (nPos != -1) {
                        // The first "$" ends the black lead-in text. The next "$", on this row
                        // or a later one, closes a run drawn in nLinkCol, and the tail after it
                        // is drawn black.
                        if (colorSwitcher == 0) {
                            colorSwitcher++;
                            sTemp = sLine.substring(0, nPos);
                            g.setColor(0x000000);
                            g.drawString(sTemp, iPosX, iPosY, Graphics.LEFT | Graphics.TOP);
                            sLine = sLine.substring((short) nPos + 1);
                            iPosX += GameConfig.mainFont.stringWidth(sTemp);
                            i = (byte) (i - 1);
                        } else {
                            g.setColor(nLinkCol);
                            sTemp = sLine.substring(0, nPos);
                            g.drawString(sTemp, iPosX, iPosY, Graphics.LEFT | Graphics.TOP);
                            iPosX += GameConfig.mainFont.stringWidth(sTemp);
                            g.setColor(0);
                            sLastHack = sLine.substring((short) nPos + 1);
                            g.drawString(sLastHack, iPosX, iPosY, Graphics.LEFT | Graphics.TOP);
                            iPosX += GameConfig.mainFont.stringWidth(sLastHack);

                            colorSwitcher = 0;
                            i = (byte) (i + 100);
                        }
                    } else {
                        // With no "$" left, the rest of the row takes the colour of the current
                        // state: nLinkCol inside an open run, black otherwise.
                        g.setColor(colorSwitcher == 1 ? nLinkCol : 0);
                        g.drawString(sLine, iPosX, iPosY, Graphics.LEFT | Graphics.TOP);
                        iPosX += GameConfig.mainFont.stringWidth(sLine);
                        i = (byte) (i + 100);
                    }
                }
            }

        } catch (Exception e) {
            // Any exception, such as from a null row, ends drawing of all remaining rows and is
            // only printed.
            e.printStackTrace();
        }
    }

    /**
     * Zero-based index of the last page, computed by drawPagedSegments.
     */
    public static int pageCount;
    /**
     * Page drawn by drawPagedSegments; callers move it, and it is reset to 0 by cinitclone and
     * clears.
     */
    public static int pageIndex;
    private static short[] lineBreaks;
    private static int linesPerPage;
    private static Sprite[] tabIcons;
    /**
     * Whether drawPagedSegments draws the frame around the page number.
     */
    public static boolean showArrows;
    /**
     * Last result of drawWrappedText.
     */
    private static String[] lines;
    private static String text;
}
