/*
 * Draws the menu screen's paged lists and builds the confirmation prompts for buying and selling.
 * drawMainMenuList picks a row layout from a list type code and hands each row to a row helper or
 * draws it inline. Before drawing anything right-aligned, each helper recomputes barOffset from
 * whether the GameScreen bar is visible. addBagItem puts items into the GameState bag table under
 * their first free slot number. Each confirm method reads the selected row from a list menu, looks
 * up the matching item in a GameState table, switches the controller to mode 7 and opens a dialog
 * with the composed text.
 */
package app.menu;

import app.game.GameConfig;
import app.game.GameController;
import app.game.GameScreen;
import app.game.GameState;
import app.grid.TextRenderer;
import game.sprite.CharacterData;
import game.sprite.ItemData;
import game.sprite.ItemInfo;
import app.sprite.Message;
import game.sprite.Player;
import app.sprite.ShopEntry;
import app.ui.ListMenu;
import game.ui.MenuPanel;
import game.ui.Painter;
import game.ui.TabMenu;
import game.ui.TextScroller;
import game.ui.UiConstants;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Keeps per-screen menu state; the static instance and the static list row counters are shared by
 * every caller of this class.
 */
public final class MenuScreen implements Screen {
    public boolean visible;
    public boolean loaded;
    public static String title;
    public short offsetX;
    public short offsetY;
    public byte state;
    private byte previousState;
    public byte tab;
    public byte subTab;
    /**
     * Width reserved on the right for the scroll bar, or 0 when the bar is hidden; every row
     * helper rewrites it before using it.
     */
    public int barOffset;
    public byte mode;
    public boolean selecting;
    public int timer;
    public byte focus;
    public int counter;
    public SubMenu subMenu;
    public byte page;
    public TabMenu tabMenu = new TabMenu();
    public TextScroller scroller;
    public static MenuScreen instance;
    /**
     * Position and height of the list area.
     */
    private short listX;
    private short listY;
    private short listHeight;
    public byte action;
    public ListMenu listMenu;
    public static String message;
    private byte selectedSlot;
    public byte cubeState;
    private int inputValue;
    public byte groupTab;
    /**
     * Packing counters for the two group tabs: each counts the members already drawn so filtered
     * rows stack with no gaps. drawMainMenuList zeroes them after each page.
     */
    private byte groupRowA;
    private byte groupRowB;
    public int listTab;
    /**
     * Static packing counters for the two list tabs, used like groupRowA and groupRowB and zeroed
     * after each page.
     */
    private static byte listRowA;
    private static byte listRowB;
    /**
     * Column widths for the four-column member table in list type -51; the score column's x is
     * found by adding up the widths before it.
     */
    private int rankColumnWidth;
    private int nameColumnWidth;
    private int detailColumnWidth;
    private int scoreColumnWidth;
    public boolean refresh;
    /**
     * Set by fitText: marquee is true when textWidth exceeds clipWidth, and scrollPos is the
     * horizontal offset applied to the cursor row.
     */
    private boolean marquee;
    private short scrollPos;
    private short textWidth;
    private short clipWidth;
    /**
     * Number of items added to the bag table; it is reset to 0 only when the table is first
     * created.
     */
    public byte bagCount;

