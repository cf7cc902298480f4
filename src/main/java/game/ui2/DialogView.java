/*
 * Shows a titled, scrollable text dialog and routes its confirm and back actions by the kind code.
 * The constructor makes the newest dialog the static instance. One of setText, setWrappedText,
 * configure or refreshItems then fills it, and each sets the shared GameData.isAttacking flag.
 * paint reads that flag to pick a branch: wrapped lines, TextLayout segments for kind -53, or the
 * segment groups held by GameScreen. handleInput turns keys and taps into scrolling,
 * confirmSelection or goBack, and release clears the instance along with shared menu flags;
 * ItemGrid.cachedFlag moves in step with scroll.
 */
package game.ui2;

import javax.microedition.lcdui.Graphics;

import app.ui.ItemGrid;
import app.ui.ScrollBar;
import data.ItemInfo;
import data.SaveData;
import data.ScriptData;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import game3.ScreenManager;
import net.PacketSender;
import text.TextLayout;
import text.TextPager;
import text.TextSegment;
import app.ui.Static;

public final class DialogView {

    /**
     * The dialog that getInstance returns; set by the constructor and cleared by release,
     * cinitclone and clears.
     */
    private static DialogView instance;

    private String[] lines;
    private String text;
    /**
     * Number of lines or segments to scroll over. The byte cast keeps only the low 8 bits, so a
     * count above 127 would be stored as a negative number.
     */
    private byte lineCount;
    /**
     * Index of the first visible line, held between 0 and lineCount - playerLevelByte by scrollUp
     * and scrollDown.
     */
    private byte scroll;
    /**
     * Code that picks the branch taken in the constructor, paint, confirmSelection and goBack.
     */
    public byte kind;
    /**
     * Set only by configure; in confirmSelection for kind -47 a non-zero value selects the string
     * "345" rather than "45".
     */
    private short style;
    /**
     * Passed unchanged to drawTitledPanelB together with the title text.
     */
    private int offset;
    private String[] wrappedLines;
    /**
     * Reused by each setWrappedText call and dropped by release; paint draws its segments only for
     * kind -53.
     */
    private TextLayout textBlock;
    /**
     * Three bytes written by setCursor; entries 1 and 2 go to drawButtons in paint. The array is
     * null after release.
     */
    private byte[] cursorState;

    public static DialogView getInstance() {
        return instance;
    }

    /**
     * Registering itself first means a later dialog replaces this one as the instance. It hides
     * the scroll bar, so the scroll-bar touch zones in handleInput stay inert until scrollVisible
     * is set true again.
     */
    public DialogView(String s, int offset, byte kind) {
        GameCanvas.getInstance().scrollVisible = false;
        instance = this;
        this.kind = kind;
        this.scroll = 0;
        this.text = s;
        this.offset = offset;
        this.cursorState = new byte[3];
        if (this.kind == -36) {
            setCursor(1, 100, 2);
        } else {
            setCursor(1, 0, 2);
        }
    }

    /**
     * Clears the static instance and the shared ItemGrid.cachedFlag, isFinished and isCancelled
     * values. cursorState becomes null, so paint and setCursor must not be called on this object
     * afterwards.
     */
    public final void release() {
        instance = null;
        this.cursorState = null;
        ItemGrid.cachedFlag = 0;
        GameData.getInstance().isFinished = false;
        GameData.getInstance().isCancelled = false;
        this.textBlock = null;
    }

    /**
     * Wraps the markup-expanded text to the text width less the scroll bar's width. Clearing
     * isAttacking makes paint use the plain lines branch.
     */
    public final void setText(String s) {
        GameData.getInstance().isAttacking = false;
        this.lines = TextPager.wrapText(
                TextPager.expandMarkup(s),
                TextPager.getMaxTextWidth() - ScrollBar.barWidth);
        this.lineCount = (byte) this.lines.length;
    }

    /**
     * Lays out text into segments for the -53 branch of paint, which runs only while isAttacking
     * is true. lineCount comes from getLines, while paint uses scroll as a segment index.
     */
    public final void setWrappedText(String s) {
        GameData.getInstance().isAttacking = true;
        if (this.textBlock == null) {
            this.textBlock = new TextLayout();
        }
        String expanded = TextPager.expandMarkup(s);
        this.textBlock.layoutText(expanded, 0,
                TextPager.getMaxTextWidth() - ScrollBar.barWidth);
        this.wrappedLines = this.textBlock.getLines();
        this.lineCount = (byte) this.wrappedLines.length;
    }

