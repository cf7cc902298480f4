/*
 * Runs one view that switches between plain message popups, a timed item list, option lists and a
 * two-sided trade screen. setAction, showList, refreshView and showItemInfo choose the mode
 * through type, action and the three codes bytes. update runs each tick: it gives input to an open
 * DialogView or EquipPanel before this view, runs the shared countdown, then routes keys and taps
 * by mode. paint draws the same modes. executeAction and confirmAction carry out the chosen action
 * when the left or right button fires; most of them send a packet through PacketSender and finish
 * with ScreenManager.showScreen(7). State is shared through the static current instance, GameData
 * fields such as propList, tradeCache, animator and eventTable, and GameConfig.hpShort, and reset
 * must run before anything reads codes.
 */
package game.ui2;

import app.ui.Static;
import game.CMidlet;
import game3.ArrayUtil;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import game3.ScreenManager;
import text.AccountStore;
import text.ResourceLoader;
import text.Sprite;
import text.TextPager;
import text.TextSegment;
import net.GameWorld;
import net.PacketSender;
import net.ServerConnection;
import data.Hero;
import data.ItemInfo;
import data.PlayerSettings;
import data.SaveData;
import data.ScriptData;
import data.UnitData;
import app.ui.Grid;
import app.ui.ImageIndex;
import app.ui.ItemGrid;
import app.ui.Painter;
import app.ui.UiConstants;
import app.ui.WindowPanel;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Hosts this view's message popups, the timed item list (mode -3), the option popups (modes 2 and
 * 3) and the two-sided trade layout (mode 9). The type field picks the paint and input path and
 * the action field picks what executeAction and confirmAction do. codes[1] gates executeAction and
 * codes[2] gates confirmAction: the value 100 in either slot turns that handler off, and the value
 * 100 in codes[1] also makes the mode -3 paint draw the detail block.
 */
public final class TradeWindow implements GameView {
    /**
     * Set by the constructor, so the newest instance wins. show() and clears() set it back to
     * null, so getInstance can return null once the view has closed.
     */
    public static TradeWindow current;
    /**
     * Option labels handed to GameScreen.sendDialog by executeAction case 8 when codes[1] is 4.
     */
    public final String[] labels = {"Dao Xúc xắc", "Thả Vứt bỏ"};
    /**
     * Written only through setVisible. update returns at once while it is false, and paint passes
     * it to the button drawing calls.
     */
    private boolean active = false;
    /**
     * Detail body text: setItemText fills it from the second column of a buff or debuff row, and
     * mode 9 stores the setAction text here. The mode -3 detail paint shows it in the title bar
     * and also needs it non-empty to draw the groups block.
     */
    private String message = "";
    /**
     * Wrapped text lines. refreshView wraps a fixed header into it, and confirmAction case 8
     * replaces that with the chosen entry's wrapped description. paint draws it shifted by
     * lineOffsetY, and updateScroll scrolls it only when it is taller than scrollLimit.
     */
    private String[] lines;
    /**
     * Cleared by confirmAction when the chosen list entry opens no DialogView.
     */
    private String[] pendingLines;
    /**
     * Chooses the branch in executeAction, confirmAction and several update paths. setAction
     * writes it only after its switch, so the showMessage calls inside that switch still run under
     * the previous value.
     */
    public byte action;
    /**
     * Second selector that setAction takes from its icon argument; only action 102 reads it,
     * picking a sub-case in both executeAction and confirmAction.
     */
    private byte subAction;
    /**
     * Mode for paint and update: -3 is the timed list, 2 and 3 are popups, 9 is trade. Any other
     * value draws nothing and runs no mode input, though the touch block at the end of update
     * still runs.
     */
    public byte type;
    /**
     * Cursor row counted from the first visible row, not from the start of propList; getIndex adds
     * firstRow to get the absolute entry.
     */
    private byte selectedRow;
    /**
     * Absolute index of the top visible entry of propList. The up and down keys wrap it, and
     * removeItem moves it back when an entry vanishes from the end.
     */
    private byte firstRow;
    /**
     * Number of rows that fit, set by refreshView from the screen height. setItemText sets it to
     * 10.
     */
    private byte visibleRows;
    /**
     * In mode 2 with action 10, update cycles it through 0 to 7; the key 256 branch of mode -3
     * sets it to 20. handleKeyInput reads GameScreen's own animFrame, not this field.
     */
    private byte animFrame;
    /**
     * Three key-layout bytes written together by setCodes. codes[1] and codes[2] go to the button
     * drawing calls, gate executeAction and confirmAction, and tell list state (codes[2] 7) from
     * detail state (codes[2] 2) in mode -3.
     */
    private byte[] codes;
    /**
     * Heading of the detail view: a list entry's name, or a buff name, possibly with a count.
     * onTextMatch searches it for a name.
     */
    private String title = "";
    /**
     * Colour for title, copied from the chosen entry's color in confirmAction case 8.
     */
    private int titleColor;
    private int scrollPos;
    /**
     * Timer reduced by update's elapsed argument. setAction starts it at 15000 for the auto-answer
     * of actions 11, 12, 13 and 18, confirmAction case 8 starts it at 3000 as the pause before
     * scrolling, and held scroll keys set it to 0.
     */
    private int countdown;
    public byte pendingAction;
    /**
     * Current panel: built by showMessage, promptInput and showList, and nulled by setAction,
     * dismissDialog and the first right press of trade mode. In trade mode a non-null popup takes
     * all keys, so handleAction is not reached.
     */
    private MenuPanel popup;
    /**
     * Outer trade grid of three bands stacked under one column, weighted 50, 17 and 31: the offer
     * panel, the category cursor and the bag.
     */
    private Grid topLayout;
    /**
     * Nine-cell grid fitted 2 px inside topLayout cell (1,1). Cells with second index 1 hold the
     * player's nick, offer grid and amount bar, cells with second index 3 the partner's, and cell
     * (2,2) centres the deal sprite.
     */
    private Grid bottomLayout;
    /**
     * The player's own offer grid; paint fills it from GameData.sessionTable, and the select key
     * checks that table for an item.
     */
    public ItemGrid slotSelector;
    /**
     * The partner's offer grid, drawn from GameData.tradeOffers.
     */
    public ItemGrid itemSelector;
    /**
     * initLayouts starts it at 4 (the bag). Key moves and taps change it, and syncTab refreshes
     * only the grid it names.
     */
    public byte tabIndex;
    /**
     * Label of the bag option that adds an item to the offer; set by cinitclone and nulled by
     * clears.
     */
    public static String addLabel;
    /**
     * Text shown with action 10 while a request is pending; set by cinitclone and nulled by
     * clears.
     */
    public static String loadingText;
    /**
     * Deal sprite loaded by initLayouts and drawn at the centre of bottomLayout cell (2,2);
     * handleAction nulls it on action 6.
     */
    private Sprite buttonBar;
    /**
     * Last category cursor index that updateState acted on; it starts at 0, so moving the cursor
     * back to index 0 is the first change that sends anything for it.
     */
    public byte tradeStep;
    /**
     * While true, every select key in trade mode offers a single option, and paint shades the
     * player's own column.
     */
    public boolean locked = false;
    /**
     * While true, paint shades the partner's column, and select on an item offers only the short
     * option list instead of the item options.
     */
    public boolean partnerConfirmed = false;
    /**
     * Reset to 0 by initLayouts.
     */
    public int selectedTab = 0;
    /**
     * Scroll phase for updateScroll: 1 waits out countdown, 2 moves the text. confirmAction case 8
     * starts it at 1.
     */
    private byte scrollDir;
    /**
     * Pixels subtracted from the offsets per updateScroll call. Held keys set it to -4, 0, 2 or 4,
     * and mode -3 puts it back to 2 on any other input.
     */
    private byte scrollSpeed;
    /**
     * Vertical offset added to the y of the wrapped lines.
     */
    private short lineOffsetY;
    /**
     * Offset added to the y of each groups row, not to x.
     */
    private short lineOffsetX;
    /**
     * Height the text must exceed before it scrolls, and the offset it restarts from;
     * confirmAction case 8 sets it to hpShort - 26.
     */
    private short scrollLimit;
    /**
     * Size of the mode -3 box, computed by refreshView from the longest entry name and the row
     * count; paint and handleTouch centre the box with it.
     */
    private short popupWidth;
    private short popupHeight;

    static {
        Static.regClass(29);
        // Fills addLabel and loadingText once when the class loads. After clears() they stay null
        // unless cinitclone runs again.
        cinitclone();
    }

    /**
     * Each new instance replaces current, so code that calls getInstance reaches the view built
     * last.
     */
    public TradeWindow() {
        current = this;
    }

    public static TradeWindow getInstance() {
        return current;
    }

    @Override
    public final void reset() {
        // codes is created only here, so reset has to run before setAction, setCodes or any paint
        // that reads codes.
        this.scrollPos = 0;
        // A new zeroed array each time, so any earlier key layout is lost and both handlers become
        // enabled until setCodes runs.
        this.codes = new byte[3];
    }

    @Override
    public final void show() {
        // Clears the instance and the countdown globals; -1 in totalPlayTime means no countdown is
        // running.
        current = null;
        GameData.pauseStartTime = -1L;
        GameData.totalPlayTime = -1L;
        GameData.resumeTime = -1L;
        // An empty lastLocation means the countdown text starts with no prefix.
        GameData.lastLocation = "";
    }

    @Override
    public final void setVisible(boolean flag) {
        active = flag;
    }

    // Stores the soft-key layout codes used when drawing the buttons.
    private void setCodes(int a, int k, int v) {
        this.codes[0] = (byte) a;
        this.codes[1] = (byte) k;
        this.codes[2] = (byte) v;
    }

