/*
 * Turns forward and backward key presses into moves inside whichever menu is open, chosen by the
 * menuType code. handleDown and handleUp each switch on menuType. Depending on the menu, they step
 * a windowed option list (selectedIndex plus scrollOffset2), pass focus between the tab strip, the
 * shared GameWorld boards and the slot panel, or page through text and players. After a move, many
 * branches refresh the shown entries through checkItemOwned or updateEntries. handleUp's list
 * branch for menu 9 cycles commandId and hands it to applyCommand, which records an account type
 * and sends it to the server.
 */
package app.ui4;

import java.util.Hashtable;
import javax.microedition.lcdui.Image;

public final class MenuScreen implements Screen {
    public boolean active;
    public boolean enabled;
    public static String statusText;
    /**
     * Row of the highlighted option inside the visible window. The option's position in options is
     * selectedIndex + scrollOffset2, which is the sum handleDown compares with options.length - 1.
     */
    public short selectedIndex;
    /**
     * Index of the first option shown in the window. It grows only once selectedIndex is on the
     * window's last row.
     */
    public short scrollOffset2;
    public byte mode2;
    /**
     * In the list branches this is the number of rows the window shows. When options has no more
     * entries than this, there is no scrolling and selectedIndex alone walks the list.
     */
    private byte tabIndex;
    private byte listIndex;
    public byte state;
    public byte mode3;
    public byte cursorY;
    /**
     * Selects the branch taken in handleDown and handleUp; a code with no case there makes that
     * key do nothing in that direction.
     */
    public byte menuType;
    private short clipHeight;
    private int scrollPause;
    private short scrollOffset;
    private byte animIndex;
    private byte animDelay;
    private byte animCounter;
    private String message = "";
    private int itemCount;
    private String[] options;
    private int panelX;
    private byte activeTab;
    public byte itemType;
    private byte bodyIndex;
    private byte accessoryIndex;
    public byte listType;
    public byte cursor2;
    /**
     * Option index read by applyCommand. handleUp's case 9 keeps it in 0..4 by wrapping below zero
     * to 4, and several other handleUp cases copy the selected tab into it before runTagAction.
     */
    private byte commandId;
    public byte rank;
    private byte colAnchor;
    private byte hoverIndex;
    public byte barSegments;
    public int timer;
    /**
     * Starts true. handleDown case 9 sets it true when listType reaches 2 and false otherwise;
     * handleUp case 9 clears it when stepping commandId.
     */
    private boolean active2 = true;
    public byte subMode;
    public boolean needsRefresh;
    /**
     * Its focused flag decides whether a press moves between tabs or inside the board or panel
     * below them. Its selected value picks cache entries and modes.
     */
    public app.ui3.TabBar tabs = new app.ui3.TabBar();
    public app.ui3.MenuController controller;
    private byte[] cacheData;
    private Image background;
    private short anchorX;
    private short lineHeight;
    private short lineHeight2;
    private short cellWidth;
    private short bodyBox;
    private short cellPadding;
    public int mainMenuX = 0;
    private byte cursorPos;
    public byte tabMode;
    /**
     * Slot panel moved with moveRight going forward and moveUp going back. In handleDown, a
     * moveRight that leaves getCursor unchanged is treated as the panel's end.
     */
    public app.ui3.ItemSlotPanel cursor;
    public app.ui3.BoardGrid scrollBar;
    private int bodyHeight;
    private boolean busy;
    public static byte action;
    private int currentTab;
    /**
     * viewHeight, viewTop, scrollStep, textOffset and textTop feed the text-scrolling test in
     * handleDown's case -127; only textOffset is changed there.
     */
    private int viewHeight;
    private int viewTop;
    private int scrollStep;
    private int textOffset;
    private int textTop;
    private int baseX;
    public String[] descLines;
    /**
     * Grid that takes focus from the tab strip in menu -81. handleDown steps it forward and
     * handleUp steps it back.
     */
    private app.ui3.BoardGrid backButton;

