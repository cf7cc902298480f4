/*
 * Draws a keypad of twelve sprite buttons in a 3-by-4 cell grid placed below, or when space is
 * short above, a given y. layout must run first: it loads the sprite, places the grid and fills
 * the frame tables that draw reads. The pad is a singleton whose constructor registers itself, and
 * release drops its resources and the instance.
 */
package app.grid;

import b.Static;
import app.game.GameConfig;
import game.ui.CellGrid;

import javax.microedition.lcdui.Graphics;

public final class NumberPad {

    private static NumberPad instance;
    public int buttonCount = 12;
    public int selected;
    private short gridX;
    private short gridY;
    private short buttonWidth;
    private short buttonHeight;
    public CellGrid grid;
    private String imageName;
    private short columns = 3;
    private short rows = 4;
    private short columnWidths[];
    private short rowHeights[];
    private Sprite sprite;
    private short keyIndexes[];
    private short selectIndexes[];
    /**
     * Cell coordinates of the twelve buttons in draw order, passed to grid.getCell; the first
     * value runs 1 to 3 and the second 1 to 4.
     */
    public short cells[][] = {
        {1, 1}, {1, 2}, {1, 3}, {1, 4}, {2, 1}, {2, 2}, {2, 3}, {2, 4}, {3, 1}
        , {3, 2}, {3, 3}, {3, 4}
    };

    static {
        Static.regClass(42);
        cinitclone();
    }

    public static NumberPad getInstance() {
        if (instance == null) {
            new NumberPad();
        }
        return instance;
    }

    public NumberPad() {
        instance = this;
    }

    public final void release() {
        grid = null;
        sprite = null;
        cells = null;
        keyIndexes = null;
        selectIndexes = null;
        columnWidths = null;
        rowHeights = null;
        instance = null;
    }

    public final void layout(short y2) {
        buttonWidth = 30;
        buttonHeight = 23;
        imageName = "numbutton";
        sprite = ResourceLoader.loadSprite(1, ResourceLoader.buildName(imageName, imageName), imageName, imageName, "ui");
        gridY = (short) (y2 + 2);
        // Centers a width of four buttons plus 8 pixels; on a 240-pixel screen this gives (240 -
        // 120 - 8) / 2 = 56.
        gridX = (short) ((GameConfig.screenWidth - 4 * buttonWidth - 8) / 2);
        // 下方空间不足时移到上方
        short spaceBelow;
        // With screenHeight 320 and y2 260, only 36 pixels remain, so the grid moves up to 260 -
        // 96 = 164.
        if ((spaceBelow = (short) (GameConfig.screenHeight - y2 - 24)) < 75) {
            gridY = (short) (y2 - 18 - 75 - 3);
        }
        // keyIndexes holds each button's normal sprite frame and selectIndexes its highlighted
        // frame, which is always one higher.
        keyIndexes = new short[]{2, 4, 6, 20, 8, 10, 12, 0, 14, 16, 18, 22};
        selectIndexes = new short[]{3, 5, 7, 21, 9, 11, 13, 1, 15, 17, 19, 23};
        columnWidths = new short[]{33, 33, 33};
        rowHeights = new short[]{25, 25, 25, 25};
        // Both grids are 128 pixels wide; layoutStyle 1 makes them 75 pixels high, any other style
        // 81.
        if (GameConfig.layoutStyle == 1) {
            grid = new CellGrid(gridX, gridY, (short) ((buttonWidth + 2) * rows), (short) ((buttonHeight + 2) * columns), columns, rows, columnWidths, rowHeights);
        } else {
            grid = new CellGrid(gridX, gridY, (short) ((buttonWidth + 2) * rows), (short) ((buttonHeight + 4) * columns), columns, rows, columnWidths, rowHeights);
        }
        selected = -1;
    }

    /**
     * Paints frame 24 under every button, then that button's key frame; count always equals index
     * + 1. selected must be below 12 when set, and it is reset to -1 after drawing, so it has to
     * be set again before each draw.
     */
    public final void draw(Graphics g) {
        int count = 0;

        for (int index = 0; index < 12; index++) {
            count++;
            sprite.paintFrame(g, 24, 0, grid.getCell(cells[index][0], cells[index][1]).centerX, grid.getCell(cells[index][0], cells[index][1]).centerY);
            sprite.paintFrame(g, keyIndexes[count - 1], 0, grid.getCell(cells[index][0], cells[index][1]).centerX, grid.getCell(cells[index][0], cells[index][1]).centerY);
        }

        if (selected >= 0) {
            sprite.paintFrame(g, selectIndexes[selected], 0, grid.getCell(cells[selected][0], cells[selected][1]).centerX, grid.getCell(cells[selected][0], cells[selected][1]).centerY);
        }
        selected = -1;
    }

    public static void cinitclone() {
        instance = null;
    }

    public static void clears() {
        instance = null;
    }
}
