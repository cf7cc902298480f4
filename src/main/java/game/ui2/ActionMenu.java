/*
 * Shows the in-game menus as a centred grid of numbered entries and turns key presses and taps
 * into actions. open(type) picks a title and entry list for a menu type, setItems lays out the
 * panel, grid and two bottom buttons from the screen size and the first entry's width, and paint
 * draws the result. update moves the selection or calls activate, which first records the choice
 * through GameScreen.queueAction and then dispatches on menuType to submenus, prompts, server
 * requests or a world reload. restoreHistory pops the newest record from GameData.messageQueue to
 * reopen the previous menu, or leaves to screen 4 when no record is left. reset must run before
 * the first setItems because it allocates history, and getInstance returns the last constructed
 * object until show, clears or the static initialiser sets it to null.
 */
package game.ui2;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

import app.ui.Painter;
import app.ui.UiText;
import app.ui.WindowPanel;
import data.Hero;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import game3.ScreenManager;
import net.GameWorld;
import net.PacketSender;
import net.ServerConnection;
import text.FontManager;
import app.ui.Static;

/**
 * Holds one menu at a time: items, the layout fields and the selection all belong to the menu last
 * opened, and the next open call replaces them.
 */
public final class ActionMenu implements GameView {
    /**
     * Top-left corner of the panel frame, derived in setItems by stepping back from the grid by
     * padding and topOffset; menuX is clamped so it never goes below 0.
     */
    private short menuX;
    private short menuY;
    /**
     * The panel is symmetric around the screen centre: width is the screen width minus twice
     * menuX, and height is the screen height minus twice menuY.
     */
    private short panelWidth;
    private short panelHeight;
    /**
     * Fixed margins (14 and 30) that setItems assigns before it places the frame around the grid.
     */
    private short padding;
    private short topOffset;
    /**
     * Top-left corner of the first cell; the cell at row r and column c starts at gridX +
     * c*(itemWidth+gapX), gridY + r*(itemHeight+gapY).
     */
    private short gridX;
    private short gridY;
    /**
     * Every cell has the same size, taken from the first entry's text width and the font height.
     */
    private short itemWidth;
    private short itemHeight;
    private short gapX;
    private short gapY;
    /**
     * Three for most menus and one for menu types -16 to -19; setItems chooses the value from
     * menuType before computing rows.
     */
    private byte columns = 3;
    /**
     * Number of grid rows, rounded up so a partly filled last row is counted.
     */
    private byte rows;
    /**
     * Box of the title strip above the panel, inset 50 pixels from the frame on each side.
     */
    private short textX;
    private short textY;
    private short textWidth;
    private short textHeight;
    private String title;
    /**
     * Gates update only; paint draws the menu whether or not this is set.
     */
    private boolean active;
    /**
     * Code of the open menu; activate dispatches on it and setItems reads it to choose the column
     * count, so its value at setItems time matters.
     */
    public byte menuType;
    /**
     * Stays null when the last open call gave no list; paint and the touch hit test then do
     * nothing.
     */
    private String[] items;
    /**
     * Index of the highlighted cell; activate adds scrollOffset to it to get the entry that is
     * acted on.
     */
    private byte selectedIndex;
    /**
     * Zero after every open call; only restoreHistory sets it to another value.
     */
    private byte scrollOffset;
    /**
     * Row count restoreHistory uses to split a stored index into selection and scroll offset; set
     * in reset.
     */
    private byte visibleRows;
    private short screenWidth;
    private short screenHeight;
    /**
     * Three bytes allocated in reset and overwritten with 0, 0, 2 on each setItems, so reset must
     * run before any menu with entries is opened.
     */
    private byte[] history;
    private static ActionMenu instance;

    /**
     * May return null: the static initialiser, show and clears all clear the reference, and only
     * the constructor sets it.
     */
    public static ActionMenu getInstance() {
        return instance;
    }

    /**
     * Starts inactive, so update ignores input until setVisible(true), and registers this object
     * as the shared instance.
     */
    public ActionMenu() {
        active = false;
        instance = this;
    }

    @Override
    public final void reset() {
        // Allocated here, not in the constructor, so setItems depends on reset having run first.
        history = new byte[3];
        // Screen size is copied once; the panel size in setItems uses these copies while the grid
        // position reads GameConfig directly.
        screenWidth = GameConfig.screenWidth;
        screenHeight = GameConfig.screenHeight;
        // Rows of text that fit below a 55 pixel header, less two; for a 320 pixel screen with a
        // 14 pixel font, (320-55)/16 = 16, minus 2 gives 14.
        visibleRows = (byte) ((screenHeight - 55) / (GameConfig.fontSize + 2) - 2);
    }

    @Override
    public final void setVisible(boolean visible) {
        active = visible;
    }

    @Override
    public final void show() {
        // Clears the shared reference, so getInstance returns null after the menu is shown, then
        // refreshes the auto skill state on GameScreen.
        instance = null;
        GameScreen.getInstance().updateAutoSkill();
    }

