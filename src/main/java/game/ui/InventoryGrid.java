/*
 * Lays out a scrollable grid of 22-pixel cells on a 24-pixel pitch and draws, in each cell, the
 * icon of the entry stored under that cell's Integer index in a Hashtable. The cursor is kept as a
 * row and column within the visible window plus a scroll offset (scrollRow), so the absolute row
 * is cursorRow + scrollRow. Key moves and touch handlers change the cursor and then call refresh,
 * which rebuilds tooltip lines for the entry under the cursor and passes them to the shared
 * GameState.resourceLoader popup. The entry class (ItemData or PlayerSave) is chosen from the
 * current MenuScreen type and tab, and paint and showTooltip apply the same test. For PlayerSave
 * entries the tooltip also writes six stat values into GameState.rankThresholds, which
 * setActive(false) and an empty cursor cell reset to zero.
 */
package game.ui;

import b.Static;
import app.game.GameConfig;
import app.game.GameScreen;
import app.game.GameState;
import app.grid.ResourceLoader;
import app.menu.MenuScreen;
import app.menu.StatTable;
import game.sprite.ItemData;
import game.sprite.PlayerSave;

import java.util.Hashtable;
import java.util.Vector;

public final class InventoryGrid {

    /**
     * Rows needed to hold itemCount cells at the current column count, rounded up; the scroll bar
     * is shown only when this exceeds visibleRows.
     */
    public int totalRows;
    /**
     * Row of the cursor relative to the first visible row, not an absolute row; add scrollRow to
     * get the grid row.
     */
    public byte cursorRow;
    public boolean active;
    public boolean selected = false;
    /**
     * Table last passed to paint, or GameState lineCache after showStatusInfo; refresh builds its
     * tooltip from this table, so it is null until one of those runs.
     */
    public Hashtable items;
    private int itemCount;
    private int gridWidth;
    /**
     * Cursor index recorded at the start of handlePointer, compared with the new index to
     * recognise a second tap on the same cell.
     */
    private int savedIndex;
    public int originX;
    public int originY;
    public int width;
    public int height;
    private LayoutBounds scrollBar;
    /**
     * Number of rows that fit in height, computed with a 22-pixel row in setItemCount although
     * cells are placed on a 24-pixel pitch.
     */
    private int visibleRows;
    public int columns = 8;
    /**
     * First grid row shown; moveUp and moveDown change it when the cursor is already at the top or
     * bottom visible row.
     */
    private byte scrollRow;
    /**
     * Working list rebuilt on every tooltip, then copied into tipText.
     */
    private Vector tipLines;
    /**
     * Lines last handed to the popup; paint shows the popup for an occupied cursor cell only while
     * this is non-null.
     */
    public String[] tipText;
    public byte cursorCol;
    private boolean wasActive = false;
    public static byte cachedMode;

    static {
        Static.regClass(23);
        initStatics();
    }

    /**
     * Sizes the grid through setItemCount, which may shrink columns, and then centres it
     * horizontally. For example, 8 columns give a grid 8 * 24 - 2 = 190 pixels wide, so a width of
     * 200 moves originX right by (200 - 190) >> 1 = 5. setActive runs before scrollBar is created;
     * paint creates nothing, so the scroll bar object exists only after construction completes.
     */
    public InventoryGrid(int x, int y, int w, int h, int count, boolean active) {
        this.tipLines = new Vector(1, 1);
        this.originX = x;
        this.originY = y;
        this.width = w;
        this.height = h;
        this.setItemCount(count);
        final int n = this.columns * 24 - 2;
        this.originX += this.width - n >> 1;
        this.setActive(active);
        this.scrollBar = new LayoutBounds();
    }

