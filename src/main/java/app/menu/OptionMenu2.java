/*
 * Runs a grid menu whose contents, title and actions depend on a signed menu-type code, with the
 * most recently constructed object reachable through getInstance. openMenu picks the item list and
 * title for a code, and setItems derives the grid and panel geometry from that list. paint draws
 * the panel, the title banner, two bottom buttons and the item cells from that geometry. handleKey
 * turns key and touch input into highlight moves, back steps or a call to selectItem, which
 * records the choice through GameScreen.queueItem and then opens a submenu, opens a popup or sends
 * a request. goBack reopens the last entry of the shared GameState.bannerQueue and restores its
 * highlight, or closes layer 4 when the queue is empty; onOpen must run before any list is set,
 * because it allocates the array setItems writes.
 */
package app.menu;

import b.Static;
import app.debug.DebugLog;
import app.game.GameCanvas;
import app.game.GameConfig;
import app.game.GameState;
import app.game.ScreenManager;
import app.protocol.PacketSender;
import app.protocol.ServerSession;
import app.protocol.SoundPlayer;
import game.sprite.Player;
import game.ui.MenuPanel;
import game.ui.Painter;
import game.ui.UiText;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * A generic multi-function menu screen that adapts its items and actions based on
 * the current menu type, laid out as a grid of one or three columns.
 */
public final class OptionMenu2 implements MenuView {
    /**
     * Panel rectangle drawn by paint and used by handleKey for edge touches and for placing the
     * bottom buttons. setItems sets it, clamping panelX to 0 and mirroring the margins so the
     * panel stays centred on screen.
     */
    private short panelX;
    private short panelY;
    private short panelWidth;
    private short panelHeight;
    /**
     * Gap between the first item cell and the panel edge: the panel starts marginX to the left of
     * the first cell and marginY above it.
     */
    private short marginX;
    private short marginY;
    /**
     * Top-left corner of the grid's first cell. Every other cell sits a multiple of
     * itemWidth+columnGap across and itemHeight+rowGap down from it.
     */
    private short firstColumnX;
    private short firstRowY;
    /**
     * Size of one cell, also used for the two bottom buttons. Every cell takes the width measured
     * from the first item.
     */
    private short itemWidth;
    private short itemHeight;
    private short columnGap;
    private short rowGap;
    /**
     * Columns in the grid: 3 for most menu types and 1 for types -16 to -19. rowCount is the
     * number of rows needed to hold all items at that column count.
     */
    private byte columnCount = 3;
    private byte rowCount;
    /**
     * Title banner rectangle. It sits 17 pixels above the panel top and is inset 50 pixels from
     * panelX on each side.
     */
    private short buttonX;
    private short buttonY;
    private short buttonWidth;
    private short buttonHeight;
    /**
     * Text drawn centred in the title banner. Each openMenu case that shows a list sets it.
     */
    private String title;

    /**
     * Gates handleKey: while false, all key and touch input is ignored.
     */
    private boolean active = false;

    /**
     * Code of the menu being shown. selectItem dispatches on it, setItems reads it to pick the
     * column count, and handleKey treats 0 as the top-level menu, which closes instead of stepping
     * back.
     */
    public byte menuType;

    /**
     * Labels of the current cells in row-major order. It is null while openMenu has chosen an
     * action that shows no list, and paint then draws nothing.
     */
    private String[] items;

    /**
     * Index of the currently highlighted item.
     */
    private byte selectedIndex;

    /**
     * Offset added to the highlighted index when an item is chosen.
     */
    private byte scrollOffset;

    /**
     * Number of rows visible at once.
     */
    private byte visibleRows;

    /**
     * Screen size copied in onOpen. Panel width and height are computed against these copies,
     * while cell placement uses the GameConfig values directly.
     */
    private short screenWidth;
    private short screenHeight;

    /**
     * Three bytes allocated by onOpen and reset to 0, 0 and 2 whenever setItems accepts a list.
     */
    private byte[] state;

    /**
     * Set by the constructor and cleared by onClose, cinitclone and clears, so getInstance returns
     * null once the menu has been closed.
     */
    private static OptionMenu2 instance;

    static {
        // Runs once when the class is initialised: it passes 38 to Static.regClass, then starts
        // with no instance.
        Static.regClass(38);
        cinitclone();
    }

    /**
     * Returns null before the first construction and after onClose or either clearing method.
     */
    public static OptionMenu2 getInstance() {
        return instance;
    }

    /**
     * Each construction replaces the shared instance, so the latest object is the one getInstance
     * returns.
     */
    public OptionMenu2() {
        instance = this;
    }

    /**
     * Must run before openMenu shows a list, because setItems writes into the state array
     * allocated here.
     */
    @Override
    public final void onOpen() {
        state = new byte[3];
        screenWidth = GameConfig.screenWidth;
        screenHeight = GameConfig.screenHeight;
        // 55 pixels are reserved and each row takes fontHeight+2. For example, screenHeight 320
        // and fontHeight 16 give (320-55)/18 = 14 in integer division, minus 2, so 12 rows. goBack
        // uses this value to clamp a restored index.
        visibleRows = (byte)((screenHeight - 55) / (GameConfig.fontHeight + 2) - 2);
    }

    @Override
    public final void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Drops the shared instance before asking GameScreen to choose its next action, so getInstance
     * already returns null during that call.
     */
    @Override
    public final void onClose() {
        instance = null;
        GameScreen.getInstance().chooseAction();
    }

