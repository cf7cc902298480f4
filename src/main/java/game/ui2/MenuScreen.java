package game.ui2;

import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import game3.ScreenManager;
import app.ui.BagPanel;
import app.ui.Grid;
import app.ui.ItemGrid;
import app.ui.ScrollBar;
import app.ui.TabMenu;
import app.ui.Tooltip;
import text.Sprite;
import text.TextLayout;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Image;
import app.ui.Static;
import data.DuelEntry;
import data.Hero;
import data.SaveData;
import net.PacketSender;
import text.FontManager;
import text.ResourceLoader;
import text.TextPager;
import app.ui.Painter;
import app.ui.UiConstants;
import java.util.Enumeration;
import data.ShopData;
import data.UnitData;
import app.ui.Cell;
import javax.microedition.lcdui.Graphics;
import app.ui.WindowPanel;
import data.ScriptData;
import data.Session;
import text.TextSegment;
import data.Actor;
import data.PlayerSettings;
import data.ItemInfo;
import app.ui.UiText;
import java.util.Random;
import data.CatalogEntry;
import data.Npc;
import data.TileMap;
import net.GameWorld;
import net.ServerConnection;
import text.AccountStore;

// Class representing the game menu screen.
public final class MenuScreen implements GameView {

    /** True while the screen processes input and updates. */
    private boolean active2 = false;

    public boolean paused;
    public boolean visible;

    public static String title;

    /** Highlighted row inside the visible page. */
    public short selectedIndex;

    /** First list row shown on the page. */
    public short pageOffset;
    public byte visibleRows;

    private boolean compactLayout = false;

    /** Number of rows that fit on one page. */
    public byte pageSize;

    public short itemCount;

    public byte state;

    public byte mode2;

    public byte pendingCount;

    /** Identifier of the currently open panel kind. */
    public byte panelType;

    private short listHeight;

    private int listY;

    /** Horizontal offset of the highlighted row's scrolling text. */
    private short scrollOffset;

    private byte scrollSpeed;

    private byte cursorAxis;

    private short pageCount;

    private byte extraState;

    /**
     * This is the width reserved for the scroll bar, or 0 when it is hidden. Each row drawer sets
     * it again before using it.
     */
    public int bottomInset;

    private byte[] buffer3;

    public String title2 = "";

    private String[] items2;

    public String checkText = "";

    public String message = "";

    private int frameCounter;

    private String[] itemNames;

    public String caption;

    private int itemCount2;

    private int menuY;

    private int menuWidth;

    public byte mode;

    public boolean dirtyFlag;

    public byte depth;

    public static String[] sharedLabels;

    private String[] detailLines;

    public short itemCount3;

    private byte frameInset;

    /**
     * Read by panel 60, which saves each of the seven entries one lower than stored.
     */
    private byte[] buffer;

    private byte columnCount2;

    private byte arrowState;

    private byte cursorRowB;

    private byte cursorRowC;

    private byte cacheKey;

    private byte bufferState;

    private byte badgeIcon;

    public byte screenState;

    private String detailText;

    public byte cursor2;


    public byte lastAction;

    private byte baseOffset;


    public boolean active3;

    public int countdown;

    public byte column;

    public int cursorX;

    public int cursorY;

    private short spacing;

    public MenuPanel popup;

    private boolean busy = false;
    /** The pet options' own flag (C names it emptySlot), apart from busy, which enterState sets for every bag panel. */
    private boolean emptySlot;

    private boolean enabled2 = true;

    private boolean categoryMode = false;

    /** The screen code the menu is open as (3), which restoreScreens, 6660 and 7446 close. */
    public byte cursorIndex = 3;

    private int badgeCount;

    public boolean dirty2;

    private boolean hasData;

    public Vector entries;

    public TabMenu cursor = new TabMenu();

    private Grid gridView;

    public ScrollBar scrollBar;

    private TextLayout textLayout;

    // Single instance
    public static MenuScreen instance;

    private byte[] buffer2;

    private Image backgroundImage;

    private short iconX;

    private short cellSize;

    private short contentY;

    private short anchorX;

    private int contentHeight;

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

    public int gameTime = 0;

    public boolean closing = false;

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

    public static String[] categoryNames;

    private Grid layoutBox;

    private short columnGap;

    private short columns;

    private short[] columnWidths;

    private short[] rowHeights;

    public BagPanel listView;

    private short marginY;

    private short slotStartY;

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

    /**
     * Set by panel 11 on its lastKey 1 path; while true, panel 39 sends the gem action instead of
     * building its menu.
     */
    public boolean locked;

    public static byte lastSelection;

    private int infoY;

    private static byte flagA;

    private int bonusValue;

    public byte listMode;

    /**
     * These are the rows already drawn on each side during one drawItems call. They are zeroed
     * when the call ends.
     */
    private byte leftCount;

    private byte rightCount;

    private int bonusCount;

    public int activeIndex;

    /**
     * These are the rows already drawn for tab 0 and tab 1 during one drawItems call.
     */
    private static byte flagB;

    private static byte flagC;

    private String subtitle = "";

    private int panelWidth;

    private Grid layout;

    private int col0Width;

    private int col1Width;

    private int col2Width;

    private int col3Width;

    public byte columnIndex;

    public byte countdownTicks;

    public byte tabIndex;

    private byte tabCount;

    public boolean enabled = true;

    private boolean selecting;

    private short itemX;
    private short itemY;
    private short baseY;
    private short rowGap;

    private Sprite[] arrowImages;

    private short arrowWidth;

    private short arrowHeight;

    private int panelX2;
    private int boxX2;
    private int boxY2;

    private int contentX;
    private int bottomY;

    private int boxHeight;
    private int startY;

    private int effectY;
    private int rowHeight;
    private int contentTop;
    private int contentHeight3;

    private String headerText; // "Có thể chọn:"
    private String bottomHint; // "Nhấn 0 để xem thuộc tính"
    private String bottomHintAlt; // "Chọn vật phẩm để xem thuộc tính"

    private boolean menuOpen;

    private Hashtable effects;
    private Hashtable blockItems;

    private short cardX;
    private short cardY;
    private short gridX3;
    private short gridY3;
    private short gapHeight;
    private short headerHeight;
    private short panelHeight2;

    private String[] summaryFields;

    // wrap width for the info text
    private int labelY;
    private short boxX;
    private short boxY;
    private short boxW;
    private short boxH;
    private byte friendCount;

    private byte descLength;

    private int contentHeight2;

    private short offsetY;

    private short gridX2;
    private short gridY2;

    private byte comboCount;

    private boolean dragging;
    private short scrollX;
    private int textWidth;
    private short clipWidth;

    public byte columnCount;

    public String description;

    private int anchorX2;
    private int anchorY;

    /**
     * Read by panel -49 in heading/body pairs, so its length is twice the number of rows.
     */
    public String[] labels;

    public byte[] codes;

    private Hashtable pageMap;

    private Hashtable itemMap;

    private byte[] valueTypes;

    private int capacity;

    private int count;

    public static byte sharedMode;

    private ItemGrid cooldownTimer;

    private int subSelection;
    public boolean dirty;

    public int focusIndex;

    public boolean allowInput;

    public boolean awaitingSend;

    public boolean listOpen;

    public boolean mailMode;

    public boolean chatOpen;

    public byte defaultIndex;

    public Vector taskList;

    /** -51 two-step choice: true while the first list is up; OptionMenu clears it for the second. */
    public boolean sending = true;

    /** Kind picked from the first -51 list, sent with the second choice. */
    public byte subType;

    /** Upper bound of the buy/sell count prompt. */
    public short quantityLimit;

    /** Cursor row and page kept by OptionMenu before it opens a detail view. */
    public byte savedSel;

    public byte savedSub;

    static {
        // Registration runs before cinitclone sets up the static state.
        Static.regClass(36);
        cinitclone();
    }

    public MenuScreen() {
        this.active2 = false;

        this.title2 = "";
        this.checkText = "";
        this.message = ""; // Usually character names or item lists drawn near the top of menus
        this.busy = false;
        this.enabled2 = true;
        this.categoryMode = false;
        this.columnGap = 6;
        this.columns = 1;
        this.allowInput = true;
        // The six rows of the bag layout (initBag), in percent of the height: screens with
        // screenHeight up to 250 give more to the second row. Both sets add up to 100.
        if (GameConfig.screenHeight <= 250) {
            this.rowHeights = new short[]{10, 50, 15, 15, 0, 10};
        } else {

            this.rowHeights = new short[]{10, 40, 10, 25, 5, 10};
        }

        this.columnWidths = new short[]{1};
        this.compactLayout = false;
        // Integer division, so screenWidth 176 gives 20 and 178 also gives 20.
        this.marginY = (short) ((GameConfig.screenWidth - 76) / 5);
        // With screenHeight 320 this is 160 - 18 = 142.
        this.slotStartY = (short) ((GameConfig.screenHeight / 2 - 18));
        this.slotSize = 22;
        this.maxRows = 3;
        // Sized from the current font, so a font size of 12 gives 18.
        this.bonusValue = GameConfig.fontSize + 6;
        this.leftCount = 0;
        this.rightCount = 0;
        this.enabled = true;
        this.selecting = false;
        this.arrowWidth = 9;
        this.arrowHeight = 15;
        this.headerText = "Có thể chọn: ";

        this.bottomHint = "Nhấn 0 để xem thuộc tính";
        this.bottomHintAlt = "Chọn vật phẩm để xem thuộc tính";
        this.menuOpen = false;
        this.offsetY = 14;
        this.description = "";
        this.dirty = false;
        // Focus starts at 1, not 0.
        this.focusIndex = 1;
        instance = this;
    }

    public static MenuScreen getInstance() {
            // The constructor assigns itself to instance, so creating one here is enough. After
            // show() clears instance, the next call builds a fresh screen with every field back at
            // its initial value.
            if (instance == null)
                new MenuScreen();
            return instance;
        }

    /**
     * Retrieves the current panelType property.
     *
     * @return The panelType byte value
     */
    public final byte getPanelType() {
        return panelType;
    }

    @Override
    public final void setVisible(final boolean active) {
        active2 = active;
    }

    @Override
    public final void reset() {
        // Starting again from 0 means frame-based timing restarts each time the screen is entered.
        frameCounter = 0;
        // Layer 1 is hidden while this screen is open.
        GameCanvas.getInstance().setLayer1Hidden(true);
        // Recomputed on every entry so it follows the current screenHeight, for example 320 gives
        // 302.
        listHeight = (short) (GameConfig.screenHeight - 18);
        // Holds the marker and the two values written by setPendingInput, and is dropped again in
        // show().
        buffer3 = new byte[3];
    }

    @Override
    public final void show() {
        // Clearing the singleton here means getInstance will construct a new MenuScreen next time.
        MenuScreen.instance = null;

        this.backgroundImage = null;

        this.buffer3 = null;
        this.detailLines = null;

        this.layout = null;
        this.summaryFields = null;

        // EquipPanel.getInstance() may return null at this point, so reset is called only when an
        // instance exists.
        if (EquipPanel.getInstance() != null) {
            EquipPanel.getInstance().release();
        }

        GameData.getInstance().eventTable = null;
        GameData.getInstance().monsterStats = null;
        GameData.getInstance().animator = null;

        GameScreen.getInstance().lastResult = -1;
        GameData.getInstance().actorList = null;
        GameData.getInstance().bulletList = null;
        GameData.getInstance().iconC = null;
        GameData.getInstance().xPositions = null;

        GameData.getInstance().mailList = null;
        GameData.getInstance().questTable = null;

        GameData.getInstance().iconD = null;
        // Panel type 9 keeps hudHighlight alive when the screen closes. Every other panel type drops
        // it.
        if (this.panelType != 9) {
            GameData.getInstance().hudHighlight = null;

        }
        if (textLayout != null) {
            this.textLayout = null;

        }
        GameData.getInstance().userName = null;
        // Marks the canvas panel as closed so the canvas no longer treats this screen as showing.
        GameCanvas.getInstance().setPanelOpen(false);
        cursor.reset();
        // Clears the shared tooltip text so no lines from this menu stay on screen after it
        // closes.
        Tooltip.lines = null;

        if (GameData.getInstance().npcView != null) {
            GameData.getInstance().npcView = null;
        }
        if (GameData.getInstance().mapView != null) {
            GameData.getInstance().mapView = null;
        }

    }

    // Marks a pending input and stores its two values
    public final void setPendingInput(final int slot, final int first, final int second) {
        // buffer3 exists only between reset() and show(), so calling this outside that window
        // throws a NullPointerException. Index 0 set to 1 marks the input as pending. The slot
        // argument is not stored. Both values are cut to a byte, so 300 is stored as 44 and 200 as
        // -56.
        this.buffer3[0] = (byte) 1;
        this.buffer3[1] = (byte) first;
        this.buffer3[2] = (byte) second;
    }

    public final void restoreScreens() {
        // Panel types 42 and -22 turn sound back on and show screen 9, then screen 3, in that
        // order. All other types go back to the screen stored in cursorIndex.
        if (this.panelType == 42 || this.panelType == -22) {
            GameScreen.muted = false;
            ScreenManager.getInstance().showScreen(9);
            ScreenManager.getInstance().showScreen(3);

        } else {
            ScreenManager.getInstance().showScreen((int) this.cursorIndex);

        }
        // This check runs after the return screen has been shown, so screen 4 appears last
        // whenever menus are still queued, and it reopens the menu this screen was left from. A
        // null or empty queue skips it.
        if (GameData.getInstance().messageQueue != null && !GameData.getInstance().messageQueue.isEmpty()) {
            ScreenManager.getInstance().showScreen((byte) 4);
            ActionMenu.getInstance().restoreHistory();
        }
        // Without layer7 the touch mode and right-side style go back to 0.
        if (GameCanvas.getInstance().layer7 == null) {
            GameData.getInstance().touchMode = 0;
            GameCanvas.getInstance().rightStyle = 0;
        }
    }


    public boolean active = true;
    private byte extraRow;
    public ScrollBar itemList;
    public BagPanel bagPanel;
    /**
     * Shared by all instances. 1 and 2 pick between the two slot actions tested in canUseSlot.
     */
    public static byte lastKey;
    public int selectedSlot;
    public byte state3;
    private short gridOffsetY;
    public byte selectedTab;
    public static byte globalMode;

    // OptionMenu (12 calls) names enterState openScreen (C OptionMenu: openPanel).
    public final void openScreen(byte screenId, String param) { enterState(screenId, param); }

    /** Switches the menu to the given screen and prepares its lists and layout. */
    public final void enterState(byte screenId, String param) {
        this.title2 = param;
        visibleRows = GameConfig.playerLevelByte;
        // The canvas scroll state is shared, so it is reset before any branch lays out new
        // content.
        GameCanvas.getInstance().scrollVisible = false;
        state = 0;
        iconX = 0;
        GameCanvas.getInstance().scrollTop = 0;
        GameCanvas.getInstance().scrollBottom = 0;

        TextPager.resetScrollOffset();

        // This is the default; branches that need other values call setPendingInput again after it.
        setPendingInput(1, 100, 2);

        FontManager.getInstance();
        new StringBuffer(".............._menustate....................").append(screenId);
        FontManager.release();

        switch (screenId) {
            case -113:
                // This screen shows one row fewer than the player-level default set above. Its
                // list starts empty, as filterItems adds to what items holds.
                visibleRows = (byte) (GameConfig.playerLevelByte - 1);
                items = null;
                break;
            case -91:
                // Both lists are created together only when itemList is missing, so itemList is
                // never null when setItems and size() below run.
                if (GameData.getInstance().itemList == null) {
                    GameData.getInstance().itemList = new Vector(1);
                    GameData.getInstance().skillList = new Vector(1);
                }

                setItems(GameData.getInstance().itemList, 38);
                // A non-empty list overrides the default setPendingInput call made before the switch.
                if (GameData.getInstance().itemList.size() > 0) {
                    setPendingInput(1, 26, 2);
                }
                break;
            case -90:

                new DialogView("B\u1ea3n \u0111\u1ed3", 0, screenId);
                DialogView.getInstance().setText(GameConfig.loadingText);
                DialogView.getInstance().setCursor(1, 100, 2);
                break;
            case -82:
                initOptionList2();
                break;
            case -81:
                loadKeyTable();
                initPanel();
                break;
            case -72:
            case -35:
                initLayout();
                // Cases -72 and -35 both build the shop grids, but only -72 moves the selection from
                // the animator to the upper grid and resets the category.
                if (screenId == -72) {
                    currentEntry.setSelected(true);
                    GameData.getInstance().animator.setSelected(false);
                    category = 0;
                }
                break;
            case -51:
                loadRanking(param);
                break;
            case -50:
                showRelationDetail();
                break;
            case -49:
                initSkillList();
                break;
            case -48:
                resetState3();
                hasData = false;
                phase = 0;
                GameCanvas.getInstance().setPanelOpen(true);
                PacketSender.getInstance();
                PacketSender.sendByteIntOpt((byte) 1, -1);

                // Only target slot 1 shows the enemy titles, and every other value shows the
                // friend titles.
                if (Hero.instance.targetSlot != 0 && Hero.instance.targetSlot == 1) {
                    headerLabels = UiConstants.enemyTitles;
                } else {
                    headerLabels = UiConstants.friendTitles;
                }

                cursor.setup((short) 4, (short) 38, (short) UiConstants.cardInsetY, (short) 32, headerLabels, (byte) selectedSlot);

                cursor.active = true;
                createLayout();
                // Rows that fit below the tab strip, using integer division: with columnCount 320,
                // totalHeight 40 and fontSize 16 this is (320 - 40 - 31 - 16) / 16 = 233 / 16 =
                // 14.
                visibleRows = (byte) ((GameConfig.screenHeight - cursor.totalHeight - 31 - GameConfig.fontSize) / GameConfig.fontSize);

                break;
            case -47:
                headerLabels = new String[]{"H\u1ed9p th\u01b0"};
                sharedLabels = new String[]{"\u53cb", "\u4f1a", "\u7cfb", "\u964c"};

                cursor.setup((short) 8, (short) 38, (short) (UiConstants.cardInsetY - 8), (short) 32, headerLabels, depth);

                break;
            case -44:
                resetScroll();
                // itemCount3 is left unchanged when the actor list is null or empty.
                if (GameData.getInstance().actorList != null && !GameData.getInstance().actorList.isEmpty()) {
                    itemCount3 = (short) GameData.getInstance().actorList.size();
                    setPendingInput(1, 4, 2);
                }
                GameData.getInstance().touchMode = 3;
                break;
            case -43:

                // The videoPlayer is built once and then reused, so later entries keep its current
                // selection.
                if (GameData.getInstance().videoPlayer == null) {
                    GameData.getInstance().videoPlayer = new ItemGrid(4, 50, UiConstants.cardInsetY,
                            (GameConfig.screenHeight >> 1) - GameData.getInstance().inputHandler.totalHeight - 24, 16, true);
                    GameData.getInstance().videoPlayer.selectCell(GameData.getInstance().phaseByte, true);
                    GameData.renderer.setShown(true);

                    GameData.getInstance().videoPlayer.refresh();
                }
                // The animator is created only when chat names exist, so it can still be null
                // after this case if chatNames is null or starts with null.
                if (GameData.getInstance().chatNames != null && GameData.getInstance().chatNames[0] != null) {
                    cursor.setup((short) 12, (short) (GameConfig.screenHeight >> 1), (short) (GameConfig.screenWidth - 24), (short) 32,
                            GameData.getInstance().chatNames, (byte) 0);
                    cursor.active = false;
                    cursor.setSelected((byte) GameData.getInstance().subPhase);
                    if (GameData.getInstance().animator == null) {
                        GameData.getInstance().animator = new ItemGrid(4, cursor.totalHeight, UiConstants.cardInsetY, GameConfig.screenHeight - 38 - cursor.totalHeight - 6, 16,
                                !GameData.getInstance().videoPlayer.isSelected());
                    }
                }
                updateTabAction();
                handleAction(GameConfig.flagByte);

                // The renderer is visible only while a newly created videoPlayer refreshes, and it
                // is always hidden when this case ends.
                GameData.renderer.setShown(false);
                break;

            case -39:

                if (GameData.getInstance().videoPlayer == null) {
                    GameData.getInstance().inputHandler.setup((short) 12, (short) 38, (short) (GameConfig.screenWidth - 24), (short) 32,
                            GameData.getInstance().chatLines, (byte) 0);
                    GameData.getInstance().inputHandler.active = false;

                    GameData.getInstance().videoPlayer = new ItemGrid(4,
                            GameData.getInstance().inputHandler.totalHeight, UiConstants.cardInsetY, (GameConfig.screenHeight >> 1)
                            - GameData.getInstance().inputHandler.totalHeight, 16, true);
                    GameData.getInstance().videoPlayer.selectCell(GameData.getInstance().phaseByte, true);
                    GameData.renderer.setShown(true);

                    GameData.getInstance().videoPlayer.refresh();
                }
                cursor.setup((short) 12, (short) (GameConfig.screenHeight >> 1), (short) (GameConfig.screenWidth - 24), (short) 32,
                        GameData.getInstance().chatNames, (byte) 0);
                cursor.active = false;
                cursor.setSelected((byte) GameData.getInstance().subPhase);

                if (GameData.getInstance().animator == null) {
                    GameData.getInstance().animator = new ItemGrid(4, (GameConfig.screenHeight >> 1) + 32, UiConstants.cardInsetY,
                            GameConfig.screenHeight - 38 - cursor.totalHeight, 16, !GameData.getInstance().videoPlayer.isSelected());
                } else {
                    GameData.getInstance().animator.setSelected(!GameData.getInstance().videoPlayer.isSelected());
                    if (GameData.getInstance().animator.isSelected()) {
                        handleTab((byte) 3);
                    } else if (GameData.getInstance().videoPlayer.isSelected()) {
                        handleTab((byte) 2);
                    }
                }
                GameData.renderer.setShown(false);
                break;

            case -38:
                GameData.getInstance().xPositions = Painter.createFilledArray(TextPager.getMaxTextWidth(), (short) GameConfig.fontSize, 1144385017);
                initLayout();

                if (GameData.getInstance().actorList != null) {
                    setPendingInput(1, 4, 2);
                }
                break;
            case -36:
                if (GameData.getInstance().iconD == null) {
                    GameData.getInstance().iconD = ResourceLoader.getInstance().load("sys_icon", "ui");
                }

                showSubtitle((short) 0);
                // With columnCount 320 and fontSize 16: (320 - 38 - 31 - 12 - 16 + 4) / 16 = 227 /
                // 16 = 14 rows.
                visibleRows = (byte) ((GameConfig.screenHeight - 38 - 31 - 12 - GameConfig.fontSize + 4) / GameConfig.fontSize);
                break;
            case -34:
                GameData.getInstance().mailList = null;
                openBoard();
                break;
            case -33:
            case -32:
                resetState3();

                hasData = false;
                headerLabels = new String[]{"B\u1ea1n", "S\u1ed5 \u0111en", "K\u1ebb th\u00f9"};

                // Tab 1 is preselected for -32 and tab 2 for -33 (see line 291), and each id sends
                // its own request code.
                if (screenId == -32) {
                    bonusCount = 1;

                    cursor.setup((short) 4, (short) 38, (short) UiConstants.cardInsetY, (short) 32, headerLabels, (byte) bonusCount);
                    GameCanvas.getInstance().setPanelOpen(true);
                    createLayout();

                    visibleRows = (byte) ((GameConfig.screenHeight - cursor.totalHeight - 31 - GameConfig.fontSize) / GameConfig.fontSize);

                    PacketSender.getInstance();
                    PacketSender.sendByteByteString((byte) 1, (byte) 2, "");
                }

                if (screenId == -33) {
                    bonusCount = 2;

                    cursor.setup((short) 4, (short) 38, (short) UiConstants.cardInsetY, (short) 32, headerLabels, (byte) bonusCount);
                    createLayout();
                    visibleRows = (byte) ((GameConfig.screenHeight - cursor.totalHeight - 31 - GameConfig.fontSize) / GameConfig.fontSize);

                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.getInstance();
                    PacketSender.sendByteByteString((byte) 1, (byte) 3, "");
                }

                // These settings apply to both -32 and -33.
                GameData.getInstance().touchMode = 7;
                cursor.active = true;
                setPendingInput(1, 4, 2);
                break;
            case -31: {

                resetState3();

                hasData = false;
                bonusCount = 0;
                phase = 0;
                this.headerLabels = UiConstants.relationNames;

                cursor.setup((short) 4, (short) 38, (short) UiConstants.cardInsetY, (short) 32, headerLabels, (byte) bonusCount);
                cursor.active = true;
                createLayout();
                visibleRows = (byte) ((GameConfig.screenHeight - cursor.totalHeight - 31 - GameConfig.fontSize) / GameConfig.fontSize);

                GameCanvas.getInstance().setPanelOpen(true);
                PacketSender.getInstance();
                PacketSender.sendByteByteString((byte) 1, (byte) 1, "");

                GameData.getInstance().touchMode = 7;
                scrollOffset = 0;
                setPendingInput(1, 4, 2);
                break;
            }
            case -26: {
                String s = TextPager.expandMarkup(GameData.getInstance().pendingText);

                detailLines = TextPager.wrapText(s, TextPager.getMaxTextWidth() - 12);
                createLayout();
                // createLayout must run first, because the bar is placed inside cell (2, 1) with a
                // 12-pixel margin on each side. Its height is columnCount minus 74.
                itemList = new ScrollBar(s, layout.getCell(2, 1).getX() + 12, 42, layout.getCell(2, 1).getWidth() - 24, GameConfig.screenHeight - 36 - 38, 6896918, (byte) 0);
                setPendingInput(1, 100, 2);
                break;
            }
            case -25: {
                // Every entry to this screen starts with an empty cacheTable.
                GameConfig.cacheTable = new Hashtable();

                String s = new StringBuffer("Nh\u1ea5p v\u00e0o OK \u0111\u1ec3 b\u1eaft \u0111\u1ea7u ki\u1ec3m tra k\u1ebft n\u1ed1i m\u1ea1ng\n").append("\nSOCKET \u8fde\u63a5\n").toString();

                detailLines = TextPager.wrapText(s, TextPager.getMaxTextWidth() - 12);
                createLayout();
                itemList = new ScrollBar(s, layout.getCell(2, 1).getX() + 12, 42, layout.getCell(2, 1).getWidth() - 24, GameConfig.screenHeight - 36 - 38, 255, (byte) 0);
                setPendingInput(1, 0, 2);
                break;
            }
            case -24: {
                String s = new StringBuffer("Ch\u00fa \u00fd: Ch\u1ec9 c\u00f3 th\u1ec3 v\u00ec c\u00f9ng Server t\u00e0i kho\u1ea3n na\u0323p ti\u00ea\u0300n, x\u00e1c \u0111\u1ecbnh l\u00e0").append(GameData.getInstance().passwordText).append("Na\u0323p ti\u00ea\u0300n sao?").toString();

                detailLines = TextPager.wrapText(s, TextPager.getMaxTextWidth() - 12);
                createLayout();
                setPendingInput(1, 0, 2);
                break;
            }
            case -22: {
                String s = "B\u1edfi v\u00ec m\u1ea1ng l\u01b0\u1edbi truy\u1ec1n th\u00e2u v\u1ea5n \u0111\u1ec1, ng\u00e0i na\u0323p ti\u00ea\u0300n tin t\u1ee9c nghi\u1ec7m ch\u1ee9ng s\u1ebd c\u00f3 m\u1ea5y ph\u00fat tr\u00ec ho\u00e3n, ng\u00e0i tr\u01b0\u1edbc ti\u00ean c\u00f3 th\u1ec3 \u0111i tr\u1edf v\u1ec1 tr\u00f2 ch\u01a1i du ngo\u1ea1n, na\u0323p ti\u00ea\u0300n t\u1edbi s\u1ed5 sau ch\u00fang ta s\u1ebd l\u1ea5y th\u01b0 h\u00ecnh th\u1ee9c k\u1ecbp th\u1eddi th\u00f4ng tri ng\u00e0i, xin ch\u00fa \u00fd ki\u1ec3m tra v\u00e0 nh\u1eadn th\u01b0. C\u00e1m \u01a1n ng\u00e0i l\u00fd gi\u1ea3i c\u00f9ng \u1ee7ng h\u1ed9, ch\u00fac ng\u00e0i tr\u00f2 ch\u01a1i vui s\u01b0\u1edbng.";

                detailLines = TextPager.wrapText(s, TextPager.getMaxTextWidth() - 12);
                createLayout();
                setPendingInput(1, 0, 2);
                break;
            }
            case -20: {
                // The cursor index must lie inside blockedUsers, and each element must be a
                // String[] with at least five entries, because field 4 is read.
                String s = ((String[]) GameData.getInstance().blockedUsers.elementAt(MenuScreen.getInstance().getCursorIndex()))[4];

                String s1 = new StringBuffer("Xin x\u00e1c nh\u1eadn ng\u00e0i na\u0323p ti\u00ea\u0300n tin t\u1ee9c \n M\u1eb7t gi\u00e1 tr\u1ecb: ").append(s).append("\n S\u1ed1 ID: ").append(GameData.getInstance().searchText).append("\n M\u1eadt m\u00e3: ").append(GameData.getInstance().inputText).append("\n Nh\u1eafc nh\u1edf: Nh\u01b0 ng\u00e0i l\u1ef1a ch\u1ecdn na\u0323p ti\u00ea\u0300n th\u1ebb kim ng\u1ea1ch c\u00f9ng ng\u00e0i n\u0103\u0301m gi\u1eef na\u0323p ti\u00ea\u0300n th\u1ebb m\u1eb7t gi\u00e1 tr\u1ecb kh\u00f4ng h\u1ee3p, \u0111em d\u1eabn \u0111\u1ebfn giao d\u1ecbch th\u1ea5t b\u1ea1i, na\u0323p ti\u00ea\u0300n th\u1ebb c\u0169ng c\u00f3 th\u1ec3 l\u00e0 m\u1ea5t \u0111i hi\u1ec7u l\u1ef1c").toString();

                detailLines = TextPager.wrapText(s1, TextPager.getMaxTextWidth() - 12);
                createLayout();
                setPendingInput(1, 0, 2);
                break;
            }
            case -19:
                ComposeForm.getInstance().buildScreen((byte) -19);
                break;
            case -18: {
                // Same precondition as above, but field 5 is read, so each entry needs at least
                // six fields.
                String s = ((String[]) GameData.getInstance().blockedUsers.elementAt(MenuScreen.getInstance().getCursorIndex()))[5];
                detailLines = TextPager.wrapText(s, TextPager.getMaxTextWidth() - 12);
                createLayout();
                setPendingInput(1, 0, 2);
                break;
            }
            case -16: {
                title2 = "N\u1ea1p xu";
                // param must hold a decimal index into chatHistory. Any other text throws
                // NumberFormatException before the layout is built.
                String s = ((String[]) GameData.getInstance().chatHistory.elementAt(Integer.parseInt(param)))[5];
                detailLines = TextPager.wrapText(s, TextPager.getMaxTextWidth() - 12);
                createLayout();
                // A fresh list collects every friend request whose field 2 equals the row's field
                // 2, in order. itemCount3 becomes 0 when nothing matches.
                GameData.getInstance().blockedUsers = new Vector(2, 2);
                String s1 = ((String[]) GameData.getInstance().chatHistory.elementAt(Integer.parseInt(param)))[2];
                for (int i1 = 0; i1 < GameData.getInstance().friendRequests.size(); i1++) {
                    if (s1.equals(((String[]) GameData.getInstance().friendRequests.elementAt(i1))[2])) {
                        GameData.getInstance().blockedUsers.addElement(GameData.getInstance().friendRequests.elementAt(i1));
                    }
                }

                itemCount3 = (short) GameData.getInstance().blockedUsers.size();

                setPendingInput(1, 0, 2);
                break;
            }
            case -15: {
                String s = "M\u1ed7i g\u00f3i ri\u00eang l\u1ebb c\u00f3 th\u1ec3 \u0111\u01b0\u1ee3c m\u1edf r\u1ed9ng ri\u00eang bi\u1ec7t v\u00e0 ph\u00ed cho nhi\u1ec1u l\u1ea7n m\u1edf r\u1ed9ng s\u1ebd d\u1ea7n d\u1ea7n t\u0103ng l\u00ean.";

                detailLines = TextPager.wrapText(s, TextPager.getMaxTextWidth() - 12);
                createLayout();
                // The field now refers to the same Vector as keyListeners, so any change made
                // through either name is seen by both.
                GameData.getInstance().blockedUsers = GameData.keyListeners;

                itemCount3 = (short) GameData.getInstance().blockedUsers.size();

                setPendingInput(1, 0, 2);
                break;
            }
            case -11:
                headerLabels = GameData.keyNames;
                cursor.setup((short) 4, (short) 38, (short) UiConstants.cardInsetY, (short) 32,
                        headerLabels, (byte) 0);

                cursor.active = true;
                createLayout();
                // The list is 28 pixels narrower than cell (2, 1): 12 here and 16 on the next
                // line.
                int listWidth = layout.getCell(2, 1).getWidth() - 12;
                listWidth -= 16;

                // Half of the height left under the tab strip, minus half a line. With columnCount
                // 320, totalHeight 40 and fontSize 16: (320 - 31 - 42 - 2) >> 1 = 122, then 122 -
                // 8 = 114.
                int listHeight = ((((GameConfig.screenHeight - 31 - (cursor.totalHeight + 2) - 2) >> 1)) - (GameConfig.fontSize >> 1));

                // keyCodes must have at least one entry, because its first code sets the grid's
                // initial value.
                GameData.getInstance().animator = new ItemGrid(14, cursor.totalHeight + 8, listWidth, listHeight, (GameData.keyCodes[0]), false);
                applyProps(0);
                break;
            case -7:
                initPage();
                break;
            case -6:
                // networkClient must be a DuelEntry here, otherwise the cast throws
                // ClassCastException.
                GameData.getInstance().npcView = ((DuelEntry) GameData.getInstance().networkClient).createView();
                GameData.getInstance().npcView.setAnimation((byte) 0, GameData.getInstance().npcView.facing, (byte) 1);

                buildInfoText(4);
                // Centres a panel 115 pixels wide. With rowCount 240 the x position is (240 - 115)
                // >> 1 = 62.
                listView = new BagPanel((short) (((GameConfig.screenWidth) - 115) >> 1), (short) (40), true, true, true, true);

                break;

            case -5:
                showList(GameData.getInstance().playerStats);
                screenState = 0;
                cursor2 = 0;

                layoutPanels();

                showItem(GameData.getInstance().playerStats, cursor2);
                break;

            case 9:
                layoutAltPanel();
                screenState = 1;
                selectedIndex = 0;
                enabled2 = false;
                lastSelection = -1;
                setPendingInput(1, 4, 2);
                break;

            case 10:
            case 33:

                if (screenId == 10) {
                    items2 = MenuScreen.categoryNames;
                }
                if (param == "S\u1ee7ng v\u1eadt") {
                    items2 = UiConstants.petBagTitle;
                    categoryMode = true;
                }
                initBag();

                // categoryMode chooses dialogTable over the player stats as the item source.
                showList(categoryMode ? GameData.getInstance().dialogTable : GameData.getInstance().playerStats);
                // A selectedOption of -1 means nothing is chosen, and this selects state 2 instead
                // of 1.
                if (GameData.getInstance().selectedOption != -1) {
                    screenState = 1;
                } else {
                    screenState = 2;
                }

                cursor2 = 0;
                pageCount = 0;

                if (param == "S\u1ee7ng v\u1eadt") {
                    refreshSelection();
                    PacketSender.getInstance();
                    PacketSender.sendPetHandle((byte) 1, 0);
                } else {
                    layoutMainPanel();
                }

                busy = true;
                boolean b = categoryMode;
                GameData.getInstance().npcView = Hero.instance.createView();
                GameData.getInstance().npcView.setAnimation((byte) 0, GameData.getInstance().npcView.facing, (byte) 0);
                GameData.getInstance().npcView.visible = true;
                break;

            case 63:
                resetState2();
                if (GameData.getInstance().iconC == null) {
                    GameData.getInstance().iconC = ResourceLoader.getInstance().load("done", "ui");
                }
                headerLabels = UiConstants.claimStates;
                // One panel is laid out per header label.
                setupBar((byte) headerLabels.length);
                openTasks();

                cursor.setup((short) 4, (short) 38, (short) UiConstants.cardInsetY, (short) 32, headerLabels, phase);
                cursor.active = true;
                createLayout();
                visibleRows = (byte) ((GameConfig.screenHeight - cursor.totalHeight - 31 - GameConfig.fontSize) / GameConfig.fontSize);
                scrollOffset = 0;
                break;

            case 64:
                resetState2();
                phase = 0;
                buildSkillLists();
                headerLabels = new String[]{"K\u1ef9 n\u0103ng 1", "K\u1ef9 n\u0103ng 2"};

                // flagA is static, so the skill tab last stored there is preselected for every
                // instance.
                cursor.setup((short) 4, (short) 38, (short) UiConstants.cardInsetY, (short) 32, headerLabels, flagA);
                cursor.active = true;
                createLayout();
                visibleRows = (byte) ((GameConfig.screenHeight - cursor.totalHeight - 31 - GameConfig.fontSize) / GameConfig.fontSize);
                break;

            case 58:
                setGridOrigin(
                    (short) ((GameConfig.fontSize << 1) + 9 + 2 + GameData.getInstance().panelHeight),
                    GameData.getInstance().panelHeight);
                screenState = 1;
                lastAction = 0;
                pageCount = 0;
                break;

            case 60:
                initSettings();
                break;

            case 34:
                showItems(GameData.getInstance().actorList);
                break;
            case 35:
                headerLabels = UiConstants.groupNames;
                showItems(GameData.getInstance().pendingTasks);
                cursor.setup((short) 4, (short) 38, (short) UiConstants.cardInsetY, (short) 32, headerLabels, slotIndex);
                cursor.active = true;
                createLayout();

                visibleRows = (byte) ((GameConfig.screenHeight - cursor.totalHeight - 31 - GameConfig.fontSize) / GameConfig.fontSize);
                break;

            case 42:
                resetState3();
                // The tab is restored from socialTab, so the social screen reopens on the tab
                // shown last.
                phase = GameData.getInstance().tierByte;
                cursor.setup((short) 4, (short) 38, (short) UiConstants.cardInsetY, (short) 32, UiConstants.factionNames, phase);
                cursor.active = true;
                createLayout();
                setPendingInput(1, 4, 2);
                visibleRows = (byte) ((GameConfig.screenHeight - cursor.totalHeight - 31 - GameConfig.fontSize) / GameConfig.fontSize);
                scrollOffset = 0;
                setupBar((byte) 8);
                GameData.getInstance().xPositions = Painter.createFilledArray(TextPager.getMaxTextWidth(), (short) GameConfig.fontSize, 1144385017);
                break;

            case 31:
                // Left offset that centres vipLevel cells of 24 pixels. With screenWidth 240 and 8
                // columns: (240 - 192) / 2 = 24, and the width of 192 then matches the grid
                // exactly.
                itemCount2 = (GameConfig.screenWidth - GameConfig.vipLevel * 24) / 2;
                menuY = 79;
                this.menuWidth = 192;
                headerLabels = this.itemNames;
                if (this.depth == 0) {
                    cursor.setup((short) 8, (short) 38, (short) (UiConstants.cardInsetY - 8), (short) 32, headerLabels, this.depth);
                }

                cursor.active = true;
                mode = 0;

                // Height of 22 pixels per row of 8, with integer division. layerByte 16 gives 22 *
                // 3 = 66, and values from 0 to 7 give one row of 22.
                GameData.getInstance().animator = new ItemGrid(itemCount2, menuY, this.menuWidth, 22 * ((GameData.getInstance().layerByte / 8) + 1),
                        (GameData.getInstance().layerByte), false);

                break;
            case 39:
                initBag();
                break;
            case 36:
            case 22:
                initBag();
                break;
            case 65:
                GameCanvas.getInstance().setPanelOpen(true);
                PacketSender.getInstance();
                PacketSender.sendEquipAction((byte) 1, (byte) 0, 0);

                GameData.getInstance().layerByte = 16;
                createLayout();
                setGridOrigin((short) (byte) (layout.getCell(2, 1).y + GameConfig.fontSize + bonusValue), gridOffsetY);
                showList(GameData.getInstance().playerStats);

                break;
            case 11:
                initPanel2();
                break;
            case 37:
            case 38:
            case 21:
                initBag();
                break;
            case 61: {
                phase = 0;

                collectPassiveSkills();
                collectActiveSkills();

                ensureSkillSlots();

                headerLabels = UiConstants.rankNames;

                // One panel is laid out per skill tab.
                setupBar((byte) headerLabels.length);

                loadShopItems(phase);
                short screenWidth = GameConfig.screenWidth;
                cursor.setupWithOffset((short) 4, (short) 38, (short) UiConstants.cardInsetY, (short) 32, headerLabels, phase, (short) UiConstants.valueColumnX);
                createLayout();
                // Rows that fit in the panel height (valueColumnX), less 25 pixels for its frame. With
                // a height of 185 and fontSize 16 this gives 10.
                visibleRows = (byte) ((UiConstants.valueColumnX - 25) / GameConfig.fontSize);
                break;
            }
        }
        // The id is recorded only after the switch, so every branch still sees the previous
        // panelType while it runs, and ids that match no case are recorded too.
        panelType = screenId;
    }

    /** Preloads the icons of every prop registered under the given id. */
    private static void applyProps(int propId) {
        int n;
        Hashtable h1;

        if (GameData.getInstance().itemTable != null && (n = GameData.getInstance()
        .itemTable.size()) > 0 && (h1 = (Hashtable) GameData.getInstance().itemTable.get(new Integer(propId))) != null) {
            Enumeration e = h1.elements();
            while (e.hasMoreElements()) {
                SaveData s = (SaveData) e.nextElement();
                String propName = s.recipeResult;

                // The icon id comes from the entry's width field.
                short propValue = s.width;
                GameScreen.getInstance();
                GameScreen.cacheImage(propValue, "prop");
            }
        }
    }

    /** Reloads the list that belongs to the current phase. */
    private void dispatchState() {
        if (phase == 0 || phase == 1) {
            loadShopItems(phase);
        } else if (phase == 2) {
            refreshItemCount();
        }
    }


    private short listTop;
    public Vector items;
    private TextLayout activeSelector;
    /**
     * Focus owner for the personal shop: 0 is the upper grid, 1 is the tab bar, 2 is the lower
     * grid.
     */
    /**
     * Last tab index acted on by syncShopState.
     */
    /**
     * Upper shop grid. It is null after the shop closes, until initLayout runs again.
     */

    /**
     * Kind 0 reads logList and any other kind reads eventQueue. A null or empty list leaves
     * itemCount3 at 0 and calls setPendingInput(1, 100, 2) instead of (1, 4, 2).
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
            setPendingInput(1, 4, 2);
            return;
        }
        this.itemCount3 = 0;
        setPendingInput(1, 100, 2);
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
        setPendingInput(1, 4, 2);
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
        setPendingInput(1, 0, 2);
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
            graphics.setClip(0, y, GameConfig.screenWidth, height + 2);
            GameScreen.getInstance();
            GameScreen.drawLines(graphics, lines, 15, y + this.scrollOffset, (byte) 20);
            graphics.setClip(0, 0, GameConfig.screenWidth, this.listHeight + 18);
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
        graphics.setClip(0, y, GameConfig.screenWidth, height);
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
                        GameConfig.screenWidth - 12, y + this.iconX + i * GameConfig.fontSize, 24);
            }
        }
        GameCanvas.getInstance();
        GameCanvas.drawFullBox();
    }

    /**
     * Rows 2 and 3 of a four-row, one-column grid give the upper box and the tab bar.
     */
    private void initLayout() {
        Grid grid = new Grid((short) 0, (short) 0, GameConfig.screenWidth, GameConfig.screenHeight, (short) 4, (short) 1,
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
        short height = (short) this.contentHeight;
        this.currentEntry = new ItemGrid(x, y, w, height, GameData.getInstance().borderSize, false);
        short bottom = this.panelBottom;
        // The lower grid starts at panelBottom, and its height is screenHeight - 32 -
        // cursor.totalHeight.
        GameData.getInstance().animator = new ItemGrid(x, bottom, w, GameConfig.screenHeight - 32 - this.cursor.totalHeight,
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
                GameConfig.screenHeight - this.panelBottom - 40, UiConstants.rarityColors, true);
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
                setPendingInput(1, 4, 2);
                return;
            }
            restoreScreens();
            MenuScreen self = this;
            GameData.getInstance().questTable = null;
            GameData.getInstance().hudHighlight = null;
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
                            g.drawRGB(menu.barPixels, 0, GameConfig.screenWidth - y - menu.barWidth / menu.barSegments - 2,
                                    y + menu.barWidth / menu.barSegments, GameConfig.fontSize + 5,
                                    GameConfig.screenWidth - y - menu.barWidth / menu.barSegments - 2, menu.barColor, true);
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
                    drawShop(graphics);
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
                        canvasGraphics.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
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
                    drawChat(graphics);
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
                    drawSkills(graphics);
                    break;
                case 63:
                    drawQuests(graphics);
                    break;
                case 64:
                    drawSkillPanel2(graphics);
                    break;
                case 65:
                    drawHeader(graphics, "Chi\u1ebft xu\u1ea5t");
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
                // For the listed panel types a shown renderer (the item tip) is painted over the
                // panel.
                if (GameData.renderer.isShown() && (this.panelType == 1 || this.panelType == 10 || this.panelType == 39 || this.panelType == -70
                        || this.panelType == 36 || this.panelType == 38 || this.panelType == 37 || this.panelType == -72 || this.panelType == -35
                        || this.panelType == 37 || this.panelType == 11 || this.panelType == -11 || this.panelType == -127
                        || this.panelType == -81 || this.panelType == -39 || this.panelType == -43 || this.panelType == -6)) {
                    GameData.renderer.paint();
                }
            }
            // Drawn last so the popup sits above the panel and buttons.
            if (this.popup != null) {
                this.popup.paint(graphics);
            }
        }
    }

    public boolean showSkillDetail;






    public byte subState;


    private short commandIndex;

    public int scrollInset;

    public String panelTitle = "";

    private String[] tabLabels;

    // Pairs of (name, description) for each entry
    private String[] entryTexts;




    public boolean editing;

    public byte action;

    public int timer = 0;


    private boolean showStats = false;

    public byte subMode;

    public boolean resetSelection;







    public int counter;


    private short barHeight;



    private String[] barLines;


    public byte tab;

    private Grid bagLayout;

    public short gridRows = 6;

    private short gridColumns = 1;



    public BagPanel equipView;




    public int tick;

    public byte step;

    private byte firstVisible;

    private byte lastVisible;

    public boolean waiting;

    private boolean popupShown;

    public byte option;


    public String[] messageLines;

    public byte[] optionIds;

    public static byte pendingType;

    private void drawSkills(Graphics graphics) {
        drawTabHeader(graphics, panelTitle);
        // The scroll bar width is recomputed every frame. It shifts headers and the highlight left
        // only while the bar is shown.
        scrollInset = GameCanvas.getInstance().scrollVisible ? (int) ScrollBar.barWidth : 0;
        Painter.drawFramedBox(8, cursor.totalHeight + 1, GameConfig.screenWidth - 12 - 4 - scrollInset, GameConfig.fontSize + 4, new int[]{5483489}, true);
        if (phase == 0) {
            short rowY = cursor.bounds[1];
            short headerY = (short) (rowY + 5);
            Painter.drawTextAligned(UiConstants.columnHeaders[0], (short) (32 - scrollInset), headerY, UiConstants.innerWidth - 20, 20, (short) 6, 16762434);
            Painter.drawTextAligned(UiConstants.columnHeaders[1], (short) (12 + UiConstants.tabSpacing - scrollInset), headerY, UiConstants.innerWidth - UiConstants.tabSpacing, 20, (short) 6, 16762434);
            Painter.drawTextAligned(UiConstants.columnHeaders[2], (short) (12 + UiConstants.thirdColumnX - scrollInset), headerY, UiConstants.innerWidth - UiConstants.thirdColumnX, 20, (short) 6, 16762434);
            Painter.drawTextAligned(UiConstants.columnHeaders[3], (short) (12 + UiConstants.detailX - scrollInset), headerY, UiConstants.innerWidth - UiConstants.detailX, 20, (short) 17, 16762434);
            drawItemList(graphics, panelType, GameData.getInstance().logList, (short) 12, (short) (rowY + 25), selectedIndex, pageOffset, visibleRows);
        } else if (phase == 1) {
            short rowY = cursor.bounds[1];
            short headerY = (short) (rowY + 5);
            Painter.drawTextAligned(UiConstants.columnHeaders[0], (short) (32 - scrollInset), headerY, UiConstants.innerWidth - 20, 20, (short) 6, 16762434);
            Painter.drawTextAligned(UiConstants.columnHeaders[1], (short) (12 + UiConstants.tabSpacing - scrollInset), headerY, UiConstants.innerWidth - UiConstants.tabSpacing, 20, (short) 6, 16762434);
            Painter.drawTextAligned(UiConstants.columnHeaders[2], (short) (12 + UiConstants.thirdColumnX - scrollInset), headerY, UiConstants.innerWidth - UiConstants.thirdColumnX, 20, (short) 6, 16762434);
            Painter.drawTextAligned(UiConstants.columnHeaders[3], (short) (12 + UiConstants.detailX - scrollInset), headerY, UiConstants.innerWidth - UiConstants.detailX, 20, (short) 10, 16762434);
            drawItemList(graphics, panelType, GameData.getInstance().eventQueue, (short) 12, (short) (rowY + 25), selectedIndex, pageOffset, visibleRows);
        } else if (phase == 2) {
            short rowY = cursor.bounds[1];
            short headerY = (short) (rowY + 5);
            Painter.drawTextAligned(UiConstants.rewardHeaders[0], 12, headerY, UiConstants.innerWidth, 20, (short) 6, 16762434);
            Painter.drawTextAligned(UiConstants.rewardHeaders[1], (short) (12 + UiConstants.groupX), headerY, UiConstants.innerWidth - UiConstants.groupX, 20, (short) 6, 16762434);
            Painter.drawTextAligned(UiConstants.rewardHeaders[2], 12, headerY, UiConstants.innerWidth, 20, (short) 10, 16762434);
            // The slot tab always draws exactly 3 rows with a row height of 25, matching the three
            // slots from ensureSkillSlots.
            drawItems(graphics, panelType, GameData.getInstance().scheduleList, (short) 12, (short) (rowY + 25), selectedIndex, pageOffset, (byte) 3, 25);
        }
        if (showSkillDetail) {
            GameCanvas.getInstance();
            GameCanvas.drawTitle(graphics, "H\u1ecdc k\u1ef9 n\u0103ng");
            int areaHeight = GameConfig.screenHeight - 38 - 31 - 12;
            int innerWidth = GameConfig.screenWidth - 24;
            int boxWidth = innerWidth - 12;
            // Subtraction happens before the shift, so the area minus 8 is split into two stacked
            // boxes. With screenHeight 320, areaHeight is 239 and boxHeight is (231) >> 1 = 115.
            // The second box then starts at 46 + 115 + 4 = 165.
            int boxHeight = areaHeight - 8 >> 1;
            Painter.drawFramedBox(18, 46, boxWidth, boxHeight, new int[]{269101, 14480127, 5549025}, true);
            // Tab 0 reads logList and any other tab reads eventQueue. The selected index
            // must be valid in that list.
            String[] currentLines = TextPager.wrapText(phase == 0 ? TextPager.expandMarkup(((UnitData) GameData.getInstance().logList.elementAt(getInstance().getCursorIndex())).text)
                    : TextPager.expandMarkup(((UnitData) GameData.getInstance().eventQueue.elementAt(getInstance().getCursorIndex())).text), boxWidth);
            Painter.drawText("C\u1ea5p hi\u1ec7n t\u1ea1i", GameConfig.screenWidth >> 1, 46, 16762434, 17);
            TextPager.drawMarqueeLines(currentLines, 18, 46 + GameConfig.fontSize, boxHeight - (GameConfig.fontSize >> 1) + 2 - GameConfig.fontSize, 16762434, 20);
            Painter.drawFramedBox(18, boxHeight + 46 + 4, boxWidth, boxHeight, new int[]{269101, 14480127, 5549025}, true);
            String[] nextLines = TextPager.wrapText(phase == 0 ? TextPager.expandMarkup(((UnitData) GameData.getInstance().logList.elementAt(getInstance().getCursorIndex())).name)
                    : TextPager.expandMarkup(((UnitData) GameData.getInstance().eventQueue.elementAt(getInstance().getCursorIndex())).name), boxWidth);
            Painter.drawText("C\u1ea5p ti\u1ebfp theo", GameConfig.screenWidth >> 1, boxHeight + 46 + 4, 16762434, 17);
            TextPager.drawMarqueeLines(nextLines, 18, boxHeight + 46 + 4 + GameConfig.fontSize, boxHeight - (GameConfig.fontSize >> 1) + 2 - GameConfig.fontSize, 16762434, 20);
        }
        graphics.setColor(49407);
        graphics.drawString(new StringBuffer("\u0110i\u1ec3m k\u1ef9 n\u0103ng: ").append(Hero.instance.rank).toString(),
                GameConfig.screenWidth / 2, GameConfig.screenHeight - GameConfig.fontSize - 4, 17);
    }

    /**
     * Both lists are rebuilt as new vectors, so they need rebuilding after skills or extraSkills
     * change.
     */
    public final void buildSkillLists() {
        collectActiveSkills();
        collectPassiveSkills();
    }

    /**
     * The slot is boxed as an Integer, so itemTable must be keyed by Integer for the lookup to
     * match. An absent or null entry sends nothing.
     */
    public static void useItem(byte slot, byte actionType) {
        SaveData entry;
        if (GameData.getInstance().itemTable != null && GameData.getInstance().itemTable.containsKey(new Integer(slot))
                && (entry = (SaveData) GameData.getInstance().itemTable.get(new Integer(slot))) != null) {
            PacketSender.sendByteByte((byte) entry.seed, actionType);
        }
    }

    // Gathers skills of kind 1 from both skill lists
    private static void collectActiveSkills() {
        // Because the conditional binds more loosely than the addition, total is 0 whenever skills
        // is null, and extraSkills is then never gathered. Otherwise it is skills.size() plus the
        // extraSkills size, with 0 for a null extraSkills.
        int total = GameData.getInstance().pendingOrders == null ? 0 : GameData.getInstance().pendingOrders.size() + (GameData.getInstance().historyList == null ? 0 : GameData.getInstance().historyList.size());
        // A new vector replaces the old one, so references to the previous logList no longer
        // see updates.
        GameData.getInstance().logList = new Vector<>();
        // Indices below skills.size() read from skills and the rest read from extraSkills, shifted
        // by skills.size(). With 5 skills and 3 extras, i runs 0..7 and i = 5..7 reads extras
        // 0..2. Entries from skills therefore always come before extras.
        for (int i = 0; i < total; i++) {
            if (i < GameData.getInstance().pendingOrders.size()) {
                if (((UnitData) GameData.getInstance().pendingOrders.elementAt(i)).kindCode == 1) {
                    GameData.getInstance().logList.addElement(GameData.getInstance().pendingOrders.elementAt(i));
                }
            } else if (GameData.getInstance().historyList != null && ((UnitData) GameData.getInstance().historyList.elementAt(i - GameData.getInstance().pendingOrders.size())).kindCode == 1) {
                GameData.getInstance().logList.addElement(GameData.getInstance().historyList.elementAt(i - GameData.getInstance().pendingOrders.size()));
            }
        }
    }

    // Gathers skills of kind 2 from both skill lists
    private static void collectPassiveSkills() {
        // Same counting rule as collectActiveSkills. A null skills list yields an empty
        // eventQueue vector.
        int total = GameData.getInstance().pendingOrders == null ? 0 : GameData.getInstance().pendingOrders.size() + (GameData.getInstance().historyList == null ? 0 : GameData.getInstance().historyList.size());
        GameData.getInstance().eventQueue = new Vector<>();
        for (int i = 0; i < total; i++) {
            if (i < GameData.getInstance().pendingOrders.size()) {
                if (((UnitData) GameData.getInstance().pendingOrders.elementAt(i)).kindCode == 2) {
                    GameData.getInstance().eventQueue.addElement(GameData.getInstance().pendingOrders.elementAt(i));
                }
            } else if (GameData.getInstance().historyList != null && ((UnitData) GameData.getInstance().historyList.elementAt(i - GameData.getInstance().pendingOrders.size())).kindCode == 2) {
                GameData.getInstance().eventQueue.addElement(GameData.getInstance().historyList.elementAt(i - GameData.getInstance().pendingOrders.size()));
            }
        }
    }

    /**
     * Returns the first position whose Skill id matches, or -1 for a null vector or no match.
     * Every element is cast to Skill, so the vector must hold only Skill objects.
     */
    public static int indexOfId(Vector vector, int id) {
        int notFound = -1;
        if (vector != null) {
            for (int i = 0; i < vector.size(); i++) {
                if (((UnitData) vector.elementAt(i)).index == id) {
                    return i;
                }
            }
            return notFound;
        }
        return notFound;
    }

    /**
     * Three empty slots are created only when skillSlots is null. An existing vector is left as it
     * is, whatever its size.
     */
    private static void ensureSkillSlots() {
        if (GameData.getInstance().scheduleList == null) {
            GameData.getInstance().scheduleList = new Vector<>(3);
            for (int i = 0; i < 3; i++) {
                GameData.getInstance().scheduleList.insertElementAt(new SaveData(), i);
            }
        }
    }

    /**
     * itemCount3 is cleared first, so a null message list leaves the count at 0. A channel number
     * outside 0..8 also leaves it at 0 and skips setPendingInput.
     */
    public final void refreshChatCount() {
        itemCount3 = 0;
        byte selected = cursor.selected;
        if (tab != selected) {
            tab = selected;
        }
        byte channel = GameData.getInstance().tierByte;
        if (channel == 0) {
            if (GameData.getInstance().enemyList != null) {
                itemCount3 = (short) GameData.getInstance().enemyList.size();
            }
            setPendingInput(1, 4, 2);
        } else if (channel == 6) {
            if (GameData.getInstance().partyList != null) {
                itemCount3 = (short) GameData.getInstance().partyList.size();
            }
            setPendingInput(1, 4, 2);
        } else if (channel == 2) {
            if (GameData.getInstance().friendList != null) {
                itemCount3 = (short) GameData.getInstance().friendList.size();
            }
            setPendingInput(1, 4, 2);
        } else if (channel == 5) {
            if (GameData.getInstance().dropList != null) {
                itemCount3 = (short) GameData.getInstance().dropList.size();
            }
            setPendingInput(1, 4, 2);
        } else if (channel == 4) {
            if (GameData.getInstance().npcList != null) {
                itemCount3 = (short) GameData.getInstance().npcList.size();
            }
            setPendingInput(1, 4, 2);
        } else if (channel == 1) {
            if (GameData.getInstance().mailInbox != null) {
                itemCount3 = (short) GameData.getInstance().mailInbox.size();
            }
            setPendingInput(1, 4, 2);
        } else if (channel == 3) {
            if (GameData.getInstance().auctionList != null) {
                itemCount3 = (short) GameData.getInstance().auctionList.size();
            }
            setPendingInput(1, 4, 2);
        } else if (channel == 8) {
            if (GameData.getInstance().guildList != null) {
                itemCount3 = (short) GameData.getInstance().guildList.size();
            }
            setPendingInput(1, 4, 2);
        } else if (channel == 7) {
            if (GameData.getInstance().rankList != null) {
                itemCount3 = (short) GameData.getInstance().rankList.size();
            }
            setPendingInput(1, 4, 2);
        }
        // resetSelection is a one-shot flag. It is cleared here so that only the next refresh
        // drops the selection to -1.
        if (resetSelection) {
            selectedIndex = -1;
            resetSelection = false;
        }
    }

    private void setupBar(byte type) {
        this.barSegments = type;
        barWidth = (short) (GameConfig.screenWidth - 36);
        // The bar is centred with 18 pixels on each side. With a 240-pixel screen, barWidth is 204
        // and barX is 18.
        barX = (short) ((GameConfig.screenWidth - barWidth) / 2);
        // barLines must be set before calling setupBar, because it decides whether the height is
        // 16 or one font line.
        if (barLines == null) {
            barHeight = 16;
        } else {
            barHeight = (short) GameConfig.fontSize;
        }
        // The pixel buffer spans the full screen width, not barWidth.
        barPixels = Painter.createFilledArray(GameConfig.screenWidth, barHeight, 895490824);
    }

    /**
     * Drops the bar buffer and lines and resets the type to 0.
     */
    private void clearBar() {
        barPixels = null;
        barLines = null;
        barSegments = 0;
    }

    /**
     * The selected tab is written into chatChannel and tab on every frame, so the tab cursor alone
     * decides which channel is shown. The channel-to-list mapping must match refreshChatCount, or
     * the count and the drawn lines will disagree.
     */
    private void drawChat(Graphics graphics) {
        drawTabHeader(graphics, "Tr\u00f2 chuy\u1ec7n");
        GameData.getInstance().bannerState = cursor.selected;
        tab = cursor.selected;
        byte channel = GameData.getInstance().bannerState;
        if (channel == 0) {
            if (GameData.getInstance().enemyList != null) {
                drawList(graphics, GameData.getInstance().enemyList, cursor.totalHeight + 8);
            }
        } else if (channel == 2) {
            if (GameData.getInstance().friendList != null) {
                drawList(graphics, GameData.getInstance().friendList, cursor.totalHeight + 8);
            }
        } else if (channel == 6) {
            if (GameData.getInstance().partyList != null) {
                drawList(graphics, GameData.getInstance().partyList, cursor.totalHeight + 8);
            }
        } else if (channel == 5) {
            if (GameData.getInstance().dropList != null) {
                drawList(graphics, GameData.getInstance().dropList, cursor.totalHeight + 8);
            }
        } else if (channel == 4) {
            if (GameData.getInstance().npcList != null) {
                drawList(graphics, GameData.getInstance().npcList, cursor.totalHeight + 8);
            }
        } else if (channel == 1) {
            if (GameData.getInstance().mailInbox != null) {
                drawList(graphics, GameData.getInstance().mailInbox, cursor.totalHeight + 8);
            }
        } else if (channel == 3) {
            if (GameData.getInstance().auctionList != null) {
                drawList(graphics, GameData.getInstance().auctionList, cursor.totalHeight + 8);
            }
        } else if (channel == 8) {
            if (GameData.getInstance().guildList != null) {
                drawList(graphics, GameData.getInstance().guildList, cursor.totalHeight + 8);
            }
        } else if (channel == 7 && GameData.getInstance().rankList != null) {
            drawList(graphics, GameData.getInstance().rankList, cursor.totalHeight + 8);
        }
    }

    private void showEntryDetail() {
        // The pinned entry gets a scroll setting of 100 in the middle argument. Every other entry
        // gets 0.
        if (selectedIndex == GameData.getInstance().rankByte) {
            setPendingInput(1, 100, 2);
        } else {
            setPendingInput(1, 0, 2);
        }
        // itemNames stores name and description pairs, so the description of entry n sits at 2n +
        // 1. Selecting entry 3 reads element 7.
        detailLines = TextPager.wrapText(itemNames[(getCursorIndex() << 1) + 1], TextPager.getMaxTextWidth());
        resetScroll();
    }

    /**
     * Clears the local texts and also GameData.entryData.
     */
    private void clearEntries() {
        entryTexts = null;
        detailLines = null;
        GameData.getInstance().xPositions = null;
    }

    private void drawQuests(Graphics graphics) {
        drawTabHeader(graphics, "Nhi\u1ec7m v\u1ee5");
        tab = cursor.selected;
        int listY = cursor.totalHeight + GameConfig.fontSize + 4;
        int headerHeight = GameConfig.fontSize + 2;
        scrollInset = GameCanvas.getInstance().scrollVisible ? (int) ScrollBar.barWidth : 0;
        Cell headerCell = layout.getCell(2, 1);
        Painter.drawFramedBox(10, cursor.totalHeight + 2, headerCell.width - 12 - 8 - scrollInset, headerHeight, new int[]{5483489}, true);
        Painter.drawText("T\u00ean nhi\u1ec7m v\u1ee5", 12, cursor.totalHeight + 2, 16762434, 20);
        // The position column header appears only on tab 1, where items is listed instead of
        // effectList.
        if (tab == 1) {
            Painter.drawText("V\u1ecb tr\u00ed", GameConfig.screenWidth - 12 - scrollInset, cursor.totalHeight + 2, 16762434, 24);
        }
        drawItemList(graphics, panelType, tab == 0 ? GameData.getInstance().effectList : items, (short) 12, (short) listY, selectedIndex, pageOffset, visibleRows);
        Painter.drawText(new StringBuffer("N.V tu\u1ea7n ho\u00e0n").append(GameData.getInstance().combatRound).append("/").append(GameData.getInstance().combatTurn)
                .toString(), GameConfig.screenWidth >> 1, GameConfig.screenHeight - GameConfig.fontSize - 4, 16762434, 17);
    }

    private void drawBagPanel(Graphics graphics) {
        WindowPanel.getInstance();
        WindowPanel.drawBackground(144472);
        WindowPanel.getInstance().drawTooltip("T\u00fai", 16762434, UiConstants.centerOffsetY, 0, UiConstants.bottomPadding);
        // The frame height is the sum of grid rows 2 to 5, so it covers the tabs, the stats area
        // and the item grid together.
        WindowPanel.getInstance()
                .drawFramedBox(bagLayout.getCell(2, 1).x, bagLayout.getCell(2, 1).y, GameConfig.screenWidth,
                bagLayout.getCell(2, 1).height + bagLayout.getCell(3, 1).height + bagLayout.getCell(4, 1).height + bagLayout.getCell(5, 1).height,
                new int[]{3577037, 144472, 1670071});
        cursor.paint(graphics);
        if (showStats) {
            // The third stat value is overwritten with bonusCount only while the hero is locked.
            // Otherwise it keeps whatever was stored there before.
            if (Hero.instance.locked) {
                UiConstants.emptyValues[2] = String.valueOf(Hero.instance.bonusCount);
            }
            WindowPanel.getInstance().initTable(UiConstants.statLabels, UiConstants.emptyValues, (GameConfig.screenWidth >> 1) + 12, (short) (bagLayout.getCell(2, 1).y + 7 + 8));
            WindowPanel.getInstance().drawTable();
        } else {
            listView.paintSlots(graphics);
        }
        listView.paint(graphics, GameData.getInstance().httpClient);
        GameData.getInstance().animator.setItemCount(GameData.getInstance().bagSlots);
        // panelType -35 and -72 show questTable. Every other screen shows eventTable.
        GameData.getInstance().animator.paint(panelType != -35 && panelType != -72 ? GameData.getInstance().eventTable : GameData.getInstance().questTable);
        drawCenteredMessage(graphics, Hero.sessionTick, -1, commandIndex, true);
    }

    /**
     * The grid must be built before anything else, because the cursor, equipment view and item
     * grid all take positions from its cells.
     */
    private void initBag() {
        bagLayout = new Grid((short) 0, (short) 0, GameConfig.screenWidth, GameConfig.screenHeight, gridRows, gridColumns, rowHeights, columnWidths);
        cursor.setup((short) 8, bagLayout.getCell(3, 1).y, (short) (UiConstants.cardInsetY - 8), (short) 32, items2, tagMove);
        listView = new BagPanel((short) ((GameConfig.screenWidth >> 1) - 115 + 12), (short) (bagLayout.getCell(2, 1).y + 12), !showStats, true, true, false);
        BagPanel.setOrigin((GameConfig.screenWidth >> 1) + 12, (short) (bagLayout.getCell(2, 1).y + 8), 1);
        GameData.getInstance().animator = new ItemGrid(4, bagLayout.getCell(4, 1).y + 6, UiConstants.cardInsetY, (short) (GameConfig.screenHeight - 38 - cursor.totalHeight - 12), GameData.getInstance().bagSlots,
                false);
        if (GameData.getInstance().selectedOption != -1) {
            GameData.getInstance().animator.selectCell(GameData.getInstance().selectedOption, true);
        }
        // In inlay mode the method returns early. The cursor then stays disabled with the item
        // grid focused, and the final cursor.enabled assignment is skipped.
        if (locked) {
            GameCanvas.getInstance().setPanelOpen(true);
            PacketSender.sendMoveAction((byte) 1, (byte) 0, 0, -1, (byte) 0);
            cursor.active = false;
            GameData.getInstance().animator.setSelected(true);
            String text = "Vui l\u00f2ng ch\u1ecdn \u0111\u00e1 mu\u1ed1n kh\u1ea3m";
            popupShown = true;
            popup = new MenuPanel();
            popup.showPanel(text, -1, (short) 0, panelType, (byte) 1, -1);
            return;
        }
        // Tab navigation is enabled only when no bag slot is preselected.
        cursor.active = GameData.getInstance().selectedOption == -1;
    }

    private void drawShop(Graphics graphics) {
        GameCanvas.getInstance().drawTitledPanelB(graphics, title2, 16762434, entryTexts == null ? 0 : entryTexts.length, getCursorIndex(), visibleRows);
        GameData.getInstance().videoPlayer.setItemCount(GameData.getInstance().turnCount);
        GameData.getInstance().videoPlayer.paint(GameData.getInstance().debuffTable);
        if (cursor != null && GameData.getInstance().animator != null) {
            cursor.paint(graphics);
            // chatBuffer and chatNames are indexed by the cursor tab. Both arrays need an entry
            // for every tab, or an ArrayIndexOutOfBoundsException is thrown.
            byte category = GameData.getInstance().chatBuffer[cursor.selected];
            GameData.getInstance().animator.setItemCount(category);
            String key = GameData.getInstance().chatNames[cursor.selected];
            Hashtable hashtable;
            // When shopTables has no table for the tab key, setData is not called for this tab.
            if ((hashtable = (Hashtable) GameData.getInstance().buffTable.get(key)) != null) {
                GameData.getInstance().animator.paint(hashtable);
            }
        }
        // Only one grid animates per frame, and shopGrid takes priority over itemGrid.
        if (GameData.getInstance().videoPlayer.selected) {
            GameData.getInstance().videoPlayer.refresh();
        } else if (GameData.getInstance().animator != null && GameData.getInstance().animator.selected) {
            GameData.getInstance().animator.refresh();
        }
        // The command index is shifted by one here, while drawBag passes commandIndex unchanged.
        drawCenteredMessage(graphics, Hero.sessionTick, -1, commandIndex + 1, true);
    }

    private byte gridType;
    /**
     * Shared by all instances. 1 and 2 pick between the two slot actions tested in canUseSlot.
     */
    public boolean shown;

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
            GameData.getInstance().videoPlayer.paint(hashtable);
        }
        
        this.cursor.paint(graphics);
        
        // chatBuffer and chatNames are indexed by the same tab, so both must have an entry for
        // every tab.
        byte tabByte = GameData.getInstance().chatBuffer[this.cursor.selected];
        GameData.getInstance().animator.setItemCount(tabByte);
        
        String tabName = GameData.getInstance().chatNames[this.cursor.selected];
        Hashtable hashtable1 = (Hashtable) GameData.getInstance().buffTable.get(tabName);
        
        if (hashtable1 != null) {
            GameData.getInstance().animator.paint(hashtable1);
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
        int totalPanelWidth = GameConfig.screenHeight - 31 - (this.cursor.totalHeight + 2) - 2;
        // With the numbers above and font 12, the right box starts at 22 + 132 + 2 + 6 = 162.
        int rightPanelStartX = (this.cursor.totalHeight + 2) + (totalPanelWidth >> 1) + 2 + (GameConfig.fontSize >> 1);
        
        Cell cell = this.layout.getCell(2, 1);
        Painter.drawFramedBox(14, this.cursor.totalHeight + 2 + 4, cell.height - 12 - 16, 
            (totalPanelWidth >> 1) - 4 - (GameConfig.fontSize >> 1), new int[]{7218, 14480127, 5483489}, true);
        
        GameData.getInstance().animator.paint((Hashtable) GameData.getInstance().itemTable.get(new Integer(this.cursor.selected)));
        
        cell = this.layout.getCell(2, 1);
        Painter.drawFramedBox(14, rightPanelStartX, cell.height - 12 - 16, 
            (totalPanelWidth >> 1) - 6 - (GameConfig.fontSize >> 1), new int[]{7218, 14480127, 5483489}, true);
        
        cell = this.layout.getCell(2, 1);
        TextPager.drawScrollingText(GameData.keyLabel, 14, 
            this.cursor.totalHeight + 2 + (totalPanelWidth >> 1) + 2 - (GameConfig.fontSize >> 1), 
            cell.height - 12 - 16, 16711680, 0, true);
        
        TextPager.drawScrollingLines(this.detailLines, 22, rightPanelStartX + 4, 
            (totalPanelWidth >> 1) - 6 - GameConfig.fontSize, 6896918, 20);
        
        drawNumberPopup(graphics, GameConfig.knbBalance, -1, this.listHeight, false);
    }

    private void drawDetail(Graphics graphics, byte b) {
        GameCanvas.getInstance();
        GameCanvas.drawTitle(graphics, this.title2);
        
        int halfWidth = GameConfig.screenHeight >> 2;
        Cell cell = this.layout.getCell(2, 1);
        Painter.drawFramedBox(10, 40, cell.height - 12 - 8, halfWidth, new int[]{7218, 14480127, 5483489}, true);
        
        TextPager.drawScrollingLines(this.detailLines, 22, 42, halfWidth - 4, 
            16762434, 20);
        
        // The right box starts 40 px past the left box. Example: height 320 gives halfWidth 80, x2
        // 120, rest 162, and with font 12 that makes 13 visible rows.
        int x2 = halfWidth + 38 + 2;
        int rest = GameConfig.screenHeight - x2 - 38;
        // visibleRows is recomputed on every paint from the box height.
        this.visibleRows = (byte) (rest / GameConfig.fontSize);
        
        cell = this.layout.getCell(2, 1);
        Painter.drawFramedBox(10, x2, cell.height - 12 - 8, rest, new int[]{7218, 14480127, 5483489}, true);
        
        drawItemList(graphics, b, GameData.getInstance().blockedUsers, 
            (short) 10, (short) (x2 + 8), this.selectedIndex, this.pageOffset, this.visibleRows);
        
        drawNumberPopup(graphics, GameConfig.knbBalance, -1, this.listHeight, false);
    }

    private void drawEmptyList(Graphics graphics) {
        GameCanvas.getInstance();
        GameCanvas.drawTitle(graphics, this.title2);
        
        short width = GameConfig.screenHeight;
        TextPager.drawScrollingLines(this.detailLines, 18, 42, 
            GameConfig.screenHeight - 28 - 38, 
            16762434, 20);
        
        drawNumberPopup(graphics, GameConfig.knbBalance, -1, this.listHeight, false);
    }

    private void drawCustomList(Graphics graphics) {
        GameCanvas.getInstance();
        GameCanvas.drawTitle(graphics, this.title2);
        
        short width = GameConfig.screenHeight;
        
        if (this.detailLines != null) {
            this.itemList.setItems(this.detailLines);
            this.itemList.paint(graphics);
        }
        
        drawNumberPopup(graphics, GameConfig.knbBalance, -1, this.listHeight, false);
    }

    public final void refreshSelection() {
        // Whether an entry exists is decided by Hero.instance.entries, but the details come from
        // eventTable under the same key. The pets stay in entries after the panel closes while
        // eventTable is cleared, so on reopening the details wait for the list.
        if (Hero.instance.entries != null && Hero.instance.entries.containsKey(new Integer(getItemOffset()))) {
            
            int lastSeen = 0;
            
            if (!this.busy && GameData.getInstance().eventTable != null) {
                short level = ((SaveData) GameData.getInstance().eventTable.get(new Integer(getItemOffset()))).level;
                lastSeen = ((SaveData) GameData.getInstance().eventTable.get(new Integer(getItemOffset()))).custom1;
                this.message = ((SaveData) GameData.getInstance().eventTable.get(new Integer(getItemOffset()))).stringB;
            }
            
            // A selected entry makes sure a Session exists; deselecting (line 235) drops the
            // current one.
            if (Session.current == null) {
                new Session();
            }
            
            this.frameCounter = 0;
            
            if (lastSeen == Hero.instance.currentEntryId) {
            }
            
            setPendingInput(1, 4, 2);
        } else {
            if (Session.current != null) {
                Session session = Session.current;
                Session.current = null;
            }
            this.frameCounter = 0;
            this.message = "";
            setPendingInput(1, 100, 2);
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
                    saveData.level != 2) {
                    continue;
                }
                
                Hero.instance.setPet(saveData.custom1, saveData.mp, saveData.attack, (short) saveData.status);
            }
        }
    }

    public final void updateButtons() {
        // Buttons use setting 4 when either eventTable or dialogTable has an entry at the current
        // offset, and 100 when neither does.
        if ((SaveData) GameData.getInstance().eventTable.get(new Integer(getItemOffset())) == null && 
            (SaveData) GameData.getInstance().dialogTable.get(new Integer(getItemOffset())) == null) {
            
            setPendingInput(1, 100, 2);
        } else {
            setPendingInput(1, 4, 2);
        }
    }

    private void drawBackdrop(Graphics graphics) {
        short y = (short) (GameConfig.screenHeight - GameConfig.hpShort - 
            (GameConfig.fontSize << 1) - 2 - 12);
        short x = (short) (GameConfig.screenHeight - 3 - y - 14);
        
        graphics.setColor(144472);
        // Clears the full screen: screenWidth is used as the width and screenHeight as the height.
        graphics.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        
        drawItemGrid(graphics, GameData.getInstance().eventTable, x, y, this.gridType, 
            this.selectedIndex, this.pageOffset, (byte) this.gridRows);
        
        drawCenteredMessage(graphics, Hero.sessionTick, -1, this.listHeight + 6, true);
    }

    private void computeLayout() {
        // Hides the renderer while the list layout is recomputed. drawGrid shows it again only for
        // a selected cell that has tip lines.
        GameData.renderer.setShown(false);
        
        short half = (short) (GameConfig.screenHeight / 2);
        byte count;
        
        // The count adds one line for the header. When it exceeds playerLevelByte the item list is
        // paged; missing detailLines count as no lines there too.
        if ((count = (byte) ((this.detailLines != null ? this.detailLines.length : 0) + this.itemNames.length + 1)) > GameConfig.playerLevelByte) {
            // Counts how many font lines fit in the upper half of the screen below the header.
            byte fit = (byte) ((half - GameConfig.fontSize - GameConfig.posXShort) / GameConfig.fontSize);
            
            // Detail text too long for the upper half pushes the list to one line below the
            // middle. Otherwise the list starts right after the text plus one blank line.
            if ((this.detailLines != null ? this.detailLines.length : 0) > fit) {
                this.listTop = (short) (half + GameConfig.fontSize);
            } else {
                this.listTop = (short) (GameConfig.fontSize + GameConfig.posXShort + 
                    ((this.detailLines != null ? this.detailLines.length : 0) + 1) * GameConfig.fontSize);
            }
            
            // The page holds the rows between listTop and a 48 px bottom margin. Example: height
            // 320, listTop 172, font 12 gives (320 - 172 - 48) / 12 = 8 rows.
            this.visibleRows = (byte) ((GameConfig.screenHeight - this.listTop - 40 - 8) / GameConfig.fontSize);
        } else {
            if (this.detailLines == null) {
                this.listTop = (short) (GameConfig.fontSize + GameConfig.posXShort);
            } else {
                this.listTop = (short) (GameConfig.screenHeight >> 1);
            }
            
            // Unpaged, the page holds every item, so pageOffset is expected to stay 0.
            this.visibleRows = (byte) this.itemNames.length;
        }
    }

    private void drawSkillTable(Graphics graphics) {
        drawBanner(graphics, this.title2, 
            this.itemNames == null ? 0 : this.itemNames.length, 
            getCursorIndex(), 
            this.visibleRows);
            
        graphics.setColor(0);
        this.cursor.paint(graphics);
        
        GameData.getInstance().animator.paint(GameData.getInstance().eventTable);
        ItemGrid animator;
        short rowX = (short) (this.menuY + (byte) (animator = GameData.getInstance().animator).totalRows * 22 + 8);
        short width = (short) (GameConfig.screenHeight - rowX - 35);
        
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
                
                if (GameScreen.getInstance().groups != null) {
                    // Scrolls the lines upward and starts again below once they have left the box
                    if (self.listY <= 0 && GameScreen.getInstance().groups.length * GameConfig.fontSize > textWidth) {
                        self.scrollOffset = (short) (self.scrollOffset - self.scrollSpeed);
                        
                        if (self.scrollOffset < -(GameScreen.getInstance().groups.length * GameConfig.fontSize)) {
                            self.scrollOffset = textWidth;
                        }
                    }
                    
                    // Clips drawing to the text box; line 375 widens the clip again before
                    // anything else is painted.
                    graphics1.setClip(0, textY, GameConfig.screenWidth, textWidth + 2);
                    
                    for (short row = 0; row < GameScreen.getInstance().groups.length; row = (short) (row + 1)) {
                        int x1 = 24;
                        int y1 = textY + row * GameConfig.fontSize + self.scrollOffset;
                        
                        for (short col = 0; col < GameScreen.getInstance().groups[row].size(); col = (short) (col + 1)) {
                            // The segment's size field is used as the draw colour.
                            int color = ((TextSegment) GameScreen.getInstance().groups[row].elementAt(col)).size;
                            String text = ((TextSegment) GameScreen.getInstance().groups[row].elementAt(col)).text;
                            
                            graphics1.setColor(color);
                            graphics1.drawString(text, x1, y1, 20);
                            // Segments of one row are laid end to end, each starting where the
                            // previous string's width ends.
                            x1 += GameConfig.mainFont.stringWidth(text);
                        }
                    }
                    
                    graphics1.setClip(0, 0, GameConfig.screenWidth, self.listHeight + 18);
                }
            } else if (this.detailLines != null) {
                short listHeight = this.listHeight;
                byte fontSize = GameConfig.fontSize;
                byte fontSize1 = GameConfig.fontSize;
                short listHeight1 = this.listHeight;
                
                drawTextList(graphics, this.detailLines, (short) (rowX + GameConfig.fontSize * 3 / 2), 
                    (short) (width - 2 * GameConfig.fontSize));
            }
            
            // Centres the message on the assumption that every character is fontSize wide.
            graphics.drawString(this.message, GameConfig.screenWidth / 2 - this.message.length() * GameConfig.fontSize / 2, 
                rowX + 5, 20);
        }
        
        if (this.screenState == 3) {
            drawCenteredMessage(graphics, Hero.sessionTick, 19, rowX + 10, true);
        }
    }

    private void onButtonPressed(byte b) {
        // The row highlight and the event table are cleared before the previous page is restored, so that
        // page does not draw stale event data.
        GameData.getInstance().hudHighlight = null;
        GameData.getInstance().eventTable = null;
        
        // State 3 only resets the animator's count and sends nothing. Every other state sends a
        // useSlot packet for b after the page has been restored.
        if (this.screenState == 3) {
            GameData.getInstance().animator.setItemCount(0);
        }
        
        nextDialog();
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
            int x2 = (GameConfig.screenWidth - x1) >> 1;
            int y1 = GameConfig.screenHeight - fontSize - 10;
            
            Painter.drawTextAligned(this.caption, x2, y1, x1, fontSize, (short) 3, 16777215);
        }
        
        if (this.itemNames != null && GameData.getInstance().isDragging) {
            Painter.drawFramedBox(12, this.listTop, TextPager.getMaxTextWidth(), 
                GameConfig.screenHeight - this.listTop - 37, new int[]{7218, 14480127, 5483489}, true);
            
            WindowPanel.getInstance().drawPanel(12, this.listTop + this.selectedIndex * GameConfig.fontSize, 
                TextPager.getMaxTextWidth(), GameConfig.fontSize);
            
            short[] shorts = null;
            String[] names = null;
            
            if (GameData.getInstance().httpClient != null && GameData.getInstance().bulletList != null) {
                // Icon ids and names come from the last ScriptData in bulletList and are indexed
                // in parallel with itemNames. Each must therefore be at least as long as the rows
                // being drawn.
                shorts = ((ScriptData) GameData.getInstance().bulletList.elementAt(GameData.getInstance().bulletList.size() - 1)).shorts;
                names = ((ScriptData) GameData.getInstance().bulletList.elementAt(GameData.getInstance().bulletList.size() - 1)).iconNames;
            }
            
            // With more names than one page holds, only visibleRows rows starting at pageOffset are
            // drawn, and a scroll bar is added. Otherwise every name is drawn without a scroll
            // bar.
            if (this.itemNames.length > this.visibleRows) {
                for (byte i = 0; i < this.visibleRows; i = (byte) (i + 1)) {
                    drawTextWithIcon(graphics, (short) i, names == null ? null : names[i + this.pageOffset], 
                        shorts == null ? (short) 0 : shorts[i + this.pageOffset], this.itemNames[i + this.pageOffset], 
                        GameData.getInstance().isNight ? 0 : GameConfig.rarityColors[0], 
                        (short) (GameConfig.screenWidth >> 2), 
                        (short) (this.listTop + i * GameConfig.fontSize), 
                        getCursorIndex() == i);
                }
                
                GameCanvas.getInstance().setScrollBar(GameConfig.screenWidth - 12, this.listTop, 
                    GameConfig.screenHeight - 35, this.visibleRows, this.itemNames.length, getCursorIndex());
            } else {
                for (byte i = 0; i < this.itemNames.length; i = (byte) (i + 1)) {
                    drawTextWithIcon(graphics, (short) i, names == null ? null : names[i], 
                        shorts == null ? (short) 0 : shorts[i], this.itemNames[i + this.pageOffset], 
                        GameData.getInstance().isNight ? 0 : GameConfig.rarityColors[0], 
                        (short) (GameConfig.screenWidth >> 2), 
                        (short) (this.listTop + i * GameConfig.fontSize), 
                        getCursorIndex() == i);
                }
            }
        }
        
        if (GameData.getInstance().httpClient != null) {
            GameData.getInstance().httpClient.renderAt(graphics, (int) GameConfig.sizeWShort, (int) GameConfig.sizeHShort);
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
        Painter.drawLine(xl, yMid, x, yTop + 1, 10017757);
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
        drawTextList(graphics, this.detailLines, 
            (short) (GameConfig.fontSize + 16), 
            (short) (this.listTop - (GameConfig.fontSize << 1) - 16));
        
        WindowPanel.getInstance().drawPanel(12, this.listTop + this.selectedIndex * GameConfig.fontSize, 
            TextPager.getMaxTextWidth(), GameConfig.fontSize);
        
        if (this.itemNames.length > this.visibleRows) {
            for (byte i = 0; i < this.visibleRows; i = (byte) (i + 1)) {
                short y = (short) (this.listTop + i * GameConfig.fontSize);
                graphics.drawString(this.itemNames[i + this.pageOffset], 29, y, 20);
            }
            
            GameCanvas.getInstance().setScrollBar(GameConfig.screenWidth - 12, this.listTop, 
                GameConfig.screenHeight - 35, this.visibleRows, this.itemNames.length, getCursorIndex());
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
        setPendingInput(1, 0, 2);
    }

    private void drawBag(Graphics graphics) {
        GameCanvas.getInstance();
        GameCanvas.drawTitle(graphics, "Túi");
        Painter.drawText(this.title2, GameConfig.screenWidth >> 1, this.titleY, 
            16762434, 17);
            
        drawGrid(graphics);
        
        if (GameData.getInstance().statusText != null && !GameData.getInstance().statusText.equals("")) {
            int y1 = GameConfig.screenHeight - 31 - 12 - (this.gridY + this.gridSpacing + GameConfig.fontSize);
            
            GameData.getInstance().statusText = TextPager.expandMarkup(GameData.getInstance().statusText);
            
            int x2 = this.gridX + GameConfig.fontWidth;
            int y2 = this.gridY + this.gridSpacing + GameConfig.fontSize;
            int w = this.gridWidth - (GameConfig.fontWidth << 1);
            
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
        this.gridWidth = GameConfig.screenWidth - 24 - 8;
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
            
            // The socket array holds 12 slot bytes, laid out as 2 rows of 6 and read at row * 6 + col. An
            // entry without sockets is treated as 12 empty (zero) slots.
            if ((saveData = (SaveData) grid2.items.get(new Integer(GameData.getInstance().optionIndex))).reserved != null) {
                bytes = saveData.reserved;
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
                        getInstance().buttons[0].drawFrame(graphics1, 1, 0, x, y);
                    }
                    
                    if (bytes[row * 6 + col] == 4) {
                        getInstance().buttons[1].draw(graphics1, x, y);
                    } else {
                        getInstance().buttons[0].drawFrame(graphics1, bytes[row * 6 + col], 0, x, y);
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
            WindowPanel.getInstance().drawChooseFrame(graphics1, cursorX, cursorY, 22, 22);
            if (grid2.tipLines != null) {
                GameData.renderer.setShown(true);
            } else {
                GameData.renderer.setShown(false);
            }
        }
        
        int dC = GameData.getInstance().optionIndex;
        // When optionTable has no entry at optionIndex, an empty label is drawn.
        SaveData entry = (SaveData) GameData.getInstance().optionTable.get(new Integer(dC));
        String s = entry == null ? "" : entry.description;
        
        if (this.panelType == 11) {
            Painter.drawText(s, GameConfig.screenWidth >> 1, this.gridY + this.infoY, 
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
     * at optionIndex, gives false. An entry without a socket array, which drawGrid shows as all
     * empty, gives false too.
     */
    private static boolean canUseSlot(int index) {
        int dC = GameData.getInstance().optionIndex;
        
        if (GameData.getInstance().optionTable.containsKey(new Integer(dC))) {
            SaveData saveData;
            byte[] bytes = (saveData = (SaveData) GameData.getInstance().optionTable.get(new Integer(dC))).reserved;
            if (bytes == null) {
                return false;
            }
            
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

   private byte rankType;
   private byte rankIndex;

   private void drawHeader(Graphics g2d, String title) {
      GameCanvas.getInstance();
      GameCanvas.drawTitle(g2d, title);
      short gridTop = (short)(GameConfig.fontSize + 3);
      this.drawItemGrid(g2d, GameData.getInstance().eventTable, gridTop, GameConfig.hpShort, this.baseOffset, this.selectedIndex, this.pageOffset, (byte)1);
      Painter.drawFramedBox(this.layout.getCell(2, 1).x + 12 + 2, this.layout.getCell(2, 1).y + GameConfig.fontSize, this.layout.getCell(2, 1).width - 24 - 4, this.bonusValue, new int[]{7218, 14480127, 5483489}, true);
      Painter.drawText(this.message, GameConfig.screenWidth / 2, this.layout.getCell(2, 1).y + GameConfig.fontSize + 2, 16762434, 17);
      this.setPendingInput(1, 0, 2);
   }

   private void drawTeam(Graphics g2d) {
      this.drawTabHeader(g2d, "Đội");
      this.slotIndex = this.cursor.selected;
      GameData.getInstance();
      // The list is drawn only when keyBuffer has a nonzero entry for the selected tab, so
      // slotIndex must be inside keyBuffer.
      if(GameData.keyBuffer[this.slotIndex] != 0) {
         short listTop = (short)(this.cursor.totalHeight + 4 * 2);
         this.drawItemList(g2d, this.panelType, GameData.getInstance().pendingTasks, (short)12, listTop, this.selectedIndex, this.pageOffset, this.visibleRows);
      }

   }

   private void drawFriends(Graphics g2d) {
      this.drawTabHeader(g2d, "Bạn bè");
      this.bonusCount = this.cursor.selected;
      int listTop = this.cursor.totalHeight + (GameConfig.fontSize + 2 * 2);
      // The first row is derived from worldId in steps of 20. For example, worldId 1 gives 0 and
      // worldId 3 gives 40.
      short first = (short)((GameData.getInstance().worldId - 1) * 20);
      // Caps the page at 20 rows, matching the step used for first.
      byte pageRows = this.visibleRows > 20 ? (byte)20 : this.visibleRows;
      int row = 0;
      int headerHeight = GameConfig.fontSize + 2;
      // bottomInset is recomputed on every draw, so right-aligned text moves left by the scroll
      // bar width only while the bar is visible.
      if(GameCanvas.getInstance().scrollVisible) {
         this.bottomInset = (int)ScrollBar.barWidth;
      } else {
         this.bottomInset = 0;
      }

      Painter.drawFramedBox(10, this.cursor.totalHeight + 2, this.layout.getCell(2, 1).width - 12 - 8 - this.bottomInset, headerHeight, new int[]{5483489}, true);
      Painter.drawText("Tên nick", 12, this.cursor.totalHeight + 2, 0, 20);
      Painter.drawText("cấp", GameConfig.screenWidth >> 1, this.cursor.totalHeight + 2, 0, 17);
      Painter.drawText("Phái", GameConfig.screenWidth - 12 - this.bottomInset, this.cursor.totalHeight + 2, 0, 24);
      // The highlight bar is placed at listTop + selectedIndex * fontSize, so selectedIndex is a
      // visible row, not a list index.
      if(this.hasData && GameData.getInstance().actorList != null && !GameData.getInstance().actorList.isEmpty() && GameData.getInstance().xPositions != null) {
         WindowPanel.getInstance().drawPanel(10, listTop + this.selectedIndex * GameConfig.fontSize, TextPager.getMaxTextWidth() + 3 * 2 - this.bottomInset, GameConfig.fontSize);
      }

      if(this.panelType == -31 && this.hasData && this.itemCount3 != 0) {
         for(short index = first; index < first + this.itemCount3; ++index) {
            this.drawBuddyRow((PlayerSettings)GameData.getInstance().actorList.elementAt(index), (short)(listTop + row * GameConfig.fontSize), index, this.selectedIndex);
            ++row;
         }
      }

      if((this.panelType == -32 || this.panelType == -33) && this.hasData && GameData.getInstance().actorList != null && !GameData.getInstance().actorList.isEmpty()) {
         // Longer lists draw a fixed page of pageRows shifted by pageOffset. The index passed for
         // highlighting stays unshifted, so selectedIndex is compared against on-screen positions.
         if(this.itemCount3 > pageRows) {
            for(short index = first; index < first + pageRows; ++index) {
               int entry = index + this.pageOffset;
               this.drawBuddyRow((PlayerSettings)GameData.getInstance().actorList.elementAt(entry), (short)(listTop + row * GameConfig.fontSize), index, this.selectedIndex);
               ++row;
            }
         } else {
            for(short index = first; index < first + this.itemCount3; ++index) {
               this.drawBuddyRow((PlayerSettings)GameData.getInstance().actorList.elementAt(index), (short)(listTop + row * GameConfig.fontSize), index, this.selectedIndex);
               ++row;
            }
         }
      }
   }

   private void drawRelations(Graphics g2d) {
      this.drawTabHeader(g2d, "Quan hệ thầy trò");
      this.activeIndex = this.cursor.selected;
      int listTop = this.cursor.totalHeight + 4 * 2;
      // Same gate as in drawTeam, on saveBuffer indexed by the selected tab.
      if(this.hasData && GameData.saveBuffer[this.activeIndex] != 0) {
         this.drawItemList(g2d, this.panelType, this.items, (short)12, (short)listTop, this.selectedIndex, this.pageOffset, this.visibleRows);
      }

   }

   private void drawMail(Graphics canvas, Vector mails) {
      this.drawTitledHeader(canvas, "Thư");
      int listTop = 38 + GameConfig.fontSize + 2 * 2;
      if(GameCanvas.getInstance().scrollVisible) {
         this.bottomInset = (int)ScrollBar.barWidth;
      } else {
         this.bottomInset = 0;
      }

      Painter.drawFramedBox(8, 39, GameConfig.screenWidth - 12 - 4 - this.bottomInset, GameConfig.fontSize + 2 * 2, new int[]{5483489}, true);
      Painter.drawText(UiConstants.headerTitles[0], 12, 41, 16762434, 20);
      Painter.drawText(UiConstants.headerTitles[1], 6 + (GameConfig.screenWidth - 12) - 6 - this.bottomInset, 41, 16762434, 24);
      this.drawItemList(canvas, this.panelType, mails, (short)12, (short)listTop, this.selectedIndex, this.pageOffset, this.visibleRows);
      short screenWidth = GameConfig.screenWidth;
      byte barWidth = ScrollBar.barWidth;
      short screenHeight = GameConfig.screenHeight;
   }

   private void showRelationDetail() {
      // The layout must exist before cell(2, 1) is read below.
      this.createLayout();
      if(GameData.getInstance().partnerCount > 0) {
         // The value order must match UiConstants.profileLabels. armorType 1 picks the first
         // faction name, any other value the second.
         String[] values = new String[]{GameData.getInstance().mapView.nick, GameData.getInstance().mapView.level + "", Actor.statusName(GameData.getInstance().mapView.dirCount), GameData.getInstance().mapView.armorType == 1?"Truyền Nhân Rồng":"Ác Ma", GameData.getInstance().mapView.status};
         this.boxX = 16;
         this.boxY = 46;
         this.boxW = (short)((GameConfig.screenWidth >> 1) - GameConfig.fontWidth - this.boxX - 2 * 2);
         // Uses at least 113. A panel 105 or taller gets its height plus 8, so 120 becomes 128.
         this.boxH = (short)(105 > WindowPanel.getInstance().totalHeight ? 113 : WindowPanel.getInstance().totalHeight + 8);
         WindowPanel.getInstance().initTable(UiConstants.profileLabels, values, this.boxX + this.boxW + 2, this.boxY + 2);
         // Space left below the profile box: the screen height minus 38 top, 31 bottom, 12
         // margins, boxH and 4. For example, 320 with boxH 113 gives 122. It is used as the height
         // of the detail text box and its scroll area.
         this.panelWidth = GameConfig.screenHeight - 38 - 31 - 2 * 6 - this.boxH - 2 * 2;
         int textTop = this.boxY + this.boxH + 2 * 2;
         this.buildDetailText();
         this.itemList = new ScrollBar(this.detailText, this.layout.getCell(2, 1).x + 12 + 2 * 2, textTop, this.layout.getCell(2, 1).width - 3 * 8, this.panelWidth, 16762434, (byte)0);
      }

      this.setPendingInput(1, 4, 2);
   }

   /**
    * Builds four label/value lines from loveLabels 0 to 3, each ending in a newline. It always
    * returns true.
    */
   private boolean buildDetailText() {
      StringBuffer sb = new StringBuffer();
      sb.append(UiConstants.loveLabels[0]);
      sb.append(GameData.getInstance().mapView.hpValue);
      sb.append("\n");
      sb.append(UiConstants.loveLabels[1]);
      sb.append(GameData.getInstance().mapView.mpValue);
      sb.append("\n");
      sb.append(UiConstants.loveLabels[2]);
      sb.append(GameData.getInstance().mapView.atkValue);
      sb.append("\n");
      sb.append(UiConstants.loveLabels[3]);
      sb.append(GameData.getInstance().mapView.defValue);
      sb.append("\n");
      this.detailText = sb.toString();
      return true;
   }

   private void drawRelationStatus(Graphics g2d) {
      // partnerCount 1 picks the first subtitle, any other value the second. The box and detail
      // are drawn only when the value is positive.
      if(GameData.getInstance().partnerCount == 1) {
         this.subtitle = "Quan hệ yêu đương";
      } else {
         this.subtitle = "Quan hệ hôn nhân";
      }

      GameCanvas.getInstance();
      GameCanvas.drawTitle(g2d, this.subtitle);
      if(GameData.getInstance().partnerCount > 0) {
         Painter.drawFramedBox(this.boxX, this.boxY, this.boxW, this.boxH, new int[]{11301955, 14995858}, true);
         int centerX = this.boxX + (this.boxW >> 1);
         // Three quarters of the way down the box. For example, boxH 113 puts the figure at boxY +
         // 56 + 28 = boxY + 84.
         int centerY = this.boxY + (this.boxH >> 1) + (this.boxH >> 2);
         GameData.getInstance().mapView.renderAt(g2d, centerX, centerY);
         WindowPanel.getInstance().drawTable();
         int textX = this.layout.getCell(2, 1).x + 12;
         int textWidth = this.layout.getCell(2, 1).width - 24;
         Painter.drawFramedBox(textX, this.boxY + this.boxH + 2, textWidth, this.panelWidth, new int[]{12026667, 14995858, 14995858, 16642234}, true);
         this.buildDetailText();
         this.itemList.paint(g2d);
      }

   }

   private void drawTabHeader(Graphics canvas, String title) {
      WindowPanel.getInstance();
      WindowPanel.drawBackground(144472);
      WindowPanel.getInstance().drawTooltip(title, 16762434, UiConstants.centerOffsetY, 0, UiConstants.bottomPadding);
      this.cursor.paint(canvas);
      WindowPanel.getInstance().drawFramedBox(this.layout.getCell(2, 1).x, this.cursor.totalHeight, this.layout.getCell(2, 1).width, GameConfig.screenHeight - this.cursor.totalHeight - 31, new int[]{3577037, 144472, 1670071});
      int barX = this.layout.getCell(2, 1).x + this.layout.getCell(2, 1).width - ScrollBar.barWidth - 2;
      int top = this.cursor.totalHeight;
      int height = GameConfig.screenHeight - this.cursor.totalHeight - 31;
      // The scroll bar runs from below the tab strip to 31 pixels above the bottom, matching the
      // framed box above.
      GameCanvas.getInstance().setScrollBar(barX, top, top + height, this.visibleRows, (int)this.itemCount3, (int)this.getCursorIndex());
   }

   private void drawTitledHeader(Graphics g2d, String title) {
      WindowPanel.getInstance();
      WindowPanel.drawBackground(144472);
      short width = GameConfig.screenWidth;
      int height = GameConfig.screenHeight - 38 - 31;
      WindowPanel.getInstance().drawTooltip(title, 16762434, UiConstants.centerOffsetY, 0, UiConstants.bottomPadding);
      WindowPanel.getInstance().drawFramedBox(0, 38, width, height, new int[]{3577037, 144472, 1670071});
      // Centers the bar on the right margin: 6 + (width - 12) minus half the bar width.
      int barX = 6 + (GameConfig.screenWidth - 12) - (ScrollBar.barWidth >> 1);
      int barHeight = GameConfig.screenHeight - 38 - 31;
      GameCanvas.getInstance().setScrollBar(barX, 38, barHeight + 38, this.visibleRows, this.itemCount3, this.getCursorIndex());
   }

   private void createLayout() {
      this.layout = new Grid((short)0, (short)0, GameConfig.screenWidth, GameConfig.screenHeight, (short)4, (short)1, new short[]{5 * 2, 3 * 4, 11 * 6, 3 * 4}, new short[]{100});
   }

   /**
    * Acts only when the selected tab differs from bonusCount. The switch stores the new tab before
    * dispatching, so calling again with the same tab sends no second request. Tab n sends request
    * (1, n+1) and enters panelType -31, -32 or -33, which are the values drawFriends checks.
    */
   private void onTabChanged() {
      byte selected = this.cursor.selected;
      if(this.bonusCount != selected) {
         switch(this.bonusCount = selected) {
         case 0:
            GameCanvas.getInstance().setPanelOpen(true);
            PacketSender.instance.sendByteByteString((byte)1, (byte)1, "");
            this.enterState((byte)-31, "Danh sách bạn");
            return;
         case 1:
            GameCanvas.getInstance().setPanelOpen(true);
            PacketSender.instance.sendByteByteString((byte)1, (byte)2, "");
            this.enterState((byte)-32, "Sổ đen ");
            return;
         case 2:
            GameCanvas.getInstance().setPanelOpen(true);
            PacketSender.instance.sendByteByteString((byte)1, (byte)3, "");
            this.enterState((byte)-33, "Truy n\u00e3 ");
            break;
         default:
            break;
         }
      }

   }

   /**
    * An online row is drawn in the bright color with its values. Otherwise it is drawn in
    * grey with "--" placeholders. The row is highlighted when selected equals rowIndex.
    */
   private void drawBuddyRow(PlayerSettings player, short y, short rowIndex, short selected) {
      int nameWidth = (GameConfig.screenWidth >> 1) - 12;
      if(GameCanvas.getInstance().scrollVisible) {
         this.bottomInset = (int)ScrollBar.barWidth;
      } else {
         this.bottomInset = 0;
      }

      TextPager.drawScrollingText(player.name, 12, y, nameWidth, player.online?16762434:12697792, 1, selected == rowIndex);
      if(this.panelType == -48) {
         Painter.drawText(player.online?player.level + "":"-- ", GameConfig.screenWidth >> 1, y, player.online?16762434:12697792, 17);
         String faction = "";
         if(player.online) {
            faction = Actor.statusName(player.difficulty);
         }

         Painter.drawText(player.online?faction:"--", GameConfig.screenWidth - 12 - this.bottomInset, y, player.online?16762434:12697792, 24);
      } else {
         Painter.drawText(player.online?player.level + "":"-- ", GameConfig.screenWidth >> 1, y, player.online?16762434:12697792, 17);
         String faction = "";
         if(player.online) {
            faction = Actor.statusName(player.difficulty);
         }

         Painter.drawText(player.online?faction:"--", GameConfig.screenWidth - 12 - this.bottomInset, y, player.online?16762434:12697792, 24);
      }

   }

   /**
    * When the whole list fits on screen, rows is clamped to the list size and the offset reset to
    * 0, so elementAt(row + offset) stays in range. Otherwise pageOffset plus visibleRows must not
    * exceed the size.
    */
   private void drawRankList(Vector entries, Graphics g2d) {
      this.drawBanner(g2d, this.title2, entries != null?entries.size():0, this.getCursorIndex(), this.visibleRows);
      this.cursor.paint(g2d);
      if(entries != null && !entries.isEmpty()) {
         short offset = this.pageOffset;
         short rowTop = (short)(70 + GameConfig.fontSize);
         short highlightTop = (short)(70 + GameConfig.fontSize);
         short selected = this.selectedIndex;
         g2d.setColor(0);
         g2d.drawString("Loại thư", 12 + 4, rowTop - GameConfig.fontSize, 20);
         g2d.drawString("Tiêu đề", GameConfig.screenWidth / 2, rowTop - GameConfig.fontSize, 17);
         g2d.drawString("Người gửi", GameConfig.screenWidth - 12 - 3 * GameConfig.fontSize, rowTop - GameConfig.fontSize, 20);
         WindowPanel.getInstance().drawPanel(12, highlightTop + selected * GameConfig.fontSize, TextPager.getMaxTextWidth(), GameConfig.fontSize);
         int rows = this.visibleRows;
         byte rowHeight = GameConfig.fontSize;
         if(rows > entries.size()) {
            rows = entries.size();
            offset = 0;
         }

         for(short row = 0; row < rows; ++row) {
            SaveData entry = (SaveData)entries.elementAt(row + offset);
            // The sender is right-aligned by subtracting its width plus 12 pixels of padding from
            // the right margin; it is the name "Trả lời" writes back to (map), as the text
            // (description) is what "Kiểm tra" shows.
            short titleWidth = (short)(GameConfig.mainFont.stringWidth(entry.map) + 6 * 2);
            g2d.setColor(entry.playTime);
            // entry.race indexes sharedLabels directly, so it must be a valid index into that
            // array.
            g2d.drawString(sharedLabels[entry.moveLocal], 12 + 4, (short)(rowTop + row * GameConfig.fontSize), 20);
            g2d.drawString(entry.desc, GameConfig.screenWidth / 2, (short)(rowTop + row * GameConfig.fontSize), 17);
            g2d.drawString(entry.map, GameConfig.screenWidth - 12 - titleWidth, (short)(rowTop + row * GameConfig.fontSize), 20);
         }

         this.drawCenteredMessage(g2d, Hero.sessionTick, -1, this.listHeight + 4, true);
      }
   }

   private void drawSocialContent(Vector items, Graphics g2d) {
      this.drawBanner(g2d, this.title2, items != null?items.size():0, this.getCursorIndex(), this.visibleRows);
      this.drawItemList(g2d, this.panelType, items, (short)12, (short)(GameConfig.fontSize + 4 * 4), this.selectedIndex, this.pageOffset, this.visibleRows);
      // touchMode picks the extra detail drawn under the list. Cases 1, 4 and 8 index items with
      // getCursorIndex, which must be below items.size().
      switch(GameData.getInstance().touchMode) {
      case 1:
         if(items != null && ((UnitData)items.elementAt(this.getCursorIndex())).extra != 0) {
            this.drawField(g2d, ((UnitData)items.elementAt(this.getCursorIndex())).extra + "", "", true);
         }

         this.drawCenteredMessage(g2d, Hero.sessionTick, -1, this.listHeight + 3 * 2, true);
         return;
      case 2: {
         StringBuffer levelText = new StringBuffer();
         // A level of -1 is shown as "-".
         if(Hero.instance.level == -1) {
            levelText.append("-");
         } else {
            levelText.append(Hero.instance.level);
         }

         levelText.append("/");
         levelText.append(Hero.instance.maxLevel);
         // Right-anchored (anchor 24 is RIGHT|TOP) past the centered title, plus room for the
         // width of "200/200" and 5 pixels, so the level text stays clear of the title.
         short textX = (short)(GameConfig.screenWidth / 2 + GameConfig.mainFont.stringWidth(Hero.instance.title) / 2 + GameConfig.mainFont.stringWidth("200/200") + 5);
         TextPager.drawShadowText(g2d, levelText.toString(), textX, 2, GameConfig.colorTable[1], GameConfig.colorTable[0], 24);
         this.drawCountBadge(g2d, GameData.getInstance().worldId, GameData.getInstance().channelId);
         return;
      }
      case 3:
         if(this.state == 3) {
            GameScreen.getInstance();
            GameScreen.drawTitleBar(g2d, " ", "Kiểm tra", 0, "");
            g2d.setColor(this.frameCounter);
            g2d.drawString(this.checkText, GameConfig.screenWidth / 2, 2, 17);
            items.elementAt(this.getCursorIndex());
            short linesTop = (short)(GameConfig.fontSize + 3 + 13);
            short linesHeight = (short)(GameConfig.hpShort - 26);
            this.drawTextList(g2d, this.detailLines, linesTop, linesHeight);
            short detailTop = (short)(GameConfig.fontSize + 3 + GameConfig.hpShort + 3 + GameConfig.fontSize + 2 + 3 + 13);
            this.drawIconList(g2d, (ShopData)items.elementAt(this.getCursorIndex()), detailTop, (short)(this.listHeight - 3 - 13 - detailTop));
         }

         this.drawCenteredMessage(g2d, Hero.sessionTick, -1, this.listHeight + 3 * 2, true);
         return;
      case 4:
         if(items != null) {
            int exp = ((SaveData)items.elementAt(this.getCursorIndex())).mapName;
            short hp = ((SaveData)items.elementAt(this.getCursorIndex())).hp;
            this.drawField(g2d, exp + "", hp + "", true);
         }

         this.drawCenteredMessage(g2d, Hero.sessionTick, -1, this.listHeight + 3 * 2, true);
         return;
      case 5:
      case 6:
         if(GameData.getInstance().actorList != null && !this.message.equals("")) {
            this.drawField(g2d, this.message, "", false);
         }

         this.drawCenteredMessage(g2d, Hero.sessionTick, -1, this.listHeight + 3 * 2, true);
         return;
      case 7:
         this.drawCountBadge(g2d, GameData.getInstance().worldId, GameData.getInstance().channelId);
         return;
      case 8:
         if(items != null) {
            this.drawField(g2d, ((SaveData)items.elementAt(this.getCursorIndex())).stringA, "", false);
         }

         this.drawCenteredMessage(g2d, Hero.sessionTick, -1, this.listHeight + 3 * 2, true);
         return;
      case 9:
         if(items != null) {
            this.drawWrapped(g2d, (String[])items.elementAt(this.getCursorIndex()));
         }
         break;
      default:
         break;
      }
   }

   private void setItems(Vector vector) {
      this.resetState3();
      // A null or empty vector leaves itemCount3 at 0 and still sets the same (1, 4, 2) bytes.
      if(vector != null && !vector.isEmpty()) {
         this.itemCount3 = (short)vector.size();
         // Rows that fit between the 38-pixel top frame, the 31-pixel bottom reserve and the
         // header line. For example, with screenHeight 320 and fontSize 16: (320-38-31-12-16+4)/16
         // = 227/16 = 14.
         this.visibleRows = (byte)((GameConfig.screenHeight - 38 - 31 - 12 - GameConfig.fontSize + 2 * 2) / GameConfig.fontSize);
         this.setPendingInput(this.itemCount3, this.getCursorIndex(), (short)this.visibleRows);
         this.setPendingInput(1, 4, 2);
      } else {
         this.itemCount3 = 0;
         this.setPendingInput(1, 4, 2);
      }

   }

   private void drawGuild(Graphics canvas) {
      this.drawTitledHeader(canvas, "Bang hội");
      int listTop = 38 + GameConfig.fontSize + 2 * 2;
      if(GameCanvas.getInstance().scrollVisible) {
         this.bottomInset = (int)ScrollBar.barWidth;
      } else {
         this.bottomInset = 0;
      }

      Painter.drawFramedBox(8, 39, GameConfig.screenWidth - 12 - 4 - this.bottomInset, GameConfig.fontSize + 2 * 2, new int[]{5483489}, true);
      Painter.drawText("Nhân vật", 12, 41, 16762434, 20);
      Painter.drawText("cấp", GameConfig.screenWidth >> 1, 41, 16762434, 17);
      Painter.drawText("Chức vụ", 6 + (GameConfig.screenWidth - 12) - 6 - this.bottomInset, 41, 16762434, 24);
      this.drawItemList(canvas, this.panelType, GameData.getInstance().actorList, (short)12, (short)(listTop + 1), this.selectedIndex, this.pageOffset, this.visibleRows);
   }

   /**
    * The index string is parsed both as an int and as a byte, so it must be 0 to 127 or
    * Byte.parseByte throws NumberFormatException. In the selectionList entry, [0] is the rank key
    * and [1] the title prefix. In the binding entry, [2] is the category and [0] the column sent
    * to the server.
    */
   private void loadRanking(String index) {
      this.resetState3();
      this.title2 = new StringBuffer().append(((String[])GameData.getInstance().selectionList.elementAt(Integer.parseInt(index)))[1]).append("\u6392\u884c\u699c").toString();
      byte rank = Byte.parseByte(((String[])GameData.getInstance().selectionList.elementAt(Integer.parseInt(index)))[0]);
      this.rankType = rank;
      // rankType and rankIndex are kept so refreshRankList can look up the same binding again and
      // read its flag at [3].
      this.rankIndex = Byte.parseByte(index);
      // actionBindings is keyed by Integer, so the rank key must be present. A missing key makes
      // get return null.
      Vector bindings = (Vector)GameData.getInstance().actionBindings.get(new Integer(rank));
      byte category = Byte.parseByte(((String[])bindings.elementAt(Integer.parseInt(index)))[2]);
      byte column = Byte.parseByte(((String[])bindings.elementAt(Integer.parseInt(index)))[0]);
      this.columnIndex = column;
      GameCanvas.getInstance().setPanelOpen(true);
      PacketSender.sendFiveBytes((byte)1, category, column, (byte)0, (byte)0);
   }

   /**
    * Must run after loadRanking, which sets rankType and rankIndex. A flag of 1 selects
    * setPendingInput(1, 4, 2). Any other flag, or missing labels or observers, selects setPendingInput(1, 100,
    * 2).
    */
   public final void refreshRankList() {
      if(GameData.getInstance().buttonLabels != null && GameData.getInstance().observerList != null) {
         this.itemCount3 = (short)GameData.getInstance().observerList.size();
         this.visibleRows = (byte)((GameConfig.screenHeight - 38 - 31 - 12 - GameConfig.fontSize + 2 * 2) / GameConfig.fontSize);
         byte flag = Byte.parseByte(((String[])((Vector)GameData.getInstance().actionBindings.get(new Integer(this.rankType))).elementAt(this.rankIndex))[3]);
         if(flag != 1) {
            this.setPendingInput(1, 100, 2);
            return;
         }

         this.setPendingInput(1, 4, 2);
      } else {
         this.itemCount3 = 0;
         this.setPendingInput(1, 100, 2);
      }

   }

   private void drawTable(Graphics g2d) {
      this.drawTitledHeader(g2d, this.title2);
      if(GameCanvas.getInstance().scrollVisible) {
         this.bottomInset = (int)ScrollBar.barWidth;
      } else {
         this.bottomInset = 0;
      }

      // The four columns take 1/8, 3/8, 1/4 and 1/4 of the width. For example, 200 gives 25, 75,
      // 50 and 50; integer division can drop a few pixels.
      int tableWidth = GameConfig.screenWidth - 12 - 4 - this.bottomInset - 2 * 2;
      this.col0Width = tableWidth / 8;
      this.col1Width = tableWidth * 3 / 8;
      this.col2Width = tableWidth / 4;
      this.col3Width = tableWidth / 4;
      int listTop = 38 + GameConfig.fontSize + 2 * 2;
      if(GameData.getInstance().buttonLabels != null) {
         Painter.drawFramedBox(8, 39, GameConfig.screenWidth - 12 - 4 - this.bottomInset, GameConfig.fontSize + 2 * 2, new int[]{5483489}, true);
         Painter.drawText(GameData.getInstance().buttonLabels[0], 12 + (this.col0Width >> 1), 41, 16762434, 17);
         Painter.drawText(GameData.getInstance().buttonLabels[1], 12 + this.col0Width + 1, 41, 16762434, 20);
         Painter.drawText(GameData.getInstance().buttonLabels[2], 12 + this.col0Width + this.col1Width, 41, 16762434, 20);
         // The last label is right-aligned at the sum of all four column widths.
         Painter.drawText(GameData.getInstance().buttonLabels[3], 12 + this.col0Width + this.col1Width + this.col2Width + this.col3Width, 41, 16762434, 24);
      }

      if(GameData.getInstance().observerList != null) {
         this.drawItemList(g2d, this.panelType, GameData.getInstance().observerList, (short)12, (short)(listTop + 1), this.selectedIndex, this.pageOffset, this.visibleRows);
      }

   }

   /**
    * After this call, refreshRankList takes its empty branch and drawTable skips both the header and
    * the list.
    */
   public static void clearData() {
      GameData.getInstance().menuLabels = null;
      GameData.getInstance().buttonLabels = null;
      GameData.getInstance().selectionList = null;
      GameData.getInstance().dropdownList = null;
      GameData.getInstance().listenerList = null;
      GameData.getInstance().observerList = null;
      GameData.getInstance().keyBindings = null;
      GameData.getInstance().actionBindings = null;
   }

   /**
    * options must be non-null. Its length is cast to a byte for layoutPanel, and phase restarts at
    * 0.
    */
   public final void setOptions(String[] options) {
      this.phase = 0;
      this.headerLabels = options;
      this.setupBar((byte)this.headerLabels.length);
   }

   private String statusText;
   private short iconY;
   private short hintX;
   private short hintY;
   public boolean expanded;
   private boolean alignRight;

   /**
    * An empty or missing actor list clears the count and shows the empty-list command set (middle
    * code 100); otherwise the list is rebuilt from the units.
    */
   public final void refreshList(byte type) {
      if (GameData.getInstance().actorList == null || GameData.getInstance().actorList.isEmpty()) {
         this.itemCount3 = 0;
         this.setPendingInput(1, 100, 2);
      } else {
         this.filterItems();
      }
   }

   private void reset5() {
      this.items = null;
      this.itemCount3 = 0;
      GameData.getInstance().hudHighlight = null;
      this.setPendingInput(1, 100, 2);
      this.resetState3();
   }

   /**
    * Collects the units whose dir equals the current phase. If none match, items stays null and
    * itemCount3 and the commands keep their previous values.
    */
   private void filterItems() {
      if (GameData.getInstance().actorList != null) {
         // The shared xPositions array is built once, on first use, sized to the widest text line
         // and the font height.
         if (GameData.getInstance().xPositions == null) {
            GameData.getInstance()
               .xPositions = Painter.createFilledArray(TextPager.getMaxTextWidth(), (short)GameConfig.fontSize, 1144385017);
         }

         for (int i = 0; i < GameData.getInstance().actorList.size(); i++) {
            UnitData unit = (UnitData)GameData.getInstance().actorList.elementAt(i);
            if (this.phase == unit.dir) {
               // The vector is created only when the first unit matches, so a null items means
               // nothing has been collected.
               if (this.items == null) {
                  this.items = new Vector(1, 1);
               }

               GameScreen.getInstance();
               GameScreen.cacheImage(unit.offset, "prop");
               this.items.addElement(unit);
            }
         }

         if (this.items != null) {
            this.itemCount3 = (short)this.items.size();
            // Middle code 4 is the command set for a non-empty list; 100 is the one for an empty
            // list.
            this.setPendingInput(1, 4, 2);
         }
      }
   }

   /**
    * Switches to the detail view (touchMode 3, state 3) for the shop at index. The note is wrapped
    * to the widest text line, and scrolling starts again from the top.
    */
   public final void openItem(short index) {
      GameData.getInstance().touchMode = 3;
      this.state = 3;
      ShopData shop = (ShopData)GameData.getInstance().actorList.elementAt(index);
      this.frameCounter = shop.price;
      this.checkText = shop.shopName;
      this.detailLines = TextPager.wrapText(shop.shopNote, TextPager.getMaxTextWidth());
      this.resetScroll();
      this.setPendingInput(1, 100, 2);
   }

   public final void showSubtitle(short index) {
      if (GameData.getInstance().actorList != null && !GameData.getInstance().actorList.isEmpty()) {
         this.itemCount3 = (short)GameData.getInstance().actorList.size();
         this.adjustScroll(this.itemCount3, index, (short)this.visibleRows);
         // Runs after adjustScroll so the description comes from the corrected cursor position.
         this.message = ((ItemInfo)GameData.getInstance().actorList.elementAt(this.getCursorIndex())).itemDesc;
         ComposeForm.getInstance().selectedType = 1;
      } else {
         this.message = "";
         this.itemCount3 = 0;
      }

      this.setPendingInput(1, 4, 2);
   }

   public final void showDetail(short index) {
      if (GameData.getInstance().actorList != null && !GameData.getInstance().actorList.isEmpty()) {
         ItemInfo info = (ItemInfo)GameData.getInstance().actorList.elementAt(index);
         this.checkText = info.itemName;
         // Four labelled lines joined by "\n": soundName, the item name, itemDesc and iconName, in
         // that order.
         StringBuffer buffer = new StringBuffer();
         buffer.append("Ngày：" + info.soundName);
         buffer.append("\n");
         buffer.append("Tiêu đề：" + this.checkText);
         buffer.append("\n");
         buffer.append("Người gửi：" + info.itemDesc);
         buffer.append("\n");
         buffer.append("Đính kèm：" + info.iconName);
         new DialogView("Thư", 0, this.panelType);
         DialogView.getInstance().setText(buffer.toString());
      } else {
         this.setPendingInput(1, 100, 2);
      }
   }

   /**
    * Keeps the page and the selection valid after the list shrinks. If the cursor is past the last
    * item, the page scrolls up one row, or the selection moves up when the page is already at the
    * top.
    */
   public final void adjustScroll(int count, short cursor, short rows) {
      if (cursor > count - 1) {
         if (this.pageOffset > 0) {
            this.pageOffset--;
         } else if (this.selectedIndex > 0) {
            this.selectedIndex--;
         }
      }

      // Stops a long list from showing rows past its end. Example: count 10, rows 5, pageOffset 6
      // gives 6 + 5 > 10, so pageOffset becomes 5 and selectedIndex grows by 1, which keeps the
      // same item selected.
      if (count > rows && this.pageOffset + rows > count) {
         this.pageOffset--;
         this.selectedIndex++;
      }
   }

   public final void selectCurrent() {
      if (GameData.getInstance().actorList != null && !GameData.getInstance().actorList.isEmpty()) {
         this.itemCount3 = (short)GameData.getInstance().actorList.size();
         if (GameData.getInstance().xPositions == null) {
            GameData.getInstance()
               .xPositions = Painter.createFilledArray(TextPager.getMaxTextWidth(), GameConfig.fontSize, 1144385017);
         }

         this.adjustScroll(this.itemCount3, this.getCursorIndex(), (short)this.visibleRows);
         // Reads the entry at the cursor only after adjustScroll has pulled the cursor back into
         // range.
         SaveData save = (SaveData)GameData.getInstance().actorList.elementAt(this.getCursorIndex());
         if (save != null) {
            this.message = save.description;
         }

         this.setPendingInput(1, 4, 2);
      } else {
         this.message = "";
         this.itemCount3 = 0;
         this.setPendingInput(1, 100, 2);
      }
   }

   // Draws a small box next to the selected row; flips above the row near the bottom of the list.
   private void drawField(Graphics g, String value, String level, boolean numeric) {
      // Top of the selected row. Example: fontSize 12, selectedIndex 2 gives 12 + 16 + 24 = 52.
      short rowY = (short)(GameConfig.fontSize + 16 + this.selectedIndex * GameConfig.fontSize);
      // alignRight only changes on the first and last visible rows. On the rows between, the box
      // keeps the side it last had, so it does not jump while the cursor moves.
      if (this.selectedIndex == 0) {
         this.alignRight = false;
      } else if (this.selectedIndex == this.visibleRows - 1) {
         this.alignRight = true;
      }

      boolean above = this.alignRight;
      // An empty level leaves out the "cấp" prefix and its width.
      boolean noLevel = level.equals("");
      short frameHeight;
      short frameWidth;
      if (numeric) {
         // Numeric boxes are at least 8 px tall for the digits plus 8 px padding. Each digit
         // counts 7 px, and 30 px covers the margins.
         frameHeight = (short)((GameConfig.fontSize > 8 ? GameConfig.fontSize : (byte)8) + 8);
         frameWidth = (short)(
            (noLevel ? 0 : GameConfig.mainFont.stringWidth(new StringBuffer("cấp").append(level).toString()) + 8)
               + value.length() * 7
               + 18
               + 12
         );
      } else {
         frameHeight = (short)GameConfig.fontSize;
         frameWidth = (short)(GameConfig.mainFont.stringWidth(value) + 12);
      }

      // Short values still get a 40 px box.
      if (frameWidth < 40) {
         frameWidth = 40;
      }

      short frameY = (short)(rowY + GameConfig.fontSize);
      if (above) {
         frameY = (short)(rowY - frameHeight - 2);
      }

      // The box is right-aligned, 12 px from the screen's right edge.
      short frameX = (short)(GameConfig.screenWidth - 12 - frameWidth);
      GameScreen.getInstance();
      GameScreen.drawFrameBackground(g, frameX, frameY, frameWidth, frameHeight);
      g.setColor(16777215);
      if (numeric) {
         if (!noLevel) {
            g.drawString("cấp", frameX + 6, frameY + 4, 20);
            GameScreen.getInstance();
            // In numeric mode both level and value are passed to Integer.parseInt, so they must
            // hold only digits. Anything else throws NumberFormatException.
            GameScreen.drawDigits(Integer.parseInt(level), frameX + 6 + GameConfig.mainFont.stringWidth("cấp") + 3, frameY + (frameHeight - 8) / 2);
         }

         this.drawCenteredMessage(
            g,
            Integer.parseInt(value),
            frameX + 6 + (noLevel ? 0 : GameConfig.mainFont.stringWidth(new StringBuffer("cấp").append(level).toString()) + 6 + 5),
            frameY + (frameHeight - 8) / 2,
            false
         );
         return;
      }

      g.drawString(value, (short)(frameX + (frameWidth - GameConfig.mainFont.stringWidth(value)) / 2), frameY + 1, 20);
   }

   /**
    * parts[0] is a label whose width is taken off the wrap width, and parts[1] is the text that
    * gets wrapped. The box width follows the first wrapped line only.
    */
   private void drawWrapped(Graphics g, String[] parts) {
      String[] lines = TextPager.wrapText(parts[1], TextPager.getMaxTextWidth() - GameConfig.mainFont.stringWidth(parts[0]));
      short width = (short)(GameConfig.mainFont.stringWidth(lines[0]) + 12);
      short x = (short)(GameConfig.screenWidth - 12 - width);
      short height = (short)(GameConfig.fontSize * lines.length + 4);
      short rowY = (short)(GameConfig.fontSize + 16 + this.selectedIndex * GameConfig.fontSize);
      short y;
      // The box goes below the row when listHeight leaves room for it; otherwise it goes above.
      // alignRight records which side was chosen.
      if (this.listHeight - rowY >= height) {
         y = (short)(rowY + GameConfig.fontSize);
         this.alignRight = false;
      } else {
         this.alignRight = true;
         y = (short)(rowY - GameConfig.fontSize - height);
      }

      GameScreen.getInstance();
      GameScreen.drawFrameBackground(g, x, y, width, height);
      g.setColor(16777215);

      for (short i = 0; i < lines.length; i++) {
         g.drawString(lines[i], x + 6, y + i * GameConfig.fontSize + 2, 20);
      }
   }

   private void drawInfo(Graphics g) {
      this.drawBanner(g, this.title2, this.itemCount3, this.getCursorIndex(), this.visibleRows);
      WindowPanel.getInstance()
         .drawFramedBox(4, 38, UiConstants.cardInsetY, GameConfig.screenHeight - 38 - 30, new int[]{3577037, 144472, 1670071});
      g.setColor(0);
      g.drawString(UiText.publisherInfo[0], 19, 43, 20);
      g.drawString(new StringBuffer().append(UiText.publisherInfo[1]).append(GameConfig.versionString).toString(), 19, 43 + GameConfig.fontSize, 20);
      g.drawString(UiText.publisherInfo[2], 19, 43 + (GameConfig.fontSize << 1), 20);
      g.drawString(UiText.publisherInfo[3], 19, 43 + GameConfig.fontSize * 3, 20);
   }

   private void drawSettings(Graphics g) {
      GameCanvas.getInstance().drawHud(g, this.itemCount3, 17, this.getCursorIndex(), this.visibleRows);
      WindowPanel.getInstance().drawTooltip("Thiết lập", 16762434, UiConstants.centerOffsetY, 0, UiConstants.bottomPadding);
      WindowPanel.getInstance()
         .drawFramedBox(2, 36, UiConstants.cardInsetY, GameConfig.screenHeight - 38 - 30 - 2, new int[]{3577037, 144472, 1670071});
      GameCanvas.getInstance()
         .setScrollBar(GameConfig.screenWidth - 12, 33, GameConfig.screenHeight - 30, 5, UiText.displayOptions.length, this.cursorAxis);
      // The value column starts after the width of the longest label plus 20 px, and leaves 40 px
      // on the right for the arrows.
      short valueX = (short)(30 + GameConfig.mainFont.stringWidth("Chặn người chơi") + 20);
      short valueWidth = (short)(GameConfig.screenWidth - valueX - 40);
      short valueHeight = (short)(GameConfig.fontSize + 5);
      // Splits the space left over after six value boxes evenly into six gaps.
      this.rowGap = (short)((GameConfig.screenHeight - 50 - 30 - valueHeight * 6) / 6);
      // itemX and itemY are the x positions of the left and right arrows, each placed just outside
      // the value box.
      this.itemX = (short)(valueX - this.arrowWidth - 2);
      this.itemY = (short)(valueX + valueWidth + this.arrowWidth + 2);
      this.baseY = 52;
      // Clips to the option area so rows shifted by pageCount do not draw over the header or
      // footer.
      g.setClip(30, 50, GameConfig.screenWidth, GameConfig.screenHeight - 40 - 50);

      for (int i = 0; i < UiText.displayOptions.length; i++) {
         Painter.drawFramedBox(valueX, 50 + (valueHeight + this.rowGap) * i, valueWidth, valueHeight, new int[]{13295955, 144473, 7716072}, true);
         Painter.drawRoundRect(valueX, 50 + (valueHeight + this.rowGap) * this.extraState, valueWidth - 1, valueHeight - 1, 2, 2, 16711680);
         // The selected row gets full arrow sprites; other rows draw frames 0 and 2 of the first
         // sprite.
         if (this.extraState == i) {
            this.arrowImages[0]
               .draw(g, this.itemX + this.arrowWidth, 50 + (valueHeight + this.rowGap) * i + 2 + (this.arrowHeight >> 1));
            this.arrowImages[1]
               .draw(g, this.itemY - this.arrowWidth, 50 + (valueHeight + this.rowGap) * i + 2 + (this.arrowHeight >> 1));
         } else {
            this.arrowImages[0]
               .drawFrame(g, 0, 0, this.itemX + this.arrowWidth, 50 + (valueHeight + this.rowGap) * i + 2 + (this.arrowHeight >> 1));
            this.arrowImages[0]
               .drawFrame(g, 2, 0, this.itemY - this.arrowWidth, 50 + (valueHeight + this.rowGap) * i + 2 + (this.arrowHeight >> 1));
         }

         Painter.drawTextShadow(
            UiText.displayOptions[i], 30, 50 + (valueHeight + this.rowGap) * (i - this.pageCount), 16766720, 0, 20
         );
      }

      // Seven fixed rows show their current value, each shifted by pageCount. Each byte field
      // indexes its text table and must stay within that table's length.
      Painter.drawTextAligned(
         UiText.appearanceOptions[this.cursorRowC], valueX, 50 + (valueHeight + this.rowGap) * (0 - this.pageCount), valueWidth, valueHeight, (short)3, 0
      );
      Painter.drawTextAligned(
         UiText.toggleStates[this.columnCount2], valueX, 50 + (valueHeight + this.rowGap) * (1 - this.pageCount), valueWidth, valueHeight, (short)3, 0
      );
      Painter.drawTextAligned(
         UiText.rankingColumns[this.cacheKey], valueX, 50 + (valueHeight + this.rowGap) * (2 - this.pageCount), valueWidth, valueHeight, (short)3, 0
      );
      Painter.drawTextAligned(
         UiText.toggleStates[this.arrowState], valueX, 50 + (valueHeight + this.rowGap) * (3 - this.pageCount), valueWidth, valueHeight, (short)3, 0
      );
      Painter.drawTextAligned(
         UiText.toggleStates[this.cursorRowB], valueX, 50 + (valueHeight + this.rowGap) * (4 - this.pageCount), valueWidth, valueHeight, (short)3, 0
      );
      Painter.drawTextAligned(
         UiText.toggleStates[this.bufferState], valueX, 50 + (valueHeight + this.rowGap) * (5 - this.pageCount), valueWidth, valueHeight, (short)3, 0
      );
      Painter.drawTextAligned(
         UiText.toggleStates[this.badgeIcon], valueX, 50 + (valueHeight + this.rowGap) * (6 - this.pageCount), valueWidth, valueHeight, (short)3, 0
      );
      // Restores the full-screen clip for later drawing.
      g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
   }

   public final void showList() {
      if (GameData.getInstance().actorList != null && !GameData.getInstance().actorList.isEmpty()) {
         this.itemCount3 = (short)GameData.getInstance().actorList.size();
         this.setPendingInput(1, 4, 2);
         // Unlike the other list views, this always rebuilds xPositions instead of building it
         // only once.
         GameData.getInstance()
            .xPositions = Painter.createFilledArray(TextPager.getMaxTextWidth(), (short)GameConfig.fontSize, 1144385017);
         // adjustScroll uses visibleRows as it was before this call; the new value is set below.
         this.adjustScroll(this.itemCount3, this.getCursorIndex(), (short)this.visibleRows);
      } else {
         this.itemCount3 = 0;
         this.setPendingInput(1, 100, 2);
      }

      GameData.getInstance().touchMode = 1;
      this.visibleRows = GameConfig.playerLevelByte;
   }

   private void handleInput() {
      // The box splits into two halves of width bottomY / 2. The left half runs movePrevious
      // and the right half handleCommand. Either tap first clears the selection on both players.
      if (GameCanvas.getInstance().consumeTouchIn(this.boxX2, this.boxY2, this.bottomY >> 1, this.boxHeight)) {
         if (GameData.getInstance().musicPlayer != null) {
            GameData.getInstance().musicPlayer.setSelected(false);
         }

         if (GameData.getInstance().soundPlayer != null) {
            GameData.getInstance().soundPlayer.setSelected(false);
         }

         this.movePrevious();
         TextPager.showArrows = true;
      } else if (GameCanvas.getInstance().consumeTouchIn(this.boxX2 + (this.bottomY >> 1), this.boxY2, this.bottomY >> 1, this.boxHeight)) {
         if (GameData.getInstance().musicPlayer != null) {
            GameData.getInstance().musicPlayer.setSelected(false);
         }

         if (GameData.getInstance().soundPlayer != null) {
            GameData.getInstance().soundPlayer.setSelected(false);
         }

         this.handleCommand();
         TextPager.showArrows = true;
      }

      if (GameData.getInstance().soundPlayer != null) {
         if (GameData.getInstance().soundPlayer.selected) {
            GameData.getInstance().soundPlayer.handlePointer();
            if (GameData.getInstance().soundPlayer.highlighted) {
               this.openTaskDialog();
            }
         } else {
            // When a tap selects one player, the other is deselected, so at most one has focus.
            // showArrows stays off while a player has focus.
            GameData.getInstance().soundPlayer.handlePointer();
            if (GameData.getInstance().soundPlayer.selected) {
               if (GameData.getInstance().musicPlayer != null) {
                  GameData.getInstance().musicPlayer.setSelected(false);
               }

               TextPager.showArrows = false;
               GameData.renderer.setShown(true);
            }
         }
      }

      if (GameData.getInstance().musicPlayer != null) {
         GameData.getInstance().musicPlayer.getSelectedItemIndex();
         if (GameData.getInstance().musicPlayer.selected) {
            GameData.getInstance().musicPlayer.handlePointer();
            if (GameData.getInstance().musicPlayer.highlighted) {
               this.openTaskDialog();
            }
         } else {
            GameData.getInstance().musicPlayer.handlePointer();
            if (GameData.getInstance().musicPlayer.selected) {
               if (GameData.getInstance().soundPlayer != null) {
                  GameData.getInstance().soundPlayer.setSelected(false);
               }

               TextPager.showArrows = false;
            }
         }
      }
   }

   private void drawPage(Graphics g) {
      GameCanvas.getInstance();
      GameCanvas.drawTitle(g, this.title2);
      Painter.drawFramedBox(this.boxX2, this.boxY2, this.bottomY, this.boxHeight, new int[]{7218, 14480127, 5483489}, true);
      Painter.drawFramedBox(this.boxX2, this.contentX, this.bottomY, this.boxHeight - 4, new int[]{7218, 14480127, 5483489}, true);
      g.setClip(0, GameConfig.fontSize + 25, GameConfig.screenWidth, this.visibleRows * GameConfig.fontSize);
      if (this.activeSelector != null) {
         TextPager.drawPagedSegments(g, this.activeSelector.segments, 14, this.boxY2 + 2, this.boxHeight - 8, this.activeSelector.lineCount, 20);
      }

      Painter.setClip(this.boxX2, this.contentX, this.bottomY, this.boxHeight - 8);
      // y adds up each section's height from contentTop downward. Each player is placed at the
      // running y.
      int y = this.contentTop;
      if (GameData.getInstance().mailList != null && !GameData.getInstance().mailList.isEmpty()) {
         this.iconX = (short)y;
         String label = "Mục tiêu: ";

         for (byte i = 0; i < GameData.getInstance().mailList.size(); i++) {
            if (y > GameConfig.fontSize + 16
               && y < GameConfig.screenHeight - 17 - 16
               && this.selectedIndex == i) {
               WindowPanel.getInstance().drawPanel(12, y, TextPager.getMaxTextWidth(), GameConfig.fontSize);
            }

            if (i == 0) {
               TextPager.drawOutlinedText(g, 0, 16711680, label, 14, y, 20);
            }

            TextSegment segment = (TextSegment)GameData.getInstance().mailList.elementAt(i);
            TextPager.drawOutlinedText(g, 16777215, segment.size, segment.text, 14 + GameConfig.mainFont.stringWidth(label), y, 20);
            y += GameConfig.fontSize;
         }
      }

      g.setColor(16711680);
      if (this.itemNames != null) {
         for (short i = 0; i < this.itemNames.length; i++) {
            if (i == 0) {
               TextPager.drawOutlinedText(g, 0, 16711680, this.itemNames[i], 14, y, 20);
               y += GameConfig.fontSize + 2;
            } else {
               g.drawString(this.itemNames[i], 14, y, 20);
               y += GameConfig.fontSize + 2;
            }
         }
      }

      if (GameData.getInstance().soundPlayer != null && this.blockItems != null) {
         // A player's originY is changed, and refreshed only if it is selected, just when the
         // layout has actually moved.
         if (GameData.getInstance().soundPlayer.originY != y) {
            GameData.getInstance().soundPlayer.originY = y;
            if (GameData.getInstance().soundPlayer.selected) {
               GameData.getInstance().soundPlayer.refresh();
            }
         }

         GameData.getInstance().soundPlayer.paint(this.blockItems);
         y += this.rowHeight;
      }

      if (GameData.getInstance().musicPlayer != null && this.effects != null) {
         Painter.drawText(this.headerText, 14, y, 16711680, 20);
         int listTop = y + GameConfig.fontSize;
         if (GameData.getInstance().musicPlayer.originY != listTop) {
            GameData.getInstance().musicPlayer.originY = listTop;
            if (GameData.getInstance().musicPlayer.selected) {
               GameData.getInstance().musicPlayer.refresh();
            }
         }

         GameData.getInstance().musicPlayer.paint(this.effects);
         y = listTop + this.rowHeight;
      }

      this.contentHeight3 = y - this.contentTop;
      // Skipped when there is no content or no row height, since both are used as divisors.
      if (this.contentHeight3 != 0 && this.rowHeight != 0) {
         GameCanvas.getInstance()
            .setScrollBar(
               GameConfig.screenWidth - 18,
               this.contentX,
               this.contentX + this.boxHeight - 8,
               1,
               this.contentHeight3 / this.rowHeight + 1 - this.boxHeight / this.rowHeight + 1,
               (this.contentX - this.contentTop) / this.rowHeight
            );
      }

      Painter.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
      // The bottom hint shows only while a player has focus. Pointer devices get the alternate
      // text.
      if (GameData.getInstance().soundPlayer != null && GameData.getInstance().soundPlayer.selected
         || GameData.getInstance().musicPlayer != null && GameData.getInstance().musicPlayer.selected) {
         if (GameCanvas.getInstance().pointerEnabled) {
            Painter.drawText(
               this.bottomHintAlt,
               (GameConfig.screenWidth >> 1) - (GameConfig.mainFont.stringWidth(this.bottomHintAlt) >> 1),
               GameConfig.screenHeight - 30,
               49407,
               20
            );
         } else {
            Painter.drawText(
               this.bottomHint,
               (GameConfig.screenWidth >> 1) - (GameConfig.mainFont.stringWidth(this.bottomHint) >> 1),
               GameConfig.screenHeight - 30,
               49407,
               20
            );
         }
      }

      GameCanvas.getInstance();
      GameCanvas.drawFullBox();
   }

   public final void showPopup(String text, int value, short icon, byte kind, int extra) {
      this.popup = new MenuPanel();
      this.popup.showPanel(text, value, icon, this.panelType, kind, extra);
      this.setPendingInput(1, 0, 2);
   }

   // Spec format: a leading entry count, then entries of "#S<c>...F<text>[<label>]".
   public final void showPopupSpec(String spec) {
      this.popup = new MenuPanel();
      MenuPanel panel = this.popup;
      panel.lineCount = 0;
      panel.textWidth = 0;
      panel.lines = new String[Integer.parseInt(spec.substring(0, 1)) * 3];
      String rest = spec.substring(1);

      for (byte i = 0; i < rest.length(); i++) {
         int markerIndex = rest.indexOf("#S");
         panel.lines[i * 3] = rest.substring(markerIndex + 2, markerIndex + 3);
         String entry = rest.substring(markerIndex + 3);
         int fieldIndex = entry.indexOf("F");
         int openIndex = entry.indexOf("[");
         panel.lines[i * 3 + 1] = entry.substring(fieldIndex + 1, openIndex);
         int closeIndex = entry.indexOf("]");
         panel.lines[i * 3 + 2] = entry.substring(openIndex + 1, closeIndex);
         // Parsing carries on after the closing "]"; the loop ends once nothing is left.
         rest = entry.substring(closeIndex + 1);
         int width = GameConfig.mainFont.stringWidth(panel.lines[i * 3 + 2]);
         // lineCount is counted in 16 px units plus 2 of padding. Example: a 40 px label gives 40
         // / 16 + 2 = 4.
         if (panel.lineCount << 4 < width) {
            panel.lineCount = (byte)(width / 16 + 2);
         }

         if (panel.textWidth < width) {
            panel.textWidth = (short)width;
         }

         if (rest.length() <= 0) {
            break;
         }
      }

      // Height is one font row per entry plus 16 px. The panel is centred, with the text 8 px
      // below the top.
      panel.height = (short)(panel.lines.length / 3 * GameConfig.fontSize + 16);
      panel.textX = (short)((GameConfig.screenWidth - panel.textWidth) / 2);
      panel.textY = (short)((GameConfig.screenHeight - panel.height) / 2 + 8);
      panel.mode = 100;
      this.setPendingInput(1, 0, 2);
   }

   public final void showMessage(String text, short icon, int color) {
      this.popup = new MenuPanel();
      MenuPanel panel = this.popup;
      panel.subState = 0;
      panel.selectedIndex = 0;
      panel.selectedSub = 0;
      panel.iconId = icon;
      panel.color = color;
      panel.lines = new String[1];
      panel.lines[0] = text;
      panel.initLayout();
      panel.action = this.panelType;
      panel.mode = 2;
      this.setPendingInput(1, 0, 2);
   }

   public final void showDialog(String text, short icon, int color) {
      this.popup = new MenuPanel();
      MenuPanel panel = this.popup;
      panel.subState = 0;
      panel.selectedIndex = 0;
      panel.selectedSub = 0;
      panel.iconId = 0;
      panel.color = 0;
      panel.lines = new String[1];
      panel.lines[0] = text;
      // Panel size follows the facing and itemWidth values from GameScreen. startY leaves 52 px
      // above the bottom edge, plus the panel height.
      panel.panelY = (short)(2 * (GameScreen.getInstance().facing + 2));
      panel.outerWidth = (short)(8 * (GameScreen.getInstance().itemWidth + 2));
      panel.startX = (short)((GameConfig.screenWidth - panel.outerWidth) / 2);
      panel.startY = (short)(GameConfig.screenHeight - panel.panelY - 10 - 30 - 12);
      panel.rowHeight = GameConfig.fontSize;
      int width;
      // Text wider than the screen scrolls sideways.
      if ((width = GameConfig.mainFont.stringWidth(panel.lines[0]) + 18) > GameConfig.screenWidth) {
         panel.slideWidth = (short)width;
         // Scrolling text starts at the right screen edge and covers the measured width plus 18 px
         // padding.
         panel.slideX = GameConfig.screenWidth;
         panel.state = 1;
      } else {
         panel.state = 0;
      }

      panel.action = this.panelType;
      panel.mode = 19;
      panel.scrollBar = new ItemGrid(panel.startX, panel.startY, panel.outerWidth, panel.panelY, 16, true);
      this.setPendingInput(1, 0, 2);
   }

    /** True while the screen processes input and updates. */
    /** Highlighted row inside the visible page. */
    /** First list row shown on the page. */
    /** Number of rows that fit on one page. */
    private byte listStyle;
    /** Identifier of the currently open panel kind. */
    /** Horizontal offset of the highlighted row's scrolling text. */
    /** Width reserved for the scroll bar, or 0 when it is hidden. */
    public int barOffset;
    private int lineCount;
    private String optionTag;
    /** Word-wrapped lines of the open dialog. */
    private String[] dialogLines;
    public short optionCount;
    public int timeLeft;
    private TextLayout selector;
    public int updateTick;
    public ItemGrid detailList;
    public byte slotIndex;
    public byte slotCount;
    private short textOffset;
    private byte holdFrames;
    public byte statusChoice;
    private int equipIndex;

    public final void openPopup(String text, int id, int extra, byte style) {
        popup = new MenuPanel();
        popup.showMessage(text, id, panelType, (short) style);
        setPendingInput(1, 0, 2);
    }

    public final void handleAction() {
        // The popup, menuOpen and pendingAction are cleared before dispatch, so the panel code
        // below sees no popup still open.
        popup = null;
        menuOpen = false;
        GameData.getInstance().pendingAction = 0;
        switch (panelType) {
            case -72:
            case -35:
                showItem(GameData.getInstance().questTable, currentEntry.getSelectedItemIndex());
                return;
            case -70:
            case 36:
            case 37:
            case 38:
                showItem(GameData.getInstance().eventTable, GameData.getInstance().animator.getSelectedItemIndex());
                return;
            case -48:
                // The middle soft key gets 4 only while there is a list to act on. Otherwise 100
                // disables it.
                if (items != null) {
                    setPendingInput(1, 4, 2);
                    break;
                }
                setPendingInput(1, 100, 2);
                return;
            case -43:
            case 64:
                return;
            case -39:
                switch (GameConfig.flagByte) {
                    case 2:
                        {
                            TabMenu categoryMenu;
                            // In tab mode 2, the table key is the category menu index boxed as an
                            // Integer. In mode 3, it is the tab name at the cursor's index.
                            byte index = (categoryMenu = GameData.getInstance().inputHandler).selected;
                            showItem((Hashtable) GameData.getInstance().skillTable.get(new Integer(index)), GameData.getInstance().videoPlayer.getSelectedItemIndex());
                            return;
                        }
                    case 3:
                        {
                            TabMenu menu;
                            String key = GameData.getInstance().chatNames[(menu = getInstance().cursor).selected];
                            showItem((Hashtable) GameData.getInstance().buffTable.get(key), GameData.getInstance().animator.getSelectedItemIndex());
                            return;
                        }
                    default:
                        return;
                }
            case -31:
                setPendingInput(1, 4, 2);
                return;
            case -11:
                showItem(GameData.getInstance().eventTable, GameData.getInstance().animator.getSelectedItemIndex());
                return;
            case 10:
                refreshList();
                return;
            case 31:
                setPendingInput(1, 100, 100);
                return;
            case 35:
            case 42:
                setPendingInput(1, 4, 2);
                return;
            case 39:
                updateButtons();
                return;
            case 58:
                updateButtons();
                return;
            case 61:
                if (phase == 0) {
                    setPendingInput(1, 4, 2);
                    return;
                }
                break;
            case 63:
                if (phase == 0) {
                    if (GameData.getInstance().effectList != null) {
                        setPendingInput(1, 4, 2);
                        return;
                    }
                    setPendingInput(1, 100, 2);
                    return;
                }
                break;
            default:
                if (GameData.getInstance().pendingList != null) {
                    setPendingInput(1, 4, 2);
                    return;
                }
                if (GameData.getInstance().rewardList != null) {
                    setPendingInput(1, 0, 2);
                    return;
                }
                setPendingInput(1, 100, 2);
                break;
        }
    }

    public final void showDialog(String heading, String text) {
        enterState((byte) 1, heading);
        if (GameData.getInstance().httpClient != null) {
            GameConfig.posXShort = GameData.getInstance().httpClient.rangeH;
            GameConfig.posYShort = GameData.getInstance().httpClient.rangeMaxX;
            // For example, a 48x64 portrait gives a centre X of 48 (24 + 24) and a bottom of 124
            // (40 + 64 + 20). Without a portrait, the previous GameConfig values are kept.
            GameConfig.sizeWShort = (short) (24 + (GameConfig.posYShort >> 1));
            GameConfig.sizeHShort = (short) (40 + GameConfig.posXShort + 20);
        }
        GameData.getInstance().optionSelected = true;
        GameData.getInstance().xPositions = Painter.createFilledArray(TextPager.getMaxTextWidth(), (short) GameConfig.fontSize, 1144385017);
        // Text starts 12 px right of the portrait's right edge, which is 84 for the 48 px example.
        // Its width leaves 18 px spare on the right.
        GameConfig.tickA = (short) (GameConfig.sizeWShort + 12 + (GameConfig.posYShort >> 1));
        GameConfig.tickB = 52;
        GameConfig.tickC = GameConfig.screenWidth - GameConfig.tickA - 12 - 6;
        // The text area is four lines high.
        GameConfig.tickD = GameConfig.fontSize << 2;
        if (text == null) {
            detailLines = null;
        } else {
            // Lines are wrapped 6 px narrower than the text area to allow inner padding. A null
            // text leaves no lines to draw.
            detailLines = TextPager.wrapText(TextPager.expandMarkup(text), GameConfig.tickC - 6);
        }
        setPendingInput(1, 100, 2);
        resetState3();
        GameData.getInstance().serverNames = null;
        GameData.getInstance().videoPlayer = null;
        GameData.getInstance().phaseByte = 0;
        GameData.getInstance().videoPlayer = null;
    }

    /** Shows the last queued dialog entry. */
    public final void nextDialog() {
        GameData.getInstance().queueIndex = 0;
        // dialogQueue must be non-empty, because only its last entry is shown and an empty queue
        // fails on elementAt(-1).
        byte count = (byte) GameData.getInstance().bulletList.size();
        ScriptData entry = (ScriptData) GameData.getInstance().bulletList.elementAt(count - 1);
        detailLines = TextPager.wrapText(TextPager.expandMarkup(entry.text), GameConfig.tickC - 6 - 2);
        // The side text box is built only when more than one entry is queued.
        if (count - 1 != 0) {
            Tooltip textBox = GameData.renderer;
            String text = TextPager.expandMarkup(entry.text);
            int left = (GameConfig.screenWidth >> 2) - 12;
            int width = (GameConfig.screenWidth >> 2) - 12;
            short minHeight = GameConfig.posXShort;
            Tooltip.visible = false;
            Tooltip.anchorX = (short) left;
            Tooltip.anchorY = 40;
            textBox.width = (short) width;
            textBox.height = (short) minHeight;
            if (text != null) {
                Tooltip.lines = TextPager.wrapText(text, textBox.width - 6);
                textBox.width = (short) width;
                short linesHeight = (short) (12 + GameConfig.fontSize * Tooltip.lines.length);
                // The box is as tall as the portrait or as its lines plus 12, whichever is larger.
                // For example, 3 lines at a font size of 16 give 60, so a 64 px portrait wins.
                textBox.height = (short) (minHeight > linesHeight ? minHeight : linesHeight);
            }
            textBox.popup = new Grid(Tooltip.anchorX, Tooltip.anchorY, textBox.width, textBox.height, textBox.marginY, textBox.marginX, textBox.borderRatios, textBox.bgRatios);
            // top is advanced past this box so the next one stacks below it.
            Tooltip.anchorY += textBox.height;
        }
        // The prop list is loaded only when its first id is non-zero.
        if (entry.shorts != null && entry.shorts[0] != 0) {
            for (byte i = 0; i < entry.shorts.length; i++) {
                GameScreen.getInstance();
                GameScreen.cacheImage(entry.shorts[i], "prop");
            }
        }
        // The entry's saved cursor and page are restored before the options are built.
        selectedIndex = (short) entry.flagA;
        pageOffset = (short) entry.flagB;
        if (entry.names != null) {
            showOptions(entry.names, entry.optionTag, (byte) 0);
        } else {
            optionCount = 0;
            itemNames = null;
            setPendingInput(1, 100, 2);
        }
        resetScroll();
    }

    public final void showOptions(String[] options, String optionTag, byte style) {
        // options[0] becomes the title, so the array must have at least one element.
        measureText(options[0], (short) (GameConfig.screenWidth - 38));
        this.itemNames = options;
        this.optionTag = optionTag;
        optionCount = (short) options.length;
        computeLayout();
        // The cursor index is read before the list is rebuilt, so the list can come back on the
        // restored row.
        adjustScroll(options.length, getCursorIndex(), (short) listStyle);
        setPendingInput(1, 0, 2);
    }

    /** Keeps the cursor on its row when a message arrives in the shown channel and the list is full. */
    public final void onMessageAdded(byte type) {
        int channel;
        // Message types 5 and 12 both map to channel 7. Any type not listed maps to channel 0.
        switch (type) {
            case 0:
                channel = 6;
                break;
            case 1:
                channel = 1;
                break;
            case 2:
                channel = 3;
                break;
            case 3:
                channel = 5;
                break;
            case 4:
                channel = 4;
                break;
            case 5:
                channel = 7;
                break;
            case 10:
                channel = 2;
                break;
            case 12:
                channel = 7;
                break;
            case 20:
                channel = 8;
                break;
            default:
                channel = 0;
                break;
        }
        // Channels 0 and 1 both count publicChat. A list longer than 127 entries wraps when its
        // size is cast to byte.
        byte count = 0;
        if (GameData.getInstance().channel == 0) {
            if (GameData.getInstance().publicChat != null) {
                count = (byte) GameData.getInstance().publicChat.size();
            }
        } else if (GameData.getInstance().channel == 6) {
            if (GameData.getInstance().partyList != null) {
                count = (byte) GameData.getInstance().partyList.size();
            }
        } else if (GameData.getInstance().channel == 2) {
            if (GameData.getInstance().dropList != null) {
                count = (byte) GameData.getInstance().dropList.size();
            }
        } else if (GameData.getInstance().channel == 5) {
            if (GameData.getInstance().guildChat != null) {
                count = (byte) GameData.getInstance().guildChat.size();
            }
        } else if (GameData.getInstance().channel == 4) {
            if (GameData.getInstance().teamChat != null) {
                count = (byte) GameData.getInstance().teamChat.size();
            }
        } else if (GameData.getInstance().channel == 1) {
            if (GameData.getInstance().publicChat != null) {
                count = (byte) GameData.getInstance().publicChat.size();
            }
        } else if (GameData.getInstance().channel == 3) {
            if (GameData.getInstance().logList != null) {
                count = (byte) GameData.getInstance().logList.size();
            }
        } else if (GameData.getInstance().channel == 8) {
            if (GameData.getInstance().actorList != null) {
                count = (byte) GameData.getInstance().actorList.size();
            }
        } else if (GameData.getInstance().channel == 7 && GameData.getInstance().rankList != null) {
            count = (byte) GameData.getInstance().rankList.size();
        }
        // This applies only when the message lands in the channel on screen. With 20 or more
        // messages, the cursor moves up one step so it stays on the same message: first within the
        // page, then by page offset. When both are already 0, only the scrolling text is reset.
        if (channel == GameData.getInstance().channel) {
            if (count >= 20) {
                if (selectedIndex > 0) {
                    selectedIndex--;
                    return;
                }
                if (pageOffset > 0) {
                    pageOffset--;
                    return;
                }
                scrollOffset = 0;
                return;
            }
            // With fewer than 20 messages, a cursor left at -1 is brought back onto the first row.
            if (selectedIndex < 0) {
                selectedIndex = 0;
            }
        }
    }

    /** Draws one page of the list; the highlighted row scrolls when it is wider than the view. */
    private void drawList(Graphics graphics, Vector rows, int top) {
        short lineWidth = 0;
        int clipTop = 6 + cursor.top;
        int areaWidth = GameConfig.screenWidth - 24;
        int areaHeight = GameConfig.screenHeight - clipTop - 31;
        itemCount = (byte) rows.size();
        byte visibleRows;
        // The visible row count is the smaller of the item count and visibleRows. Lists over 127 rows
        // wrap in the byte cast.
        if (itemCount > this.visibleRows) {
            visibleRows = this.visibleRows;
        } else {
            visibleRows = (byte) itemCount;
        }
        // Both the highlight and the clip shrink by the scroll bar width while the bar is shown.
        barOffset = GameCanvas.getInstance().scrollVisible ? (int) ScrollBar.barWidth : 0;
        if (selectedIndex != -1) {
            WindowPanel.getInstance().drawPanel(12, top + selectedIndex * GameConfig.fontSize, TextPager.getMaxTextWidth() - barOffset, GameConfig.fontSize);
        }
        Painter.setClip(12, clipTop, areaWidth - barOffset, areaHeight);
        byte channel = GameData.getInstance().tierByte;
        // Channels 7 and 8 hold plain Strings. All other channels hold Vectors of TextSegment, and
        // mixing them up fails the cast.
        if (channel != 7 && GameData.getInstance().tierByte != 8) {
            // rows of icon and text segments
            for (byte row = 0; row < visibleRows; row++) {
                // Rows are read at row + pageOffset, so pageOffset plus the visible row count must
                // not exceed rows.size().
                Vector segments = (Vector) rows.elementAt(row + pageOffset);
                int x = 12;
                int y = top + row * GameConfig.fontSize;
                for (byte i = 0; i < segments.size(); i++) {
                    TextSegment segment;
                    if ((segment = (TextSegment) segments.elementAt(i)).kind == 2) {
                        // selectedIndex is relative to the page, so it is compared with the
                        // on-page row, not the list index.
                        if (selectedIndex == row) {
                            // Icon segments count 14 px toward the highlighted row's width, the
                            // same step the pen advances.
                            lineWidth += 14;
                            int iconX = x + scrollOffset + 7;
                            GameData.getInstance().mainMenu.drawFrame(graphics, segment.offset, 0, iconX, y + 7);
                        } else {
                            GameData.getInstance().mainMenu.drawFrame(graphics, segment.offset, 0, x + 7, y + 7);
                        }
                        x += 14;
                    } else if (segment.kind == 1) {
                        graphics.setColor(segment.size);
                        if (selectedIndex == row) {
                            Painter.drawText(segment.text, x + scrollOffset, y, segment.size, 20);
                            lineWidth += GameConfig.mainFont.stringWidth(segment.text);
                        } else {
                            Painter.drawText(segment.text, x, y, segment.size, 20);
                        }
                        x += GameConfig.mainFont.stringWidth(segment.text);
                    }
                }
            }
        } else {
            // plain string rows
            for (byte row = 0; row < visibleRows; row++) {
                String line = (String) rows.elementAt(row + pageOffset);
                int x = 12;
                if (selectedIndex == row) {
                    x = scrollOffset + 12;
                    lineWidth = (short) GameConfig.mainFont.stringWidth(line);
                }
                Painter.drawText(line, x, top + row * GameConfig.fontSize, 16711680, 20);
            }
        }
        // Only the highlighted row adds to lineWidth, so the marquee runs only when that row is
        // wider than the view. Each draw moves it left by scrollSpeed. Once it has moved past its
        // own width it restarts at the right edge. For example, with lineWidth 300 and a step of
        // 2, it resets on the 151st draw at -302.
        if (lineWidth > TextPager.getMaxTextWidth()) {
            scrollOffset -= scrollSpeed;
            if (-scrollOffset > lineWidth) {
                scrollOffset = (short) (GameConfig.screenWidth - 12);
            }
        }
        GameCanvas.getInstance();
        GameCanvas.drawFullBox();
    }

    /** Index of the selected row in the whole list. */
    public final short getCursorIndex() {
        // For example, row 2 on a page starting at 5 gives 7.
        return (short) (selectedIndex + pageOffset);
    }

    /** Position in the inventory of the selected entry of the given type, or -1. */
    public final byte findInventoryIndex(byte type) {
        byte count = 0;
        byte index = 0;
        int found = 0;
        Enumeration entries = GameData.getInstance().pendingTasks.elements();
        while (entries.hasMoreElements()) {
            PlayerSettings entry;
            // Types are stored one-based, hence type + 1. The result counts all entries up to the
            // (cursor + 1)-th match, not just the matches. For example, with the cursor at 1 and
            // entries match, other, match, it returns 2.
            if ((entry = (PlayerSettings) entries.nextElement()).quality == type + 1) {
                count++;
            }
            if (count == getCursorIndex() + 1) {
                found = 1;
                break;
            }
            index++;
        }
        if (found != 0) {
            return index;
        }
        return -1;
    }

    /** Position in {@link #items} of the selected entry of the given type, or -1. */
    public final byte findEntryIndex(byte type) {
        byte count = 0;
        byte index = 0;
        int found = 0;
        Enumeration entries = items.elements();
        while (entries.hasMoreElements()) {
            PlayerSettings entry;
            // This is the same lookup as findInventoryIndex, but over items and by relation.
            if ((entry = (PlayerSettings) entries.nextElement()).relation == type + 1) {
                count++;
            }
            if (count == getCursorIndex() + 1) {
                found = 1;
                break;
            }
            index++;
        }
        if (found != 0) {
            return index;
        }
        return -1;
    }

    public final byte getItemOffset() {
        // For example, a base of 4, cursor 3 and column step 10 give 34. The result is cast to
        // byte, so it wraps above 127.
        return (byte) (baseOffset + getCursorIndex() * GameConfig.vipLevel);
    }

    @Override
    public final void update(int dt) {
        // DialogView, then an open popup (unless menuOpen), then PopupView each take the whole
        // update and return early. While one is up, no animation, key, touch or panel handling
        // runs below.
        if (active2) {
            // listY counts down by dt until it is no longer positive. The held-key scroll below
            // waits for it to reach 0.
            if (listY > 0) {
                listY -= dt;
            }
            GameScreen.getInstance().advanceFrame();
            if (DialogView.getInstance() != null) {
                DialogView.getInstance().handleInput();
                return;
            }
            if (!menuOpen && popup != null) {
                popup.handleInput();
                return;
            }
            if (EquipPanel.getInstance() != null) {
                EquipPanel.getInstance().update(dt);
                return;
            }
            if (Session.current != null) {
                // advance the session animation frame every few ticks
                Session session = Session.current;
                session.frameTick++;
                // The session frame advances only when frameTick passes 6, that is on every
                // seventh update. Frame wraps to 0 once it reaches frameCount.
                if (session.frameTick > 6) {
                    session.frameTick = 0;
                    session.tickState++;
                    if (session.tickState >= session.tickDelay) {
                        session.tickState = 0;
                        // nextInt() % 3 lies in -2..2, so frameCount ends up 0..3: -2 gives 1, -1
                        // gives 0, 0 gives 1, 1 gives 2 and 2 gives 3. A frameCount of 0 makes the
                        // next frame advance re-roll at once.
                        session.tickDelay = (byte) Math.abs(new Random().nextInt() % 3 + 1);
                        new Random().nextInt();
                        new Random().nextInt();
                    }
                }
            }
            if (GameData.getInstance().httpClient != null) {
                if (!GameData.getInstance().isNight) {
                    // timeOfDay counts down by dt. When it runs out, the option is marked selected
                    // and the middle soft key is enabled with 0 instead of the disabling 100.
                    if (GameData.getInstance().timeOfDay > 0) {
                        GameData.getInstance().timeOfDay -= dt;
                    } else {
                        GameData.getInstance().isNight = true;
                        setPendingInput(1, 0, 2);
                    }
                } else if (hasData && GameData.getInstance().timeOfDay <= 0) {
                    // scroll the text left and wrap once it has fully left the clip
                    short end = (short) (textWidth - clipWidth);
                    scrollX -= 2;
                    if (scrollX <= -(end + clipWidth)) {
                        scrollX = clipWidth;
                    }
                }
            }
            // A fired 65536 or 262144 runs onCommand. Holding either without a fire only sets
            // leftStyle to 1 for the pressed look.
            if (!GameCanvas.getInstance().isKeyFired(65536) && !GameCanvas.getInstance().isKeyFired(262144)) {
                if (!GameCanvas.getInstance().isKeyDown(65536) && !GameCanvas.getInstance().isKeyDown(262144)) {
                    // 131072 works the same way on the right: a fire resets rightStyle and runs
                    // processAction, and holding it sets rightStyle to 1.
                    if (GameCanvas.getInstance().isKeyFired(131072)) {
                        GameCanvas.getInstance().rightStyle = 0;
                        processAction();
                    } else if (GameCanvas.getInstance().isKeyDown(131072)) {
                        GameCanvas.getInstance().rightStyle = 1;
                    } else if (GameCanvas.getInstance().isKeyDown(4096)) {
                        // Direction keys move the cursor only in state 0. Panel -127 in state 3
                        // instead passes 1 to 4 for up, down, left and right to navigateList.
                        if (state == 0) {
                            moveUp();
                        } else if (panelType == -127 && state == 3) {
                            navigateList((byte) 1);
                        }
                    } else if (GameCanvas.getInstance().isKeyDown(8192)) {
                        if (state == 0) {
                            moveNext();
                        } else if (panelType == -127 && state == 3) {
                            navigateList((byte) 2);
                        }
                    } else if (GameCanvas.getInstance().isKeyDown(16384)) {
                        if (state == 0) {
                            movePrevious();
                        } else if (panelType == -127 && state == 3) {
                            navigateList((byte) 3);
                        }
                    } else if (GameCanvas.getInstance().isKeyDown(32768)) {
                        if (state == 0) {
                            handleCommand();
                        } else if (panelType == -127 && state == 3) {
                            navigateList((byte) 4);
                        }
                    } else if (GameCanvas.getInstance().isKeyHeld(4)) {
                        if (state == 0) {
                            switch (panelType) {
                                case -44:
                                    if (GameData.getInstance().actorList != null && (state == 0 || detailLines != null || listY <= 0)) {
                                        // A negative scrollOffset sets speed -4, an offset of 2 or
                                        // more sets 2, and an offset of 0 or 1 stops the scroll.
                                        if (scrollOffset < 0) {
                                            scrollSpeed = -4;
                                            break;
                                        }
                                        if (scrollOffset >= 2) {
                                            scrollSpeed = 2;
                                            break;
                                        }
                                        scrollSpeed = 0;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else if (GameCanvas.getInstance().isKeyHeld(256)) {
                        if (state == 0) {
                            switch (panelType) {
                                case -44:
                                    if (GameData.getInstance().actorList != null && (state == 0 || detailLines != null)) {
                                        scrollSpeed = 4;
                                        listY = 0;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else if (GameCanvas.getInstance().isKeyDown(32)) {
                        // consumed without an action
                    } else if (GameCanvas.getInstance().isKeyDown(2)) {
                        if (state == 0) {
                            cycleStatLeft();
                        }
                    } else if (GameCanvas.getInstance().isKeyDown(8)) {
                        if (state == 0) {
                            cycleStatRight();
                        }
                    } else if (GameCanvas.getInstance().isKeyDown(1)) {
                        openTaskDialog();
                    }
                } else {
                    GameCanvas.getInstance().leftStyle = 1;
                }
            } else {
                GameCanvas.getInstance().leftStyle = 0;
                onCommand();
            }
            if (GameCanvas.getInstance().pointerEnabled && GameCanvas.getInstance().touching) {
                if (GameCanvas.getInstance().isTapLeftButton()) {
                    // buffer3[1] guards the left tap and buffer3[2] the right. A value of 100
                    // makes the tap do nothing. An open DialogView takes the tap before this
                    // screen does.
                    if (buffer3[1] != 100) {
                        if (DialogView.getInstance() != null) {
                            DialogView.getInstance().confirmSelection();
                        } else {
                            onCommand();
                        }
                    }
                } else if (GameCanvas.getInstance().isTapRightButton()) {
                    if (buffer3[2] != 100) {
                        if (DialogView.getInstance() != null) {
                            DialogView.getInstance().goBack();
                        } else {
                            processAction();
                        }
                    }
                } else if (GameCanvas.getInstance().isTouchIn(0, 0, GameConfig.screenWidth, GameConfig.screenHeight)) {
                    handleTouch();
                }
            }
            if (GameData.getInstance().npcView != null) {
                GameData.getInstance().npcView.setState((byte) 0);
                GameData.getInstance().npcView.update();
            }
            switch (this.panelType) {
                // The first key found down picks the slot: 2, 4, 8, ... 256 give equip index 0 to
                // 7. Only one slot is taken per update, and 512 closes the menu. This case always
                // returns, skipping everything after the switch.
                case -81:
                    if (GameCanvas.getInstance().isKeyDown(2)) {
                        equipIndex = 0;
                        handleSelect(equipIndex);
                        break;
                    }
                    if (GameCanvas.getInstance().isKeyDown(4)) {
                        equipIndex = 1;
                        handleSelect(equipIndex);
                        break;
                    }
                    if (GameCanvas.getInstance().isKeyDown(8)) {
                        equipIndex = 2;
                        handleSelect(equipIndex);
                        break;
                    }
                    if (GameCanvas.getInstance().isKeyDown(16)) {
                        equipIndex = 3;
                        handleSelect(equipIndex);
                        break;
                    }
                    if (GameCanvas.getInstance().isKeyDown(32)) {
                        equipIndex = 4;
                        handleSelect(equipIndex);
                        break;
                    }
                    if (GameCanvas.getInstance().isKeyDown(64)) {
                        equipIndex = 5;
                        handleSelect(equipIndex);
                        break;
                    }
                    if (GameCanvas.getInstance().isKeyDown(128)) {
                        equipIndex = 6;
                        handleSelect(equipIndex);
                        break;
                    }
                    if (GameCanvas.getInstance().isKeyDown(256)) {
                        equipIndex = 7;
                        handleSelect(equipIndex);
                        break;
                    }
                    if (GameCanvas.getInstance().isKeyDown(512)) {
                        GameScreen.getInstance().advanceAnimation();
                    }
                    return;
                case -50:
                    if (GameData.getInstance().partnerCount > 0 && GameData.getInstance().mapView != null) {
                        GameData.getInstance().mapView.setState((byte) 0);
                        GameData.getInstance().mapView.update();
                        return;
                    }
                    break;
                case 10:
                case 11:
                    // buttons needs at least three entries, because indices 1 and 2 are animated.
                    if (buttons != null) {
                        buttons[1].advance();
                        buttons[2].advance();
                        return;
                    }
                    break;
                case 60:
                    if (arrowImages != null) {
                        arrowImages[0].advance();
                        arrowImages[1].advance();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public byte subIndex;

    /**
     * Acts only when panelType is -127. The sound player is checked before the music player, and
     * the music branch returns early once it has refreshed an empty-titled entry.
     */
    private void openTaskDialog() {
        switch (this.panelType) {
            case -127:
                int playTime = 0;
                String text = "";
                String job = "";
                byte soundIndex = 0;
                // Each index stays 0 when its player is null or inactive, so the table lookups
                // below then use key 0.
                if (GameData.getInstance().soundPlayer != null && GameData.getInstance().soundPlayer.selected) {
                    soundIndex = GameData.getInstance().soundPlayer.getSelectedItemIndex();
                }

                byte musicIndex = 0;
                if (GameData.getInstance().musicPlayer != null && GameData.getInstance().musicPlayer.selected) {
                    musicIndex = GameData.getInstance().musicPlayer.getSelectedItemIndex();
                }

                // Requires actorList to be non-null with at least one element. Only the first
                // element's maxLevel decides which table is read; any value other than 0, 1 or 2
                // leaves text empty.
                switch (((CatalogEntry)GameData.getInstance().actorList.elementAt(0)).maxLevel) {
                    case 0:
                    case 1:
                        // effects is preferred over blockItems. The selected key must be present,
                        // because Hashtable.get returns null for a missing key and reading a field
                        // of it throws.
                        if (this.effects != null && GameData.getInstance().musicPlayer != null && GameData.getInstance().musicPlayer.selected) {
                            text = ((SaveData)this.effects.get(new Integer(musicIndex))).description;
                            playTime = ((SaveData)this.effects.get(new Integer(musicIndex))).inventorySpacing;
                            job = ((SaveData)this.effects.get(new Integer(musicIndex))).recipeResult;
                        } else if (this.blockItems != null && GameData.getInstance().soundPlayer != null && GameData.getInstance().soundPlayer.selected) {
                            text = ((SaveData)this.blockItems.get(new Integer(soundIndex))).description;
                            playTime = ((SaveData)this.blockItems.get(new Integer(soundIndex))).inventorySpacing;
                            job = ((SaveData)this.blockItems.get(new Integer(soundIndex))).recipeResult;
                        }
                        break;
                    case 2:
                        if (this.effects != null && GameData.getInstance().musicPlayer != null && GameData.getInstance().musicPlayer.selected) {
                            text = ((SaveData)this.effects.get(new Integer(musicIndex))).description;
                            playTime = ((SaveData)this.effects.get(new Integer(musicIndex))).inventorySpacing;
                            job = ((SaveData)this.effects.get(new Integer(musicIndex))).recipeResult;
                        } else if (this.blockItems != null && GameData.getInstance().soundPlayer != null && GameData.getInstance().soundPlayer.selected) {
                            text = ((SaveData)this.blockItems.get(new Integer(soundIndex))).description;
                            playTime = ((SaveData)this.blockItems.get(new Integer(soundIndex))).inventorySpacing;
                            job = ((SaveData)this.blockItems.get(new Integer(soundIndex))).recipeResult;
                        }
                        break;
                    default:
                        break;
                }

                if (GameData.getInstance().soundPlayer != null && GameData.getInstance().soundPlayer.selected) {
                    // An empty title means the entry has no text yet, so it is resolved by id and
                    // the dialog refreshes its items instead of being given text.
                    if (text.equals("")) {
                        GameScreen.getInstance().setEntryById(this.blockItems, GameData.getInstance().soundPlayer.getSelectedItemIndex());
                        new DialogView(job, playTime, (byte) -127);
                        DialogView.getInstance().refreshItems();
                    } else {
                        new DialogView(job, playTime, (byte) -127);
                        DialogView.getInstance().setText(text);
                    }
                }

                if (GameData.getInstance().musicPlayer != null && GameData.getInstance().musicPlayer.selected) {
                    if (text.equals("")) {
                        GameScreen.getInstance().setEntryById(this.effects, GameData.getInstance().musicPlayer.getSelectedItemIndex());
                        new DialogView(job, playTime, (byte) -127);
                        DialogView.getInstance().refreshItems();
                        return;
                    }
                    new DialogView(job, playTime, (byte) -127);
                    DialogView.getInstance().setText(text);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Moves the selection one row down (direction 2) or up (any other value), wrapping at both
     * ends. Does nothing in state 2 or when the list is empty.
     */
    private void advanceIndex(byte direction) {
        if (this.state != 2) {
            short count;
            if (this.panelType == 60) {
                GameData.getInstance();
                count = (byte)(((Object[])null).length - 1);
            } else {
                if (this.panelType == 35) {
                    // The row count for panel 35 comes from keyBuffer at slotIndex, and for panel
                    // -48 from saveBuffer at activeIndex. Other panels use itemCount3.
                    count = (short)GameData.keyBuffer[this.slotIndex];
                } else if (this.panelType == -48) {
                    count = (short)GameData.saveBuffer[this.activeIndex];
                } else {
                    count = this.itemCount3;
                }

                if (count == 0) {
                    return;
                }
            }

            if (direction == 2) {
                // The bound is the last visible row, or the last item when there are fewer items
                // than rows. Example: with 3 items and 5 rows the bound is 2.
                if (this.selectedIndex < (this.visibleRows < count ? this.visibleRows - 1 : count - 1)) {
                    ++this.selectedIndex;
                } else {
                    this.selectedIndex = (short)(this.visibleRows - 1);
                    ++this.pageOffset;
                    // Example with 12 items and 5 rows: once pageOffset reaches 8 (12 - 5 + 1),
                    // the view wraps back to the top with pageOffset 0 and selectedIndex 0.
                    if (this.pageOffset >= count - this.visibleRows + 1) {
                        this.pageOffset = 0;
                        this.selectedIndex = 0;
                    }
                }
            } else if (this.selectedIndex <= 0) {
                this.selectedIndex = 0;
                --this.pageOffset;
                if (this.pageOffset < 0) {
                    // Wrapping up from the top lands on the last page. Example with 12 items and 5
                    // rows: pageOffset 7 and selectedIndex 4. Panel 42 uses -1 as the selection
                    // instead.
                    this.pageOffset = (short)(this.visibleRows < count ? count - this.visibleRows : 0);
                    this.selectedIndex = this.panelType == 42 ? (short) -1 : (short)(this.visibleRows < count ? this.visibleRows - 1 : count - 1);
                }
            } else {
                --this.selectedIndex;
            }

            // Cleared so the newly selected row's text starts unscrolled.
            this.scrollOffset = 0;
        }
    }

    /**
     * Drops the top entry of bulletList, then dispatches on the type of the entry now on top.
     * Requires at least two entries, otherwise elementAt(-1) throws.
     */
    public final void popScreen() {
        GameData.renderer.setShown(false);
        GameData.getInstance().bulletList.removeElementAt(GameData.getInstance().bulletList.size() - 1);
        byte count = (byte)GameData.getInstance().bulletList.size();
        switch (((ScriptData)GameData.getInstance().bulletList.elementAt(count - 1)).type) {
            // Types 10, 11 and 31 clear both hudHighlight and eventTable before restoring the previous
            // page.
            case 10:
                GameData.getInstance().hudHighlight = null;
                GameData.getInstance().eventTable = null;
                this.showDialog(GameData.getInstance().httpClient.getDisplayName(), GameData.getInstance().httpClient.fullName);
                this.nextDialog();
                return;
            case 11:
                GameData.getInstance().hudHighlight = null;
                GameData.getInstance().eventTable = null;
                this.enterState((byte)1, GameData.getInstance().httpClient.getDisplayName());
                this.nextDialog();
                return;
            // Type 13 keeps eventTable, re-shows its props, then resets and enters state -39
            // without restoring the previous page.
            case 13:
                GameData.getInstance().hudHighlight = null;
                if (GameData.getInstance().eventTable != null) {
                    Enumeration entries = GameData.getInstance().eventTable.elements();

                    while (entries.hasMoreElements()) {
                        GameScreen.getInstance();
                        GameScreen.cacheImage(((SaveData)entries.nextElement()).width, "prop");
                    }
                }

                this.resetState3();
                this.enterState((byte)-39, GameData.getInstance().userName);
                return;
            case 31:
                GameData.getInstance().hudHighlight = null;
                GameData.getInstance().eventTable = null;
                this.nextDialog();
                break;
            default:
                break;
        }
    }

    /**
     * screenState 0 reads playerStats keyed by cursor2, and state 1 reads eventTable at the item
     * offset. Any other state leaves the view unchanged.
     */
    public final void refreshList() {
        if (this.screenState == 0) {
            this.showItem(GameData.getInstance().playerStats, this.cursor2);
        }

        if (this.screenState == 1) {
            this.showItem(GameData.getInstance().eventTable, this.getItemOffset());
        }

    }

    /**
     * The scroll is reset even when table is null. Hashtable enumeration order is unspecified, so
     * props are shown in no fixed order.
     */
    public final void showList(Hashtable table) {
        this.resetScroll();
        if (table != null) {
            Enumeration entries = table.elements();

            while (entries.hasMoreElements()) {
                SaveData entry = (SaveData)entries.nextElement();
                GameScreen.getInstance();
                GameScreen.cacheImage(entry.width, "prop");
            }
        }

    }

    /** The bag list arrived in GameData.eventTable: its icons are cached and the selected entry shown. */
    public final void showBag() {
        this.showList(GameData.getInstance().eventTable);
        this.showItem(GameData.getInstance().eventTable, GameData.getInstance().animator.getSelectedItemIndex());
        // The soft key follows the new lists, as after a cursor move: none on a cell left empty.
        if (GameData.getInstance().animator.isSelected()) {
            handleItemCheck(GameData.getInstance().eventTable, GameData.getInstance().animator.getSelectedItemIndex());
        } else if (listView != null && listView.isVisible()) {
            handleItemCheck(GameData.getInstance().playerStats, listView.getSelectedIndex());
        }
    }

    /**
     * A bag tab's list arrived. Panel -81 rebuilds its grid for the list mode (initPanel sized it
     * before the reply came); the bag panels show the list as showBag does.
     */
    public final void showItemList(Hashtable table, byte listMode) {
        if (this.panelType == -81) {
            selectedListMode = listMode;
            this.initPanel();
            return;
        }
        this.showList(table);
        this.showItem(table, GameData.getInstance().animator.getSelectedItemIndex());
    }

    /**
     * Friend rows show the remark GameData.nicknameTable keeps under the player's name, or the name
     * itself when there is none.
     */
    public final void popView() {
        for (int i = 0; i < GameData.getInstance().actorList.size(); i++) {
            PlayerSettings friend = (PlayerSettings) GameData.getInstance().actorList.elementAt(i);
            String remark = (String) GameData.getInstance().nicknameTable.get(friend.name);
            friend.playerName = remark != null ? remark : friend.name;
        }
    }

    /** Shows friends page worldId with the rowCount rows OptionMenu set, cursor on its first row. */
    public final void refreshPage() {
        this.itemCount3 = this.rowCount;
        this.selectedIndex = 0;
        this.pageOffset = 0;
    }

    /**
     * cursor2 covers slots 0 to 7 as two rows of four, with 8 as a separate slot. Up and down step
     * by 4 and wrap modulo 8, so slot 1 up gives 5 and slot 5 up gives 1.
     */
    private void moveSelection(int direction) {
        switch (direction) {
            case 1:
                if (this.cursor2 == 8) {
                    return;
                }

                this.cursor2 -= 4;
                if (this.cursor2 < 0) {
                    this.cursor2 = (byte)(this.cursor2 + 8);
                }
                break;
            case 2:
                if (this.cursor2 == 8) {
                    return;
                }

                this.cursor2 = (byte)(this.cursor2 + 4);
                if (this.cursor2 > 7) {
                    this.cursor2 = (byte)(this.cursor2 - 8);
                }
                break;
            case 3:
                // Left and right move only in state 0. Up and down are ignored while the cursor is
                // on slot 8.
                if (this.cursor2 == 8 || this.state != 0) {
                    return;
                }

                --this.cursor2;
                if (this.panelType == -5) {
                    if (this.cursor2 < 0) {
                        this.cursor2 = 7;
                    }
                } else if (this.cursor2 < 0 || this.cursor2 == 3) {
                    this.cursor2 = 8;
                    if (this.panelType == -7) {
                        this.buildInfoText(0);
                        return;
                    }

                    this.buildInfoText(4);
                    return;
                }
                break;
            case 4:
                if (this.state != 0) {
                    return;
                }

                // Stepping right from slot 8 always re-enters at slot 0.
                if (this.cursor2 == 8) {
                    this.cursor2 = 0;
                } else {
                    ++this.cursor2;
                    if (this.cursor2 > 7) {
                        this.cursor2 = 0;
                    }
                }
                break;
            default:
                break;
        }

        // Panels -7 and -5 read playerStats. Every other panel reads eventTable.
        if (this.panelType == -7 || this.panelType == -5) {
            this.showItem(GameData.getInstance().playerStats, this.cursor2);
        } else {
            this.showItem(GameData.getInstance().eventTable, this.cursor2);
        }

    }

    /**
     * Shows the entry stored under key and recomputes frameCounter, message, detailLines,
     * badgeCount and the setPendingInput state. The per-item fields are cleared first, so a missing key
     * leaves nothing from the previous item behind.
     */
    public final void showItem(Hashtable table, int key) {
        GameData.getInstance().isAttacking = false;
        if (GameScreen.getInstance().groups != null) {
            GameScreen.getInstance().groups = null;
        }

        this.badgeCount = 0;
        this.detailLines = null;
        this.message = "";
        if (table != null) {
            if (table.containsKey(new Integer(key))) {
                SaveData entry = (SaveData)table.get(new Integer(key));
                // frameCounter is playTime unless spawnY is non-zero and spawnX is zero, in which
                // case it is the first rarity colour.
                if (entry.spawnY == 0) {
                    this.frameCounter = entry.inventorySpacing;
                } else if (entry.mapDisplayType == 0) {
                    this.frameCounter = GameConfig.rarityColors[0];
                } else {
                    this.frameCounter = entry.inventorySpacing;
                }

                StringBuffer buffer;
                (buffer = new StringBuffer()).append(entry.recipeResult);
                // The mood suffix appears only when mood is positive. Example: job "Sword" with
                // mood 3 gives "Sword +3".
                if (entry.inventorySpacing > 0) {
                    buffer.append(" +");
                    buffer.append(entry.inventorySpacing);
                }

                this.message = buffer.toString();
                GameScreen.getInstance();
                GameScreen.getInstance().addState(entry.skin);
                // Panel 10 skips detail text, so detailLines stays null.
                if (this.panelType != 10) {
                    String entryTitle;
                    if ((entryTitle = entry.description).equals("")) {
                        this.detailLines = null;
                        GameScreen.getInstance().setEntryById(table, key);
                    } else {
                        // The wrap width is screenWidth minus two ear heights minus 12. Example: 176
                        // - 2*10 - 12 = 144.
                        this.detailLines = TextPager.wrapText(TextPager.expandMarkup(entryTitle), GameConfig.screenWidth - 2 * WindowPanel.getInstance().earHeight - 12);
                    }
                }

                if (this.panelType == -35) {
                    this.badgeCount = entry.mapName;
                    this.setPendingInput(1, 4, 2);
                } else if (this.panelType == -72) {
                    this.badgeCount = entry.mapName;
                    byte selectedCategory = this.category;
                    if (selectedCategory != 0) {
                        // Category 2 tests the animator's selection against eventTable, and
                        // category 0 tests currentEntry's selection against questTable. Any other
                        // category leaves setPendingInput untouched here.
                        if (selectedCategory == 2 && GameData.getInstance().eventTable != null) {
                            if (GameData.getInstance().eventTable.containsKey(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))) {
                                this.setPendingInput(1, 4, 2);
                            } else {
                                this.setPendingInput(1, 100, 2);
                            }
                        }
                    } else if (GameData.getInstance().questTable != null) {
                        if (GameData.getInstance().questTable.containsKey(new Integer(this.currentEntry.getSelectedItemIndex()))) {
                            this.setPendingInput(1, 4, 2);
                        } else {
                            this.setPendingInput(1, 100, 2);
                        }
                    }
                } else if (this.panelType == 9) {
                    this.setPendingInput(1, 4, 2);
                } else if (this.panelType == -7) {
                    this.setPendingInput(1, 19, 2);
                } else if (this.panelType != -70 && this.panelType == -11) {
                    this.badgeCount = entry.price;
                    if (entry.leaderState != 0) {
                        this.setPendingInput(1, 4, 2);
                    } else {
                        this.setPendingInput(1, 22, 2);
                    }
                    this.resetScroll();
                    return;
                } else if (this.cursor.active) {
                    this.setPendingInput(1, 100, 2);
                } else if (this.locked && this.cursorAxis == 4) {
                    this.setPendingInput(1, 0, 2);
                } else {
                    this.setPendingInput(1, 4, 2);
                }
            } else if (this.panelType == -35) {
                if (Hero.instance.duelReady) {
                    this.setPendingInput(1, 1, 2);
                } else {
                    this.setPendingInput(1, 4, 2);
                }
            } else if (GameData.getInstance().loseByte != 0 || (this.panelType != 10 || this.screenState != 1) && this.panelType != 33 && this.panelType != 36 && this.panelType != 37 && this.panelType != 39 || this.cursor.active) {
                this.setPendingInput(1, 100, 2);
            } else {
                this.setPendingInput(1, 4, 2);
            }
        } else if ((GameData.getInstance().loseByte != 0 || (this.panelType != 10 || this.screenState != 1) && this.panelType != 36 && this.panelType != 37 && this.panelType != 39 || this.cursor.active) && this.panelType != -35) {
            this.setPendingInput(1, 100, 2);
        } else {
            this.setPendingInput(1, 4, 2);
        }

        // At depth 3 this overrides whatever setPendingInput state was chosen above.
        if (this.depth == 3) {
            this.setPendingInput(1, 4, 2);
        }

        this.resetScroll();
    }

    /**
     * phase takes the tab selected in cursor. Phase 0 lists effectList, and any other phase lists
     * items. The painter is rebuilt on every call.
     */
    public final void openTasks() {
        this.title2 = "Nhi\u1ec7m v\u1ee5";
        this.resetState3();
        this.phase = this.cursor.selected;
        if (this.phase == 0) {
            if (GameData.getInstance().effectList != null && !GameData.getInstance().effectList.isEmpty()) {
                this.itemCount3 = (short)GameData.getInstance().effectList.size();
                this.adjustScroll(this.itemCount3, this.getCursorIndex(), (short)this.visibleRows);
                this.setPendingInput(1, 4, 2);
            } else {
                this.itemCount3 = 0;
                this.setPendingInput(1, 100, 2);
            }
        } else if (this.items == null) {
            this.itemCount3 = 0;
            this.setPendingInput(1, 23, 2);
        } else {
            this.itemCount3 = (short)this.items.size();
            this.setPendingInput(1, 20, 2);
        }

        GameData.getInstance().xPositions = Painter.createFilledArray(TextPager.getMaxTextWidth(), (short)GameConfig.fontSize, 1144385017);
    }

    /**
     * Uses the same setPendingInput state whether or not items is null; only the count differs.
     */
    public final void refreshTasks() {
        this.resetState3();
        if (this.items == null) {
            this.itemCount3 = 0;
            this.setPendingInput(1, 4, 2);
        } else {
            this.itemCount3 = (short)this.items.size();
            this.setPendingInput(1, 4, 2);
        }

        GameData.getInstance().xPositions = Painter.createFilledArray(TextPager.getMaxTextWidth(), (short)GameConfig.fontSize, 1144385017);
    }

    /**
     * Two pages share one selection: pageOffset 0 lists byCode, and 1 lists byName or else byKey.
     * Nothing happens when maxLevel is 2 and byCode is null.
     */
    private void navigateList(byte direction) {
        Hashtable byCode = ((CatalogEntry)GameData.getInstance().actorList.elementAt(0)).byCode;
        Hashtable byName = ((CatalogEntry)GameData.getInstance().actorList.elementAt(0)).byName;
        Hashtable byKey = ((CatalogEntry)GameData.getInstance().actorList.elementAt(0)).byKey;
        byte maxLevel = ((CatalogEntry)GameData.getInstance().actorList.elementAt(0)).maxLevel;
        if (maxLevel != 2 || byCode != null) {
            switch (direction) {
                case 1:
                    // Page switching needs maxLevel other than 2, byCode present, and at least one
                    // of byName or byKey present.
                    if (maxLevel != 2 && (byName != null || byKey != null) && byCode != null) {
                        this.pageOffset = 0;
                        if (this.selectedIndex > byCode.size() - 1) {
                            this.selectedIndex = (short)(byCode.size() - 1);
                        }

                        this.resetScroll();
                    }
                    break;
                case 2:
                    if (maxLevel != 2 && (byName != null || byKey != null) && byCode != null) {
                        if (this.pageOffset == 0) {
                            this.pageOffset = 1;
                            // The selection is clamped to the new page's size. Example: index 5 on
                            // a 3-entry byName page becomes 2.
                            if (byName != null && this.selectedIndex > byName.size() - 1) {
                                this.selectedIndex = (short)(byName.size() - 1);
                            } else if (byKey != null && this.selectedIndex > byKey.size() - 1) {
                                this.selectedIndex = (short)(byKey.size() - 1);
                            }
                        }

                        this.resetScroll();
                    }
                    break;
                case 3:
                    // -1 means no row selected; the first move in either direction lands on row 0.
                    if (this.selectedIndex == -1) {
                        this.selectedIndex = 0;
                    } else if (this.selectedIndex > 0) {
                        --this.selectedIndex;
                    }

                    this.resetScroll();
                    break;
                case 4:
                    if (this.pageOffset == 0 && byCode != null) {
                        if (this.selectedIndex == -1) {
                            this.selectedIndex = 0;
                        } else if (this.selectedIndex < byCode.size() - 1) {
                            ++this.selectedIndex;
                        }
                    } else if (byName != null) {
                        if (this.selectedIndex < byName.size() - 1) {
                            ++this.selectedIndex;
                        }
                    } else if (byKey != null && this.selectedIndex < byKey.size() - 1) {
                        ++this.selectedIndex;
                    }

                    this.resetScroll();
                    break;
                default:
                    break;
            }

            this.updateSelection();
        }
    }

    /**
     * Re-reads playTime and job for the current page. With neither table present, frameCounter
     * becomes 0 and message becomes empty.
     */
    private void updateSelection() {
        FontManager.getInstance();
        FontManager.release();
        this.layoutPage((short)0);
        byte maxLevel = ((CatalogEntry)GameData.getInstance().actorList.elementAt(0)).maxLevel;
        this.checkText = ((CatalogEntry)GameData.getInstance().actorList.elementAt(0)).name;
        int playTime = 0;
        String job = "";
        byte soundIndex = 0;
        byte musicIndex = 0;
        if (GameData.getInstance().soundPlayer != null && GameData.getInstance().soundPlayer.selected) {
            soundIndex = GameData.getInstance().soundPlayer.getSelectedItemIndex();
        }

        if (GameData.getInstance().musicPlayer != null && GameData.getInstance().musicPlayer.selected) {
            musicIndex = GameData.getInstance().musicPlayer.getSelectedItemIndex();
        }

        FontManager.getInstance();
        new StringBuffer("_type 0:").append(maxLevel);
        FontManager.release();
        switch (maxLevel) {
            case 0:
            case 1:
                // effects is keyed by the music grid's cell and blockItems by the sound grid's, as
                // each grid lists that table.
                if (this.pageOffset == 0) {
                    if (this.effects != null) {
                        String entryTitle = ((SaveData)this.effects.get(new Integer(musicIndex))).description;
                        playTime = ((SaveData)this.effects.get(new Integer(musicIndex))).playTime;
                        job = ((SaveData)this.effects.get(new Integer(musicIndex))).recipeResult;
                    } else if (this.blockItems != null) {
                        String entryTitle = ((SaveData)this.blockItems.get(new Integer(soundIndex))).description;
                        playTime = ((SaveData)this.blockItems.get(new Integer(soundIndex))).playTime;
                        job = ((SaveData)this.blockItems.get(new Integer(soundIndex))).recipeResult;
                    }
                } else if (this.blockItems != null) {
                    String entryTitle = ((SaveData)this.blockItems.get(new Integer(soundIndex))).description;
                    playTime = ((SaveData)this.blockItems.get(new Integer(soundIndex))).playTime;
                    job = ((SaveData)this.blockItems.get(new Integer(soundIndex))).recipeResult;
                }
                break;
            case 2:
                if (this.effects != null) {
                    String entryTitle = ((SaveData)this.effects.get(new Integer(musicIndex))).description;
                    playTime = ((SaveData)this.effects.get(new Integer(musicIndex))).playTime;
                    job = ((SaveData)this.effects.get(new Integer(musicIndex))).recipeResult;
                }
                break;
            default:
                break;
        }

        this.frameCounter = playTime;
        this.message = job;
    }

    /**
     * Same lookup as updateSelection, but without releasing FontManager before the layout.
     */
    public final void updateSelectionInfo() {
        this.layoutPage((short)0);
        byte maxLevel = ((CatalogEntry)GameData.getInstance().actorList.elementAt(0)).maxLevel;
        this.checkText = ((CatalogEntry)GameData.getInstance().actorList.elementAt(0)).name;
        int playTime = 0;
        String job = "";
        byte soundIndex = 0;
        byte musicIndex = 0;
        if (GameData.getInstance().soundPlayer != null && GameData.getInstance().soundPlayer.selected) {
            soundIndex = GameData.getInstance().soundPlayer.getSelectedItemIndex();
        }

        if (GameData.getInstance().musicPlayer != null && GameData.getInstance().musicPlayer.selected) {
            musicIndex = GameData.getInstance().musicPlayer.getSelectedItemIndex();
        }

        FontManager.getInstance();
        new StringBuffer("_type 0:").append(maxLevel);
        FontManager.release();
        switch (maxLevel) {
            case 0:
            case 1:
                if (this.pageOffset == 0) {
                    if (this.effects != null) {
                        String entryTitle = ((SaveData)this.effects.get(new Integer(musicIndex))).description;
                        playTime = ((SaveData)this.effects.get(new Integer(musicIndex))).playTime;
                        job = ((SaveData)this.effects.get(new Integer(musicIndex))).recipeResult;
                    } else if (this.blockItems != null) {
                        String entryTitle = ((SaveData)this.blockItems.get(new Integer(soundIndex))).description;
                        playTime = ((SaveData)this.blockItems.get(new Integer(soundIndex))).playTime;
                        job = ((SaveData)this.blockItems.get(new Integer(soundIndex))).recipeResult;
                    }
                } else if (this.blockItems != null) {
                    String entryTitle = ((SaveData)this.blockItems.get(new Integer(soundIndex))).description;
                    playTime = ((SaveData)this.blockItems.get(new Integer(soundIndex))).playTime;
                    job = ((SaveData)this.blockItems.get(new Integer(soundIndex))).recipeResult;
                }
                break;
            case 2:
                if (this.effects != null) {
                    String entryTitle = ((SaveData)this.effects.get(new Integer(musicIndex))).description;
                    playTime = ((SaveData)this.effects.get(new Integer(musicIndex))).playTime;
                    job = ((SaveData)this.effects.get(new Integer(musicIndex))).recipeResult;
                }
                break;
            default:
                break;
        }

        this.frameCounter = playTime;
        this.message = job;
    }

    /**
     * Does nothing when mailList is null. Otherwise switches touchMode to 9.
     */
    public final void openBoard() {
        if (GameData.getInstance().mailList != null) {
            this.resetState3();
            this.itemCount3 = (short)GameData.getInstance().mailList.size();
            GameData.getInstance().xPositions = Painter.createFilledArray(TextPager.getMaxTextWidth(), (short)GameConfig.fontSize, 1144385017);
            GameData.getInstance().touchMode = 9;
        }

    }

    /**
     * A null or empty list yields a zero count. The setPendingInput state is the same either way.
     */
    public final void showItems(Vector list) {
        this.resetState3();
        if (list != null && !list.isEmpty()) {
            this.itemCount3 = (short)list.size();
            this.adjustScroll(this.itemCount3, this.getCursorIndex(), (short)this.visibleRows);
            this.setPendingInput(1, 4, 2);
        } else {
            this.itemCount3 = 0;
            this.setPendingInput(1, 4, 2);
        }

    }

    /**
     * Rows scroll by page, and baseOffset cycles across vipLevel columns. Every move is undone or
     * wrapped if getItemOffset would pass the last of layerByte items.
     */
    private void navigatePage(byte direction) {
        switch (direction) {
            case 1:
                if (this.selectedIndex > 0) {
                    --this.selectedIndex;
                } else if (this.pageOffset != 0) {
                    --this.pageOffset;
                }
                break;
            case 2:
                ++this.selectedIndex;
                if (this.getItemOffset() > GameData.getInstance().layerByte - 1) {
                    --this.selectedIndex;
                } else if (this.selectedIndex > this.visibleRows - 1) {
                    --this.selectedIndex;
                    ++this.pageOffset;
                }
                break;
            case 3:
                --this.baseOffset;
                if (this.baseOffset < 0) {
                    // Wrapping left normally lands on the last column. If that would be past the
                    // last item, it lands on column layerByte % vipLevel - 1, e.g. 10 % 4 - 1 = 1.
                    this.baseOffset = (byte)(GameConfig.vipLevel - 1);
                    if (this.getItemOffset() > GameData.getInstance().layerByte - 1) {
                        this.baseOffset = (byte)(GameData.getInstance().layerByte % GameConfig.vipLevel - 1);
                    }
                }
                break;
            case 4:
                ++this.baseOffset;
                if (this.baseOffset > GameConfig.vipLevel - 1 || this.getItemOffset() > GameData.getInstance().layerByte - 1) {
                    this.baseOffset = 0;
                }
                break;
            default:
                break;
        }

        // Panels -35 and -72 show questTable entries, 33 refreshes the selection, 58 updates
        // buttons, and all others show eventTable.
        if (this.panelType != -35 && this.panelType != -72) {
            if (this.panelType == 33) {
                this.refreshSelection();
            } else if (this.panelType == 58) {
                this.updateButtons();
            } else {
                this.showItem(GameData.getInstance().eventTable, this.getItemOffset());
            }
        } else {
            this.showItem(GameData.getInstance().questTable, this.getItemOffset());
        }
    }

    /**
     * Rebuilds actorList from menuCache. actorList stays null, not empty, when no teammate is
     * found, and that case shows a toast.
     */
    private void loadPlayers() {
        Enumeration players = GameData.getInstance().menuCache.elements();
        // Cleared before the loop so that entries from an earlier call never remain.
        GameData.getInstance().actorList = null;

        while (players.hasMoreElements()) {
            DuelEntry player;
            // Teammates other than the hero
            if ((player = (DuelEntry)players.nextElement()).teamId == Hero.instance.teamId && player.roleId != Hero.instance.roleId) {
                if (GameData.getInstance().actorList == null) {
                    GameData.getInstance().actorList = new Vector(1, 1);
                }

                GameData.getInstance().actorList.addElement(toPlayerEntry(player));
            }
        }

        this.resetState3();
        if (GameData.getInstance().actorList != null) {
            this.itemCount3 = (short)GameData.getInstance().actorList.size();
        } else {
            this.itemCount3 = 0;
            GameCanvas.getInstance().showToast("Kh\u00f4ng c\u00f3 ng\u01b0\u1eddi ch\u01a1i g\u1ea7n \u0111\u00e2y");
            this.setPendingInput(1, 100, 2);
        }

        this.adjustScroll(this.itemCount3, this.getCursorIndex(), (short)this.visibleRows);
    }

    /**
     * Copies the fields a list row needs. muted is true only when muteFlag is exactly 1, and
     * vibrate is always set.
     */
    private static PlayerSettings toPlayerEntry(DuelEntry player) {
        PlayerSettings settings;
        (settings = new PlayerSettings()).playerName = player.name;
        settings.mode = player.roleId;
        settings.difficulty = (byte) player.level;
        settings.volume = player.score;
        settings.muted = player.muteFlag == 1;
        settings.vibrate = true;
        return settings;
    }

    /**
     * Appends only players on the hero's team. Unlike loadPlayers, the player id is not compared
     * with the hero's, and handleAction runs before the append.
     */
    public final void addPlayer(DuelEntry player) {
        if (player.teamId == Hero.instance.teamId) {
            if (GameData.getInstance().actorList == null) {
                GameData.getInstance().actorList = new Vector(1, 1);
            }

            this.handleAction();
            GameData.getInstance().actorList.addElement(toPlayerEntry(player));
            this.itemCount3 = (short)GameData.getInstance().actorList.size();
        }
    }










	// wrap width for the info text


	/**
	 * Acts only for players on the hero's team, as addPlayer. Only the first actorList entry
	 * whose mode equals the player's roleId is removed, because the method returns right after it.
	 */
	public final void removeItem(DuelEntry armItem) {
	    if(armItem.teamId
	            == Hero.instance.teamId && GameData.getInstance().actorList != null) {
	        for(short i = 0; i
	                < GameData.getInstance().actorList.size(); i++) {
	            PlayerSettings magic =
	                    (PlayerSettings) GameData.getInstance().actorList.elementAt(i);
	            if(magic.mode
	                    == armItem.roleId) {
	                // This runs before the entry is removed, so it still sees the list at its old
	                // size.
	                handleAction();
	                GameData.getInstance().actorList.removeElementAt(i);
	                if(GameData.getInstance().actorList.isEmpty()) {
	                    itemCount3 = 0;
	                    // An emptied list is replaced by null, not left empty, so any later reader
	                    // of actorList has to check for null.
	                    GameData.getInstance().actorList = null;
	                    setPendingInput(1, 100, 2);
	                } else {
	                    itemCount3 = (short) GameData.getInstance().actorList.size();
	                    // keep the cursor on the same entry after removing one above it
	                    if(i <= getCursorIndex()) {
	                        if(selectedIndex > 0) {
	                            selectedIndex--;
	                        } else if(pageOffset > 0) {
	                            pageOffset--;
	                        }
	                    }
	                }
	                // Re-sends the count, cursor and row count after the removal. In the emptied
	                // case this follows the earlier setPendingInput(1, 100, 2).
	                setPendingInput(
	                        itemCount3, getCursorIndex(),
	                        (short) visibleRows);
	                return;
	            }
	        }
	    }
	}

	// Builds the text of one info page: 0 own character, 1 attributes, 3 combat record, 4 another character.
	private void buildInfoText(int menuID) {
	    GameData.getInstance().isAttacking = false;
	    frameCounter = 0;
	    StringBuffer sb = new StringBuffer();
	    switch(menuID) {
	        case 0:
	            {
	                if(compactLayout) {
	                    sb.append("T\u00ean\uff1a").append(Hero.instance.nick).append("\n");
	                    sb.append("Ph\u00e1i\uff1a").append(Actor.statusName(Hero.instance.dirCount)).append("\n");
	                    sb.append("C\u1ea5p\uff1a").append(Hero.instance.level).append("\n");
	                    sb.append("Gi\u1edbi t\u00ednh: ").append(Hero.instance.weaponType == 1 ? "Nam" : "N\u1eef").append("\n");
	                    sb.append("T\u1ed9c\uff1a").append(Hero.instance.armorType == 1 ? "Truy\u1ec1n Nh\u00e2n R\u1ed3ng" : "\u00c1c Ma").append("\n");
	                }
	                sb.append("HP\uff1a").append(Hero.instance.hp).append("/").append(Hero.instance.hpMax).append("\n");
	                sb.append("MP\uff1a").append(Hero.instance.mp).append("/").append(Hero.instance.mpMax).append("\n");
	                sb.append("Exp\uff1a").append(Hero.instance.bonusAtk).append("/").append(Hero.instance.bonusDef).append("\n");
	                sb.append("S\u00f2\uff1a").append(Hero.sessionTick).append("\n");
	                appendGuildInfo(sb, Hero.instance);
	                detailText = sb.toString();
	                detailLines = TextPager.wrapText(sb.toString(), labelY);
	                // Holds the same five values as the compact header lines, whether or not
	                // compactLayout printed them.
	                summaryFields = new String[]{
	                    Hero.instance.nick,
	                    Actor.statusName(Hero.instance.dirCount),
	                    Hero.instance.level + "",
	                    Hero.instance.weaponType == 1 ? "Nam" : "N\u1eef",
	                    Hero.instance.armorType == 1 ? "Truy\u1ec1n Nh\u00e2n R\u1ed3ng" : "\u00c1c Ma",
	           };
	                break;
	            }
	        case 1:
	            {
	                sb.append("S\u1ee9c\uff1a").append(Hero.instance.strength).append("\n");
	                sb.append("Nhanh\uff1a").append(Hero.instance.agility).append("\n");
	                sb.append("Th\u1ec3 l\u1ef1c\uff1a").append(Hero.instance.intellect).append("\n");
	                sb.append("Tr\u00ed\uff1a").append(Hero.instance.stamina).append("\n");
	                sb.append("Tinh th\u1ea7n\uff1a").append(Hero.instance.luck).append("\n");
	                sb.append("May m\u1eafn\uff1a").append(Hero.instance.spirit).append("\n");
	                sb.append("T\u1ea5n c\u00f4ng v\u1eadt l\u00fd\uff1a").append(Hero.instance.baseDef).append("-").append(Hero.instance.baseAtk).append("\n");
	                sb.append("Nhanh nh\u1eb9n v\u1eadt l\u00fd\uff1a").append(Hero.instance.title).append("\n");
	                sb.append("C\u1ea5p b\u1ea1o k\u00edch v\u1eadt l\u00fd\uff1a").append(Hero.instance.hpText).append("\n");
	                sb.append("Ch\u00ednh x\u00e1c v\u1eadt l\u00fd\uff1a").append(Hero.instance.expText).append("\n");
	                sb.append("N\u00e9 tr\u00e1nh v\u1eadt l\u00fd\uff1a").append(Hero.instance.rateText).append("\n");
	                sb.append("Ph\u00f2ng ng\u1ef1 v\u1eadt l\u00fd\uff1a").append(Hero.instance.killCount).append("\n");
	                sb.append("C\u00f4ng k\u00edch ph\u00e9p thu\u1eadt\uff1a").append(Hero.instance.baseHp).append("\n");
	                sb.append("C\u1ea5p b\u1ea1o k\u00edch ph\u00e9p thu\u1eadt\uff1a").append(Hero.instance.magicCritLevel).append("\n");
	                sb.append("Ch\u00ednh x\u00e1c ph\u00e9p thu\u1eadt\uff1a").append(Hero.instance.levelText).append("\n");
	                sb.append("Kh\u00e1ng Th\u1ea7n Th\u00e1nh\uff1a").append(Hero.instance.gold).append("\n");
	                sb.append("Kh\u00e1ng \u00c1m \u1ea2nh\uff1a").append(Hero.instance.deathCount).append("\n");
	                sb.append("Kh\u00e1ng T\u1ef1 Nhi\u00ean\uff1a").append(Hero.instance.streak).append("\n");
	                sb.append("Kh\u00e1ng B\u0103ng S\u01b0\u01a1ng: ").append(Hero.instance.rankPoints).append("\n");
	                sb.append("Kh\u00e1ng H\u1ecfa Di\u1ec5m\uff1a").append(Hero.instance.honor).append("\n");
	                detailText = sb.toString();
	                detailLines = TextPager.wrapText(sb.toString(), labelY);
	                break;
	            }
	        case 3:
	            {
	                sb.append("S\u1ed1 l\u1ea7n b\u1ecb gi\u1ebft\uff1a").append(Hero.instance.winCount).append("\n");
	                sb.append("S\u1ed1 \u0111\u1ecbch b\u1ecb gi\u1ebft\uff1a").append(Hero.instance.lossCount).append("\n");
	                sb.append("Giao \u0111\u1ea5u th\u1eafng\uff1a").append(Hero.instance.drawCount).append("\n");
	                sb.append("S\u1ed1 l\u1ea7n giao \u0111\u1ea5u\uff1a").append(Hero.instance.moveSpeed).append("\n");
	                detailText = sb.toString();
	                detailLines = TextPager.wrapText(sb.toString(), labelY);
	                break;
	            }
	        case 4:
	            {
	                if(GameData.getInstance().networkClient == null) {
	                    return;
	                }
	                title2 = GameData.getInstance().networkClient.nick;
	                message = "Tr\u1ea1ng th\u00e1i";
	                sb.append("T\u00ean\uff1a").append(GameData.getInstance().networkClient.nick).append("\n");
	                sb.append("Ph\u00e1i\uff1a").append(Actor.statusName(GameData.getInstance().networkClient.dirCount)).append("\n");
	                sb.append("C\u1ea5p\uff1a").append(GameData.getInstance().networkClient.level).append("\n");
	                sb.append("Gi\u1edbi t\u00ednh: ").append(GameData.getInstance().networkClient.weaponType == 1 ? "Nam" : "N\u1eef").append("\n");
	                sb.append("T\u1ed9c\uff1a").append(GameData.getInstance().networkClient.armorType == 1 ? "Truy\u1ec1n Nh\u00e2n R\u1ed3ng" : "\u00c1c Ma").append("\n");
	                appendGuildInfo(sb, GameData.getInstance().networkClient);
	                // Case 4 ends with setPendingInput(1, 4, 2). The other cases leave that step to the
	                // caller.
	                detailLines = TextPager.wrapText(sb.toString(), GameConfig.screenWidth);
	                setPendingInput(1, 4, 2);
	                return;
	            }
	        default:
	            break;
	    }
	}

	// Appends guild, guild rank, partner, master and disciple, each with a placeholder when empty.
	private static void appendGuildInfo(StringBuffer sb, Actor actor) {
	    sb.append("Bang\uff1a");
	    if (actor.status == null || actor.status.equals("")) {
	        sb.append("T\u1ea1m ch\u01b0a c\u00f3");
	    } else {
	        sb.append(actor.status);
	    }

	    sb.append("\n");
	    sb.append("Ch\u1ee9c v\u1ee5 bang\uff1a");
	    if (actor.guild == null || actor.guild.equals("")) {
	        sb.append("T\u1ea1m ch\u01b0a c\u00f3");
	    } else {
	        sb.append(actor.guild);
	    }

	    sb.append("\n");
	    sb.append("B\u1ea1n \u0111\u1eddi\uff1a");
	    if (actor.title2 == null || actor.title2.equals("")) {
	        sb.append("T\u1ea1m ch\u01b0a c\u00f3");
	    } else {
	        sb.append(actor.title2);
	    }

	    sb.append("\n");
	    sb.append("S\u01b0 ph\u1ee5\uff1a");
	    if (actor.titleName == null || actor.titleName.equals("")) {
	        sb.append("T\u1ea1m ch\u01b0a c\u00f3");
	    } else {
	        sb.append(actor.titleName);
	    }

	    sb.append("\n");
	    sb.append("\u0110\u1ec7 t\u1eed: ");
	    if (actor.clan == null || actor.clan.equals("")) {
	        sb.append("T\u1ea1m ch\u01b0a c\u00f3");
	    } else {
	        sb.append(actor.clan);
	    }

	    sb.append("\n");
	}

	/**
	 * Needs actorList to be non-empty with a CatalogEntry at index 0, because every section below
	 * reads that element.
	 */
	public final void layoutPage(short menuItemID) {
	    createLayout();
	    TextPager.showArrows = true;
	    // Subtraction binds tighter than the shift, so this is (screenHeight - 68) / 2. At
	    // screenHeight 240 that gives 86, so contentX is 126 and boxHeight is 84.
	    panelX2 = GameConfig.screenHeight - 38 - 30 >> 1;
	    boxX2 = 10;
	    boxY2 = 40;
	    contentX = 38 + panelX2 + 2;
	    Cell infoPanel = layout.getCell(2, 1);
	    bottomY = infoPanel.width - 12 - 8;
	    boxHeight = panelX2 - 2;
	    rowHeight = 24;
	    // With fontSize 16, startY = 126 + 84 - 24 - 20 - 16 - 8 = 142, and effectY = 142 + 24 +
	    // 16 = 182.
	    startY = contentX + boxHeight - rowHeight - 20 - GameConfig.fontSize - 8;
	    effectY = startY + rowHeight + GameConfig.fontSize;
	    contentTop = contentX;
	    int listX = boxX2 + 4;
	    // small screens put the lists below their headers
	    if(GameConfig.screenHeight <= 240) {
	        startY = startY + GameConfig.fontSize - 8;
	        effectY = startY + rowHeight;
	        // On these screens headerText is measured, so it has to be set before this runs.
	        listX = listX + GameConfig.mainFont.stringWidth(headerText);
	    }
	    effects = ((CatalogEntry) GameData.getInstance().actorList.elementAt(0)).byCode;
	    blockItems = ((CatalogEntry) GameData.getInstance().actorList.elementAt(0)).byName;
	    if(blockItems != null && blockItems.size() != 0) {
	        // Each list is one row per entry, so its height is size * rowHeight. The byName
	        // entries go to soundPlayer and the byCode entries go to musicPlayer.
	        GameData.getInstance().soundPlayer = new ItemGrid(listX, startY, (blockItems.size() * rowHeight), rowHeight, blockItems.size(), false);
	        GameData.getInstance().soundPlayer.setItemCount(blockItems.size());
	        GameData.renderer.setShown(true);
	        if(blockItems != null) {
	            Enumeration elements = blockItems.elements();
	            while(elements.hasMoreElements()) {
	                SaveData effectItem;
	                String itemImg = (effectItem = (SaveData)elements.nextElement()).recipeResult;
	                short noun = effectItem.width;
	                GameScreen.getInstance();
	                GameScreen.cacheImage(noun, "prop");
	            }
	        }
	    }
	    if(effects != null && effects.size() != 0) {
	        if(GameConfig.screenHeight <= 240) {
	            startY += GameConfig.fontSize;
	        }
	        GameData.getInstance().musicPlayer = new ItemGrid(listX, effectY, (effects.size() * rowHeight), rowHeight, effects.size(), false);
	        GameData.getInstance().musicPlayer.setItemCount(effects.size());
	        GameData.renderer.setShown(true);
	        if(effects != null) {
	            Enumeration elements = effects.elements();
	            while(elements.hasMoreElements()) {
	                SaveData effectItem;
	                String itemImg = (effectItem = (SaveData)elements.nextElement()).recipeResult;
	                short noun = effectItem.width;
	                GameScreen.getInstance();
	                GameScreen.cacheImage(noun, "prop");
	            }
	        }
	    }

	    CatalogEntry activeEntry = ((CatalogEntry) GameData.getInstance().actorList.elementAt(0));
	    // The entry's cost is shown as its level ("Cấp"), and its colour comes from the same
	    // value.
	    frameCounter = levelColor(activeEntry.cost);
	    checkText = activeEntry.name;
	    String descriptionText = TextPager.expandMarkup(activeEntry.description);
	    if(activeSelector == null) {
	        activeSelector = new TextLayout();
	    }
	    // The first block is the level line followed by the expanded description, wrapped 12
	    // pixels narrower than the maximum text width.
	    activeSelector.layoutTextMeasured(new StringBuffer("C\u1ea5p: ").append(activeEntry.cost).append("\n").append(descriptionText).toString(), 0, TextPager.getMaxTextWidth() - 12);
	    frameInset = (byte) activeSelector.blockCount;
	    // This is rebuilt for every entry, so segments from an earlier entry never carry over.
	    GameData.getInstance().mailList = new Vector(1, 1);
	    if(activeEntry.options != null) {
	        for(byte optIdx = 0; optIdx < activeEntry.options.length; optIdx++) {
	            String[] expSeg = TextPager.wrapText(activeEntry.options[optIdx], TextPager.getMaxTextWidth());
	            for(byte segIdx = 0; segIdx < expSeg.length; segIdx++) {
	                TextSegment seg;
	                (seg = new TextSegment()).text = new StringBuffer().append(expSeg[segIdx])
	                        .append(activeEntry.costs[optIdx] == 1 ? "[K\u1ebft Th\u00fac]" : "").toString();
	                seg.size = activeEntry.costs[optIdx] == 1 ? GameConfig.rarityColors[0] : 0;
	                GameData.getInstance().mailList.addElement(seg);
	            }
	        }
	        // Adds one row per option plus one more, on top of the description blocks.
	        frameInset += (byte) (activeEntry.options.length + 1);
	    }
	    if(activeEntry.maxValue != 0 || activeEntry.minValue != 0) {
	        itemNames = new String[1];
	        itemNames[0] = "Th\u01b0\u1edfng: ";
	        if(activeEntry.maxValue != 0) {
	            itemNames[0] = new StringBuffer().append(itemNames[0]).append("S\u00f2 ").append(activeEntry.maxValue).append(" ").toString();
	        }
	        if(activeEntry.minValue != 0) {
	            // exp shrinks by 8% per level above the entry's level, never below 10
	            int expReward;
	            // A hero below the entry's level gets the full minValue. At the entry's level or
	            // above, the reward drops by 8% of minValue per level, is truncated toward zero,
	            // and never falls below 10. For example, minValue 200 and 5 levels above gives 200
	            // * 0.6 = 120. At 15 levels above, the result would be -40, so it becomes 10.
	            int expBase = Hero.instance.level < activeEntry.cost ? activeEntry.minValue : ((expReward = (int) (activeEntry.minValue * (1.0F - 0.08F * (Hero.instance.level - activeEntry.cost)))) < 10 ? 10 : expReward);
	            itemNames[0] = new StringBuffer().append(itemNames[0]).append(" Exp ").append(expBase).toString();
	        }
	    }
	    // maxLevel 1 and 2 pick their own setPendingInput codes. Otherwise code 20 is used when costs[0]
	    // is not 1, and 100 when costs is null or costs[0] is 1.
	    if(activeEntry.maxLevel == 1) {
	        setPendingInput(1, 12, 2);
	    } else if(activeEntry.maxLevel == 2) {
	        setPendingInput(1, 13, 2);
	    } else if((activeEntry.costs != null) && (activeEntry.costs[0] != 1)) {
	        if(activeEntry.levels[0] != 1) {
	            setPendingInput(1, 20, 2);
	        } else {
	            setPendingInput(1, 20, 2);
	        }
	    } else {
	        setPendingInput(1, 100, 2);
	    }
	    resetState3();
	    state = 0;
	}

	/**
	 * Drops every list this screen built and hides the renderer, so the next layoutPage starts
	 * empty.
	 */
	private void resetState2() {
	    itemNames = null;
	    detailLines = null;
	    GameData.getInstance().mailList = null;
	    GameData.getInstance().actorList = null;
	    effects = null;
	    blockItems = null;
	    GameData.getInstance().soundPlayer = null;
	    GameData.getInstance().musicPlayer = null;
	    GameData.renderer.setShown(false);
	    if(activeSelector != null) {
	        activeSelector = null;
	    }
	}

	/**
	 * Each group must be keyed by Integer 0 to size-1, since entries are fetched by index rather
	 * than enumerated. The byte counters limit a group to 127 entries.
	 */
	public final void refreshProperties(short menuItemID) {
	    selectedIndex = 0;
	    CatalogEntry activeEntry;
	    Hashtable propertyGroup = (activeEntry = (CatalogEntry) GameData.getInstance().actorList.elementAt(0)).byCode;
	    Hashtable extensionGroup = activeEntry.byName;
	    Hashtable unlockGroup = activeEntry.byKey;
	    if(propertyGroup != null) {
	        byte itemCount = (byte) propertyGroup.size();
	        for(byte i = 0; i < itemCount; i++) {
	            short noun = ((SaveData) propertyGroup.get(new Integer(i))).width;
	            GameScreen.getInstance();
	            GameScreen.cacheImage(noun, "prop");
	        }
	    }
	    if(extensionGroup != null) {
	        byte itemCount = (byte) extensionGroup.size();
	        for(byte i = 0; i < itemCount; i++) {
	            short noun = ((SaveData) extensionGroup.get(new Integer(i))).width;
	            GameScreen.getInstance();
	            GameScreen.cacheImage(noun, "prop");
	        }
	    }
	    if(unlockGroup != null) {
	        byte itemCount = (byte) unlockGroup.size();
	        for(byte i = 0; i < itemCount; i++) {
	            short noun = ((SaveData) unlockGroup.get(new Integer(i))).width;
	            GameScreen.getInstance();
	            GameScreen.cacheImage(noun, "prop");
	        }
	    }
	}

	/**
	 * The action is taken on the last bulletList script, while the first script keeps the arrays
	 * the list is drawn from. Nothing happens when bulletList is null.
	 */
	public final void removeSelected(byte armorID, byte deltaItem) {
	    if(GameData.getInstance().bulletList != null) {
	        ScriptData flagB = (ScriptData) GameData.getInstance().bulletList.elementAt(GameData.getInstance().bulletList.size() - 1);
	        if(armorID == 0) {
	            // armorID 0 sends the flag form. Any other id sends the int form, using the seed
	            // of byCode entry deltaItem, or 0 when the entry has no byCode table.
	            PacketSender.instance.sendItemActionFlag(GameData.getInstance().httpClient.roleId, flagB.flagC,
	                    flagB.count,
		       true);
	        } else {
	            CatalogEntry activeEntry;
	            if((activeEntry = (CatalogEntry) GameData.getInstance().actorList.elementAt(0)).byCode == null) {
	                PacketSender.instance.sendItemActionInts(GameData.getInstance().httpClient.roleId, flagB.flagC, flagB.count,
		       0);
	            } else {
	                SaveData targetData = (SaveData) activeEntry.byCode.get(new Integer(deltaItem));
	                PacketSender.instance.sendItemActionInts(GameData.getInstance().httpClient.roleId, flagB.flagC, flagB.count,
	                        targetData.seed);
	            }
	        }
	        // drop the handled entry from the first script's parallel arrays
	        ScriptData firstFlagB;
	        int[] captures = (firstFlagB = (ScriptData) GameData.getInstance().bulletList.elementAt(0)).values;
	        String[] extras = firstFlagB.names;
	        short[] unlockNames = firstFlagB.shorts;
	        ScriptData[][] subFlags = firstFlagB.children;
	        int[] updatedCaptures = null;
	        String[] updatedExtras = null;
	        short[] updatedUnlocks = null;
	        ScriptData[][] updatedSubFlags = null;
	        itemCount3 = 0;
	        // A null or single-element array leaves all four arrays null and the count at 0.
	        if(captures != null) {
	            if(captures.length > 1) {
	                itemCount3 = (short) (captures.length - 1);
	                // The new arrays are one shorter, so values must contain flagB.count exactly
	                // once. names, shorts and children must be at least as long as values. The
	                // byte index limits this to 127 entries.
	                updatedCaptures = new int[captures.length - 1];
	                updatedExtras = new String[captures.length - 1];
	                updatedUnlocks = new short[captures.length - 1];
	                updatedSubFlags = new ScriptData[captures.length - 1][];
	                byte newIndex = 0;
	                for(byte i = 0; i < captures.length; i++) {
	                    if(captures[i] != flagB.count) {
	                        updatedCaptures[newIndex] = captures[i];
	                        updatedExtras[newIndex] = extras[i];
	                        updatedUnlocks[newIndex] = unlockNames[i];
	                        updatedSubFlags[newIndex] = subFlags[i];
	                        newIndex++;
	                    }
	                }
	            }
	        }
	        firstFlagB.values = updatedCaptures;
	        firstFlagB.names = updatedExtras;
	        firstFlagB.shorts = updatedUnlocks;
	        firstFlagB.children = updatedSubFlags;
	        // The visible names now share the rebuilt array with the script.
	        itemNames = updatedExtras;
	        setPendingInput(1, 100, 100);
	        popScreen();
	    }
	}

	/**
	 * When inventory is true the list replaces actorList. Otherwise it goes to items. A null list
	 * leaves the count at 0 and skips paging.
	 */
	public final void setItems(Vector itemList, boolean inventory) {
	    GameData.getInstance().modeCode = 1;
	    GameData.getInstance().channelId = 1;
	    itemCount3 = 0;
	    if(inventory) {
	        GameData.getInstance().actorList = itemList;
	        if(GameData.getInstance().actorList != null) {
	            itemCount3 = (short) (GameData.getInstance().actorList.size());

	            // Panel types -31 and -48 page directly. Every other panel pages through
	            // updatePagingFromBank.
	            if((panelType != -31) && (panelType != -48)) {
	                updatePagingFromBank();
	            } else {
	                updatePaging();
	            }
	        }
	    } else {
	        items = itemList;
	        if(items != null) {
	            itemCount3 = (short) (items.size());
	            updatePaging();
	        }
	    }
	    // For panel -48 this tests items, not the list just passed in, so an inventory call keeps
	    // the code 100 path while items is null.
	    if(((panelType == -48)) && (items == null)) {
	        setPendingInput(1, 100, 2);
	    } else {
	        setPendingInput(1, 4, 2);
	    }
	    // hasData is set even when the list was null.
	    hasData = true;
	}

    private byte[] entryFlags;
    private String[] lines;
    private String inputText = "";
    private String hintText = "";
    private int menuX;
    private byte effectType;
    private byte frameIndex;
    private byte hintIndex;
    public byte slot;
    private byte lastTab;
    private short listTopY;
    private boolean firstShow = true;
    public boolean listDirty;
    public short rowCount;
    private short tabBarWidth;
    private short tabBarHeight;
    private short tabBarX;
    public ItemGrid grid;
    public byte categoryIndex;
    public int groupIndex;
    public byte style;
    private short pageLeftX;
    private short pageRightX;
    private short pageTopY;
    private int inputX;
    private int inputY;
    private ItemGrid inputGrid;

    // Dispatches a pointer tap to the controls of the current panel.
    private void handleTouch() {
        switch (panelType) {
            case -72:
            case -35:
                updateHover();
                break;
            case -48:
                {
                    cursor.handleClick();
                    // Only the visible rows are tappable: at most visibleRows, fewer when the
                    // group is shorter. The area is 2 pixels shorter than the rows, so a tap on
                    // the bottom edge cannot yield a row equal to the row count; with fontSize 16
                    // and 5 rows, the last pixel gives 77 / 16 = 4.
                    short listHeight = (short) ((GameData.saveBuffer[groupIndex] > visibleRows ? visibleRows : GameData.saveBuffer[groupIndex]) * GameConfig.fontSize);
                    if (GameCanvas.getInstance().consumeTouchIn(12, cursor.totalHeight + 8, TextPager.getMaxTextWidth(), listHeight - 2)) {
                        // The row counts from the top of the visible list, using the same offset
                        // as the touch area above.
                        short row = (short) ((GameCanvas.getInstance().hitY - cursor.totalHeight - 8) / GameConfig.fontSize);
                        // The first tap on a row only selects it; a second tap on the same row
                        // runs the command. The list cases below follow the same rule.
                        if (selectedIndex == row) {
                            onCommand();
                            break;
                        }
                        selectedIndex = row;
                    }
                    break;
                }
            case -43:
                {
                    // Tabs, video player and animator are tested in that order, and the first hit
                    // ends the case, so one tap reaches one control. Selecting one control clears
                    // the selection of the others, so only one has focus.
                    short[] bounds = cursor.getSavedBounds();
                    if (GameCanvas.getInstance().consumeTouchIn(bounds[0], bounds[1], bounds[2], bounds[3])) {
                        cursor.handleClick();
                        if (cursor.active) {
                            cursor.active = true;
                            GameData.getInstance().animator.setSelected(false);
                            GameData.getInstance().videoPlayer.setSelected(false);
                            updateTabAction();
                            handleAction((byte) -1);
                        }
                        break;
                    }
                    if (GameCanvas.getInstance().consumeTouchIn(GameData.getInstance().videoPlayer.originX, GameData.getInstance().videoPlayer.originY, GameData.getInstance().videoPlayer.width, GameData.getInstance().videoPlayer.height)) {
                        GameData.getInstance().videoPlayer.handlePointer();
                        if (GameData.getInstance().videoPlayer.isSelected()) {
                            GameData.getInstance().videoPlayer.setSelected(true);
                            GameData.getInstance().animator.setSelected(false);
                            cursor.active = false;
                            updateTabAction();
                            handleAction((byte) 10);
                            if (GameData.getInstance().videoPlayer.isHighlighted()) {
                                onCommand();
                            }
                        }
                        break;
                    }
                    if (GameCanvas.getInstance().consumeTouchIn(GameData.getInstance().animator.originX, GameData.getInstance().animator.originY, GameData.getInstance().animator.width, GameData.getInstance().animator.height)) {
                        GameData.getInstance().animator.handlePointer();
                        if (GameData.getInstance().animator.isSelected()) {
                            GameData.getInstance().animator.setSelected(true);
                            GameData.getInstance().videoPlayer.setSelected(false);
                            cursor.active = false;
                            updateTabAction();
                            handleAction(GameConfig.flagByte);
                            if (GameData.getInstance().animator.isHighlighted()) {
                                onCommand();
                            }
                        }
                    }
                    break;
                }
            case -39:
                {
                    // Sub-tabs take precedence over the main tabs. Both bounds are read before
                    // either control handles the click.
                    short[] subBounds = GameData.getInstance().inputHandler.getSavedBounds();
                    short[] bounds = cursor.getSavedBounds();
                    if (GameCanvas.getInstance().consumeTouchIn(subBounds[0], subBounds[1], subBounds[2], subBounds[3])) {
                        GameData.getInstance().inputHandler.handleClick();
                        if (GameData.getInstance().inputHandler.active) {
                            GameData.getInstance().inputHandler.active = true;
                            GameData.getInstance().animator.setSelected(false);
                            GameData.getInstance().videoPlayer.setSelected(false);
                            cursor.active = false;
                            handleTab((byte) -1);
                        }
                        break;
                    }
                    if (GameCanvas.getInstance().consumeTouchIn(bounds[0], bounds[1], bounds[2], bounds[3])) {
                        cursor.handleClick();
                        if (cursor.active) {
                            cursor.active = true;
                            GameData.getInstance().animator.setSelected(false);
                            GameData.getInstance().videoPlayer.setSelected(false);
                            GameData.getInstance().inputHandler.active = false;
                            handleTab((byte) -1);
                        }
                        break;
                    }
                    if (GameCanvas.getInstance().consumeTouchIn(GameData.getInstance().videoPlayer.originX, GameData.getInstance().videoPlayer.originY, GameData.getInstance().videoPlayer.width, GameData.getInstance().videoPlayer.height)) {
                        GameData.getInstance().videoPlayer.handlePointer();
                        if (GameData.getInstance().videoPlayer.isSelected()) {
                            GameData.getInstance().videoPlayer.setSelected(true);
                            GameData.getInstance().animator.setSelected(false);
                            GameData.getInstance().inputHandler.active = false;
                            cursor.active = false;
                            handleTab((byte) 2);
                            if (GameData.getInstance().videoPlayer.isHighlighted()) {
                                onCommand();
                            }
                        }
                        break;
                    }
                    if (GameCanvas.getInstance().consumeTouchIn(GameData.getInstance().animator.originX, GameData.getInstance().animator.originY, GameData.getInstance().animator.width, GameData.getInstance().animator.height)) {
                        GameData.getInstance().animator.handlePointer();
                        if (GameData.getInstance().animator.isSelected()) {
                            GameData.getInstance().animator.setSelected(true);
                            GameData.getInstance().videoPlayer.setSelected(false);
                            GameData.getInstance().inputHandler.active = false;
                            cursor.active = false;
                            handleTab((byte) 3);
                            if (GameData.getInstance().animator.isHighlighted()) {
                                onCommand();
                            }
                        }
                    }
                    break;
                }
            case -33:
            case -32:
            case -31:
                {
                    // A tab change is handled once, then the change flag is cleared so later taps
                    // do not repeat it.
                    cursor.handleClick();
                    if (cursor.isChanged()) {
                        onTabChanged();
                        cursor.clearChanged();
                    }
                    // The list starts one font height plus 1 pixel below the tabs.
                    int top = cursor.totalHeight + GameConfig.fontSize + 1;
                    short listHeight = (short) ((itemCount > visibleRows ? (short) visibleRows : itemCount) * GameConfig.fontSize);
                    if (GameCanvas.getInstance().consumeTouchIn(12, top, TextPager.getMaxTextWidth(), listHeight - 2)) {
                        short row = (short) ((GameCanvas.getInstance().hitY - top) / GameConfig.fontSize);
                        if (selectedIndex == row) {
                            onCommand();
                            break;
                        }
                        selectedIndex = row;
                    }
                    break;
                }
            case -26:
            case -25:
                // The list is reached through getInstance() and only if it exists.
                if (getInstance().itemList != null) {
                    getInstance().itemList.handlePointer();
                }
                break;
            case -6:
                {
                    // The selection is read before the pointer is handled; if the tap leaves it
                    // unchanged, the command runs.
                    byte previous = listView.getSelectedIndex();
                    listView.handlePointer();
                    if (previous == listView.getSelectedIndex()) {
                        onCommand();
                    }
                    break;
                }
            // The grid updates its scroll before its focus.
            case 11:
                grid.handleTouch();
                grid.showStatus();
                break;
            case 31:
                cursor.handleClick();
                // Leaving any depth other than 3 removes the last element of bulletList, so that
                // list must not be empty at that point. Depth 3 leaves the list untouched.
                if (depth != cursor.getSelected()) {
                    if (depth != 3) {
                        GameData.getInstance().bulletList.removeElementAt(GameData.getInstance().bulletList.size() - 1);
                    }
                    depth = cursor.getSelected();
                    onButtonPressed(cursor.getSelected());
                }
                GameData.getInstance().animator.handlePointer();
                // A tap on the tab strip, UiConstants.cardInsetY by 32 pixels at (4, 38), returns focus
                // to the tabs.
                if (GameCanvas.getInstance().consumeTouchIn(4, 38, UiConstants.cardInsetY, 32)) {
                    cursor.active = true;
                    GameData.getInstance().animator.setSelected(false);
                    mode = 0;
                }
                // At depth 3 focus stays on the tabs, the menu area is not tested and no item is
                // shown.
                if (depth == 3) {
                    cursor.active = true;
                    GameData.getInstance().animator.setSelected(false);
                    mode = 0;
                    break;
                }
                // A tap in the 48-pixel-high menu area moves focus from the tabs to the animator.
                if (GameCanvas.getInstance().consumeTouchIn(menuX, menuY, menuWidth, 48)) {
                    cursor.active = false;
                    GameData.getInstance().animator.setSelected(true);
                    mode = 1;
                }
                showItem(GameData.getInstance().eventTable, GameData.getInstance().animator.getSelectedItemIndex());
                break;
            // This panel is handled in both switches: here the tab row sets phase, and the second
            // switch handles its list rows. Neither reacts while paused.
            case 61:
                if (!paused) {
                    cursor.active = true;
                    cursor.handleClick();
                    if (phase != cursor.getSelected()) {
                        phase = cursor.getSelected();
                        applyTabChange();
                    }
                }
                break;
            case 63:
                {
                    cursor.handleClick();
                    if (cursor.isChanged()) {
                        openTasks();
                        cursor.clearChanged();
                    }
                    // Same as above, but with a 4-pixel gap below the tabs.
                    int top = cursor.totalHeight + GameConfig.fontSize + 4;
                    short listHeight = (short) ((itemCount > visibleRows ? (short) visibleRows : itemCount) * GameConfig.fontSize);
                    if (GameCanvas.getInstance().consumeTouchIn(12, top, TextPager.getMaxTextWidth(), listHeight - 2)) {
                        short row = (short) ((GameCanvas.getInstance().hitY - top) / GameConfig.fontSize);
                        if (selectedIndex == row) {
                            onCommand();
                            break;
                        }
                        selectedIndex = row;
                    }
                    break;
                }
            case 64:
                {
                    cursor.handleClick();
                    // No font-height gap here: the list starts 5 pixels below the tabs.
                    int top = cursor.totalHeight + 5;
                    short listHeight = (short) ((itemCount > visibleRows ? (short) visibleRows : itemCount) * GameConfig.fontSize);
                    if (GameCanvas.getInstance().consumeTouchIn(12, top, TextPager.getMaxTextWidth(), listHeight - 2)) {
                        short row = (short) ((GameCanvas.getInstance().hitY - top) / GameConfig.fontSize);
                        if (selectedIndex == row) {
                            onCommand();
                            break;
                        }
                        selectedIndex = row;
                    }
                    break;
                }
            default:
                break;
        }
        // Tab-bar and list taps below are ignored while state is 2 or a dialog is open, but the
        // scroll bar further down is still checked.
        if (state != 2 && DialogView.getInstance() == null) {
            if (tabCount != 0 && GameCanvas.getInstance().consumeTouchIn(tabBarX, GameConfig.fontSize + 2 + 3, tabBarWidth, tabBarHeight)) {
                // Each tab gets tabBarWidth / tabCount pixels, rounded down. With tabBarX 10,
                // width 120 and three tabs, a tap at x 95 gives (95 - 10) / 40 = 2. The tabCount
                // check above keeps the divisor non-zero.
                phase = (byte) ((GameCanvas.getInstance().hitX - tabBarX) / (tabBarWidth / tabCount));
                switch (panelType) {
                    // On this panel a tab change also resets and reapplies the item filter.
                    case -113:
                        reset5();
                        filterItems();
                        break;
                    default:
                        break;
                }
            } else {
                switch (panelType) {
                    case -127:
                        if (GameData.getInstance().actorList != null) {
                            handleInput();
                        }
                        break;
                    case -113:
                    case -49:
                    case -46:
                    case -44:
                    case -38:
                    case -37:
                        {
                            int top;
                            if (tabCount != 0) {
                                // With tabs the list starts one font height lower: for fontSize 12
                                // that is 40 instead of 28.
                                top = (GameConfig.fontSize << 1) + 16;
                            } else {
                                top = GameConfig.fontSize + 16;
                            }
                            short listHeight = (short) ((itemCount > visibleRows ? (short) visibleRows : itemCount) * GameConfig.fontSize);
                            if (GameCanvas.getInstance().consumeTouchIn(12, top, TextPager.getMaxTextWidth(), listHeight - 2)) {
                                short row = (short) ((GameCanvas.getInstance().hitY - top) / GameConfig.fontSize);
                                if (selectedIndex == row) {
                                    onCommand();
                                    break;
                                }
                                selectedIndex = row;
                            }
                            break;
                        }
                    case -91:
                        {
                            // For fontSize 16 the list starts at 16 / 2 + 38 = 46.
                            int top = GameConfig.fontSize / 2 + 38;
                            short listHeight = (short) ((itemCount > visibleRows ? (short) visibleRows : itemCount) * GameConfig.fontSize);
                            if (GameCanvas.getInstance().consumeTouchIn(12, top, TextPager.getMaxTextWidth(), listHeight - 2)) {
                                short row = (short) ((GameCanvas.getInstance().hitY - top) / GameConfig.fontSize);
                                if (selectedIndex == row) {
                                    onCommand();
                                    break;
                                }
                                selectedIndex = row;
                            }
                            break;
                        }
                    case -82:
                        {
                            short listHeight = (short) ((itemCount > visibleRows ? (short) visibleRows : itemCount) * GameConfig.fontSize);
                            if (GameCanvas.getInstance().consumeTouchIn(12, 43, TextPager.getMaxTextWidth(), listHeight - 2)) {
                                // 38 + 5 matches the touch area's top of 43.
                                short row = (short) ((GameCanvas.getInstance().hitY - 38 - 5) / GameConfig.fontSize);
                                if (selectedIndex == row) {
                                    onCommand();
                                    break;
                                }
                                selectedIndex = row;
                            }
                            break;
                        }
                    case -81:
                        {
                            cursor.handleClick();
                            // A tab change submits the current input and deselects the input grid;
                            // otherwise the tabs lose focus and the grid takes the tap.
                            if (cursor.isChanged()) {
                                applyTabChange();
                                inputGrid.setSelected(false);
                                cursor.clearChanged();
                            } else {
                                cursor.active = false;
                                inputGrid.handlePointer();
                            }
                            int touchX = GameCanvas.getInstance().hitX;
                            // The page button is 26 by 27 pixels at inputX + 165; a tap there
                            // switches the shortcut page and skips key selection.
                            if (GameCanvas.getInstance().consumeTouchIn(inputX - 11 + 176, this.inputY, 26, 27)) {
                                GameScreen.getInstance().advanceAnimation();
                                break;
                            }
                            GameCanvas canvas = GameCanvas.getInstance();
                            int keysLeft = inputX - 10;
                            int keysTop = this.inputY;
                            byte itemWidth = GameScreen.getInstance().itemWidth;
                            GameScreen.getInstance();
                            // Keys start 10 pixels left of inputX and are 22 pixels apart; the
                            // area is 8 slot widths plus 22.
                            if (canvas.consumeTouchIn(keysLeft, keysTop, 8 * itemWidth + 22, GameData.getInstance().iconSize)) {
                                // Taps right of the page button are shifted back by its width.
                                if (GameCanvas.getInstance().hitX > inputX - 11 + 176 + 26) {
                                    touchX -= 26;
                                }
                                // touchX was read before any area was consumed. With inputX 20, a
                                // tap at x 217 lies past the page button (20 + 165 + 26 = 211),
                                // becomes 191, and selects key (191 - 20 + 11) / 22 = 8.
                                handleSelect((touchX - inputX + 11) / 22);
                            }
                            break;
                        }
                    case -80:
                    case -10:
                    case 1:
                        // This list is sized by the number of names, not capped at visibleRows,
                        // and starts at listTopY.
                        if (itemNames != null && GameCanvas.getInstance().consumeTouchIn(12, listTopY, TextPager.getMaxTextWidth(), itemNames.length * GameConfig.fontSize - 2)) {
                            short row = (short) ((GameCanvas.getInstance().hitY - listTopY) / GameConfig.fontSize);
                            if (selectedIndex == row) {
                                onCommand();
                                break;
                            }
                            selectedIndex = row;
                            // The text for the newly selected row is re-measured, so a selection
                            // change also refreshes the wrapped lines.
                            measureText(itemNames[getCursorIndex()], (short) (GameConfig.maxLines - 38));
                        }
                        break;
                    case -51:
                    case 34:
                        {
                            // The list starts a font height plus 5 pixels below y 38.
                            int top = 38 + GameConfig.fontSize + 5;
                            short listHeight = (short) ((itemCount > visibleRows ? (short) visibleRows : itemCount) * GameConfig.fontSize);
                            if (GameCanvas.getInstance().consumeTouchIn(12, top, TextPager.getMaxTextWidth(), listHeight - 2)) {
                                short row = (short) ((GameCanvas.getInstance().hitY - top) / GameConfig.fontSize);
                                if (selectedIndex == row) {
                                    onCommand();
                                    break;
                                }
                                selectedIndex = row;
                            }
                            break;
                        }
                    case -50:
                        itemList.handlePointer();
                        break;
                    case -47:
                        {
                            short listHeight = (short) ((itemCount > visibleRows ? (short) visibleRows : itemCount) * GameConfig.fontSize);
                            if (GameCanvas.getInstance().consumeTouchIn(12, 70 + GameConfig.fontSize, TextPager.getMaxTextWidth(), listHeight - 2)) {
                                // 38 + 32 + fontSize matches the touch area's top of 70 +
                                // fontSize.
                                short row = (short) ((GameCanvas.getInstance().hitY - 38 - 32 - GameConfig.fontSize) / GameConfig.fontSize);
                                if (selectedIndex == row) {
                                    onCommand();
                                    break;
                                }
                                selectedIndex = row;
                                getCursorIndex();
                                selectCurrent();
                            }
                            break;
                        }
                    case -40:
                        {
                            cursor.handleClick();
                            cursor.getSelected();
                            break;
                        }
                    case -36:
                        {
                            // The list starts a font height plus 4 pixels below y 38; selecting a
                            // row also shows its subtitle.
                            int top = 38 + GameConfig.fontSize + 4;
                            short listHeight = (short) ((itemCount > visibleRows ? (short) visibleRows : itemCount) * GameConfig.fontSize);
                            if (GameCanvas.getInstance().consumeTouchIn(12, top, TextPager.getMaxTextWidth(), listHeight - 2)) {
                                short row = (short) ((GameCanvas.getInstance().hitY - top) / GameConfig.fontSize);
                                if (selectedIndex == row) {
                                    onCommand();
                                    break;
                                }
                                selectedIndex = row;
                                showSubtitle(getCursorIndex());
                            }
                            break;
                        }
                    case -16:
                    case -15:
                        {
                            // The list starts below a quarter-screen area: for a 320-pixel screen,
                            // 38 + 80 + 10 = 128.
                            short top = (short) (38 + (GameConfig.screenHeight >> 2) + 2 + 8);
                            byte rowHeight = GameConfig.fontSize;
                            // In phase 2 the rows are 25 pixels tall instead of one font height,
                            // and the row index uses the same height.
                            if (phase == 2) {
                                rowHeight = 25;
                            }
                            short rows = itemCount > visibleRows ? (short) visibleRows : itemCount;
                            if (GameCanvas.getInstance().consumeTouchIn(12, top, TextPager.getMaxTextWidth(), (short) (rows * rowHeight) - 2)) {
                                short row = (short) ((GameCanvas.getInstance().hitY - top) / rowHeight);
                                if (selectedIndex == row) {
                                    onCommand();
                                    break;
                                }
                                selectedIndex = row;
                            }
                            break;
                        }
                    case -11:
                        {
                            // The tab is read before the click so a tab change can be detected
                            // after it.
                            byte previous = cursor.getSelected();
                            cursor.handleClick();
                            GameData.getInstance().animator.handlePointer();
                            // The tabs keep focus only while the animator is not selected.
                            cursor.active = !GameData.getInstance().animator.isSelected();
                            byte current = cursor.getSelected();
                            // A positive key code for the tab sets the animator's item count;
                            // otherwise the count from earlier is kept.
                            if (GameData.keyCodes[current] > 0) {
                                byte count = GameData.keyCodes[current];
                                GameData.getInstance().animator.setItemCount(count);
                            }
                            // Properties are reapplied only when the tab actually changed.
                            if (previous != current) {
                                applyProps((int) current);
                            }
                            // The check and the display both use the item table of the tab
                            // selected after the click.
                            handleItemCheck((Hashtable) GameData.getInstance().itemTable.get(new Integer(cursor.getSelected())), GameData.getInstance().animator.getSelectedItemIndex());
                            getInstance().showItem((Hashtable) GameData.getInstance().itemTable.get(new Integer(cursor.getSelected())), GameData.getInstance().animator.getSelectedItemIndex());
                            break;
                        }
                    case -7:
                        cursor.handleClick();
                        // phase follows the tab on every tap. Phase 3 shows a plain list at listY;
                        // every other phase passes the tap to itemList.
                        phase = cursor.getSelected();
                        if (cursor.isChanged()) {
                            advancePhase();
                            cursor.clearChanged();
                        }
                        if (phase == 3) {
                            short listHeight = (short) ((itemCount > visibleRows ? (short) visibleRows : itemCount) * GameConfig.fontSize);
                            if (GameCanvas.getInstance().consumeTouchIn(12, listY, TextPager.getMaxTextWidth(), listHeight - 2)) {
                                short row = (short) ((GameCanvas.getInstance().hitY - listY) / GameConfig.fontSize);
                                if (selectedIndex == row) {
                                    onCommand();
                                    break;
                                }
                                selectedIndex = row;
                            }
                            break;
                        }
                        itemList.handlePointer();
                        break;
                    case -5:
                        // The 48-by-55 card selects slot 8; a second tap on it runs the command.
                        if (GameCanvas.getInstance().consumeTouchIn(cardX, cardY, 48, 55)) {
                            if (slot == 8) {
                                onCommand();
                                break;
                            }
                            slot = 8;
                            if (panelType == -6) {
                                buildInfoText(4);
                                break;
                            }
                            buildInfoText(0);
                            break;
                        }
                        if (GameCanvas.getInstance().consumeTouchIn(gridX, gridY + 3, 90, 45)) {
                            // Grid cells are 22 pixels wide and 23 tall, four per line. A tap 50
                            // pixels right of gridX and 30 below gridY + 3 gives column 2, line 1
                            // and slot 6.
                            byte column = (byte) ((GameCanvas.getInstance().hitX - gridX) / 22);
                            byte line = (byte) ((GameCanvas.getInstance().hitY - gridY - 3) / 23);
                            if (slot == (line << 2) + column) {
                                onCommand();
                                break;
                            }
                            slot = (byte) ((line << 2) + column);
                            if (panelType == -6) {
                                showItem(GameData.getInstance().eventTable, slot);
                                break;
                            }
                            showItem(GameData.getInstance().playerStats, slot);
                        }
                        break;
                    case 10:
                    case 21:
                    case 22:
                    case 33:
                    case 36:
                    case 37:
                    case 38:
                    case 39:
                        updateCursor();
                        break;
                    case 35:
                        {
                            cursor.handleClick();
                            // The row count comes from the current category's size, capped at
                            // visibleRows.
                            short listHeight = (short) ((GameData.keyBuffer[slotIndex] > visibleRows ? visibleRows : GameData.keyBuffer[slotIndex]) * GameConfig.fontSize);
                            if (GameCanvas.getInstance().consumeTouchIn(12, cursor.totalHeight + 8, TextPager.getMaxTextWidth(), listHeight - 2)) {
                                short row = (short) ((GameCanvas.getInstance().hitY - cursor.totalHeight - 8) / GameConfig.fontSize);
                                if (selectedIndex == row) {
                                    onCommand();
                                    break;
                                }
                                selectedIndex = row;
                            }
                            break;
                        }
                    case 42:
                        {
                            cursor.handleClick();
                            // A tab change stores the tier, sets phase, runs the command, then
                            // resets the scroll and list, marks it dirty and recounts the entries.
                            if (cursor.isChanged()) {
                                GameData.getInstance().tierByte = cursor.getSelected();
                                phase = cursor.getSelected();
                                onCommand();
                                scrollOffset = 0;
                                resetState3();
                                listDirty = true;
                                refreshChatCount();
                                cursor.clearChanged();
                            }
                            short listHeight = (short) ((itemCount > visibleRows ? (short) visibleRows : itemCount) * GameConfig.fontSize);
                            if (GameCanvas.getInstance().consumeTouchIn(12, cursor.totalHeight + 8, TextPager.getMaxTextWidth(), listHeight - 2)) {
                                short row = (short) ((GameCanvas.getInstance().hitY - cursor.totalHeight - 8) / GameConfig.fontSize);
                                if (selectedIndex == row) {
                                    onCommand();
                                    break;
                                }
                                selectedIndex = row;
                                // Picking a new row also resets the scroll offset.
                                scrollOffset = 0;
                            }
                            break;
                        }
                    case 60:
                        {
                            // Entries start 36 pixels from the top, each rowGap + fontSize +
                            // 5 tall. Both bounds are strict, so a tap exactly on a boundary
                            // matches no entry.
                            short rowStep = (short) (rowGap + GameConfig.fontSize + 5);
                            for (int row = 0; row < UiText.displayOptions.length; row++) {
                                if (GameCanvas.getInstance().hitY - 36 > rowStep * row && GameCanvas.getInstance().hitY - 36 < rowStep * (row + 1)) {
                                    // cursorAxis is the absolute entry, offset by pageCount;
                                    // extraState is its on-screen position, capped at 5. Tapping
                                    // the current entry again opens it.
                                    if (cursorAxis != (byte) (row + pageCount)) {
                                        cursorAxis = (byte) row;
                                        if (pageCount > 0) {
                                            cursorAxis += pageCount;
                                        }
                                        extraState = (byte) row;
                                        if (extraState > 5) {
                                            extraState = 5;
                                        }
                                    } else if (cursorAxis == (byte) (row + pageCount)) {
                                        movePrevious();
                                    }
                                }
                            }
                            // Page arrows span the screen height minus 80; the left one pages
                            // forward, the right one opens the selection.
                            if (GameCanvas.getInstance().consumeTouchIn(pageLeftX + (arrowWidth << 1), pageTopY, arrowWidth, GameConfig.screenHeight - 30 - 50)) {
                                handleCommand();
                            }
                            if (GameCanvas.getInstance().consumeTouchIn(pageRightX - arrowWidth, pageTopY, arrowWidth << 2, GameConfig.screenHeight - 30 - 50)) {
                                movePrevious();
                            }
                            break;
                        }
                    case 61:
                        if (!paused) {
                            // The list starts 25 pixels below the top of the tab bounds.
                            int top = cursor.getBounds()[1] + 25;
                            byte rowHeight = GameConfig.fontSize;
                            if (phase == 2) {
                                rowHeight = 25;
                            }
                            short rows = itemCount > visibleRows ? (short) visibleRows : itemCount;
                            if (GameCanvas.getInstance().consumeTouchIn(12, top, TextPager.getMaxTextWidth(), (short) (rows * rowHeight) - 2)) {
                                short row = (short) ((GameCanvas.getInstance().hitY - top) / rowHeight);
                                if (selectedIndex == row) {
                                    onCommand();
                                    break;
                                }
                                selectedIndex = row;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // Scroll bar: the upper half scrolls up, the lower half scrolls down.
        if (GameCanvas.getInstance().scrollVisible) {
            // The tap is flagged as handled whenever a scroll bar is shown, even if it lands
            // outside both halves.
            GameCanvas.getInstance().tapped = true;
            byte barWidth = ScrollBar.barWidth;
            byte arrowHeight = ScrollBar.barMargin;
            short barX = GameCanvas.getInstance().scrollX;
            short barTop = GameCanvas.getInstance().scrollTop;
            int trackHeight = GameCanvas.getInstance().scrollBottom - GameCanvas.getInstance().scrollTop;
            int touchWidth = barWidth * 3;
            if (GameCanvas.getInstance().isTouchInArea(barX - barWidth, barTop - arrowHeight, touchWidth, (trackHeight >> 1) + arrowHeight)) {
                moveUp();
                return;
            }
            if (GameCanvas.getInstance().isTouchInArea(barX - barWidth, barTop + (trackHeight >> 1) - arrowHeight, touchWidth, (trackHeight >> 1) + arrowHeight)) {
                moveNext();
                return;
            }
            if (GameCanvas.getInstance().consumeTouchIn(barX - barWidth, barTop - arrowHeight, touchWidth, (trackHeight >> 1) + arrowHeight)) {
                moveUp();
                return;
            }
            if (GameCanvas.getInstance().consumeTouchIn(barX - barWidth, barTop + (trackHeight >> 1) - arrowHeight, touchWidth, (trackHeight >> 1) + arrowHeight)) {
                moveNext();
            }
        }
    }

    /**
     * Passes a tap to the list, the tabs and the animator, then sets which area is highlighted: 1
     * for an animator change, 2 for a tab change, 0 for a press on the list.
     */
    private void updateCursor() {
        // The tab index is read before the click so a tab change can be detected.
        byte previous = cursor.selected;
        // While locked, neither the list nor the tabs react to the tap; the animator still does.
        if (!locked) {
            listView.handlePointer();
            cursor.handleClick();
        }
        GameData.getInstance().animator.handlePointer();
        if (GameData.getInstance().animator.selected) {
            getInstance().onTabSelected(1);
        }
        // A tab change counts only while the tabs have focus and are not locked; the new tab is
        // stored in lastTab before the change is applied.
        if (cursor.active && !locked && previous != cursor.selected) {
            getInstance().onTabSelected(2);
            lastTab = cursor.selected;
            applyTabChange();
        }
        // A press on the list clears lastTab, hands the pointer to the list again and keeps it
        // marked as pressed.
        if (listView.isVisible()) {
            lastTab = 0;
            getInstance().onTabSelected(0);
            listView.handlePointer();
            listView.setVisible(true);
        }
    }

    /**
     * Read by panel 60, which saves each of the seven entries one lower than stored.
     */
    /**
     * Set by panel 11 on its lastKey 1 path; while true, panel 39 sends the gem action instead of
     * building its menu.
     */
    /**
     * Read by panel -49 in heading/body pairs, so its length is twice the number of rows.
     */

    // Shows the option menu for the selected entry of the current panel, or runs the panel's direct action.
    public final void onCommand() {
        // Nothing in this method runs while buffer3[1] is 100; every other value falls through to
        // the switch on panelType.
        if (buffer3[1] != 100) {
            String[] options = null;
            switch (this.panelType) {
                case -127:
                    TextPager.pageIndex = 0;
                    if (state == 0) {
                        if (buffer3[1] == 12) {
                            removeSelected((byte) 0, (byte) 0);
                            if (activeSelector != null) {
                                activeSelector = null;
                            }
                            // Every exit from the reward panel does the same clean-up: layer 3 is
                            // closed and effects, blockItems and both reward grids on GameData
                            // are nulled, so a later opening starts with no leftover reward state.
                            ScreenManager.getInstance().closeLayer(3);
                            effects = null;
                            blockItems = null;
                            GameData.getInstance().musicPlayer = null;
                            GameData.getInstance().soundPlayer = null;
                            return;
                        }
                        if (buffer3[1] == 13) {
                            if (GameData.getInstance().musicPlayer != null) {
                                // When a reward grid exists, a selection is required only while
                                // effects is non-null. Otherwise the grid's selected index,
                                // possibly unset, is passed on.
                                if (!GameData.getInstance().musicPlayer.isSelected() && effects != null) {
                                    GameCanvas.getInstance().showToast("Ch\u1ecdn ph\u1ea7n th\u01b0\u1edfng");
                                    return;
                                }
                                removeSelected((byte) 1, GameData.getInstance().musicPlayer.getSelectedItemIndex());
                                if (activeSelector != null) {
                                    activeSelector = null;
                                }
                                ScreenManager.getInstance().closeLayer(3);
                                effects = null;
                                blockItems = null;
                                GameData.getInstance().musicPlayer = null;
                                GameData.getInstance().soundPlayer = null;
                                return;
                            }
                            removeSelected((byte) 1, (byte) 0);
                            if (activeSelector != null) {
                                activeSelector = null;
                            }
                            ScreenManager.getInstance().closeLayer(3);
                            effects = null;
                            blockItems = null;
                            GameData.getInstance().musicPlayer = null;
                            GameData.getInstance().soundPlayer = null;
                            return;
                        }
                        // Sub-action 0 stays inside the panel. It moves to state 3 with the cursor
                        // and page reset to zero, then refreshes the properties and selection for
                        // entry 0.
                        if (buffer3[1] == 0) {
                            if (activeSelector != null) {
                                activeSelector = null;
                            }
                            state = 3;
                            selectedIndex = 0;
                            pageOffset = 0;
                            refreshProperties((short) 0);
                            updateSelection();
                            return;
                        }
                        if (buffer3[1] == 20) {
                            // While GameScreen is busy the transfer is refused with a toast and
                            // isPaused is left unchanged.
                            if (GameScreen.getInstance().busy) {
                                GameCanvas.getInstance().showToast("Kh\u00f4ng th\u1ec3 d\u1ecbch chuy\u1ec3n trong chi\u1ebfn \u0111\u1ea5u");
                                return;
                            }
                            GameData.getInstance().isPaused = false;
                            // Entry 0 of actorList must be a CatalogEntry. Its number is the
                            // destination, and values[selectedIndex] is the second int, so
                            // selectedIndex has to be within values.
                            int mapId = ((CatalogEntry) GameData.getInstance().actorList.elementAt(0)).number;
                            int value = ((CatalogEntry) GameData.getInstance().actorList.elementAt(0)).values[selectedIndex];
                            GameCanvas.getInstance().setPanelOpen(true);
                            GameWorld.getInstance();
                            // The send is bracketed by beginTransition and endTransition; keep the
                            // packet between the two calls.
                            GameWorld.beginTransition();
                            PacketSender.getInstance();
                            PacketSender.sendTwoInts(mapId, value);
                            GameWorld.getInstance();
                            GameWorld.endTransition();
                            return;
                        }
                        if (buffer3[1] == 4) {
                            GameScreen.getInstance();
                            GameScreen.sendDialog(this.panelType, new String[]{"Nh\u1eadn nhi\u1ec7m v\u1ee5"}, (byte) 5);
                            return;
                        }
                        return;
                    }
                    // In state 3 only sub-action 13 does anything. It sends the cursor position as
                    // the chosen reward index, narrowed to a byte.
                    if (state == 3 && buffer3[1] == 13) {
                        removeSelected((byte) 1, (byte) selectedIndex);
                        ScreenManager.getInstance().closeLayer(3);
                        effects = null;
                        blockItems = null;
                        GameData.getInstance().musicPlayer = null;
                        GameData.getInstance().soundPlayer = null;
                        return;
                    }
                    return;
                case -113:
                case -46:
                    {
                        GameScreen.getInstance();
                        // The options are the names of the last ScriptData on bulletList; an empty
                        // bulletList makes elementAt(-1) throw.
                        GameScreen.sendDialog(this.panelType, ((ScriptData) GameData.getInstance().bulletList.elementAt(GameData.getInstance().bulletList.size() - 1)).names, (byte) 5);
                        return;
                    }
                case -91:
                    {
                        Integer skillId;
                        // The cursor's entry in skillList is unboxed into intValue and also stored
                        // as TileMap's score before anything else happens.
                        int intValue = skillId = (Integer) GameData.getInstance().skillList.elementAt(getCursorIndex());
                        TileMap.getInstance().score = intValue;
                        if (skillId != null) {
                            // When the map looked at (GameScreen's scale) is the hero's, the
                            // target is resolved locally from effectCache and no packet is sent.
                            // Otherwise the panel is marked open and a locate request goes out
                            // with the same scale, maxRow and id.
                            if (TileMap.getInstance().mapId == GameScreen.getInstance().scale) {
                                Actor actor;
                                if ((actor = (Npc) GameData.getInstance().effectCache.get(skillId)) != null) {
                                    FontManager.getInstance();
                                    FontManager.release();
                                    GameScreen.getInstance();
                                    // Once a path to the NPC is found, the map view closes and the
                                    // hero walks it. Fonts are released in both the found and
                                    // not-found branches.
                                    if (GameScreen.findPath(actor.tileX, actor.tileY)) {
                                        GameScreen.getInstance().clearSelection();
                                        return;
                                    }
                                } else {
                                    FontManager.getInstance();
                                    FontManager.release();
                                }
                                return;
                            }
                            GameCanvas.getInstance().setPanelOpen(true);
                            PacketSender.getInstance();
                            PacketSender.requestLocate((byte) 7, GameScreen.getInstance().scale, TileMap.getInstance().maxRow, intValue);
                            return;
                        }
                        return;
                    }
                case -83:
                    {
                        PacketSender.getInstance();
                        PacketSender.sendSelection((byte) getCursorIndex());
                        ScreenManager.getInstance().closeLayer(9);
                        return;
                    }
                case -82:
                    {
                        GameScreen screen = GameScreen.getInstance();
                        getCursorIndex();
                        // The selection is saved as emptyBytes() before resetState and onCommand2
                        // run; the getCursorIndex result on the line above is not used.
                        screen.saveSelection(emptyBytes());
                        resetState();
                        restoreScreens();
                        return;
                    }
                case -81:
                    restoreScreens();
                    clearList();
                    // break leaves the switch and reaches the single return at the end, the same
                    // as the other cases' direct returns.
                    break;
                case -72:
                    switch (category) {
                        case 0:
                            // The dialog opens only when questTable has an entry for the grid's
                            // selected index; categories other than 0 and 2 show nothing.
                            if (GameData.getInstance().questTable != null && GameData.getInstance().questTable.containsKey(new Integer(currentEntry.getSelectedItemIndex()))) {
                                GameScreen.getInstance();
                                GameScreen.sendDialog(this.panelType, new String[]{"Mua v\u1eadt ph\u1ea9m", "Xem thu\u1ed9c t\u00ednh"},
                                        (byte) 5);
                            }
                            return;
                        case 2:
                            // Category 2 looks up the animator's selection in eventTable, not
                            // the currentEntry grid used by category 0.
                            if (GameData.getInstance().eventTable != null && GameData.getInstance().eventTable.containsKey(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))) {
                                GameScreen.getInstance();
                                GameScreen.sendDialog(this.panelType, new String[]{"Xem thu\u1ed9c t\u00ednh"}, (byte) 5);
                            }
                            return;
                        default:
                            return;
                    }
                case -51:
                    if (GameData.getInstance().dropdownList != null) {
                        // Each dropdownList element is a String[]; its column 1 becomes the option
                        // text, in list order.
                        String[] menu = new String[GameData.getInstance().dropdownList.size()];
                        for (int i = 0; i < menu.length; i++) {
                            menu[i] = ((String[]) GameData.getInstance().dropdownList.elementAt(i))[1];
                        }
                        GameScreen.getInstance();
                        GameScreen.sendDialog(this.panelType, menu, (byte) 5);
                        return;
                    }
                    return;
                case -50:
                    {
                        // A partnerCount of 0 takes priority over barWidth. With a non-zero
                        // partnerCount and a barWidth other than 1 or 2, options stays null and
                        // sendDialog receives null.
                        if (GameData.getInstance().partnerCount == 0) {
                            Vector vector;
                            (vector = new Vector<>()).addElement("K\u1ebft h\u00f4n");
                            vector.addElement("H\u01b0\u1edbng d\u1eabn k\u1ebft h\u00f4n");
                            vector.addElement("Quay l\u1ea1i");
                            options = new String[vector.size()];
                            for (short i = 0; i < vector.size(); i++) {
                                options[i] = (String) vector.elementAt(i);
                            }
                        } else if (GameData.getInstance().mapView.barWidth == 1) {
                            Vector vector;
                            (vector = new Vector<>()).addElement("Chat ri\u00eang");
                            vector.addElement("Chia tay");
                            vector.addElement("M\u1eddi t\u1ed5 \u0111\u1ed9i");
                            vector.addElement("Quay l\u1ea1i");
                            options = new String[vector.size()];
                            for (short i = 0; i < vector.size(); i++) {
                                options[i] = (String) vector.elementAt(i);
                            }
                        } else if (GameData.getInstance().mapView.barWidth == 2) {
                            Vector vector;
                            (vector = new Vector<>()).addElement("Chat ri\u00eang");
                            vector.addElement("Giao d\u1ecbch");
                            vector.addElement("M\u1eddi t\u1ed5 \u0111\u1ed9i");
                            vector.addElement("C\u01b0\u1ee1ng ch\u1ebf ly h\u00f4n");
                            options = new String[vector.size()];
                            for (short i = 0; i < vector.size(); i++) {
                                options[i] = (String) vector.elementAt(i);
                            }
                        }
                        GameScreen.getInstance();
                        GameScreen.sendDialog(this.panelType, options, (byte) 5);
                        return;
                    }
                case -49:
                    {
                        String receiver = "";
                        // labels is read as pairs: index 2k holds the heading and 2k+1 the body.
                        // For example, cursor 3 reads labels[6] and labels[7]. When the heading
                        // lacks the marker text, its first two characters are cut off to form the
                        // receiver; otherwise the receiver stays empty.
                        if (labels[getCursorIndex() << 1].indexOf("Ch\u01b0a s\u1eed d\u1ee5ng") == -1) {
                            receiver = labels[getCursorIndex() << 1].substring(2);
                        }
                        ComposeForm.getInstance().openLetter(receiver, labels[(getCursorIndex() << 1) + 1]);
                        return;
                    }
                case -48:
                    {
                        if (items != null) {
                            byte pageMode = computeSlotMode();
                            Vector vector = new Vector<>();
                            // Tab 0 returns early when its slot count is zero. With a negative
                            // findEntryIndex no member entries are added, but the page entries
                            // below still are.
                            if (activeIndex == 0) {
                                if (GameData.saveBuffer[activeIndex] == 0) {
                                    return;
                                }
                                byte index = findEntryIndex((byte) activeIndex);
                                if (index >= 0) {
                                    PlayerSettings member = (PlayerSettings) items.elementAt(index);
                                    vector.addElement("Ki\u1ec3m tra");
                                    if (member.online) {
                                        vector.addElement("Chat ri\u00eang");
                                        vector.addElement("M\u1eddi t\u1ed5 \u0111\u1ed9i");
                                    }
                                    vector.addElement("R\u1eddi kh\u1ecfi");
                                    vector.addElement("Quay l\u1ea1i");
                                }
                            } else {
                                byte index;
                                if (activeIndex == 1 && (index = findEntryIndex((byte) activeIndex)) >= 0) {
                                    PlayerSettings member = (PlayerSettings) items.elementAt(index);
                                    // On tab 1 the member entries depend on Hero's targetSlot.
                                    // Slot 0 gets one more entry before the last one than slot 1,
                                    // and any other targetSlot adds no member entries.
                                    if (Hero.instance.targetSlot == 0) {
                                        vector.addElement("Ki\u1ec3m tra");
                                        if (member.online) {
                                            vector.addElement("Chat ri\u00eang");
                                            vector.addElement("M\u1eddi t\u1ed5 \u0111\u1ed9i");
                                        }
                                        vector.addElement("V\u1ee9t b\u1ecf");
                                        vector.addElement("Quay l\u1ea1i");
                                    } else if (Hero.instance.targetSlot == 1) {
                                        vector.addElement("Ki\u1ec3m tra");
                                        if (member.online) {
                                            vector.addElement("Chat ri\u00eang");
                                            vector.addElement("M\u1eddi t\u1ed5 \u0111\u1ed9i");
                                        }
                                        vector.addElement("Quay l\u1ea1i");
                                    }
                                }
                            }
                            // pageMode 2 and 3 each append one entry, and 4 appends both with the
                            // mode-3 entry first. Other modes add nothing. Because options are
                            // positional, entries added here always follow the member entries.
                            if (pageMode == 2) {
                                vector.addElement("Trang ti\u1ebfp");
                            } else if (pageMode == 3) {
                                vector.addElement("Trang cu\u1ed1i");
                            } else if (pageMode == 4) {
                                vector.addElement("Trang cu\u1ed1i");
                                vector.addElement("Trang ti\u1ebfp");
                            }
                            // When items is null, options stays null and the dialog is still sent
                            // with it.
                            options = new String[vector.size()];
                            for (short i = 0; i < vector.size(); i++) {
                                options[i] = (String) vector.elementAt(i);
                            }
                        }
                        GameScreen.getInstance();
                        GameScreen.sendDialog(this.panelType, options, (byte) 5);
                        return;
                    }
                case -47:
                    {
                        GameScreen.getInstance();
                        // filterOptions narrows the top script's names using the key "01245"; an
                        // empty bulletList throws here as well.
                        GameScreen.sendDialog(this.panelType, pickStrings(((ScriptData) GameData.getInstance().bulletList.elementAt(GameData.getInstance().bulletList.size() - 1)).names, "01245"),
                                (byte) 5);
                        return;
                    }
                case -44:
                    // Only sub-action 4 opens a dialog for this panel.
                    if (buffer3[1] == 4) {
                        GameScreen.getInstance();
                        GameScreen.sendDialog(this.panelType, ((ScriptData) GameData.getInstance().bulletList.elementAt(GameData.getInstance().bulletList.size() - 1)).names, (byte) 5);
                        return;
                    }
                    return;
                case -43:
                    {
                        String[] menu = null;
                        // Config values 3 and 21 to 25 share one menu and 10 has its own. Any
                        // other value opens no dialog.
                        switch (GameConfig.flagByte) {
                            case 3:
                            case 21:
                            case 22:
                            case 23:
                            case 24:
                            case 25:
                                menu = new String[]{"C\u1ea5t v\u00e0o", "Xem thu\u1ed9c t\u00ednh"};
                                break;
                            case 10:
                                menu = new String[]{"L\u1ea5y ra", "Xem thu\u1ed9c t\u00ednh"};
                                break;
                            default:
                                break;
                        }
                        if (menu != null) {
                            GameScreen.getInstance();
                            GameScreen.sendDialog(this.panelType, menu, (byte) 5);
                            return;
                        }
                        return;
                    }
                case -39:
                    {
                        String[] menu = null;
                        switch (GameConfig.flagByte) {
                            case 2:
                                // With no videoPlayer, phaseByte falls back to 0. dirty adds a
                                // middle entry, so the third option of the dirty menu matches the
                                // second of the plain one.
                                if (GameData.getInstance().videoPlayer != null) {
                                    GameData.getInstance().phaseByte = GameData.getInstance().videoPlayer.getSelectedItemIndex();
                                } else {
                                    GameData.getInstance().phaseByte = 0;
                                }
                                if (dirty) {
                                    menu = new String[]{"Mua", "Mua nhi\u1ec1u", "Xem thu\u1ed9c t\u00ednh"};
                                    break;
                                }
                                menu = new String[]{"Mua", "Xem thu\u1ed9c t\u00ednh"};
                                break;
                            case 3:
                                menu = new String[]{"B\u00e1n", "Xem thu\u1ed9c t\u00ednh"};
                                break;
                            default:
                                break;
                        }
                        if (menu != null) {
                            GameScreen.getInstance();
                            GameScreen.sendDialog(this.panelType, menu, (byte) 5);
                            return;
                        }
                        return;
                    }
                case -38:
                    {
                        if (GameData.getInstance().actorList == null) {
                            return;
                        }
                        GameScreen.getInstance();
                        byte type = this.panelType;
                        // The array is declared with three null slots and filled right away; all
                        // four entries are set before sendDialog sees them.
                        String[] menu = {"Ki\u1ec3m tra", null, null, null};
                        menu[1] = "Th\u00eam b\u1ea1n";
                        menu[2] = "M\u1eddi t\u1ed5 \u0111\u1ed9i";
                        menu[3] = "M\u1eddi v\u00e0o \u0111\u1ed9i";
                        GameScreen.sendDialog(type, menu, (byte) 5);
                        return;
                    }
                case -37:
                    // A packet goes out only when the choice differs from GameData's chosenIndex,
                    // and chosenIndex is updated first so sendIndexChange sees the new value.
                    if (selectedIndex != GameData.getInstance().chosenIndex) {
                        GameData.getInstance().chosenIndex = (byte) selectedIndex;
                        PacketSender.getInstance();
                        PacketSender.sendIndexChange();
                        setPendingInput(1, 100, 2);
                        return;
                    }
                    return;
                case -36:
                    {
                        String[] menu;
                        if (GameData.getInstance().actorList != null) {
                            ItemInfo info;
                            // Rows of type 0 get three options; any other type
                            // inserts one more before the last, shifting the final option from
                            // index 2 to 3.
                            if ((info = (ItemInfo) GameData.getInstance().actorList.elementAt(getCursorIndex())).itemType == 0) {
                                menu = new String[]{"Ki\u1ec3m tra", "Vi\u1ebft th\u01b0", "X\u00f3a"};
                            } else {
                                menu = new String[]{"Ki\u1ec3m tra", "Vi\u1ebft th\u01b0", "Tr\u1ea3 l\u1eddi",
                                        "X\u00f3a"};
                            }
                        } else {
                            // With no actorList only a single option is shown.
                            menu = new String[]{"Vi\u1ebft th\u01b0"};
                        }
                        GameScreen.getInstance();
                        GameScreen.sendDialog(this.panelType, menu, (byte) 5);
                        return;
                    }
                case -35:
                    handleShopEvent((byte) 5);
                    return;
                case -33:
                case -32:
                    {
                        String[] menu;
                        if (GameData.getInstance().actorList != null) {
                            byte pageMode = computeSlotMode();
                            GameData.getInstance().actorList.elementAt(getCursorIndex());
                            Vector vector = new Vector<>();
                            // Panel -32 and panel -33 differ only in the first entry; the rest of
                            // the menu, including the page entries, is shared.
                            if (this.panelType == -32) {
                                vector.addElement("Th\u00eam ds \u0111en");
                            } else {
                                vector.addElement("Th\u00eam k\u1ebb th\u00f9");
                            }
                            vector.addElement("X\u00f3a");
                            if (pageMode == 2) {
                                vector.addElement("Trang ti\u1ebfp");
                            } else if (pageMode == 3) {
                                vector.addElement("Trang cu\u1ed1i");
                            } else if (pageMode == 4) {
                                vector.addElement("Trang cu\u1ed1i");
                                vector.addElement("Trang ti\u1ebfp");
                            }
                            menu = new String[vector.size()];
                            for (short i = 0; i < vector.size(); i++) {
                                menu[i] = (String) vector.elementAt(i);
                            }
                        } else if (this.panelType == -32) {
                            menu = new String[]{"Th\u00eam ds \u0111en"};
                        } else {
                            menu = new String[]{"Th\u00eam k\u1ebb th\u00f9"};
                        }
                        GameScreen.getInstance();
                        GameScreen.sendDialog(this.panelType, menu, (byte) 5);
                        return;
                    }
                case -31:
                    {
                        String[] menu;
                        if (GameData.getInstance().actorList != null) {
                            byte pageMode = computeSlotMode();
                            // The cursor row must be a PlayerSettings; being online adds two
                            // entries right after the first two.
                            PlayerSettings member = (PlayerSettings) GameData.getInstance().actorList.elementAt(getCursorIndex());
                            Vector vector;
                            (vector = new Vector<>()).addElement("Ki\u1ec3m tra");
                            vector.addElement("Th\u00eam b\u1ea1n");
                            if (member.online) {
                                vector.addElement("Chat ri\u00eang");
                                vector.addElement("M\u1eddi t\u1ed5 \u0111\u1ed9i");
                            }
                            vector.addElement("G\u1eedi th\u01b0");
                            vector.addElement("X\u00f3a");
                            if (pageMode == 2) {
                                vector.addElement("Trang ti\u1ebfp");
                            } else if (pageMode == 3) {
                                vector.addElement("Trang cu\u1ed1i");
                            } else if (pageMode == 4) {
                                vector.addElement("Trang cu\u1ed1i");
                                vector.addElement("Trang ti\u1ebfp");
                            }
                            menu = new String[vector.size()];
                            for (short i = 0; i < vector.size(); i++) {
                                menu[i] = (String) vector.elementAt(i);
                            }
                        } else {
                            // With no actorList only one option is offered.
                            menu = new String[]{"Th\u00eam b\u1ea1n"};
                        }
                        GameScreen.getInstance();
                        GameScreen.sendDialog(this.panelType, menu, (byte) 5);
                        return;
                    }
                case -25:
                    {
                        // The assignment inside the condition toggles isConnected and then tests
                        // the new value. Turning it on clears the cache table, resets the counters
                        // and starts a PingThread. Turning it off closes the panel and stores a
                        // report.
                        if (GameConfig.isConnected = !GameConfig.isConnected) {
                            GameConfig.cacheTable.clear();
                            GameConfig.retryCount = -1;
                            GameConfig.deadlineMs = 0L;
                            GameConfig.startMs = 0L;
                            GameConfig.endMs = 0L;
                            GameConfig.errorCode = 0;
                            GameCanvas.getInstance().setPanelOpen(true);
                            new PingThread(this).start();
                            return;
                        }
                        GameCanvas.getInstance().setPanelOpen(false);
                        // The report holds two derived numbers. The first is deadlineMs /
                        // (retryCount + 1 - (maxRetries - errorCode)), or 0 when that divisor is
                        // 0. The second is retryCount - errorCode + 1. For example, retryCount 9,
                        // maxRetries 10, errorCode 10 and deadlineMs 500 give 500 / 10 = 50 and
                        // 9 - 10 + 1 = 0.
                        long replies = GameConfig.retryCount + 1 - (GameConfig.maxRetries - GameConfig.errorCode);
                        String report = new StringBuffer("\u8fde\u63a5\u65b9\u5f0f:")
                                .append("\nSOCKET \u8fde\u63a5\n\u53d1\u9001\u6b21\u6570:").append(GameConfig.retryCount)
                                .append("\n\u5e73\u5747\u5ef6\u8fdf:")
                                .append(replies == 0 ? 0L : GameConfig.deadlineMs / replies)
                                .append("ms\n\u4e22\u5305\u6b21\u6570:").append(GameConfig.retryCount - GameConfig.errorCode + 1)
                                .append("\u6b21").toString();
                        // The report is keyed by retryCount, so a later report with the same count
                        // replaces the earlier one in cacheTable.
                        GameConfig.cacheTable.put(new Integer(GameConfig.retryCount), report);
                        return;
                    }
                case -24:
                    ScreenManager.getInstance().closeLayer(3);
                    ScreenManager.getInstance().openLayer((byte) 4);
                    // Layer 3 closes before layer 4 opens, and then ActionMenu opens with -19.
                    ActionMenu.getInstance().open((byte) -19);
                    return;
                case -22:
                    {
                        // Layers 9, 3 and 4 are closed before exitToMenu runs.
                        ScreenManager.getInstance().closeLayer(9);
                        ScreenManager.getInstance().closeLayer(3);
                        ScreenManager.getInstance().closeLayer(4);
                        GameWorld.getInstance();
                        GameWorld.exitToMenu();
                        return;
                    }
                case -20:
                    {
                        enterState((byte) -22, "Th\u01b0\u01a1ng th\u00e0nh n\u1ea1p ti\u1ec1n");
                        // enterState runs before the packet is sent, so the new state and label
                        // are in place while the reply is pending.
                        String optionId = ((String[]) GameData.getInstance().blockedUsers.elementAt(getInstance().getCursorIndex()))[0];
                        GameCanvas.getInstance().setPanelOpen(true);
                        PacketSender.getInstance();
                        // The first column of the cursor's blockedUsers row must parse as a byte.
                        // inputOptions[1] and [2] must parse as int, or a NumberFormatException
                        // escapes here. inputOptions[2] is sent both as text and as a number.
                        PacketSender.sendConnectInfo(Byte.parseByte(optionId), GameData.getInstance().inputOptions[0], GameData.getInstance().inputOptions[2], Integer.parseInt(GameData.getInstance().inputOptions[1]),
                                Integer.parseInt(GameData.getInstance().inputOptions[2]), GameData.getInstance().searchText, GameData.getInstance().inputText);
                        return;
                    }
                case -18:
                    ComposeForm.getInstance().buildScreen((byte) -19);
                    return;
                case -16:
                    {
                        ServerConnection.serverUrl = null;
                        GameData.getInstance().blockedUsers.elementAt(getInstance().getCursorIndex());
                        if (GameData.titleString != null) {
                            String titleText = GameData.titleString;
                        }
                        GameCanvas.getInstance().setPanelOpen(true);
                        // A null or empty passwordText takes the empty-code path. passwordText is
                        // nulled after either send, so the next call starts without a code.
                        if (GameData.getInstance().passwordText != null && !GameData.getInstance().passwordText.equals("")) {
                            PacketSender.getInstance();
                            String code = GameData.getInstance().passwordText;
                            String version = GameConfig.versionString;
                            PacketSender.sendStringPath(code);
                        } else {
                            PacketSender.getInstance();
                            String version = GameConfig.versionString;
                            PacketSender.sendCode15110();
                        }
                        GameData.getInstance().passwordText = null;
                        return;
                    }
                case -15:
                    {
                        GameData.getInstance();
                        String[] row;
                        // Column 1 of the cursor's keyListeners row must parse into -128..127;
                        // Byte.parseByte throws on anything outside that range or non-numeric.
                        byte choice = Byte.parseByte((row = (String[]) GameData.keyListeners.elementAt(getInstance().getCursorIndex()))[1]);
                        GameCanvas.getInstance().setPanelOpen(true);
                        PacketSender.getInstance();
                        PacketSender.sendByteByte((byte) 0, choice);
                        return;
                    }
                case -11:
                    if (GameData.getInstance().animator != null && GameData.getInstance().animator.isSelected()) {
                        if (buffer3[1] == 22) {
                            // itemTable is keyed by the tab's selected index and yields a
                            // Hashtable of SaveData keyed by the grid's selected index. Both keys
                            // must be present, or the price lookup fails.
                            Hashtable hashtable = (Hashtable) GameData.getInstance().itemTable.get(new Integer(cursor.getSelected()));
                            GameData.getInstance().roomId = 1;
                            int price = ((SaveData) hashtable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).price;
                            // Points equal to the price are enough; for example, 100 points cover
                            // a price of 100.
                            if (GameConfig.knbBalance >= price) {
                                confirmSpend();
                                return;
                            }
                            GameCanvas.getInstance().showToast("Kh\u00f4ng \u0111\u1ee7 \u0111i\u1ec3m");
                            return;
                        }
                        String[] menu = {"Mua 1 c\u00e1i", "Mua nhi\u1ec1u"};
                        GameScreen.getInstance();
                        GameScreen.sendDialog(this.panelType, menu, (byte) 5);
                        return;
                    }
                    return;
                case -10:
                    {
                        GameCanvas.getInstance().setPanelOpen(true);
                        PacketSender.getInstance();
                        PacketSender.sendShortOne((short) ((byte[]) null)[getCursorIndex()]);
                        GameData.getInstance().seasonByte = ((byte[]) null)[getCursorIndex()];
                        this.mode2 = (byte) selectedIndex;
                        pendingCount = (byte) pageOffset;
                        enterState((byte) -11, itemNames[getCursorIndex()]);
                        return;
                    }
                case -7:
                    if (phase == 3) {
                        new DialogView("Thu\u1ed9c t\u00ednh nh\u00e2n v\u1eadt", 16762434, this.panelType);
                        if (Hero.instance.effectNames != null && !Hero.instance.effectNames.equals("") && Hero.instance.effectTimes != null && Hero.instance.extraNames != null
                                && !Hero.instance.extraNames.equals("") && Hero.instance.extraTimes != null) {
                            // Cursor positions below friendCount read effectNames. When extraNames
                            // is also present, the positions after them read extraNames from its
                            // first entry, and positions beyond that show nothing.
                            if (getCursorIndex() < friendCount) {
                                DialogView.getInstance().setText(Hero.instance.effectNames[getCursorIndex()][1]);
                                return;
                            }
                            int secondIndex;
                            if ((secondIndex = getCursorIndex() - friendCount) <= descLength) {
                                DialogView.getInstance().setText(Hero.instance.extraNames[secondIndex][1]);
                                return;
                            }
                            return;
                        }
                        // With only effectNames present, cursor positions above friendCount show
                        // nothing.
                        if (Hero.instance.effectNames != null && !Hero.instance.effectNames.equals("") && Hero.instance.effectTimes != null) {
                            if (getCursorIndex() <= friendCount) {
                                DialogView.getInstance().setText(Hero.instance.effectNames[getCursorIndex()][1]);
                                return;
                            }
                            return;
                        }
                        if (Hero.instance.extraNames != null && !Hero.instance.extraNames.equals("") && Hero.instance.extraTimes != null && getCursorIndex() <= descLength) {
                            DialogView.getInstance().setText(Hero.instance.extraNames[getCursorIndex()][1]);
                            return;
                        }
                    }
                    return;
                case -6:
                    if (GameData.getInstance().monsterStats != null && GameData.getInstance().monsterStats.containsKey(new Integer(listView.getSelectedIndex()))) {
                        String[] menu = {"Xem thu\u1ed9c t\u00ednh"};
                        GameScreen.getInstance();
                        GameScreen.sendDialog(this.panelType, menu, (byte) 5);
                        return;
                    }
                    return;
                case -5:
                    {
                        GameData.getInstance();
                        String[] menu = {"C\u01b0\u1eddng h\u00f3a", "Ki\u1ec3m tra"};
                        GameScreen.getInstance();
                        GameScreen.sendDialog(this.panelType, menu, (byte) 5);
                        return;
                    }
                case 1:
                    // The whole case is skipped unless isNight is set.
                    if (!GameData.getInstance().isNight) {
                        return;
                    }
                    // With an httpClient present, serverType is reset to 0 before the chosen id is
                    // worked out.
                    if (GameData.getInstance().httpClient != null) {
                        GameData.getInstance().serverType = 0;
                        byte count = (byte) GameData.getInstance().bulletList.size();
                        ScriptData script = (ScriptData) GameData.getInstance().bulletList.elementAt(count - 1);
                        int selectedId;
                        // With exactly one script on bulletList the id comes from that script's
                        // values at the cursor. With more than one it is the top script's count.
                        // An empty bulletList makes elementAt(count - 1) throw.
                        if ((selectedId = count == 1 ? script.values[getInstance().getCursorIndex()] : script.count) == 800001) {
                            // Id 800001 opens ComposeForm in mode 2 instead of sending the menu
                            // choice.
                            ComposeForm.getInstance().screenMode = 2;
                            ComposeForm.getInstance().buildScreen((byte) -42);
                            return;
                        }
                        // Both indexes are narrowed to byte before widening back to short, so only
                        // the low eight bits survive as a signed value. For example, a
                        // selectedIndex of 300 is sent as 44, and 200 is sent as -56.
                        PacketSender.getInstance().useSlot((short) (byte) selectedIndex, (short) (byte) pageOffset, 0);
                        return;
                    }
                    // Without an httpClient, questTracker.priority 0 accepts and 1 declines for questTracker's
                    // roleId, each after closing layer 3. Other values do nothing.
                    switch (GameData.getInstance().questTracker.priority) {
                        case 0:
                            {
                                ScreenManager.getInstance().closeLayer(3);
                                PacketSender.getInstance();
                                PacketSender.sendDataInt3(GameData.getInstance().questTracker.roleId);
                                return;
                            }
                        case 1:
                            {
                                ScreenManager.getInstance().closeLayer(3);
                                PacketSender.getInstance();
                                PacketSender.sendDataInt4(GameData.getInstance().questTracker.roleId);
                                break;
                            }
                        default:
                            break;
                    }
                    return;
                case 9:
                    // screenState 2 gets two options and 0 gets one, both with dialog type 10
                    // rather than 5. screenState 1 shows nothing.
                    if (screenState == 2) {
                        String[] menu = {"\u0110\u1eb7t v\u1eadt ph\u1ea9m", "Xem v\u1eadt ph\u1ea9m"};
                        GameScreen.getInstance();
                        GameScreen.sendDialog(this.panelType, menu, (byte) 10);
                        return;
                    }
                    if (screenState == 0) {
                        String[] menu = {"Xem v\u1eadt ph\u1ea9m"};
                        GameScreen.getInstance();
                        GameScreen.sendDialog(this.panelType, menu, (byte) 10);
                        return;
                    }
                    return;
                case 10:
                    // This panel reacts only to sub-action 4. A non-zero loseByte replaces the
                    // menu with the static title and one more option.
                    if (buffer3[1] == 4) {
                        if (GameData.getInstance().loseByte == 0) {
                            if (screenState == 1) {
                                options = new String[]{"Xem thu\u1ed9c t\u00ednh", "Trang b\u1ecb", "\u0110\u1ee5c l\u1ed7",
                                        "Kh\u1ea3m \u0111\u00e1", "Th\u00e1o \u0111\u00e1", "Di chuy\u1ec3n",
                                        "V\u1ee9t b\u1ecf", "Quay l\u1ea1i"};
                            } else if (screenState == 0) {
                                options = new String[]{"Xem thu\u1ed9c t\u00ednh", "Th\u00e1o xu\u1ed1ng", "Quay l\u1ea1i"};
                            }
                        } else {
                            options = new String[]{title, "Xem chi ti\u1ebft"};
                        }
                        // screenState 2 never opens the dialog, even when options were built.
                        if (screenState != 2) {
                            GameScreen.getInstance();
                            GameScreen.sendDialog(this.panelType, options, (byte) 5);
                            return;
                        }
                    }
                    return;
                case 11:
                    // lastKey 1 and 2 both require canUseSlot on the selected hole. Any other
                    // lastKey does nothing.
                    if (lastKey == 1) {
                        if (canUseSlot((int) cancelButton.getSelectedItemIndex())) {
                            tagMove = 4;
                            // locked is the flag case 39 checks first, so after this it takes the
                            // send path instead of building the item menu.
                            locked = true;
                            GameData.getInstance().selectedSlot = cancelButton.getSelectedItemIndex();
                            enterState((byte) 39, "\u0110\u1eb7c th\u00f9 v\u1eadt ph\u1ea9m");
                            return;
                        }
                        GameCanvas.getInstance()
                                .showToast("Ch\u1ec9 c\u00f3 th\u1ec3 kh\u1ea3m l\u1ed7 tr\u1ed1ng, vui l\u00f2ng ch\u1ecdn l\u1ea1i");
                        return;
                    }
                    if (lastKey == 2) {
                        if (canUseSlot((int) cancelButton.getSelectedItemIndex())) {
                            byte slot = (byte) GameData.getInstance().optionIndex;
                            GameCanvas.getInstance().setPanelOpen(true);
                            PacketSender.getInstance();
                            // Action 2 sends a zero seed together with the selected hole; the slot
                            // comes from GameData's optionIndex.
                            PacketSender.sendGemAction(slot, (byte) 2, 0, cancelButton.getSelectedItemIndex());
                            return;
                        }
                        GameCanvas.getInstance()
                                .showToast("Ch\u1ec9 c\u00f3 l\u1ed7 \u0111\u00e3 kh\u1ea3m m\u1edbi c\u00f3 th\u1ec3 g\u1ee1\uff01");
                        return;
                    }
                    return;
                case 21:
                case 22:
                case 33:
                    {
                        int petId = 0;
                        // For an empty slot petId stays 0 and is compared with totalTime as is.
                        // categoryMode chooses whether the id is read from the hero's pets (entries) or
                        // from eventTable.
                        if (!emptySlot) {
                            if (categoryMode) {
                                petId = ((SaveData) Hero.instance.entries.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).custom1;
                            } else {
                                petId = ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).custom1;
                            }
                        }
                        String[] menu;
                        if (Hero.instance.totalTime == petId) {
                            menu = new String[]{"Thu h\u1ed3i s\u1ee7ng v\u1eadt", "\u4fee\u6539\u540d\u5b57"};
                        } else {
                            menu = new String[]{"Tri\u1ec7u ho\u00e1n s\u1ee7ng v\u1eadt", "\u4fee\u6539\u540d\u5b57"};
                        }
                        // In screenState 0, an entry in entries at cursor2 - 8 replaces the
                        // menu chosen above. For example, cursor2 8 looks up key 0.
                        if (screenState == 0 && (SaveData) Hero.instance.entries.get(new Integer(cursor2 - 8)) != null) {
                            menu = new String[]{"S\u1ee7ng v\u1eadt thu h\u1ed3i",
                                    "S\u1ee7ng v\u1eadt chi\u1ebfn \u0111\u1ea5u"};
                        }
                        // As in the item panels, screenState 2 suppresses the dialog.
                        if (screenState != 2) {
                            GameScreen.getInstance();
                            GameScreen.sendDialog(this.panelType, menu, (byte) 5);
                            return;
                        }
                        return;
                    }
                case 31:
                    {
                        byte count = (byte) GameData.getInstance().bulletList.size();
                        if (GameData.getInstance().eventTable != null && (SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex())) != null) {
                            // The trade check applies only when the selected inventory item
                            // exists; with no selection, only the depth test below can open a
                            // dialog.
                            if (title2.indexOf("\u5b58") == -1 && title2.indexOf("") == -1 && title2.indexOf("\u552e") == -1
                                    && ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).premium) {
                                GameCanvas.getInstance().showToast("V.P kh\u00f4ng th\u1ec3 giao d\u1ecbch");
                            } else {
                                String[] names = ((ScriptData) GameData.getInstance().bulletList.elementAt(count - 1)).names;
                                GameScreen.getInstance();
                                GameScreen.sendDialog(this.panelType, names, (byte) 5);
                            }
                        }
                        // depth 3 opens its own single-option dialog; it can follow the dialog
                        // opened just above.
                        if (depth == 3) {
                            String[] menu = {"G\u1eedi th\u01b0"};
                            GameScreen.getInstance();
                            GameScreen.sendDialog(this.panelType, menu, (byte) 5);
                            return;
                        }
                        return;
                    }
                case 34:
                    if (GameData.getInstance().actorList != null) {
                        PlayerSettings member;
                        boolean isSelf = (member = (PlayerSettings) GameData.getInstance().actorList.elementAt(getCursorIndex())).name.equals(Hero.instance.nickname);
                        // Only classType 1, 2 and 3 build a menu; other values send a null options
                        // array. classType 3 leaves out the last entry in both the other-member
                        // and self branches.
                        if (Hero.instance.classType == 3 || Hero.instance.classType == 2 || Hero.instance.classType == 1) {
                            Vector vector = new Vector<>();
                            if (!isSelf) {
                                vector.addElement("Ki\u1ec3m tra");
                                vector.addElement("M\u1eddi v\u00e0o \u0111\u1ed9i");
                                if (member.online) {
                                    vector.addElement("Chat ri\u00eang");
                                    vector.addElement("M\u1eddi t\u1ed5 \u0111\u1ed9i");
                                }
                                vector.addElement("Th\u00eam b\u1ea1n");
                                vector.addElement("Th\u00eam t\u00ean \u0111en");
                                vector.addElement("Qu\u1ea3n l\u00fd bang");
                                vector.addElement("Th\u00f4ng tin bang");
                                if (Hero.instance.classType != 3) {
                                    vector.addElement("R\u1eddi bang");
                                }
                                options = new String[vector.size()];
                                for (short i = 0; i < vector.size(); i++) {
                                    options[i] = (String) vector.elementAt(i);
                                }
                            } else {
                                vector.addElement("M\u1eddi v\u00e0o \u0111\u1ed9i");
                                vector.addElement("Qu\u1ea3n l\u00fd bang");
                                vector.addElement("Th\u00f4ng tin bang");
                                if (Hero.instance.classType == 2 || Hero.instance.classType == 1) {
                                    vector.addElement("R\u1eddi bang");
                                }
                                options = new String[vector.size()];
                                for (short i = 0; i < vector.size(); i++) {
                                    options[i] = (String) vector.elementAt(i);
                                }
                            }
                        }
                        GameScreen.getInstance();
                        GameScreen.sendDialog(this.panelType, options, (byte) 5);
                        return;
                    }
                    return;
                case 35:
                    {
                        // isInParty 0 needs no member lookup. For 1, 2 and 3 a negative
                        // findInventoryIndex leaves options null.
                        if (Hero.instance.isInParty == 0) {
                            options = new String[]{"M\u1eddi t\u1ed5 \u0111\u1ed9i"};
                        } else if (Hero.instance.isInParty == 1) {
                            byte memberIndex;
                            if ((memberIndex = findInventoryIndex(slotIndex)) >= 0) {
                                PlayerSettings member;
                                // In state 1 the two-entry menu needs both a different player and
                                // online; your own row, or an offline one, gets only the single
                                // entry.
                                if (!(member = (PlayerSettings) GameData.getInstance().pendingTasks.elementAt(memberIndex)).name.equals(Hero.instance.nickname) && member.online) {
                                    options = new String[]{"Ki\u1ec3m tra", "R\u1eddi kh\u1ecfi \u0111\u1ed9i"};
                                } else {
                                    options = new String[]{"R\u1eddi kh\u1ecfi \u0111\u1ed9i"};
                                }
                            }
                        } else if (Hero.instance.isInParty == 2) {
                            byte memberIndex;
                            if ((memberIndex = findInventoryIndex(slotIndex)) >= 0) {
                                PlayerSettings member;
                                if ((member = (PlayerSettings) GameData.getInstance().pendingTasks.elementAt(memberIndex)).name.equals(Hero.instance.nickname)) {
                                    options = new String[]{"M\u1eddi t\u1ed5 \u0111\u1ed9i",
                                            "R\u1eddi kh\u1ecfi \u0111\u1ed9i"};
                                } else if (member.role != 3 && member.role != 2) {
                                    if (!member.online) {
                                        options = new String[]{"V\u1ecb tr\u00ed ng\u01b0\u1eddi ch\u01a1i",
                                                "X\u00f3a \u0111\u1ed9i vi\u00ean", "R\u1eddi kh\u1ecfi \u0111\u1ed9i"};
                                    } else {
                                        options = new String[]{"Ki\u1ec3m tra", "Chat ri\u00eang", "Th\u00eam b\u1ea1n",
                                                "X\u00f3a \u0111\u1ed9i vi\u00ean"};
                                    }
                                } else if (!member.online) {
                                    options = new String[]{"V\u1ecb tr\u00ed ng\u01b0\u1eddi ch\u01a1i",
                                            "R\u1eddi kh\u1ecfi \u0111\u1ed9i"};
                                } else {
                                    options = new String[]{"Ki\u1ec3m tra", "Th\u00eam b\u1ea1n"};
                                }
                            }
                        } else {
                            byte memberIndex;
                            if (Hero.instance.isInParty == 3 && (memberIndex = findInventoryIndex(slotIndex)) >= 0) {
                                PlayerSettings member;
                                if ((member = (PlayerSettings) GameData.getInstance().pendingTasks.elementAt(memberIndex)).name.equals(Hero.instance.nickname)) {
                                    options = new String[]{"M\u1eddi t\u1ed5 \u0111\u1ed9i",
                                            "V\u1ecb tr\u00ed ng\u01b0\u1eddi ch\u01a1i",
                                            "R\u1eddi kh\u1ecfi \u0111\u1ed9i"};
                                } else if (member.role == 2) {
                                    if (!member.online) {
                                        options = new String[]{"H\u1ee7y \u0111\u1ed9i ph\u00f3",
                                                "V\u1ecb tr\u00ed ng\u01b0\u1eddi ch\u01a1i",
                                                "X\u00f3a \u0111\u1ed9i vi\u00ean"};
                                    } else {
                                        options = new String[]{"Ki\u1ec3m tra", "Chat ri\u00eang", "Th\u00eam b\u1ea1n",
                                                "V\u1ecb tr\u00ed ng\u01b0\u1eddi ch\u01a1i",
                                                "H\u1ee7y \u0111\u1ed9i ph\u00f3",
                                                "Chuy\u1ec3n \u0111\u1ed9i tr\u01b0\u1edfng",
                                                "X\u00f3a \u0111\u1ed9i vi\u00ean"};
                                    }
                                } else if (!member.online) {
                                    options = new String[]{"B\u1ed5 nhi\u1ec7m tr\u1ee3 th\u1ee7",
                                            "V\u1ecb tr\u00ed ng\u01b0\u1eddi ch\u01a1i",
                                            "X\u00f3a \u0111\u1ed9i vi\u00ean", "R\u1eddi kh\u1ecfi \u0111\u1ed9i"};
                                } else {
                                    options = new String[]{"Ki\u1ec3m tra", "Chat ri\u00eang", "Th\u00eam b\u1ea1n",
                                            "V\u1ecb tr\u00ed ng\u01b0\u1eddi ch\u01a1i",
                                            "B\u1ed5 nhi\u1ec7m tr\u1ee3 th\u1ee7",
                                            "Chuy\u1ec3n \u0111\u1ed9i tr\u01b0\u1edfng",
                                            "X\u00f3a \u0111\u1ed9i vi\u00ean"};
                                }
                            }
                        }
                        GameScreen.getInstance();
                        GameScreen.sendDialog(this.panelType, options, (byte) 5);
                        return;
                    }
                case 36:
                    if (GameData.getInstance().loseByte == 0) {
                        int extra = 0;
                        // extra widens the sort option array by one slot when layerByte is at most
                        // 40; for example, layerByte 40 gives extra 1 and 41 gives 0.
                        if (GameData.getInstance().layerByte <= 40) {
                            extra = 1;
                        }
                        if (GameData.getInstance().eventTable != null && !GameData.getInstance().eventTable.isEmpty()) {
                            if ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex())) != null) {
                                (options = new String[6])[0] = "Xem thu\u1ed9c t\u00ednh";
                                options[1] = "S\u1eed d\u1ee5ng";
                                options[2] = "\u0110\u1eb7t ph\u00edm t\u1eaft";
                                options[3] = "Di chuy\u1ec3n";
                                options[4] = "V\u1ee9t b\u1ecf";
                                options[5] = "Quay l\u1ea1i";
                            } else {
                                (options = new String[extra + 1])[0] = "S\u1eafp x\u1ebfp";
                            }
                        } else if (extra == 1) {
                            options = new String[1];
                        }
                    } else {
                        options = new String[]{title, "Xem chi ti\u1ebft"};
                    }
                    if (screenState != 2) {
                        GameScreen.getInstance();
                        GameScreen.sendDialog(this.panelType, options, (byte) 5);
                        return;
                    }
                    return;
                case 37:
                case 38:
                    if (GameData.getInstance().loseByte == 0) {
                        int extra = 0;
                        if (GameData.getInstance().layerByte <= 40) {
                            extra = 1;
                        }
                        if (GameData.getInstance().eventTable != null && !GameData.getInstance().eventTable.isEmpty()) {
                            if ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex())) != null) {
                                (options = new String[5])[0] = "Xem thu\u1ed9c t\u00ednh";
                                options[1] = "S\u1eed d\u1ee5ng";
                                options[2] = "Di chuy\u1ec3n";
                                options[3] = "V\u1ee9t b\u1ecf";
                                options[4] = "Quay l\u1ea1i";
                            } else {
                                (options = new String[extra + 1])[0] = "S\u1eafp x\u1ebfp";
                            }
                        } else if (extra == 1) {
                            options = new String[1];
                        }
                    } else {
                        options = new String[]{title, "Xem chi ti\u1ebft"};
                    }
                    if (screenState != 2) {
                        GameScreen.getInstance();
                        GameScreen.sendDialog(this.panelType, options, (byte) 5);
                        return;
                    }
                    return;
                case 39:
                    if (locked) {
                        GameData.getInstance();
                        // Until the socket cost tables have arrived (costsLoaded), they are requested
                        // first and no gem action is sent on this press.
                        if (!GameData.costsLoaded) {
                            GameCanvas.getInstance().setPanelOpen(true);
                            PacketSender.getInstance();
                            PacketSender.sendZero();
                            return;
                        }
                        byte slot = (byte) GameData.getInstance().optionIndex;
                        // The seed comes from the animator's selected inventory item and the hole
                        // from cancelButton's grid; action 3 sends both.
                        int seed = ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).seed;
                        byte hole = getInstance().cancelButton.getSelectedItemIndex();
                        GameCanvas.getInstance().setPanelOpen(true);
                        PacketSender.getInstance();
                        PacketSender.sendGemAction(slot, (byte) 3, seed, (byte) hole);
                        return;
                    }
                    if (GameData.getInstance().loseByte == 0) {
                        int extra = 0;
                        if (GameData.getInstance().layerByte <= 40) {
                            extra = 1;
                        }
                        if (GameData.getInstance().eventTable != null && !GameData.getInstance().eventTable.isEmpty()) {
                            SaveData item;
                            if ((item = (SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))) != null) {
                                // Items marked usable get one more entry at index 1; every later
                                // option moves down by one.
                                if (item.usable) {
                                    (options = new String[6])[0] = "Xem thu\u1ed9c t\u00ednh";
                                    options[1] = "S\u1eed d\u1ee5ng";
                                    options[2] = "\u0110\u1eb7t ph\u00edm t\u1eaft";
                                    options[3] = "Di chuy\u1ec3n";
                                    options[4] = "V\u1ee9t b\u1ecf";
                                    options[5] = "Quay l\u1ea1i";
                                } else {
                                    (options = new String[5])[0] = "Xem thu\u1ed9c t\u00ednh";
                                    options[1] = "\u0110\u1eb7t ph\u00edm t\u1eaft";
                                    options[2] = "Di chuy\u1ec3n";
                                    options[3] = "V\u1ee9t b\u1ecf";
                                    options[4] = "Quay l\u1ea1i";
                                }
                            } else {
                                (options = new String[extra + 1])[0] = "S\u1eafp x\u1ebfp";
                            }
                        } else if (extra == 1) {
                            options = new String[1];
                        }
                    } else {
                        options = new String[]{title, "Xem chi ti\u1ebft"};
                    }
                    if (screenState != 2) {
                        GameScreen.getInstance();
                        GameScreen.sendDialog(this.panelType, options, (byte) 5);
                        return;
                    }
                    return;
                case 42:
                    {
                        // selectedIndex -1 stands for the channel header rather than a message.
                        // Its options depend only on which channel list exists, on announceText,
                        // or on party state.
                        if (selectedIndex == -1) {
                            if (GameData.getInstance().bannerState == 8) {
                                if (GameData.getInstance().guildList != null) {
                                    options = new String[]{"X\u00f3a h\u1ebft tin"};
                                }
                            } else if (GameData.getInstance().bannerState == 7) {
                                if (GameData.getInstance().rankList != null) {
                                    options = new String[]{"X\u00f3a h\u1ebft tin"};
                                }
                            } else if (GameData.getInstance().bannerState == 0) {
                                if (GameData.getInstance().enemyList != null) {
                                    options = new String[]{"X\u00f3a h\u1ebft tin"};
                                }
                            } else if (GameData.getInstance().bannerState == 4) {
                                if (Hero.instance.announceText.length() > 0) {
                                    options = new String[]{"K\u00eanh ph\u00e1t ng\u00f4n"};
                                }
                            } else if (GameData.getInstance().bannerState != 5 || Hero.instance.isInParty > 0) {
                                options = new String[]{"K\u00eanh ph\u00e1t ng\u00f4n"};
                            }
                            if (options != null) {
                                GameScreen.getInstance();
                                GameScreen.sendDialog(this.panelType, options, (byte) 5);
                                return;
                            }
                            return;
                        }
                        // In each channel the cursor row is a Vector whose element 0 is a
                        // TextSegment. Rows whose altText equals Hero's nickname get the short
                        // menu, and rows with flags 11 get the two-entry menu.
                        if (GameData.getInstance().bannerState == 0) {
                            if (GameData.getInstance().enemyList != null && (GameData.getInstance().enemyList == null || !((TextSegment) ((Vector) GameData.getInstance().enemyList
                                    .elementAt(getCursorIndex())).elementAt(0)).altText.equals(Hero.instance.nickname))) {
                                if (((TextSegment) ((Vector) GameData.getInstance().enemyList.elementAt(getCursorIndex())).elementAt(0)).flags == 11) {
                                    options = new String[]{"Tr\u1ea3 l\u1eddi", "Tr\u00f2 chuy\u1ec7n"};
                                } else {
                                    String[] menu = {"Chat ri\u00eang", "K\u00eanh ph\u00e1t ng\u00f4n", "Ki\u1ec3m tra",
                                            null, null, null, null, null, null};
                                    menu[3] = "Th\u00eam b\u1ea1n";
                                    menu[4] = "M\u1eddi t\u1ed5 \u0111\u1ed9i";
                                    menu[5] = "G\u1eedi th\u01b0";
                                    menu[6] = "Th\u00eam t\u00ean \u0111en";
                                    menu[7] = "Th\u00eam k\u1ebb th\u00f9";
                                    menu[8] = "X\u00f3a h\u1ebft tin";
                                    options = menu;
                                    // classType 2 or higher appends one entry at the end of the
                                    // nine-entry menu, giving ten.
                                    if (Hero.instance.classType >= 2) {
                                        String[] previous = options;
                                        options = new String[options.length + 1];
                                        System.arraycopy(previous, 0, options, 0, previous.length);
                                        options[previous.length] = "M\u1eddi v\u00e0o \u0111\u1ed9i";
                                    }
                                }
                            } else {
                                options = new String[]{"K\u00eanh ph\u00e1t ng\u00f4n", "X\u00f3a h\u1ebft tin"};
                            }
                            // A non-null tooltip on the row always appends one more entry last,
                            // after any other additions.
                            if (GameData.getInstance().enemyList != null
                                    && ((TextSegment) ((Vector) GameData.getInstance().enemyList.elementAt(getCursorIndex())).elementAt(0)).tooltip != null) {
                                String[] previous = options;
                                options = new String[options.length + 1];
                                System.arraycopy(previous, 0, options, 0, previous.length);
                                options[previous.length] = "Xem v\u1eadt ph\u1ea9m";
                            }
                        } else if (GameData.getInstance().bannerState == 2) {
                            if (GameData.getInstance().friendList != null && (GameData.getInstance().friendList == null || !((TextSegment) ((Vector) GameData.getInstance().friendList
                                    .elementAt(getCursorIndex())).elementAt(0)).altText.equals(Hero.instance.nickname))) {
                                if (((TextSegment) ((Vector) GameData.getInstance().friendList.elementAt(getCursorIndex())).elementAt(0)).flags == 11) {
                                    options = new String[]{"Tr\u1ea3 l\u1eddi", "Tr\u00f2 chuy\u1ec7n"};
                                } else {
                                    String[] menu = {"Chat ri\u00eang", "K\u00eanh ph\u00e1t ng\u00f4n",
                                            "Ki\u1ec3m tra", null, null, null, null, null, null};
                                    menu[3] = "Th\u00eam b\u1ea1n";
                                    menu[4] = "M\u1eddi t\u1ed5 \u0111\u1ed9i";
                                    menu[5] = "G\u1eedi th\u01b0";
                                    menu[6] = "Th\u00eam t\u00ean \u0111en";
                                    menu[7] = "Th\u00eam k\u1ebb th\u00f9";
                                    menu[8] = "X\u00f3a h\u1ebft tin";
                                    options = menu;
                                    if (Hero.instance.classType >= 2) {
                                        String[] previous = options;
                                        options = new String[options.length + 1];
                                        System.arraycopy(previous, 0, options, 0, previous.length);
                                        options[previous.length] = "M\u1eddi v\u00e0o \u0111\u1ed9i";
                                    }
                                }
                            } else {
                                options = new String[]{"K\u00eanh ph\u00e1t ng\u00f4n", "X\u00f3a h\u1ebft tin"};
                            }
                            if (GameData.getInstance().friendList != null
                                    && ((TextSegment) ((Vector) GameData.getInstance().friendList.elementAt(getCursorIndex())).elementAt(0)).tooltip != null) {
                                String[] previous = options;
                                options = new String[options.length + 1];
                                System.arraycopy(previous, 0, options, 0, previous.length);
                                options[previous.length] = "Xem v\u1eadt ph\u1ea9m";
                            }
                        } else if (GameData.getInstance().bannerState == 6) {
                            if (GameData.getInstance().partyList != null && (GameData.getInstance().partyList == null
                                    || !((TextSegment) ((Vector) GameData.getInstance().partyList.elementAt(getCursorIndex())).elementAt(0)).altText
                                    .equals(Hero.instance.nickname))) {
                                if (((TextSegment) ((Vector) GameData.getInstance().partyList.elementAt(getCursorIndex())).elementAt(0)).flags == 11) {
                                    options = new String[]{"Tr\u1ea3 l\u1eddi", "Tr\u00f2 chuy\u1ec7n"};
                                } else {
                                    String[] menu = {"Ki\u1ec3m tra", "K\u00eanh ph\u00e1t ng\u00f4n",
                                            "Chat ri\u00eang", null, null, null};
                                    menu[3] = "Th\u00eam b\u1ea1n";
                                    menu[4] = "M\u1eddi t\u1ed5 \u0111\u1ed9i";
                                    menu[5] = "Th\u00eam t\u00ean \u0111en";
                                    options = menu;
                                    if (Hero.instance.classType >= 2) {
                                        String[] previous = options;
                                        options = new String[options.length + 1];
                                        System.arraycopy(previous, 0, options, 0, previous.length);
                                        options[previous.length] = "M\u1eddi v\u00e0o \u0111\u1ed9i";
                                    }
                                }
                            } else {
                                options = new String[]{"K\u00eanh ph\u00e1t ng\u00f4n"};
                            }
                            if (GameData.getInstance().partyList != null
                                    && ((TextSegment) ((Vector) GameData.getInstance().partyList.elementAt(getCursorIndex())).elementAt(0)).tooltip != null) {
                                String[] previous = options;
                                options = new String[options.length + 1];
                                System.arraycopy(previous, 0, options, 0, previous.length);
                                options[previous.length] = "Xem v\u1eadt ph\u1ea9m";
                            }
                        } else if (GameData.getInstance().bannerState == 4) {
                            // The guild channel has no flags-11 branch. Here classType above 0,
                            // not 2 or above, decides whether the extra entry is appended.
                            if (GameData.getInstance().npcList != null && (GameData.getInstance().npcList == null
                                    || !((TextSegment) ((Vector) GameData.getInstance().npcList.elementAt(getCursorIndex())).elementAt(0)).altText
                                    .equals(Hero.instance.nickname))) {
                                String[] menu = {"Chat ri\u00eang", "Ki\u1ec3m tra", null, null, null, null,
                                        null, null};
                                menu[2] = "Th\u00eam b\u1ea1n";
                                menu[3] = "M\u1eddi t\u1ed5 \u0111\u1ed9i";
                                menu[4] = "G\u1eedi th\u01b0";
                                menu[5] = "Th\u00eam t\u00ean \u0111en";
                                menu[6] = "Th\u00eam k\u1ebb th\u00f9";
                                menu[7] = "X\u00f3a h\u1ebft tin";
                                options = menu;
                                if (Hero.instance.classType > 0) {
                                    String[] previous = options;
                                    options = new String[options.length + 1];
                                    System.arraycopy(previous, 0, options, 0, previous.length);
                                    options[previous.length] = "K\u00eanh ph\u00e1t ng\u00f4n";
                                }
                            } else {
                                options = new String[]{"X\u00f3a h\u1ebft tin"};
                            }
                            if (GameData.getInstance().npcList != null && ((TextSegment) ((Vector) GameData.getInstance().npcList.elementAt(getCursorIndex()))
                                    .elementAt(0)).tooltip != null) {
                                String[] previous = options;
                                options = new String[options.length + 1];
                                System.arraycopy(previous, 0, options, 0, previous.length);
                                options[previous.length] = "Xem v\u1eadt ph\u1ea9m";
                            }
                        } else if (GameData.getInstance().bannerState == 5) {
                            // The team channel gates its extra entry on isInParty above 0 instead
                            // of classType.
                            if (GameData.getInstance().dropList != null && (GameData.getInstance().dropList == null
                                    || !((TextSegment) ((Vector) GameData.getInstance().dropList.elementAt(getCursorIndex())).elementAt(0)).altText
                                    .equals(Hero.instance.nickname))) {
                                String[] menu = {"Chat ri\u00eang", "Ki\u1ec3m tra", null, null, null,
                                        null, null};
                                menu[2] = "Th\u00eam b\u1ea1n";
                                menu[3] = "G\u1eedi th\u01b0";
                                menu[4] = "Th\u00eam t\u00ean \u0111en";
                                menu[5] = "Th\u00eam k\u1ebb th\u00f9";
                                menu[6] = "X\u00f3a h\u1ebft tin";
                                options = menu;
                                if (Hero.instance.isInParty > 0) {
                                    String[] previous = options;
                                    options = new String[options.length + 1];
                                    System.arraycopy(previous, 0, options, 0, previous.length);
                                    options[previous.length] = "K\u00eanh ph\u00e1t ng\u00f4n";
                                }
                            } else {
                                options = new String[]{"X\u00f3a h\u1ebft tin"};
                            }
                            if (GameData.getInstance().dropList != null && ((TextSegment) ((Vector) GameData.getInstance().dropList.elementAt(getCursorIndex()))
                                    .elementAt(0)).tooltip != null) {
                                String[] previous = options;
                                options = new String[options.length + 1];
                                System.arraycopy(previous, 0, options, 0, previous.length);
                                options[previous.length] = "Xem v\u1eadt ph\u1ea9m";
                            }
                        } else if (GameData.getInstance().bannerState == 1) {
                            if (GameData.getInstance().mailInbox != null && (GameData.getInstance().mailInbox == null
                                    || !((TextSegment) ((Vector) GameData.getInstance().mailInbox.elementAt(getCursorIndex())).elementAt(0)).altText
                                    .equals(Hero.instance.nickname))) {
                                if (((TextSegment) ((Vector) GameData.getInstance().mailInbox.elementAt(getCursorIndex())).elementAt(0)).flags
                                        == 11) {
                                    options = new String[]{"Tr\u1ea3 l\u1eddi", "Tr\u00f2 chuy\u1ec7n"};
                                } else {
                                    String[] menu = {"Chat ri\u00eang",
                                            "K\u00eanh ph\u00e1t ng\u00f4n", "Ki\u1ec3m tra", null,
                                            null, null, null, null, null};
                                    menu[3] = "Th\u00eam b\u1ea1n";
                                    menu[4] = "M\u1eddi t\u1ed5 \u0111\u1ed9i";
                                    menu[5] = "G\u1eedi th\u01b0";
                                    menu[6] = "Th\u00eam t\u00ean \u0111en";
                                    menu[7] = "Th\u00eam k\u1ebb th\u00f9";
                                    menu[8] = "X\u00f3a h\u1ebft tin";
                                    options = menu;
                                    if (Hero.instance.classType >= 2) {
                                        String[] previous = options;
                                        options = new String[options.length + 1];
                                        System.arraycopy(previous, 0, options, 0, previous.length);
                                        options[previous.length] = "M\u1eddi v\u00e0o \u0111\u1ed9i";
                                    }
                                }
                            } else {
                                options = new String[]{"K\u00eanh ph\u00e1t ng\u00f4n",
                                        "X\u00f3a h\u1ebft tin"};
                            }
                            if (GameData.getInstance().mailInbox != null && ((TextSegment) ((Vector) GameData.getInstance().mailInbox
                                    .elementAt(getCursorIndex())).elementAt(0)).tooltip != null) {
                                String[] previous = options;
                                options = new String[options.length + 1];
                                System.arraycopy(previous, 0, options, 0, previous.length);
                                options[previous.length] = "Xem v\u1eadt ph\u1ea9m";
                            }
                        } else if (GameData.getInstance().bannerState != 3) {
                            if (GameData.getInstance().bannerState == 8) {
                                options = new String[]{"X\u00f3a h\u1ebft tin"};
                            } else if (GameData.getInstance().bannerState == 7) {
                                options = new String[]{"X\u00f3a h\u1ebft tin"};
                            }
                        } else {
                            if (GameData.getInstance().auctionList != null && (GameData.getInstance().auctionList == null
                                    || !((TextSegment) ((Vector) GameData.getInstance().auctionList.elementAt(getCursorIndex()))
                                    .elementAt(0)).altText.equals(Hero.instance.nickname))) {
                                if (((TextSegment) ((Vector) GameData.getInstance().auctionList.elementAt(getCursorIndex())).elementAt(0)).flags
                                        == 11) {
                                    options = new String[]{"Tr\u1ea3 l\u1eddi",
                                            "Tr\u00f2 chuy\u1ec7n"};
                                } else {
                                    String[] menu = {"Chat ri\u00eang",
                                            "K\u00eanh ph\u00e1t ng\u00f4n", "Ki\u1ec3m tra",
                                            null, null, null, null, null, null};
                                    menu[3] = "Th\u00eam b\u1ea1n";
                                    menu[4] = "M\u1eddi t\u1ed5 \u0111\u1ed9i";
                                    menu[5] = "G\u1eedi th\u01b0";
                                    menu[6] = "Th\u00eam t\u00ean \u0111en";
                                    menu[7] = "Th\u00eam k\u1ebb th\u00f9";
                                    menu[8] = "X\u00f3a h\u1ebft tin";
                                    options = menu;
                                    if (Hero.instance.classType >= 2) {
                                        String[] previous = options;
                                        options = new String[options.length + 1];
                                        System.arraycopy(previous, 0, options, 0, previous.length);
                                        options[previous.length] = "M\u1eddi v\u00e0o \u0111\u1ed9i";
                                    }
                                }
                            } else {
                                options = new String[]{"K\u00eanh ph\u00e1t ng\u00f4n",
                                        "X\u00f3a h\u1ebft tin"};
                            }
                            if (GameData.getInstance().auctionList != null && ((TextSegment) ((Vector) GameData.getInstance().auctionList
                                    .elementAt(getCursorIndex())).elementAt(0)).tooltip != null) {
                                String[] previous = options;
                                options = new String[options.length + 1];
                                System.arraycopy(previous, 0, options, 0, previous.length);
                                options[previous.length] = "Xem v\u1eadt ph\u1ea9m";
                            }
                        }
                        GameScreen.getInstance();
                        GameScreen.sendDialog(this.panelType, options, (byte) 5);
                        return;
                    }
                case 58:
                    {
                        // screenState 1 reads eventTable and screenState 0 reads equippedItems
                        // at the same offset. Other states, or a missing item, leave options null.
                        if ((SaveData) GameData.getInstance().eventTable.get(new Integer(getItemOffset())) != null && screenState == 1) {
                            options = new String[]{"S\u1eed d\u1ee5ng", "V\u1ee9t b\u1ecf", "Quay l\u1ea1i"};
                        } else if ((SaveData) GameData.getInstance().equippedItems.get(new Integer(getItemOffset())) != null && screenState == 0) {
                            options = new String[]{"G\u1ee1 xu\u1ed1ng", "So s\u00e1nh", "Quay l\u1ea1i"};
                        }
                        GameScreen.getInstance();
                        GameScreen.sendDialog(this.panelType, options, (byte) 5);
                        return;
                    }
                case 60:
                    // Each of the seven buffer entries is saved one lower than stored, so a stored
                    // 1 is saved as 0 and a stored 0 as -1. Entries must stay in this order
                    // because saveSettings takes them positionally.
                    AccountStore.saveSettings((byte) (buffer[0] - 1), (byte) (buffer[1] - 1), (byte) (buffer[2] - 1), (byte) (buffer[3] - 1),
                            (byte) (buffer[4] - 1), (byte) (buffer[5] - 1), (byte) (buffer[6] - 1));
                    // onCommand2 runs before eventTable and cachedList are dropped, so anything it
                    // does still sees the old tables.
                    restoreScreens();
                    GameData.getInstance().eventTable = null;
                    GameData.getInstance().collisionMap = null;
                    return;
                case 61:
                    {
                        if (phase != 0 && phase != 1) {
                            // Phase 2 needs paused to be false and a non-empty scheduleList (the
                            // Thiên Thư slots the tab draws). An empty slot (seed 0) gets only the
                            // first option, and an inlaid one adds a second.
                            if (phase == 2 && !paused && GameData.getInstance().scheduleList != null && !GameData.getInstance().scheduleList.isEmpty()) {
                                SaveData item;
                                if ((item = (SaveData) GameData.getInstance().scheduleList.elementAt(getCursorIndex())) != null) {
                                    if (item.seed == 0) {
                                        GameScreen.getInstance();
                                        GameScreen.sendDialog(this.panelType, new String[]{"Kh\u1ea3m \u0111\u00e1"}, (byte) 5);
                                        return;
                                    }
                                    GameScreen.getInstance();
                                    GameScreen.sendDialog(this.panelType, new String[]{"Kh\u1ea3m \u0111\u00e1", "Ki\u1ec3m tra"}, (byte) 5);
                                }
                                return;
                            }
                            return;
                        }
                        // Phase 0 reads logList and phase 1 reads eventQueue. The cursor row must
                        // be a UnitData.
                        Vector skills = GameData.getInstance().logList;
                        if (phase == 1) {
                            skills = GameData.getInstance().eventQueue;
                        }
                        if (paused) {
                            // The cost check compares Hero's rank with the row's range and
                            // sessionTick with its timer. Only a timer shortfall stops the flow.
                            if (Hero.instance.rank < ((UnitData) skills.elementAt(getInstance().getCursorIndex())).range) {
                                GameCanvas.getInstance().showToast("Kh\u00f4ng \u0111\u1ee7 \u0111i\u1ec3m k\u1ef9 n\u0103ng");
                            }
                            if (Hero.sessionTick < ((UnitData) skills.elementAt(getInstance().getCursorIndex())).timer) {
                                GameCanvas.getInstance().showToast("Kh\u00f4ng \u0111\u1ee7 s\u00f2");
                                return;
                            }
                            // Layer 7 is opened before the confirm dialog is shown. The message
                            // embeds the row's range and timer values, and 19 is the confirm's id.
                            ScreenManager.getInstance().openLayer((byte) 7);
                            TradeWindow.getInstance().showMessage((byte) 19,
                                    new StringBuffer("Th\u0103ng c\u1ea5p k\u1ef9 n\u0103ng n\u00e0y ti\u00eau hao ")
                                    .append(((UnitData) skills.elementAt(getInstance().getCursorIndex())).range)
                                    .append(" \u0111i\u1ec3m k\u1ef9 n\u0103ng,v\u00e0 ")
                                    .append(((UnitData) skills.elementAt(getInstance().getCursorIndex())).timer)
                                    .append(" s\u00f2, x\u00e1c nh\u1eadn t\u0103ng c\u1ea5p?").toString(), (byte) 2);
                            return;
                        }
                        // When visible, the menus drop their leading entry. In both layouts, rows
                        // that are not active and have a positive kindCode get one extra entry in
                        // third place.
                        if (this.visible) {
                            if (skills != null && !skills.isEmpty()) {
                                if (!((UnitData) skills.elementAt(getCursorIndex())).active && ((UnitData) skills.elementAt(getCursorIndex())).kindCode > 0) {
                                    GameScreen.getInstance();
                                    GameScreen.sendDialog(this.panelType,
                                            new String[]{"N\u00e2ng c\u1ea5p", "\u0110\u1eb7t ph\u00edm t\u1eaft",
                                            "T\u1ea9y \u0111i\u1ec3m"}, (byte) 5);
                                    return;
                                }
                                GameScreen.getInstance();
                                GameScreen.sendDialog(this.panelType, new String[]{"N\u00e2ng c\u1ea5p", "T\u1ea9y \u0111i\u1ec3m"}, (byte) 5);
                                return;
                            }
                            return;
                        }
                        if (skills != null && !skills.isEmpty()) {
                            if (!((UnitData) skills.elementAt(getCursorIndex())).active && ((UnitData) skills.elementAt(getCursorIndex())).kindCode > 0) {
                                GameScreen.getInstance();
                                GameScreen.sendDialog(this.panelType,
                                        new String[]{"Ki\u1ec3m tra", "N\u00e2ng c\u1ea5p",
                                        "\u0110\u1eb7t ph\u00edm t\u1eaft", "T\u1ea9y \u0111i\u1ec3m"}, (byte) 5);
                                return;
                            }
                            GameScreen.getInstance();
                            GameScreen.sendDialog(this.panelType,
                                    new String[]{"Ki\u1ec3m tra", "N\u00e2ng c\u1ea5p", "T\u1ea9y \u0111i\u1ec3m"},
                                    (byte) 5);
                            return;
                        }
                        return;
                    }
                case 63:
                    {
                        // Sub-action 23 only requests the list and 20 transfers using the items
                        // list. Every other value builds a menu from effectList at the same cursor.
                        if (buffer3[1] == 23) {
                            GameCanvas.getInstance().setPanelOpen(true);
                            PacketSender.getInstance();
                            PacketSender.requestList();
                            return;
                        }
                        if (buffer3[1] == 20) {
                            if (GameScreen.getInstance().busy) {
                                GameCanvas.getInstance().showToast("Kh\u00f4ng th\u1ec3 d\u1ecbch chuy\u1ec3n trong chi\u1ebfn \u0111\u1ea7u");
                                return;
                            }
                            // The destination comes from items, not effectList, so items must be in
                            // step with the cursor here.
                            int mapId = ((CatalogEntry) items.elementAt(getCursorIndex())).number;
                            GameCanvas.getInstance().setPanelOpen(true);
                            GameWorld.getInstance();
                            GameWorld.beginTransition();
                            PacketSender.getInstance();
                            PacketSender.sendTeleport((byte) 3, mapId);
                            GameWorld.getInstance();
                            GameWorld.endTransition();
                            return;
                        }
                        byte cardType = ((CatalogEntry) GameData.getInstance().effectList.elementAt(getCursorIndex())).type;
                        String[] menu = {"Ki\u1ec3m tra", "V\u1ee9t b\u1ecf"};
                        // Unlocked cards append one entry after the two fixed ones.
                        if (((CatalogEntry) GameData.getInstance().effectList.elementAt(getCursorIndex())).unlocked) {
                            String[] previous = menu;
                            menu = new String[menu.length + 1];
                            System.arraycopy(previous, 0, menu, 0, previous.length);
                            menu[previous.length] = "Giao d\u1ecbch";
                        }
                        GameScreen.getInstance();
                        GameScreen.sendDialog(this.panelType, menu, (byte) 5);
                        return;
                    }
                case 64:
                    // flagA 0 requests the list and 1 builds the menu. The two tests are separate
                    // ifs, but only one can match a single value.
                    if (flagA == 0) {
                        GameCanvas.getInstance().setPanelOpen(true);
                        PacketSender.getInstance();
                        PacketSender.requestList();
                    }
                    if (flagA == 1) {
                        byte pageMode = computeSlotMode();
                        Vector vector;
                        (vector = new Vector<>()).addElement("S\u1eed d\u1ee5ng");
                        vector.addElement("Thu\u1ed9c t\u00ednh V.P");
                        vector.addElement("Quay l\u1ea1i");
                        if (pageMode == 2) {
                            vector.addElement("Trang ti\u1ebfp");
                        } else if (pageMode == 3) {
                            vector.addElement("Trang cu\u1ed1i");
                        } else if (pageMode == 4) {
                            vector.addElement("Trang cu\u1ed1i");
                            vector.addElement("Trang ti\u1ebfp");
                        }
                        String[] menu = new String[vector.size()];
                        for (short i = 0; i < vector.size(); i++) {
                            menu[i] = (String) vector.elementAt(i);
                        }
                        GameScreen.getInstance();
                        GameScreen.sendDialog(this.panelType, menu, (byte) 5);
                        return;
                    }
                    return;
                case 65:
                    // This panel always switches to state 64 with its label and shows no menu.
                    enterState((byte) 64, "K\u1ef9 n\u0103ng sinh ho\u1ea1t");
                    return;
                default:
                    break;
            }
            return;
        }
    }

    private byte rowSpacing;
    private short titleId;
    private int inputCursor;
    private int entryCount;
    private byte focusArea;
    private byte effectPhase;
    private byte markIndex;
    public byte unitType;
    private boolean highlightAll = true;
    private byte[] flags;
    private Image background;
    private byte dialogType;
    private int itemId;
    private boolean tabsLocked;
    private int pendingRequest;
    private int viewHeight;
    private int viewTop;
    private int scrollStep;
    private int scrollPos;
    private int selectedItem;

    /** Handles the "next" key for the current panel type. */
    private void moveNext() {
        // Set on every next key before the panel type is checked; movePrevious does not set it.
        GameCanvas.getInstance().columns = 2;
        switch (panelType) {
            case -127:
                {
                    // canScroll is cleared when this press only moved focus off the choice bar, so
                    // a single press never both moves focus and scrolls the text.
                    boolean canScroll = true;
                    if (TextPager.showArrows) {
                        canScroll = false;
                        TextPager.showArrows = false;
                        if (GameData.getInstance().soundPlayer != null) {
                            GameData.getInstance().soundPlayer.setSelected(true);
                        } else if (GameData.getInstance().musicPlayer != null) {
                            GameData.getInstance().musicPlayer.setSelected(true);
                        } else {
                            // With neither list present, focus goes back to the choice bar, so
                            // something always holds focus.
                            TextPager.showArrows = true;
                        }
                    } else if (GameData.getInstance().soundPlayer != null) {
                        if (GameData.getInstance().soundPlayer.isSelected()) {
                            GameData.getInstance().soundPlayer.setSelected(false);
                            if (GameData.getInstance().musicPlayer != null) {
                                GameData.getInstance().musicPlayer.setSelected(true);
                            }
                        }
                    } else if (GameData.getInstance().musicPlayer != null) {
                        GameData.getInstance().musicPlayer.setSelected(true);
                    }
                    // scroll the text down while content remains below the view
                    if (contentHeight >= viewTop && scrollPos - scrollStep + contentHeight > viewHeight + viewTop - scrollStep && canScroll) {
                        scrollPos -= scrollStep;
                        return;
                    }
                    break;
                }
            case 42:
                // Falls through: clears the text scroll, then closes like the panel types below.
                scrollOffset = 0;
            case -113:
            case -91:
            case -51:
            case -49:
            case -46:
            case -38:
            case -36:
            case -34:
            case -33:
            case -32:
            case -31:
            case -16:
            case -15:
            case 34:
            case 35:
            case 63:
            case 64:
                advanceIndex((byte) 2);
                return;
            case -83:
            case -80:
            case -10:
                // When items outnumber visible rows, selectedIndex is the row inside the window
                // and pageOffset is the window start; their sum is the absolute index. Example: 10
                // items and 4 rows: selectedIndex climbs 0 to 3, then pageOffset 1 to 6, stopping
                // at index 9.
                if (visibleRows < itemNames.length) {
                    if (selectedIndex < visibleRows - 1) {
                        selectedIndex++;
                        return;
                    }
                    if (selectedIndex + pageOffset < itemNames.length - 1) {
                        pageOffset++;
                        return;
                    }
                    break;
                }
                if (selectedIndex < itemNames.length - 1) {
                    selectedIndex++;
                    return;
                }
                break;
            case -82:
                advanceIndex((byte) 2);
                selectCurrent();
                return;
            case -81:
                // The first press only moves focus from the tabs to the detail list.
                if (cursor.active) {
                    cooldownTimer.setSelected(true);
                    cursor.active = false;
                    return;
                }
                // Advances only while not on the last row, so the grid does not wrap.
                if (cooldownTimer.isSelected() && cooldownTimer.getAbsoluteRow() != cooldownTimer.getRowCount() - 1) {
                    cooldownTimer.moveDown();
                    return;
                }
                break;
            case -72:
            case -35:
                handleShopEvent((byte) 2);
                return;
            case -70:
                navigatePage((byte) 2);
                return;
            case -50:
            case -7:
                // On tab 3 this key closes the panel instead of scrolling.
                if (phase == 3) {
                    advanceIndex((byte) 2);
                    return;
                }
                itemList.scrollDown();
                return;
            case -48:
                // Closes only when no request is pending; otherwise the key is ignored.
                if (pendingRequest == 0) {
                    advanceIndex((byte) 2);
                    return;
                }
                break;
            case -47:
                {
                    advanceIndex((byte) 2);
                    getCursorIndex();
                    selectCurrent();
                    return;
                }
            case -44:
                advanceIndex((byte) 2);
                return;
            case -43:
                if (GameData.getInstance().videoPlayer.isSelected()) {
                    // From the last sub entry, focus wraps up to the tabs, marked by section -1.
                    if (GameData.getInstance().videoPlayer.getAbsoluteRow() == GameData.getInstance().videoPlayer.getRowCount() - 1) {
                        GameData.getInstance().videoPlayer.setSelected(false);
                        cursor.active = true;
                        handleTab((byte) -1);
                    } else {
                        GameData.getInstance().videoPlayer.moveDown();
                    }
                } else if (cursor.active) {
                    cursor.active = false;
                    GameData.getInstance().animator.setSelected(true);
                    // Entering the main list from the tabs always starts at index 0.
                    GameData.getInstance().animator.selectCell((byte) 0, true);
                } else if (GameData.getInstance().animator.isSelected()) {
                    GameData.getInstance().animator.moveDown();
                }
                // Every branch above ends here, so the stored action is rebuilt after each press,
                // even one that changed nothing.
                updateTabAction();
                handleAction(GameConfig.flagByte);
                return;
            case -39:
                // Focus order for this panel is sub tabs, sub list, tabs, main list. handleTab
                // gets 2 for the sub list, 3 for the main list and -1 for the tabs.
                if (GameData.getInstance().inputHandler.active) {
                    GameData.getInstance().inputHandler.active = false;
                    GameData.getInstance().videoPlayer.setSelected(true);
                    GameData.getInstance().videoPlayer.selectCell((byte) 0, true);
                    handleTab((byte) 2);
                    return;
                }
                if (GameData.getInstance().videoPlayer.isSelected()) {
                    if (GameData.getInstance().videoPlayer.getAbsoluteRow() == GameData.getInstance().videoPlayer.getRowCount() - 1) {
                        GameData.getInstance().videoPlayer.setSelected(false);
                        cursor.active = true;
                        handleTab((byte) -1);
                        return;
                    }
                    GameData.getInstance().videoPlayer.moveDown();
                    handleTab((byte) 2);
                    return;
                }
                if (cursor.active) {
                    cursor.active = false;
                    GameData.getInstance().animator.setSelected(true);
                    GameData.getInstance().animator.selectCell((byte) 0, true);
                    handleTab((byte) 3);
                    return;
                }
                if (GameData.getInstance().animator.isSelected()) {
                    GameData.getInstance().animator.moveDown();
                    handleTab((byte) 3);
                    return;
                }
                break;
            case -37:
                advanceIndex((byte) 2);
                showEntryDetail();
                return;
            case -26:
            case -25:
                itemList.scrollDown();
                return;
            case -19:
                // sortMode only rises while the result stays at most 1, so repeated presses stop
                // at 1.
                if (GameData.getInstance().sortMode + 1 <= 1) {
                    GameData.getInstance().sortMode++;
                    return;
                }
                break;
            case -11:
                if (cursor.active) {
                    GameData.getInstance().animator.setSelected(true);
                    cursor.active = false;
                } else if (GameData.getInstance().animator.isSelected() && GameData.getInstance().animator.getAbsoluteRow() != GameData.getInstance().animator.getRowCount() - 1) {
                    GameData.getInstance().animator.moveDown();
                }
                handleItemCheck((Hashtable) GameData.getInstance().itemTable.get(new Integer(cursor.getSelected())), GameData.getInstance().animator.getSelectedItemIndex());
                getInstance().showItem((Hashtable) GameData.getInstance().itemTable.get(new Integer(cursor.getSelected())), GameData.getInstance().animator.getSelectedItemIndex());
                return;
            case -6:
                listView.moveDown();
                return;
            case -5:
                moveSelection(2);
                return;
            case 1:
                // Acts only when tips are enabled and items exist. It uses the same windowed
                // stepping as above, over the page the options are drawn in (visibleRows), then shows
                // the tip for the new absolute index at screenHeight - 38.
                if (GameData.getInstance().isNight && itemNames != null) {
                    if (visibleRows < itemNames.length) {
                        if (selectedIndex < visibleRows - 1) {
                            selectedIndex++;
                        } else if (selectedIndex + pageOffset < itemNames.length - 1) {
                            pageOffset++;
                        }
                    } else if (selectedIndex < itemNames.length - 1) {
                        selectedIndex++;
                    }
                    measureText(itemNames[getCursorIndex()], (short) (GameConfig.screenHeight - 38));
                    return;
                }
                return;
            case 9:
                // screenState advances up to 2 and clears the selection on each step. Once at 2,
                // further presses keep calling navigatePage.
                if (screenState != 2) {
                    screenState++;
                    selectedIndex = -1;
                }
                if (screenState == 2) {
                    highlightAll = true;
                    navigatePage((byte) 2);
                    return;
                }
                if (screenState == 1) {
                    lastSelection = -1;
                    return;
                }
                // Reached only when screenState ends on a value other than 1 or 2.
                lastSelection = 0;
                highlightAll = false;
                return;
            case 10:
                if (cursor.active) {
                    GameData.getInstance().animator.setSelected(true);
                    screenState = 1;
                    cursor.active = false;
                    handleItemCheck(panelType != -35 && panelType != -72 ? GameData.getInstance().eventTable : GameData.getInstance().questTable, GameData.getInstance().animator.getSelectedItemIndex());
                    showTagMessage(cursor.getSelected());
                    return;
                }
                if (GameData.getInstance().animator.isSelected()) {
                    if (GameData.getInstance().animator.getAbsoluteRow() != GameData.getInstance().animator.getRowCount() - 1) {
                        GameData.getInstance().animator.moveDown();
                        handleItemCheck(panelType != -35 && panelType != -72 ? GameData.getInstance().eventTable : GameData.getInstance().questTable, GameData.getInstance().animator.getSelectedItemIndex());
                        return;
                    }
                    break;
                }
                if (listView.isVisible()) {
                    // The index before and after next() shows whether the list reached its end; an
                    // unchanged index means it could not advance.
                    byte previousIndex = listView.getSelectedIndex();
                    listView.moveDown();
                    // the list did not move: hand focus back to the tabs
                    if (previousIndex == listView.getSelectedIndex()) {
                        cursor.active = true;
                        listView.setVisible(false);
                        screenState = 2;
                        handleItemCheck(null, 0);
                        return;
                    }
                    handleItemCheck(GameData.getInstance().playerStats, listView.getSelectedIndex());
                    return;
                }
                break;
            case 11:
                // Stops at the last row, and every step shows the hole's state.
                if (cancelButton.getAbsoluteRow() < cancelButton.getRowCount() - 1) {
                    cancelButton.moveDown();
                    cancelButton.showStatus();
                    return;
                }
                break;
            case 21:
            case 22:
            case 33:
            case 36:
            case 37:
            case 38:
            case 39:
                if (cursor.active) {
                    GameData.getInstance().animator.setSelected(true);
                    screenState = 1;
                    cursor.active = false;
                    handleItemCheck(panelType != -35 && panelType != -72 ? GameData.getInstance().eventTable : GameData.getInstance().questTable, GameData.getInstance().animator.getSelectedItemIndex());
                    return;
                }
                if (GameData.getInstance().animator.isSelected()) {
                    if (GameData.getInstance().animator.getAbsoluteRow() != GameData.getInstance().animator.getRowCount() - 1) {
                        GameData.getInstance().animator.moveDown();
                        handleItemCheck(panelType != -35 && panelType != -72 ? GameData.getInstance().eventTable : GameData.getInstance().questTable, GameData.getInstance().animator.getSelectedItemIndex());
                        return;
                    }
                    break;
                }
                if (listView.isVisible()) {
                    byte previousIndex = listView.getSelectedIndex();
                    listView.moveDown();
                    if (previousIndex == listView.getSelectedIndex()) {
                        cursor.active = true;
                        listView.setVisible(false);
                        screenState = 2;
                        handleItemCheck(null, 0);
                        return;
                    }
                    handleItemCheck(GameData.getInstance().playerStats, listView.getSelectedIndex());
                    return;
                }
                break;
            case 31:
                // Depth 3 ignores this key. The first press only moves focus from the tabs to the
                // main list; later presses advance the list.
                if (depth != 3) {
                    if (mode == 0) {
                        cursor.active = false;
                        GameData.getInstance().animator.setSelected(true);
                        mode = 1;
                    } else {
                        GameData.getInstance().animator.moveDown();
                    }
                    showItem(GameData.getInstance().eventTable, GameData.getInstance().animator.getSelectedItemIndex());
                    return;
                }
                break;
            case 58:
                // Outside screenState 1, this enters it with the mark, selection and page offset reset
                // to 0.
                if (screenState == 1) {
                    navigatePage((byte) 2);
                    return;
                }
                markIndex = 0;
                selectedIndex = 0;
                pageOffset = 0;
                screenState = 1;
                showItem(GameData.getInstance().eventTable, getItemOffset());
                return;
            case 60:
                if (cursorAxis < UiText.displayOptions.length - 1) {
                    cursorAxis++;
                    // extraState is the on-screen row, held at 5 so six rows (0 to 5) show. Once on
                    // the last row, the window top follows the cursor. Example: cursorAxis 7 on
                    // row 5 gives pageCount 2, showing options 2 to 7.
                    extraState++;
                    if (extraState >= 5) {
                        extraState = 5;
                    }
                    if (cursorAxis > 5 && extraState == 5) {
                        pageCount = (byte) (cursorAxis - 6 + 1);
                    }
                }
                // Keeps cursorAxis on the last option name, including when the list was already
                // at its end.
                if (cursorAxis >= UiText.displayOptions.length - 1) {
                    cursorAxis = (byte) (UiText.displayOptions.length - 1);
                    return;
                }
                break;
            case 61:
                if (!paused) {
                    advanceIndex((byte) 2);
                    return;
                }
                break;
            case 65:
                navigatePage((byte) 2);
                showItem(GameData.getInstance().eventTable, getItemOffset());
                break;
            default:
                break;
        }
    }

    /** Handles the "previous" key for the current panel type. */
    private void movePrevious() {
        switch (panelType) {
            case -127:
                {
                    if (TextPager.showArrows) {
                        // The choice bar selection stops at 0. The lists step back only when they
                        // can, left list first.
                        if (TextPager.pageIndex - 1 >= 0) {
                            TextPager.pageIndex--;
                            return;
                        }
                        break;
                    }
                    if (GameData.getInstance().soundPlayer != null && GameData.getInstance().soundPlayer.selected) {
                        GameData.getInstance().soundPlayer.moveLeft();
                        return;
                    }
                    if (GameData.getInstance().musicPlayer != null && GameData.getInstance().musicPlayer.selected) {
                        GameData.getInstance().musicPlayer.moveLeft();
                        return;
                    }
                    break;
                }
            case -113:
                {
                    // phase stops at 0. The tab is reloaded before its list is rebuilt.
                    if (phase > 0) {
                        phase--;
                        reset5();
                        filterItems();
                        return;
                    }
                    break;
                }
            case -81:
                {
                    if (cursor.active) {
                        cursor.selectPrevious();
                        applyTabChange();
                        return;
                    }
                    if (cooldownTimer.selected) {
                        cooldownTimer.moveLeft();
                        return;
                    }
                    break;
                }
            case -72:
            case -35:
                handleShopEvent((byte) 3);
                return;
            case -48:
                resetState3();
                cursor.selectPrevious();
                return;
            case -43:
                {
                    // These checks are independent, not exclusive branches, so one press can step
                    // the tabs, the sub list and the main list together. updateTabAction then runs
                    // twice.
                    if (cursor.active) {
                        cursor.selectPrevious();
                        updateTabAction();
                    }
                    if (GameData.getInstance().videoPlayer.selected) {
                        GameData.getInstance().videoPlayer.moveLeft();
                    }
                    if (GameData.getInstance().animator.selected) {
                        GameData.getInstance().animator.moveLeft();
                    }
                    updateTabAction();
                    handleAction(GameConfig.flagByte);
                    return;
                }
            case -39:
                {
                    if (GameData.getInstance().inputHandler.active) {
                        GameData.getInstance().inputHandler.selectPrevious();
                    }
                    if (cursor.active) {
                        cursor.selectPrevious();
                    }
                    // Both lists can step back on one press; handleTab ends at 3 whenever the
                    // main list moved.
                    if (GameData.getInstance().videoPlayer.selected) {
                        GameData.getInstance().videoPlayer.moveLeft();
                        handleTab((byte) 2);
                    }
                    if (GameData.getInstance().animator.selected) {
                        GameData.getInstance().animator.moveLeft();
                        handleTab((byte) 3);
                        return;
                    }
                    break;
                }
            case -33:
            case -32:
            case -31:
                cursor.selectPrevious();
                onTabChanged();
                return;
            case -11:
                {
                    if (cursor.active) {
                        cursor.selectPrevious();
                        byte tab = cursor.selected;
                        // A positive code for the new tab sets the grid's item count; zero or
                        // negative keeps the current one. tab must be a valid index into
                        // keyCodes.
                        if (GameData.keyCodes[tab] > 0) {
                            byte defaultIndex = GameData.keyCodes[tab];
                            GameData.getInstance().animator.setItemCount(defaultIndex);
                        }
                        applyProps((int) tab);
                        handleItemCheck(null, 0);
                        return;
                    }
                    if (GameData.getInstance().animator.selected) {
                        GameData.getInstance().animator.moveLeft();
                        handleItemCheck((Hashtable) GameData.getInstance().itemTable.get(new Integer(cursor.selected)), GameData.getInstance().animator.getSelectedItemIndex());
                        getInstance().showItem((Hashtable) GameData.getInstance().itemTable.get(new Integer(cursor.selected)), GameData.getInstance().animator.getSelectedItemIndex());
                        return;
                    }
                    break;
                }
            case -7:
                {
                    cursor.selectPrevious();
                    // phase is kept equal to the tab selection before the tab is refreshed.
                    phase = cursor.selected;
                    resetScroll();
                    getInstance().advancePhase();
                    return;
                }
            case -6:
                listView.moveLeft();
                return;
            case -5:
                moveSelection(3);
                return;
            case 9:
                if (screenState == 1) {
                    // tagMove wraps from 0 to 4, covering the five entries applySetting
                    // handles, and the choice is applied at once.
                    tagMove--;
                    highlightAll = false;
                    if (tagMove < 0) {
                        tagMove = 4;
                    }
                    applySetting();
                    return;
                }
                if (screenState == 0) {
                    if (lastSelection > 0) {
                        lastSelection--;
                        return;
                    }
                    break;
                }
                navigatePage((byte) 3);
                return;
            case 10:
            case 33:
                {
                    // Any state other than 0 swallows this key.
                    if (state != 0) {
                        return;
                    }
                    if (cursor.active) {
                        byte previousTab = cursor.selected;
                        cursor.selectPrevious();
                        byte newTab;
                        // The setting tab is applied only when tabs.previous() actually moved the
                        // selection.
                        if ((newTab = cursor.selected) != previousTab) {
                            tagMove = (byte) newTab;
                            handleTagMove();
                            handleItemCheck(null, 0);
                        }
                        return;
                    }
                    if (GameData.getInstance().animator.selected) {
                        GameData.getInstance().animator.moveLeft();
                        handleItemCheck(panelType != -35 && panelType != -72 ? GameData.getInstance().eventTable : GameData.getInstance().questTable, GameData.getInstance().animator.getSelectedItemIndex());
                        return;
                    }
                    if (listView.isVisible()) {
                        listView.moveLeft();
                        handleItemCheck(GameData.getInstance().playerStats, listView.getSelectedIndex());
                        return;
                    }
                    break;
                }
            case 11:
                cancelButton.moveLeft();
                cancelButton.showStatus();
                return;
            case 21:
            case 22:
            case 36:
            case 37:
            case 38:
                {
                    if (cursor.active) {
                        cursor.selectPrevious();
                        tagMove = cursor.selected;
                        handleTagMove();
                        handleItemCheck(null, 0);
                        return;
                    }
                    if (GameData.getInstance().animator.selected) {
                        GameData.getInstance().animator.moveLeft();
                        handleItemCheck(panelType != -35 && panelType != -72 ? GameData.getInstance().eventTable : GameData.getInstance().questTable, GameData.getInstance().animator.getSelectedItemIndex());
                        return;
                    }
                    if (listView.isVisible()) {
                        listView.moveLeft();
                        handleItemCheck(GameData.getInstance().playerStats, listView.getSelectedIndex());
                        return;
                    }
                    break;
                }
            case 31:
                // tabs.previous() runs whatever has focus. With mode 0 the depth steps back;
                // otherwise the main list does.
                cursor.selectPrevious();
                if (mode == 0) {
                    if (depth > 0) {
                        depth--;
                        if (depth != 2) {
                            // The left tab's window goes; stepping down to depth 2 leaves the
                            // list untouched, as the sò tab (3) has no window.
                            GameData.getInstance().bulletList.removeElementAt(GameData.getInstance().bulletList.size() - 1);
                        }
                        onButtonPressed(depth);
                    }
                } else {
                    GameData.getInstance().animator.moveLeft();
                }
                showItem(GameData.getInstance().eventTable, GameData.getInstance().animator.getSelectedItemIndex());
                return;
            case 35:
                resetState3();
                cursor.selectPrevious();
                return;
            case 39:
                {
                    if (cursor.active && !locked) {
                        cursor.selectPrevious();
                        tagMove = cursor.selected;
                        handleTagMove();
                        handleItemCheck(null, 0);
                        return;
                    }
                    if (GameData.getInstance().animator.selected) {
                        GameData.getInstance().animator.moveLeft();
                        handleItemCheck(panelType != -35 && panelType != -72 ? GameData.getInstance().eventTable : GameData.getInstance().questTable, GameData.getInstance().animator.getSelectedItemIndex());
                        return;
                    }
                    if (listView.isVisible()) {
                        listView.moveLeft();
                        handleItemCheck(GameData.getInstance().playerStats, listView.getSelectedIndex());
                        return;
                    }
                    break;
                }
            case 42:
                {
                    cursor.selectPrevious();
                    // Stores the new tab as tierByte and restarts with the selection and
                    // scroll reset, as the right key does.
                    phase = cursor.selected;
                    GameData.getInstance().tierByte = phase;
                    scrollOffset = 0;
                    resetState3();
                    dirty2 = true;
                    refreshChatCount();
                    return;
                }
            case 58:
                if (state != 0) {
                    return;
                }
                if (screenState != 1) {
                    // lastAction never goes below 0.
                    if (lastAction >= 0) {
                        lastAction--;
                        if (lastAction < 0) {
                            lastAction = 0;
                        }
                    }
                    showItem(GameData.getInstance().dialogTable, lastAction);
                    return;
                }
            // Case 58 with screenState 1 falls through to here and turns the page back.
            case 65:
                navigatePage((byte) 3);
                break;
            case 60:
                setPendingInput(1, 0, 2);
                moveCursorUp();
                return;
            case 61:
                // When not paused, this forces focus onto the tabs and reloads only if the tab
                // really changed.
                if (!paused) {
                    cursor.active = true;
                    cursor.selectPrevious();
                    if (phase != cursor.selected) {
                        phase = cursor.selected;
                        dispatchState();
                        return;
                    }
                }
                break;
            case 63:
                cursor.selectPrevious();
                openTasks();
                return;
            case 64:
                cursor.selectPrevious();
                return;
            default:
                break;
        }
    }

    /** Applies the option chosen by tagMove. */
    private void applySetting() {
        // Maps tagMove to a soundMode and restarts the music track with it: 0 gives 0, 1
        // gives 3, 2 gives 2, 4 gives 1. Option 3 mutes instead of setting a mode, and other
        // values do nothing.
        switch (tagMove) {
            case 0:
                {
                    GameData.getInstance().alertLevel = 0;
                    PacketSender.play(GameData.getInstance().musicTrack, GameData.getInstance().alertLevel);
                    return;
                }
            case 1:
                {
                    GameData.getInstance().alertLevel = 3;
                    PacketSender.play(GameData.getInstance().musicTrack, GameData.getInstance().alertLevel);
                    return;
                }
            case 2:
                {
                    GameData.getInstance().alertLevel = 2;
                    PacketSender.play(GameData.getInstance().musicTrack, GameData.getInstance().alertLevel);
                    return;
                }
            case 3:
                {
                    getInstance().refreshSelection();
                    PacketSender.sendPetHandle((byte) 10, 0);
                    return;
                }
            case 4:
                {
                    GameData.getInstance().alertLevel = 1;
                    PacketSender.play(GameData.getInstance().musicTrack, GameData.getInstance().alertLevel);
                    break;
                }
            default:
                break;
        }
    }




























	private short offsetX;


















	private ItemGrid cacheCall;

// ---------------------------------------------------------------
// handleCommand
// ---------------------------------------------------------------
	private void handleCommand() {
		switch (panelType) {

			case (byte) 0x81:
				if (TextPager.showArrows) {
					// The page advances while pageIndex + 1 <= pageCount, so pageIndex can
					// reach pageCount itself. With pageCount 3, a press at page 2 moves to 3 and
					// later presses do nothing.
					if (TextPager.pageIndex + 1 <= TextPager.pageCount) {
						TextPager.pageIndex++;
					}
					return;
				}
				// Priority order: a scrolling pager takes the key first, then the primary grid,
				// then the secondary grid. Only one of them moves per press.
				if (GameData.getInstance().soundPlayer != null && GameData.getInstance().soundPlayer.selected) {
					GameData.getInstance().soundPlayer.moveRight();
					return;
				}
				if (GameData.getInstance().musicPlayer != null && GameData.getInstance().musicPlayer.selected) {
					GameData.getInstance().musicPlayer.moveRight();
				}
				return;

			case (byte) 0x8F:
				// phase stops at barSegments. reset5 runs before filterItems so the filter works
				// on the state for the new phase.
				if (phase < barSegments) {
					phase++;
					reset5();
					filterItems();
				}
				return;

			case (byte) 0xAF:
				if (cursor.active) {
					cursor.selectNext();
					applyTabChange();
				}
				else if (cooldownTimer.selected)
					cooldownTimer.moveRight();
				return;

			case (byte) 0xB8:
			case (byte) 0xDD:
				handleShopEvent((byte) 0x04);
				return;

			case (byte) 0xBA:
				navigatePage((byte) 0x04);
				return;

			case (byte) 0xD0:
				resetState3();
				cursor.selectNext();
				return;

			case (byte) 0xD5:
				if (cursor.active) {
					cursor.selectNext();
				}
				if (GameData.getInstance().videoPlayer.selected)
					GameData.getInstance().videoPlayer.moveRight();
				if (GameData.getInstance().animator.isSelected())
					GameData.getInstance().animator.moveRight();
				updateTabAction();
				handleAction(GameConfig.flagByte);
				return;

			case (byte) 0xD9:
				if (GameData.getInstance().inputHandler.active) {
					GameData.getInstance().inputHandler.selectNext();
				}
				if (cursor.active) {
					cursor.selectNext();
				}
				if (GameData.getInstance().videoPlayer.isSelected()) {
					GameData.getInstance().videoPlayer.moveRight();
					handleTab((byte) 2);
				}
				if (GameData.getInstance().animator.isSelected()) {
					GameData.getInstance().animator.moveRight();
					handleTab((byte) 3);
				}
				return;

			case (byte) 0xDF:
			case (byte) 0xE0:
			case (byte) 0xE1:
				cursor.selectNext();
				onTabChanged();
				return;

			case (byte) 0xF5:
				if (cursor.active) {
					cursor.getSelected();
					cursor.selectNext();
					handleItemCheck(null, 0);

					byte slot = cursor.getSelected();
					if (GameData.keyCodes[slot] > 0) {
						byte k = GameData.keyCodes[slot];
						GameData.getInstance().animator.setItemCount(k);
					}
					applyProps((int) slot);
				}
				else if (GameData.getInstance().animator.isSelected()) {
					GameData.getInstance().animator.moveRight();
					handleItemCheck((Hashtable) GameData.getInstance().itemTable.get(new Integer(cursor.getSelected())), GameData.getInstance().animator.getSelectedItemIndex());
					getInstance().showItem((Hashtable) GameData.getInstance().itemTable.get(new Integer(cursor.getSelected())), GameData.getInstance().animator.getSelectedItemIndex());
				}
				return;

			case (byte) 0xF9:
				cursor.selectNext();
				phase = cursor.getSelected();
				resetScroll();
				getInstance().advancePhase();
				return;

			case (byte) 0xFA:
				listView.moveRight();
				return;

			case (byte) 0xFB:
				moveSelection(4);
				return;

			case 9:
				if (screenState == 1) {
					tagMove++;
					highlightAll = false;
					// tagMove never goes past 4, however often the key repeats.
					if (tagMove > 4) tagMove = 4;
					applySetting();
					return;
				}
				if (screenState == 0) {
					// lastSelection stops at 5.
					byte previous = lastSelection;
					if (previous < 5) lastSelection++;
					return;
				}
				if (screenState == 2) {
					break;
				}
				return;

			case 10:
			case 33:
				// Ignored while any panel state other than 0 is active.
				if (state != 0) return;
				if (cursor.active) {
					cursor.selectNext();
					byte newTab = cursor.getSelected();
					if (tagMove != newTab) {
						tagMove = newTab;
						handleTagMove();
						handleItemCheck(null, 0);
					}
				} else if (GameData.getInstance().animator.isSelected()) {
					GameData.getInstance().animator.moveRight();
					// Types 0xDD and 0xB8, the two sent to handleShopEvent, read questTable. All
					// other types read eventTable. Cases 21–38 and 39 use the same rule.
					handleItemCheck(panelType != (byte) 0xDD && panelType != (byte) 0xB8 ? GameData.getInstance().eventTable : GameData.getInstance().questTable, GameData.getInstance().animator.getSelectedItemIndex());
				} else if (listView.isVisible()) {
					listView.getSelectedIndex();
					listView.moveRight();
					handleItemCheck(GameData.getInstance().playerStats, listView.getSelectedIndex());
					listView.getSelectedIndex();
				}
				return;

			case 11:
				cancelButton.moveRight();
				cancelButton.showStatus();
				return;

			case 21:
			case 22:
			case 36:
			case 37:
			case 38:
				if (cursor.active) {
					byte oldTab = cursor.getSelected();
					cursor.selectNext();
					byte newTab = cursor.getSelected();
					if (oldTab != newTab) {
						tagMove = newTab;
						handleTagMove();
						handleItemCheck(null, 0);
					}
				} else if (GameData.getInstance().animator.isSelected()) {
					GameData.getInstance().animator.moveRight();
					handleItemCheck(panelType != (byte) 0xDD && panelType != (byte) 0xB8 ? GameData.getInstance().eventTable : GameData.getInstance().questTable, GameData.getInstance().animator.getSelectedItemIndex());
				} else if (listView.isVisible()) {
					listView.moveRight();
					handleItemCheck(GameData.getInstance().playerStats, listView.getSelectedIndex());
				}
				return;

			case 31:
				// As Left and a tap on the tabs: the tab moves, and depth follows it below.
				cursor.selectNext();
				if (mode == 0) {
					// depth rises to at most 4. The trailing bulletList element (the left tab's
					// window) is dropped on each step but the one from 3, the sò tab, which has none.
					if (depth < 4) {
						depth++;
						if (depth != 4) {
							GameData.getInstance().bulletList.removeElementAt(GameData.getInstance().bulletList.size() - 1);
						}
						onButtonPressed(depth);
					}
				} else {
					GameData.getInstance().animator.moveRight();
				}
				showItem(GameData.getInstance().eventTable, GameData.getInstance().animator.getSelectedItemIndex());
				return;

			case 35:
				resetState3();
				cursor.selectNext();
				return;

			case 39:
				if (cursor.active && !locked) {
					cursor.selectNext();
					tagMove = cursor.getSelected();
					handleTagMove();
					handleItemCheck(null, 0);
				} else if (GameData.getInstance().animator.isSelected()) {
					GameData.getInstance().animator.moveRight();
					handleItemCheck(panelType != (byte) 0xDD && panelType != (byte) 0xB8 ? GameData.getInstance().eventTable : GameData.getInstance().questTable, GameData.getInstance().animator.getSelectedItemIndex());
				} else if (listView.isVisible()) {
					listView.moveRight();
					handleItemCheck(GameData.getInstance().playerStats, listView.getSelectedIndex());
				}
				return;

			case 42:
				cursor.selectNext();
				phase = cursor.getSelected();
				GameData.getInstance().tierByte = phase;
				scrollOffset = 0;
				resetState3();
				dirty2 = true;
				refreshChatCount();
				return;

			case 58:
				if (state != 0) return;
				if (screenState != 1) {
					if (screenState == 0) {
						// lastAction stays within 0..3. At 3 it steps to 4 and is clamped back to
						// 3, so showItem still runs with 3.
						if (lastAction <= 3) {
							lastAction++;
							if (lastAction > 3) lastAction = 3;
						}
						showItem(GameData.getInstance().dialogTable, lastAction);
					}
					return;
				}
				break;

			case 60:
				setPendingInput(1, 0, 2);
				moveCursorDown();
				return;

			case 61:
				// No tab input is taken while paused. Once cursor.active is forced on,
				// dispatchState runs only when the selected tab differs from phase.
				if (paused) return;
				cursor.active = true;
				cursor.selectNext();
				if (phase != cursor.getSelected()) {
					phase = cursor.getSelected();
					dispatchState();
				}
				return;

			case 63:
				cursor.selectNext();
				openTasks();
				return;

			case 64:
				cursor.selectNext();
				return;

			case 65:
				break;

			default:
				return;
		}
		// Reached only from the cases that break out of the switch: 65, 9 when screenState is 2,
		// and 58 when screenState is 1. Every other path returns first.
		navigatePage((byte) 0x04);
	}

// ---------------------------------------------------------------
// Preview facing: maps the current facing to BagPanel.columnCount
// ---------------------------------------------------------------
	public final void cycleStatLeft() {
		// Maps facing 1..4 to columnCount as 1→4, 2→3, 3→1, 4→2. Any other facing leaves
		// columnCount unchanged, and the pose is still reapplied with the old value.
		switch (panelType) {
			case 10:
			case 36:
			case 37:
			case 38:
			case 39:
				if (GameData.getInstance().npcView != null) {
					byte styleId_t = GameData.getInstance().npcView.facing;

					switch (styleId_t) {
						case 0x01: BagPanel.columnCount = 4; break;
						case 0x02: BagPanel.columnCount = 3; break;
						case 0x03: BagPanel.columnCount = 1; break;
						case 0x04: BagPanel.columnCount = 2; break;
						default: break;
					}

					byte v = (byte) BagPanel.columnCount;
					GameData.getInstance().npcView.setAnimation((byte)0, v, (byte)1);
				}
				break;
			default:
				break;
		}
	}

	public final void cycleStatRight() {
		// Mirror of cycleStatLeft: facing 1→3, 2→4, 3→2, 4→1. Other facings keep the current
		// columnCount.
		switch (panelType) {
			case 10:
			case 36:
			case 37:
			case 38:
			case 39:
				if (GameData.getInstance().npcView != null) {
					if (GameData.getInstance().npcView != null) {
						byte styleId_t = GameData.getInstance().npcView.facing;

						switch (styleId_t) {
							case 0x01: BagPanel.columnCount = 3; break;
							case 0x02: BagPanel.columnCount = 4; break;
							case 0x03: BagPanel.columnCount = 2; break;
							case 0x04: BagPanel.columnCount = 1; break;
							default: break;
						}

						byte v = (byte) BagPanel.columnCount;
						GameData.getInstance().npcView.setAnimation((byte)0, v, (byte)1);
					}
				}
				break;
			default:
				break;
		}
	}

// ---------------------------------------------------------------
// Utility: cursor movement & helpers
// ---------------------------------------------------------------
	private void moveCursorUp() {
		// Each axis steps back through its own list and wraps from 0 to the last index. Axis 0
		// uses appearanceOptions, axis 2 uses rankingColumns, and the rest use toggleStates. An
		// axis outside 0..6 changes nothing but still refreshes buffer.
		switch (cursorAxis) {
			case 0:
				if (cursorRowC > 0) cursorRowC--;
				else cursorRowC = (byte) (UiText.appearanceOptions.length - 1);
				break;
			case 1:
				if (columnCount2 > 0) columnCount2--;
				else columnCount2 = (byte) (UiText.toggleStates.length - 1);
				break;
			case 2:
				if (cacheKey > 0) cacheKey--;
				else cacheKey = (byte) (UiText.rankingColumns.length - 1);
				break;
			case 3:
				if (arrowState > 0) arrowState--;
				else arrowState = (byte) (UiText.toggleStates.length - 1);
				break;
			case 4:
				if (cursorRowB > 0) cursorRowB--;
				else cursorRowB = (byte) (UiText.toggleStates.length - 1);
				break;
			case 5:
				if (bufferState > 0) bufferState--;
				else bufferState = (byte) (UiText.toggleStates.length - 1);
				break;
			case 6:
				if (badgeIcon > 0) badgeIcon--;
				else badgeIcon = (byte) (UiText.toggleStates.length - 1);
				break;
		}
		updateCursorState();
	}

	private void moveCursorDown() {
		// Forward step with wrap to 0 past the last index. The lists are the same per axis as in
		// moveCursorUp.
		switch (cursorAxis) {
			case 0:
				cursorRowC++;
				if (cursorRowC > UiText.appearanceOptions.length - 1) cursorRowC = 0;
				break;
			case 1:
				columnCount2++;
				if (columnCount2 > UiText.toggleStates.length - 1) columnCount2 = 0;
				break;
			case 2:
				cacheKey++;
				if (cacheKey > UiText.rankingColumns.length - 1) cacheKey = 0;
				break;
			case 3:
				arrowState++;
				if (arrowState > UiText.toggleStates.length - 1) arrowState = 0;
				break;
			case 4:
				cursorRowB++;
				if (cursorRowB > UiText.toggleStates.length - 1) cursorRowB = 0;
				break;
			case 5:
				bufferState++;
				if (bufferState > UiText.toggleStates.length - 1) bufferState = 0;
				break;
			case 6:
				badgeIcon++;
				if (badgeIcon > UiText.toggleStates.length - 1) badgeIcon = 0;
				break;
		}
		updateCursorState();
	}

	private void updateCursorState() {
		// Stored 1-based, so an index of 0 is written as 1. The buffer order differs from the axis
		// order: slot 0 holds axis 1 and slot 3 holds axis 0. buffer must hold at least 7 bytes.
		buffer[0] = (byte) (columnCount2 + 1);
		buffer[1] = (byte) (arrowState + 1);
		buffer[2] = (byte) (cursorRowB + 1);
		buffer[3] = (byte) (cursorRowC + 1);
		buffer[4] = (byte) (cacheKey + 1);
		buffer[5] = (byte) (bufferState + 1);
		buffer[6] = (byte) (badgeIcon + 1);
	}

	/**
	 * Returns 1..4, checked in order. channelId <= 1 wins before worldId is looked at. With
	 * channelId 5: worldId 1 gives 2, worldId 5 gives 3, worldId 3 gives 4.
	 */
	private static byte computeSlotMode() {
		byte result;
		if (GameData.getInstance().channelId <= 1) {
			result = 1;
		} else if (GameData.getInstance().worldId <= 1) {
			result = 2;
		} else if (GameData.getInstance().worldId >= GameData.getInstance().channelId) {
			result = 3;
		} else {
			result = 4;
		}
		return result;
	}

// ---------------------------------------------------------------
// Layout helpers
// ---------------------------------------------------------------
	private void layoutPanels() {
		headerHeight = 60;
		gapHeight      = 23;
		int totalWidth   = 0;

		// Screens wider than 210 get an 80 px header and 10 px extra card width.
		if (GameConfig.screenWidth > 210) {
			headerHeight = 80;
			totalWidth   = 10;
		}

		panelHeight2 = (short) (GameConfig.screenHeight - (GameConfig.fontSize + 3 + headerHeight + GameConfig.fontSize + 28));

		// Centers a block of totalWidth + 50 + 4 * gapHeight. At screenWidth 240 that is 10 + 50 +
		// 92 = 152 wide, so cardX = (240 - 152) / 2 = 44.
		cardX    = (short) ((GameConfig.screenWidth - (totalWidth + 50 + 4 * gapHeight)) / 2);
		// Centers a 54 px card in the header below the title line. For an 80 px header that adds
		// (80 - 54) / 2 = 13.
		cardY    = (short) (GameConfig.fontSize + 3 + (headerHeight - 54) / 2);
		gridX3    = (short) (cardX + 50 + totalWidth);
		gridY3    = cardY;
	}

	private void initPage() {
		screenState   = 0;
		phase = 0;
		headerLabels  = UiConstants.menuTabs;

		// layoutPanel runs before cursor.setup, and createLayout before layout.getCell. Reordering
		// these reads an unbuilt layout.
		setupBar((byte) headerLabels.length);
		cursor.setup((short) 4, (short) 38, (short) UiConstants.cardInsetY, (short) 32, headerLabels, phase);
		cursor.active = true;
		createLayout();
		labelY     = layout.getCell(2, 1).width - 24;

		// phase was just set to 0, so initOptionList always runs here.
		if (phase == 0) {
			initOptionList();
		}
		// npcView is created before setPose is called on it. cycleStatLeft/Right only act once it
		// exists.
		GameData.getInstance().npcView = Hero.instance.createView();
		GameData.getInstance().npcView.setAnimation((byte)0, GameData.getInstance().npcView.facing, (byte)1);
		setPendingInput(1, 100, 2);
	}

	private void initOptionList() {
		resetState3();

		// compactLayout is only ever set to true, so once a short screen triggers it, it stays on
		// for this instance.
		if (GameConfig.screenHeight < 290) {
			compactLayout = true;
		}

		buildInfoText(0);

		// Reduces to screenHeight - totalHeight - 31 - (fontWidth + 112) - 8. With screenHeight
		// 320, totalHeight 30, fontWidth 10, listAreaH is 129, and visibleRows = (129 - 4) /
		// fontSize 16 = 7.
		int listAreaH = GameConfig.screenHeight - cursor.totalHeight - 31 - (cursor.totalHeight + GameConfig.fontWidth + 110 + 2 - cursor.totalHeight) - 6 - 2;

		if (compactLayout) {
			visibleRows = (byte) ((GameConfig.screenHeight - cursor.totalHeight - 31 - GameConfig.fontSize) / GameConfig.fontSize);
		} else {
			visibleRows = (byte) ((listAreaH - 4) / GameConfig.fontSize);
		}

		itemCount3 = (short) detailLines.length;
		boxX      = 4 + 12;

		boxY      = (short) (cursor.totalHeight + 8);
		boxW      = (short) ((GameConfig.screenWidth >> 1) - GameConfig.fontWidth - boxX - 4);
		// Uses 113 while the window panel is shorter than 105, otherwise its height + 8.
		boxH      = (short) (105 > WindowPanel.getInstance().totalHeight ? 113 : WindowPanel.getInstance().totalHeight + 8);

		WindowPanel.getInstance().initTable(UiConstants.profileFields, summaryFields, boxX + boxW + 2, boxY + 2);

		listAreaH = GameConfig.screenHeight - cursor.totalHeight - 31 - (cursor.totalHeight + GameConfig.fontWidth + 110 + 2 - cursor.totalHeight) - 6 - 2;

		if (compactLayout) {
			itemList = new ScrollBar(detailText, boxX + boxW, boxY, GameConfig.screenWidth - boxX - boxW - 10, visibleRows * GameConfig.fontSize, 16762434, (byte) 0);
		} else {
			Cell layoutCell16 = layout.getCell(2, 1);
			int sc_x = layoutCell16.x + 12;

			Cell layoutCell17 = layout.getCell(2, 1);
			int sc_w = layoutCell17.width - 24;

			itemList = new ScrollBar(detailText, sc_x + 2, cursor.totalHeight + GameConfig.fontWidth + 110 + 6, sc_w, listAreaH, 16762434, (byte) 0);
		}
	}

// ---------------------------------------------------------------
// painting – paintAttributes
// ---------------------------------------------------------------
	private void paintAttributes(Graphics g) {
		drawTabHeader(g, "Thuộc tính nhân vật");
		// The sub-page follows the tab cursor on every paint, and pageOffset is reset each time.
		phase = cursor.selected;

		Cell layoutCell18 = layout.getCell(2, 1);
		int sc_x = layoutCell18.x + 12;

		Cell layoutCell19 = layout.getCell(2, 1);
		int sc_w = layoutCell19.width - 24;

		pageOffset = 0;

		if (phase == 0) {
			Cell layoutCell24 = layout.getCell(2, 1);
			Cell layoutCell25 = layout.getCell(2, 1);
			WindowPanel.getInstance().drawFramedBox(layoutCell24.x, cursor.totalHeight, layoutCell25.width,
					GameConfig.screenHeight - cursor.totalHeight - 31,
					new int[] {3577037, 144472, 1670071});

			Painter.drawFramedBox(boxX, boxY, boxW, boxH, new int[] { 7218, 5483489 }, true);

			if (Hero.instance.modelVisible) {
				int centerX = boxX + (boxW >> 1);
				int centerY = boxY + (boxH >> 1) + (boxH >> 2);
				GameData.getInstance().npcView.renderAt(g, centerX, centerY);
			}

			if (compactLayout) {
				for (int rowI = 0; rowI < visibleRows; rowI++) {
					Painter.drawFramedBox(boxX + boxW, boxY + rowI * GameConfig.fontSize, GameConfig.screenWidth - boxX - boxW - 10, GameConfig.fontSize,
							new int[] { rowI % 2 == 0 ? 16314576 : 15195580 }, true);
				}
				itemList.paint(g);
			} else {
				WindowPanel.getInstance().drawTable();
				int listY_t = boxY + boxH;

				int listH = GameConfig.screenHeight - cursor.totalHeight - 31 - (cursor.totalHeight + GameConfig.fontWidth + 110 + 2 - cursor.totalHeight) - 6 - 2;
				Painter.drawFramedBox(sc_x, listY_t, sc_w, listH,
						new int[] {3577037, 144472, 1066859, 1670071}, true);
				itemList.paint(g);
			}
		} else if (phase == 1) {
			int equipSlotY = cursor.totalHeight + 6 - 2;

			Cell layoutCell22 = layout.getCell(2, 1);
			int slotW = layoutCell22.width - 24;

			Cell layoutCell20 = layout.getCell(2, 1);
			Cell layoutCell21 = layout.getCell(2, 1);
			WindowPanel.getInstance().drawFramedBox(layoutCell20.x, cursor.totalHeight, layoutCell21.width, GameConfig.screenHeight - cursor.totalHeight - 31,
					new int[] {3577037, 144472, 1670071});

			// Clips the striped rows to the list area. The clip is then restored to the full
			// screen so later drawing is not cut.
			Painter.setClip(sc_x, equipSlotY, slotW, GameConfig.screenHeight - cursor.totalHeight - 31 - 2);
			for (int slotI = 0; slotI < visibleRows; slotI++) {
				Painter.drawFramedBox(sc_x, equipSlotY + slotI * GameConfig.fontSize, slotW, GameConfig.fontSize,
						new int[] {slotI % 2 == 0 ? 1670071 : 5483489}, true);
			}
			Painter.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
			itemList.paint(g);
		} else if (phase == 2) {
			itemList.paint(g);
		} else if (phase == 3) {
			int statY    = cursor.totalHeight + GameConfig.fontSize + 4;
			// Equals screenWidth - 6, the right edge. The time column ends 6 px left of it and is
			// four font widths wide.
			int infoX   = 6 + (GameConfig.screenWidth - 12);
			int timeX    = infoX - 6 - (GameConfig.fontWidth << 2);
			int extraBase = 0;

			if ((Hero.instance.effectNames != null && !Hero.instance.effectNames.equals("") && Hero.instance.effectTimes != null)
				|| (Hero.instance.extraNames != null && !Hero.instance.extraNames.equals("") && Hero.instance.extraTimes != null)) {
				Painter.drawFramedBox(6, cursor.totalHeight + 1, GameConfig.screenWidth - 12, GameConfig.fontSize + 4, new int[] {5483489}, true);
				// Anchor 20 is TOP|LEFT and 24 is TOP|RIGHT in Graphics, so the second header is
				// right-aligned at infoX - 6.
				Painter.drawText("Tên", 12, cursor.totalHeight + 3, 16762434, 20);
				Painter.drawText("Thời hạn", infoX - 6, cursor.totalHeight + 3, 16762434, 24);
				WindowPanel.getInstance().drawPanel(10, statY + selectedIndex * GameConfig.fontSize, TextPager.getMaxTextWidth() + 6, GameConfig.fontSize);
			}
			if (Hero.instance.effectNames != null && !Hero.instance.effectNames.equals("") && Hero.instance.effectTimes != null) {
				extraBase = Hero.instance.effectNames.length;
				for (int tagI = 0; tagI < Hero.instance.effectNames.length; tagI++) {
					// screenWidth - 12 >> 1 parses as (screenWidth - 12) >> 1, because subtraction
					// binds tighter than shift.
					TextPager.drawScrollingText(Hero.instance.effectNames[tagI][0], 12, statY, GameConfig.screenWidth - 12 >> 1, 16762434, 1, selectedIndex == tagI);
					// The stored time is divided by 1000 before the unit label is appended.
					TextPager.drawScrollingText(Hero.instance.effectTimes[tagI][1] / 1000 + " giây", timeX, statY, GameConfig.fontWidth << 2, 16762434, 1, selectedIndex == tagI);
					statY += GameConfig.fontSize;
				}
			}
			// statY carries on from the effect rows, so extra rows follow them, and their rows
			// count on after the effect rows.
			if (Hero.instance.extraNames != null && !Hero.instance.extraNames.equals("") && Hero.instance.extraTimes != null) {
				for (int tagI = 0; tagI < Hero.instance.extraNames.length; tagI++) {
					TextPager.drawScrollingText(Hero.instance.extraNames[tagI][0], 12, statY, GameConfig.screenWidth - 12 >> 1, 16762434, 1, selectedIndex == extraBase + tagI);
					TextPager.drawScrollingText(Hero.instance.extraTimes[tagI][1] / 1000 + " giây", timeX, statY, GameConfig.fontWidth << 2, 16762434, 1, selectedIndex == extraBase + tagI);
					statY += GameConfig.fontSize;
				}
			}
		}
	}

	public final void setItems(Vector list, int value) {
		resetState3();
		itemCount3 = 0;
		if (list != null) itemCount3 = (short) list.size();
		// At fontSize 16 this gives 58. On a 320 px tall screen visibleRows = (320 - 58 - 31) / 16
		// = 14.
		contentHeight2 = 38 + GameConfig.fontSize + 4;
		visibleRows = (byte) ((GameConfig.screenHeight - contentHeight2 - 31) / GameConfig.fontSize);
	}


    private static final int ITEM_BOX_SIZE = 24;
    public boolean ready;
    private int scrollDelay;
    private byte tagMove;
    private boolean cursorVisible = true;
    private short cellHeight;
    private short slotMarginX;
    private short slotTop;
    private short headerWidth;
    private short panelMargin;
    private short listBottom;
    private byte slotOffsetY;
    private byte totalRows;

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
            setPendingInput(1, 100, 2);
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
            if (Hero.instance.effectNames != null && !Hero.instance.effectNames.equals("") && Hero.instance.effectTimes != null) {
                this.friendCount = (byte) Hero.instance.effectNames.length;
                totalLen += (short) Hero.instance.effectNames.length;
            }
            if (Hero.instance.extraNames != null && !Hero.instance.extraNames.equals("") && Hero.instance.extraTimes != null) {
                this.descLength = (byte) Hero.instance.extraNames.length;
                totalLen += (short) Hero.instance.extraNames.length;
            }
            this.itemCount = totalLen;

            // Leaves one text line plus 4 px under the tab bar for a heading.
            this.contentTop = cursor.totalHeight + GameConfig.fontSize + 4;
            this.visibleRows = (byte) ((GameConfig.screenHeight - contentTop - 31) / GameConfig.fontSize);

            // setPendingInput runs only when there is at least one line to show.
            if (this.itemCount > 0) {
                setPendingInput(1, 7, 2);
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
                PacketSender.instance.sendByteByteInt7430((byte) 1, (byte) 0, 0);
                enterState((byte) 37, categoryNames[3]);
                break;
            case 3:
                GameData.getInstance().selectedOption = -1;
                GameCanvas.getInstance().setPanelOpen(true);
                PacketSender.instance.sendByteByteInt7429((byte) 1, (byte) 0, 0);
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
            setPendingInput(1, 100, 2);
        } else if (!this.locked || this.tagMove != 4) {
            setPendingInput(1, 4, 2);
        } else {
            setPendingInput(1, 0, 2);
        }
    }

    private void drawScrollList(Graphics g) {
        WindowPanel.getInstance();
        WindowPanel.drawBackground(144472);
        GameCanvas.getInstance();
        GameCanvas.drawTitle(g, GameData.getInstance().npcView.name);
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
            GameScreen.getInstance();
            GameScreen.drawLines(g, detailLines, 24, 163 + this.scrollOffset, (byte) 20);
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
                GameScreen.getInstance();
                Image image = GameScreen.getCachedImage((int) entry.width);
                Painter.drawImage(image, this.slotMarginX * (idx + 1) + idx * 19 + idx * 9 + 2,
                        this.slotTop + 4 + this.slotOffsetY, Graphics.TOP | Graphics.LEFT);
            }
        }

        // The choose frame is drawn only when main is 0. sub 4 draws none.
        if (sub != 4 && main == 0) {
            WindowPanel.getInstance().drawChooseFrame(g,
                    0 + this.slotMarginX * (sub + 1) + sub * 19 + sub * 9 + 1,
                    this.slotTop + 1 + this.slotOffsetY, 22, 22);
        }
    }

    public final boolean checkInventoryEmpty() {
        if (GameData.getInstance().actorList.isEmpty()) {
            this.itemCount3 = 0;
            // Returns false and replaces an empty list with null.
            GameData.getInstance().actorList = null;
            setPendingInput(1, 100, 2);
            return false;
        } else {
            return true;
        }
    }

    private static void drawCountBadge(Graphics g, short itemIndex, short count) {
        short center = (short) (GameConfig.screenWidth / 2);
        GameScreen.getInstance();
        // The index is right-aligned at 7 px per digit so the separator sits at the center.
        // Example: 12 starts at center-17.
        GameScreen.drawDigits(itemIndex, center - Integer.toString(itemIndex).length() * 7 - 3,
                GameConfig.screenHeight - 12);
        Painter.drawImageRegion(GameData.getInstance().bgImage, center - 4, GameConfig.screenHeight - 12, 55,
                0, 5, 8, 0, Graphics.TOP | Graphics.LEFT);
        GameScreen.getInstance();
        GameScreen.drawDigits(count, center + 3, GameConfig.screenHeight - 12);
    }

    public static void drawCenteredMessage(Graphics g, int value, int x, int y, boolean large) {
        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        if (x == -1) {
            // x of -1 centers the icon and number, digits*7+17 wide. Example: 250 on a 240 px
            // screen gives x=101.
            x = (GameConfig.screenWidth - (Integer.toString(value).length() * 7 + 17)) / 2;
        }

        GameScreen.getInstance();
        GameScreen.drawInfoPanel(g, x, y);
        if (large) {
            GameScreen.getInstance();
            GameScreen.drawDigits(value, x + 20, y - 2);
        } else {
            GameScreen.getInstance();
            GameScreen.drawSmallDigits(value, x + 20, y - 2);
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
        GameScreen.getInstance();
        GameScreen.drawSmallDigits(value, start + 13, y - 1);
        GameCanvas.getInstance();
        GameCanvas.drawFullBox();
    }

    private void setGridOrigin(short top, short bottom) {
        // Centers vipLevel cells of 24 px. Example: 5 columns on 240 px start at 60. It also sets
        // the shared GameConfig.gridBottom.
        this.gridX = (short) ((GameConfig.screenWidth - GameConfig.vipLevel * ITEM_BOX_SIZE) / 2);
        this.gridY = top;
        GameConfig.hpShort = bottom;
    }

    private void drawItemGrid(Graphics g, Hashtable itemMap, short top, short height, byte column, short row,
            short firstRow, byte focus) {
        // Example: height 100 fits 4 rows of 24 px.
        this.gridRows = (byte) (height / ITEM_BOX_SIZE);
        // totalRows counts full rows of vipLevel cells. A partial last row adds one row to draw.
        // When more rows exist than fit, rows is capped at gridRows and totalRows is raised by one
        // before it goes to the scroll bar. Example: capacity 23, vipLevel 5 and gridRows 4 give 4
        // full rows plus a partial one, so 4 rows are drawn and totalRows becomes 5.
        this.totalRows = (byte) (GameData.getInstance().weatherByte / GameConfig.vipLevel);
        // Byte casts wrap cell indexes above 127.
        byte firstIndex = (byte) (firstRow * GameConfig.vipLevel);
        byte rows;
        if (this.totalRows > this.gridRows) {
            rows = (byte) this.gridRows;
            this.totalRows++;
        } else if ((rows = (byte) ((GameData.getInstance().weatherByte % GameConfig.vipLevel == 0 ? 0 : 1)
                + this.totalRows)) > this.gridRows) {
            rows = (byte) this.gridRows;
            this.totalRows++;
        }

        for (byte r = 0; r < rows; r++) {
            // Stops at bagCapacity, so the last partial row draws only the cells that exist.
            for (byte col = 0; col < GameConfig.vipLevel
                    && (r + this.pageOffset) * GameConfig.vipLevel + col < GameData.getInstance().weatherByte; col++) {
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
                        ResourceLoader.drawItemIcon(g, entry.width, entry.mapKey2, iconX, iconY);
                    }
                }
            }
        }

        // The cursor is drawn only with a non-empty bag, focus 1 and cursorVisible set.
        if (GameData.getInstance().weatherByte != 0 && focus == 1 && this.cursorVisible) {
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

            GameScreen.getInstance();
            GameScreen.drawFrameBackground(g, startX - 1, startY + 1, badgeWidth, 18);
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

    /**
     * This is the width reserved for the scroll bar, or 0 when it is hidden. Each row drawer sets
     * it again before using it.
     */
    private byte[] settingValues;
    private byte optionAIndex;
    private byte optionBIndex;
    private byte optionCIndex;
    private byte levelAIndex;
    private byte levelBIndex;
    private byte optionDIndex;
    private byte optionEIndex;
    public byte isRoot;
    private short borderWidth;
    private short panelLeft;
    private short panelTop;
    public static String pageTitle;
    private byte activeZoneIndex;
    public byte displayMode;
    private int animationCounter;
    public byte drawSide;
    /**
     * These are the rows already drawn on each side during one drawItems call. They are zeroed
     * when the call ends.
     */
    public int listTab;
    /**
     * These are the rows already drawn for tab 0 and tab 1 during one drawItems call.
     */

    private void drawItems(Graphics g, byte listKind, Vector items, short x, short y, short focusIndex, short firstIndex, byte visibleRows, int rowHeight) {
        if (items == null || items.isEmpty()) {
            return;
        }

        short firstVisible = firstIndex;
        if (GameCanvas.getInstance().scrollVisible) {
            bottomInset = (int) ScrollBar.barWidth;
        } else {
            bottomInset = 0;
        }

        // focusIndex counts rows inside the visible window, not positions in the list. Rows
        // compare it with the loop index i for the same reason.
        WindowPanel.getInstance().drawPanel(x, y + focusIndex * rowHeight, TextPager.getMaxTextWidth() - bottomInset + 4, rowHeight);

        short textX = (short) (x + 2);
        int visibleCount = visibleRows;
        byte lineSpacing = GameConfig.fontSize;

        // When the list is shorter than the window, the scroll offset is dropped and every item is
        // drawn from index 0. With 3 items and 5 rows, rows 0 to 2 show items 0 to 2 whatever
        // firstIndex was. lineSpacing 0 marks this case, but the cases that test it set it back to
        // fontSize.
        if (visibleRows > items.size()) {
            visibleCount = items.size();
            firstVisible = 0;
            lineSpacing = 0;
        }

        for (short i = 0; i < visibleCount; i++) {
            switch (listKind) {
                case -113:
                case -46:
                    drawEquipRow(g, (UnitData) items.elementAt(i + firstVisible), textX, (short) (y + i * GameConfig.fontSize), (byte) 20, false, i, focusIndex);
                    break;
                case -91:
                    g.setColor(0);
                    g.drawString((String) items.elementAt(i + firstVisible), textX, y + i * GameConfig.fontSize, 20);
                    break;
                case -51: {
                    if (lineSpacing == 0) {
                        lineSpacing = GameConfig.fontSize;
                    }
                    PlayerSettings settingEntry = (PlayerSettings) items.elementAt(i + firstVisible);
                    short rowY = (short) (y + i * lineSpacing);
                    bottomInset = GameCanvas.getInstance().scrollVisible ? (int) ScrollBar.barWidth : 0;
                    int textColor = settingEntry.online ? 12697792 : 7218;
                    byte retries = settingEntry.rankIndex;
                    String playerName = settingEntry.name;
                    String token = settingEntry.extraText;
                    int total = settingEntry.score;

                    TextPager.drawScrollingText(new StringBuffer().append(retries).toString(), textX - 2, rowY, col0Width - 1, textColor, 0, focusIndex == i);
                    TextPager.drawScrollingText(playerName, textX + col0Width - 1, rowY, col1Width - 4, textColor, 1, focusIndex == i);
                    TextPager.drawScrollingText(token, textX + col0Width + col1Width - 2, rowY, col2Width - 2, textColor, 1, focusIndex == i);
                    // This x adds col3Width, so it is the fourth column's right edge, used
                    // together with alignment code 2.
                    TextPager.drawScrollingText(new StringBuffer().append(total).toString(),
                            textX + col0Width + col1Width + col2Width - 2 + col3Width,
                            rowY, col3Width - 1, textColor, 2, focusIndex == i);
                    break;
                }
                case -48: {
                    if (lineSpacing == 0) {
                        lineSpacing = GameConfig.fontSize;
                    }
                    PlayerSettings buddy = (PlayerSettings) items.elementAt(i + firstVisible);
                    // Rows of the selected tab are packed one under another
                    if (activeIndex == 0 && buddy.relation == 1) {
                        drawBuddyRow(buddy, (short) (y + flagB * GameConfig.fontSize), i, focusIndex);
                        flagB++;
                    }
                    if (activeIndex == 1 && buddy.relation == 2) {
                        drawBuddyRow(buddy, (short) (y + flagC * GameConfig.fontSize), i, focusIndex);
                        flagC++;
                    }
                    break;
                }
                case -44: {
                    // An exchange's row: the goods in their colour, and how many the materials make.
                    ShopData shop = (ShopData) items.elementAt(i + firstVisible);
                    TextPager.drawScrollingText(shop.shopName, textX, y + i * GameConfig.fontSize, (GameConfig.screenWidth >> 1) - 12, shop.price, 1, focusIndex == i);
                    Painter.drawText(String.valueOf(shop.rank), GameConfig.screenWidth - 12 - bottomInset, y + i * GameConfig.fontSize, shop.price, 24);
                    break;
                }
                case -36: {
                    ItemInfo item = (ItemInfo) items.elementAt(i + firstVisible);
                    short lineY = (short) (y + i * GameConfig.fontSize);
                    bottomInset = GameCanvas.getInstance().scrollVisible ? (int) ScrollBar.barWidth : 0;
                    int textColor;
                    if (item.itemType == 0) {
                        textColor = item.stackable ? 10841710 : 16711680;
                    } else {
                        textColor = item.stackable ? GameConfig.rarityColors[0] : 0;
                    }

                    // This is half the width less a margin. With screenWidth 240 it gives 108 pixels
                    // for the title.
                    int halfWidth = (GameConfig.screenWidth >> 1) - 12;
                    if (item.itemType == 0 && GameData.getInstance().iconD != null) {
                        GameScreen.getInstance();
                        GameScreen.drawCenteredImage(GameData.getInstance().iconD, (short) (textX + 16), lineY, (byte) 24);
                    }

                    TextPager.drawScrollingText(new StringBuffer("Tiêu đề：").append(item.itemName).toString(),
                            item.itemType == 0 ? textX + 16 : (int) textX, lineY, halfWidth, textColor, 1, focusIndex == i);

                    // This reduces to screenWidth - 12 - bottomInset. With screenWidth 240 and a
                    // 6-pixel bar, the right edge is 222.
                    Painter.drawText(item.soundName, 6 + (GameConfig.screenWidth - 12) - 6 - bottomInset, lineY, textColor, 24);
                    break;
                }
                case -38:
                case 35: {
                    if (lineSpacing == 0) {
                        lineSpacing = GameConfig.fontSize;
                    }
                    PlayerSettings member = (PlayerSettings) items.elementAt(i + firstVisible);
                    // Same packing as the tab cases. Side 0 takes quality 1 and side 1 takes
                    // quality 2, stacked by leftCount or rightCount.
                    if (slotIndex == 0 && member.quality == 1) {
                        GameScreen.getInstance().drawMemberEntry(g, member, textX, (short) (y + leftCount * lineSpacing));
                        leftCount++;
                    }
                    if (slotIndex == 1 && member.quality == 2) {
                        GameScreen.getInstance().drawMemberEntry(g, member, textX, (short) (y + rightCount * lineSpacing));
                        rightCount++;
                    }
                    break;
                }
                case -34:
                    g.setColor(0);
                    g.drawString(((String[]) items.elementAt(i + firstVisible))[0], textX, y + i * GameConfig.fontSize, 20);
                    break;
                case -16:
                    g.setColor(0);
                    TextPager.drawScrollingText(((String[]) items.elementAt(i + firstVisible))[3], textX, y + i * GameConfig.fontSize, GameConfig.screenWidth - 24, 0, 1, true);
                    break;
                case -15:
                    g.setColor(0);
                    TextPager.drawScrollingText(((String[]) items.elementAt(i + firstVisible))[0], textX, y + i * GameConfig.fontSize, GameConfig.screenWidth - 24, 0, 1, true);
                    break;
                case 34: {
                    if (lineSpacing == 0) {
                        lineSpacing = GameConfig.fontSize;
                    }
                    PlayerSettings member = (PlayerSettings) items.elementAt(i + firstVisible);
                    short rowY = (short) (y + i * lineSpacing);
                    bottomInset = GameCanvas.getInstance().scrollVisible ? (int) ScrollBar.barWidth : 0;
                    int rightX = 6 + (GameConfig.screenWidth - 12) - 6 - bottomInset;
                    // This is the name column width. With screenWidth 240 and fontWidth 12 it is 96.
                    int nameWidth = (GameConfig.screenWidth >> 1) - 12 - GameConfig.fontWidth;
                    String status = getInstance().getTypeLabel(member);
                    int textColor;
                    // Colours differ by rank only while online. Otherwise every rank uses
                    // rarityColors[0].
                    if (member.role == 3) {
                        textColor = member.online ? 15550986 : GameConfig.rarityColors[0];
                    } else if (member.role == 2) {
                        textColor = member.online ? 15571968 : GameConfig.rarityColors[0];
                    } else {
                        textColor = member.online ? 0 : GameConfig.rarityColors[0];
                    }
                    TextPager.drawScrollingText(member.name, textX, rowY, nameWidth, textColor, 1, focusIndex == i);
                    // The level is printed only while online. Otherwise a placeholder is
                    // shown.
                    Painter.drawText(member.online ? new StringBuffer().append(member.level).toString() : "-- ", GameConfig.screenWidth >> 1, rowY, textColor, 17);
                    Painter.drawText(status, rightX, rowY, textColor, 24);
                    break;
                }
                case 61:
                    // Tab (phase) 0 or 1 draws an equipment row in pair mode. 2 draws a socket
                    // slot spaced by rowHeight instead of fontSize. Any other value draws nothing.
                    if (phase != 0 && phase != 1) {
                        if (phase == 2) {
                            SaveData gem = (SaveData) items.elementAt(i + firstVisible);
                            short slotY = (short) (y + i * rowHeight);
                            Painter.drawFramedBox(textX, slotY, UiConstants.innerWidth, 25, UiConstants.gradientTop, false);
                            // An empty slot shows only the placeholder text, and the break leaves
                            // the switch before the icon and stats are drawn.
                            if (gem.slotState == 0) {
                                Painter.setFont(GameConfig.mainFont);
                                Painter.drawTextAligned("Có thể khảm", textX, slotY, UiConstants.innerWidth, 25, (short) 3, 0);
                                break;
                            }
                            GameScreen.getInstance();
                            Image image;
                            if ((image = GameScreen.getCachedImage((int) gem.width)) != null) {
                                GameScreen.getInstance();
                                GameScreen.drawCenteredImage(image, textX, slotY, (byte) 20);
                            }
                            Painter.drawTextAligned(gem.recipeResult, (short) (textX + UiConstants.iconColumnX), slotY, UiConstants.innerWidth - UiConstants.iconColumnX, 25, (short) 6, 0);
                            Painter.drawTextAligned(new StringBuffer("Phẩm chất: ").append(gem.mapDisplayType).toString(),
                                    (short) (textX + UiConstants.groupX), slotY, UiConstants.innerWidth - UiConstants.groupX, 25, (short) 6, 0);
                            Painter.drawTextAligned(new StringBuffer("+").append(gem.plusLevel).toString(), textX, slotY, UiConstants.innerWidth, 25, (short) 10,
                                    0);
                        }
                        break;
                    }
                    drawEquipRow(g, (UnitData) items.elementAt(i + firstVisible), textX, (short) (y + i * GameConfig.fontSize), (byte) 20, true, i, focusIndex);
                    break;
                case 63:
                    if (displayMode == 0) {
                        drawLabelRow(g, (CatalogEntry) items.elementAt(i + firstVisible), textX, (short) (y + i * GameConfig.fontSize));
                    } else {
                        drawTwoColumnRow(g, (CatalogEntry) items.elementAt(i + firstVisible), textX, (short) (y + i * GameConfig.fontSize));
                    }
                    break;
                case 64:
                    drawTwoColumnRow(g, (CatalogEntry) items.elementAt(i + firstVisible), textX, (short) (y + i * GameConfig.fontSize));
                    break;
                default:
                    drawSaveEntry(g, (SaveData) items.elementAt(i + firstVisible), textX, (short) (y + i * GameConfig.fontSize), (byte) 20);
                    break;
            }
        }
        // The packing counters only grow inside the loop. Clearing them here makes the next call
        // start packing at y again. flagB and flagC are static, so every instance shares them.
        leftCount = 0;
        rightCount = 0;
        flagB = 0;
        flagC = 0;
    }

    private static void drawSaveEntry(Graphics graphics, SaveData save, short x, short y, byte align) {
        GameScreen.getInstance();
        Image image;
        if ((image = GameScreen.getCachedImage((int) save.width)) != null) {
            GameScreen.getInstance();
            GameScreen.drawCenteredImage(image, x, y, (byte) 20);
        }

        // The stack number is shown only for stages above 1.
        if (save.mapKey2 > 1) {
            GameScreen.getInstance();
            GameScreen.drawSmallNumber(graphics, save.mapKey2, x, y + 11);
        }

        // playTime is used directly as the RGB colour of the name, which starts 20 pixels right of
        // the icon.
        graphics.setColor(save.playTime);
        graphics.drawString(save.recipeResult, x + 20, y, 20);
    }

    private void drawLabelRow(Graphics graphics, CatalogEntry entry, short x, short y) {
        if (GameCanvas.getInstance().scrollVisible) {
            bottomInset = (int) ScrollBar.barWidth;
        } else {
            bottomInset = 0;
        }

        graphics.setColor(levelColor(entry.cost));
        graphics.drawString(entry.name, x, y, 20);

        // The icon sits at the right margin and is drawn only when the entry is unlocked and iconC
        // is loaded.
        if (entry.unlocked && GameData.getInstance().iconC != null) {
            GameScreen.getInstance();

            short iconX = (short) (GameConfig.screenWidth - 12 - bottomInset);
            GameScreen.drawCenteredImage(GameData.getInstance().iconC, iconX, y, (byte) 24);
        }
    }

    private void drawTwoColumnRow(Graphics graphics, CatalogEntry entry, short x, short y) {
        if (GameCanvas.getInstance().scrollVisible) {
            bottomInset = (int) ScrollBar.barWidth;
        } else {
            bottomInset = 0;
        }

        graphics.setColor(5038949);
        graphics.drawString(entry.name, x, y, 20);

        graphics.setColor(0);
        // Anchor 24 is TOP|RIGHT, so the description ends at the right margin and the scroll bar
        // width is subtracted.
        graphics.drawString(entry.description, GameConfig.screenWidth - 12 - bottomInset, y, 24);
    }

    private void drawEquipRow(Graphics graphics, UnitData unit, short x, short y, byte align, boolean isPairMode, short listIndex, short focusIndex) {
        if (GameCanvas.getInstance().scrollVisible) {
            bottomInset = (int) ScrollBar.barWidth;
        } else {
            bottomInset = 0;
        }

        GameScreen.getInstance();
        Image image;
        if ((image = GameScreen.getCachedImage((int) unit.offset)) != null) {
            Painter.drawImage(image, x, y, 20);
        }

        graphics.setColor(16762434);
        StringBuffer nameBuffer = new StringBuffer();
        nameBuffer.append(unit.name);

        // The width is reduced by a further 20 pixels for the icon drawn at x. With screenWidth 240
        // and fontWidth 12 that leaves 76 for the name.
        int maxWidth = ((GameConfig.screenWidth >> 1) - 12) - GameConfig.fontWidth;

        int drawWidth = maxWidth - 20;

        TextPager.drawScrollingText(nameBuffer.toString(), (short) (x + 20), y, drawWidth, 0, 1, focusIndex == listIndex);

        // Each right-hand column is moved left by the scroll bar width so it stays clear of the
        // bar.
        short activeX = (short) (x + UiConstants.thirdColumnX - bottomInset);

        Painter.drawTextAligned(UiConstants.autoLabels[unit.active ? 1 : 0], activeX, y, UiConstants.innerWidth - UiConstants.thirdColumnX, 25, (short) 20, 16762434);

        short detailX = (short) (x + UiConstants.detailX - bottomInset);

        Painter.drawTextAligned(String.valueOf(unit.kindCode), detailX, y, UiConstants.innerWidth - UiConstants.detailX, 25, (short) 20, 16762434);

        // The label stays empty outside pair mode. In pair mode, group -1 shows the text only when
        // kindCode is 0 or less.
        String labelText = "";
        if (isPairMode) {
            if (unit.group == -1) {
                if (unit.kindCode <= 0) {
                    labelText = " Không";
                }
            } else {
                GameScreen.getInstance();
                labelText = GameScreen.directionName(unit.group);
            }
        }

        short labelX = (short) (x + UiConstants.labelOffset - bottomInset);

        Painter.drawTextAligned(labelText, labelX, y, UiConstants.innerWidth - UiConstants.labelOffset, 25, (short) 17, 16762434);

        graphics.setColor(5190917);
        graphics.drawRect(x, y, 15, 15);
    }

    /**
     * The result depends on requiredLevel minus the hero's level. For a hero at level 20, a
     * requirement of 14 (delta -6) gives rarityColors[0]. A requirement of 24 (delta 4) gives
     * 0xFF0000. Deltas -5 to 3 inclusive give 5038949.
     */
    public static int levelColor(short requiredLevel) {
        short delta = (short) (requiredLevel - Hero.instance.level);
        if (delta < -5) {
            return GameConfig.rarityColors[0];
        }
        if (delta > 3) {
            return 16711680;
        }
        return 5038949;
    }

    private void measureText(String text, short maxWidth) {
        textWidth = (short) GameConfig.mainFont.stringWidth(text);
        clipWidth = maxWidth;
        // dragging is true only when the text is wider than the clip. scrollX starts at 0, so new
        // text is shown from its start.
        dragging = textWidth > clipWidth;
        scrollX = 0;
    }

    private void drawTextWithIcon(Graphics graphics, short index, String value, short iconId, String text, int color, short x, short y, boolean alignRight) {
        short textX = (short) (x + 1);

        if (iconId > 0) {
            GameScreen.getInstance();
            Image icon;
            if ((icon = GameScreen.getCachedImage((int) iconId)) != null) {
                GameScreen.getInstance();
                // The icon is drawn to the left of textX, and the text then moves right by 10.
                GameScreen.drawCenteredImage(icon, (short) (textX - icon.getWidth()), y, (byte) 20);
                textX += 10;
            }
        }

        graphics.setClip(textX, 0, clipWidth - 6, GameConfig.screenHeight);
        graphics.setColor(color);
        // Only the row under the cursor is offset by scrollX. The other rows stay still inside the
        // clip.
        short offsetX = index == getCursorIndex() ? scrollX : (short) 0;
        graphics.drawString(text, textX + offsetX, y, 20);

        GameCanvas.getInstance();
        GameCanvas.drawFullBox();

        if (alignRight && value != null) {
            // The value is right-aligned by hand, ending 15 pixels short of screenWidth.
            graphics.drawString(value, GameConfig.screenWidth - GameConfig.mainFont.stringWidth(value) - 15, y, 20);
        }
    }

    private static void drawBanner(Graphics graphics, String label, int bandWidth, int anchorX, int options) {
        GameCanvas.getInstance().drawHud(graphics, bandWidth, GameConfig.fontSize, anchorX, options);

        if (70 < GameConfig.mainFont.stringWidth(label)) {
            GameConfig.mainFont.stringWidth(label);
        }

        WindowPanel.getInstance().drawTooltip(label, 16762434, UiConstants.centerOffsetY, 0, UiConstants.bottomPadding);
    }

    public final void addItem(SaveData unit, byte index) {
        if (GameData.getInstance().dataBuffer != null) {
            boolean exists = false;
            byte scan = 0;
            // dataBuffer acts as a set. An index already present is not added again, and a new one
            // grows the array by exactly one.
            while (scan < GameData.getInstance().dataBuffer.length) {
                if (GameData.getInstance().dataBuffer[scan] == index) {
                    exists = true;
                    break;
                }
                scan = (byte) (scan + 1);
            }
            if (!exists) {
                byte[] newBuffer = GameData.getInstance().dataBuffer;
                GameData.getInstance().dataBuffer = new byte[newBuffer.length + 1];
                System.arraycopy(newBuffer, 0, GameData.getInstance().dataBuffer, 0, newBuffer.length);
                GameData.getInstance().dataBuffer[newBuffer.length] = index;
            }
        } else {
            GameData.getInstance().dataBuffer = new byte[1];
            GameData.getInstance().dataBuffer[0] = index;
        }

        // The table is created lazily, and columnCount restarts with it. The increment below runs
        // on every call, even when no free slot is found.
        if (GameData.getInstance().questTable == null) {
            GameData.getInstance().questTable = new Hashtable<>();
            columnCount = 0;
        }

        columnCount += 1;

        // Store the entry under the first free slot number
        byte slot = 0;
        // Only slots 0 to borderSize - 1 are tried. If all are taken, the unit is not stored and
        // its version is left unchanged.
        while (slot < GameData.getInstance().borderSize) {
            if (!GameData.getInstance().questTable.containsKey(new Integer(slot))) {
                // version records the slot so the entry knows its own key.
                unit.version = slot;
                GameData.getInstance().questTable.put(new Integer(slot), unit);
                return;
            }
            slot = (byte) (slot + 1);
        }
    }

    public static void confirmBuy() {
        // The selected list index must be a key in questTable. A missing key gives a null entry,
        // and reading it throws.
        SaveData entry = (SaveData) GameData.getInstance().questTable.get(new Integer(getInstance().currentEntry.getSelectedItemIndex()));
        SaveData entry1 = (SaveData) GameData.getInstance().questTable.get(new Integer(getInstance().currentEntry.getSelectedItemIndex()));
        SaveData entry2 = (SaveData) GameData.getInstance().questTable.get(new Integer(getInstance().currentEntry.getSelectedItemIndex()));
        SaveData entry3 = (SaveData) GameData.getInstance().questTable.get(new Integer(getInstance().currentEntry.getSelectedItemIndex()));

        String name = entry.stringB;
        int price = entry1.color;
        int cost = entry2.price;
        short quantity = entry3.mapKey2;

        StringBuffer message = new StringBuffer();
        message.append("Bạn thật sự muốn tiêu ");
        message.append(cost);
        message.append(" sò để mua ");

        if (quantity > 0) {
            message.append(quantity);
            message.append(" cái ");
        }

        message.append(name);
        message.append(" không？");

        ScreenManager.getInstance().setScreen((byte) 7);
        TradeWindow.getInstance().showMessage((byte) 121, message.toString(), (byte) 2);
    }

    public final void confirmSpend() {
        // cursor.selected must name a tab present in itemTable, and the animator's selected index
        // must be a key in that tab's table.
        Hashtable itemList = (Hashtable) GameData.getInstance().itemTable.get(new Integer(cursor.selected));
        SaveData entry = (SaveData) itemList.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()));

        String name = entry.stringB;
        int price = entry.color;
        int cost = entry.price;
        short quantity = (short) entry.amount;

        StringBuffer message = new StringBuffer();
        message.append("Bạn thật sự muốn dùng ");
        // The total is the unit cost times roomId. The count shown is roomId, not entry.amount,
        // which only decides whether the count appears. With price 5 and roomId 3 the text reads
        // 15 KNB for 3 items.
        message.append(cost * GameData.getInstance().roomId);
        message.append(" KNB để mua ");

        if (quantity > 0) {
            message.append(GameData.getInstance().roomId);
            message.append(" cái ");
        }

        message.append(name);
        message.append(" không？");

        ScreenManager.getInstance().setScreen((byte) 7);
        TradeWindow.getInstance().showMessage((byte) 109, message.toString(), (byte) 2);
    }

    public static void confirmTrade() {
        // Only flagByte 2 (buy) and 3 (sell) build a message. Other values return without changing
        // the screen.
        if (GameConfig.flagByte == 2) {
            byte category = GameData.getInstance().inputHandler.selected;
            Hashtable itemList = (Hashtable) GameData.getInstance().skillTable.get(new Integer(category));
            byte index = GameData.getInstance().videoPlayer.getSelectedItemIndex();

            // A missing category table or item key returns quietly, so no dialog opens.
            if (itemList == null || !itemList.containsKey(new Integer(index))) {
                return;
            }

            SaveData entry = (SaveData) itemList.get(new Integer(index));
            String name = entry.recipeResult;
            int price = entry.playTime;
            int gold = entry.time;
            short quantity = entry.mapKey2;

            StringBuffer message = new StringBuffer();
            message.append("Bạn thật sự muốn dùng ");
            // This branch uses entry.time as the unit price and always prints roomId as the count.
            // With time 4 and roomId 2 it shows 8 and 2.
            message.append(gold * GameData.getInstance().roomId);
            message.append(" sò để mua ");
            message.append(GameData.getInstance().roomId);
            message.append(" cái ");
            message.append(name);
            message.append(" không？");

            ScreenManager.getInstance().setScreen((byte) 7);
            TradeWindow.getInstance().showMessage((byte) 114, message.toString(), (byte) 2);
        } else if (GameConfig.flagByte == 3) {
            String category = GameData.getInstance().chatNames[getInstance().cursor.selected];
            Hashtable itemList = (Hashtable) GameData.getInstance().buffTable.get(category);
            byte index = GameData.getInstance().animator.getSelectedItemIndex();

            if (itemList == null || !itemList.containsKey(new Integer(index))) {
                return;
            }

            SaveData entry = (SaveData) itemList.get(new Integer(index));
            String name = entry.recipeResult;
            int price = entry.playTime;
            int cost = entry.time;
            short quantity = entry.mapKey2;

            StringBuffer message = new StringBuffer();
            message.append("Bạn muốn bán ");

            if (quantity > 0) {
                message.append(quantity);
                message.append(" cái ");
            }

            message.append(name);
            message.append(" thu về ");
            message.append(cost);
            message.append(" không？");

            ScreenManager.getInstance().setScreen((byte) 7);
            TradeWindow.getInstance().showMessage((byte) 114, message.toString(), (byte) 2);
        }
    }

    private void initSettings() {
        // The arrow sprites are loaded only once. Later calls keep them and only reread the
        // settings.
        if (arrowImages == null) {
            arrowImages = new Sprite[2];
            int i = 0;
            while (i < arrowImages.length) {
                String filename = ResourceLoader.buildName("littlearrow", String.valueOf(i));
                String basePath = "littlearrow";
                String extension = "littlearrow";
                String label = "loading";
                arrowImages[i] = ResourceLoader.loadSprite(1, filename, basePath, extension, label);
                i++;
            }
            arrowImages[0].setSequence(1);
            arrowImages[1].setSequence(3);
        }

        // Settings are kept 1-based here. Flags become 1 or 2, and levels are shifted up by one.
        buffer = new byte[7];
        buffer[0] = (byte) (AccountStore.optionA ? 1 : 2);
        buffer[1] = (byte) (AccountStore.optionB ? 1 : 2);
        // optionC is stored the other way round from the other flags: true maps to 2, not 1.
        buffer[2] = (byte) (AccountStore.optionC ? 2 : 1);
        buffer[3] = (byte) (AccountStore.levelA + 1);
        buffer[4] = (byte) (AccountStore.levelB + 1);
        buffer[5] = (byte) (AccountStore.optionD ? 1 : 2);
        buffer[6] = (byte) (AccountStore.optionE ? 1 : 2);

        // The index fields are the same values made 0-based. Level 0 becomes 1 here and back to 0
        // below. optionC true gives index 1.
        columnCount2 = (byte) (buffer[0] - 1);
        arrowState = (byte) (buffer[1] - 1);
        cursorRowB = (byte) (buffer[2] - 1);
        cursorRowC = (byte) (buffer[3] - 1);
        cacheKey = (byte) (buffer[4] - 1);
        bufferState = (byte) (buffer[5] - 1);
        badgeIcon = (byte) (buffer[6] - 1);

        FontManager.getInstance();
        new StringBuffer("blnBusiness:").append(AccountStore.businessFlag);
        FontManager.release();
    }


    public short itemScrollOffset;
    private static String[] textCache;
    private byte extraFlag;
    private short rowStart;
    private short rowEnd;
    private byte pendingTab;
    private static byte groupMode;
    private static byte itemState;
    private static byte slotState;
    public static byte selectedListMode;

    /** Init the panel: select tab, create the grid, reset navigation. */
    private void initPanel() {
        anchorX2 = GameScreen.getInstance().baseX;

        this.resetState3();

        int searchHeight = GameConfig.fontSize + 2;
        // The tab bar sits below the title and search row. With fontSize 12 this gives 67 + 12 + 4
        // + 14 = 97.
        short tabStartY = (short)(67 + GameConfig.fontSize + 4 + searchHeight);
        short tabWidth = (short)(GameConfig.screenWidth - 12);
        // The tab bar starts on selectedListMode, so the highlighted tab matches the list being
        // shown.
        this.cursor.setup((short)6, tabStartY, tabWidth, (short)32, UiConstants.menuTabs, selectedListMode);

        this.cursor.active = true;
        if (selectedListMode == 0) {
            if (GameData.getInstance().pendingOrders != null) {
                this.pageMap = new Hashtable<>();
                int idx = 0;
                for (int i = 0; i < GameData.getInstance().pendingOrders.size(); i++) {
                    UnitData item;
                    // Only orders with kindCode > 0 get a grid entry, under consecutive keys from
                    // 0. The key is therefore the position among shown orders, not the index in
                    // pendingOrders.
                    if ((item = (UnitData) GameData.getInstance().pendingOrders.elementAt(i)).kindCode > 0) {
                        this.pageMap.put(new Integer(idx), item);
                        idx++;
                        GameScreen.getInstance();
                        GameScreen.cacheImage(item.offset, "prop");
                    }
                }
                // Capacity counts every pending order, including those skipped above, so the grid
                // can have more slots than filled entries.
                capacity = GameData.getInstance().pendingOrders.size();
            } else {
                // With no pending orders, the grid still gets the 24-slot minimum.
                capacity = 24;
            }
        } else if (selectedListMode == 3) {
            // If pendingList is null, capacity keeps its previous value.
            if (Hero.instance.pendingList != null) {
                capacity = Hero.instance.pendingList.size();
            }
        } else if (selectedListMode == 1 || selectedListMode == 4) {
            capacity = GameData.getInstance().count;
        } else if (this.codes != null) {
            this.itemMap = new Hashtable<>();
            for (int i = 0; i < this.codes.length; i++) {
                SaveData info = new SaveData();
                // version is both the row number and the grid key, so selected grid index n refers
                // to codes[n].
                info.version = i;
                info.stringB = this.labels[i];
                info.width = this.valueTypes[i];
                GameScreen.getInstance();
                GameScreen.cacheImage(info.width, "sys");
                this.itemMap.put(new Integer(info.version), info);
            }
            capacity = this.codes.length;
        }

        // At least 24 slots, otherwise rounded up to the next multiple of 8
        this.count = capacity <= 24 ? 24 : capacity + (8 - (capacity % 8));

        // The grid slot count was computed just above. For example, capacity 20 gives 24, 25 gives
        // 25 + 7 = 32, and 40 gives 40 + 8 = 48.
        this.cellStartX = 12;
        // The grid starts 2 px below the 32 px tall tab bar set up above.
        this.cellStartY = tabStartY + 32 + 2;
        this.gridTotalWidth = GameConfig.screenWidth - 24;
        // The grid stops 31 + fontSize above the bottom, the same offset used for the help line
        // drawn below it.
        this.gridTotalHeight = GameConfig.screenHeight - cellStartY - 31 - GameConfig.fontSize;

        this.cooldownTimer = new ItemGrid(this.cellStartX, this.cellStartY, this.gridTotalWidth, this.gridTotalHeight, count, false);
        this.setPendingInput(1, 0, 2);
    }

    /** Copies the key codes, labels and slot values from UiText into this screen's arrays. */
    public final void loadKeyTable() {
        // codes refers to the UiText.itemIds array itself. labels and valueTypes are new arrays
        // filled from UiText.
        this.codes = UiText.itemIds;
        this.valueTypes = new byte[this.codes.length];
        this.labels = new String[this.codes.length];
        // The byte counter limits the table to 127 entries; beyond that it wraps negative.
        for (byte i = 0; i < this.codes.length; i++) {
            this.labels[i] = UiText.teamMenu[i];
            this.valueTypes[i] = UiText.skillIds[i];
        }
    }

    private void resetState() {
        GameData.getInstance().xPositions = null;
        selectedListMode = 0;
        pageMap = null;
        itemMap = null;
        cooldownTimer = null;
        labels = null;
        GameData.getInstance().hudHighlight = null;
        GameData.getInstance().xPositions = null;
    }

    /** Draws the shortcut-key setup screen. */
    private void drawShortcutPanel(Graphics graphics) {
        GameCanvas.getInstance();
        GameCanvas.drawTitle(graphics, "Thi\u1ebft l\u1eadp ph\u00edm t\u1eaft");

        int panelWidth = GameConfig.screenWidth - 24;
        int panelHeight = 23 + GameConfig.fontSize + 4;
        this.cursorY = 46;
        Painter.drawFramedBox(12, 44, panelWidth, panelHeight, new int[]{7218, 14480127, 5483489}, true);

        // With pointer input the first help line is empty, and only the detail line below is
        // shown.
        String helpText = GameCanvas.getInstance().pointerEnabled
            ? ""
            : "Nh\u1ea5n ph\u00edm 9 \u0111\u1ec3 chuy\u1ec3n thanh k\u1ef9 n\u0103ng";
        Painter.drawText(helpText, GameConfig.screenWidth >> 1, this.cursorY + 23 + 1, 16762434, 17);

        String helpDetail = GameCanvas.getInstance().pointerEnabled
            ? "Nh\u1ea5n v\u00e0o t\u1eebng ph\u00edm t\u1eaft t\u01b0\u01a1ng \u1ee9ng \u0111\u1ec3 \u0111\u1eb7t ph\u00edm t\u1eaft"
            : "Nh\u1ea5n ph\u00edm s\u1ed1 t\u01b0\u01a1ng \u1ee9ng \u0111\u1ec3 \u0111\u1eb7t ph\u00edm t\u1eaft";
        TextPager.drawScrollingText(helpDetail, this.cellStartX, GameConfig.screenHeight - 31 - GameConfig.fontSize - 4, GameConfig.screenWidth - 24, 16762434, 0, true);
        GameScreen.getInstance().drawAvatar(graphics, this.anchorX2, this.cursorY + 23);
        GameScreen.getInstance().drawItemSlots(graphics, this.anchorX2, this.cursorY + 23, GameScreen.getInstance().animFrame);

        this.cursor.paint(graphics);
        if (selectedListMode == 0) this.cooldownTimer.paint(this.pageMap);
        else if (selectedListMode == 3) this.cooldownTimer.paint(Hero.instance.pendingList);
        else if (selectedListMode == 1 || selectedListMode == 4)
            this.cooldownTimer.paint(GameData.getInstance().eventTable);
        else if (selectedListMode == 2) this.cooldownTimer.paint(this.itemMap);
    }

    /** Switches to the tab picked in the tab bar and rebuilds the panel. */
    private void applyTabChange() {
        byte newTab = this.cursor.selected;
        if (selectedListMode != newTab) {
            // selectedListMode is static, so the chosen tab is shared by all instances and
            // survives until clears() or resetState sets it back to 0.
            selectedListMode = newTab;

            switch (selectedListMode) {
                case 1:
                    // Tabs 1 and 4 open the panel and send a request before the grid is rebuilt.
                    // initPanel then sizes the grid from GameData.count as it stands at this
                    // point.
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.instance.sendByteByteInt((byte) 1, (byte) 0, 0);
                    break;
                case 4:
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.instance.sendMoveAction((byte) 1, (byte) 0, 0, -1, (byte) 0);
                    break;
            }
            this.initPanel();
        }
    }

    /** Binds the selected grid entry to the shortcut key of the given row. */
    private void handleSelect(int skillSlotRow) {
        if (GameData.renderer.shown) {
            int absoluteSlotIndex = GameCanvas.getInstance().skillMap[skillSlotRow];
            int pageIndex = GameScreen.getInstance().animFrame;

            // The shortcut bar has 13 slots per page, so the absolute slot is the key's slot plus
            // 13 times the current page: slot 3 on page 2 gives 3 + 26 = 29. The byte cast wraps
            // any result above 127.
            byte itemSlot = (byte)(absoluteSlotIndex + (pageIndex * 13));

            switch (selectedListMode) {
                case 0: {
                    byte rowOffset = this.cooldownTimer.getSelectedItemIndex();
                    // The grid index is boxed as Integer because the keys put in initPanel are
                    // Integer. Hashtable lookups rely on equals, and a Byte key would never match
                    // an Integer.
                    UnitData selectedItem = this.pageMap == null ? null : (UnitData) this.pageMap.get(new Integer(rowOffset));
                    if (selectedItem != null) {
                        // Grid positions count only orders with kindCode > 0, so the order is
                        // looked up again by name to get its position in the full pendingOrders
                        // list.
                        int itemIndex = indexOfId(GameData.getInstance().pendingOrders, selectedItem.index);
                        if (itemIndex != -1) {
                            GameScreen.getInstance().setSlotItem(itemIndex, itemSlot);
                        }
                    } else {
                        FontManager.getInstance();
                        FontManager.release();
                    }
                }
                return;
                case 1:
                case 4:
                    GameScreen.getInstance().setSlotSkill(new Integer(this.cooldownTimer.getSelectedItemIndex()), itemSlot);
                    break;
                case 2: {
                    byte itemRow = this.cooldownTimer.getSelectedItemIndex();
                    byte itemRowValue = this.codes[itemRow];
                    GameScreen.getInstance().assignSlot(itemSlot, itemRowValue);
                    // This re-reads labels and slot values from UiText after the binding.
                    this.loadKeyTable();
                    break;
                }
            }
        }
    }

    /** Builds the two-option list and marks the option matching the current key layout as active. */
    private void initOptionList2() {
        this.labels = new String[]{"Ph\u01b0\u01a1ng \u00e1n 1", "Ph\u01b0\u01a1ng \u00e1n 2"};
        this.itemCount3 = (short)this.labels.length;
        // This is the number of whole rows that fit. For example, hpShort 200 and fontSize 12 give
        // 180 / 12 = 15.
        this.visibleRows = (byte)((GameConfig.hpShort - 20) / GameConfig.fontSize);
        int[] keyCodes = GameCanvas.getInstance().skillKeys;
        // This maps the key code in skillKeys[1] to an option index. Any other code gives -1.
        int activeIdx;
        switch (keyCodes[1]) {
            case 16: activeIdx = 1; break;
            case 256: activeIdx = 5; break;
            case 4096: activeIdx = 2; break;
            case 8192: activeIdx = 4; break;
            case 16384: activeIdx = 0; break;
            case 4: activeIdx = 3; break;
            default: activeIdx = -1; break;
        }
        if (activeIdx >= 0 && activeIdx < this.labels.length) {
            this.labels[activeIdx] = this.labels[activeIdx] + "(k\u00edch ho\u1ea1t)";
        }
        if (activeIdx > this.visibleRows) {
            this.selectedIndex = (short)(this.visibleRows - 1);
            this.itemScrollOffset = (short)(activeIdx - this.visibleRows - 1);
        } else {
            this.selectedIndex = (short)activeIdx;
            this.itemScrollOffset = (short)0;
        }
        this.setPendingInput(1, 10, 2);
        GameData.getInstance().hudHighlight = Painter.createFilledArray(TextPager.getMaxTextWidth(), (short)GameConfig.fontSize, 1144385017);
    }

    /** Draws the option list built by {@link #initOptionList2()}. */
    private void drawOptionPanel(Graphics g) {
        this.drawBanner(g, this.title2, this.itemCount3, this.getCursorIndex(), this.visibleRows);
        WindowPanel.getInstance().drawFramedBox(4, 38, UiConstants.cardInsetY, GameConfig.screenHeight - 38 - 30, new int[]{3577037, 144472, 1670071});
        Painter.drawFramedBox(14, 43, TextPager.getMaxTextWidth() - 4, (GameConfig.fontSize << 1) + 10, new int[]{14995858, 16642234}, true);
        Painter.drawFramedBox(14, 43 + (GameConfig.fontSize << 1) + 20, TextPager.getMaxTextWidth() - 4, GameConfig.screenHeight - 38 - 5 - (GameConfig.fontSize << 1) - 20 - 34, new int[]{14995858, 16642234}, true);
        // The highlight bar uses the same 43 + row * fontSize y as the labels drawn below, so both
        // stay aligned.
        WindowPanel.getInstance().drawPanel(12, 43 + this.selectedIndex * GameConfig.fontSize, TextPager.getMaxTextWidth(), GameConfig.fontSize);

        short hintX = (short)((GameConfig.screenWidth - GameConfig.mainFont.stringWidth("\u0110i l\u00ean tr\u00ean\uff1aPh\u00edm l\u00ean")) / 2);
        short hintY = (short)(GameConfig.screenHeight / 2);
        short screenWidth = GameConfig.screenWidth;
        byte lineHeight = GameConfig.fontSize;

        g.setColor(0);
        if (this.itemCount3 > this.visibleRows) {
            // Anchor 20 is TOP | LEFT in MIDP Graphics (16 + 4). When the list is longer than the
            // window, rows are shown from itemScrollOffset, so labels must hold itemScrollOffset +
            // visibleRows entries.
            for (byte i = 0; i < this.visibleRows; i = (byte)(i + 1))
                g.drawString(this.labels[i + this.itemScrollOffset], 17, 43 + i * GameConfig.fontSize, 20);
        } else {
            for (byte i = 0; i < this.itemCount3; i = (byte)(i + 1))
                g.drawString(this.labels[i], 17, 43 + i * GameConfig.fontSize, 20);
        }
        short savedHeight = this.listHeight;
        byte rowHeight = GameConfig.fontSize;
        byte rowHeight2 = GameConfig.fontSize;
        short savedHeight2 = this.listHeight;
        GameScreen.getInstance();
        this.getCursorIndex();
        GameScreen.drawLines(g, new String[0], hintX, hintY, (byte) 20);
        GameCanvas.getInstance().setScrollBar(GameConfig.screenWidth - 12, GameConfig.fontSize + 16, GameConfig.hpShort, this.visibleRows, this.itemCount3, this.getCursorIndex());
    }

    private static byte[] emptyBytes() {
        return new byte[0];
    }

    private void clearList() {
        this.labels = null;
        GameData.getInstance().hudHighlight = null;
        GameData.getInstance().xPositions = null;
    }

    /** Builds the five-entry phrase list; entries without a stored phrase get the "unused" label. */
    private void initSkillList() {
        this.itemCount3 = 5;
        byte label = 0;
        // Rows are stored as pairs: title at even index 2n, text at 2n + 1. So 5 rows need 10
        // slots, and AccountStore.tagTexts may hold at most 5 pairs.
        this.labels = new String[10];
        if (AccountStore.tagTexts != null) {
            for (byte i = 0; i < AccountStore.tagTexts.length / 2; i = (byte)(i + 1)) {
                // byte plus int is added before the string is joined, so label 0 gives the prefix
                // "1.".
                this.labels[i << 1] = label + 1 + "." + AccountStore.tagTexts[i << 1];
                this.labels[(i << 1) + 1] = AccountStore.tagTexts[(i << 1) + 1];
                label = (byte)(label + 1);
            }
        }
        // This fills the slots after the stored phrases, counting down to the number of stored
        // pairs. With 3 stored it fills rows 4 and 3. With 5 stored the loop does nothing. With no
        // entries it fills all five rows.
        for (byte i = 4; i > label - 1; i = (byte)(i - 1)) {
            this.labels[i << 1] = i + 1 + ".C\u00e2u th\u00f4ng d\u1ee5ng ( Ch\u01b0a s\u1eed d\u1ee5ng )";
            this.labels[(i << 1) + 1] = "";
        }
        this.setPendingInput(1, 9, 2);
        GameData.getInstance().hudHighlight = Painter.createFilledArray(TextPager.getMaxTextWidth(), (short)GameConfig.fontSize, 1144385017);
    }

    /** Replaces the title and text of the selected row. */
    public final void addRow(String labelText, String contentText) {
        // This needs the paired layout from initSkillList. For example, selected row 2 writes "3."
        // plus the title into labels[4] and the text into labels[5].
        this.labels[this.getCursorIndex() << 1] = (this.getCursorIndex() + 1) + "." + labelText;
        this.labels[(this.getCursorIndex() << 1) + 1] = contentText;
    }

    /** Draws the row titles of the list built by {@link #initSkillList()}. */
    private void drawRowPanel(Graphics g) {
        this.drawBanner(g, this.title2, this.itemCount3, this.getCursorIndex(), this.visibleRows);
        WindowPanel.getInstance().drawPanel(12, GameConfig.fontSize + 16 + this.selectedIndex * GameConfig.fontSize, TextPager.getMaxTextWidth(), GameConfig.fontSize);
        g.setColor(0);
        if (this.itemCount3 > this.visibleRows) {
            for (byte i = 0; i < this.visibleRows; i = (byte)(i + 1))
                g.drawString(this.labels[(i + this.itemScrollOffset) << 1], 12, GameConfig.fontSize + 16 + i * GameConfig.fontSize, 20);
        } else {
            for (short i = 0; i < this.itemCount3; i = (short)(i + 1))
                g.drawString(this.labels[i << 1], 12, GameConfig.fontSize + 16 + i * GameConfig.fontSize, 20);
        }
    }

    private void clearRows() {
        this.labels = null;
        GameData.getInstance().hudHighlight = null;
    }

    /** Role label for guild (34) or team (35) member lists. */
    public final String getTypeLabel(PlayerSettings row) {
        String typeStr = "";
        // Type 34 labels guild ranks 1 to 3, and any other rank gives an empty label. Type 35
        // gives the team number followed by a label, or an empty label when the number is 0.
        if (this.panelType == 34) {
            switch (row.role) {
                case 1:
                    typeStr = "Bang ch\u00fang";
                    break;
                case 2:
                    typeStr = "Ph\u00f3 bang ch\u1ee7";
                    break;
                case 3:
                    typeStr = "Bang ch\u1ee7";
                    break;
            }
        } else if (this.panelType == 35 && row.teamNumber != 0) {
            typeStr = row.teamNumber + "\u0110\u1ed9i";
        }
        return typeStr;
    }

    /** Page count and row count of the current page, 20 rows per page. */
    private void updatePaging() {
        // Type -31 pages through actorList instead of items.
        if (this.panelType == -31) {
            updatePagingFromBank();
            return;
        }

        // Integer division gives the page count, 20 rows per page. For example, 45 items give 44 /
        // 20 + 1 = 3 pages. An empty list gives -1 / 20 + 1 = 1, because Java division truncates
        // toward zero, so there is always at least one page.
        GameData.getInstance().channelId = (short)((items.size() - 1) / 20 + 1);

        // The highlight bitmap is created only when none is cached, so it is reused across page
        // changes.
        if (GameData.getInstance().hudHighlight == null) {
            GameData.getInstance().hudHighlight = Painter.createFilledArray(TextPager.getMaxTextWidth(), (short)GameConfig.fontSize, 1144385017);
        }

        // worldId is the current page, counted from 1. On the last page the row count is what
        // remains after the full pages: 45 items on page 3 give 45 - 40 = 5 rows.
        if (GameData.getInstance().worldId >= GameData.getInstance().channelId) {
            byte remaining = (byte)(items.size() - (GameData.getInstance().worldId - 1) * 20);
            itemCount3 = (short)(remaining > 20 ? 20 : remaining);
            return;
        }

        itemCount3 = 20;
    }

    /** Same paging as {@link #updatePaging()}, for the list of panel type -31. */
    private void updatePagingFromBank() {
        GameData.getInstance().channelId = (short)((GameData.getInstance().actorList.size() - 1) / 20 + 1);

        if (GameData.getInstance().hudHighlight == null) {
            GameData.getInstance().hudHighlight = Painter.createFilledArray(TextPager.getMaxTextWidth(), (short)GameConfig.fontSize, 1144385017);
        }

        if (GameData.getInstance().worldId >= GameData.getInstance().channelId) {
            byte remaining = (byte)(GameData.getInstance().actorList.size() - (GameData.getInstance().worldId - 1) * 20);
            itemCount3 = (short)(remaining > 20 ? 20 : remaining);
            return;
        }
        itemCount3 = 20;
    }

    /** Moves focus to one of the screen's areas and updates which controls are active. */
    public final void onTabSelected(int newTab) {
        switch (newTab) {
            case 0:
                this.listView.setVisible(true);
                GameData.getInstance().animator.setSelected(false);
                this.cursor.active = false;
                this.screenState = (byte) 0;
                // Area 0 resets the panel type to 10. The other areas keep the current one.
                this.panelType = 10;
                return;

            case 1:
                this.listView.setVisible(false);
                GameData.getInstance().animator.setSelected(true);
                this.cursor.active = false;
                this.screenState = (byte) 1;
                // Panel types -35 and -72 show questTable; all others show eventTable.
                handleItemCheck(this.panelType != -35 && this.panelType != -72
                    ? GameData.getInstance().eventTable
                    : GameData.getInstance().questTable,
                    GameData.getInstance().animator.getSelectedItemIndex());
                return;

            case 2:
                this.listView.setVisible(false);
                GameData.getInstance().animator.setSelected(false);
                // Only this area activates the tab bar; the other areas switch it off.
                this.cursor.active = true;
                this.screenState = (byte) 2;
                return;

            case 3:
                this.listView.setVisible(false);
                GameData.getInstance().animator.setSelected(false);
                this.cursor.active = false;
                this.screenState = (byte) 3;
                break;
        }
    }

    /** Picks the next state from the selected entry and stores the action in GameConfig.flagByte. */
    private void handleTab(byte tabAction) {
        switch (tabAction) {
            case 2: {
                ItemGrid itemList = GameData.getInstance().videoPlayer;
                if (itemList != null && itemList.selected) {
                    TabMenu nav = GameData.getInstance().inputHandler;
                    byte tabIdx = nav.selected;
                    Hashtable entries = (Hashtable)GameData.getInstance().skillTable.get(new Integer(tabIdx));
                    byte selectedIdx = GameData.getInstance().videoPlayer.getSelectedItemIndex();
                    if (entries != null && entries.containsKey(new Integer(selectedIdx))) {
                        SaveData item;
                        // A bagSize of 0 or -1 counts as unset. The focus then falls back to 1 and
                        // dirty is cleared.
                        if ((item = (SaveData)entries.get(new Integer(selectedIdx))).leaderState != 0 && item.leaderState != -1) {
                            this.dirty = true;
                            this.focusIndex = item.leaderState;
                        } else {
                            this.dirty = false;
                            this.focusIndex = 1;
                        }
                        this.setPendingInput(1, 4, 2);
                    } else {
                        this.setPendingInput(1, 100, 2);
                    }
                }
                break;
            }
            case 3: {
                ItemGrid itemList = GameData.getInstance().animator;
                if (itemList != null && itemList.selected) {
                    byte tabIdx = this.cursor.selected;
                    String skillKey = GameData.getInstance().chatNames[tabIdx];
                    Hashtable skills = (Hashtable)GameData.getInstance().buffTable.get(skillKey);
                    byte selectedIdx = GameData.getInstance().animator.getSelectedItemIndex();
                    if (skills != null && skills.containsKey(new Integer(selectedIdx))) {
                        this.setPendingInput(1, 4, 2);
                    } else {
                        this.setPendingInput(1, 100, 2);
                    }
                }
                break;
            }
            default:
                this.setPendingInput(1, 100, 2);
                this.dirty = false;
                break;
        }

        // The action is stored for every call, including when nothing is selected or the entry is
        // missing.
        GameConfig.flagByte = tabAction;
    }

    /** Picks the next state for the action stored by {@link #updateTabAction()}. */
    public final void handleAction(byte actionButton) {
        switch (actionButton) {
            case 10: {
                byte selectedIdx = GameData.getInstance().videoPlayer.getSelectedItemIndex();
                if (GameData.getInstance().debuffTable != null && GameData.getInstance().debuffTable.containsKey(new Integer(selectedIdx))) {
                    SaveData item;
                    // A stage of 0 or -1 counts as unset, and the focus falls back to 1.
                    if ((item = (SaveData)GameData.getInstance().debuffTable.get(new Integer(selectedIdx))).mapKey2 != 0 && item.mapKey2 != -1) {
                        this.focusIndex = item.mapKey2;
                    } else {
                        this.focusIndex = 1;
                    }
                    this.setPendingInput(1, 4, 2);
                } else {
                    this.setPendingInput(1, 100, 2);
                }
                break;
            }
            case 21:
            case 22:
            case 23:
            case 24:
            case 25: {
                // Actions 21 to 25 share this handling. The current tab, not the action number,
                // picks the chat table.
                byte tabIdx = this.cursor.selected;
                String skillKey = GameData.getInstance().chatNames[tabIdx];
                Hashtable skills = (Hashtable)GameData.getInstance().buffTable.get(skillKey);
                byte selectedIdx = GameData.getInstance().animator.getSelectedItemIndex();
                if (skills != null && skills.containsKey(new Integer(selectedIdx))) {
                    SaveData item;
                    if ((item = (SaveData)skills.get(new Integer(selectedIdx))).mapKey2 != 0 && item.mapKey2 != -1) {
                        this.focusIndex = item.mapKey2;
                    } else {
                        this.focusIndex = 1;
                    }
                    this.setPendingInput(1, 4, 2);
                } else {
                    this.setPendingInput(1, 100, 2);
                }
                break;
            }
            default:
                this.setPendingInput(1, 100, 2);
                break;
        }
    }

    /** The tab bar takes focus back from both grids, so no grid action stays stored. */
    private void clearSelection() {
        GameConfig.flagByte = -1;
    }

    /** Stores the action for the focused list: 21-25 by tab, or 10 for the other grid. */
    public final void updateTabAction() {
        // The animator grid takes priority over videoPlayer. Tabs above 4 leave flagByte
        // unchanged, and so does the case where neither grid is selected.
        if (GameData.getInstance().animator != null && GameData.getInstance().animator.selected) {
            byte tabIdx = this.cursor.selected;
            switch (tabIdx) {
                case 0:
                    GameConfig.flagByte = 21;
                    break;
                case 1:
                    GameConfig.flagByte = 22;
                    break;
                case 2:
                    GameConfig.flagByte = 23;
                    break;
                case 3:
                    GameConfig.flagByte = 24;
                    break;
                case 4:
                    GameConfig.flagByte = 25;
                    break;
            }
        } else if (GameData.getInstance().videoPlayer.selected) {
            GameConfig.flagByte = 10;
        }
    }

    public static void cinitclone() {
        // The bag menus' entry while an item is picked for a chat line (loseByte set).
        title = TradeWindow.addLabel;
        textCache = null;
        instance = null;
        cancelLabel = "\u0110\u1ed5i t\u00ean ti\u1ec7m";
        categoryNames = new String[]{"Trang b\u1ecb", "Thu\u1ed1c", "Nguy\u00ean li\u1ec7u", "Nhi\u1ec7m v\u1ee5",
                "B\u1ea3o v\u1eadt"};
        itemState = 0;
        slotState = 0;
    }

    /**
     * Unlike cinitclone, this also resets lastKey, groupMode and selectedListMode.
     */
    public static void clears() {
        title = null;
        textCache = null;
        instance = null;
        cancelLabel = null;
        categoryNames = null;
        lastKey = 0;
        groupMode = 0;
        itemState = 0;
        slotState = 0;
        selectedListMode = 0;
    }

    private byte actionTag;
    private int accumulator2;

    // Picks entries of data by the single digits of indexString, in order.
    public static String[] pickStrings(String[] data, String indexString) {
        // Each character of indexString must be one decimal digit naming an index into data, so
        // only indices 0 to 9 can be reached. A non-digit throws NumberFormatException and an
        // index past data throws ArrayIndexOutOfBoundsException. For example, data {"a","b","c"}
        // with "201" gives {"c","a","b"}, and an empty indexString gives an empty array.
        String[] result = new String[indexString.length()];
        int[] indices = new int[indexString.length()];

        for (int i = 0; i < indexString.length(); i++) {
            indices[i] = Integer.parseInt(indexString.substring(i, i + 1));
            result[i] = data[indices[i]];

        }

        return result;
    }


    /**
     * Handles the close or back action of the current menu. Each case either returns by itself,
     * breaks out of closeMenu to the visibility handling at the end, or plainly breaks to the
     * shared state reset and queue check after the switch.
     */
    public final void processAction() {
        byte index = 0;
        // "break closeMenu" skips the code after the switch and goes straight to the visible
        // checks below. A plain "break" runs the code after the switch instead.
        closeMenu: {
            switch (panelType) {
                case -127:
                    if (GameData.getInstance().isPaused) {
                        enterState((byte) 63, "Nhi\u1ec7m v\u1ee5");
                        // These are assigned after enterState, so the saved row and scroll are what
                        // stays in effect, whatever enterState set.
                        selectedIndex = (short) savedSel;
                        pageOffset = (short) savedSub;
                        GameData.getInstance().actorList = null;
                        GameData.getInstance().isPaused = false;
                        resetState2();
                        return;
                    } else if (state == 3) {
                        // With state 3 the panel is laid out again and this case returns without
                        // popping the menu.
                        layoutPage((short) 0);
                        FontManager.getInstance();
                        FontManager.release();
                        return;
                    }
                    resetState2();
                    popScreen();
                    TextPager.pageIndex = 0;
                    GameData.renderer.setShown(false);
                    return;
                case -113:
                case -47:
                case -46:
                    popScreen();
                    return;
                case -91:
                    if (GameData.getInstance().itemList != null) {
                        GameData.getInstance().itemList.removeAllElements();
                    }

                    if (GameData.getInstance().skillList != null) {
                        GameData.getInstance().skillList.removeAllElements();
                    }
                    clearList();
                    restoreScreens();
                    return;
                case -84:
                    restoreScreens();
                    return;
                case -83:
                case -80:
                    restoreScreens();
                    return;
                case -82:
                    clearList();
                    restoreScreens();
                    return;
                case -81:
                    restoreScreens();
                    resetState();
                    return;
                case -72:
                case -35:
                    handleShopEvent((byte) 6);
                    return;
                case -51:
                case -50:
                case -48:
                case -40:
                case -38:
                case -33:
                case -32:
                case -31:
                case -7:
                case 34:
                case 61:
                case 64:
                    break closeMenu;
                case -49:
                    byte count = 0;
                    // list3 has room for five label/value pairs, so at most five pairs may pass
                    // the filter.
                    String[] list3 = new String[10];
                    // labels is read as label/value pairs at even and odd indices, and an odd
                    // last element is ignored. Pairs whose label contains the marker text are
                    // dropped.
                    for (byte i2 = 0; i2 < labels.length / 2; i2 = (byte) (i2 + 1)) {
                        if (labels[i2 << 1].indexOf("Ch\u01b0a s\u1eed d\u1ee5ng") == -1) {
                            list3[count << 1] = labels[i2 << 1];
                            list3[(count << 1) + 1] = labels[(i2 << 1) + 1];
                            count = (byte) (count + 1);
                        }
                    }
                    if (count != 0) {
                        AccountStore.tagTexts = new String[(count << 1)];
                        for (byte i3 = 0; i3 < count; i3 = (byte) (i3 + 1)) {
                            // The first two characters of each kept label are cut off, so kept
                            // labels must be at least two characters long.
                            AccountStore.tagTexts[i3 << 1] = list3[i3 << 1].substring(2);
                            AccountStore.tagTexts[(i3 << 1) + 1] = list3[(i3 << 1) + 1];
                        }
                    } else {
                        // When no pair is kept, the stored phrases are null rather than an empty array.
                        AccountStore.tagTexts = null;
                    }
                    AccountStore.save();
                    clearEntries();
                    restoreScreens();
                    return;
                case -44:
                    if (state == 3) {
                        // In state 3 the back action only leaves the detail view. The selected
                        // ShopData entry drops its coordinate, id, name and flag arrays, and the
                        // menu is repositioned. getCursorIndex must name a ShopData element of
                        // actorList.
                        state = 0;
                        ((ShopData) GameData.getInstance().actorList.elementAt(getCursorIndex())).itemIds = null;
                        ((ShopData) GameData.getInstance().actorList.elementAt(getCursorIndex())).itemPrices = null;
                        ((ShopData) GameData.getInstance().actorList.elementAt(getCursorIndex())).itemCounts = null;
                        ((ShopData) GameData.getInstance().actorList.elementAt(getCursorIndex())).itemLabels = null;
                        ((ShopData) GameData.getInstance().actorList.elementAt(getCursorIndex())).itemFlags = null;
                        setPendingInput(1, 4, 2);
                        return;
                    }
                    restoreScreens();
                    return;
                case -43:
                    GameData.renderer.setShown(false);
                    GameData.getInstance().phaseByte = 0;
                    GameData.getInstance().subPhase = 0;
                    GameCanvas.getInstance().setPanelOpen(false);
                    popScreen();
                    cursor.reset();
                    GameData.getInstance().pendingItems = null;
                    GameData.getInstance().pendingList = null;
                    GameData.getInstance().otherItems = null;
                    GameData.getInstance().otherList = null;
                    GameData.getInstance().videoPlayer = null;
                    GameData.getInstance().animator = null;
                    return;
                // Cases -43 and -39 reset the same cell and tab their builds restore, and clear
                // the same lists. -39 also resets inputHandler and pops two menu levels instead of
                // one.
                case -39:
                    GameData.renderer.setShown(false);
                    GameData.getInstance().phaseByte = 0;
                    GameData.getInstance().subPhase = 0;
                    GameCanvas.getInstance().setPanelOpen(false);
                    cursor.reset();
                    GameData.getInstance().inputHandler.reset();
                    GameData.getInstance().pendingItems = null;
                    GameData.getInstance().animator = null;
                    GameData.getInstance().videoPlayer = null;
                    popScreen();
                    popScreen();
                    return;
                case -37:
                    enterState((byte) 33, "S\u1ee7ng v\u1eadt");
                    clearRows();
                    selectedIndex = (short) savedSel;
                    pageOffset = (short) savedSub;
                    refreshSelection();
                    return;
                case -36:
                    break;
                case -34:
                    restoreScreens();
                    GameData.getInstance().mailList = null;
                    return;
                case -26:
                    GameData.getInstance().pendingText = null;
                    clearList();
                    restoreScreens();
                    return;
                case -25:
                    // Puts every listed GameConfig timer, counter and cache field back to its idle
                    // value before the menu closes.
                    GameConfig.isConnected = false;
                    GameConfig.cacheTable.clear();
                    GameConfig.retryCount = -1;
                    GameConfig.deadlineMs = 0L;
                    GameConfig.startMs = 0L;
                    GameConfig.endMs = 0L;
                    GameConfig.errorCode = 0;
                    GameCanvas.getInstance().setPanelOpen(false);
                    clearList();
                    restoreScreens();
                    return;
                case -24:
                case -22:
                case -20:
                case -19:
                case -18:
                case -16:
                case -15:
                case -11:
                    // Shared close path for these menu types: drop the craft table, sprite cache
                    // and animator, zero amount, and restore the saved row and scroll.
                    GameData.getInstance().eventTable = null;
                    GameData.getInstance().hudHighlight = null;
                    GameData.getInstance().animator = null;
                    badgeCount = 0;
                    selectedIndex = (short) savedSel;
                    pageOffset = (short) savedSub;
                    // Only -11 can hand the close over to GameScreen when it has a pending
                    // action, and in that case restoreScreens is not called.
                    if (panelType == -11) {
                        GameScreen.getInstance();
                        if (GameScreen.debugMode) {
                            GameScreen.getInstance();
                            GameScreen.resolvePendingTrade();
                        } else {
                            restoreScreens();
                        }
                    } else {
                        restoreScreens();
                    }
                    // -16 also blanks passwordText. The other types in this group leave it
                    // untouched.
                    if (panelType == -16) {
                        GameData.getInstance().passwordText = "";
                        return;
                    }
                    return;
                case -10:
                    // The cached bytes are dropped, then the menu closes through the visibility
                    // handling after the block.
                    flags = null;
                    break closeMenu;
                case -6:
                    if (GameScreen.getInstance().groups != null) {
                        GameScreen.getInstance().groups = null;
                        GameData.getInstance().isAttacking = false;
                    }
                    restoreScreens();
                    return;
                case -5:
                    if (GameScreen.getInstance().groups != null) {
                        GameScreen.getInstance().groups = null;
                        GameData.getInstance().isAttacking = false;
                    }
                    // A nonzero state is a sub-view. Leaving it only resets state and the
                    // position, and the menu stays open.
                    if (state != 0) {
                        state = 0;
                        setPendingInput(1, 4, 2);
                        return;
                    }
                    // With no queued banners the game goes to screen 3. Otherwise the item view
                    // opens with eight slots and a list request is sent.
                    if (GameData.getInstance().messageQueue == null || GameData.getInstance().messageQueue.isEmpty()) {
                        ScreenManager.getInstance().setScreen(3);
                        GameData.getInstance().xPositions = null;
                        GameData.getInstance().hudHighlight = null;
                        return;
                    }
                    GameConfig.vipLevel = 8;
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.getInstance();
                    PacketSender.sendEquipAction((byte) 1, (byte) 0, 0);
                    layoutMainPanel();
                    GameData.getInstance().layerByte = GameData.getInstance().rowHeight;
                    enterState((byte) 10, "\u0110\u1ea1o c\u1ee5 \u0111\u1eb7c bi\u1ec7t");
                    return;
                case -1:
                    GameConfig.scoreShort = 0;
                    enterState((byte) 33, "");
                    refreshSelection();
                    return;
                case 1:
                    // isNight is set on every back action here, before the checks below.
                    GameData.getInstance().isNight = true;
                    // An absent list or a list with a single message ends this path by going to
                    // screen 3.
                    if (GameData.getInstance().bulletList == null || (GameData.getInstance().bulletList != null && GameData.getInstance().bulletList.size() == 1)) {
                        GameData.getInstance().bulletList = null;
                        ScreenManager.getInstance().setScreen(3);
                        return;
                    }
                    byte length2 = (byte) GameData.getInstance().bulletList.size();
                    ScriptData info3 = (ScriptData) GameData.getInstance().bulletList.elementAt(length2 - 1);
                    byte type = info3.type;
                    int id = GameData.getInstance().httpClient.targetId;
                    // Only a last message of kind 14 with a positive target sends action 3 for
                    // that target, using the message's count. Any other last message pops the
                    // menu.
                    if (type == 14 && id > 0) {
                        int idx = info3.count;
                        GameCanvas.getInstance().setPanelOpen(true);
                        PacketSender.getInstance().sendItemAction(id, (byte) 3, idx);
                        return;
                    }
                    popScreen();
                    return;
                case 9:
                    ScreenManager.getInstance().setScreen(9);
                    return;
                case 10:
                case 36:
                case 37:
                case 38:
                    // Only panelType 10 resets selectedOption and highlightIndex.
                    if (panelType == 10) {
                        GameData.getInstance().selectedOption = -1;
                        GameData.getInstance().highlightIndex = -1;
                    }
                    if (GameScreen.getInstance().groups != null) {
                        GameScreen.getInstance().groups = null;
                        GameData.getInstance().isAttacking = false;
                    }
                    // When loseByte is nonzero (an item picked for a chat line), the screen given by
                    // alignment is restored, the compose form shows again and loseByte is cleared,
                    // instead of calling restoreScreens. busy is cleared on both paths.
                    if (GameData.getInstance().loseByte == 0) {
                        GameData.getInstance().hudHighlight = null;
                        restoreScreens();
                    } else {
                        ScreenManager.getInstance().setScreen((int) cursorIndex);
                        ComposeForm.getInstance().show();
                        GameData.getInstance().loseByte = 0;
                    }
                    busy = false;
                    return;
                case 11:
                    locked = false;
                    GameData.getInstance().selectedOption = 0;
                    tagMove = 0;
                    GameData.getInstance().isWaiting = false;
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.getInstance();
                    PacketSender.sendEquipAction((byte) 1, (byte) 0, 0);
                    // messages must hold at least one element here.
                    enterState((byte) 10, categoryNames[0]);
                    return;
                case 21:
                case 22:
                case 33:
                    if (Session.getCurrent() != null) {
                        Session.getCurrent();
                        Session.clears();
                    }
                    categoryMode = false;
                    break closeMenu;
                case 31:
                    ComposeForm.getInstance().buildScreen((byte) -42);
                    return;
                case 35:
                case 42:
                    if (GameScreen.getInstance().groups != null) {
                        GameScreen.getInstance().groups = null;
                        GameData.getInstance().isAttacking = false;
                    }
                    GameData.getInstance().touchMode = -1;
                    if (state != 0) {
                        state = 0;
                        setPendingInput(1, 4, 2);
                        return;
                    }
                    restoreScreens();
                    return;
                case 39:
                    if (GameData.getInstance().loseByte == 0) {
                        // While locked is set, back opens menu 11 once and clears the flag,
                        // so the next back closes normally.
                        if (!locked) {
                            restoreScreens();
                            return;
                        } else {
                            enterState((byte) 11, "Kh\u1ea3m \u0111\u00e1");
                            locked = false;
                            return;
                        }
                    } else {
                        ScreenManager.getInstance().setScreen((int) cursorIndex);
                        ComposeForm.getInstance().show();
                        GameData.getInstance().loseByte = 0;
                        return;
                    }
                case 43:
                    ComposeForm.getInstance().closeAndReturn();
                    GameCanvas.getInstance().rightStyle = 0;
                    return;
                case 58:
                    GameConfig.scoreShort = 0;
                    enterState((byte) 33, "");
                    refreshSelection();
                    PacketSender.getInstance();
                    PacketSender.sendPetHandle((byte) 1, DuelEntry.selectedItemId);
                    return;
                case 60:
                    restoreScreens();
                    arrowImages = null;
                    GameData.getInstance().collisionMap = null;
                    GameData.getInstance().xPositions = null;
                    return;
                case 63:
                    restoreScreens();
                    clearBar();
                    if (GameData.getInstance().iconC != null) {
                        GameData.getInstance().iconC = null;
                        return;
                    }
                    return;
                case 65:
                    enterState((byte) 64, "K\u1ef9 n\u0103ng sinh ho\u1ea1t");
                    return;
                default:
                    return;
            }
            // Reached only through a plain break. A nonzero state is reset first and the menu
            // stays open.
            if (state != 0) {
                state = 0;
                setPendingInput(1, 4, 2);
                return;
            }
            // when every queued item is enabled, the overlay switches to page 1
            if (GameData.getInstance().actorList != null) {
                // An empty queue also counts as all enabled and sets page 1. A null queue skips
                // the check entirely.
                while (true) {
                    if (index >= GameData.getInstance().actorList.size()) {
                        GameScreen.getInstance().removeState((short) 1);
                        break;
                    }
                    if (!((ItemInfo) GameData.getInstance().actorList.elementAt(index)).stackable) {
                        break;
                    }
                    index++;
                }
            }
            restoreScreens();
            return;
        }
        // Reached only through break closeMenu.
        if (!this.paused) {
            if (GameScreen.getInstance().groups != null) {
                GameScreen.getInstance().groups = null;
                GameData.getInstance().isAttacking = false;
            }
            GameData.getInstance().touchMode = -1;
            if (state != 0) {
                state = 0;
                setPendingInput(1, 4, 2);
            } else {
                restoreScreens();
            }
        }

        if (this.paused) {
            this.paused = false;
            setPendingInput(1, 4, 2);
            return;
        }
    }

    /**
     * Handles the upward key for the current menu. Depending on panelType it moves the selection,
     * the scroll position or the focus one step up.
     */
    private void moveUp() {
        // Set on every call, whatever panelType is.
        GameCanvas.getInstance().columns = 1;
        switch (panelType) {
            case -127:
                // contentTop grows by rowHeight on each call and is clamped at contentX. The
                // sprite sets change only once it reaches contentX. For example, with rowHeight 4
                // and contentX 10, starting from 0 it goes 4, 8, then 10, and the switch happens
                // on that third call.
                if (accumulator2 >= boxHeight) {
                    contentTop += rowHeight;
                    if (contentTop >= contentX) {
                        contentTop = contentX;
                        if (GameData.getInstance().musicPlayer == null || !GameData.getInstance().musicPlayer.isSelected()) {
                            if (GameData.getInstance().soundPlayer == null || !GameData.getInstance().soundPlayer.isSelected()) {
                                return;
                            }
                            GameData.getInstance().soundPlayer.setSelected(false);
                            TextPager.showArrows = true;
                            return;
                        }
                        if (GameData.getInstance().soundPlayer != null) {
                            GameData.getInstance().musicPlayer.setSelected(false);
                            GameData.getInstance().soundPlayer.setSelected(true);
                            return;
                        }

                        return;
                    }
                    return;
                }

                // Below boxHeight, an active set B hands over to set A. If A is absent, B is
                // turned off together with the resource loader, and the hint is shown.
                if (GameData.getInstance().musicPlayer != null && GameData.getInstance().musicPlayer.isSelected()) {

                    if (GameData.getInstance().soundPlayer != null) {
                        GameData.getInstance().musicPlayer.setSelected(false);
                        GameData.getInstance().soundPlayer.setSelected(true);
                        return;
                    } else {
                        GameData.getInstance().musicPlayer.setSelected(false);
                        GameData.renderer.setShown(false);
                        TextPager.showArrows = true;
                        return;
                    }
                }

                // Otherwise set A is toggled, and the hint is shown exactly when A ends up off.
                if (GameData.getInstance().soundPlayer == null) {
                    return;
                }
                if (!GameData.getInstance().soundPlayer.isSelected()) {
                    GameData.getInstance().soundPlayer.setSelected(true);
                    TextPager.showArrows = false;
                    return;
                }
                GameData.getInstance().soundPlayer.setSelected(false);
                TextPager.showArrows = true;
                return;
            case -49:
            case 42:
                // There is no break here: -49 and 42 reset scrollOffset and then fall through to
                // the advanceIndex call shared with the cases below.
                scrollOffset = 0;
            case -113:
            case -91:
            case -51:
            case -48:
            case -46:
            case -38:
            case -36:
            case -34:
            case -33:
            case -32:
            case -16:
            case -15:
            case 34:
            case 35:
            case 63:
            case 64:
                advanceIndex((byte) 1);
                return;
            case -83:
            case -80:
            case -10:
                // The row moves up first, and the list scrolls only when the row is at 0. Neither
                // value goes below 0.
                if (selectedIndex > 0) {
                    selectedIndex = (short) (selectedIndex - 1);
                    return;
                } else if (pageOffset > 0) {
                    pageOffset = (short) (pageOffset - 1);
                    return;
                } else {
                    return;
                }
            case -82:
                advanceIndex((byte) 1);
                reloadEntries();
                return;
            case -81:
                // At index 0 of cooldownTimer, focus goes back to the tab cursor.
                if (!cursor.active && cooldownTimer.isSelected()) {
                    if (cooldownTimer.getSelectedItemIndex() == 0) {
                        cooldownTimer.setSelected(false);
                        cursor.active = true;
                        return;
                    }
                    cooldownTimer.moveUp();
                    return;
                }
                return;
            case -72:
            case -35:
                handleShopEvent((byte) 1);
                return;
            case -70:
            case 40:
            case 41:
            case 44:
                navigatePage((byte) 1);
                return;
            case -50:
            case -7:
                if (depth == 3) {
                    advanceIndex((byte) 1);
                    return;
                } else {
                    itemList.scrollUp();
                    return;
                }
            case -47:
                advanceIndex((byte) 1);
                getCursorIndex();
                selectCurrent();
                return;
            case -44:
                advanceIndex((byte) 1);
                return;
            case -43:
                // Moving up, focus passes from animator to cursor to videoPlayer, and the top of
                // videoPlayer is handed to handleTab. videoPlayer and animator must be non-null
                // while this menu is open.
                if (GameData.getInstance().videoPlayer.isSelected()) {
                    if (GameData.getInstance().videoPlayer.getSelectedItemIndex() == 0) {
                        handleTab((byte) -1);
                        return;
                    }
                    GameData.getInstance().videoPlayer.moveUp();
                    handleAction((byte) 10);
                    return;
                } else if (cursor.active) {
                    cursor.active = false;
                    GameData.getInstance().videoPlayer.setSelected(true);
                    GameData.getInstance().videoPlayer.selectCell((byte) 0, true);
                    updateTabAction();
                    handleAction((byte) 10);
                    GameData.renderer.setShown(true);
                    return;
                } else if (GameData.getInstance().animator.isSelected()) {
                    if (GameData.getInstance().animator.getSelectedItemIndex() == 0) {
                        GameData.getInstance().animator.setSelected(false);
                        cursor.active = true;
                        clearSelection();
                        handleAction((byte) -1);
                        return;
                    }
                    GameData.getInstance().animator.moveUp();
                    handleAction(GameConfig.flagByte);
                    return;
                } else {
                    return;
                }
            case -39:
                // Same focus chain as -43, except that the top of videoPlayer passes focus to
                // inputHandler. Nothing moves while inputHandler is focused.
                if (!GameData.getInstance().inputHandler.active) {
                    if (GameData.getInstance().videoPlayer.isSelected()) {
                        if (GameData.getInstance().videoPlayer.getSelectedItemIndex() == 0) {
                            GameData.getInstance().videoPlayer.setSelected(false);
                            GameData.getInstance().inputHandler.active = true;
                            handleTab((byte) -1);
                            return;
                        }
                        GameData.getInstance().videoPlayer.moveUp();
                        handleTab((byte) 2);
                        return;
                    } else if (cursor.active) {
                        cursor.active = false;
                        GameData.getInstance().videoPlayer.setSelected(true);
                        GameData.getInstance().videoPlayer.selectCell((byte) 0, true);
                        handleTab((byte) 2);
                        GameData.renderer.setShown(true);
                        return;
                    } else if (GameData.getInstance().animator.isSelected()) {
                        if (GameData.getInstance().animator.getSelectedItemIndex() == 0) {
                            GameData.getInstance().animator.setSelected(false);
                            cursor.active = true;
                            handleTab((byte) -1);
                            return;
                        }
                        GameData.getInstance().animator.moveUp();
                        handleTab((byte) 3);
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case -37:
                advanceIndex((byte) 1);
                showEntryDetail();
                return;
            case -26:
                itemList.scrollUp();
                return;
            case -25:
                itemList.scrollUp();
                return;
            case -19:
                // inputCursor is decreased only while the result stays at 0 or above.
                if (GameData.getInstance().inputCursor - 1 >= 0) {
                    GameData.getInstance().inputCursor--;
                    return;
                }
                return;
            case -11:
                if (!cursor.active) {
                    if (GameData.getInstance().animator.isSelected()) {
                        if (GameData.getInstance().animator.getSelectedItemIndex() == 0) {
                            GameData.getInstance().animator.setSelected(false);
                            cursor.active = true;
                            handleItemCheck(null, 0);
                            return;
                        }
                        GameData.getInstance().animator.moveUp();
                        // itemTable is keyed by the selected tab, boxed as an Integer.
                        handleItemCheck((Hashtable) GameData.getInstance().itemTable.get(new Integer(cursor.getSelected())), GameData.getInstance().animator.getSelectedItemIndex());
                        getInstance().showItem((Hashtable) GameData.getInstance().itemTable.get(new Integer(cursor.getSelected())), GameData.getInstance().animator.getSelectedItemIndex());
                        return;
                    }
                }
                return;
            case -6:
                listView.moveUp();
                return;
            case -5:
                moveSelection(1);
                return;
            case 1:
                if (!GameData.getInstance().isNight || itemNames == null) {
                    return;
                }
                if (selectedIndex > 0) {
                    selectedIndex = (short) (selectedIndex - 1);
                } else if (pageOffset > 0) {
                    pageOffset = (short) (pageOffset - 1);
                }
                // The text is fitted to 38 pixels less than the screen width, for example 202 on a
                // screen 240 wide.
                measureText(itemNames[getCursorIndex()], (short) (GameConfig.screenWidth - 38));
                return;
            case 9:
                // screenState steps down once for each up press while the row is at the top, and
                // never goes below 0.
                if (selectedIndex <= 0) {
                    if (screenState > 0) {
                        screenState = (byte) (screenState - 1);
                    }
                    selectedIndex = 0;
                }
                // With both row and scroll at 0, actionTag and active2 are cleared.
                if (pageOffset == 0 && selectedIndex == 0) {
                    actionTag = 0;
                    highlightAll = false;
                    selectedIndex = 0;
                }
                if (screenState == 2) {
                    navigatePage((byte) 1);
                    return;
                } else if (screenState == 1) {
                    lastSelection = (byte) -1;
                    applySetting();
                    return;
                } else {
                    lastSelection = 0;
                    return;
                }
            case 10:
                if (state == 0) {
                    if (cursor.active) {
                        cursor.active = false;
                        screenState = 0;
                        listView.setVisible(true);
                        handleItemCheck(GameData.getInstance().playerStats, listView.getSelectedIndex());
                        return;
                    } else if (GameData.getInstance().animator.isSelected()) {
                        if (GameData.getInstance().animator.getSelectedItemIndex() == 0) {
                            GameData.getInstance().animator.setSelected(false);
                            cursor.active = true;
                            screenState = 2;
                            handleItemCheck(null, 0);
                            return;
                        }
                        GameData.getInstance().animator.moveUp();
                        handleItemCheck((panelType == -35 || panelType == -72) ? GameData.getInstance().questTable : GameData.getInstance().eventTable, GameData.getInstance().animator.getSelectedItemIndex());
                        return;
                    } else if (!listView.canMoveUp()) {
                        return;
                    } else {
                        listView.moveUp();
                        handleItemCheck(GameData.getInstance().playerStats, listView.getSelectedIndex());
                        return;
                    }
                } else if (state == 1) {
                    advanceIndex((byte) 1);
                    return;
                } else {
                    return;
                }
            case 11:
                if (cancelButton.getSelectedItemIndex() > 0) {
                    cancelButton.moveUp();
                    cancelButton.refresh();
                    return;
                }
                return;
            case 21:
            case 22:
            case 33:
            case 36:
            case 37:
            case 38:
            case 39:
                // While locked is set, the cursor does not pass focus to listView, and animator
                // keeps moving up even at index 0.
                if (cursor.active && !locked) {
                    cursor.active = false;
                    screenState = 0;
                    listView.setVisible(true);
                    // When busy2 is set, the Hero item table is shown. Otherwise menu 10
                    // is opened first and the quest log is shown.
                    if (categoryMode) {
                        handleItemCheck(Hero.instance.entries, listView.getSelectedIndex());
                        return;
                    }
                    enterState((byte) 10, categoryNames[0]);
                    handleItemCheck(GameData.getInstance().playerStats, listView.getSelectedIndex());
                    return;
                } else if (GameData.getInstance().animator.isSelected()) {
                    if (GameData.getInstance().animator.getSelectedItemIndex() != 0 || locked) {
                        GameData.getInstance().animator.moveUp();
                        handleItemCheck((panelType == -35 || panelType == -72) ? GameData.getInstance().questTable : GameData.getInstance().eventTable, GameData.getInstance().animator.getSelectedItemIndex());
                        return;
                    }
                    GameData.getInstance().animator.setSelected(false);
                    cursor.active = true;
                    screenState = 2;
                    handleItemCheck(null, 0);
                    return;
                } else if (!listView.canMoveUp()) {
                    return;
                } else {
                    listView.moveUp();
                    handleItemCheck(GameData.getInstance().playerStats, listView.getSelectedIndex());
                    return;
                }
            case 31:
                // Nothing happens for depth 3. mode 1 means animator has focus, and
                // leaving its top resets mode to 0.
                if (depth != 3) {
                    if (mode == 1) {
                        if (GameData.getInstance().animator.getSelectedItemIndex() > 0) {
                            GameData.getInstance().animator.moveUp();
                        } else {
                            GameData.getInstance().animator.setSelected(false);
                            cursor.active = true;
                            mode = 0;
                        }
                    }
                    showItem(GameData.getInstance().eventTable, GameData.getInstance().animator.getSelectedItemIndex());
                    if (cursor.active) {
                        setPendingInput(1, 100, 2);
                        return;
                    }
                    return;
                }
                return;
            case 58:
                // rank runs from 0 to 4 here. In screenState 1, reaching row 0 and scroll 0 switches
                // to screenState 2 at rank 0.
                if (screenState == 1) {
                    if (selectedIndex == 0 && pageOffset == 0) {
                        lastAction = 0;
                        screenState = 2;
                        showItem(GameData.getInstance().dialogTable, lastAction);
                        return;
                    }
                    navigatePage((byte) 1);
                    return;
                } else if (lastAction > 0 && lastAction < 4) {
                    lastAction--;
                    if (lastAction == 4) {
                        return;
                    }
                    showItem(GameData.getInstance().dialogTable, lastAction);
                    return;
                } else if (lastAction == 4) {
                    return;
                } else {
                    showItem(GameData.getInstance().dialogTable, lastAction);
                    return;
                }
            case 60:
                // cursorAxis moves only while it is between 1 and displayOptions.length - 1, so
                // it never goes below 0.
                if (cursorAxis <= UiText.displayOptions.length - 1 && cursorAxis > 0) {
                    cursorAxis = (byte) (cursorAxis - 1);
                    // the visible window scrolls up once the cursor sits on its top row
                    if (extraState <= 0) {
                        pageCount--;
                        if (pageCount <= 0) {
                            pageCount = 0;
                        }
                    }
                    // extraState steps down only while it is above 0. For example, cursorAxis 3,
                    // extraState 0 and pageCount 3 become cursorAxis 2, pageCount 2 and
                    // extraState 0 after one step.
                    if (cursorAxis < UiText.displayOptions.length - 1 && extraState > 0) {
                        extraState--;
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 61:
                // The cursor moves only while paused is false.
                if (!paused) {
                    advanceIndex((byte) 1);
                    return;
                }
                return;
            case 65:
                navigatePage((byte) 1);
                showItem(GameData.getInstance().eventTable, getItemOffset());
                return;
            default:
                return;
        }
    }
}