    /**
     * Returns at once when the count is unchanged, so visibleRows and totalRows are recomputed
     * only when the count changes. Columns only ever shrink here: a count below the current column
     * count narrows the grid, and a later larger count does not widen it again.
     */
    public final void setItemCount(int count) {
        if (this.itemCount == count) {
            return;
        }
        this.itemCount = count;
        if (count > 0 && count < this.columns) {
            this.columns = count;
        }
        this.gridWidth = this.columns * 24 - 2;
        // Drop columns until the grid fits into the available width
        if (this.gridWidth > this.width) {
            this.gridWidth -= this.width;
            this.columns -= this.gridWidth / 24;
            if (this.gridWidth % 24 != 0) {
                --this.columns;
            }
        }
        this.totalRows = this.itemCount / this.columns;
        if (this.itemCount % this.columns != 0) {
            ++this.totalRows;
        }
        this.visibleRows = this.height / 22;
    }

    /**
     * Stores the table for later refresh calls, then draws the visible rows from scrollRow
     * onwards. The inner break ends a row at the first index past itemCount, so a partly filled
     * last row shows only its existing cells. Each cell first gets an empty frame; an occupied
     * cell then gets its icon inset 3 pixels, and for PlayerSave entries a coloured frame as well.
     */
    public final void paint(final Hashtable items) {
        this.items = items;
        for (int i = this.scrollRow; i < this.visibleRows + this.scrollRow; ++i) {
            for (int j = 0; j < this.columns; ++j) {
                final int index = this.indexOf(i, j);
                if (index >= this.itemCount) {
                    break;
                }
                final int x = this.originX + j * 24;
                // Subtracting scrollRow * 24 maps absolute row i to its on-screen position, so the
                // first visible row is always drawn at originY.
                final int y = this.originY + i * 24 - this.scrollRow * 24;
                Painter.drawFrame(x, y, 22, 22, UiConstants.palette, true);
                if (items != null) {
                    if (items.containsKey(new Integer(index))) {
                        final int[] cell = new int[2];
                        cell[0] = index / this.columns;
                        cell[1] = index % this.columns;
                        final int iconX = this.originX + cell[1] * 24 + 3;
                        final int iconY = this.originY + cell[0] * 24 + 3 - this.scrollRow * 24;
                        // Same menu type and tab test as in showTooltip; under it the table holds
                        // ItemData, and in every other case PlayerSave, so a table holding the
                        // other class would fail on the cast.
                        if (MenuScreen.getInstance().getType() == -81 && MenuScreen.currentTab == 0) {
                            final ItemData entry = (ItemData) items.get(new Integer(index));
                            ResourceLoader.getInstance();
                            ResourceLoader.drawIcon(GameScreen.graphics, entry.width, (short) 0, iconX, iconY);
                        } else {
                            final PlayerSave entry2 = (PlayerSave) items.get(new Integer(index));
                            int rarityColor;
                            // difficulty 1 and negative values get a fixed border color; any other
                            // value indexes rarityColors and must be a valid index. The occupied
                            // frame is drawn over the empty one drawn above.
                            if (entry2.difficulty == 1 || entry2.difficulty < 0) {
                                rarityColor = 16777215;
                            } else {
                                rarityColor = GameConfig.rarityColors[entry2.difficulty];
                            }
                            final int color = rarityColor;
                            Painter.drawFrame(x, y, 22, 22, new int[] { 11370322, color, color }, true);
                            ResourceLoader.getInstance();
                            ResourceLoader.drawIcon(GameScreen.graphics, entry2.flags, entry2.stage, iconX, iconY);
                        }
                    } else {
                        Painter.drawFrame(x, y, 22, 22, UiConstants.palette, true);
                    }
                } else {
                    Painter.drawFrame(x, y, 22, 22, UiConstants.palette, true);
                }
            }
        }
        // The cursor frame uses the visible row, with no scroll offset, because cursorRow is
        // already relative to the window.
        final int cursorX = this.originX + this.cursorCol * 24;
        final int cursorY = this.originY + this.cursorRow * 24;
        if (this.active) {
            MenuPanel.getInstance().drawFrame(GameScreen.graphics, cursorX, cursorY, 22, 22);
            // The popup is turned on only when the cursor cell is occupied and a tooltip has been
            // built, and is otherwise turned off; this runs only while active.
            if (items != null && items.containsKey(new Integer(this.currentIndex()))) {
                if (this.tipText != null) {
                    GameState.resourceLoader.setShown(true);
                } else {
                    GameState.resourceLoader.setShown(false);
                }
            } else {
                GameState.resourceLoader.setShown(false);
            }
        }
        final LayoutBounds scrollBar = this.scrollBar;
        final int barX = this.originX + (byte) this.columns * 24 + (TextScroller.barWidth >> 1);
        final int barTop = this.originY - 4;
        final int barBottom = this.originY + this.visibleRows * 22 + 6;
        final int visible = this.visibleRows;
        final int total = this.totalRows;
        final int current = this.cursorRow + this.scrollRow;
        // When every row fits, the bar is disabled and drawing ends; handlePointer also reads this
        // flag to skip its scroll bar hit tests.
        if (visible >= total) {
            scrollBar.enabled = false;
            return;
        }
        // Track geometry and thumb size/offset of the scroll bar
        scrollBar.enabled = true;
        scrollBar.left = (short) barX;
        scrollBar.top = (short) barTop;
        scrollBar.width = (short) barBottom;
        scrollBar.height = (short) (barBottom - barTop - 20);
        final short thumbSize = (short) (scrollBar.height * visible / total);
        final short freeSpace = (short) (scrollBar.height - thumbSize);
        final short stepSpace = (short) ((total - 1) * freeSpace / total);
        scrollBar.right = (short) (scrollBar.height - stepSpace - 1);
        scrollBar.bottom = (short) (current * freeSpace / total);
        final short thumbLength = scrollBar.right;
        final short thumbOffset = scrollBar.bottom;
        final short left = scrollBar.left;
        final byte barWidth = TextScroller.barWidth;
        final byte barMargin = TextScroller.barMargin;
        final int trackLength = scrollBar.width - scrollBar.top;
        final int trackTop = scrollBar.top - 2;
        // The two scrollBarImage frames are the track's end caps; the track and thumb rectangles
        // are then drawn between them.
        TextScroller.scrollBarImage.drawFrame(GameScreen.graphics, 0, 0, left, trackTop + (barMargin >> 1) + barMargin);
        TextScroller.scrollBarImage.drawFrame(GameScreen.graphics, 0, 1, left, trackTop + trackLength - barMargin);
        Painter.drawFrame(left - (barWidth - 4 >> 1) - 1, trackTop + (barMargin >> 1) + barMargin, barWidth - 2,
                trackLength - (barMargin >> 1) - (barMargin << 1), new int[] {
                144472,
                1066859,
                1670071 }, true);
        Painter.drawFrame(left - (barWidth - 4 >> 1), trackTop + 6 + thumbOffset + barMargin, barWidth - 4,
                thumbLength - (barMargin << 1) + barWidth, new int[] {
                1066859,
                1670071,
                3577037 }, true);
    }

