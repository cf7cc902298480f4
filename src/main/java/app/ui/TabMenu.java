/*
 * Shows a strip of tab labels in equal-width slots, with one selected tab and page arrows when the
 * labels outnumber the slots. setupWithOffset measures the labels, works out slotsPerPage and a
 * centring inset, builds a Grid from slot percentages, caches steps and sizes from its cells,
 * loads the tab sprites once and fills both bounds arrays. paint draws a background for each
 * visible slot, raising the slot at selected - windowStart. It then draws every label clipped to
 * the strip and shifted by pageShift. handleClick maps taps to a slot (label windowStart + slot)
 * or to selectPrevious and selectNext, which move only while active. overflow is set in paint and
 * read in handleClick, so the page arrows respond only after a paint.
 */
package app.ui;

import game3.ArrayUtil;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import text.FontManager;
import text.ResourceLoader;
import text.Sprite;

import javax.microedition.lcdui.Graphics;

public final class TabMenu {
    private String[] labels;            // 标签
    public byte selected;             // 选中项
    /**
     * Set by any tap that hits a slot or arrow and cleared by setupWithOffset. selectPrevious and
     * selectNext do nothing while it is false.
     */
    public boolean active = false;      // 组件是否激活 (用于按钮菜单方式控制选择文字效果)

    private Sprite[] icons = null;      // 显示资源图
    private int stepX;                  // 标签间 x 间距
    private int stepY;                  // 标签中心间距
    /**
     * Holds the first cell's y, and is added to itemHeight to give totalHeight.
     */
    private int startX;
    /**
     * Holds the first cell's width; paint clips labels to rowHeight * slotsPerPage pixels.
     */
    private int rowHeight;
    private int itemHeight;
    public int totalHeight;
    private Grid layout;
    private short left;
    public short top;
    private short areaWidth;
    private short areaHeight;
    /**
     * Set when a tap selects a slot; callers read it with isChanged and reset it with
     * clearChanged.
     */
    private boolean changed = false;

    // 布局参数
    private short columns;
    private short visibleCount;
    private int bgColorTop = 0x512303;
    private int bgColorBottom = 0xfdb445;
    private int selectedTextColor = 0xffffff;
    private int textColor = 0x8d5a2d;

    // 布局相关缓存
    private int[] itemWidths;
    private int itemCount;

    // 私有参数
    private int padWidth = 8;
    private int padHeight = 6;
    private int slotInset = 5;
    /**
     * Starts from 9 on every setup and then widens by half the leftover width.
     */
    private int edgeInset = 9;

    private int tabHeight = 7;
    private int selectOffset = 3;
    private String tabName = "tab";
    private short slotsPerPage;
    /**
     * Index of the label shown in the first slot; handleClick and the tab highlight both offset by
     * it.
     */
    private int windowStart;
    private int highlightIndex;
    /**
     * Written by paint and read by handleClick.
     */
    private boolean overflow;

    // 私有缓存
    private int pageShift;
    private int[] slotWidths;
    private short[] slotPercents;

    /**
     * Index 1 holds totalHeight, not top, and index 3 holds the caller's height offset.
     */
    public short[] bounds = new short[4]; // [0] x, [1] y, [2] width, [3] height
    /**
     * Keeps the plain left, top, width and height passed to setup.
     */
    private short savedBounds[] = new short[4];

    public final void setup(short _iX, short _iY, short _width, short _height, String[] _labels, byte selected) {
        setupWithOffset(_iX, _iY, _width, _height, _labels, selected, 0);
    }

