/*
 * Keeps settings, lookup tables and shared counters in public static fields that other classes
 * read and write directly. Loading the class runs the static block, which calls
 * Static.regClass(18) and then cinitclone(). After that, each field cinitclone assigns holds its
 * start value, and the rest keep Java defaults. cinitclone builds loginAddress through
 * decodeBase64, which reads base64Alphabet, so the alphabet has to be assigned first. clears()
 * sets the static fields back to null, zero or false, and calling cinitclone() again afterwards
 * restores the start values it covers.
 */
package app.game2;

import app.ui.Static;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Declared final and holds only static members, so its state is shared by the whole program and is
 * never split across instances.
 */
public final class GameConfig {

    // ===================== URL / TÊN / ĐƯỜNG DẪN =====================

    private static String base64Alphabet;

    public static String appName;
    public static String serverUrl;
    public static String partnerName;
    /**
     * appName, serverUrl and partnerName are fixed literals set by cinitclone, while loginAddress
     * is the only one of these four built at run time, by decoding Base64 text.
     */
    public static String loginAddress;

    // ===================== FLAG =====================

    public static boolean isDebug;

    // ===================== THỜI GIAN / TRẠNG THÁI CHUNG =====================

    public static long lastTimeMs;
    /**
     * Both timestamps start at 0 in cinitclone and are set to 0 again by clears.
     */
    public static long lastSyncMs;
    /**
     * Starts true in cinitclone, but clears sets it to false, so the two methods leave it in
     * different states.
     */
    public static boolean isRunning;
    public static boolean isPaused;

    /**
     * Private source value that cinitclone copies once into isLocked, isHidden (negated) and
     * isEnabled (as is). Changing it later does not update those three. With the start value true,
     * isLocked and isHidden become false and isEnabled becomes true.
     */
    private static boolean flagBase;

    public static boolean showHints;
    public static boolean isLocked;
    public static boolean isHidden;
    public static boolean isEnabled;
    /**
     * Three entries, all 10, after cinitclone.
     */
    public static byte[] fillBytes;
    public static boolean isOnline;

    public static boolean isReady;
    /**
     * After cinitclone this holds four rows of two shorts each, and all rows are identical;
     * frameSizes holds five such pairs.
     */
    public static short[][] tileSizes;
    public static short[][] frameSizes;

    public static boolean hasSound;
    public static boolean isMuted;
    public static String titleText;
    public static String platformName;
    public static int selectedIndex;

    public static String imageServerUrl;

    public static String[] nameList;
    public static short[] indexList;
    public static boolean[] flagList;
    public static byte[] byteBuffer;
    public static String[] labelList;
    public static byte[] dataBuffer;
    public static byte levelByte, typeByte;
    public static short codeShort;
    public static byte modeByte, stateByte;
    /**
     * The only field on this line group that cinitclone sets, to 8; levelByte, typeByte,
     * codeShort, modeByte, stateByte, rowShort, columnShort and countShort keep their defaults.
     */
    public static byte slotCountByte;
    public static short rowShort, columnShort, countShort;

    // ===================== PALETTE / COLOR =====================

    public static byte[] levelCodes;

    public static int[] colorPalette;

    // ===================== VERSION =====================

    public static String versionString;
    /**
     * versionString and versionCode are assigned separately, and nothing in this class derives one
     * from the other.
     */
    public static int versionCode;

    // ===================== TIER / SCORE =====================

    public static byte tierLevel;

    public static int scoreInt;
    public static short pointsShort;

    // ===================== HERO PART NAME =====================

    public static byte rankByte;
    public static short typeShort, weightShort, heightShort;
    public static byte sideByte, groupByte;
    public static short spanShort;

    /**
     * Holds 15 entries with repeats, so several indices give the same name: indices 0, 3, 12, 13
     * and 14 all give "naked", 6 and 7 give "equipeffect", and 10 and 11 give "skill".
     */
    public static String[] partNames;

    public static String[] problemTitles;

    public static String[] armorNames;

    public static String[] rarityNames;

    public static int[] armorColors;

    public static int[] colorPairs;

    public static String[] tierNames;

    public static String[] weaponNames;

    public static String[] equipNames;

    public static String[] systemNames;

    /**
     * Holds 13 entries, and several of them repeat the same value, so different indices can give
     * the same result.
     */
    public static int[] levelColors;

    /**
     * Holds four rows of ids. The first three rows hold one id each (1, 2 and 6), and the last row
     * holds the eight ids 3, 4, 5 and 7 through 11.
     */
    public static byte[][] groupIds;

    // ===================== LOADING =====================

    public static short stepShort;
    public static short offsetShort;

    // ===================== MENU =====================

