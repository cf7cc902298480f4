/*
 * Handles one screen of a menu and character-info UI: it turns a forward key press into the right
 * widget step for the current menuType, turns the preview figure, cycles appearance choices, and
 * lays out and draws the character-info tabs. Most of the shared state sits in fields: tabMenu and
 * initialState track the active tab, visibleRows and the TextScroller in menu size the scrolling
 * text, and seven index bytes mirror into the appearance array. initMenuItems must run first,
 * since it sets up tabMenu, the grid via createLayout and the preview in GameState's leftPanel.
 * initItemList and showInfoTab then read those widgets to place and paint their content.
 */
package app.menu;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.game.GameConfig;
import app.game.GameState;
import app.grid.TextRenderer;
import game.sprite.Player;
import game.ui.CellGrid;
import game.ui.HotbarPanel;
import game.ui.InventoryGrid;
import game.ui.MenuPanel;
import game.ui.Painter;
import game.ui.StyleTable;
import game.ui.TabMenu;
import game.ui.TextScroller;
import game.ui.UiConstants;

/**
 * Menu Screen
 * Hiển thị các menu và thuộc tính nhân vật
 */
public final class MenuScreen implements Screen {
    /**
     * When true, menuType 61 in handleKey2 ignores the key, so the tab menu is neither forced
     * active nor advanced.
     */
    public boolean visible;
    public boolean dirty;
    public static String title;
    public short selectedIndex;
    public short cursorOffset;
    public byte visibleRows;
    /**
     * Set by initItemList when the screen is under 290 pixels tall; it picks the compact layout,
     * with the text rows beside the preview and not below it, in both initItemList and
     * showInfoTab.
     */
    private boolean built = false;
    private byte auxMode;
    private byte auxState;
    public byte state;
    public byte mode2;
    public byte subMode;
    public byte menuType;
    private short highlightedCol;
    private int scrollX;
    private short scrollOffset;
    /**
     * Picks which appearance index moveCursorBack and moveCursorForward change: 0 style, 1 to 6
     * one of the pattern or colour indices; any other value changes nothing but still resyncs
     * appearance.
     */
    private byte selectedCategory;
    private String[] lines;
    private String text;
    private int areaX;
    private int areaY;
    private int areaHeight;
    private byte editMode;
    public byte actionType;
    private static String[] cachedLabels;
    private String[] infoLines;
    public short itemCount2;
    private byte appearanceSlot;
    /**
     * Needs at least seven slots; syncAppearance writes the current choices into them as 1-based
     * values, in an order that differs from the category order.
     */
    private byte[] appearance;
    private byte color1Index;
    private byte color2Index;
    private byte color3Index;
    private byte styleIndex;
    private byte patternIndex;
    private byte color4Index;
    private byte color5Index;
    public byte subState;
    private String fullText;
    /**
     * Raised by menuType 9 in subState 1 and clamped at 4; menuTypes 10, 33 and 21/22/36-39
     * overwrite it with the tab index.
     */
    private byte selectedType;
    /**
     * Raised by menuType 58 in subState 0 and capped at 3 before being passed to setItemList.
     */
    public byte rank;
    /**
     * Stepped by menuType 9 in subState 0 while below 5, so it stops at 5.
     */
    private byte bonusType;
    private boolean active2 = true;
    public byte viewMode;
    public boolean confirmed;
    public Vector items;
    public TabMenu tabMenu = new TabMenu();
    public TextScroller menu;
    private byte[] flags;
    private Image portrait;
    private short frameX;
    private short frameY;
    private short frameWidth;
    private short frameHeight;
    private short markerX;
    private short markerY;
    public byte mode;
    public int counter;
    public int frame = 0;
    private byte itemCount;
    private String[] buttonLabels;
    /**
     * Mirrors the selected tab index; showInfoTab reloads it from tabMenu.selected on each paint
     * and branches on it for tabs 0 to 3.
     */
    public byte initialState;
    public HotbarPanel menu2;
    public InventoryGrid detailGrid;
    private int selectedValue;
    /**
     * While true, menuType 39 skips the tab menu and tries the item list, then menu2.
     */
    private boolean awaitingDig;
    public static byte lastKey;
    private CellGrid grid;
    /**
     * cancelX, cancelY, okX, cancelY2, labelWidth, boxHeight and anchorX are all set together by
     * computeLayout2 from the screen and font size.
     */
    private short cancelX;
    private short cancelY;
    private short okX;
    private short cancelY2;
    private short labelWidth;
    private short boxHeight;
    private short anchorX;
    private String[] descriptions;
    private int headerY;
    /**
     * offsetX and offsetY are the top-left corner of the preview frame on the info tab;
     * scrollDeltaX and scrollDeltaY are its width and height, set in initItemList.
     */
    private short offsetX;
    private short offsetY;
    private short scrollDeltaX;
    private short scrollDeltaY;
    /**
     * Height taken off the top by setItemList before it counts the rows that fit: 38 pixels plus
     * one font line plus 4.
     */
    private int lineCount;
    private int scrollValue;
    private InventoryGrid optionsGrid;

