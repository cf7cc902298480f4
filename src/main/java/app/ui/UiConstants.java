/*
 * Gathers shared layout numbers, colour tables and Vietnamese label strings that screens read as
 * interface constants. Most positions derive from GameConfig.screenWidth and screenHeight and are
 * final, so each is fixed once computed. Fields are initialized in declaration order when the
 * interface is first initialized, and several go through static helper methods that return a
 * literal array or a value worked out from screen size. A helper that reads another field relies
 * on that field being declared above it.
 */
package app.ui;

import game3.GameConfig;

public interface UiConstants {
   /**
    * Filled by initBarColors during interface initialization, so Painter.getFont() is called at
    * that moment.
    */
   int[] barColors = initBarColors();
   /**
    * Derived from screenWidth, not screenHeight: 240 gives 232.
    */
   int cardInsetY = GameConfig.screenWidth - 8;
   /**
    * Equal to innerWidth; the centerOffsetY arithmetic below depends on this being screenWidth -
    * 24.
    */
   int bottomPadding = GameConfig.screenWidth - 24;
   /**
    * Always 12 whatever GameConfig.screenWidth is: (g >> 1) - ((g - 24) >> 1) drops 24 / 2 exactly.
    * For example, 240 gives 120 - 108.
    */
   int centerOffsetY = (GameConfig.screenWidth >> 1) - (bottomPadding >> 1);
   /**
    * Half the screen width via initCenterX: 240 gives 120.
    */
   int centerX = initCenterX();
   /**
    * Half the screen height by right shift: 320 gives 160.
    */
   int centerY = GameConfig.screenHeight >> 1;
   /**
    * Set by initListTop: a screenHeight of 320 gives 150.
    */
   int listTop = initListTop();
   String[] tabLabels = initTabLabels();
   int[] frameColors = new int[]{9621584, 16760832, 16727100};
   short[] barWidths = new short[]{33, 66};
   short[] tileSizes = new short[]{50, 50};
   short[] cornerSizes = new short[]{25, 25, 25, 25};
   int[] buttonColors = new int[]{4920578, 12401677, 16618540};
   int[] highlightColors = new int[]{12401677, 15629861, 16575163};
   int[] shadowColors = new int[]{3577037, 144472, 1066859};
   String[] mapMenuItems = initMapMenuItems();
   /**
    * Each row holds x, y, width and height of a 50x50 square, then two ints. The order is
    * left-middle, right-middle, top-centre, bottom-centre. Minus binds tighter than >>, so
    * (screenHeight - 50) >> 1 centres the square: 320 gives 135.
    */
   int[][] hotspotRects = new int[][]{
      {0, (GameConfig.screenHeight - 50 >> 1), 50, 50, 3, 31},
      {(GameConfig.screenWidth - 50), (GameConfig.screenHeight - 50 >> 1), 50, 50, 4, 32},
      {(GameConfig.screenWidth - 50 >> 1), 0, 50, 50, 1, 29},
      {(GameConfig.screenWidth - 50 >> 1), (GameConfig.screenHeight - 50), 50, 50, 2, 30}
   };
   String[] petBagTitle = new String[]{"Túi PET"};
   String[] statLabels = new String[]{"Biệt Danh", "Cấp Độ Sử Dụng", "Tốc Độ Di Chuyển"};
   String[] emptyValues = new String[]{"--", "--", "--"};
   /**
    * This works out to GameConfig.screenHeight - 113.
    */
   int valueColumnX = GameConfig.screenHeight - 38 - 30 - 32 - 13;
   String[] rankNames = new String[]{"Sơ Cấp", "Cao Cấp", "Thiên Thư"};
   /**
    * Base for the column positions that follow; a screenWidth of 240 gives 216.
    */
   int innerWidth = GameConfig.screenWidth - 24;
   int[] gradientTop = new int[]{144212, 3642573, 13656, 1670072};
   /**
    * Integer division truncates: innerWidth 216 gives 648 / 5 = 129.
    */
   int thirdColumnX = innerWidth * 3 / 5;
   /**
    * innerWidth 216 gives 197.
    */
   int labelOffset = innerWidth - 19;
   /**
    * Truncated as well: 216 gives 1080 / 7 = 154.
    */
   int detailX = innerWidth * 5 / 7;
   String[] autoLabels = new String[]{"Chủ Động", "Bị Động"};
   /**
    * Left shift doubles before dividing, giving two fifths: 216 gives 432 / 5 = 86.
    */
   int tabSpacing = (innerWidth << 1) / 5;
   /**
    * Same formula as thirdColumnX, so the two always hold the same value.
    */
   int groupX = innerWidth * 3 / 5;
   /**
    * A list row's text starts 20 px right of its 16 px item icon.
    */
   int iconColumnX = 20;
   String[] columnHeaders = initColumnHeaders();
   String[] rewardHeaders = new String[]{"Tên", "Phẩm Chất", "Tăng Thêm Điểm"};
   String[] groupNames = new String[]{"Nhóm 1", "Nhóm 2"};
   String[] relationNames = new String[]{"Bạn", "Sổ đen", "Kẻ thù"};
   String[] factionNames = new String[]{"Tổng", "Thế", "Tộc", "Khu", "Giúp", "Đội", "Tư", "Hệ", "Chiến"};
   String[] friendTitles = new String[]{"Sư phụ của ta", "Đồ đệ của ta"};
   String[] enemyTitles = new String[]{"Sư phụ của ta", "Đồng môn của ta"};
   String[] profileLabels = new String[]{"Người yêu: ", "Đẳng cấp: ", "Nghề nghiệp: ", "Chủng tộc: ", "Bang phái: "};
   String[] loveLabels = new String[]{"Tình yêu giá trị: ", "Tình yêu xếp hạng: ", "Tình yêu số trời: ", "Tình yêu đẳng cấp: "};
   String[] claimStates = new String[]{"Đã Nhận", "Chưa Nhận"};
   String[] menuTabs = new String[]{"Cơ sở", "Chiến đấu", "Vinh dự", "Trạng thái"};
   String[] profileFields = new String[]{"Biệt danh: ", "Nghề nghiệp: ", "Đẳng cấp: ", "Giới tính: ", "Chủng tộc: "};
   int[] rewardColors = new int[]{4642587, 5006916};
   String[] categoryNames = new String[]{"Kỹ năng", "Thuốc nước", "Tác dụng", "Sủng vật", "Bảo vật"};
   String[] headerTitles = new String[]{"Tiêu đề", "Ngày"};
   int[] rarityColors = new int[]{15768897, 16642234};
   int[] borderColors = new int[]{11301955, 1670071};
   String[] equipTabs = new String[]{"Trang bị", "Thuốc nước", "Vật liệu", "Bảo vật"};
   int[] fadeColors = new int[]{1670071, 16642234};
   int[] iconColors = new int[]{12026667, 144472};
   short[] levelSizes = initLevelSizes();
   /**
    * Ten pairs stored as bytes, so every value must stay within -128 to 127.
    */
   byte[][] slotPositions = new byte[][]{
      {1, 1}, {2, 1}, {3, 1}, {4, 1}, {1, 5}, {2, 5}, {3, 5}, {4, 5}, {1, 2}, {1, 4}
   };
   int[] pulseColors = initPulseColors();
   String[] statusTexts = initStatusTexts();

