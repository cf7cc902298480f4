package game.ui2;

import app.ui.Painter;
import app.ui.ScrollBar;
import app.ui.SelectionList;
import app.ui.TabMenu;
import app.ui.UiConstants;
import app.ui.WindowPanel;
import data.CatalogEntry;
import data.Hero;
import data.ItemInfo;
import data.PlayerSettings;
import data.SaveData;
import data.UnitData;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import game3.ScreenManager;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import text.AccountStore;
import text.FontManager;
import text.ResourceLoader;
import text.Sprite;
import text.TextPager;

// List screen: draws the different row layouts of its lists and builds the purchase and sale
// confirmation messages.
public final class MenuScreen implements Screen {
    public boolean visible;
    private byte panelHeight;
    public byte phase;
    /**
     * This is the width reserved for the scroll bar, or 0 when it is hidden. Each row drawer sets
     * it again before using it.
     */
    public int bottomInset;
    private byte[] settingValues;
    private byte optionAIndex;
    private byte optionBIndex;
    private byte optionCIndex;
    private byte levelAIndex;
    private byte levelBIndex;
    private byte optionDIndex;
    private byte optionEIndex;
    public byte category;
    public boolean enabled;
    public int cursorY;
    public byte cursorIndex;
    public int pageIndex;
    public Dialog2 popup;
    public byte isRoot;
    public TabMenu cursor = new TabMenu();
    public ScrollBar itemList;
    public static MenuScreen instance;
    private short borderWidth;
    private short panelLeft;
    private short panelTop;
    public byte subMode;
    public SelectionList currentEntry;
    public static String pageTitle;
    private byte activeZoneIndex;
    public byte displayMode;
    private int animationCounter;
    public byte drawSide;
    /**
     * These are the rows already drawn on each side during one drawItems call. They are zeroed
     * when the call ends.
     */
    private byte leftCount;
    private byte rightCount;
    public int listTab;
    /**
     * These are the rows already drawn for tab 0 and tab 1 during one drawItems call.
     */
    private static byte flagB;
    private static byte flagC;
    private int col0Width;
    private int col1Width;
    private int col2Width;
    private int col3Width;
    public boolean expanded;
    private Sprite[] arrowImages;
    private boolean dragging;
    private short scrollX;
    private short textWidth;
    private short clipWidth;
    public byte columnCount;

