/*
 * Draws a panel of ten 20x20 slots laid out on a Grid, plus a framed backdrop, two arrow buttons,
 * an optional actor and a selection frame with an item caption. paint picks the table that fills
 * slots 0-7 from the current GameScreen state, unless no rule applies, in which case the last
 * table (for example one from showList) stays. Touch input and the four move methods change
 * selectedIndex, and each change calls refreshInfo, which pushes the selected item's text to
 * GameData.renderer. paintSlots separately draws rows of hero values from the static slotTypes
 * snapshot. The static layout arrays and offsets come from cinitclone and are emptied by clears,
 * so cinitclone must have run before a panel is built or paintSlots is called.
 */
package app.ui;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import data.Actor;
import data.Hero;
import data.SaveData;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import game.ui2.GameScreen;
import game.ui2.MenuScreen;
import text.ResourceLoader;
import text.Sprite;

/**
 * Ten 20x20 slots placed on a grid. Slots 0-7 come from a Hashtable keyed by Integer slot index,
 * and slots 8 and 9 come from Hero.instance.skillTable.
 */
public final class BagPanel {
    /**
     * While false, paint skips the selection frame and caption toggle, and every move method
     * returns without changing the cursor.
     */
    private boolean visible;
    private Sprite background;
    private short originX;
    private short originY;
    /**
     * Cursor slot. The same value is the Integer key into the item tables and the row index into
     * UiConstants.slotPositions.
     */
    private byte selectedIndex;
    private String fontName;
    /**
     * When true, slots 0-7 are drawn from items and the cursor can reach them from slots 8 and 9.
     */
    private boolean selectableSlots;
    private boolean hasExtraSlots;
    /**
     * Set only by refreshInfo. paint shows the caption only while it is true.
     */
    private boolean hasSelectedItem;
    /**
     * Judging by how paint sums sizes, getCell's first argument steps downward (heights of
     * (2,2),(3,2),(4,2) are added) and its second steps across (widths of (2,2),(2,3),(2,4) are
     * added).
     */
    private Grid slotLayout;
    private static short[] columnWidths;
    private static short[] rowHeights;
    public static int columnCount;
    /**
     * Static, so it holds the values copied by the most recently constructed panel. paintSlots
     * reads it by row index, so it needs as many entries as paintSlots draws rows.
     */
    public static int[] slotTypes;
    private static int originXOffset;
    private static int originYOffset;
    /**
     * Divisor in paintSlots. It must not be zero, which it is after clears.
     */
    private static int rowCount;
    /**
     * SaveData entries keyed by Integer slot index. It is replaced by paint's table choice or by
     * showList.
     */
    private Hashtable items;

    static {
        Static.regClass(26);
        // Static defaults are set once when the class loads. clears empties them, and calling
        // cinitclone restores them.
        cinitclone();
    }

    /**
     * selectableSlots is taken from externalItems. The initial cursor is slot 0 when slots 0-7 are
     * selectable and slot 8 otherwise. items is still null at this point, so the refreshInfo call
     * at the end only clears hasSelectedItem.
     */
    public BagPanel(short x, short y, boolean externalItems, boolean selectableSlots, boolean hasExtraSlots, boolean visible) {
        this.visible = false;
        this.background = null;
        this.fontName = "bagfont";
        this.selectableSlots = externalItems;
        // slots 8 and 9 are always enabled
        this.hasExtraSlots = true;
        this.originX = x;
        this.originY = y;
        this.visible = visible;
        // Built before refreshInfo and paint, which both read cell positions from it. columnWidths
        // and rowHeights come from cinitclone.
        this.slotLayout = new Grid(this.originX, this.originY, (short)115, (short)105, (short)4, (short)5, columnWidths, rowHeights);
        if (this.background == null) {
            this.background = ResourceLoader.loadSprite(1, this.fontName, this.fontName, this.fontName, "ui");
        }
        // Copies six primitive values now, so later changes to the hero stay hidden until another
        // panel is built.
        slotTypes = new int[]{Hero.instance.strength, Hero.instance.agility, Hero.instance.intellect, Hero.instance.stamina, Hero.instance.luck, Hero.instance.spirit};
        if (this.selectableSlots) {
            this.selectedIndex = 0;
        } else if (this.hasExtraSlots) {
            this.selectedIndex = 8;
        } else {
            this.selectedIndex = -1;
        }
        this.refreshInfo();
    }