    /**
     * Fills the menu for one type code, or performs that code's action straight away when it has
     * no list; menuType, selectedIndex and scrollOffset are set only after the switch.
     */
    public final void open(byte menuType) {
        // Canvas flags and items are cleared before any case, so a case that never calls setItems
        // leaves an empty menu that paint skips.
        GameCanvas.getInstance().scrollVisible = false;
        GameScreen.getInstance().hasTarget = false;
        items = null;
        GameCanvas.getInstance().leftStyle = 0;
        GameCanvas.getInstance().rightStyle = 0;
        switch (menuType) {
            case -30 :
                title = "Ph\u00edm t\u1eaft";
                setItems(UiText.bottomTabs);
                break;
            case -25 :
                // Type -25 only opens a prompt; items stay null and no grid is drawn.
                GameScreen.getInstance();
                GameScreen.openPrompt((byte) -25, "\u7f51\u6d4b");
                break;
            case -19 : {
                title = "Lo\u1ea1i h\u00ecnh n\u1ea1p";
                // the column count in setItems depends on the menu type
                this.menuType = menuType;
                // Builds the entry list fresh on each open from the fourth field of each
                // chatHistory row, so the list follows the current history.
                int size;
                UiText.phoneTopupMenu = new String[size = GameData.getInstance().chatHistory
                        .size()];
                for (int i4 = 0; i4 < size; i4++) {
                    UiText.phoneTopupMenu[i4] = ((String[]) GameData.getInstance().chatHistory
                            .elementAt(i4))[3];
                }
                setItems(UiText.phoneTopupMenu);
                break;
            }
            case -18 :
                title = "N\u1ea1p xu";
                // As in case -19, menuType is assigned before setItems so the grid gets one
                // column.
                this.menuType = menuType;
                setItems(UiText.cardMenu);
                break;
            case -17 :
                title = "C\u00e1c d\u1ecbch v\u1ee5 kh\u00e1c";
                this.menuType = menuType;
                setItems(UiText.bagExpandMenu);
                break;
            case -16 :
                title = "Th\u01b0\u01a1ng th\u00e0nh";
                this.menuType = menuType;
                setItems(UiText.topupMenu);
                break;
            case -15 :
                // With no selectionList, nothing is set: items stay null and title keeps the
                // previous menu's value.
                if (GameData.getInstance().selectionList != null) {
                    int i;
                    // Each label is the second field of the matching selectionList row, so label i
                    // and row i share an index, which activate relies on when it sends b4.
                    GameData.getInstance().menuLabels = new String[GameData
                                                                   .getInstance().selectionList
                                                                   .size()];
                    for (i = 0; i < GameData.getInstance().menuLabels.length; i++) {
                        GameData.getInstance().menuLabels[i] = (((String[]) GameData
                                                                 .getInstance().selectionList
                                                                 .elementAt(i))[1]);
                    }
                    setItems(GameData.getInstance().menuLabels);
                    title = "B\u1ea3ng x\u1ebfp h\u1ea1ng";
                }
                break;
            case -14 :
                // Type -14 leaves to screen 4, drops the whole back history and starts the
                // GameScreen menu instead of showing a list.
                ScreenManager.getInstance().setScreen(4);
                GameData.getInstance().messageQueue = null;
                GameScreen.getInstance().startMenu();
                break;
            case -13 :
                title = "K\u1ef9 n\u0103ng";
                setItems(UiText.battleTabs);
                break;
            case -12 :
                setItems(UiText.supportMenu);
                title = "M\u00e1y ch\u1ee7";
                break;
            case -9 :
                setItems(UiText.exitMenu);
                title = "Tho\u00e1t";
                break;
            case -8 :
                setItems(UiText.helpMenu);
                title = "Tr\u1ee3 gi\u00fap";
                break;
            case -6 :
                // Runs the first action of the -6 list without showing the list;
                // menuEntries[selectedIndex] still holds the main-menu choice because
                // selectedIndex is reset only after this switch.
                GameData.getInstance().layerByte = GameData.getInstance().rowHeight;
                GameScreen.getInstance();
                GameScreen.openPrompt((byte) 10, UiText.menuEntries[selectedIndex]);
                GameCanvas.getInstance().setPanelOpen(true);
                PacketSender.instance.sendEquipAction((byte) 1, (byte) 0, 0);
                break;
            case -5 : {
                MenuScreen.getInstance();
                MenuScreen.clearData();
                // One extra slot is added when GameScreen.phase is nonzero; for phase 2 the list
                // is tabNames followed by craftMenu[1] at index tabNames.length.
                int i2 = 0;
                if (GameScreen.getInstance().phase != 0) {
                    i2 = 1;
                }
                int length = UiText.tabNames.length;
                String[] strArr = new String[(length + i2)];
                for (int i3 = 0; i3 < length; i3++) {
                    strArr[i3] = UiText.tabNames[i3];
                }
                if (GameScreen.getInstance().phase != 0) {
                    strArr[length
                           + 0] = UiText.craftMenu[GameScreen.getInstance().phase - 1];
                }
                setItems(strArr);
                title = "Nh\u00e2n v\u1eadt";
                break;
            }
            case -4 :
                title = "Tr\u00f2 chuy\u1ec7n";
                setItems(UiText.mapMenu);
                break;
            case -1 :
                setItems(UiText.socialTabs);
                title = "X\u00e3 giao";
                break;
            case 0 :
                title = "Menu ch\u00ednh";
                setItems(UiText.menuEntries);
                break;
            // Same immediate action as -6 but with prompt 33; the title again comes from the
            // main-menu choice still held in selectedIndex.
            case 33 :
                GameData.getInstance().layerByte = GameData.getInstance().rowHeight;
                GameScreen.getInstance();
                GameScreen.openPrompt((byte) 33, UiText.menuEntries[selectedIndex]);
                GameCanvas.getInstance().setPanelOpen(true);
                PacketSender.instance.sendEquipAction((byte) 1, (byte) 0, 0);
                break;
            case 60 :
                setItems(UiText.settingMenu);
                title = "Thi\u1ebft l\u1eadp";
                break;
            default :
                break;
        }
        // Resets the selection after the switch, so the cases above can still read the previous
        // selection.
        scrollOffset = 0;
        selectedIndex = 0;
        // Assigned last, so setItems in cases that do not set menuType earlier sees the previous
        // menu's type; restoreHistory sets menuType to 0 before calling open for this reason.
        this.menuType = menuType;
    }