    private void drawItems(Graphics g, byte listKind, Vector items, short x, short y, short focusIndex, short firstIndex, byte visibleRows, int rowHeight) {
        if (items == null || items.isEmpty()) {
            return;
        }

        short firstVisible = firstIndex;
        if (GameCanvas.getInstance().scrollVisible) {
            bottomInset = (int) ScrollBar.barWidth;
        } else {
            bottomInset = 0;
        }

        // focusIndex counts rows inside the visible window, not positions in the list. Rows
        // compare it with the loop index i for the same reason.
        WindowPanel.getInstance().drawPanel(x, y + focusIndex * rowHeight, TextPager.getMaxTextWidth() - bottomInset + 4, rowHeight);

        short textX = (short) (x + 2);
        int visibleCount = visibleRows;
        byte lineSpacing = GameConfig.fontSize;

        // When the list is shorter than the window, the scroll offset is dropped and every item is
        // drawn from index 0. With 3 items and 5 rows, rows 0 to 2 show items 0 to 2 whatever
        // firstIndex was. lineSpacing 0 marks this case, but the cases that test it set it back to
        // fontSize.
        if (visibleRows > items.size()) {
            visibleCount = items.size();
            firstVisible = 0;
            lineSpacing = 0;
        }

        for (short i = 0; i < visibleCount; i++) {
            switch (listKind) {
                case -113:
                case -46:
                    drawEquipRow(g, (UnitData) items.elementAt(i + firstVisible), textX, (short) (y + i * GameConfig.fontSize), (byte) 20, false, i, focusIndex);
                    break;
                case -91:
                    g.setColor(0);
                    g.drawString((String) items.elementAt(i + firstVisible), textX, y + i * GameConfig.fontSize, 20);
                    break;
                case -51: {
                    if (lineSpacing == 0) {
                        lineSpacing = GameConfig.fontSize;
                    }
                    PlayerSettings settingEntry = (PlayerSettings) items.elementAt(i + firstVisible);
                    short rowY = (short) (y + i * lineSpacing);
                    bottomInset = GameCanvas.getInstance().scrollVisible ? (int) ScrollBar.barWidth : 0;
                    int textColor = settingEntry.vibrate ? 12697792 : 7218;
                    byte retries = settingEntry.retries;
                    String playerName = settingEntry.playerName;
                    String token = settingEntry.token;
                    int total = settingEntry.total;

                    TextPager.drawScrollingText(new StringBuffer().append(retries).toString(), textX - 2, rowY, col0Width - 1, textColor, 0, focusIndex == i);
                    TextPager.drawScrollingText(playerName, textX + col0Width - 1, rowY, col1Width - 4, textColor, 1, focusIndex == i);
                    TextPager.drawScrollingText(token, textX + col0Width + col1Width - 2, rowY, col2Width - 2, textColor, 1, focusIndex == i);
                    // This x adds col3Width, so it is the fourth column's right edge, used
                    // together with alignment code 2.
                    TextPager.drawScrollingText(new StringBuffer().append(total).toString(),
                            textX + col0Width + col1Width + col2Width - 2 + col3Width,
                            rowY, col3Width - 1, textColor, 2, focusIndex == i);
                    break;
                }
                case -48: {
                    if (lineSpacing == 0) {
                        lineSpacing = GameConfig.fontSize;
                    }
                    PlayerSettings buddy = (PlayerSettings) items.elementAt(i + firstVisible);
                    // Rows of the selected tab are packed one under another
                    if (listTab == 0 && buddy.fontSize == 1) {
                        drawBuddyRow(buddy, (short) (y + flagB * GameConfig.fontSize), i, focusIndex);
                        flagB++;
                    }
                    if (listTab == 1 && buddy.fontSize == 2) {
                        drawBuddyRow(buddy, (short) (y + flagC * GameConfig.fontSize), i, focusIndex);
                        flagC++;
                    }
                    break;
                }
                case -44:
                case -36: {
                    ItemInfo item = (ItemInfo) items.elementAt(i + firstVisible);
                    short lineY = (short) (y + i * GameConfig.fontSize);
                    bottomInset = GameCanvas.getInstance().scrollVisible ? (int) ScrollBar.barWidth : 0;
                    int textColor;
                    if (item.itemType == 0) {
                        textColor = item.stackable ? 10841710 : 16711680;
                    } else {
                        textColor = item.stackable ? GameConfig.rarityColors[0] : 0;
                    }

                    // This is half the width less a margin. With goldShort 240 it gives 108 pixels
                    // for the title.
                    int halfWidth = (GameConfig.goldShort >> 1) - 12;
                    if (item.itemType == 0 && GameData.getInstance().iconD != null) {
                        GameScreen.getInstance();
                        GameScreen.drawCenteredImage(GameData.getInstance().iconD, (short) (textX + 16), lineY, (byte) 24);
                    }

                    TextPager.drawScrollingText(new StringBuffer("Tiêu đề：").append(item.itemName).toString(),
                            item.itemType == 0 ? textX + 16 : (int) textX, lineY, halfWidth, textColor, 1, focusIndex == i);

                    // This reduces to goldShort - 12 - bottomInset. With goldShort 240 and a
                    // 6-pixel bar, the right edge is 222.
                    Painter.drawText(item.soundName, 6 + (GameConfig.goldShort - 12) - 6 - bottomInset, lineY, textColor, 24);
                    break;
                }
                case -38:
                case 35: {
                    if (lineSpacing == 0) {
                        lineSpacing = GameConfig.fontSize;
                    }
                    PlayerSettings member = (PlayerSettings) items.elementAt(i + firstVisible);
                    // Same packing as the tab cases. Side 0 takes quality 1 and side 1 takes
                    // quality 2, stacked by leftCount or rightCount.
                    if (drawSide == 0 && member.quality == 1) {
                        GameScreen.getInstance().drawMemberEntry(g, member, textX, (short) (y + leftCount * lineSpacing));
                        leftCount++;
                    }
                    if (drawSide == 1 && member.quality == 2) {
                        GameScreen.getInstance().drawMemberEntry(g, member, textX, (short) (y + rightCount * lineSpacing));
                        rightCount++;
                    }
                    break;
                }
                case -34:
                    g.setColor(0);
                    g.drawString(((String[]) items.elementAt(i + firstVisible))[0], textX, y + i * GameConfig.fontSize, 20);
                    break;
                case -16:
                    g.setColor(0);
                    TextPager.drawScrollingText(((String[]) items.elementAt(i + firstVisible))[3], textX, y + i * GameConfig.fontSize, GameConfig.goldShort - 24, 0, 1, true);
                    break;
                case -15:
                    g.setColor(0);
                    TextPager.drawScrollingText(((String[]) items.elementAt(i + firstVisible))[0], textX, y + i * GameConfig.fontSize, GameConfig.goldShort - 24, 0, 1, true);
                    break;
                case 34: {
                    if (lineSpacing == 0) {
                        lineSpacing = GameConfig.fontSize;
                    }
                    PlayerSettings member = (PlayerSettings) items.elementAt(i + firstVisible);
                    short rowY = (short) (y + i * lineSpacing);
                    bottomInset = GameCanvas.getInstance().scrollVisible ? (int) ScrollBar.barWidth : 0;
                    int rightX = 6 + (GameConfig.goldShort - 12) - 6 - bottomInset;
                    // This is the name column width. With goldShort 240 and fontWidth 12 it is 96.
                    int nameWidth = (GameConfig.goldShort >> 1) - 12 - GameConfig.fontWidth;
                    String status = getInstance().getStatusText(member);
                    int textColor;
                    // Colours differ by rank only while vibrate is set. Otherwise every rank uses
                    // rarityColors[0].
                    if (member.rank == 3) {
                        textColor = member.vibrate ? 15550986 : GameConfig.rarityColors[0];
                    } else if (member.rank == 2) {
                        textColor = member.vibrate ? 15571968 : GameConfig.rarityColors[0];
                    } else {
                        textColor = member.vibrate ? 0 : GameConfig.rarityColors[0];
                    }
                    TextPager.drawScrollingText(member.playerName, textX, rowY, nameWidth, textColor, 1, focusIndex == i);
                    // The level is printed only while vibrate is set. Otherwise a placeholder is
                    // shown.
                    Painter.drawText(member.vibrate ? new StringBuffer().append(member.level).toString() : "-- ", GameConfig.goldShort >> 1, rowY, textColor, 17);
                    Painter.drawText(status, rightX, rowY, textColor, 24);
                    break;
                }
                case 61:
                    // displayMode 0 or 1 draws an equipment row in pair mode. 2 draws a socket
                    // slot spaced by rowHeight instead of fontSize. Any other value draws nothing.
                    if (displayMode != 0 && displayMode != 1) {
                        if (displayMode == 2) {
                            SaveData gem = (SaveData) items.elementAt(i + firstVisible);
                            short slotY = (short) (y + i * rowHeight);
                            Painter.drawBox(textX, slotY, UiConstants.innerWidth, 25, UiConstants.frameStyle, false);
                            // An empty slot shows only the placeholder text, and the break leaves
                            // the switch before the icon and stats are drawn.
                            if (gem.slotState == 0) {
                                Painter.setFont(GameConfig.mainFont);
                                Painter.drawTextAligned("Có thể khảm", textX, slotY, UiConstants.innerWidth, 25, (short) 3, 0);
                                break;
                            }
                            GameScreen.getInstance();
                            Image image;
                            if ((image = GameScreen.getCachedImage((int) gem.width)) != null) {
                                GameScreen.getInstance();
                                GameScreen.drawCenteredImage(image, textX, slotY, (byte) 20);
                            }
                            Painter.drawTextAligned(gem.job, (short) (textX + UiConstants.iconColumnX), slotY, UiConstants.innerWidth - UiConstants.iconColumnX, 25, (short) 6, 0);
                            Painter.drawTextAligned(new StringBuffer("Phẩm chất: ").append(gem.grade).toString(),
                                    (short) (textX + UiConstants.gradeColumnX), slotY, UiConstants.innerWidth - UiConstants.gradeColumnX, 25, (short) 6, 0);
                            Painter.drawTextAligned(new StringBuffer("+").append(gem.plusLevel).toString(), textX, slotY, UiConstants.innerWidth, 25, (short) 10,
                                    0);
                        }
                        break;
                    }
                    drawEquipRow(g, (UnitData) items.elementAt(i + firstVisible), textX, (short) (y + i * GameConfig.fontSize), (byte) 20, true, i, focusIndex);
                    break;
                case 63:
                    if (displayMode == 0) {
                        drawLabelRow(g, (CatalogEntry) items.elementAt(i + firstVisible), textX, (short) (y + i * GameConfig.fontSize));
                    } else {
                        drawTwoColumnRow(g, (CatalogEntry) items.elementAt(i + firstVisible), textX, (short) (y + i * GameConfig.fontSize));
                    }
                    break;
                case 64:
                    drawTwoColumnRow(g, (CatalogEntry) items.elementAt(i + firstVisible), textX, (short) (y + i * GameConfig.fontSize));
                    break;
                default:
                    drawSaveEntry(g, (SaveData) items.elementAt(i + firstVisible), textX, (short) (y + i * GameConfig.fontSize), (byte) 20);
                    break;
            }
        }
        // The packing counters only grow inside the loop. Clearing them here makes the next call
        // start packing at y again. flagB and flagC are static, so every instance shares them.
        leftCount = 0;
        rightCount = 0;
        flagB = 0;
        flagC = 0;
    }

