/*
 * Prepares a MenuScreen for whichever menu id is passed to showMenu. The method first resets
 * shared view state. A switch on the id then picks the labels, tab cursor, layout, wrapped text,
 * lists and inventory grids that menu needs, and some ids also send a request through PacketSender
 * or load an image through ResourceLoader. Much of the data lives in the GameState and GameScreen
 * singletons, so opening a menu changes global state that other classes read. Many branches call
 * cursor.setup, then createLayout, then derive visibleRows from cursor.menuBottom, because the row
 * count depends on where the tab strip ends. menuType is assigned only after the switch finishes.
 */
package app.menu;

import app.game.GameConfig;
import app.game.GameScreen;
import app.game.GameState;
import app.grid.ResourceLoader;
import app.grid.SharedFont;
import app.grid.TextRenderer;
import app.protocol.PacketSender;
import game.sprite.Assets;
import game.sprite.Player;
import game.ui.HotbarPanel;
import game.ui.InventoryGrid;
import app.ui.Layout;
import game.ui.Painter;
import game.ui.TabMenu;
import game.ui.TextScroller;
import game.ui.UiConstants;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A Screen whose many public fields are read and written from outside. showMenu is the entry point
 * that refills them for a given menu id.
 */
public final class MenuScreen implements Screen {
    private boolean animating = false;
    public boolean active;
    /**
     * Static, so every MenuScreen instance shares the same title value.
     */
    public static String title;
    public short selectedRow;
    public short rowOffset;
    /**
     * showMenu first sets this to GameConfig.defaultVisibleRows, then many branches replace it
     * with a count computed from the space left below the tab strip.
     */
    public byte visibleRows;
    private byte scrollOffset;
    public byte state;
    public byte rank;
    /**
     * Holds the id from the last showMenu call. It is written at the very end of that method.
     */
    public byte menuType;
    private short listScroll;
    private byte pageIndex;
    private byte pageCount;
    /**
     * Set from the header argument on every showMenu call. Id -16 overwrites it with its own fixed
     * title after reading the argument as an index.
     */
    public String headerText = "";
    private String[] items;
    private String[] rowLabels;
    /**
     * confirmX, confirmY and confirmWidth are set only by id 31, where they place and size the
     * InventoryGrid stored in GameState.animator.
     */
    private int confirmX;
    private int confirmY;
    private int confirmWidth;
    private byte editMode;
    public byte actionType;
    /**
     * Static, so labels assigned by id -47 stay visible to every instance afterwards.
     */
    private static String[] cachedLabels;
    /**
     * Wrapped text lines that the text-only ids (-26, -25, -24, -22, -20, -18, -16, -15) build
     * with TextRenderer.wrapText at content width minus 12.
     */
    private String[] detailLines;
    /**
     * Row count of the list currently shown. Ids -44, -16 and -15 set it from eventQueue or
     * resultList.
     */
    public short itemCount2;
    private byte[] buffer;
    private byte baseY;
    private byte cellHeight;
    private byte cellWidth;
    private byte gridColumns;
    public byte mode;
    public byte tabIndex;
    public byte column;
    private byte alignment;
    private byte bonusType;
    public boolean visible;
    private boolean busy = false;
    /**
     * Starts true. Only id 9 sets it to false within showMenu.
     */
    private boolean selectable = true;
    /**
     * Selects recipeTable instead of questLog for ids 10 and 33. showMenu sets it only when the
     * header equals the label checked there.
     */
    private boolean busy2 = false;
    public byte itemTotal;
    public boolean confirmed;
    private boolean active5;
    /**
     * One TabMenu per MenuScreen, reused by every menu. Each branch that shows tabs calls setup or
     * setupScrolled on it again with new labels.
     */
    public TabMenu cursor = new TabMenu();
    /**
     * Scrolling text view built by ids -26 and -25 from the same text that was wrapped into
     * detailLines.
     */
    public TextScroller menu;
    private short altIcon;
    public byte focusIndex;
    public InventoryGrid grid;
    private String[] labels;
    public byte stage;
    /**
     * Static message list that id 10 uses as its items.
     */
    public static String[] messages;
    public HotbarPanel hotbar;
    public static byte lastKey;
    /**
     * Static tab index that id 64 passes to cursor.setup, so the chosen skill tab is shared by all
     * instances.
     */
    private static byte skillTab;
    private int baseOffset;
    public byte selectMode;
    /**
     * Index of the tab first selected in the social lists: 0 for -31, 1 for -32, 2 for -33.
     */
    private int choice;
    public int alternateIndex;
    /**
     * Assigned by createLayout. Branches that call layout.getCell do so only after createLayout
     * has run.
     */
    private Layout layout;
    public byte tabMode;
    public boolean active2;
    private short anchorX;
    public byte itemSlot;
    public static byte savedTab;
    public boolean enabled = true;