    /**
     * Dispatches a forward step by menuType, so only the widget that menu uses moves. Nearly every
     * branch returns; the ones that break (subState 2 under 9, subState 1 under 58, and 65) fall
     * through to scroll((byte) 4) at the end. Unknown menuTypes do nothing.
     */
    private void handleKey2() {
        switch (menuType) {
            case -127: {
                // Text paging comes first: page only grows while page + 1 <= pageCount, so it
                // halts at pageCount. Popups are reached only when not paging, and at most one of
                // popup and altPopup moves.
                if (TextRenderer.paging) {
                    if (TextRenderer.page + 1 <= TextRenderer.pageCount) {
                        TextRenderer.page++;
                        return;
                    }
                    return;
                }
                if (GameState.getInstance().popup != null && GameState.getInstance().popup.active) {
                    GameState.getInstance().popup.moveRight();
                    return;
                }
                if (GameState.getInstance().altPopup != null && GameState.getInstance().altPopup.active) {
                    GameState.getInstance().altPopup.moveRight();
                    return;
                }
                return;
            }
            case -113: {
                boolean moved;
                // initialState may grow up to itemCount inclusive; once equal, for example 3 of 3,
                // the key does nothing and the list is not reset or filtered.
                if (initialState < itemCount) {
                    initialState++;
                    moved = true;
                } else {
                    moved = false;
                }
                if (moved) {
                    resetList();
                    filterBySelectedKind();
                    return;
                }
                return;
            }
            case -81: {
                // The tab menu takes priority; optionsGrid is checked, and so must be non-null,
                // only when the tab menu is inactive.
                if (this.tabMenu.active) {
                    this.tabMenu.selectNext();
                    onTabChanged();
                    return;
                }
                if (this.optionsGrid.active) {
                    this.optionsGrid.moveRight();
                    return;
                }
                return;
            }
            case -72:
            case -35:
                // Passes the same code 4 that the other branches hand to scroll and moveCursor.
                handleKeyEvent((byte) 4);
                return;
            case -70:
                scroll((byte) 4);
                return;
            case -48:
                resetCursor();
                this.tabMenu.selectNext();
                return;
            case -43: {
                // The tab menu, choice popup and item list each move on their own if active, so
                // several can step at once; clearPanels and handleSubKey then run whatever was
                // active.
                if (this.tabMenu.active) {
                    this.tabMenu.selectNext();
                }
                if (GameState.getInstance().choicePopup.active) {
                    GameState.getInstance().choicePopup.moveRight();
                }
                if (GameState.getInstance().itemList.isActive()) {
                    GameState.getInstance().itemList.moveRight();
                }
                clearPanels();
                handleSubKey(GameConfig.currentMenu);
                return;
            }
            case -39:
                // Unlike -43, the choice popup and item list each follow their step with
                // handleKeyCode, using 2 and 3 respectively.
                if (GameState.getInstance().tabBar.active) {
                    GameState.getInstance().tabBar.selectNext();
                }
                if (this.tabMenu.active) {
                    this.tabMenu.selectNext();
                }
                if (GameState.getInstance().choicePopup.isActive()) {
                    GameState.getInstance().choicePopup.moveRight();
                    handleKeyCode((byte) 2);
                }
                if (GameState.getInstance().itemList.isActive()) {
                    GameState.getInstance().itemList.moveRight();
                    handleKeyCode((byte) 3);
                    return;
                }
                return;
            case -33:
            case -32:
            case -31:
                this.tabMenu.selectNext();
                refreshTab();
                return;
            case -11:
                // With the tab menu active, the item check is cleared, then the new tab index b
                // picks a count from packetBuffer; a zero or negative count leaves the item list's
                // count as it was, but applyPropertiesOf still runs.
                if (this.tabMenu.active) {
                    this.tabMenu.getSelectedIndex();
                    this.tabMenu.selectNext();
                    onItemCheck(null, 0);
                    byte b = this.tabMenu.getSelectedIndex();
                    if (GameState.packetBuffer[b] > 0) {
                        byte b3 = GameState.packetBuffer[b];
                        GameState.getInstance().itemList.setItemCount(b3);
                    }
                    applyPropertiesOf((int) b);
                    return;
                }
                if (GameState.getInstance().itemList.isActive()) {
                    GameState.getInstance().itemList.moveRight();
                    // socketTable is keyed by the boxed tab index; the Hashtable it returns and
                    // the list's current index go to both onItemCheck and the selectItem of the
                    // instance from getInstance().
                    onItemCheck((Hashtable) GameState.getInstance().socketTable
                            .get(new Integer(this.tabMenu.getSelectedIndex())),
                            GameState.getInstance().itemList.currentIndex());
                    getInstance().selectItem((Hashtable) GameState.getInstance().socketTable
                            .get(new Integer(this.tabMenu.getSelectedIndex())),
                            GameState.getInstance().itemList.currentIndex());
                    return;
                }
                return;
            case -7:
                this.tabMenu.selectNext();
                // initialState is copied from the new tab before resetScrollState and advanceStage
                // run, so both see the new tab.
                this.initialState = this.tabMenu.getSelectedIndex();
                resetScrollState();
                getInstance().advanceStage();
                return;
            case -6:
                this.menu2.moveRight();
                return;
            case -5:
                moveCursor(4);
                return;
            case 9:
                // In subState 1 selectedType steps and clamps to 4: at 4 it becomes 5, is pulled
                // back to 4, and applyMode still runs. subState 0 steps bonusType; subState 2
                // falls through to scroll.
                if (subState == 1) {
                    selectedType++;
                    active2 = false;
                    if (selectedType > 4) {
                        selectedType = 4;
                    }
                    applyMode();
                    return;
                }
                if (subState == 0) {
                    // bonusType is read before MenuHelper.refresh runs, and that earlier value
                    // decides whether it still grows.
                    byte bonus = this.bonusType;
                    MenuHelper.refresh();
                    if (bonus < 5) {
                        this.bonusType++;
                    }
                    return;
                }
                if (subState == 2) {
                    break;
                }
                return;
            case 10:
            case 33: {
                // Only acts in state 0. A tab step whose index equals selectedType runs no action,
                // so selecting the same tab twice costs nothing.
                if (state != 0)
                    return;

                if (this.tabMenu.active) {
                    this.tabMenu.selectNext();
                    byte b = this.tabMenu.getSelectedIndex();
                    if (this.selectedType != b) {
                        selectedType = b;
                        runSelectedAction();
                        onItemCheck(null, 0);
                        return;
                    }
                    return;
                }
                if (GameState.getInstance().itemList.isActive()) {
                    GameState.getInstance().itemList.moveRight();
                    onItemCheck(
                            menuType == -35 || menuType == -72
                                    ? GameState.getInstance().altCraftTable
                                    : GameState.getInstance().craftTable,
                            GameState.getInstance().itemList.currentIndex());
                    return;
                }
                // menu2 is tried last, after the tab menu and item list, and its selection is
                // checked against questLog.
                if (menu2.isActive()) {
                    this.menu2.getSelectedIndex();
                    this.menu2.moveRight();
                    onItemCheck(GameState.getInstance().questLog,
                            this.menu2.getSelectedIndex());
                    this.menu2.getSelectedIndex();
                    return;
                }
                return;
            }
            case 11:
                this.detailGrid.moveRight();
                this.detailGrid.showStatusInfo();
                return;
            case 21:
            case 22:
            case 36:
            case 37:
            case 38:
                if (this.tabMenu.active) {
                    // Indices are compared before and after the step so that runSelectedAction and
                    // the check reset fire only on a real change.
                    byte before = this.tabMenu.getSelectedIndex();
                    this.tabMenu.selectNext();
                    byte after = this.tabMenu.getSelectedIndex();
                    if (before != after) {
                        selectedType = after;
                        runSelectedAction();
                        onItemCheck(null, 0);
                        return;
                    }
                    return;
                }
                if (GameState.getInstance().itemList.isActive()) {
                    GameState.getInstance().itemList.moveRight();
                    onItemCheck(
                            menuType == -35 || menuType == -72
                                    ? GameState.getInstance().altCraftTable
                                    : GameState.getInstance().craftTable,
                            GameState.getInstance().itemList.currentIndex());
                    return;
                }
                if (menu2.isActive()) {
                    menu2.moveRight();
                    onItemCheck(GameState.getInstance().questLog,
                            this.menu2.getSelectedIndex());
                    return;
                }
                return;
            case 31:
                if (this.tabMenu.active) {
                    // A different tab other than 3 first drops the message stored at the old index
                    // b, if the list is long enough, and then calls exitScreen with the new index.
                    byte b = this.tabMenu.getSelectedIndex();
                    this.tabMenu.selectNext();
                    byte n;
                    // Chỉ đổi khi chọn mục khác và không phải mục 3
                    if ((n = this.tabMenu.getSelectedIndex()) != b && n != 3) {
                        if (GameState.getInstance().messageList != null
                                && GameState.getInstance().messageList.size() > b) {
                            GameState.getInstance().messageList.removeElementAt(b);
                        }
                        exitScreen(n);
                    }
                } else {
                    GameState.getInstance().itemList.moveRight();
                }
                selectItem(GameState.getInstance().craftTable,
                        GameState.getInstance().itemList.currentIndex());
                // In edit mode 0, actionType climbs to at most 4: from 2 it goes to 3, drops the
                // last message and calls exitScreen(3); from 3 it goes to 4, keeps the messages
                // and calls exitScreen(4); at 4 nothing happens.
                if (editMode == 0) {
                    if (actionType < 4) {
                        this.actionType++;
                        if (actionType != 4) {
                            GameState.getInstance().messageList
                                    .removeElementAt(GameState.getInstance().messageList.size() - 1);
                        }
                        exitScreen(actionType);
                    }
                } else {
                    GameState.getInstance().itemList.moveRight();
                }
                selectItem(GameState.getInstance().craftTable,
                        GameState.getInstance().itemList.currentIndex());
                return;
            case 35:
                resetCursor();
                this.tabMenu.selectNext();
                return;
            case 39: {
                if (this.tabMenu.active && !awaitingDig) {
                    this.tabMenu.selectNext();
                    selectedType = this.tabMenu.getSelectedIndex();
                    runSelectedAction();
                    onItemCheck(null, 0);
                    return;
                }
                if (GameState.getInstance().itemList.isActive()) {
                    GameState.getInstance().itemList.moveRight();
                    onItemCheck(
                            menuType == -35 || menuType == -72
                                    ? GameState.getInstance().altCraftTable
                                    : GameState.getInstance().craftTable,
                            GameState.getInstance().itemList.currentIndex());
                    return;
                }
                if (menu2.isActive()) {
                    this.menu2.moveRight();
                    onItemCheck(GameState.getInstance().questLog,
                            this.menu2.getSelectedIndex());
                    return;
                }
                return;
            }
            case 42:
                this.tabMenu.selectNext();
                // The new tab is also copied into GameState's mouseButton; the scroll offset and
                // cursor are reset and confirmed is set before updateItemCount recounts.
                this.initialState = this.tabMenu.getSelectedIndex();
                GameState.getInstance().mouseButton = this.initialState;
                scrollOffset = 0;
                resetCursor();
                this.confirmed = true;
                updateItemCount();
                return;
            case 58:
                if (this.state != 0) {
                    return;
                }
                if (subState != 1) {
                    if (subState == 0) {
                        // rank steps and is capped at 3, so from 3 it goes to 4 and back to 3; the
                        // recipe list is rebuilt with rank on every subState 0 press, even when
                        // capped.
                        if (rank <= 3) {
                            rank++;
                            if (rank > 3)
                                rank = 3;
                        }
                        setItemList(GameState.getInstance().recipeTable, rank);
                        return;
                    }
                    return;
                }
                break;
            case 60:
                // setPosition runs before moveCursorForward cycles the chosen appearance index.
                setPosition(1, 0, 2);
                moveCursorForward();
                return;
            case 61:
                // The hidden screen forces the tab menu on and advances it; handleCurrentState
                // runs only if the selection really changed from initialState.
                if (!this.visible) {
                    this.tabMenu.active = true;
                    this.tabMenu.selectNext();
                    if (this.initialState != this.tabMenu.getSelectedIndex()) {
                        this.initialState = this.tabMenu.getSelectedIndex();
                        handleCurrentState();
                        return;
                    }
                }
                return;
            case 63:
                this.tabMenu.selectNext();
                openQuestList();
                return;
            case 64:
                this.tabMenu.selectNext();
                return;
            case 65:
                break;
            default:
                return;
        }
        // Reached only by the branches that break out of the switch above.
        scroll((byte) 4);
    }

