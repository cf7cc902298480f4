/*
 * MenuScreen draws the open in-game menu panel, choosing a drawing helper from menuType and then
 * adding soft-key buttons, the notice ticker and an optional ScrollMenu renderer on top. A live
 * TextScreen takes over painting entirely. Static helpers rebuild the two skill lists in GameState
 * by filtering spawnQueue and projectileList, taken together, on MenuItem category 1 or 2. Those
 * lists must be filled before drawSkillLearnPanel reads them at the cursor index. Shared state
 * lives in the GameState singleton and GameConfig's static sizes, and initPanel sets the tab-strip
 * geometry that menuType -113 reads until clearPanel resets it.
 */
package app.menu;

import app.game.GameConfig;
import app.game.GameScreen;
import app.game.GameState;
import app.game.ScreenManager;
import app.grid.Indicator;
import app.grid.TextRenderer;
import app.protocol.PacketSender;
import app.sprite.MenuItem;
import game.sprite.Player;
import game.sprite.PlayerSave;
import game.ui.Painter;
import game.ui.TabMenu;
import game.ui.TextScroller;
import game.ui.UiConstants;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Holds per-menu cursor, scroll and layout state; most fields are public so other screens can set
 * them before paint runs.
 */
public final class MenuScreen implements MenuView {

    /**
     * Passed as the third argument of drawButtons whenever the buttons are drawn; starts false.
     */
    private boolean highlightButtons = false;
    public boolean active;
    public boolean visible;
    public static String title;
    public short selectedRow;
    public short scrollOffset;
    public byte visibleRows;
    /**
     * When this equals 2, paint draws nothing at all, not even buttons or the renderer.
     */
    public byte state;
    public byte mode;
    /**
     * Selects the panel paint draws; an unlisted value draws no panel but still reaches the
     * button, notice and renderer steps.
     */
    public byte menuType;
    public int scrollBarOffset;
    /**
     * Entries 1 and 2 are the two codes handed to drawButtons, so when buttons are drawn the array
     * needs at least three entries.
     */
    private byte[] actionCodes;
    public String headerText = "";
    private String subtitle = "";
    /**
     * Wrapped text given to menu; for menuType -25 it is rebuilt on every paint from
     * GameConfig.cacheTable.
     */
    private String[] detailLines;
    public short itemCount;
    public byte subState;
    public byte option;
    public byte rank;
    private byte baseY;
    public boolean enabled;
    public int tick;
    public byte direction;
    public int posX;
    public int posY;
    public ScrollMenu renderer;
    /**
     * Together with overlayShown, this decides whether the bag and item-list panels get the
     * background drawn over them: it is drawn only when overlayShown is true and this is false.
     */
    private boolean overlaySuppressed = false;
    private boolean overlayShown = false;
    /**
     * Value 9, with actionCodes set, lets the buttons draw even while a popup is open.
     */
    public byte stage;
    public boolean confirmed;
    public Vector entries;
    /**
     * Tab cursor whose selectedIndex is copied into selectedTab by updateItemCount, and whose top
     * and bounds[1] place the skill panel's frame and headers.
     */
    public TabMenu cursor = new TabMenu();
    public TextScroller menu;
    private Indicator indicator;
    public static MenuScreen instance;
    private short panelTop;
    private short panelLeft;
    public byte category;
    public int selectedId;
    /**
     * In the tab strip this holds the strip's total width (screen width minus 36), which is split
     * evenly by columns.
     */
    private short hoverIndex;
    private short panelRowHeight;
    /**
     * Left margin of the tab strip, half of the width left over beside hoverIndex.
     */
    private short focusIndex;
    private byte columns;
    private String[] buttonLabels;
    /**
     * Pixel block of screenWidth by panelRowHeight from Painter.constantArray, drawn with drawRGB
     * on both sides of the selected tab.
     */
    private int[] costs;
    public byte selectedTab;
    private short[] barOffsets;
    private int chatLines;
    public int counter;
    private int skillCount;
    public byte pageIndex;
    private byte rankIndex;
    private byte columnIndex;
    public boolean dirty;
    private short slotLevel;
    private short boxHeight;
    public byte level;
    public String caption;

