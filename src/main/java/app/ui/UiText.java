/*
 * Holds the UI label arrays, mostly Vietnamese strings, plus two byte tables as public statics.
 * They are filled when the class loads and emptied by clears. cinitclone creates new arrays on
 * every call, so a caller holding an old array reference keeps the old contents. Each array's
 * order fixes the index of each label.
 */
package app.ui;

public final class UiText {
    /**
     * Both cinitclone and clears set it to false.
     */
    public static boolean initialized;
    public static String[] displayOptions;
    public static String[] toggleStates;
    public static String[] rankingColumns;
    public static String[] appearanceOptions;
    public static String[] actionMenu;
    public static String[] publisherInfo;
    public static String[] numpadKeys;
    public static String[] menuEntries;
    public static String[] topupMenu;
    public static String[] bagExpandMenu;
    public static String[] cardMenu;
    public static String[] phoneTopupMenu;
    public static String[] tabNames;
    public static String[] battleTabs;
    public static String[] socialTabs;
    public static String[] mapMenu;
    public static String[] helpMenu;
    public static String[] settingMenu;
    public static String[] exitMenu;
    public static String[] supportMenu;
    public static String[] craftMenu;
    /**
     * Holds 18 entries, the same count as itemIds, and is cleared with the label arrays.
     */
    public static byte[] skillIds;
    public static String[] teamMenu;
    public static byte[] itemIds;
    public static String[] bottomTabs;

    static {
        Static.regClass(25);
        // Registration comes first, then defaults are filled. Calling clears leaves every array
        // null until cinitclone runs again.
        cinitclone();
    }

