/*
 * Builds and paints list-style menu panels: social tabs, mail, items filtered by category, quest
 * details, rankings and guild information. All list data is read from the shared GameState
 * singleton, and requests go out through PacketSender. Loader methods set itemCount2 and
 * visibleRows, keep scrollOffset2 and selectedRow in range through adjustScroll, and finish with
 * setPosition. Paint methods read the same fields, and drawDetailPanel uses GameState.loginState
 * to pick which detail box to draw beside the highlighted row. loadRanking stores advancedItems
 * and rankIndex, and refreshSocialLists reads them back to find the same cache entry, so
 * loadRanking must run first.
 */
package app.menu;

import app.game.GameConfig;
import game.core.GameScreen;
import game.core.GameState;
import app.protocol.PacketSender;
import game.sprite.BattleUnit;
import game.sprite.CharacterData;
import game.sprite.ItemData;
import game.sprite.MailData;
import game.sprite.MapData;
import game.sprite.Player;
import game.sprite.PlayerSave;
import app.grid.TextRenderer;
import game.ui.MenuPanel;
import game.ui.Painter;
import game.ui.PanelLayout;
import game.ui.TabMenu;
import game.ui.TextScroller;
import game.ui.UiText;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MenuScreen implements Screen {
    public boolean enabled;
    public static String caption;
    /**
     * Row of the highlight inside the visible window, counted from the top drawn row rather than
     * from the start of the list.
     */
    public short selectedRow;
    /**
     * List index of the first drawn entry, so the highlighted row shows element scrollOffset2 +
     * selectedRow.
     */
    public short scrollOffset2;
    /**
     * Maximum number of rows drawn at once, derived from screen height and font height by the
     * loader methods.
     */
    public byte visibleRows;
    private byte itemCount;
    public byte state;
    public byte level;
    public byte menuType;
    private short baseX;
    private int baseY2;
    public int coins;
    public String headerText = "";
    private String helpText = "";
    private String caption2 = "";
    private int detailValue;
    /**
     * Row labels indexed by each mail's typeIndex in drawMailList, so every typeIndex must be
     * within this array's bounds.
     */
    private static String[] cachedLabels;
    /**
     * Quest description already wrapped to content width by showQuestDetail and drawn in
     * drawDetailPanel's quest branch.
     */
    private String[] detailLines;
    /**
     * Entry count of the list currently shown; the loaders set it to 0 when there is nothing to
     * show.
     */
    public short itemCount2;
    public byte mode2;
    public boolean dirty2;
    public byte column;
    public int count;
    public int total;
    public Dialog2 renderer;
    public Vector filteredItems;
    public TabMenu cursor = new TabMenu();
    private short rowHeight;
    private short rowHeight2;
    private String[] buttonLabels;
    public byte category;
    public static byte lastKey;
    /**
     * Last tab handled by refreshTab. It starts at 0, so choosing tab 0 first sends no request.
     */
    private int choice;
    /**
     * Column widths of the ranking table, recomputed on every paint as 1/8, 3/8, 1/4 and 1/4 of
     * the inner width.
     */
    private int col1Width;
    private int col2Width;
    private int col3Width;
    private int col4Width;
    public byte actionDone;
    /**
     * Game type parsed by loadRanking and used as the channelCache key that refreshSocialLists
     * looks up again.
     */
    private byte advancedItems;
    private byte rankIndex;
    public boolean hasFocus;
    /**
     * Whether the tooltip box goes above the highlighted row. drawLabeledBox keeps it between
     * frames, and drawTextBox overwrites it.
     */
    private boolean hidden;

    // Requests the matching social list whenever the selected tab changes.
    private void refreshTab() {
        // Runs only when the tab changes, so calling it every frame on the same tab sends no
        // repeated request. Each case opens the panel, sends a type-1 request whose option is 1, 2
        // or 3, and shows the menu with its own negative id.
        byte selected = cursor.selectedIndex;
        if (choice != selected) {
            choice = selected;
            switch (choice) {
                case 0:
                    GameScreen.getInstance().setPanelOpen(true);
                    PacketSender.sendTypeOptString((byte) 1, (byte) 1, "");
                    showMenu((byte) -31, "Danh s\u00e1ch b\u1ea1n");
                    return;
                case 1:
                    GameScreen.getInstance().setPanelOpen(true);
                    PacketSender.sendTypeOptString((byte) 1, (byte) 2, "");
                    showMenu((byte) -32, "S\u1ed5 \u0111en ");
                    return;
                case 2:
                    GameScreen.getInstance().setPanelOpen(true);
                    PacketSender.sendTypeOptString((byte) 1, (byte) 3, "");
                    showMenu((byte) -33, "Truy n\u00e3 ");
                    break;
                default:
                    break;
            }
        }
    }

    private void drawMessageRow(CharacterData character, short y, short selectedY, short lastY) {
        // Name column width is half the screen minus the 12-pixel margin; a 240-pixel screen gives
        // 108.
        int nameWidth = (GameConfig.shortValueV >> 1) - 12;
        // coins is reused to hold the scroll-bar width while the bar is visible, which pulls the
        // right-aligned column in by that amount.
        coins = GameScreen.getInstance().barVisible ? (int) TextScroller.barWidth : 0;
        // Offline characters use the second colour and show dashes instead of level and role. The
        // name is drawn highlighted only when this row's y equals the selected y.
        TextRenderer.drawAlignedText(character.name, 12, y, nameWidth, character.online ? 16762434 : 12697792, 1,
                lastY == selectedY);
        if (menuType == -48) {
            Painter.drawText(character.online ? new StringBuffer().append(character.level).toString() : "-- ",
                    GameConfig.shortValueV >> 1, y, character.online ? 16762434 : 12697792, 17);
            String roleName = "";
            if (character.online) {
                roleName = BattleUnit.getRoleName(character.roleId);
            }
            // Anchor 24 is TOP|RIGHT, so the role text ends 12 pixels plus the bar width from the
            // screen's right edge.
            Painter.drawText(character.online ? roleName : "--", GameConfig.shortValueV - 12 - coins, y,
                    character.online ? 16762434 : 12697792, 24);
            return;
        }
        Painter.drawText(character.online ? new StringBuffer().append(character.level).toString() : "-- ",
                GameConfig.shortValueV >> 1, y, character.online ? 16762434 : 12697792, 17);
        String roleName = "";
        if (character.online) {
            roleName = BattleUnit.getRoleName(character.roleId);
        }
        Painter.drawText(character.online ? roleName : "--", GameConfig.shortValueV - 12 - coins, y,
                character.online ? 16762434 : 12697792, 24);
    }

    private void drawMailList(Vector messages, Graphics g) {
        drawCaption(g, headerText, messages != null ? messages.size() : 0, getCursorIndex(), this.visibleRows);
        cursor.paint(g);
        if (messages != null && !messages.isEmpty()) {
            short offset = scrollOffset2;
            // First data row sits at 70 + fontHeight, and the column headings are drawn one font
            // height above it.
            short textY = (short) (70 + GameConfig.fontHeight);
            short listY = (short) (70 + GameConfig.fontHeight);
            short row = this.selectedRow;
            g.setColor(0);
            // Anchors follow Graphics constants: 20 is TOP|LEFT and 17 is TOP|HCENTER, giving
            // left, centred and left-aligned heading columns.
            g.drawString("Lo\u1ea1i th\u01b0", 16, textY - GameConfig.fontHeight, 20);
            g.drawString("Ti\u00eau \u0111\u1ec1", GameConfig.shortValueV / 2, textY - GameConfig.fontHeight, 17);
            g.drawString("Ng\u01b0\u1eddi g\u1eedi", GameConfig.shortValueV - 12 - 3 * GameConfig.fontHeight,
                    textY - GameConfig.fontHeight, 20);
            // Highlight bar is painted before the text so the rows draw on top of it.
            MenuPanel.getInstance().drawFilledPanel(12, listY + row * GameConfig.fontHeight,
                    TextRenderer.getContentWidth(), GameConfig.fontHeight);
            int rows = this.visibleRows;
            // With fewer mails than visible rows, every mail is drawn from index 0 and the scroll
            // offset is ignored locally; 3 mails and 6 rows draw elements 0 to 2.
            if (rows > messages.size()) {
                rows = messages.size();
                offset = 0;
            }
            for (short i = 0; i < rows; i++) {
                PlayerSave mail = (PlayerSave) messages.elementAt(i + offset);
                // Sender x is the right margin minus text width minus 12, so sender names end 12
                // pixels inside the list's right edge.
                short senderWidth = (short) (GameConfig.font.stringWidth(mail.sender) + 12);
                g.setColor(mail.color);
                g.drawString(cachedLabels[mail.typeIndex], 16, (short) (textY + i * GameConfig.fontHeight), 20);
                g.drawString(mail.title, GameConfig.shortValueV / 2, (short) (textY + i * GameConfig.fontHeight), 17);
                g.drawString(mail.sender, GameConfig.shortValueV - 12 - senderWidth,
                        (short) (textY + i * GameConfig.fontHeight), 20);
            }
            paintTitle(g, Player.sessionCount, -1, baseX + 4, true);
        }
    }

    private void drawDetailPanel(Vector entries, Graphics g) {
        drawCaption(g, headerText, entries != null ? entries.size() : 0, getCursorIndex(), this.visibleRows);
        // Grid starts at y = fontHeight + 16, the same base that drawLabeledBox and drawTextBox
        // use to find the highlighted row.
        paintVectorGrid(g, menuType, entries, (short) 12, (short) (GameConfig.fontHeight + 16), selectedRow,
                scrollOffset2, this.visibleRows);
        // loginState picks the extra element. 1 is an item value box, 2 is a level counter plus
        // chances, 3 is quest detail, 4 is value and level, 5 and 6 are the caption2 box, 7 is
        // chances only, 8 is a description and 9 is a label/text box.
        switch (GameState.getInstance().loginState) {
            case 1:
                // Box is skipped when the selected item's maxHp is 0.
                if (entries != null && ((ItemData) entries.elementAt(getCursorIndex())).maxHp != 0) {
                    drawLabeledBox(g,
                            new StringBuffer().append(((ItemData) entries.elementAt(getCursorIndex())).maxHp).toString(),
                            "", true);
                }
                paintTitle(g, Player.sessionCount, -1, baseX + 6, true);
                return;
            case 2: {
                StringBuffer buffer = new StringBuffer();
                // Level -1 is shown as a dash, giving strings such as "-/50" or "12/50".
                if (Player.current.level == -1) {
                    buffer.append("-");
                } else {
                    buffer.append(Player.current.level);
                }
                buffer.append("/");
                buffer.append(Player.current.maxLevel);
                // x is the screen centre plus half the title width plus the width of "200/200"
                // plus 5. With anchor 24 the counter's right edge lands there, leaving room for a
                // seven-character counter after the centred title.
                short x = (short) (GameConfig.shortValueV / 2 + GameConfig.font.stringWidth(Player.current.text) / 2
                        + GameConfig.font.stringWidth("200/200") + 5);
                TextRenderer.drawShadowText(g, buffer.toString(), x, 2, GameConfig.colorValues[1],
                        GameConfig.colorValues[0], 24);
                drawChances(g, GameState.getInstance().critChance, GameState.getInstance().dodgeChance);
                return;
            }
            case 3:
                // Quest detail is drawn only when state is also 3; showQuestDetail sets both
                // values together.
                if (state == 3) {
                    MenuRenderer.getInstance();
                    MenuRenderer.drawTitleBar(g, " ", "Ki\u1ec3m tra", 0, "");
                    g.setColor(detailValue);
                    g.drawString(helpText, GameConfig.shortValueV / 2, 2, 17);
                    entries.elementAt(getCursorIndex());
                    short textTop = (short) (GameConfig.fontHeight + 3 + 13);
                    short textHeight = (short) (GameConfig.shortValueG - 26);
                    drawScrollingText(g, detailLines, textTop, textHeight);
                    // List area begins below the wrapped-text area, and its height runs down to
                    // baseX minus margins.
                    short listTop = (short) (GameConfig.fontHeight + 3 + GameConfig.shortValueG + 3
                            + GameConfig.fontHeight + 2 + 3 + 13);
                    drawItemList(g, (MapData) entries.elementAt(getCursorIndex()), listTop,
                            (short) (baseX - 3 - 13 - listTop));
                }
                paintTitle(g, Player.sessionCount, -1, baseX + 6, true);
                return;
            case 4:
                if (entries != null) {
                    int value = ((PlayerSave) entries.elementAt(getCursorIndex())).value;
                    short entryLevel = ((PlayerSave) entries.elementAt(getCursorIndex())).level;
                    drawLabeledBox(g, new StringBuffer().append(value).toString(),
                            new StringBuffer().append(entryLevel).toString(), true);
                }
                paintTitle(g, Player.sessionCount, -1, baseX + 6, true);
                return;
            case 5:
            case 6:
                // Needs a non-null eventQueue and a non-empty caption2, which refreshSaveList and
                // selectMail set from the selected entry's sender.
                if (GameState.getInstance().eventQueue != null && !caption2.equals("")) {
                    drawLabeledBox(g, caption2, "", false);
                }
                paintTitle(g, Player.sessionCount, -1, baseX + 6, true);
                return;
            case 7:
                drawChances(g, GameState.getInstance().critChance, GameState.getInstance().dodgeChance);
                return;
            case 8:
                if (entries != null) {
                    drawLabeledBox(g, ((PlayerSave) entries.elementAt(getCursorIndex())).description, "", false);
                }
                paintTitle(g, Player.sessionCount, -1, baseX + 6, true);
                return;
            case 9:
                if (entries != null) {
                    // Each entry here is a two-element String array of label and text, as
                    // drawTextBox expects.
                    drawTextBox(g, (String[]) entries.elementAt(getCursorIndex()));
                }
                break;
            default:
                break;
        }
    }

    private void setItems(Vector entries) {
        resetCursor();
        if (entries != null && !entries.isEmpty()) {
            itemCount2 = (short) entries.size();
            // Rows fit between the top header and the bottom bar; with a height of 320 and a font
            // height of 16 this gives (320 - 38 - 31 - 12 - 16 + 4) / 16 = 227 / 16 = 14.
            visibleRows = (byte) ((GameConfig.shortValueW - 38 - 31 - 12 - GameConfig.fontHeight + 4)
                    / GameConfig.fontHeight);
            // Pulls the window back in range after the count changes, using the cursor position as
            // it stood.
            adjustScroll(itemCount2, getCursorIndex(), (short) visibleRows);
            setPosition(1, 4, 2);
            return;
        }
        itemCount2 = 0;
        setPosition(1, 4, 2);
    }

    private void drawGuildPanel(Graphics g) {
        drawSubHeader(g, "Bang h\u1ed9i");
        // List starts just under the heading frame, which is fontHeight + 4 tall at y 39.
        int listTop = 38 + GameConfig.fontHeight + 4;
        coins = GameScreen.getInstance().barVisible ? (int) TextScroller.barWidth : 0;
        Painter.drawFrame(8, 39, GameConfig.shortValueV - 12 - 4 - coins, GameConfig.fontHeight + 4,
                new int[]{5483489}, true);
        // Headings sit left, centred and right-aligned, matching the three columns drawMessageRow
        // draws.
        Painter.drawText("Nh\u00e2n v\u1eadt", 12, 41, 16762434, 20);
        Painter.drawText("c\u1ea5p", GameConfig.shortValueV >> 1, 41, 16762434, 17);
        Painter.drawText("Ch\u1ee9c v\u1ee5", 6 + (GameConfig.shortValueV - 12) - 6 - coins, 41, 16762434, 24);
        paintVectorGrid(g, menuType, GameState.getInstance().eventQueue, (short) 12, (short) (listTop + 1),
                selectedRow, scrollOffset2, visibleRows);
    }

    private void loadRanking(String indexStr) {
        resetCursor();
        // indexStr is the serverList position. Element [1] of the entry is its name and becomes
        // the header with a fixed suffix, and element [0] is the game type.
        headerText = new StringBuffer()
                .append(((String[]) GameState.getInstance().serverList.elementAt(Integer.parseInt(indexStr)))[1])
                .append("\u6392\u884c\u699c").toString();
        byte gameType = Byte.parseByte(
                ((String[]) GameState.getInstance().serverList.elementAt(Integer.parseInt(indexStr)))[0]);
        this.advancedItems = gameType;
        // Byte.parseByte throws NumberFormatException outside -128 to 127, while Integer.parseInt
        // above accepts larger indices, so positions above 127 fail here.
        this.rankIndex = Byte.parseByte(indexStr);
        // Cache is keyed by the game type, and the same index is read from that vector. Field [2]
        // is the request type, and field [0] is the rank type, which is kept in actionDone.
        Vector ranks = (Vector) GameState.getInstance().channelCache.get(new Integer(gameType));
        byte requestType = Byte.parseByte(((String[]) ranks.elementAt(Integer.parseInt(indexStr)))[2]);
        byte rankType = Byte.parseByte(((String[]) ranks.elementAt(Integer.parseInt(indexStr)))[0]);
        this.actionDone = rankType;
        GameScreen.getInstance().setPanelOpen(true);
        PacketSender.sendBytesFive((byte) 1, requestType, rankType, (byte) 0, (byte) 0);
    }

    public final void refreshSocialLists() {
        // Both lists must be present before playerList is counted; otherwise the panel is emptied.
        if (GameState.getInstance().districtList != null && GameState.getInstance().playerList != null) {
            itemCount2 = (short) GameState.getInstance().playerList.size();
            visibleRows = (byte) ((GameConfig.shortValueW - 38 - 31 - 12 - GameConfig.fontHeight + 4)
                    / GameConfig.fontHeight);
            Vector ranks = (Vector) GameState.getInstance().channelCache.get(new Integer(advancedItems));
            // Field [3] of the entry chosen by loadRanking decides the layout: 1 uses position 4,
            // and anything else uses 100 as an empty-list call would.
            if (Byte.parseByte(((String[]) ranks.elementAt(rankIndex))[3]) != 1) {
                setPosition(1, 100, 2);
                return;
            }
            setPosition(1, 4, 2);
        } else {
            itemCount2 = 0;
            setPosition(1, 100, 2);
        }
    }

    private void drawRankingPanel(Graphics g) {
        drawSubHeader(g, headerText);
        coins = GameScreen.getInstance().barVisible ? (int) TextScroller.barWidth : 0;
        int innerWidth = GameConfig.shortValueV - 12 - 4 - coins - 4;
        // Fractions add up to the full inner width before rounding; 200 pixels gives 25, 75, 50
        // and 50.
        col1Width = innerWidth / 8;
        col2Width = innerWidth * 3 / 8;
        col3Width = innerWidth / 4;
        col4Width = innerWidth / 4;
        int listTop = 38 + GameConfig.fontHeight + 4;
        if (GameState.getInstance().districtList != null) {
            Painter.drawFrame(8, 39, GameConfig.shortValueV - 12 - 4 - coins, GameConfig.fontHeight + 4,
                    new int[]{5483489}, true);
            // First heading is centred in column 1, the next two are left-aligned at their column
            // starts, and the last is right-aligned at the table's right edge.
            Painter.drawText(GameState.getInstance().districtList[0], 12 + (col1Width >> 1), 41, 16762434, 17);
            Painter.drawText(GameState.getInstance().districtList[1], 12 + col1Width + 1, 41, 16762434, 20);
            Painter.drawText(GameState.getInstance().districtList[2], 12 + col1Width + col2Width, 41, 16762434, 20);
            Painter.drawText(GameState.getInstance().districtList[3],
                    12 + col1Width + col2Width + col3Width + col4Width, 41, 16762434, 24);
        }
        if (GameState.getInstance().playerList != null) {
            paintVectorGrid(g, menuType, GameState.getInstance().playerList, (short) 12, (short) (listTop + 1),
                    selectedRow, scrollOffset2, visibleRows);
        }
    }

    /**
     * districtList and playerList are nulled as well, so a later refreshSocialLists takes its
     * empty branch and never reaches the nulled channelCache.
     */
    public static void clearRankingData() {
        GameState.getInstance().rankingTypes = null;
        GameState.getInstance().districtList = null;
        GameState.getInstance().serverList = null;
        GameState.getInstance().rankingNames = null;
        GameState.getInstance().rankingScores = null;
        GameState.getInstance().playerList = null;
        GameState.getInstance().rankingRows = null;
        GameState.getInstance().channelCache = null;
    }

    public final void setButtonLabels(String[] labels) {
        category = 0;
        this.buttonLabels = labels;
        // Always resets category to 0. The array length is cast to byte, and a null array throws
        // here.
        initPanel((byte) this.buttonLabels.length);
    }

    public final void showCategoryItems(byte tab) {
        // Items are filtered only when eventQueue holds entries; otherwise the list is shown
        // empty.
        if (GameState.getInstance().eventQueue != null && !GameState.getInstance().eventQueue.isEmpty()) {
            filterItems();
            return;
        }
        itemCount2 = 0;
        setPosition(1, 100, 2);
    }

    private void clearItems() {
        // Counterpart to filterItems: nulls filteredItems so the next filter starts a fresh
        // vector.
        filteredItems = null;
        itemCount2 = 0;
        GameState.getInstance().selectedItems = null;
        setPosition(1, 100, 2);
        resetCursor();
    }

    // Collects the items of the current category into filteredItems.
    private void filterItems() {
        if (GameState.getInstance().eventQueue != null) {
            // Highlight image is created once and reused by later loaders.
            if (GameState.getInstance().highlightImage == null) {
                GameState.getInstance().highlightImage = Painter.createHighlight(TextRenderer.getContentWidth(),
                        (short) GameConfig.fontHeight, 1144385017);
            }
            for (int i = 0; i < GameState.getInstance().eventQueue.size(); i++) {
                ItemData item = (ItemData) GameState.getInstance().eventQueue.elementAt(i);
                // Matching items are appended to any existing filteredItems, and each match has
                // its icon loaded first.
                if (category == item.category) {
                    if (filteredItems == null) {
                        filteredItems = new Vector(1, 1);
                    }
                    MenuRenderer.getInstance();
                    MenuRenderer.loadIcon(item.iconName, "prop");
                    filteredItems.addElement(item);
                }
            }
            // If no item matches and filteredItems was null, count and position are left as they
            // were.
            if (filteredItems != null) {
                itemCount2 = (short) filteredItems.size();
                setPosition(1, 4, 2);
            }
        }
    }

    public final void showQuestDetail(short index) {
        // Both loginState and state must be 3 for drawDetailPanel to paint the quest.
        GameState.getInstance().loginState = 3;
        state = 3;
        MapData quest = (MapData) GameState.getInstance().eventQueue.elementAt(index);
        detailValue = quest.color;
        helpText = quest.title;
        detailLines = TextRenderer.wrapText(quest.description, TextRenderer.getContentWidth());
        resetScrollState();
        setPosition(1, 100, 2);
    }

    public final void selectMail(short index) {
        if (GameState.getInstance().eventQueue != null && !GameState.getInstance().eventQueue.isEmpty()) {
            itemCount2 = (short) GameState.getInstance().eventQueue.size();
            adjustScroll(itemCount2, index, (short) visibleRows);
            // caption2 takes the sender of the entry under the cursor after scrolling has been
            // corrected.
            caption2 = ((MailData) GameState.getInstance().eventQueue.elementAt(getCursorIndex())).sender;
            MailPanel.getInstance().mode = 1;
        } else {
            caption2 = "";
            itemCount2 = 0;
        }
        setPosition(1, 4, 2);
    }

    public final void openMail(short index) {
        if (GameState.getInstance().eventQueue != null && !GameState.getInstance().eventQueue.isEmpty()) {
            MailData mail = (MailData) GameState.getInstance().eventQueue.elementAt(index);
            helpText = mail.title;
            // Text has four lines joined by newlines: date, title, sender and attachment.
            StringBuffer buffer = new StringBuffer();
            buffer.append(new StringBuffer("Ng\u00e0y\uff1a").append(mail.date).toString());
            buffer.append("\n");
            buffer.append(new StringBuffer("Ti\u00eau \u0111\u1ec1\uff1a").append(helpText).toString());
            buffer.append("\n");
            buffer.append(new StringBuffer("Ng\u01b0\u1eddi g\u1eedi\uff1a").append(mail.sender).toString());
            buffer.append("\n");
            buffer.append(new StringBuffer("\u0110\u00ednh k\u00e8m\uff1a").append(mail.attachment).toString());
            new TextDialog("Th\u01b0", 0, menuType);
            TextDialog.getInstance().setText(buffer.toString());
            return;
        }
        setPosition(1, 100, 2);
    }

    /**
     * Makes at most one correction of each kind per call. First, if the cursor lies past the last
     * entry, the window scrolls back one row, or the highlight moves up when offset is 0; with
     * total 5, cursor 5 and offset 1, offset becomes 0. Second, if a longer list leaves the window
     * hanging past its end, offset drops and the row rises so the same entry stays selected. With
     * total 10, visible 6 and offset 5, the check is 11 > 10, giving offset 4 and one row lower.
     */
    public final void adjustScroll(int total, short cursorIndex, short visible) {
        if (cursorIndex > total - 1) {
            if (scrollOffset2 > 0) {
                scrollOffset2--;
            } else if (selectedRow > 0) {
                selectedRow--;
            }
        }
        if (total > visible && scrollOffset2 + visible > total) {
            scrollOffset2--;
            selectedRow++;
        }
    }

    public final void refreshSaveList() {
        if (GameState.getInstance().eventQueue != null && !GameState.getInstance().eventQueue.isEmpty()) {
            itemCount2 = (short) GameState.getInstance().eventQueue.size();
            if (GameState.getInstance().highlightImage == null) {
                GameState.getInstance().highlightImage = Painter.createHighlight(TextRenderer.getContentWidth(),
                        GameConfig.fontHeight, 1144385017);
            }
            adjustScroll(itemCount2, getCursorIndex(), (short) visibleRows);
            PlayerSave save = (PlayerSave) GameState.getInstance().eventQueue.elementAt(getCursorIndex());
            // caption2 keeps its old value when the selected slot holds null.
            if (save != null) {
                caption2 = save.sender;
            }
            setPosition(1, 4, 2);
            return;
        }
        caption2 = "";
        itemCount2 = 0;
        setPosition(1, 100, 2);
    }

    // Draws a tooltip box next to the selected row, above it near the bottom of the list.
    private void drawLabeledBox(Graphics g, String value, String levelText, boolean withValue) {
        // Row's screen y uses the same base of fontHeight + 16 that the grid in drawDetailPanel
        // uses.
        short rowY = (short) (GameConfig.fontHeight + 16 + selectedRow * GameConfig.fontHeight);
        // Top row puts the box below and the last visible row puts it above. Other rows keep the
        // previous choice, so the box does not jump while the cursor moves in the middle.
        if (selectedRow == 0) {
            this.hidden = false;
        } else if (selectedRow == visibleRows - 1) {
            this.hidden = true;
        }
        boolean above = this.hidden;
        boolean noLevel = levelText.equals("");
        short boxHeight;
        short boxWidth;
        if (withValue) {
            // Value box is at least 16 pixels tall. Its width is 7 pixels per value character plus
            // 30, plus the level text width and 8 when a level is given. "1250" with no level
            // gives 58, and anything under 40 is raised to 40.
            boxHeight = (short) ((GameConfig.fontHeight > 8 ? GameConfig.fontHeight : (byte) 8) + 8);
            boxWidth = (short) ((noLevel ? 0
                    : GameConfig.font.stringWidth(new StringBuffer("c\u1ea5p").append(levelText).toString()) + 8)
                    + value.length() * 7 + 18 + 12);
        } else {
            boxHeight = (short) GameConfig.fontHeight;
            boxWidth = (short) (GameConfig.font.stringWidth(value) + 12);
        }
        if (boxWidth < 40) {
            boxWidth = 40;
        }
        short boxY = (short) (rowY + GameConfig.fontHeight);
        if (above) {
            boxY = (short) (rowY - boxHeight - 2);
        }
        // Box is right-aligned 12 pixels from the screen edge.
        short boxX = (short) (GameConfig.shortValueV - 12 - boxWidth);
        MenuRenderer.getInstance();
        MenuRenderer.drawBox(g, boxX, boxY, boxWidth, boxHeight);
        g.setColor(16777215);
        if (withValue) {
            if (!noLevel) {
                g.drawString("c\u1ea5p", boxX + 6, boxY + 4, 20);
                MenuRenderer.getInstance();
                MenuRenderer.drawNumber(Integer.parseInt(levelText),
                        boxX + 6 + GameConfig.font.stringWidth("c\u1ea5p") + 3, boxY + (boxHeight - 8) / 2);
            }
            // value must be numeric here, and so must levelText when it is not empty, because both
            // go through Integer.parseInt.
            paintTitle(g, Integer.parseInt(value),
                    boxX + 6 + (noLevel ? 0
                            : GameConfig.font.stringWidth(new StringBuffer("c\u1ea5p").append(levelText).toString())
                                    + 6 + 5),
                    boxY + (boxHeight - 8) / 2, false);
            return;
        }
        // Plain text is centred horizontally in the box.
        g.drawString(value, (short) (boxX + (boxWidth - GameConfig.font.stringWidth(value)) / 2), boxY + 1, 20);
    }

    private void drawTextBox(Graphics g, String[] pair) {
        // pair[1] is wrapped to the content width minus the width of pair[0], but the box width
        // comes only from the first wrapped line.
        String[] lines = TextRenderer.wrapText(pair[1],
                TextRenderer.getContentWidth() - GameConfig.font.stringWidth(pair[0]));
        short boxWidth = (short) (GameConfig.font.stringWidth(lines[0]) + 12);
        short boxX = (short) (GameConfig.shortValueV - 12 - boxWidth);
        short boxHeight = (short) (GameConfig.fontHeight * lines.length + 4);
        short rowY = (short) (GameConfig.fontHeight + 16 + selectedRow * GameConfig.fontHeight);
        short boxY;
        // Box goes below the row when the space down to baseX fits it, otherwise above. With baseX
        // 200, rowY 150 and height 52, the space is 50, so it goes above.
        if (baseX - rowY >= boxHeight) {
            boxY = (short) (rowY + GameConfig.fontHeight);
            this.hidden = false;
        } else {
            this.hidden = true;
            boxY = (short) (rowY - GameConfig.fontHeight - boxHeight);
        }
        MenuRenderer.getInstance();
        MenuRenderer.drawBox(g, boxX, boxY, boxWidth, boxHeight);
        g.setColor(16777215);
        for (short i = 0; i < lines.length; i++) {
            g.drawString(lines[i], boxX + 6, boxY + i * GameConfig.fontHeight + 2, 20);
        }
    }

    private void drawGuildInfo(Graphics g) {
        drawCaption(g, headerText, itemCount2, getCursorIndex(), visibleRows);
        MenuPanel.getInstance().drawPanel(4, 38, PanelLayout.panelWidth, GameConfig.shortValueW - 38 - 30,
                new int[]{3577037, 144472, 1670071});
        g.setColor(0);
        g.drawString(UiText.serverInfo[0], 19, 43, 20);
        // Second info line has the version string appended, and the lines step down one font
        // height from y 43.
        g.drawString(new StringBuffer().append(UiText.serverInfo[1]).append(GameConfig.versionString).toString(), 19,
                43 + GameConfig.fontHeight, 20);
        g.drawString(UiText.serverInfo[2], 19, 43 + (GameConfig.fontHeight << 1), 20);
        g.drawString(UiText.serverInfo[3], 19, 43 + GameConfig.fontHeight * 3, 20);
    }
}
