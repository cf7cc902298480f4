/*
 * Holds the game's fixed Vietnamese label tables for menus, tabs and options, plus two byte-code
 * tables, all as public static arrays read by index. The static block registers the class with
 * Static under 25 and calls cinitclone to fill them. clears sets every table to null and enabled
 * to false, so cinitclone must run again before any table is read.
 */
package app.ui3;

import app.ui.Static;

public final class UiText {

    /**
     * Set to false by both cinitclone and clears.
     */
    public static boolean enabled;

   
   
    /**
     * Seven labels; callers read them by position, so order matters.
     */
    public static String[] viewLabels;
   
    /**
     * Two labels at index 0 and 1.
     */
    public static String[] openCloseLabels;
    
    /**
     * Five column headers.
     */
    public static String[] columnHeaders;
    
    public static String[] displayModes;
    /**
     * Thirty-two labels, indices 0 to 31. Three of them begin with a space, and that space is part
     * of the string.
     */
    public static String[] menuActions;
  public static String[] infoLines;

/**
 * Twelve key names in phone keypad order, 1 to 9, then *, 0 and #, each followed by one space.
 */
public static String[] keypadLabels;
    /**
     * Twelve entries, indices 0 to 11.
     */
    public static String[] mainMenu;
    public static String[] shopMenu;
    public static String[] bagMenu;
    public static String[] topupMenu;
    /**
     * Six labels.
     */
    public static String[] paymentMenu;
    public static String[] profileTabs;
   public static String[] battleTabs;
    /**
     * Eight tabs; the last one, "Tìm", also appears as the last entry of helpMenu.
     */
    public static String[] chatTabs;
    public static String[] mapMenu;
  public static String[] helpMenu;
   public static String[] settingsTabs;
    public static String[] exitMenu;
    public static String[] supportMenu;
    public static String[] craftMenu;
  
  /**
   * Eighteen distinct codes in the order given, not sorted: 30 comes after 32.
   */
  public static byte[] viewCodes;

    /**
     * Twenty-six entries, 18 named labels followed by eight empty strings, so indices 18 to 25
     * yield "".
     */
    public static String[] socialMenu;

    /**
     * Eighteen distinct codes, also unsorted and the same length as viewCodes.
     */
    public static byte[] slotCodes;

   
   
   

    /**
     * Eleven tab labels.
     */
    public static String[] tabNames;

   

    static {
		    	// Registers before filling, so the tables exist as soon as the class is
		    	// initialised.
		    	Static.regClass(25);
		    	cinitclone();
    }

