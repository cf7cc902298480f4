package game.ui2;

import data.Hero;
import data.SaveData;
import data.ScriptData;
import data.Session;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.ui.Cell;
import app.ui.ItemGrid;
import ui.Layout;
import app.ui.Painter;
import app.ui.ScrollBar;
import app.ui.TabMenu;
import app.ui.UiConstants;
import app.ui.WindowPanel;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import net.PacketSender;
import text.Sprite;
import text.TextPager;
import text.TextSegment;
import text.ResourceLoader;

public final class MenuScreen implements Screen {
    public boolean active;
    public short selectedIndex;
    public short pageOffset;
    public byte visibleRows;
    private byte pageSize;
    public byte mode2;
    public byte panelType;
    private short listHeight;
    private int listY;
    private short scrollOffset;
    private byte scrollSpeed;
    public String title2 = "";
    private String message = "";
    private int frameCounter;
    private String[] itemNames;
    private String caption;
    private int menuY;
    private byte mode;
    public byte screenState;
    private String[] detailLines;
    public byte gridRows;
    public byte cursor2;
    private byte gridType;
    public boolean visible;
    public int countdown;
    public byte column;
    public int cursorX;
    public int cursorY;
    private short listTop;
    private boolean busy = false;
    public Vector items;
    public TabMenu cursor = new TabMenu();
    public ScrollBar itemList;
    private Image backgroundImage;
    private short iconX;
    private short cellSize;
    private short contentY;
    private short marginY;
    public Sprite[] buttons;
    private int titleY;
    public int slotSize;
    private int maxRows;
    public ItemGrid cancelButton;
    private int gridX;
    private int gridY;
    private int gridWidth;
    private int gridSpacing;
    private int cellStartX;
    private int cellStartY;
    private int gridTotalWidth;
    private int gridTotalHeight;
    private boolean locked;
    /**
     * Shared by all instances. 1 and 2 pick between the two slot actions tested in canUseSlot.
     */
    public static byte lastKey;
    private int infoY;
    private static byte flagA;
    private Layout layout;
    public boolean shown;
    public byte depth;
    public int focusIndex;
    public boolean active3 = true;

    private void drawHeader(Graphics graphics) {
        GameCanvas.getInstance().drawTitledPanelB(graphics, this.title2, 
            16762434, 
            this.itemNames == null ? 0 : this.itemNames.length, 
            getCursorIndex(), 
            this.visibleRows);
            
        GameData.getInstance().inputHandler.paint(graphics);
        
        TabMenu handler = GameData.getInstance().inputHandler;
        Hashtable hashtable = (Hashtable) GameData.getInstance().skillTable.get(new Integer(handler.selected));
        
        int size = hashtable == null ? 0 : hashtable.size();
        // Rounds the row count up to a whole multiple of 8, with at least 16 rows: 0 or 16 entries
        // give 16, 17 give 24, 24 give 24.
        int rows = size < 16 ? 16 : ((size / 8) << 3) + (size % 8 == 0 ? 0 : 8);
        
        GameData.getInstance().videoPlayer.setItemCount(rows);
        // With no table for the tab, the previous items stay in place and only the count resets to
        // 16.
        if (hashtable != null) {
            GameData.getInstance().videoPlayer.setItems(hashtable);
        }
        
        this.cursor.paint(graphics);
        
        // chatBuffer and chatNames are indexed by the same tab, so both must have an entry for
        // every tab.
        byte tabByte = GameData.getInstance().chatBuffer[this.cursor.selected];
        GameData.getInstance().animator.setItemCount(tabByte);
        
        String tabName = GameData.getInstance().chatNames[this.cursor.selected];
        Hashtable hashtable1 = (Hashtable) GameData.getInstance().chatTable.get(tabName);
        
        if (hashtable1 != null) {
            GameData.getInstance().animator.setItems(hashtable1);
        }
        
        // Only one list is refreshed per paint, and videoPlayer wins when both are selected.
        if (GameData.getInstance().videoPlayer.selected) {
            GameData.getInstance().videoPlayer.refresh();
        } else if (GameData.getInstance().animator.selected) {
            GameData.getInstance().animator.refresh();
        }
        
        drawCenteredMessage(graphics, Hero.sessionTick, -1, this.listHeight + 1, true);
    }

