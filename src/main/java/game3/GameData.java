/*
 * Holds the client's game state. A single instance stores per-session data such as map layers,
 * caches, menus, chat, trade, guild, combat and login fields, and static fields store values
 * shared across the process. Each constructor call stores the new object as the one getInstance
 * returns, so the most recently built object wins, and getInstance returns null until a
 * constructor has run. The static initializer calls cinitclone to set the static defaults, and
 * clears wipes the static fields, including the instance reference. Building an instance reads
 * GameConfig.mapTiles, so GameConfig must be initialized and not cleared at that point.
 */
package game3;

import app.ui.ItemGrid;
import app.ui.TabMenu;
import app.ui.Tooltip;

import text.Sprite;

import data.DuelEntry;
import data.Actor;
import data.BagSprite;
import data.Npc;
import data.QuestTracker;

import game.ui2.Effect;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import app.ui.Static;

public final class GameData {
    /**
     * Set by each constructor call and nulled by clears; the only source for getInstance.
     */
    private static GameData instance;
    public static int[][] tileGrid;
    public int posX;
    public int posY;
    public short screenX;
    public short screenY;
    public short cameraX;
    public short cameraY;
    public short targetX;
    public short targetY;
    public Vector itemList;
    public Vector skillList;
    public boolean isMoving;
    public boolean isAttacking;
    public int frameCount;
    public byte dirByte;
    public byte stateByte;
    public boolean isDead;
    /**
     * Layout sizes that start at 16 or 40 for every new instance; other code may change them per
     * instance.
     */
    public byte rowHeight = 16;
    public byte colWidth = 16;
    public byte tileSize = 16;
    public byte panelHeight = 40;
    public byte iconSize = 16;
    public byte panelWidth = 40;
    public byte borderSize = 16;
    public byte[] dataBuffer;
    public byte layerByte;
    public byte zOrderByte;
    public Hashtable imageCache;
    public Hashtable soundCache;
    public Hashtable fontCache;
    public Hashtable spriteCache;
    public Hashtable animCache;
    public Hashtable effectCache;
    public Hashtable menuCache;
    public Hashtable dialogCache;
    public Hashtable textCache;
    public Vector pendingTasks;
    public static byte[] keyBuffer;
    public byte[] inputBuffer;
    public int loadStep;
    public String currentMap;
    public static byte[] saveBuffer;
    public int mapIndex;
    public int mapCount;
    public byte weatherByte;
    public boolean isNight;
    public int timeOfDay;
    public short[][][] collisionMap;
    public short[][] tileMap;
    public Image[] tileImages;
    public short[][] objectMap;
    public Image[] objectImages;
    public short[][] effectMap;
    public Image[] effectImages;
    /**
     * Copied once, when the object is built, from GameConfig.mapTiles[0], which is 13 after
     * GameConfig.cinitclone. It throws NullPointerException if GameConfig.clears has run, and
     * later edits to mapTiles do not change it.
     */
    public byte defaultMapTile = GameConfig.mapTiles[0];
    public Sprite mainMenu;
    public Hashtable menuItems;
    public Hashtable buttonMap;
    public Image[] uiImages;
    public String[][] textTable;
    public Hashtable stringTable;
    public static int sessionId;
    public Sprite loginMenu;
    public static short lastPacketId;
    public Sprite chatMenu = null;
    public Sprite shopMenu = null;
    public Sprite inventoryMenu = null;
    public Image logoImage;
    public byte selectionByte;
    public Vector messageQueue;
    public Sprite questMenu;
    public Sprite tradeMenu;
    public Sprite guildMenu;
    public Sprite mailMenu;
    public Sprite rankMenu;
    public Image cursorImage;
    public Sprite friendMenu;
    public Image bgImage;
    public Image frameImage;
    public Image buttonImage;
    public Image iconImage;
    public Sprite settingsMenu;
    public Hashtable hudCache;
    public Image portraitImage;
    /**
     * Per-instance value starting at 318, separate from the static GameConfig.screenHeight.
     */
    public int screenHeight = 318;
    public int[] xPositions;
    public int[] yPositions;
    public int[] widths;
    public int[] heights;
    public int[] offsets;
    /**
     * Static bases set to 50, 20, 50 and 30 by cinitclone and to 0 by clears.
     */
    public static short maxHpBase;
    public static short maxMpBase;
    public static short maxSpBase;
    public static short maxExpBase;
    public Hashtable playerStats;
    public Hashtable monsterStats;
    public DuelEntry npcView;
    public DuelEntry mapView;
    public static int[] colorIndices;
    public static Tooltip renderer;
    public Hashtable dialogTable;
    public Hashtable eventTable;
    public Hashtable questTable;
    public Hashtable itemTable;
    public ItemGrid animator;
    public Vector actorList;
    public Vector effectList;
    public ItemGrid soundPlayer;
    public ItemGrid musicPlayer;
    public ItemGrid videoPlayer;
    public Hashtable skillTable;
    public Hashtable buffTable;
    public Hashtable debuffTable;
    public int turnCount;
    /**
     * Each instance gets its own TabMenu, created as part of building the object.
     */
    public TabMenu inputHandler = new TabMenu();
    public byte phaseByte = 0;
    public int subPhase = 0;
    public String[] chatLines;
    public String[] chatNames;
    public byte[] chatBuffer;
    public Vector rewardList;
    public Vector mailList;
    public Image iconA;
    public Image iconB;
    public Image iconC;
    public Image iconD;
    public boolean isPaused;
    public byte touchMode;
    public boolean isDragging;
    public Vector bulletList;
    public Vector enemyList;
    public Vector dropList;
    public Vector npcList;
    public Vector partyList;
    public Vector guildList;
    public Vector rankList;
    public Vector auctionList;
    public Vector mailInbox;
    public Vector friendList;
    public Image bannerImage;
    public byte bannerState;
    public short[][] bannerMap;
    public Image overlayImage;
    public byte overlayState;
    public short[][] overlayMap;
    public Image shadowImage;
    public Vector pendingOrders;
    public Hashtable orderTable;
    public Vector historyList;
    public Vector logList;
    public Vector eventQueue;
    public Vector scheduleList;
    public int scheduleIndex;
    public byte scheduleByte;
    public Actor networkClient;
    public Npc httpClient;
    public BagSprite bagSprite;
    public QuestTracker questTracker;
    public byte modeCode;
    public Hashtable connectionTable;
    public Hashtable sessionTable;
    public int pingTime;
    public String serverName;
    public int retryTimes;
    public int lastError;
    public byte loginStep;
    public byte loginState;
    public int[] serverPorts;
    public short worldId;
    public short channelId;
    public byte serverType;
    public int userId;
    /**
     * Starts at 1, unlike the other int ids here, which start at 0.
     */
    public int roomId = 1;
    public String userName;
    public String password;
    public byte sexByte;
    public byte classByte;
    public byte[] avatarData;
    public String[] serverNames;
    public String notice;
    public Image[] iconArray;
    public byte[][] animFrames;
    public short[][][] spriteFrames;
    public byte[][] clipData;
    public int frameDelay;
    public boolean hasPet;
    public String petName;
    public String guildName;
    public String titleText;
    public int coinValue;
    public int diamondValue;
    public byte vipByte;
    public String tipText;
    public int rewardCount;
    public int rewardIndex;
    public String errorMessage;
    public byte difficultyByte;
    public byte speedByte;
    public int totalPoints;
    public short bonusShort;
    public boolean isRanked;
    public byte tierByte;
    public byte seasonByte;
    public int[][] scoreTable;
    public Image[] badgeImages;
    public short[] levelTable;
    public String[] titleNames;
    public byte rankByte;
    public int rankPoints;
    public byte winByte;
    public byte loseByte;
    public byte drawByte;
    public int winCount;
    public int loseCount;
    public static int[][][][] hitboxTable;
    public static int[][][] hitboxData;
    public static int seedValue;
    public String[] serverUrls = {"http://gmp.i139.cn/bizcontrol/LoginOnlineGame?sender=202&cpId=YOUR_CP_ID_1&cpServiceId=YOUR_SERVICE_ID_1&fid=1000", "http://gmp.i139.cn/bizcontrol/LoginOnlineGame?sender=202&cpId=YOUR_CP_ID_2&cpServiceId=YOUR_SERVICE_ID_2&fid=1000"};
    public static String lastServer;
    public static String lastUser;
    public static boolean autoLogin;
    public static short lastStatusCode;
    public static String[] keyNames;
    public static byte[] keyCodes;
    public static String keyLabel;
    public static Vector keyListeners;
    public Vector chatHistory;
    public Vector friendRequests;
    public Vector blockedUsers;
    /**
     * These three start as empty strings rather than null, while pendingText starts as null, so
     * code reading pendingText has to handle null.
     */
    public String searchText = "";
    public String inputText = "";
    public String passwordText = "";
    public String pendingText = null;
    public int inputCursor;
    public String[] inputOptions;
    public Hashtable optionTable;
    public int optionIndex;
    public byte optionByte;
    /**
     * Starts at -1, outside any valid array index.
     */
    public byte selectedOption = -1;
    public boolean isSearching;
    public boolean isEditing;
    public String hintText;
    public String labelText;
    public String valueText;
    public String descriptionText;
    public byte categoryByte;
    public int[] categoryCounts;
    public byte subCategoryByte;
    public int[] subCategoryCounts;
    public byte sortByte;
    public int[] sortKeys;
    public static boolean isLocked;
    public String statusText;
    public boolean isWaiting;
    public boolean isCancelled;
    public boolean isFinished;
    public static String titleString;
    public static int lastRowIndex;
    public static boolean isUpdating;
    public static boolean isFullScreen;
    public static byte gameMode;
    public static String messageBuffer;
    public static String nickName;
    public static String guildTitle;
    public static String shortText;
    public static byte alertLevel;
    public static String versionText;
    public static byte menuState;
    public static long lastSaveTime;
    public static int lastFrameTime;
    public static Image splashImage;
    public static short lastAction;
    public static boolean isInitialized;
    public static boolean isReady;
    public static String localeText;
    public static String themeName;
    public static String skinName;
    public String[] menuLabels;
    public String[] buttonLabels;
    public Vector selectionList;
    public Vector dropdownList;
    public Vector listenerList;
    public Vector observerList;
    public Hashtable keyBindings;
    public Hashtable actionBindings;
    public static long startupTime;
    public static long pauseStartTime;
    public static long resumeTime;
    public static long totalPlayTime;
    public static String lastLocation;
    public int combatRound;
    public int combatTurn;
    public Vector combatLog;
    public short damageShort;
    public short healShort;
    public boolean isCritical;
    public byte elementByte;
    public short comboCount;
    public String[] comboNames;
    public Effect animationPlayer;
    public static short nameIdx;
    public Vector propList;
    public byte bagCapacity;
    public byte bagType;
    public static int countdownId;
    public static long countdownStart;
    public static int countdownDuration;
    public static int countdownRemaining;
    public static String countdownText;
    public short currentPage;
    public static short dialogValue;
    public static String httpUrlAddress;
    public static String httpUrlContext;
    public int inviteGuildId;
    public int inviterId;
    public Hashtable itemImages;
    public Vector lockedItems;
    public Hashtable mapCache;
    public Vector menuLevel1;
    public Vector menuLevel2;
    public Vector menuLevel3;
    public Hashtable menuLevel2Table;
    public Hashtable menuLevel3Table;
    public Hashtable npcs;
    public short pageCount;
    public static byte[] pageFlags;
    public Vector partyExtra;
    public Vector pendingItems;
    public Vector pendingCounts;
    public byte[] pendingTarget;
    public int pkTimerStart;
    public byte placementCount;
    public Hashtable placements;
    public static boolean redirected;
    public Vector rewardEntries;
    public String savedPassword;
    public static String socketUrl;
    public byte spriteCount;
    public String teamInviter;
    public byte tradeMode;
    public Hashtable tradeOffers;
    public int tradePartnerId;
    public String tradePartnerName;
    public boolean uiInitialized;

