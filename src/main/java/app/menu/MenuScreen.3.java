/*
 * Runs the menu and personal-shop screens. It caches icons for skill, buff and property lists,
 * builds a rating dialog, and lays out a shop made of an item grid, a tab strip and a shelf grid,
 * then routes key and touch input between those three panels. Shared data such as the tables, the
 * shop maps and shopPanel live in the GameState singleton, while this object keeps the cursor,
 * scroll and layout fields. initGrids must run before redrawPersonalShop, handleKeyEvent or
 * updateFocusAndInput, because those use button, the tab layout and shopPanel.
 */
package app.menu;

import app.game.GameCanvas;
import app.game.GameConfig;
import app.game.GameState;
import app.grid.SharedFont;
import app.grid.TextRenderer;
import app.protocol.PacketSender;
import game.sprite.ItemData;
import game.sprite.MapData;
import game.sprite.Player;
import game.sprite.PlayerSave;
import game.ui.CellGrid;
import game.ui.InventoryGrid;
import game.ui.Painter;
import game.ui.TabMenu;
import game.ui.UiConstants;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One instance holds the cursor, scroll and shop-panel state for whichever menu is open; the
 * shop-closing path in handleKeyEvent nulls its grids, so initGrids must run again before the shop
 * is reused.
 */
public final class MenuScreen implements MenuView {

    // Summary: Screen that handles input and drawing for the menus and shops.
    public boolean active;
    public static String title;
    public short selectedRow;
    public short scrollOffset2;
    public byte subMode;
    public byte state;
    public byte alternateIndex;
    public byte dialogId;
    private short headerHeight;
    private int baseY2; // delay before the text lists start scrolling
    private short scrollOffset;
    private byte scrollStep;
    public String headerText = "";
    private String[] detailLines; // rating options
    private String[] labels; // wrapped rating prompt
    public short itemCount2; // item count for the current menu
    private byte visibleRows;
    private byte bodyCursor;
    public boolean visible;
    public byte menuType;
    private short baseX;
    private boolean busy = false;
    public TabMenu cursor = new TabMenu();
    private Image background;
    private short listY;
    // layout for the shop tabs and panels
    private short boxX;
    private short boxY;
    private short contentWidth;
    /**
     * Despite its name, holds the height of the item-grid cell taken from the layout grid.
     */
    private short cellWidth;
    private short buttonHeight;
    private short buttonSpacing;
    private short spacing;
    private short rowHeight;
    public byte stage; // focused shop panel: 0 items, 1 tabs, 2 shelf
    /**
     * Last tab index that syncSelectedTab acted on; it is compared with cursor.selectedIndex so a
     * bag request goes out only when the tab really changes.
     */
    public int tabIndex;
    /**
     * Item grid over the bag items, created in initGrids and set to null when the shop closes.
     */
    public InventoryGrid button;
    public static String hint;
    public byte mode;
    public InventoryGrid actionButton;
    private int index;
    public static byte lastKey;
    public byte level;
    public int chatLines;
    public byte tabType;
    public int bonusValue;
    /**
     * Set true by syncSelectedTab only for tab 0 and false for tabs 1 to 3.
     */
    public boolean active3 = true;

    /**
     * Looks up the property table stored under key and caches the icon of each PlayerSave in it
     * under the "prop" group; a missing, empty or absent table leaves the cache untouched.
     */
    private static void applyPropertiesOf(int key) {
        int size;
        Hashtable hashtable;
        // Short-circuit order matters: the map is checked for null and emptiness before the
        // lookup, and a key with no table skips the loop.
        if (GameState.getInstance().propertyTables != null && (size = GameState.getInstance().propertyTables.size()) > 0
                && (hashtable = (Hashtable) GameState.getInstance().propertyTables.get(new Integer(key))) != null) {
            Enumeration enumeration = hashtable.elements();
            while (enumeration.hasMoreElements()) {
                PlayerSave save = (PlayerSave) enumeration.nextElement();
                String name = save.name;
                short iconId = save.iconId;
                GameScreen.getInstance();
                GameScreen.cacheImage(iconId, "prop");
            }
        }
    }

    /**
     * mode 0 loads skills, mode 1 loads buffs, mode 2 loads the visible property list; any other
     * value does nothing.
     */
    private void handleCurrentState() {
        if (mode == 0 || mode == 1) {
            loadPropertyList(mode);
        } else if (mode == 2) {
            applyVisibleProperties();
        }
    }