    private void drawShopPanel(Graphics graphics) {
        drawTabHeader(graphics, "Cửa hàng điểm");
        
        // Width left beside the tab column, split between a left and a right box. Example: height
        // 320, tab totalHeight 20 gives 320 - 31 - 22 - 2 = 265.
        int totalPanelWidth = GameConfig.diamondShort - 31 - (this.cursor.totalHeight + 2) - 2;
        // With the numbers above and font 12, the right box starts at 22 + 132 + 2 + 6 = 162.
        int rightPanelStartX = (this.cursor.totalHeight + 2) + (totalPanelWidth >> 1) + 2 + (GameConfig.fontSize >> 1);
        
        Cell cell = this.layout.getCell(2, 1);
        Painter.drawFramedBox(14, this.cursor.totalHeight + 2 + 4, cell.height - 12 - 16, 
            (totalPanelWidth >> 1) - 4 - (GameConfig.fontSize >> 1), new int[]{7218, 14480127, 5483489}, true);
        
        GameData.getInstance().animator.setItems((Hashtable) GameData.getInstance().itemTable.get(new Integer(this.cursor.selected)));
        
        cell = this.layout.getCell(2, 1);
        Painter.drawFramedBox(14, rightPanelStartX, cell.height - 12 - 16, 
            (totalPanelWidth >> 1) - 6 - (GameConfig.fontSize >> 1), new int[]{7218, 14480127, 5483489}, true);
        
        cell = this.layout.getCell(2, 1);
        TextPager.drawScrollingText(GameData.keyLabel, 14, 
            this.cursor.totalHeight + 2 + (totalPanelWidth >> 1) + 2 - (GameConfig.fontSize >> 1), 
            cell.height - 12 - 16, 16711680, 0, true);
        
        TextPager.drawScrollingLines(this.detailLines, 22, rightPanelStartX + 4, 
            (totalPanelWidth >> 1) - 6 - GameConfig.fontSize, 6896918, 20);
        
        drawNumberPopup(graphics, GameConfig.selectedTab, -1, this.listHeight, false);
    }

    private void drawDetail(Graphics graphics, byte b) {
        GameCanvas.getInstance();
        GameCanvas.drawTitle(graphics, this.title2);
        
        int halfWidth = GameConfig.diamondShort >> 2;
        Cell cell = this.layout.getCell(2, 1);
        Painter.drawFramedBox(10, 40, cell.height - 12 - 8, halfWidth, new int[]{7218, 14480127, 5483489}, true);
        
        TextPager.drawScrollingLines(this.detailLines, 22, 42, halfWidth - 4, 
            16762434, 20);
        
        // The right box starts 40 px past the left box. Example: height 320 gives halfWidth 80, x2
        // 120, rest 162, and with font 12 that makes 13 visible rows.
        int x2 = halfWidth + 38 + 2;
        int rest = GameConfig.diamondShort - x2 - 38;
        // visibleRows is recomputed on every paint from the box height.
        this.visibleRows = (byte) (rest / GameConfig.fontSize);
        
        cell = this.layout.getCell(2, 1);
        Painter.drawFramedBox(10, x2, cell.height - 12 - 8, rest, new int[]{7218, 14480127, 5483489}, true);
        
        drawItemList(graphics, b, GameData.getInstance().shopItems, 
            (short) 10, (short) (x2 + 8), this.selectedIndex, this.pageOffset, this.visibleRows);
        
        drawNumberPopup(graphics, GameConfig.selectedTab, -1, this.listHeight, false);
    }

    private void drawEmptyList(Graphics graphics) {
        GameCanvas.getInstance();
        GameCanvas.drawTitle(graphics, this.title2);
        
        short width = GameConfig.diamondShort;
        TextPager.drawScrollingLines(this.detailLines, 18, 42, 
            GameConfig.diamondShort - 28 - 38, 
            16762434, 20);
        
        drawNumberPopup(graphics, GameConfig.selectedTab, -1, this.listHeight, false);
    }

