/*
 * Holds the game's shared settings and tables as public static fields that any class can read or
 * change. The static initializer passes id 18 to Static.regClass and then calls cinitclone, so
 * every default is in place once the class is first used. cinitclone fills in text, flags, colour
 * and index tables and font metrics, and uses the private decodeBase64 helper to build
 * decodedText. clears sets every field back to null, zero or false, which is not the same as the
 * defaults. Calling cinitclone again restores those defaults.
 */
package app.game;

import b.Static;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class GameConfig {

    /**
     * The Base64 alphabet, where the position of a character is its 6-bit value. It must be set
     * before decodeBase64 runs, so cinitclone assigns it first, and clears sets it to null.
     */
    private static String base64Alphabet;
    public static String appName;
    public static String serverUrl;
    public static String channelId;
    /**
     * Set once in cinitclone from the bytes that decodeBase64 returns, turned into a String with
     * the platform's default charset.
     */
    public static String decodedText;
    public static boolean isTesting;
    public static long lastUpdateTime;
    public static long lastSyncTime;
    public static boolean soundEnabled;
    public static boolean isPaused;
    /**
     * Private flag that cinitclone sets to true and then uses to derive isOfflineMode, isLowMemory
     * and isHighRes. Changing its value there flips all three flags together.
     */
    private static boolean isInitialized;
    public static boolean isRunning;
    public static boolean isOfflineMode;
    public static boolean isLowMemory;
    public static boolean isHighRes;
    public static byte[] paletteBytes;
    public static boolean isLoading;
    public static boolean isSaving;
    public static short[][] levelSpriteOffsets;
    public static short[][] levelDataTable;
    public static boolean isMusicOn;
    public static boolean isSoundMuted;
    public static String userToken;
    public static String platformName;
    public static int retryCount;
    public static String apiHost;
    public static String[] stringTable;
    public static short[] shortBuffer;
    public static boolean[] flagArray;
    public static byte[] byteBuffer;
    public static String[] nameList;
    public static byte[] dataBuffer;
    public static byte stateCodeE;
    public static byte byteFlagF;
    public static short shortValueG;
    public static byte byteValueH;
    public static byte byteValueI;
    public static byte maxSlots;
    public static short shortValueK;
    public static short shortValueL;
    public static short shortValueM;
    public static byte[] slotTypes;
    public static int[] colorValues;
    public static String versionString;
    public static int buildNumber;
    public static byte byteValueR;
    public static int intValueS;
    public static short shortValueT;
    public static byte byteValueU;
    public static short shortValueV;
    public static short shortValueW;
    public static short shortValueX;
    public static byte byteValueY;
    public static byte byteValueZ;
    public static short shortValueAa;
    public static String[] avatarPartNames;
    public static String[] reportCategories;
    public static String[] armorNames;
    public static String[] rarityNames;
    public static int[] rarityColors;
    public static int[] rarityColorPair;
    public static String[] tierNames;
    public static String[] weaponTypeNames;
    public static String[] itemNames;
    public static String[] campNames;
    public static int[] campColors;
    public static byte[][] slotGroups;
    public static short shortLimitAn;
    public static short shortLimitAo;
    public static boolean isReadyAp;
    public static boolean isReadyAq;
    public static boolean isDisabledAr;
    public static boolean isDisabledAs;
    public static int intValueAt;
    public static byte byteValueAu;
    public static int intValueAv;
    public static byte byteValueAw;
    public static int intValueAx;
    public static int[] intArrayAy;
    public static byte[] byteArrayAz;
    public static byte byteValueAa;
    public static short shortValueAb;
    public static short shortValueAc;
    public static int intValueAd;
    public static short shortValueAe;
    public static byte byteValueAf;
    public static int intValueAg;
    public static int intValueAh;
    public static int intValueAi;
    public static short shortValueAj;
    public static int intValueAk;
    public static int intValueAl;
    public static int intValueAm;
    public static int intValueAn;
    public static int intValueAo;
    public static int intValueAp;
    public static int intValueAq;
    public static int intValueAr;
    public static int intValueAs;
    public static int intValueAt2;
    public static int intValueAu;
    public static int intValueAv2;
    public static int intValueAw;
    public static byte byteValueAx;
    /**
     * The font comes from Font.getFont in cinitclone, and fontHeight and fontCharWidth are
     * measured from it. All three are cleared together in clears.
     */
    public static Font font;
    public static byte fontHeight;
    public static byte fontCharWidth;
    public static byte byteValueBb;
    public static byte byteValueBc;
    public static short shortValueBd;
    public static short shortValueBe;
    public static short shortValueBf;
    public static short shortValueBg;
    public static int intValueBh;
    public static int intValueBi;
    public static int intValueBj;
    public static int intValueBk;
    public static long longValueBl;
    public static long longValueBm;
    public static boolean isBusyBn;
    public static long longValueBo;
    /**
     * Created with initial capacity 10 and growth step 10. It is null after clears until
     * cinitclone runs again.
     */
    public static Vector messageQueue;
    public static String loadingMessage;
    public static short shortValueBr;
    public static short shortValueBs;
    public static boolean isBlockedBt;
    public static int intValueBu;
    public static long longValueBv;
    public static long longValueBw;
    public static Hashtable cacheTable;
    public static int intValueBy;
    public static int intValueBz;
    public static long longValueBA;
    public static int intValueBB;
    public static int intValueBC;

    // Decodes a Base64 string; stops at the first character outside the alphabet.
    private static byte[] decodeBase64(String input) {
        // Counts trailing '=' characters. A string ending in "==" also ends in "=", so both checks
        // pass and padding becomes 2.
        int padding = 0;
        if (input.endsWith("=")) {
            ++padding;
        }

        if (input.endsWith("==")) {
            ++padding;
        }

        // Rounds the length up to whole 4-character groups, turns each group into 3 bytes and
        // subtracts the padding. For example, an 8-character input ending in one '=' gives
        // (8+3)/4*3-1 = 5 bytes. Input of any length is accepted because of the rounding up.
        byte[] result = new byte[(input.length() + 3) / 4 * 3 - padding];
        int outIndex = 0;

        // Any write past the end of the result array is caught and ignored, and the bytes filled
        // so far are returned. For a 4-character group ending in "==", padding is 2 and the array
        // holds 1 byte. Case 1 then writes to index 1, which throws, and the exception ends
        // decoding.
        try {
            // The group position is charIndex % 4, counted from the start of the whole string, so
            // the input must not contain spaces or line breaks.
            for (int charIndex = 0; charIndex < input.length(); ++charIndex) {
                int value;
                // '=' and any other character outside the alphabet return -1 from indexOf and end
                // decoding. Bytes after that point stay zero.
                if ((value = base64Alphabet.indexOf(input.charAt(charIndex))) == -1) {
                    break;
                }

                // Each 6-bit value is split across two bytes. Case 0 fills the top 6 bits of the
                // current byte. Case 1 adds 2 bits to it, moves on, and puts 4 bits into the next
                // byte. Case 2 adds 4 bits and puts 2 bits into the next byte. Case 3 adds the
                // last 6 bits and moves on.
                switch (charIndex % 4) {
                    case 0:
                        result[outIndex] = (byte) (value << 2);
                        break;
                    case 1:
                        // The shift binds tighter than &, so this takes the top 2 of the 6 bits.
                        // For value 49 (binary 110001), 49 >> 4 & 3 is 3.
                        result[outIndex++] |= (byte) (value >> 4 & 3);
                        result[outIndex] = (byte) (value << 4);
                        break;
                    case 2:
                        result[outIndex++] |= (byte) (value >> 2 & 15);
                        result[outIndex] = (byte) (value << 6);
                        break;
                    case 3:
                        result[outIndex++] |= (byte) (value & 63);
                }
            }
        } catch (ArrayIndexOutOfBoundsException ignored) {
        }

        // If decoding stopped early, the trailing bytes of the result are still zero.
        return result;
    }

    /**
     * Sets the default value of each configured field. The order matters: base64Alphabet comes
     * before the decodeBase64 call, and isInitialized comes before the three flags derived from
     * it. Fields not assigned here keep whatever value they already hold, such as zero on first
     * load.
     */
    public static void cinitclone() {
        base64Alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        appName = "DemoStudio";
        serverUrl = "http://game-server.example";
        channelId = "partner";
        // Decoding depends on base64Alphabet, which the line above has just assigned.
        decodedText = new String(decodeBase64("NDUuMTE5Ljg0LjE3MDo3MDAwL3hqX2xvZ2luL3hqX2xvZ2lu"));
        isTesting = false;
        lastUpdateTime = 0L;
        lastSyncTime = 0L;
        soundEnabled = true;
        isPaused = false;
        isInitialized = true;
        isRunning = true;
        // isInitialized was set to true just above, so this makes isOfflineMode and isLowMemory
        // false and isHighRes true.
        isOfflineMode = !isInitialized;
        isLowMemory = !isInitialized;
        isHighRes = isInitialized;
        paletteBytes = new byte[]{10, 10, 10};
        isLoading = false;
        isSaving = false;
        // All four rows of levelSpriteOffsets hold the same pair. levelDataTable below has five
        // rows, so the two tables do not line up row for row.
        levelSpriteOffsets = new short[][]{{2035, 1025}, {2035, 1025}, {2035, 1025}, {2035, 1025}};
        levelDataTable = new short[][]{{2501, 2501}, {2601, 2601}, {2908, 2901}, {2703, 2701}, {2801, 2801}};
        short[] sizes = {352, 1025};
        isMusicOn = true;
        isSoundMuted = false;
        // System.getProperty returns null when the device does not define this property, so
        // platformName may be null.
        platformName = System.getProperty("microedition.platform");
        retryCount = 0;
        apiHost = "http://api-host.example";
        maxSlots = 8;
        slotTypes = new byte[]{13, 6, 2};
        colorValues = new int[]{11443328, 5050112};
        versionString = "2.0.0";
        buildNumber = 105;
        byteValueR = 3;
        intValueS = 0;
        shortValueT = 0;
        byteValueU = 0;
        shortValueAa = 0;
        // Fifteen names, with some repeated, for example "naked" at several indexes and "skill"
        // twice. Code indexing this array by position relies on this exact order.
        avatarPartNames = new String[]{"naked", "hair", "equip", "naked", "weapon", "pet", "equipeffect", "equipeffect",
                "weaponattack", "weaponeffect", "skill", "skill", "naked", "naked", "naked"};
        reportCategories = new String[]{"Bug Vấn đề", "Na\u0323p ti\u00ea\u0300n / Ti\u00eau ph\u00ed v\u1ea5n \u0111\u1ec1", "Tài khoản nhân vật vấn đề",
                "Số liệu vật phẩm dị thường", "Vấn đề khác cùng đề nghị", "Trò chơi thao tác đề nghị"};
        armorNames = new String[]{"Giáp vải", "Giáp nhẹ", "Giáp nặng", "Nhẫn", "Vòng cổ", "Đai lưng"};
        // rarityNames and rarityColors both have six entries and line up by index. Index 1 pairs a
        // rarity name with colour 0.
        rarityNames = new String[]{"Hỏng", "Thường", "Ưu tú", "Hoàn mỹ", "Sử thi", "Truyền thuyết"};
        rarityColors = new int[]{12697792, 0, 644364, 218621, 16581629, 16711692};
        rarityColorPair = new int[]{0, 12697792};
        tierNames = new String[]{"", "Thường", "Tinh anh", "Anh hùng", "Vương giả", "Thần linh"};
        weaponTypeNames = new String[]{"Đoản kiếm", "Chùy", "Trượng", "Cung", "Kiếm"};
        itemNames = new String[]{"Mũ", "Y phục", "Găng tay", "Ủng", "Vũ khí", "Vòng cổ", "Đai lưng", "Nhẫn", "Vòng tay", "Trân thú chiến đấu", "Tọa kỵ sủng vật"};
        campNames = new String[]{"Tư", "Thế", "Khu", "Đội", "Giúp", "Hệ thống", "Hệ thống", "Hệ thống", "Đội hệ", "Công hệ", "Tộc", "GM"};
        campColors = new int[]{15073518, 16742400, 0, 827371, 5883392, 16711680, 16711680, 16711680, 16711680, 16711680, 11272192, 15073518, 16711680};
        // Four groups of slot numbers. The last group collects eight values, while each of the
        // first three holds one.
        slotGroups = new byte[][]{{1}, {2}, {6}, {3, 4, 5, 7, 8, 9, 10, 11}};
        shortLimitAn = 0;
        shortLimitAo = 0;
        isDisabledAr = false;
        isDisabledAs = false;
        byteValueAx = 0;
        // Asks MIDP for the system face, plain style and small size, then stores the font and its
        // height. The height is cast to byte, so any value above 127 would wrap to a negative
        // number.
        fontHeight = (byte) (font = Font.getFont(0, 0, 8)).getHeight();
        // The width of one CJK glyph, cast to byte like the height.
        fontCharWidth = (byte) font.stringWidth("聊");
        byteValueBb = 6;
        byteValueBc = 23;
        messageQueue = new Vector(10, 10);
        loadingMessage = "Đang tải bản đồ....";
        shortValueBr = 11521;
        shortValueBs = 11522;
        isBlockedBt = false;
        intValueBu = -1;
        cacheTable = null;
        intValueBy = 1000;
        intValueBz = 50;
        intValueBB = 0;
        intValueBC = 40000;
    }

    /**
     * Sets every field, including those that cinitclone never assigns, to null, zero or false. The
     * values left here differ from the defaults, for example soundEnabled and intValueBu. After
     * this call decodeBase64 would fail on the null alphabet until cinitclone runs again.
     */
    public static void clears() {
        base64Alphabet = null;
        appName = null;
        serverUrl = null;
        channelId = null;
        decodedText = null;
        isTesting = false;
        lastUpdateTime = 0L;
        lastSyncTime = 0L;
        soundEnabled = false;
        isPaused = false;
        isInitialized = false;
        isRunning = false;
        isOfflineMode = false;
        isLowMemory = false;
        isHighRes = false;
        paletteBytes = null;
        isLoading = false;
        isSaving = false;
        levelSpriteOffsets = null;
        levelDataTable = null;
        isMusicOn = false;
        isSoundMuted = false;
        userToken = null;
        platformName = null;
        retryCount = 0;
        apiHost = null;
        stringTable = null;
        shortBuffer = null;
        flagArray = null;
        byteBuffer = null;
        nameList = null;
        dataBuffer = null;
        stateCodeE = 0;
        byteFlagF = 0;
        shortValueG = 0;
        byteValueH = 0;
        byteValueI = 0;
        maxSlots = 0;
        shortValueK = 0;
        shortValueL = 0;
        shortValueM = 0;
        slotTypes = null;
        colorValues = null;
        versionString = null;
        buildNumber = 0;
        byteValueR = 0;
        intValueS = 0;
        shortValueT = 0;
        byteValueU = 0;
        shortValueV = 0;
        shortValueW = 0;
        shortValueX = 0;
        byteValueY = 0;
        byteValueZ = 0;
        shortValueAa = 0;
        avatarPartNames = null;
        reportCategories = null;
        armorNames = null;
        rarityNames = null;
        rarityColors = null;
        rarityColorPair = null;
        tierNames = null;
        weaponTypeNames = null;
        itemNames = null;
        campNames = null;
        campColors = null;
        slotGroups = null;
        shortLimitAn = 0;
        shortLimitAo = 0;
        isReadyAp = false;
        isReadyAq = false;
        isDisabledAr = false;
        isDisabledAs = false;
        intValueAt = 0;
        byteValueAu = 0;
        intValueAv = 0;
        byteValueAw = 0;
        intValueAx = 0;
        intArrayAy = null;
        byteArrayAz = null;
        byteValueAa = 0;
        shortValueAb = 0;
        shortValueAc = 0;
        intValueAd = 0;
        shortValueAe = 0;
        byteValueAf = 0;
        intValueAg = 0;
        intValueAh = 0;
        intValueAi = 0;
        shortValueAj = 0;
        intValueAk = 0;
        intValueAl = 0;
        intValueAm = 0;
        intValueAn = 0;
        intValueAo = 0;
        intValueAp = 0;
        intValueAq = 0;
        intValueAr = 0;
        intValueAs = 0;
        intValueAt2 = 0;
        intValueAu = 0;
        intValueAv2 = 0;
        intValueAw = 0;
        byteValueAx = 0;
        font = null;
        fontHeight = 0;
        fontCharWidth = 0;
        byteValueBb = 0;
        byteValueBc = 0;
        shortValueBd = 0;
        shortValueBe = 0;
        shortValueBf = 0;
        shortValueBg = 0;
        intValueBh = 0;
        intValueBi = 0;
        intValueBj = 0;
        intValueBk = 0;
        longValueBl = 0L;
        longValueBm = 0L;
        isBusyBn = false;
        longValueBo = 0L;
        messageQueue = null;
        loadingMessage = null;
        shortValueBr = 0;
        shortValueBs = 0;
        isBlockedBt = false;
        // cinitclone sets intValueBu to -1, but this sets it to 0, so code cannot tell a cleared
        // value from a real zero.
        intValueBu = 0;
        longValueBv = 0L;
        longValueBw = 0L;
        cacheTable = null;
        intValueBy = 0;
        intValueBz = 0;
        longValueBA = 0L;
        intValueBB = 0;
        intValueBC = 0;
    }

    static {
        // The registration call runs before cinitclone, so the defaults are loaded after it
        // returns.
        Static.regClass(18);
        cinitclone();
    }
}
