/*
 * Lays out and draws a single row of text tabs, tracks which one is selected, and turns taps and
 * arrow touches into selection changes. initLayout measures the labels, works out how many
 * equal-width slots fit, and builds a one-row CellGrid. Every later draw and hit test reads that
 * grid's cell positions. paint places the raised tab using firstVisible and shifts the labels
 * using scrollX, and selectPrevious and selectNext move both. handlePointer depends on the
 * scrollable flag that paint computes, and release drops the grid, so initLayout must run again
 * before the next paint or touch.
 */
package game.ui;

import app.game.AppLauncher;
import app.game.GameConfig;
import app.game.GameScreen;
import app.game.GameState;
import app.grid.ResourceLoader;
import app.grid.SharedFont;
import app.grid.Sprite;

import javax.microedition.lcdui.Graphics;

// 选项卡菜单模块，负责顶部标签布局、滚动和绘制。
public final class TabMenu {
    /**
     * Built by initLayout with one row of visibleCount columns; release sets it to null.
     */
    private CellGrid grid;
    private int menuTop;
    /**
     * Horizontal distance between the left edges of the first two cells, used to step tabs and
     * labels from slot to slot.
     */
    private int itemStep;
    private int itemPitch;
    private int menuHeight;
    /**
     * Bottom edge of the tab row; initLayout also copies it into bounds.
     */
    public int menuBottom;

    /**
     * Seven sprites, loaded once and kept across initLayout calls until release clears them.
     * Indices 0 to 2 draw the selected-tab decoration, and 4 and 6 draw the scroll arrows.
     */
    private Sprite[] icons = null;

    private short left;
    private short top;
    private short width;
    private short height;

    private String[] items;
    /**
     * Absolute item index, not a slot index; as a byte it can address at most 127 items.
     */
    public byte selectedIndex;
    /**
     * Set by a tap on a slot and cleared only by clearConfirmed, so callers poll isConfirmed and
     * then reset it.
     */
    private boolean confirmed = false;
    private short rowCount;
    private short columnCount;

    private int bgColorTop = 0x512303;
    private int bgColorBottom = 0xFDB445;
    private int selectedTextColor = 0xFFFFFF;
    private int textColor = 0x8D5A2D;

    private int[] itemWidths;
    private int[] slotWidths;
    private int itemCount;
    private int padding = 8;
    private int spacing = 6;
    private int borderInset = 5;
    private static final int BASE_MARGIN = 9;
    /**
     * Grows in initLayout to centre the slots, so it is restored to BASE_MARGIN at the start of
     * each layout.
     */
    private int margin = BASE_MARGIN;
    private int markWidth;
    private int indicatorHeight = 7;
    private int selectOffset = 3;

    private String iconPrefix = "tab";
    private short visibleCount;
    /**
     * Index of the item in the leftmost slot; paint subtracts it from selectedIndex to find the
     * raised tab.
     */
    private int firstVisible;
    private int selectedSlot;
    /**
     * Computed in paint, so handlePointer ignores the arrow areas until the menu has been painted
     * with more items than slots.
     */
    private boolean scrollable;
    /**
     * Number of columns the labels are shifted left, so the selected label stays inside the
     * clipped strip.
     */
    private int scrollX;
    private short[] slotPercents;

    public boolean active = false;

    /**
     * Region below the tab row: left, menuBottom, width and the caller's height argument.
     * getBounds returns this array itself, so a caller that changes it changes the menu's values.
     */
    public short[] bounds = new short[4];
    private short[] defaultBounds = new short[4];

    // 设置选项卡菜单初始化参数。
    public final void setup(short x, short y, short width, short height, String[] items, byte slotIndex) {
        // Passes 0 as the height of the region below the tabs, so bounds gets a zero height.
        initLayout(x, y, width, height, items, slotIndex, 0);
    }

