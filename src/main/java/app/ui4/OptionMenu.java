/*
 * OptionMenu draws a numbered, scrollable list of option labels inside a centered frame. It turns
 * key and pointer input into a chosen row, then dispatches that choice through a large action
 * table keyed by actionType. Each action updates shared game state (GameWorld, MenuScreen,
 * TradeScreen, Hero.gameState), opens other screens and forms, or sends requests through
 * PacketSender. A caller first calls hide() to reset the cursor and allocate the button, bounds
 * and frame arrays, then show(returnCode, actionType, options) to lay out the rows and choose
 * soft-key codes. Each frame, update(int) reads input and may call runAction, and paint(Graphics)
 * draws the frame, rows and soft keys from the same bounds array. Unless a branch clears
 * closeAfter or returns early, runAction ends by showing the screen numbered returnCode.
 */
package app.ui4;

import app.ui.Static;
import app.game2.GameConfig;
import app.game2.GameScreen;
import app.game2.GameWorld;
import app.game2.ScreenManager;
import app.net.Audio;
import app.net.PacketSender;
import app.sprite.Actor;
import app.sprite.Actor2;
import game.sprite2.CityMap;
import game.sprite2.Definition;
import game.sprite2.Hero;
import game.sprite2.ItemDef;
import game.sprite2.Profile;
import game.sprite2.SaveData;
import game.sprite2.StoreRecord;
import game.sprite2.UnitData;
import app.text.FontHolder;
import app.text.TextLine;
import app.text.TextPager;
import app.ui3.Painter;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Singleton screen: the constructor stores itself in the static instance, and show(), cinitclone()
 * and clears() set that field back to null. cursor is the highlighted row inside the visible
 * window and scrollOffset is the number of items above that window. Wherever update acts on the
 * highlight it uses cursor + scrollOffset as the item index. One list, one layout and one set of
 * soft-key codes are held at a time, so rebuilding the list in place replaces them all.
 */
public final class OptionMenu implements Screen {
    /**
     * Set only through setVisible and passed to drawSoftKeys as its third argument; no other code
     * in this class reads it.
     */
    private boolean active = false;
    /**
     * Chooses which case of runAction handles a selection and is set by show(byte, byte,
     * String[]). It also changes input and layout: -1 adds two extra tap rectangles in update, and
     * -3, -4 and -1 get their own soft-key codes in show.
     */
    public byte actionType;
    /**
     * Row of the highlight within the visible window, from 0 to min(visibleRows, items.length) -
     * 1. paint compares it with each drawn row to choose colors, and hide() resets it to 0.
     */
    private byte cursor;
    /**
     * Number of items scrolled above the first visible row. paint uses it only on the scrolling
     * path, drawing items[row + scrollOffset]; when every item fits, it is ignored for drawing but
     * still added to cursor when an item is run.
     */
    private byte scrollOffset;
    /**
     * Row capacity of the window, copied once from GameConfig.levelByte in the constructor, so
     * later changes to that setting do not reach an existing menu. When items.length exceeds it,
     * paint draws exactly this many rows and the arrow keys scroll; otherwise every item is drawn.
     */
    private byte visibleRows;
    /**
     * Layout written by show(byte, byte, String[]) as four shorts: [0] frame height, which is
     * (rows + 1) times the row pitch; [1] the widest label width; [2] the y of the first row; [3]
     * the x of the label text. hide() allocates only three entries, and show replaces that array
     * with a four-entry one before paint or computeBounds read index 3.
     */
    private short[] bounds;
    /**
     * Frame rectangle {x, y, width, height} cached by show from computeBounds(). update tests taps
     * against it, and a tap outside it closes the menu to returnCode.
     */
    private short[] frame;
    /**
     * Labels as drawn, each prefixed with its 1-based number and a period, so the third option
     * starts with "3.". runAction matches option text with indexOf on these strings, so the prefix
     * never stops a match.
     */
    private String[] items;
    /**
     * Three soft-key settings written by setButtons: [0] left code, [1] right code, [2] style.
     * paint passes [1] and [2] to drawSoftKeys; no code in this class reads [0].
     */
    private byte[] buttonCodes;
    /**
     * Screen number passed to ScreenManager.showScreen when the menu closes, whether by the right
     * key, a tap outside the frame, the right-hand -1 rectangle, or the end of runAction.
     */
    private byte returnCode;
    /**
     * Shared instance behind getInstance(), replaced by every constructor call.
     */
    private static OptionMenu instance;

    static {
        // Registers the class with Static under id 33 and then clears the singleton. Both happen
        // once, when the class is first initialized, before any getInstance() call can create a
        // menu.
        Static.regClass(33);
        cinitclone();
    }

    /**
     * Lazily creates the menu. The constructor stores itself in instance, so the new object need
     * not be assigned here. After show() or clears() null the field, the next call builds a fresh
     * menu with default state, and that menu has no arrays until hide() runs.
     */
    public static OptionMenu getInstance() {
        if (instance == null) {
            new OptionMenu();
        }
        return instance;
    }

    /**
     * Registers this object as the singleton, replacing any earlier one, and fixes visibleRows
     * from the current GameConfig.levelByte. It allocates neither buttonCodes, bounds nor frame.
     * hide() must therefore run before show(byte, byte, String[]), because setButtons in that
     * method writes into buttonCodes.
     */
    public OptionMenu() {
        instance = this;
        visibleRows = GameConfig.levelByte;
    }

    /**
     * Despite its name, this prepares the menu for a new list: it puts the highlight on row 0 with
     * no scroll and allocates fresh buttonCodes, bounds and frame arrays. runAction calls it just
     * before rebuilding the list in place with show(byte, byte, String[]). That order matters,
     * because show writes soft-key codes into the buttonCodes array made here and does not reset
     * cursor or scrollOffset itself.
     */
    @Override
    public final void hide() {
        // Both are reset together, so the first item is highlighted and the window starts at the
        // top of the list.
        cursor = 0;
        scrollOffset = 0;
        // Fresh arrays each time; no reference to the previous arrays is kept, so earlier codes
        // and layout are gone once this runs.
        buttonCodes = new byte[3];
        bounds = new short[3];
        frame = new short[4];
    }

    @Override
    public final void show() {
        instance = null;
        buttonCodes = null;
        bounds = null;
        items = null;
    }

    /**
     * Stores the left code, right code and style as bytes, so any value outside -128..127 is
     * truncated. The 100 used for the -1 menu fits.
     */
    private void setButtons(int leftCode, int rightCode, int style) {
        buttonCodes[0] = (byte) leftCode;
        buttonCodes[1] = (byte) rightCode;
        buttonCodes[2] = (byte) style;
    }

    /**
     * Builds the numbered labels, measures the widest with GameConfig.uiFont, fills the four-entry
     * bounds layout, caches the frame rectangle and picks soft-key codes from actionType. It does
     * not touch cursor or scrollOffset, which is why callers run hide() first. options must be
     * non-null. An empty array gives a frame one row pitch tall with no rows, and any key that
     * runs an item would then index past the end of items.
     */
    public final void show(byte returnCode, byte actionType, String[] options) {
        this.returnCode = returnCode;
        // Pixel width of the widest numbered label. It becomes bounds[1] and, scaled by 3/2 in
        // computeBounds, the frame width.
        int maxWidth = 0;
        items = new String[options.length];
        for (byte row = 0; row < items.length; row++) {
            // The number is included before measuring, so the measured width covers the prefix; a
            // tenth option gets a two-digit prefix and may widen the frame.
            items[row] = new StringBuffer().append(row + 1).append(".").append(options[row]).toString();
            int stringWidth = GameConfig.uiFont.stringWidth(items[row]);
            if (maxWidth < stringWidth) {
                maxWidth = stringWidth;
            }
        }
        // The row pitch is fontHeightByte + 5. Example with 3 options, fontHeightByte 12, a widest
        // label of 80, typeShort 240 and weightShort 320: the pitch is 17, bounds[0] = 4 * 17 =
        // 68, bounds[1] = 80, bounds[2] = (320 - 51) / 2 + 5 = 134 + 5 = 139, and bounds[3] = (240
        // - 80) / 2 = 80. The height counts one pitch more than there are items.
        short[] bounds;
        (bounds = new short[4])[0] = (short) ((items.length + 1) * (GameConfig.fontHeightByte + 5));
        // The local array is filled completely before being assigned to the field, so the field
        // never holds a half-filled layout.
        bounds[1] = (short) maxWidth;
        bounds[2] = (short) ((GameConfig.weightShort - (short) (items.length * (GameConfig.fontHeightByte + 5))) / 2 + 5);
        // Every row shares the left edge bounds[3]. The widest label is centered across typeShort,
        // and narrower labels start at the same x rather than being centered individually.
        bounds[3] = (short) ((GameConfig.typeShort - bounds[1]) / 2);
        this.bounds = bounds;
        // frame comes from the same bounds, so taps outside the drawn frame are measured against
        // exactly the rectangle paint draws, as long as bounds is not changed in between.
        frame = computeBounds();
        this.actionType = actionType;
        // Soft-key codes by actionType: -3 and -4 get left 0, right 0, style 2; -1 gets left 1,
        // right 100, style 100; every other type gets left 1, right 0, style 2. The early returns
        // keep the later calls from overwriting these codes.
        if (actionType == -3 || actionType == -4) {
            setButtons(0, 0, 2);
            return;
        }
        if (actionType == -1) {
            setButtons(1, 100, 100);
            return;
        }
        setButtons(1, 0, 2);
    }

    @Override
    public final void paint(Graphics graphics) {
        // The frame is recomputed from bounds on every paint instead of being read from frame.
        // Both come from computeBounds, so they agree while bounds is unchanged.
        short[] rect = computeBounds();
        // rect is {x, y, width, height}. With the layout example from show this is {60, 126, 120,
        // 68}.
        short width = rect[2];
        short height = rect[3];
        Painter.drawFrame(rect[0], rect[1], width, height, new int[]{2698819, 11194084, 3905468}, true);
        Graphics gfx = graphics;
        OptionMenu menu1 = this;
        GameScreen.getInstance();
        GameScreen.clearScreen();
        // When items is null, as after show() clears it, the row loops are skipped.
        if (menu1.items != null) {
            // Scrolling path: with more items than visibleRows, exactly visibleRows rows are
            // drawn, and row r shows items[r + scrollOffset]. With 5 items, 3 visible rows and
            // scrollOffset 2, the window shows items 2, 3 and 4. Every row background here uses
            // the same two colors; only the text color marks the cursor row.
            if (menu1.items.length > menu1.visibleRows) {
                for (byte row = 0; row < menu1.visibleRows; row++) {
                    Painter.drawFrame(menu1.bounds[3] - 5,
                            menu1.bounds[2] + row * (GameConfig.fontHeightByte + 5) - 3, menu1.bounds[1] + 10,
                            GameConfig.charWidthByte + 6 + 2, new int[]{16777215, 49649}, true);
                    // The text color is one RGB value on the cursor row and another on the others.
                    // Anchor 20 is Graphics.TOP | Graphics.LEFT (16 + 4) in MIDP, so the given y
                    // is the top of the text. The background rectangle starts 3 pixels above that
                    // line.
                    gfx.setColor(row == menu1.cursor ? 16777215 : 7218);
                    gfx.drawString(menu1.items[row + menu1.scrollOffset],
                            menu1.bounds[3], menu1.bounds[2] + row * (GameConfig.fontHeightByte + 5),
                            20);
                }
            } else {
                // Non-scrolling path: every item is drawn and scrollOffset plays no part. The
                // cursor row also gets a different second background color, not just a different
                // text color.
                for (byte row = 0; row < menu1.items.length; row++) {
                    Painter.drawFrame(menu1.bounds[3] - 5,
                            menu1.bounds[2] + row * (GameConfig.fontHeightByte + 5) - 3, menu1.bounds[1] + 10,
                            GameConfig.charWidthByte + 6 + 2, new int[]{16777215, row == menu1.cursor ? 16618540 : 49649}, true);
                    gfx.setColor(row == menu1.cursor ? 16777215 : 7218);
                    gfx.drawString(menu1.items[row], menu1.bounds[3],
                            menu1.bounds[2] + row * (GameConfig.fontHeightByte + 5),
                            20);
                }
            }
        }
        GameScreen.getInstance();
        GameScreen.clearScreen();
        // Only the right code and the style set by setButtons reach the soft-key drawer, together
        // with the active flag from setVisible. buttonCodes must therefore be non-null whenever
        // paint runs.
        GameScreen.getInstance().drawSoftKeys(buttonCodes[1], buttonCodes[2], this.active);
    }

    @Override
    public final void setVisible(boolean visible) {
        this.active = visible;
    }

    @Override
    public final void update(int ticks) {
        // Release is checked before press, so a key reported both released and pressed in the same
        // tick acts as a release. leftKeyStyle becomes 0 on release and 1 while held.
        if (GameScreen.getInstance().isReleased(65536) || GameScreen.getInstance().isReleased(262144)) {
            GameScreen.getInstance().leftKeyStyle = 0;
            // The absolute item index is cursor + scrollOffset. With cursor 2 and scrollOffset 1
            // this runs items[3].
            runAction((byte) (cursor + scrollOffset));
        } else if (GameScreen.getInstance().isPressed(65536) || GameScreen.getInstance().isPressed(262144)) {
            GameScreen.getInstance().leftKeyStyle = 1;
        } else if (GameScreen.getInstance().isReleased(131072)) {
            GameScreen.getInstance().rightKeyStyle = 0;
            // Closing through the right key goes straight to returnCode without calling runAction,
            // so GameWorld.modeFlag and all other action state are left as they were.
            ScreenManager.getInstance().showScreen((int) returnCode);
        } else if (GameScreen.getInstance().isPressed(131072)) {
            // A held right key only changes its style; nothing closes until the release arrives.
            GameScreen.getInstance().rightKeyStyle = 1;
        } else if (GameScreen.getInstance().isPressed(8192)) {
            // Both lengths are read fresh on every press, so items must be non-null while update
            // runs.
            byte lenPlus = this.visibleRows;
            byte len = (byte) items.length;
            // lenPlus is the number of drawn rows. The cursor stops at the last drawn row and
            // further presses scroll the window; past the end of the list both cursor and
            // scrollOffset reset to 0. With 4 items and 3 visible rows the cursor goes 0, 1, 2,
            // then scrollOffset becomes 1, and the next press resets both to 0.
            if (cursor < (lenPlus < len ? lenPlus - 1 : len - 1)) {
                cursor++;
            } else {
                // Reached only on the last drawn row, or on the last item when every item fits.
                // With 2 items and 3 visible rows, pressing on row 1 sets cursor to 2 and
                // scrollOffset to 1; since 1 >= 2 - 3 + 1 = 0, both reset to 0, so a short list
                // wraps straight back to the top.
                cursor = (byte) (lenPlus - 1);
                scrollOffset++;
                if (scrollOffset >= len - lenPlus + 1) {
                    scrollOffset = 0;
                    cursor = 0;
                }
            }
        } else if (GameScreen.getInstance().isPressed(4096)) {
            byte lenPlus = this.visibleRows;
            byte len = (byte) items.length;
            // Moving up from the first row wraps to the bottom. scrollOffset drops to -1, so the
            // branch below puts the cursor on the last item, scrolled into view when lenPlus is
            // below len. With 4 items and 3 visible rows the cursor goes to 2 with scrollOffset 1.
            if (cursor <= 0) {
                // On row 0 with scrollOffset above 0, the window scrolls up one item and the
                // cursor stays at 0. For example, scrollOffset 2 becomes 1 and the item shown on
                // row 0 changes from items[2] to items[1].
                cursor = 0;
                scrollOffset--;
                if (scrollOffset < 0) {
                    scrollOffset = (byte) (lenPlus < len ? len - lenPlus : 0);
                    cursor = (byte) (lenPlus < len ? lenPlus - 1 : len - 1);
                }
            } else {
                // Inside the window the cursor moves up without scrolling, even when scrollOffset
                // is above 0. The window scrolls back only when the cursor is already on row 0.
                cursor--;
            }
        } else {
            byte index;
            // Only a result from 0 to items.length - 1 is used; anything else leaves the menu
            // untouched. The highlight is moved so the chosen item is visible before runAction
            // runs. This matters for cases such as -113 that send cursor and scrollOffset instead
            // of the index.
            if ((index = GameScreen.getInstance().getPressedIndex(false)) >= 0 && index < items.length) {
                GameScreen.getInstance().leftKeyStyle = 0;
                // An index beyond the window puts it on the last visible row. With 3 visible rows,
                // index 4 gives cursor 2 and scrollOffset 2, and 2 + 2 = 4.
                if (index >= this.visibleRows) {
                    cursor = (byte) (this.visibleRows - 1);
                    // scrollOffset is chosen so the picked item sits on the last drawn row, which
                    // keeps the largest valid offset at items.length - visibleRows.
                    scrollOffset = (byte) (index - this.visibleRows + 1);
                } else {
                    // Inside the first window the cursor equals the index, and any earlier scroll
                    // is cleared.
                    cursor = index;
                    scrollOffset = 0;
                }
                runAction(index);
            }
        }
        // Pointer input is handled only when the device has a pointer and it is down, and it runs
        // even if a key already acted this tick. The -1 rectangles are checked first, but the
        // corner, outside-frame and row checks below still run afterwards in the same tick.
        if (GameScreen.getInstance().hasPointer && GameScreen.getInstance().pointerDown) {
            if (actionType == -1) {
                // Two 54 by 24 rectangles sit at the left and right edges, with their top 53
                // pixels plus paddingByte above the bottom edge given by weightShort. A tap in the
                // left one runs the highlighted item and a tap in the right one closes to
                // returnCode. Only menus shown with actionType -1 get them.
                if (GameScreen.getInstance().consumeTapInRect(0, GameConfig.weightShort - GameConfig.paddingByte - 27 - 26, 54, 24)) {
                    GameScreen.getInstance().leftKeyStyle = 0;
                    // Same effect as releasing the left key: the highlighted absolute item runs.
                    runAction((byte) (cursor + scrollOffset));
                } else if (GameScreen.getInstance().consumeTapInRect(GameConfig.typeShort - 54, GameConfig.weightShort - GameConfig.paddingByte - 27 - 26, 54, 24)) {
                    GameScreen.getInstance().rightKeyStyle = 0;
                    // Same effect as releasing the right key: the menu closes without running
                    // anything.
                    ScreenManager.getInstance().showScreen((int) returnCode);
                }
            }
            // clickBottomLeft runs the highlighted item like the left key.
            if (GameScreen.getInstance().clickBottomLeft()) {
                GameScreen.getInstance().leftKeyStyle = 0;
                runAction((byte) (cursor + scrollOffset));
            } else if (GameScreen.getInstance().clickBottomRight() || GameScreen.getInstance().consumeTapOutsideRect(frame[0], frame[1], frame[2], frame[3])) {
                GameScreen.getInstance().rightKeyStyle = 0;
                ScreenManager.getInstance().showScreen((int) returnCode);
            } else {
                // Row taps use the same rectangles paint draws for the visible rows. A first tap
                // on a row only moves the highlight there. A tap on the row that is already
                // highlighted runs its item and returns at once, so later rows are not tested.
                // With scrollOffset 1, tapping the highlighted second row runs items[2].
                OptionMenu menu = this;
                if (items != null) {
                    // count is the number of drawn rows: visibleRows when the list scrolls,
                    // otherwise every item.
                    byte count = (byte) (menu.items.length > menu.visibleRows ? (int) menu.visibleRows : menu.items.length);
                    for (int line = 0; line < count; line++) {
                        // The vertical offset of -3 and the height charWidthByte + 8 match the row
                        // backgrounds in paint, so a tap anywhere on a drawn row counts.
                        if (GameScreen.getInstance().consumeTapInRect(menu.bounds[3] - 5, menu.bounds[2] + line * (GameConfig.fontHeightByte + 5) - 3, menu.bounds[1] + 10, GameConfig.charWidthByte + 6 + 2)) {
                            // Running needs the tap to land on the row the cursor already marks;
                            // this two-step selection is what separates highlighting from acting
                            // on pointer devices.
                            if (menu.cursor == line) {
                                menu.runAction((byte) (line + menu.scrollOffset));
                                return;
                            }
                            // The loop keeps going after a highlight move, so a tap that hits more
                            // than one rectangle leaves the highlight on the last of them.
                            menu.cursor = (byte) line;
                        }
                    }
                }
            }
        }
    }

