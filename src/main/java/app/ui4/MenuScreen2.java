/*
 * Renders and drives a grid menu of labelled cells inside a framed panel, with a title bar and a
 * confirm and a back button along the bottom. openMenu picks the item list and title for a menu
 * id. setItems derives the grid layout (columns, rows, cell size, panel and title rectangles) from
 * those items and the cached screen size, and paint draws from that cached layout. update turns
 * key and pointer input into selection moves or into handleSelect, which reports each choice
 * through GameScreen.queueDeal and then dispatches on menuType to open a submenu, open a
 * GameScreen panel or send a packet. goBack reopens the menu recorded last in GameWorld's tabList
 * and pops it, or leaves the menu when there is no history; hide must run before the first
 * setItems because it allocates the cells array that setItems writes.
 */
package app.ui4;

import app.ui.Static;
import app.debug.DebugLog;
import app.game2.GameCanvas;
import app.game2.GameConfig;
import app.game2.GameWorld;
import app.game2.ScreenManager;
import app.ui3.ListPanel;
import app.ui3.Painter;
import app.ui3.UiText;
import app.net.Audio;
import app.net.NetworkSession;
import app.net.PacketSender;
import game.sprite2.Hero;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * Keeps the most recently constructed instance in a static field so other code can reach the menu;
 * show, initStatics and clearStatics set that field back to null.
 */
public final class MenuScreen2 implements Screen {
    /**
     * Number of grid columns, reset by setItems to 1 for the four single-column menus (-16 to -19)
     * and to 3 for every other menu.
     */
    private byte columns = 3;
    /**
     * Number of grid rows, the ceiling of items.length divided by columns, set by setItems.
     */
    private byte rows;
    /**
     * Gate for update: while false, no key or pointer input is handled, though paint still draws.
     */
    private boolean active = false;

    /**
     * Id of the menu now shown; setItems reads it to choose one or three columns, and handleSelect
     * and the back handling branch on it, with 0 as the top-level menu.
     */
    public byte menuType;
    /**
     * Labels of the current cells; null until a menu id that calls setItems is opened, and paint
     * draws nothing while it is null.
     */
    private String[] items;
    /**
     * Index into items of the highlighted cell; openMenu resets it to 0 and goBack may restore a
     * saved value.
     */
    private byte selected;
    /**
     * Added to selected to get the real item index in handleSelect; openMenu resets it to 0 and
     * only goBack sets it to anything else.
     */
    private byte scrollOffset;
    /**
     * Row count derived from screen height in hide, used by goBack to split a saved index into
     * selected plus scroll offset.
     */
    private byte visibleCount;
    private short screenWidth;
    private short screenHeight;

    private static MenuScreen2 instance;

    /**
     * Returns null after show, initStatics or clearStatics until a new instance is constructed.
     */
    public static MenuScreen2 getInstance() {
        return instance;
    }

    public MenuScreen2() {
        instance = this;
    }

    /**
     * Allocates the three-entry cells array and caches screen width and height from GameConfig;
     * setItems needs both before it can lay out the grid.
     */
    @Override
    public final void hide() {
        this.cells = new byte[3];
        this.screenWidth = GameConfig.typeShort;
        this.screenHeight = GameConfig.weightShort;
        // Rows that fit after reserving 55 pixels, at font height plus 2 per row, less two; for a
        // 320-pixel screen and a 14-pixel font this gives 265 / 16 = 16, minus 2 = 14.
        this.visibleCount =
                (byte) (((this.screenHeight - 55) / (GameConfig.fontHeightByte + 2)) - 2);
    }

    @Override
    public final void setVisible(boolean flag) {
        // Only update reads this flag; painting is not affected.
        this.active = flag;
    }

    @Override
    public final void show() {
        // The static instance is cleared before GameScreen picks its automatic action, so
        // getInstance returns null from then on.
        instance = null;
        GameScreen.getInstance().chooseAutoAction();
    }

