package app.ui3;

import app.game2.GameConfig;
import app.game2.GameScreen;
import app.game2.GameWorld;
import app.game2.MathUtil;
import app.text.FontHolder;
import app.text.ImageLoader;
import app.text.Sprite;

import javax.microedition.lcdui.Graphics;

/**
 * Renders a horizontal tab-style menu with scrolling and selection highlighting.
 * 
 */
public final class TabMenu {
    private GridLayout layout;              // layout for tabs
    private int columnStep;                 // spacing between columns
    private int baseX;                      // first cell y
    private int rowStep;                    // center x step between columns
    private int cellHeight;                 // cell width
    private int cellWidth;                  // cell height
    public int right;                       // bottom edge of the first cell
    private Sprite[] icons = null;          // tab icons
    private int selectedColor = 0x00FFFFFF; // highlight color
    private int textColor = 0x008D5A2D;     // text color
    private int[] textWidths;               // measured text widths
    private int[] cellWidths;               // tab widths
    private int itemCount = 0;              // total tabs count
    private String[] labels;                // tab labels
    private short originX;                  // tab strip x
    private short originY;                  // tab strip y
    private short areaWidth;                // strip width
    private short areaHeight;               // strip height
    private int extraWidth = 8;             // extra padding around labels
    private int sidePad = 9;                // side padding
    public boolean focused = false;         // focus state
    private short rows;                     // number of rows
    private short cols;                     // number of columns
    private short visibleCount;             // tabs visible at once
    private short[] cellPercents;           // percentage widths
    private int arrowOffset = 7;            // arrow offset
    private int scrollOffset;               // scroll offset
    private boolean scrollable;             // scrolling needed
    public byte selected;                   // selected index
    private int firstIndex;                 // first visible index
    private int marginX = 6;                // inter-tab margin
    private int inset = 5;                  // cell inset width
    private int localIndex;                 // local selection index
    private int shift = 3;                  // selected tab shift
    private boolean changed = false;        // pending click flag
    private String tabKey = "tab";          // sprite key
    public short[] bounds = new short[4];   // current layout bounds
    private short[] originalBounds = new short[4]; // initial bounds

    // -----------------------------------------------------------------------------
    // SETUP
    // -----------------------------------------------------------------------------

    /**
     * Configures the tab menu.
     * 
     * @param originX   strip x
     * @param originY   strip y
     * @param areaWidth strip width
     * @param areaHeight  panel height
     * @param labels    tab labels
     * @param selected  initially selected tab
     */
    public final void setup(short originX, short originY, short areaWidth, short areaHeight, String[] labels, byte selected) {
        // A margin of 0 ends up as bounds[3].
        setup(originX, originY, areaWidth, areaHeight, labels, selected, 0);
    }

