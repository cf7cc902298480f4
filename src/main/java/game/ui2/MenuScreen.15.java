package game.ui2;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.ui.BagPanel;
import app.ui.Grid;
import app.ui.Painter;
import app.ui.ScrollBar;
import app.ui.TabMenu;
import app.ui.UiConstants;
import app.ui.WindowPanel;
import data.Hero;
import data.SaveData;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import net.PacketSender;
import text.FontManager;
import text.ResourceLoader;

public final class MenuScreen implements Screen {
    private static final int ITEM_BOX_SIZE = 24;
    public boolean shown;
    public boolean ready;
    public short pageOffset;
    public byte visibleRows;
    private byte gridRows;
    public byte subState;
    private short listHeight;
    private int scrollDelay;
    private short scrollOffset;
    private byte scrollSpeed;
    private String[] detailLines;
    public short itemCount;
    private byte tabIndex;
    private byte[] buffer;
    private byte arrowState;
    private byte frameInset;
    private String detailText;
    private byte tagMove;
    public boolean active;
    public int cursorX;
    private boolean cursorVisible = true;
    private int badgeCount;
    public boolean dirty;
    public TabMenu cursor = new TabMenu();
    public ScrollBar itemList;
    private short cellHeight;
    public int gameTime = 0;
    public boolean closing = false;
    public static String cancelLabel;
    public byte phase;
    public static String[] categoryNames;
    private short pageCount = 1;
    public BagPanel listView;
    private short slotMarginX;
    private short slotTop;
    private boolean locked;
    private Grid layout;
    public boolean visible;
    private boolean alignRight;
    private short headerWidth;
    private short headerHeight;
    private short gapHeight;
    private short cardX;
    private short cardY;
    private short iconX;
    private short iconY;
    private short panelMargin;
    private short panelHeight;
    private short listBottom;
    private byte friendCount;
    private byte descLength;
    private int contentTop;
    private byte slotOffsetY;
    private short gridX;
    private short gridY;
    private byte totalRows;
    public byte columnCount;

    public final void advancePhase() {
        if (phase == 0) {
            initOptionList();
            return;
        }
        if (phase == 1) {
            resetState3();
            buildInfoText(1);
            // Rows of text that fit under the tab bar above a 31 px footer, rounded down. Example:
            // height 320, tab bar 40, font 15 gives 249/15 = 16.
            this.visibleRows = (byte) ((GameConfig.screenHeight - cursor.totalHeight - 31) / GameConfig.fontSize);
            this.itemCount = (short) detailLines.length;
            // Insets the list 12 px on each side of cell (2,1), so the width shrinks by 24.
            itemList = new ScrollBar(detailText, layout.getCell(2, 1).x + 12,
                    cursor.totalHeight + 6 - 2, layout.getCell(2, 1).width - 24,
                    GameConfig.screenHeight - cursor.totalHeight - 31, 3577037, (byte) 0);
            setBytes(1, 100, 2);
            return;
        }
        // Reuses visibleRows and itemCount from earlier phases and does not call resetState3.
        if (phase == 2) {
            buildInfoText(3);
            itemList = new ScrollBar(detailText, layout.getCell(2, 1).x + 12,
                    cursor.totalHeight + 6 - 2, layout.getCell(2, 1).width - 24,
                    GameConfig.screenHeight - cursor.totalHeight - 31, 3577037, (byte) 0);
            return;
        }
        if (phase == 3) {
            resetState3();

            this.itemCount = 0;
            short totalLen = 0;
            // Each part counts only when its text is non-empty and its matching set is non-null.
            // itemCount is the sum of both lengths. friendCount and descLength are written only
            // when their part is present, so otherwise they keep earlier values.
            if (Hero.instance.nameText != null && !Hero.instance.nameText.equals("") && Hero.instance.nameSet != null) {
                this.friendCount = (byte) Hero.instance.nameText.length;
                totalLen += (short) Hero.instance.nameText.length;
            }
            if (Hero.instance.titleText != null && !Hero.instance.titleText.equals("") && Hero.instance.titleSet != null) {
                this.descLength = (byte) Hero.instance.titleText.length;
                totalLen += (short) Hero.instance.titleText.length;
            }
            this.itemCount = totalLen;

            // Leaves one text line plus 4 px under the tab bar for a heading.
            this.contentTop = cursor.totalHeight + GameConfig.fontSize + 4;
            this.visibleRows = (byte) ((GameConfig.screenHeight - contentTop - 31) / GameConfig.fontSize);

            // setBytes runs only when there is at least one line to show.
            if (this.itemCount > 0) {
                setBytes(1, 7, 2);
            }
        }
    }

