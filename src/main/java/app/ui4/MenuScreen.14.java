/*
 * Routes the menu's "next" key to whichever widget is active for the current menuType (text pager,
 * popups, tab menu, slot panel), often reloading an item list from tables held by the GameWorld
 * singleton. It also cycles appearance category indices that wrap within UiText label arrays and
 * are mirrored 1-based into buffer, maps the preview's direction to a new action for rotation, and
 * derives layout sizes from GameConfig screen metrics. openProfile sets up the tab menu and then
 * calls initDetailPanel, which sizes the box, list rows and the ScrollText controller that
 * paintPanel later draws for each tab. So openProfile must run before paintPanel uses controller
 * or dialogView.
 */
package app.ui4;

import java.util.Hashtable;
import java.util.Vector;

import app.game2.GameConfig;
import app.game2.GameWorld;
import app.text.TextPager;
import app.ui3.GridLayout;
import app.ui3.ItemSlotPanel;
import app.ui3.ListPanel;
import app.ui3.Painter;
import app.ui3.Popup;
import app.ui3.ScrollText;
import app.ui3.TabMenu;
import app.ui3.UiLabels;
import app.ui3.UiText;
import game.sprite2.Hero;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Key handling for the menus, category cycling, layout helpers and the drawing of the
// character detail panel.
public final class MenuScreen implements Screen {
    /**
     * When true, case 61 of onNextKey ignores the key and leaves the tab menu unfocused.
     */
    public boolean locked;
    public boolean visible;
    public static String title;
    /**
     * Highlighted row in the effects tab (tabMode 3): rows of effectNames come first, then rows of
     * extraEffectNames offset by the count of effectNames.
     */
    public short selectedIndex;
    /**
     * Reset to 0 on each paintPanel call.
     */
    public short scrollOffset2;
    /**
     * Number of visible text rows, derived from a height divided by GameConfig.fontHeightByte;
     * paintPanel uses it as the count of striped row frames.
     */
    public byte mode2;
    /**
     * Set to true by initDetailPanel when the screen height is under 290; it then puts the text
     * beside the preview box instead of below it.
     */
    private boolean compactLayout = false;
    private byte subState;
    private byte prevSubState;
    /**
     * Any nonzero value makes cases 10, 33 and 58 of onNextKey return without acting.
     */
    public byte lockState;
    public byte menuLevel;
    public byte menuGroup;
    public byte menuType;
    private short timer;
    private int counter;
    private short scrollY;
    private byte animIndex;
    private String[] messages;
    private String message;
    private int cursorX;
    private int cursorY;
    private int cursorStep;
    private byte tabLock;
    public byte openTabCount;
    private static String[] captions;
    private String[] lines;
    /**
     * Count of entries or text lines, set from lines.length in initDetailPanel and from the vector
     * size in updateEntries.
     */
    public short itemCount2;
    private byte pageIndex;
    /**
     * Needs at least seven entries; updateSelectionIndices writes indices 0 to 6.
     */
    private byte[] buffer;
    /**
     * headIndex through hintIndex are category positions, each kept within the bounds of its
     * UiText label array by incrementCategory and decrementCategory.
     */
    private byte headIndex;
    private byte bodyIndex;
    private byte animFrame;
    private byte animSpeed;
    private byte footIndex;
    private byte accessoryIndex;
    private byte hintIndex;
    /**
     * Chooses what keys 9 and 58 do: page 0 adjusts speed or level, page 1 moves the slot or falls
     * through to handleAction, page 2 goes to handleAction.
     */
    public byte settingPage;
    private String hint;
    private byte selectedSlot;
    /**
     * Raised by key 58 on setting page 0 and clamped to at most 3.
     */
    public byte level;
    /**
     * Raised by key 9 on setting page 0 and capped at 5.
     */
    private byte speed;
    /**
     * Cleared once the user moves the slot by hand on setting page 1.
     */
    private boolean autoScroll = true;
    public byte menuStage;
    public boolean needsRedraw;
    public Vector entries;
    public TabMenu tabMenu = new TabMenu();
    public ScrollText controller;
    private byte[] values;
    private Image preview;
    private short viewX;
    private short viewY;
    private short viewWidth;
    private short viewHeight;
    private short marginX;
    private short marginY;
    public byte effect;
    public int frame;
    public int tick = 0;
    /**
     * Upper bound for tabMode when menuType is -113.
     */
    private byte maxTab;
    private String[] tabNames;
    /**
     * Current tab. paintPanel re-reads it from tabMenu.selected on every paint, so it follows the
     * tab menu.
     */
    public byte tabMode;
    public ItemSlotPanel slotPanel;
    public Popup detailPopup;
    private int scrollStart;
    private boolean readOnly;
    public static byte lastMode;
    private GridLayout layout;
    private short avatarX;
    private short avatarY;
    private short slotsX;
    private short slotsY;
    private short slotWidth;
    private short headerHeight;
    private short lowerHeight;
    private String[] hintLines;
    private int textWidth;
    private short boxX;
    private short boxY;
    private short boxWidth;
    private short boxHeight;
    /**
     * Top of the list area in updateEntries: 38 plus one font height plus 4.
     */
    private int contentTop;
    private int selectedCost;
    private Popup extraPopup;