    /**
     * Only while active. Moves the cursor up inside the window, or scrolls the window up one row
     * when the cursor is already on the top visible row; nothing happens at absolute row 0 apart
     * from the refresh.
     */
    public final void moveUp() {
        if (this.active) {
            if (this.cursorRow > 0) {
                --this.cursorRow;
            } else if (this.scrollRow != 0) {
                --this.scrollRow;
            }
            this.refresh();
        }
    }

    /**
     * Only while active. Inside the window the cursor also stops at the last grid row, so a short
     * grid cannot move past its data. At the bottom visible row the window scrolls instead, as
     * long as the absolute row is before the last one.
     */
    public final void moveDown() {
        if (this.active) {
            if (this.cursorRow < this.visibleRows - 1) {
                if (this.cursorRow < this.totalRows - 1) {
                    ++this.cursorRow;
                }
            } else if (this.currentRow() < this.totalRows - 1) {
                ++this.scrollRow;
            }
            this.refresh();
        }
    }

    public final void moveLeft() {
        if (this.active && this.cursorCol > 0) {
            --this.cursorCol;
            this.refresh();
        }
    }

    public final void moveRight() {
        // Stops at the last item index, so for 10 items in 4 columns the cursor cannot go right
        // from index 9 (row 2, column 1). Unlike the other moves, this does not test active.
        if (this.currentIndex() >= this.itemCount - 1) {
            return;
        }
        if (this.cursorCol < this.columns - 1) {
            ++this.cursorCol;
        }
        this.refresh();
    }