    public static boolean isMenuOpen;
    public static boolean isShopOpen;
    public static boolean isLoadingDone;
    public static boolean isConnecting;
    public static int tickCount;
    public static byte phaseByte;
    public static int frameInt;
    public static byte cursorByte;
    public static int timerInt;
    public static int[] timeStamps;
    public static byte[] rawBytes;
    public static byte sortModeByte;
    public static short widthShort, heightCapShort;
    public static int totalCount;
    public static short cellShort;
    public static byte layerByte;
    public static int goldAmount;
    public static int xPosition, yPosition;
    public static short zLevelShort;
    public static int hpValue, mpValue;
    public static int attackValue, defenseValue, speedValue;
    public static int luckValue;
    public static int expValue, nextExpValue;
    public static int maxHpValue, maxMpValue;
    public static int coinValue, diamondValue, tokenValue;
    public static byte difficultyByte;
    /**
     * Created in cinitclone. fontHeightByte and charWidthByte are measured from it, so it has to
     * exist before they are computed.
     */
    public static Font uiFont;
    /**
     * Holds a narrowed copy of the font height, so a height above 127 would wrap to a negative
     * byte.
     */
    public static byte fontHeightByte;
    public static byte charWidthByte;
    public static byte paddingByte;
    public static byte rowHeightByte;
    public static short iconIdShort;
    public static short itemIdShort;
    public static short skillIdShort;
    public static short petIdShort;
    public static int mapIdInt, regionIdInt;
    public static int serverIdInt;
    public static int channelIdInt;
    public static long lastLoginMs;
    public static long lastLogoutMs;

    public static boolean isAutoPlay;
    public static long idleTimeMs;
    public static Vector messageQueue;

    // ===================== THÔNG TIN LOADING =====================

    public static String loadingText;

    public static short requestCodeShort;
    public static short responseCodeShort;

    // ===================== MISC =====================

    public static boolean isLoggedIn;
    public static int selectedSlot;
    public static long startupTimeMs;
    public static long pingTimeMs;
    public static Hashtable cacheTable;

    /**
     * timeoutMs starts at 1000 and retryCount at 50; clears sets both to 0.
     */
    public static int timeoutMs;
    public static int retryCount;
    public static long deadlineMs;
    public static int errorCode;
    public static int portNumber;

    static {
        // Registration with Static runs before any start value is assigned, because cinitclone is
        // called only after it.
        Static.regClass(18);
        cinitclone();
    }

    // Decodes a Base64 string with base64Alphabet; stops at the first character outside it.
    private static byte[] decodeBase64(String encoded) {
        // Counts trailing '=' characters. A string ending in "==" matches both tests, so padding
        // becomes 2.
        int padding = 0;
        if (encoded.endsWith("=")) padding++;
        if (encoded.endsWith("==")) padding++;

        // Rounds the length up to whole groups of four characters, gives three bytes per group,
        // and then subtracts the padding. An 8-character input ending in "==" gives (8+3)/4*3-2 =
        // 4 bytes. A null input throws NullPointerException at the endsWith call above.
        int decodedLength = (encoded.length() + 3) / 4 * 3 - padding;
        byte[] out = new byte[decodedLength];

        int outIndex = 0;

        // In the last group, case 1 or case 2 can write the partial next byte one slot past the
        // end of out. For a 4-character input ending in "==", out has length 1, and case 1 writes
        // out[1]. The catch absorbs that write and keeps the bytes already decoded.
        try {
            for (int i = 0; i < encoded.length(); i++) {
                int value = base64Alphabet.indexOf(encoded.charAt(i));
                // '=' is not in the alphabet, so decoding stops at the padding. Any other unknown
                // character, such as whitespace, also ends the loop, and the bytes not yet reached
                // stay zero.
                if (value == -1) break;

                // Each character carries 6 bits, and its position in the group of four decides how
                // those bits split. Case 0 fills the top 6 bits of a byte. Case 1 completes that
                // byte with 2 bits and starts the next with 4. Case 2 completes it with 4 bits and
                // starts the next with 2. Case 3 supplies the last 6 bits.
                switch (i % 4) {
                    case 0:
                        out[outIndex] = (byte)(value << 2);
                        break;

                    case 1:
                        out[outIndex++] |= (byte)((value >> 4) & 3);
                        out[outIndex] = (byte)(value << 4);
                        break;

                    case 2:
                        out[outIndex++] |= (byte)((value >> 2) & 15);
                        out[outIndex] = (byte)(value << 6);
                        break;

                    case 3:
                        out[outIndex++] |= (byte)(value & 63);
                        break;
                }
            }
        } catch (ArrayIndexOutOfBoundsException ignored) {}

        return out;
    }