    // the count argument is ignored; the count is always reset to 1
    public static void setOrigin(int x, int y, int count) {
        originXOffset = x;
        originYOffset = y;
        rowCount = 1;
    }

    public final void paint(Graphics g, Actor owner) {
        // pick the stat table the slots are drawn from, depending on the current screen state
        GameScreen.getInstance();
        // In any of the listed states the player table is always used. In state -6 the monster
        // table is used. With a network client, scheduleByte 3 selects the player table and
        // anything else selects the monster table. With no network client and none of these
        // states, items keeps its previous value.
        if (!GameScreen.isPlayerState(10) && !GameScreen.isPlayerState(36) && !GameScreen.isPlayerState(37) && !GameScreen.isPlayerState(38) && !GameScreen.isPlayerState(-70) && !GameScreen.isPlayerState(39) && !GameScreen.isPlayerState(33) && !GameScreen.isPlayerState(21) && !GameScreen.isPlayerState(22)) {
            if (GameScreen.isPlayerState(-6)) {
                this.items = GameData.getInstance().monsterStats;
            } else if (GameData.getInstance().networkClient != null) {
                this.items = GameData.getInstance().scheduleByte == 3 ? GameData.getInstance().playerStats : GameData.getInstance().monsterStats;
            }
        } else {
            this.items = GameData.getInstance().playerStats;
        }
        int boxX = this.slotLayout.getCell(2, 2).x;
        int boxY = this.slotLayout.getCell(2, 2).y;
        // The box spans three cells across and three down from cell (2,2). The width is trimmed by
        // 2 px.
        int boxWidth = this.slotLayout.getCell(2, 2).width + this.slotLayout.getCell(2, 3).width + this.slotLayout.getCell(2, 4).width - 2;
        int boxHeight = this.slotLayout.getCell(2, 2).height + this.slotLayout.getCell(3, 2).height + this.slotLayout.getCell(4, 2).height;
        Painter.drawFramedBox(boxX, boxY, boxWidth, boxHeight, new int[]{3577037, 144472, 1066859}, true);
        // Sprite frames 6 and 7 are drawn at the bottom-left of cell (4,2) and the bottom-right of
        // cell (4,4). handlePointer tests 20x20 areas at these same corners for the arrow buttons.
        this.background.drawFrame(g, 6, 0, this.slotLayout.getCell(4, 2).x + 1, this.slotLayout.getCell(4, 2).y + this.slotLayout.getCell(4, 2).height - 1);
        this.background.drawFrame(g, 7, 0, this.slotLayout.getCell(4, 4).x + this.slotLayout.getCell(4, 4).width - 1 - 2, this.slotLayout.getCell(4, 2).y + this.slotLayout.getCell(4, 2).height - 1);
        if (this.items != null) {
            // Each of the ten slots takes one of three paths. Slots 0-7 are drawn from items only
            // when selectableSlots is true. Otherwise they fall through to the slot 8/9 test and
            // are skipped.
            for (byte i = 0; i < 10; ++i) {
                if (this.selectableSlots && i <= 7) {
                    // A filled slot gets a frame tinted by rarity and an icon. An empty slot gets
                    // only the pulseColors frame.
                    boolean hasItem = this.items.containsKey(new Integer(i));
                    if (hasItem) {
                        SaveData desc = (SaveData)this.items.get(new Integer(i));
                        // Quality 1 and negative qualities use a white highlight. Any other
                        // quality indexes rarityColors, so it must lie within that table.
                        int lightColor = desc.moveLocal == 1 || desc.moveLocal < 0 ? 0xFFFFFF : GameConfig.rarityColors[desc.moveLocal];
                        Painter.drawFramedBox(this.slotLayout.getCell(UiConstants.slotPositions[i][0], UiConstants.slotPositions[i][1]).x, this.slotLayout.getCell(UiConstants.slotPositions[i][0], UiConstants.slotPositions[i][1]).y, 20, 20, new int[]{7218, 11700049, 268331, lightColor}, true);
                        // The icon is keyed by desc.width in hudCache. A missing image leaves just
                        // the frame.
                        Image itemImage = (Image)GameData.getInstance().hudCache.get(new Integer(desc.width));
                        if (itemImage != null) {
                            Painter.drawImage(itemImage, this.slotLayout.getCell(UiConstants.slotPositions[i][0], UiConstants.slotPositions[i][1]).x + 2, this.slotLayout.getCell(UiConstants.slotPositions[i][0], UiConstants.slotPositions[i][1]).y + 2, 20);
                            continue;
                        }
                        continue;
                    }
                    Painter.drawFramedBox(this.slotLayout.getCell(UiConstants.slotPositions[i][0], UiConstants.slotPositions[i][1]).x, this.slotLayout.getCell(UiConstants.slotPositions[i][0], UiConstants.slotPositions[i][1]).y, 20, 20, UiConstants.pulseColors, true);
                    continue;
                }
                // The test is true for every index except 8 and 9, or for every index when
                // hasExtraSlots is false.
                if (!this.hasExtraSlots || i != 9 && i != 8) continue;
                // The frame for slots 8 and 9 is drawn even when skillTable is null or has no
                // entry. Icons here come from GameScreen.getCachedImage rather than hudCache.
                Painter.drawFramedBox(this.slotLayout.getCell(UiConstants.slotPositions[i][0], UiConstants.slotPositions[i][1]).x, this.slotLayout.getCell(UiConstants.slotPositions[i][0], UiConstants.slotPositions[i][1]).y, 20, 20, UiConstants.pulseColors, true);
                if (Hero.instance.skillTable == null || !Hero.instance.skillTable.containsKey(new Integer(i))) continue;
                SaveData desc = (SaveData)Hero.instance.skillTable.get(new Integer(i));
                GameScreen.getInstance();
                Image itemImage = GameScreen.getCachedImage((int)desc.width);
                if (itemImage == null) continue;
                Painter.drawImage(itemImage, this.slotLayout.getCell(UiConstants.slotPositions[i][0], UiConstants.slotPositions[i][1]).x + 2, this.slotLayout.getCell(UiConstants.slotPositions[i][0], UiConstants.slotPositions[i][1]).y + 2, 20);
            }
        }
        if (owner != null) {
            // The actor is centred horizontally on cell (2,3) and vertically on the middle of cell
            // (4,2). For example, a cell at y 80 with height 20 gives y 90.
            owner.renderAt(g, this.slotLayout.getCell(2, 3).centerX, this.slotLayout.getCell(4, 2).y + (this.slotLayout.getCell(4, 2).height >> 1));
        }
        if (this.visible) {
            WindowPanel.getInstance().drawChooseFrame(GameCanvas.graphics, this.slotLayout.getCell(UiConstants.slotPositions[this.selectedIndex][0], UiConstants.slotPositions[this.selectedIndex][1]).x, this.slotLayout.getCell(UiConstants.slotPositions[this.selectedIndex][0], UiConstants.slotPositions[this.selectedIndex][1]).y, 20, 20);
            // The table checked here depends only on whether a network client exists, not on
            // this.items. The caption is shown only when that table holds the selected slot and
            // refreshInfo found an item.
            if ((GameData.getInstance().networkClient == null ? GameData.getInstance().playerStats : GameData.getInstance().monsterStats) != null && (GameData.getInstance().networkClient == null ? GameData.getInstance().playerStats : GameData.getInstance().monsterStats).containsKey(new Integer(this.selectedIndex)) && this.hasSelectedItem) {
                GameData.renderer.setShown(true);
            } else {
                GameData.renderer.setShown(false);
            }
        }
    }

