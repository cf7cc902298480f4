package game.ui2;

import app.ui.BagPanel;
import app.ui.ItemGrid;
import app.ui.ScrollBar;
import app.ui.TabMenu;
import app.ui.UiConstants;
import app.ui.UiText;
import app.ui.WindowPanel;
import app.ui.Painter;
import data.Hero;
import data.PlayerSettings;
import data.SaveData;
import data.UnitData;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import net.PacketSender;
import text.AccountStore;
import text.FontManager;
import text.TextPager;

/**
 * Shared menu screen: shortcut-key setup, option lists, phrase lists and paged lists.
 */
public final class MenuScreen implements Screen {

    public boolean visible;
    public static String title;
    public short selectedIndex;
    public short itemScrollOffset;
    public byte visibleRows;
    public byte mode2;
    public byte panelType;
    private short listHeight;
    public String title2 = "";
    private static String[] textCache;
    public short itemCount3;
    private byte cursorRowC;
    private byte cacheKey;
    private byte bufferState;
    private byte badgeIcon;
    public byte screenState;
    private String detailText;
    private byte labelMode;
    private byte baseOffset;
    private byte extraFlag;
    public boolean active3;
    public byte column;
    private short listTop;
    public MenuPanel popup;
    private boolean busy = false;
    private boolean enabled2 = true;
    public Vector items;
    public TabMenu cursor = new TabMenu();
    public ScrollBar itemList;
    public static MenuScreen instance;
    private short rowStart;
    private short rowEnd;
    public byte category;
    public static String cancelLabel;
    private byte pendingTab;
    public static String[] categoryNames;
    public BagPanel listView;
    private int cellStartX;
    private int cellStartY;
    private int gridTotalWidth;
    private int gridTotalHeight;
    public static byte lastKey;
    private static byte groupMode;
    private static byte itemState;
    private static byte slotState;
    private int anchorX2;
    private int cursorY;
    public String[] labels;
    public byte[] codes;
    private Hashtable pageMap;
    private Hashtable itemMap;
    private byte[] valueTypes;
    private int count;
    private int capacity;
    public static byte selectedListMode;
    private ItemGrid cooldownTimer;
    private boolean dirty;
    public int focusIndex;

    /** Init the panel: select tab, create the grid, reset navigation. */
    private void initPanel() {
        anchorX2 = GameScreen.getInstance().baseX;

        this.resetState3();

        int searchHeight = GameConfig.fontSize + 2;
        // The tab bar sits below the title and search row. With fontSize 12 this gives 67 + 12 + 4
        // + 14 = 97.
        short tabStartY = (short)(67 + GameConfig.fontSize + 4 + searchHeight);
        short tabWidth = (short)(GameConfig.goldShort - 12);
        // The tab bar starts on selectedListMode, so the highlighted tab matches the list being
        // shown.
        this.cursor.setup((short)6, tabStartY, tabWidth, (short)32, UiConstants.menuLabels, selectedListMode);

        this.cursor.active = true;
        if (selectedListMode == 0) {
            if (GameData.getInstance().pendingOrders != null) {
                this.pageMap = new Hashtable<>();
                int idx = 0;
                for (int i = 0; i < GameData.getInstance().pendingOrders.size(); i++) {
                    UnitData item;
                    // Only orders with kindCode > 0 get a grid entry, under consecutive keys from
                    // 0. The key is therefore the position among shown orders, not the index in
                    // pendingOrders.
                    if ((item = (UnitData) GameData.getInstance().pendingOrders.elementAt(i)).kindCode > 0) {
                        this.pageMap.put(new Integer(idx), item);
                        idx++;
                        GameScreen.getInstance();
                        GameScreen.addProp(item.offset, "prop");
                    }
                }
                // Capacity counts every pending order, including those skipped above, so the grid
                // can have more slots than filled entries.
                capacity = GameData.getInstance().pendingOrders.size();
            } else {
                // With no pending orders, the grid still gets the 24-slot minimum.
                capacity = 24;
            }
        } else if (selectedListMode == 3) {
            // If pendingList is null, capacity keeps its previous value.
            if (Hero.instance.pendingList != null) {
                capacity = Hero.instance.pendingList.size();
            }
        } else if (selectedListMode == 1 || selectedListMode == 4) {
            capacity = GameData.getInstance().count;
        } else if (this.codes != null) {
            this.itemMap = new Hashtable<>();
            for (int i = 0; i < this.codes.length; i++) {
                SaveData info = new SaveData();
                // version is both the row number and the grid key, so selected grid index n refers
                // to codes[n].
                info.version = i;
                info.job = this.labels[i];
                info.width = this.valueTypes[i];
                GameScreen.getInstance();
                GameScreen.addProp(info.width, "sys");
                this.itemMap.put(new Integer(info.version), info);
            }
            capacity = this.codes.length;
        }

        // At least 24 slots, otherwise rounded up to the next multiple of 8
        this.count = capacity <= 24 ? 24 : capacity + (8 - (capacity % 8));

        // The grid slot count was computed just above. For example, capacity 20 gives 24, 25 gives
        // 25 + 7 = 32, and 40 gives 40 + 8 = 48.
        this.cellStartX = 12;
        // The grid starts 2 px below the 32 px tall tab bar set up above.
        this.cellStartY = tabStartY + 32 + 2;
        this.gridTotalWidth = GameConfig.goldShort - 24;
        // The grid stops 31 + fontSize above the bottom, the same offset used for the help line
        // drawn below it.
        this.gridTotalHeight = GameConfig.diamondShort - cellStartY - 31 - GameConfig.fontSize;

        this.cooldownTimer = new ItemGrid(this.cellStartX, this.cellStartY, this.gridTotalWidth, this.gridTotalHeight, count, false);
        this.setBytes(1, 0, 2);
    }