    public final void setupWithOffset(short _iX, short _iY, short _width, short _height, String[] _labels, byte selected, int boundsHeightOffset) {
        // Clears active so the arrows need a fresh tap before they move the selection.
        this.active = false;
        // 总标签数
        itemCount = _labels.length;

        // 绝对坐标与宽高
        this.left = _iX;
        this.top = _iY;
        this.areaWidth = _width;
        this.areaHeight = _height;
        this.edgeInset = 9;

        // 标签内容
        this.labels = _labels;

        // 标签个宽度
        itemWidths = new int[itemCount];
        for (int i = 0; i < itemCount; i++) {
            itemWidths[i] = GameConfig.mainFont.stringWidth(labels[i]);
        }

        // 计算总的可显示标签数
        int slotWidth = ArrayUtil.max(itemWidths) + padWidth + padHeight;
        // The slot width is the widest label plus padWidth plus padHeight (8 + 6). A usable width
        // of 182 with a widest label of 36 gives 182/50 = 3 slots. A label wider than the usable
        // width still gets 1 slot.
        slotsPerPage = (short) Math.max(1, (areaWidth - (edgeInset << 1)) / slotWidth);

        // 每格宽度
        slotWidth = (short) ((areaWidth - (edgeInset << 1)) / slotsPerPage);

        // 居中对齐
        short remainWidth;
        // Centres the slots by splitting the leftover width. A usable width of 182 with 3 slots
        // leaves 2, so edgeInset grows from 9 to 10 and the usable width below becomes 180.
        if ((remainWidth = (short) ((areaWidth - (edgeInset << 1)) % slotsPerPage)) != 0) {
            edgeInset += remainWidth >> 1;
        }

        slotWidths = new int[slotsPerPage];
        slotPercents = new short[slotsPerPage];

        for (int i = 0; i < slotsPerPage; i++) {
            slotWidths[i] = slotWidth;
        }

        // 选中项
        this.selected = selected;

        // 计算百分比
        for (int i = 0; i < slotsPerPage; i++) {
            // Computed against the narrowed width: 60 * 100 / 180 = 33 for each slot.
            slotPercents[i] = (short) (slotWidths[i] * 100 / (areaWidth - (edgeInset << 1)));
        }

        // The Grid gets one 100 percent entry and one percentage for each slot.
        columns = 1;
        visibleCount = slotsPerPage;

        // 生成布局表
        layout = new Grid((short) (left + edgeInset), top, (short) (areaWidth - (edgeInset << 1)), _height, columns, visibleCount, new short[]{100}, slotPercents);

        // The cell steps and sizes below come from the Grid's first and second cells and are
        // reused by paint and handleClick.
        stepX = layout.getCell(1, 2).x - layout.getCell(1, 1).x;
        startX = layout.getCell(1, 1).y;

        stepY = layout.getCell(1, 2).centerX - layout.getCell(1, 1).centerX;
        short firstCenterY = layout.getCell(1, 1).centerY;
        rowHeight = layout.getCell(1, 1).width;
        itemHeight = layout.getCell(1, 1).height;
        // The value written to bounds[1].
        totalHeight = startX + itemHeight;

        // 加载选项卡图片
        if (icons == null) {
            icons = new Sprite[7];
            boolean loadFailed = false;
            for (int i = 0; i < icons.length; i++) {
                icons[i] = ResourceLoader.loadSprite(1, ResourceLoader.makeName(tabName, String.valueOf(i)), tabName, tabName, "ui");
                loadFailed |= icons[i] == null;
            }

            // 加载失败时，释放字体
            if (loadFailed) {
                // If any sprite came back null, FontManager is released. The null entries stay in
                // icons, and paint checks entries 0 to 2 before drawing them.
                FontManager.getInstance();
                FontManager.release();
            }
        }
        bounds[0] = (short) left;
        bounds[1] = (short) (totalHeight);
        bounds[2] = (short) areaWidth;
        bounds[3] = (short) boundsHeightOffset;
        savedBounds[0] = (short) left;
        savedBounds[1] = (short) top;
        savedBounds[2] = (short) areaWidth;
        savedBounds[3] = (short) _height;
    }

    /**
     * Changes only the index; windowStart and pageShift are left as they are.
     */
    public final void setSelected(byte _iSelected) {
        this.selected = _iSelected;
    }

