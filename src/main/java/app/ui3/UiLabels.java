/*
 * Collects shared layout numbers, colour lists and Vietnamese label text as interface constants.
 * Values that depend on screen size are computed from GameConfig once, when the interface is first
 * initialized, and do not follow later changes to GameConfig. Several constants come from static
 * helper methods, each returning a fixed array or a derived number.
 */
package app.ui3;

import app.game2.GameConfig;

public interface UiLabels {
    int[] frameColors = initFrameColors();

    /**
     * These sizes are fixed when the interface initializes, so GameConfig must hold the screen
     * values before any of these fields is first read.
     */
    int screen_h = GameConfig.typeShort - 8;
    int header_h = GameConfig.typeShort - 24;
    /**
     * Centres a block of height header_h inside typeShort. For 176 the header is 152 tall and
     * starts at 88 - 76 = 12.
     */
    int header_y = ( GameConfig.typeShort >> 1) - (header_h >> 1);
    int mid_y = initMidY();
    int half_weight = GameConfig.weightShort >> 1;
    int gap_y = initGapY();
    String[] statusLabels = initStatusLabels();
    int[] statusColors = {9621584, 16760832, 16727100};

    /**
     * This pair sums to 99 and panelWeights sums to 100, both within the 100 limit that GridLayout
     * checks on its percentage weights.
     */
    short[] sectionWeights = {33, 66};

    short[] panelWeights = {50, 50};

    short[] pageMargins = {25, 25, 25, 25};

    int[] popup_bg1 = {4920578, 12401677, 16618540};

    int[] popup_bg3 = {12401677, 15629861, 16575163};

    int[] popup_bg1_mobile = {3577037, 144472, 1066859};

    String[] minimap_btn_name = initMapMenuLabels();

    /**
     * Four 50 by 50 boxes centred on the left, right, top and bottom edges. With weightShort 208
     * the side boxes start at (208 - 50) >> 1 = 79.
     */
    int[][] participant_pos = {{0, (GameConfig.weightShort - 50) >> 1, 50, 50, 3, 31}, {GameConfig.typeShort - 50, (GameConfig.weightShort - 50) >> 1, 50, 50, 4, 32}, {(GameConfig.typeShort - 50) >> 1, 0, 50, 50, 1, 29}, {(GameConfig.typeShort - 50) >> 1, GameConfig.weightShort - 50, 50, 50, 2, 30}};

    String[] petMenuTxt = {"T\u00fai PET"};

    String[] pet_tab = {"Bi\u1ec7t Danh", "C\u1ea5p \u0110\u1ed9 S\u1eed D\u1ee5ng", "T\u1ed1c \u0110\u1ed9 Di Chuy\u1ec3n"};

    String[] pet_othName = {"--", "--", "--"};

    /**
     * Equals weightShort minus 113.
     */
    int tabTextX = GameConfig.weightShort - 38 - 30 - 32 - 13;
    String[] levelName = {"S\u01a1 C\u1ea5p", "Cao C\u1ea5p", "Thi\u00ean Th\u01b0"};

    int text_width = GameConfig.typeShort - 24;
    int[] listColors = {144212, 3642573, 13656, 1670072};
    /**
     * Integer division truncates: text_width 152 gives 456 / 5 = 91 here, 108 for five sevenths
     * and 60 for two fifths.
     */
    int threeFifthsWidth = text_width * 3 / 5;
    int innerWidth = text_width - 19;
    int fiveSeventhsWidth = text_width * 5 / 7;
    String[] stanceLabels = {"Ch\u1ee7 \u0110\u1ed9ng", "B\u1ecb \u0110\u1ed9ng"};
    int twoFifthsWidth = (text_width << 1) / 5;
    int threeFifthsWidth2 = text_width * 3 / 5;
    String[] columnHeaders = initColumnHeaders();
    String[] statHeaders = {"T\u00ean", "Ph\u1ea9m Ch\u1ea5t", "T\u0103ng Th\u00eam \u0110i\u1ec3m"};
    String[] groupLabels = {"Nh\u00f3m 1", "Nh\u00f3m 2"};
    String[] relationLabels = {"B\u1ea1n", "S\u1ed5 \u0111en", "K\u1ebb th\u00f9"};
    String[] channelLabels = {"T\u1ed5ng", "Th\u1ebf", "T\u1ed9c", "Khu", "Gi\u00fap", "\u0110\u1ed9i", "T\u01b0", "H\u1ec7", "Chi\u1ebfn"};
    String[] masterLabels = {"S\u01b0 ph\u1ee5 c\u1ee7a ta", "\u0110\u1ed3 \u0111\u1ec7 c\u1ee7a ta"};
    String[] sectLabels = {"S\u01b0 ph\u1ee5 c\u1ee7a ta", "\u0110\u1ed3ng m\u00f4n c\u1ee7a ta"};
    String[] infoLabels = {"Ng\u01b0\u1eddi y\u00eau: ", "\u0110\u1eb3ng c\u1ea5p: ", "Ngh\u1ec1 nghi\u1ec7p: ", "Ch\u1ee7ng t\u1ed9c: ", "Bang ph\u00e1i: "};
    String[] loveLabel = {"T\u00ecnh y\u00eau gi\u00e1 tr\u1ecb: ", "T\u00ecnh y\u00eau x\u1ebfp h\u1ea1ng: ", "T\u00ecnh y\u00eau s\u1ed1 tr\u1eddi: ", "T\u00ecnh y\u00eau \u0111\u1eb3ng c\u1ea5p: "};
    String[] remode = {"\u0110\u00e3 Nh\u1eadn", "Ch\u01b0a Nh\u1eadn"};
    String[] tabTitles = {"C\u01a1 s\u1edf", "Chi\u1ebfn \u0111\u1ea5u", "Vinh d\u1ef1", "Tr\u1ea1ng th\u00e1i"};
    String[] ProvideTxt = {"Bi\u1ec7t danh: ", "Ngh\u1ec1 nghi\u1ec7p: ", "\u0110\u1eb3ng c\u1ea5p: ", "Gi\u1edbi t\u00ednh: ", "Ch\u1ee7ng t\u1ed9c: "};
    int[] tabColors = {4642587, 5006916};
    String[] mbUnionTab = {"K\u1ef9 n\u0103ng", "Thu\u1ed1c n\u01b0\u1edbc", "T\u00e1c d\u1ee5ng", "S\u1ee7ng v\u1eadt", "B\u1ea3o v\u1eadt"};
    String[] announcementTab = {"Ti\u00eau \u0111\u1ec1", "Ng\u00e0y"};
    int[] noticeColors = {15768897, 16642234};