   static int[] initBarColors() {
      Painter.getFont().getHeight();
      return new int[]{7218, 11700049, 268331, 11079};
   }

   static int initCenterX() {
      int[] colorsA = new int[]{1509632, 9074794, 1132395};
      int[] colorsB = new int[]{6494722, 16753705, 16753705};
      return GameConfig.screenWidth >> 1;
   }

   static int initListTop() {
      short goldA = GameConfig.screenWidth;
      short diamondA = GameConfig.screenHeight;
      short goldB = GameConfig.screenWidth;
      short diamondB = GameConfig.screenHeight;
      short goldC = GameConfig.screenWidth;
      // This parses as (screenHeight - 20) >> 1 because minus binds tighter than the shift.
      int top = GameConfig.screenHeight - 20 >> 1;
      return top;
   }

   /**
    * Returns the three tab labels in a fixed order; callers see that order as the index order.
    */
   static String[] initTabLabels() {
      short[] sizes = new short[]{33, 33, 33};
      byte fontSize = GameConfig.fontSize;
      return new String[]{"Ổn Định", "Hot", "Bảo Trì"};
   }

   static String[] initMapMenuItems() {
      short goldCopy = GameConfig.screenWidth;
      return new String[]{"Xem Map", "Vào Map", "Xem NPC", "Bản Đồ Thế Giới", "Trở Về"};
   }

   /**
    * Relies on innerWidth being declared earlier, since interface fields are set in declaration
    * order.
    */
   static String[] initColumnHeaders() {
      int innerWidthCopy = innerWidth;
      return new String[]{"Tên", "Loại", "Cấp", "Khóa"};
   }

   /**
    * Six descending sizes, widest first.
    */
   static short[] initLevelSizes() {
      int[] colors = new int[]{1670071, 16642234};
      return new short[]{19, 18, 18, 17, 16, 10};
   }

   /**
    * Returns a three-entry table, the first three of the listed values.
    */
   static int[] initPulseColors() {
      int[] colors = new int[]{11370322, 6494722, -2911170, 16753705};
      return new int[]{11370322, 6494722, -2911170};
   }

   /**
    * Returns five status strings whose order is the index order callers see.
    */
   static String[] initStatusTexts() {
      int[] colors = new int[]{16642234, 1670071};
      short gold = GameConfig.screenWidth;
      byte fontSize = GameConfig.fontSize;
      return new String[]{"Chưa khoan", "Chưa khảm nạm", "Vỡ vụn", "Hoàn chỉnh", "Phát sáng"};
   }
}
