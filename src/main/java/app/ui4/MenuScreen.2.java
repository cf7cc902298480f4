/*
 * Holds the state of a menu screen and paints it by dispatching on menuType, with a scrolling text
 * helper and a personal shop view built from two BoardGrid instances and a TabMenu. The shop view
 * moves focus between three zones, recorded in bgIndex: the upper board (target, filled from
 * skillCache), the tab row, and the lower shelf grid (stored on GameWorld as soundPlayer, filled
 * from petCache). Key events go through handleEvent and taps through updateSelection2, and both
 * call syncState so that a tab change sends one bag request. initBoards must run before the shop
 * view is painted or handles input, because it creates both grids and the layout values they use.
 */
package app.ui4;

import app.game2.GameCanvas;
import app.game2.GameConfig;
import app.game2.GameWorld;
import app.game2.ScreenManager;
import app.net.PacketSender;
import app.text.FontHolder;
import app.text.TextPager;
import app.text.TextWrapper;
import app.ui3.BoardGrid;
import app.ui3.GridLayout;
import app.ui3.Painter;
import app.ui3.ScrollText;
import app.ui3.TabMenu;
import app.ui3.UiLabels;
import game.sprite2.Hero;
import game.sprite2.SaveData;
import game.sprite2.StoreRecord;
import game.sprite2.UnitData;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Most fields are public and are read and written by other screens. The shop layout fields hold
 * coordinates set by initBoards, and the scroll fields are shared by the two scrolling list
 * painters.
 */
public final class MenuScreen implements Screen {
    private boolean active3 = false;
    public boolean shown;
    public boolean busy;
    public static String headerText;
    public short selectedIndex;
    public short scrollOffset2;
    public byte mode2;
    public byte state;
    public byte subState;
    public byte menuType;
    public short clipHeight;
    /**
     * Text lists scroll only while this is zero or below; resetScroll sets it to 3000, which holds
     * the text still until it counts down.
     */
    private int scrollPause;
    /**
     * Vertical offset, in pixels, of the text drawn by drawTextList. It goes negative as the text
     * moves up.
     */
    private short scrollOffset;
    private byte scrollStep;
    /**
     * Soft key codes: paint passes entries 1 and 2 to drawSoftKeys.
     */
    private byte[] actionCodes;
    public String title2 = "";
    private String subtitle = "";
    private String[] options;
    private String[] lines;
    public short itemCount2;
    private byte pendingKind;
    public byte listType;
    public byte column;
    public byte rank;
    private byte colAnchor;
    public boolean hasMore;
    public int cursorIndex;
    public byte cursor2;
    public int actionCount;
    public int selectedValue;
    private short listX;
    public TextMenu dialog;
    private boolean loaded = false;
    private boolean confirmed2 = false;
    public byte direction2;
    public boolean visible2;
    public Vector items2;
    public TabMenu tabs = new TabMenu();
    public ScrollText controller;
    private TextWrapper selectedObject;
    public static MenuScreen instance;
    private Image background;
    /**
     * Used as the vertical scroll offset of the NPC list in drawNpcList, not as an x coordinate.
     */
    private short anchorX;
    /**
     * initBoards sets lineHeight, lineHeight2, lineCount2 and panelHeight to the x, y, width and
     * height of the upper board frame.
     */
    private short lineHeight;
    private short lineHeight2;
    private short lineCount2;
    private short panelHeight;
    /**
     * initBoards sets cellWidth, bodyBox and cellPadding to the y, width and height of the tab
     * strip. updateSelection2 hit-tests taps against the same rectangle.
     */
    private short cellWidth;
    private short bodyBox;
    private short cellPadding;
    private short panelBottomY;
    /**
     * Focus zone of the shop view: 0 is the board, 1 is the tab row and 2 is the shelf.
     */
    public byte bgIndex;
    /**
     * The tab index last acted on. syncState compares it with tabs.selected so that each tab
     * change sends only one request.
     */
    public int lastTabIndex;
    public BoardGrid target;
    public static String cancelLabel;
    private short tabAreaWidth;
    private short tabHeight;
    private short tabStartX;
    private byte tabCount;
    private String[] tabLabels;
    private int[] tabHighlight;
    public byte selectedTab;
    private short[] lineWidths;
    private int rowHeight;
    public static byte lastMode;
    public byte historyType;
    public int scrollValue;
    public byte historyState;
    public boolean locked;
    private short listHeight2;
    private short contentTop;
    public byte bodyIndex;
    public int selectionValue;
    public boolean enabled = true;

