package game.ui2;

import data.Hero;
import data.SaveData;
import data.ShopData;
import data.UnitData;
import app.ui.Cell;
import app.ui.Grid;
import app.ui.ItemGrid;
import app.ui.Painter;
import app.ui.ScrollBar;
import app.ui.TabMenu;
import app.ui.UiConstants;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import game3.ScreenManager;
import net.PacketSender;
import text.FontManager;
import text.TextLayout;
import text.TextPager;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen implements GameView {
    private boolean active2 = false;
    public boolean visible;
    public static String title;
    public short selectedIndex;
    public short pageOffset;
    public byte visibleRows;
    public byte state;
    public byte mode2;
    public byte panelType;
    private short listHeight;
    private int listY;
    private short scrollOffset;
    private byte scrollSpeed;
    private byte[] buffer3;
    public String title2 = "";
    private String message = "";
    private String[] itemNames;
    private String[] detailLines;
    public short itemCount3;
    private byte arrowState;
    public byte screenState;
    public byte cursor2;
    public byte lastAction;
    private byte baseOffset;
    public boolean active3;
    public int countdown;
    public byte column;
    public int cursorX;
    public int cursorY;
    private short listTop;
    public MenuPanel popup;
    private boolean busy = false;
    private boolean categoryMode = false;
    public byte cursorIndex;
    public boolean dirty2;
    public Vector items;
    public TabMenu cursor = new TabMenu();
    public ScrollBar itemList;
    private TextLayout activeSelector;
    public static MenuScreen instance;
    private Image backgroundImage;
    private short iconX;
    private short cellSize;
    private short contentY;
    private short anchorX;
    private short contentHeight;
    private short panelX;
    private short panelY;
    private short panelHeight;
    private short panelBottom;
    /**
     * Focus owner for the personal shop: 0 is the upper grid, 1 is the tab bar, 2 is the lower
     * grid.
     */
    public byte category;
    /**
     * Last tab index acted on by syncShopState.
     */
    public int animationTick;
    /**
     * Upper shop grid. It is null after the shop closes, until initLayout runs again.
     */
    public ItemGrid currentEntry;
    public static String cancelLabel;
    private short barWidth;
    private short barColor;
    private short barX;
    private byte barSegments;
    private String[] headerLabels;
    private int[] barPixels;
    public byte phase;
    private short[] rowHeights;
    private int gridY;
    public static byte lastKey;
    public byte listMode;
    public int activeIndex;
    public byte columnIndex;
    public boolean enabled;
    private short itemY;
    private short headerHeight;
    public byte columnCount;
    public int focusIndex;
    public boolean active = true;

    /**
     * Kind 0 reads logList and any other kind reads eventQueue. A null or empty list leaves
     * itemCount3 at 0 and calls setBytes(1, 100, 2) instead of (1, 4, 2).
     */
    private void loadShopItems(byte kind) {
        resetState3();
        this.itemCount3 = 0;
        // The null check has to come before isEmpty; the && stops evaluation on a null list.
        if ((kind == 0 ? GameData.getInstance().logList != null : GameData.getInstance().eventQueue != null)
                && (kind == 0 ? !GameData.getInstance().logList.isEmpty() : !GameData.getInstance().eventQueue.isEmpty())) {
            this.itemCount3 = kind == 0 ? (short) GameData.getInstance().logList.size() : (short) GameData.getInstance().eventQueue.size();
            for (short index = 0; index < (kind == 0 ? GameData.getInstance().logList.size() : GameData.getInstance().eventQueue.size()); index++) {
                // The image for every entry's offset is cached under "prop" before the list is
                // shown.
                short offset = ((UnitData) (kind == 0 ? GameData.getInstance().logList.elementAt(index) : GameData.getInstance().eventQueue.elementAt(index))).offset;
                GameScreen.getInstance();
                GameScreen.cacheImage(offset, "prop");
            }
            GameData.getInstance().xPositions = Painter.createFilledArray(TextPager.getMaxTextWidth(), (short) GameConfig.fontSize, 1144385017);
            setBytes(1, 4, 2);
            return;
        }
        this.itemCount3 = 0;
        setBytes(1, 100, 2);
    }

    /**
     * itemCount3 is the scheduleList size narrowed to short. Entries whose seed is 0 get no image
     * cached.
     */
    public final void refreshItemCount() {
        resetState3();
        this.itemCount3 = 0;
        this.itemCount3 = (short) GameData.getInstance().scheduleList.size();
        for (int i = 0; i < this.itemCount3; i++) {
            SaveData save;
            if ((save = (SaveData) GameData.getInstance().scheduleList.elementAt(i)).seed != 0) {
                short width = save.width;
                GameScreen.getInstance();
                GameScreen.cacheImage(width, "prop");
            }
        }
        // Any count other than exactly 3 calls FontManager.release.
        if (this.itemCount3 != 3) {
            FontManager.getInstance();
            FontManager.release();
        }
        setBytes(1, 4, 2);
    }

    /**
     * Sets up the rating panel. The wrapped prompt goes to detailLines and the four answers to
     * itemNames.
     */
    public final void openRating() {
        GameData.getInstance().rankPoints = 0;
        GameScreen.getInstance().removeState((short) 4);
        // xPositions is built only when missing and is reused otherwise.
        if (GameData.getInstance().xPositions == null) {
            GameData.getInstance().xPositions = Painter.createFilledArray(TextPager.getMaxTextWidth(), (short) GameConfig.fontSize, 1144385017);
        }
        this.detailLines = TextPager.wrapText("Vui l\u00f2ng cho ch\u00fang t\u00f4i \u0111\u00e1nh gi\u00e1 v\u1ec1 d\u1ecbch v\u1ee5 n\u00e0y:",
                TextPager.getMaxTextWidth());
        // itemCount3 holds the line count only while enterState runs. After that it becomes the
        // answer count, 4, which includes the empty third entry.
        this.itemCount3 = (short) this.detailLines.length;
        enterState((byte) -83, "Ph\u1ee5c v\u1ee5 \u0111\u00e1nh gi\u00e1");
        this.itemNames = new String[]{"Tuy\u1ec7t v\u1eddi", "H\u00e0i l\u00f2ng", "", "Kh\u00f4ng h\u00e0i l\u00f2ng"};
        this.itemCount3 = (short) this.itemNames.length;
        computeLayout();
        // Runs after computeLayout so the selection and scroll always start at the top.
        resetState3();
        setBytes(1, 0, 2);
    }

    /**
     * listY starts at 3000 and scrolling stays held while it is above 0. scrollSpeed is the pixel
     * step per paint.
     */
    private void resetScroll() {
        this.scrollOffset = 0;
        this.iconX = 0;
        this.listY = 3000;
        this.scrollSpeed = 2;
    }

    public final void resetState3() {
        this.selectedIndex = 0;
        this.pageOffset = 0;
        this.baseOffset = 0;
        resetScroll();
    }

    // Lines taller than the box scroll upward and wrap around once the delay has run out.
    private void drawTextList(Graphics graphics, String[] lines, short y, short height) {
        if (lines != null) {
            // Example: fontSize 16 and 10 lines give 160, which is more than a height of 120. The
            // offset then drops by 2 each paint, and once it is below -160 it jumps to 120 so the
            // text comes back in from the bottom.
            if (this.listY <= 0 && lines.length * GameConfig.fontSize > height) {
                this.scrollOffset -= this.scrollSpeed;
                if (this.scrollOffset < -(lines.length * GameConfig.fontSize)) {
                    this.scrollOffset = height;
                }
            }
            // The clip is two pixels taller than the box. Afterwards it is set to the fixed area 0
            // to listHeight + 18, not to whatever the caller had.
            graphics.setClip(0, y, GameConfig.goldShort, height + 2);
            GameScreen.getInstance();
            GameScreen.drawLines(graphics, lines, 15, y + this.scrollOffset, (byte) 20);
            graphics.setClip(0, 0, GameConfig.goldShort, this.listHeight + 18);
        }
    }

    /**
     * Scrolls the same way as drawTextList but with iconX as the offset. Each row keeps its slot
     * from its index, so an entry whose cached image is null leaves a gap rather than closing up.
     */
    private void drawIconList(Graphics graphics, ShopData shop, short y, short height) {
        if (shop.itemLabels.length * GameConfig.fontSize > height && this.listY <= 0) {
            this.iconX -= this.scrollSpeed;
            if (this.iconX < -(shop.itemLabels.length * GameConfig.fontSize)) {
                this.iconX = height;
            }
        }
        graphics.setClip(0, y, GameConfig.goldShort, height);
        for (byte i = 0; i < shop.itemLabels.length; i++) {
            GameScreen.getInstance();
            Image icon;
            if ((icon = GameScreen.getCachedImage((int) shop.itemFlags[i])) != null) {
                graphics.drawImage(icon, 12, y + this.iconX + i * GameConfig.fontSize, 20);
                graphics.setColor(shop.itemIds[i]);
                graphics.drawString(shop.itemLabels[i], 30, y + this.iconX + i * GameConfig.fontSize, 20);
                // The price/count text is anchored TOP|RIGHT (24) at 12 pixels from the right
                // edge. The label is anchored TOP|LEFT (20).
                graphics.drawString(new StringBuffer().append(shop.itemPrices[i]).append("/").append(shop.itemCounts[i]).toString(),
                        GameConfig.goldShort - 12, y + this.iconX + i * GameConfig.fontSize, 24);
            }
        }
        GameCanvas.getInstance();
        GameCanvas.drawFullBox();
    }

    /**
     * Rows 2 and 3 of a four-row, one-column grid give the upper box and the tab bar.
     */
    private void initLayout() {
        Grid grid = new Grid((short) 0, (short) 0, GameConfig.goldShort, GameConfig.diamondShort, (short) 4, (short) 1,
                new short[]{15, 22, 37, 64}, new short[]{100});
        Cell cell;
        this.cellSize = (short) ((cell = grid.getCell(2, 1)).x + 13 + 3);
        Cell cell1;
        this.contentY = (cell1 = grid.getCell(2, 1)).y;
        Cell cell3;
        this.anchorX = (short) ((cell3 = grid.getCell(2, 1)).width - 26 - 6);
        Cell cell4;
        this.contentHeight = (cell4 = grid.getCell(2, 1)).height;
        Cell cell5;
        // panelX takes a vertical value (cell y + 10) and panelY a width. cursor.setup receives
        // them in that order.
        this.panelX = (short) ((cell5 = grid.getCell(3, 1)).y + 10);
        Cell cell6;
        this.panelY = (short) ((cell6 = grid.getCell(3, 1)).width - 26 - 6);
        this.panelHeight = 32;
        // Must run before the lower grid is built, because that grid's height reads
        // cursor.totalHeight.
        this.cursor.setup(this.cellSize, this.panelX, this.panelY, this.panelHeight, UiConstants.equipTabs, (byte) 0);
        this.panelBottom = (short) (this.panelX + this.panelHeight);
        int x = this.cellSize + 8;
        int y = this.contentY + 2;
        int w = this.anchorX - 16;
        short height = this.contentHeight;
        this.currentEntry = new ItemGrid(x, y, w, height, GameData.getInstance().borderSize, false);
        short bottom = this.panelBottom;
        // The lower grid starts at panelBottom, and its height is diamondShort - 32 -
        // cursor.totalHeight.
        GameData.getInstance().animator = new ItemGrid(x, bottom, w, GameConfig.diamondShort - 32 - this.cursor.totalHeight,
                GameData.getInstance().panelHeight, true);
        TextPager.wrapText("Nh\u1ea5n # \u0111\u1ec3 chuy\u1ec3n \u0111\u1ed5i th\u1ebb trang ", this.panelY);
        // Focus starts on the lower grid.
        this.category = 2;
    }

    /**
     * Paint order sets the overlap: frames, then grids and tabs, with the centered message drawn
     * last on top.
     */
    private void drawPersonalShop() {
        GameCanvas.getInstance();
        GameCanvas.drawTitle(GameCanvas.graphics, this.title2);
        Painter.drawFramedBox(this.cellSize, this.contentY, this.anchorX, this.contentHeight, UiConstants.borderColors, true);
        this.currentEntry.paint(GameData.getInstance().questTable);
        this.cursor.paint(GameCanvas.graphics);
        Painter.drawFramedBox(this.cellSize, this.panelBottom, this.panelY,
                GameConfig.diamondShort - this.panelBottom - 40, UiConstants.rarityColors, true);
        GameData.getInstance().animator.paint(GameData.getInstance().eventTable);
        drawCenteredMessage(GameCanvas.graphics, Hero.sessionTick, -1, this.listHeight, true);
    }

    /**
     * animationTick holds the last tab this method acted on. A request goes out only when the
     * selected tab differs from it, so holding a tab never resends the packet.
     */
    public final void syncShopState() {
        TabMenu tabs;
        if (this.animationTick != (tabs = this.cursor).selected) {
            TabMenu selectedTabs;
            this.animationTick = (selectedTabs = this.cursor).selected;
            TabMenu current;
            // Tabs 0 to 3 send bag ids 1, 2, 3 and 5. active is true only for tab 0. Any other tab
            // index updates animationTick and sends nothing.
            switch ((current = this.cursor).selected) {
                case 0:
                    {
                        this.active = true;
                        GameCanvas.getInstance().setPanelOpen(true);
                        PacketSender sender = PacketSender.instance;
                        PacketSender.sendShopOpenBag((byte) 1);
                        return;
                    }
                case 1:
                    {
                        this.active = false;
                        GameCanvas.getInstance().setPanelOpen(true);
                        PacketSender sender = PacketSender.instance;
                        PacketSender.sendShopOpenBag((byte) 2);
                        return;
                    }
                case 2:
                    {
                        this.active = false;
                        GameCanvas.getInstance().setPanelOpen(true);
                        PacketSender sender = PacketSender.instance;
                        PacketSender.sendShopOpenBag((byte) 3);
                        return;
                    }
                case 3:
                    {
                        this.active = false;
                        GameCanvas.getInstance().setPanelOpen(true);
                        PacketSender sender = PacketSender.instance;
                        PacketSender.sendShopOpenBag((byte) 5);
                        break;
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Handles one shop key event. Events 1 to 4 move up, down, left and right, 5 opens the option
     * dialog and 6 closes. category says who has focus: 0 is the upper grid, 1 is the tab bar, 2
     * is the lower grid. Moving past the edge of a grid passes focus to the tab bar, and from the
     * tab bar up or down passes it back to a grid.
     */
    private void handleShopEvent(byte event) {
        FontManager.getInstance();
        new StringBuffer("====updatePersonalShop event: ").append(event).append("  | personalShopState: ").append(this.category);
        FontManager.release();
        String[] options = null;
        switch (this.category) {
            case 0:
                switch (event) {
                    case 1:
                        if (this.currentEntry.getAbsoluteRow() > 0) {
                            this.currentEntry.moveUp();
                            showItem(GameData.getInstance().questTable, this.currentEntry.getSelectedItemIndex());
                        }
                        break;
                    case 2:
                        {
                            ItemGrid grid;
                            // Down on the last row of the upper grid hands focus to the tab bar.
                            // The same press on the lower grid does nothing.
                            if (this.currentEntry.getAbsoluteRow() < (byte) (grid = this.currentEntry).totalRows - 1) {
                                this.currentEntry.moveDown();
                                showItem(GameData.getInstance().questTable, this.currentEntry.getSelectedItemIndex());
                                break;
                            }
                            this.currentEntry.setSelected(false);
                            this.cursor.active = true;
                            this.category = 1;
                            break;
                        }
                    case 3:
                        this.currentEntry.moveLeft();
                        showItem(GameData.getInstance().questTable, this.currentEntry.getSelectedItemIndex());
                        break;
                    case 4:
                        this.currentEntry.moveRight();
                        showItem(GameData.getInstance().questTable, this.currentEntry.getSelectedItemIndex());
                        break;
                    case 5:
                        // A closed shop offers only the single option. Otherwise the longer list
                        // appears only when questTable holds the selected index as an Integer key.
                        if (Hero.instance.shopClosed) {
                            options = new String[]{"\u0110\u00f3ng c\u1eeda h\u00e0ng"};
                            break;
                        }
                        if (GameData.getInstance().questTable != null && GameData.getInstance().questTable.containsKey(new Integer(this.currentEntry.getSelectedItemIndex()))) {
                            options = new String[]{"Xem thu\u1ed9c t\u00ednh", "Thay \u0111\u1ed5i gi\u00e1",
                                    "H\u1ee7y v\u1eadt ph\u1ea9m", "M\u1edf c\u1eeda h\u00e0ng",
                                    "\u0110\u00f3ng c\u1eeda h\u00e0ng", cancelLabel};
                            break;
                        }
                        options = new String[]{"M\u1edf c\u1eeda h\u00e0ng", "\u0110\u00f3ng c\u1eeda h\u00e0ng", cancelLabel};
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                switch (event) {
                    case 1:
                        this.cursor.active = false;
                        this.currentEntry.setSelected(true);
                        this.category = 0;
                        showItem(GameData.getInstance().questTable, this.currentEntry.getSelectedItemIndex());
                        break;
                    case 2:
                        this.cursor.active = false;
                        GameData.getInstance().animator.setSelected(true);
                        this.category = 2;
                        showItem(GameData.getInstance().eventTable, GameData.getInstance().animator.getSelectedItemIndex());
                        break;
                    case 3:
                        this.cursor.selectPrevious();
                        showItem((Hashtable) null, -1);
                        break;
                    case 4:
                        this.cursor.selectNext();
                        showItem((Hashtable) null, -1);
                        break;
                    case 5:
                        if (Hero.instance.shopClosed) {
                            options = new String[]{"\u0110\u00f3ng c\u1eeda h\u00e0ng"};
                            break;
                        }
                        options = new String[]{"M\u1edf c\u1eeda h\u00e0ng", "\u0110\u00f3ng c\u1eeda h\u00e0ng", cancelLabel};
                        break;
                    default:
                        break;
                }
                // Runs after every tab bar event, so moving left or right between tabs sends the
                // bag request for the new tab right away.
                syncShopState();
                break;
            case 2:
                switch (event) {
                    case 1:
                        // Up on the first row of the lower grid hands focus to the tab bar. Up on
                        // the first row of the upper grid does nothing.
                        if (GameData.getInstance().animator.getAbsoluteRow() > 0) {
                            GameData.getInstance().animator.moveUp();
                            showItem(GameData.getInstance().eventTable, GameData.getInstance().animator.getSelectedItemIndex());
                            break;
                        }
                        GameData.getInstance().animator.setSelected(false);
                        this.cursor.active = true;
                        this.category = 1;
                        break;
                    case 2:
                        {
                            ItemGrid shopGrid;
                            if (GameData.getInstance().animator.getAbsoluteRow() < (byte) (shopGrid = GameData.getInstance().animator).totalRows - 1) {
                                GameData.getInstance().animator.moveDown();
                                showItem(GameData.getInstance().eventTable, GameData.getInstance().animator.getSelectedItemIndex());
                            }
                            break;
                        }
                    case 3:
                        GameData.getInstance().animator.moveLeft();
                        showItem(GameData.getInstance().eventTable, GameData.getInstance().animator.getSelectedItemIndex());
                        break;
                    case 4:
                        GameData.getInstance().animator.moveRight();
                        showItem(GameData.getInstance().eventTable, GameData.getInstance().animator.getSelectedItemIndex());
                        break;
                    case 5:
                        if (Hero.instance.shopClosed) {
                            options = new String[]{"\u0110\u00f3ng c\u1eeda h\u00e0ng"};
                            break;
                        }
                        // Same rule as the upper grid, but the key is looked up in eventTable at
                        // the lower grid's selected index.
                        if (GameData.getInstance().eventTable != null && GameData.getInstance().eventTable.containsKey(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))) {
                            options = new String[]{"Xem thu\u1ed9c t\u00ednh", "V.P tr\u00ean k\u1ec7",
                                    "M\u1edf c\u1eeda h\u00e0ng", "\u0110\u00f3ng c\u1eeda h\u00e0ng", cancelLabel};
                            break;
                        }
                        options = new String[]{"M\u1edf c\u1eeda h\u00e0ng", "\u0110\u00f3ng c\u1eeda h\u00e0ng", cancelLabel};
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        if (options != null && !options.equals("")) {
            GameScreen.getInstance();
            GameScreen.sendDialog(this.panelType, options, (byte) 5);
        }
        // On event 6, a first press with state not 0 only sets state back to 0. A later press with
        // state 0 tears the shop down, leaving currentEntry and animator null. After that,
        // drawPersonalShop and updateHover must not run until initLayout has rebuilt both grids.
        if (event == 6) {
            if (GameScreen.getInstance().groups != null) {
                GameScreen.getInstance().groups = null;
                GameData.getInstance().isAttacking = false;
            }
            GameData.getInstance().touchMode = -1;
            if (this.state != 0) {
                this.state = 0;
                setBytes(1, 4, 2);
                return;
            }
            refreshView();
            MenuScreen self = this;
            GameData.getInstance().questTable = null;
            GameData.getInstance().hudCache = null;
            self.currentEntry = null;
            GameData.getInstance().animator = null;
        }
    }

    /**
     * Only one touch region can take focus per call, checked in the order upper grid, tab bar,
     * lower grid. All three pointer handlers still run every call, so both grids must be non-null.
     */
    private void updateHover() {
        ItemGrid grid1;
        ItemGrid grid2;
        if (GameCanvas.getInstance().consumeTouchIn((grid1 = this.currentEntry).originX, (grid2 = this.currentEntry).originY,
                this.currentEntry.getBoxWidth(), this.currentEntry.getBoxHeight())) {
            if (this.category != 0) {
                this.cursor.active = false;
                GameData.getInstance().animator.setSelected(false);
                this.currentEntry.setSelected(true);
                this.category = 0;
            }
        } else if (GameCanvas.getInstance().consumeTouchIn(this.cellSize, this.panelX, this.panelY, this.panelHeight)) {
            if (this.category != 1) {
                FontManager.getInstance();
                FontManager.release();
                this.cursor.active = true;
                this.currentEntry.setSelected(false);
                GameData.getInstance().animator.setSelected(false);
                this.category = 1;
            }
        } else {
            ItemGrid shopGrid;
            ItemGrid shopGrid1;
            if (GameCanvas.getInstance().consumeTouchIn((shopGrid = GameData.getInstance().animator).originX,
                    (shopGrid1 = GameData.getInstance().animator).originY,
                    GameData.getInstance().animator.getBoxWidth(), GameData.getInstance().animator.getBoxHeight())
                    && this.category != 2) {
                this.cursor.active = false;
                this.currentEntry.setSelected(false);
                GameData.getInstance().animator.setSelected(true);
                this.category = 2;
            }
        }
        this.currentEntry.handlePointer();
        this.cursor.handleClick();
        // Called between the tab click and the lower grid so a tab tap sends its request in the
        // same frame.
        syncShopState();
        GameData.getInstance().animator.handlePointer();
    }

    /**
     * An open dialog replaces the whole panel, and state 2 paints nothing. Otherwise panelType
     * picks the drawing; types with no case draw no body but still get buttons and popup.
     */
    @Override
    public final void paint(Graphics graphics) {
        if (DialogView.getInstance() != null) {
            DialogView.getInstance().paint(graphics);
            return;
        }
        if (this.state != 2) {
            switch (this.panelType) {
                case -127:
                    drawPage(graphics);
                    break;
                case -113:
                    drawBanner(graphics, this.title2, this.itemCount3, getCursorIndex(), this.visibleRows);
                    if (this.headerLabels != null) {
                        Graphics g = graphics;
                        MenuScreen menu = this;
                        // Each segment is barWidth / barSegments wide, so barSegments must not be
                        // 0. Example: barX 10, barWidth 120 and barSegments 4 give 30, and phase 2
                        // puts the highlight at y = 70.
                        int y = menu.barX + menu.phase * (menu.barWidth / menu.barSegments);
                        if (menu.barPixels != null) {
                            g.drawRGB(menu.barPixels, 0, y - 2, 2, GameConfig.fontSize + 5, y - 2, menu.barColor, true);
                            g.drawRGB(menu.barPixels, 0, GameConfig.goldShort - y - menu.barWidth / menu.barSegments - 2,
                                    y + menu.barWidth / menu.barSegments, GameConfig.fontSize + 5,
                                    GameConfig.goldShort - y - menu.barWidth / menu.barSegments - 2, menu.barColor, true);
                        }
                        Graphics labelGraphics = graphics;
                        MenuScreen labelMenu = this;
                        // Red, 0xFF0000.
                        labelGraphics.setColor(16711680);
                        for (byte i = 0; i < labelMenu.headerLabels.length; i++) {
                            // Each label is centered (TOP|HCENTER, 17) in its segment. Integer
                            // math runs left to right, so with a segment of 30 and barX 10, label
                            // 0 sits at 25 and label 1 at 55.
                            labelGraphics.drawString(labelMenu.headerLabels[i],
                                    labelMenu.barX + labelMenu.barWidth / labelMenu.barSegments * ((i << 1) + 1) / 2,
                                    GameConfig.fontSize + 5, 17);
                        }
                    }
                    drawItemList(graphics, this.panelType, this.items, (short) 12, (short) ((GameConfig.fontSize << 1) + 16),
                            this.selectedIndex, this.pageOffset, this.visibleRows);
                    break;
                case -91:
                    {
                        Graphics g1 = graphics;
                        MenuScreen menu = this;
                        drawTitledHeader(g1, "Danh s\u00e1ch NPC");
                        menu.drawItemList(g1, menu.panelType, GameData.getInstance().itemList, (short) 12,
                                (short) (GameConfig.fontSize / 2 + 38), menu.selectedIndex, menu.pageOffset, menu.visibleRows);
                        break;
                    }
                case -84:
                    drawInfo(graphics);
                    break;
                case -83:
                case -80:
                    drawScrollList2(graphics);
                    break;
                case -82:
                    drawOptionPanel(graphics);
                    break;
                case -81:
                    drawShortcutPanel(graphics);
                    break;
                case -72:
                case -35:
                    drawPersonalShop();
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
                    drawBagPanel(graphics);
                    if (this.categoryMode && !this.busy) {
                        drawBackdrop(graphics);
                    }
                    break;
                case -51:
                    drawTable(graphics);
                    break;
                case -50:
                    drawRelationStatus(graphics);
                    break;
                case -49:
                    drawRowPanel(graphics);
                    break;
                case -48:
                    drawRelations(graphics);
                    break;
                case -47:
                    drawRankList(GameData.getInstance().actorList, graphics);
                    break;
                case -46:
                case -44:
                case -38:
                    drawSocialContent(GameData.getInstance().actorList, graphics);
                    break;
                case -43:
                    drawPanels(graphics);
                    break;
                case -40:
                    drawTabHeader(graphics, "T\u00ecm ki\u1ebfm ng\u01b0\u1eddi ch\u01a1i");
                    break;
                case -39:
                    drawHeader(graphics);
                    if (this.categoryMode && !this.busy) {
                        drawBackdrop(graphics);
                    }
                    break;
                case -36:
                    drawMail(graphics, GameData.getInstance().actorList);
                    break;
                case -34:
                    drawSocialContent(GameData.getInstance().mailList, graphics);
                    break;
                case -33:
                case -32:
                    drawFriends(graphics);
                    break;
                case -31:
                    drawFriends(graphics);
                    break;
                case -26:
                    drawCustomList(graphics);
                    break;
                case -25:
                    // The text is rebuilt on every paint by joining cacheTable values under
                    // Integer keys 0 to size - 1. A missing key appends the text "null".
                    if (GameConfig.cacheTable != null && GameConfig.cacheTable.size() != 0) {
                        String text = "";
                        for (int i = 0; i < GameConfig.cacheTable.size(); i++) {
                            GameConfig.cacheTable.get(new Integer(i));
                            text = new StringBuffer().append(text).append((String) GameConfig.cacheTable.get(new Integer(i))).toString();
                        }
                        this.detailLines = TextPager.wrapText(text, TextPager.getMaxTextWidth() - 12);
                        this.itemList.setItems(this.detailLines);
                    }
                    drawCustomList(graphics);
                    break;
                case -24:
                case -22:
                case -20:
                case -18:
                    drawEmptyList(graphics);
                    break;
                case -16:
                    drawDetail(graphics, (byte) -16);
                    break;
                case -15:
                    drawDetail(graphics, (byte) -15);
                    break;
                case -11:
                    drawShopPanel(graphics);
                    break;
                case -7:
                    paintAttributes(graphics);
                    break;
                case -6:
                    {
                        byte fontSize = GameConfig.fontSize;
                        short headerY = this.headerHeight;
                        drawScrollList(graphics);
                        // With neither networkClient nor messageQueue present, the screen switches
                        // to 3. It returns before buttons, renderer reset and popup are drawn.
                        if (GameData.getInstance().networkClient == null && GameData.getInstance().messageQueue == null) {
                            ScreenManager.getInstance().setScreen(3);
                            return;
                        }
                        break;
                    }
                case -1:
                    {
                        Graphics canvasGraphics = graphics;
                        graphics.setColor(13808780);
                        canvasGraphics.fillRect(0, 0, GameConfig.goldShort, GameConfig.diamondShort);
                        break;
                    }
                case 1:
                    drawInlayEntries(graphics);
                    break;
                case 11:
                    drawBag(graphics);
                    break;
                case 31:
                    drawSkillTable(graphics);
                    break;
                case 34:
                    drawGuild(graphics);
                    break;
                case 35:
                    drawTeam(graphics);
                    break;
                case 42:
                    drawChatList(graphics);
                    break;
                case 58:
                    {
                        drawBackdrop(graphics);
                        // In screenState 0 the slot grid gets lastAction, otherwise baseOffset.
                        if (this.screenState == 0) {
                            drawSlotGrid(graphics, this.screenState, this.lastAction);
                            break;
                        }
                        byte stateValue = this.screenState;
                        byte baseOffsetValue = this.baseOffset;
                        short selectedValue = this.selectedIndex;
                        short pageValue = this.pageOffset;
                        drawSlotGrid(graphics, stateValue, baseOffsetValue);
                        break;
                    }
                case 60:
                    drawSettings(graphics);
                    break;
                case 61:
                    drawSkillPanel(graphics);
                    break;
                case 63:
                    drawQuestPanel(graphics);
                    break;
                case 64:
                    drawSkillPanel2(graphics);
                    break;
                case 65:
                    drawCaptionPanel(graphics, "Chi\u1ebft xu\u1ea5t");
                    break;
            }
            // Buttons are drawn only while layer5 is null. When layer7 is null this reads
            // buffer3[1] and buffer3[2], so buffer3 then needs at least three entries.
            if (GameCanvas.getInstance().layer5 == null) {
                if (GameCanvas.getInstance().layer7 == null || GameCanvas.getInstance().layer7 != null && this.cursorIndex == 9 && this.buffer3 != null) {
                    GameCanvas canvas = GameCanvas.getInstance();
                    byte[] bytes = this.buffer3;
                    canvas.drawButtons(this.buffer3[1], this.buffer3[2], this.active2);
                }
                // For the listed panel types a ready renderer is reset after every paint.
                if (GameData.renderer.isReady() && (this.panelType == 1 || this.panelType == 10 || this.panelType == 39 || this.panelType == -70
                        || this.panelType == 36 || this.panelType == 38 || this.panelType == 37 || this.panelType == -72 || this.panelType == -35
                        || this.panelType == 37 || this.panelType == 11 || this.panelType == -11 || this.panelType == -127
                        || this.panelType == -81 || this.panelType == -39 || this.panelType == -43 || this.panelType == -6)) {
                    GameData.renderer.reset();
                }
            }
            // Drawn last so the popup sits above the panel and buttons.
            if (this.popup != null) {
                this.popup.paint(graphics);
            }
        }
    }
}