    // Draws one page of list rows; the row layout depends on the list type.
    private void drawMainMenuList(Graphics g, byte type, Vector items, short x, short y, short selected, short startIdx, byte maxItems, int rowHeight) {
        // A null or empty vector draws nothing, not even the highlight, and also leaves the row
        // counters as they were.
        if (items != null && !items.isEmpty()) {
            // startIdx indexes into items, while selected and i are positions on the page, so item
            // i + realStart is drawn in row i.
            short realStart = startIdx;
            barOffset = GameScreen.getInstance().barVisible ? (int) TextScroller.barWidth : 0;
            // Highlight panel for the selected row, drawn before the text so the text sits on top;
            // its width stops short of the scroll bar when the bar is shown.
            MenuPanel.getInstance().drawFilledPanel(x, y + selected * rowHeight, TextRenderer.getContentWidth() - barOffset + 4, rowHeight);
            short textX = (short) (x + 2);
            int count = maxItems;
            byte lineHeight = GameConfig.fontHeight;
            // When the page holds more rows than there are items, every item is drawn from index
            // 0. With maxItems 8 and 5 items, count is 5 and realStart is 0. lineHeight is set to
            // 0 as a marker, and the member layouts reset it to fontHeight. With 10 items,
            // maxItems 4 and startIdx 3, rows 0 to 3 show items 3 to 6.
            if (maxItems > items.size()) {
                count = items.size();
                realStart = 0;
                lineHeight = 0;
            }
            // Each case casts the element to the type its layout expects, so the vector's contents
            // must match the type code or the cast throws.
            for (short i = 0; i < count; i++) {
                switch (type) {
                    case -113:
                    case -46:
                        // Both codes share the count-row layout without a slot column.
                        drawCountRow(g, (ItemData) items.elementAt(i + realStart), textX, (short) (y + i * GameConfig.fontHeight), (byte) 20, false,
                                i, selected);
                        break;
                    case -91:
                        g.setColor(0);
                        g.drawString((String) items.elementAt(i + realStart), textX, y + i * GameConfig.fontHeight, 20);
                        break;
                    case -51:
                        {
                            if (lineHeight == 0) {
                                lineHeight = GameConfig.fontHeight;
                            }
                            CharacterData member = (CharacterData) items.elementAt(i + realStart);
                            short rowY = (short) (y + i * lineHeight);
                            barOffset = GameScreen.getInstance().barVisible ? (int) TextScroller.barWidth : 0;
                            // Online and offline members get different colours in every column of
                            // the row.
                            int color = member.online ? 12697792 : 7218;
                            // Rank, name, detail and score are laid out left to right; each column
                            // starts at the sum of the widths before it, and the highlight flag is
                            // set on the selected row.
                            TextRenderer.drawText(new StringBuffer().append(member.rank).toString(), textX - 2, rowY, rankColumnWidth - 1, color, 0, selected == i);
                            TextRenderer.drawText(member.name, textX + rankColumnWidth - 1, rowY, nameColumnWidth - 4, color, 1, selected == i);
                            TextRenderer.drawText(member.detail, textX + rankColumnWidth + nameColumnWidth - 2, rowY, detailColumnWidth - 2, color, 1, selected == i);
                            // The score's x is the end of its column rather than its start, and it
                            // is drawn with alignment argument 2.
                            TextRenderer.drawText(new StringBuffer().append(member.score).toString(),
                                    textX + rankColumnWidth + nameColumnWidth + detailColumnWidth - 2 + scoreColumnWidth,
                                    rowY, scoreColumnWidth - 1, color, 2, selected == i);
                            break;
                        }
                    case -48:
                        {
                            if (lineHeight == 0) {
                                lineHeight = GameConfig.fontHeight;
                            }
                            CharacterData member = (CharacterData) items.elementAt(i + realStart);
                            // Only members whose listType matches the current tab are drawn; they
                            // use listRowA or listRowB as their row, not i. With listTab 0 and
                            // types 2, 1, 1, the two type-1 members land in rows 0 and 1.
                            if (listTab == 0 && member.listType == 1) {
                                drawMemberRow(member, (short) (y + listRowA * GameConfig.fontHeight), i, selected);
                                listRowA++;
                            }
                            if (listTab == 1 && member.listType == 2) {
                                drawMemberRow(member, (short) (y + listRowB * GameConfig.fontHeight), i, selected);
                                listRowB++;
                            }
                            break;
                        }
                    case -44:
                    case -36:
                        {
                            Message msg = (Message) items.elementAt(i + realStart);
                            short rowY = (short) (y + i * GameConfig.fontHeight);
                            barOffset = GameScreen.getInstance().barVisible ? (int) TextScroller.barWidth : 0;
                            int color;
                            // Messages of type 0 get their own colour pair, a mail icon and a
                            // title shifted 16 pixels right; other types use rarityColors[0] when
                            // new and black otherwise.
                            if (msg.type == 0) {
                                color = msg.isNew ? 10841710 : 16711680;
                            } else {
                                color = msg.isNew ? GameConfig.rarityColors[0] : 0;
                            }
                            // The title takes half the screen minus 12; with a 240-pixel screen
                            // that is 108 pixels.
                            int titleWidth = (GameConfig.screenWidth >> 1) - 12;
                            if (msg.type == 0 && GameState.getInstance().mailIcon != null) {
                                ItemIcons.getInstance();
                                ItemIcons.drawIcon(GameState.getInstance().mailIcon, (short) (textX + 16), rowY, (byte) 24);
                            }
                            TextRenderer.drawText(new StringBuffer("Ti\u00eau \u0111\u1ec1\uff1a").append(msg.title).toString(),
                                    msg.type == 0 ? textX + 16 : textX, rowY, titleWidth, color, 1, selected == i);
                            // 6 + (W - 12) - 6 - barOffset reduces to W - 12 - barOffset; with W
                            // 240 and a 4-pixel bar the info text is right-anchored at x 224.
                            Painter.drawText(msg.info, 6 + (GameConfig.screenWidth - 12) - 6 - barOffset, rowY, color, 24);
                            break;
                        }
                    case -38:
                    case 35:
                        {
                            if (lineHeight == 0) {
                                lineHeight = GameConfig.fontHeight;
                            }
                            CharacterData member = (CharacterData) items.elementAt(i + realStart);
                            // Same tab filtering and packing as the listType case, this time by
                            // category and using groupTab with groupRowA and groupRowB.
                            if (groupTab == 0 && member.category == 1) {
                                ItemIcons.getInstance().drawMember(g, member, textX, (short) (y + groupRowA * lineHeight));
                                groupRowA++;
                            }
                            if (groupTab == 1 && member.category == 2) {
                                ItemIcons.getInstance().drawMember(g, member, textX, (short) (y + groupRowB * lineHeight));
                                groupRowB++;
                            }
                            break;
                        }
                    case -34:
                        g.setColor(0);
                        // These rows are string arrays; this layout shows element 0, type -16
                        // shows element 3 and type -15 shows element 0.
                        g.drawString(((String[]) items.elementAt(i + realStart))[0], textX, y + i * GameConfig.fontHeight, 20);
                        break;
                    case -16:
                        g.setColor(0);
                        TextRenderer.drawText(((String[]) items.elementAt(i + realStart))[3], textX, y + i * GameConfig.fontHeight, GameConfig.screenWidth - 24, 0,
                                1, true);
                        break;
                    case -15:
                        g.setColor(0);
                        TextRenderer.drawText(((String[]) items.elementAt(i + realStart))[0], textX, y + i * GameConfig.fontHeight, GameConfig.screenWidth - 24, 0,
                                1, true);
                        break;
                    case 34:
                        {
                            if (lineHeight == 0) {
                                lineHeight = GameConfig.fontHeight;
                            }
                            CharacterData member = (CharacterData) items.elementAt(i + realStart);
                            short rowY = (short) (y + i * lineHeight);
                            barOffset = GameScreen.getInstance().barVisible ? (int) TextScroller.barWidth : 0;
                            int rightX = 6 + (GameConfig.screenWidth - 12) - 6 - barOffset;
                            // With a 240-pixel screen and a 6-pixel character width, the name
                            // column is 240/2 - 12 - 6 = 102 pixels.
                            int nameWidth = (GameConfig.screenWidth >> 1) - 12 - GameConfig.fontCharWidth;
                            String status = getInstance().describeMember(member);
                            int color;
                            // Tiers 3 and 2 have their own online colours, any other tier is black
                            // when online, and every offline member uses rarityColors[0].
                            if (member.tier == 3) {
                                color = member.online ? 15550986 : GameConfig.rarityColors[0];
                            } else if (member.tier == 2) {
                                color = member.online ? 15571968 : GameConfig.rarityColors[0];
                            } else {
                                color = member.online ? 0 : GameConfig.rarityColors[0];
                            }
                            TextRenderer.drawText(member.name, textX, rowY, nameWidth, color, 1, selected == i);
                            // Offline members show a placeholder instead of their level, centred
                            // at mid-screen.
                            Painter.drawText(member.online ? new StringBuffer().append(member.level).toString() : "-- ", GameConfig.screenWidth >> 1, rowY, color,
                                    17);
                            Painter.drawText(status, rightX, rowY, color, 24);
                            break;
                        }
                    case 61:
                        // cubeState 0 or 1 falls through to the count row with its slot column, 2
                        // draws the detailed item row, and any other value draws nothing for the
                        // row.
                        if (cubeState != 0 && cubeState != 1) {
                            if (cubeState == 2) {
                                ItemInfo item = (ItemInfo) items.elementAt(i + realStart);
                                short rowY = (short) (y + i * rowHeight);
                                Painter.drawRowBackground(textX, rowY, UiConstants.rowWidth, 25, UiConstants.rowColor, false);
                                // An item in state 0 shows only a single centred label on the row
                                // background, without icon, name, quality or bonus.
                                if (item.state == 0) {
                                    Painter.setFont(GameConfig.font);
                                    Painter.drawTextAligned("C\u00f3 th\u1ec3 kh\u1ea3m", textX, rowY, UiConstants.rowWidth, 25, (short) 3, 0);
                                    break;
                                }
                                ItemIcons.getInstance();
                                Image image;
                                if ((image = ItemIcons.getIcon((int) item.iconId)) != null) {
                                    ItemIcons.getInstance();
                                    ItemIcons.drawIcon(image, textX, rowY, (byte) 20);
                                }
                                // Name, quality and bonus are placed at offsets from textX that
                                // UiConstants sets, all inside the same row background.
                                Painter.drawTextAligned(item.name, (short) (textX + UiConstants.nameOffset), rowY, UiConstants.rowWidth - UiConstants.nameOffset, 25, (short) 6, 0);
                                Painter.drawTextAligned(new StringBuffer("Ph\u1ea9m ch\u1ea5t: ").append(item.quality).toString(),
                                        (short) (textX + UiConstants.qualityOffset), rowY, UiConstants.rowWidth - UiConstants.qualityOffset, 25, (short) 6, 0);
                                Painter.drawTextAligned(new StringBuffer("+").append(item.bonus).toString(), textX, rowY, UiConstants.rowWidth, 25,
                                        (short) 10, 0);
                            }
                            break;
                        }
                        // Unlike types -113 and -46, this passes drawSlot true, so the slot column
                        // is filled in.
                        drawCountRow(g, (ItemData) items.elementAt(i + realStart), textX, (short) (y + i * GameConfig.fontHeight), (byte) 20, true,
                                i, selected);
                        break;
                    case 63:
                        // cubeState 0 shows entries coloured by level with their favourite mark;
                        // any other state shows name and price.
                        if (cubeState == 0) {
                            drawEntryRow(g, (ShopEntry) items.elementAt(i + realStart), textX, (short) (y + i * GameConfig.fontHeight));
                            break;
                        }
                        drawPriceRow(g, (ShopEntry) items.elementAt(i + realStart), textX, (short) (y + i * GameConfig.fontHeight));
                        break;
                    case 64:
                        drawPriceRow(g, (ShopEntry) items.elementAt(i + realStart), textX, (short) (y + i * GameConfig.fontHeight));
                        break;
                    // Any unlisted type code is drawn as a plain item row, so the element must be
                    // an ItemInfo.
                    default:
                        drawItemRow(g, (ItemInfo) items.elementAt(i + realStart), textX, (short) (y + i * GameConfig.fontHeight), (byte) 20);
                        break;
                }
            }
            // The packing counters are zeroed after the loop so the next page or frame starts
            // again at row 0.
            groupRowA = 0;
            groupRowB = 0;
            listRowA = 0;
            listRowB = 0;
        }
    }

