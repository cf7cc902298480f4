/*
 * Shared UI constants: colors, sizes derived from GameConfig screen values and font, label strings
 * and weight arrays. As interface fields they are computed once, when UiConstants is first
 * initialized. GameConfig's sizes and font must therefore be set before then, or every derived
 * size keeps the earlier values. Fields initialize top to bottom, so a static helper may read only
 * fields declared above the field that calls it.
 */
package game.ui;

import app.game.GameConfig;

public interface UiConstants {
   int[] palette = initPalette();

   int wideMargin = GameConfig.shortValueV - 8;

   int narrowMargin = GameConfig.shortValueV - 24;

   /**
    * Left offset that centres a narrowMargin-wide block: with a value of 240, narrowMargin is 216
    * and this is 120 - 108 = 12.
    */
   int centerOffset = (GameConfig.shortValueV >> 1) - (narrowMargin >> 1);

   int halfScreenWidth = initHalfScreenWidth();

   /**
    * Half of shortValueW, rounded down by the shift, e.g. 160 for 320.
    */
   int halfScreenHeight = GameConfig.shortValueW >> 1;

   int topHeight = initTopHeight();

   String[] statusLabels = initStatusLabels();

   int[] highlightColors = new int[]{9621584, 16760832, 16727100};

   short[] frameSizes = new short[]{33, 66};

   /**
    * These weight arrays each sum to 100, the total that CellGrid reads weights as percentages of.
    */
   short[] frameWeights = new short[]{50, 50};

   short[] cellWeights = new short[]{25, 25, 25, 25};

   int[] buttonColors = new int[]{4920578, 12401677, 16618540};

   int[] borderColors = new int[]{12401677, 15629861, 16575163};

   int[] barColors = new int[]{3577037, 144472, 1066859};

   String[] mapMenuLabels = initMapMenuLabels();

   int[][] buttonRects = new int[][]{
      {0, GameConfig.shortValueW - 50 >> 1, 50, 50, 3, 31},
      {GameConfig.shortValueV - 50, GameConfig.shortValueW - 50 >> 1, 50, 50, 4, 32},
      {GameConfig.shortValueV - 50 >> 1, 0, 50, 50, 1, 29},
      {GameConfig.shortValueV - 50 >> 1, GameConfig.shortValueW - 50, 50, 50, 2, 30}
   };

   String[] titleLabels = new String[]{"T\u00fai PET"};

   String[] infoLabels = new String[]{"Bi\u1ec7t Danh", "C\u1ea5p \u0110\u1ed9 S\u1eed D\u1ee5ng", "T\u1ed1c \u0110\u1ed9 Di Chuy\u1ec3n"};

   String[] placeholderValues = new String[]{"--", "--", "--"};

   /**
    * A fixed 113 pixels above shortValueW, e.g. 207 for 320.
    */
   int headerY = GameConfig.shortValueW - 38 - 30 - 32 - 13;

   String[] rankLabels = new String[]{"S\u01a1 C\u1ea5p", "Cao C\u1ea5p", "Thi\u00ean Th\u01b0"};

   /**
    * Same value as narrowMargin; the widths below are fractions of it.
    */
   int rowHeight = GameConfig.shortValueV - 24;

   int[] ratioColors = new int[]{144212, 3642573, 13656, 1670072};

   /**
    * Integer arithmetic truncates: with rowHeight 216, widthA and widthE are 129, widthB 197,
    * widthC 154 and widthD 86.
    */
   int widthA = rowHeight * 3 / 5;

   int widthB = rowHeight - 19;

   int widthC = rowHeight * 5 / 7;

   String[] relationLabels = new String[]{"Ch\u1ee7 \u0110\u1ed9ng", "B\u1ecb \u0110\u1ed9ng"};

   int widthD = (rowHeight << 1) / 5;

   int widthE = rowHeight * 3 / 5;

   String[] columnHeaders = initColumnHeaders();

   String[] sortLabels = new String[]{"T\u00ean", "Ph\u1ea9m Ch\u1ea5t", "T\u0103ng Th\u00eam \u0110i\u1ec3m"};

   String[] groupLabels = new String[]{"Nh\u00f3m 1", "Nh\u00f3m 2"};

   String[] stanceLabels = new String[]{"B\u1ea1n", "S\u1ed5 \u0111en", "K\u1ebb th\u00f9"};

   String[] factionLabels = new String[]{"T\u1ed5ng", "Th\u1ebf", "T\u1ed9c", "Khu", "Gi\u00fap", "\u0110\u1ed9i", "T\u01b0", "H\u1ec7", "Chi\u1ebfn"};

   String[] friendLabels = new String[]{"S\u01b0 ph\u1ee5 c\u1ee7a ta", "\u0110\u1ed3 \u0111\u1ec7 c\u1ee7a ta"};

   String[] masterLabels = new String[]{"S\u01b0 ph\u1ee5 c\u1ee7a ta", "\u0110\u1ed3ng m\u00f4n c\u1ee7a ta"};