    /** Copies the key codes, labels and slot values from UiText into this screen's arrays. */
    public final void loadKeyTable() {
        // codes refers to the UiText.itemIds array itself. labels and valueTypes are new arrays
        // filled from UiText.
        this.codes = UiText.itemIds;
        this.valueTypes = new byte[this.codes.length];
        this.labels = new String[this.codes.length];
        // The byte counter limits the table to 127 entries; beyond that it wraps negative.
        for (byte i = 0; i < this.codes.length; i++) {
            this.labels[i] = UiText.teamMenu[i];
            this.valueTypes[i] = UiText.skillIds[i];
        }
    }

    private void resetState() {
        GameData.getInstance().xPositions = null;
        selectedListMode = 0;
        pageMap = null;
        itemMap = null;
        cooldownTimer = null;
        labels = null;
        GameData.getInstance().hudCache = null;
        GameData.getInstance().xPositions = null;
    }

    /** Draws the shortcut-key setup screen. */
    private void drawShortcutPanel(Graphics graphics) {
        GameCanvas.getInstance();
        GameCanvas.drawTitle(graphics, "Thi\u1ebft l\u1eadp ph\u00edm t\u1eaft");

        int panelWidth = GameConfig.goldShort - 24;
        int panelHeight = 23 + GameConfig.fontSize + 4;
        this.cursorY = 46;
        Painter.drawFramedBox(12, 44, panelWidth, panelHeight, new int[]{7218, 14480127, 5483489}, true);

        // With pointer input the first help line is empty, and only the detail line below is
        // shown.
        String helpText = GameCanvas.getInstance().pointerEnabled
            ? ""
            : "Nh\u1ea5n ph\u00edm 9 \u0111\u1ec3 chuy\u1ec3n thanh k\u1ef9 n\u0103ng";
        Painter.drawText(helpText, GameConfig.goldShort >> 1, this.cursorY + 23 + 1, 16762434, 17);

        String helpDetail = GameCanvas.getInstance().pointerEnabled
            ? "Nh\u1ea5n v\u00e0o t\u1eebng ph\u00edm t\u1eaft t\u01b0\u01a1ng \u1ee9ng \u0111\u1ec3 \u0111\u1eb7t ph\u00edm t\u1eaft"
            : "Nh\u1ea5n ph\u00edm s\u1ed1 t\u01b0\u01a1ng \u1ee9ng \u0111\u1ec3 \u0111\u1eb7t ph\u00edm t\u1eaft";
        TextPager.drawScrollingText(helpDetail, this.cellStartX, GameConfig.diamondShort - 31 - GameConfig.fontSize - 4, GameConfig.goldShort - 24, 16762434, 0, true);
        GameScreen.getInstance().drawAvatar(graphics, this.anchorX2, this.cursorY + 23);
        GameScreen.getInstance().drawItemSlots(graphics, this.anchorX2, this.cursorY + 23, GameScreen.getInstance().animFrame);

        this.cursor.paint(graphics);
        if (selectedListMode == 0) this.cooldownTimer.paint(this.pageMap);
        else if (selectedListMode == 3) this.cooldownTimer.paint(Hero.instance.pendingList);
        else if (selectedListMode == 1 || selectedListMode == 4)
            this.cooldownTimer.paint(GameData.getInstance().eventTable);
        else if (selectedListMode == 2) this.cooldownTimer.paint(this.itemMap);
    }