    private void drawCustomList(Graphics graphics) {
        GameCanvas.getInstance();
        GameCanvas.drawTitle(graphics, this.title2);
        
        short width = GameConfig.diamondShort;
        
        if (this.detailLines != null) {
            this.itemList.setItems(this.detailLines);
            this.itemList.paint(graphics);
        }
        
        drawNumberPopup(graphics, GameConfig.selectedTab, -1, this.listHeight, false);
    }

    public final void refreshSelection() {
        // Whether an entry exists is decided by Hero.instance.entries, but the details come from
        // eventTable under the same key, so eventTable must hold that key whenever busy is false.
        if (Hero.instance.entries != null && Hero.instance.entries.containsKey(new Integer(getItemOffset()))) {
            
            int lastSeen = 0;
            
            if (!this.busy) {
                short level = ((SaveData) GameData.getInstance().eventTable.get(new Integer(getItemOffset()))).level;
                lastSeen = ((SaveData) GameData.getInstance().eventTable.get(new Integer(getItemOffset()))).entryId;
                this.message = ((SaveData) GameData.getInstance().eventTable.get(new Integer(getItemOffset()))).name;
            }
            
            // A selected entry makes sure a Session exists; deselecting (line 235) drops the
            // current one.
            if (Session.current == null) {
                new Session();
            }
            
            this.frameCounter = 0;
            
            if (lastSeen == Hero.instance.currentEntryId) {
            }
            
            setBytes(1, 4, 2);
        } else {
            if (Session.current != null) {
                Session session = Session.current;
                Session.current = null;
            }
            this.frameCounter = 0;
            this.message = "";
            setBytes(1, 100, 2);
        }
    }

    public static void reloadEntries() {
        if (Hero.instance.entries != null) {
            Enumeration enumeration = Hero.instance.entries.elements();
            
            while (enumeration.hasMoreElements()) {
                SaveData saveData;
                
                // Only entries whose status is exactly 2 get past this test; every other status is
                // skipped.
                if ((saveData = (SaveData) enumeration.nextElement()).status == 0 || 
                    saveData.status == 1 || 
                    saveData.status != 2) {
                    continue;
                }
                
                Hero.instance.restoreEntry(saveData.entryId, saveData.param, saveData.amount, saveData.status);
            }
        }
    }

    public final void updateButtons() {
        // Buttons use setting 4 when either eventTable or dialogTable has an entry at the current
        // offset, and 100 when neither does.
        if ((SaveData) GameData.getInstance().eventTable.get(new Integer(getItemOffset())) == null && 
            (SaveData) GameData.getInstance().dialogTable.get(new Integer(getItemOffset())) == null) {
            
            setBytes(1, 100, 2);
        } else {
            setBytes(1, 4, 2);
        }
    }

    private void drawBackdrop(Graphics graphics) {
        short y = (short) (GameConfig.diamondShort - GameConfig.hpShort - 
            (GameConfig.fontSize << 1) - 2 - 12);
        short x = (short) (GameConfig.diamondShort - 3 - y - 14);
        
        graphics.setColor(144472);
        // Clears the full screen: goldShort is used as the width and diamondShort as the height.
        graphics.fillRect(0, 0, GameConfig.goldShort, GameConfig.diamondShort);
        
        drawItemGrid(graphics, GameData.getInstance().eventTable, x, y, this.gridType, 
            this.selectedIndex, this.pageOffset, this.gridRows);
        
        drawCenteredMessage(graphics, Hero.sessionTick, -1, this.listHeight + 6, true);
    }

