/*
 * A single shared menu screen object that holds layout, tab, list, trade and input state, with
 * sizes taken from GameConfig when it is constructed. The constructor registers itself as the
 * shared instance, which getInstance relies on. hide() hides the map and allocates the three-byte
 * action buffer that setCommand fills. show() drops that buffer, clears the shared instance and
 * releases cached screen and world data. So setCommand only works between a hide() and the next
 * show(). onBack picks the next screen from menuType and then reopens a pending dialog if there is
 * one.
 */
package app.ui4;

import app.ui.Static;
import app.entity.Actor;
import app.text.Sprite;
import app.game2.GameConfig;
import app.game2.GameScreen;
import app.game2.GameWorld;
import app.game2.ScreenManager;
import app.ui3.GridLayout;
import app.ui3.ItemSlotPanel;
import app.ui3.KeyStyle;
import app.ui3.ListView;
import app.ui3.ScrollBar;
import app.text.TextWrapper;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Image;

/* Item menu screen. */
public final class MenuScreen implements Screen {
    /**
     * Written only through setVisible in the code shown here.
     */
    private boolean active = false;
    public boolean selecting;
    public boolean confirming;
    public static String hintText;
    public short selectedIndex;
    public short scrollIndex;
    public byte focusArea;
    private boolean initialized = false;
    private byte pageCount;
    private byte pageIndex;
    public byte tabCount;
    public byte currentTab;
    public byte listMode;
    public byte menuType;
    private short contentBottom;
    private int selectedItemId;
    private short listTop;
    private byte columnCount;
    private byte rowCount;
    private byte cursorColumn;
    private byte cursorRow;
    public int selectedSlot;
    /**
     * Three-slot command buffer: a set flag, then two byte arguments. It exists only between
     * hide() and show().
     */
    private byte[] actionCodes;
    public String message = "";
    private String[] menuLabels;
    private String statusText = "";
    private String footerText = "";
    private int tabIndex;
    private String[] optionLabels;
    private String descriptionText;
    private int itemPrice;
    private int itemAmount;
    private int selectedAmount;
    private byte confirmType;
    public boolean loading = false;
    public byte sortMode;
    private static String[] tabNames;
    private String[] itemNames;
    public short itemCount;
    private byte shopType;
    private byte[] itemFlags;
    private byte filterType;
    private byte upgradeLevel;
    private byte slotType;
    private byte optionIndex;
    private byte optionCount;
    private byte dialogType;
    private byte dialogResult;
    public byte equipSlot;
    private String confirmText;
    public byte inputMode;
    private byte inputLength;
    public byte tradeState;
    private byte tradeStep;
    private byte tradeSide;
    public boolean tradeLocked;
    public int gold;
    public byte currencyType;
    public int offsetX;
    public int offsetY;
    private short listHeight;
    public Overlay overlay;
    private boolean closing = false;
    private boolean needsRepaint = true;
    private boolean pointerDown = false;
    public byte previousScreen;
    private int pointerX;
    public boolean pointerMoved;
    private boolean longPress;
    public Vector items;
    public TextWrapper textWrapper = new TextWrapper();
    private GridLayout gridLayout = null;
    public ItemSlotPanel slotPanel;
    private Actor previewActor;
    /**
     * Set by the constructor and cleared by show(), so getInstance builds a new screen the next
     * time it is called after show().
     */
    public static MenuScreen instance;
    private byte[] slotStates;
    private Image backgroundImage;
    private short panelX;
    private short panelY;
    private short panelWidth;
    private short panelHeight;
    private short titleHeight;
    private short footerY;
    private short tabWidth;
    private short tabHeight;
    private short tabY;
    public byte tabState;
    public int hoverIndex;
    public int scrollY = 0;
    public boolean locked = false;
    public ListView itemList;
    public static String lastMessage;
    private short scrollMax;
    private short scrollBarY;
    private short scrollBarHeight;
    private byte highlightTab;
    private String[] detailLines;
    private int[] itemIds;
    public byte subTab;
    public static String[] menuOptions;
    private GridLayout optionLayout;
    private short gridPadding = 6;
    private short gridSpacing = 1;
    private short[] layoutMargins;
    private short[] tabSizes;
    public ScrollBar scrollBar;
    private short cellWidth;
    private short centerY;
    public Sprite[] sprites;
    private int animationFrame;
    public int slotSize;
    private int pageRows;
    public ListView optionList;
    private int touchStartX;
    private int touchStartY;
    private int touchX;
    private int touchY;
    private int dragOffset;
    private int dragVelocity;
    private int scrollStart;
    private int scrollEnd;
    private boolean scrolling;
    public static byte lastTab;
    private int blinkTimer;
    private static byte savedTab;
    private int lineHeight;
    public byte equipIndex;
    private byte scrollOffset;
    private byte scrollTarget;
    private int timer;
    public int selectedPrice;
    private static byte savedPage;
    private static byte savedSlot;
    private String inputText;
    private int inputValue;
    private GridLayout detailLayout;
    private int clipX;
    private int clipY;
    private int clipWidth;
    private int clipHeight;
    public byte upgradeState;
    public byte upgradeResult;
    private byte effectFrame;
    private byte effectCount;
    public boolean firstFrame;
    private boolean dragging;
    private short infoX;
    private short infoY;
    private short infoWidth;
    private short infoHeight;
    private Sprite[] previewSprites;
    private short iconSize;
    private short iconSpacing;
    private int arrowX;
    private int arrowY;
    private int arrowFrame;
    private int frameCount;
    private int animationTick;
    private int flashTimer;
    private int flashColor;
    private int messageTimer;
    private int messageX;
    private int messageY;
    private int messageWidth;
    private String selectablePrefix;
    private String viewAttributesHint;
    private String selectItemHint;
    private boolean attributesShown;
    private Hashtable itemCache;
    private Hashtable iconCache;
    private short detailX;
    private short detailY;
    private short detailWidth;
    private short detailHeight;
    private short detailScroll;
    private short detailLineCount;
    private short detailMaxScroll;
    private String[] descriptionLines;
    private int descriptionColor;
    private short popupX;
    private short popupY;
    private short popupWidth;
    private short popupHeight;
    private byte popupType;
    private byte popupIndex;
    private int popupTimer;
    private byte maxLabelLength;
    private short buttonX;
    private short buttonY;
    private byte buttonIndex;
    private boolean buttonPressed;
    private short quantityX;
    private short quantityY;
    private short quantityWidth;
    public byte quantityMode;
    public String selectedName;
    private int minQuantity;
    private int maxQuantity;
    public String[] priceLabels;
    public byte[] priceTypes;
    private Hashtable priceCache;
    private Hashtable nameCache;
    private byte[] lockedSlots;
    private int holdTime;
    private int holdIndex;
    public static byte defaultTab;
    private ListView detailList;
    private int detailIndex;
    private boolean requestPending;
    public int quantity;
    public boolean canClose = true;