    /**
     * Resets the soft-key styles and target flag, then for the given id either loads a list and
     * title through setItems, opens a GameScreen panel, sends a request or leaves the menu. After
     * the switch it resets selected and scrollOffset and stores menuId as menuType, even when the
     * id opened a panel instead of a list; an id with no case leaves items null.
     */
    public final void openMenu(byte menuId) {
        String[] text;
        GameCanvas.getInstance().scrollBarVisible = false;
        GameScreen.getInstance().hasTarget = false;
        // Clearing items first means an id that does not call setItems leaves nothing for paint to
        // draw.
        this.items = null;
        GameCanvas.getInstance().leftKeyStyle = 0;
        GameCanvas.getInstance().rightKeyStyle = 0;
        int i;
        switch (menuId) {
            case 60:
                this.setItems(UiText.settingsTabs);
                this.title = "Thiết lập";
                break;
            case 33:
                // selected has not been reset yet at this point, so the panel title is the
                // main-menu label of the previously highlighted cell.
                GameWorld.getInstance().stateFlag = GameWorld.getInstance().hpBarHeight;
                GameScreen.getInstance();
                GameScreen.openPanel((byte) 10, UiText.mainMenu[this.selected]);
                GameCanvas.getInstance().setDialogShown(true);
                PacketSender.instance.sendEquipAction((byte) 1, (byte) 0, 0);
                break;
            case -30:
                this.title = "Phím tắt";
                this.setItems(UiText.tabNames);
                break;
            case -25:
                GameScreen.getInstance();
                GameScreen.openPanel((byte) -25, "网测");
                break;
            // Each of the four single-column menus (-19, -18, -17, -16) stores menuType before
            // setItems, because setItems reads menuType to choose one column; the other cases are
            // laid out using whatever menuType held before the call.
            case -19:
                this.title = "Loại hình nạp";
                this.menuType = menuId;
                // Builds the payment labels from element 3 of each String[] in friendList, in list
                // order, so the item index matches the list position.
                UiText.paymentMenu = new String[GameWorld.getInstance().friendList.size()];
                for (i = 0; i < UiText.paymentMenu.length; ++i) {
                    UiText.paymentMenu[i] =
                            ((String[]) GameWorld.getInstance().friendList.elementAt(i))[3];
                }
                this.setItems(UiText.paymentMenu);
                break;
            case -18:
                this.title = "Nạp xu";
                this.menuType = menuId;
                this.setItems(UiText.topupMenu);
                break;
            case -17:
                this.title = "Các dịch vụ khác";
                this.menuType = menuId;
                this.setItems(UiText.bagMenu);
                break;
            case -16:
                this.title = "Thương thành";
                this.menuType = menuId;
                this.setItems(UiText.shopMenu);
                break;
            case -15:
                // When worldList is null nothing is loaded, items stays null and the title keeps
                // its previous value.
                if (GameWorld.getInstance().worldList != null) {
                    GameWorld.getInstance().worldNames = new String[GameWorld.getInstance().worldList.size()];
                    for (i = 0; i < GameWorld.getInstance().worldNames.length; ++i) {
                        // Takes element 1 of each String[] in worldList as the ranking label;
                        // handleSelect later checks labels against this same worldNames array.
                        GameWorld.getInstance().worldNames[i] =
                                ((String[]) GameWorld.getInstance().worldList.elementAt(i))[1];
                    }
                    this.setItems(GameWorld.getInstance().worldNames);
                    this.title = "Bảng xếp hạng";
                    break;
                }
                break;
            case -14:
                // Leaves the menu for screen 4 and drops the back history; menuType still becomes
                // -14 after the switch.
                ScreenManager.getInstance().setScreen(4);
                GameWorld.getInstance().tabList = null;
                GameScreen.getInstance().handleOk();
                break;
            case -13:
                this.title = "Kỹ năng";
                this.setItems(UiText.battleTabs);
                break;
            case -12:
                this.setItems(UiText.supportMenu);
                this.title = "Máy chủ";
                break;
            case -9:
                this.setItems(UiText.exitMenu);
                this.title = "Thoát";
                break;
            case -8:
                this.setItems(UiText.helpMenu);
                this.title = "Trợ giúp";
                break;
            // Same steps as case 33, including the title taken from mainMenu at the previous
            // selection.
            case -6:
                GameWorld.getInstance().stateFlag = GameWorld.getInstance().hpBarHeight;
                GameScreen.getInstance();
                GameScreen.openPanel((byte) 10, UiText.mainMenu[this.selected]);
                GameCanvas.getInstance().setDialogShown(true);
                PacketSender.instance.sendEquipAction((byte) 1, (byte) 0, 0);
                break;
            case -5:
                this.title = "Nhân vật";
                // Builds the character tabs as profileTabs plus, when levelIndex is nonzero, one
                // extra craftMenu label at levelIndex - 1; for levelIndex 2 the list ends with
                // craftMenu[1].
                PlayerStats.getInstance().refresh();
                int length = 0;
                if (GameScreen.getInstance().levelIndex != 0) {
                    length = 1;
                }
                text = new String[UiText.profileTabs.length + length];
                for (i = 0; i < UiText.profileTabs.length; ++i) {
                    text[i] = UiText.profileTabs[i];
                }
                if (GameScreen.getInstance().levelIndex != 0) {
                    text[UiText.profileTabs.length + 0] =
                            UiText.craftMenu[GameScreen.getInstance().levelIndex - 1];
                }
                this.setItems(text);
                break;
            case -4:
                this.title = "Trò chuyện";
                this.setItems(UiText.mapMenu);
                break;
            case -1:
                this.setItems(UiText.chatTabs);
                this.title = "Xã giao";
                break;
            case 0:
                this.title = "Menu chính";
                this.setItems(UiText.mainMenu);
        }
        // Runs for every id, including those that opened a panel, so a later goBack or reopen
        // starts from the first cell.
        this.scrollOffset = 0;
        this.selected = 0;
        this.menuType = menuId;
    }

    /**
     * Stores the labels and recomputes all layout fields from them; a null array is ignored, so
     * the previous items and layout stay in place. Callers must set menuType first if the menu
     * should use one column.
     */
    private void setItems(String[] strings) {
        if (strings != null) {
            this.items = strings;
            this.columns =
                    (byte) (-16 == this.menuType || this.menuType == -17 || this.menuType == -18 || this.menuType == -19 ? 1 : 3);
            // Ceiling division: 12 items in 3 columns give 4 rows, and 7 items give 2 + 1 = 3
            // rows.
            this.rows = (byte) (this.items.length / this.columns + (this.items.length % this.columns == 0 ? 0 : 1));
            // Every cell gets one width, taken from the first label with a two-character prefix
            // plus 5 pixels, so longer later labels are not measured.
            this.itemWidth =
                    (short) (GameConfig.uiFont.stringWidth(new StringBuffer("5 ").append(strings[0]).toString()) + 5);
            this.itemHeight = (short) (GameConfig.fontHeightByte + 6);
            this.colGap = 7;
            this.rowGap = 4;
            // Centres columns * (itemWidth + colGap) in the screen width and then shifts right by
            // half a gap; with width 240, itemWidth 60 and 3 columns this is (240 - 201) / 2 + 3 =
            // 22.
            this.startX =
                    (short) ((GameConfig.typeShort - (this.itemWidth + this.colGap) * this.columns) / 2 + this.colGap / 2);
            // Centres the rows vertically the same way, with no half-gap shift.
            this.startY =
                    (short) ((GameConfig.weightShort - (this.itemHeight + this.rowGap) * this.rows) / 2);
            this.leftPad = 14;
            this.topPad = 30;
            // The panel starts leftPad to the left of the grid, and a further half cell width for
            // the single-column menus; it is clamped so it never starts left of 0.
            this.listX =
                    (short) (this.startX - this.leftPad - (-16 == this.menuType || this.menuType == -17 || this.menuType == -18 || this.menuType == -19 ? (byte) (this.itemWidth >> 1) : 0));
            if (this.listX <= 0) {
                this.listX = 0;
            }
            this.listY = (short) (this.startY - this.topPad);
            // The panel is symmetric about the screen centre; if it would come within 10 pixels of
            // full width it is widened to exactly the screen width, so listX 4 on a 240-pixel
            // screen gives 232, which becomes 240.
            this.listWidth = (short) (this.screenWidth - 2 * this.listX);
            if (this.listWidth > GameConfig.typeShort - 10) {
                this.listWidth = GameConfig.typeShort;
            }
            // Height is likewise symmetric about the vertical centre, extending as far below the
            // middle as listY is above it.
            this.listHeight = (short) (this.screenHeight - 2 * this.listY);
            // The title bar starts 50 pixels right of the panel edge and 17 pixels above its top,
            // and titleWidth keeps it centred on the screen.
            this.btnX = (short) (this.listX + 50);
            this.titleY = (short) (this.listY - 17);
            this.titleWidth = (short) (GameConfig.typeShort - 2 * this.btnX);
            this.titleHeight = 27;
            // Fills the three entries allocated in hide, which fails with a null array if hide has
            // not run.
            this.cells[0] = 0;
            this.cells[1] = 0;
            this.cells[2] = 2;
        }
    }