    private void computeLayout() {
        // Hides the renderer while the list layout is recomputed. drawGrid shows it again only for
        // a selected cell that has tip lines.
        GameData.renderer.setVisible(false);
        
        short half = (short) (GameConfig.diamondShort / 2);
        byte count;
        
        // The count adds one line for the header. When it exceeds playerLevelByte the item list is
        // paged, and this branch then also reads detailLines.length, so detailLines must be
        // non-null on this path.
        if ((count = (byte) ((this.detailLines != null ? this.detailLines.length : 0) + this.itemNames.length + 1)) > GameConfig.playerLevelByte) {
            // Counts how many font lines fit in the upper half of the screen below the header.
            byte fit = (byte) ((half - GameConfig.fontSize - GameConfig.posXShort) / GameConfig.fontSize);
            
            // Detail text too long for the upper half pushes the list to one line below the
            // middle. Otherwise the list starts right after the text plus one blank line.
            if (this.detailLines.length > fit) {
                this.listTop = (short) (half + GameConfig.fontSize);
            } else {
                this.listTop = (short) (GameConfig.fontSize + GameConfig.posXShort + 
                    (this.detailLines.length + 1) * GameConfig.fontSize);
            }
            
            // The page holds the rows between listTop and a 48 px bottom margin. Example: height
            // 320, listTop 172, font 12 gives (320 - 172 - 48) / 12 = 8 rows.
            this.pageSize = (byte) ((GameConfig.diamondShort - this.listTop - 40 - 8) / GameConfig.fontSize);
        } else {
            if (this.detailLines == null) {
                this.listTop = (short) (GameConfig.fontSize + GameConfig.posXShort);
            } else {
                this.listTop = (short) (GameConfig.diamondShort >> 1);
            }
            
            // Unpaged, the page holds every item, so pageOffset is expected to stay 0.
            this.pageSize = (byte) this.itemNames.length;
        }
    }

    private void drawSkillTable(Graphics graphics) {
        drawBanner(graphics, this.title2, 
            this.itemNames == null ? 0 : this.itemNames.length, 
            getCursorIndex(), 
            this.visibleRows);
            
        graphics.setColor(0);
        this.cursor.paint(graphics);
        
        GameData.getInstance().animator.setItems(GameData.getInstance().eventTable);
        ItemGrid animator;
        short rowX = (short) (this.menuY + (byte) (animator = GameData.getInstance().animator).totalRows * 22 + 8);
        short width = (short) (GameConfig.diamondShort - rowX - 35);
        
        WindowPanel.getInstance().drawFramedBox(4, rowX, UiConstants.cardInsetY, width, new int[]{3577037, 144472, 1670071});
        
        if (this.mode == 1) {
            if (GameData.getInstance().isAttacking) {
                short listHeight = this.listHeight;
                byte fontSize = GameConfig.fontSize;
                byte fontSize1 = GameConfig.fontSize;
                short listHeight1 = this.listHeight;
                
                short textX = (short) (rowX + GameConfig.fontSize * 3 / 2);
                short textWidth = (short) (width - 2 * GameConfig.fontSize);
                
                MenuScreen self;
                Graphics graphics1;
                short textY;
                
                self = this;
                graphics1 = graphics;
                textY = textX;
                
                if (GameState.getInstance().textLines != null) {
                    // Scrolls the lines upward and starts again below once they have left the box
                    if (self.listY <= 0 && GameState.getInstance().textLines.length * GameConfig.fontSize > textWidth) {
                        self.scrollOffset = (short) (self.scrollOffset - self.scrollSpeed);
                        
                        if (self.scrollOffset < -(GameState.getInstance().textLines.length * GameConfig.fontSize)) {
                            self.scrollOffset = textWidth;
                        }
                    }
                    
                    // Clips drawing to the text box; line 375 widens the clip again before
                    // anything else is painted.
                    graphics1.setClip(0, textY, GameConfig.goldShort, textWidth + 2);
                    
                    for (short row = 0; row < GameState.getInstance().textLines.length; row = (short) (row + 1)) {
                        int x1 = 24;
                        int y1 = textY + row * GameConfig.fontSize + self.scrollOffset;
                        
                        for (short col = 0; col < GameState.getInstance().textLines[row].size(); col = (short) (col + 1)) {
                            // The segment's size field is used as the draw colour.
                            int color = ((TextSegment) GameState.getInstance().textLines[row].elementAt(col)).size;
                            String text = ((TextSegment) GameState.getInstance().textLines[row].elementAt(col)).text;
                            
                            graphics1.setColor(color);
                            graphics1.drawString(text, x1, y1, 20);
                            // Segments of one row are laid end to end, each starting where the
                            // previous string's width ends.
                            x1 += GameConfig.mainFont.stringWidth(text);
                        }
                    }
                    
                    graphics1.setClip(0, 0, GameConfig.goldShort, self.listHeight + 18);
                }
            } else if (this.detailLines != null) {
                short listHeight = this.listHeight;
                byte fontSize = GameConfig.fontSize;
                byte fontSize1 = GameConfig.fontSize;
                short listHeight1 = this.listHeight;
                
                drawWrapped(graphics, this.detailLines, (short) (rowX + GameConfig.fontSize * 3 / 2), 
                    (short) (width - 2 * GameConfig.fontSize));
            }
            
            // Centres the message on the assumption that every character is fontSize wide.
            graphics.drawString(this.message, GameConfig.goldShort / 2 - this.message.length() * GameConfig.fontSize / 2, 
                rowX + 5, 20);
        }
        
        if (this.screenState == 3) {
            drawCenteredMessage(graphics, Hero.sessionTick, 19, rowX + 10, true);
        }
    }