    /**
     * Draws the icon when one is loaded, overlays the stack count 11 pixels lower only for stacks
     * of two or more, then the name 20 pixels right in the item's colour.
     */
    private static void drawItemRow(Graphics g, ItemInfo item, short x, short y, byte anchor) {
        ItemIcons.getInstance();
        Image image;
        if ((image = ItemIcons.getIcon((int) item.iconId)) != null) {
            ItemIcons.getInstance();
            ItemIcons.drawIcon(image, x, y, (byte) 20);
        }
        if (item.count > 1) {
            ItemIcons.getInstance();
            ItemIcons.drawCount(g, item.count, x, y + 11);
        }
        g.setColor(item.color);
        g.drawString(item.name, x + 20, y, 20);
    }

    /**
     * The name takes the colour from levelColor; the favourite icon is right-anchored at
     * screenWidth - 12 - barOffset so it stays clear of the scroll bar.
     */
    private void drawEntryRow(Graphics g, ShopEntry item, short x, short y) {
        barOffset = GameScreen.getInstance().barVisible ? (int) TextScroller.barWidth : 0;
        g.setColor(levelColor(item.level));
        g.drawString(item.name, x, y, 20);
        if (item.favorite && GameState.getInstance().favoriteIcon != null) {
            ItemIcons.getInstance();
            short drawX = (short) (GameConfig.screenWidth - 12 - barOffset);
            ItemIcons.drawIcon(GameState.getInstance().favoriteIcon, drawX, y, (byte) 24);
        }
    }