    public final boolean isSelected() {
        return this.selected;
    }

    /**
     * Records whether the grid was active and which index was highlighted before this touch, then
     * hit tests the cell area of getGridWidth by getVisibleHeight. A hit on a valid visible row
     * and column activates the grid and moves the cursor there. When there is no cell hit, the
     * touch is tried against the scroll bar.
     */
    public final void handlePointer() {
        GameScreen.getInstance().touchPending = true;
        if (this.active) {
            this.savedIndex = this.currentIndex();
            this.wasActive = true;
        } else {
            this.wasActive = false;
            this.selected = false;
        }
        if (GameScreen.getInstance().consumeTouchInside(this.originX, this.originY, this.getGridWidth(), this.getVisibleHeight())) {
            // Cell coordinates come from the touch offset divided by the 24-pixel pitch, so the
            // result is a visible row and needs no scroll correction.
            final byte row = (byte) ((GameScreen.getInstance().touchY - this.originY) / 24);
            final byte col = (byte) ((GameScreen.getInstance().touchX - this.originX) / 24);
            if (row < this.visibleRows && col < (byte) this.columns && row < this.totalRows) {
                this.setActive(true);
                this.cursorRow = row;
                this.cursorCol = col;
                // A second tap on the already highlighted cell selects it
                if (this.wasActive && this.savedIndex == this.currentIndex()) {
                    this.selected = true;
                } else {
                    this.selected = false;
                }
                this.refresh();
                return;
            }
        } else {
            this.wasActive = false;
            this.selected = false;
        }
        // The scroll bar hit zone starts one bar width left of the bar and is three bar widths
        // wide. Its upper half scrolls up and its lower half scrolls down, and each half extends
        // by barMargin. Drags are tested before taps, and the first match wins.
        if (this.scrollBar.enabled) {
            GameScreen.getInstance().touchPending = true;
            final byte barWidth = (byte) TextScroller.barWidth;
            final byte barMargin = (byte) TextScroller.barMargin;
            final short left = this.scrollBar.left;
            final short top = this.scrollBar.top;
            final int trackLength = (int)(this.scrollBar.width - this.scrollBar.top);
            final int hitWidth = (int)(barWidth * 3);
            if (GameScreen.getInstance().consumeDragInside(left - barWidth, top - barMargin, hitWidth, (trackLength >> 1) + barMargin)) {
                this.moveUp();
                return;
            }
            if (GameScreen.getInstance().consumeDragInside(left - barWidth, top + (trackLength >> 1) - barMargin, hitWidth, (trackLength >> 1) + barMargin)) {
                this.moveDown();
                return;
            }
            if (GameScreen.getInstance().consumeTouchInside(left - barWidth, top - barMargin, hitWidth, (trackLength >> 1) + barMargin)) {
                this.moveUp();
                return;
            }
            if (GameScreen.getInstance().consumeTouchInside(left - barWidth, top + (trackLength >> 1) - barMargin, hitWidth, (trackLength >> 1) + barMargin)) {
                this.moveDown();
            }
        }
    }

    /**
     * Absolute row, cast to byte as currentIndex is, so both hold only for values up to 127.
     */
    public final byte currentRow() {
        return (byte)(this.cursorRow + this.scrollRow);
    }

    public final byte currentIndex() {
        // Row-major index: with 4 columns, absolute row 2 and column 1 give 2 * 4 + 1 = 9.
        return (byte) this.indexOf(this.currentRow(), this.cursorCol);
    }

    private int indexOf(final int row, final int col) {
        return row * this.columns + col;
    }

    public final byte getTotalRows() {
        return (byte)this.totalRows;
    }

