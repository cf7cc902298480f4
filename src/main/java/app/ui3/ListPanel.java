/*
 * Draws reusable UI pieces (a caption band, boxed frames, a label/value table and a framed text
 * list) through one shared instance that getInstance creates on first use. The constructor stores
 * itself in the static field, so any new ListPanel replaces the shared one, and cinitclone and
 * clears reset it to null. The caption image and the corner sprite are loaded on first draw and
 * kept in fields. setRows must run before drawRows, because it measures labels and values and
 * builds the two-column GridLayout and fullHeight that drawRows reads.
 */
package app.ui3;

import app.ui.Static;
import app.game2.GameConfig;
import app.game2.MathUtil;
import app.text.ImageLoader;
import app.text.Sprite;
import app.text.TextPager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ListPanel {
    private static ListPanel instance;
    private Image image;
    private int imageWidth;
    public int captionHeight;
    private int sh = 2;
    private int gap = 2;
    private int boxColor = 144472;
    private int boxInnerColor = 1066859;
    private Sprite baseClip = null;
    private byte frameTick;
    private String[] rows;
    private String[] rowsDraw;
    private int[] cw;
    private int[] cwDraw;
    private int labelCount;
    private int numRowDraw;
    private short[] wf;
    private short[] wf2;
    private int rowHeight;
    private int w1;
    private int w2;
    private GridLayout grids;
    private int x1;
    private int y1;
    public int fullHeight;
    private int setColorFill2 = 16762434;
    private int wx;
    private int ww;
    private int[] lineWidth;
    private int listWidth;
    private int listHeight;
    private String[] lineList;
    private short maxListWidth;

    static {
        // Runs once at class load: it registers under id 22 with Static, then clears any instance
        // so the next getInstance call builds a fresh one.
        Static.regClass(22);
        cinitclone();
    }

    public ListPanel() {
        int[] frameColors = {6179098, 6179098, 14020057, 6179098, 12818766};
        int[] borderColors = {14147274, 14147274};
        instance = this;
    }

    public static ListPanel getInstance() {
        // Works only because the constructor assigns instance; the new object is not stored here
        // directly.
        if (instance == null) {
            new ListPanel();
        }
        return instance;
    }

    /**
     * Loads the caption image on the first call and reuses it after that. Its size sets
     * captionHeight, which callers can read after drawing. The image is drawn at both ends of the
     * band and overlaps it by 7 pixels.
     */
    public final void drawCaption(String s, int style, int x, int y, int w) {
        if (this.image == null) {
            this.image = ImageLoader.loadImage("ear", "ui");
        }
        this.imageWidth = this.image.getWidth();
        this.captionHeight = this.image.getHeight();
        Painter.drawFrame(x, y + this.sh, w, this.captionHeight, new int[]{1180672, 35226, 39093, 41670, 28822}, true);
        Painter.drawImageRegion(this.image, x - this.imageWidth + 7, y, 0, 0, this.imageWidth, this.captionHeight, 0, 0);
        Painter.drawImageRegion(this.image, (x + w) - 7, y, 0, 0, this.imageWidth, this.captionHeight, this.sh, 0);
        // Text is centred at x + w/2, and y is offset by (captionHeight + sh) / (2*sh). With sh 2
        // and a 20-pixel image the offset is 22 / 4 = 5.
        Painter.drawOutlinedText(s, x + (w >> 1), y + (this.captionHeight + this.sh) / (this.sh << 1), 16762434, 17);
    }

    /**
     * colors needs at least three entries: an outer frame inset 6 pixels on each side, a filled
     * frame inset a further gap, and a filled inner frame inset 12 across and 6 down.
     */
    public final void drawBorderedBox(int x, int y, int w, int h, int[] colors) {
        Painter.drawFrame(x + 6, y, w - 12, h, new int[]{colors[0]}, false);
        Painter.drawFrame(x + 6 + this.gap, y + this.gap, w - 12 - (this.gap << 1), h - (this.gap << 1), new int[]{colors[1]}, true);
        Painter.drawFrame(x + 12, y + 6, w - 24, h - 12, new int[]{colors[2]}, true);
    }

    public static void drawBackground(int idx) {
        Painter.drawFrame(0, 0, GameConfig.typeShort, GameConfig.weightShort, new int[]{7684391, 7684391, 16315622, 6635032, 144472}, true);
    }

    public final void drawFilledBox(int x, int y, int w, int h) {
        Painter.drawFrame(x, y, w, h, new int[]{3577037, this.boxColor, this.boxInnerColor}, true);
    }

    public final void drawFrame(Graphics g, int x, int y, int w, int h) {
        if (this.baseClip == null) {
            this.baseClip = ImageLoader.loadSprite(1, "ChooseFrame", "frame", "frame", "ui");
        }
        // Each call advances frameTick through 1, 2, 3, 4, 0 and then repeats, so fix is 1 on two
        // calls out of five.
        this.frameTick++;
        if (this.frameTick > 4) {
            this.frameTick = 0;
        }
        // corners pulse outward by one pixel during part of the cycle
        int fix = 0;
        if (this.frameTick > 2) {
            fix = 1;
        }
        // Frames 0 to 3 are the top-left, bottom-left, top-right and bottom-right corners. Each is
        // placed one pixel plus fix outside the box.
        this.baseClip.paintFrame(g, 0, 0, (x - fix) - 1, (y - fix) - 1);
        this.baseClip.paintFrame(g, 1, 0, (x - fix) - 1, y + h + fix + 1);
        this.baseClip.paintFrame(g, 2, 0, x + w + fix + 1, (y - fix) - 1);
        this.baseClip.paintFrame(g, 3, 0, x + w + fix + 1, y + h + fix + 1);
    }

    /**
     * labels sets the grid's row count, and values fills the second column from the top. values
     * must not be longer than labels, or drawRows asks for cells past the grid. labels must be
     * non-empty, because an empty array makes the weight calculation below divide by zero.
     */
    public final void setRows(String[] labels, String[] values, int xOff, int yOff) {
        this.labelCount = labels.length;
        this.numRowDraw = values.length;
        this.rows = labels;
        this.rowsDraw = values;
        this.x1 = xOff;
        this.y1 = yOff;
        this.cw = new int[this.labelCount];
        this.cwDraw = new int[this.numRowDraw];
        for (int i = 0; i < this.labelCount; i++) {
            this.cw[i] = GameConfig.uiFont.stringWidth(labels[i]);
        }
        for (int i2 = 0; i2 < this.numRowDraw; i2++) {
            this.cwDraw[i2] = GameConfig.uiFont.stringWidth(values[i2]);
        }
        this.w1 = MathUtil.max(this.cw);
        this.w2 = MathUtil.max(this.cwDraw) + GameConfig.charWidthByte;
        this.wf = new short[this.labelCount];
        this.wf2 = new short[2];
        this.rowHeight = GameConfig.fontHeightByte + 2;
        for (int i3 = 0; i3 < this.labelCount; i3++) {
            // Every row gets the same integer percentage, 100 / labelCount; with 3 labels each
            // weight is 33.
            this.wf[i3] = (short) ((this.rowHeight * 100) / (this.rowHeight * this.labelCount));
        }
        // wx is the room to the right of the label column. The value column takes the smaller of
        // wx minus 12 and the widest value minus 4. Example: width 176, x1 10, w1 40 and w2 60
        // give wx 126 and ww 56, so the weights are 4000/96 = 41 and 5600/96 = 58.
        this.wx = GameConfig.typeShort - (this.x1 + this.w1);
        this.ww = Math.min(this.wx - 12, this.w2 - 4);
        this.wf2[0] = (short) ((this.w1 * 100) / (this.w1 + this.ww));
        this.wf2[1] = (short) ((this.ww * 100) / (this.w1 + this.ww));
        this.grids = new GridLayout((short) (this.x1 + 2), (short) this.y1, (short) (this.w1 + this.ww), (short) (this.rowHeight * this.labelCount), (short) this.labelCount, (short) 2, this.wf, this.wf2);
        // Matches the height that drawRows uses for its background frame.
        this.fullHeight = this.rowHeight * this.labelCount + 2;
    }

    public final void drawRows() {
        Painter.drawFrame(this.x1, this.y1 - 1, this.w1 + this.ww, (this.rowHeight * this.labelCount) + 2, new int[]{144472, 1066859}, true);
        // GridLayout.getCell is 1-based, so rows run from 1 to labelCount.
        for (int j = 1; j < this.labelCount + 1; j++) {
            Painter.drawTextCentered(this.rows[j - 1], this.grids.getCell(j, 1).x, this.grids.getCell(j, 1).y, this.grids.getCell(j, 1).centerX, this.grids.getCell(j, 1).centerY, this.grids.getCell(j, 1).width, this.grids.getCell(j, 1).height, (short) 0, this.setColorFill2);
            Painter.drawFrame(this.grids.getCell(j, 2).x, this.grids.getCell(j, 2).y + 1, this.grids.getCell(j, 2).width - 2, this.grids.getCell(j, 2).height - 2, new int[]{46579, 1670071}, true);
        }
        for (int j2 = 1; j2 < this.numRowDraw + 1; j2++) {
            TextPager.drawScrollingText(this.rowsDraw[j2 - 1], this.grids.getCell(j2, 2).x, this.grids.getCell(j2, 2).y + 1, this.grids.getCell(j2, 2).width - 3, this.setColorFill2, 0, true);
        }
    }

    public final void drawWrappedText(Graphics g, int x, int y, String text, byte directets) {
        // The wrap width is one character width per character plus one, computed from the whole
        // text. The resulting lines are kept in lineList.
        this.lineList = TextPager.wrapText(text, GameConfig.charWidthByte * text.length() + GameConfig.charWidthByte);
        drawList(x, y, this.lineList, directets);
    }

    public final void drawList(int x, int y, String[] text, byte directets) {
        this.lineWidth = new int[text.length];
        for (int i = 0; i < text.length; i++) {
            this.lineWidth[i] = GameConfig.uiFont.stringWidth(text[i]);
        }
        // The box takes the widest measured line, capped at the screen width minus 24 and two
        // character widths. For example, 176 with 6-pixel characters gives a cap of 140.
        this.maxListWidth = (short) (GameConfig.typeShort - 24 - (GameConfig.charWidthByte << 1));
        if (MathUtil.max(this.lineWidth) <= this.maxListWidth) {
            this.listWidth = MathUtil.max(this.lineWidth);
        } else {
            this.listWidth = this.maxListWidth;
        }
        this.listHeight = (short) (text.length * GameConfig.fontHeightByte);
        // The box reaches half a character left of x and 4 pixels above and below the lines.
        Painter.drawFrameWithBase(x - (GameConfig.charWidthByte >> 1), y - 4, this.listWidth + GameConfig.charWidthByte, this.listHeight + 8, new int[]{6693903, 15182891, 15182891, 15124897}, true, directets);
        for (byte i2 = 0; i2 < text.length; i2++) {
            Painter.drawOutlinedText(text[i2], x, y + (i2 * GameConfig.fontHeightByte) - 1, 16762434, 20);
        }
    }

    public static void cinitclone() {
        instance = null;
    }

    /**
     * Does the same as cinitclone; the next getInstance call builds a new panel.
     */
    public static void clears() {
        instance = null;
    }
}