    @Override
    public final void paint(Graphics graphics) {
        int i;
        if (this.items != null) {
            Painter.drawFrameWithBase(
                    this.listX, this.listY, this.listWidth, this.listHeight,
                    new int[]{144473, 3576780, 144471, 1132395, 12310239, 12310239, 12310239, 12310239}, true, (byte) 3);
            ListPanel.getInstance().drawCaption("", 16762434, this.btnX, this.titleY, this.titleWidth);
            Painter.drawTextCentered(
                    this.title, this.btnX, this.titleY,
                    this.btnX + this.titleWidth / 2, this.titleY + this.titleHeight / 2 + 4,
                    this.titleWidth, this.titleHeight, (short) 0, 16762434);
            // Pass 0 draws the confirm button at the bottom-left inside the panel, pass 1 the back
            // button at the bottom-right.
            for (i = 0; i < 2; ++i) {
                Painter.drawFrame(
                        i == 0 ? this.listX + 4 : this.listX + this.listWidth - this.itemWidth - 4,
                        this.listY + this.listHeight - this.itemHeight - 4,
                        this.itemWidth, this.itemHeight,
                        new int[]{3890283, 399655}, true);
                Painter.drawOutlinedText(
                        i == 0 ? "Xác nhận" : "Quay lại",
                        i == 0
                        ? this.listX + 4 + this.itemWidth / 2
                        : this.listX + this.listWidth
                        - (GameConfig.uiFont.stringWidth("Trờ về")
                        + (this.itemWidth - GameConfig.uiFont.stringWidth("Quay lại")) / 2 + 3),
                        this.listY + this.listHeight - this.itemHeight - 4
                        + (this.itemHeight - GameConfig.fontHeightByte) / 2,
                        49663, 17);
            }
            // Cell index is row * columns + column; positions past the last item in the final row
            // are skipped, so with 7 items in 3 columns row 2 draws only index 6.
            for (i = 0; i < this.rows; ++i) {
                for (int j = 0; j < this.columns; ++j) {
                    if (i * this.columns + j < this.items.length) {
                        // GameWorld.spriteSeed is a shared static written once per cell here and
                        // read a few lines below as the fill colour of unselected cells; four
                        // specific labels get a different fill.
                        if (this.items[i * this.columns + j].equals("搜索")
                                || this.items[i * this.columns + j].equals("生活")
                                || this.items[i * this.columns + j].equals("邮箱服务")
                                || this.items[i * this.columns + j].equals("兽栏扩容")) {
                            GameWorld.spriteSeed = 12632256;
                        } else {
                            GameWorld.spriteSeed = 49615;
                        }
                    }
                    if (i * this.columns + j > this.items.length - 1) {
                        continue;
                    }
                    // The selected cell gets its own fill colour and white text, the others use
                    // the colour set just above.
                    Painter.drawFrame(
                            this.startX + j * (this.itemWidth + this.colGap),
                            this.startY + i * (this.itemHeight + this.rowGap),
                            this.itemWidth, this.itemHeight,
                            this.selected == i * this.columns + j
                            ? new int[]{16777215, 16618540}
                            : new int[]{16777215, GameWorld.spriteSeed}, true);
                    // Each label is prefixed with keypadLabels at the same index, so keypadLabels
                    // needs at least as many entries as items.
                    Painter.drawTextCentered(
                            new StringBuffer().append(
                                    UiText.keypadLabels[i * this.columns + j])
                                    .append(this.items[i * this.columns + j])
                                    .toString(),
                            this.startX + j * (this.itemWidth + this.colGap),
                            this.startY + i * (this.itemHeight + this.rowGap),
                            this.startX + j * (this.itemWidth + this.colGap) + this.itemWidth / 2,
                            this.startY + i * (this.itemHeight + this.rowGap) + this.itemHeight / 2,
                            this.itemWidth, this.itemHeight, (short) 0,
                            this.selected == i * this.columns + j ? 16777215 : 7218);
                }
            }
        }
    }