    /**
     * Name on the left in a fixed colour and the price text right-anchored at the same edge
     * drawEntryRow uses for its icon.
     */
    private void drawPriceRow(Graphics g, ShopEntry item, short x, short y) {
        barOffset = GameScreen.getInstance().barVisible ? (int) TextScroller.barWidth : 0;
        g.setColor(5038949);
        g.drawString(item.name, x, y, 20);
        g.setColor(0);
        g.drawString(item.priceText, GameConfig.screenWidth - 12 - barOffset, y, 24);
    }

    /**
     * The flag, amount and slot columns are each shifted left by barOffset so they clear the
     * scroll bar, and the row ends with a 15x15 frame at its origin.
     */
    private void drawCountRow(Graphics g, ItemData item, short x, short y, byte align, boolean drawSlot, short index, short selectedIndex) {
        barOffset = GameScreen.getInstance().barVisible ? (int) TextScroller.barWidth : 0;
        ItemIcons.getInstance();
        Image icon;
        if ((icon = ItemIcons.getIcon((int) item.iconId)) != null) {
            Painter.drawImage(icon, x, y, 20);
        }
        g.setColor(16762434);
        StringBuffer text;
        (text = new StringBuffer()).append(item.name);
        int nameWidth = (GameConfig.screenWidth >> 1) - 12 - GameConfig.fontCharWidth - 20;
        TextRenderer.drawText(text.toString(), (short) (x + 20), y, nameWidth, 0, 1, selectedIndex == index);
        Painter.drawTextAligned(UiConstants.flagLabels[item.stackable ? 1 : 0], (short) (x + UiConstants.stateColumn - barOffset), y, UiConstants.rowWidth - UiConstants.stateColumn, 25, (short) 20,
                16762434);
        Painter.drawTextAligned(String.valueOf(item.amount), (short) (x + UiConstants.countColumn - barOffset), y, UiConstants.rowWidth - UiConstants.countColumn, 25, (short) 20,
                16762434);
        // The slot text stays empty unless drawSlot is set. Then an unplaced item (slot -1) with
        // amount 0 or less gets a fixed label, an unplaced item with stock gets nothing, and a
        // placed item gets its slot name.
        String s = "";
        if (drawSlot) {
            if (item.slot == -1) {
                if (item.amount <= 0) {
                    s = " Kh\u00f4ng";
                }
            } else {
                ItemIcons.getInstance();
                s = ItemIcons.getSlotName(item.slot);
            }
        }
        Painter.drawTextAligned(s, (short) (x + UiConstants.slotColumn - barOffset), y, UiConstants.rowWidth - UiConstants.slotColumn, 25, (short) 17, 16762434);
        g.setColor(5190917);
        g.drawRect(x, y, 15, 15);
    }

