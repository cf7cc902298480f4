package app.ui3;

import app.game2.GameConfig;
import app.game2.GameScreen;
import app.text.Sprite;
import app.text.TextPager;
import app.ui.Static;

import javax.microedition.lcdui.Graphics;

/**
 * Scrollable text view with optional scrollbar and padding.
 * 
 */
public final class ScrollText {
    public static byte margin;       // scrollbar track size
    public static byte padding;      // padding top/bottom
    public static Sprite scrollImage; // scrollbar image

    private String[] lines;          // full text split into lines
    private int left;               // text left x
    private int top;                // text top y
    private int textColor;          // text color
    private boolean overflow;       // whether scrolling is needed
    private byte visible;           // visible lines count
    private int width;              // view width
    private int height;             // view height
    private int first;             // index of first visible line
    private byte align;             // alignment mode (0=left, 1=center)

    static {
        // Registration runs before cinitclone assigns the default margin and padding.
        Static.regClass(27);
        cinitclone();
    }

    // -----------------------------------------------------------------------------
    // CONSTRUCTOR
    // -----------------------------------------------------------------------------

    /**
     * Creates scrollable text control.
     * 
     * @param text      full text content
     * @param left      left position
     * @param top       top position
     * @param width     control width
     * @param height    control height
     * @param textColor text color
     * @param align     alignment mode (not applied; text is always left-aligned)
     */
    public ScrollText(String text, int left, int top, int width, int height, int textColor, byte align) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        // The align argument is ignored. align is always 0, so the switch below always wraps at
        // the default width.
        this.align = 0;
        this.textColor = textColor;
        switch (this.align) {
            case 1:
                lines = TextPager.wrapText(text, width - (GameConfig.charWidthByte << 2));
                break;
            default:
                // Two character widths are reserved for the wrap width. For example, width 200
                // with charWidthByte 6 wraps at 188.
                lines = TextPager.wrapText(text, width - (GameConfig.charWidthByte << 1));
                break;
        }
        // Stays false until paint finds more lines than fit. handlePointer ignores taps until
        // then.
        overflow = false;
    }

    // -----------------------------------------------------------------------------
    // INTERNAL RENDER
    // -----------------------------------------------------------------------------

    /**
     * Draws text lines.
     * 
     * @param graphics target graphics
     */
    public final void paint(Graphics graphics) {
        int textHeight = GameConfig.fontHeightByte;
        // One row is held back from height / fontHeight. For example, 100 / 12 gives 8, so visible
        // is 7. fontHeightByte must be nonzero.
        visible = (byte) (height / textHeight - 1);
        int startIndex = first;

        if (lines == null) {
            return;
        }

        // Pulls the window back so the last page is full. For example, 20 lines, visible 7 and
        // first 15 start at 13.
        if (startIndex + visible > lines.length) {
            startIndex = lines.length - visible;
        }

        // With fewer lines than visible, the subtraction above goes negative.
        if (startIndex < 0) {
            startIndex = 0;
        }

        // Uses <=, so up to visible + 1 lines are drawn. It stops at the end of the array.
        for (int i = 0; i <= visible && startIndex + i < lines.length; i++) {
            switch (align) {
                case 1:
                    // Anchor 17 is HCENTER|TOP and anchor 20 is LEFT|TOP in Graphics constants.
                    Painter.drawOutlinedText(lines[startIndex + i], left + (width >> 1), top + i * textHeight, textColor, 17);
                    break;
                default:
                    Painter.drawOutlinedText(lines[startIndex + i], left, top + i * textHeight, textColor, 20);
                    break;
            }
        }

        // overflow is never cleared here. Only setLines and the constructor reset it.
        if (lines.length > visible) {
            overflow = true;
            int scrollX = width + left - 2;
            // remaining counts the lines below the window. start + remaining + visible equals
            // lines.length.
            renderScrollBar(graphics, scrollX, top, margin - 4, height - textHeight, lines.length - startIndex - visible, visible, startIndex);
        }
    }

    /**
     * Renders scrollbar indicator.
     * 
     * @param graphics    graphics
     * @param x           indicator x
     * @param y           indicator y
     * @param scrollWidth indicator width
     * @param scrollHeight indicator height
     * @param remaining   remaining lines
     * @param visibleRows visible rows
     * @param currentStart current row index
     */
    private void renderScrollBar(Graphics graphics, int x, int y, int scrollWidth, int scrollHeight, int remaining, byte visibleRows, int currentStart) {
        // Thumb length is track height times visible over total lines. For example, 88 * 7 / 20 =
        // 30.
        int indicatorSize = scrollHeight * visibleRows / (currentStart + remaining + visibleRows);
        // scrollImage must be assigned before an overflowing paint, because clears() nulls it.
        scrollImage.paintFrame(graphics, 0, 0, x, y + (padding >> 1));
        scrollImage.paintFrame(graphics, 0, 1, x, y + scrollHeight);
        Painter.drawFrame(x - (scrollWidth >> 1), y + (padding >> 1), margin - 2, scrollHeight - (padding >> 1), new int[]{0x00023458, 0x0010476B, 0x00197BB7}, true);
        // The denominator is lines.length - visible, which is positive because this runs only when
        // lines exceed visible. At the last start the thumb reaches the bottom.
        Painter.drawFrame(x - (scrollWidth >> 1), y + (scrollHeight - (padding >> 1) - indicatorSize) * currentStart / (currentStart + remaining) + (padding >> 1), margin - 4, indicatorSize, new int[]{0x0010476B, 0x00197BB7, 0x003694CD}, true);
    }

    // -----------------------------------------------------------------------------
    // SCROLL CONTROLS
    // -----------------------------------------------------------------------------

    /**
     * Scrolls text view up by one line.
     */
    public final void scrollUp() {
        if (first > 0) {
            first--;
        }
    }

    /**
     * Scrolls text view down by one line.
     */
    public final void scrollDown() {
        // Uses visible from the last paint. Before any paint it is 0, so first can reach
        // lines.length. paint clamps this.
        if (first < lines.length - visible) {
            first++;
        }
    }

    // -----------------------------------------------------------------------------
    // INPUT
    // -----------------------------------------------------------------------------

    /**
     * Handles pointer taps to scroll text.
     */
    public final void handlePointer() {
        if (!overflow) {
            return;
        }

        int areaX = width + left - margin;
        int areaY = top;
        int areaW = margin * 3;

        // Both rects extend padding past the midline and overlap there. Up is tested first, so the
        // overlap scrolls up. With margin 15 each rect starts 30 px left of the right edge and is
        // 45 px wide.
        if (GameScreen.getInstance().consumeTapInRect(areaX - margin, areaY - padding, areaW, (height >> 1) + padding)) {
            scrollUp();
            return;
        }

        if (GameScreen.getInstance().consumeTapInRect(areaX - margin, areaY + (height >> 1) - padding, areaW, (height >> 1) + padding)) {
            scrollDown();
        }
    }

    // -----------------------------------------------------------------------------
    // LINES
    // -----------------------------------------------------------------------------

    /**
     * Sets new lines and resets scroll state.
     * 
     * @param newLines new lines array
     */
    public final void setLines(String[] newLines) {
        // first is kept. paint clamps it if the new text is shorter.
        lines = newLines;
        overflow = false;
    }

    public static void clears() {
        scrollImage = null;
        margin = 0;
        padding = 0;
    }
    /**
     * Restores the defaults that clears() zeroes.
     */
    public static void cinitclone() {
        margin = 15;
        padding = 10;
    }
}