    /**
     * Computes the whole layout from the entry count, the first entry's width and the screen size,
     * then resets history; a null array leaves every field as it was.
     */
    private void setItems(String[] items) {
        if (items != null) {
            // A non-null array must hold at least one entry, because items[0] sizes every cell
            // below.
            this.items = items;
            // the shop and top-up menus use a single column
            columns = (byte) ((-16 != menuType && menuType != -17
                               && menuType != -18 && menuType != -19) ? 3
                              : 1);
            // Rounds up: 12 entries in 3 columns give 4 rows, 5 entries give 1 + 1 = 2 rows, and
            // in one column every entry is its own row.
            rows = (byte) ((this.items.length / columns) + (this.items.length
                            % columns == 0 ? 0 : 1));
            // Cell width is the first entry's width with a one-digit key prefix and a space, plus
            // 5, so longer later entries can overflow their cells.
            itemWidth = (short) (GameConfig.mainFont.stringWidth("5" + " "
                                 + items[0]) + 5);
            itemHeight = (short) (GameConfig.fontSize + 6);
            gapX = 7;
            gapY = 4;
            // Centres the grid horizontally: for a 240 pixel screen, itemWidth 60 and 3 columns,
            // (240 - 67*3)/2 + 7/2 = 19 + 3 = 22.
            gridX = (short) ((GameConfig.screenWidth - ((itemWidth + gapX) * columns))
                             / 2 + gapX / 2);
            // Centres the grid vertically the same way using itemHeight plus gapY per row.
            gridY = (short) ((GameConfig.screenHeight - ((itemHeight + gapY) * rows))
                             / 2);
            padding = 14;
            topOffset = 30;
            // Single-column menus shift the frame left by half a cell so the one column still has
            // room inside the panel.
            menuX = (short) (gridX - padding - ((-16 != menuType && menuType != -17
                                                 && menuType != -18 && menuType != -19) ? (byte) 0
                             : (byte) (itemWidth >> 1)));
            // A grid wider than the screen gives a negative menuX; clamping at 0 makes the frame
            // start at the screen edge.
            if (menuX <= 0) {
                menuX = 0;
            }
            menuY = (short) (gridY - topOffset);
            panelWidth = (short) (screenWidth - (2 * menuX));
            // A panel within 10 pixels of full width is widened to the full screen; for example
            // menuX 3 on a 240 pixel screen gives 234, which exceeds 230 and becomes 240.
            if (panelWidth > GameConfig.screenWidth - 10) {
                panelWidth = GameConfig.screenWidth;
            }
            // Panel height mirrors menuY: a frame starting 30 pixels above the grid ends 30 pixels
            // below the grid's mirrored position.
            panelHeight = (short) (screenHeight - (2 * menuY));
            // Title strip sits 17 pixels above the frame and 50 pixels in from each side;
            // textWidth becomes negative if menuX is more than a quarter of the screen less 50.
            textX = (short) (menuX + 50);
            textY = (short) (menuY - 17);
            textWidth = (short) (GameConfig.screenWidth - (2 * textX));
            textHeight = 27;
            history[0] = 0;
            history[1] = 0;
            history[2] = 2;
        }
    }

    @Override
    public final void paint(Graphics g) {
        if (items != null) {
            Painter.drawFramedBoxBottom(
                menuX,
                menuY,
                panelWidth,
                panelHeight,
                new int[] {
                    0x023459, 0x3693CC, 0x023457, 0x11476B, 0xBBD6DF, 0xBBD6DF,
                    0xBBD6DF, 0xBBD6DF
                }, true, (byte) 3);
            WindowPanel.getInstance().drawTooltip("", 0xFFC642, textX, textY,
                                                  textWidth);
            Painter.drawTextCentered(title, textX, textY, textX
                                     + textWidth / 2, textY + textHeight / 2 + 4,
                                     textWidth, textHeight, (short) 0, 0xFFC642);
            // Draws the confirm button at the bottom left (i == 0) and the back button at the
            // bottom right (i == 1); these boxes match the touch boxes in update, which start 5
            // pixels higher.
            for (int i = 0; i < 2; i++) {
                Painter.drawFramedBox(i == 0 ? menuX + 4
                                      : menuX + panelWidth - itemWidth - 4, menuY
                                      + panelHeight - itemHeight - 4, itemWidth,
                                      itemHeight, new int[] {
                                          0x3B5C6B, 0x061927
                                      }, true);
                Painter.drawText(i == 0 ? "X\u00e1c nh\u1eadn"
                                 : "Quay l\u1ea1i",
                                 i == 0 ? menuX + 4 + itemWidth / 2
                                 : menuX + panelWidth - itemWidth - 4 + itemWidth / 2,
                                 menuY + panelHeight - itemHeight - 4
                                 + (itemHeight - GameConfig.fontSize) / 2, 0xC1FF,
                                 17);
            }
            // Walks the grid row by row; entry index is row*columns + col, and the bound check
            // skips the empty cells of a partly filled last row.
            for (int i2 = 0; i2 < rows; i2++) {
                for (int i3 = 0; i3 < columns; i3++) {
                    if (((i2 * columns) + i3) < items.length) {
                        // these entries are drawn greyed out
                        if (items[(i2 * columns) + i3].equals("\u641c\u7d22")
                                || items[(i2 * columns) + i3]
                                .equals("\u751f\u6d3b")
                                || items[(i2 * columns) + i3]
                                .equals("\u90ae\u7bb1\u670d\u52a1")
                                || items[(i2 * columns) + i3]
                                .equals("\u517d\u680f\u6269\u5bb9")) {
                            // The fill colour is passed through the shared static
                            // GameData.seedValue, so it is only valid for the cell drawn right
                            // after it is set.
                            GameData.seedValue = 0xC0C0C0;
                        } else {
                            GameData.seedValue = 0xC1CF;
                        }
                    }
                    // Same bound as above written as index <= length - 1; cells past the end get
                    // neither a colour nor a box.
                    if (((i2 * columns) + i3) <= items.length - 1) {
                        Painter.drawFramedBox(gridX + (i3 * (itemWidth + gapX)),
                                              gridY + (i2 * (itemHeight + gapY)),
                                              itemWidth,
                                              itemHeight,
                                              selectedIndex == ((i2 * columns) + i3) ? new int[] {
                                                  0xFFFFFF, 0xFD942C
                                              }
                                              : new int[] {
                                                  0xFFFFFF, GameData.seedValue
                                              }, true);
                        // Each label is prefixed by the key that selects it, from numpadKeys at
                        // the same index, so numpadKeys must have at least as many entries as
                        // items.
                        String s3 = UiText.numpadKeys[(i2 * columns) + i3]
                                    + items[(i2 * columns) + i3];
                        Painter.drawTextCentered(
                            s3,
                            gridX + (i3 * (itemWidth + gapX)),
                            gridY + (i2 * (itemHeight + gapY)),
                            gridX + (i3 * (itemWidth + gapX)) + itemWidth
                            / 2,
                            gridY + (i2 * (itemHeight + gapY)) + itemHeight
                            / 2,
                            itemWidth,
                            itemHeight,
                            (short) 0,
                            selectedIndex == ((i2 * columns) + i3) ? 0xFFFFFF
                            : 0x1C32);
                    }
                }
            }
        }
    }

