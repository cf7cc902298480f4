/*
 * Drives a single modal popup whose layout and key handling depend on `mode`: a text message with
 * confirm and cancel (1), a two-page shortcut-bar slot picker (2), a scrollable list (3), a
 * numeric input box with an on-screen number pad (4), an item grid (19) and a pick list of
 * coloured entries (100). `showMenu` or `showMessage` fills `lines`, sizes and positions the box,
 * and sets `mode`. After that the host calls `paint` to draw and `update` to read keys and touch
 * each frame. `update` routes input to the confirm, cancel, select or commit handlers. These use
 * `kind` to choose which packet to send through `PacketSender` and which `GameState` collections
 * to change, then call `finishAction`, which closes `ItemMenu` or `TradeScreen` and drops `lines`.
 */
package app.menu;

import game.sprite.ItemData;
import game.sprite.Image2;
import game.sprite.PlayerSave;
import game.sprite.UnitDef;
import game.sprite.Player;
import game.ui.InventoryGrid;
import game.ui.MenuPanel;
import game.ui.Painter;
import game.ui.TabMenu;
import game.ui.TextScroller;
import app.game.AppLauncher;
import app.game.GameConfig;
import app.game.GameScreen;
import app.game.GameState;
import app.game.ScreenManager;
import app.grid.NumberPad;
import app.grid.TextLine;
import app.grid.TextRenderer;
import app.grid.TextWrapper;
import app.protocol.PacketSender;
import app.protocol.ServerSession;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds one popup's state at a time; each call to `showMenu` or `showMessage` overwrites the
 * geometry, text and action code left by the previous one.
 */
public final class ScrollMenu {

    /**
     * Wrapped text rows. In mode 100 they come in groups of three: a quality index parsed as an
     * int into `GameConfig.rarityColors`, an item id parsed by `confirmItem`, and the text that is
     * drawn. `finishAction` sets this to null.
     */
    public String[] lines;

    /**
     * Caption drawn centred in the content rectangle in mode 3.
     */
    String label;
    /**
     * Text colour given to `showMenu`. In mode 1, -1 means no single colour is used and each
     * segment of `textLayout` is drawn in its own style colour instead.
     */
    int colour;

    /** Giá trị số đang nhập (0 … maxValue). */
    private int value;

    /** Giá trị tối đa được phép nhập. */
    private int maxValue;

    /**
     * Highlighted index. In mode 2 it is a shortcut cell from 0 to `visibleCount - 1` and wraps at
     * both ends; in mode 100 it is an entry from 0 to `lines.length / 3 - 1`; in mode 4 it is
     * passed unchanged to `sendAmount`.
     */
    short selected;
    /**
     * Shortcut page (0 or 1) used by `handleSelect`; it is toggled together with `style`, so both
     * always name the same page.
     */
    short state;
    /**
     * Selects the branch used by `paint` and `update`; it is assigned at the end of `showMenu`, or
     * set to 4 by `showMessage`.
     */
    byte mode;
    /**
     * Action code set by the caller; `handleAction`, `cancelAction`, `handleSelect` and
     * `commitValue` each switch on it to decide what to send and which collections to change.
     */
    byte kind;
    /**
     * Key passed to `ShortcutBar.getIcon` for the icon in the mode 2 header.
     */
    short itemId;
    /**
     * Box width, but its unit depends on the caller: `showMessage` stores a count of 16-pixel
     * tiles (modes 4 and 100 draw `lineCount << 4`), while `showMenu` stores `wrapWidth` in pixels
     * (mode 1 draws `lineCount + fontCharWidth + 4`).
     */
    public int lineCount;
    /**
     * Box height in pixels: rows times `fontHeight` plus a margin that depends on the mode (38, 30
     * or 16).
     */
    public short boxHeight;

    /** Chiều rộng văn bản dài nhất (pixel) */
    short maxTextWidth;
    /**
     * Left x of the text: the box's left edge plus half of the space the widest line leaves free.
     */
    short boxX;
    /**
     * Top y of the text: the box is centred vertically, then moved 16 pixels down.
     */
    short boxY;

    /**
     * Wrap width in pixels chosen by `showMenu`: half the screen width, or nearly the full width
     * when half-width text would be too tall.
     */
    private int wrapWidth;
    /**
     * Pixel width of each wrapped line, handed to `AppLauncher.storeLineWidths`.
     */
    private int[] lineWidths;
    /**
     * Total number of entries in the mode 3 list; `scrollCursor` does nothing when it is 0.
     */
    short itemCount;
    /**
     * Number of list rows that fit in the mode 3 area at once.
     */
    byte visibleRows;
    /**
     * Highlighted row relative to `firstRow`, so the absolute index is `firstRow + scrollOffset`.
     */
    public short scrollOffset;
    /**
     * Index of the list entry shown on the first visible row.
     */
    public short firstRow;
    /**
     * `TextLine` entries shown in mode 3; the row at absolute index `i + firstRow` is read for
     * visible row `i`.
     */
    Vector items;
    /**
     * Row style for mode 3. Only -53 draws rows and reacts to taps; 42 makes upward wrapping in
     * `scrollCursor` leave no row highlighted (-1).
     */
    public byte pointerMode;
    /**
     * Width kept free for the scroll bar: `TextScroller.barWidth` when the bar is shown, otherwise
     * 0.
     */
    private int pointerOffset;

    /**
     * Rectangle of the mode 3 banner and caption.
     */
    int contentX;
    int contentY;
    int contentW;
    int contentH;
    /**
     * Outer frame of the mode 3 list; the rows are inset 8 pixels from the left and start 12
     * pixels below the top.
     */
    public int areaX;
    public int areaY;
    public int areaW;
    public int areaH;

    /**
     * Created the first time `showMenu` runs and reused after that; it holds the styled segments
     * drawn by mode 1 when `colour` is -1.
     */
    private TextWrapper textLayout;
    /**
     * Item grid used in mode 19 and, for kind 61 with bag source 2, to read the chosen id and take
     * touch input.
     */
    public InventoryGrid scroller;
    /**
     * Item attribute table drawn with the mode 19 grid.
     */
    private Hashtable extras;

    /** Ô trên bàn phím số đang được chọn (0–11); ở mode 2 là cờ cuộn dòng tiêu đề. */
    int cursor;
    /**
     * Mode 2 bar geometry set by `layoutHelp`: left x of the first cell, top y of the row, and row
     * height including the bar's top offset.
     */
    short titleX;
    short titleY;
    short titleH;
    /**
     * Not read in this class.
     */
    short gap;
    /**
     * Shortcut page shown in mode 2; multiplied by 13 to offset into `shortcutData` and
     * `shortcutIcons`.
     */
    byte style;
    /**
     * Header row height, at least 18 pixels and at least one font height.
     */
    byte rowHeight;
    /** Vị trí x hiện tại của dòng tiêu đề phím tắt đang chạy */
    short clipX;
    /** Độ rộng dòng tiêu đề phím tắt */
    short clipW;

    /** Số ô phím tắt trên một trang. */
    private int visibleCount = 8;

    /** Đặt bảng thuộc tính vật phẩm. */
    public final void setExtras(Hashtable extras) {
        // The attribute table reaches the grid right away if it already exists; `paintHelp` also
        // passes the stored table on every draw, so it is used even when `scroller` is set later.
        this.extras = extras;
        if (this.scroller != null) this.scroller.showTooltip(this.extras);
    }

    /**
     * Hiển thị hộp nhập số ở giữa màn hình.
     */
    public final void showMessage(String message, int maxValue, byte kind, short selected) {
        // Opens the numeric input popup (mode 4): it resets the typed value to 0, sets `maxValue`
        // as the limit, and then lays out the box and the number pad.
        this.kind = kind;
        this.value = 0;
        this.selected = selected;
        this.maxTextWidth = 0;

        // Xác định độ rộng hộp (theo ô 16 pixel) từ độ rộng văn bản
        int textPixelWidth = GameConfig.font.stringWidth(message);
        // The box widens only when the text falls between the default and the largest box width
        // (each less two tiles). Example: text 200 pixels wide, `fontCharWidth` 6, gives (200 +
        // 12) / 16 + 1 = 14 tiles. Any text narrower or wider than that range keeps `boxTiles`.
        if (textPixelWidth > (GameConfig.boxTiles - 2) << 4
                && textPixelWidth < (GameConfig.maxBoxTiles - 2) << 4) {
            this.lineCount = (byte) ((int) (textPixelWidth + (GameConfig.fontCharWidth << 1)) / 16 + 1);
        } else {
            this.lineCount = GameConfig.boxTiles;
        }

        // Tách văn bản thành các dòng
        this.lines = TextRenderer.wrapText(message, (GameConfig.boxTiles << 4) - GameConfig.fontCharWidth);

        // Tìm dòng rộng nhất
        for (short i = 0; i < this.lines.length; i++) {
            // Keeps the widest wrapped line so that `boxX` can centre the text block inside the
            // box.
            if (GameConfig.font.stringWidth(this.lines[i]) > this.maxTextWidth) {
                this.maxTextWidth = (short) GameConfig.font.stringWidth(this.lines[i]);
            }
        }

        // The 30 extra pixels leave room under the text for the value field drawn by `paint`.
        this.boxHeight = (short) (this.lines.length * GameConfig.fontHeight + 30);
        this.maxValue = maxValue;
        this.mode = 4;
        // Must come after `boxHeight` is set, because `layoutItems` places the number pad at the
        // bottom of the box.
        layoutItems();
        this.boxY = (short) ((GameConfig.screenHeight - this.boxHeight) / 2 + 16);
        // Centres the box and then the text inside it. Example: screen 240, 10 tiles (160 px)
        // gives box left (240 - 160) >> 1 = 40; text 120 wide adds (160 - 120) >> 1 = 20, so
        // `boxX` = 60.
        this.boxX = (short) ((GameConfig.screenWidth - (this.lineCount << 4) >> 1) + (((this.lineCount << 4) - this.maxTextWidth) >> 1));
    }

