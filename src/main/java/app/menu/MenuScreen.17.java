/*
 * Drives a multi-stage menu screen and paints its parts: a framed, auto-scrolling text block, a
 * row of four quick slots, a scrollable grid of bag items with a cursor and an amount box, and
 * coin or counter readouts. advanceStage picks what a stage shows by building text lines, a
 * TextScroller and the visible row count, then calling selectItem. moveToTag and showTag open a
 * category for a tag, and moveToTag first locks the screen and sends the matching request.
 * layoutGrid and layoutGridWithFooter set the header, portrait and grid positions through
 * placeGrid, and paintItems later reads gridX and gridY. Scroll, cursor and count fields are
 * shared between the stage set-up and the paint methods.
 */
package app.menu;

import app.game.GameConfig;
import game.core.GameScreen;
import game.core.GameState;
import game.net.Requests;
import game.sprite.Player;
import game.sprite.PlayerSave;
import game.ui.CellGrid;
import game.ui.MenuPanel;
import game.ui.Painter;
import game.ui.TabMenu;
import game.ui.TextScroller;
import game.ui.TitleBar;
import game.ui.UiConstants;
import game.util.Debug;
import app.grid.ResourceLoader;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen implements MenuView
{
    public boolean active;
    public static String caption;
    /**
     * First bag row shown; paintItems uses it to stop drawing cells whose index would reach
     * bagSize.
     */
    public short topRow;
    public byte visibleRows;
    /**
     * Rows of 24-pixel cells that fit the grid height; paintItems recomputes it on each call.
     */
    private byte maxRows;
    public byte cursorX;
    public byte cursorY;
    private short clipBottom;
    /**
     * While this is above zero, painter leaves scrollOffset unchanged.
     */
    private int scrollDelay;
    /**
     * Vertical shift of the text block in pixels; it drops by scrollStep on each paint and wraps
     * back to the bottom.
     */
    private short scrollOffset;
    private byte scrollStep;
    private String[] textLines;
    public short itemCount;
    private byte subState;
    private byte[] slotFlags;
    private byte focus;
    private byte lastTab;
    private String description;
    private byte tagMove;
    public boolean visible;
    public int counter;
    private boolean showCursor = true;
    private int amount;
    public boolean loaded;
    public TabMenu items = new TabMenu();
    public TextScroller menu;
    private short selection;
    public int ticks = 0;
    public boolean animating = false;
    public static String message;
    public byte stage;
    public static String[] list;
    private short page = 1;
    public TitleBar titleBar;
    private short slotSpacing;
    private short slotTop;
    private boolean filtered;
    private CellGrid layout;
    public boolean closing;
    private boolean editing;
    private short markX;
    private short markY;
    private short markWidth;
    private short portraitX;
    private short portraitY;
    private short nameX;
    private short nameY;
    private short nameWidth;
    private short headerHeight;
    private short gridHeight;
    private byte ownerCount;
    private byte partnerCount;
    private int blockHeight;
    private byte slotOffsetY;
    private short gridX;
    private short gridY;
    private byte rowCount;
    public byte result;

    /**
     * Only stages 0 to 3 do anything; any other stage value leaves the screen unchanged.
     */
    public final void advanceStage(){
        if (this.stage == 0){
            pushScreen();
            return;
        }
        if (this.stage == 1){
            resetCursor();
            buildText(1);
            // Whole font lines that fit below the tab menu, less 31 pixels; e.g. screenHeight 320,
            // menuBottom 40 and fontHeight 15 give 249 / 15 = 16 rows.
            visibleRows = (byte)((GameConfig.screenHeight - items.menuBottom - 31) / GameConfig.fontHeight);
            itemCount = (short) textLines.length;
            // The scroller sits in layout cell (2, 1), inset 12 pixels on each side, so its width
            // is the cell width minus 24.
            menu = new TextScroller(description, layout.getCell(2, 1).x + 12, items.menuBottom + 6 - 2,
                    layout.getCell(2, 1).width - 24, GameConfig.screenHeight - items.menuBottom - 31, 0x3694CD, (byte) 0);
            selectItem(1, 100, 2);
            return;
        }
        if (this.stage == 2){
            // Unlike stage 1, this keeps the cursor, visibleRows and itemCount and only swaps the
            // text and scroller.
            buildText(3);
            menu = new TextScroller(description, layout.getCell(2, 1).x + 12, items.menuBottom + 6 - 2,
                    layout.getCell(2, 1).width - 24, GameConfig.screenHeight - items.menuBottom - 31, 0x3694CD, (byte) 0);
            return;
        }
        if (stage == 3){
            resetCursor();
            itemCount = 0;
            short total = 0;
            // Owner entries count only when the name array and its animation index are both
            // present; otherwise ownerCount keeps its old value and nothing is added.
            if ((Player.current.ownerName != null) && (!Player.current.ownerName.equals("")) && (Player.current.ownerAnimIndex != null)) {
                this.ownerCount = (byte) Player.current.ownerName.length;
                total = (short)(0 + (short) Player.current.ownerName.length);
            }
            if ((Player.current.partnerName != null) && (!Player.current.partnerName.equals("")) && (Player.current.partnerAnimIndex != null)) {
                this.partnerCount = (byte) Player.current.partnerName.length;
                total += (short) Player.current.partnerName.length;
            }
            // itemCount is the owner entries plus the partner entries, and it is 0 when neither
            // list is present.
            itemCount = total;
            // The list starts one font line plus 4 pixels below the tab menu, and the rows that
            // fit are measured from there.
            blockHeight = items.menuBottom + GameConfig.fontHeight + 4;
            visibleRows = (byte)((GameConfig.screenHeight - blockHeight - 31) / GameConfig.fontHeight);
            // With an empty list no item is selected.
            if (itemCount > 0) {
                selectItem(1, 7, 2);
            }
        }
    }

    private void layoutGrid() {
        headerHeight = 60;
        nameWidth = 23;
        headerHeight = 90;
        // Grid height is what remains after two font lines, the 90-pixel header and 31 pixels;
        // e.g. screenHeight 320 and fontHeight 15 give 320 - 151 = 169.
        gridHeight = (short)(GameConfig.screenHeight - ((GameConfig.fontHeight << 1) + headerHeight + 31));
        // Centers a 46-pixel-wide portrait horizontally.
        portraitX = (short)((GameConfig.screenWidth - 46) / 2);
        this.portraitY = (short)(GameConfig.fontHeight + 3 + (headerHeight - 54) / 2);
        nameX = (short)((GameConfig.screenWidth - 36) / 2 - 50);
        short screenWidth = GameConfig.screenWidth;
        nameY = (short)(GameConfig.fontHeight + 3 + (headerHeight - 84) / 2);
        short screenWidth2 = GameConfig.screenWidth;
        short portraitTop = this.portraitY;
        // Grid top is two font lines plus 3, the header and 36 more; with fontHeight 15 that is
        // 159.
        placeGrid((short)((GameConfig.fontHeight << 1) + 3 + headerHeight + 36), gridHeight);
    }

    private void layoutGridWithFooter() {
        headerHeight = 60;
        nameWidth = 23;
        headerHeight = 90;
        gridHeight = (short)(GameConfig.screenHeight - ((GameConfig.fontHeight << 1) + headerHeight + 31));
        portraitX = (short)((GameConfig.screenWidth - 46) / 2);
        this.portraitY = (short)(GameConfig.fontHeight + 3 + (headerHeight - 54) / 2);
        nameX = (short)((GameConfig.screenWidth - 36) / 2 - 50);
        short screenWidth = GameConfig.screenWidth;
        nameY = (short)(GameConfig.fontHeight + 3 + (headerHeight - 84) / 2);
        short screenWidth2 = GameConfig.screenWidth;
        short portraitTop = this.portraitY;
        // Same layout as layoutGrid except the grid starts 15 pixels lower; its height is
        // unchanged.
        placeGrid((short)((GameConfig.fontHeight << 1) + 3 + headerHeight + 36 + 15), gridHeight);
    }

    // Sends the request for the chosen tag and opens its list
    private void moveToTag() {
        // Debug.start and Debug.flush bracket the built message.
        Debug.start();
        new StringBuffer("================bytTagMove: ").append(tagMove);
        Debug.flush();
        // Each tag from 0 to 4 locks the screen, sends its own request and opens a category with a
        // fixed code and caption; tags 1 to 4 also clear selectedSlot first, and any other value
        // does nothing.
        switch (tagMove) {
            case 0:
            {
                GameScreen.getInstance().setLocked(true);
                Requests requests = Requests.instance;
                Requests.requestBag((byte)1, (byte)0, 0);
                openCategory((byte)10, list[0]);
                return;
            }
            case 1:
            {
                GameState.getInstance().selectedSlot = -1;
                GameScreen.getInstance().setLocked(true);
                Requests requests = Requests.instance;
                Requests.requestFirstTab((byte)1, (byte)0, 0);
                openCategory((byte)36, list[4]);
                return;
            }
            case 2:
            {
                GameState.getInstance().selectedSlot = -1;
                GameScreen.getInstance().setLocked(true);
                Requests requests = Requests.instance;
                Requests.requestSecondTab((byte)1, (byte)0, 0);
                openCategory((byte)37, list[3]);
                return;
            }
            case 3:
            {
                GameState.getInstance().selectedSlot = -1;
                GameScreen.getInstance().setLocked(true);
                Requests requests = Requests.instance;
                Requests.requestThirdTab((byte)1, (byte)0, 0);
                openCategory((byte)38, list[1]);
                return;
            }
            case 4:
            {
                GameState.getInstance().selectedSlot = -1;
                GameScreen.getInstance().setLocked(true);
                Requests requests = Requests.instance;
                Requests.requestSpecialItems((byte)1, (byte)0, 0, -1, (byte)0);
                openCategory((byte)39, "\u0110\u1eb7c th\u00f9 v\u1eadt ph\u1ea9m");
                break;
            }
            default:
                break;
        }
    }

    /**
     * Opens the same categories as moveToTag for tags 1 to 4 but sends no request and does not
     * lock the screen; tag 0 and other values do nothing.
     */
    private void showTag(byte tag) {
        switch (tag) {
            case 1:
                openCategory((byte)36, list[4]);
                return;
            case 2:
                openCategory((byte)37, list[3]);
                return;
            case 3:
                openCategory((byte)38, list[1]);
                return;
            case 4:
                openCategory((byte)39, "\u0110\u1eb7c th\u00f9 v\u1eadt ph\u1ea9m");
                break;
            default:
                break;
        }
    }

    /**
     * Chooses the selectItem arguments by whether key is occupied in slots, with a separate choice
     * for a filtered view on tag 4.
     */
    public final void refreshSelection(Hashtable slots, int key) {
        if (slots != null && slots.get(new Integer(key)) != null) {
            if (filtered && tagMove == 4) {
                selectItem(1, 0, 2);
                return;
            }
            selectItem(1, 4, 2);
            return;
        }
        selectItem(1, 100, 2);
    }

    private void painter(Graphics graphics){
        MenuPanel.getInstance();
        MenuPanel.fillBackground(144472);
        GameScreen.getInstance();
        GameScreen.drawSidePanel(graphics, GameState.getInstance().character.avatar);
        titleBar.paint(graphics, GameState.getInstance().character);
        int k = GameConfig.screenWidth - 24;
        // Height of the frame area from y = 157 down to 31 pixels above the bottom; the text area
        // inside it is 24 pixels shorter.
        int j = GameConfig.screenHeight - 31 - 157;
        Painter.drawFrame(12, 157, k, j - 12, new int[]{7218, 14480127, 5483489}, true);
        String[] lines = this.textLines;
        short height = (short)(j - 24);
        int textY = 163;
        int textX = 24;
        if (lines != null) {
            // auto-scroll text that does not fit
            if (scrollDelay <= 0 && lines.length * GameConfig.fontHeight > height) {
                scrollOffset -= scrollStep;
                if (scrollOffset < -(lines.length * GameConfig.fontHeight)) {
                    scrollOffset = height;
                }
            }
            // Clips drawing to the text band so scrolled lines do not draw over the frame edges or
            // the title.
            graphics.setClip(0, 163, GameConfig.screenWidth, height + 2);
            MenuRenderer.getInstance();
            MenuRenderer.drawLines(graphics, lines, 24, 163 + scrollOffset, (byte)20);
            // Restores a clip reaching clipBottom + 18 for the drawing that follows.
            graphics.setClip(0, 0, GameConfig.screenWidth, clipBottom + 18);
        }
    }

    private void paintSlots(Graphics graphics, byte mode, byte selected) {
        for (byte index = 0; index < 4; index++) {
            // Slot x is slotSpacing times (index + 1) plus 28 pixels per earlier slot; e.g.
            // slotSpacing 10 and index 2 give 30 + 56 = 86.
            int i = slotSpacing * (index + 1) + index * 19 + index * 9;
            int j = slotTop + 2 + slotOffsetY;
            graphics.setColor(9986604);
            // Four lines that leave out the corners form the outer border, and drawRect adds an
            // inner 17x17 square.
            graphics.drawLine(i + 1, j, i + 18, j);
            graphics.drawLine(i + 1, j + 19, i + 18, j + 19);
            graphics.drawLine(i, j + 1, i, j + 18);
            graphics.drawLine(i + 19, j + 1, i + 19, j + 18);
            graphics.setColor(6298376);
            graphics.drawRect(i + 1, j + 1, 17, 17);
            // A slot shows an icon only when quickSlots has an entry under its index, found by the
            // icon id in contrast.
            if (GameState.getInstance().quickSlots != null && GameState.getInstance().quickSlots.containsKey(new Integer(index))) {
                PlayerSave item = (PlayerSave)GameState.getInstance().quickSlots.get(new Integer(index));
                MenuRenderer.getInstance();
                Image image = MenuRenderer.getIcon((int) item.contrast);
                Painter.drawImage(image, slotSpacing * (index + 1) + index * 19 + index * 9 + 2, slotTop + 4 + slotOffsetY, 20);
            }
        }
        // A selected value of 4 means no slot is highlighted, and the frame is drawn only in mode
        // 0.
        if (selected != 4 && mode == 0)
            MenuPanel.getInstance().drawFrame(graphics, 0 + slotSpacing * (selected + 1) + selected * 19 + selected * 9 + 1, slotTop + 1 + slotOffsetY, 22, 22);
    }

    /**
     * Returns false and sets pendingItems to null, itemCount to 0 and a new selection when the
     * pending list is empty; otherwise returns true and changes nothing.
     */
    public final boolean checkBagEmpty() {
        if (GameState.getInstance().pendingItems.isEmpty()) {
            itemCount = 0;
            GameState.getInstance().pendingItems = null;
            selectItem(1, 100, 2);
            return false;
        }
        return true;
    }

    private static void paintCounter(Graphics graphics, short current, short total) {
        short i = (short)(GameConfig.screenWidth / 2);
        MenuRenderer.getInstance();
        // Digits are 7 pixels wide, so current ends 3 pixels left of center; e.g. 12 starts at
        // center - 17. The separator image goes at center - 4 and total at center + 3.
        MenuRenderer.drawNumber(current, i - Integer.toString(current).length() * 7 - 3, GameConfig.screenHeight - 12);
        int x = i - 4;
        int y = GameConfig.screenHeight - 12;
        Painter.drawRegion(GameState.getInstance().uiImage, x, y, 55, 0, 5, 8, 0, 20);
        MenuRenderer.getInstance();
        MenuRenderer.drawNumber(total, i + 3, GameConfig.screenHeight - 12);
    }

    public static void paintTitle(Graphics graphics, int i, int j, int k, boolean flag)
    {
        graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        // A j of -1 centers the coin and number, taking 7 pixels per digit plus 17; e.g. 250 on a
        // 320-wide screen gives (320 - 38) / 2 = 141.
        if (j == -1)
            j = (GameConfig.screenWidth - (Integer.toString(i).length() * 7 + 17)) / 2;
        MenuRenderer.getInstance();
        MenuRenderer.drawCoinIcon(graphics, j, k);
        // flag picks drawNumber; otherwise drawNumberAlt draws the value.
        if (flag) {
            MenuRenderer.getInstance();
            MenuRenderer.drawNumber(i, j + 20, k - 2);
        } else {
            MenuRenderer.getInstance();
            MenuRenderer.drawNumberAlt(i, j + 20, k - 2);
        }
        GameScreen.getInstance();
        GameScreen.clearScreen();
    }

    private static void paintKnbTitle(Graphics graphics, int i, int j, int k, boolean flag) {
        graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        // Centers the number using 7 pixels per digit plus 12; the label is drawn 25 pixels left
        // of that point and centered on k.
        int l = (GameConfig.screenWidth - (Integer.toString(i).length() * 7 + 12)) / 2;
        Painter.drawTextAt("KNB", l - 25, k - (GameConfig.fontHeight >> 1), 0xFF0000, 0xFFF45F, 20);
        MenuRenderer.getInstance();
        MenuRenderer.drawNumberAlt(i, l + 13, k - 1);
        GameScreen.getInstance();
        GameScreen.clearScreen();
    }

    // Centers the item grid horizontally and sets its top and height
    private void placeGrid(short top, short height){
        gridX = (short)((GameConfig.screenWidth - GameConfig.columns * 24) / 2);
        this.gridY = top;
        // The height is stored in shared GameConfig.contentHeight, not on this screen.
        GameConfig.contentHeight = height;
    }

    private void paintItems(Graphics graphics, Hashtable slots, short top, short height, byte column, short row, short firstRow, byte mode)
    {
        // rowCount starts as the number of full rows in the bag; when more rows are needed than
        // maxRows, only maxRows are drawn and rowCount is raised by one.
        this.maxRows = (byte)(height / 24);
        rowCount = (byte)(GameState.getInstance().bagSize / GameConfig.columns);
        byte firstKey = (byte)(firstRow * GameConfig.columns);
        byte rows;
        // e.g. bagSize 22, 5 columns and height 96: maxRows 4, rowCount 4, so the second test
        // gives 5 rows, drawn as 4, and rowCount becomes 5; with bagSize 20 rows is 4 and rowCount
        // stays 4.
        if (rowCount > this.maxRows)
        {
            rows = this.maxRows;
            rowCount++;
        } else
        if ((rows = (byte)((GameState.getInstance().bagSize % GameConfig.columns == 0 ? 0 : 1) + rowCount)) > this.maxRows)
        {
            rows = this.maxRows;
            rowCount++;
        }
        for (byte byte1 = 0; byte1 < rows; byte1++)
        {
            // Cells stop at bagSize counted from topRow, so a partly filled last row draws only
            // its real cells.
            for (byte byte2 = 0; byte2 < GameConfig.columns && (byte1 + topRow) * GameConfig.columns +
                    byte2 < GameState.getInstance().bagSize; byte2++)
            {
                int i3 = gridX + byte2 * 24;
                int i4 = gridY + byte1 * 24;
                Painter.drawFrame(i3, i4, 22, 22, UiConstants.palette, true);
                if (slots != null)
                {
                    // Slot keys count row-major from firstKey, the first cell of firstRow.
                    byte byte3 = (byte)(byte1 * GameConfig.columns + byte2 + firstKey);
                    if (slots.containsKey(new Integer(byte3)))
                    {
                        int j3 = i3 + 3;
                        int k3 = i4 + 3;
                        PlayerSave item = (PlayerSave)slots.get(new Integer(byte3));
                        ResourceLoader.load();
                        ResourceLoader.drawIcon(graphics, item.contrast, item.type, j3, k3);
                    }
                }
            }
        }

        // The cursor frame is drawn only for a non-empty bag in mode 1 with showCursor set.
        if (GameState.getInstance().bagSize != 0 && mode == 1 && showCursor)
            MenuPanel.getInstance().drawFrame(graphics, gridX + column * 24, gridY + row * 24, 24, 24);
        if (amount != 0) {
            // amount box beside the selected cell, kept inside the screen
            int i1 = Integer.toString(amount).length() * 7 + 17 + 8;
            int cellRight;
            int i = (cellRight = gridX + (column + 1) * 19) - 8;
            int b = gridY + (row + 1) * 19 - 2;
            // If the box would pass screenWidth - 12, it moves to the left of the cell when there
            // is room, otherwise it sits flush with that margin.
            if (cellRight + i1 > GameConfig.screenWidth - 12) {
                if (cellRight - 19 - 12 >= i1)
                    i = cellRight - 19 - i1 + 8;
                else
                    i = GameConfig.screenWidth - 12 - i1;
            }
            // On the last visible row the box moves above the cell so it stays on screen.
            if (row == this.maxRows - 1)
                b = gridY + (row - 1) * 19 - 1;
            MenuRenderer.getInstance();
            MenuRenderer.drawTooltipFrame(graphics, i - 1, b + 1, i1, 18);
        }
        // The scroll bar is given the visible and total row counts and the absolute cursor row,
        // row + firstRow.
        GameScreen.getInstance().updateBarRange(GameConfig.screenWidth - 13 - 3, top, top + height, this.maxRows, rowCount, row + firstRow);
    }

    /**
     * Passes the font height on as the line height for the list.
     */
    private void paintVectorList(Graphics graphics, byte i, Vector lines, short i1, short j1, short k1, short l1, byte b) {
        drawItemList(graphics, i, lines, i1, j1, k1, l1, b, GameConfig.fontHeight);
    }
}