    /**
     * Turns the leftPanel preview to its next facing, for menuTypes 10 and 36-39 only. The current
     * direction maps 1 to 4, 4 to 2, 2 to 3 and 3 to 1, a four-step cycle that
     * rotateAlignmentBackward reverses. The new value is stored in the static
     * HotbarPanel.defaultSpacing and passed to setAction in the slot where initMenuItems passes
     * the panel's direction. A direction outside 1 to 4 reapplies whatever defaultSpacing held
     * before.
     */
    public final void rotateAlignmentForward() {
        switch (menuType) {
            case 10:
            case 39:
            case 38:
            case 37:
            case 36:
                break;
            default:
                return;
        }

        if (GameState.getInstance().leftPanel == null)
            return;

        switch (GameState.getInstance().leftPanel.direction) {
            case 1:
                HotbarPanel.defaultSpacing = 4;
                break;
            case 2:
                HotbarPanel.defaultSpacing = 3;
                break;
            case 3:
                HotbarPanel.defaultSpacing = 1;
                break;
            case 4:
                HotbarPanel.defaultSpacing = 2;
                break;

            default:
                break;
        }
        byte curV;
        GameState.getInstance().leftPanel.setAction(
                (byte) 0, curV = (byte) HotbarPanel.defaultSpacing,
                (byte) 1);
    }

