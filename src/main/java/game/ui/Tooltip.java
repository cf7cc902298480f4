/*
 * Draws a popup that shows lines of text in a rounded box, with a pointer triangle back to an
 * anchor point. show measures the widest line with GameConfig.font, sizes the box, chooses an
 * offset that keeps it on screen and builds a CellGrid, whose cell (2,2) paint uses as the box
 * origin. Lines, anchor and the visible flag are static and shared by all instances, while shown
 * and text colour belong to each instance. setShown(false) clears the shared lines, so paint draws
 * nothing until show runs again.
 */
package game.ui;

import b.Static;
import app.game.GameConfig;

public final class Tooltip {

    public boolean shown;
    public static String[] lines;
    public static boolean visible;
    private int textColor;
    public short[] layoutX;
    public short[] layoutY;
    public short marginX;
    public short marginY;
    public short width;
    public short height;
    public CellGrid popup;
    public static short anchorX;
    public static short anchorY;

    static {
        Static.regClass(24);
        initStatics();
    }

    /**
     * The layout proportions are computed once from the initial 60-by-60 size, for example 1000 /
     * 60 = 16 and 40 * 100 / 60 = 66, and are not recomputed when show resizes the box.
     */
    public Tooltip() {
        this.textColor = 1110603;
        this.width = 60;
        this.height = 60;
        this.marginX = 3;
        this.marginY = 3;
        this.layoutX = new short[] { (short)(1000 / this.width), (short)((this.width - 20) * 100 / this.width), (short)(1000 / this.width) };
        this.layoutY = new short[] { (short)(1000 / this.height), (short)((this.height - 20) * 100 / this.height), (short)(1000 / this.height) };
    }

    /**
     * Hiding also drops the shared lines, so reopening needs a new call to show, not just
     * setShown(true).
     */
    public final void setShown(final boolean shown) {
        if ((this.shown = shown)) {
            this.shown = true;
        } else {
            this.shown = false;
            Tooltip.lines = null;
        }
    }

    public final boolean isShown() {
        return this.shown;
    }

    /**
     * Used for the first line only, and only while visible is set; passing false stores 0.
     */
    public final void setTextColor(final boolean enabled, final int textColor) {
        if (enabled) {
            this.textColor = textColor;
            return;
        }
        this.textColor = 0;
    }

    public final void paint() {
        if (Tooltip.lines != null && Tooltip.lines.length != 0 && this.shown) {
            Painter.drawRoundRect(this.popup.getCell(2, 2).x, this.popup.getCell(2, 2).y, this.width, this.height, 17, 17, 10017757);
            // Pointer from the anchor point to the popup
            Painter.fillTriangle(Tooltip.anchorX, Tooltip.anchorY, this.popup.getCell(2, 2).centerX - (this.width >> 2), this.popup.getCell(2, 2).centerY + 1, this.popup.getCell(2, 2).x + (this.width >> 1), this.popup.getCell(2, 2).centerY + 1, 3057874);
            Painter.drawLine(Tooltip.anchorX, Tooltip.anchorY, this.popup.getCell(2, 2).x + (this.width >> 1), this.popup.getCell(2, 2).centerY + 1 - 1, 10017757);
            Painter.drawLine(Tooltip.anchorX, Tooltip.anchorY, this.popup.getCell(2, 2).centerX - (this.width >> 2), this.popup.getCell(2, 2).centerY + 1 - 1, 10017757);
            Painter.fillRoundRect(this.popup.getCell(2, 2).x + 1, this.popup.getCell(2, 2).y + 1, this.width - 1, this.height - 1, 17, 17, 3057874);
            if (Tooltip.lines != null) {
                for (int i = 0; i < Tooltip.lines.length; ++i) {
                    int color;
                    if (i == 0 && Tooltip.visible) {
                        color = this.textColor;
                    } else {
                        color = 7218;
                    }
                    if (Tooltip.lines[i] != null) {
                        Painter.drawText(Tooltip.lines[i], this.popup.getCell(2, 2).x + 6, this.popup.getCell(2, 2).y + 6 + GameConfig.fontHeight * i, color, 20);
                    }
                }
            }
        }
    }

    /**
     * Does nothing for a null array. Otherwise the box is the widest line plus 12 wide and
     * fontHeight times the line count plus 12 high; for example, a widest line of 80 with 3 lines
     * of height 14 gives 92 by 54.
     */
    public final void show(final String[] lines, final short x, final short y) {
        int offsetY = 0;
        if (lines != null) {
            Tooltip.visible = true;
            Tooltip.anchorX = x;
            Tooltip.anchorY = y;
            if (lines != null) {
                int stringWidth = 0;
                for (int i = 0; i < lines.length; ++i) {
                    if (lines[i] != null) {
                        if (i == 0) {
                            stringWidth = GameConfig.font.stringWidth(lines[i]);
                        }
                        if (stringWidth < GameConfig.font.stringWidth(lines[i])) {
                            stringWidth = GameConfig.font.stringWidth(lines[i]);
                        }
                    }
                }
                Tooltip.lines = lines;
                this.width = (short)(stringWidth + 12);
                this.height = (short)(GameConfig.fontHeight * lines.length + 12);
            }
            // Keep the popup inside the screen
            int offsetX;
            if (Tooltip.anchorX + this.width + 17 > GameConfig.screenWidth) {
                offsetX = -(this.width + 17);
                Tooltip.anchorX -= 22;
            } else {
                offsetX = -4;
            }
            if (Tooltip.anchorY + this.height + 17 > GameConfig.screenHeight) {
                offsetY = -(this.height + 8) - 17;
            } else {
                if (Tooltip.anchorX + this.width + 17 > GameConfig.screenWidth) {
                    offsetX = -this.width;
                } else {
                    offsetX = -(this.width >> 2);
                }
            }
            if (Tooltip.anchorX + offsetX <= 6) {
                offsetX = -(int)Tooltip.anchorX;
            }
            this.popup = new CellGrid((short)(Tooltip.anchorX + offsetX), (short)(Tooltip.anchorY + offsetY), this.width, this.height, this.marginY, this.marginX, this.layoutY, this.layoutX);
        }
    }

    public static void initStatics() {
    }

    public static void resetStatics() {
        Tooltip.lines = null;
        Tooltip.visible = false;
        Tooltip.anchorX = (Tooltip.anchorY = 0);
    }
}