    // Moves forward in the current menu (next item, next page or next control).
    private void handleDown() {
        // Set before the switch, so every forward press resets the grid column count to 2 whatever
        // menuType is.
        app.game2.GameScreen.getInstance().gridColumns = 2;
        switch (menuType) {
            case -127: {
                // Cleared when this press is spent switching from the pager to a player, so the
                // same press does not also scroll the text.
                boolean scroll = true;
                // With the pager on, the press turns it off and activates the music player, or
                // else the effect player. If neither exists, the pager is switched back on, so
                // nothing changes.
                if (app.text.TextPager.enabled) {
                    scroll = false;
                    app.text.TextPager.enabled = false;
                    if (app.game2.GameWorld.getInstance().musicPlayer != null) {
                        app.game2.GameWorld.getInstance().musicPlayer.setActive(true);
                    } else if (app.game2.GameWorld.getInstance().effectPlayer != null) {
                        app.game2.GameWorld.getInstance().effectPlayer.setActive(true);
                    } else {
                        app.text.TextPager.enabled = true;
                    }
                } else if (app.game2.GameWorld.getInstance().musicPlayer != null) {
                    // Without the pager, activation moves from an active music player to the
                    // effect player if one exists. An existing but inactive music player leaves
                    // both as they are.
                    if (app.game2.GameWorld.getInstance().musicPlayer.isActive()) {
                        app.game2.GameWorld.getInstance().musicPlayer.setActive(false);
                        if (app.game2.GameWorld.getInstance().effectPlayer != null) {
                            app.game2.GameWorld.getInstance().effectPlayer.setActive(true);
                        }
                    }
                } else if (app.game2.GameWorld.getInstance().effectPlayer != null) {
                    app.game2.GameWorld.getInstance().effectPlayer.setActive(true);
                }
                // scroll the text on while it still reaches below the visible area
                if (textTop >= viewTop && textOffset - scrollStep + textTop > viewHeight + viewTop - scrollStep && scroll) {
                    // The test reduces to textOffset + textTop > viewHeight + viewTop. With
                    // viewTop 20, viewHeight 100, scrollStep 10, textTop 20 and textOffset 150,
                    // 150 - 10 + 20 = 160 exceeds 100 + 20 - 10 = 110, so textOffset drops to 140.
                    // It keeps dropping by 10 until it reaches 100, where 120 no longer exceeds
                    // 120.
                    textOffset -= scrollStep;
                    return;
                }
                break;
            }
            case 42:
                // Menu 42 clears scrollOffset and then falls through to the plain cursor move
                // shared by the cases below.
                scrollOffset = 0;
            case -113:
            case -91:
            case -51:
            case -49:
            case -46:
            case -38:
            case -36:
            case -34:
            case -33:
            case -32:
            case -31:
            case -16:
            case -15:
            case 34:
            case 35:
            case 63:
            case 64:
                // 2 is passed as the forward code here and to handleEvent, moveGrid and
                // scrollPage; handleUp passes 3 to those three.
                moveCursor((byte) 2);
                return;
            case -83:
            case -80:
            case -10:
                // Long list: the highlight walks down the window, then the window scrolls. With 10
                // options and tabIndex 4, selectedIndex stops at 3 and scrollOffset2 then rises
                // until 3 + 6 = 9, showing options 6 to 9; further presses do nothing.
                if (tabIndex < options.length) {
                    if (selectedIndex < tabIndex - 1) {
                        selectedIndex++;
                        return;
                    }
                    if (selectedIndex + scrollOffset2 < options.length - 1) {
                        scrollOffset2++;
                        return;
                    }
                    break;
                }
                // Short list: the highlight walks to the last option and stops there, with no
                // wrap.
                if (selectedIndex < options.length - 1) {
                    selectedIndex++;
                    return;
                }
                break;
            case -82:
                moveCursor((byte) 2);
                refreshList();
                return;
            case -81:
                // Focus moves from the tab strip onto backButton, which then steps until getRow
                // equals getColumns() - 1.
                if (tabs.focused) {
                    backButton.setActive(true);
                    tabs.focused = false;
                    return;
                }
                if (backButton.isActive() && backButton.getRow() != backButton.getColumns() - 1) {
                    backButton.moveNext();
                    return;
                }
                break;
            case -72:
            case -35:
                handleEvent((byte) 2);
                return;
            case -70:
                moveGrid((byte) 2);
                return;
            case -50:
            case -7:
                // tabMode 3 treats the press as a cursor move; any other tabMode confirms through
                // the controller.
                if (tabMode == 3) {
                    moveCursor((byte) 2);
                    return;
                }
                controller.confirm();
                return;
            case -48:
                // Forward moves happen only on tab 0 of this menu.
                if (currentTab == 0) {
                    moveCursor((byte) 2);
                    return;
                }
                break;
            case -47: {
                moveCursor((byte) 2);
                getSelectedIndex();
                reloadList();
                return;
            }
            case -44:
                moveCursor((byte) 2);
                return;
            case -43:
                // The forward order here is ambientBoard up to its last row, then the tab strip,
                // then soundBoard from cell 0. A press on the ambient board's last row hands focus
                // to the tabs with handleTab(-1).
                if (app.game2.GameWorld.getInstance().ambientBoard.isActive()) {
                    if (app.game2.GameWorld.getInstance().ambientBoard.getRow() == app.game2.GameWorld.getInstance().ambientBoard.getColumns() - 1) {
                        app.game2.GameWorld.getInstance().ambientBoard.setActive(false);
                        tabs.focused = true;
                        handleTab((byte) -1);
                    } else {
                        app.game2.GameWorld.getInstance().ambientBoard.moveNext();
                    }
                } else if (tabs.focused) {
                    tabs.focused = false;
                    app.game2.GameWorld.getInstance().soundBoard.setActive(true);
                    app.game2.GameWorld.getInstance().soundBoard.setCursor((byte) 0, true);
                } else if (app.game2.GameWorld.getInstance().soundBoard.isActive()) {
                    app.game2.GameWorld.getInstance().soundBoard.moveNext();
                }
                // Runs after any forward press in this menu, whichever control moved.
                // GameConfig.lastKey is then handed to handleKey.
                updateSelectedAction();
                handleKey(app.game2.GameConfig.lastKey);
                return;
            case -39:
                // Puts inputHandler in front of the -43 order: input handler, ambient board, tabs,
                // sound board. handleTab gets 2 after an ambient board change, 3 after a sound
                // board change and -1 when the tabs take focus, the same codes handleUp uses.
                if (app.game2.GameWorld.getInstance().inputHandler.focused) {
                    app.game2.GameWorld.getInstance().inputHandler.focused = false;
                    app.game2.GameWorld.getInstance().ambientBoard.setActive(true);
                    app.game2.GameWorld.getInstance().ambientBoard.setCursor((byte) 0, true);
                    handleTab((byte) 2);
                    return;
                }
                if (app.game2.GameWorld.getInstance().ambientBoard.isActive()) {
                    if (app.game2.GameWorld.getInstance().ambientBoard.getRow() == app.game2.GameWorld.getInstance().ambientBoard.getColumns() - 1) {
                        app.game2.GameWorld.getInstance().ambientBoard.setActive(false);
                        tabs.focused = true;
                        handleTab((byte) -1);
                        return;
                    }
                    app.game2.GameWorld.getInstance().ambientBoard.moveNext();
                    handleTab((byte) 2);
                    return;
                }
                if (tabs.focused) {
                    tabs.focused = false;
                    app.game2.GameWorld.getInstance().soundBoard.setActive(true);
                    app.game2.GameWorld.getInstance().soundBoard.setCursor((byte) 0, true);
                    handleTab((byte) 3);
                    return;
                }
                if (app.game2.GameWorld.getInstance().soundBoard.isActive()) {
                    app.game2.GameWorld.getInstance().soundBoard.moveNext();
                    handleTab((byte) 3);
                    return;
                }
                break;
            case -37:
                moveCursor((byte) 2);
                refreshOptions();
                return;
            case -26:
            case -25:
                controller.confirm();
                return;
            case -19:
                // inputCursor rises only while the result stays at most 1, so it stops at 1.
                if (app.game2.GameWorld.getInstance().inputCursor + 1 <= 1) {
                    app.game2.GameWorld.getInstance().inputCursor++;
                    return;
                }
                break;
            case -11:
                // The tabs hand focus to soundBoard, which then steps until its last row.
                if (tabs.focused) {
                    app.game2.GameWorld.getInstance().soundBoard.setActive(true);
                    tabs.focused = false;
                } else if (app.game2.GameWorld.getInstance().soundBoard.isActive() && app.game2.GameWorld.getInstance().soundBoard.getRow() != app.game2.GameWorld.getInstance().soundBoard.getColumns() - 1) {
                    app.game2.GameWorld.getInstance().soundBoard.moveNext();
                }
                // These calls run after either move, and also when nothing moved. The tab's
                // monsterCache entry is fetched with an Integer key and cast to Hashtable, and the
                // board's cell index picks the item within it.
                this.checkItemOwned((Hashtable) app.game2.GameWorld.getInstance().monsterCache.get(new Integer(tabs.getSelected())),
                        app.game2.GameWorld.getInstance().soundBoard.getCellIndex());
                MenuScreen.getInstance().showEntry((Hashtable) app.game2.GameWorld.getInstance().monsterCache.get(new Integer(tabs.getSelected())),
                        app.game2.GameWorld.getInstance().soundBoard.getCellIndex());
                return;
            case -6:
                cursor.moveRight();
                return;
            case -5:
                scrollPage(2);
                return;
            case 1:
                // Acts only when hasBoss is set and options is loaded. It steps the window as case
                // -83 does, then passes the option at getSelectedIndex() to setTextLayout, so the
                // laid-out text follows the highlight.
                if (app.game2.GameWorld.getInstance().hasBoss && options != null) {
                    if (tabIndex < options.length) {
                        if (selectedIndex < tabIndex - 1) {
                            selectedIndex++;
                        } else if (selectedIndex + scrollOffset2 < options.length - 1) {
                            scrollOffset2++;
                        }
                    } else if (selectedIndex < options.length - 1) {
                        selectedIndex++;
                    }
                    setTextLayout(options[getSelectedIndex()], (short) (app.game2.GameConfig.screenWidth - 38));
                    return;
                }
                return;
            case 9:
                // listType steps 0, 1, 2 and stays at 2, and each step resets selectedIndex to -1.
                // At 2 the grid moves with active2 set; at 1, hoverIndex becomes -1.
                if (listType != 2) {
                    listType++;
                    selectedIndex = -1;
                }
                if (listType == 2) {
                    active2 = true;
                    moveGrid((byte) 2);
                    return;
                }
                if (listType == 1) {
                    hoverIndex = -1;
                    return;
                }
                // Reached only when listType is neither 1 nor 2 after the step above.
                hoverIndex = 0;
                active2 = false;
                return;
            case 10:
                // The tab strip hands focus to soundBoard and sets listType 1. soundBoard then
                // steps until its last row, where the press stops. The slot panel is used only
                // while soundBoard is inactive and the panel is visible.
                if (tabs.focused) {
                    app.game2.GameWorld.getInstance().soundBoard.setActive(true);
                    this.listType = 1;
                    tabs.focused = false;
                    this.checkItemOwned(this.menuType == -35 || this.menuType == -72 ? app.game2.GameWorld.getInstance().skillCache : app.game2.GameWorld.getInstance().petCache,
                            app.game2.GameWorld.getInstance().soundBoard.getCellIndex());
                    // On the hand-over, this menu alone also reports the selected tab through
                    // dispatchAction.
                    this.dispatchAction(tabs.getSelected());
                    return;
                }
                if (app.game2.GameWorld.getInstance().soundBoard.isActive()) {
                    if (app.game2.GameWorld.getInstance().soundBoard.getRow() != app.game2.GameWorld.getInstance().soundBoard.getColumns() - 1) {
                        app.game2.GameWorld.getInstance().soundBoard.moveNext();
                        this.checkItemOwned(this.menuType == -35 || this.menuType == -72 ? app.game2.GameWorld.getInstance().skillCache : app.game2.GameWorld.getInstance().petCache, app.game2.GameWorld.getInstance().soundBoard.getCellIndex());
                        return;
                    }
                    break;
                }
                if (this.cursor.isVisible()) {
                    byte oldCursor = this.cursor.getCursor();
                    this.cursor.moveRight();
                    // An unchanged cursor after moveRight means the panel was already at its end.
                    // Focus then returns to the tabs, the panel hides and listType becomes 2.
                    if (oldCursor == this.cursor.getCursor()) {
                        tabs.focused = true;
                        this.cursor.setVisible(false);
                        this.listType = 2;
                        this.checkItemOwned(null, 0);
                        return;
                    }
                    // Otherwise the slot under the new cursor is checked against slotCache.
                    this.checkItemOwned(app.game2.GameWorld.getInstance().slotCache, this.cursor.getCursor());
                    return;
                }
                break;
            case 11:
                // The scroll bar steps to its last row and shows that row's stat info; at the last
                // row the press does nothing.
                if (scrollBar.getRow() < scrollBar.getColumns() - 1) {
                    scrollBar.moveNext();
                    scrollBar.showStatInfo();
                    return;
                }
                break;
            case 21:
            case 22:
            case 33:
            case 36:
            case 37:
            case 38:
            case 39:
                // Same flow as menu 10, but without dispatchAction when the tabs hand over.
                if (tabs.focused) {
                    app.game2.GameWorld.getInstance().soundBoard.setActive(true);
                    this.listType = 1;
                    tabs.focused = false;
                    this.checkItemOwned(this.menuType == -35 || this.menuType == -72 ? app.game2.GameWorld.getInstance().skillCache : app.game2.GameWorld.getInstance().petCache,
                            app.game2.GameWorld.getInstance().soundBoard.getCellIndex());
                    return;
                }
                if (app.game2.GameWorld.getInstance().soundBoard.isActive()) {
                    if (app.game2.GameWorld.getInstance().soundBoard.getRow() != app.game2.GameWorld.getInstance().soundBoard.getColumns() - 1) {
                        app.game2.GameWorld.getInstance().soundBoard.moveNext();
                        this.checkItemOwned(this.menuType == -35 || this.menuType == -72 ? app.game2.GameWorld.getInstance().skillCache : app.game2.GameWorld.getInstance().petCache, app.game2.GameWorld.getInstance().soundBoard.getCellIndex());
                        return;
                    }
                    break;
                }
                if (this.cursor.isVisible()) {
                    byte oldCursor = this.cursor.getCursor();
                    this.cursor.moveRight();
                    if (oldCursor == this.cursor.getCursor()) {
                        tabs.focused = true;
                        this.cursor.setVisible(false);
                        this.listType = 2;
                        this.checkItemOwned(null, 0);
                        return;
                    }
                    this.checkItemOwned(app.game2.GameWorld.getInstance().slotCache, this.cursor.getCursor());
                    return;
                }
                break;
            case 31:
                // With itemType 3 the press is ignored. The first press (activeTab 0) leaves the
                // tabs and activates soundBoard; later presses step it.
                if (this.itemType != 3) {
                    if (this.activeTab == 0) {
                        tabs.focused = false;
                        app.game2.GameWorld.getInstance().soundBoard.setActive(true);
                        this.activeTab = 1;
                    } else {
                        app.game2.GameWorld.getInstance().soundBoard.moveNext();
                    }
                    this.updateEntries(app.game2.GameWorld.getInstance().petCache, app.game2.GameWorld.getInstance().soundBoard.getCellIndex());
                    return;
                }
                break;
            case 58:
                // In list mode the grid moves. Otherwise the press resets colAnchor, selectedIndex
                // and scrollOffset2 and enters list mode at the current scroll offset.
                if (this.listType == 1) {
                    this.moveGrid((byte) 2);
                    return;
                }
                this.colAnchor = 0;
                this.selectedIndex = 0;
                this.scrollOffset2 = 0;
                this.listType = 1;
                this.updateEntries(app.game2.GameWorld.getInstance().petCache, this.getScrollOffset());
                return;
            case 60:
                // animIndex walks viewLabels and stops at the last one, while animCounter counts
                // up to a cap of 5. Once animIndex passes 5 with the counter full, animDelay
                // becomes animIndex - 5: with 10 labels, index 6 gives 1 and index 9 gives 4.
                if (this.animIndex < app.ui3.UiText.viewLabels.length - 1) {
                    ++this.animIndex;
                    ++this.animCounter;
                    if (this.animCounter >= 5) {
                        this.animCounter = 5;
                    }
                    if (this.animIndex > 5 && this.animCounter == 5) {
                        this.animDelay = (byte) (this.animIndex - 6 + 1);
                    }
                }
                if (this.animIndex >= app.ui3.UiText.viewLabels.length - 1) {
                    // Clamps animIndex in case it went beyond the last label.
                    this.animIndex = (byte) (app.ui3.UiText.viewLabels.length - 1);
                    return;
                }
                break;
            case 61:
                // Menu 61 moves only while active is false.
                if (!active) {
                    moveCursor((byte) 2);
                    return;
                }
                break;
            case 65:
                this.moveGrid((byte) 2);
                // After each grid move, entries reload from petCache at the current scroll offset.
                this.updateEntries(app.game2.GameWorld.getInstance().petCache, this.getScrollOffset());
                break;
            default:
                break;
        }
    }