    public final void paint(Graphics g) {
        // 绘制面板底色
        Painter.drawFramedBox(left, top, areaWidth, areaHeight, new int[]{bgColorTop, bgColorBottom}, true);
        
        // 绘制页选项卡背景
        highlightIndex = selected - windowStart;
        // 绘制选项卡背景
        for (int i = 0; i < Math.min(slotsPerPage, itemCount); i++) { 
            // 绘制选项卡头与尾
            if (highlightIndex == i) { 
                // The raised tab gets a head sprite, a tail sprite and a middle sprite clipped to
                // tabHeight pixels above top. With selected 4 and windowStart 2, slot 2 is raised.
                if (icons != null) {
                    if (icons[0] != null) {
                        icons[0].drawFrame(g, 0, 0, layout.getCell(columns, 1).centerX - (slotWidths[i] - slotInset >> 1) + stepX * highlightIndex, top + 1);
                    }

                    if (icons[1] != null) {
                        icons[1].drawFrame(g, 1, 0, layout.getCell(columns, 1).centerX - (slotWidths[i] - slotInset >> 1) + (slotWidths[i] - slotInset) + stepX * highlightIndex, top + 1);
                    }

                    Painter.setClip(layout.getCell(columns, 1).centerX - (slotWidths[i] - slotInset >> 1) + stepX * highlightIndex, top - tabHeight, slotWidths[i] - slotInset, tabHeight);
                    if (icons[2] != null) {
                        icons[2].drawFrame(g, 2, 0, layout.getCell(columns, 1).centerX - (slotWidths[i] - slotInset >> 1) + stepX * highlightIndex, top + 1);
                    }
                }
                GameCanvas.getInstance().drawFullBox();
            }
            
            // 绘制选项卡主体
            Painter.drawFramedBox(layout.getCell(columns, i + 1).centerX - (slotWidths[i] - slotInset >> 1), layout.getCell(columns, i + 1).centerY - (GameConfig.fontSize + padWidth >> 1) + 1 - ((i == highlightIndex) ? selectOffset : 0), slotWidths[i] - slotInset, GameConfig.fontSize + padWidth, new int[]{0xee7e25, 0xfceabb}, true);
            // Drawn over the box one pixel below it. The raised tab moves up by selectOffset and
            // uses the darker gradient.
            Painter.drawFramedBox(layout.getCell(columns, i + 1).centerX - (slotWidths[i] - slotInset >> 1), layout.getCell(columns, i + 1).centerY - (GameConfig.fontSize + padWidth >> 1) - ((i == highlightIndex) ? selectOffset : 0), slotWidths[i] - slotInset, GameConfig.fontSize + padWidth, (i == highlightIndex ? new int[]{0xbd3c0d, 0xfd942c} : new int[]{0xee7e25, 0xfceabb}), true);

            // 绘制选中背景框 
            if (highlightIndex == i && active) {
                // The selection frame appears only once a tap has made the menu active.
                WindowPanel.getInstance().drawChooseFrame(g, layout.getCell(columns, 1).centerX - (slotWidths[i] - slotInset >> 1) + stepX * highlightIndex, layout.getCell(columns, 1).centerY - (GameConfig.fontSize + padWidth >> 1) - selectOffset, slotWidths[i] - slotInset, GameConfig.fontSize + padWidth);
            }
        }

        // Every label is drawn, not only the visible ones, and the clip hides the rest. Label i is
        // placed at stepX * (i - pageShift) from the first cell, so with stepX 60 and pageShift 2,
        // label 3 sits one step right of it.
        for (int i = 0; i < itemCount; i++) {
            // 水平方向的剪裁
            Painter.setClip(left + edgeInset, top, rowHeight * slotsPerPage, areaHeight);
            Painter.drawTextCentered(labels[i], layout.getCell(columns, 1).x + stepX * i - stepX * pageShift + 1, layout.getCell(columns, 1).y - ((i == selected) ? selectOffset : 0), layout.getCell(columns, 1).centerX + stepY * i - stepX * pageShift + 1, layout.getCell(columns, 1).centerY - ((i == selected) ? selectOffset : 0), layout.getCell(columns, 1).width, layout.getCell(columns, 1).height, (short) 0, (i == selected) ? selectedTextColor : textColor);
            GameCanvas.getInstance().drawFullBox();
        }

        // 当页选项卡过多, 绘制翻页按钮
        overflow = itemCount > slotsPerPage; 
        // Each arrow's visibility follows selected rather than windowStart: left shows unless the
        // first label is selected, right unless the last one is.
        if (overflow) {
            if (selected > 0) {
                // 绘制向左翻页按钮
                GameCanvas.getInstance().drawPanel(g, icons[4], -1, 4, layout.getCell(columns, 1).centerX - (slotWidths[0] - slotInset >> 1) - tabHeight, layout.getCell(columns, 1).centerY);
            }

            if (selected < itemCount - 1) {
                // 绘制向右翻页按钮
                GameCanvas.getInstance().drawPanel(g, icons[6], -1, 6, layout.getCell(columns, 1).x + (areaWidth - (edgeInset << 1)), layout.getCell(columns, 1).centerY);
            }
        }
    }

