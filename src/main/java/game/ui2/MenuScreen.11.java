package game.ui2;

import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import java.util.Hashtable;
import text.TextPager;
import app.ui.BagPanel;
import app.ui.ItemGrid;
import ui.Layout;
import ui.MenuList;
import app.ui.ScrollBar;
import app.ui.TabMenu;

/*
 * Touch input handling for the panels of the menu screen.
 */
public final class MenuScreen implements GameView {
    public boolean paused;
    public boolean visible;
    public static String title;
    public short selectedIndex;
    public byte visibleRows;
    private byte subMode;
    public byte state;
    public byte category;
    public byte panelType;
    private short contentTop;
    private int counter;
    private short scrollOffset;
    private byte entryIndex;
    private byte entryOffset;
    private byte entryCursor;
    private byte[] entryFlags;
    private String[] lines;
    private String inputText = "";
    private String hintText = "";
    private int textWidth;
    private String[] itemNames;
    private String caption;
    private int menuX;
    private int menuY;
    private int menuWidth;
    private byte mode;
    public byte depth;
    public short itemCount;
    private byte effectType;
    private byte frameIndex;
    private byte hintIndex;
    public byte slot;
    private byte lastTab;
    public boolean enabled;
    public byte option;
    private short listTopY;
    private boolean firstShow = true;
    public byte subIndex;
    public boolean listDirty;
    public TabMenu cursor = new TabMenu();
    public ScrollBar itemList;
    private short rowCount;
    public int timer = 0;
    private short tabBarWidth;
    private short tabBarHeight;
    private short tabBarX;
    private byte tabCount;
    public byte phase;
    public BagPanel listView;
    public ItemGrid grid;
    private boolean locked;
    public byte categoryIndex;
    public int groupIndex;
    public byte style;
    private short pageLeftX;
    private short pageRightX;
    private short pageTopY;
    private short entryHeight;
    private short arrowWidth;
    private short cardX;
    private short cardY;
    private short gridX;
    private short gridY;
    private int listY;
    private int inputX;
    private int inputY;
    private ItemGrid inputGrid;