    @Override
    public final void update(int i) {
        if (this.active) {
            // A release of either confirm code acts on the highlighted cell with mode 0; a press
            // only sets the left soft-key style as visual feedback until the release.
            if (GameCanvas.getInstance().isReleased(65536) || GameCanvas.getInstance().isReleased(262144)) {
                GameCanvas.getInstance().leftKeyStyle = 0;
                this.handleSelect(this.selected, this.scrollOffset, (byte) 0);
            } else if (GameCanvas.getInstance().isPressed(65536) || GameCanvas.getInstance().isPressed(262144)) {
                GameCanvas.getInstance().leftKeyStyle = 1;
            } else if (GameCanvas.getInstance().isReleased(131072)) {
                GameCanvas.getInstance().rightKeyStyle = 0;
                if (this.menuType == 0) {
                    ScreenManager.getInstance().setScreen(4);
                    GameWorld.getInstance().tabList = null;
                } else {
                    this.goBack();
                }
            } else if (GameCanvas.getInstance().isPressed(131072)) {
                GameCanvas.getInstance().rightKeyStyle = 1;
            } else if (GameCanvas.getInstance().isPressed(8192)) {
                // Moves down one row only if the current row is not the last and the cell below
                // exists; with 7 items in 3 columns, index 3 moves to 6 but index 4 stays because
                // 7 is past the end.
                if (this.selected / this.columns < this.rows - 1 && this.selected + this.columns <= this.items.length - 1) {
                    this.selected = (byte) (this.selected + this.columns);
                }
            } else if (GameCanvas.getInstance().isPressed(4096)) {
                // Moves up one row only when not in the first row, where selected / columns is 0.
                if (this.selected / this.columns > 0 && this.selected > 0) {
                    this.selected = (byte) (this.selected - this.columns);
                }
            } else if (GameCanvas.getInstance().isPressed(16384)) {
                // Left and right step through the flat index, so they wrap from the end of one row
                // to the start of the next.
                if (this.selected > 0) {
                    this.selected = (byte) (this.selected - 1);
                }
            } else if (GameCanvas.getInstance().isPressed(32768)) {
                if (this.selected < this.items.length - 1) {
                    this.selected = (byte) (this.selected + 1);
                }
            } else {
                // With no navigation key, a numbered slot from the canvas selects that cell
                // directly and acts on it at once with mode 1, resetting the scroll offset; slots
                // outside 0 to items.length - 1 are ignored.
                byte index = GameCanvas.getInstance().getPressedSlot();
                switch (this.menuType) {
                    case 0:
                    case -12:
                    case -8:
                    case -5:
                    case -1:
                        // In these menus the slots for keys 9 and 10 are swapped.
                        switch (index) {
                            case 9:
                                index = 10;
                                break;
                            case 10:
                                index = 9;
                                break;
                            case 11:
                                index = 11;
                                break;
                        }
                        break;
                }
                if (index >= 0 && index < this.items.length) {
                    this.selected = index;
                    this.scrollOffset = 0;
                    this.handleSelect(index, (byte) 0, (byte) 1);
                }
            }
            // Pointer input is handled after key input in the same call, so one update can process
            // both.
            if (GameCanvas.getInstance().hasPointer && GameCanvas.getInstance().pointerDown) {
                if (GameCanvas.getInstance().clickBottomLeft()) {
                    GameCanvas.getInstance().leftKeyStyle = 0;
                    this.handleSelect(this.selected, this.scrollOffset, (byte) 0);
                } else if (GameCanvas.getInstance().clickBottomRight() || GameCanvas.getInstance().consumeTapOutsideRect(this.listX, this.listY, this.listWidth, this.listHeight)) {
                    GameCanvas.getInstance().rightKeyStyle = 0;
                    if (this.menuType == 0) {
                        ScreenManager.getInstance().setScreen(4);
                        GameWorld.getInstance().tabList = null;
                    } else {
                        this.goBack();
                    }
                } else if (this.items != null) {
                    // Hit areas are rebuilt from the layout fields on each tap; the button
                    // rectangles start 5 pixels above the drawn buttons.
                    int gridX = this.startX;
                    int gridY = this.startY;
                    int gridWidth = this.columns * (this.itemWidth + this.colGap);
                    int okX = this.listX + 4;
                    int okY = this.listY + this.listHeight - this.itemHeight - 4 - 5;
                    int okWidth = this.itemWidth;
                    int okHeight = this.itemHeight;
                    int backX = this.listX + this.listWidth - this.itemWidth - 4;
                    int backY = okY;
                    int footerH = this.listY + this.listHeight - this.itemHeight - 14;
                    // Taps above the button row are treated as grid taps and the rest as button
                    // taps, so the two never both fire for one tap.
                    if (GameCanvas.getInstance().tapY < okY) {
                        if (GameCanvas.getInstance().consumeTapInRect(gridX, gridY, gridWidth, footerH)) {
                            // Column and row come from integer division by the cell pitch
                            // including the gap, so a tap in a gap counts as the cell to its left
                            // or above; with width 60 and gap 7, an offset of 130 gives column 1.
                            byte col = (byte) ((GameCanvas.getInstance().tapX - gridX) / (this.itemWidth + this.colGap));
                            byte row = (byte) ((GameCanvas.getInstance().tapY - gridY) / (this.itemHeight + this.rowGap));
                            byte slotIndex = (byte) (row * this.columns + col);
                            // A tap on an empty position in the last row returns from update
                            // without changing the selection.
                            if (slotIndex > this.items.length - 1) {
                                return;
                            }
                            // The first tap on a cell only highlights it; a second tap on the same
                            // cell confirms it.
                            if (this.selected == slotIndex) {
                                this.handleSelect(slotIndex, this.scrollOffset, (byte) 0);
                            } else {
                                this.selected = slotIndex;
                            }
                        }
                    } else {
                        // The style is set to 1 and straight back to 0, so a tapped confirm leaves
                        // the soft key in its released style.
                        if (GameCanvas.getInstance().consumeTapInRect(okX, okY, okWidth, okHeight)) {
                            GameCanvas.getInstance().leftKeyStyle = 1;
                            GameCanvas.getInstance().leftKeyStyle = 0;
                            this.handleSelect(this.selected, this.scrollOffset, (byte) 0);
                        }
                        if (GameCanvas.getInstance().consumeTapInRect(backX, backY, okWidth, okHeight)) {
                            GameCanvas.getInstance().rightKeyStyle = 0;
                            if (this.menuType == 0) {
                                ScreenManager.getInstance().setScreen(4);
                                GameWorld.getInstance().tabList = null;
                            } else {
                                this.goBack();
                            }
                        }
                    }
                    // A 32-pixel square centred on GameScreen's bestScore and bottomRowY leaves to
                    // screen 4 and drops history, but only from the top-level menu.
                    if (GameCanvas.getInstance().consumeTapInRect(
                            GameScreen.getInstance().bestScore - 16,
                            GameScreen.getInstance().bottomRowY - 16, 32, 32)
                            && this.menuType == 0) {
                        ScreenManager.getInstance().setScreen(4);
                        GameWorld.getInstance().tabList = null;
                    }
                }
            }
        }
    }