    /**
     * Draws rowCount columns spaced 96 px apart, each holding perColumn rows that are 18 px tall.
     * For example, a sprite with 8 sequences and rowCount 1 gives perColumn (8-2)/1 = 6, so rows
     * 0-5 read slotTypes[0..5].
     */
    public final void paintSlots(Graphics g) {
        int perColumn = (this.background.getSequenceCount() - 2) / rowCount;
        for (int c = 0; c < rowCount; ++c) {
            for (int i = 0; i < perColumn; ++i) {
                int px = originXOffset - 2 + c * 96;
                int py = originYOffset + i * 18;
                int iX = originXOffset + c * 96;
                int iY = originYOffset + i * 18 + 9;
                int nX = originXOffset + 25 + c * 96;
                int nY = originYOffset + i * 18 + 4;
                // With rowCount 1, c is always 0 and index equals i.
                int index = (rowCount - 1) * c + i;
                Painter.drawFramedBox(px, py, 56, 18, new int[]{637680, 1132395}, true);
                this.background.drawFrame(g, index, 0, iX, iY);
                GameScreen.getInstance();
                GameScreen.drawDigits(slotTypes[index], nX, nY);
                // When a row's GameData.colorIndices entry is nonzero, a signed number is drawn 6
                // px to the right of the 56-px box.
                if (GameData.colorIndices[index] == 0) continue;
                GameScreen.getInstance();
                GameScreen.drawSignedNumber(GameData.colorIndices[index], px + 56 + 6, py + 5);
            }
        }
    }