    /**
     * Each call builds new arrays, so references taken earlier keep the old arrays.
     */
    public static void cinitclone() {
  
  enabled = false;
        viewLabels = new String[]{
            "Hiển thị",
            "Chat thế giới",
            "Hiện tên người chơi",
            "Thời tiết",
            "Hiển thị người chơi",
            "Tự tìm đường",
            "Tự lựa chọn"
        };
        openCloseLabels = new String[]{"Mở", "Đóng"};
        String[] ss = new String[]{"默认", "左"};
        columnHeaders = new String[]{"Tên", "Đẳng cấp", "Bang phái", "Nghề nghiệp", "Thanh máu"};
        String[] ss1 = new String[]{"3行", "5行", "7行", "10行"};
        displayModes = new String[]{"Thường", "Đẹp"};
        menuActions = new String[]{
            "Đồng ý",
            "Hủy bỏ",
            "Quay lại",
            "Menu",
            "Thao tác",
            "Công kích",
            "Tăng thêm",
            " Xem xét",
            "Thế giới",
            "Sửa đổi",
            " Bảo tồn",
            "Về thành",
            "Tiếp nhận",
            "Hoàn thành",
            "Nhặt",
            "Tiếp thu",
            "Hồi phục",
            "Trò chuyện",
            "Cường hóa",
            "Chi tiết",
            "Dịch chuyển",
            "Thoát",
            "Mua",
            "Tìm",
            "Thăng cấp",
            "Phục sinh đan",
            "Tìm đường",
            " Tiến vào",
            "Bán ra",
            "Khó khăn",
            "Đơn giản",
            "Khóa lại"
        };
        infoLines = new String[]{
                "Nhà đầu tư: Example Investor",
                "Phục vụ khách hàng bằng sự nhiệt huyết",
                "Group: Cộng đồng - Example Studio",
                "mail hỗ trợ: support@mail.example"
            };
        keypadLabels = new String[]{"1 ", "2 ", "3 ", "4 ", "5 ", "6 ", "7 ", "8 ", "9 ", "* ", "0 ", "# "};
         mainMenu = new String[]{
                    "Nhân vật",
                   "Sủng vật",
                    "Túi",
                    "Xã giao",
                    "Shop KNB",
                    "Bản đồ",
                    "Nhiệm vụ",
                    "Kỹ năng",
                    "Phục vụ",
                    "Thiết lập",
                    "Thoát",
                   "Event"
                };
        shopMenu = new String[]{"Thương thành", "Nạp thẻ", "Dịch vụ khác"};
        bagMenu = new String[]{ "Mở rộng túi", "Hòm thư phục vụ", "Mở rộng balo thú cưng"};
        topupMenu = new String[]{
            "Nạp thẻ cá nhân",
            "Nạp người chơi khác",
            "Lịch sử nạp tiền",
            "Lịch sử mua"
        };
        paymentMenu = new String[]{
            "Di \u0111\u1ed9ng na\u0323p ti\u00ea\u0300n th\u1ebb na\u0323p ti\u00ea\u0300n",
            "Li\u00ean th\u00f4ng na\u0323p ti\u00ea\u0300n th\u1ebb na\u0323p ti\u00ea\u0300n",
            "Tu\u1ea5n card m\u1ea1ng na\u0323p ti\u00ea\u0300n",
            "Thanh to\u00e1n b\u1ea3o na\u0323p ti\u00ea\u0300n",
            "Nạp tiền DT",
            "Nạp SMS"
        };
        (new String[1])[0] = "Địa đồ";
  
  // The last tab uses the same kind of escape, with a combining dot below.
  profileTabs = new String[]{
                    "Thông tin",
                    "Trang bị",
                    "Bày bán",
                    "X\u1ebfp ha\u0323ng"
                };
        battleTabs = new String[]{"Chiến đấu", "Sinh hoạt"};
        chatTabs = new String[]{"Chat", "Bạn", "Đội", "Sư đồ", "Thư", "Bang hội", "Hôn nhân", "Tìm"};
        mapMenu = new String[]{"Đưa vào", "Ghi chép"};
        helpMenu = new String[]{"Bảo điển", "Chỉ nam", "Tân thủ", "Cao thủ", "Event", "Thông cáo", "Tìm"};
        settingsTabs = new String[]{"Phím tắt", "Hệ thống"};
        // The first label uses a combining hook above (U+0309), so it is also in decomposed form.
        exitMenu = new String[]{"\u0110\u00f4\u0309i nh\u00e2n v\u1eadt", "Thoát game"};
        supportMenu = new String[]{"Thoát lag", "Góp ý", "CSKH"};
        craftMenu = new String[]{"Thảo dược chắt lọc", "Bảo thạch gia công", "Công nghệ chế tác", "Đồ sắt rèn đúc"};
       viewCodes = new byte[]{5, 6, 7, 8, 9, 10, 11, 14, 16, 17, 18, 19, 20, 24, 29, 31, 32, 30};
        socialMenu = new String[]{
            "Bang phái liệt biểu",
            "Danh sách bạn",
            "Nhiệm vụ liệt biểu",
            "Nói chuyện phiếm đưa vào",
            "Nhân vật trạng thái",
            "Nói chuyện phiếm ghi chép",
            "Nhân vật tin tức hoán đổi",
            "Trang bị túi",
            "Nhỏ địa đồ",
            "Lựa chọn địch quân",
            "Lựa chọn phe bạn",
            "Hộp thư",
            "Tổ đội giao diện",
            "Che đậy người chơi",
            "Hướng lên hành tẩu",
            "Phía bên trái hành tẩu",
            "Phía bên phải hành tẩu",
            "Hướng phía dưới hành tẩu",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            ""
        };
        slotCodes = new byte[]{19, 18, 14, 5, 16, 6, 9, 15, 8, 26, 25, 22, 17, 24, 1, 2, 3, 4};
        // Index 0 uses the same combining-mark escapes as paymentMenu.
        tabNames = new String[]{"Na\u0323p ti\u00ea\u0300n", "Balo", "Kỹ năng", "Thông tin", "Chat", "Bạn", "Đội", "Bang hội", "CSKH", "Hệ thống", "Thoát"};
     
  }

    /**
     * Drops every table that cinitclone creates. The static block calls cinitclone only once, so
     * after clears the tables stay null until cinitclone is called again.
     */
    public static void clears() {
        enabled = false;
        viewLabels = null;
        openCloseLabels = null;
        columnHeaders = null;
        displayModes = null;
        menuActions = null;
        infoLines = null;
        keypadLabels = null;
        mainMenu = null;
        shopMenu = null;
        bagMenu = null;
        topupMenu = null;
        paymentMenu = null;
        profileTabs = null;
        battleTabs = null;
        chatTabs = null;
        mapMenu = null;
        helpMenu = null;
        settingsTabs = null;
        exitMenu = null;
        supportMenu = null;
        craftMenu = null;
          viewCodes = null;
        socialMenu = null;
        slotCodes = null;
        
        tabNames = null;
       
      }
}