    private static void drawSaveEntry(Graphics graphics, SaveData save, short x, short y, byte align) {
        GameScreen.getInstance();
        Image image;
        if ((image = GameScreen.getCachedImage((int) save.width)) != null) {
            GameScreen.getInstance();
            GameScreen.drawCenteredImage(image, x, y, (byte) 20);
        }

        // The stack number is shown only for stages above 1.
        if (save.stage > 1) {
            GameScreen.getInstance();
            GameScreen.drawSmallNumber(graphics, save.stage, x, y + 11);
        }

        // playTime is used directly as the RGB colour of the name, which starts 20 pixels right of
        // the icon.
        graphics.setColor(save.playTime);
        graphics.drawString(save.job, x + 20, y, 20);
    }

    private void drawLabelRow(Graphics graphics, CatalogEntry entry, short x, short y) {
        if (GameCanvas.getInstance().scrollVisible) {
            bottomInset = (int) ScrollBar.barWidth;
        } else {
            bottomInset = 0;
        }

        graphics.setColor(levelColor(entry.cost));
        graphics.drawString(entry.name, x, y, 20);

        // The icon sits at the right margin and is drawn only when the entry is unlocked and iconC
        // is loaded.
        if (entry.unlocked && GameData.getInstance().iconC != null) {
            GameScreen.getInstance();

            short iconX = (short) (GameConfig.goldShort - 12 - bottomInset);
            GameScreen.drawCenteredImage(GameData.getInstance().iconC, iconX, y, (byte) 24);
        }
    }