    // Colour by how far the given level lies from the player's level.
    public static int levelColor(short level) {
        // The difference is cast to short before the tests. With the player at level 20, level 14
        // gives -6 and rarityColors[0]; level 24 gives 4 and the first fixed colour; anything from
        // 15 to 23 (diff -5 to 3) gives the other colour.
        short diff;
        if ((diff = (short) (level - Player.current.level)) < -5) {
            return GameConfig.rarityColors[0];
        }
        if (diff > 3) {
            return 16711680;
        }
        return 5038949;
    }

    /**
     * Measures the text in the game font and compares it with the clip width, turning marquee on
     * only when the text is wider. It also resets scrollPos to 0, so it must run before
     * drawClippedText uses clipWidth.
     */
    private void fitText(String text, short width) {
        textWidth = (short) GameConfig.font.stringWidth(text);
        this.clipWidth = width;
        if (textWidth > this.clipWidth) {
            marquee = true;
        } else {
            marquee = false;
        }
        scrollPos = 0;
    }

    private void drawClippedText(Graphics g, short index, String time, short icon, String value, int textColor, short x, short y, boolean drawValue) {
        // When an icon loads, it is drawn just left of x + 1 and the text start moves 10 pixels
        // right; an icon id of 0 or less, or an icon that fails to load, leaves the text at x + 1.
        short left = (short) (x + 1);
        if (icon > 0) {
            ItemIcons.getInstance();
            Image img;
            if ((img = ItemIcons.getIcon((int) icon)) != null) {
                ItemIcons.getInstance();
                ItemIcons.drawIcon(img, (short) (left - img.getWidth()), y, (byte) 20);
                left += 10;
            }
        }
        // The clip runs from the text start for clipWidth - 6 pixels over the full screen height,
        // so marquee text is cut off at the column edge.
        g.setClip(left, 0, clipWidth - 6, GameConfig.screenHeight);
        g.setColor(textColor);
        // only the row under the cursor scrolls
        g.drawString(value, left + (index == getCursorIndex() ? scrollPos : (short) 0), y, 20);
        GameScreen.getInstance();
        GameScreen.clearScreen();
        // The time string is drawn only when asked for and non-null, right-aligned 15 pixels in
        // from the screen edge.
        if (drawValue && time != null) {
            g.drawString(time, GameConfig.screenWidth - GameConfig.font.stringWidth(time) - 15, y, 20);
        }
    }