    /**
     * s1 becomes the displayed lines, s3 the wrappedLines and s4 the style; unlike setText, no
     * markup is expanded before wrapping.
     */
    public final void configure(String s0, String s1, String s2, String s3, short s4, short s5, String s6) {
        GameData.getInstance().isAttacking = false;
        this.lines = TextPager.wrapText(s1, TextPager.getMaxTextWidth() - ScrollBar.barWidth);
        this.lineCount = (byte) this.lines.length;
        this.style = s4;
        this.wrappedLines = TextPager.wrapText(s3, TextPager.getMaxTextWidth() - ScrollBar.barWidth);
    }

    /**
     * Adds one to lineCount for every segment across all GameScreen groups, on top of the current
     * count rather than from zero. Setting isAttacking true selects the group branch of paint
     * unless kind is -53.
     */
    public final void refreshItems() {
        boolean flag = true;
        GameData.getInstance().isAttacking = flag;
        for (byte i = 0; i < GameScreen.getInstance().groups.length; i++) {
            for (byte j = 0; j < GameScreen.getInstance().groups[i].size(); j++) {
                byte segKind = ((TextSegment) GameScreen.getInstance().groups[i].elementAt(j)).kind;
                lineCount++;
            }
        }
    }

    /**
     * Each value is truncated to a byte, so values above 127 wrap to negative numbers.
     */
    public final void setCursor(int pos0, int pos1, int pos2) {
        cursorState[0] = (byte) pos0;
        cursorState[1] = (byte) pos1;
        cursorState[2] = (byte) pos2;
    }