    private void layoutMainPanel() {
        this.panelHeight = 60;
        this.panelMargin = 23;
        this.panelHeight = 90;
        // Example: height 320 and font 15 give 320 - (30 + 90 + 31) = 169.
        this.listBottom = (short) (GameConfig.screenHeight - ((GameConfig.fontSize << 1) + panelHeight + 31));
        this.cardX = (short) ((GameConfig.screenWidth - 46) / 2);
        // Centers a 54 px card vertically in the panel under a fontSize+3 header: (90-54)/2 = 18.
        this.cardY = (short) (GameConfig.fontSize + 3 + (panelHeight - 54) / 2);
        this.iconX = (short) ((GameConfig.screenWidth - 36) / 2 - 50);
        this.iconY = (short) (GameConfig.fontSize + 3 + (panelHeight - 84) / 2);
        setGridOrigin((short) ((GameConfig.fontSize << 1) + 3 + panelHeight + 36), listBottom);
    }

    private void layoutAltPanel() {
        this.panelHeight = 60;
        this.panelMargin = 23;
        this.panelHeight = 90;
        this.listBottom = (short) (GameConfig.screenHeight - ((GameConfig.fontSize << 1) + panelHeight + 31));
        this.cardX = (short) ((GameConfig.screenWidth - 46) / 2);
        this.cardY = (short) (GameConfig.fontSize + 3 + (panelHeight - 54) / 2);
        this.iconX = (short) ((GameConfig.screenWidth - 36) / 2 - 50);
        this.iconY = (short) (GameConfig.fontSize + 3 + (panelHeight - 84) / 2);
        // Same as layoutMainPanel except the grid starts 15 px lower.
        setGridOrigin((short) ((GameConfig.fontSize << 1) + 3 + panelHeight + 36 + 15), listBottom);
    }

    private void handleTagMove() {
        FontManager.getInstance();
        new StringBuffer("================bytTagMove: ").append(tagMove);
        FontManager.release();
        // Case 0 leaves selectedOption untouched, unlike the others. Values above 4 do nothing.
        switch (tagMove) {
            case 0:
                GameCanvas.getInstance().setPanelOpen(true);
                PacketSender.instance.sendEquipAction((byte) 1, (byte) 0, 0);
                enterState((byte) 10, categoryNames[0]);
                break;
            case 1:
                GameData.getInstance().selectedOption = -1;
                GameCanvas.getInstance().setPanelOpen(true);
                PacketSender.instance.sendByteByteInt((byte) 1, (byte) 0, 0);
                enterState((byte) 36, categoryNames[4]);
                break;
            case 2:
                GameData.getInstance().selectedOption = -1;
                GameCanvas.getInstance().setPanelOpen(true);
                PacketSender.instance.sendByteByteIntB((byte) 1, (byte) 0, 0);
                enterState((byte) 37, categoryNames[3]);
                break;
            case 3:
                GameData.getInstance().selectedOption = -1;
                GameCanvas.getInstance().setPanelOpen(true);
                PacketSender.instance.sendByteByteIntC((byte) 1, (byte) 0, 0);
                enterState((byte) 38, categoryNames[1]);
                break;
            case 4:
                GameData.getInstance().selectedOption = -1;
                GameCanvas.getInstance().setPanelOpen(true);
                PacketSender.instance.sendMoveAction((byte) 1, (byte) 0, 0, -1, (byte) 0);
                enterState((byte) 39, "Đặc thù vật phẩm");
                break;
        }
    }