    /** Switches to the tab picked in the tab bar and rebuilds the panel. */
    private void applyTabChange() {
        byte newTab = this.cursor.selected;
        if (selectedListMode != newTab) {
            // selectedListMode is static, so the chosen tab is shared by all instances and
            // survives until clears() or resetState sets it back to 0.
            selectedListMode = newTab;

            switch (selectedListMode) {
                case 1:
                    // Tabs 1 and 4 open the panel and send a request before the grid is rebuilt.
                    // initPanel then sizes the grid from GameData.count as it stands at this
                    // point.
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.instance.sendByteByteInt((byte) 1, (byte) 0, 0);
                    break;
                case 4:
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.instance.sendMoveAction((byte) 1, (byte) 0, 0, -1, (byte) 0);
                    break;
            }
            this.initPanel();
        }
    }

    /** Binds the selected grid entry to the shortcut key of the given row. */
    private void handleSelect(int skillSlotRow) {
        if (GameData.inputPanel.shown) {
            int absoluteSlotIndex = GameCanvas.getInstance().skillMap[skillSlotRow];
            int pageIndex = GameScreen.getInstance().animFrame;

            // The shortcut bar has 13 slots per page, so the absolute slot is the key's slot plus
            // 13 times the current page: slot 3 on page 2 gives 3 + 26 = 29. The byte cast wraps
            // any result above 127.
            byte itemSlot = (byte)(absoluteSlotIndex + (pageIndex * 13));

            switch (selectedListMode) {
                case 0: {
                    byte rowOffset = this.cooldownTimer.getSelectedItemIndex();
                    // The grid index is boxed as Integer because the keys put in initPanel are
                    // Integer. Hashtable lookups rely on equals, and a Byte key would never match
                    // an Integer.
                    UnitData selectedItem = (UnitData) this.pageMap.get(new Integer(rowOffset));
                    if (selectedItem != null) {
                        // Grid positions count only orders with kindCode > 0, so the order is
                        // looked up again by name to get its position in the full pendingOrders
                        // list.
                        int itemIndex = indexOf(GameData.getInstance().pendingOrders, selectedItem.name);
                        if (itemIndex != -1) {
                            GameScreen.getInstance().setSlotItem(itemIndex, itemSlot);
                        }
                    } else {
                        FontManager.getInstance();
                        FontManager.release();
                    }
                }
                return;
                case 1:
                case 4:
                    GameScreen.getInstance().setSlotSkill(new Integer(this.cooldownTimer.getSelectedItemIndex()), itemSlot);
                    break;
                case 2: {
                    byte itemRow = this.cooldownTimer.getSelectedItemIndex();
                    byte itemRowValue = this.codes[itemRow];
                    GameScreen.getInstance().assignSlot(itemSlot, itemRowValue);
                    // This re-reads labels and slot values from UiText after the binding.
                    this.loadKeyTable();
                    break;
                }
            }
        }
    }

