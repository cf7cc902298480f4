/*
 * Scrollable message dialog that keeps itself in a static singleton from construction until
 * release. Content comes from one of four loaders. setText and initLayout fill plain wrapped lines
 * and clear GameWorld's isDead flag. setWrappedText and countEntries set that flag so paint draws
 * from a TextWrapper or from DialogManager's eventQueue instead. handleInput turns soft keys,
 * arrow keys and pointer hits into confirm, cancel or scrolling, and BoardGrid.counter follows
 * every change of scrollIndex.
 */
package app.ui4;

import app.ui.Static;
import app.game2.GameConfig;
import app.ui.GameScreen;
import app.game2.GameWorld;
import app.game2.ScreenManager;

import javax.microedition.lcdui.Graphics;

public final class MessageScreen {
    private String title;
    private String[] lines;
    private String[] wrappedLines;
    /**
     * Set only by initLayout; confirm tests it for zero to choose which code string goes with kind
     * -47.
     */
    private short wrapWidth;

    private int originY;
    /**
     * Kept as a byte, so it holds only the low 8 bits of a line array's length; scrolling is
     * bounded by it.
     */
    private byte lineCount;
    /**
     * Index of the first visible line, held between 0 and lineCount minus GameConfig.levelByte by
     * scrollUp and scrollDown.
     */
    private byte scrollIndex;
    /**
     * Chooses the paint path when isDead is set, the default left soft-key label and the branch
     * taken in confirm and cancel.
     */
    public byte kind;
    /**
     * Three bytes: [0] a kind, [1] the left soft-key label and [2] the right one, read by paint
     * for drawSoftKeys.
     */
    private byte[] cursor;
    private app.text.TextWrapper textBuilder;
    private static MessageScreen instance;

    static {
        // Registers the class with Static under id 31, then clears any leftover singleton.
        Static.regClass(31);
        cinitclone();
    }

    public static MessageScreen getInstance() {
        return instance;
    }

    /**
     * Hides the scroll bar and becomes the current instance before any loader runs.
     */
    public MessageScreen(String title, int originY, byte kind) {
        GameScreen.getInstance().scrollBarVisible = false;
        instance = this;
        this.kind = kind;
        this.scrollIndex = 0;
        this.title = title;
        this.originY = originY;
        this.cursor = new byte[3];
        // (byte) 220 is -36, so a dialog of kind -36 gets left label 100 and every other kind gets
        // 0.
        if (this.kind == (byte) 220) {
            this.setCursor(1, 100, 2);
        } else {
            this.setCursor(1, 0, 2);
        }
    }

    /**
     * Clears the singleton and resets BoardGrid.counter and both dialog flags. paint reads
     * cursor[1] and cursor[2], so it must not run after this.
     */
    public final void release() {
        instance = null;
        this.cursor = null;
        app.ui3.BoardGrid.counter = 0;
        GameWorld.getInstance().isDialogClosed = false;
        GameWorld.getInstance().isDialogBusy = false;
        this.textBuilder = null;
    }

    /**
     * Tags are parsed before wrapping, and the width is the pager's text width minus the
     * ScrollText margin. Clearing isDead sends paint down the plain-lines path.
     */
    public final void setText(String text) {
        GameWorld.getInstance().isDead = false;
        String parsed = app.text.TextPager.parseTags(text);
        this.lines = app.text.TextPager.wrapText(parsed,
                app.text.TextPager.getTextWidth() - app.ui3.ScrollText.margin);
        this.lineCount = (byte) this.lines.length;
    }

    /**
     * The TextWrapper is created once and reused on later calls. Setting isDead sends paint to the
     * wrapper path only for kind -53; other kinds draw from eventQueue.
     */
    public final void setWrappedText(String text) {
        GameWorld.getInstance().isDead = true;
        if (this.textBuilder == null) {
            this.textBuilder = new app.text.TextWrapper();
        }
        String parsed = app.text.TextPager.parseTags(text);
        this.textBuilder.wrap(parsed, 0, app.text.TextPager.getTextWidth() - app.ui3.ScrollText.margin);
        this.wrappedLines = this.textBuilder.getLines();
        this.lineCount = (byte) this.wrappedLines.length;
    }

