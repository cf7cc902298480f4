/*
 * Turns a pointer event into menu actions for whichever menu layout menuType selects. handleEvent
 * first runs a layout-specific handler, then, unless state is 2 or a dialog is open, tests the tab
 * bar or else runs a second layout-specific handler, and finally, when the shared scroll bar is
 * shown, turns taps or holds on its halves into scrolling. Most list layouts share one rule: the
 * row is computed from the pointer y and the row height, a tap on a new row selects it, and a tap
 * on the row already selected runs handleCommand. Focus is passed between the tab bar, the
 * GameWorld sound and ambient players and the input handler, and the one just tapped clears focus
 * on the others. Hit tests go through GameScreen.consumeTapInRect and consumeHoldInRect, and the
 * pointer position is read from GameScreen's x and y.
 */
package app.ui4;

import app.game2.GameConfig;
import app.core.GameScreen;
import app.game2.GameWorld;
import app.text.TextPager;
import java.util.Hashtable;

public final class MenuScreen implements Screen {
    /**
     * When true, menu type 61's own handlers in both dispatch stages skip the press.
     */
    public boolean active;
    public boolean hasMore;
    public static String statusText;
    /**
     * Row of the highlighted list entry, counted from the top of the visible list and set straight
     * from the tapped row; a second tap on the same row confirms it through handleCommand.
     */
    public short selectedIndex;
    /**
     * Cap on how many rows a list shows; most list hit areas are min(item count, visibleRows) rows
     * tall.
     */
    public byte visibleRows;
    private byte mode2;
    public byte state;
    public byte level;
    /**
     * Selects the layout whose pointer handling runs in handleEvent; a value with no case skips
     * both switches and leaves only the tab bar and scroll bar tests.
     */
    public byte menuType;
    private short clipHeight;
    private int baseX;
    /**
     * Reset to 0 in menu type 42 when the tab changes or a new row is picked.
     */
    private short listScroll;
    /**
     * In menu type 60, animIndex holds the tapped row plus a positive animDelay, and animCounter
     * holds the tapped row capped at 5.
     */
    private byte animIndex;
    private byte animDelay;
    private byte animCounter;
    private byte[] actionCodes;
    private String[] labels2;
    private String message = "";
    private String title = "";
    private int itemCount;
    private String[] options;
    private String footer;
    private int panelX;
    private int baseY;
    private int panelWidth;
    /**
     * Set to 0 when the menu type 31 tabs take focus and to 1 when the panel grid does.
     */
    private byte focusArea;
    /**
     * Tab last applied in menu type 31; a change runs resetAfterClose, and tab 3 keeps focus on
     * the tabs.
     */
    public byte itemType;
    /**
     * Entry count of most lists; together with visibleRows it sets the list hit height.
     */
    public short itemCount2;
    private byte direction;
    private byte accessoryIndex;
    private byte bodyIndex;
    /**
     * Slot picked in menu type -5: icon grid cells are numbered row * 4 + column, and 8 stands for
     * the separate button.
     */
    public byte cursor2;
    /**
     * Set by refreshFocus: the newly selected tab after a tab change, or 0 while the item cursor
     * is visible.
     */
    private byte commandId;
    public boolean visible2;
    public byte listIndex;
    /**
     * Top y of the option list used by menu types -80, -10 and 1.
     */
    private short scrollOffset;
    private boolean active2 = true;
    public byte mode3;
    public boolean needsRefresh;
    public app.ui3.TabMenu tabs = new app.ui3.TabMenu();
    public app.ui3.ScrollText controller;
    private short arrowWidth;
    public int counter = 0;
    /**
     * tabBarX, tabBarWidth and tabBarHeight give the tab bar hit area, whose top is fixed at
     * fontHeightByte + 5, and barSegments is its tab count; a barSegments of 0 turns the tab bar
     * test off.
     */
    private short tabBarWidth;
    private short tabBarHeight;
    private short tabBarX;
    private byte barSegments;
    /**
     * Index of the active tab; set by a tab bar tap or from tabs.getSelected in several types, and
     * a value of 2 switches the row height to 25 in types -16, -15 and 61.
     */
    public byte tabMode;
    public app.ui3.ItemSlotPanel cursor;
    public app.ui3.BoardGrid scrollBar;
    /**
     * While true, refreshFocus keeps touches away from the cursor and tabs and ignores tab
     * changes.
     */
    private boolean busy;
    public byte keyIndex;
    public int actionCount;
    public byte mode;
    /**
     * Hit areas for the two side controls and the row list of menu type 60; both side strips start
     * at hitTop.
     */
    private short hitLeft;
    private short hitRight;
    private short hitTop;
    /**
     * Extra space between the menu type 60 rows; each row spans rowGap + fontHeightByte + 5
     * pixels.
     */
    private short rowGap;
    private short hitWidth;
    /**
     * Top left corner of the 48 by 55 button of menu type -5.
     */
    private short btnX;
    private short btnY;
    /**
     * Left edge of the menu type -5 icon grid, whose top is bottomY + 3.
     */
    private short boxX3;
    private short bottomY;
    /**
     * Top y of the list shown on tab 3 of menu type -7.
     */
    private int contentTop;
    /**
     * Origin of the menu type -81 page strip; pagerX anchors both the page icons and the next page
     * button.
     */
    private int pagerX;
    private int pagerY;
    /**
     * Grid that menu type -81 deactivates when the page tab changes and otherwise passes the press
     * to.
     */
    private app.ui3.BoardGrid pageGrid;