    @Override
    public final void update(int i) {
        if (active) {
            // A fired confirm key (65536 or 262144) acts on the current selection; while either
            // key is only held, the left button is drawn pressed.
            if (GameCanvas.getInstance().isKeyFired(65536)
                    || GameCanvas.getInstance().isKeyFired(262144)) {
                GameCanvas.getInstance().leftStyle = 0;
                activate(selectedIndex, scrollOffset, (byte) 0);
            } else if (GameCanvas.getInstance().isKeyDown(65536)
                       || GameCanvas.getInstance().isKeyDown(262144)) {
                GameCanvas.getInstance().leftStyle = 1;
            } else if (GameCanvas.getInstance().isKeyFired(131072)) {
                GameCanvas.getInstance().rightStyle = 0;
                if (menuType == 0) {
                    ScreenManager.getInstance().setScreen(4);
                    GameData.getInstance().messageQueue = null;
                } else {
                    restoreHistory();
                }
            } else if (GameCanvas.getInstance().isKeyDown(131072)) {
                GameCanvas.getInstance().rightStyle = 1;
            } else if (GameCanvas.getInstance().isKeyDown(8192)) {
                // Down moves one row and clamps to the last entry: with 5 entries in 3 columns,
                // index 1 goes to min(4, 4) = 4 and index 2 goes to min(5, 4) = 4; nothing happens
                // on the last row.
                if (((selectedIndex / columns) < rows - 1)
                        && (selectedIndex < items.length - 1)) {
                    selectedIndex = (byte) Math.min(selectedIndex + columns, items.length - 1);
                }
            } else if (GameCanvas.getInstance().isKeyDown(4096)) {
                // Up moves one row back only when not already in the first row.
                if (((selectedIndex / columns) > 0) && (selectedIndex > 0)) {
                    selectedIndex -= columns;
                }
            } else if (GameCanvas.getInstance().isKeyDown(16384)) {
                // Left and right step one entry through the list order, wrapping from a row's end
                // into the next row.
                if (selectedIndex > 0) {
                    selectedIndex--;
                }
            } else if (GameCanvas.getInstance().isKeyDown(32768)) {
                if (selectedIndex < items.length - 1) {
                    selectedIndex++;
                }
            } else {
                // With no navigation key, a number key picks an entry directly; the index comes
                // from the canvas and, for menu types -12, -8, -5, -1 and 0, has its keys 9 and 10
                // swapped.
                byte b;
                b = GameCanvas.getInstance().getKeyIndexFromT();
                switch (menuType) {
                    case -12 :
                        b = remapKey(b);
                        break;
                    case -8 :
                        b = remapKey(b);
                        break;
                    case -5 :
                        b = remapKey(b);
                        break;
                    case -1 :
                        b = remapKey(b);
                        break;
                    case 0 :
                        b = remapKey(b);
                        break;
                    default :
                        break;
                }
                // Only an index inside the list selects and activates; anything else, such as a
                // negative value, is ignored.
                if ((b >= 0) && (b < items.length)) {
                    selectedIndex = b;
                    scrollOffset = 0;
                    // The last argument 1 marks a number-key choice, unlike the 0 passed for
                    // confirm and taps; restoreHistory checks this flag in the fourth field of a
                    // record.
                    activate(b, (byte) 0, (byte) 1);
                }
            }
            // Touch input runs in the same call as key input, after it, and only while the pointer
            // is down.
            if (GameCanvas.getInstance().pointerEnabled) {
                if (GameCanvas.getInstance().touching) {
                    if (GameCanvas.getInstance().isTapLeftButton()) {
                        GameCanvas.getInstance().leftStyle = 0;
                        activate(selectedIndex, scrollOffset, (byte) 0);
                    } else if (GameCanvas.getInstance().isTapRightButton()
                               || GameCanvas.getInstance().isTapOutside(
                                   menuX, menuY, panelWidth, panelHeight)) {
                        GameCanvas.getInstance().rightStyle = 0;
                        if (menuType == 0) {
                            ScreenManager.getInstance().setScreen(4);
                            GameData.getInstance().messageQueue = null;
                        } else {
                            restoreHistory();
                        }
                    } else if (items != null) {
                        // Sets up hit boxes: the grid area from gridX, gridY, and both button
                        // boxes on the bottom row; i4 is the top of the button row less 5 pixels
                        // and divides grid taps from button taps.
                        short s = gridX;
                        short s2 = gridY;
                        int i1 = columns * (itemWidth + gapX);
                        int i2 = (menuY + panelHeight - itemHeight - 14);
                        int i3 = menuX + 4;
                        int i4 = menuY + panelHeight - itemHeight - 4 - 5;
                        short s3 = itemWidth;
                        short s4 = itemHeight;
                        int i5 = menuX + panelWidth - itemWidth - 4;
                        if (GameCanvas.getInstance().hitY < i4) {
                            if (GameCanvas.getInstance().consumeTouchIn(s, s2,
                                    i1, i2)) {
                                // Converts the tap to a cell: with gridX 22 and cells 60 wide plus
                                // a 7 pixel gap, a tap at x = 100 gives (100-22)/67 = 1, the
                                // second column.
                                byte column = (byte) ((GameCanvas.getInstance().hitX - s) / (itemWidth + gapX));
                                byte row = (byte) ((GameCanvas.getInstance().hitY - s2) / (itemHeight + gapY));
                                byte index = (byte) ((row * columns) + column);
                                // A tap on an empty cell returns at once, which also skips the
                                // home-icon check below.
                                if (index > items.length - 1) {
                                    return;
                                } else if (selectedIndex == index) {
                                    activate(index, scrollOffset, (byte) 0);
                                } else {
                                    selectedIndex = index;
                                }
                            }
                        } else {
                            // Both button checks run on the same tap; consumeTouchIn is expected
                            // to claim the touch, so at most one of them acts.
                            if (GameCanvas.getInstance().consumeTouchIn(i3,
                                    i4, s3, s4)) {
                                GameCanvas.getInstance().leftStyle = 1;
                                GameCanvas.getInstance().leftStyle = 0;
                                activate(selectedIndex, scrollOffset, (byte) 0);
                            }
                            if (GameCanvas.getInstance().consumeTouchIn(i5,
                                    i4, s3, s4)) {
                                GameCanvas.getInstance().rightStyle = 0;
                                if (menuType == 0) {
                                    ScreenManager.getInstance()
                                    .setScreen(4);
                                    GameData.getInstance().messageQueue = null;
                                } else {
                                    restoreHistory();
                                }
                            }
                        }
                        // A 32 by 32 box centred on GameScreen's home position closes the main
                        // menu only; in other menus the tap is consumed with no effect.
                        if (GameCanvas
                                .getInstance()
                                .consumeTouchIn(
                                    GameScreen.getInstance().homeX - 16,
                                    GameScreen.getInstance().bottomY
                                    - 16, 32, 32)
                                && menuType == 0) {
                            ScreenManager.getInstance().setScreen(4);
                            GameData.getInstance().messageQueue = null;
                        }
                    }
                }
            }
        }
    }