    /**
     * Configures the tab menu with initial selection.
     * 
     * @param originX   strip x
     * @param originY   strip y
     * @param areaWidth strip width
     * @param areaHeight  panel height
     * @param labels    tab labels
     * @param selected  initially selected tab
     * @param margin    value stored as the last entry of the bounds
     */
    public final void setup(short originX, short originY, short areaWidth, short areaHeight, String[] labels, byte selected, int margin) {
        focused = false;
        // labels must be non-null. Its length sets itemCount.
        itemCount = labels.length;
        this.originX = originX;
        this.originY = originY;
        this.areaWidth = areaWidth;
        this.areaHeight = areaHeight;
        this.labels = labels;
        sidePad = 9;
        textWidths = new int[itemCount];
        for (int i = 0; i < itemCount; i++) {
            textWidths[i] = GameConfig.uiFont.stringWidth(this.labels[i]);
        }
        // The widest label plus 8 plus 6. For example, a 40 px label gives a 54 px minimum cell.
        int minCellWidth = MathUtil.maxOf(textWidths) + extraWidth + marginX;
        // Inner width is areaWidth minus both side pads. For example, (240 - 18) / 54 = 4 tabs. At
        // least one cell must fit, or the next line divides by zero.
        visibleCount = (short)((this.areaWidth - (sidePad << 1)) / minCellWidth);
        short width = (short)((this.areaWidth - (sidePad << 1)) / visibleCount);
        short rem;
        if ((rem = (short)((this.areaWidth - (sidePad << 1)) % visibleCount)) != 0) {
            // Half the leftover pixels move into sidePad. For example, 222 % 4 = 2 makes sidePad
            // 10. sidePad starts from 9 on every setup call, so repeated calls do not add to it.
            sidePad += rem >> 1;
        }
        cellWidths = new int[visibleCount];
        cellPercents = new short[visibleCount];
        for (int i = 0; i < visibleCount; i++) {
            cellWidths[i] = width;
        }
        this.selected = selected;
        for (int i = 0; i < visibleCount; i++) {
            // Uses the enlarged sidePad. For example, 55 * 100 / 220 = 25 percent per cell.
            cellPercents[i] = (short)(cellWidths[i] * 100 / (this.areaWidth - (sidePad << 1)));
        }
        rows = 1;
        cols = visibleCount;
        layout = new GridLayout((short)(this.originX + sidePad), this.originY, (short)(this.areaWidth - (sidePad << 1)), areaHeight, rows, cols, new short[]{100}, cellPercents);
        // Cells are addressed 1-based as (row, column). At least two columns are needed to measure
        // the step.
        columnStep = layout.getCell(1, 2).x - layout.getCell(1, 1).x;
        baseX = layout.getCell(1, 1).y;
        rowStep = layout.getCell(1, 2).centerX - layout.getCell(1, 1).centerX;
        short y = layout.getCell(1, 1).centerY;
        cellHeight = layout.getCell(1, 1).width;
        cellWidth = layout.getCell(1, 1).height;
        // right is the first cell's y plus its height, because baseX holds y and cellWidth holds
        // height.
        right = baseX + cellWidth;
        // Seven sprites are loaded once and reused across setup calls until reset() nulls them.
        // paint uses indexes 0, 1, 2, 4 and 6.
        if (icons == null) {
            icons = new Sprite[7];
            for (int i = 0; i < icons.length; i++) {
                icons[i] = ImageLoader.loadSprite(1, ImageLoader.buildPath(tabKey, String.valueOf(i)), tabKey, tabKey, "ui");
            }
            if (icons == null) {
                FontHolder.getInstance();
                FontHolder.reset();
            }
        }
        // bounds holds x, first cell bottom, width and margin. originalBounds holds the arguments
        // as passed.
        bounds[0] = (short)this.originX;
        bounds[1] = (short)right;
        bounds[2] = (short)this.areaWidth;
        bounds[3] = (short)margin;
        originalBounds[0] = (short)this.originX;
        originalBounds[1] = (short)originY;
        originalBounds[2] = (short)this.areaWidth;
        originalBounds[3] = (short)areaHeight;
    }

    /**
     * Sets selected tab.
     * 
     * @param selected index to select
     */
    public final void setSelected(byte selected) {
        this.selected = selected;
    }

    // -----------------------------------------------------------------------------
    // RENDER
    // -----------------------------------------------------------------------------