    private void drawTwoColumnRow(Graphics graphics, CatalogEntry entry, short x, short y) {
        if (GameCanvas.getInstance().scrollVisible) {
            bottomInset = (int) ScrollBar.barWidth;
        } else {
            bottomInset = 0;
        }

        graphics.setColor(5038949);
        graphics.drawString(entry.name, x, y, 20);

        graphics.setColor(0);
        // Anchor 24 is TOP|RIGHT, so the description ends at the right margin and the scroll bar
        // width is subtracted.
        graphics.drawString(entry.description, GameConfig.goldShort - 12 - bottomInset, y, 24);
    }

    private void drawEquipRow(Graphics graphics, UnitData unit, short x, short y, byte align, boolean isPairMode, short listIndex, short focusIndex) {
        if (GameCanvas.getInstance().scrollVisible) {
            bottomInset = (int) ScrollBar.barWidth;
        } else {
            bottomInset = 0;
        }

        GameScreen.getInstance();
        Image image;
        if ((image = GameScreen.getCachedImage((int) unit.offset)) != null) {
            Painter.drawImage(image, x, y, 20);
        }

        graphics.setColor(16762434);
        StringBuffer nameBuffer = new StringBuffer();
        nameBuffer.append(unit.name);

        // The width is reduced by a further 20 pixels for the icon drawn at x. With goldShort 240
        // and fontWidth 12 that leaves 76 for the name.
        int maxWidth = ((GameConfig.goldShort >> 1) - 12) - GameConfig.fontWidth;

        int drawWidth = maxWidth - 20;

        TextPager.drawScrollingText(nameBuffer.toString(), (short) (x + 20), y, drawWidth, 0, 1, focusIndex == listIndex);

        // Each right-hand column is moved left by the scroll bar width so it stays clear of the
        // bar.
        short activeX = (short) (x + UiConstants.thirdColumnX - bottomInset);

        Painter.drawTextAligned(UiConstants.autoLabels[unit.active ? 1 : 0], activeX, y, UiConstants.innerWidth - UiConstants.thirdColumnX, 25, (short) 20, 16762434);

        short detailX = (short) (x + UiConstants.detailX - bottomInset);

        Painter.drawTextAligned(String.valueOf(unit.kindCode), detailX, y, UiConstants.innerWidth - UiConstants.detailX, 25, (short) 20, 16762434);

        // The label stays empty outside pair mode. In pair mode, group -1 shows the text only when
        // kindCode is 0 or less.
        String labelText = "";
        if (isPairMode) {
            if (unit.group == -1) {
                if (unit.kindCode <= 0) {
                    labelText = " Không";
                }
            } else {
                GameScreen.getInstance();
                labelText = GameScreen.directionName(unit.group);
            }
        }

        short labelX = (short) (x + UiConstants.labelOffset - bottomInset);

        Painter.drawTextAligned(labelText, labelX, y, UiConstants.innerWidth - UiConstants.labelOffset, 25, (short) 17, 16762434);

        graphics.setColor(5190917);
        graphics.drawRect(x, y, 15, 15);
    }