    // 计算选项卡菜单布局和可见区域。
    public final void initLayout(short x, short y, short width, short height, String[] items, byte slotIndex, int param5) {
        // Clears focus so a freshly laid out menu starts without the highlight frame.
        this.active = false;
        this.margin = BASE_MARGIN;
        this.itemCount = items.length;
        this.left = x;
        this.top = y;
        this.width = width;
        this.height = height;
        this.items = items;
        this.itemWidths = new int[this.itemCount];
        for (int i = 0; i < this.itemCount; i++) {
            this.itemWidths[i] = GameConfig.font.stringWidth(this.items[i]);
        }

        // A slot is the widest label plus padding and spacing. For example, width 240 leaves 222
        // inside the two margins, and a widest label of 40 gives 54, so 4 slots fit, each 222 / 4
        // = 55 wide. The width must hold at least one slot, because visibleCount is used as a
        // divisor below.
        int slotWidth = AppLauncher.maxValue(this.itemWidths) + padding + this.spacing;
        this.visibleCount = (short) ((this.width - (this.margin << 1)) / slotWidth);
        short slotSpan = (short) ((this.width - (this.margin << 1)) / this.visibleCount);
        short leftoverWidth;
        // Half the remainder widens the margin to centre the slots: 222 % 4 = 2 adds 1. margin is
        // reset to its base value at the start of every initLayout call.
        if ((leftoverWidth = (short) ((this.width - (this.margin << 1)) % this.visibleCount)) != 0) {
            this.margin += leftoverWidth >> 1;
        }

        this.slotWidths = new int[this.visibleCount];
        this.slotPercents = new short[this.visibleCount];
        for (int i = 0; i < this.visibleCount; i++) {
            this.slotWidths[i] = slotSpan;
        }

        this.selectedIndex = slotIndex;
        for (int i = 0; i < this.visibleCount; i++) {
            // The percentages use the widened margin: in the example above the inner width becomes
            // 220, so each slot gets 55 * 100 / 220 = 25.
            this.slotPercents[i] = (short) (this.slotWidths[i] * 100 / (this.width - (this.margin << 1)));
        }

        this.rowCount = 1;
        this.columnCount = this.visibleCount;
        this.grid = new CellGrid((short) (this.left + this.margin), this.top, (short) (this.width - (this.margin << 1)), this.height,
                this.rowCount, this.columnCount, new short[]{100}, this.slotPercents);
        // Cell geometry is read from the first two columns; all slots share one width, so these
        // values hold for every column.
        this.itemStep = grid.getCell(1, 2).x - grid.getCell(1, 1).x;
        this.menuTop = grid.getCell(1, 1).y;
        this.itemPitch = grid.getCell(1, 2).centerX - grid.getCell(1, 1).centerX;
        int centerY = grid.getCell(1, 1).centerY;
        this.markWidth = grid.getCell(1, 1).width;
        this.menuHeight = grid.getCell(1, 1).height;

        this.menuBottom = this.menuTop + this.menuHeight;
        // Sprites are named from the "tab" prefix and indices 0 to 6, and are loaded only when
        // none are held, so repeated layouts reuse them.
        if (this.icons == null) {
            this.icons = new Sprite[7];
            for (int i = 0; i < this.icons.length; i++) {
                this.icons[i] = ResourceLoader.loadSprite(1, ResourceLoader.buildName(this.iconPrefix, String.valueOf(i)),
                        this.iconPrefix, this.iconPrefix, "ui");
            }
            if (this.icons == null) {
                SharedFont.getInstance();
                SharedFont.release();
            }
        }

        // bounds starts at the bottom of the tab row, while defaultBounds covers the whole menu
        // rectangle.
        this.bounds[0] = (short) this.left;
        this.bounds[1] = (short) this.menuBottom;
        this.bounds[2] = (short) this.width;
        this.bounds[3] = (short) param5;
        this.defaultBounds[0] = (short) this.left;
        this.defaultBounds[1] = (short) this.top;
        this.defaultBounds[2] = (short) this.width;
        this.defaultBounds[3] = (short) height;
    }

    // 设置选项卡菜单选中索引。
    public final void setSelectedIndex(byte index) {
        // Sets only the item; firstVisible and scrollX keep their values.
        this.selectedIndex = index;
    }