    /** Builds the two-option list and marks the option matching the current key layout as active. */
    private void initOptionList2() {
        this.labels = new String[]{"Ph\u01b0\u01a1ng \u00e1n 1", "Ph\u01b0\u01a1ng \u00e1n 2"};
        this.itemCount3 = (short)this.labels.length;
        // This is the number of whole rows that fit. For example, hpShort 200 and fontSize 12 give
        // 180 / 12 = 15.
        this.visibleRows = (byte)((GameConfig.hpShort - 20) / GameConfig.fontSize);
        int[] keyCodes = GameCanvas.getInstance().skillKeys;
        // This maps the key code in skillKeys[1] to an option index. Any other code gives -1.
        int activeIdx = switch (keyCodes[1]) {
            case 16 -> 1;
            case 256 -> 5;
            case 4096 -> 2;
            case 8192 -> 4;
            case 16384 -> 0;
            case 4 -> 3;
            default -> -1;
        };
        this.labels[activeIdx] = this.labels[activeIdx] + "(k\u00edch ho\u1ea1t)";
        if (activeIdx > this.visibleRows) {
            this.selectedIndex = (short)(this.visibleRows - 1);
            this.itemScrollOffset = (short)(activeIdx - this.visibleRows - 1);
        } else {
            this.selectedIndex = (short)activeIdx;
            this.itemScrollOffset = (short)0;
        }
        this.setBytes(1, 10, 2);
        GameData.getInstance().hudCache = Painter.createFilledArray(TextPager.getMaxTextWidth(), (short)GameConfig.fontSize, 1144385017);
    }

    /** Draws the option list built by {@link #initOptionList2()}. */
    private void drawOptionPanel(Graphics g) {
        this.drawTitledList(g, this.title2, this.itemCount3, this.getSelectedRow(), this.visibleRows);
        WindowPanel.getInstance().drawFramedBox(4, 38, UiConstants.frameWidth, GameConfig.diamondShort - 38 - 30, new int[]{3577037, 144472, 1670071});
        Painter.drawFramedBox(14, 43, TextPager.getMaxTextWidth() - 4, (GameConfig.fontSize << 1) + 10, new int[]{14995858, 16642234}, true);
        Painter.drawFramedBox(14, 43 + (GameConfig.fontSize << 1) + 20, TextPager.getMaxTextWidth() - 4, GameConfig.diamondShort - 38 - 5 - (GameConfig.fontSize << 1) - 20 - 34, new int[]{14995858, 16642234}, true);
        // The highlight bar uses the same 43 + row * fontSize y as the labels drawn below, so both
        // stay aligned.
        WindowPanel.getInstance().drawPanel(12, 43 + this.selectedIndex * GameConfig.fontSize, TextPager.getMaxTextWidth(), GameConfig.fontSize);

        short hintX = (short)((GameConfig.goldShort - GameConfig.mainFont.stringWidth("\u0110i l\u00ean tr\u00ean\uff1aPh\u00edm l\u00ean")) / 2);
        short hintY = (short)(GameConfig.diamondShort / 2);
        short screenWidth = GameConfig.goldShort;
        byte lineHeight = GameConfig.fontSize;

        g.setColor(0);
        if (this.itemCount3 > this.visibleRows) {
            // Anchor 20 is TOP | LEFT in MIDP Graphics (16 + 4). When the list is longer than the
            // window, rows are shown from itemScrollOffset, so labels must hold itemScrollOffset +
            // visibleRows entries.
            for (byte i = 0; i < this.visibleRows; i = (byte)(i + 1))
                g.drawString(this.labels[i + this.itemScrollOffset], 17, 43 + i * GameConfig.fontSize, 20);
        } else {
            for (byte i = 0; i < this.itemCount3; i = (byte)(i + 1))
                g.drawString(this.labels[i], 17, 43 + i * GameConfig.fontSize, 20);
        }
        short savedHeight = this.listHeight;
        byte rowHeight = GameConfig.fontSize;
        byte rowHeight2 = GameConfig.fontSize;
        short savedHeight2 = this.listHeight;
        GameScreen.getInstance();
        this.getSelectedRow();
        GameScreen.drawLines(g, new String[0], hintX, hintY, (byte) 20);
        GameCanvas.getInstance().setScrollBar(GameConfig.goldShort - 12, GameConfig.fontSize + 16, GameConfig.hpShort, this.visibleRows, this.itemCount3, this.getSelectedRow());
    }

    private static byte[] emptyBytes() {
        return new byte[0];
    }

    private void clearList() {
        this.labels = null;
        GameData.getInstance().hudCache = null;
        GameData.getInstance().xPositions = null;
    }

