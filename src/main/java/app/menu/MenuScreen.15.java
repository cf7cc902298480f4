/*
 * Turns directional key steps into navigation for many menu layouts, chosen by the numeric
 * menuType. handleKeyPress moves selections forward or down, and handleKeyRelease moves them back
 * or up. Both methods share focus state: at most one of the TabMenu cursor, the GameState item,
 * skill and input grids, the top and bottom lists, or the hotbar is usually meant to take the
 * step, and focus passes between them by flipping their active flags. Moving the selection often
 * also calls onItemCheck or selectItem so the detail view follows it. applyMode sends a setting
 * through PacketSender that depends on which option cursorIndex lands on.
 */
package app.menu;

import app.dialog.DialogState;
import app.game.GameConfig;
import app.game.GameScreen;
import app.game.GameState;
import app.protocol.PacketSender;
import game.ui.HotbarPanel;
import game.ui.InventoryGrid;
import game.ui.TabMenu;
import game.ui.TextScroller;
import app.ui.WarpMenu;
import java.util.Hashtable;
import javax.microedition.lcdui.Image;

public final class MenuScreen implements Screen {
    public boolean visible;
    public boolean dirty;
    public static String title;
    /**
     * Row of the highlight inside the visible window of labels; selectedRow plus scrollOffset2
     * gives the index into labels.
     */
    public short selectedRow;
    /**
     * How many labels are scrolled off the top of the window; it grows only once selectedRow
     * already sits on the last window row.
     */
    public short scrollOffset2;
    public byte column;
    /**
     * Number of label rows the window shows; when labels has no more entries than this, the window
     * never scrolls.
     */
    private byte maxRows;
    private byte visibleRows;
    public byte state;
    public byte alignment;
    public byte level;
    public byte menuType;
    private short baseX;
    private int contentX2;
    private short scrollOffset;
    /**
     * Index of the selected entry in WarpMenu.displayOptions, kept between 0 and the last option.
     */
    private byte activeColumn;
    /**
     * Index of the first option shown once the six-entry window has scrolled, derived from
     * activeColumn.
     */
    private byte cursorStepA;
    /**
     * Position of the highlight inside the six-entry window, capped at 5.
     */
    private byte visibleIndex;
    private String caption2 = "";
    private int increment;
    private String[] labels;
    private int accumulator;
    /**
     * Becomes 1 once focus has moved from the tab cursor into the item grid in the menuType 31
     * screen, and is 0 before that.
     */
    private byte editMode;
    public byte actionType;
    private byte colCount;
    private byte confirmMode;
    /**
     * Step counter for the menuType 9 screen, advanced by the forward key up to 2; other menus
     * also use it to mark which pane has focus.
     */
    public byte subState;
    public byte mode2;
    /**
     * Selected option of the menuType 9 list, wrapping over 0 to 4 when stepped backward, and the
     * case that applyMode switches on.
     */
    private byte cursorIndex;
    public byte rank;
    private byte subCursor;
    /**
     * Bonus step for subState 0 of the menuType 9 screen, lowered by the back key but never below
     * 0.
     */
    private byte bonusType;
    public byte state2;
    public int flagV;
    private boolean active2 = true;
    public byte subMode;
    public boolean confirmed;
    public TabMenu cursor = new TabMenu();
    public TextScroller menu;
    private byte[] cache;
    private Image background;
    private short boxX;
    private short boxY;
    private short altIcon;
    private short buttonHeight;
    private short buttonSpacing;
    private short rowHeight;
    public int frameA = 0;
    private byte activeTab;
    public byte stage;
    public HotbarPanel menu2;
    public InventoryGrid button;
    private int gridHeight;
    private boolean awaitingDig;
    public static byte lastKey;
    private int pendingValue;
    /**
     * viewTop, viewHeight, scrollStep, scrollPosition and contentHeight describe the scrollable
     * text body of the menuType -127 dialog.
     */
    private int viewHeight;
    private int viewTop;
    private int scrollStep;
    private int scrollPosition;
    private int contentHeight;
    private int choice;
    public String[] entries2;
    private InventoryGrid backButton;