    /**
     * Chooses among three layouts by isAttacking and kind, draws a titled panel using lineCount
     * and scroll, and ends every branch with drawButtons. playerLevelByte serves as the number of
     * visible rows in each branch.
     */
    public final void paint(Graphics graphics) {
        if (!GameData.getInstance().isAttacking) {
            Graphics gfx = graphics;
            DialogView self = this;

            GameCanvas.getInstance().drawTitledPanelB(gfx, self.text, self.offset, self.lineCount, self.scroll, GameConfig.playerLevelByte);
            // Body text starts 38 px down plus half a font height; with fontSize 16 that is y 46.
            int baseY = 38 + GameConfig.fontSize / 2;
            // Anchor 20 is Graphics.TOP | Graphics.LEFT; scroll gives the first line drawn.
            GameCanvas.getInstance().drawLines(gfx, self.lines, 12, baseY, self.scroll, GameConfig.playerLevelByte, (byte) 20);
        } else if (kind == -53) {
            Graphics gfx = graphics;
            DialogView self = this;

            GameCanvas.getInstance().drawTitledPanelB(gfx, self.text, self.offset, self.lineCount, self.scroll, GameConfig.playerLevelByte);
            int baseY = 38 + GameConfig.fontSize / 2;
            if (self.textBlock != null) {
                TextLayout layout = self.textBlock;
                short scrollPos = self.scroll;
                byte visible = GameConfig.playerLevelByte;
                short scrollShort = scrollPos;
                int y = baseY;
                int x = 12;
                Graphics g2 = gfx;
                TextLayout lay = layout;
                // With more segments than visible rows, visible segments starting at index scroll
                // are drawn, so scroll counts segments here, not lines. The index stays in range
                // only while scroll + visible does not exceed the segment count.
                if (layout.segments.size() > visible) {
                    for (int i4 = 0; i4 < visible; i4++) {
                        TextSegment seg;
                        // A colour of -1 is replaced by a fixed colour and written back into the
                        // segment, so later paints see the new value.
                        if ((seg = (TextSegment) lay.segments.elementAt(i4 + scrollShort)).size == -1) {
                            seg.size = 0xFDF0BA;
                        }
                        g2.setColor(seg.size);
                        // y moves down one font height at each segment that starts a line, except
                        // the first one drawn, which stays on baseY.
                        if (i4 != 0 && seg.startsLine == 1) {
                            y += GameConfig.fontSize;
                        }
                        g2.drawString(seg.text, x + seg.x, y, 20);
                    }
                } else {
                    // All segments fit, so every one is drawn from index 0 and scroll is ignored.
                    for (byte b1 = 0; b1 < lay.segments.size(); b1++) {
                        TextSegment seg;
                        if ((seg = (TextSegment) lay.segments.elementAt(b1)).size == -1) {
                            seg.size = 0xFDF0BA;
                        }
                        g2.setColor(seg.size);
                        if (b1 != 0 && seg.startsLine == 1) {
                            y += GameConfig.fontSize;
                        }
                        g2.drawString(seg.text, x + seg.x, y, 20);
                    }
                }
            }
        } else {
            Graphics gfx = graphics;
            DialogView self = this;

            GameCanvas.getInstance().drawTitledPanelB(gfx, self.text, self.offset, self.lineCount, self.scroll, GameConfig.playerLevelByte);
            gfx.setColor(0);
            // Clips drawing to the area below the title, tall enough for playerLevelByte rows plus
            // 12 px; fontSize 16 and 6 rows give a 108 px clip starting at y 41.
            gfx.setClip(0, GameConfig.fontSize + 25, GameConfig.screenWidth - 12, GameConfig.playerLevelByte * GameConfig.fontSize + 12);
            // When the lines overflow the visible rows, groups are drawn from index scroll onward;
            // otherwise the else branch draws all groups from 0 with its own offsets.
            if (self.lineCount > GameConfig.playerLevelByte) {
                for (byte group = 0; group < GameConfig.playerLevelByte; group++) {
                    // Skips rows that would fall past the last group.
                    if (group + self.scroll < GameScreen.getInstance().groups.length) {
                        int x = 14;
                        int y = GameConfig.fontSize + 25 + group * GameConfig.fontSize;
                        // Segments in a group are drawn left to right; x advances by each string's
                        // width in mainFont.
                        for (byte item = 0; item < GameScreen.getInstance().groups[group + self.scroll].size(); item++) {
                            int segColor = ((TextSegment) GameScreen.getInstance().groups[group + self.scroll].elementAt(item)).size;
                            String segText = ((TextSegment) GameScreen.getInstance().groups[group + self.scroll].elementAt(item)).text;
                            byte segKind = ((TextSegment) GameScreen.getInstance().groups[group + self.scroll].elementAt(item)).kind;
                            gfx.setColor(segColor);
                            gfx.drawString(segText, x, y, 20);
                            // A kind-2 segment marks where the item grid goes: with isCancelled
                            // set the grid is laid out at this row's y, without it isFinished is
                            // set and the grid is drawn.
                            if (segKind == 2) {
                                if (GameData.getInstance().isCancelled) {
                                    MenuScreen.getInstance().layoutGrid(y, false);
                                }
                                if (!GameData.getInstance().isCancelled) {
                                    GameData.getInstance().isFinished = true;
                                    MenuScreen.getInstance().drawGrid(gfx);
                                }
                            }
                            // A kind-1 segment ends the visual row, so the next segment starts one
                            // font height lower at x 12.
                            if (segKind == 1) {
                                y += GameConfig.fontSize;
                                x = 12;
                            } else {
                                x += GameConfig.mainFont.stringWidth(segText);
                            }
                        }
                    }
                }
            } else {
                // Non-scrolling case: rows start at x 24 instead of 14 and 2 px lower, and kind-1
                // segments do not break the row.
                for (byte group = 0; group < self.lineCount; group++) {
                    if (group < GameScreen.getInstance().groups.length) {
                        int x = 24;
                        int y = GameConfig.fontSize + 27 + group * GameConfig.fontSize;
                        for (byte item = 0; item < GameScreen.getInstance().groups[group].size(); item++) {
                            int segColor = ((TextSegment) GameScreen.getInstance().groups[group].elementAt(item)).size;
                            byte segKind = ((TextSegment) GameScreen.getInstance().groups[group].elementAt(item)).kind;
                            String segText = ((TextSegment) GameScreen.getInstance().groups[group].elementAt(item)).text;
                            // Here the grid is skipped when the type code is -127. Before layout,
                            // the target is set from the event table or the item list: on panel -6
                            // the inspected player's items, else the hero's own.
                            if (segKind == 2 && MenuScreen.getInstance().getPanelType() != -127) {
                                if (GameData.getInstance().isCancelled) {
                                    if (MenuScreen.getInstance().screenState == 1) {
                                        MenuScreen.getInstance();
                                        MenuScreen.setTarget(GameData.getInstance().eventTable, GameData.getInstance().animator.getSelectedItemIndex());
                                    } else if (MenuScreen.getInstance().listView != null) {
                                        MenuScreen.getInstance();
                                        MenuScreen.setTarget(MenuScreen.getInstance().getPanelType() == -6 ? GameData.getInstance().monsterStats : GameData.getInstance().playerStats, MenuScreen.getInstance().listView.getSelectedIndex());
                                    }
                                    MenuScreen.getInstance().layoutGrid(y, false);
                                }
                                if (!GameData.getInstance().isCancelled) {
                                    GameData.getInstance().isFinished = true;
                                    MenuScreen.getInstance().drawGrid(gfx);
                                }
                            }
                            // Here the segment text is drawn after the grid handling, the reverse
                            // of the order in the scrolling branch.
                            gfx.setColor(segColor);
                            gfx.drawString(segText, x, y, 20);
                            x += GameConfig.mainFont.stringWidth(segText);
                        }
                    }
                }
            }
            GameCanvas.getInstance();
            GameCanvas.drawFullBox();
        }
        // Every branch ends here, passing cursorState entries 1 and 2 with true as the last
        // argument.
        GameCanvas.getInstance().drawButtons(cursorState[1], cursorState[2], true);
    }

