/*
 * Lays out a scrolling grid of 22-pixel cells spaced 24 pixels apart, paints one icon per entry of
 * an items Hashtable keyed by Integer cell index, and tracks a cursor whose row is relative to
 * scrollTop. Key handlers (moveUp, moveDown, moveLeft, moveRight) and touch handlers
 * (handlePointer, handleTouch) move that cursor and call refresh. refresh rebuilds tooltip text
 * from the item under the cursor and passes it to the shared game3.GameData.renderer. On panel
 * type -81 in list mode 0 the table holds UnitData; otherwise it holds SaveData, whose stat
 * differences are also written into the shared GameData.colorIndices array.
 */
package app.ui;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Hiển thị một "lưới" item: nhiều ô nhỏ (22x22) xếp theo hàng/cột, có cuộn khi
 * quá nhiều dòng. Đồng thời phụ trách việc hiện tooltip khi trỏ tới 1 ô.
 */
public final class ItemGrid {
    
    /**
     * The constructor shifts originX so the grid is centred inside width; width and height stay
     * the box the caller passed.
     */
    public int originX, originY, width, height;
    private int itemCount;
    /**
     * Starts at 8 and is only ever lowered, by setItemCount, so a later call with more items keeps
     * the smaller column count.
     */
    public int columns = 8;
    /**
     * Pixel width of a full row, columns * 24 - 2, because the last cell has no trailing 2-pixel
     * gap; when the row overflowed width it is left holding the excess instead.
     */
    private int contentWidth;
    /**
     * Computed as height / 22, although rows are drawn 24 pixels apart.
     */
    private int visibleRows;
    public int totalRows;
    /**
     * Index of the first visible row; cursorRow is counted from it, so the absolute row is
     * cursorRow + scrollTop.
     */
    private byte scrollTop;
    public byte cursorRow;
    public byte cursorCol;
    public boolean selected;
    /**
     * Keyed by Integer cell index (row * columns + col); set by paint and by showStatus, and read
     * by refresh.
     */
    public Hashtable items;
    private LayoutRect scrollBar;
    /**
     * Cell index that was selected when handlePointer last ran, used to spot a second tap on the
     * same cell.
     */
    private int lastSelected;
    /**
     * Set by handlePointer only when a tap lands on the cell that was already selected before the
     * tap.
     */
    public boolean highlighted = false;
    private boolean wasSelected = false;
    /**
     * Reused buffer for tooltip text; cleared at the start of each tooltip rebuild.
     */
    private Vector lines = new Vector(1, 1);
    /**
     * Last tooltip text built; paint uses it only to decide whether the renderer is shown, and it
     * is never reset to null here.
     */
    public String[] tipLines;
    public static byte cachedFlag;

    static {
        Static.regClass(23);
        // cinitclone has an empty body.
        cinitclone();
    }

    public ItemGrid(int x, int y, int width, int height, int itemCount, boolean selected) {
        originX = x;
        originY = y;
        this.width = width;
        this.height = height;
        // Runs before the centring below, because it may lower columns and the centring width
        // depends on it.
        setItemCount(itemCount);
        // Example: width 200 and 8 columns give gridWidth 190, so originX moves right by (200 -
        // 190) >> 1 = 5; the subtraction binds before the shift, and a narrower width gives a
        // negative shift.
        int gridWidth = 24 * columns - 2;
        originX += (this.width - gridWidth >> 1);
        // With selected true this calls refresh while items is still null, so no tooltip content
        // is built.
        setSelected(selected);
        scrollBar = new LayoutRect();
    }

    /**
     * Only recomputes when the count changes. Example: 20 items, 8 columns, width 150:
     * contentWidth 190 exceeds width by 40, so columns drops by 40 / 24 = 1 and by one more for
     * the remainder, giving 6; totalRows = 20 / 6 rounded up = 4.
     */
    public final void setItemCount(int itemCount) {
        if (this.itemCount != itemCount) {
            this.itemCount = itemCount;
            // A count of zero leaves columns unchanged and gives totalRows 0.
            if (itemCount > 0 && itemCount < columns) {
                columns = itemCount;
            }
            contentWidth = columns * 24 - 2;
            if (contentWidth > width) {
                contentWidth -= width;
                columns -= contentWidth / 24;
                if (contentWidth % 24 != 0) {
                    columns--;
                }
            }
            // Ceiling division: the extra row below holds a partial last row.
            totalRows = this.itemCount / columns;
            if (this.itemCount % columns != 0) {
                totalRows++;
            }
            visibleRows = height / 22;
        }
    }