    public final void paint(Graphics g) {
        Painter.drawFrame(this.left, this.top, this.width, this.height,
                new int[]{this.bgColorTop, this.bgColorBottom}, true);

        // Slot of the selected item within the visible window; a negative value, or one past the
        // last slot, means no tab is raised.
        this.selectedSlot = this.selectedIndex - this.firstVisible;
        for (int i = 0; i < Math.min(this.visibleCount, this.itemCount); i++) {
            if (this.selectedSlot == i) {
                if (this.icons != null) {
                    if (this.icons[0] != null) {
                        // The shift binds more loosely than the subtraction, so this halves the
                        // tab width (slot width less borderInset). With slot 55 and inset 5 the
                        // tab is 50 wide and starts 25 left of the first cell centre, then moves
                        // itemStep per slot.
                        this.icons[0].paintFrame(g, 0, 0, this.grid.getCell(this.rowCount, 1).centerX - (this.slotWidths[i] - this.borderInset >> 1) + this.itemStep * this.selectedSlot,
                                this.top + 1);
                    }
                    // Frame 1 goes at the tab's right edge, 50 pixels after the left piece in the
                    // example above.
                    this.icons[1].paintFrame(g, 1, 0, this.grid.getCell(this.rowCount, 1).centerX - (this.slotWidths[i] - this.borderInset >> 1) + (this.slotWidths[i] - this.borderInset) + this.itemStep * this.selectedSlot,
                            this.top + 1);

                    // Frame 2 is clipped to a strip indicatorHeight tall, just above the menu top
                    // and as wide as the tab.
                    Painter.setClip(this.grid.getCell(this.rowCount, 1).centerX - (this.slotWidths[i] - this.borderInset >> 1) + this.itemStep * this.selectedSlot,
                            this.top - this.indicatorHeight, this.slotWidths[i] - this.borderInset, this.indicatorHeight);
                    this.icons[2].paintFrame(g, 2, 0, this.grid.getCell(this.rowCount, 1).centerX - (this.slotWidths[i] - this.borderInset >> 1) + this.itemStep * this.selectedSlot,
                            this.top + 1);
                }
                GameScreen.getInstance();
                GameScreen.clearScreen();
            }

            // Each tab is drawn twice, first a shadow one pixel lower and then the face; the
            // selected tab is raised by selectOffset and uses the darker gradient.
            Painter.drawFrame(this.grid.getCell(this.rowCount, i + 1).centerX - (this.slotWidths[i] - this.borderInset >> 1),
                    this.grid.getCell(this.rowCount, i + 1).centerY - (GameConfig.fontHeight + this.padding >> 1) + 1 - (i == this.selectedSlot ? this.selectOffset : 0),
                    this.slotWidths[i] - this.borderInset, GameConfig.fontHeight + this.padding,
                    new int[]{0xEE7E25, 0xFCEABB}, true);
            Painter.drawFrame(this.grid.getCell(this.rowCount, i + 1).centerX - (this.slotWidths[i] - this.borderInset >> 1),
                    this.grid.getCell(this.rowCount, i + 1).centerY - (GameConfig.fontHeight + this.padding >> 1) - (i == this.selectedSlot ? this.selectOffset : 0),
                    this.slotWidths[i] - this.borderInset, GameConfig.fontHeight + this.padding,
                    new int[]{i == this.selectedSlot ? 0xBD3C0D : 0xEE7E25, i == this.selectedSlot ? 0xFD942C : 0xFCEABB}, true);

            // The focus frame appears only after a touch has made the menu active.
            if (this.selectedSlot == i && this.active) {
                MenuPanel.getInstance().drawFrame(g,
                        this.grid.getCell(this.rowCount, 1).centerX - (this.slotWidths[i] - this.borderInset >> 1) + this.itemStep * this.selectedSlot,
                        this.grid.getCell(this.rowCount, 1).centerY - (GameConfig.fontHeight + this.padding >> 1) - this.selectOffset,
                        this.slotWidths[i] - this.borderInset, GameConfig.fontHeight + this.padding);
            }
        }

        for (int i = 0; i < this.itemCount; i++) {
            // Clipping to the visible slots hides labels that have scrolled outside the window.
            Painter.setClip(this.left + this.margin, this.top, this.markWidth * this.visibleCount, this.height);
            // Each label is placed one column per index and shifted left by scrollX columns; with
            // scrollX 2, item 3 lands in the second column.
            Painter.drawTextCentered(this.items[i],
                    this.grid.getCell(this.rowCount, 1).x + this.itemStep * i - this.itemStep * this.scrollX + 1,
                    this.grid.getCell(this.rowCount, 1).y - (i == this.selectedIndex ? this.selectOffset : 0),
                    this.grid.getCell(this.rowCount, 1).centerX + this.itemPitch * i - this.itemStep * this.scrollX + 1,
                    this.grid.getCell(this.rowCount, 1).centerY - (i == this.selectedIndex ? this.selectOffset : 0),
                    this.grid.getCell(this.rowCount, 1).width, this.grid.getCell(this.rowCount, 1).height, (short) 0,
                    i == this.selectedIndex ? this.selectedTextColor : this.textColor);
            GameScreen.getInstance();
            GameScreen.clearScreen();
        }

        this.scrollable = this.itemCount > this.visibleCount;
        if (this.scrollable) {
            // The left arrow shows unless the first item is selected, and the right arrow unless
            // the last one is.
            if (this.selectedIndex > 0) {
                GameScreen.getInstance().drawPanel(g, this.icons[4], -1, 4,
                        this.grid.getCell(this.rowCount, 1).centerX - (this.slotWidths[0] - this.borderInset >> 1) - this.indicatorHeight,
                        this.grid.getCell(this.rowCount, 1).centerY);
            }
            if (this.selectedIndex < this.itemCount - 1) {
                GameScreen.getInstance().drawPanel(g, this.icons[6], -1, 6,
                        this.grid.getCell(this.rowCount, 1).x + (this.width - (this.margin << 1)),
                        this.grid.getCell(this.rowCount, 1).centerY);
            }
        }
    }

