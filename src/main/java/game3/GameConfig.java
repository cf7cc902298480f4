/*
 * Holds the client's process-wide settings and shared state as static fields, so any class can
 * read or write them without an instance. The static initializer runs once, on first use of the
 * class, and calls cinitclone. That method fills in the built-in defaults: fixed strings, a server
 * address decoded from Base64 unless the game.host system property overrides it, flags derived
 * from adsDisabled, label and colour tables, and font metrics. Fields that cinitclone leaves
 * unassigned keep Java defaults until other code writes them. clears resets the fields to null,
 * zero or false, and cinitclone restores the defaults.
 */
package game3;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;

import app.ui.Static;

public final class GameConfig {
    /**
     * The 64 Base64 characters in standard order; a character's index in this string is its 6-bit
     * value, which decodeBase64 looks up with indexOf.
     */
    private static String base64Alphabet;
    public static String gameName;
    public static String serverUrl;
    public static String partnerCode;
    public static String hostAddress;
    public static boolean logEnabled;
    public static long startTimeMs;
    public static long endTimeMs;
    public static boolean musicOn;
    public static boolean vibrateOn;
    /**
     * Source for adsEnabled, chatEnabled and tutorialOff, which copy it only when cinitclone runs;
     * changing it later does not update those three public flags.
     */
    private static boolean adsDisabled;
    public static boolean autoUpdate;
    public static boolean adsEnabled;
    public static boolean chatEnabled;
    public static boolean tutorialOff;
    public static byte[] counts;
    public static boolean paused;
    public static boolean netBusy;
    public static short[][] skinOffsets;
    public static short[][] layoutRects;
    public static boolean showHints;
    public static boolean showTips;
    public static String lastMessage;
    public static String platform;
    public static int knbBalance;
    public static String imageServerUrl;
    public static String[] itemNames;
    public static short[] itemIds;
    public static boolean[] itemFlags;
    public static byte[] itemData;
    public static String[] skillNames;
    public static byte[] skillData;
    public static byte playerLevelByte;
    public static byte playerRank;
    public static short hpShort;
    public static byte mpByte;
    public static byte strengthByte;
    public static byte vipLevel;
    public static short attackShort;
    public static short defenseShort;
    public static short speedShort;
    public static byte[] mapTiles;
    public static int[] colorTable;
    public static String versionString;
    public static int protocolVersion;
    public static byte roleByte;
    public static int pageIndex;
    public static short expShort;
    public static byte coinsByte;
    public static short screenWidth;
    public static short screenHeight;
    public static short tokenShort;
    public static byte sideByte;
    public static byte modeByte;
    public static short stageShort;
    public static String[] slotNames;
    public static String[] reportCategories;
    public static String[] armorNames;
    public static String[] rarityNames;
    public static int[] rarityColors;
    public static int[] colorPalette;
    public static String[] qualityNames;
    public static String[] weaponTypeNames;
    public static String[] equipSlotNames;
    public static String[] factionNames;
    public static int[] nameColors;
    public static byte[][] equipSlotGroups;
    public static short groupId;
    public static short subId;
    public static boolean hasUpdate;
    public static boolean isOnline;
    public static boolean isLoading;
    public static boolean isBusy;
    public static int timerA;
    public static byte stateByte;
    public static int bitsValue;
    public static byte level2Byte;
    public static int seedInt;
    public static int[] indexArray;
    public static byte[] dataBytes;
    public static byte resultByte;
    public static short widthShort;
    public static short heightShort;
    public static int lengthInt;
    public static short offsetShort;
    public static byte typeByte;
    public static int scoreA;
    public static int scoreB;
    public static int scoreC;
    public static short scoreShort;
    public static int countA;
    public static int countB;
    public static int countC;
    public static int countD;
    public static int countE;
    public static int countF;
    public static int countG;
    public static int countH;
    public static int countI;
    public static int countJ;
    public static int countK;
    public static int countL;
    public static int countM;
    public static byte flagByte;
    public static Font mainFont;
    public static byte fontSize;
    public static byte fontWidth;
    public static byte padding;
    public static int barOffset;
    public static byte maxLines;
    public static short posXShort;
    public static short posYShort;
    public static short sizeWShort;
    public static short sizeHShort;
    public static int tickA;
    public static int tickB;
    public static int tickC;
    public static int tickD;
    public static long timeLong;
    public static long timeLongB;
    public static boolean isPlaying;
    public static long lastTime;
    public static Vector messageList;
    public static String loadingText;
    public static short portShort;
    public static short portShortB;
    public static boolean isConnected;
    public static int retryCount;
    public static long startMs;
    public static long endMs;
    public static Hashtable cacheTable;
    public static int timeoutMs;
    public static int maxRetries;
    public static long deadlineMs;
    public static int errorCode;
    public static int maxBytes;
    /**
     * Sent as the last byte of packet 619 and as the only byte of 10753.
     */
    public static byte sessionCode;
    /**
     * Kind and roleId of the last target the hero attacked.
     */
    public static byte lastTargetType;
    public static int lastTargetId;
    /**
     * Cleared when an attack is sent.
     */
    public static boolean autoMode;
    /**
     * Description of the current map, as the server sent it.
     */
    public static String mapInfoText;
    /**
     * The last pet the server described: its stats, growth points and battle experience.
     */
    public static int petStrength;
    public static int petAgility;
    public static int petIntellect;
    public static int petStamina;
    public static int petLuck;
    public static int petLevel;
    public static int petExp;
    public static int petBattleExp;
    public static int petGrowthPoints;
    public static int petSpeed;
    public static int petMaxHp;
    public static int petMaxMp;
    public static int petAttackMin;
    public static int petAttackMax;
    public static int petDefenseMin;
    public static int petDefenseMax;
    public static int petHitRate;
    public static byte petWalkSpeed;
    public static byte itemStatus;
    public static short listCount;
    /**
     * The server picked on the login screen: its list row and scroll, and its entry.
     */
    public static byte[] serverSelection;
    public static String currentServer;