    static {
        // Runs once when the class is first used, so the static defaults exist before any instance
        // is built or getInstance is called.
        Static.regClass(19);
        cinitclone();
    }

    /**
     * Overwrites the shared reference, so building a second GameData makes getInstance return the
     * new one; the older object keeps its own fields.
     */
    public GameData() {
        instance = this;
    }

    /**
     * Returns null before the first constructor call and after clears.
     */
    public static GameData getInstance() {
        return instance;
    }

    /**
     * Sets the static defaults. Several start at -1 (gameMode, menuState, lastRowIndex,
     * lastFrameTime, lastAction, and the four play-time values), while clears sets them to 0.
     * Statics it does not name, such as sessionId, lastPacketId, keyNames and the countdown
     * fields, keep their current values when it is called again.
     */
    public static void cinitclone() {
        tileGrid = (int[][]) null;
        // Two-byte buffers, created again on each call of this method.
        keyBuffer = new byte[2];
        saveBuffer = new byte[2];
        // One flag per page of the social lists (MenuScreen.lastAction, 0 to 4), which the
        // master list (11299) reads.
        pageFlags = new byte[5];
        maxHpBase = 50;
        maxMpBase = 20;
        maxSpBase = 50;
        maxExpBase = 30;
        colorIndices = new int[6];
        // One Tooltip shared through a static field by all instances; a later call of this method
        // replaces it.
        renderer = new Tooltip();
        hitboxTable = (int[][][][]) null;
        hitboxData = (int[][][]) null;
        seedValue = 49615;
        lastServer = null;
        // lastUser starts as an empty string, while lastServer starts as null.
        lastUser = "";
        autoLogin = false;
        lastStatusCode = 0;
        titleString = "";
        lastRowIndex = -1;
        isUpdating = false;
        isFullScreen = false;
        gameMode = (byte) -1;
        messageBuffer = "";
        nickName = "";
        guildTitle = "";
        shortText = "";
        alertLevel = (byte) 0;
        versionText = "";
        menuState = (byte) -1;
        lastSaveTime = 0;
        lastFrameTime = -1;
        splashImage = null;
        lastAction = -1;
        isInitialized = false;
        isReady = false;
        localeText = "";
        themeName = "";
        skinName = "";
        // The four play-time values start at -1 here, while clears sets them to 0.
        startupTime = -1;
        pauseStartTime = -1;
        resumeTime = -1;
        totalPlayTime = -1;
        lastLocation = "";
    }