    // swaps the entries of keys 9 and 10
    private static byte remapKey(byte b) {
        // Values other than 9 and 10, including 11 and out-of-range indices, are returned
        // unchanged.
        switch (b) {
            case 9 :
                b = 10;
                break;
            case 10 :
                b = 9;
                break;
            case 11 :
                b = 11;
                break;
        }
        return b;
    }

    /**
     * Treats GameData.messageQueue as a stack of byte[] records and reopens the menu in the newest
     * one: field 0 is the menu type, 1 the index, 2 the scroll offset, 3 a flag.
     */
    public final void restoreHistory() {
        if ((GameData.getInstance().messageQueue != null)
                && (!GameData.getInstance().messageQueue.isEmpty())) {
            byte b = (byte) (GameData.getInstance().messageQueue.size() - 1);
            byte[] bArr = (byte[]) GameData.getInstance().messageQueue
                          .elementAt(b);
            // Clearing menuType first makes setItems in open use three columns unless the reopened
            // type's own case sets menuType before setItems.
            menuType = (byte) 0;
            open(bArr[0]);
            // Flagged records store an absolute index, which is split so the selection stays on
            // screen: with 14 visible rows, index 20 gives selection 13 and scroll 7, and 13 + 7 =
            // 20 is still the entry activate uses.
            if (bArr[3] == 1) {
                if (bArr[1] > visibleRows - 1) {
                    selectedIndex = (byte) (visibleRows - 1);
                    scrollOffset = (byte) (bArr[1]
                                           - visibleRows + 1);
                } else {
                    selectedIndex = bArr[1];
                    scrollOffset = (byte) 0;
                }
            } else {
                // Other records restore selection and scroll offset exactly; this must come after
                // open, which zeroes both.
                selectedIndex = bArr[1];
                scrollOffset = bArr[2];
            }
            // The restored record is removed, and an emptied queue is set to null, so the next
            // back with no records leaves to screen 4.
            GameData.getInstance().messageQueue
            .removeElementAt(b);
            if (GameData.getInstance().messageQueue.isEmpty()) {
                GameData.getInstance().messageQueue = null;
            }
        } else {
            // With no records the menu closes to screen 4; the queue is nulled even if it was only
            // empty.
            ScreenManager.getInstance().setScreen(4);
            GameData.getInstance().messageQueue = null;
        }
    }