    /**
     * Dispatches the "next" key on menuType. Most cases act and return. Cases 9 on setting page 2,
     * 58 on setting page 1, and 65 break out of the switch and reach the shared handleAction(4) at
     * the end, which is the same call case -70 makes directly.
     */
    private void onNextKey() {
        switch (menuType) {
            case -127:
                {
                    // Page forward in the text pager, else move on in an open popup
                    if (TextPager.paging) {
                        // The page only advances while page + 1 stays within pageCount. For
                        // example, with pageCount 3, page 2 becomes 3 and page 3 stays 3.
                        if (TextPager.page + 1 <= TextPager.pageCount) {
                            TextPager.page++;
                            return;
                        }
                        return;
                    }
                    // The popups are checked only when the pager is not paging; mainPopup takes
                    // priority, so at most one popup moves per press.
                    if (GameWorld.getInstance().mainPopup != null && GameWorld.getInstance().mainPopup.visible) {
                        GameWorld.getInstance().mainPopup.moveNext();
                        return;
                    }
                    if (GameWorld.getInstance().sidePopup != null && GameWorld.getInstance().sidePopup.visible) {
                        GameWorld.getInstance().sidePopup.moveNext();
                        return;
                    }
                    return;
                }
            case -113:
                {
                    boolean moved;
                    // tabMode stops at maxTab. For example, with maxTab 2 and tabMode 2, nothing
                    // is rebuilt.
                    if (tabMode < maxTab) {
                        tabMode++;
                        moved = true;
                    } else {
                        moved = false;
                    }
                    if (moved) {
                        // The tab is rebuilt before it is laid out, so layoutTab works on the new
                        // tab's content.
                        rebuildTab();
                        layoutTab();
                        return;
                    }
                    return;
                }
            case -81:
                {
                    // The focused tab menu takes priority over extraPopup.
                    if (tabMenu.focused) {
                        tabMenu.moveNext();
                        onTabMoved();
                        return;
                    }
                    if (this.extraPopup.visible) {
                        this.extraPopup.moveNext();
                        return;
                    }
                    return;
                }
            case -72:
            case -35:
                openMenu((byte) 4);
                return;
            case -70:
                handleAction((byte) 4);
                return;
            case -48:
                resetState();
                tabMenu.moveNext();
                return;
            case -43:
                {
                    // No branch here returns early, so the tab menu, confirm popup and item popup
                    // can all advance on one press before the popups are cleared and the state is
                    // restored from GameConfig.menuState.
                    if (tabMenu.focused) {
                        tabMenu.moveNext();
                    }
                    if (GameWorld.getInstance().confirmPopup.visible) {
                        GameWorld.getInstance().confirmPopup.moveNext();
                    }
                    if (GameWorld.getInstance().itemPopup.isOpen()) {
                        GameWorld.getInstance().itemPopup.moveNext();
                    }
                    clearPopups();
                    restoreState(GameConfig.menuState);
                    return;
                }
            case -39:
                // The hint popup and tab menu may both move on one press. An open confirm popup
                // then finishes with code 2, and an open item popup finishes with code 3, so both
                // finishes can run in the same press.
                if (GameWorld.getInstance().hintPopup.focused) {
                    GameWorld.getInstance().hintPopup.moveNext();
                }
                if (tabMenu.focused) {
                    tabMenu.moveNext();
                }
                if (GameWorld.getInstance().confirmPopup.isOpen()) {
                    GameWorld.getInstance().confirmPopup.moveNext();
                    finishPopup((byte) 2);
                }
                if (GameWorld.getInstance().itemPopup.isOpen()) {
                    GameWorld.getInstance().itemPopup.moveNext();
                    finishPopup((byte) 3);
                    return;
                }
                return;
            case -33:
            case -32:
            case -31:
                tabMenu.moveNext();
                rebuildList();
                return;
            case -11:
                // With the tab menu focused, the menu advances, an empty item list opens, and the
                // default selection stored in GameWorld.tabDefaults for the new tab is applied
                // when it is positive, before properties are notified for that tab.
                if (tabMenu.focused) {
                    tabMenu.current();
                    tabMenu.moveNext();
                    openItemList(null, 0);
                    byte index = tabMenu.current();
                    if (GameWorld.tabDefaults[index] > 0) {
                        byte selection = GameWorld.tabDefaults[index];
                        GameWorld.getInstance().itemPopup.select(selection);
                    }
                    notifyProperties((int) index);
                    return;
                }
                if (GameWorld.getInstance().itemPopup.isOpen()) {
                    GameWorld.getInstance().itemPopup.moveNext();
                    // itemTables is keyed by an Integer of the current tab index, and the same
                    // table and selection are passed to both openItemList and reloadItemList.
                    openItemList((Hashtable) GameWorld.getInstance().itemTables.get(new Integer(tabMenu.current())),
                            GameWorld.getInstance().itemPopup.getSelected());
                    getInstance().reloadItemList((Hashtable) GameWorld.getInstance().itemTables.get(new Integer(tabMenu.current())),
                            GameWorld.getInstance().itemPopup.getSelected());
                    return;
                }
                return;
            case -7:
                tabMenu.moveNext();
                // tabMode is copied from the tab menu before applyTab, so the applied tab is the
                // one just moved to.
                tabMode = tabMenu.current();
                applyTab();
                getInstance().refreshView();
                return;
            case -6:
                slotPanel.moveNext();
                return;
            case -5:
                moveCursor(4);
                return;
            case 9:
                // On setting page 1 the slot moves up and is clamped at 4. For example,
                // selectedSlot 4 becomes 5 and then returns to 4, and showSlot still runs.
                if (settingPage == 1) {
                    selectedSlot++;
                    autoScroll = false;
                    if (selectedSlot > 4) {
                        selectedSlot = 4;
                    }
                    showSlot();
                    return;
                }
                if (settingPage == 0) {
                    // The old speed is read before ActionTimer.trigger, and speed grows only while
                    // that old value is below 5, so it reaches at most 5.
                    byte previous = this.speed;
                    ActionTimer.trigger();
                    if (previous < 5) {
                        this.speed++;
                    }
                    return;
                }
                if (settingPage == 2) {
                    break;
                }
                return;
            case 10:
            case 33:
                // Keys 10 and 33 do nothing while lockState is nonzero. Otherwise the priority is
                // the tab menu, then the item popup, then the slot panel.
                if (this.lockState != 0) {
                    return;
                }
                if (tabMenu.focused) {
                    tabMenu.moveNext();
                    byte index = tabMenu.current();
                    // The slot is re-applied and the list reopened only when the new tab differs
                    // from selectedSlot.
                    if (selectedSlot != index) {
                        selectedSlot = index;
                        applySlot();
                        openItemList(null, 0);
                        return;
                    }
                    return;
                }
                if (GameWorld.getInstance().itemPopup.isOpen()) {
                    GameWorld.getInstance().itemPopup.moveNext();
                    // Menu types -35 and -72 read secondaryItems. In this case menuType is 10 or
                    // 33, so primaryItems is chosen.
                    openItemList(menuType != -35 && menuType != -72 ? GameWorld.getInstance().primaryItems : GameWorld.getInstance().secondaryItems,
                            GameWorld.getInstance().itemPopup.getSelected());
                    return;
                }
                if (slotPanel.isFocused()) {
                    slotPanel.getSelected();
                    slotPanel.moveNext();
                    // The slot panel's own selection indexes into GameWorld.pageItems.
                    openItemList(GameWorld.getInstance().pageItems, slotPanel.getSelected());
                    slotPanel.getSelected();
                    return;
                }
                return;
            case 11:
                // The detail popup advances and then refreshes its content for the new position.
                detailPopup.moveNext();
                detailPopup.refresh();
                return;
            case 21:
            case 22:
            case 36:
            case 37:
            case 38:
                // This works like keys 10 and 33 without the lockState check, and it compares the
                // new tab with the tab index from before the move rather than with selectedSlot.
                if (tabMenu.focused) {
                    byte previous = tabMenu.current();
                    tabMenu.moveNext();
                    byte index = tabMenu.current();
                    if (previous != index) {
                        selectedSlot = index;
                        applySlot();
                        openItemList(null, 0);
                        return;
                    }
                    return;
                }
                if (GameWorld.getInstance().itemPopup.isOpen()) {
                    GameWorld.getInstance().itemPopup.moveNext();
                    openItemList(menuType != -35 && menuType != -72 ? GameWorld.getInstance().primaryItems : GameWorld.getInstance().secondaryItems,
                            GameWorld.getInstance().itemPopup.getSelected());
                    return;
                }
                if (slotPanel.isFocused()) {
                    slotPanel.moveNext();
                    openItemList(GameWorld.getInstance().pageItems, slotPanel.getSelected());
                    return;
                }
                return;
            case 31:
                if (tabMenu.focused) {
                    byte previous = tabMenu.current();
                    tabMenu.moveNext();
                    byte index;
                    // Moving onto a tab other than 3 drops the previous tab's entry from openTabs,
                    // when one exists at that position, before opening the new tab.
                    if ((index = tabMenu.current()) != previous && index != 3) {
                        if (GameWorld.getInstance().openTabs != null && GameWorld.getInstance().openTabs.size() > previous) {
                            GameWorld.getInstance().openTabs.removeElementAt(previous);
                        }
                        openTab(index);
                    }
                } else {
                    GameWorld.getInstance().itemPopup.moveNext();
                }
                reloadItemList(GameWorld.getInstance().primaryItems, GameWorld.getInstance().itemPopup.getSelected());
                // While tabLock is 0, openTabCount climbs to at most 4. For counts 1 to 3 the last
                // openTabs element is removed before openTab; for example, count 2 becomes 3, one
                // element is removed, and openTab(3) runs. At 4 nothing is removed.
                if (tabLock == 0) {
                    if (openTabCount < 4) {
                        openTabCount++;
                        if (openTabCount != 4) {
                            // Requires openTabs to be non-null and non-empty here; otherwise
                            // removeElementAt throws.
                            GameWorld.getInstance().openTabs.removeElementAt(GameWorld.getInstance().openTabs.size() - 1);
                        }
                        openTab(openTabCount);
                    }
                } else {
                    GameWorld.getInstance().itemPopup.moveNext();
                }
                reloadItemList(GameWorld.getInstance().primaryItems, GameWorld.getInstance().itemPopup.getSelected());
                return;
            case 35:
                resetState();
                tabMenu.moveNext();
                return;
            case 39:
                // The tab switch is skipped in readOnly mode, and the key then goes to the item
                // popup or slot panel instead.
                if (tabMenu.focused && !readOnly) {
                    tabMenu.moveNext();
                    selectedSlot = tabMenu.current();
                    applySlot();
                    openItemList(null, 0);
                    return;
                }
                if (GameWorld.getInstance().itemPopup.isOpen()) {
                    GameWorld.getInstance().itemPopup.moveNext();
                    openItemList(menuType != -35 && menuType != -72 ? GameWorld.getInstance().primaryItems : GameWorld.getInstance().secondaryItems,
                            GameWorld.getInstance().itemPopup.getSelected());
                    return;
                }
                if (slotPanel.isFocused()) {
                    slotPanel.moveNext();
                    openItemList(GameWorld.getInstance().pageItems, slotPanel.getSelected());
                    return;
                }
                return;
            case 42:
                tabMenu.moveNext();
                tabMode = tabMenu.current();
                // The new tab is recorded in GameWorld.lastTab, the scroll is reset and a redraw
                // is flagged before reload.
                GameWorld.getInstance().lastTab = tabMode;
                scrollY = 0;
                resetState();
                needsRedraw = true;
                reload();
                return;
            case 58:
                if (this.lockState != 0) {
                    return;
                }
                // On setting page 0, level rises and is clamped at 3; for example, 3 becomes 4 and
                // then 3, and the settings list is reloaded at that level. On page 1 the key
                // breaks out to handleAction(4). Other pages do nothing.
                if (settingPage != 1) {
                    if (settingPage == 0) {
                        if (level <= 3) {
                            level++;
                            if (level > 3) {
                                level = 3;
                            }
                        }
                        reloadItemList(GameWorld.getInstance().settingItems, level);
                        return;
                    }
                    return;
                }
                break;
            case 60:
                // The command is set before the active category is stepped forward.
                setCommand(1, 0, 2);
                incrementCategory();
                return;
            case 61:
                // The tab menu is forced into focus, and onTabSwitch runs only when the tab
                // actually changed.
                if (!locked) {
                    tabMenu.focused = true;
                    tabMenu.moveNext();
                    if (tabMode != tabMenu.current()) {
                        tabMode = tabMenu.current();
                        onTabSwitch();
                        return;
                    }
                }
                return;
            case 63:
                tabMenu.moveNext();
                confirmSelection();
                return;
            case 64:
                tabMenu.moveNext();
                return;
            case 65:
                break;
            default:
                return;
        }
        // Reached only by the cases that break out of the switch.
        handleAction((byte) 4);
    }

