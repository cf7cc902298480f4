/*
 * Lays out item slots as a grid of 22-pixel cells on a 24-pixel pitch and paints each cell from a
 * Hashtable keyed by Integer cell index. The cursor is a row inside the visible window plus a
 * scroll offset. Key handlers (scrollUp, scrollDown, moveLeft, moveRight) and tap handlers
 * (onPointerPressed, onTouch) move the cursor and then call refresh. refresh rebuilds the tooltip
 * for the selected cell through GameWorld.resourceLoader and writes six stat values into
 * GameWorld.levelExpTable. paint stores its table in items, so refresh sees cell data only after a
 * paint or showStatInfo call.
 */
package app.ui3;

import app.ui.Static;
import app.game2.GameConfig;
import app.game2.GameScreen;
import app.game2.GameWorld;
import game.sprite2.SaveData;
import game.sprite2.UnitData;
import app.text.ImageLoader;
import app.ui4.MenuScreen;

import java.util.Hashtable;
import java.util.Vector;

public final class BoardGrid {
    public int x;
    public int y;
    public int width;
    public int height;
    /**
     * Number of cells the grid holds; it bounds the inner paint loop and moveRight.
     */
    private int itemCount;
    /**
     * Starts at 8 and is only ever lowered, by setItemCount, never raised again.
     */
    public int columns = 8;
    /**
     * Pixel span of the columns (24 per column minus the trailing 2-pixel gap); when that span
     * exceeds width, setItemCount replaces it with the overflow past width.
     */
    private int contentHeight;
    /**
     * Number of rows shown at once, derived from height in setItemCount.
     */
    private int visibleRows;
    public int rowCount;
    /**
     * Absolute index of the first visible row; cursorRow is counted from here.
     */
    private byte scrollOffset;
    /**
     * Row of the cursor inside the visible window, not the absolute row; getRow adds scrollOffset
     * to it.
     */
    public byte cursorRow;
    public byte cursorCol;
    public boolean active;
    /**
     * Table last passed to paint or loaded by showStatInfo; refresh builds its tooltip from it.
     */
    public Hashtable items;
    private Layout scrollBar;
    /**
     * Cell index and flag captured when a press begins, compared after the tap to detect a second
     * tap on the same cell.
     */
    private int lastIndex;
    public boolean focused = false;
    private boolean wasFocused = false;
    /**
     * Scratch list, cleared and refilled on each tooltip build before it is copied into
     * tooltipText.
     */
    private Vector tooltipLines = new Vector(1, 1);
    /**
     * Last tooltip built; once set it stays non-null, and paint checks it before showing the
     * tooltip.
     */
    public String[] tooltipText;
    public static byte counter;

