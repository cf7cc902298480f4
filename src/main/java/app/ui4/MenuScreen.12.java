/*
 * Drives the back/cancel action and a one-step upward navigation for a multi-purpose menu whose
 * behaviour depends on the byte menuType. handleAction switches on menuType. Most cases clear
 * shared state on the GameWorld, GameConfig and GameScreen singletons, then leave through onBack
 * or popScreen, or step an inner state back to 0. A group of cases breaks out of the labeled block
 * to an ending that checks the active flag. tick moves focus or selection up one step among tabs,
 * grids and lists, often refreshing the detail views through showItems or showDetails. Both
 * methods read and write selection fields kept on the instance, such as state, selectedIndex,
 * scrollOffset2, listType, rank and busy.
 */
package app.ui4;

import app.game2.GameCanvas;
import app.game2.GameConfig;
import app.game2.GameWorld;
import app.game2.ScreenManager;
import app.net.PacketSender;
import app.ui3.BoardGrid;
import app.ui3.ItemSlotPanel;
import app.ui3.ScrollText;
import app.ui3.TabMenu;
import app.ui3.UiText;
import game.sprite2.Actor;
import game.sprite2.Definition;
import game.sprite2.Hero;
import game.sprite2.ItemDef;
import game.sprite2.LevelData;
import game.sprite2.SessionHolder;
import java.util.Hashtable;
import app.text.Config;
import app.text.FontHolder;
import app.text.Sprite;
import app.text.TextPager;

/**
 * One screen object that covers many menu kinds. The current kind is held in menuType, and nearly
 * every branch below is keyed on it.
 */
public final class MenuScreen implements Screen {
    public boolean active;
    public boolean visible2;
    /**
     * Within this class, selectedIndex acts as the row inside the visible window and scrollOffset2
     * as the window's top. When moving up, the row is decreased first and the offset only once the
     * row is 0.
     */
    public short selectedIndex;
    public short scrollOffset2;
    public byte mode2;
    /**
     * A non-zero state marks a sub-step inside a menu. Back actions for menu types -5, -44, 35 and
     * 42, and for the shared ending, reset it to 0 and call setCommand(1, 4, 2) instead of leaving
     * the screen.
     */
    public byte state;
    /**
     * mode3 and cursorY hold a saved row and scroll offset. Several back cases copy them into
     * selectedIndex and scrollOffset2 to restore the earlier list position.
     */
    public byte mode3;
    public byte cursorY;
    public byte menuType;
    private short scrollOffset;
    /**
     * slotIndex, slotTop and slotRow track the selected entry, the first visible entry and the row
     * within the window for menu type 60 in tick.
     */
    private byte slotIndex;
    private byte slotTop;
    private byte slotRow;
    private String title = "";
    private String[] options;
    private byte activeTab;
    public byte itemType;
    private byte[] buffer;
    private byte footIndex;
    public byte listType;
    public byte cursor2;
    private byte commandId;
    public byte rank;
    private byte hoverIndex;
    public byte level;
    public int height;
    public int width;
    private boolean loaded = false;
    private boolean active2 = true;
    private boolean confirmed2 = false;
    public byte direction2;
    private int amount;
    public TabMenu tabs = new TabMenu();
    public ScrollText controller;
    /**
     * Static shared reference to a screen object of this class.
     */
    public static MenuScreen instance;
    private byte[] pendingData;
    private short storedValue;
    public byte viewKind;
    public static String[] labels;
    public ItemSlotPanel itemPanel;
    public BoardGrid slotGrid;
    /**
     * When busy is set, menu type 39 re-enters state 11 on back instead of leaving. In tick, busy
     * also stops focus from leaving the tab bar or the top sound-player row for types 21 to 39.
     */
    private boolean busy;
    public static byte pendingMode;
    /**
     * Frame set for the animation stepped in tick under menu type -127. animIndex advances by
     * animStep each time animCounter reaches animDelay, and it is clamped at animMax.
     */
    private Sprite[] animations;
    private int animMax;
    private int animDelay;
    private int animStep;
    private int animIndex;
    private int animCounter;
    public String statusText;
    public String[] entries;
    public byte[] data;
    private BoardGrid backButton;

    // Picks entries of source by the single-digit indices spelled out in indices.
    public static String[] mapIndices(String[] source, String indices) {
        // Each character of indices becomes one result slot, so the result length equals
        // indices.length(). For example, source {"a","b","c"} with indices "20" gives {"c","a"},
        // and an empty indices string gives an empty array. A non-digit character makes
        // Integer.parseInt throw NumberFormatException. A digit at or above source.length throws
        // ArrayIndexOutOfBoundsException.
        String[] result = new String[indices.length()];
        int[] indexes = new int[indices.length()];
        for (int i = 0; i < indices.length(); i++) {
            indexes[i] = Integer.parseInt(indices.substring(i, i + 1));
            result[i] = source[indexes[i]];
        }
        return result;
    }