    // Turns the preview one step to the left
    public final void rotateLeft() {
        switch (menuType) {
            case 10:
            case 36:
            case 37:
            case 38:
            case 39:
                if (GameWorld.getInstance().dialogView != null) {
                    // Maps the preview's current direction to a new value: 1 to 4, 2 to 3, 3 to 1,
                    // 4 to 2. Any other direction leaves the static ItemSlotPanel.gridColumns
                    // unchanged, so its previous value is passed on.
                    switch (GameWorld.getInstance().dialogView.direction) {
                        case 1:
                            ItemSlotPanel.gridColumns = 4;
                            break;
                        case 2:
                            ItemSlotPanel.gridColumns = 3;
                            break;
                        case 3:
                            ItemSlotPanel.gridColumns = 1;
                            break;
                        case 4:
                            ItemSlotPanel.gridColumns = 2;
                            break;
                        default:
                            break;
                    }
                    // The value stored in the static ItemSlotPanel.gridColumns is reused as the
                    // second argument of setAction on the preview.
                    byte action = (byte) ItemSlotPanel.gridColumns;
                    GameWorld.getInstance().dialogView.setAction((byte) 0, action, (byte) 1);
                }
                break;
            default:
                break;
        }
    }

    // Turns the preview one step to the right
    public final void rotateRight() {
        switch (menuType) {
            case 10:
            case 36:
            case 37:
            case 38:
            case 39:
                if (GameWorld.getInstance().dialogView != null && GameWorld.getInstance().dialogView != null) {
                    // This mapping is the inverse of rotateLeft's: 1 to 3, 2 to 4, 3 to 2, 4 to 1.
                    // For example, rotateLeft sends 1 to 4 and this sends 4 back to 1.
                    switch (GameWorld.getInstance().dialogView.direction) {
                        case 1:
                            ItemSlotPanel.gridColumns = 3;
                            break;
                        case 2:
                            ItemSlotPanel.gridColumns = 4;
                            break;
                        case 3:
                            ItemSlotPanel.gridColumns = 2;
                            break;
                        case 4:
                            ItemSlotPanel.gridColumns = 1;
                            break;
                        default:
                            break;
                    }
                    byte action = (byte) ItemSlotPanel.gridColumns;
                    GameWorld.getInstance().dialogView.setAction((byte) 0, action, (byte) 1);
                }
                break;
            default:
                break;
        }
    }

