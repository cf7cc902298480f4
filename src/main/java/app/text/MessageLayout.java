/*
 * Lays out chat-style messages as rows of positioned text and icon segments, and draws the newest
 * rows near the bottom of the screen. layoutText parses "#S" item tags and passes plain stretches
 * to layoutSegments, which turns "#C" tags into icons. Both feed addSegment, which wraps text at
 * the screen width. The finished Vector for a message goes onto a list chosen by layer and onto
 * pickupList, which draw walks newest first. lineWidth and cursorX carry the row position across
 * these calls and are reset for each message.
 */
package app.text;

import app.ui.Static;
import app.game2.GameConfig;
import app.game2.GameMain;
import app.game2.GameWorld;
import app.ui3.Painter;
import app.ui4.GameScreen;
import app.ui4.MenuScreen;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MessageLayout {
    /**
     * Set by the constructor; getInstance never creates one, so it returns null until a
     * MessageLayout is constructed and again after cinitclone or clears.
     */
    private static MessageLayout instance;
    /**
     * Non-null only during layoutText, so layoutSegments and addSegment must not run outside it.
     */
    private Vector segments = null;
    /**
     * Width of the current row including the text just measured; compared with
     * GameConfig.typeShort to decide wrapping.
     */
    private int lineWidth = 0;
    private int cursorX = 0;
    /**
     * Rows covered by the last draw; the next draw repaints that many background rows before
     * resetting it.
     */
    public byte visibleRows;

    public static MessageLayout getInstance() {
        return instance;
    }

    public MessageLayout() {
        instance = this;
    }

    /**
     * Both row counters are reset, so each message begins at x 0 on its own row.
     */
    public final void layoutText(String tagged, int baseColor, byte layer, String ownerTag) {
        this.lineWidth = 0;
        this.cursorX = 0;
        String remaining = tagged;
        String tags = "";
        int tagCount = -1;
        this.segments = new Vector(1, 1);
        for (int w = 0; w < remaining.length(); w++) {
            int hashIndex = remaining.indexOf("#S");
            // A "#S" with no "[" at least one character past its digit is no tag: plain text.
            if (hashIndex == -1 || remaining.indexOf("[", hashIndex + 3) < hashIndex + 4) {
                this.layoutSegments(ownerTag, remaining, baseColor, layer);
                remaining = "";
                continue;
            }
            if (hashIndex != 0) {
                this.layoutSegments(ownerTag, remaining.substring(0, hashIndex), baseColor, layer);
            }
            tagCount++;
            // "#S<level>" is followed by a prefix and a bracketed name
            String levelStr = remaining.substring(hashIndex + 2, hashIndex + 3);
            int level;
            try {
                level = Integer.parseInt(levelStr);
            } catch (Exception e2) {
                level = 1;
            }
            // A non-digit level, or one outside armorColors, falls back to level 1.
            if (level < 0 || level >= GameConfig.armorColors.length) {
                level = 1;
            }
            int color = GameConfig.armorColors[level];
            String afterHash = remaining.substring(hashIndex + 3);
            int bracket = afterHash.indexOf("[");
            // The character right after the digit is skipped; the check above keeps bracket at 1
            // or more. Example: "#S2ab[Sword] now" gives level 2, prefix "b", name "[Sword]" in
            // armorColors[2], tags "#S2Fb[Sword]", and " now" left for the next pass.
            String prefix = afterHash.substring(1, bracket);
            String suffix = afterHash.substring(bracket);
            String name = "";
            int close = suffix.indexOf("]");
            // Without a closing bracket the name is empty, nothing visible is added, and the rest
            // of the text, from the bracket on, is scanned again.
            if (close != -1) {
                name = suffix.substring(0, close + 1);
            }
            StringBuffer buf = new StringBuffer();
            buf.append(tags);
            buf.append("#S");
            buf.append(level);
            buf.append("F");
            buf.append(prefix);
            buf.append(suffix.substring(0, close + 1));
            tags = buf.toString();
            this.lineWidth += GameConfig.uiFont.stringWidth(name);
            // lineWidth is advanced first because addSegment takes the end position of the text.
            this.addSegment(ownerTag, this.lineWidth, GameConfig.typeShort, color, name, layer);
            remaining = suffix.substring(close + 1);
            w = -1;
        }
        // The first segment gets the tag count followed by every tag's source, e.g.
        // "1#S2Fb[Sword]". Each tag adds a segment, so element 0 exists here.
        if (tagCount != -1) {
            ((TextLine)this.segments.elementAt(0)).label = tagCount + 1 + tags;
        }
        // Each handled layer stores the same Vector in its own list and in pickupList. Layers 0
        // and 11 share dustList, and any other layer stores the message nowhere.
        switch (layer) {
            case 10: {
                GameWorld.getInstance().trailList = MessageLayout.pushLine(GameWorld.getInstance().trailList, this.segments, (byte)20);
                GameWorld.getInstance().pickupList = MessageLayout.pushLine(GameWorld.getInstance().pickupList, this.segments, (byte)20);
                break;
            }
            case 2: {
                GameWorld.getInstance().particleList = MessageLayout.pushLine(GameWorld.getInstance().particleList, this.segments, (byte)20);
                GameWorld.getInstance().pickupList = MessageLayout.pushLine(GameWorld.getInstance().pickupList, this.segments, (byte)20);
                break;
            }
            case 3: {
                GameWorld.getInstance().hitList = MessageLayout.pushLine(GameWorld.getInstance().hitList, this.segments, GameConfig.HITLIST_MAX);
                GameWorld.getInstance().pickupList = MessageLayout.pushLine(GameWorld.getInstance().pickupList, this.segments, (byte)20);
                break;
            }
            case 4: {
                GameWorld.getInstance().fxList = MessageLayout.pushLine(GameWorld.getInstance().fxList, this.segments, GameConfig.HITLIST_MAX);
                GameWorld.getInstance().pickupList = MessageLayout.pushLine(GameWorld.getInstance().pickupList, this.segments, (byte)20);
                break;
            }
            case 1: {
                GameWorld.getInstance().bulletList = MessageLayout.pushLine(GameWorld.getInstance().bulletList, this.segments, (byte)20);
                GameWorld.getInstance().pickupList = MessageLayout.pushLine(GameWorld.getInstance().pickupList, this.segments, (byte)20);
                break;
            }
            case 0: 
            case 11: {
                GameWorld.getInstance().dustList = MessageLayout.pushLine(GameWorld.getInstance().dustList, this.segments, GameConfig.HITLIST_MAX);
                GameWorld.getInstance().pickupList = MessageLayout.pushLine(GameWorld.getInstance().pickupList, this.segments, (byte)20);
                break;
            }
        }
        if (GameMain.getInstance().hudLayer != null && MenuScreen.getInstance().getKind() == 42) {
            MenuScreen.getInstance().confirmed4 = false;
            MenuScreen.getInstance().refreshCount();
        }
        // The lists now hold the Vector, so the next layoutText starts a fresh one.
        this.segments = null;
    }

    /**
     * The newest line goes to index 0. Each call inserts one line, so a list that was within
     * maxLen is now over it by one, and the loop removes just the oldest line at index maxLen.
     */
    private static Vector pushLine(Vector target, Vector line, byte maxLen) {
        if (target == null) {
            target = new Vector();
        }
        target.insertElementAt(line, 0);
        if (target.size() > maxLen) {
            for (int i = maxLen; i < target.size(); ++i) {
                target.removeElementAt(i);
            }
        }
        return target;
    }

    /**
     * Text before a "#C" becomes a text segment, and a recognised tag becomes a 14-pixel icon. i =
     * -1 then restarts the scan past the four tag characters. An unrecognised "#C" ends parsing,
     * and the rest of the text, later tags included, is laid out as plain text.
     */
    private void layoutSegments(String owner, String text, int baseColor, byte layer) {
        for (int i = 0; i < text.length(); ++i) {
            int tagIndex = text.indexOf("#C");
            if (tagIndex == -1) {
                this.lineWidth += GameConfig.uiFont.stringWidth(text);
                this.addSegment(owner, this.lineWidth, GameConfig.typeShort, baseColor, text, layer);
                text = "";
                continue;
            }
            if (tagIndex != 0) {
                String before = text.substring(0, tagIndex);
                this.lineWidth += GameConfig.uiFont.stringWidth(before);
                this.addSegment(owner, this.lineWidth, GameConfig.typeShort, baseColor, before, layer);
            }
            boolean isSkill = false;
            text = text.substring(tagIndex);
            // A tag shorter than four characters gets empty check strings and falls through to
            // plain text.
            String skillCheck = (text.length() < 4) ? "" : text.substring(2, 3);
            String subCheck = (text.length() < 4) ? "" : text.substring(3, 4);
            MessageLayout instance = MessageLayout.instance;
            String s = skillCheck;
            // icon tags are "#C10".."#C19" and "#C20".."#C26"
            if ((s.equals("1") ? subCheck.equals("0") || subCheck.equals("1") || subCheck.equals("2") || subCheck.equals("3") || subCheck.equals("4") || subCheck.equals("5") || subCheck.equals("6") || subCheck.equals("7") || subCheck.equals("8") || subCheck.equals("9") : s.equals("2") && (subCheck.equals("0") || subCheck.equals("1") || subCheck.equals("2") || subCheck.equals("3") || subCheck.equals("4") || subCheck.equals("5") || subCheck.equals("6"))) != false) {
                isSkill = true;
            }
            if (isSkill) {
                TextLine sl = new TextLine();
                // The icon index is the tag number minus 10, so "#C15" becomes 5 and "#C26"
                // becomes 16.
                sl.endOffset = (byte)(Integer.parseInt(text.substring(2, 4)) - 10);
                sl.kind = 2;
                sl.annotation = owner;
                // An icon that would pass the screen width starts a new row at x 0, and that row's
                // width becomes 14.
                if (GameConfig.typeShort - this.lineWidth >= 14) {
                    sl.xOffset = this.cursorX;
                    this.cursorX += 14;
                    sl.startsLine = 0;
                    this.lineWidth += 14;
                } else {
                    this.cursorX = 0;
                    sl.xOffset = this.cursorX;
                    this.cursorX = 14;
                    sl.startsLine = 1;
                    this.lineWidth = 14;
                }
                sl.extra = layer;
                this.segments.addElement(sl);
                text = text.substring(4);
                i = -1;
                continue;
            }
            this.lineWidth += GameConfig.uiFont.stringWidth(text);
            this.addSegment(owner, this.lineWidth, GameConfig.typeShort, baseColor, text, layer);
            text = "";
        }
    }

    /**
     * endX is the row width after this text, limit is the screen width, and lineStart is where the
     * text begins. Overflowing text is cut each time a prefix outgrows the space left. Example:
     * limit 240, lineStart 200, 10-pixel characters, text "abcdefgh": "abcde" is 50 > 40, so
     * "abcd" stays on the row at cursorX and "efgh" starts a new row, setting lineWidth and
     * cursorX to 40.
     */
    private void addSegment(String owner, int endX, int limit, int baseColor, String text, byte layer) {
        Object o = null;
        int lineStart = endX - GameConfig.uiFont.stringWidth(text);
        if (endX > limit) {
            int cutAt = limit - lineStart;
            boolean lineBroke = false;
            boolean spaceBreak = false;
            if (cutAt != 0) {
                // split the text wherever it runs past the available width
                for (int scan = 1; scan <= text.length(); ++scan) {
                    spaceBreak = false;
                    if (GameConfig.uiFont.stringWidth(text.substring(0, scan)) <= cutAt) continue;
                    String before = text.substring(0, scan - 1);
                    TextLine chunk;
                    (chunk = new TextLine()).kind = 1;
                    chunk.annotation = owner;
                    chunk.text = before;
                    chunk.style = baseColor;
                    // Only the first piece continues the current row; every later piece is marked
                    // as a row start, which draw uses to move up one row.
                    chunk.startsLine = lineBroke ? (byte)1 : 0;
                    if (chunk.startsLine == 1) {
                        chunk.xOffset = 0;
                        this.cursorX = this.lineWidth = GameConfig.uiFont.stringWidth(before);
                    } else {
                        chunk.xOffset = this.cursorX;
                        this.cursorX += GameConfig.uiFont.stringWidth(before);
                    }
                    chunk.extra = layer;
                    this.segments.addElement(chunk);
                    text = text.substring(scan - 1);
                    cutAt = limit;
                    scan = 0;
                    lineBroke = true;
                    spaceBreak = true;
                }
                if (spaceBreak) return;
                TextLine sl2;
                (sl2 = new TextLine()).kind = 1;
                sl2.annotation = owner;
                sl2.text = text;
                sl2.style = baseColor;
                sl2.startsLine = lineBroke ? (byte)1 : 0;
                if (sl2.startsLine == 1) {
                    sl2.xOffset = 0;
                    this.cursorX = this.lineWidth = GameConfig.uiFont.stringWidth(text);
                } else {
                    sl2.xOffset = 0;
                    this.cursorX += GameConfig.uiFont.stringWidth(text);
                }
                sl2.extra = layer;
                this.segments.addElement(sl2);
                return;
            } else {
                TextLine whole;
                (whole = new TextLine()).kind = 1;
                whole.annotation = owner;
                whole.text = text;
                whole.style = baseColor;
                whole.startsLine = 1;
                if (whole.startsLine == 1) {
                    whole.xOffset = 0;
                    this.cursorX = this.lineWidth = GameConfig.uiFont.stringWidth(text);
                } else {
                    whole.xOffset = this.cursorX;
                    this.cursorX += GameConfig.uiFont.stringWidth(text);
                }
                whole.extra = layer;
                this.segments.addElement(whole);
            }
            return;
        }
        final TextLine sl;
        (sl = new TextLine()).kind = 1;
        sl.annotation = owner;
        sl.text = text;
        sl.style = baseColor;
        sl.startsLine = 0;
        if (sl.startsLine == 1) {
            sl.xOffset = 0;
            this.cursorX = this.lineWidth = GameConfig.uiFont.stringWidth(text);
        } else {
            sl.xOffset = this.cursorX;
            this.cursorX += GameConfig.uiFont.stringWidth(text);
        }
        sl.extra = layer;
        this.segments.addElement(sl);
    }

    /**
     * The clip covers cameraSpeed rows ending 36 pixels above the screen bottom. Background tiles
     * repaint only the rows used by the previous draw. Rows are then drawn upward from the bottom,
     * newest message first.
     */
    public final void draw(Graphics g) {
        if (GameWorld.getInstance().pickupList == null) {
            return;
        }
        g.setClip(0, GameConfig.heightShort - GameScreen.getInstance().cameraSpeed * GameConfig.fontHeightByte - 36, GameConfig.typeShort, GameScreen.getInstance().cameraSpeed * GameConfig.fontHeightByte);
        GameScreen.getInstance();
        for (byte r = 0; r < this.visibleRows; ++r) {
            Painter.drawTiled(g, (byte)3, 0, GameConfig.heightShort - (r + 1) * GameConfig.fontHeightByte - 36, GameConfig.typeShort, GameConfig.fontHeightByte);
        }
        this.visibleRows = 0;
        int y = GameConfig.heightShort - GameConfig.fontHeightByte - 36;
        int i = 0;
        for (Vector lineSegs; i < GameWorld.getInstance().pickupList.size() && i >= 0; ++i) {
            lineSegs = (Vector)GameWorld.getInstance().pickupList.elementAt(i);
            int s = -1;
            // Segments are walked from last to first, so after a row-start segment y moves up for
            // the segments before it.
            short si = (short)(lineSegs.size() - 1);
            while (si >= 0) {
                TextLine seg = (TextLine)lineSegs.elementAt(si);
                GameScreen.getInstance();
                // s becomes 0 once a segment is drawn; an empty message leaves it at -1 and takes
                // no row.
                s = 0;
                if (seg.kind == 2) {
                    int iconX = seg.xOffset + 7;
                    // Offsets of 7 are half the 14-pixel icon slot used in layout, with the slot
                    // centred in the row height.
                    GameWorld.getInstance().uiPanel.drawAt(g, seg.endOffset, 0, iconX, y + (GameConfig.fontHeightByte - 14) / 2 + 7);
                } else {
                    g.setColor(seg.style);
                    g.drawString(seg.text, seg.xOffset, y, 20);
                }
                if (seg.startsLine == 1) {
                    y -= GameConfig.fontHeightByte;
                    ++this.visibleRows;
                    // This break only leaves the inner loop; the row step after it pushes
                    // visibleRows past the limit again and ends the outer loop.
                    if (this.visibleRows > GameScreen.getInstance().cameraSpeed) break;
                }
                --si;
            }
            // a non-empty message moves up by one more row
            if (s != 0) continue;
            y -= GameConfig.fontHeightByte;
            ++this.visibleRows;
            if (this.visibleRows > GameScreen.getInstance().cameraSpeed) break;
        }
        GameMain.getInstance();
        GameMain.clearScreen();
    }


    public static void cinitclone() {
        instance = null;
    }

    public static void clears() {
        instance = null;
    }

    static {
        Static.regClass(40);
        MessageLayout.cinitclone();
    }
}