    public final int getGridWidth() {
        // Never reports less than the full width, so the pointer hit area covers at least the
        // whole width given to the constructor.
        if (this.gridWidth < this.width) {
            return this.width;
        }
        return this.gridWidth;
    }

    public final int getVisibleHeight() {
        // Rows on the 24-pixel pitch minus the trailing 2-pixel gap; for example, 4 rows give 94.
        return this.visibleRows * 24 - 2;
    }

    /**
     * Deactivating resets cursor and scroll to the origin, hides the popup and clears the six stat
     * slots. Activating only rebuilds the tooltip for the current cell.
     */
    public final void setActive(final boolean active) {
        this.active = active;
        if (!active) {
            this.cursorCol = (this.cursorRow = (this.scrollRow = 0));
        }
        if (active) {
            this.refresh();
            return;
        }
        GameState.resourceLoader.setShown(false);
        if (GameState.rankThresholds != null) {
            GameState.rankThresholds[0] = 0;
            GameState.rankThresholds[1] = 0;
            GameState.rankThresholds[2] = 0;
            GameState.rankThresholds[3] = 0;
            GameState.rankThresholds[4] = 0;
            GameState.rankThresholds[5] = 0;
        }
    }

    /**
     * Places the cursor by index, for example index 10 with 4 columns gives row 2 and column 2.
     * The row is stored as cursorRow relative to the current scrollRow, which is left unchanged.
     */
    public final void selectIndex(final byte index, final boolean flag) {
        this.active = true;
        this.cursorCol = (byte)(index % this.columns);
        this.cursorRow = (byte)(index / this.columns);
        this.refresh();
    }

    public final boolean isActive() {
        return this.active;
    }

    /**
     * Tests the table it is given rather than the stored items.
     */
    public final boolean hasItemAt(final Hashtable hashtable) {
        return hashtable != null && hashtable.containsKey(new Integer(this.indexOf(this.currentRow(), this.cursorCol)));
    }

    public final void refresh() {
        this.showTooltip(this.items);
    }