    /**
     * edgeInset is not reset here; every setup starts again from 9 before widening it.
     */
    public final void reset() {
        // active, changed and overflow keep their values through reset.
        layout = null;
        icons = null;
        windowStart = 0;
        selected = 0;
        pageShift = 0;

        labels = null;
        itemWidths = null;
        slotWidths = null;
        slotPercents = null;

        stepX = 0;
        startX = 0;
        stepY = 0;
        rowHeight = 0;
        itemHeight = 0;
        totalHeight = 0;
    }

    public final void handleClick() {
        GameCanvas.getInstance().tapped = true;
        // 选项卡响应
        for (byte i = 0; i < Math.min(slotsPerPage, itemCount); i++) {
            // A hit on slot i selects label windowStart + i.
            if (GameCanvas.getInstance().consumeTouchIn(layout.getCell(1, i + 1).x, layout.getCell(1, i + 1).y, layout.getCell(1, i + 1).width, layout.getCell(1, i + 1).height)) {
                active = true;
                if (GameData.getInstance().animator != null) {
                    GameData.getInstance().animator.setSelected(false);
                }
                selected = (byte) (windowStart + i);
                changed = true;
                // Only the slot loop ends here; the arrow tests below still run on the same tap.
                break;
            }
        }

        if (overflow) {
            // 向左翻页
            if (GameCanvas.getInstance().consumeTouchIn(left - 6, top, edgeInset + 12, areaHeight)) {
                active = true;
                selectPrevious();
                return;
            }

            // 向右翻页
            if (GameCanvas.getInstance().consumeTouchIn(layout.getCell(columns, 1).x + (areaWidth - (edgeInset << 1)), top, edgeInset << 1, areaHeight)) {
                active = true;
                selectNext();
                return;
            }
        }
    }

    /**
     * Steps back one label, never below 0. With selected 2 and pageShift 2, selected becomes 1,
     * and since that is below pageShift, pageShift drops to 1. windowStart follows the same way.
     */
    public final void selectPrevious() {
        if (this.active) {
            selected--;
            if (selected < 0) {
                selected = 0;
            }

            // 向左翻页
            if (selected < pageShift) {
                pageShift--;
                if (pageShift < 0) {
                    pageShift = 0;
                }
            }

            if (selected < windowStart) {
                windowStart--;
                if (windowStart < 0) {
                    windowStart = 0;
                }
            }
        }
    }

    /**
     * With 3 slots, moving from 2 to 3 raises pageShift to at most 3 - 3 + 1 = 1. Because 3 - 0 +
     * 1 > 3, windowStart also becomes 1 and the window slides one slot right.
     */
    public final void selectNext() {
        if (this.active) {
            selected++;
            if (selected > labels.length - 1) {
                selected = (byte) (labels.length - 1);
            }

            // 向右翻页
            if (slotsPerPage <= selected + 1) {
                pageShift++;
                if (pageShift > (selected - slotsPerPage) + 1) {
                    pageShift = (selected - slotsPerPage) + 1;
                }
            }

            if ((selected - windowStart + 1) > slotsPerPage) {
                windowStart++;
            }
        }
    }

    public final byte getSelected() {
        return (byte) selected;
    }

    public final boolean isChanged() {
        return changed;
    }

    public final void clearChanged() {
        changed = false;
    }

    /**
     * Returns the internal array itself, so any changes a caller makes show up in this menu.
     */
    public final short[] getBounds() {
        return bounds;
    }

    public final short[] getSavedBounds() {
        return savedBounds;
    }
}