    @Override
    public final void paint(Graphics g) {
        // A TextScreen, when present, replaces this menu's drawing for the whole frame.
        if (TextScreen.getInstance() != null) {
            TextScreen.getInstance().paint(g);
            return;
        }

        if (this.state != 2) {
            switch (this.menuType) {
            // These four negative codes all share the plain text panel.
            case -24:
            case -22:
            case -20:
            case -18:
                drawTextPanel(g);
                break;
            case -127:
                drawSpecialPanel(g);
                break;
            case 58:
                drawBackground(g);
                // The third argument is rank on sub-state 0 and baseY on any other sub-state.
                if (subState == 0) {
                    paintSlots(g, this.subState, this.rank);
                } else {
                    paintSlots(g, this.subState, baseY);
                }
                break;
            case 65:
                drawTabFrame(g, "Chiết xuất");
                break;
            case 60:
                drawOptionRows(g);
                break;
            case 61:
                drawSkillLearnPanel(g);
                break;
            case 63:
                drawQuest(g);
                break;
            case 64:
                drawSkillTab(g);
                break;
            case 1:
                drawOptionList(g);
                break;
            case 10:
            case 21:
            case 22:
            case 33:
            case 36:
            case 37:
            case 38:
            case 39:
            case -70:
                drawBag(g);
                if (overlayShown && !overlaySuppressed) {
                    drawBackground(g);
                }
                break;
            case 11:
                drawBagTab(g);
                break;
            case -49:
                drawPairList(g);
                break;
            case -48:
                drawMarriageTab(g);
                break;
            case -47:
                drawMailList(GameState.getInstance().listEntries, g);
                break;
            case -46:
            case -44:
            case -38:
                drawDetailPanel(GameState.getInstance().listEntries, g);
                break;
            case -43:
                drawShop(g);
                break;
            case 34:
                drawGuildPanel(g);
                break;
            case -40:
                drawHeader(g, "Tìm kiếm người chơi");
                break;
            case 35:
                drawTeamTab(g);
                break;
            case -39:
                drawItemList(g);
                if (overlayShown && !overlaySuppressed) {
                    drawBackground(g);
                }
                break;
            case -36:
                drawEntryTab(g, GameState.getInstance().listEntries);
                break;
            case -34:
                drawDetailPanel(GameState.getInstance().detailEntries, g);
                break;
            case -33:
            case -32:
            case -31:
                drawFriendTab(g);
                break;
            case -50:
                drawRelationInfo(g);
                break;
            case -26:
                drawTextDetail(g);
                break;
            case -25:
                // Joins cacheTable values under keys 0, 1, … size-1 in key order with no
                // separator; for example, size 3 joins the values at keys 0, 1 and 2. The result
                // is wrapped to the content width less 12 pixels. When the table is null or empty,
                // the previous detailLines stay in menu.
                if (GameConfig.cacheTable != null
                        && GameConfig.cacheTable.size() != 0) {
                    String text = "";
                    for (int i = 0; i < GameConfig.cacheTable.size(); i++) {
                        String value = (String) GameConfig.cacheTable
                                .get(new Integer(i));
                        text = new StringBuffer().append(text).append(value)
                                .toString();
                    }
                    this.detailLines = TextRenderer.wrapText(text,
                            TextRenderer.getContentWidth() - 12);
                    this.menu.setLines(this.detailLines);
                }
                drawTextDetail(g);
                break;
            case 31:
                drawScrollList(g);
                break;
            case -16:
                drawInfoPanel(g, (byte) -16);
                break;
            case -15:
                drawInfoPanel(g, (byte) -15);
                break;
            // After the list is drawn, if there is neither a selected character nor a character
            // list, control moves to screen 3 and returns early, which skips the buttons, the
            // notice and the renderer.
            case -6:
                paintList(g);
                if (GameState.getInstance().selectedCharacter == null
                        && GameState.getInstance().characterList == null) {
                    ScreenManager.getInstance().setScreen(3);
                    return;
                }
                break;
            case 42:
                this.drawChat(g);
                break;
            case -11:
                drawShopPoints(g);
                break;
            case -51:
                drawRankHeader(g);
                break;
            case -82:
                drawPlanPanel(g);
                break;
            case -81:
                drawShortcutPanel(g);
                break;
            case -83:
            case -80:
                drawPlainList(g);
                break;
            case -84:
                drawGuildInfo(g);
                break;
            case -35:
                this.redrawPersonalShop();
                break;
            case -72:
                this.redrawPersonalShop();
                break;
            // Draws a caption, an optional tab strip of buttonLabels laid out by initPanel, then
            // the entries grid beneath it.
            case -113:
                this.drawCaption(g, this.headerText, this.itemCount,
                        this.getCursorIndex(), this.visibleRows);
                if (this.buttonLabels != null) {
                    // left edge of the selected tab button
                    int left = this.focusIndex
                            + this.selectedTab * (this.hoverIndex / this.columns);
                    // drawRGB is given array, offset, scanlength, x, y, width and height. The
                    // first block spans x 2 to left, and the second starts at the selected tab's
                    // right edge and stops 2 pixels short of the screen edge. In the example both
                    // are 84 wide, at x 2 and x 154, which leaves the selected tab uncovered. Both
                    // widths stay within the array's screenWidth row length.
                    if (this.costs != null) {
                        g.drawRGB(this.costs, 0, left - 2, 2,
                                GameConfig.fontHeight + 5, left - 2,
                                this.panelRowHeight, true);
                        g.drawRGB(this.costs, 0,
                                GameConfig.screenWidth - left
                                        - this.hoverIndex / this.columns - 2,
                                left + this.hoverIndex / this.columns,
                                GameConfig.fontHeight + 5,
                                GameConfig.screenWidth - left
                                        - this.hoverIndex / this.columns - 2,
                                this.panelRowHeight, true);
                    }
                    g.setColor(16711680);
                    // Each label is centred in its tab at focusIndex + tabWidth*(2i+1)/2,
                    // evaluated left to right: with width 68, i=0 gives 18+34=52 and i=1 gives
                    // 18+102=120. Anchor 17 is HCENTER|TOP.
                    for (byte i = 0; i < this.buttonLabels.length; i++) {
                        g.drawString(this.buttonLabels[i],
                                this.focusIndex + this.hoverIndex / this.columns
                                        * ((i << 1) + 1) / 2,
                                GameConfig.fontHeight + 5, 17);
                    }
                }
                // The grid starts two font lines plus 16 pixels down, below the caption and the
                // tab strip.
                this.paintVectorGrid(g, this.menuType,
                        this.entries, (short) 12,
                        (short) ((GameConfig.fontHeight << 1) + 16),
                        this.selectedRow, this.scrollOffset,
                        this.visibleRows);
                break;
            case -91:
                this.drawSubHeader(g, "Danh sách NPC");
                this.paintVectorGrid(g, this.menuType,
                        GameState.getInstance().npcList, (short) 12,
                        (short) (GameConfig.fontHeight / 2 + 38),
                        this.selectedRow, this.scrollOffset,
                        this.visibleRows);
                break;
            case -7:
                paintStatsPanel(g);
                break;
            case -1:
                g.setColor(13808780);
                g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                break;
            default:
                break;
            }

            // Buttons and the notice are skipped while a dialog is open.
            if (GameScreen.getInstance().dialog == null) {
                // With no popup the buttons always draw; with a popup they draw only in stage 9
                // with actionCodes present.
                if (GameScreen.getInstance().popup == null
                        || (GameScreen.getInstance().popup != null
                                && this.stage == 9
                                && this.actionCodes != null)) {
                    GameScreen.getInstance().drawButtons(
                            this.actionCodes[1], this.actionCodes[2],
                            this.highlightButtons);
                }
                // The notice ticker advances only while the listed list-style panels are showing,
                // and only when it is active.
                if ((GameState.notice.isActive())
                        && (this.menuType == 1
                                || this.menuType == 10
                                || this.menuType == 39
                                || this.menuType == -70
                                || this.menuType == 36
                                || this.menuType == 38
                                || this.menuType == 37
                                || this.menuType == -72
                                || this.menuType == -35
                                || this.menuType == 37
                                || this.menuType == 11
                                || this.menuType == -11
                                || this.menuType == -127
                                || this.menuType == -81
                                || this.menuType == -39
                                || this.menuType == -43
                                || this.menuType == -6))
                    GameState.notice.update();
            }
            // The renderer is painted last so it overlays the panel and the buttons.
            if (this.renderer != null)
                this.renderer.paint(g);
        }
    }