    /**
     * Sets up a popup of the given mode from text that may contain the `#FNAME` token and markup
     * tokens. It returns the x just right of the widest line (`boxX + maxTextWidth + 3`).
     */
    public final short showMenu(String text, int colour, short selected, byte kind, byte mode, int value) {
        this.value = value;
        this.colour = colour;
        this.selected = selected;
        this.kind = kind;

        // Thay thế token #FNAME bằng chatTitle
        short tokenIndex;
        String resolvedText;
        // Only the first `#FNAME` is replaced with `chatTitle`; any later copy stays in the text.
        if ((tokenIndex = (short) text.indexOf("#FNAME")) != -1) {
            StringBuffer sb = new StringBuffer();
            sb.append(text.substring(0, tokenIndex));
            sb.append(GameState.getInstance().chatTitle);
            sb.append(text.substring(tokenIndex + "#FNAME".length()));
            resolvedText = sb.toString();
        } else {
            resolvedText = text;
        }
        text = resolvedText;
        maxTextWidth = 0;

        Painter.constantArray(2, 2, 11370322, 127);

        // Reused across calls; each `layoutStyled` call below replaces its lines and segments.
        if (textLayout == null) {
            textLayout = new TextWrapper();
        }

        // Lays the text out twice. The first pass at half the screen width only estimates the
        // height; the second pass lays it out at the width chosen here.
        int layoutW = GameConfig.screenWidth >> 1;
        String expandedDefault = TextRenderer.expandTokens(text);
        textLayout.layoutStyled(expandedDefault, colour, layoutW);
        lines = textLayout.getLines();

        int estimatedH = lines.length * GameConfig.fontHeight + 38;
        // Keeps half width while the box fits in half the screen height. Example: screen height
        // 320 and font height 16 allow 7 lines (7 * 16 + 38 = 150); 8 lines give 166 and switch to
        // the wide layout.
        if (estimatedH <= (GameConfig.screenHeight >> 1)) {
            this.wrapWidth = layoutW;
        } else {
            this.wrapWidth = (short) (GameConfig.screenWidth - 24 - (GameConfig.fontCharWidth << 1));
        }

        // Sized by the character count of the resolved text; only the first `lines.length` entries
        // are filled below.
        this.lineWidths = new int[text.length()];
        textLayout.layoutStyled(expandedDefault, colour, this.wrapWidth);
        lines = textLayout.getLines();

        for (int i = 0; i < lines.length; i++) {
            this.lineWidths[i] = GameConfig.font.stringWidth(lines[i]);
        }

        AppLauncher.storeLineWidths(this.lineWidths);
        // Here `lineCount` holds a pixel width, not a tile count; the mode 1 frame in `paint` adds
        // `fontCharWidth + 4` to it.
        lineCount = this.wrapWidth;

        for (byte i = 0; i < lines.length; i++) {
            if (GameConfig.font.stringWidth(lines[i]) > maxTextWidth) {
                maxTextWidth = (short) GameConfig.font.stringWidth(lines[i]);
            }
        }

        // Sets the mode-specific height or side effects. Some modes close the menu at once.
        switch (mode) {
            case 1:
                this.boxHeight = (short) (lines.length * GameConfig.fontHeight + 38);
                break;

            case 2:
                // Mode 2 opens on page 0 with the first cell highlighted; `layoutHelp` measures
                // `lines[0]`, so it runs after the lines are built.
                state = 0;
                this.selected = 0;
                layoutHelp();
                break;

            case 3: {
                // Mode 3 here closes the menu and clears `lines` before switching `ComposeForm` to
                // mode 20; the position code below still runs.
                finishAction();
                ComposeForm.getInstance().switchMode((byte) 20);
                break;
            }

            case 4: {
                // The last entry of `unitDefs` supplies the option table: the row is the selected
                // index and the column is the current `sellStep`.
                UnitDef unitListItem = (UnitDef) GameState.getInstance().unitDefs.elementAt(GameState.getInstance().unitDefs.size() - 1);
                UnitDef unit = unitListItem.options[this.selected][GameState.getInstance().sellStep];

                if (GameState.getInstance().bagItems == null) {
                    int max = unit.maxAmount;
                    byte savedKind = this.kind;
                    // Without a bag the limit is the unit's `maxAmount`, and `showMessage`
                    // rebuilds the lines, tile width and pad layout; the code after this still
                    // overwrites `boxHeight`, `boxX` and `boxY`.
                    showMessage(text, max, savedKind, selected);
                } else {
                    PlayerSave save = (PlayerSave) GameState.getInstance().bagItems.get(new Integer(ItemMenu.getInstance().currentItemKey()));
                    // A `maxAmount` of -1 takes the limit from the bag entry instead: its `count`
                    // when positive, otherwise its `maxCount`.
                    if (unit.maxAmount == -1) {
                        this.maxValue = save.count > 0 ? (int) save.count : (int) save.maxCount;
                    } else {
                        this.maxValue = unit.maxAmount;
                    }
                }

                this.boxHeight = (short) (lines.length * GameConfig.fontHeight + 30);
                // Run again after `boxHeight` changes so that the number pad moves to the new box
                // bottom.
                layoutItems();
                break;
            }

            case 5: {
                // Mode 5 closes the menu and clears the compose text.
                finishAction();
                ComposeForm.getInstance().setText("");
                break;
            }

            default:
                this.boxHeight = (short) (lines.length * GameConfig.fontHeight + 16);
                break;
        }

        this.boxY = (short) ((GameConfig.screenHeight - this.boxHeight) / 2 + 16);
        // Centres a box `lineCount + fontCharWidth + 4` pixels wide, then the widest line inside
        // it. Example: screen 240, `lineCount` 120, char width 6 gives a 130 pixel box at 55; text
        // 100 wide adds 15, so `boxX` = 70.
        this.boxX = (short) ((GameConfig.screenWidth - (this.lineCount + GameConfig.fontCharWidth + 4) >> 1) + (((this.lineCount + GameConfig.fontCharWidth + 4) - this.maxTextWidth) >> 1));
        // Assigned last, so the mode that `showMessage` may have set in case 4 is replaced by the
        // requested one.
        this.mode = mode;

        return (short) (this.boxX + this.maxTextWidth + 3);
    }