    static {
        // The class initializer runs this block once, before any other class can read a field
        // here, so the cinitclone defaults already exist on first access.
        Static.regClass(18);
        cinitclone();
    }

    // Base64 decoding; stops at the first character outside the alphabet (such as '=').
    private static byte[] decodeBase64(String s) {
        // pad counts the trailing '=' characters, 0, 1 or 2, so the output array matches the real
        // byte count of padded input.
        int pad = 0;
        if (s.endsWith("=")) {
            pad++;
        }
        if (s.endsWith("==")) {
            pad++;
        }
        // Each group of 4 characters carries 3 bytes, and the length is rounded up to whole groups
        // before padding is subtracted. "QQ==" gives (4+3)/4*3-2 = 1 byte, "QUI=" gives 2, and 8
        // characters without padding give 6.
        byte[] out = new byte[(s.length() + 3) / 4 * 3 - pad];
        int outPos = 0;
        try {
            int value;
            // Decoding ends at the end of the string or at the first character that indexOf cannot
            // find, such as '=', a space or a line break; anything after that character is
            // ignored.
            for (int pos = 0; pos < s.length() && (value = base64Alphabet.indexOf(s.charAt(pos))) != -1; pos++) {
                // pos % 4 picks which 6-bit slot of the current 24-bit group this character fills,
                // and outPos advances only when a byte is complete.
                switch (pos % 4) {
                    case 0:
                        // The 6 bits go into the top of the current byte; the (byte) cast drops
                        // anything shifted past bit 7.
                        out[outPos] = (byte) (value << 2);
                        break;
                    case 1:
                        // The top 2 bits finish the current byte and the low 4 bits start the next
                        // one. For "QQ==" the array has length 1, so the write to out[1] throws,
                        // the catch ends the loop, and out[0] is already complete.
                        out[outPos++] |= (byte) (value >> 4 & 3);
                        out[outPos] = (byte) (value << 4);
                        break;
                    case 2:
                        // The top 4 bits finish the current byte and the low 2 bits start the next
                        // one.
                        out[outPos++] |= (byte) (value >> 2 & 0xf);
                        out[outPos] = (byte) (value << 6);
                        break;
                    case 3:
                        // All 6 bits finish the third byte of the group, so 4 characters yield
                        // exactly 3 bytes.
                        out[outPos++] |= (byte) (value & 0x3f);
                        break;
                    default:
                        break;
                }
            }
        } catch (ArrayIndexOutOfBoundsException ignored) {
            // writing past the end on padded input is expected
        }
        // Bytes the loop never reached stay zero. Six unpadded characters give a 6-byte array in
        // which out[0..3] are full, out[4] has only its top 4 bits and out[5] is 0.
        return out;
    }