    /**
     * Records the choice through queueAction before anything else, then acts on entry b4 = b + b2,
     * the selection plus the scroll offset, according to the open menu type.
     */
    private void activate(byte b, byte b2, byte b3) {
        GameScreen.getInstance().queueAction(menuType, b, b2, b3);
        byte b4 = (byte) (b + b2);
        switch (menuType) {
            case -30 : {
                // The -30 entries reuse actions found in other menus, for example case 4 matches
                // the -4 menu's first entry and case 10 matches the server menu's reload.
                switch (b4) {
                    case 0 :
                        GameCanvas.getInstance().setPanelOpen(true);
                        PacketSender.getInstance().sendCode15126();
                        break;
                    case 1 :
                        GameScreen.getInstance().openPrompt((byte) -15,
                                                            items[b4]);
                        break;
                    case 2 :
                        GameScreen.getInstance().openPrompt((byte) 61,
                                                            items[b4]);
                        break;
                    case 3 :
                        GameScreen.getInstance().openPrompt((byte) -7,
                                                            items[b4]);
                        break;
                    case 4 :
                        ScreenManager.getInstance().setScreen(4);
                        ComposeForm.getInstance().buildScreen((byte) 40);
                        break;
                    case 5 :
                        GameData.getInstance().worldId = 1;
                        GameScreen.getInstance().openPrompt((byte) -31,
                                                            items[b4]);
                        break;
                    case 6 :
                        GameScreen.getInstance().openPrompt((byte) 35,
                                                            items[b4]);
                        break;
                    // Needs a guild: a null or empty guild steps back and shows a notice
                    // instead of sending.
                    case 7 :
                        if ((Hero.instance.guild != null)
                                && !Hero.instance.guild.equals("")) {
                            GameCanvas.getInstance().setPanelOpen(true);
                            PacketSender.getInstance().sendSwitchAction((byte) 1,
                                    (byte) 1, 1);
                            break;
                        }
                        goBack();
                        GameCanvas.getInstance().showToast(
                            "B\u1ea1n ch\u01b0a gia nh\u1eadp b\u1ea5t c\u1ee9 bang n\u00e0o");
                        break;
                    case 8 : {
                        goBack();
                        // rankPoints works as the time of the last attempt, with 0 meaning none;
                        // at 10 minutes elapsed, (1800000 - 600000) / 60000 shows 20 minutes left,
                        // and goBack has already stepped back either way.
                        int elapsed = (int) (System.currentTimeMillis() - GameData.getInstance().rankPoints);
                        // 30 minute wait between attempts
                        if (GameData.getInstance().rankPoints != 0 && elapsed < 1800000) {
                            int minutes = (1800000 - elapsed) / 60000;
                            GameCanvas.getInstance().showToast(
                                minutes + " th\u1eed l\u1ea1i sau v\u00e0i ph\u00fat");
                            break;
                        }
                        ComposeForm.getInstance().buildScreen((byte) -70);
                        break;
                    }
                    case 9 :
                        GameScreen.getInstance().openPrompt((byte) 60,
                                                            items[b4]);
                        break;
                    case 10 :
                        // Leaves to screen 4, then shows screen 7 with the loading message before
                        // the world is cleared and reloaded and sendVersion goes out.
                        ScreenManager.getInstance().setScreen(4);
                        ScreenManager.getInstance().setScreen((byte) 7);
                        TradeWindow.getInstance().showMessage(
                            (byte) 10, TradeWindow.loadingText, (byte) 2);
                        GameCanvas.getInstance().setPanelOpen(true);
                        GameWorld.getInstance().clearWorld();
                        GameWorld.getInstance().loadWorld();
                        PacketSender.getInstance().sendVersion();
                        break;
                    default :
                        break;
                }
                return;
            }
            case -19 : {
                // Acts only if the chosen entry still contains the label at the same index of its
                // source array, so a stale or shifted list does nothing; the prompt receives the
                // index as text.
                if (items[b4].indexOf(UiText.phoneTopupMenu[b4]) != -1) {
                    GameScreen.getInstance().openPrompt((byte) -16,
                                                        String.valueOf(b4));
                }
                return;
            }
            case -18 : {
                if (items[b4].indexOf(UiText.cardMenu[b4]) != -1) {
                    switch (b4) {
                        case 0 :
                            // Top-up choice 0 clears the stored password text and opens menu -19
                            // on top, without stepping back first.
                            GameData.getInstance().passwordText = null;
                            open((byte) -19);
                            break;
                        case 1 :
                            ComposeForm.getInstance().buildScreen((byte) -23);
                            break;
                        case 2 :
                            GameCanvas.getInstance().setPanelOpen(true);
                            PacketSender.getInstance().sendByte15123((byte) 1);
                            break;
                        case 3 :
                            GameCanvas.getInstance().setPanelOpen(true);
                            PacketSender.getInstance().sendByte15123((byte) 2);
                            break;
                        default :
                            break;
                    }
                }
                return;
            }
            case -17 : {
                // Entries 1 and 2 only show a toast; entry 3 steps back through the history.
                if (items[b4].indexOf(UiText.bagExpandMenu[b4]) != -1) {
                    switch (b4) {
                        case 0 :
                            GameScreen.getInstance().openPrompt((byte) -15,
                                                                items[b4]);
                            break;
                        case 1 :
                            GameCanvas.getInstance().showToast("T\u1ea1m ch\u01b0a m\u1edf");
                            break;
                        case 2 :
                            GameCanvas.getInstance().showToast("T\u1ea1m ch\u01b0a m\u1edf");
                            break;
                        case 3 :
                            goBack();
                            break;
                        default :
                            break;
                    }
                }
                return;
            }
            case -16 : {
                if (items[b4].indexOf(UiText.topupMenu[b4]) != -1) {
                    switch (b4) {
                        case 0 :
                            FontManager.getInstance();
                            new StringBuffer("8026\u6253\u5f00\u5546\u57ce\uff1a")
                                    .append(System.currentTimeMillis());
                            FontManager.release();
                            // The shop opens only when itemTable is set; its entry under key 0
                            // fills the first page.
                            if (GameData.getInstance().itemTable != null) {
                                FontManager.getInstance();
                                new StringBuffer("packageasdsa \uff1a").append(GameData.getInstance().itemTable);
                                FontManager.release();
                                GameScreen.getInstance().openPrompt((byte) -11,
                                                                    UiText.topupMenu[0]);
                                // Shows the first page from itemTable under Integer key 0 at the
                                // animator's selected index, then arms MenuScreen with the pending
                                // input values 1, 100 and 2.
                                MenuScreen.getInstance().showItem(
                                    (Hashtable) GameData.getInstance().itemTable.get(new Integer(0)),
                                    GameData.getInstance().animator.getSelectedItemIndex());
                                MenuScreen.getInstance().setPendingInput(1, 100, 2);
                                break;
                            }
                            GameCanvas.getInstance().showToast("Kh\u00f4ng c\u00f3 v\u1eadt ph\u1ea9m b\u00e1n");
                            break;
                        case 1 :
                            GameCanvas.getInstance().setPanelOpen(true);
                            PacketSender.getInstance().sendCode15126();
                            break;
                        case 2 :
                            open((byte) -17);
                            break;
                        case 3 :
                            goBack();
                            break;
                        default :
                            break;
                    }
                }
                return;
            }
            case -15 : {
                // Sends the rank index as text, matching the row of selectionList the label was
                // built from in open.
                if (items[b4].indexOf(GameData.getInstance().menuLabels[b4]) != -1) {
                    GameScreen.getInstance().openPrompt((byte) -51,
                                                        String.valueOf(b4));
                }
                return;
            }
            case -13 : {
                if (items[b4].indexOf(UiText.battleTabs[b4]) != -1) {
                    switch (b4) {
                        case 0 :
                            GameScreen.getInstance().openPrompt((byte) 61,
                                                                "K\u1ef9 n\u0103ng chi\u1ebfn \u0111\u1ea5u");
                            break;
                        case 1 :
                            GameCanvas.getInstance().showToast("T\u1ea1m ch\u01b0a m\u1edf");
                            break;
                        default :
                            break;
                    }
                }
                return;
            }
            case -12 : {
                // Entry 0 reloads the world as in -30 entry 10, and entry 1 applies the same 30
                // minute wait as -30 entry 8.
                switch (b4) {
                    case 0 :
                        ScreenManager.getInstance().setScreen(4);
                        ScreenManager.getInstance().setScreen((byte) 7);
                        TradeWindow.getInstance().showMessage(
                            (byte) 10, TradeWindow.loadingText, (byte) 2);
                        GameCanvas.getInstance().setPanelOpen(true);
                        GameWorld.getInstance().clearWorld();
                        GameWorld.getInstance().loadWorld();
                        PacketSender.getInstance().sendVersion();
                        break;
                    case 1 : {
                        goBack();
                        int elapsed = (int) (System.currentTimeMillis() - GameData.getInstance().rankPoints);
                        if (GameData.getInstance().rankPoints != 0 && elapsed < 1800000) {
                            int minutes = (1800000 - elapsed) / 60000;
                            GameCanvas.getInstance().showToast(
                                minutes + " th\u1eed l\u1ea1i sau v\u00e0i ph\u00fat");
                            break;
                        }
                        ComposeForm.getInstance().buildScreen((byte) -70);
                        break;
                    }
                    case 2 :
                        GameScreen.getInstance().openPrompt((byte) -84,
                                                            items[b4]);
                        break;
                    default :
                        break;
                }
                return;
            }
            case -9 : {
                // Exit choices are matched by label content against exitMenu[1] and exitMenu[0],
                // not by position; either one is refused with a toast while GameScreen.busy is
                // set.
                if (items[b4].indexOf(UiText.exitMenu[1]) != -1) {
                    if (GameScreen.getInstance().busy) {
                        GameCanvas.getInstance().showToast(
                            "Tr\u1ea1ng th\u00e1i chi\u1ebfn \u0111\u1ea5u kh\u00f4ng th\u1ec3 r\u1eddi kh\u1ecfi tr\u00f2 ch\u01a1i");
                    } else {
                        GameScreen.getInstance().handleAction((byte) 14);
                    }
                } else if (items[b4].indexOf(UiText.exitMenu[0]) != -1) {
                    if (GameScreen.getInstance().busy) {
                        GameCanvas.getInstance().showToast(
                            "Tr\u1ea1ng th\u00e1i chi\u1ebfn \u0111\u1ea5u kh\u00f4ng th\u1ec3 r\u1eddi kh\u1ecfi tr\u00f2 ch\u01a1i");
                    } else {
                        // Zeroing rankPoints clears the 30 minute wait that other branches read,
                        // before the world reload and packet 1041 are sent.
                        GameData.getInstance().rankPoints = 0;
                        ScreenManager.getInstance().setScreen((byte) 7);
                        TradeWindow.getInstance().showMessage(
                            (byte) 10, TradeWindow.loadingText, (byte) 2);
                        GameCanvas.getInstance().setPanelOpen(true);
                        GameWorld.getInstance().clearWorld();
                        GameWorld.getInstance().loadWorld();
                        PacketSender.getInstance();
                        ServerConnection.beginPacket((short) 1041);
                        ServerConnection.getInstance().flush();
                    }
                }
                // Runs on every path of this case, including after a refused exit and after screen
                // 7 was set above.
                ScreenManager.getInstance().setScreen(4);
                return;
            }
            case -6 : {
                // Each entry pairs a GameData dimension copied into layerByte with its own prompt
                // code and server request, sent with the panel open.
                GameData.getInstance().loseByte = 0;
                switch (b4) {
                    case 0 :
                        GameData.getInstance().layerByte = GameData.getInstance().rowHeight;
                        GameScreen.getInstance().openPrompt((byte) 10,
                                                            items[b4]);
                        GameCanvas.getInstance().setPanelOpen(true);
                        PacketSender.getInstance().sendEquipAction((byte) 1,
                                                              (byte) 0, 0);
                        break;
                    case 1 :
                        GameData.getInstance().layerByte = GameData.getInstance().tileSize;
                        GameScreen.getInstance().openPrompt((byte) 37,
                                                            items[b4]);
                        GameCanvas.getInstance().setPanelOpen(true);
                        PacketSender.getInstance().sendByteByteInt7430((byte) 1,
                                                               (byte) 0, 0);
                        break;
                    case 2 :
                        GameData.getInstance().layerByte = GameData.getInstance().colWidth;
                        GameScreen.getInstance().openPrompt((byte) 36,
                                                            items[b4]);
                        GameCanvas.getInstance().setPanelOpen(true);
                        PacketSender.getInstance().sendByteByteInt((byte) 1,
                                                              (byte) 0, 0);
                        break;
                    case 3 :
                        GameData.getInstance().layerByte = GameData.getInstance().panelHeight;
                        GameScreen.getInstance().openPrompt((byte) 38,
                                                            items[b4]);
                        GameCanvas.getInstance().setPanelOpen(true);
                        PacketSender.getInstance().sendByteByteInt7429((byte) 1,
                                                               (byte) 0, 0);
                        break;
                    case 4 :
                        GameData.getInstance().layerByte = GameData.getInstance().iconSize;
                        GameScreen.getInstance().openPrompt((byte) 39,
                                                            items[b4]);
                        GameCanvas.getInstance().setPanelOpen(true);
                        PacketSender.getInstance().sendMoveAction((byte) 1,
                                                             (byte) 0, 0, -1, (byte) 0);
                        break;
                    case 5 :
                        GameData.getInstance().layerByte = GameData.getInstance().panelWidth;
                        GameScreen.getInstance().openPrompt((byte) 33,
                                                            items[b4]);
                        GameCanvas.getInstance().setPanelOpen(true);
                        PacketSender.getInstance().sendPetHandle((byte) 1,
                                                            0);
                        break;
                    default :
                        break;
                }
                return;
            }
            case -5 : {
                // Types -5, -4, -1, 0 and 60 hand their choice to a helper with the effective
                // index.
                handleOption(b4);
                return;
            }
            case -4 : {
                handleExtra(b4);
                return;
            }
            case -3 : {
                goBack();
                return;
            }
            case -1 : {
                handleItem(b4);
                return;
            }
            case 0 : {
                handleMain(b4);
                return;
            }
            case 60 : {
                handleChoice(b4);
                // break and return end activate in the same way here.
                break;
            }
            // Menu types without a case, such as -8, 33 and -25, only get the queueAction record.
            default :
                return;
        }
    }