    /**
     * The result depends on requiredLevel minus the hero's level. For a hero at level 20, a
     * requirement of 14 (delta -6) gives rarityColors[0]. A requirement of 24 (delta 4) gives
     * 0xFF0000. Deltas -5 to 3 inclusive give 5038949.
     */
    public static int levelColor(short requiredLevel) {
        short delta = (short) (requiredLevel - Hero.instance.level);
        if (delta < -5) {
            return GameConfig.rarityColors[0];
        }
        if (delta > 3) {
            return 16711680;
        }
        return 5038949;
    }

    private void measureText(String text, short maxWidth) {
        textWidth = (short) GameConfig.mainFont.stringWidth(text);
        clipWidth = maxWidth;
        // dragging is true only when the text is wider than the clip. scrollX starts at 0, so new
        // text is shown from its start.
        dragging = textWidth > clipWidth;
        scrollX = 0;
    }

    private void drawTextWithIcon(Graphics graphics, short index, String value, short iconId, String text, int color, short x, short y, boolean alignRight) {
        short textX = (short) (x + 1);

        if (iconId > 0) {
            GameScreen.getInstance();
            Image icon;
            if ((icon = GameScreen.getCachedImage((int) iconId)) != null) {
                GameScreen.getInstance();
                // The icon is drawn to the left of textX, and the text then moves right by 10.
                GameScreen.drawCenteredImage(icon, (short) (textX - icon.getWidth()), y, (byte) 20);
                textX += 10;
            }
        }

        graphics.setClip(textX, 0, clipWidth - 6, GameConfig.diamondShort);
        graphics.setColor(color);
        // Only the row under the cursor is offset by scrollX. The other rows stay still inside the
        // clip.
        short offsetX = index == getCursorIndex() ? scrollX : (short) 0;
        graphics.drawString(text, textX + offsetX, y, 20);

        GameCanvas.getInstance();
        GameCanvas.drawFullBox();

        if (alignRight && value != null) {
            // The value is right-aligned by hand, ending 15 pixels short of goldShort.
            graphics.drawString(value, GameConfig.goldShort - GameConfig.mainFont.stringWidth(value) - 15, y, 20);
        }
    }

    private static void drawBanner(Graphics graphics, String label, int bandWidth, int anchorX, int options) {
        GameCanvas.getInstance().drawHud(graphics, bandWidth, GameConfig.fontSize, anchorX, options);

        if (70 < GameConfig.mainFont.stringWidth(label)) {
            GameConfig.mainFont.stringWidth(label);
        }

        WindowPanel.getInstance().drawTooltip(label, 16762434, UiConstants.centerOffsetY, 0, UiConstants.bottomPadding);
    }