    /**
     * Chooses skillTable for mode 0 and buffTable otherwise, caches each entry's icon, then opens
     * the list dialog; the cursor is reset first so the selection never points past a shorter
     * list.
     */
    private void loadPropertyList(byte mode) {
        resetCursor();
        itemCount2 = 0;
        // The table must be non-null and non-empty; otherwise itemCount2 stays 0 and the dialog
        // opens with 100 instead of 4 as its middle argument.
        if ((mode == 0 ? GameState.getInstance().skillTable != null : GameState.getInstance().buffTable != null) && (mode == 0 ? !GameState.getInstance().skillTable.isEmpty() : !GameState.getInstance().buffTable.isEmpty())) {
            itemCount2 = mode == 0 ? (short) GameState.getInstance().skillTable.size() : (short) GameState.getInstance().buffTable.size();
            for (int i = 0; i < (mode == 0 ? GameState.getInstance().skillTable.size() : GameState.getInstance().buffTable.size()); i++) {
                short iconId = ((ItemData) (mode == 0 ? GameState.getInstance().skillTable.elementAt(i) : GameState.getInstance().buffTable.elementAt(i))).iconId;
                GameScreen.getInstance();
                GameScreen.cacheImage(iconId, "prop");
            }
            // xOffsets is rebuilt on every load here, whereas startRating builds it only when it
            // is still null.
            GameState.getInstance().xOffsets = Painter.drawImage(TextRenderer.getContentWidth(), (short) GameConfig.fontHeight, 1144385017);
            openDialogWithSpacing(1, 4, 2);
        } else {
            itemCount2 = 0;
            openDialogWithSpacing(1, 100, 2);
        }
    }

    /**
     * itemCount2 counts every entry in propertyList, but only entries whose state is non-zero get
     * their icon cached.
     */
    public final void applyVisibleProperties() {
        resetCursor();
        itemCount2 = 0;
        itemCount2 = (short) GameState.getInstance().propertyList.size();
        for (int i = 0; i < itemCount2; i++) {
            PlayerSave save;
            if ((save = (PlayerSave) GameState.getInstance().propertyList.elementAt(i)).state != 0) {
                short iconId = save.iconId;
                GameScreen.getInstance();
                GameScreen.cacheImage(iconId, "prop");
            }
        }
        if (itemCount2 != 3) {
            SharedFont.getInstance();
            SharedFont.release();
        }
        openDialogWithSpacing(1, 4, 2);
    }

    /**
     * Resets the stored rating choice to 0, opens panel 4, wraps the prompt to the content width
     * and sets up four rating options before opening the dialog.
     */
    public final void startRating() {
        GameState.getInstance().ratingChoice = 0;
        GameScreen.getInstance().openPanel((short) 4);
        if (GameState.getInstance().xOffsets == null) {
            GameState.getInstance().xOffsets = Painter.drawImage(TextRenderer.getContentWidth(), (short) GameConfig.fontHeight, 1144385017);
        }
        labels = TextRenderer.wrapText("Vui lòng cho chúng tôi đánh giá về dịch vụ này:", TextRenderer.getContentWidth());
        // This count from the wrapped prompt is replaced below by the number of options, so the
        // value that remains is 4.
        itemCount2 = (short) labels.length;
        drawSubHeaderText((byte) -83, "Phục vụ đánh giá");
        detailLines = new String[]{"Tuyệt vời", "Hài lòng", "", "Không hài lòng"};
        itemCount2 = (short) detailLines.length;
        initMenuItems();
        resetCursor();
        openDialogWithSpacing(1, 0, 2);
    }

    /**
     * baseY2 starts at 3000 so both scrolling lists stay still until it reaches zero or below;
     * scrollStep moves them 2 pixels per draw call.
     */
    private void resetScrollState() {
        scrollOffset = 0;
        listY = 0;
        baseY2 = 3000;
        scrollStep = 2;
    }

    public final void resetCursor() {
        selectedRow = 0;
        scrollOffset2 = 0;
        bodyCursor = 0;
        resetScrollState();
    }

