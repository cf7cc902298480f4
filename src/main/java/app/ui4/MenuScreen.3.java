/*
 * Paints several menu pages (a skill list, chat lists, a quest list, a bag and a panel of event
 * tables) and builds the lists they show, keeping almost all shared data in the GameWorld
 * singleton. buildTab1List and buildTab2List scan pendingActions followed by actorList and copy
 * the UnitData entries whose height is 1 or 2 into battleLog and spawnList, which paintSkills then
 * reads by tabMode. paintChat and refreshCount both pick one of nine GameWorld vectors by
 * retryByte, and paintChat writes tabs.selected into retryByte on every paint, so refreshCount
 * counts the list that was painted last. initWidgets creates layout2, cursor and
 * GameWorld.soundPlayer, so it has to run before paintBag uses them.
 */
package app.ui4;

import app.game2.GameConfig;
import app.game2.GameScreen;
import app.game2.GameWorld;
import app.net.PacketSender;
import game.sprite2.Hero;
import game.sprite2.SaveData;
import game.sprite2.UnitData;
import app.text.TextPager;
import app.ui3.BoardGrid;
import app.ui3.GridLayout;
import app.ui3.ItemSlotPanel;
import app.ui3.ListPanel;
import app.ui3.Painter;
import app.ui3.ScrollText;
import app.ui3.TabMenu;
import app.ui3.UiLabels;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MenuScreen
implements Screen {
    public boolean active;
    public boolean visible;
    public static String statusText;
    public short selectedIndex;
    public short scrollOffset2;
    public byte mode2;
    public byte action;
    public byte state;
    public byte menuType;
    private short clipHeight;
    public int rightPad;
    public String   title2 = "";
    private String[] labels2;
    private String[] options;
    private String[] lines;
    public short itemCount2;
    private byte commandId;
    public boolean visible2;
    public byte action2;
    public int width;
    public Dialog2 dialog;
    private boolean confirmed2 = false;
    public byte dirty;
    public boolean confirmed4;
    public Vector items;
    public TabMenu tabs = new TabMenu();
    public static MenuScreen instance;
    private short lineHeight2;
    private short layoutOffset;
    public byte pendingAction;
    public int lastTabIndex;
    private short barHeight;
    private short barLength;
    private short barLeft;
    private byte barSegments;
    private String[] barLabels;
    private int[] barColors;
    public byte tabMode;
    private GridLayout layout2;
    private short gridCols = 6;
    private short gridRows = 1;
    private short[] colWidths;
    private short[] barValues;
    public ItemSlotPanel cursor;
    private boolean busy;
    public static byte defaultTab;
    private GridLayout layout;
    private int actionColWidth;
    public byte bgIndex;
    private byte filterMode;
    private byte mode3;
    public boolean confirmed;
    private boolean confirmed3;
    public byte direction2;
    public String hintText;
    public String[] descLines;
    public byte[] data;
    public static byte level;

    /**
     * Draws the header frame, then picks the rows by tabMode: battleLog for 0, spawnList for 1 and
     * despawnList for 2, each under its own headers. While active is set, a titled panel with two
     * stacked boxes covers the list and shows the selected entry's description and tag. The skill
     * point line at the bottom is drawn on every call.
     */
    private void paintSkills(Graphics g) {
        this.drawLabel(g, this.title2);
        // When the scroll bar is shown, every column x below is moved left by ScrollText.margin;
        // otherwise the shift is 0.
        this.rightPad = GameScreen.getInstance().scrollBarVisible ? (int)ScrollText.margin : 0;
        Painter.drawFrame(8, this.tabs.right + 1, GameConfig.typeShort - 12 - 4 - this.rightPad, GameConfig.fontHeightByte + 4, new int[]{0x53ABE1}, true);
        if (this.tabMode == 0) {
            short textY = (short)(this.tabs.bounds[1] + 5);
            // Each header starts at 12 plus its column offset, minus rightPad, and its width is
            // listHeight minus that offset, so all columns end at the same right edge. Anchor 20
            // is LEFT|TOP in MIDP Graphics.
            Painter.drawTextAligned(UiLabels.columnHeaders[0], (short)(32 - this.rightPad), textY, UiLabels.listHeight - 20, 20, (short)6, 0xFFC642);
            Painter.drawTextAligned(UiLabels.columnHeaders[1], (short)(12 + UiLabels.rowHeightA - this.rightPad), textY, UiLabels.listHeight - UiLabels.rowHeightA, 20, (short)6, 0xFFC642);
            Painter.drawTextAligned(UiLabels.columnHeaders[2], (short)(12 + UiLabels.rowHeightB - this.rightPad), textY, UiLabels.listHeight - UiLabels.rowHeightB, 20, (short)6, 0xFFC642);
            // This fourth header differs from the tab 1 version only in its alignment argument (17
            // here, 10 there).
            Painter.drawTextAligned(UiLabels.columnHeaders[3], (short)(12 + UiLabels.textY - this.rightPad), textY, UiLabels.listHeight - UiLabels.textY, 20, (short)17, 0xFFC642);
            // Rows start 25 pixels below tabs.bounds[1], which leaves 20 pixels for the header
            // line drawn at +5.
            this.drawGridPage(g, this.menuType, GameWorld.getInstance().battleLog, (short)12, (short)(this.tabs.bounds[1] + 25), this.selectedIndex, this.scrollOffset2, this.mode2);
        } else if (this.tabMode == 1) {
            short textY = (short)(this.tabs.bounds[1] + 5);
            Painter.drawTextAligned(UiLabels.columnHeaders[0], (short)(32 - this.rightPad), textY, UiLabels.listHeight - 20, 20, (short)6, 0xFFC642);
            Painter.drawTextAligned(UiLabels.columnHeaders[1], (short)(12 + UiLabels.rowHeightA - this.rightPad), textY, UiLabels.listHeight - UiLabels.rowHeightA, 20, (short)6, 0xFFC642);
            Painter.drawTextAligned(UiLabels.columnHeaders[2], (short)(12 + UiLabels.rowHeightB - this.rightPad), textY, UiLabels.listHeight - UiLabels.rowHeightB, 20, (short)6, 0xFFC642);
            Painter.drawTextAligned(UiLabels.columnHeaders[3], (short)(12 + UiLabels.textY - this.rightPad), textY, UiLabels.listHeight - UiLabels.textY, 20, (short)10, 0xFFC642);
            this.drawGridPage(g, this.menuType, GameWorld.getInstance().spawnList, (short)12, (short)(this.tabs.bounds[1] + 25), this.selectedIndex, this.scrollOffset2, this.mode2);
        } else if (this.tabMode == 2) {
            short textY = (short)(this.tabs.bounds[1] + 5);
            Painter.drawTextAligned(UiLabels.statHeaders[0], (short)12, textY, UiLabels.listHeight, 20, (short)6, 0xFFC642);
            Painter.drawTextAligned(UiLabels.statHeaders[1], (short)(12 + UiLabels.rowHeightD), textY, UiLabels.listHeight - UiLabels.rowHeightD, 20, (short)6, 0xFFC642);
            Painter.drawTextAligned(UiLabels.statHeaders[2], (short)12, textY, UiLabels.listHeight, 20, (short)10, 0xFFC642);
            // despawnList goes through drawItemList rather than drawGridPage. initSlots creates it
            // with three empty SaveData entries when it is null.
            this.drawItemList(g, this.menuType, GameWorld.getInstance().despawnList, (short)12, (short)(this.tabs.bounds[1] + 25), this.selectedIndex, this.scrollOffset2, (byte)3, 25);
        }
        if (this.active) {
            GameScreen.getInstance();
            GameScreen.drawTitledPanel(g, "H\u1ecdc k\u1ef9 n\u0103ng");
            // Operator precedence makes boxHeight equal to (panelHeight - 8) / 2. For example,
            // weightShort 320 and typeShort 240 give panelHeight 239, innerWidth 216, boxWidth 204
            // and boxHeight 115.
            int panelHeight = GameConfig.weightShort - 38 - 31 - 12;
            int innerWidth = GameConfig.typeShort - 24;
            int boxWidth = innerWidth - 12;
            int boxHeight = panelHeight - 8 >> 1;
            Painter.drawFrame(18, 46, boxWidth, boxHeight, new int[]{0x041B2D, 0xDCF2FF, 0x54ABE1}, true);
            // The selected entry is read through the static instance, not through this. Tab 0
            // reads battleLog and any other tab reads spawnList. An index outside the vector makes
            // elementAt throw ArrayIndexOutOfBoundsException.
            String[] currentLines = TextPager.wrapText(this.tabMode == 0 ? TextPager.parseTags(((UnitData)GameWorld.getInstance().battleLog.elementAt(MenuScreen.getInstance().getSelectedIndex())).description) : TextPager.parseTags(((UnitData)GameWorld.getInstance().spawnList.elementAt(MenuScreen.getInstance().getSelectedIndex())).description), boxWidth);
            Painter.drawOutlinedText("C\u1ea5p hi\u1ec7n t\u1ea1i", GameConfig.typeShort >> 1, 46, 0xFFC642, 17);
            // The text area is boxHeight, minus half a font height, plus 2, minus one font height
            // for the caption. For example, with boxHeight 115 and font height 16: 115 - 8 + 2 -
            // 16 = 93.
            TextPager.drawBouncingLines(currentLines, 18, 46 + GameConfig.fontHeightByte, boxHeight - (GameConfig.fontHeightByte >> 1) + 2 - GameConfig.fontHeightByte, 0xFFC642, 20);
            // The second box sits 4 pixels under the first, at y = 46 + boxHeight + 4, and shows
            // the tag text instead of the description.
            Painter.drawFrame(18, boxHeight + 46 + 4, boxWidth, boxHeight, new int[]{0x041B2D, 0xDCF2FF, 0x54ABE1}, true);
            String[] nextLines = TextPager.wrapText(this.tabMode == 0 ? TextPager.parseTags(((UnitData)GameWorld.getInstance().battleLog.elementAt(MenuScreen.getInstance().getSelectedIndex())).tag) : TextPager.parseTags(((UnitData)GameWorld.getInstance().spawnList.elementAt(MenuScreen.getInstance().getSelectedIndex())).tag), boxWidth);
            Painter.drawOutlinedText("C\u1ea5p ti\u1ebfp theo", GameConfig.typeShort >> 1, boxHeight + 46 + 4, 0xFFC642, 17);
            TextPager.drawBouncingLines(nextLines, 18, boxHeight + 46 + 4 + GameConfig.fontHeightByte, boxHeight - (GameConfig.fontHeightByte >> 1) + 2 - GameConfig.fontHeightByte, 0xFFC642, 20);
        }
        g.setColor(0x00C0FF);
        // Anchor 17 is HCENTER|TOP (1|16), so the text is centred horizontally and its top sits
        // one font height plus 4 above the bottom of the screen.
        g.drawString("\u0110i\u1ec3m k\u1ef9 n\u0103ng: " + Hero.gameState.skillPoints, GameConfig.typeShort / 2, GameConfig.weightShort - GameConfig.fontHeightByte - 4, 17);
    }

    /**
     * Both builders read only pendingActions and actorList, so the order of the two calls does not
     * change their results.
     */
    public final void loadTabs() {
        MenuScreen.buildTab1List();
        MenuScreen.buildTab2List();
    }

	/**
	 * Sends pet.flags and l only when petCache exists, holds the key and maps it to a non-null
	 * SaveData; in every other case nothing is sent. The byte is widened to int for the Integer
	 * key, so negative bytes look up negative keys.
	 */
	public static void playEffect(byte dirChar, byte l) {
		SaveData pet = null;
		if (GameWorld.getInstance().petCache != null && GameWorld.getInstance().petCache.containsKey(new Integer((int)dirChar)) && (pet = (SaveData)GameWorld.getInstance().petCache.get(new Integer((int)dirChar))) != null) {
			PacketSender.instance.sendTwoBytes(pet.flags, l);
		}
	}

    /**
     * Treats pendingActions followed by actorList as one sequence of length n. For example, 3
     * pending and 2 actors give n = 5: indices 0 to 2 read pendingActions and indices 3 and 4 read
     * actorList[0] and actorList[1]. If pendingActions is null, n is 0 and the list stays empty
     * even when actorList has entries. battleLog is replaced by a new Vector on each call, so a
     * reference taken earlier keeps the old contents.
     */
    private static void buildTab1List() {
        int kind;
        int n = GameWorld.getInstance().pendingActions != null ? GameWorld.getInstance().pendingActions.size() + (GameWorld.getInstance().actorList != null ? GameWorld.getInstance().actorList.size() : 0) : 0;
        GameWorld.getInstance().battleLog = new Vector();
        for (int i = 0; i < n; ++i) {
            if (i < GameWorld.getInstance().pendingActions.size()) {
                kind = (int)((UnitData)GameWorld.getInstance().pendingActions.elementAt(i)).height;
                if (kind != 1) continue;
                GameWorld.getInstance().battleLog.addElement(GameWorld.getInstance().pendingActions.elementAt(i));
                continue;
            }
            // Subtracting pendingActions.size() turns the combined index into an index into
            // actorList. Only entries whose height is 1 are kept.
            if (GameWorld.getInstance().actorList == null || (kind = (int)((UnitData)GameWorld.getInstance().actorList.elementAt(i - GameWorld.getInstance().pendingActions.size())).height) != 1) continue;
            GameWorld.getInstance().battleLog.addElement(GameWorld.getInstance().actorList.elementAt(i - GameWorld.getInstance().pendingActions.size()));
        }
    }

    /**
     * Same scan as buildTab1List over the same combined sequence, but it keeps entries whose
     * height is 2 and replaces spawnList.
     */
    private static void buildTab2List() {
        int kind;
        int n = GameWorld.getInstance().pendingActions != null ? GameWorld.getInstance().pendingActions.size() + (GameWorld.getInstance().actorList != null ? GameWorld.getInstance().actorList.size() : 0) : 0;
        GameWorld.getInstance().spawnList = new Vector();
        for (int i = 0; i < n; ++i) {
            if (i < GameWorld.getInstance().pendingActions.size()) {
                kind = (int)((UnitData)GameWorld.getInstance().pendingActions.elementAt(i)).height;
                if (kind != 2) continue;
                GameWorld.getInstance().spawnList.addElement(GameWorld.getInstance().pendingActions.elementAt(i));
                continue;
            }
            if (GameWorld.getInstance().actorList == null || (kind = (int)((UnitData)GameWorld.getInstance().actorList.elementAt(i - GameWorld.getInstance().pendingActions.size())).height) != 2) continue;
            GameWorld.getInstance().spawnList.addElement(GameWorld.getInstance().actorList.elementAt(i - GameWorld.getInstance().pendingActions.size()));
        }
    }

    /**
     * Linear search on the count field. It returns the first matching index, so a duplicated id
     * always resolves to its earliest entry. It returns -1 for a null vector or when nothing
     * matches.
     */
    public static int indexOfId(Vector v, int id) {
        int n = -1;
        if (v != null) {
            for (int i = 0; i < v.size(); ++i) {
                if (((UnitData)v.elementAt(i)).count != id) continue;
                return i;
            }
        }
        return n;
    }

    /**
     * Creates despawnList with three fresh SaveData slots only when it is null; an existing list
     * of any size is left unchanged.
     */
    private static void initSlots() {
        if (GameWorld.getInstance().despawnList == null) {
            GameWorld.getInstance().despawnList = new Vector(3);
            for (int i = 0; i < 3; ++i) {
                GameWorld.getInstance().despawnList.insertElementAt(new SaveData(), i);
            }
        }
    }

    /**
     * Resets itemCount2 to 0 and syncs tabMode with the tab bar, then takes the size of the list
     * that retryByte selects. A null list leaves the count at 0. An unknown retryByte leaves the
     * count at 0 and also skips setCommand. The short cast truncates sizes above 32767.
     */
    public final void refreshCount() {
        this.itemCount2 = 0;
        this.tabMode = this.tabs.selected;
        if (GameWorld.getInstance().retryByte == 0) {
            if (GameWorld.getInstance().pickupList != null) {
                this.itemCount2 = (short)GameWorld.getInstance().pickupList.size();
            }
            this.setCommand(1, 4, 2);
        } else if (GameWorld.getInstance().retryByte == 6) {
            if (GameWorld.getInstance().dustList != null) {
                this.itemCount2 = (short)GameWorld.getInstance().dustList.size();
            }
            this.setCommand(1, 4, 2);
        } else if (GameWorld.getInstance().retryByte == 2) {
            if (GameWorld.getInstance().trailList != null) {
                this.itemCount2 = (short)GameWorld.getInstance().trailList.size();
            }
            this.setCommand(1, 4, 2);
        } else if (GameWorld.getInstance().retryByte == 5) {
            if (GameWorld.getInstance().hitList != null) {
                this.itemCount2 = (short)GameWorld.getInstance().hitList.size();
            }
            this.setCommand(1, 4, 2);
        } else if (GameWorld.getInstance().retryByte == 4) {
            if (GameWorld.getInstance().fxList != null) {
                this.itemCount2 = (short)GameWorld.getInstance().fxList.size();
            }
            this.setCommand(1, 4, 2);
        } else if (GameWorld.getInstance().retryByte == 1) {
            if (GameWorld.getInstance().bulletList != null) {
                this.itemCount2 = (short)GameWorld.getInstance().bulletList.size();
            }
            this.setCommand(1, 4, 2);
        } else if (GameWorld.getInstance().retryByte == 3) {
            if (GameWorld.getInstance().particleList != null) {
                this.itemCount2 = (short)GameWorld.getInstance().particleList.size();
            }
            this.setCommand(1, 4, 2);
        } else if (GameWorld.getInstance().retryByte == 8) {
            if (GameWorld.getInstance().shadowList != null) {
                this.itemCount2 = (short)GameWorld.getInstance().shadowList.size();
            }
            this.setCommand(1, 4, 2);
        } else if (GameWorld.getInstance().retryByte == 7) {
            if (GameWorld.getInstance().lightList != null) {
                this.itemCount2 = (short)GameWorld.getInstance().lightList.size();
            }
            this.setCommand(1, 4, 2);
        }
        // confirmed4 is a one-shot flag: it clears the selection to -1 once and then resets
        // itself.
        if (this.confirmed4) {
            this.selectedIndex = -1;
            this.confirmed4 = false;
        }
    }

    /**
     * Centres a bar of width typeShort - 36: typeShort 240 gives barHeight 204 and barLeft 18. The
     * bar is 16 pixels tall without labels and one font height tall with them, so barLabels must
     * be assigned before this call for the label height to apply.
     */
    private void layoutBar(byte len) {
        this.barSegments = len;
        this.barHeight = (short)(GameConfig.typeShort - 36);
        this.barLeft = (short)((GameConfig.typeShort - this.barHeight) / 2);
        if (this.barLabels == null) {
            this.barLength = 16;
        } else {
            this.barLength = (short)GameConfig.fontHeightByte;
        }
        this.barColors = Painter.createFilledArray(GameConfig.typeShort, this.barLength, 0x35601B08);
    }

    /**
     * After this, barColors is null until layoutBar is called again.
     */
    private void clearBar() {
        this.barColors = null;
        this.barLabels = null;
        this.barSegments = 0;
    }

    /**
     * Writing tabs.selected into GameWorld.retryByte on each paint is what keeps refreshCount's
     * counts in step with the chat tab on screen. Each list starts 8 pixels below tabs.right, and
     * a null list is simply not drawn.
     */
    private void paintChat(Graphics g) {
        this.drawLabel(g, "Tr\u00f2 chuy\u1ec7n");
        GameWorld.getInstance().retryByte = this.tabs.selected;
        this.tabMode = this.tabs.selected;
        if (GameWorld.getInstance().retryByte == 0) {
            if (GameWorld.getInstance().pickupList != null) {
                this.drawList(g, GameWorld.getInstance().pickupList, this.tabs.right + 8);
            }
        } else if (GameWorld.getInstance().retryByte == 2) {
            if (GameWorld.getInstance().trailList != null) {
                this.drawList(g, GameWorld.getInstance().trailList, this.tabs.right + 8);
            }
        } else if (GameWorld.getInstance().retryByte == 6) {
            if (GameWorld.getInstance().dustList != null) {
                this.drawList(g, GameWorld.getInstance().dustList, this.tabs.right + 8);
            }
        } else if (GameWorld.getInstance().retryByte == 5) {
            if (GameWorld.getInstance().hitList != null) {
                this.drawList(g, GameWorld.getInstance().hitList, this.tabs.right + 8);
            }
        } else if (GameWorld.getInstance().retryByte == 4) {
            if (GameWorld.getInstance().fxList != null) {
                this.drawList(g, GameWorld.getInstance().fxList, this.tabs.right + 8);
            }
        } else if (GameWorld.getInstance().retryByte == 1) {
            if (GameWorld.getInstance().bulletList != null) {
                this.drawList(g, GameWorld.getInstance().bulletList, this.tabs.right + 8);
            }
        } else if (GameWorld.getInstance().retryByte == 3) {
            if (GameWorld.getInstance().particleList != null) {
                this.drawList(g, GameWorld.getInstance().particleList, this.tabs.right + 8);
            }
        } else if (GameWorld.getInstance().retryByte == 8) {
            if (GameWorld.getInstance().shadowList != null) {
                this.drawList(g, GameWorld.getInstance().shadowList, this.tabs.right + 8);
            }
        } else if (GameWorld.getInstance().retryByte == 7 && GameWorld.getInstance().lightList != null) {
            this.drawList(g, GameWorld.getInstance().lightList, this.tabs.right + 8);
        }
    }

    /**
     * options holds pairs, and the text for entry i sits at 2i + 1; for example, selection 2 wraps
     * options[5]. The middle command argument is 100 when the selection equals bonusByte and 0
     * otherwise. Resetting the scroll afterwards makes the newly wrapped lines start at the top.
     */
    private void refreshOptions() {
        if (this.selectedIndex == GameWorld.getInstance().bonusByte) {
            this.setCommand(1, 100, (int)2);
        } else {
            this.setCommand(1, 0, (int)2);
        }
        this.lines = TextPager.wrapText(this.options[(this.getSelectedIndex() << 1) + 1], TextPager.getTextWidth());
        this.resetScroll();
    }

    /**
     * The GameWorld optionCache is cleared together with the local options and their wrapped
     * lines.
     */
    private void clearOptions() {
        this.options = null;
        this.lines = null;
        GameWorld.getInstance().optionCache = null;
    }

    /**
     * The header frame is one font height plus 2 tall, and the list starts one font height plus 4
     * below tabs.right. This method uses layout, not layout2, so layout has to be set before it
     * paints.
     */
    private void paintQuest(Graphics g) {
        this.drawLabel(g, "Nhi\u1ec7m v\u1ee5");
        this.tabMode = this.tabs.selected;
        int listY = this.tabs.right + GameConfig.fontHeightByte + 4;
        int headerHeight = GameConfig.fontHeightByte + 2;
        this.rightPad = GameScreen.getInstance().scrollBarVisible ? (int)ScrollText.margin : 0;
        Painter.drawFrame(10, this.tabs.right + 2, this.layout.getCell(2, 1).width - 12 - 8 - this.rightPad, headerHeight, new int[]{0x53ABE1}, true);
        Painter.drawOutlinedText("T\u00ean nhi\u1ec7m v\u1ee5", 12, this.tabs.right + 2, 0xFFC642, 20);
        if (this.tabMode == 1) {
            // The second header appears only in tab 1. Anchor 24 is RIGHT|TOP, so it ends at the
            // right margin after the scroll bar shift.
            Painter.drawOutlinedText("V\u1ecb tr\u00ed", GameConfig.typeShort - 12 - this.rightPad, this.tabs.right + 2, 0xFFC642, 24);
        }
        // Tab 0 lists musicQueue; every other tab value lists this.items.
        this.drawGridPage(g, this.menuType, this.tabMode == 0 ? GameWorld.getInstance().musicQueue : this.items, (short)12, (short)listY, this.selectedIndex, this.scrollOffset2, this.mode2);
        // The footer shows sceneIndex and sceneCount separated by a slash, centred at the bottom
        // of the screen.
        Painter.drawOutlinedText("N.V tu\u1ea7n ho\u00e0n" + GameWorld.getInstance().sceneIndex + "/" + GameWorld.getInstance().sceneCount, GameConfig.typeShort >> 1, GameConfig.weightShort - GameConfig.fontHeightByte - 4, 0xFFC642, 17);
    }

    /**
     * Depends on layout2 and cursor, both created in initWidgets. The bordered box spans the
     * combined heights of cells 2 to 5 in column 1 of layout2. confirmed2 switches between the
     * labelled rows and the slot grid.
     */
    private void paintBag(Graphics g) {
        ListPanel.getInstance();
        ListPanel.drawBackground(0x023458);
        byte selectedTab = this.tabs.selected;
        ListPanel.getInstance().drawCaption("T\u00fai", 0xFFC642, UiLabels.centerY, 0, UiLabels.contentHeight);
        ListPanel.getInstance().drawBorderedBox(this.layout2.getCell(2, 1).x, this.layout2.getCell(2, 1).y, GameConfig.typeShort, this.layout2.getCell(2, 1).height + this.layout2.getCell(3, 1).height + this.layout2.getCell(4, 1).height + this.layout2.getCell(5, 1).height, new int[]{0x3694CD, 0x023458, 0x197BB7});
        this.tabs.paint(g);
        if (this.confirmed2) {
            if (Hero.gameState.pendingFlag) {
                // placeholderLabels is a shared static array, so the value written here stays
                // until something overwrites it, even when pendingFlag is later false.
                UiLabels.placeholderLabels[2] = String.valueOf(Hero.gameState.pointsLeft);
            }
            ListPanel.getInstance().setRows(UiLabels.tabLabels, UiLabels.placeholderLabels, (GameConfig.typeShort >> 1) + 12, (short)(this.layout2.getCell(2, 1).y + 7 + 8));
            ListPanel.getInstance().drawRows();
        } else {
            this.cursor.drawGrid(g);
        }
        this.cursor.draw(g, GameWorld.getInstance().dialogView);
        GameWorld.getInstance().soundPlayer.setItemCount(GameWorld.getInstance().stateFlag);
        // menuType -35 or -72 paints skillCache; every other menu type paints petCache.
        GameWorld.getInstance().soundPlayer.paint(this.menuType != -35 && this.menuType != -72 ? GameWorld.getInstance().petCache : GameWorld.getInstance().skillCache);
        this.drawHeroRow(g, Hero.heroFrames, -1, this.clipHeight, true);
    }

    /**
     * Builds layout2 from the 6 by 1 grid settings, places the tabs, the slot panel and a new
     * GameWorld.soundPlayer in its cells, and then decides where focus starts. For example, with
     * typeShort 240 the slot panel's x is 120 - 115 + 12 = 17.
     */
    private void initWidgets() {
        this.layout2 = new GridLayout((short)0, (short)0, GameConfig.typeShort, GameConfig.weightShort, this.gridCols, this.gridRows, this.colWidths, this.barValues);
        this.tabs.setup((short)8, this.layout2.getCell(3, 1).y, (short)(UiLabels.topY - 8), (short)32, this.labels2, this.commandId);
        this.cursor = new ItemSlotPanel((short)((GameConfig.typeShort >> 1) - 115 + 12), (short)(this.layout2.getCell(2, 1).y + 12), !this.confirmed2, true, true, false);
        this.cursor.setOrigin((GameConfig.typeShort >> 1) + 12, (short)(this.layout2.getCell(2, 1).y + 8), 1);
        // The height uses tabs.right, which is read here after tabs.setup has run. This replaces
        // any earlier soundPlayer in GameWorld.
        GameWorld.getInstance().soundPlayer = new BoardGrid(4, this.layout2.getCell(4, 1).y + 6, UiLabels.topY, (short)(GameConfig.weightShort - 38 - this.tabs.right - 12), GameWorld.getInstance().stateFlag, false);
        if (GameWorld.getInstance().selectedOption != -1) {
            GameWorld.getInstance().soundPlayer.setCursor(GameWorld.getInstance().selectedOption, true);
        }
        // In busy mode the method shows the dialog, sends the move/trade request, gives focus to
        // soundPlayer instead of the tabs, and opens a Dialog2 menu. It then returns early, so the
        // focus rule at the end is not applied.
        if (this.busy) {
            GameScreen.getInstance().setDialogShown(true);
            PacketSender.instance.sendMoveOrTrade((byte)1, (byte)0, (int)0, (int)-1, (byte)0);
            this.tabs.focused = false;
            GameWorld.getInstance().soundPlayer.setActive(true);
            String string = "Vui l\u00f2ng ch\u1ecdn \u0111\u00e1 mu\u1ed1n kh\u1ea3m";
            this.confirmed3 = true;
            this.dialog = new Dialog2();
            this.dialog.showMenu(string, -1, (short)0, this.menuType, (byte)1, -1);
            return;
        }
        // The tabs take focus only when no option was preselected; otherwise the cursor set above
        // keeps it.
        this.tabs.focused = GameWorld.getInstance().selectedOption == -1;
    }

    /**
     * Paints the panel and the ambient player's triggerTable, then the tab bar and the sound
     * player. The sound player's mode and its table both come from tables indexed by the selected
     * tab.
     */
    private void paintContent(Graphics g) {
        GameScreen.getInstance().drawPanel(g, this.title2, 0xFFC642, this.options == null ? 0 : this.options.length, this.getSelectedIndex(), this.mode2);
        GameWorld.getInstance().ambientPlayer.setItemCount(GameWorld.getInstance().eventCount);
        GameWorld.getInstance().ambientPlayer.paint(GameWorld.getInstance().triggerTable);
        if (this.tabs != null && GameWorld.getInstance().soundPlayer != null) {
            this.tabs.paint(g);
            GameWorld.getInstance().soundPlayer.setMode(GameWorld.getInstance().chatBytes[this.tabs.selected]);
            // eventTable is keyed by chatNames for the selected tab. A missing entry gives null,
            // and then only the table paint is skipped.
            Hashtable table = (Hashtable)GameWorld.getInstance().eventTable.get(GameWorld.getInstance().chatNames[this.tabs.selected]);
            if (table != null) {
                GameWorld.getInstance().soundPlayer.paint(table);
            }
        }
        // Only one player is refreshed per paint, and ambientPlayer takes priority when both are
        // active.
        if (GameWorld.getInstance().ambientPlayer.active) {
            GameWorld.getInstance().ambientPlayer.refresh();
        }
		else if (GameWorld.getInstance().soundPlayer != null && GameWorld.getInstance().soundPlayer.active) {
            GameWorld.getInstance().soundPlayer.refresh();
        }
        // The hero row is clipped at clipHeight + 1 here but at clipHeight in paintBag.
        this.drawHeroRow(g, Hero.heroFrames, -1, (int)(this.clipHeight + 1), true);
    }
}
