/*
 * Turns one pointer event on a menu screen into selection, focus, filter or confirm calls, chosen
 * by the screen id in `screenId`. `handlePointer` runs three stages in order. A first switch
 * covers screens with their own tab bars and toggles. A second switch runs only while
 * `displayMode` is not 2 and no `PopupDialog` is active, and a hit on the tab strip takes
 * precedence over it. A last block checks the scroll bar zones. Most list screens share one rule:
 * the first tap on a row stores it in `selectedRow`, and a second tap on the same row calls
 * `confirmSelection`. `handleOptionPointer` serves the option screens and moves focus between the
 * option list, the tab bar and the primary toggle.
 */
package app.menu;

import app.game.GameConfig;
import app.game.GameState;
import app.game.PointerInput;
import app.grid.TextRenderer;
import app.ui.Catalog;
import app.ui.OptionList;
import app.ui.PanelLayout;
import app.ui.ScrollBar;
import app.ui.TabBar;
import app.ui.ToggleButton;
import java.util.Hashtable;

/**
 * Holds the pointer state of one menu screen: which screen and mode are shown, what is selected,
 * and the geometry of tab strips, lists, slot grids, catalog rows and the quick bar that the hit
 * tests in `handlePointer` compare against.
 */
public final class MenuScreen implements MenuView {
    /**
     * While true, screen 61 ignores taps in both its tab-bar branch and its list branch.
     */
    public boolean inputLocked;
    public boolean active;
    /**
     * Static, so one value is shared by every instance of the screen.
     */
    public static String statusText;
    /**
     * Row counted from the top of the drawn list, computed as (pointer y minus list top) divided
     * by the row height; comparing it with a new tap's row is what turns a second tap into a
     * confirm.
     */
    public short selectedRow;
    /**
     * Caps how many rows count toward a list's hit area: the height used is min(item count,
     * `visibleRows`) times the row height.
     */
    public byte visibleRows;
    private byte previousMode;
    /**
     * When this equals 2, the tab-strip check and the whole second dispatch switch are skipped;
     * the scroll bar block still runs.
     */
    public byte displayMode;
    public byte subMode;
    /**
     * Selects the branch taken in both dispatch switches; the same id can match a case in each, as
     * 61 does.
     */
    public byte screenId;
    private short itemOffset;
    private int counter;
    private short listScroll;
    private byte catalogSelection;
    private byte catalogOffset;
    private byte catalogCursor;
    private byte[] slotFlags;
    private String[] labels;
    private String inputText = "";
    private String promptText = "";
    private int textOffset;
    private String[] listEntries;
    private String titleLabel;
    /**
     * Origin and width of the detail area on screen 31; its hit height is fixed at 48.
     */
    private int detailX;
    private int detailY;
    private int detailWidth;
    /**
     * Set to 0 when screen 31 gives focus to the tab bar and to 1 when it gives focus to the
     * detail area.
     */
    private byte detailFocus;
    public byte currentTab;
    /**
     * Number of entries in the current list; together with `visibleRows` it sets the tappable list
     * height.
     */
    public short itemCount;
    private byte pageIndex;
    private byte pageCount;
    private byte columnIndex;
    /**
     * Slot chosen on screen -5: 8 after a tap on the "all" button, otherwise gridRow * 4 + column
     * from the slot grid.
     */
    public byte selectedSlot;
    private byte lastTab;
    public boolean editing;
    public byte listMode;
    private short listTop;
    private boolean firstOpen = true;
    public byte detailMode;
    public boolean tabSwitched;
    public TabBar tabBar = new TabBar();
    public ScrollBar scrollBar;
    private short contentHeight;
    public int frameCounter = 0;
    /**
     * Width, height and left edge of the tab strip; the width is split evenly by `tabCount` to
     * find the tapped tab.
     */
    private short tabsWidth;
    private short tabsHeight;
    private short tabsX;
    /**
     * A zero count turns the tab-strip check off, which also keeps the division by the tab width
     * from running with zero tabs.
     */
    private byte tabCount;
    /**
     * Tab index set by tab-strip taps, by screen 61's tab bar and by screen -7.
     */
    public byte selectedTab;
    public OptionList optionList;
    public ToggleButton detailView;
    /**
     * While true, `handleOptionPointer` passes no events to the option list or the tab bar, so
     * only the primary toggle reacts.
     */
    private boolean tabBarDisabled;
    public byte categoryIndex;
    public int groupIndex;
    public byte pendingAction;
    /**
     * Catalog geometry for screen 60: the row gap sets the row pitch, and the left, right and top
     * edges with the button width place the back and confirm areas.
     */
    private short catalogLeft;
    private short catalogRight;
    private short catalogTop;
    private short catalogRowGap;
    private short catalogButtonWidth;
    /**
     * Top-left corner of the 48 by 55 "all" button on screen -5.
     */
    private short allButtonX;
    private short allButtonY;
    /**
     * Top-left corner of the slot grid on screen -5; cells are 22 wide and 23 tall, and the grid
     * starts 3 pixels below this y.
     */
    private short slotGridX;
    private short slotGridY;
    /**
     * Top of the tappable list shown on screen -7 when tab 3 is selected.
     */
    private int detailListTop;
    /**
     * Origin of the quick bar on screen -81; the slot area and the close button are placed
     * relative to it.
     */
    private int toolbarX;
    private int toolbarY;
    private ToggleButton toolbarButton;