    @Override
    public final void paint(Graphics g) {
        // While a DialogView is open it paints the whole screen and nothing of this view is drawn.
        if (DialogView.getInstance() != null) {
            DialogView.getInstance().paint(g);
            return;
        }
        // Each branch returns or breaks on its own; type values other than -3, 2, 3 and 9 draw
        // nothing.
        switch (this.type) {
            case -3: {
                // The box is centred from popupWidth and popupHeight as computed by refreshView.
                GameCanvas.getInstance().drawBox(this.popupWidth, this.popupHeight);
                // k10 is the left edge of the centred box plus 16 and i10 its top plus 8. For
                // example, a 240 by 320 screen with a 120 by 224 box gives x 76 and y 56.
                short k10 = (short) ((GameConfig.screenWidth - this.popupWidth) / 2 + 16);
                short i10 = (short) ((GameConfig.screenHeight - this.popupHeight) / 2 + 8);

                // The highlight is offset by selectedRow row pitches (fontSize + 12) from the
                // first visible row, so it follows the window-relative row, not the absolute
                // index.
                if (GameData.getInstance().tradeCache != null) {
                    // Highlight the selected row.
                    g.drawRGB(GameData.getInstance().tradeCache, 0,
                        this.popupWidth - 28,
                        k10 - 4,
                        i10 + this.selectedRow * (GameConfig.fontSize + 12),
                        this.popupWidth - 28,
                        GameConfig.fontSize + 8,
                        true
                    );
                }
                // With more entries than rows, only visibleRows entries from firstRow are drawn;
                // for example, 12 entries, 8 rows and firstRow 3 show entries 3 to 10. With fewer
                // entries, all of them are drawn from 0 and firstRow is not used.
                if (GameData.getInstance().propList.size() > this.visibleRows) {
                    for (byte j10 = 0; j10 < this.visibleRows; j10++) {
                        int item = j10 + this.firstRow;
                        SaveData n = (SaveData) GameData.getInstance().propList.elementAt(item);
                        // Each row sits fontSize + 12 below the last, the same pitch handleTouch
                        // divides by. The final 20 equals Graphics.TOP | Graphics.LEFT.
                        drawItemRow(g, n, k10, (short) (i10 + j10 * (GameConfig.fontSize + 12)), (byte) 20);
                    }
                } else {
                    for (byte j10 = 0; j10 < GameData.getInstance().propList.size(); j10++) {
                        SaveData n = (SaveData) GameData.getInstance().propList.elementAt(j10);
                        drawItemRow(g, n, k10, (short) (i10 + j10 * (GameConfig.fontSize + 12)), (byte) 20);
                    }
                }
                // j11 is the right edge of the box minus 14 and k11 its bottom minus 8, so the
                // scroll bar runs from the first row's top to just above the bottom edge.
                short j11 = (short) ((GameConfig.screenWidth + this.popupWidth) / 2 - 14);
                short k11 = (short) ((GameConfig.screenHeight + this.popupHeight) / 2 - 8);
                // The bar receives the absolute index selectedRow + firstRow cast to a byte, next
                // to the visible count and the list size.
                GameCanvas.getInstance().setScrollBar(
                    j11,
                    i10,
                    k11,
                    this.visibleRows,
                    GameData.getInstance().propList.size(),
                    (byte) (this.selectedRow + this.firstRow)
                );

                // codes[1] is 100 in the detail state that confirmAction case 8 sets up, so the
                // list and the detail are drawn together in one frame.
                if (this.codes[1] == 100) {
                    GameScreen.drawTitleBar(g, "", message, 0, "");
                    // Drawn centred 2 px from the top, over the title bar.
                    g.setColor(titleColor);
                    g.drawString(title, GameConfig.screenWidth / 2, 2, Graphics.TOP | Graphics.HCENTER);
                    // k12 is the height of the clip window below.
                    short k12 = (short) (GameConfig.hpShort - 26);
                    if (lines != null) {
                        // The clip top is fontSize + 16 and its height is hpShort - 26,
                        // the same value confirmAction uses as scrollLimit, so the scrolled lines
                        // wrap inside this window.
                        short top = (short) (GameConfig.fontSize + 16);
                        g.setClip(0, top, GameConfig.screenWidth, k12);
                        GameScreen.getInstance().drawLines(g, lines, 12, top + lineOffsetY, (byte) (Graphics.TOP | Graphics.LEFT));
                        GameCanvas.getInstance().drawFullBox();

                        // The coloured groups block is drawn only when a detail message exists and
                        // GameData.isAttacking is set.
                        if (!this.message.equals("") && GameData.getInstance().isAttacking) {
                            // The shift applies to (fontSize + 3) as a whole. For example,
                            // fontSize 14 and hpShort 100 give 34 + 100 + 16 = 150.
                            short j12 = (short) ((GameConfig.fontSize + 3 << 1) + GameConfig.hpShort + 3 + 13);
                            g.setClip(0, j12, GameConfig.screenWidth, k12 + 3);
                            g.setClip(0, j12, GameConfig.screenWidth, k12 + 2);
                            for (byte i11 = 0; i11 < GameScreen.getInstance().groups.length; i11++) {
                                // Each layer is one line. Its TextSegment runs are drawn left to
                                // right, moving x by each run's width, so style changes inside a
                                // line stay on one row.
                                int xPos = 12;
                                int yPos = j12 + i11 * GameConfig.fontSize + this.lineOffsetX;

                                for (byte k11x = 0; k11x < GameScreen.getInstance().groups[i11].size(); k11x++) {
                                    int color = ((TextSegment) GameScreen.getInstance().groups[i11].elementAt(k11x)).size;
                                    String text = ((TextSegment) GameScreen.getInstance().groups[i11].elementAt(k11x)).text;
                                    g.setColor(color);
                                    g.drawString(text, xPos, yPos, Graphics.TOP | Graphics.LEFT);
                                    xPos += GameConfig.mainFont.stringWidth(text);
                                }
                            }
                            GameCanvas.getInstance().drawFullBox();
                            GameCanvas.getInstance().drawFullBox();
                        }
                    }
                }
                // The button row draws from the same codes values that gate the two handlers, with
                // the visibility flag.
                GameCanvas.getInstance().drawButtons(this.codes[1], this.codes[2], this.active);
                return;
            }
            case 2:
                this.popup.paint(g);
                // The button bar reaches half a character plus 2 px past each side of a
                // lineCount-wide centred box, and sits fontSize + 2 px above the box bottom. For
                // example, a 240 px screen with lineCount 160 and fontWidth 8 gives x 34 and
                // width 172.
                GameCanvas.getInstance().drawButtonsAt(this.codes[1], this.codes[2], this.active,
                    (GameConfig.screenWidth - this.popup.lineCount) / 2 - (GameConfig.fontWidth >> 1) - 2,
                    (GameConfig.screenHeight - this.popup.height) / 2 + this.popup.height - GameConfig.fontSize - 2,
                    this.popup.lineCount + GameConfig.fontWidth + 4);
                return;
            case 3:
                // For mode 3 the buttons align with the list box that showList sized. For example,
                // outerY 29, outerHeight 224 and fontSize 16 put them at y 235, as wide as the
                // box.
                this.popup.paint(g);
                GameCanvas.getInstance().drawButtonsAt(this.codes[1], this.codes[2], this.active,
                    this.popup.outerX,
                    this.popup.outerY + this.popup.outerHeight - GameConfig.fontSize - 2,
                    this.popup.outerWidth);
                return;
            case 9:
                // Trade mode draws, in order: title, offer panel, both sides, the sprite, the
                // category cursor, the bag, a status line, any option popup, the buttons and
                // GameData.renderer last, which ends up on top.
                GameCanvas.getInstance().drawTitle(GameCanvas.graphics, "Giao dịch");

                // The frame of topLayout cell (1,1) is the panel that bottomLayout was fitted into
                // in initLayouts.
                Painter.drawFramedBox(this.topLayout.getCell(1, 1).x, this.topLayout.getCell(1, 1).y, this.topLayout.getCell(1, 1).width,
                    this.topLayout.getCell(1, 1).height, UiConstants.fadeColors, true);

                Painter.drawText(Hero.instance.nick, this.bottomLayout.getCell(1, 1).x,
                    this.bottomLayout.getCell(1, 1).y, 7218, 0);

                Painter.drawFramedBox(this.bottomLayout.getCell(2, 1).x, this.bottomLayout.getCell(2, 1).y,
                    this.bottomLayout.getCell(2, 1).width, this.bottomLayout.getCell(2, 1).height, UiConstants.iconColors, true);
                // The player's grid draws the items in sessionTable; the partner's grid below
                // draws tradeOffers.
                this.slotSelector.paint(GameData.getInstance().sessionTable);

                // The player's amount bar shows GameData.lastError, which setAction sets to -1
                // when trade mode opens; the partner's bar shows rankPoints. Both sit 7 px below
                // their cell top.
                GameScreen.getInstance().drawSelectionBar(GameCanvas.graphics, GameData.getInstance().lastError, this.bottomLayout.getCell(3, 1).x,
                    this.bottomLayout.getCell(3, 1).y + 7, this.bottomLayout.getCell(3, 1).getWidth(), this.bottomLayout.getCell(3, 1).getHeight(),
                    true);
                // The choose frame marks the amount bar only while it has focus.
                if (this.tabIndex == 2) {
                    WindowPanel.getInstance().drawChooseFrame(GameCanvas.graphics, this.bottomLayout
                        .getCell(3, 1).getX(), this.bottomLayout
                        .getCell(3, 1).getY() + 7, this.bottomLayout
                        .getCell(3, 1).getWidth(), this.bottomLayout
                        .getCell(3, 1).getHeight());
                }
                // The shading spans the player's column from the top of the offer panel down
                // through the panel's full height, so the nick and the amount bar are covered as
                // well.
                if (this.locked) {
                    Painter.drawTiled(GameCanvas.graphics, (byte) 0, this.bottomLayout
                        .getCell(2, 1).getX(), this.topLayout
                        .getCell(1, 1).getY(), this.bottomLayout
                        .getCell(2, 1).getWidth(), this.topLayout
                        .getCell(1, 1).getHeight());
                    Painter.drawRect(this.bottomLayout.getCell(2, 1).getX(), this.topLayout
                        .getCell(1, 1).getY(), this.bottomLayout
                        .getCell(2, 1).getWidth(), this.topLayout
                        .getCell(1, 1).getHeight(), 8050176);
                }
                Painter.drawText(GameData.getInstance().tradePartnerName, this.bottomLayout.getCell(1, 3).getX(), this.bottomLayout
                    .getCell(1, 3).getY(), 7218, 0);
                Painter.drawFramedBox(this.bottomLayout.getCell(2, 3).getX(), this.bottomLayout
                    .getCell(2, 3).getY(), this.bottomLayout
                    .getCell(2, 3).getWidth(), this.bottomLayout
                    .getCell(2, 3).getHeight(), UiConstants.iconColors, true);

                this.itemSelector.paint(GameData.getInstance().tradeOffers);

                GameScreen.getInstance().drawSelectionBar(GameCanvas.graphics, GameData.getInstance().rankPoints, this.bottomLayout.getCell(3, 3).getX(), this.bottomLayout
                    .getCell(3, 3).getY() + 7, this.bottomLayout
                    .getCell(3, 3).getWidth(), this.bottomLayout
                    .getCell(3, 3).getHeight(), true);
                // Same shading over the partner's column, using the same panel top and height.
                if (this.partnerConfirmed) {
                    Painter.drawTiled(GameCanvas.graphics, (byte) 0, this.bottomLayout
                        .getCell(2, 3).getX(), this.topLayout
                        .getCell(1, 1).getY(), this.bottomLayout
                        .getCell(2, 3).getWidth(), this.topLayout
                        .getCell(1, 1).getHeight());
                    Painter.drawRect(this.bottomLayout.getCell(2, 3).getX(), this.topLayout
                        .getCell(1, 1).getY(), this.bottomLayout
                        .getCell(2, 3).getWidth(), this.topLayout
                        .getCell(1, 1).getHeight(), 8050176);
                }

                // The sprite's frame 0 is centred on the middle cell between the two sides.
                this.buttonBar.drawFrame(GameCanvas.graphics, 0, 0, this.bottomLayout.getCell(2, 2).getCenterX(), this.bottomLayout.getCell(2, 2).getCenterY());

                // The category cursor set up by initLayouts, then the bag frame and the bag grid
                // drawn from eventTable.
                MenuScreen.getInstance().cursor.paint(GameCanvas.graphics);
                Painter.drawFramedBox(this.topLayout.getCell(3, 1).getX(), this.topLayout.getCell(3, 1).getY(),
                    this.topLayout.getCell(3, 1).getWidth(), this.topLayout.getCell(3, 1).getHeight(), UiConstants.fadeColors, true);
                GameData.getInstance().animator.paint(GameData.getInstance().eventTable);
                // A status line from Hero.sessionTick, 18 px above the screen bottom.
                MenuScreen.getInstance().drawCenteredMessage(GameCanvas.graphics, Hero.sessionTick, -1, GameConfig.screenHeight - 18, true);
                // An option popup opened by dismissDialog's counterpart is drawn over the layout
                // but under the buttons.
                if (this.popup != null) {
                    this.popup.paint(g);
                }

                GameCanvas.getInstance().drawButtons(this.codes[1], this.codes[2], this.active);

                // Painted after everything else in this mode, so its output covers the trade
                // layout.
                GameData.renderer.paint();
                break;
            default:
                break;
        }
    }

    private void initLayouts() {
        // The outer grid keeps 14 px margins left and right, starts 46 px down and stops 47 px
        // above the bottom; for example, 240 by 320 gives 212 by 227 at (14, 46).
        short k12 = (short) (GameConfig.screenWidth - 28);
        short height = (short) (GameConfig.screenHeight - 46 - 47);
        this.topLayout = new Grid((short) 14, (short) 46, k12, height, (short) 3, (short) 1, new short[]{50, 17, 31}, new short[]{100});

        // The inner grid is inset 2 px on every side of the offer panel.
        short i13 = (short) (this.topLayout.getCell(1, 1).x + 2);
        short j13 = (short) (this.topLayout.getCell(1, 1).y + 2);
        short k13 = (short) (this.topLayout.getCell(1, 1).width - 4);
        short l13 = (short) (this.topLayout.getCell(1, 1).height - 4);

        this.selectedTab = 0;

        this.bottomLayout = new Grid(i13, j13, k13, l13, (short) 3, (short) 3,
            new short[]{25, 48, 15}, new short[]{38, 24, 38});

        Painter.drawFramedBox(this.bottomLayout.getCell(2, 1).x, this.bottomLayout.getCell(2, 1).y, this.bottomLayout.getCell(2, 1).width, this.bottomLayout.getCell(2,
            1).height, UiConstants.iconColors, true);

        // Both offer grids are 70 px wide and centred in their cells; "width - 70 >> 1" is (width
        // - 70) / 2 because the shift binds last. For example, a cell at x 20 that is 90 wide puts
        // the grid at x 30.
        int leftX = this.bottomLayout.getCell(2, 1).x + (this.bottomLayout.getCell(2, 1).width - 70 >> 1);
        int leftY = this.bottomLayout.getCell(2, 1).y + (this.bottomLayout.getCell(2, 1).height - 46 >> 1);
        // The 6 matches the six keys addOffer fills, 0 to 5.
        this.slotSelector = new ItemGrid(leftX, leftY + 2, 70, this.bottomLayout.getCell(2, 1).height, 6, false);

        int rightX = this.bottomLayout.getCell(2, 3).x + (this.bottomLayout.getCell(2, 3).width - 70 >> 1);
        int rightY = this.bottomLayout.getCell(2, 3).y + (this.bottomLayout.getCell(2, 3).height - 46 >> 1);
        this.itemSelector = new ItemGrid(rightX, rightY + 2, 70, this.bottomLayout.getCell(2, 3).height, 6, false);

        // The cursor takes four category names, indexes 0, 1, 2 and 4, in a 30 px high strip 5 px
        // below the top of the middle band.
        MenuScreen.getInstance().cursor.setup(this.topLayout.getCell(2, 1).x, (short) (this.topLayout
            .getCell(2, 1).y + 5), this.topLayout.getCell(2, 1).width, (short) 30, new String[]{
                MenuScreen.categoryNames[0],
                MenuScreen.categoryNames[1],
                MenuScreen.categoryNames[2],
                MenuScreen.categoryNames[4]
            }, (byte) 0);

        short bagX = this.topLayout.getCell(3, 1).x;
        int bagY = this.topLayout.getCell(3, 1).y + 4;
        // The bag grid is stored in GameData so that handleAction and the craft actions in
        // executeAction read the same pressed slot.
        GameData.getInstance().animator = new ItemGrid(bagX, bagY + 2, this.topLayout
            .getCell(3, 1).width, this.topLayout
            .getCell(3, 1).height, GameData.getInstance().layerByte, true);

        // Loads the deal sprite each time trade opens.
        this.buttonBar = ResourceLoader.load(1, "deal", "deal", "deal", "ui");
        // The trade screen opens with focus on the bag grid (tabIndex 4).
        setCodes(1, 4, 2);
        this.tabIndex = 4;
    }