    /**
     * Opposite of rotateAlignmentForward: direction 1 goes to 3, 3 to 2, 2 to 4 and 4 to 1, so
     * calling both in turn returns the preview to its start.
     */
    public final void rotateAlignmentBackward() {
        switch (menuType) {
            case 10:
            case 39:
            case 38:
            case 37:
            case 36:
                break;
            default:
                return;
        }

        if (GameState.getInstance().leftPanel == null)
            return;

        if (GameState.getInstance().leftPanel == null)
            return;

        switch (GameState.getInstance().leftPanel.direction) {
            case 1:
                HotbarPanel.defaultSpacing = 3;
                break;
            case 2:
                HotbarPanel.defaultSpacing = 4;
                break;
            case 3:
                HotbarPanel.defaultSpacing = 2;
                break;
            case 4:
                HotbarPanel.defaultSpacing = 1;
                break;

            default:
                break;
        }
        byte curV;
        GameState.getInstance().leftPanel.setAction(
                (byte) 0, curV = (byte) HotbarPanel.defaultSpacing,
                (byte) 1);

    }

    // Lùi lựa chọn của nhóm đang chọn, quay vòng về cuối danh sách
    private void moveCursorBack() {
        // Category 0 wraps over StyleTable.styles, category 2 over patterns and the other five
        // over colors; for example colour index 0 goes back to colors.length - 1.
        switch (selectedCategory) {
            case 0:
                if (styleIndex > 0) {
                    styleIndex--;
                    break;
                }
                styleIndex = (byte) (StyleTable.styles.length - 1);
                break;
            case 1:
                if (color1Index > 0) {
                    color1Index--;
                    break;
                }
                color1Index = (byte) (StyleTable.colors.length - 1);
                break;
            case 2:
                if (patternIndex > 0) {
                    patternIndex--;
                    break;
                }
                patternIndex = (byte) (StyleTable.patterns.length - 1);
                break;
            case 3:
                if (color2Index > 0) {
                    color2Index--;
                    break;
                }
                color2Index = (byte) (StyleTable.colors.length - 1);
                break;
            case 4:
                if (color3Index > 0) {
                    color3Index--;
                    break;
                }
                color3Index = (byte) (StyleTable.colors.length - 1);
                break;
            case 5:
                if (color4Index > 0) {
                    color4Index--;
                    break;
                }
                color4Index = (byte) (StyleTable.colors.length - 1);
                break;
            case 6:
                if (color5Index > 0) {
                    color5Index--;
                    break;
                }
                color5Index = (byte) (StyleTable.colors.length - 1);
                break;
            default:
                break;
        }
        // Resyncs after every step, so appearance never lags behind the indices.
        syncAppearance();
    }

