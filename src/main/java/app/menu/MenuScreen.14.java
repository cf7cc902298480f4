package app.menu;

import app.game.GameConfig;
import app.game.GameScreen;
import app.game.GameState;
import app.game.ScreenManager;
import app.grid.SharedFont;
import app.grid.ShortcutBar;
import app.grid.Sprite;
import app.grid.TextRenderer;
import app.protocol.PacketSender;
import game.sprite.Assets;
import game.sprite.ClientConfig;
import game.sprite.ItemInfo;
import game.sprite.MapData;
import game.sprite.SessionHolder;
import game.sprite.UnitDef;
import game.ui.HotbarPanel;
import game.ui.InventoryGrid;
import game.ui.TabMenu;
import game.ui.TextScroller;
import game.ui.UiText;
import java.util.Hashtable;

/**
 * Screen for in-game menus. dispatchEvent handles the close or back action and updateState handles
 * the upward step, and each one switches on menuType. Most other fields are cursor, scroll and
 * focus state that those two switches read and write.
 */
public final class MenuScreen implements Screen {
    public boolean visible;
    public static String title;
    public short selectedRow;
    public short scrollOffset2;
    public byte visibleRows;
    public byte state;
    /**
     * stage and colCount hold a saved row and scroll offset. Several close paths copy them back
     * into selectedRow and scrollOffset2.
     */
    public byte stage;
    public byte colCount;
    public byte menuType;
    private short scrollOffset;
    private byte cursorIndex;
    private byte firstVisible;
    private byte cursorRow;
    private String helpText = "";
    /**
     * Row texts for menuType 1. updateState reads labels[getCursorIndex()], so the cursor index
     * must stay inside this array.
     */
    private String[] labels;
    private byte editMode;
    public byte actionType;
    private byte[] pageMarks;
    private byte subStageMode;
    public byte subState;
    public byte subAction;
    private byte actionTag;
    public byte rank;
    private byte bonusType;
    public byte mode2;
    public int itemCount;
    public int itemTotal;
    private boolean busy = false;
    private boolean active2 = true;
    private boolean busy2 = false;
    public byte alignment;
    private int amount;
    public TabMenu cursor = new TabMenu();
    public TextScroller menu;
    public static MenuScreen instance;
    private byte[] cache;
    private short buttonSpacing;
    public byte viewMode;
    public static String[] messages;
    public HotbarPanel menu2;
    public InventoryGrid actionButton;
    private boolean awaitingDig;
    public static byte lastKey;
    private Sprite[] arrowIcons;
    private int contentX2;
    private int columnWidth;
    private int increment;
    private int accumulator;
    private int accumulator2;
    public String caption;
    public String[] entries2;
    public byte[] flags;
    private InventoryGrid backButton;

    // Picks entries of data by the single digits of indexString, in order.
    public static String[] mapIndices(String[] data, String indexString) {
        // Each character of indexString must be one decimal digit naming an index into data, so
        // only indices 0 to 9 can be reached. A non-digit throws NumberFormatException and an
        // index past data throws ArrayIndexOutOfBoundsException. For example, data {"a","b","c"}
        // with "201" gives {"c","a","b"}, and an empty indexString gives an empty array.
        String[] result = new String[indexString.length()];
        int[] indices = new int[indexString.length()];

        for (int i = 0; i < indexString.length(); i++) {
            indices[i] = Integer.parseInt(indexString.substring(i, i + 1));
            result[i] = data[indices[i]];

        }

        return result;
    }