    /**
     * Returns selection, scroll and column anchor to zero and restarts the text scroll with its
     * pause.
     */
    public final void resetState() {
        this.selectedIndex = 0;
        this.scrollOffset2 = 0;
        this.colAnchor = 0;
        resetScroll();
    }

    // Scrolls the lines upward when they do not fit into the given height.
    private void drawTextList(Graphics g, String[] lines, short startY, short height) {
        // When the line count times fontHeightByte exceeds the height, the text moves up by
        // scrollStep on each call. Example: 10 lines at 12 px is 120 px in a 100 px box, so after
        // the offset passes -120 it wraps to 100 and the text comes back in from the bottom edge.
        if (lines == null) return;
        if (this.scrollPause <= 0 && lines.length * GameConfig.fontHeightByte > height) {
            this.scrollOffset -= this.scrollStep;
            if (this.scrollOffset < -(lines.length * GameConfig.fontHeightByte)) {
                this.scrollOffset = height;
            }
        }
        // The clip is two pixels taller than the box, and it is widened again afterwards so that
        // later drawing is not cut to the list area.
        g.setClip(0, startY, GameConfig.typeShort, height + 2);
        GameScreen.getInstance().drawLines(g, lines, 15, startY + this.scrollOffset, (byte)20);
        g.setClip(0, 0, GameConfig.typeShort, this.clipHeight + 18);
    }

    private void drawNpcList(Graphics g, StoreRecord page, short startY, short height) {
        // Same wrap-around scroll as drawTextList, but it uses anchorX and has no null check, so
        // page must be non-null.
        if (page.labels.length * GameConfig.fontHeightByte > height && this.scrollPause <= 0) {
            this.anchorX -= this.scrollStep;
            if (this.anchorX < -(page.labels.length * GameConfig.fontHeightByte)) {
                this.anchorX = height;
            }
        }
        g.setClip(0, startY, GameConfig.typeShort, height);
        // The y of each row comes from i, so a row whose icon is not cached is skipped but keeps
        // its slot, and the rows below it do not shift up.
        for (byte i = 0; i < page.labels.length; ++i) {
            Image icon = GameScreen.getInstance().getCachedImage((int) page.flags[i]);
            if (icon == null) continue;
            // The anchors are MIDP Graphics constants: 20 is TOP|LEFT for the icon and label, and
            // 24 is TOP|RIGHT for the count/id text aligned to the right edge.
            g.drawImage(icon, 12, startY + this.anchorX + i * GameConfig.fontHeightByte, 20);
            g.setColor(page.values[i]);
            g.drawString(page.labels[i], 30, startY + this.anchorX + i * GameConfig.fontHeightByte, 20);
            g.drawString(new StringBuffer().append(page.counts[i]).append("/").append(page.ids[i]).toString(), GameConfig.typeShort - 12, startY + this.anchorX + i * GameConfig.fontHeightByte, 24);
        }
        GameCanvas.getInstance();
        GameCanvas.clearScreen();
    }