    public final void addItem(SaveData unit, byte index) {
        if (GameData.getInstance().dataBuffer != null) {
            boolean exists = false;
            byte scan = 0;
            // dataBuffer acts as a set. An index already present is not added again, and a new one
            // grows the array by exactly one.
            while (scan < GameData.getInstance().dataBuffer.length) {
                if (GameData.getInstance().dataBuffer[scan] == index) {
                    exists = true;
                    break;
                }
                scan = (byte) (scan + 1);
            }
            if (!exists) {
                byte[] newBuffer = GameData.getInstance().dataBuffer;
                GameData.getInstance().dataBuffer = new byte[newBuffer.length + 1];
                System.arraycopy(newBuffer, 0, GameData.getInstance().dataBuffer, 0, newBuffer.length);
                GameData.getInstance().dataBuffer[newBuffer.length] = index;
            }
        } else {
            GameData.getInstance().dataBuffer = new byte[1];
            GameData.getInstance().dataBuffer[0] = index;
        }

        // The table is created lazily, and columnCount restarts with it. The increment below runs
        // on every call, even when no free slot is found.
        if (GameData.getInstance().eventTable == null) {
            GameData.getInstance().eventTable = new Hashtable<>();
            columnCount = 0;
        }

        columnCount += 1;

        // Store the entry under the first free slot number
        byte slot = 0;
        // Only slots 0 to borderSize - 1 are tried. If all are taken, the unit is not stored and
        // its version is left unchanged.
        while (slot < GameData.getInstance().borderSize) {
            if (!GameData.getInstance().eventTable.containsKey(new Integer(slot))) {
                // version records the slot so the entry knows its own key.
                unit.version = slot;
                GameData.getInstance().eventTable.put(new Integer(slot), unit);
                return;
            }
            slot = (byte) (slot + 1);
        }
    }

    public static void confirmBuy() {
        // The selected list index must be a key in eventTable. A missing key gives a null entry,
        // and reading it throws.
        SaveData entry = (SaveData) GameData.getInstance().eventTable.get(new Integer(getInstance().currentEntry.getSelectedItemIndex()));
        SaveData entry1 = (SaveData) GameData.getInstance().eventTable.get(new Integer(getInstance().currentEntry.getSelectedItemIndex()));
        SaveData entry2 = (SaveData) GameData.getInstance().eventTable.get(new Integer(getInstance().currentEntry.getSelectedItemIndex()));
        SaveData entry3 = (SaveData) GameData.getInstance().eventTable.get(new Integer(getInstance().currentEntry.getSelectedItemIndex()));

        String name = entry.job;
        int price = entry1.playTime;
        int cost = entry2.exp;
        short quantity = entry3.stage;

        StringBuffer message = new StringBuffer();
        message.append("Bạn thật sự muốn tiêu ");
        message.append(cost);
        message.append(" sò để mua ");

        if (quantity > 0) {
            message.append(quantity);
            message.append(" cái ");
        }

        message.append(name);
        message.append(" không？");

        ScreenManager.getInstance().setScreen((byte) 7);
        TradeWindow.getInstance().showMessage((byte) 121, message.toString(), (byte) 2);
    }