    private void handleKeyPress() {
        // Set on every forward step before the menuType dispatch, whichever branch runs
        // afterwards.
        GameScreen.getInstance().panelSide = 2;
        switch (menuType) {
            case -127:
                {
                    // Focus moves along dialog, top list, bottom list. scrollable turns false when
                    // the dialog had focus, so the step that moves focus out of the dialog does
                    // not also scroll the text.
                    boolean scrollable = true;
                    if (DialogState.focused) {
                        scrollable = false;
                        DialogState.focused = false;
                        if (GameState.getInstance().topList != null) {
                            GameState.getInstance().topList.setActive(true);
                        } else if (GameState.getInstance().bottomList != null) {
                            GameState.getInstance().bottomList.setActive(true);
                        } else {
                            // Neither list exists, so focus goes back to the dialog and the next
                            // step tries again.
                            DialogState.focused = true;
                        }
                    } else if (GameState.getInstance().topList != null) {
                        // The top list passes focus to the bottom list only while it is active; an
                        // inactive top list leaves the bottom list untouched here.
                        if (GameState.getInstance().topList.isActive()) {
                            GameState.getInstance().topList.setActive(false);
                            if (GameState.getInstance().bottomList != null) {
                                GameState.getInstance().bottomList.setActive(true);
                            }
                        }
                    } else if (GameState.getInstance().bottomList != null) {
                        GameState.getInstance().bottomList.setActive(true);
                    }
                    // scroll the text body while part of it still lies outside the view
                    if (contentHeight >= viewTop && scrollPosition - scrollStep + contentHeight > viewHeight + viewTop - scrollStep && scrollable) {
                        scrollPosition -= scrollStep;
                        return;
                    }
                    break;
                }
            case 42:
                // Falls through into the shared group below after clearing the scroll offset.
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
                moveCursor((byte) 2);
                return;
            case -83:
            case -80:
            case -10:
                // With maxRows 4 and six labels, selectedRow climbs 0 to 3, then scrollOffset2
                // climbs to 2, where 3 + 2 reaches the last index 5. A shorter list only moves
                // selectedRow. Neither path wraps at the end.
                if (maxRows < labels.length) {
                    if (selectedRow < maxRows - 1) {
                        selectedRow++;
                        return;
                    }
                    if (selectedRow + scrollOffset2 < labels.length - 1) {
                        scrollOffset2++;
                        return;
                    }
                    break;
                }
                if (selectedRow < labels.length - 1) {
                    selectedRow++;
                    return;
                }
                break;
            case -82:
                // The cursor moves before the popup closes.
                moveCursor((byte) 2);
                closePopup();
                return;
            case -81:
                // The first step hands focus from the tab cursor to backButton. Later steps move
                // down its rows and stop at the last one.
                if (cursor.active) {
                    backButton.setActive(true);
                    cursor.active = false;
                    return;
                }
                if (backButton.isActive() && backButton.currentRow() != backButton.getTotalRows() - 1) {
                    backButton.moveDown();
                    return;
                }
                break;
            case -72:
            case -35:
                handleKeyEvent((byte) 2);
                return;
            case -70:
                scroll((byte) 2);
                return;
            case -50:
            case -7:
                // Stage 3 moves with moveCursor; every other stage steps the text list.
                if (stage == 3) {
                    moveCursor((byte) 2);
                    return;
                }
                menu.moveDown();
                return;
            case -48:
                // Acts only while pendingValue is zero.
                if (pendingValue == 0) {
                    moveCursor((byte) 2);
                    return;
                }
                break;
            case -47:
                {
                    moveCursor((byte) 2);
                    // The returned index is ignored here; the task details load right after the
                    // cursor moves.
                    getCursorIndex();
                    loadTaskDetails();
                    return;
                }
            case -44:
                moveCursor((byte) 2);
                return;
            case -43:
                // Focus runs down the skill grid, then at its last row moves to the tab cursor and
                // reports -1 to handleKeyCode. From the cursor it enters the item grid at index 0.
                // Preview and layout refresh after any of these.
                if (GameState.getInstance().skillGrid.isActive()) {
                    if (GameState.getInstance().skillGrid.currentRow() == GameState.getInstance().skillGrid.getTotalRows() - 1) {
                        GameState.getInstance().skillGrid.setActive(false);
                        cursor.active = true;
                        handleKeyCode((byte) -1);
                    } else {
                        GameState.getInstance().skillGrid.moveDown();
                    }
                } else if (cursor.active) {
                    cursor.active = false;
                    GameState.getInstance().itemGrid.setActive(true);
                    GameState.getInstance().itemGrid.selectIndex((byte) 0, true);
                } else if (GameState.getInstance().itemGrid.isActive()) {
                    GameState.getInstance().itemGrid.moveDown();
                }
                updatePreview();
                refreshLayout(GameConfig.byteValueAx);
                return;
            case -39:
                // Focus order is input buffer, skill grid, tab cursor, then item grid.
                // handleKeyCode gets 2 while the skill grid is in use, -1 when focus reaches the
                // cursor, and 3 while the item grid is in use.
                if (GameState.getInstance().inputBuffer.active) {
                    GameState.getInstance().inputBuffer.active = false;
                    GameState.getInstance().skillGrid.setActive(true);
                    GameState.getInstance().skillGrid.selectIndex((byte) 0, true);
                    handleKeyCode((byte) 2);
                    return;
                }
                if (GameState.getInstance().skillGrid.isActive()) {
                    if (GameState.getInstance().skillGrid.currentRow() == GameState.getInstance().skillGrid.getTotalRows() - 1) {
                        GameState.getInstance().skillGrid.setActive(false);
                        cursor.active = true;
                        handleKeyCode((byte) -1);
                        return;
                    }
                    GameState.getInstance().skillGrid.moveDown();
                    handleKeyCode((byte) 2);
                    return;
                }
                if (cursor.active) {
                    cursor.active = false;
                    GameState.getInstance().itemGrid.setActive(true);
                    GameState.getInstance().itemGrid.selectIndex((byte) 0, true);
                    handleKeyCode((byte) 3);
                    return;
                }
                if (GameState.getInstance().itemGrid.isActive()) {
                    GameState.getInstance().itemGrid.moveDown();
                    handleKeyCode((byte) 3);
                    return;
                }
                break;
            case -37:
                moveCursor((byte) 2);
                showSummary();
                return;
            case -26:
            case -25:
                menu.moveDown();
                return;
            case -19:
                // The page index can only go from 0 to 1 here, so it never passes 1 through this
                // key.
                if (GameState.getInstance().pageIndex + 1 <= 1) {
                    GameState.getInstance().pageIndex++;
                    return;
                }
                break;
            case -11:
                // The cursor first hands focus to the item grid, which then moves down until its
                // last row. Either way, the table for the cursor's tab is fetched by Integer key
                // from itemTables; a missing key yields null from Hashtable.get. That table and
                // the grid index go to both onItemCheck and selectItem.
                if (cursor.active) {
                    GameState.getInstance().itemGrid.setActive(true);
                    cursor.active = false;
                } else if (GameState.getInstance().itemGrid.isActive() && GameState.getInstance().itemGrid.currentRow() != GameState.getInstance().itemGrid.getTotalRows() - 1) {
                    GameState.getInstance().itemGrid.moveDown();
                }
                onItemCheck((Hashtable) GameState.getInstance().itemTables.get(new Integer(cursor.getSelectedIndex())), GameState.getInstance().itemGrid.currentIndex());
                getInstance().selectItem((Hashtable) GameState.getInstance().itemTables.get(new Integer(cursor.getSelectedIndex())), GameState.getInstance().itemGrid.currentIndex());
                return;
            case -6:
                menu2.moveDown();
                return;
            case -5:
                movePage(2);
                return;
            case 1:
                // Works only in combat with a label list, stepping the window as in the -83 group;
                // fitText then gets the newly selected label and a width 38 below shortValueV.
                if (GameState.getInstance().isInCombat && labels != null) {
                    if (maxRows < labels.length) {
                        if (selectedRow < maxRows - 1) {
                            selectedRow++;
                        } else if (selectedRow + scrollOffset2 < labels.length - 1) {
                            scrollOffset2++;
                        }
                    } else if (selectedRow < labels.length - 1) {
                        selectedRow++;
                    }
                    fitText(labels[getCursorIndex()], (short) (GameConfig.shortValueV - 38));
                    return;
                }
                return;
            case 9:
                // subState walks 0, 1, 2 and stays at 2, clearing selectedRow to -1 on each
                // advance. At 2 the list scrolls, at 1 bonusType becomes -1, and the final branch
                // runs only when subState was below 0 before the step.
                if (subState != 2) {
                    subState++;
                    selectedRow = -1;
                }
                if (subState == 2) {
                    active2 = true;
                    scroll((byte) 2);
                    return;
                }
                if (subState == 1) {
                    bonusType = -1;
                    return;
                }
                bonusType = 0;
                active2 = false;
                return;
            case 10:
                // Inside these cases menuType is never -35 or -72, so the table lookup resolves to
                // craftTable. Leaving the cursor sets subState 1 and also updates the message row
                // for the cursor's tab.
                if (cursor.active) {
                    GameState.getInstance().itemGrid.setActive(true);
                    subState = 1;
                    cursor.active = false;
                    onItemCheck(menuType != -35 && menuType != -72 ? GameState.getInstance().craftTable : GameState.getInstance().enchantTable, GameState.getInstance().itemGrid.currentIndex());
                    setMessageRow(cursor.getSelectedIndex());
                    return;
                }
                if (GameState.getInstance().itemGrid.isActive()) {
                    // At the item grid's last row the step does nothing.
                    if (GameState.getInstance().itemGrid.currentRow() != GameState.getInstance().itemGrid.getTotalRows() - 1) {
                        GameState.getInstance().itemGrid.moveDown();
                        onItemCheck(menuType != -35 && menuType != -72 ? GameState.getInstance().craftTable : GameState.getInstance().enchantTable, GameState.getInstance().itemGrid.currentIndex());
                        return;
                    }
                    break;
                }
                if (menu2.isActive()) {
                    // An unchanged hotbar index after moveDown means it was already on its last
                    // entry. Focus then wraps to the tab cursor with subState 2, and onItemCheck
                    // gets null and 0 in place of a quest entry.
                    byte last = menu2.getSelectedIndex();
                    menu2.moveDown();
                    if (last == menu2.getSelectedIndex()) {
                        cursor.active = true;
                        menu2.setActive(false);
                        subState = 2;
                        onItemCheck(null, 0);
                        return;
                    }
                    onItemCheck(GameState.getInstance().questLog, menu2.getSelectedIndex());
                    return;
                }
                break;
            case 11:
                // Moves down and shows status info, stopping silently on the last row.
                if (button.currentRow() < button.getTotalRows() - 1) {
                    button.moveDown();
                    button.showStatusInfo();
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
                // Same focus chain as case 10, without the message-row update.
                if (cursor.active) {
                    GameState.getInstance().itemGrid.setActive(true);
                    subState = 1;
                    cursor.active = false;
                    onItemCheck(menuType != -35 && menuType != -72 ? GameState.getInstance().craftTable : GameState.getInstance().enchantTable, GameState.getInstance().itemGrid.currentIndex());
                    return;
                }
                if (GameState.getInstance().itemGrid.isActive()) {
                    if (GameState.getInstance().itemGrid.currentRow() != GameState.getInstance().itemGrid.getTotalRows() - 1) {
                        GameState.getInstance().itemGrid.moveDown();
                        onItemCheck(menuType != -35 && menuType != -72 ? GameState.getInstance().craftTable : GameState.getInstance().enchantTable, GameState.getInstance().itemGrid.currentIndex());
                        return;
                    }
                    break;
                }
                if (menu2.isActive()) {
                    byte last = menu2.getSelectedIndex();
                    menu2.moveDown();
                    if (last == menu2.getSelectedIndex()) {
                        cursor.active = true;
                        menu2.setActive(false);
                        subState = 2;
                        onItemCheck(null, 0);
                        return;
                    }
                    onItemCheck(GameState.getInstance().questLog, menu2.getSelectedIndex());
                    return;
                }
                break;
            case 31:
                // Ignored when actionType is 3. The first step moves focus from the cursor into
                // the item grid and sets editMode 1. Later steps move the grid down, and
                // selectItem follows the grid index each time.
                if (actionType != 3) {
                    if (editMode == 0) {
                        cursor.active = false;
                        GameState.getInstance().itemGrid.setActive(true);
                        editMode = 1;
                    } else {
                        GameState.getInstance().itemGrid.moveDown();
                    }
                    selectItem(GameState.getInstance().craftTable, GameState.getInstance().itemGrid.currentIndex());
                    return;
                }
                break;
            case 58:
                // The first step enters subState 1 with the sub-cursor, row and scroll offset
                // reset to 0; later steps scroll the list.
                if (subState == 1) {
                    scroll((byte) 2);
                    return;
                }
                subCursor = 0;
                selectedRow = 0;
                scrollOffset2 = 0;
                subState = 1;
                selectItem(GameState.getInstance().craftTable, selectedItemIndex());
                return;
            case 60:
                // the visible window holds six entries; scroll it once the selection passes the last one
                if (activeColumn < WarpMenu.displayOptions.length - 1) {
                    activeColumn++;
                    visibleIndex++;
                    if (visibleIndex >= 5) {
                        visibleIndex = 5;
                    }
                    if (activeColumn > 5 && visibleIndex == 5) {
                        cursorStepA = (byte) (activeColumn - 6 + 1);
                    }
                }
                // The clamp also returns when the selection is on the last option.
                if (activeColumn >= WarpMenu.displayOptions.length - 1) {
                    activeColumn = (byte) (WarpMenu.displayOptions.length - 1);
                    return;
                }
                break;
            case 61:
                if (!visible) {
                    moveCursor((byte) 2);
                    return;
                }
                break;
            case 65:
                // Scrolls first so that selectItem reads the index after the move.
                scroll((byte) 2);
                selectItem(GameState.getInstance().craftTable, selectedItemIndex());
                break;
            default:
                break;
        }
    }

    private void handleKeyRelease() {
        // Mirrors handleKeyPress for the back or up direction; most branches call moveUp where the
        // forward side calls moveDown.
        switch (menuType) {
            case -127:
                {
                    // In the dialog the selection stops at 0. Otherwise whichever list is active
                    // steps up, the top list taking precedence.
                    if (DialogState.focused) {
                        if (DialogState.selectedIndex - 1 >= 0) {
                            DialogState.selectedIndex--;
                            return;
                        }
                        break;
                    }
                    if (GameState.getInstance().topList != null && GameState.getInstance().topList.active) {
                        GameState.getInstance().topList.moveUp();
                        return;
                    }
                    if (GameState.getInstance().bottomList != null && GameState.getInstance().bottomList.active) {
                        GameState.getInstance().bottomList.moveUp();
                        return;
                    }
                    break;
                }
            case -113:
                {
                    boolean moved = false;
                    // stage steps back toward 0; only an actual change resets and refilters the
                    // list, so at stage 0 nothing happens.
                    if (stage > 0) {
                        stage--;
                        moved = true;
                    }
                    if (moved) {
                        resetList();
                        filterBySelectedKind();
                        return;
                    }
                    break;
                }
            case -81:
                {
                    // Unlike the forward step, this never moves focus from backButton back to the
                    // cursor.
                    if (cursor.active) {
                        cursor.moveUp();
                        refreshDetail();
                        return;
                    }
                    if (backButton.active) {
                        backButton.moveUp();
                        return;
                    }
                    break;
                }
            case -72:
            case -35:
                handleKeyEvent((byte) 3);
                return;
            case -48:
                // resetCursor runs before the cursor moves up.
                resetCursor();
                cursor.moveUp();
                return;
            case -43:
                {
                    // No focus changes here: each active element moves up on its own, and
                    // updatePreview runs twice when the cursor is active.
                    if (cursor.active) {
                        cursor.moveUp();
                        updatePreview();
                    }
                    if (GameState.getInstance().skillGrid.active) {
                        GameState.getInstance().skillGrid.moveUp();
                    }
                    if (GameState.getInstance().itemGrid.active) {
                        GameState.getInstance().itemGrid.moveUp();
                    }
                    updatePreview();
                    refreshLayout(GameConfig.byteValueAx);
                    return;
                }
            case -39:
                {
                    // Each active element is tested separately. handleKeyCode gets 2 after a skill
                    // grid move and 3 after an item grid move; only the item grid branch returns
                    // early.
                    if (GameState.getInstance().inputBuffer.active) {
                        GameState.getInstance().inputBuffer.moveUp();
                    }
                    if (cursor.active) {
                        cursor.moveUp();
                    }
                    if (GameState.getInstance().skillGrid.active) {
                        GameState.getInstance().skillGrid.moveUp();
                        handleKeyCode((byte) 2);
                    }
                    if (GameState.getInstance().itemGrid.active) {
                        GameState.getInstance().itemGrid.moveUp();
                        handleKeyCode((byte) 3);
                        return;
                    }
                    break;
                }
            case -33:
            case -32:
            case -31:
                cursor.moveUp();
                moveCursorBack();
                return;
            case -11:
                {
                    if (cursor.active) {
                        cursor.moveUp();
                        // A positive row count for the new slot resizes the item grid; a count of
                        // zero or less keeps the previous size before selectSlot runs.
                        byte slot = cursor.selectedIndex;
                        if (GameState.slotRowCounts[slot] > 0) {
                            GameState.getInstance().itemGrid.setTotalRows(GameState.slotRowCounts[slot]);
                        }
                        selectSlot((int) slot);
                        onItemCheck(null, 0);
                        return;
                    }
                    if (GameState.getInstance().itemGrid.active) {
                        GameState.getInstance().itemGrid.moveUp();
                        onItemCheck((Hashtable) GameState.getInstance().itemTables.get(new Integer(cursor.selectedIndex)), GameState.getInstance().itemGrid.currentIndex());
                        getInstance().selectItem((Hashtable) GameState.getInstance().itemTables.get(new Integer(cursor.selectedIndex)), GameState.getInstance().itemGrid.currentIndex());
                        return;
                    }
                    break;
                }
            case -7:
                {
                    cursor.moveUp();
                    // stage takes the new cursor index before the popup closes and the stage is
                    // committed, so commitStage sees the new value.
                    stage = cursor.selectedIndex;
                    closePopup();
                    getInstance().commitStage();
                    return;
                }
            case -6:
                menu2.moveUp();
                return;
            case -5:
                movePage(3);
                return;
            case 9:
                if (subState == 1) {
                    // Steps backward over options 0 to 4 with wraparound, so 0 becomes 4 and
                    // applyMode then sends setting value 1.
                    cursorIndex--;
                    active2 = false;
                    if (cursorIndex < 0) {
                        cursorIndex = 4;
                    }
                    applyMode();
                    return;
                }
                if (subState == 0) {
                    // In subState 0 bonusType counts down and stops at 0; subState 2 falls to the
                    // scroll at the end.
                    if (bonusType > 0) {
                        bonusType--;
                        return;
                    }
                    break;
                }
                scroll((byte) 3);
                return;
            case 10:
            case 33:
                {
                    // Does nothing unless state is 0. The cursor branch runs the action only when
                    // moveUp actually changed the index, so at the top entry nothing is sent.
                    if (state != 0) {
                        return;
                    }
                    if (cursor.active) {
                        byte last = cursor.selectedIndex;
                        cursor.moveUp();
                        byte current;
                        if ((current = cursor.selectedIndex) != last) {
                            cursorIndex = (byte) current;
                            runSelectedAction();
                            onItemCheck(null, 0);
                        }
                        return;
                    }
                    if (GameState.getInstance().itemGrid.active) {
                        GameState.getInstance().itemGrid.moveUp();
                        onItemCheck(menuType != -35 && menuType != -72 ? GameState.getInstance().craftTable : GameState.getInstance().enchantTable, GameState.getInstance().itemGrid.currentIndex());
                        return;
                    }
                    if (menu2.isActive()) {
                        menu2.moveUp();
                        onItemCheck(GameState.getInstance().questLog, menu2.getSelectedIndex());
                        return;
                    }
                    break;
                }
            case 11:
                button.moveUp();
                button.showStatusInfo();
                return;
            case 21:
            case 22:
            case 36:
            case 37:
            case 38:
                {
                    // Unlike cases 10 and 33, the action runs even when moveUp left the index
                    // unchanged.
                    if (cursor.active) {
                        cursor.moveUp();
                        cursorIndex = cursor.selectedIndex;
                        runSelectedAction();
                        onItemCheck(null, 0);
                        return;
                    }
                    if (GameState.getInstance().itemGrid.active) {
                        GameState.getInstance().itemGrid.moveUp();
                        onItemCheck(menuType != -35 && menuType != -72 ? GameState.getInstance().craftTable : GameState.getInstance().enchantTable, GameState.getInstance().itemGrid.currentIndex());
                        return;
                    }
                    if (menu2.isActive()) {
                        menu2.moveUp();
                        onItemCheck(GameState.getInstance().questLog, menu2.getSelectedIndex());
                        return;
                    }
                    break;
                }
            case 31:
                cursor.moveUp();
                // While the cursor has focus, actionType steps back and the screen exits to the
                // new value. Going from 2 to 1 drops the last message, but going from 3 to 2 does
                // not. With editMode 1 the item grid moves up instead.
                if (editMode == 0) {
                    if (actionType > 0) {
                        actionType--;
                        if (actionType != 2) {
                            GameState.getInstance().messageList.removeElementAt(GameState.getInstance().messageList.size() - 1);
                        }
                        exitScreen(actionType);
                    }
                } else {
                    GameState.getInstance().itemGrid.moveUp();
                }
                selectItem(GameState.getInstance().craftTable, GameState.getInstance().itemGrid.currentIndex());
                return;
            case 35:
                resetCursor();
                cursor.moveUp();
                return;
            case 39:
                {
                    // While awaitingDig is set, the cursor branch is skipped and the step goes to
                    // the item grid or hotbar.
                    if (cursor.active && !awaitingDig) {
                        cursor.moveUp();
                        cursorIndex = cursor.selectedIndex;
                        runSelectedAction();
                        onItemCheck(null, 0);
                        return;
                    }
                    if (GameState.getInstance().itemGrid.active) {
                        GameState.getInstance().itemGrid.moveUp();
                        onItemCheck(menuType != -35 && menuType != -72 ? GameState.getInstance().craftTable : GameState.getInstance().enchantTable, GameState.getInstance().itemGrid.currentIndex());
                        return;
                    }
                    if (menu2.isActive()) {
                        menu2.moveUp();
                        onItemCheck(GameState.getInstance().questLog, menu2.getSelectedIndex());
                        return;
                    }
                    break;
                }
            case 42:
                {
                    cursor.moveUp();
                    // The new cursor index becomes both the local stage and
                    // GameState.currentStage. Scroll and cursor are reset and confirmed is set
                    // before applyStage runs.
                    stage = cursor.selectedIndex;
                    GameState.getInstance().currentStage = stage;
                    scrollOffset = 0;
                    resetCursor();
                    confirmed = true;
                    applyStage();
                    return;
                }
            case 58:
                // With state other than 0 the step is ignored. rank drops by one but is floored at
                // 0, so 0 stays 0, and the recipe entry at rank is selected. With subState 1
                // control falls into case 65.
                if (state != 0) {
                    return;
                }
                if (subState != 1) {
                    if (rank >= 0) {
                        rank--;
                        if (rank < 0) {
                            rank = 0;
                        }
                    }
                    selectItem(GameState.getInstance().recipeTable, rank);
                    return;
                }
            case 65:
                // Scrolls back without the selectItem call the forward step makes.
                scroll((byte) 3);
                break;
            case 60:
                // Unlike the forward direction, which steps activeColumn itself, this direction
                // hands the move to setCursorState and then refreshes the columns.
                setCursorState(1, 0, 2);
                refreshColumns();
                return;
            case 61:
                // When not visible, the cursor takes focus and the stage reloads only if moveUp
                // changed the selected index.
                if (!visible) {
                    cursor.active = true;
                    cursor.moveUp();
                    if (stage != cursor.selectedIndex) {
                        stage = cursor.selectedIndex;
                        reloadStage();
                        return;
                    }
                }
                break;
            case 63:
                cursor.moveUp();
                updateSelection();
                return;
            case 64:
                cursor.moveUp();
                return;
            default:
                break;
        }
    }

    // each entry of the option list stores its own setting value and sends it
    private void applyMode() {
        // Option 0 sends 0, option 1 sends 3, option 2 sends 2 and option 4 sends 1, each stored
        // in GameState.settingValue before sending. Option 3 instead resets the view and sends pet
        // action 10 with 0, and any other index sends nothing.
        switch (cursorIndex) {
            case 0:
                {
                    GameState.getInstance().settingValue = 0;
                    PacketSender.sendSetting(GameState.getInstance().settingId, GameState.getInstance().settingValue);
                    return;
                }
            case 1:
                {
                    GameState.getInstance().settingValue = 3;
                    PacketSender.sendSetting(GameState.getInstance().settingId, GameState.getInstance().settingValue);
                    return;
                }
            case 2:
                {
                    GameState.getInstance().settingValue = 2;
                    PacketSender.sendSetting(GameState.getInstance().settingId, GameState.getInstance().settingValue);
                    return;
                }
            case 3:
                {
                    getInstance().resetView();
                    PacketSender.sendPetAction((byte) 10, 0);
                    return;
                }
            case 4:
                {
                    GameState.getInstance().settingValue = 1;
                    PacketSender.sendSetting(GameState.getInstance().settingId, GameState.getInstance().settingValue);
                    break;
                }
            default:
                break;
        }
    }
}
