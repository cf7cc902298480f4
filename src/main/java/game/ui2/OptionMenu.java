/*
 * A numbered pop-up option menu: a screen opens it with a list of labels, it is drawn centred over
 * the game, and it is driven by keys or touch until one label is acted on. open numbers the
 * labels, measures them and stores the column layout in bounds and the frame in touchArea; paint
 * draws rows from that layout, and update moves a cursor made of selectedIndex plus scrollOffset.
 * Choosing a row calls executeOption, which switches on menuType and then matches substrings of
 * the label to send packets, open dialogs, popups or confirmations, or edit shared GameData.
 * Unless a branch reopens the menu, the screen afterwards goes back to callbackId. reset must run
 * before open, because open writes into the params array that only reset allocates, and show drops
 * the arrays and the shared instance.
 */
package game.ui2;

import data.CatalogEntry;
import data.DuelEntry;
import data.Hero;
import data.ItemInfo;
import data.SaveData;
import data.ShopData;
import data.TileMap;
import data.Actor;
import data.PlayerSettings;
import data.UnitData;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import game3.ScreenManager;
import app.ui.Painter;
import net.GameWorld;
import net.PacketSender;
import text.FontManager;
import text.TextPager;
import text.TextSegment;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.ui.Static;

/**
 * Implements the GameView hooks reset, show, paint, setVisible and update; a single shared object
 * is reached through the static instance field and getInstance, and the caller chooses its
 * behaviour by the menuType passed to open.
 */
public final class OptionMenu implements GameView {

    /**
     * Forwarded unchanged as the third argument of drawButtons in paint; setVisible is the only
     * method here that writes it.
     */
    private boolean visible = false;
    /**
     * Public selector read by the switch in executeOption, by open to choose the soft-key params,
     * and by update, where -1 adds two extra touch buttons; branches that reopen the menu pass it
     * back so the new labels are handled by the same case.
     */
    public byte menuType;
    /**
     * Cursor row inside the visible window, 0 to visibleRows - 1, not an item index; update and
     * the touch code pass selectedIndex + scrollOffset to executeOption as the item index.
     */
    private byte selectedIndex;
    /**
     * Index of the item shown on the top row; after each navigation step it is nonzero only when
     * there are more items than visibleRows.
     */
    private byte scrollOffset;
    /**
     * Number of rows shown before the list starts to scroll, read once from
     * GameConfig.playerLevelByte in the constructor, so later changes to that value do not reach
     * an existing menu.
     */
    private byte visibleRows;
    /**
     * Layout of the label column as {height, width, top, left}, written by open; paint, the touch
     * hit-test in update and computeBounds all read it, so it must be set before any of them run.
     */
    private short[] bounds;
    /**
     * Frame rectangle {left, top, width, height} taken from computeBounds when open runs; update
     * treats a tap outside it as a cancel.
     */
    private short[] touchArea;
    /**
     * Labels with their "n." prefix as shown and as matched: executeOption tests them with
     * indexOf, so the prefix does not stop a substring match.
     */
    private String[] items;
    /**
     * Three soft-key values written by setParams; paint passes params[1] and params[2] to
     * drawButtons. Only reset allocates this array.
     */
    private byte[] params;
    /**
     * Screen id given to ScreenManager.setScreen when the menu is cancelled or when an option
     * finishes with closeAfter still 1.
     */
    private byte callbackId;
    /**
     * Shared menu; the constructor stores itself here, and show, cinitclone and clears set it back
     * to null.
     */
    private static OptionMenu instance;

    static {
        // Registers the class with Static under 33, then clears the shared instance through
        // cinitclone before any use.
        Static.regClass(33);
        cinitclone();
    }

    /**
     * Builds a menu on first use or after the instance was cleared; the constructor itself stores
     * the new object in instance, which is why the result of new is not kept. A menu built here
     * has no arrays until reset runs.
     */
    public static OptionMenu getInstance() {
        if (instance == null) {
            new OptionMenu();
        }
        return instance;
    }

    /**
     * Every construction replaces the shared instance, not only the one made by getInstance, and
     * takes the row count from the current config.
     */
    public OptionMenu() {
        instance = this;
        this.visibleRows = GameConfig.playerLevelByte;
    }

    /**
     * Clears the cursor and allocates fresh params, bounds and touchArea. Callers run it before
     * open because open writes into params without allocating it; the branches of executeOption
     * that reopen the menu call reset and then open for the same reason.
     */
    @Override
    public final void reset() {
        this.selectedIndex = 0;
        this.scrollOffset = 0;
        this.params = new byte[3];
        this.bounds = new short[3];
        this.touchArea = new short[4];
    }

    /**
     * Tears the menu down: the shared instance is cleared and params, bounds and items are
     * dropped, so reset and open must run again before this object is painted or updated, and the
     * next getInstance builds a new menu.
     */
    @Override
    public final void show() {
        instance = null;
        this.params = null;
        this.bounds = null;
        this.items = null;
    }

    /**
     * Narrows each value to a byte; the values open passes (0, 1, 2 and 100) all fit in a byte
     * unchanged.
     */
    private void setParams(int first, int second, int third) {
        this.params[0] = (byte) first;
        this.params[1] = (byte) second;
        this.params[2] = (byte) third;
    }

    /**
     * Turns labels into numbered rows, measures them in GameConfig.mainFont, stores the layout and
     * frame, then the type and the soft-key params. labels must be non-null and its length decides
     * the number of rows; the widest row decides the column width, so one long label widens the
     * whole menu. Example: {"Buy", "Sell"} become "1.Buy" and "2.Sell", and the column is as wide
     * as the wider of those two strings.
     */
    public final void open(byte callbackId, byte menuType, String[] labels) {
        this.callbackId = callbackId;
        String[] source = labels;
        OptionMenu menu = this;
        this.items = new String[source.length];
        int maxWidth = 0;

        // Rows are numbered from 1 in order; the width is measured on the prefixed text, so the
        // prefix is part of the column width as well as of the string executeOption later matches.
        for (byte row = 0; row < menu.items.length; ++row) {
            menu.items[row] = new StringBuffer().append(row + 1).append(".").append(source[row]).toString();
            int width = GameConfig.mainFont.stringWidth(menu.items[row]);
            if (maxWidth < width) {
                maxWidth = width;
            }
        }

        // {height, width, top, left}
        short[] layout;
        (layout = new short[]{
            (short) ((menu.items.length + 1) * (GameConfig.fontSize + 5)), (short) maxWidth,
            (short) ((GameConfig.screenHeight - (short) (menu.items.length * (GameConfig.fontSize + 5))) / 2 + 5), 0
        })[3] = (short) ((GameConfig.screenWidth - layout[1]) / 2);
        // Worked layout with 3 labels, fontSize 12 (row pitch 17), widest label 100 and a 240 x
        // 320 screen: height (3+1)*17 = 68, top (320-51)/2+5 = 139, left (240-100)/2 = 70.
        // screenWidth centres horizontally and screenHeight vertically.
        menu.bounds = layout;
        // The layout array above is built first and only then is its [3] assigned, because left
        // needs the width stored in layout[1]; Java evaluates the array reference before the right
        // side reads it. The frame is taken here for touch tests, while paint recomputes it from
        // the same bounds, so both agree. With the worked layout above (width 100, height 68, 240
        // x 320 screen) it is left (240 - 150) / 2 = 45, top (320 - 68) / 2 = 126, width 150,
        // height 68.
        menu.touchArea = menu.computeBounds();
        // The type is stored after the layout so the soft-key choice below and every later
        // executeOption see the new value.
        this.menuType = menuType;
        // Soft-key arguments for drawButtons in paint: menus -3 and -4 use (0, 0, 2), -1 uses (1,
        // 100, 100), and all others use (1, 0, 2). setParams writes into params, so reset must
        // have run since the last show or this throws.
        if (menuType != -3 && menuType != -4) {
            if (menuType == -1) {
                this.setParams(1, 100, 100);
                return;
            }

            this.setParams(1, 0, 2);
        } else {
            this.setParams(0, 0, 2);
        }
    }

    /**
     * Draws the frame, then up to visibleRows label rows, then the soft keys, without changing any
     * state. Row r is drawn at y = top + r * (fontSize + 5); with fontSize 12 and top 139 the rows
     * land at 139, 156 and 173, and each row box starts 3 pixels above and 5 pixels left of its
     * text. bounds must be set, since computeBounds reads it on every call.
     */
    @Override
    public final void paint(Graphics graphics) {
        OptionMenu menu = this;
        // Frame rectangle from computeBounds: 1.5 times the label width, the full layout height,
        // centred on the screen.
        short[] box = menu.computeBounds();
        short boxWidth = box[2];
        short boxHeight = box[3];
        // The frame is drawn on every call, even when items is null, with the three-colour array
        // and the final flag passed straight to Painter.drawFramedBox.
        Painter.drawFramedBox(box[0], box[1], boxWidth, boxHeight, new int[]{2698819, 11194084, 3905468}, true);
        Graphics g = graphics;
        OptionMenu self = this;
        GameCanvas.getInstance();
        GameCanvas.drawFullBox();
        // With no items only the frame and the soft keys appear.
        if (self.items != null) {
            // Scrolled case: exactly visibleRows rows are drawn and row r shows items[r +
            // scrollOffset]; here the selected row differs only in its text colour, while the
            // unscrolled branch below also changes the box colour.
            if (self.items.length > self.visibleRows) {
                for (byte row = 0; row < self.visibleRows; ++row) {
                    // Box width is the label width plus 10 and its height fontWidth + 8; the touch
                    // hit-test in update uses the same four numbers, so a tap lands on the box
                    // that is drawn.
                    Painter.drawFramedBox(self.bounds[3] - 5, self.bounds[2] + row * (GameConfig.fontSize + 5) - 3, self.bounds[1] + 10, GameConfig.fontWidth + 6 + 2, new int[]{16777215, 49649}, true);
                    g.setColor(row == self.selectedIndex ? 16777215 : 7218);
                    // Anchor 20 is Graphics.TOP | Graphics.LEFT (16 + 4), so (bounds[3], y) is the
                    // top-left corner of the text.
                    g.drawString(self.items[row + self.scrollOffset], self.bounds[3], self.bounds[2] + row * (GameConfig.fontSize + 5), 20);
                }
            } else {
                // All items fit, so item r sits on row r and scrollOffset is not used.
                for (byte row = 0; row < self.items.length; ++row) {
                    // The selected row's box uses 16618540 instead of 49649, in addition to the
                    // text colour 16777215 set below.
                    Painter.drawFramedBox(self.bounds[3] - 5, self.bounds[2] + row * (GameConfig.fontSize + 5) - 3, self.bounds[1] + 10, GameConfig.fontWidth + 6 + 2, new int[]{16777215, row == self.selectedIndex ? 16618540 : 49649}, true);
                    g.setColor(row == self.selectedIndex ? 16777215 : 7218);
                    g.drawString(self.items[row], self.bounds[3], self.bounds[2] + row * (GameConfig.fontSize + 5), 20);
                }
            }
        }

        GameCanvas.getInstance();
        GameCanvas.drawFullBox();
        GameCanvas canvas = GameCanvas.getInstance();
        byte[] current = params;
        // params[1] and params[2] are the values setParams stored in open, for example 100 and 100
        // for menuType -1 and 0 and 2 for most others.
        canvas.drawButtons(this.params[1], this.params[2], this.visible);
    }

    /**
     * Only stores the flag; it takes effect the next time paint calls drawButtons.
     */
    @Override
    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Handles one input poll from GameCanvas. Key tests run first in a fixed priority: 65536 or
     * 262144 act on the current item, 131072 cancels, 8192 and 4096 move the cursor, and a number
     * key from getKeyIndex picks a row directly; only the first matching test runs. The touch
     * block runs afterwards in the same call, independent of which key test matched.
     */
    @Override
    public final void update(int keyState) {
        // A fired 65536 or 262144 goes to the else at the bottom and executes the item at
        // selectedIndex + scrollOffset; if either is only held, the else-branch near the end sets
        // leftStyle to 1 and nothing runs.
        if (!GameCanvas.getInstance().isKeyFired(65536) && !GameCanvas.getInstance().isKeyFired(262144)) {
            if (!GameCanvas.getInstance().isKeyDown(65536) && !GameCanvas.getInstance().isKeyDown(262144)) {
                // Cancel by key: a fired 131072 resets rightStyle and returns to callbackId
                // without running any option.
                if (GameCanvas.getInstance().isKeyFired(131072)) {
                    GameCanvas.getInstance().rightStyle = 0;
                    ScreenManager.getInstance().setScreen((int) this.callbackId);
                } else if (GameCanvas.getInstance().isKeyDown(131072)) {
                    // A held 131072 only sets rightStyle to 1; none of the later key tests run in
                    // that call.
                    GameCanvas.getInstance().rightStyle = 1;
                } else if (GameCanvas.getInstance().isKeyDown(8192)) {
                    // Down. Trace with rows 4 and count 6: selectedIndex steps 0 to 3, then stays
                    // on 3 while scrollOffset goes 1 and 2; the next press makes scrollOffset 3,
                    // which is >= 6 - 4 + 1, so both reset to 0. With rows 5 and count 3 the else
                    // sets selectedIndex 4 and scrollOffset 1, but 1 >= -1 resets both at once, so
                    // the cursor wraps from item 2 straight to item 0.
                    byte rows = this.visibleRows;
                    byte count = (byte) this.items.length;
                    // rows is the number of visible rows. Moving down from the last visible row
                    // scrolls the list; moving past the last item wraps to row 0 with no scroll.
                    if (this.selectedIndex < (rows < count ? rows - 1 : count - 1)) {
                        ++this.selectedIndex;
                    } else {
                        this.selectedIndex = (byte) (rows - 1);
                        ++this.scrollOffset;
                        if (this.scrollOffset >= count - rows + 1) {
                            this.scrollOffset = 0;
                            this.selectedIndex = 0;
                        }
                    }
                } else if (GameCanvas.getInstance().isKeyDown(4096)) {
                    // Up. Trace with rows 4, count 6, selectedIndex 0 and scrollOffset 2: presses
                    // give scrollOffset 1, then 0, then -1, which wraps to scrollOffset 2 and
                    // selectedIndex 3, that is item 5. With rows 5 and count 3 the wrap gives
                    // scrollOffset 0 and selectedIndex 2, the last item.
                    byte rows = this.visibleRows;
                    byte count = (byte) this.items.length;
                    // On the top row the scroll offset steps back first. Once it goes below 0, the
                    // cursor wraps to the last item, scrolled into view when rows < count.
                    if (this.selectedIndex <= 0) {
                        this.selectedIndex = 0;
                        --this.scrollOffset;
                        if (this.scrollOffset < 0) {
                            this.scrollOffset = (byte) (rows < count ? count - rows : 0);
                            this.selectedIndex = (byte) (rows < count ? rows - 1 : count - 1);
                        }
                    } else {
                        --this.selectedIndex;
                    }
                } else {
                    // Number key: the slot is used only when it is 0 or more and below the item
                    // count. A slot below visibleRows becomes the cursor row with no scroll; a
                    // larger one is put on the bottom row with enough scroll to show it, for
                    // example rows 5 and slot 7 give selectedIndex 4 and scrollOffset 3, so 4 + 3
                    // = 7. The option then runs at once with slot as its item index.
                    byte slot;
                    if ((slot = GameCanvas.getInstance().getKeyIndex(false)) >= 0 && slot < this.items.length) {
                        GameCanvas.getInstance().leftStyle = 0;
                        if (slot >= this.visibleRows) {
                            this.selectedIndex = (byte) (this.visibleRows - 1);
                            this.scrollOffset = (byte) (slot - this.visibleRows + 1);
                        } else {
                            this.selectedIndex = slot;
                            this.scrollOffset = 0;
                        }

                        this.executeOption(slot);
                    }
                }
            } else {
                GameCanvas.getInstance().leftStyle = 1;
            }
        } else {
            GameCanvas.getInstance().leftStyle = 0;
            this.executeOption((byte) (this.selectedIndex + this.scrollOffset));
        }

        // Touch is read only when the canvas has pointer input enabled and a touch is in progress;
        // it runs even when a key branch above already executed an option.
        if (GameCanvas.getInstance().pointerEnabled && GameCanvas.getInstance().touching) {
            // Menus of type -1 get two 54 x 24 buttons in the bottom corners, 53 pixels above
            // screenHeight - padding: the left one executes the current item and the right one
            // cancels. There is no return after them, so the general checks below still run in
            // this call.
            if (this.menuType == -1) {
                if (GameCanvas.getInstance().consumeTouchIn(0, GameConfig.screenHeight - GameConfig.padding - 27 - 26, 54, 24)) {
                    GameCanvas.getInstance().leftStyle = 0;
                    this.executeOption((byte) (this.selectedIndex + this.scrollOffset));
                } else if (GameCanvas.getInstance().consumeTouchIn(GameConfig.screenWidth - 54, GameConfig.screenHeight - GameConfig.padding - 27 - 26, 54, 24)) {
                    GameCanvas.getInstance().rightStyle = 0;
                    ScreenManager.getInstance().setScreen((int) this.callbackId);
                }
            }

            // A tap on the canvas's left soft button executes the current item and ends the
            // update.
            if (GameCanvas.getInstance().isTapLeftButton()) {
                GameCanvas.getInstance().leftStyle = 0;
                this.executeOption((byte) (this.selectedIndex + this.scrollOffset));
                return;
            }

            // Neither the right soft button nor a tap outside touchArea: the tap is tested against
            // each drawn row box, using the same rectangle paint draws. A tap on the row already
            // selected executes item row + scrollOffset; a tap on another row only moves the
            // cursor there, so choosing a new row by touch takes two taps.
            if (!GameCanvas.getInstance().isTapRightButton() && !GameCanvas.getInstance().isTapOutside(this.touchArea[0], this.touchArea[1], this.touchArea[2], this.touchArea[3])) {
                OptionMenu menu = this;
                if (items != null) {
                    // Number of drawn rows: visibleRows when the list scrolls, otherwise the item
                    // count.
                    byte shown = (byte) (menu.items.length > menu.visibleRows ? (int) menu.visibleRows : menu.items.length);

                    for (int row = 0; row < shown; ++row) {
                        if (GameCanvas.getInstance().consumeTouchIn(menu.bounds[3] - 5, menu.bounds[2] + row * (GameConfig.fontSize + 5) - 3, menu.bounds[1] + 10, GameConfig.fontWidth + 6 + 2)) {
                            if (menu.selectedIndex == row) {
                                menu.executeOption((byte) (row + menu.scrollOffset));
                                return;
                            }

                            menu.selectedIndex = (byte) row;
                        }
                    }
                }
                // A tap inside the frame that misses every row changes nothing.
                return;
            }

            // The right soft button or a tap outside the frame cancels back to callbackId, like
            // the 131072 key.
            GameCanvas.getInstance().rightStyle = 0;
            ScreenManager.getInstance().setScreen((int) this.callbackId);
        }
    }