    /**
     * Draws the skill learning table for the current tab and, when active, a current-level and
     * next-level description of the item under the cursor, with the skill-point total at the
     * bottom.
     */
    private void drawSkillLearnPanel(Graphics g) {
        this.drawHeader(g, this.headerText);
        // When the scroll bar is shown, headers shift left and the frame narrows by its width.
        this.scrollBarOffset = GameScreen.getInstance().showScrollBar
                ? (int) TextScroller.barWidth : 0;
        // Frame width is screenWidth - 16 - scrollBarOffset, starting at x 8, one pixel below the
        // cursor's top.
        Painter.drawFrame(8, this.cursor.top + 1,
                GameConfig.screenWidth - 12 - 4 - this.scrollBarOffset,
                GameConfig.fontHeight + 4, new int[] { 5483489 }, true);
        // Tabs 0 and 1 draw the same four headers over particleList and damageTextList; tab 2
        // draws three slot headers over hitEffectList using the longer paintVectorGrid overload.
        if (this.selectedTab == 0) {
            short top = this.cursor.bounds[1];
            short textY = (short) (top + 5);
            Painter.drawTextAligned(UiConstants.skillHeaders[0],
                    (short) (32 - this.scrollBarOffset), textY,
                    UiConstants.tableWidth - 20, 20, (short) 6, 16762434);
            Painter.drawTextAligned(UiConstants.skillHeaders[1],
                    (short) (12 + UiConstants.secondColumnX - this.scrollBarOffset), textY,
                    UiConstants.tableWidth - UiConstants.secondColumnX, 20, (short) 6, 16762434);
            Painter.drawTextAligned(UiConstants.skillHeaders[2],
                    (short) (12 + UiConstants.thirdColumnX - this.scrollBarOffset), textY,
                    UiConstants.tableWidth - UiConstants.thirdColumnX, 20, (short) 6, 16762434);
            Painter.drawTextAligned(UiConstants.skillHeaders[3],
                    (short) (12 + UiConstants.fourthColumnX - this.scrollBarOffset), textY,
                    UiConstants.tableWidth - UiConstants.fourthColumnX, 20, (short) 17, 16762434);
            this.paintVectorGrid(g, this.menuType,
                    GameState.getInstance().particleList, (short) 12,
                    (short) (top + 25),
                    this.selectedRow, this.scrollOffset, this.visibleRows);
        } else if (this.selectedTab == 1) {
            short top = this.cursor.bounds[1];
            short textY = (short) (top + 5);
            Painter.drawTextAligned(UiConstants.skillHeaders[0],
                    (short) (32 - this.scrollBarOffset), textY,
                    UiConstants.tableWidth - 20, 20, (short) 6, 16762434);
            Painter.drawTextAligned(UiConstants.skillHeaders[1],
                    (short) (12 + UiConstants.secondColumnX - this.scrollBarOffset), textY,
                    UiConstants.tableWidth - UiConstants.secondColumnX, 20, (short) 6, 16762434);
            Painter.drawTextAligned(UiConstants.skillHeaders[2],
                    (short) (12 + UiConstants.thirdColumnX - this.scrollBarOffset), textY,
                    UiConstants.tableWidth - UiConstants.thirdColumnX, 20, (short) 6, 16762434);
            Painter.drawTextAligned(UiConstants.skillHeaders[3],
                    (short) (12 + UiConstants.fourthColumnX - this.scrollBarOffset), textY,
                    UiConstants.tableWidth - UiConstants.fourthColumnX, 20, (short) 10, 16762434);
            this.paintVectorGrid(g, this.menuType,
                    GameState.getInstance().damageTextList, (short) 12,
                    (short) (top + 25),
                    this.selectedRow, this.scrollOffset, this.visibleRows);
        } else if (this.selectedTab == 2) {
            short top = this.cursor.bounds[1];
            short textY = (short) (top + 5);
            // The first and third slot headers share x 12 and full table width, and differ only in
            // their alignment argument.
            Painter.drawTextAligned(UiConstants.slotHeaders[0], 12, textY,
                    UiConstants.tableWidth, 20, (short) 6, 16762434);
            Painter.drawTextAligned(UiConstants.slotHeaders[1],
                    (short) (12 + UiConstants.slotSecondColumnX), textY,
                    UiConstants.tableWidth - UiConstants.slotSecondColumnX, 20, (short) 6, 16762434);
            Painter.drawTextAligned(UiConstants.slotHeaders[2], 12, textY,
                    UiConstants.tableWidth, 20, (short) 10, 16762434);
            this.paintVectorGrid(g, this.menuType,
                    GameState.getInstance().hitEffectList, (short) 12,
                    (short) (top + 25),
                    this.selectedRow, this.scrollOffset, (byte) 3, 25);
        }
        // The description frames fill the area below y 46. With screenHeight 320, areaHeight is
        // 239 and frameHeight is (239-8)>>1 = 115, since subtraction binds tighter than the shift.
        // The second frame then starts at 46+115+4 = 165. With screenWidth 240, frameWidth is 204.
        if (this.active) {
            GameScreen.getInstance();
            GameScreen.drawTitle(g, "Học kỹ năng");
            int areaHeight = GameConfig.screenHeight - 38 - 31 - 12;
            int innerWidth = GameConfig.screenWidth - 24;
            int frameWidth = innerWidth - 12;
            int frameHeight = areaHeight - 8 >> 1;
            Painter.drawFrame(18, 46, frameWidth, frameHeight,
                    new int[] { 269101, 14480127, 5549025 }, true);
            // Tab 0 reads particleList and every other tab reads damageTextList, at getCursorIndex
            // on the singleton. The chosen list must hold an element at that index or elementAt
            // throws.
            String[] strings = TextRenderer.wrapText(this.selectedTab == 0
                    ? TextRenderer.expandTokens(((MenuItem) GameState.getInstance().particleList
                            .elementAt(getInstance().getCursorIndex())).currentLevelText)
                    : TextRenderer.expandTokens(((MenuItem) GameState.getInstance().damageTextList
                            .elementAt(getInstance().getCursorIndex())).currentLevelText),
                    frameWidth);
            Painter.drawText("Cấp hiện tại", GameConfig.screenWidth >> 1, 46,
                    16762434, 17);
            // Text height is the frame height less one font line for the title and half a font
            // line, plus 2.
            TextRenderer.drawScrollingLinesLeft(strings, 18,
                    46 + GameConfig.fontHeight,
                    frameHeight - (GameConfig.fontHeight >> 1) + 2
                            - GameConfig.fontHeight,
                    16762434, 20);
            Painter.drawFrame(18, frameHeight + 46 + 4, frameWidth, frameHeight,
                    new int[] { 269101, 14480127, 5549025 }, true);
            String[] nextStrings = TextRenderer.wrapText(this.selectedTab == 0
                    ? TextRenderer.expandTokens(((MenuItem) GameState.getInstance().particleList
                            .elementAt(getInstance().getCursorIndex())).nextLevelText)
                    : TextRenderer.expandTokens(((MenuItem) GameState.getInstance().damageTextList
                            .elementAt(getInstance().getCursorIndex())).nextLevelText),
                    frameWidth);
            Painter.drawText("Cấp tiếp theo", GameConfig.screenWidth >> 1,
                    frameHeight + 46 + 4, 16762434, 17);
            TextRenderer.drawScrollingLinesLeft(nextStrings, 18,
                    frameHeight + 46 + 4 + GameConfig.fontHeight,
                    frameHeight - (GameConfig.fontHeight >> 1) + 2
                            - GameConfig.fontHeight,
                    16762434, 20);
        }
        // The skill-point line is drawn on every tab, centred one font line plus 4 pixels above
        // the bottom.
        g.setColor(49407);
        g.drawString(new StringBuffer("Điểm kỹ năng: ")
                .append(Player.ClientConfig.skillPoints).toString(),
                GameConfig.screenWidth / 2,
                GameConfig.screenHeight - GameConfig.fontHeight - 4, 17);
    }