    // 释放选项卡菜单运行时资源。
    public final void release() {
        // After this the menu cannot be painted or touched until initLayout rebuilds the grid;
        // clearing icons makes the next layout reload them.
        this.grid = null;
        this.icons = null;
        this.firstVisible = 0;
        this.selectedIndex = 0;
        this.scrollX = 0;
        this.items = null;
        this.itemWidths = null;
        this.slotWidths = null;
        this.slotPercents = null;
        this.itemStep = 0;
        this.menuTop = 0;
        this.itemPitch = 0;
        this.markWidth = 0;
        this.menuHeight = 0;
        this.menuBottom = 0;
    }

    // 处理选项卡菜单触屏交互。
    public final void handlePointer() {
        GameScreen.getInstance().touchPending = true;
        byte slot = 0;
        // Only visible slots are tested and the first hit wins. The chosen item is the slot plus
        // firstVisible, and a hit also stops any running animator and marks the choice confirmed.
        while (slot < Math.min(this.visibleCount, this.itemCount)) {
            if (GameScreen.getInstance().consumeTouchInside(this.grid.getCell(1, slot + 1).x,
                    this.grid.getCell(1, slot + 1).y, this.grid.getCell(1, slot + 1).width,
                    this.grid.getCell(1, slot + 1).height)) {
                this.active = true;
                if (GameState.getInstance().animator != null) {
                    GameState.getInstance().animator.setRunning(false);
                }
                this.selectedIndex = (byte) (this.firstVisible + slot);
                this.confirmed = true;
                break;
            }
            slot++;
        }
        if (this.scrollable) {
            // active is set before each call because selectPrevious and selectNext do nothing
            // while it is false.
            if (GameScreen.getInstance().consumeTouchInside(this.left - 6, this.top, this.left + this.margin + 6, this.height)) {
                this.active = true;
                selectPrevious();
            } else if (GameScreen.getInstance().consumeTouchInside(this.grid.getCell(this.rowCount, 1).x + (this.width - (this.margin << 1)),
                    this.top, this.margin << 1, this.height)) {
                this.active = true;
                selectNext();
            }
        }
    }

    // 选择选项卡菜单上一项。
    public final void selectPrevious() {
        // Moves back one item, clamped at 0. scrollX and firstVisible each drop by one when the
        // selection moves left of them: selection 2 with both at 2 becomes 1 with both at 1.
        if (this.active) {
            this.selectedIndex--;
            if (this.selectedIndex < 0) {
                this.selectedIndex = 0;
            }
            if (this.selectedIndex < this.scrollX) {
                this.scrollX--;
                if (this.scrollX < 0) {
                    this.scrollX = 0;
                }
            }
            if (this.selectedIndex < this.firstVisible) {
                this.firstVisible--;
                if (this.firstVisible < 0) {
                    this.firstVisible = 0;
                }
            }
        }
    }

    // 选择选项卡菜单下一项。
    public final void selectNext() {
        if (this.active) {
            // Moves forward one item, clamped at the last. With visibleCount 4, moving to item 3
            // raises scrollX to 1, which the cap of 3 - 4 + 1 = 0 pulls back to 0. Moving to item
            // 4 gives scrollX 1 and firstVisible 1, so item 4 sits in the last slot.
            this.selectedIndex++;
            if (this.selectedIndex > this.items.length - 1) {
                this.selectedIndex = (byte) (this.items.length - 1);
            }
            if (this.visibleCount <= this.selectedIndex + 1) {
                this.scrollX++;
                if (this.scrollX > this.selectedIndex - this.visibleCount + 1) {
                    this.scrollX = this.selectedIndex - this.visibleCount + 1;
                }
            }
            if (this.selectedIndex - this.firstVisible + 1 > this.visibleCount) {
                this.firstVisible++;
            }
        }
    }

    // 获取选项卡菜单当前选中索引。
    public final byte getSelectedIndex() {
        // Returns the absolute item index, not the slot.
        return this.selectedIndex;
    }

    // 返回选项卡菜单是否已确认选择。
    public final boolean isConfirmed() {
        return this.confirmed;
    }

    // 清空选项卡菜单确认状态。
    public final void clearConfirmed() {
        this.confirmed = false;
    }

    // 获取选项卡菜单当前命中区域。
    public final short[] getBounds() {
        return this.bounds;
    }

    // 获取选项卡菜单默认命中区域。
    public final short[] getDefaultBounds() {
        // Returns the array itself, as getBounds does.
        return this.defaultBounds;
    }

}