    /**
     * Draws only the visible window of rows, scrollTop to scrollTop + visibleRows - 1, and each
     * row stops early at itemCount, so a short last row has no empty frames.
     */
    public final void paint(Hashtable items) {
        this.items = items;
        for (int row = scrollTop; row < visibleRows + scrollTop; ++row) {
            int col = 0;
            int index;
            while (col < columns && (index = indexOf(row, col)) < itemCount) {
                // The local originX/originY shadow the fields and give the cell's screen position,
                // shifted up by scrollTop rows.
                int originX = this.originX + col * 24,
                originY = this.originY + row * 24 - scrollTop * 24;
                // A plain frame is drawn for every cell first; items then draw their icon, and
                // SaveData items draw a second frame, over it.
                Painter.drawFramedBox(originX, originY, 22, 22, UiConstants.barColors, true);
                if (items != null) {
                    if (items.containsKey(new Integer(index))) {
                        // Nếu item tồn tại, vẽ icon. Nếu không, vẽ ô rỗng như dòng trên
                        data.SaveData saveData;
                        data.UnitData unitData;
                        // Recomputes the same row and column as the loop variables from the index.
                        int[] location = this.getLocation(index);
                        // Pos X,Y = origin X,Y + (col,row)*24 + 3 (item cellsize 24)
                        int drawX = this.originX + location[1] * 24 + 3,
                        drawY = this.originY + location[0] * 24 + 3 - scrollTop * 24;
                        // Màn hình loại -81 ở lựa chọn 0 chứa UnitData, các màn khác chứa SaveData
                        if ((game.ui2.MenuScreen.getInstance().getPanelType() == -81)
                                && game.ui2.MenuScreen.selectedListMode == 0) {
                            unitData = (data.UnitData) items.get(new Integer(index));
                            text.ResourceLoader.getInstance()
                            .drawItemIcon(game3.GameCanvas.graphics, unitData.offset, (short) 0, drawX, drawY);
                        } else {
                            saveData = (data.SaveData) items.get(new Integer(index));
                            // The frame is white for rarity 1 and for a negative rarity. Otherwise
                            // it is the rarity colour indexed by rarity (moveLocal).
                            int color = saveData.moveLocal == 1 || saveData.moveLocal < 0 ? 16777215 : game3.GameConfig.rarityColors[saveData.moveLocal];
                            int[] clColors = new int[]{11370322, color, color};
                            // Redraws the cell frame using the colour list whose last two entries
                            // are the rarity colour chosen above.
                            Painter.drawFramedBox(originX, originY, 22, 22, clColors, true);
                            text.ResourceLoader.getInstance()
                            .drawItemIcon(game3.GameCanvas.graphics, saveData.width, saveData.mapKey2, drawX, drawY);
                        }
                    } else {
                        Painter.drawFramedBox(originX, originY, 22, 22, UiConstants.barColors, true);
                    }
                } else {
                    Painter.drawFramedBox(originX, originY, 22, 22, UiConstants.barColors, true);
                }
                col++;
            }

        }
        // The cursor frame uses the view-relative cursorRow, so no scrollTop offset is subtracted
        // here.
        int originX = this.originX + cursorCol * 24,
        originY = this.originY + cursorRow * 24;
        if (selected) {
            WindowPanel.getInstance().drawChooseFrame(game3.GameCanvas.graphics, originX, originY, 22, 22);
            // The renderer stays shown only when the cursor cell holds an item and a tooltip was
            // built earlier.
            if (items != null && items.containsKey(new Integer(getSelectedItemIndex()))) {
                if (tipLines != null) {
                    game3.GameData.renderer.setShown(true);
                } else {
                    game3.GameData.renderer.setShown(false);
                }
            } else {
                game3.GameData.renderer.setShown(false);
            }
        }
        LayoutRect scrollBar = this.scrollBar;
        // Ve mui ten thanh cuon
        int scrollBarX = this.originX + (byte) columns * 24 + (ScrollBar.barWidth >> 1),
        scrollBarY = this.originY - 4,
        scrollBarBottom = this.originY + visibleRows * 22 + 6,
        scrollPos = cursorRow + scrollTop;
        // No scroll bar is drawn when every row fits in the view.
        if (visibleRows >= totalRows) {
            scrollBar.enabled = false;
        } else {
            scrollBar.enabled = true;
            scrollBar.x = (short) scrollBarX;
            scrollBar.y = (short) scrollBarY;
            // The width field is made to hold the bottom y; handlePointer later reads width - y as
            // the bar's span.
            scrollBar.width = (short) scrollBarBottom;
            scrollBar.height = (short) (scrollBarBottom - scrollBarY - 20);
            // Thumb size is proportional to the visible share. Example: height 100, visibleRows 3,
            // totalRows 6 gives thumb 50, trackH 50, thumbOffset 5 * 50 / 6 = 41, padX 58, and for
            // scrollPos 2 padY 2 * 50 / 6 = 16.
            short thumb = (short) (scrollBar.height * visibleRows / totalRows);
            short trackH = (short) (scrollBar.height - thumb);
            short thumbOffset = (short) ((totalRows - 1) * trackH / totalRows);
            scrollBar.padX = (short) (scrollBar.height - thumbOffset - 1);
            scrollBar.padY = (short) (scrollPos * trackH / totalRows);
            short thumbLength = scrollBar.padX;
            short thumbPos = scrollBar.padY;
            short bottom = (short) scrollBarBottom;
            short top = (short) scrollBarY;
            short left = (short) scrollBarX;
            byte track = ScrollBar.barWidth;
            byte thumbVert = ScrollBar.barMargin;
            int span = bottom - top;
            int trackTop = top - 2;
            // Arrow frames 0 and 1 are drawn at the top and bottom ends of the track.
            ScrollBar.arrowImages.drawFrame(game3.GameCanvas.graphics, 0, 0, left, trackTop + (thumbVert >> 1) + thumbVert);
            ScrollBar.arrowImages.drawFrame(game3.GameCanvas.graphics, 0, 1, left, trackTop + span - thumbVert);
            Painter.drawFramedBox(left - (track - 4 >> 1) - 1, trackTop + (thumbVert >> 1) + thumbVert, track - 2,
                    span - (thumbVert >> 1) - (thumbVert << 1), new int[]{144472, 1066859, 1670071}, true);
            // The thumb box is offset down the track by padY and stretched by padX, less twice the
            // margin plus the bar width.
            Painter.drawFramedBox(left - (track - 4 >> 1), trackTop + 6 + thumbPos + thumbVert, track - 4,
                    thumbLength - (thumbVert << 1) + track, new int[]{1066859, 1670071, 3577037}, true);
        }
    }