    /**
     * Focus moves between tabIndex 0 (left list), 1 (right list), 2 (amount bar), 3 (option cursor)
     * and 4 (bag). Action 1 is up, 2 down, 3 left, 4 right and 5 select. Leaving a grid past its
     * edge moves focus instead of moving the cursor.
     */
    private void handleAction(byte action) {
        // Stays null when the key only moves focus or the cursor; a select key in any focus fills
        // it with the options for that focus.
        String[] arrayOfString = null;
        switch (this.tabIndex) {
            case 0:
                switch (action) {
                    case 1:
                        this.slotSelector.moveUp();
                        break;
                    case 2:
                        // Down on the last row moves focus to the amount bar (tabIndex 2) and
                        // turns the category cursor off.
                        if (this.slotSelector.getAbsoluteRow() < (byte) this.slotSelector.totalRows - 1) {
                            this.slotSelector.moveDown();
                        } else {
                            this.slotSelector.setSelected(false);
                            MenuScreen.getInstance().cursor.active = false;
                            this.tabIndex = 2;
                        }
                        break;
                    case 3:
                        this.slotSelector.moveLeft();
                        break;
                    case 4:
                        // Right past the last column moves focus to the partner's grid, and left
                        // past column 0 there comes back, so the two grids act as one row of
                        // cells.
                        if (this.slotSelector.cursorCol < (byte) this.slotSelector.columns - 1) {
                            this.slotSelector.moveRight();
                        } else {
                            this.slotSelector.setSelected(false);
                            this.itemSelector.setSelected(true);
                            this.tabIndex = 1;
                        }
                        break;
                    case 5:
                        // When locked only one option is offered. Otherwise an item in the pressed
                        // cell of an unconfirmed trade gives the four item options, and anything
                        // else gives the two short ones.
                        if (this.locked) {
                            arrayOfString = new String[]{"Xác nhận"};
                        } else if (!this.partnerConfirmed && this.slotSelector.hasItemAt(GameData.getInstance().sessionTable)) {
                            arrayOfString = new String[]{"Xem thuộc tính", "Hủy vật phẩm", "Khóa", "Xác nhận"};
                        } else {
                            arrayOfString = new String[]{"Khóa", "Xác nhận"};
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                switch (action) {
                    case 1:
                        this.itemSelector.moveUp();
                        break;
                    case 2:
                        if (this.itemSelector.getAbsoluteRow() < (byte) this.itemSelector.totalRows - 1) {
                            this.itemSelector.moveDown();
                        } else {
                            this.itemSelector.setSelected(false);
                            MenuScreen.getInstance().cursor.active = false;
                            this.tabIndex = 2;
                        }
                        break;
                    case 3:
                        if (this.itemSelector.cursorCol > 0) {
                            this.itemSelector.moveLeft();
                        } else {
                            this.itemSelector.setSelected(false);
                            this.slotSelector.setSelected(true);
                            this.tabIndex = 0;
                        }
                        break;
                    case 4:
                        this.itemSelector.moveRight();
                        break;
                    case 5:
                        if (this.locked) {
                            arrayOfString = new String[]{"Xác nhận"};
                        } else if (!this.partnerConfirmed && this.itemSelector.hasItemAt(GameData.getInstance().tradeOffers)) {
                            arrayOfString = new String[]{
                                    "Xem thuộc tính", "Khóa", "Xác nhận"
                                };
                        } else {
                            arrayOfString = new String[]{"Khóa", "Xác nhận"};
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                // From the amount bar, up returns to the player's grid and down goes to the
                // category cursor; left and right do nothing here.
                switch (action) {
                    case 1:
                        this.slotSelector.setSelected(true);
                        this.tabIndex = 0;
                        break;
                    case 2:
                        MenuScreen.getInstance().cursor.active = true;
                        this.tabIndex = 3;
                        break;
                    case 5:
                        if (this.locked) {
                            arrayOfString = new String[]{"Xác nhận"};
                        } else if (!this.partnerConfirmed) {
                            arrayOfString = new String[]{"Thêm sò", "Khóa", "Xác nhận"};
                        } else {
                            arrayOfString = new String[]{"Khóa", "Xác nhận"};
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                switch (action) {
                    case 1:
                        MenuScreen.getInstance().cursor.active = false;
                        this.tabIndex = 2;
                        break;
                    case 2:
                        MenuScreen.getInstance().cursor.active = false;
                        GameData.getInstance().animator.setSelected(true);
                        this.tabIndex = 4;
                        break;
                    case 3:
                        MenuScreen.getInstance().cursor.selectPrevious();
                        break;
                    case 4:
                        MenuScreen.getInstance().cursor.selectNext();
                        break;
                    case 5:
                        if (this.locked) {
                            arrayOfString = new String[]{"Xác nhận"};
                        } else {
                            arrayOfString = new String[]{"Khóa", "Xác nhận"};
                        }
                        break;
                    default:
                        break;
                }
                // In tabIndex 3 every key goes through updateState, so a cursor move is sent at once.
                updateState();
                break;
            case 4:
                switch (action) {
                    case 1:
                        // Up from the bag's top row moves focus to the category cursor, while down
                        // stops at the last row without moving focus.
                        if (GameData.getInstance().animator.getAbsoluteRow() > 0) {
                            GameData.getInstance().animator.moveUp();
                        } else {
                            GameData.getInstance().animator.setSelected(false);
                            MenuScreen.getInstance().cursor.active = true;
                            this.tabIndex = 3;
                        }
                        break;
                    case 2:
                        if (GameData.getInstance().animator.getAbsoluteRow() < (byte) GameData.getInstance().animator.totalRows - 1) {
                            GameData.getInstance().animator.moveDown();
                        }
                        break;
                    case 3:
                        GameData.getInstance().animator.moveLeft();
                        break;
                    case 4:
                        GameData.getInstance().animator.moveRight();
                        break;
                    case 5:
                        if (this.locked) {
                            arrayOfString = new String[]{"Xác nhận"};
                        } else if (!this.partnerConfirmed &&
                            GameData.getInstance().animator.hasItemAt(GameData.getInstance().eventTable)) {
                            arrayOfString = new String[]{"Xem thuộc tính", addLabel, "Khóa", "Xác nhận"};
                        } else {
                            arrayOfString = new String[]{"Khóa", "Xác nhận"};
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        if (arrayOfString != null && !arrayOfString.equals("")) {
            // The options go to GameScreen.sendDialog with 9 and 8.
            GameScreen.getInstance().sendDialog((byte) 9, arrayOfString, (byte) 8);
        }
        // Action 6 drops the trade layouts, grids, sprite and both offer tables; the key paths in
        // update call this method with 1 to 5 only.
        if (action == 6) {
            this.buttonBar = null;
            this.itemSelector = null;
            this.slotSelector = null;
            this.bottomLayout = null;
            this.topLayout = null;
            GameData.getInstance().tradeOffers = null;
            GameData.getInstance().sessionTable = null;
        }
    }

    public final void updateState() {
        // tradeStep keeps the last value sent, so a packet goes out only when the cursor index
        // changes. Indexes 0 to 3 send the same value as tradeMode. Any other index is
        // remembered without sending.
        if (this.tradeStep != MenuScreen.getInstance().cursor.selected) {
            // The new index is stored before the switch, so even an index outside 0 to 3
            // suppresses a repeat.
            this.tradeStep = MenuScreen.getInstance().cursor.selected;
            switch (this.tradeStep) {
                case 0:
                    GameCanvas.getInstance().setPanelOpen(true);
                    GameData.getInstance().tradeMode = 0;
                    PacketSender.sendIntByte3(GameData.getInstance().tradePartnerId, GameData.getInstance().tradeMode);
                    return;
                case 1:
                    GameCanvas.getInstance().setPanelOpen(true);
                    GameData.getInstance().tradeMode = 1;
                    PacketSender.sendIntByte3(GameData.getInstance().tradePartnerId, GameData.getInstance().tradeMode);
                    return;
                case 2:
                    GameCanvas.getInstance().setPanelOpen(true);
                    GameData.getInstance().tradeMode = 2;
                    PacketSender.sendIntByte3(GameData.getInstance().tradePartnerId, GameData.getInstance().tradeMode);
                    return;
                case 3:
                    GameCanvas.getInstance().setPanelOpen(true);
                    GameData.getInstance().tradeMode = 3;
                    PacketSender.sendIntByte3(GameData.getInstance().tradePartnerId, GameData.getInstance().tradeMode);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Copies every listed field from n1 except count, which takes v; attrLevels are copied only
     * when terrainEffect >= 0. The copy goes under the lowest free key from 0 to 5, which also
     * becomes its version; for example, keys {0, 1, 3} give slot 2. With all six keys taken, nothing is added.
     */
    public static void addOffer(Hashtable hashtable1, SaveData n1, short v) {
        // The copy is a new SaveData, so the table holds its own entry while any object fields
        // assigned below still point at what n1 held.
        SaveData n = new SaveData();
        n.stringB = n1.stringB;
        n.width = n1.width;
        // Caches the icon under n.width, the same key drawItemRow looks up with getCachedImage.
        GameScreen.cacheImage(n.width, "prop");
        // The count given by the caller replaces n1's, so an offer can carry part of a stack.
        n.mapKey2 = v;
        n.color = n1.color;
        n.description = n1.description;
        n.terrainEffect = n1.terrainEffect;
        n.kind = n1.kind;
        n.level = n1.level;
        n.moveLocal = n1.moveLocal;
        n.price = n1.price;
        n.amount = n1.amount;
        n.pawnCount = n1.pawnCount;
        n.bindType = n1.bindType;
        n.durability = n1.durability;
        n.power = n1.power;
        n.slotState = n1.slotState;
        n.slotData = n1.slotData;
        if (n1.terrainEffect >= 0) {
            n.attrLevels = n1.attrLevels;
        }
        n.itemId = n1.itemId;
        // Put the copy into the first free slot of six.
        for (byte byte3 = 0; byte3 < 6; byte3++) {
            // Hashtable matches keys by equals, so a new Integer with the same value finds an
            // existing slot.
            if (!hashtable1.containsKey(new Integer(byte3))) {
                n.version = byte3;
                hashtable1.put(new Integer(byte3), n);
                return;
            }
        }
    }

    /**
     * Called after an offer is added or taken back: the grid that has the focus (tabIndex 0, 1 or
     * 4) rebuilds the tip of its chosen cell from the changed table.
     */
    public final void syncTab() {
        if (this.tabIndex == 0) {
            this.slotSelector.refresh();
        } else if (this.tabIndex == 1) {
            this.itemSelector.refresh();
        } else if (this.tabIndex == 4) {
            GameData.getInstance().animator.refresh();
        }
    }

    public final void dismissDialog() {
        // Drops the option popup and returns to codes (0, 4, 2); codes[1] 4 lets executeAction
        // case 8 open the label dialog again.
        this.popup = null;
        setCodes(0, 4, 2);
    }

    /**
     * Two-phase auto scroll. With scrollDir 1 it waits until countdown has been used up, then
     * switches to 2. With scrollDir 2 it moves the wrapped lines, and the groups once countdown is
     * at or below 0. Text scrolls only when it is taller than scrollLimit. After it has moved
     * fully above the top, it restarts from scrollLimit. For example, 10 lines at fontSize 14
     * are 140 px; with scrollLimit 74 the offset falls by scrollSpeed each call and resets to 74
     * once it is below -140.
     */
    private void updateScroll(int ticks) {
        if (this.scrollDir == 1) {
            if (this.countdown > 0) {
                // ticks can take countdown below zero. The switch to phase 2 happens on the next
                // call after that, so the pause lasts one call longer than the count alone; for
                // example, 3000 at 50 per call switches on the 61st call.
                this.countdown -= ticks;
                return;
            }
            this.scrollDir = 2;
            return;
        }
        if (this.scrollDir == 2) {
            // Only the wrapped lines move here; the groups below wait until countdown is also at
            // or below 0.
            if (this.lines != null && this.lines.length * GameConfig.fontSize > this.scrollLimit) {
                this.lineOffsetY -= this.scrollSpeed;
                if (this.lineOffsetY < -(this.lines.length * GameConfig.fontSize)) {
                    this.lineOffsetY = this.scrollLimit;
                }
            }
            if (this.countdown <= 0 && GameScreen.getInstance().groups != null &&
                GameScreen.getInstance().groups.length * GameConfig.fontSize > this.scrollLimit) {
                this.lineOffsetX -= this.scrollSpeed;
                if (this.lineOffsetX < -(GameScreen.getInstance().groups.length * GameConfig.fontSize)) {
                    this.lineOffsetX = this.scrollLimit;
                }
            }
        }
    }

    public final byte getIndex() {
        // The absolute propList index of the cursor row, cast to a byte, as used by confirmAction
        // case 8.
        return (byte) (this.selectedRow + this.firstRow);
    }

    @Override
    public final void update(int keys) {
        // keys is subtracted from countdown and from each SaveData.pawnCount below, so it acts
        // as the elapsed time since the last call, in the same unit as those timers.
        if (!this.active) {
            return;
        }

        // Input goes to an open DialogView first, then to an open EquipPanel, and only then to
        // this view's own modes.
        if (DialogView.getInstance() != null) {
            // A DialogView takes the keys and none of this view's modes run, but the touch block
            // at the end of update still runs.
            DialogView.getInstance().handleInput();
        } else if (EquipPanel.getInstance() != null) {
            EquipPanel.getInstance().update(keys);
            // When the EquipPanel closed during this update, the codes switch to (1, 7, 2), the
            // same values showList sets.
            if (EquipPanel.getInstance() == null) {
                setCodes(1, 7, 2);
            }
        } else {
            // Countdown that runs only for actions 6 and 102 while totalPlayTime is positive. The
            // elapsed time is now minus pauseStartTime, and resumeTime is reused to hold the
            // seconds left: max(0, (totalPlayTime - elapsed) / 1000). For example, totalPlayTime
            // 120000 with 45000 ms elapsed gives (120000 - 45000) / 1000 = 75, shown as
            // "75(giây)". Because this is integer division, the value reaches 0 while up to 999 ms
            // still remain.
            if (GameData.totalPlayTime > 0L && (this.action == 6 || this.action == 102)) {
                // The value is recomputed only while it is positive; after it reaches 0 the branch
                // below runs once and resets all three globals to -1, so the action does not fire
                // twice.
                if (GameData.resumeTime > 0L) {
                    GameData.resumeTime = System.currentTimeMillis() - GameData.pauseStartTime;
                    GameData.resumeTime = Math.max(0L, (GameData.totalPlayTime - GameData.resumeTime) / 1000L);
                    String str = new StringBuffer().append(GameData.resumeTime).append("(giây)").toString();
                    showMessage(new StringBuffer().append(GameData.lastLocation).append(str).toString());
                }

                if (GameData.resumeTime == 0L) {
                    if (this.action == 6) {
                        // The timer runs the same handler as the matching button would:
                        // executeAction for action 6, confirmAction for 102.
                        executeAction();
                    } else if (this.action == 102) {
                        confirmAction();
                    }
                    GameData.pauseStartTime = -1L;
                    GameData.resumeTime = -1L;
                    GameData.totalPlayTime = -1L;
                }
            }
            switch (this.type) {
                case -3: {
                    short size = 0;
                    // Entries are decremented in order until the first one with pawnCount at or
                    // below 0, which is removed, and the loop stops there. For example, with A at
                    // 500 and B at 0, A loses the elapsed time and B is removed; entries after B
                    // wait until the next tick. The break also matters because removeItem can null
                    // propList.
                    if (GameData.getInstance().propList != null) {
                        size = (short) GameData.getInstance().propList.size();
                        for (short l = 0; l < size; l++) {
                            SaveData n = (SaveData) GameData.getInstance().propList.elementAt(l);
                            if (n.pawnCount <= 0) {
                                removeItem(l);
                                break;
                            }
                            n.pawnCount -= keys;
                        }
                    }
                    // Only the detail state, codes[2] 2, scrolls; in the list state codes[2] is 7.
                    if (this.codes[2] == 2) {
                        updateScroll(keys);
                    }
                    // A fired left key runs executeAction and resets leftStyle to 0, while a key
                    // that is only down sets leftStyle 1; key 131072 does the same for the right
                    // side with confirmAction and rightStyle.
                    if (GameCanvas.getInstance().isKeyFired(65536) || GameCanvas.getInstance().isKeyFired(262144)) {
                        executeAction();
                        GameCanvas.getInstance().leftStyle = (byte) 0;
                        break;
                    }
                    if (GameCanvas.getInstance().isKeyDown(65536) || GameCanvas.getInstance().isKeyDown(262144)) {
                        GameCanvas.getInstance().leftStyle = (byte) 1;
                        break;
                    }
                    if (GameCanvas.getInstance().isKeyFired(131072)) {
                        confirmAction();
                        GameCanvas.getInstance().rightStyle = 0;
                        break;
                    }
                    if (GameCanvas.getInstance().isKeyDown(131072)) {
                        GameCanvas.getInstance().rightStyle = 1;
                        break;
                    }
                    // Up on the top visible row scrolls the window, and above the first entry it
                    // wraps to the end. For example, 12 entries with 8 rows wrap to firstRow 4 and
                    // selectedRow 7, which is entry 11; 5 entries give firstRow 0 and selectedRow
                    // 4.
                    if (GameCanvas.getInstance().isKeyDown(4096)) {
                        if (this.selectedRow <= 0) {
                            this.selectedRow = 0;
                            this.firstRow--;
                            if (this.firstRow < 0) {
                                this.firstRow = (byte) ((this.visibleRows < size) ? (size - this.visibleRows) : 0);
                                this.selectedRow = (byte) ((this.visibleRows < size) ? (this.visibleRows - 1) : (size - 1));
                            }
                        } else {
                            this.selectedRow--;
                        }
                        GameCanvas.getInstance().columns = (byte) 1;
                        break;
                    }
                    // Down on the last visible row scrolls the window, and past the end it wraps
                    // to 0. For example, 12 entries with 8 rows at firstRow 4 go to 5, which
                    // reaches 12 - 8 + 1 and wraps; with 5 entries the limit is -2, so the first
                    // step past the end wraps at once.
                    if (GameCanvas.getInstance().isKeyDown(8192)) {
                        if (this.selectedRow < ((this.visibleRows < size) ? (this.visibleRows - 1) : (size - 1))) {
                            this.selectedRow++;
                        } else {
                            this.selectedRow = (byte) (this.visibleRows - 1);
                            this.firstRow++;
                            if (this.firstRow >= size - this.visibleRows + 1) {
                                this.firstRow = 0;
                                this.selectedRow = 0;
                            }
                        }
                        GameCanvas.getInstance().columns = (byte) 2;
                        break;
                    }
                    // The speed is picked from the offset of the wrapped lines, or of the groups
                    // when there are no lines. Because updateScroll subtracts the speed, -4 moves
                    // a negative offset back toward 0, 2 keeps scrolling, and 0 stops. countdown
                    // is cleared so the change takes effect at once.
                    if (GameCanvas.getInstance().isKeyHeld(4)) {
                        this.countdown = 0;
                        byte i10 = -1;
                        if (this.lines != null) {
                            i10 = (byte) this.lines.length;
                        }
                        short b12 = (i10 >= 0) ? this.lineOffsetY : this.lineOffsetX;
                        if (b12 < 0) {
                            this.scrollSpeed = -4;
                            break;
                        }
                        if (b12 >= 2) {
                            this.scrollSpeed = 2;
                            break;
                        }
                        this.scrollSpeed = 0;
                        break;
                    }
                    // Key 256 clears the pause and doubles the usual speed to 4, and sets
                    // animFrame to 20.
                    if (GameCanvas.getInstance().isKeyHeld(256)) {
                        this.countdown = 0;
                        this.scrollSpeed = 4;
                        this.animFrame = 20;
                        break;
                    }
                    // Any other key reaches handleKeyInput, and the speed drops back to 2, so the
                    // faster and reversed speeds hold only while their key is held.
                    handleKeyInput();
                    this.scrollSpeed = 2;
                    break;
                }
                case 2:
                    // The auto-answer sends the same packet that confirmAction sends for that
                    // action, then closes with screen 7; the player's own keys below can answer
                    // first.
                    if (this.action == 13 || this.action == 12 ||
                        this.action == 11 || this.action == 18) {
                        if (this.countdown > 0) {
                            this.countdown -= keys;
                        } else {
                            if (this.action == 13) {
                                PacketSender.sendIntByte24833(GameData.getInstance().challengerId, (byte) 3);
                            } else if (this.action == 12) {
                                PacketSender.sendByteInt6((byte) 0);
                            } else if (this.action == 11) {
                                PacketSender.sendByteString((byte) 0);
                            } else if (this.action == 18) {
                                if (GameData.getInstance().hasPet) {
                                    PacketSender.sendByteInt11298((byte) 6, GameData.getInstance().frameDelay);
                                } else {
                                    PacketSender.sendByteInt11298((byte) 5, GameData.getInstance().frameDelay);
                                }
                            }
                            ScreenManager.getInstance().showScreen(7);
                        }
                    }
                    if (GameCanvas.getInstance().isKeyFired(131072)) {
                        confirmAction();
                        GameCanvas.getInstance().rightStyle = 0;
                    } else if (GameCanvas.getInstance().isKeyDown(131072)) {
                        GameCanvas.getInstance().rightStyle = 1;
                    } else if (!GameCanvas.getInstance().isKeyFired(65536) && !GameCanvas.getInstance().isKeyFired(262144)) {
                        if (!GameCanvas.getInstance().isKeyDown(65536) && !GameCanvas.getInstance().isKeyDown(262144)) {
                            handleKeyInput();
                        } else {
                            GameCanvas.getInstance().leftStyle = (byte) 1;
                        }
                    } else {
                        executeAction();
                        GameCanvas.getInstance().leftStyle = (byte) 0;
                    }

                    // In the buff detail the arrows move GameScreen's cursor with 1 up, 2 down, 3
                    // left and 4 right, and setItemText shows what it returns; a return of -1
                    // keeps the current text.
                    if (this.action == 3) {
                        if (GameCanvas.getInstance().isKeyDown(4096)) {
                            setItemText(GameScreen.getInstance().moveCursor((byte) 1));
                            break;
                        }
                        if (GameCanvas.getInstance().isKeyDown(16384)) {
                            setItemText(GameScreen.getInstance().moveCursor((byte) 3));
                            break;
                        }
                        if (GameCanvas.getInstance().isKeyDown(32768)) {
                            setItemText(GameScreen.getInstance().moveCursor((byte) 4));
                            break;
                        }
                        if (GameCanvas.getInstance().isKeyDown(8192)) {
                            setItemText(GameScreen.getInstance().moveCursor((byte) 2));
                        }
                        break;
                    }
                    // Action 10 steps animFrame through 0 to 7 each update.
                    if (this.action == 10) {
                        this.animFrame++;
                        if (this.animFrame >= 8) {
                            this.animFrame = 0;
                        }
                    }
                    break;
                case 3:
                    if (GameCanvas.getInstance().isKeyFired(131072)) {
                        confirmAction();
                        GameCanvas.getInstance().rightStyle = 0;
                        break;
                    }
                    if (GameCanvas.getInstance().isKeyDown(131072)) {
                        GameCanvas.getInstance().rightStyle = 1;
                        break;
                    }
                    if (!GameCanvas.getInstance().isKeyFired(65536) && !GameCanvas.getInstance().isKeyFired(262144)) {
                        if (!GameCanvas.getInstance().isKeyDown(65536) && !GameCanvas.getInstance().isKeyDown(262144)) {
                            // Up and down move the list popup's cursor; left and right do nothing
                            // in mode 3.
                            if (GameCanvas.getInstance().isKeyDown(8192)) {
                                if (this.popup != null) {
                                    this.popup.moveCursor((byte) 2);
                                }
                                break;
                            }
                            if (GameCanvas.getInstance().isKeyDown(4096) && this.popup != null) {
                                this.popup.moveCursor((byte) 1);
                            }
                            break;
                        }
                        GameCanvas.getInstance().leftStyle = (byte) 1;
                        break;
                    }
                    executeAction();
                    GameCanvas.getInstance().leftStyle = (byte) 0;
                    break;
                case 9:
                    // With an option popup open, all trade keys go to it and none reach
                    // handleAction.
                    if (this.popup != null) {
                        this.popup.handleInput();
                        break;
                    }
                    if (!GameCanvas.getInstance().isKeyFired(65536) && !GameCanvas.getInstance().isKeyFired(262144)) {
                        if (!GameCanvas.getInstance().isKeyDown(65536) && !GameCanvas.getInstance().isKeyDown(262144)) {
                            if (GameCanvas.getInstance().isKeyFired(131072)) {
                                confirmAction();
                                GameCanvas.getInstance().rightStyle = 0;
                                break;
                            }
                            if (GameCanvas.getInstance().isKeyDown(131072)) {
                                GameCanvas.getInstance().rightStyle = 1;
                                break;
                            }
                            if (GameCanvas.getInstance().isKeyDown(8192)) {
                                handleAction((byte) 2);
                                break;
                            }
                            if (GameCanvas.getInstance().isKeyDown(4096)) {
                                handleAction((byte) 1);
                                break;
                            }
                            if (GameCanvas.getInstance().isKeyDown(16384)) {
                                handleAction((byte) 3);
                                break;
                            }
                            if (GameCanvas.getInstance().isKeyDown(32768)) {
                                handleAction((byte) 4);
                                break;
                            }
                            GameCanvas.getInstance().isKeyDown(32);
                            break;
                        }
                        GameCanvas.getInstance().leftStyle = (byte) 1;
                        break;
                    }
                    // The left key acts as select in trade mode, opening the options for the
                    // focused part.
                    handleAction((byte) 5);
                    GameCanvas.getInstance().leftStyle = (byte) 0;
                    break;
                default:
                    break;
            }
        }
        // Taps are checked after the keys. Mode 3 first checks its own button taps and lets the
        // list take the pointer for action -53; since 3 is not 2, it then also runs the generic
        // checks and handleTouch in the else branch.
        if (GameCanvas.getInstance().pointerEnabled && GameCanvas.getInstance().touching) {
            if (this.type == 3) {
                if (GameCanvas.getInstance().isTapBtnLeft()) {
                    executeAction();
                } else if (GameCanvas.getInstance().isTapBtnRight()) {
                    confirmAction();
                }
                switch (this.action) {
                    case -53:
                        if (popup != null) {
                            popup.handlePointer();
                        }
                        break;
                    default:
                        break;
                }
            }
            if (this.type == 2) {
                // Mode 2 with action 10, the loading message, ignores taps entirely and does not
                // call handleTouch.
                if (this.action != 10) {
                    if (GameCanvas.getInstance().isTapBtnLeft()) {
                        executeAction();
                        return;
                    }
                    if (GameCanvas.getInstance().isTapBtnRight()) {
                        confirmAction();
                        return;
                    }
                }
            } else {
                if (GameCanvas.getInstance().isTapLeftButton()) {
                    executeAction();
                    return;
                }
                if (GameCanvas.getInstance().isTapRightButton()) {
                    confirmAction();
                    return;
                }
                // handleTouch checks the same two button taps again before its own hit tests.
                handleTouch();
            }
        }
    }

    public final void showItemInfo(int code) {
        // The text is built before the mode changes, so setItemText's showMessage still sees the
        // previous type.
        setItemText(code);
        // codes[1] 100 turns the left button off; the right button runs confirmAction case 3,
        // which clears selectedSlot and clickY before screen 7.
        setCodes(0, 100, 2);
        this.type = 2;
        this.action = 3;
    }

    /**
     * Closes an open item detail when the inventory it came from changes. selectedSlot below 20
     * means the player's own items; 20 and above means the viewport target's items, and then a
     * null viewport also closes the detail.
     */
    public final void onItemGone(int playerId) {
        // The right button is pressed on the player's behalf, so the detail closes the same way as
        // a manual close.
        if (this.type == 2 && this.action == 3
            && ((GameScreen.getInstance().selectedSlot < 20 && playerId == Hero.instance.roleId) || (GameScreen.getInstance().selectedSlot >= 20 && (GameData.getInstance().networkClient == null || (GameData.getInstance().networkClient != null && GameData.getInstance().networkClient.roleId == playerId))))) {
            confirmAction();
        }
    }

    /**
     * A matching name in the title closes the detail. Otherwise, when an earlier item in the same
     * group of ten goes away, selectedSlot moves down one so it stays on the same item. For
     * example, selectedSlot 14 with index 12 gives 13, and selectedSlot 25 with index 3 gives
     * 24, since 20 is subtracted first.
     */
    public final void onTextMatch(int playerId, String name, int index) {
        if (this.type == 2 && this.action == 3) {
            if (playerId == Hero.instance.roleId && GameScreen.getInstance().selectedSlot < 20) {
                if (this.title.indexOf(name) != -1) {
                    confirmAction();
                } else if (index / 10 == GameScreen.getInstance().selectedSlot / 10 && GameScreen.getInstance().selectedSlot > index) {
                    GameScreen.getInstance().selectedSlot--;
                }
            } else if (GameScreen.getInstance().selectedSlot >= 20 && GameData.getInstance().networkClient != null && GameData.getInstance().networkClient.roleId == playerId) {
                if (this.title.indexOf(name) != -1) {
                    confirmAction();
                } else if (index / 10 == (GameScreen.getInstance().selectedSlot - 20) / 10 && GameScreen.getInstance().selectedSlot - 20 > index) {
                    GameScreen.getInstance().selectedSlot--;
                }
            }
        }
    }

    /**
     * The tens digit picks the table (0 own A, 1 own B, 2 viewport A, 3 viewport B) and the ones
     * digit picks the row; for example, 23 is viewport buffNames[3]. Column 0 is the name and
     * column 1 the text, and column 5 above 1 appends a count, as in "Name(3)". -1 leaves
     * everything unchanged.
     */
    private void setItemText(int idex) {
        if (idex != -1) {
            String str = "";
            // idex 0 to 9 read the player's buffs, 10 to 19 the debuffs, 20 to 39 the
            // networkClient's; a tens digit of 4 or more matches no branch and leaves message
            // unchanged while title becomes "".
            byte byte0 = (byte) (idex % 10);
            if (idex / 10 == 0) {
                str = Hero.instance.buffNames[byte0][0];
                if (Hero.instance.buffStats[byte0][5] > 1) {
                    str = new StringBuffer().append(str).append("(")
                        .append(Hero.instance.buffStats[byte0][5]).append(")").toString();
                }
                this.message = Hero.instance.buffNames[byte0][1];
            } else if (idex / 10 == 1) {
                str = Hero.instance.debuffNames[byte0][0];
                if (Hero.instance.debuffStats[byte0][5] > 1) {
                    str = new StringBuffer().append(str).append("(")
                        .append(Hero.instance.debuffStats[byte0][5]).append(")").toString();
                }
                this.message = Hero.instance.debuffNames[byte0][1];
            } else if (idex / 10 == 2) {
                str = GameData.getInstance().networkClient.buffNames[byte0][0];
                if (GameData.getInstance().networkClient.buffStats[byte0][5] > 1) {
                    str = new StringBuffer().append(str).append("(")
                        .append(GameData.getInstance().networkClient.buffStats[byte0][5]).append(")").toString();
                }
                this.message = GameData.getInstance().networkClient.buffNames[byte0][1];
            } else if (idex / 10 == 3) {
                str = GameData.getInstance().networkClient.debuffNames[byte0][0];
                if (GameData.getInstance().networkClient.debuffStats[byte0][5] > 1) {
                    str = new StringBuffer().append(str).append("(")
                        .append(GameData.getInstance().networkClient.debuffStats[byte0][5]).append(")").toString();
                }
                this.message = GameData.getInstance().networkClient.debuffNames[byte0][1];
            }
            this.title = str;
            // Set before showMessage builds the panel.
            this.visibleRows = 10;
            showMessage(new StringBuffer().append(this.title).append("\n")
                .append(this.message).toString());
        }
    }

    /**
     * The list area is 9/10 of the width, centred, and 7/10 of the height, starting at height /
     * 11, with the title box 20 px above it. For example, 240 by 320 gives outerWidth 216, outerX 12,
     * outerHeight 224, outerY 29 and startY 9. With fontSize 16, pageSize is (224 - 32) / 16 = 12. A
     * null vector leaves itemCount and pageSize unchanged.
     */
    public final void showList(byte code, String label, Vector vector, byte prop) {
        this.popup = null;
        this.type = 3;
        this.action = -53;
        this.popup = new MenuPanel();
        MenuPanel menu = this.popup;
        // Restores the page and cursor that executeAction case -53 saved, so the list reopens
        // where it was left.
        menu.scrollOffset = (short) GameData.getInstance().popupPageStart;
        menu.scrollPos = (short) GameData.getInstance().popupCursor;
        menu.mode = this.type;
        menu.actionType = (byte) -53;
        menu.title = label;
        // startX is taken from the title width before outerWidth is overwritten with the box
        // width. For example, a 100 px title and fontWidth 8 give 132, so startX is (240 - 132) >>
        // 1 = 54 on a 240 px screen.
        menu.outerWidth = GameConfig.mainFont.stringWidth(label) + (GameConfig.fontWidth << 2);
        menu.height = 32;
        menu.startX = (short) (GameConfig.screenWidth - menu.outerWidth >> 1);
        menu.outerWidth = GameConfig.screenWidth * 9 / 10;
        menu.outerHeight = GameConfig.screenHeight * 7 / 10;
        menu.outerX = GameConfig.screenWidth - menu.outerWidth >> 1;
        menu.outerY = GameConfig.screenHeight / 11;
        menu.startY = (short) (menu.outerY - 20);
        menu.items = vector;
        if (vector != null) {
            menu.itemCount = (short) vector.size();
            menu.visibleCount = (byte) ((menu.outerHeight - (GameConfig.fontSize << 1)) / GameConfig.fontSize);
        }
        // codes (1, 7, 2) leave both buttons enabled for the list.
        setCodes(1, 7, 2);
    }

    public final void showMessage(byte code, String msg, byte prop) {
        setAction(code, (byte) -1, msg, prop);
    }

    public final void show(byte code, String msg, byte prop) { showMessage(code, msg, prop); }

    /**
     * The icon value becomes subAction, which only action 102 reads.
     */
    public final void showWithIcon(byte code, byte icon, String msg, byte prop) { setAction(code, icon, msg, prop); }

    public final void setAction(byte act, byte subAction, String msg, byte type) {
        // Any action other than 6 and 102 cancels a running countdown. Without this, an unrelated
        // popup could later be auto-executed by the timer in update.
        if (act != 6 && act != 102) {
            GameData.pauseStartTime = -1L;
            GameData.totalPlayTime = -1L;
            GameData.resumeTime = -1L;
            GameData.lastLocation = "";
        }

        // Any earlier popup is dropped first; cases that do not call showMessage, such as 9, leave
        // no popup at all.
        this.popup = null;
        switch (act) {
            case -91:
            case -50:
            case -48:
            case -36:
            case -33:
            case -32:
            case -31:
            case -10:
            case 14:
            case 16:
            case 17:
            case 19:
            case 26:
            case 34:
            case 35:
            case 66:
            case 101:
            case 102:
            case 103:
            case 104:
                // These codes also keep msg in lastLocation, which the countdown uses as its
                // message prefix. They then fall through to share the plain message path of 122 to
                // 127.
                GameData.lastLocation = msg;
            case 122:
            case 123:
            case 124:
            case 125:
            case 126:
            case 127:
                // showMessage reads selectedRow and the type still held from the previous mode;
                // type is replaced only after the switch.
                showMessage(msg);
                setCodes(0, 0, 2);
                break;
            case -47:
                showMessage(msg);
                setCodes(0, 0, 2);
                break;
            case -21:
                showMessage(msg);
                setCodes(0, 0, 2);
                break;
            case -20:
                showMessage(msg);
                setCodes(0, 30, 29);
                break;
            case -9:
            case -8:
                showMessage(msg);
                setCodes(0, 0, 1);
                break;
            case 11:
            case 12:
            case 13:
            case 18:
                // A 15000 ms auto-answer timer that update counts down in mode 2. It then falls
                // through to case 1 to show the message.
                this.countdown = 15000;
            case 1:
                showMessage(msg);
                setCodes(0, 0, 2);
                break;
            case 3:
            case 5:
                showMessage(msg);
                // codes[1] 100 for 3, 4 and 5 means only the right button acts.
                setCodes(0, 100, 2);
                break;
            case 4:
                showMessage(msg);
                setCodes(0, 100, 2);
                break;
            case 6:
                // With no GameScreen title, a 120000 ms countdown starts from startupTime, and
                // its right-hand key codes differ from the titled case.
                if (GameScreen.getInstance().title == null) {
                    GameData.pauseStartTime = GameData.startupTime;
                    GameData.totalPlayTime = 120000L;
                    GameData.resumeTime = 120000L;
                    GameData.lastLocation = "Bạn đã tử vong, muốn hồi sinh tại thành gần nhất？";
                }
                showMessage(msg);
                if (GameScreen.getInstance().title == null) {
                    setCodes(0, 11, 25);
                    break;
                }
                setCodes(0, 11, 12);
                break;
            case 7:
                showMessage(msg);
                // codes[2] 100 here and in case 110 means only the left button acts.
                setCodes(0, 0, 100);
                break;
            case 8:
                showMessage(msg);
                setCodes(0, 4, 2);
                break;
            case 9:
                // Trade mode opens with the cursor at row 0 of firstRow 1 and the amount bar
                // reset; initLayouts then builds the layout, sets its codes and starts focus on
                // the bag.
                this.message = msg;
                this.selectedRow = 0;
                this.firstRow = 1;
                GameData.getInstance().lastError = -1;
                initLayouts();
                break;
            case 10:
                showMessage(msg);
                // The loading message turns both handlers off, so neither button can dismiss it.
                setCodes(0, 100, 100);
                break;
            case 15:
                showMessage(msg);
                setCodes(0, 0, 21);
                break;
            case 22:
                showMessage(msg);
                setCodes(0, 27, 31);
                break;
            case 61:
                showMessage(msg);
                setCodes(0, 0, 2);
                break;
            case 100:
                showMessage(msg);
                setCodes(0, 0, 2);
                break;
            case 109:
            case 112:
            case 113:
            case 114:
            case 121:
                showMessage(msg);
                setCodes(0, 0, 2);
                break;
            case 110:
                showMessage(msg);
                setCodes(0, 0, 100);
                break;
            case 120:
                showMessage(msg);
                setCodes(0, 0, 2);
                break;
            default:
                break;
        }
        // Written last, after the switch, so action, subAction and type always match the arguments
        // of the latest call.
        this.action = act;
        this.subAction = subAction;
        this.type = type;
    }

    private void confirmAction() {
        // Returns without doing anything when codes[2] is 100.
        if (this.codes[2] != 100) {
            // k10 decides whether screen 7 is shown after the switch. Only subAction 0 of case 102
            // clears it, because that branch shows screen 7 itself; every other branch, including
            // case 8 and the popup-closing press of case 9, reaches the call below.
            int k10 = 1;
            switch (this.action) {
                case -53:
                    if (GameData.getInstance().isCritical) {
                        // The list came from the main menu's Event entry (ActionMenu:1191, which
                        // set isCritical): closing it goes back to that menu.
                        ScreenManager.getInstance().openScreen((byte) 4);
                        ActionMenu.getInstance().open((byte) 0);
                    }
                    // Any list not opened from that menu sends request 23847 instead; both paths
                    // then clear isCritical and rewardEntries.
                    if (!GameData.getInstance().isCritical) {
                        PacketSender.sendCode23847();
                    }
                    GameData.getInstance().isCritical = false;
                    GameData.getInstance().rewardEntries = null;
                    break;
                case -21:
                    GameCanvas.getInstance().setPanelOpen(true);
                    // Here the right button sends flag 0 for the same request where executeAction
                    // sends 1. Cases -20 (2 against 1), -10, -9, -8, 11 and 12 (0 against 1), 13
                    // (3 against 2) and 18 (6 or 5 against 4 or 3) follow the same pairing.
                    PacketSender.sendIntIntByte(GameData.getInstance().requestId, GameData.getInstance().requestValue, (byte) 0);
                    break;
                case -20:
                    PacketSender.sendThreeShortsByte(GameConfig.attackShort, GameConfig.defenseShort, GameConfig.speedShort, (byte) 2);
                    break;
                case -10:
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.sendIntIntByte(GameData.getInstance().rankStage, GameData.getInstance().rankCount, (byte) 0);
                    break;
                case -9:
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.sendByteByte2((byte) 2, (byte) 0);
                    break;
                case -8:
                    PacketSender.sendCellPos(GameData.getInstance().cellX, GameData.getInstance().cellY, GameData.getInstance().cellMap, (byte) 0);
                    break;
                case 3:
                    // Closing a buff detail clears the chosen slot and clickY.
                    GameScreen.getInstance().selectedSlot = -1;
                    GameScreen.getInstance().clickY = 0;
                    break;
                case 4:
                    GameScreen.getInstance().clearSelection();
                    GameScreen.getInstance().clickY = 0;
                    break;
                case 6: {
                    // This call runs setAction with 10, which replaces action, turns both buttons
                    // off and, since 10 is not 6 or 102, stops any running countdown before the
                    // packet goes out.
                    showMessage((byte) 10, loadingText, (byte) 2);
                    GameCanvas.getInstance().setPanelOpen(true);
                    // With no title, packet 7477 carries only the byte 50; otherwise packet 1040
                    // carries the two level bytes and the two floor ints read from GameScreen.
                    if (GameScreen.getInstance().title == null) {
                        try {
                            DataOutputStream stream = ServerConnection.beginPacket((short) 7477);
                            stream.writeByte(50);
                            ServerConnection.getInstance().flushIfActive();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    byte subMenu = GameScreen.getInstance().levelIndex;
                    byte pageIndex = GameScreen.getInstance().stage;
                    int tabMenu = GameScreen.getInstance().firstFloor;
                    int listMenu = GameScreen.getInstance().baseFloor;
                    try {
                        DataOutputStream stream = ServerConnection.beginPacket((short) 1040);
                        stream.writeByte(subMenu);
                        stream.writeByte(pageIndex);
                        stream.writeInt(tabMenu);
                        stream.writeInt(listMenu);
                        ServerConnection.getInstance().flushIfActive();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 8:
                    // codes[2] equal to 7 is the list state set by refreshView. Here the selected
                    // entry's detail view is set up: a 3000 ms pause before scrolling, offsets
                    // back to 0, and scrollLimit equal to the clip height that paint uses
                    // (hpShort - 26).
                    if (this.codes[2] == 7) {
                        this.scrollDir = 1;
                        this.countdown = 3000;
                        this.lineOffsetY = 0;
                        this.lineOffsetX = 0;
                        this.scrollSpeed = 2;
                        this.scrollLimit = (short) (GameConfig.hpShort - 26);
                        // title, colour and wrapped description all come from the same entry at
                        // getIndex.
                        this.title = ((SaveData)
                            GameData.getInstance().propList.elementAt(getIndex())
                        ).stringB;
                        this.titleColor = ((SaveData)
                            GameData.getInstance().propList.elementAt(getIndex())
                        ).color;
                        this.lines = TextPager.wrapText(
                            ((SaveData)
                                GameData.getInstance().propList.elementAt(getIndex())
                            ).description,
                            TextPager.getMaxTextWidth()
                        );
                        SaveData n3 = null;
                        // Only entries with terrainEffect >= 0 open a DialogView. An empty description takes
                        // the setEntry path with isSearching set only around that call. Any
                        // other text is shown as is.
                        if (((SaveData)
                            GameData.getInstance().propList.elementAt(getIndex())
                        ).terrainEffect >= 0) {
                            n3 = (SaveData)
                                GameData.getInstance().propList.elementAt(getIndex());
                        }
                        if (n3 != null) {
                            String str1 = n3.description;
                            // An entry without description text asks GameScreen.setEntry for it
                            // and opens a DialogView typed 8 with refreshItems; an entry with text
                            // opens one typed with the current action and setText.
                            if (str1.equals("")) {
                                GameData.getInstance().isSearching = true;
                                GameScreen.getInstance().setEntry(n3);
                                GameData.getInstance().isSearching = false;
                                ScreenManager.getInstance().openScreen((byte) 3);
                                new DialogView(n3.stringB, n3.color, (byte) 8);
                                DialogView.getInstance().refreshItems();
                                DialogView.getInstance().setCursor(1, 100, 2);
                            } else {
                                ScreenManager.getInstance().openScreen((byte) 3);
                                new DialogView(n3.stringB, n3.color, this.action);
                                DialogView.getInstance().setText(str1);
                                DialogView.getInstance().setCursor(1, 100, 2);
                            }
                        } else {
                            this.scrollPos = 0;
                            this.message = "";
                            this.pendingLines = null;
                        }
                        // (1, 100, 2) is the detail state: the left button is off, paint draws the
                        // detail block and update runs updateScroll.
                        setCodes(1, 100, 2);
                        break;
                    }
                    // From the detail state the right button returns to the list codes (0, 4, 7),
                    // so repeated presses toggle list and detail.
                    if (this.codes[2] == 2) {
                        setCodes(0, 4, 7);
                    }
                    break;
                case 9:
                    // The first press only closes an open option popup and restores the trade key
                    // codes. A second press cancels the trade: it drops both caches and the trade's
                    // bag, sends trade request 6, and closes the screen.
                    if (this.popup != null) {
                        this.popup = null;
                        setCodes(1, 4, 2);
                        break;
                    }
                    // Both highlight buffers and the bag table go before the cancel request.
                    GameData.getInstance().tradeCache = null;
                    GameData.getInstance().hudCache = null;
                    GameData.getInstance().eventTable = null;
                    PacketSender.sendTrade((byte) 6, GameData.getInstance().tradePartnerId);
                    GameCanvas.getInstance().showToast("交易取消");
                    ScreenManager.getInstance().showScreen(7);
                    break;
                case 11:
                    // Sends the decline flag 0, as the timer in update does when it runs out.
                    PacketSender.sendByteString((byte) 0);
                    break;
                case 12:
                    PacketSender.sendByteInt6((byte) 0);
                    break;
                case 13:
                    PacketSender.sendIntByte24833(GameData.getInstance().challengerId, (byte) 3);
                    break;
                case 15:
                    // Quits the application with no packet sent.
                    CMidlet.getInstance().exitApp();
                    break;
                case 18:
                    if (GameData.getInstance().hasPet) {
                        PacketSender.sendByteInt11298((byte) 6, GameData.getInstance().frameDelay);
                        break;
                    }
                    PacketSender.sendByteInt11298((byte) 5, GameData.getInstance().frameDelay);
                    break;
                case 22:
                    // Turns the canvas off and opens a compose form; executeAction case 22 sends
                    // saved credentials only while the canvas is active.
                    GameData.getInstance().isEditing = true;
                    GameCanvas.getInstance().setActive(false);
                    ComposeForm.getInstance().openChannel("手机绑定", (byte) 2);
                    break;
                case 26:
                    // Logout: request 1030, then pause the connection, release the world, clear
                    // keys and quit. executeAction 26 does the same, and executeAction 15 adds
                    // saving settings and opening a URL.
                    PacketSender.sendCode1030();
                    ServerConnection.getInstance().paused = true;
                    GameWorld.getInstance().release();
                    GameCanvas.getInstance().clearKeys();
                    CMidlet.getInstance().exitApp();
                    break;
                case 102:
                    switch (this.subAction) {
                        // Shows screen 7 itself before GameScreen.handleAction(6), which is why
                        // k10 is cleared.
                        case 0:
                            ScreenManager.getInstance().showScreen(7);
                            GameScreen.getInstance().handleAction((byte) 6);
                            k10 = 0;
                            break;
                        case 2:
                            // Sub-cases 2 and 3 or 4 send packets 3847 and 3848 with lastRowIndex;
                            // here any Exception is caught, not just IOException.
                            try {
                                DataOutputStream stream = ServerConnection.beginPacket((short) 3847);
                                stream.writeInt(GameData.lastRowIndex);
                                ServerConnection.getInstance().flushIfActive();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 3:
                        case 4:
                            try {
                                DataOutputStream stream = ServerConnection.beginPacket((short) 3848);
                                stream.writeInt(GameData.lastRowIndex);
                                ServerConnection.getInstance().flushIfActive();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 5:
                            // The same sequence as executeAction 102 sub-case 5: hide screens 9
                            // and 3, finish the world, reopen the menu at -18 and clear
                            // passwordText.
                            ScreenManager.getInstance().showScreen(9);
                            ScreenManager.getInstance().showScreen(3);
                            GameWorld.finish();
                            ScreenManager.getInstance().openScreen((byte) 4);
                            ActionMenu.getInstance().open((byte) -18);
                            ScreenManager.getInstance().showScreen(7);
                            GameData.getInstance().passwordText = null;
                            break;
                        case 8:
                            PacketSender.sendByteEl((byte) 0);
                            break;
                        default:
                            break;
                    }
                    break;
                case 114:
                    // Unlike executeAction 114, this sends no useSlot packet; it only restores the
                    // pending menu input and resets roomId.
                    MenuScreen.getInstance().setPendingInput(1, 4, 2);
                    GameData.getInstance().roomId = 1;
                    break;
                default:
                    break;
            }
            if (k10 != 0) {
                ScreenManager.getInstance().showScreen(7);
            }
        }
    }

    private void executeAction() {
        // Returns without doing anything when codes[1] is 100.
        if (this.codes[1] != 100) {
            switch (this.action) {
                case -53:
                    if (GameData.getInstance().rewardEntries != null & this.popup != null) {
                        // The absolute entry is scrollOffset + scrollPos; for example, scrollOffset 12
                        // with cursor 3 gives entry 15. Both values are saved to GameData so that
                        // showList reopens at the same place.
                        int index = this.popup.scrollOffset + this.popup.scrollPos;
                        GameData.getInstance().popupPageStart = this.popup.scrollOffset;
                        GameData.getInstance().popupCursor = this.popup.scrollPos;
                        // The request carries the entry's offset field as its id.
                        int actionId = ((TextSegment) GameData.getInstance().rewardEntries.elementAt(index)).offset;
                        // The dialog is created before the request goes out.
                        ScreenManager.getInstance().openScreen((byte) 3);
                        new DialogView("活动说明", 0, this.action);
                        GameCanvas.getInstance().setPanelOpen(true);
                        PacketSender.sendInt23844(actionId);
                    }
                    // The list closes whether or not a request was sent.
                    ScreenManager.getInstance().showScreen(7);
                    return;
                case -50:
                    // Sends flag 2 with the nick of GameData.mapView.
                    PacketSender.sendByteStr((byte) 2, GameData.getInstance().mapView.nick);
                    ScreenManager.getInstance().showScreen(7);
                    return;
                case -48: {
                    PlayerSettings member = (PlayerSettings) MenuScreen.getInstance().items.elementAt(MenuScreen.getInstance().findEntryIndex((byte) MenuScreen.getInstance().activeIndex));
                    // Relation 1 (the master) sends flag 2 with -1, relation 2 (an apprentice) flag
                    // 3 with the member id, and any other relation sends nothing but still closes.
                    if (member.relation == 1) {
                        PacketSender.sendByteInt11298((byte) 2, -1);
                    } else if (member.relation == 2) {
                        PacketSender.sendByteInt11298((byte) 3, member.id);
                    }
                    ScreenManager.getInstance().showScreen(7);
                    return;
                }
                case -47: {
                    // useSlot(3, 0, 0) goes first, then the entry at the cursor is removed from
                    // actorList and the menu selection returns to 0 before the item action for
                    // httpClient's role.
                    PacketSender sender = PacketSender.getInstance();
                    sender.useSlot((short) 3, (short) 0, 0);
                    GameData.getInstance().actorList.removeElementAt(MenuScreen.getInstance().getCursorIndex());
                    MenuScreen.getInstance().selectedIndex = 0;
                    PacketSender.getInstance().sendItemAction(GameData.getInstance().httpClient.roleId, (byte) 1, 800000);
                    ScreenManager.getInstance().showScreen(7);
                    return;
                }
                case -36: {
                    // The id is read before the entry is removed. An emptied actorList becomes
                    // null, so readers of actorList must handle null, and showSubtitle gets the
                    // same cursor index.
                    int entryId = ((ItemInfo) GameData.getInstance().actorList.elementAt(MenuScreen.getInstance().getCursorIndex())).id;
                    PacketSender.sendByteInt23816((byte) 2, entryId);
                    GameData.getInstance().actorList.removeElementAt(MenuScreen.getInstance().getCursorIndex());
                    if (GameData.getInstance().actorList.isEmpty()) {
                        GameData.getInstance().actorList = null;
                    }
                    MenuScreen.getInstance().showSubtitle(MenuScreen.getInstance().getCursorIndex());
                    ScreenManager.getInstance().showScreen(7);
                    return;
                }
                case -33:
                case -32:
                case -31: {
                    // Entries are paged 20 at a time and worldId holds the 1-based page. Page 3
                    // with cursor 5 gives index 2 * 20 + 5 = 45. -31, -32 and -33 send the flags
                    // 1, 2 and 3.
                    byte index = (byte) ((GameData.getInstance().worldId - 1) * 20 +
                        MenuScreen.getInstance().getCursorIndex());
                    // The name is kept for the toast, since the entry is removed below.
                    String str1 = ((PlayerSettings) GameData.getInstance().actorList.elementAt(index)).name;
                    int j10;
                    if (this.action == -31) {
                        j10 = 1;
                    } else if (this.action == -32) {
                        j10 = 2;
                    } else {
                        j10 = 3;
                    }
                    PacketSender.sendByteByteString((byte) 3, (byte) j10, (
                        (PlayerSettings)
                            GameData.getInstance().actorList.elementAt(index)
                    ).name);
                    GameData.getInstance().actorList.removeElementAt(index);
                    if (MenuScreen.getInstance().checkInventoryEmpty()) {
                        // s1 is the number of entries left on the current page. For example, 41
                        // entries on page 3 leave 1, which becomes the page size; 40 leave 0, so
                        // the menu resets and steps back one page with a full 20; more than 60
                        // keep the full 20.
                        short s1 = (short) (GameData.getInstance().actorList.size() -
                            (GameData.getInstance().worldId - 1) * 20);
                        if (s1 <= 20) {
                            if (s1 > 0) {
                                MenuScreen.getInstance().itemCount3 = s1;
                                MenuScreen.getInstance().adjustScroll(s1, MenuScreen.getInstance().getCursorIndex(), (short) MenuScreen.getInstance().visibleRows);
                            } else {
                                MenuScreen.getInstance().resetState3();
                                if (GameData.getInstance().channelId > 1) {
                                    GameData.getInstance().channelId--;
                                }
                                if (GameData.getInstance().worldId > 1) {
                                    GameData.getInstance().worldId--;
                                }
                                MenuScreen.getInstance().itemCount3 = 20;
                            }
                        } else {
                            MenuScreen.getInstance().itemCount3 = 20;
                        }
                    }
                    StringBuffer buf1 = new StringBuffer();
                    buf1.append(new StringBuffer("你已把")
                        .append(str1).append("删除").toString());
                    // The pending menu input (1, 4, 2) is queued before closing and the toast
                    // comes last.
                    MenuScreen.getInstance().setPendingInput(1, 4, 2);
                    ScreenManager.getInstance().showScreen(7);
                    GameCanvas.getInstance().showToast(buf1.toString());
                    return;
                }
                case -21:
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.getInstance().sendIntIntByte(GameData.getInstance().requestId, GameData.getInstance().requestValue, (byte) 1);
                    ScreenManager.getInstance().showScreen(7);
                    return;
                case -20:
                    PacketSender.getInstance().sendThreeShortsByte(GameConfig.attackShort, GameConfig.defenseShort, GameConfig.speedShort, (byte) 1);
                    ScreenManager.getInstance().showScreen(7);
                    return;
                case -10:
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.getInstance().sendIntIntByte(GameData.getInstance().rankStage, GameData.getInstance().rankCount, (byte) 1);
                    ScreenManager.getInstance().showScreen(7);
                    return;
                case -9:
                    PacketSender.getInstance().sendByteByte2((byte) 2, (byte) 1);
                    ScreenManager.getInstance().showScreen(7);
                    return;
                case -8:
                    PacketSender.getInstance().sendCellPos(GameData.getInstance().cellX, GameData.getInstance().cellY, GameData.getInstance().cellMap, (byte) 1);
                    ScreenManager.getInstance().showScreen(7);
                    return;
                case 1:
                    // The loading message stops any countdown and turns both buttons off; the hero
                    // is then reset and queueFront(3, 1) is called.
                    showMessage((byte) 10, loadingText, (byte) 2);
                    GameCanvas.getInstance().setPanelOpen(true);
                    Hero.instance.resetHero();
                    Hero.instance.queueFront((byte) 3, (byte) 1);
                    return;
                case 3:
                    GameScreen.getInstance().selectedSlot = -1;
                    ScreenManager.getInstance().showScreen(7);
                    return;
                case 6:
                    showMessage((byte) 10, loadingText, (byte) 2);
                    GameCanvas.getInstance().setPanelOpen(true);
                    // The title is cleared after the loading message, so a later confirmAction
                    // case 6 takes the no-title path. Request 1027 is sent between pauseSync and
                    // resumeSync.
                    GameScreen.getInstance().title = null;
                    GameWorld.pauseSync();
                    PacketSender.sendCode1027();
                    GameWorld.resumeSync();
                    return;
                case 7:
                    ScreenManager.getInstance().back();
                    return;
                case 8:
                    // Only the list state with codes[1] 4 opens the label dialog; otherwise
                    // nothing happens and the view stays open.
                    if (this.codes[1] == 4) {
                        GameScreen.getInstance().sendDialog(this.type, this.labels, (byte) 8);
                        return;
                    }
                    break;
                case 9:
                    // Reached by a tap on the focused amount bar or the left button tap; the left
                    // key in trade mode calls handleAction(5) directly.
                    handleAction((byte) 5);
                    return;
                case 11:
                    PacketSender.getInstance().sendByteString((byte) 1);
                    ScreenManager.getInstance().showScreen(7);
                    return;
                case 12:
                    PacketSender.getInstance().sendByteInt6((byte) 1);
                    ScreenManager.getInstance().showScreen(7);
                    return;
                case 13:
                    PacketSender.getInstance().sendIntByte24833(GameData.getInstance().challengerId, (byte) 2);
                    ScreenManager.getInstance().showScreen(7);
                    return;
                case 14:
                    // This step only asks again, through action 15. Only that action's
                    // executeAction saves the settings as they stand (-1 keeps each) and opens the
                    // home URL before quitting; its confirmAction quits directly.
                    showMessage((byte) 15, "Truy cập trang chủ?", (byte) 2);
                    return;
                case 15:
                    AccountStore.saveSettings((byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1);
                    PacketSender.getInstance().sendCode1030();
                    ServerConnection.getInstance().paused = true;
                    GameWorld.getInstance().release();
                    GameCanvas.getInstance().clearKeys();
                    ArrayUtil.openUrl(CMidlet.getInstance(), GameConfig.serverUrl);
                    CMidlet.getInstance().exitApp();
                    return;
                case 16:
                    // Sends the position request and closes.
                    PacketSender.sendOpenPos();
                    ScreenManager.getInstance().showScreen(7);
                    return;
                case 17:
                    // The shop is closed locally before request 6, and updateAutoSkill runs after
                    // the view closes.
                    Hero.instance.closeShop();
                    PacketSender.getInstance().sendShopByte((byte) 6);
                    ScreenManager.getInstance().showScreen(7);
                    GameScreen.getInstance().updateAutoSkill();
                    return;
                case 18:
                    if (GameData.getInstance().hasPet) {
                        PacketSender.getInstance().sendByteInt11298((byte) 4, GameData.getInstance().frameDelay);
                    } else {
                        PacketSender.getInstance().sendByteInt11298((byte) 3, GameData.getInstance().frameDelay);
                    }
                    ScreenManager.getInstance().showScreen(7);
                    return;
                case 19:
                    GameCanvas.getInstance().setPanelOpen(true);
                    MenuScreen.getInstance().paused = false;
                    // Phase 0 reads the cursor entry from logList and any other phase from
                    // eventQueue. Case 61 reads the same way with flag 0 instead of 1, but sends
                    // nothing for phases other than 0 and 1.
                    if (MenuScreen.getInstance().phase == 0) {
                        PacketSender.getInstance().sendByteIntInt3603(1, ((UnitData) GameData.getInstance().logList.elementAt(MenuScreen.getInstance().getCursorIndex())).index);
                    } else {
                        PacketSender.getInstance().sendByteIntInt3603(1, ((UnitData) GameData.getInstance().eventQueue.elementAt(MenuScreen.getInstance().getCursorIndex())).index);
                    }
                    ScreenManager.getInstance().showScreen(7);
                    return;
                case 22:
                    // While the canvas is active, saved credentials, when present, are sent with
                    // flag 2 and the view closes; when it is inactive, the canvas is only
                    // reactivated and the view stays open.
                    if (GameCanvas.getInstance().isActive()) {
                        GameCanvas.getInstance().setPanelOpen(true);
                        if (AccountStore.savedUsername != null) {
                            GameCanvas.getInstance().setPanelOpen(true);
                            PacketSender.getInstance().sendNameAndFlag(AccountStore.savedUsername, AccountStore.savedPassword, (byte) 2);
                            PacketSender.getInstance();
                            String[][] table = ImageIndex.imageTable;
                        }
                        ScreenManager.getInstance().showScreen(7);
                        return;
                    }
                    GameCanvas.getInstance().setActive(true);
                    return;
                case 26:
                    PacketSender.getInstance().sendCode1030();
                    ServerConnection.getInstance().paused = true;
                    GameWorld.getInstance().release();
                    GameCanvas.getInstance().clearKeys();
                    CMidlet.getInstance().exitApp();
                    return;
                case 34: {
                    // The target is read for every weatherByte value, though cases 0 and 4 do not
                    // use its id; a value outside 0 to 4 sends nothing but still closes.
                    PlayerSettings target = (PlayerSettings) GameData.getInstance().actorList.elementAt(MenuScreen.getInstance().getCursorIndex());
                    switch (GameData.getInstance().weatherByte) {
                        case 0:
                            GameCanvas.getInstance().setPanelOpen(true);
                            PacketSender.sendSwitchAction((byte) 5, (byte) 2, 1);
                            break;
                        case 1:
                            GameCanvas.getInstance().setPanelOpen(true);
                            PacketSender.sendSwitchAction((byte) 4, (byte) 2, target.id);
                            break;
                        case 2:
                            GameCanvas.getInstance().setPanelOpen(true);
                            PacketSender.sendSwitchAction((byte) 4, (byte) 1, target.id);
                            break;
                        case 3:
                            GameCanvas.getInstance().setPanelOpen(true);
                            PacketSender.sendSwitchAction((byte) 3, (byte) 2, target.id);
                            break;
                        case 4:
                            GameCanvas.getInstance().setPanelOpen(true);
                            PacketSender.sendSwitchAction((byte) 7, (byte) 0, 0);
                            break;
                        default:
                            break;
                    }
                    ScreenManager.getInstance().showScreen(7);
                    return;
                }
                case 35: {
                    PlayerSettings member = (PlayerSettings) GameData.getInstance().pendingTasks.elementAt(MenuScreen.getInstance().findInventoryIndex(MenuScreen.getInstance().slotIndex));
                    int team;
                    // Tab 0 moves the member to team 2, any other tab to team 1. keyBuffer is
                    // indexed by team minus 1, and a team is full at 5.
                    if (MenuScreen.getInstance().slotIndex == 0) {
                        team = 2;
                    } else {
                        team = 1;
                    }
                    // quality is compared with team as the member's current team. On a repeat or a
                    // full team only a toast is shown, and the return skips closing, so the view
                    // stays open.
                    if (member.quality == team) {
                        GameCanvas.getInstance().showToast("Đã có trong đội");
                        return;
                    }
                    if (team == 2 && GameData.keyBuffer[1] >= 5 || team == 1 && GameData.keyBuffer[0] >= 5) {
                        GameCanvas.getInstance().showToast("Đội đã đủ người");
                        return;
                    }
                    GameCanvas.getInstance().setPanelOpen(true);
                    int memberId = ((PlayerSettings) GameData.getInstance().pendingTasks.elementAt(MenuScreen.getInstance().findInventoryIndex(MenuScreen.getInstance().slotIndex))).id;
                    PacketSender.sendIntByte6(memberId, (byte) team);
                    String memberName = ((PlayerSettings) GameData.getInstance().pendingTasks.elementAt(MenuScreen.getInstance().findInventoryIndex(MenuScreen.getInstance().slotIndex))).name;
                    ScreenManager.getInstance().showScreen(7);
                    GameCanvas.getInstance()
                        .showToast(new StringBuffer("Ngươi đã thành công cải biến")
                        .append(memberName).append("vị trí").toString());
                    return;
                }
                case 61:
                    // Here the view closes before the packet is sent.
                    ScreenManager.getInstance().showScreen(7);
                    if (MenuScreen.getInstance().phase == 0) {
                        PacketSender.getInstance().sendByteIntInt3603(0, ((UnitData) GameData.getInstance().logList.elementAt(MenuScreen.getInstance().getCursorIndex())).index);
                        return;
                    }
                    if (MenuScreen.getInstance().phase == 1) {
                        PacketSender.getInstance().sendByteIntInt3603(0, ((UnitData) GameData.getInstance().eventQueue.elementAt(MenuScreen.getInstance().getCursorIndex())).index);
                        return;
                    }
                    break;
                case 66: {
                    ScreenManager.getInstance().showScreen(7);
                    GameCanvas.getInstance().setPanelOpen(true);
                    // count is the unitList size cast to a byte, used only to reach the last
                    // element.
                    byte count = (byte) GameData.getInstance().unitList.size();
                    // unitId comes from the first ScriptData's ids at the cursor, while unitType
                    // comes from the last ScriptData in the list.
                    int unitId = ((ScriptData) GameData.getInstance().unitList.elementAt(0)).ids[MenuScreen.getInstance().getCursorIndex()];
                    byte unitType = ((ScriptData) GameData.getInstance().unitList.elementAt(count - 1)).type;
                    PacketSender.getInstance().sendItemActionByte(GameData.getInstance().httpClient.roleId, unitType, unitId, (byte) 1);
                    return;
                }
                case 100:
                    // Deletion is left to AccountScreen; the view then closes.
                    AccountScreen.getInstance().deleteSelectedCharacter();
                    ScreenManager.getInstance().showScreen(7);
                    return;
                case 101: {
                    // The line comes from optionIndex, the item from the bag slot in eventTable,
                    // and the socket from cancelButton's selection. isWaiting is set before the
                    // request, and after closing the menu enters state 11.
                    byte line = (byte) GameData.getInstance().optionIndex;
                    int itemId = ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).itemId;
                    byte slot = MenuScreen.getInstance().cancelButton.getSelectedItemIndex();
                    GameData.getInstance().isWaiting = true;
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.getInstance().sendByteByteIntByte(line, (byte) 1, itemId, slot);
                    ScreenManager.getInstance().showScreen(7);
                    MenuScreen.getInstance().enterState((byte) 11, "Khảm đá");
                    return;
                }
                case 102:
                    switch (this.subAction) {
                        case 0:
                            ScreenManager.getInstance().showScreen(7);
                            GameScreen.getInstance().sellItem((byte) 7, (byte) 6, (byte) 0, (byte) 0, (byte) 0);
                            return;
                        case 1:
                            // clickY 1 sells with code 2 and any other value with code 4.
                            if (GameScreen.getInstance().clickY == 1) {
                                ScreenManager.getInstance().showScreen(7);
                                GameScreen.getInstance().sellItem((byte) 2, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
                                return;
                            }
                            ScreenManager.getInstance().showScreen(7);
                            GameScreen.getInstance().sellItem((byte) 4, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
                            return;
                        case 2:
                            PacketSender.getInstance().startWorkers();
                            PacketSender.getInstance().sendInfo3845();
                            ScreenManager.getInstance().showScreen(7);
                            return;
                        case 3:
                            // isUpdating is set first and cleared only together with isFullScreen
                            // after request 3844; without isFullScreen it stays set.
                            GameData.isUpdating = true;
                            if (GameData.isFullScreen) {
                                PacketSender.getInstance().sendInfo3844();
                                GameData.isUpdating = false;
                                GameData.isFullScreen = false;
                            }
                            ScreenManager.getInstance().showScreen(7);
                            return;
                        case 4:
                            // Game mode 1 also sends the saved message, nick, title and alert
                            // level before 3844, mode 2 sends 3844 only, and any other mode
                            // returns without closing.
                            if (GameData.gameMode == 1) {
                                byte byte0 = GameData.alertLevel;
                                ServerConnection.getInstance().sendRequest(GameData.messageBuffer, GameData.nickName, GameData.guildTitle, byte0);
                                PacketSender.getInstance().sendInfo3844();
                                ScreenManager.getInstance().showScreen(7);
                                return;
                            }
                            if (GameData.gameMode == 2) {
                                PacketSender.getInstance().sendInfo3844();
                                ScreenManager.getInstance().showScreen(7);
                                return;
                            }
                            return;
                        case 5:
                            ScreenManager.getInstance().showScreen(9);
                            ScreenManager.getInstance().showScreen(3);
                            GameWorld.finish();
                            ScreenManager.getInstance().openScreen((byte) 4);
                            ActionMenu.getInstance().open((byte) -18);
                            ScreenManager.getInstance().showScreen(7);
                            GameData.getInstance().passwordText = null;
                            return;
                        case 6:
                            // Sub-cases 6 and 7 send a typed payload between pauseSync and
                            // resumeSync and leave the view open.
                            GameCanvas.getInstance().setPanelOpen(true);
                            GameWorld.pauseSync();
                            PacketSender.sendTypedPayload((byte) 8, GameScreen.getInstance().scale,
                                (byte) 0, Hero.instance.tileY);
                            GameWorld.resumeSync();
                            return;
                        case 7:
                            GameCanvas.getInstance().setPanelOpen(true);
                            GameWorld.pauseSync();
                            PacketSender.sendTypedPayload((byte) 6, GameScreen.getInstance().scale,
                                (byte) 0, 0);
                            GameWorld.resumeSync();
                            return;
                        case 8:
                            PacketSender.getInstance().sendByteEl((byte) 1);
                            ScreenManager.getInstance().showScreen(7);
                            return;
                        default:
                            ScreenManager.getInstance().showScreen(7);
                            return;
                    }
                case 103: {
                    // The target is set in MenuScreen from the bag slot before the request with
                    // that slot is sent.
                    MenuScreen.getInstance().setTarget(GameData.getInstance().eventTable, GameData.getInstance().animator.getSelectedItemIndex());
                    byte slot = GameData.getInstance().animator.getSelectedItemIndex();
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.getInstance().sendByteByteIntByte(slot, (byte) 0, 0, (byte) 0);
                    ScreenManager.getInstance().showScreen(7);
                    return;
                }
                case 104:
                    // Resources are released before quitting.
                    ResourceLoader.release();
                    CMidlet.getInstance().exitApp();
                    return;
                case 109: {
                    byte b = 0;
                    // itemTable is keyed by the category cursor's selection and each inner table
                    // by the bag slot. A missing category shows a toast instead of sending.
                    if (GameData.getInstance().itemTable != null &&
                        GameData.getInstance().itemTable.containsKey(new Integer(MenuScreen.getInstance().cursor.getSelected()))) {
                        Hashtable sockets = (Hashtable) GameData.getInstance().itemTable.get(new Integer(MenuScreen.getInstance().cursor.getSelected()));
                        int j10 = ((SaveData) sockets.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).itemId;
                        b = ((SaveData) sockets.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).leaderState;
                        GameCanvas.getInstance().setPanelOpen(true);
                        PacketSender.getInstance().sendIntByte15109(j10, (byte) GameData.getInstance().roomId);
                    } else {
                        GameCanvas.getInstance().showToast("Vật phẩm này đã có");
                    }
                    GameData.getInstance().roomId = 1;
                    ScreenManager.getInstance().showScreen(7);
                    // A positive extra on the chosen socket item selects the (1, 4, 2) position,
                    // and anything else selects (1, 22, 2). roomId is reset to 1 whether or
                    // not anything was sent.
                    if (b > 0) {
                        MenuScreen.getInstance().setPendingInput(1, 4, 2);
                        return;
                    }
                    MenuScreen.getInstance().setPendingInput(1, 22, 2);
                    return;
                }
                case 110:
                case 120:
                    // Opens GameConfig.lastMessage as a URL, then quits.
                    ArrayUtil.openUrl(CMidlet.getInstance(), GameConfig.lastMessage);
                    CMidlet.getInstance().exitApp();
                    return;
                case 112: {
                    String[] entry = (String[]) GameData.keyListeners.elementAt(MenuScreen.getInstance().getCursorIndex());
                    // Byte.parseByte throws NumberFormatException for text that is not a byte
                    // value, and nothing here catches it.
                    byte parseByte = Byte.parseByte(entry[1]);
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.sendByteByte((byte) 1, parseByte);
                    ScreenManager.getInstance().showScreen(7);
                    return;
                }
                case 113:
                    // Restores the saved screens, opens the menu at -19 and closes.
                    MenuScreen.getInstance().restoreScreens();
                    ActionMenu.getInstance().open((byte) -19);
                    ScreenManager.getInstance().showScreen(7);
                    return;
                case 114:
                    // roomId is sent as a byte, then reset to 1 after the menu input is queued.
                    PacketSender.getInstance().useSlot((short) 0, (short) 0, (byte) GameData.getInstance().roomId);
                    ScreenManager.getInstance().showScreen(7);
                    MenuScreen.getInstance().setPendingInput(1, 4, 2);
                    GameData.getInstance().roomId = 1;
                    return;
                case 121:
                    // A missing table or slot only shows a toast. Otherwise MenuScreen.slot is set
                    // to -1 before the item check runs on questTable.
                    if (GameData.getInstance().questTable != null &&
                        GameData.getInstance().questTable.containsKey(new Integer(MenuScreen.getInstance().currentEntry.getSelectedItemIndex()))) {
                        GameCanvas.getInstance().setPanelOpen(true);
                        int j12 = ((SaveData) GameData.getInstance().questTable.get(new Integer(MenuScreen.getInstance().currentEntry.getSelectedItemIndex()))).itemId;
                        PacketSender.sendShopByteInt(MenuScreen.getInstance().currentEntry.getSelectedItemIndex(), j12);
                        MenuScreen.getInstance().slot = -1;
                        MenuScreen.getInstance().handleItemCheck(GameData.getInstance().questTable, MenuScreen.getInstance().currentEntry.getSelectedItemIndex());
                    } else {
                        GameCanvas.getInstance().showToast("Vật phẩm này đã có");
                    }
                    ScreenManager.getInstance().showScreen(7);
                    return;
                case 122:
                    // With screenState 1 the item is taken from eventTable under the pressed bag slot
                    // and sent with code 6. Otherwise it is taken from playerStats under the menu
                    // column and sent with code 3. The check afterwards uses questTable only for
                    // menu types -35 and -72.
                    if (MenuScreen.getInstance().screenState == 1) {
                        int j11 =
                            ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).itemId;
                        GameData.getInstance().eventTable.remove(new Integer(GameData.getInstance().animator.getSelectedItemIndex()));
                        PacketSender.sendEquipAction((byte) 6, GameData.getInstance().animator.getSelectedItemIndex(), j11);
                    } else {
                        int j11 =
                            ((SaveData) GameData.getInstance().playerStats.get(new Integer(MenuScreen.getInstance().column))).itemId;
                        GameData.getInstance().playerStats.remove(new Integer(MenuScreen.getInstance().column));
                        PacketSender.sendEquipAction((byte) 3, MenuScreen.getInstance().column, j11);
                    }
                    // The check always passes the bag's pressed index, even when the item came
                    // from playerStats by column.
                    MenuScreen.getInstance().handleItemCheck(((MenuScreen.getInstance().panelType != -35 && MenuScreen.getInstance().panelType != -72) ? GameData.getInstance().eventTable : GameData.getInstance().questTable), GameData.getInstance().animator.getSelectedItemIndex());
                    ScreenManager.getInstance().showScreen(7);
                    return;
                case 123: {
                    // As in 124 to 126, the item is removed from eventTable before the packet is
                    // sent and the slot is then reselected. Case 127 leaves the table unchanged.
                    int j10 =
                        ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).itemId;
                    GameData.getInstance().eventTable.remove(new Integer(GameData.getInstance().animator.getSelectedItemIndex()));
                    PacketSender.sendByteByteInt((byte) 4, GameData.getInstance().animator.getSelectedItemIndex(), j10);
                    MenuScreen.getInstance().showItem(GameData.getInstance().eventTable, GameData.getInstance().animator.getSelectedItemIndex());
                    ScreenManager.getInstance().showScreen(7);
                    return;
                }
                case 124: {
                    int j10 =
                        ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).itemId;
                    GameData.getInstance().eventTable.remove(new Integer(GameData.getInstance().animator.getSelectedItemIndex()));
                    PacketSender.sendByteByteInt7430((byte) 2, GameData.getInstance().animator.getSelectedItemIndex(), j10);
                    MenuScreen.getInstance().showItem(GameData.getInstance().eventTable, GameData.getInstance().animator.getSelectedItemIndex());
                    ScreenManager.getInstance().showScreen(7);
                    return;
                }
                case 125: {
                    int j10 =
                        ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).itemId;
                    GameData.getInstance().eventTable.remove(new Integer(GameData.getInstance().animator.getSelectedItemIndex()));
                    PacketSender.sendByteByteInt7429((byte) 4, GameData.getInstance().animator.getSelectedItemIndex(), j10);
                    MenuScreen.getInstance().showItem(GameData.getInstance().eventTable, GameData.getInstance().animator.getSelectedItemIndex());
                    ScreenManager.getInstance().showScreen(7);
                    return;
                }
                case 126: {
                    int j10 =
                        ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).itemId;
                    GameData.getInstance().eventTable.remove(new Integer(GameData.getInstance().animator.getSelectedItemIndex()));
                    PacketSender.sendMoveAction((byte) 4, GameData.getInstance().animator.getSelectedItemIndex(), j10, -1, (byte) 0);
                    MenuScreen.getInstance().showItem(GameData.getInstance().eventTable, GameData.getInstance().animator.getSelectedItemIndex());
                    ScreenManager.getInstance().showScreen(7);
                    return;
                }
                case 127: {
                    // The item stays in eventTable here; only the packet is sent.
                    int j10 =
                        ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).itemId;
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.sendEquipAction((byte) 4, GameData.getInstance().animator.getSelectedItemIndex(), j10);
                    ScreenManager.getInstance().showScreen(7);
                    break;
                }
                default:
                    break;
            }
        }
    }

    public final void refreshView() {
        // The width is measured from zero each call, so a shorter list shrinks the box.
        this.popupWidth = 0;
        this.popupHeight = 0;
        short s10 = (short) GameData.getInstance().propList.size();
        // The popup width is the widest entry name plus 52 px, and at least five characters plus
        // 52. With fontWidth 8 the minimum is 92.
        short s11 = (short) (GameConfig.fontWidth * 5 + 20 + 32);
        for (byte b10 = 0; b10 < s10; b10++) {
            String str1 = ((SaveData) GameData.getInstance().propList.elementAt(b10)).stringB;
            if (GameConfig.mainFont.stringWidth(str1) + 20 + 32 > this.popupWidth) {
                this.popupWidth = (short) (GameConfig.mainFont.stringWidth(str1) + 20 + 32);
            }
        }
        if (s11 > this.popupWidth) {
            this.popupWidth = s11;
        }
        // Each row pitch is fontSize + 12, the same as in paint and handleTouch. For example, a
        // 320 px screen with fontSize 14 gives 320 / 26 - 4 = 8 visible rows. The height covers
        // the smaller of visibleRows and the entry count, plus 16 px.
        this.visibleRows = (byte) (GameConfig.screenHeight / (GameConfig.fontSize + 2 + 4 + 6) - 4);
        if (this.visibleRows > s10) {
            this.popupHeight = (short) (s10 * (GameConfig.fontSize + 2 + 4 + 6) + 16);
        } else {
            this.popupHeight = (short) (this.visibleRows * (GameConfig.fontSize + 2 + 4 + 6) + 16);
        }
        // Wraps the fixed header to strengthByte * 16 minus two characters; for example, 14 and
        // fontWidth 8 give 224 - 16 = 208 px.
        this.lines = TextPager.wrapText("Vật phẩm giao dịch",
            (GameConfig.strengthByte << 4) - (GameConfig.fontWidth << 1));
        // Overwrites the shared GameConfig.hpShort. paint derives the detail clip from it
        // and confirmAction derives scrollLimit from it. For example, (320 - (28 + 34)) / 2 = 129.
        GameConfig.hpShort = (short) ((GameConfig.screenHeight - ((GameConfig.fontSize << 1) + 34)) / 2);
        // The highlight buffer is sized popupWidth - 28 by fontSize + 8, the same size and scan
        // length paint hands to drawRGB.
        GameData.getInstance().tradeCache = Painter.createFilledArray(
            this.popupWidth - 28,
            GameConfig.fontSize + 8,
            1144385017
        );
        // Sets list mode with action 8 and list codes (0, 4, 7); since removeItem calls this,
        // removing an entry while a detail is shown returns to the list state.
        this.type = -3;
        this.action = 8;
        setCodes(0, 4, 7);
    }

    public final boolean removeItem(short index) {
        GameData.getInstance().propList.removeElementAt(index);
        // Removing the last entry closes the screen and nulls both the queue and the highlight,
        // then returns true. Callers must not touch propList afterwards.
        if (GameData.getInstance().propList.isEmpty()) {
            // Closing (show) clears the countdown and its text; the fallen hero's pop-up, the death
            // question or another's offer (3601), takes back what is left of them.
            String text = GameData.lastLocation;
            // Saved before screen 7 closes the view, because the close clears them.
            long start = GameData.pauseStartTime, time = GameData.totalPlayTime;
            ScreenManager.getInstance().showScreen(7);
            GameData.getInstance().propList = null;
            GameData.getInstance().tradeCache = null;
            if (Hero.instance.stateId == 5) {
                GameData.lastLocation = text;
                GameData.pauseStartTime = start;
                // Both totals get the saved total; resumeTime only needs to be positive for update
                // to recompute the seconds left from pauseStartTime.
                GameData.resumeTime = GameData.totalPlayTime = time;
                GameScreen.getInstance().handleAction((byte) 6);
            }
            return true;
        }
        short s10 = (short) GameData.getInstance().propList.size();
        // If the cursor's absolute index passed the new end, the window moves back first, else the
        // row does. For example, 9 entries with firstRow 1 and selectedRow 7 (index 8) become 8
        // entries, and firstRow drops to 0 so the cursor sits on index 7.
        if (this.selectedRow + this.firstRow > s10 - 1) {
            if (this.firstRow > 0) {
                this.firstRow--;
            } else if (this.selectedRow > 0) {
                this.selectedRow--;
            }
        }
        // refreshView rebuilds the box size and the highlight for the shorter list.
        refreshView();
        return false;
    }

    /**
     * Close and other taps are checked first. In the list, the tapped row is (touchY - top) /
     * (fontSize + 12); for example, top 100, fontSize 14 and touchY 160 give row 2.
     */
    private void handleTouch() {
        if (GameCanvas.getInstance().isTapLeftButton()) {
            executeAction();
            return;
        }
        if (GameCanvas.getInstance().isTapRightButton()) {
            confirmAction();
            return;
        }
        // With no popup the action chooses the hit test; with a popup only the buff-detail check
        // and the skill bar below run.
        if (this.popup == null) {
            switch (this.action) {
                case 8: {
                    // The touch area starts 8 px in from the box edge (paint draws rows 16 px in)
                    // and is popupHeight - 16 high, so rows line up with the drawn pitch.
                    short k10 = (short) ((GameConfig.screenWidth - this.popupWidth) / 2 + 8);
                    short i10 = (short) ((GameConfig.screenHeight - this.popupHeight) / 2 + 8);
                    if (GameCanvas.getInstance().consumeTouchIn(k10, i10,
                        this.popupWidth, this.popupHeight - 16)) {
                        this.selectedRow = (byte) ((GameCanvas.getInstance().hitY - i10) / (GameConfig.fontSize + 12));
                        return;
                    }
                    break;
                }
                case 9:
                    if (this.popup == null) {
                        // A tap on the player's grid takes focus only if it is elsewhere; the
                        // checks that follow are a separate chain, so one tap can also reach them.
                        if (GameCanvas.getInstance().consumeTouchIn(this.slotSelector
                            .originX, this.slotSelector
                            .originY, this.slotSelector
                            .getBoxWidth(), this.slotSelector
                            .getBoxHeight()) && this.tabIndex != 0) {
                            this.tabIndex = 0;
                            this.slotSelector.setSelected(true);
                            this.itemSelector.setSelected(false);
                            MenuScreen.getInstance().cursor.active = false;
                            GameData.getInstance().animator.setSelected(false);
                        }
                        if (GameCanvas.getInstance().consumeTouchIn(this.itemSelector
                            .originX, this.itemSelector
                            .originY, this.itemSelector
                            .getBoxWidth(), this.itemSelector
                            .getBoxHeight())) {
                            if (this.tabIndex != 1) {
                                this.tabIndex = 1;
                                this.slotSelector.setSelected(false);
                                this.itemSelector.setSelected(true);
                                MenuScreen.getInstance().cursor.active = false;
                                GameData.getInstance().animator.setSelected(false);
                            }
                        } else if (GameCanvas.getInstance().consumeTouchIn(this.bottomLayout
                            .getCell(3, 1).x, this.bottomLayout
                            .getCell(3, 1).y, this.bottomLayout
                            .getCell(3, 1).width, this.bottomLayout
                            .getCell(3, 1).height)) {
                            if (this.tabIndex != 2) {
                                this.tabIndex = 2;
                                this.slotSelector.setSelected(false);
                                this.itemSelector.setSelected(false);
                                MenuScreen.getInstance().cursor.active = false;
                                GameData.getInstance().animator.setSelected(false);
                            } else {
                                executeAction();
                            }
                        } else if (GameCanvas.getInstance().consumeTouchIn(this.topLayout
                            .getCell(2, 1).x, this.topLayout
                            .getCell(2, 1).y, this.topLayout
                            .getCell(2, 1).width, this.topLayout
                            .getCell(2, 1).height)) {
                            if (this.tabIndex != 3) {
                                this.tabIndex = 3;
                                this.slotSelector.setSelected(false);
                                this.itemSelector.setSelected(false);
                                MenuScreen.getInstance().cursor.active = true;
                                GameData.getInstance().animator.setSelected(false);
                            }
                            // The cursor handles the tap first, then updateState sends the new
                            // trade mode if the index changed.
                            MenuScreen.getInstance().cursor.handleClick();
                            updateState();
                        } else if (GameCanvas.getInstance().consumeTouchIn(GameData.getInstance().animator
                            .originX, GameData.getInstance().animator
                            .originY, GameData.getInstance().animator
                            .getBoxWidth(), GameData.getInstance().animator
                            .getBoxHeight()) && this.tabIndex != 4) {
                            this.tabIndex = 4;
                            this.slotSelector.setSelected(false);
                            this.itemSelector.setSelected(false);
                            MenuScreen.getInstance().cursor.active = false;
                            GameData.getInstance().animator.setSelected(true);
                        }
                        // Both offer grids get every tap, while the bag grid gets it only while it
                        // holds focus.
                        this.itemSelector.handlePointer();
                        this.slotSelector.handlePointer();
                        if (this.tabIndex == 4) {
                            GameData.getInstance().animator.handlePointer();
                        }
                        return;
                    }
                    break;
                default:
                    handlePointerSlot();
                    break;
            }
            return;
        }
        byte byte0;
        // In the buff detail, GameScreen.getState gives the code of the tapped icon, and -1 means
        // no icon was hit.
        if (this.action == 3 && (byte0 = GameScreen.getInstance().getState()) != -1) {
            setItemText(byte0);
        }
        handlePointerSlot();
    }

    private void showMessage(String msg) {
        // A null message creates no panel, so after setAction has nulled popup none is shown.
        if (msg != null) {
            this.popup = new MenuPanel();
            // The panel is built with the current selectedRow and the type still in this.type.
            this.popup.showPanel(msg, -1, (short) this.selectedRow, this.type, (byte) 1, -1);
        }
    }

    public final void promptInput(String title, int width, int index, byte prop) {
        this.popup = new MenuPanel();
        // Widths of 1000000000 or more are clamped to 999999999; for example, 1500000000 is shown
        // as 999999999.
        if (width >= 1000000000) {
            width = 999999999;
        }
        this.popup.showMessage(title, width, this.type, (short) 0);
        // (1, 0, 2) leaves both buttons enabled for the prompt.
        setCodes(1, 0, 2);
    }

    /**
     * Runs only with no DialogView and with action 6 or the list mode. Each bar page has 13 slots,
     * so the slot index is animFrame * 13 + slot; for example, page 2 slot 4 gives 30. Only
     * entries with column 4 equal to 1 and column 0 equal to 5 or 9 are passed on.
     */
    private void handleKeyInput() {
        if (DialogView.getInstance() == null && (this.action == 6 || this.type == -3)) {
            // Key 1 moves to the next bar page instead of using a slot.
            if (GameCanvas.getInstance().isKeyDown(1)) {
                GameScreen.getInstance().advanceAnimation();
                return;
            }
            byte byte0;
            if ((byte0 = GameCanvas.getInstance().getPressedIndex()) == -1) {
                return;
            }
            byte byte1 = (byte) (GameScreen.getInstance().animFrame * 13 + byte0);
            if (GameData.getInstance().scoreTable[byte1][4] == 1
                && (GameData.getInstance().scoreTable[byte1][0] == 5 || GameData.getInstance().scoreTable[byte1][0] == 9)) {
                GameScreen.getInstance().activateSlot((int) byte0);
            }
        }
    }

    /**
     * The page button is a 22 px high zone near the right edge. Nine cells start at boss,
     * and the cell index (touchX - boss) / itemWidth goes through skillMap. For example,
     * offset 20, cell 24 and touch 80 give cell 2.
     */
    private static void handlePointerSlot() {
        // The page button zone starts at screenWidth - boss - 22 and is one itemWidth wide, on the
        // same 22 px strip as the slots, whose top is screenHeight - iconSize + hudY.
        if (GameCanvas.getInstance().consumeTouchIn(GameConfig.screenWidth - GameScreen.getInstance().boss - 22,
            GameConfig.screenHeight - GameScreen.getInstance().iconSize + GameScreen.getInstance().hudY,
            GameScreen.getInstance().itemWidth, 22)) {
            GameScreen.getInstance().advanceAnimation();
            return;
        }
        if (GameCanvas.getInstance().consumeTouchIn(GameScreen.getInstance().boss,
            GameConfig.screenHeight - GameScreen.getInstance().iconSize + GameScreen.getInstance().hudY,
            9 * GameScreen.getInstance().itemWidth, 22)) {
            byte byte0 = (byte) ((GameCanvas.getInstance().hitX - GameScreen.getInstance().boss) / GameScreen.getInstance().itemWidth);
            // skillMap turns the touched cell into a slot number, which is then offset by the bar
            // page the same way as in handleKeyInput.
            byte byte1 = GameCanvas.getInstance().skillMap[byte0];
            byte byte2 = (byte) (GameScreen.getInstance().animFrame * 13 + byte1);
            if (GameData.getInstance().scoreTable[byte2][4] == 1
                && (GameData.getInstance().scoreTable[byte2][0] == 5 || GameData.getInstance().scoreTable[byte2][0] == 9)) {
                GameScreen.getInstance().activateSlot((int) GameCanvas.getInstance().skillMap[byte0]);
            }
        }
    }

    private static void drawItemRow(Graphics g10, SaveData n10, short k10, short i10, byte byte0) {
        Image image1;
        // Nothing is drawn for an entry whose icon is not cached, not even its name.
        if ((image1 = GameScreen.getInstance().getCachedImage((int) n10.width)) != null) {
            GameScreen.drawCenteredImage(image1, k10, i10, (byte) 20);
            // Remaining-time bar under the item name.
            int k11 = n10.pawnCount * (GameConfig.mainFont.stringWidth(n10.stringB) + 20) / n10.version;
            GameScreen.getInstance().drawProgressBar(g10, k10, i10 + GameConfig.fontSize + 2, k11, GameConfig.mainFont.stringWidth(n10.stringB) + 20);
            g10.setColor(n10.color);
            // The name is drawn 20 px right of the icon anchor at the row's top.
            g10.drawString(n10.stringB, k10 + 20, i10, 20);
        }
    }

    public static void cinitclone() {
        addLabel = "Thêm vật phẩm";
        loadingText = "Đang tải tài nguyên....";
    }

    /**
     * Nulls the instance and both label strings; code that uses addLabel or loadingText needs
     * cinitclone to run again first.
     */
    public static void clears() {
        current = null;
        addLabel = null;
        loadingText = null;
    }
}