    private void initBoards() {
        // The layout has four rows of heights 15, 22, 37 and 64 in a single column. Cell (2,1)
        // gives the board area and cell (3,1) gives the tab strip.
        GridLayout layout = new GridLayout((short) 0, (short) 0, GameConfig.typeShort, GameConfig.weightShort, (short) 4, (short) 1, new short[]{15, 22, 37, 64}, new short[]{100});
        // The frame is inset 16 px from the cell's left side and made 32 px narrower, and the
        // grids inside it are inset another 8 px and made 16 px narrower.
        this.lineHeight = (short)(layout.getCell(2, 1).x + 13 + 3);
        this.lineHeight2 = layout.getCell(2, 1).y;
        this.lineCount2 = (short)(layout.getCell(2, 1).width - 26 - 6);
        this.panelHeight = layout.getCell(2, 1).height;
        this.cellWidth = (short)(layout.getCell(3, 1).y + 10);
        this.bodyBox = (short)(layout.getCell(3, 1).width - 26 - 6);
        this.cellPadding = 32;
        this.tabs.setup(this.lineHeight, this.cellWidth, this.bodyBox, this.cellPadding, UiLabels.equipLabels, (byte) 0);
        // The shelf starts right under the 32 px tab strip.
        this.panelBottomY = (short)(this.cellWidth + this.cellPadding);
        this.target = new BoardGrid(this.lineHeight + 8, this.lineHeight2 + 2, this.lineCount2 - 16, this.panelHeight, GameWorld.getInstance().lineHeight, false);
        // The shelf grid fills the rest of the screen height below the tabs, using the panel width
        // from GameWorld instead of the board's line height.
        GameWorld.getInstance().soundPlayer = new BoardGrid(this.lineHeight + 8, this.panelBottomY, this.lineCount2 - 16, GameConfig.weightShort - 32 - this.tabs.right, GameWorld.getInstance().panelWidth, true);
        TextPager.wrapText("Nhấn # để chuyển đổi thẻ trang ", this.bodyBox);
        // Focus starts on the shelf.
        this.bgIndex = 2;
    }

    /**
     * Paints from back to front: title box, board frame and its items, tabs, shelf frame and its
     * items, and the shop popup last so it overlaps everything.
     */
    private void drawShopFrame() {
        GameCanvas.getInstance();
        GameCanvas.drawTextBox(GameCanvas.graphics, this.title2);
        Painter.drawFrame(this.lineHeight, this.lineHeight2, this.lineCount2, this.panelHeight, UiLabels.accentColors, true);
        this.target.paint(GameWorld.getInstance().skillCache);
        this.tabs.paint(GameCanvas.graphics);
        Painter.drawFrame(this.lineHeight, this.panelBottomY, this.bodyBox, GameConfig.weightShort - this.panelBottomY - 40, UiLabels.headerColors, true);
        GameWorld.getInstance().soundPlayer.paint(GameWorld.getInstance().petCache);
        drawPopup(GameCanvas.graphics, Hero.shopPopup, -1, this.clipHeight, true);
    }

    public final void syncState() {
        // If the tab has not changed there is nothing to do, so repeated calls from the input
        // handlers are cheap.
        if (this.lastTabIndex == this.tabs.selected) {
            return;
        }
        this.lastTabIndex = this.tabs.selected;
        // Only the first tab enables the screen. Tabs 0 to 3 request bag codes 1, 2, 3 and 5, and
        // each sets the dialog flag before sending. Any other tab only updates lastTabIndex.
        switch (this.tabs.selected) {
            case 0:
                this.enabled = true;
                GameCanvas.getInstance().setDialogShown(true);
                PacketSender.sendShopOpenBag((byte) 1);
                break;
            case 1:
                this.enabled = false;
                GameCanvas.getInstance().setDialogShown(true);
                PacketSender.sendShopOpenBag((byte) 2);
                break;
            case 2:
                this.enabled = false;
                GameCanvas.getInstance().setDialogShown(true);
                PacketSender.sendShopOpenBag((byte) 3);
                break;
            case 3:
                this.enabled = false;
                GameCanvas.getInstance().setDialogShown(true);
                PacketSender.sendShopOpenBag((byte) 5);
                break;
        }
    }