    private void onButtonPressed(byte b) {
        // The active event and its table are cleared before the previous page is restored, so that
        // page does not draw stale event data.
        GameData.getInstance().activeEvent = null;
        GameData.getInstance().eventTable = null;
        
        // State 3 only resets the animator's count and sends nothing. Every other state sends a
        // useSlot packet for b after the page has been restored.
        if (this.screenState == 3) {
            GameData.getInstance().animator.setItemCount(0);
        }
        
        restorePreviousPage();
        GameData.getInstance().serverType = 0;
        
        if (this.screenState != 3) {
            PacketSender.instance.useSlot((short) b, (short) 0, 0);
        }
    }

    private void drawInlayEntries(Graphics graphics) {
        GameCanvas.getInstance().drawTitledPanelB(graphics, this.title2, 
            16762434, 
            this.itemNames == null ? 0 : this.itemNames.length, 
            getCursorIndex(), 
            this.visibleRows);
            
        if (this.caption != null && !this.caption.equals("")) {
            int captionWidth;
            // The caption box is the text width plus 10 px, centred horizontally, and placed one
            // font line plus 10 px above the bottom edge.
            int x1 = (captionWidth = GameConfig.mainFont.stringWidth(this.caption)) + 10;
            byte fontSize = GameConfig.fontSize;
            int x2 = (GameConfig.goldShort - x1) >> 1;
            int y1 = GameConfig.diamondShort - fontSize - 10;
            
            Painter.drawTextAligned(this.caption, x2, y1, x1, fontSize, (short) 3, 16777215);
        }
        
        if (this.itemNames != null && GameData.getInstance().isDragging) {
            Painter.drawFramedBox(12, this.listTop, TextPager.getMaxTextWidth(), 
                GameConfig.diamondShort - this.listTop - 37, new int[]{7218, 14480127, 5483489}, true);
            
            WindowPanel.getInstance().drawPanel(12, this.listTop + this.selectedIndex * GameConfig.fontSize, 
                TextPager.getMaxTextWidth(), GameConfig.fontSize);
            
            short[] shorts = null;
            String[] names = null;
            
            if (GameData.getInstance().httpClient != null && GameData.getInstance().bulletList != null) {
                // Icon ids and names come from the last ScriptData in bulletList and are indexed
                // in parallel with itemNames. Each must therefore be at least as long as the rows
                // being drawn.
                shorts = ((ScriptData) GameData.getInstance().bulletList.elementAt(GameData.getInstance().bulletList.size() - 1)).iconIds;
                names = ((ScriptData) GameData.getInstance().bulletList.elementAt(GameData.getInstance().bulletList.size() - 1)).iconNames;
            }
            
            // With more names than one page holds, only pageSize rows starting at pageOffset are
            // drawn, and a scroll bar is added. Otherwise every name is drawn without a scroll
            // bar.
            if (this.itemNames.length > this.pageSize) {
                for (byte i = 0; i < this.pageSize; i = (byte) (i + 1)) {
                    drawTextWithIcon(graphics, (short) i, names == null ? null : names[i + this.pageOffset], 
                        shorts == null ? (short) 0 : shorts[i + this.pageOffset], this.itemNames[i + this.pageOffset], 
                        GameData.getInstance().isNight ? 0 : GameConfig.rarityColors[0], 
                        (short) (GameConfig.goldShort >> 2), 
                        (short) (this.listTop + i * GameConfig.fontSize), 
                        getCursorIndex() == i);
                }
                
                GameCanvas.getInstance().setScrollBar(GameConfig.goldShort - 12, this.listTop, 
                    GameConfig.diamondShort - 35, this.pageSize, this.itemNames.length, getCursorIndex());
            } else {
                for (byte i = 0; i < this.itemNames.length; i = (byte) (i + 1)) {
                    drawTextWithIcon(graphics, (short) i, names == null ? null : names[i], 
                        shorts == null ? (short) 0 : shorts[i], this.itemNames[i + this.pageOffset], 
                        GameData.getInstance().isNight ? 0 : GameConfig.rarityColors[0], 
                        (short) (GameConfig.goldShort >> 2), 
                        (short) (this.listTop + i * GameConfig.fontSize), 
                        getCursorIndex() == i);
                }
            }
        }
        
        if (GameData.getInstance().httpClient != null) {
            GameData.getInstance().httpClient.paint(graphics, (int) GameConfig.sizeWShort, (int) GameConfig.sizeHShort);
        }
        
        // Vẽ speech bubble
        String[] lines = this.detailLines;
        int tickA = GameConfig.tickA;
        int tickB = GameConfig.tickB;
        int tickC = GameConfig.tickC;
        int tickD = GameConfig.tickD;
        int one = 1;
        int h = tickD;
        int w = tickC;
        int y = tickB;
        int x = tickA;
        int zero = 0;
        String[] shorts = lines;
        Graphics graphics1 = graphics;
        
        Painter.drawRoundRect(x, y, w, h, 17, 17, 10017757);
        
        // The bubble's tail points 10 px left of the box, at a quarter of its height, and is 10 px
        // tall.
        int xl = x - 10;
        int yMid;
        int yTop = (yMid = y + (h >> 2)) - 5;
        int yBot = yMid + 5;
        
        Painter.fillTriangle(xl, yMid, x + 1, yTop, x + 1, yBot, 3057874);
        Painter.drawLine(xl, yMid, x, yBot - 1, 10017757);
        Painter.drawLine(xl, yMid, x, yTop - 1, 10017757);
        // The inner fill is inset by 1 px, which covers the tail's base and leaves one joined
        // outline.
        Painter.fillRoundRect(x + 1, y + 1, w - 1, h - 1, 17, 17, 3057874);
        
        // Without detail lines, a fixed greeting is wrapped to the bubble width minus 12 px.
        if (shorts == null) {
            shorts = TextPager.wrapText("Hôm nay thời tiết thật tốt, tất cả hãy ra ngoài đi dạo!", 
                GameConfig.tickC - 12);
        }
        
        TextPager.drawScrollingLines(shorts, x + 6, y + 3, h - 6, 0, 20);
    }