    /**
     * Body becomes the scrollable lines and sets lineCount. Detail is wrapped into wrappedLines at
     * the same width, and neither is tag-parsed here.
     */
    public final void initLayout(String header, String body, String subheader, String detail,
            short wrapWidth, short extra, String footer) {
        GameWorld.getInstance().isDead = false;
        this.lines = app.text.TextPager.wrapText(body,
                app.text.TextPager.getTextWidth() - app.ui3.ScrollText.margin);
        this.lineCount = (byte) this.lines.length;
        this.wrapWidth = wrapWidth;
        this.wrappedLines = app.text.TextPager.wrapText(detail,
                app.text.TextPager.getTextWidth() - app.ui3.ScrollText.margin);
    }

    /**
     * Adds one to lineCount for every TextLine part in every eventQueue row, without resetting it
     * first. Rows of 2 and 3 parts add 5 to whatever count was already there.
     */
    public final void countEntries() {
        GameWorld.getInstance().isDead = true;

        for (byte row = 0; row < DialogManager.getInstance().eventQueue.length; ++row) {
            for (byte part = 0; part < DialogManager.getInstance().eventQueue[row].size(); ++part) {
                byte partKind = ((app.text.TextLine) DialogManager.getInstance().eventQueue[row].elementAt(part)).kind;
                this.lineCount = (byte) (this.lineCount + 1);
            }
        }
    }

    /**
     * Each argument is narrowed to a byte, so only its low 8 bits are kept.
     */
    public final void setCursor(int kind, int leftLabel, int rightLabel) {
        this.cursor[0] = (byte) kind;
        this.cursor[1] = (byte) leftLabel;
        this.cursor[2] = (byte) rightLabel;
    }

