/*
 * Holds the UI's menu labels, option lists and two byte lookup tables as public static arrays. The
 * static initializer fills them through cinitclone, and clears empties them. Callers read them by
 * position, so the order of entries within each array carries meaning.
 */
package game.ui;

import b.Static;

public final class UiText {
   /**
    * Starts false in both cinitclone and clears; nothing shown here sets it true.
    */
   public static boolean enabled;
   public static String[] displayOptions;
   public static String[] toggleLabels;
   public static String[] statusLabels;
   public static String[] styleOptions;
   public static String[] menuActions;
   public static String[] serverInfo;
   public static String[] keypadLabels;
   public static String[] mainMenuItems;
   public static String[] serviceMenus;
   public static String[] bagUpgrades;
   public static String[] topUpOptions;
   public static String[] paymentOptions;
   public static String[] charInfoTabs;
   public static String[] battleModes;
   public static String[] socialTabs;
   public static String[] noteOptions;
   public static String[] helpMenus;
   public static String[] settingsMenus;
   public static String[] quitMenus;
   public static String[] supportMenus;
   public static String[] craftMenus;
   public static byte[] craftLevels;
   public static String[] guildMenus;
   public static byte[] itemOrder;
   public static String[] quickMenus;

   /**
    * Drops every reference so the arrays can be collected; cinitclone rebuilds them all.
    */
   public static void clears() {
      enabled = false;
      displayOptions = null;
      toggleLabels = null;
      statusLabels = null;
      styleOptions = null;
      menuActions = null;
      serverInfo = null;
      keypadLabels = null;
      mainMenuItems = null;
      serviceMenus = null;
      bagUpgrades = null;
      topUpOptions = null;
      paymentOptions = null;
      charInfoTabs = null;
      battleModes = null;
      socialTabs = null;
      noteOptions = null;
      helpMenus = null;
      settingsMenus = null;
      quitMenus = null;
      supportMenus = null;
      craftMenus = null;
      craftLevels = null;
      guildMenus = null;
      itemOrder = null;
      quickMenus = null;
   }

   static {
      // Registers the class under id 25, then builds the arrays.
      Static.regClass(25);
      cinitclone();
   }