    private void drawScrollList2(Graphics graphics) {
        drawBanner(graphics, this.title2, this.itemNames.length, getCursorIndex(), this.visibleRows);
        
        graphics.setColor(0);
        drawWrapped(graphics, this.detailLines, 
            (short) (GameConfig.fontSize + 16), 
            (short) (this.listTop - (GameConfig.fontSize << 1) - 16));
        
        WindowPanel.getInstance().drawPanel(12, this.listTop + this.selectedIndex * GameConfig.fontSize, 
            TextPager.getMaxTextWidth(), GameConfig.fontSize);
        
        if (this.itemNames.length > this.pageSize) {
            for (byte i = 0; i < this.pageSize; i = (byte) (i + 1)) {
                short listTop = this.listTop;
                byte fontSize = GameConfig.fontSize;
            }
            
            GameCanvas.getInstance().setScrollBar(GameConfig.goldShort - 12, this.listTop, 
                GameConfig.diamondShort - 35, this.pageSize, this.itemNames.length, getCursorIndex());
        } else {
            for (byte i = 0; i < this.itemNames.length; i = (byte) (i + 1)) {
                short y = (short) (this.listTop + i * GameConfig.fontSize);
                graphics.drawString(this.itemNames[i], 29, y, 20);
            }
        }
    }

