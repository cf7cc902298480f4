/*
 * Holds the state of one running game instance: map and tile grids, stats, lists and tables for
 * items, chat, UI and combat, and session and account data. Most of it lives in instance fields,
 * and a group of static fields holds values shared across instances. The constructor stores the
 * new object as the current instance, which getInstance then returns. The static initializer
 * passes id 19 to Static.regClass and calls cinitclone to set the static defaults. clears resets
 * only the static fields and the stored instance, and leaves the fields of existing objects
 * untouched.
 */
package app.game;

import b.Static;
import game.sprite.Assets;
import game.sprite.BagSprite;
import game.sprite.BattleUnit;
import game.sprite.HudView;
import game.sprite.NpcSprite2;
import game.ui.InventoryGrid;
import game.ui.TabMenu;
import game.ui.Tooltip;
import app.grid.Sprite;
import app.menu.Localizer;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class GameState {
    /**
     * The most recently constructed GameState. It is null before the first construction and after
     * clears.
     */
    private static GameState instance;
    public static int[][] tileIndexGrid;
    public int mapWidth;
    public int mapHeight;
    public short posX;
    public short posY;
    public short width;
    public short height;
    public short velX;
    public short velY;
    public Vector monsterList;
    public Vector itemList;
    public boolean isDead;
    public boolean isVisible;
    public int experience;
    public byte facingDir;
    public byte moveState;
    public boolean isBusy;
    /**
     * The base attribute values start at 16, except spiritBase and vitalityBase, which start at
     * 40. Each is a byte, so values above 127 wrap around.
     */
    public byte strengthBase = 16;
    public byte agilityBase = 16;
    public byte intellectBase = 16;
    public byte spiritBase = 40;
    public byte luckBase = 16;
    public byte vitalityBase = 40;
    public byte spiritualBase = 16;
    public byte[] payloadBytes;
    public byte slotIndex;
    public byte tierIndex;
    public Hashtable skillTable;
    public Hashtable itemTable;
    public Hashtable equipTable;
    public Hashtable buffTable;
    public Hashtable petTable;
    public Hashtable questTable;
    public Hashtable mailTable;
    public Hashtable friendTable;
    public Hashtable shopTable;
    public Vector chatLog;
    /**
     * A static array, so every GameState shares keyBytes and saveBytes, while sessionKey belongs
     * to each instance. cinitclone allocates two bytes for each, and clears sets them to null.
     */
    public static byte[] keyBytes;
    public byte[] sessionKey;
    public int sessionId;
    public String nickName;
    public static byte[] saveBytes;
    public int hpCurrent;
    public int hpMax;
    public byte stateFlag;
    public boolean isInCombat;
    public int goldAmount;
    public short[][][] mapTiles3D;
    public short[][] collisionGrid;
    public Image[] tileImages;
    public short[][] objectGrid;
    public Image[] objectImages;
    public short[][] effectGrid;
    public Image[] effectImages;
    /**
     * Read while the object is being built. GameConfig must therefore be loaded and not cleared,
     * because after GameConfig.clears slotTypes is null and construction throws
     * NullPointerException.
     */
    public byte defaultSlotType = GameConfig.slotTypes[0];
    public Sprite mainMenu;
    public Hashtable menuTable;
    public Hashtable iconTable;
    public Image[] uiImages;
    public String[][] uiText;
    public Hashtable uiCache;
    public static int screenState;
    public Sprite subMenu;
    public static short pageIndex;
    public Sprite tabMenu = null;
    public Sprite listMenu = null;
    public Sprite popupMenu = null;
    public Image bannerImage;
    public byte bannerState;
    public Vector bannerQueue;
    public Sprite buttonOk;
    public Sprite buttonCancel;
    public Sprite buttonBack;
    public Sprite buttonNext;
    public Sprite buttonPrev;
    public Image cursorImage;
    public Sprite scrollBar;
    public Image panelImage;
    public Image frameImage;
    public Image titleImage;
    public Image iconImage;
    public Sprite footerMenu;
    public Hashtable spriteCache;
    public Image shadowImage;
    public int panelWidth = 318;
    public int[] xOffsets;
    public int[] yOffsets;
    public int[] frameWidths;
    public int[] frameHeights;
    public int[] frameIndexes;
    public static short baseHpLimit;
    public static short baseMpLimit;
    public static short baseAtkLimit;
    public static short baseDefLimit;
    public Hashtable questLog;
    public Hashtable achievementLog;
    public Assets leftPanel;
    public Assets rightPanel;
    public static int[] rankThresholds;
    public static Tooltip resourceLoader;
    public Hashtable recipeTable;
    public Hashtable craftTable;
    public Hashtable enchantTable;
    public Hashtable socketTable;
    public InventoryGrid animator;
    public Vector eventQueue;
    public Vector commandQueue;
    public InventoryGrid spriteSetA;
    public InventoryGrid spriteSetB;
    public InventoryGrid spriteSetC;
    public Hashtable skinTable;
    public Hashtable soundTable;
    public Hashtable textureTable;
    public int selectedIndex;
    /**
     * Each GameState gets its own TabMenu instance when it is built.
     */
    public TabMenu inputBuffer = new TabMenu();
    public byte inputState = 0;
    public int inputCount = 0;
    public String[] labelTexts;
    public String[] hintTexts;
    public byte[] rawBuffer;
    public Vector dialogQueue;
    public Vector rewardQueue;
    public Image logoImage;
    public Image backgroundImage;
    public Image loadingImage;
    public Image iconBaseImage;
    public boolean isLoggedIn;
    public byte loginState;
    public boolean isReconnecting;
    public Vector messageList;
    public Vector noticeList;
    public Vector rankList;
    public Vector friendList;
    public Vector mailList;
    public Vector teamList;
    public Vector guildList;
    public Vector tradeList;
    public Vector auctionList;
    public Vector eventList;
    public Image bannerBackground;
    public byte markerState;
    public short[][] collisionBlocks;
    public Image markerImage;
    public byte triggerState;
    public short[][] triggerGrid;
    public Image triggerImage;
    public Vector spawnQueue;
    public Hashtable spawnTable;
    public Vector projectileList;
    public Vector particleList;
    public Vector damageTextList;
    public Vector hitEffectList;
    public int frameCounter;
    public byte frameState;
    public BattleUnit mainViewport;
    public NpcSprite2 dialogView;
    public BagSprite listView;
    public HudView hudView;
    public byte hudMode;
    public Hashtable hudCache;
    public Hashtable dialogCache;
    public int battleTurn;
    public String battleLog;
    public int combatTick;
    public int combatTotal;
    public byte attackerState;
    public byte defenderState;
    public int[] damageValues;
    public short critChance;
    public short dodgeChance;
    public byte comboState;
    public int comboCount;
    /**
     * Starts at 1 rather than 0, so multiplying by it leaves values unchanged until it is set.
     */
    public int multiplier = 1;
    public String chatHeader;
    public String chatFooter;
    public byte chatState;
    public byte chatMode;
    public byte[] chatBytes;
    public String[] chatLines;
    public String chatTitle;
    public Image[] emoteImages;
    public byte[][] emoteData;
    public short[][][] emoteFrames;
    public byte[][] emoteMasks;
    public int emoteIndex;
    public boolean isEmoting;
    public String titleText;
    public String subtitleText;
    public String buttonText;
    public int textX;
    public int textY;
    public byte textAlign;
    public String tooltipText;
    public int tooltipX;
    public int tooltipY;
    public String errorText;
    public byte errorCode;
    public byte errorLevel;
    public int retryDelay;
    public short cooldownTicks;
    public boolean isCooldown;
    public byte mouseButton;
    public byte keyCode;
    public int[][] hitboxes;
    public Image[] hudIcons;
    public short[] hudOffsets;
    public String[] hudLabels;
    public byte hudState;
    public int hudAlpha;
    public byte screenMode;
    public byte screenFlag;
    public byte screenTier;
    public int scrollOffset;
    public int scrollLimit;
    public static int[][][][] paletteGrid;
    public static int[][][] paletteCache;
    public static int sessionMagic;
    /**
     * Two fixed URL strings, built anew for each instance.
     */
    public String[] fallbackUrls = new String[] {
        "http://gmp.i139.cn/bizcontrol/LoginOnlineGame?sender=202&cpId=YOUR_CP_ID_1&cpServiceId=YOUR_SERVICE_ID_1&fid=1000",
        "http://gmp.i139.cn/bizcontrol/LoginOnlineGame?sender=202&cpId=YOUR_CP_ID_2&cpServiceId=YOUR_SERVICE_ID_2&fid=1000"
    };
    public static String gameServerUrl;
    public static String serverName;
    public static boolean isWaiting;
    public static short reconnectDelay;
    public static String[] pendingPhrases;
    public static byte[] packetBuffer;
    public static String lastError;
    public static Vector pendingRequests;
    public static boolean isFrameReady;
    public Vector taskList;
    public Vector jobList;
    public Vector resultList;
    public String titleHint = "";
    public String bodyHint = "";
    public String footerHint = "";
    public String subtitleHint = null;
    public int lineCount;
    public String[] lineTexts;
    public Hashtable lineCache;
    public int lineIndex;
    public byte lineState;
    /**
     * Starts at -1, a value different from any valid array index.
     */
    public byte selectedLine = -1;
    public boolean isLineDirty;
    public boolean isLineLocked;
    public String startText;
    public String stopText;
    public String pauseText;
    public String resumeText;
    public byte playState;
    public int[] timings;
    public byte timingState;
    public int[] durations;
    public byte durationState;
    public int[] frameTimes;
    public String frameLabel;
    public boolean isFrameSkipped;
    public boolean isFrameDrawn;
    public boolean isFrameLocked;
    public static String statusText;
    public static int statusCode;
    public static boolean isStatusShown;
    public static boolean isStatusBlocked;
    public static byte statusLevel;
    public static String statusMessage;
    public static String accountName;
    public static String accountToken;
    public static String accountRegion;
    public static byte accountType;
    public static String accountNote;
    public static byte accountFlags;
    public static long accountSince;
    public static int accountRank;
    public static Image accountIcon;
    public static short accountLevel;
    public static boolean isAccountLocked;
    public static boolean isAccountVerified;
    public static String cityName;
    public static String districtName;
    public static String regionName;
    public String[] cityList;
    public String[] districtList;
    public Vector serverList;
    public Vector channelList;
    public Vector roomList;
    public Vector playerList;
    public Hashtable serverCache;
    public Hashtable channelCache;
    public static long lastLoginTime;
    public static long lastLogoutTime;
    public static long lastPingTime;
    public static long lastSaveTime;
    public static String lastSaveName;
    public int pingMs;
    public int jitterMs;
    public Vector packetQueue;
    public short windowWidth;
    public short windowHeight;
    public boolean isFullscreen;
    public byte windowMode;
    public short brightness;
    public String[] languageNames;
    public Localizer localizer;

    /**
     * Builds a new GameState and makes it the one that getInstance returns. Building another
     * replaces it, and no older object is kept.
     */
    public GameState() {
        instance = this;
    }

    /**
     * Returns the last constructed GameState, or null if none has been built since load or since
     * clears.
     */
    public static GameState getInstance() {
        return instance;
    }

    /**
     * Sets the default values of the static fields only. screenState, pageIndex, pendingPhrases,
     * packetBuffer, lastError, pendingRequests and isFrameReady are not assigned here, so they
     * keep their current values.
     */
    public static void cinitclone() {
        tileIndexGrid = null;
        keyBytes = new byte[2];
        saveBytes = new byte[2];
        baseHpLimit = 50;
        baseMpLimit = 20;
        baseAtkLimit = 50;
        baseDefLimit = 30;
        // Six thresholds, all zero until something fills them in.
        rankThresholds = new int[6];
        // A new Tooltip is created on each call, replacing any earlier one.
        resourceLoader = new Tooltip();
        paletteGrid = null;
        paletteCache = null;
        sessionMagic = 49615;
        gameServerUrl = null;
        serverName = "";
        isWaiting = false;
        reconnectDelay = 0;
        statusText = "";
        // statusCode, statusLevel, accountFlags, accountRank and accountLevel start at -1 here.
        // clears sets them to 0 instead.
        statusCode = -1;
        isStatusShown = false;
        isStatusBlocked = false;
        statusLevel = -1;
        accountName = "";
        accountToken = "";
        accountRegion = "";
        statusMessage = "";
        accountType = 0;
        accountNote = "";
        accountFlags = -1;
        accountSince = 0L;
        accountRank = -1;
        accountIcon = null;
        accountLevel = -1;
        isAccountLocked = false;
        isAccountVerified = false;
        cityName = "";
        districtName = "";
        regionName = "";
        // The four timestamps start at -1 here, while clears sets them to 0L.
        lastLoginTime = -1L;
        lastLogoutTime = -1L;
        lastPingTime = -1L;
        lastSaveTime = -1L;
        lastSaveName = "";
    }

    /**
     * Resets the static fields and drops the stored instance. Fields of GameState objects that
     * still exist are not changed.
     */
    public static void clears() {
        // After this, getInstance returns null until a new GameState is constructed.
        instance = null;
        tileIndexGrid = null;
        keyBytes = null;
        saveBytes = null;
        // screenState and pageIndex are reset here even though cinitclone never sets them.
        screenState = 0;
        pageIndex = 0;
        baseHpLimit = 0;
        baseMpLimit = 0;
        baseAtkLimit = 0;
        baseDefLimit = 0;
        rankThresholds = null;
        resourceLoader = null;
        paletteGrid = null;
        paletteCache = null;
        sessionMagic = 0;
        gameServerUrl = null;
        serverName = null;
        isWaiting = false;
        reconnectDelay = 0;
        pendingPhrases = null;
        packetBuffer = null;
        lastError = null;
        pendingRequests = null;
        isFrameReady = false;
        statusText = null;
        statusCode = 0;
        isStatusShown = false;
        isStatusBlocked = false;
        statusLevel = 0;
        statusMessage = null;
        accountName = null;
        accountToken = null;
        accountRegion = null;
        accountType = 0;
        accountNote = null;
        accountFlags = 0;
        accountSince = 0L;
        accountRank = 0;
        accountIcon = null;
        accountLevel = 0;
        isAccountLocked = false;
        isAccountVerified = false;
        cityName = null;
        districtName = null;
        regionName = null;
        lastLoginTime = 0L;
        lastLogoutTime = 0L;
        lastPingTime = 0L;
        lastSaveTime = 0L;
        lastSaveName = null;
    }

    static {
        // The registration call runs before cinitclone assigns the static defaults.
        Static.regClass(19);
        cinitclone();
    }
}