    /**
     * Rebuilds both skill lists, assigning new Vectors to GameState each time.
     */
    public final void refreshLists() {
        buildBasicItems();
        buildAdvancedItems();
    }

    /**
     * Looks up the PlayerSave stored in craftTable under the boxed shopId and sends its
     * saveVersion along with itemId. Nothing is sent when the table is null, lacks the key, or
     * maps it to null.
     */
    public static void applyEffect(byte shopId, byte itemId) {
        PlayerSave item;
        if (GameState.getInstance().craftTable != null
                && GameState.getInstance().craftTable.containsKey(
                        new Integer(shopId))
                && (item = (PlayerSave) GameState.getInstance().craftTable
                        .get(new Integer(shopId))) != null) {
            PacketSender.instance
                    .sendByteByteSimple(item.saveVersion, itemId);
        }
    }

    /**
     * Walks spawnQueue followed by projectileList as one index range and keeps category-1 items in
     * their original order. With 3 in spawnQueue and 2 in projectileList, total is 5 and i=3 reads
     * projectileList[0].
     */
    private static void buildBasicItems() {
        // Total is 0 whenever spawnQueue is null, so the loop body never runs in that case.
        int total = GameState.getInstance().spawnQueue == null ? 0
                : GameState.getInstance().spawnQueue.size()
                        + (GameState.getInstance().projectileList == null ? 0
                                : GameState.getInstance().projectileList.size());
        GameState.getInstance().particleList = new Vector<Object>();
        for (int i = 0; i < total; i++) {
            // Indexes below spawnQueue's size read spawnQueue; the rest are shifted down by that
            // size into projectileList.
            if (i < GameState.getInstance().spawnQueue.size()) {
                if (((MenuItem) GameState.getInstance().spawnQueue
                        .elementAt(i)).category == 1)
                    GameState.getInstance().particleList
                            .addElement(GameState.getInstance().spawnQueue
                                    .elementAt(i));
            } else if ((GameState.getInstance().projectileList != null)
                    && (((MenuItem) GameState.getInstance().projectileList
                            .elementAt((i
                                    - GameState.getInstance().spawnQueue.size())))
                            .category == 1))
                GameState.getInstance().particleList
                        .addElement(GameState.getInstance().projectileList
                                .elementAt((i
                                        - GameState.getInstance().spawnQueue.size())));
        }
    }