    /**
     * Resets the static fields and drops the shared instance, so getInstance returns null until a
     * new GameData is built. Instance fields are not touched, so a GameData reference held
     * elsewhere keeps its data. It leaves renderer and pageFlags null until cinitclone runs again.
     */
    public static void clears() {
        instance = null;
        tileGrid = (int[][]) null;
        keyBuffer = null;
        saveBuffer = null;
        sessionId = 0;
        lastPacketId = 0;
        maxHpBase = 0;
        maxMpBase = 0;
        maxSpBase = 0;
        maxExpBase = 0;
        colorIndices = null;
        renderer = null;
        hitboxTable = (int[][][][]) null;
        hitboxData = (int[][][]) null;
        seedValue = 0;
        lastServer = null;
        lastUser = null;
        autoLogin = false;
        lastStatusCode = 0;
        keyNames = null;
        keyCodes = null;
        keyLabel = null;
        keyListeners = null;
        isLocked = false;
        titleString = null;
        lastRowIndex = 0;
        isUpdating = false;
        isFullScreen = false;
        gameMode = (byte) 0;
        messageBuffer = null;
        nickName = null;
        guildTitle = null;
        shortText = null;
        alertLevel = (byte) 0;
        versionText = null;
        menuState = (byte) 0;
        lastSaveTime = 0;
        lastFrameTime = 0;
        splashImage = null;
        lastAction = 0;
        isInitialized = false;
        isReady = false;
        localeText = null;
        themeName = null;
        skinName = null;
        startupTime = 0;
        pauseStartTime = 0;
        resumeTime = 0;
        totalPlayTime = 0;
        lastLocation = null;
        nameIdx = 0;
        countdownId = 0;
        countdownStart = 0;
        countdownDuration = 0;
        countdownRemaining = 0;
        countdownText = null;
        dialogValue = 0;
        httpUrlAddress = null;
        httpUrlContext = null;
        // Code that indexes pageFlags, for example by MenuScreen.lastAction, throws
        // NullPointerException after this line until cinitclone recreates the five-element array.
        pageFlags = null;
        redirected = false;
        socketUrl = null;
    }