    // Tiến lựa chọn của nhóm đang chọn, quay vòng về đầu danh sách
    private void moveCursorForward() {
        // Each index rises and wraps to 0 once it passes its table's last index; for example index
        // colors.length - 1 steps to colors.length and becomes 0.
        switch (selectedCategory) {
            case 0:
                styleIndex++;
                if (styleIndex > StyleTable.styles.length - 1) {
                    styleIndex = 0;
                }
                break;
            case 1:
                color1Index++;
                if (color1Index > StyleTable.colors.length - 1) {
                    color1Index = 0;
                }
                break;
            case 2:
                patternIndex++;
                if (patternIndex > StyleTable.patterns.length - 1) {
                    patternIndex = 0;
                }
                break;
            case 3:
                color2Index++;
                if (color2Index > StyleTable.colors.length - 1) {
                    color2Index = 0;
                }
                break;
            case 4:
                color3Index++;
                if (color3Index > StyleTable.colors.length - 1) {
                    color3Index = 0;
                }
                break;
            case 5:
                color4Index++;
                if (color4Index > StyleTable.colors.length - 1) {
                    color4Index = 0;
                }
                break;
            case 6:
                color5Index++;
                if (color5Index > StyleTable.colors.length - 1) {
                    color5Index = 0;
                }
                break;
            default:
                break;
        }
        syncAppearance();
    }

    // Ghi các chỉ số lựa chọn (bắt đầu từ 1) vào mảng ngoại hình
    private void syncAppearance() {
        // Slots 0 to 2 take colours 1 to 3, slot 3 the style, slot 4 the pattern and slots 5 and 6
        // colours 4 and 5; each gets one added, so index 0 is stored as 1.
        appearance[0] = (byte) (color1Index + 1);
        appearance[1] = (byte) (color2Index + 1);
        appearance[2] = (byte) (color3Index + 1);
        appearance[3] = (byte) (styleIndex + 1);
        appearance[4] = (byte) (patternIndex + 1);
        appearance[5] = (byte) (color4Index + 1);
        appearance[6] = (byte) (color5Index + 1);
    }