    private void decrementCategory() {
        // animIndex picks which index steps down. At 0 it wraps to the last position of its label
        // array; for example, headIndex 0 with two labels becomes 1. animSpeed uses displayModes,
        // footIndex uses columnHeaders, and the others use openCloseLabels. buffer is then
        // updated.
        switch (animIndex) {
            case 0:
                if (animSpeed > 0) {
                    animSpeed--;
                    break;
                }
                animSpeed = (byte) (UiText.displayModes.length - 1);
                break;
            case 1:
                if (headIndex > 0) {
                    headIndex--;
                    break;
                }
                headIndex = (byte) (UiText.openCloseLabels.length - 1);
                break;
            case 2:
                if (footIndex > 0) {
                    footIndex--;
                    break;
                }
                footIndex = (byte) (UiText.columnHeaders.length - 1);
                break;
            case 3:
                if (bodyIndex > 0) {
                    bodyIndex--;
                    break;
                }
                bodyIndex = (byte) (UiText.openCloseLabels.length - 1);
                break;
            case 4:
                if (animFrame > 0) {
                    animFrame--;
                    break;
                }
                animFrame = (byte) (UiText.openCloseLabels.length - 1);
                break;
            case 5:
                if (accessoryIndex > 0) {
                    accessoryIndex--;
                    break;
                }
                accessoryIndex = (byte) (UiText.openCloseLabels.length - 1);
                break;
            case 6:
                if (hintIndex > 0) {
                    hintIndex--;
                    break;
                }
                hintIndex = (byte) (UiText.openCloseLabels.length - 1);
                break;
            default:
                break;
        }
        updateSelectionIndices();
    }

