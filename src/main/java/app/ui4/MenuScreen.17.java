/*
 * Holds the list and menu state of one screen and draws several of its panels: a hotkey-assignment
 * panel with a tab bar over a cell grid, a two-row list of options, a five-slot quick-phrase list,
 * and paged lists. The static defaultTab chooses the data source that initPanel sizes the grid
 * from, that drawShortcutPanel paints and that assignHotkey reads. onTabChanged updates defaultTab
 * and rebuilds the panel, and releaseResources sets it back to 0. When defaultTab is 2,
 * loadKeyData has to fill keyIds, descLines and rowKinds before initPanel runs. Other state is
 * shared through the GameWorld and GameScreen singletons, mainly the xOffsets row buffer, which
 * the build methods create and the clear methods drop. updateSelectedAction records a mode in
 * GameConfig.actionMode, and handleKey later turns that mode into a command and a starting
 * cursorIndex.
 */
package app.ui4;


import app.game2.GameCanvas;
import app.game2.GameConfig;
import app.game2.GameWorld;
import app.net.PacketSender;
import app.sprite2.GameState;
import game.sprite2.Profile;
import game.sprite2.SaveData;
import game.sprite2.UnitData;
import app.text.Config;
import app.text.FontHolder;
import app.text.TextPager;
import app.ui3.BoardGrid;
import app.ui3.ContextMenu;
import app.ui3.ItemSlotPanel;
import app.ui3.ListPanel;
import app.ui3.OptionList;
import app.ui3.Painter;
import app.ui3.SlotConfig;
import app.ui3.TabMenu;
import app.ui3.UiLabels;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Most fields are public or static because other screens and the game singletons read and write
 * them directly; descLines holds different content depending on which list was built last.
 */