    /**
     * Di chuyển lên 1 dòng nếu có thể. Nếu không di chuyển lên được để
     * cursor vẫn nằm yên thì scroll lên (dịch vùng nhìn lên trên)
     */
    public final void moveUp() {
        // Moves the cursor inside the view first and scrolls only when it is on the top row;
        // refresh runs even when nothing moved.
        if (selected) {
            if (cursorRow > 0) {
                --cursorRow;
            } else if (scrollTop != 0) {
                --scrollTop;
            }
            refresh();
        }
    }

    /**
     * Có dòng ẩn phía dưới (tổng số dòng > số dòng nhìn thấy) thì cuộn xuống.
     * Đảm bảo cuộn tối đa bằng (total row - visible row)
     */
    public final void moveDown() {
        if (selected) {
            // Example with visibleRows 3 and totalRows 5: the cursor walks to view row 2, then
            // scrollTop rises to 1 and 2 until the absolute row is 4, where it stops.
            if (cursorRow < visibleRows - 1) {
                // Keeps the cursor off rows that do not exist when there are fewer rows than the
                // view holds.
                if (cursorRow < totalRows - 1) {
                    ++cursorRow;
                }
            } else if (getAbsoluteRow() < totalRows - 1) {
                ++scrollTop;
            }
            refresh();
        }
    }

    /** Trỏ sang trái */
    public final void moveLeft() {
        if (selected && cursorCol > 0) {
            --cursorCol;
            refresh();
        }
    }

