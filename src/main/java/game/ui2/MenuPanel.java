/*
 * Shows one modal pop-up at a time, and the byte `mode` picks which kind it is: a text confirm box
 * (1), a row of slot cells for binding a skill (2), a scrolling text list (3), a number entry with
 * an on-screen pad (4), a grid picker built on `scrollBar` (19), or a pick list of three-field
 * rows (100). showMessage or showPanel fills `lines` and the box geometry and sets `mode`, and the
 * caller then runs paint and handleInput on each frame. Confirm keys or taps lead to
 * executeAction, sendSelection, confirmAmount or confirmSelection. Each of these sends a packet or
 * edits GameData tables, and all but confirmSelection can end in closePanel, which hands control
 * back to the open MenuScreen or TradeWindow. `amount` and `maxAmount` carry the typed number from
 * the digit helpers to confirmAmount.
 */
package game.ui2;

import data.CatalogEntry;
import data.Hero;
import data.SaveData;
import data.ScriptData;
import data.UnitData;
import game3.ArrayUtil;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import game3.ScreenManager;
import net.PacketSender;
import net.ServerConnection;
import app.ui.ItemGrid;
import app.ui.Painter;
import app.ui.ScrollBar;
import app.ui.WindowPanel;
import text.NumberPad;
import text.TextLayout;
import text.TextPager;
import text.TextSegment;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuPanel {
	/**
	 * Rows of text to draw. In mode 100 the array holds triples: the first field is parsed as an
	 * index into GameConfig.rarityColors, the second is the number confirmSelection sends, and the
	 * third is the label drawn. closePanel sets it to null.
	 */
	public String[] lines;
    String title;
    int color;
    /**
     * In mode 4 this is the number being typed, and it starts at 0 in showMessage. In mode 1
     * executeAction reads it as a selector, where -1, 1 and 2 choose different packets for actions
     * 10, 36, 37, 39 and 58.
     */
    private int amount;
    /**
     * Ceiling that appendDigit clamps typed values to. Key 32768 in mode 4 copies it into `amount`
     * directly.
     */
    private int maxAmount;
    /**
     * Highlighted cell in mode 2, kept within 0..visibleRows-1, or highlighted row in mode 100.
     * confirmAmount also passes it to useSlot as a slot number.
     */
    short selectedIndex;
    /**
     * Page of the mode 2 row, either 0 or 1. The skill number is skillMap[selectedIndex] +
     * subState * 13.
     */
    short subState;
    byte mode;
    byte action;
    short iconId;
    /**
     * Holds a different unit depending on which setup ran. showMessage stores a count of 16-pixel
     * cells (mode 4 paints `lineCount << 4`), while showPanel stores the wrap width in pixels
     * (`pageX`) for its other modes.
     */
    public int lineCount;
    public short height;
    short textWidth;
    short textX;
    short textY;
    /**
     * Wrap width chosen by showPanel: half the screen when the text fits, else nearly the full
     * screen width.
     */
    private int pageX;
    private int[] lineWidths;
    short itemCount;
    /**
     * Rows shown at once in the mode 3 list. `scrollPos` is the row within that window and
     * `scrollOffset` is the first item shown, so the absolute item is scrollPos + scrollOffset.
     */
    byte visibleCount;
    public short scrollPos;
    public short scrollOffset;
    Vector items;
    /**
     * List kind for mode 3 and handlePointer. Only -53 draws rows and reacts to taps, and 42
     * changes where moveCursor lands when it wraps upward.
     */
    public byte actionType;
    /**
     * Width kept free for the scroll bar when GameCanvas shows one, so the highlight and text do
     * not run under it.
     */
    private int extraOffset;
    /**
     * Title box inside the mode 3 frame, which `outerX`..`outerHeight` describe.
     */
    int boxX;
    int boxY;
    int boxWidth;
    int boxHeight;
    public int outerX;
    public int outerY;
    public int outerWidth;
    public int outerHeight;
    private TextLayout textLayout;
    /**
     * Item grid used by mode 19 and by action 61 in phase 2. Its selected index is the key into
     * `params`.
     */
    public ItemGrid scrollBar;
    /**
     * Maps Integer grid indexes to SaveData books. setParams pushes it to the grid, and
     * sendSelection reads the picked entry from it.
     */
    private Hashtable params;
    /**
     * Shared by two modes. In mode 2, 1 makes the hint text slide (set by initLayout). In the
     * number modes it receives the pad index from handleTouch, or 9 after a delete, digit - 1 (10
     * for digit 0) after a typed digit, and 11 on confirm.
     */
    int state;
    short startX;
    short startY;
    short panelY;
    short extraY;
    /**
     * Mode 2 page toggle. It is flipped together with `subState` so the painted page and the sent
     * skill number agree.
     */
    byte selectedSub;
    byte rowHeight;
    /**
     * Current x of the mode 2 hint text while it slides. `slideWidth` is the full text width used
     * to decide when it has left the screen.
     */
    short slideX;
    short slideWidth;
    /**
     * Number of slot cells in the mode 2 row. It bounds cursor wrap, badge drawing and the touch
     * area of the page toggle.
     */
    private int visibleRows;

    public MenuPanel() {
        // Eight cells by default. Mode 2 keyboard wrap runs from 0 to 7 with this value.
        this.visibleRows = 8;
    }

    public final void setParams(Hashtable table) {
        // The table is stored first so the grid gets the new data. The grid is told only if it
        // already exists, since it may be set after the params.
        this.params = table;
        if (this.scrollBar != null) {
            this.scrollBar.showTip(this.params);
        }
    }

    public final void showMessage(String text, int max, byte action, short selected) {
        // Prepares a mode 4 amount prompt: it wraps the text, sizes the box in 16-pixel cells, and
        // places the number pad below the text.
        this.action = action;
        this.amount = 0;
        this.selectedIndex = selected;
        this.textWidth = 0;
        // Shift binds looser than minus, so each bound is (mpByte - 2) * 16 or (strengthByte - 2)
        // * 16. Only text whose width falls strictly between them widens the box past mpByte
        // cells.
        if (GameConfig.mainFont.stringWidth(text) > GameConfig.mpByte - 2 << 4 && GameConfig.mainFont.stringWidth(text) < GameConfig.strengthByte - 2 << 4) {
            // Example: text width 180, fontWidth 8, mpByte 10 and strengthByte 14 pass 160 < 180 <
            // 192 and give (180 + 16) / 16 + 1 = 13 cells.
            this.lineCount = (byte)((GameConfig.mainFont.stringWidth(text) + (GameConfig.fontWidth << 1)) / 16 + 1);
        } else {
            this.lineCount = GameConfig.mpByte;
        }

        // Wrapping always uses the mpByte width, even when the box was widened. Example: mpByte 10
        // and fontWidth 8 wrap at 152 pixels.
        this.lines = TextPager.wrapText(text, (GameConfig.mpByte << 4) - GameConfig.fontWidth);

        // textWidth becomes the widest wrapped row, which centres the text block in the box.
        for (short index = 0; index < this.lines.length; ++index) {
            if (GameConfig.mainFont.stringWidth(this.lines[index]) > this.textWidth) {
                this.textWidth = (short)GameConfig.mainFont.stringWidth(this.lines[index]);
            }
        }

        // 30 pixels beyond the text rows leave room for the number field drawn under them in
        // paint.
        this.height = (short)(this.lines.length * GameConfig.fontSize + 30);
        this.maxAmount = max;
        this.mode = 4;
        // layout reads `height` to place the pad, so height must be set before this call and textY
        // must be computed after it.
        this.layout();
        this.textY = (short)((GameConfig.screenHeight - this.height) / 2 + 16);
        // This centres the box, then centres the widest line inside it. Example: screenWidth 240,
        // box 224 and textWidth 200 give 8 + 12 = 20.
        this.textX = (short)((GameConfig.screenWidth - (this.lineCount << 4) >> 1) + ((this.lineCount << 4) - this.textWidth >> 1));
    }

    public final short showPanel(String text, int color, short selected, byte action, byte mode, int amount) {
        // Sets up any panel mode from text that may contain colour markup. It returns the right
        // edge of the text, textX + textWidth + 3.
        this.amount = amount;
        this.color = color;
        this.selectedIndex = selected;
        this.action = action;
        String source = text;
        short markerIndex;
        String resolved;
        // Substitute the #FNAME marker
        if ((markerIndex = (short)text.indexOf("#FNAME")) != -1) {
            StringBuffer buffer;
            (buffer = new StringBuffer()).append(source.substring(0, markerIndex));
            buffer.append(GameData.getInstance().notice);
            buffer.append(source.substring(markerIndex + 6));
            resolved = buffer.toString();
        } else {
            resolved = source;
        }

        String message = resolved;
        this.textWidth = 0;
        Painter.createDefaultArray(2, 2, 11370322, 127);
        if (this.textLayout == null) {
            this.textLayout = new TextLayout();
        }

        // The first layout at half the screen width only measures the height. The text is laid out
        // again at `pageX` below.
        int halfWidth = GameConfig.screenWidth >> 1;
        String markup = TextPager.expandMarkup(message);
        this.textLayout.layoutText(markup, color, halfWidth);
        this.lines = this.textLayout.getLines();
        // Example: fontSize 16 and screenHeight 320 keep the half width for up to 7 rows (7 * 16 +
        // 38 = 150 ≤ 160). With 8 rows it widens to screenWidth - 24 - 2 * fontWidth, which is 200
        // for width 240 and fontWidth 8.
        if (this.lines.length * GameConfig.fontSize + 38 <= GameConfig.screenHeight >> 1) {
            this.pageX = halfWidth;
        } else {
            this.pageX = (short)(GameConfig.screenWidth - 24 - (GameConfig.fontWidth << 1));
        }

        this.lineWidths = new int[message.length()];
        this.textLayout.layoutText(markup, color, this.pageX);
        this.lines = this.textLayout.getLines();

        for (int index = 0; index < this.lines.length; ++index) {
            this.lineWidths[index] = GameConfig.mainFont.stringWidth(this.lines[index]);
        }

        ArrayUtil.sort(this.lineWidths);
        // Here lineCount holds pixels, and the box in paint mode 1 and in textX is lineCount +
        // fontWidth + 4 wide.
        this.lineCount = this.pageX;

        // Measures the rows of the second layout, so textWidth matches what paint draws.
        for (byte index = 0; index < this.lines.length; ++index) {
            if (GameConfig.mainFont.stringWidth(this.lines[index]) > this.textWidth) {
                this.textWidth = (short)GameConfig.mainFont.stringWidth(this.lines[index]);
            }
        }

        switch (mode) {
            case 1:
                // 38 pixels of padding over the text rows for the mode 1 confirm box.
                this.height = (short)(this.lines.length * GameConfig.fontSize + 38);
                break;
            case 2:
                // Resets page and cell before initLayout. initLayout reads lines[0] to size the
                // hint, so `lines` must already be filled.
                this.subState = 0;
                this.selectedIndex = 0;
                this.initLayout();
                break;
            case 3:
                // Modes 3 and 5 only hand off to ComposeForm, after closePanel has returned
                // control to the current owner.
                this.closePanel();
                ComposeForm.getInstance().buildScreen((byte)20);
                break;
            case 4: {
                // The limit comes from the child script of the last bulletList entry, picked by
                // the selected row and the current serverType.
                ScriptData last = (ScriptData)GameData.getInstance().bulletList.elementAt(GameData.getInstance().bulletList.size() - 1);
                ScriptData script = last.children[this.selectedIndex][GameData.getInstance().serverType];
                if (GameData.getInstance().eventTable == null) {
                    // Without an event table, showMessage rebuilds `lines` from the unmarked
                    // message and resets `amount` to 0.
                    this.showMessage(message, script.maxValue, this.action, selected);
                } else {
                    SaveData entry = (SaveData)GameData.getInstance().eventTable.get(new Integer(MenuScreen.getInstance().getItemOffset()));
                    if (script.maxValue == -1) {
                        // A maxValue of -1 means the limit comes from the selected entry: its
                        // stage when positive, else its difficulty. Example: stage 0 and
                        // difficulty 5 give a maximum of 5.
                        this.maxAmount = entry.stage > 0 ? (int)entry.stage : (int)entry.difficulty;
                    } else {
                        this.maxAmount = script.maxValue;
                    }
                    // Mode 4 paints lineCount in 16-pixel cells, at least mpByte as in showMessage.
                    this.lineCount = Math.max(GameConfig.mpByte, (this.textWidth + (GameConfig.fontWidth << 1)) / 16 + 1);
                }

                // This runs again after showMessage so the box height and pad position follow the
                // `lines` now in use.
                this.height = (short)(this.lines.length * GameConfig.fontSize + 30);
                this.layout();
                break;
            }
            case 5:
                this.closePanel();
                ComposeForm.getInstance().openNameInput("");
                break;
            default:
                this.height = (short)(this.lines.length * GameConfig.fontSize + 16);
                break;
        }

        this.textY = (short)((GameConfig.screenHeight - this.height) / 2 + 16);
        // Centres a box lineCount + fontWidth + 4 wide, then centres the widest row inside it.
        // Example: screenWidth 240, lineCount 120 and fontWidth 8 give a 132 box at 54; textWidth
        // 100 adds 16, so textX is 70 and the method returns 173.
        this.textX = (short)((GameConfig.screenWidth - (this.lineCount + GameConfig.fontWidth + 4) >> 1) + (this.lineCount + GameConfig.fontWidth + 4 - this.textWidth >> 1));
        // mode is stored last, so the switch above still saw the requested mode and not the
        // previous one.
        this.mode = mode;
        return (short)(this.textX + this.textWidth + 3);
    }

    public final void paint(Graphics graphics) {
        // Text starts five pixels above textY.
        short top = (short)(this.textY - 5);

        // Any exception while painting is printed and the frame ends, so a missing table or image
        // does not stop the caller's loop.
        try {
            switch (this.mode) {
                case 1:
                    Painter.drawFramedBoxBottom(GameConfig.screenWidth - (this.lineCount + GameConfig.fontWidth + 4) >> 1, (GameConfig.screenHeight - this.height) / 2, this.lineCount + GameConfig.fontWidth + 4, this.height, new int[]{79448, 3511500, 144473, 1001322, 13229540}, true, (byte)1);
                    // A real colour draws every row in it. A colour of -1 draws each layout
                    // segment in its own colour.
                    if (this.color != -1) {
                        TextPager.drawColoredLines(graphics, this.lines, this.textX, top, this.color);
                        break;
                    }
                    if (this.textLayout != null) {
                        int y = top;

                        for (byte index = 0; index < this.textLayout.segments.size(); ++index) {
                            TextSegment segment;
                            // A segment colour of -1 is replaced in place by a default, so it is
                            // only replaced once. Anchor 20 is TOP | LEFT in MIDP Graphics.
                            if ((segment = (TextSegment)this.textLayout.segments.elementAt(index)).size == -1) {
                                segment.size = 16708840;
                            }

                            graphics.setColor(segment.size);
                            // Only segments that begin a new row move y down. Later segments of
                            // the same row keep y and use their own x offset.
                            if (index != 0 && segment.startsLine == 1) {
                                y += GameConfig.fontSize;
                            }

                            graphics.drawString(segment.text, this.textX + segment.x, y, 20);
                        }
                        break;
                    }
                    return;
                case 2: {
                    int panelTop = this.startY - this.rowHeight;
                    // The clip keeps the face sprites and hint inside the panel. Its height is
                    // panelY plus one row, starting one row above startY.
                    graphics.setClip(0, panelTop, GameConfig.screenWidth, this.panelY + this.rowHeight);
                    Painter.drawFramedBox(8, panelTop, GameConfig.screenWidth - 16, this.panelY + this.rowHeight, new int[]{79448, 3511500, 144473, 1001322, 13229540}, true);
                    short left = this.startX;
                    short rowY = this.startY;
                    byte page = this.selectedSub;
                    int spriteX = left + GameScreen.getInstance().itemWidth / 2;
                    byte cellWidth = GameScreen.getInstance().itemWidth;
                    GameScreen.getInstance();

                    // Eight frames are drawn, one per cell width from the middle of the first
                    // cell, whatever visibleRows holds.
                    for (byte index = 0; index < 8; ++index) {
                        GameScreen.getInstance().faceSprites[0].drawFrame(graphics, 0, 0, spriteX, rowY + GameScreen.getInstance().facing);
                        spriteX += cellWidth;
                    }

                    WindowPanel.getInstance().drawChooseFrame(GameCanvas.graphics, left + this.selectedIndex * cellWidth + GameScreen.getInstance().iconGap, rowY, 22, 23);
                    int iconY = 0;

                    // The badge uses the skill number for the shown page, skillMap[index] + page *
                    // 13. It is drawn when field 4 of the score row is 2 or 3, or when it is 1 and
                    // field 0 is non-zero.
                    for (byte index = 0; index < this.visibleRows; ++index) {
                        int skill = GameCanvas.getInstance().skillMap[index] + page * 13;
                        int iconX = left + index * cellWidth + GameScreen.getInstance().iconGap + 2;
                        iconY = rowY + 3;
                        if (GameData.getInstance().scoreTable[skill][4] == 2) {
                            Painter.drawImage(GameData.getInstance().badgeImages[skill], iconX, iconY, 20);
                        } else if (GameData.getInstance().scoreTable[skill][4] == 3) {
                            Painter.drawImage(GameData.getInstance().badgeImages[skill], iconX, iconY, 20);
                        } else if (GameData.getInstance().scoreTable[skill][4] == 1 && GameData.getInstance().scoreTable[skill][0] != 0) {
                            Painter.drawImage(GameData.getInstance().badgeImages[skill], iconX, iconY, 20);
                        }
                    }

                    GameScreen.getInstance().drawAvatar(graphics, left + GameScreen.getInstance().itemWidth / 2, rowY + GameScreen.getInstance().facing);

                    // Draws visibleRows + 1 icons, one more than the badges, starting at the same
                    // cell positions.
                    for (byte index = 0; index < this.visibleRows + 1; ++index) {
                        int iconX = left + index * cellWidth + GameScreen.getInstance().iconGap;
                        GameScreen.getInstance().drawIcon(graphics, GameCanvas.getInstance().skillMap[index], iconX + 3, iconY + 3);
                    }

                    // The hint starts 10 pixels right of slideX, and the label after the icon
                    // starts 18 pixels further right, the same 18 initLayout adds when it measures
                    // the hint.
                    int textLeft = this.slideX + 2 + 8;
                    graphics.setColor(0);
                    graphics.drawString("V\u1ecb tr\u00ed [", textLeft, panelTop + 4, 20);
                    int labelX = textLeft + GameConfig.mainFont.stringWidth("V\u1ecb tr\u00ed [");
                    GameScreen.getInstance();
                    Image image;
                    if ((image = GameScreen.getCachedImage((int)this.iconId)) != null) {
                        GameScreen.getInstance();
                        GameScreen.drawCenteredImage(image, (short)labelX, (short)(panelTop + 4), (byte)20);
                    }

                    labelX += 18;
                    graphics.setColor(this.color);
                    if (this.lines != null) {
                        graphics.drawString(this.lines[0], labelX, panelTop + 4, 20);
                        int suffixX = labelX + GameConfig.mainFont.stringWidth(this.lines[0]);
                        graphics.setColor(0);
                        graphics.drawString("] Ph\u00edm t\u1eaft", suffixX, panelTop + 4, 20);
                        GameCanvas.getInstance();
                        GameCanvas.drawFullBox();
                        // Scroll the hint text when it is wider than the screen
                        if (this.state == 1) {
                            this.slideX = (short)(this.slideX - 4);
                            if (this.slideX < -this.slideWidth) {
                                this.slideX = GameConfig.screenWidth;
                            }
                        }
                    }
                    break;
                }
                case 3: {
                    Painter.drawFramedBoxBottom(this.outerX, this.outerY, this.outerWidth, this.outerHeight, new int[]{79448, 3511500, 144473, 1001322, 13229540}, true, (byte)3);
                    WindowPanel.getInstance().drawTooltip("", 16762434, this.boxX, this.boxY, this.boxWidth);
                    Painter.drawTextCentered(this.title, this.boxX, this.boxY, this.boxX + (this.boxWidth >> 1), this.boxY + (this.boxHeight >> 1), this.boxWidth, this.boxHeight, (short)0, 16762434);
                    Vector list = this.items;
                    short listX = (short)(this.outerX + 8);
                    short listY = (short)(this.outerY + 12);
                    byte rowStep = GameConfig.fontSize;
                    // An empty or null list draws only the frame, the title and the scroll bar.
                    if (list != null && !list.isEmpty()) {
                        short offset = this.scrollOffset;
                        this.extraOffset = GameCanvas.getInstance().scrollVisible ? (int)ScrollBar.barWidth : 0;
                        WindowPanel.getInstance().drawPanel(listX, listY + this.scrollPos * rowStep, this.outerWidth - 14 - this.extraOffset, rowStep);
                        short textLeft = (short)(listX + 2);
                        int count = this.visibleCount;
                        byte lineStep = GameConfig.fontSize;
                        // When all items fit, drawing starts at item 0 and the count is the list
                        // size. The zero line step is raised back to fontSize on the first row.
                        if (this.visibleCount > list.size()) {
                            count = list.size();
                            offset = 0;
                            lineStep = 0;
                        }

                        for (short row = 0; row < count; ++row) {
                            if (lineStep == 0) {
                                lineStep = GameConfig.fontSize;
                            }

                            switch (this.actionType) {
                                case -53: {
                                    // Type -53 rows are TextSegments. The highlighted row, where
                                    // scrollPos equals the row, passes true so it is drawn as the
                                    // selected row.
                                    TextSegment segment = (TextSegment)list.elementAt(row + offset);
                                    short lineY = (short)(listY + row * lineStep);
                                    this.extraOffset = GameCanvas.getInstance().scrollVisible ? (int)ScrollBar.barWidth : 0;
                                    TextPager.drawScrollingText(segment.tooltip, textLeft, lineY, this.outerWidth - 14 - this.extraOffset, segment.size, 1, this.scrollPos == row);
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    }

                    int barX = this.outerX + this.outerWidth - (ScrollBar.barWidth >> 1);
                    int barBottom = this.outerY + this.outerHeight - GameConfig.fontSize - 2;
                    // The bar gets the absolute item, scrollPos + scrollOffset, out of itemCount,
                    // with visibleCount rows shown.
                    GameCanvas.getInstance().setScrollBar(barX, this.outerY, barBottom, this.visibleCount, this.itemCount, this.scrollPos + this.scrollOffset);
                    break;
                }
                case 4: {
                    GameCanvas.getInstance();
                    // The box is lineCount 16-pixel cells wide, the same width showMessage used to
                    // centre textX.
                    GameCanvas.drawBox(this.lineCount << 4, this.height);
                    graphics.setColor(16314576);

                    for (byte index = 0; index < this.lines.length; ++index) {
                        graphics.drawString(this.lines[index], this.textX, top + 1 + index * GameConfig.fontSize, 20);
                    }

                    // The 77-pixel number field sits right under the last text row, inside the 30
                    // extra pixels the setup added.
                    short fieldY = (short)(top + this.lines.length * GameConfig.fontSize);
                    int value = this.amount;
                    short fieldX;
                    Painter.drawFramedBox(fieldX = (short)((GameConfig.screenWidth - 77) / 2 - 1), fieldY, 77, GameConfig.fontSize + 2, new int[]{16777215, 15768897, 16314576}, true);
                    // A zero amount leaves the field empty.
                    if (value > 0) {
                        int digitY = fieldY + 4;
                        int right = fieldX + 77 - 4;
                        StringBuffer buffer = new StringBuffer(Integer.toString(value));
                        // Each glyph is 5 by 8 pixels, taken from x = digit * 5 in frameImage and
                        // spaced 7 apart, right-aligned 4 pixels inside the field. Example: 305
                        // gives three glyphs starting 21 pixels left of that edge.
                        int digitX = right - buffer.length() * 7;

                        // Digits are drawn right-aligned from the digit strip image
                        for (int index = 0; index < buffer.length(); ++index) {
                            int digit = buffer.charAt(index) - 48;
                            Painter.drawImageRegion(GameData.getInstance().frameImage, digitX, digitY, digit * 5, 0, 5, 8, 0, 20);
                            digitX += 7;
                        }
                    }

                    NumberPad.getInstance().draw(graphics);
                    break;
                }
                case 19:
                    this.paintPanel(graphics);
                    break;
                case 100: {
                    short left = (short)((GameConfig.screenWidth - (this.lineCount << 4)) / 2);
                    // The highlight uses the same row height as the text, so the highlighted row
                    // equals selectedIndex.
                    Painter.drawFramedBox(left, (short)((GameConfig.screenHeight - this.height) / 2), this.lineCount << 4, this.height, new int[]{49407, 49407, 1670071}, true);
                    WindowPanel.getInstance().drawPanel(left + 4, this.textY + this.selectedIndex * GameConfig.fontSize, (this.lineCount << 4) - 8, GameConfig.fontSize);

                    // One row per triple. The first field picks the colour and the third field is
                    // drawn.
                    for (byte index = 0; index < this.lines.length / 3; ++index) {
                        graphics.setColor(GameConfig.rarityColors[Integer.parseInt(this.lines[index * 3])]);
                        graphics.drawString(this.lines[index * 3 + 2], this.textX, this.textY + index * GameConfig.fontSize, 20);
                    }
                    return;
                }
                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the second field of the highlighted triple. It does not call closePanel.
     */
    private void confirmSelection() {
        GameCanvas.getInstance().leftStyle = 0;
        int itemId = Integer.parseInt(this.lines[this.selectedIndex * 3 + 1]);
        GameCanvas.getInstance().setPanelOpen(true);
        PacketSender.instance.sendInt7462(itemId);
    }

    private void executeAction() {
        // Confirms a mode 1 box. A set notice wins first, then MenuScreen.active3, then `action`.
        // Every path ends in closePanel.
        GameCanvas.getInstance().leftStyle = 0;
        if (GameData.getInstance().notice != null) {
            byte count = (byte)GameData.getInstance().bulletList.size();
            // The value comes from the first bulletList script at the cursor, and the flag from
            // the last script.
            int value = ((ScriptData)GameData.getInstance().bulletList.elementAt(0)).values[MenuScreen.getInstance().getCursorIndex()];
            byte flag = ((ScriptData)GameData.getInstance().bulletList.elementAt(count - 1)).flagC;
            GameCanvas.getInstance().setPanelOpen(true);
            PacketSender.instance.sendItemActionString(GameData.getInstance().httpClient.roleId, flag, value, (byte)MenuScreen.getInstance().getCursorIndex(), GameData.getInstance().notice);
        } else if (MenuScreen.getInstance().active3) {
            GameCanvas.getInstance().setPanelOpen(true);
            PacketSender.instance.sendItemActionByte(GameData.getInstance().httpClient.roleId, MenuScreen.getInstance().column, MenuScreen.getInstance().countdown, (byte)1);
        } else {
            switch (this.action) {
                case -35:
                    Hero.instance.closeShop();
                    ScreenManager.getInstance().setState(3);
                    PacketSender.instance.sendShopByte((byte)6);
                    GameScreen.getInstance().refreshSlots();
                    break;
                case 1: {
                    GameCanvas.getInstance().setPanelOpen(true);
                    byte count = (byte)GameData.getInstance().bulletList.size();
                    int value = ((ScriptData)GameData.getInstance().bulletList.elementAt(0)).values[MenuScreen.getInstance().getCursorIndex()];
                    byte flag = ((ScriptData)GameData.getInstance().bulletList.elementAt(count - 1)).flagC;
                    PacketSender.instance.sendItemActionByte(GameData.getInstance().httpClient.roleId, flag, value, (byte)1);
                    break;
                }
                case 10: {
                    // Screen state 1 works on eventTable keyed by the animator's index, and
                    // `amount` picks the request. Any other state deletes from stashTable at
                    // cursor2.
                    if (MenuScreen.getInstance().screenState == 1) {
                        if (this.amount == -1) {
                            // The seed is read before the entry is removed, because the packet
                            // needs it after the local delete.
                            int seed = ((SaveData)GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).seed;
                            GameData.getInstance().eventTable.remove(new Integer(GameData.getInstance().animator.getSelectedItemIndex()));
                            PacketSender.instance.sendEquipAction((byte)6, GameData.getInstance().animator.getSelectedItemIndex(), seed);
                            break;
                        }
                        if (this.amount == 1) {
                            GameCanvas.getInstance().setPanelOpen(true);
                            PacketSender.instance.sendByteByte((byte)1, (byte)56);
                            break;
                        }
                        if (this.amount == 2) {
                            int seed = ((SaveData)GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).seed;
                            GameCanvas.getInstance().setPanelOpen(true);
                            PacketSender.instance.sendEquipAction((byte)4, GameData.getInstance().animator.getSelectedItemIndex(), seed);
                        }
                        break;
                    }
                    int seed = ((SaveData)GameData.getInstance().stashTable.get(new Integer(MenuScreen.getInstance().cursor2))).seed;
                    GameData.getInstance().stashTable.remove(new Integer(MenuScreen.getInstance().cursor2));
                    PacketSender.instance.sendEquipAction((byte)3, MenuScreen.getInstance().cursor2, seed);
                    break;
                }
                case 33: {
                    int itemId = ((SaveData)GameData.getInstance().eventTable.get(new Integer(MenuScreen.getInstance().getItemOffset()))).custom1;
                    // Stops the hero's current use when it matches the item being released.
                    if (Hero.instance.totalTime == itemId) {
                        Hero.instance.cancelUse();
                        Hero.instance.totalTime = 0;
                    }

                    GameData.getInstance().eventTable.remove(new Integer(MenuScreen.getInstance().getItemOffset()));
                    // When the table empties, it and hudCache become null, so later code must
                    // null-check eventTable.
                    if (GameData.getInstance().eventTable.isEmpty()) {
                        GameData.getInstance().eventTable = null;
                        GameData.getInstance().hudCache = null;
                    } else {
                        // Re-key the remaining entries from zero
                        Hashtable table = new Hashtable();
                        byte index = 0;
                        Enumeration enumeration = GameData.getInstance().eventTable.elements();
                        while (enumeration.hasMoreElements()) {
                            SaveData entry = (SaveData)enumeration.nextElement();
                            table.put(new Integer(index), entry);
                            index++;
                        }

                        GameData.getInstance().eventTable = table;
                    }

                    PacketSender.instance.sendPetHandle((byte)4, itemId);
                    break;
                }
                case 36: {
                    if (this.amount == -1) {
                        int seed = ((SaveData)GameData.getInstance().eventTable.get(new Integer(MenuScreen.getInstance().getItemOffset()))).seed;
                        GameData.getInstance().eventTable.remove(new Integer(MenuScreen.getInstance().getItemOffset()));
                        PacketSender.instance.sendByteByteInt((byte)4, MenuScreen.getInstance().getItemOffset(), seed);
                        // After the local delete and the packet, the item view is redrawn from the
                        // changed table at the same offset.
                        MenuScreen.getInstance().showItem(GameData.getInstance().eventTable, MenuScreen.getInstance().getItemOffset());
                        break;
                    }
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.instance.sendByteByte((byte)1, this.action);
                    break;
                }
                case 37: {
                    if (this.amount == -1) {
                        int seed = ((SaveData)GameData.getInstance().eventTable.get(new Integer(MenuScreen.getInstance().getItemOffset()))).seed;
                        GameData.getInstance().eventTable.remove(new Integer(MenuScreen.getInstance().getItemOffset()));
                        PacketSender.instance.sendByteByteInt7430((byte)2, MenuScreen.getInstance().getItemOffset(), seed);
                        MenuScreen.getInstance().showItem(GameData.getInstance().eventTable, MenuScreen.getInstance().getItemOffset());
                        break;
                    }
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.instance.sendByteByte((byte)1, this.action);
                    break;
                }
                case 38: {
                    int seed = ((SaveData)GameData.getInstance().eventTable.get(new Integer(MenuScreen.getInstance().getItemOffset()))).seed;
                    GameData.getInstance().eventTable.remove(new Integer(MenuScreen.getInstance().getItemOffset()));
                    PacketSender.instance.sendByteByteInt7429((byte)4, MenuScreen.getInstance().getItemOffset(), seed);
                    MenuScreen.getInstance().showItem(GameData.getInstance().eventTable, MenuScreen.getInstance().getItemOffset());
                    break;
                }
                case 39: {
                    if (this.amount == -1) {
                        // Same pattern as 36 and 37: -1 deletes locally and sends the seed; any
                        // other amount sends the action code.
                        int seed = ((SaveData)GameData.getInstance().eventTable.get(new Integer(MenuScreen.getInstance().getItemOffset()))).seed;
                        GameData.getInstance().eventTable.remove(new Integer(MenuScreen.getInstance().getItemOffset()));
                        PacketSender.instance.sendMoveAction((byte)4, MenuScreen.getInstance().getItemOffset(), seed, -1, (byte)0);
                        MenuScreen.getInstance().showItem(GameData.getInstance().eventTable, MenuScreen.getInstance().getItemOffset());
                        break;
                    }
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.instance.sendByteByte((byte)1, this.action);
                    break;
                }
                case 58: {
                    if (MenuScreen.getInstance().screenState == 1) {
                        if (this.amount == -1) {
                            int seed = ((SaveData)GameData.getInstance().eventTable.get(new Integer(MenuScreen.getInstance().getItemOffset()))).seed;
                            GameData.getInstance().eventTable.remove(new Integer(MenuScreen.getInstance().getItemOffset()));
                            PacketSender.instance.sendEquipAction((byte)6, MenuScreen.getInstance().getItemOffset(), seed);
                            break;
                        }
                        if (this.amount == 1) {
                            GameCanvas.getInstance().setPanelOpen(true);
                            PacketSender.instance.sendByteByte((byte)1, (byte)57);
                            break;
                        }
                        if (this.amount == 2) {
                            int seed = ((SaveData)GameData.getInstance().eventTable.get(new Integer(MenuScreen.getInstance().getItemOffset()))).seed;
                            GameCanvas.getInstance().setPanelOpen(true);
                            PacketSender.instance.sendEquipAction((byte)4, MenuScreen.getInstance().getItemOffset(), seed);
                        }
                        break;
                    }
                    // Outside screen state 1, the entry comes from dialogTable keyed by
                    // MenuScreen.lastAction.
                    int seed = ((SaveData)GameData.getInstance().dialogTable.get(new Integer(MenuScreen.getInstance().lastAction))).seed;
                    GameData.getInstance().dialogTable.remove(new Integer(MenuScreen.getInstance().lastAction));
                    PacketSender.instance.sendEquipAction((byte)3, MenuScreen.getInstance().lastAction, seed);
                    break;
                }
                case 61:
                    GameCanvas.getInstance().setPanelOpen(true);
                    MenuScreen.getInstance().paused = false;
                    // Phase 0 takes the unit from logList and any other phase from eventQueue,
                    // both at the cursor.
                    if (MenuScreen.getInstance().phase == 0) {
                        PacketSender.instance.sendByteIntInt3603(1, ((UnitData)GameData.getInstance().logList.elementAt(MenuScreen.getInstance().getCursorIndex())).index);
                        break;
                    }
                    PacketSender.instance.sendByteIntInt3603(1, ((UnitData)GameData.getInstance().eventQueue.elementAt(MenuScreen.getInstance().getCursorIndex())).index);
                    break;
                case 63:
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.instance.sendByteInt3841((byte)3, ((CatalogEntry)GameData.getInstance().effectList.elementAt(MenuScreen.getInstance().getCursorIndex())).number);
                    if (GameCanvas.getInstance().layer3 != null && MenuScreen.getInstance().items != null) {
                        MenuScreen.getInstance().items = null;
                    }
                    break;
                default:
                    break;
            }
        }

        this.closePanel();
    }

    private void cancelAction() {
        // Cancels a mode 1 box. Some actions redraw the item view they came from, then the panel
        // closes.
        GameCanvas.getInstance().rightStyle = 0;
        switch (this.action) {
            case 10:
                // In screen state 1, action 10 falls through to the eventTable refresh used by 36
                // to 39.
                if (MenuScreen.getInstance().screenState != 1) {
                    MenuScreen.getInstance().showItem(GameData.getInstance().stashTable, MenuScreen.getInstance().cursor2);
                    break;
                }
                // falls through
            case 36:
            case 37:
            case 38:
            case 39:
                MenuScreen.getInstance().showItem(GameData.getInstance().eventTable, GameData.getInstance().animator.getSelectedItemIndex());
                break;
            default:
                break;
        }

        this.closePanel();
    }

    private void sendSelection() {
        // Binds the chosen skill. Example: skillMap[2] = 4 on page 1 gives 4 + 13 = 17, cast to a
        // byte. The panel closes afterwards on every path.
        GameCanvas.getInstance().leftStyle = 0;
        byte skill = (byte)(GameCanvas.getInstance().skillMap[this.selectedIndex] + this.subState * 13);
        switch (this.action) {
            case -81: {
                // Assigns the skill to the key code at the cursor, then reloads the key table so
                // the menu shows the change.
                byte code = MenuScreen.getInstance().codes[MenuScreen.getInstance().getCursorIndex()];
                GameScreen.getInstance().assignSlot(skill, code);
                MenuScreen.getInstance().loadKeyTable();
                break;
            }
            case 36:
            case 38:
            case 39:
                GameScreen.getInstance().setSlotSkill(new Integer(GameData.getInstance().animator.getSelectedItemIndex()), skill);
                MenuScreen.getInstance().showItem(GameData.getInstance().eventTable, GameData.getInstance().animator.getSelectedItemIndex());
                break;
            case 61: {
                // Phase 2 inlays the book picked in the grid (1057's list) into the Thiên Thư
                // slot under the cursor: 1048 [book, slot]. Phases 0 and 1 bind to the unit's
                // pending order slot. Any other phase only closes the panel.
                if (MenuScreen.getInstance().phase != 0 && MenuScreen.getInstance().phase != 1) {
                    // Looks up the grid's picked entry in `params`. A missing entry sends nothing.
                    SaveData book = (SaveData)this.params.get(new Integer(this.scrollBar.getSelectedItemIndex()));
                    if (MenuScreen.getInstance().phase == 2 && book != null) {
                        GameCanvas.getInstance().setPanelOpen(true);
                        PacketSender.sendIntByte(book.itemId, (byte)MenuScreen.getInstance().getCursorIndex());
                    }
                    break;
                }
                short cursor = MenuScreen.getInstance().getCursorIndex();
                // Both branches find the unit's position in pendingOrders by its index and give
                // that slot the skill. They run only while layer3 is open and the menu panel type
                // is 61.
                if (GameCanvas.getInstance().layer3 != null && MenuScreen.getInstance().panelType == 61 && MenuScreen.getInstance().phase == 1) {
                    UnitData unit = (UnitData)GameData.getInstance().eventQueue.elementAt(cursor);
                    int slot = MenuScreen.indexOfId(GameData.getInstance().pendingOrders, unit.index);
                    GameScreen.getInstance().setSlotItem(slot, skill);
                    break;
                }
                if (GameCanvas.getInstance().layer3 != null && MenuScreen.getInstance().panelType == 61 && MenuScreen.getInstance().phase == 0) {
                    UnitData unit = (UnitData)GameData.getInstance().logList.elementAt(cursor);
                    int slot = MenuScreen.indexOfId(GameData.getInstance().pendingOrders, unit.index);
                    GameScreen.getInstance().setSlotItem(slot, skill);
                }
                break;
            }
            default:
                break;
        }

        this.closePanel();
    }

    public final void handleInput() {
        // For each mode, a fired 65536 or 262144 confirms and a held one only sets leftStyle. A
        // fired 131072 cancels and a held one sets rightStyle. The other keys are tested only when
        // none of these apply.
        switch (this.mode) {
            case 1:
                if (!GameCanvas.getInstance().isKeyFired(65536) && !GameCanvas.getInstance().isKeyFired(262144)) {
                    if (!GameCanvas.getInstance().isKeyDown(65536) && !GameCanvas.getInstance().isKeyDown(262144)) {
                        if (GameCanvas.getInstance().isKeyFired(131072)) {
                            this.cancelAction();
                        } else if (GameCanvas.getInstance().isKeyDown(131072)) {
                            GameCanvas.getInstance().rightStyle = 1;
                        }
                    } else {
                        GameCanvas.getInstance().leftStyle = 1;
                    }
                } else {
                    this.executeAction();
                }
                break;
            case 2:
                if (!GameCanvas.getInstance().isKeyFired(65536) && !GameCanvas.getInstance().isKeyFired(262144)) {
                    if (!GameCanvas.getInstance().isKeyDown(65536) && !GameCanvas.getInstance().isKeyDown(262144)) {
                        if (GameCanvas.getInstance().isKeyFired(131072)) {
                            GameCanvas.getInstance().rightStyle = 0;
                            this.closePanel();
                        } else if (GameCanvas.getInstance().isKeyDown(131072)) {
                            GameCanvas.getInstance().rightStyle = 1;
                        } else if (GameCanvas.getInstance().isKeyDown(16384)) {
                            // Mode 2 wraps at both ends: left from cell 0 goes to cell visibleRows
                            // - 1, and right past the end goes to cell 0.
                            this.selectedIndex--;
                            if (this.selectedIndex < 0) {
                                this.selectedIndex = (short)(this.visibleRows - 1);
                            }
                        } else if (GameCanvas.getInstance().isKeyDown(32768)) {
                            this.selectedIndex++;
                            if (this.selectedIndex > this.visibleRows - 1) {
                                this.selectedIndex = 0;
                            }
                        } else if (!GameCanvas.getInstance().isKeyDown(4096) && !GameCanvas.getInstance().isKeyDown(8192) && GameCanvas.getInstance().isKeyDown(512)) {
                            // Key 512 switches pages only while 4096 and 8192 are both up.
                            if (this.selectedSub == 0) {
                                this.selectedSub = 1;
                                this.subState = 1;
                            } else if (this.selectedSub == 1) {
                                this.selectedSub = 0;
                                this.subState = 0;
                            }
                        }
                    } else {
                        GameCanvas.getInstance().leftStyle = 1;
                    }
                } else {
                    this.sendSelection();
                }
                break;
            case 4:
                if (!GameCanvas.getInstance().isKeyFired(65536) && !GameCanvas.getInstance().isKeyFired(262144)) {
                    if (!GameCanvas.getInstance().isKeyDown(65536) && !GameCanvas.getInstance().isKeyDown(262144)) {
                        if (GameCanvas.getInstance().isKeyFired(131072)) {
                            GameCanvas.getInstance().rightStyle = 0;
                            this.closePanel();
                            NumberPad.getInstance().release();
                            if (MenuScreen.getInstance().listOpen) {
                                MenuScreen.getInstance().showItem(GameData.getInstance().eventTable, GameData.getInstance().animator.getSelectedItemIndex());
                            }
                        } else if (GameCanvas.getInstance().isKeyDown(131072)) {
                            GameCanvas.getInstance().rightStyle = 1;
                        } else if (GameCanvas.getInstance().isKeyDown(16384)) {
                            // Left and Right act on their press, as the digits do, so the release
                            // of the key whose press opened this pop-up (the post's sò tab) is
                            // not taken here. 32768 fills in the maximum.
                            this.removeLastDigit();
                        } else if (GameCanvas.getInstance().isKeyDown(32768)) {
                            this.amount = this.maxAmount;
                        } else {
                            // Any other fired key index is typed as a digit. clearKeys stops the
                            // same press from being read again on the next frame.
                            this.appendDigit((int)GameCanvas.getInstance().getFiredIndex());
                            GameCanvas.getInstance().clearKeys();
                        }
                    } else {
                        GameCanvas.getInstance().leftStyle = 1;
                    }
                } else {
                    this.confirmAmount();
                }
                break;
            case 19:
                if (!GameCanvas.getInstance().isKeyFired(65536) && !GameCanvas.getInstance().isKeyFired(262144)) {
                    if (!GameCanvas.getInstance().isKeyDown(65536) && !GameCanvas.getInstance().isKeyDown(262144)) {
                        if (GameCanvas.getInstance().isKeyFired(131072)) {
                            GameCanvas.getInstance().rightStyle = 0;
                            this.closePanel();
                        } else if (GameCanvas.getInstance().isKeyDown(131072)) {
                            GameCanvas.getInstance().rightStyle = 1;
                        } else if (GameCanvas.getInstance().isKeyDown(16384)) {
                            this.scrollBar.moveLeft();
                        } else if (GameCanvas.getInstance().isKeyDown(32768)) {
                            this.scrollBar.moveRight();
                        } else if (GameCanvas.getInstance().isKeyDown(4096)) {
                            // Vertical moves in the grid stop at the first and last rows instead
                            // of wrapping.
                            if (this.scrollBar.getAbsoluteRow() > 0) {
                                this.scrollBar.moveUp();
                            }
                        } else if (GameCanvas.getInstance().isKeyDown(8192) && this.scrollBar.getAbsoluteRow() < (byte)this.scrollBar.totalRows - 1) {
                            this.scrollBar.moveDown();
                        }
                    } else {
                        GameCanvas.getInstance().leftStyle = 1;
                    }
                } else {
                    this.sendSelection();
                }
                break;
            case 100:
                if (!GameCanvas.getInstance().isKeyFired(65536) && !GameCanvas.getInstance().isKeyFired(262144)) {
                    if (!GameCanvas.getInstance().isKeyDown(65536) && !GameCanvas.getInstance().isKeyDown(262144)) {
                        if (GameCanvas.getInstance().isKeyFired(131072)) {
                            GameCanvas.getInstance().rightStyle = 0;
                            this.closePanel();
                        } else if (GameCanvas.getInstance().isKeyDown(131072)) {
                            GameCanvas.getInstance().rightStyle = 1;
                        } else if (GameCanvas.getInstance().isKeyFired(4096)) {
                            // Mode 100 stops at the ends instead of wrapping. The last row is
                            // lines.length / 3 - 1.
                            if (this.selectedIndex > 0) {
                                this.selectedIndex--;
                            }
                        } else if (GameCanvas.getInstance().isKeyFired(8192)) {
                            if (this.selectedIndex < this.lines.length / 3 - 1) {
                                this.selectedIndex++;
                            }
                        }
                    } else {
                        GameCanvas.getInstance().leftStyle = 1;
                    }
                } else {
                    this.confirmSelection();
                }
                break;
            default:
                break;
        }

        // Touch runs after the key handling in the same frame.
        if (GameCanvas.getInstance().pointerEnabled && GameCanvas.getInstance().touching) {
            if (GameCanvas.getInstance().isTapLeftButton()) {
                switch (this.mode) {
                    case 1:
                        this.executeAction();
                        break;
                    case 2:
                        this.sendSelection();
                        break;
                    case 4:
                        this.confirmAmount();
                        break;
                    default:
                        break;
                }

                // With action 61 in phase 2, the left soft button also sends the grid pick, even
                // in modes not listed above.
                if (this.action == 61 && MenuScreen.getInstance().phase == 2) {
                    this.sendSelection();
                    return;
                }
            } else if (GameCanvas.getInstance().isTapRightButton()) {
                switch (this.mode) {
                    case 1:
                        this.cancelAction();
                        break;
                    case 2:
                        GameCanvas.getInstance().rightStyle = 0;
                        this.closePanel();
                        break;
                    case 4:
                        // The right soft button in mode 4 sets the pending input and roomId 1,
                        // which the key cancel path does not do.
                        MenuScreen.getInstance().setPendingInput(1, 4, 2);
                        GameData.getInstance().roomId = 1;
                        GameCanvas.getInstance().rightStyle = 0;
                        this.closePanel();
                        if (MenuScreen.getInstance().listOpen) {
                            MenuScreen.getInstance().showItem(GameData.getInstance().eventTable, GameData.getInstance().animator.getSelectedItemIndex());
                        }
                        break;
                    default:
                        break;
                }

                if (this.action == 61 && MenuScreen.getInstance().phase == 2) {
                    this.cancelAction();
                    return;
                }
            } else if (this.mode != 2 && this.mode != 4 && this.mode != -19) {
                if (this.mode == 100) {
                    // The hit box covers only the text column and the triple rows. Example: textY
                    // 100, fontSize 16 and hitY 135 give row 2. Tapping the highlighted row
                    // confirms it; tapping another row only moves the highlight.
                    if (GameCanvas.getInstance().consumeTouchIn(this.textX, this.textY, this.textWidth, this.lines.length / 3 * GameConfig.fontSize - 1)) {
                        byte row = (byte)((GameCanvas.getInstance().hitY - this.textY) / GameConfig.fontSize);
                        if (this.selectedIndex == row) {
                            this.confirmSelection();
                            return;
                        }

                        this.selectedIndex = row;
                    }
                    return;
                }
                if (this.action == 61 && MenuScreen.getInstance().phase == 2) {
                    this.scrollBar.handlePointer();
                    return;
                }
            } else {
                // Modes 2, 4 and -19 pass the tap to handleTouch. For mode -19 the amount is then
                // copied as text into searchText or inputText, depending on inputCursor.
                this.handleTouch();
                if (this.mode == -19) {
                    if (GameData.getInstance().inputCursor == 0) {
                        GameData.getInstance().searchText = this.amount + "";
                        return;
                    }

                    GameData.getInstance().inputText = this.amount + "";
                }
            }
        }
    }

    /**
     * Drops the last decimal digit. Example: 305 becomes 30, and any single digit becomes 0.
     */
    private void removeLastDigit() {
        String digits;
        if ((digits = Integer.toString(this.amount)).length() >= 2) {
            this.amount = Integer.parseInt(digits.substring(0, digits.length() - 1));
        } else {
            this.amount = 0;
        }

        this.state = 9;
    }

    private void appendDigit(int digit) {
        // A digit of -1 is ignored, so a fired index of -1 changes nothing.
        if (digit != -1) {
            String digits = Integer.toString(this.amount);
            String combined = digits + digit;
            int value;
            try {
                // Appends the digit as text and parses it. A value too large for an int throws,
                // and the catch turns it into maxAmount.
                value = Integer.parseInt(combined);
            } catch (Exception e) {
                value = this.maxAmount;
            }

            // Example: amount 12, digit 3 and maxAmount 100 give 123, which is clamped to 100.
            if (value > this.maxAmount) {
                this.amount = this.maxAmount;
            } else {
                this.amount = value;
            }

            this.state = (byte)(digit - 1 < 0 ? 10 : digit - 1);
        }
    }

    private void confirmAmount() {
        // An amount of 0 or less only sets the state and leaves the panel open.
        this.state = 11;
        GameCanvas.getInstance().leftStyle = 0;
        if (this.amount > 0) {
            // With an HTTP client present, only the -43 and 31 path and the trade path below are
            // used, and the action switch is skipped.
            if (GameData.getInstance().httpClient != null) {
                // The storage (-43) and the post's attach panel (31), whose sò tab asks the count
                // as a chained step, hand the amount on to the script's next step.
                if (this.action == -43 || this.action == 31) {
                    GameCanvas.getInstance().setPanelOpen(true);
                    PacketSender.instance.useSlot((byte)this.selectedIndex, (short)0, this.amount);
                    ScreenManager.getInstance().setState(7);
                    MenuScreen.getInstance().setPendingInput(1, 4, 2);
                    this.closePanel();
                    return;
                }

                // Any other action stores the amount in roomId before confirmTrade runs.
                GameData.getInstance().roomId = this.amount;
                NumberPad.getInstance().release();
                ScreenManager.getInstance().setState(7);
                this.closePanel();
                MenuScreen.getInstance();
                MenuScreen.confirmTrade();
                return;
            }

            switch (this.action) {
                case -43:
                case -39:
                    PacketSender.instance.useSlot(this.selectedIndex, (short)0, this.amount);
                    ScreenManager.getInstance().setState(7);
                    MenuScreen.getInstance().setPendingInput(1, 4, 2);
                    this.closePanel();
                    return;
                case -35:
                    // A two-step prompt. In serverType 0 the first amount is kept in userId and
                    // the same panel asks again, with a maximum of 999999999. The second amount
                    // becomes the copy's exp.
                    if (GameData.getInstance().serverType == 0) {
                        GameData.getInstance().userId = this.amount;
                        GameData.getInstance().serverType = 1;
                        this.showMessage("Vui l\u00f2ng nh\u1eadp t\u1ed5ng gi\u00e1 c\u1ee7a c\u00e1c m\u1eb7t h\u00e0ng \u0111\u00e3 b\u00e1n\uff1a", 999999999, this.action, this.selectedIndex);
                    } else if (GameData.getInstance().serverType != 3) {
                        // Copies the selected entry field by field into a new premium SaveData,
                        // and bagSize takes the source's version.
                        SaveData source = (SaveData)GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()));
                        SaveData copy;
                        (copy = new SaveData()).seed = source.seed;
                        copy.width = source.width;
                        copy.time = source.time;
                        copy.hp = source.hp;
                        copy.stage = source.stage;
                        copy.stringB = source.stringB;
                        copy.job = source.job;
                        copy.description = source.description;
                        copy.note = source.note;
                        copy.difficulty = source.difficulty;
                        copy.playTime = source.playTime;
                        copy.gender = source.gender;
                        copy.slot = source.slot;
                        copy.rank = source.rank;
                        copy.skin = source.skin;
                        copy.spawnX = source.spawnX;
                        copy.spawnY = source.spawnY;
                        copy.mood = source.mood;
                        copy.lastLogin = source.lastLogin;
                        copy.tag = source.tag;
                        copy.motto = source.motto;
                        copy.vip = source.vip;
                        copy.mode = source.mode;
                        copy.partner = source.partner;
                        copy.subRank = source.subRank;
                        copy.flags = source.flags;
                        copy.inventory = source.inventory;
                        copy.premium = true;
                        copy.bagSize = (byte)source.version;
                        // serverType 1 splits the stack. Example: a count (mapKey2) of 10 with
                        // userId 3 gives a copy with 3, and 7 stay in the source. Taking the whole
                        // stack removes the source.
                        if (GameData.getInstance().serverType == 1) {
                            short stage = source.mapKey2;
                            copy.mapKey2 = (short)GameData.getInstance().userId;
                            copy.exp = this.amount;
                            MenuScreen.getInstance().addItem(copy, copy.skin);
                            if (stage == GameData.getInstance().userId) {
                                GameData.getInstance().eventTable.remove(new Integer(GameData.getInstance().animator.getSelectedItemIndex()));
                            } else {
                                source.mapKey2 = (short)(stage - GameData.getInstance().userId);
                            }

                            GameData.getInstance().serverType = 0;
                        } else {
                            copy.mapKey2 = source.mapKey2;
                            copy.exp = this.amount;
                            MenuScreen.getInstance().addItem(copy, copy.skin);
                            GameData.getInstance().eventTable.remove(new Integer(GameData.getInstance().animator.getSelectedItemIndex()));
                        }

                        this.closePanel();
                    }

                    // serverType 3 edits a premium quest entry locally. Other entries send packet
                    // 11265 with the selected slot and the amount.
                    if (GameData.getInstance().serverType == 3) {
                        SaveData entry;
                        if ((entry = (SaveData)GameData.getInstance().questTable.get(new Integer(MenuScreen.getInstance().currentEntry.getSelectedItemIndex()))).premium) {
                            entry.exp = this.amount;
                        } else {
                            GameCanvas.getInstance().setPanelOpen(true);
                            byte slot = MenuScreen.getInstance().currentEntry.getSelectedItemIndex();
                            try {
                                DataOutputStream stream;
                                (stream = ServerConnection.beginPacket((short)11265)).writeByte(4);
                                stream.writeByte(slot);
                                stream.writeInt(this.amount);
                                ServerConnection.getInstance().flushIfActive();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        this.closePanel();
                        return;
                    }
                    break;
                case -11: {
                    // roomId holds the quantity here. Example: a price of 50 and quantity 3 need a
                    // knbBalance of at least 150.
                    GameData.getInstance().roomId = this.amount;
                    ScreenManager.getInstance().setState(7);
                    MenuScreen.getInstance().setPendingInput(1, 4, 2);
                    this.closePanel();
                    // The panel is closed before the checks, so the two toasts appear after it has
                    // gone.
                    if (GameData.getInstance().itemTable != null && GameData.getInstance().itemTable.containsKey(new Integer(MenuScreen.getInstance().cursor.selected))) {
                        Hashtable table = (Hashtable)GameData.getInstance().itemTable.get(new Integer(MenuScreen.getInstance().cursor.selected));
                        int price = ((SaveData)table.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).time;
                        if (GameConfig.knbBalance >= price * GameData.getInstance().roomId) {
                            MenuScreen.getInstance().confirmSpend();
                            break;
                        }

                        GameCanvas.getInstance().showToast("Kh\u00f4ng \u0111\u1ee7 \u0111i\u1ec3m");
                        return;
                    }

                    GameCanvas.getInstance().showToast("V\u1eadt ph\u1ea9m n\u00e0y \u0111\u00e3 c\u00f3");
                    return;
                }
                case 9: {
                    if (TradeWindow.getInstance().tabIndex == 2) {
                        // On trade tab 2 the amount may not be more than Hero.sessionTick. The
                        // packet carries the partner id and the amount, and lastError keeps the
                        // amount.
                        if (this.amount <= Hero.sessionTick) {
                            try {
                                DataOutputStream stream;
                                (stream = ServerConnection.beginPacket((short)23811)).writeByte(2);
                                stream.writeInt(GameData.getInstance().tradePartnerId);
                                stream.writeInt(this.amount);
                                ServerConnection.getInstance().flushIfActive();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            GameData.getInstance().lastError = this.amount;
                            this.closePanel();
                            return;
                        }

                        GameCanvas.getInstance().showToast("Kh\u00f4ng \u0111\u1ee7 s\u00f2");
                        return;
                    }

                    if (TradeWindow.getInstance().tabIndex == 4) {
                        SaveData entry = (SaveData)GameData.getInstance().eventTable.get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()));
                        if (GameData.getInstance().sessionTable == null) {
                            GameData.getInstance().sessionTable = new Hashtable();
                        }

                        // On tab 4 at most six offers go into sessionTable. Each one is sent,
                        // recorded, and the tab is synced before the panel closes.
                        if (GameData.getInstance().sessionTable.size() < 6) {
                            PacketSender.instance.sendByteIntShorts(GameData.getInstance().tradeMode, entry.itemId, (short)entry.slot, (short)this.amount);
                            TradeWindow.getInstance();
                            TradeWindow.addOffer(GameData.getInstance().sessionTable, entry, (short)this.amount);
                            TradeWindow.getInstance().selectedTab = -1;
                            TradeWindow.getInstance().syncTab();
                            this.closePanel();
                            return;
                        }

                        GameCanvas.getInstance().showToast("Kh\u00f4ng th\u1ec3 th\u00eam n\u1eefa");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    private void closePanel() {
        // Control goes back to MenuScreen when layer3 is open, else to TradeWindow when layer7 is
        // open. Neither is called when both are null.
        if (GameCanvas.getInstance().layer3 != null) {
            MenuScreen.getInstance().handleAction();
        } else if (GameCanvas.getInstance().layer7 != null) {
            TradeWindow.getInstance().dismissDialog();
        }

        // Clearing `lines` means the next pop-up must be set up through showMessage or showPanel
        // before paint reads it.
        this.lines = null;
    }

    /**
     * Shared setup for number entry. The pad's top is the box's bottom edge minus 4. Example:
     * screenHeight 320 and height 90 give (230)/2 + 90 - 4 = 201. The value 65 is the width used
     * to centre startX.
     */
    private void layout() {
        this.startX = (short)((GameConfig.screenWidth - 65) / 2);
        this.state = 0;
        short padY = (short)((GameConfig.screenHeight - this.height) / 2 + this.height - 4);
        NumberPad.getInstance().init(padY);
    }

    private void handleTouch() {
        // Modes 4 and -19 test every pad cell. Mode 2 tests the slot row and the page toggle.
        // Other modes ignore taps here.
        if (this.mode != 4 && this.mode != -19) {
            if (this.mode == 2) {
                // Example: startX 12 and step 24 turn hitX 70 into column 2. A tap on the
                // highlighted column sends it, and a tap elsewhere only moves the highlight.
                int width = GameConfig.screenWidth - (this.startX << 1);
                byte cellWidth = GameScreen.getInstance().itemWidth;
                GameScreen.getInstance();
                int rowWidth = width - cellWidth;
                byte step = GameScreen.getInstance().itemWidth;
                GameScreen.getInstance();
                if (GameCanvas.getInstance().consumeTouchIn(this.startX, this.startY, rowWidth - 1, 22)) {
                    byte column = (byte)((GameCanvas.getInstance().hitX - this.startX) / step);
                    if (this.selectedIndex != column) {
                        this.selectedIndex = column;
                    } else {
                        this.sendSelection();
                    }
                }

                // The area starting after the last slot cell flips the page, just as key 512 does.
                if (GameCanvas.getInstance().consumeTouchIn(this.startX + this.visibleRows * step, this.startY, rowWidth - 1, 22)) {
                    if (this.selectedSub == 0) {
                        this.selectedSub = 1;
                        this.subState = 1;
                        return;
                    }
                    if (this.selectedSub == 1) {
                        this.selectedSub = 0;
                        this.subState = 0;
                    }
                }
                return;
            }
        } else {
            // The loop goes through `spacing` pad cells. A hit records the cell index in `state`
            // and in the pad's highlight before its key action runs.
            for (int index = 0; index < NumberPad.getInstance().spacing; ++index) {
                if (GameCanvas.getInstance().consumeTouchIn(
                        NumberPad.getInstance().grid.getCell(NumberPad.getInstance().cells[index][0], NumberPad.getInstance().cells[index][1]).x,
                        NumberPad.getInstance().grid.getCell(NumberPad.getInstance().cells[index][0], NumberPad.getInstance().cells[index][1]).y,
                        NumberPad.getInstance().grid.getCell(NumberPad.getInstance().cells[index][0], NumberPad.getInstance().cells[index][1]).width,
                        NumberPad.getInstance().grid.getCell(NumberPad.getInstance().cells[index][0], NumberPad.getInstance().cells[index][1]).height)) {
                    this.state = index;
                    NumberPad.getInstance().selectedIndex = index;
                    // Keys 0-2 are digits 1-3, 3 deletes, 4-6 are digits 4-6, 7 is 0, 8-10 are 7-9, 11 confirms
                    if (this.state < 3) {
                        this.appendDigit(this.state + 1);
                    }

                    if (this.state == 3) {
                        this.removeLastDigit();
                    } else if (this.state != 4 && this.state != 5 && this.state != 6) {
                        if (this.state == 7) {
                            this.appendDigit(0);
                        } else if (this.state >= 8 && this.state <= 10) {
                            this.appendDigit(this.state - 1);
                        } else if (this.state == 11) {
                            this.confirmAmount();
                            return;
                        }
                    } else {
                        this.appendDigit(this.state);
                    }
                }
            }
        }
    }

    void initLayout() {
        // Sets up mode 2 and is called from showPanel after `lines` is set, because the hint width
        // includes lines[0].
        byte cellWidth = GameScreen.getInstance().itemWidth;
        GameScreen.getInstance();
        // Centres nine cell widths, the eight slots plus the page toggle cell.
        this.startX = (short)((GameConfig.screenWidth - cellWidth * 9) / 2);
        // Rows are at least 18 pixels tall. The panel bottom sits 42 pixels above the screen
        // bottom.
        this.rowHeight = GameConfig.fontSize > 18 ? GameConfig.fontSize : (byte)18;
        this.panelY = (short)(GameScreen.getInstance().facing + this.rowHeight);
        this.startY = (short)(GameConfig.screenHeight - this.panelY - 30 - 12);
        int hintWidth;
        // Adds the 18 pixels of the icon that paint draws between the label and lines[0]. Text
        // wider than the screen starts off the right edge and slides left in paint.
        if ((hintWidth = GameConfig.mainFont.stringWidth(new StringBuffer("V\u1ecb tr\u00ed [").append(this.lines[0]).append("] Ph\u00edm t\u1eaft").toString()) + 18) > GameConfig.screenWidth) {
            this.slideWidth = (short)hintWidth;
            this.slideX = GameConfig.screenWidth;
            this.state = 1;
            return;
        }

        this.slideX = 0;
        this.state = 0;
    }

    private void paintPanel(Graphics graphics) {
        // Mode 19 box, 20 pixels taller than mode 2 and with the same 42-pixel bottom margin. The
        // grid paints with the current `params` before the label and the overlays.
        int width = GameConfig.screenWidth - 16;
        int boxHeight = this.panelY + this.rowHeight + 20;
        int top = GameConfig.screenHeight - boxHeight - 30 - 12;
        graphics.setClip(8, top, width, boxHeight);
        Painter.drawFramedBox(8, top, width, boxHeight, new int[]{15768897, 16641976}, true);
        if (this.scrollBar != null) {
            this.scrollBar.paint(this.params);
        }

        graphics.setColor(0);
        graphics.setColor(this.color);
        if (this.lines != null) {
            Painter.drawTextAligned(this.lines[0], 8, top + 10, width, this.rowHeight, (short)3, 0);
        }

        GameCanvas.getInstance();
        GameCanvas.drawFullBox();
        GameData.renderer.paint();
    }

    public final void moveCursor(byte direction) {
        // direction 2 moves down; any other value moves up. An empty list changes nothing.
        short total;
        if ((total = this.itemCount) != 0) {
            if (direction == 2) {
                if (this.scrollPos < (this.visibleCount < total ? this.visibleCount - 1 : total - 1)) {
                    ++this.scrollPos;
                    return;
                }
                // At the bottom of the window the window shifts down instead. Example: total 10
                // and visibleCount 4 at offset 6 wrap to offset 0, row 0.
                this.scrollPos = (short)(this.visibleCount - 1);
                ++this.scrollOffset;
                if (this.scrollOffset >= total - this.visibleCount + 1) {
                    this.scrollOffset = 0;
                    this.scrollPos = 0;
                    return;
                }
            } else if (this.scrollPos <= 0) {
                // At the top row the window shifts up. Below offset 0 it wraps to the last window,
                // offset total - visibleCount, on its last row, unless actionType 42 puts the
                // cursor at row -1.
                this.scrollPos = 0;
                --this.scrollOffset;
                if (this.scrollOffset < 0) {
                    this.scrollOffset = (short)(this.visibleCount < total ? total - this.visibleCount : 0);
                    this.scrollPos = this.actionType == 42 ? (short)-1 : (short)(this.visibleCount < total ? this.visibleCount - 1 : total - 1);
                    return;
                }
            } else {
                --this.scrollPos;
            }
        }
    }

    public final void handlePointer() {
        switch (this.actionType) {
            case -53: {
                int listTop = this.outerY + 12;
                // Only rows that hold items can be hit: min(itemCount, visibleCount) * fontSize.
                short listHeight = (short)((this.itemCount > this.visibleCount ? (short)this.visibleCount : this.itemCount) * GameConfig.fontSize);
                if (GameCanvas.getInstance().consumeTouchIn(this.outerX + 8, listTop, this.outerWidth - 14, listHeight - 2)) {
                    short row = (short)((GameCanvas.getInstance().hitY - listTop) / GameConfig.fontSize);
                    // A tap on the highlighted row saves the cursor into damageShort and
                    // healShort. It opens the description dialog and requests the offset of that
                    // combat log entry, at index scrollPos + scrollOffset.
                    if (this.scrollPos == row) {
                        if (GameData.getInstance().combatLog != null) {
                            int index = this.scrollPos + this.scrollOffset;
                            GameData.getInstance().damageShort = this.scrollPos;
                            GameData.getInstance().healShort = this.scrollOffset;
                            TextSegment segment;
                            int offset = (segment = (TextSegment)GameData.getInstance().combatLog.elementAt(index)).offset;
                            ScreenManager.getInstance().changeScreen((byte)3);
                            new DialogView("M\u00f4 t\u1ea3 ho\u1ea1t \u0111\u1ed9ng", 0, this.actionType);
                            GameCanvas.getInstance().setPanelOpen(true);
                            PacketSender.instance.sendInt23844(offset);
                        }

                        ScreenManager.getInstance().setState(7);
                        break;
                    }

                    this.scrollPos = row;
                }
                break;
            }
            default:
                break;
        }

        if (GameCanvas.getInstance().scrollVisible) {
            byte barWidth = ScrollBar.barWidth;
            byte barMargin = ScrollBar.barMargin;
            short barX = GameCanvas.getInstance().scrollX;
            short barTop = GameCanvas.getInstance().scrollTop;
            int barSpan = GameCanvas.getInstance().scrollBottom - GameCanvas.getInstance().scrollTop;
            // The hit strip is three bar widths wide and starts one bar width left of the bar. Its
            // top half pages up and its bottom half pages down. The tap tests come before the
            // touch tests.
            int hitWidth = barWidth * 3;
            // Upper half of the scroll bar scrolls up, lower half scrolls down
            if (GameCanvas.getInstance().isTapIn(barX - barWidth, barTop - barMargin, hitWidth, (barSpan >> 1) + barMargin)) {
                this.moveCursor((byte)1);
                return;
            }
            if (GameCanvas.getInstance().isTapIn(barX - barWidth, barTop + (barSpan >> 1) - barMargin, hitWidth, (barSpan >> 1) + barMargin)) {
                this.moveCursor((byte)2);
                return;
            }
            if (GameCanvas.getInstance().consumeTouchIn(barX - barWidth, barTop - barMargin, hitWidth, (barSpan >> 1) + barMargin)) {
                this.moveCursor((byte)1);
                return;
            }
            if (GameCanvas.getInstance().consumeTouchIn(barX - barWidth, barTop + (barSpan >> 1) - barMargin, hitWidth, (barSpan >> 1) + barMargin)) {
                this.moveCursor((byte)2);
            }
        }
    }
}