   String[] profileLabels = new String[]{"Ng\u01b0\u1eddi y\u00eau: ", "\u0110\u1eb3ng c\u1ea5p: ", "Ngh\u1ec1 nghi\u1ec7p: ", "Ch\u1ee7ng t\u1ed9c: ", "Bang ph\u00e1i: "};

   String[] loveLabels = new String[]{"T\u00ecnh y\u00eau gi\u00e1 tr\u1ecb: ", "T\u00ecnh y\u00eau x\u1ebfp h\u1ea1ng: ", "T\u00ecnh y\u00eau s\u1ed1 tr\u1eddi: ", "T\u00ecnh y\u00eau \u0111\u1eb3ng c\u1ea5p: "};

   String[] rewardLabels = new String[]{"\u0110\u00e3 Nh\u1eadn", "Ch\u01b0a Nh\u1eadn"};

   String[] tabTitles = new String[]{"C\u01a1 s\u1edf", "Chi\u1ebfn \u0111\u1ea5u", "Vinh d\u1ef1", "Tr\u1ea1ng th\u00e1i"};

   String[] profileFields = new String[]{"Bi\u1ec7t danh: ", "Ngh\u1ec1 nghi\u1ec7p: ", "\u0110\u1eb3ng c\u1ea5p: ", "Gi\u1edbi t\u00ednh: ", "Ch\u1ee7ng t\u1ed9c: "};

   int[] profileColors = new int[]{4642587, 5006916};

   String[] categoryLabels = new String[]{"K\u1ef9 n\u0103ng", "Thu\u1ed1c n\u01b0\u1edbc", "T\u00e1c d\u1ee5ng", "S\u1ee7ng v\u1eadt", "B\u1ea3o v\u1eadt"};

   String[] headerLabels = new String[]{"Ti\u00eau \u0111\u1ec1", "Ng\u00e0y"};

   int[] titleColors = new int[]{15768897, 16642234};

   int[] accentColors = new int[]{11301955, 1670071};

   String[] equipmentTabs = new String[]{"Trang b\u1ecb", "Thu\u1ed1c n\u01b0\u1edbc", "V\u1eadt li\u1ec7u", "B\u1ea3o v\u1eadt"};

   int[] accentColors2 = new int[]{1670071, 16642234};

   int[] tabColors = new int[]{12026667, 144472};

   short[] levelValues = initLevelValues();

   byte[][] positionPairs = new byte[][]{{1, 1}, {2, 1}, {3, 1}, {4, 1}, {1, 5}, {2, 5}, {3, 5}, {4, 5}, {1, 2}, {1, 4}};

   int[] statusColors = initStatusColors();

   String[] statusNames = initStatusNames();

   static int[] initPalette() {
      Painter.getFont().getHeight();
      return new int[]{7218, 11700049, 268331, 11079};
   }

   static int initHalfScreenWidth() {
      int[] baseColors = new int[]{1509632, 9074794, 1132395};
      int[] altColors = new int[]{6494722, 16753705, 16753705};
      return GameConfig.shortValueV >> 1;
   }

   static int initTopHeight() {
      short width1 = GameConfig.shortValueV;
      short height1 = GameConfig.shortValueW;
      short width2 = GameConfig.shortValueV;
      short height2 = GameConfig.shortValueW;
      short width3 = GameConfig.shortValueV;
      // The shift applies after the subtraction, giving (shortValueW - 20) / 2, e.g. 150 for 320.
      return GameConfig.shortValueW - 20 >> 1;
   }

   static String[] initStatusLabels() {
      short[] widths = new short[]{33, 33, 33};
      byte lineHeight = GameConfig.fontHeight;
      return new String[]{"\u1ed4n \u0110\u1ecbnh", "Hot", "B\u1ea3o Tr\u00ec"};
   }

   static String[] initMapMenuLabels() {
      short width = GameConfig.shortValueV;
      return new String[]{"Xem Map", "V\u00e0o Map", "Xem NPC", "B\u1ea3n \u0110\u1ed3 Th\u1ebf Gi\u1edbi", "Tr\u1edd V\u1ec1"};
   }

   static String[] initColumnHeaders() {
      // rowHeight is declared above columnHeaders, so it is already set when this runs.
      int width = rowHeight;
      return new String[]{"T\u00ean", "Lo\u1ea1i", "C\u1ea5p", "Kh\u00f3a"};
   }

   static short[] initLevelValues() {
      int[] colors = new int[]{1670071, 16642234};
      return new short[]{19, 18, 18, 17, 16, 10};
   }

   static int[] initStatusColors() {
      int[] colors = new int[]{11370322, 6494722, -2911170, 16753705};
      return new int[]{11370322, 6494722, -2911170};
   }

   static String[] initStatusNames() {
      int[] colors = new int[]{16642234, 1670071};
      short width = GameConfig.shortValueV;
      byte lineHeight = GameConfig.fontHeight;
      return new String[]{"Ch\u01b0a khoan", "Ch\u01b0a kh\u1ea3m n\u1ea1m", "V\u1ee1 v\u1ee5n", "Ho\u00e0n ch\u1ec9nh", "Ph\u00e1t s\u00e1ng"};
   }
}