    /**
     * Switches the menu to a type code. List types get a title and items through setItems, while
     * other codes act at once (a popup, a battle start, a request) and leave items null so nothing
     * is drawn. Every path ends by clearing the highlight and offset and storing the code that
     * selectItem will dispatch on. A code with no case only resets that state.
     */
    public final void openMenu(byte menuType) {
        GameCanvas.getInstance().barVisible = false;
        GameScreen.getInstance().hasTarget = false;
        // Cleared first so that an action-only code leaves no stale list behind for paint and
        // handleKey.
        items = null;
        // Both bottom buttons start in their released look. handleKey sets these to 1 while a
        // confirm or back key is held.
        GameCanvas.getInstance().panelStyle = 0;
        GameCanvas.getInstance().buttonStyle = 0;
        switch (menuType) {
            case -30:
                title = "Phím tắt";
                setItems(UiText.quickMenus);
                break;
            case -25:
                // Action-only code: it opens popup -25 with fixed text and leaves items null.
                GameScreen.getInstance().openPopup((byte)-25, "网测");
                break;
            case -19:
                title = "Loại hình nạp";
                // setItems reads menuType to choose one column, so types -16 to -19 store it
                // before calling setItems. The other list cases call setItems while menuType still
                // holds the code of the menu that was showing.
                this.menuType = menuType;
                int size;
                // Builds the list from the fourth element of each String[] in GameState.taskList
                // and keeps it in UiText.paymentOptions, which selectItem compares against later.
                // Three task entries give three options in the same order.
                UiText.paymentOptions = new String[size = GameState.getInstance().taskList.size()];
                for (int i = 0; i < size; ++i) {
                    UiText.paymentOptions[i] = ((String[])GameState.getInstance().taskList.elementAt(i))[3];
                }
                setItems(UiText.paymentOptions);
                break;
            case -18:
                this.menuType = menuType;
                setItems(UiText.topUpOptions);
                title = "Nạp xu";
                break;
            case -17:
                this.menuType = menuType;
                setItems(UiText.bagUpgrades);
                title = "Các dịch vụ khác";
                break;
            case -16:
                this.menuType = menuType;
                setItems(UiText.serviceMenus);
                title = "Thương thành";
                break;
            case -15:
                // Without a server list, no items are set, so this type shows nothing. Otherwise
                // cityList takes the second element of each String[] entry, and selectItem checks
                // against it later.
                if (GameState.getInstance().serverList != null) {
                    GameState.getInstance().cityList = new String[GameState.getInstance().serverList.size()];
                    for (int i = 0; i < GameState.getInstance().cityList.length; ++i) {
                        GameState.getInstance().cityList[i] = ((String[])GameState.getInstance().serverList.elementAt(i))[1];
                    }
                    setItems(GameState.getInstance().cityList);
                    title = "Bảng xếp hạng";
                }
                break;
            case -14:
                // Shows no list: it closes layer 4, drops the back-step queue and starts a battle.
                ScreenManager.getInstance().closeLayer(4);
                GameState.getInstance().bannerQueue = null;
                GameScreen.getInstance().startBattle();
                break;
            case -13:
                title = "Kỹ năng";
                setItems(UiText.battleModes);
                break;
            case -12:
                setItems(UiText.supportMenus);
                title = "Máy chủ";
                break;
            case -9:
                setItems(UiText.quitMenus);
                title = "Thoát";
                break;
            case -8:
                setItems(UiText.helpMenus);
                title = "Trợ giúp";
                break;
            case -6:
                // Action-only code: it opens popup kind 10 titled with the main-menu label at
                // selectedIndex. That index still holds the previous menu's highlight, because it
                // is reset only after the switch. An equip request is then sent, and code 33 below
                // does the same.
                GameState.getInstance().slotIndex = GameState.getInstance().strengthBase;
                GameScreen.getInstance().openPopup((byte)10, UiText.mainMenuItems[selectedIndex]);
                GameCanvas.getInstance().setPanelOpen(true);
                PacketSender.instance.sendEquipAction((byte)1, (byte)0, 0);
                break;
            case -5:
                MenuScreen.getInstance().clearCachedData();
                // The character menu gets one extra entry when GameScreen.lives is nonzero: the
                // craft label at lives-1 is appended. With four tabs and lives 2, the list has
                // five items and the last one is craftMenus[1].
                int extra = 0;
                if (GameScreen.getInstance().lives != 0) {
                    extra = 1;
                }
                String[] items = new String[UiText.charInfoTabs.length + extra];
                for (int i = 0; i < UiText.charInfoTabs.length; ++i) {
                    items[i] = UiText.charInfoTabs[i];
                }
                if (GameScreen.getInstance().lives != 0) {
                    items[UiText.charInfoTabs.length + 0] = UiText.craftMenus[GameScreen.getInstance().lives - 1];
                }
                setItems(items);
                title = "Nhân vật";
                break;
            case -4:
                title = "Trò chuyện";
                setItems(UiText.noteOptions);
                break;
            case -1:
                setItems(UiText.socialTabs);
                title = "Xã giao";
                break;
            case 0:
                title = "Menu chính";
                setItems(UiText.mainMenuItems);
                break;
            case 33:
                GameState.getInstance().slotIndex = GameState.getInstance().strengthBase;
                GameScreen.getInstance().openPopup((byte)10, UiText.mainMenuItems[selectedIndex]);
                GameCanvas.getInstance().setPanelOpen(true);
                PacketSender.instance.sendEquipAction((byte)1, (byte)0, 0);
                break;
            case 60:
                setItems(UiText.settingsMenus);
                title = "Thiết lập";
                break;
            default:
                break;
        }
        // Reset after the switch, so every code, with or without a list, starts with the first
        // cell highlighted and no offset. goBack overrides these after calling openMenu.
        scrollOffset = 0;
        selectedIndex = 0;
        this.menuType = menuType;
    }