    /**
     * Handles key events as seen in its branches: 1 and 2 move up and down, 3 and 4 move left and
     * right, 5 opens an option menu, and 6 leaves. What each event does depends on bgIndex, the
     * focused zone.
     */
    private void handleEvent(byte event) {
        FontHolder.getInstance();
        new StringBuffer("====updatePersonalShop event: ")
                     .append(event).append("  | personalShopState: ").append(this.bgIndex);
        FontHolder.reset();

        String[] options = null;

        switch (this.bgIndex) {
            case 0:
                switch (event) {
                    case 1:
                        // Going up stops at row 0 on the board. Going down from the last row hands
                        // focus to the tab row.
                        if (this.target.getRow() > 0) {
                            this.target.scrollUp();
                            showEntry(GameWorld.getInstance().skillCache, this.target.getCellIndex());
                        }
                        break;
                    case 2:
                        if (this.target.getRow() < (byte) this.target.rowCount - 1) {
                            this.target.scrollDown();
                            showEntry(GameWorld.getInstance().skillCache, this.target.getCellIndex());
                        } else {
                            this.target.setActive(false);
                            this.tabs.focused = true;
                            this.bgIndex = 1;
                        }
                        break;
                    case 3:
                        this.target.moveLeft();
                        showEntry(GameWorld.getInstance().skillCache, this.target.getCellIndex());
                        break;
                    case 4:
                        this.target.moveRight();
                        showEntry(GameWorld.getInstance().skillCache, this.target.getCellIndex());
                        break;
                    // The option list depends on the cell: with the shop open only the close entry
                    // is offered, an empty board cell offers open, close and cancel, and an
                    // occupied cell adds view, change price and remove item in front.
                    case 5:
                        if (Hero.current.shopOpen) {
                            options = new String[]{"Đóng cửa hàng"};
                        } else if (GameWorld.getInstance().skillCache == null ||
                                !GameWorld.getInstance().skillCache.containsKey(new Integer(this.target.getCellIndex()))) {
                            options = new String[]{"Mở cửa hàng", "Đóng cửa hàng", cancelLabel};
                        } else {
                            options = new String[]{"Xem thuộc tính", "Thay đổi giá", "Hủy vật phẩm", "Mở cửa hàng", "Đóng cửa hàng", cancelLabel};
                        }
                        break;
                }
                break;
            case 1:
                switch (event) {
                    // From the tab row, up returns to the board and down goes to the shelf. Left
                    // and right change tab and clear the detail with a null table.
                    case 1:
                        this.tabs.focused = false;
                        this.target.setActive(true);
                        this.bgIndex = 0;
                        showEntry(GameWorld.getInstance().skillCache, this.target.getCellIndex());
                        break;
                    case 2:
                        this.tabs.focused = false;
                        GameWorld.getInstance().soundPlayer.setActive(true);
                        this.bgIndex = 2;
                        showEntry(GameWorld.getInstance().petCache, GameWorld.getInstance().soundPlayer.getCellIndex());
                        break;
                    case 3:
                        this.tabs.selectPrevious();
                        showEntry((Hashtable) null, -1);
                        break;
                    case 4:
                        this.tabs.selectNext();
                        showEntry((Hashtable) null, -1);
                        break;
                    case 5:
                        if (Hero.current.shopOpen) {
                            options = new String[]{"Đóng cửa hàng"};
                        } else {
                            options = new String[]{"Mở cửa hàng", "Đóng cửa hàng", cancelLabel};
                        }
                        break;
                }
                // Runs after every event in the tab zone, so a left or right tab change sends its
                // bag request at once.
                syncState();
                break;
            case 2:
                switch (event) {
                    case 1:
                        // On the shelf, going up from row 0 gives focus back to the tab row. Going
                        // down stops at the last row.
                        if (GameWorld.getInstance().soundPlayer.getRow() > 0) {
                            GameWorld.getInstance().soundPlayer.scrollUp();
                            showEntry(GameWorld.getInstance().petCache, GameWorld.getInstance().soundPlayer.getCellIndex());
                        } else {
                            GameWorld.getInstance().soundPlayer.setActive(false);
                            this.tabs.focused = true;
                            this.bgIndex = 1;
                        }
                        break;
                    case 2:
                        if (GameWorld.getInstance().soundPlayer.getRow() < (byte) GameWorld.getInstance().soundPlayer.rowCount - 1) {
                            GameWorld.getInstance().soundPlayer.scrollDown();
                            showEntry(GameWorld.getInstance().petCache, GameWorld.getInstance().soundPlayer.getCellIndex());
                        }
                        break;
                    case 3:
                        GameWorld.getInstance().soundPlayer.moveLeft();
                        showEntry(GameWorld.getInstance().petCache, GameWorld.getInstance().soundPlayer.getCellIndex());
                        break;
                    case 4:
                        GameWorld.getInstance().soundPlayer.moveRight();
                        showEntry(GameWorld.getInstance().petCache, GameWorld.getInstance().soundPlayer.getCellIndex());
                        break;
                    case 5:
                        if (Hero.current.shopOpen) {
                            options = new String[]{"Đóng cửa hàng"};
                        } else if (GameWorld.getInstance().petCache != null && GameWorld.getInstance().petCache.containsKey(new Integer(GameWorld.getInstance().soundPlayer.getCellIndex()))) {
                            options = new String[]{"Xem thuộc tính", "V.P trên kệ", "Mở cửa hàng", "Đóng cửa hàng", cancelLabel};
                        } else {
                            options = new String[]{"Mở cửa hàng", "Đóng cửa hàng", cancelLabel};
                        }
                        break;
                }
                break;
        }

        if (options != null && !options.equals("")) {
            // Every option list built above goes to the shared command dispatcher under the
            // current menuType.
            GameScreen.getInstance().dispatchCommand(this.menuType, options, (byte) 5);
        }

        // The leave event always clears the pending event queue and the drag mode. A nonzero state
        // only resets to 0 and restores the soft keys. Otherwise the screen goes back and frees
        // both caches and both grids, so initBoards must run again before the shop view is used.
        if (event == 6) {
            if (GameScreen.getInstance().eventQueue != null) {
                GameScreen.getInstance().eventQueue = null;
                GameWorld.getInstance().isDead = false;
            }
            GameWorld.getInstance().dragMode = -1;
            if (this.state != 0) {
                this.state = 0;
                setCommand(1, 4, 2);
                return;
            }
            onBack();
            GameWorld.getInstance().skillCache = null;
            GameWorld.getInstance().imageCache = null;
            this.target = null;
            GameWorld.getInstance().soundPlayer = null;
        }
    }