    public BoardGrid(int x, int y, int width, int height, int itemCount, boolean active) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.setItemCount(itemCount);
        // Uses columns as already lowered by setItemCount. Subtraction binds tighter than the
        // shift on the next line, so the whole gap is halved: width 200 with 8 columns gives
        // gridWidth 190 and moves x right by 5.
        int gridWidth = 24 * this.columns - 2;
        // center the grid horizontally
        this.x += this.width - gridWidth >> 1;
        // With active true this runs refresh while items is still null, so no tooltip is built;
        // setActive does not use scrollBar, which is created afterwards.
        this.setActive(active);
        this.scrollBar = new Layout();
    }

    /**
     * Does nothing when the count is unchanged, so a first call with 0 leaves rowCount and
     * visibleRows at their default 0. Example: 5 items in width 100 sets columns to 5 and span
     * 118. The overflow of 18 drops no whole column, but the remainder drops one, giving 4 columns
     * and 2 rows.
     */
    public final void setItemCount(int itemCount) {
        if (this.itemCount != itemCount) {
            this.itemCount = itemCount;
            // Fewer items than columns fits them on one row; 0 is excluded so this step never sets
            // columns to 0.
            if (this.itemCount < this.columns && this.itemCount > 0) {
                this.columns = this.itemCount;
            }

            this.contentHeight = 24 * this.columns - 2;
            // drop columns that do not fit into the available width
            if (this.contentHeight > this.width) {
                // contentHeight now holds only the overflow; each full 24 pixels of it removes a
                // column, and any remainder removes one more.
                this.contentHeight -= this.width;
                this.columns -= this.contentHeight / 24;
                if ((this.contentHeight % 24 != 0)) {
                    --this.columns;
                }
            }

            // Ceiling division: 10 items in 4 columns gives 2 full rows plus 1 for the remainder.
            this.rowCount = this.itemCount / this.columns;
            if (this.itemCount % this.columns != 0) {
                ++this.rowCount;
            }

            // Divides by the 22-pixel cell size, so height 100 gives 4 visible rows.
            this.visibleRows = this.height / 22;
        }
    }

    public final void paint(Hashtable cache) {
        // Kept so that later refresh calls read the same table that was painted.
        this.items = cache;

        int row;
        int col;
        // Walks absolute rows in the visible window; the inner loop stops at itemCount, so a last
        // partial row draws only existing cells.
        for (row = this.scrollOffset; row < this.visibleRows + this.scrollOffset; ++row) {
            for (col = 0; col < this.columns && toCellIndex(row, col) < this.itemCount;
                 ++col) {
                int idx = toCellIndex(row, col);
                int x = this.x + col * 24;
                // Subtracting the scroll offset puts the first visible row at this.y.
                int y = this.y + row * 24 - this.scrollOffset * 24;


                // Every cell first gets the plain frame; occupied cells are then redrawn over it.
                Painter.drawFrame(x, y, 22, 22, UiLabels.frameColors, true);


                    if (cache != null) {
                        if (cache.containsKey(new Integer(idx))) {

                            int dx = 3;
                            int dy = 3;


                                // The table holds UnitData in this menu state and SaveData
                                // otherwise; a value of the other type makes the cast fail.
                                if (MenuScreen.getInstance().getKind() == -81 && MenuScreen.defaultTab == 0) {
                                    UnitData information = (UnitData)cache.get(new Integer(idx));
                                    ImageLoader.getInstance().drawIcon(GameScreen.graphics, information.level, (short)0, x + dx, y + dy);
                                } else {
                                    SaveData info = (SaveData)cache.get(new Integer(idx));

                                    int itemColor;
                                    // Type 1 and negative types get a fixed frame color. Any other
                                    // type indexes armorColors, so it must lie within that array.
                                    if (info.type == 1 || info.type < 0) {
                                        itemColor = 16777215;
                                    } else {
                                        itemColor = GameConfig.armorColors[info.type];
                                    }

                                    // Redraws the frame with the item's color in the two inner
                                    // positions, then draws its icon inset 3 pixels.
                                    Painter.drawFrame(x, y, 22, 22, new int[]{11370322, itemColor, itemColor}, true);
                                    ImageLoader.getInstance().drawIcon(GameScreen.graphics, info.width, info.version, x + dx, y + dy);
                                }

                        } else {
                            Painter.drawFrame(x, y, 22, 22, UiLabels.frameColors, true);
                        }
                    } else {
                        Painter.drawFrame(x, y, 22, 22, UiLabels.frameColors, true);
                    }

            }
        }

        // The highlight uses the window-relative row, so it stays inside the visible area while
        // scrolling.
        int x1 = this.x + this.cursorCol * 24;
        int y1 = this.y + this.cursorRow * 24;
        if (this.active) {
            ListPanel.getInstance().drawFrame(GameScreen.graphics, x1, y1, 22, 22);
            // The tooltip is shown only for an occupied cell and only if some tooltip was built
            // before.
            if (cache != null && cache.containsKey(new Integer(this.getCellIndex()))) {
                if (this.tooltipText != null) {
                    GameWorld.resourceLoader.setVisible(true);
                } else {
                    GameWorld.resourceLoader.setVisible(false);
                }
            } else {
                GameWorld.resourceLoader.setVisible(false);
            }
        }

        // scroll bar to the right of the grid
        Layout bar = this.scrollBar;
        // The bar sits right of the last column, half a ScrollText margin away.
        int barX = this.x + (byte) this.columns * 24 + (ScrollText.margin >> 1);
        int barTop = this.y - 4;
        int barBottom = this.y + this.visibleRows * 22 + 6;
        int visible = this.visibleRows;
        int total = this.rowCount;
        int firstRow = this.cursorRow + this.scrollOffset;
        // The bar is hidden when every row fits in the window.
        if (visible >= total) {
            bar.enabled = false;
        } else {
            bar.enabled = true;
            bar.left = (short) barX;
            bar.top = (short) barTop;
            // Holds the track's bottom y rather than a width; onPointerPressed subtracts top from
            // it to get the track length.
            bar.width = (short) barBottom;
            bar.height = (short) (barBottom - barTop - 20);
            // Example with y 0, 4 visible rows and 10 total: top -4, bottom 94, height 78. That
            // gives thumb 31, free 47, step 42 and gap 35. With cursor at absolute row 5, indent
            // is 5*47/10 = 23.
            short thumbLength = (short) (bar.height * visible / total);
            short freeLength = (short) (bar.height - thumbLength);
            short stepLength = (short) ((total - 1) * freeLength / total);
            bar.gap = (short) (bar.height - stepLength - 1);
            bar.indent = (short) (firstRow * freeLength / total);
            short thumbSize = bar.gap;
            short thumbOffset = bar.indent;
            short left = (short) barX;
            byte margin = ScrollText.margin;
            byte padding = ScrollText.padding;
            int trackLength = (short) barBottom - (short) barTop;
            int trackTop = (short) barTop - 2;
            // Draws the two end caps at the top and bottom of the track, then the track frame and
            // the thumb at offset indent with size gap.
            ScrollText.scrollImage.drawPanel(GameScreen.graphics, 0, 0, left, trackTop + (padding >> 1) + padding);
            ScrollText.scrollImage.drawPanel(GameScreen.graphics, 0, 1, left, trackTop + trackLength - padding);
            Painter.drawFrame(left - (margin - 4 >> 1) - 1, trackTop + (padding >> 1) + padding, margin - 2, trackLength - (padding >> 1) - (padding << 1), new int[]{144472, 1066859, 1670071}, true);
            Painter.drawFrame(left - (margin - 4 >> 1), trackTop + 6 + thumbOffset + padding, margin - 4, thumbSize - (padding << 1) + margin, new int[]{1066859, 1670071, 3577037}, true);
        }
    }

    /**
     * Moves the cursor up inside the window first and scrolls the view only from the top visible
     * row. At row 0 with no offset nothing moves, but refresh still runs.
     */
    public final void scrollUp() {
        if (this.active) {
            if (this.cursorRow > 0) {
                --this.cursorRow;
            } else if (this.scrollOffset != 0) {
                --this.scrollOffset;
            }

            this.refresh();
        }
    }

    /**
     * Moves down inside the window, but not past the last row when there are fewer rows than the
     * window holds. At the bottom of the window it scrolls instead, while the absolute row is
     * before the last.
     */
    public final void scrollDown() {
        if (this.active) {
            if (this.cursorRow < this.visibleRows - 1) {
                if (this.cursorRow < this.rowCount - 1) {
                    ++this.cursorRow;
                }
            } else if (this.getRow() < this.rowCount - 1) {
                ++this.scrollOffset;
            }

            this.refresh();
        }
    }

    /**
     * Stops at column 0 and does not wrap to the previous row.
     */
    public final void moveLeft() {
        if (this.active && this.cursorCol > 0) {
            --this.cursorCol;
            this.refresh();
        }
    }

    /**
     * The guard on the absolute cell index keeps the cursor off cells past the last item; it does
     * not wrap to the next row.
     */
    public final void moveRight() {
        if (this.getCellIndex() < this.itemCount - 1) {
            if (this.cursorCol < this.columns - 1) {
                ++this.cursorCol;
            }

            this.refresh();
        }

    }

    public final boolean isFocused() {
        return this.focused;
    }

    /**
     * Records the selected cell before the tap is handled so the tap can be compared against it;
     * an inactive grid clears both flags.
     */
    public final void onPointerPressed() {
        GameScreen.getInstance().tapped = true;
        if (this.active) {
            this.lastIndex = this.getCellIndex();
            this.wasFocused = true;
        } else {
            this.wasFocused = false;
            this.focused = false;
        }

        if (GameScreen.getInstance().consumeTapInRect(this.x, this.y, this.getHeight(), this.getMaxHeight())) {
            // Divides by the pitch from the grid origin, giving a window-relative row that matches
            // cursorRow.
            byte row = (byte) ((GameScreen.getInstance().tapY - this.y) / 24);
            byte col = (byte) ((GameScreen.getInstance().tapX - this.x) / 24);
            // Taps past the last column, the window or the last row fall through to the scroll-bar
            // check.
            if (row < this.visibleRows && col < (byte) this.columns && row < this.rowCount) {
                // setActive refreshes for the old cursor; the refresh below rebuilds the tooltip
                // for the tapped cell.
                this.setActive(true);
                this.cursorRow = row;
                this.cursorCol = col;
                // a second tap on the same cell focuses it
                if (this.wasFocused && this.lastIndex == this.getCellIndex()) {
                    this.focused = true;
                } else {
                    this.focused = false;
                }

                this.refresh();
                return;
            }
        } else {
            this.wasFocused = false;
            this.focused = false;
        }

        // The upper half of the track scrolls up and the lower half scrolls down; drags are tested
        // before plain taps.
        if (this.scrollBar.enabled) {
            GameScreen.getInstance().tapped = true;
            byte margin = ScrollText.margin;
            byte padding = ScrollText.padding;
            short barLeft = this.scrollBar.left;
            short barTop = this.scrollBar.top;
            int barLength = this.scrollBar.width - this.scrollBar.top;
            if (GameScreen.getInstance().consumeDragInRect(barLeft - margin, barTop - padding, margin * 3, (barLength >> 1) + padding)) {
                this.scrollUp();
            } else if (GameScreen.getInstance().consumeDragInRect(barLeft - margin, barTop + (barLength >> 1) - padding, margin * 3, (barLength >> 1) + padding)) {
                this.scrollDown();
            } else if (GameScreen.getInstance().consumeTapInRect(barLeft - margin, barTop - padding, margin * 3, (barLength >> 1) + padding)) {
                this.scrollUp();
            } else if (GameScreen.getInstance().consumeTapInRect(barLeft - margin, barTop + (barLength >> 1) - padding, margin * 3, (barLength >> 1) + padding)) {
                this.scrollDown();
            }
        }

    }

    /**
     * Absolute row of the cursor, e.g. window row 2 with offset 3 gives 5.
     */
    public final byte getRow() {
        return (byte) (this.cursorRow + this.scrollOffset);
    }

    /**
     * Row-major index narrowed to byte; absolute row 3, column 2 with 8 columns gives 26.
     */
    public final byte getCellIndex() {
        return (byte) this.toCellIndex(this.getRow(), this.cursorCol);
    }

    private int toCellIndex(int row, int col) {
        return row * this.columns + col;
    }

    public final byte getColumns() {
        return (byte) this.rowCount;
    }

    /**
     * The larger of contentHeight and width.
     */
    public final int getHeight() {
        return this.contentHeight < this.width ? this.width : this.contentHeight;
    }

    /**
     * Pixel height of the visible rows without the last gap, e.g. 4 rows gives 94.
     */
    public final int getMaxHeight() {
        return this.visibleRows * 24 - 2;
    }

    /**
     * Deactivating resets cursor and scroll, hides the tooltip and zeroes the six levelExpTable
     * entries; activating rebuilds the tooltip.
     */
    public final void setActive(boolean active) {
        this.active = active;
        if (!this.active) {
            this.cursorCol = 0;
            this.cursorRow = 0;
            this.scrollOffset = 0;
        }

        if (this.active) {
            this.refresh();
        } else {
            GameWorld.resourceLoader.setVisible(false);
            if (GameWorld.levelExpTable != null) {
                GameWorld.levelExpTable[0] = 0;
                GameWorld.levelExpTable[1] = 0;
                GameWorld.levelExpTable[2] = 0;
                GameWorld.levelExpTable[3] = 0;
                GameWorld.levelExpTable[4] = 0;
                GameWorld.levelExpTable[5] = 0;
            }
        }

    }

    /**
     * Splits index by columns, so 13 with 8 columns gives column 5 and row 1; scrollOffset is left
     * as is.
     */
    public final void setCursor(byte index, boolean brief) {
        this.active = true;
        this.cursorCol = (byte) (index % this.columns);
        this.cursorRow = (byte) (index / this.columns);
        this.refresh();
    }

    public final boolean isActive() {
        return this.active;
    }

    /**
     * Checks the table passed in, not items.
     */
    public final boolean hasItemAt(Hashtable cache) {
        boolean result = false;
        byte row = this.getRow();
        int idx = this.toCellIndex(row, this.cursorCol);
        if (cache != null && cache.containsKey(new Integer(idx))) {
            result = true;
        }

        return result;
    }

    public final void refresh() {
        this.showTooltip(this.items);
    }

    /**
     * Hides the tooltip first, so a cell with no entry leaves it hidden.
     */
    public final void showTooltip(Hashtable cache) {
        GameWorld.resourceLoader.setVisible(false);
        if (MenuScreen.getInstance().getKind() == -81 && MenuScreen.defaultTab == 0) {
            if (cache != null && cache.containsKey(new Integer(this.getCellIndex()))) {
                UnitData information = (UnitData)cache.get(new Integer(this.getCellIndex()));
                tooltipLines.removeAllElements();
                this.tooltipLines.addElement(information.title);
                int x = this.x + this.cursorCol * 24;
                // Position uses the window-relative row; the tooltip opens at the cell's
                // lower-right corner.
                int y = this.y + this.cursorRow * 24;
                if (this.tooltipLines != null && this.tooltipLines.size() != 0) {
                    this.tooltipText = new String[this.tooltipLines.size()];

                    for (int i = 0; i < this.tooltipText.length; ++i) {
                        this.tooltipText[i] = this.tooltipLines.elementAt(i).toString();
                    }

                    GameWorld.resourceLoader.show(this.tooltipText, (short) (x + 22), (short) (y + 22));
                    GameWorld.resourceLoader.setVisible(true);
                }
            }
        } else if (cache != null && cache.containsKey(new Integer(this.getCellIndex()))) {
            SaveData info = (SaveData)cache.get(new Integer(this.getCellIndex()));
            int attack = 0;
            int hp = 0;
            int defense = 0;
            // Only these menu kinds compare against the mapMonsters entry keyed by info.slotA and
            // publish stats to levelExpTable.
            if (GameWorld.getInstance().mapMonsters != null && (MenuScreen.getInstance().getKind() == 39 || MenuScreen.getInstance().getKind() == 38 || MenuScreen.getInstance().getKind() == 37 || MenuScreen.getInstance().getKind() == 36 || MenuScreen.getInstance().getKind() == 10 || MenuScreen.getInstance().getKind() == -127 || MenuScreen.getInstance().getKind() == -81)) {
                SaveData compareInfo = (SaveData)GameWorld.getInstance().mapMonsters.get(new Integer(info.slotA));
                int stat9;
                int stat11;
                int stat7;
                int stat8;
                int stat10;
                int stat12;
                // with an item to compare against, show the stat differences
                if (GameWorld.getInstance().mapMonsters.containsKey(new Integer(info.slotA))) {
                    // The results of the two code-25 lookups are not used; the following lines
                    // store this item's value minus the compared item's value for each code.
                    app.ui4.GameScreen.getInstance().getValueOf((byte) 25, info.bytesA, info.shortsA);
                    app.ui4.GameScreen.getInstance().getValueOf((byte) 25, compareInfo.bytesA, compareInfo.shortsA);
                    attack = app.ui4.GameScreen.getInstance().getValueOf((byte) 26, info.bytesA, info.shortsA) - app.ui4.GameScreen.getInstance().getValueOf((byte) 26, compareInfo.bytesA, compareInfo.shortsA);
                    hp = app.ui4.GameScreen.getInstance().getValueOf((byte) 13, info.bytesA, info.shortsA) - app.ui4.GameScreen.getInstance().getValueOf((byte) 13, compareInfo.bytesA, compareInfo.shortsA);
                    defense = app.ui4.GameScreen.getInstance().getValueOf((byte) 19, info.bytesA, info.shortsA) - app.ui4.GameScreen.getInstance().getValueOf((byte) 19, compareInfo.bytesA, compareInfo.shortsA);
                    stat9 = app.ui4.GameScreen.getInstance().getValueOf((byte) 9, info.bytesA, info.shortsA) - app.ui4.GameScreen.getInstance().getValueOf((byte) 9, compareInfo.bytesA, compareInfo.shortsA);
                    stat11 = app.ui4.GameScreen.getInstance().getValueOf((byte) 11, info.bytesA, info.shortsA) - app.ui4.GameScreen.getInstance().getValueOf((byte) 11, compareInfo.bytesA, compareInfo.shortsA);
                    stat7 = app.ui4.GameScreen.getInstance().getValueOf((byte) 7, info.bytesA, info.shortsA) - app.ui4.GameScreen.getInstance().getValueOf((byte) 7, compareInfo.bytesA, compareInfo.shortsA);
                    stat8 = app.ui4.GameScreen.getInstance().getValueOf((byte) 8, info.bytesA, info.shortsA) - app.ui4.GameScreen.getInstance().getValueOf((byte) 8, compareInfo.bytesA, compareInfo.shortsA);
                    stat10 = app.ui4.GameScreen.getInstance().getValueOf((byte) 10, info.bytesA, info.shortsA) - app.ui4.GameScreen.getInstance().getValueOf((byte) 10, compareInfo.bytesA, compareInfo.shortsA);
                    stat12 = app.ui4.GameScreen.getInstance().getValueOf((byte) 12, info.bytesA, info.shortsA) - app.ui4.GameScreen.getInstance().getValueOf((byte) 12, compareInfo.bytesA, compareInfo.shortsA);
                } else {
                    // With nothing to compare against, the raw values are used.
                    app.ui4.GameScreen.getInstance().getValueOf((byte) 25, info.bytesA, info.shortsA);
                    attack = app.ui4.GameScreen.getInstance().getValueOf((byte) 26, info.bytesA, info.shortsA);
                    hp = app.ui4.GameScreen.getInstance().getValueOf((byte) 13, info.bytesA, info.shortsA);
                    defense = app.ui4.GameScreen.getInstance().getValueOf((byte) 19, info.bytesA, info.shortsA);
                    stat9 = app.ui4.GameScreen.getInstance().getValueOf((byte) 9, info.bytesA, info.shortsA);
                    stat11 = app.ui4.GameScreen.getInstance().getValueOf((byte) 11, info.bytesA, info.shortsA);
                    stat7 = app.ui4.GameScreen.getInstance().getValueOf((byte) 7, info.bytesA, info.shortsA);
                    stat8 = app.ui4.GameScreen.getInstance().getValueOf((byte) 8, info.bytesA, info.shortsA);
                    stat10 = app.ui4.GameScreen.getInstance().getValueOf((byte) 10, info.bytesA, info.shortsA);
                    stat12 = app.ui4.GameScreen.getInstance().getValueOf((byte) 12, info.bytesA, info.shortsA);
                }

                // Publishes the six remaining values for other code to read; the attack, hp and
                // defense values feed the tooltip lines instead.
                GameWorld.levelExpTable[0] = stat9;
                GameWorld.levelExpTable[1] = stat11;
                GameWorld.levelExpTable[2] = stat7;
                GameWorld.levelExpTable[3] = stat8;
                GameWorld.levelExpTable[4] = stat10;
                GameWorld.levelExpTable[5] = stat12;
            }

            this.tooltipLines.removeAllElements();
            this.tooltipLines.addElement(info.nick);
            // A non-negative type indexes armorColors, so it must be within that array.
            if (info.type >= 0) {
                GameWorld.resourceLoader.setHighlight(true, GameConfig.armorColors[info.type]);
            } else {
                GameWorld.resourceLoader.setHighlight(false, 0);
            }

            // slot takes precedence over seed, and each is shown only when positive.
            if (info.slot > 0) {
                this.tooltipLines.addElement(new StringBuffer().append("Gi\u00e1:").append(info.slot).toString());
            } else if (info.seed > 0) {
                this.tooltipLines.addElement(new StringBuffer().append("Gi\u00e1:").append(info.seed).toString());
            }

            // Zero differences are omitted and positives get a leading plus, so 5 shows as +5 and
            // -3 as -3.
            if (attack != 0) {
                this.tooltipLines.addElement(new StringBuffer().append("C\u00f4ng k\u00edch h\u1ea1n ").append(attack > 0 ? new StringBuffer().append("+").append(attack).toString() : new StringBuffer().append(attack).toString()).toString());
            }

            if (hp != 0) {
                this.tooltipLines.addElement(new StringBuffer().append("HP ").append(hp > 0 ? new StringBuffer().append("+").append(hp).toString() : new StringBuffer().append(hp).toString()).toString());
            }

            if (defense != 0) {
                this.tooltipLines.addElement(new StringBuffer().append("Ph\u00f2ng ng\u1ef1 v\u1eadt l\u00fd ").append(defense > 0 ? new StringBuffer().append("+").append(defense).toString() : new StringBuffer().append(defense).toString()).toString());
            }

            // The line built from info.flags is always added last.
            this.tooltipLines.addElement(new StringBuffer().append("Y\u00eau c\u1ea7u c\u1ea5p\uff1a").append(info.flags).toString());
            int xx = this.x + this.cursorCol * 24;
            int yy = this.y + this.cursorRow * 24;
            if (this.tooltipLines != null && this.tooltipLines.size() != 0) {
                this.tooltipText = new String[this.tooltipLines.size()];

                for (int i = 0; i < this.tooltipText.length; ++i) {
                    this.tooltipText[i] = this.tooltipLines.elementAt(i).toString();
                }

                GameWorld.resourceLoader.show(this.tooltipText, (short) (xx + 22), (short) (yy + 22));
                GameWorld.resourceLoader.setVisible(true);
            }
        } else {
            // With no item under the cursor the stat values are zeroed.
            GameWorld.levelExpTable[0] = 0;
            GameWorld.levelExpTable[1] = 0;
            GameWorld.levelExpTable[2] = 0;
            GameWorld.levelExpTable[3] = 0;
            GameWorld.levelExpTable[4] = 0;
            GameWorld.levelExpTable[5] = 0;
            GameWorld.resourceLoader.setVisible(false);
        }
    }

    /**
     * Replaces items with optionTable, so later refresh calls read that table. The entry at
     * optionIndex supplies bytesB, which is indexed by cell index.
     */
    public final void showStatInfo() {
        GameWorld.resourceLoader.setVisible(false);
        this.items = GameWorld.getInstance().optionTable;
        if (this.items.containsKey(new Integer(GameWorld.getInstance().optionIndex))) {
            SaveData info = (SaveData)this.items.get(new Integer(GameWorld.getInstance().optionIndex));
            byte[] statTip = info.bytesB;
            this.tooltipLines.removeAllElements();
            // Only values 0 to 4 add a line; any other value leaves the list empty, so nothing is
            // shown.
            if (statTip[this.getCellIndex()] == 0) {
                this.tooltipLines.addElement(UiLabels.statusMessages[0]);
            } else if (statTip[this.getCellIndex()] == 1) {
                this.tooltipLines.addElement(UiLabels.statusMessages[1]);
            } else if (statTip[this.getCellIndex()] == 2) {
                this.tooltipLines.addElement(UiLabels.statusMessages[2]);
            } else if (statTip[this.getCellIndex()] == 3) {
                this.tooltipLines.addElement(UiLabels.statusMessages[3]);
            } else if (statTip[this.getCellIndex()] == 4) {
                this.tooltipLines.addElement(UiLabels.statusMessages[4]);
            }

            // Shifting back 11 pixels places the tooltip near the cell's center instead of its
            // corner.
            int xx = this.x + this.cursorCol * 24 - 11;
            int yy = this.y + this.cursorRow * 24 - 11;
            if (this.tooltipLines != null && this.tooltipLines.size() != 0) {
                this.tooltipText = new String[this.tooltipLines.size()];

                for (int i = 0; i < this.tooltipText.length; ++i) {
                    this.tooltipText[i] = this.tooltipLines.elementAt(i).toString();
                }

                GameWorld.resourceLoader.show(this.tooltipText, (short) (xx + 22), (short) (yy + 22));
                GameWorld.resourceLoader.setVisible(true);
            }
        }

    }

    /**
     * The hit area is the grid expanded by half a slot on the top and left; row and column come
     * from pitches of 26 and 25 measured from that expanded origin.
     */
    public final void onTouch() {
        GameScreen.getInstance().tapped = true;
        int slotSize = MenuScreen.getInstance().slotSize;
        if (GameScreen.getInstance().consumeTapInRect(this.x - (slotSize >> 1), this.y - (slotSize >> 1), this.width - 8, this.height - 3)) {
            byte row = (byte) ((GameScreen.getInstance().tapY - (this.y - (slotSize >> 1))) / 26);
            byte col = (byte) ((GameScreen.getInstance().tapX - (this.x - (slotSize >> 1))) / 25);
            if (row < this.visibleRows && col < (byte) this.columns && row < this.rowCount) {
                this.setActive(true);
                this.cursorRow = row;
                this.cursorCol = col;
                this.refresh();
                return;
            }
        }

        // Two small zones right of the grid, at the top and at the bottom, scroll up and down
        // while the grid is active.
        if (this.active) {
            GameScreen.getInstance().tapped = true;
            if (GameScreen.getInstance().consumeTapInRect(this.x + (byte) this.columns * 24 + 2, this.y - 2, 7, 11)) {
                this.scrollUp();
            } else if (GameScreen.getInstance().consumeTapInRect(this.x + (byte) this.columns * 24 + 2, this.y - 2 + this.height - 11, 7, 11)) {
                this.scrollDown();
            }
        }

    }

    public static void cinitclone() {
    }

    static {
        // Registers the class with Static under id 23 when it loads.
        Static.regClass(23);
        cinitclone();
    }

    public static void clears() {
        counter = 0;
    }
}