    // Moves backward in the current menu (previous item, previous page or previous control).
    private void handleUp() {
        switch (menuType) {
            case -127: {
                // With the pager on, the page turns back and stops at page 0. With it off, the
                // active music player steps back, or else the active effect player does.
                if (app.text.TextPager.enabled) {
                    if (app.text.TextPager.pageIndex - 1 >= 0) {
                        app.text.TextPager.pageIndex--;
                        return;
                    }
                    break;
                }
                if (app.game2.GameWorld.getInstance().musicPlayer != null && app.game2.GameWorld.getInstance().musicPlayer.active) {
                    app.game2.GameWorld.getInstance().musicPlayer.movePrev();
                    return;
                }
                if (app.game2.GameWorld.getInstance().effectPlayer != null && app.game2.GameWorld.getInstance().effectPlayer.active) {
                    app.game2.GameWorld.getInstance().effectPlayer.movePrev();
                    return;
                }
                break;
            }
            case -113: {
                // tabMode steps down to 0. The list is reset before the messages are filtered for
                // the new mode.
                if (tabMode > 0) {
                    tabMode--;
                    resetList();
                    filterMessages();
                    return;
                }
                break;
            }
            case -81: {
                // The tabs change and onTabChanged runs; inside backButton the press steps back.
                // No branch here returns focus from backButton to the tabs.
                if (tabs.focused) {
                    tabs.movePrev();
                    onTabChanged();
                    return;
                }
                if (backButton.active) {
                    backButton.movePrev();
                    return;
                }
                break;
            }
            case -72:
            case -35:
                this.handleEvent((byte) 3);
                return;
            case -48:
                // resetState runs before the tab change, as in menu 35.
                resetState();
                tabs.movePrev();
                return;
            case -43: {
                // These checks are not exclusive, so each control among the tabs and both boards
                // that is focused or active steps back on the same press. Then the selection is
                // updated and GameConfig.lastKey is handed to handleKey.
                if (tabs.focused) {
                    tabs.movePrev();
                    this.updateSelectedAction();
                }
                if (app.game2.GameWorld.getInstance().ambientBoard.active) {
                    app.game2.GameWorld.getInstance().ambientBoard.movePrev();
                }
                if (app.game2.GameWorld.getInstance().soundBoard.active) {
                    app.game2.GameWorld.getInstance().soundBoard.movePrev();
                }
                this.updateSelectedAction();
                this.handleKey(app.game2.GameConfig.lastKey);
                return;
            }
            case -39: {
                // Also not exclusive, so each focused or active control steps back. Only a sound
                // board move returns early.
                if (app.game2.GameWorld.getInstance().inputHandler.focused) {
                    app.game2.GameWorld.getInstance().inputHandler.movePrev();
                }
                if (tabs.focused) {
                    tabs.movePrev();
                }
                if (app.game2.GameWorld.getInstance().ambientBoard.active) {
                    app.game2.GameWorld.getInstance().ambientBoard.movePrev();
                    this.handleTab((byte) 2);
                }
                if (app.game2.GameWorld.getInstance().soundBoard.active) {
                    app.game2.GameWorld.getInstance().soundBoard.movePrev();
                    this.handleTab((byte) 3);
                    return;
                }
                break;
            }
            case -33:
            case -32:
            case -31:
                tabs.movePrev();
                refreshPage();
                return;
            case -11: {
                if (tabs.focused) {
                    tabs.movePrev();
                    byte tabId = tabs.selected;
                    // A positive serverBytes value for the new tab selects that soundBoard row;
                    // zero or a negative value leaves the row as it was.
                    if (app.game2.GameWorld.serverBytes[tabId] > 0) {
                        byte row = app.game2.GameWorld.serverBytes[tabId];
                        app.game2.GameWorld.getInstance().soundBoard.selectRow(row);
                    }
                    selectTab((int) tabId);
                    this.checkItemOwned(null, 0);
                    return;
                }
                if (app.game2.GameWorld.getInstance().soundBoard.active) {
                    app.game2.GameWorld.getInstance().soundBoard.movePrev();
                    // Same lookup as handleDown's -11 branch, but the entry goes to updateEntries
                    // instead of showEntry.
                    this.checkItemOwned((Hashtable) app.game2.GameWorld.getInstance().monsterCache.get(new Integer(tabs.selected)),
                            app.game2.GameWorld.getInstance().soundBoard.getCellIndex());
                    MenuScreen.getInstance().updateEntries((Hashtable) app.game2.GameWorld.getInstance().monsterCache.get(new Integer(tabs.selected)),
                            app.game2.GameWorld.getInstance().soundBoard.getCellIndex());
                    return;
                }
                break;
            }
            case -7: {
                tabs.movePrev();
                // tabMode follows the selected tab before the list is refreshed and the mode
                // applied.
                tabMode = tabs.selected;
                this.refreshList();
                MenuScreen.getInstance().applyMode();
                return;
            }
            case -6:
                this.cursor.moveUp();
                return;
            case -5:
                scrollPage(3);
                return;
            case 9:
                // In list mode the press cycles commandId backward through 0..4 and applies it.
                // From 0 it goes to -1 and wraps to 4, and applyCommand then sets accountType 1.
                if (listType == 1) {
                    commandId--;
                    active2 = false;
                    if (commandId < 0) {
                        commandId = 4;
                    }
                    applyCommand();
                    return;
                }
                if (listType == 0) {
                    // With listType 0, hoverIndex steps back and stops at 0; any other listType
                    // moves the grid backward.
                    if (hoverIndex > 0) {
                        hoverIndex--;
                        return;
                    }
                    break;
                }
                moveGrid((byte) 3);
                return;
            case 10:
            case 33: {
                // Any non-zero state ignores the press.
                if (state != 0) {
                    return;
                }
                if (tabs.focused) {
                    byte oldTab = tabs.selected;
                    tabs.movePrev();
                    byte newTab;
                    // runTagAction and checkItemOwned(null, 0) run only if the selected tab
                    // changed, so a press that leaves the tab where it was does nothing further.
                    if ((newTab = tabs.selected) != oldTab) {
                        this.commandId = newTab;
                        runTagAction();
                        this.checkItemOwned(null, 0);
                    }
                    return;
                }
                if (app.game2.GameWorld.getInstance().soundBoard.active) {
                    app.game2.GameWorld.getInstance().soundBoard.movePrev();
                    this.checkItemOwned(this.menuType == -35 || this.menuType == -72 ? app.game2.GameWorld.getInstance().skillCache : app.game2.GameWorld.getInstance().petCache,
                            app.game2.GameWorld.getInstance().soundBoard.getCellIndex());
                    return;
                }
                if (this.cursor.isVisible()) {
                    this.cursor.moveUp();
                    this.checkItemOwned(app.game2.GameWorld.getInstance().slotCache, this.cursor.getCursor());
                    return;
                }
                break;
            }
            case 11: {
                this.scrollBar.movePrev();
                this.scrollBar.showStatInfo();
                return;
            }
            case 21:
            case 22:
            case 36:
            case 37:
            case 38: {
                // Unlike menus 10 and 33, these run runTagAction even when movePrev leaves the tab
                // where it was.
                if (tabs.focused) {
                    tabs.movePrev();
                    this.commandId = tabs.selected;
                    runTagAction();
                    this.checkItemOwned(null, 0);
                    return;
                }
                if (app.game2.GameWorld.getInstance().soundBoard.active) {
                    app.game2.GameWorld.getInstance().soundBoard.movePrev();
                    this.checkItemOwned(this.menuType == -35 || this.menuType == -72 ? app.game2.GameWorld.getInstance().skillCache : app.game2.GameWorld.getInstance().petCache,
                            app.game2.GameWorld.getInstance().soundBoard.getCellIndex());
                    return;
                }
                if (this.cursor.isVisible()) {
                    this.cursor.moveUp();
                    this.checkItemOwned(app.game2.GameWorld.getInstance().slotCache, this.cursor.getCursor());
                    return;
                }
                break;
            }
            case 31: {
                tabs.movePrev();
                // tabs.movePrev runs on every press. While activeTab is 0, itemType steps down to
                // 0, and each step that lands on a value other than 2 drops the last element of
                // dropList before resetAfterClose is called with the new type.
                if (this.activeTab == 0) {
                    if (this.itemType > 0) {
                        --this.itemType;
                        if (this.itemType != 2) {
                            app.game2.GameWorld.getInstance().dropList.removeElementAt(app.game2.GameWorld.getInstance().dropList.size() - 1);
                        }
                        this.resetAfterClose(this.itemType);
                    }
                } else {
                    app.game2.GameWorld.getInstance().soundBoard.movePrev();
                }
                this.updateEntries(app.game2.GameWorld.getInstance().petCache, app.game2.GameWorld.getInstance().soundBoard.getCellIndex());
                return;
            }
            case 35:
                resetState();
                tabs.movePrev();
                return;
            case 39: {
                if (tabs.focused && !this.busy) {
                    tabs.movePrev();
                    this.commandId = tabs.selected;
                    runTagAction();
                    this.checkItemOwned(null, 0);
                    return;
                }
                if (app.game2.GameWorld.getInstance().soundBoard.active) {
                    app.game2.GameWorld.getInstance().soundBoard.movePrev();
                    this.checkItemOwned(this.menuType == -35 || this.menuType == -72 ? app.game2.GameWorld.getInstance().skillCache : app.game2.GameWorld.getInstance().petCache,
                            app.game2.GameWorld.getInstance().soundBoard.getCellIndex());
                    return;
                }
                if (this.cursor.isVisible()) {
                    this.cursor.moveUp();
                    this.checkItemOwned(app.game2.GameWorld.getInstance().slotCache, this.cursor.getCursor());
                    return;
                }
                break;
            }
            case 42: {
                tabs.movePrev();
                tabMode = tabs.selected;
                // The new tab is also stored as retryByte, and scrollOffset and state are reset
                // with needsRefresh set before rebuildMenu runs.
                app.game2.GameWorld.getInstance().retryByte = tabMode;
                this.scrollOffset = 0;
                resetState();
                needsRefresh = true;
                rebuildMenu();
                return;
            }
            case 58:
                // Outside list mode, rank steps down to 0 and entries reload from itemIconCache at
                // that rank. In list mode, the case falls through to 65 and moves the grid back.
                if (state != 0) {
                    return;
                }
                if (this.listType != 1) {
                    if (this.rank >= 0) {
                        --this.rank;
                        if (this.rank < 0) {
                            this.rank = 0;
                        }
                    }
                    this.updateEntries(app.game2.GameWorld.getInstance().itemIconCache, this.rank);
                    return;
                }
            case 65:
                this.moveGrid((byte) 3);
                break;
            case 60:
                this.setCommand(1, 0, 2);
                this.decrementCategory();
                return;
            case 61:
                // While not active, the tabs take focus and step back; tabMode changes and the tab
                // reloads only if the selection changed.
                if (!active) {
                    tabs.focused = true;
                    tabs.movePrev();
                    if (tabMode != tabs.selected) {
                        tabMode = tabs.selected;
                        reloadTab();
                        return;
                    }
                }
                break;
            case 63:
                tabs.movePrev();
                applySelection();
                return;
            case 64:
                tabs.movePrev();
                return;
            default:
                break;
        }
    }