    /**
     * Draws lines clipped to a band starting at top; the text scrolls only when it is taller than
     * the band and the delay has run out. Example with fontHeight 12, 10 lines and height 80: 120
     * > 80, so scrollOffset drops by 2 per call, and once it falls below -120 it jumps to 80 so
     * the text comes back in from the bottom.
     */
    private void drawScrollingText(Graphics graphics, String[] lines, short top, short height) {
        if (lines != null) {
            if (baseY2 <= 0 && lines.length * GameConfig.fontHeight > height) {
                scrollOffset -= scrollStep;
                if (scrollOffset < -(lines.length * GameConfig.fontHeight)) {
                    scrollOffset = height;
                }
            }
            // The clip is two pixels taller than the band so the last line is not cut short.
            graphics.setClip(0, top, GameConfig.shortValueV, height + 2);
            GameScreen.getInstance();
            GameScreen.drawTextBox(graphics, lines, 15, top + this.scrollOffset, (byte) 20);
            // Restores a clip covering the header area (headerHeight + 18 high) for the drawing
            // that follows.
            graphics.setClip(0, 0, GameConfig.shortValueV, headerHeight + 18);
        }
    }

    /**
     * Same wrap-around scroll as drawScrollingText but driven by listY, so the item list and the
     * text scroll independently.
     */
    private void drawItemList(Graphics graphics, MapData data, short top, short height) {
        if (data.names.length * GameConfig.fontHeight > height
                && baseY2 <= 0) {
            this.listY -= scrollStep;
            if (this.listY < -(data.names.length * GameConfig.fontHeight)) {
                this.listY = height;
            }
        }
        graphics.setClip(0, top, GameConfig.shortValueV, height);
        // Each row's y comes from its index, so a row whose icon is not cached yet is skipped but
        // keeps its slot and leaves a gap.
        for (byte row = 0; row < data.names.length; row++) {
            GameScreen.getInstance();
            Image icon;
            if ((icon = GameScreen.getCachedImage((int) data.iconIds[row])) != null) {
                // Anchor 20 is TOP|LEFT in MIDP Graphics.
                graphics.drawImage(icon, 12, top + this.listY + row * GameConfig.fontHeight, 20);
                graphics.setColor(data.colors[row]);
                graphics.drawString(data.names[row], 30, top + this.listY + row * GameConfig.fontHeight, 20);
                // Writes value/max, for example "35/100", anchored with 24 (TOP|RIGHT) so it ends
                // 12 pixels from the right edge.
                graphics.drawString(new StringBuffer().append(data.values[row]).append("/").append(data.maxValues[row]).toString(), GameConfig.shortValueV - 12, top + this.listY + row * GameConfig.fontHeight, 24);
            }
        }
        GameCanvas.getInstance();
        GameCanvas.clearScreen();
    }

    /**
     * Splits the screen into a 4-row by 1-column grid, then derives the item box from row 2 and
     * the tab strip from row 3, each inset by 16 pixels on the left and made 32 narrower.
     */
    private void initGrids() {
        CellGrid grid = new CellGrid((short) 0, (short) 0, GameConfig.shortValueV, GameConfig.shortValueW, (short) 4, (short) 1, new short[]{15, 22, 37, 64}, new short[]{100});
        boxX = (short) (grid.getCell(2, 1).x + 13 + 3);
        boxY = grid.getCell(2, 1).y;
        contentWidth = (short) (grid.getCell(2, 1).width - 26 - 6);
        cellWidth = grid.getCell(2, 1).height;
        // The tab strip starts 10 pixels below the top of row 3 and is 32 pixels tall (spacing).
        buttonHeight = (short) (grid.getCell(3, 1).y + 10);
        buttonSpacing = (short) (grid.getCell(3, 1).width - 26 - 6);
        spacing = 32;
        cursor.setup(boxX, buttonHeight, buttonSpacing, spacing, UiConstants.equipmentTabs, (byte) 0);
        // The shelf panel begins right under the tab strip.
        rowHeight = (short) (buttonHeight + spacing);
        button = new InventoryGrid(boxX + 8, boxY + 2, contentWidth - 16, cellWidth, GameState.getInstance().bagItems, false);
        // The shelf grid fills the rest of the screen height less 32 and the tab height, and is
        // shared through GameState so other code can read it.
        GameState.getInstance().shopPanel = new InventoryGrid(boxX + 8, rowHeight, contentWidth - 16, GameConfig.shortValueW - 32 - cursor.tabHeight, GameState.getInstance().shelfItems, true);
        TextRenderer.wrapText("Nhấn # để chuyển đổi thẻ trang ", buttonSpacing);
        // Focus starts on the shelf panel.
        stage = 2;
    }