    /**
     * tabList holds byte[] history entries: [0] menu id, [1] saved index, [2] saved scroll offset,
     * [3] mode. The last entry is reopened and removed, so repeated calls walk back one level at a
     * time; with no history the menu leaves to screen 4.
     */
    public final void goBack() {
        byte[] entry;
        byte index;
        if (GameWorld.getInstance().tabList != null && !GameWorld.getInstance().tabList.isEmpty()) {
            index = (byte) (GameWorld.getInstance().tabList.size() - 1);
            entry = (byte[]) GameWorld.getInstance().tabList.elementAt(index);
            // menuType is cleared before openMenu so setItems lays the restored menu out with
            // three columns unless its own case sets menuType first.
            this.menuType = 0;
            this.openMenu(entry[0]);
            if (entry[3] == 1) {
                // For mode 1 the saved index is split so the highlight stays within visibleCount
                // rows; with visibleCount 14 and saved index 20, selected becomes 13 and
                // scrollOffset 7, which still add up to 20.
                if (entry[1] > this.visibleCount - 1) {
                    this.selected = (byte) (this.visibleCount - 1);
                    this.scrollOffset = (byte) (entry[1] - this.visibleCount + 1);
                } else {
                    this.selected = entry[1];
                    this.scrollOffset = 0;
                }
            } else {
                // For other modes the saved selection and scroll offset are restored as they were.
                this.selected = entry[1];
                this.scrollOffset = entry[2];
            }
            GameWorld.getInstance().tabList.removeElementAt(index);
            // An emptied stack is set back to null, so checks elsewhere that test tabList for null
            // see no history.
            if (GameWorld.getInstance().tabList.isEmpty()) {
                GameWorld.getInstance().tabList = null;
            }
        } else {
            ScreenManager.getInstance().setScreen(4);
            GameWorld.getInstance().tabList = null;
        }
    }