    private void initPanel2() {
        resetState();
        this.titleY = 50;
        // The grid starts one font line plus 2 px below the title.
        this.gridY = this.titleY + GameConfig.fontSize + 2;
        layoutGrid(this.gridY, true);
        
        // When locked, the previously set option table and index are kept.
        if (!this.locked) {
            setTarget(GameData.getInstance().eventTable, GameData.getInstance().animator.getSelectedItemIndex());
        }
        
        this.cancelButton.selectCell(GameData.getInstance().optionByte, true);
        this.buttons[1].setSequence(4);
        this.buttons[2].setSequence(5);
        this.cancelButton.showStatus();
        // lastKey 1 selects the insert title, and any other value the remove title. canUseSlot
        // uses the same key.
        this.title2 = lastKey == 1 ? "Chọn vị trí muốn khảm" : "Chọn vị trí muốn gỡ";
        setBytes(1, 0, 2);
    }

    private void drawBag(Graphics graphics) {
        GameCanvas.getInstance();
        GameCanvas.drawTitle(graphics, "Túi");
        Painter.drawText(this.title2, GameConfig.goldShort >> 1, this.titleY, 
            16762434, 17);
            
        drawGrid(graphics);
        
        if (GameData.getInstance().statusText != null && !GameData.getInstance().statusText.equals("")) {
            int y1 = GameConfig.diamondShort - 31 - 12 - (this.gridY + this.gridSpacing + GameConfig.fontSize);
            
            GameData.getInstance().statusText = TextPager.expandMarkup(GameData.getInstance().statusText);
            
            int x2 = this.gridX + GameConfig.textPadding;
            int y2 = this.gridY + this.gridSpacing + GameConfig.fontSize;
            int w = this.gridWidth - (GameConfig.textPadding << 1);
            
            TextPager.drawWrappedText(graphics, GameData.getInstance().statusText, x2, y2, w, y1, 
                16762434, 20);
        }
    }

    public final void layoutGrid(int gridY, boolean z) {
        // Sprites are loaded once and reused. The grid object is rebuilt on every call, which
        // drops its cursor position.
        if (this.buttons == null) {
            this.buttons = new Sprite[3];
            for (int i = 0; i < this.buttons.length; i++) {
                this.buttons[i] = ResourceLoader.load(1, 
                    ResourceLoader.findResource("inlayui", new StringBuffer().append(i).append("inlayui").toString()), 
                    "inlayui", "inlayui", "ingame");
            }
        }
        
        this.buttons[1].setSequence(4);
        this.gridX = 16;
        this.gridY = gridY;
        this.gridWidth = GameConfig.goldShort - 24 - 8;
        this.gridSpacing = this.slotSize * 3;
        // Centres a 6-column grid in the frame. Example: width 240, slotSize 24, maxRows 0 gives
        // gridWidth 208, grid 144, so cellStartX = 32 + 16 + 12 = 60.
        this.cellStartX = ((this.gridWidth - (this.slotSize + this.maxRows) * 6) >> 1) + this.gridX + (this.slotSize >> 1);
        this.cellStartY = this.gridY + (this.slotSize << 1) / 5 + (this.slotSize >> 1);
        this.gridTotalWidth = (this.slotSize + this.maxRows) * 6;
        this.gridTotalHeight = (this.slotSize + this.maxRows + 1) << 1;
        this.cancelButton = new ItemGrid(this.cellStartX, this.cellStartY, this.gridTotalWidth, 
            this.gridTotalHeight, 12, z);
        this.infoY = this.gridSpacing;
        GameData.getInstance().isCancelled = false;
    }

