/*
 * Draws one popup: show measures the lines with mainFont, sizes the box, picks a position that
 * stays on screen, and builds a Grid at it. paint then draws a rounded box, a triangle pointer
 * back to the anchor and the text lines. Lines, anchor and the visible flag are static, so all
 * instances share them, and setShown(false) drops the lines so paint draws nothing until show runs
 * again.
 */
package app.ui;

/*
 * Tooltip gọn, dùng trong ItemGrid để xuất thông tin của con trỏ.
 */
public final class Tooltip {
    
    public Grid popup;
    /**
     * Defaults of 60 are replaced by the measured size in show.
     */
    public short width = 60,
    height = 60,
    marginX = 3,
    marginY = 3;
    public static String[] lines;
    /**
     * Set by show and cleared only by clears; paint uses the first-line colour only while it is
     * true.
     */
    public static boolean visible = false;
    private int textColor = 1110603;
    public boolean shown;
    public short[] bgRatios,
    borderRatios;
    public static short anchorX, anchorY;

    static {
        Static.regClass(24);
        cinitclone();
    }

    public Tooltip() {
        // Computed once from the default 60 width: 1000 / 60 = 16 and 40 * 100 / 60 = 66; a later
        // resize in show does not recompute them.
        bgRatios = new short[]{(short) (1000 / width), (short) ((width - 20) * 100 / width), (short) (1000 / width)};
        borderRatios = new short[]{(short) (1000 / height), (short) ((height - 20) * 100 / height), (short) (1000 / height)};
    }

    public final void setShown(boolean shown) {
        this.shown = shown;
        if (!this.shown) {
            // Clearing the shared lines makes paint return early.
            lines = null;
        }
    }
    public final boolean isShown() {
        return shown;
    }

    public final void setTextColor(boolean b, int color) {
        if (b) {
            textColor = color;
        } else {
            textColor = 0;
        }
    }

    public final void paint() {
        // Nothing is drawn unless show has supplied lines and the tooltip is shown.
        if (lines == null || lines.length == 0 || !shown) {
            return;
        }

        Painter.drawRoundRect(popup.getCell(2, 2).x, popup.getCell(2, 2).y, width, height, 17, 17, 10017757);
        short tipX = anchorX;
        short tipY = anchorY;
        // Mũi nhọn nối điểm neo với khung
        int baseX1 = popup.getCell(2, 2).centerX - (width >> 2);
        int baseY1 = popup.getCell(2, 2).centerY + 1;
        int baseX2 = popup.getCell(2, 2).x + (width >> 1);
        int baseY2 = popup.getCell(2, 2).centerY + 1;
        Painter.fillTriangle(tipX, tipY, baseX1, baseY1, baseX2, baseY2, 3057874);

        Painter.drawLine(tipX, tipY, baseX2, baseY2 - 1, 10017757);
        Painter.drawLine(tipX, tipY, baseX1, baseY1 - 1, 10017757);

        // The fill comes after the pointer and is inset by 1 pixel, covering the pointer's base
        // while keeping the outline.
        Painter.fillRoundRect(popup.getCell(2, 2).x + 1, popup.getCell(2, 2).y + 1, width - 1, height - 1, 17, 17, 3057874);

        if (lines != null) {
            for (int index = 0; index < lines.length; ++index) {
                int color;
                if (index == 0 && visible) {
                    color = textColor;
                } else {
                    color = 7218;
                }

                if (lines[index] != null) {
                    Painter.drawText(lines[index], popup.getCell(2, 2).x + 6, popup.getCell(2, 2).y + 6 + game3.GameConfig.fontSize * index, color, 20);
                }
            }
        }

    }
    public final void show(String[] lines, short x, short y) {
        if (lines != null) {
            visible = true;
            int offsetY = 0;
            anchorX = x;
            anchorY = y;
            if (lines != null) {
                int str = 0;

                int j = 0;
                while (j < lines.length) {
                    if (lines[j] != null) {
                        if (j == 0) {
                            str = game3.GameConfig.mainFont.stringWidth(lines[j]);
                        }
                        if (str < game3.GameConfig.mainFont.stringWidth(lines[j])) {
                            str = game3.GameConfig.mainFont.stringWidth(lines[j]);
                        }
                    }
                    j++;
                }

                Tooltip.lines = lines;
                width = (short) (str + 12);
                height = (short) (12 + game3.GameConfig.fontSize * lines.length);
            }

            int offsetX;
            // Past the screenWidth limit, the box flips left of the anchor and the anchor moves 22px
            // left, back over the cell.
            if (anchorX + width + 17 > game3.GameConfig.screenWidth) {
                offsetX = -(width + 17);
                anchorX -= 22;
            } else {
                offsetX = -4;
            }

            // Past the screenHeight limit, the box goes above the anchor and the horizontal offset
            // from above is kept. Otherwise the offset is recomputed.
            if (anchorY + height + 17 > game3.GameConfig.screenHeight) {
                offsetY = -(height + 8) - 17;
            } else {
                // This check uses anchorX after any 22-pixel shift above.
                if (anchorX + width + 17 > game3.GameConfig.screenWidth) {
                    offsetX = -width;
                } else {
                    offsetX = -(width >> 2);
                }
            }

            // A box that would start at x 6 or less is moved so its left edge is x 0.
            if (anchorX + offsetX <= 6) {
                offsetX = -anchorX;
            }
            popup = new Grid((short) (anchorX + offsetX), (short) (anchorY + offsetY), width, height, marginY, marginX, borderRatios, bgRatios);
        }

    }

    public static void cinitclone() {
    }

    public static void clears() {
        // Resets all shared static state, including the anchor and the visible flag.
        lines = null;
        visible = false;
        anchorX = 0;
        anchorY = 0;
    }


}