    private void incrementCategory() {
        // Steps the index chosen by animIndex up and wraps to 0 past the last label. For example,
        // with three labels, footIndex 2 becomes 0. animIndex values outside 0 to 6 change nothing
        // but still refresh buffer.
        switch (animIndex) {
            case 0:
                animSpeed++;
                if (animSpeed > UiText.displayModes.length - 1) {
                    animSpeed = 0;
                }
                break;
            case 1:
                headIndex++;
                if (headIndex > UiText.openCloseLabels.length - 1) {
                    headIndex = 0;
                }
                break;
            case 2:
                footIndex++;
                if (footIndex > UiText.columnHeaders.length - 1) {
                    footIndex = 0;
                }
                break;
            case 3:
                bodyIndex++;
                if (bodyIndex > UiText.openCloseLabels.length - 1) {
                    bodyIndex = 0;
                }
                break;
            case 4:
                animFrame++;
                if (animFrame > UiText.openCloseLabels.length - 1) {
                    animFrame = 0;
                }
                break;
            case 5:
                accessoryIndex++;
                if (accessoryIndex > UiText.openCloseLabels.length - 1) {
                    accessoryIndex = 0;
                }
                break;
            case 6:
                hintIndex++;
                if (hintIndex > UiText.openCloseLabels.length - 1) {
                    hintIndex = 0;
                }
                break;
            default:
                break;
        }
        updateSelectionIndices();
    }