    // Sets the start values of the fields.
    public static void cinitclone() {
        // Has to be set before loginAddress is decoded below, because decodeBase64 looks up every
        // character in this alphabet.
        base64Alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        appName = "SampleApp";
        serverUrl = "http://game.example";
        partnerName = "partner";
        // The decoded bytes become text through new String(byte[]), which uses the platform's
        // default character encoding.
        loginAddress = new String(decodeBase64("NDUuMTE5Ljg0LjE3MDo3MDAwL3hqX2xvZ2luL3hqX2xvZ2lu"));
        isDebug = false;
        lastTimeMs = 0L;
        lastSyncMs = 0L;
        isRunning = true;
        isPaused = false;
        flagBase = true;
        showHints = true;
        // These three copy flagBase as it is at this moment, so flagBase has to be assigned before
        // them.
        isLocked = !flagBase;
        isHidden = !flagBase;
        isEnabled = flagBase;
        fillBytes = new byte[]{10, 10, 10};
        isOnline = false;
        isReady = false;
        tileSizes = new short[][]{{2035, 1025}, {2035, 1025}, {2035, 1025}, {2035, 1025}};
        frameSizes = new short[][]{{2501, 2501}, {2601, 2601}, {2908, 2901}, {2703, 2701}, {2801, 2801}};
        short[] defaultSizes = {352, 1025};
        hasSound = true;
        isMuted = false;
        // System.getProperty returns null when the device defines no "microedition.platform"
        // property, so platformName can be null.
        platformName = System.getProperty("microedition.platform");
        selectedIndex = 0;
        imageServerUrl = "http://images.example";
        slotCountByte = 8;
        levelCodes = new byte[]{0x0d, 0x06, 0x02};
        colorPalette = new int[]{11443328, 5050112};
        versionString = "2.0.0";
        versionCode = 105;
        tierLevel = 3;
        scoreInt = 0;
        pointsShort = 0;
        rankByte = 0;
        spanShort = 0;
        partNames = new String[]{
                "naked", "hair", "equip", "naked", "weapon",
                "pet", "equipeffect", "equipeffect",
                "weaponattack", "weaponeffect",
                "skill", "skill", "naked", "naked", "naked"
        };
        problemTitles = new String[]{
                "Bug Vấn đề", "Na\u0323p ti\u00ea\u0300n / Tiêu phí vấn đề", "Tài khoản nhân vật vấn đề",
                "Số liệu vật phẩm dị thường", "Vấn đề khác cùng đề nghị",
                "Trò chơi thao tác đề nghị"
        };
        armorNames = new String[]{
                "Giáp vải", "Giáp nhẹ", "Giáp nặng", "Nhẫn", "Vòng cổ", "Đai lưng"
        };
        rarityNames = new String[]{
                "Hỏng", "Thường", "Ưu tú", "Hoàn mỹ", "Sử thi", "Truyền thuyết"
        };
        armorColors = new int[]{12697792, 0, 644364, 218621, 16581629, 16711692};
        colorPairs = new int[]{
                0, 12697792
        };
        tierNames = new String[]{"", "Thường", "Tinh anh", "Anh hùng", "Vương giả", "Thần linh"};
        weaponNames = new String[]{
                "Đoản kiếm", "Chùy", "Trượng", "Cung", "Kiếm"
        };
        equipNames = new String[]{
                "Mũ", "Y phục", "Găng tay", "Ủng", "Vũ khí",
                "Vòng cổ", "Đai lưng", "Nhẫn", "Vòng tay", "Trân thú chiến đấu", "Tọa kỵ sủng vật"
        };
        systemNames = new String[]{
                "Tư", "Thế", "Khu", "Đội", "Giúp", "Hệ thống",
                "Hệ thống", "Hệ thống", "Đội hệ", "Công hệ", "Tộc", "GM"
        };
        levelColors = new int[]{
                15073518,
                16742400,
                0,
                827371,
                5883392,
                16711680,
                16711680,
                16711680,
                16711680,
                16711680,
                11272192,
                15073518,
                16711680
        };
        groupIds = new byte[][]{
                {1}, {2}, {6}, {3, 4, 5, 7, 8, 9, 10, 11}
        };
        stepShort = 0;
        offsetShort = 0;
        isLoadingDone = false;
        isConnecting = false;
        difficultyByte = 0;
        // In MIDP, Font.getFont(0, 0, 8) requests FACE_SYSTEM, STYLE_PLAIN and SIZE_LARGE.
        uiFont = Font.getFont(0, 0, 8);
        fontHeightByte = (byte) uiFont.getHeight();
        // Measures the width of one CJK character with uiFont and narrows it to a byte, so uiFont
        // has to be assigned before this line.
        charWidthByte = (byte) uiFont.stringWidth("聊");
        paddingByte = 6;
        rowHeightByte = 23;
        // The Vector starts with room for 10 elements and grows by 10 whenever it fills.
        messageQueue = new Vector(10, 10);
        loadingText = "Đang tải bản đồ....";
        requestCodeShort = 11521;
        responseCodeShort = 11522;
        isLoggedIn = false;
        // Starts at -1, a value outside any array index.
        selectedSlot = -1;
        // Stays null after cinitclone, so code that uses cacheTable has to create it first.
        cacheTable = null;
        timeoutMs = 1000;
        retryCount = 50;
        errorCode = 0;
        portNumber = 40000;
    }