    // Moves the focus to the board, the tab row or the shelf that was tapped.
    private void updateSelection2() {
        // The checks run in order: board, then tab strip, then shelf. The first rectangle that
        // consumes the tap decides the focus, and focus changes only if it moves to a different
        // zone.
        if (GameCanvas.getInstance().consumeTapInRect(this.target.x, this.target.y, this.target.getHeight(), this.target.getMaxHeight())) {
            if (this.bgIndex != 0) {
                this.tabs.focused = false;
                GameWorld.getInstance().soundPlayer.setActive(false);
                this.target.setActive(true);
                this.bgIndex = 0;
            }
        } else if (GameCanvas.getInstance().consumeTapInRect(this.lineHeight, this.cellWidth, this.bodyBox, this.cellPadding)) {
            if (this.bgIndex != 1) {
                FontHolder.getInstance();
                FontHolder.reset();
                this.tabs.focused = true;
                this.target.setActive(false);
                GameWorld.getInstance().soundPlayer.setActive(false);
                this.bgIndex = 1;
            }
        } else if (GameCanvas.getInstance().consumeTapInRect(GameWorld.getInstance().soundPlayer.x, GameWorld.getInstance().soundPlayer.y, GameWorld.getInstance().soundPlayer.getHeight(), GameWorld.getInstance().soundPlayer.getMaxHeight()) &&
                   this.bgIndex != 2) {
            this.tabs.focused = false;
            this.target.setActive(false);
            GameWorld.getInstance().soundPlayer.setActive(true);
            this.bgIndex = 2;
        }

        // Whatever got the focus, the pointer is passed on to all three components. syncState runs
        // after the tabs have handled the press, so tapping a tab sends its request.
        this.target.onPointerPressed();
        this.tabs.handlePress();
        syncState();
        GameWorld.getInstance().soundPlayer.onPointerPressed();
    }