    /**
     * Installs a list and derives the whole layout from it. A null list is ignored and changes no
     * field.
     */
    private void setItems(String[] items) {
        if (items != null) {
            this.items = items;
            // One column when menuType is -16, -17, -18 or -19, three otherwise.
            columnCount = (byte)((-16 != menuType && menuType != -17 && menuType != -18 && menuType != -19) ? 3 : 1);
            // Rows are the ceiling of items divided by columns. 10 items in 3 columns give 3 full
            // rows plus 1, so 4; 9 items give exactly 3.
            rowCount = (byte)(this.items.length / columnCount + (this.items.length % columnCount == 0 ? 0 : 1));
            // Cell width is the width of the first item with a two-character prefix, plus 5
            // pixels, so a label longer than the first one can be wider than its cell.
            itemWidth = (short)(GameConfig.font.stringWidth("5 " + items[0]) + 5);
            itemHeight = (short)(GameConfig.fontHeight + 6);
            columnGap = 7;
            rowGap = 4;
            // Centres the grid horizontally and adds half a gap, since the last column also counts
            // one gap. With screen width 240, itemWidth 60 and 3 columns: (240 - 67*3)/2 + 3 = 19
            // + 3 = 22.
            firstColumnX = (short)((GameConfig.screenWidth - (itemWidth + columnGap) * columnCount) / 2 + columnGap / 2);
            // Centres the rows vertically the same way, counting a row gap below the last row.
            firstRowY = (short)((GameConfig.screenHeight - (itemHeight + rowGap) * rowCount) / 2);
            marginX = 14;
            marginY = 30;
            // One-column menus also shift the panel left by half an item width, which gives the
            // narrow column a wider frame. In the three-column example above, panelX is 22 - 14 =
            // 8.
            panelX = (short)(firstColumnX - marginX - ((-16 != menuType && menuType != -17 && menuType != -18 && menuType != -19) ? 0 : (byte)(itemWidth >> 1)));
            // A grid wider than the screen would give a negative x, so the panel then starts at
            // the left edge.
            if (panelX <= 0) {
                panelX = 0;
            }
            panelY = (short)(firstRowY - marginY);
            // Width and height keep equal margins on both sides of the screen. A width beyond
            // screenWidth-10 is widened to the full screen: with panelX 0 on a 240-pixel screen,
            // 240 is more than 230, so the panel takes all 240.
            panelWidth = (short)(screenWidth - 2 * panelX);
            if (panelWidth > GameConfig.screenWidth - 10) {
                panelWidth = GameConfig.screenWidth;
            }
            panelHeight = (short)(screenHeight - 2 * panelY);
            // The banner is inset 50 pixels from the panel on both sides and sits 17 pixels above
            // its top edge.
            buttonX = (short)(panelX + 50);
            buttonY = (short)(panelY - 17);
            buttonWidth = (short)(GameConfig.screenWidth - 2 * buttonX);
            buttonHeight = 27;
            state[0] = 0;
            state[1] = 0;
            state[2] = 2;
        }
    }

    /**
     * Draws only when a list is set. It draws the panel frame, the title banner, the left and
     * right bottom buttons, then every occupied grid cell with its keypad label in front. The
     * highlighted cell gets its own fill and white text.
     */
    @Override
    public final void paint(Graphics g) {
        if (items != null) {
            Painter.drawFrameLayer(panelX, panelY, panelWidth, panelHeight, new int[] {144473, 3576780, 144471, 1132395, 12310239, 12310239, 12310239, 12310239}, true, (byte)3);
            MenuPanel.getInstance().drawBanner("", 16762434, buttonX, buttonY, buttonWidth);
            Painter.drawTextCentered(title, buttonX, buttonY, buttonX + buttonWidth / 2, buttonY + buttonHeight / 2 + 4, buttonWidth, buttonHeight, (short)0, 16762434);
            int n3;
            // Two passes draw the two bottom buttons in the panel's lower corners, 4 pixels in
            // from each side. handleKey tests touches against the same rectangles.
            for (n3 = 0; n3 < 2; ++n3) {
                Painter.drawFrame((n3 == 0) ? (panelX + 4) : (panelX + panelWidth - itemWidth - 4), panelY + panelHeight - itemHeight - 4, itemWidth, itemHeight, new int[] {3890283, 399655}, true);
                Painter.drawText((n3 == 0) ? "Xác nhận" : "Quay lại", (n3 == 0) ? (panelX + 4 + itemWidth / 2) : (panelX + panelWidth - itemWidth - 4 + itemWidth / 2), panelY + panelHeight - itemHeight - 4 + (itemHeight - GameConfig.fontHeight) / 2, 49663, 17);
            }
            for (n3 = 0; n3 < rowCount; ++n3) {
                for (int n4 = 0; n4 < columnCount; ++n4) {
                    // Chooses the fill for a cell that is not highlighted and stores it in the
                    // shared GameState.sessionMagic. Items whose text equals one of four fixed
                    // strings get one value, all others the other. A cell past the end of the list
                    // keeps the previous value but is not drawn.
                    if (n3 * columnCount + n4 < items.length) {
                        if (items[n3 * columnCount + n4].equals("搜索") || items[n3 * columnCount + n4].equals("生活") || items[n3 * columnCount + n4].equals("邮箱服务") || items[n3 * columnCount + n4].equals("兽栏扩容")) {
                            GameState.sessionMagic = 12632256;
                        } else {
                            GameState.sessionMagic = 49615;
                        }
                    }
                    // Cells past the end of the list in the last row are skipped. The text is
                    // drawn centred, with the keypad label of the same index in front of it.
                    if (n3 * columnCount + n4 <= items.length - 1) {
                        Painter.drawFrame(firstColumnX + n4 * (itemWidth + columnGap), firstRowY + n3 * (itemHeight + rowGap), itemWidth, itemHeight, (selectedIndex == n3 * columnCount + n4) ? new int[] {16777215, 16618540} : new int[] {16777215, GameState.sessionMagic}, true);
                        Painter.drawTextCentered(UiText.keypadLabels[n3 * columnCount + n4] + items[n3 * columnCount + n4], firstColumnX + n4 * (itemWidth + columnGap), firstRowY + n3 * (itemHeight + rowGap), firstColumnX + n4 * (itemWidth + columnGap) + itemWidth / 2, firstRowY + n3 * (itemHeight + rowGap) + itemHeight / 2, itemWidth, itemHeight, (short)0, (selectedIndex == n3 * columnCount + n4) ? 16777215 : 7218);
                    }
                }
            }
        }
    }