    /**
     * Hides the popup first, so every path that builds no lines leaves it hidden. The ItemData
     * case shows only the item's name. The PlayerSave case shows the name coloured by difficulty,
     * a label with lastSavedTick (or else timestamp, whichever is positive), up to three non-zero
     * stat lines with a + sign on positive values (5 gives "+5", -3 stays "-3") and a final line
     * with save.hp. The popup anchor is the lower-right corner of the cursor cell.
     */
    public final void showTooltip(final Hashtable hashtable) {
        GameState.resourceLoader.setShown(false);
        if (MenuScreen.getInstance().getType() == -81 && MenuScreen.currentTab == 0) {
            if (hashtable != null && hashtable.containsKey(new Integer(this.currentIndex()))) {
                final ItemData itemData = (ItemData) hashtable.get(new Integer(this.currentIndex()));
                this.tipLines.removeAllElements();
                this.tipLines.addElement(itemData.name);
                final int tipX = this.originX + this.cursorCol * 24;
                final int tipY = this.originY + this.cursorRow * 24;
                if (this.tipLines != null && this.tipLines.size() != 0) {
                    this.tipText = new String[this.tipLines.size()];
                    for (int i = 0; i < this.tipText.length; ++i) {
                        this.tipText[i] = this.tipLines.elementAt(i).toString();
                    }
                    GameState.resourceLoader.show(this.tipText, (short)(tipX + 22), (short)(tipY + 22));
                    GameState.resourceLoader.setShown(true);
                }
                return;
            }
        } else {
            if (hashtable != null && hashtable.containsKey(new Integer(this.currentIndex()))) {
                final PlayerSave save = (PlayerSave) hashtable.get(new Integer(this.currentIndex()));
                int attackDiff = 0;
                int hpDiff = 0;
                int defenseDiff = 0;
                // Stat values are computed only when questLog exists and the menu type is one of
                // the listed ones; otherwise all three stat lines are skipped and rankThresholds
                // is left as it was.
                if (GameState.getInstance().questLog != null && (MenuScreen.getInstance().getType() == 39
                        || MenuScreen.getInstance().getType() == 38 || MenuScreen.getInstance().getType() == 37
                        || MenuScreen.getInstance().getType() == 36 || MenuScreen.getInstance().getType() == 10
                        || MenuScreen.getInstance().getType() == -127 || MenuScreen.getInstance().getType() == -81)) {
                    // This lookup may return null; it is used only in the branch below, where the
                    // key is known to be present.
                    final PlayerSave other = (PlayerSave) GameState.getInstance().questLog.get(new Integer(save.flagB));
                    int diff9;
                    int diff11;
                    int diff7;
                    int diff8;
                    int diff10;
                    int diff12;
                    // With a matching entry the values are shown as differences to it
                    if (GameState.getInstance().questLog.containsKey(new Integer(save.flagB))) {
                        StatTable.getInstance();
                        StatTable.lookupValue((byte) 25, save.itemCounts, save.skillLevels);
                        StatTable.getInstance();
                        StatTable.lookupValue((byte) 25, other.itemCounts, other.skillLevels);
                        StatTable.getInstance();
                        final short attack = StatTable.lookupValue((byte) 26, save.itemCounts, save.skillLevels);
                        StatTable.getInstance();
                        attackDiff = attack - StatTable.lookupValue((byte) 26, other.itemCounts, other.skillLevels);
                        StatTable.getInstance();
                        final short hp = StatTable.lookupValue((byte) 13, save.itemCounts, save.skillLevels);
                        StatTable.getInstance();
                        hpDiff = hp - StatTable.lookupValue((byte) 13, other.itemCounts, other.skillLevels);
                        StatTable.getInstance();
                        final short defense = StatTable.lookupValue((byte) 19, save.itemCounts, save.skillLevels);
                        StatTable.getInstance();
                        defenseDiff = defense - StatTable.lookupValue((byte) 19, other.itemCounts, other.skillLevels);
                        StatTable.getInstance();
                        final short stat9 = StatTable.lookupValue((byte) 9, save.itemCounts, save.skillLevels);
                        StatTable.getInstance();
                        diff9 = stat9 - StatTable.lookupValue((byte) 9, other.itemCounts, other.skillLevels);
                        StatTable.getInstance();
                        final short stat11 = StatTable.lookupValue((byte) 11, save.itemCounts, save.skillLevels);
                        StatTable.getInstance();
                        diff11 = stat11 - StatTable.lookupValue((byte) 11, other.itemCounts, other.skillLevels);
                        StatTable.getInstance();
                        final short stat7 = StatTable.lookupValue((byte) 7, save.itemCounts, save.skillLevels);
                        StatTable.getInstance();
                        diff7 = stat7 - StatTable.lookupValue((byte) 7, other.itemCounts, other.skillLevels);
                        StatTable.getInstance();
                        final short stat8 = StatTable.lookupValue((byte) 8, save.itemCounts, save.skillLevels);
                        StatTable.getInstance();
                        diff8 = stat8 - StatTable.lookupValue((byte) 8, other.itemCounts, other.skillLevels);
                        StatTable.getInstance();
                        final short stat10 = StatTable.lookupValue((byte) 10, save.itemCounts, save.skillLevels);
                        StatTable.getInstance();
                        diff10 = stat10 - StatTable.lookupValue((byte) 10, other.itemCounts, other.skillLevels);
                        StatTable.getInstance();
                        final short stat12 = StatTable.lookupValue((byte) 12, save.itemCounts, save.skillLevels);
                        StatTable.getInstance();
                        diff12 = stat12 - StatTable.lookupValue((byte) 12, other.itemCounts, other.skillLevels);
                    } else {
                        StatTable.getInstance();
                        StatTable.lookupValue((byte) 25, save.itemCounts, save.skillLevels);
                        StatTable.getInstance();
                        attackDiff = StatTable.lookupValue((byte) 26, save.itemCounts, save.skillLevels);
                        StatTable.getInstance();
                        hpDiff = StatTable.lookupValue((byte) 13, save.itemCounts, save.skillLevels);
                        StatTable.getInstance();
                        defenseDiff = StatTable.lookupValue((byte) 19, save.itemCounts, save.skillLevels);
                        StatTable.getInstance();
                        diff9 = StatTable.lookupValue((byte) 9, save.itemCounts, save.skillLevels);
                        StatTable.getInstance();
                        diff11 = StatTable.lookupValue((byte) 11, save.itemCounts, save.skillLevels);
                        StatTable.getInstance();
                        diff7 = StatTable.lookupValue((byte) 7, save.itemCounts, save.skillLevels);
                        StatTable.getInstance();
                        diff8 = StatTable.lookupValue((byte) 8, save.itemCounts, save.skillLevels);
                        StatTable.getInstance();
                        diff10 = StatTable.lookupValue((byte) 10, save.itemCounts, save.skillLevels);
                        StatTable.getInstance();
                        diff12 = StatTable.lookupValue((byte) 12, save.itemCounts, save.skillLevels);
                    }
                    // The six further values are published to GameState for display elsewhere
                    // rather than added as tooltip lines.
                    GameState.rankThresholds[0] = diff9;
                    GameState.rankThresholds[1] = diff11;
                    GameState.rankThresholds[2] = diff7;
                    GameState.rankThresholds[3] = diff8;
                    GameState.rankThresholds[4] = diff10;
                    GameState.rankThresholds[5] = diff12;
                }
                this.tipLines.removeAllElements();
                this.tipLines.addElement(save.cityName);
                // A non-negative difficulty must be a valid index into rarityColors. A negative
                // one turns off the custom colour for the first line.
                if (save.difficulty >= 0) {
                    GameState.resourceLoader.setTextColor(true, GameConfig.rarityColors[save.difficulty]);
                } else {
                    GameState.resourceLoader.setTextColor(false, 0);
                }
                if (save.lastSavedTick > 0) {
                    this.tipLines.addElement(new StringBuffer().append("Giá:").append(save.lastSavedTick).toString());
                } else if (save.timestamp > 0) {
                    this.tipLines.addElement(new StringBuffer().append("Giá:").append(save.timestamp).toString());
                }
                if (attackDiff != 0) {
                    this.tipLines.addElement(new StringBuffer().append("Công kích hạn ").append(attackDiff > 0 ? new StringBuffer().append("+").append(attackDiff).toString() : new StringBuffer().append(attackDiff).toString()).toString());
                }
                if (hpDiff != 0) {
                    this.tipLines.addElement(new StringBuffer().append("HP ").append(hpDiff > 0 ? new StringBuffer().append("+").append(hpDiff).toString() : new StringBuffer().append(hpDiff).toString()).toString());
                }
                if (defenseDiff != 0) {
                    this.tipLines.addElement(new StringBuffer().append("Phòng ngự vật lý ").append(defenseDiff > 0 ? new StringBuffer().append("+").append(defenseDiff).toString() : new StringBuffer().append(defenseDiff).toString()).toString());
                }
                this.tipLines.addElement(new StringBuffer().append("Yêu cầu cấp：").append(save.hp).toString());
                final int tipX = this.originX + this.cursorCol * 24;
                final int tipY = this.originY + this.cursorRow * 24;
                if (this.tipLines != null && this.tipLines.size() != 0) {
                    this.tipText = new String[this.tipLines.size()];
                    for (int j = 0; j < this.tipText.length; ++j) {
                        this.tipText[j] = this.tipLines.elementAt(j).toString();
                    }
                    GameState.resourceLoader.show(this.tipText, (short)(tipX + 22), (short)(tipY + 22));
                    GameState.resourceLoader.setShown(true);
                }
                return;
            }
            // Cursor on an empty cell in this mode: the six stat slots are cleared and the popup
            // stays hidden. The ItemData mode leaves them untouched.
            GameState.rankThresholds[0] = 0;
            GameState.rankThresholds[1] = 0;
            GameState.rankThresholds[2] = 0;
            GameState.rankThresholds[3] = 0;
            GameState.rankThresholds[4] = 0;
            GameState.rankThresholds[5] = 0;
            GameState.resourceLoader.setShown(false);
        }
    }

