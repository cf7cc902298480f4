/*
 * Wraps a string into lines and draws as many as fit in a rectangle, starting from a scroll
 * offset, adding a vertical bar when there are more lines than rows. paint recomputes the row
 * count and the scrollable flag, and scrollDown and handleTouch rely on the values from the last
 * paint. The bar sprite and sizes are static, so every instance shares them.
 */
package game.ui;

import b.Static;
import app.game.GameConfig;
import app.game.GameScreen;
import app.grid.Sprite;
import app.grid.TextRenderer;

import javax.microedition.lcdui.Graphics;

/**
 * Multi-line text scroller with a vertical scrollbar.
 */
public final class TextScroller {
    static {
        // Sets the shared bar width to 15 and margin to 10 when the class loads; clears() zeroes
        // them again.
        Static.regClass(27);
        cinitclone();
    }

    private int left;
    private int top;
    private int width;
    private int height;
    private int textColor;

    private String[] lines;
    public static Sprite scrollBarImage;

    private int offset;
    private byte visibleRows;
    private byte align;
    private boolean scrollable;
    public static byte barWidth;
    public static byte barMargin;

    public TextScroller(String text, int x, int y, int width, int height, int textColor, byte align) {
        this.left = x;
        this.top = y;
        this.width = width;
        this.height = height;
        // the align argument is ignored; text is always left-aligned
        this.align = 0;
        this.textColor = textColor;
        if (this.align == 1) {
            this.lines = TextRenderer.wrapText(text, this.width - (GameConfig.fontCharWidth << 2));
        } else {
            // Wraps the text to the width less two character widths.
            this.lines = TextRenderer.wrapText(text, this.width - (GameConfig.fontCharWidth << 1));
        }
        // Stays false until a paint finds more lines than rows, so touches are ignored before
        // then.
        this.scrollable = false;
    }

    public final void setLines(String[] lines) {
        this.lines = lines;
        this.scrollable = false;
    }

    public final void paint(Graphics g) {
        byte rowGap = GameConfig.fontHeight;
        // One row is held back for the bar ends. Height 100 with font height 16 gives 5, and the
        // loop below draws at most that many rows.
        this.visibleRows = (byte) (this.height / rowGap - 1);

        int lineOffset = this.offset;
        if (this.lines == null) {
            return;
        }

        if (lineOffset + this.visibleRows > this.lines.length) {
            lineOffset = this.lines.length - this.visibleRows;
        }
        if (lineOffset < 0) {
            lineOffset = 0;
        }

        for (int i = 0; i < this.visibleRows && lineOffset + i < this.lines.length; i++) {
            if (this.align == 1) {
                // 17 and 20 are the MIDP anchor values TOP|HCENTER and TOP|LEFT.
                Painter.drawText(this.lines[lineOffset + i], this.left + (this.width >> 1), this.top + i * rowGap, textColor, 17);
            } else {
                Painter.drawText(this.lines[lineOffset + i], this.left, this.top + i * rowGap, textColor, 20);
            }
        }

        if (this.lines.length > this.visibleRows) {
            this.scrollable = true;
            int barX = this.left + this.width - 2;
            int barY = this.top;
            int innerWidth = barWidth - 4;
            int barHeight = this.height - rowGap;
            // The divisor reduces to the line count, so the thumb is the bar height scaled by the
            // visible fraction. Height 100 and font 16 give a bar of 84, and 5 of 12 lines give a
            // thumb of 84 * 5 / 12 = 35.
            int trackHeight = barHeight * this.visibleRows / (lineOffset + (this.lines.length - lineOffset - this.visibleRows) + this.visibleRows);

            scrollBarImage.paintFrame(g, 0, 0, barX, barY + (barMargin >> 1));
            scrollBarImage.paintFrame(g, 0, 1, barX, barY + barHeight);

            Painter.drawFrame(barX - (innerWidth >> 1), barY + (barMargin >> 1),
                    barWidth - 2, barHeight - (barMargin >> 1), new int[]{0x023458, 0x10476B, 0x197BB7}, true);

            // Thumb travel is the bar less the half margin and the thumb, scaled by lineOffset
            // over the last start line. The divisor is positive because this branch runs only when
            // there are more lines than rows. In the example above: (84 - 5 - 35) * 7 / 7 + 5 = 49
            // below the top.
            Painter.drawFrame(barX - (innerWidth >> 1),
                    barY + ((barHeight - (barMargin >> 1) - trackHeight) * lineOffset) / (lineOffset + (this.lines.length - lineOffset - this.visibleRows)) + (barMargin >> 1),
                    barWidth - 4, trackHeight, new int[]{0x10476B, 0x197BB7, 0x3694CD}, true);
        }
    }

    public final void scrollUp() {
        if (this.offset > 0) {
            this.offset--;
        }
    }

    public final void scrollDown() {
        // Uses visibleRows from the last paint.
        if (this.offset < this.lines.length - this.visibleRows) {
            this.offset++;
        }
    }

    public final void handleTouch() {
        if (this.scrollable) {
            int barX = this.left + this.width - barWidth;
            int barY = this.top;
            // The upper half of the bar column, three bar widths wide and extended by barMargin
            // above, scrolls up one line per touch; the lower half scrolls down.
            if (GameScreen.getInstance().consumeTouchInside(barX - barWidth, barY - barMargin, barWidth * 3, barMargin + (this.height >> 1))) {
                scrollUp();
            } else if (GameScreen.getInstance().consumeTouchInside(barX - barWidth,
                    barY + (this.height >> 1) - barMargin, barWidth * 3, barMargin + (this.height >> 1))) {
                scrollDown();
            }
        }
    }

    public static void cinitclone() {
        barWidth = 15;
        barMargin = 10;
    }

    /**
     * scrollBarImage must be assigned again before any paint that draws the bar.
     */
    public static void clears() {
        scrollBarImage = null;
        barWidth = 0;
        barMargin = 0;
    }
}