    /** Kiểm tra trỏ còn item ngay bên phải không. Nếu có thì mới cho
     *  trỏ sang phải. Tránh trường hợp trỏ sang một ô rỗng
     */ 
    public final void moveRight() {
        // Moves only when a later item index exists; on the last column the cursor stays put but
        // refresh still runs.
        if (getSelectedItemIndex() < itemCount - 1) {
            if (cursorCol < columns - 1) {
                ++cursorCol;
            }
            refresh();
        }
    }
    public final boolean isHighlighted() {
        return highlighted;
    }
    /**
     * Handles a tap on the grid or its scroll bar, and sets highlighted when the same cell is
     * tapped twice in a row.
     */
    public final void handlePointer() {
        byte row, col;
        game3.GameCanvas.getInstance().tapped = true;
        if (selected) {
            // Remembers the selection before this tap so it can be compared with the cell hit
            // below.
            lastSelected = getSelectedItemIndex();
            wasSelected = true;
        } else {
            wasSelected = false;
            highlighted = false;
        }
        if (game3.GameCanvas.getInstance().consumeTouchIn(originX, originY, getBoxWidth(), getBoxHeight())) {
            // Tap position maps to a view-relative cell at 24 pixels per step; row is not offset
            // by scrollTop.
            row = (byte) ((game3.GameCanvas.getInstance().hitY - originY) / 24);
            col = (byte) ((game3.GameCanvas.getInstance().hitX - originX) / 24);
            // Guards against taps in the box area beyond the drawn cells.
            if (row < visibleRows && col < (byte) columns && row < totalRows) {
                setSelected(true);
                cursorRow = row;
                cursorCol = col;
                if (wasSelected && lastSelected == getSelectedItemIndex()) {
                    highlighted = true;
                } else {
                    highlighted = false;
                }
                refresh();
                // A cell hit ends handling so the scroll bar zones are not tested.
                return;
            }
        } else {
            wasSelected = false;
            highlighted = false;
        }
        if (scrollBar.enabled) {
            game3.GameCanvas.getInstance().tapped = true;
            byte track = ScrollBar.barWidth;
            byte curthumb = ScrollBar.barMargin;
            short x = scrollBar.x;
            short y = scrollBar.y;
            // Since scrollBar.width holds the bottom y, this is the bar's full span; each half
            // becomes a tap zone.
            int halfHeight = scrollBar.width - scrollBar.y;
            int width = track * 3;
            // The upper half moves up and the lower half moves down; each half is checked with
            // isTapIn before consumeTouchIn, and zones are three bar widths wide, starting one bar
            // width left of the bar.
            if (game3.GameCanvas.getInstance().isTapIn(x - track, y - curthumb, width, (halfHeight >> 1) + curthumb)) {
                moveUp();
            } else if (game3.GameCanvas.getInstance().isTapIn(x - track, y + (halfHeight >> 1) - curthumb, width, (halfHeight >> 1) + curthumb)) {
                moveDown();
            } else if (game3.GameCanvas.getInstance().consumeTouchIn(x - track, y - curthumb, width, (halfHeight >> 1) + curthumb)) {
                moveUp();
            } else if (game3.GameCanvas.getInstance().consumeTouchIn(x - track, y + (halfHeight >> 1) - curthumb, width, (halfHeight >> 1) + curthumb)) {
                moveDown();
            }
        }
    }

    public final byte getAbsoluteRow() {
        return (byte) (cursorRow + scrollTop);
    }

    /** Chỉ số item tại vị trí con trỏ */
    public final byte getSelectedItemIndex() {
        return (byte) indexOf(getAbsoluteRow(), cursorCol);
    }

    /** Tính vị trí của cell,row dựa vào số cột */
    private int indexOf(int row, int collumn) {
        // Row-major order: row 2, column 1 with 6 columns is index 13.
        return row * columns + collumn;
    }

    public final byte getRowCount() {
        return (byte) totalRows;
    }

    public final int getBoxWidth() {
        // Never smaller than the width passed to the constructor.
        if (contentWidth < width) return width;
        return contentWidth;
    }

    public final int getBoxHeight() {
        // Example: 3 visible rows give 3 * 24 - 2 = 70 pixels.
        return visibleRows * 24 - 2;
    }