    public final void drawGrid(Graphics graphics) {
        // cachedFlag shifts the frame and cells up by that many font lines.
        Painter.drawFramedBox(this.gridX, this.gridY - (ItemGrid.cachedFlag * GameConfig.fontSize), 
            this.gridWidth, this.gridSpacing, new int[]{7218, 14480127, 5483489}, true);
        
        ItemGrid grid = this.cancelButton;
        Graphics graphics1 = graphics;
        ItemGrid grid2 = grid;
        grid.items = GameData.getInstance().optionTable;
        
        if (grid2.items.containsKey(new Integer(GameData.getInstance().optionIndex))) {
            SaveData saveData;
            byte[] bytes;
            
            // The blob holds 12 slot bytes, laid out as 2 rows of 6 and read at row * 6 + col. An
            // entry without a blob is treated as 12 empty (zero) slots.
            if ((saveData = (SaveData) grid2.items.get(new Integer(GameData.getInstance().optionIndex))).blob != null) {
                bytes = saveData.blob;
            } else {
                bytes = new byte[12];
            }
            
            for (int row = 0; row < 2; row++) {
                for (int col = 0; col < 6; col++) {
                    // Cells are 24 px apart in both directions.
                    int x = grid2.originX + col * 24;
                    int y = grid2.originY + row * 24 - (ItemGrid.cachedFlag * GameConfig.fontSize);
                    
                    // Slot values 2, 3 and 4 first get frame part 1 as a background. Value 4 then
                    // gets the buttons[1] sprite on top, and every other value draws the frame
                    // part equal to its own value.
                    if (bytes[row * 6 + col] == 2 || bytes[row * 6 + col] == 3 || bytes[row * 6 + col] == 4) {
                        getInstance().buttons[0].drawPart(graphics1, 1, 0, x, y);
                    }
                    
                    if (bytes[row * 6 + col] == 4) {
                        getInstance().buttons[1].draw(graphics1, x, y);
                    } else {
                        getInstance().buttons[0].drawPart(graphics1, bytes[row * 6 + col], 0, x, y);
                    }
                }
            }
        }
        
        int cursorX = grid2.originX + grid2.cursorCol * 24 - 11;
        int cursorY = grid2.originY + grid2.cursorRow * 24 - 11;
        int slotSize = getInstance().slotSize;
        byte lastKey = MenuScreen.lastKey;
        
        if (lastKey == 1 && GameData.getInstance().isWaiting) {
            getInstance().buttons[2].draw(graphics1, cursorX + (slotSize >> 1), cursorY + (slotSize >> 1));
        }
        
        ItemGrid grid3 = grid2;
        
        if (grid2.selected) {
            WindowPanel.getInstance().drawCursor(graphics1, cursorX, cursorY, 22, 22);
            if (grid2.tipLines != null) {
                GameData.renderer.setVisible(true);
            } else {
                GameData.renderer.setVisible(false);
            }
        }
        
        int dC = GameData.getInstance().optionIndex;
        // Expects optionTable to hold an entry at optionIndex.
        String s = ((SaveData) GameData.getInstance().optionTable.get(new Integer(dC))).description;
        
        if (this.panelType == 11) {
            Painter.drawText(s, GameConfig.goldShort >> 1, this.gridY + this.infoY, 
                16762434, 17);
        }
        
        if (GameData.getInstance().isFinished) {
            Painter.drawText(s, 24, this.gridY + this.infoY - (ItemGrid.cachedFlag * GameConfig.fontSize) - 1, 
                1110603, 20);
        }
    }

    /**
     * Decides whether a slot index may be picked for the current action. With lastKey 1 only slots
     * holding 1 qualify; with lastKey 2 only slots holding 2, 3 or 4. Any other key, or no entry
     * at optionIndex, gives false. Unlike drawGrid, this reads the blob directly, so an entry here
     * must carry a non-null blob.
     */
    private static boolean canUseSlot(int index) {
        int dC = GameData.getInstance().optionIndex;
        
        if (GameData.getInstance().optionTable.containsKey(new Integer(dC))) {
            SaveData saveData;
            byte[] bytes = (saveData = (SaveData) GameData.getInstance().optionTable.get(new Integer(dC))).blob;
            
            if (lastKey == 1) {
                if (bytes[index] == 1) {
                    return true;
                }
                return false;
            }
            
            if (lastKey == 2) {
                if (bytes[index] != 2 && bytes[index] != 3 && bytes[index] != 4) {
                    return false;
                }
                
                return true;
            }
        }
        
        return false;
    }

    public static void setTarget(Hashtable dB, int dC) {
        GameData.getInstance().optionTable = dB;
        GameData.getInstance().optionIndex = dC;
    }

    private void drawSkillPanel2(Graphics graphics) {
        drawTabHeader(graphics, "Kỹ năng sinh hoạt");
        TabMenu tab;
        // Records the selected tab in the static flagA, which is shared by all instances.
        flagA = (tab = this.cursor).selected;
        int y = this.cursor.totalHeight + 5;
        
        drawItemList(graphics, this.panelType, this.items, (short) 12, (byte) y, 
            this.selectedIndex, this.pageOffset, this.visibleRows);
    }
}