    /** Builds the five-entry phrase list; entries without a stored phrase get the "unused" label. */
    private void initSkillList() {
        this.itemCount3 = 5;
        byte label = 0;
        // Rows are stored as pairs: title at even index 2n, text at 2n + 1. So 5 rows need 10
        // slots, and AccountStore.entries may hold at most 5 pairs.
        this.labels = new String[10];
        if (AccountStore.entries != null) {
            for (byte i = 0; i < AccountStore.entries.length / 2; i = (byte)(i + 1)) {
                // byte plus int is added before the string is joined, so label 0 gives the prefix
                // "1.".
                this.labels[i << 1] = label + 1 + "." + AccountStore.entries[i << 1];
                this.labels[(i << 1) + 1] = AccountStore.entries[(i << 1) + 1];
                label = (byte)(label + 1);
            }
        }
        // This fills the slots after the stored phrases, counting down to the number of stored
        // pairs. With 3 stored it fills rows 4 and 3. With 5 stored the loop does nothing. With no
        // entries it fills all five rows.
        for (byte i = 4; i > label - 1; i = (byte)(i - 1)) {
            this.labels[i << 1] = i + 1 + ".C\u00e2u th\u00f4ng d\u1ee5ng ( Ch\u01b0a s\u1eed d\u1ee5ng )";
            this.labels[(i << 1) + 1] = "";
        }
        this.setBytes(1, 9, 2);
        GameData.getInstance().hudCache = Painter.createFilledArray(TextPager.getMaxTextWidth(), (short)GameConfig.fontSize, 1144385017);
    }

    /** Replaces the title and text of the selected row. */
    public final void addRow(String labelText, String contentText) {
        // This needs the paired layout from initSkillList. For example, selected row 2 writes "3."
        // plus the title into labels[4] and the text into labels[5].
        this.labels[this.getSelectedRow() << 1] = (this.getSelectedRow() + 1) + "." + labelText;
        this.labels[(this.getSelectedRow() << 1) + 1] = contentText;
    }

    /** Draws the row titles of the list built by {@link #initSkillList()}. */
    private void drawRowPanel(Graphics g) {
        this.drawTitledList(g, this.title2, this.itemCount3, this.getSelectedRow(), this.visibleRows);
        WindowPanel.getInstance().drawPanel(12, GameConfig.fontSize + 16 + this.selectedIndex * GameConfig.fontSize, TextPager.getMaxTextWidth(), GameConfig.fontSize);
        g.setColor(0);
        if (this.itemCount3 > this.visibleRows) {
            for (byte i = 0; i < this.visibleRows; i = (byte)(i + 1))
                g.drawString(this.labels[(i + this.itemScrollOffset) << 1], 12, GameConfig.fontSize + 16 + i * GameConfig.fontSize, 20);
        } else {
            for (short i = 0; i < this.itemCount3; i = (short)(i + 1))
                g.drawString(this.labels[i << 1], 12, GameConfig.fontSize + 16 + i * GameConfig.fontSize, 20);
        }
    }

    private void clearRows() {
        this.labels = null;
        GameData.getInstance().hudCache = null;
    }

    /** Role label for guild (34) or team (35) member lists. */
    public final String getTypeLabel(PlayerSettings row) {
        String typeStr = "";
        // Type 34 labels guild ranks 1 to 3, and any other rank gives an empty label. Type 35
        // gives the team number followed by a label, or an empty label when the number is 0.
        if (this.panelType == 34) {
            switch (row.guildRank) {
                case 1:
                    typeStr = "Bang ch\u00fang";
                    break;
                case 2:
                    typeStr = "Ph\u00f3 bang ch\u1ee7";
                    break;
                case 3:
                    typeStr = "Bang ch\u1ee7";
                    break;
            }
        } else if (this.panelType == 35 && row.teamNumber != 0) {
            typeStr = row.teamNumber + "\u0110\u1ed9i";
        }
        return typeStr;
    }

    /** Page count and row count of the current page, 20 rows per page. */
    private void updatePaging() {
        // Type -31 pages through actorList instead of items.
        if (this.panelType == -31) {
            updatePagingFromBank();
            return;
        }

        // Integer division gives the page count, 20 rows per page. For example, 45 items give 44 /
        // 20 + 1 = 3 pages. An empty list gives -1 / 20 + 1 = 1, because Java division truncates
        // toward zero, so there is always at least one page.
        GameData.getInstance().animFrame2 = (short)((items.size() - 1) / 20 + 1);

        // The highlight bitmap is created only when none is cached, so it is reused across page
        // changes.
        if (GameData.getInstance().hudCache == null) {
            GameData.getInstance().hudCache = Painter.createFilledArray(TextPager.getMaxTextWidth(), (short)GameConfig.fontSize, 1144385017);
        }

        // centerSlot is the current page, counted from 1. On the last page the row count is what
        // remains after the full pages: 45 items on page 3 give 45 - 40 = 5 rows.
        if (GameData.getInstance().centerSlot >= GameData.getInstance().animFrame2) {
            byte remaining = (byte)(items.size() - (GameData.getInstance().centerSlot - 1) * 20);
            itemCount3 = (short)(remaining > 20 ? 20 : remaining);
            return;
        }

        itemCount3 = 20;
    }

