/*
 * Draws and drives a menu screen with several layouts: titled panels, scrolling option lists with
 * a selection bar and soft keys, a two-frame points shop, a 6 by 2 slot grid for placing or
 * removing gems, and a panel whose coloured text lines scroll. Most methods read shared singletons
 * (GameWorld, GameConfig, Hero.gameState) and write this object's layout fields. layoutItems must
 * run before the list painters that read listX and colAnchor, and setupList before drawGrid,
 * because setupList builds scrollBar and the grid geometry. setTarget stores the table and id that
 * drawGrid and hasGemInSlot look up, and the static action field (1 place, 2 remove) picks both
 * the title in enterInlayMode and the slot test in hasGemInSlot.
 */
package app.ui4;

import game.sprite2.Hero;
import game.sprite2.LevelData;
import game.sprite2.SaveData;
import game.sprite2.SessionHolder;
import app.game2.GameConfig;
import app.game2.GameScreen;
import app.game2.GameWorld;
import app.net.PacketSender;
import app.text.ImageLoader;
import app.text.Sprite;
import app.text.TextLine;
import app.text.TextPager;
import app.ui3.BoardGrid;
import app.ui3.GridLayout;
import app.ui3.ListPanel;
import app.ui3.Painter;
import app.ui3.ScrollText;
import app.ui3.TabMenu;
import app.ui3.UiLabels;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen implements Screen {

    public boolean active;
    public boolean visible2;
    public short selectedIndex;
    public short scrollOffset2;
    public byte mode2;
    /**
     * Number of option rows shown at once, set by layoutItems and used as the visible window size
     * by the list painters.
     */
    private byte colAnchor;
    public byte tabIndex;
    public byte state;
    public byte menuType;
    /**
     * Vertical reference for the banner and popups, and the bottom of the clip that
     * drawScrollingList restores.
     */
    private short clipHeight;
    /**
     * Scrolling of the text panel advances only while this is zero or below; it is not changed in
     * this class.
     */
    private int scrollPause;
    /**
     * Vertical pixel offset added to every scrolled text row; it goes negative as the text moves
     * up.
     */
    private short scrollOffset;
    /**
     * Pixels the scrolled text moves per frame.
     */
    private byte scrollStep;
    public String title2 = "";
    private String message = "";
    private int itemCount;
    private String[] options;
    private String footer;
    private int panelY;
    private byte activeTab;
    public byte itemType;
    private String[] lines;
    public byte tableRows;
    public byte level;
    private byte tableStyle;
    public boolean visible;
    public int cursorIndex;
    public byte power;
    public int height;
    public int width;
    /**
     * Vertical position of the first option row, computed in layoutItems.
     */
    private short listX;
    private boolean loaded = false;
    public Vector items;
    public TabMenu tabs = new TabMenu();
    public ScrollText controller;
    private Image background;
    private short anchorX;
    private short lineHeight;
    private short colX;
    private short lineHeight2;
    public Sprite[] buttons;
    private int listTop;
    public int slotSize;
    private int itemWidth;
    public BoardGrid scrollBar;
    private int contentX;
    /**
     * Top of the slot-grid panel; setupList sets it from its gridTop argument.
     */
    private int barCount;
    private int contentWidth;
    /**
     * Height of the slot panel, three slot sizes.
     */
    private int bodyHeight;
    private int gridX;
    private int gridY;
    private int gridWidth;
    private int gridHeight;
    private boolean busy;
    /**
     * 1 selects placing into a slot, 2 removing from one; read by enterInlayMode, drawGrid and
     * hasGemInSlot.
     */
    public static byte action;
    private int tipY;
    /**
     * Tab last shown by drawSkillSection.
     */
    private static byte lastMode;
    private GridLayout layout;
    public boolean hasMore;
    public byte dirty;
    public int rowHeight;
    public boolean enabled = true;

    /**
     * Paints the titled panel, then loads the entries of the selected scene into ambientPlayer and
     * the current tab's chat events into soundPlayer before refreshing one of them.
     */
    private void drawItemDetail(Graphics g) {
        GameScreen.getInstance().drawTitledPanelColored(g, title2, 0xffc642, (options == null ? 0 : options.length), getSelectedIndex(), mode2);

        GameWorld.getInstance().inputHandler.paint(g);
        Hashtable sceneEntries = (Hashtable) GameWorld.getInstance().sceneTable.get(new Integer(GameWorld.getInstance().inputHandler.selected));
        int size = sceneEntries == null ? 0 : sceneEntries.size();
        // at least 16 rows, otherwise rounded up to a multiple of 8
        if (size < 16) {
            GameWorld.getInstance().ambientPlayer.setCapacity(16);
        } else {
            // Example: 20 entries give (20 / 8 << 3) = 16 plus 8 because 20 % 8 is 4, so capacity
            // 24; exactly 16 entries give 16.
            GameWorld.getInstance().ambientPlayer.setCapacity((size / 8 << 3) + (size % 8 == 0 ? 0 : 8));
        }
        if (sceneEntries != null) {
            GameWorld.getInstance().ambientPlayer.setItems(sceneEntries);
        }
        tabs.paint(g);
        // Capacity comes from chatBytes at the selected tab index, so chatBytes and chatNames must
        // have an entry for every tab.
        GameWorld.getInstance().soundPlayer.setCapacity(GameWorld.getInstance().chatBytes[tabs.selected]);

        // When the event table has no entry for the tab's chat name, soundPlayer keeps the items
        // it had before.
        if ((Hashtable) GameWorld.getInstance().eventTable.get(GameWorld.getInstance().chatNames[tabs.selected]) != null) {
            GameWorld.getInstance().soundPlayer.setItems((Hashtable) GameWorld.getInstance().eventTable.get(GameWorld.getInstance().chatNames[tabs.selected]));
        }
        // At most one player refreshes per frame, and ambientPlayer wins when both are active.
        if (GameWorld.getInstance().ambientPlayer.active) {
            GameWorld.getInstance().ambientPlayer.refresh();
        } else if (GameWorld.getInstance().soundPlayer.active) {
            GameWorld.getInstance().soundPlayer.refresh();
        }
        drawPopup(g, Hero.heroIconId, -1, clipHeight + 1, true);
    }

    /**
     * Splits the height under the tabs into two equal framed panels, with the server code in red
     * in the gap and the description lines in the lower panel.
     */
    private void drawPointsShop(Graphics g) {
        drawLabel(g, "Cửa hàng điểm");

        // Example: weightShort 320 and tabs.right 40 give 320 - 31 - 42 - 2 = 245, so each half is
        // 122 pixels.
        int listHeight = GameConfig.weightShort - 31 - (tabs.right + 2) - 2;
        // Local value that shadows the panelY field. With the numbers above and fontHeightByte 16:
        // 42 + 122 + 2 + 8 = 174.
        int panelY = (2 + tabs.right) + (listHeight >> 1) + 2 + (GameConfig.fontHeightByte >> 1);
        Painter.drawFrame(14, (tabs.right + 2) + 4, layout.getCell(2, 1).width - 12 - 16, (listHeight >> 1) - 4 - (GameConfig.fontHeightByte >> 1), new int[]{0x1c32, 0xdcf2ff, 0x53abe1}, true);
        // The shop list shown is the shopTable entry keyed by the selected tab index.
        GameWorld.getInstance().soundPlayer.setItems((Hashtable) GameWorld.getInstance().shopTable.get(new Integer(tabs.selected)));
        Painter.drawFrame(14, panelY, layout.getCell(2, 1).width - 12 - 16, (listHeight >> 1) - 6 - (GameConfig.fontHeightByte >> 1), new int[]{0x1c32, 0xdcf2ff, 0x53abe1}, true);
        TextPager.drawScrollingText(GameWorld.serverCode, 14, (tabs.right + 2) + (listHeight >> 1) + 2 - (GameConfig.fontHeightByte >> 1), layout.getCell(2, 1).width - 12 - 16, 0xff0000, 0, true);
        TextPager.drawScrollingLines(lines, 22, panelY + 4, (listHeight >> 1) - 6 - GameConfig.fontHeightByte, 0x693d16, 20);
        drawBanner(g, GameConfig.selectedIndex, -1, clipHeight, false);
    }

    /**
     * Draws the description lines in a frame a quarter of the screen tall, then pages the mailbox
     * list below it with as many rows as fit.
     */
    private void drawInlayChoice(Graphics g, byte type) {
        GameScreen.getInstance().drawTextBox(g, this.title2);
        int leftW = GameConfig.weightShort >> 2;
        Painter.drawFrame(10, 40, layout.getCell(2, 1).width - 12 - 8, leftW, new int[]{0x1c32, 0xdcf2ff, 0x53abe1}, true);
        TextPager.drawScrollingLines(lines, 22, 42, leftW - 4, 0xffc642, 20);
        int panelX = leftW + 38 + 2;
        int panelW = GameConfig.weightShort - panelX - 38;
        // Row count passed to drawGridPage. Example: weightShort 320 gives leftW 80, panelX 120
        // and panelW 162, so 162 / 16 = 10 rows at fontHeightByte 16.
        this.mode2 = (byte) (panelW / GameConfig.fontHeightByte);
        Painter.drawFrame(10, panelX, layout.getCell(2, 1).width - 12 - 8, panelW, new int[]{0x1c32, 0xdcf2ff, 0x53abe1}, true);
        drawGridPage(g, type, GameWorld.getInstance().mailboxList, (short) 10,
                (short) (panelX + 8), this.selectedIndex, this.scrollOffset2, this.mode2);
        drawBanner(g, GameConfig.selectedIndex, -1, this.clipHeight, false);
    }

    private void drawTitleList(Graphics g) {
        GameScreen.getInstance().drawTextBox(g, this.title2);
        int inset = GameConfig.weightShort;
        TextPager.drawScrollingLines(lines, 18, 42, GameConfig.weightShort - 28 - 38, 0xffc642, 20);
        drawBanner(g, GameConfig.selectedIndex, -1, this.clipHeight, false);
    }

    /**
     * The controller receives new lines only when lines is non-null; otherwise it paints whatever
     * it last held.
     */
    private void drawDetailPane(Graphics g) {
        GameScreen.getInstance().drawTextBox(g, this.title2);

        int inset = GameConfig.weightShort;
        if (lines != null) {
            controller.setLines(lines);
            controller.paint(g);
        }
        drawBanner(g, GameConfig.selectedIndex, -1, clipHeight, false);
    }

    /**
     * Chooses between the two soft-key commands used by updateAvailability: with no record for the
     * current scroll offset it drops the session and clears the count and message, otherwise it
     * reads the entry's nick into message and makes sure a SessionHolder exists.
     */
    public final void loadEntry() {
        if ((Hero.gameState.recordTable == null || !Hero.gameState.recordTable.containsKey(new Integer(getScrollOffset())))
                && (Hero.gameState.recordTable == null
                || !Hero.gameState.recordTable.containsKey(new Integer(getScrollOffset())))) {
            if (SessionHolder.instance != null) {
                SessionHolder.instance = null;
            }
            itemCount = 0;
            message = "";
            setCommand(1, 100, 2);
            return;
        }
        short itemId = 0;
        int mp = 0;
        // When loaded is false, petCache must hold a SaveData under the same key, since its fields
        // are read without a null check.
        if (!this.loaded) {
            itemId = ((SaveData) GameWorld.getInstance().petCache.get(new Integer(getScrollOffset()))).hp;
            mp = ((SaveData) GameWorld.getInstance().petCache.get(new Integer(getScrollOffset()))).pendingItem;
            message = ((SaveData) GameWorld.getInstance().petCache.get(new Integer(getScrollOffset()))).nick;
        }
        if (SessionHolder.instance == null) {
            new SessionHolder();
        }
        itemCount = 0;

        if (mp == Hero.gameState.currentEntryId) {
        }

        setCommand(1, 4, 2);
    }

    /**
     * Walks every record in the game state and passes only those with luck equal to 2 back to
     * applyRecord; luck values 0 and 1 are skipped.
     */
    public static void reapplyPending() {
        if (Hero.gameState.recordTable != null) {
            SaveData btn;
            for (Enumeration e = Hero.gameState.recordTable.elements(); e.hasMoreElements(); ) {
                btn = (SaveData) e.nextElement();
                if (btn.luck != 0) {
                    if (btn.luck != 1) {
                        if (btn.luck == 2) {
                            Hero.gameState.applyRecord(btn.pendingItem, btn.mp, btn.atk, btn.luck);
                        }
                    }
                }
            }
        }
    }

    /**
     * Command code 100 is set only when neither petCache nor itemIconCache has an entry for the
     * current scroll offset; any entry in either table gives code 4.
     */
    public final void updateAvailability() {
        if ((SaveData) GameWorld.getInstance().petCache.get(new Integer(getScrollOffset())) == null) {
            if ((SaveData) GameWorld.getInstance().itemIconCache.get(new Integer(getScrollOffset())) == null) {
                setCommand(1, 100, 2);
                return;
            }
        }
        setCommand(1, 4, 2);
    }

    /**
     * Clears the whole screen to dark blue, then draws the pet table page and the hero popup over
     * it.
     */
    private void drawBackground(Graphics g) {
        short listHeight = (short) (GameConfig.weightShort - GameConfig.codeShort - (GameConfig.fontHeightByte << 1) - 2 - 12);
        // Example: weightShort 320, codeShort 40 and fontHeightByte 16 give listHeight 320 - 40 -
        // 32 - 2 - 12 = 234 and listWidth 317 - 234 - 14 = 69.
        short listWidth = (short) ((GameConfig.weightShort - 3) - listHeight - 14);
        g.setColor(0x23458);
        g.fillRect(0, 0, GameConfig.typeShort, GameConfig.weightShort);

        drawTablePage(g, GameWorld.getInstance().petCache, listWidth, listHeight, tableStyle, selectedIndex, scrollOffset2, tableRows);

        drawPopup(g, Hero.heroIconId, -1, clipHeight + 6, true);
    }

    /**
     * Sets listX and colAnchor for the option list. options must be non-null because its length is
     * read unconditionally.
     */
    private void layoutItems() {
        GameWorld.resourceLoader.setEnabled(false);

        short cy = (short) (GameConfig.weightShort / 2);
        byte max = (byte) ((lines != null ? lines.length : 0) + options.length + 1);
        // Taller content starts the list either just below the screen middle or right after the
        // description, and shows only the rows that fit above a 48-pixel bottom margin.
        if (max > GameConfig.levelByte) {
            // rows of description text that fit above the middle of the screen
            byte fitRows = (byte) ((cy - GameConfig.fontHeightByte - GameConfig.iconIdShort) / GameConfig.fontHeightByte);
            if ((lines != null ? lines.length : 0) > fitRows) {
                // Example: weightShort 320, fontHeightByte 16 and iconIdShort 20 give fitRows (160
                // - 16 - 20) / 16 = 7; ten description lines exceed that, so listX is 176 and
                // colAnchor (320 - 176 - 48) / 16 = 6.
                this.listX = (short) (cy + GameConfig.fontHeightByte);
            } else {
                this.listX = (short) (GameConfig.fontHeightByte + GameConfig.iconIdShort + ((lines != null ? lines.length : 0) + 1) * GameConfig.fontHeightByte);
            }
            this.colAnchor = (byte) ((GameConfig.weightShort - this.listX - 40 - 8) / GameConfig.fontHeightByte);
        } else {
            if (lines == null) {
                this.listX = (short) (GameConfig.fontHeightByte + GameConfig.iconIdShort);
            } else {
                this.listX = (short) (GameConfig.weightShort >> 1);
            }
            // Everything fits, so the visible window is the whole option list.
            this.colAnchor = (byte) options.length;
        }
    }

    /**
     * Draws the header and tabs, a bordered box placed lower as soundPlayer scrolls, and on tab 1
     * either the scrolling coloured text panel or the description lines plus the message.
     */
    private void drawScrollingList(Graphics g) {
        drawHeader(g, this.title2, (this.options == null ? 0 : this.options.length), getSelectedIndex(), this.mode2);
        g.setColor(0);

        this.tabs.paint(g);
        GameWorld.getInstance().soundPlayer.setItems(GameWorld.getInstance().petCache);
        short pBoxX = (short) (this.panelY + (byte) GameWorld.getInstance().soundPlayer.scrollRow * 22 + 8);
        short pBoxW = (short) (GameConfig.weightShort - pBoxX - 35);
        ListPanel.getInstance().drawBorderedBox(4, pBoxX, UiLabels.topY, pBoxW,
                new int[]{0x3694cd, 0x23458, 0x197bb7});
        if (this.activeTab == 1) {
            if (GameWorld.getInstance().isDead) {
                // The text area starts one and a half font heights below pBoxX and is two font
                // heights shorter than pBoxW.
                short textY = (short) (pBoxX + GameConfig.fontHeightByte * 3 / 2);
                short textHeight = (short) (pBoxW - 2 * GameConfig.fontHeightByte);
                if (GameState.getInstance().chatLines != null) {
                    // scroll upwards while the text overflows, wrapping back to the bottom
                    if (this.scrollPause <= 0 && GameState.getInstance().chatLines.length * GameConfig.fontHeightByte > textHeight) {
                        this.scrollOffset -= this.scrollStep;
                        if (this.scrollOffset < -(GameState.getInstance().chatLines.length * GameConfig.fontHeightByte)) {
                            // Example: 10 lines at 16 pixels make 160 pixels of text in a
                            // 120-pixel area; the offset falls by scrollStep each frame until it
                            // passes -160, then jumps to 120 so the text re-enters from the
                            // bottom.
                            this.scrollOffset = textHeight;
                        }
                    }
                    // Limits drawing to the text area so scrolled rows do not paint over the box
                    // edges.
                    g.setClip(0, textY, GameConfig.typeShort, textHeight + 2);
                    for (short row = 0; row < GameState.getInstance().chatLines.length; row++) {
                        int x = 24;
                        int y = textY + row * GameConfig.fontHeightByte + this.scrollOffset;
                        for (short part = 0; part < GameState.getInstance().chatLines[row].size(); part++) {
                            int color = ((TextLine) GameState.getInstance().chatLines[row].elementAt(part)).color;
                            String text = ((TextLine) GameState.getInstance().chatLines[row].elementAt(part)).text;
                            g.setColor(color);
                            g.drawString(text, x, y, 20);
                            // Each coloured segment starts where the previous one ended, so the
                            // parts of one row sit end to end.
                            x += GameConfig.uiFont.stringWidth(text);
                        }
                    }
                    // Restores a full-width clip down to clipHeight + 18 for what is drawn after.
                    g.setClip(0, 0, GameConfig.typeShort, this.clipHeight + 18);
                }
            } else if (lines != null) {
                drawTextList(g, lines, (short) (pBoxX + GameConfig.fontHeightByte * 3 / 2), (short) (pBoxW - 2 * GameConfig.fontHeightByte));
            }
            // Horizontal start is half the screen width minus half of message.length() times
            // fontHeightByte.
            g.drawString(message, GameConfig.typeShort / 2 - message.length() * GameConfig.fontHeightByte / 2, pBoxX + 5, 20);
        }
        if (this.itemType == 3) {
            drawPopup(g, Hero.heroIconId, 19, pBoxX + 10, true);
        }
    }

    /**
     * Clears the active entry and petCache, advances with loadNextStep and resets the request
     * counter. For itemType 3 it empties soundPlayer and sends no packet; for other types it sends
     * gate as the first value of the attack-target packet.
     */
    private void resetAfterClose(byte gate) {
        GameWorld.getInstance().activeEntry = null;
        GameWorld.getInstance().petCache = null;
        if (this.itemType == 3) {
            GameWorld.getInstance().soundPlayer.setCapacity(0);
        }
        loadNextStep();
        GameWorld.getInstance().requestCounter = 0;

        if (this.itemType != 3) {
            PacketSender.instance.sendAttackTarget((short) gate, (short) 0, 0);
        }
    }

    /**
     * Paints the titled panel, an optional centred footer, the option list (only while options
     * exist and hasBoss is set), the dialog icon, and a speech bubble with a tail on its left.
     */
    private void drawItemGrid(Graphics g) {
        GameScreen.getInstance().drawTitledPanelColored(g, this.title2, 0xffc642,
                (this.options == null ? 0 : this.options.length), getSelectedIndex(), this.mode2);
        if (this.footer != null && !this.footer.equals("")) {
            int footerW = GameConfig.uiFont.stringWidth(this.footer) + 10;
            int footerH = GameConfig.fontHeightByte;
            // Subtraction binds before the shift, so this is (typeShort - footerW) / 2. Example:
            // typeShort 240 and a 90-pixel footer give footerW 100 and footerX 70.
            int footerX = GameConfig.typeShort - footerW >> 1;
            int footerY = GameConfig.weightShort - footerH - 10;
            Painter.drawTextAligned(this.footer, footerX, footerY, footerW, footerH, (short) 0x03, 0xffffff);
        }
        if (this.options != null && GameWorld.getInstance().hasBoss) {
            Painter.drawFrame(12, this.listX, TextPager.getTextWidth(),
                    GameConfig.weightShort - this.listX - 37,
                    new int[]{0x1c32, 0xdcf2ff, 0x53abe1}, true);
            ListPanel.getInstance().drawFilledBox(12, this.listX + this.selectedIndex * GameConfig.fontHeightByte,
                    TextPager.getTextWidth(), GameConfig.fontHeightByte);
            short[] levels = null;
            String[] labels = null;
            // Labels and level values come from the newest LevelData in levelHistory, and only
            // while a dialog icon exists.
            if (GameWorld.getInstance().dialogIcon != null && GameWorld.getInstance().levelHistory != null) {
                levels = ((LevelData) GameWorld.getInstance().levelHistory.elementAt(GameWorld.getInstance().levelHistory.size() - 1)).indices;
                labels = ((LevelData) GameWorld.getInstance().levelHistory.elementAt(GameWorld.getInstance().levelHistory.size() - 1)).labels;
            }
            // More options than visible rows: draws colAnchor rows starting at scrollOffset2 and a
            // scroll indicator; otherwise every option is drawn.
            if (this.options.length > this.colAnchor) {
                for (byte i = 0; i < this.colAnchor; i++) {
                    // Rows use colour 0 when darkText is set, else the first armor colour.
                    drawListRow(g, (short) i, labels == null ? null : labels[i + this.scrollOffset2], levels == null ? (short) 0 : levels[i + this.scrollOffset2],
                            options[i + this.scrollOffset2], GameWorld.getInstance().darkText ? 0 : GameConfig.armorColors[0], (short) (GameConfig.typeShort >> 2),
                            (short) (this.listX + i * GameConfig.fontHeightByte), getSelectedIndex() == i);
                }
                GameScreen.getInstance().drawSoftKeysAt(GameConfig.typeShort - 12, this.listX, GameConfig.weightShort - 35, this.colAnchor, options.length, getSelectedIndex());
            } else {
                for (byte i = 0; i < this.options.length; i++) {
                    drawListRow(g, (short) i, labels == null ? null : labels[i], levels == null ? (short) 0 : levels[i], options[i + this.scrollOffset2],
                            GameWorld.getInstance().darkText ? 0 : GameConfig.armorColors[0], (short) (GameConfig.typeShort >> 2),
                            (short) (this.listX + i * GameConfig.fontHeightByte), (getSelectedIndex() == i));
                }
            }
        }

        if (GameWorld.getInstance().dialogIcon != null) {
            GameWorld.getInstance().dialogIcon.paint(g, (int) GameConfig.dialogIconX, (int) GameConfig.dialogIconY);
        }

        // speech bubble with the description text, or a default greeting
        String[] bubbleLines = this.lines;
        int bubbleX = GameConfig.mapIdInt;
        int bubbleY = GameConfig.regionIdInt;
        int bubbleWidth = GameConfig.serverIdInt;
        int bubbleHeight = GameConfig.channelIdInt;
        Painter.drawRoundRect(bubbleX, bubbleY, bubbleWidth, bubbleHeight, 17, 17, 0x98dbdd);
        int tailX = bubbleX - 10;
        // Tail tip sits 10 pixels left of the bubble, a quarter of the way down. Example: bubbleY
        // 100 and height 60 give tailY 115 with the base from 110 to 120.
        int tailY = bubbleY + (bubbleHeight >> 2);
        int tailTop = tailY - 5;
        int tailBottom = tailY + 5;
        Painter.fillTriangle(tailX, tailY, bubbleX + 1, tailTop, bubbleX + 1, tailBottom, 0x2ea8d2);
        Painter.drawLine(tailX, tailY, bubbleX, tailBottom - 1, 0x98dbdd);
        Painter.drawLine(tailX, tailY, bubbleX, tailTop - 1, 0x98dbdd);
        // The fill is inset by one pixel, so in MIDP the rounded outline drawn before it stays
        // visible on every side.
        Painter.fillRoundRect(bubbleX + 1, bubbleY + 1, bubbleWidth - 1, bubbleHeight - 1, 17, 17, 0x2ea8d2);
        if (bubbleLines == null) {
            // With no description lines, a fixed greeting is wrapped to the bubble width less 12
            // pixels.
            bubbleLines = TextPager.wrapText("Hôm nay thời tiết thật tốt, tất cả hãy ra ngoài đi dạo!",
                    GameConfig.serverIdInt - 12);
        }
        TextPager.drawScrollingLines(bubbleLines, bubbleX + 6, bubbleY + 3, bubbleHeight - 6, 0, 20);
    }

    /**
     * Draws description lines above the option list and the option labels at x 29 with a highlight
     * bar on the selected row; options must be non-null.
     */
    private void drawPlainList(Graphics g) {
        drawHeader(g, this.title2, this.options.length, getSelectedIndex(), this.mode2);

        g.setColor(0);
        drawTextList(g, this.lines, (short) (GameConfig.fontHeightByte + 16),
                (short) (this.listX - (GameConfig.fontHeightByte << 1) - 16));

        ListPanel.getInstance().drawFilledBox(12, this.listX + this.selectedIndex * GameConfig.fontHeightByte,
                TextPager.getTextWidth(), GameConfig.fontHeightByte);
        if (this.options.length > this.colAnchor) {
            for (byte i = 0; i < this.colAnchor; i++) {
                short rowY = (short) (this.listX + i * GameConfig.fontHeightByte);
                g.drawString(this.options[i + this.scrollOffset2], 29, rowY, 20);
            }
            GameScreen.getInstance().drawSoftKeysAt(GameConfig.typeShort - 12, this.listX, GameConfig.weightShort - 35, this.colAnchor, this.options.length, getSelectedIndex());
            // The windowed case returns here so the full list below is not drawn as well.
            return;
        }
        for (byte i = 0; i < this.options.length; i++) {
            short rowY = (short) (this.listX + i * GameConfig.fontHeightByte);
            g.drawString(this.options[i], 29, rowY, 20);
        }
    }

    /**
     * Shows the screen and builds the slot grid one font height plus 2 pixels below y 50, and
     * points the grid at the selected petCache entry unless busy is set; the title is picked by
     * action.
     */
    private void enterInlayMode() {
        show();
        this.listTop = 50;
        barCount = listTop + GameConfig.fontHeightByte + 2;
        setupList(this.barCount, true);
        if (!this.busy) {
            setTarget(GameWorld.getInstance().petCache, GameWorld.getInstance().soundPlayer.getSelectedId());
        }
        this.scrollBar.setActive(GameWorld.getInstance().optionMode, true);
        this.buttons[1].play(4);
        this.buttons[2].play(5);
        this.scrollBar.showStatInfo();
        this.title2 = (action == 1) ? "Chọn vị trí muốn khảm" : "Chọn vị trí muốn gỡ";
        setCommand(1, 0, 2);
    }

    /**
     * Draws the bag title, the slot grid and, when there is a dialog message, its paged text in
     * the space left under the grid.
     */
    private void drawBagPanel(Graphics g) {
        GameScreen.getInstance().drawTextBox(g, "Túi");

        Painter.drawOutlinedText(this.title2, GameConfig.typeShort >> 1, this.listTop,
                0xffc642, 17);
        drawGrid(g);
        if (GameWorld.getInstance().dialogMessage != null && !GameWorld.getInstance().dialogMessage.equals("")) {
            // Example: weightShort 320, barCount 68, slotSize 24 (bodyHeight 72) and
            // fontHeightByte 16 give 320 - 43 - 156 = 121 pixels.
            int dialogH = GameConfig.weightShort - 31 - 12 - (this.barCount + this.bodyHeight + GameConfig.fontHeightByte);
            // The stored message is replaced by its tag-parsed form on every frame it is drawn.
            GameWorld.getInstance().dialogMessage = TextPager.parseTags(GameWorld.getInstance().dialogMessage);
            TextPager.drawPagedText(g, GameWorld.getInstance().dialogMessage, this.contentX + GameConfig.textInset,
                    this.barCount + this.bodyHeight + GameConfig.fontHeightByte,
                    this.contentWidth - (GameConfig.textInset << 1), dialogH, 0xffc642, 20);
        }
    }

    /**
     * Creates the three slot sprites once, then lays out the 6 by 2 grid from gridTop and slotSize
     * and replaces scrollBar with a new BoardGrid; it must run before drawGrid.
     */
    public final void setupList(int gridTop, boolean toggle) {
        if (this.buttons == null) {
            this.buttons = new Sprite[3];
            for (int i = 0; i < this.buttons.length; i++) {
                this.buttons[i] = ImageLoader.createSprite(1,
                        ImageLoader.buildPath("inlayui", i + "inlayui"),
                        "inlayui", "inlayui", "ingame");
            }
        }
        this.buttons[1].play(4);
        this.contentX = 16;
        this.barCount = gridTop;
        this.contentWidth = GameConfig.typeShort - 24 - 8;
        this.bodyHeight = this.slotSize * 3;
        // 6 x 2 slot grid centred in the panel
        this.gridX = this.contentX + ((this.contentWidth - (this.slotSize + this.itemWidth) * 6) >> 1) + (this.slotSize >> 1);
        // With slotSize 24 this is barCount + 9 + 12 = barCount + 21.
        this.gridY = this.barCount + ((this.slotSize << 1) / 5) + (this.slotSize >> 1);

        this.gridWidth = (this.slotSize + this.itemWidth) * 6;
        this.gridHeight = (this.slotSize + this.itemWidth + 1) << 1;
        this.scrollBar = new BoardGrid(this.gridX, this.gridY, this.gridWidth, this.gridHeight, 12, toggle);
        this.tipY = this.bodyHeight;
        GameWorld.getInstance().dialogBusy = false;
    }

    /**
     * Draws the panel raised by BoardGrid.counter lines, the state of all 12 slots from the
     * selected entry, the cursor box and the entry's name.
     */
    public final void drawGrid(Graphics g) {
        Painter.drawFrame(this.contentX, this.barCount - BoardGrid.counter * GameConfig.fontHeightByte, this.contentWidth, this.bodyHeight,
                new int[]{0x1c32, 0xdcf2ff, 0x53abe1}, true);

        this.scrollBar.items = GameWorld.getInstance().optionTable;

        byte[] counters = null;
        if (this.scrollBar.items.containsKey(new Integer(GameWorld.getInstance().optionIndex))) {
            if (((SaveData) this.scrollBar.items.get(new Integer(GameWorld.getInstance().optionIndex))).width != null) {
                counters = ((SaveData) this.scrollBar.items.get(new Integer(GameWorld.getInstance().optionIndex))).width;
            } else {
                // An entry without a slot array is treated as 12 empty slots, which all draw frame
                // 0.
                counters = new byte[12];
            }
            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < 6; j++) {
                    int drawX = this.scrollBar.x + j * 24;
                    int drawY = this.scrollBar.y + i * 24 - BoardGrid.counter * GameConfig.fontHeightByte;
                    // Slot values 2, 3 and 4 get background frame 1 first; value 4 then shows the
                    // animated sprite, and any other value is drawn as the frame with that number.
                    if (counters[i * 6 + j] == 2 || counters[i * 6 + j] == 3
                            || counters[i * 6 + j] == 4) {
                        getInstance().buttons[0].paintFrame(g, 1, 0, drawX, drawY);
                    }
                    if (counters[i * 6 + j] == 4) {
                        getInstance().buttons[1].paint(g, drawX, drawY);
                    } else {
                        getInstance().buttons[0].paintFrame(g, counters[i * 6 + j],
                                0, drawX, drawY);
                    }
                }
            }
        }

        // Slots are 24 pixels apart; subtracting 11 centres the 22 by 22 cursor box on the slot
        // position.
        int tx = this.scrollBar.x + this.scrollBar.cursorCol * 24 - 11;
        int ty = this.scrollBar.y + this.scrollBar.cursorRow * 24 - 11;
        int w = getInstance().slotSize;
        if (action == 1 && GameWorld.getInstance().isDialogReady) {
            getInstance().buttons[2].paint(g, tx + (w >> 1), ty + (w >> 1));
        }
        if (this.scrollBar.active) {
            ListPanel.getInstance().drawFrame(g, tx, ty, 22, 22);
            // The resource loader is switched on while the grid has tooltip text and off
            // otherwise, but only when the grid is active.
            if (this.scrollBar.tooltipText != null) {
                GameWorld.resourceLoader.setEnabled(true);
            } else {
                GameWorld.resourceLoader.setEnabled(false);
            }
        }

        int entryId = GameWorld.getInstance().optionIndex;
        // When optionTable has no entry for optionIndex, an empty label is drawn.
        SaveData entry = (SaveData) GameWorld.getInstance().optionTable.get(new Integer(entryId));
        String entryName = entry == null ? "" : entry.label;

        // Menu type 11 shows the name centred under the grid; a closed dialog shows it again at x
        // 24 in green.
        if (menuType == 11) {
            Painter.drawOutlinedText(entryName, GameConfig.typeShort >> 1,
                    this.barCount + this.tipY, 0xffc642, 17);
        }

        if (GameWorld.getInstance().isDialogClosed) {
            Painter.drawOutlinedText(entryName, 24, this.barCount + this.tipY - BoardGrid.counter * GameConfig.fontHeightByte
                            - 1, 0x10f24b, 20);
        }
    }

    /**
     * target indexes the same 12-slot byte array that drawGrid reads as row * 6 + col. Returns
     * true for placing when the slot holds 1, for removing when it holds 2, 3 or 4, and false when
     * the table has no entry, the entry has no array, or action is neither.
     */
    private static boolean hasGemInSlot(int target) {
        byte[] fets = null;
        int entryId = GameWorld.getInstance().optionIndex;
        if (GameWorld.getInstance().optionTable.containsKey(new Integer(entryId))) {
            fets = ((SaveData) GameWorld.getInstance().optionTable.get(new Integer(entryId))).width;
        } else {
            return false;
        }
        if (fets == null) {
            return false;
        }
        if (action == 1) {
            if (fets[target] == 1) {
                return true;
            }
        } else if (action == 2) {
            if (fets[target] == 2 || fets[target] == 3 || fets[target] == 4) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the table and entry id in GameWorld, where drawGrid and hasGemInSlot read them.
     */
    public static void setTarget(Hashtable header, int counter) {
        GameWorld.getInstance().optionTable = header;
        GameWorld.getInstance().optionIndex = counter;
    }

    /**
     * Records the current tab in lastMode and pages the items vector under the tabs, using
     * menuType as the page type and mode2 as the row count.
     */
    private void drawSkillSection(Graphics g) {
        drawLabel(g, "Kỹ năng sinh hoạt");

        lastMode = this.tabs.selected;
        int listY = this.tabs.right + 5;

        drawGridPage(g, this.menuType, this.items, (short) 12, (byte) listY,
                this.selectedIndex, this.scrollOffset2, this.mode2);
    }
}