    /**
     * Sets up the view for currentMenuId and records that id in menuType. The header is shown as
     * text, except for id -16, where it is parsed as a row index into taskList. An id with no case
     * gets only the common reset at the top.
     */
    public final void showMenu(byte currentMenuId, String header) {
        this.headerText = header;
        visibleRows = GameConfig.defaultVisibleRows;
        // Hides the bar and clears the panel and button styles on the GameScreen singleton, so
        // styling from the previous menu does not carry over.
        GameScreen.getInstance().barVisible = false;
        state = 0;
        altIcon = 0;
        GameScreen.getInstance().panelStyle = 0;
        GameScreen.getInstance().buttonStyle = 0;
        TextRenderer.resetScroll();
        // Default position. Many branches call setPosition again with a different middle value
        // (26, 4 or 0), and the later call wins.
        setPosition(1, 100, 2);
        SharedFont.init();
        new StringBuffer(".............._menustate....................").append(currentMenuId);
        SharedFont.release();
        // Grouped cases (-72/-35, -33/-32, 10/33) share setup code and then compare currentMenuId
        // again inside the block for the parts that differ.
        switch (currentMenuId) {
            case -113:
                // One row fewer than the default. For example, a default of 10 gives 9.
                visibleRows = (byte) (GameConfig.defaultVisibleRows - 1);
                break;
            case -91:
                // pendingList and pendingExtra are created together, only when pendingList is
                // null, so fillList never receives a null Vector.
                if (GameState.getInstance().pendingList == null) {
                    GameState.getInstance().pendingList = new Vector<>(1);
                    GameState.getInstance().pendingExtra = new Vector<>(1);
                }
                fillList(GameState.getInstance().pendingList, 38);
                // The list position moves only when fillList left at least one entry.
                if (GameState.getInstance().pendingList.size() > 0) {
                    setPosition(1, 26, 2);
                }
                break;
            case -90:
                // The new MapScreen is not kept in a variable. The next two calls reach the map
                // screen through MapScreen.getInstance().
                new MapScreen("B\u1ea3n \u0111\u1ed3", 0, currentMenuId);
                MapScreen.getInstance().setMap(GameConfig.mapId);
                MapScreen.getInstance().setPosition(1, 100, 2);
                break;
            case -82:
                initPlanOptions();
                break;
            case -81:
                loadRows();
                buildList();
                break;
            case -72:
            case -35:
                // Both ids reset the view. Id -72 then also switches input to grid and away from
                // GameState.animator, so both must already be non-null.
                resetView();
                if (currentMenuId == -72) {
                    grid.setActive(true);
                    GameState.getInstance().animator.setActive(false);
                    focusIndex = 0;
                }
                break;
            case -51:
                loadContent(header);
                break;
            case -50:
                openOptions();
                break;
            case -49:
                initPhraseList();
                break;
            case -48:
                {
                    resetCursor();
                    active5 = false;
                    stage = 0;
                    GameScreen.getInstance().setPanelOpen(true);
                    PacketSender.getInstance();
                    // Requests the list data, passing type 1 and option -1.
                    PacketSender.sendTypeOptInt((byte) 1, -1);
                    // A targetType of 1 selects masterLabels. Any other value selects
                    // friendLabels.
                    if (Player.current.targetType != 0 && Player.current.targetType == 1) {
                        this.labels = UiConstants.masterLabels;
                    } else {
                        this.labels = UiConstants.friendLabels;
                    }
                    // The tab strip starts at the selection held in alternateIndex.
                    cursor.setup((short) 4, (short) 38, (short) UiConstants.wideMargin, (short) 32, this.labels, (byte) alternateIndex);
                    cursor.active = true;
                    createLayout();
                    // Rows that fit between the tab strip and the bottom of the screen. For
                    // example, screenHeight 320, menuBottom 70 and fontHeight 16 give
                    // (320-70-31-16)/16 = 203/16 = 12 by integer division.
                    visibleRows = (byte) ((GameConfig.screenHeight - cursor.menuBottom - 31 - GameConfig.fontHeight) / GameConfig.fontHeight);
                    break;
                }
            case -47:
                this.labels = new String[]{"H\u1ed9p th\u01b0"};
                cachedLabels = new String[]{"\u53cb", "\u4f1a", "\u7cfb", "\u964c"};
                cursor.setup((short) 8, (short) 38, (short) (UiConstants.wideMargin - 8), (short) 32, this.labels, actionType);
                break;
            case -44:
                initEventList();
                // itemCount2 and the position change only for a non-empty queue. A null or empty
                // queue leaves itemCount2 at its previous value.
                if (GameState.getInstance().eventQueue != null && !GameState.getInstance().eventQueue.isEmpty()) {
                    itemCount2 = (short) GameState.getInstance().eventQueue.size();
                    setPosition(1, 4, 2);
                }
                // Marks loginState 3 after the event list has been prepared.
                GameState.getInstance().loginState = 3;
                break;
            case -43:
                // spriteSetC is built once and then reused. Its height depends on
                // inputBuffer.menuBottom, so inputBuffer must already be set up. The loading flag
                // stays on until after updateLists runs below.
                if (GameState.getInstance().spriteSetC == null) {
                    // The height is half the screen minus the input tab strip minus 24. For
                    // example, 320 >> 1 = 160, and with menuBottom 70 that gives 160 - 70 - 24 =
                    // 66.
                    GameState.getInstance().spriteSetC = new InventoryGrid(4, 50, UiConstants.wideMargin, (GameConfig.screenHeight >> 1) - GameState.getInstance().inputBuffer.menuBottom - 24, 16, true);
                    GameState.getInstance().spriteSetC.setItemsFrom(GameState.getInstance().inputState, true);
                    GameState.loadingIndicator.setLoading(true);
                    GameState.getInstance().spriteSetC.refresh();
                }
                // Tabs are built only when hintTexts exists and its first entry is non-null.
                // Otherwise the cursor keeps its earlier setup.
                if (GameState.getInstance().hintTexts != null && GameState.getInstance().hintTexts[0] != null) {
                    cursor.setup((short) 12, (short) (GameConfig.screenHeight >> 1), (short) (GameConfig.screenWidth - 24), (short) 32, GameState.getInstance().hintTexts,
                            (byte) 0);
                    cursor.active = false;
                    // Restores the tab that was selected before, taken from GameState.inputCount.
                    cursor.setSelectedIndex((byte) GameState.getInstance().inputCount);
                    setPageSize((byte) 10);
                    if (GameState.getInstance().animator == null) {
                        // Created only if missing. Its active flag is passed as the inverse of
                        // spriteSetC.isActive(), so input goes to the grid that spriteSetC is not
                        // using.
                        GameState.getInstance().animator = new InventoryGrid(4, cursor.menuBottom, UiConstants.wideMargin, GameConfig.screenHeight - 38 - cursor.menuBottom - 6, 16,
                                !GameState.getInstance().spriteSetC.isActive());
                    }
                }
                updateLists();
                GameState.loadingIndicator.setLoading(false);
                break;
            case -39:
                if (GameState.getInstance().spriteSetC == null) {
                    // inputBuffer must be set up before spriteSetC, because the grid's y position
                    // and height are taken from inputBuffer.menuBottom.
                    GameState.getInstance().inputBuffer
                            .setup((short) 12, (short) 38, (short) (GameConfig.screenWidth - 24), (short) 32, GameState.getInstance().labelTexts, (byte) 0);
                    GameState.getInstance().inputBuffer.active = false;
                    GameState.getInstance().spriteSetC = new InventoryGrid(4, GameState.getInstance().inputBuffer.menuBottom, UiConstants.wideMargin, (GameConfig.screenHeight >> 1) - GameState.getInstance().inputBuffer.menuBottom,
                            16, true);
                    GameState.getInstance().spriteSetC.setItemsFrom(GameState.getInstance().inputState, true);
                    GameState.loadingIndicator.setLoading(true);
                    GameState.getInstance().spriteSetC.refresh();
                }
                // Unlike -43, this branch re-runs cursor.setup with hintTexts every time, whether
                // or not spriteSetC had just been created.
                cursor.setup((short) 12, (short) (GameConfig.screenHeight >> 1), (short) (GameConfig.screenWidth - 24), (short) 32, GameState.getInstance().hintTexts,
                        (byte) 0);
                cursor.active = false;
                cursor.setSelectedIndex((byte) GameState.getInstance().inputCount);
                if (GameState.getInstance().animator == null) {
                    // The new grid sits 32 pixels below mid-screen. For example, with screenHeight
                    // 320 its y is 192.
                    GameState.getInstance().animator = new InventoryGrid(4, (GameConfig.screenHeight >> 1) + 32, UiConstants.wideMargin, GameConfig.screenHeight - 38 - cursor.menuBottom, 16,
                            !GameState.getInstance().spriteSetC.isActive());
                } else {
                    // For an existing animator, the active flag is flipped against spriteSetC. The
                    // row index is set to 3 when the animator ends up active and to 2 when
                    // spriteSetC is active.
                    GameState.getInstance().animator.setActive(!GameState.getInstance().spriteSetC.isActive());
                    if (GameState.getInstance().animator.isActive()) {
                        setRowIndex((byte) 3);
                    } else if (GameState.getInstance().spriteSetC.isActive()) {
                        setRowIndex((byte) 2);
                    }
                }
                GameState.loadingIndicator.setLoading(false);
                break;
            case -38:
                // Fills a per-row offset array sized by content width and font height before
                // loadEvents reads the event data.
                GameState.getInstance().xOffsets = Painter.filledArray(TextRenderer.getContentWidth(), (short) GameConfig.fontHeight, 1144385017);
                loadEvents();
                // The position moves only when loadEvents left a non-null eventQueue.
                if (GameState.getInstance().eventQueue != null) {
                    setPosition(1, 4, 2);
                }
                break;
            case -36:
                // The icon image is loaded once and cached in GameState. Later opens skip the
                // load.
                if (GameState.getInstance().iconBaseImage == null) {
                    GameState gameState = GameState.getInstance();
                    ResourceLoader.init();
                    gameState.iconBaseImage = ResourceLoader.loadImage("sys_icon", "ui");
                }
                selectItem((short) 0);
                // For example, screenHeight 320 and fontHeight 16 give 320-38-31-12-16+4 = 227
                // pixels, and 227/16 = 14 rows.
                visibleRows = (byte) ((GameConfig.screenHeight - 38 - 31 - 12 - GameConfig.fontHeight + 4) / GameConfig.fontHeight);
                break;
            case -34:
                // The reward queue is cleared before openBranch, so the branch starts without
                // rewards left from an earlier visit.
                GameState.getInstance().rewardQueue = null;
                openBranch();
                break;
            case -33:
            case -32:
                resetCursor();
                active5 = false;
                this.labels = new String[]{"B\u1ea1n", "S\u1ed5 \u0111en", "K\u1ebb th\u00f9"};
                // Id -32 opens on tab 1 and requests sub-type 2. Id -33 below opens on tab 2 and
                // requests sub-type 3. Id -31 uses tab 0 and sub-type 1.
                if (currentMenuId == -32) {
                    choice = 1;
                    cursor.setup((short) 4, (short) 38, (short) UiConstants.wideMargin, (short) 32, this.labels, (byte) choice);
                    GameScreen.getInstance().setPanelOpen(true);
                    createLayout();
                    visibleRows = (byte) ((GameConfig.screenHeight - cursor.menuBottom - 31 - GameConfig.fontHeight) / GameConfig.fontHeight);
                    PacketSender.getInstance();
                    PacketSender.sendTypeOptString((byte) 1, (byte) 2, "");
                }
                if (currentMenuId == -33) {
                    choice = 2;
                    cursor.setup((short) 4, (short) 38, (short) UiConstants.wideMargin, (short) 32, this.labels, (byte) choice);
                    createLayout();
                    visibleRows = (byte) ((GameConfig.screenHeight - cursor.menuBottom - 31 - GameConfig.fontHeight) / GameConfig.fontHeight);
                    GameScreen.getInstance().setPanelOpen(true);
                    PacketSender.getInstance();
                    PacketSender.sendTypeOptString((byte) 1, (byte) 3, "");
                }
                // Both ids set loginState 7 and activate the cursor after their own setup.
                GameState.getInstance().loginState = 7;
                cursor.active = true;
                setPosition(1, 4, 2);
                break;
            case -31:
                {
                    resetCursor();
                    active5 = false;
                    choice = 0;
                    stage = 0;
                    this.labels = UiConstants.socialLabels;
                    cursor.setup((short) 4, (short) 38, (short) UiConstants.wideMargin, (short) 32, this.labels, (byte) choice);
                    cursor.active = true;
                    createLayout();
                    visibleRows = (byte) ((GameConfig.screenHeight - cursor.menuBottom - 31 - GameConfig.fontHeight) / GameConfig.fontHeight);
                    GameScreen.getInstance().setPanelOpen(true);
                    PacketSender.getInstance();
                    PacketSender.sendTypeOptString((byte) 1, (byte) 1, "");
                    GameState.getInstance().loginState = 7;
                    // Scrolling starts at the top of the list each time this menu opens.
                    listScroll = 0;
                    setPosition(1, 4, 2);
                    break;
                }
            case -26:
                {
                    // Tokens are expanded before wrapping. The same expanded text goes to both
                    // detailLines and the TextScroller.
                    String text = TextRenderer.expandTokens(GameState.getInstance().subtitleHint);
                    detailLines = TextRenderer.wrapText(text, TextRenderer.getContentWidth() - 12);
                    createLayout();
                    // The scroller sits inside layout cell (2,1), inset 12 pixels on each side (x
                    // + 12, width - 24). Its height is screenHeight - 74, for example 246 for a
                    // 320-pixel screen.
                    menu = new TextScroller(text, layout.getCell(2, 1).getX() + 12, 42, layout.getCell(2, 1).getWidth() - 24, GameConfig.screenHeight - 36 - 38, 6896918,
                            (byte) 0);
                    setPosition(1, 100, 2);
                    break;
                }
            case -25:
                {
                    // Replaces the shared cacheTable with a new empty table, discarding any
                    // earlier entries.
                    GameConfig.cacheTable = new Hashtable<>();
                    String text = new StringBuffer("Nh\u1ea5p v\u00e0o OK \u0111\u1ec3 b\u1eaft \u0111\u1ea7u ki\u1ec3m tra k\u1ebft n\u1ed1i m\u1ea1ng\n")
                            .append("\nSOCKET \u8fde\u63a5\n").toString();
                    detailLines = TextRenderer.wrapText(text, TextRenderer.getContentWidth() - 12);
                    createLayout();
                    menu = new TextScroller(text, layout.getCell(2, 1).getX() + 12, 42, layout.getCell(2, 1).getWidth() - 24, GameConfig.screenHeight - 36 - 38, 255, (byte) 0);
                    setPosition(1, 0, 2);
                    break;
                }
            case -24:
                // footerHint is placed between two fixed pieces of text before the whole string is
                // wrapped.
                detailLines = TextRenderer.wrapText(new StringBuffer("Ch\u00fa \u00fd: Ch\u1ec9 c\u00f3 th\u1ec3 v\u00ec c\u00f9ng Server t\u00e0i kho\u1ea3n na\u0323p ti\u00ea\u0300n, x\u00e1c \u0111\u1ecbnh l\u00e0")
                        .append(GameState.getInstance().footerHint).append("Na\u0323p ti\u00ea\u0300n sao?").toString(), TextRenderer.getContentWidth() - 12);
                createLayout();
                setPosition(1, 0, 2);
                break;
            case -22:
                detailLines = TextRenderer.wrapText("B\u1edfi v\u00ec m\u1ea1ng l\u01b0\u1edbi truy\u1ec1n th\u00e2u v\u1ea5n \u0111\u1ec1, ng\u00e0i na\u0323p ti\u00ea\u0300n tin t\u1ee9c nghi\u1ec7m ch\u1ee9ng s\u1ebd c\u00f3 m\u1ea5y ph\u00fat tr\u00ec ho\u00e3n, ng\u00e0i tr\u01b0\u1edbc ti\u00ean c\u00f3 th\u1ec3 \u0111i tr\u1edf v\u1ec1 tr\u00f2 ch\u01a1i du ngo\u1ea1n, na\u0323p ti\u00ea\u0300n t\u1edbi s\u1ed5 sau ch\u00fang ta s\u1ebd l\u1ea5y th\u01b0 h\u00ecnh th\u1ee9c k\u1ecbp th\u1eddi th\u00f4ng tri ng\u00e0i, xin ch\u00fa \u00fd ki\u1ec3m tra v\u00e0 nh\u1eadn th\u01b0. C\u00e1m \u01a1n ng\u00e0i l\u00fd gi\u1ea3i c\u00f9ng \u1ee7ng h\u1ed9, ch\u00fac ng\u00e0i tr\u00f2 ch\u01a1i vui s\u01b0\u1edbng.",
                        TextRenderer.getContentWidth() - 12);
                createLayout();
                setPosition(1, 0, 2);
                break;
            case -20:
                {
                    // Each resultList row is a String[]. Index 4 is read here, and id -18 reads
                    // index 5. The row is chosen by the cursor index of the object returned by
                    // getInstance(), not this. A bad index or a non-array row throws.
                    String s = ((String[]) GameState.getInstance().resultList.elementAt(getInstance().getCursorIndex()))[4];
                    detailLines = TextRenderer.wrapText(new StringBuffer("Xin x\u00e1c nh\u1eadn ng\u00e0i na\u0323p ti\u00ea\u0300n tin t\u1ee9c \n M\u1eb7t gi\u00e1 tr\u1ecb: ")
                            .append(s).append("\n S\u1ed1 ID: ").append(GameState.getInstance().titleHint).append("\n M\u1eadt m\u00e3: ")
                            .append(GameState.getInstance().bodyHint)
                            .append("\n Nh\u1eafc nh\u1edf: Nh\u01b0 ng\u00e0i l\u1ef1a ch\u1ecdn na\u0323p ti\u00ea\u0300n th\u1ebb kim ng\u1ea1ch c\u00f9ng ng\u00e0i n\u0103\u0301m gi\u1eef na\u0323p ti\u00ea\u0300n th\u1ebb m\u1eb7t gi\u00e1 tr\u1ecb kh\u00f4ng h\u1ee3p, \u0111em d\u1eabn \u0111\u1ebfn giao d\u1ecbch th\u1ea5t b\u1ea1i, na\u0323p ti\u00ea\u0300n th\u1ebb c\u0169ng c\u00f3 th\u1ec3 l\u00e0 m\u1ea5t \u0111i hi\u1ec7u l\u1ef1c")
                            .toString(), TextRenderer.getContentWidth() - 12);
                    createLayout();
                    setPosition(1, 0, 2);
                    break;
                }
            case -19:
                // Handled entirely by RechargeScreen. This screen only records the id.
                RechargeScreen.getInstance().open((byte) -19);
                break;
            case -18:
                detailLines = TextRenderer.wrapText(((String[]) GameState.getInstance().resultList.elementAt(getInstance().getCursorIndex()))[5], TextRenderer.getContentWidth() - 12);
                createLayout();
                setPosition(1, 0, 2);
                break;
            case -16:
                {
                    this.headerText = "N\u1ea1p xu";
                    // the header argument holds the index of the selected package here
                    detailLines = TextRenderer.wrapText(((String[]) GameState.getInstance().taskList.elementAt(Integer.parseInt(header)))[5], TextRenderer.getContentWidth() - 12);
                    createLayout();
                    // A new Vector replaces the previous results, so earlier rows do not mix with
                    // this filter.
                    GameState.getInstance().resultList = new Vector<>(2, 2);
                    // Keeps every jobList row whose column 2 equals the chosen task's column 2.
                    // For example, a task with "A" at index 2 collects all jobs with "A" at index
                    // 2.
                    String s = ((String[]) GameState.getInstance().taskList.elementAt(Integer.parseInt(header)))[2];
                    for (int i = 0; i < GameState.getInstance().jobList.size(); i++) {
                        if (s.equals(((String[]) GameState.getInstance().jobList.elementAt(i))[2])) {
                            GameState.getInstance().resultList.addElement(GameState.getInstance().jobList.elementAt(i));
                        }
                    }
                    itemCount2 = (short) GameState.getInstance().resultList.size();
                    setPosition(1, 0, 2);
                    break;
                }
            case -15:
                detailLines = TextRenderer.wrapText("M\u1ed7i g\u00f3i ri\u00eang l\u1ebb c\u00f3 th\u1ec3 \u0111\u01b0\u1ee3c m\u1edf r\u1ed9ng ri\u00eang bi\u1ec7t v\u00e0 ph\u00ed cho nhi\u1ec1u l\u1ea7n m\u1edf r\u1ed9ng s\u1ebd d\u1ea7n d\u1ea7n t\u0103ng l\u00ean.",
                        TextRenderer.getContentWidth() - 12);
                createLayout();
                // Plain reference assignment, so resultList and GameState.pendingRequests are the
                // same Vector, and changes through either name are shared.
                GameState.getInstance().resultList = GameState.pendingRequests;
                itemCount2 = (short) GameState.getInstance().resultList.size();
                setPosition(1, 0, 2);
                break;
            case -11:
                {
                    this.labels = GameState.pendingPhrases;
                    cursor.setup((short) 4, (short) 38, (short) UiConstants.wideMargin, (short) 32, this.labels, (byte) 0);
                    cursor.active = true;
                    createLayout();
                    // The grid is 28 pixels narrower than layout cell (2,1): 12 for the margin and
                    // 16 more.
                    int gridWidth = layout.getCell(2, 1).getWidth() - 12 - 16;
                    int areaHeight;
                    // The grid takes half of the area below the tab strip, minus half a line. For
                    // example, screenHeight 320, menuBottom 70 and fontHeight 16 give area =
                    // 320-31-72-2 = 215, then 107 - 8 = 99.
                    int gridHeight = ((areaHeight = GameConfig.screenHeight - 31 - (cursor.menuBottom + 2) - 2) >> 1) - (GameConfig.fontHeight >> 1);
                    GameState.getInstance().animator = new InventoryGrid(14, cursor.menuBottom + 8, gridWidth, gridHeight, GameState.slotCounts[0], false);
                    // Called after GameState.animator is replaced, so the tab change acts on the
                    // new grid.
                    selectTab(0);
                    break;
                }
            case -7:
                openQuestList();
                break;
            case -6:
                // mainViewport is cast to Assets, which throws ClassCastException for any other
                // type.
                GameState.getInstance().leftPanel = ((Assets) GameState.getInstance().mainViewport).getPanel();
                GameState.getInstance().leftPanel.setRow((byte) 0, GameState.getInstance().leftPanel.cursorPos, (byte) 1);
                buildText(4);
                // Minus binds tighter than >>, so x is (screenWidth - 115) / 2. For example, a
                // width of 240 gives 62.
                hotbar = new HotbarPanel((short) (GameConfig.screenWidth - 115 >> 1), (short) 40, true, true, true, true);
                break;
            case -5:
                // Entries are stored before layoutQuestList runs. showEntries then shows tab 0 of
                // the same questLog.
                setEntries(GameState.getInstance().questLog);
                mode = 0;
                tabIndex = 0;
                layoutQuestList();
                showEntries(GameState.getInstance().questLog, tabIndex);
                break;
            case 9:
                layoutButtonsOffset();
                mode = 1;
                selectedRow = 0;
                selectable = false;
                bonusType = -1;
                setPosition(1, 4, 2);
                break;
            case 10:
            case 33:
                {
                    // Id 10 starts from the static messages. A header equal to the checked label
                    // then overrides items for both ids and switches on busy2.
                    if (currentMenuId == 10) {
                        items = messages;
                    }
                    if ("S\u1ee7ng v\u1eadt".equals(header)) {
                        items = UiConstants.titleLabels;
                        this.busy2 = true;
                    }
                    setupLayout();
                    setEntries(this.busy2 ? GameState.getInstance().recipeTable : GameState.getInstance().questLog);
                    // A selectedLine of -1 means no line is chosen, which gives mode 2. Any other
                    // value gives mode 1.
                    if (GameState.getInstance().selectedLine != -1) {
                        mode = 1;
                    } else {
                        mode = 2;
                    }
                    tabIndex = 0;
                    alignment = 0;
                    // The label-matched variant checks quest state and sends an unbind request.
                    // Every other header lays out the buttons instead.
                    if ("S\u1ee7ng v\u1eadt".equals(header)) {
                        checkQuestState();
                        PacketSender.getInstance();
                        PacketSender.sendEquipUnbind((byte) 1, 0);
                    } else {
                        layoutButtons();
                    }
                    busy = true;
                    boolean petMode = this.busy2;
                    // The left panel is replaced by the current player's panel, its first row is
                    // selected at the existing cursor position, and it is made visible.
                    GameState.getInstance().leftPanel = Player.current.getPanel();
                    GameState.getInstance().leftPanel.selectRow((byte) 0, GameState.getInstance().leftPanel.cursorPos);
                    GameState.getInstance().leftPanel.setVisible(true);
                    break;
                }
            case 11:
                setupLocationPicker();
                break;
            case 21:
            case 22:
            case 36:
            case 37:
            case 38:
            case 39:
                setupLayout();
                break;
            case 31:
                // Centres the grid horizontally. For example, screenWidth 240 and columnCount 8
                // give (240 - 192) / 2 = 24.
                confirmX = (GameConfig.screenWidth - GameConfig.columnCount * 24) / 2;
                confirmY = 79;
                confirmWidth = 192;
                this.labels = rowLabels;
                // The tab strip is rebuilt only when actionType is 0. For any other value the
                // cursor keeps its previous labels and selection.
                if (actionType == 0) {
                    cursor.setup((short) 8, (short) 38, (short) (UiConstants.wideMargin - 8), (short) 32, this.labels, actionType);
                }
                cursor.active = true;
                editMode = 0;
                // The height grows by 22 for each started group of 8 slots. For example, a
                // slotIndex of 16 gives 16/8 + 1 = 3 rows, which is 66 pixels, and 0 still gives
                // 22.
                GameState.getInstance().animator = new InventoryGrid(confirmX, confirmY, confirmWidth, 22 * (GameState.getInstance().slotIndex / 8 + 1), GameState.getInstance().slotIndex, false);
                break;
            case 34:
                showList(GameState.getInstance().eventQueue);
                break;
            case 35:
                this.labels = UiConstants.groupLabels;
                setEntries(GameState.getInstance().chatLog);
                cursor.setup((short) 4, (short) 38, (short) UiConstants.wideMargin, (short) 32, this.labels, selectMode);
                cursor.active = true;
                createLayout();
                visibleRows = (byte) ((GameConfig.screenHeight - cursor.menuBottom - 31 - GameConfig.fontHeight) / GameConfig.fontHeight);
                break;
            case 42:
                resetCursor();
                // The tab to open on is taken from GameState.mouseButton and also stored in stage.
                stage = GameState.getInstance().mouseButton;
                cursor.setup((short) 4, (short) 38, (short) UiConstants.wideMargin, (short) 32, UiConstants.factionLabels, stage);
                cursor.active = true;
                createLayout();
                setPosition(1, 4, 2);
                visibleRows = (byte) ((GameConfig.screenHeight - cursor.menuBottom - 31 - GameConfig.fontHeight) / GameConfig.fontHeight);
                listScroll = 0;
                initPanel((byte) 8);
                GameState.getInstance().xOffsets = Painter.filledArray(TextRenderer.getContentWidth(), (short) GameConfig.fontHeight, 1144385017);
                break;
            case 58:
                // The viewport height is two lines plus 11 plus rowSpacing. For example, a
                // fontHeight of 16 and a rowSpacing of 4 give 32+9+2+4 = 47.
                setViewport((short) ((GameConfig.fontHeight << 1) + 9 + 2 + GameConfig.rowSpacing), GameConfig.rowSpacing);
                mode = 1;
                column = 0;
                alignment = 0;
                break;
            case 60:
                openSettingsMenu();
                break;
            case 61:
                {
                    stage = 0;
                    // stage is reset and the selection, icons and names are prepared before the
                    // panel is sized to the label count and the tab is applied.
                    clearSelection();
                    prepareIcons();
                    prepareNames();
                    this.labels = UiConstants.skillLabels;
                    initPanel((byte) this.labels.length);
                    applyTab(stage);
                    TabMenu tabMenu = cursor;
                    short width = (short) UiConstants.wideMargin;
                    String[] tabLabels = this.labels;
                    byte selected = stage;
                    short screenWidth = GameConfig.screenWidth;
                    // Uses the scrolling setup bounded by UiConstants.listHeight. The row count
                    // below is derived from the same height, for example (200 - 25)/16 = 10.
                    tabMenu.setupScrolled((short) 4, (short) 38, width, (short) 32, tabLabels, selected, (short) UiConstants.listHeight);
                    createLayout();
                    visibleRows = (byte) ((UiConstants.listHeight - 25) / GameConfig.fontHeight);
                    break;
                }
            case 63:
                resetList();
                // The completion image is loaded once and cached in GameState.doneImage.
                if (GameState.getInstance().doneImage == null) {
                    GameState gameState = GameState.getInstance();
                    ResourceLoader.init();
                    gameState.doneImage = ResourceLoader.loadImage("done", "ui");
                }
                this.labels = UiConstants.taskLabels;
                initPanel((byte) this.labels.length);
                loadProgress();
                // stage is not reset in this branch, so the tab it holds after loadProgress is the
                // one selected.
                cursor.setup((short) 4, (short) 38, (short) UiConstants.wideMargin, (short) 32, this.labels, stage);
                cursor.active = true;
                createLayout();
                visibleRows = (byte) ((GameConfig.screenHeight - cursor.menuBottom - 31 - GameConfig.fontHeight) / GameConfig.fontHeight);
                listScroll = 0;
                break;
            case 64:
                resetList();
                stage = 0;
                loadSkills();
                this.labels = new String[]{"K\u1ef9 n\u0103ng 1", "K\u1ef9 n\u0103ng 2"};
                // Uses the static skillTab, so the last chosen skill tab carries over between
                // opens and instances.
                cursor.setup((short) 4, (short) 38, (short) UiConstants.wideMargin, (short) 32, this.labels, skillTab);
                cursor.active = true;
                createLayout();
                visibleRows = (byte) ((GameConfig.screenHeight - cursor.menuBottom - 31 - GameConfig.fontHeight) / GameConfig.fontHeight);
                break;
            case 65:
                {
                    GameScreen.getInstance().setPanelOpen(true);
                    PacketSender.getInstance();
                    PacketSender.sendEquipAction((byte) 1, (byte) 0, 0);
                    // slotIndex is fixed at 16 before the layout and viewport are computed.
                    GameState.getInstance().slotIndex = 16;
                    createLayout();
                    // The viewport starts one line below layout cell (2,1)'s offsetY, shifted by
                    // baseOffset, with anchorX as the second argument.
                    setViewport((short) (byte) (layout.getCell(2, 1).offsetY + GameConfig.fontHeight + baseOffset), anchorX);
                    setEntries(GameState.getInstance().questLog);
                    break;
                }
            // Ids with no case keep only the common reset done before the switch.
            default:
                break;
        }
        // Recorded last, so menuType names the menu whose setup has just completed.
        this.menuType = currentMenuId;
    }
}