    private void updateSelectionIndices() {
        // Stores each index plus one, so position 0 is written as 1. The buffer order (head, body,
        // animFrame, animSpeed, foot, accessory, hint) differs from the animIndex order
        // (animSpeed, head, foot, body, animFrame, accessory, hint).
        buffer[0] = (byte) (headIndex + 1);
        buffer[1] = (byte) (bodyIndex + 1);
        buffer[2] = (byte) (animFrame + 1);
        buffer[3] = (byte) (animSpeed + 1);
        buffer[4] = (byte) (footIndex + 1);
        buffer[5] = (byte) (accessoryIndex + 1);
        buffer[6] = (byte) (hintIndex + 1);
    }

    private static byte computeLayoutMode() {
        int mode;
        // The checks run in order and return a mode from 1 to 4. For example, rewardShort 5 and
        // stockCount 3 skip the first three checks (3 is under 5) and give 4, while stockCount 6
        // would give 3.
        if (GameWorld.getInstance().rewardShort <= 1) {
            mode = 1;
        } else if (GameWorld.getInstance().stockCount <= 1) {
            mode = 2;
        } else if (GameWorld.getInstance().stockCount >= GameWorld.getInstance().rewardShort) {
            mode = 3;
        } else {
            mode = 4;
        }
        return (byte) mode;
    }

    private void computeLayoutMetrics() {
        headerHeight = 60;
        slotWidth = 23;
        int extra = 0;
        // typeShort acts as the horizontal extent here. For example, at 240 the header grows to 80
        // and extra becomes 10, so avatarX = (240 - (10 + 50 + 92)) / 2 = 44 and slotsX = 44 + 50
        // + 10 = 104.
        if (GameConfig.typeShort > 210) {
            headerHeight = 80;
            extra = 10;
        }
        // Whatever height remains after two font lines, the 3-pixel gap, the header and 28 more
        // pixels.
        lowerHeight = (short) (GameConfig.weightShort - (GameConfig.fontHeightByte + 3 + headerHeight + GameConfig.fontHeightByte + 28));
        avatarX = (short) ((GameConfig.typeShort - (extra + 50 + 4 * slotWidth)) / 2);
        // The 54-pixel avatar is centred vertically in the header; with headerHeight 80 it sits 13
        // pixels below the header top.
        avatarY = (short) (GameConfig.fontHeightByte + 3 + (headerHeight - 54) / 2);
        slotsX = (short) (avatarX + 50 + extra);
        slotsY = avatarY;
    }

    private void openProfile() {
        settingPage = 0;
        tabMode = 0;
        tabNames = UiLabels.profileTabs;
        // The tab count and tab menu must be set before initDetailPanel, which reads
        // tabMenu.bottom.
        setTabCount((byte) tabNames.length);
        tabMenu.setup((short) 4, (short) 38, (short) UiLabels.tabWidth, (short) 32, tabNames, tabMode);
        tabMenu.focused = true;
        resetPaging();
        // Requires layout to be set; the text width is cell (2, 1) less a 12-pixel inset on each
        // side.
        textWidth = layout.getCell(2, 1).width - 24;
        if (tabMode == 0) {
            initDetailPanel();
        }
        // The preview is created from Hero.current and started with its own current direction,
        // which paintPanel's tab 0 and the rotate methods rely on.
        GameWorld.getInstance().dialogView = Hero.current.createPreview();
        GameWorld.getInstance().dialogView.setAction((byte) 0, GameWorld.getInstance().dialogView.direction, (byte) 1);
        setCommand(1, 100, 2);
    }