    /**
     * Handles one input step while active. Keys are checked in a fixed order: confirm release,
     * confirm press, back release, back press, the four arrows, then number shortcuts, and only
     * the first match acts. Touches are checked afterwards, so one call can react to both a key
     * and a pointer.
     */
    @Override
    public final void handleKey(int key) {
        if (this.active) {
            // Either key 65536 or 262144 confirms on release and acts on the highlighted item.
            // Holding one only shows the pressed look through panelStyle 1.
            if (GameCanvas.getInstance().isKeyReleased(65536) || GameCanvas.getInstance().isKeyReleased(262144)) {
                GameCanvas.getInstance().panelStyle = 0;
                this.selectItem(this.selectedIndex, this.scrollOffset, (byte)0);
            } else if (GameCanvas.getInstance().isKeyPressed(65536) || GameCanvas.getInstance().isKeyPressed(262144)) {
                GameCanvas.getInstance().panelStyle = 1;
            } else if (GameCanvas.getInstance().isKeyReleased(131072)) {
                GameCanvas.getInstance().buttonStyle = 0;
                if (this.menuType == 0) {
                    ScreenManager.getInstance().closeLayer(4);
                    GameState.getInstance().bannerQueue = null;
                } else {
                    this.goBack();
                }
            } else if (GameCanvas.getInstance().isKeyPressed(131072)) {
                GameCanvas.getInstance().buttonStyle = 1;
            } else if (GameCanvas.getInstance().isKeyPressed(8192)) {
                // Moving down is allowed only when a later row exists and it holds an item in the
                // highlighted column.
                if (this.selectedIndex / this.columnCount < this.rowCount - 1 && this.selectedIndex + this.columnCount < this.items.length) {
                    this.selectedIndex += this.columnCount;
                }
            } else if (GameCanvas.getInstance().isKeyPressed(4096)) {
                // Moving up needs the highlight to be below the first row. With 3 columns, index 4
                // moves to 1 and index 2 stays where it is.
                if (this.selectedIndex / this.columnCount > 0 && this.selectedIndex > 0) {
                    this.selectedIndex -= this.columnCount;
                }
            } else if (GameCanvas.getInstance().isKeyPressed(16384)) {
                if (this.selectedIndex > 0) {
                    --this.selectedIndex;
                }
            } else if (GameCanvas.getInstance().isKeyPressed(32768)) {
                if (this.selectedIndex < this.items.length - 1) {
                    ++this.selectedIndex;
                }
            } else {
                // Any other key is tried as a number shortcut. keyToSlotAlt gives a slot, which
                // for types -12, -8, -5, -1 and 0 passes through remapShortcutKey. A slot inside
                // the list highlights that item and selects it at once with byShortcut 1; an
                // out-of-range slot, including a negative one, does nothing.
                byte b = GameCanvas.getInstance().keyToSlotAlt();
                switch (this.menuType) {
                    case -12: /* FALLTHROUGH */
                    case -8: /* FALLTHROUGH */
                    case -5: /* FALLTHROUGH */
                    case -1: /* FALLTHROUGH */
                    case 0: {
                        b = remapShortcutKey(b);
                        break;
                    }
                    default:
                        break;
                }
                if (b >= 0 && b < this.items.length) {
                    this.selectedIndex = b;
                    this.scrollOffset = 0;
                    this.selectItem(b, (byte)0, (byte)1);
                }
            }
            // Pointer handling: the close area confirms the highlight, while the other area or a
            // touch at the panel edge steps back. Each of these returns before grid and button
            // touches are tested.
            if (GameCanvas.getInstance().hasPointer && GameCanvas.getInstance().pointerDown) {
                if (GameCanvas.getInstance().isCloseHit()) {
                    GameCanvas.getInstance().panelStyle = 0;
                    this.selectItem(this.selectedIndex, this.scrollOffset, (byte)0);
                    return;
                }
                if (GameCanvas.getInstance().isOtherHit() || GameCanvas.getInstance().isEdgeTouch(this.panelX, this.panelY, this.panelWidth, this.panelHeight)) {
                    GameCanvas.getInstance().buttonStyle = 0;
                    if (this.menuType == 0) {
                        ScreenManager.getInstance().closeLayer(4);
                        GameState.getInstance().bannerQueue = null;
                    } else {
                        this.goBack();
                    }
                    return;
                }
                // Touch regions: n3 is the grid's full width across all columns, n6 is the top of
                // the bottom buttons minus 5, and n5 and n7 are the buttons' left edges.
                if (this.items != null) {
                    short n = this.firstColumnX;
                    short n2 = this.firstRowY;
                    int n3 = this.columnCount * (this.itemWidth + this.columnGap);
                    int n4 = this.panelY + this.panelHeight - this.itemHeight - 4 - 5 - 5;
                    int n5 = this.panelX + 4;
                    int n6 = this.panelY + this.panelHeight - this.itemHeight - 4 - 5;
                    short width = this.itemWidth;
                    short height = this.itemHeight;
                    int n7 = this.panelX + this.panelWidth - this.itemWidth - 4;
                    // Touches above the button strip go to the grid, and the rest go to the two
                    // buttons.
                    if (GameCanvas.getInstance().touchY < n6 + 0) {
                        if (GameCanvas.getInstance().consumeTouchInside(n, n2, n3, n4)) {
                            // Column and row come from the offset into the grid divided by the
                            // cell pitch. With firstColumnX 22, itemWidth 60, columnGap 7 and
                            // touchX 100, (100-22)/67 is 1, which is the second column.
                            byte b2 = (byte)((GameCanvas.getInstance().touchX - n) / (this.itemWidth + this.columnGap));
                            byte b3 = (byte)((GameCanvas.getInstance().touchY - n2) / (this.itemHeight + this.rowGap));
                            byte b;
                            // Blank cells in a short last row are ignored: with 10 items in 3
                            // columns, row 3 and column 2 give 11, which is past index 9.
                            if ((b = (byte)(b3 * this.columnCount + b2)) > this.items.length - 1) {
                                return;
                            }
                            // A first tap only moves the highlight. Tapping the highlighted cell
                            // again selects it.
                            if (this.selectedIndex == b) {
                                this.selectItem(b, this.scrollOffset, (byte)0);
                            } else {
                                this.selectedIndex = b;
                            }
                        }
                    } else {
                        // The left button confirms the highlight. The right button below steps
                        // back just as the back key does.
                        if (GameCanvas.getInstance().consumeTouchInside(n5, n6, width, height)) {
                            GameCanvas.getInstance().panelStyle = 1;
                            GameCanvas.getInstance().panelStyle = 0;
                            this.selectItem(this.selectedIndex, this.scrollOffset, (byte)0);
                        }
                        if (GameCanvas.getInstance().consumeTouchInside(n7, n6, width, height)) {
                            GameCanvas.getInstance().buttonStyle = 0;
                            if (this.menuType == 0) {
                                ScreenManager.getInstance().closeLayer(4);
                                GameState.getInstance().bannerQueue = null;
                            } else {
                                this.goBack();
                            }
                        }
                    }
                    // In the main menu, a touch in the 32 by 32 square centred on GameScreen's
                    // lastX and lastY also closes layer 4 and drops the queue.
                    if (GameCanvas.getInstance().consumeTouchInside(GameScreen.getInstance().lastX - 16, GameScreen.getInstance().lastY - 16, 32, 32) && this.menuType == 0) {
                        ScreenManager.getInstance().closeLayer(4);
                        GameState.getInstance().bannerQueue = null;
                    }
                }
            }
        }
    }