    /**
     * Showing the panel refreshes the caption state for the current cursor. Hiding it leaves
     * hasSelectedItem unchanged.
     */
    public final void setVisible(boolean externalItems) {
        this.visible = externalItems;
        if (externalItems) {
            this.refreshInfo();
        }
    }

    public final boolean isVisible() {
        return this.visible;
    }

    /**
     * Tests all ten slot rectangles, whatever selectableSlots is. A hit moves the cursor, switches
     * MenuScreen to tab 0 unless panelType is -6, reports the table and slot to handleItemCheck,
     * and refreshes the caption. The loop does not stop at the first hit.
     */
    public final void handlePointer() {
        int j = 0;
        while (j < 10) {
            if (GameCanvas.getInstance().consumeTouchIn(this.slotLayout.getCell(UiConstants.slotPositions[j][0], UiConstants.slotPositions[j][1]).x, this.slotLayout.getCell(UiConstants.slotPositions[j][0], UiConstants.slotPositions[j][1]).y, 20, 20)) {
                if (MenuScreen.getInstance().panelType != -6) {
                    MenuScreen.getInstance().onTabSelected(0);
                }
                this.selectedIndex = (byte)j;
                MenuScreen.getInstance().handleItemCheck(GameData.getInstance().networkClient == null ? GameData.getInstance().playerStats : GameData.getInstance().monsterStats, this.selectedIndex);
                this.refreshInfo();
            }
            ++j;
        }
        // arrow buttons in the bottom corners of the panel
        if (GameCanvas.getInstance().consumeTouchIn(this.slotLayout.getCell(4, 2).x, this.slotLayout.getCell(4, 2).y + this.slotLayout.getCell(4, 2).height - 20, 20, 20)) {
            MenuScreen.getInstance().cycleStatLeft();
            return;
        }
        if (GameCanvas.getInstance().consumeTouchIn(this.slotLayout.getCell(4, 4).x + this.slotLayout.getCell(4, 4).width - 20, this.slotLayout.getCell(4, 2).y + this.slotLayout.getCell(4, 2).height - 20, 20, 20)) {
            MenuScreen.getInstance().cycleStatRight();
            return;
        }
    }

    /**
     * Cursor map used by all four move methods: the top row runs 0, 8, 9, 4. Slots 1-3 sit below 0
     * and slots 5-7 sit below 4. moveUp steps up within either column. Slots 0, 4, 8 and 9 stay
     * where they are, but refreshInfo still runs.
     */
    public final void moveUp() {
        if (this.visible) {
            switch (this.selectedIndex) {
                case 1: 
                case 2: 
                case 3: 
                case 5: 
                case 6: 
                case 7: {
                    --this.selectedIndex;
                    break;
                }
            }
            this.refreshInfo();
        }
    }

    /**
     * Shows a table in the slots; paint keeps it until the screen state picks another table.
     */
    public final void showList(Hashtable table) {
        this.items = table;
    }

    /**
     * True while moveUp would move the cursor.
     */
    public final boolean canMoveUp() {
        switch (this.selectedIndex) {
            case 1: 
            case 2: 
            case 3: 
            case 5: 
            case 6: 
            case 7: 
                return this.visible;
        }
        return false;
    }