   /**
    * Each call creates fresh arrays and replaces the public references, so anyone holding an old
    * array keeps the old contents.
    */
   public static void cinitclone() {
      enabled = false;
      String[] displayList = new String[]{"Hiển thị", "Chat thế giới", "Hiện tên người chơi", "Thời tiết", "Hiển thị người chơi", "Tự tìm đường", "Tự lựa chọn"};
      displayOptions = displayList;
      // Two entries, read by index 0 or 1.
      String[] toggleList = new String[]{"Mở", "Đóng"};
      toggleLabels = toggleList;
      String[] alignLabels = new String[]{"默认", "左"};
      statusLabels = new String[]{"Tên", "Đẳng cấp", "Bang phái", "Nghề nghiệp", "Thanh máu"};
      String[] lineCountLabels = new String[]{"3行", "5行", "7行", "10行"};
      styleOptions = new String[]{"Thường", "Đẹp"};
      menuActions = new String[]{"Đồng ý", "Hủy bỏ", "Quay lại", "Menu", "Thao tác", "Công kích", "Tăng thêm", " Xem xét", "Thế giới", "Sửa đổi", " Bảo tồn", "Về thành", "Tiếp nhận", "Hoàn thành", "Nhặt", "Tiếp thu", "Hồi phục", "Trò chuyện", "Cường hóa", "Chi tiết", "Dịch chuyển", "Thoát", "Mua", "Tìm", "Thăng cấp", "Phục sinh đan", "Tìm đường", " Tiến vào", "Bán ra", "Khó khăn", "Đơn giản", "Khóa lại"};
      serverInfo = new String[]{"Nhà đầu tư: Minh Khang", "Phục vụ khách hàng bằng sự nhiệt huyết", "Group: Cộng đồng Demo - Demo Studio", "mail hỗ trợ: hotro@support.example"};
      // Twelve labels in phone keypad order, 1 through 9 then *, 0 and #, each with a trailing
      // space.
      keypadLabels = new String[]{"1 ", "2 ", "3 ", "4 ", "5 ", "6 ", "7 ", "8 ", "9 ", "* ", "0 ", "# "};
      mainMenuItems = new String[]{"Nhân vật", "Sủng vật", "Túi", "Xã giao", "Shop KNB", "Bản đồ", "Nhiệm vụ", "Kỹ năng", "Phục vụ", "Thiết lập", "Thoát", "Event"};
      serviceMenus = new String[]{"Thương thành", "Nạp thẻ", "Dịch vụ khác"};
      bagUpgrades = new String[]{"Mở rộng túi", "Hòm thư phục vụ", "Mở rộng balo thú cưng"};
      topUpOptions = new String[]{"Nạp thẻ cá nhân", "Nạp người chơi khác", "Lịch sử nạp tiền", "Lịch sử mua"};
      paymentOptions = new String[]{"Di động na\u0323p tiê\u0300n thẻ na\u0323p tiê\u0300n", "Liên thông na\u0323p tiê\u0300n thẻ na\u0323p tiê\u0300n", "Tuấn card mạng na\u0323p tiê\u0300n", "Thanh toán bảo na\u0323p tiê\u0300n", "Nạp tiền DT", "Nạp SMS"};
      String[] mapTitles = new String[]{"Địa đồ"};
      charInfoTabs = new String[]{"Thông tin", "Trang bị", "Bày bán", "Xếp ha\u0323ng"};
      battleModes = new String[]{"Chiến đấu", "Sinh hoạt"};
      socialTabs = new String[]{"Chat", "Bạn", "Đội", "Sư đồ", "Thư", "Bang hội", "Hôn nhân", "Tìm"};
      noteOptions = new String[]{"Đưa vào", "Ghi chép"};
      helpMenus = new String[]{"Bảo điển", "Chỉ nam", "Tân thủ", "Cao thủ", "Event", "Thông cáo", "Tìm"};
      settingsMenus = new String[]{"Phím tắt", "Hệ thống"};
      quitMenus = new String[]{"Đô\u0309i nhân vật", "Thoát game"};
      supportMenus = new String[]{"Thoát lag", "Góp ý", "CSKH"};
      craftMenus = new String[]{"Thảo dược chắt lọc", "Bảo thạch gia công", "Công nghệ chế tác", "Đồ sắt rèn đúc"};
      // Eighteen byte values, read by position.
      craftLevels = new byte[]{5, 6, 7, 8, 9, 10, 11, 14, 16, 17, 18, 19, 20, 24, 29, 31, 32, 30};
      // Twenty-six entries; the last eight are empty strings.
      guildMenus = new String[]{"Bang phái liệt biểu", "Danh sách bạn", "Nhiệm vụ liệt biểu", "Nói chuyện phiếm đưa vào", "Nhân vật trạng thái", "Nói chuyện phiếm ghi chép", "Nhân vật tin tức hoán đổi", "Trang bị túi", "Nhỏ địa đồ", "Lựa chọn địch quân", "Lựa chọn phe bạn", "Hộp thư", "Tổ đội giao diện", "Che đậy người chơi", "Hướng lên hành tẩu", "Phía bên trái hành tẩu", "Phía bên phải hành tẩu", "Hướng phía dưới hành tẩu", "", "", "", "", "", "", "", ""};
      // Also eighteen byte values, the same length as craftLevels.
      itemOrder = new byte[]{19, 18, 14, 5, 16, 6, 9, 15, 8, 26, 25, 22, 17, 24, 1, 2, 3, 4};
      quickMenus = new String[]{"Na\u0323p tiê\u0300n", "Balo", "Kỹ năng", "Thông tin", "Chat", "Bạn", "Đội", "Bang hội", "CSKH", "Hệ thống", "Thoát"};
   }
}