    /**
     * Chooses among three paths. With isDead clear it draws the wrapped lines. With isDead set,
     * kind -53 draws the TextWrapper and any other kind draws eventQueue rows made of colored
     * TextLine parts. Soft keys are drawn last on every path.
     */
    public final void paint(Graphics g) {
        if (!GameWorld.getInstance().isDead) {
            GameScreen.getInstance().drawTitledPanelColored(g, this.title, this.originY,
                    this.lineCount, this.scrollIndex,
                    GameConfig.levelByte);
            // Text starts half a font height below 38; a 16-pixel font gives y = 46.
            int textY = 38 + GameConfig.fontHeightByte / 2;
            GameScreen.getInstance().drawTextLines(g, this.lines, 12, textY,
                    (short) this.scrollIndex, GameConfig.levelByte, (byte) 20);
        } else {
            if (this.kind == -53) {
                GameScreen.getInstance().drawTitledPanelColored(g, this.title, this.originY,
                        this.lineCount, this.scrollIndex,
                        GameConfig.levelByte);
                int textY = 38 + GameConfig.fontHeightByte / 2;
                if (this.textBuilder != null) {
                    this.textBuilder.draw(g, (short) this.scrollIndex, 12, textY, GameConfig.levelByte);
                }
            } else {
                GameScreen.getInstance().drawTitledPanelColored(g, this.title, this.originY,
                        this.lineCount, this.scrollIndex,
                        GameConfig.levelByte);
                // The clip starts 25 pixels below one font height and is levelByte rows plus 12
                // pixels tall, so scrolled rows outside the panel are cut off.
                g.setColor(0);
                g.setClip(0, GameConfig.fontHeightByte + 25, GameConfig.typeShort - 12,
                        GameConfig.levelByte * GameConfig.fontHeightByte + 12);
                int x;
                int y;
                // With more lines than visible rows, draw a window of levelByte rows starting at
                // scrollIndex. Otherwise draw every row from the top, at x = 24 and two pixels
                // lower.
                if (this.lineCount > GameConfig.levelByte) {
                    for (byte row = 0; row < GameConfig.levelByte; ++row) {
                        // Rows past the end of eventQueue are skipped, since scrollIndex is
                        // bounded by lineCount and not by the queue length.
                        if (row + this.scrollIndex < DialogManager.getInstance().eventQueue.length) {
                            x = 12 + 2; // 14
                            y = GameConfig.fontHeightByte + 25 + row * GameConfig.fontHeightByte;

                            // Parts of a row are drawn left to right. A part of kind 1 ends its
                            // line: y moves down one font height and x returns to 12. Any other
                            // part moves x right by its string width.
                            for (byte part = 0; part < DialogManager.getInstance().eventQueue[row + this.scrollIndex].size(); ++part) {
                                int color = ((app.text.TextLine) DialogManager.getInstance().eventQueue[row + this.scrollIndex].elementAt(part)).style;
                                String text = ((app.text.TextLine) DialogManager.getInstance().eventQueue[row + this.scrollIndex].elementAt(part)).text;
                                byte partKind = ((app.text.TextLine) DialogManager.getInstance().eventQueue[row + this.scrollIndex].elementAt(part)).kind;
                                g.setColor(color);

                                g.drawString(text, x, y, 20);
                                // A part of kind 2 is where the menu list is placed. While the
                                // dialog is busy the list is set up at this y; otherwise the
                                // dialog is marked closed and the menu grid is drawn.
                                if (partKind == (byte) 2) {
                                    if (GameWorld.getInstance().isDialogBusy) {
                                        MenuScreen.getInstance().setupList(y, false);
                                    }

                                    if (!GameWorld.getInstance().isDialogBusy) {
                                        GameWorld.getInstance().isDialogClosed = true;
                                        MenuScreen.getInstance().drawGrid(g);
                                    }
                                }

                                if (partKind == (byte) 1) {
                                    y += GameConfig.fontHeightByte;
                                    x = 12;
                                } else {
                                    x += GameConfig.uiFont.stringWidth(text);
                                }
                            }
                        }
                    }
                } else {
                    for (byte row = 0; row < this.lineCount; ++row) {
                        if (row < DialogManager.getInstance().eventQueue.length) {
                            x = 12 + 12; // 24
                            y = GameConfig.fontHeightByte + 27 + row * GameConfig.fontHeightByte;

                            for (byte part = 0; part < DialogManager.getInstance().eventQueue[row].size(); ++part) {
                                int color = ((app.text.TextLine) DialogManager.getInstance().eventQueue[row].elementAt(part)).style;
                                byte partKind = ((app.text.TextLine) DialogManager.getInstance().eventQueue[row].elementAt(part)).kind;
                                String text = ((app.text.TextLine) DialogManager.getInstance().eventQueue[row].elementAt(part)).text;
                                // Kind-2 parts are passed over when the menu's kind is -127. The
                                // target comes from petCache for list type 1, or from mapMonsters
                                // when a menu cursor exists.
                                if (partKind == (byte) 2 && MenuScreen.getInstance().getKind() != -127) {
                                    if (GameWorld.getInstance().isDialogBusy) {
                                        if (MenuScreen.getInstance().listType == 1) {
                                            MenuScreen.setTarget(GameWorld.getInstance().petCache,
                                                    GameWorld.getInstance().soundPlayer.getId());
                                        } else if (MenuScreen.getInstance().cursor != null) {
                                            MenuScreen.setTarget(GameWorld.getInstance().mapMonsters,
                                                    MenuScreen.getInstance().cursor.getId());
                                        }

                                        MenuScreen.getInstance().setupList(y, false);
                                    }

                                    if (!GameWorld.getInstance().isDialogBusy) {
                                        GameWorld.getInstance().isDialogClosed = true;
                                        MenuScreen.getInstance().drawGrid(g);
                                    }
                                }

                                g.setColor(color);

                                g.drawString(text, x, y, 20);
                                x += GameConfig.uiFont.stringWidth(text);
                            }
                        }
                    }
                }
                GameScreen.getInstance();
                GameScreen.clearScreen();
            }
        }
        // cursor[1] and cursor[2] supply the left and right soft-key labels.
        GameScreen.getInstance().drawSoftKeys(this.cursor[1], this.cursor[2], true);
    }

