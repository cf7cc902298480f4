/*
 * Lays out and paints a pad of twelve image buttons in 3 rows and 4 columns. initLayout must run
 * before paint: it loads the sprite, places the pad relative to a given y, and builds the
 * GridLayout that paint asks for cell positions. cells maps each button index to a 1-based row and
 * column, and normalFrames and pressedFrames use the same index. Setting pressedIndex before paint
 * highlights one button.
 */
package app.text;

import app.ui.Static;
import app.game2.GameConfig;
import app.ui3.GridLayout;

import javax.microedition.lcdui.Graphics;

public final class NumPad {
    private static NumPad instance;
    public int buttonCount = 12;
    public int pressedIndex;
    private short originX;
    private short originY;
    private short buttonWidth;
    private short buttonHeight;
    public GridLayout grid;
    private String imageName;
    private short rows = 3;
    private short cols = 4;
    private short[] rowSizes;
    private short[] colSizes;
    private ImageLoaderSprite button;
    private short[] normalFrames;
    private short[] pressedFrames;
    public short[][] cells = new short[][]{{1, 1}, {1, 2}, {1, 3}, {1, 4}, {2, 1}, {2, 2}, {2, 3}, {2, 4}, {3, 1}, {3, 2}, {3, 3}, {3, 4}};

    /**
     * The constructor stores itself in instance, so the new object needs no assignment here.
     */
    public static NumPad getInstance() {
        if (instance == null) {
            new NumPad();
        }
        return instance;
    }

    public NumPad() {
        instance = this;
    }

    /**
     * Drops all layout data and the singleton; the next getInstance returns a fresh pad that needs
     * initLayout before paint.
     */
    public final void release() {
        this.grid = null;
        this.button = null;
        this.cells = null;
        this.normalFrames = null;
        this.pressedFrames = null;
        this.rowSizes = null;
        this.colSizes = null;
        instance = null;
    }

    public final void initLayout(short centerX) {
        this.buttonWidth = 30;
        this.buttonHeight = 23;
        this.imageName = "numbutton";
        this.button = ImageLoader.createSprite(1, ImageLoader.buildKey(this.imageName, this.imageName), this.imageName, this.imageName, "ui");
        this.originY = (short)(centerX + 2);
        // Centres four 30-pixel buttons plus 8 pixels of gaps: a 240-pixel screen gives (240 - 120
        // - 8) / 2 = 56.
        this.originX = (short)((GameConfig.typeShort - 4 * this.buttonWidth - 8) / 2);
        short spaceBelow = (short)(GameConfig.weightShort - centerX - 24);
        // not enough room below: place the pad above
        if (spaceBelow < 75) {
            this.originY = (short)(centerX - 18 - 75 - 3);
        }
        this.normalFrames = new short[]{2, 4, 6, 20, 8, 10, 12, 0, 14, 16, 18, 22};
        this.pressedFrames = new short[]{3, 5, 7, 21, 9, 11, 13, 1, 15, 17, 19, 23};
        this.rowSizes = new short[]{33, 33, 33};
        this.colSizes = new short[]{25, 25, 25, 25};
        // The grid is (30 + 2) * 4 = 128 wide and (23 + 2) * 3 = 75 high when sideByte is 1;
        // otherwise it is (23 + 4) * 3 = 81 high.
        if (GameConfig.sideByte == 1) {
            this.grid = new GridLayout(this.originX, this.originY, (short)((this.buttonWidth + 2) * this.cols), (short)((this.buttonHeight + 2) * this.rows), this.rows, this.cols, this.rowSizes, this.colSizes);
        } else {
            this.grid = new GridLayout(this.originX, this.originY, (short)((this.buttonWidth + 2) * this.cols), (short)((this.buttonHeight + 4) * this.rows), this.rows, this.cols, this.rowSizes, this.colSizes);
        }
        this.pressedIndex = -1;
    }

    public final void paint(Graphics g) {
        int frameIndex = 0;
        // Frame 24 is painted beneath every button before that button's own frame.
        for (int i = 0; i < 12; ++i) {
            ++frameIndex;
            this.button.paintFrame(g, 24, 0, this.grid.getCell(this.cells[i][0], this.cells[i][1]).x, this.grid.getCell(this.cells[i][0], this.cells[i][1]).y);
            this.button.paintFrame(g, this.normalFrames[frameIndex - 1], 0, this.grid.getCell(this.cells[i][0], this.cells[i][1]).x, this.grid.getCell(this.cells[i][0], this.cells[i][1]).y);
        }
        if (this.pressedIndex >= 0) {
            this.button.paintFrame(g, this.pressedFrames[this.pressedIndex], 0, this.grid.getCell(this.cells[this.pressedIndex][0], this.cells[this.pressedIndex][1]).x, this.grid.getCell(this.cells[this.pressedIndex][0], this.cells[this.pressedIndex][1]).y);
        }
        // The highlight lasts one paint, so pressedIndex must be set again before the next.
        this.pressedIndex = -1;
    }

    public static void cinitclone() {
        instance = null;
    }

    public static void clears() {
        instance = null;
    }

    static {
        Static.regClass(42);
        NumPad.cinitclone();
    }
}