    /** Same paging as {@link #updatePaging()}, for the list of panel type -31. */
    private void updatePagingFromBank() {
        GameData.getInstance().animFrame2 = (short)((GameData.getInstance().actorList.size() - 1) / 20 + 1);

        if (GameData.getInstance().hudCache == null) {
            GameData.getInstance().hudCache = Painter.createFilledArray(TextPager.getMaxTextWidth(), (short)GameConfig.fontSize, 1144385017);
        }

        if (GameData.getInstance().centerSlot >= GameData.getInstance().animFrame2) {
            byte remaining = (byte)(GameData.getInstance().actorList.size() - (GameData.getInstance().centerSlot - 1) * 20);
            itemCount3 = (short)(remaining > 20 ? 20 : remaining);
            return;
        }
        itemCount3 = 20;
    }

    /** Moves focus to one of the screen's areas and updates which controls are active. */
    public final void onTabSelected(int newTab) {
        switch (newTab) {
            case 0:
                this.listView.setVisible(true);
                GameData.getInstance().animator.setSelected(false);
                this.cursor.active = false;
                this.screenState = (byte) 0;
                // Area 0 resets the panel type to 10. The other areas keep the current one.
                this.panelType = 10;
                return;

            case 1:
                this.listView.setVisible(false);
                GameData.getInstance().animator.setSelected(true);
                this.cursor.active = false;
                this.screenState = (byte) 1;
                // Panel types -35 and -72 show questTable; all others show eventTable.
                showItemsForTab(this.panelType != -35 && this.panelType != -72
                    ? GameData.getInstance().eventTable
                    : GameData.getInstance().questTable,
                    GameData.getInstance().animator.getSelectedItemIndex());
                return;

            case 2:
                this.listView.setVisible(false);
                GameData.getInstance().animator.setSelected(false);
                // Only this area activates the tab bar; the other areas switch it off.
                this.cursor.active = true;
                this.screenState = (byte) 2;
                return;

            case 3:
                this.listView.setVisible(false);
                GameData.getInstance().animator.setSelected(false);
                this.cursor.active = false;
                this.screenState = (byte) 3;
                break;
        }
    }

    /** Picks the next state from the selected entry and stores the action in GameConfig.flagByte. */
    private void handleTab(byte tabAction) {
        switch (tabAction) {
            case 2: {
                ItemGrid itemList = GameData.getInstance().videoPlayer;
                if (itemList != null && itemList.selected) {
                    TabMenu nav = GameData.getInstance().inputHandler;
                    byte tabIdx = nav.selected;
                    Hashtable entries = (Hashtable)GameData.getInstance().groupTables.get(new Integer(tabIdx));
                    byte selectedIdx = GameData.getInstance().videoPlayer.getSelectedItemIndex();
                    if (entries != null && entries.containsKey(new Integer(selectedIdx))) {
                        SaveData item;
                        // A bagSize of 0 or -1 counts as unset. The focus then falls back to 1 and
                        // dirty is cleared.
                        if ((item = (SaveData)entries.get(new Integer(selectedIdx))).bagSize != 0 && item.bagSize != -1) {
                            this.dirty = true;
                            this.focusIndex = item.bagSize;
                        } else {
                            this.dirty = false;
                            this.focusIndex = 1;
                        }
                        this.setBytes(1, 4, 2);
                    } else {
                        this.setBytes(1, 100, 2);
                    }
                }
                break;
            }
            case 3: {
                ItemGrid itemList = GameData.getInstance().animator;
                if (itemList != null && itemList.selected) {
                    byte tabIdx = this.cursor.selected;
                    String skillKey = GameData.getInstance().chatNames[tabIdx];
                    Hashtable skills = (Hashtable)GameData.getInstance().buffTable.get(skillKey);
                    byte selectedIdx = GameData.getInstance().animator.getSelectedItemIndex();
                    if (skills != null && skills.containsKey(new Integer(selectedIdx))) {
                        this.setBytes(1, 4, 2);
                    } else {
                        this.setBytes(1, 100, 2);
                    }
                }
                break;
            }
            default:
                this.setBytes(1, 100, 2);
                this.dirty = false;
                break;
        }

        // The action is stored for every call, including when nothing is selected or the entry is
        // missing.
        GameConfig.flagByte = tabAction;
    }