    /**
     * Returns 1 when dodgeChance is at most 1, otherwise 2 when critChance is at most 1, otherwise
     * 3 when critChance is at least dodgeChance and 4 when it is less. With dodge 5 and crit 5 the
     * tie gives 3; with dodge 5 and crit 2 it gives 4.
     */
    private static byte computeLayoutMode() {
        byte v;
        if (GameState.getInstance().dodgeChance <= 1)
            v = 1;
        else if (GameState.getInstance().critChance <= 1)
            v = 2;
        else
            v = GameState.getInstance().critChance >= GameState.getInstance().dodgeChance
                    ? (byte) 3
                    : (byte) 4;

        return v;
    }

    private void computeLayout2() {
        // Widths over 210 pixels get a taller box of 80 and an extra 10-pixel gap v0 between the
        // two button positions.
        boxHeight = 60;
        labelWidth = 23;
        int v0 = 0;
        if (GameConfig.screenWidth > 210) {
            boxHeight = 80;
            v0 = 10;
        }
        // anchorX is the screen height less a stack of font line + 3, the box, another font line
        // and 28; with height 320, font 16 and box 80 that is 320 - 143 = 177.
        anchorX = (short) (GameConfig.screenHeight - (GameConfig.fontHeight + 3 + boxHeight
                + GameConfig.fontHeight + 28));
        // Centres a row v0 + 50 + 4 * labelWidth wide: at width 240 it is 10 + 50 + 92 = 152,
        // giving cancelX 44 and okX 44 + 60 = 104. cancelY centres a 54-pixel item in the box
        // below a font line, which is fontHeight + 16 for box 80.
        cancelX = (short) ((GameConfig.screenWidth - (v0 + 50 + 4 * labelWidth)) / 2);
        cancelY = (short) (GameConfig.fontHeight + 3 + (boxHeight - 54) / 2);
        okX = (short) (cancelX + 50 + v0);
        cancelY2 = cancelY;
    }

    /**
     * Hiển thị các menu và thống kê nhân vật
     */
    private void initMenuItems() {
        // Builds the info screen: tabs first, then the grid, then the item list and the preview.
        // Later steps read grid cells and tabMenu.menuBottom, so this order must hold.
        this.subState = 0;
        this.initialState = 0;
        this.buttonLabels = UiConstants.tabTitles;
        // buttonLabels must be set before initPanel, which is given its length as the panel count.
        initPanel((byte) this.buttonLabels.length);

        this.tabMenu.setup((short) 4, (short) 38, (short) UiConstants.wideMargin,
                (short) 32, this.buttonLabels, this.initialState);
        this.tabMenu.active = true;

        // createLayout must run before grid.cellAt is read here, in initItemList and in
        // showInfoTab.
        createLayout();
        headerY = grid.cellAt(2, 1).width - 24;

        // initialState was reset to 0 above, so the item list for the first tab is built here.
        if (this.initialState == 0) {
            initItemList();
        }

        // The preview is stored in GameState's leftPanel, where showInfoTab draws it and the
        // rotate methods turn it, and it starts with its own current direction.
        GameState.getInstance().leftPanel = Player.current.createPreview();

        GameState.getInstance().leftPanel
                .setAction((byte) 0,
                        GameState.getInstance().leftPanel.direction,
                        (byte) 1);

        setPosition(1, 100, 2);
    }