    private void initDetailPanel() {
        resetState();
        if (GameConfig.weightShort < 290) {
            compactLayout = true;
        }
        // lines is read right after buildInfoText(0), so it must be non-null by then.
        buildInfoText(0);
        // tabMenu.bottom cancels inside the parentheses, so this equals weightShort - bottom -
        // charWidthByte - 151. For example, 320, 70 and 8 give 91, so mode2 = (91 - 4) / 14 = 6
        // with a 14-pixel font.
        int listHeight = GameConfig.weightShort - tabMenu.bottom - 31
                - (tabMenu.bottom + GameConfig.charWidthByte + 110 + 2 - tabMenu.bottom) - 6 - 2;
        if (compactLayout) {
            // In compact mode the rows fill the height below the tab menu less 31 pixels and one
            // font line. For example, (280 - 70 - 31 - 14) / 14 = 11.
            mode2 = (byte) ((GameConfig.weightShort - tabMenu.bottom - 31 - GameConfig.fontHeightByte) / GameConfig.fontHeightByte);
        } else {
            mode2 = (byte) ((listHeight - 4) / GameConfig.fontHeightByte);
        }
        itemCount2 = (short) lines.length;
        boxX = 16;
        boxY = (short) (tabMenu.bottom + 8);
        // Half the screen width less one character, the left margin and 4 pixels. For example, a
        // width of 240 with 8-pixel characters gives 120 - 8 - 16 - 4 = 92.
        boxWidth = (short) ((GameConfig.typeShort >> 1) - GameConfig.charWidthByte - boxX - 4);
        // The box is at least 113 pixels tall. A table height of 105 or less gives 113, and 120
        // gives 128.
        boxHeight = (short) (105 > ListPanel.getInstance().tableHeight ? 113 : ListPanel.getInstance().tableHeight + 8);
        // The label rows sit just right of the preview box, 2 pixels in from its top.
        ListPanel.getInstance().setRows(UiLabels.profileLabels, hintLines, boxX + boxWidth + 2, boxY + 2);
        // Same value as listHeight; it sets the non-compact text area height.
        int textHeight = GameConfig.weightShort - tabMenu.bottom - 31
                - (tabMenu.bottom + GameConfig.charWidthByte + 110 + 2 - tabMenu.bottom) - 6 - 2;
        // In compact mode the scrolling text sits beside the box with room for mode2 rows.
        // Otherwise it spans cell (2, 1) below the preview area, starting charWidthByte + 116
        // pixels under the tab menu.
        if (compactLayout) {
            controller = new ScrollText(hint, boxX + boxWidth, boxY, GameConfig.typeShort - boxX - boxWidth - 10,
                    mode2 * GameConfig.fontHeightByte, 16762434, (byte) 0);
            return;
        }
        controller = new ScrollText(hint, layout.getCell(2, 1).x + 12 + 2, tabMenu.bottom + GameConfig.charWidthByte + 110 + 6,
                layout.getCell(2, 1).width - 24, textHeight, 16762434, (byte) 0);
    }