    /**
     * Assigns the default of each field it names. It runs from the static initializer, and a later
     * call restores those defaults. Fields it leaves out, such as lastMessage, itemNames or the
     * pet stats, keep whatever value they have.
     */
    public static void cinitclone() {
        // This must come before the decodeBase64 call below, which reads the alphabet; after
        // clears it is null, and decoding would throw NullPointerException.
        base64Alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        gameName = "DemoPublisher";
        serverUrl = "http://portal.example";
        partnerCode = "partner";
        // The built-in address is kept as a Base64 literal and decoded into bytes, which become a
        // String in the platform default charset.
        hostAddress = new String(decodeBase64("NDUuMTE5Ljg0LjE3MDo3MDAwL3hqX2xvZ2luL3hqX2xvZ2lu"));
        // The system property game.host, when set, replaces the built-in address.
        if (System.getProperty("game.host") != null) {
            hostAddress = System.getProperty("game.host");
        }
        logEnabled = false;
        startTimeMs = 0;
        endTimeMs = 0;
        musicOn = true;
        vibrateOn = false;
        // false | true evaluates to true. That makes adsEnabled false, chatEnabled true ^ true =
        // false, and tutorialOff true.
        adsDisabled = false | true;
        autoUpdate = true;
        adsEnabled = !adsDisabled;
        chatEnabled = true ^ adsDisabled;
        tutorialOff = adsDisabled;
        counts = new byte[]{10, 10, 10};
        paused = false;
        netBusy = false;
        // Four rows, each holding the same pair of values.
        skinOffsets = new short[][]{new short[]{2035, 1025}, new short[]{2035, 1025}, new short[]{2035, 1025}, new short[]{2035, 1025}};
        layoutRects = new short[][]{new short[]{2501, 2501}, new short[]{2601, 2601}, new short[]{2908, 2901}, new short[]{2703, 2701}, new short[]{2801, 2801}};
        short[] extraSize = new short[]{352, 1025};
        showHints = true;
        showTips = false;
        // System.getProperty returns null when the device does not define microedition.platform,
        // so readers of platform must allow for null.
        platform = System.getProperty("microedition.platform");
        knbBalance = 0;
        imageServerUrl = "http://assets.example";
        vipLevel = 8;
        mapTiles = new byte[]{13, 6, 2};
        colorTable = new int[]{11443328, 5050112};
        versionString = "2.0.0";
        protocolVersion = 105;
        roleByte = 3;
        pageIndex = 0;
        expShort = 0;
        coinsByte = 0;
        stageShort = 0;
        // Fifteen entries, with several names repeated, such as naked, equipeffect and skill.
        slotNames = new String[]{"naked", "hair", "equip", "naked", "weapon", "pet", "equipeffect", "equipeffect", "weaponattack", "weaponeffect", "skill", "skill", "naked", "naked", "naked"};
        reportCategories = new String[]{"Bug Vấn đề", "Na\u0323p ti\u00ea\u0300n / Ti\u00eau ph\u00ed v\u1ea5n \u0111\u1ec1", "Tài khoản nhân vật vấn đề", "Số liệu vật phẩm dị thường", "Vấn đề khác cùng đề nghị", "Trò chơi thao tác đề nghị"};
        armorNames = new String[]{"Giáp vải", "Giáp nhẹ", "Giáp nặng", "Nhẫn", "Vòng cổ", "Đai lưng"};
        rarityNames = new String[]{"Hỏng", "Thường", "Ưu tú", "Hoàn mỹ", "Sử thi", "Truyền thuyết"};
        // Six colours, the same count as rarityNames.
        rarityColors = new int[]{12697792, 0, 644364, 218621, 16581629, 16711692};
        colorPalette = new int[]{0, 12697792};
        // Index 0 is an empty string, so quality 0 shows no label.
        qualityNames = new String[]{"", "Thường", "Tinh anh", "Anh hùng", "Vương giả", "Thần linh"};
        weaponTypeNames = new String[]{"Đoản kiếm", "Chùy", "Trượng", "Cung", "Kiếm"};
        equipSlotNames = new String[]{"Mũ", "Y phục", "Găng tay", "Ủng", "Vũ khí", "Vòng cổ", "Đai lưng", "Nhẫn", "Vòng tay", "Trân thú chiến đấu", "Tọa kỵ sủng vật"};
        factionNames = new String[]{"Tư", "Thế", "Khu", "Đội", "Giúp", "Hệ thống", "Hệ thống", "Hệ thống", "Đội hệ", "Công hệ", "Tộc", "GM"};
        nameColors = new int[]{15073518, 16742400, 0, 827371, 5883392, 16711680, 16711680, 16711680, 16711680, 16711680, 11272192, 15073518, 16711680};
        // Four groups of values; the last group holds eight values, 3 to 11 except 6.
        equipSlotGroups = new byte[][]{new byte[]{1}, new byte[]{2}, new byte[]{6}, new byte[]{3, 4, 5, 7, 8, 9, 10, 11}};
        groupId = 0;
        subId = 0;
        isLoading = false;
        isBusy = false;
        flagByte = 0;
        // In MIDP terms these arguments are FACE_SYSTEM, STYLE_PLAIN and SIZE_SMALL; fontSize and
        // fontWidth below are measured from this font.
        mainFont = Font.getFont(0, 0, 8);
        fontSize = (byte) mainFont.getHeight();
        // Width of one CJK glyph in mainFont, stored as a byte, so a width above 127 would wrap to
        // a negative value.
        fontWidth = (byte) mainFont.stringWidth("聊");
        padding = 6;
        maxLines = 23;
        // Starts with room for 10 messages and grows 10 at a time.
        messageList = new Vector(10, 10);
        loadingText = "Đang tải bản đồ....";
        portShort = 11521;
        portShortB = 11522;
        isConnected = false;
        // Starts at -1 here, while clears sets it to 0.
        retryCount = -1;
        cacheTable = null;
        timeoutMs = 1000;
        maxRetries = 50;
        errorCode = 0;
        maxBytes = 40000;
        sessionCode = 0;
    }