    private void initItemList() {
        // Works out how many text rows fit and where the info panels and scroller sit, using
        // tabMenu.menuBottom and grid cell (2, 1) from initMenuItems.
        resetCursor();

        if (GameConfig.screenHeight < 290) {
            this.built = true;
        }
        // infoLines and fullText are read after this call, for the line count and the scroller
        // text.
        buildText(0);

        // This reduces to screenHeight - menuBottom - fontCharWidth - 151; with height 320,
        // menuBottom 70 and char width 8 it is 91, giving (91 - 4) / 15 = 5 rows at font height
        // 15.
        int w = GameConfig.screenHeight - this.tabMenu.menuBottom - 31
                - (this.tabMenu.menuBottom + GameConfig.fontCharWidth + 110 + 2 - this.tabMenu.menuBottom)
                - 6 - 2;

        if (built) {
            // In the compact layout the rows fill the height under the tabs less 31 and one font
            // line: height 280, menuBottom 70, font 15 gives 164 / 15 = 10 rows.
            this.visibleRows = (byte) ((GameConfig.screenHeight - this.tabMenu.menuBottom
                    - 31 - GameConfig.fontHeight) / GameConfig.fontHeight);
        } else {
            this.visibleRows = (byte) ((w - 4) / GameConfig.fontHeight);
        }

        itemCount2 = (short) infoLines.length;

        offsetX = 16;
        offsetY = (short) (this.tabMenu.menuBottom + 8);
        // The preview frame takes about half the width: at width 240 with char width 8 it is 120 -
        // 8 - 16 - 4 = 92 pixels wide.
        scrollDeltaX = (short) ((GameConfig.screenWidth >> 1) - GameConfig.fontCharWidth - offsetX - 4);
        // The frame is 113 tall while the panel's totalHeight is at most 105, otherwise
        // totalHeight + 8, so 120 gives 128; the two cases meet at 105.
        scrollDeltaY = (short) (105 > MenuPanel.getInstance().totalHeight
                ? 113
                : MenuPanel.getInstance().totalHeight + 8);

        // Labels sit 2 pixels inside the area just right of the preview frame.
        MenuPanel.getInstance().setLabels(UiConstants.profileFields,
                descriptions, offsetX + scrollDeltaX + 2, offsetY + 2);

        int w2 = GameConfig.screenHeight - this.tabMenu.menuBottom - 31
                - (this.tabMenu.menuBottom + GameConfig.fontCharWidth + 110 + 2 - this.tabMenu.menuBottom)
                - 6 - 2;

        if (built) {
            // The compact scroller sits right of the preview, 10 pixels short of the right edge
            // and visibleRows lines tall, matching the striped rows showInfoTab draws there.
            menu = new TextScroller(fullText, offsetX + scrollDeltaX, offsetY,
                    GameConfig.screenWidth - offsetX - scrollDeltaX - 10, this.visibleRows * GameConfig.fontHeight,
                    16762434, (byte) 0);
            return;
        }
        // The full layout puts the scroller below the preview, inside grid cell (2, 1) inset by 14
        // pixels, with the height reworked the same way as w.
        menu = new TextScroller(fullText, grid.cellAt(2, 1).x + 12 + 2,
                this.tabMenu.menuBottom + GameConfig.fontCharWidth + 110 + 6,
                grid.cellAt(2, 1).width - 24, w2,
                16762434, (byte) 0);
    }