    /**
     * Switches items to GameState lineCache and reads the PlayerSave under lineIndex. The byte at
     * the cursor index in its reserved array picks one of five status names. Values outside 0 to 4
     * add no line, so the popup stays hidden. The -11 shifts move the anchor from the cell's
     * lower-right corner to about its centre.
     */
    public final void showStatusInfo() {
        GameState.resourceLoader.setShown(false);
        this.items = GameState.getInstance().lineCache;
        if (this.items.containsKey(new Integer(GameState.getInstance().lineIndex))) {
            final PlayerSave save = (PlayerSave) this.items.get(new Integer(GameState.getInstance().lineIndex));
            final byte[] reserved = save.reserved;
            this.tipLines.removeAllElements();
            if (reserved[this.currentIndex()] == 0) {
                this.tipLines.addElement(UiConstants.statusNames[0]);
            } else if (reserved[this.currentIndex()] == 1) {
                this.tipLines.addElement(UiConstants.statusNames[1]);
            } else if (reserved[this.currentIndex()] == 2) {
                this.tipLines.addElement(UiConstants.statusNames[2]);
            } else if (reserved[this.currentIndex()] == 3) {
                this.tipLines.addElement(UiConstants.statusNames[3]);
            } else if (reserved[this.currentIndex()] == 4) {
                this.tipLines.addElement(UiConstants.statusNames[4]);
            }
            final int tipX = this.originX + this.cursorCol * 24 - 11;
            final int tipY = this.originY + this.cursorRow * 24 - 11;
            if (this.tipLines != null && this.tipLines.size() != 0) {
                this.tipText = new String[this.tipLines.size()];
                for (int i = 0; i < this.tipText.length; ++i) {
                    this.tipText[i] = this.tipLines.elementAt(i).toString();
                }
                GameState.resourceLoader.show(this.tipText, (short)(tipX + 22), (short)(tipY + 22));
                GameState.resourceLoader.setShown(true);
            }
        }
    }