    /**
     * Draws tab strip and labels.
     * 
     * @param graphics target graphics
     */
    public final void paint(Graphics graphics) {
        Painter.drawFrame(originX, originY, areaWidth, areaHeight, new int[]{0x00512303, 0x00FDB445}, true);
        // Frames and taps use this window-relative index. Labels use selected directly.
        localIndex = selected - firstIndex;
        for (int i = 0; i < Math.min(visibleCount, itemCount); i++) {
            if (localIndex == i) {
                if (icons != null) {
                    if (icons[0] != null) {
                        // Selected tab decoration is placed from the first cell's center plus
                        // columnStep per position.
                        icons[0].paintFrame(graphics, 0, 0, layout.getCell(rows, 1).centerX - (cellWidths[i] - inset >> 1) + columnStep * localIndex, originY + 1);
                    }
                    icons[1].paintFrame(graphics, 1, 0, layout.getCell(rows, 1).centerX - (cellWidths[i] - inset >> 1) + (cellWidths[i] - inset) + columnStep * localIndex, originY + 1);
                    // The clip is an arrowOffset-high strip just above the strip top.
                    Painter.setClip(layout.getCell(rows, 1).centerX - (cellWidths[i] - inset >> 1) + columnStep * localIndex, originY - arrowOffset, cellWidths[i] - inset, arrowOffset);
                    icons[2].paintFrame(graphics, 2, 0, layout.getCell(rows, 1).centerX - (cellWidths[i] - inset >> 1) + columnStep * localIndex, originY + 1);
                }
                GameScreen.getInstance();
                GameScreen.clearScreen();
            }
            // The first frame sits 1 px lower as a shadow. The selected tab is raised by shift
            // pixels in both frames.
            Painter.drawFrame(layout.getCell(rows, i + 1).centerX - (cellWidths[i] - inset >> 1), layout.getCell(rows, i + 1).centerY - (GameConfig.fontHeightByte + extraWidth >> 1) + 1 - (i != localIndex ? 0 : shift), cellWidths[i] - inset, GameConfig.fontHeightByte + extraWidth, new int[]{0x00EE7E25, 0x00FCEABB}, true);
            Painter.drawFrame(layout.getCell(rows, i + 1).centerX - (cellWidths[i] - inset >> 1), layout.getCell(rows, i + 1).centerY - (GameConfig.fontHeightByte + extraWidth >> 1) - (i != localIndex ? 0 : shift), cellWidths[i] - inset, GameConfig.fontHeightByte + extraWidth, new int[]{i != localIndex ? 0x00EE7E25 : 0x00BD3C0D, i != localIndex ? 0x00FCEABB : 0x00FD942C}, true);
            if (localIndex == i && focused) {
                ListPanel.getInstance().drawFrame(graphics, layout.getCell(rows, 1).centerX - (cellWidths[i] - inset >> 1) + columnStep * localIndex, layout.getCell(rows, 1).centerY - (GameConfig.fontHeightByte + extraWidth >> 1) - shift, cellWidths[i] - inset, GameConfig.fontHeightByte + extraWidth);
            }
        }
        for (int i = 0; i < itemCount; i++) {
            // Width uses cellHeight, which holds the cell width, so labels scrolled out of the
            // window are clipped.
            Painter.setClip(originX + sidePad, originY, cellHeight * visibleCount, areaHeight);
            // Every label is drawn, shifted left by columnStep per scrollOffset step.
            Painter.drawTextCentered(labels[i], layout.getCell(rows, 1).x + columnStep * i - columnStep * scrollOffset + 1, layout.getCell(rows, 1).y - (i != selected ? 0 : shift), layout.getCell(rows, 1).centerX + rowStep * i - columnStep * scrollOffset + 1, layout.getCell(rows, 1).centerY - (i != selected ? 0 : shift), layout.getCell(rows, 1).width, layout.getCell(rows, 1).height, (short)0, i != selected ? textColor : selectedColor);
            GameScreen.getInstance();
            GameScreen.clearScreen();
        }
        // The assignment is deliberate. scrollable is refreshed each paint and read by
        // handlePress, so arrow taps do nothing before the first paint.
        if (scrollable = itemCount > visibleCount) {
            if (selected > 0) {
                // The left arrow is hidden on the first tab and the right arrow on the last.
                GameScreen.getInstance().drawWidget(graphics, icons[4], -1, 4, layout.getCell(rows, 1).centerX - (cellWidths[0] - inset >> 1) - arrowOffset, layout.getCell(rows, 1).centerY);
            }
            if (selected < itemCount - 1) {
                GameScreen.getInstance().drawWidget(graphics, icons[6], -1, 6, layout.getCell(rows, 1).x + (areaWidth - (sidePad << 1)), layout.getCell(rows, 1).centerY);
            }
        }
    }