    /**
     * Handles the close or back action of the current menu. Each case either returns by itself,
     * breaks out of closeMenu to the visibility handling at the end, or plainly breaks to the
     * shared state reset and queue check after the switch.
     */
    public final void dispatchEvent() {
        byte index = 0;
        // "break closeMenu" skips the code after the switch and goes straight to the visible
        // checks below. A plain "break" runs the code after the switch instead.
        closeMenu: {
            switch (menuType) {
                case -127:
                    if (GameState.getInstance().isLoggedIn) {
                        showMenu((byte) 63, "Nhi\u1ec7m v\u1ee5");
                        // These are assigned after showMenu, so the saved row and scroll are what
                        // stays in effect, whatever showMenu set.
                        selectedRow = (short) stage;
                        scrollOffset2 = (short) colCount;
                        GameState.getInstance().eventQueue = null;
                        GameState.getInstance().isLoggedIn = false;
                        reset();
                        return;
                    } else if (state == 3) {
                        // With state 3 the panel is laid out again and this case returns without
                        // popping the menu.
                        layoutPanel((short) 0);
                        SharedFont.getInstance();
                        SharedFont.release();
                        return;
                    }
                    reset();
                    popMenu();
                    TextRenderer.scrollPos = 0;
                    GameState.resourceLoader.setActive(false);
                    return;
                case -113:
                case -47:
                case -46:
                    popMenu();
                    return;
                case -91:
                    if (GameState.getInstance().monsterList != null) {
                        GameState.getInstance().monsterList.removeAllElements();
                    }

                    if (GameState.getInstance().itemList != null) {
                        GameState.getInstance().itemList.removeAllElements();
                    }
                    clearLabels();
                    sendCommands();
                    return;
                case -84:
                    sendCommands();
                    return;
                case -83:
                case -80:
                    sendCommands();
                    return;
                case -82:
                    clearLabels();
                    sendCommands();
                    return;
                case -81:
                    sendCommands();
                    resetState();
                    return;
                case -72:
                case -35:
                    handleKeyEvent((byte) 6);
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
                    break closeMenu;
                case -49:
                    byte count = 0;
                    // list3 has room for five label/value pairs, so at most five pairs may pass
                    // the filter.
                    String[] list3 = new String[10];
                    // entries2 is read as label/value pairs at even and odd indices, and an odd
                    // last element is ignored. Pairs whose label contains the marker text are
                    // dropped.
                    for (byte i2 = 0; i2 < entries2.length / 2; i2 = (byte) (i2 + 1)) {
                        if (entries2[i2 << 1].indexOf("Ch\u01b0a s\u1eed d\u1ee5ng") == -1) {
                            list3[count << 1] = entries2[i2 << 1];
                            list3[(count << 1) + 1] = entries2[(i2 << 1) + 1];
                            count = (byte) (count + 1);
                        }
                    }
                    if (count != 0) {
                        ShortcutBar.entries = new String[(count << 1)];
                        for (byte i3 = 0; i3 < count; i3 = (byte) (i3 + 1)) {
                            // The first two characters of each kept label are cut off, so kept
                            // labels must be at least two characters long.
                            ShortcutBar.entries[i3 << 1] = list3[i3 << 1].substring(2);
                            ShortcutBar.entries[(i3 << 1) + 1] = list3[(i3 << 1) + 1];
                        }
                    } else {
                        // When no pair is kept, the bar gets null rather than an empty array.
                        ShortcutBar.entries = null;
                    }
                    ShortcutBar.refresh();
                    releaseLists();
                    sendCommands();
                    return;
                case -44:
                    if (state == 3) {
                        // In state 3 the back action only leaves the detail view. The selected
                        // MapData entry drops its coordinate, id, name and flag arrays, and the
                        // menu is repositioned. getCursorIndex must name a MapData element of
                        // eventQueue.
                        state = 0;
                        ((MapData) GameState.getInstance().eventQueue.elementAt(getCursorIndex())).xs = null;
                        ((MapData) GameState.getInstance().eventQueue.elementAt(getCursorIndex())).ys = null;
                        ((MapData) GameState.getInstance().eventQueue.elementAt(getCursorIndex())).ids = null;
                        ((MapData) GameState.getInstance().eventQueue.elementAt(getCursorIndex())).names = null;
                        ((MapData) GameState.getInstance().eventQueue.elementAt(getCursorIndex())).flags = null;
                        setPosition(1, 4, 2);
                        return;
                    }
                    sendCommands();
                    return;
                case -43:
                    GameState.resourceLoader.setActive(false);
                    GameState.getInstance().pendingCount = 0;
                    GameState.getInstance().pendingAmount = 0;
                    GameScreen.getInstance().setPanelOpen(false);
                    popMenu();
                    cursor.reset();
                    GameState.getInstance().pendingItems = null;
                    GameState.getInstance().pendingList = null;
                    GameState.getInstance().otherItems = null;
                    GameState.getInstance().otherList = null;
                    GameState.getInstance().spriteSetC = null;
                    GameState.getInstance().animator = null;
                    return;
                // Cases -43 and -39 clear the same pending counts and lists. -39 also resets
                // inputBuffer and pops two menu levels instead of one.
                case -39:
                    GameState.resourceLoader.setActive(false);
                    GameState.getInstance().pendingCount = 0;
                    GameState.getInstance().pendingAmount = 0;
                    GameScreen.getInstance().setPanelOpen(false);
                    cursor.reset();
                    GameState.getInstance().inputBuffer.reset();
                    GameState.getInstance().pendingItems = null;
                    GameState.getInstance().animator = null;
                    GameState.getInstance().spriteSetC = null;
                    popMenu();
                    popMenu();
                    return;
                case -37:
                    showMenu((byte) 33, "S\u1ee7ng v\u1eadt");
                    clearTaskData();
                    selectedRow = (short) stage;
                    scrollOffset2 = (short) colCount;
                    checkQuestState();
                    return;
                case -36:
                    break;
                case -34:
                    sendCommands();
                    GameState.getInstance().rewardQueue = null;
                    return;
                case -26:
                    GameState.getInstance().subtitleHint = null;
                    clearLabels();
                    sendCommands();
                    return;
                case -25:
                    // Puts every listed GameConfig timer, counter and cache field back to its idle
                    // value before the menu closes.
                    GameConfig.running = false;
                    GameConfig.cacheTable.clear();
                    GameConfig.currentIndex = -1;
                    GameConfig.startTime = 0L;
                    GameConfig.elapsed = 0L;
                    GameConfig.lastTick = 0L;
                    GameConfig.counter = 0;
                    GameScreen.getInstance().setPanelOpen(false);
                    clearLabels();
                    sendCommands();
                    return;
                case -24:
                case -22:
                case -20:
                case -19:
                case -18:
                case -16:
                case -15:
                case -11:
                    // Shared close path for these menu types: drop the craft table, sprite cache
                    // and animator, zero amount, and restore the saved row and scroll.
                    GameState.getInstance().craftTable = null;
                    GameState.getInstance().spriteCache = null;
                    GameState.getInstance().animator = null;
                    amount = 0;
                    selectedRow = (short) stage;
                    scrollOffset2 = (short) colCount;
                    // Only -11 can hand the close over to OverlayScreen when it has a pending
                    // action, and in that case sendCommands is not called.
                    if (menuType == -11) {
                        OverlayScreen.getInstance();
                        if (OverlayScreen.hasPending) {
                            OverlayScreen.getInstance();
                            OverlayScreen.applyPending();
                        } else {
                            sendCommands();
                        }
                    } else {
                        sendCommands();
                    }
                    // -16 also blanks footerHint. The other types in this group leave it
                    // untouched.
                    if (menuType == -16) {
                        GameState.getInstance().footerHint = "";
                        return;
                    }
                    return;
                case -10:
                    // The cached bytes are dropped, then the menu closes through the visibility
                    // handling after the block.
                    cache = null;
                    break closeMenu;
                case -6:
                    if (OverlayScreen.getInstance().layers != null) {
                        OverlayScreen.getInstance().layers = null;
                        GameState.getInstance().isVisible = false;
                    }
                    sendCommands();
                    return;
                case -5:
                    if (OverlayScreen.getInstance().layers != null) {
                        OverlayScreen.getInstance().layers = null;
                        GameState.getInstance().isVisible = false;
                    }
                    // A nonzero state is a sub-view. Leaving it only resets state and the
                    // position, and the menu stays open.
                    if (state != 0) {
                        state = 0;
                        setPosition(1, 4, 2);
                        return;
                    }
                    // With no queued banners the game goes to screen 3. Otherwise the item view
                    // opens with eight slots and a list request is sent.
                    if (GameState.getInstance().bannerQueue == null || GameState.getInstance().bannerQueue.isEmpty()) {
                        ScreenManager.getInstance().setScreen(3);
                        GameState.getInstance().xOffsets = null;
                        GameState.getInstance().spriteCache = null;
                        return;
                    }
                    GameConfig.maxSlots = 8;
                    GameScreen.getInstance().setPanelOpen(true);
                    PacketSender.getInstance();
                    PacketSender.requestList((byte) 1, (byte) 0, 0);
                    initItemView();
                    GameState.getInstance().slotIndex = GameState.getInstance().strengthBase;
                    showMenu((byte) 10, "\u0110\u1ea1o c\u1ee5 \u0111\u1eb7c bi\u1ec7t");
                    return;
                case -1:
                    GameConfig.listPage = 0;
                    showMenu((byte) 33, "");
                    checkQuestState();
                    return;
                case 1:
                    // isInCombat is set on every back action here, before the checks below.
                    GameState.getInstance().isInCombat = true;
                    // An absent list or a list with a single message ends this path by going to
                    // screen 3.
                    if (GameState.getInstance().messageList == null || (GameState.getInstance().messageList != null && GameState.getInstance().messageList.size() == 1)) {
                        GameState.getInstance().messageList = null;
                        ScreenManager.getInstance().setScreen(3);
                        return;
                    }
                    byte length2 = (byte) GameState.getInstance().messageList.size();
                    UnitDef info3 = (UnitDef) GameState.getInstance().messageList.elementAt(length2 - 1);
                    byte type = info3.kind;
                    int id = GameState.getInstance().dialogView.targetId;
                    // Only a last message of kind 14 with a positive target sends action 3 for
                    // that target, using the message's count. Any other last message pops the
                    // menu.
                    if (type == 14 && id > 0) {
                        int idx = info3.count;
                        GameScreen.getInstance().setPanelOpen(true);
                        PacketSender.getInstance().sendAction(id, (byte) 3, idx);
                        return;
                    }
                    popMenu();
                    return;
                case 9:
                    ScreenManager.getInstance().setScreen(9);
                    return;
                case 10:
                case 36:
                case 37:
                case 38:
                    // Only menuType 10 resets selectedLine and highlightIndex.
                    if (menuType == 10) {
                        GameState.getInstance().selectedLine = 0;
                        GameState.getInstance().highlightIndex = -1;
                    }
                    if (OverlayScreen.getInstance().layers != null) {
                        OverlayScreen.getInstance().layers = null;
                        GameState.getInstance().isVisible = false;
                    }
                    // When screenFlag is nonzero, the screen given by alignment is restored, the
                    // compose form is closed and screenFlag is cleared, instead of calling
                    // sendCommands. busy is cleared on both paths.
                    if (GameState.getInstance().screenFlag == 0) {
                        GameState.getInstance().spriteCache = null;
                        sendCommands();
                    } else {
                        ScreenManager.getInstance().setScreen((int) alignment);
                        ComposeForm.getInstance().close();
                        GameState.getInstance().screenFlag = 0;
                    }
                    busy = false;
                    return;
                case 11:
                    awaitingDig = false;
                    GameState.getInstance().selectedLine = 0;
                    actionTag = 0;
                    GameState.getInstance().isFrameSkipped = false;
                    GameScreen.getInstance().setPanelOpen(true);
                    PacketSender.getInstance();
                    PacketSender.requestList((byte) 1, (byte) 0, 0);
                    // messages must hold at least one element here.
                    showMenu((byte) 10, messages[0]);
                    return;
                case 21:
                case 22:
                case 33:
                    if (SessionHolder.getInstance() != null) {
                        SessionHolder.getInstance();
                        SessionHolder.release();
                    }
                    busy2 = false;
                    return;
                case 31:
                    ComposeForm.getInstance().show((byte) -42);
                    return;
                case 35:
                case 42:
                    if (OverlayScreen.getInstance().layers != null) {
                        OverlayScreen.getInstance().layers = null;
                        GameState.getInstance().isVisible = false;
                    }
                    GameState.getInstance().loginState = -1;
                    if (state != 0) {
                        state = 0;
                        setPosition(1, 4, 2);
                        break;
                    }
                    sendCommands();
                    break;
                case 39:
                    if (GameState.getInstance().screenFlag == 0) {
                        // While awaitingDig is set, back opens menu 11 once and clears the flag,
                        // so the next back closes normally.
                        if (!awaitingDig) {
                            sendCommands();
                            return;
                        } else {
                            showMenu((byte) 11, "Kh\u1ea3m \u0111\u00e1");
                            awaitingDig = false;
                            return;
                        }
                    } else {
                        ScreenManager.getInstance().setScreen((int) alignment);
                        ComposeForm.getInstance().close();
                        GameState.getInstance().screenFlag = 0;
                        return;
                    }
                case 43:
                    ComposeForm.getInstance().close();
                    GameScreen.getInstance().buttonStyle = 0;
                    return;
                case 58:
                    GameConfig.listPage = 0;
                    showMenu((byte) 33, "");
                    checkQuestState();
                    PacketSender.getInstance();
                    PacketSender.sendSelection((byte) 1, Assets.selectedId);
                    return;
                case 60:
                    sendCommands();
                    arrowIcons = null;
                    GameState.getInstance().mapTiles3D = null;
                    GameState.getInstance().xOffsets = null;
                    return;
                case 63:
                    sendCommands();
                    clearPanel();
                    if (GameState.getInstance().loadingImage != null) {
                        GameState.getInstance().loadingImage = null;
                        return;
                    }
                    return;
                case 65:
                    showMenu((byte) 64, "K\u1ef9 n\u0103ng sinh ho\u1ea1t");
                    return;
                default:
                    return;
            }
            // Reached only through a plain break. A nonzero state is reset first and the menu
            // stays open.
            if (state != 0) {
                state = 0;
                setPosition(1, 4, 2);
                return;
            }
            // when every queued item is enabled, the overlay switches to page 1
            if (GameState.getInstance().eventQueue != null) {
                // An empty queue also counts as all enabled and sets page 1. A null queue skips
                // the check entirely.
                while (true) {
                    if (index >= GameState.getInstance().eventQueue.size()) {
                        OverlayScreen.getInstance().setPage((short) 1);
                        break;
                    }
                    if (!((ItemInfo) GameState.getInstance().eventQueue.elementAt(index)).enabled) {
                        break;
                    }
                    index++;
                }
            }
            sendCommands();
            return;
        }
        // Reached only through break closeMenu.
        if (!this.visible) {
            if (OverlayScreen.getInstance().layers != null) {
                OverlayScreen.getInstance().layers = null;
                GameState.getInstance().isVisible = false;
            }
            GameState.getInstance().loginState = -1;
            if (state != 0) {
                state = 0;
                setPosition(1, 4, 2);
            } else {
                sendCommands();
            }
        }

        if (this.visible) {
            this.visible = false;
            setPosition(1, 4, 2);
            return;
        }
    }