    /**
     * Runs the action for items[index], where index is an item index (cursor row plus scroll) and
     * must be inside items. It records index in GameData.zOrderByte, picks a branch by menuType
     * and inside it by which substring the label contains; indexOf matches anywhere in the
     * "n.label" text, so a label that contains another label has to be tested before it. After the
     * switch the screen returns to callbackId unless a branch cleared closeAfter or returned.
     */
    private void executeOption(byte index) {
        // Cleared only where the menu reopens itself with new labels (-51 and 34); with it still 1
        // the final setScreen(callbackId) runs even in branches that already called pushScreen or
        // setScreen.
        int closeAfter = 1;
        String option = this.items[index];
        // The chosen item index is stored in GameData before any branch runs, whatever the branch
        // does.
        GameData.getInstance().zOrderByte = index;
        // Colour handed to DialogView by the -46 branch; it stays 0 unless that branch reads an
        // entry's extra field.
        int dialogColor = 0;
        FontManager.getInstance();
        new StringBuffer("this.bytState: ").append(this.menuType);
        FontManager.release();
        // Each case is a menu type given to open by the caller; a type with no case does nothing
        // except close the menu.
        switch (this.menuType) {
            case -127: {
                // Only a label containing "Nhận nhiệm vụ" acts: removeSelected(0, 0) and then
                // screen 3. closeAfter stays 1, so setScreen(callbackId) still runs after
                // setScreen(3).
                MenuScreen.getInstance();
                if (option.indexOf("Nhận nhiệm vụ") != -1) {
                    MenuScreen.getInstance().removeSelected((byte) 0, (byte) 0);
                    ScreenManager.getInstance().setScreen(3);
                }
                break;
            }
            case -113:
                // For every option of this type the cursor row and the scroll offset are sent as
                // two separate values rather than as their sum.
                PacketSender.getInstance().useSlot((short) this.selectedIndex, (short) this.scrollOffset, 0);
                break;
            case -82:
                // Both labels open a MenuScreen popup with colour 16711680 and a type byte of 30
                // or 1; this menu then closes as usual.
                if (option.indexOf("更改键位") != -1) {
                    MenuScreen.getInstance().showPopup("更改键位", 16711680, (short) 1, (byte) 30, -1);
                    break;
                }
                if (option.indexOf("恢复默认") != -1) {
                    MenuScreen.getInstance().showPopup("是否恢复成系统默认键位？", 16711680, (short) 1, (byte) 1, -1);
                }
                break;
            case -72:
            case -35: {
                // Shared by types -72 and -35. The first test stands alone: a label containing
                // "Mua vật phẩm" calls confirmBuy and still goes through the chain below. The
                // remaining tests form one chain in which a branch may set message, and any
                // message is shown as a single toast after the chain.
                MenuScreen.getInstance();
                if (option.indexOf("Mua vật phẩm") != -1) {
                    MenuScreen.getInstance();
                    MenuScreen.confirmBuy();
                }

                String message = null;
                MenuScreen.getInstance();
                // Opening needs a non-empty questTable and Hero.instance.locked false; with the
                // table null or empty a message is set instead, and with locked true a different
                // message is set and no request goes out.
                if (option.indexOf("Mở cửa hàng") != -1) {
                    if (GameData.getInstance().questTable != null && !GameData.getInstance().questTable.isEmpty()) {
                        if (Hero.instance.locked) {
                            message = "Cửa hàng của bạn đã mở";
                        } else {
                            GameCanvas.getInstance().setPanelOpen(true);
                            PacketSender.getInstance();
                            PacketSender.sendShopList();
                        }
                    } else {
                        message = "Quầy hàng không có thương phẩm";
                    }
                } else {
                    MenuScreen.getInstance();
                    // Closing works only while Hero.instance.locked is true, through
                    // GameScreen.handleAction(17); otherwise only the message is set.
                    if (option.indexOf("Đóng cửa hàng") != -1) {
                        if (Hero.instance.locked) {
                            GameScreen.getInstance().handleAction((byte) 17);
                        } else {
                            message = "Bạn chưa mở cửa hàng";
                        }
                    } else {
                        MenuScreen.getInstance();
                        // cancelLabel is a static of MenuScreen; a label containing it builds
                        // ComposeForm screen -101.
                        if (option.indexOf(MenuScreen.cancelLabel) != -1) {
                            ComposeForm.getInstance().buildScreen((byte) -101);
                        } else {
                            MenuScreen.getInstance();
                            // category 0 reads questTable at currentEntry's selected index and
                            // category 2 reads eventTable at animator's selected index; any other
                            // category shows nothing.
                            if (option.indexOf("Xem thuộc tính") != -1) {
                                byte tabKind = MenuScreen.getInstance().category;
                                MenuScreen.getInstance();
                                if (tabKind == 0) {
                                    message = ((SaveData) GameData.getInstance().questTable.get(new Integer(MenuScreen.getInstance().currentEntry.getSelectedItemIndex()))).description;
                                    String itemName = ((SaveData) GameData.getInstance().questTable.get(new Integer(MenuScreen.getInstance().currentEntry.getSelectedItemIndex()))).stringB;
                                    int itemColor = ((SaveData) GameData.getInstance().questTable.get(new Integer(MenuScreen.getInstance().currentEntry.getSelectedItemIndex()))).color;
                                    // An empty description takes the setEntryById plus
                                    // refreshItems path; a non-empty one becomes the dialog text.
                                    // The same split recurs in every item-detail branch below,
                                    // with the entry's name and colour as the dialog title and
                                    // colour.
                                    if (message.equals("")) {
                                        GameScreen.getInstance().setEntryById(GameData.getInstance().questTable, MenuScreen.getInstance().currentEntry.getSelectedItemIndex());
                                        new DialogView(itemName, itemColor, this.menuType);
                                        DialogView.getInstance().refreshItems();
                                    } else {
                                        new DialogView(itemName, itemColor, this.menuType);
                                        DialogView.getInstance().setText(message);
                                    }
                                } else {
                                    byte otherKind = MenuScreen.getInstance().category;
                                    MenuScreen.getInstance();
                                    if (otherKind == 2) {
                                        message = ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).description;
                                        String itemName = ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).stringB;
                                        int itemColor = ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).color;
                                        if (message.equals("")) {
                                            GameScreen.getInstance().setEntryById(GameData.getInstance().eventTable, GameData.getInstance().animator.getSelectedItemIndex());
                                            new DialogView(itemName, itemColor, this.menuType);
                                            DialogView.getInstance().refreshItems();
                                        } else {
                                            new DialogView(itemName, itemColor, this.menuType);
                                            DialogView.getInstance().setText(message);
                                        }
                                    }
                                }
                            } else {
                                MenuScreen.getInstance();
                                if (option.indexOf("Thay đổi giá") != -1) {
                                    // The prompt is "Vui lòng nhập", the item name and "Đổi giá: "
                                    // joined with no separators; serverType 3 is set before the
                                    // popup opens, with limit 999999999 and the chosen index
                                    // passed along.
                                    message = ((SaveData) GameData.getInstance().questTable.get(new Integer(MenuScreen.getInstance().currentEntry.getSelectedItemIndex()))).stringB;
                                    StringBuffer buffer;
                                    (buffer = new StringBuffer()).append("Vui lòng nhập");
                                    buffer.append(message);
                                    buffer.append("Đổi giá: ");
                                    GameData.getInstance().serverType = 3;
                                    MenuScreen.getInstance().openPopup(buffer.toString(), 999999999, -1, index);
                                } else {
                                    MenuScreen.getInstance();
                                    if (option.indexOf("Hủy vật phẩm") != -1) {
                                        SaveData item;
                                        // premium entries are removed locally: the key goes,
                                        // itemCount drops by 1 and an emptied questTable becomes
                                        // null, then showItem redraws. Other entries are sent to
                                        // the server by their selected key through sendShopType3.
                                        // In both cases MenuScreen.selectedIndex becomes -1 and
                                        // handleItemCheck runs on the table, which may now be
                                        // null.
                                        if ((item = (SaveData) GameData.getInstance().questTable.get(new Integer(MenuScreen.getInstance().currentEntry.getSelectedItemIndex()))).premium) {
                                            GameData.getInstance().questTable.remove(new Integer(MenuScreen.getInstance().currentEntry.getSelectedItemIndex()));
                                            --MenuScreen.getInstance().itemCount;
                                            if (GameData.getInstance().questTable.isEmpty()) {
                                                GameData.getInstance().questTable = null;
                                            }

                                            MenuScreen.getInstance().showItem(GameData.getInstance().questTable, MenuScreen.getInstance().currentEntry.getSelectedItemIndex());
                                        } else {
                                            GameCanvas.getInstance().setPanelOpen(true);
                                            PacketSender.getInstance();
                                            byte key = MenuScreen.getInstance().currentEntry.getSelectedItemIndex();
                                            int itemId = item.itemId;
                                            PacketSender.sendShopType3(key);
                                        }

                                        MenuScreen.getInstance().selectedIndex = -1;
                                        MenuScreen.getInstance().handleItemCheck(GameData.getInstance().questTable, MenuScreen.getInstance().currentEntry.getSelectedItemIndex());
                                    } else {
                                        MenuScreen.getInstance();
                                        if (option.indexOf("V.P trên kệ") != -1) {
                                            // itemCount reaching borderSize blocks adding. Only
                                            // entries with stage 0 go on: mapKey2 above 1 sets
                                            // serverType 0 and asks for a quantity capped at
                                            // mapKey2, otherwise serverType 2 and a total price
                                            // capped at 999999999. Example: mapKey2 5 gives the
                                            // quantity popup with limit 5, while mapKey2 1 goes
                                            // straight to the price.
                                            if (MenuScreen.getInstance().itemCount >= GameData.getInstance().borderSize) {
                                                GameCanvas.getInstance().showToast("Không thể thêm nữa");
                                            } else {
                                                SaveData item;
                                                if ((item = (SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).stage == 0) {
                                                    short count;
                                                    if ((count = item.mapKey2) > 1) {
                                                        GameData.getInstance().serverType = 0;
                                                        MenuScreen.getInstance().openPopup("Nhập số lượng：", count, -1, (byte) 0);
                                                    } else {
                                                        GameData.getInstance().serverType = 2;
                                                        MenuScreen.getInstance().openPopup("Nhập tổng giá：", 999999999, -1, (byte) -1);
                                                    }
                                                } else {
                                                    GameCanvas.getInstance().showToast("V.P không thể giao dịch");
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // One toast for whichever branch above set message; branches that acted without a
                // message show nothing here.
                if (message != null) {
                    GameCanvas.getInstance().showToast(message);
                }
                break;
            }
            case -51:
                // Two-level pick, active only when observerList and dropdownList exist. While
                // MenuScreen.sending is true, index points into dropdownList, whose String[] rows
                // hold kind at [0], target at [2] and mode at [3], each parsed as a byte. mode 1
                // clears sending and reopens this menu on screen 5 with names from keyBindings;
                // the next pick then takes the else path below, sets sending back to true and
                // sends with the subType saved from the first pick.
                if (GameData.getInstance().observerList != null && GameData.getInstance().dropdownList != null) {
                    if (MenuScreen.getInstance().sending) {
                        byte target = Byte.parseByte(((String[]) GameData.getInstance().dropdownList.elementAt(index))[2]);
                        byte kind = Byte.parseByte(((String[]) GameData.getInstance().dropdownList.elementAt(index))[0]);
                        MenuScreen.getInstance().subType = kind;
                        byte mode;
                        // mode 0 with kind 1 sends sendByteByteString(2, 1, name) for the
                        // observerList entry at the MenuScreen cursor; mode 0 with any other kind
                        // opens the panel and sends a move action with target, columnIndex and
                        // kind. Modes other than 0 and 1 fall to the break and just close.
                        if ((mode = Byte.parseByte(((String[]) GameData.getInstance().dropdownList.elementAt(index))[3])) == 0
                                && kind == 1) {
                            PlayerSettings player = (PlayerSettings) GameData.getInstance().observerList.elementAt(MenuScreen.getInstance().getCursorIndex());
                            PacketSender.getInstance();
                            PacketSender.sendByteByteString((byte) 2, (byte) 1, player.name);
                            break;
                        }
                        if (mode == 0 && kind != 1) {
                            GameCanvas.getInstance().setPanelOpen(true);
                            PacketSender.getInstance();
                            PacketSender.sendMoveAction((byte) 1, target, MenuScreen.getInstance().columnIndex, kind, (byte) 0);
                            break;
                        }
                        if (mode == 1) {
                            MenuScreen.getInstance().sending = false;
                            Object selection = null;
                            // The reopened menu has listenerList.size() rows labelled from field
                            // [1] of each entry in keyBindings under kind; closeAfter 0 keeps it
                            // on screen. With listenerList null nothing reopens and the menu
                            // closes, but sending has already been cleared.
                            if (GameData.getInstance().listenerList != null) {
                                Vector entries = (Vector) GameData.getInstance().keyBindings.get(new Integer(kind));
                                String[] labels = new String[GameData.getInstance().listenerList.size()];
                                for (int k = 0; k < labels.length; k++) {
                                    labels[k] = ((String[]) entries.elementAt(k))[1];
                                }
                                closeAfter = 0;
                                this.reset();
                                this.open((byte) 5, this.menuType, labels);
                            }
                        }
                        break;
                    }
                    // Second level: index now points into listenerList, whose rows use the same
                    // layout; this row's kind is sent last, after the subType saved on the first
                    // pick.
                    MenuScreen.getInstance().sending = true;
                    byte target = Byte.parseByte(((String[]) GameData.getInstance().listenerList.elementAt(index))[2]);
                    byte kind = Byte.parseByte(((String[]) GameData.getInstance().listenerList.elementAt(index))[0]);
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.getInstance();
                    PacketSender.sendMoveAction((byte) 1, target, MenuScreen.getInstance().columnIndex, MenuScreen.getInstance().subType, kind);
                }
                break;
            case -50: {
                MenuScreen.getInstance();
                // Acts on GameData.mapView.nick. indexOf is case-sensitive, so "Kết hôn" does not
                // match the lowercase "kết hôn" inside "Hướng dẫn kết hôn", which therefore
                // reaches its own test.
                if (option.indexOf("Kết hôn") != -1) {
                    ComposeForm cell = ComposeForm.getInstance();
                    MenuScreen.getInstance();
                    cell.titleText = "Thêm vào";
                    // titleText is set before buildScreen(20) so the built screen carries it; the
                    // -31 to -33, 34 and 35 branches open the same screen with other titles.
                    ComposeForm.getInstance().buildScreen((byte) 20);
                } else {
                    MenuScreen.getInstance();
                    if (option.indexOf("Hướng dẫn kết hôn") != -1) {
                        new DialogView("Quan hệ hôn nhân", 0, this.menuType);
                        DialogView.getInstance().setText("Nhắc nhở: sau khi giá trị tình yêu đạt 3000, bạn có thể mang nhẫn cưới cùng người yêu đi đăng ký kết hôn");
                    } else {
                        MenuScreen.getInstance();
                        if (option.indexOf("Chat riêng") != -1) {
                            ComposeForm.getInstance().openContent(GameData.getInstance().mapView.nick);
                        } else {
                            MenuScreen.getInstance();
                            if (option.indexOf("Chia tay") != -1) {
                                // The confirmation pushes screen 7 and shows TradeWindow's
                                // question with this menuType as its code, naming the nick inside
                                // the question.
                                ScreenManager.getInstance().pushScreen((byte) 7);
                                TradeWindow.getInstance().showMessage(this.menuType, new StringBuffer("Bạn có chắc cùng ").append(GameData.getInstance().mapView.nick).append(" chia tay？").toString(), (byte) 2);
                            } else {
                                MenuScreen.getInstance();
                                if (option.indexOf("Mời tổ đội") != -1) {
                                    PacketSender.getInstance();
                                    PacketSender.sendStringOne(GameData.getInstance().mapView.nick);
                                } else {
                                    MenuScreen.getInstance();
                                    if (option.indexOf("Giao dịch") != -1) {
                                        // The last two labels each open the panel and send
                                        // sendByte23041, with 4 for "Giao dịch" and 3 for "Cưỡng
                                        // chế ly hôn".
                                        GameCanvas.getInstance().setPanelOpen(true);
                                        PacketSender.getInstance();
                                        PacketSender.sendByte23041((byte) 4);
                                    } else {
                                        MenuScreen.getInstance();
                                        if (option.indexOf("Cưỡng chế ly hôn") != -1) {
                                            GameCanvas.getInstance().setPanelOpen(true);
                                            PacketSender.getInstance();
                                            PacketSender.sendByte23041((byte) 3);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            }
            case -48:
                // Acts on the MenuScreen.items entry at findEntryIndex(activeIndex); nothing
                // happens except closing when items is null.
                if (MenuScreen.getInstance().items != null) {
                    PlayerSettings player = (PlayerSettings) MenuScreen.getInstance().items.elementAt(MenuScreen.getInstance().findEntryIndex((byte) MenuScreen.getInstance().activeIndex));
                    MenuScreen.getInstance();
                    if (option.indexOf("Kiểm tra") != -1) {
                        MenuScreen.getInstance();
                        new DialogView("Thông tin nhân vật", 0, this.menuType);
                        GameCanvas.getInstance().setPanelOpen(true);
                        // The profile dialog opens empty; the request goes by id when the player
                        // is online and by name otherwise.
                        if (player.online) {
                            PacketSender.getInstance();
                            PacketSender.sendByteIntOrString((byte) 1, player.id, "");
                        } else {
                            PacketSender.getInstance();
                            PacketSender.sendString1047(player.name);
                        }
                    } else {
                        MenuScreen.getInstance();
                        if (option.indexOf("Chat riêng") != -1) {
                            ComposeForm.getInstance().openContent(player.name);
                        } else {
                            MenuScreen.getInstance();
                            if (option.indexOf("Mời tổ đội") != -1) {
                                PacketSender.getInstance();
                                PacketSender.sendStringOne(player.name);
                            } else {
                                MenuScreen.getInstance();
                                // Both labels push screen 7 and show the same question text under
                                // the same code, this menuType.
                                if (option.indexOf("Vứt bỏ") != -1) {
                                    ScreenManager.getInstance().pushScreen((byte) 7);
                                    TradeWindow.getInstance().showMessage(this.menuType, new StringBuffer("是否要与").append(player.name).append("脱离师徒关系？").toString(), (byte) 2);
                                } else {
                                    MenuScreen.getInstance();
                                    if (option.indexOf("Rời khỏi") != -1) {
                                        ScreenManager.getInstance().pushScreen((byte) 7);
                                        TradeWindow.getInstance().showMessage(this.menuType, new StringBuffer("是否要与").append(player.name).append("脱离师徒关系？").toString(), (byte) 2);
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case -47: {
                // Every letter field is copied from the actorList entry at the cursor before any
                // label is matched, so the branches below work on these copies even after they
                // change the entry.
                String name = ((SaveData) GameData.getInstance().actorList.elementAt(MenuScreen.getInstance().getCursorIndex())).stringB;
                int itemColor = ((SaveData) GameData.getInstance().actorList.elementAt(MenuScreen.getInstance().getCursorIndex())).color;
                String desc = ((SaveData) GameData.getInstance().actorList.elementAt(MenuScreen.getInstance().getCursorIndex())).description;
                String mapText = ((SaveData) GameData.getInstance().actorList.elementAt(MenuScreen.getInstance().getCursorIndex())).map;
                String areaName = ((SaveData) GameData.getInstance().actorList.elementAt(MenuScreen.getInstance().getCursorIndex())).areaName;
                String guild = ((SaveData) GameData.getInstance().actorList.elementAt(MenuScreen.getInstance().getCursorIndex())).guild;
                short width = ((SaveData) GameData.getInstance().actorList.elementAt(MenuScreen.getInstance().getCursorIndex())).width;
                short count = ((SaveData) GameData.getInstance().actorList.elementAt(MenuScreen.getInstance().getCursorIndex())).mapKey2;
                MenuScreen.getInstance();
                // A letter with an empty description opens as an item dialog titled with its name
                // plus " +mood" when mood is above 0 (name "Ring" with mood 2 gives "Ring +2");
                // otherwise it opens as a letter through configure and sends useSlot(4, 0, 0).
                if (option.indexOf("Kiểm tra") != -1) {
                    byte mood = ((SaveData) GameData.getInstance().actorList.elementAt(MenuScreen.getInstance().getCursorIndex())).mood;
                    if (desc.equals("")) {
                        GameScreen.getInstance().setEntry((SaveData) GameData.getInstance().actorList.elementAt(MenuScreen.getInstance().getCursorIndex()));
                        new DialogView(new StringBuffer().append(name).append(mood > 0 ? new StringBuffer(" +").append(mood).toString() : "").toString(), itemColor, this.menuType);
                        DialogView.getInstance().refreshItems();
                        break;
                    }
                    new DialogView("Hộp Thư", itemColor, this.menuType);
                    DialogView.getInstance().configure(name, desc, mapText, areaName, width, count, guild);
                    PacketSender sender = PacketSender.getInstance();
                    MenuScreen.getInstance();
                    sender.useSlot((short) 4, (short) 0, 0);
                    break;
                }
                MenuScreen.getInstance();
                // Page moves send useSlot 1 and 2 with the current scrollOffset; the local list is
                // not changed here.
                if (option.indexOf("Trang cuối") != -1) {
                    PacketSender sender = PacketSender.getInstance();
                    MenuScreen.getInstance();
                    sender.useSlot((short) 1, (short) this.scrollOffset, 0);
                    break;
                }
                MenuScreen.getInstance();
                if (option.indexOf("Trang tiếp") != -1) {
                    PacketSender sender = PacketSender.getInstance();
                    MenuScreen.getInstance();
                    sender.useSlot((short) 2, (short) this.scrollOffset, 0);
                    break;
                }
                MenuScreen.getInstance();
                if (option.indexOf("Xóa") != -1) {
                    // width -1 deletes at once: useSlot(3), removal of the entry at the cursor,
                    // MenuScreen.selectedIndex 0, then sendItemAction(roleId, 1, 800000). Any
                    // other width asks first, with code -47.
                    if (width == -1) {
                        PacketSender sender = PacketSender.getInstance();
                        MenuScreen.getInstance();
                        sender.useSlot((short) 3, (short) this.scrollOffset, 0);
                        GameData.getInstance().actorList.removeElementAt(MenuScreen.getInstance().getCursorIndex());
                        MenuScreen.getInstance().selectedIndex = 0;
                        PacketSender.getInstance().sendItemAction(GameData.getInstance().httpClient.roleId, (byte) 1, 800000);
                        break;
                    }
                    ScreenManager.getInstance().pushScreen((byte) 7);
                    TradeWindow.getInstance().showMessage((byte) -47, "Thư có thể chứa đạo cụ, bạn có chắc chắn xóa nó không?", (byte) 2);
                    break;
                }
                MenuScreen.getInstance();
                if (option.indexOf("Trả lời") != -1) {
                    // A letter open over the mailbox is released: the reply leaves the mailbox, and the
                    // letter would stay over the NPC's next window.
                    if (DialogView.getInstance() != null) {
                        DialogView.getInstance().release();
                    }
                    ComposeForm.getInstance().openCompose(mapText, ((SaveData) GameData.getInstance().actorList.elementAt(MenuScreen.getInstance().getCursorIndex())).desc);
                    break;
                }
                MenuScreen.getInstance();
                if (option.indexOf("Lấy ra") != -1) {
                    // Only widths other than -1 and 0 can be taken: the request goes out, the
                    // entry's stringB, width and mapKey2 are cleared, and the letter reopens with
                    // the copies made above, so the dialog still shows the width and count from
                    // before the clear.
                    if (width != -1 && width != 0) {
                        PacketSender sender = PacketSender.getInstance();
                        MenuScreen.getInstance();
                        sender.useSlot((short) 0, (short) this.scrollOffset, 0);
                        ((SaveData) GameData.getInstance().actorList.elementAt(MenuScreen.getInstance().getCursorIndex())).stringB = null;
                        ((SaveData) GameData.getInstance().actorList.elementAt(MenuScreen.getInstance().getCursorIndex())).width = 0;
                        ((SaveData) GameData.getInstance().actorList.elementAt(MenuScreen.getInstance().getCursorIndex())).mapKey2 = 0;
                        new DialogView("Hộp Thư", itemColor, this.menuType);
                        DialogView.getInstance().configure(name, desc, mapText, areaName, width, count, guild);
                        break;
                    }
                    // width -1 or 0 only shows a toast.
                    GameCanvas.getInstance().showToast("Đính kèm đã trích xuất!");
                }
                break;
            }
            case -46: {
                MenuScreen.getInstance();
                if (option.indexOf("Kiểm tra") != -1) {
                    String title;
                    String text;
                    // Entries without label are titled by name with dialogColor left at 0;
                    // labelled ones use label as title and extra as colour, with text in both
                    // cases. Every other option sends useSlot with the cursor row and
                    // scrollOffset.
                    if (((UnitData) GameData.getInstance().actorList.elementAt(MenuScreen.getInstance().getCursorIndex())).label == null) {
                        title = ((UnitData) GameData.getInstance().actorList.elementAt(MenuScreen.getInstance().getCursorIndex())).name;
                        text = ((UnitData) GameData.getInstance().actorList.elementAt(MenuScreen.getInstance().getCursorIndex())).text;
                    } else {
                        title = ((UnitData) GameData.getInstance().actorList.elementAt(MenuScreen.getInstance().getCursorIndex())).label;
                        text = ((UnitData) GameData.getInstance().actorList.elementAt(MenuScreen.getInstance().getCursorIndex())).text;
                        dialogColor = ((UnitData) GameData.getInstance().actorList.elementAt(MenuScreen.getInstance().getCursorIndex())).extra;
                    }

                    new DialogView(title, dialogColor, this.menuType);
                    DialogView.getInstance().setText(text);
                    break;
                }
                PacketSender.getInstance().useSlot((short) this.selectedIndex, (short) this.scrollOffset, 0);
                break;
            }
            case -45: {
                PacketSender.getInstance();
                // Every option of this type sends the same request for bagSprite.roleId, whatever
                // the label.
                PacketSender.sendDataInt3(GameData.getInstance().bagSprite.roleId);
                break;
            }
            case -44: {
                MenuScreen.getInstance();
                // Reads the ShopData at the cursor; shopName becomes the title, price the second
                // DialogView argument and shopNote the text.
                if (option.indexOf("Kiểm tra") != -1) {
                    String shopName = ((ShopData) GameData.getInstance().actorList.elementAt(MenuScreen.getInstance().getCursorIndex())).shopName;
                    int price = ((ShopData) GameData.getInstance().actorList.elementAt(MenuScreen.getInstance().getCursorIndex())).price;
                    String shopNote = ((ShopData) GameData.getInstance().actorList.elementAt(MenuScreen.getInstance().getCursorIndex())).shopNote;
                    new DialogView(shopName, price, this.menuType);
                    DialogView.getInstance().setText(shopNote);
                    break;
                }
                // A label containing "Đổi" needs rank above 0, else a toast; with rank above 0,
                // like every remaining label, it sends useSlot with the cursor row and
                // scrollOffset.
                if (option.indexOf("Đổi") != -1) {
                    short rank;
                    if ((rank = ((ShopData) GameData.getInstance().actorList.elementAt(MenuScreen.getInstance().getCursorIndex())).rank) <= 0) {
                        GameCanvas.getInstance().showToast("Vật liệu không đủ");
                        break;
                    }
                    PacketSender.getInstance().useSlot((short) this.selectedIndex, (short) this.scrollOffset, 0);
                    break;
                }
                PacketSender.getInstance().useSlot((short) this.selectedIndex, (short) this.scrollOffset, 0);
                break;
            }
            case -43: {
                Hashtable table = null;
                SaveData item = null;
                byte key = 0;
                // flagByte picks the source: 10 reads debuffTable at videoPlayer's selected index;
                // 21 to 25 read the buffTable entry named by chatNames at the cursor, then the
                // animator's selected index. Other flags or a missing key leave item null, which
                // the detail branch checks for.
                switch (GameConfig.flagByte) {
                    case 10:
                        table = GameData.getInstance().debuffTable;
                        key = GameData.getInstance().videoPlayer.getSelectedItemIndex();
                        if (table != null && table.containsKey(new Integer(key))) {
                            item = (SaveData) table.get(new Integer(key));
                        }
                        break;
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25: {
                        String chatName = GameData.getInstance().chatNames[MenuScreen.getInstance().cursor.getSelected()];
                        table = (Hashtable) GameData.getInstance().buffTable.get(chatName);
                        key = GameData.getInstance().animator.getSelectedItemIndex();
                        if (table != null && table.containsKey(new Integer(key))) {
                            item = (SaveData) table.get(new Integer(key));
                        }
                        break;
                    }
                    default:
                        break;
                }

                MenuScreen.getInstance();
                if (option.indexOf("Xem thuộc tính") != -1) {
                    if (item != null) {
                        String name = item.stringB;
                        int itemColor;
                        // moveLocal 0 replaces the item's own colour with 6579300; the same rule
                        // recurs in every later bag detail view.
                        if (item.moveLocal == 0) {
                            itemColor = 6579300;
                        } else {
                            itemColor = item.color;
                        }

                        String desc = item.description;
                        byte mood = item.mood;
                        if (desc.equals("")) {
                            GameScreen.getInstance().setEntryById(table, key);
                            new DialogView(new StringBuffer().append(name).append(mood > 0 ? new StringBuffer(" +").append(mood).toString() : "").toString(), itemColor, this.menuType);
                            DialogView.getInstance().refreshItems();
                            break;
                        }
                        new DialogView(name, itemColor, this.menuType);
                        DialogView.getInstance().setText(desc);
                    }
                    break;
                }
                MenuScreen.getInstance();
                if (option.indexOf("Lấy ra") != -1) {
                    // A stack above 1 asks for a quantity capped at MenuScreen.focusIndex; a
                    // single item sends useSlot with the chosen option index and flag 1. The "Cất
                    // vào" branch below does the same.
                    if (item.mapKey2 > 1) {
                        MenuScreen.getInstance().openPopup("Nhập số lượng", MenuScreen.getInstance().focusIndex, 0, (byte) 0);
                        break;
                    }
                    PacketSender.getInstance().useSlot((short) index, (short) 0, 1);
                    break;
                }
                MenuScreen.getInstance();
                if (option.indexOf("Cất vào") != -1) {
                    if (item.mapKey2 > 1) {
                        MenuScreen.getInstance().openPopup("Nhập số lượng", MenuScreen.getInstance().focusIndex, 0, (byte) 0);
                        break;
                    }
                    PacketSender.getInstance().useSlot((short) index, (short) 0, 1);
                }
                break;
            }
            case -39: {
                MenuScreen.getInstance();
                FontManager.getInstance();
                new StringBuffer("========_option: ").append(option);
                FontManager.release();
                // Same detail view as -43, but flagByte 2 reads skillTable under the tab from
                // inputHandler and videoPlayer's selected index, and 3 reads buffTable as before.
                if (option.indexOf("Xem thuộc tính") != -1) {
                    Hashtable table = null;
                    SaveData item = null;
                    byte key = 0;
                    switch (GameConfig.flagByte) {
                        case 2: {
                            byte tab = GameData.getInstance().inputHandler.getSelected();
                            table = (Hashtable) GameData.getInstance().skillTable.get(new Integer(tab));
                            key = GameData.getInstance().videoPlayer.getSelectedItemIndex();
                            if (table != null && table.containsKey(new Integer(key))) {
                                item = (SaveData) table.get(new Integer(key));
                            }
                            break;
                        }
                        case 3: {
                            String chatName = GameData.getInstance().chatNames[MenuScreen.getInstance().cursor.getSelected()];
                            table = (Hashtable) GameData.getInstance().buffTable.get(chatName);
                            key = GameData.getInstance().animator.getSelectedItemIndex();
                            if (table != null && table.containsKey(new Integer(key))) {
                                item = (SaveData) table.get(new Integer(key));
                            }
                            break;
                        }
                        default:
                            break;
                    }

                    if (item != null) {
                        String name = item.stringB;
                        int itemColor;
                        if (item.moveLocal == 0) {
                            itemColor = 6579300;
                        } else {
                            itemColor = item.color;
                        }

                        String desc = item.description;
                        byte mood = item.mood;
                        if (desc.equals("")) {
                            GameScreen.getInstance().setEntryById(table, key);
                            new DialogView(new StringBuffer().append(name).append(mood > 0 ? new StringBuffer(" +").append(mood).toString() : "").toString(), itemColor, this.menuType);
                            DialogView.getInstance().refreshItems();
                        } else {
                            new DialogView(name, itemColor, this.menuType);
                            DialogView.getInstance().setText(desc);
                        }
                    }
                } else {
                    MenuScreen.getInstance();
                    // Longer labels are tested first: "Bán nhiều" contains "Bán" and "Mua nhiều"
                    // contains "Mua", so the other order would send the bulk options to
                    // confirmTrade. The bulk sale is capped by quantityLimit and the bulk buy by
                    // focusIndex.
                    if (option.indexOf("Bán nhiều") != -1) {
                        MenuScreen.getInstance().openPopup("Nhập số lượng", MenuScreen.getInstance().quantityLimit, 0, (byte) 0);
                    } else {
                        MenuScreen.getInstance();
                        if (option.indexOf("Bán") != -1) {
                            MenuScreen.getInstance();
                            MenuScreen.confirmTrade();
                        } else {
                            MenuScreen.getInstance();
                            if (option.indexOf("Mua nhiều") != -1) {
                                MenuScreen.getInstance().openPopup("Nhập số lượng", MenuScreen.getInstance().focusIndex, 0, (byte) 0);
                            } else {
                                MenuScreen.getInstance();
                                if (option.indexOf("Mua") != -1) {
                                    MenuScreen.getInstance();
                                    MenuScreen.confirmTrade();
                                }
                            }
                        }
                    }
                }

                // Runs for every option of this type, whichever branch matched or none.
                GameData.renderer.setShown(false);
                break;
            }
            case -38: {
                // Reads the PlayerSettings at the cursor; "Kiểm tra" builds three label-value
                // lines from it, name, Actor.statusName(difficulty) and volume, joined by "\n", as
                // the dialog text.
                String playerName = ((PlayerSettings) GameData.getInstance().actorList.elementAt(MenuScreen.getInstance().getCursorIndex())).name;
                MenuScreen.getInstance();
                if (option.indexOf("Kiểm tra") != -1) {
                    StringBuffer buffer = new StringBuffer();
                    MenuScreen.getInstance();
                    buffer.append("Tên：");
                    buffer.append(playerName);
                    buffer.append("\n");
                    MenuScreen.getInstance();
                    buffer.append("Phái：");
                    buffer.append(Actor.statusName(((PlayerSettings) GameData.getInstance().actorList.elementAt(MenuScreen.getInstance().getCursorIndex())).difficulty));
                    buffer.append("\n");
                    MenuScreen.getInstance();
                    buffer.append("Cấp：");
                    buffer.append(((PlayerSettings) GameData.getInstance().actorList.elementAt(MenuScreen.getInstance().getCursorIndex())).volume);
                    new DialogView(playerName, 0, this.menuType);
                    DialogView.getInstance().setText(buffer.toString());
                    break;
                }
                GameScreen.getInstance();
                // sendByteByteString(2, 1, name) goes with "Thêm bạn" in every branch; case 34 and
                // 42 pair the middle byte 2 with "Thêm tên đen", and 42 pairs 3 with "Thêm kẻ
                // thù".
                if (option.indexOf("Thêm bạn") != -1) {
                    PacketSender.getInstance();
                    PacketSender.sendByteByteString((byte) 2, (byte) 1, playerName);
                    break;
                }
                MenuScreen.getInstance();
                if (option.indexOf("Mời tổ đội") != -1) {
                    PacketSender.getInstance();
                    PacketSender.sendStringOne(playerName);
                    break;
                }
                MenuScreen.getInstance();
                // "Mời tổ đội" uses sendStringOne and "Mời vào đội" sendStringCode2, the same
                // pairing as in the -1, 34 and 42 branches.
                if (option.indexOf("Mời vào đội") != -1) {
                    PacketSender.getInstance();
                    PacketSender.sendStringCode2(playerName);
                }
                break;
            }
            case -36: {
                MenuScreen.getInstance();
                if (option.indexOf("Kiểm tra") != -1) {
                    // showDetail reads the cursor index, then GameScreen.detailOpen is cleared.
                    MenuScreen.getInstance().showDetail(MenuScreen.getInstance().getCursorIndex());
                    GameScreen.getInstance().detailOpen = false;
                    break;
                }
                MenuScreen.getInstance();
                // The escaped label opens an empty new mail; deletion asks first with the escaped
                // question under this menuType.
                if (option.indexOf("Vi\u1ebft th\u01b0") != -1) {
                    ComposeForm.getInstance().openNewMail("", "");
                    break;
                }
                MenuScreen.getInstance();
                if (option.indexOf("Xóa") != -1) {
                    ScreenManager.getInstance().pushScreen((byte) 7);
                    TradeWindow.getInstance().showMessage(this.menuType,
                            "B\u1ea1n c\u00f3 ch\u1eafc ch\u1eafn x\u00f3a th\u01b0 n\u00e0y kh\u00f4ng\uff1f",
                            (byte) 2);
                    break;
                }
                MenuScreen.getInstance();
                if (option.indexOf("Trả lời") != -1) {
                    // Reply: the recipient is the entry's itemDesc, and the subject is the hero's
                    // nick followed by "Trả lời" with its second and third characters dropped
                    // (substring(0, 1) plus substring(3)).
                    String sender = ((ItemInfo) GameData.getInstance().actorList.elementAt(MenuScreen.getInstance().getCursorIndex())).itemDesc;
                    StringBuffer buffer;
                    (buffer = new StringBuffer()).append(Hero.instance.nick);
                    MenuScreen.getInstance();
                    buffer.append("Trả lời".substring(0, 1));
                    MenuScreen.getInstance();
                    buffer.append("Trả lời".substring(3));
                    ComposeForm.getInstance().openNewMail(sender, buffer.toString());
                }
                break;
            }
            case -33:
            case -32:
            case -31: {
                // Lists here are paged 20 per page with worldId as the 1-based page, so the entry
                // is (worldId - 1) * 20 + cursor; page 2 with cursor 5 reads element 25.
                byte entryIndex = (byte) ((GameData.getInstance().worldId - 1) * 20 + MenuScreen.getInstance().getCursorIndex());
                MenuScreen.getInstance();
                if (option.indexOf("Kiểm tra") != -1) {
                    MenuScreen.getInstance();
                    new DialogView("Thông tin nhân vật", 0, this.menuType);
                    GameCanvas.getInstance().setPanelOpen(true);
                    boolean online;
                    // The profile dialog opens empty; online players are requested by id and
                    // others by name.
                    if (online = ((PlayerSettings) GameData.getInstance().actorList.elementAt(entryIndex)).online) {
                        PacketSender.getInstance();
                        PacketSender.sendByteIntOrString((byte) 1, ((PlayerSettings) GameData.getInstance().actorList.elementAt(entryIndex)).id, "");
                        break;
                    }
                    PacketSender.getInstance();
                    PacketSender.sendString1047(((PlayerSettings) GameData.getInstance().actorList.elementAt(entryIndex)).name);
                    break;
                }
                MenuScreen.getInstance();
                if (option.indexOf("Chat riêng") != -1) {
                    ComposeForm.getInstance().openContent(((PlayerSettings) GameData.getInstance().actorList.elementAt(entryIndex)).name);
                    break;
                }
                MenuScreen.getInstance();
                if (option.indexOf("Gửi thư") != -1) {
                    String playerName = ((PlayerSettings) GameData.getInstance().actorList.elementAt(entryIndex)).name;
                    ComposeForm.getInstance().openNewMail(playerName, "");
                    break;
                }
                MenuScreen.getInstance();
                // The three add labels share these negated tests: any of them skips the inner
                // chain and reaches the ComposeForm screen 20 titled "Thêm vào" after it; every
                // other label breaks out inside.
                if (option.indexOf("Thêm bạn") == -1) {
                    MenuScreen.getInstance();
                    if (option.indexOf("Thêm kẻ thù") == -1) {
                        MenuScreen.getInstance();
                        if (option.indexOf("Thêm ds đen") == -1) {
                            MenuScreen.getInstance();
                            if (option.indexOf("Xóa") != -1) {
                                String playerName = ((PlayerSettings) GameData.getInstance().actorList.elementAt(entryIndex)).name;
                                StringBuffer buffer;
                                (buffer = new StringBuffer()).append(new StringBuffer("Bạn có chắc xóa ").append(playerName).append(" không？").toString());
                                ScreenManager.getInstance().pushScreen((byte) 7);
                                TradeWindow.getInstance().showMessage(this.menuType, buffer.toString(), (byte) 2);
                                break;
                            }
                            MenuScreen.getInstance();
                            if (option.indexOf("Mời tổ đội") != -1) {
                                PacketSender.getInstance();
                                PacketSender.sendStringOne(((PlayerSettings) GameData.getInstance().actorList.elementAt(entryIndex)).name);
                                break;
                            }
                            MenuScreen.getInstance();
                            // Previous page decrements worldId and always shows 20 rows, then
                            // refreshPage redraws.
                            if (option.indexOf("Trang cuối") != -1) {
                                --GameData.getInstance().worldId;
                                MenuScreen.getInstance().rowCount = 20;
                                MenuScreen.getInstance().refreshPage();
                                break;
                            }
                            MenuScreen.getInstance();
                            // Next page: on or past channelId, the size of the last page is
                            // computed and capped at 20, so 47 entries on page 3 give 47 - 40 = 7
                            // rows. Earlier pages keep the current rowCount.
                            if (option.indexOf("Trang tiếp") != -1) {
                                ++GameData.getInstance().worldId;
                                if (GameData.getInstance().worldId >= GameData.getInstance().channelId) {
                                    byte remaining = (byte) (GameData.getInstance().actorList.size() - (GameData.getInstance().worldId - 1) * 20);
                                    MenuScreen.getInstance().rowCount = (short) (remaining > 20 ? (byte) 20 : remaining);
                                }
                                MenuScreen.getInstance().refreshPage();
                                break;
                            }
                            // With nicknameTable present the name goes to setNickname and the view
                            // is popped; without it a new mail to the player opens.
                            if (option.indexOf("添加昵称") != -1) {
                                String playerName = ((PlayerSettings) GameData.getInstance().actorList.elementAt(entryIndex)).name;
                                if (GameData.getInstance().nicknameTable != null) {
                                    ComposeForm.getInstance().setNickname(playerName);
                                    MenuScreen.getInstance().popView();
                                    break;
                                }
                                ComposeForm.getInstance().openNewMail(playerName, "");
                            }
                            break;
                        }
                    }
                }
                ComposeForm cell = ComposeForm.getInstance();
                MenuScreen.getInstance();
                cell.titleText = "Thêm vào";
                ComposeForm.getInstance().buildScreen((byte) 20);
                break;
            }
            case -11: {
                // The shop table comes from itemTable at cursor.getSelected(), and each item from
                // it at the animator's selected index.
                Hashtable table = (Hashtable) GameData.getInstance().itemTable.get(new Integer(MenuScreen.getInstance().cursor.getSelected()));
                // Buying one sets roomId 1 before the local price check.
                if (option.indexOf("Mua 1 cái") != -1) {
                    GameData.getInstance().roomId = 1;
                    int price = ((SaveData) table.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).price;
                    // The price check is local: buying one needs knbBalance to be at least the entry
                    // price.
                    if (GameConfig.knbBalance >= price) {
                        MenuScreen.getInstance().confirmSpend();
                        break;
                    }
                    GameCanvas.getInstance().showToast("Không đủ điểm");
                    break;
                }
                if (option.indexOf("Mua nhiều") != -1) {
                    // The bulk cap is the item's leaderState, with the chosen index passed to the
                    // popup.
                    byte countMax = ((SaveData) table.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).leaderState;
                    MenuScreen.getInstance().openPopup("Nhập số lượng", countMax, 0, index);
                }
                break;
            }
            case -6: {
                MenuScreen.getInstance();
                if (option.indexOf("Xem thuộc tính") != -1) {
                    SaveData item;
                    // Reads monsterStats at listView's selected index; labels other than "Xem
                    // thuộc tính" do nothing but close.
                    if ((item = (SaveData) GameData.getInstance().monsterStats.get(new Integer(MenuScreen.getInstance().listView.getSelectedIndex()))).description.equals("")) {
                        GameScreen.getInstance().setEntryById(GameData.getInstance().monsterStats, MenuScreen.getInstance().listView.getSelectedIndex());
                        new DialogView(new StringBuffer().append(item.stringB).append(item.mood > 0 ? new StringBuffer(" +").append(item.mood).toString() : "").toString(), item.color, this.menuType);
                        DialogView.getInstance().refreshItems();
                        break;
                    }
                    new DialogView(item.stringB, item.color, this.menuType);
                    DialogView.getInstance().setText(item.description);
                }
                break;
            }
            case -4:
                // Map requests share sendMapRequest(kind, scale, areaId, 0): 1 views and opens
                // screen -90, 2 enters, 3 opens screen -91, 4 is the world map; the two views push
                // screen 3 before openScreen.
                if (option.indexOf("Xem Map") != -1) {
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.getInstance();
                    PacketSender.sendMapRequest((byte) 1, GameScreen.getInstance().scale, TileMap.getInstance().areaId, 0);
                    ScreenManager.getInstance().pushScreen((byte) 3);
                    MenuScreen.getInstance().openScreen((byte) -90, "Bản Đồ");
                } else if (option.indexOf("Vào Map") != -1) {
                    // Entering is refused locally when scale already equals the current mapId.
                    if (GameScreen.getInstance().scale != TileMap.getInstance().mapId) {
                        GameCanvas.getInstance().setPanelOpen(true);
                        PacketSender.getInstance();
                        PacketSender.sendMapRequest((byte) 2, GameScreen.getInstance().scale, TileMap.getInstance().areaId, 0);
                    } else {
                        GameCanvas.getInstance().showToast("Đã ở map này!");
                    }
                } else if (option.indexOf("Xem NPC") != -1) {
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.getInstance();
                    PacketSender.sendMapRequest((byte) 3, GameScreen.getInstance().scale, TileMap.getInstance().areaId, 0);
                    ScreenManager.getInstance().pushScreen((byte) 3);
                    MenuScreen.getInstance().openScreen((byte) -91, "Bản Đồ");
                } else if (option.indexOf("Trờ Về") != -1) {
                    ScreenManager.getInstance().setScreen(5);
                } else if (option.indexOf("Bản Đồ Thế Giới") != -1) {
                    // mapMode 2 is set before the check; only when isSameKind(2, areaId) is false
                    // does a request go out with handleAction(4), otherwise openMap runs with no
                    // request.
                    GameScreen.getInstance().mapMode = 2;
                    GameScreen.getInstance();
                    if (!GameScreen.isSameKind((byte) 2, (byte) TileMap.getInstance().areaId)) {
                        GameCanvas.getInstance().setPanelOpen(true);
                        PacketSender.getInstance();
                        PacketSender.sendMapRequest((byte) 4, GameScreen.getInstance().scale, TileMap.getInstance().areaId, 0);
                        GameScreen.getInstance().handleAction((byte) 4);
                    } else {
                        GameScreen.getInstance().openMap();
                    }
                }
                break;
            case -3: {
                int reply = 0;
                // reply is 1 for a label containing labels[0] and 0 for labels[1] or anything
                // else, so every option sends an answer for the propList entry at the TradeWindow
                // index and then removes it.
                if (option.indexOf(TradeWindow.getInstance().labels[0]) != -1) {
                    reply = 1;
                    GameCanvas.getInstance().setPanelOpen(true);
                } else if (option.indexOf(TradeWindow.getInstance().labels[1]) != -1) {
                    reply = 0;
                }

                PacketSender.getInstance();
                // The entry's itemId is narrowed to a short for the request.
                PacketSender.sendShortByte((short) ((SaveData) GameData.getInstance().propList.elementAt(TradeWindow.getInstance().getIndex())).itemId, (byte) reply);
                TradeWindow.getInstance().removeItem((short) TradeWindow.getInstance().getIndex());
                break;
            }
            case -1: {
                // Actions on GameData.networkClient. Opening a stall casts networkClient to
                // DuelEntry for stallName, opens screen -72 on screen 3, then sends the view
                // request and the flag.
                if (option.indexOf("Mở cửa hàng") != -1) {
                    ScreenManager.getInstance().pushScreen((byte) 3);
                    MenuScreen.getInstance().openScreen((byte) -72, ((DuelEntry) GameData.getInstance().networkClient).stallName);
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.getInstance();
                    PacketSender.sendShopView((byte) 1);
                    PacketSender.getInstance();
                    PacketSender.sendShopFlag();
                    break;
                }
                GameScreen.getInstance();
                // Inspecting opens screen -6 titled with the nick and requests the profile by
                // roleId.
                if (option.indexOf("Kiểm tra") != -1) {
                    ScreenManager.getInstance().pushScreen((byte) 3);
                    MenuScreen.getInstance().openScreen((byte) -6, GameData.getInstance().networkClient.nick);
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.getInstance();
                    PacketSender.sendByteIntOrString((byte) 1, GameData.getInstance().networkClient.roleId, "");
                    break;
                }
                GameScreen.getInstance();
                if (option.indexOf("Chat riêng") != -1) {
                    ComposeForm.getInstance().openContent(GameData.getInstance().networkClient.nick);
                    break;
                }
                GameScreen.getInstance();
                if (option.indexOf("Giao dịch") != -1) {
                    // Trade and duel both need Hero.inAttackRange with distance 6 against the
                    // target's tile and prevState; out of range only the escaped toast appears.
                    if (Hero.instance.inAttackRange(GameData.getInstance().networkClient.tileX, GameData.getInstance().networkClient.tileY, (byte) 6, GameData.getInstance().networkClient.prevState)) {
                        // The toast joins an escaped prefix, the label with its second and third
                        // characters dropped, and an escaped suffix.
                        StringBuffer buffer;
                        (buffer = new StringBuffer()).append("\u0110\u00e3 ph\u00e1t ra");
                        GameScreen.getInstance();
                        buffer.append("Giao dịch".substring(0, 1));
                        GameScreen.getInstance();
                        buffer.append("Giao dịch".substring(3));
                        buffer.append("M\u1eddi");
                        GameCanvas.getInstance().showToast(buffer.toString());
                        GameCanvas.getInstance().setPanelOpen(true);
                        PacketSender.getInstance();
                        PacketSender.sendTrade((byte) 1, GameData.getInstance().networkClient.roleId);
                        break;
                    }
                    GameCanvas.getInstance().showToast("Kho\u1ea3ng c\u00e1ch qu\u00e1 xa");
                    break;
                }
                GameScreen.getInstance();
                if (option.indexOf("Quy\u1ebft \u0111\u1ea5u") != -1) {
                    // The escaped duel label is allowed only on mapKind 1 or 3; the range check
                    // follows, and the request goes out by roleId.
                    if (TileMap.getInstance().mapKind != 1 && TileMap.getInstance().mapKind != 3) {
                        GameCanvas.getInstance().showToast("B\u1ea3n \u0111\u1ed3 n\u00e0y kh\u00f4ng th\u1ec3 khi\u00eau chi\u1ebfn!");
                        break;
                    }
                    if (Hero.instance.inAttackRange(GameData.getInstance().networkClient.tileX, GameData.getInstance().networkClient.tileY, (byte) 6, GameData.getInstance().networkClient.prevState)) {
                        StringBuffer buffer;
                        (buffer = new StringBuffer()).append("\u0110\u00e3 ph\u00e1t ra");
                        GameScreen.getInstance();
                        buffer.append("Quy\u1ebft \u0111\u1ea5u".substring(0, 1));
                        GameScreen.getInstance();
                        buffer.append("Quy\u1ebft \u0111\u1ea5u".substring(3));
                        buffer.append("M\u1eddi");
                        GameCanvas.getInstance().showToast(buffer.toString());
                        PacketSender.getInstance();
                        PacketSender.sendIntByte24833(GameData.getInstance().networkClient.roleId, (byte) 1);
                        break;
                    }
                    GameCanvas.getInstance().showToast("Kho\u1ea3ng c\u00e1ch qu\u00e1 xa");
                    break;
                }
                GameScreen.getInstance();
                if (option.indexOf("Thêm bạn") != -1) {
                    PacketSender.getInstance();
                    PacketSender.sendByteByteString((byte) 2, (byte) 1, GameData.getInstance().networkClient.nick);
                    break;
                }
                GameScreen.getInstance();
                if (option.indexOf("Mời vào đội") != -1) {
                    PacketSender.getInstance();
                    PacketSender.sendStringOne(GameData.getInstance().networkClient.nick);
                    break;
                }
                // Both escaped mentor labels show a local message in colour 16642234 naming the
                // nick, then send sendMentorRequest with 2 for the first and 1 for the second.
                if (option.indexOf("B\u00e1i s\u01b0") != -1) {
                    GameCanvas.getInstance()
                            .addColoredMessage(new StringBuffer("Ng\u01b0\u1eddi ch\u01a1i ").append(GameData.getInstance().networkClient.nick)
                            .append(" mu\u1ed1n b\u00e1i b\u1ea1n l\u00e0m th\u1ea7y").toString(), 16642234);
                    PacketSender.getInstance();
                    PacketSender.sendMentorRequest((byte) 2, GameData.getInstance().networkClient.roleId);
                    break;
                }
                if (option.indexOf("Nh\u1eadn \u0111\u1ec7 t\u1eed") != -1) {
                    GameCanvas.getInstance()
                            .addColoredMessage(new StringBuffer("Ng\u01b0\u1eddi ch\u01a1i ").append(GameData.getInstance().networkClient.nick)
                            .append(" mu\u1ed1n nh\u1eadn b\u1ea1n l\u00e0m \u0111\u1ec7 t\u1eed").toString(),
                            16642234);
                    PacketSender.getInstance();
                    PacketSender.sendMentorRequest((byte) 1, GameData.getInstance().networkClient.roleId);
                    break;
                }
                MenuScreen.getInstance();
                // The escaped invite label sends sendStringCode2 with the nick.
                if (option.indexOf("M\u1eddi v\u00e0o bang") != -1) {
                    PacketSender.getInstance();
                    PacketSender.sendStringCode2(GameData.getInstance().networkClient.nick);
                }
                break;
            }
            case 9: {
                TradeWindow.getInstance();
                // The detail source follows tabIndex: 0 reads sessionTable at slotSelector, 1
                // tradeOffers at itemSelector, 4 eventTable at animator; other tabs show nothing.
                if (option.indexOf("Xem thuộc tính") != -1) {
                    byte tab = TradeWindow.getInstance().tabIndex;
                    TradeWindow.getInstance();
                    if (tab == 0) {
                        String desc = ((SaveData) GameData.getInstance().sessionTable.get(new Integer(TradeWindow.getInstance().slotSelector.getSelectedItemIndex()))).description;
                        String name = ((SaveData) GameData.getInstance().sessionTable.get(new Integer(TradeWindow.getInstance().slotSelector.getSelectedItemIndex()))).stringB;
                        int itemColor = ((SaveData) GameData.getInstance().sessionTable.get(new Integer(TradeWindow.getInstance().slotSelector.getSelectedItemIndex()))).color;
                        if (desc.equals("")) {
                            GameScreen.getInstance().setEntryById(GameData.getInstance().sessionTable, TradeWindow.getInstance().slotSelector.getSelectedItemIndex());
                            new DialogView(name, itemColor, this.menuType);
                            DialogView.getInstance().refreshItems();
                            break;
                        }
                        new DialogView(name, itemColor, this.menuType);
                        DialogView.getInstance().setText(desc);
                        break;
                    }
                    byte otherTab = TradeWindow.getInstance().tabIndex;
                    TradeWindow.getInstance();
                    if (otherTab == 1) {
                        String desc = ((SaveData) GameData.getInstance().tradeOffers.get(new Integer(TradeWindow.getInstance().itemSelector.getSelectedItemIndex()))).description;
                        String name = ((SaveData) GameData.getInstance().tradeOffers.get(new Integer(TradeWindow.getInstance().itemSelector.getSelectedItemIndex()))).stringB;
                        int itemColor = ((SaveData) GameData.getInstance().tradeOffers.get(new Integer(TradeWindow.getInstance().itemSelector.getSelectedItemIndex()))).color;
                        if (desc.equals("")) {
                            GameScreen.getInstance().setEntryById(GameData.getInstance().tradeOffers, TradeWindow.getInstance().itemSelector.getSelectedItemIndex());
                            new DialogView(name, itemColor, this.menuType);
                            DialogView.getInstance().refreshItems();
                            break;
                        }
                        new DialogView(name, itemColor, this.menuType);
                        DialogView.getInstance().setText(desc);
                        break;
                    }
                    byte bagTab = TradeWindow.getInstance().tabIndex;
                    TradeWindow.getInstance();
                    if (bagTab == 4) {
                        String desc = ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).description;
                        String name = ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).stringB;
                        int itemColor = ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).color;
                        if (desc.equals("")) {
                            GameScreen.getInstance().setEntryById(GameData.getInstance().eventTable, GameData.getInstance().animator.getSelectedItemIndex());
                            new DialogView(name, itemColor, this.menuType);
                            DialogView.getInstance().refreshItems();
                            break;
                        }
                        new DialogView(name, itemColor, this.menuType);
                        DialogView.getInstance().setText(desc);
                    }
                    break;
                }
                TradeWindow.getInstance();
                // The bag item is read from eventTable at the animator's selected index before the
                // tradable test.
                if (option.indexOf(TradeWindow.addLabel) != -1) {
                    SaveData item = (SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()));
                    int tradable = 1;
                    // With tradeMode 0, an item must have stage 0 to be offered; otherwise it must have
                    // countB 1.
                    if (GameData.getInstance().tradeMode == 0) {
                        if (item.stage != 0) {
                            tradable = 0;
                        }
                    } else if (item.countB != 1) {
                        tradable = 0;
                    }
                    // Stacks above 1 ask for an amount up to mapKey2. Single items are offered at
                    // once while sessionTable holds fewer than 6 entries: the request carries
                    // tradeMode, itemId, slot and count 1, the offer is added locally with count
                    // 1, then selectedTab is set to -1 and syncTab runs.
                    if (tradable != 0) {
                        if (item.mapKey2 > 1) {
                            TradeWindow timer = TradeWindow.getInstance();
                            MenuScreen.getInstance();
                            timer.promptInput("Nhập tiền giao dịch", item.mapKey2, 1, (byte) 0);
                            break;
                        }
                        // sessionTable is created on first use so the size check and addOffer have
                        // a table.
                        if (GameData.getInstance().sessionTable == null) {
                            GameData.getInstance().sessionTable = new Hashtable();
                        }
                        if (GameData.getInstance().sessionTable.size() < 6) {
                            PacketSender.getInstance();
                            short itemId = (short) item.slot;
                            PacketSender.sendByteIntShorts(GameData.getInstance().tradeMode, item.itemId, itemId, (short) 1);
                            TradeWindow.getInstance();
                            TradeWindow.addOffer(GameData.getInstance().sessionTable, item, (short) 1);
                            TradeWindow.getInstance().selectedTab = -1;
                            TradeWindow.getInstance().syncTab();
                            break;
                        }
                        GameCanvas.getInstance().showToast("Không thể thêm nữa");
                        break;
                    }
                    GameCanvas canvas = GameCanvas.getInstance();
                    MenuScreen.getInstance();
                    canvas.showToast("V.P không thể giao dịch");
                    break;
                }
                TradeWindow.getInstance();
                if (option.indexOf("Hủy vật phẩm") != -1) {
                    // Withdrawal needs sessionTable to hold the selected slot: the server gets the
                    // itemId and slot, the local entry goes, and an emptied table becomes null.
                    if (GameData.getInstance().sessionTable != null && GameData.getInstance().sessionTable.containsKey(new Integer(TradeWindow.getInstance().slotSelector.getSelectedItemIndex()))) {
                        SaveData item = (SaveData) GameData.getInstance().sessionTable.get(new Integer(TradeWindow.getInstance().slotSelector.getSelectedItemIndex()));
                        PacketSender.getInstance();
                        PacketSender.sendIntShort(item.itemId, (short) TradeWindow.getInstance().slotSelector.getSelectedItemIndex());
                        GameData.getInstance().sessionTable.remove(new Integer(TradeWindow.getInstance().slotSelector.getSelectedItemIndex()));
                        if (GameData.getInstance().sessionTable.isEmpty()) {
                            GameData.getInstance().sessionTable = null;
                        }
                        TradeWindow.getInstance().selectedTab = -1;
                        TradeWindow.getInstance().syncTab();
                    }
                    break;
                }
                TradeWindow.getInstance();
                if (option.indexOf("Thêm sò") != -1) {
                    // Hero.sessionTick is both the guard and the cap: 0 gives a toast, otherwise
                    // the input is limited to it.
                    if (Hero.sessionTick == 0) {
                        GameCanvas.getInstance().showToast("Sò phải lớn hơn 0");
                        break;
                    }
                    TradeWindow timer = TradeWindow.getInstance();
                    TradeWindow.getInstance();
                    timer.promptInput("Nhập sò", Hero.sessionTick, 1, (byte) 0);
                    break;
                }
                TradeWindow.getInstance();
                // Locking sets TradeWindow.locked locally and sends the lock; the confirm label
                // below needs locked and then partnerConfirmed before sendTrade(5,
                // tradePartnerId).
                if (option.indexOf("Khóa") != -1) {
                    TradeWindow.getInstance().locked = true;
                    PacketSender.getInstance();
                    PacketSender.sendCode9();
                    break;
                }
                TradeWindow.getInstance();
                if (option.indexOf("Xác nhận") != -1) {
                    if (!TradeWindow.getInstance().locked) {
                        GameCanvas.getInstance().showToast("Vui lòng khóa giao dịch trước");
                        break;
                    }
                    if (!TradeWindow.getInstance().partnerConfirmed) {
                        GameCanvas.getInstance().showToast("Bên kia chưa khóa giao dịch, vui lòng đợi");
                        break;
                    }
                    PacketSender.getInstance();
                    PacketSender.sendTrade((byte) 5, GameData.getInstance().tradePartnerId);
                }
                break;
            }
            // Bag and equipment actions; every request in this case opens the panel first.
            case 10: {
                // screenState 1 works on the bag entry under animator; any other mode works on the
                // equipped slot under listView.
                if (MenuScreen.getInstance().screenState == 1) {
                    MenuScreen.getInstance();
                    // Either detail label skips every test in this branch and falls through to the
                    // description block after it.
                    if (option.indexOf("Xem thuộc tính") == -1) {
                        MenuScreen.getInstance();
                        if (option.indexOf("Xem chi tiết") == -1) {
                            MenuScreen.getInstance();
                            if (option.indexOf("Trang bị") != -1) {
                                SaveData item;
                                // amount 1 blocks equipping with a toast before any class check.
                                if ((item = (SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).amount == 1) {
                                    GameCanvas.getInstance().showToast("Không thể trang bị vật phẩm bị phong ấn");
                                    break;
                                }
                                FontManager.getInstance();
                                new StringBuffer("byteEquipType:").append(item.vip);
                                FontManager.release();
                                boolean canEquip = false;
                                // canEquip starts false. A mode (armour class) above 0 checks by level and
                                // a vip (weapon class) of 10 or more checks by type; when both apply, the
                                // type check decides.
                                if (item.mode > 0) {
                                    canEquip = Actor.canAttackLevel(Hero.instance.dirCount, item.mode);
                                }
                                if (item.vip >= 10) {
                                    canEquip = Actor.canAttackType(Hero.instance.dirCount, item.vip);
                                }
                                if (canEquip) {
                                    // Even an allowed item needs level no higher than the hero's
                                    // level.
                                    if (item.level > Hero.instance.level) {
                                        GameCanvas.getInstance().showToast("Đẳng cấp của ngươi không đủ");
                                        break;
                                    }
                                    // Binding kind 2 not yet bound (rank 0) asks for confirmation
                                    // (code 127) instead of equipping at once.
                                    if (item.bindType == 2 && item.rank == 0) {
                                        ScreenManager.getInstance().pushScreen((byte) 7);
                                        TradeWindow.getInstance().showMessage((byte) 127, "Sau khi trang bị sẽ khóa vật phẩm, bạn có chắc muốn trang bị?", (byte) 2);
                                        break;
                                    }
                                    GameCanvas.getInstance().setPanelOpen(true);
                                    PacketSender.getInstance();
                                    // Equip request: action 4 with the bag slot and the item's
                                    // itemId.
                                    PacketSender.sendEquipAction((byte) 4, GameData.getInstance().animator.getSelectedItemIndex(), item.itemId);
                                    break;
                                }
                                StringBuffer reason;
                                (reason = new StringBuffer()).append("Không cách nào trang bị ");
                                // The reason names mode 1 to 3 first, then vip 1 to 5;
                                // any other combination shows only the prefix.
                                if (item.mode == 1) {
                                    MenuScreen.getInstance();
                                    reason.append("Giáp vải");
                                } else if (item.mode == 2) {
                                    MenuScreen.getInstance();
                                    reason.append("Giáp nhẹ");
                                } else if (item.mode == 3) {
                                    MenuScreen.getInstance();
                                    reason.append("Giáp nặng");
                                } else if (item.vip == 1) {
                                    MenuScreen.getInstance();
                                    reason.append("Đoản kiếm");
                                } else if (item.vip == 2) {
                                    MenuScreen.getInstance();
                                    reason.append("Chùy");
                                } else if (item.vip == 3) {
                                    MenuScreen.getInstance();
                                    reason.append("Trượng");
                                } else if (item.vip == 4) {
                                    MenuScreen.getInstance();
                                    reason.append("Cung");
                                } else if (item.vip == 5) {
                                    MenuScreen.getInstance();
                                    reason.append("Kiếm");
                                }
                                GameCanvas.getInstance().showToast(reason.toString());
                                break;
                            }
                            MenuScreen.getInstance();
                            // The question joins "Vứt bỏ" without its second and third characters,
                            // the item name and a closing mark, under code 122.
                            if (option.indexOf("Vứt bỏ") != -1) {
                                StringBuffer buffer = new StringBuffer();
                                MenuScreen.getInstance();
                                buffer.append("Vứt bỏ".substring(0, 1));
                                MenuScreen.getInstance();
                                buffer.append("Vứt bỏ".substring(3));
                                GameScreen.getInstance();
                                buffer.append(" ");
                                buffer.append(((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).stringB);
                                GameScreen.getInstance();
                                buffer.append(" ");
                                GameScreen.getInstance();
                                buffer.append("？");
                                ScreenManager.getInstance().pushScreen((byte) 7);
                                TradeWindow.getInstance().showMessage((byte) 122, buffer.toString(), (byte) 2);
                                break;
                            }
                            MenuScreen.getInstance();
                            // Sort request: action 5 with the bag slot and 0.
                            if (option.indexOf("Sắp xếp") != -1) {
                                GameCanvas.getInstance().setPanelOpen(true);
                                PacketSender.getInstance();
                                PacketSender.sendEquipAction((byte) 5, GameData.getInstance().animator.getSelectedItemIndex(), 0);
                                break;
                            }
                            MenuScreen.getInstance();
                            if (option.indexOf("Nâng cấp túi") != -1) {
                                StringBuffer buffer;
                                (buffer = new StringBuffer()).append("Thăng cấp đem tốn hao");
                                // Cost is ((layerByte - 16) / 8 + 1) squared times 200 with
                                // integer division: layerByte 16 gives 200, 24 gives 800 and 32
                                // gives 1800. The same formula appears in cases 36, 37 and 39.
                                buffer.append(((GameData.getInstance().layerByte - 16) / 8 + 1) * ((GameData.getInstance().layerByte - 16) / 8 + 1) * 200);
                                buffer.append("Điểm, gia tăng 8 Cách");
                                MenuScreen.getInstance().showPopup(buffer.toString(), 0, (short) index, (byte) 1, 1);
                                break;
                            }
                            MenuScreen.getInstance();
                            // "Thêm vào" and addLabel both reach insertTag(screenState, slot)
                            // after this block; other labels are tested inside and break there.
                            if (option.indexOf("Thêm vào") == -1) {
                                MenuScreen.getInstance();
                                if (option.indexOf(TradeWindow.addLabel) == -1) {
                                    MenuScreen.getInstance();
                                    if (option.indexOf("\u0110\u1ee5c l\u1ed7") != -1) {
                                        // Without the cost tables (7577), the request is sent
                                        // with no confirmation.
                                        if (GameData.costsLoaded) {
                                            // used counts non-zero bytes in the item's reserved
                                            // array, and drillPrices[used] is the price. Example:
                                            // reserved {5, 0, 0} gives used 1, price
                                            // drillPrices[1] and hole number 2 in the question.
                                            byte[] sockets = ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).reserved;
                                            int used = 0;
                                            for (int k = 0; k < sockets.length; k++) {
                                                if (sockets[k] != 0) {
                                                    used++;
                                                }
                                            }
                                            byte drillLevel = GameData.getInstance().drillLevel;
                                            int price = GameData.getInstance().drillPrices[used];
                                            ScreenManager.getInstance().pushScreen((byte) 7);
                                            // Hole numbers below 10 get one question and 10 or
                                            // more another, both under code 103.
                                            if (used + 1 < 10) {
                                                TradeWindow.getInstance().showMessage((byte) 103,
                                                        new StringBuffer("B\u1ea1n mu\u1ed1n \u0111\u1ee5c l\u1ed7 th\u1ee9 ")
                                                        .append(used + 1)
                                                        .append(", ti\u00eau hao [\u0110\u00e1 \u0110\u1ee5c L\u1ed7] v\u00e0 ")
                                                        .append(price)
                                                        .append(" s\u00f2, t\u1ec9 l\u1ec7 th\u00e0nh c\u00f4ng 100%, x\u00e1c nh\u1eadn \u0111\u1ee5c\uff1f")
                                                        .toString(), (byte) 2);
                                                break;
                                            }
                                            TradeWindow.getInstance().showMessage((byte) 103,
                                                    new StringBuffer("B\u1ea1n mu\u1ed1n \u0111\u1ee5c l\u1ed7 th\u1ee9 ")
                                                    .append(used + 1)
                                                    .append(", ti\u00eau hao [\u0110\u00e1 \u0110\u1ee5c L\u1ed7] v\u00e0 ")
                                                    .append(price)
                                                    .append(" s\u00f2, n\u1ebfu th\u1ea5t b\u1ea1i s\u1ebd m\u1ea5t v\u1eadt ph\u1ea9m, x\u00e1c nh\u1eadn \u0111\u1ee5c\uff1f")
                                                    .toString(), (byte) 2);
                                            break;
                                        }
                                        // Direct request: the bag slot, then 0, 0 and 0.
                                        GameCanvas.getInstance().setPanelOpen(true);
                                        PacketSender.getInstance();
                                        PacketSender.sendByteByteIntByte(GameData.getInstance().animator.getSelectedItemIndex(), (byte) 0, 0, (byte) 0);
                                        break;
                                    }
                                    MenuScreen.getInstance();
                                    if (option.indexOf("Khảm đá") != -1) {
                                        // Both gem labels store the bag slot in gemSlot and open
                                        // screen 11; MenuScreen.lastKey 1 or 2 records which of
                                        // the two was picked.
                                        GameData.getInstance().gemSlot = GameData.getInstance().animator.getSelectedItemIndex();
                                        MenuScreen.getInstance();
                                        MenuScreen.lastKey = 1;
                                        MenuScreen.getInstance().openScreen((byte) 11, "Khảm đá");
                                        break;
                                    }
                                    MenuScreen.getInstance();
                                    if (option.indexOf("Th\u00e1o \u0111\u00e1") != -1) {
                                        GameData.getInstance().gemSlot = GameData.getInstance().animator.getSelectedItemIndex();
                                        MenuScreen.getInstance();
                                        MenuScreen.getInstance();
                                        MenuScreen.lastKey = 2;
                                        MenuScreen.getInstance().openScreen((byte) 11, "Khảm đá");
                                        break;
                                    }
                                    MenuScreen.getInstance();
                                    // The escaped label only shows an escaped toast.
                                    if (option.indexOf("Di chuy\u1ec3n") != -1) {
                                        GameCanvas.getInstance().showToast("T\u1ea1m ch\u01b0a m\u1edf");
                                    }
                                    break;
                                }
                            }
                            ComposeForm.getInstance().insertTag(MenuScreen.getInstance().screenState, GameData.getInstance().animator.getSelectedItemIndex());
                            break;
                        }
                    }
                    // Description block for the bag entry at the animator's selected index, with
                    // the colour and " +mood" rules used elsewhere.
                    String name = ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).stringB;
                    int itemColor;
                    if (((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).moveLocal == 0) {
                        itemColor = 6579300;
                    } else {
                        itemColor = ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).color;
                    }
                    String desc = ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).description;
                    byte mood = ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).mood;
                    if (desc.equals("")) {
                        GameScreen.getInstance().setEntryById(GameData.getInstance().eventTable, GameData.getInstance().animator.getSelectedItemIndex());
                        new DialogView(new StringBuffer().append(name).append(mood > 0 ? new StringBuffer(" +").append(mood).toString() : "").toString(), itemColor, this.menuType);
                        DialogView.getInstance().refreshItems();
                        break;
                    }
                    new DialogView(name, itemColor, this.menuType);
                    DialogView.getInstance().setText(desc);
                    break;
                }
                // Equipment path: the entry comes from playerStats at listView's selected index.
                SaveData equipped = (SaveData) GameData.getInstance().playerStats.get(new Integer(MenuScreen.getInstance().listView.getSelectedIndex()));
                MenuScreen.getInstance();
                if (option.indexOf("Xem thuộc tính") != -1) {
                    if (equipped.description.equals("")) {
                        GameScreen.getInstance().setEntryById(GameData.getInstance().playerStats, MenuScreen.getInstance().listView.getSelectedIndex());
                        new DialogView(new StringBuffer().append(equipped.stringB).append(equipped.mood > 0 ? new StringBuffer(" +").append(equipped.mood).toString() : "").toString(), equipped.color, this.menuType);
                        DialogView.getInstance().refreshItems();
                        break;
                    }
                    new DialogView(equipped.stringB, equipped.color, this.menuType);
                    DialogView.getInstance().setText(equipped.description);
                    break;
                }
                MenuScreen.getInstance();
                if (option.indexOf("Tháo xuống") != -1) {
                    // layerByte serves as the bag's capacity here, as in the upgrade cost: with
                    // eventTable holding at least layerByte entries, unequipping is refused.
                    // Example: layerByte 24 and 24 entries give the toast.
                    if (GameData.getInstance().eventTable != null && !GameData.getInstance().eventTable.isEmpty() && GameData.getInstance().eventTable.size() >= GameData.getInstance().layerByte) {
                        GameCanvas.getInstance().showToast("Túi đầy");
                        break;
                    }
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.getInstance();
                    // Unequip request: action 2 with the equipment slot and itemId.
                    PacketSender.sendEquipAction((byte) 2, MenuScreen.getInstance().listView.getSelectedIndex(), equipped.itemId);
                    break;
                }
                MenuScreen.getInstance();
                // Only "Thêm vào" and addLabel reach insertTag below; other labels just close.
                if (option.indexOf("Thêm vào") == -1) {
                    MenuScreen.getInstance();
                    if (option.indexOf(TradeWindow.addLabel) == -1) {
                        break;
                    }
                }
                ComposeForm.getInstance().insertTag(MenuScreen.getInstance().screenState, MenuScreen.getInstance().listView.getSelectedIndex());
                break;
            }
            case 31: {
                MenuScreen.getInstance();
                // "Gửi thư" sends useSlot(3, 0, 0); every other option sets serverType 0 and sends
                // useSlot with the chosen index and 0, 0.
                if (option.indexOf("Gửi thư") != -1) {
                    PacketSender sender = PacketSender.getInstance();
                    MenuScreen.getInstance();
                    sender.useSlot((short) 3, (short) 0, 0);
                    break;
                }
                GameData.getInstance().serverType = 0;
                PacketSender.getInstance().useSlot((short) index, (short) 0, 0);
                break;
            }
            case 33: {
                // With no eventTable the method returns before the final close, so the menu stays
                // open.
                if (GameData.getInstance().eventTable == null) {
                    return;
                }
                int petId;
                short petState;
                byte petMode;
                // Bag pets are read from eventTable at the grid's selected cell; otherwise they come
                // from the hero's pets (Hero.entries) at cursor2 - 8.
                if (MenuScreen.getInstance().screenState == 1) {
                    petId = ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).custom1;
                    short hp = ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).hp;
                    petState = ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).petState;
                    petMode = (byte) ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).petMode;
                    int money = ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).money;
                } else {
                    petId = ((SaveData) Hero.instance.entries.get(new Integer(MenuScreen.getInstance().cursor2 - 8))).lastSeen;
                    short hp = ((SaveData) Hero.instance.entries.get(new Integer(MenuScreen.getInstance().cursor2 - 8))).hp;
                    petState = ((SaveData) Hero.instance.entries.get(new Integer(MenuScreen.getInstance().cursor2 - 8))).petState;
                    petMode = (byte) ((SaveData) Hero.instance.entries.get(new Integer(MenuScreen.getInstance().cursor2 - 8))).petMode;
                    int money = ((SaveData) Hero.instance.entries.get(new Integer(MenuScreen.getInstance().cursor2 - 8))).money;
                }
                // The pet id is kept in DuelEntry.selectedItemId; the 39 and 58 branches send that
                // value with their requests.
                DuelEntry.selectedItemId = petId;
                // The first three labels each request pet data by id; the first two also set
                // scoreShort (-1 or 2) and open screen -1 or 58 first.
                if (option.indexOf("宠物属性") != -1) {
                    GameConfig.scoreShort = -1;
                    MenuScreen.getInstance().openScreen((byte) -1, "Sủng vật");
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.getInstance();
                    PacketSender.sendInt14861(petId);
                    break;
                }
                if (option.indexOf("宠物物品") != -1) {
                    GameConfig.scoreShort = 2;
                    MenuScreen.getInstance().openScreen((byte) 58, " ");
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.getInstance();
                    PacketSender.sendMultiByteInt((byte) 1, petId, (byte) 1, 1956);
                    break;
                }
                if (option.indexOf("宠物技能") != -1) {
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.getInstance();
                    PacketSender.sendInt14863(petId);
                    break;
                }
                // Summoning stores the pet id in Hero.totalTime and refreshes before sending
                // action 2; a pet with petState non-zero and petMode 2 also clears
                // GameConfig.hasUpdate.
                if (option.indexOf("Triệu hoán sủng vật") != -1) {
                    Hero.instance.totalTime = petId;
                    MenuScreen.getInstance().refreshList();
                    PacketSender.getInstance();
                    PacketSender.sendPetHandle((byte) 2, petId);
                    if (petState != 0 && petMode == 2) {
                        GameConfig.hasUpdate = false;
                    }
                    break;
                }
                // Recalling clears the hero's selection and totalTime and sends action 3; the same
                // petState and petMode test clears hasUpdate. The "Sủng vật thu hồi" label below
                // does the same without touching hasUpdate.
                if (option.indexOf("Thu hồi sủng vật") != -1) {
                    Hero.instance.clearSelection();
                    Hero.instance.totalTime = 0;
                    MenuScreen.getInstance().refreshList();
                    PacketSender.getInstance();
                    PacketSender.sendPetHandle((byte) 3, petId);
                    if (petState != 0 && petMode == 2) {
                        GameConfig.hasUpdate = false;
                    }
                    break;
                }
                // Renaming builds ComposeForm screen -66; the new name is not read here.
                if (option.indexOf("修改名字") != -1) {
                    ComposeForm.getInstance().buildScreen((byte) -66);
                    break;
                }
                if (option.indexOf("放生宠物") != -1) {
                    String petName = ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).stringB;
                    StringBuffer buffer;
                    (buffer = new StringBuffer()).append("确定放生 ");
                    buffer.append(petName);
                    buffer.append(" ");
                    GameScreen.getInstance();
                    buffer.append("？");
                    // The release request goes out only on the popup's yes (MenuPanel, panel 33).
                    MenuScreen.getInstance().showPopup(buffer.toString(), -1, (short) index, (byte) 1, -1);
                    break;
                }
                // Selling sends sendShopByte(6) and sets the hero's state with setStateSimple(3,
                // 3).
                if (option.indexOf("物品贩卖") != -1) {
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.getInstance();
                    PacketSender.sendShopByte((byte) 6);
                    Hero.instance.setStateSimple((byte) 3, (byte) 3);
                    break;
                }
                // MenuScreen's selection and page offset are saved before screen -37 opens.
                if (option.indexOf("贩卖设置") != -1) {
                    MenuScreen.getInstance().savedSel = (byte) MenuScreen.getInstance().selectedIndex;
                    MenuScreen.getInstance().savedSub = (byte) MenuScreen.getInstance().pageOffset;
                    MenuScreen.getInstance().openScreen((byte) -37, "贩卖设置");
                    break;
                }
                if (option.indexOf("槽进化点") != -1) {
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.getInstance();
                    PacketSender.sendIntIntPet(petId, (byte) 3, 2);
                    break;
                }
                // The label here holds two tabs and two spaces, and indexOf needs that exact
                // whitespace to match.
                if (option.indexOf("进\t\t  化") != -1) {
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.getInstance();
                    PacketSender.sendIntByte14857(petId, (byte) 2);
                    break;
                }
                if (option.indexOf("Sủng vật thu hồi") != -1) {
                    Hero.instance.clearSelection();
                    Hero.instance.totalTime = 0;
                    MenuScreen.getInstance().refreshList();
                    PacketSender.getInstance();
                    PacketSender.sendPetHandle((byte) 3, petId);
                    break;
                }
                // Action 9 is sent and hasUpdate set true only for petState non-zero with petMode
                // 2; timerA takes the pet id in every case.
                if (option.indexOf("Sủng vật chiến đấu") != -1) {
                    if (petState != 0 && petMode == 2) {
                        PacketSender.getInstance();
                        PacketSender.sendPetHandle((byte) 9, petId);
                        GameConfig.hasUpdate = true;
                    }
                    GameConfig.timerA = petId;
                }
                break;
            }
            case 34:
                // Guild member menu on the PlayerSettings at the cursor; without actorList nothing
                // happens except closing.
                if (GameData.getInstance().actorList != null) {
                    PlayerSettings member = (PlayerSettings) GameData.getInstance().actorList.elementAt(MenuScreen.getInstance().getCursorIndex());
                    MenuScreen.getInstance();
                    // The profile dialog opens empty; online members are requested by id and
                    // others by name.
                    if (option.indexOf("Kiểm tra") != -1) {
                        MenuScreen.getInstance();
                        new DialogView("Thông tin nhân vật", 0, this.menuType);
                        boolean online;
                        if (online = member.online) {
                            PacketSender.getInstance();
                            PacketSender.sendByteIntOrString((byte) 1, member.id, "");
                            break;
                        }
                        PacketSender.getInstance();
                        PacketSender.sendString1047(member.name);
                        break;
                    }
                    MenuScreen.getInstance();
                    // "Mời vào đội" builds ComposeForm screen 20 with that text as titleText.
                    if (option.indexOf("Mời vào đội") != -1) {
                        ComposeForm cell = ComposeForm.getInstance();
                        MenuScreen.getInstance();
                        cell.titleText = "Mời vào đội";
                        ComposeForm.getInstance().buildScreen((byte) 20);
                        break;
                    }
                    MenuScreen.getInstance();
                    if (option.indexOf("Chat riêng") != -1) {
                        ComposeForm.getInstance().openContent(member.name);
                        break;
                    }
                    MenuScreen.getInstance();
                    if (option.indexOf("Mời tổ đội") != -1) {
                        PacketSender.getInstance();
                        PacketSender.sendStringOne(member.name);
                        break;
                    }
                    MenuScreen.getInstance();
                    if (option.indexOf("Thêm bạn") != -1) {
                        PacketSender.getInstance();
                        PacketSender.sendByteByteString((byte) 2, (byte) 1, member.name);
                        break;
                    }
                    MenuScreen.getInstance();
                    if (option.indexOf("Thêm tên đen") != -1) {
                        PacketSender.getInstance();
                        PacketSender.sendByteByteString((byte) 2, (byte) 2, member.name);
                        break;
                    }
                    MenuScreen.getInstance();
                    if (option.indexOf("Quản lý bang") != -1) {
                        // The hero's guild rank (classType): 1 has no rights. 3 can promote rank 1
                        // members, demote rank 2 members (a member's rank is its role), kick anyone
                        // but itself and upgrade. 2 can only kick. Any other value yields an empty list.
                        if (Hero.instance.classType == 1) {
                            GameCanvas.getInstance().showToast("Bạn không có thẩm quyền");
                            break;
                        }
                        // The list is built fresh each time from the hero's rank and the member's
                        // role; the hero's own entry omits the promote, demote and kick labels.
                        Vector choices = new Vector();
                        if (Hero.instance.classType == 3) {
                            if (!member.name.equals(Hero.instance.nick)) {
                                if (member.role == 1) {
                                    MenuScreen.getInstance();
                                    choices.addElement("Tăng chức");
                                }
                                if (member.role == 2) {
                                    MenuScreen.getInstance();
                                    choices.addElement("Giáng chức");
                                }
                                MenuScreen.getInstance();
                                choices.addElement("Đuổi");
                            }
                            MenuScreen.getInstance();
                            choices.addElement("Nâng cấp");
                        } else if (Hero.instance.classType == 2) {
                            MenuScreen.getInstance();
                            choices.addElement("Đuổi");
                        }
                        // The chosen labels become a new menu on screen 5 with the same menuType,
                        // so the next pick lands in the branches below.
                        String[] labels = new String[choices.size()];
                        for (short k = 0; k < choices.size(); k++) {
                            labels[k] = (String) choices.elementAt(k);
                        }
                        closeAfter = 0;
                        this.reset();
                        this.open((byte) 5, this.menuType, labels);
                        break;
                    }
                    MenuScreen.getInstance();
                    if (option.indexOf("Thông tin bang") != -1) {
                        GameCanvas.getInstance().setPanelOpen(true);
                        PacketSender.getInstance();
                        PacketSender.sendSwitchAction((byte) 8, (byte) 0, 0);
                        break;
                    }
                    MenuScreen.getInstance();
                    if (option.indexOf("Rời bang") != -1) {
                        ScreenManager.getInstance().pushScreen((byte) 7);
                        // weatherByte is set 0 to 4 by the leave, promote, demote, kick and
                        // upgrade confirmations, after the question is shown, and all five use
                        // this menuType as the code.
                        TradeWindow.getInstance().showMessage(this.menuType, new StringBuffer("Bạn có muốn thoát khỏi ").append(Hero.instance.guild).append(" không？").toString(), (byte) 2);
                        GameData.getInstance().weatherByte = 0;
                        break;
                    }
                    MenuScreen.getInstance();
                    if (option.indexOf("Tăng chức") != -1) {
                        ScreenManager.getInstance().pushScreen((byte) 7);
                        TradeWindow.getInstance().showMessage(this.menuType, new StringBuffer("Bạn có muốn phong ").append(member.name).append(" làm đội phó？").toString(), (byte) 2);
                        GameData.getInstance().weatherByte = 1;
                        break;
                    }
                    MenuScreen.getInstance();
                    if (option.indexOf("Giáng chức") != -1) {
                        ScreenManager.getInstance().pushScreen((byte) 7);
                        TradeWindow.getInstance().showMessage(this.menuType, new StringBuffer("Bạn có muốn phong ").append(member.name).append("làm người hộ trợ？").toString(), (byte) 2);
                        GameData.getInstance().weatherByte = 2;
                        break;
                    }
                    MenuScreen.getInstance();
                    if (option.indexOf("Đuổi") != -1) {
                        ScreenManager.getInstance().pushScreen((byte) 7);
                        TradeWindow.getInstance().showMessage(this.menuType, new StringBuffer("Bạn có muốn đuổi ").append(member.name).append(" ra khỏi bang không？").toString(), (byte) 2);
                        GameData.getInstance().weatherByte = 3;
                        break;
                    }
                    MenuScreen.getInstance();
                    if (option.indexOf("Nâng cấp") != -1) {
                        if (Hero.instance.guildLevel >= 3) {
                            GameCanvas.getInstance().showToast("Đã đạt cấp độ cao nhất");
                            break;
                        }
                        ScreenManager.getInstance().pushScreen((byte) 7);
                        // guildLevel 3 or more is refused. Example: guildLevel 1 shows level 2
                        // with skillLevels[0] and skillIds[0], since both arrays are indexed by
                        // guildLevel - 1.
                        TradeWindow.getInstance().showMessage(this.menuType, new StringBuffer("Bạn muốn nâng Bang bên cấp: ").append(Hero.instance.guildLevel + 1).append("（").append(Hero.instance.skillLevels[Hero.instance.guildLevel - 1]).append(" người）Tiêu hao").append(Hero.instance.skillIds[Hero.instance.guildLevel - 1]).append(" sò？").toString(), (byte) 2);
                        GameData.getInstance().weatherByte = 4;
                    }
                }
                break;
            case 35: {
                PlayerSettings member = null;
                // The member comes from pendingTasks at findInventoryIndex(slotIndex) and stays
                // null when the list is missing.
                if (GameData.getInstance().pendingTasks != null) {
                    member = (PlayerSettings) GameData.getInstance().pendingTasks.elementAt(MenuScreen.getInstance().findInventoryIndex(MenuScreen.getInstance().slotIndex));
                }

                MenuScreen.getInstance();
                // The profile dialog opens empty and the request always goes by id.
                if (option.indexOf("Kiểm tra") != -1) {
                    MenuScreen.getInstance();
                    new DialogView("Thông tin nhân vật", 0, this.menuType);
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.getInstance();
                    PacketSender.sendByteIntOrString((byte) 1, member.id, "");
                } else {
                    MenuScreen.getInstance();
                    if (option.indexOf("Mời tổ đội") != -1) {
                        ComposeForm cell = ComposeForm.getInstance();
                        MenuScreen.getInstance();
                        cell.titleText = "Mời tổ đội";
                        ComposeForm.getInstance().buildScreen((byte) 20);
                    } else {
                        MenuScreen.getInstance();
                        // sendByteInt3073 carries 5, 7, 3 or 4 with the member's id for the four
                        // member actions in this chain.
                        if (option.indexOf("Chuyển đội trưởng") != -1) {
                            GameCanvas.getInstance().setPanelOpen(true);
                            PacketSender.getInstance();
                            PacketSender.sendByteInt3073((byte) 5, member.id);
                        } else {
                            MenuScreen.getInstance();
                            if (option.indexOf("Xóa đội viên") != -1) {
                                GameCanvas.getInstance().setPanelOpen(true);
                                PacketSender.getInstance();
                                PacketSender.sendByteInt3073((byte) 7, member.id);
                            } else {
                                MenuScreen.getInstance();
                                // Leaving sends sendCode8 with no member data.
                                if (option.indexOf("Rời khỏi đội") != -1) {
                                    GameCanvas.getInstance().setPanelOpen(true);
                                    PacketSender.getInstance();
                                    PacketSender.sendCode8();
                                } else {
                                    MenuScreen.getInstance();
                                    if (option.indexOf("Bổ nhiệm trợ thủ") != -1) {
                                        GameCanvas.getInstance().setPanelOpen(true);
                                        PacketSender.getInstance();
                                        PacketSender.sendByteInt3073((byte) 3, member.id);
                                    } else {
                                        MenuScreen.getInstance();
                                        if (option.indexOf("Hủy đội phó") != -1) {
                                            GameCanvas.getInstance().setPanelOpen(true);
                                            PacketSender.getInstance();
                                            PacketSender.sendByteInt3073((byte) 4, member.id);
                                        } else {
                                            MenuScreen.getInstance();
                                            // The formation change asks first with this menuType
                                            // as the code.
                                            if (option.indexOf("Vị trí người chơi") != -1) {
                                                StringBuffer buffer;
                                                (buffer = new StringBuffer()).append("Thay đổi đội hình người chơi hiện tại？");
                                                ScreenManager.getInstance().pushScreen((byte) 7);
                                                TradeWindow.getInstance().showMessage(this.menuType, buffer.toString(), (byte) 2);
                                            } else {
                                                MenuScreen.getInstance();
                                                if (option.indexOf("Thêm bạn") != -1) {
                                                    PacketSender.getInstance();
                                                    PacketSender.sendByteByteString((byte) 2, (byte) 1, member.name);
                                                } else {
                                                    MenuScreen.getInstance();
                                                    if (option.indexOf("Chat riêng") != -1) {
                                                        ComposeForm.getInstance().openContent(member.name);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            }
            case 36: {
                MenuScreen.getInstance();
                // Inventory case 36 mirrors the bag branch of case 10; either detail label falls
                // through to the description block at the end.
                if (option.indexOf("Xem thuộc tính") == -1) {
                    MenuScreen.getInstance();
                    if (option.indexOf("Xem chi tiết") == -1) {
                        MenuScreen.getInstance();
                        if (option.indexOf("Sắp xếp") != -1) {
                            GameCanvas.getInstance().setPanelOpen(true);
                            PacketSender.getInstance();
                            PacketSender.sendByteByteInt((byte) 5, GameData.getInstance().animator.getSelectedItemIndex(), 0);
                            break;
                        }
                        MenuScreen.getInstance();
                        // Use sends action 2 with the slot and the item's itemId, through
                        // sendByteByteInt; sort above sends 5 and 0.
                        if (option.indexOf("Sử dụng") != -1) {
                            GameCanvas.getInstance().setPanelOpen(true);
                            PacketSender.getInstance();
                            PacketSender.sendByteByteInt((byte) 2, GameData.getInstance().animator.getSelectedItemIndex(),
                                    ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).itemId);
                            break;
                        }
                        MenuScreen.getInstance();
                        // The shortcut is set from the entry's stringB, width and color.
                        if (option.indexOf("Đặt phím tắt") != -1) {
                            MenuScreen.getInstance().showMessage(((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).stringB,
                                    ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).width,
                                    ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).color);
                            break;
                        }
                        MenuScreen.getInstance();
                        if (option.indexOf("Vứt bỏ") != -1) {
                            StringBuffer buffer = new StringBuffer();
                            MenuScreen.getInstance();
                            buffer.append("Vứt bỏ".substring(0, 1));
                            MenuScreen.getInstance();
                            buffer.append("Vứt bỏ".substring(3));
                            GameScreen.getInstance();
                            buffer.append(" ");
                            buffer.append(((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).stringB);
                            GameScreen.getInstance();
                            buffer.append(" ");
                            GameScreen.getInstance();
                            buffer.append("？");
                            ScreenManager.getInstance().pushScreen((byte) 7);
                            // Discard confirmation under code 123; cases 37, 38 and 39 use 124,
                            // 125 and 126, and case 10 uses 122.
                            TradeWindow.getInstance().showMessage((byte) 123, buffer.toString(), (byte) 2);
                            break;
                        }
                        MenuScreen.getInstance();
                        // Same upgrade cost formula as case 10, shown through showPopup with the
                        // chosen index.
                        if (option.indexOf("Nâng cấp túi") != -1) {
                            StringBuffer buffer;
                            (buffer = new StringBuffer()).append("Thăng cấp đem tốn hao");
                            buffer.append(((GameData.getInstance().layerByte - 16) / 8 + 1) * ((GameData.getInstance().layerByte - 16) / 8 + 1) * 200);
                            buffer.append("Điểm, gia tăng 8 Cách");
                            MenuScreen.getInstance().showPopup(buffer.toString(), 0, (short) index, (byte) 1, 1);
                            break;
                        }
                        MenuScreen.getInstance();
                        // addLabel inserts a colour tag with this menuType and the bag slot.
                        if (option.indexOf(TradeWindow.addLabel) != -1) {
                            ComposeForm.getInstance().insertColorTag(this.menuType, GameData.getInstance().animator.getSelectedItemIndex());
                        }
                        break;
                    }
                }
                // Description block for the bag entry at the animator's selected index.
                String name = ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).stringB;
                int itemColor;
                if (((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).moveLocal == 0) {
                    itemColor = 6579300;
                } else {
                    itemColor = ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).color;
                }
                String desc = ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).description;
                byte mood = ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).mood;
                if (desc.equals("")) {
                    GameScreen.getInstance().setEntryById(GameData.getInstance().eventTable, GameData.getInstance().animator.getSelectedItemIndex());
                    new DialogView(new StringBuffer().append(name).append(mood > 0 ? new StringBuffer(" +").append(mood).toString() : "").toString(), itemColor, this.menuType);
                    DialogView.getInstance().refreshItems();
                    break;
                }
                new DialogView(name, itemColor, this.menuType);
                DialogView.getInstance().setText(desc);
                break;
            }
            case 37: {
                MenuScreen.getInstance();
                // Case 37 has no use or shortcut label; the detail labels fall through to the
                // description block.
                if (option.indexOf("Xem thuộc tính") == -1) {
                    MenuScreen.getInstance();
                    if (option.indexOf("Xem chi tiết") == -1) {
                        MenuScreen.getInstance();
                        if (option.indexOf("Sắp xếp") != -1) {
                            GameCanvas.getInstance().setPanelOpen(true);
                            PacketSender.getInstance();
                            // Sort sends action 3 with the slot and 0 through sendByteByteInt7430.
                            PacketSender.sendByteByteInt7430((byte) 3, GameData.getInstance().animator.getSelectedItemIndex(), 0);
                            break;
                        }
                        MenuScreen.getInstance();
                        if (option.indexOf("Vứt bỏ") != -1) {
                            StringBuffer buffer = new StringBuffer();
                            MenuScreen.getInstance();
                            buffer.append("Vứt bỏ".substring(0, 1));
                            MenuScreen.getInstance();
                            buffer.append("Vứt bỏ".substring(3));
                            GameScreen.getInstance();
                            buffer.append(" ");
                            buffer.append(((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).stringB);
                            GameScreen.getInstance();
                            buffer.append(" ");
                            GameScreen.getInstance();
                            buffer.append("？");
                            ScreenManager.getInstance().pushScreen((byte) 7);
                            // Discard confirmation under code 124.
                            TradeWindow.getInstance().showMessage((byte) 124, buffer.toString(), (byte) 2);
                            break;
                        }
                        MenuScreen.getInstance();
                        if (option.indexOf("Nâng cấp túi") != -1) {
                            StringBuffer buffer;
                            (buffer = new StringBuffer()).append("Thăng cấp đem tốn hao");
                            buffer.append(((GameData.getInstance().layerByte - 16) / 8 + 1) * ((GameData.getInstance().layerByte - 16) / 8 + 1) * 200);
                            buffer.append("Điểm, gia tăng 8 Cách");
                            MenuScreen.getInstance().showPopup(buffer.toString(), 0, (short) index, (byte) 1, 1);
                            break;
                        }
                        MenuScreen.getInstance();
                        if (option.indexOf(TradeWindow.addLabel) != -1) {
                            ComposeForm.getInstance().insertColorTag(this.menuType, GameData.getInstance().animator.getSelectedItemIndex());
                        }
                        break;
                    }
                }
                String name = ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).stringB;
                int itemColor;
                if (((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).moveLocal == 0) {
                    itemColor = 6579300;
                } else {
                    itemColor = ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).color;
                }
                String desc = ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).description;
                byte mood = ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).mood;
                if (desc.equals("")) {
                    GameScreen.getInstance().setEntryById(GameData.getInstance().eventTable, GameData.getInstance().animator.getSelectedItemIndex());
                    new DialogView(new StringBuffer().append(name).append(mood > 0 ? new StringBuffer(" +").append(mood).toString() : "").toString(), itemColor, this.menuType);
                    DialogView.getInstance().refreshItems();
                    break;
                }
                new DialogView(name, itemColor, this.menuType);
                DialogView.getInstance().setText(desc);
                break;
            }
            case 38: {
                // The entry is read once here and reused by the use, shortcut and discard
                // branches.
                SaveData item = (SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()));
                MenuScreen.getInstance();
                if (option.indexOf("Xem thuộc tính") == -1) {
                    MenuScreen.getInstance();
                    if (option.indexOf("Xem chi tiết") == -1) {
                        MenuScreen.getInstance();
                        if (option.indexOf("Sắp xếp") != -1) {
                            GameCanvas.getInstance().setPanelOpen(true);
                            PacketSender.getInstance();
                            PacketSender.sendByteByteInt7429((byte) 5, GameData.getInstance().animator.getSelectedItemIndex(), 0);
                            break;
                        }
                        MenuScreen.getInstance();
                        if (option.indexOf("Sử dụng") != -1) {
                            GameCanvas.getInstance().setPanelOpen(true);
                            PacketSender.getInstance();
                            // Use sends action 2 with the slot and itemId through
                            // sendByteByteInt7429; sort sends 5 and 0.
                            PacketSender.sendByteByteInt7429((byte) 2, GameData.getInstance().animator.getSelectedItemIndex(), item.itemId);
                            break;
                        }
                        MenuScreen.getInstance();
                        if (option.indexOf("Đặt phím tắt") != -1) {
                            MenuScreen.getInstance().showMessage(item.stringB, item.width, item.color);
                            break;
                        }
                        MenuScreen.getInstance();
                        if (option.indexOf("Vứt bỏ") != -1) {
                            StringBuffer buffer = new StringBuffer();
                            MenuScreen.getInstance();
                            buffer.append("Vứt bỏ".substring(0, 1));
                            MenuScreen.getInstance();
                            buffer.append("Vứt bỏ".substring(3));
                            GameScreen.getInstance();
                            buffer.append(" ");
                            buffer.append(item.stringB);
                            GameScreen.getInstance();
                            buffer.append(" ");
                            GameScreen.getInstance();
                            buffer.append("？");
                            ScreenManager.getInstance().pushScreen((byte) 7);
                            // Discard confirmation under code 125.
                            TradeWindow.getInstance().showMessage((byte) 125, buffer.toString(), (byte) 2);
                            break;
                        }
                        MenuScreen.getInstance();
                        if (option.indexOf(TradeWindow.addLabel) != -1) {
                            ComposeForm.getInstance().insertColorTag(this.menuType, GameData.getInstance().animator.getSelectedItemIndex());
                        }
                        break;
                    }
                }
                String name = ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).stringB;
                int itemColor;
                if (((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).moveLocal == 0) {
                    itemColor = 6579300;
                } else {
                    itemColor = ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).color;
                }
                String desc = ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).description;
                byte mood = ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).mood;
                if (desc.equals("")) {
                    GameScreen.getInstance().setEntryById(GameData.getInstance().eventTable, GameData.getInstance().animator.getSelectedItemIndex());
                    new DialogView(new StringBuffer().append(name).append(mood > 0 ? new StringBuffer(" +").append(mood).toString() : "").toString(), itemColor, this.menuType);
                    DialogView.getInstance().refreshItems();
                    break;
                }
                new DialogView(name, itemColor, this.menuType);
                DialogView.getInstance().setText(desc);
                break;
            }
            case 39: {
                MenuScreen.getInstance();
                if (option.indexOf("Xem thuộc tính") == -1) {
                    MenuScreen.getInstance();
                    if (option.indexOf("Xem chi tiết") == -1) {
                        MenuScreen.getInstance();
                        if (option.indexOf("Sắp xếp") != -1) {
                            GameCanvas.getInstance().setPanelOpen(true);
                            PacketSender.getInstance();
                            // Sort sends a move action 5 with the slot, 0, -1 and 0.
                            PacketSender.sendMoveAction((byte) 5, GameData.getInstance().animator.getSelectedItemIndex(), 0, -1, (byte) 0);
                            break;
                        }
                        MenuScreen.getInstance();
                        if (option.indexOf("Sử dụng") != -1) {
                            GameCanvas.getInstance().setPanelOpen(true);
                            PacketSender.getInstance();
                            // Use sends move action 2 with the slot, the itemId, the pet id from
                            // DuelEntry.selectedItemId and 3.
                            PacketSender.sendMoveAction((byte) 2, GameData.getInstance().animator.getSelectedItemIndex(),
                                    ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).itemId, DuelEntry.selectedItemId, (byte) 3);
                            break;
                        }
                        MenuScreen.getInstance();
                        if (option.indexOf("Đặt phím tắt") != -1) {
                            MenuScreen.getInstance().showMessage(((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).stringB,
                                    ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).width,
                                    ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).color);
                            break;
                        }
                        MenuScreen.getInstance();
                        if (option.indexOf("Vứt bỏ") != -1) {
                            StringBuffer buffer = new StringBuffer();
                            MenuScreen.getInstance();
                            buffer.append("Vứt bỏ".substring(0, 1));
                            MenuScreen.getInstance();
                            buffer.append("Vứt bỏ".substring(3));
                            GameScreen.getInstance();
                            buffer.append(" ");
                            buffer.append(((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).stringB);
                            GameScreen.getInstance();
                            buffer.append(" ");
                            GameScreen.getInstance();
                            buffer.append("？");
                            ScreenManager.getInstance().pushScreen((byte) 7);
                            // Discard confirmation under code 126.
                            TradeWindow.getInstance().showMessage((byte) 126, buffer.toString(), (byte) 2);
                            break;
                        }
                        MenuScreen.getInstance();
                        if (option.indexOf("Nâng cấp túi") != -1) {
                            StringBuffer buffer;
                            (buffer = new StringBuffer()).append("Thăng cấp đem tốn hao");
                            buffer.append(((GameData.getInstance().layerByte - 16) / 8 + 1) * ((GameData.getInstance().layerByte - 16) / 8 + 1) * 200);
                            buffer.append("Điểm, gia tăng 8 Cách");
                            MenuScreen.getInstance().showPopup(buffer.toString(), 0, (short) index, (byte) 1, 1);
                            break;
                        }
                        MenuScreen.getInstance();
                        if (option.indexOf(TradeWindow.addLabel) != -1) {
                            ComposeForm.getInstance().insertColorTag(this.menuType, GameData.getInstance().animator.getSelectedItemIndex());
                        }
                        break;
                    }
                }
                String name = ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).stringB;
                int itemColor;
                if (((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).moveLocal == 0) {
                    itemColor = 6579300;
                } else {
                    itemColor = ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).color;
                }
                String desc = ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).description;
                byte mood = ((SaveData) GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).mood;
                if (desc.equals("")) {
                    GameScreen.getInstance().setEntryById(GameData.getInstance().eventTable, GameData.getInstance().animator.getSelectedItemIndex());
                    new DialogView(new StringBuffer().append(name).append(mood > 0 ? new StringBuffer(" +").append(mood).toString() : "").toString(), itemColor, this.menuType);
                    DialogView.getInstance().refreshItems();
                    break;
                }
                new DialogView(name, itemColor, this.menuType);
                DialogView.getInstance().setText(desc);
                break;
            }
            case 42: {
                MenuScreen.getInstance();
                // Chat menu. The message list is picked by tierByte: 0 enemyList, 1 mailInbox, 2
                // friendList, 3 auctionList, 4 npcList, 5 dropList, 6 partyList; the element at
                // the cursor is a Vector whose first TextSegment supplies the name in altText.
                if (option.indexOf("Trò chuyện") != -1) {
                    ComposeForm.getInstance().buildScreen((byte) 40);
                } else {
                    MenuScreen.getInstance();
                    if (option.indexOf("Chat riêng") != -1) {
                        // An unmatched tierByte leaves the target as the empty string, which is
                        // then passed on as it is.
                        String target = "";
                        if (GameData.getInstance().tierByte == 0) {
                            target = ((TextSegment) ((Vector) GameData.getInstance().enemyList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                        } else if (GameData.getInstance().tierByte == 2) {
                            target = ((TextSegment) ((Vector) GameData.getInstance().friendList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                        } else if (GameData.getInstance().tierByte == 6) {
                            target = ((TextSegment) ((Vector) GameData.getInstance().partyList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                        } else if (GameData.getInstance().tierByte == 4) {
                            target = ((TextSegment) ((Vector) GameData.getInstance().npcList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                        } else if (GameData.getInstance().tierByte == 5) {
                            target = ((TextSegment) ((Vector) GameData.getInstance().dropList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                        } else if (GameData.getInstance().tierByte == 3) {
                            target = ((TextSegment) ((Vector) GameData.getInstance().auctionList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                        } else if (GameData.getInstance().tierByte == 1) {
                            target = ((TextSegment) ((Vector) GameData.getInstance().mailInbox.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                        }

                        ComposeForm.getInstance().openContent(target);
                    } else {
                        MenuScreen.getInstance();
                        if (option.indexOf("Kênh phát ngôn") != -1) {
                            // Channel by tierByte: 6 gives 0, 4 gives 4, 2 gives 10, 5 gives 3, 3
                            // gives 2, 1 gives 1, anything else 0; it is stored before screen 40
                            // is built.
                            int channel = 0;
                            if (GameData.getInstance().tierByte == 6) {
                                channel = 0;
                            } else if (GameData.getInstance().tierByte == 4) {
                                channel = 4;
                            } else if (GameData.getInstance().tierByte == 2) {
                                channel = 10;
                            } else if (GameData.getInstance().tierByte == 5) {
                                channel = 3;
                            } else if (GameData.getInstance().tierByte == 3) {
                                channel = 2;
                            } else if (GameData.getInstance().tierByte == 1) {
                                channel = 1;
                            }

                            GameData.getInstance().chatChannel = (byte) channel;
                            ComposeForm.getInstance().buildScreen((byte) 40);
                        } else {
                            GameScreen.getInstance();
                            // The add, blacklist and enemy labels all send sendByteByteString with
                            // 2 and then 1, 2 or 3.
                            if (option.indexOf("Thêm bạn") != -1) {
                                String target = "";
                                if (GameData.getInstance().tierByte == 0) {
                                    target = ((TextSegment) ((Vector) GameData.getInstance().enemyList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                } else if (GameData.getInstance().tierByte == 2) {
                                    target = ((TextSegment) ((Vector) GameData.getInstance().friendList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                } else if (GameData.getInstance().tierByte == 6) {
                                    target = ((TextSegment) ((Vector) GameData.getInstance().partyList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                } else if (GameData.getInstance().tierByte == 4) {
                                    target = ((TextSegment) ((Vector) GameData.getInstance().npcList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                } else if (GameData.getInstance().tierByte == 5) {
                                    target = ((TextSegment) ((Vector) GameData.getInstance().dropList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                } else if (GameData.getInstance().tierByte == 3) {
                                    target = ((TextSegment) ((Vector) GameData.getInstance().auctionList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                } else if (GameData.getInstance().tierByte == 1) {
                                    target = ((TextSegment) ((Vector) GameData.getInstance().mailInbox.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                }

                                PacketSender.getInstance();
                                PacketSender.sendByteByteString((byte) 2, (byte) 1, target);
                            } else {
                                MenuScreen.getInstance();
                                if (option.indexOf("Thêm tên đen") != -1) {
                                    String target = "";
                                    if (GameData.getInstance().tierByte == 0) {
                                        target = ((TextSegment) ((Vector) GameData.getInstance().enemyList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                    } else if (GameData.getInstance().tierByte == 2) {
                                        target = ((TextSegment) ((Vector) GameData.getInstance().friendList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                    } else if (GameData.getInstance().tierByte == 6) {
                                        target = ((TextSegment) ((Vector) GameData.getInstance().partyList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                    } else if (GameData.getInstance().tierByte == 4) {
                                        target = ((TextSegment) ((Vector) GameData.getInstance().npcList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                    } else if (GameData.getInstance().tierByte == 5) {
                                        target = ((TextSegment) ((Vector) GameData.getInstance().dropList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                    } else if (GameData.getInstance().tierByte == 3) {
                                        target = ((TextSegment) ((Vector) GameData.getInstance().auctionList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                    } else if (GameData.getInstance().tierByte == 1) {
                                        target = ((TextSegment) ((Vector) GameData.getInstance().mailInbox.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                    }

                                    PacketSender.getInstance();
                                    PacketSender.sendByteByteString((byte) 2, (byte) 2, target);
                                } else {
                                    MenuScreen.getInstance();
                                    if (option.indexOf("Thêm kẻ thù") != -1) {
                                        String target = "";
                                        if (GameData.getInstance().tierByte == 0) {
                                            target = ((TextSegment) ((Vector) GameData.getInstance().enemyList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                        } else if (GameData.getInstance().tierByte == 2) {
                                            target = ((TextSegment) ((Vector) GameData.getInstance().friendList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                        } else if (GameData.getInstance().tierByte == 6) {
                                            target = ((TextSegment) ((Vector) GameData.getInstance().partyList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                        } else if (GameData.getInstance().tierByte == 4) {
                                            target = ((TextSegment) ((Vector) GameData.getInstance().npcList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                        } else if (GameData.getInstance().tierByte == 5) {
                                            target = ((TextSegment) ((Vector) GameData.getInstance().dropList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                        } else if (GameData.getInstance().tierByte == 3) {
                                            target = ((TextSegment) ((Vector) GameData.getInstance().auctionList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                        } else if (GameData.getInstance().tierByte == 1) {
                                            target = ((TextSegment) ((Vector) GameData.getInstance().mailInbox.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                        }

                                        PacketSender.getInstance();
                                        PacketSender.sendByteByteString((byte) 2, (byte) 3, target);
                                    } else {
                                        MenuScreen.getInstance();
                                        if (option.indexOf("Mời tổ đội") != -1) {
                                            String target = "";
                                            if (GameData.getInstance().tierByte == 0) {
                                                target = ((TextSegment) ((Vector) GameData.getInstance().enemyList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                            } else if (GameData.getInstance().tierByte == 2) {
                                                target = ((TextSegment) ((Vector) GameData.getInstance().friendList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                            } else if (GameData.getInstance().tierByte == 6) {
                                                target = ((TextSegment) ((Vector) GameData.getInstance().partyList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                            } else if (GameData.getInstance().tierByte == 4) {
                                                target = ((TextSegment) ((Vector) GameData.getInstance().npcList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                            } else if (GameData.getInstance().tierByte == 5) {
                                                target = ((TextSegment) ((Vector) GameData.getInstance().dropList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                            } else if (GameData.getInstance().tierByte == 3) {
                                                target = ((TextSegment) ((Vector) GameData.getInstance().auctionList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                            } else if (GameData.getInstance().tierByte == 1) {
                                                target = ((TextSegment) ((Vector) GameData.getInstance().mailInbox.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                            }

                                            PacketSender.getInstance();
                                            PacketSender.sendStringOne(target);
                                        } else {
                                            MenuScreen.getInstance();
                                            if (option.indexOf("Mời vào đội") != -1) {
                                                String target = "";
                                                if (GameData.getInstance().tierByte == 0) {
                                                    target = ((TextSegment) ((Vector) GameData.getInstance().enemyList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                                } else if (GameData.getInstance().tierByte == 2) {
                                                    target = ((TextSegment) ((Vector) GameData.getInstance().friendList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                                } else if (GameData.getInstance().tierByte == 6) {
                                                    target = ((TextSegment) ((Vector) GameData.getInstance().partyList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                                } else if (GameData.getInstance().tierByte == 4) {
                                                    target = ((TextSegment) ((Vector) GameData.getInstance().npcList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                                } else if (GameData.getInstance().tierByte == 5) {
                                                    target = ((TextSegment) ((Vector) GameData.getInstance().dropList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                                } else if (GameData.getInstance().tierByte == 3) {
                                                    target = ((TextSegment) ((Vector) GameData.getInstance().auctionList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                                } else if (GameData.getInstance().tierByte == 1) {
                                                    target = ((TextSegment) ((Vector) GameData.getInstance().mailInbox.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                                }

                                                PacketSender.getInstance();
                                                PacketSender.sendStringCode2(target);
                                            } else {
                                                MenuScreen.getInstance();
                                                // "Xem vật phẩm" uses the TextSegment's tooltip
                                                // instead of altText.
                                                if (option.indexOf("Xem vật phẩm") != -1) {
                                                    String link = "";
                                                    if (GameData.getInstance().tierByte == 0) {
                                                        link = ((TextSegment) ((Vector) GameData.getInstance().enemyList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).tooltip;
                                                    } else if (GameData.getInstance().tierByte == 2) {
                                                        link = ((TextSegment) ((Vector) GameData.getInstance().friendList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).tooltip;
                                                    } else if (GameData.getInstance().tierByte == 6) {
                                                        link = ((TextSegment) ((Vector) GameData.getInstance().partyList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).tooltip;
                                                    } else if (GameData.getInstance().tierByte == 4) {
                                                        link = ((TextSegment) ((Vector) GameData.getInstance().npcList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).tooltip;
                                                    } else if (GameData.getInstance().tierByte == 5) {
                                                        link = ((TextSegment) ((Vector) GameData.getInstance().dropList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).tooltip;
                                                    } else if (GameData.getInstance().tierByte == 3) {
                                                        link = ((TextSegment) ((Vector) GameData.getInstance().auctionList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).tooltip;
                                                    } else if (GameData.getInstance().tierByte == 1) {
                                                        link = ((TextSegment) ((Vector) GameData.getInstance().mailInbox.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).tooltip;
                                                    }

                                                    // The first character of the tooltip must be a
                                                    // digit: above 1 the whole tooltip goes to
                                                    // showPopupSpec, otherwise the id between the first
                                                    // "F" and the first "[" is sent.
                                                    if (Integer.parseInt(link.substring(0, 1)) > 1) {
                                                        MenuScreen.getInstance().showPopupSpec(link);
                                                    } else {
                                                        GameCanvas.getInstance().setPanelOpen(true);
                                                        // Example: tooltip "1F42[x]" starts with 1, so
                                                        // substring(2, 4) gives id 42.
                                                        int linkedId = Integer.parseInt(link.substring(link.indexOf("F") + 1, link.indexOf("[")));
                                                        PacketSender.getInstance();
                                                        PacketSender.sendInt7462(linkedId);
                                                    }
                                                } else {
                                                    MenuScreen.getInstance();
                                                    if (option.indexOf("Gửi thư") != -1) {
                                                        String target = "";
                                                        if (GameData.getInstance().tierByte == 0) {
                                                            target = ((TextSegment) ((Vector) GameData.getInstance().enemyList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                                        } else if (GameData.getInstance().tierByte == 2) {
                                                            target = ((TextSegment) ((Vector) GameData.getInstance().friendList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                                        } else if (GameData.getInstance().tierByte == 6) {
                                                            target = ((TextSegment) ((Vector) GameData.getInstance().partyList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                                        } else if (GameData.getInstance().tierByte == 4) {
                                                            target = ((TextSegment) ((Vector) GameData.getInstance().npcList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                                        } else if (GameData.getInstance().tierByte == 5) {
                                                            target = ((TextSegment) ((Vector) GameData.getInstance().dropList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                                        } else if (GameData.getInstance().tierByte == 3) {
                                                            target = ((TextSegment) ((Vector) GameData.getInstance().auctionList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                                        } else if (GameData.getInstance().tierByte == 1) {
                                                            target = ((TextSegment) ((Vector) GameData.getInstance().mailInbox.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                                        }

                                                        ComposeForm.getInstance().openNewMail(target, "");
                                                    } else {
                                                        MenuScreen.getInstance();
                                                        // Reply reads enemyList for tierByte 0 and partyList
                                                        // for every other tier.
                                                        if (option.indexOf("Trả lời") != -1) {
                                                            String target;
                                                            if (GameData.getInstance().tierByte == 0) {
                                                                target = ((TextSegment) ((Vector) GameData.getInstance().enemyList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                                            } else {
                                                                target = ((TextSegment) ((Vector) GameData.getInstance().partyList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                                            }

                                                            ComposeForm.getInstance().openHelpText(target);
                                                        } else {
                                                            MenuScreen.getInstance();
                                                            // The profile is requested by name with id 0 and
                                                            // selector 2, where other branches use selector 1
                                                            // with an id.
                                                            if (option.indexOf("Kiểm tra") != -1) {
                                                                String target = "";
                                                                if (GameData.getInstance().tierByte == 0) {
                                                                    target = ((TextSegment) ((Vector) GameData.getInstance().enemyList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                                                } else if (GameData.getInstance().tierByte == 2) {
                                                                    target = ((TextSegment) ((Vector) GameData.getInstance().friendList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                                                } else if (GameData.getInstance().tierByte == 6) {
                                                                    target = ((TextSegment) ((Vector) GameData.getInstance().partyList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                                                } else if (GameData.getInstance().tierByte == 4) {
                                                                    target = ((TextSegment) ((Vector) GameData.getInstance().npcList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                                                } else if (GameData.getInstance().tierByte == 5) {
                                                                    target = ((TextSegment) ((Vector) GameData.getInstance().dropList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                                                } else if (GameData.getInstance().tierByte == 3) {
                                                                    target = ((TextSegment) ((Vector) GameData.getInstance().auctionList.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                                                } else if (GameData.getInstance().tierByte == 1) {
                                                                    target = ((TextSegment) ((Vector) GameData.getInstance().mailInbox.elementAt(MenuScreen.getInstance().getCursorIndex())).elementAt(0)).altText;
                                                                }

                                                                MenuScreen.getInstance();
                                                                new DialogView("Thông tin nhân vật", 0, this.menuType);
                                                                GameCanvas.getInstance().setPanelOpen(true);
                                                                PacketSender.getInstance();
                                                                PacketSender.sendByteIntOrString((byte) 2, 0, target);
                                                            } else {
                                                                MenuScreen.getInstance();
                                                                if (option.indexOf("Gửi tin nhắn") != -1) {
                                                                    ComposeForm.getInstance().buildScreen((byte) 40);
                                                                } else {
                                                                    MenuScreen.getInstance();
                                                                    // Clearing sets the list for the current tierByte to
                                                                    // null; tiers 7 and 8 reach rankList and guildList,
                                                                    // which the other labels here never read.
                                                                    if (option.indexOf("Xóa hết tin") != -1) {
                                                                        if (GameData.getInstance().tierByte == 0) {
                                                                            if (GameData.getInstance().enemyList != null) {
                                                                                GameData.getInstance().enemyList = null;
                                                                            }
                                                                        } else if (GameData.getInstance().tierByte == 2) {
                                                                            if (GameData.getInstance().friendList != null) {
                                                                                GameData.getInstance().friendList = null;
                                                                            }
                                                                        } else if (GameData.getInstance().tierByte == 6) {
                                                                            if (GameData.getInstance().partyList != null) {
                                                                                GameData.getInstance().partyList = null;
                                                                            }
                                                                        } else if (GameData.getInstance().tierByte == 5) {
                                                                            if (GameData.getInstance().dropList != null) {
                                                                                GameData.getInstance().dropList = null;
                                                                            }
                                                                        } else if (GameData.getInstance().tierByte == 4) {
                                                                            if (GameData.getInstance().npcList != null) {
                                                                                GameData.getInstance().npcList = null;
                                                                            }
                                                                        } else if (GameData.getInstance().tierByte == 1) {
                                                                            if (GameData.getInstance().mailInbox != null) {
                                                                                GameData.getInstance().mailInbox = null;
                                                                            }
                                                                        } else if (GameData.getInstance().tierByte == 3) {
                                                                            if (GameData.getInstance().auctionList != null) {
                                                                                GameData.getInstance().auctionList = null;
                                                                            }
                                                                        } else if (GameData.getInstance().tierByte == 8) {
                                                                            if (GameData.getInstance().guildList != null) {
                                                                                GameData.getInstance().guildList = null;
                                                                            }
                                                                        } else if (GameData.getInstance().tierByte == 7 && GameData.getInstance().rankList != null) {
                                                                            GameData.getInstance().rankList = null;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            }
            case 58: {
                // The equipped pet item is read from petItems at getItemOffset before any label is
                // tested.
                SaveData equippedItem = (SaveData) GameData.getInstance().petItems.get(new Integer(MenuScreen.getInstance().getItemOffset()));
                // Use sends action 4 with the pet id, the bag entry's slot and itemId, then
                // reopens screen 58.
                if (option.indexOf("Sử dụng") != -1) {
                    int itemId = ((SaveData) GameData.getInstance().eventTable.get(new Integer(MenuScreen.getInstance().getItemOffset()))).itemId;
                    int itemType = ((SaveData) GameData.getInstance().eventTable.get(new Integer(MenuScreen.getInstance().getItemOffset()))).slot;
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.getInstance();
                    PacketSender.sendMultiByteInt((byte) 4, DuelEntry.selectedItemId, (byte) itemType, itemId);
                    MenuScreen.getInstance().openScreen((byte) 58, " ");
                    break;
                }
                // Removal sends action 2 with the pet id, the offset and the equipped item's
                // itemId, then reopens screen 58.
                if (option.indexOf("Gỡ xuống") != -1) {
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.getInstance();
                    PacketSender.sendMultiByteInt((byte) 2, DuelEntry.selectedItemId, MenuScreen.getInstance().getItemOffset(), equippedItem.itemId);
                    MenuScreen.getInstance().openScreen((byte) 58, " ");
                    break;
                }
                // Discard sends action 6 with the pet id, slot and itemId, and does not reopen the
                // screen.
                if (option.indexOf("Vứt bỏ") != -1) {
                    int itemId = ((SaveData) GameData.getInstance().eventTable.get(new Integer(MenuScreen.getInstance().getItemOffset()))).itemId;
                    int itemType = ((SaveData) GameData.getInstance().eventTable.get(new Integer(MenuScreen.getInstance().getItemOffset()))).slot;
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.getInstance();
                    PacketSender.sendMultiByteInt((byte) 6, DuelEntry.selectedItemId, (byte) itemType, itemId);
                }
                break;
            }
            case 61: {
                // A dialog still marked visible is released first so the new one replaces it.
                if (MenuScreen.getInstance().visible) {
                    MenuScreen.getInstance().visible = false;
                    DialogView.getInstance().release();
                }

                MenuScreen.getInstance();
                if (option.indexOf("Kiểm tra") != -1) {
                    // phase 0 reads logList, phase 1 eventQueue; both open a dialog titled with
                    // the entry's name, set the text and cursor, and mark it visible.
                    if (MenuScreen.getInstance().phase == 0) {
                        new DialogView(((UnitData) GameData.getInstance().logList.elementAt(MenuScreen.getInstance().getCursorIndex())).name, 0, this.menuType);
                        DialogView.getInstance().setText(((UnitData) GameData.getInstance().logList.elementAt(MenuScreen.getInstance().getCursorIndex())).text);
                        DialogView.getInstance().setCursor(1, 4, 2);
                        MenuScreen.getInstance().visible = true;
                        break;
                    }
                    if (MenuScreen.getInstance().phase == 1) {
                        new DialogView(((UnitData) GameData.getInstance().eventQueue.elementAt(MenuScreen.getInstance().getCursorIndex())).name, 0, this.menuType);
                        DialogView.getInstance().setText(((UnitData) GameData.getInstance().eventQueue.elementAt(MenuScreen.getInstance().getCursorIndex())).text);
                        DialogView.getInstance().setCursor(1, 4, 2);
                        MenuScreen.getInstance().visible = true;
                        break;
                    }
                    // phase 2 shows the scheduleList description only when the list holds the
                    // cursor index.
                    if (MenuScreen.getInstance().phase == 2) {
                        new DialogView("Thiên Thư nói rõ", 0, this.menuType);
                        DialogView.getInstance().setCursor(1, 100, 2);
                        short cursor = MenuScreen.getInstance().getCursorIndex();
                        if (GameData.getInstance().scheduleList != null && GameData.getInstance().scheduleList.size() > cursor) {
                            SaveData entry = (SaveData) GameData.getInstance().scheduleList.elementAt(cursor);
                            DialogView.getInstance().setText(entry.description);
                        }
                    }
                    break;
                }
                MenuScreen.getInstance();
                // The shortcut uses the entry's name and offset from logList in phase 0 and
                // eventQueue in any other phase.
                if (option.indexOf("Đặt phím tắt") != -1) {
                    if (MenuScreen.getInstance().phase == 0) {
                        MenuScreen.getInstance().showMessage(((UnitData) GameData.getInstance().logList.elementAt(MenuScreen.getInstance().getCursorIndex())).name,
                                ((UnitData) GameData.getInstance().logList.elementAt(MenuScreen.getInstance().getCursorIndex())).offset, 0);
                        break;
                    }
                    MenuScreen.getInstance().showMessage(((UnitData) GameData.getInstance().eventQueue.elementAt(MenuScreen.getInstance().getCursorIndex())).name, ((UnitData) GameData.getInstance().eventQueue.elementAt(MenuScreen.getInstance().getCursorIndex())).offset, 0);
                    break;
                }
                MenuScreen.getInstance();
                // With Hero.instance.locked false, castSkill runs for the cursor and a success
                // switches to MenuScreen.cursorIndex; with locked true only a toast appears.
                if (option.indexOf("Sử dụng") != -1) {
                    if (!Hero.instance.locked) {
                        if (Hero.instance.castSkill((int) MenuScreen.getInstance().getCursorIndex())) {
                            ScreenManager.getInstance().setScreen((int) MenuScreen.getInstance().cursorIndex);
                        }
                        break;
                    }
                    GameCanvas.getInstance().showToast("Trước mắt trạng thái không thể thi pháp");
                    break;
                }
                MenuScreen.getInstance();
                // Upgrading pauses MenuScreen, resets TextPager scrolling and sets pending input
                // (1, 0, 2).
                if (option.indexOf("Nâng cấp") != -1) {
                    MenuScreen.getInstance().paused = true;
                    TextPager.resetScrollOffset();
                    MenuScreen.getInstance().setPendingInput(1, 0, 2);
                    break;
                }
                MenuScreen.getInstance();
                if (option.indexOf("Tẩy điểm") != -1) {
                    ScreenManager.getInstance().pushScreen((byte) 7);
                    TradeWindow.getInstance().showMessage(this.menuType, "Bạn có chắc chắn muốn sử dụng？",
                            (byte) 2);
                    break;
                }
                MenuScreen.getInstance();
                // Gem setting sends 0 with the cursor as a byte.
                if (option.indexOf("Khảm đá") != -1) {
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.getInstance();
                    PacketSender.sendIntByte(0, (byte) MenuScreen.getInstance().getCursorIndex());
                }
                break;
            }
            case 63: {
                MenuScreen.getInstance();
                // actorList is cleared and the selection saved before two requests, 1 and 2, go
                // out with the entry's number and screen -127 opens with its name.
                if (option.indexOf("Kiểm tra") != -1) {
                    GameData.getInstance().actorList = null;
                    MenuScreen.getInstance().savedSel = (byte) MenuScreen.getInstance().selectedIndex;
                    MenuScreen.getInstance().savedSub = (byte) MenuScreen.getInstance().pageOffset;
                    GameData.getInstance().isPaused = true;
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.getInstance();
                    PacketSender.sendByteInt3841((byte) 1, ((CatalogEntry) GameData.getInstance().effectList.elementAt(MenuScreen.getInstance().getCursorIndex())).number);
                    PacketSender.getInstance();
                    PacketSender.sendByteInt3841((byte) 2, ((CatalogEntry) GameData.getInstance().effectList.elementAt(MenuScreen.getInstance().getCursorIndex())).number);
                    MenuScreen.getInstance().openScreen((byte) -127, ((CatalogEntry) GameData.getInstance().effectList.elementAt(MenuScreen.getInstance().getCursorIndex())).name);
                    break;
                }
                MenuScreen.getInstance();
                // The question names the entry and takes its colour from MenuScreen.levelColor of
                // cost, with the chosen index.
                if (option.indexOf("Vứt bỏ") != -1) {
                    StringBuffer buffer;
                    (buffer = new StringBuffer()).append("Từ bỏ");
                    GameScreen.getInstance();
                    buffer.append(" ");
                    buffer.append(((CatalogEntry) GameData.getInstance().effectList.elementAt(MenuScreen.getInstance().getCursorIndex())).name);
                    GameScreen.getInstance();
                    buffer.append(" ");
                    GameScreen.getInstance();
                    buffer.append("？");
                    MenuScreen stats = MenuScreen.getInstance();
                    String text = buffer.toString();
                    MenuScreen.getInstance();
                    stats.showPopup(text, MenuScreen.levelColor(((CatalogEntry) GameData.getInstance().effectList.elementAt(MenuScreen.getInstance().getCursorIndex())).cost), (short) index, (byte) 1, -1);
                    break;
                }
                // The request is refused while GameScreen is busy; otherwise it is sent with the
                // entry's number between GameWorld.pauseSync and resumeSync.
                if (option.indexOf("Giao dịch") != -1) {
                    if (GameScreen.getInstance().busy) {
                        GameCanvas.getInstance().showToast("Không thể dịch chuyển trong chiến đấu");
                        break;
                    }
                    GameCanvas.getInstance().setPanelOpen(true);
                    GameWorld.getInstance();
                    GameWorld.pauseSync();
                    PacketSender.getInstance();
                    PacketSender.sendTeleport((byte) 1, ((CatalogEntry) GameData.getInstance().effectList.elementAt(MenuScreen.getInstance().getCursorIndex())).number);
                    GameWorld.getInstance();
                    GameWorld.resumeSync();
                }
                break;
            }
            case 64: {
                MenuScreen.getInstance();
                // Both labels only show fixed dialog text; other labels close.
                if (option.indexOf("Sử dụng") != -1) {
                    new DialogView("Kỹ năng sinh hoạt", 0, this.menuType);
                    DialogView.getInstance().setText("Sử dụng");
                    break;
                }
                MenuScreen.getInstance();
                if (option.indexOf("Thuộc tính V.P") != -1) {
                    new DialogView("Kỹ năng sinh hoạt", 0, this.menuType);
                    DialogView.getInstance().setText("Điểm tỉnh yêu tăng lên chóng mặt");
                    break;
                }
                MenuScreen.getInstance();
                break;
            }
            default:
                break;
        }

        // Final close for every branch that left closeAfter at 1, including those that opened
        // dialogs, popups or other screens.
        if (closeAfter != 0) {
            ScreenManager.getInstance().setScreen((int) this.callbackId);
        }
    }

    // {left, top, width, height} of the whole menu frame
    private short[] computeBounds() {
        // Width is 1.5 times the label column width with integer division and height the layout
        // height; both are centred. Example: column width 100 and height 68 on a 240 x 320 screen
        // give {45, 126, 150, 68}.
        short width = (short) (this.bounds[1] * 3 / 2);
        short height = this.bounds[0];
        short left = (short) ((GameConfig.screenWidth - width) / 2);
        short top = (short) ((GameConfig.screenHeight - height) / 2);
        return new short[]{left, top, width, height};
    }

    /**
     * Called from the static initialiser; it only resets the shared instance.
     */
    public static void cinitclone() {
        instance = null;
    }

    /**
     * Same effect as cinitclone: the next getInstance builds a new menu.
     */
    public static void clears() {
        instance = null;
    }

}