    /**
     * Swaps the slots of keys 9 and 10 for menus laid out in three columns.
     */
    private static byte remapShortcutKey(byte key) {
        // Slots other than 9 and 10 come back unchanged, including 11.
        switch (key) {
            case 9:
                key = 10;
                break;
            case 10:
                key = 9;
                break;
            case 11:
                key = 11;
                break;
            default:
                break;
        }
        return key;
    }

    /**
     * Returns to the previous queued menu, or closes the menu entirely if the
     * queue is empty.
     */
    public final void goBack() {
        // Entries in bannerQueue are byte arrays read as menu type, index, offset and shortcut
        // flag. Only the last entry is used and then removed, so the queue behaves as a stack.
        if (GameState.getInstance().bannerQueue != null && !GameState.getInstance().bannerQueue.isEmpty()) {
            byte b = (byte)(GameState.getInstance().bannerQueue.size() - 1);
            byte[] array = (byte[])GameState.getInstance().bannerQueue.elementAt(b);
            // Forces menuType to 0, so setItems in openMenu lays out three columns unless the
            // target case stores its own code first.
            this.menuType = 0;
            this.openMenu(array[0]);
            // An entry whose flag is 1 stores an absolute index, which is clamped into the visible
            // rows with the remainder moved to the offset. With visibleRows 12 and index 15,
            // selectedIndex becomes 11 and scrollOffset 4, which still selects item 15.
            if (array[3] == 1) {
                if (array[1] > this.visibleRows - 1) {
                    this.selectedIndex = (byte)(this.visibleRows - 1);
                    this.scrollOffset = (byte)(array[1] - this.visibleRows + 1);
                } else {
                    this.selectedIndex = array[1];
                    this.scrollOffset = 0;
                }
            } else {
                // Other entries restore the stored index and offset exactly.
                this.selectedIndex = array[1];
                this.scrollOffset = array[2];
            }
            GameState.getInstance().bannerQueue.removeElementAt(b);
            // An emptied queue is set to null, the same state the main menu and the battle start
            // leave it in, so later checks treat both cases alike.
            if (GameState.getInstance().bannerQueue.isEmpty()) {
                GameState.getInstance().bannerQueue = null;
            }
        } else {
            // With nothing to return to, layer 4 is closed and the queue cleared.
            ScreenManager.getInstance().closeLayer(4);
            GameState.getInstance().bannerQueue = null;
        }
    }