    // Dispatches a pointer tap to the controls of the current panel.
    private void handleTouch() {
        switch (panelType) {
            case -72:
            case -35:
                updateHover();
                break;
            case -48:
                {
                    cursor.handleClick();
                    // Only the visible rows are tappable: at most visibleRows, fewer when the
                    // group is shorter. The area is 2 pixels shorter than the rows, so a tap on
                    // the bottom edge cannot yield a row equal to the row count; with fontSize 16
                    // and 5 rows, the last pixel gives 77 / 16 = 4.
                    short listHeight = (short) ((GameData.groupSizes[groupIndex] > visibleRows ? visibleRows : GameData.groupSizes[groupIndex]) * GameConfig.fontSize);
                    if (GameCanvas.getInstance().consumeTouchIn(12, cursor.totalHeight + 8, TextPager.getMaxTextWidth(), listHeight - 2)) {
                        // The row counts from the top of the visible list, using the same offset
                        // as the touch area above.
                        short row = (short) ((GameCanvas.getInstance().y - cursor.totalHeight - 8) / GameConfig.fontSize);
                        // The first tap on a row only selects it; a second tap on the same row
                        // runs the command. The list cases below follow the same rule.
                        if (selectedIndex == row) {
                            onCommand();
                            break;
                        }
                        selectedIndex = row;
                    }
                    break;
                }
            case -43:
                {
                    // Tabs, video player and animator are tested in that order, and the first hit
                    // ends the case, so one tap reaches one control. Selecting one control clears
                    // the selection of the others, so only one has focus.
                    short[] bounds = cursor.getSavedBounds();
                    if (GameCanvas.getInstance().consumeTouchIn(bounds[0], bounds[1], bounds[2], bounds[3])) {
                        cursor.handleClick();
                        if (cursor.active) {
                            cursor.active = true;
                            GameData.getInstance().animator.setSelected(false);
                            GameData.getInstance().videoPlayer.setSelected(false);
                            updateTabAction();
                            handleAction((byte) -1);
                        }
                        break;
                    }
                    if (GameCanvas.getInstance().consumeTouchIn(GameData.getInstance().videoPlayer.originX, GameData.getInstance().videoPlayer.originY, GameData.getInstance().videoPlayer.width, GameData.getInstance().videoPlayer.height)) {
                        GameData.getInstance().videoPlayer.handlePointer();
                        if (GameData.getInstance().videoPlayer.isSelected()) {
                            GameData.getInstance().videoPlayer.setSelected(true);
                            GameData.getInstance().animator.setSelected(false);
                            cursor.active = false;
                            updateTabAction();
                            handleAction((byte) 10);
                            if (GameData.getInstance().videoPlayer.isHighlighted()) {
                                onCommand();
                            }
                        }
                        break;
                    }
                    if (GameCanvas.getInstance().consumeTouchIn(GameData.getInstance().animator.originX, GameData.getInstance().animator.originY, GameData.getInstance().animator.width, GameData.getInstance().animator.height)) {
                        GameData.getInstance().animator.handlePointer();
                        if (GameData.getInstance().animator.isSelected()) {
                            GameData.getInstance().animator.setSelected(true);
                            GameData.getInstance().videoPlayer.setSelected(false);
                            cursor.active = false;
                            updateTabAction();
                            handleAction(GameConfig.flagByte);
                            if (GameData.getInstance().animator.isHighlighted()) {
                                onCommand();
                            }
                        }
                    }
                    break;
                }
            case -39:
                {
                    // Sub-tabs take precedence over the main tabs. Both bounds are read before
                    // either control handles the click.
                    short[] subBounds = GameData.getInstance().subTabs.getSavedBounds();
                    short[] bounds = cursor.getSavedBounds();
                    if (GameCanvas.getInstance().consumeTouchIn(subBounds[0], subBounds[1], subBounds[2], subBounds[3])) {
                        GameData.getInstance().subTabs.handleClick();
                        if (GameData.getInstance().subTabs.active) {
                            GameData.getInstance().subTabs.active = true;
                            GameData.getInstance().animator.setSelected(false);
                            GameData.getInstance().videoPlayer.setSelected(false);
                            cursor.active = false;
                            handleTab((byte) -1);
                        }
                        break;
                    }
                    if (GameCanvas.getInstance().consumeTouchIn(bounds[0], bounds[1], bounds[2], bounds[3])) {
                        cursor.handleClick();
                        if (cursor.active) {
                            cursor.active = true;
                            GameData.getInstance().animator.setSelected(false);
                            GameData.getInstance().videoPlayer.setSelected(false);
                            GameData.getInstance().subTabs.active = false;
                            handleTab((byte) -1);
                        }
                        break;
                    }
                    if (GameCanvas.getInstance().consumeTouchIn(GameData.getInstance().videoPlayer.originX, GameData.getInstance().videoPlayer.originY, GameData.getInstance().videoPlayer.width, GameData.getInstance().videoPlayer.height)) {
                        GameData.getInstance().videoPlayer.handlePointer();
                        if (GameData.getInstance().videoPlayer.isSelected()) {
                            GameData.getInstance().videoPlayer.setSelected(true);
                            GameData.getInstance().animator.setSelected(false);
                            GameData.getInstance().subTabs.active = false;
                            cursor.active = false;
                            handleTab((byte) 2);
                            if (GameData.getInstance().videoPlayer.isHighlighted()) {
                                onCommand();
                            }
                        }
                        break;
                    }
                    if (GameCanvas.getInstance().consumeTouchIn(GameData.getInstance().animator.originX, GameData.getInstance().animator.originY, GameData.getInstance().animator.width, GameData.getInstance().animator.height)) {
                        GameData.getInstance().animator.handlePointer();
                        if (GameData.getInstance().animator.isSelected()) {
                            GameData.getInstance().animator.setSelected(true);
                            GameData.getInstance().videoPlayer.setSelected(false);
                            GameData.getInstance().subTabs.active = false;
                            cursor.active = false;
                            handleTab((byte) 3);
                            if (GameData.getInstance().animator.isHighlighted()) {
                                onCommand();
                            }
                        }
                    }
                    break;
                }
            case -33:
            case -32:
            case -31:
                {
                    // A tab change is handled once, then the change flag is cleared so later taps
                    // do not repeat it.
                    cursor.handleClick();
                    if (cursor.isChanged()) {
                        onTabChanged();
                        cursor.clearChanged();
                    }
                    // The list starts one font height plus 1 pixel below the tabs.
                    int top = cursor.totalHeight + GameConfig.fontSize + 1;
                    short listHeight = (short) ((itemCount > visibleRows ? (short) visibleRows : itemCount) * GameConfig.fontSize);
                    if (GameCanvas.getInstance().consumeTouchIn(12, top, TextPager.getMaxTextWidth(), listHeight - 2)) {
                        short row = (short) ((GameCanvas.getInstance().y - top) / GameConfig.fontSize);
                        if (selectedIndex == row) {
                            onCommand();
                            break;
                        }
                        selectedIndex = row;
                    }
                    break;
                }
            case -26:
            case -25:
                // The list is reached through getInstance() and only if it exists.
                if (getInstance().itemList != null) {
                    getInstance().itemList.handlePointer();
                }
                break;
            case -6:
                {
                    // The selection is read before the pointer is handled; if the tap leaves it
                    // unchanged, the command runs.
                    byte previous = listView.getSelectedIndex();
                    listView.handlePointer();
                    if (previous == listView.getSelectedIndex()) {
                        onCommand();
                    }
                    break;
                }
            // The grid updates its scroll before its focus.
            case 11:
                grid.updateScroll();
                grid.updateFocus();
                break;
            case 31:
                cursor.handleClick();
                // Leaving any depth other than 3 removes the last element of bulletList, so that
                // list must not be empty at that point. Depth 3 leaves the list untouched.
                if (depth != cursor.getSelected()) {
                    if (depth != 3) {
                        GameData.getInstance().bulletList.removeElementAt(GameData.getInstance().bulletList.size() - 1);
                    }
                    depth = cursor.getSelected();
                    onButtonPressed(cursor.getSelected());
                }
                GameData.getInstance().animator.handlePointer();
                // A tap on the tab strip, Layout.tabWidth by 32 pixels at (4, 38), returns focus
                // to the tabs.
                if (GameCanvas.getInstance().consumeTouchIn(4, 38, Layout.tabWidth, 32)) {
                    cursor.active = true;
                    GameData.getInstance().animator.setSelected(false);
                    mode = 0;
                }
                // At depth 3 focus stays on the tabs, the menu area is not tested and no item is
                // shown.
                if (depth == 3) {
                    cursor.active = true;
                    GameData.getInstance().animator.setSelected(false);
                    mode = 0;
                    break;
                }
                // A tap in the 48-pixel-high menu area moves focus from the tabs to the animator.
                if (GameCanvas.getInstance().consumeTouchIn(menuX, menuY, menuWidth, 48)) {
                    cursor.active = false;
                    GameData.getInstance().animator.setSelected(true);
                    mode = 1;
                }
                showItem(GameData.getInstance().eventTable, GameData.getInstance().animator.getSelectedItemIndex());
                break;
            // This panel is handled in both switches: here the tab row sets phase, and the second
            // switch handles its list rows. Neither reacts while paused.
            case 61:
                if (!paused) {
                    cursor.active = true;
                    cursor.handleClick();
                    if (phase != cursor.getSelected()) {
                        phase = cursor.getSelected();
                        refreshTab();
                    }
                }
                break;
            case 63:
                {
                    cursor.handleClick();
                    if (cursor.isChanged()) {
                        openTasks();
                        cursor.clearChanged();
                    }
                    // Same as above, but with a 4-pixel gap below the tabs.
                    int top = cursor.totalHeight + GameConfig.fontSize + 4;
                    short listHeight = (short) ((itemCount > visibleRows ? (short) visibleRows : itemCount) * GameConfig.fontSize);
                    if (GameCanvas.getInstance().consumeTouchIn(12, top, TextPager.getMaxTextWidth(), listHeight - 2)) {
                        short row = (short) ((GameCanvas.getInstance().y - top) / GameConfig.fontSize);
                        if (selectedIndex == row) {
                            onCommand();
                            break;
                        }
                        selectedIndex = row;
                    }
                    break;
                }
            case 64:
                {
                    cursor.handleClick();
                    // No font-height gap here: the list starts 5 pixels below the tabs.
                    int top = cursor.totalHeight + 5;
                    short listHeight = (short) ((itemCount > visibleRows ? (short) visibleRows : itemCount) * GameConfig.fontSize);
                    if (GameCanvas.getInstance().consumeTouchIn(12, top, TextPager.getMaxTextWidth(), listHeight - 2)) {
                        short row = (short) ((GameCanvas.getInstance().y - top) / GameConfig.fontSize);
                        if (selectedIndex == row) {
                            onCommand();
                            break;
                        }
                        selectedIndex = row;
                    }
                    break;
                }
            default:
                break;
        }
        // Tab-bar and list taps below are ignored while state is 2 or a dialog is open, but the
        // scroll bar further down is still checked.
        if (state != 2 && DialogView.getInstance() == null) {
            if (tabCount != 0 && GameCanvas.getInstance().consumeTouchIn(tabBarX, GameConfig.fontSize + 2 + 3, tabBarWidth, tabBarHeight)) {
                // Each tab gets tabBarWidth / tabCount pixels, rounded down. With tabBarX 10,
                // width 120 and three tabs, a tap at x 95 gives (95 - 10) / 40 = 2. The tabCount
                // check above keeps the divisor non-zero.
                phase = (byte) ((GameCanvas.getInstance().x - tabBarX) / (tabBarWidth / tabCount));
                switch (panelType) {
                    // On this panel a tab change also resets and reapplies the item filter.
                    case -113:
                        resetFilter();
                        filterItems();
                        break;
                    default:
                        break;
                }
            } else {
                switch (panelType) {
                    case -127:
                        if (GameData.getInstance().actorList != null) {
                            handleInput();
                        }
                        break;
                    case -113:
                    case -49:
                    case -46:
                    case -44:
                    case -38:
                    case -37:
                        {
                            int top;
                            if (tabCount != 0) {
                                // With tabs the list starts one font height lower: for fontSize 12
                                // that is 40 instead of 28.
                                top = (GameConfig.fontSize << 1) + 16;
                            } else {
                                top = GameConfig.fontSize + 16;
                            }
                            short listHeight = (short) ((itemCount > visibleRows ? (short) visibleRows : itemCount) * GameConfig.fontSize);
                            if (GameCanvas.getInstance().consumeTouchIn(12, top, TextPager.getMaxTextWidth(), listHeight - 2)) {
                                short row = (short) ((GameCanvas.getInstance().y - top) / GameConfig.fontSize);
                                if (selectedIndex == row) {
                                    onCommand();
                                    break;
                                }
                                selectedIndex = row;
                            }
                            break;
                        }
                    case -91:
                        {
                            // For fontSize 16 the list starts at 16 / 2 + 38 = 46.
                            int top = GameConfig.fontSize / 2 + 38;
                            short listHeight = (short) ((itemCount > visibleRows ? (short) visibleRows : itemCount) * GameConfig.fontSize);
                            if (GameCanvas.getInstance().consumeTouchIn(12, top, TextPager.getMaxTextWidth(), listHeight - 2)) {
                                short row = (short) ((GameCanvas.getInstance().y - top) / GameConfig.fontSize);
                                if (selectedIndex == row) {
                                    onCommand();
                                    break;
                                }
                                selectedIndex = row;
                            }
                            break;
                        }
                    case -82:
                        {
                            short listHeight = (short) ((itemCount > visibleRows ? (short) visibleRows : itemCount) * GameConfig.fontSize);
                            if (GameCanvas.getInstance().consumeTouchIn(12, 43, TextPager.getMaxTextWidth(), listHeight - 2)) {
                                // 38 + 5 matches the touch area's top of 43.
                                short row = (short) ((GameCanvas.getInstance().y - 38 - 5) / GameConfig.fontSize);
                                if (selectedIndex == row) {
                                    onCommand();
                                    break;
                                }
                                selectedIndex = row;
                            }
                            break;
                        }
                    case -81:
                        {
                            cursor.handleClick();
                            // A tab change submits the current input and deselects the input grid;
                            // otherwise the tabs lose focus and the grid takes the tap.
                            if (cursor.isChanged()) {
                                submitInput();
                                inputGrid.setSelected(false);
                                cursor.clearChanged();
                            } else {
                                cursor.active = false;
                                inputGrid.handlePointer();
                            }
                            int touchX = GameCanvas.getInstance().x;
                            // The confirm button is 26 by 27 pixels at inputX + 165; a tap there
                            // confirms and skips key selection.
                            if (GameCanvas.getInstance().consumeTouchIn(inputX - 11 + 176, this.inputY, 26, 27)) {
                                CharPicker.getInstance().confirm();
                                break;
                            }
                            GameCanvas canvas = GameCanvas.getInstance();
                            int keysLeft = inputX - 10;
                            int keysTop = this.inputY;
                            byte charCount = CharPicker.getInstance().charCount;
                            CharPicker.getInstance();
                            // Keys start 10 pixels left of inputX and are 22 pixels apart; the
                            // area grows by 8 pixels per available character plus 22.
                            if (canvas.consumeTouchIn(keysLeft, keysTop, 8 * charCount + 22, GameConfig.keyHeight)) {
                                // Taps right of the confirm button are shifted back by its width.
                                if (GameCanvas.getInstance().x > inputX - 11 + 176 + 26) {
                                    touchX -= 26;
                                }
                                // touchX was read before any area was consumed. With inputX 20, a
                                // tap at x 217 lies past the confirm button (20 + 165 + 26 = 211),
                                // becomes 191, and selects key (191 - 20 + 11) / 22 = 8.
                                handleSelect((touchX - inputX + 11) / 22);
                            }
                            break;
                        }
                    case -80:
                    case -10:
                    case 1:
                        // This list is sized by the number of names, not capped at visibleRows,
                        // and starts at listTopY.
                        if (itemNames != null && GameCanvas.getInstance().consumeTouchIn(12, listTopY, TextPager.getMaxTextWidth(), itemNames.length * GameConfig.fontSize - 2)) {
                            short row = (short) ((GameCanvas.getInstance().y - listTopY) / GameConfig.fontSize);
                            if (selectedIndex == row) {
                                onCommand();
                                break;
                            }
                            selectedIndex = row;
                            // The text for the newly selected row is re-measured, so a selection
                            // change also refreshes the wrapped lines.
                            measureText(itemNames[getCursorIndex()], (short) (GameConfig.maxLines - 38));
                        }
                        break;
                    case -51:
                    case 34:
                        {
                            // The list starts a font height plus 5 pixels below y 38.
                            int top = 38 + GameConfig.fontSize + 5;
                            short listHeight = (short) ((itemCount > visibleRows ? (short) visibleRows : itemCount) * GameConfig.fontSize);
                            if (GameCanvas.getInstance().consumeTouchIn(12, top, TextPager.getMaxTextWidth(), listHeight - 2)) {
                                short row = (short) ((GameCanvas.getInstance().y - top) / GameConfig.fontSize);
                                if (selectedIndex == row) {
                                    onCommand();
                                    break;
                                }
                                selectedIndex = row;
                            }
                            break;
                        }
                    case -50:
                        itemList.handlePointer();
                        break;
                    case -47:
                        {
                            short listHeight = (short) ((itemCount > visibleRows ? (short) visibleRows : itemCount) * GameConfig.fontSize + GameConfig.fontSize);
                            if (GameCanvas.getInstance().consumeTouchIn(12, 70 + GameConfig.fontSize, TextPager.getMaxTextWidth(), listHeight - 2)) {
                                // 38 + 32 + fontSize matches the touch area's top of 70 +
                                // fontSize.
                                short row = (short) ((GameCanvas.getInstance().y - 38 - 32 - GameConfig.fontSize) / GameConfig.fontSize);
                                if (selectedIndex == row) {
                                    onCommand();
                                    break;
                                }
                                selectedIndex = row;
                                getCursorIndex();
                                selectCurrent();
                            }
                            break;
                        }
                    case -40:
                        {
                            cursor.handleClick();
                            cursor.getSelected();
                            break;
                        }
                    case -36:
                        {
                            // The list starts a font height plus 4 pixels below y 38; selecting a
                            // row also shows its subtitle.
                            int top = 38 + GameConfig.fontSize + 4;
                            short listHeight = (short) ((itemCount > visibleRows ? (short) visibleRows : itemCount) * GameConfig.fontSize);
                            if (GameCanvas.getInstance().consumeTouchIn(12, top, TextPager.getMaxTextWidth(), listHeight - 2)) {
                                short row = (short) ((GameCanvas.getInstance().y - top) / GameConfig.fontSize);
                                if (selectedIndex == row) {
                                    onCommand();
                                    break;
                                }
                                selectedIndex = row;
                                showSubtitle(getCursorIndex());
                            }
                            break;
                        }
                    case -16:
                    case -15:
                        {
                            // The list starts below a quarter-screen area: for a 320-pixel screen,
                            // 38 + 80 + 10 = 128.
                            short top = (short) (38 + (GameConfig.screenHeight >> 2) + 2 + 8);
                            byte rowHeight = GameConfig.fontSize;
                            // In phase 2 the rows are 25 pixels tall instead of one font height,
                            // and the row index uses the same height.
                            if (phase == 2) {
                                rowHeight = 25;
                            }
                            short rows = itemCount > visibleRows ? (short) visibleRows : itemCount;
                            if (GameCanvas.getInstance().consumeTouchIn(12, top, TextPager.getMaxTextWidth(), (short) (rows * rowHeight) - 2)) {
                                short row = (short) ((GameCanvas.getInstance().y - top) / rowHeight);
                                if (selectedIndex == row) {
                                    onCommand();
                                    break;
                                }
                                selectedIndex = row;
                            }
                            break;
                        }
                    case -11:
                        {
                            // The tab is read before the click so a tab change can be detected
                            // after it.
                            byte previous = cursor.getSelected();
                            cursor.handleClick();
                            GameData.getInstance().animator.handlePointer();
                            // The tabs keep focus only while the animator is not selected.
                            cursor.active = !GameData.getInstance().animator.isSelected();
                            byte current = cursor.getSelected();
                            // A positive key code for the tab sets the animator's item count;
                            // otherwise the count from earlier is kept.
                            if (GameData.keyCodes[current] > 0) {
                                byte count = GameData.keyCodes[current];
                                GameData.getInstance().animator.setItemCount(count);
                            }
                            // Properties are reapplied only when the tab actually changed.
                            if (previous != current) {
                                applyProps((int) current);
                            }
                            // The check and the display both use the item table of the tab
                            // selected after the click.
                            handleItemCheck((Hashtable) GameData.getInstance().itemTable.get(new Integer(cursor.getSelected())), GameData.getInstance().animator.getSelectedItemIndex());
                            getInstance().showItem((Hashtable) GameData.getInstance().itemTable.get(new Integer(cursor.getSelected())), GameData.getInstance().animator.getSelectedItemIndex());
                            break;
                        }
                    case -7:
                        cursor.handleClick();
                        // phase follows the tab on every tap. Phase 3 shows a plain list at listY;
                        // every other phase passes the tap to itemList.
                        phase = cursor.getSelected();
                        if (cursor.isChanged()) {
                            advancePhase();
                            cursor.clearChanged();
                        }
                        if (phase == 3) {
                            short listHeight = (short) ((itemCount > visibleRows ? (short) visibleRows : itemCount) * GameConfig.fontSize);
                            if (GameCanvas.getInstance().consumeTouchIn(12, listY, TextPager.getMaxTextWidth(), listHeight - 2)) {
                                short row = (short) ((GameCanvas.getInstance().y - listY) / GameConfig.fontSize);
                                if (selectedIndex == row) {
                                    onCommand();
                                    break;
                                }
                                selectedIndex = row;
                            }
                            break;
                        }
                        itemList.handlePointer();
                        break;
                    case -5:
                        // The 48-by-55 card selects slot 8; a second tap on it runs the command.
                        if (GameCanvas.getInstance().consumeTouchIn(cardX, cardY, 48, 55)) {
                            if (slot == 8) {
                                onCommand();
                                break;
                            }
                            slot = 8;
                            if (panelType == -6) {
                                buildInfoText(4);
                                break;
                            }
                            buildInfoText(0);
                            break;
                        }
                        if (GameCanvas.getInstance().consumeTouchIn(gridX, gridY + 3, 90, 45)) {
                            // Grid cells are 22 pixels wide and 23 tall, four per line. A tap 50
                            // pixels right of gridX and 30 below gridY + 3 gives column 2, line 1
                            // and slot 6.
                            byte column = (byte) ((GameCanvas.getInstance().x - gridX) / 22);
                            byte line = (byte) ((GameCanvas.getInstance().y - gridY - 3) / 23);
                            if (slot == (line << 2) + column) {
                                onCommand();
                                break;
                            }
                            slot = (byte) ((line << 2) + column);
                            if (panelType == -6) {
                                showItem(GameData.getInstance().eventTable, slot);
                                break;
                            }
                            showItem(GameData.getInstance().playerStats, slot);
                        }
                        break;
                    case 10:
                    case 21:
                    case 22:
                    case 33:
                    case 36:
                    case 37:
                    case 38:
                    case 39:
                        updateCursor();
                        break;
                    case 35:
                        {
                            cursor.handleClick();
                            // The row count comes from the current category's size, capped at
                            // visibleRows.
                            short listHeight = (short) ((GameData.categorySizes[categoryIndex] > visibleRows ? visibleRows : GameData.categorySizes[categoryIndex]) * GameConfig.fontSize);
                            if (GameCanvas.getInstance().consumeTouchIn(12, cursor.totalHeight + 8, TextPager.getMaxTextWidth(), listHeight - 2)) {
                                short row = (short) ((GameCanvas.getInstance().y - cursor.totalHeight - 8) / GameConfig.fontSize);
                                if (selectedIndex == row) {
                                    onCommand();
                                    break;
                                }
                                selectedIndex = row;
                            }
                            break;
                        }
                    case 42:
                        {
                            cursor.handleClick();
                            // A tab change stores the tier, sets phase, runs the command, then
                            // resets the scroll and list, marks it dirty and recounts the entries.
                            if (cursor.isChanged()) {
                                GameData.getInstance().tierByte = cursor.getSelected();
                                phase = cursor.getSelected();
                                onCommand();
                                scrollOffset = 0;
                                resetList();
                                listDirty = true;
                                updateListCount();
                                cursor.clearChanged();
                            }
                            short listHeight = (short) ((itemCount > visibleRows ? (short) visibleRows : itemCount) * GameConfig.fontSize);
                            if (GameCanvas.getInstance().consumeTouchIn(12, cursor.totalHeight + 8, TextPager.getMaxTextWidth(), listHeight - 2)) {
                                short row = (short) ((GameCanvas.getInstance().y - cursor.totalHeight - 8) / GameConfig.fontSize);
                                if (selectedIndex == row) {
                                    onCommand();
                                    break;
                                }
                                selectedIndex = row;
                                // Picking a new row also resets the scroll offset.
                                scrollOffset = 0;
                            }
                            break;
                        }
                    case 60:
                        {
                            // Entries start 36 pixels from the top, each entryHeight + fontSize +
                            // 5 tall. Both bounds are strict, so a tap exactly on a boundary
                            // matches no entry.
                            short rowStep = (short) (entryHeight + GameConfig.fontSize + 5);
                            for (int row = 0; row < MenuList.entries.length; row++) {
                                if (GameCanvas.getInstance().y - 36 > rowStep * row && GameCanvas.getInstance().y - 36 < rowStep * (row + 1)) {
                                    // entryIndex is the absolute entry, offset by entryOffset;
                                    // entryCursor is its on-screen position, capped at 5. Tapping
                                    // the current entry again opens it.
                                    if (entryIndex != (byte) (row + entryOffset)) {
                                        entryIndex = (byte) row;
                                        if (entryOffset > 0) {
                                            entryIndex += entryOffset;
                                        }
                                        entryCursor = (byte) row;
                                        if (entryCursor > 5) {
                                            entryCursor = 5;
                                        }
                                    } else if (entryIndex == (byte) (row + entryOffset)) {
                                        openSelected();
                                    }
                                }
                            }
                            // Page arrows span the screen height minus 80; the left one pages
                            // forward, the right one opens the selection.
                            if (GameCanvas.getInstance().consumeTouchIn(pageLeftX + (arrowWidth << 1), pageTopY, arrowWidth, GameConfig.screenHeight - 30 - 50)) {
                                pageForward();
                            }
                            if (GameCanvas.getInstance().consumeTouchIn(pageRightX - arrowWidth, pageTopY, arrowWidth << 2, GameConfig.screenHeight - 30 - 50)) {
                                openSelected();
                            }
                            break;
                        }
                    case 61:
                        if (!paused) {
                            // The list starts 25 pixels below the top of the tab bounds.
                            int top = cursor.getBounds()[1] + 25;
                            byte rowHeight = GameConfig.fontSize;
                            if (phase == 2) {
                                rowHeight = 25;
                            }
                            short rows = itemCount > visibleRows ? (short) visibleRows : itemCount;
                            if (GameCanvas.getInstance().consumeTouchIn(12, top, TextPager.getMaxTextWidth(), (short) (rows * rowHeight) - 2)) {
                                short row = (short) ((GameCanvas.getInstance().y - top) / rowHeight);
                                if (selectedIndex == row) {
                                    onCommand();
                                    break;
                                }
                                selectedIndex = row;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // Scroll bar: the upper half scrolls up, the lower half scrolls down.
        if (GameCanvas.getInstance().scrollVisible) {
            // The tap is flagged as handled whenever a scroll bar is shown, even if it lands
            // outside both halves.
            GameCanvas.getInstance().tapped = true;
            byte barWidth = ScrollBar.barWidth;
            byte arrowHeight = ScrollBar.arrowHeight;
            short barX = GameCanvas.getInstance().scrollX;
            short barTop = GameCanvas.getInstance().scrollTop;
            int trackHeight = GameCanvas.getInstance().scrollBottom - GameCanvas.getInstance().scrollTop;
            int touchWidth = barWidth * 3;
            if (GameCanvas.getInstance().isTouchInArea(barX - barWidth, barTop - arrowHeight, touchWidth, (trackHeight >> 1) + arrowHeight)) {
                handleKeyPress();
                return;
            }
            if (GameCanvas.getInstance().isTouchInArea(barX - barWidth, barTop + (trackHeight >> 1) - arrowHeight, touchWidth, (trackHeight >> 1) + arrowHeight)) {
                handleTagMove();
                return;
            }
            if (GameCanvas.getInstance().consumeTouchIn(barX - barWidth, barTop - arrowHeight, touchWidth, (trackHeight >> 1) + arrowHeight)) {
                handleKeyPress();
                return;
            }
            if (GameCanvas.getInstance().consumeTouchIn(barX - barWidth, barTop + (trackHeight >> 1) - arrowHeight, touchWidth, (trackHeight >> 1) + arrowHeight)) {
                handleTagMove();
            }
        }
    }

    /**
     * Passes a tap to the list, the tabs and the animator, then sets which area is highlighted: 1
     * for an animator change, 2 for a tab change, 0 for a press on the list.
     */
    private void updateCursor() {
        // The tab index is read before the click so a tab change can be detected.
        byte previous = cursor.index;
        // While locked, neither the list nor the tabs react to the tap; the animator still does.
        if (!locked) {
            listView.handlePointer();
            cursor.handleClick();
        }
        GameData.getInstance().animator.handlePointer();
        if (GameData.getInstance().animator.changed) {
            getInstance().setHighlight(1);
        }
        // A tab change counts only while the tabs have focus and are not locked; the new tab is
        // stored in lastTab before the change is applied.
        if (cursor.active && !locked && previous != cursor.index) {
            getInstance().setHighlight(2);
            lastTab = cursor.index;
            applyTabChange();
        }
        // A press on the list clears lastTab, hands the pointer to the list again and keeps it
        // marked as pressed.
        if (listView.isPressed()) {
            lastTab = 0;
            getInstance().setHighlight(0);
            listView.handlePointer();
            listView.setPressed(true);
        }
    }
}
