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

import unnamed.Static;

// Class representing the game menu screen.
public final class MenuScreen implements Screen {

    private boolean active2;

    public boolean paused;
    public boolean visible;

    public static String title;

    public short selectedIndex;

    public short pageOffset;
    public byte visibleRows;

    private boolean compactLayout;

    private byte pageSize;

    private byte itemCount;

    public byte state;

    public byte mode2;

    public byte pendingCount;

    public byte panelType;

    private short listHeight;

    private int listY;

    private short scrollOffset;

    private byte scrollSpeed;

    private byte cursorAxis;

    private byte pageCount;

    private byte extraState;

    public int bottomInset;

    private byte[] buffer3;

    public String title2;

    private String[] items2;

    private String checkText;

    private String message;

    private int frameCounter;

    private String[] itemNames;

    private String caption;

    private int itemCount2;

    private int menuY;

    private int menuWidth;

    private byte mode;

    public boolean dirtyFlag;

    public byte depth;

    private static String[] sharedLabels;

    private String[] detailLines;

    public short itemCount3;

    private byte frameInset;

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

    private byte labelMode;

    public byte lastAction;

    private byte baseOffset;

    private byte prevIndex;

    public boolean active3;

    public int countdown;

    public byte column;

    public int cursorX;

    public int cursorY;

    private short spacing;

    public Dialog2 popup;

    private boolean busy;

    private boolean enabled2;

    private boolean categoryMode;

    public byte cursorIndex;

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

    private short contentHeight;

    private short panelX;

    private short panelY;

    private short panelHeight;

    private short panelBottom;

    public byte category;

    public int animationTick;

    public int gameTime;

    public boolean closing;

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

    private boolean locked;

    public static byte lastSelection;

    private int infoY;

    private static byte flagA;

    private int bonusValue;

    public byte listMode;

    private byte leftCount;

    private byte rightCount;

    private int bonusCount;

    public int activeIndex;

    private static byte flagB;

    private static byte flagC;

    private String subtitle;

    private int panelWidth;

    private Grid layout;

    private int col0Width;

    private int col1Width;

    private int col2Width;

    private int col3Width;

    public byte columnIndex;

    public byte countdownTicks;

    private byte tabIndex;

    private byte tabCount;

    public boolean enabled;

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

    private int labelY;
    private short boxX;
    private short boxY;
    private short boxW;
    private short boxH;
    private byte friendCount;

    private byte descLength;

    private int contentHeight2;

    private byte offsetY;

    private short gridX2;
    private short gridY2;

    private byte comboCount;

    private boolean dragging;
    private short scrollX;
    private short textWidth;
    private short clipWidth;

    public byte columnCount;

    public String description;

    private int anchorX2;
    private int anchorY;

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
    private boolean dirty;

    public int focusIndex;

    public boolean allowInput;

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
        // Screens with diamondShort up to 250 give more width to the second column. Both width
        // sets add up to 100.
        if (GameConfig.diamondShort <= 250) {
            this.columnWidths = new short[]{10, 50, 15, 15, 0, 10};
        } else {

            this.columnWidths = new short[]{10, 40, 10, 25, 5, 10};
        }

        this.rowHeights = new short[]{1};
        this.compactLayout = false;
        // Integer division, so goldShort 176 gives 20 and 178 also gives 20.
        this.marginY = (short) ((GameConfig.goldShort - 76) / 5);
        // With diamondShort 320 this is 160 - 18 = 142.
        this.slotStartY = (short) ((GameConfig.diamondShort / 2 - 18));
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
            // onExit clears instance, the next call builds a fresh screen with every field back at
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
    public final void setActive(final boolean active) {
        active2 = active;
    }

    @Override
    public final void onEnter() {
        // Starting again from 0 means frame-based timing restarts each time the screen is entered.
        frameCounter = 0;
        // Layer 1 is hidden while this screen is open.
        GameCanvas.getInstance().setLayer1Hidden(true);
        // Recomputed on every entry so it follows the current diamondShort, for example 320 gives
        // 302.
        listHeight = (short) (GameConfig.diamondShort - 18);
        // Holds the marker and the two values written by setPendingInput, and is dropped again in
        // onExit.
        buffer3 = new byte[3];
    }

    @Override
    public final void onExit() {
        // Clearing the singleton here means getInstance will construct a new MenuScreen next time.
        MenuScreen.instance = null;

        this.backgroundImage = null;

        this.buffer3 = null;
        this.detailLines = null;

        this.layout = null;
        this.summaryFields = null;

        // Actor2.getInstance() may return null at this point, so reset is called only when an
        // instance exists.
        if (Actor2.getInstance() != null) {
            Actor2.getInstance().reset();
        }

        GameData.getInstance().eventTable = null;
        GameData.getInstance().monsterStats = null;
        GameData.getInstance().animator = null;

        GameState.getInstance().selectedCode = -1;
        GameData.getInstance().actorList = null;
        GameData.getInstance().bulletList = null;
        GameData.getInstance().turnCount = null;
        GameData.getInstance().xPositions = null;

        GameData.getInstance().mailList = null;
        GameData.getInstance().questTable = null;

        GameData.getInstance().iconD = null;
        // Panel type 9 keeps hudCache alive when the screen closes. Every other panel type drops
        // it.
        if (this.panelType != 9) {
            GameData.getInstance().hudCache = null;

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
        // buffer3 exists only between onEnter and onExit, so calling this outside that window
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
            GameState.muted = false;
            ScreenManager.getInstance().showScreen(9);
            ScreenManager.getInstance().showScreen(3);

        } else {
            ScreenManager.getInstance().showScreen((int) this.cursorIndex);

        }
        // This check runs after the return screen has been shown, so screen 4 appears last
        // whenever messages are still queued. A null or empty queue skips it, and Bounds is reset
        // only when screen 4 is shown.
        if (GameData.getInstance().messageQueue != null && !GameData.getInstance().messageQueue.isEmpty()) {
            ScreenManager.getInstance().showScreen((byte) 4);
            Bounds.getInstance().reset();
        }
        // Without layer7 the touch mode and right-side style go back to 0.
        if (GameCanvas.getInstance().layer7 == null) {
            GameData.getInstance().touchMode = 0;
            GameCanvas.getInstance().rightStyle = 0;
        }
    }

}