    /**
     * Draw order is title, item frame and grid (shopItems), tab strip, shelf frame and grid
     * (shopItemsB), and the sub-header last so it sits on top.
     */
    private void redrawPersonalShop() {
        GameCanvas.getInstance();
        GameCanvas.drawTitle(GameCanvas.graphics, headerText);
        Painter.drawFrame(boxX, boxY, contentWidth, cellWidth, UiConstants.accentColors, true);
        button.paint(GameState.getInstance().shopItems);
        cursor.paint(GameCanvas.graphics);
        Painter.drawFrame(boxX, rowHeight, buttonSpacing, GameConfig.shortValueW - rowHeight - 40, UiConstants.titleColors, true);
        GameState.getInstance().shopPanel.paint(GameState.getInstance().shopItemsB);
        drawSubHeader(GameCanvas.graphics, Player.caption, -1, headerHeight, true);
    }

    /**
     * Maps tabs 0 to 3 to bag request codes 1, 2, 3 and 5; an index outside 0 to 3 updates
     * tabIndex but sends nothing.
     */
    public final void syncSelectedTab() {
        if (tabIndex != cursor.selectedIndex) {
            tabIndex = cursor.selectedIndex;
            switch (cursor.selectedIndex) {
                case 0:
                    active3 = true;
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.instance.sendOpenBag((byte) 1);
                    break;
                case 1:
                    active3 = false;
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.instance.sendOpenBag((byte) 2);
                    break;
                case 2:
                    active3 = false;
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.instance.sendOpenBag((byte) 3);
                    break;
                case 3:
                    active3 = false;
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.instance.sendOpenBag((byte) 5);
                    break;
            }
        }
    }

    /**
     * Events 1 to 4 move up, down, left and right, 5 opens an options dialog, and 6 goes back.
     * Vertical moves form a chain: items (stage 0) to tabs (stage 1) to shelf (stage 2), and
     * leaving an edge of a grid passes focus to the next panel.
     */
    private void handleKeyEvent(byte event) {
        SharedFont.getInstance();
        new StringBuffer("====updatePersonalShop event: ").append(event).append("  | personalShopState: ").append(stage);
        SharedFont.release();
        String[] options = null;
        switch (stage) {
            case 0:
                switch (event) {
                    case 1:
                        if (button.getSelectedIndex() > 0) {
                            button.moveUp();
                            setRow(GameState.getInstance().shopItems, button.getSelectedId());
                        }
                        break;
                    case 2:
                        // itemCount is cast to byte before comparing, so with 5 items the last
                        // index allowed to move down from is 3; from index 4, down hands focus to
                        // the tabs.
                        if (button.getSelectedIndex() < (byte) button.itemCount - 1) {
                            button.moveDown();
                            setRow(GameState.getInstance().shopItems, button.getSelectedId());
                        } else {
                            button.setFocused(false);
                            cursor.focused = true;
                            stage = 1;
                        }
                        break;
                    case 3:
                        button.moveLeft();
                        setRow(GameState.getInstance().shopItems, button.getSelectedId());
                        break;
                    case 4:
                        button.moveRight();
                        setRow(GameState.getInstance().shopItems, button.getSelectedId());
                        break;
                    case 5:
                        // While the player's shop is open, only the close-shop option is offered.
                        if (Player.current.shopOpen) {
                            options = new String[]{"Đóng cửa hàng"};
                        } else if (GameState.getInstance().shopItems != null && GameState.getInstance().shopItems.containsKey(new Integer(button.getSelectedId()))) {
                            // A slot holding a listed item gets the full set of item actions plus
                            // the shop-wide ones.
                            options = new String[]{"Xem thuộc tính", "Thay đổi giá", "Hủy vật phẩm", "Mở cửa hàng", "Đóng cửa hàng", MenuScreen.hint};
                        } else {
                            options = new String[]{"Mở cửa hàng", "Đóng cửa hàng", MenuScreen.hint};
                        }
                        break;
                }
                break;
            case 1:
                switch (event) {
                    case 1:
                        cursor.focused = false;
                        button.setFocused(true);
                        stage = 0;
                        setRow(GameState.getInstance().shopItems, button.getSelectedId());
                        break;
                    case 2:
                        cursor.focused = false;
                        GameState.getInstance().shopPanel.setFocused(true);
                        stage = 2;
                        setRow(GameState.getInstance().shopItemsB, GameState.getInstance().shopPanel.getSelectedId());
                        break;
                    case 3:
                        cursor.previous();
                        // Switching tabs clears the detail row, since no item is selected in the
                        // tab strip.
                        setRow((Hashtable) null, -1);
                        break;
                    case 4:
                        cursor.next();
                        setRow((Hashtable) null, -1);
                        break;
                    case 5:
                        if (Player.current.shopOpen) {
                            options = new String[]{"Đóng cửa hàng"};
                        } else {
                            options = new String[]{"Mở cửa hàng", "Đóng cửa hàng", MenuScreen.hint};
                        }
                        break;
                }
                // Runs after every tab-stage event, so left and right immediately request the
                // newly chosen bag.
                syncSelectedTab();
                break;
            case 2:
                switch (event) {
                    case 1:
                        if (GameState.getInstance().shopPanel.getSelectedIndex() > 0) {
                            GameState.getInstance().shopPanel.moveUp();
                            setRow(GameState.getInstance().shopItemsB, GameState.getInstance().shopPanel.getSelectedId());
                        } else {
                            GameState.getInstance().shopPanel.setFocused(false);
                            cursor.focused = true;
                            stage = 1;
                        }
                        break;
                    case 2:
                        if (GameState.getInstance().shopPanel.getSelectedIndex() < (byte) GameState.getInstance().shopPanel.itemCount - 1) {
                            GameState.getInstance().shopPanel.moveDown();
                            setRow(GameState.getInstance().shopItemsB, GameState.getInstance().shopPanel.getSelectedId());
                        }
                        break;
                    case 3:
                        GameState.getInstance().shopPanel.moveLeft();
                        setRow(GameState.getInstance().shopItemsB, GameState.getInstance().shopPanel.getSelectedId());
                        break;
                    case 4:
                        GameState.getInstance().shopPanel.moveRight();
                        setRow(GameState.getInstance().shopItemsB, GameState.getInstance().shopPanel.getSelectedId());
                        break;
                    case 5:
                        if (Player.current.shopOpen) {
                            options = new String[]{"Đóng cửa hàng"};
                        } else if (GameState.getInstance().shopItemsB != null && GameState.getInstance().shopItemsB.containsKey(new Integer(GameState.getInstance().shopPanel.getSelectedId()))) {
                            options = new String[]{"Xem thuộc tính", "V.P trên kệ", "Mở cửa hàng", "Đóng cửa hàng", MenuScreen.hint};
                        } else {
                            options = new String[]{"Mở cửa hàng", "Đóng cửa hàng", MenuScreen.hint};
                        }
                        break;
                }
                break;
        }
        if (options != null && !options.equals("")) {
            GameScreen.getInstance();
            GameScreen.openDialog(dialogId, options, (byte) 5);
        }
        // Back is handled after the stage switch, whatever panel has focus.
        if (event == 6) {
            if (GameScreen.getInstance().busy != null) {
                GameScreen.getInstance().busy = null;
                GameState.getInstance().isVisible = false;
            }
            GameState.getInstance().chatLines = -1;
            // The first back from a non-zero state returns to state 0 and reopens the list; a back
            // from state 0 closes the screen and drops the shop data and both grids.
            if (state != 0) {
                state = 0;
                openDialogWithSpacing(1, 4, 2);
            } else {
                onClose();
                GameState.getInstance().shopItems = null;
                GameState.getInstance().shopDetails = null;
                button = null;
                GameState.getInstance().shopPanel = null;
            }
        }
    }