    /**
     * Enters the same states as handleTagMove cases 1–4 without opening the panel or sending a
     * packet. Tag 0 is ignored.
     */
    private void showTagMessage(byte tag) {
        switch (tag) {
            case 1:
                enterState((byte) 36, categoryNames[4]);
                break;
            case 2:
                enterState((byte) 37, categoryNames[3]);
                break;
            case 3:
                enterState((byte) 38, categoryNames[1]);
                break;
            case 4:
                enterState((byte) 39, "Đặc thù vật phẩm");
                break;
        }
    }

    public final void handleItemCheck(Hashtable items, int key) {
        // Hashtable keys are Integer objects, so the int key is boxed before lookup.
        if (items == null || items.get(new Integer(key)) == null) {
            setBytes(1, 100, 2);
        } else if (!this.locked || this.tagMove != 4) {
            setBytes(1, 4, 2);
        } else {
            setBytes(1, 0, 2);
        }
    }

    private void drawScrollList(Graphics g) {
        WindowPanel.getInstance();
        WindowPanel.drawBackground(144472);
        GameCanvas.getInstance();
        GameCanvas.drawNpcHeader(g, GameData.getInstance().npcView.portraitId);
        listView.paint(g, GameData.getInstance().npcView);

        int listW = GameConfig.screenWidth - 24;
        int listH = GameConfig.screenHeight - 31 - 157;

        Painter.drawFramedBox(12, 157, listW, listH - 12, new int[] { 7218, 14480127, 5483489 }, true);

        short textHeight = (short) (listH - 24);
        if (this.detailLines != null) {
            // Auto-scroll the text when it is taller than the box
            if (this.scrollDelay <= 0 && detailLines.length * GameConfig.fontSize > textHeight) {
                this.scrollOffset -= this.scrollSpeed;
                if (this.scrollOffset < -(detailLines.length * GameConfig.fontSize)) {
                    this.scrollOffset = textHeight;
                }
            }

            // The clip keeps the scrolling text inside the box. The clip set afterwards is what
            // the rest of the frame draws with.
            g.setClip(0, 163, GameConfig.screenWidth, textHeight + 2);
            GameState.beginDraw();
            GameState.drawLines(g, detailLines, 24, 163 + this.scrollOffset, (byte) 20);
            g.setClip(0, 0, GameConfig.screenWidth, this.listHeight + 18);
        }
    }

    private void drawSlotGrid(Graphics g, byte main, byte sub) {
        for (byte idx = 0; idx < 4; idx++) {
            // Slots step by margin plus 28 px. Example: margin 10 puts slot 2 at 30+56 = 86. The
            // four lines leave the corners open.
            int cx = this.slotMarginX * (idx + 1) + idx * 19 + idx * 9;
            int cy = this.slotTop + 2 + this.slotOffsetY;
            g.setColor(9986604);
            g.drawLine(cx + 1, cy, cx + 18, cy);
            g.drawLine(cx + 1, cy + 19, cx + 18, cy + 19);
            g.drawLine(cx, cy + 1, cx, cy + 18);
            g.drawLine(cx + 19, cy + 1, cx + 19, cy + 18);
            g.setColor(6298376);
            g.drawRect(cx + 1, cy + 1, 17, 17);

            if (GameData.getInstance().dialogTable != null && GameData.getInstance().dialogTable.containsKey(new Integer(idx))) {
                SaveData entry = (SaveData) GameData.getInstance().dialogTable.get(new Integer(idx));
                GameState.beginDraw();
                Image image = GameState.getCachedImage((int) entry.width);
                Painter.drawImage(image, this.slotMarginX * (idx + 1) + idx * 19 + idx * 9 + 2,
                        this.slotTop + 4 + this.slotOffsetY, Graphics.TOP | Graphics.LEFT);
            }
        }

        // The choose frame is drawn only when main is 0. sub 4 draws none.
        if (sub != 4 && main == 0) {
            WindowPanel.getInstance().drawChooseFrame(g,
                    0 + this.slotMarginX * (sub + 1) + sub * 22 + sub * 9 + 1,
                    this.slotTop + 1 + this.slotOffsetY, 22, 22);
        }
    }