    /**
     * Back/cancel handler for the current menuType. Each case either finishes and returns, or
     * leaves the switch in one of two ways. A plain break, used only by case -36, runs the shared
     * ending that steps state back or closes the list. A break out of closeList skips that ending
     * and goes to the active-flag check at the bottom.
     */
    public final void handleAction() {
        byte index = 0;
        // The label lets a set of menu types jump past the shared ending that follows the switch
        // inside this block.
        closeList: {
            switch (menuType) {
                case -127:
                    // A pending quest reopens the quest view in state 63 at the saved position.
                    // The entry list is dropped and the pending flag cleared, so this path runs
                    // once per pending quest.
                    if (GameWorld.getInstance().questPending) {
                        enterState((byte) 63, "Nhi\u1ec7m v\u1ee5");
                        selectedIndex = (short) mode3;
                        scrollOffset2 = (short) cursorY;
                        GameWorld.getInstance().entryList = null;
                        GameWorld.getInstance().questPending = false;
                        resetView();
                        return;
                    }
                    // In state 3, back opens panel 0 and releases the font holder instead of
                    // closing the screen.
                    if (state == 3) {
                        openPanel((short) 0);
                        FontHolder.getInstance();
                        FontHolder.release();
                        return;
                    }
                    // Otherwise the screen is closed, the shared scroll step is reset to 0 and the
                    // overlay is hidden.
                    resetView();
                    popScreen();
                    Config.scrollStep = 0;
                    GameWorld.overlay.setVisible(false);
                    return;
                case -113:
                case -47:
                case -46:
                    popScreen();
                    return;
                case -91:
                    // Both pending vectors are emptied in place, and only when they exist, before
                    // the state is cleared.
                    if (GameWorld.getInstance().pendingItems != null) {
                        GameWorld.getInstance().pendingItems.removeAllElements();
                    }
                    if (GameWorld.getInstance().pendingOffers != null) {
                        GameWorld.getInstance().pendingOffers.removeAllElements();
                    }
                    clearState();
                    onBack();
                    return;
                case -84:
                    onBack();
                    return;
                case -83:
                case -80:
                    onBack();
                    return;
                case -82:
                    clearState();
                    onBack();
                    return;
                case -81:
                    onBack();
                    reloadList();
                    return;
                case -72:
                case -35:
                    handleTab((byte) 6);
                    return;
                case -51:
                case -50:
                case -48:
                case -40:
                case -38:
                case -33:
                case -32:
                case -31:
                case -7:
                case 34:
                case 61:
                case 64:
                    break closeList;
                case -49:
                    {
                        // Keep only the entries that are in use
                        byte count = 0;
                        // kept holds ten strings, which is five label/value pairs.
                        String[] kept = new String[10];
                        // entries is read as pairs, with labels at even indices and values at odd
                        // ones; k << 1 is k * 2. For example, with six entries, k runs 0 to 2 and
                        // checks labels 0, 2 and 4. A pair is kept only when its label does not
                        // contain the fixed marker text.
                        for (byte k = 0; k < entries.length / 2; k++) {
                            if (entries[k << 1].indexOf("Ch\u01b0a s\u1eed d\u1ee5ng") == -1) {
                                kept[count << 1] = entries[k << 1];
                                kept[(count << 1) + 1] = entries[(k << 1) + 1];
                                count++;
                            }
                        }
                        if (count != 0) {
                            TextPager.lines = new String[count << 1];
                            for (byte k = 0; k < count; k++) {
                                // substring(2) removes the first two characters of each kept label
                                // before it goes to TextPager.lines. The values are copied
                                // unchanged.
                                TextPager.lines[k << 1] = kept[k << 1].substring(2);
                                TextPager.lines[(k << 1) + 1] = kept[(k << 1) + 1];
                            }
                        } else {
                            // With no pair kept, the pager lines become null. TextPager.rebuild
                            // and applyEntries run in both branches.
                            TextPager.lines = null;
                        }
                        TextPager.rebuild();
                        applyEntries();
                        onBack();
                        return;
                    }
                case -44:
                    // In state 3, the five arrays on the Definition at currentIndex() are cleared
                    // and the menu steps back to state 0 without closing. currentIndex() must stay
                    // within entryList for all five lookups.
                    if (state == 3) {
                        state = 0;
                        ((Definition) GameWorld.getInstance().entryList.elementAt(currentIndex())).values = null;
                        ((Definition) GameWorld.getInstance().entryList.elementAt(currentIndex())).ids = null;
                        ((Definition) GameWorld.getInstance().entryList.elementAt(currentIndex())).counts = null;
                        ((Definition) GameWorld.getInstance().entryList.elementAt(currentIndex())).labels = null;
                        ((Definition) GameWorld.getInstance().entryList.elementAt(currentIndex())).flags = null;
                        setCommand(1, 4, 2);
                        return;
                    }
                    onBack();
                    return;
                case -43:
                    // Shop close: resets the shop cursor to row 0 and column 0, hides the overlay
                    // and dialog, pops one screen and resets the tabs. It then drops the shop
                    // arrays, the detail grid and the sound player.
                    GameWorld.overlay.setVisible(false);
                    GameWorld.getInstance().shopRow = 0;
                    GameWorld.getInstance().shopColumn = 0;
                    GameCanvas.getInstance().setDialogShown(false);
                    popScreen();
                    tabs.reset();
                    GameWorld.getInstance().shopItems = null;
                    GameWorld.getInstance().shopPrices = null;
                    GameWorld.getInstance().shopIcons = null;
                    GameWorld.getInstance().shopCounts = null;
                    GameWorld.getInstance().detailGrid = null;
                    GameWorld.getInstance().soundPlayer = null;
                    return;
                case -39:
                    // Like the shop close above, but it also resets the sub-tabs and pops two
                    // screens. shopPrices, shopIcons and shopCounts are left as they are here.
                    GameWorld.overlay.setVisible(false);
                    GameWorld.getInstance().shopRow = 0;
                    GameWorld.getInstance().shopColumn = 0;
                    GameCanvas.getInstance().setDialogShown(false);
                    tabs.reset();
                    GameWorld.getInstance().subTabs.reset();
                    GameWorld.getInstance().shopItems = null;
                    GameWorld.getInstance().soundPlayer = null;
                    GameWorld.getInstance().detailGrid = null;
                    popScreen();
                    popScreen();
                    return;
                case -37:
                    // Enters state 33 and prepares pets before restoring the saved row and offset.
                    // loadEntry then runs with that restored position.
                    enterState((byte) 33, "S\u1ee7ng v\u1eadt");
                    preparePets();
                    selectedIndex = (short) mode3;
                    scrollOffset2 = (short) cursorY;
                    loadEntry();
                    return;
                case -36:
                    break;
                case -34:
                    onBack();
                    GameWorld.getInstance().openedRecord = null;
                    return;
                case -26:
                    GameWorld.getInstance().passwordInput = null;
                    clearState();
                    onBack();
                    return;
                case -25:
                    // Resets the login-related values in GameConfig: the cache table is cleared,
                    // the selected slot becomes -1, and the three timestamps and the error code
                    // become 0.
                    GameConfig.isLoggedIn = false;
                    GameConfig.cacheTable.clear();
                    GameConfig.selectedSlot = -1;
                    GameConfig.deadlineMs = 0L;
                    GameConfig.startupTimeMs = 0L;
                    GameConfig.pingTimeMs = 0L;
                    GameConfig.errorCode = 0;
                    GameCanvas.getInstance().setDialogShown(false);
                    clearState();
                    onBack();
                    return;
                case -24:
                case -22:
                case -20:
                case -19:
                case -18:
                case -16:
                case -15:
                case -11:
                    // This group drops the pet cache, the image cache and the sound player, zeroes
                    // amount, and restores the saved position before leaving. For -11, a ready
                    // deal is finished through GameScreen.finishDeal instead of calling onBack.
                    // For -16, the name input is also reset to an empty string.
                    GameWorld.getInstance().petCache = null;
                    GameWorld.getInstance().imageCache = null;
                    GameWorld.getInstance().soundPlayer = null;
                    amount = 0;
                    selectedIndex = (short) mode3;
                    scrollOffset2 = (short) cursorY;
                    if (menuType == -11) {
                        GameScreen.getInstance();
                        if (GameScreen.dealReady) {
                            GameScreen.getInstance();
                            GameScreen.finishDeal();
                        } else {
                            onBack();
                        }
                    } else {
                        onBack();
                    }
                    if (menuType == -16) {
                        GameWorld.getInstance().nameInput = "";
                        return;
                    }
                    return;
                case -10:
                    // Drops the pending data, then skips the shared ending and goes straight to
                    // the active-flag check.
                    pendingData = null;
                    break closeList;
                case -6:
                    // The event queue and the isDead flag are cleared together, and only when a
                    // queue is present.
                    if (GameScreen.getInstance().eventQueue != null) {
                        GameScreen.getInstance().eventQueue = null;
                        GameWorld.getInstance().isDead = false;
                    }
                    onBack();
                    return;
                case -5:
                    if (GameScreen.getInstance().eventQueue != null) {
                        GameScreen.getInstance().eventQueue = null;
                        GameWorld.getInstance().isDead = false;
                    }
                    // A non-zero state only steps back to 0. At state 0 with a non-empty tab list,
                    // the code sends equip action (1, 0, 0), shows the dialog, switches to the
                    // narrow layout, copies hpBarHeight into stateFlag and enters state 10.
                    // Otherwise it switches to screen 3 and drops the x offsets and the image
                    // cache.
                    if (state != 0) {
                        state = 0;
                        setCommand(1, 4, 2);
                        return;
                    }
                    if (GameWorld.getInstance().tabList != null && !GameWorld.getInstance().tabList.isEmpty()) {
                        GameConfig.slotCountByte = 8;
                        GameCanvas.getInstance().setDialogShown(true);
                        PacketSender.getInstance();
                        PacketSender.sendEquipAction((byte) 1, (byte) 0, 0);
                        layoutNarrow();
                        GameWorld.getInstance().stateFlag = GameWorld.getInstance().hpBarHeight;
                        enterState((byte) 10, "\u0110\u1ea1o c\u1ee5 \u0111\u1eb7c bi\u1ec7t");
                        return;
                    }
                    ScreenManager.getInstance().switchTo(3);
                    GameWorld.getInstance().xOffsets = null;
                    GameWorld.getInstance().imageCache = null;
                    return;
                case -1:
                    GameConfig.zLevelShort = 0;
                    enterState((byte) 33, "");
                    loadEntry();
                    return;
                case 1:
                    // hasBoss is set before the drop list is checked, so it stays true on every
                    // path of this case.
                    GameWorld.getInstance().hasBoss = true;
                    // The condition holds when dropList is non-null and its size is not 1. For
                    // example, with three drops, dropIndex is 3 and the element at index 2, the
                    // last one, is read.
                    if (GameWorld.getInstance().dropList != null &&
                        (GameWorld.getInstance().dropList == null ||
                         GameWorld.getInstance().dropList.size() != 1)) {
                        byte dropIndex = (byte) GameWorld.getInstance().dropList.size();
                        LevelData dropItem = (LevelData) GameWorld.getInstance().dropList.elementAt(dropIndex - 1);
                        byte itemKind = dropItem.kind;
                        int itemId = GameWorld.getInstance().audioManager.itemId;

                        // A last drop of kind 14, with a positive item id on the audio manager,
                        // sends that id with code 3 and the drop's count while the dialog is
                        // shown. Any other drop pops the screen.
                        if (itemKind == 14 && itemId > 0) {
                            int quantity = dropItem.count;
                            GameCanvas.getInstance().setDialogShown(true);
                            PacketSender.getInstance().sendIntByteIntWithSave(itemId, (byte) 3, quantity);
                        } else {
                            popScreen();
                        }
                        return;
                    }

                    // A null list or a single-element list is dropped, and the game switches to
                    // screen 3.
                    GameWorld.getInstance().dropList = null;
                    ScreenManager.getInstance().switchTo(3);
                    return;
                case 9:
                    ScreenManager.getInstance().switchTo(9);
                    return;
                case 10:
                case 36:
                case 37:
                case 38:
                    // Only menu type 10 also resets optionMode to 0 and selectedOption to -1. With
                    // dayByte 0, back calls onBack. Otherwise it switches to the screen numbered
                    // by direction2, dismisses the cell and resets dayByte. loaded is cleared in
                    // both branches.
                    if (menuType == 10) {
                        GameWorld.getInstance().optionMode = 0;
                        GameWorld.getInstance().selectedOption = -1;
                    }
                    if (GameScreen.getInstance().eventQueue != null) {
                        GameScreen.getInstance().eventQueue = null;
                        GameWorld.getInstance().isDead = false;
                    }
                    if (GameWorld.getInstance().dayByte == 0) {
                        GameWorld.getInstance().imageCache = null;
                        onBack();
                    } else {
                        ScreenManager.getInstance().switchTo((int) direction2);
                        Cell.getInstance().dismiss();
                        GameWorld.getInstance().dayByte = 0;
                    }
                    loaded = false;
                    return;
                case 11:
                    {
                        // Clears busy, optionMode, commandId and the dialog-ready flag, sends
                        // equip action (1, 0, 0) and re-enters state 10. The static labels array
                        // must hold at least one title for the enterState call.
                        busy = false;
                        GameWorld.getInstance().optionMode = 0;
                        commandId = 0;
                        GameWorld.getInstance().isDialogReady = false;
                        GameCanvas.getInstance().setDialogShown(true);
                        PacketSender.getInstance();
                        PacketSender.sendEquipAction((byte) 1, (byte) 0, 0);
                        enterState((byte) 10, labels[0]);
                        return;
                    }
                case 21:
                case 22:
                case 33:
                    // Resets the session holder only when one exists and clears confirmed2. This
                    // case does not call onBack, so the screen stays open.
                    if (SessionHolder.getInstance() != null) {
                        SessionHolder.getInstance();
                        SessionHolder.reset();
                    }
                    confirmed2 = false;
                    return;
                case 31:
                    Cell.getInstance().open((byte) -42);
                    return;
                case 35:
                case 42:
                    if (GameScreen.getInstance().eventQueue != null) {
                        GameScreen.getInstance().eventQueue = null;
                        GameWorld.getInstance().isDead = false;
                    }
                    GameWorld.getInstance().dragMode = -1;
                    if (state != 0) {
                        state = 0;
                        setCommand(1, 4, 2);
                        // Only steps back to state 0; the screen stays open.
                        return;
                    }
                    onBack();
                    // Returning here keeps the shared code after the switch from leaving a second
                    // time.
                    return;
                case 39:
                    // When dayByte is 0 and busy is clear, back leaves. When busy is set, the
                    // screen re-enters state 11 and clears busy, so a second back leaves. A
                    // non-zero dayByte switches to the screen numbered by direction2 instead.
                    if (GameWorld.getInstance().dayByte == 0) {
                        if (!busy) {
                            onBack();
                            return;
                        }
                        enterState((byte) 11, "Kh\u1ea3m \u0111\u00e1");
                        busy = false;
                        return;
                    }
                    ScreenManager.getInstance().switchTo((int) direction2);
                    Cell.getInstance().dismiss();
                    GameWorld.getInstance().dayByte = 0;
                    return;
                case 43:
                    // Dismisses the cell and resets the canvas right-key style to 0, without
                    // popping this screen.
                    Cell.getInstance().dismiss();
                    GameCanvas.getInstance().rightKeyStyle = 0;
                    return;
                case 58:
                    {
                        // Same reopening as menu type -1, followed by a pet-handle message with
                        // code 1 for the active pet id.
                        GameConfig.zLevelShort = 0;
                        enterState((byte) 33, "");
                        loadEntry();
                        PacketSender.getInstance();
                        PacketSender.sendPetHandle((byte) 1, Actor.activePetId);
                        return;
                    }
                case 60:
                    // After leaving, the animation frames, tile layers and x offsets are released.
                    onBack();
                    animations = null;
                    GameWorld.getInstance().tileLayers = null;
                    GameWorld.getInstance().xOffsets = null;
                    return;
                case 63:
                    // After leaving, the bar is cleared and any warning icon is dropped.
                    onBack();
                    clearBar();
                    if (GameWorld.getInstance().warningIcon != null) {
                        GameWorld.getInstance().warningIcon = null;
                        return;
                    }
                    return;
                case 65:
                    enterState((byte) 64, "K\u1ef9 n\u0103ng sinh ho\u1ea1t");
                    return;
                default:
                    return;
            }
            // Shared ending, reached only through the plain break of case -36. A non-zero state is
            // stepped back to 0 before any closing happens.
            if (state != 0) {
                state = 0;
                setCommand(1, 4, 2);
                return;
            }
            // Every element of entryList is cast to ItemDef. An empty list reaches the size check
            // at once and removes effect 1. A list with items [stackable, not stackable] stops at
            // index 1 and keeps the effect.
            if (GameWorld.getInstance().entryList != null) {
                // Runs until the first entry without the flag; if every entry has it, the effect is removed
                while (true) {
                    if (index >= GameWorld.getInstance().entryList.size()) {
                        GameScreen.getInstance().removeEffect((short) 1);
                        break;
                    }
                    if (!((ItemDef) GameWorld.getInstance().entryList.elementAt(index)).stackable) {
                        break;
                    }
                    index++;
                }
            }
            onBack();
            return;
        }
        // Reached by the cases that break out of closeList. When the screen is not active, it
        // follows the same back step as menu types 35 and 42.
        if (!this.active) {
            if (GameScreen.getInstance().eventQueue != null) {
                GameScreen.getInstance().eventQueue = null;
                GameWorld.getInstance().isDead = false;
            }
            GameWorld.getInstance().dragMode = -1;
            if (state != 0) {
                state = 0;
                setCommand(1, 4, 2);
            } else {
                onBack();
            }
        }
        // When active, a back press only clears the flag and resets the commands with
        // setCommand(1, 4, 2), leaving the screen in place.
        if (this.active) {
            this.active = false;
            setCommand(1, 4, 2);
            return;
        }
    }