    /** Picks the next state for the action stored by {@link #updateTabAction()}. */
    private void handleAction(byte actionButton) {
        switch (actionButton) {
            case 10: {
                byte selectedIdx = GameData.getInstance().videoPlayer.getSelectedItemIndex();
                if (GameData.getInstance().debuffTable != null && GameData.getInstance().debuffTable.containsKey(new Integer(selectedIdx))) {
                    SaveData item;
                    // A stage of 0 or -1 counts as unset, and the focus falls back to 1.
                    if ((item = (SaveData)GameData.getInstance().debuffTable.get(new Integer(selectedIdx))).stage != 0 && item.stage != -1) {
                        this.focusIndex = item.stage;
                    } else {
                        this.focusIndex = 1;
                    }
                    this.setBytes(1, 4, 2);
                } else {
                    this.setBytes(1, 100, 2);
                }
                break;
            }
            case 21:
            case 22:
            case 23:
            case 24:
            case 25: {
                // Actions 21 to 25 share this handling. The current tab, not the action number,
                // picks the chat table.
                byte tabIdx = this.cursor.selected;
                String skillKey = GameData.getInstance().chatNames[tabIdx];
                Hashtable skills = (Hashtable)GameData.getInstance().buffTable.get(skillKey);
                byte selectedIdx = GameData.getInstance().animator.getSelectedItemIndex();
                if (skills != null && skills.containsKey(new Integer(selectedIdx))) {
                    SaveData item;
                    if ((item = (SaveData)skills.get(new Integer(selectedIdx))).stage != 0 && item.stage != -1) {
                        this.focusIndex = item.stage;
                    } else {
                        this.focusIndex = 1;
                    }
                    this.setBytes(1, 4, 2);
                } else {
                    this.setBytes(1, 100, 2);
                }
                break;
            }
            default:
                this.setBytes(1, 100, 2);
                break;
        }
    }

    /** Stores the action for the focused list: 21-25 by tab, or 10 for the other grid. */
    private void updateTabAction() {
        // The animator grid takes priority over videoPlayer. Tabs above 4 leave flagByte
        // unchanged, and so does the case where neither grid is selected.
        if (GameData.getInstance().animator != null && GameData.getInstance().animator.selected) {
            byte tabIdx = this.cursor.selected;
            switch (tabIdx) {
                case 0:
                    GameConfig.flagByte = 21;
                    break;
                case 1:
                    GameConfig.flagByte = 22;
                    break;
                case 2:
                    GameConfig.flagByte = 23;
                    break;
                case 3:
                    GameConfig.flagByte = 24;
                    break;
                case 4:
                    GameConfig.flagByte = 25;
                    break;
            }
        } else if (GameData.getInstance().videoPlayer.selected) {
            GameConfig.flagByte = 10;
        }
    }

    public static void cinitclone() {
        title = ActionTimer.store;
        textCache = null;
        instance = null;
        cancelLabel = "\u0110\u1ed5i t\u00ean ti\u1ec7m";
        categoryNames = new String[]{"Trang b\u1ecb", "Thu\u1ed1c", "Nguy\u00ean li\u1ec7u", "Nhi\u1ec7m v\u1ee5",
                "B\u1ea3o v\u1eadt"};
        itemState = 0;
        slotState = 0;
    }

    /**
     * Unlike cinitclone, this also resets lastKey, groupMode and selectedListMode.
     */
    public static void clears() {
        title = null;
        textCache = null;
        instance = null;
        cancelLabel = null;
        categoryNames = null;
        lastKey = 0;
        groupMode = 0;
        itemState = 0;
        slotState = 0;
        selectedListMode = 0;
    }
}