    /**
     * Matches by label content, so settingMenu[0] opens prompt -81 and settingMenu[1] opens prompt
     * 60 wherever those labels sit in the list.
     */
    private void handleChoice(byte b) {
        if (items[b].indexOf(UiText.settingMenu[0]) != -1) {
            GameScreen.getInstance().openPrompt((byte) -81, items[b]);
            return;
        }
        if (items[b].indexOf(UiText.settingMenu[1]) != -1) {
            GameScreen.getInstance().openPrompt((byte) 60, items[b]);
        }
    }

    private void handleOption(byte b) {
        // The bound excludes the extra craft entry that open appends at index tabNames.length, so
        // choosing it does nothing here.
        if (b < UiText.tabNames.length && items[b].indexOf(UiText.tabNames[b]) != -1) {
            switch (b) {
                case 0 : {
                    GameScreen.getInstance().openPrompt((byte) -7,
                                                        items[b]);
                    break;
                }
                case 1 : {
                    GameData.getInstance().layerByte = GameData.getInstance().rowHeight;
                    // The prompt title is read with selectedIndex, not b, so it names the
                    // highlighted entry.
                    GameScreen.getInstance().openPrompt(
                        (byte) 10, UiText.tabNames[selectedIndex]);
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.instance.sendEquipAction((byte) 1,
                                                          (byte) 0, 0);
                    break;
                }
                case 2 : {
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.instance.sendShopByte((byte) 1);
                    break;
                }
                case 3 : {
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.instance.sendFiveBytes((byte) 0,
                                                        (byte) 0, (byte) 0, (byte) 0, (byte) 0);
                    break;
                }
            }
        }
    }