    /**
     * Executes item index of the current list. Each case picks its branch by searching the label
     * for a fixed option text with indexOf. The order of tests therefore matters when one text
     * contains another, and a label containing none of the texts falls through with no effect. The
     * index is written to GameWorld.modeFlag before dispatch. Unless a branch sets closeAfter to 0
     * or returns, the method ends by showing screen returnCode.
     */
    private void runAction(byte index) {
        // closeAfter stays 1 on every path except two that rebuild this menu in place: the nested
        // options in -51 and the management list in 34. Case 33 avoids the close by returning when
        // bagItems is null.
        int closeAfter = 1;
        // index must be within items, or this line throws. update only passes cursor +
        // scrollOffset or a range-checked direct index.
        String label = this.items[index];
        // modeFlag receives the raw index before any case runs, including action types that have
        // no case here.
        GameWorld.getInstance().modeFlag = index;
        int value = 0;
        FontHolder.getInstance();
        new StringBuffer("this.bytState: ").append(this.actionType);
        FontHolder.reset();
        // Cases are grouped by the list that opened the menu. Many read the selection back from
        // MenuScreen, TradeScreen or GameWorld grids and rows rather than from index. Those
        // selections must still point at the entry the player picked while this menu is open.
        switch (this.actionType) {
            // case -127 applies the MenuScreen action (0, 0) and shows screen 3 for one option
            // text. closeAfter stays 1, so the shared showScreen(returnCode) at the end still runs
            // after showScreen(3).
            case -127:
                {
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("Nh\u1eadn nhi\u1ec7m v\u1ee5") != -1) {
                        MenuScreen.getInstance().applyAction((byte) 0, (byte) 0);
                        ScreenManager.getInstance().showScreen(3);
                    }
                    break;
                }
            case -113:
                // The visible row and the scroll offset are sent as separate values rather than
                // their sum. The direct-index path in update adjusts both before this runs.
                PacketSender.getInstance().sendAttackTarget((short) cursor, (short) this.scrollOffset, 0);
                break;
            // case -82: two option texts each open a MenuScreen dialog with the same color and
            // number argument but different message texts and type values, 30 and 1. Any other
            // label only closes the menu.
            case -82:
                if (label.indexOf("\u66f4\u6539\u952e\u4f4d") != -1) {
                    MenuScreen.getInstance().showDialog("\u66f4\u6539\u952e\u4f4d", 16711680, (short) 1, (byte) 30, -1);
                    break;
                }
                // This second test runs only when the first text was not found, so a label
                // containing both texts takes the first dialog.
                if (label.indexOf("\u6062\u590d\u9ed8\u8ba4") != -1) {
                    MenuScreen.getInstance().showDialog("\u662f\u5426\u6062\u590d\u6210\u7cfb\u7edf\u9ed8\u8ba4\u952e\u4f4d\uff1f", 16711680,
                            (short) 1, (byte) 1, -1);
                }
                break;
            // case -72/-35: shop and stall options. Unlike the other cases, this one collects a
            // message in text and shows it once, after the whole chain. The first test stands
            // alone, so after confirmBuyItem the chained tests still run against the same label.
            case -72:
            case -35:
                {
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("Mua v\u1eadt ph\u1ea9m") != -1) {
                        MenuScreen.getInstance();
                        MenuScreen.confirmBuyItem();
                    }
                    String text = null;
                    MenuScreen.getInstance().getClass();
                    // Opening needs a non-empty skillCache. With goods present and the shop
                    // already open, only a message is set. With goods present and the shop closed,
                    // the dialog flag is set and the open flag is sent. With no goods, a different
                    // message is set.
                    if (label.indexOf("M\u1edf c\u1eeda h\u00e0ng") != -1) {
                        if (GameWorld.getInstance().skillCache != null && !GameWorld.getInstance().skillCache.isEmpty()) {
                            if (Hero.gameState.shopOpen) {
                                text = "C\u1eeda h\u00e0ng c\u1ee7a b\u1ea1n \u0111\u00e3 m\u1edf";
                            } else {
                                // The dialog flag is set before the request goes out, the same
                                // order used before every sendXxx call in this method that sets
                                // it.
                                GameScreen.getInstance().setDialogShown(true);
                                PacketSender.getInstance();
                                PacketSender.sendShopOpenFlag();
                            }
                        } else {
                            text = "Qu\u1ea7y h\u00e0ng kh\u00f4ng c\u00f3 th\u01b0\u01a1ng ph\u1ea9m";
                        }
                    } else {
                        MenuScreen.getInstance().getClass();
                        // Closing switches GameView to mode 17 only when Hero.gameState.shopOpen
                        // is set; otherwise text receives a message for the closing step.
                        if (label.indexOf("\u0110\u00f3ng c\u1eeda h\u00e0ng") != -1) {
                            if (Hero.gameState.shopOpen) {
                                GameView.getInstance().switchMode((byte) 17);
                            } else {
                                text = "B\u1ea1n ch\u01b0a m\u1edf c\u1eeda h\u00e0ng";
                            }
                        } else {
                            MenuScreen.getInstance().getClass();
                            // The label is matched against MenuScreen.statusText, a field rather
                            // than a literal; a match opens MailComposeForm with form id -101.
                            if (label.indexOf(MenuScreen.statusText) != -1) {
                                MailComposeForm.getInstance().buildForm((byte) -101);
                            } else {
                                MenuScreen.getInstance().getClass();
                                // The item comes from skillCache keyed by shopGrid when listTab is
                                // 0, or from bagItems keyed by bagGrid when listTab is 2; any
                                // other tab does nothing here. An empty description calls
                                // startDuelFromTable with that table and key and builds the
                                // MessageScreen with countEntries. A non-empty one is shown with
                                // setText. The same split recurs in every item view below.
                                if (label.indexOf("Xem thu\u1ed9c t\u00ednh") != -1) {
                                    byte tab = MenuScreen.getInstance().listTab;
                                    MenuScreen.getInstance().getClass();
                                    if (tab == 0) {
                                        // The item is looked up again for each field read; all
                                        // three lookups use the same key, so they return the same
                                        // SaveData as long as the grid selection does not change
                                        // in between.
                                        text = ((SaveData) GameWorld.getInstance().skillCache.get(new Integer(MenuScreen.getInstance().shopGrid.getValue()))).description;
                                        String itemName = ((SaveData) GameWorld.getInstance().skillCache.get(new Integer(MenuScreen.getInstance().shopGrid.getValue()))).name;
                                        int itemColor = ((SaveData) GameWorld.getInstance().skillCache.get(new Integer(MenuScreen.getInstance().shopGrid.getValue()))).color;
                                        if (text.equals("")) {
                                            GameView.getInstance().startDuelFromTable(GameWorld.getInstance().skillCache, MenuScreen.getInstance().shopGrid.getValue());
                                            // The MessageScreen constructor is given the name,
                                            // color and this actionType;
                                            // MessageScreen.getInstance() on the next line then
                                            // reaches the screen just built.
                                            new MessageScreen(itemName, itemColor, this.actionType);
                                            MessageScreen.getInstance().countEntries();
                                        } else {
                                            new MessageScreen(itemName, itemColor, this.actionType);
                                            MessageScreen.getInstance().setText(text);
                                        }
                                    } else {
                                        byte tab2 = MenuScreen.getInstance().listTab;
                                        MenuScreen.getInstance().getClass();
                                        if (tab2 == 2) {
                                            // Same lookup as the tab 0 branch, but against the bag
                                            // table and bag grid.
                                            text = ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getValue()))).description;
                                            String itemName = ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getValue()))).name;
                                            int itemColor = ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getValue()))).color;
                                            if (text.equals("")) {
                                                GameView.getInstance().startDuelFromTable(GameWorld.getInstance().bagItems, GameWorld.getInstance().bagGrid.getValue());
                                                new MessageScreen(itemName, itemColor, this.actionType);
                                                MessageScreen.getInstance().countEntries();
                                            } else {
                                                new MessageScreen(itemName, itemColor, this.actionType);
                                                MessageScreen.getInstance().setText(text);
                                            }
                                        }
                                    }
                                } else {
                                    MenuScreen.getInstance().getClass();
                                    // The prompt joins a fixed prefix, the item's name and a fixed
                                    // suffix. inputMode 3 is set before showNumberInput, whose cap
                                    // is 999999999 and whose last argument is this menu's index.
                                    if (label.indexOf("Thay \u0111\u1ed5i gi\u00e1") != -1) {
                                        text = ((SaveData) GameWorld.getInstance().skillCache.get(new Integer(MenuScreen.getInstance().shopGrid.getValue()))).name;
                                        StringBuffer priceBuffer;
                                        (priceBuffer = new StringBuffer()).append("Vui l\u00f2ng nh\u1eadp");
                                        priceBuffer.append(text);
                                        priceBuffer.append("\u0110\u1ed5i gi\u00e1: ");
                                        GameWorld.getInstance().inputMode = 3;
                                        MenuScreen.getInstance().showNumberInput(priceBuffer.toString(), 999999999, -1, index);
                                    } else {
                                        MenuScreen.getInstance().getClass();
                                        // Items flagged localOnly are deleted here: the entry is
                                        // removed from skillCache, shelfCount drops by one, the
                                        // table is set to null once empty, and the shop is
                                        // rebuilt. Other items are removed by sending the shelf
                                        // slot, with the dialog flag set. Both paths then clear
                                        // shelfSelection to -1 and refresh the shop.
                                        if (label.indexOf("H\u1ee7y v\u1eadt ph\u1ea9m") != -1) {
                                            SaveData shelfItem;
                                            // The entry must exist at the shopGrid key, or the
                                            // localOnly read throws.
                                            if ((shelfItem = (SaveData) GameWorld.getInstance().skillCache.get(new Integer(MenuScreen.getInstance().shopGrid.getValue()))).localOnly) {
                                                GameWorld.getInstance().skillCache.remove(new Integer(MenuScreen.getInstance().shopGrid.getValue()));
                                                MenuScreen.getInstance().shelfCount--;
                                                if (GameWorld.getInstance().skillCache.isEmpty()) {
                                                    // Setting an empty table to null keeps the rule,
                                                    // used by the opening branch, that a shop with no
                                                    // goods has a null or empty skillCache.
                                                    GameWorld.getInstance().skillCache = null;
                                                }
                                                MenuScreen.getInstance().rebuildShop(GameWorld.getInstance().skillCache, MenuScreen.getInstance().shopGrid.getValue());
                                            } else {
                                                GameScreen.getInstance().setDialogShown(true);
                                                PacketSender.getInstance();
                                                byte slot = MenuScreen.getInstance().shopGrid.getValue();
                                                int itemId = shelfItem.itemId;
                                                // Only the slot is sent; the itemId read just above
                                                // is not part of this packet.
                                                PacketSender.sendRemoveShelfItem(slot);
                                            }
                                            MenuScreen.getInstance().shelfSelection = -1;
                                            MenuScreen.getInstance().refreshShop();
                                        } else {
                                            MenuScreen.getInstance().getClass();
                                            // Shelving from the bag is refused with a message once
                                            // shelfCount reaches shelfCapacity, and refused with
                                            // another message when the item's boundFlag is
                                            // non-zero.
                                            if (label.indexOf("V.P tr\u00ean k\u1ec7") != -1) {
                                                if (MenuScreen.getInstance().shelfCount >= GameWorld.getInstance().shelfCapacity) {
                                                    GameScreen.getInstance().showMultilineMessage("Kh\u00f4ng th\u1ec3 th\u00eam n\u1eefa");
                                                } else {
                                                    SaveData bagItem;
                                                    if ((bagItem = (SaveData) GameWorld.getInstance().bagItems
                                                            .get(new Integer(GameWorld.getInstance().bagGrid.getValue()))).boundFlag == 0) {
                                                        short maxCount;
                                                        // A stack of more than one first asks for a count up
                                                        // to its quantity, under inputMode 0 and number
                                                        // argument 0. A single item goes straight to a
                                                        // second prompt capped at 999999999, under inputMode
                                                        // 2 and number argument -1.
                                                        if ((maxCount = bagItem.quantity) > 1) {
                                                            GameWorld.getInstance().inputMode = 0;
                                                            MenuScreen.getInstance().showNumberInput("Nh\u1eadp s\u1ed1 l\u01b0\u1ee3ng\uff1a", maxCount, -1,
                                                                    (byte) 0);
                                                        } else {
                                                            GameWorld.getInstance().inputMode = 2;
                                                            MenuScreen.getInstance().showNumberInput("Nh\u1eadp t\u1ed5ng gi\u00e1\uff1a", 999999999, -1,
                                                                    (byte) -1);
                                                        }
                                                    } else {
                                                        GameScreen.getInstance().showMultilineMessage("V.P kh\u00f4ng th\u1ec3 giao d\u1ecbch");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // text is non-null only when an earlier branch in this case set it; null means
                    // nothing is shown.
                    if (text != null) {
                        GameScreen.getInstance().showMultilineMessage(text);
                    }
                    break;
                }
            // case -51: an NPC option tree. With inSubMenu false, the top-level option at index is
            // sent with sendNpcOption and inSubMenu turns true. With it true, the sub-option's
            // fields [0], [2] and [3] are parsed as bytes. Nothing runs unless both nearbyPlayers
            // and subOptions exist.
            case -51:
                if (GameWorld.getInstance().nearbyPlayers != null && GameWorld.getInstance().subOptions != null) {
                    if (MenuScreen.getInstance().inSubMenu) {
                        // Byte.parseByte throws NumberFormatException for text that is not a
                        // number in -128..127, so every field parsed here must hold such a number.
                        byte parseByte = Byte.parseByte(((String[]) GameWorld.getInstance().subOptions.elementAt(index))[2]);
                        byte parseByte1 = Byte.parseByte(((String[]) GameWorld.getInstance().subOptions.elementAt(index))[0]);
                        // MenuScreen.subOption keeps field [0] of this sub-choice; the top-level
                        // branch below sends it along later.
                        MenuScreen.getInstance().subOption = parseByte1;
                        byte parseByte2;
                        // Field [3] of 0 with field [0] of 1 sends relation request (2, 1) for the
                        // nearby player at the selected MenuScreen row, not for anything in the
                        // NPC option itself.
                        if ((parseByte2 = Byte.parseByte(((String[]) GameWorld.getInstance().subOptions.elementAt(index))[3])) == 0
                                && parseByte1 == 1) {
                            Profile entry = (Profile) GameWorld.getInstance().nearbyPlayers.elementAt(MenuScreen.getInstance().getSelectedRow());
                            PacketSender.getInstance();
                            PacketSender.sendRelation((byte) 2, (byte) 1, entry.name);
                            break;
                        }
                        // Field [3] of 0 with any other field [0] sends a further NPC option built
                        // from fields [2] and [0], with the dialog flag set.
                        if (parseByte2 == 0 && parseByte1 != 1) {
                            GameScreen.getInstance().setDialogShown(true);
                            PacketSender.getInstance();
                            PacketSender.sendNpcOption((byte) 1, parseByte, MenuScreen.getInstance().npcId, parseByte1, (byte) 0);
                            break;
                        }
                        // Field [3] of 1 leaves the sub-menu state and, when topOptions exists,
                        // rebuilds this menu from the nested list.
                        if (parseByte2 == 1) {
                            MenuScreen.getInstance().inSubMenu = false;
                            Object o1 = null;
                            if (GameWorld.getInstance().topOptions != null) {
                                // The nested list is read from subOptionTable under field [0], but
                                // its length comes from topOptions.size(). The vector stored under
                                // that key needs at least that many String[] entries, and each new
                                // label is field [1] of its entry.
                                Vector vector = (Vector) GameWorld.getInstance().subOptionTable.get(new Integer(parseByte1));
                                String[] options = new String[GameWorld.getInstance().topOptions.size()];
                                for (int i3 = 0; i3 < options.length; i3++) {
                                    options[i3] = ((String[]) vector.elementAt(i3))[1];
                                }
                                // closeAfter goes to 0, and hide() runs before show, so the
                                // rebuilt menu starts on row 0 with return code 5 and the same
                                // actionType. Without hide(), the cursor could point past the end
                                // of the new list.
                                closeAfter = 0;
                                hide();
                                show((byte) 5, this.actionType, options);
                            }
                        }
                        break;
                    }
                    MenuScreen.getInstance().inSubMenu = true;
                    // Top-level selection: the sub-menu state is set before sending, so the next
                    // selection in this case takes the branch above.
                    byte parseByte = Byte.parseByte(((String[]) GameWorld.getInstance().topOptions.elementAt(index))[2]);
                    byte parseByte1 = Byte.parseByte(((String[]) GameWorld.getInstance().topOptions.elementAt(index))[0]);
                    GameScreen.getInstance().setDialogShown(true);
                    PacketSender.getInstance();
                    // Field [2] and field [0] of the top-level option are sent with
                    // MenuScreen.npcId and the current MenuScreen.subOption.
                    PacketSender.sendNpcOption((byte) 1, parseByte, MenuScreen.getInstance().npcId, MenuScreen.getInstance().subOption, parseByte1);
                }
                break;
            // case -50: options about GameWorld.spouse. The chat, confirmation and invite branches
            // read spouse.playerName, so spouse must be non-null for them. The first two branches
            // and the two marriage actions do not use it.
            case -50:
                {
                    MenuScreen.getInstance().getClass();
                    // The form title is set on the shared MailComposeForm instance before
                    // buildForm(20) runs, so the form is built with that title.
                    if (label.indexOf("K\u1ebft h\u00f4n") != -1) {
                        MailComposeForm form = MailComposeForm.getInstance();
                        MenuScreen.getInstance().getClass();
                        form.titleText = "Th\u00eam v\u00e0o";
                        MailComposeForm.getInstance().buildForm((byte) 20);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("H\u01b0\u1edbng d\u1eabn k\u1ebft h\u00f4n") != -1) {
                        // The info screen uses color 0 and fixed title and body texts; nothing is
                        // requested.
                        new MessageScreen("Quan h\u1ec7 h\u00f4n nh\u00e2n", 0, this.actionType);
                        MessageScreen.getInstance().setText("Nh\u1eafc nh\u1edf: sau khi gi\u00e1 tr\u1ecb t\u00ecnh y\u00eau \u0111\u1ea1t 3000, b\u1ea1n c\u00f3 th\u1ec3 mang nh\u1eabn c\u01b0\u1edbi c\u00f9ng ng\u01b0\u1eddi y\u00eau \u0111i \u0111\u0103ng k\u00fd k\u1ebft h\u00f4n");
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("Chat ri\u00eang") != -1) {
                        MailComposeForm.getInstance().openWithText(GameWorld.getInstance().spouse.playerName);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("Chia tay") != -1) {
                        // Confirmation pattern used throughout this method: pushScreen(7), then
                        // TradeScreen.openMessage(code, text, 2). The code is usually this
                        // actionType; fixed codes such as 103 and 122 to 127 mark drilling,
                        // equipping and drop confirmations. closeAfter stays 1, so the shared
                        // showScreen(returnCode) still runs afterwards.
                        ScreenManager.getInstance().pushScreen((byte) 7);
                        TradeScreen.getInstance().openMessage(this.actionType,
                                new StringBuffer("B\u1ea1n c\u00f3 ch\u1eafc c\u00f9ng ").append(GameWorld.getInstance().spouse.playerName)
                                .append(" chia tay\uff1f").toString(), (byte) 2);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("M\u1eddi t\u1ed5 \u0111\u1ed9i") != -1) {
                        PacketSender.getInstance();
                        PacketSender.inviteTeam(GameWorld.getInstance().spouse.playerName);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    // Two marriage actions send sendMarriageAction with 4 and 3 after setting the
                    // dialog flag; neither needs the spouse's name.
                    if (label.indexOf("Giao d\u1ecbch") != -1) {
                        GameScreen.getInstance().setDialogShown(true);
                        PacketSender.getInstance();
                        PacketSender.sendMarriageAction((byte) 4);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("C\u01b0\u1ee1ng ch\u1ebf ly h\u00f4n") != -1) {
                        GameScreen.getInstance().setDialogShown(true);
                        PacketSender.getInstance();
                        PacketSender.sendMarriageAction((byte) 3);
                    }
                    break;
                }
            // case -48: acts on the apprentice at MenuScreen.rowToIndex(selectedRow). Nothing
            // happens when apprentices is null.
            case -48:
                if (MenuScreen.getInstance().apprentices != null) {
                    Profile entry = (Profile) MenuScreen.getInstance().apprentices.elementAt(MenuScreen.getInstance().rowToIndex((byte) MenuScreen.getInstance().selectedRow));
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("Ki\u1ec3m tra") != -1) {
                        MenuScreen.getInstance().getClass();
                        new MessageScreen("Th\u00f4ng tin nh\u00e2n v\u1eadt", 0, this.actionType);
                        GameScreen.getInstance().setDialogShown(true);
                        // The info request goes by playerId for an online entry and by name
                        // otherwise. The MessageScreen is created and the dialog flag set before
                        // either request.
                        if (entry.online) {
                            PacketSender.getInstance();
                            PacketSender.requestPlayerInfo((byte) 1, entry.playerId, "");
                            break;
                        }
                        PacketSender.getInstance();
                        PacketSender.requestPlayerInfoByName(entry.name);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("Chat ri\u00eang") != -1) {
                        MailComposeForm.getInstance().openWithText(entry.name);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("M\u1eddi t\u1ed5 \u0111\u1ed9i") != -1) {
                        PacketSender.getInstance();
                        PacketSender.inviteTeam(entry.name);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    // The last two option texts open the same confirmation for entry.name; only
                    // the matched label differs.
                    if (label.indexOf("V\u1ee9t b\u1ecf") != -1) {
                        ScreenManager.getInstance().pushScreen((byte) 7);
                        TradeScreen.getInstance().openMessage(this.actionType,
                                new StringBuffer("\u662f\u5426\u8981\u4e0e").append(entry.name)
                                .append("\u8131\u79bb\u5e08\u5f92\u5173\u7cfb\uff1f").toString(), (byte) 2);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("R\u1eddi kh\u1ecfi") != -1) {
                        ScreenManager.getInstance().pushScreen((byte) 7);
                        TradeScreen.getInstance().openMessage(this.actionType,
                                new StringBuffer("\u662f\u5426\u8981\u4e0e").append(entry.name)
                                .append("\u8131\u79bb\u5e08\u5f92\u5173\u7cfb\uff1f").toString(), (byte) 2);
                    }
                }
                break;
            // case -47: the mail list. Every field of the selected SaveData is copied into locals
            // before any branch runs, so a later branch can clear the entry and still show the
            // mail as it was. getSelectedRow() must index listEntries.
            case -47:
                {
                    String mailName = ((SaveData) GameWorld.getInstance().listEntries.elementAt(MenuScreen.getInstance().getSelectedRow())).name;
                    int mailColor = ((SaveData) GameWorld.getInstance().listEntries.elementAt(MenuScreen.getInstance().getSelectedRow())).color;
                    String body = ((SaveData) GameWorld.getInstance().listEntries.elementAt(MenuScreen.getInstance().getSelectedRow())).description;
                    String sender = ((SaveData) GameWorld.getInstance().listEntries.elementAt(MenuScreen.getInstance().getSelectedRow())).senderName;
                    String sendTime = ((SaveData) GameWorld.getInstance().listEntries.elementAt(MenuScreen.getInstance().getSelectedRow())).sendTime;
                    String attachment = ((SaveData) GameWorld.getInstance().listEntries.elementAt(MenuScreen.getInstance().getSelectedRow())).attachmentName;
                    short iconId = ((SaveData) GameWorld.getInstance().listEntries.elementAt(MenuScreen.getInstance().getSelectedRow())).iconId;
                    short quantity = ((SaveData) GameWorld.getInstance().listEntries.elementAt(MenuScreen.getInstance().getSelectedRow())).quantity;
                    MenuScreen.getInstance().getClass();
                    // An empty body calls requestMailItemDetail and titles the screen with the
                    // name plus " +" and the upgrade level when that level is above 0: level 3
                    // gives the name followed by " +3", level 0 leaves the name alone. Otherwise
                    // the mail is shown and sendAttackTarget(4, 0, 0) is sent.
                    if (label.indexOf("Ki\u1ec3m tra") != -1) {
                        byte upgrade = ((SaveData) GameWorld.getInstance().listEntries.elementAt(MenuScreen.getInstance().getSelectedRow())).upgradeLevel;
                        if (body.equals("")) {
                            GameView.getInstance().requestMailItemDetail((SaveData) GameWorld.getInstance().listEntries.elementAt(MenuScreen.getInstance().getSelectedRow()));
                            new MessageScreen(new StringBuffer().append(mailName)
                                    .append(upgrade > 0 ? new StringBuffer(" +").append(upgrade).toString() : "").toString(), mailColor,
                                    this.actionType);
                            MessageScreen.getInstance().countEntries();
                            break;
                        }
                        new MessageScreen("H\u1ed9p Th\u01b0", mailColor, this.actionType);
                        MessageScreen.getInstance().showMail(mailName, body, sender, sendTime, iconId, quantity, attachment);
                        PacketSender sender1 = PacketSender.getInstance();
                        MenuScreen.getInstance().getClass();
                        sender1.sendAttackTarget((short) 4, (short) 0, 0);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    // The next two option texts send codes 1 and 2 with the current scrollOffset
                    // as the second value and nothing removed locally.
                    if (label.indexOf("Trang cu\u1ed1i") != -1) {
                        PacketSender sender1 = PacketSender.getInstance();
                        MenuScreen.getInstance().getClass();
                        sender1.sendAttackTarget((short) 1, (short) this.scrollOffset, 0);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("Trang ti\u1ebfp") != -1) {
                        PacketSender sender1 = PacketSender.getInstance();
                        MenuScreen.getInstance().getClass();
                        sender1.sendAttackTarget((short) 2, (short) this.scrollOffset, 0);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    // A mail whose iconId is -1 is deleted at once: code 3 is sent, the entry is
                    // removed locally, MenuScreen.scroll is reset, and a refresh is sent for the
                    // local actor with the fixed arguments 1 and 800000. Any other iconId asks for
                    // confirmation first, under code -47.
                    if (label.indexOf("X\u00f3a") != -1) {
                        if (iconId == -1) {
                            PacketSender sender1 = PacketSender.getInstance();
                            MenuScreen.getInstance().getClass();
                            sender1.sendAttackTarget((short) 3, (short) this.scrollOffset, 0);
                            // Removing the entry shifts every later entry down by one, which is
                            // why the list scroll is reset right after.
                            GameWorld.getInstance().listEntries.removeElementAt(MenuScreen.getInstance().getSelectedRow());
                            MenuScreen.getInstance().scroll = 0;
                            PacketSender.getInstance().sendMailRefresh(GameWorld.getInstance().localActor.actorId, (byte) 1, 800000);
                            break;
                        }
                        ScreenManager.getInstance().pushScreen((byte) 7);
                        TradeScreen.getInstance().openMessage((byte) -47,
                                "Th\u01b0 c\u00f3 th\u1ec3 ch\u1ee9a \u0111\u1ea1o c\u1ee5, b\u1ea1n c\u00f3 ch\u1eafc ch\u1eafn x\u00f3a n\u00f3 kh\u00f4ng?",
                                (byte) 2);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("Tr\u1ea3 l\u1eddi") != -1) {
                        MailComposeForm.getInstance().openReply(body, sender);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    // This option works only when iconId is neither -1 nor 0. It sends code 0 and
                    // clears the entry's name, iconId and quantity, so a repeat selection finds
                    // iconId 0 and gets the message instead. The mail view is then built from the
                    // values copied before clearing. Otherwise a message is shown.
                    if (label.indexOf("L\u1ea5y ra") != -1) {
                        if (iconId != -1 && iconId != 0) {
                            PacketSender sender1 = PacketSender.getInstance();
                            MenuScreen.getInstance().getClass();
                            sender1.sendAttackTarget((short) 0, (short) this.scrollOffset, 0);
                            ((SaveData) GameWorld.getInstance().listEntries.elementAt(MenuScreen.getInstance().getSelectedRow())).name = null;
                            ((SaveData) GameWorld.getInstance().listEntries.elementAt(MenuScreen.getInstance().getSelectedRow())).iconId = 0;
                            ((SaveData) GameWorld.getInstance().listEntries.elementAt(MenuScreen.getInstance().getSelectedRow())).quantity = 0;
                            new MessageScreen("H\u1ed9p Th\u01b0", mailColor, this.actionType);
                            MessageScreen.getInstance().showMail(mailName, body, sender, sendTime, iconId, quantity, attachment);
                            break;
                        }
                        GameScreen.getInstance().showMultilineMessage("\u0110\u00ednh k\u00e8m \u0111\u00e3 tr\u00edch xu\u1ea5t!");
                    }
                    break;
                }
            // case -46: the info option shows the selected UnitData. With no icon, the title is
            // its name and the color stays at value's initial 0. With an icon, the icon string
            // becomes the title and its color is used. Any other label sends the visible row and
            // scrollOffset.
            case -46:
                {
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("Ki\u1ec3m tra") != -1) {
                        String title;
                        String description;
                        if (((UnitData) GameWorld.getInstance().listEntries.elementAt(MenuScreen.getInstance().getSelectedRow())).icon == null) {
                            title = ((UnitData) GameWorld.getInstance().listEntries.elementAt(MenuScreen.getInstance().getSelectedRow())).name;
                            description = ((UnitData) GameWorld.getInstance().listEntries.elementAt(MenuScreen.getInstance().getSelectedRow())).description;
                        } else {
                            title = ((UnitData) GameWorld.getInstance().listEntries.elementAt(MenuScreen.getInstance().getSelectedRow())).icon;
                            description = ((UnitData) GameWorld.getInstance().listEntries.elementAt(MenuScreen.getInstance().getSelectedRow())).description;
                            value = ((UnitData) GameWorld.getInstance().listEntries.elementAt(MenuScreen.getInstance().getSelectedRow())).color;
                        }
                        new MessageScreen(title, value, this.actionType);
                        MessageScreen.getInstance().setText(description);
                        break;
                    }
                    // Like case -113, the row and offset travel separately, not as an item index.
                    PacketSender.getInstance().sendAttackTarget((short) cursor, (short) this.scrollOffset, 0);
                    break;
                }
            case -45:
                {
                    PacketSender.getInstance();
                    PacketSender.requestNpcTalk(GameWorld.getInstance().selectedActor.actorId);
                    break;
                }
            // case -44: the info option shows the selected StoreRecord's title, color and
            // description. The exchange option is refused with a message when materialCount is 0
            // or less. It and any other label send the visible row and scrollOffset with
            // sendAttackTarget.
            case -44:
                {
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("Ki\u1ec3m tra") != -1) {
                        String title = ((StoreRecord) GameWorld.getInstance().listEntries.elementAt(MenuScreen.getInstance().getSelectedRow())).title;
                        int color = ((StoreRecord) GameWorld.getInstance().listEntries.elementAt(MenuScreen.getInstance().getSelectedRow())).color;
                        String description = ((StoreRecord) GameWorld.getInstance().listEntries.elementAt(MenuScreen.getInstance().getSelectedRow())).description;
                        new MessageScreen(title, color, this.actionType);
                        MessageScreen.getInstance().setText(description);
                        break;
                    }
                    if (label.indexOf("\u0110\u1ed5i") != -1) {
                        short materials;
                        if ((materials = ((StoreRecord) GameWorld.getInstance().listEntries.elementAt(MenuScreen.getInstance().getSelectedRow())).materialCount) <= 0) {
                            GameScreen.getInstance().showMultilineMessage("V\u1eadt li\u1ec7u kh\u00f4ng \u0111\u1ee7");
                            break;
                        }
                        PacketSender.getInstance().sendAttackTarget((short) cursor, (short) this.scrollOffset, 0);
                        break;
                    }
                    PacketSender.getInstance().sendAttackTarget((short) cursor, (short) this.scrollOffset, 0);
                    break;
                }
            // case -43: the table and key come from GameConfig.difficultyByte. 10 uses
            // warehouseItems with warehouseGrid; 21 to 25 use the storeTables entry named by the
            // current store tab, with bagGrid. item stays null when the table is missing, lacks
            // the key, or difficultyByte is any other value.
            case -43:
                {
                    Hashtable table = null;
                    SaveData item = null;
                    byte key = 0;
                    switch (GameConfig.difficultyByte) {
                        case 10:
                            table = GameWorld.getInstance().warehouseItems;
                            key = GameWorld.getInstance().warehouseGrid.getValue();
                            // containsKey is checked first, so a missing key leaves item null
                            // instead of storing a null lookup.
                            if (table != null && table.containsKey(new Integer(key))) {
                                item = (SaveData) table.get(new Integer(key));
                            }
                            break;
                        case 21:
                        case 22:
                        case 23:
                        case 24:
                        case 25:
                            {
                                String tabName = GameWorld.getInstance().storeTabNames[MenuScreen.getInstance().storeTabs.getPosition()];
                                table = (Hashtable) GameWorld.getInstance().storeTables.get(tabName);
                                key = GameWorld.getInstance().bagGrid.getValue();
                                if (table != null && table.containsKey(new Integer(key))) {
                                    item = (SaveData) table.get(new Integer(key));
                                }
                                break;
                            }
                        default:
                            break;
                    }
                    MenuScreen.getInstance().getClass();
                    // The view shows nothing when item is null. Quality 0 forces the fixed color
                    // 6579300 instead of the item's own color; this rule recurs in every bag view
                    // below.
                    if (label.indexOf("Xem thu\u1ed9c t\u00ednh") != -1) {
                        if (item != null) {
                            String itemName = item.name;
                            int color;
                            if (item.quality == 0) {
                                color = 6579300;
                            } else {
                                color = item.color;
                            }
                            String desc = item.description;
                            byte upgrade = item.upgradeLevel;
                            // When the description is empty, the title gains " +" and the upgrade
                            // level if above 0, and startDuelFromTable gets the same table and key
                            // chosen above.
                            if (desc.equals("")) {
                                GameView.getInstance().startDuelFromTable(table, key);
                                new MessageScreen(new StringBuffer().append(itemName)
                                        .append(upgrade > 0 ? new StringBuffer(" +").append(upgrade).toString() : "").toString(),
                                        color, this.actionType);
                                MessageScreen.getInstance().countEntries();
                                break;
                            }
                            new MessageScreen(itemName, color, this.actionType);
                            MessageScreen.getInstance().setText(desc);
                        }
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    // Both transfer options ask for a count up to MenuScreen.maxQuantity when the
                    // stack holds more than one; otherwise they send this menu's index with the
                    // values 0 and 1. They read item without the null check used by the view, so
                    // an item must exist at the selection.
                    if (label.indexOf("L\u1ea5y ra") != -1) {
                        if (item.quantity > 1) {
                            MenuScreen.getInstance().showNumberInput("Nh\u1eadp s\u1ed1 l\u01b0\u1ee3ng", MenuScreen.getInstance().maxQuantity, 0, (byte) 0);
                            break;
                        }
                        PacketSender.getInstance().sendAttackTarget((short) index, (short) 0, 1);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("C\u1ea5t v\u00e0o") != -1) {
                        if (item.quantity > 1) {
                            MenuScreen.getInstance().showNumberInput("Nh\u1eadp s\u1ed1 l\u01b0\u1ee3ng", MenuScreen.getInstance().maxQuantity, 0, (byte) 0);
                            break;
                        }
                        PacketSender.getInstance().sendAttackTarget((short) index, (short) 0, 1);
                    }
                    break;
                }
            // case -39: the view reads from shopTables keyed by the shop tab number, with
            // warehouseGrid, when difficultyByte is 2, or from the named storeTables entry, with
            // bagGrid, when it is 3. Each two-word option text starts with its one-word text, so
            // it is tested first; the reverse order would make the two-word branches unreachable.
            // tradePanel is deactivated after any label.
            case -39:
                {
                    MenuScreen.getInstance().getClass();
                    FontHolder.getInstance();
                    new StringBuffer("========_option: ").append(label);
                    FontHolder.reset();
                    if (label.indexOf("Xem thu\u1ed9c t\u00ednh") != -1) {
                        Hashtable table = null;
                        SaveData item = null;
                        byte key = 0;
                        // The tables differ in key type: shopTables is keyed by an Integer tab
                        // position, storeTables by the tab's name string.
                        switch (GameConfig.difficultyByte) {
                            case 2:
                                {
                                    byte tab = GameWorld.getInstance().shopTabs.getPosition();
                                    table = (Hashtable) GameWorld.getInstance().shopTables.get(new Integer(tab));
                                    key = GameWorld.getInstance().warehouseGrid.getValue();
                                    if (table != null && table.containsKey(new Integer(key))) {
                                        item = (SaveData) table.get(new Integer(key));
                                    }
                                    break;
                                }
                            case 3:
                                {
                                    String tabName = GameWorld.getInstance().storeTabNames[MenuScreen.getInstance().storeTabs.getPosition()];
                                    table = (Hashtable) GameWorld.getInstance().storeTables.get(tabName);
                                    key = GameWorld.getInstance().bagGrid.getValue();
                                    if (table != null && table.containsKey(new Integer(key))) {
                                        item = (SaveData) table.get(new Integer(key));
                                    }
                                    break;
                                }
                            default:
                                break;
                        }
                        if (item != null) {
                            String itemName = item.name;
                            int color;
                            if (item.quality == 0) {
                                color = 6579300;
                            } else {
                                color = item.color;
                            }
                            String desc = item.description;
                            byte upgrade = item.upgradeLevel;
                            if (desc.equals("")) {
                                GameView.getInstance().startDuelFromTable(table, key);
                                new MessageScreen(new StringBuffer().append(itemName)
                                        .append(upgrade > 0 ? new StringBuffer(" +").append(upgrade).toString() : "").toString(),
                                        color, this.actionType);
                                MessageScreen.getInstance().countEntries();
                            } else {
                                new MessageScreen(itemName, color, this.actionType);
                                MessageScreen.getInstance().setText(desc);
                            }
                        }
                    } else {
                        MenuScreen.getInstance().getClass();
                        if (label.indexOf("B\u00e1n nhi\u1ec1u") != -1) {
                            // The two count prompts share MenuScreen.maxQuantity as cap and 0 as
                            // their other arguments; the one-word options both call sellSelected.
                            MenuScreen.getInstance().showNumberInput("Nh\u1eadp s\u1ed1 l\u01b0\u1ee3ng", MenuScreen.getInstance().maxQuantity, 0, (byte) 0);
                        } else {
                            MenuScreen.getInstance().getClass();
                            if (label.indexOf("B\u00e1n") != -1) {
                                MenuScreen.getInstance();
                                MenuScreen.sellSelected();
                            } else {
                                MenuScreen.getInstance().getClass();
                                if (label.indexOf("Mua nhi\u1ec1u") != -1) {
                                    MenuScreen.getInstance().showNumberInput("Nh\u1eadp s\u1ed1 l\u01b0\u1ee3ng", MenuScreen.getInstance().maxQuantity, 0, (byte) 0);
                                } else {
                                    MenuScreen.getInstance().getClass();
                                    if (label.indexOf("Mua") != -1) {
                                        MenuScreen.getInstance();
                                        MenuScreen.sellSelected();
                                    }
                                }
                            }
                        }
                    }
                    // This runs after every branch of the case, matched or not, before the shared
                    // close.
                    GameWorld.tradePanel.setActive(false);
                    break;
                }
            // case -38: the selected Profile's name is read up front. The info option builds three
            // lines joined by "\n": a fixed prefix and the name, a prefix and
            // Actor2.getRaceName(school), and a prefix and the level. It then shows them under the
            // name. The other options send relation (2, 1), a team invite or a guild invite for
            // that name.
            case -38:
                {
                    String playerName = ((Profile) GameWorld.getInstance().listEntries.elementAt(MenuScreen.getInstance().getSelectedRow())).name;
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("Ki\u1ec3m tra") != -1) {
                        StringBuffer infoBuffer = new StringBuffer();
                        MenuScreen.getInstance().getClass();
                        infoBuffer.append("T\u00ean\uff1a");
                        infoBuffer.append(playerName);
                        infoBuffer.append("\n");
                        MenuScreen.getInstance().getClass();
                        infoBuffer.append("Ph\u00e1i\uff1a");
                        // The entry is looked up again for school and level, so the selected row
                        // must not change while the text is built.
                        infoBuffer.append(Actor2.getRaceName(((Profile) GameWorld.getInstance().listEntries.elementAt(MenuScreen.getInstance().getSelectedRow())).school));
                        infoBuffer.append("\n");
                        MenuScreen.getInstance().getClass();
                        infoBuffer.append("C\u1ea5p\uff1a");
                        infoBuffer.append(((Profile) GameWorld.getInstance().listEntries.elementAt(MenuScreen.getInstance().getSelectedRow())).level);
                        new MessageScreen(playerName, 0, this.actionType);
                        MessageScreen.getInstance().setText(infoBuffer.toString());
                        break;
                    }
                    GameView.getInstance().getClass();
                    if (label.indexOf("Th\u00eam b\u1ea1n") != -1) {
                        PacketSender.getInstance();
                        PacketSender.sendRelation((byte) 2, (byte) 1, playerName);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("M\u1eddi t\u1ed5 \u0111\u1ed9i") != -1) {
                        PacketSender.getInstance();
                        PacketSender.inviteTeam(playerName);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("M\u1eddi v\u00e0o \u0111\u1ed9i") != -1) {
                        PacketSender.getInstance();
                        PacketSender.inviteGuild(playerName);
                    }
                    break;
                }
            // case -36: mail folder options. The info option resolves the selected row through
            // MenuScreen and clears GameView.detailPending. The compose option opens an empty
            // title form, and the removal option asks for confirmation under this actionType.
            case -36:
                {
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("Ki\u1ec3m tra") != -1) {
                        MenuScreen.getInstance().resolveRow(MenuScreen.getInstance().getSelectedRow());
                        GameView.getInstance().detailPending = false;
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("Vi\u1ebft th\u01b0") != -1) {
                        MailComposeForm.getInstance().openWithTitle("", "");
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("X\u00f3a") != -1) {
                        ScreenManager.getInstance().pushScreen((byte) 7);
                        TradeScreen.getInstance().openMessage(this.actionType,
                                "B\u1ea1n c\u00f3 ch\u1eafc ch\u1eafn x\u00f3a th\u01b0 n\u00e0y kh\u00f4ng\uff1f",
                                (byte) 2);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("Tr\u1ea3 l\u1eddi") != -1) {
                        // The title joins Hero.gameState.playerName, the first character of this
                        // option's own text and that text from index 3 on, dropping characters 1
                        // and 2. It is passed with the sender of the selected ItemDef.
                        String sender = ((ItemDef) GameWorld.getInstance().listEntries.elementAt(MenuScreen.getInstance().getSelectedRow())).sender;
                        StringBuffer replyBuffer;
                        (replyBuffer = new StringBuffer()).append(Hero.gameState.playerName);
                        MenuScreen.getInstance().getClass();
                        replyBuffer.append("Tr\u1ea3 l\u1eddi".substring(0, 1));
                        MenuScreen.getInstance().getClass();
                        replyBuffer.append("Tr\u1ea3 l\u1eddi".substring(3));
                        MailComposeForm.getInstance().openWithTitle(sender, replyBuffer.toString());
                    }
                    break;
                }
            // case -33/-32/-31: player lists shown in pages of 20. row is the absolute index: page
            // 3 with row 5 selected gives (3 - 1) * 20 + 5 = 45. The byte cast keeps the result in
            // -128..127, so an absolute index above 127 wraps to a negative value.
            case -33:
            case -32:
            case -31:
                {
                    byte row = (byte) ((GameWorld.getInstance().currentPage - 1) * 20 + MenuScreen.getInstance().getSelectedRow());
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("Ki\u1ec3m tra") != -1) {
                        MenuScreen.getInstance().getClass();
                        new MessageScreen("Th\u00f4ng tin nh\u00e2n v\u1eadt", 0, this.actionType);
                        GameScreen.getInstance().setDialogShown(true);
                        boolean online;
                        // The info request goes by playerId for an online entry and by name
                        // otherwise, after the MessageScreen is created and the dialog flag set.
                        if (online = ((Profile) GameWorld.getInstance().listEntries.elementAt(row)).online) {
                            PacketSender.getInstance();
                            PacketSender.requestPlayerInfo((byte) 1, ((Profile) GameWorld.getInstance().listEntries.elementAt(row)).playerId, "");
                            break;
                        }
                        PacketSender.getInstance();
                        PacketSender.requestPlayerInfoByName(((Profile) GameWorld.getInstance().listEntries.elementAt(row)).name);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("Chat ri\u00eang") != -1) {
                        MailComposeForm.getInstance().openWithText(((Profile) GameWorld.getInstance().listEntries.elementAt(row)).name);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("G\u1eedi th\u01b0") != -1) {
                        String playerName = ((Profile) GameWorld.getInstance().listEntries.elementAt(row)).name;
                        MailComposeForm.getInstance().openWithTitle(playerName, "");
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    // The three option texts tested in this nested chain all skip to the shared
                    // form at the end of the case, which sets titleText and builds form 20. Every
                    // other label is handled inside the chain and breaks before reaching that
                    // form.
                    if (label.indexOf("Th\u00eam b\u1ea1n") == -1) {
                        MenuScreen.getInstance().getClass();
                        if (label.indexOf("Th\u00eam k\u1ebb th\u00f9") == -1) {
                            MenuScreen.getInstance().getClass();
                            if (label.indexOf("Th\u00eam ds \u0111en") == -1) {
                                MenuScreen.getInstance().getClass();
                                // The confirmation text is built in a nested buffer and copied
                                // into confirmBuffer before it is passed on; it names the entry at
                                // row.
                                if (label.indexOf("X\u00f3a") != -1) {
                                    String playerName = ((Profile) GameWorld.getInstance().listEntries.elementAt(row)).name;
                                    StringBuffer confirmBuffer;
                                    (confirmBuffer = new StringBuffer())
                                            .append(new StringBuffer("B\u1ea1n c\u00f3 ch\u1eafc x\u00f3a ").append(playerName)
                                            .append(" kh\u00f4ng\uff1f").toString());
                                    ScreenManager.getInstance().pushScreen((byte) 7);
                                    TradeScreen.getInstance().openMessage(this.actionType, confirmBuffer.toString(), (byte) 2);
                                    break;
                                }
                                MenuScreen.getInstance().getClass();
                                if (label.indexOf("M\u1eddi t\u1ed5 \u0111\u1ed9i") != -1) {
                                    PacketSender.getInstance();
                                    PacketSender.inviteTeam(((Profile) GameWorld.getInstance().listEntries.elementAt(row)).name);
                                    break;
                                }
                                MenuScreen.getInstance().getClass();
                                // One option text decreases currentPage by one and sets pageRows
                                // back to 20 before rebuilding the list.
                                if (label.indexOf("Trang cu\u1ed1i") != -1) {
                                    GameWorld.getInstance().currentPage--;
                                    MenuScreen.getInstance().pageRows = 20;
                                    MenuScreen.getInstance().rebuildList();
                                    break;
                                }
                                MenuScreen.getInstance().getClass();
                                // On the last page or beyond, pageRows becomes the leftover count
                                // capped at 20: with 47 entries and currentPage 3, that is 47 - 40
                                // = 7. On earlier pages, pageRows is left as it was.
                                if (label.indexOf("Trang ti\u1ebfp") != -1) {
                                    GameWorld.getInstance().currentPage++;
                                    if (GameWorld.getInstance().currentPage >= GameWorld.getInstance().pageCount) {
                                        byte remaining = (byte) (GameWorld.getInstance().listEntries.size() - (GameWorld.getInstance().currentPage - 1) * 20);
                                        MenuScreen.getInstance().pageRows = (short) (remaining > 20 ? (byte) 20 : remaining);
                                    }
                                    MenuScreen.getInstance().rebuildList();
                                    break;
                                }
                                // When remarkTable exists, the remark form opens and the remarks
                                // are refreshed; otherwise the mail title form opens with the
                                // player's name.
                                if (label.indexOf("\u6dfb\u52a0\u6635\u79f0") != -1) {
                                    String playerName = ((Profile) GameWorld.getInstance().listEntries.elementAt(row)).name;
                                    if (GameWorld.getInstance().remarkTable != null) {
                                        MailComposeForm.getInstance().openRemark(playerName);
                                        MenuScreen.getInstance().refreshRemarks();
                                        break;
                                    }
                                    MailComposeForm.getInstance().openWithTitle(playerName, "");
                                }
                                break;
                            }
                        }
                    }
                    MailComposeForm form = MailComposeForm.getInstance();
                    MenuScreen.getInstance().getClass();
                    form.titleText = "Th\u00eam v\u00e0o";
                    MailComposeForm.getInstance().buildForm((byte) 20);
                    break;
                }
            // case -11: points shop. The table is looked up by the current store tab and the item
            // by bagGrid.
            case -11:
                {
                    Hashtable table = (Hashtable) GameWorld.getInstance().pointShopTables.get(new Integer(MenuScreen.getInstance().storeTabs.getPosition()));
                    if (label.indexOf("Mua 1 c\u00e1i") != -1) {
                        GameWorld.getInstance().buyCount = 1;
                        int price = ((SaveData) table.get(new Integer(GameWorld.getInstance().bagGrid.getValue()))).price;
                        // The first option sets buyCount to 1 before the price check, so the count
                        // is set even when the purchase is refused. Points equal to the price are
                        // enough.
                        if (GameConfig.playerPoints >= price) {
                            MenuScreen.getInstance().buyWithPoints();
                            break;
                        }
                        GameScreen.getInstance().showMultilineMessage("Kh\u00f4ng \u0111\u1ee7 \u0111i\u1ec3m");
                        break;
                    }
                    if (label.indexOf("Mua nhi\u1ec1u") != -1) {
                        // The second option asks for a count with the item's maxBuy as cap and
                        // passes this menu's index.
                        byte maxBuy = ((SaveData) table.get(new Integer(GameWorld.getInstance().bagGrid.getValue()))).maxBuy;
                        MenuScreen.getInstance().showNumberInput("Nh\u1eadp s\u1ed1 l\u01b0\u1ee3ng", maxBuy, 0, index);
                    }
                    break;
                }
            // case -6: another player's equipment, keyed by equipGrid.getSelected(). The same
            // empty-description split as the bag views applies, and the item must exist at that
            // key.
            case -6:
                {
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("Xem thu\u1ed9c t\u00ednh") != -1) {
                        SaveData item;
                        if ((item = (SaveData) GameWorld.getInstance().inspectedEquipment.get(new Integer(MenuScreen.getInstance().equipGrid.getSelected()))).description.equals("")) {
                            GameView.getInstance().startDuelFromTable(GameWorld.getInstance().inspectedEquipment, MenuScreen.getInstance().equipGrid.getSelected());
                            new MessageScreen(new StringBuffer().append(item.name)
                                    .append(item.upgradeLevel > 0 ? new StringBuffer(" +").append(item.upgradeLevel).toString() : "").toString(),
                                    item.color, this.actionType);
                            MessageScreen.getInstance().countEntries();
                            break;
                        }
                        new MessageScreen(item.name, item.color, this.actionType);
                        MessageScreen.getInstance().setText(item.description);
                    }
                    break;
                }
            // case -4: map options. The four map requests differ only in their first argument, 1
            // to 4, and all carry GameView.selectedMapId and the current world id. Two of them
            // also push screen 3 and open MenuScreen panels -90 and -91 with the same title.
            case -4:
                if (label.indexOf("Xem Map") != -1) {
                    GameScreen.getInstance().setDialogShown(true);
                    PacketSender.getInstance();
                    PacketSender.sendMapRequest((byte) 1, GameView.getInstance().selectedMapId, CityMap.getCurrent().worldId, 0);
                    ScreenManager.getInstance().pushScreen((byte) 3);
                    MenuScreen.getInstance().openPanel((byte) -90, "B\u1ea3n \u0110\u1ed3");
                    break;
                }
                if (label.indexOf("V\u00e0o Map") != -1) {
                    // Entering is refused with a message when the selected map is already the
                    // current one; otherwise request 2 is sent.
                    if (GameView.getInstance().selectedMapId != CityMap.getCurrent().mapId) {
                        GameScreen.getInstance().setDialogShown(true);
                        PacketSender.getInstance();
                        PacketSender.sendMapRequest((byte) 2, GameView.getInstance().selectedMapId, CityMap.getCurrent().worldId, 0);
                        break;
                    }
                    GameScreen.getInstance().showMultilineMessage("\u0110\u00e3 \u1edf map n\u00e0y!");
                    break;
                }
                if (label.indexOf("Xem NPC") != -1) {
                    GameScreen.getInstance().setDialogShown(true);
                    PacketSender.getInstance();
                    PacketSender.sendMapRequest((byte) 3, GameView.getInstance().selectedMapId, CityMap.getCurrent().worldId, 0);
                    ScreenManager.getInstance().pushScreen((byte) 3);
                    MenuScreen.getInstance().openPanel((byte) -91, "B\u1ea3n \u0110\u1ed3");
                    break;
                }
                if (label.indexOf("Tr\u1edd V\u1ec1") != -1) {
                    // This option shows screen 5 directly, and the shared close at the end then
                    // shows returnCode.
                    ScreenManager.getInstance().showScreen(5);
                    break;
                }
                if (label.indexOf("B\u1ea3n \u0110\u1ed3 Th\u1ebf Gi\u1edbi") != -1) {
                    // mapView is set to 2 first, then GameView.hasMapCache(2, worldId) decides.
                    // When nothing is cached, request 4 is sent and GameView switches to mode 4;
                    // otherwise the map is shown directly.
                    GameView.getInstance().mapView = 2;
                    GameView.getInstance();
                    if (!GameView.hasMapCache((byte) 2, CityMap.getCurrent().worldId)) {
                        GameScreen.getInstance().setDialogShown(true);
                        PacketSender.getInstance();
                        PacketSender.sendMapRequest((byte) 4, GameView.getInstance().selectedMapId, CityMap.getCurrent().worldId, 0);
                        GameView.getInstance().switchMode((byte) 4);
                        break;
                    }
                    GameView.getInstance().showWorldMap();
                }
                break;
            // case -3: answer to an offer. The answer is 1 when the label contains TradeScreen's
            // first answer text, and in that case the dialog flag is set. It is 0 for the second
            // text or for no match. The reply carries the selected offer's itemId, then the offer
            // is removed, so the selection index must still match offerItems.
            case -3:
                {
                    int answer = 0;
                    if (label.indexOf(TradeScreen.getInstance().answerOptions[0]) != -1) {
                        answer = 1;
                        GameScreen.getInstance().setDialogShown(true);
                    } else if (label.indexOf(TradeScreen.getInstance().answerOptions[1]) != -1) {
                        answer = 0;
                    }
                    PacketSender.getInstance();
                    PacketSender.sendOfferReply((short) ((SaveData) GameWorld.getInstance().offerItems.elementAt(TradeScreen.getInstance().getSelectedOffer())).itemId, (byte) answer);
                    TradeScreen.getInstance().removeOffer((short) TradeScreen.getInstance().getSelectedOffer());
                    break;
                }
            // case -1: actions on GameWorld.focusedPlayer, which must be set for every branch. The
            // trade and duel invites need the hero within range 6 of the target's tile and layer,
            // checked with isWithinRange.
            case -1:
                {
                    // Pushes screen 3, opens panel -72 titled with the focused player's stallName,
                    // sets the dialog flag, then sends stall mode 1 and asks for the stall items,
                    // in that order.
                    if (label.indexOf("M\u1edf c\u1eeda h\u00e0ng") != -1) {
                        ScreenManager.getInstance().pushScreen((byte) 3);
                        MenuScreen.getInstance().openPanel((byte) -72, ((Actor) GameWorld.getInstance().focusedPlayer).stallName);
                        GameScreen.getInstance().setDialogShown(true);
                        PacketSender.getInstance();
                        PacketSender.sendStallMode((byte) 1);
                        PacketSender.getInstance();
                        PacketSender.requestStallItems();
                        break;
                    }
                    GameView.getInstance().getClass();
                    // Opens panel -6 titled with the player's name and requests that player's
                    // equipment, which case -6 later reads from inspectedEquipment.
                    if (label.indexOf("Ki\u1ec3m tra") != -1) {
                        ScreenManager.getInstance().pushScreen((byte) 3);
                        MenuScreen.getInstance().openPanel((byte) -6, GameWorld.getInstance().focusedPlayer.playerName);
                        GameScreen.getInstance().setDialogShown(true);
                        PacketSender.getInstance();
                        PacketSender.requestEquipment(GameWorld.getInstance().focusedPlayer.actorId);
                        break;
                    }
                    GameView.getInstance().getClass();
                    if (label.indexOf("Chat ri\u00eang") != -1) {
                        MailComposeForm.getInstance().openWithText(GameWorld.getInstance().focusedPlayer.playerName);
                        break;
                    }
                    GameView.getInstance().getClass();
                    if (label.indexOf("Giao d\u1ecbch") != -1) {
                        // The message joins a fixed prefix, the first character and the tail from
                        // index 3 of this option's own text, and a fixed suffix. The same slicing
                        // is used in the mail reply branch.
                        if (Hero.gameState.isWithinRange(GameWorld.getInstance().focusedPlayer.tileX, GameWorld.getInstance().focusedPlayer.tileY, (byte) 6, GameWorld.getInstance().focusedPlayer.mapLayer)) {
                            StringBuffer inviteBuffer;
                            (inviteBuffer = new StringBuffer()).append("\u0110\u00e3 ph\u00e1t ra");
                            GameView.getInstance().getClass();
                            inviteBuffer.append("Giao d\u1ecbch".substring(0, 1));
                            GameView.getInstance().getClass();
                            inviteBuffer.append("Giao d\u1ecbch".substring(3));
                            inviteBuffer.append("M\u1eddi");
                            GameScreen.getInstance().showMultilineMessage(inviteBuffer.toString());
                            GameScreen.getInstance().setDialogShown(true);
                            PacketSender.getInstance();
                            PacketSender.sendTradeAction((byte) 1, GameWorld.getInstance().focusedPlayer.actorId);
                            break;
                        }
                        GameScreen.getInstance().showMultilineMessage("Kho\u1ea3ng c\u00e1ch qu\u00e1 xa");
                        break;
                    }
                    GameView.getInstance().getClass();
                    if (label.indexOf("Quy\u1ebft \u0111\u1ea5u") != -1) {
                        // Duels also need the current map's pvpMode to be 1 or 3; the map check
                        // comes before the range check, so an out-of-range target on a blocked map
                        // gets the map message.
                        if (CityMap.getCurrent().pvpMode != 1 && CityMap.getCurrent().pvpMode != 3) {
                            GameScreen.getInstance().showMultilineMessage("B\u1ea3n \u0111\u1ed3 n\u00e0y kh\u00f4ng th\u1ec3 khi\u00eau chi\u1ebfn!");
                            break;
                        }
                        if (Hero.gameState.isWithinRange(GameWorld.getInstance().focusedPlayer.tileX, GameWorld.getInstance().focusedPlayer.tileY, (byte) 6, GameWorld.getInstance().focusedPlayer.mapLayer)) {
                            StringBuffer inviteBuffer;
                            (inviteBuffer = new StringBuffer()).append("\u0110\u00e3 ph\u00e1t ra");
                            GameView.getInstance().getClass();
                            inviteBuffer.append("Quy\u1ebft \u0111\u1ea5u".substring(0, 1));
                            GameView.getInstance().getClass();
                            inviteBuffer.append("Quy\u1ebft \u0111\u1ea5u".substring(3));
                            inviteBuffer.append("M\u1eddi");
                            GameScreen.getInstance().showMultilineMessage(inviteBuffer.toString());
                            PacketSender.getInstance();
                            PacketSender.sendDuelInvite(GameWorld.getInstance().focusedPlayer.actorId, (byte) 1);
                            break;
                        }
                        GameScreen.getInstance().showMultilineMessage("Kho\u1ea3ng c\u00e1ch qu\u00e1 xa");
                        break;
                    }
                    GameView.getInstance().getClass();
                    if (label.indexOf("Th\u00eam b\u1ea1n") != -1) {
                        PacketSender.getInstance();
                        PacketSender.sendRelation((byte) 2, (byte) 1, GameWorld.getInstance().focusedPlayer.playerName);
                        break;
                    }
                    GameView.getInstance().getClass();
                    if (label.indexOf("M\u1eddi v\u00e0o \u0111\u1ed9i") != -1) {
                        PacketSender.getInstance();
                        PacketSender.inviteTeam(GameWorld.getInstance().focusedPlayer.playerName);
                        break;
                    }
                    // The next two options each show a colored message naming the focused player
                    // and send sendMentorRequest with 2 or 1.
                    if (label.indexOf("B\u00e1i s\u01b0") != -1) {
                        GameScreen.getInstance()
                                .showColoredMessage(new StringBuffer("Ng\u01b0\u1eddi ch\u01a1i ").append(GameWorld.getInstance().focusedPlayer.playerName)
                                .append(" mu\u1ed1n b\u00e1i b\u1ea1n l\u00e0m th\u1ea7y").toString(), 16642234);
                        PacketSender.getInstance();
                        PacketSender.sendMentorRequest((byte) 2, GameWorld.getInstance().focusedPlayer.actorId);
                        break;
                    }
                    if (label.indexOf("Nh\u1eadn \u0111\u1ec7 t\u1eed") != -1) {
                        GameScreen.getInstance()
                                .showColoredMessage(new StringBuffer("Ng\u01b0\u1eddi ch\u01a1i ").append(GameWorld.getInstance().focusedPlayer.playerName)
                                .append(" mu\u1ed1n nh\u1eadn b\u1ea1n l\u00e0m \u0111\u1ec7 t\u1eed").toString(),
                                16642234);
                        PacketSender.getInstance();
                        PacketSender.sendMentorRequest((byte) 1, GameWorld.getInstance().focusedPlayer.actorId);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    // The guild invite uses the focused player's name, like the team invite above
                    // it.
                    if (label.indexOf("M\u1eddi v\u00e0o bang") != -1) {
                        PacketSender.getInstance();
                        PacketSender.inviteGuild(GameWorld.getInstance().focusedPlayer.playerName);
                    }
                    break;
                }
            // case 9: trade window. The view picks its table from TradeScreen.viewMode: 0 uses the
            // player's offered items with myGrid, 1 the partner's with otherGrid, and 4 the bag
            // with bagGrid; other modes show nothing.
            case 9:
                {
                    TradeScreen.getInstance().getClass();
                    if (label.indexOf("Xem thu\u1ed9c t\u00ednh") != -1) {
                        byte mode = TradeScreen.getInstance().viewMode;
                        TradeScreen.getInstance().getClass();
                        if (mode == 0) {
                            String desc = ((SaveData) GameWorld.getInstance().myTradeItems.get(new Integer(TradeScreen.getInstance().myGrid.getValue()))).description;
                            String itemName = ((SaveData) GameWorld.getInstance().myTradeItems.get(new Integer(TradeScreen.getInstance().myGrid.getValue()))).name;
                            int color = ((SaveData) GameWorld.getInstance().myTradeItems.get(new Integer(TradeScreen.getInstance().myGrid.getValue()))).color;
                            if (desc.equals("")) {
                                GameView.getInstance().startDuelFromTable(GameWorld.getInstance().myTradeItems, TradeScreen.getInstance().myGrid.getValue());
                                new MessageScreen(itemName, color, this.actionType);
                                MessageScreen.getInstance().countEntries();
                                break;
                            }
                            new MessageScreen(itemName, color, this.actionType);
                            MessageScreen.getInstance().setText(desc);
                            break;
                        }
                        byte mode2 = TradeScreen.getInstance().viewMode;
                        TradeScreen.getInstance().getClass();
                        if (mode2 == 1) {
                            String desc = ((SaveData) GameWorld.getInstance().otherTradeItems.get(new Integer(TradeScreen.getInstance().otherGrid.getValue()))).description;
                            String itemName = ((SaveData) GameWorld.getInstance().otherTradeItems.get(new Integer(TradeScreen.getInstance().otherGrid.getValue()))).name;
                            int color = ((SaveData) GameWorld.getInstance().otherTradeItems.get(new Integer(TradeScreen.getInstance().otherGrid.getValue()))).color;
                            if (desc.equals("")) {
                                GameView.getInstance().startDuelFromTable(GameWorld.getInstance().otherTradeItems, TradeScreen.getInstance().otherGrid.getValue());
                                new MessageScreen(itemName, color, this.actionType);
                                MessageScreen.getInstance().countEntries();
                                break;
                            }
                            new MessageScreen(itemName, color, this.actionType);
                            MessageScreen.getInstance().setText(desc);
                            break;
                        }
                        byte mode3 = TradeScreen.getInstance().viewMode;
                        TradeScreen.getInstance().getClass();
                        if (mode3 == 4) {
                            String desc = ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getValue()))).description;
                            String itemName = ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getValue()))).name;
                            int color = ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getValue()))).color;
                            if (desc.equals("")) {
                                GameView.getInstance().startDuelFromTable(GameWorld.getInstance().bagItems, GameWorld.getInstance().bagGrid.getValue());
                                new MessageScreen(itemName, color, this.actionType);
                                MessageScreen.getInstance().countEntries();
                                break;
                            }
                            new MessageScreen(itemName, color, this.actionType);
                            MessageScreen.getInstance().setText(desc);
                        }
                        break;
                    }
                    TradeScreen.getInstance().getClass();
                    // Offering an item: in tradeMode 0 the item must have boundFlag 0, and in any
                    // other mode it must have bindType 1. A stack above one opens an amount prompt
                    // capped at its quantity.
                    if (label.indexOf(MenuScreen.tradeOptionText) != -1) {
                        SaveData item = (SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getValue()));
                        int tradable = 1;
                        if (GameWorld.getInstance().tradeMode == 0) {
                            if (item.boundFlag != 0) {
                                tradable = 0;
                            }
                        } else if (item.bindType != 1) {
                            tradable = 0;
                        }
                        if (tradable != 0) {
                            if (item.quantity > 1) {
                                TradeScreen screen = TradeScreen.getInstance();
                                MenuScreen.getInstance().getClass();
                                screen.showAmountInput("Nh\u1eadp ti\u1ec1n giao d\u1ecbch", item.quantity, 1, (byte) 0);
                                break;
                            }
                            // myTradeItems is created on first use, since the removal branch sets
                            // it back to null when it empties.
                            if (GameWorld.getInstance().myTradeItems == null) {
                                GameWorld.getInstance().myTradeItems = new Hashtable<>();
                            }
                            // A single item is sent and added locally with count 1 only while
                            // fewer than 6 items are offered; with 6 already offered, a message is
                            // shown instead.
                            if (GameWorld.getInstance().myTradeItems.size() < 6) {
                                PacketSender.getInstance();
                                short slot = (short) item.slotIndex;
                                PacketSender.sendTradeAddItem(GameWorld.getInstance().tradeMode, item.itemId, slot, (short) 1);
                                TradeScreen.getInstance();
                                TradeScreen.addItem(GameWorld.getInstance().myTradeItems, item, (short) 1);
                                TradeScreen.getInstance().selectedSlot = -1;
                                TradeScreen.getInstance().refresh();
                                break;
                            }
                            GameScreen.getInstance().showMultilineMessage("Kh\u00f4ng th\u1ec3 th\u00eam n\u1eefa");
                            break;
                        }
                        GameScreen screen = GameScreen.getInstance();
                        MenuScreen.getInstance().getClass();
                        screen.showMultilineMessage("V.P kh\u00f4ng th\u1ec3 giao d\u1ecbch");
                        break;
                    }
                    TradeScreen.getInstance().getClass();
                    // Withdrawing checks that the slot is in myTradeItems, sends the removal,
                    // deletes the local entry and sets the table back to null once it empties.
                    // Null and empty therefore mean the same for this table.
                    if (label.indexOf("H\u1ee7y v\u1eadt ph\u1ea9m") != -1) {
                        if (GameWorld.getInstance().myTradeItems != null && GameWorld.getInstance().myTradeItems.containsKey(new Integer(TradeScreen.getInstance().myGrid.getValue()))) {
                            SaveData item = (SaveData) GameWorld.getInstance().myTradeItems.get(new Integer(TradeScreen.getInstance().myGrid.getValue()));
                            PacketSender.getInstance();
                            PacketSender.sendTradeRemoveItem(item.itemId, (short) TradeScreen.getInstance().myGrid.getValue());
                            GameWorld.getInstance().myTradeItems.remove(new Integer(TradeScreen.getInstance().myGrid.getValue()));
                            if (GameWorld.getInstance().myTradeItems.isEmpty()) {
                                GameWorld.getInstance().myTradeItems = null;
                            }
                            TradeScreen.getInstance().selectedSlot = -1;
                            TradeScreen.getInstance().refresh();
                        }
                        break;
                    }
                    TradeScreen.getInstance().getClass();
                    // The Hero.shellCount option is refused while the count is 0; otherwise the
                    // amount prompt is capped at shellCount.
                    if (label.indexOf("Th\u00eam s\u00f2") != -1) {
                        if (Hero.shellCount == 0) {
                            GameScreen.getInstance().showMultilineMessage("S\u00f2 ph\u1ea3i l\u1edbn h\u01a1n 0");
                            break;
                        }
                        TradeScreen screen = TradeScreen.getInstance();
                        TradeScreen.getInstance().getClass();
                        screen.showAmountInput("Nh\u1eadp s\u00f2", Hero.shellCount, 1, (byte) 0);
                        break;
                    }
                    TradeScreen.getInstance().getClass();
                    // Locking sets TradeScreen.locked before sending. Confirming needs both locked
                    // and partnerLocked; each missing condition gets its own message and nothing
                    // is sent. Only then does trade action 5 go to tradePartnerId.
                    if (label.indexOf("Kh\u00f3a") != -1) {
                        TradeScreen.getInstance().locked = true;
                        PacketSender.getInstance();
                        PacketSender.sendTradeLock();
                        break;
                    }
                    TradeScreen.getInstance().getClass();
                    if (label.indexOf("X\u00e1c nh\u1eadn") != -1) {
                        if (!TradeScreen.getInstance().locked) {
                            GameScreen.getInstance().showMultilineMessage("Vui l\u00f2ng kh\u00f3a giao d\u1ecbch tr\u01b0\u1edbc");
                            break;
                        }
                        if (!TradeScreen.getInstance().partnerLocked) {
                            GameScreen.getInstance()
                                    .showMultilineMessage("B\u00ean kia ch\u01b0a kh\u00f3a giao d\u1ecbch, vui l\u00f2ng \u0111\u1ee3i");
                            break;
                        }
                        PacketSender.getInstance();
                        PacketSender.sendTradeAction((byte) 5, GameWorld.getInstance().tradePartnerId);
                    }
                    break;
                }
            // case 10: inventory. listType 1 handles the bag at bagGrid, and any other listType
            // handles the equipped slot at equipGrid. In the bag part, the two view texts jump
            // straight to the shared view code at the end, and the add and trade texts jump to
            // insertTag.
            case 10:
                {
                    if (MenuScreen.getInstance().listType == 1) {
                        MenuScreen.getInstance().getClass();
                        if (label.indexOf("Xem thu\u1ed9c t\u00ednh") == -1) {
                            MenuScreen.getInstance().getClass();
                            if (label.indexOf("Xem chi ti\u1ebft") == -1) {
                                MenuScreen.getInstance().getClass();
                                if (label.indexOf("Trang b\u1ecb") != -1) {
                                    SaveData item;
                                    // Sealed items are refused first. canEquip starts false.
                                    // armorType above 0 asks canWearArmor, then weaponType 10 or
                                    // above asks isCompatible, and that second answer replaces the
                                    // first. An item with armorType 0 or less and weaponType below
                                    // 10 therefore reaches the refusal message, which names
                                    // armorType 1 to 3 or weaponType 1 to 5 by fixed text.
                                    if ((item = (SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getValue()))).sealed == 1) {
                                        GameScreen.getInstance()
                                                .showMultilineMessage("Kh\u00f4ng th\u1ec3 trang b\u1ecb v\u1eadt ph\u1ea9m b\u1ecb phong \u1ea5n");
                                        break;
                                    }
                                    FontHolder.getInstance();
                                    new StringBuffer("byteEquipType:").append(item.weaponType);
                                    FontHolder.reset();
                                    boolean canEquip = false;
                                    if (item.armorType > 0) {
                                        canEquip = Actor2.canWearArmor(Hero.gameState.skillSet, item.armorType);
                                    }
                                    if (item.weaponType >= 10) {
                                        canEquip = Actor2.isCompatible(Hero.gameState.skillSet, item.weaponType);
                                    }
                                    if (canEquip) {
                                        // A passing item is still refused when requiredLevel is
                                        // above the player's level; an equal level is enough.
                                        // bindType 2 with boundFlag 0 asks for confirmation under
                                        // code 127 before equipping. All other items send equip
                                        // code 4 at once with the bag slot and itemId.
                                        if (item.requiredLevel > Hero.gameState.playerLevel) {
                                            GameScreen.getInstance()
                                                    .showMultilineMessage("\u0110\u1eb3ng c\u1ea5p c\u1ee7a ng\u01b0\u01a1i kh\u00f4ng \u0111\u1ee7");
                                            break;
                                        }
                                        if (item.bindType == 2 && item.boundFlag == 0) {
                                            ScreenManager.getInstance().pushScreen((byte) 7);
                                            TradeScreen.getInstance().openMessage((byte) 127,
                                                    "Sau khi trang b\u1ecb s\u1ebd kh\u00f3a v\u1eadt ph\u1ea9m, b\u1ea1n c\u00f3 ch\u1eafc mu\u1ed1n trang b\u1ecb?",
                                                    (byte) 2);
                                            break;
                                        }
                                        GameScreen.getInstance().setDialogShown(true);
                                        PacketSender.getInstance();
                                        PacketSender.sendEquipAction((byte) 4, GameWorld.getInstance().bagGrid.getValue(), item.itemId);
                                        break;
                                    }
                                    StringBuffer reasonBuffer;
                                    (reasonBuffer = new StringBuffer())
                                            .append("Kh\u00f4ng c\u00e1ch n\u00e0o trang b\u1ecb ");
                                    // Armor types are tested before weapon types, so an item with
                                    // both set is named by its armor type; types outside these
                                    // ranges leave only the fixed prefix.
                                    if (item.armorType == 1) {
                                        MenuScreen.getInstance().getClass();
                                        reasonBuffer.append("Gi\u00e1p v\u1ea3i");
                                    } else if (item.armorType == 2) {
                                        MenuScreen.getInstance().getClass();
                                        reasonBuffer.append("Gi\u00e1p nh\u1eb9");
                                    } else if (item.armorType == 3) {
                                        MenuScreen.getInstance().getClass();
                                        reasonBuffer.append("Gi\u00e1p n\u1eb7ng");
                                    } else if (item.weaponType == 1) {
                                        MenuScreen.getInstance().getClass();
                                        reasonBuffer.append("\u0110o\u1ea3n ki\u1ebfm");
                                    } else if (item.weaponType == 2) {
                                        MenuScreen.getInstance().getClass();
                                        reasonBuffer.append("Ch\u00f9y");
                                    } else if (item.weaponType == 3) {
                                        MenuScreen.getInstance().getClass();
                                        reasonBuffer.append("Tr\u01b0\u1ee3ng");
                                    } else if (item.weaponType == 4) {
                                        MenuScreen.getInstance().getClass();
                                        reasonBuffer.append("Cung");
                                    } else if (item.weaponType == 5) {
                                        MenuScreen.getInstance().getClass();
                                        reasonBuffer.append("Ki\u1ebfm");
                                    }
                                    GameScreen.getInstance().showMultilineMessage(reasonBuffer.toString());
                                    break;
                                }
                                MenuScreen.getInstance().getClass();
                                // Dropping asks for confirmation under code 122, with a message
                                // built from the sliced option text, the item name and a closing
                                // mark. The bag variants in cases 36 to 39 use codes 123 to 126
                                // the same way.
                                if (label.indexOf("V\u1ee9t b\u1ecf") != -1) {
                                    StringBuffer dropBuffer = new StringBuffer();
                                    MenuScreen.getInstance().getClass();
                                    dropBuffer.append("V\u1ee9t b\u1ecf".substring(0, 1));
                                    MenuScreen.getInstance().getClass();
                                    dropBuffer.append("V\u1ee9t b\u1ecf".substring(3));
                                    GameView.getInstance().getClass();
                                    dropBuffer.append(" ");
                                    dropBuffer.append(((SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getValue()))).name);
                                    GameView.getInstance().getClass();
                                    dropBuffer.append(" ");
                                    GameView.getInstance().getClass();
                                    dropBuffer.append("\uff1f");
                                    ScreenManager.getInstance().pushScreen((byte) 7);
                                    TradeScreen.getInstance().openMessage((byte) 122, dropBuffer.toString(), (byte) 2);
                                    break;
                                }
                                MenuScreen.getInstance().getClass();
                                if (label.indexOf("S\u1eafp x\u1ebfp") != -1) {
                                    GameScreen.getInstance().setDialogShown(true);
                                    PacketSender.getInstance();
                                    PacketSender.sendEquipAction((byte) 5, GameWorld.getInstance().bagGrid.getValue(), 0);
                                    break;
                                }
                                MenuScreen.getInstance().getClass();
                                // The cost is ((bagCapacity - 16) / 8 + 1) squared times 200, with
                                // integer division: 16 slots give 200, 24 give 800, and 32 give
                                // 1800. The dialog receives this menu's index as its number
                                // argument. The same formula recurs in cases 36, 37 and 39.
                                if (label.indexOf("N\u00e2ng c\u1ea5p t\u00fai") != -1) {
                                    StringBuffer upgradeBuffer;
                                    (upgradeBuffer = new StringBuffer()).append("Th\u0103ng c\u1ea5p \u0111em t\u1ed1n hao");
                                    upgradeBuffer.append(((GameWorld.getInstance().bagCapacity - 16) / 8 + 1) * ((GameWorld.getInstance().bagCapacity - 16) / 8 + 1) * 200);
                                    upgradeBuffer.append("\u0110i\u1ec3m, gia t\u0103ng 8 C\u00e1ch");
                                    MenuScreen.getInstance().showDialog(upgradeBuffer.toString(), 0, (short) index, (byte) 1, 1);
                                    break;
                                }
                                MenuScreen.getInstance().getClass();
                                if (label.indexOf("Th\u00eam v\u00e0o") == -1) {
                                    MenuScreen.getInstance().getClass();
                                    if (label.indexOf(MenuScreen.tradeOptionText) == -1) {
                                        MenuScreen.getInstance().getClass();
                                        // When GameWorld.holeUnlocked is true, holeCount is the
                                        // number of non-zero bytes in the item's sockets, and cost
                                        // is holeCosts[holeCount]. holeCosts therefore needs an
                                        // entry for every count a socket array can reach. When it
                                        // is false, hole info is requested instead and no
                                        // confirmation opens.
                                        if (label.indexOf("\u0110\u1ee5c l\u1ed7") != -1) {
                                            if (GameWorld.holeUnlocked) {
                                                byte[] sockets = ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getValue()))).sockets;
                                                int holeCount = 0;
                                                for (int i4 = 0; i4 < sockets.length; i4++) {
                                                    if (sockets[i4] != 0) {
                                                        holeCount++;
                                                    }
                                                }
                                                byte stoneId = GameWorld.getInstance().holeStoneId;
                                                int cost = GameWorld.getInstance().holeCosts[holeCount];
                                                ScreenManager.getInstance().pushScreen((byte) 7);
                                                // The confirmation, under code 103, uses one text
                                                // while the new hole number holeCount + 1 is below
                                                // 10 and another from the tenth hole on; both give
                                                // the hole number and the cost.
                                                if (holeCount + 1 < 10) {
                                                    TradeScreen.getInstance().openMessage((byte) 103,
                                                            new StringBuffer("B\u1ea1n mu\u1ed1n \u0111\u1ee5c l\u1ed7 th\u1ee9 ")
                                                            .append(holeCount + 1)
                                                            .append(", ti\u00eau hao [\u0110\u00e1 \u0110\u1ee5c L\u1ed7] v\u00e0 ")
                                                            .append(cost)
                                                            .append(" s\u00f2, t\u1ec9 l\u1ec7 th\u00e0nh c\u00f4ng 100%, x\u00e1c nh\u1eadn \u0111\u1ee5c\uff1f")
                                                            .toString(), (byte) 2);
                                                    break;
                                                }
                                                TradeScreen.getInstance().openMessage((byte) 103,
                                                        new StringBuffer("B\u1ea1n mu\u1ed1n \u0111\u1ee5c l\u1ed7 th\u1ee9 ")
                                                        .append(holeCount + 1)
                                                        .append(", ti\u00eau hao [\u0110\u00e1 \u0110\u1ee5c L\u1ed7] v\u00e0 ")
                                                        .append(cost)
                                                        .append(" s\u00f2, n\u1ebfu th\u1ea5t b\u1ea1i s\u1ebd m\u1ea5t v\u1eadt ph\u1ea9m, x\u00e1c nh\u1eadn \u0111\u1ee5c\uff1f")
                                                        .toString(), (byte) 2);
                                                break;
                                            }
                                            GameScreen.getInstance().setDialogShown(true);
                                            PacketSender.getInstance();
                                            PacketSender.requestHoleInfo();
                                            break;
                                        }
                                        MenuScreen.getInstance().getClass();
                                        // The next two option texts both store the bag slot in
                                        // socketSlot, set MenuScreen.socketMode to 1 or 2, and
                                        // open panel 11 with the same title.
                                        if (label.indexOf("Kh\u1ea3m \u0111\u00e1") != -1) {
                                            GameWorld.getInstance().socketSlot = GameWorld.getInstance().bagGrid.getValue();
                                            MenuScreen.getInstance().getClass();
                                            MenuScreen.socketMode = 1;
                                            MenuScreen.getInstance().openPanel((byte) 11, "Kh\u1ea3m \u0111\u00e1");
                                            break;
                                        }
                                        MenuScreen.getInstance().getClass();
                                        if (label.indexOf("Th\u00e1o \u0111\u00e1") != -1) {
                                            GameWorld.getInstance().socketSlot = GameWorld.getInstance().bagGrid.getValue();
                                            MenuScreen.getInstance();
                                            MenuScreen.getInstance().getClass();
                                            MenuScreen.socketMode = 2;
                                            MenuScreen.getInstance().openPanel((byte) 11, "Kh\u1ea3m \u0111\u00e1");
                                            break;
                                        }
                                        MenuScreen.getInstance().getClass();
                                        // This option only shows a fixed message and changes
                                        // nothing.
                                        if (label.indexOf("Di chuy\u1ec3n") != -1) {
                                            GameScreen.getInstance().showMultilineMessage("T\u1ea1m ch\u01b0a m\u1edf");
                                        }
                                        break;
                                    }
                                }
                                // Reached only by the add and trade option texts from the chain
                                // above; the bag slot is passed with the current listType.
                                MailComposeForm.getInstance().insertTag(MenuScreen.getInstance().listType, GameWorld.getInstance().bagGrid.getValue());
                                break;
                            }
                        }
                        // Shared bag view for case 10, reached by the two view texts. The item is
                        // looked up again for each field, the title gains " +" and the upgrade
                        // level when that level is above 0, and quality 0 uses the fixed color.
                        String itemName = ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getValue()))).name;
                        int color;
                        if (((SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getValue()))).quality == 0) {
                            color = 6579300;
                        } else {
                            color = ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getValue()))).color;
                        }
                        String desc = ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getValue()))).description;
                        byte upgrade = ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getValue()))).upgradeLevel;
                        if (desc.equals("")) {
                            GameView.getInstance().startDuelFromTable(GameWorld.getInstance().bagItems, GameWorld.getInstance().bagGrid.getValue());
                            new MessageScreen(new StringBuffer().append(itemName)
                                    .append(upgrade > 0 ? new StringBuffer(" +").append(upgrade).toString() : "").toString(), color,
                                    this.actionType);
                            MessageScreen.getInstance().countEntries();
                            break;
                        }
                        new MessageScreen(itemName, color, this.actionType);
                        MessageScreen.getInstance().setText(desc);
                        break;
                    }
                    // Equipped-slot part: the SaveData is read at once and must exist for every
                    // branch that uses it.
                    SaveData equipped = (SaveData) GameWorld.getInstance().equippedItems.get(new Integer(MenuScreen.getInstance().equipGrid.getSelected()));
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("Xem thu\u1ed9c t\u00ednh") != -1) {
                        if (equipped.description.equals("")) {
                            GameView.getInstance().startDuelFromTable(GameWorld.getInstance().equippedItems, MenuScreen.getInstance().equipGrid.getSelected());
                            new MessageScreen(new StringBuffer().append(equipped.name)
                                    .append(equipped.upgradeLevel > 0 ? new StringBuffer(" +").append(equipped.upgradeLevel).toString() : "").toString(),
                                    equipped.color, this.actionType);
                            MessageScreen.getInstance().countEntries();
                            break;
                        }
                        new MessageScreen(equipped.name, equipped.color, this.actionType);
                        MessageScreen.getInstance().setText(equipped.description);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    // Unequipping is refused only when bagItems is non-null, non-empty and already
                    // holds bagCapacity or more entries; a null or empty bag always allows it.
                    // Equip code 2 carries the equipped slot and the item's itemId.
                    if (label.indexOf("Th\u00e1o xu\u1ed1ng") != -1) {
                        if (GameWorld.getInstance().bagItems != null && !GameWorld.getInstance().bagItems.isEmpty()
                                && GameWorld.getInstance().bagItems.size() >= GameWorld.getInstance().bagCapacity) {
                            GameScreen.getInstance().showMultilineMessage("T\u00fai \u0111\u1ea7y");
                            break;
                        }
                        GameScreen.getInstance().setDialogShown(true);
                        PacketSender.getInstance();
                        PacketSender.sendEquipAction((byte) 2, MenuScreen.getInstance().equipGrid.getSelected(), equipped.itemId);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    // Only the add and trade option texts reach insertTag here; any other label
                    // breaks without acting.
                    if (label.indexOf("Th\u00eam v\u00e0o") == -1) {
                        MenuScreen.getInstance().getClass();
                        if (label.indexOf(MenuScreen.tradeOptionText) == -1) {
                            break;
                        }
                    }
                    MailComposeForm.getInstance().insertTag(MenuScreen.getInstance().listType, MenuScreen.getInstance().equipGrid.getSelected());
                    break;
                }
            // case 31: one option text sends code 3 with 0; every other label clears inputMode and
            // sends this menu's index.
            case 31:
                {
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("G\u1eedi th\u01b0") != -1) {
                        PacketSender sender1 = PacketSender.getInstance();
                        MenuScreen.getInstance().getClass();
                        sender1.sendAttackTarget((short) 3, (short) 0, 0);
                        break;
                    }
                    GameWorld.getInstance().inputMode = 0;
                    PacketSender.getInstance().sendAttackTarget((short) index, (short) 0, 0);
                    break;
                }
            case 33:
                {
                    // Case 33 needs bagItems even when the pet is taken from petMap.
                    if (GameWorld.getInstance().bagItems == null) {
                        // return rather than break, so the shared showScreen(returnCode) is
                        // skipped and this menu stays in place.
                        return;
                    }
                    int petId;
                    short petStage;
                    byte petKind;
                    // With listType 1 the pet comes from the bag entry at getSelectedBagKey();
                    // otherwise it comes from Hero.gameState.petMap at petRow - 8, so petRow 9
                    // reads key 1. The entry must exist at that key.
                    if (MenuScreen.getInstance().listType == 1) {
                        petId = ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(MenuScreen.getInstance().getSelectedBagKey()))).petId;
                        short petHp = ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(MenuScreen.getInstance().getSelectedBagKey()))).petHp;
                        petStage = ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(MenuScreen.getInstance().getSelectedBagKey()))).petStage;
                        petKind = (byte) ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(MenuScreen.getInstance().getSelectedBagKey()))).petKind;
                        int petMp = ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(MenuScreen.getInstance().getSelectedBagKey()))).petMp;
                    } else {
                        petId = ((SaveData) Hero.gameState.petMap.get(new Integer(MenuScreen.getInstance().petRow - 8))).petId;
                        short petHp = ((SaveData) Hero.gameState.petMap.get(new Integer(MenuScreen.getInstance().petRow - 8))).petHp;
                        petStage = ((SaveData) Hero.gameState.petMap.get(new Integer(MenuScreen.getInstance().petRow - 8))).petStage;
                        petKind = (byte) ((SaveData) Hero.gameState.petMap.get(new Integer(MenuScreen.getInstance().petRow - 8))).petKind;
                        int petMp = ((SaveData) Hero.gameState.petMap.get(new Integer(MenuScreen.getInstance().petRow - 8))).petMp;
                    }
                    // Actor.currentPetId is set before any label test, so it changes even when no
                    // option matches. Case 39 and case 58 later send this id.
                    Actor.currentPetId = petId;
                    // The first two option texts set GameConfig.zLevelShort to -1 and 2 before
                    // opening panels -1 and 58 and sending their requests for petId.
                    if (label.indexOf("\u5ba0\u7269\u5c5e\u6027") != -1) {
                        GameConfig.zLevelShort = -1;
                        MenuScreen.getInstance().openPanel((byte) -1, "S\u1ee7ng v\u1eadt");
                        GameScreen.getInstance().setDialogShown(true);
                        PacketSender.getInstance();
                        PacketSender.requestPetInfo(petId);
                        break;
                    }
                    if (label.indexOf("\u5ba0\u7269\u7269\u54c1") != -1) {
                        GameConfig.zLevelShort = 2;
                        MenuScreen.getInstance().openPanel((byte) 58, " ");
                        GameScreen.getInstance().setDialogShown(true);
                        PacketSender.getInstance();
                        PacketSender.sendPetItem((byte) 1, petId, (byte) 1, 1956);
                        break;
                    }
                    // This option only requests the pet's skills and opens nothing itself.
                    if (label.indexOf("\u5ba0\u7269\u6280\u80fd") != -1) {
                        GameScreen.getInstance().setDialogShown(true);
                        PacketSender.getInstance();
                        PacketSender.requestPetSkills(petId);
                        break;
                    }
                    // This option records petId as activePet, refreshes the pet list and sends
                    // command 2. The next one calls recallPet, sets activePet to 0 and sends
                    // command 3. Both clear GameConfig.activeFlag when petStage is non-zero and
                    // petKind is 2.
                    if (label.indexOf("Tri\u1ec7u ho\u00e1n s\u1ee7ng v\u1eadt") != -1) {
                        Hero.gameState.activePet = petId;
                        MenuScreen.getInstance().refreshPets();
                        PacketSender.getInstance();
                        PacketSender.sendPetCommand((byte) 2, petId);
                        if (petStage != 0 && petKind == 2) {
                            GameConfig.activeFlag = false;
                        }
                        break;
                    }
                    if (label.indexOf("Thu h\u1ed3i s\u1ee7ng v\u1eadt") != -1) {
                        Hero.gameState.recallPet();
                        Hero.gameState.activePet = 0;
                        MenuScreen.getInstance().refreshPets();
                        PacketSender.getInstance();
                        PacketSender.sendPetCommand((byte) 3, petId);
                        if (petStage != 0 && petKind == 2) {
                            GameConfig.activeFlag = false;
                        }
                        break;
                    }
                    // Opens MailComposeForm as form -66 without sending anything.
                    if (label.indexOf("\u4fee\u6539\u540d\u5b57") != -1) {
                        MailComposeForm.getInstance().buildForm((byte) -66);
                        break;
                    }
                    // The prompt reads the name from the bag entry at getSelectedBagKey(), and the
                    // dialog receives color -1, this menu's index and type 1.
                    if (label.indexOf("\u653e\u751f\u5ba0\u7269") != -1) {
                        String petName = ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(MenuScreen.getInstance().getSelectedBagKey()))).name;
                        StringBuffer releaseBuffer;
                        (releaseBuffer = new StringBuffer()).append("\u786e\u5b9a\u653e\u751f ");
                        releaseBuffer.append(petName);
                        releaseBuffer.append(" ");
                        GameView.getInstance().getClass();
                        releaseBuffer.append("\uff1f");
                        // The release packet goes out only on the dialog's yes (TextMenu, panel 33).
                        MenuScreen.getInstance().showDialog(releaseBuffer.toString(), -1, (short) index, (byte) 1, -1);
                        break;
                    }
                    // This option sends stall command 6 and sets sellManager mode (3, 3).
                    if (label.indexOf("\u7269\u54c1\u8d29\u5356") != -1) {
                        GameScreen.getInstance().setDialogShown(true);
                        PacketSender.getInstance();
                        PacketSender.sendStallCommand((byte) 6);
                        Hero.gameState.sellManager.setMode((byte) 3, (byte) 3);
                        break;
                    }
                    // The list position is saved into savedScroll and savedCursorRow before panel
                    // -37 opens, as in the quest info branch of case 63.
                    if (label.indexOf("\u8d29\u5356\u8bbe\u7f6e") != -1) {
                        MenuScreen.getInstance().savedScroll = (byte) MenuScreen.getInstance().scroll;
                        MenuScreen.getInstance().savedCursorRow = (byte) MenuScreen.getInstance().cursorRow;
                        MenuScreen.getInstance().openPanel((byte) -37, "\u8d29\u5356\u8bbe\u7f6e");
                        break;
                    }
                    // The next two options send evolve requests for petId. The second option's
                    // text contains two tab characters and two spaces, so a label must carry
                    // exactly that whitespace to match it.
                    if (label.indexOf("\u69fd\u8fdb\u5316\u70b9") != -1) {
                        GameScreen.getInstance().setDialogShown(true);
                        PacketSender.getInstance();
                        PacketSender.sendPetEvolvePoints(petId, (byte) 3, 2);
                        break;
                    }
                    if (label.indexOf("\u8fdb\t\t  \u5316") != -1) {
                        GameScreen.getInstance().setDialogShown(true);
                        PacketSender.getInstance();
                        PacketSender.sendPetEvolve(petId, (byte) 2);
                        break;
                    }
                    // A second recall text repeats the recall steps but leaves
                    // GameConfig.activeFlag untouched.
                    if (label.indexOf("S\u1ee7ng v\u1eadt thu h\u1ed3i") != -1) {
                        Hero.gameState.recallPet();
                        Hero.gameState.activePet = 0;
                        MenuScreen.getInstance().refreshPets();
                        PacketSender.getInstance();
                        PacketSender.sendPetCommand((byte) 3, petId);
                        break;
                    }
                    // The last option sends command 9 and sets activeFlag only for a pet with
                    // non-zero petStage and petKind 2, but GameConfig.tickCount receives petId for
                    // any pet.
                    if (label.indexOf("S\u1ee7ng v\u1eadt chi\u1ebfn \u0111\u1ea5u") != -1) {
                        if (petStage != 0 && petKind == 2) {
                            PacketSender.getInstance();
                            PacketSender.sendPetCommand((byte) 9, petId);
                            GameConfig.activeFlag = true;
                        }
                        GameConfig.tickCount = petId;
                    }
                    break;
                }
            // case 34: guild member options on the selected Profile in listEntries; nothing runs
            // when listEntries is null. The two relation options send type 1 or 2 as the second
            // value.
            case 34:
                if (GameWorld.getInstance().listEntries != null) {
                    // member is read before any label test, so getSelectedRow() must index
                    // listEntries even for labels that match nothing.
                    Profile member = (Profile) GameWorld.getInstance().listEntries.elementAt(MenuScreen.getInstance().getSelectedRow());
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("Ki\u1ec3m tra") != -1) {
                        MenuScreen.getInstance().getClass();
                        new MessageScreen("Th\u00f4ng tin nh\u00e2n v\u1eadt", 0, this.actionType);
                        boolean online;
                        if (online = member.online) {
                            PacketSender.getInstance();
                            PacketSender.requestPlayerInfo((byte) 1, member.playerId, "");
                            break;
                        }
                        PacketSender.getInstance();
                        PacketSender.requestPlayerInfoByName(member.name);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("M\u1eddi v\u00e0o \u0111\u1ed9i") != -1) {
                        MailComposeForm form = MailComposeForm.getInstance();
                        MenuScreen.getInstance().getClass();
                        form.titleText = "M\u1eddi v\u00e0o \u0111\u1ed9i";
                        MailComposeForm.getInstance().buildForm((byte) 20);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("Chat ri\u00eang") != -1) {
                        MailComposeForm.getInstance().openWithText(member.name);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("M\u1eddi t\u1ed5 \u0111\u1ed9i") != -1) {
                        PacketSender.getInstance();
                        PacketSender.inviteTeam(member.name);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("Th\u00eam b\u1ea1n") != -1) {
                        PacketSender.getInstance();
                        PacketSender.sendRelation((byte) 2, (byte) 1, member.name);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("Th\u00eam t\u00ean \u0111en") != -1) {
                        PacketSender.getInstance();
                        PacketSender.sendRelation((byte) 2, (byte) 2, member.name);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    // This option rebuilds this menu in place with return code 5. guildRole 1 is
                    // refused with a message. Role 3 gets, for another member, one rank option
                    // when rank is 1 or 2 plus a removal option, and an upgrade option in every
                    // case. Role 2 gets only the removal option. Any other role yields an empty
                    // list.
                    if (label.indexOf("Qu\u1ea3n l\u00fd bang") != -1) {
                        if (Hero.gameState.guildRole == 1) {
                            GameScreen.getInstance().showMultilineMessage("B\u1ea1n kh\u00f4ng c\u00f3 th\u1ea9m quy\u1ec1n");
                            break;
                        }
                        Vector vector = new Vector<>();
                        if (Hero.gameState.guildRole == 3) {
                            if (!member.name.equals(Hero.gameState.playerName)) {
                                if (member.rank == 1) {
                                    MenuScreen.getInstance().getClass();
                                    vector.addElement("T\u0103ng ch\u1ee9c");
                                }
                                if (member.rank == 2) {
                                    MenuScreen.getInstance().getClass();
                                    vector.addElement("Gi\u00e1ng ch\u1ee9c");
                                }
                                MenuScreen.getInstance().getClass();
                                vector.addElement("\u0110u\u1ed5i");
                            }
                            MenuScreen.getInstance().getClass();
                            vector.addElement("N\u00e2ng c\u1ea5p");
                        } else if (Hero.gameState.guildRole == 2) {
                            MenuScreen.getInstance().getClass();
                            vector.addElement("\u0110u\u1ed5i");
                        }
                        // The Vector is copied into an array because show takes String[]; the
                        // order of addElement calls is the order of the new rows.
                        String[] options = new String[vector.size()];
                        for (short k = 0; k < vector.size(); k++) {
                            options[k] = (String) vector.elementAt(k);
                        }
                        // closeAfter is cleared and hide() runs first, so the rebuilt menu starts
                        // at row 0 and stays open after this method returns.
                        closeAfter = 0;
                        hide();
                        show((byte) 5, this.actionType, options);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("Th\u00f4ng tin bang") != -1) {
                        GameScreen.getInstance().setDialogShown(true);
                        PacketSender.getInstance();
                        PacketSender.sendGuildRequest((byte) 8, (byte) 0, 0);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    // Each of the five confirmations below sets guildAction to 0, 1, 2, 3 or 4
                    // right after opening. That value tells apart five requests that share this
                    // actionType.
                    if (label.indexOf("R\u1eddi bang") != -1) {
                        ScreenManager.getInstance().pushScreen((byte) 7);
                        TradeScreen.getInstance().openMessage(this.actionType,
                                new StringBuffer("B\u1ea1n c\u00f3 mu\u1ed1n tho\u00e1t kh\u1ecfi ").append(Hero.gameState.guildName)
                                .append(" kh\u00f4ng\uff1f").toString(), (byte) 2);
                        GameWorld.getInstance().guildAction = 0;
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("T\u0103ng ch\u1ee9c") != -1) {
                        ScreenManager.getInstance().pushScreen((byte) 7);
                        TradeScreen.getInstance().openMessage(this.actionType,
                                new StringBuffer("B\u1ea1n c\u00f3 mu\u1ed1n phong ").append(member.name)
                                .append(" l\u00e0m \u0111\u1ed9i ph\u00f3\uff1f").toString(), (byte) 2);
                        GameWorld.getInstance().guildAction = 1;
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("Gi\u00e1ng ch\u1ee9c") != -1) {
                        ScreenManager.getInstance().pushScreen((byte) 7);
                        TradeScreen.getInstance().openMessage(this.actionType,
                                new StringBuffer("B\u1ea1n c\u00f3 mu\u1ed1n phong ").append(member.name)
                                .append("l\u00e0m ng\u01b0\u1eddi h\u1ed9 tr\u1ee3\uff1f").toString(), (byte) 2);
                        GameWorld.getInstance().guildAction = 2;
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("\u0110u\u1ed5i") != -1) {
                        ScreenManager.getInstance().pushScreen((byte) 7);
                        TradeScreen.getInstance().openMessage(this.actionType,
                                new StringBuffer("B\u1ea1n c\u00f3 mu\u1ed1n \u0111u\u1ed5i ").append(member.name)
                                .append(" ra kh\u1ecfi bang kh\u00f4ng\uff1f").toString(), (byte) 2);
                        GameWorld.getInstance().guildAction = 3;
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    // The upgrade option stops at guildLevel 3. Below that, the message uses
                    // guildMemberCounts and guildUpgradeCosts at guildLevel - 1, so level 1 reads
                    // index 0 and guildLevel must be at least 1.
                    if (label.indexOf("N\u00e2ng c\u1ea5p") != -1) {
                        if (Hero.gameState.guildLevel >= 3) {
                            GameScreen.getInstance().showMultilineMessage("\u0110\u00e3 \u0111\u1ea1t c\u1ea5p \u0111\u1ed9 cao nh\u1ea5t");
                            break;
                        }
                        ScreenManager.getInstance().pushScreen((byte) 7);
                        TradeScreen.getInstance().openMessage(this.actionType,
                                new StringBuffer("B\u1ea1n mu\u1ed1n n\u00e2ng Bang b\u00ean c\u1ea5p: ")
                                .append(Hero.gameState.guildLevel + 1).append("\uff08").append(Hero.gameState.guildMemberCounts[Hero.gameState.guildLevel - 1])
                                .append(" ng\u01b0\u1eddi\uff09Ti\u00eau hao").append(Hero.gameState.guildUpgradeCosts[Hero.gameState.guildLevel - 1])
                                .append(" s\u00f2\uff1f").toString(), (byte) 2);
                        GameWorld.getInstance().guildAction = 4;
                    }
                }
                break;
            // case 35: the party member at resolveRow(memberRow). member stays null when
            // partyMembers is null, and every branch except the invite form, leaving and the
            // position confirmation reads it.
            case 35:
                {
                    Profile member = null;
                    if (GameWorld.getInstance().partyMembers != null) {
                        // resolveRow turns the displayed memberRow into the index used for
                        // partyMembers.
                        member = (Profile) GameWorld.getInstance().partyMembers.elementAt(MenuScreen.getInstance().resolveRow(MenuScreen.getInstance().memberRow));
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("Ki\u1ec3m tra") != -1) {
                        MenuScreen.getInstance().getClass();
                        new MessageScreen("Th\u00f4ng tin nh\u00e2n v\u1eadt", 0, this.actionType);
                        GameScreen.getInstance().setDialogShown(true);
                        PacketSender.getInstance();
                        PacketSender.requestPlayerInfo((byte) 1, member.playerId, "");
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("M\u1eddi t\u1ed5 \u0111\u1ed9i") != -1) {
                        MailComposeForm form = MailComposeForm.getInstance();
                        MenuScreen.getInstance().getClass();
                        form.titleText = "M\u1eddi t\u1ed5 \u0111\u1ed9i";
                        MailComposeForm.getInstance().buildForm((byte) 20);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    // Team actions use codes 5, 7, 3 and 4, each with the member's playerId and
                    // the dialog flag set; leaving uses leaveTeam() with no target.
                    if (label.indexOf("Chuy\u1ec3n \u0111\u1ed9i tr\u01b0\u1edfng") != -1) {
                        GameScreen.getInstance().setDialogShown(true);
                        PacketSender.getInstance();
                        PacketSender.sendTeamAction((byte) 5, member.playerId);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("X\u00f3a \u0111\u1ed9i vi\u00ean") != -1) {
                        GameScreen.getInstance().setDialogShown(true);
                        PacketSender.getInstance();
                        PacketSender.sendTeamAction((byte) 7, member.playerId);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("R\u1eddi kh\u1ecfi \u0111\u1ed9i") != -1) {
                        GameScreen.getInstance().setDialogShown(true);
                        PacketSender.getInstance();
                        PacketSender.leaveTeam();
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("B\u1ed5 nhi\u1ec7m tr\u1ee3 th\u1ee7") != -1) {
                        GameScreen.getInstance().setDialogShown(true);
                        PacketSender.getInstance();
                        PacketSender.sendTeamAction((byte) 3, member.playerId);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("H\u1ee7y \u0111\u1ed9i ph\u00f3") != -1) {
                        GameScreen.getInstance().setDialogShown(true);
                        PacketSender.getInstance();
                        PacketSender.sendTeamAction((byte) 4, member.playerId);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    // The position confirmation uses a fixed text under this actionType and names
                    // no member.
                    if (label.indexOf("V\u1ecb tr\u00ed ng\u01b0\u1eddi ch\u01a1i") != -1) {
                        StringBuffer positionBuffer;
                        (positionBuffer = new StringBuffer())
                                .append("Thay \u0111\u1ed5i \u0111\u1ed9i h\u00ecnh ng\u01b0\u1eddi ch\u01a1i hi\u1ec7n t\u1ea1i\uff1f");
                        ScreenManager.getInstance().pushScreen((byte) 7);
                        TradeScreen.getInstance().openMessage(this.actionType, positionBuffer.toString(), (byte) 2);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("Th\u00eam b\u1ea1n") != -1) {
                        PacketSender.getInstance();
                        PacketSender.sendRelation((byte) 2, (byte) 1, member.name);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("Chat ri\u00eang") != -1) {
                        MailComposeForm.getInstance().openWithText(member.name);
                    }
                    break;
                }
            // case 36: the item bag, using sendItemAction. The two view texts fall to the shared
            // view code at the end of the case.
            case 36:
                {
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("Xem thu\u1ed9c t\u00ednh") == -1) {
                        MenuScreen.getInstance().getClass();
                        if (label.indexOf("Xem chi ti\u1ebft") == -1) {
                            MenuScreen.getInstance().getClass();
                            // One option sends code 5 with the bag slot and 0; another sends code
                            // 2 with the slot and the selected item's itemId.
                            if (label.indexOf("S\u1eafp x\u1ebfp") != -1) {
                                GameScreen.getInstance().setDialogShown(true);
                                PacketSender.getInstance();
                                PacketSender.sendItemAction((byte) 5, GameWorld.getInstance().bagGrid.getValue(), 0);
                                break;
                            }
                            MenuScreen.getInstance().getClass();
                            if (label.indexOf("S\u1eed d\u1ee5ng") != -1) {
                                GameScreen.getInstance().setDialogShown(true);
                                PacketSender.getInstance();
                                PacketSender.sendItemAction((byte) 2, GameWorld.getInstance().bagGrid.getValue(),
                                        ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getValue()))).itemId);
                                break;
                            }
                            MenuScreen.getInstance().getClass();
                            // The shortcut takes the item's name, iconId and color.
                            if (label.indexOf("\u0110\u1eb7t ph\u00edm t\u1eaft") != -1) {
                                MenuScreen.getInstance().assignShortcut(((SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getValue()))).name,
                                        ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getValue()))).iconId,
                                        ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getValue()))).color);
                                break;
                            }
                            MenuScreen.getInstance().getClass();
                            if (label.indexOf("V\u1ee9t b\u1ecf") != -1) {
                                StringBuffer dropBuffer = new StringBuffer();
                                MenuScreen.getInstance().getClass();
                                dropBuffer.append("V\u1ee9t b\u1ecf".substring(0, 1));
                                MenuScreen.getInstance().getClass();
                                dropBuffer.append("V\u1ee9t b\u1ecf".substring(3));
                                GameView.getInstance().getClass();
                                dropBuffer.append(" ");
                                dropBuffer.append(((SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getValue()))).name);
                                GameView.getInstance().getClass();
                                dropBuffer.append(" ");
                                GameView.getInstance().getClass();
                                dropBuffer.append("\uff1f");
                                ScreenManager.getInstance().pushScreen((byte) 7);
                                TradeScreen.getInstance().openMessage((byte) 123, dropBuffer.toString(), (byte) 2);
                                break;
                            }
                            MenuScreen.getInstance().getClass();
                            if (label.indexOf("N\u00e2ng c\u1ea5p t\u00fai") != -1) {
                                StringBuffer upgradeBuffer;
                                (upgradeBuffer = new StringBuffer()).append("Th\u0103ng c\u1ea5p \u0111em t\u1ed1n hao");
                                upgradeBuffer.append(((GameWorld.getInstance().bagCapacity - 16) / 8 + 1) * ((GameWorld.getInstance().bagCapacity - 16) / 8 + 1) * 200);
                                upgradeBuffer.append("\u0110i\u1ec3m, gia t\u0103ng 8 C\u00e1ch");
                                MenuScreen.getInstance().showDialog(upgradeBuffer.toString(), 0, (short) index, (byte) 1, 1);
                                break;
                            }
                            MenuScreen.getInstance().getClass();
                            // The trade text attaches the bag slot to MailComposeForm together
                            // with this actionType; labels matching nothing break here.
                            if (label.indexOf(MenuScreen.tradeOptionText) != -1) {
                                MailComposeForm.getInstance().attachItem(this.actionType, GameWorld.getInstance().bagGrid.getValue());
                            }
                            break;
                        }
                    }
                    // Shared view for case 36, with the same title, color and description rules as
                    // case 10.
                    String itemName = ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getValue()))).name;
                    int color;
                    if (((SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getValue()))).quality == 0) {
                        color = 6579300;
                    } else {
                        color = ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getValue()))).color;
                    }
                    String desc = ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getValue()))).description;
                    byte upgrade = ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getValue()))).upgradeLevel;
                    if (desc.equals("")) {
                        GameView.getInstance().startDuelFromTable(GameWorld.getInstance().bagItems, GameWorld.getInstance().bagGrid.getValue());
                        new MessageScreen(new StringBuffer().append(itemName)
                                .append(upgrade > 0 ? new StringBuffer(" +").append(upgrade).toString() : "").toString(), color,
                                this.actionType);
                        MessageScreen.getInstance().countEntries();
                        break;
                    }
                    new MessageScreen(itemName, color, this.actionType);
                    MessageScreen.getInstance().setText(desc);
                    break;
                }
            // case 37: same layout as case 36, but packets go through sendEquipBagAction (code 3
            // for the first option), drops use code 124, and there are no use or shortcut options.
            case 37:
                {
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("Xem thu\u1ed9c t\u00ednh") == -1) {
                        MenuScreen.getInstance().getClass();
                        if (label.indexOf("Xem chi ti\u1ebft") == -1) {
                            MenuScreen.getInstance().getClass();
                            if (label.indexOf("S\u1eafp x\u1ebfp") != -1) {
                                GameScreen.getInstance().setDialogShown(true);
                                PacketSender.getInstance();
                                PacketSender.sendEquipBagAction((byte) 3, GameWorld.getInstance().bagGrid.getValue(), 0);
                                break;
                            }
                            MenuScreen.getInstance().getClass();
                            if (label.indexOf("V\u1ee9t b\u1ecf") != -1) {
                                StringBuffer dropBuffer = new StringBuffer();
                                MenuScreen.getInstance().getClass();
                                dropBuffer.append("V\u1ee9t b\u1ecf".substring(0, 1));
                                MenuScreen.getInstance().getClass();
                                dropBuffer.append("V\u1ee9t b\u1ecf".substring(3));
                                GameView.getInstance().getClass();
                                dropBuffer.append(" ");
                                dropBuffer.append(((SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getValue()))).name);
                                GameView.getInstance().getClass();
                                dropBuffer.append(" ");
                                GameView.getInstance().getClass();
                                dropBuffer.append("\uff1f");
                                ScreenManager.getInstance().pushScreen((byte) 7);
                                TradeScreen.getInstance().openMessage((byte) 124, dropBuffer.toString(), (byte) 2);
                                break;
                            }
                            MenuScreen.getInstance().getClass();
                            if (label.indexOf("N\u00e2ng c\u1ea5p t\u00fai") != -1) {
                                StringBuffer upgradeBuffer;
                                (upgradeBuffer = new StringBuffer()).append("Th\u0103ng c\u1ea5p \u0111em t\u1ed1n hao");
                                upgradeBuffer.append(((GameWorld.getInstance().bagCapacity - 16) / 8 + 1) * ((GameWorld.getInstance().bagCapacity - 16) / 8 + 1) * 200);
                                upgradeBuffer.append("\u0110i\u1ec3m, gia t\u0103ng 8 C\u00e1ch");
                                MenuScreen.getInstance().showDialog(upgradeBuffer.toString(), 0, (short) index, (byte) 1, 1);
                                break;
                            }
                            MenuScreen.getInstance().getClass();
                            if (label.indexOf(MenuScreen.tradeOptionText) != -1) {
                                MailComposeForm.getInstance().attachItem(this.actionType, GameWorld.getInstance().bagGrid.getValue());
                            }
                            break;
                        }
                    }
                    String itemName = ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getValue()))).name;
                    int color;
                    if (((SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getValue()))).quality == 0) {
                        color = 6579300;
                    } else {
                        color = ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getValue()))).color;
                    }
                    String desc = ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getValue()))).description;
                    byte upgrade = ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getValue()))).upgradeLevel;
                    if (desc.equals("")) {
                        GameView.getInstance().startDuelFromTable(GameWorld.getInstance().bagItems, GameWorld.getInstance().bagGrid.getValue());
                        new MessageScreen(new StringBuffer().append(itemName)
                                .append(upgrade > 0 ? new StringBuffer(" +").append(upgrade).toString() : "").toString(), color,
                                this.actionType);
                        MessageScreen.getInstance().countEntries();
                        break;
                    }
                    new MessageScreen(itemName, color, this.actionType);
                    MessageScreen.getInstance().setText(desc);
                    break;
                }
            // case 38: item is read before any test, so the selected bag key must exist even for
            // labels that match nothing. Packets go through sendMaterialAction and drops use code
            // 125.
            case 38:
                {
                    SaveData item = (SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getValue()));
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("Xem thu\u1ed9c t\u00ednh") == -1) {
                        MenuScreen.getInstance().getClass();
                        if (label.indexOf("Xem chi ti\u1ebft") == -1) {
                            MenuScreen.getInstance().getClass();
                            if (label.indexOf("S\u1eafp x\u1ebfp") != -1) {
                                GameScreen.getInstance().setDialogShown(true);
                                PacketSender.getInstance();
                                PacketSender.sendMaterialAction((byte) 5, GameWorld.getInstance().bagGrid.getValue(), 0);
                                break;
                            }
                            MenuScreen.getInstance().getClass();
                            // Code 2 sends the slot and the itemId of the item read at the top of
                            // the case.
                            if (label.indexOf("S\u1eed d\u1ee5ng") != -1) {
                                GameScreen.getInstance().setDialogShown(true);
                                PacketSender.getInstance();
                                PacketSender.sendMaterialAction((byte) 2, GameWorld.getInstance().bagGrid.getValue(), item.itemId);
                                break;
                            }
                            MenuScreen.getInstance().getClass();
                            if (label.indexOf("\u0110\u1eb7t ph\u00edm t\u1eaft") != -1) {
                                MenuScreen.getInstance().assignShortcut(item.name, item.iconId, item.color);
                                break;
                            }
                            MenuScreen.getInstance().getClass();
                            if (label.indexOf("V\u1ee9t b\u1ecf") != -1) {
                                StringBuffer dropBuffer = new StringBuffer();
                                MenuScreen.getInstance().getClass();
                                dropBuffer.append("V\u1ee9t b\u1ecf".substring(0, 1));
                                MenuScreen.getInstance().getClass();
                                dropBuffer.append("V\u1ee9t b\u1ecf".substring(3));
                                GameView.getInstance().getClass();
                                dropBuffer.append(" ");
                                dropBuffer.append(item.name);
                                GameView.getInstance().getClass();
                                dropBuffer.append(" ");
                                GameView.getInstance().getClass();
                                dropBuffer.append("\uff1f");
                                ScreenManager.getInstance().pushScreen((byte) 7);
                                TradeScreen.getInstance().openMessage((byte) 125, dropBuffer.toString(), (byte) 2);
                                break;
                            }
                            MenuScreen.getInstance().getClass();
                            if (label.indexOf(MenuScreen.tradeOptionText) != -1) {
                                MailComposeForm.getInstance().attachItem(this.actionType, GameWorld.getInstance().bagGrid.getValue());
                            }
                            break;
                        }
                    }
                    String itemName = ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getValue()))).name;
                    int color;
                    if (((SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getValue()))).quality == 0) {
                        color = 6579300;
                    } else {
                        color = ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getValue()))).color;
                    }
                    String desc = ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getValue()))).description;
                    byte upgrade = ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getValue()))).upgradeLevel;
                    if (desc.equals("")) {
                        GameView.getInstance().startDuelFromTable(GameWorld.getInstance().bagItems, GameWorld.getInstance().bagGrid.getValue());
                        new MessageScreen(new StringBuffer().append(itemName)
                                .append(upgrade > 0 ? new StringBuffer(" +").append(upgrade).toString() : "").toString(), color,
                                this.actionType);
                        MessageScreen.getInstance().countEntries();
                        break;
                    }
                    new MessageScreen(itemName, color, this.actionType);
                    MessageScreen.getInstance().setText(desc);
                    break;
                }
            // case 39: packets go through sendPetBagAction and drops use code 126.
            case 39:
                {
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("Xem thu\u1ed9c t\u00ednh") == -1) {
                        MenuScreen.getInstance().getClass();
                        if (label.indexOf("Xem chi ti\u1ebft") == -1) {
                            MenuScreen.getInstance().getClass();
                            if (label.indexOf("S\u1eafp x\u1ebfp") != -1) {
                                GameScreen.getInstance().setDialogShown(true);
                                PacketSender.getInstance();
                                PacketSender.sendPetBagAction((byte) 5, GameWorld.getInstance().bagGrid.getValue(), 0, -1, (byte) 0);
                                break;
                            }
                            MenuScreen.getInstance().getClass();
                            // Code 2 passes Actor.currentPetId and 3, so it acts on the pet last
                            // stored there by case 33.
                            if (label.indexOf("S\u1eed d\u1ee5ng") != -1) {
                                GameScreen.getInstance().setDialogShown(true);
                                PacketSender.getInstance();
                                PacketSender.sendPetBagAction((byte) 2, GameWorld.getInstance().bagGrid.getValue(),
                                        ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getValue()))).itemId, Actor.currentPetId,
                                        (byte) 3);
                                break;
                            }
                            MenuScreen.getInstance().getClass();
                            if (label.indexOf("\u0110\u1eb7t ph\u00edm t\u1eaft") != -1) {
                                MenuScreen.getInstance().assignShortcut(((SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getValue()))).name,
                                        ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getValue()))).iconId,
                                        ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getValue()))).color);
                                break;
                            }
                            MenuScreen.getInstance().getClass();
                            if (label.indexOf("V\u1ee9t b\u1ecf") != -1) {
                                StringBuffer dropBuffer = new StringBuffer();
                                MenuScreen.getInstance().getClass();
                                dropBuffer.append("V\u1ee9t b\u1ecf".substring(0, 1));
                                MenuScreen.getInstance().getClass();
                                dropBuffer.append("V\u1ee9t b\u1ecf".substring(3));
                                GameView.getInstance().getClass();
                                dropBuffer.append(" ");
                                dropBuffer.append(((SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getValue()))).name);
                                GameView.getInstance().getClass();
                                dropBuffer.append(" ");
                                GameView.getInstance().getClass();
                                dropBuffer.append("\uff1f");
                                ScreenManager.getInstance().pushScreen((byte) 7);
                                TradeScreen.getInstance().openMessage((byte) 126, dropBuffer.toString(), (byte) 2);
                                break;
                            }
                            MenuScreen.getInstance().getClass();
                            if (label.indexOf("N\u00e2ng c\u1ea5p t\u00fai") != -1) {
                                StringBuffer upgradeBuffer;
                                (upgradeBuffer = new StringBuffer()).append("Th\u0103ng c\u1ea5p \u0111em t\u1ed1n hao");
                                upgradeBuffer.append(((GameWorld.getInstance().bagCapacity - 16) / 8 + 1) * ((GameWorld.getInstance().bagCapacity - 16) / 8 + 1) * 200);
                                upgradeBuffer.append("\u0110i\u1ec3m, gia t\u0103ng 8 C\u00e1ch");
                                MenuScreen.getInstance().showDialog(upgradeBuffer.toString(), 0, (short) index, (byte) 1, 1);
                                break;
                            }
                            MenuScreen.getInstance().getClass();
                            if (label.indexOf(MenuScreen.tradeOptionText) != -1) {
                                MailComposeForm.getInstance().attachItem(this.actionType, GameWorld.getInstance().bagGrid.getValue());
                            }
                            break;
                        }
                    }
                    String itemName = ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getValue()))).name;
                    int color;
                    if (((SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getValue()))).quality == 0) {
                        color = 6579300;
                    } else {
                        color = ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getValue()))).color;
                    }
                    String desc = ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getValue()))).description;
                    byte upgrade = ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getValue()))).upgradeLevel;
                    if (desc.equals("")) {
                        GameView.getInstance().startDuelFromTable(GameWorld.getInstance().bagItems, GameWorld.getInstance().bagGrid.getValue());
                        new MessageScreen(new StringBuffer().append(itemName)
                                .append(upgrade > 0 ? new StringBuffer(" +").append(upgrade).toString() : "").toString(), color,
                                this.actionType);
                        MessageScreen.getInstance().countEntries();
                        break;
                    }
                    new MessageScreen(itemName, color, this.actionType);
                    MessageScreen.getInstance().setText(desc);
                    break;
                }
            // case 42: chat options. Most read the selected line's sender through
            // selectedChatSender, which gives "" when the channel has no log here.
            case 42:
                {
                    MenuScreen.getInstance().getClass();
                    // This option and the message option further down both open form 40 with no
                    // other change; the channel option also sets sendChannel first.
                    if (label.indexOf("Tr\u00f2 chuy\u1ec7n") != -1) {
                        MailComposeForm.getInstance().buildForm((byte) 40);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("Chat ri\u00eang") != -1) {
                        MailComposeForm.getInstance().openWithText(selectedChatSender(true));
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("K\u00eanh ph\u00e1t ng\u00f4n") != -1) {
                        // Maps GameWorld.chatChannel to sendChannel: 6 to 0, 4 to 4, 2 to 10, 5 to
                        // 3, 3 to 2 and 1 to 1. Any other channel, including 0, gives 0.
                        int channel = 0;
                        byte current = GameWorld.getInstance().chatChannel;
                        GameWorld.getInstance().getClass();
                        if (current == 6) {
                            channel = 0;
                        } else if (current == 4) {
                            channel = 4;
                        } else if (current == 2) {
                            channel = 10;
                        } else if (current == 5) {
                            channel = 3;
                        } else if (current == 3) {
                            channel = 2;
                        } else if (current == 1) {
                            channel = 1;
                        }
                        GameWorld.getInstance().sendChannel = (byte) channel;
                        MailComposeForm.getInstance().buildForm((byte) 40);
                        break;
                    }
                    GameView.getInstance().getClass();
                    // The three relation options differ only in the second value: 1, 2 and 3.
                    if (label.indexOf("Th\u00eam b\u1ea1n") != -1) {
                        String sender = selectedChatSender(true);
                        PacketSender.getInstance();
                        PacketSender.sendRelation((byte) 2, (byte) 1, sender);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("Th\u00eam t\u00ean \u0111en") != -1) {
                        String sender = selectedChatSender(true);
                        PacketSender.getInstance();
                        PacketSender.sendRelation((byte) 2, (byte) 2, sender);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("Th\u00eam k\u1ebb th\u00f9") != -1) {
                        String sender = selectedChatSender(true);
                        PacketSender.getInstance();
                        PacketSender.sendRelation((byte) 2, (byte) 3, sender);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("M\u1eddi t\u1ed5 \u0111\u1ed9i") != -1) {
                        // this option never reads channel 5
                        String sender = selectedChatSender(false);
                        PacketSender.getInstance();
                        PacketSender.inviteTeam(sender);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("M\u1eddi v\u00e0o \u0111\u1ed9i") != -1) {
                        String sender = selectedChatSender(true);
                        PacketSender.getInstance();
                        PacketSender.inviteGuild(sender);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    // The link's first character is parsed as a number. For 0 or 1, the id between
                    // the first "F" and the first "[" is parsed and requested, so a link starting
                    // "1F25[" requests id 25. Larger values are shown from the link text itself.
                    // Integer.parseInt throws on non-digits.
                    if (label.indexOf("Xem v\u1eadt ph\u1ea9m") != -1) {
                        String link = "";
                        Vector log = selectedChatLog(true);
                        // When the log is null, link stays "" and no line is read.
                        if (log != null) {
                            link = ((TextLine) ((Vector) log.elementAt(MenuScreen.getInstance().getSelectedRow())).elementAt(0)).itemLink;
                        }
                        if (Integer.parseInt(link.substring(0, 1)) <= 1) {
                            GameScreen.getInstance().setDialogShown(true);
                            int linkId = Integer.parseInt(link.substring(link.indexOf("F") + 1, link.indexOf("[")));
                            PacketSender.getInstance();
                            PacketSender.requestItemLink(linkId);
                            break;
                        }
                        MenuScreen.getInstance().showItemLink(link);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("G\u1eedi th\u01b0") != -1) {
                        String sender = selectedChatSender(true);
                        MailComposeForm.getInstance().openWithTitle(sender, "");
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("Tr\u1ea3 l\u1eddi") != -1) {
                        // The sender comes from allMessages on channel 0 and from privateMessages
                        // on any other channel, not from the current channel's log.
                        String sender;
                        if (GameWorld.getInstance().chatChannel == 0) {
                            sender = ((TextLine) ((Vector) GameWorld.getInstance().allMessages.elementAt(MenuScreen.getInstance().getSelectedRow())).elementAt(0)).senderName;
                        } else {
                            sender = ((TextLine) ((Vector) GameWorld.getInstance().privateMessages.elementAt(MenuScreen.getInstance().getSelectedRow())).elementAt(0)).senderName;
                        }
                        MailComposeForm.getInstance().openGmHelp(sender);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("Ki\u1ec3m tra") != -1) {
                        String sender = selectedChatSender(true);
                        MenuScreen.getInstance().getClass();
                        new MessageScreen("Th\u00f4ng tin nh\u00e2n v\u1eadt", 0, this.actionType);
                        GameScreen.getInstance().setDialogShown(true);
                        PacketSender.getInstance();
                        PacketSender.requestPlayerInfo((byte) 2, 0, sender);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("G\u1eedi tin nh\u1eafn") != -1) {
                        MailComposeForm.getInstance().buildForm((byte) 40);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    // Sets the current channel's log to null. Channels 7 and 8 are cleared here
                    // even though selectedChatLog has no entry for them.
                    if (label.indexOf("X\u00f3a h\u1ebft tin") != -1) {
                        byte current = GameWorld.getInstance().chatChannel;
                        GameWorld.getInstance().getClass();
                        if (current == 0) {
                            if (GameWorld.getInstance().allMessages != null) {
                                GameWorld.getInstance().allMessages = null;
                            }
                            break;
                        }
                        if (current == 2) {
                            if (GameWorld.getInstance().systemMessages != null) {
                                GameWorld.getInstance().systemMessages = null;
                            }
                            break;
                        }
                        if (current == 6) {
                            if (GameWorld.getInstance().privateMessages != null) {
                                GameWorld.getInstance().privateMessages = null;
                            }
                            break;
                        }
                        if (current == 5) {
                            if (GameWorld.getInstance().areaMessages != null) {
                                GameWorld.getInstance().areaMessages = null;
                            }
                            break;
                        }
                        if (current == 4) {
                            if (GameWorld.getInstance().teamMessages != null) {
                                GameWorld.getInstance().teamMessages = null;
                            }
                            break;
                        }
                        if (current == 1) {
                            if (GameWorld.getInstance().worldMessages != null) {
                                GameWorld.getInstance().worldMessages = null;
                            }
                            break;
                        }
                        if (current == 3) {
                            if (GameWorld.getInstance().guildMessages != null) {
                                GameWorld.getInstance().guildMessages = null;
                            }
                            break;
                        }
                        if (current == 8) {
                            if (GameWorld.getInstance().noticeMessages != null) {
                                GameWorld.getInstance().noticeMessages = null;
                            }
                            break;
                        }
                        if (current == 7 && GameWorld.getInstance().npcMessages != null) {
                            GameWorld.getInstance().npcMessages = null;
                        }
                    }
                    break;
                }
            // case 58: pet equipment. petItem is read at petEquipSlot before any test.
            case 58:
                {
                    SaveData petItem = (SaveData) GameWorld.getInstance().petEquipment.get(new Integer(MenuScreen.getInstance().petEquipSlot));
                    // The use and drop options take itemId and slotIndex from the bag selection
                    // and send codes 4 and 6 for Actor.currentPetId. The slot is cast to byte for
                    // the packet.
                    if (label.indexOf("S\u1eed d\u1ee5ng") != -1) {
                        int itemId = ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(MenuScreen.getInstance().getSelectedBagKey()))).itemId;
                        int slot = ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(MenuScreen.getInstance().getSelectedBagKey()))).slotIndex;
                        GameScreen.getInstance().setDialogShown(true);
                        PacketSender.getInstance();
                        PacketSender.sendPetItem((byte) 4, Actor.currentPetId, (byte) slot, itemId);
                        MenuScreen.getInstance().openPanel((byte) 58, " ");
                        break;
                    }
                    // The unequip option sends code 2 with petEquipSlot and petItem's itemId. Use
                    // and unequip reopen panel 58; drop does not.
                    if (label.indexOf("G\u1ee1 xu\u1ed1ng") != -1) {
                        GameScreen.getInstance().setDialogShown(true);
                        PacketSender.getInstance();
                        PacketSender.sendPetItem((byte) 2, Actor.currentPetId, MenuScreen.getInstance().petEquipSlot, petItem.itemId);
                        MenuScreen.getInstance().openPanel((byte) 58, " ");
                        break;
                    }
                    if (label.indexOf("V\u1ee9t b\u1ecf") != -1) {
                        int itemId = ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(MenuScreen.getInstance().getSelectedBagKey()))).itemId;
                        int slot = ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(MenuScreen.getInstance().getSelectedBagKey()))).slotIndex;
                        GameScreen.getInstance().setDialogShown(true);
                        PacketSender.getInstance();
                        PacketSender.sendPetItem((byte) 6, Actor.currentPetId, (byte) slot, itemId);
                    }
                    break;
                }
            // case 61: skills. Any open detail view is dismissed first and its flag cleared, so at
            // most one detail screen is open at a time.
            case 61:
                {
                    if (MenuScreen.getInstance().detailShown) {
                        MenuScreen.getInstance().detailShown = false;
                        MessageScreen.getInstance().dismiss();
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("Ki\u1ec3m tra") != -1) {
                        // Tab 0 shows an active skill and tab 1 a passive one; both set the
                        // MessageScreen buttons to (1, 4, 2) and mark detailShown. Tab 2 sets (1,
                        // 100, 2) and shows a bookEntries description only when the row is inside
                        // that list.
                        if (MenuScreen.getInstance().skillTab == 0) {
                            new MessageScreen(((UnitData) GameWorld.getInstance().activeSkills.elementAt(MenuScreen.getInstance().getSelectedRow())).name, 0, this.actionType);
                            MessageScreen.getInstance().setText(((UnitData) GameWorld.getInstance().activeSkills.elementAt(MenuScreen.getInstance().getSelectedRow())).description);
                            MessageScreen.getInstance().setButtons(1, 4, 2);
                            MenuScreen.getInstance().detailShown = true;
                            break;
                        }
                        if (MenuScreen.getInstance().skillTab == 1) {
                            new MessageScreen(((UnitData) GameWorld.getInstance().passiveSkills.elementAt(MenuScreen.getInstance().getSelectedRow())).name, 0, this.actionType);
                            MessageScreen.getInstance().setText(((UnitData) GameWorld.getInstance().passiveSkills.elementAt(MenuScreen.getInstance().getSelectedRow())).description);
                            MessageScreen.getInstance().setButtons(1, 4, 2);
                            MenuScreen.getInstance().detailShown = true;
                            break;
                        }
                        if (MenuScreen.getInstance().skillTab == 2) {
                            new MessageScreen("Thi\u00ean Th\u01b0 n\u00f3i r\u00f5", 0, this.actionType);
                            MessageScreen.getInstance().setButtons(1, 100, 2);
                            short listIndex = MenuScreen.getInstance().getSelectedRow();
                            if (GameWorld.getInstance().bookEntries != null && GameWorld.getInstance().bookEntries.size() > listIndex) {
                                SaveData entry = (SaveData) GameWorld.getInstance().bookEntries.elementAt(listIndex);
                                MessageScreen.getInstance().setText(entry.description);
                            }
                        }
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("\u0110\u1eb7t ph\u00edm t\u1eaft") != -1) {
                        // The shortcut uses the active list on tab 0 and the passive list on every
                        // other tab, passing skillId and color 0.
                        if (MenuScreen.getInstance().skillTab == 0) {
                            MenuScreen.getInstance().assignShortcut(((UnitData) GameWorld.getInstance().activeSkills.elementAt(MenuScreen.getInstance().getSelectedRow())).name,
                                    ((UnitData) GameWorld.getInstance().activeSkills.elementAt(MenuScreen.getInstance().getSelectedRow())).skillId, 0);
                            break;
                        }
                        MenuScreen.getInstance().assignShortcut(((UnitData) GameWorld.getInstance().passiveSkills.elementAt(MenuScreen.getInstance().getSelectedRow())).name,
                                ((UnitData) GameWorld.getInstance().passiveSkills.elementAt(MenuScreen.getInstance().getSelectedRow())).skillId, 0);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    // Use is refused with a message while Hero.gameState.shopOpen is set.
                    // Otherwise isUsable decides whether screen returnScreen is shown, and the
                    // shared showScreen(returnCode) still runs afterwards.
                    if (label.indexOf("S\u1eed d\u1ee5ng") != -1) {
                        if (!Hero.gameState.shopOpen) {
                            if (Hero.gameState.isUsable((int) MenuScreen.getInstance().getSelectedRow())) {
                                ScreenManager.getInstance().showScreen((int) MenuScreen.getInstance().returnScreen);
                            }
                            break;
                        }
                        GameScreen.getInstance().showMultilineMessage("Tr\u01b0\u1edbc m\u1eaft tr\u1ea1ng th\u00e1i kh\u00f4ng th\u1ec3 thi ph\u00e1p");
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    // This option sets MenuScreen.upgradeMode, resets the TextPager scroll and
                    // sets MenuScreen's soft keys to (1, 0, 2).
                    if (label.indexOf("N\u00e2ng c\u1ea5p") != -1) {
                        MenuScreen.getInstance().upgradeMode = true;
                        TextPager.resetScroll();
                        MenuScreen.getInstance().setButtons(1, 0, 2);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("T\u1ea9y \u0111i\u1ec3m") != -1) {
                        ScreenManager.getInstance().pushScreen((byte) 7);
                        TradeScreen.getInstance().openMessage(this.actionType, "B\u1ea1n c\u00f3 ch\u1eafc ch\u1eafn mu\u1ed1n s\u1eed d\u1ee5ng\uff1f",
                                (byte) 2);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    // The last option sends sendSocketSkill with 0 and the selected row cast to
                    // byte.
                    if (label.indexOf("Kh\u1ea3m \u0111\u00e1") != -1) {
                        GameScreen.getInstance().setDialogShown(true);
                        PacketSender.getInstance();
                        PacketSender.sendSocketSkill(0, (byte) MenuScreen.getInstance().getSelectedRow());
                    }
                    break;
                }
            // case 63: quests. The info option clears questDetail, saves the list position, marks
            // the detail pending, sends requests 1 and 2 for the selected questId, and opens panel
            // -127 titled with the quest.
            case 63:
                {
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("Ki\u1ec3m tra") != -1) {
                        GameWorld.getInstance().questDetail = null;
                        MenuScreen.getInstance().savedScroll = (byte) MenuScreen.getInstance().scroll;
                        MenuScreen.getInstance().savedCursorRow = (byte) MenuScreen.getInstance().cursorRow;
                        GameWorld.getInstance().questDetailPending = true;
                        GameScreen.getInstance().setDialogShown(true);
                        PacketSender.getInstance();
                        PacketSender.requestQuestDetail((byte) 1, ((Definition) GameWorld.getInstance().questList.elementAt(MenuScreen.getInstance().getSelectedRow())).questId);
                        PacketSender.getInstance();
                        PacketSender.requestQuestDetail((byte) 2, ((Definition) GameWorld.getInstance().questList.elementAt(MenuScreen.getInstance().getSelectedRow())).questId);
                        MenuScreen.getInstance().openPanel((byte) -127, ((Definition) GameWorld.getInstance().questList.elementAt(MenuScreen.getInstance().getSelectedRow())).title);
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    // The dialog gets MenuScreen.toAmount of the quest's reward as its second
                    // argument, this menu's index and type 1.
                    if (label.indexOf("V\u1ee9t b\u1ecf") != -1) {
                        StringBuffer abandonBuffer;
                        (abandonBuffer = new StringBuffer()).append("T\u1eeb b\u1ecf");
                        GameView.getInstance().getClass();
                        abandonBuffer.append(" ");
                        abandonBuffer.append(((Definition) GameWorld.getInstance().questList.elementAt(MenuScreen.getInstance().getSelectedRow())).title);
                        GameView.getInstance().getClass();
                        abandonBuffer.append(" ");
                        GameView.getInstance().getClass();
                        abandonBuffer.append("\uff1f");
                        MenuScreen menu = MenuScreen.getInstance();
                        String message = abandonBuffer.toString();
                        MenuScreen.getInstance();
                        menu.showDialog(message, MenuScreen.toAmount(((Definition) GameWorld.getInstance().questList.elementAt(MenuScreen.getInstance().getSelectedRow())).reward), (short) index, (byte) 1, -1);
                        break;
                    }
                    // Teleport is refused while GameView.inBattle is set; otherwise the request is
                    // sent between Audio.beginTransfer() and Audio.endTransfer().
                    if (label.indexOf("Giao d\u1ecbch") != -1) {
                        if (GameView.getInstance().inBattle) {
                            GameScreen.getInstance().showMultilineMessage("Kh\u00f4ng th\u1ec3 d\u1ecbch chuy\u1ec3n trong chi\u1ebfn \u0111\u1ea7u");
                            break;
                        }
                        GameScreen.getInstance().setDialogShown(true);
                        Audio.getInstance();
                        Audio.beginTransfer();
                        PacketSender.getInstance();
                        PacketSender.sendQuestTeleport((byte) 1, ((Definition) GameWorld.getInstance().questList.elementAt(MenuScreen.getInstance().getSelectedRow())).questId);
                        Audio.getInstance();
                        Audio.endTransfer();
                    }
                    break;
                }
            // case 64: two option texts each open a MessageScreen with a fixed title and body;
            // other labels do nothing.
            case 64:
                {
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("S\u1eed d\u1ee5ng") != -1) {
                        new MessageScreen("K\u1ef9 n\u0103ng sinh ho\u1ea1t", 0, this.actionType);
                        MessageScreen.getInstance().setText("S\u1eed d\u1ee5ng");
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    if (label.indexOf("Thu\u1ed9c t\u00ednh V.P") != -1) {
                        new MessageScreen("K\u1ef9 n\u0103ng sinh ho\u1ea1t", 0, this.actionType);
                        MessageScreen.getInstance().setText("\u0110i\u1ec3m t\u1ec9nh y\u00eau t\u0103ng l\u00ean ch\u00f3ng m\u1eb7t");
                        break;
                    }
                    MenuScreen.getInstance().getClass();
                    break;
                }
            default:
                break;
        }
        // Shared close: shows screen returnCode for every case, including the default and branches
        // that already pushed or showed another screen, unless closeAfter was cleared.
        if (closeAfter != 0) {
            ScreenManager.getInstance().showScreen((int) returnCode);
        }
    }

    // Log of the chat channel currently shown; channel 5 is skipped when withArea is false.
    private static Vector selectedChatLog(boolean withArea) {
        // Maps channels 0, 2, 6, 4, 3 and 1 to allMessages, systemMessages, privateMessages,
        // teamMessages, guildMessages and worldMessages. Channels 7, 8 and any other value give
        // null. Callers read each element as a Vector whose element 0 is a TextLine.
        byte current = GameWorld.getInstance().chatChannel;
        GameWorld.getInstance().getClass();
        if (current == 0) {
            return GameWorld.getInstance().allMessages;
        }
        if (current == 2) {
            return GameWorld.getInstance().systemMessages;
        }
        if (current == 6) {
            return GameWorld.getInstance().privateMessages;
        }
        if (current == 4) {
            return GameWorld.getInstance().teamMessages;
        }
        // For channel 5 the area log comes back only with withArea true; the team-invite option in
        // case 42 asks with false.
        if (current == 5) {
            return withArea ? GameWorld.getInstance().areaMessages : null;
        }
        if (current == 3) {
            return GameWorld.getInstance().guildMessages;
        }
        if (current == 1) {
            return GameWorld.getInstance().worldMessages;
        }
        return null;
    }

    // Sender of the selected chat line, or "" when the channel has no log here.
    private static String selectedChatSender(boolean withArea) {
        Vector log = selectedChatLog(withArea);
        // Without a log the result is "", which the relation and invite options then send as the
        // name.
        if (log == null) {
            return "";
        }
        // getSelectedRow() must index the returned log; a shorter log makes elementAt throw
        // ArrayIndexOutOfBoundsException.
        return ((TextLine) ((Vector) log.elementAt(MenuScreen.getInstance().getSelectedRow())).elementAt(0)).senderName;
    }

    /**
     * The frame is 1.5 times the widest label wide and bounds[0] tall, centered across typeShort
     * horizontally and weightShort vertically. With a widest label of 80, height 68, typeShort 240
     * and weightShort 320: width 120, x 60, y 126. A new array is returned on each call, and
     * bounds must hold the four-entry layout from show.
     */
    private short[] computeBounds() {
        short width = (short) (bounds[1] * 3 / 2);
        short height = bounds[0];
        // An odd difference loses a pixel to integer division, so the frame may sit one pixel left
        // of exact center.
        short x = (short) ((GameConfig.typeShort - width) / 2);
        short y = (short) ((GameConfig.weightShort - height) / 2);
        return new short[]{x, y, width, height};
    }

    /**
     * Resets the singleton. It is called from the static initializer and does the same as
     * clears().
     */
    public static void cinitclone() {
        instance = null;
    }

    /**
     * Drops the singleton, so the next getInstance() constructs a new menu; this object's own
     * fields stay as they are.
     */
    public static void clears() {
        instance = null;
    }
}