    private static void drawCaption(Graphics g, String headerTitle, int y, int height, int color) {
        // Draws the HUD strip at y first, then the title banner over it in a fixed colour.
        GameScreen.getInstance().drawHud(g, y, GameConfig.fontHeight, height, color);
        if (70 < GameConfig.font.stringWidth(headerTitle)) {
            GameConfig.font.stringWidth(headerTitle);
        }
        MenuPanel.getInstance().drawBanner(headerTitle, 16762434, UiConstants.centerOffset, 0, UiConstants.narrowMargin);
    }

    public final void addBagItem(ItemInfo item, byte type) {
        // ownedTypes is used as a set: a linear scan adds the type only if it is not already
        // there, growing the array by one copy. A null array becomes a one-element array.
        if (GameState.getInstance().ownedTypes != null) {
            byte found = -1;
            for (byte k = 0; k < GameState.getInstance().ownedTypes.length; k++) {
                if (GameState.getInstance().ownedTypes[k] == type) {
                    found = 1;
                    break;
                }
            }
            if (found == -1) {
                byte[] types = GameState.getInstance().ownedTypes;
                GameState.getInstance().ownedTypes = new byte[types.length + 1];
                System.arraycopy(types, 0, GameState.getInstance().ownedTypes, 0, types.length);
                GameState.getInstance().ownedTypes[types.length] = type;
            }
        } else {
            GameState.getInstance().ownedTypes = new byte[1];
            GameState.getInstance().ownedTypes[0] = type;
        }
        // The bag table is created on first use, and bagCount is reset with it.
        if (GameState.getInstance().bagItems == null) {
            GameState.getInstance().bagItems = new Hashtable<>();
            bagCount = 0;
        }
        bagCount++;
        // put the item into the first free bag slot
        for (byte slot = 0; slot < GameState.getInstance().bagCapacity; slot++) {
            if (!GameState.getInstance().bagItems.containsKey(new Integer(slot))) {
                item.slot = slot;
                GameState.getInstance().bagItems.put(new Integer(slot), item);
                return;
            }
        }
    }