    /**
     * Executes the action corresponding to the selected item in the current menu type.
     *
     * @param selectedIndex The selected row index (before scrolling offset).
     * @param scrollOffset The current scroll offset.
     * @param byShortcut 1 when the item was chosen with a number key, otherwise 0.
     */
    private void selectItem(byte selectedIndex, byte scrollOffset, byte byShortcut) {
        // Each choice is passed to GameScreen.queueItem before any action, with the current type,
        // index, offset and shortcut flag in the same order goBack reads them from a bannerQueue
        // entry.
        GameScreen.getInstance().queueItem(this.menuType, selectedIndex, scrollOffset, byShortcut);
        byte b;
        // Every case works on the absolute item index, selectedIndex plus scrollOffset. Several
        // cases first check that the label at that index contains the expected text from its
        // UiText list; if it does not, nothing happens.
        switch (this.menuType) {
            case -30: {
                switch (b = (byte)(selectedIndex + scrollOffset)) {
                    case 0: {
                        GameCanvas.getInstance().setPanelOpen(true);
                        PacketSender.getInstance().sendAction15126();
                        break;
                    }
                    case 1: {
                        GameScreen.getInstance().openPopup((byte)-15, this.items[b]);
                        break;
                    }
                    case 2: {
                        GameScreen.getInstance().openPopup((byte)61, this.items[b]);
                        break;
                    }
                    case 3: {
                        GameScreen.getInstance().openPopup((byte)-7, this.items[b]);
                        break;
                    }
                    case 4: {
                        ScreenManager.getInstance().closeLayer(4);
                        ComposeForm.getInstance().switchMode((byte)40);
                        break;
                    }
                    case 5: {
                        GameState.getInstance().critChance = 1;
                        GameScreen.getInstance().openPopup((byte)-31, this.items[b]);
                        break;
                    }
                    case 6: {
                        GameScreen.getInstance().openPopup((byte)35, this.items[b]);
                        break;
                    }
                    case 7: {
                        // Acting needs a non-empty Player.current.battleLog. Without one, the menu
                        // steps back and shows a message instead of sending the request.
                        if (Player.current.battleLog != null && !Player.current.battleLog.equals("")) {
                            GameCanvas.getInstance().setPanelOpen(true);
                            PacketSender.getInstance().sendSwitchAction((byte)1, (byte)1, 1);
                            break;
                        }
                        this.returnToPrevious();
                        GameCanvas.getInstance().showBubble("Bạn chưa gia nhập bất cứ bang nào");
                        break;
                    }
                    case 8: {
                        this.returnToPrevious();
                        // hudAlpha is compared against the current time in milliseconds. When it
                        // is nonzero and less than 1,800,000 ms have passed, the remaining whole
                        // minutes are shown: after 600,000 ms, (1,800,000 - 600,000)/60,000 gives
                        // 20.
                        int n3 = (int)(System.currentTimeMillis() - GameState.getInstance().hudAlpha);
                        // 30-minute cooldown
                        if (GameState.getInstance().hudAlpha != 0 && n3 < 1800000) {
                            n3 = (1800000 - n3) / 60000;
                            GameCanvas.getInstance().showBubble(new StringBuffer().append(n3).append(" thử lại sau vài phút").toString());
                        } else {
                            ComposeForm.getInstance().switchMode((byte)-70);
                        }
                        break;
                    }
                    case 9: {
                        GameScreen.getInstance().openPopup((byte)60, this.items[b]);
                        break;
                    }
                    // Leaves the game view: it closes layer 4, switches to screen 7 with a loading
                    // popup, stops music and effects, then sends the version request. Type -12
                    // item 0 does the same.
                    case 10: {
                        ScreenManager.getInstance().closeLayer(4);
                        ScreenManager.getInstance().setScreen((byte)7);
                        TradeScreen.getInstance().openPopup((byte)10, TradeScreen.loadingText, (byte)2);
                        GameCanvas.getInstance().setPanelOpen(true);
                        SoundPlayer.getInstance().stopMusic();
                        SoundPlayer.getInstance().stopEffects();
                        PacketSender.getInstance().sendVersion();
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case -19: {
                b = (byte)(selectedIndex + scrollOffset);
                if (this.items[b].indexOf(UiText.paymentOptions[b]) != -1) {
                    GameScreen.getInstance().openPopup((byte)-16, new StringBuffer().append(b).toString());
                }
                break;
            }
            case -18: {
                b = (byte)(selectedIndex + scrollOffset);
                if (this.items[b].indexOf(UiText.topUpOptions[b]) != -1) {
                    switch (b) {
                        case 0: {
                            GameState.getInstance().topUpData = null;
                            // Item 0 clears topUpData and opens the payment list (type -19) in
                            // place.
                            this.openMenu((byte)-19);
                            break;
                        }
                        case 1: {
                            ComposeForm.getInstance().switchMode((byte)-23);
                            break;
                        }
                        case 2: {
                            GameCanvas.getInstance().setPanelOpen(true);
                            PacketSender.getInstance().sendByte15123((byte)1);
                            break;
                        }
                        case 3: {
                            GameCanvas.getInstance().setPanelOpen(true);
                            PacketSender.getInstance().sendByte15123((byte)2);
                            break;
                        }
                        default:
                            break;
                    }
                }
                break;
            }
            case -17: {
                b = (byte)(selectedIndex + scrollOffset);
                if (this.items[b].indexOf(UiText.bagUpgrades[b]) != -1) {
                    switch (b) {
                        case 0: {
                            GameScreen.getInstance().openPopup((byte)-15, this.items[b]);
                            break;
                        }
                        case 1: {
                            GameCanvas.getInstance().showBubble("Tạm chưa mở");
                            break;
                        }
                        case 2: {
                            GameCanvas.getInstance().showBubble("Tạm chưa mở");
                            break;
                        }
                        case 3: {
                            this.returnToPrevious();
                            break;
                        }
                        default:
                            break;
                    }
                }
                break;
            }
            case -16: {
                b = (byte)(selectedIndex + scrollOffset);
                if (this.items[b].indexOf(UiText.serviceMenus[b]) != -1) {
                    switch (b) {
                        case 0: {
                            // debug trace
                            DebugLog.getInstance();
                            new StringBuffer("8026打开商城：").append(System.currentTimeMillis());
                            DebugLog.print();
                            // The shop opens only when shopCatalog is loaded. Its entry for key 0
                            // is a Hashtable handed to MenuScreen along with the shop id, and then
                            // tab 1 is opened.
                            if (GameState.getInstance().shopCatalog != null) {
                                DebugLog.getInstance();
                                new StringBuffer("packageasdsa ：").append(GameState.getInstance().shopCatalog);
                                DebugLog.print();
                                GameScreen.getInstance().openPopup((byte)-11, UiText.serviceMenus[0]);
                                MenuScreen.getInstance().setShopItems((Hashtable)GameState.getInstance().shopCatalog.get(new Integer(0)), GameState.getInstance().shopInfo.getId());
                                MenuScreen.getInstance().openTab(1, 100, 2);
                                break;
                            }
                            GameCanvas.getInstance().showBubble("Không có vật phẩm bán");
                            break;
                        }
                        case 1: {
                            GameCanvas.getInstance().setPanelOpen(true);
                            PacketSender.getInstance().sendAction15126();
                            break;
                        }
                        case 2: {
                            this.openMenu((byte)-17);
                            break;
                        }
                        case 3: {
                            this.returnToPrevious();
                            break;
                        }
                        default:
                            break;
                    }
                }
                break;
            }
            case -15: {
                b = (byte)(selectedIndex + scrollOffset);
                // The popup receives the chosen index as decimal text; type -19 does the same with
                // payment options.
                if (this.items[b].indexOf(GameState.getInstance().cityList[b]) != -1) {
                    GameScreen.getInstance().openPopup((byte)-51, new StringBuffer().append(b).toString());
                }
                break;
            }
            case -13: {
                b = (byte)(selectedIndex + scrollOffset);
                if (this.items[b].indexOf(UiText.battleModes[b]) != -1) {
                    switch (b) {
                        case 0: {
                            GameScreen.getInstance().openPopup((byte)61, "Kỹ năng chiến đấu");
                            break;
                        }
                        case 1: {
                            GameCanvas.getInstance().showBubble("Tạm chưa mở");
                            break;
                        }
                        default:
                            break;
                    }
                }
                break;
            }
            case -12: {
                b = (byte)(selectedIndex + scrollOffset);
                switch (b) {
                    case 0: {
                        ScreenManager.getInstance().closeLayer(4);
                        ScreenManager.getInstance().setScreen((byte)7);
                        TradeScreen.getInstance().openPopup((byte)10, TradeScreen.loadingText, (byte)2);
                        GameCanvas.getInstance().setPanelOpen(true);
                        SoundPlayer.getInstance().stopMusic();
                        SoundPlayer.getInstance().stopEffects();
                        PacketSender.getInstance().sendVersion();
                        break;
                    }
                    case 1: {
                        this.returnToPrevious();
                        int n2 = (int)(System.currentTimeMillis() - GameState.getInstance().hudAlpha);
                        // 30-minute cooldown
                        if (GameState.getInstance().hudAlpha != 0 && n2 < 1800000) {
                            n2 = (1800000 - n2) / 60000;
                            GameCanvas.getInstance().showBubble(new StringBuffer().append(n2).append(" thử lại sau vài phút").toString());
                        } else {
                            ComposeForm.getInstance().switchMode((byte)-70);
                        }
                        break;
                    }
                    case 2: {
                        GameScreen.getInstance().openPopup((byte)-84, this.items[b]);
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case -9: {
                b = (byte)(selectedIndex + scrollOffset);
                // The quit list is matched by text rather than by index: the second quit label
                // runs command 14 and the first logs out. Both are refused while a battle runs,
                // and layer 4 is closed in every case.
                if (this.items[b].indexOf(UiText.quitMenus[1]) != -1) {
                    if (GameScreen.getInstance().isRunningBattle) {
                        GameCanvas.getInstance().showBubble("Trạng thái chiến đấu không thể rời khỏi trò chơi");
                    } else {
                        GameScreen.getInstance().handleCommand((byte)14);
                    }
                } else if (this.items[b].indexOf(UiText.quitMenus[0]) != -1) {
                    if (GameScreen.getInstance().isRunningBattle) {
                        GameCanvas.getInstance().showBubble("Trạng thái chiến đấu không thể rời khỏi trò chơi");
                    } else {
                        // Logging out resets hudAlpha to 0, which lets the cooldown check
                        // elsewhere in this class pass. It then switches to the loading screen and
                        // sends packet 1041 at once.
                        GameState.getInstance().hudAlpha = 0;
                        ScreenManager.getInstance().setScreen((byte)7);
                        TradeScreen.getInstance().openPopup((byte)10, TradeScreen.loadingText, (byte)2);
                        GameCanvas.getInstance().setPanelOpen(true);
                        SoundPlayer.getInstance().stopMusic();
                        SoundPlayer.getInstance().stopEffects();
                        PacketSender.getInstance();
                        ServerSession.beginPacket((short)1041);
                        ServerSession.getInstance().sendNow();
                    }
                }
                ScreenManager.getInstance().closeLayer(4);
                break;
            }
            case -6: {
                // Clears screenFlag before dispatching. Each of items 0 to 5 sets slotIndex from a
                // different base value, opens its own popup kind and sends its matching request.
                GameState.getInstance().screenFlag = 0;
                switch (b = (byte)(selectedIndex + scrollOffset)) {
                    case 0: {
                        GameState.getInstance().slotIndex = GameState.getInstance().strengthBase;
                        GameScreen.getInstance().openPopup((byte)10, this.items[b]);
                        GameCanvas.getInstance().setPanelOpen(true);
                        PacketSender.getInstance().sendEquipAction((byte)1, (byte)0, 0);
                        break;
                    }
                    case 1: {
                        GameState.getInstance().slotIndex = GameState.getInstance().intellectBase;
                        GameScreen.getInstance().openPopup((byte)37, this.items[b]);
                        GameCanvas.getInstance().setPanelOpen(true);
                        PacketSender.getInstance().sendOptionalTarget((byte)1, (byte)0, 0);
                        break;
                    }
                    case 2: {
                        GameState.getInstance().slotIndex = GameState.getInstance().agilityBase;
                        GameScreen.getInstance().openPopup((byte)36, this.items[b]);
                        GameCanvas.getInstance().setPanelOpen(true);
                        PacketSender.getInstance().sendByteByteInt((byte)1, (byte)0, 0);
                        break;
                    }
                    case 3: {
                        GameState.getInstance().slotIndex = GameState.getInstance().spiritBase;
                        GameScreen.getInstance().openPopup((byte)38, this.items[b]);
                        GameCanvas.getInstance().setPanelOpen(true);
                        PacketSender.getInstance().sendOptionalTargetAlt((byte)1, (byte)0, 0);
                        break;
                    }
                    case 4: {
                        GameState.getInstance().slotIndex = GameState.getInstance().luckBase;
                        GameScreen.getInstance().openPopup((byte)39, this.items[b]);
                        GameCanvas.getInstance().setPanelOpen(true);
                        PacketSender.getInstance().sendTargetPosition((byte)1, (byte)0, 0, -1, (byte)0);
                        break;
                    }
                    case 5: {
                        GameState.getInstance().slotIndex = GameState.getInstance().vitalityBase;
                        GameScreen.getInstance().openPopup((byte)33, this.items[b]);
                        GameCanvas.getInstance().setPanelOpen(true);
                        PacketSender.getInstance().sendPetAction((byte)1, 0);
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            // Types -5, -4, -1, 0 and 60 hand the absolute index to helper methods, and -3 just
            // steps back.
            case -5: {
                this.handleSideItem((byte)(selectedIndex + scrollOffset));
                break;
            }
            case -4: {
                this.handleMiscItem((byte)(selectedIndex + scrollOffset));
                break;
            }
            case -3: {
                this.returnToPrevious();
                break;
            }
            case -1: {
                this.handleServiceItem((byte)(selectedIndex + scrollOffset));
                break;
            }
            case 0: {
                this.handleMainItem((byte)(selectedIndex + scrollOffset));
                break;
            }
            case 60: {
                this.handleChatItem((byte)(selectedIndex + scrollOffset));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Handles items selected from the Settings (Thiết lập) menu.
     *
     * @param n The index of the selected item.
     */
    private void handleChatItem(byte n) {
        // Matches by text, so list order does not matter: an item containing the first settings
        // label opens popup -81, and one containing the second opens popup 60.
        if (this.items[n].indexOf(UiText.settingsMenus[0]) != -1) {
            GameScreen.getInstance().openPopup((byte)-81, this.items[n]);
        } else if (this.items[n].indexOf(UiText.settingsMenus[1]) != -1) {
            GameScreen.getInstance().openPopup((byte)60, this.items[n]);
        }
    }

    /**
     * Handles items selected from the Character Info (Nhân vật) tabs menu.
     *
     * @param selectedIndex The index of the tab clicked.
     */
    private void handleSideItem(byte selectedIndex) {
        // Acts only when the label at this index contains the character tab of the same index.
        // Items 2 and 3 only open the wait panel and send their requests.
        if (this.items[selectedIndex].indexOf(UiText.charInfoTabs[selectedIndex]) != -1) {
            switch (selectedIndex) {
                case 0:
                    GameScreen.getInstance().openPopup((byte)-7, this.items[selectedIndex]);
                    break;
                case 1: {
                    GameState.getInstance().slotIndex = GameState.getInstance().strengthBase;
                    GameScreen.getInstance().openPopup((byte)10, UiText.charInfoTabs[this.selectedIndex]);
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.instance.sendEquipAction((byte)1, (byte)0, 0);
                    break;
                }
                case 2:
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.instance.sendShopByte((byte)1);
                    break;
                case 3: {
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.instance.sendBytesFive((byte)0, (byte)0, (byte)0, (byte)0, (byte)0);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Alternative name for goBack; both run the same code.
     */
    private void returnToPrevious() {
        goBack();
    }

    /**
     * Handles the chat list (type -4) by index alone, with no label check. Item 0 closes layer 4
     * and switches ComposeForm to mode 40; item 1 opens popup 42, marks MenuScreen confirmed and
     * sets GameScreen.hasTarget; item 2 opens popup -49.
     */
    private void handleMiscItem(byte selectedIndex) {
        switch (selectedIndex) {
            case 0: {
                ScreenManager.getInstance().closeLayer(4);
                ComposeForm.getInstance().switchMode((byte)40);
                break;
            }
            case 1: {
                GameScreen.getInstance().openPopup((byte)42, this.items[selectedIndex]);
                MenuScreen.getInstance().confirmed = true;
                MenuScreen.getInstance().updateItemCount();
                GameScreen.getInstance().hasTarget = true;
                break;
            }
            case 2: {
                GameScreen.getInstance().openPopup((byte)-49, this.items[selectedIndex]);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Handles items selected from the Social (Xã giao) menu.
     *
     * @param selectedIndex The index of the selected item.
     */
    private void handleServiceItem(byte selectedIndex) {
        // Items 1, 3 and 6 set critChance to 1 before acting. Item 0 opens the chat list in place.
        if (this.items[selectedIndex].indexOf(UiText.socialTabs[selectedIndex]) != -1) {
            switch (selectedIndex) {
                case 0: {
                    this.openMenu((byte)-4);
                    break;
                }
                case 1: {
                    GameState.getInstance().critChance = 1;
                    GameScreen.getInstance().openPopup((byte)-31, this.items[selectedIndex]);
                    break;
                }
                case 2: {
                    GameScreen.getInstance().openPopup((byte)35, this.items[selectedIndex]);
                    break;
                }
                case 3: {
                    GameState.getInstance().critChance = 1;
                    GameScreen.getInstance().openPopup((byte)-48, this.items[selectedIndex]);
                    break;
                }
                case 4: {
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.instance.sendAction23814();
                    GameScreen.getInstance().openPopup((byte)-36, this.items[selectedIndex]);
                    break;
                }
                case 5: {
                    if (Player.current.battleLog != null && !Player.current.battleLog.equals("")) {
                        GameCanvas.getInstance().setPanelOpen(true);
                        PacketSender.instance.sendSwitchAction((byte)1, (byte)1, 1);
                        break;
                    }
                    this.goBack();
                    GameCanvas.getInstance().showBubble("Bạn chưa gia nhập bất cứ bang nào");
                    break;
                }
                case 6: {
                    GameState.getInstance().critChance = 1;
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.instance.sendByte23041((byte)1);
                    break;
                }
                case 7: {
                    GameCanvas.getInstance().showBubble("Tạm chưa mở");
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Maps the main menu's twelve positions. Most open a submenu in place (for example 0 opens the
     * character list -5 and 8 opens type -12); 6 opens popup 63, and 11 sets isFullscreen and
     * sends a request.
     */
    private void handleMainItem(byte selectedIndex) {
        switch (selectedIndex) {
            case 0:
                this.openMenu((byte)-5);
                break;
            case 1:
                this.openMenu((byte)33);
                break;
            case 2:
                this.openMenu((byte)-6);
                break;
            case 3:
                this.openMenu((byte)-1);
                break;
            case 4: {
                this.openMenu((byte)-16);
                break;
            }
            case 5: {
                this.openMenu((byte)-14);
                break;
            }
            case 6: {
                GameScreen.getInstance().openPopup((byte)63, this.items[selectedIndex]);
                break;
            }
            case 7: {
                this.openMenu((byte)-13);
                break;
            }
            case 8: {
                this.openMenu((byte)-12);
                break;
            }
            case 9: {
                this.openMenu((byte)60);
                break;
            }
            case 10: {
                this.openMenu((byte)-9);
                break;
            }
            case 11: {
                GameState.getInstance().isFullscreen = true;
                GameCanvas.getInstance().setPanelOpen(true);
                PacketSender.instance.sendZero23843((byte)0);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Resets the shared instance to null. The static initializer calls this method.
     */
    public static void cinitclone() {
        instance = null;
    }

    /**
     * Same effect as cinitclone: getInstance returns null until a new object is constructed.
     */
    public static void clears() {
        instance = null;
    }
}
