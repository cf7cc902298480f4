/*
 * Draws a floating tooltip box. show measures the lines with uiFont, sizes the box, keeps it on
 * screen and builds a GridLayout. paint draws a rounded box with a triangular pointer back to the
 * anchor point and then the lines. The lines and the anchor are static, so all instances share
 * them. setVisible(false) drops the lines, and paint draws nothing until show supplies new ones
 * while visible is true.
 */
package app.ui3;

import app.ui.Static;
import app.game2.GameConfig;

public final class ContextMenu {
    public GridLayout layout;
    public short menuWidth = 60;
    public short menuHeight = 60;
    public short marginX = 3;
    public short marginY = 3;
    public static String[] items;
    public static boolean hasSelection;
    /**
     * Color of the first line while hasSelection is set; setHighlight changes it.
     */
    private int highlightColor = 1110603;
    public boolean visible;
    /**
     * Computed once from the initial size of 60, giving 16, 66 and 16; show changes menuWidth and
     * menuHeight but does not recompute these arrays.
     */
    public short[] widths = new short[]{(short) (1000 / this.menuWidth), (short) ((this.menuWidth - 20) * 100 / this.menuWidth), (short) (1000 / this.menuWidth)};
    public short[] heights = new short[]{(short) (1000 / this.menuHeight), (short) ((this.menuHeight - 20) * 100 / this.menuHeight), (short) (1000 / this.menuHeight)};
    public static short posX;
    public static short posY;

    public ContextMenu() {
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
        if (!this.visible) {
            // Clearing the shared lines also stops paint on any other instance.
            items = null;
        }

    }

    public final boolean isVisible() {
        return this.visible;
    }

    /**
     * Turning the highlight off sets the first line's color to 0.
     */
    public final void setHighlight(boolean active, int color) {
        if (active) {
            this.highlightColor = color;
        } else {
            this.highlightColor = 0;
        }

    }

    public final void paint() {
        if (items != null && items.length != 0) {
            if (this.visible) {
                // Every part of the box is placed from cell (2,2) of layout, which show creates,
                // so show must run before paint.
                Painter.drawRoundRect(this.layout.getCell(2, 2).x, this.layout.getCell(2, 2).y, this.menuWidth, this.menuHeight, 17, 17, 10017757);
                int x1 = posX;
                int y1 = posY;
                // The pointer's base runs from a quarter width left of the box center to half the
                // width right of its left edge, at the center row.
                int x2 = this.layout.getCell(2, 2).centerX - (this.menuWidth >> 2);
                int y2 = this.layout.getCell(2, 2).centerY + 1;
                int x3 = this.layout.getCell(2, 2).x + (this.menuWidth >> 1);
                int y3 = this.layout.getCell(2, 2).centerY + 1;
                // pointer from the anchor point to the box
                Painter.fillTriangle(x1, y1, x2, y2, x3, y3, 3057874);
                Painter.drawLine(x1, y1, x3, y3 - 1, 10017757);
                Painter.drawLine(x1, y1, x2, y2 - 1, 10017757);
                Painter.fillRoundRect(this.layout.getCell(2, 2).x + 1, this.layout.getCell(2, 2).y + 1, this.menuWidth - 1, this.menuHeight - 1, 17, 17, 3057874);
                if (items != null) {
                    for (int i = 0; i < items.length; ++i) {
                        int itemColor;
                        // Only the first line takes the highlight color.
                        if (i == 0 && hasSelection) {
                            itemColor = this.highlightColor;
                        } else {
                            itemColor = 7218;
                        }

                        if (items[i] != null) {
                            int textX = this.layout.getCell(2, 2).x + 6;
                            // Lines stack by the font height inside a 6-pixel inset.
                            int textY = this.layout.getCell(2, 2).y + 6 + GameConfig.fontHeightByte * i;
                            Painter.drawOutlinedText(items[i], textX, textY, itemColor, 20);
                        }
                    }
                }

            }
        }
    }

    /**
     * A null list is ignored, keeping the previous lines, anchor and layout.
     */
    public final void show(String[] list, short x, short y) {
        if (list != null) {
            hasSelection = true;
            int offsetY = 0;
            posX = x;
            posY = y;
            if (list != null) {
                int width = 0;

                int i;
                // The widest non-null line sets width; the first entry seeds it, and null entries
                // are skipped.
                for (i = 0; i < list.length; ++i) {
                    if (list[i] != null) {
                        if (i == 0) {
                            width = GameConfig.uiFont.stringWidth(list[i]);
                        }

                        if (width < GameConfig.uiFont.stringWidth(list[i])) {
                            width = GameConfig.uiFont.stringWidth(list[i]);
                        }
                    }
                }

                items = list;
                this.menuWidth = (short) (width + 12);
                // 6 pixels of padding on each side, e.g. 3 lines at font height 14 give height 54.
                this.menuHeight = (short) (12 + GameConfig.fontHeightByte * list.length);
            }

            // keep the box inside the screen
            int offsetX;
            // If the box would pass the right limit it opens left of the anchor, and the anchor
            // moves 22 pixels left.
            if (posX + this.menuWidth + 17 > GameConfig.typeShort) {
                offsetX = -(this.menuWidth + 17);
                posX = (short) (posX - 22);
            } else {
                offsetX = -4;
            }

            // If the box would pass the bottom limit it opens above the anchor; otherwise the left
            // offset is recomputed.
            if (posY + this.menuHeight + 17 > GameConfig.weightShort) {
                offsetY = -(this.menuHeight + 8) - 17;
            } else {
                if (posX + this.menuWidth + 17 > GameConfig.typeShort) {
                    offsetX = -this.menuWidth;
                } else {
                    offsetX = -(this.menuWidth >> 2);
                }
            }

            // A left edge at 6 or less is moved to x 0.
            if (posX + offsetX <= 6) {
                offsetX = -posX;
            }

            this.layout = new GridLayout((short) (posX + offsetX), (short) (posY + offsetY), this.menuWidth, this.menuHeight, this.marginY, this.marginX, this.heights, this.widths);
        }
    }

    public static void cinitclone() {
    }

    static {
        Static.regClass(24);
        cinitclone();
    }

    /**
     * Resets the shared static state.
     */
    public static void clears() {
        items = null;
        hasSelection = false;
        posX = 0;
        posY = 0;
    }
}