    private void paintPanel(Graphics graphics) {
        drawLabel(graphics, "Thu\u1ed9c t\u00ednh nh\u00e2n v\u1eadt");
        // The tab is re-read from the tab menu on every paint, so a tab change takes effect on the
        // next frame.
        tabMode = tabMenu.selected;
        int left = layout.getCell(2, 1).x + 12;
        int width = layout.getCell(2, 1).width - 24;
        scrollOffset2 = 0;
        if (tabMode == 0) {
            ListPanel.getInstance().drawBorderedBox(layout.getCell(2, 1).x, tabMenu.bottom, layout.getCell(2, 1).width,
                    GameConfig.weightShort - tabMenu.bottom - 31, new int[]{3577037, 144472, 1670071});
            Painter.drawFrame(boxX, boxY, boxWidth, boxHeight, new int[]{7218, 5483489}, true);
            if (Hero.current.showPreview) {
                // The preview is centred horizontally and placed three quarters of the way down
                // the box. For example, boxHeight 113 gives 56 + 28 = 84 pixels below boxY.
                int previewX = boxX + (boxWidth >> 1);
                int previewY = boxY + (boxHeight >> 1) + (boxHeight >> 2);
                GameWorld.getInstance().dialogView.paint(graphics, previewX, previewY);
            }
            if (compactLayout) {
                // Row colours alternate by row parity to form stripes behind the scrolling text.
                for (int row = 0; row < mode2; row++) {
                    Painter.drawFrame(boxX + boxWidth, boxY + row * GameConfig.fontHeightByte,
                            GameConfig.typeShort - boxX - boxWidth - 10, GameConfig.fontHeightByte,
                            new int[]{row % 2 == 0 ? 16314576 : 15195580}, true);
                }
                controller.paint(graphics);
                return;
            }
            ListPanel.getInstance().drawRows();
            // The lower frame uses the same height formula as textHeight in initDetailPanel, so it
            // matches the controller area.
            Painter.drawFrame(left, boxY + boxHeight, width,
                    GameConfig.weightShort - tabMenu.bottom - 31 - (tabMenu.bottom + GameConfig.charWidthByte + 110 + 2 - tabMenu.bottom) - 6 - 2,
                    new int[]{3577037, 144472, 1066859, 1670071}, true);
            controller.paint(graphics);
            return;
        }
        if (tabMode == 1) {
            int top = tabMenu.bottom + 6 - 2;
            int rowWidth = layout.getCell(2, 1).width - 24;
            ListPanel.getInstance().drawBorderedBox(layout.getCell(2, 1).x, tabMenu.bottom, layout.getCell(2, 1).width,
                    GameConfig.weightShort - tabMenu.bottom - 31, new int[]{3577037, 144472, 1670071});
            // Clips to the cell's inner area while drawing the stripes, then restores a
            // full-screen clip before the controller paints.
            Painter.setClip(left, top, rowWidth, GameConfig.weightShort - tabMenu.bottom - 31 - 2);
            for (int row = 0; row < mode2; row++) {
                Painter.drawFrame(left, top + row * GameConfig.fontHeightByte, rowWidth, GameConfig.fontHeightByte,
                        new int[]{row % 2 == 0 ? 1670071 : 5483489}, true);
            }
            Painter.setClip(0, 0, GameConfig.typeShort, GameConfig.weightShort);
            controller.paint(graphics);
            return;
        }
        if (tabMode == 2) {
            controller.paint(graphics);
            return;
        }
        if (tabMode == 3) {
            int rowY = tabMenu.bottom + GameConfig.fontHeightByte + 4;
            // Right-aligned time column: typeShort - 12 - 4 * charWidthByte. For example, 240 and
            // 8 give 196.
            int timeX = 6 + (GameConfig.typeShort - 12) - 6 - (GameConfig.charWidthByte << 2);
            // The header and highlight bar are drawn when either effect list is present.
            if (Hero.current.effectNames != null && !Hero.current.effectNames.equals("") && Hero.current.effectTimes != null
                    || Hero.current.extraEffectNames != null && !Hero.current.extraEffectNames.equals("") && Hero.current.extraEffectTimes != null) {
                Painter.drawFrame(6, tabMenu.bottom + 1, GameConfig.typeShort - 12, GameConfig.fontHeightByte + 4, new int[]{5483489}, true);
                Painter.drawString("T\u00ean", 12, tabMenu.bottom + 3, 16762434, 20);
                Painter.drawString("Th\u1eddi h\u1ea1n", 6 + (GameConfig.typeShort - 12) - 6, tabMenu.bottom + 3, 16762434, 24);
                // The highlight bar is placed selectedIndex rows below the first row.
                ListPanel.getInstance().drawFilledBox(10, rowY + selectedIndex * GameConfig.fontHeightByte, TextPager.getTextWidth() + 6,
                        GameConfig.fontHeightByte);
            }
            if (Hero.current.effectNames != null && !Hero.current.effectNames.equals("") && Hero.current.effectTimes != null) {
                for (int row = 0; row < Hero.current.effectNames.length; row++) {
                    TextPager.drawBlinkingText(Hero.current.effectNames[row][0], 12, rowY, GameConfig.typeShort - 12 >> 1, 16762434, 1,
                            selectedIndex == row);
                    // Names come from column 0 and times from column 1 divided by 1000. For
                    // example, 45000 is shown as 45.
                    TextPager.drawBlinkingText(new StringBuffer().append(Hero.current.effectTimes[row][1] / 1000).append(" gi\u00e2y").toString(),
                            timeX, rowY, GameConfig.charWidthByte << 2, 16762434, 1, selectedIndex == row);
                    rowY += GameConfig.fontHeightByte;
                }
            }
            if (Hero.current.extraEffectNames != null && !Hero.current.extraEffectNames.equals("") && Hero.current.extraEffectTimes != null) {
                // The extra effects continue the selection numbering after the main effects. For
                // example, with 3 main effects, extra row 0 is highlighted when selectedIndex is
                // 3.
                int base = Hero.current.effectNames != null && !Hero.current.effectNames.equals("") && Hero.current.effectTimes != null
                        ? Hero.current.effectNames.length : 0;
                for (int row = 0; row < Hero.current.extraEffectNames.length; row++) {
                    TextPager.drawBlinkingText(Hero.current.extraEffectNames[row][0], 12, rowY, GameConfig.typeShort - 12 >> 1, 16762434, 1,
                            selectedIndex == base + row);
                    TextPager.drawBlinkingText(new StringBuffer().append(Hero.current.extraEffectTimes[row][1] / 1000).append(" gi\u00e2y").toString(),
                            timeX, rowY, GameConfig.charWidthByte << 2, 16762434, 1, selectedIndex == base + row);
                    rowY += GameConfig.fontHeightByte;
                }
            }
        }
    }

    public final void updateEntries(Vector vector, int selected) {
        // A null vector gives zero entries.
        resetState();
        itemCount2 = 0;
        if (vector != null) {
            itemCount2 = (short) vector.size();
        }
        contentTop = 38 + GameConfig.fontHeightByte + 4;
        // Rows that fit between contentTop and a 31-pixel bottom band. For example, with height
        // 320 and a 14-pixel font, contentTop is 56 and (320 - 56 - 31) / 14 = 16.
        mode2 = (byte) ((GameConfig.weightShort - contentTop - 31) / GameConfig.fontHeightByte);
    }
}