    /** Bật/tắt chọn. Khi bật thì refresh lại tooltip.
     * Khi tắt: đưa con trỏ về đầu, ẩn tooltip và xóa colorIndices của GameData.
     */
    public final void setSelected(boolean selected) {
        this.selected = selected;
        // Deselecting resets the cursor and scroll to the top-left cell.
        if (!selected) {
            cursorCol = 0;
            cursorRow = 0;
            scrollTop = 0;
        }
        if (selected) {
            // Also runs when the grid was already selected, rebuilding the tooltip.
            refresh();
        } else {
            game3.GameData.renderer.setShown(false);
            // The six entries are cleared one by one; a null array is skipped.
            if (game3.GameData.colorIndices != null) {
                game3.GameData.colorIndices[0] = 0;
                game3.GameData.colorIndices[1] = 0;
                game3.GameData.colorIndices[2] = 0;
                game3.GameData.colorIndices[3] = 0;
                game3.GameData.colorIndices[4] = 0;
                game3.GameData.colorIndices[5] = 0;
            }
        }
    }

    /** Con trỏ sẽ chọn 1 cell với index đã biết rồi refresh.
     * Tham số thứ hai không được dùng.
     */
    public final void selectCell(byte index, boolean refresh) {
        selected = true;
        // Example: index 17, 6 columns, visibleRows 2, scrollTop 0 gives column 5 and row 2; row 2
        // is below the view, so scrollTop becomes 1 and cursorRow 1.
        cursorCol = (byte) (index % columns);
        int row = index / columns;
        // Scrolls only as far as needed to bring the row into view, either to the top or the
        // bottom of the view.
        if (row < scrollTop) {
            scrollTop = (byte) row;
        } else if (row >= scrollTop + visibleRows) {
            scrollTop = (byte) (row - visibleRows + 1);
        }
        cursorRow = (byte) (row - scrollTop);
        refresh();
    }

    public final boolean isSelected() {
        return selected;
    }

    /** 
     * Kiểm tra cursor tại vị trí hiện tại trên bảng item có item hay không.
     */
    public final boolean hasItemAt(Hashtable items) {
        // Checks the table passed in, not the stored items field.
        byte row = getAbsoluteRow();
        byte col = cursorCol;
        int index = indexOf(row, (int) col);
        return items != null && items.containsKey(new Integer(index));
    }

    public final void refresh() {
        // Uses the items field, so it sees whatever paint or showStatus stored last.
        showTip(items);
    }

