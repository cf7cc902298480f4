/*
 * Turns a message string carrying '#S' link tags and '#C' icon codes into TextLine segments
 * wrapped to the screen width, files the segment list in GameState history lists, and paints
 * recent messages bottom-up. layoutText drives the work: it splits off links itself and hands
 * plain runs to layoutSegments, which handles icon codes. Both feed addSegment, which wraps text.
 * All three share lineWidth and cursorX, the right edge and next x of the current line, which each
 * layoutText call resets. draw walks GameState's noticeList newest message first, limited to Hud's
 * line count.
 */
package app.grid;

import b.Static;
import app.game.GameConfig;
import app.game.GameScreen;
import app.game.GameState;
import app.menu.Hud;
import app.menu.MenuScreen;
import game.ui.Painter;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class RichTextLayout {

    private static RichTextLayout instance;
    private Vector segments = null; // 当前消息排版出的所有片段
    /**
     * Callers add a run's width here before calling addSegment, which takes this value as the
     * run's right edge.
     */
    private int lineWidth = 0;
    /**
     * x at which the next segment on the current line starts.
     */
    private int cursorX = 0;
    public byte linesDrawn; // 上次绘制占用的行数，下次绘制前据此清除

    static {
        Static.regClass(40);
        cinitclone();
    }

    public RichTextLayout() {
        instance = this;
    }

    public static RichTextLayout getInstance() {
        return instance;
    }

    /**
     * The loop runs until text is empty: each pass either lays out the rest as plain text or
     * consumes one link, then resets k so the shortened text is scanned again. Example: "Got
     * #S2F77[Sword] now" lays out "Got ", draws "[Sword]" in rarityColors[2], records
     * "#S2F77[Sword]" and then lays out " now". Empty text yields an empty segment list, which is
     * still filed.
     */
    public final void layoutText(String text, int color, byte typeObject, String source) {
        this.lineWidth = 0;
        this.cursorX = 0;
        String icon = "";
        int hrefNum = -1;

        segments = new Vector(1, 1);
        for (int k = 0; k < text.length(); k++) {
            int indexHref; // 超文本标签索引

            // A "#S" with no "[" at least one character past its digit is no link: plain text.
            if ((indexHref = text.indexOf("#S")) == -1 || text.indexOf("[", indexHref + 3) < indexHref + 4) {// 没有超文本标签，整段布局
                layoutSegments(source, text, color, typeObject);
                text = "";
            } else {// 有超文本标签，先布局标签之前的文本

                if (indexHref != 0) {
                    String plain = text.substring(0, indexHref);
                    layoutSegments(source, plain, color, typeObject);
                }
                hrefNum++;
                String idcolor = text.substring(indexHref + 2, indexHref + 3); // #S后的一位数字为颜色序号

                int ncolor;
                try {
                    ncolor = Integer.parseInt(idcolor);
                } catch (Exception _ex) {
                    ncolor = 1;
                }
                // A non-digit or out-of-range color digit falls back to index 1.
                if (ncolor < 0 || ncolor >= GameConfig.rarityColors.length) {
                    ncolor = 1;
                }
                int linkColor = GameConfig.rarityColors[ncolor];
                text = text.substring(indexHref + 3);
                // linkKey starts one character after the digit; the tag rebuilt below always
                // writes F in that place.
                indexHref = text.indexOf("[");
                String linkKey = text.substring(1, indexHref);

                int x = (text = text.substring(indexHref)).indexOf("]");
                String linkText = "";
                // Without a closing ']' the link text is empty, and everything from '[' on is laid
                // out in the next pass.
                if (x != -1) {
                    linkText = text.substring(0, x + 1);
                }

                // icon 依次记录每个超文本标签
                StringBuffer stringbuffer = new StringBuffer();
                stringbuffer.append(icon);
                stringbuffer.append("#S");
                stringbuffer.append(ncolor);
                stringbuffer.append("F");
                stringbuffer.append(linkKey);
                stringbuffer.append(text.substring(0, x + 1));
                icon = stringbuffer.toString();
                this.lineWidth += GameConfig.font.stringWidth(linkText);
                addSegment(source, this.lineWidth, GameConfig.screenWidth, linkColor, linkText, typeObject);

                text = text.substring(x + 1);
                k = -1;
            }
        }

        // 首个片段记录超文本标签个数及其内容
        if (hrefNum != -1) {
            ((TextLine) this.segments.elementAt(0)).linkData = (hrefNum + 1) + icon;
        }
        // Each listed type files the same segment vector in its own list and in noticeList, which
        // draw reads. noticeList and the event, trade and auction lists keep 20 entries; the mail,
        // friend and rank lists keep GameConfig.historyLimit. Any other type is stored nowhere.
        switch (typeObject) {
            case 0:
            case 11:
                GameState.getInstance().mailList = pushHistory(GameState.getInstance().mailList, this.segments, GameConfig.historyLimit);
                GameState.getInstance().noticeList = pushHistory(GameState.getInstance().noticeList, this.segments, (byte) 20);
                break;

            case 10:
                GameState.getInstance().eventList = pushHistory(GameState.getInstance().eventList, this.segments, (byte) 20);
                GameState.getInstance().noticeList = pushHistory(GameState.getInstance().noticeList, this.segments, (byte) 20);
                break;
            case 4:
                GameState.getInstance().friendList = pushHistory(GameState.getInstance().friendList, this.segments, GameConfig.historyLimit);
                GameState.getInstance().noticeList = pushHistory(GameState.getInstance().noticeList, this.segments, (byte) 20);
                break;
            case 3:
                GameState.getInstance().rankList = pushHistory(GameState.getInstance().rankList, this.segments, GameConfig.historyLimit);
                GameState.getInstance().noticeList = pushHistory(GameState.getInstance().noticeList, this.segments, (byte) 20);
                break;
            case 2:
                GameState.getInstance().tradeList = pushHistory(GameState.getInstance().tradeList, this.segments, (byte) 20);
                GameState.getInstance().noticeList = pushHistory(GameState.getInstance().noticeList, this.segments, (byte) 20);
                break;
            case 1:
                GameState.getInstance().auctionList = pushHistory(GameState.getInstance().auctionList, this.segments, (byte) 20);
                GameState.getInstance().noticeList = pushHistory(GameState.getInstance().noticeList, this.segments, (byte) 20);
                break;
        }
        // Refreshes an open menu of type 42 only while the game screen has an object layer.
        if (GameScreen.getInstance().objectLayer != null) {
            if (MenuScreen.getInstance().getType() == 42) {
                MenuScreen.getInstance().confirmed = false;
                MenuScreen.getInstance().updateItemCount();
            }
        }
        // The lists keep their own reference to the vector, and the next call allocates a fresh
        // one.
        this.segments = null;
    }

    /**
     * Inserts the newest entry at index 0 and trims from the end. Since each call adds one entry,
     * a list that already held limit entries loses exactly its oldest, at index limit.
     */
    private static Vector pushHistory(Vector vector, Vector vector1, byte limit) {
        if (vector == null) {
            vector = new Vector();
        }
        (vector).insertElementAt(vector1, 0);
        if (vector.size() > (int) limit) {
            for (int j = limit; j < vector.size(); j++) {
                vector.removeElementAt(j);
            }

        }
        return vector;
    }

    /**
     * Loops like layoutText until text is empty. A valid code such as "#C23" becomes an icon
     * segment and its four characters are consumed. Any other '#C', or one with fewer than four
     * characters left, turns the rest of the run, later codes included, into one plain segment.
     */
    private void layoutSegments(String source, String text, int color, byte style) {
        int index = 0;
        for (int k = 0; k < text.length(); k++) {
            if ((index = text.indexOf("#C")) != -1) {
                if (index != 0) {
                    String plain = text.substring(0, index);
                    this.lineWidth += GameConfig.font.stringWidth(plain);
                    addSegment(source, this.lineWidth, GameConfig.screenWidth, color, plain, style);
                }
                text = text.substring(index);
                String first = (text.length() < 4) ? "" : text.substring(2, 3);
                String second = (text.length() < 4) ? "" : text.substring(3, 4);
                // #C后两位为 10~19 或 20~26 时表示图标
                boolean isIcon = false;
                if (first.equals("1")) {
                    if (second.equals("0")
                            || second.equals("1")
                            || second.equals("2")
                            || second.equals("3")
                            || second.equals("4")
                            || second.equals("5")
                            || second.equals("6")
                            || second.equals("7")
                            || second.equals("8")
                            || second.equals("9")) {
                        isIcon = true;
                    }
                } else if (first.equals("2")) {
                    if (second.equals("0")
                            || second.equals("1")
                            || second.equals("2")
                            || second.equals("3")
                            || second.equals("4")
                            || second.equals("5")
                            || second.equals("6")) {
                        isIcon = true;
                    }
                }
                if (isIcon) {
                    TextLine textline = new TextLine();
                    // The stored value is the code minus 10, so #C23 gives 13; draw passes it to
                    // drawIcon.
                    textline.width = (byte) (Integer.parseInt(text.substring(2, 4)) - 10);
                    textline.type = 2;
                    textline.source = source;
                    int iconSize;
                    // Icons are 14 pixels wide; with less room left on the line, the icon opens a
                    // new line at x 0.
                    if (GameConfig.screenWidth - this.lineWidth >= (iconSize = 14)) {
                        textline.offsetX = this.cursorX;
                        this.cursorX += iconSize;
                        textline.startsLine = 0;
                        this.lineWidth += iconSize;
                    } else {
                        this.cursorX = 0;
                        textline.offsetX = this.cursorX;
                        this.cursorX = iconSize;
                        textline.startsLine = 1;
                        this.lineWidth = iconSize;
                    }
                    textline.style = style;
                    this.segments.addElement(textline);
                    text = text.substring(4);
                    k = -1;
                } else {
                    this.lineWidth += GameConfig.font.stringWidth(text);
                    addSegment(source, this.lineWidth, GameConfig.screenWidth, color, text, style);
                    text = "";
                    k = -1;
                }
            } else {
                this.lineWidth += GameConfig.font.stringWidth(text);
                addSegment(source, this.lineWidth, GameConfig.screenWidth, color, text, style);
                text = "";
            }
        }

    }

    /**
     * right is the run's right edge, already counted in lineWidth, so left = right minus the text
     * width. A run that fits is appended at cursorX on the current line.
     */
    private void addSegment(String source, int right, int maxWidth, int color, String text, byte style) {
        int left = right - GameConfig.font.stringWidth(text);
        if (right > maxWidth) {
            int room = maxWidth - left; // 本行剩余宽度
            int lines = 0;
            boolean split = false;
            // room is what is left of the line. Prefixes are measured one character longer each
            // time, and the longest that fits is emitted; each later piece starts a new line at x
            // 0 with the full maxWidth. Example: maxWidth 100, left 80 and five 8-pixel characters
            // give room 20. The third character overflows, so two characters stay on this line and
            // the last three start a new line, leaving lineWidth and cursorX at 24.
            if (room != 0) {
                // 逐字测量，超出剩余宽度时折行
                for (int end = 1; end <= text.length(); end++) {
                    split = false;
                    if (GameConfig.font.stringWidth(text.substring(0, end)) > room) {
                        String head = text.substring(0, end - 1);
                        TextLine piece = new TextLine();
                        piece.type = 1;
                        piece.source = source;
                        piece.text = head;
                        piece.color = color;
                        piece.startsLine = lines == 0 ? 0 : 1;
                        if (piece.startsLine == 1) {
                            this.lineWidth = GameConfig.font.stringWidth(head);
                            this.cursorX = this.lineWidth;
                            piece.offsetX = 0;
                        } else {
                            piece.offsetX = this.cursorX;
                            this.cursorX += GameConfig.font.stringWidth(head);
                        }
                        piece.style = style;
                        this.segments.addElement(piece);
                        text = text.substring(end - 1);
                        room = maxWidth;
                        end = 0;
                        lines++;
                        split = true;
                    }
                }

                // The remainder after the last split becomes its own piece. After any split it
                // opens a new line and sets lineWidth and cursorX to its width, so following runs
                // continue after it.
                if (!split) {
                    TextLine rest = new TextLine();
                    rest.type = 1;
                    rest.source = source;
                    rest.text = text;
                    rest.color = color;
                    rest.startsLine = lines == 0 ? 0 : 1;
                    if (rest.startsLine == 1) {
                        this.lineWidth = GameConfig.font.stringWidth(text);
                        this.cursorX = this.lineWidth;
                        rest.offsetX = 0;
                    } else {
                        rest.offsetX = 0;
                        this.cursorX += GameConfig.font.stringWidth(text);
                    }
                    rest.style = style;
                    this.segments.addElement(rest);
                    return;
                }
            } else {
                // With no room left, the whole run starts a new line.
                TextLine line = new TextLine();
                line.type = 1;
                line.source = source;
                line.text = text;
                line.color = color;
                line.startsLine = 1;
                if (line.startsLine == 1) {
                    this.lineWidth = GameConfig.font.stringWidth(text);
                    this.cursorX = this.lineWidth;
                    line.offsetX = 0;
                } else {
                    line.offsetX = this.cursorX;
                    this.cursorX += GameConfig.font.stringWidth(text);
                }
                line.style = style;
                this.segments.addElement(line);
            }
            return;
        }
        TextLine segment = new TextLine();
        segment.type = 1;
        segment.source = source;
        segment.text = text;
        segment.color = color;
        segment.startsLine = 0;
        if (segment.startsLine == 1) {
            this.lineWidth = GameConfig.font.stringWidth(text);
            this.cursorX = this.lineWidth;
            segment.offsetX = 0;
        } else {
            segment.offsetX = this.cursorX;
            this.cursorX += GameConfig.font.stringWidth(text);
        }
        segment.style = style;
        this.segments.addElement(segment);
    }

    /**
     * Draws up to Hud's layer count of lines in a band ending 36 pixels above canvasHeight, bottom
     * line first. Index 0 of noticeList is the newest message, and each message's segments are
     * walked last to first, so its bottom line is drawn first.
     */
    public final void draw(Graphics g) {
        int w = GameConfig.fontHeight;
        int y = 0;
        if (GameState.getInstance().noticeList == null) {
            return;
        }
        g.setClip(0, GameConfig.canvasHeight - Hud.getInstance().layer * w - 36, GameConfig.screenWidth, Hud.getInstance().layer * w);
        Hud.getInstance();

        // 先清除上次绘制过的行
        for (byte l = 0; l < linesDrawn; l = (byte) (l + 1)) {
            Painter.drawLayer(g, (byte) 3, 0, GameConfig.canvasHeight - (l + 1) * w - 36, GameConfig.screenWidth, w);
        }

        linesDrawn = 0;
        y = GameConfig.canvasHeight - w;
        y -= 36;
        int index = 0;
        messages:
        while (index < GameState.getInstance().noticeList.size() && index >= 0) {
            Vector vector = (Vector) GameState.getInstance().noticeList.elementAt(index);
            boolean drawn = false;
            short pos = (short) (vector.size() - 1);
            while (true) {
                if (pos >= 0) {
                    TextLine textline = (TextLine) vector.elementAt(pos);
                    Hud.getInstance();
                    drawn = true;
                    // Icon x and y are offset by 7, half the 14-pixel icon size, and y also adds
                    // (w - 14) / 2. Text uses anchor 20, TOP | LEFT.
                    if (textline.type == 2) {
                        int iconX = textline.offsetX + 7;
                        GameState.getInstance().mainMenu.drawIcon(g, textline.width, 0, iconX, y + ((w - 14) / 2) + 7);
                    } else {
                        g.setColor(textline.color);
                        g.drawString(textline.text, textline.offsetX, y, 20);
                    }
                    // A segment that starts a line is the leftmost one on it, so after drawing it
                    // y moves up one line; passing the layer count stops all drawing.
                    if (textline.startsLine != 1) {
                        pos--;
                        continue;
                    }
                    y -= w;
                    linesDrawn++;
                    if (linesDrawn <= Hud.getInstance().layer) {
                        pos--;
                        continue;
                    }
                }
                // When a message ends, y steps past its first line, whose leading segment does not
                // start a line, and an empty message takes no space. If the limit was already
                // passed above, this step passes it too and ends the loop.
                if (drawn) {
                    y -= w;
                    linesDrawn++;
                    if (linesDrawn > Hud.getInstance().layer) {
                        break;
                    }
                }
                index++;
                continue messages;
            }
            break;
        }

        GameScreen.getInstance();
        GameScreen.clearScreen();
    }

    public static void cinitclone() {
        instance = null;
    }

    public static void clears() {
        instance = null;
    }
}