    /**
     * Upward navigation step for the current menuType. gridColumns is set to 1 before the switch,
     * so every case runs with a single column.
     */
    private void tick() {
        GameCanvas.getInstance().gridColumns = 1;
        switch (menuType) {
            case -127:
                // Once animCounter has reached animDelay, the frame advances. For example,
                // animIndex 8 with step 4 and maximum 10 becomes 12, which is clamped to 10. At
                // the maximum, focus passes from the quest grid to the reward grid, or the reward
                // grid loses focus and animDone is set.
                if (animCounter >= animDelay) {
                    animIndex += animStep;
                    if (animIndex >= animMax) {
                        animIndex = animMax;
                        if (GameWorld.getInstance().questGrid != null && GameWorld.getInstance().questGrid.isFocused()) {
                            if (GameWorld.getInstance().rewardGrid != null) {
                                GameWorld.getInstance().questGrid.setFocused(false);
                                GameWorld.getInstance().rewardGrid.setFocused(true);
                                return;
                            }
                            break;
                        }
                        if (GameWorld.getInstance().rewardGrid != null && GameWorld.getInstance().rewardGrid.isFocused()) {
                            GameWorld.getInstance().rewardGrid.setFocused(false);
                            Config.animDone = true;
                            return;
                        }
                    }
                    break;
                }
                // Before the delay has elapsed, focus moves right away. With no reward grid, the
                // quest grid loses focus, the overlay is hidden and animDone is set.
                if (GameWorld.getInstance().questGrid != null && GameWorld.getInstance().questGrid.isFocused()) {
                    if (GameWorld.getInstance().rewardGrid != null) {
                        GameWorld.getInstance().questGrid.setFocused(false);
                        GameWorld.getInstance().rewardGrid.setFocused(true);
                        return;
                    }
                    GameWorld.getInstance().questGrid.setFocused(false);
                    GameWorld.overlay.setVisible(false);
                    Config.animDone = true;
                    return;
                }
                // With neither grid focused, successive presses toggle the reward grid. Focusing
                // it clears animDone, and unfocusing it sets animDone again.
                if (GameWorld.getInstance().rewardGrid != null) {
                    if (GameWorld.getInstance().rewardGrid.isFocused()) {
                        GameWorld.getInstance().rewardGrid.setFocused(false);
                        Config.animDone = true;
                        return;
                    }
                    GameWorld.getInstance().rewardGrid.setFocused(true);
                    Config.animDone = false;
                    return;
                }
                break;
            // Menu types -49 and 42 reset scrollOffset and then fall through to the shared
            // moveCursor(1) step below.
            case -49:
            case 42:
                scrollOffset = 0;
            case -113:
            case -91:
            case -51:
            case -48:
            case -46:
            case -38:
            case -36:
            case -34:
            case -33:
            case -32:
            case -16:
            case -15:
            case 34:
            case 35:
            case 63:
            case 64:
                moveCursor((byte) 1);
                return;
            case -83:
            case -80:
            case -10:
                // Moves up within the window first and scrolls only at its top. For example, row 0
                // with offset 3 becomes row 0 with offset 2. At row 0 and offset 0, nothing
                // changes.
                if (selectedIndex > 0) {
                    selectedIndex--;
                    return;
                }
                if (scrollOffset2 > 0) {
                    scrollOffset2--;
                    return;
                }
                break;
            case -82:
                moveCursor((byte) 1);
                updateDetail();
                return;
            case -81:
                // When the back button is focused and the tab bar is not, its top row hands focus
                // to the tabs, and lower rows move up one.
                if (!tabs.focused && backButton.isFocused()) {
                    if (backButton.selectedRow() == 0) {
                        backButton.setFocused(false);
                        tabs.focused = true;
                        return;
                    }
                    backButton.moveUp();
                    return;
                }
                break;
            case -72:
            case -35:
                handleTab((byte) 1);
                return;
            case -70:
            case 40:
            case 41:
            case 44:
                moveGrid((byte) 1);
                return;
            case -50:
            case -7:
                // View kind 3 moves the cursor. Every other view kind scrolls the text controller.
                if (viewKind == 3) {
                    moveCursor((byte) 1);
                    return;
                }
                controller.scrollUp();
                return;
            case -47:
                {
                    moveCursor((byte) 1);
                    currentIndex();
                    refreshItem();
                    return;
                }
            case -44:
                moveCursor((byte) 1);
                return;
            case -43:
                // Focus moves through three levels. In the detail grid, the top row calls
                // selectDetail(-1), and lower rows move up and select category 10. From the tabs,
                // focus goes to row 0 of the detail grid and the overlay is shown. In the sound
                // player, the top row returns focus to the tabs.
                if (GameWorld.getInstance().detailGrid.isFocused()) {
                    if (GameWorld.getInstance().detailGrid.selectedRow() == 0) {
                        selectDetail((byte) -1);
                        return;
                    }
                    GameWorld.getInstance().detailGrid.moveUp();
                    selectCategory((byte) 10);
                    return;
                }
                if (tabs.focused) {
                    tabs.focused = false;
                    GameWorld.getInstance().detailGrid.setFocused(true);
                    GameWorld.getInstance().detailGrid.select((byte) 0, true);
                    selectCategory((byte) 10);
                    GameWorld.overlay.setVisible(true);
                    return;
                }
                if (GameWorld.getInstance().soundPlayer.isFocused()) {
                    if (GameWorld.getInstance().soundPlayer.selectedRow() == 0) {
                        GameWorld.getInstance().soundPlayer.setFocused(false);
                        tabs.focused = true;
                        refreshTabs();
                        selectCategory((byte) -1);
                        return;
                    }
                    GameWorld.getInstance().soundPlayer.moveUp();
                    selectCategory(GameConfig.lastCategory);
                    return;
                }
                break;
            case -39:
                // Runs only while the sub-tabs are unfocused. It follows the same chain as -43,
                // but the top row of the detail grid hands focus to the sub-tabs, and selectDetail
                // takes 2 or 3 instead of a category.
                if (!GameWorld.getInstance().subTabs.focused) {
                    if (GameWorld.getInstance().detailGrid.isFocused()) {
                        if (GameWorld.getInstance().detailGrid.selectedRow() == 0) {
                            GameWorld.getInstance().detailGrid.setFocused(false);
                            GameWorld.getInstance().subTabs.focused = true;
                            selectDetail((byte) -1);
                            return;
                        }
                        GameWorld.getInstance().detailGrid.moveUp();
                        selectDetail((byte) 2);
                        return;
                    }
                    if (tabs.focused) {
                        tabs.focused = false;
                        GameWorld.getInstance().detailGrid.setFocused(true);
                        GameWorld.getInstance().detailGrid.select((byte) 0, true);
                        selectDetail((byte) 2);
                        GameWorld.overlay.setVisible(true);
                        return;
                    }
                    if (GameWorld.getInstance().soundPlayer.isFocused()) {
                        if (GameWorld.getInstance().soundPlayer.selectedRow() == 0) {
                            GameWorld.getInstance().soundPlayer.setFocused(false);
                            tabs.focused = true;
                            selectDetail((byte) -1);
                            return;
                        }
                        GameWorld.getInstance().soundPlayer.moveUp();
                        selectDetail((byte) 3);
                        return;
                    }
                }
                break;
            case -37:
                moveCursor((byte) 1);
                updatePreview();
                return;
            case -26:
            case -25:
                controller.scrollUp();
                return;
            case -19:
                // Decreases the page index, stopping at 0.
                if (GameWorld.getInstance().pageIndex - 1 >= 0) {
                    GameWorld.getInstance().pageIndex--;
                    return;
                }
                break;
            case -11:
                // Both item tables are looked up by the selected tab number, boxed as an Integer
                // key into tabTables. Leaving the top row refocuses the tabs and clears the item
                // view with showItems(null, 0).
                if (!tabs.focused && GameWorld.getInstance().soundPlayer.isFocused()) {
                    if (GameWorld.getInstance().soundPlayer.selectedRow() == 0) {
                        GameWorld.getInstance().soundPlayer.setFocused(false);
                        tabs.focused = true;
                        showItems(null, 0);
                        return;
                    }
                    GameWorld.getInstance().soundPlayer.moveUp();
                    showItems((Hashtable) GameWorld.getInstance().tabTables.get(new Integer(tabs.selectedTab())), GameWorld.getInstance().soundPlayer.selectedIndex());
                    getInstance().showDetails((Hashtable) GameWorld.getInstance().tabTables.get(new Integer(tabs.selectedTab())), GameWorld.getInstance().soundPlayer.selectedIndex());
                    return;
                }
                break;
            case -6:
                itemPanel.moveUp();
                return;
            case -5:
                turnCursor(1);
                return;
            case 1:
                // Runs only with a boss flag and options present. After the row/offset step, the
                // option text at currentIndex() is shown 38 pixels above the bottom of the screen.
                if (GameWorld.getInstance().hasBoss && options != null) {
                    if (selectedIndex > 0) {
                        selectedIndex--;
                    } else if (scrollOffset2 > 0) {
                        scrollOffset2--;
                    }
                    setMessage(options[currentIndex()], (short) (GameConfig.screenHeight - 38));
                    return;
                }
                return;
            case 9:
                // At row 0 or below, listType steps down toward 0. With both row and offset at 0,
                // commandId is reset and active2 cleared. listType 2 then moves the grid, 1 clears
                // the hover and shows the page, and any other value sets hover to 0.
                if (selectedIndex <= 0) {
                    if (listType > 0) {
                        listType--;
                    }
                    selectedIndex = 0;
                }
                if (scrollOffset2 == 0 && selectedIndex == 0) {
                    commandId = 0;
                    active2 = false;
                    selectedIndex = 0;
                }
                if (listType == 2) {
                    moveGrid((byte) 1);
                    return;
                }
                if (listType == 1) {
                    hoverIndex = -1;
                    showPage();
                    return;
                }
                hoverIndex = 0;
                return;
            case 10:
                // In state 0, focus moves from the tabs to the item panel, moves up through the
                // sound player and back to the tabs, or moves up within the item panel. Each move
                // refreshes the shown item table. State 1 only moves the cursor.
                if (state == 0) {
                    if (tabs.focused) {
                        tabs.focused = false;
                        listType = 0;
                        itemPanel.setFocused(true);
                        showItems(GameWorld.getInstance().shopTable, itemPanel.selectedRow());
                        return;
                    }
                    if (GameWorld.getInstance().soundPlayer.isFocused()) {
                        if (GameWorld.getInstance().soundPlayer.selectedRow() == 0) {
                            GameWorld.getInstance().soundPlayer.setFocused(false);
                            tabs.focused = true;
                            listType = 2;
                            showItems(null, 0);
                            return;
                        }
                        GameWorld.getInstance().soundPlayer.moveUp();
                        // Inside this case menuType is 10, so the condition is true and petCache
                        // is the table passed.
                        showItems(menuType != -35 && menuType != -72 ? GameWorld.getInstance().petCache : GameWorld.getInstance().altItemTable, GameWorld.getInstance().soundPlayer.selectedIndex());
                        return;
                    }
                    if (itemPanel.hasPrevious()) {
                        itemPanel.moveUp();
                        showItems(GameWorld.getInstance().shopTable, itemPanel.selectedRow());
                        return;
                    }
                    break;
                }
                if (state == 1) {
                    moveCursor((byte) 1);
                    return;
                }
                break;
            case 11:
                if (slotGrid.selectedRow() > 0) {
                    slotGrid.moveUp();
                    slotGrid.refresh();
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
                // Leaving the tab bar is blocked while busy. When confirmed2 is set, the hero's
                // bag is shown. Otherwise the screen re-enters state 10 and the shop table is
                // shown.
                if (tabs.focused && !busy) {
                    tabs.focused = false;
                    listType = 0;
                    itemPanel.setFocused(true);
                    if (confirmed2) {
                        showItems(Hero.player.bagTable, itemPanel.selectedRow());
                        return;
                    }
                    enterState((byte) 10, labels[0]);
                    showItems(GameWorld.getInstance().shopTable, itemPanel.selectedRow());
                    return;
                }
                if (GameWorld.getInstance().soundPlayer.isFocused()) {
                    if (GameWorld.getInstance().soundPlayer.selectedRow() == 0 && !busy) {
                        GameWorld.getInstance().soundPlayer.setFocused(false);
                        tabs.focused = true;
                        listType = 2;
                        showItems(null, 0);
                        return;
                    }
                    GameWorld.getInstance().soundPlayer.moveUp();
                    // menuType here is one of 21 to 39, so the condition picks petCache.
                    showItems(menuType != -35 && menuType != -72 ? GameWorld.getInstance().petCache : GameWorld.getInstance().altItemTable, GameWorld.getInstance().soundPlayer.selectedIndex());
                    return;
                }
                if (itemPanel.hasPrevious()) {
                    itemPanel.moveUp();
                    showItems(GameWorld.getInstance().shopTable, itemPanel.selectedRow());
                    return;
                }
                break;
            case 31:
                // Skipped for item type 3. On tab 1, the sound player moves up, or from its top
                // row focus returns to the tabs and activeTab becomes 0. With the tabs focused,
                // the command is set to (1, 100, 2).
                if (itemType != 3) {
                    if (activeTab == 1) {
                        if (GameWorld.getInstance().soundPlayer.selectedRow() > 0) {
                            GameWorld.getInstance().soundPlayer.moveUp();
                        } else {
                            GameWorld.getInstance().soundPlayer.setFocused(false);
                            tabs.focused = true;
                            activeTab = 0;
                        }
                    }
                    showDetails(GameWorld.getInstance().petCache, GameWorld.getInstance().soundPlayer.selectedIndex());
                    if (tabs.focused) {
                        setCommand(1, 100, 2);
                        return;
                    }
                }
                break;
            case 58:
                // In list mode 1 at row 0 and offset 0, rank becomes 0 and the view switches to
                // list mode 2. Otherwise, rank steps down only from 1 to 3; for example, 3 becomes
                // 2 and 0 stays 0. Rank 4 returns without refreshing the details.
                if (listType == 1) {
                    if (scrollOffset2 == 0 && selectedIndex == 0) {
                        rank = 0;
                        listType = 2;
                        showDetails(GameWorld.getInstance().petTable, rank);
                        return;
                    }
                    moveGrid((byte) 1);
                    return;
                }
                if (rank > 0 && rank < 4) {
                    rank--;
                }
                if (rank == 4) {
                    return;
                }
                showDetails(GameWorld.getInstance().petTable, rank);
                return;
            case 60:
                // Only moves when slotIndex is between 1 and the last entry index. For example,
                // slotIndex 5 with slotRow 0 and slotTop 3 gives slotIndex 4 and slotTop 2, with
                // slotRow left at 0. With slotRow above 0, the row is decreased instead of the
                // top.
                if (slotIndex <= UiText.entries.length - 1 && slotIndex > 0) {
                    slotIndex--;
                    if (slotRow <= 0) {
                        slotTop--;
                        if (slotTop <= 0) {
                            slotTop = 0;
                        }
                    }
                    if (slotIndex < UiText.entries.length - 1 && slotRow > 0) {
                        slotRow--;
                        return;
                    }
                }
                break;
            case 61:
                // Moves the cursor only while the screen is not active.
                if (!active) {
                    moveCursor((byte) 1);
                    return;
                }
                break;
            case 65:
                // Moves the grid and then shows the pet-cache details for the newly selected
                // value. This case ends with break, and nothing follows the switch.
                moveGrid((byte) 1);
                showDetails(GameWorld.getInstance().petCache, selectedValue());
                break;
            default:
                break;
        }
    }
}