    /**
     * Only the first matching key in the chain acts on each call. Pointer handling then runs too,
     * and each pointer action returns as soon as it fires.
     */
    public final void handleInput() {
        if (GameScreen.getInstance().isReleased(131072)) {
            // Right soft key released
            this.cancel();
            GameScreen.getInstance().rightKeyStyle = 0;
        } else if (GameScreen.getInstance().isPressed(131072)) {
            // Visual feedback for the right key
            GameScreen.getInstance().rightKeyStyle = 1;
        } else if (GameScreen.getInstance().isReleased(65536) || GameScreen.getInstance().isReleased(262144)) {
            // Left soft key released
            this.confirm();
            GameScreen.getInstance().leftKeyStyle = 0;
        } else if (GameScreen.getInstance().isPressed(65536) || GameScreen.getInstance().isPressed(262144)) {
            // Visual feedback for the left key
            GameScreen.getInstance().leftKeyStyle = 1;
        } else if (GameScreen.getInstance().isPressed(4096)) {
            // Scroll up
            this.scrollUp();
        } else if (GameScreen.getInstance().isPressed(8192)) {
            // Scroll down
            this.scrollDown();
        }
        if (GameScreen.getInstance().hasPointer && GameScreen.getInstance().pointerDown) {
            if (GameScreen.getInstance().clickBottomLeft()) {
                this.confirm();
                return;
            }
            if (GameScreen.getInstance().clickBottomRight()) {
                this.cancel();
                return;
            }
            // The scroll bar's hit area is split into an upper half that scrolls up and a lower
            // half that scrolls down, and drags are checked before taps. With margin 4, padding 2,
            // bar top 40 and bottom 140, both halves are 12 wide and 52 tall, at y 38 and y 88.
            if (GameScreen.getInstance().scrollBarVisible) {
                byte margin = app.ui3.ScrollText.margin;
                byte padding = app.ui3.ScrollText.padding;
                short barX = GameScreen.getInstance().scrollBarX;
                short barTop = GameScreen.getInstance().scrollBarTop;
                int barHeight = GameScreen.getInstance().scrollBarBottom - barTop;
                if (GameScreen.getInstance().consumeDragInRect(barX - margin, barTop - padding, margin * 3, (barHeight >> 1) + padding)) {
                    this.scrollUp();
                    return;
                }
                if (GameScreen.getInstance().consumeDragInRect(barX - margin, barTop + (barHeight >> 1) - padding, margin * 3, (barHeight >> 1) + padding)) {
                    this.scrollDown();
                    return;
                }
                if (GameScreen.getInstance().consumeTapInRect(barX - margin, barTop - padding, margin * 3, (barHeight >> 1) + padding)) {
                    this.scrollUp();
                    return;
                }
                if (GameScreen.getInstance().consumeTapInRect(barX - margin, barTop + (barHeight >> 1) - padding, margin * 3, (barHeight >> 1) + padding)) {
                    this.scrollDown();
                    return;
                }
            }
        }
    }

    /**
     * Kinds -90 and -53 do nothing. Kinds -47 and 61 hand off and return without releasing; every
     * other kind releases the dialog.
     */
    public final void confirm() {
        switch (this.kind) {
            case -90:
                return;
            case -53:
                return;
            case -47:
                // Uses the names of the last dropList entry, so dropList must not be empty here. A
                // nonzero wrapWidth picks "345", otherwise "45", and the command is sent with type
                // 5.
                if (this.wrapWidth != 0) {
                    DialogManager.getInstance().dispatchCommand(this.kind, MenuScreen.showMessage(((game.sprite2.LevelData) GameWorld.getInstance().dropList.elementAt(GameWorld.getInstance().dropList.size() - 1)).names, "345"), (byte) 5);
                } else {
                    DialogManager.getInstance().dispatchCommand(this.kind, MenuScreen.showMessage(((game.sprite2.LevelData) GameWorld.getInstance().dropList.elementAt(GameWorld.getInstance().dropList.size() - 1)).names, "45"), (byte) 5);
                }
                return;
            case 61:
                MenuScreen.getInstance().handleCommand();
                return;
            default:
                break;
        }
        this.release();
    }

