package app.menu;

import b.Static;
import b.game.CMidlet;
import app.game.AppLauncher;
import app.game.GameCanvas;
import app.game.GameConfig;
import app.game.GameState;
import app.game.ScreenManager;
import app.grid.ResourceLoader;
import app.grid.SavedLogin;
import app.grid.Sprite;
import app.grid.TextLine;
import app.grid.TextRenderer;
import app.protocol.PacketSender;
import app.protocol.ServerSession;
import app.protocol.SoundPlayer;
import game.sprite.CharacterData;
import game.sprite.ItemData;
import game.sprite.ItemInfo;
import game.sprite.Player;
import game.sprite.PlayerSave;
import game.sprite.TileMap;
import game.sprite.UnitDef;
import game.ui.CellGrid;
import game.ui.InventoryGrid;
import game.ui.MenuPanel;
import game.ui.Painter;
import game.ui.ResourceTable;
import game.ui.UiConstants;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Hosts this view's message popups, the timed item list (mode -3), the option popups (modes 2 and
 * 3) and the two-sided trade layout (mode 9). The mode field picks the paint and input path and
 * the action field picks what executeAction and confirmAction do. codes[1] gates executeAction and
 * codes[2] gates confirmAction: the value 100 in either slot turns that handler off, and the value
 * 100 in codes[1] also makes the mode -3 paint draw the detail block.
 */
public final class TradeScreen implements MenuView {
    public static TradeScreen instance;
    public final String[] actionNames = {"Dao Xúc xắc", "Thả Vứt bỏ"};
    private boolean active = false;
    private String message = "";
    private String[] lines;
    private String[] pendingLines;
    public byte action;
    private byte subAction;
    private byte mode;
    private byte selectedRow;
    private byte firstRow;
    private byte visibleRows;
    private byte animFrame;
    private byte[] codes;
    private String title = "";
    private int titleColor;
    private int scrollPos;
    private int countdown;
    public byte pendingAction;
    private ScrollMenu popup;
    private CellGrid topLayout;
    private CellGrid bottomLayout;
    public InventoryGrid leftList;
    public InventoryGrid rightList;
    public byte stage;
    public static String addLabel;
    public static String loadingText;
    private Sprite buttonBar;
    public byte tradeStep;
    public boolean ownerLocked = false;
    public boolean partnerLocked = false;
    private int selectedIndex = 0;
    private byte scrollDir;
    private byte scrollSpeed;
    private short lineOffsetY;
    private short lineOffsetX;
    private short scrollLimit;
    private short popupWidth;
    private short popupHeight;

    static {
        // The static setup registers class id 29 and fills the shared labels through cinitclone.
        Static.regClass(29);
        cinitclone();
    }

    public TradeScreen() {
        instance = this;
    }

    public static TradeScreen getInstance() {
        return instance;
    }

    @Override
    public final void onOpen() {
        // codes is created only here, so onOpen has to run before setAction, setCodes or any paint
        // that reads codes.
        this.scrollPos = 0;
        this.codes = new byte[3];
    }

    @Override
    public final void onClose() {
        // Clears the instance and the countdown globals; -1 in lastSaveTime means no countdown is
        // running.
        instance = null;
        GameState.lastLogoutTime = -1L;
        GameState.lastSaveTime = -1L;
        GameState.lastPingTime = -1L;
        GameState.lastSaveName = "";
    }

    @Override
    public final void setActive(boolean flag) {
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
        // While a TextScreen is open it paints the whole screen and nothing of this view is drawn.
        if (TextScreen.getInstance() != null) {
            TextScreen.getInstance().paint(g);
            return;
        }
        switch (this.mode) {
            case -3: {
                GameCanvas.getInstance().drawFrame(this.popupWidth, this.popupHeight);
                // The list origin is the centred popup inset by 16 px across and 8 px down. For
                // example, a 240 px screen with popupWidth 160 gives x = 40 + 16 = 56.
                short k10 = (short) ((GameConfig.screenWidth - this.popupWidth) / 2 + 16);
                short i10 = (short) ((GameConfig.screenHeight - this.popupHeight) / 2 + 8);

                // The highlight is offset by selectedRow row pitches (fontHeight + 12) from the
                // first visible row, so it follows the window-relative row, not the absolute
                // index.
                if (GameState.getInstance().tradeCache != null) {
                    // Highlight the selected row.
                    g.drawRGB(GameState.getInstance().tradeCache, 0,
                        this.popupWidth - 28,
                        k10 - 4,
                        i10 + this.selectedRow * (GameConfig.fontHeight + 12),
                        this.popupWidth - 28,
                        GameConfig.fontHeight + 8,
                        true
                    );
                }
                // Only a window of visibleRows entries starting at firstRow is drawn when the
                // queue is longer. Otherwise every entry is drawn from 0 and firstRow is ignored.
                // firstRow + visibleRows must not exceed the queue size.
                if (GameState.getInstance().dialogQueue.size() > this.visibleRows) {
                    for (byte j10 = 0; j10 < this.visibleRows; j10++) {
                        int item = j10 + this.firstRow;
                        PlayerSave n = (PlayerSave) GameState.getInstance().dialogQueue.elementAt(item);
                        drawItemRow(g, n, k10, (short) (i10 + j10 * (GameConfig.fontHeight + 12)), (byte) 20);
                    }
                } else {
                    for (byte j10 = 0; j10 < GameState.getInstance().dialogQueue.size(); j10++) {
                        PlayerSave n = (PlayerSave) GameState.getInstance().dialogQueue.elementAt(j10);
                        drawItemRow(g, n, k10, (short) (i10 + j10 * (GameConfig.fontHeight + 12)), (byte) 20);
                    }
                }
                // The scroll bar sits 14 px inside the popup's right edge and ends 8 px above its
                // bottom. It is given the absolute index selectedRow + firstRow.
                short j11 = (short) ((GameConfig.screenWidth + this.popupWidth) / 2 - 14);
                short k11 = (short) ((GameConfig.screenHeight + this.popupHeight) / 2 - 8);
                GameCanvas.getInstance().updateBarRange(
                    j11,
                    i10,
                    k11,
                    this.visibleRows,
                    GameState.getInstance().dialogQueue.size(),
                    (byte) (this.selectedRow + this.firstRow)
                );

                if (this.codes[1] == 100) {
                    GameScreen.getInstance().drawContentArea(g, "", message, 0, "");
                    g.setColor(titleColor);
                    g.drawString(title, GameConfig.screenWidth / 2, 2, Graphics.TOP | Graphics.HCENTER);
                    short k12 = (short) (GameConfig.contentHeight - 26);
                    if (lines != null) {
                        // The clip top is fontHeight + 16 and its height is contentHeight - 26,
                        // the same value confirmAction uses as scrollLimit, so the scrolled lines
                        // wrap inside this window.
                        short top = (short) (GameConfig.fontHeight + 16);
                        g.setClip(0, top, GameConfig.screenWidth, k12);
                        GameScreen.getInstance().drawLines(g, lines, 12, top + lineOffsetY, (byte) (Graphics.TOP | Graphics.LEFT));
                        GameCanvas.getInstance().clearScreen();

                        if (!this.message.equals("") && GameState.getInstance().isVisible) {
                            // The shift applies to (fontHeight + 3) as a whole. For example,
                            // fontHeight 14 and contentHeight 100 give 34 + 100 + 16 = 150.
                            short j12 = (short) ((GameConfig.fontHeight + 3 << 1) + GameConfig.contentHeight + 3 + 13);
                            g.setClip(0, j12, GameConfig.screenWidth, k12 + 3);
                            g.setClip(0, j12, GameConfig.screenWidth, k12 + 2);
                            for (byte i11 = 0; i11 < GameScreen.getInstance().layers.length; i11++) {
                                // Each layer is one line. Its TextLine runs are drawn left to
                                // right, moving x by each run's width, so style changes inside a
                                // line stay on one row.
                                int xPos = 12;
                                int yPos = j12 + i11 * GameConfig.fontHeight + this.lineOffsetX;

                                for (byte k11x = 0; k11x < GameScreen.getInstance().layers[i11].size(); k11x++) {
                                    int color = ((TextLine) GameScreen.getInstance().layers[i11].elementAt(k11x)).style;
                                    String text = ((TextLine) GameScreen.getInstance().layers[i11].elementAt(k11x)).text;
                                    g.setColor(color);
                                    g.drawString(text, xPos, yPos, Graphics.TOP | Graphics.LEFT);
                                    xPos += GameConfig.font.stringWidth(text);
                                }
                            }
                            GameCanvas.getInstance().clearScreen();
                            GameCanvas.getInstance().clearScreen();
                        }
                    }
                }
                GameCanvas.getInstance().drawButtons(this.codes[1], this.codes[2], this.active);
                return;
            }
            case 2:
                this.popup.paint(g);
                // The button bar reaches half a character plus 2 px past each side of a
                // lineCount-wide centred box, and sits fontHeight + 2 px above the box bottom. For
                // example, a 240 px screen with lineCount 160 and fontCharWidth 8 gives x 34 and
                // width 172.
                GameCanvas.getInstance().drawButtonsAt(this.codes[1], this.codes[2], this.active,
                    (GameConfig.screenWidth - this.popup.lineCount) / 2 - (GameConfig.fontCharWidth >> 1) - 2,
                    (GameConfig.screenHeight - this.popup.boxHeight) / 2 + this.popup.boxHeight - GameConfig.fontHeight - 2,
                    this.popup.lineCount + GameConfig.fontCharWidth + 4);
                return;
            case 3:
                this.popup.paint(g);
                GameCanvas.getInstance().drawButtonsAt(this.codes[1], this.codes[2], this.active,
                    this.popup.areaX,
                    this.popup.areaY + this.popup.areaH - GameConfig.fontHeight - 2,
                    this.popup.areaW);
                return;
            case 9:
                // Trade layout. The lists are in bottomLayout cells (2,1) and (2,3), their amount
                // bars in row 3, the button sprite at the centre of (2,2), the option cursor in
                // topLayout (2,1), and the bag grid in topLayout (3,1).
                GameCanvas.getInstance().drawTitle(GameCanvas.graphics, "Giao dịch");

                Painter.drawFrame(this.topLayout.getCell(1, 1).x, this.topLayout.getCell(1, 1).y, this.topLayout.getCell(1, 1).width,
                    this.topLayout.getCell(1, 1).height, UiConstants.accentColors2, true);

                Painter.drawImageAt(Player.ClientConfig.tradeIcon, this.bottomLayout.getCell(1, 1).x,
                    this.bottomLayout.getCell(1, 1).y, 7218, 0);

                Painter.drawFrame(this.bottomLayout.getCell(2, 1).x, this.bottomLayout.getCell(2, 1).y,
                    this.bottomLayout.getCell(2, 1).width, this.bottomLayout.getCell(2, 1).height, UiConstants.tabColors, true);
                this.leftList.paint(GameState.getInstance().dialogCache);

                GameScreen.getInstance().drawStatBar(GameCanvas.graphics, GameState.getInstance().combatTotal, this.bottomLayout.getCell(3, 1).x,
                    this.bottomLayout.getCell(3, 1).y + 7, this.bottomLayout.getCell(3, 1).getWidth(), this.bottomLayout.getCell(3, 1).getHeight(),
                    true);
                // Stage 2 is the focus on the amount bar under the left list, so that bar gets a
                // frame.
                if (this.stage == 2) {
                    MenuPanel.getInstance().drawFrame(GameCanvas.graphics, this.bottomLayout
                        .getCell(3, 1).getX(), this.bottomLayout
                        .getCell(3, 1).getY() + 7, this.bottomLayout
                        .getCell(3, 1).getWidth(), this.bottomLayout
                        .getCell(3, 1).getHeight());
                }
                // A locked side is covered from the top of topLayout cell (1,1), at that cell's
                // full height, across the width of that side's list column.
                if (this.ownerLocked) {
                    Painter.drawLayer(GameCanvas.graphics, (byte) 0, this.bottomLayout
                        .getCell(2, 1).getX(), this.topLayout
                        .getCell(1, 1).getY(), this.bottomLayout
                        .getCell(2, 1).getWidth(), this.topLayout
                        .getCell(1, 1).getHeight());
                    Painter.drawRect(this.bottomLayout.getCell(2, 1).getX(), this.topLayout
                        .getCell(1, 1).getY(), this.bottomLayout
                        .getCell(2, 1).getWidth(), this.topLayout
                        .getCell(1, 1).getHeight(), 8050176);
                }
                Painter.drawImageAt(GameState.getInstance().battleLog, this.bottomLayout.getCell(1, 3).getX(), this.bottomLayout
                    .getCell(1, 3).getY(), 7218, 0);
                Painter.drawFrame(this.bottomLayout.getCell(2, 3).getX(), this.bottomLayout
                    .getCell(2, 3).getY(), this.bottomLayout
                    .getCell(2, 3).getWidth(), this.bottomLayout
                    .getCell(2, 3).getHeight(), UiConstants.tabColors, true);

                this.rightList.paint(GameState.getInstance().hudCache);

                GameScreen.getInstance().drawStatBar(GameCanvas.graphics, GameState.getInstance().combatTick, this.bottomLayout.getCell(3, 3).getX(), this.bottomLayout
                    .getCell(3, 3).getY() + 7, this.bottomLayout
                    .getCell(3, 3).getWidth(), this.bottomLayout
                    .getCell(3, 3).getHeight(), true);
                if (this.partnerLocked) {
                    Painter.drawLayer(GameCanvas.graphics, (byte) 0, this.bottomLayout
                        .getCell(2, 3).getX(), this.topLayout
                        .getCell(1, 1).getY(), this.bottomLayout
                        .getCell(2, 3).getWidth(), this.topLayout
                        .getCell(1, 1).getHeight());
                    Painter.drawRect(this.bottomLayout.getCell(2, 3).getX(), this.topLayout
                        .getCell(1, 1).getY(), this.bottomLayout
                        .getCell(2, 3).getWidth(), this.topLayout
                        .getCell(1, 1).getHeight(), 8050176);
                }

                this.buttonBar.paintFrame(GameCanvas.graphics, 0, 0, this.bottomLayout.getCell(2, 2).getCenterX(), this.bottomLayout.getCell(2, 2).getCenterY());

                MenuScreen.getInstance().cursor.paint(GameCanvas.graphics);
                Painter.drawFrame(this.topLayout.getCell(3, 1).getX(), this.topLayout.getCell(3, 1).getY(),
                    this.topLayout.getCell(3, 1).getWidth(), this.topLayout.getCell(3, 1).getHeight(), UiConstants.accentColors2, true);
                GameState.getInstance().animator.paint(GameState.getInstance().craftTable);
                MenuScreen.getInstance().paintTitle(GameCanvas.graphics, Player.sessionCount, -1, GameConfig.screenHeight - 18, true);
                if (this.popup != null) {
                    this.popup.paint(g);
                }

                GameCanvas.getInstance().drawButtons(this.codes[1], this.codes[2], this.active);

                GameState.resourceLoader.release();
                break;
            default:
                break;
        }
    }