    /**
     * Clears references and resets selection.
     */
    public final void reset() {
        layout = null;
        icons = null;
        firstIndex = 0;
        selected = 0;
        scrollOffset = 0;
        labels = null;
        textWidths = null;
        cellWidths = null;
        cellPercents = null;
        columnStep = 0;
        baseX = 0;
        rowStep = 0;
        cellHeight = 0;
        cellWidth = 0;
        right = 0;
    }

    // -----------------------------------------------------------------------------
    // INPUT
    // -----------------------------------------------------------------------------

    /**
     * Handles pointer taps for selection and scrolling.
     */
    public final void handlePress() {
        GameScreen.getInstance().tapped = true;
        for (int i = 0; i < Math.min(visibleCount, itemCount); i++) {
            if (GameScreen.getInstance().consumeTapInRect(layout.getCell(1, i + 1).x, layout.getCell(1, i + 1).y, layout.getCell(1, i + 1).width, layout.getCell(1, i + 1).height)) {
                focused = true;
                if (GameWorld.getInstance().soundPlayer != null) {
                    GameWorld.getInstance().soundPlayer.play(false);
                }
                // Converts the window slot to an absolute index. The byte cast limits it to 127.
                selected = (byte)(firstIndex + i);
                changed = true;
                break;
            }
        }
        if (scrollable) {
            if (GameScreen.getInstance().consumeTapInRect(originX - 6, originY, sidePad + 6, areaHeight)) {
                focused = true;
                // selectPrevious and selectNext act only when focused, so focused is set first.
                selectPrevious();
                return;
            }
            if (GameScreen.getInstance().consumeTapInRect(layout.getCell(rows, 1).x + (areaWidth - (sidePad << 1)), originY, (sidePad << 1), areaHeight)) {
                focused = true;
                selectNext();
            }
        }
    }

    /**
     * Moves selection to the previous tab when focused.
     */
    public final void selectPrevious() {
        if (focused) {
            // The byte decrement is clamped at 0.
            selected--;
            if (selected < 0) {
                selected = 0;
            }
            // scrollOffset moves the labels and firstIndex moves frames and taps. Each steps by
            // one when the selection leaves the window.
            if (selected < scrollOffset) {
                if (--scrollOffset < 0) {
                    scrollOffset = 0;
                }
            }
            if (selected < firstIndex) {
                if (--firstIndex < 0) {
                    firstIndex = 0;
                }
            }
        }
    }

    /**
     * Moves selection to the next tab when focused.
     */
    public final void selectNext() {
        if (focused) {
            selected++;
            // labels must be non-null, so setup must run again after reset().
            if (selected > labels.length - 1) {
                selected = (byte)(labels.length - 1);
            }
            if (visibleCount <= selected + 1) {
                // Capped at selected - visibleCount + 1. For example, 4 visible and selected 5
                // allow an offset of at most 2, showing tabs 2 to 5.
                if (++scrollOffset > selected - visibleCount + 1) {
                    scrollOffset = selected - visibleCount + 1;
                }
            }
            if (selected - firstIndex + 1 > visibleCount) {
                firstIndex++;
            }
        }
    }

    /**
     * Returns currently selected tab index.
     * 
     * @return selected index
     */
    public final byte getSelected() {
        return selected;
    }

    // -----------------------------------------------------------------------------
    // STATE
    // -----------------------------------------------------------------------------

    /**
     * Returns whether tap changed selection.
     * 
     * @return true if selection changed
     */
    public final boolean isChanged() {
        // Set only by a direct tab tap. Arrow taps and the select methods leave it unchanged. The
        // caller clears it.
        return changed;
    }

    /**
     * Clears pending selection change flag.
     */
    public final void clearChanged() {
        changed = false;
    }

    // -----------------------------------------------------------------------------
    // BOUNDS
    // -----------------------------------------------------------------------------

    /**
     * Returns current layout bounds.
     * 
     * @return bounds array
     */
    public final short[] getBounds() {
        // Returns the field itself, so changes by callers are seen by this menu.
        return bounds;
    }

    /**
     * Returns original layout bounds.
     * 
     * @return original bounds
     */
    public final short[] getOriginalBounds() {
        return originalBounds;
    }

}
