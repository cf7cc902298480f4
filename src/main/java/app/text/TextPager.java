/*
 * Wraps strings into lines that fit a pixel width, fills in player tags, and draws text on a MIDP
 * Graphics in several styles: vertically or horizontally scrolling blocks, a paged list with a
 * page number and arrows, and shadowed, outlined and '$'-coloured text. All scrolling offsets come
 * from GameScreen.uptimeTicks, so resetScroll restarts every animation at once. wrapText keeps its
 * work in the static sourceText and lineBreaks fields while findLineEnd and recordBreak run, so
 * wrap calls must not overlap. drawTabbedList reads pageIndex, which callers set, and writes
 * pageCount and linesPerPage; cinitclone sets the defaults at class load and clears empties all
 * state.
 */
package app.text;

import app.ui.Static;
import app.game2.GameConfig;
import app.game2.GameScreen;
import game.sprite2.Actor2;
import game.sprite2.Hero;
import app.ui.NumberPainter;
import app.ui3.ListPanel;
import app.ui3.Painter;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextPager {
    /**
     * Scratch copy of the text being wrapped; set on entry to wrapText and nulled before it
     * returns.
     */
    private static String sourceText;
    /**
     * End index of each wrapped line in order, where 0 marks a free slot, so a break at index 0
     * cannot be stored.
     */
    private static short[] lineBreaks;
    private static String[] paragraphs;
    /**
     * Zero-based index of the last page, not a count: 10 items at 4 per page give 2.
     */
    public static int pageCount;
    /**
     * Page shown by drawTabbedList; callers move it and it is not clamped here.
     */
    public static int pageIndex;
    private static int linesPerPage;
    /**
     * Two arrow sprites, loaded on the first paged draw and kept until cinitclone or clears resets
     * the field.
     */
    private static Sprite[] arrowIcons;
    /**
     * When true, drawTabbedList draws a frame behind the page number.
     */
    public static boolean enabled;
    private static int textWidth;

    static {
        // Registers the class with Static, then applies the same defaults that cinitclone
        // restores.
        Static.regClass(48);
        cinitclone();
    }

    /**
     * 24 pixels narrower than GameConfig.typeShort, the width used for full-screen clips.
     */
    public static short getTextWidth() {
        return (short) (GameConfig.typeShort - 24);
    }

    /**
     * Returns null for null text; otherwise each line ends at a width limit or at a '\n', and the
     * '\n' itself is removed from the line.
     */
    public static String[] wrapText(String text, int maxWidth) {
        if (text == null) {
            return null;
        }
        sourceText = text;
        short superScreenWidth = (short) text.length();
        short baseIndex = 0;
        // estimated number of characters per line
        byte currentPos = (byte) (maxWidth / GameConfig.charWidthByte + 1);
        // Initial capacity from the estimate, for example 100 characters at 17 per line gives 6
        // slots; recordBreak grows it by one if more are needed.
        lineBreaks = new short[((superScreenWidth / currentPos) + 1)];
        short i = (short) (currentPos + 0);
        // 0: undecided, 1: growing the line, 2: shrinking the line
        int scanState = 0;
        while (true) {
            // The scan has reached the end of the text, so only the rest after baseIndex is left
            // to place.
            if (i >= superScreenWidth || i < 0) {
                short endLine = superScreenWidth;
                // If the rest is too wide, endLine moves back one character at a time until the
                // substring fits.
                if (GameConfig.uiFont.stringWidth(sourceText.substring(baseIndex, superScreenWidth)) > maxWidth) {
                    endLine = superScreenWidth;
                    while (endLine >= baseIndex && GameConfig.uiFont.stringWidth(sourceText.substring(baseIndex, endLine)) > maxWidth) {
                        endLine--;
                    }
                }
                short lineEnd = findLineEnd(endLine);
                // The loop ends only when a break at the text's length has been recorded;
                // otherwise the next pass starts from the new baseIndex and lands here again.
                if (lineEnd == superScreenWidth) {
                    int index;
                    // Cuts the array at its first free slot so the unused capacity does not
                    // produce empty lines.
                    for (index = 0; index < lineBreaks.length; index++)
                        if (lineBreaks[index] == 0) {
                            short[] oldBp = lineBreaks;
                            lineBreaks = new short[index];
                            System.arraycopy((Object) oldBp, 0, (Object) lineBreaks, 0, index);
                            break;
                        }
                    String[] splittedLines = new String[lineBreaks.length];
                    short start = 0;
                    for (int h = 0; h < lineBreaks.length; h++) {
                        splittedLines[h] = sourceText.substring(start, lineBreaks[h]);
                        // findLineEnd puts a break just after a newline, so the line keeps the
                        // '\n' and it is stripped here.
                        if (splittedLines[h].endsWith("\n")) {
                            splittedLines[h] = splittedLines[h].substring(0, splittedLines[h].length() - 1);
                        }
                        start = lineBreaks[h];
                    }

                    // Drops the scratch state so a later call starts clean.
                    sourceText = null;
                    lineBreaks = null;
                    return splittedLines;
                }
                baseIndex = lineEnd;
            } else if (GameConfig.uiFont.stringWidth(sourceText.substring(baseIndex, i)) <= maxWidth) {
                // State 2 found a fitting width while shrinking, so i is the longest fit: break
                // there and jump one estimated line ahead.
                if (scanState == 2) {
                    scanState = 0;
                    baseIndex = findLineEnd(i);
                    i = (short) (baseIndex + currentPos);
                    // Clamped to the last index so the width test still runs once before the end
                    // branch takes over.
                    if (i >= superScreenWidth) {
                        i = (short) (superScreenWidth - 1);
                    }
                } else {
                    if (scanState == 0) {
                        scanState = 1;
                    }
                    // Growing: try one more character until the line no longer fits.
                    i++;
                }
            } else if (scanState == 1) {
                // Growing just overflowed, so the previous index was the last that fit.
                short lastFit = (short) (i - 1);
                scanState = 0;
                baseIndex = findLineEnd(lastFit);
                short nextPos = (short) (baseIndex + currentPos);
                if (nextPos >= superScreenWidth) {
                    i = (short) (superScreenWidth - 1);
                } else {
                    i = nextPos;
                }
            } else {
                // Overflow before any growth: shrink one character at a time.
                if (scanState == 0) {
                    scanState = 2;
                }
                i--;
            }
        }
    }

    /**
     * Records and returns the end of the line that would end at rulerPosition, or an earlier end
     * if a newline falls inside that span.
     */
    private static short findLineEnd(short rulerPosition) {
        // The last used slot gives the start of the current line, or 0 if none is used yet.
        short offset = (short) (lineBreaks.length - 1);
        while (offset >= 0 && lineBreaks[offset] == 0) {
            offset--;
        }
        short start = 0;
        if (offset != -1) {
            start = lineBreaks[offset];
        }
        String o = sourceText.substring(start, rulerPosition);
        short cEndOfRuler = (short) o.indexOf("\n");
        // No newline in range: break at the ruler itself.
        if (cEndOfRuler == -1) {
            recordBreak(rulerPosition);
            return rulerPosition;
        } else if (cEndOfRuler == (short) 0) {
            // A newline directly after the previous break: with no break yet, slot 0 is set to 1,
            // so the first line holds only that newline.
            if (offset == -1) {
                lineBreaks[0] = (short) (lineBreaks[0] + 1);
            } else if (lineBreaks[offset] != (short) 0) {
                // The previous line already ended in a newline, so this newline becomes an empty
                // line of its own.
                if (sourceText.substring(lineBreaks[offset] - 1, lineBreaks[offset]).equals("\n")) {
                    recordBreak((short) (start + cEndOfRuler + 1));
                    return (short) (start + cEndOfRuler + 1);
                }
                // Otherwise the newline is added onto the end of the previous line by moving its
                // break forward one character.
                lineBreaks[offset] = (short) (lineBreaks[offset] + 1);
            }
            return (short) (start + cEndOfRuler + 1);
        } else {
            // Newline inside the span: the line ends just after it.
            recordBreak((short) (start + cEndOfRuler + 1));
            return (short) (start + cEndOfRuler + 1);
        }
    }

    /**
     * Fills the first free slot, or appends by copying into an array one longer.
     */
    private static void recordBreak(short position) {
        for (int h = 0; h < lineBreaks.length; h++) {
            if (lineBreaks[h] == (short) 0) {
                lineBreaks[h] = position;
                return;
            }
        }
        short[] f = new short[(lineBreaks.length + 1)];
        System.arraycopy((Object) lineBreaks, 0, (Object) f, 0, lineBreaks.length);
        f[f.length - 1] = position;
        lineBreaks = f;
    }

    /**
     * Stores the wrap result in paragraphs and draws it with a fixed colour and anchor 20, which
     * is TOP|LEFT in MIDP.
     */
    public static void drawPagedText(Graphics g, String text, int x, int y, int width, int height, int textColor, int align) {
        if (text != null) {
            paragraphs = wrapText(text, width);
            drawScrollingLines(paragraphs, x, y, height, 16762434, 20);
        }
    }

    /**
     * Lines are spaced hfont apart; a block taller than height scrolls upward, otherwise it stays
     * at y.
     */
    public static void drawScrollingLines(String[] lines, int x, int y, int height, int color, int align) {
        if (lines != null) {
            int scrollOffset = y;
            if (((int) GameConfig.hfont * lines.length) > height) {
                // The offset starts at y + height, with the first line just below the box, and
                // climbs one pixel per tick, looping every height + total ticks; with hfont 12, 10
                // lines and height 80 the cycle is 200 ticks.
                scrollOffset = scrollOffset + height - (int) (GameScreen.uptimeTicks % ((height + (((int) GameConfig.hfont) * lines.length))));
            }
            // The clip is 4 pixels taller than the box, then reset to the full screen so later
            // drawing is not cut off.
            Painter.setClip(x, y, GameConfig.typeShort, height + 4);
            for (byte h = 0; h < lines.length; h++) {
                Painter.drawOutlinedText(lines[h], x, scrollOffset + (h * ((int) GameConfig.hfont)), color, align);
            }
            Painter.setClip(0, 0, GameConfig.typeShort, GameConfig.weightShort);
        }
    }

    /**
     * Like drawScrollingLines, but the text starts at y and scrolls up through a cycle as long as
     * the block.
     */
    public static void drawBouncingLines(String[] lines, int x, int y, int height, int color, int align) {
        if (lines != null) {
            int scrollOffset = y;
            if (((int) GameConfig.hfont) * lines.length > height) {
                // For the first sixteenth of each cycle the text holds still: with a 160-pixel
                // block it rests for ticks 0 to 9, then moves up.
                if ((GameScreen.uptimeTicks % (((int) GameConfig.hfont) * lines.length)) >= (((int) GameConfig.hfont) * lines.length) >> 4) {
                    scrollOffset = scrollOffset - (int) (GameScreen.uptimeTicks % (((int) GameConfig.hfont) * lines.length));
                    if (scrollOffset < -(((int) GameConfig.hfont) * lines.length)) {
                        scrollOffset = height;
                    }
                }
            }
            Painter.setClip(x, y, GameConfig.typeShort, height + 4);
            for (byte h = 0; h < lines.length; h++) {
                Painter.drawOutlinedText(lines[h], x, scrollOffset + (h * ((int) GameConfig.hfont)), color, align);
            }
            Painter.setClip(0, 0, GameConfig.typeShort, GameConfig.weightShort);
        }
    }

    /**
     * Here width is used as the height of the list area; each TextLine with startsLine == 1 after
     * the first starts a new row, and other TextLines share the current row.
     */
    public static void drawTabbedList(Graphics graphics, Vector vector, int x, int y, int width, byte maxLengthThatCanBeDrawn, int align) {
        int itemY;
        int itemX;
        if (vector != null) {
            int yy = y;
            itemX = x;
            int hh = width;
            byte fontHeight = GameConfig.hfont;

            // Paging starts only when the rows would be taller than the area; the check counts
            // maxLengthThatCanBeDrawn rows, not vector.size().
            int totalLength = maxLengthThatCanBeDrawn * GameConfig.hfont;
            if (totalLength > width) {
                // One row is kept free below the list for the page number and arrows.
                hh = width - fontHeight;
                linesPerPage = hh / GameConfig.hfont;
                yy = y - (pageIndex * linesPerPage * fontHeight);
                // An exact fit would leave an empty last page, hence the minus one: 8 items at 4
                // per page give pages 0 and 1.
                if (maxLengthThatCanBeDrawn % linesPerPage == 0) {
                    pageCount = (maxLengthThatCanBeDrawn / linesPerPage) - 1;
                } else {
                    pageCount = maxLengthThatCanBeDrawn / linesPerPage;
                }
                // Loaded once and reused on later calls.
                if (arrowIcons == null) {
                    arrowIcons = new Sprite[2];
                    for (int index = 0; index < arrowIcons.length; index++) {
                        arrowIcons[index] = ImageLoader.loadSprite(1, ImageLoader.buildKey("tab", String.valueOf(index)), "tab", "tab", "ui");
                    }
                }
                if (enabled) {
                    ListPanel.getInstance().drawFrame(GameScreen.graphics, (GameConfig.typeShort >> 1) - 15, ((y + width) - 10), GameConfig.hfont + 12, GameConfig.hfont - 5);
                }
                NumberPainter.getInstance();
                // pageIndex is zero-based, so the page number is shown from 1.
                NumberPainter.drawSmallNumber(pageIndex + 1, (GameConfig.typeShort >> 1) - 2, ((y + width) - 8));
                GameScreen.getInstance().drawWidget(graphics, arrowIcons[0], 0, 4, (GameConfig.typeShort >> 1) - 20, (y + width) - 4);
                GameScreen.getInstance().drawWidget(graphics, arrowIcons[1], -1, 6, (GameConfig.typeShort >> 1) + 20, (y + width) - 4);
                itemY = 0;
            } else {
                itemY = 0;
            }
            Painter.setClip(itemX, y, GameConfig.typeShort, hh);
            // Items on other pages are drawn at shifted y and cut by the clip, which hides all but
            // the current page.
            for (int h = 0; h < vector.size(); h++) {
                TextLine line = (TextLine) vector.elementAt(h);
                graphics.setColor(line.style);
                if (h != 0 && line.startsLine == 1) {
                    itemY += GameConfig.hfont;
                }
                // The item's style value serves as both the set colour and the outline-text
                // colour, with anchor TOP|LEFT.
                Painter.drawOutlinedText(line.text, x + line.xOffset, yy + itemY, line.style, 20);
            }
            Painter.setClip(0, 0, GameConfig.typeShort, GameConfig.weightShort);
        }
    }

    /**
     * Every scrolling draw here takes its phase from uptimeTicks, so all of them restart at once.
     */
    public static void resetScroll() {
        GameScreen.uptimeTicks = 0L;
    }

    /**
     * Draws one line clipped to width; when xx is true and the text is wider, it scrolls left as a
     * marquee.
     */
    public static void drawScrollingText(String text, int x, int y, int width, int color, int align, boolean xx) {
        if (text != null) {
            textWidth = GameConfig.uiFont.stringWidth(text);
            int scrollOffset = x;
            if (textWidth > width && xx) {
                // Starts at the right edge and moves one pixel per tick; a 200-pixel text in a
                // 100-pixel box loops every 300 ticks.
                scrollOffset = x + width - (int) (GameScreen.uptimeTicks % (textWidth + width));
            }
            Painter.setClip(x, y, width, GameConfig.hfont);
            // align 0 centres (TOP|HCENTER), 1 anchors left (TOP|LEFT), 2 anchors right
            // (TOP|RIGHT); any other value draws nothing.
            if (align == 0) {
                Painter.drawOutlinedText(text, scrollOffset + (width >> 1), y, color, 17);
            } else if (align == 1) {
                Painter.drawOutlinedText(text, scrollOffset, y, color, 20);
            } else if (align == 2) {
                Painter.setClip(0, 0, GameConfig.typeShort, GameConfig.weightShort);
                // For right alignment x is the right edge, so the clip spans from x - width to x.
                Painter.setClip(x - width, y, width, GameConfig.hfont);
                Painter.drawOutlinedText(text, scrollOffset, y, color, 24);
            }
            Painter.setClip(0, 0, GameConfig.typeShort, GameConfig.weightShort);
        }
    }

    /**
     * Saves and restores the font and colour, so the caller's Graphics state is left unchanged.
     */
    public static void drawShadowText(Graphics graphics, String textToDraw, int x, int y, int shadowColor, int textColor, int titleAlign) {
        Font oldFont = graphics.getFont();
        int oldColor = graphics.getColor();
        graphics.setFont(GameConfig.uiFont);
        graphics.setColor(textColor);
        // The two text passes one pixel apart thicken the strokes; the shadow pass is drawn last,
        // on top of them.
        graphics.drawString(textToDraw, x, y, titleAlign);
        graphics.setColor(textColor);
        graphics.drawString(textToDraw, x + 1, y, titleAlign);
        graphics.setColor(shadowColor);
        graphics.drawString(textToDraw, x - 1, y - 1, titleAlign);
        graphics.setFont(oldFont);
        graphics.setColor(oldColor);
    }

    /**
     * Draws the text in shadowColor at all eight one-pixel neighbours, then in textColor at the
     * centre.
     */
    public static void drawOutlineText(Graphics graphics, int shadowColor, int textColor, String textToDraw, int x, int y, int titleAlign) {
        graphics.setColor(shadowColor);
        graphics.drawString(textToDraw, x, y - 1, titleAlign);
        graphics.drawString(textToDraw, x, y + 1, titleAlign);
        graphics.drawString(textToDraw, x - 1, y, titleAlign);
        graphics.drawString(textToDraw, x - 1, y - 1, titleAlign);
        graphics.drawString(textToDraw, x - 1, y + 1, titleAlign);
        graphics.drawString(textToDraw, x + 1, y, titleAlign);
        graphics.drawString(textToDraw, x + 1, y - 1, titleAlign);
        graphics.drawString(textToDraw, x + 1, y + 1, titleAlign);
        // The Graphics is left set to textColor; the caller's colour is not restored.
        graphics.setColor(textColor);
        graphics.drawString(textToDraw, x, y, titleAlign);
    }

    // Replaces the #NC, #ZY, #ZZ and #HH tags with player data or a line break
    public static String parseTags(String sql) {
        // Null or empty input gives an empty string; text without '#' comes back unchanged.
        String partsToBeScanned = sql;
        if (sql == null) {
            return "";
        }
        sql = "";
        Vector parts = new Vector();
        // l only keeps the loop going: it is reset to 0 after each tag, and the loop ends once a
        // pass finds no '#'.
        for (int l = 1; l <= partsToBeScanned.length(); l++) {
            short nn = (short) partsToBeScanned.indexOf("#");
            if (nn != -1) {
                parts.addElement(partsToBeScanned.substring(0, nn));
                // A '#' with fewer than two characters after it is kept as plain text along with
                // everything after it.
                if (nn + 3 > partsToBeScanned.length()) {
                    partsToBeScanned = partsToBeScanned.substring(nn);
                    break;
                }
                String newS3 = partsToBeScanned.substring(nn, nn + 3);
                // A three-character code not listed here is kept as written; a tag such as "Hi
                // #NC!" becomes "Hi " plus the player name plus "!".
                if (newS3.equals("#NC")) {
                    newS3 = Hero.player.name;
                } else if (newS3.equals("#ZY")) {
                    newS3 = Actor2.getRaceName(Hero.player.raceId);
                } else if (newS3.equals("#ZZ")) {
                    // One of two fixed faction titles, chosen by whether Hero.player.faction is 1.
                    newS3 = Hero.player.faction == 1 ? "Truy\u1ec1n Nh\u00e2n R\u1ed3ng" : "\u00c1c Ma";
                } else if (newS3.equals("#HH")) {
                    newS3 = "\n";
                }
                parts.addElement(newS3);
                partsToBeScanned = partsToBeScanned.substring(nn + 3);
                l = 0;
            }
        }
        // Text after the last tag is added as the final part.
        if (partsToBeScanned.length() > 0) {
            parts.addElement(partsToBeScanned);
        }
        if (parts.size() > 0) {
            for (byte k = 0; k < parts.size(); k++) {
                sql = new StringBuffer().append(sql).append((String) parts.elementAt(k)).toString();
            }
        }
        return sql;
    }

    // Text between '$' markers is drawn in the given color, the rest in black
    public static void drawColoredLines(Graphics g, String[] contentString, int x, int y, int color) {
        // Row n is drawn at y + n * hfont. ht tracks an open span, so '$' alternately opens and
        // closes a span. Any exception, such as a
        // null array, is printed and drawing stops.
        int baseY = 0;
        // Each call begins with no span open; ht: 0 none, 1 opened, 2 opened with text after it
        // still to draw on this row.
        String substring = null;
        try {
            String ss;
            byte ht = 0;
            for (byte h1 = 0; h1 < contentString.length; h1++) {
                ss = contentString[h1];
                int startX = x;
                baseY = y + (h1 * GameConfig.hfont);
                for (byte h2 = 0; h2 < ss.length(); h2 = (byte) (h2 + 1)) {
                    // Only the first '$' left in ss is handled per pass; ss shrinks after an
                    // opening marker.
                    int index = ss.indexOf("$");
                    if (index != -1) {
                        if (ht == 0) {
                            ht = (byte) (ht + 1);
                            substring = ss.substring(0, index);
                            g.setColor(0);
                            g.drawString(substring, startX, baseY, 20);
                            ss = ss.substring(index + 1);
                            startX += GameConfig.uiFont.stringWidth(substring);
                            if (!ss.equals("")) {
                                // Undone by the h1++ of the branch that ends this row, so the
                                // next row is not skipped. If nothing follows the '$', the span
                                // carries into the next row.
                                h1--;
                                ht = 2;
                            }
                            // Cancels the next h2 increment so the same row is scanned again from
                            // the text after the '$'.
                            h2 = (byte) (h2 - 1);
                        } else {
                            g.setColor(color);
                            substring = ss.substring(0, index);
                            g.drawString(substring, startX, baseY, 20);
                            startX += GameConfig.uiFont.stringWidth(substring);
                            g.setColor(0);
                            // Everything after the closing '$' is drawn in black without checking
                            // it for further markers.
                            substring = ss.substring(index + 1);
                            g.drawString(substring, startX, baseY, 20);
                            startX += GameConfig.uiFont.stringWidth(substring);
                            if (ht == 2) {
                                h1++;
                            }
                            ht = 0;
                            // Moves h2 past the end of a short row to end its scan.
                            h2 = (byte) (h2 + 100);
                        }
                    } else {
                        g.setColor(0);
                        g.drawString(ss, startX, baseY, 20);
                        startX += GameConfig.uiFont.stringWidth(ss);
                        // With a span still open and no closing marker left, the rest is drawn
                        // black and ht becomes 1, so the span stays open into the next row.
                        h2 = (byte) (h2 + 100);
                        if (ht == 2) {
                            h1++;
                            ht = 1;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Defaults: first page, one page, frame on, and arrows reloaded on the next paged draw.
     */
    public static void cinitclone() {
        pageCount = 1;
        pageIndex = 0;
        arrowIcons = null;
        enabled = true;
    }

    /**
     * Unlike cinitclone, leaves pageCount at 0 and the frame off.
     */
    public static void clears() {
        sourceText = null;
        lineBreaks = null;
        paragraphs = null;
        pageCount = 0;
        pageIndex = 0;
        linesPerPage = 0;
        arrowIcons = null;
        enabled = false;
        textWidth = 0;
    }
}