    /**
     * Reports the choice to GameScreen.queueDeal first, then acts on menu index + offset according
     * to menuType. Menu ids with no case here, such as 33, -14 and -25, get only the queueDeal
     * call.
     */
    private void handleSelect(byte index, byte offset, byte mode) {
        int idx;
        byte actualIndex;
        GameScreen.getInstance();
        GameScreen.queueDeal(this.menuType, index, offset, mode);
        switch (this.menuType) {
            case 0:
                this.handleMainAction((byte) (index + offset));
                break;
            case 60:
                this.handleTabAction((byte) (index + offset));
                break;
            case -1:
                this.handleBagAction((byte) (index + offset));
                break;
            case -4:
                this.handleCategoryAction((byte) (index + offset));
                break;
            case -5:
                this.handleItemAction((byte) (index + offset));
                break;
            case -3:
                this.confirmBack();
                break;
            case -6:
                // Each of the six rows sets GameWorld.stateFlag from a different GameWorld field,
                // opens its own panel titled with the row label, shows the waiting dialog and
                // sends a matching request; dayByte is reset first for all of them.
                actualIndex = (byte) (index + offset);
                GameWorld.getInstance().dayByte = 0;
                switch (actualIndex) {
                    case 0:
                        GameWorld.getInstance().stateFlag = GameWorld.getInstance().hpBarHeight;
                        GameScreen.getInstance();
                        GameScreen.openPanel((byte) 10, this.items[actualIndex]);
                        GameCanvas.getInstance().setDialogShown(true);
                        PacketSender.getInstance().sendEquipAction((byte) 1, (byte) 0, 0);
                        break;
                    case 1:
                        GameWorld.getInstance().stateFlag = GameWorld.getInstance().expBarHeight;
                        GameScreen.getInstance();
                        GameScreen.openPanel((byte) 37, this.items[actualIndex]);
                        GameCanvas.getInstance().setDialogShown(true);
                        PacketSender.getInstance().sendByteOptionalIntB((byte) 1, (byte) 0, 0);
                        break;
                    case 2:
                        GameWorld.getInstance().stateFlag = GameWorld.getInstance().mpBarHeight;
                        GameScreen.getInstance();
                        GameScreen.openPanel((byte) 36, this.items[actualIndex]);
                        GameCanvas.getInstance().setDialogShown(true);
                        PacketSender.getInstance().sendByteOptionalInt((byte) 1, (byte) 0, 0);
                        break;
                    case 3:
                        GameWorld.getInstance().stateFlag = GameWorld.getInstance().panelWidth;
                        GameScreen.getInstance();
                        GameScreen.openPanel((byte) 38, this.items[actualIndex]);
                        GameCanvas.getInstance().setDialogShown(true);
                        PacketSender.getInstance().sendByteOptionalIntC((byte) 1, (byte) 0, 0);
                        break;
                    case 4:
                        GameWorld.getInstance().stateFlag = GameWorld.getInstance().iconSize;
                        GameScreen.getInstance();
                        GameScreen.openPanel((byte) 39, this.items[actualIndex]);
                        GameCanvas.getInstance().setDialogShown(true);
                        PacketSender.getInstance().sendMoveOrTrade((byte) 1, (byte) 0, 0, -1, (byte) 0);
                        break;
                    case 5:
                        GameWorld.getInstance().stateFlag = GameWorld.getInstance().panelHeight;
                        GameScreen.getInstance();
                        GameScreen.openPanel((byte) 33, this.items[actualIndex]);
                        GameCanvas.getInstance().setDialogShown(true);
                        PacketSender.getInstance().sendPetHandle((byte) 1, 0);
                }
                break;
            case -19:
                actualIndex = (byte) (index + offset);
                // The row label must contain the paymentMenu entry at the same index; the panel
                // receives the index as a decimal string, so row 2 passes "2".
                if (this.items[actualIndex].indexOf(UiText.paymentMenu[actualIndex]) != -1) {
                    GameScreen.getInstance();
                    GameScreen.openPanel((byte) -16, new StringBuffer().append(actualIndex).toString());
                }
                break;
            case -18:
                actualIndex = (byte) (index + offset);
                if (this.items[actualIndex].indexOf(UiText.topupMenu[actualIndex]) != -1) {
                    switch (actualIndex) {
                        case 0:
                            // nameInput is cleared before the payment-type list opens in place of
                            // this menu.
                            GameWorld.getInstance().nameInput = null;
                            this.openMenu((byte) -19);
                            return;
                        case 1:
                            Cell.getInstance().showCell((byte) -23);
                            return;
                        case 2:
                            GameCanvas.getInstance().setDialogShown(true);
                            PacketSender.getInstance().sendByte15123((byte) 1);
                            return;
                        case 3:
                            GameCanvas.getInstance().setDialogShown(true);
                            PacketSender.getInstance().sendByte15123((byte) 2);
                    }
                }
                break;
            case -17:
                actualIndex = (byte) (index + offset);
                if (this.items[actualIndex].indexOf(UiText.bagMenu[actualIndex]) != -1) {
                    switch (actualIndex) {
                        case 0:
                            GameScreen.getInstance();
                            GameScreen.openPanel((byte) -15, this.items[actualIndex]);
                            return;
                        case 1:
                            GameCanvas.getInstance().showMultilineMessage("Tạm chưa mở");
                            return;
                        case 2:
                            GameCanvas.getInstance().showMultilineMessage("Tạm chưa mở");
                            return;
                        case 3:
                            this.confirmBack();
                    }
                }
                break;
            case -30:
                // Shortcut menu with eleven rows, several of which repeat actions reachable from
                // other menus.
                actualIndex = (byte) (index + offset);
                switch (actualIndex) {
                    case 0:
                        GameCanvas.getInstance().setDialogShown(true);
                        PacketSender.getInstance().sendCode15126();
                        break;
                    case 1:
                        GameScreen.getInstance();
                        GameScreen.openPanel((byte) -15, this.items[actualIndex]);
                        break;
                    case 2:
                        GameScreen.getInstance();
                        GameScreen.openPanel((byte) 61, this.items[actualIndex]);
                        break;
                    case 3:
                        GameScreen.getInstance();
                        GameScreen.openPanel((byte) -7, this.items[actualIndex]);
                        break;
                    case 4:
                        ScreenManager.getInstance().setScreen(4);
                        Cell.getInstance().showCell((byte) 40);
                        break;
                    case 5:
                        GameWorld.getInstance().stockCount = 1;
                        GameScreen.getInstance();
                        GameScreen.openPanel((byte) -31, this.items[actualIndex]);
                        break;
                    case 6:
                        GameScreen.getInstance();
                        GameScreen.openPanel((byte) 35, this.items[actualIndex]);
                        break;
                    case 7:
                        // Guild actions need a non-empty guild name; otherwise the menu steps back
                        // and a message is shown.
                        if (Hero.gameState.guildName != null && !Hero.gameState.guildName.equals("")) {
                            GameCanvas.getInstance().setDialogShown(true);
                            PacketSender.getInstance().sendSwitchAction((byte) 1, (byte) 1, 1);
                            break;
                        }
                        this.confirmBack();
                        GameCanvas.getInstance().showMultilineMessage("Bạn chưa gia nhập bất cứ bang nào");
                        break;
                    case 8:
                        this.confirmBack();
                        // bonusAmount holds a time in milliseconds; while it is nonzero and under
                        // 30 minutes have passed, the remaining whole minutes are shown instead,
                        // so 12 minutes elapsed gives (1,800,000 - 720,000) / 60,000 = 18. The
                        // menu has already stepped back before either outcome.
                        idx = (int) (System.currentTimeMillis() - GameWorld.getInstance().bonusAmount);
                        if (GameWorld.getInstance().bonusAmount != 0 && idx < 30 * 60 * 1000) {
                            GameCanvas.getInstance().showMultilineMessage(new StringBuffer().append((30 * 60 * 1000 - idx) / (60 * 1000)).append(" thử lại sau vài phút").toString());
                            break;
                        }
                        Cell.getInstance().showCell((byte) -70);
                        break;
                    case 9:
                        GameScreen.getInstance();
                        GameScreen.openPanel((byte) 60, this.items[actualIndex]);
                        break;
                    case 10:
                        // Switches to screen 7, schedules a timer, shows the waiting dialog,
                        // silences audio and sends a request, the same steps as row 0 of menu -12.
                        ScreenManager.getInstance().setScreen(4);
                        ScreenManager.getInstance().switchScreen((byte) 7);
                        ActionTimer.getInstance().schedule((byte) 10, ActionTimer.timerCode, (byte) 2);
                        GameCanvas.getInstance().setDialogShown(true);
                        Audio.getInstance().stopMusic();
                        Audio.getInstance().clearSounds();
                        PacketSender.getInstance().sendShortV();
                }
                break;
            case -16:
                actualIndex = (byte) (index + offset);
                if (this.items[actualIndex].indexOf(UiText.shopMenu[actualIndex]) != -1) {
                    switch (actualIndex) {
                        case 0:
                            DebugLog.getInstance();
                            new StringBuffer().append("8026打开商城：").append(System.currentTimeMillis());
                            DebugLog.print();
                            // The shop opens only when monsterCache exists, using the Hashtable
                            // stored in it under key 0; otherwise a message is shown.
                            if (GameWorld.getInstance().monsterCache != null) {
                                DebugLog.getInstance();
                                new StringBuffer().append("packageasdsa ：").append(GameWorld.getInstance().monsterCache);
                                DebugLog.print();
                                GameScreen.getInstance();
                                GameScreen.openPanel((byte) -11, UiText.shopMenu[0]);
                                PlayerStats.getInstance().showItem((Hashtable) GameWorld.getInstance().monsterCache.get(new Integer(0)), GameWorld.getInstance().soundPlayer.getIndex());
                                PlayerStats.getInstance().setStats(1, 100, 2);
                            } else {
                                GameCanvas.getInstance().showMultilineMessage("Không có vật phẩm bán");
                            }
                            break;
                        case 1:
                            GameCanvas.getInstance().setDialogShown(true);
                            PacketSender.getInstance().sendCode15126();
                            break;
                        case 2:
                            this.openMenu((byte) -17);
                            break;
                        case 3:
                            this.confirmBack();
                    }
                }
                break;
            case -12:
                // Row 0 here matches row 10 of menu -30 and row 1 matches row 8, including the
                // 30-minute wait check.
                actualIndex = (byte) (index + offset);
                switch (actualIndex) {
                    case 0:
                        ScreenManager.getInstance().setScreen(4);
                        ScreenManager.getInstance().switchScreen((byte) 7);
                        ActionTimer.getInstance().schedule((byte) 10, ActionTimer.timerCode, (byte) 2);
                        GameCanvas.getInstance().setDialogShown(true);
                        Audio.getInstance().stopMusic();
                        Audio.getInstance().clearSounds();
                        PacketSender.getInstance().sendShortV();
                        break;
                    case 1:
                        this.confirmBack();
                        idx = (int) (System.currentTimeMillis() - GameWorld.getInstance().bonusAmount);
                        if (GameWorld.getInstance().bonusAmount != 0 && idx < 30 * 60 * 1000) {
                            GameCanvas.getInstance().showMultilineMessage(new StringBuffer().append((30 * 60 * 1000 - idx) / (60 * 1000)).append(" thử lại sau vài phút").toString());
                            break;
                        }
                        Cell.getInstance().showCell((byte) -70);
                        break;
                    case 2:
                        GameScreen.getInstance();
                        GameScreen.openPanel((byte) -84, this.items[actualIndex]);
                }
                break;
            case -15:
                actualIndex = (byte) (index + offset);
                // The label must contain the worldNames entry at the same index, which holds as
                // long as worldNames was built by openMenu(-15) for the list now shown.
                if (this.items[actualIndex].indexOf(GameWorld.getInstance().worldNames[actualIndex]) != -1) {
                    GameScreen.getInstance();
                    GameScreen.openPanel((byte) -51, new StringBuffer().append(actualIndex).toString());
                }
                break;
            case -9:
                // Either exit row is refused with a message while GameScreen is busy; the screen
                // is set to 4 after both rows whatever happened.
                actualIndex = (byte) (index + offset);
                if (this.items[actualIndex].indexOf(UiText.exitMenu[1]) != -1) {
                    if (GameScreen.getInstance().busy) {
                        GameCanvas.getInstance().showMultilineMessage("Trạng thái chiến đấu không thể rời khỏi trò chơi");
                    } else {
                        GameScreen.getInstance().showDialog((byte) 14);
                    }
                } else if (this.items[actualIndex].indexOf(UiText.exitMenu[0]) != -1) {
                    if (GameScreen.getInstance().busy) {
                        GameCanvas.getInstance().showMultilineMessage("Trạng thái chiến đấu không thể rời khỏi trò chơi");
                    } else {
                        // The full exit clears the bonus timestamp, switches to screen 7, stops
                        // audio and sends a packet with code 1041 and no body, flushed at once.
                        GameWorld.getInstance().bonusAmount = 0;
                        ScreenManager.getInstance().switchScreen((byte) 7);
                        ActionTimer.getInstance().schedule((byte) 10, ActionTimer.timerCode, (byte) 2);
                        GameCanvas.getInstance().setDialogShown(true);
                        Audio.getInstance().stopMusic();
                        Audio.getInstance().clearSounds();
                        PacketSender.getInstance();
                        NetworkSession.beginPacket((short) 1041);
                        NetworkSession.getInstance().flushNow();
                    }
                }
                ScreenManager.getInstance().setScreen(4);
                break;
            case -13:
                // Row 0 opens the combat skill panel; row 1 only shows a message.
                actualIndex = (byte) (index + offset);
                if (this.items[actualIndex].indexOf(UiText.battleTabs[actualIndex]) != -1) {
                    switch (actualIndex) {
                        case 0:
                            GameScreen.getInstance();
                            GameScreen.openPanel((byte) 61, "Kỹ năng chiến đấu");
                            break;
                        case 1:
                            GameCanvas.getInstance().showMultilineMessage("Tạm chưa mở");
                    }
                }
                break;
        }
    }