    /**
     * An alternative hit test that starts half a cellSize up and left of the origin and uses
     * pitches of 26 pixels for rows and 25 for columns. A cell hit only activates the grid and
     * moves the cursor, with no selection. The tooltip is refreshed through setActive before the
     * cursor moves, so it still reflects the previous cell.
     */
    public final void handleTouch() {
        GameScreen.getInstance().touchPending = true;
        final int cellSize = MenuScreen.getInstance().cellSize;
        if (GameScreen.getInstance().consumeTouchInside(this.originX - (cellSize >> 1), this.originY - (cellSize >> 1), this.width - 8, this.height - 3)) {
            final int top = this.originY - (cellSize >> 1);
            final byte row = (byte) ((GameScreen.getInstance().touchY - top) / 26);
            final int left = this.originX - (cellSize >> 1);
            final byte col = (byte) ((GameScreen.getInstance().touchX - left) / 25);
            if (row < this.visibleRows && col < (byte) this.columns && row < this.totalRows) {
                this.setActive(true);
                this.cursorRow = row;
                this.cursorCol = col;
                return;
            }
        }
        // While active, 7 by 11 zones just right of the grid, at its top and bottom edges, act as
        // up and down arrows.
        if (this.active) {
            GameScreen.getInstance().touchPending = true;
            if (GameScreen.getInstance().consumeTouchInside(this.originX + (byte) this.columns * 24 + 2, this.originY - 2, 7, 11)) {
                this.moveUp();
                return;
            }
            if (GameScreen.getInstance().consumeTouchInside(this.originX + (byte) this.columns * 24 + 2, this.originY - 2 + this.height - 11, 7, 11)) {
                this.moveDown();
            }
        }
    }


    public static void initStatics() {
    }

    /**
     * Clears the shared static cachedMode.
     */
    public static void resetStatics() {
        InventoryGrid.cachedMode = 0;
    }
}