    static {
        // Runs once, when the class is first loaded, before any instance or getInstance call
        // exists.
        Static.regClass(36);
        cinitclone();
    }

    public static MenuScreen getInstance() {
        // The constructor assigns instance itself, so the new object is not stored here, and the
        // return below is non-null.
        if (instance == null) {
            new MenuScreen();
        }
        return instance;
    }

    public MenuScreen() {
        // smaller screens get tighter margins
        layoutMargins = GameConfig.screenHeight <= 250 ? new short[]{10, 50, 15, 15, 0, 10} : new short[]{10, 40, 10, 25, 5, 10};
        // A single-element size table by default.
        tabSizes = new short[]{1};
        // Leaves 76 pixels of horizontal chrome and splits the rest into five columns; for
        // example, a 240-pixel-wide screen gives (240 - 76) / 5 = 32, with integer division
        // dropping any remainder.
        cellWidth = (short) ((GameConfig.screenWidth - 76) / 5);
        // Sits 18 pixels above the vertical midpoint; a 320-pixel-high screen gives 160 - 18 =
        // 142.
        centerY = (short) (GameConfig.screenHeight / 2 - 18);
        slotSize = 22;
        pageRows = 3;
        // Each text row gets 6 pixels of spacing on top of the font height.
        lineHeight = GameConfig.fontHeight + 6;
        scrollOffset = 0;
        scrollTarget = 0;
        firstFrame = true;
        dragging = false;
        iconSize = 9;
        iconSpacing = 15;
        selectablePrefix = "C\u00f3 th\u1ec3 ch\u1ecdn: ";
        viewAttributesHint = "Nh\u1ea5n 0 \u0111\u1ec3 xem thu\u1ed9c t\u00ednh";
        selectItemHint = "Ch\u1ecdn v\u1eadt ph\u1ea9m \u0111\u1ec3 xem thu\u1ed9c t\u00ednh";
        attributesShown = false;
        maxLabelLength = 14;
        selectedName = "";
        requestPending = false;
        quantity = 1;
        // Registering here makes both direct construction and getInstance update the shared
        // reference, so the most recently constructed screen wins.
        instance = this;
    }