    /**
     * Each `break` below only leaves the dispatch switches. The scroll bar block at the end
     * therefore runs after every case, and only that block returns early.
     */
    private void handlePointer() {
        // First dispatch: screens with their own tab bars, toggles or option lists. It runs before
        // any `displayMode` or popup check.
        switch (screenId) {
            case -72:
            case -35:
                handleFormTouch();
                break;
            case -48:
                {
                    tabBar.handlePointer();
                    // Tappable rows are capped by `visibleRows`; with 8 entries in the group,
                    // `visibleRows` 5 and `lineHeight` 20, `listHeight` is 100.
                    short listHeight = (short) ((GameState.groupCounts[groupIndex] > visibleRows ? visibleRows : GameState.groupCounts[groupIndex]) * GameConfig.lineHeight);
                    // The list starts 8 pixels below the tab bar. The hit height is 2 less than
                    // the list height, so a tap on the last pixels of the bottom row does not
                    // count.
                    if (PointerInput.getInstance().hitTest(12, tabBar.bottom + 8, TextRenderer.getContentWidth(), listHeight - 2)) {
                        // Example: `tabBar.bottom` 40 gives a top of 48, so a tap at y 95 maps to
                        // row (95 - 48) / 20 = 2.
                        short row = (short) ((PointerInput.getInstance().y - tabBar.bottom - 8) / GameConfig.lineHeight);
                        // tapping the selected row again confirms it
                        if (selectedRow == row) {
                            confirmSelection();
                            break;
                        }
                        // A first tap on a different row only moves the selection.
                        selectedRow = row;
                    }
                    break;
                }
            case -43:
                {
                    // The bounds array is read as x, y, width and height, in the order `hitTest`
                    // takes them.
                    short[] bounds = tabBar.getBounds();
                    if (PointerInput.getInstance().hitTest(bounds[0], bounds[1], bounds[2], bounds[3])) {
                        tabBar.handlePointer();
                        // Three areas are tried in order: tab bar, secondary toggle, primary
                        // toggle; the first area hit handles the event. Focusing the tab bar
                        // clears both toggles and applies filter -1.
                        if (tabBar.focused) {
                            tabBar.focused = true;
                            GameState.getInstance().primaryToggle.setSelected(false);
                            GameState.getInstance().secondaryToggle.setSelected(false);
                            resetList();
                            applyFilter((byte) -1);
                        }
                        break;
                    }
                    // The secondary toggle clears the primary toggle and tab-bar focus, resets the
                    // list and applies filter 10. It confirms right away if the toggle reports a
                    // confirm.
                    if (PointerInput.getInstance().hitTest(GameState.getInstance().secondaryToggle.x, GameState.getInstance().secondaryToggle.y, GameState.getInstance().secondaryToggle.width, GameState.getInstance().secondaryToggle.height)) {
                        GameState.getInstance().secondaryToggle.handlePointer();
                        if (GameState.getInstance().secondaryToggle.isTapped()) {
                            GameState.getInstance().secondaryToggle.setSelected(true);
                            GameState.getInstance().primaryToggle.setSelected(false);
                            tabBar.focused = false;
                            resetList();
                            applyFilter((byte) 10);
                            if (GameState.getInstance().secondaryToggle.isConfirmed()) {
                                confirmSelection();
                            }
                        }
                        break;
                    }
                    // The primary toggle mirrors the secondary branch but applies
                    // `GameConfig.defaultFilter`.
                    if (PointerInput.getInstance().hitTest(GameState.getInstance().primaryToggle.x, GameState.getInstance().primaryToggle.y, GameState.getInstance().primaryToggle.width, GameState.getInstance().primaryToggle.height)) {
                        GameState.getInstance().primaryToggle.handlePointer();
                        if (GameState.getInstance().primaryToggle.isTapped()) {
                            GameState.getInstance().primaryToggle.setSelected(true);
                            GameState.getInstance().secondaryToggle.setSelected(false);
                            tabBar.focused = false;
                            resetList();
                            applyFilter(GameConfig.defaultFilter);
                            if (GameState.getInstance().primaryToggle.isConfirmed()) {
                                confirmSelection();
                            }
                        }
                    }
                    break;
                }
            case -39:
                {
                    // Four areas are tried in order: sub tabs, tab bar, secondary toggle, primary
                    // toggle. Unlike screen -43, these branches call `applyGroupFilter` and do not
                    // reset the list first.
                    short[] subBounds = GameState.getInstance().subTabs.getBounds();
                    short[] bounds = tabBar.getBounds();
                    if (PointerInput.getInstance().hitTest(subBounds[0], subBounds[1], subBounds[2], subBounds[3])) {
                        GameState.getInstance().subTabs.handlePointer();
                        if (GameState.getInstance().subTabs.focused) {
                            GameState.getInstance().subTabs.focused = true;
                            GameState.getInstance().primaryToggle.setSelected(false);
                            GameState.getInstance().secondaryToggle.setSelected(false);
                            tabBar.focused = false;
                            // Focusing the sub tabs takes focus from the tab bar and clears both
                            // toggles before applying group filter -1.
                            applyGroupFilter((byte) -1);
                        }
                        break;
                    }
                    if (PointerInput.getInstance().hitTest(bounds[0], bounds[1], bounds[2], bounds[3])) {
                        tabBar.handlePointer();
                        if (tabBar.focused) {
                            tabBar.focused = true;
                            GameState.getInstance().primaryToggle.setSelected(false);
                            GameState.getInstance().secondaryToggle.setSelected(false);
                            GameState.getInstance().subTabs.focused = false;
                            applyGroupFilter((byte) -1);
                        }
                        break;
                    }
                    if (PointerInput.getInstance().hitTest(GameState.getInstance().secondaryToggle.x, GameState.getInstance().secondaryToggle.y, GameState.getInstance().secondaryToggle.width, GameState.getInstance().secondaryToggle.height)) {
                        GameState.getInstance().secondaryToggle.handlePointer();
                        if (GameState.getInstance().secondaryToggle.isTapped()) {
                            GameState.getInstance().secondaryToggle.setSelected(true);
                            GameState.getInstance().primaryToggle.setSelected(false);
                            GameState.getInstance().subTabs.focused = false;
                            tabBar.focused = false;
                            // The secondary toggle applies group 2 and the primary toggle group 3;
                            // each clears the other toggle, the sub tabs and tab-bar focus.
                            applyGroupFilter((byte) 2);
                            if (GameState.getInstance().secondaryToggle.isConfirmed()) {
                                confirmSelection();
                            }
                        }
                        break;
                    }
                    if (PointerInput.getInstance().hitTest(GameState.getInstance().primaryToggle.x, GameState.getInstance().primaryToggle.y, GameState.getInstance().primaryToggle.width, GameState.getInstance().primaryToggle.height)) {
                        GameState.getInstance().primaryToggle.handlePointer();
                        if (GameState.getInstance().primaryToggle.isTapped()) {
                            GameState.getInstance().primaryToggle.setSelected(true);
                            GameState.getInstance().secondaryToggle.setSelected(false);
                            GameState.getInstance().subTabs.focused = false;
                            tabBar.focused = false;
                            applyGroupFilter((byte) 3);
                            if (GameState.getInstance().primaryToggle.isConfirmed()) {
                                confirmSelection();
                            }
                        }
                    }
                    break;
                }
            case -33:
            case -32:
            case -31:
                {
                    tabBar.handlePointer();
                    // The confirm flag is cleared after `openTabPage`, so the same confirm is not
                    // acted on again on a later event.
                    if (tabBar.isConfirmed()) {
                        openTabPage();
                        tabBar.clearConfirmed();
                    }
                    // The list begins one row plus one pixel below the tab bar; screen 63 uses
                    // plus 4 and screen 64 uses only plus 5 with no extra row.
                    int top = tabBar.bottom + GameConfig.lineHeight + 1;
                    short listHeight = (short) ((itemCount > visibleRows ? (short) visibleRows : itemCount) * GameConfig.lineHeight);
                    if (PointerInput.getInstance().hitTest(12, top, TextRenderer.getContentWidth(), listHeight - 2)) {
                        short row = (short) ((PointerInput.getInstance().y - top) / GameConfig.lineHeight);
                        if (selectedRow == row) {
                            confirmSelection();
                            break;
                        }
                        selectedRow = row;
                    }
                    break;
                }
            case -26:
            case -25:
                // The scroll bar is read through `getInstance()` and skipped while it is null.
                if (getInstance().scrollBar != null) {
                    getInstance().scrollBar.handlePointer();
                }
                break;
            case -6:
                {
                    // When the option list's selected index is the same before and after the
                    // event, the tap is treated as a second tap and confirms.
                    byte previousOption = optionList.getSelected();
                    optionList.handlePointer();
                    if (previousOption == optionList.getSelected()) {
                        confirmSelection();
                    }
                    break;
                }
            case 11:
                // Drag is handled before tap on the detail view.
                detailView.handleDrag();
                detailView.handleTap();
                break;
            case 31:
                tabBar.handlePointer();
                // A tab change first removes the top entry of the menu stack, unless the tab being
                // left is 3, and then calls `switchTab`.
                if (currentTab != tabBar.getSelected()) {
                    if (currentTab != 3) {
                        GameState.getInstance().menuStack.removeElementAt(GameState.getInstance().menuStack.size() - 1);
                    }
                    currentTab = tabBar.getSelected();
                    switchTab(tabBar.getSelected());
                }
                GameState.getInstance().primaryToggle.handlePointer();
                // A tap in the 32-pixel band at y 38 gives focus to the tab bar and clears the
                // primary toggle.
                if (PointerInput.getInstance().hitTest(4, 38, PanelLayout.width, 32)) {
                    tabBar.focused = true;
                    GameState.getInstance().primaryToggle.setSelected(false);
                    detailFocus = 0;
                }
                // On tab 3 the tab bar keeps focus, and the detail-area check and `showSlotItems`
                // are skipped.
                if (currentTab == 3) {
                    tabBar.focused = true;
                    GameState.getInstance().primaryToggle.setSelected(false);
                    detailFocus = 0;
                    break;
                }
                // A tap in the detail area moves focus to the primary toggle and sets
                // `detailFocus` to 1.
                if (PointerInput.getInstance().hitTest(detailX, detailY, detailWidth, 48)) {
                    tabBar.focused = false;
                    GameState.getInstance().primaryToggle.setSelected(true);
                    detailFocus = 1;
                }
                // The secondary slots are refreshed with the toggle's current value after every
                // event on this screen that is not on tab 3.
                showSlotItems(GameState.getInstance().secondarySlots, GameState.getInstance().primaryToggle.getValue());
                break;
            case 61:
                // Here the tab bar is forced into focus before it handles the event. `reloadTab`
                // runs only when the selected tab actually changes. The list part of screen 61 is
                // handled by the second switch.
                if (!inputLocked) {
                    tabBar.focused = true;
                    tabBar.handlePointer();
                    if (selectedTab != tabBar.getSelected()) {
                        selectedTab = tabBar.getSelected();
                        reloadTab();
                    }
                }
                break;
            case 63:
                {
                    tabBar.handlePointer();
                    if (tabBar.isConfirmed()) {
                        openTabEntry();
                        tabBar.clearConfirmed();
                    }
                    int top = tabBar.bottom + GameConfig.lineHeight + 4;
                    short listHeight = (short) ((itemCount > visibleRows ? (short) visibleRows : itemCount) * GameConfig.lineHeight);
                    if (PointerInput.getInstance().hitTest(12, top, TextRenderer.getContentWidth(), listHeight - 2)) {
                        short row = (short) ((PointerInput.getInstance().y - top) / GameConfig.lineHeight);
                        if (selectedRow == row) {
                            confirmSelection();
                            break;
                        }
                        selectedRow = row;
                    }
                    break;
                }
            case 64:
                {
                    tabBar.handlePointer();
                    int top = tabBar.bottom + 5;
                    short listHeight = (short) ((itemCount > visibleRows ? (short) visibleRows : itemCount) * GameConfig.lineHeight);
                    if (PointerInput.getInstance().hitTest(12, top, TextRenderer.getContentWidth(), listHeight - 2)) {
                        short row = (short) ((PointerInput.getInstance().y - top) / GameConfig.lineHeight);
                        if (selectedRow == row) {
                            confirmSelection();
                            break;
                        }
                        selectedRow = row;
                    }
                    break;
                }
            default:
                break;
        }
        // Second stage: skipped in `displayMode` 2 or while a popup is active.
        if (this.displayMode != 2 && PopupDialog.getActive() == null) {
            // a tap on the tab strip selects the tab under the pointer
            if (tabCount != 0 && PointerInput.getInstance().hitTest(tabsX, GameConfig.lineHeight + 2 + 3, tabsWidth, tabsHeight)) {
                // Example: `tabsX` 10, `tabsWidth` 120 and `tabCount` 4 give tabs 30 wide, so a
                // tap at x 75 selects tab (75 - 10) / 30 = 2.
                selectedTab = (byte) ((PointerInput.getInstance().x - tabsX) / (tabsWidth / tabCount));
                // Only screen -113 refreshes its content and layout after a tab-strip tap; the
                // other screens just store `selectedTab`.
                switch (screenId) {
                    case -113:
                        updateTabContent();
                        updateTabLayout();
                        break;
                    default:
                        break;
                }
            } else {
                switch (screenId) {
                    case -127:
                        // The entry detail opens only while `GameState` holds a selected entry.
                        if (GameState.getInstance().selectedEntry != null) {
                            showEntryDetail();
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
                            // With a tab strip, the list moves down one extra row: with
                            // `lineHeight` 14 its top is 44, without the strip it is 30.
                            if (tabCount != 0) {
                                top = (GameConfig.lineHeight << 1) + 16;
                            } else {
                                top = GameConfig.lineHeight + 16;
                            }
                            short listHeight = (short) ((itemCount > visibleRows ? (short) visibleRows : itemCount) * GameConfig.lineHeight);
                            if (PointerInput.getInstance().hitTest(12, top, TextRenderer.getContentWidth(), listHeight - 2)) {
                                short row = (short) ((PointerInput.getInstance().y - top) / GameConfig.lineHeight);
                                if (selectedRow == row) {
                                    confirmSelection();
                                    break;
                                }
                                selectedRow = row;
                            }
                            break;
                        }
                    case -91:
                        {
                            // The list top is half a row below y 38; with `lineHeight` 20 it is
                            // 48.
                            int top = GameConfig.lineHeight / 2 + 38;
                            short listHeight = (short) ((itemCount > visibleRows ? (short) visibleRows : itemCount) * GameConfig.lineHeight);
                            if (PointerInput.getInstance().hitTest(12, top, TextRenderer.getContentWidth(), listHeight - 2)) {
                                short row = (short) ((PointerInput.getInstance().y - top) / GameConfig.lineHeight);
                                if (selectedRow == row) {
                                    confirmSelection();
                                    break;
                                }
                                selectedRow = row;
                            }
                            break;
                        }
                    case -82:
                        {
                            short listHeight = (short) ((itemCount > visibleRows ? (short) visibleRows : itemCount) * GameConfig.lineHeight);
                            // The hit area starts at y 43, and the row math subtracts the same 38
                            // + 5, so row 0 begins exactly at the area's top.
                            if (PointerInput.getInstance().hitTest(12, 43, TextRenderer.getContentWidth(), listHeight - 2)) {
                                short row = (short) ((PointerInput.getInstance().y - 38 - 5) / GameConfig.lineHeight);
                                if (selectedRow == row) {
                                    confirmSelection();
                                    break;
                                }
                                selectedRow = row;
                            }
                            break;
                        }
                    case -81:
                        {
                            // A confirm on the tab bar runs the toolbar action and deselects the
                            // toolbar button. Otherwise the tab bar loses focus and the toolbar
                            // button gets the event.
                            tabBar.handlePointer();
                            if (tabBar.isConfirmed()) {
                                useToolbarAction();
                                toolbarButton.setSelected(false);
                                tabBar.clearConfirmed();
                            } else {
                                tabBar.focused = false;
                                toolbarButton.handlePointer();
                            }
                            // A copy of the pointer x is kept so it can be shifted past the close
                            // button without changing the input object.
                            int pointerX = PointerInput.getInstance().x;
                            // close button at the right end of the quick bar
                            if (PointerInput.getInstance().hitTest(toolbarX - 11 + 176, this.toolbarY, 26, 27)) {
                                QuickBar.getInstance().dismiss();
                                break;
                            }
                            PointerInput input = PointerInput.getInstance();
                            int barX = toolbarX - 10;
                            int barY = this.toolbarY;
                            byte slotCount = QuickBar.getInstance().slotCount;
                            QuickBar.getInstance();
                            // The slot area starts 10 pixels left of `toolbarX` and is 8 *
                            // `slotCount` + 22 wide and one icon tall.
                            if (input.hitTest(barX, barY, 8 * slotCount + 22, GameConfig.iconSize)) {
                                // Taps right of the close button, whose right edge is `toolbarX` +
                                // 191, are moved 26 pixels left, so slots after the button keep
                                // 22-pixel spacing.
                                if (PointerInput.getInstance().x > toolbarX - 11 + 176 + 26) {
                                    pointerX -= 26;
                                }
                                // Example: `toolbarX` 20 and a tap at x 75 give slot (75 - 20 +
                                // 11) / 22 = 3.
                                useQuickSlot((pointerX - toolbarX + 11) / 22);
                            }
                            break;
                        }
                    case -80:
                    case -10:
                    case 1:
                        // These screens take their row count from `listEntries` rather than
                        // `itemCount`, so a null array turns taps off. `listTop` gives the top of
                        // the list.
                        if (listEntries != null && PointerInput.getInstance().hitTest(12, listTop, TextRenderer.getContentWidth(), listEntries.length * GameConfig.lineHeight - 2)) {
                            short row = (short) ((PointerInput.getInstance().y - listTop) / GameConfig.lineHeight);
                            if (selectedRow == row) {
                                confirmSelection();
                                break;
                            }
                            selectedRow = row;
                            // A changed row refreshes the description text from the newly selected
                            // entry, wrapped to the screen width minus 38.
                            setDescription(listEntries[getSelectedIndex()], (short) (GameConfig.screenWidth - 38));
                        }
                        break;
                    case -51:
                    case 34:
                        {
                            int top = 38 + GameConfig.lineHeight + 5;
                            short listHeight = (short) ((itemCount > visibleRows ? (short) visibleRows : itemCount) * GameConfig.lineHeight);
                            if (PointerInput.getInstance().hitTest(12, top, TextRenderer.getContentWidth(), listHeight - 2)) {
                                short row = (short) ((PointerInput.getInstance().y - top) / GameConfig.lineHeight);
                                if (selectedRow == row) {
                                    confirmSelection();
                                    break;
                                }
                                selectedRow = row;
                            }
                            break;
                        }
                    case -50:
                        scrollBar.handlePointer();
                        break;
                    case -47:
                        {
                            // The hit height includes one extra row, and the list starts at y 70
                            // plus one row.
                            short listHeight = (short) ((itemCount > visibleRows ? (short) visibleRows : itemCount) * GameConfig.lineHeight + GameConfig.lineHeight);
                            if (PointerInput.getInstance().hitTest(12, 70 + GameConfig.lineHeight, TextRenderer.getContentWidth(), listHeight - 2)) {
                                // Subtracting 38, 32 and one row uses the same origin as the hit
                                // test, so a tap at `lineHeight` 20, y 95 maps to row (95 - 90) /
                                // 20 = 0.
                                short row = (short) ((PointerInput.getInstance().y - 38 - 32 - GameConfig.lineHeight) / GameConfig.lineHeight);
                                if (selectedRow == row) {
                                    confirmSelection();
                                    break;
                                }
                                selectedRow = row;
                                // Unlike most list screens, a changed row here calls
                                // `applySelection` right away.
                                getSelectedIndex();
                                applySelection();
                            }
                            break;
                        }
                    case -40:
                        {
                            tabBar.handlePointer();
                            tabBar.getSelected();
                            break;
                        }
                    case -36:
                        {
                            int top = 38 + GameConfig.lineHeight + 4;
                            short listHeight = (short) ((itemCount > visibleRows ? (short) visibleRows : itemCount) * GameConfig.lineHeight);
                            if (PointerInput.getInstance().hitTest(12, top, TextRenderer.getContentWidth(), listHeight - 2)) {
                                short row = (short) ((PointerInput.getInstance().y - top) / GameConfig.lineHeight);
                                if (selectedRow == row) {
                                    confirmSelection();
                                    break;
                                }
                                selectedRow = row;
                                // The newly selected index is passed straight to `selectEntry` on
                                // the first tap.
                                selectEntry(getSelectedIndex());
                            }
                            break;
                        }
                    case -16:
                    case -15:
                        {
                            // The list sits below a quarter-screen header: with `screenHeight` 320
                            // its top is 38 + 80 + 10 = 128.
                            short top = (short) (38 + (GameConfig.screenHeight >> 2) + 2 + 8);
                            byte rowHeight = GameConfig.lineHeight;
                            // Tab 2 uses 25-pixel rows, and that height is used for both the hit
                            // height and the row division.
                            if (selectedTab == 2) {
                                rowHeight = 25;
                            }
                            short rows = itemCount > visibleRows ? (short) visibleRows : itemCount;
                            if (PointerInput.getInstance().hitTest(12, top, TextRenderer.getContentWidth(), (short) (rows * rowHeight) - 2)) {
                                short row = (short) ((PointerInput.getInstance().y - top) / rowHeight);
                                if (selectedRow == row) {
                                    confirmSelection();
                                    break;
                                }
                                selectedRow = row;
                            }
                            break;
                        }
                    case -11:
                        {
                            byte previousTab = tabBar.getSelected();
                            tabBar.handlePointer();
                            GameState.getInstance().primaryToggle.handlePointer();
                            tabBar.focused = !GameState.getInstance().primaryToggle.isTapped();
                            byte tab = tabBar.getSelected();
                            // A positive default stored for the category replaces the primary
                            // toggle's value.
                            if (GameState.categoryDefaults[tab] > 0) {
                                byte defaultValue = GameState.categoryDefaults[tab];
                                GameState.getInstance().primaryToggle.setValue(defaultValue);
                            }
                            // `selectCategory` runs only on an actual tab change, but the items
                            // are redrawn on every event.
                            if (previousTab != tab) {
                                selectCategory(tab);
                            }
                            // The items are looked up in `categoryItems` with an `Integer` key for
                            // the tab, and `Hashtable.get` returns null for a tab with no entry.
                            // The same table feeds both `showCategoryItems` and `showSlotItems`.
                            showCategoryItems((Hashtable) GameState.getInstance().categoryItems.get(new Integer(tabBar.getSelected())), GameState.getInstance().primaryToggle.getValue());
                            getInstance().showSlotItems((Hashtable) GameState.getInstance().categoryItems.get(new Integer(tabBar.getSelected())), GameState.getInstance().primaryToggle.getValue());
                            break;
                        }
                    case -7:
                        tabBar.handlePointer();
                        selectedTab = tabBar.getSelected();
                        // A tab-bar confirm opens the detail and then clears the flag.
                        if (tabBar.isConfirmed()) {
                            openDetail();
                            tabBar.clearConfirmed();
                        }
                        // On tab 3 the list gets the tap, and the scroll bar handling below is
                        // skipped by the `break`.
                        if (selectedTab == 3) {
                            short listHeight = (short) ((itemCount > visibleRows ? (short) visibleRows : itemCount) * GameConfig.lineHeight);
                            if (PointerInput.getInstance().hitTest(12, detailListTop, TextRenderer.getContentWidth(), listHeight - 2)) {
                                short row = (short) ((PointerInput.getInstance().y - detailListTop) / GameConfig.lineHeight);
                                if (selectedRow == row) {
                                    confirmSelection();
                                    break;
                                }
                                selectedRow = row;
                            }
                            break;
                        }
                        // Every other tab routes the event to the scroll bar.
                        scrollBar.handlePointer();
                        break;
                    case -5:
                        // The "all" button selects slot 8; a second tap on it while slot 8 is
                        // selected confirms.
                        if (PointerInput.getInstance().hitTest(allButtonX, allButtonY, 48, 55)) {
                            if (selectedSlot == 8) {
                                confirmSelection();
                                break;
                            }
                            selectedSlot = 8;
                            if (screenId == -6) {
                                showAllSlots(4);
                                break;
                            }
                            showAllSlots(0);
                            break;
                        }
                        if (PointerInput.getInstance().hitTest(slotGridX, slotGridY + 3, 90, 45)) {
                            // Example: a tap 50 pixels right of `slotGridX` and 30 pixels below
                            // `slotGridY` + 3 gives column 50 / 22 = 2 and row 30 / 23 = 1, so
                            // slot 6.
                            byte column = (byte) ((PointerInput.getInstance().x - slotGridX) / 22);
                            byte gridRow = (byte) ((PointerInput.getInstance().y - slotGridY - 3) / 23);
                            // the slot grid has four slots per row
                            if (selectedSlot == (gridRow << 2) + column) {
                                confirmSelection();
                                break;
                            }
                            selectedSlot = (byte) ((gridRow << 2) + column);
                            if (screenId == -6) {
                                showSlotItems(GameState.getInstance().secondarySlots, selectedSlot);
                                break;
                            }
                            showSlotItems(GameState.getInstance().primarySlots, selectedSlot);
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
                        handleOptionPointer();
                        break;
                    case 35:
                        {
                            tabBar.handlePointer();
                            // The row count comes from the category count, capped by
                            // `visibleRows`.
                            short listHeight = (short) ((GameState.categoryCounts[categoryIndex] > visibleRows ? visibleRows : GameState.categoryCounts[categoryIndex]) * GameConfig.lineHeight);
                            if (PointerInput.getInstance().hitTest(12, tabBar.bottom + 8, TextRenderer.getContentWidth(), listHeight - 2)) {
                                short row = (short) ((PointerInput.getInstance().y - tabBar.bottom - 8) / GameConfig.lineHeight);
                                if (selectedRow == row) {
                                    confirmSelection();
                                    break;
                                }
                                selectedRow = row;
                            }
                            break;
                        }
                    case 42:
                        {
                            tabBar.handlePointer();
                            if (tabBar.isConfirmed()) {
                                // Confirming a tab writes it both to `GameState` and to this
                                // screen, confirms, and rebuilds the list from scroll 0 with
                                // `tabSwitched` set.
                                GameState.getInstance().selectedTab = tabBar.getSelected();
                                selectedTab = tabBar.getSelected();
                                confirmSelection();
                                listScroll = 0;
                                resetLayout();
                                tabSwitched = true;
                                rebuildList();
                                tabBar.clearConfirmed();
                            }
                            short listHeight = (short) ((itemCount > visibleRows ? (short) visibleRows : itemCount) * GameConfig.lineHeight);
                            if (PointerInput.getInstance().hitTest(12, tabBar.bottom + 8, TextRenderer.getContentWidth(), listHeight - 2)) {
                                short row = (short) ((PointerInput.getInstance().y - tabBar.bottom - 8) / GameConfig.lineHeight);
                                if (selectedRow == row) {
                                    confirmSelection();
                                    break;
                                }
                                selectedRow = row;
                                // Choosing a different row also resets the list scroll to 0.
                                listScroll = 0;
                            }
                            break;
                        }
                    case 60:
                        {
                            // Catalog rows are spaced by the row gap plus one text line plus 5,
                            // counted from y 36.
                            short rowSpacing = (short) (catalogRowGap + GameConfig.lineHeight + 5);
                            for (int i = 0; i < Catalog.rows.length; i++) {
                                // A row matches only strictly inside its band, so a tap exactly on
                                // a band edge selects nothing. Bands do not overlap, so at most
                                // one row matches.
                                if (PointerInput.getInstance().y - 36 > rowSpacing * i && PointerInput.getInstance().y - 36 < rowSpacing * (i + 1)) {
                                    // The stored selection is the visible row plus
                                    // `catalogOffset`; a tap on the row already selected confirms
                                    // the entry instead.
                                    if (catalogSelection != (byte) (i + catalogOffset)) {
                                        catalogSelection = (byte) i;
                                        if (catalogOffset > 0) {
                                            catalogSelection += catalogOffset;
                                        }
                                        // at most six rows are visible
                                        catalogCursor = (byte) i;
                                        if (catalogCursor > 5) {
                                            catalogCursor = 5;
                                        }
                                    } else if (catalogSelection == (byte) (i + catalogOffset)) {
                                        confirmCatalogEntry();
                                    }
                                }
                            }
                            // The back area is one button wide, starting two button widths right
                            // of `catalogLeft`; both areas are `screenHeight` - 80 tall.
                            if (PointerInput.getInstance().hitTest(catalogLeft + (catalogButtonWidth << 1), catalogTop, catalogButtonWidth, GameConfig.screenHeight - 30 - 50)) {
                                catalogBack();
                            }
                            // The confirm area starts one button width left of `catalogRight` and
                            // is four button widths wide.
                            if (PointerInput.getInstance().hitTest(catalogRight - catalogButtonWidth, catalogTop, catalogButtonWidth << 2, GameConfig.screenHeight - 30 - 50)) {
                                confirmCatalogEntry();
                            }
                            break;
                        }
                    case 61:
                        if (!inputLocked) {
                            // The list top is taken from the tab bar's reported position plus 25,
                            // not from its bottom edge.
                            int top = tabBar.getPosition()[1] + 25;
                            byte rowHeight = GameConfig.lineHeight;
                            if (selectedTab == 2) {
                                rowHeight = 25;
                            }
                            short rows = itemCount > visibleRows ? (short) visibleRows : itemCount;
                            if (PointerInput.getInstance().hitTest(12, top, TextRenderer.getContentWidth(), (short) (rows * rowHeight) - 2)) {
                                short row = (short) ((PointerInput.getInstance().y - top) / rowHeight);
                                if (selectedRow == row) {
                                    confirmSelection();
                                    break;
                                }
                                selectedRow = row;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // Runs after every dispatch path. It marks the scroll as handled and splits the bar into
        // an upper zone for `scrollUp` and a lower zone for `scrollDown`.
        if (PointerInput.getInstance().scrollActive) {
            PointerInput.getInstance().scrollHandled = true;
            byte arrowWidth = ScrollBar.arrowWidth;
            byte arrowHeight = ScrollBar.arrowHeight;
            short barX = PointerInput.getInstance().scrollX;
            short barTop = PointerInput.getInstance().scrollTop;
            int barLength = PointerInput.getInstance().scrollBottom - PointerInput.getInstance().scrollTop;
            // Each zone is three arrow widths wide, starting one arrow width left of the bar, and
            // reaches one arrow height above its half.
            int areaWidth = arrowWidth * 3;
            // upper half of the scroll bar scrolls up, lower half scrolls down
            if (PointerInput.getInstance().dragHitTest(barX - arrowWidth, barTop - arrowHeight, areaWidth, (barLength >> 1) + arrowHeight)) {
                scrollUp();
                return;
            }
            // Example: top 40, bottom 200, arrow height 8 give halves of 80. The up zone covers y
            // 32 to 120 and the down zone covers 112 to 200; up is tested first, so it wins in the
            // overlap.
            if (PointerInput.getInstance().dragHitTest(barX - arrowWidth, barTop + (barLength >> 1) - arrowHeight, areaWidth, (barLength >> 1) + arrowHeight)) {
                scrollDown();
                return;
            }
            // Plain taps are checked with the same zones only after neither drag test matched.
            if (PointerInput.getInstance().hitTest(barX - arrowWidth, barTop - arrowHeight, areaWidth, (barLength >> 1) + arrowHeight)) {
                scrollUp();
                return;
            }
            if (PointerInput.getInstance().hitTest(barX - arrowWidth, barTop + (barLength >> 1) - arrowHeight, areaWidth, (barLength >> 1) + arrowHeight)) {
                scrollDown();
            }
        }
    }

    /**
     * Several branches below call `setFocusArea`, so the last call made wins: an option-list tap,
     * handled last, overrides the toggle and tab choices.
     */
    private void handleOptionPointer() {
        byte previousIndex = tabBar.selectedIndex;
        // The tab index is read before the event so a change can be detected.
        if (!tabBarDisabled) {
            optionList.handlePointer();
            tabBar.handlePointer();
        }
        GameState.getInstance().primaryToggle.handlePointer();
        // A pressed primary toggle moves focus to area 1.
        if (GameState.getInstance().primaryToggle.pressed) {
            getInstance().setFocusArea(1);
        }
        // A tab change counts only while the tab bar is focused and enabled. It moves focus to
        // area 2, records the tab and calls `onTabChanged`.
        if (tabBar.focused && !tabBarDisabled && previousIndex != tabBar.selectedIndex) {
            getInstance().setFocusArea(2);
            lastTab = tabBar.selectedIndex;
            onTabChanged();
        }
        // An option tap resets `lastTab` to 0, moves focus to area 0, passes the pointer to the
        // list a second time and marks the list focused.
        if (optionList.isTapped()) {
            lastTab = 0;
            getInstance().setFocusArea(0);
            optionList.handlePointer();
            optionList.setFocused(true);
        }
    }
}