    public static void confirmBagPurchase() {
        // The bag is keyed by slot number, so the list's selected index must equal a stored slot;
        // a missing key makes get return null and the field read throws.
        String name = ((ItemInfo) GameState.getInstance().bagItems.get(new Integer(getInstance().listMenu.getSelectedIndex()))).name;
        int color = ((ItemInfo) GameState.getInstance().bagItems.get(new Integer(getInstance().listMenu.getSelectedIndex()))).color;
        int cost = ((ItemInfo) GameState.getInstance().bagItems.get(new Integer(getInstance().listMenu.getSelectedIndex()))).buyPrice;
        short count = ((ItemInfo) GameState.getInstance().bagItems.get(new Integer(getInstance().listMenu.getSelectedIndex()))).count;
        StringBuffer buffer;
        (buffer = new StringBuffer()).append("B\u1ea1n th\u1eadt s\u1ef1 mu\u1ed1n ti\u00eau ");
        buffer.append(cost);
        buffer.append(" s\u00f2 \u0111\u1ec3 mua ");
        // The quantity phrase is added only for a positive count, so a count of 0 gives a prompt
        // with just cost and name.
        if (count > 0) {
            buffer.append(count);
            buffer.append(" c\u00e1i ");
        }
        buffer.append(name);
        buffer.append(" kh\u00f4ng\uff1f");
        // Mode 7 is set before the dialog opens; the dialog id 121 and option 2 are passed as they
        // are.
        GameController.getInstance().setMode((byte) 7);
        DialogBox.getInstance().show((byte) 121, buffer.toString(), (byte) 2);
    }

    public final void confirmShopPurchase() {
        // shopItems is two levels deep: the outer table is keyed by the selected tab, and each
        // inner table is keyed by row index in shopList.
        Hashtable tabItems = (Hashtable) GameState.getInstance().shopItems.get(new Integer(tabMenu.selectedTab));
        ItemInfo item = (ItemInfo) tabItems.get(new Integer(GameState.getInstance().shopList.getSelectedIndex()));
        String name = item.name;
        int color = item.color;
        int cost = item.buyPrice;
        short count = item.count;
        StringBuffer buffer;
        (buffer = new StringBuffer()).append("B\u1ea1n th\u1eadt s\u1ef1 mu\u1ed1n d\u00f9ng ");
        // The price shown is unit cost times buyQuantity: buyPrice 15 with quantity 3 shows 45.
        buffer.append(cost * GameState.getInstance().buyQuantity);
        buffer.append(" KNB \u0111\u1ec3 mua ");
        // The item's count only decides whether a quantity is shown; the number printed is
        // buyQuantity.
        if (count > 0) {
            buffer.append(GameState.getInstance().buyQuantity);
            buffer.append(" c\u00e1i ");
        }
        buffer.append(name);
        buffer.append(" kh\u00f4ng\uff1f");
        GameController.getInstance().setMode((byte) 7);
        DialogBox.getInstance().show((byte) 109, buffer.toString(), (byte) 2);
    }