    /**
     * Page type 0 lists battleLog and any other value lists spawnList. A null or empty list leaves
     * itemCount2 at 0 and sets different soft keys (1, 100, 2) from a filled list (1, 4, 2).
     */
    private void loadRatingList(byte pageType) {
        resetState();
        this.itemCount2 = 0;
        boolean hasData = pageType == 0 ? (GameWorld.getInstance().battleLog != null) : (GameWorld.getInstance().spawnList != null);
        if (!hasData || (pageType == 0 ? GameWorld.getInstance().battleLog.isEmpty() : GameWorld.getInstance().spawnList.isEmpty())) {
            this.itemCount2 = 0;
            setCommand(1, 100, 2);
            return;
        }
        this.itemCount2 = pageType == 0 ? (short)GameWorld.getInstance().battleLog.size() : (short)GameWorld.getInstance().spawnList.size();
        for (short i = 0; i < (pageType == 0 ? GameWorld.getInstance().battleLog.size() : GameWorld.getInstance().spawnList.size()); ++i) {
            // Each entry's level is used as the id of the prop image to preload.
            short iconId = ((UnitData) (pageType == 0 ? GameWorld.getInstance().battleLog.elementAt(i) : GameWorld.getInstance().spawnList.elementAt(i))).level;
            GameScreen.getInstance().cacheImage(iconId, "prop");
        }
        // The fill array is sized to the text width and one font height, and it is rebuilt on each
        // load.
        GameWorld.getInstance().xOffsets = Painter.createFilledArray(TextPager.getTextWidth(), (short)GameConfig.fontHeightByte, 1144385017);
        setCommand(1, 4, 2);
    }

    public final void applyProps() {
        resetState();
        this.itemCount2 = 0;
        // despawnList must be non-null here, as size() is called on it without a check.
        Vector propList = GameWorld.getInstance().despawnList;
        this.itemCount2 = (short) propList.size();
        for (int i = 0; i < this.itemCount2; ++i) {
            SaveData prop;
            // Only props whose flags are nonzero get their image preloaded, keyed by their width
            // field.
            if ((prop = (SaveData) propList.elementAt(i)).flags != 0) {
                GameScreen.getInstance().cacheImage(prop.width, "prop");
            }
        }
        if (this.itemCount2 != 3) {
            FontHolder.getInstance();
            FontHolder.reset();
        }
        setCommand(1, 4, 2);
    }

    /**
     * Builds a four-choice rating prompt. The detail lines are wrapped first, then the options
     * replace itemCount2 with 4, counting the empty third entry.
     */
    public final void showRatingPrompt() {
        GameWorld.getInstance().bonusAmount = 0;
        GameScreen.getInstance().removeEffect((short) 4);
        if (GameWorld.getInstance().xOffsets == null) {
            GameWorld.getInstance().xOffsets = Painter.createFilledArray(TextPager.getTextWidth(), (short)GameConfig.fontHeightByte, 1144385017);
        }
        this.lines = TextPager.wrapText("Vui lòng cho chúng tôi đánh giá về dịch vụ này:", TextPager.getTextWidth());
        this.itemCount2 = (short) this.lines.length;
        // 0xAD cast to byte is 173 - 256 = -83, the menuType that paint sends to drawPlainList.
        enterState((byte)0xAD, "Phục vụ đánh giá");
        this.options = new String[]{"Tuyệt vời", "Hài lòng", "", "Không hài lòng"};
        this.itemCount2 = (short) this.options.length;
        layoutItems();
        // Runs after layoutItems, so the prompt opens with the first choice selected and no
        // scroll.
        resetState();
        setCommand(1, 0, 2);
    }

    private void resetScroll() {
        this.scrollOffset = 0;
        this.anchorX = 0;
        // 3000 is the pause before scrolling starts, and 2 is the pixels moved on each scrolling
        // frame.
        this.scrollPause = 3000;
        this.scrollStep = 2;
    }