    /**
     * Slots 3 and 7 are column bottoms and stay put. From slot 8 the cursor drops to 0, and from
     * slot 9 to 4, only when selectableSlots is true.
     */
    public final void moveDown() {
        if (this.visible) {
            switch (this.selectedIndex) {
                case 0: 
                case 1: 
                case 2: 
                case 4: 
                case 5: 
                case 6: {
                    ++this.selectedIndex;
                    break;
                }
                case 8: {
                    if (this.selectableSlots) {
                        this.selectedIndex = 0;
                        break;
                    }
                    break;
                }
                case 9: {
                    if (this.selectableSlots) {
                        this.selectedIndex = 4;
                        break;
                    }
                    break;
                }
            }
            this.refreshInfo();
        }
    }

    /**
     * For example, slot 6 moves to 6-4 = 2. Slot 4 wraps to 9, and slot 0 has no left neighbour.
     */
    public final void moveLeft() {
        if (this.visible) {
            switch (this.selectedIndex) {
                case 4: {
                    this.selectedIndex = 9;
                    break;
                }
                case 5: 
                case 6: 
                case 7: {
                    this.selectedIndex = (byte)(this.selectedIndex - 4);
                    break;
                }
                case 8: {
                    if (this.selectableSlots) {
                        this.selectedIndex = 0;
                        break;
                    }
                    break;
                }
                case 9: {
                    this.selectedIndex = 8;
                    break;
                }
            }
            this.refreshInfo();
        }
    }

    /**
     * For example, slot 2 moves to 2+4 = 6. Slot 9 reaches 4 only when selectableSlots is true.
     * Slots 4-7 have no right neighbour.
     */
    public final void moveRight() {
        if (this.visible) {
            switch (this.selectedIndex) {
                case 0: {
                    this.selectedIndex = 8;
                    break;
                }
                case 1: 
                case 2: 
                case 3: {
                    this.selectedIndex = (byte)(this.selectedIndex + 4);
                    break;
                }
                case 8: {
                    this.selectedIndex = 9;
                    break;
                }
                case 9: {
                    if (this.selectableSlots) {
                        this.selectedIndex = 4;
                        break;
                    }
                    break;
                }
            }
            this.refreshInfo();
        }
    }

    /**
     * Any non-negative moveLocal indexes rarityColors, so it must be within that table. Unlike
     * paint, quality 1 also takes its colour from the table here. The caption is anchored 20 px
     * right of and below the slot's top-left corner, which is the slot's far corner.
     */
    private void refreshInfo() {
        if (this.items != null && this.items.containsKey(new Integer(this.selectedIndex))) {
            SaveData desc = (SaveData)this.items.get(new Integer(this.selectedIndex));
            if (desc.moveLocal >= 0) {
                GameData.renderer.setTextColor(true, GameConfig.rarityColors[desc.moveLocal]);
            } else {
                GameData.renderer.setTextColor(false, 0);
            }
            GameData.renderer.show(new String[]{desc.stringB}, (short)(this.slotLayout.getCell(UiConstants.slotPositions[this.selectedIndex][0], UiConstants.slotPositions[this.selectedIndex][1]).x + 20), (short)(this.slotLayout.getCell(UiConstants.slotPositions[this.selectedIndex][0], UiConstants.slotPositions[this.selectedIndex][1]).y + 20));
            this.hasSelectedItem = true;
        } else {
            this.hasSelectedItem = false;
        }
    }

    public final byte getSelectedIndex() {
        return this.selectedIndex;
    }

    public static void cinitclone() {
        // Four column widths and five row heights match the 4 and 5 passed to the Grid
        // constructor.
        columnWidths = new short[]{22, 22, 22, 34};
        rowHeights = new short[]{20, 20, 20, 20, 20};
        columnCount = 2;
        originXOffset = 0;
        originYOffset = 0;
        rowCount = 1;
    }

    /**
     * slotTypes is refilled only by the constructor, not by cinitclone.
     */
    public static void clears() {
        columnWidths = null;
        rowHeights = null;
        columnCount = 0;
        slotTypes = null;
        originXOffset = 0;
        originYOffset = 0;
        rowCount = 0;
    }
}