    public final byte getKind() {
        return menuType;
    }

    @Override
    public final void setVisible(boolean active) {
        this.active = active;
    }

    @Override
    public final void hide() {
        // Returns to the first tab each time the screen is hidden.
        tabIndex = 0;
        GameScreen.getInstance().setMapHidden(true);
        // Keeps an 18-pixel strip free at the bottom; on a 320-pixel-high screen content ends at
        // 302.
        contentBottom = (short) (GameConfig.screenHeight - 18);
        // A fresh zeroed buffer here replaces any command left from earlier, and setCommand needs
        // it to be non-null.
        actionCodes = new byte[3];
    }

    @Override
    public final void show() {
        // Dropping the shared reference means the next getInstance constructs a new screen with
        // default state, instead of reusing this one.
        instance = null;
        backgroundImage = null;
        actionCodes = null;
        itemNames = null;
        detailLayout = null;
        descriptionLines = null;
        // ContextMenu may have no instance yet, so reset is called only when one exists.
        if (ContextMenu.getInstance() != null) {
            ContextMenu.getInstance().reset();
        }
        GameWorld.getInstance().mapState = null;
        GameWorld.getInstance().audioPlayer = null;
        GameWorld.getInstance().menuCache = null;
        // A page count of -1 on PlayScreen replaces the previous count.
        PlayScreen.getInstance().pageCount = -1;
        GameWorld.getInstance().menuPages = null;
        GameWorld.getInstance().pvpData = null;
        GameWorld.getInstance().warningIcon = null;
        GameWorld.getInstance().warningCount = null;
        GameWorld.getInstance().seasonEvents = null;
        GameWorld.getInstance().adEntries = null;
        GameWorld.getInstance().badgeIcon = null;
        // Menu type 9 keeps the ad source across this teardown, while every other type clears it
        // along with the other world data.
        if (menuType != 9) {
            GameWorld.getInstance().adSource = null;
        }
        if (previewActor != null) {
            previewActor = null;
        }
        GameWorld.getInstance().serverTestInfo = null;
        // Paired with setMapHidden in hide(): the menu-open flag is cleared here as the screen's
        // data is released.
        GameScreen.getInstance().setMenuOpen(false);
        textWrapper.reset();
        // Clears the static tab item in KeyStyle, because it lives beyond this screen object.
        KeyStyle.tabItem = null;
        if (GameWorld.getInstance().silverKingDlg != null) {
            GameWorld.getInstance().silverKingDlg = null;
        }
        if (GameWorld.getInstance().pkModeDlg != null) {
            GameWorld.getInstance().pkModeDlg = null;
        }
    }

    public final void setCommand(int index, int index2, int count) {
        // Slot 0 acts as the marker that a command is set. The byte casts keep only the low 8
        // bits, so for example a count of 200 is stored as -56. A NullPointerException results if
        // show() has run since the last hide().
        actionCodes[0] = 1;
        actionCodes[1] = (byte) index2;
        actionCodes[2] = (byte) count;
    }

    public final void onBack() {
        // Any menu type other than 42 and -22 simply returns to the screen it was opened from.
        if (menuType != 42 && menuType != -22) {
            ScreenManager.getInstance().setScreen(previousScreen);
        } else {
            // For the two special types, the cheat flag is turned off and the screen is set to 9
            // and then to 3. Screen 3 is the one left active afterwards.
            PlayScreen.cheatEnabled = false;
            ScreenManager.getInstance().setScreen(9);
            ScreenManager.getInstance().setScreen(3);
        }
        // Runs after the screen switch, so pending dialog data is pushed as screen 4 on top of the
        // newly selected screen and refreshed so that it shows that data.
        if (GameWorld.getInstance().dialogData != null && !GameWorld.getInstance().dialogData.isEmpty()) {
            ScreenManager.getInstance().pushScreen((byte) 4);
            DialogScreen.getInstance().refresh();
        }
        // When no menu layer remains open, the world's input handler and the format switch counter
        // are both reset to 0.
        if (GameScreen.getInstance().menuLayer == null) {
            GameWorld.getInstance().inputHandler = 0;
            GameScreen.getInstance().formatSwitchCount = 0;
        }
    }
}