    public final boolean checkInventoryEmpty() {
        if (GameData.getInstance().actorList.isEmpty()) {
            this.itemCount = 0;
            // Returns false and replaces an empty list with null.
            GameData.getInstance().actorList = null;
            setBytes(1, 100, 2);
            return false;
        } else {
            return true;
        }
    }

    private static void drawCountBadge(Graphics g, short itemIndex, short count) {
        short center = (short) (GameConfig.screenWidth / 2);
        GameState.beginDraw();
        // The index is right-aligned at 7 px per digit so the separator sits at the center.
        // Example: 12 starts at center-17.
        GameState.drawNumber(itemIndex, center - Integer.toString(itemIndex).length() * 7 - 3,
                GameConfig.screenHeight - 12);
        Painter.drawImageRegion(GameData.getInstance().bgImage, center - 4, GameConfig.screenHeight - 12, 55,
                0, 5, 8, 0, Graphics.TOP | Graphics.LEFT);
        GameState.beginDraw();
        GameState.drawNumber(count, center + 3, GameConfig.screenHeight - 12);
    }

    public static void drawCenteredMessage(Graphics g, int value, int x, int y, boolean large) {
        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        if (x == -1) {
            // x of -1 centers the icon and number, digits*7+17 wide. Example: 250 on a 240 px
            // screen gives x=101.
            x = (GameConfig.screenWidth - (Integer.toString(value).length() * 7 + 17)) / 2;
        }

        GameState.beginDraw();
        GameState.drawIcon(g, x, y);
        if (large) {
            GameState.beginDraw();
            GameState.drawNumber(value, x + 20, y - 2);
        } else {
            GameState.beginDraw();
            GameState.drawSmallNumber(value, x + 20, y - 2);
        }

        GameCanvas.getInstance();
        GameCanvas.drawFullBox();
    }

    private static void drawNumberPopup(Graphics g, int value, int x, int y, boolean large) {
        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        // The x argument is not used. The popup is always centered, with its label 25 px left of
        // the number.
        int start = (GameConfig.screenWidth - (Integer.toString(value).length() * 7 + 12)) / 2;
        Painter.drawTextShadow("KNB", start - 25, y - (GameConfig.fontSize >> 1), 16711680, 16774239,
                Graphics.TOP | Graphics.LEFT);
        GameState.beginDraw();
        GameState.drawSmallNumber(value, start + 13, y - 1);
        GameCanvas.getInstance();
        GameCanvas.drawFullBox();
    }

    private void setGridOrigin(short top, short bottom) {
        // Centers vipLevel cells of 24 px. Example: 5 columns on 240 px start at 60. It also sets
        // the shared GameConfig.gridBottom.
        this.gridX = (short) ((GameConfig.screenWidth - GameConfig.vipLevel * ITEM_BOX_SIZE) / 2);
        this.gridY = top;
        GameConfig.gridBottom = bottom;
    }

