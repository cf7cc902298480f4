/*
 * Builds and draws a menu screen: per-tab content, item action requests, and a dialog with
 * scrolling text, four slots, an item grid and number overlays. advanceStage picks content by
 * tabMode, either building text lines and a ScrollText controller or counting entries in
 * Hero.gameState blocks, then sets the command through setCommand. runTagAction sends a
 * PacketSender request for commandId and enters a labelled state, while dispatchAction enters the
 * same states without sending anything. Drawing reads shared GameWorld singleton data (dialogView,
 * itemIconCache, stateFlag) and GameConfig screen sizes, and drawGrid places cells from the origin
 * that the layout methods store through setGridOrigin.
 */
package app.ui4;
import app.game2.GameCanvas;
import app.game2.GameConfig;
import app.game2.GameWorld;
import app.net.PacketSender;
import app.text.FontHolder;
import app.text.ImageLoader;
import app.ui3.DialogPanel;
import app.ui3.GridLayout;
import app.ui3.ListPanel;
import app.ui3.Painter;
import app.ui3.ScrollText;
import app.ui3.TabMenu;
import app.ui3.UiLabels;
import game.sprite2.Hero;
import game.sprite2.SaveData;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MenuScreen implements Screen {
    public boolean enabled;
    public boolean closing;
    /**
     * First grid row index that drawGrid adds when deciding whether a cell is still inside
     * stateFlag.
     */
    public short scrollOffset2;
    public byte mode2;
    /**
     * drawGrid overwrites this with the number of grid rows that fit its height, and uses that
     * count to clamp rows and place the amount box.
     */
    private byte tabIndex;
    public byte selectedIndex;
    public byte subIndex;
    /**
     * drawList restores the clip to this height plus 18 after drawing the scrolled rows.
     */
    private short listBottom;
    private int scrollPause;
    /**
     * Vertical shift of the drawList rows; it goes negative while scrolling and wraps back to the
     * pane height.
     */
    private short scrollOffset;
    private byte scrollStep;
    private String[] lines;
    public short itemCount2;
    private byte focusIndex;
    private byte[] itemFlags;
    private byte pageIndex;
    private byte pageCount;
    private String hint;
    private byte commandId;
    public boolean showHint;
    public int selectedId;
    private boolean active2 = true;
    private int amount;
    public boolean needsRefresh;
    public TabMenu tabs = new TabMenu();
    public ScrollText controller;
    private short selectedItem;
    public int mode = 0;
    public boolean confirmed = false;
    public static String title;
    public byte tabMode;
    public static String[] labels;
    private short gridRows = 1;
    public DialogPanel cursor;
    private short panelWidth2;
    private short slotY;
    private boolean busy;
    private GridLayout layout;
    public boolean loaded;
    private boolean dirty;
    private short originX;
    private short originY;
    private short spacing;
    private short iconX;
    private short iconY;
    private short cardX;
    private short cardY;
    private short buttonHeight;
    private short panelHeight;
    private short listHeight;
    private byte firstBlockSize;
    private byte secondBlockSize;
    private int contentTop;
    private byte slotOffsetY;
    private short gridX2;
    private short gridY2;
    private byte rowsShown;
    public byte state;

    /**
     * Only tabMode values 0 to 3 do anything; any other value leaves every field unchanged.
     */
    public final void advanceStage() {
        if (tabMode == 0) {
            initDetailPanel();
            return;
        }
        if (tabMode == 1) {
            resetState();
            buildInfoText(1);
            // Visible rows are the space below tabs.right minus 31 pixels, divided by the font
            // height; for example (320 - 40 - 31) / 16 gives 15 rows.
            int leftWidth = (GameConfig.weightShort - tabs.right) - 31;
            mode2 = (byte) (leftWidth / app.game2.GameConfig.fontHeightByte);
            // lines must be non-null here, or reading its length throws NullPointerException.
            itemCount2 = (short) lines.length;
            // The text box sits inside grid cell (2, 1) with 12 pixels of inset on each side, so
            // its width is the cell width minus 24.
            controller = new ScrollText(hint,
                    layout.getCell(2, 1).x + 12,
                    (tabs.right + 6) - 2,
                    layout.getCell(2, 1).width - 24,
                    (GameConfig.weightShort - tabs.right) - 31,
                    3577037,
                    (byte) 0);
            setCommand(1, 100, 2);
            return;
        }
        if (tabMode == 2) {
            // Unlike tab 1, this branch does not call resetState, so earlier list fields are kept.
            buildInfoText(3);
            controller = new ScrollText(hint,
                    layout.getCell(2, 1).x + 12,
                    (tabs.right + 6) - 2,
                    layout.getCell(2, 1).width - 24,
                    (GameConfig.weightShort - tabs.right) - 31,
                    3577037,
                    (byte) 0);
            return;
        }
        if (tabMode == 3) {
            resetState();
            // Each block adds its length only when its data and buffer are non-null; for example
            // blocks of 3 and 5 entries give itemCount2 = 8, and the byte casts wrap lengths above
            // 127.
            itemCount2 = 0;
            if (Hero.gameState.firstData != null && !Hero.gameState.firstData.equals("")
                    && Hero.gameState.firstBuffer != null) {
                firstBlockSize = (byte) Hero.gameState.firstData.length;
                itemCount2 = (short) (itemCount2 + (short) Hero.gameState.firstData.length);
            }
            if (Hero.gameState.secondData != null && !Hero.gameState.secondData.equals("")
                    && Hero.gameState.secondBuffer != null) {
                secondBlockSize = (byte) Hero.gameState.secondData.length;
                itemCount2 = (short) (itemCount2 + (short) Hero.gameState.secondData.length);
            }
            // Content starts one font line plus 4 pixels below the tab bar, leaving a header row.
            contentTop = tabs.right + GameConfig.fontHeightByte + 4;
            mode2 = (byte) ((GameConfig.weightShort - contentTop - 31) / GameConfig.fontHeightByte);
            // With no entries the command is left as it was.
            if (itemCount2 > 0) {
                setCommand(1, 7, 2);
            }
        }
    }

    private void layoutNarrow() {
        panelHeight = 60;
        buttonHeight = 23;
        panelHeight = 90;
        // The list gets what remains after two font lines, the 90-pixel panel and 31 pixels; for
        // example 320 - (32 + 90 + 31) = 167.
        listHeight = (short) (GameConfig.weightShort - ((GameConfig.fontHeightByte << 1) + panelHeight + 31));
        // Centers a 46-pixel icon; a width of 240 gives x = 97, and iconY centers a 54-pixel icon
        // in the panel below one font line.
        iconX = (short) ((GameConfig.typeShort - 46) / 2);
        iconY = (short) (GameConfig.fontHeightByte + 3 + (panelHeight - 54) / 2);
        // The card is centered as 36 pixels wide, then shifted 50 pixels left; width 240 gives x =
        // 52.
        cardX = (short) ((GameConfig.typeShort - 36) / 2 - 50);
        cardY = (short) (GameConfig.fontHeightByte + 3 + (panelHeight - 84) / 2);
        // The grid starts below two font lines and the panel; with font 16 that is 32 + 3 + 90 +
        // 36 = 161.
        setGridOrigin((short) ((GameConfig.fontHeightByte << 1) + 3 + panelHeight + 36), listHeight);
    }

    private void layoutWide() {
        panelHeight = 60;
        buttonHeight = 23;
        panelHeight = 90;
        listHeight = (short) (GameConfig.weightShort - ((GameConfig.fontHeightByte << 1) + panelHeight + 31));
        iconX = (short) ((GameConfig.typeShort - 46) / 2);
        iconY = (short) (GameConfig.fontHeightByte + 3 + (panelHeight - 54) / 2);
        cardX = (short) ((GameConfig.typeShort - 36) / 2 - 50);
        cardY = (short) (GameConfig.fontHeightByte + 3 + (panelHeight - 84) / 2);
        // same as layoutNarrow, with the grid moved 15 pixels further down
        setGridOrigin((short) ((GameConfig.fontHeightByte << 1) + 3 + panelHeight + 36 + 15), listHeight);
    }

    /**
     * Cases 1 to 4 also clear selectedOption to -1 before sending; commandId values outside 0 to 4
     * do nothing.
     */
    private void runTagAction() {
        FontHolder.getInstance();
        new StringBuffer("================bytTagMove: ").append((int) commandId);
        FontHolder.reset();

        switch (commandId) {
            case 0:
                GameCanvas.getInstance().setDialogShown(true);
                PacketSender.instance.sendEquipAction((byte) 1, (byte) 0, 0);
                enterState((byte) 10, labels[0]);
                break;
            case 1:
            {
                GameWorld.getInstance().selectedOption = -1;
                GameCanvas.getInstance().setDialogShown(true);
                PacketSender.instance.sendByteOptionalInt((byte) 1, (byte) 0, 0);
                enterState((byte) 36, labels[4]);
                break;
            }
            case 2:
            {
                GameWorld.getInstance().selectedOption = -1;
                GameCanvas.getInstance().setDialogShown(true);
                PacketSender.instance.sendByteOptionalIntB((byte) 1, (byte) 0, 0);
                enterState((byte) 37, labels[3]);
                break;
            }
            case 3:
            {
                GameWorld.getInstance().selectedOption = -1;
                GameCanvas.getInstance().setDialogShown(true);
                PacketSender.instance.sendByteOptionalIntC((byte) 1, (byte) 0, 0);
                enterState((byte) 38, labels[1]);
                break;
            }
            case 4:
            {
                GameWorld.getInstance().selectedOption = -1;
                GameCanvas.getInstance().setDialogShown(true);
                PacketSender.instance.sendMoveOrTrade((byte) 1, (byte) 0, 0, -1, (byte) 0);
                enterState((byte) 39, "Đặc thù vật phẩm");
                break;
            }
        }
    }

    /**
     * Enters the same states and labels as runTagAction cases 1 to 4, but sends no request and
     * does not show the dialog; action 0 and any other value are ignored.
     */
    private void dispatchAction(byte bAction) {
        switch (bAction) {
            case 1:
                enterState((byte) 36, labels[4]);
                break;
            case 2:
                enterState((byte) 37, labels[3]);
                break;
            case 3:
                enterState((byte) 38, labels[1]);
                break;
            case 4:
                enterState((byte) 39, "Đặc thù vật phẩm");
                break;
        }
    }

    /**
     * Three outcomes: item code absent (or no table) gives command 100, present while busy with
     * commandId 4 gives 0, otherwise 4.
     */
    public final void checkItemOwned(Hashtable items, int itemCode) {
        if (items == null || items.get(new Integer(itemCode)) == null) {
            setCommand(1, 100, 2);
        } else if (busy && commandId == 4) {
            setCommand(1, 0, 2);
        } else {
            setCommand(1, 4, 2);
        }
    }

    private void drawList(Graphics g) {
        ListPanel.getInstance().drawBackground(144472);

        GameCanvas.getInstance().drawTextBox(g, GameWorld.getInstance().dialogView.text);

        cursor.draw(g, GameWorld.getInstance().dialogView);

        // framed pane below the dialog box
        int paneX = 12;
        int paneY = 157;
        int paneW = GameConfig.typeShort - paneX * 2;
        // The pane keeps a 12-pixel margin left, right and below, ending 31 pixels above the
        // bottom; height 320 gives 320 - 31 - 157 - 12 = 120.
        int paneH = GameConfig.weightShort - 31 - paneY - paneX;
        int paneBg = 7218;
        int paneBorderLight = 14480127;
        int paneBorderDark = 5483489;
        int[] cols = {paneBg, paneBorderLight, paneBorderDark};
        Painter.drawFrame(paneX, paneY, paneW, paneH, cols, true);

        String[] rows = lines;
        int rowsInset = 6;
        int rowsTop = paneY + rowsInset;
        int rowsH = paneH - rowsInset * 2;
        int rowsLeft = 24;
        if (rows != null) {
            // scroll the text upwards when it does not fit, wrapping back to the bottom
            if (scrollPause <= 0 && rows.length * app.game2.GameConfig.fontHeightByte > rowsH) {
                scrollOffset = (short) (scrollOffset - scrollStep);
                if (scrollOffset < -(rows.length * app.game2.GameConfig.fontHeightByte)) {
                    scrollOffset = (short) rowsH;
                }
            }
            // The clip limits the rows to the pane so scrolled text outside it is hidden.
            g.setClip(0, rowsTop, GameConfig.typeShort, rowsH + 2);
            GameScreen.getInstance();
            GameScreen.drawLines(g, rows, rowsLeft, rowsTop + scrollOffset, (byte) 20);
            g.setClip(0, 0, GameConfig.typeShort, listBottom + 18);
        }
    }

    private void drawSlots(Graphics g, byte bMode, byte bCursor) {
        for (byte i = 0; i < 4; i = (byte) (i + 1)) {
            // Slots are spaced by panelWidth2 plus 28 pixels; with panelWidth2 = 20 they start at
            // x = 20, 68, 116 and 164.
            int slotX = panelWidth2 * (i + 1) + (i * 19) + (i * 9);
            int slotY = (this.slotY + 2) + slotOffsetY;
            int color = 9986604;
            int shadow = 6298376;
            g.setColor(color);
            // The four lines leave out the corner pixels, giving a 20 by 20 border with clipped
            // corners.
            g.drawLine(slotX + 1, slotY, slotX + 18, slotY);
            g.drawLine(slotX + 1, slotY + 19, slotX + 18, slotY + 19);
            g.drawLine(slotX, slotY + 1, slotX, slotY + 18);
            g.drawLine(slotX + 19, slotY + 1, slotX + 19, slotY + 18);
            g.setColor(shadow);
            g.drawRect(slotX + 1, slotY + 1, 17, 17);
            // Icons are looked up by slot index 0 to 3 and drawn 2 pixels inside the border.
            if (GameWorld.getInstance().itemIconCache != null
                    && GameWorld.getInstance().itemIconCache.containsKey(new Integer(i))) {
                SaveData data = (SaveData) GameWorld.getInstance().itemIconCache.get(new Integer(i));
                GameScreen.getInstance();
                int drawX = panelWidth2 * (i + 1) + (i * 19) + (i * 9) + 2;
                int drawY = this.slotY + 4 + slotOffsetY;
                Painter.drawImage(GameScreen.getCachedImage((int) data.width), drawX, drawY, 20);
            }
        }
        // A cursor value of 4 means no slot is framed; the frame also needs mode 0.
        if (bCursor != 4 && bMode == 0) {
            ListPanel.getInstance().drawFrame(g, 0 + panelWidth2 * (bCursor + 1) + (bCursor * 19) + (bCursor * 9) + 1, (this.slotY + 1) + slotOffsetY, 22, 22);
        }
    }

    /**
     * Returns true while the sound queue has entries; when it is empty it resets the count, drops
     * the queue and sets command 100.
     */
    public final boolean consumePending() {
        if (GameWorld.getInstance().soundQueue.isEmpty()) {
            itemCount2 = 0;
            GameWorld.getInstance().soundQueue = null;
            setCommand(1, 100, 2);
            return false;
        }
        return true;
    }

    private static void drawCounter(Graphics g, short current, short total) {
        int centerX = GameConfig.typeShort / 2;
        int centerY = GameConfig.weightShort - 12;
        GameScreen.getInstance();
        // The current value ends 3 pixels left of center at 7 pixels per digit; 12 has two digits
        // and starts at center - 17.
        GameScreen.drawSmallNumber(current, centerX - Integer.toString(current).length() * 7 - 3, centerY);
        // A 5 by 8 region of the background image at (55, 0) separates the two numbers at the
        // center.
        Painter.drawImageRegion(GameWorld.getInstance().backgroundImage, centerX - 4, GameConfig.weightShort - 12, 55, 0, 5, 8, 0, 20);
        GameScreen.getInstance();
        GameScreen.drawSmallNumber(total, centerX + 3, GameConfig.weightShort - 12);
    }

    public static void drawPopup(Graphics g, int currentNum, int x, int y, boolean leftAlign) {
        g.setClip(0, 0, GameConfig.typeShort, GameConfig.weightShort);
        // An x of -1 centers the popup on a width of 7 pixels per digit plus 17; for 350 on a
        // 240-wide screen that is (240 - 38) / 2 = 101.
        if (x == -1) {
            x = (GameConfig.typeShort - ((Integer.toString(currentNum).length() * 7) + 17)) / 2;
        }
        GameScreen.getInstance();
        GameScreen.paintHud(g, x, y);
        // leftAlign selects drawSmallNumber; otherwise drawCountNumber draws the value.
        if (leftAlign) {
            GameScreen.getInstance();
            GameScreen.drawSmallNumber(currentNum, x + 20, y - 2);
        } else {
            GameScreen.getInstance();
            GameScreen.drawCountNumber(currentNum, x + 20, y - 2);
        }
        GameCanvas.getInstance();
        GameCanvas.clearScreen();
    }

    private static void drawBanner(Graphics g, int currentNum, int x, int y, boolean leftAlign) {
        g.setClip(0, 0, GameConfig.typeShort, GameConfig.weightShort);
        // The banner is centered on 7 pixels per digit plus 12; the label goes 25 pixels left of
        // that start and is raised by half a font line.
        int textWidth = (Integer.toString(currentNum).length() * 7) + 12;
        int bannerX = (GameConfig.typeShort - textWidth) / 2;
        Painter.drawShadowedText("KNB", bannerX - 25, y - (app.game2.GameConfig.fontHeightByte >> 1), 16711680, 16774239, 20);
        GameScreen.getInstance();
        GameScreen.drawCountNumber(currentNum, bannerX + 13, y - 1);
        GameCanvas.getInstance();
        GameCanvas.clearScreen();
    }

    private void setGridOrigin(short y, short code) {
        // center the grid horizontally
        gridX2 = (short) ((GameConfig.typeShort - (GameConfig.slotCountByte * 24)) / 2);
        this.gridY2 = y;
        // The second argument is stored in the static GameConfig.codeShort, so it is shared beyond
        // this screen.
        GameConfig.codeShort = code;
    }

    private void drawGrid(Graphics g, Hashtable items, short x, short y, byte bCursor, short cursorY, short listLen, byte bMode) {
        // y / 24 is the number of rows that fit, and rowsShown starts as the count of full rows in
        // stateFlag.
        this.tabIndex = (byte) (y / 24);
        this.rowsShown = (byte) (GameWorld.getInstance().stateFlag / GameConfig.slotCountByte);
        // First item key of the page, cast to byte, so keys wrap above 127.
        byte rowCount = (byte) (listLen * GameConfig.slotCountByte);
        byte totalRows;
        // Drawn rows are the full rows plus one partial row, clamped to the rows that fit; for
        // example y = 96, stateFlag 20, 8 slots gives 2 full rows plus 1 partial, so 3 rows are
        // drawn.
        if (this.rowsShown > this.tabIndex) {
            totalRows = this.tabIndex;
            this.rowsShown = (byte) (this.rowsShown + 1);
        } else {
            totalRows = (byte) (this.rowsShown + (GameWorld.getInstance().stateFlag % GameConfig.slotCountByte == 0 ? 0 : 1));
            if (totalRows > this.tabIndex) {
                totalRows = this.tabIndex;
                this.rowsShown = (byte) (this.rowsShown + 1);
            }
        }
        for (byte i = 0; i < totalRows; i = (byte) (i + 1)) {
            // Cells stop once the item index, counted from scrollOffset2, reaches stateFlag, so
            // the last row may be partial.
            for (byte j = 0; j < GameConfig.slotCountByte && (i + scrollOffset2) * GameConfig.slotCountByte + j < GameWorld.getInstance().stateFlag; j = (byte) (j + 1)) {
                int drawX = gridX2 + (j * 24);
                int drawY = this.gridY2 + (i * 24);
                Painter.drawFrame(drawX, drawY, 22, 22, UiLabels.frameColors, true);
                if (items != null) {
                    byte key = (byte) ((i * GameConfig.slotCountByte) + j + rowCount);
                    if (items.containsKey(new Integer(key))) {
                        // The icon sits 3 pixels inside the 22-pixel frame.
                        drawX += 3;
                        drawY += 3;
                        SaveData data = (SaveData) items.get(new Integer(key));
                        ImageLoader.init();
                        ImageLoader.drawIcon(g, data.width, data.version, drawX, drawY);
                    }
                }
            }
        }
        // The cursor frame needs a non-zero stateFlag, mode 1 and active2.
        if (GameWorld.getInstance().stateFlag != 0 && bMode == 1 && active2) {
            ListPanel.getInstance().drawFrame(g, gridX2 + (bCursor * 24), gridY2 + (cursorY * 24), 24, 24);
        }
        if (amount != 0) {
            // place the amount box beside the selected cell, moving it left near the right edge
            short row = cursorY;
            byte column = bCursor;
            // Box width is 7 pixels per digit plus 25, so amount 5 gives 32.
            int boxW = (Integer.toString(amount).length() * 7) + 17 + 8;
            int cellRight = gridX2 + ((column + 1) * 19);
            int boxX = cellRight - 8;
            int boxY = (gridY2 + ((row + 1) * 19)) - 2;
            // If the box would cross the 12-pixel right margin it moves to the left of the cell
            // when there is room, else it is pinned to the margin; with cellRight 212 on a 240
            // screen it goes to 212 - 19 - 32 + 8 = 169.
            if ((cellRight + boxW) > (GameConfig.typeShort - 12)) {
                if (cellRight - 19 - 12 >= boxW) {
                    boxX = cellRight - 19 - boxW + 8;
                } else {
                    boxX = (GameConfig.typeShort - 12) - boxW;
                }
            }
            // On the last visible row the box is placed above the cell instead of below.
            if (row == this.tabIndex - 1) {
                boxY = (gridY2 + ((row - 1) * 19)) - 1;
            }
            GameScreen.getInstance();
            GameScreen.drawPanelFrame(g, boxX - 1, boxY + 1, boxW, 18);
        }
        GameCanvas.getInstance().setScrollBar((GameConfig.typeShort - 13 - 3), x, x + y, this.tabIndex, this.rowsShown, cursorY + listLen);
    }

    /**
     * Forwards every argument unchanged to drawItemList and appends GameConfig.fontHeightByte as
     * the last argument.
     */
    private void drawGridPage(Graphics g, byte bCursor, Vector items, short x, short y, short cursorY, short listLen, byte bMode) {
        drawItemList(g, bCursor, items, x, y, cursorY, listLen, bMode, app.game2.GameConfig.fontHeightByte);
    }
}