    /**
     * Per-kind work happens only when GameConfig.sideByte is 1, and it drops eventQueue and clears
     * isDead first. Every path ends in release.
     */
    public final void cancel() {
        if (GameConfig.sideByte == 1) {
            if (DialogManager.getInstance().eventQueue != null) {
                DialogManager.getInstance().eventQueue = null;
            }
            GameWorld.getInstance().isDead = false;
            switch (this.kind) {
                case -91:
                case -90:
                case -8:
                    MenuScreen.getInstance().onBack();
                    break;
                case -53:
                    MenuScreen.getInstance().onBack();
                    // Returns to screen 4 with overlay 7, then reopens the notice list popup over
                    // sceneList.
                    ScreenManager.getInstance().setScreen(4);
                    ScreenManager.getInstance().setOverlay((byte) 7);
                    TradeScreen.getInstance().openListPopup((byte) -53, "Th\u00f4ng b\u00e1o", GameWorld.getInstance().sceneList, (byte) 3);
                    break;
                case -47:
                    // Sends the audio manager's targetId with flag byte 1, the value 800000 and
                    // true.
                    app.net.PacketSender.instance.sendIntByteIntFlag(
                            GameWorld.getInstance().audioManager.targetId, (byte) 1, 800000, true);
                    break;
                case -36: {
                    boolean stackable = ((game.sprite2.ItemDef) GameWorld.getInstance().soundQueue.elementAt(
                            MenuScreen.getInstance().getSelectedIndex())).stackable;
                    // The selected item's id is sent only once. Marking it stackable afterwards
                    // stops a repeated cancel from sending it again, and onMenuSelect then redraws
                    // the selection.
                    if (!stackable) {
                        int itemId = ((game.sprite2.ItemDef) GameWorld.getInstance().soundQueue.elementAt(
                                MenuScreen.getInstance().getSelectedIndex())).id;
                        app.net.PacketSender.instance.sendByteInt23816((byte) 0, itemId);
                        ((game.sprite2.ItemDef) GameWorld.getInstance().soundQueue.elementAt(
                                MenuScreen.getInstance().getSelectedIndex())).stackable = true;
                        MenuScreen.getInstance().onMenuSelect(MenuScreen.getInstance().getSelectedIndex());
                    }
                    break;
                }
                case 8: {
                    // Releases before opening the next screen; the closing release below repeats
                    // the same resets.
                    this.release();
                    MenuScreen.getInstance().onBack();
                    ScreenManager.getInstance().setScreen(3);
                    Object entryHolder = null;

                    // Calls DialogManager.showMessage with "prop" once for each messageList entry,
                    // passing that entry's width.
                    for (int index = 0; index < GameWorld.getInstance().messageList.size(); ++index) {
                        new game.sprite2.SaveData();
                        game.sprite2.SaveData entry = (game.sprite2.SaveData) GameWorld.getInstance().messageList
                                .elementAt(index);

                        DialogManager.getInstance();
                        DialogManager.showMessage(entry.width, "prop");
                    }

                    ScreenManager.getInstance().setOverlay((byte) 7);
                    DialogManager.getInstance().showDialog((byte) 8);
                    break;
                }
                case 61:
                    if (MenuScreen.getInstance().visible2) {
                        MenuScreen.getInstance().visible2 = false;
                    }
                    break;
                default:
                    break;
            }
        }

        this.release();
    }

    /**
     * Sets gridColumns to 1, where scrollDown sets 2. Nothing scrolls unless lineCount is at least
     * levelByte. Stepping past 0 clamps scrollIndex and BoardGrid.counter back to 0.
     */
    private void scrollUp() {
        GameScreen.getInstance().gridColumns = 1;
        if (GameConfig.levelByte <= this.lineCount) {
            --app.ui3.BoardGrid.counter;
            --this.scrollIndex;
            if (this.scrollIndex <= 0) {
                this.scrollIndex = 0;
                app.ui3.BoardGrid.counter = 0;
            }
        }
    }

    /**
     * Scrolls no further than lineCount minus levelByte; with 10 lines and 6 visible rows the last
     * index is 4.
     */
    private void scrollDown() {
        GameScreen.getInstance().gridColumns = 2;
        if (GameConfig.levelByte <= this.lineCount) {
            if (this.scrollIndex < this.lineCount - GameConfig.levelByte) {
                ++this.scrollIndex;
                ++app.ui3.BoardGrid.counter;
            }
        }
    }

    /**
     * Run from the static initializer so the class starts with no instance.
     */
    public static void cinitclone() {
        instance = null;
    }

    /**
     * Drops the singleton without touching any dialog state.
     */
    public static void clears() {
        instance = null;
    }
}
