package game.ui2;

import data.DuelEntry;
import data.Hero;
import data.SaveData;
import game3.GameCanvas;
import game.GameConfig;
import game3.GameData;
import net.PacketSender;
import text.FontManager;
import text.ResourceLoader;
import text.TextPager;
import app.ui.BagPanel;
import app.ui.Grid;
import app.ui.ItemGrid;
import app.ui.Painter;
import app.ui.ScrollBar;
import app.ui.TabMenu;
import app.ui.UiConstants;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class MenuScreen implements Screen {
    private boolean active = false;
    public boolean visible;
    public short selectedIndex;
    public byte pageSize;
    private byte extraState;
    public byte state;
    public byte visibleRows;
    public byte panelType;
    private short scrollOffset;
    private byte cursorRowB;
    private byte cursorRowC;
    public String title2 = "";
    private String[] items2;
    private String[] itemNames;
    private int itemCount2;
    private int menuY;
    private int menuWidth;
    private byte mode;
    public byte depth;
    private static String[] categoryNames;
    private String[] detailLines;
    public short itemCount3;
    private byte[] buffer;
    private byte badgeIcon;
    private byte baseOffset;
    private byte cursorRow;
    private byte extraRow;
    public byte screenState;
    public byte cursor;
    public byte lastAction;
    private byte pageCount;
    private byte lastSelection;
    public boolean locked;
    private boolean busy = false;
    private boolean enabled2 = true;
    private boolean categoryMode = false;
    public byte mode2;
    public boolean dirty;
    private boolean hasData;
    public TabMenu cursor2 = new TabMenu();
    public ScrollBar itemList;
    private short iconX;
    public byte category;
    public ItemGrid slotGrid;
    private String[] headerLabels;
    public byte phase;
    public static String[] sharedLabels;
    public BagPanel bagPanel;
    public ItemGrid currentEntry;
    public static byte lastKey;
    private static byte flagA;
    private int bonusValue;
    public byte cursorIndex;
    private int bonusCount;
    public int selectedSlot;
    private Grid layout;
    public byte state3;
    public boolean active3;
    private short gridOffsetY;
    public byte selectedTab;
    public static byte globalMode;
    public boolean enabled = true;

    /** Switches the menu to the given screen and prepares its lists and layout. */
    public final void enterState(byte screenId, String param) {
        this.title2 = param;
        pageSize = GameConfig.playerLevelByte;
        // The canvas scroll state is shared, so it is reset before any branch lays out new
        // content.
        GameCanvas.getInstance().scrollVisible = false;
        state = 0;
        iconX = 0;
        GameCanvas.getInstance().scrollTop = 0;
        GameCanvas.getInstance().scrollBottom = 0;

        TextPager.resetScrollOffset();

        // This is the default; branches that need other values call setBytes again after it.
        setBytes(1, 100, 2);

        FontManager.getInstance();
        new StringBuffer(".............._menustate....................").append(screenId);
        FontManager.release();

        switch (screenId) {
            case -113:
                // This screen shows one row fewer than the player-level default set above.
                pageSize = (byte) (GameConfig.playerLevelByte - 1);
                break;
            case -91:
                // Both lists are created together only when itemList is missing, so itemList is
                // never null when setItems and size() below run.
                if (GameData.getInstance().itemList == null) {
                    GameData.getInstance().itemList = new Vector(1);
                    GameData.getInstance().skillList = new Vector(1);
                }

                setItems(GameData.getInstance().itemList, 38);
                // A non-empty list overrides the default setBytes call made before the switch.
                if (GameData.getInstance().itemList.size() > 0) {
                    setBytes(1, 26, 2);
                }
                break;
            case -90:

                new Dialog("B\u1ea3n \u0111\u1ed3", 0, screenId);
                Dialog.getInstance().setText(GameConfig.loadingText);
                Dialog.getInstance().setCursor(1, 100, 2);
                break;
            case -82:
                initOptionList2();
                break;
            case -81:
                loadKeyTable();
                initPanel();
                break;
            case -72:
            case -35:
                clearSlots();
                // Cases -72 and -35 both clear the slots, but only -72 moves the selection from
                // the animator to slotGrid and resets the category.
                if (screenId == -72) {
                    slotGrid.setSelected(true);
                    GameData.getInstance().animator.setSelected(false);
                    category = 0;
                }
                break;
            case -51:
                loadRanking(param);
                break;
            case -50:
                showRelationDetail();
                break;
            case -49:
                initSkillList();
                break;
            case -48:
                resetState3();
                hasData = false;
                phase = 0;
                GameCanvas.getInstance().setPanelOpen(true);
                PacketSender.getInstance();
                PacketSender.sendByteIntOpt((byte) 1, -1);

                // Only target slot 1 shows the enemy titles, and every other value shows the
                // friend titles.
                if (Hero.instance.targetSlot != 0 && Hero.instance.targetSlot == 1) {
                    headerLabels = UiConstants.enemyTitles;
                } else {
                    headerLabels = UiConstants.friendTitles;
                }

                cursor2.setup((short) 4, (short) 38, (short) UiConstants.cardInsetY, (short) 32, headerLabels, (byte) selectedSlot);

                cursor2.active = true;
                createLayout();
                // Rows that fit below the tab strip, using integer division: with columnCount 320,
                // totalHeight 40 and fontSize 16 this is (320 - 40 - 31 - 16) / 16 = 233 / 16 =
                // 14.
                pageSize = (byte) ((GameConfig.columnCount - cursor2.totalHeight - 31 - GameConfig.fontSize) / GameConfig.fontSize);

                break;
            case -47:
                headerLabels = new String[]{"H\u1ed9p th\u01b0"};
                categoryNames = new String[]{"\u53cb", "\u4f1a", "\u7cfb", "\u964c"};

                cursor2.setup((short) 8, (short) 38, (short) (UiConstants.cardInsetY - 8), (short) 32, headerLabels, depth);

                break;
            case -44:
                resetScroll();
                // itemCount3 is left unchanged when the actor list is null or empty.
                if (GameData.getInstance().actorList != null && !GameData.getInstance().actorList.isEmpty()) {
                    itemCount3 = (short) GameData.getInstance().actorList.size();
                    setBytes(1, 4, 2);
                }
                GameData.getInstance().touchMode = 3;
                break;
            case -43:

                // The videoPlayer is built once and then reused, so later entries keep its current
                // selection.
                if (GameData.getInstance().videoPlayer == null) {
                    GameData.getInstance().videoPlayer = new ItemGrid(4, 50, UiConstants.cardInsetY,
                            (GameConfig.columnCount >> 1) - GameData.getInstance().inputHandler.totalHeight - 24, 16, true);
                    GameData.getInstance().videoPlayer.selectCell(GameData.getInstance().phaseByte, true);
                    GameData.renderer.setVisible(true);

                    GameData.getInstance().videoPlayer.refresh();
                }
                // The animator is created only when chat names exist, so it can still be null
                // after this case if chatNames is null or starts with null.
                if (GameData.getInstance().chatNames != null && GameData.getInstance().chatNames[0] != null) {
                    cursor2.setup((short) 12, (short) (GameConfig.columnCount >> 1), (short) (GameConfig.rowCount - 24), (short) 32,
                            GameData.getInstance().chatNames, (byte) 0);
                    cursor2.active = false;
                    cursor2.setSelected((byte) GameData.getInstance().subPhase);
                    handleAction((byte) 10);
                    if (GameData.getInstance().animator == null) {
                        GameData.getInstance().animator = new ItemGrid(4, cursor2.totalHeight, UiConstants.cardInsetY, GameConfig.columnCount - 38 - cursor2.totalHeight - 6, 16,
                                !GameData.getInstance().videoPlayer.isSelected());
                    }
                }
                updateChatView();

                // The renderer is visible only while a newly created videoPlayer refreshes, and it
                // is always hidden when this case ends.
                GameData.renderer.setVisible(false);
                break;

            case -39:

                if (GameData.getInstance().videoPlayer == null) {
                    GameData.getInstance().inputHandler.setup((short) 12, (short) 38, (short) (GameConfig.rowCount - 24), (short) 32,
                            GameData.getInstance().chatLines, (byte) 0);
                    GameData.getInstance().inputHandler.active = false;

                    GameData.getInstance().videoPlayer = new ItemGrid(4,
                            GameData.getInstance().inputHandler.totalHeight, UiConstants.cardInsetY, (GameConfig.columnCount >> 1)
                            - GameData.getInstance().inputHandler.totalHeight, 16, true);
                    GameData.getInstance().videoPlayer.selectCell(GameData.getInstance().phaseByte, true);
                    GameData.renderer.setVisible(true);

                    GameData.getInstance().videoPlayer.refresh();
                }
                cursor2.setup((short) 12, (short) (GameConfig.columnCount >> 1), (short) (GameConfig.rowCount - 24), (short) 32,
                        GameData.getInstance().chatNames, (byte) 0);
                cursor2.active = false;
                cursor2.setSelected((byte) GameData.getInstance().subPhase);

                if (GameData.getInstance().animator == null) {
                    GameData.getInstance().animator = new ItemGrid(4, (GameConfig.columnCount >> 1) + 32, UiConstants.cardInsetY,
                            GameConfig.columnCount - 38 - cursor2.totalHeight, 16, !GameData.getInstance().videoPlayer.isSelected());
                } else {
                    GameData.getInstance().animator.setSelected(!GameData.getInstance().videoPlayer.isSelected());
                    if (GameData.getInstance().animator.isSelected()) {
                        handleTab((byte) 3);
                    } else if (GameData.getInstance().videoPlayer.isSelected()) {
                        handleTab((byte) 2);
                    }
                }
                GameData.renderer.setVisible(false);
                break;

            case -38:
                GameData.getInstance().xPositions = Painter.buildCache(TextPager.getMaxTextWidth(), (short) GameConfig.fontSize, 1144385017);
                initLayout();

                if (GameData.getInstance().actorList != null) {
                    setBytes(1, 4, 2);
                }
                break;
            case -36:
                if (GameData.getInstance().iconD == null) {
                    GameData.getInstance().iconD = ResourceLoader.getInstance().load("sys_icon", "ui");
                }

                showSubtitle((short) 0);
                // With columnCount 320 and fontSize 16: (320 - 38 - 31 - 12 - 16 + 4) / 16 = 227 /
                // 16 = 14 rows.
                pageSize = (byte) ((GameConfig.columnCount - 38 - 31 - 12 - GameConfig.fontSize + 4) / GameConfig.fontSize);
                break;
            case -34:
                GameData.getInstance().boardData = null;
                openBoard();
                break;
            case -33:
            case -32:
                resetState3();

                hasData = false;
                headerLabels = new String[]{"B\u1ea1n", "S\u1ed5 \u0111en", "K\u1ebb th\u00f9"};

                // Tab 1 is preselected for -32 and tab 2 for -33 (see line 291), and each id sends
                // its own request code.
                if (screenId == -32) {
                    bonusCount = 1;

                    cursor2.setup((short) 4, (short) 38, (short) UiConstants.cardInsetY, (short) 32, headerLabels, (byte) bonusCount);
                    GameCanvas.getInstance().setPanelOpen(true);
                    createLayout();

                    pageSize = (byte) ((GameConfig.columnCount - cursor2.totalHeight - 31 - GameConfig.fontSize) / GameConfig.fontSize);

                    PacketSender.getInstance();
                    PacketSender.sendByteByteString((byte) 1, (byte) 2, "");
                }

                if (screenId == -33) {
                    bonusCount = 2;

                    cursor2.setup((short) 4, (short) 38, (short) UiConstants.cardInsetY, (short) 32, headerLabels, (byte) bonusCount);
                    createLayout();
                    pageSize = (byte) ((GameConfig.columnCount - cursor2.totalHeight - 31 - GameConfig.fontSize) / GameConfig.fontSize);

                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.getInstance();
                    PacketSender.sendByteByteString((byte) 1, (byte) 3, "");
                }

                // These settings apply to both -32 and -33.
                GameData.getInstance().touchMode = 7;
                cursor2.active = true;
                setBytes(1, 4, 2);
                break;
            case -31: {

                resetState3();

                hasData = false;
                bonusCount = 0;
                phase = 0;
                this.headerLabels = UiConstants.relationNames;

                cursor2.setup((short) 4, (short) 38, (short) UiConstants.cardInsetY, (short) 32, headerLabels, (byte) bonusCount);
                cursor2.active = true;
                createLayout();
                pageSize = (byte) ((GameConfig.columnCount - cursor2.totalHeight - 31 - GameConfig.fontSize) / GameConfig.fontSize);

                GameCanvas.getInstance().setPanelOpen(true);
                PacketSender.getInstance();
                PacketSender.sendByteByteString((byte) 1, (byte) 1, "");

                GameData.getInstance().touchMode = 7;
                scrollOffset = 0;
                setBytes(1, 4, 2);
                break;
            }
            case -26: {
                String s = TextPager.expandMarkup(GameData.getInstance().pendingText);

                detailLines = TextPager.wrapText(s, TextPager.getMaxTextWidth() - 12);
                createLayout();
                // createLayout must run first, because the bar is placed inside cell (2, 1) with a
                // 12-pixel margin on each side. Its height is columnCount minus 74.
                itemList = new ScrollBar(s, layout.getCell(2, 1).getX() + 12, 42, layout.getCell(2, 1).getWidth() - 24, GameConfig.columnCount - 36 - 38, 6896918, (byte) 0);
                setBytes(1, 100, 2);
                break;
            }
            case -25: {
                // Every entry to this screen starts with an empty cacheTable.
                GameConfig.cacheTable = new Hashtable();

                String s = new StringBuffer("Nh\u1ea5p v\u00e0o OK \u0111\u1ec3 b\u1eaft \u0111\u1ea7u ki\u1ec3m tra k\u1ebft n\u1ed1i m\u1ea1ng\n").append("\nSOCKET \u8fde\u63a5\n").toString();

                detailLines = TextPager.wrapText(s, TextPager.getMaxTextWidth() - 12);
                createLayout();
                itemList = new ScrollBar(s, layout.getCell(2, 1).getX() + 12, 42, layout.getCell(2, 1).getWidth() - 24, GameConfig.columnCount - 36 - 38, 255, (byte) 0);
                setBytes(1, 0, 2);
                break;
            }
            case -24: {
                String s = new StringBuffer("Ch\u00fa \u00fd: Ch\u1ec9 c\u00f3 th\u1ec3 v\u00ec c\u00f9ng Server t\u00e0i kho\u1ea3n na\u0323p ti\u00ea\u0300n, x\u00e1c \u0111\u1ecbnh l\u00e0").append(GameData.getInstance().passwordText).append("Na\u0323p ti\u00ea\u0300n sao?").toString();

                detailLines = TextPager.wrapText(s, TextPager.getMaxTextWidth() - 12);
                createLayout();
                setBytes(1, 0, 2);
                break;
            }
            case -22: {
                String s = "B\u1edfi v\u00ec m\u1ea1ng l\u01b0\u1edbi truy\u1ec1n th\u00e2u v\u1ea5n \u0111\u1ec1, ng\u00e0i na\u0323p ti\u00ea\u0300n tin t\u1ee9c nghi\u1ec7m ch\u1ee9ng s\u1ebd c\u00f3 m\u1ea5y ph\u00fat tr\u00ec ho\u00e3n, ng\u00e0i tr\u01b0\u1edbc ti\u00ean c\u00f3 th\u1ec3 \u0111i tr\u1edf v\u1ec1 tr\u00f2 ch\u01a1i du ngo\u1ea1n, na\u0323p ti\u00ea\u0300n t\u1edbi s\u1ed5 sau ch\u00fang ta s\u1ebd l\u1ea5y th\u01b0 h\u00ecnh th\u1ee9c k\u1ecbp th\u1eddi th\u00f4ng tri ng\u00e0i, xin ch\u00fa \u00fd ki\u1ec3m tra v\u00e0 nh\u1eadn th\u01b0. C\u00e1m \u01a1n ng\u00e0i l\u00fd gi\u1ea3i c\u00f9ng \u1ee7ng h\u1ed9, ch\u00fac ng\u00e0i tr\u00f2 ch\u01a1i vui s\u01b0\u1edbng.";

                detailLines = TextPager.wrapText(s, TextPager.getMaxTextWidth() - 12);
                createLayout();
                setBytes(1, 0, 2);
                break;
            }
            case -20: {
                // The cursor index must lie inside blockedUsers, and each element must be a
                // String[] with at least five entries, because field 4 is read.
                String s = ((String[]) GameData.getInstance().blockedUsers.elementAt(MenuScreen.getInstance().getCursorIndex()))[4];

                String s1 = new StringBuffer("Xin x\u00e1c nh\u1eadn ng\u00e0i na\u0323p ti\u00ea\u0300n tin t\u1ee9c \n M\u1eb7t gi\u00e1 tr\u1ecb: ").append(s).append("\n S\u1ed1 ID: ").append(GameData.getInstance().searchText).append("\n M\u1eadt m\u00e3: ").append(GameData.getInstance().inputText).append("\n Nh\u1eafc nh\u1edf: Nh\u01b0 ng\u00e0i l\u1ef1a ch\u1ecdn na\u0323p ti\u00ea\u0300n th\u1ebb kim ng\u1ea1ch c\u00f9ng ng\u00e0i n\u0103\u0301m gi\u1eef na\u0323p ti\u00ea\u0300n th\u1ebb m\u1eb7t gi\u00e1 tr\u1ecb kh\u00f4ng h\u1ee3p, \u0111em d\u1eabn \u0111\u1ebfn giao d\u1ecbch th\u1ea5t b\u1ea1i, na\u0323p ti\u00ea\u0300n th\u1ebb c\u0169ng c\u00f3 th\u1ec3 l\u00e0 m\u1ea5t \u0111i hi\u1ec7u l\u1ef1c").toString();

                detailLines = TextPager.wrapText(s1, TextPager.getMaxTextWidth() - 12);
                createLayout();
                setBytes(1, 0, 2);
                break;
            }
            case -19:
                Cell.getInstance().show((byte) -19);
                break;
            case -18: {
                // Same precondition as above, but field 5 is read, so each entry needs at least
                // six fields.
                String s = ((String[]) GameData.getInstance().blockedUsers.elementAt(MenuScreen.getInstance().getCursorIndex()))[5];
                detailLines = TextPager.wrapText(s, TextPager.getMaxTextWidth() - 12);
                createLayout();
                setBytes(1, 0, 2);
                break;
            }
            case -16: {
                title2 = "N\u1ea1p xu";
                // param must hold a decimal index into mailList. Any other text throws
                // NumberFormatException before the layout is built.
                String s = ((String[]) GameData.getInstance().mailList.elementAt(Integer.parseInt(param)))[5];
                detailLines = TextPager.wrapText(s, TextPager.getMaxTextWidth() - 12);
                createLayout();
                // A fresh list collects every friend request whose field 2 equals the mail's field
                // 2, in order. itemCount3 becomes 0 when nothing matches.
                GameData.getInstance().blockedUsers = new Vector(2, 2);
                String s1 = ((String[]) GameData.getInstance().mailList.elementAt(Integer.parseInt(param)))[2];
                for (int i1 = 0; i1 < GameData.getInstance().friendRequests.size(); i1++) {
                    if (s1.equals(((String[]) GameData.getInstance().friendRequests.elementAt(i1))[2])) {
                        GameData.getInstance().blockedUsers.addElement(GameData.getInstance().friendRequests.elementAt(i1));
                    }
                }

                itemCount3 = (short) GameData.getInstance().blockedUsers.size();

                setBytes(1, 0, 2);
                break;
            }
            case -15: {
                String s = "M\u1ed7i g\u00f3i ri\u00eang l\u1ebb c\u00f3 th\u1ec3 \u0111\u01b0\u1ee3c m\u1edf r\u1ed9ng ri\u00eang bi\u1ec7t v\u00e0 ph\u00ed cho nhi\u1ec1u l\u1ea7n m\u1edf r\u1ed9ng s\u1ebd d\u1ea7n d\u1ea7n t\u0103ng l\u00ean.";

                detailLines = TextPager.wrapText(s, TextPager.getMaxTextWidth() - 12);
                createLayout();
                // The field now refers to the same Vector as keyListeners, so any change made
                // through either name is seen by both.
                GameData.getInstance().blockedUsers = GameData.keyListeners;

                itemCount3 = (short) GameData.getInstance().blockedUsers.size();

                setBytes(1, 0, 2);
                break;
            }
            case -11:
                headerLabels = GameData.keyNames;
                cursor2.setup((short) 4, (short) 38, (short) UiConstants.cardInsetY, (short) 32,
                        headerLabels, (byte) 0);

                cursor2.active = true;
                createLayout();
                // The list is 28 pixels narrower than cell (2, 1): 12 here and 16 on the next
                // line.
                int listWidth = layout.getCell(2, 1).getWidth() - 12;
                listWidth -= 16;

                // Half of the height left under the tab strip, minus half a line. With columnCount
                // 320, totalHeight 40 and fontSize 16: (320 - 31 - 42 - 2) >> 1 = 122, then 122 -
                // 8 = 114.
                int listHeight = ((((GameConfig.columnCount - 31 - (cursor2.totalHeight + 2) - 2) >> 1)) - (GameConfig.fontSize >> 1));

                // keyCodes must have at least one entry, because its first code sets the grid's
                // initial value.
                GameData.getInstance().animator = new ItemGrid(14, cursor2.totalHeight + 8, listWidth, listHeight, (GameData.keyCodes[0]), false);
                applyProps(0);
                break;
            case -7:
                layoutAltPanel();
                break;
            case -6:
                // networkClient must be a DuelEntry here, otherwise the cast throws
                // ClassCastException.
                GameData.getInstance().npcView = ((DuelEntry) GameData.getInstance().networkClient).createView();
                GameData.getInstance().npcView.bind((byte) 0, GameData.getInstance().npcView.slots, (byte) 1);

                loadStateImage(4);
                // Centres a panel 115 pixels wide. With rowCount 240 the x position is (240 - 115)
                // >> 1 = 62.
                bagPanel = new BagPanel((short) (((GameConfig.rowCount) - 115) >> 1), (short) (40), true, true, true, true);

                break;

            case -5:
                showItems(GameData.getInstance().playerStats);
                screenState = 0;
                cursor = 0;

                layoutPanels();

                setItems(GameData.getInstance().playerStats, cursor);
                break;

            case 9:
                layoutExtraPanel();
                screenState = 1;
                selectedIndex = 0;
                enabled2 = false;
                lastSelection = -1;
                setBytes(1, 4, 2);
                break;

            case 10:
            case 33:

                if (screenId == 10) {
                    items2 = MenuScreen.sharedLabels;
                }
                if (param == "S\u1ee7ng v\u1eadt") {
                    items2 = UiConstants.petBagTitle;
                    categoryMode = true;
                }
                initLayout2();

                // categoryMode chooses the map view over the player stats as the item source.
                showItems(categoryMode ? GameData.getInstance().mapView : GameData.getInstance().playerStats);
                // A selectedOption of -1 means nothing is chosen, and this selects state 2 instead
                // of 1.
                if (GameData.getInstance().selectedOption != -1) {
                    screenState = 1;
                } else {
                    screenState = 2;
                }

                cursor = 0;
                pageCount = 0;

                if (param == "S\u1ee7ng v\u1eadt") {
                    refreshSelection();
                    PacketSender.getInstance();
                    PacketSender.sendPetHandle((byte) 1, 0);
                } else {
                    layoutMainPanel();
                }

                busy = true;
                boolean b = categoryMode;
                GameData.getInstance().npcView = Hero.instance.createView();
                GameData.getInstance().npcView.load((byte) 0, GameData.getInstance().npcView.slots);
                GameData.getInstance().npcView.setActive(true);
                break;

            case 63:
                resetState2();
                if (GameData.getInstance().iconC == null) {
                    GameData.getInstance().iconC = ResourceLoader.getInstance().load("done", "ui");
                }
                headerLabels = UiConstants.claimStates;
                // One panel is laid out per header label.
                layoutPanel((byte) headerLabels.length);
                openTasks();

                cursor2.setup((short) 4, (short) 38, (short) UiConstants.cardInsetY, (short) 32, headerLabels, phase);
                cursor2.active = true;
                createLayout();
                pageSize = (byte) ((GameConfig.columnCount - cursor2.totalHeight - 31 - GameConfig.fontSize) / GameConfig.fontSize);
                scrollOffset = 0;
                break;

            case 64:
                resetState2();
                phase = 0;
                loadSkillTabs();
                headerLabels = new String[]{"K\u1ef9 n\u0103ng 1", "K\u1ef9 n\u0103ng 2"};

                // flagA is static, so the skill tab last stored there is preselected for every
                // instance.
                cursor2.setup((short) 4, (short) 38, (short) UiConstants.cardInsetY, (short) 32, headerLabels, flagA);
                cursor2.active = true;
                createLayout();
                pageSize = (byte) ((GameConfig.columnCount - cursor2.totalHeight - 31 - GameConfig.fontSize) / GameConfig.fontSize);
                break;

            case 58:
                setGridOrigin(
                    (short) ((GameConfig.fontSize << 1) + 9 + 2 + GameConfig.panelHeight),
                    GameConfig.panelHeight);
                screenState = 1;
                lastAction = 0;
                pageCount = 0;
                break;

            case 60:
                initPanel3();
                break;

            case 34:
                setList(GameData.getInstance().actorList);
                break;
            case 35:
                headerLabels = UiConstants.groupNames;
                showItems(GameData.getInstance().dialogTable);
                cursor2.setup((short) 4, (short) 38, (short) UiConstants.cardInsetY, (short) 32, headerLabels, cursorIndex);
                cursor2.active = true;
                createLayout();

                pageSize = (byte) ((GameConfig.columnCount - cursor2.totalHeight - 31 - GameConfig.fontSize) / GameConfig.fontSize);
                break;

            case 42:
                resetState3();
                // The tab is restored from socialTab, so the social screen reopens on the tab
                // shown last.
                phase = GameData.getInstance().socialTab;
                cursor2.setup((short) 4, (short) 38, (short) UiConstants.cardInsetY, (short) 32, UiConstants.socialTabs, phase);
                cursor2.active = true;
                createLayout();
                setBytes(1, 4, 2);
                pageSize = (byte) ((GameConfig.columnCount - cursor2.totalHeight - 31 - GameConfig.fontSize) / GameConfig.fontSize);
                scrollOffset = 0;
                layoutPanel((byte) 8);
                GameData.getInstance().xPositions = Painter.buildCache(TextPager.getMaxTextWidth(), (short) GameConfig.fontSize, 1144385017);
                break;

            case 31:
                // Left offset that centres slotColumns cells of 24 pixels. With rowCount 240 and 8
                // columns: (240 - 192) / 2 = 24, and the width of 192 then matches the grid
                // exactly.
                itemCount2 = (GameConfig.rowCount - GameConfig.slotColumns * 24) / 2;
                menuY = 79;
                this.menuWidth = 192;
                headerLabels = this.itemNames;
                if (this.depth == 0) {
                    cursor2.setup((short) 8, (short) 38, (short) (UiConstants.cardInsetY - 8), (short) 32, headerLabels, this.depth);
                }

                cursor2.active = true;
                mode = 0;

                // Height of 22 pixels per row of 8, with integer division. layerByte 16 gives 22 *
                // 3 = 66, and values from 0 to 7 give one row of 22.
                GameData.getInstance().animator = new ItemGrid(itemCount2, menuY, this.menuWidth, 22 * ((GameData.getInstance().layerByte / 8) + 1),
                        (GameData.getInstance().layerByte), false);

                break;
            case 39:
                initLayout2();
                break;
            case 36:
            case 22:
                initLayout2();
                break;
            case 65:
                GameCanvas.getInstance().setPanelOpen(true);
                PacketSender.getInstance();
                PacketSender.sendEquipAction((byte) 1, (byte) 0, 0);

                GameData.getInstance().layerByte = 16;
                setGridOrigin((short) (byte) (((Grid) null).getCell(2, 1).y + GameConfig.fontSize + bonusValue), gridOffsetY);
                showItems(GameData.getInstance().playerStats);

                break;
            case 11:
                initPanel2();
                break;
            case 37:
            case 38:
            case 21:
                initLayout2();
                break;
            case 61: {
                phase = 0;

                buildPassiveSkillList();
                buildActiveSkillList();

                initSlotList();

                headerLabels = UiConstants.skillTabs;

                // One panel is laid out per skill tab.
                layoutPanel((byte) headerLabels.length);

                loadShopItems(phase);
                short screenWidth = GameConfig.rowCount;
                cursor2.setup((short) 4, (short) 38, (short) UiConstants.cardInsetY, (short) 32, headerLabels, phase, (short) UiConstants.menuPanelHeight);
                createLayout();
                // Rows that fit in the fixed panel height, less 25 pixels for its frame. With
                // menuPanelHeight 185 and fontSize 16 this gives 10.
                pageSize = (byte) ((UiConstants.menuPanelHeight - 25) / GameConfig.fontSize);
                break;
            }
        }
        // The id is recorded only after the switch, so every branch still sees the previous
        // panelType while it runs, and ids that match no case are recorded too.
        panelType = screenId;
    }

    /** Preloads the icons of every prop registered under the given id. */
    private static void applyProps(int propId) {
        int n;
        Hashtable h1;

        if (GameData.getInstance().itemTable != null && (n = GameData.getInstance()
        .itemTable.size()) > 0 && (h1 = (Hashtable) GameData.getInstance().itemTable.get(new Integer(propId))) != null) {
            Enumeration e = h1.elements();
            while (e.hasMoreElements()) {
                SaveData s = (SaveData) e.nextElement();
                String propName = s.job;

                // The icon id comes from the entry's width field.
                short propValue = s.width;
                GameState.getInstance();
                GameState.preload(propValue, "prop");
            }
        }
    }

    /** Reloads the list that belongs to the current phase. */
    private void dispatchState() {
        if (phase == 0 || phase == 1) {
            loadShopItems(phase);
        } else if (phase == 2) {
            refreshItemCount();
        }
    }

}