    /**
     * Handles the upward key for the current menu. Depending on menuType it moves the selection,
     * the scroll position or the focus one step up.
     */
    private void updateState() {
        // Set on every call, whatever menuType is.
        GameScreen.getInstance().alignment = 1;
        switch (menuType) {
            case -127:
                // accumulator grows by increment on each call and is clamped at contentX2. The
                // sprite sets change only once it reaches contentX2. For example, with increment 4
                // and contentX2 10, starting from 0 it goes 4, 8, then 10, and the switch happens
                // on that third call.
                if (accumulator2 >= columnWidth) {
                    accumulator += increment;
                    if (accumulator >= contentX2) {
                        accumulator = contentX2;
                        if (GameState.getInstance().spriteSetB == null || !GameState.getInstance().spriteSetB.isActive()) {
                            if (GameState.getInstance().spriteSetA == null || !GameState.getInstance().spriteSetA.isActive()) {
                                return;
                            }
                            GameState.getInstance().spriteSetA.setActive(false);
                            TextRenderer.showHint = true;
                            return;
                        }
                        if (GameState.getInstance().spriteSetA != null) {
                            GameState.getInstance().spriteSetB.setActive(false);
                            GameState.getInstance().spriteSetA.setActive(true);
                            return;
                        }

                        return;
                    }
                    return;
                }

                // Below columnWidth, an active set B hands over to set A. If A is absent, B is
                // turned off together with the resource loader, and the hint is shown.
                if (GameState.getInstance().spriteSetB != null && GameState.getInstance().spriteSetB.isActive()) {

                    if (GameState.getInstance().spriteSetA != null) {
                        GameState.getInstance().spriteSetB.setActive(false);
                        GameState.getInstance().spriteSetA.setActive(true);
                        return;
                    } else {
                        GameState.getInstance().spriteSetB.setActive(false);
                        GameState.resourceLoader.setActive(false);
                        TextRenderer.showHint = true;
                        return;
                    }
                }

                // Otherwise set A is toggled, and the hint is shown exactly when A ends up off.
                if (GameState.getInstance().spriteSetA == null) {
                    return;
                }
                if (!GameState.getInstance().spriteSetA.isActive()) {
                    GameState.getInstance().spriteSetA.setActive(true);
                    TextRenderer.showHint = false;
                    return;
                }
                GameState.getInstance().spriteSetA.setActive(false);
                TextRenderer.showHint = true;
                return;
            case -49:
            case 42:
                // There is no break here: -49 and 42 reset scrollOffset and then fall through to
                // the moveCursor call shared with the cases below.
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
                // The row moves up first, and the list scrolls only when the row is at 0. Neither
                // value goes below 0.
                if (selectedRow > 0) {
                    selectedRow = (short) (selectedRow - 1);
                    return;
                } else if (scrollOffset2 > 0) {
                    scrollOffset2 = (short) (scrollOffset2 - 1);
                    return;
                } else {
                    return;
                }
            case -82:
                moveCursor((byte) 1);
                updateTimers();
                return;
            case -81:
                // At index 0 of backButton, focus goes back to the tab cursor.
                if (!cursor.focused && backButton.isActive()) {
                    if (backButton.getIndex() == 0) {
                        backButton.setActive(false);
                        cursor.focused = true;
                        return;
                    }
                    backButton.moveUp();
                    return;
                }
                return;
            case -72:
            case -35:
                handleKeyEvent((byte) 1);
                return;
            case -70:
            case 40:
            case 41:
            case 44:
                scroll((byte) 1);
                return;
            case -50:
            case -7:
                if (viewMode == 3) {
                    moveCursor((byte) 1);
                    return;
                } else {
                    menu.scrollUp();
                    return;
                }
            case -47:
                moveCursor((byte) 1);
                getCursorIndex();
                refreshItems();
                return;
            case -44:
                moveCursor((byte) 1);
                return;
            case -43:
                // Moving up, focus passes from animator to cursor to spriteSetC, and the top of
                // spriteSetC is handed to handleKeyCode. spriteSetC and animator must be non-null
                // while this menu is open.
                if (GameState.getInstance().spriteSetC.isActive()) {
                    if (GameState.getInstance().spriteSetC.getIndex() == 0) {
                        handleKeyCode((byte) -1);
                        return;
                    }
                    GameState.getInstance().spriteSetC.moveUp();
                    handleSubKey((byte) 10);
                    return;
                } else if (cursor.focused) {
                    cursor.focused = false;
                    GameState.getInstance().spriteSetC.setActive(true);
                    GameState.getInstance().spriteSetC.select((byte) 0, true);
                    handleSubKey((byte) 10);
                    GameState.resourceLoader.setActive(true);
                    return;
                } else if (GameState.getInstance().animator.isActive()) {
                    if (GameState.getInstance().animator.getIndex() == 0) {
                        GameState.getInstance().animator.setActive(false);
                        cursor.focused = true;
                        clearSelection();
                        handleSubKey((byte) -1);
                        return;
                    }
                    GameState.getInstance().animator.moveUp();
                    handleSubKey(GameConfig.tabIndex);
                    return;
                } else {
                    return;
                }
            case -39:
                // Same focus chain as -43, except that the top of spriteSetC passes focus to
                // inputBuffer. Nothing moves while inputBuffer is focused.
                if (!GameState.getInstance().inputBuffer.focused) {
                    if (GameState.getInstance().spriteSetC.isActive()) {
                        if (GameState.getInstance().spriteSetC.getIndex() == 0) {
                            GameState.getInstance().spriteSetC.setActive(false);
                            GameState.getInstance().inputBuffer.focused = true;
                            handleKeyCode((byte) -1);
                            return;
                        }
                        GameState.getInstance().spriteSetC.moveUp();
                        handleKeyCode((byte) 2);
                        return;
                    } else if (cursor.focused) {
                        cursor.focused = false;
                        GameState.getInstance().spriteSetC.setActive(true);
                        GameState.getInstance().spriteSetC.select((byte) 0, true);
                        handleKeyCode((byte) 2);
                        GameState.resourceLoader.setActive(true);
                        return;
                    } else if (GameState.getInstance().animator.isActive()) {
                        if (GameState.getInstance().animator.getIndex() == 0) {
                            GameState.getInstance().animator.setActive(false);
                            cursor.focused = true;
                            handleKeyCode((byte) -1);
                            return;
                        }
                        GameState.getInstance().animator.moveUp();
                        handleKeyCode((byte) 3);
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case -37:
                moveCursor((byte) 1);
                loadTaskDetails();
                return;
            case -26:
                menu.scrollUp();
                return;
            case -25:
                menu.scrollUp();
                return;
            case -19:
                // lineCount is decreased only while the result stays at 0 or above.
                if (GameState.getInstance().lineCount - 1 >= 0) {
                    GameState.getInstance().lineCount--;
                    return;
                }
                return;
            case -11:
                if (!cursor.focused) {
                    if (GameState.getInstance().animator.isActive()) {
                        if (GameState.getInstance().animator.getIndex() == 0) {
                            GameState.getInstance().animator.setActive(false);
                            cursor.focused = true;
                            onItemCheck(null, 0);
                            return;
                        }
                        GameState.getInstance().animator.moveUp();
                        // socketTable is keyed by the selected tab, boxed as an Integer.
                        onItemCheck((Hashtable) GameState.getInstance().socketTable.get(new Integer(cursor.getSelectedTab())), GameState.getInstance().animator.getValue());
                        getInstance().selectItem((Hashtable) GameState.getInstance().socketTable.get(new Integer(cursor.getSelectedTab())), GameState.getInstance().animator.getValue());
                        return;
                    }
                }
                return;
            case -6:
                menu2.moveUp();
                return;
            case -5:
                moveSelection(1);
                return;
            case 1:
                if (!GameState.getInstance().isInCombat || labels == null) {
                    return;
                }
                if (selectedRow > 0) {
                    selectedRow = (short) (selectedRow - 1);
                } else if (scrollOffset2 > 0) {
                    scrollOffset2 = (short) (scrollOffset2 - 1);
                }
                // The text is fitted to 38 pixels less than the screen width, for example 202 on a
                // screen 240 wide.
                fitText(labels[getCursorIndex()], (short) (GameConfig.screenWidth - 38));
                return;
            case 9:
                // subState steps down once for each up press while the row is at the top, and
                // never goes below 0.
                if (selectedRow <= 0) {
                    if (subState > 0) {
                        subState = (byte) (subState - 1);
                    }
                    selectedRow = 0;
                }
                // With both row and scroll at 0, actionTag and active2 are cleared.
                if (scrollOffset2 == 0 && selectedRow == 0) {
                    actionTag = 0;
                    active2 = false;
                    selectedRow = 0;
                }
                if (subState == 2) {
                    scroll((byte) 1);
                    return;
                } else if (subState == 1) {
                    bonusType = (byte) -1;
                    applyMode();
                    return;
                } else {
                    bonusType = 0;
                    return;
                }
            case 10:
                if (state == 0) {
                    if (cursor.focused) {
                        cursor.focused = false;
                        subState = 0;
                        menu2.setActive(true);
                        onItemCheck(GameState.getInstance().questLog, menu2.getIndex());
                        return;
                    } else if (GameState.getInstance().animator.isActive()) {
                        if (GameState.getInstance().animator.getIndex() == 0) {
                            GameState.getInstance().animator.setActive(false);
                            cursor.focused = true;
                            subState = 2;
                            onItemCheck(null, 0);
                            return;
                        }
                        GameState.getInstance().animator.moveUp();
                        onItemCheck((menuType == -35 || menuType == -72) ? GameState.getInstance().enchantTable : GameState.getInstance().craftTable, GameState.getInstance().animator.getValue());
                        return;
                    } else if (!menu2.canMoveUp()) {
                        return;
                    } else {
                        menu2.moveUp();
                        onItemCheck(GameState.getInstance().questLog, menu2.getIndex());
                        return;
                    }
                } else if (state == 1) {
                    moveCursor((byte) 1);
                    return;
                } else {
                    return;
                }
            case 11:
                if (actionButton.getIndex() > 0) {
                    actionButton.moveUp();
                    actionButton.refresh();
                    return;
                }
                return;
            case 21:
            case 22:
            case 33:
            case 36:
            case 37:
            case 38:
            case 39:
                // While awaitingDig is set, the cursor does not pass focus to menu2, and animator
                // keeps moving up even at index 0.
                if (cursor.focused && !awaitingDig) {
                    cursor.focused = false;
                    subState = 0;
                    menu2.setActive(true);
                    // When busy2 is set, the ClientConfig item table is shown. Otherwise menu 10
                    // is opened first and the quest log is shown.
                    if (busy2) {
                        onItemCheck(ClientConfig.current.itemTable, menu2.getIndex());
                        return;
                    }
                    showMenu((byte) 10, messages[0]);
                    onItemCheck(GameState.getInstance().questLog, menu2.getIndex());
                    return;
                } else if (GameState.getInstance().animator.isActive()) {
                    if (GameState.getInstance().animator.getIndex() != 0 || awaitingDig) {
                        GameState.getInstance().animator.moveUp();
                        onItemCheck((menuType == -35 || menuType == -72) ? GameState.getInstance().enchantTable : GameState.getInstance().craftTable, GameState.getInstance().animator.getValue());
                        return;
                    }
                    GameState.getInstance().animator.setActive(false);
                    cursor.focused = true;
                    subState = 2;
                    onItemCheck(null, 0);
                    return;
                } else if (!menu2.canMoveUp()) {
                    return;
                } else {
                    menu2.moveUp();
                    onItemCheck(GameState.getInstance().questLog, menu2.getIndex());
                    return;
                }
            case 31:
                // Nothing happens for actionType 3. editMode 1 means animator has focus, and
                // leaving its top resets editMode to 0.
                if (actionType != 3) {
                    if (editMode == 1) {
                        if (GameState.getInstance().animator.getIndex() > 0) {
                            GameState.getInstance().animator.moveUp();
                        } else {
                            GameState.getInstance().animator.setActive(false);
                            cursor.focused = true;
                            editMode = 0;
                        }
                    }
                    selectItem(GameState.getInstance().craftTable, GameState.getInstance().animator.getValue());
                    if (cursor.focused) {
                        setPosition(1, 100, 2);
                        return;
                    }
                    return;
                }
                return;
            case 58:
                // rank runs from 0 to 4 here. In subState 1, reaching row 0 and scroll 0 switches
                // to subState 2 at rank 0.
                if (subState == 1) {
                    if (selectedRow == 0 && scrollOffset2 == 0) {
                        rank = 0;
                        subState = 2;
                        selectItem(GameState.getInstance().recipeTable, rank);
                        return;
                    }
                    scroll((byte) 1);
                    return;
                } else if (rank > 0 && rank < 4) {
                    rank--;
                    if (rank == 4) {
                        return;
                    }
                    selectItem(GameState.getInstance().recipeTable, rank);
                    return;
                } else if (rank == 4) {
                    return;
                } else {
                    selectItem(GameState.getInstance().recipeTable, rank);
                    return;
                }
            case 60:
                // cursorIndex moves only while it is between 1 and displayOptions.length - 1, so
                // it never goes below 0.
                if (cursorIndex <= UiText.displayOptions.length - 1 && cursorIndex > 0) {
                    cursorIndex = (byte) (cursorIndex - 1);
                    // the visible window scrolls up once the cursor sits on its top row
                    if (cursorRow <= 0) {
                        firstVisible--;
                        if (firstVisible <= 0) {
                            firstVisible = 0;
                        }
                    }
                    // cursorRow steps down only while it is above 0. For example, cursorIndex 3,
                    // cursorRow 0 and firstVisible 3 become cursorIndex 2, firstVisible 2 and
                    // cursorRow 0 after one step.
                    if (cursorIndex < UiText.displayOptions.length - 1 && cursorRow > 0) {
                        cursorRow--;
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 61:
                // The cursor moves only while visible is false.
                if (!visible) {
                    moveCursor((byte) 1);
                    return;
                }
                return;
            case 65:
                scroll((byte) 1);
                selectItem(GameState.getInstance().craftTable, getDrawOffset());
                return;
            default:
                return;
        }
    }

}