    private void drawItemGrid(Graphics g, Hashtable itemMap, short top, short height, byte column, short row,
            short firstRow, byte focus) {
        // Example: height 100 fits 4 rows of 24 px.
        this.gridRows = (byte) (height / ITEM_BOX_SIZE);
        // totalRows counts full rows of vipLevel cells. A partial last row adds one row to draw.
        // When more rows exist than fit, rows is capped at gridRows and totalRows is raised by one
        // before it goes to the scroll bar. Example: capacity 23, vipLevel 5 and gridRows 4 give 4
        // full rows plus a partial one, so 4 rows are drawn and totalRows becomes 5.
        this.totalRows = (byte) (GameData.getInstance().bagCapacity / GameConfig.vipLevel);
        // Byte casts wrap cell indexes above 127.
        byte firstIndex = (byte) (firstRow * GameConfig.vipLevel);
        byte rows;
        if (this.totalRows > this.gridRows) {
            rows = this.gridRows;
            this.totalRows++;
        } else if ((rows = (byte) ((GameData.getInstance().bagCapacity % GameConfig.vipLevel == 0 ? 0 : 1)
                + this.totalRows)) > this.gridRows) {
            rows = this.gridRows;
            this.totalRows++;
        }

        for (byte r = 0; r < rows; r++) {
            // Stops at bagCapacity, so the last partial row draws only the cells that exist.
            for (byte col = 0; col < GameConfig.vipLevel
                    && (r + this.pageOffset) * GameConfig.vipLevel + col < GameData.getInstance().bagCapacity; col++) {
                int boxX = this.gridX + col * ITEM_BOX_SIZE;
                int boxY = this.gridY + r * ITEM_BOX_SIZE;
                Painter.drawFramedBox(boxX, boxY, 22, 22, UiConstants.barColors, true);

                if (itemMap != null) {
                    byte itemIdx = (byte) (r * GameConfig.vipLevel + col + firstIndex);
                    if (itemMap.containsKey(new Integer(itemIdx))) {
                        int iconX = boxX + 3;
                        int iconY = boxY + 3;
                        SaveData entry = (SaveData) itemMap.get(new Integer(itemIdx));
                        ResourceLoader.init();
                        ResourceLoader.drawItemIcon(g, entry.width, entry.stage, iconX, iconY);
                    }
                }
            }
        }

        // The cursor is drawn only with a non-empty bag, focus 1 and cursorVisible set.
        if (GameData.getInstance().bagCapacity != 0 && focus == 1 && this.cursorVisible) {
            WindowPanel.getInstance().drawChooseFrame(g, this.gridX + column * ITEM_BOX_SIZE,
                    this.gridY + row * ITEM_BOX_SIZE, ITEM_BOX_SIZE, ITEM_BOX_SIZE);
        }

        // Number badge beside the selected cell
        if (this.badgeCount != 0) {
            // The badge is digits*7+25 wide, so 46 for a three-digit count. It normally sits right
            // of the cell. If it would pass screenWidth-12, it moves left of the cell when there
            // is room, else it is pinned to the right margin.
            int badgeWidth = Integer.toString(this.badgeCount).length() * 7 + 17 + 8;
            int cellRight = this.gridX + (column + 1) * 19;
            int startX = cellRight - 8;
            int startY = this.gridY + (row + 1) * 19 - 2;
            if (cellRight + badgeWidth > GameConfig.screenWidth - 12) {
                if (cellRight - 19 - 12 >= badgeWidth) {
                    startX = cellRight - 19 - badgeWidth + 8;
                } else {
                    startX = GameConfig.screenWidth - 12 - badgeWidth;
                }
            }

            // On the last visible row the badge is drawn above the cell instead of below it.
            if (row == this.gridRows - 1) {
                startY = this.gridY + (row - 1) * 19 - 1;
            }

            GameState.beginDraw();
            GameState.drawFrameBackground(g, startX - 1, startY + 1, badgeWidth, 18);
        }

        // The scroll bar position counts from firstRow, so the value is absolute, not relative to
        // the page.
        GameCanvas.getInstance().setScrollBar(GameConfig.screenWidth - 13 - 3, top, top + height, this.gridRows,
                this.totalRows, row + firstRow);
    }

    private void drawItemList(Graphics g, byte slot, Vector items, short cols, short rows, short x, short y,
            byte mode) {
        drawItems(g, slot, items, cols, rows, x, y, mode, GameConfig.fontSize);
    }
}