    /**
     * Chooses the panel by whether the label contains the first or the second settings tab name,
     * not by position; a label matching neither does nothing.
     */
    private void handleTabAction(final byte b) {
        if (this.items[b].indexOf(UiText.settingsTabs[0]) != -1) {
            GameScreen.getInstance();
            GameScreen.openPanel((byte) -81, this.items[b]);
        } else if (this.items[b].indexOf(UiText.settingsTabs[1]) != -1) {
            GameScreen.getInstance();
            GameScreen.openPanel((byte) 60, this.items[b]);
        }
    }

    /**
     * Acts only when the label contains the profileTabs entry at the same index; rows 2 and 3 show
     * the waiting dialog and send a request instead of opening a panel.
     */
    private void handleItemAction(final byte b) {
        if (this.items[b].indexOf(UiText.profileTabs[b]) != -1) {
            switch (b) {
                case 0:
                    GameScreen.getInstance();
                    GameScreen.openPanel((byte) -7, this.items[b]);
                    break;
                case 1:
                    GameWorld.getInstance().stateFlag = GameWorld.getInstance().hpBarHeight;
                    GameScreen.getInstance();
                    GameScreen.openPanel((byte) 10, UiText.profileTabs[this.selected]);
                    GameCanvas.getInstance().setDialogShown(true);
                    PacketSender.instance.sendEquipAction((byte) 1, (byte) 0, 0);
                    break;
                case 2:
                    GameCanvas.getInstance().setDialogShown(true);
                    PacketSender.instance.sendShopByte((byte) 1);
                    break;
                case 3:
                    GameCanvas.getInstance().setDialogShown(true);
                    PacketSender.instance.sendFiveBytes((byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
            }
        }
    }

    /**
     * Row 0 leaves the menu before showing the cell view; row 1 opens its panel, closes the stats
     * view and sets GameScreen.hasTarget, the flag openMenu clears.
     */
    private void handleCategoryAction(final byte b) {
        switch (b) {
            case 0:
                ScreenManager.getInstance().setScreen(4);
                Cell.getInstance().showCell((byte) 40);
                return;
            case 1:
                GameScreen.getInstance();
                GameScreen.openPanel((byte) 42, this.items[b]);
                PlayerStats.getInstance().shown = true;
                PlayerStats.getInstance().closeStats();
                GameScreen.getInstance().hasTarget = true;
                return;
            case 2:
                GameScreen.getInstance();
                GameScreen.openPanel((byte) -49, this.items[b]);
            default:
        }
    }

    /**
     * Acts only when the label contains the chatTabs entry at the same index; row 0 opens the
     * next-level menu, the other rows open panels, send requests or show messages.
     */
    private void handleBagAction(final byte b) {
        if (this.items[b].indexOf(UiText.chatTabs[b]) != -1) {
            switch (b) {
                case 0:
                    this.openMenu((byte) -4);
                    break;
                case 1:
                    GameWorld.getInstance().stockCount = 1;
                    GameScreen.getInstance();
                    GameScreen.openPanel((byte) -31, this.items[b]);
                    break;
                case 2:
                    GameScreen.getInstance();
                    GameScreen.openPanel((byte) 35, this.items[b]);
                    break;
                case 3:
                    GameWorld.getInstance().stockCount = 1;
                    GameScreen.getInstance();
                    GameScreen.openPanel((byte) -48, this.items[b]);
                    break;
                case 4:
                    GameCanvas.getInstance().setDialogShown(true);
                    PacketSender.instance.sendCode23814();
                    GameScreen.getInstance();
                    GameScreen.openPanel((byte) -36, this.items[b]);
                    break;
                case 5:
                    // Without a guild name this row steps back through goBack and shows a message
                    // instead of sending the request.
                    if (Hero.gameState.guildName != null && !Hero.gameState.guildName.equals("")) {
                        GameCanvas.getInstance().setDialogShown(true);
                        PacketSender.instance.sendSwitchAction((byte) 1, (byte) 1, 1);
                        break;
                    } else {
                        this.goBack();
                        GameCanvas.getInstance().showMultilineMessage("Bạn chưa gia nhập bất cứ bang nào");
                        break;
                    }
                case 6:
                    GameWorld.getInstance().stockCount = 1;
                    GameCanvas.getInstance().setDialogShown(true);
                    PacketSender.instance.sendByte23041((byte) 1);
                    break;
                case 7:
                    GameCanvas.getInstance().showMultilineMessage("Tạm chưa mở");
                    break;
            }
        }
    }

    /**
     * Maps each top-level row to its submenu id or action; rows 1 and 5 reach ids whose openMenu
     * cases open a panel or leave the menu instead of showing a list.
     */
    private void handleMainAction(final byte b) {
        switch (b) {
            case 0:
                this.openMenu((byte) -5);
                return;
            case 1:
                this.openMenu((byte) 33);
                return;
            case 2:
                this.openMenu((byte) -6);
                return;
            case 3:
                this.openMenu((byte) -1);
                return;
            case 4:
                this.openMenu((byte) -16);
                return;
            case 5:
                this.openMenu((byte) -14);
                return;
            case 6:
                GameScreen.getInstance();
                GameScreen.openPanel((byte) 63, this.items[b]);
                return;
            case 7:
                this.openMenu((byte) -13);
                return;
            case 8:
                this.openMenu((byte) -12);
                return;
            case 9:
                this.openMenu((byte) 60);
                return;
            case 10:
                this.openMenu((byte) -9);
                return;
            case 11:
                // The last row sets isSceneLoaded, shows the waiting dialog and sends a request.
                GameWorld.getInstance().isSceneLoaded = true;
                GameCanvas.getInstance().setDialogShown(true);
                PacketSender.instance.sendZeroByte((byte) 0);
        }
    }

    /**
     * Steps back the same way as goBack; used by the menus where a row means return.
     */
    private void confirmBack() {
        this.goBack();
    }

    /**
     * Left edge of the framed panel, at least 0; the confirm button and the tap-outside test are
     * placed from it.
     */
    private short listX;

    private short listY;

    private short listWidth;

    private short listHeight;

    private short leftPad;

    private short topPad;

    /**
     * Top-left corner of the first grid cell; cell positions and tap hit-testing both start here.
     */
    private short startX;

    private short startY;

    /**
     * Size of every cell and of both bottom buttons, fixed by setItems from the first label and
     * the font height.
     */
    private short itemWidth;

    private short itemHeight;

    /**
     * Horizontal and vertical spacing between cells, part of the cell pitch used in paint and in
     * tap hit-testing.
     */
    private short colGap;

    private short rowGap;

    /**
     * Left edge of the title bar, 50 pixels inside the panel.
     */
    private short btnX;

    private short titleY;

    private short titleWidth;

    private short titleHeight;

    /**
     * Title drawn in the title bar; set by openMenu and kept unchanged for ids that do not set it.
     */
    private String title;

    /**
     * Allocated with three entries by hide and filled by setItems.
     */
    private byte[] cells;

    static {
        // Registers the class with Static and then resets the static instance.
        Static.regClass(38);
        initStatics();
    }

    /**
     * Sets the static instance back to null, so getInstance returns null until a new instance is
     * constructed.
     */
    public static void initStatics() {
        instance = null;
    }

    /**
     * Does the same as initStatics, clearing the static instance.
     */
    public static void clearStatics() {
        instance = null;
    }

}