    /**
     * Resets the static fields to null, zero or false and does not reassign base64Alphabet. Until
     * cinitclone runs again, decodeBase64 throws NullPointerException and reads of uiFont get
     * null.
     */
    public static void clears() {
        base64Alphabet = null;

        appName = null;
        serverUrl = null;
        partnerName = null;
        loginAddress = null;

        isDebug = false;

        lastTimeMs = 0;
        lastSyncMs = 0;
        isRunning = false;
        isPaused = false;

        flagBase = false;

        showHints = false;
        isLocked = false;
        isHidden = false;
        isEnabled = false;
        fillBytes = null;
        isOnline = false;
        isReady = false;
        tileSizes = null;
        frameSizes = null;

        hasSound = false;
        isMuted = false;
        titleText = null;
        platformName = null;
        selectedIndex = 0;

        imageServerUrl = null;

        nameList = null;
        indexList = null;
        flagList = null;
        byteBuffer = null;
        labelList = null;
        dataBuffer = null;
        levelByte = 0;
        typeByte = 0;
        codeShort = 0;
        modeByte = 0;
        stateByte = 0;
        slotCountByte = 0;
        rowShort = 0;
        columnShort = 0;
        countShort = 0;

        levelCodes = null;
        colorPalette = null;
        versionString = null;
        versionCode = 0;

        tierLevel = 0;
        scoreInt = 0;
        pointsShort = 0;

        rankByte = 0;
        typeShort = 0;
        weightShort = 0;
        heightShort = 0;
        sideByte = 0;
        groupByte = 0;
        spanShort = 0;

        partNames = null;
        problemTitles = null;
        armorNames = null;
        rarityNames = null;
        armorColors = null;
        colorPairs = null;
        tierNames = null;
        weaponNames = null;
        equipNames = null;
        systemNames = null;
        levelColors = null;
        groupIds = null;

        stepShort = 0;
        offsetShort = 0;

        isMenuOpen = false;
        isShopOpen = false;
        isLoadingDone = false;
        isConnecting = false;

        tickCount = 0;
        phaseByte = 0;
        frameInt = 0;
        cursorByte = 0;
        timerInt = 0;
        timeStamps = null;
        rawBytes = null;
        sortModeByte = 0;
        widthShort = 0;
        heightCapShort = 0;
        totalCount = 0;
        cellShort = 0;
        layerByte = 0;
        goldAmount = 0;
        xPosition = 0;
        yPosition = 0;
        zLevelShort = 0;
        hpValue = 0;
        mpValue = 0;
        attackValue = 0;
        defenseValue = 0;
        speedValue = 0;
        luckValue = 0;
        expValue = 0;
        nextExpValue = 0;
        maxHpValue = 0;
        maxMpValue = 0;
        coinValue = 0;
        diamondValue = 0;
        tokenValue = 0;
        difficultyByte = 0;
        uiFont = null;
        fontHeightByte = 0;
        charWidthByte = 0;
        paddingByte = 0;
        rowHeightByte = 0;
        iconIdShort = 0;
        itemIdShort = 0;
        skillIdShort = 0;
        petIdShort = 0;
        mapIdInt = 0;
        regionIdInt = 0;
        serverIdInt = 0;
        channelIdInt = 0;
        lastLoginMs = 0;
        lastLogoutMs = 0;
        isAutoPlay = false;
        idleTimeMs = 0;
        messageQueue = null;
        loadingText = null;
        requestCodeShort = 0;
        responseCodeShort = 0;
        isLoggedIn = false;
        // Resets to 0 instead of the -1 that cinitclone uses, so after clears, 0 is stored where
        // -1 would otherwise be.
        selectedSlot = 0;
        startupTimeMs = 0;
        pingTimeMs = 0;
        cacheTable = null;
        timeoutMs = 0;
        retryCount = 0;
        deadlineMs = 0;
        errorCode = 0;
        portNumber = 0;
    }
}