    private void initLayouts() {
        short k12 = (short) (GameConfig.screenWidth - 28);
        short height = (short) (GameConfig.screenHeight - 46 - 47);
        // topLayout has three rows in one column, 14 px in from each side and starting 46 px down.
        // bottomLayout is 3 by 3 inside topLayout cell (1,1), inset 2 px on every side. Cells are
        // addressed as (row, column), starting at 1.
        this.topLayout = new CellGrid((short) 14, (short) 46, k12, height, (short) 3, (short) 1, new short[]{50, 17, 31}, new short[]{100});

        short i13 = (short) (this.topLayout.getCell(1, 1).x + 2);
        short j13 = (short) (this.topLayout.getCell(1, 1).y + 2);
        short k13 = (short) (this.topLayout.getCell(1, 1).width - 4);
        short l13 = (short) (this.topLayout.getCell(1, 1).height - 4);

        this.selectedIndex = 0;

        this.bottomLayout = new CellGrid(i13, j13, k13, l13, (short) 3, (short) 3,
            new short[]{25, 48, 15}, new short[]{38, 24, 38});

        Painter.drawFrame(this.bottomLayout.getCell(2, 1).x, this.bottomLayout.getCell(2, 1).y, this.bottomLayout.getCell(2, 1).width, this.bottomLayout.getCell(2,
            1).height, UiConstants.tabColors, true);

        // Each list is 70 px wide and centred in its cell, with vertical centring for 46 px of
        // content, plus 2 px. The shift applies to the whole difference; for example, a 100 px
        // cell gives an x offset of 15.
        int leftX = this.bottomLayout.getCell(2, 1).x + (this.bottomLayout.getCell(2, 1).width - 70 >> 1);
        int leftY = this.bottomLayout.getCell(2, 1).y + (this.bottomLayout.getCell(2, 1).height - 46 >> 1);
        this.leftList = new InventoryGrid(leftX, leftY + 2, 70, this.bottomLayout.getCell(2, 1).height, 6, false);

        int rightX = this.bottomLayout.getCell(2, 3).x + (this.bottomLayout.getCell(2, 3).width - 70 >> 1);
        int rightY = this.bottomLayout.getCell(2, 3).y + (this.bottomLayout.getCell(2, 3).height - 46 >> 1);
        this.rightList = new InventoryGrid(rightX, rightY + 2, 70, this.bottomLayout.getCell(2, 3).height, 6, false);

        // The cursor shows messages 0, 1, 2 and 4. Its selected index 0 to 3 is what updateState
        // sends as tradeStep.
        MenuScreen.getInstance().cursor.setup(this.topLayout.getCell(2, 1).x, (short) (this.topLayout
            .getCell(2, 1).y + 5), this.topLayout.getCell(2, 1).width, (short) 30, new String[]{
                MenuScreen.messages[0],
                MenuScreen.messages[1],
                MenuScreen.messages[2],
                MenuScreen.messages[4]
            }, (byte) 0);

        short bagX = this.topLayout.getCell(3, 1).x;
        int bagY = this.topLayout.getCell(3, 1).y + 4;
        // The bag grid is stored in GameState so that handleAction and the craft actions in
        // executeAction read the same pressed slot.
        GameState.getInstance().animator = new InventoryGrid(bagX, bagY + 2, this.topLayout
            .getCell(3, 1).width, this.topLayout
            .getCell(3, 1).height, GameState.getInstance().slotIndex, true);

        this.buttonBar = ResourceLoader.load(1, "deal", "deal", "deal", "ui");
        // The trade screen opens with focus on the bag grid (stage 4).
        setCodes(1, 4, 2);
        this.stage = 4;
    }

