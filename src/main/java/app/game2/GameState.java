/*
 * Bundles per-instance fields, which each new object receives with its own initial values, and
 * static fields shared by all instances and set by cinitclone. Each constructor call stores the
 * new object as the one getInstance() returns, so the most recently built object wins. Loading the
 * class calls Static.regClass(19) and then cinitclone(), which gives many statics -1, empty-string
 * or freshly allocated start values. clears() nulls or zeroes those statics and the stored
 * instance, but it does not touch fields of objects already built. Building an instance reads
 * GameConfig.levelCodes, so GameConfig's start values have to be in place at that time.
 */
package app.game2;

import app.text.Sprite;
import app.ui.Static;
import app.ui3.BoardGrid;
import app.ui3.ContextMenu;
import app.ui3.TabMenu;
import app.ui4.Guide;
import game.sprite2.Actor;
import game.sprite2.Actor2;
import game.sprite2.BagSprite;
import game.sprite2.Npc;
import game.sprite2.QuestObject;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class GameState {
    /**
     * Holds the last object passed through the constructor. It is null before the first
     * construction and after clears.
     */
    private static GameState instance;
    /**
     * Static, so one grid is shared by every instance. cinitclone leaves it null.
     */
    public static int[][] mapGrid;
    public int mapId;
    public int mapVersion;
    public short mapWidth;
    public short mapHeight;
    public short tileColumns;
    public short tileRows;
    public short viewX;
    public short viewY;
    public Vector npcList;
    public Vector itemList;
    public boolean isMapLoaded;
    public boolean isMapChanged;
    public int playerId;
    public byte playerDirection;
    public byte playerState;
    public boolean isPlayerMoving;
    /**
     * These size fields get their initial values again in every new instance, unlike the statics
     * that cinitclone sets.
     */
    public byte tileWidth = 16;
    public byte tileHeight = 16;
    public byte cellWidth = 16;
    public byte bodyHeight = 40;
    public byte shadowWidth = 16;
    public byte nameOffsetY = 40;
    public byte iconSize = 16;
    public byte[] mapFlags;
    public byte layerCount;
    public byte weatherType;
    public Hashtable imageCache;
    public Hashtable spriteCache;
    public Hashtable npcTable;
    public Hashtable monsterTable;
    public Hashtable playerTable;
    public Hashtable itemTable;
    public Hashtable effectTable;
    public Hashtable portalTable;
    public Hashtable animationTable;
    public Vector effectList;
    /**
     * cinitclone replaces this with a new two-byte array of zeros, and seedBytes gets the same
     * treatment.
     */
    public static byte[] keyBytes;
    public byte[] statusBytes;
    public int roleId;
    public String roleName;
    public static byte[] seedBytes;
    public int roleLevel;
    public int roleExp;
    public byte roleJob;
    public boolean isRoleDead;
    public int roleGold;
    public short[][][] frameData;
    public short[][] bodyFrames;
    public Image[] bodyImages;
    public short[][] weaponFrames;
    public Image[] weaponImages;
    public short[][] effectFrames;
    public Image[] effectImages;
    /**
     * Read during construction. If GameConfig.clears() has run without a later
     * GameConfig.cinitclone(), levelCodes is null and building a GameState throws
     * NullPointerException.
     */
    public byte levelCode = GameConfig.levelCodes[0];
    public Sprite mainSprite;
    public Hashtable questTable;
    public Hashtable skillTable;
    public Image[] skillIcons;
    public String[][] skillTexts;
    public Hashtable buffTable;
    /**
     * cinitclone never sets sessionId or serverPort, so both start at 0 and stay 0 until other
     * code assigns them.
     */
    public static int sessionId;
    public Sprite targetSprite;
    public static short serverPort;
    public Sprite leftSprite = null;
    public Sprite rightSprite = null;
    public Sprite centerSprite = null;
    public Image backgroundImage;
    public byte backgroundType;
    public Vector dropList;
    public Sprite headSprite;
    public Sprite bodySprite;
    public Sprite legSprite;
    public Sprite weaponSprite;
    public Sprite wingSprite;
    public Image frameImage;
    public Sprite mountSprite;
    public Image buttonImage;
    public Image arrowImage;
    public Image cursorImage;
    public Image dialogImage;
    public Sprite petSprite;
    public Hashtable petTable;
    public Image petIcon;
    public int panelWidth = 318;
    public int[] hpBarColors;
    public int[] mpBarColors;
    public int[] expBarColors;
    public int[] textColors;
    public int[] borderColors;
    public static short maxHpLimit;
    public static short maxMpLimit;
    public static short maxLevelLimit;
    public static short maxExpLimit;
    public Hashtable mailTable;
    public Hashtable friendTable;
    public BagSprite mainBag;
    public BagSprite storageBag;
    public static int[] levelExpTable;
    /**
     * A single ContextMenu created at class load and shared by all instances. Calling cinitclone
     * again replaces it with a new one, while references taken earlier keep the old object.
     */
    public static ContextMenu resourceLoader;
    public Hashtable shopTable;
    public Hashtable auctionTable;
    public Hashtable guildTable;
    public Hashtable teamTable;
    public BoardGrid mainGrid;
    public Vector chatList;
    public Vector noticeList;
    public BoardGrid bagGrid;
    public BoardGrid shopGrid;
    public BoardGrid storageGrid;
    public Hashtable equipTable;
    public Hashtable titleTable;
    public Hashtable rankTable;
    public int selectedGridIndex;
    /**
     * Each instance builds its own TabMenu during construction.
     */
    public TabMenu tabMenu = new TabMenu();
    public byte tabIndex = 0;
    public int scrollOffset = 0;
    public String[] menuLabels;
    public String[] menuHints;
    public byte[] menuIds;
    public Vector taskList;
    public Vector rewardList;
    public Image tabImage;
    public Image selectImage;
    public Image lockImage;
    public Image newImage;
    public boolean isDialogOpen;
    public byte dialogType;
    public boolean isInputMode;
    public Vector systemMessages;
    public Vector worldMessages;
    public Vector areaMessages;
    public Vector teamMessages;
    public Vector guildMessages;
    public Vector privateMessages;
    public Vector tribeMessages;
    public Vector gmMessages;
    public Vector allMessages;
    public Vector pendingMessages;
    public Image chatImage;
    public byte chatChannel;
    public short[][] chatFrames;
    public Image faceImage;
    public byte faceIndex;
    public short[][] faceFrames;
    public Image mapImage;
    public Vector pathList;
    public Hashtable pathTable;
    public Vector monsterList;
    public Vector playerList;
    public Vector portalList;
    public Vector collectList;
    public int targetId;
    public byte targetType;
    public Npc selectedNpc;
    public Actor2 selectedActor;
    public Actor playerActor;
    public QuestObject selectedQuestObject;
    public byte attackMode;
    public Hashtable cooldownTable;
    public Hashtable hotkeyTable;
    public int hotkeyIndex;
    public String tipText;
    public int tipX;
    public int tipY;
    public byte tipType;
    public byte tipColor;
    public int[] tipTimes;
    public short popupWidth;
    public short popupHeight;
    public byte popupType;
    public int popupValue;
    /**
     * Starts at 1 in each new instance, while pageCount and pageIndex start at 0.
     */
    public int pageNumber = 1;
    public String pageTitle;
    public String pageText;
    public byte pageCount;
    public byte pageIndex;
    public byte[] optionIds;
    public String[] optionTexts;
    public String optionTitle;
    public Image[] optionIcons;
    public byte[][] optionFlags;
    public short[][][] optionFrames;
    public byte[][] optionData;
    public int optionValue;
    public boolean isOptionSelected;
    public String inputText;
    public String inputHint;
    public String inputTitle;
    public int inputMax;
    public int inputMin;
    public byte inputMode;
    public String confirmText;
    public int confirmId;
    public int confirmValue;
    public String npcTalkText;
    public byte npcTalkType;
    public byte npcTalkPage;
    public int npcTalkId;
    public short npcIconId;
    public boolean isNpcTalking;
    public byte tradeState;
    public byte tradeStep;
    public int[][] tradeItems;
    public Image[] tradeIcons;
    public short[] tradeCounts;
    public String[] tradeNames;
    public byte tradeIndex;
    public int tradeMoney;
    public byte storeMode;
    public byte storePage;
    public byte storeIndex;
    public int storeMoney;
    public int storeGold;
    public static int[][][][] spriteFrames;
    public static int[][][] spriteOffsets;
    public static int spriteSeed;
    /**
     * Each instance gets its own two-element array of login URLs, which nothing in these statics
     * resets.
     */
    public String[] loginUrls = {"http://gmp.i139.cn/bizcontrol/LoginOnlineGame?sender=202&cpId=YOUR_CP_ID_1&cpServiceId=YOUR_SERVICE_ID_1&fid=1000",
            "http://gmp.i139.cn/bizcontrol/LoginOnlineGame?sender=202&cpId=YOUR_CP_ID_2&cpServiceId=YOUR_SERVICE_ID_2&fid=1000"};
    public static String loginToken;
    public static String sessionKey;
    public static boolean isAutoLogin;
    public static short loginAttempts;
    public static String[] serverNames;
    public static byte[] serverBytes;
    public static String serverCode;
    public static Vector serverQueue;
    public Vector friendList;
    public Vector blackList;
    public Vector enemyList;
    /**
     * These three start as empty strings rather than null, so methods can be called on them right
     * after construction, while accountToken starts null.
     */
    public String accountName = "";
    public String accountPassword = "";
    public String accountInfo = "";
    public String accountToken = null;
    public int accountId;
    public String[] accountList;
    public Hashtable accountTable;
    public int roleCount;
    public byte roleIndex;
    /**
     * Starts at -1 in each new instance, a value outside any array index.
     */
    public byte selectedRole = -1;
    public boolean isCreatingRole;
    public boolean isDeletingRole;
    public String createName;
    public String createJob;
    public String createSex;
    public String createHint;
    public byte hairCount;
    public int[] hairIds;
    public byte faceCount;
    public int[] faceIds;
    public byte colorCount;
    public int[] colorIds;
    public static boolean isFirstLogin;
    public String serverTip;
    public boolean isServerListLoaded;
    public boolean isServerSelected;
    public boolean isServerBusy;
    public static String worldName;
    public static int worldId;
    public static boolean isWorldOpen;
    public static boolean isWorldLocked;
    public static byte worldStatus;
    public static String worldHost;
    public static String worldPath;
    public static String worldRegion;
    public static String worldLabel;
    public static byte worldTypeByte;
    public static String worldNote;
    public static byte worldLevelByte;
    public static long worldTimeMs;
    public static int worldTick;
    public static Image worldIcon;
    public static short worldIndexShort;
    public static boolean isWorldActive;
    public static boolean isWorldFull;
    public static String worldUser;
    public static String worldPassword;
    public static String worldContact;
    public String[] noticeTitles;
    public String[] noticeTexts;
    public Vector activityList;
    public Vector giftList;
    public Vector signList;
    public Vector vipList;
    public Hashtable activityTable;
    public Hashtable giftTable;
    public static long sceneStartMs;
    public static long sceneEndMs;
    public static long pauseStartMs;
    public static long pauseEndMs;
    public static String sceneName;
    public int sceneX;
    public int sceneY;
    public Vector sceneObjects;
    public short sceneWidth;
    public short sceneHeight;
    public boolean isSceneReady;
    public byte sceneType;
    public short sceneIndex;
    public String[] sceneTexts;
    public Guide guide;

    static {
        // Registration with Static runs before the statics receive their start values from
        // cinitclone.
        Static.regClass(19);
        cinitclone();
    }

    public GameState() {
        // Overwrites any previously stored instance, so getInstance() from then on returns this
        // object, even if an earlier one is still in use.
        instance = this;
    }

    // Returns the most recently constructed instance.
    public static GameState getInstance() {
        // Returns null when no GameState has been built since class load or since the last
        // clears().
        return instance;
    }

    /**
     * Sets only static fields. Calling it again allocates new arrays and a new ContextMenu rather
     * than clearing the old ones.
     */
    public static void cinitclone() {
        mapGrid = null;
        keyBytes = new byte[2];
        seedBytes = new byte[2];
        maxHpLimit = 50;
        maxMpLimit = 20;
        maxLevelLimit = 50;
        maxExpLimit = 30;
        // Holds six ints, all zero until other code fills them.
        levelExpTable = new int[6];
        resourceLoader = new ContextMenu();
        spriteFrames = null;
        spriteOffsets = null;
        // spriteSeed is given a fixed start value here and is set back to 0 by clears.
        spriteSeed = 49615;
        loginToken = null;
        sessionKey = "";
        isAutoLogin = false;
        loginAttempts = 0;
        worldName = "";
        // The world fields use -1 for numbers and "" for text at start, where clears later uses 0
        // and null.
        worldId = -1;
        isWorldOpen = false;
        isWorldLocked = false;
        worldStatus = -1;
        worldHost = "";
        worldPath = "";
        worldRegion = "";
        worldLabel = "";
        worldTypeByte = 0;
        worldNote = "";
        worldLevelByte = -1;
        worldTimeMs = 0L;
        worldTick = -1;
        worldIcon = null;
        worldIndexShort = -1;
        isWorldActive = false;
        isWorldFull = false;
        worldUser = "";
        worldPassword = "";
        worldContact = "";
        // All four scene and pause timestamps start at -1, while clears sets them to 0.
        sceneStartMs = -1L;
        sceneEndMs = -1L;
        pauseStartMs = -1L;
        pauseEndMs = -1L;
        sceneName = "";
    }

    public static void clears() {
        // Drops only the static reference, so objects already handed out keep working, but
        // getInstance() returns null from here on.
        instance = null;
        mapGrid = null;
        keyBytes = null;
        seedBytes = null;
        sessionId = 0;
        serverPort = 0;
        maxHpLimit = 0;
        maxMpLimit = 0;
        maxLevelLimit = 0;
        maxExpLimit = 0;
        levelExpTable = null;
        resourceLoader = null;
        spriteFrames = null;
        spriteOffsets = null;
        spriteSeed = 0;
        loginToken = null;
        sessionKey = null;
        isAutoLogin = false;
        loginAttempts = 0;
        serverNames = null;
        serverBytes = null;
        serverCode = null;
        serverQueue = null;
        isFirstLogin = false;
        // After clears these world strings are null rather than "", so calling a method on them
        // throws NullPointerException until cinitclone runs again.
        worldName = null;
        worldId = 0;
        isWorldOpen = false;
        isWorldLocked = false;
        worldStatus = 0;
        worldHost = null;
        worldPath = null;
        worldRegion = null;
        worldLabel = null;
        worldTypeByte = 0;
        worldNote = null;
        worldLevelByte = 0;
        worldTimeMs = 0L;
        worldTick = 0;
        worldIcon = null;
        worldIndexShort = 0;
        isWorldActive = false;
        isWorldFull = false;
        worldUser = null;
        worldPassword = null;
        worldContact = null;
        // These become 0 rather than the -1 that cinitclone sets, so after clears the timestamps
        // hold 0 instead of -1.
        sceneStartMs = 0L;
        sceneEndMs = 0L;
        pauseStartMs = 0L;
        pauseEndMs = 0L;
        sceneName = null;
    }
}