    public static void confirmStoreTrade() {
        // shopType 2 builds a purchase prompt, 3 builds a sale prompt, and any other value does
        // nothing.
        switch (GameConfig.shopType) {
            case 2:
                {
                    // Store purchases use the store tab and list, not the shop ones used by
                    // confirmShopPurchase.
                    byte tabIndex = GameState.getInstance().storeTabs.selectedTab;
                    Hashtable hashtable = (Hashtable) GameState.getInstance().storeItems.get(new Integer(tabIndex));
                    byte selected = GameState.getInstance().storeList.getSelectedIndex();
                    // When the tab table is missing or the selected row has no entry, the method
                    // returns without a dialog or a mode change.
                    if (hashtable != null && hashtable.containsKey(new Integer(selected))) {
                        ItemInfo item = (ItemInfo) hashtable.get(new Integer(selected));
                        String name = item.name;
                        int color = item.color;
                        int price = item.price;
                        short count = item.count;
                        StringBuffer buffer;
                        (buffer = new StringBuffer()).append("B\u1ea1n th\u1eadt s\u1ef1 mu\u1ed1n d\u00f9ng ");
                        // Total is unit price times buyQuantity, and the quantity is always
                        // printed here, even when the item's count is 0.
                        buffer.append(price * GameState.getInstance().buyQuantity);
                        buffer.append(" s\u00f2 \u0111\u1ec3 mua ");
                        buffer.append(GameState.getInstance().buyQuantity);
                        buffer.append(" c\u00e1i ");
                        buffer.append(name);
                        buffer.append(" kh\u00f4ng\uff1f");
                        GameController.getInstance().setMode((byte) 7);
                        DialogBox.getInstance().show((byte) 114, buffer.toString(), (byte) 2);
                        // The return skips the break so the purchase path ends here; both paths
                        // open the same dialog id 114.
                        return;
                    }
                    break;
                }
            case 3:
                {
                    // The sale table is looked up by the category name at the selected tab's
                    // index, so sellCategories must have an entry for every tab.
                    String category = GameState.getInstance().sellCategories[getInstance().tabMenu.selectedTab];
                    Hashtable hashtable = (Hashtable) GameState.getInstance().sellItems.get(category);
                    byte selected = GameState.getInstance().shopList.getSelectedIndex();
                    if (hashtable != null && hashtable.containsKey(new Integer(selected))) {
                        ItemInfo item = (ItemInfo) hashtable.get(new Integer(selected));
                        String name = item.name;
                        int color = item.color;
                        int price = item.price;
                        short count = item.count;
                        StringBuffer buffer;
                        (buffer = new StringBuffer()).append("B\u1ea1n mu\u1ed1n b\u00e1n ");
                        // The sale prompt uses the item's own count and its unit price, not
                        // buyQuantity.
                        if (count > 0) {
                            buffer.append(count);
                            buffer.append(" c\u00e1i ");
                        }
                        buffer.append(name);
                        buffer.append(" thu v\u1ec1 ");
                        buffer.append(price);
                        buffer.append(" kh\u00f4ng\uff1f");
                        GameController.getInstance().setMode((byte) 7);
                        DialogBox.getInstance().show((byte) 114, buffer.toString(), (byte) 2);
                    }
                    break;
                }
            default:
                break;
        }
    }
}