    /**
     * At most one touch region is taken per call, checked in the order items, tabs, shelf, and
     * focus changes only if the touched panel was not already focused.
     */
    private void updateFocusAndInput() {
        if (GameCanvas.getInstance().consumeTouchInside(button.x, button.y, button.getWidth(), button.getHeight())) {
            if (stage != 0) {
                cursor.focused = false;
                GameState.getInstance().shopPanel.setFocused(false);
                button.setFocused(true);
                stage = 0;
            }
        } else if (GameCanvas.getInstance().consumeTouchInside(boxX, buttonHeight, buttonSpacing, spacing)) {
            if (stage != 1) {
                SharedFont.getInstance();
                SharedFont.release();
                cursor.focused = true;
                button.setFocused(false);
                GameState.getInstance().shopPanel.setFocused(false);
                stage = 1;
            }
        } else if (GameCanvas.getInstance().consumeTouchInside(GameState.getInstance().shopPanel.x, GameState.getInstance().shopPanel.y, GameState.getInstance().shopPanel.getWidth(), GameState.getInstance().shopPanel.getHeight())) {
            if (stage != 2) {
                cursor.focused = false;
                button.setFocused(false);
                GameState.getInstance().shopPanel.setFocused(true);
                stage = 2;
            }
        }
        // All three panels update every frame, and syncSelectedTab then catches a tab change made
        // by touch.
        button.update();
        cursor.update();
        syncSelectedTab();
        GameState.getInstance().shopPanel.update();
    }

}