    /**
     * Draws the popup for the current `mode`; any exception raised while drawing is caught at the
     * end and printed, so the frame goes on.
     */
    public final void paint(Graphics g) {
        // This is a vertical position: the first text row starts 5 pixels above `boxY`.
        short startX = (short) (this.boxY - 5);
        try {
            switch (this.mode) {
                case 1: {
                    // Uses the same pixel width formula as `showMenu`, so the frame lines up with
                    // `boxX`.
                    Painter.drawFrameLayer(
                            GameConfig.screenWidth - (this.lineCount + GameConfig.fontCharWidth + 4) >> 1,
                            (GameConfig.screenHeight - this.boxHeight) / 2,
                            this.lineCount + GameConfig.fontCharWidth + 4,
                            this.boxHeight,
                            new int[]{79448, 3511500, 144473, 1001322, 13229540},
                            true, (byte) 1);
                    // With a fixed colour every line is drawn as markup in that colour; otherwise
                    // the styled segments of `textLayout` are drawn.
                    if (this.colour != -1) {
                        TextRenderer.drawMarkupLines(g, this.lines, this.boxX, startX, this.colour);
                        break;
                    }
                    if (this.textLayout != null) {
                        // Vẽ từng đoạn văn bản có màu riêng
                        int lineY = startX;
                        for (byte i = 0; i < this.textLayout.segments.size(); i++) {
                            TextLine segment = (TextLine) this.textLayout.segments.elementAt(i);
                            // A segment with style -1 is given a default colour, and the change
                            // stays on the segment for later frames.
                            if (segment.style == -1) {
                                segment.style = 16708840;
                            }
                            g.setColor(segment.style);
                            // Segments with `lineBreak` 1 start a new row (except the first); the
                            // other segments continue the row at their own `offsetX`.
                            if (i != 0 && segment.lineBreak == 1) {
                                lineY += GameConfig.fontHeight;
                            }
                            g.drawString(segment.text, this.boxX + segment.offsetX, lineY, 20);
                        }
                        break;
                    }
                    return;
                }

                case 2: {
                    // The strip begins one header row above the bar; the clip keeps the header
                    // text inside it.
                    int offsetY = this.titleY - this.rowHeight;
                    g.setClip(0, offsetY, GameConfig.screenWidth, this.titleH + this.rowHeight);
                    Painter.drawFrame(8, offsetY,
                            GameConfig.screenWidth - 16, this.titleH + this.rowHeight,
                            new int[]{79448, 3511500, 144473, 1001322, 13229540}, true);

                    short ry = this.titleY;
                    short titleXCoord = this.titleX;
                    byte style = this.style;

                    // Eight background cells are drawn, one `cellSize` apart, starting half a cell
                    // in from `titleX`.
                    int hpStart = titleXCoord + ShortcutBar.getInstance().cellSize / 2;
                    byte barTop = ShortcutBar.getInstance().barTop;
                    byte cellSize = ShortcutBar.getInstance().cellSize;

                    // Vẽ nền thanh phím tắt
                    for (byte i = 0; i < 8; i++) {
                        ShortcutBar.getInstance().skillBars[0].draw(g, 0, 0, hpStart, ry + barTop);
                        hpStart += cellSize;
                    }

                    // Vẽ con trỏ chọn và biểu tượng kỹ năng
                    MenuPanel.getInstance().drawCursor(GameScreen.cursorImage,
                            titleXCoord + this.selected * cellSize + ShortcutBar.getInstance().barStyle,
                            ry, 22, 23);

                    int ty = 0;
                    byte tx;
                    // Maps each screen cell through `slotOrder`, plus 13 for page 1. Example:
                    // `slotOrder[2]` = 3 on page 1 reads row 16. An icon is drawn when column 4 is
                    // 2 or 3, or when it is 1 and column 0 is nonzero.
                    for (tx = 0; tx < this.visibleCount; tx++) {
                        int slot = GameScreen.getInstance().slotOrder[tx] + style * 13;
                        int bx = titleXCoord + tx * cellSize + ShortcutBar.getInstance().barStyle + 2;
                        ty = ry + 3;
                        if (GameState.getInstance().shortcutData[slot][4] == 2) {
                            Painter.drawImage(GameState.getInstance().shortcutIcons[slot], bx, ty, 20);
                        } else if (GameState.getInstance().shortcutData[slot][4] == 3) {
                            Painter.drawImage(GameState.getInstance().shortcutIcons[slot], bx, ty, 20);
                        } else if (GameState.getInstance().shortcutData[slot][4] == 1) {
                            if (GameState.getInstance().shortcutData[slot][0] != 0) {
                                Painter.drawImage(GameState.getInstance().shortcutIcons[slot], bx, ty, 20);
                            }
                        }
                    }

                    ShortcutBar.getInstance().paintIcons(g,
                            titleXCoord + ShortcutBar.getInstance().cellSize / 2,
                            ry + ShortcutBar.getInstance().barTop);

                    // Runs one cell past `visibleCount`, so the extra cell (the page-toggle area
                    // that `handleTouch` checks) gets a key label too; `ty` is left over from the
                    // icon loop.
                    for (tx = 0; tx < this.visibleCount + 1; tx++) {
                        int bx = titleXCoord + tx * cellSize + ShortcutBar.getInstance().barStyle;
                        ShortcutBar.getInstance().paintKey(g, GameScreen.getInstance().slotOrder[tx], bx + 3, ty + 3);
                    }

                    // Header layout: a label, then the icon for `itemId`, then `lines[0]` in
                    // `colour`, then a closing label. It starts 10 pixels right of `clipX`, so it
                    // moves with the marquee below.
                    int hx = this.clipX + 2;
                    hx += 8;
                    g.setColor(0);
                    g.drawString("Vị trí [", hx, offsetY + 4, 20);
                    int lx = hx + GameConfig.font.stringWidth("Vị trí [");

                    ShortcutBar.getInstance();
                    Image shortcutImg = ShortcutBar.getIcon((int) this.itemId);
                    if (shortcutImg != null) {
                        ShortcutBar.getInstance();
                        ShortcutBar.drawImage(shortcutImg, (short) lx, (short) (offsetY + 4), (byte) 20);
                    }
                    lx += 18;
                    g.setColor(this.colour);

                    if (this.lines != null) {
                        g.drawString(this.lines[0], lx, offsetY + 4, 20);
                        lx += GameConfig.font.stringWidth(this.lines[0]);
                        g.setColor(0);
                        g.drawString("] Phím tắt", lx, offsetY + 4, 20);
                        GameScreen.getInstance();
                        GameScreen.clearScreen();

                        // Cho dòng tiêu đề chạy sang trái khi quá dài
                        if (this.cursor == 1) {
                            this.clipX = (short) (this.clipX - 4);
                            if (this.clipX < -this.clipW) {
                                this.clipX = GameConfig.screenWidth;
                            }
                        }
                    }
                    break;
                }

                case 3: {
                    Painter.drawFrameLayer(this.areaX, this.areaY, this.areaW, this.areaH,
                            new int[]{79448, 3511500, 144473, 1001322, 13229540}, true, (byte) 3);

                    MenuPanel topPanel = MenuPanel.getInstance();
                    topPanel.drawBanner("", 16762434, this.contentX, this.contentY, this.contentW);

                    Painter.drawTextCentered(this.label,
                            this.contentX, this.contentY,
                            this.contentX + (this.contentW >> 1), this.contentY + (this.contentH >> 1),
                            this.contentW, this.contentH, (short) 0, 16762434);

                    // Vẽ danh sách có thể cuộn
                    if (this.items != null && !this.items.isEmpty()) {
                        // The row width shrinks by the scroll bar width when the bar is shown.
                        this.pointerOffset = (GameScreen.getInstance().barVisible ? TextScroller.barWidth : 0);
                        MenuPanel menuPanel = MenuPanel.getInstance();
                        // The highlight bar sits at the visible row `scrollOffset`, not at the
                        // absolute index.
                        int fillY = this.areaY + 12 + this.scrollOffset * GameConfig.fontHeight;
                        menuPanel.drawFilledPanel(this.areaX + 8, fillY,
                                this.areaW - 14 - this.pointerOffset, GameConfig.fontHeight);

                        int drawY = this.areaY + 12;
                        int drawX = this.areaX + 8 + 2;
                        int rows = this.visibleRows;
                        int spacing = GameConfig.fontHeight;
                        int startIdx = this.firstRow;
                        // When all entries fit, every entry is drawn from index 0 whatever
                        // `firstRow` holds.
                        if (rows > this.items.size()) {
                            rows = this.items.size();
                            spacing = 0;
                            startIdx = 0;
                        }

                        for (short i = 0; i < rows; i++) {
                            if (spacing == 0) spacing = GameConfig.fontHeight;
                            // Only style -53 draws entries; the row equal to `scrollOffset` is
                            // drawn as selected.
                            switch (this.pointerMode) {
                                case -53: {
                                    TextLine entry = (TextLine) this.items.elementAt(i + startIdx);
                                    this.pointerOffset = (GameScreen.getInstance().barVisible ? TextScroller.barWidth : 0);
                                    TextRenderer.drawAlignedText(
                                            entry.label, drawX, drawY + i * spacing,
                                            this.areaW - 14 - this.pointerOffset, entry.style,
                                            1, this.scrollOffset == i);
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    }

                    // The scroll bar is centred on the right edge; the position it shows is the
                    // absolute index `scrollOffset + firstRow` out of `itemCount`.
                    int by = this.areaX + this.areaW - (TextScroller.barWidth >> 1);
                    int menuTop = this.areaY;
                    int menuBottom = this.areaY + this.areaH - GameConfig.fontHeight - 2;
                    GameScreen.getInstance().drawScrollBar(by, menuTop, menuBottom, this.visibleRows, this.itemCount,
                            this.scrollOffset + this.firstRow);
                    break;
                }

                case 4: {
                    GameScreen.getInstance();
                    // The width is in tiles here, as set by `showMessage`.
                    GameScreen.drawFrame(this.lineCount << 4, this.boxHeight);
                    g.setColor(16314576);
                    for (byte i = 0; i < this.lines.length; i++) {
                        g.drawString(this.lines[i], this.boxX, startX + 1 + i * GameConfig.fontHeight, 20);
                    }

                    // The value field goes directly under the last text row, 77 pixels wide and
                    // centred on the screen.
                    short boxTop = (short) (startX + this.lines.length * GameConfig.fontHeight);
                    int v = this.value;
                    int w = 77;
                    int h = GameConfig.fontHeight + 2;

                    short bxStart = (short) ((GameConfig.screenWidth - w) / 2 - 1);
                    Painter.drawFrame(bxStart, boxTop, w, h, new int[]{16777215, 15768897, 16314576}, true);

                    // Vẽ giá trị bằng ảnh chữ số, căn phải trong hộp
                    if (v > 0) {
                        int rightBorder = bxStart + w - 4;
                        int topBorder = boxTop + 4;
                        StringBuffer numBuf = new StringBuffer(Integer.toString(v));
                        int digitX = rightBorder - (numBuf.length() * 7);
                        for (int i = 0; i < numBuf.length(); i++) {
                            int digit = ((int) numBuf.charAt(i)) - 48;
                            Painter.drawRegion(GameState.getInstance().digitImage, digitX, topBorder, digit * 5, 0, 5, 8, 0, 20);
                            digitX += 7;
                        }
                    }

                    NumberPad.getInstance().draw(g);
                    break;
                }

                case 19: {
                    paintHelp(g);
                    break;
                }

                case 100: {
                    // Each entry is drawn in the colour that its quality index selects and shows
                    // the third string of its triple; the highlight follows `selected`.
                    short bx = (short) ((GameConfig.screenWidth - (this.lineCount << 4)) / 2);
                    Painter.drawFrame(bx, (short) ((GameConfig.screenHeight - this.boxHeight) / 2),
                            this.lineCount << 4, this.boxHeight,
                            new int[]{49407, 49407, 1670071}, true);

                    MenuPanel.getInstance().drawFilledPanel(
                            bx + 4, this.boxY + this.selected * GameConfig.fontHeight,
                            (this.lineCount << 4) - 8, GameConfig.fontHeight);

                    for (byte i = 0; i < this.lines.length / 3; i++) {
                        int quality = Integer.parseInt(this.lines[i * 3]);
                        g.setColor(GameConfig.rarityColors[quality]);
                        g.drawString(this.lines[i * 3 + 2], this.boxX, this.boxY + i * GameConfig.fontHeight, 20);
                    }
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** `mode == 100`: gửi mục đã chọn khi xác nhận. */
    private final void confirmItem() {
        // Sends the second string of the selected triple as the item id and shows the loading
        // state. The popup is not closed here.
        GameScreen.getInstance().panelStyle = 0;
        int itemId = Integer.parseInt(lines[selected * 3 + 1]);
        GameScreen.getInstance().setLoading(true);
        PacketSender.sendItemChoice(itemId);
    }

    /** Xử lý nút xác nhận. */
    private final void handleAction() {
        // Three paths: a named purchase when `chatTitle` is set, a withdrawal in withdraw mode,
        // otherwise an action chosen by `kind`. Every path then reaches `finishAction`.
        GameScreen.getInstance().panelStyle = 0;

        if (GameState.getInstance().chatTitle != null) {
            // The category comes from the first `UnitDef` at the `ItemMenu` cursor; the unit id
            // comes from the last `UnitDef`.
            byte size = (byte) GameState.getInstance().unitDefs.size();
            int categoryId = ((UnitDef) GameState.getInstance().unitDefs.elementAt(0)).categoryIds[ItemMenu.getInstance().cursorIndex()];
            byte unitId = ((UnitDef) GameState.getInstance().unitDefs.elementAt(size - 1)).unitId;

            GameScreen.getInstance().setLoading(true);
            PacketSender.sendBuyNamed(GameState.getInstance().currentNpc.npcId, unitId, categoryId,
                    (byte) ItemMenu.getInstance().cursorIndex(), GameState.getInstance().chatTitle);

        } else if (ItemMenu.getInstance().withdrawMode) {
            GameScreen.getInstance().setLoading(true);
            PacketSender.sendBuy(GameState.getInstance().currentNpc.npcId,
                    ItemMenu.getInstance().withdrawItemId, ItemMenu.getInstance().withdrawCount, (byte) 1);

        } else {
            switch (kind) {
                case -35: {
                    // Clears the stall, moves the screen manager to state 3, sends stall action 6
                    // and resets the shortcut bar.
                    Player.ClientConfig.clearStall();
                    ScreenManager.getInstance().setState(3);
                    PacketSender.sendStallAction((byte) 6);
                    ShortcutBar.getInstance().reset();
                    break;
                }

                case 1: {
                    GameScreen.getInstance().setLoading(true);
                    byte size = (byte) GameState.getInstance().unitDefs.size();
                    int categoryId = ((UnitDef) GameState.getInstance().unitDefs.elementAt(0)).categoryIds[ItemMenu.getInstance().cursorIndex()];
                    byte unitId = ((UnitDef) GameState.getInstance().unitDefs.elementAt(size - 1)).unitId;
                    PacketSender.sendBuy(GameState.getInstance().currentNpc.npcId, unitId, categoryId, (byte) 1);
                    break;
                }

                case 10: {
                    // In trade mode 1, `value` picks the sub-action on the bag entry at
                    // `bagCursor`: -1 removes it locally and sends action 6, 1 opens menu 56, 2
                    // sends action 4 and keeps the entry. Outside trade mode the sell offer is
                    // removed and action 3 is sent.
                    if (ItemMenu.getInstance().tradeMode == 1) {
                        PlayerSave save;
                        int price;
                        if (this.value == -1) {
                            save = (PlayerSave) GameState.getInstance().bagItems.get(new Integer(GameState.getInstance().bagCursor.selectedIndex()));
                            // The entry's `uid` is what the packet carries in the price position.
                            price = save.uid;
                            GameState.getInstance().bagItems.remove(new Integer(GameState.getInstance().bagCursor.selectedIndex()));
                            PacketSender.sendOfferAction((byte) 6, GameState.getInstance().bagCursor.selectedIndex(), price);
                        } else if (this.value == 1) {
                            GameScreen.getInstance().setLoading(true);
                            PacketSender.sendOpenMenu((byte) 1, (byte) 56);
                        } else if (this.value == 2) {
                            save = (PlayerSave) GameState.getInstance().bagItems.get(new Integer(GameState.getInstance().bagCursor.selectedIndex()));
                            price = save.uid;
                            GameScreen.getInstance().setLoading(true);
                            PacketSender.sendOfferAction((byte) 4, GameState.getInstance().bagCursor.selectedIndex(), price);
                        }
                        break;
                    }
                    PlayerSave save = (PlayerSave) GameState.getInstance().sellOffers.get(
                            new Integer(ItemMenu.getInstance().sellOfferKey));
                    int price = save.uid;
                    GameState.getInstance().sellOffers.remove(new Integer(ItemMenu.getInstance().sellOfferKey));
                    PacketSender.sendOfferAction((byte) 3, ItemMenu.getInstance().sellOfferKey, price);
                    break;
                }

                case 33: {
                    PlayerSave save = (PlayerSave) GameState.getInstance().bagItems.get(new Integer(ItemMenu.getInstance().currentItemKey()));
                    int slot = save.useSlot;
                    // The active item is cleared only if it sits in the slot of the entry being
                    // removed.
                    if (Player.ClientConfig.activeItemSlot == slot) {
                        Player.ClientConfig.clearActiveItem();
                        Player.ClientConfig.activeItemSlot = 0;
                    }
                    GameState.getInstance().bagItems.remove(new Integer(ItemMenu.getInstance().currentItemKey()));

                    // An emptied bag drops both the map and its cache, so later code sees a null
                    // bag.
                    if (GameState.getInstance().bagItems.isEmpty()) {
                        GameState.getInstance().bagItems = null;
                        GameState.getInstance().bagCache = null;
                    } else {
                        // Đánh số lại các mục liên tiếp từ 0
                        Hashtable renumbered = new Hashtable();
                        byte idx = 0;
                        for (Enumeration e = GameState.getInstance().bagItems.elements(); e.hasMoreElements(); idx++) {
                            PlayerSave s = (PlayerSave) e.nextElement();
                            renumbered.put(new Integer(idx), s);
                        }
                        GameState.getInstance().bagItems = renumbered;
                    }
                    PacketSender.sendRemoveSlot((byte) 4, slot);
                    break;
                }

                case 36: {
                    // With value -1 the entry is removed locally, the packet is sent, and the list
                    // is shown again at the same key; any other value opens the server menu for
                    // this `kind`. Kinds 37 and 39 follow the same pattern with their own packets.
                    if (this.value == -1) {
                        PlayerSave save = (PlayerSave) GameState.getInstance().bagItems.get(
                                new Integer(ItemMenu.getInstance().currentItemKey()));
                        int price = save.uid;
                        GameState.getInstance().bagItems.remove(new Integer(ItemMenu.getInstance().currentItemKey()));
                        PacketSender.sendBagBuy((byte) 4, ItemMenu.getInstance().currentItemKey(), price);
                        ItemMenu.getInstance().showItems(GameState.getInstance().bagItems, ItemMenu.getInstance().currentItemKey());
                    } else {
                        GameScreen.getInstance().setLoading(true);
                        PacketSender.sendOpenMenu((byte) 1, kind);
                    }
                    break;
                }

                case 37: {
                    if (this.value == -1) {
                        PlayerSave save = (PlayerSave) GameState.getInstance().bagItems.get(
                                new Integer(ItemMenu.getInstance().currentItemKey()));
                        int price = save.uid;
                        GameState.getInstance().bagItems.remove(new Integer(ItemMenu.getInstance().currentItemKey()));
                        PacketSender.sendBagSell((byte) 2, ItemMenu.getInstance().currentItemKey(), price);
                        ItemMenu.getInstance().showItems(GameState.getInstance().bagItems, ItemMenu.getInstance().currentItemKey());
                    } else {
                        GameScreen.getInstance().setLoading(true);
                        PacketSender.sendOpenMenu((byte) 1, kind);
                    }
                    break;
                }

                case 38: {
                    // Unlike 36, 37 and 39, kind 38 always removes and sends, whatever `value`
                    // holds.
                    PlayerSave save = (PlayerSave) GameState.getInstance().bagItems.get(
                            new Integer(ItemMenu.getInstance().currentItemKey()));
                    int price = save.uid;
                    GameState.getInstance().bagItems.remove(new Integer(ItemMenu.getInstance().currentItemKey()));
                    PacketSender.sendBagUse((byte) 4, ItemMenu.getInstance().currentItemKey(), price);
                    ItemMenu.getInstance().showItems(GameState.getInstance().bagItems, ItemMenu.getInstance().currentItemKey());
                    break;
                }

                case 39: {
                    if (this.value == -1) {
                        PlayerSave save = (PlayerSave) GameState.getInstance().bagItems.get(
                                new Integer(ItemMenu.getInstance().currentItemKey()));
                        int price = save.uid;
                        GameState.getInstance().bagItems.remove(new Integer(ItemMenu.getInstance().currentItemKey()));
                        PacketSender.sendBagMove((byte) 4, ItemMenu.getInstance().currentItemKey(), price, -1, (byte) 0);
                        ItemMenu.getInstance().showItems(GameState.getInstance().bagItems, ItemMenu.getInstance().currentItemKey());
                    } else {
                        GameScreen.getInstance().setLoading(true);
                        PacketSender.sendOpenMenu((byte) 1, kind);
                    }
                    break;
                }

                case 58: {
                    // Same three sub-actions as kind 10, keyed by the current item and opening
                    // menu 57; outside trade mode the buy offer is removed instead.
                    if (ItemMenu.getInstance().tradeMode == 1) {
                        PlayerSave save;
                        int price;
                        if (this.value == -1) {
                            save = (PlayerSave) GameState.getInstance().bagItems.get(new Integer(ItemMenu.getInstance().currentItemKey()));
                            price = save.uid;
                            GameState.getInstance().bagItems.remove(new Integer(ItemMenu.getInstance().currentItemKey()));
                            PacketSender.sendOfferAction((byte) 6, ItemMenu.getInstance().currentItemKey(), price);
                        } else if (this.value == 1) {
                            GameScreen.getInstance().setLoading(true);
                            PacketSender.sendOpenMenu((byte) 1, (byte) 57);
                        } else if (this.value == 2) {
                            save = (PlayerSave) GameState.getInstance().bagItems.get(new Integer(ItemMenu.getInstance().currentItemKey()));
                            price = save.uid;
                            GameScreen.getInstance().setLoading(true);
                            PacketSender.sendOfferAction((byte) 4, ItemMenu.getInstance().currentItemKey(), price);
                        }
                        break;
                    }
                    PlayerSave save = (PlayerSave) GameState.getInstance().buyOffers.get(
                            new Integer(ItemMenu.getInstance().buyOfferKey));
                    int price = save.uid;
                    GameState.getInstance().buyOffers.remove(new Integer(ItemMenu.getInstance().buyOfferKey));
                    PacketSender.sendOfferAction((byte) 3, ItemMenu.getInstance().buyOfferKey, price);
                    break;
                }

                case 61: {
                    GameScreen.getInstance().setLoading(true);
                    // The item id comes from the storage list when `bagSource` is 0 and from the
                    // battle bag otherwise.
                    ItemMenu.getInstance().pending = false;

                    if (ItemMenu.getInstance().bagSource == 0) {
                        PacketSender.sendItemUse(1, ((ItemData) GameState.getInstance().storageItems.elementAt(
                                ItemMenu.getInstance().cursorIndex())).id);
                    } else {
                        PacketSender.sendItemUse(1, ((ItemData) GameState.getInstance().battleBagItems.elementAt(
                                ItemMenu.getInstance().cursorIndex())).id);
                    }
                    break;
                }

                case 63: {
                    GameScreen.getInstance().setLoading(true);
                    PacketSender.sendEntryUse((byte) 3, ((Image2) GameState.getInstance().optionEntries.elementAt(
                            ItemMenu.getInstance().cursorIndex())).id);

                    // The held item is dropped only while the object layer is shown.
                    if (GameScreen.getInstance().objectLayer != null && ItemMenu.getInstance().heldItem != null) {
                        ItemMenu.getInstance().heldItem = null;
                    }
                    break;
                }

                default:
                    break;
            }
        }
        finishAction();
    }

    /** Xử lý nút hủy. */
    private final void cancelAction() {
        // Reopens the list the popup came from before closing: kind 10 outside trade mode shows
        // sell offers; kind 10 in trade mode and kinds 36 to 39 show the bag.
        GameScreen.getInstance().softKeyState = 0;
        switch (kind) {
            case 10:
                if (ItemMenu.getInstance().tradeMode != 1) {
                    ItemMenu.getInstance().showItems(GameState.getInstance().sellOffers, ItemMenu.getInstance().sellOfferKey);
                    break;
                }
                // tradeMode == 1: xử lý như các case bên dưới
            case 36:
            case 37:
            case 38:
            case 39:
                ItemMenu.getInstance().showItems(GameState.getInstance().bagItems, GameState.getInstance().bagCursor.selectedIndex());
                break;
            default:
                break;
        }
        finishAction();
    }

    /**
     * Writes the highlighted cell's shortcut, or a skill shortcut from the grid, depending on
     * `kind`, then closes the popup.
     */
    private final void handleSelect() {
        GameScreen.getInstance().panelStyle = 0;
        // Shortcut row = `slotOrder[selected]` + 13 * page, cut to a byte. Example: `slotOrder[2]`
        // = 3 on page 1 gives 16.
        byte slot = (byte) (GameScreen.getInstance().slotOrder[selected] + state * 13);

        switch (kind) {
            case -81: {
                byte skillIdx = ItemMenu.getInstance().skillIds[ItemMenu.getInstance().cursorIndex()];
                ShortcutBar.getInstance().assignSkill(slot, skillIdx);
                ItemMenu.getInstance().updateShortcuts();
                break;
            }

            case 36:
            case 38:
            case 39:
                ShortcutBar.getInstance().assignItem(
                        new Integer(GameState.getInstance().bagCursor.selectedIndex()), slot);
                ItemMenu.getInstance().showItems(GameState.getInstance().bagItems, GameState.getInstance().bagCursor.selectedIndex());
                break;

            case 61: {
                // Bag source 2 takes the id from the grid; sources 0 and 1 take the item at the
                // `ItemMenu` cursor; any other source does nothing.
                if (ItemMenu.getInstance().bagSource != 0 && ItemMenu.getInstance().bagSource != 1) {
                    if (ItemMenu.getInstance().bagSource == 2) {
                        ItemMenu.getInstance();
                        ItemMenu.assignSkillShortcut(scroller.selectedId(), (byte) ItemMenu.getInstance().cursorIndex());
                    }
                    break;
                }
                short itemIdx = ItemMenu.getInstance().cursorIndex();
                // Items are only bound while the object layer is open and `menuKind` is 61; the
                // list item's id is turned into its index in `allItems` first.
                if (GameScreen.getInstance().objectLayer != null
                        && ItemMenu.getInstance().menuKind == 61 && ItemMenu.getInstance().bagSource == 1) {
                    ItemData itemData = (ItemData) GameState.getInstance().battleBagItems.elementAt(itemIdx);
                    int bagIdx = ItemMenu.findItemIndex(GameState.getInstance().allItems, itemData.id);
                    ShortcutBar.getInstance().assignBagItem(bagIdx, slot);
                    break;
                }
                if (GameScreen.getInstance().objectLayer != null
                        && ItemMenu.getInstance().menuKind == 61 && ItemMenu.getInstance().bagSource == 0) {
                    ItemData itemData = (ItemData) GameState.getInstance().storageItems.elementAt(itemIdx);
                    int bagIdx = ItemMenu.findItemIndex(GameState.getInstance().allItems, itemData.id);
                    ShortcutBar.getInstance().assignBagItem(bagIdx, slot);
                }
                break;
            }

            default:
                break;
        }
        finishAction();
    }

    /**
     * Called once per frame. Keys are handled first, as one if-else chain per mode, so at most one
     * key action runs in a frame; pointer input is then checked in the same call.
     */
    public final void update() {
        // In each mode a release runs the action and a press only changes the soft-key display
        // state, so actions fire once on key-up.
        if (this.mode == 4) {
            if (GameScreen.getInstance().isKeyReleased(65536) || GameScreen.getInstance().isKeyReleased(262144)) {
                commitValue();
            } else if (GameScreen.getInstance().isKeyDown(65536) || GameScreen.getInstance().isKeyDown(262144)) {
                GameScreen.getInstance().panelStyle = 1;
            } else if (GameScreen.getInstance().isKeyReleased(131072)) {
                GameScreen.getInstance().softKeyState = 0;
                finishAction();
                NumberPad.getInstance().reset();
                // After a cancel the bag list is reopened only when `ItemMenu` asks for it.
                if (ItemMenu.getInstance().reopenBag) {
                    ItemMenu.getInstance().showItems(GameState.getInstance().bagItems, GameState.getInstance().bagCursor.selectedIndex());
                }
            } else if (GameScreen.getInstance().isKeyDown(131072)) {
                GameScreen.getInstance().softKeyState = 1;
            } else if (GameScreen.getInstance().isKeyReleased(16384)) {
                // Xóa chữ số cuối cùng
                removeLastDigit();
            } else if (GameScreen.getInstance().isKeyReleased(32768)) {
                // Gán giá trị tối đa
                value = maxValue;
            } else {
                // Runs when no other key matched; `appendDigit` ignores -1, so frames without a
                // digit key change nothing, and the keys are reset so one press adds one digit.
                appendDigit((int) GameScreen.getInstance().pressedDigit());
                GameScreen.getInstance().resetKeys();
            }

        } else if (this.mode == 1) {
            if (GameScreen.getInstance().isKeyReleased(65536) || GameScreen.getInstance().isKeyReleased(262144)) {
                handleAction();
            } else if (GameScreen.getInstance().isKeyDown(65536) || GameScreen.getInstance().isKeyDown(262144)) {
                GameScreen.getInstance().panelStyle = 1;
            } else if (GameScreen.getInstance().isKeyReleased(131072)) {
                cancelAction();
            } else if (GameScreen.getInstance().isKeyDown(131072)) {
                GameScreen.getInstance().softKeyState = 1;
            }

        } else if (this.mode == 2) {
            if (GameScreen.getInstance().isKeyReleased(65536) || GameScreen.getInstance().isKeyReleased(262144)) {
                handleSelect();
            } else if (GameScreen.getInstance().isKeyDown(65536) || GameScreen.getInstance().isKeyDown(262144)) {
                GameScreen.getInstance().panelStyle = 1;
            } else if (GameScreen.getInstance().isKeyReleased(131072)) {
                GameScreen.getInstance().softKeyState = 0;
                finishAction();
            } else if (GameScreen.getInstance().isKeyDown(131072)) {
                GameScreen.getInstance().softKeyState = 1;
            } else if (GameScreen.getInstance().isKeyDown(16384)) {
                // Di chuyển con trỏ chọn mục sang trái
                this.selected--;
                // Left and right wrap within the page. Example: with 8 cells, left from 0 goes to
                // 7 and right from 7 goes to 0.
                if (this.selected < 0) {
                    this.selected = (short) (this.visibleCount - 1);
                }
            } else if (GameScreen.getInstance().isKeyDown(32768)) {
                // Di chuyển con trỏ chọn mục sang phải
                this.selected++;
                if (this.selected > this.visibleCount - 1) {
                    this.selected = 0;
                }
            } else if (GameScreen.getInstance().isKeyDown(4096) || GameScreen.getInstance().isKeyDown(8192)) {
            } else if (GameScreen.getInstance().isKeyDown(512)) {
                // Flips between the two pages; `style` drives drawing and `state` drives
                // `handleSelect`.
                if (this.style == 0) {
                    this.style = 1;
                    this.state = 1;
                } else if (this.style == 1) {
                    this.style = 0;
                    this.state = 0;
                }
            }

        } else if (this.mode == 19) {
            if (GameScreen.getInstance().isKeyReleased(65536) || GameScreen.getInstance().isKeyReleased(262144)) {
                handleSelect();
            } else if (GameScreen.getInstance().isKeyDown(65536) || GameScreen.getInstance().isKeyDown(262144)) {
                GameScreen.getInstance().panelStyle = 1;
            } else if (GameScreen.getInstance().isKeyReleased(131072)) {
                GameScreen.getInstance().softKeyState = 0;
                finishAction();
            } else if (GameScreen.getInstance().isKeyDown(131072)) {
                GameScreen.getInstance().softKeyState = 1;
            } else if (GameScreen.getInstance().isKeyDown(16384)) {
                scroller.moveLeft();
            } else if (GameScreen.getInstance().isKeyDown(32768)) {
                scroller.moveRight();
            } else if (GameScreen.getInstance().isKeyDown(4096)) {
                // Vertical moves stop at the first and last row of the grid instead of wrapping.
                if (scroller.currentRow() > 0) {
                    scroller.moveUp();
                }
            } else if (GameScreen.getInstance().isKeyDown(8192)) {
                if (scroller.currentRow() < (byte) scroller.rowCount - 1) {
                    scroller.moveDown();
                }
            }

        } else if (this.mode == 100) {
            if (GameScreen.getInstance().isKeyReleased(65536) || GameScreen.getInstance().isKeyReleased(262144)) {
                confirmItem();
            } else if (GameScreen.getInstance().isKeyDown(65536) || GameScreen.getInstance().isKeyDown(262144)) {
                GameScreen.getInstance().panelStyle = 1;
            } else if (GameScreen.getInstance().isKeyReleased(131072)) {
                GameScreen.getInstance().softKeyState = 0;
                finishAction();
            } else if (GameScreen.getInstance().isKeyDown(131072)) {
                GameScreen.getInstance().softKeyState = 1;
            } else if (GameScreen.getInstance().isKeyReleased(4096)) {
                // Chọn mục phía trên
                if (this.selected > 0) {
                    this.selected--;
                }
            } else if (GameScreen.getInstance().isKeyReleased(8192)) {
                // Chọn mục phía dưới
                if (this.selected < this.lines.length / 3 - 1) {
                    this.selected++;
                }
            }
        }

        // Đầu vào chạm
        if (GameScreen.getInstance().hasPointer && GameScreen.getInstance().pointerDown) {
            if (GameScreen.getInstance().isLeftSoftTapped()) {
                switch (this.mode) {
                    case 1:
                        handleAction();
                        break;
                    case 2:
                        handleSelect();
                        break;
                    case 4:
                        commitValue();
                        break;
                }
                // Kind 61 with bag source 2 confirms from the grid whatever the mode is.
                if (this.kind == 61 && ItemMenu.getInstance().bagSource == 2) {
                    handleSelect();
                }
            } else if (GameScreen.getInstance().isRightSoftTapped()) {
                switch (this.mode) {
                    case 1:
                        cancelAction();
                        break;
                    case 2:
                        GameScreen.getInstance().softKeyState = 0;
                        finishAction();
                        break;
                    case 4:
                        // Cancelling the number input also restores the soft keys and resets the
                        // stored amount to 1.
                        ItemMenu.getInstance().setSoftKeys(1, 4, 2);
                        GameState.getInstance().inputAmount = 1;
                        GameScreen.getInstance().softKeyState = 0;
                        finishAction();
                        if (ItemMenu.getInstance().reopenBag) {
                            ItemMenu.getInstance().showItems(GameState.getInstance().bagItems, GameState.getInstance().bagCursor.selectedIndex());
                        }
                        break;
                }
                if (this.kind == 61 && ItemMenu.getInstance().bagSource == 2) {
                    cancelAction();
                }
            } else {
                if (this.mode == 2 || this.mode == 4 || this.mode == -19) {
                    handleTouch();
                    // Mode -19 copies the typed value as text into the first or second input
                    // field, chosen by `inputField`.
                    if (this.mode == -19) {
                        if (GameState.getInstance().inputField == 0) {
                            GameState.getInstance().firstInputText = "" + this.value;
                        } else {
                            GameState.getInstance().secondInputText = "" + this.value;
                        }
                    }
                } else if (this.mode == 100) {
                    // Mục danh sách được chạm
                    if (GameScreen.getInstance().isTappedInside(
                            this.boxX, this.boxY,
                            this.maxTextWidth, (this.lines.length / 3 * GameConfig.fontHeight) - 1)) {
                        // The row index comes from the tap's y. Example: `boxY` 100, font height
                        // 16, y 137 gives row 2. Tapping the row that is already highlighted
                        // confirms it; any other row becomes highlighted.
                        byte idx = (byte) ((GameScreen.getInstance().y - this.boxY) / GameConfig.fontHeight);
                        if (this.selected == (byte) idx) {
                            confirmItem();
                        } else {
                            this.selected = idx;
                        }
                    }
                } else if (this.kind == 61 && ItemMenu.getInstance().bagSource == 2) {
                    scroller.handleTouch();
                }
            }
        }
    }

    /** Xóa chữ số cuối cùng của `value`. */
    private void removeLastDigit() {
        // Works on the decimal text. Example: 345 becomes 34, and any single digit becomes 0.
        String current = Integer.toString(this.value);
        if (current.length() >= 2) {
            this.value = Integer.parseInt(current.substring(0, current.length() - 1));
        } else {
            this.value = 0;
        }
        this.cursor = 9; // đặt ô phím số ở vị trí 9
    }

    /** Nối thêm một chữ số vào `value`, không vượt quá `maxValue`. */
    private void appendDigit(int digit) {
        // -1 means no digit key was pressed this frame.
        if (digit == -1) return;

        String current = Integer.toString(this.value);
        String appended = current + digit;
        int resolved;
        try {
            // A result too large for an int makes parsing fail, and the value is then treated as
            // `maxValue`.
            resolved = Integer.parseInt(appended);
        } catch (Exception ex) {
            resolved = this.maxValue;
        }
        // Clamps to the limit. Example: limit 150 and value 12: typing 5 gives 125, then typing 3
        // gives 1253, which becomes 150. From 0, typing 4 parses "04" as 4.
        if (resolved > this.maxValue) {
            value = maxValue;
        } else {
            value = resolved;
        }
        // The pad cursor follows the digit: 1 to 9 map to 0 to 8, and 0 maps to 10.
        cursor = (byte) (digit - 1 < 0 ? 10 : digit - 1);
    }

    /**
     * Applies the typed amount according to `kind`. A value of 0 or less returns at once and
     * leaves the popup open for more input.
     */
    private void commitValue() {
        cursor = 11; // nút xác nhận được chọn
        GameScreen.getInstance().panelStyle = 0;

        if (value <= 0) return;

        // With an NPC present, kind -43 sends the amount directly; every other kind stores it in
        // `inputAmount`, closes the popup, and then lets `ItemMenu.applyAmount` use it.
        if (GameState.getInstance().currentNpc != null) {
            if (kind == -43) {
                GameScreen.getInstance().setLoading(true);
                PacketSender.instance.sendAmount((byte) selected, (short) 0, value);
                ScreenManager.getInstance().setState(7);
                ItemMenu.getInstance().setSoftKeys(1, 4, 2);
                finishAction();
                return;
            }
            GameState.getInstance().inputAmount = value;
            NumberPad.getInstance().reset();
            ScreenManager.getInstance().setState(7);
            finishAction();
            ItemMenu.getInstance();
            ItemMenu.applyAmount();
            return;
        }

        switch (kind) {
            case -43:
            case -39: {
                // Without an NPC, kinds -43 and -39 send `selected` and the amount, then close.
                PacketSender.instance.sendAmount(selected, (short) 0, value);
                ScreenManager.getInstance().setState(7);
                ItemMenu.getInstance().setSoftKeys(1, 4, 2);
                finishAction();
                break;
            }
            case -11: {
                GameState.getInstance().inputAmount = value;
                ScreenManager.getInstance().setState(7);
                ItemMenu.getInstance().setSoftKeys(1, 4, 2);
                finishAction();

                // The amount is stored and the popup closed first; the purchase then goes ahead
                // only if the current tab's catalogue exists and `points` covers price times
                // amount. Example: price 20 and amount 3 need 60 points.
                TabMenu tab = ItemMenu.getInstance().currentTab;
                if (GameState.getInstance().shopCatalogs != null
                        && GameState.getInstance().shopCatalogs.containsKey(new Integer(tab.tabId))) {
                    Hashtable tradeList = (Hashtable) GameState.getInstance().shopCatalogs.get(
                            new Integer(ItemMenu.getInstance().currentTab.tabId));
                    PlayerSave item = (PlayerSave) tradeList.get(
                            new Integer(GameState.getInstance().bagCursor.selectedIndex()));
                    int cost = item.price;
                    if (GameConfig.points < cost * GameState.getInstance().inputAmount) {
                        GameScreen.getInstance().showMessage("Không đủ điểm");
                        return;
                    }
                    ItemMenu.getInstance().confirmShopBuy();
                } else {
                    GameScreen.getInstance().showMessage("Vật phẩm này đã có");
                }
                break;
            }
            case -35: {
                // Kind -35 runs in steps. Step 0 stores the count and reopens the input for the
                // total price (still mode 4). Steps 1 and 2 put a copy of the bag entry on the
                // stall at that price. Step 3 reprices an existing stall slot.
                if (GameState.getInstance().sellStep == 0) {
                    GameState.getInstance().sellCount = value;
                    GameState.getInstance().sellStep = 1;
                    showMessage("Vui lòng nhập tổng giá của các mặt hàng đã bán：", 999999999, kind, selected);
                } else if (GameState.getInstance().sellStep != 3) {
                    PlayerSave src = (PlayerSave) GameState.getInstance().bagItems.get(
                            new Integer(GameState.getInstance().bagCursor.selectedIndex()));
                    // The copy is flagged as for sale and takes its source type from the template
                    // id; the bag entry itself is changed only through `count` or by removal
                    // below.
                    PlayerSave unit = new PlayerSave();
                    unit.uid = src.uid;
                    unit.icon = src.icon;
                    unit.price = src.price;
                    unit.quality = src.quality;
                    unit.level = src.level;
                    unit.grade = src.grade;
                    unit.colour = src.colour;
                    unit.upgrade = src.upgrade;
                    unit.durability = src.durability;
                    unit.maxCount = src.maxCount;
                    unit.attack = src.attack;
                    unit.defense = src.defense;
                    unit.health = src.health;
                    unit.mana = src.mana;
                    unit.stallSlot = src.stallSlot;
                    unit.option = src.option;
                    unit.optionValue = src.optionValue;
                    unit.socket = src.socket;
                    unit.socketValue = src.socketValue;
                    unit.expire = src.expire;
                    unit.bound = src.bound;
                    unit.gender = src.gender;
                    unit.job = src.job;
                    unit.weight = src.weight;
                    unit.setId = src.setId;
                    unit.bonus = src.bonus;
                    unit.flags = src.flags;
                    unit.forSale = true;
                    unit.sourceType = (byte) src.templateId;

                    if (GameState.getInstance().sellStep == 1) {
                        int srcCount = src.count;
                        unit.count = (short) GameState.getInstance().sellCount;
                        unit.salePrice = value;
                        ItemMenu.getInstance().addToStall(unit, unit.stallSlot);
                        // Selling the whole stack removes the bag entry; otherwise the remaining
                        // count stays in the bag. Example: 10 held and 4 sold leaves 6.
                        if (srcCount == GameState.getInstance().sellCount) {
                            GameState.getInstance().bagItems.remove(new Integer(GameState.getInstance().bagCursor.selectedIndex()));
                        } else {
                            src.count = (short) (srcCount - GameState.getInstance().sellCount);
                        }
                        // Only this branch sets the step back to 0.
                        GameState.getInstance().sellStep = 0;
                    } else {
                        unit.count = src.count;
                        unit.salePrice = value;
                        ItemMenu.getInstance().addToStall(unit, unit.stallSlot);
                        GameState.getInstance().bagItems.remove(new Integer(GameState.getInstance().bagCursor.selectedIndex()));
                    }
                    finishAction();
                }
                if (GameState.getInstance().sellStep == 3) {
                    PlayerSave save = (PlayerSave) GameState.getInstance().stallItems.get(
                            new Integer(ItemMenu.getInstance().slotCursor.selectedSlot()));
                    // A slot already marked for sale is repriced locally; any other slot has its
                    // new price sent to the server as sub-command 4 with the slot index and value.
                    if (save.forSale) {
                        save.salePrice = value;
                    } else {
                        GameScreen.getInstance().setLoading(true);
                        byte stallIdx = ItemMenu.getInstance().slotCursor.selectedSlot();
                        try {
                            DataOutputStream stream = ServerSession.beginPacket((short) 11265);
                            stream.writeByte(4);
                            stream.writeByte(stallIdx);
                            stream.writeInt(value);
                            ServerSession.getInstance().send();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                    finishAction();
                }
                break;
            }
            case 9: {
                byte phase = TradeScreen.getInstance().phase;
                byte tradePhase = TradeScreen.getInstance().phase;
                // Phase 2 sends the amount only if it does not exceed `Player.sessionCount`, then
                // stores it as `exchangeAmount`.
                if (phase == 2) {
                    if (value > Player.sessionCount) {
                        GameScreen.getInstance().showMessage("Không đủ sò");
                    } else {
                        try {
                            DataOutputStream stream = ServerSession.beginPacket((short) 23811);
                            stream.writeByte(2);
                            stream.writeInt(GameState.getInstance().exchangeId);
                            stream.writeInt(value);
                            ServerSession.getInstance().send();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        GameState.getInstance().exchangeAmount = value;
                        finishAction();
                    }
                } else if (tradePhase == 4) {
                    PlayerSave save = (PlayerSave) GameState.getInstance().bagItems.get(
                            new Integer(GameState.getInstance().bagCursor.selectedIndex()));
                    if (GameState.getInstance().tradeOffers == null) {
                        GameState.getInstance().tradeOffers = new Hashtable();
                    }
                    // At most six offers are allowed; a seventh shows a message and the popup
                    // stays open.
                    if (GameState.getInstance().tradeOffers.size() >= 6) {
                        GameScreen.getInstance().showMessage("Không thể thêm nữa");
                        break;
                    }
                    // The quantity is cut to a short for both the packet and the local offer list.
                    PacketSender.sendTradeOffer(
                            GameState.getInstance().tradeSessionId, save.uid,
                            (short) save.templateId, (short) value);
                    TradeScreen.getInstance();
                    TradeScreen.addOffer(
                            GameState.getInstance().tradeOffers, save,
                            (short) value);
                    TradeScreen.getInstance().selectedIndex = -1;
                    TradeScreen.getInstance().refresh();
                    finishAction();
                }
                break;
            }
        }
    }

    /** Đóng menu hiện tại và xóa các dòng văn bản. */
    private void finishAction() {
        // Only one screen is closed: `ItemMenu` when the object layer is shown, otherwise
        // `TradeScreen` when the effect layer is shown. `lines` is always cleared; modes 2 and 19
        // check it for null before drawing text.
        if (GameScreen.getInstance().objectLayer != null) {
            ItemMenu.getInstance().close();
        } else if (GameScreen.getInstance().effectLayer != null) {
            TradeScreen.getInstance().close();
        }
        lines = null;
    }

    /**
     * Đặt bố cục bàn phím số bên dưới hộp nhập.
     */
    private void layoutItems() {
        // The x given here is centred for a region 65 pixels wide.
        this.titleX = (short) ((GameConfig.screenWidth - 65) / 2);

        NumberPad numPad = NumberPad.getInstance();
        this.cursor = 0;

        // The pad's top edge is 4 pixels above the bottom of the box centred on screen. Example:
        // screen height 320 and box 78 give 121 + 78 - 4 = 195.
        short cx = (short) ((GameConfig.screenHeight - this.boxHeight) / 2 + this.boxHeight - 4);
        numPad.layout(cx);
    }

    /**
     * Xử lý va chạm cảm ứng khi menu hoạt động.
     */
    private void handleTouch() {
        // Only the number-input modes (4 and -19) reach the pad loop; mode 2 checks the shortcut
        // row and every other mode ignores the tap.
        if (this.mode != 4 && this.mode != -19) {
            if (this.mode == 2) {
                // `titleX` centres nine cells, so the screen width less both margins and one cell
                // covers the eight slots. Example: width 240 and cell 24 give `titleX` 12 and
                // `rowW` 192; a tap at x 70 hits cell (70 - 12) / 24 = 2.
                int rowY = GameConfig.screenWidth - (this.titleX << 1);
                byte ba = ShortcutBar.getInstance().cellSize;
                int rowW = rowY - ba;
                byte cellSize = ShortcutBar.getInstance().cellSize;

                if (GameScreen.getInstance().isTappedInside(this.titleX, this.titleY, rowW - 1, 22)) {
                    byte slot = (byte) ((GameScreen.getInstance().x - this.titleX) / cellSize);
                    // The first tap on a cell highlights it; a second tap on the same cell assigns
                    // it.
                    if (this.selected != (short) slot) {
                        this.selected = (short) slot;
                    } else {
                        handleSelect();
                    }
                }

                // The area starting after the last slot toggles the page; both areas are checked
                // for every tap.
                if (GameScreen.getInstance().isTappedInside(
                        this.titleX + this.visibleCount * cellSize, this.titleY, rowW - 1, 22)) {
                    // Chuyển đổi giữa hai trang
                    if (this.style == 0) {
                        this.style = 1;
                        this.state = 1;
                    } else if (this.style == 1) {
                        this.style = 0;
                        this.state = 0;
                    }
                }
                return;
            }
            return;
        }

        for (int i = 0; i < NumberPad.getInstance().buttonCount; i++) {
            if (GameScreen.getInstance().isTappedInside(
                    NumberPad.getInstance().grid.cellAt(
                            NumberPad.getInstance().buttonCells[i][0],
                            NumberPad.getInstance().buttonCells[i][1]).x,
                    NumberPad.getInstance().grid.cellAt(
                            NumberPad.getInstance().buttonCells[i][0],
                            NumberPad.getInstance().buttonCells[i][1]).y,
                    NumberPad.getInstance().grid.cellAt(
                            NumberPad.getInstance().buttonCells[i][0],
                            NumberPad.getInstance().buttonCells[i][1]).width,
                    NumberPad.getInstance().grid.cellAt(
                            NumberPad.getInstance().buttonCells[i][0],
                            NumberPad.getInstance().buttonCells[i][1]).height)) {
                // Button map: 0-2 type 1-3, 3 deletes, 4-6 type 4-6, 7 types 0, 8-10 type 7-9, 11
                // commits. `appendDigit` rewrites `cursor`, so for example button 8 leaves
                // `cursor` at 6, while `NumberPad.selected` keeps the button index.
                this.cursor = i;
                NumberPad.getInstance().selected = i;
                if (this.cursor < 3) {
                    this.appendDigit(this.cursor + 1);
                }
                if (this.cursor == 3) {
                    this.removeLastDigit();
                } else if (this.cursor == 4 || this.cursor == 5 || this.cursor == 6) {
                    this.appendDigit(this.cursor);
                } else if (this.cursor == 7) {
                    this.appendDigit(0);
                } else if (this.cursor >= 8 && this.cursor <= 10) {
                    this.appendDigit(this.cursor - 1);
                } else if (this.cursor == 11) {
                    this.commitValue();
                    return;
                }
            }
        }
    }

    /** Tính bố cục thanh phím tắt (mode == 2). */
    void layoutHelp() {
        byte ca = ShortcutBar.getInstance().cellSize;
        // Centres nine cells: eight shortcut slots plus the page-toggle cell.
        this.titleX = (short) ((GameConfig.screenWidth - ca * 9) / 2);

        this.rowHeight = GameConfig.fontHeight > 18 ? GameConfig.fontHeight : 18;
        this.titleH = (short) (ShortcutBar.getInstance().barTop + this.rowHeight);
        // Places the bar so that 42 pixels stay free below it.
        this.titleY = (short) (GameConfig.screenHeight - this.titleH - 30 - 12);

        // The header is measured with a fixed label plus 18 pixels for the icon; if that is wider
        // than the screen, the marquee starts at the right edge with `cursor` set to 1.
        int maxWidth = GameConfig.font.stringWidth("Đặt phím tắt [] " + this.lines[0]) + 18;
        if (maxWidth > GameConfig.screenWidth) {
            this.clipW = (short) maxWidth;
            this.clipX = GameConfig.screenWidth;
            this.cursor = 1;
        } else {
            this.cursor = 0;
        }
    }

    /** Vẽ mode == 19 — lưới vật phẩm */
    private void paintHelp(Graphics g) {
        // The grid frame sits 8 pixels in from each side, with its bottom 42 pixels above the
        // screen bottom, like the mode 2 bar.
        int h1 = GameConfig.screenWidth - 16;
        int h2 = this.titleH + this.rowHeight + 20;
        int h3 = GameConfig.screenHeight - h2 - 30 - 12;

        g.setClip(8, h3, h1, h2);
        Painter.drawFrame(8, h3, h1, h2, new int[]{15768897, 16641976}, true);

        // The attribute table goes to the grid on each draw, so the grid uses the latest `extras`.
        if (scroller != null) scroller.drawItems(extras);

        g.setColor(0);
        g.setColor(colour);
        if (lines != null) {
            Painter.drawTextAligned(lines[0], 8, h3 + 10, h1, rowHeight, (short) 3, 0);
        }

        GameScreen.getInstance();
        GameScreen.clearScreen();
        GameState.hintBar.update();
    }

    /**
     * direction 2 = đi xuống, giá trị khác = đi lên. Điều chỉnh scrollOffset theo hướng được gợi ý.
     */
    public final void scrollCursor(byte direction) {
        // Moves the highlight by one row and scrolls `firstRow` when the highlight is at an edge;
        // past the last row it wraps to the top, and before the first row it wraps to the bottom.
        short total = itemCount;
        if (total == 0) return;

        if (direction == 2) {
            // Down example with 10 items and 4 rows: the highlight moves 0 to 3, then `firstRow`
            // moves 1 to 6; at 7 (10 - 4 + 1) both reset to 0.
            if (scrollOffset < (visibleRows < total ? visibleRows - 1 : total - 1)) {
                scrollOffset++;
            } else {
                scrollOffset = (short) (visibleRows - 1);
                firstRow++;
                if (firstRow >= total - visibleRows + 1) {
                    firstRow = 0;
                    scrollOffset = 0;
                    return;
                }
            }
        } else {
            if (scrollOffset <= 0) {
                scrollOffset = 0;
                firstRow--;
                if (firstRow < 0) {
                    // Up wrap goes to the last page. Example: 10 items and 4 rows give `firstRow`
                    // 6 with the last row highlighted, or no highlight (-1) for style 42. With no
                    // more items than rows, `firstRow` goes to 0.
                    firstRow = (short) (visibleRows < total ? total - visibleRows : 0);
                    scrollOffset = (pointerMode == 42) ? (short) -1 : (short) (visibleRows < total ? visibleRows - 1 : total - 1);
                }
            } else {
                scrollOffset--;
            }
        }
    }

    /** Xử lý thao tác chạm trên danh sách và thanh cuộn. */
    public final void handlePointer() {
        switch (this.pointerMode) {
            case -53: {
                // The tap area covers only the rows in use: the smaller of `itemCount` and
                // `visibleRows`, times the font height.
                int rowY = this.areaY + 12;
                short cellH = (short) (itemCount > visibleRows ? (short) visibleRows : itemCount);
                cellH = (short) (cellH * GameConfig.fontHeight);

                if (GameScreen.getInstance().isTappedInside(this.areaX + 8, rowY, this.areaW - 14, cellH - 2)) {
                    short tappedRow = (short) ((GameScreen.getInstance().y - rowY) / GameConfig.fontHeight);
                    // Tapping the highlighted row saves the list position in `GameState`, opens a
                    // description screen and requests the entry's activity by id. The screen state
                    // becomes 7 even when no activity list exists.
                    if (this.scrollOffset == tappedRow) {
                        if (GameState.getInstance().activityList != null) {
                            int idx = this.scrollOffset + this.firstRow;
                            GameState.getInstance().activitySelected = this.scrollOffset;
                            GameState.getInstance().activityFirstRow = this.firstRow;
                            TextLine item = (TextLine) GameState.getInstance().activityList.elementAt(idx);
                            int id = item.activityId;
                            ScreenManager.getInstance().openScreen((byte) 3);
                            new TextScreen("Mô tả hoạt động", 0, this.pointerMode);
                            GameScreen.getInstance().setLoading(true);
                            PacketSender.sendActivityRequest(id);
                        }
                        ScreenManager.getInstance().setState(7);
                    } else {
                        this.scrollOffset = tappedRow;
                    }
                }
                break;
            }
            default:
                break;
        }

        // Thanh cuộn
        if (GameScreen.getInstance().barVisible) {
            byte barW = TextScroller.barWidth;
            byte barM = TextScroller.barMargin;
            short barX = GameScreen.getInstance().barX;
            short barTop = GameScreen.getInstance().barTop0;
            int barH = GameScreen.getInstance().barBottom - GameScreen.getInstance().barTop0;

            // The scroll bar is split into upper and lower halves, each three bar widths wide; a
            // drag is checked before a tap, and each one scrolls a single row up or down and
            // returns.
            if (GameScreen.getInstance().consumeDragInside(
                    barX - barW, barTop - barM, 3 * barW, (barH >> 1) + barM)) {
                this.scrollCursor((byte) 1);
                return;
            }
            if (GameScreen.getInstance().consumeDragInside(
                    barX - barW, barTop + (barH >> 1) - barM, 3 * barW, (barH >> 1) + barM)) {
                this.scrollCursor((byte) 2);
                return;
            }
            if (GameScreen.getInstance().isTappedInside(
                    barX - barW, barTop - barM, 3 * barW, (barH >> 1) + barM)) {
                this.scrollCursor((byte) 1);
                return;
            }
            if (GameScreen.getInstance().isTappedInside(
                    barX - barW, barTop + (barH >> 1) - barM, 3 * barW, (barH >> 1) + barM)) {
                this.scrollCursor((byte) 2);
                return;
            }
        }
    }
}