    /**
     * Resets the fields to null, zero or false, including the ones cinitclone never sets.
     * Afterwards base64Alphabet, mainFont, messageList and the tables are null, so code that uses
     * them, including a later decodeBase64 call, fails until cinitclone runs again.
     */
    public static void clears() {
        base64Alphabet = null;
        gameName = null;
        serverUrl = null;
        partnerCode = null;
        hostAddress = null;
        logEnabled = false;
        startTimeMs = 0;
        endTimeMs = 0;
        musicOn = false;
        vibrateOn = false;
        adsDisabled = false;
        autoUpdate = false;
        adsEnabled = false;
        chatEnabled = false;
        tutorialOff = false;
        counts = null;
        paused = false;
        netBusy = false;
        skinOffsets = (short[][]) null;
        layoutRects = (short[][]) null;
        showHints = false;
        showTips = false;
        lastMessage = null;
        platform = null;
        knbBalance = 0;
        imageServerUrl = null;
        itemNames = null;
        itemIds = null;
        itemFlags = null;
        itemData = null;
        skillNames = null;
        skillData = null;
        playerLevelByte = 0;
        playerRank = 0;
        hpShort = 0;
        mpByte = 0;
        strengthByte = 0;
        vipLevel = 0;
        attackShort = 0;
        defenseShort = 0;
        speedShort = 0;
        mapTiles = null;
        colorTable = null;
        versionString = null;
        protocolVersion = 0;
        roleByte = 0;
        pageIndex = 0;
        expShort = 0;
        coinsByte = 0;
        screenWidth = 0;
        screenHeight = 0;
        tokenShort = 0;
        sideByte = 0;
        modeByte = 0;
        stageShort = 0;
        slotNames = null;
        reportCategories = null;
        armorNames = null;
        rarityNames = null;
        rarityColors = null;
        colorPalette = null;
        qualityNames = null;
        weaponTypeNames = null;
        equipSlotNames = null;
        factionNames = null;
        nameColors = null;
        equipSlotGroups = (byte[][]) null;
        groupId = 0;
        subId = 0;
        hasUpdate = false;
        isOnline = false;
        isLoading = false;
        isBusy = false;
        timerA = 0;
        stateByte = 0;
        bitsValue = 0;
        level2Byte = 0;
        seedInt = 0;
        indexArray = null;
        dataBytes = null;
        resultByte = 0;
        widthShort = 0;
        heightShort = 0;
        lengthInt = 0;
        offsetShort = 0;
        typeByte = 0;
        scoreA = 0;
        scoreB = 0;
        scoreC = 0;
        scoreShort = 0;
        countA = 0;
        countB = 0;
        countC = 0;
        countD = 0;
        countE = 0;
        countF = 0;
        countG = 0;
        countH = 0;
        countI = 0;
        countJ = 0;
        countK = 0;
        countL = 0;
        countM = 0;
        flagByte = 0;
        mainFont = null;
        fontSize = 0;
        fontWidth = 0;
        padding = 0;
        barOffset = 0;
        maxLines = 0;
        posXShort = 0;
        posYShort = 0;
        sizeWShort = 0;
        sizeHShort = 0;
        tickA = 0;
        tickB = 0;
        tickC = 0;
        tickD = 0;
        timeLong = 0;
        timeLongB = 0;
        isPlaying = false;
        lastTime = 0;
        messageList = null;
        loadingText = null;
        portShort = 0;
        portShortB = 0;
        isConnected = false;
        retryCount = 0;
        startMs = 0;
        endMs = 0;
        cacheTable = null;
        timeoutMs = 0;
        maxRetries = 0;
        deadlineMs = 0;
        errorCode = 0;
        maxBytes = 0;
        sessionCode = 0;
        lastTargetType = 0;
        lastTargetId = 0;
        autoMode = false;
        mapInfoText = null;
        petStrength = 0;
        petAgility = 0;
        petIntellect = 0;
        petStamina = 0;
        petLuck = 0;
        petLevel = 0;
        petExp = 0;
        petBattleExp = 0;
        petGrowthPoints = 0;
        petSpeed = 0;
        petMaxHp = 0;
        petMaxMp = 0;
        petAttackMin = 0;
        petAttackMax = 0;
        petDefenseMin = 0;
        petDefenseMax = 0;
        petHitRate = 0;
        petWalkSpeed = 0;
        itemStatus = 0;
        listCount = 0;
        serverSelection = null;
        currentServer = null;
    }
}