    /**
     * Instance fields declared after clears; as instance fields, clears and cinitclone never reset
     * them, and they start at Java defaults for each new object.
     */
    public int activeCount;
    public byte bagSlots;
    public int centerSlot;
    public int challengerId;
    public byte channel;
    public byte chatChannel;
    public byte chosenIndex;
    public String costNote;
    /**
     * Static, yet neither cinitclone nor clears assigns it, so it keeps its value across both
     * calls.
     */
    public static boolean costsLoaded;
    public int[] drillPrices;
    public byte enhanceLevel;
    public int enhanceValue;
    public boolean enhancing;
    public Vector entryList;
    public Hashtable equippedItems;
    public Vector guildChat;
    public boolean guildTitleSet;
    public int highlightIndex;
    public Vector history;
    public byte inlayCostCount;
    public int[] inlayCosts;
    public int isOn;
    public boolean kicked;
    public int mailAttachMode;
    public byte materialSlots;
    public boolean optionSelected;
    public Hashtable otherSessionTable;
    public byte partnerCount;
    public boolean partnerDirty;
    public int pendingAction;
    public String pendingGuildName;
    public String pendingGuildTitle;
    public Hashtable petItems;
    public Hashtable petSkills;
    public byte propSlots;
    public Vector publicChat;
    public Vector questList;
    public byte questSlots;
    public int queueIndex;
    public short rankCount;
    public byte rankMode;
    public int rankStage;
    public String rankText;
    public boolean refreshPending;
    public byte removeCostCount;
    public int[] removeCosts;
    public Hashtable shopTable;
    public int[][] shortcutSlots;
    public int sortMode;
    public Hashtable stashTable;
    public Vector teamChat;
    public int[] tradeCache;
    public int tradeId;
    public String tradeText;
    public Vector unitList;
    public byte drillLevel;
    public int gemSlot;
    public Hashtable nicknameTable;
    public int popupCursor;
    public int popupPageStart;
    public String promptText;
    public Hashtable propertyTable;
    public int requestId;
    public int requestValue;
    public int selectedSlot;
    public Actor targetPlayer;
    public int cellX;
    public int cellY;
    public byte cellMap;
    public int count;
    public Vector pendingList;
    public int[] hudHighlight;
    public DuelEntry effectView;
    public Vector otherItems;
    public Vector otherList;
    public int musicTrack;
    public int scrollSpeed;
    public Hashtable equipment;
}