    /**
     * Steps back one menu through the stored history.
     */
    private void goBack() {
        restoreHistory();
    }

    /**
     * Acts on position alone without a label check; entry 0 leaves to screen 4 before building
     * form 40.
     */
    private void handleExtra(byte b) {
        switch (b) {
            case 0 : {
                ScreenManager.getInstance().setScreen(4);
                ComposeForm.getInstance().buildScreen((byte) 40);
                break;
            }
            case 1 : {
                GameScreen.getInstance().openPrompt((byte) 42,
                                                    items[b]);
                // Opening the chat prompt marks MenuScreen for refresh, recounts chats and sets
                // hasTarget, which open had cleared.
                MenuScreen.getInstance().dirty2 = true;
                MenuScreen.getInstance().refreshChatCount();
                GameScreen.getInstance().hasTarget = true;
                break;
            }
            case 2 : {
                GameScreen.getInstance().openPrompt((byte) -49,
                                                    items[b]);
                break;
            }
        }
    }

    private void handleItem(byte b) {
        // Acts only when the entry still holds the social label at the same index; entry 0 opens
        // the -4 submenu on top of this one.
        if (items[b].indexOf(UiText.socialTabs[b]) != -1) {
            switch (b) {
                case 0 : {
                    open((byte) -4);
                    break;
                }
                case 1 : {
                    GameData.getInstance().worldId = 1;
                    GameScreen.getInstance().openPrompt((byte) -31,
                                                        items[b]);
                    break;
                }
                case 2 : {
                    GameScreen.getInstance().openPrompt((byte) 35,
                                                        items[b]);
                    break;
                }
                case 3 : {
                    GameData.getInstance().worldId = 1;
                    GameScreen.getInstance().openPrompt((byte) -48,
                                                        items[b]);
                    break;
                }
                case 4 : {
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.instance.sendCode23814();
                    GameScreen.getInstance().openPrompt((byte) -36,
                                                        items[b]);
                    break;
                }
                case 5 : {
                    // Same guild check as -30 entry 7: without a guild the menu steps back and
                    // shows a notice, otherwise the request is sent.
                    if ((Hero.instance.guild == null)
                            || (Hero.instance.guild
                                .equals(""))) {
                        restoreHistory();
                        GameCanvas.getInstance().showToast(
                            "B\u1ea1n ch\u01b0a gia nh\u1eadp b\u1ea5t c\u1ee9 bang n\u00e0o");
                    } else {
                        GameCanvas.getInstance().setPanelOpen(true);
                        PacketSender.instance.sendSwitchAction((byte) 1,
                                                               (byte) 1, 1);
                    }
                    break;
                }
                case 6 : {
                    GameData.getInstance().worldId = 1;
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.instance.sendByte23041((byte) 1);
                    break;
                }
                case 7 : {
                    GameCanvas.getInstance().showToast(
                        "T\u1ea1m ch\u01b0a m\u1edf");
                    break;
                }
            }
        }
    }

    /**
     * Maps each main-menu position to a submenu code for open, except 6, which opens a prompt, and
     * 11, which sets isCritical and sends a request.
     */
    private void handleMain(byte b) {
        switch (b) {
            case 0 : {
                open((byte) -5);
                break;
            }
            case 1 : {
                open((byte) 33);
                break;
            }
            case 2 : {
                open((byte) -6);
                break;
            }
            case 3 : {
                open((byte) -1);
                break;
            }
            case 4 :
                open((byte) -16);
                break;
            case 5 : {
                open((byte) -14);
                break;
            }
            case 6 : {
                GameScreen.getInstance().openPrompt((byte) 63,
                                                    items[b]);
                break;
            }
            case 7 : {
                open((byte) -13);
                break;
            }
            case 8 : {
                open((byte) -12);
                break;
            }
            case 9 : {
                open((byte) 60);
                break;
            }
            case 10 : {
                open((byte) -9);
                break;
            }
            case 11 : {
                GameData.getInstance().isCritical = true;
                GameCanvas.getInstance().setPanelOpen(true);
                PacketSender.instance.sendZero23843((byte) 0);
                break;
            }
        }
    }

    static {
        // Registers the class with Static under id 38, then clears the shared instance so
        // getInstance is null until an object is constructed.
        Static.regClass(38);
        cinitclone();
    }

    /**
     * Clears the shared instance; also called from the static initialiser.
     */
    public static void cinitclone() {
        instance = null;
    }

    /**
     * Clears the shared instance so getInstance returns null until another object is constructed.
     */
    public static void clears() {
        instance = null;
    }
}