    /**
     * Keys are checked in a fixed order and at most one key action runs per call: 131072 fired
     * goes back, 65536 or 262144 fired confirms, and 4096 or 8192 held scroll up or down. Holding
     * a button key only sets its style to 1, and firing resets it to 0.
     */
    public final void handleInput() {
        if (GameCanvas.getInstance().isKeyFired(131072)) {
            goBack();
            GameCanvas.getInstance().rightStyle = 0;
        } else if (GameCanvas.getInstance().isKeyDown(131072)) {
            GameCanvas.getInstance().rightStyle = 1;
        } else if (GameCanvas.getInstance().isKeyFired(65536) || GameCanvas.getInstance().isKeyFired(262144)) {
            confirmSelection();
            GameCanvas.getInstance().leftStyle = 0;
        } else if (GameCanvas.getInstance().isKeyDown(65536) || GameCanvas.getInstance().isKeyDown(262144)) {
            GameCanvas.getInstance().leftStyle = 1;
        } else if (GameCanvas.getInstance().isKeyDown(4096)) {
            scrollUp();
        } else if (GameCanvas.getInstance().isKeyDown(8192)) {
            scrollDown();
        }
        // Touch is handled after keys, so one call can act on both. Taps on the left and right
        // buttons return before the scroll-bar zones are tested.
        if (GameCanvas.getInstance().pointerEnabled && GameCanvas.getInstance().touching) {
            if (GameCanvas.getInstance().isTapLeftButton()) {
                confirmSelection();
                return;
            }
            if (GameCanvas.getInstance().isTapRightButton()) {
                goBack();
                return;
            }
            if (GameCanvas.getInstance().scrollVisible) {
                int w = ScrollBar.barWidth;
                int pad = ScrollBar.barMargin;
                int x = GameCanvas.getInstance().scrollX;
                int top = GameCanvas.getInstance().scrollTop;
                int bottom = GameCanvas.getInstance().scrollBottom;
                // The scroll-bar hit area is three bar widths wide, starting one width left of
                // scrollX, and split at its midpoint: top 40, bottom 140 and barWidth 4 give half
                // 50, an upper zone 12 px wide from y 40 - pad and a lower zone from y 90 - pad.
                int half = (bottom - top) >> 1;
                int hitW = (w << 1) + w;
                if (GameCanvas.getInstance().isTapIn(x - w, top - pad, hitW, half + pad)) {
                    scrollUp();
                    return;
                } else if (GameCanvas.getInstance().isTapIn(x - w, (top + half) - pad, hitW, half + pad)) {
                    scrollDown();
                    return;
                } else if (GameCanvas.getInstance().consumeTouchIn(x - w, top - pad, hitW, half + pad)) {
                    scrollUp();
                    return;
                } else if (GameCanvas.getInstance().consumeTouchIn(x - w, (top + half) - pad, hitW, half + pad)) {
                    scrollDown();
                    return;
                }
            }
            return;
        }
    }

    /**
     * Kinds -90 and -53 ignore confirm and keep the dialog open, kind 61 hands off to
     * MenuScreen.onCommand, and every other unlisted kind just releases.
     */
    public final void confirmSelection() {
        switch (kind) {
            case -90:
            case -53:
                break;
            case -47:
                // bulletList must not be empty, because elementAt(size - 1) throws on an empty
                // Vector.
                if (style != 0) {
                    GameScreen.getInstance();
                    GameScreen.sendDialog(kind, MenuScreen.pickStrings(((ScriptData) GameData.getInstance().bulletList.elementAt(GameData.getInstance().bulletList.size() - 1)).names, "345"), (byte) 5);
                } else {
                    GameScreen.getInstance();
                    GameScreen.sendDialog(kind, MenuScreen.pickStrings(((ScriptData) GameData.getInstance().bulletList.elementAt(GameData.getInstance().bulletList.size() - 1)).names, "45"), (byte) 5);
                }
                break;
            case 61:
                MenuScreen.getInstance().onCommand();
                break;
            default:
                release();
                break;
        }
    }