    /**         
     * Dựng nội dung tooltip cho ô đang chọn và hiện nó.
     */
    public final void showTip(Hashtable items) {
        int startX, startY;
        // Hidden first, so every path that finds no item leaves the renderer hidden.
        game3.GameData.renderer.setShown(false);
        // Màn hình loại -81 ở lựa chọn 0 chứa UnitData
        if (game.ui2.MenuScreen.getInstance().getPanelType() == -81
                && game.ui2.MenuScreen.selectedListMode == 0) {
            // In this mode a missing item returns without touching colorIndices, unlike the
            // SaveData branch.
            if (items != null
                    && items.containsKey(new Integer(getSelectedItemIndex()))) {
                data.UnitData unitData = (data.UnitData) items.get(new Integer(getSelectedItemIndex()));
                lines.removeAllElements();
                lines.addElement(unitData.name);
                // The tooltip anchor is the cursor cell's bottom-right corner, 22 pixels from its
                // top-left.
                startX = originX + cursorCol * 24;
                startY = originY + cursorRow * 24;
                if (lines != null && lines.size() != 0) {
                    tipLines = new String[lines.size()];
                    for (int i = 0; i < tipLines.length; ++i) {
                        tipLines[i] = lines.elementAt(i).toString();
                    }
                    game3.GameData.renderer.show(tipLines, (short) (startX + 22), (short) (startY + 22));
                    game3.GameData.renderer.setShown(true);
                }
                return;
            }
        } else {
            if (items != null && items.containsKey(new Integer(getSelectedItemIndex()))) {
                data.SaveData saveData = (data.SaveData) items.get(new Integer(getSelectedItemIndex()));
                int attackBonus = 0;
                int hpBonus = 0;
                int defenseBonus = 0;
                // Stat differences are only computed on the listed panel types and when
                // playerStats exists; otherwise the three bonuses stay 0 and colorIndices keep
                // their old values.
                if (game3.GameData.getInstance().playerStats != null
                        && (game.ui2.MenuScreen.getInstance().getPanelType() == 39
                        || game.ui2.MenuScreen.getInstance().getPanelType() == 38
                        || game.ui2.MenuScreen.getInstance().getPanelType() == 37
                        || game.ui2.MenuScreen.getInstance().getPanelType() == 36
                        || game.ui2.MenuScreen.getInstance().getPanelType() == 10
                        || game.ui2.MenuScreen.getInstance().getPanelType() == -127
                        || game.ui2.MenuScreen.getInstance().getPanelType() == -81)) {
                    // May be null when no entry matches, but it is only read in the branch that
                    // checked the key exists.
                    data.SaveData current = (data.SaveData) game3.GameData.getInstance().playerStats.get(new Integer(saveData.eliteForceType));
                    int stat9;
                    int stat11;
                    int stat7;
                    int stat8;
                    int stat10;
                    int stat12;
                    // If the player already has an entry with the same eliteForceType, each value
                    // is this item minus the current one. For example, 12 against 9 shows +3.
                    // Otherwise the item's raw values are used.
                    if (game3.GameData.getInstance().playerStats.containsKey(new Integer(saveData.eliteForceType))) {
                        game.ui2.GameScreen.getInstance().getValue((byte) 25, saveData.flags, saveData.inventory);
                        game.ui2.GameScreen.getInstance().getValue((byte) 25, current.flags, current.inventory);
                        attackBonus = game.ui2.GameScreen.getInstance().getValue((byte) 26, saveData.flags, saveData.inventory)
                                - game.ui2.GameScreen.getInstance().getValue((byte) 26, current.flags, current.inventory);
                        hpBonus = game.ui2.GameScreen.getInstance().getValue((byte) 13, saveData.flags, saveData.inventory)
                                - game.ui2.GameScreen.getInstance().getValue((byte) 13, current.flags, current.inventory);
                        defenseBonus = game.ui2.GameScreen.getInstance().getValue((byte) 19, saveData.flags, saveData.inventory)
                                - game.ui2.GameScreen.getInstance().getValue((byte) 19, current.flags, current.inventory);
                        stat9 = game.ui2.GameScreen.getInstance().getValue((byte) 9, saveData.flags, saveData.inventory)
                                - game.ui2.GameScreen.getInstance().getValue((byte) 9, current.flags, current.inventory);
                        stat11 = game.ui2.GameScreen.getInstance().getValue((byte) 11, saveData.flags, saveData.inventory)
                                - game.ui2.GameScreen.getInstance().getValue((byte) 11, current.flags, current.inventory);
                        stat7 = game.ui2.GameScreen.getInstance().getValue((byte) 7, saveData.flags, saveData.inventory)
                                - game.ui2.GameScreen.getInstance().getValue((byte) 7, current.flags, current.inventory);
                        stat8 = game.ui2.GameScreen.getInstance().getValue((byte) 8, saveData.flags, saveData.inventory)
                                - game.ui2.GameScreen.getInstance().getValue((byte) 8, current.flags, current.inventory);
                        stat10 = game.ui2.GameScreen.getInstance().getValue((byte) 10, saveData.flags, saveData.inventory)
                                - game.ui2.GameScreen.getInstance().getValue((byte) 10, current.flags, current.inventory);
                        stat12 = game.ui2.GameScreen.getInstance().getValue((byte) 12, saveData.flags, saveData.inventory)
                                - game.ui2.GameScreen.getInstance().getValue((byte) 12, current.flags, current.inventory);
                    } else {
                        game.ui2.GameScreen.getInstance().getValue((byte) 25, saveData.flags, saveData.inventory);
                        attackBonus = game.ui2.GameScreen.getInstance().getValue((byte) 26, saveData.flags, saveData.inventory);
                        hpBonus = game.ui2.GameScreen.getInstance().getValue((byte) 13, saveData.flags, saveData.inventory);
                        defenseBonus = game.ui2.GameScreen.getInstance().getValue((byte) 19, saveData.flags, saveData.inventory);
                        stat9 = game.ui2.GameScreen.getInstance().getValue((byte) 9, saveData.flags, saveData.inventory);
                        stat11 = game.ui2.GameScreen.getInstance().getValue((byte) 11, saveData.flags, saveData.inventory);
                        stat7 = game.ui2.GameScreen.getInstance().getValue((byte) 7, saveData.flags, saveData.inventory);
                        stat8 = game.ui2.GameScreen.getInstance().getValue((byte) 8, saveData.flags, saveData.inventory);
                        stat10 = game.ui2.GameScreen.getInstance().getValue((byte) 10, saveData.flags, saveData.inventory);
                        stat12 = game.ui2.GameScreen.getInstance().getValue((byte) 12, saveData.flags, saveData.inventory);
                    }

                    // Positions 0 to 5 receive stats 9, 11, 7, 8, 10 and 12, in that order.
                    game3.GameData.colorIndices[0] = stat9;
                    game3.GameData.colorIndices[1] = stat11;
                    game3.GameData.colorIndices[2] = stat7;
                    game3.GameData.colorIndices[3] = stat8;
                    game3.GameData.colorIndices[4] = stat10;
                    game3.GameData.colorIndices[5] = stat12;
                }

                lines.removeAllElements();
                // The item's name line comes first, because the renderer colours only the first
                // line specially.
                lines.addElement(saveData.stringB);
                // The first line takes the rarity colour only when moveLocal is non-negative.
                // Otherwise colour 0 is used.
                if (saveData.moveLocal >= 0) {
                    game3.GameData.renderer.setTextColor(true, game3.GameConfig.rarityColors[saveData.moveLocal]);
                } else {
                    game3.GameData.renderer.setTextColor(false, 0);
                }

                // pawnCount2 is preferred over pawnCount. The line is added only when one of them is
                // positive.
                if (saveData.pawnCount2 > 0) {
                    lines.addElement(new StringBuffer().append("Gi\u00e1:").append(saveData.pawnCount2).toString());
                } else if (saveData.pawnCount > 0) {
                    lines.addElement(new StringBuffer().append("Gi\u00e1:").append(saveData.pawnCount).toString());
                }

                // Each bonus line is added only when its value is non-zero; positive values get an
                // explicit plus sign, so 3 shows as +3 and -2 stays -2.
                if (attackBonus != 0) {
                    lines.addElement(new StringBuffer().append("C\u00f4ng k\u00edch h\u1ea1n ").append(attackBonus > 0 ? new StringBuffer().append("+").append(attackBonus).toString() : new StringBuffer().append(attackBonus).toString()).toString());
                }

                if (hpBonus != 0) {
                    lines.addElement(new StringBuffer().append("HP ").append(hpBonus > 0 ? new StringBuffer().append("+").append(hpBonus).toString() : new StringBuffer().append(hpBonus).toString()).toString());
                }

                if (defenseBonus != 0) {
                    lines.addElement(new StringBuffer().append("Ph\u00f2ng ng\u1ef1 v\u1eadt l\u00fd ").append(defenseBonus > 0 ? new StringBuffer().append("+").append(defenseBonus).toString() : new StringBuffer().append(defenseBonus).toString()).toString());
                }

                // This final line, with saveData.hp, is always appended.
                lines.addElement(new StringBuffer().append("Y\u00eau c\u1ea7u c\u1ea5p\uff1a").append(saveData.hp).toString());
                startX = originX + cursorCol * 24;
                startY = originY + cursorRow * 24;
                if (lines != null && lines.size() != 0) {
                    tipLines = new String[lines.size()];
                    for (int i = 0; i < tipLines.length; ++i) {
                        tipLines[i] = lines.elementAt(i).toString();
                    }
                    game3.GameData.renderer.show(tipLines, (short) (startX + 22), (short) (startY + 22));
                    game3.GameData.renderer.setShown(true);
                }
                return;
            }
            // No item under the cursor: the stat colours are cleared and the tooltip hidden.
            game3.GameData.colorIndices[0] = 0;
            game3.GameData.colorIndices[1] = 0;
            game3.GameData.colorIndices[2] = 0;
            game3.GameData.colorIndices[3] = 0;
            game3.GameData.colorIndices[4] = 0;
            game3.GameData.colorIndices[5] = 0;
            game3.GameData.renderer.setShown(false);
        }
    }
    /**
     * Builds a one-line status tooltip from the SaveData stored under optionIndex in the option
     * table, replacing the grid's items field with that table.
     */
    public final void showStatus() {
        int originX, originY;
        game3.GameData.renderer.setShown(false);
        items = game3.GameData.getInstance().optionTable;
        // No entry leaves the renderer hidden and returns.
        if (!items.containsKey(
                    new Integer(game3.GameData.getInstance().optionIndex))) {
            return;
        }
        byte[] states = ((data.SaveData) items
            .get(new Integer(
                    game3.GameData.getInstance().optionIndex))).reserved;
        lines.removeAllElements();

        // reserved is indexed by cell index. Only values 0 to 4 have a text. Any other value leaves
        // lines empty, so no tooltip is shown.
        if (states[getSelectedItemIndex()] == 0) {
            lines.addElement(UiConstants.statusTexts[0]);
        } else {
            if (states[getSelectedItemIndex()] == 1) {
                lines.addElement(UiConstants.statusTexts[1]);
            } else {
                if (states[getSelectedItemIndex()] == 2) {
                    lines.addElement(UiConstants.statusTexts[2]);
                } else {
                    if (states[getSelectedItemIndex()] == 3) {
                        lines.addElement(UiConstants.statusTexts[3]);
                    } else {
                        if (states[getSelectedItemIndex()] == 4) {
                            lines.addElement(UiConstants.statusTexts[4]);
                        }
                    }
                }
            }
        }
        // Shifting back 11 pixels puts the anchor at the cell's centre once 22 is added below.
        originX = this.originX + this.cursorCol * 24 - 11;
        originY = this.originY + this.cursorRow * 24 - 11;

        if (lines != null && lines.size() != 0) {
            tipLines = new String[lines.size()];

            for (int i = 0; i < tipLines.length; i++) {
                tipLines[i] = lines.elementAt(i).toString();
            }

            game3.GameData.renderer.show(tipLines, (short) (originX + 22),
                (short) (originY + 22));
            game3.GameData.renderer.setShown(true);
        }
    }
    /**
     * Hit-tests a region that starts half a slotSize above and left of the origin, using 26-pixel
     * rows and 25-pixel columns. Example: slotSize 20, originY 100, hitY 140 gives top 90 and row
     * (140 - 90) / 26 = 1.
     */
    public final void handleTouch() {
        game3.GameCanvas.getInstance().tapped = true;
        int slotSize = game.ui2.MenuScreen.getInstance().slotSize;
        if (game3.GameCanvas.getInstance().consumeTouchIn(originX - (slotSize >> 1), originY - (slotSize >> 1), width - 8, height - 3)) {
            int top = originY - (slotSize >> 1);
            byte row = (byte) ((game3.GameCanvas.getInstance().hitY - top) / 26);
            int left = originX - (slotSize >> 1);
            byte col = (byte) ((game3.GameCanvas.getInstance().hitX - left) / 25);
            if (row < visibleRows && col < (byte) columns
                   && row < totalRows) {
                // setSelected runs refresh here before the cursor is moved to the tapped cell.
                setSelected(true);
                cursorRow = row;
                cursorCol = col;
                return;
            }
        }

        // Arrow zones are 7 by 11 pixels to the right of the grid, one at the top for moveUp and
        // one at the bottom for moveDown.
        if (selected) {
            game3.GameCanvas.getInstance().tapped = true;
            if (game3.GameCanvas.getInstance().consumeTouchIn(
                        originX + (byte) columns * 24 + 2, originY - 2, 7, 11)) {
                moveUp();
                return;
            }

            if (game3.GameCanvas.getInstance().consumeTouchIn(
                        originX + (byte) columns * 24 + 2, originY - 2 + height - 11, 7, 11)) {
                moveDown();
            }
        }
    }

    /** Tính vị trí hàng và cột của item tại index bất kì */
    private int[] getLocation(int index) {
        // Returns {row, column}; index 13 with 6 columns gives {2, 1}.
        return new int[]{index / columns, index % columns};
    }

    public static void cinitclone() {
    }

    public static void clears() {
        // Only reset of cachedFlag in this class.
        cachedFlag = (byte) 0;
    }

}
