/*
 * Draws the game's menu pages on a MIDP Graphics context: the chat tabs, quest list, bag, shop and
 * item list, point shop, and text, info and detail panels. It also works out the layouts those
 * pages use. Most data comes from the GameState singleton and Player.config. The tab cursor's
 * selectedIndex decides which list or table a page shows. Row selection, scroll offset and
 * visible-row count are handed to the shared grid painters. setupLayout builds layout2, menu2 and
 * the animator grid that drawBag then reads, so it has to run before drawBag. exitScreen clears
 * the tables and returns to the previous page.
 */
package app.menu;

import app.game.GameConfig;
import app.game.GameScreen;
import app.game.GameState;
import app.grid.TextLine;
import app.grid.TextRenderer;
import app.protocol.PacketSender;
import game.sprite.Player;
import game.sprite.PlayerSave;
import game.sprite.SessionHolder;
import game.ui.CellGrid;
import game.ui.HotbarPanel;
import game.ui.InventoryGrid;
import game.ui.MenuPanel;
import game.ui.Painter;
import game.ui.TabMenu;
import game.ui.TextScroller;
import game.ui.UiConstants;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen implements Screen {
    /**
     * Tab indexes that drawChat compares against the selected chat tab, alongside the literal
     * indexes 0 to 6.
     */
    private static final int CHAT_GUILD = 7;
    private static final int CHAT_TEAM = 8;
    /**
     * Value of actionType that marks the bag flow; drawScrollList and exitScreen branch on it.
     */
    private static final int TAB_BAG   = 3;

    public boolean visible;
    public boolean dirty;
    /**
     * Static, so one status string is shared by every MenuScreen instance.
     */
    public static String statusText;

    /** Index of the currently selected row in the list/grid. */
    public short  selectedRow;
    /** First visible row by scroll offset. */
    public short  scrollOffset2;
    /**
     * Rows that fit in the current list box; drawInfoPanel recomputes it on each paint from the
     * box height.
     */
    public byte   visibleRows;
    /**
     * Row limit worked out by computeLayout: either every label or as many rows as fit below
     * listY.
     */
    private byte maxRows;
    public byte   state;
    public byte   phase;
    public byte   menuType;
    private short baseX;
    /**
     * While this is above zero, drawScrollList holds the message text still instead of scrolling
     * it.
     */
    private int scrollDelay;
    /**
     * Vertical pixel shift of the scrolling message lines; it goes negative as text moves up.
     */
    private short scrollOffset;
    private byte scrollStep;

    public int    colCount;
    public String headerText     = "";
    private String[] items;
    private String   caption2    = "";
    private int detailValue;
    private String[]  labels;
    private int confirmY;
    /**
     * When this equals 1, drawScrollList draws the message or detail text and the caption in its
     * lower panel.
     */
    private byte editMode;

    public byte   actionType;
    private String[] detailLines;

    public byte   subState;
    /**
     * Passed to cursor.setup together with items when setupLayout builds the tab bar.
     */
    private byte   actionTag;
    private byte baseY;

    public  boolean    confirmed;
    public int elapsedTicks;
    public byte level;
    public int    flagV;
    public int auxValue;

    /**
     * Top y of the label list as set by computeLayout.
     */
    private short listY;

    public ScrollMenu  renderer;
    /**
     * When true, checkQuestState skips reading the PlayerSave entry, so characterId stays 0 and
     * caption2 keeps its old value.
     */
    private boolean    busy   = false;
    /**
     * When true, drawBag shows info label rows instead of the hotbar grid, and setupLayout builds
     * the hotbar with its first flag cleared.
     */
    private boolean    busy2  = false;
    public boolean ready;

    public Vector      entries;

    /**
     * Tab cursor. Its selectedIndex chooses the list in drawChat and drawQuest, and the tables in
     * drawShop, drawItemList and drawShopPoints.
     */
    public TabMenu     cursor = new TabMenu();
    public TextScroller menu;

    private Image background;
    private short altIcon;
    private short rowHeight;
    private short boxX;
    public byte occupancyFlags;
    /**
     * Full-screen cell grid built by setupLayout from cellWidth2 by cellHeight and the bar arrays;
     * drawBag reads cells 2 to 5 of column 1.
     */
    private CellGrid layout2;
    private short    cellWidth2    = 6;
    private short    cellHeight    = 1;
    private short[]  barWidths;
    private short[]  barOffsets;
    public HotbarPanel menu2;
    /**
     * When set, setupLayout gives focus to the inventory grid and shows a stone-picking prompt
     * instead of the tab cursor.
     */
    private boolean awaitingDig;
    public static byte lastKey;
    private CellGrid layout;
    public boolean active;
    private boolean hintVisible;
    public byte mode;
    public String[] entries2;
    public byte[] entryFlags;
    public static byte currentTab;
    public int selectedValue;

    /**
     * Copies the tab index into GameState.selectedUid and occupancyFlags, then draws the one list
     * tied to that tab 8 px under the tab bar. A null list, or an index outside 0 to 8, leaves
     * only the header.
     */
    private void drawChat(Graphics g)
    {
        drawHeader(g, "Trò chuyện");
        GameState.getInstance().selectedUid = cursor.selectedIndex;
        occupancyFlags = cursor.selectedIndex;
        if (GameState.getInstance().selectedUid==0)
        {
            if(GameState.getInstance().noticeList!=null)
            {
                drawList(g,GameState.getInstance().noticeList,cursor.menuBottom+8);
            }
        }
        else    if(GameState.getInstance().selectedUid==2)
        {
            if(GameState.getInstance().eventList!=null)
            {
                drawList(g,GameState.getInstance().eventList,cursor.menuBottom+8);
            }
        }
        else    if(GameState.getInstance().selectedUid==6)
        {
            if(GameState.getInstance().mailList!=null)
            {
                drawList(g,GameState.getInstance().mailList,cursor.menuBottom+8);
            }
        }
        else    if(GameState.getInstance().selectedUid==5)
        {
            if(GameState.getInstance().rankList!=null)
            {
                drawList(g,GameState.getInstance().rankList,cursor.menuBottom+8);
            }
        }
        else    if(GameState.getInstance().selectedUid==4)
        {
            if(GameState.getInstance().friendList!=null)
            {
                drawList(g,GameState.getInstance().friendList,cursor.menuBottom+8);
            }
        }
        else    if(GameState.getInstance().selectedUid==1)
        {
            if(GameState.getInstance().auctionList!=null)
            {
                drawList(g,GameState.getInstance().auctionList,cursor.menuBottom+8);
            }
        }
        else    if(GameState.getInstance().selectedUid==3)
        {
            if(GameState.getInstance().tradeList!=null)
            {
                drawList(g,GameState.getInstance().tradeList,cursor.menuBottom+8);
            }
        }
        else  if(GameState.getInstance().selectedUid==CHAT_TEAM)
        {
            if(GameState.getInstance().teamList!=null)
            {
                drawList(g,GameState.getInstance().teamList,cursor.menuBottom+8);
            }
        }
        else    if(GameState.getInstance().selectedUid==CHAT_GUILD)
        {
            if(GameState.getInstance().guildList!=null)
            {
                drawList(g,GameState.getInstance().guildList,cursor.menuBottom+8);
            }
        }
    }

    /**
     * Wraps the detail text of the selected task and resets scrolling. When the selected row
     * matches hudState, the position is set to 100 instead of 0.
     */
    private void loadTaskDetails() {
        if(selectedRow == GameState.getInstance().hudState) {
            setPosition(1, 100, 2);
        }
        else
        {
            setPosition(1, 0, 2);
        }
        // labels holds title/detail pairs, so entry i's detail is at 2i+1; for example, cursor 2
        // reads labels[5].
        detailLines = TextRenderer.wrapText(labels[(getCursorIndex()<<1)+1], TextRenderer.getContentWidth());
       resetScrollState();
    }

    /**
     * Drops the task text and x offsets. labels must be assigned again before loadTaskDetails or
     * computeLayout runs, since both index it.
     */
    private void clearTaskData() {
        labels = null;
        detailLines = null;
        GameState.getInstance().xOffsets = null;
    }

    /**
     * Header frame, column titles, then the task grid with the row state, and a centred footer
     * showing pingMs/jitterMs as "a/b".
     */
    private void drawQuest(Graphics g) {
        drawHeader(g, "Nhiệm vụ");
        occupancyFlags = cursor.selectedIndex;
        // Grid text starts one font line plus 4 px under the tab bar; for example, menuBottom 40
        // and fontHeight 12 give 56.
        int textStartY = cursor.menuBottom + GameConfig.fontHeight + 4;
        int panelHeight = GameConfig.fontHeight + 2;
        // When the side bar is shown, its width is taken off the header frame and the
        // right-aligned "Vị trí" label is shifted left by the same amount.
        colCount = GameScreen.getInstance().barVisible?TextScroller.barWidth:0;
        Painter.drawFrame(10, cursor.menuBottom + 2, layout.getCell(2, 1).width -12 - 8 -colCount, panelHeight,
                new int[]{5483489}, true);
        // Anchor 20 is TOP|LEFT and 24 is TOP|RIGHT in MIDP Graphics.
        Painter.drawText("Tên nhiệm vụ", 12, cursor.menuBottom + 2, 16762434, 20);

        if (occupancyFlags == 1)
            Painter.drawText("Vị trí", GameConfig.screenWidth - 12-colCount, cursor.menuBottom + 2, 16762434, 24);

        // Tab 0 lists commandQueue; any other tab lists entries.
        paintVectorGrid(g,menuType,(occupancyFlags == 0 ? GameState.getInstance().commandQueue : entries), (short)12, (short)textStartY,selectedRow,scrollOffset2,visibleRows);
        Painter.drawText(new StringBuffer("N.V tuần hoàn")
                        .append(GameState.getInstance().pingMs)
                        .append("/")
                        .append(GameState.getInstance().jitterMs)
                .toString(), GameConfig.screenWidth >> 1, GameConfig.screenHeight - GameConfig.fontHeight - 4, 16762434, 17);
    }


    /**
     * Needs setupLayout first for layout2, menu2 and the animator. The tab bar, hotbar or label
     * rows, and the inventory grid are drawn over one panel.
     */
    private void drawBag(Graphics g)
    {
        MenuPanel.getInstance();
        MenuPanel.drawBackground(144472);
        MenuPanel.getInstance().drawBanner("Túi", 16762434, UiConstants.centerOffset, 0, UiConstants.narrowMargin);
        int startX=layout2.getCell(2, 1).x;
        int startY=layout2.getCell(2, 1).y;
        // The panel height is the sum of rows 2 to 5 of layout2, so it covers everything below the
        // banner row.
        MenuPanel.getInstance().drawPanel(startX,startY,GameConfig.screenWidth,
                layout2.getCell(2, 1).height+layout2.getCell(3, 1).height+layout2.getCell(4, 1).height+layout2.getCell(5, 1).height,
                new int[]{3577037, 144472, 1670071});
        cursor.paint(g);
        if(busy2)
        {
            if(Player.config.countVisible)
            {
                // Placeholder slot 2 is overwritten with the live count only while countVisible is
                // set; otherwise it keeps its last value.
                UiConstants.placeholderValues[2] = String.valueOf(Player.config.countValue);
            }
            MenuPanel.getInstance().setLabels(UiConstants.infoLabels,UiConstants.placeholderValues,(GameConfig.screenWidth >> 1)+12,(short)(layout2.getCell(2, 1).y+7+8));
            MenuPanel.getInstance().drawLabelRows();
        }
        else
        {
            menu2.paintGrid(g);
        }
        menu2.paint(g,GameState.getInstance().leftPanel);
        GameState.getInstance().animator.setItemCount(GameState.getInstance().slotIndex);
        // menuType -35 and -72 show enchantTable; every other type shows craftTable.
        GameState.getInstance().animator.paint((menuType != -35 && menuType != -72)?GameState.getInstance().craftTable:GameState.getInstance().enchantTable);
        paintTitle(g, Player.sessionCount, -1, baseX, true);
    }

    /**
     * Builds the full-screen grid and places the tab bar, hotbar and inventory grid on its rows,
     * so every later position follows screen size and row heights.
     */
    private void setupLayout() {
        layout2=new CellGrid((short)0,(short)0,
                GameConfig.screenWidth, GameConfig.screenHeight,
                cellWidth2,cellHeight,barWidths,barOffsets);
        cursor.setup((short)8, layout2.getCell(3, 1).y,(short)  (UiConstants.wideMargin-8),(short)  32
                , items,actionTag);
        // Hotbar x is half the screen width minus 103; for example, width 240 gives 17.
        menu2 = new HotbarPanel((short)(((GameConfig.screenWidth) >> 1) - 115+12),(short)(layout2.getCell(2, 1).y+12), !busy2, true,  true  , false);
        HotbarPanel.setGrid(((GameConfig.screenWidth) >> 1)+12, (short) (layout2.getCell(2, 1).y+8), 1);
        // The inventory grid fills the space from row 4 down to 38 px above the bottom, less the
        // tab bar height and 12 px.
        GameState.getInstance().animator =  new InventoryGrid(4, layout2.getCell(4, 1).y+6, UiConstants.wideMargin, (short)(GameConfig.screenHeight-38-cursor.menuBottom-12), GameState.getInstance().slotIndex, false);
        // A remembered selection (not -1) is restored, and the cursor then stays inactive so keys
        // go to the grid.
        if (GameState.getInstance().selectedLine != -1) {
            GameState.getInstance().animator.selectIndex(GameState.getInstance().selectedLine, true);
        }
        // Opens the side panel, sends a target-position packet, moves focus to the inventory grid
        // and shows the prompt menu. The early return stops the cursor.active assignment below
        // from changing focus back.
        if(awaitingDig)
        {
            GameScreen.getInstance().setPanelOpen(true);
            PacketSender.sendTargetPosition((byte)1,(byte)0,0,-1,(byte)0);
            cursor.active = false;
            GameState.getInstance().animator.setActive(true);
            hintVisible = true;
            this.renderer = new ScrollMenu();
            this.renderer.showMenu("Vui lòng chọn đá muốn khảm",-1,(short)0,this.menuType,(byte)1,-1);
            return;

        }
        cursor.active = GameState.getInstance().selectedLine ==-1;
    }

    /**
     * Draws the dialog and the sprite set, then the tab bar and the item table for the selected
     * tab. Only one of the two grids is refreshed per frame, and spriteSetC comes first.
     */
    private void drawShop(Graphics g) {
        GameScreen.getInstance().drawDialogWithColor(g, headerText, 16762434, labels==null?0:labels.length, getCursorIndex(), visibleRows);
        GameState.getInstance().spriteSetC.setItemCount(GameState.getInstance().selectedIndex);
        GameState.getInstance().spriteSetC.paint(GameState.getInstance().textureTable);
        if (cursor!=null && GameState.getInstance().animator !=null)
        {
            cursor.paint(g);
            // rawBuffer gives the slot count and hintTexts gives the soundTable key, both indexed
            // by tab; a tab with no table skips painting the grid.
            byte selectedItemType=GameState.getInstance().rawBuffer[cursor.selectedIndex];
            GameState.getInstance().animator.setItemCount(selectedItemType);
            String type=GameState.getInstance().hintTexts[cursor.selectedIndex];
            Hashtable shop;
            if ((shop = (Hashtable) GameState.getInstance().soundTable.get(type))!=null)
            {
                GameState.getInstance().animator.paint(shop);
            }
        }
        if (GameState.getInstance().spriteSetC.active)
        {
            GameState.getInstance().spriteSetC.refresh();
        }
        else     if (GameState.getInstance().animator != null && GameState.getInstance().animator.active)
        {
            GameState.getInstance().animator.refresh();
        }
       paintTitle(g, Player.sessionCount, -1, baseX+1, true);
    }

    /**
     * Like drawShop, but the upper grid shows the skinTable entry for inputBuffer's selection. The
     * animator is used without a null check, so it must exist here.
     */
    private void drawItemList(Graphics g) {
        GameScreen.getInstance().drawDialogWithColor(g, headerText, 16762434, labels==null?0:labels.length, getCursorIndex(), visibleRows);

        GameState.getInstance().inputBuffer.paint(g);
        int typeIndex=GameState.getInstance().inputBuffer.selectedIndex;
        Hashtable shop = (Hashtable) GameState.getInstance().skinTable.get(new Integer(typeIndex));
        int size = shop == null ? 0 : shop.size();
        // Round the slot count up to whole rows of 8, at least 16.
        int numForChange=(size<16?16:((size/8)<<3)+(size%8==0?0:8));
        GameState.getInstance().spriteSetC.setItemCount(numForChange);
        if (shop!=null)
        {
            GameState.getInstance().spriteSetC.paint(shop);
        }
        cursor.paint(g);
        byte selectedItemType=GameState.getInstance().rawBuffer[cursor.selectedIndex];
        GameState.getInstance().animator.setItemCount(selectedItemType);
        String type=GameState.getInstance().hintTexts[cursor.selectedIndex];
        Hashtable shopTable;
        if ((shopTable = (Hashtable) GameState.getInstance().soundTable.get(type))!=null)
        {
            GameState.getInstance().animator.paint(shopTable);
        }
        if (GameState.getInstance().spriteSetC.active)
        {
            GameState.getInstance().spriteSetC.refresh();
        }
        else     if (GameState.getInstance().animator.active)
        {
            GameState.getInstance().animator.refresh();
        }

        paintTitle(g, Player.sessionCount, -1, baseX+1, true);

    }

    /**
     * Splits the space under the tab bar into an upper frame with the selected tab's socketTable
     * items and a lower frame with scrolling detail text. lastError sits between the two.
     */
    private void drawShopPoints(Graphics g) {
        drawHeader(g, "Cửa hàng điểm");
        // For example, screenHeight 320, menuBottom 40 and fontHeight 12 give totalH 245 and descY
        // 40+2+122+2+6 = 172.
        int totalH = GameConfig.screenHeight - 31 - (cursor.menuBottom + 2) - 2;
        int descY = cursor.menuBottom + 2 + (totalH >> 1) + 2 + (GameConfig.fontHeight >> 1);

        Painter.drawFrame(14, cursor.menuBottom + 2 + 4, layout.getCell(2, 1).width - 12 - 16, (totalH >> 1) - 4 - (GameConfig.fontHeight >> 1),
                new int[]{7218, 14480127, 5483489}, true);

        GameState.getInstance().animator.paint((Hashtable) GameState.getInstance().socketTable.get(new Integer(cursor.selectedIndex)));

        Painter.drawFrame(14, descY, layout.getCell(2, 1).width - 12 - 16, (totalH >> 1) - 6 - (GameConfig.fontHeight >> 1),
                new int[]{7218, 14480127, 5483489}, true);

        TextRenderer.drawAlignedText(GameState.lastError,
                14, cursor.menuBottom + 2 + (totalH >> 1) + 2 - (GameConfig.fontHeight >> 1),
                layout.getCell(2, 1).width - 12 - 16, 16711680, 0, true);

        TextRenderer.drawScrollingLines(detailLines,
                22, descY + 4,
                (totalH >> 1) - 6 - GameConfig.fontHeight, 6896918, 20);

        paintKnbTitle(g, GameConfig.poolCount, -1, baseX, false);
    }

    /**
     * A top box a quarter of the screen high holds the detail text, with the result list below it.
     * visibleRows is reset from the list box height on each call.
     */
    private void drawInfoPanel(Graphics g, byte variant) {
        GameScreen.getInstance();
        GameScreen.drawTitle(g, headerText);
        int boxHeight=GameConfig.screenHeight>>2;
        Painter.drawFrame(10, 40, layout.getCell(2, 1).width-12-8, boxHeight, new int[]{7218, 14480127, 5483489}, true);
        TextRenderer.drawScrollingLines(detailLines, 22, 42,
                boxHeight-4, 16762434, 20);
        // For example, screenHeight 320 gives box 80, listTop 120 and listHeight 162, which is 13
        // rows at fontHeight 12.
        int listTop=boxHeight+38+2;
        int listHeight=GameConfig.screenHeight-listTop-38;
        visibleRows = (byte) (listHeight / GameConfig.fontHeight);
        Painter.drawFrame(10,listTop,layout.getCell(2, 1).width-12-8,listHeight,
                new int[]{7218, 14480127, 5483489}, true);

        paintVectorGrid(g,variant,GameState.getInstance().resultList,(short)10,(short)(listTop+8),selectedRow,scrollOffset2,visibleRows);
        paintKnbTitle(g, GameConfig.poolCount, -1, baseX, false);

    }

    private void drawTextPanel(Graphics g) {
        GameScreen.getInstance();
        GameScreen.drawTitle(g, headerText);
        TextRenderer.drawScrollingLines(detailLines, 18, 42,
                GameConfig.screenHeight-28-38, 16762434, 20);
        paintKnbTitle(g, GameConfig.poolCount, -1,baseX , false);
    }

    /**
     * Feeds detailLines to the scroller only when present; the title is drawn either way.
     */
    private void drawDetailPanel(Graphics g) {
        GameScreen.getInstance();
        GameScreen.drawTitle(g, headerText);
        if (detailLines != null)
        {
            menu.setLines(detailLines);
            menu.paint(g);
        }
        paintKnbTitle(g, GameConfig.poolCount, -1,baseX , false);
    }

    /**
     * Looks up the quest at getDrawOffset in activeQuests. With no match, it clears the session
     * holder and caption and sets position 100. Otherwise it reads the matching craftTable
     * PlayerSave (unless busy), makes sure a SessionHolder exists and sets position 4.
     */
    public final void checkQuestState() {
        if (Player.config.activeQuests == null || !Player.config.activeQuests.containsKey(new Integer(getDrawOffset())))
        {
            if (SessionHolder.instance != null) {
                SessionHolder.instance = null;
            }
            detailValue=0;
            caption2="";
            setPosition(1, 100, 2);
            return;
        }
        int characterId=0;
        if (!busy)
        {
            // When busy is false, craftTable must hold a PlayerSave for this offset, because a
            // missing entry would fail on the field read.
            short cityId=((PlayerSave)GameState.getInstance().craftTable.get(new Integer(getDrawOffset()))).hp;
            characterId=((PlayerSave)GameState.getInstance().craftTable.get(new Integer(getDrawOffset()))).petId;
            caption2=((PlayerSave)GameState.getInstance().craftTable.get(new Integer(getDrawOffset()))).cityName;
        }
        if (SessionHolder.instance == null) {
            new SessionHolder();
        }
        detailValue=0;
        if(characterId== Player.config.playerId)
        {

        }
        setPosition(1, 4, 2);
    }


    /**
     * Walks the PlayerSave values of activeQuests, not its keys. Only saves with vit 2 start a
     * timer, passing petId, mp, str and vit.
     */
    public static void updateTimers()
    {
        if (Player.config.activeQuests != null)
        {
            Enumeration keys=Player.config.activeQuests.elements();
            while (keys.hasMoreElements())
            {
                PlayerSave currentGuil=(PlayerSave)keys.nextElement();
                if (currentGuil.vit == 0)
                {

                }
                else
                if (currentGuil.vit == 1)
                {

                }
                else
                if (currentGuil.vit ==2)
                {

                    Player.config.startTimer(currentGuil.petId,currentGuil.mp,currentGuil.str,currentGuil.vit);
                }
            }
        }
    }

    /**
     * Sets position 100 when neither craftTable nor recipeTable has an entry at the current
     * offset, and position 4 otherwise.
     */
    public final void refreshTasks() {
                 if((PlayerSave)GameState.getInstance().craftTable.get(new Integer(getDrawOffset()))==null && ((PlayerSave)GameState.getInstance().recipeTable.get(new Integer(getDrawOffset()))==null))
                 {
                     setPosition(1, 100, 2);
                     return ;
                 }
                 setPosition(1, 4, 2);
    }


    /**
     * Clears the screen to the background colour, then draws the craft grid with two section
     * heights taken from the screen height.
     */
    private void drawBackground(Graphics g) {
        // For example, screenHeight 320, statusBarHeight 20 and fontHeight 12 give rightWidth 262
        // and leftWidth 320-3-262-14 = 41.
        short rightWidth = (short)( (GameConfig.screenHeight-GameConfig.statusBarHeight-(GameConfig.fontHeight << 1)-2-12));
        short leftWidth = (short)(GameConfig.screenHeight-3-rightWidth -(7+7));
        g.setColor(144472);
        g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        paintItemGrid(g,GameState.getInstance().craftTable,leftWidth, rightWidth,baseY, selectedRow,scrollOffset2,subState);
        paintTitle(g, Player.sessionCount, -1,baseX+6,true);
    }

    /**
     * Works out listY and maxRows from the number of detail and label lines. labels must be
     * non-null; detailLines may be null and then counts as 0.
     */
    private void computeLayout() {
        GameState.resourceLoader.setEnabled(false);
        short halfScreen = (short)(GameConfig.screenHeight / 2);

        // Detail lines plus labels plus one extra row, checked against maxVisibleLines.
        byte totalRows = (byte)((detailLines != null ? detailLines.length : 0) + labels.length + 1);
        if (totalRows > GameConfig.maxVisibleLines) {
            byte halfLines = (byte)((halfScreen - GameConfig.fontHeight - GameConfig.topMargin) / GameConfig.fontHeight);
            // If the detail text overflows the upper half, the list starts one line below the
            // middle; otherwise it starts just after the detail text.
            if ((detailLines != null ? detailLines.length : 0) > halfLines) {
                listY = (short)(halfScreen + GameConfig.fontHeight);
            } else {
                listY = (short)(GameConfig.fontHeight + GameConfig.topMargin + ((detailLines != null ? detailLines.length : 0) + 1) * GameConfig.fontHeight);
            }
            // Rows that fit below listY, leaving 48 px at the bottom; for example, height 320,
            // listY 172 and font 12 give 8.
            maxRows = (byte)((GameConfig.screenHeight - listY - 40 - 8) / GameConfig.fontHeight);
        } else {
            if (detailLines == null) {
                listY = (short)(GameConfig.fontHeight + GameConfig.topMargin);
            } else {
                listY = (short)(GameConfig.screenHeight >> 1);
            }
            maxRows = (byte)labels.length;
        }
    }


    /**
     * Item picker: the grid on top, and below it a panel with the message
     * text and caption when in edit mode.
     */
    private void drawScrollList(Graphics g) {
        drawCaption(g, headerText, labels==null?0:labels.length, getCursorIndex(), visibleRows);
        g.setColor(0);
        cursor.paint(g);
        GameState.getInstance().animator.paint(GameState.getInstance().craftTable);
        // The panel starts 8 px below the grid, at 22 px per grid row; for example, confirmY 40
        // and 3 rows give 114.
        short panelY = (short)(confirmY + (byte) GameState.getInstance().animator.totalRows * 22 + 8);
        short panelH = (short)(GameConfig.screenHeight - panelY - 35);
        MenuPanel.getInstance().drawPanel(
                4,
                panelY,
                UiConstants.wideMargin,
                panelH,
                new int[]{3577037, 144472, 1670071});

        if (editMode == 1) {
            if(GameState.getInstance().isVisible)
            {
                short textY = (short)(panelY + GameConfig.fontHeight * 3 / 2);
                short textHeight = (short)(panelH - 2 * GameConfig.fontHeight);
                if (MessageBoard.getInstance().lines != null) {
                    // Scroll the lines upward when they overflow the box, wrapping back to the bottom.
                    if (scrollDelay <= 0 && MessageBoard.getInstance().lines.length * GameConfig.fontHeight > textHeight) {
                        // For example, 10 lines at fontHeight 12 (120 px) in an 80 px box: the
                        // offset drops by scrollStep each frame, and once below -120 it jumps to
                        // 80 so the text comes back in from the bottom.
                        scrollOffset -= scrollStep;
                        if (scrollOffset < -(MessageBoard.getInstance().lines.length * GameConfig.fontHeight)) {
                            scrollOffset = textHeight;
                        }
                    }
                    // The clip keeps scrolled lines inside the panel; afterwards it is reset to a
                    // band baseX+18 px tall from the top.
                    g.setClip(0, textY, GameConfig.screenWidth, textHeight + 2);
                    for (short line = 0; line < MessageBoard.getInstance().lines.length; line++) {
                        int x = 24;
                        int y = textY + line * GameConfig.fontHeight + scrollOffset;
                        // A line is a Vector of TextLine parts, each drawn in its own colour, with
                        // x advanced by the measured width of each part.
                        for (short part = 0; part < MessageBoard.getInstance().lines[line].size(); part++) {
                            int color = ((TextLine) MessageBoard.getInstance().lines[line].elementAt(part)).color;
                            String text = ((TextLine) MessageBoard.getInstance().lines[line].elementAt(part)).text;
                            g.setColor(color);
                            g.drawString(text, x, y, 20);
                            x += GameConfig.font.stringWidth(text);
                        }
                    }
                    g.setClip(0, 0, GameConfig.screenWidth, baseX + 18);
                }
            }
            else
            if (detailLines != null) {
                // Without the message board, the wrapped detail lines scroll in the same area
                // instead.
                drawScrollingText(g, detailLines, (short)(panelY+ GameConfig.fontHeight*3/2), (short)(panelH-2* GameConfig.fontHeight));
            }
            g.drawString(caption2, GameConfig.screenWidth / 2 - caption2.length() * GameConfig.fontHeight / 2, panelY + 5, 20);
        }

        // Only in the bag flow is the session count title drawn, inside the panel 10 px below its
        // top.
        if (actionType == TAB_BAG) {
            paintTitle(g, Player.sessionCount, 19, panelY + 10, true);
        }
    }

    /**
     * Clears the sprite cache and craftTable and goes back to the previous page. Outside the bag
     * flow it then sends attackTarget with arg; in the bag flow it first empties the inventory
     * grid.
     */
    private void exitScreen(byte arg)
    {
        GameState.getInstance().spriteCache = null;
        GameState.getInstance().craftTable = null;
        if (actionType == TAB_BAG) {
            GameState.getInstance().animator.setItemCount(0);
        }
        loadPreviousPage();
        GameState.getInstance().comboState = 0;
        if (actionType != TAB_BAG) {
            PacketSender.instance.attackTarget((short)arg,(short)0,0);
        }
    }
}