    int[] moneyBG = {11301955, 1670071};

    String[] menuNames = {"Trang b\u1ecb", "Thu\u1ed1c n\u01b0\u1edbc", "V\u1eadt li\u1ec7u", "B\u1ea3o v\u1eadt"};
    int[] feedColors = {1670071, 16642234};
    int[] highlightColors = {12026667, 144472};

    short[] levelLength = initLevelSteps();

    byte[][] posArr = {{1, 1}, {2, 1}, {3, 1}, {4, 1}, {1, 5}, {2, 5}, {3, 5}, {4, 5}, {1, 2}, {1, 4}};

    /**
     * initPalette returns the first three of its four listed colours.
     */
    int[] limitColorList = initPalette();

    String[] choices = initStatusMessages();

    /**
     * Calls Painter.getFont() while the interface initializes, so a font must be available by
     * then; the returned colours themselves are fixed.
     */
    static int[] initFrameColors() {
        int fontHeight = Painter.getFont().getHeight();
        return new int[]{7218, 11700049, 268331, 11079};
    }

    static String[] initMapMenuLabels() {
        short typeA = GameConfig.typeShort;
        return new String[]{"Xem Map", "V\u00e0o Map", "Xem NPC", "B\u1ea3n \u0110\u1ed3 Th\u1ebf Gi\u1edbi", "Tr\u1edd V\u1ec1"};
    }

    static String[] initColumnHeaders() {
        int textWidth = text_width;
        return new String[]{"T\u00ean", "Lo\u1ea1i", "C\u1ea5p", "Kh\u00f3a"};
    }

    static short[] initLevelSteps() {
        int[] textColors = {1670071, 16642234};
        return new short[]{19, 18, 18, 17, 16, 10};
    }

    static int[] initPalette() {
        int[] fullPalette = {11370322, 6494722, -2911170, 16753705};
        return new int[]{11370322, 6494722, -2911170};
    }

    static String[] initStatusMessages() {
        int[] starTextColors = {16642234, 1670071};
        short typeB = GameConfig.typeShort;
        byte fontHeightB = GameConfig.fontHeightByte;
        return new String[]{"Ch\u01b0a khoan", "Ch\u01b0a kh\u1ea3m n\u1ea1m", "V\u1ee1 v\u1ee5n", "Ho\u00e0n ch\u1ec9nh", "Ph\u00e1t s\u00e1ng"};
    }

    /**
     * Half of typeShort; for example, 176 gives 88.
     */
    static int initMidY() {
        int[] popup_bg_list = {1509632, 9074794, 1132395};
        int[] popup_bg_list_mobile = {6494722, 16753705, 16753705};
        return GameConfig.typeShort >> 1;
    }

    /**
     * Half of weightShort minus 20; for example, 208 gives 94.
     */
    static int initGapY() {
        short typeValue = GameConfig.typeShort;
        short weightValue = GameConfig.weightShort;
        short typeValue2 = GameConfig.typeShort;
        short weightValue2 = GameConfig.weightShort;
        short typeValue3 = GameConfig.typeShort;
        return (GameConfig.weightShort - 20) >> 1;
    }

    static String[] initStatusLabels() {
        short[] statusWeights = {33, 33, 33};
        byte fontHeight = GameConfig.fontHeightByte;
        return new String[]{"\u1ed4n \u0110\u1ecbnh", "Hot", "B\u1ea3o Tr\u00ec"};
    }
}