    /**
     * Same walk as buildBasicItems but keeps category-2 items in damageTextList.
     */
    private static void buildAdvancedItems() {
        int total = GameState.getInstance().spawnQueue == null ? 0
                : GameState.getInstance().spawnQueue.size()
                        + (GameState.getInstance().projectileList == null ? 0
                                : GameState.getInstance().projectileList.size());
        GameState.getInstance().damageTextList = new Vector<Object>();
        for (int i = 0; i < total; i++) {
            if (i < GameState.getInstance().spawnQueue.size()) {
                if (((MenuItem) GameState.getInstance().spawnQueue
                        .elementAt(i)).category == 2)
                    GameState.getInstance().damageTextList
                            .addElement(GameState.getInstance().spawnQueue
                                    .elementAt(i));
            } else if ((GameState.getInstance().projectileList != null)
                    && (((MenuItem) GameState.getInstance().projectileList
                            .elementAt((i
                                    - GameState.getInstance().spawnQueue.size())))
                            .category == 2))
                GameState.getInstance().damageTextList
                        .addElement(GameState.getInstance().projectileList
                                .elementAt((i
                                        - GameState.getInstance().spawnQueue.size())));
        }
    }

    /**
     * Linear scan returning the first position whose MenuItem id matches, or -1 for a null vector
     * or no match; every element must be a MenuItem or the cast throws.
     */
    public static int indexOfById(Vector vector, int targetId) {
        int notFound = -1;
        if (vector != null) {
            for (int index = 0; index < vector.size(); index++) {
                MenuItem item;
                if ((item = (MenuItem) vector.elementAt(index)).id == targetId) {
                    return index;
                }
            }
            return notFound;
        }
        return notFound;
    }