    // Applies the option picked by commandId and reports it to the server.
    private void applyCommand() {
        // commandId 0, 1, 2 and 4 map to accountType 0, 3, 2 and 1, each followed by sendSetting
        // with playerCount and the new type. 3 leaves accountType untouched, loads an entry and
        // sends command 10 with 0. Any other value does nothing.
        switch (commandId) {
            case 0:
                app.game2.GameWorld.getInstance().accountType = 0;
                app.net.PacketSender.sendSetting(app.game2.GameWorld.getInstance().playerCount,
                        app.game2.GameWorld.getInstance().accountType);
                return;
            case 1:
                app.game2.GameWorld.getInstance().accountType = 3;
                app.net.PacketSender.sendSetting(app.game2.GameWorld.getInstance().playerCount,
                        app.game2.GameWorld.getInstance().accountType);
                return;
            case 2:
                app.game2.GameWorld.getInstance().accountType = 2;
                app.net.PacketSender.sendSetting(app.game2.GameWorld.getInstance().playerCount,
                        app.game2.GameWorld.getInstance().accountType);
                return;
            case 3:
                MenuScreen.getInstance().loadEntry();
                app.net.PacketSender.sendCommand((byte) 10, 0);
                return;
            case 4:
                app.game2.GameWorld.getInstance().accountType = 1;
                app.net.PacketSender.sendSetting(app.game2.GameWorld.getInstance().playerCount,
                        app.game2.GameWorld.getInstance().accountType);
                break;
            default:
                break;
        }
    }
}