    private void showInfoTab(Graphics g) {
        drawHeader(g, "Thuộc tính nhân vật");
        // The tab is reloaded from the tab menu on each paint, so it follows the tab menu's
        // selected field.
        this.initialState = this.tabMenu.selected;
        int midX = grid.cellAt(2, 1).x + 12;
        int contentWidth = grid.cellAt(2, 1).width - 24;
        cursorOffset = 0;

        if (this.initialState == 0) {
            MenuPanel.getInstance().drawPanel(grid.cellAt(2, 1).x,
                    this.tabMenu.menuBottom, grid.cellAt(2, 1).width,
                    GameConfig.screenHeight - this.tabMenu.menuBottom - 31,
                    new int[] { 3577037, 144472, 1670071 });

            Painter.drawFrame(offsetX, offsetY, scrollDeltaX, scrollDeltaY,
                    new int[] { 7218, 5483489 }, true);

            // The preview is drawn at the frame's horizontal centre and three quarters of its
            // height: for a 113 frame that is offsetY + 56 + 28.
            if (Player.current.showPreview) {
                int cx = offsetX + (scrollDeltaX >> 1);
                int cy = offsetY + (scrollDeltaY >> 1) + (scrollDeltaY >> 2);
                GameState.getInstance().leftPanel.draw(g, cx, cy);
            }

            if (this.built) {
                // Rows alternate two fill colours by index parity and line up with the scroller's
                // lines at offsetX + scrollDeltaX.
                for (int i = 0; i < this.visibleRows; i++) {
                    Painter.drawFrame(
                            offsetX + scrollDeltaX,
                            offsetY + i * GameConfig.fontHeight,
                            GameConfig.screenWidth - offsetX - scrollDeltaX - 10,
                            GameConfig.fontHeight,
                            new int[] { i % 2 == 0 ? 16314576 : 15195580 },
                            true);
                }
                this.menu.paint(g);
                return;
            }
            MenuPanel.getInstance().drawLabelRows();
            // This height uses the same expression as w in initItemList, so the frame matches the
            // scroller's full-layout height.
            Painter.drawFrame(
                    midX,
                    offsetY + scrollDeltaY,
                    contentWidth,
                    GameConfig.screenHeight - this.tabMenu.menuBottom - 31
                            - (this.tabMenu.menuBottom + GameConfig.fontCharWidth + 110 + 2
                                    - this.tabMenu.menuBottom) - 6 - 2,
                    new int[] { 3577037, 144472, 1066859, 1670071 },
                    true);
            this.menu.paint(g);
            return;
        }
        if (this.initialState == 1) {
            int top = this.tabMenu.menuBottom + 6 - 2;
            int rowWidth = grid.cellAt(2, 1).width - 24;

            MenuPanel.getInstance().drawPanel(grid.cellAt(2, 1).x,
                    this.tabMenu.menuBottom, grid.cellAt(2, 1).width,
                    GameConfig.screenHeight - this.tabMenu.menuBottom - 31,
                    new int[] { 3577037, 144472, 1670071 });

            // The clip keeps the striped rows inside the panel; it is reset to the full screen
            // before the scroller paints, so later drawing is not cut off.
            Painter.setClip(midX, top, rowWidth,
                    GameConfig.screenHeight - this.tabMenu.menuBottom - 31 - 2);

            for (int i = 0; i < this.visibleRows; i++) {
                Painter.drawFrame(midX, top + i * GameConfig.fontHeight, rowWidth,
                        GameConfig.fontHeight,
                        new int[] { i % 2 == 0 ? 1670071 : 5483489 }, true);
            }

            Painter.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            this.menu.paint(g);
            return;
        }
        if (this.initialState == 2) {
            this.menu.paint(g);
            return;
        }
        if (this.initialState == 3) {
            // lX is the y of the current effect row, starting one font line and 4 pixels below the
            // tabs; lY is the x of the duration column, whose text sits right of a box four
            // character widths wide that ends at the right margin.
            int lX = this.tabMenu.menuBottom + GameConfig.fontHeight + 4;
            int lY = 6 + (GameConfig.screenWidth - 12) - 6 - (GameConfig.fontCharWidth << 2);
            int extraBase = 0;

            // The header and highlight bar are drawn only when at least one of the two effect
            // lists has names and durations.
            if (Player.current.effectNames != null && !Player.current.effectNames.equals("")
                    && Player.current.effectDurations != null
                    || Player.current.extraEffectNames != null && !Player.current.extraEffectNames.equals("")
                    && Player.current.extraEffectDurations != null) {

                Painter.drawFrame(6, this.tabMenu.menuBottom + 1,
                        GameConfig.screenWidth - 12, GameConfig.fontHeight + 4,
                        new int[] { 5483489 }, true);

                Painter.drawText("Tên", 12, this.tabMenu.menuBottom + 3, 16762434, 20);
                Painter.drawText("Thời hạn", 6 + (GameConfig.screenWidth - 12) - 6,
                        this.tabMenu.menuBottom + 3, 16762434, 24);

                // The highlight bar sits at row selectedIndex, which counts across both lists.
                MenuPanel.getInstance().drawFilledPanel(10,
                        lX + this.selectedIndex * GameConfig.fontHeight,
                        TextRenderer.getContentWidth() + 6, GameConfig.fontHeight);
            }

            if (Player.current.effectNames != null && !Player.current.effectNames.equals("")
                    && Player.current.effectDurations != null) {
                // extraBase offsets the second list's rows in selectedIndex: with 3 main effects,
                // the first extra effect is selected at index 3.
                extraBase = Player.current.effectNames.length;
                for (int i = 0; i < Player.current.effectNames.length; i++) {
                    TextRenderer.drawAlignedText(Player.current.effectNames[i][0], 12, lX,
                            GameConfig.screenWidth - 12 >> 1, 16762434, 1,
                            this.selectedIndex == i);
                    // Durations use integer division by 1000, so 2500 shows as 2.
                    TextRenderer.drawAlignedText(
                            "" + (Player.current.effectDurations[i][1] / 1000) + " giây", lY, lX,
                            GameConfig.fontCharWidth << 2, 16762434, 1,
                            this.selectedIndex == i);
                    lX += GameConfig.fontHeight;
                }
            }

            if (Player.current.extraEffectNames != null && !Player.current.extraEffectNames.equals("")
                    && Player.current.extraEffectDurations != null) {
                for (int i = 0; i < Player.current.extraEffectNames.length; i++) {
                    TextRenderer.drawAlignedText(Player.current.extraEffectNames[i][0], 12, lX,
                            GameConfig.screenWidth - 12 >> 1, 16762434, 1,
                            this.selectedIndex == extraBase + i);
                    TextRenderer.drawAlignedText(
                            "" + (Player.current.extraEffectDurations[i][1] / 1000) + " giây", lY, lX,
                            GameConfig.fontCharWidth << 2, 16762434, 1,
                            this.selectedIndex == extraBase + i);
                    lX += GameConfig.fontHeight;
                }
            }
        }
    }

    public final void setItemList(Vector vector, int n) {
        // Resets the cursor and counts the list; a null vector leaves a count of 0.
        resetCursor();
        itemCount2 = 0;
        if (vector != null) {
            this.itemCount2 = (short) vector.size();
        }
        // Rows are the height left under a header of 38 + fontHeight + 4 and a 31-pixel bottom
        // margin: height 320 and font 16 give 58, then (320 - 58 - 31) / 16 = 14 rows.
        lineCount = 38 + GameConfig.fontHeight + 4;
        this.visibleRows = (byte) ((GameConfig.screenHeight - lineCount - 31) / GameConfig.fontHeight);
    }

}