    /**
     * Focus moves between stage 0 (left list), 1 (right list), 2 (amount bar), 3 (option cursor)
     * and 4 (bag). Action 1 is up, 2 down, 3 left, 4 right and 5 select. Leaving a grid past its
     * edge moves focus instead of moving the cursor.
     */
    private void handleAction(byte action) {
        String[] arrayOfString = null;
        switch (this.stage) {
            case 0:
                switch (action) {
                    case 1:
                        this.leftList.moveUp();
                        break;
                    case 2:
                        if (this.leftList.currentRow() < (byte) this.leftList.totalRows - 1) {
                            this.leftList.moveDown();
                        } else {
                            this.leftList.setActive(false);
                            MenuScreen.getInstance().cursor.active = false;
                            this.stage = 2;
                        }
                        break;
                    case 3:
                        this.leftList.moveLeft();
                        break;
                    case 4:
                        if (this.leftList.cursorCol < (byte) this.leftList.columns - 1) {
                            this.leftList.moveRight();
                        } else {
                            this.leftList.setActive(false);
                            this.rightList.setActive(true);
                            this.stage = 1;
                        }
                        break;
                    // Once the owner has locked, only the last option is offered. Item options
                    // appear only while the partner is unlocked and the cursor is on an item, and
                    // the left list has one entry more than the right.
                    case 5:
                        if (this.ownerLocked) {
                            arrayOfString = new String[]{"Xác nhận"};
                        } else if (!this.partnerLocked && this.leftList.hasItemAt(GameState.getInstance().dialogCache)) {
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
                        this.rightList.moveUp();
                        break;
                    case 2:
                        if (this.rightList.currentRow() < (byte) this.rightList.totalRows - 1) {
                            this.rightList.moveDown();
                        } else {
                            this.rightList.setActive(false);
                            MenuScreen.getInstance().cursor.active = false;
                            this.stage = 2;
                        }
                        break;
                    case 3:
                        if (this.rightList.cursorCol > 0) {
                            this.rightList.moveLeft();
                        } else {
                            this.rightList.setActive(false);
                            this.leftList.setActive(true);
                            this.stage = 0;
                        }
                        break;
                    case 4:
                        this.rightList.moveRight();
                        break;
                    case 5:
                        if (this.ownerLocked) {
                            arrayOfString = new String[]{"Xác nhận"};
                        } else if (!this.partnerLocked && this.rightList.hasItemAt(GameState.getInstance().hudCache)) {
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
                switch (action) {
                    case 1:
                        // Up from the amount bar always goes back to the left list, whichever list
                        // focus came from.
                        this.leftList.setActive(true);
                        this.stage = 0;
                        break;
                    case 2:
                        MenuScreen.getInstance().cursor.active = true;
                        this.stage = 3;
                        break;
                    case 5:
                        if (this.ownerLocked) {
                            arrayOfString = new String[]{"Xác nhận"};
                        } else if (!this.partnerLocked) {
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
                        this.stage = 2;
                        break;
                    case 2:
                        MenuScreen.getInstance().cursor.active = false;
                        GameState.getInstance().animator.setActive(true);
                        this.stage = 4;
                        break;
                    case 3:
                        MenuScreen.getInstance().cursor.selectPrevious();
                        break;
                    case 4:
                        MenuScreen.getInstance().cursor.selectNext();
                        break;
                    case 5:
                        if (this.ownerLocked) {
                            arrayOfString = new String[]{"Xác nhận"};
                        } else {
                            arrayOfString = new String[]{"Khóa", "Xác nhận"};
                        }
                        break;
                    default:
                        break;
                }
                // In stage 3 every key goes through updateState, so a cursor move is sent at once.
                updateState();
                break;
            case 4:
                switch (action) {
                    case 1:
                        if (GameState.getInstance().animator.currentRow() > 0) {
                            GameState.getInstance().animator.moveUp();
                        } else {
                            GameState.getInstance().animator.setActive(false);
                            MenuScreen.getInstance().cursor.active = true;
                            this.stage = 3;
                        }
                        break;
                    case 2:
                        if (GameState.getInstance().animator.currentRow() < (byte) GameState.getInstance().animator.totalRows - 1) {
                            GameState.getInstance().animator.moveDown();
                        }
                        break;
                    case 3:
                        GameState.getInstance().animator.moveLeft();
                        break;
                    case 4:
                        GameState.getInstance().animator.moveRight();
                        break;
                    case 5:
                        if (this.ownerLocked) {
                            arrayOfString = new String[]{"Xác nhận"};
                        } else if (!this.partnerLocked &&
                            GameState.getInstance().animator.hasItemAt(GameState.getInstance().craftTable)) {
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
            GameScreen.getInstance().openDialog((byte) 9, arrayOfString, (byte) 8);
        }
        // Action 6 drops this view's layout, lists and both list caches.
        if (action == 6) {
            this.buttonBar = null;
            this.rightList = null;
            this.leftList = null;
            this.bottomLayout = null;
            this.topLayout = null;
            GameState.getInstance().hudCache = null;
            GameState.getInstance().dialogCache = null;
        }
    }

    public final void updateState() {
        // tradeStep keeps the last value sent, so a packet goes out only when the cursor index
        // changes. Indexes 0 to 3 send the same value as attackerState. Any other index is
        // remembered without sending.
        if (this.tradeStep != MenuScreen.getInstance().cursor.selectedIndex) {
            this.tradeStep = MenuScreen.getInstance().cursor.selectedIndex;
            switch (this.tradeStep) {
                case 0:
                    GameCanvas.getInstance().setPanelOpen(true);
                    GameState.getInstance().attackerState = 0;
                    PacketSender.sendTypeIntAlt(GameState.getInstance().battleTurn, GameState.getInstance().attackerState);
                    return;
                case 1:
                    GameCanvas.getInstance().setPanelOpen(true);
                    GameState.getInstance().attackerState = 1;
                    PacketSender.sendTypeIntAlt(GameState.getInstance().battleTurn, GameState.getInstance().attackerState);
                    return;
                case 2:
                    GameCanvas.getInstance().setPanelOpen(true);
                    GameState.getInstance().attackerState = 2;
                    PacketSender.sendTypeIntAlt(GameState.getInstance().battleTurn, GameState.getInstance().attackerState);
                    return;
                case 3:
                    GameCanvas.getInstance().setPanelOpen(true);
                    GameState.getInstance().attackerState = 3;
                    PacketSender.sendTypeIntAlt(GameState.getInstance().battleTurn, GameState.getInstance().attackerState);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Copies every listed field from n1 except exp, which takes v; attributes are copied only when
     * flagA >= 0. The copy goes under the lowest free key from 0 to 5, which also becomes its
     * saveId; for example, keys {0, 1, 3} give slot 2. With all six keys taken, nothing is added.
     */
    public static void addItemCopy(Hashtable hashtable1, PlayerSave n1, short v) {
        PlayerSave n = new PlayerSave();
        n.cityName = n1.cityName;
        n.flags = n1.flags;
        GameScreen.getInstance().logEntry(n.flags, "prop");
        n.exp = v;
        n.color = n1.color;
        n.guildName = n1.guildName;
        n.flagA = n1.flagA;
        n.category = n1.category;
        n.level = n1.level;
        n.quality = n1.quality;
        n.price = n1.price;
        n.amount = n1.amount;
        n.timestamp = n1.timestamp;
        n.bindState = n1.bindState;
        n.durability = n1.durability;
        n.power = n1.power;
        n.slotState = n1.slotState;
        n.slotData = n1.slotData;
        if (n1.flagA >= 0) {
            n.attributes = n1.attributes;
        }
        n.itemId = n1.itemId;
        // Put the copy into the first free slot of six.
        for (byte byte3 = 0; byte3 < 6; byte3++) {
            if (!hashtable1.containsKey(new Integer(byte3))) {
                n.saveId = byte3;
                hashtable1.put(new Integer(byte3), n);
                return;
            }
        }
    }

    public final void closePopup() {
        this.popup = null;
        setCodes(0, 4, 2);
    }

    /**
     * Two-phase auto scroll. With scrollDir 1 it waits until countdown has been used up, then
     * switches to 2. With scrollDir 2 it moves the wrapped lines, and the layers once countdown is
     * at or below 0. Text scrolls only when it is taller than scrollLimit. After it has moved
     * fully above the top, it restarts from scrollLimit. For example, 10 lines at fontHeight 14
     * are 140 px; with scrollLimit 74 the offset falls by scrollSpeed each call and resets to 74
     * once it is below -140.
     */
    private void updateScroll(int ticks) {
        if (this.scrollDir == 1) {
            if (this.countdown > 0) {
                this.countdown -= ticks;
                return;
            }
            this.scrollDir = 2;
            return;
        }
        if (this.scrollDir == 2) {
            if (this.lines != null && this.lines.length * GameConfig.fontHeight > this.scrollLimit) {
                this.lineOffsetY -= this.scrollSpeed;
                if (this.lineOffsetY < -(this.lines.length * GameConfig.fontHeight)) {
                    this.lineOffsetY = this.scrollLimit;
                }
            }
            if (this.countdown <= 0 && GameScreen.getInstance().layers != null &&
                GameScreen.getInstance().layers.length * GameConfig.fontHeight > this.scrollLimit) {
                this.lineOffsetX -= this.scrollSpeed;
                if (this.lineOffsetX < -(GameScreen.getInstance().layers.length * GameConfig.fontHeight)) {
                    this.lineOffsetX = this.scrollLimit;
                }
            }
        }
    }

    public final byte getSelectedIndex() {
        return (byte) (this.selectedRow + this.firstRow);
    }

    @Override
    public final void handleKey(int keys) {
        // keys is subtracted from countdown and from each PlayerSave.timestamp below, so it acts
        // as the elapsed time since the last call, in the same unit as those timers.
        if (!this.active) {
            return;
        }

        // Input goes to an open TextScreen first, then to an open EquipPanel, and only then to
        // this view's own modes.
        if (TextScreen.getInstance() != null) {
            TextScreen.getInstance().handleInput();
        } else if (EquipPanel.getInstance() != null) {
            EquipPanel.getInstance().update(keys);
            // EquipPanel can close itself during update. When that happens, the popup key codes
            // are restored here.
            if (EquipPanel.getInstance() == null) {
                setCodes(1, 7, 2);
            }
        } else {
            // Countdown that runs only for actions 6 and 102 while lastSaveTime is positive. The
            // elapsed time is now minus lastLogoutTime, and lastPingTime is reused to hold the
            // seconds left: max(0, (lastSaveTime - elapsed) / 1000). For example, lastSaveTime
            // 120000 with 45000 ms elapsed gives (120000 - 45000) / 1000 = 75, shown as
            // "75(giây)". Because this is integer division, the value reaches 0 while up to 999 ms
            // still remain.
            if (GameState.lastSaveTime > 0L && (this.action == 6 || this.action == 102)) {
                if (GameState.lastPingTime > 0L) {
                    GameState.lastPingTime = System.currentTimeMillis() - GameState.lastLogoutTime;
                    GameState.lastPingTime = Math.max(0L, (GameState.lastSaveTime - GameState.lastPingTime) / 1000L);
                    String str = new StringBuffer().append(GameState.lastPingTime).append("(giây)").toString();
                    showMessage(new StringBuffer().append(GameState.lastSaveName).append(str).toString());
                }

                // At zero the pending choice runs by itself: executeAction for 6, confirmAction
                // for 102. All three timers then go back to -1, so the test above fails on later
                // frames and the choice fires only once.
                if (GameState.lastPingTime == 0L) {
                    if (this.action == 6) {
                        executeAction();
                    } else if (this.action == 102) {
                        confirmAction();
                    }
                    GameState.lastLogoutTime = -1L;
                    GameState.lastPingTime = -1L;
                    GameState.lastSaveTime = -1L;
                }
            }
            switch (this.mode) {
                case -3: {
                    short size = 0;
                    // Each frame subtracts the elapsed time from every queued entry's timestamp.
                    // The first entry already at or below 0 is removed and the loop stops. So at
                    // most one entry expires per frame, and entries after it are not decremented
                    // on that frame.
                    if (GameState.getInstance().dialogQueue != null) {
                        size = (short) GameState.getInstance().dialogQueue.size();
                        for (short l = 0; l < size; l++) {
                            PlayerSave n = (PlayerSave) GameState.getInstance().dialogQueue.elementAt(l);
                            if (n.timestamp <= 0) {
                                removeItem(l);
                                break;
                            }
                            n.timestamp -= keys;
                        }
                    }
                    if (this.codes[2] == 2) {
                        updateScroll(keys);
                    }
                    // Release is checked before press: the action runs on key release, and the
                    // press only sets the pressed button style.
                    if (GameCanvas.getInstance().isKeyReleased(65536) || GameCanvas.getInstance().isKeyReleased(262144)) {
                        executeAction();
                        GameCanvas.getInstance().panelStyle = (byte) 0;
                        break;
                    }
                    if (GameCanvas.getInstance().isKeyPressed(65536) || GameCanvas.getInstance().isKeyPressed(262144)) {
                        GameCanvas.getInstance().panelStyle = (byte) 1;
                        break;
                    }
                    if (GameCanvas.getInstance().isKeyReleased(131072)) {
                        confirmAction();
                        GameCanvas.getInstance().buttonStyle = 0;
                        break;
                    }
                    if (GameCanvas.getInstance().isKeyPressed(131072)) {
                        GameCanvas.getInstance().buttonStyle = 1;
                        break;
                    }
                    // Moving up at the top of the window scrolls the window. Past the first entry
                    // it wraps to the last page and last row. With size 12 and visibleRows 5 this
                    // gives firstRow 7 and selectedRow 4, which is absolute index 11. With size 3
                    // it gives firstRow 0 and selectedRow 2.
                    if (GameCanvas.getInstance().isKeyPressed(4096)) {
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
                        GameCanvas.getInstance().panelSide = (byte) 1;
                        break;
                    }
                    // Moving down at the bottom of the window scrolls it. Once firstRow reaches
                    // size - visibleRows + 1 it wraps to the top. With size 12 and visibleRows 5,
                    // firstRow can go up to 7. When there are fewer entries than visibleRows, the
                    // limit is negative, so this path always wraps to row 0.
                    if (GameCanvas.getInstance().isKeyPressed(8192)) {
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
                        GameCanvas.getInstance().panelSide = (byte) 2;
                        break;
                    }
                    // The speed is picked from the offset of the wrapped lines, or of the layers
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
                    // Holding this key skips the initial delay and scrolls at double speed.
                    if (GameCanvas.getInstance().isKeyHeld(256)) {
                        this.countdown = 0;
                        this.scrollSpeed = 4;
                        this.animFrame = 20;
                        break;
                    }
                    // With no scroll key held, the speed returns to 2, so the speeds set above
                    // last only while the key is held.
                    handleKeyInput();
                    this.scrollSpeed = 2;
                    break;
                }
                // For actions 11, 12, 13 and 18 the countdown from setAction is decremented by the
                // elapsed time. When it runs out, the same packet that confirmAction sends for
                // that action is sent, and the screen closes.
                case 2:
                    if (this.action == 13 || this.action == 12 ||
                        this.action == 11 || this.action == 18) {
                        if (this.countdown > 0) {
                            this.countdown -= keys;
                        } else {
                            if (this.action == 13) {
                                PacketSender.sendType24833(GameState.getInstance().sessionId, (byte) 3);
                            } else if (this.action == 12) {
                                PacketSender.sendType6((byte) 0);
                            } else if (this.action == 11) {
                                PacketSender.sendTypeOwner((byte) 0);
                            } else if (this.action == 18) {
                                if (GameState.getInstance().isEmoting) {
                                    PacketSender.sendTypeInt11298((byte) 6, GameState.getInstance().emoteIndex);
                                } else {
                                    PacketSender.sendTypeInt11298((byte) 5, GameState.getInstance().emoteIndex);
                                }
                            }
                            ScreenManager.getInstance().showScreen(7);
                        }
                    }
                    if (GameCanvas.getInstance().isKeyReleased(131072)) {
                        confirmAction();
                        GameCanvas.getInstance().buttonStyle = 0;
                    } else if (GameCanvas.getInstance().isKeyPressed(131072)) {
                        GameCanvas.getInstance().buttonStyle = 1;
                    } else if (!GameCanvas.getInstance().isKeyReleased(65536) && !GameCanvas.getInstance().isKeyReleased(262144)) {
                        if (!GameCanvas.getInstance().isKeyPressed(65536) && !GameCanvas.getInstance().isKeyReleased(262144)) {
                            handleKeyInput();
                        } else {
                            GameCanvas.getInstance().panelStyle = (byte) 1;
                        }
                    } else {
                        executeAction();
                        GameCanvas.getInstance().panelStyle = (byte) 0;
                    }

                    // The four direction keys move the item cursor and reload the detail text for
                    // the newly selected item.
                    if (this.action == 3) {
                        if (GameCanvas.getInstance().isKeyPressed(4096)) {
                            setItemText(GameScreen.getInstance().moveCursor((byte) 1));
                            break;
                        }
                        if (GameCanvas.getInstance().isKeyPressed(16384)) {
                            setItemText(GameScreen.getInstance().moveCursor((byte) 3));
                            break;
                        }
                        if (GameCanvas.getInstance().isKeyPressed(32768)) {
                            setItemText(GameScreen.getInstance().moveCursor((byte) 4));
                            break;
                        }
                        if (GameCanvas.getInstance().isKeyPressed(8192)) {
                            setItemText(GameScreen.getInstance().moveCursor((byte) 2));
                        }
                        break;
                    }
                    // animFrame cycles from 0 to 7 while action 10 is showing.
                    if (this.action == 10) {
                        this.animFrame++;
                        if (this.animFrame >= 8) {
                            this.animFrame = 0;
                        }
                    }
                    break;
                case 3:
                    if (GameCanvas.getInstance().isKeyReleased(131072)) {
                        confirmAction();
                        GameCanvas.getInstance().buttonStyle = 0;
                        break;
                    }
                    if (GameCanvas.getInstance().isKeyPressed(131072)) {
                        GameCanvas.getInstance().buttonStyle = 1;
                        break;
                    }
                    if (!GameCanvas.getInstance().isKeyReleased(65536) && !GameCanvas.getInstance().isKeyReleased(262144)) {
                        if (!GameCanvas.getInstance().isKeyPressed(65536) && !GameCanvas.getInstance().isKeyReleased(262144)) {
                            if (GameCanvas.getInstance().isKeyPressed(8192)) {
                                if (this.popup != null) {
                                    this.popup.scrollCursor((byte) 2);
                                }
                                break;
                            }
                            if (GameCanvas.getInstance().isKeyPressed(4096) && this.popup != null) {
                                this.popup.scrollCursor((byte) 1);
                            }
                            break;
                        }
                        GameCanvas.getInstance().panelStyle = (byte) 1;
                        break;
                    }
                    executeAction();
                    GameCanvas.getInstance().panelStyle = (byte) 0;
                    break;
                case 9:
                    // An open option popup takes all keys. The keys are otherwise mapped to
                    // handleAction codes 1 to 4, and the select keys to 5.
                    if (this.popup != null) {
                        this.popup.update();
                        break;
                    }
                    if (!GameCanvas.getInstance().isKeyReleased(65536) && !GameCanvas.getInstance().isKeyReleased(262144)) {
                        if (!GameCanvas.getInstance().isKeyPressed(65536) && !GameCanvas.getInstance().isKeyPressed(262144)) {
                            if (GameCanvas.getInstance().isKeyReleased(131072)) {
                                confirmAction();
                                GameCanvas.getInstance().buttonStyle = 0;
                                break;
                            }
                            if (GameCanvas.getInstance().isKeyPressed(131072)) {
                                GameCanvas.getInstance().buttonStyle = 1;
                                break;
                            }
                            if (GameCanvas.getInstance().isKeyPressed(8192)) {
                                handleAction((byte) 2);
                                break;
                            }
                            if (GameCanvas.getInstance().isKeyPressed(4096)) {
                                handleAction((byte) 1);
                                break;
                            }
                            if (GameCanvas.getInstance().isKeyPressed(16384)) {
                                handleAction((byte) 3);
                                break;
                            }
                            if (GameCanvas.getInstance().isKeyPressed(32768)) {
                                handleAction((byte) 4);
                                break;
                            }
                            GameCanvas.getInstance().isKeyPressed(32);
                            break;
                        }
                        GameCanvas.getInstance().panelStyle = (byte) 1;
                        break;
                    }
                    handleAction((byte) 5);
                    GameCanvas.getInstance().panelStyle = (byte) 0;
                    break;
                default:
                    break;
            }
        }
        if (GameCanvas.getInstance().hasPointer && GameCanvas.getInstance().pointerDown) {
            // Mode 3 also reaches the else branch below, so one tap can be handled by both the
            // bubble checks and handleTouch.
            if (this.mode == 3) {
                if (GameCanvas.getInstance().isBubbleCloseHit()) {
                    executeAction();
                } else if (GameCanvas.getInstance().isBubbleOtherHit()) {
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
            if (this.mode == 2) {
                // While action 10 is showing, bubble taps are ignored.
                if (this.action != 10) {
                    if (GameCanvas.getInstance().isBubbleCloseHit()) {
                        executeAction();
                        return;
                    }
                    if (GameCanvas.getInstance().isBubbleOtherHit()) {
                        confirmAction();
                        return;
                    }
                }
            } else {
                if (GameCanvas.getInstance().isCloseHit()) {
                    executeAction();
                    return;
                }
                if (GameCanvas.getInstance().isOtherHit()) {
                    confirmAction();
                    return;
                }
                handleTouch();
            }
        }
    }

    /**
     * Item detail with codes[1] set to 100, so only the right key is active.
     */
    public final void openItemDetail(int code) {
        setItemText(code);
        setCodes(0, 100, 2);
        this.mode = 2;
        this.action = 3;
    }

    /**
     * Closes an open item detail when the inventory it came from changes. selectedIndex below 20
     * means the player's own items; 20 and above means the viewport target's items, and then a
     * null viewport also closes the detail.
     */
    public final void onItemUsed(int playerId) {
        if (this.mode == 2 && this.action == 3
            && ((GameScreen.getInstance().selectedIndex < 20 && playerId == Player.ClientConfig.targetId) || (GameScreen.getInstance().selectedIndex >= 20 && (GameState.getInstance().mainViewport == null || (GameState.getInstance().mainViewport != null && GameState.getInstance().mainViewport.targetId == playerId))))) {
            confirmAction();
        }
    }

    /**
     * A matching name in the title closes the detail. Otherwise, when an earlier item in the same
     * group of ten goes away, selectedIndex moves down one so it stays on the same item. For
     * example, selectedIndex 14 with index 12 gives 13, and selectedIndex 25 with index 3 gives
     * 24, since 20 is subtracted first.
     */
    public final void onItemMessage(int playerId, String name, int index) {
        if (this.mode == 2 && this.action == 3) {
            if (playerId == Player.ClientConfig.targetId && GameScreen.getInstance().selectedIndex < 20) {
                if (this.title.indexOf(name) != -1) {
                    confirmAction();
                } else if (index / 10 == GameScreen.getInstance().selectedIndex / 10 && GameScreen.getInstance().selectedIndex > index) {
                    GameScreen.getInstance().selectedIndex--;
                }
            } else if (GameScreen.getInstance().selectedIndex >= 20 && GameState.getInstance().mainViewport != null && GameState.getInstance().mainViewport.targetId == playerId) {
                if (this.title.indexOf(name) != -1) {
                    confirmAction();
                } else if (index / 10 == (GameScreen.getInstance().selectedIndex - 20) / 10 && GameScreen.getInstance().selectedIndex - 20 > index) {
                    GameScreen.getInstance().selectedIndex--;
                }
            }
        }
    }

    /**
     * The tens digit picks the table (0 own A, 1 own B, 2 viewport A, 3 viewport B) and the ones
     * digit picks the row; for example, 23 is viewport itemNamesA[3]. Column 0 is the name and
     * column 1 the text, and column 5 above 1 appends a count, as in "Name(3)". -1 leaves
     * everything unchanged.
     */
    private void setItemText(int idex) {
        if (idex != -1) {
            String str = "";
            byte byte0 = (byte) (idex % 10);
            if (idex / 10 == 0) {
                str = Player.ClientConfig.itemNamesA[byte0][0];
                if (Player.ClientConfig.itemDataA[byte0][5] > 1) {
                    str = new StringBuffer().append(str).append("(")
                        .append(Player.ClientConfig.itemDataA[byte0][5]).append(")").toString();
                }
                this.message = Player.ClientConfig.itemNamesA[byte0][1];
            } else if (idex / 10 == 1) {
                str = Player.ClientConfig.itemNamesB[byte0][0];
                if (Player.ClientConfig.itemDataB[byte0][5] > 1) {
                    str = new StringBuffer().append(str).append("(")
                        .append(Player.ClientConfig.itemDataB[byte0][5]).append(")").toString();
                }
                this.message = Player.ClientConfig.itemNamesB[byte0][1];
            } else if (idex / 10 == 2) {
                str = GameState.getInstance().mainViewport.itemNamesA[byte0][0];
                if (GameState.getInstance().mainViewport.itemDataA[byte0][5] > 1) {
                    str = new StringBuffer().append(str).append("(")
                        .append(GameState.getInstance().mainViewport.itemDataA[byte0][5]).append(")").toString();
                }
                this.message = GameState.getInstance().mainViewport.itemNamesA[byte0][1];
            } else if (idex / 10 == 3) {
                str = GameState.getInstance().mainViewport.itemNamesB[byte0][0];
                if (GameState.getInstance().mainViewport.itemDataB[byte0][5] > 1) {
                    str = new StringBuffer().append(str).append("(")
                        .append(GameState.getInstance().mainViewport.itemDataB[byte0][5]).append(")").toString();
                }
                this.message = GameState.getInstance().mainViewport.itemNamesB[byte0][1];
            }
            this.title = str;
            this.visibleRows = 10;
            showMessage(new StringBuffer().append(this.title).append("\n")
                .append(this.message).toString());
        }
    }

    /**
     * The list area is 9/10 of the width, centred, and 7/10 of the height, starting at height /
     * 11, with the title box 20 px above it. For example, 240 by 320 gives areaW 216, areaX 12,
     * areaH 224, areaY 29 and titleY 9. With fontHeight 16, pageSize is (224 - 32) / 16 = 12. A
     * null vector leaves itemCount and pageSize unchanged.
     */
    public final void openPopupList(byte code, String label, Vector vector, byte prop) {
        this.popup = null;
        this.mode = 3;
        this.action = -53;
        this.popup = new ScrollMenu();
        ScrollMenu menu = this.popup;
        // Restores the page and cursor saved when an entry was last opened.
        menu.pageStart = GameState.getInstance().popupPageStart;
        menu.cursorIndex = GameState.getInstance().popupCursor;
        menu.mode = this.mode;
        menu.action = (byte) -53;
        menu.title = label;
        menu.titleWidth = GameConfig.font.stringWidth(label) + (GameConfig.fontCharWidth << 2);
        menu.titleHeight = 32;
        menu.titleX = GameConfig.screenWidth - menu.titleWidth >> 1;
        menu.areaW = GameConfig.screenWidth * 9 / 10;
        menu.areaH = GameConfig.screenHeight * 7 / 10;
        menu.areaX = GameConfig.screenWidth - menu.areaW >> 1;
        menu.areaY = GameConfig.screenHeight / 11;
        menu.titleY = menu.areaY - 20;
        menu.items = vector;
        if (vector != null) {
            menu.itemCount = (short) vector.size();
            menu.pageSize = (byte) ((menu.areaH - (GameConfig.fontHeight << 1)) / GameConfig.fontHeight);
        }
        setCodes(1, 7, 2);
    }

    public final void openPopup(byte code, String msg, byte prop) {
        setAction(code, (byte) -1, msg, prop);
    }

    public final void setAction(byte act, byte subAction, String msg, byte type) {
        // Any action other than 6 and 102 cancels a running countdown. Without this, an unrelated
        // popup could later be auto-executed by the timer in handleKey.
        if (act != 6 && act != 102) {
            GameState.lastLogoutTime = -1L;
            GameState.lastSaveTime = -1L;
            GameState.lastPingTime = -1L;
            GameState.lastSaveName = "";
        }

        // Every call drops the current popup. The case 9 path creates no new one, and a null msg
        // leaves the view with no popup.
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
                // These codes also keep msg in lastSaveName, which the countdown uses as its
                // message prefix. They then fall through to share the plain message path of 122 to
                // 127.
                GameState.lastSaveName = msg;
            case 122:
            case 123:
            case 124:
            case 125:
            case 126:
            case 127:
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
                // A 15000 ms auto-answer timer that handleKey counts down in mode 2. It then falls
                // through to case 1 to show the message.
                this.countdown = 15000;
            case 1:
                showMessage(msg);
                setCodes(0, 0, 2);
                break;
            case 3:
            case 5:
                showMessage(msg);
                setCodes(0, 100, 2);
                break;
            case 4:
                showMessage(msg);
                setCodes(0, 100, 2);
                break;
            case 6:
                // With no GameScreen title, a 120000 ms countdown starts from lastLoginTime, and
                // its right-hand key codes differ from the titled case.
                if (GameScreen.getInstance().title == null) {
                    GameState.lastLogoutTime = GameState.lastLoginTime;
                    GameState.lastSaveTime = 120000L;
                    GameState.lastPingTime = 120000L;
                    GameState.lastSaveName = "Bạn đã tử vong, muốn hồi sinh tại thành gần nhất？";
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
                setCodes(0, 0, 100);
                break;
            case 8:
                showMessage(msg);
                setCodes(0, 4, 2);
                break;
            case 9:
                this.message = msg;
                this.selectedRow = 0;
                this.firstRow = 1;
                GameState.getInstance().combatTotal = -1;
                initLayouts();
                break;
            case 10:
                showMessage(msg);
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
        // mode, action and subAction are assigned only after the switch. So showMessage inside the
        // switch is given the previous mode, and anything a case sets on these fields is
        // overwritten here.
        this.action = act;
        this.subAction = subAction;
        this.mode = type;
    }

    private void confirmAction() {
        // Skipped entirely while codes[2] is 100. k10 decides whether the screen is closed at the
        // end. Only subAction 0 of action 102 clears it, because that branch already shows screen
        // 7 before handleCommand.
        if (this.codes[2] != 100) {
            int k10 = 1;
            switch (this.action) {
                case -53:
                    if (GameState.getInstance().isFullscreen) {
                        Player.ClientConfig.leaveGame();
                    }
                    if (!GameState.getInstance().isFullscreen) {
                        PacketSender.sendAction23847();
                    }
                    GameState.getInstance().isFullscreen = false;
                    GameState.getInstance().packetQueue = null;
                    break;
                case -21:
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.sendIntIntByte(GameState.getInstance().requestId, GameState.getInstance().requestValue, (byte) 0);
                    break;
                case -20:
                    PacketSender.sendShortsByte(GameConfig.savedX, GameConfig.savedY, GameConfig.savedMapId, (byte) 2);
                    break;
                case -10:
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.sendIntIntByte(GameState.getInstance().inviteId, GameState.getInstance().inviteValue, (byte) 0);
                    break;
                case -9:
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.sendTypeByte11529((byte) 2, (byte) 0);
                    break;
                case -8:
                    PacketSender.sendCellPos(GameState.getInstance().cellX, GameState.getInstance().cellY, GameState.getInstance().cellMap, (byte) 0);
                    break;
                case 3:
                    GameScreen.getInstance().selectedIndex = -1;
                    GameScreen.getInstance().clickY = 0;
                    break;
                case 4:
                    GameScreen.getInstance().unloadMap();
                    GameScreen.getInstance().clickY = 0;
                    break;
                case 6: {
                    openPopup((byte) 10, loadingText, (byte) 2);
                    GameCanvas.getInstance().setPanelOpen(true);
                    if (GameScreen.getInstance().title == null) {
                        // Without a title, a packet 7477 with the single byte 50 is sent.
                        // Otherwise packet 1040 carries subMenu and pageIndex as bytes, then
                        // tabMenu and listMenu as ints, in that order. A write failure is only
                        // printed, and the screen still closes.
                        try {
                            DataOutputStream stream = ServerSession.beginPacket((short) 7477);
                            stream.writeByte(50);
                            ServerSession.getInstance().sendBuffered();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    byte subMenu = GameScreen.getInstance().subMenu;
                    byte pageIndex = GameScreen.getInstance().pageIndex;
                    int tabMenu = GameScreen.getInstance().tabMenu;
                    int listMenu = GameScreen.getInstance().listMenu;
                    try {
                        DataOutputStream stream = ServerSession.beginPacket((short) 1040);
                        stream.writeByte(subMenu);
                        stream.writeByte(pageIndex);
                        stream.writeInt(tabMenu);
                        stream.writeInt(listMenu);
                        ServerSession.getInstance().sendBuffered();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 8:
                    // codes[2] equal to 7 is the list state set by layoutItems. Here the selected
                    // entry's detail view is set up: a 3000 ms pause before scrolling, offsets
                    // back to 0, and scrollLimit equal to the clip height that paint uses
                    // (contentHeight - 26).
                    if (this.codes[2] == 7) {
                        this.scrollDir = 1;
                        this.countdown = 3000;
                        this.lineOffsetY = 0;
                        this.lineOffsetX = 0;
                        this.scrollSpeed = 2;
                        this.scrollLimit = (short) (GameConfig.contentHeight - 26);
                        this.title = ((PlayerSave)
                            GameState.getInstance().dialogQueue.elementAt(getSelectedIndex())
                        ).cityName;
                        this.titleColor = ((PlayerSave)
                            GameState.getInstance().dialogQueue.elementAt(getSelectedIndex())
                        ).color;
                        this.lines = TextRenderer.wrapText(
                            ((PlayerSave)
                                GameState.getInstance().dialogQueue.elementAt(getSelectedIndex())
                            ).guildName,
                            TextRenderer.getContentWidth()
                        );
                        PlayerSave n3 = null;
                        // Only entries with flagA >= 0 open a TextScreen. An empty guildName takes
                        // the addPlayerSave path with isLineDirty set only around that call. Any
                        // other text is shown as is.
                        if (((PlayerSave)
                            GameState.getInstance().dialogQueue.elementAt(getSelectedIndex())
                        ).flagA >= 0) {
                            n3 = (PlayerSave)
                                GameState.getInstance().dialogQueue.elementAt(getSelectedIndex());
                        }
                        if (n3 != null) {
                            String str1 = n3.guildName;
                            if (str1.equals("")) {
                                GameState.getInstance().isLineDirty = true;
                                GameScreen.getInstance().addPlayerSave(n3);
                                GameState.getInstance().isLineDirty = false;
                                ScreenManager.getInstance().openScreen((byte) 3);
                                new TextScreen(n3.cityName, n3.color, (byte) 8);
                                TextScreen.getInstance().recount();
                                TextScreen.getInstance().setCursor(1, 100, 2);
                            } else {
                                ScreenManager.getInstance().openScreen((byte) 3);
                                new TextScreen(n3.cityName, n3.color, this.action);
                                TextScreen.getInstance().setText(str1);
                                TextScreen.getInstance().setCursor(1, 100, 2);
                            }
                        } else {
                            this.scrollPos = 0;
                            this.message = "";
                            this.pendingLines = null;
                        }
                        // codes[1] becomes 100, which disables executeAction and makes paint draw
                        // the detail block instead of only the list.
                        setCodes(1, 100, 2);
                        break;
                    }
                    // From the detail state, the right key returns to the list key codes.
                    if (this.codes[2] == 2) {
                        setCodes(0, 4, 7);
                    }
                    break;
                case 9:
                    // The first press only closes an open option popup and restores the trade key
                    // codes. A second press cancels the trade: it drops both caches, sends trade
                    // request 6, and closes the screen.
                    if (this.popup != null) {
                        this.popup = null;
                        setCodes(1, 4, 2);
                        break;
                    }
                    GameState.getInstance().tradeCache = null;
                    GameState.getInstance().spriteCache = null;
                    PacketSender.sendTradeRequest((byte) 6, GameState.getInstance().battleTurn);
                    GameCanvas.getInstance().showBubble("交易取消");
                    ScreenManager.getInstance().showScreen(7);
                    break;
                case 11:
                    PacketSender.sendTypeOwner((byte) 0);
                    break;
                case 12:
                    PacketSender.sendType6((byte) 0);
                    break;
                case 13:
                    PacketSender.sendType24833(GameState.getInstance().sessionId, (byte) 3);
                    break;
                case 15:
                    CMidlet.getInstance().quit();
                    break;
                case 18:
                    if (GameState.getInstance().isEmoting) {
                        PacketSender.sendTypeInt11298((byte) 6, GameState.getInstance().emoteIndex);
                        break;
                    }
                    PacketSender.sendTypeInt11298((byte) 5, GameState.getInstance().emoteIndex);
                    break;
                case 22:
                    GameState.getInstance().isLineLocked = true;
                    GameCanvas.getInstance().setActive(false);
                    ComposeForm.getInstance().openBankAccount("手机绑定", (byte) 2);
                    break;
                case 26:
                    PacketSender.sendAction1030();
                    // Exit order: the packet is sent first, then the session is stopped, sound
                    // released and keys cleared before the app quits.
                    ServerSession.getInstance().stopped = true;
                    SoundPlayer.getInstance().release();
                    GameCanvas.getInstance().clearKeys();
                    CMidlet.getInstance().quit();
                    break;
                case 102:
                    switch (this.subAction) {
                        case 0:
                            ScreenManager.getInstance().showScreen(7);
                            GameScreen.getInstance().handleCommand((byte) 6);
                            k10 = 0;
                            break;
                        case 2:
                            try {
                                DataOutputStream stream = ServerSession.beginPacket((short) 3847);
                                stream.writeInt(GameState.statusCode);
                                ServerSession.getInstance().sendBuffered();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 3:
                        case 4:
                            try {
                                DataOutputStream stream = ServerSession.beginPacket((short) 3848);
                                stream.writeInt(GameState.statusCode);
                                ServerSession.getInstance().sendBuffered();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 5:
                            ScreenManager.getInstance().showScreen(9);
                            ScreenManager.getInstance().showScreen(3);
                            SoundPlayer.getInstance().playNext();
                            ScreenManager.getInstance().openScreen((byte) 4);
                            OptionMenu2.getInstance().openMenu((byte) -18);
                            ScreenManager.getInstance().showScreen(7);
                            GameState.getInstance().footerHint = null;
                            break;
                        case 8:
                            PacketSender.sendByteEl((byte) 0);
                            break;
                        default:
                            break;
                    }
                    break;
                case 114:
                    MenuScreen.getInstance().setPosition(1, 4, 2);
                    GameState.getInstance().multiplier = 1;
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
        // Skipped entirely while codes[1] is 100. Most cases return after closing with screen 7.
        // Case 8 when codes[1] is not 4, case 61 outside stages 0 and 1, and case 127 fall out of
        // the switch instead.
        if (this.codes[1] != 100) {
            switch (this.action) {
                case -53:
                    if (GameState.getInstance().packetQueue != null & this.popup != null) {
                        // The absolute entry is pageStart + cursorIndex; for example, pageStart 12
                        // with cursor 3 gives entry 15. Both values are saved to GameState so that
                        // openPopupList reopens at the same place.
                        int index = this.popup.pageStart + this.popup.cursorIndex;
                        GameState.getInstance().popupPageStart = this.popup.pageStart;
                        GameState.getInstance().popupCursor = this.popup.cursorIndex;
                        int actionId = ((TextLine) GameState.getInstance().packetQueue.elementAt(index)).actionId;
                        ScreenManager.getInstance().openScreen((byte) 3);
                        new TextScreen("活动说明", 0, this.action);
                        GameCanvas.getInstance().setPanelOpen(true);
                        PacketSender.getInstance().requestEventInfo(actionId);
                    }
                    ScreenManager.getInstance().showScreen(7);
                    return;
                case -50:
                    PacketSender.getInstance().sendPlayerRequest((byte) 2, GameState.getInstance().selectedPlayer.tradeIcon);
                    ScreenManager.getInstance().showScreen(7);
                    return;
                case -48: {
                    CharacterData member = (CharacterData) MenuScreen.getInstance().entries.elementAt(MenuScreen.getInstance().indexOf((byte) MenuScreen.getInstance().selectedTab));
                    // State 1 sends flag 2 with -1, state 2 sends flag 3 with the member id, and
                    // any other state sends nothing but still closes.
                    if (member.state == 1) {
                        PacketSender.getInstance().sendMemberAction((byte) 2, -1);
                    } else if (member.state == 2) {
                        PacketSender.getInstance().sendMemberAction((byte) 3, member.id);
                    }
                    ScreenManager.getInstance().showScreen(7);
                    return;
                }
                case -47: {
                    PacketSender sender = PacketSender.getInstance();
                    sender.attackTarget((short) 3, (short) 0, 0);
                    GameState.getInstance().eventQueue.removeElementAt(MenuScreen.getInstance().getCursorIndex());
                    MenuScreen.getInstance().listOffset = 0;
                    PacketSender.getInstance().sendCheckedInt(GameState.getInstance().dialogView.targetId, (byte) 1, 800000);
                    ScreenManager.getInstance().showScreen(7);
                    return;
                }
                case -36: {
                    int entryId = ((ItemInfo) GameState.getInstance().eventQueue.elementAt(MenuScreen.getInstance().getCursorIndex())).id;
                    PacketSender.getInstance().sendDeleteEntry((byte) 2, entryId);
                    GameState.getInstance().eventQueue.removeElementAt(MenuScreen.getInstance().getCursorIndex());
                    // An empty queue is replaced by null, so readers must treat null as "no
                    // entries".
                    if (GameState.getInstance().eventQueue.isEmpty()) {
                        GameState.getInstance().eventQueue = null;
                    }
                    MenuScreen.getInstance().removeRow(MenuScreen.getInstance().getCursorIndex());
                    ScreenManager.getInstance().showScreen(7);
                    return;
                }
                case -33:
                case -32:
                case -31: {
                    // Entries are paged 20 at a time and critChance holds the 1-based page. Page 3
                    // with cursor 5 gives index 2 * 20 + 5 = 45. -31, -32 and -33 send the flags
                    // 1, 2 and 3.
                    byte index = (byte) ((GameState.getInstance().critChance - 1) * 20 +
                        MenuScreen.getInstance().getCursorIndex());
                    String str1 = ((CharacterData) GameState.getInstance().eventQueue.elementAt(index)).name;
                    int j10;
                    if (this.action == -31) {
                        j10 = 1;
                    } else if (this.action == -32) {
                        j10 = 2;
                    } else {
                        j10 = 3;
                    }
                    PacketSender.getInstance().sendFlagIntStr((byte) 3, (byte) j10, (
                        (CharacterData)
                            GameState.getInstance().eventQueue.elementAt(index)
                    ).name);
                    GameState.getInstance().eventQueue.removeElementAt(index);
                    if (MenuScreen.getInstance().checkBagEmpty()) {
                        // s1 is the number of entries left on the current page after the removal.
                        // Above 20 the page stays full. From 1 to 20 the row count shrinks. At 0
                        // or below, the view steps back one page, and neither counter drops under
                        // 1. For example, 40 entries left on page 3 gives 40 - 40 = 0, so it moves
                        // back to page 2.
                        short s1 = (short) (GameState.getInstance().eventQueue.size() -
                            (GameState.getInstance().critChance - 1) * 20);
                        if (s1 <= 20) {
                            if (s1 > 0) {
                                MenuScreen.getInstance().itemCount2 = s1;
                                MenuScreen.getInstance().adjustScroll(s1, MenuScreen.getInstance().getCursorIndex(), (short) MenuScreen.getInstance().visibleRows);
                            } else {
                                MenuScreen.getInstance().resetCursor();
                                if (GameState.getInstance().dodgeChance > 1) {
                                    GameState.getInstance().dodgeChance--;
                                }
                                if (GameState.getInstance().critChance > 1) {
                                    GameState.getInstance().critChance--;
                                }
                                MenuScreen.getInstance().itemCount2 = 20;
                            }
                        } else {
                            MenuScreen.getInstance().itemCount2 = 20;
                        }
                    }
                    StringBuffer buf1 = new StringBuffer();
                    buf1.append(new StringBuffer("你已把")
                        .append(str1).append("删除").toString());
                    MenuScreen.getInstance().setPosition(1, 4, 2);
                    ScreenManager.getInstance().showScreen(7);
                    GameCanvas.getInstance().showBubble(buf1.toString());
                    return;
                }
                case -21:
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.getInstance().sendIntIntByte(GameState.getInstance().requestId, GameState.getInstance().requestValue, (byte) 1);
                    ScreenManager.getInstance().showScreen(7);
                    return;
                case -20:
                    PacketSender.getInstance().sendShortsByte(GameConfig.savedX, GameConfig.savedY, GameConfig.savedMapId, (byte) 1);
                    ScreenManager.getInstance().showScreen(7);
                    return;
                case -10:
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.getInstance().sendIntIntByte(GameState.getInstance().inviteId, GameState.getInstance().inviteValue, (byte) 1);
                    ScreenManager.getInstance().showScreen(7);
                    return;
                case -9:
                    PacketSender.getInstance().sendTypeByte11529((byte) 2, (byte) 1);
                    ScreenManager.getInstance().showScreen(7);
                    return;
                case -8:
                    PacketSender.getInstance().sendCellPos(GameState.getInstance().cellX, GameState.getInstance().cellY, GameState.getInstance().cellMap, (byte) 1);
                    ScreenManager.getInstance().showScreen(7);
                    return;
                case 1:
                    openPopup((byte) 10, loadingText, (byte) 2);
                    GameCanvas.getInstance().setPanelOpen(true);
                    Player.ClientConfig.resetState();
                    Player.ClientConfig.changeState((byte) 3, (byte) 1);
                    return;
                case 3:
                    GameScreen.getInstance().selectedIndex = -1;
                    ScreenManager.getInstance().showScreen(7);
                    return;
                case 6:
                    openPopup((byte) 10, loadingText, (byte) 2);
                    GameCanvas.getInstance().setPanelOpen(true);
                    GameScreen.getInstance().title = null;
                    SoundPlayer.getInstance().stopTrack();
                    PacketSender.getInstance().sendRevive();
                    SoundPlayer.getInstance().startTrack();
                    return;
                case 7:
                    ScreenManager.getInstance().back();
                    return;
                case 8:
                    if (this.codes[1] == 4) {
                        GameScreen.getInstance().openDialog(this.mode, this.actionNames, (byte) 8);
                        return;
                    }
                    break;
                case 9:
                    handleAction((byte) 5);
                    return;
                case 11:
                    PacketSender.getInstance().sendTypeOwner((byte) 1);
                    ScreenManager.getInstance().showScreen(7);
                    return;
                case 12:
                    PacketSender.getInstance().sendType6((byte) 1);
                    ScreenManager.getInstance().showScreen(7);
                    return;
                case 13:
                    PacketSender.getInstance().sendType24833(GameState.getInstance().sessionId, (byte) 2);
                    ScreenManager.getInstance().showScreen(7);
                    return;
                case 14:
                    // This step only asks again, through action 15. Only that action's
                    // executeAction clears the saved login and opens the home URL before quitting;
                    // its confirmAction quits directly.
                    openPopup((byte) 15, "Truy cập trang chủ?", (byte) 2);
                    return;
                case 15:
                    SavedLogin.save((byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1, (byte) -1);
                    PacketSender.getInstance().sendAction1030();
                    ServerSession.getInstance().stopped = true;
                    SoundPlayer.getInstance().release();
                    GameCanvas.getInstance().clearKeys();
                    AppLauncher.launch(CMidlet.getInstance(), GameConfig.homeUrl);
                    CMidlet.getInstance().quit();
                    return;
                case 16:
                    PacketSender.getInstance().sendConfirmRequest();
                    ScreenManager.getInstance().showScreen(7);
                    return;
                case 17:
                    Player.ClientConfig.clearPanels();
                    PacketSender.getInstance().sendShopByte((byte) 6);
                    ScreenManager.getInstance().showScreen(7);
                    GameScreen.getInstance().chooseAction();
                    return;
                case 18:
                    if (GameState.getInstance().isEmoting) {
                        PacketSender.getInstance().sendTypeInt11298((byte) 4, GameState.getInstance().emoteIndex);
                    } else {
                        PacketSender.getInstance().sendTypeInt11298((byte) 3, GameState.getInstance().emoteIndex);
                    }
                    ScreenManager.getInstance().showScreen(7);
                    return;
                case 19:
                    GameCanvas.getInstance().setPanelOpen(true);
                    MenuScreen.getInstance().visible = false;
                    if (MenuScreen.getInstance().stage == 0) {
                        PacketSender.getInstance().sendIntInt3603(1, ((ItemData) GameState.getInstance().particleList.elementAt(MenuScreen.getInstance().getCursorIndex())).level);
                    } else {
                        PacketSender.getInstance().sendIntInt3603(1, ((ItemData) GameState.getInstance().damageTextList.elementAt(MenuScreen.getInstance().getCursorIndex())).level);
                    }
                    ScreenManager.getInstance().showScreen(7);
                    return;
                case 22:
                    // While the canvas is inactive, this key only reactivates it; nothing is sent.
                    if (GameCanvas.getInstance().isActive()) {
                        GameCanvas.getInstance().setPanelOpen(true);
                        if (SavedLogin.account != null) {
                            GameCanvas.getInstance().setPanelOpen(true);
                            PacketSender.getInstance().sendNameByte(SavedLogin.account, SavedLogin.password, (byte) 2);
                            PacketSender.getInstance();
                            String[][] table = ResourceTable.resourceTable;
                        }
                        ScreenManager.getInstance().showScreen(7);
                        return;
                    }
                    GameCanvas.getInstance().setActive(true);
                    return;
                case 26:
                    PacketSender.getInstance().sendAction1030();
                    ServerSession.getInstance().stopped = true;
                    SoundPlayer.getInstance().release();
                    GameCanvas.getInstance().clearKeys();
                    CMidlet.getInstance().quit();
                    return;
                case 34: {
                    CharacterData target = (CharacterData) GameState.getInstance().eventQueue.elementAt(MenuScreen.getInstance().getCursorIndex());
                    switch (GameState.getInstance().listMode) {
                        case 0:
                            GameCanvas.getInstance().setPanelOpen(true);
                            PacketSender.getInstance().sendListAction((byte) 5, (byte) 2, 1);
                            break;
                        case 1:
                            GameCanvas.getInstance().setPanelOpen(true);
                            PacketSender.getInstance().sendListAction((byte) 4, (byte) 2, target.id);
                            break;
                        case 2:
                            GameCanvas.getInstance().setPanelOpen(true);
                            PacketSender.getInstance().sendListAction((byte) 4, (byte) 1, target.id);
                            break;
                        case 3:
                            GameCanvas.getInstance().setPanelOpen(true);
                            PacketSender.getInstance().sendListAction((byte) 3, (byte) 2, target.id);
                            break;
                        case 4:
                            GameCanvas.getInstance().setPanelOpen(true);
                            PacketSender.getInstance().sendListAction((byte) 7, (byte) 0, 0);
                            break;
                        default:
                            break;
                    }
                    ScreenManager.getInstance().showScreen(7);
                    return;
                }
                case 35: {
                    CharacterData member = (CharacterData) GameState.getInstance().memberList.elementAt(MenuScreen.getInstance().indexInTab(MenuScreen.getInstance().teamTab));
                    int team;
                    // Tab 0 moves the member to team 2, any other tab to team 1. teamCounts is
                    // indexed by team minus 1, and a team is full at 5.
                    if (MenuScreen.getInstance().teamTab == 0) {
                        team = 2;
                    } else {
                        team = 1;
                    }
                    if (member.team == team) {
                        GameCanvas.getInstance().showBubble("Đã có trong đội");
                        return;
                    }
                    if (team == 2 && GameState.teamCounts[1] >= 5 || team == 1 && GameState.teamCounts[0] >= 5) {
                        GameCanvas.getInstance().showBubble("Đội đã đủ người");
                        return;
                    }
                    GameCanvas.getInstance().setPanelOpen(true);
                    int memberId = ((CharacterData) GameState.getInstance().memberList.elementAt(MenuScreen.getInstance().indexInTab(MenuScreen.getInstance().teamTab))).id;
                    PacketSender.getInstance().sendTeamMove(memberId, (byte) team);
                    String memberName = ((CharacterData) GameState.getInstance().memberList.elementAt(MenuScreen.getInstance().indexInTab(MenuScreen.getInstance().teamTab))).name;
                    ScreenManager.getInstance().showScreen(7);
                    GameCanvas.getInstance()
                        .showBubble(new StringBuffer("Ngươi đã thành công cải biến")
                        .append(memberName).append("vị trí").toString());
                    return;
                }
                case 61:
                    ScreenManager.getInstance().showScreen(7);
                    if (MenuScreen.getInstance().stage == 0) {
                        PacketSender.getInstance().sendIntInt3603(0, ((ItemData) GameState.getInstance().particleList.elementAt(MenuScreen.getInstance().getCursorIndex())).level);
                        return;
                    }
                    if (MenuScreen.getInstance().stage == 1) {
                        PacketSender.getInstance().sendIntInt3603(0, ((ItemData) GameState.getInstance().damageTextList.elementAt(MenuScreen.getInstance().getCursorIndex())).level);
                        return;
                    }
                    break;
                case 66: {
                    ScreenManager.getInstance().showScreen(7);
                    GameCanvas.getInstance().setPanelOpen(true);
                    byte count = (byte) GameState.getInstance().unitList.size();
                    // unitId comes from the first UnitDef's ids at the cursor, while unitType
                    // comes from the last UnitDef in the list.
                    int unitId = ((UnitDef) GameState.getInstance().unitList.elementAt(0)).ids[MenuScreen.getInstance().getCursorIndex()];
                    byte unitType = ((UnitDef) GameState.getInstance().unitList.elementAt(count - 1)).type;
                    PacketSender.getInstance().sendUnitAction(GameState.getInstance().dialogView.targetId, unitType, unitId, (byte) 1);
                    return;
                }
                case 100:
                    LoginScreen.getInstance().deleteCharacter();
                    ScreenManager.getInstance().showScreen(7);
                    return;
                case 101: {
                    byte line = (byte) GameState.getInstance().lineIndex;
                    int itemId = ((PlayerSave) GameState.getInstance().craftTable.get(new Integer(GameState.getInstance().animator.getPressedSlot()))).itemId;
                    byte slot = MenuScreen.getInstance().actionButton.currentIndex();
                    GameState.getInstance().isFrameSkipped = true;
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.getInstance().sendFlaggedInts(line, (byte) 1, itemId, slot);
                    ScreenManager.getInstance().showScreen(7);
                    MenuScreen.getInstance().showMenu((byte) 11, "Khảm đá");
                    return;
                }
                case 102:
                    switch (this.subAction) {
                        case 0:
                            ScreenManager.getInstance().showScreen(7);
                            GameScreen.getInstance().beginTrade((byte) 7, (byte) 6, (byte) 0, (byte) 0, (byte) 0);
                            return;
                        case 1:
                            if (GameScreen.getInstance().clickY == 1) {
                                ScreenManager.getInstance().showScreen(7);
                                GameScreen.getInstance().beginTrade((byte) 2, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
                                return;
                            }
                            ScreenManager.getInstance().showScreen(7);
                            GameScreen.getInstance().beginTrade((byte) 4, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
                            return;
                        case 2:
                            PacketSender.getInstance().sendItemList();
                            PacketSender.getInstance().sendPlayerInfo();
                            ScreenManager.getInstance().showScreen(7);
                            return;
                        case 3:
                            GameState.isStatusShown = true;
                            // The extra request is sent only if the status was blocked; both flags
                            // are then cleared together.
                            if (GameState.isStatusBlocked) {
                                PacketSender.getInstance().sendPlayerExtra();
                                GameState.isStatusShown = false;
                                GameState.isStatusBlocked = false;
                            }
                            ScreenManager.getInstance().showScreen(7);
                            return;
                        case 4:
                            // Status level 1 sends the burst and then the extra request, level 2
                            // sends only the extra request, and any other level returns without
                            // closing the screen.
                            if (GameState.statusLevel == 1) {
                                byte byte0 = GameState.accountType;
                                ServerSession.getInstance().sendSmsBurst(GameState.statusMessage, GameState.accountName, GameState.accountToken, byte0);
                                PacketSender.getInstance().sendPlayerExtra();
                                ScreenManager.getInstance().showScreen(7);
                                return;
                            }
                            if (GameState.statusLevel == 2) {
                                PacketSender.getInstance().sendPlayerExtra();
                                ScreenManager.getInstance().showScreen(7);
                                return;
                            }
                            return;
                        case 5:
                            ScreenManager.getInstance().showScreen(9);
                            ScreenManager.getInstance().showScreen(3);
                            SoundPlayer.getInstance().playNext();
                            ScreenManager.getInstance().openScreen((byte) 4);
                            OptionMenu2.getInstance().openMenu((byte) -18);
                            ScreenManager.getInstance().showScreen(7);
                            GameState.getInstance().footerHint = null;
                            return;
                        case 6:
                            GameCanvas.getInstance().setPanelOpen(true);
                            SoundPlayer.getInstance().stopTrack();
                            PacketSender.getInstance().sendMapPos((byte) 8, GameScreen.getInstance().currentId,
                                TileMap.getInstance().x, TileMap.getInstance().y);
                            SoundPlayer.getInstance().startTrack();
                            return;
                        case 7:
                            GameCanvas.getInstance().setPanelOpen(true);
                            SoundPlayer.getInstance().stopTrack();
                            PacketSender.getInstance().sendMapPos((byte) 6, GameScreen.getInstance().currentId,
                                TileMap.getInstance().x, 0);
                            SoundPlayer.getInstance().startTrack();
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
                    MenuScreen.getInstance().setSourceData(GameState.getInstance().craftTable, GameState.getInstance().animator.getPressedSlot());
                    byte slot = GameState.getInstance().animator.getPressedSlot();
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.getInstance().sendFlaggedInts(slot, (byte) 0, 0, (byte) 0);
                    ScreenManager.getInstance().showScreen(7);
                    return;
                }
                case 104:
                    ResourceLoader.release();
                    CMidlet.getInstance().quit();
                    return;
                case 109: {
                    byte b = 0;
                    if (GameState.getInstance().socketTable != null &&
                        GameState.getInstance().socketTable.containsKey(new Integer(MenuScreen.getInstance().cursor.getSelectedIndex()))) {
                        Hashtable sockets = (Hashtable) GameState.getInstance().socketTable.get(new Integer(MenuScreen.getInstance().cursor.getSelectedIndex()));
                        int j10 = ((PlayerSave) sockets.get(new Integer(GameState.getInstance().animator.getPressedSlot()))).itemId;
                        b = ((PlayerSave) sockets.get(new Integer(GameState.getInstance().animator.getPressedSlot()))).extra;
                        GameCanvas.getInstance().setPanelOpen(true);
                        PacketSender.getInstance().sendIntByte15109(j10, (byte) GameState.getInstance().multiplier);
                    } else {
                        GameCanvas.getInstance().showBubble("Vật phẩm này đã có");
                    }
                    GameState.getInstance().multiplier = 1;
                    ScreenManager.getInstance().showScreen(7);
                    // A positive extra on the chosen socket item selects the (1, 4, 2) position,
                    // and anything else selects (1, 22, 2). multiplier is reset to 1 whether or
                    // not anything was sent.
                    if (b > 0) {
                        MenuScreen.getInstance().setPosition(1, 4, 2);
                        return;
                    }
                    MenuScreen.getInstance().setPosition(1, 22, 2);
                    return;
                }
                case 110:
                case 120:
                    AppLauncher.launch(CMidlet.getInstance(), GameConfig.downloadUrl);
                    CMidlet.getInstance().quit();
                    return;
                case 112: {
                    String[] entry = (String[]) GameState.getInstance().serverEntries.elementAt(MenuScreen.getInstance().getCursorIndex());
                    // entry[1] must be a whole number from -128 to 127, or Byte.parseByte throws
                    // NumberFormatException.
                    byte parseByte = Byte.parseByte(entry[1]);
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.getInstance().sendChoice((byte) 1, parseByte);
                    ScreenManager.getInstance().showScreen(7);
                    return;
                }
                case 113:
                    MenuScreen.getInstance().sendCommands();
                    OptionMenu2.getInstance().openMenu((byte) -19);
                    ScreenManager.getInstance().showScreen(7);
                    return;
                case 114:
                    PacketSender.getInstance().attackTarget((short) 0, (short) 0, (byte) GameState.getInstance().multiplier);
                    ScreenManager.getInstance().showScreen(7);
                    MenuScreen.getInstance().setPosition(1, 4, 2);
                    GameState.getInstance().multiplier = 1;
                    return;
                case 121:
                    if (GameState.getInstance().enchantTable != null &&
                        GameState.getInstance().enchantTable.containsKey(new Integer(MenuScreen.getInstance().enchantGrid.getPressedSlot()))) {
                        GameCanvas.getInstance().setPanelOpen(true);
                        int j12 = ((PlayerSave) GameState.getInstance().enchantTable.get(new Integer(MenuScreen.getInstance().enchantGrid.getPressedSlot()))).itemId;
                        PacketSender.getInstance().sendEnchantValue(MenuScreen.getInstance().enchantGrid.getPressedSlot(), j12);
                        MenuScreen.getInstance().selectedSlot = -1;
                        MenuScreen.getInstance().updateTabState();
                    } else {
                        GameCanvas.getInstance().showBubble("Vật phẩm này đã có");
                    }
                    ScreenManager.getInstance().showScreen(7);
                    return;
                case 122:
                    // With subState 1 the item is taken from craftTable under the pressed bag slot
                    // and sent with code 6. Otherwise it is taken from questLog under the menu
                    // column and sent with code 3. The check afterwards uses enchantTable only for
                    // menu types -35 and -72.
                    if (MenuScreen.getInstance().subState == 1) {
                        int j11 =
                            ((PlayerSave) GameState.getInstance().craftTable.get(new Integer(GameState.getInstance().animator.getPressedSlot()))).itemId;
                        GameState.getInstance().craftTable.remove(new Integer(GameState.getInstance().animator.getPressedSlot()));
                        PacketSender.getInstance().sendCraftRemove((byte) 6, GameState.getInstance().animator.getPressedSlot(), j11);
                    } else {
                        int j11 =
                            ((PlayerSave) GameState.getInstance().questLog.get(new Integer(MenuScreen.getInstance().column))).itemId;
                        GameState.getInstance().questLog.remove(new Integer(MenuScreen.getInstance().column));
                        PacketSender.getInstance().sendCraftRemove((byte) 3, MenuScreen.getInstance().column, j11);
                    }
                    MenuScreen.getInstance().onItemCheck(((MenuScreen.getInstance().menuType != -35 && MenuScreen.getInstance().menuType != -72) ? GameState.getInstance().craftTable : GameState.getInstance().enchantTable), GameState.getInstance().animator.getPressedSlot());
                    ScreenManager.getInstance().showScreen(7);
                    return;
                case 123: {
                    // As in 124 to 126, the item is removed from craftTable before the packet is
                    // sent and the slot is then reselected. Case 127 leaves the table unchanged.
                    int j10 =
                        ((PlayerSave) GameState.getInstance().craftTable.get(new Integer(GameState.getInstance().animator.getPressedSlot()))).itemId;
                    GameState.getInstance().craftTable.remove(new Integer(GameState.getInstance().animator.getPressedSlot()));
                    PacketSender.getInstance().sendCraftTake((byte) 4, GameState.getInstance().animator.getPressedSlot(), j10);
                    MenuScreen.getInstance().selectItem(GameState.getInstance().craftTable, GameState.getInstance().animator.getPressedSlot());
                    ScreenManager.getInstance().showScreen(7);
                    return;
                }
                case 124: {
                    int j10 =
                        ((PlayerSave) GameState.getInstance().craftTable.get(new Integer(GameState.getInstance().animator.getPressedSlot()))).itemId;
                    GameState.getInstance().craftTable.remove(new Integer(GameState.getInstance().animator.getPressedSlot()));
                    PacketSender.getInstance().sendCraftDrop((byte) 2, GameState.getInstance().animator.getPressedSlot(), j10);
                    MenuScreen.getInstance().selectItem(GameState.getInstance().craftTable, GameState.getInstance().animator.getPressedSlot());
                    ScreenManager.getInstance().showScreen(7);
                    return;
                }
                case 125: {
                    int j10 =
                        ((PlayerSave) GameState.getInstance().craftTable.get(new Integer(GameState.getInstance().animator.getPressedSlot()))).itemId;
                    GameState.getInstance().craftTable.remove(new Integer(GameState.getInstance().animator.getPressedSlot()));
                    PacketSender.getInstance().sendCraftSell((byte) 4, GameState.getInstance().animator.getPressedSlot(), j10);
                    MenuScreen.getInstance().selectItem(GameState.getInstance().craftTable, GameState.getInstance().animator.getPressedSlot());
                    ScreenManager.getInstance().showScreen(7);
                    return;
                }
                case 126: {
                    int j10 =
                        ((PlayerSave) GameState.getInstance().craftTable.get(new Integer(GameState.getInstance().animator.getPressedSlot()))).itemId;
                    GameState.getInstance().craftTable.remove(new Integer(GameState.getInstance().animator.getPressedSlot()));
                    PacketSender.getInstance().sendCraftSlot((byte) 4, GameState.getInstance().animator.getPressedSlot(), j10, -1, (byte) 0);
                    MenuScreen.getInstance().selectItem(GameState.getInstance().craftTable, GameState.getInstance().animator.getPressedSlot());
                    ScreenManager.getInstance().showScreen(7);
                    return;
                }
                case 127: {
                    int j10 =
                        ((PlayerSave) GameState.getInstance().craftTable.get(new Integer(GameState.getInstance().animator.getPressedSlot()))).itemId;
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.getInstance().sendCraftRemove((byte) 4, GameState.getInstance().animator.getPressedSlot(), j10);
                    ScreenManager.getInstance().showScreen(7);
                    break;
                }
                default:
                    break;
            }
        }
    }

    public final void layoutItems() {
        this.popupWidth = 0;
        this.popupHeight = 0;
        short s10 = (short) GameState.getInstance().dialogQueue.size();
        // The popup width is the widest entry name plus 52 px, and at least five characters plus
        // 52. With fontCharWidth 8 the minimum is 92.
        short s11 = (short) (GameConfig.fontCharWidth * 5 + 20 + 32);
        for (byte b10 = 0; b10 < s10; b10++) {
            String str1 = ((PlayerSave) GameState.getInstance().dialogQueue.elementAt(b10)).cityName;
            if (GameConfig.font.stringWidth(str1) + 20 + 32 > this.popupWidth) {
                this.popupWidth = (short) (GameConfig.font.stringWidth(str1) + 20 + 32);
            }
        }
        if (s11 > this.popupWidth) {
            this.popupWidth = s11;
        }
        // Each row pitch is fontHeight + 12, the same as in paint and handleTouch. For example, a
        // 320 px screen with fontHeight 14 gives 320 / 26 - 4 = 8 visible rows. The height covers
        // the smaller of visibleRows and the entry count, plus 16 px.
        this.visibleRows = (byte) (GameConfig.screenHeight / (GameConfig.fontHeight + 2 + 4 + 6) - 4);
        if (this.visibleRows > s10) {
            this.popupHeight = (short) (s10 * (GameConfig.fontHeight + 2 + 4 + 6) + 16);
        } else {
            this.popupHeight = (short) (this.visibleRows * (GameConfig.fontHeight + 2 + 4 + 6) + 16);
        }
        this.lines = TextRenderer.wrapText("Vật phẩm giao dịch",
            (GameConfig.tileColumns << 4) - (GameConfig.fontCharWidth << 1));
        // Overwrites the shared GameConfig.contentHeight. paint derives the detail clip from it
        // and confirmAction derives scrollLimit from it. For example, (320 - (28 + 34)) / 2 = 129.
        GameConfig.contentHeight = (short) ((GameConfig.screenHeight - ((GameConfig.fontHeight << 1) + 34)) / 2);
        // The highlight buffer has to be exactly popupWidth - 28 wide, because paint passes that
        // width as the drawRGB scan length. It is rebuilt every time the width is recomputed.
        GameState.getInstance().tradeCache = Painter.filledArray(
            this.popupWidth - 28,
            GameConfig.fontHeight + 8,
            1144385017
        );
        // Always puts the view back into list mode with the list key codes, even if the detail
        // view was showing.
        this.mode = -3;
        this.action = 8;
        setCodes(0, 4, 7);
    }

    public final boolean removeItem(short index) {
        GameState.getInstance().dialogQueue.removeElementAt(index);
        // Removing the last entry closes the screen and nulls both the queue and the highlight,
        // then returns true. Callers must not touch dialogQueue afterwards.
        if (GameState.getInstance().dialogQueue.isEmpty()) {
            ScreenManager.getInstance().showScreen(7);
            GameState.getInstance().dialogQueue = null;
            GameState.getInstance().tradeCache = null;
            if (Player.ClientConfig.stateCode == 5) {
                GameScreen.getInstance().handleCommand((byte) 6);
            }
            return true;
        }
        short s10 = (short) GameState.getInstance().dialogQueue.size();
        // When the absolute index now points past the end, the window moves up first; the
        // selection moves only if the window is already at the top. For example, 5 entries left
        // with firstRow 0 and selectedRow 5 gives selectedRow 4.
        if (this.selectedRow + this.firstRow > s10 - 1) {
            if (this.firstRow > 0) {
                this.firstRow--;
            } else if (this.selectedRow > 0) {
                this.selectedRow--;
            }
        }
        layoutItems();
        return false;
    }

    /**
     * Close and other taps are checked first. In the list, the tapped row is (touchY - top) /
     * (fontHeight + 12); for example, top 100, fontHeight 14 and touchY 160 give row 2.
     */
    private void handleTouch() {
        if (GameCanvas.getInstance().isCloseHit()) {
            executeAction();
            return;
        }
        if (GameCanvas.getInstance().isOtherHit()) {
            confirmAction();
            return;
        }
        if (this.popup == null) {
            switch (this.action) {
                case 8: {
                    short k10 = (short) ((GameConfig.screenWidth - this.popupWidth) / 2 + 8);
                    short i10 = (short) ((GameConfig.screenHeight - this.popupHeight) / 2 + 8);
                    if (GameCanvas.getInstance().consumeTouchInside(k10, i10,
                        this.popupWidth, this.popupHeight - 16)) {
                        this.selectedRow = (byte) ((GameCanvas.getInstance().touchY - i10) / (GameConfig.fontHeight + 12));
                        return;
                    }
                    break;
                }
                case 9:
                    if (this.popup == null) {
                        // A tap focuses the region it hits and deactivates the others. A second
                        // tap on the amount bar runs executeAction. A tap on the option cursor
                        // sends its selection. Both lists always receive the pointer, and the bag
                        // only while it has focus.
                        if (GameCanvas.getInstance().consumeTouchInside(this.leftList
                            .originX, this.leftList
                            .originY, this.leftList
                            .getGridWidth(), this.leftList
                            .getVisibleHeight()) && this.stage != 0) {
                            this.stage = 0;
                            this.leftList.setActive(true);
                            this.rightList.setActive(false);
                            MenuScreen.getInstance().cursor.active = false;
                            GameState.getInstance().animator.setActive(false);
                        }
                        if (GameCanvas.getInstance().consumeTouchInside(this.rightList
                            .originX, this.rightList
                            .originY, this.rightList
                            .getGridWidth(), this.rightList
                            .getVisibleHeight())) {
                            if (this.stage != 1) {
                                this.stage = 1;
                                this.leftList.setActive(false);
                                this.rightList.setActive(true);
                                MenuScreen.getInstance().cursor.active = false;
                                GameState.getInstance().animator.setActive(false);
                            }
                        } else if (GameCanvas.getInstance().consumeTouchInside(this.bottomLayout
                            .getCell(3, 1).x, this.bottomLayout
                            .getCell(3, 1).y, this.bottomLayout
                            .getCell(3, 1).width, this.bottomLayout
                            .getCell(3, 1).height)) {
                            if (this.stage != 2) {
                                this.stage = 2;
                                this.leftList.setActive(false);
                                this.rightList.setActive(false);
                                MenuScreen.getInstance().cursor.active = false;
                                GameState.getInstance().animator.setActive(false);
                            } else {
                                executeAction();
                            }
                        } else if (GameCanvas.getInstance().consumeTouchInside(this.topLayout
                            .getCell(2, 1).x, this.topLayout
                            .getCell(2, 1).y, this.topLayout
                            .getCell(2, 1).width, this.topLayout
                            .getCell(2, 1).height)) {
                            if (this.stage != 3) {
                                this.stage = 3;
                                this.leftList.setActive(false);
                                this.rightList.setActive(false);
                                MenuScreen.getInstance().cursor.active = true;
                                GameState.getInstance().animator.setActive(false);
                            }
                            MenuScreen.getInstance().cursor.handlePointer();
                            updateState();
                        } else if (GameCanvas.getInstance().consumeTouchInside(GameState.getInstance().animator
                            .originX, GameState.getInstance().animator
                            .originY, GameState.getInstance().animator
                            .getGridWidth(), GameState.getInstance().animator
                            .getVisibleHeight()) && this.stage != 4) {
                            this.stage = 4;
                            this.leftList.setActive(false);
                            this.rightList.setActive(false);
                            MenuScreen.getInstance().cursor.active = false;
                            GameState.getInstance().animator.setActive(true);
                        }
                        this.rightList.handlePointer();
                        this.leftList.handlePointer();
                        if (this.stage == 4) {
                            GameState.getInstance().animator.handlePointer();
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
        // With a popup open on item detail, tapping a slot reloads the text for that item.
        if (this.action == 3 && (byte0 = GameScreen.getInstance().getHoveredSlot()) != -1) {
            setItemText(byte0);
        }
        handlePointerSlot();
    }

    private void showMessage(String msg) {
        if (msg != null) {
            this.popup = new ScrollMenu();
            this.popup.showMenu(msg, -1, (short) this.selectedRow, this.mode, (byte) 1, -1);
        }
    }

    public final void showText(String title, int width, int index, byte prop) {
        this.popup = new ScrollMenu();
        // Values of 1000000000 and above are shown as 999999999.
        if (width >= 1000000000) {
            width = 999999999;
        }
        this.popup.showMessage(title, width, this.mode, (short) 0);
        setCodes(1, 0, 2);
    }

    /**
     * Runs only with no TextScreen and with action 6 or the list mode. Each bar page has 13 slots,
     * so the slot index is animFrame * 13 + slot; for example, page 2 slot 4 gives 30. Only
     * entries with column 4 equal to 1 and column 0 equal to 5 or 9 are passed on.
     */
    private void handleKeyInput() {
        if (TextScreen.getInstance() == null && (this.action == 6 || this.mode == -3)) {
            if (GameCanvas.getInstance().isKeyPressed(1)) {
                GameScreen.getInstance().advanceAnimFrame();
                return;
            }
            byte byte0;
            if ((byte0 = GameCanvas.getInstance().getPressedSlot()) == -1) {
                return;
            }
            byte byte1 = (byte) (GameScreen.getInstance().animFrame * 13 + byte0);
            if (GameState.getInstance().hitboxes[byte1][4] == 1
                && (GameState.getInstance().hitboxes[byte1][0] == 5 || GameState.getInstance().hitboxes[byte1][0] == 9)) {
                GameScreen.getInstance().handleSoftKey((int) byte0);
            }
        }
    }

    /**
     * The page button is a 22 px high zone near the right edge. Nine cells start at bannerOffset,
     * and the cell index (touchX - bannerOffset) / cellSize goes through slotOrder. For example,
     * offset 20, cell 24 and touch 80 give cell 2.
     */
    private static void handlePointerSlot() {
        if (GameCanvas.getInstance().consumeTouchInside(GameConfig.screenWidth - GameScreen.getInstance().bannerOffset - 22,
            GameConfig.screenHeight - GameScreen.getInstance().bonusType + GameScreen.getInstance().cellY,
            GameScreen.getInstance().cellSize, 22)) {
            GameScreen.getInstance().advanceAnimFrame();
            return;
        }
        if (GameCanvas.getInstance().consumeTouchInside(GameScreen.getInstance().bannerOffset,
            GameConfig.screenHeight - GameScreen.getInstance().bonusType + GameScreen.getInstance().cellY,
            9 * GameScreen.getInstance().cellSize, 22)) {
            byte byte0 = (byte) ((GameCanvas.getInstance().touchX - GameScreen.getInstance().bannerOffset) / GameScreen.getInstance().cellSize);
            byte byte1 = GameCanvas.getInstance().slotOrder[byte0];
            byte byte2 = (byte) (GameScreen.getInstance().animFrame * 13 + byte1);
            if (GameState.getInstance().hitboxes[byte2][4] == 1
                && (GameState.getInstance().hitboxes[byte2][0] == 5 || GameState.getInstance().hitboxes[byte2][0] == 9)) {
                GameScreen.getInstance().handleSoftKey((int) GameCanvas.getInstance().slotOrder[byte0]);
            }
        }
    }

    private static void drawItemRow(Graphics g10, PlayerSave n10, short k10, short i10, byte byte0) {
        Image image1;
        // A row whose icon image is not cached is skipped entirely, including its name and gauge.
        if ((image1 = GameScreen.getInstance().getCachedImage((int) n10.flags)) != null) {
            GameScreen.getInstance().drawIconImage(image1, k10, i10, (byte) 20);
            // Remaining-time bar under the item name.
            int k11 = n10.timestamp * (GameConfig.font.stringWidth(n10.cityName) + 20) / n10.saveId;
            GameScreen.getInstance().drawGauge(g10, k10, i10 + GameConfig.fontHeight + 2, k11, GameConfig.font.stringWidth(n10.cityName) + 20);
            g10.setColor(n10.color);
            g10.drawString(n10.cityName, k10 + 20, i10, 20);
        }
    }

    public static void cinitclone() {
        addLabel = "Thêm vật phẩm";
        loadingText = "Đang tải tài nguyên....";
    }

    /**
     * clears nulls the static strings, and cinitclone has to run again before this class draws or
     * opens popups.
     */
    public static void clears() {
        instance = null;
        addLabel = null;
        loadingText = null;
    }
}