    /**
     * Creates hitEffectList lazily with three fresh PlayerSave slots at indexes 0 to 2; an
     * existing list is left as it is, whatever its size.
     */
    private static void ensureSlots() {
        if (GameState.getInstance().hitEffectList == null) {
            GameState.getInstance().hitEffectList = new Vector(3);
            for (int i = 0; i < 3; i++) {
                GameState.getInstance().hitEffectList
                        .insertElementAt(new PlayerSave(), i);
            }
        }
    }

    /**
     * Syncs selectedTab from the cursor and sets itemCount to the size of the list chosen by
     * mouseButton. Values 0 to 8 each select a list, for example 6 selects mailList and 7 selects
     * guildList. A null list or any other value leaves the count at 0. Every listed branch applies
     * the same setPosition(1, 4, 2).
     */
    public final void updateItemCount() {
        itemCount = 0;

        byte selected;
        if (selectedTab != (selected = cursor.selectedIndex))
            selectedTab = selected;
        if (GameState.getInstance().mouseButton == 0) {
            if (GameState.getInstance().noticeList != null)
                itemCount = (short) GameState.getInstance().noticeList
                        .size();
            setPosition(1, 4, 2);
        } else if (GameState.getInstance().mouseButton == 6) {
            if (GameState.getInstance().mailList != null)
                itemCount = (short) GameState.getInstance().mailList.size();
            setPosition(1, 4, 2);
        } else if (GameState.getInstance().mouseButton == 2) {
            if (GameState.getInstance().eventList != null)
                itemCount = (short) GameState.getInstance().eventList
                        .size();
            setPosition(1, 4, 2);
        } else if (GameState.getInstance().mouseButton == 5) {
            if (GameState.getInstance().rankList != null)
                itemCount = (short) GameState.getInstance().rankList
                        .size();
            setPosition(1, 4, 2);
        } else if (GameState.getInstance().mouseButton == 4) {
            if (GameState.getInstance().friendList != null)
                itemCount = (short) GameState.getInstance().friendList
                        .size();
            setPosition(1, 4, 2);
        } else if (GameState.getInstance().mouseButton == 1) {
            if (GameState.getInstance().auctionList != null)
                itemCount = (short) GameState.getInstance().auctionList
                        .size();
            setPosition(1, 4, 2);
        } else if (GameState.getInstance().mouseButton == 3) {
            if (GameState.getInstance().tradeList != null)
                itemCount = (short) GameState.getInstance().tradeList
                        .size();
            setPosition(1, 4, 2);
        } else if (GameState.getInstance().mouseButton == 8) {
            if (GameState.getInstance().teamList != null)
                itemCount = (short) GameState.getInstance().teamList
                        .size();
            setPosition(1, 4, 2);
        } else if (GameState.getInstance().mouseButton == 7) {
            if (GameState.getInstance().guildList != null)
                itemCount = (short) GameState.getInstance().guildList
                        .size();
            setPosition(1, 4, 2);
        }
        // A confirmed selection is consumed once: the row is cleared to -1 and the flag reset, so
        // the next call keeps the row.
        if (confirmed) {
            selectedRow = (short) -1;
            confirmed = false;
        }
    }

    /**
     * Lays out the tab strip for the given column count: width is screenWidth - 36, centred,
     * giving an 18-pixel margin. buttonLabels must already be set to get a font-height row rather
     * than 16. The pixel block is rebuilt on every call.
     */
    private void initPanel(byte columns) {
        this.columns = columns;
        this.hoverIndex = (short) (GameConfig.screenWidth - 36);
        this.focusIndex = (short) ((GameConfig.screenWidth - this.hoverIndex) / 2);
        if (this.buttonLabels == null)
            this.panelRowHeight = 16;
        else
            this.panelRowHeight = (short) GameConfig.fontHeight;
        this.costs = Painter.constantArray(GameConfig.screenWidth,
                this.panelRowHeight, 895490824);
    }

    /**
     * With buttonLabels null, paint skips the tab strip, so the zeroed columns is never used as a
     * divisor until initPanel sets it again.
     */
    private void clearPanel() {
        this.costs = null;
        this.buttonLabels = null;
        this.columns = 0;
    }
}