    public final void confirmSpend() {
        // cursor.selected must name a tab present in itemTable, and the animator's selected index
        // must be a key in that tab's table.
        Hashtable itemList = (Hashtable) GameData.getInstance().itemTable.get(new Integer(cursor.selected));
        SaveData entry = (SaveData) itemList.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()));

        String name = entry.job;
        int price = entry.playTime;
        int cost = entry.exp;
        short quantity = entry.stage;

        StringBuffer message = new StringBuffer();
        message.append("Bạn thật sự muốn dùng ");
        // The total is the unit cost times roomId. The count shown is roomId, not entry.stage,
        // which only decides whether the count appears. With exp 5 and roomId 3 the text reads 15
        // KNB for 3 items.
        message.append(cost * GameData.getInstance().roomId);
        message.append(" KNB để mua ");

        if (quantity > 0) {
            message.append(GameData.getInstance().roomId);
            message.append(" cái ");
        }

        message.append(name);
        message.append(" không？");

        ScreenManager.getInstance().setScreen((byte) 7);
        TradeWindow.getInstance().showMessage((byte) 109, message.toString(), (byte) 2);
    }

    public static void confirmTrade() {
        // Only flagByte 2 (buy) and 3 (sell) build a message. Other values return without changing
        // the screen.
        if (GameConfig.flagByte == 2) {
            byte category = GameData.getInstance().inputHandler.selected;
            Hashtable itemList = (Hashtable) GameData.getInstance().skillTable.get(new Integer(category));
            byte index = GameData.getInstance().videoPlayer.getSelectedItemIndex();

            // A missing category table or item key returns quietly, so no dialog opens.
            if (itemList == null || !itemList.containsKey(new Integer(index))) {
                return;
            }

            SaveData entry = (SaveData) itemList.get(new Integer(index));
            String name = entry.job;
            int price = entry.playTime;
            int gold = entry.time;
            short quantity = entry.stage;

            StringBuffer message = new StringBuffer();
            message.append("Bạn thật sự muốn dùng ");
            // This branch uses entry.time as the unit price and always prints roomId as the count.
            // With time 4 and roomId 2 it shows 8 and 2.
            message.append(gold * GameData.getInstance().roomId);
            message.append(" sò để mua ");
            message.append(GameData.getInstance().roomId);
            message.append(" cái ");
            message.append(name);
            message.append(" không？");

            ScreenManager.getInstance().setScreen((byte) 7);
            TradeWindow.getInstance().showMessage((byte) 114, message.toString(), (byte) 2);
        } else if (GameConfig.flagByte == 3) {
            String category = GameData.getInstance().chatNames[getInstance().cursor.selected];
            Hashtable itemList = (Hashtable) GameData.getInstance().buffTable.get(category);
            byte index = GameData.getInstance().animator.getSelectedItemIndex();

            if (itemList == null || !itemList.containsKey(new Integer(index))) {
                return;
            }

            SaveData entry = (SaveData) itemList.get(new Integer(index));
            String name = entry.job;
            int price = entry.playTime;
            int cost = entry.time;
            short quantity = entry.stage;

            StringBuffer message = new StringBuffer();
            message.append("Bạn muốn bán ");

            if (quantity > 0) {
                message.append(quantity);
                message.append(" cái ");
            }

            message.append(cost);
            message.append(" thu về ");
            message.append(name);
            message.append(" không？");

            ScreenManager.getInstance().setScreen((byte) 7);
            TradeWindow.getInstance().showMessage((byte) 114, message.toString(), (byte) 2);
        }
    }

    private void initLayout() {
        // The arrow sprites are loaded only once. Later calls keep them and only reread the
        // settings.
        if (arrowImages == null) {
            arrowImages = new Sprite[2];
            int i = 0;
            while (i < arrowImages.length) {
                String filename = ResourceLoader.buildName("littlearrow", String.valueOf(i));
                String basePath = "littlearrow";
                String extension = "littlearrow";
                String label = "loading";
                arrowImages[i] = ResourceLoader.loadSprite(1, filename, basePath, extension, label);
                i++;
            }
            arrowImages[0].setSequence(1);
            arrowImages[1].setSequence(3);
        }

        // Settings are kept 1-based here. Flags become 1 or 2, and levels are shifted up by one.
        settingValues = new byte[7];
        settingValues[0] = (byte) (AccountStore.optionA ? 1 : 2);
        settingValues[1] = (byte) (AccountStore.optionB ? 1 : 2);
        // optionC is stored the other way round from the other flags: true maps to 2, not 1.
        settingValues[2] = (byte) (AccountStore.optionC ? 2 : 1);
        settingValues[3] = (byte) (AccountStore.levelA + 1);
        settingValues[4] = (byte) (AccountStore.levelB + 1);
        settingValues[5] = (byte) (AccountStore.optionD ? 1 : 2);
        settingValues[6] = (byte) (AccountStore.optionE ? 1 : 2);

        // The index fields are the same values made 0-based. Level 0 becomes 1 here and back to 0
        // below. optionC true gives index 1.
        optionAIndex = (byte) (settingValues[0] - 1);
        optionBIndex = (byte) (settingValues[1] - 1);
        optionCIndex = (byte) (settingValues[2] - 1);
        levelAIndex = (byte) (settingValues[3] - 1);
        levelBIndex = (byte) (settingValues[4] - 1);
        optionDIndex = (byte) (settingValues[5] - 1);
        optionEIndex = (byte) (settingValues[6] - 1);

        FontManager.getInstance();
        new StringBuffer("blnBusiness:").append(AccountStore.businessFlag);
        FontManager.release();
    }
}