    @Override
    public final void paint(Graphics g) {
        // An active MessageScreen replaces this screen's painting completely, soft keys and dialog
        // included. State 2 paints nothing at all.
        if (MessageScreen.getInstance() != null) {
            MessageScreen.getInstance().paint(g);
            return;
        }
        if (this.state == 2) {
            return;
        }
        switch (this.menuType) {
        case -127:
            drawContent(g);
            break;
        case -113:
            drawHeader(g, this.title2, this.itemCount2, getSelectedIndex(), this.mode2);
            if (this.tabLabels != null) {
                // Greys out the tab row on both sides of the selected tab.
                int tabX = this.tabStartX + this.selectedTab * (this.tabAreaWidth / this.tabCount);
                // Each tab is tabAreaWidth / tabCount wide. Example: start 10, area 120 and 3 tabs
                // give 40 px, so with tab 1 selected tabX is 50. One strip covers x 2 to 48 and
                // the other starts at 90 and reaches two pixels short of the screen edge.
                if (this.tabHighlight != null) {
                    g.drawRGB(this.tabHighlight, 0, tabX - 2, 2, GameConfig.fontHeightByte + 5, tabX - 2, this.tabHeight, true);
                    g.drawRGB(this.tabHighlight, 0, GameConfig.typeShort - tabX - this.tabAreaWidth / this.tabCount - 2, tabX + this.tabAreaWidth / this.tabCount,
                            GameConfig.fontHeightByte + 5, GameConfig.typeShort - tabX - this.tabAreaWidth / this.tabCount - 2, this.tabHeight, true);
                }
                g.setColor(16711680);
                for (byte i = 0; i < this.tabLabels.length; i++) {
                    // Labels are centred on each tab. With the numbers above, tab 1 is at 10 + 40
                    // * 3 / 2 = 70, computed left to right in integer math.
                    g.drawString(this.tabLabels[i], this.tabStartX + this.tabAreaWidth / this.tabCount * ((i << 1) + 1) / 2, GameConfig.fontHeightByte + 5, 17);
                }
            }
            drawGridPage(g, this.menuType, this.items2, (short)12, (short)((GameConfig.fontHeightByte << 1) + 16), this.selectedIndex, this.scrollOffset2, this.mode2);
            break;
        case -91:
            drawHeader(g, "Danh sách NPC");
            drawGridPage(g, this.menuType, GameWorld.getInstance().npcList, (short)12, (short)(GameConfig.fontHeightByte / 2 + 38), this.selectedIndex, this.scrollOffset2, this.mode2);
            break;
        case -84:
            drawHeader(g);
            break;
        case -83:
        case -80:
            drawPlainList(g);
            break;
        case -82:
            drawSkillList(g);
            break;
        case -81:
            drawShortcutPanel(g);
            break;
        case -72:
        case -35:
            drawShopFrame();
            break;
        case -70:
        case 10:
        case 21:
        case 22:
        case 33:
        case 36:
        case 37:
        case 38:
        case 39:
            paintBag(g);
            if (this.confirmed2 && !this.loaded) {
                drawBackground(g);
            }
            break;
        case -51:
            drawRankTable(g);
            break;
        case -50:
            drawRelationStatus(g);
            break;
        case -49:
            drawHelpList(g);
            break;
        case -48:
            drawRelationPage(g);
            break;
        case -47:
            drawRankingList(GameWorld.getInstance().soundQueue, g);
            break;
        case -46:
        case -44:
        case -38:
            drawListPage(GameWorld.getInstance().soundQueue, g);
            break;
        case -43:
            paintContent(g);
            break;
        case -40:
            drawLabel(g, "Tìm kiếm người chơi");
            break;
        case -39:
            drawItemDetail(g);
            if (this.confirmed2 && !this.loaded) {
                drawBackground(g);
            }
            break;
        case -36:
            drawMailPage(g, GameWorld.getInstance().soundQueue);
            break;
        case -34:
            drawListPage(GameWorld.getInstance().notifyList, g);
            break;
        case -33:
        case -32:
        case -31:
            drawFriendPage(g);
            break;
        case -26:
            drawDetailPane(g);
            break;
        case -25:
            // Joins the cacheTable values under keys 0 up to size - 1, in key order, into one
            // string. It wraps the string 12 px narrower than the text width and gives it to
            // controller, which must already exist.
            if (GameConfig.cacheTable != null && GameConfig.cacheTable.size() != 0) {
                String clientDetails = "";
                for (int i = 0; i < GameConfig.cacheTable.size(); ++i) {
                    GameConfig.cacheTable.get(new Integer(i));
                    String tmp = (String) GameConfig.cacheTable.get(new Integer(i));
                    clientDetails = new StringBuffer().append(clientDetails).append(tmp).toString();
                }
                this.lines = TextPager.wrapText(clientDetails, TextPager.getTextWidth() - 12);
                this.controller.setLines(this.lines);
            }
            drawDetailPane(g);
            break;
        case -24:
        case -22:
        case -20:
        case -18:
            drawTitleList(g);
            break;
        case -16:
            drawInlayChoice(g, (byte)-16);
            break;
        case -15:
            drawInlayChoice(g, (byte)-15);
            break;
        case -11:
            drawPointsShop(g);
            break;
        case -7:
            paintPanel(g);
            break;
        case -6:
            drawList(g);
            // After the list is drawn, losing both the world loader and the tab list switches to
            // screen 3. The return skips the soft keys and the dialog for this frame.
            if (GameWorld.getInstance().worldLoader == null && GameWorld.getInstance().tabList == null) {
                ScreenManager.getInstance().switchScreen(3);
                return;
            }
            break;
        case -1:
            g.setColor(13808780);
            g.fillRect(0, 0, GameConfig.typeShort, GameConfig.weightShort);
            break;
        case 1:
            drawItemGrid(g);
            break;
        case 11:
            drawBagPanel(g);
            break;
        case 31:
            drawScrollingList(g);
            break;
        case 34:
            drawGuildPage(g);
            break;
        case 35:
            drawTeamPage(g);
            break;
        case 42:
            paintChat(g);
            break;
        case 58:
            drawBackground(g);
            // List type 0 draws its slots around rank, and any other type draws them around the
            // column anchor.
            if (this.listType == 0) {
                drawSlots(g, this.listType, this.rank);
            } else {
                drawSlots(g, this.listType, this.colAnchor);
            }
            break;
        case 60:
            drawSettings(g);
            break;
        case 61:
            paintSkills(g);
            break;
        case 63:
            paintQuest(g);
            break;
        case 64:
            drawSkillSection(g);
            break;
        case 65:
            drawDetailPanel(g, "Chiết xuất");
            break;
        default:
            break;
        }
        if (GameCanvas.getInstance().dialogLayer == null) {
            // Soft keys are drawn when no menu layer is open, or when one is open but direction2
            // is 9 and codes are set. They are never drawn while a dialog layer is shown.
            if (GameCanvas.getInstance().menuLayer == null || (GameCanvas.getInstance().menuLayer != null && this.direction2 == 9 && this.actionCodes != null)) {
                GameCanvas.getInstance().drawSoftKeys(this.actionCodes[1], this.actionCodes[2], this.active3);
            }

            // Pending resources are flushed only for the listed menu types, which are the bag,
            // shop and item views, and only when no dialog layer is shown.
            if (GameWorld.resourceLoader.hasPending() && (this.menuType == 1 || this.menuType == 10 || this.menuType == 39 || this.menuType == -70 || this.menuType == 36 || this.menuType == 38 || this.menuType == 37 || this.menuType == -72 || this.menuType == -35 || this.menuType == 37 || this.menuType == 11 || this.menuType == -11 || this.menuType == -127 || this.menuType == -81 || this.menuType == -39 || this.menuType == -43 || this.menuType == -6)) {
                GameWorld.resourceLoader.flush();
            }
        }
        // The text dialog is painted last so it sits on top of the menu and its soft keys.
        if (this.dialog != null) {
            this.dialog.paint(g);
        }
    }
}
