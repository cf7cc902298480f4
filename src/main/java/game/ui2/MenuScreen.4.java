package game.ui2;

import app.ui.Cell;
import app.ui.EquipmentView;
import app.ui.Grid;
import app.ui.ItemGrid;
import app.ui.Painter;
import app.ui.ScrollBar;
import app.ui.TabMenu;
import app.ui.UiConstants;
import app.ui.WindowPanel;
import data.Hero;
import data.ItemEntry;
import data.Skill;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import net.PacketSender;
import text.TextPager;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MenuScreen implements Screen
{
    public boolean showSkillDetail;

    public boolean active;

    public static String caption;

    public short selectedIndex;

    public short pageOffset;

    public byte visibleRows;

    public byte subState;

    public byte screenId;

    private short commandIndex;

    public int scrollInset;

    public String title = "";

    private String[] tabLabels;

    // Pairs of (name, description) for each entry
    private String[] entryTexts;

    private String[] detailLines;

    public short itemCount;

    private byte selectedTab;

    public boolean editing;

    public byte action;

    public int timer;

    public MenuPanel popup;

    private boolean showStats = false;

    public byte subMode;

    public boolean resetSelection;

    public Vector locationList;

    public TabMenu cursor = new TabMenu();

    public static MenuScreen instance;

    private short anchorX;

    private short anchorY;

    public byte state;

    public int counter;

    private short barWidth;

    private short barHeight;

    private short barX;

    private byte barType;

    private String[] barLines;

    private int[] barPixels;

    public byte tab;

    private Grid bagLayout;

    private short gridRows = 6;

    private short gridColumns = 1;

    private short[] rowHeights;

    private short[] columnWidths;

    public EquipmentView equipView;

    private boolean inlayMode;

    public static byte lastKey;

    private Grid questLayout;

    private int tick;

    public byte step;

    private byte firstVisible;

    private byte lastVisible;

    public boolean waiting;

    private boolean popupShown;

    public byte option;

    public String message;

    public String[] messageLines;

    public byte[] optionIds;

    public static byte pendingType;

    private void drawSkills(Graphics graphics) {
        drawTitleBar(graphics, title);
        // The scroll bar width is recomputed every frame. It shifts headers and the highlight left
        // only while the bar is shown.
        scrollInset = GameCanvas.getInstance().showScrollBar ? (int) ScrollBar.width : 0;
        Painter.fillPanel(8, cursor.bottomY + 1, GameConfig.screenWidth - 12 - 4 - scrollInset, GameConfig.fontHeight + 4, new int[]{5483489}, true);
        if (tab == 0) {
            short rowY = cursor.positions[1];
            short headerY = (short) (rowY + 5);
            Painter.drawText(UiConstants.skillHeaders[0], (short) (32 - scrollInset), headerY, UiConstants.rowWidth - 20, 20, (short) 6, 16762434);
            Painter.drawText(UiConstants.skillHeaders[1], (short) (12 + UiConstants.secondColumnX - scrollInset), headerY, UiConstants.rowWidth - UiConstants.secondColumnX, 20, (short) 6, 16762434);
            Painter.drawText(UiConstants.skillHeaders[2], (short) (12 + UiConstants.thirdColumnX - scrollInset), headerY, UiConstants.rowWidth - UiConstants.thirdColumnX, 20, (short) 6, 16762434);
            Painter.drawText(UiConstants.skillHeaders[3], (short) (12 + UiConstants.fourthColumnX - scrollInset), headerY, UiConstants.rowWidth - UiConstants.fourthColumnX, 20, (short) 17, 16762434);
            drawList(graphics, screenId, GameData.getInstance().activeSkills, (short) 12, (short) (rowY + 25), selectedIndex, pageOffset, visibleRows);
        } else if (tab == 1) {
            short rowY = cursor.positions[1];
            short headerY = (short) (rowY + 5);
            Painter.drawText(UiConstants.skillHeaders[0], (short) (32 - scrollInset), headerY, UiConstants.rowWidth - 20, 20, (short) 6, 16762434);
            Painter.drawText(UiConstants.skillHeaders[1], (short) (12 + UiConstants.secondColumnX - scrollInset), headerY, UiConstants.rowWidth - UiConstants.secondColumnX, 20, (short) 6, 16762434);
            Painter.drawText(UiConstants.skillHeaders[2], (short) (12 + UiConstants.thirdColumnX - scrollInset), headerY, UiConstants.rowWidth - UiConstants.thirdColumnX, 20, (short) 6, 16762434);
            Painter.drawText(UiConstants.skillHeaders[3], (short) (12 + UiConstants.fourthColumnX - scrollInset), headerY, UiConstants.rowWidth - UiConstants.fourthColumnX, 20, (short) 10, 16762434);
            drawList(graphics, screenId, GameData.getInstance().passiveSkills, (short) 12, (short) (rowY + 25), selectedIndex, pageOffset, visibleRows);
        } else if (tab == 2) {
            short rowY = cursor.positions[1];
            short headerY = (short) (rowY + 5);
            Painter.drawText(UiConstants.slotHeaders[0], 12, headerY, UiConstants.rowWidth, 20, (short) 6, 16762434);
            Painter.drawText(UiConstants.slotHeaders[1], (short) (12 + UiConstants.slotColumnX), headerY, UiConstants.rowWidth - UiConstants.slotColumnX, 20, (short) 6, 16762434);
            Painter.drawText(UiConstants.slotHeaders[2], 12, headerY, UiConstants.rowWidth, 20, (short) 10, 16762434);
            // The slot tab always draws exactly 3 rows with a row height of 25, matching the three
            // slots from ensureSkillSlots.
            drawList(graphics, screenId, GameData.getInstance().skillSlots, (short) 12, (short) (rowY + 25), selectedIndex, pageOffset, (byte) 3, 25);
        }
        if (showSkillDetail) {
            GameCanvas.getInstance();
            GameCanvas.drawDialog(graphics, "H\u1ecdc k\u1ef9 n\u0103ng");
            int areaHeight = GameConfig.screenHeight - 38 - 31 - 12;
            int innerWidth = GameConfig.screenWidth - 24;
            int boxWidth = innerWidth - 12;
            // Subtraction happens before the shift, so the area minus 8 is split into two stacked
            // boxes. With screenHeight 320, areaHeight is 239 and boxHeight is (231) >> 1 = 115.
            // The second box then starts at 46 + 115 + 4 = 165.
            int boxHeight = areaHeight - 8 >> 1;
            Painter.fillPanel(18, 46, boxWidth, boxHeight, new int[]{269101, 14480127, 5549025}, true);
            // Tab 0 reads activeSkills and any other tab reads passiveSkills. The selected index
            // must be valid in that list.
            String[] currentLines = TextPager.wrap(tab == 0 ? TextPager.format(((Skill) GameData.getInstance().activeSkills.elementAt(getInstance().getSelectedIndex())).currentInfo)
                    : TextPager.format(((Skill) GameData.getInstance().passiveSkills.elementAt(getInstance().getSelectedIndex())).currentInfo), boxWidth);
            Painter.drawString("C\u1ea5p hi\u1ec7n t\u1ea1i", GameConfig.screenWidth >> 1, 46, 16762434, 17);
            TextPager.drawLines(currentLines, 18, 46 + GameConfig.fontHeight, boxHeight - (GameConfig.fontHeight >> 1) + 2 - GameConfig.fontHeight, 16762434, 20);
            Painter.fillPanel(18, boxHeight + 46 + 4, boxWidth, boxHeight, new int[]{269101, 14480127, 5549025}, true);
            String[] nextLines = TextPager.wrap(tab == 0 ? TextPager.format(((Skill) GameData.getInstance().activeSkills.elementAt(getInstance().getSelectedIndex())).nextInfo)
                    : TextPager.format(((Skill) GameData.getInstance().passiveSkills.elementAt(getInstance().getSelectedIndex())).nextInfo), boxWidth);
            Painter.drawString("C\u1ea5p ti\u1ebfp theo", GameConfig.screenWidth >> 1, boxHeight + 46 + 4, 16762434, 17);
            TextPager.drawLines(nextLines, 18, boxHeight + 46 + 4 + GameConfig.fontHeight, boxHeight - (GameConfig.fontHeight >> 1) + 2 - GameConfig.fontHeight, 16762434, 20);
        }
        graphics.setColor(49407);
        graphics.drawString(new StringBuffer("\u0110i\u1ec3m k\u1ef9 n\u0103ng: ").append(Hero.instance.skillPoints).toString(),
                GameConfig.screenWidth / 2, GameConfig.screenHeight - GameConfig.fontHeight - 4, 17);
    }

    /**
     * Both lists are rebuilt as new vectors, so they need rebuilding after skills or extraSkills
     * change.
     */
    public final void buildSkillLists() {
        collectActiveSkills();
        collectPassiveSkills();
    }

    /**
     * The slot is boxed as an Integer, so itemTable must be keyed by Integer for the lookup to
     * match. An absent or null entry sends nothing.
     */
    public static void useItem(byte slot, byte actionType) {
        ItemEntry entry;
        if (GameData.getInstance().itemTable != null && GameData.getInstance().itemTable.containsKey(new Integer(slot))
                && (entry = (ItemEntry) GameData.getInstance().itemTable.get(new Integer(slot))) != null) {
            PacketSender.sendItemAction(entry.itemId, actionType);
        }
    }

    // Gathers skills of kind 1 from both skill lists
    private static void collectActiveSkills() {
        // Because the conditional binds more loosely than the addition, total is 0 whenever skills
        // is null, and extraSkills is then never gathered. Otherwise it is skills.size() plus the
        // extraSkills size, with 0 for a null extraSkills.
        int total = GameData.getInstance().skills == null ? 0 : GameData.getInstance().skills.size() + (GameData.getInstance().extraSkills == null ? 0 : GameData.getInstance().extraSkills.size());
        // A new vector replaces the old one, so references to the previous activeSkills no longer
        // see updates.
        GameData.getInstance().activeSkills = new Vector<>();
        // Indices below skills.size() read from skills and the rest read from extraSkills, shifted
        // by skills.size(). With 5 skills and 3 extras, i runs 0..7 and i = 5..7 reads extras
        // 0..2. Entries from skills therefore always come before extras.
        for (int i = 0; i < total; i++) {
            if (i < GameData.getInstance().skills.size()) {
                if (((Skill) GameData.getInstance().skills.elementAt(i)).kind == 1) {
                    GameData.getInstance().activeSkills.addElement(GameData.getInstance().skills.elementAt(i));
                }
            } else if (GameData.getInstance().extraSkills != null && ((Skill) GameData.getInstance().extraSkills.elementAt(i - GameData.getInstance().skills.size())).kind == 1) {
                GameData.getInstance().activeSkills.addElement(GameData.getInstance().extraSkills.elementAt(i - GameData.getInstance().skills.size()));
            }
        }
    }

    // Gathers skills of kind 2 from both skill lists
    private static void collectPassiveSkills() {
        // Same counting rule as collectActiveSkills. A null skills list yields an empty
        // passiveSkills vector.
        int total = GameData.getInstance().skills == null ? 0 : GameData.getInstance().skills.size() + (GameData.getInstance().extraSkills == null ? 0 : GameData.getInstance().extraSkills.size());
        GameData.getInstance().passiveSkills = new Vector<>();
        for (int i = 0; i < total; i++) {
            if (i < GameData.getInstance().skills.size()) {
                if (((Skill) GameData.getInstance().skills.elementAt(i)).kind == 2) {
                    GameData.getInstance().passiveSkills.addElement(GameData.getInstance().skills.elementAt(i));
                }
            } else if (GameData.getInstance().extraSkills != null && ((Skill) GameData.getInstance().extraSkills.elementAt(i - GameData.getInstance().skills.size())).kind == 2) {
                GameData.getInstance().passiveSkills.addElement(GameData.getInstance().extraSkills.elementAt(i - GameData.getInstance().skills.size()));
            }
        }
    }

    /**
     * Returns the first position whose Skill id matches, or -1 for a null vector or no match.
     * Every element is cast to Skill, so the vector must hold only Skill objects.
     */
    public static int indexOfId(Vector vector, int id) {
        int notFound = -1;
        if (vector != null) {
            for (int i = 0; i < vector.size(); i++) {
                if (((Skill) vector.elementAt(i)).id == id) {
                    return i;
                }
            }
            return notFound;
        }
        return notFound;
    }

    /**
     * Three empty slots are created only when skillSlots is null. An existing vector is left as it
     * is, whatever its size.
     */
    private static void ensureSkillSlots() {
        if (GameData.getInstance().skillSlots == null) {
            GameData.getInstance().skillSlots = new Vector<>(3);
            for (int i = 0; i < 3; i++) {
                GameData.getInstance().skillSlots.insertElementAt(new ItemEntry(), i);
            }
        }
    }

    /**
     * itemCount is cleared first, so a null message list leaves the count at 0. A channel number
     * outside 0..8 also leaves it at 0 and skips configureScroll.
     */
    public final void refreshChatCount() {
        itemCount = 0;
        byte selected = cursor.selected;
        if (tab != selected) {
            tab = selected;
        }
        byte channel = GameData.getInstance().chatChannel;
        if (channel == 0) {
            if (GameData.getInstance().worldMessages != null) {
                itemCount = (short) GameData.getInstance().worldMessages.size();
            }
            configureScroll(1, 4, 2);
        } else if (channel == 6) {
            if (GameData.getInstance().clanMessages != null) {
                itemCount = (short) GameData.getInstance().clanMessages.size();
            }
            configureScroll(1, 4, 2);
        } else if (channel == 2) {
            if (GameData.getInstance().partyMessages != null) {
                itemCount = (short) GameData.getInstance().partyMessages.size();
            }
            configureScroll(1, 4, 2);
        } else if (channel == 5) {
            if (GameData.getInstance().tradeMessages != null) {
                itemCount = (short) GameData.getInstance().tradeMessages.size();
            }
            configureScroll(1, 4, 2);
        } else if (channel == 4) {
            if (GameData.getInstance().systemMessages != null) {
                itemCount = (short) GameData.getInstance().systemMessages.size();
            }
            configureScroll(1, 4, 2);
        } else if (channel == 1) {
            if (GameData.getInstance().privateMessages != null) {
                itemCount = (short) GameData.getInstance().privateMessages.size();
            }
            configureScroll(1, 4, 2);
        } else if (channel == 3) {
            if (GameData.getInstance().guildMessages != null) {
                itemCount = (short) GameData.getInstance().guildMessages.size();
            }
            configureScroll(1, 4, 2);
        } else if (channel == 8) {
            if (GameData.getInstance().serverMessages != null) {
                itemCount = (short) GameData.getInstance().serverMessages.size();
            }
            configureScroll(1, 4, 2);
        } else if (channel == 7) {
            if (GameData.getInstance().teamMessages != null) {
                itemCount = (short) GameData.getInstance().teamMessages.size();
            }
            configureScroll(1, 4, 2);
        }
        // resetSelection is a one-shot flag. It is cleared here so that only the next refresh
        // drops the selection to -1.
        if (resetSelection) {
            selectedIndex = -1;
            resetSelection = false;
        }
    }

    private void setupBar(byte type) {
        this.barType = type;
        barWidth = (short) (GameConfig.screenWidth - 36);
        // The bar is centred with 18 pixels on each side. With a 240-pixel screen, barWidth is 204
        // and barX is 18.
        barX = (short) ((GameConfig.screenWidth - barWidth) / 2);
        // barLines must be set before calling setupBar, because it decides whether the height is
        // 16 or one font line.
        if (barLines == null) {
            barHeight = 16;
        } else {
            barHeight = (short) GameConfig.fontHeight;
        }
        // The pixel buffer spans the full screen width, not barWidth.
        barPixels = Painter.createPixels(GameConfig.screenWidth, barHeight, 895490824);
    }

    /**
     * Drops the bar buffer and lines and resets the type to 0.
     */
    private void clearBar() {
        barPixels = null;
        barLines = null;
        barType = 0;
    }

    /**
     * The selected tab is written into chatChannel and tab on every frame, so the tab cursor alone
     * decides which channel is shown. The channel-to-list mapping must match refreshChatCount, or
     * the count and the drawn lines will disagree.
     */
    private void drawChat(Graphics graphics) {
        drawTitleBar(graphics, "Tr\u00f2 chuy\u1ec7n");
        GameData.getInstance().chatChannel = cursor.selected;
        tab = cursor.selected;
        byte channel = GameData.getInstance().chatChannel;
        if (channel == 0) {
            if (GameData.getInstance().worldMessages != null) {
                drawChatLines(graphics, GameData.getInstance().worldMessages, cursor.bottomY + 8);
            }
        } else if (channel == 2) {
            if (GameData.getInstance().partyMessages != null) {
                drawChatLines(graphics, GameData.getInstance().partyMessages, cursor.bottomY + 8);
            }
        } else if (channel == 6) {
            if (GameData.getInstance().clanMessages != null) {
                drawChatLines(graphics, GameData.getInstance().clanMessages, cursor.bottomY + 8);
            }
        } else if (channel == 5) {
            if (GameData.getInstance().tradeMessages != null) {
                drawChatLines(graphics, GameData.getInstance().tradeMessages, cursor.bottomY + 8);
            }
        } else if (channel == 4) {
            if (GameData.getInstance().systemMessages != null) {
                drawChatLines(graphics, GameData.getInstance().systemMessages, cursor.bottomY + 8);
            }
        } else if (channel == 1) {
            if (GameData.getInstance().privateMessages != null) {
                drawChatLines(graphics, GameData.getInstance().privateMessages, cursor.bottomY + 8);
            }
        } else if (channel == 3) {
            if (GameData.getInstance().guildMessages != null) {
                drawChatLines(graphics, GameData.getInstance().guildMessages, cursor.bottomY + 8);
            }
        } else if (channel == 8) {
            if (GameData.getInstance().serverMessages != null) {
                drawChatLines(graphics, GameData.getInstance().serverMessages, cursor.bottomY + 8);
            }
        } else if (channel == 7 && GameData.getInstance().teamMessages != null) {
            drawChatLines(graphics, GameData.getInstance().teamMessages, cursor.bottomY + 8);
        }
    }

    private void showEntryDetail() {
        // The pinned entry gets a scroll setting of 100 in the middle argument. Every other entry
        // gets 0.
        if (selectedIndex == GameData.getInstance().pinnedIndex) {
            configureScroll(1, 100, 2);
        } else {
            configureScroll(1, 0, 2);
        }
        // entryTexts stores name and description pairs, so the description of entry n sits at 2n +
        // 1. Selecting entry 3 reads element 7.
        detailLines = TextPager.wrap(entryTexts[(getSelectedIndex() << 1) + 1], TextPager.defaultWidth());
        updateDetail();
    }

    /**
     * Clears the local texts and also GameData.entryData.
     */
    private void clearEntries() {
        entryTexts = null;
        detailLines = null;
        GameData.getInstance().entryData = null;
    }

    private void drawQuests(Graphics graphics) {
        drawTitleBar(graphics, "Nhi\u1ec7m v\u1ee5");
        tab = cursor.selected;
        int listY = cursor.bottomY + GameConfig.fontHeight + 4;
        int headerHeight = GameConfig.fontHeight + 2;
        scrollInset = GameCanvas.getInstance().showScrollBar ? (int) ScrollBar.width : 0;
        Cell headerCell = questLayout.getCell(2, 1);
        Painter.fillPanel(10, cursor.bottomY + 2, headerCell.width - 12 - 8 - scrollInset, headerHeight, new int[]{5483489}, true);
        Painter.drawString("T\u00ean nhi\u1ec7m v\u1ee5", 12, cursor.bottomY + 2, 16762434, 20);
        // The position column header appears only on tab 1, where locationList is listed instead
        // of questList.
        if (tab == 1) {
            Painter.drawString("V\u1ecb tr\u00ed", GameConfig.screenWidth - 12 - scrollInset, cursor.bottomY + 2, 16762434, 24);
        }
        drawList(graphics, screenId, tab == 0 ? GameData.getInstance().questList : locationList, (short) 12, (short) listY, selectedIndex, pageOffset, visibleRows);
        Painter.drawString(new StringBuffer("N.V tu\u1ea7n ho\u00e0n").append(GameData.getInstance().repeatQuestsDone).append("/").append(GameData.getInstance().repeatQuestsTotal)
                .toString(), GameConfig.screenWidth >> 1, GameConfig.screenHeight - GameConfig.fontHeight - 4, 16762434, 17);
    }

    private void drawBag(Graphics graphics) {
        WindowPanel.getInstance();
        WindowPanel.fillBackground(144472);
        WindowPanel.getInstance().drawTooltip("T\u00fai", 16762434, UiConstants.titleX, 0, UiConstants.titleAnchor);
        // The frame height is the sum of grid rows 2 to 5, so it covers the tabs, the stats area
        // and the item grid together.
        WindowPanel.getInstance()
                .drawFramedRect(bagLayout.getCell(2, 1).x, bagLayout.getCell(2, 1).y, GameConfig.screenWidth,
                bagLayout.getCell(2, 1).height + bagLayout.getCell(3, 1).height + bagLayout.getCell(4, 1).height + bagLayout.getCell(5, 1).height,
                new int[]{3577037, 144472, 1670071});
        cursor.paint(graphics);
        if (showStats) {
            // The third stat value is overwritten with bonusCount only while the hero is locked.
            // Otherwise it keeps whatever was stored there before.
            if (Hero.instance.locked) {
                UiConstants.tableDataValues[2] = String.valueOf(Hero.instance.bonusCount);
            }
            WindowPanel.getInstance().setDimensions(UiConstants.tableAttrNames, UiConstants.tableDataValues, (GameConfig.screenWidth >> 1) + 12, (short) (bagLayout.getCell(2, 1).y + 7 + 8));
            WindowPanel.getInstance().render();
        } else {
            equipView.paint(graphics);
        }
        equipView.paintEquipment(graphics, GameData.getInstance().equippedItems);
        GameData.getInstance().itemGrid.setData(GameData.getInstance().bagSlots);
        // screenId -35 and -72 show storageTable. Every other screen shows itemTable.
        GameData.getInstance().itemGrid.setData(screenId != -35 && screenId != -72 ? GameData.getInstance().itemTable : GameData.getInstance().storageTable);
        drawCommands(graphics, Hero.softKeyLabels, -1, commandIndex, true);
    }

    /**
     * The grid must be built before anything else, because the cursor, equipment view and item
     * grid all take positions from its cells.
     */
    private void initBag() {
        bagLayout = new Grid((short) 0, (short) 0, GameConfig.screenWidth, GameConfig.screenHeight, gridRows, gridColumns, rowHeights, columnWidths);
        cursor.setup((short) 8, bagLayout.getCell(3, 1).y, (short) (UiConstants.contentWidth - 8), (short) 32, tabLabels, selectedTab);
        equipView = new EquipmentView((short) ((GameConfig.screenWidth >> 1) - 115 + 12), (short) (bagLayout.getCell(2, 1).y + 12), !showStats, true, true, false);
        EquipmentView.placeStats((GameConfig.screenWidth >> 1) + 12, (short) (bagLayout.getCell(2, 1).y + 8), 1);
        GameData.getInstance().itemGrid = new ItemGrid(4, bagLayout.getCell(4, 1).y + 6, UiConstants.contentWidth, (short) (GameConfig.screenHeight - 38 - cursor.bottomY - 12), GameData.getInstance().bagSlots,
                false);
        if (GameData.getInstance().selectedSlot != -1) {
            GameData.getInstance().itemGrid.select(GameData.getInstance().selectedSlot, true);
        }
        // In inlay mode the method returns early. The cursor then stays disabled with the item
        // grid focused, and the final cursor.enabled assignment is skipped.
        if (inlayMode) {
            GameCanvas.getInstance().setLocked(true);
            PacketSender.sendItemCommand((byte) 1, (byte) 0, 0, -1, (byte) 0);
            cursor.enabled = false;
            GameData.getInstance().itemGrid.setFocused(true);
            String text = "Vui l\u00f2ng ch\u1ecdn \u0111\u00e1 mu\u1ed1n kh\u1ea3m";
            popupShown = true;
            popup = new MenuPanel();
            popup.show(text, -1, (short) 0, screenId, (byte) 1, -1);
            return;
        }
        // Tab navigation is enabled only when no bag slot is preselected.
        cursor.enabled = GameData.getInstance().selectedSlot == -1;
    }

    private void drawShop(Graphics graphics) {
        GameCanvas.getInstance().drawPagedTitle(graphics, title, 16762434, entryTexts == null ? 0 : entryTexts.length, getSelectedIndex(), visibleRows);
        GameData.getInstance().shopGrid.setData(GameData.getInstance().shopSlots);
        GameData.getInstance().shopGrid.setData(GameData.getInstance().shopItems);
        if (cursor != null && GameData.getInstance().itemGrid != null) {
            cursor.paint(graphics);
            // shopCategories and shopKeys are indexed by the cursor tab. Both arrays need an entry
            // for every tab, or an ArrayIndexOutOfBoundsException is thrown.
            byte category = GameData.getInstance().shopCategories[cursor.selected];
            GameData.getInstance().itemGrid.setCategory(category);
            String key = GameData.getInstance().shopKeys[cursor.selected];
            Hashtable hashtable;
            // When shopTables has no table for the tab key, setData is not called for this tab.
            if ((hashtable = (Hashtable) GameData.getInstance().shopTables.get(key)) != null) {
                GameData.getInstance().itemGrid.setData(hashtable);
            }
        }
        // Only one grid animates per frame, and shopGrid takes priority over itemGrid.
        if (GameData.getInstance().shopGrid.animating) {
            GameData.getInstance().shopGrid.animate();
        } else if (GameData.getInstance().itemGrid.animating) {
            GameData.getInstance().itemGrid.animate();
        }
        // The command index is shifted by one here, while drawBag passes commandIndex unchanged.
        drawCommands(graphics, Hero.softKeyLabels, -1, commandIndex + 1, true);
    }
}
