/*
 * Builds and paints the list-style menu pages of the game UI: team, friend, blacklist-style tabs,
 * master relation, mail, guild, ranking and partner info. Data comes from the GameWorld singleton,
 * and drawing goes through Painter, ListPanel and GameScreen. Fields such as selectedIndex,
 * scrollOffset2, mode2, itemCount2 and rightPad are shared by every page. Setup methods (setItems,
 * refreshRankList, showMarriageInfo, requestRanking) compute counts, rows per page, geometry and
 * soft-key commands, and the paint methods then read them each frame. initLayout must have built
 * layout before any paint reads cell (2,1).
 */
package app.ui4;

import app.game2.GameConfig;
import app.game2.GameScreen;
import app.game2.GameWorld;
import app.net.PacketSender;
import app.sprite2.Actor2;
import game.sprite2.Hero;
import game.sprite2.Profile;
import game.sprite2.SaveData;
import game.sprite2.StoreRecord;
import game.sprite2.UnitData;
import app.text.TextPager;
import app.ui3.GridLayout;
import app.ui3.ListPanel;
import app.ui3.Painter;
import app.ui3.ScrollText;
import app.ui3.TabMenu;
import app.ui3.UiLabels;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MenuScreen implements Screen {
    private boolean toggled = false;
    public boolean active;
    public boolean shown;
    /**
     * Highlighted row on the visible page; paint code multiplies it by GameConfig.lineHeight to
     * place the selection bar below the list top.
     */
    public short selectedIndex;
    /**
     * Index of the first visible entry; the scrolled friend lists add it to the loop index when
     * reading from the backing Vector.
     */
    public short scrollOffset2;
    /**
     * Rows that fit on one page; setItems and refreshRankList derive it from the screen height,
     * and the scroll bar receives it together with itemCount2.
     */
    public byte mode2;
    private boolean refreshed = false;
    private byte tabIndex;
    private byte listIndex;
    public byte state;
    public byte subState;
    public byte menuType;
    private short clipHeight;
    /**
     * Width reserved for the scroll bar: ScrollText.margin while GameScreen reports the bar
     * visible, otherwise 0. It is recomputed on each paint, so right-aligned text moves left only
     * while the bar is shown.
     */
    public int rightPad;
    public String title2 = "";
    private String title = "";
    private String message = "";
    private int titleColor;
    /**
     * Shared by all instances and indexed by a mail entry's type in drawMailList, so every type
     * value must be a valid index into it.
     */
    private static String[] mailTypeNames;
    private String[] lines;
    /**
     * Number of entries in the current list; it is the loop bound when a whole list fits on one
     * page, and it is the total passed to the scroll bar.
     */
    public short itemCount2;
    private String hint;
    public byte level;
    private byte colAnchor;
    public boolean dirty;
    public int timer;
    public byte option;
    public int amount;
    public int total;
    public Overlay overlay;
    private boolean loaded2;
    public Vector masterList;
    public TabMenu tabs = new TabMenu();
    public ScrollText controller;
    private String[] labels;
    public byte labelIndex;
    private int frameHeight;
    public byte selectedTab;
    private int currentTab;
    public int relationTab;
    private String subtitle;
    private int editorHeight;
    /**
     * Grid of four columns and one row over the whole screen, built by initLayout; most pages take
     * the x and width of their content frame from cell (2,1).
     */
    private GridLayout layout;
    private int nameColWidth;
    private int countColWidth;
    private int guildColWidth;
    private int actionColWidth;
    public byte rankId;
    /**
     * Saved by requestRanking so that refreshRankList can later look up the same zoneTable entry
     * without the original index string.
     */
    private byte rankCategory;
    private byte rankIndex;
    /**
     * Geometry of the partner box, written by showMarriageInfo and read by drawMarriagePage and by
     * the editor-height calculation.
     */
    private short boxX;
    private short boxY;
    private short boxWidth;
    private short boxHeight;

    /**
     * Paints the title, then a grid of GameWorld.petCache just under the title line. It then draws
     * a framed box inside cell (2,1), inset 14 pixels on the left and 28 pixels narrower, with
     * message centred along its top.
     */
    private void drawDetailPanel(Graphics graphics, String s) {
        GameScreen.getInstance();
        GameScreen.drawTitle(graphics, s);
        // lineHeight + 3 places the grid directly below the title text.
        short top = (short) (GameConfig.lineHeight + 3);
        drawGrid(graphics, GameWorld.getInstance().petCache, top, GameConfig.panelHeight, colAnchor, selectedIndex,
                scrollOffset2, (byte) 1);
        Painter.drawFrame(layout.getCell(2, 1).x + 12 + 2, layout.getCell(2, 1).y + GameConfig.lineHeight,
                layout.getCell(2, 1).width - 24 - 4, frameHeight, new int[]{7218, 14480127, 5483489}, true);
        Painter.drawOutlinedText(message, GameConfig.screenWidth / 2,
                layout.getCell(2, 1).y + GameConfig.lineHeight + 2, 16762434, 17);
        setCommand(1, 0, 2);
    }

    /**
     * The frame is drawn first so that tabs.selected and tabs.bottom are current before they are
     * read. The member grid is drawn only when GameWorld.teamSlots for the chosen tab is non-zero.
     */
    private void drawTeamPage(Graphics graphics) {
        drawTabbedFrame(graphics, "\u0110\u1ed9i");
        selectedTab = tabs.selected;
        GameWorld.getInstance();
        if (GameWorld.teamSlots[selectedTab] != 0) {
            short top = (short) (tabs.bottom + 8);
            drawGridPage(graphics, menuType, GameWorld.getInstance().teamMembers, (short) 12, top, selectedIndex,
                    scrollOffset2, mode2);
        }
    }

    private void drawFriendPage(Graphics graphics) {
        drawTabbedFrame(graphics, "B\u1ea1n b\u00e8");
        currentTab = tabs.selected;
        // The list starts one header line plus 4 pixels below the tab strip, leaving room for the
        // column-heading frame drawn below.
        int listTop = tabs.bottom + GameConfig.lineHeight + 4;
        // the server sends the list in pages of 20 entries
        short first = (short) ((GameWorld.getInstance().currentPage - 1) * 20);
        // Caps the visible rows at the page size, so mode2 25 gives 20 while mode2 14 stays 14.
        byte rows = mode2 > 20 ? (byte) 20 : mode2;
        int row = 0;
        int headerHeight = GameConfig.lineHeight + 2;
        rightPad = GameScreen.getInstance().scrollBarVisible ? (int) ScrollText.margin : 0;
        Painter.drawFrame(10, tabs.bottom + 2, layout.getCell(2, 1).width - 12 - 8 - rightPad, headerHeight,
                new int[]{5483489}, true);
        Painter.drawOutlinedText("T\u00ean nick", 12, tabs.bottom + 2, 0, 20);
        Painter.drawOutlinedText("c\u1ea5p", GameConfig.screenWidth >> 1, tabs.bottom + 2, 0, 17);
        Painter.drawOutlinedText("Ph\u00e1i", GameConfig.screenWidth - 12 - rightPad, tabs.bottom + 2, 0, 24);
        // The selection bar is drawn only after loaded2 is set and both the member list and the
        // current player exist; otherwise the header is drawn alone.
        if (loaded2 && GameWorld.getInstance().memberList != null && !GameWorld.getInstance().memberList.isEmpty()
                && GameWorld.getInstance().currentPlayer != null) {
            ListPanel.getInstance().drawFilledBox(10, listTop + selectedIndex * GameConfig.lineHeight,
                    TextPager.getTextWidth() + 6 - rightPad, GameConfig.lineHeight);
        }
        // Type -31 draws every received entry from first onward with no scroll offset, so
        // itemCount2 must not exceed what memberList holds past first.
        if (menuType == -31 && loaded2 && itemCount2 != 0) {
            for (short i = first; i < first + itemCount2; i++) {
                drawMemberRow((Profile) GameWorld.getInstance().memberList.elementAt(i),
                        (short) (listTop + row * GameConfig.lineHeight), i, selectedIndex);
                row++;
            }
        }
        if ((menuType == -32 || menuType == -33) && loaded2 && GameWorld.getInstance().memberList != null
                && !GameWorld.getInstance().memberList.isEmpty()) {
            // When there are more entries than rows, one page is drawn, shifted by scrollOffset2.
            // For example, first 0, offset 5 and 14 rows read entries 5 to 18, while i, and so the
            // highlight comparison, still runs 0 to 13.
            if (itemCount2 > rows) {
                for (short i = first; i < first + rows; i++) {
                    int entryIndex = i + scrollOffset2;
                    drawMemberRow((Profile) GameWorld.getInstance().memberList.elementAt(entryIndex),
                            (short) (listTop + row * GameConfig.lineHeight), i, selectedIndex);
                    row++;
                }
            } else {
                for (short i = first; i < first + itemCount2; i++) {
                    drawMemberRow((Profile) GameWorld.getInstance().memberList.elementAt(i),
                            (short) (listTop + row * GameConfig.lineHeight), i, selectedIndex);
                    row++;
                }
            }
        }
    }

    /**
     * The grid is drawn only once loaded2 is set and GameWorld.masterSlots for the selected tab is
     * non-zero; relationTab tracks the tab read from the freshly painted strip.
     */
    private void drawMasterPage(Graphics graphics) {
        drawTabbedFrame(graphics, "Quan h\u1ec7 th\u1ea7y tr\u00f2");
        relationTab = tabs.selected;
        int top = tabs.bottom + 8;
        if (loaded2 && GameWorld.masterSlots[relationTab] != 0) {
            drawGridPage(graphics, menuType, masterList, (short) 12, (short) top, selectedIndex, scrollOffset2, mode2);
        }
    }

    /**
     * A header frame at y 39 holds two headings, one left-aligned at x 12 and one right-aligned
     * short of the scroll bar, and the grid of the given Vector is drawn below it.
     */
    private void drawMailPage(Graphics graphics, Vector vector) {
        drawPageFrame(graphics, "Th\u01b0");
        // 38 is the top of the panel drawn by drawPageFrame; rows begin one heading line plus 4
        // pixels lower.
        int top = 38 + GameConfig.lineHeight + 4;
        rightPad = GameScreen.getInstance().scrollBarVisible ? (int) ScrollText.margin : 0;
        Painter.drawFrame(8, 39, GameConfig.screenWidth - 12 - 4 - rightPad, GameConfig.lineHeight + 4,
                new int[]{5483489}, true);
        Painter.drawOutlinedText(UiLabels.mailHeaders[0], 12, 41, 16762434, 20);
        Painter.drawOutlinedText(UiLabels.mailHeaders[1], 6 + (GameConfig.screenWidth - 12) - 6 - rightPad, 41,
                16762434, 24);
        drawGridPage(graphics, menuType, vector, (short) 12, (short) top, selectedIndex, scrollOffset2, mode2);
        short width = GameConfig.screenWidth;
        byte margin = ScrollText.margin;
        short height = GameConfig.screenHeight;
    }

    /**
     * Must run before drawMarriagePage, which reads the box fields and controller it sets. When
     * relationStatus is positive, it fills the info table with the partner's name, level, race
     * name, faction label and title, sizes the portrait box, and wraps the relation text in a
     * ScrollText below it.
     */
    private void showMarriageInfo() {
        initLayout();
        if (GameWorld.getInstance().relationStatus > 0) {
            String[] values = {GameWorld.getInstance().partner.name,
                    new StringBuffer().append(GameWorld.getInstance().partner.level).toString(),
                    Actor2.getRaceName(GameWorld.getInstance().partner.classId),
                    GameWorld.getInstance().partner.faction == 1 ? "Truy\u1ec1n Nh\u00e2n R\u1ed3ng" : "\u00c1c Ma",
                    GameWorld.getInstance().partner.title};
            boxX = 16;
            boxY = 46;
            // Left half of the screen minus side margin, box x and a 4-pixel gap: with width 240
            // and sideMargin 4 this gives 120 - 4 - 16 - 4 = 96.
            boxWidth = (short) ((GameConfig.screenWidth >> 1) - GameConfig.sideMargin - boxX - 4);
            // Tables shorter than 105 get a fixed 113-pixel box; taller ones get their height plus
            // 8, so a table of 120 gives 128.
            boxHeight = (short) (105 > ListPanel.getInstance().tableHeight ? 113
                    : ListPanel.getInstance().tableHeight + 8);
            // Rows are placed 2 pixels right of the box and 2 pixels below its top.
            ListPanel.getInstance().setRows(UiLabels.infoLabels, values, boxX + boxWidth + 2, boxY + 2);
            // Editor height is whatever is left under the box: with screen height 320 and box
            // height 113, 320 - 38 - 31 - 12 - 113 - 4 = 122.
            editorHeight = GameConfig.screenHeight - 38 - 31 - 12 - boxHeight - 4;
            int editorTop = boxY + boxHeight + 4;
            // Fills hint, which the ScrollText constructed next takes as its text, so this call
            // must come first.
            buildRelationText();
            controller = new ScrollText(hint, layout.getCell(2, 1).x + 12 + 4, editorTop,
                    layout.getCell(2, 1).width - 24, editorHeight, 16762434, (byte) 0);
        }
        setCommand(1, 4, 2);
    }

    /**
     * Joins four label and value pairs from the partner, each ending in a newline, into hint; it
     * always returns true.
     */
    private boolean buildRelationText() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(UiLabels.relationLabels[0]);
        buffer.append(GameWorld.getInstance().partner.detailFirst);
        buffer.append("\n");
        buffer.append(UiLabels.relationLabels[1]);
        buffer.append(GameWorld.getInstance().partner.detailSecond);
        buffer.append("\n");
        buffer.append(UiLabels.relationLabels[2]);
        buffer.append(GameWorld.getInstance().partner.detailThird);
        buffer.append("\n");
        buffer.append(UiLabels.relationLabels[3]);
        buffer.append(GameWorld.getInstance().partner.detailFourth);
        buffer.append("\n");
        hint = buffer.toString();
        return true;
    }

    private void drawMarriagePage(Graphics graphics) {
        // relationStatus 1 picks the first subtitle, and every other value picks the second;
        // content is painted only for positive values.
        if (GameWorld.getInstance().relationStatus == 1) {
            subtitle = "Quan h\u1ec7 y\u00eau \u0111\u01b0\u01a1ng";
        } else {
            subtitle = "Quan h\u1ec7 h\u00f4n nh\u00e2n";
        }
        GameScreen.getInstance();
        GameScreen.drawTitle(graphics, subtitle);
        if (GameWorld.getInstance().relationStatus > 0) {
            Painter.drawFrame(boxX, boxY, boxWidth, boxHeight, new int[]{11301955, 14995858}, true);
            int centerX = boxX + (boxWidth >> 1);
            // The portrait baseline is three quarters of the way down the box: with boxY 46 and
            // boxHeight 113, 46 + 56 + 28 = 130.
            int baseY = boxY + (boxHeight >> 1) + (boxHeight >> 2);
            GameWorld.getInstance().partner.draw(graphics, centerX, baseY);
            ListPanel.getInstance().drawRows();
            int left = layout.getCell(2, 1).x + 12;
            int width = layout.getCell(2, 1).width - 24;
            Painter.drawFrame(left, boxY + boxHeight + 2, width, editorHeight,
                    new int[]{12026667, 14995858, 14995858, 16642234}, true);
            buildRelationText();
            // controller is created only in showMarriageInfo under the same relationStatus > 0
            // test, so that method must have run while the status was positive.
            controller.paint(graphics);
        }
    }

    /**
     * Paints the title bar, the tab strip, and a panel from tabs.bottom down to 31 pixels above
     * the screen bottom within cell (2,1), then a scroll bar along the panel's inner right edge
     * fed with mode2, itemCount2 and the selection.
     */
    private void drawTabbedFrame(Graphics graphics, String s) {
        ListPanel.getInstance();
        ListPanel.setFillColor(144472);
        ListPanel.getInstance().drawTitleBar(s, 16762434, UiLabels.titleStyle, 0, UiLabels.titleImage);
        tabs.paint(graphics);
        ListPanel.getInstance()
                .drawPanel(layout.getCell(2, 1).x, tabs.bottom, layout.getCell(2, 1).width,
                        GameConfig.screenHeight - tabs.bottom - 31, new int[]{3577037, 144472, 1670071});
        // The scroll bar sits at the cell's right edge minus the margin and 2 more pixels.
        int scrollX = layout.getCell(2, 1).x + layout.getCell(2, 1).width - ScrollText.margin - 2;
        int top = tabs.bottom;
        int height = GameConfig.screenHeight - tabs.bottom - 31;
        GameScreen.getInstance().drawScrollBar(scrollX, top, top + height, mode2, itemCount2, getSelectedIndex());
    }

    /**
     * Like drawTabbedFrame but with no tabs: the panel spans the full width from y 38 to 31 pixels
     * above the bottom.
     */
    private void drawPageFrame(Graphics graphics, String s) {
        ListPanel.getInstance();
        ListPanel.setFillColor(144472);
        short width = GameConfig.screenWidth;
        int height = GameConfig.screenHeight - 38 - 31;
        ListPanel.getInstance().drawTitleBar(s, 16762434, UiLabels.titleStyle, 0, UiLabels.titleImage);
        ListPanel.getInstance().drawPanel(0, 38, width, height, new int[]{3577037, 144472, 1670071});
        // With screen width 240 and margin 8, the bar x is 6 + 228 - 4 = 230, centring the bar on
        // the panel's inner right border.
        int scrollX = 6 + (GameConfig.screenWidth - 12) - (ScrollText.margin >> 1);
        int scrollHeight = GameConfig.screenHeight - 38 - 31;
        GameScreen.getInstance().drawScrollBar(scrollX, 38, scrollHeight + 38, mode2, itemCount2, getSelectedIndex());
    }

    private void initLayout() {
        // Anchor constants 17, 20 and 24 used across this class are the MIDP Graphics combinations
        // HCENTER|TOP, LEFT|TOP and RIGHT|TOP.
        layout = new GridLayout((short) 0, (short) 0, GameConfig.screenWidth, GameConfig.screenHeight, (short) 4,
                (short) 1, new short[]{10, 12, 66, 12}, new short[]{100});
    }

    /**
     * Acts only when the tab strip's selection differs from currentTab, so repeated calls on the
     * same tab send nothing. Tabs 0, 1 and 2 request list kinds 1, 2 and 3 and open lists typed
     * -31, -32 and -33, which drawFriendPage branches on.
     */
    private void onFriendTabChanged() {
        byte selected = tabs.selected;
        if (currentTab != selected) {
            currentTab = selected;
            switch (currentTab) {
                case 0:
                    {
                        // Loading is switched on before the request so the screen shows it until
                        // the reply is handled.
                        GameScreen.getInstance().setLoading(true);
                        PacketSender sender = PacketSender.instance;
                        PacketSender.requestList((byte) 1, (byte) 1, "");
                        openList((byte) -31, "Danh s\u00e1ch b\u1ea1n");
                        return;
                    }
                case 1:
                    {
                        GameScreen.getInstance().setLoading(true);
                        PacketSender sender = PacketSender.instance;
                        PacketSender.requestList((byte) 1, (byte) 2, "");
                        openList((byte) -32, "S\u1ed5 \u0111en ");
                        return;
                    }
                case 2:
                    {
                        GameScreen.getInstance().setLoading(true);
                        PacketSender sender = PacketSender.instance;
                        PacketSender.requestList((byte) 1, (byte) 3, "");
                        openList((byte) -33, "Truy n\u00e3 ");
                        break;
                    }
                default:
                    break;
            }
        }
    }

    /**
     * The name is clipped to the left half of the screen, the level is centred and the race name
     * is right-aligned before the scroll bar. Offline members get the dimmer colour and dash
     * placeholders, and no race lookup is made for them.
     */
    private void drawMemberRow(Profile member, short y, short index, short selected) {
        int nameWidth = (GameConfig.screenWidth >> 1) - 12;
        rightPad = GameScreen.getInstance().scrollBarVisible ? (int) ScrollText.margin : 0;
        TextPager.drawText(member.nickName, 12, y, nameWidth, member.online ? 16762434 : 12697792, 1,
                selected == index);
        if (menuType == -48) {
            Painter.drawOutlinedText(member.online ? new StringBuffer().append(member.level).toString() : "-- ",
                    GameConfig.screenWidth >> 1, y, member.online ? 16762434 : 12697792, 17);
            String className = "";
            if (member.online) {
                className = Actor2.getRaceName(member.classId);
            }
            Painter.drawOutlinedText(member.online ? className : "--", GameConfig.screenWidth - 12 - rightPad, y,
                    member.online ? 16762434 : 12697792, 24);
            return;
        }
        Painter.drawOutlinedText(member.online ? new StringBuffer().append(member.level).toString() : "-- ",
                GameConfig.screenWidth >> 1, y, member.online ? 16762434 : 12697792, 17);
        String className = "";
        if (member.online) {
            className = Actor2.getRaceName(member.classId);
        }
        Painter.drawOutlinedText(member.online ? className : "--", GameConfig.screenWidth - 12 - rightPad, y,
                member.online ? 16762434 : 12697792, 24);
    }

    /**
     * Paints a header, the tabs, three column headings in black, the selection bar, then one line
     * per mail with its type label, subject centred and sender right-aligned, followed by the
     * popup.
     */
    private void drawMailList(Vector vector, Graphics graphics) {
        drawListHeader(graphics, title2, vector != null ? vector.size() : 0, getSelectedIndex(), this.mode2);
        tabs.paint(graphics);
        if (vector != null && !vector.isEmpty()) {
            short offset = scrollOffset2;
            short labelY = (short) (70 + GameConfig.lineHeight);
            short highlightY = (short) (70 + GameConfig.lineHeight);
            short selected = this.selectedIndex;
            graphics.setColor(0);
            graphics.drawString("Lo\u1ea1i th\u01b0", 16, labelY - GameConfig.lineHeight, 20);
            graphics.drawString("Ti\u00eau \u0111\u1ec1", GameConfig.screenWidth / 2, labelY - GameConfig.lineHeight, 17);
            graphics.drawString("Ng\u01b0\u1eddi g\u1eedi", GameConfig.screenWidth - 12 - 3 * GameConfig.lineHeight,
                    labelY - GameConfig.lineHeight, 20);
            ListPanel.getInstance().drawFilledBox(12, highlightY + selected * GameConfig.lineHeight,
                    TextPager.getTextWidth(), GameConfig.lineHeight);
            int rows = this.mode2;
            byte lineHeight = GameConfig.lineHeight;
            // When the whole list fits on a page, rows shrink to its size and scrolling is
            // ignored: mode2 14 with 5 mails draws entries 0 to 4.
            if (rows > vector.size()) {
                rows = vector.size();
                offset = 0;
            }
            for (short i = 0; i < rows; i++) {
                SaveData entry = (SaveData) vector.elementAt(i + offset);
                // The sender is right-aligned by hand, so its left edge is screenWidth - 12 minus
                // the text width plus 12.
                short senderWidth = (short) (GameConfig.font.stringWidth(entry.sender) + 12);
                graphics.setColor(entry.color);
                graphics.drawString(mailTypeNames[entry.type], 16, (short) (labelY + i * GameConfig.lineHeight), 20);
                graphics.drawString(entry.subject, GameConfig.screenWidth / 2,
                        (short) (labelY + i * GameConfig.lineHeight), 17);
                graphics.drawString(entry.sender, GameConfig.screenWidth - 12 - senderWidth,
                        (short) (labelY + i * GameConfig.lineHeight), 20);
            }
            drawPopup(graphics, Hero.popupStyle, -1, clipHeight + 4, true);
        }
    }

    /**
     * The header and grid are common to every mode; GameWorld.listMode then adds a price field, a
     * value counter, a store record, a description, text lines or a page indicator. The selected
     * index must be valid in the Vector for every mode that reads it.
     */
    private void drawListPage(Vector vector, Graphics graphics) {
        drawListHeader(graphics, title2, vector != null ? vector.size() : 0, getSelectedIndex(), this.mode2);
        drawGridPage(graphics, menuType, vector, (short) 12, (short) (GameConfig.lineHeight + 16), selectedIndex,
                scrollOffset2, this.mode2);
        switch (GameWorld.getInstance().listMode) {
            case 1:
                // The price field appears only for a non-zero price of the selected unit.
                if (vector != null && ((UnitData) vector.elementAt(getSelectedIndex())).price != 0) {
                    drawField(graphics,
                            new StringBuffer().append(((UnitData) vector.elementAt(getSelectedIndex())).price).toString(),
                            "", true);
                }
                drawPopup(graphics, Hero.popupStyle, -1, clipHeight + 6, true);
                return;
            case 2:
                {
                    StringBuffer buffer = new StringBuffer();
                    // A current value of -1 is shown as a dash, giving for example -/50.
                    if (Hero.player.curValue == -1) {
                        buffer.append("-");
                    } else {
                        buffer.append(Hero.player.curValue);
                    }
                    buffer.append("/");
                    buffer.append(Hero.player.maxValue);
                    // Places the counter's right edge (anchor 24) past the centred title by the
                    // width of a seven-character sample plus 5 pixels, so the counter does not
                    // overlap the title.
                    short x = (short) (GameConfig.screenWidth / 2 + GameConfig.font.stringWidth(Hero.player.title) / 2
                            + GameConfig.font.stringWidth("200/200") + 5);
                    TextPager.drawShadowText(graphics, buffer.toString(), x, 2, GameConfig.colorPalette[1],
                            GameConfig.colorPalette[0], 24);
                    drawPageIndicator(graphics, GameWorld.getInstance().currentPage,
                            GameWorld.getInstance().pageCount);
                    return;
                }
            case 3:
                // The detail view is drawn only in state 3, and in that state the Vector is read
                // without a null test, so it must be non-null.
                if (state == 3) {
                    SoftKeyBar.getInstance();
                    SoftKeyBar.draw(graphics, " ", "Ki\u1ec3m tra", 0, "");
                    graphics.setColor(titleColor);
                    graphics.drawString(title, GameConfig.screenWidth / 2, 2, 17);
                    vector.elementAt(getSelectedIndex());
                    short linesTop = (short) (GameConfig.lineHeight + 3 + 13);
                    short linesHeight = (short) (GameConfig.panelHeight - 26);
                    drawTextList(graphics, lines, linesTop, linesHeight);
                    // The record area begins below the title line, the panel, the heading line and
                    // their gaps, and takes the rest of clipHeight above a 16-pixel bottom margin.
                    short recordTop = (short) (GameConfig.lineHeight + 3 + GameConfig.panelHeight + 3
                            + GameConfig.lineHeight + 2 + 3 + 13);
                    drawRecord(graphics, (StoreRecord) vector.elementAt(getSelectedIndex()), recordTop,
                            (short) (clipHeight - 3 - 13 - recordTop));
                }
                drawPopup(graphics, Hero.popupStyle, -1, clipHeight + 6, true);
                return;
            case 4:
                if (vector != null) {
                    int entryAmount = ((SaveData) vector.elementAt(getSelectedIndex())).amount;
                    short entryPrice = ((SaveData) vector.elementAt(getSelectedIndex())).price;
                    drawField(graphics, new StringBuffer().append(entryAmount).toString(),
                            new StringBuffer().append(entryPrice).toString(), true);
                }
                drawPopup(graphics, Hero.popupStyle, -1, clipHeight + 6, true);
                return;
            case 5:
            case 6:
                // The message field is shown only while a member list exists and message is not
                // empty.
                if (GameWorld.getInstance().memberList != null && !message.equals("")) {
                    drawField(graphics, message, "", false);
                }
                drawPopup(graphics, Hero.popupStyle, -1, clipHeight + 6, true);
                return;
            case 7:
                drawPageIndicator(graphics, GameWorld.getInstance().currentPage, GameWorld.getInstance().pageCount);
                return;
            case 8:
                if (vector != null) {
                    drawField(graphics, ((SaveData) vector.elementAt(getSelectedIndex())).description, "", false);
                }
                drawPopup(graphics, Hero.popupStyle, -1, clipHeight + 6, true);
                return;
            case 9:
                // In this mode each entry is a String array drawn line by line, and no popup
                // follows.
                if (vector != null) {
                    drawLines(graphics, (String[]) vector.elementAt(getSelectedIndex()));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Resets state, then counts the entries and computes rows per page. A null or empty Vector
     * gives itemCount2 0 and leaves mode2 as resetState set it; both paths set the same command.
     */
    private void setItems(Vector vector) {
        resetState();
        if (vector != null && !vector.isEmpty()) {
            itemCount2 = (short) vector.size();
            // With screen height 320 and line height 16: (320 - 38 - 31 - 12 - 16 + 4) / 16 = 227
            // / 16 = 14 rows.
            mode2 = (byte) ((GameConfig.screenHeight - 38 - 31 - 12 - GameConfig.lineHeight + 4)
                    / GameConfig.lineHeight);
            adjustScroll(itemCount2, getSelectedIndex(), (short) mode2);
            setCommand(1, 4, 2);
            return;
        }
        itemCount2 = 0;
        setCommand(1, 4, 2);
    }

    /**
     * Same frame as the mail page, but with three headings (left, centre and right) over
     * GameWorld.memberList, starting one pixel lower.
     */
    private void drawGuildPage(Graphics graphics) {
        drawPageFrame(graphics, "Bang h\u1ed9i");
        int top = 38 + GameConfig.lineHeight + 4;
        rightPad = GameScreen.getInstance().scrollBarVisible ? (int) ScrollText.margin : 0;
        Painter.drawFrame(8, 39, GameConfig.screenWidth - 12 - 4 - rightPad, GameConfig.lineHeight + 4,
                new int[]{5483489}, true);
        Painter.drawOutlinedText("Nh\u00e2n v\u1eadt", 12, 41, 16762434, 20);
        Painter.drawOutlinedText("c\u1ea5p", GameConfig.screenWidth >> 1, 41, 16762434, 17);
        Painter.drawOutlinedText("Ch\u1ee9c v\u1ee5", 6 + (GameConfig.screenWidth - 12) - 6 - rightPad, 41,
                16762434, 24);
        drawGridPage(graphics, menuType, GameWorld.getInstance().memberList, (short) 12, (short) (top + 1),
                selectedIndex, scrollOffset2, mode2);
    }

    /**
     * s is a decimal index into worldList whose values must fit in a byte. It selects the title
     * from column 1, with a fixed suffix, and the category from column 0. The same index then
     * picks the zoneTable row for that category, whose column 2 is the request type and column 0
     * the id sent with loading switched on.
     */
    private void requestRanking(String s) {
        resetState();
        title2 = new StringBuffer()
                .append(((String[]) GameWorld.getInstance().worldList.elementAt(Integer.parseInt(s)))[1])
                .append("\u6392\u884c\u699c").toString();
        // Non-numeric text in s or in these columns throws NumberFormatException, and null
        // worldList or zoneTable tables fail here, so they must be loaded first.
        byte category = Byte.parseByte(((String[]) GameWorld.getInstance().worldList.elementAt(Integer.parseInt(s)))[0]);
        rankCategory = category;
        rankIndex = Byte.parseByte(s);
        Vector entries = (Vector) GameWorld.getInstance().zoneTable.get(new Integer(category));
        byte requestType = Byte.parseByte(((String[]) entries.elementAt(Integer.parseInt(s)))[2]);
        byte id = Byte.parseByte(((String[]) entries.elementAt(Integer.parseInt(s)))[0]);
        rankId = id;
        GameScreen.getInstance().setLoading(true);
        PacketSender sender = PacketSender.instance;
        PacketSender.requestRanking((byte) 1, requestType, id, (byte) 0, (byte) 0);
    }

    /**
     * Needs both worldCodes and lobbyList; otherwise the list is empty and command 100 is set.
     * Column 3 of the zoneTable row saved by requestRanking chooses the command: 4 when it is 1,
     * 100 otherwise.
     */
    public final void refreshRankList() {
        if (GameWorld.getInstance().worldCodes != null && GameWorld.getInstance().lobbyList != null) {
            itemCount2 = (short) GameWorld.getInstance().lobbyList.size();
            mode2 = (byte) ((GameConfig.screenHeight - 38 - 31 - 12 - GameConfig.lineHeight + 4)
                    / GameConfig.lineHeight);
            Vector entries = (Vector) GameWorld.getInstance().zoneTable.get(new Integer(rankCategory));
            byte displayMode = Byte.parseByte(((String[]) entries.elementAt(rankIndex))[3]);
            if (displayMode != 1) {
                setCommand(1, 100, 2);
                return;
            }
            setCommand(1, 4, 2);
        } else {
            itemCount2 = 0;
            setCommand(1, 100, 2);
        }
    }

    /**
     * Splits the usable width into columns of one eighth, three eighths, one quarter and one
     * quarter. With width 240 and no scroll bar, 220 gives 27, 82, 55 and 55, and integer division
     * drops a pixel.
     */
    private void drawRankTable(Graphics graphics) {
        drawPageFrame(graphics, title2);
        rightPad = GameScreen.getInstance().scrollBarVisible ? (int) ScrollText.margin : 0;
        int tableWidth = GameConfig.screenWidth - 12 - 4 - rightPad - 4;
        nameColWidth = tableWidth / 8;
        countColWidth = tableWidth * 3 / 8;
        guildColWidth = tableWidth / 4;
        actionColWidth = tableWidth / 4;
        int top = 38 + GameConfig.lineHeight + 4;
        if (GameWorld.getInstance().worldCodes != null) {
            Painter.drawFrame(8, 39, GameConfig.screenWidth - 12 - 4 - rightPad, GameConfig.lineHeight + 4,
                    new int[]{5483489}, true);
            // Heading 0 is centred in the first column, headings 1 and 2 are left-aligned at the
            // second and third, and heading 3 is right-aligned at the end of the fourth.
            Painter.drawOutlinedText(GameWorld.getInstance().worldCodes[0], 12 + (nameColWidth >> 1), 41, 16762434, 17);
            Painter.drawOutlinedText(GameWorld.getInstance().worldCodes[1], 12 + nameColWidth + 1, 41, 16762434, 20);
            Painter.drawOutlinedText(GameWorld.getInstance().worldCodes[2], 12 + nameColWidth + countColWidth, 41,
                    16762434, 20);
            Painter.drawOutlinedText(GameWorld.getInstance().worldCodes[3],
                    12 + nameColWidth + countColWidth + guildColWidth + actionColWidth, 41, 16762434, 24);
        }
        if (GameWorld.getInstance().lobbyList != null) {
            drawGridPage(graphics, menuType, GameWorld.getInstance().lobbyList, (short) 12, (short) (top + 1),
                    selectedIndex, scrollOffset2, mode2);
        }
    }

    /**
     * Drops every cached world and ranking table. refreshRankList and drawRankTable test
     * worldCodes and lobbyList for null and fall back to an empty list, but requestRanking reads
     * worldList and zoneTable directly and needs them reloaded.
     */
    public static void clearCachedLists() {
        GameWorld.getInstance().worldNames = null;
        GameWorld.getInstance().worldCodes = null;
        GameWorld.getInstance().worldList = null;
        GameWorld.getInstance().zoneList = null;
        GameWorld.getInstance().channelList = null;
        GameWorld.getInstance().lobbyList = null;
        GameWorld.getInstance().worldTable = null;
        GameWorld.getInstance().zoneTable = null;
    }

    /**
     * labels must be non-null, since its length sizes the bar. The index is reset to 0 first so
     * that it cannot point past a shorter new array.
     */
    public final void setLabels(String[] labels) {
        labelIndex = 0;
        this.labels = labels;
        layoutBar((byte) this.labels.length);
    }
}