public final class MenuScreen
        implements Screen {

    public boolean active;
    public boolean visible;
    public static String statusText;
    public short selectedIndex;
    public short scrollOffset;
    public byte visibleRows;
    public byte level;
    public byte state;
    public byte menuType;
    private short clipHeight;
    public String title = "";
    private static String[] tabNames;
    public short itemCount;
    private byte animSpeed;
    private byte animStep;
    private byte footIndex;
    private byte accessoryIndex;
    public byte listType;
    private String hintText;
    private byte hintIndex;
    private byte cellPadding;
    private byte barSegments;
    public boolean hasMore;
    public byte focusIndex;
    private short barWidth;
    public TextMenu dialog;
    private boolean locked = false;
    private boolean enabled = true;
    public Vector items;
    public TabMenu tabs = new TabMenu();
    public OptionList options;
    public static MenuScreen instance;
    private short barHeight;
    private short barPadding;
    public byte tabIndex;
    public static String cancelLabel;
    private byte pageMode;
    public static String[] labels;
    public ItemSlotPanel cursor;
    private int gridX;
    private int gridY;
    private int gridWidth;
    private int gridHeight;
    public static byte filterMode;
    private static byte lastMode;
    private static byte flagA;
    private static byte flagB;
    private int baseX;
    private int baseY;
    public String[] descLines;
    public byte[] keyIds;
    /**
     * Maps a packed grid position to a bag UnitData; the keys run 0, 1, 2… over the items with a
     * positive quantity only.
     */
    private Hashtable slotEntries;
    /**
     * Maps each key slot's array index to a SaveData built from descLines and rowKinds.
     */
    private Hashtable sysEntries;
    private byte[] rowKinds;
    private int cellCount;
    private int entryCount;
    public static byte defaultTab;
    /**
     * Grid that initPanel creates; the painting and hotkey code read its cell count and selected
     * cell, and releaseResources drops it.
     */
    private BoardGrid slotGrid;
    private boolean hasBonus;
    /**
     * Holds the start value for the amount to act on. It is the entry's quantity or limit, or 1
     * when that value is 0 or -1.
     */
    public int cursorIndex;

    /**
     * Builds the hotkey panel for the current defaultTab: it sets up the tab bar, then counts (and
     * for tabs 0 and 2 collects) the entries, and sizes the grid to fit them.
     */
    private void initPanel() {
        baseX = GameScreen.getInstance().baseX;
        resetState();
        int h = GameConfig.textHeight + 2;
        // The tab bar sits below a 67-pixel header, one text line plus 4 and one text line plus 2;
        // with textHeight 12 that is 67 + 16 + 14 = 97.
        short tabY = (short) (67 + GameConfig.textHeight + 4 + h);
        short tabWidth = (short) (GameConfig.screenWidth - 6 * 2);
        tabs.setup((short) 6, tabY, tabWidth, (short) 32,
                UiLabels.tabTitles, defaultTab);
        tabs.focused = true;

        if (defaultTab == 0) {
            if (GameWorld.getInstance().bagItems != null) {
                slotEntries = new Hashtable();
                int z = 0;
                // Only items with a positive quantity get a grid position, and each of them has
                // its icon requested under "prop", so empty stacks leave no gaps in the grid.
                for (int i = 0; i < GameWorld.getInstance().bagItems.size(); i++) {
                    UnitData sd;
                    if ((sd = (UnitData) GameWorld.getInstance().bagItems
                            .elementAt(i)).quantity > 0) {
                        slotEntries.put(new Integer(z), sd);
                        z++;
                        GameScreen.getInstance();
                        GameScreen.requestIcon(sd.iconId, "prop");
                    }
                }
                // The cell count is sized from the full bag size, so zero-quantity items still
                // count toward it.
                entryCount = GameWorld.getInstance().bagItems.size();
            } else {
                // With no bag loaded, the panel still shows the minimum three rows of eight.
                entryCount = 8 * 3;
            }
        } else if (defaultTab == 3) {
            if (GameState.instance.entries != null) {
                entryCount = GameState.instance.entries.size();
            }
        } else if (defaultTab == 1 || defaultTab == 4) {
            entryCount = GameWorld.getInstance().recordCount;
        } else {
            // keyIds comes from loadKeyData. If it is null, no system entries are built and
            // entryCount is not set in this branch.
            if (keyIds != null) {
                sysEntries = new Hashtable();
                for (int i = 0; i < keyIds.length; i++) {
                    SaveData sd2 = new SaveData();
                    sd2.index = i;
                    sd2.name = descLines[i];
                    sd2.iconId = (short) rowKinds[i];
                    GameScreen.getInstance();
                    GameScreen.requestIcon(sd2.iconId, "sys");
                    sysEntries.put(new Integer(sd2.index), sd2);
                }
                entryCount = keyIds.length;
            }
        }

        // at least three rows of eight cells, otherwise rounded up past the next multiple of eight
        cellCount = entryCount <= 8 * 3 ? 8 * 3 : entryCount + (8 - entryCount % 8);
        gridX = 6 * 2;
        // The grid starts 2 pixels below the 32-pixel tab bar and is inset 12 pixels on each side.
        // Its height leaves 31 pixels plus one text line at the bottom for the hint line.
        gridY = tabY + 32 + 2;
        gridWidth = GameConfig.screenWidth - gridX * 2;
        gridHeight = GameConfig.screenHeight - gridY - 31 - GameConfig.textHeight;
        slotGrid = new BoardGrid(gridX, gridY, gridWidth, gridHeight, cellCount, false);
        setCommand(1, 0, 2);
    }

    /**
     * Copies slot names and icon ids from SlotConfig into parallel arrays indexed like keyIds;
     * keyIds itself refers to the same array as SlotConfig.slotCodes.
     */
    public final void loadKeyData() {
        keyIds = SlotConfig.slotCodes;
        rowKinds = new byte[keyIds.length];
        descLines = new String[keyIds.length];
        for (byte i = 0; i < keyIds.length; i++) {
            descLines[i] = SlotConfig.slotNames[i];
            rowKinds[i] = SlotConfig.slotIcons[i];
        }
    }

    /**
     * Drops the panel's tables, grid and shared caches, and sets defaultTab back to 0 so the next
     * initPanel starts on the first tab.
     */
    private void releaseResources() {
        GameWorld.getInstance().imageCache = null;
        defaultTab = 0;
        slotEntries = null;
        sysEntries = null;
        slotGrid = null;
        descLines = null;
        GameWorld.getInstance().xOffsets = null;
        GameWorld.getInstance().imageCache = null;
    }

    /**
     * Paints the hotkey panel from fields that initPanel sets: gridX for the bottom hint, baseX
     * for the slot row and the tab bar and grid objects; baseY is set here.
     */
    private void drawShortcutPanel(Graphics gr) {
        GameCanvas.getInstance();
        GameCanvas.drawTitle(gr, "Thiết lập phím tắt");
        int boxW = GameConfig.screenWidth - 24;
        int boxH = 23 + GameConfig.textHeight + 4;
        baseY = 46;
        int[] border = { 7218, 14480127, 5483489 };
        Painter.drawFrame(12, 44, boxW, boxH, border, true);
        // On pointer devices the upper hint is empty; the anchor 17 is Graphics.TOP |
        // Graphics.HCENTER, centring the text on the screen's middle.
        String line = GameCanvas.getInstance().hasPointer
                        ? "" : "Nhấn phím 9 để chuyển thanh kỹ năng";
        Painter.drawOutlinedText(line, GameConfig.screenWidth >> 1, baseY
                + 23 + 1, 16762434, 17);
        line = GameCanvas.getInstance().hasPointer
                ? "Nhấn vào từng phím tắt tương ứng để đặt phím tắt"
                : "Nhấn phím số tương ứng để đặt phím tắt";

        TextPager.drawScrollingText(line, gridX, GameConfig.screenHeight
                - 31 - GameConfig.textHeight - 4,
                GameConfig.screenWidth - 24, 16762434, 0, true);
        // The stance icon and the current slot row are drawn one box-row below baseY, using
        // GameScreen's animFrame so the shown row matches the one assignHotkey writes to.
        GameScreen.getInstance().drawStanceIcon(gr, baseX, baseY + 23);
        GameScreen.getInstance().drawSlotRow(gr, baseX, baseY + 23,
                GameScreen.getInstance().animFrame);
        tabs.paint(gr);

        // The data source must match the one initPanel used for the same tab; tabs 1 and 4 paint
        // petCache while their cell count came from recordCount.
        if (defaultTab == 0) {
            slotGrid.paint(slotEntries);
        } else if (defaultTab == 3) {
            slotGrid.paint(GameState.instance.entries);
        } else if (defaultTab == 1 || defaultTab == 4) {
            slotGrid.paint(GameWorld.getInstance().petCache);
        } else if (defaultTab == 2) {
            slotGrid.paint(sysEntries);
        }
    }

    /**
     * Does nothing unless the tab bar's selection differs from defaultTab, so repeated calls for
     * the same tab do not resend requests or rebuild the grid.
     */
    private void onTabChanged() {
        byte t;
        if (defaultTab != (t = tabs.selected)) {
            defaultTab = t;
            switch (t) {
                case 1: {
                    // Tabs 1 and 4 show a dialog and send a request packet before the rebuild;
                    // every other tab is rebuilt from data already held.
                    GameCanvas.getInstance().setDialogShown(true);
                    PacketSender sender = PacketSender.instance;
                    PacketSender.sendEquipAction((byte) 1, (byte) 0, 0);
                    break;
                }
                case 4: {
                    GameCanvas.getInstance().setDialogShown(true);
                    PacketSender sender = PacketSender.instance;
                    PacketSender.sendMoveOrTrade((byte) 1, (byte) 0,
                            0, -1, (byte) 0);
                    break;
                }
            }
            initPanel();
        }
    }

    /**
     * Binds the selected grid cell to the hotkey at position idx, but only while the context menu
     * is visible.
     */
    private void assignHotkey(int idx) {
        ContextMenu loader;
        if ((loader = GameWorld.contextMenu).visible) {
            byte id;
            // The hotkey id is the slot code plus 13 per row of slots; for example slotMap[idx] =
            // 3 on animFrame 1 gives 3 + 13 = 16.
            id = (byte) (GameCanvas.getInstance().slotMap[idx] + (GameScreen
                    .getInstance().animFrame
                    * 13));

            switch (defaultTab) {
                case 0: {
                    byte entryIdx;
                    UnitData sd;
                    // The cell index is a packed position from slotEntries, so the bag index has
                    // to be found again by itemId before useItem is called.
                    if ((sd = (UnitData) slotEntries
                            .get(new Integer(entryIdx = slotGrid
                            .getCellIndex()))) != null) {
                        int slot;
                        // A result of -1 from indexOfItem means the item is no longer in the bag,
                        // and nothing is bound then.
                        if ((slot = indexOfItem(GameWorld.getInstance().bagItems,
                                sd.itemId)) != -1) {
                            GameScreen.getInstance().useItem(slot, id);
                        }
                    } else {
                        // An empty cell resets FontHolder and nothing is bound.
                        FontHolder.getInstance();
                        FontHolder.reset();
                    }
                    return;
                }
                case 1:
                case 4: {
                    GameScreen.getInstance().updateQuest(new Integer(slotGrid
                            .getCellIndex()), id);
                    return;
                }
                case 2: {
                    // For system slots the grid cell indexes keyIds directly. loadKeyData then
                    // reloads the arrays from SlotConfig after the stance is applied.
                    byte tc = keyIds[slotGrid.getCellIndex()];
                    GameScreen.getInstance().applyStance(id, tc);
                    loadKeyData();
                    break;
                }
            }
        }
    }

    /**
     * Builds the two-option list and marks the entry that matches GameCanvas.keyMap[1] with a
     * suffix. It also picks the starting selection and scroll.
     */
    private void buildSkillList() {
        int index;
        descLines = new String[]{"Phương án 1", "Phương án 2"};
        itemCount = (short) descLines.length;
        visibleRows = (byte) ((GameConfig.listHeight - 20) / GameConfig.textHeight);
        // Each listed key value maps to an index, and any other value gives -1; only 0 (value
        // 16384) and 1 (value 16) fall inside the two-entry list and get the suffix.
        switch (GameCanvas.getInstance().keyMap[1]) {
        case 4:
            index = 3;
            break;
        case 16:
            index = 1;
            break;
        case 256:
            index = 5;
            break;
        case 4096:
            index = 2;
            break;
        case 8192:
            index = 4;
            break;
        case 16384:
            index = 0;
            break;
        default:
            index = -1;
            break;
        }
        if (index >= 0 && index < descLines.length) {
            descLines[index] += "(kích hoạt)";
        }
        // For example, with visibleRows 3 and index 5, selectedIndex becomes 2 and scrollOffset 5
        // - 3 - 1 = 1; an index of -1 takes the else branch and leaves selectedIndex at -1.
        if (index > visibleRows) {
            selectedIndex = (short) (visibleRows - 1);
            scrollOffset = (short) (index - visibleRows - 1);
        } else {
            selectedIndex = (short) index;
            scrollOffset = 0;
        }
        setCommand(1, 10, 2);
        // The row buffer is one text line high and as wide as the text area, and it stays in
        // GameWorld until clearCaches, clearList or releaseResources drops it.
        GameWorld.getInstance().xOffsets = Painter.createFilledArray(TextPager.getTextWidth(),
                (short) GameConfig.textHeight, 1144385017);
    }

    /**
     * Draws the option list in the upper of two framed boxes with the highlight bar at
     * selectedIndex. The visible rows start from scrollOffset only when there are more items than
     * rows.
     */
    private void drawSkillList(Graphics gr) {
        drawHeader(gr, title, itemCount, getSelectedIndex(), visibleRows);
        ListPanel.getInstance().drawBorderedBox(4, 38, UiLabels.panelWidth,
                GameConfig.screenHeight - 38 - 30, new int[]{3577037, 144472, 1670071});
        // The upper frame is two text lines plus 10 pixels tall, matching the two options; the
        // lower frame fills the space down to 34 pixels above the bottom.
        Painter.drawFrame(14, 43, TextPager.getTextWidth() - 4,
                (GameConfig.textHeight << 1) + 10, new int[]{14995858, 16642234}, true);
        Painter.drawFrame(14, 43 + (GameConfig.textHeight << 1) + 20,
                TextPager.getTextWidth() - 4,
                GameConfig.screenHeight - 38 - 5 - (GameConfig.textHeight << 1) - 20 - 34,
                new int[]{14995858, 16642234}, true);

        ListPanel.getInstance().drawFilledBox(12, 43 + selectedIndex * GameConfig.textHeight,
                TextPager.getTextWidth(), GameConfig.textHeight);
        // cx centres a fixed reference string; with an empty line array the drawLines call gets no
        // text to draw at that position.
        short cx = (short) ((GameConfig.screenWidth - GameConfig.uiFont.stringWidth("Đi lên trên：Phím lên")) / 2);
        short cy = (short) (GameConfig.screenHeight / 2);
        short width = GameConfig.screenWidth;
        byte h = GameConfig.textHeight;
        gr.setColor(0);
        if (itemCount > visibleRows) {
            for (byte i = 0; i < visibleRows; i++) {
                int y = 43 + i * GameConfig.textHeight;
                gr.drawString(descLines[i + scrollOffset], 12 + 5, y, Graphics.TOP
                        | Graphics.LEFT);
            }
        } else {
            for (byte i = 0; i < itemCount; i++) {
                int y = 43 + i * GameConfig.textHeight;
                gr.drawString(descLines[i], 12 + 5, y, Graphics.TOP | Graphics.LEFT);
            }
        }
        short v1 = clipHeight;
        byte v2 = GameConfig.textHeight;
        byte v3 = GameConfig.textHeight;
        short v4 = clipHeight;
        GameScreen.getInstance();
        getSelectedIndex();
        GameScreen.drawLines(gr, new String[0], cx, cy, (byte) 0x14);
        GameCanvas.getInstance().setScrollBar(GameConfig.screenWidth - 12, GameConfig.textHeight
                + 16, GameConfig.listHeight, visibleRows, itemCount, getSelectedIndex());
    }

    private static byte[] emptyBytes() {
        return new byte[0];
    }

    /**
     * Drops the list text and both shared caches; clearList does the same but keeps imageCache.
     */
    private void clearCaches() {
        descLines = null;
        GameWorld.getInstance().xOffsets = null;
        GameWorld.getInstance().imageCache = null;
    }

    /**
     * Fills five numbered slots as (label, text) pairs in descLines: even index is the label and
     * odd index the text, taken in pairs from Config.quickPhrases.
     */
    private void buildHelpList() {
        itemCount = 5;
        byte n = 0;
        descLines = new String[10];
        if (Config.quickPhrases != null) {
            // quickPhrases is a flat array of label/text pairs, so a length of 4 gives two slots
            // and n ends at 2.
            for (byte i = 0; i < (Config.quickPhrases.length / 2); i++) {
                descLines[i << 1] = (n + 1) + "." + Config.quickPhrases[i << 1];
                descLines[(i << 1) + 1] = Config.quickPhrases[(i << 1) + 1];
                n++;
            }
        }
        // Slots from 4 down to n get the placeholder label and empty text; with n = 2 that covers
        // slots 4, 3 and 2, and with n = 0 all five.
        for (byte i = 4; i > n - 1; i--) {
            descLines[i << 1] = (i + 1) + ".Câu thông dụng ( Chưa sử dụng )";
            descLines[(i << 1) + 1] = "";
        }
        setCommand(1, 9, 2);
        GameWorld.getInstance().xOffsets = Painter.createFilledArray(TextPager.getTextWidth(),
                (short) GameConfig.textHeight, 1144385017);
    }

    /**
     * Replaces the pair at the selected slot, renumbering its label from that slot's position, so
     * descLines must already hold the ten-entry layout from buildHelpList.
     */
    public final void addHelpEntry(String k, String v) {
        descLines[getSelectedIndex() << 1] = (getSelectedIndex() + 1) + "."
                + k;
        descLines[(getSelectedIndex() << 1) + 1] = v;
    }

    /**
     * Only the even entries (the numbered labels) are drawn; the phrase text in the odd entries is
     * not shown here.
     */
    private void drawHelpList(Graphics gr) {
        drawHeader(gr, title, itemCount, getSelectedIndex(), visibleRows);
        ListPanel.getInstance().drawFilledBox(12, GameConfig.textHeight
                + 16 + selectedIndex * GameConfig.textHeight, TextPager.getTextWidth(),
                GameConfig.textHeight);
        gr.setColor(0);
        // When scrolled, row i shows slot i + scrollOffset, so its label is at twice that index.
        if (itemCount > visibleRows) {
            for (byte i = 0; i < visibleRows; i++) {
                int y = GameConfig.textHeight + 16
                        + i * GameConfig.textHeight;
                gr.drawString(descLines[(i + scrollOffset) << 1], 12,
                        y, Graphics.TOP | Graphics.LEFT);
            }
        } else {
            for (short i = 0; i < (itemCount); i++) {
                int y = GameConfig.textHeight + 16
                        + i * GameConfig.textHeight;
                gr.drawString(descLines[i << 1], 12, y,
                        Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    private void clearList() {
        descLines = null;
        GameWorld.getInstance().xOffsets = null;
    }

    /**
     * Returns a rank label for menuType 34 (ranks 1 to 3, otherwise empty), the team number with a
     * suffix for menuType 35 when teamNo is not 0, and an empty string in every other case.
     */
    public final String describeSide(Profile p) {
        String r = "";
        if (menuType == 34) {
            switch (p.rank) {
                case 1:
                    r = "Bang chúng";
                    break;
                case 2:
                    r = "Phó bang chủ";
                    break;
                case 3:
                    r = "Bang chủ";
                    break;
            }
        } else if (menuType == 35 && p.teamNo != 0) {
            r = p.teamNo + "Đội";
        }
        return r;
    }

    /**
     * Splits items into pages of 20 and sets itemCount to the number of rows on the current page,
     * which appears to be 1-based.
     */
    private void updatePageCount() {
        // The int literal 0xFFFFFFE1 is -31, so this compares the byte menuType with -31 and sends
        // that menu type to the bag-entry version.
        if (menuType == 0xFFFFFFE1) {
            updateBagPageCount();
            return;
        }
        // For example, 45 items give (44 / 20) + 1 = 3 pages; an empty list gives (-1 / 20) + 1 =
        // 1, since integer division truncates toward zero.
        GameWorld.getInstance().pageCount = (short) (((items.size() - 1) / 20) + 1);
        if (GameWorld.getInstance().xOffsets == null) {
            GameWorld.getInstance().xOffsets = Painter.createFilledArray(TextPager.getTextWidth(),
                    (short) GameConfig.textHeight, 1144385017);
        }
        // On the last page the rows left are size - (currentPage - 1) * 20, so with 45 items on
        // page 3 that is 45 - 40 = 5, never more than 20.
        if (GameWorld.getInstance().currentPage >= GameWorld.getInstance().pageCount) {
            byte h = (byte) (items.size() - ((GameWorld.getInstance().currentPage - 1) * 20));
            itemCount = (short) (h > 20 ? (byte) 20 : h);
        } else {
            itemCount = (short) 20;
        }
    }

    /**
     * Same paging rule as updatePageCount, applied to GameWorld.pagedEntries instead of items.
     */
    private void updateBagPageCount() {
        GameWorld.getInstance().pageCount = (short) (((GameWorld.getInstance().pagedEntries.size() - 1) / 20) + 1);
        if (GameWorld.getInstance().xOffsets == null) {
            GameWorld.getInstance().xOffsets = Painter.createFilledArray(TextPager.getTextWidth(),
                    (short) GameConfig.textHeight, 1144385017);
        }
        if (GameWorld.getInstance().currentPage >= GameWorld.getInstance().pageCount) {
            byte h = (byte) (GameWorld.getInstance().pagedEntries.size() - ((GameWorld.getInstance().currentPage - 1) * 20));
            itemCount = (short) (h > 20 ? (byte) 20 : h);
        } else {
            itemCount = (short) 20;
        }
    }

    /**
     * Moves input focus between the cursor panel (0), the item grid (1), the tab bar (2) or none
     * of them (3), and records the choice in listType.
     */
    public final void onMenuSelect(int idx) {
        switch (idx) {
            case 0:
                cursor.setVisible(true);
                GameWorld.getInstance().itemGrid.setActive(false);
                tabs.focused = false;
                listType = 0;
                menuType = 10;
                return;
            case 1:
                cursor.setVisible(false);
                GameWorld.getInstance().itemGrid.setActive(true);
                tabs.focused = false;
                listType = 1;
                // Item info comes from skillCache when menuType is -35 or -72, and from petCache
                // otherwise, for the item grid's current cell.
                showItemInfo(menuType != -35 && menuType != -72
                        ? GameWorld.getInstance().petCache : GameWorld.getInstance().skillCache,
                        GameWorld.getInstance().itemGrid.getCellIndex());
                return;
            case 2:
                cursor.setVisible(false);
                GameWorld.getInstance().itemGrid.setActive(false);
                tabs.focused = true;
                listType = 2;
                return;
            case 3:
                cursor.setVisible(false);
                GameWorld.getInstance().itemGrid.setActive(false);
                tabs.focused = false;
                listType = 3;
            default:
                return;
        }
    }

    /**
     * Picks the command for mode t from whether the active grid's selected cell holds an entry,
     * and then stores t in GameConfig.actionMode.
     */
    private void handleTab(byte t) {
        switch (t) {
            case 2: {
                // Store entries are grouped in one table per store tab; a limit other than 0 or -1
                // turns hasBonus on and becomes the cursor start value.
                if (GameWorld.getInstance().storeGrid != null
                        && GameWorld.getInstance().storeGrid.active) {
                    byte tab = GameWorld.getInstance().storeTabs.selected;
                    Hashtable t2 = (Hashtable) GameWorld.getInstance().storeTables
                            .get(new Integer(tab));
                    byte tm = GameWorld.getInstance().storeGrid.getCellIndex();
                    if (t2 != null && t2.containsKey(new Integer(tm))) {
                        SaveData w = (SaveData) t2.get(new Integer(tm));
                        if (w.limit != 0 && w.limit != -1) {
                            hasBonus = true;
                            cursorIndex = w.limit;
                        } else {
                            hasBonus = false;
                            cursorIndex = 1;
                        }
                        setCommand(1, 4, 2);
                    } else {
                        setCommand(1, 100, 2);
                    }
                }
                // If the grid is missing or inactive, cases 2 and 3 leave the command and hasBonus
                // unchanged, and actionMode is still updated below.
                break;
            }
            case 3: {
                if (GameWorld.getInstance().itemGrid != null
                        && GameWorld.getInstance().itemGrid.active) {
                    byte tab = tabs.selected;
                    // Item tables are keyed by the tab's string key, not by the tab number.
                    String s = GameWorld.getInstance().itemTabKeys[tab];
                    Hashtable q = (Hashtable) GameWorld.getInstance().itemTables
                            .get(s);
                    byte ti = GameWorld.getInstance().itemGrid.getCellIndex();
                    if (q != null && q.containsKey(new Integer(ti))) {
                        setCommand(1, 4, 2);
                    } else {
                        setCommand(1, 100, 2);
                    }
                }
                break;
            }
            // Any other mode falls back to command 100 and turns hasBonus off.
            default:
                setCommand(1, 100, 2);
                hasBonus = false;
                break;
        }
        GameConfig.actionMode = t;
    }

    /**
     * Expects the mode values that updateSelectedAction produces: 10 for the store grid and 21 to
     * 25 for item tabs 0 to 4. For an occupied cell it takes the entry's quantity (or 1) and
     * command 4, and for an empty cell command 100.
     */
    private void handleKey(byte key) {
        switch (key) {
            case 10: {
                byte i = GameWorld.getInstance().storeGrid.getCellIndex();
                if (GameWorld.getInstance().storeItems != null
                        && GameWorld.getInstance().storeItems.containsKey(new Integer(i))) {
                    SaveData s = (SaveData) GameWorld.getInstance().storeItems
                            .get(new Integer(i));
                    if (s.quantity != 0 && s.quantity != -1) {
                        cursorIndex = s.quantity;
                    } else {
                        cursorIndex = 1;
                    }
                    setCommand(1, 4, 2);
                } else {
                    setCommand(1, 100, 2);
                }
                break;
            }
            case 21:
            case 22:
            case 23:
            case 24:
            case 25: {
                // The tab key is taken from tabs.selected, so the tab must match the one used when
                // the mode was recorded.
                byte tab = tabs.selected;
                String tabKey = GameWorld.getInstance().itemTabKeys[tab];
                Hashtable t2 = (Hashtable) GameWorld.getInstance().itemTables
                        .get(tabKey);
                byte tm = GameWorld.getInstance().itemGrid.getCellIndex();
                if (t2 != null && t2.containsKey(new Integer(tm))) {
                    SaveData sw = (SaveData) t2.get(new Integer(tm));
                    if (sw.quantity != 0 && sw.quantity != -1) {
                        cursorIndex = sw.quantity;
                    } else {
                        cursorIndex = 1;
                    }
                    setCommand(1, 4, 2);
                } else {
                    setCommand(1, 100, 2);
                }
                break;
            }
            default:
                setCommand(1, 100, 2);
                break;
        }
    }

    /**
     * Turns the currently active grid into a mode value: 21 + tab index for the item grid, 10 for
     * the store grid, and nothing changes when neither grid is active.
     */
    private void updateSelectedAction() {
        if (GameWorld.getInstance().itemGrid != null
                && GameWorld.getInstance().itemGrid.active) {
            byte t;
            switch (t = tabs.selected) {
                case 0: {
                    GameConfig.actionMode = 21;
                    break;
                }
                case 1: {
                    GameConfig.actionMode = 22;
                    break;
                }
                case 2: {
                    GameConfig.actionMode = 23;
                    break;
                }
                case 3: {
                    GameConfig.actionMode = 24;
                    break;
                }
                case 4: {
                    GameConfig.actionMode = 25;
                    break;
                }
            }
        } else if (GameWorld.getInstance().storeGrid.active) {
            GameConfig.actionMode = 10;
        }
    }

    /**
     * Sets the static labels and flags to their starting values; filterMode, lastMode and
     * defaultTab are not touched here.
     */
    public static void cinitclone() {
        statusText = ActionTimer.defaultStatus;
        tabNames = null;
        instance = null;
        cancelLabel = "Đổi tên tiệm";
        labels = new String[]{"Trang bị", "Thuốc", "Nguyên liệu", "Nhiệm vụ"
        ,"Bảo vật"};
        flagA = 0;
        flagB = 0;
    }

    /**
     * Sets every static field to null or 0, including defaultTab, so a later screen starts on tab
     * 0; cinitclone has to be called again before the static labels are used.
     */
    public static void clears() {
        statusText = null;
        tabNames = null;
        instance = null;
        cancelLabel = null;
        labels = null;
        filterMode = 0;
        lastMode = 0;
        flagA = 0;
        flagB = 0;
        defaultTab = 0;
    }

}