    /**
     * Per-kind back actions run only when GameConfig.sideByte is 1; in every case the dialog is
     * released at the end. Clearing GameScreen.groups and isAttacking first keeps a later paint
     * out of the group branch.
     */
    public final void goBack() {
        if (GameConfig.sideByte == 1) {
            if (GameScreen.getInstance().groups != null) {
                GameScreen.getInstance().groups = null;
            }
            GameData.getInstance().isAttacking = false;
            switch (kind) {
                case -53:
                    // Steps stay in this order: close the menu screen the dialog sits on, close
                    // screen 4, open screen 7, then the list dialog with the reward entries.
                    MenuScreen.getInstance().restoreScreens();
                    ScreenManager.getInstance().showScreen(4);
                    ScreenManager.getInstance().showScreen((byte) 7);
                    TradeWindow.getInstance().showList((byte) -53, "Th\u00f4ng b\u00e1o", GameData.getInstance().rewardEntries, (byte) 3);
                    break;
                case -47:
                    // Sends the role id with byte 1, the fixed amount 800000 and flag true; the
                    // dialog then closes through the release below.
                    PacketSender sender = PacketSender.instance;
                    boolean flag = true;
                    int entityId = GameData.getInstance().httpClient.roleId;
                    int amount = 800000;
                    PacketSender.sendItemActionFlag(entityId, (byte) 1, amount, flag);
                    break;
                case -36:
                    // The item is sent only once. After sending it is marked stackable, so a
                    // second back press skips it. The cursor index must lie within actorList.
                    boolean stackable = ((ItemInfo) GameData.getInstance().actorList.elementAt(MenuScreen.getInstance().getCursorIndex())).stackable;
                    if (!stackable) {
                        int itemId = ((ItemInfo) GameData.getInstance().actorList.elementAt(MenuScreen.getInstance().getCursorIndex())).itemId;
                        PacketSender.sendByteInt23816((byte) 0, itemId);
                        ((ItemInfo) GameData.getInstance().actorList.elementAt(MenuScreen.getInstance().getCursorIndex())).stackable = true;
                        MenuScreen.getInstance().showSubtitle(MenuScreen.getInstance().getCursorIndex());
                    }
                    break;
                case -8:
                case -91:
                case -90:
                    // These kinds only restore the menu screens before release.
                    MenuScreen.getInstance().restoreScreens();
                    break;
                case 8:
                    // Releases before changing screens; release runs again at the end of goBack
                    // and repeats the same resets.
                    release();
                    MenuScreen.getInstance().restoreScreens();
                    ScreenManager.getInstance().showScreen(3);
                    Object target = null;
                    // Caches the "prop" image named by each prop's width before switching to
                    // screen 7.
                    for (int order = 0; order < GameData.getInstance().propList.size(); order++) {
                        new SaveData();
                        SaveData item = (SaveData) GameData.getInstance().propList.elementAt(order);
                        GameScreen.cacheImage(item.width, "prop");
                    }
                    ScreenManager.getInstance().showScreen((byte) 7);
                    // Once screen 7 is shown, GameScreen handles action 8.
                    GameScreen.getInstance().handleAction((byte) 8);
                    break;
                case 61:
                    // Hides the menu screen when it is visible; nothing is sent.
                    if (MenuScreen.getInstance().visible) {
                        MenuScreen.getInstance().visible = false;
                    }
                    break;
            }
        }
        release();
    }

    /**
     * Scrolls only when lineCount is at least the visible row count. cachedFlag moves down with
     * scroll and both are pinned to 0 at the top; columns is set to 1 even when nothing moves.
     */
    private void scrollUp() {
        GameCanvas.getInstance().columns = 1;
        if (GameConfig.playerLevelByte <= lineCount) {
            ItemGrid.cachedFlag--;
            scroll--;
            if (scroll <= 0) {
                scroll = 0;
                ItemGrid.cachedFlag = 0;
            }
        }
    }

    /**
     * Stops at lineCount - playerLevelByte, the last scroll that still fills the view: 10 lines
     * and 6 rows allow scroll 0 to 4. cachedFlag rises in step, and columns becomes 2 either way.
     */
    private void scrollDown() {
        GameCanvas.getInstance().columns = 2;
        if (GameConfig.playerLevelByte <= lineCount && scroll < lineCount - GameConfig.playerLevelByte) {
            scroll++;
            ItemGrid.cachedFlag++;
        }
    }

    /**
     * Both cinitclone and clears only drop the static instance.
     */
    public static void cinitclone() {
        instance = null;
    }

    public static void clears() {
        instance = null;
    }

    static {
        // Registers the class under id 31 with Static before clearing the instance.
        Static.regClass(31);
        cinitclone();
    }

}