    /**
     * Runs at most one scroll action per call; a tab bar hit replaces the second stage for that
     * event, while a type with cases in both switches, such as 61, is handled twice.
     */
    private void handleEvent() {
        // First stage, which runs whatever the state and whether or not a dialog is open.
        switch (menuType) {
            case -72:
            case -35:
                updateSelection2();
                break;
            case -48:
                {
                    tabs.handlePress();
                    // List length comes from GameWorld.seedBytes at actionCount: with visibleRows
                    // 5, a length of 8 and fontHeightByte 16, the hit area is 5 * 16 - 2 = 78
                    // pixels tall.
                    short listHeight = (short) ((GameWorld.seedBytes[actionCount] > visibleRows ? visibleRows : GameWorld.seedBytes[actionCount]) * GameConfig.fontHeightByte);
                    // The list starts 8 pixels below tabs.right; the 2 pixels taken off the height
                    // keep the hit area just short of the last row's lower edge.
                    if (GameScreen.getInstance().consumeTapInRect(12, tabs.right + 8, TextPager.getTextWidth(), listHeight - 2)) {
                        // Integer division maps y to a visible row: with tabs.right 40 and
                        // fontHeightByte 16, a tap at y 90 gives (90 - 48) / 16 = 2.
                        short row = (short) ((GameScreen.getInstance().y - tabs.right - 8) / GameConfig.fontHeightByte);
                        // A tap on the row already highlighted confirms it instead of selecting it
                        // again.
                        if (selectedIndex == row) {
                            handleCommand();
                            break;
                        }
                        selectedIndex = row;
                    }
                    break;
                }
            case -43:
                {
                    // Three targets are tried in order, tabs, ambient player, then sound player,
                    // and the first hit ends the case, so one tap never reaches two of them.
                    short[] bounds = tabs.getOriginalBounds();
                    if (GameScreen.getInstance().consumeTapInRect(bounds[0], bounds[1], bounds[2], bounds[3])) {
                        tabs.handlePress();
                        // When the press leaves the tabs focused, both players are switched off so
                        // focus is not shared, and handleKey receives -1 for the tab bar.
                        if (tabs.focused) {
                            tabs.focused = true;
                            GameWorld.getInstance().soundPlayer.setActive(false);
                            GameWorld.getInstance().ambientPlayer.setActive(false);
                            updateSelectedAction();
                            handleKey((byte) -1);
                        }
                        break;
                    }
                    if (GameScreen.getInstance().consumeTapInRect(GameWorld.getInstance().ambientPlayer.x, GameWorld.getInstance().ambientPlayer.y, GameWorld.getInstance().ambientPlayer.width, GameWorld.getInstance().ambientPlayer.height)) {
                        GameWorld.getInstance().ambientPlayer.onPointerPressed();
                        // The ambient player takes focus, clearing the sound player and the tabs;
                        // if the press also left it focused, the command runs at once.
                        if (GameWorld.getInstance().ambientPlayer.isActive()) {
                            GameWorld.getInstance().ambientPlayer.setActive(true);
                            GameWorld.getInstance().soundPlayer.setActive(false);
                            tabs.focused = false;
                            updateSelectedAction();
                            handleKey((byte) 10);
                            if (GameWorld.getInstance().ambientPlayer.isFocused()) {
                                handleCommand();
                            }
                        }
                        break;
                    }
                    if (GameScreen.getInstance().consumeTapInRect(GameWorld.getInstance().soundPlayer.x, GameWorld.getInstance().soundPlayer.y, GameWorld.getInstance().soundPlayer.width, GameWorld.getInstance().soundPlayer.height)) {
                        GameWorld.getInstance().soundPlayer.onPointerPressed();
                        // Mirrors the ambient branch, with GameConfig.difficultyByte passed to
                        // handleKey.
                        if (GameWorld.getInstance().soundPlayer.isActive()) {
                            GameWorld.getInstance().soundPlayer.setActive(true);
                            GameWorld.getInstance().ambientPlayer.setActive(false);
                            tabs.focused = false;
                            updateSelectedAction();
                            handleKey(GameConfig.difficultyByte);
                            if (GameWorld.getInstance().soundPlayer.isFocused()) {
                                handleCommand();
                            }
                        }
                    }
                    break;
                }
            case -39:
                {
                    // Each bounds array holds x, y, width and height in that order, matching the
                    // consumeTapInRect arguments.
                    short[] inputBounds = GameWorld.getInstance().inputHandler.getOriginalBounds();
                    short[] tabBounds = tabs.getOriginalBounds();
                    // Four targets are tried in order: input handler, tabs, ambient player, sound
                    // player. Each hit clears focus on the other three and passes its own code to
                    // handleTab: -1 for the first two, 2 for ambient, 3 for sound.
                    if (GameScreen.getInstance().consumeTapInRect(inputBounds[0], inputBounds[1], inputBounds[2], inputBounds[3])) {
                        GameWorld.getInstance().inputHandler.handlePress();
                        if (GameWorld.getInstance().inputHandler.focused) {
                            GameWorld.getInstance().inputHandler.focused = true;
                            GameWorld.getInstance().soundPlayer.setActive(false);
                            GameWorld.getInstance().ambientPlayer.setActive(false);
                            tabs.focused = false;
                            handleTab((byte) -1);
                        }
                        break;
                    }
                    if (GameScreen.getInstance().consumeTapInRect(tabBounds[0], tabBounds[1], tabBounds[2], tabBounds[3])) {
                        tabs.handlePress();
                        if (tabs.focused) {
                            tabs.focused = true;
                            GameWorld.getInstance().soundPlayer.setActive(false);
                            GameWorld.getInstance().ambientPlayer.setActive(false);
                            GameWorld.getInstance().inputHandler.focused = false;
                            handleTab((byte) -1);
                        }
                        break;
                    }
                    if (GameScreen.getInstance().consumeTapInRect(GameWorld.getInstance().ambientPlayer.x, GameWorld.getInstance().ambientPlayer.y, GameWorld.getInstance().ambientPlayer.width, GameWorld.getInstance().ambientPlayer.height)) {
                        GameWorld.getInstance().ambientPlayer.onPointerPressed();
                        if (GameWorld.getInstance().ambientPlayer.isActive()) {
                            GameWorld.getInstance().ambientPlayer.setActive(true);
                            GameWorld.getInstance().soundPlayer.setActive(false);
                            GameWorld.getInstance().inputHandler.focused = false;
                            tabs.focused = false;
                            handleTab((byte) 2);
                            // A player that is focused after the press also runs the command
                            // straight away.
                            if (GameWorld.getInstance().ambientPlayer.isFocused()) {
                                handleCommand();
                            }
                        }
                        break;
                    }
                    if (GameScreen.getInstance().consumeTapInRect(GameWorld.getInstance().soundPlayer.x, GameWorld.getInstance().soundPlayer.y, GameWorld.getInstance().soundPlayer.width, GameWorld.getInstance().soundPlayer.height)) {
                        GameWorld.getInstance().soundPlayer.onPointerPressed();
                        if (GameWorld.getInstance().soundPlayer.isActive()) {
                            GameWorld.getInstance().soundPlayer.setActive(true);
                            GameWorld.getInstance().ambientPlayer.setActive(false);
                            GameWorld.getInstance().inputHandler.focused = false;
                            tabs.focused = false;
                            handleTab((byte) 3);
                            if (GameWorld.getInstance().soundPlayer.isFocused()) {
                                handleCommand();
                            }
                        }
                    }
                    break;
                }
            case -33:
            case -32:
            case -31:
                {
                    tabs.handlePress();
                    // The changed flag is cleared only after updateSelection has run, so the next
                    // event does not apply the same tab change again.
                    if (tabs.isChanged()) {
                        updateSelection();
                        tabs.clearChanged();
                    }
                    // This list starts one text line plus 1 pixel below tabs.right.
                    int top = tabs.right + GameConfig.fontHeightByte + 1;
                    short listHeight = (short) ((itemCount2 > visibleRows ? (short) visibleRows : itemCount2) * GameConfig.fontHeightByte);
                    if (GameScreen.getInstance().consumeTapInRect(12, top, TextPager.getTextWidth(), listHeight - 2)) {
                        short row = (short) ((GameScreen.getInstance().y - top) / GameConfig.fontHeightByte);
                        if (selectedIndex == row) {
                            handleCommand();
                            break;
                        }
                        selectedIndex = row;
                    }
                    break;
                }
            case -26:
            case -25:
                // The controller reached through getInstance() can be null, so the press is
                // forwarded only when one exists.
                if (getInstance().controller != null) {
                    getInstance().controller.handlePointer();
                }
                break;
            case -6:
                {
                    // The cursor is read before and after handleTouch; if the touch left it on the
                    // same slot, it counts as a second tap and runs the command.
                    byte previousCursor = cursor.getCursor();
                    cursor.handleTouch();
                    if (previousCursor == cursor.getCursor()) {
                        handleCommand();
                    }
                    break;
                }
            case 11:
                // showStatInfo runs after onTouch, so it reflects the state the touch left behind.
                scrollBar.onTouch();
                scrollBar.showStatInfo();
                break;
            case 31:
                tabs.handlePress();
                // A tab switch drops the last entry of GameWorld.dropList unless the tab being
                // left is 3, then records the new tab and passes it to resetAfterClose.
                if (itemType != tabs.getSelected()) {
                    if (itemType != 3) {
                        GameWorld.getInstance().dropList.removeElementAt(GameWorld.getInstance().dropList.size() - 1);
                    }
                    itemType = tabs.getSelected();
                    resetAfterClose(tabs.getSelected());
                }
                // The sound player sees every press before the focus areas below are tested.
                GameWorld.getInstance().soundPlayer.onPointerPressed();
                // A tap in the strip at (4, 38), UiLabels.topY wide and 32 tall, gives focus to
                // the tabs and sets focusArea to 0.
                if (GameScreen.getInstance().consumeTapInRect(4, 38, app.ui3.UiLabels.topY, 32)) {
                    tabs.focused = true;
                    GameWorld.getInstance().soundPlayer.setActive(false);
                    focusArea = 0;
                }
                // Tab 3 keeps focus on the tabs and skips both the panel test and the entry
                // display.
                if (itemType == 3) {
                    tabs.focused = true;
                    GameWorld.getInstance().soundPlayer.setActive(false);
                    focusArea = 0;
                    break;
                }
                // A tap in the 48 pixel tall panel moves focus to the sound player grid and sets
                // focusArea to 1.
                if (GameScreen.getInstance().consumeTapInRect(panelX, baseY, panelWidth, 48)) {
                    tabs.focused = false;
                    GameWorld.getInstance().soundPlayer.setActive(true);
                    focusArea = 1;
                }
                // The entry shown is the petCache item at the grid's current cell.
                showEntry(GameWorld.getInstance().petCache, GameWorld.getInstance().soundPlayer.getCellIndex());
                break;
            case 61:
                // While active is true the press is ignored; otherwise the tabs take focus, and a
                // new tab index is copied to tabMode before onTabChanged runs.
                if (!active) {
                    tabs.focused = true;
                    tabs.handlePress();
                    if (tabMode != tabs.getSelected()) {
                        tabMode = tabs.getSelected();
                        onTabChanged();
                    }
                }
                break;
            case 63:
                {
                    tabs.handlePress();
                    if (tabs.isChanged()) {
                        // rebuildPage runs before clearChanged for the same reason as in types -33
                        // to -31; this list starts 4 pixels below a text line under tabs.right.
                        rebuildPage();
                        tabs.clearChanged();
                    }
                    int top = tabs.right + GameConfig.fontHeightByte + 4;
                    short listHeight = (short) ((itemCount2 > visibleRows ? (short) visibleRows : itemCount2) * GameConfig.fontHeightByte);
                    if (GameScreen.getInstance().consumeTapInRect(12, top, TextPager.getTextWidth(), listHeight - 2)) {
                        short row = (short) ((GameScreen.getInstance().y - top) / GameConfig.fontHeightByte);
                        if (selectedIndex == row) {
                            handleCommand();
                            break;
                        }
                        selectedIndex = row;
                    }
                    break;
                }
            case 64:
                {
                    tabs.handlePress();
                    // This list starts just 5 pixels below tabs.right, with no text line in
                    // between.
                    int top = tabs.right + 5;
                    short listHeight = (short) ((itemCount2 > visibleRows ? (short) visibleRows : itemCount2) * GameConfig.fontHeightByte);
                    if (GameScreen.getInstance().consumeTapInRect(12, top, TextPager.getTextWidth(), listHeight - 2)) {
                        short row = (short) ((GameScreen.getInstance().y - top) / GameConfig.fontHeightByte);
                        if (selectedIndex == row) {
                            handleCommand();
                            break;
                        }
                        selectedIndex = row;
                    }
                    break;
                }
            default:
                break;
        }
        // Second stage: skipped while state is 2 or a dialog is current.
        if (this.state != 2 && DialogScreen.getCurrent() == null) {
            // a tap on the tab bar picks the tab under the pointer
            if (barSegments != 0 && GameScreen.getInstance().consumeTapInRect(tabBarX, GameConfig.fontHeightByte + 2 + 3, tabBarWidth, tabBarHeight)) {
                // Segment width is tabBarWidth / barSegments in integer math: with tabBarX 20,
                // width 120 and 4 segments, a tap at x 85 gives (85 - 20) / 30 = 2.
                tabMode = (byte) ((GameScreen.getInstance().x - tabBarX) / (tabBarWidth / barSegments));
                // Only type -113 reloads its data on a tab bar tap; the list tests of the else
                // branch are skipped for this event.
                switch (menuType) {
                    case -113:
                        reloadTab();
                        refreshTabItems();
                        break;
                    default:
                        break;
                }
            } else {
                switch (menuType) {
                    case -127:
                        // Pending items open only when GameWorld holds a pending list.
                        if (GameWorld.getInstance().pendingList != null) {
                            openPending();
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
                            // The list top moves down by one text line when a tab bar is present:
                            // with fontHeightByte 14 the top is 44 with a bar and 30 without.
                            if (barSegments != 0) {
                                top = (GameConfig.fontHeightByte << 1) + 16;
                            } else {
                                top = GameConfig.fontHeightByte + 16;
                            }
                            short listHeight = (short) ((itemCount2 > visibleRows ? (short) visibleRows : itemCount2) * GameConfig.fontHeightByte);
                            if (GameScreen.getInstance().consumeTapInRect(12, top, TextPager.getTextWidth(), listHeight - 2)) {
                                short row = (short) ((GameScreen.getInstance().y - top) / GameConfig.fontHeightByte);
                                if (selectedIndex == row) {
                                    handleCommand();
                                    break;
                                }
                                selectedIndex = row;
                            }
                            break;
                        }
                    case -91:
                        {
                            // This list starts at 38 plus half a text line; with fontHeightByte 16
                            // that is 46.
                            int top = GameConfig.fontHeightByte / 2 + 38;
                            short listHeight = (short) ((itemCount2 > visibleRows ? (short) visibleRows : itemCount2) * GameConfig.fontHeightByte);
                            if (GameScreen.getInstance().consumeTapInRect(12, top, TextPager.getTextWidth(), listHeight - 2)) {
                                short row = (short) ((GameScreen.getInstance().y - top) / GameConfig.fontHeightByte);
                                if (selectedIndex == row) {
                                    handleCommand();
                                    break;
                                }
                                selectedIndex = row;
                            }
                            break;
                        }
                    case -82:
                        {
                            short listHeight = (short) ((itemCount2 > visibleRows ? (short) visibleRows : itemCount2) * GameConfig.fontHeightByte);
                            // Fixed top of 43, the same 38 + 5 that is subtracted from y to find
                            // the row.
                            if (GameScreen.getInstance().consumeTapInRect(12, 43, TextPager.getTextWidth(), listHeight - 2)) {
                                short row = (short) ((GameScreen.getInstance().y - 38 - 5) / GameConfig.fontHeightByte);
                                if (selectedIndex == row) {
                                    handleCommand();
                                    break;
                                }
                                selectedIndex = row;
                            }
                            break;
                        }
                    case -81:
                        {
                            // A changed tab applies the new page and deactivates pageGrid;
                            // otherwise focus leaves the tabs and the press goes to pageGrid.
                            tabs.handlePress();
                            if (tabs.isChanged()) {
                                applyPage();
                                pageGrid.setActive(false);
                                tabs.clearChanged();
                            } else {
                                tabs.focused = false;
                                pageGrid.onPointerPressed();
                            }
                            // tapX is read before the button test so it can be shifted later for
                            // page icons lying past the button.
                            int tapX = GameScreen.getInstance().x;
                            // button right of the page strip
                            if (GameScreen.getInstance().consumeTapInRect(pagerX - 11 + 176, this.pagerY, 26, 27)) {
                                // A tap on the 26 by 27 button advances the page and ends the
                                // case.
                                PageSelector.getInstance().nextPage();
                                break;
                            }
                            GameScreen screen = GameScreen.getInstance();
                            int left = pagerX - 10;
                            int top = this.pagerY;
                            byte pageCount = PageSelector.getInstance().pageCount;
                            PageSelector.getInstance();
                            // The page strip starts 10 pixels left of pagerX and is 8 * pageCount
                            // + 22 pixels wide and one icon tall.
                            if (screen.consumeTapInRect(left, top, 8 * pageCount + 22, GameConfig.iconSize)) {
                                // Taps past the button's right edge, at pagerX + 191, are moved 26
                                // pixels left so the button's width does not count toward the page
                                // index.
                                if (GameScreen.getInstance().x > pagerX - 11 + 176 + 26) {
                                    tapX -= 26;
                                }
                                // Page icons are 22 pixels apart starting at pagerX - 11: with
                                // pagerX 20, a tap at x 75 selects page (75 - 20 + 11) / 22 = 3.
                                selectPage((tapX - pagerX + 11) / 22);
                            }
                            break;
                        }
                    case -80:
                    case -10:
                    case 1:
                        // This list is not capped by visibleRows: its hit area covers every
                        // option, starting at scrollOffset, and the test is skipped while options
                        // is null.
                        if (options != null && GameScreen.getInstance().consumeTapInRect(12, scrollOffset, TextPager.getTextWidth(), options.length * GameConfig.fontHeightByte - 2)) {
                            short row = (short) ((GameScreen.getInstance().y - scrollOffset) / GameConfig.fontHeightByte);
                            if (selectedIndex == row) {
                                handleCommand();
                                break;
                            }
                            selectedIndex = row;
                            // Only a change of row lays out the option text again; a confirming
                            // tap leaves the layout as it is.
                            setTextLayout(options[getSelectedIndex()], (short) (GameConfig.typeShort - 38));
                        }
                        break;
                    case -51:
                    case 34:
                        {
                            // List top is 38 plus one text line plus 5.
                            int top = 38 + GameConfig.fontHeightByte + 5;
                            short listHeight = (short) ((itemCount2 > visibleRows ? (short) visibleRows : itemCount2) * GameConfig.fontHeightByte);
                            if (GameScreen.getInstance().consumeTapInRect(12, top, TextPager.getTextWidth(), listHeight - 2)) {
                                short row = (short) ((GameScreen.getInstance().y - top) / GameConfig.fontHeightByte);
                                if (selectedIndex == row) {
                                    handleCommand();
                                    break;
                                }
                                selectedIndex = row;
                            }
                            break;
                        }
                    case -50:
                        controller.handlePointer();
                        break;
                    case -47:
                        {
                            short listHeight = (short) ((itemCount2 > visibleRows ? (short) visibleRows : itemCount2) * GameConfig.fontHeightByte);
                            // Top is 70 plus one text line, and the row formula subtracts the same
                            // 38 + 32 + fontHeightByte, so row 0 starts at the list top.
                            if (GameScreen.getInstance().consumeTapInRect(12, 70 + GameConfig.fontHeightByte, TextPager.getTextWidth(), listHeight - 2)) {
                                short row = (short) ((GameScreen.getInstance().y - 38 - 32 - GameConfig.fontHeightByte) / GameConfig.fontHeightByte);
                                if (selectedIndex == row) {
                                    handleCommand();
                                    break;
                                }
                                selectedIndex = row;
                                getSelectedIndex();
                                // A change of row also rebuilds the list through refreshList.
                                refreshList();
                            }
                            break;
                        }
                    case -40:
                        {
                            tabs.handlePress();
                            tabs.getSelected();
                            break;
                        }
                    case -36:
                        {
                            // Top is 38 plus one text line plus 4; a change of row also passes the
                            // new selection to selectItem.
                            int top = 38 + GameConfig.fontHeightByte + 4;
                            short listHeight = (short) ((itemCount2 > visibleRows ? (short) visibleRows : itemCount2) * GameConfig.fontHeightByte);
                            if (GameScreen.getInstance().consumeTapInRect(12, top, TextPager.getTextWidth(), listHeight - 2)) {
                                short row = (short) ((GameScreen.getInstance().y - top) / GameConfig.fontHeightByte);
                                if (selectedIndex == row) {
                                    handleCommand();
                                    break;
                                }
                                selectedIndex = row;
                                selectItem(getSelectedIndex());
                            }
                            break;
                        }
                    case -16:
                    case -15:
                        {
                            // Top is 38 plus a quarter of GameConfig.weightShort plus 10, and rows
                            // are 25 pixels on tab 2: with weightShort 200 the top is 98, and a
                            // tap at y 160 gives row (160 - 98) / 25 = 2.
                            short top = (short) (38 + (GameConfig.weightShort >> 2) + 2 + 8);
                            byte rowHeight = GameConfig.fontHeightByte;
                            if (tabMode == 2) {
                                rowHeight = 25;
                            }
                            short rows = itemCount2 > visibleRows ? (short) visibleRows : itemCount2;
                            if (GameScreen.getInstance().consumeTapInRect(12, top, TextPager.getTextWidth(), (short) (rows * rowHeight) - 2)) {
                                short row = (short) ((GameScreen.getInstance().y - top) / rowHeight);
                                if (selectedIndex == row) {
                                    handleCommand();
                                    break;
                                }
                                selectedIndex = row;
                            }
                            break;
                        }
                    case -11:
                        {
                            // The tab is read before and after the press to detect a change.
                            byte previousTab = tabs.getSelected();
                            tabs.handlePress();
                            GameWorld.getInstance().soundPlayer.onPointerPressed();
                            // The tabs hold focus only while the sound player is not active.
                            tabs.focused = !GameWorld.getInstance().soundPlayer.isActive();
                            byte currentTab = tabs.getSelected();
                            // A positive entry in GameWorld.serverBytes for the tab moves the grid
                            // to that cell; 0 or less leaves the grid where it is.
                            if (GameWorld.serverBytes[currentTab] > 0) {
                                byte cell = GameWorld.serverBytes[currentTab];
                                GameWorld.getInstance().soundPlayer.selectCell(cell);
                            }
                            // notifyProperties runs only on a real tab change.
                            if (previousTab != currentTab) {
                                notifyProperties((int) currentTab);
                            }
                            // monsterCache is keyed by the tab index boxed as an Integer and each
                            // value is cast to a Hashtable; the ownership check and the entry
                            // display both use the grid's current cell.
                            checkItemOwned((Hashtable) GameWorld.getInstance().monsterCache.get(new Integer(tabs.getSelected())), GameWorld.getInstance().soundPlayer.getCellIndex());
                            getInstance().showEntry((Hashtable) GameWorld.getInstance().monsterCache.get(new Integer(tabs.getSelected())), GameWorld.getInstance().soundPlayer.getCellIndex());
                            break;
                        }
                    case -7:
                        tabs.handlePress();
                        // tabMode follows the tab selection on every press; a change also runs
                        // advanceStage before the flag is cleared.
                        tabMode = tabs.getSelected();
                        if (tabs.isChanged()) {
                            advanceStage();
                            tabs.clearChanged();
                        }
                        // Tab 3 shows a selectable list starting at contentTop and ends the case;
                        // other tabs send the press to controller.
                        if (tabMode == 3) {
                            short listHeight = (short) ((itemCount2 > visibleRows ? (short) visibleRows : itemCount2) * GameConfig.fontHeightByte);
                            if (GameScreen.getInstance().consumeTapInRect(12, contentTop, TextPager.getTextWidth(), listHeight - 2)) {
                                short row = (short) ((GameScreen.getInstance().y - contentTop) / GameConfig.fontHeightByte);
                                if (selectedIndex == row) {
                                    handleCommand();
                                    break;
                                }
                                selectedIndex = row;
                            }
                            break;
                        }
                        controller.handlePointer();
                        break;
                    case -5:
                        // The button counts as slot 8: a second tap on it confirms, and a first
                        // tap selects it and builds its info text.
                        if (GameScreen.getInstance().consumeTapInRect(btnX, btnY, 48, 55)) {
                            if (cursor2 == 8) {
                                handleCommand();
                                break;
                            }
                            cursor2 = 8;
                            if (menuType == -6) {
                                buildInfoText(4);
                                break;
                            }
                            buildInfoText(0);
                            break;
                        }
                        // 4-column icon grid
                        if (GameScreen.getInstance().consumeTapInRect(boxX3, bottomY + 3, 90, 45)) {
                            // Cells are 22 pixels wide and 23 tall, and the slot is row * 4 +
                            // column: a tap 50 pixels right of boxX3 and 30 below bottomY + 3
                            // gives column 2, row 1, slot 6.
                            byte column = (byte) ((GameScreen.getInstance().x - boxX3) / 22);
                            byte gridRow = (byte) ((GameScreen.getInstance().y - bottomY - 3) / 23);
                            // Tapping the slot already held confirms it.
                            if (cursor2 == (gridRow << 2) + column) {
                                handleCommand();
                                break;
                            }
                            cursor2 = (byte) ((gridRow << 2) + column);
                            if (menuType == -6) {
                                showEntry(GameWorld.getInstance().petCache, cursor2);
                                break;
                            }
                            showEntry(GameWorld.getInstance().mapMonsters, cursor2);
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
                        // These types share refreshFocus, which splits the press between the
                        // cursor, the tabs and the sound player.
                        refreshFocus();
                        break;
                    case 35:
                        {
                            tabs.handlePress();
                            // List length comes from GameWorld.listSizes at keyIndex instead of
                            // itemCount2.
                            short listHeight = (short) ((GameWorld.listSizes[keyIndex] > visibleRows ? visibleRows : GameWorld.listSizes[keyIndex]) * GameConfig.fontHeightByte);
                            if (GameScreen.getInstance().consumeTapInRect(12, tabs.right + 8, TextPager.getTextWidth(), listHeight - 2)) {
                                short row = (short) ((GameScreen.getInstance().y - tabs.right - 8) / GameConfig.fontHeightByte);
                                if (selectedIndex == row) {
                                    handleCommand();
                                    break;
                                }
                                selectedIndex = row;
                            }
                            break;
                        }
                    case 42:
                        {
                            tabs.handlePress();
                            // On a tab change the tab index goes to GameWorld.retryByte and
                            // tabMode before handleCommand runs; the scroll and state are then
                            // reset and a refresh requested before the flag is cleared.
                            if (tabs.isChanged()) {
                                GameWorld.getInstance().retryByte = tabs.getSelected();
                                tabMode = tabs.getSelected();
                                handleCommand();
                                listScroll = 0;
                                resetState();
                                needsRefresh = true;
                                refreshCount();
                                tabs.clearChanged();
                            }
                            short listHeight = (short) ((itemCount2 > visibleRows ? (short) visibleRows : itemCount2) * GameConfig.fontHeightByte);
                            if (GameScreen.getInstance().consumeTapInRect(12, tabs.right + 8, TextPager.getTextWidth(), listHeight - 2)) {
                                short row = (short) ((GameScreen.getInstance().y - tabs.right - 8) / GameConfig.fontHeightByte);
                                if (selectedIndex == row) {
                                    handleCommand();
                                    break;
                                }
                                selectedIndex = row;
                                // Picking a new row also returns listScroll to 0.
                                listScroll = 0;
                            }
                            break;
                        }
                    case 60:
                        {
                            // Each label row is rowGap + fontHeightByte + 5 pixels tall, counted
                            // from y 36.
                            short rowSpan = (short) (rowGap + GameConfig.fontHeightByte + 5);
                            for (int i = 0; i < app.ui3.UiText.viewLabels.length; i++) {
                                // Both bounds are strict, so a tap exactly on a row boundary hits
                                // no row: with rowGap 10 and fontHeightByte 14 the span is 29, and
                                // y 100 gives 64, inside row 2 (58 to 87). This loop reads y
                                // without consuming the tap.
                                if (GameScreen.getInstance().y - 36 > rowSpan * i && GameScreen.getInstance().y - 36 < rowSpan * (i + 1)) {
                                    // A new row is stored in animIndex and animCounter; tapping
                                    // the row already shown fires its action instead.
                                    if (animIndex != (byte) (i + animDelay)) {
                                        animIndex = (byte) i;
                                        if (animDelay > 0) {
                                            animIndex += animDelay;
                                        }
                                        animCounter = (byte) i;
                                        if (animCounter > 5) {
                                            animCounter = 5;
                                        }
                                    } else if (animIndex == (byte) (i + animDelay)) {
                                        handleFireAction();
                                    }
                                }
                            }
                            // The strip starting two hitWidths right of hitLeft triggers
                            // handleKeyPress; both side strips are weightShort - 80 pixels tall
                            // from hitTop.
                            if (GameScreen.getInstance().consumeTapInRect(hitLeft + (hitWidth << 1), hitTop, hitWidth, GameConfig.weightShort - 30 - 50)) {
                                handleKeyPress();
                            }
                            // The strip starting one hitWidth left of hitRight, four hitWidths
                            // wide, fires the action.
                            if (GameScreen.getInstance().consumeTapInRect(hitRight - hitWidth, hitTop, hitWidth << 2, GameConfig.weightShort - 30 - 50)) {
                                handleFireAction();
                            }
                            break;
                        }
                    case 61:
                        if (!active) {
                            // Top is 25 pixels below the y of the tab bounds; rows are 25 pixels
                            // on tab 2 and one text line otherwise.
                            int top = tabs.getBounds()[1] + 25;
                            byte rowHeight = GameConfig.fontHeightByte;
                            if (tabMode == 2) {
                                rowHeight = 25;
                            }
                            short rows = itemCount2 > visibleRows ? (short) visibleRows : itemCount2;
                            if (GameScreen.getInstance().consumeTapInRect(12, top, TextPager.getTextWidth(), (short) (rows * rowHeight) - 2)) {
                                short row = (short) ((GameScreen.getInstance().y - top) / rowHeight);
                                if (selectedIndex == row) {
                                    handleCommand();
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
        // scroll bar: upper half scrolls up, lower half scrolls down
        if (GameScreen.getInstance().scrollBarShown) {
            // The event is marked handled whenever the bar is shown, before any hit test.
            GameScreen.getInstance().pointerHandled = true;
            byte padX = app.ui3.ScrollText.arrowWidth;
            byte padY = app.ui3.ScrollText.arrowHeight;
            short barX = GameScreen.getInstance().scrollBarX;
            short barTop = GameScreen.getInstance().scrollBarTop;
            int barHeight = GameScreen.getInstance().scrollBarBottom - GameScreen.getInstance().scrollBarTop;
            // Each zone is three arrow widths wide, starting one arrow width left of the bar.
            int zoneWidth = padX * 3;
            // Holds are tested before taps and the first match returns, so one event scrolls at
            // most once. The halves overlap by arrowHeight and the upper one wins there: with
            // barTop 40, bottom 200 and arrowHeight 6, the upper zone spans y 34 to 120 and the
            // lower 114 to 200.
            if (GameScreen.getInstance().consumeHoldInRect(barX - padX, barTop - padY, zoneWidth, (barHeight >> 1) + padY)) {
                scrollUp();
                return;
            }
            if (GameScreen.getInstance().consumeHoldInRect(barX - padX, barTop + (barHeight >> 1) - padY, zoneWidth, (barHeight >> 1) + padY)) {
                scrollDown();
                return;
            }
            if (GameScreen.getInstance().consumeTapInRect(barX - padX, barTop - padY, zoneWidth, (barHeight >> 1) + padY)) {
                scrollUp();
                return;
            }
            if (GameScreen.getInstance().consumeTapInRect(barX - padX, barTop + (barHeight >> 1) - padY, zoneWidth, (barHeight >> 1) + padY)) {
                scrollDown();
            }
        }
    }

    /**
     * Routes a press among the item cursor, the tabs and the sound player, reporting each result
     * through onMenuSelect: 1 for an active sound player, 2 for a tab change, 0 for a visible
     * cursor.
     */
    private void refreshFocus() {
        // The tab selection is saved before the press so that a change can be detected afterwards.
        byte previousSelected = this.tabs.selected;
        if (!this.busy) {
            this.cursor.handleTouch();
            this.tabs.handlePress();
        }
        GameWorld.getInstance().soundPlayer.onPointerPressed();
        if (GameWorld.getInstance().soundPlayer.active) {
            getInstance().onMenuSelect(1);
        }
        // A tab change counts only when the tabs hold focus and busy is off; the new tab becomes
        // commandId and runTagAction runs with it.
        if (this.tabs.focused && !this.busy && previousSelected != this.tabs.selected) {
            getInstance().onMenuSelect(2);
            this.commandId = this.tabs.selected;
            runTagAction();
        }
        // This test runs last, so a visible cursor leaves commandId at 0 and its report comes
        // after any tab report.
        if (this.cursor.isVisible()) {
            this.commandId = 0;
            getInstance().onMenuSelect(0);
            this.cursor.handleTouch();
            this.cursor.setVisible(true);
        }
    }
}