    public static void cinitclone() {
        initialized = false;
        displayOptions = new String[]{"Hiển thị", "Chat thế giới", "Hiện tên người chơi", "Thời tiết", "Hiển thị người chơi", "Tự tìm đường", "Tự lựa chọn"};
        toggleStates = new String[]{"Mở", "Đóng"};
        String[] extraLabels = new String[]{"默认", "左"};
        rankingColumns = new String[]{"Tên", "Đẳng cấp", "Bang phái", "Nghề nghiệp", "Thanh máu"};
        String[] lineCountLabels = new String[]{"3行", "5行", "7行", "10行"};
        appearanceOptions = new String[]{"Thường", "Đẹp"};
        // Three entries keep a leading space as part of their text, so trimming them would change
        // both the text and the drawn width.
        actionMenu = new String[]{"Đồng ý", "Hủy bỏ", "Quay lại", "Menu", "Thao tác", "Công kích", "Tăng thêm", " Xem xét", "Thế giới", "Sửa đổi", " Bảo tồn", "Về thành", "Tiếp nhận", "Hoàn thành", "Nhặt", "Tiếp thu", "Hồi phục", "Trò chuyện", "Cường hóa", "Chi tiết", "Dịch chuyển", "Thoát", "Mua", "Tìm", "Thăng cấp", "Phục sinh đan", "Tìm đường", " Tiến vào", "Bán ra", "Khó khăn", "Đơn giản", "Khóa lại"};
        publisherInfo = new String[]{"Nhà đầu tư: Example Studio", "Phục vụ khách hàng bằng sự nhiệt huyết", "Group: long tinh 2 - Example Games", "mail hỗ trợ: support@studio.example"};
        // Holds twelve keys in phone keypad order (1-9, then *, 0, #), each followed by a space.
        numpadKeys = new String[]{"1 ", "2 ", "3 ", "4 ", "5 ", "6 ", "7 ", "8 ", "9 ", "* ", "0 ", "# "};
        menuEntries = new String[]{"Nhân vật", "Sủng vật", "Túi", "Xã giao", "Shop KNB", "Bản đồ", "Nhiệm vụ", "Kỹ năng", "Phục vụ", "Thiết lập", "Thoát", "Event"};
        topupMenu = new String[]{"Thương thành", "Nạp thẻ", "Dịch vụ khác"};
        bagExpandMenu = new String[]{"Mở rộng túi", "Hòm thư phục vụ", "Mở rộng balo thú cưng"};
        cardMenu = new String[]{"Nạp thẻ cá nhân", "Nạp người chơi khác", "Lịch sử nạp tiền", "Lịch sử mua"};
        // These strings use decomposed Unicode: a base letter followed by combining marks U+0323,
        // U+0302 and U+0300. Other arrays use precomposed letters, so equal-looking words from the
        // two forms do not compare equal with equals.
        phoneTopupMenu = new String[]{"Di động na\u0323p ti\u00ea\u0300n thẻ na\u0323p ti\u00ea\u0300n", "Liên thông na\u0323p ti\u00ea\u0300n thẻ na\u0323p ti\u00ea\u0300n", "Tuấn card mạng na\u0323p ti\u00ea\u0300n", "Thanh toán bảo na\u0323p ti\u00ea\u0300n", "Nạp tiền DT", "Nạp SMS"};
        String[] mapTabs = new String[]{"Địa đồ"};
        tabNames = new String[]{"Thông tin", "Trang bị", "Bày bán", "Xếp ha\u0323ng"};
        battleTabs = new String[]{"Chiến đấu", "Sinh hoạt"};
        socialTabs = new String[]{"Chat", "Bạn", "Đội", "Sư đồ", "Thư", "Bang hội", "Hôn nhân", "Tìm"};
        mapMenu = new String[]{"Đưa vào", "Ghi chép"};
        helpMenu = new String[]{"Bảo điển", "Chỉ nam", "Tân thủ", "Cao thủ", "Event", "Thông cáo", "Tìm"};
        settingMenu = new String[]{"Phím tắt", "Hệ thống"};
        exitMenu = new String[]{"Đ\u00f4\u0309i nhân vật", "Thoát game"};
        supportMenu = new String[]{"Thoát lag", "Góp ý", "CSKH"};
        craftMenu = new String[]{"Thảo dược chắt lọc", "Bảo thạch gia công", "Công nghệ chế tác", "Đồ sắt rèn đúc"};
        skillIds = new byte[]{5, 6, 7, 8, 9, 10, 11, 14, 16, 17, 18, 19, 20, 24, 29, 31, 32, 30};
        // Holds 26 entries. The last eight are empty strings that keep the array length fixed.
        teamMenu = new String[]{"Bang phái liệt biểu", "Danh sách bạn", "Nhiệm vụ liệt biểu", "Nói chuyện phiếm đưa vào", "Nhân vật trạng thái", "Nói chuyện phiếm ghi chép", "Nhân vật tin tức hoán đổi", "Trang bị túi", "Nhỏ địa đồ", "Lựa chọn địch quân", "Lựa chọn phe bạn", "Hộp thư", "Tổ đội giao diện", "Che đậy người chơi", "Hướng lên hành tẩu", "Phía bên trái hành tẩu", "Phía bên phải hành tẩu", "Hướng phía dưới hành tẩu", "", "", "", "", "", "", "", ""};
        itemIds = new byte[]{19, 18, 14, 5, 16, 6, 9, 15, 8, 26, 25, 22, 17, 24, 1, 2, 3, 4};
        // Holds eleven entries. The first one uses combining marks like phoneTopupMenu.
        bottomTabs = new String[]{"Na\u0323p ti\u00ea\u0300n", "Balo", "Kỹ năng", "Thông tin", "Chat", "Bạn", "Đội", "Bang hội", "CSKH", "Hệ thống", "Thoát"};
    }

    /**
     * After this call, dereferencing any array field throws NullPointerException until cinitclone
     * runs again.
     */
    public static void clears() {
        initialized = false;
        displayOptions = null;
        toggleStates = null;
        rankingColumns = null;
        appearanceOptions = null;
        actionMenu = null;
        publisherInfo = null;
        numpadKeys = null;
        menuEntries = null;
        topupMenu = null;
        bagExpandMenu = null;
        cardMenu = null;
        phoneTopupMenu = null;
        tabNames = null;
        battleTabs = null;
        socialTabs = null;
        mapMenu = null;
        helpMenu = null;
        settingMenu = null;
        exitMenu = null;
        supportMenu = null;
        craftMenu = null;
        skillIds = null;
        teamMenu = null;
        itemIds = null;
        bottomTabs = null;
    }
}
