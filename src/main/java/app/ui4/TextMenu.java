package app.ui4;

import app.game2.GameConfig;
import app.game2.GameScreen;
import app.game2.GameWorld;
import app.game2.MathUtil;
import app.game2.ScreenManager;
import app.net.NetworkSession;
import app.net.PacketSender;
import app.text.NumPad;
import app.text.TextLine;
import app.text.TextPager;
import app.text.TextWrapper;
import app.ui3.BoardGrid;
import app.ui3.ListPanel;
import app.ui3.Painter;
import app.ui3.ScrollText;
import game.sprite2.Definition;
import game.sprite2.Hero;
import game.sprite2.LevelData;
import game.sprite2.SaveData;
import game.sprite2.UnitData;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Single reusable popup whose mode selects what paint, handleInput and the touch handlers do.
 * Fields are shared between modes, so several change meaning with the mode: columns counts
 * 16-pixel columns in modes 4 and 100 but pixels in mode 1, and state is the label scroll flag in
 * mode 2 but the last pad key in mode 4. In a confirm dialog, inputValue holds the value passed as
 * the last argument of showMenu, and performAction reads -1, 1 or 2 from it to choose a variant.
 */
public final class TextMenu {
    /**
     * The lines of text to display in the menu.
     */
    public String[] lines;

    /**
     * Text color for the title and message.
     */
    int textColor;
    
    /**
     * Current numeric input value.
     */
    private int inputValue;
    
    /**
     * Maximum allowed value for the number input.
     */
    private int maxValue;

    /**
     * Selected index; also the cursor position in slot and picker modes.
     */
    short selectedIndex;

    /**
     * Page of shortcut slots (0 or 1) used when a slot is chosen.
     */
    short toggle;

    /**
     * Current menu mode:
     * 1 = confirm dialog, 2 = shortcut slot selection, 3 = item list,
     * 4 = number input, 19 = grid with tooltip, 100 = option picker.
     */
    byte mode;
    
    /**
     * Action code constant identifying what operation to perform when confirmed.
     */
    byte actionCode;
    
    /**
     * Sprite ID for the icon displayed next to the title.
     */
    short iconId;
    
    /**
     * Popup width: 16-pixel columns for number input, pixels otherwise.
     */
    public int columns;
    
    /**
     * Total height of the popup menu in pixels.
     */
    public short menuWidth;
    
    /**
     * Widest text line width in pixels. Used to size and center the popup.
     */
    short maxLineWidth;
    
    /**
     * X coordinate of the text layout origin.
     */
    short textX;
    
    /**
     * Y coordinate of the text area (popup centered vertically).
     */
    short topY;
    
    /**
     * Maximum pixel width available for text wrapping.
     */
    private int wrapWidth;
    
    /**
     * Pixel width of each wrapped line.
     */
    private int[] lineWidths;

    /**
     * Total number of items in the list.
     */
    short itemCount;
    
    /**
     * Number of items visible on one page.
     */
    byte pageSize;
    
    /**
     * Cursor row within the visible page.
     */
    public short pageIndex;
    
    /**
     * Offset of the first visible item in the list.
     */
    public short pageOffset;
    
    /**
     * Vector of {@link TextLine} entries for list mode.
     */
    Vector items;
    
    /**
     * List type; selects how items are drawn and paged.
     */
    public byte keyCode;
    
    /**
     * Width of the scroll bar (0 if not scrolling).
     */
    private int scrollbarWidth;

    /**
     * X coordinate of the bordered box.
     */
    int boxX;
    
    /**
     * Y coordinate of the bordered box.
     */
    int boxY;
    
    /**
     * Width of the bordered box in pixels.
     */
    int boxWidth;
    
    /**
     * Height of the bordered box in pixels.
     */
    int boxHeight;
    
    /**
     * X coordinate of the popup panel.
     */
    public int panelX;
    
    /**
     * Y coordinate of the popup panel.
     */
    public int panelY;
    
    /**
     * Width of the popup panel in pixels.
     */
    public int panelWidth;
    
    /**
     * Height of the popup panel in pixels.
     */
    public int panelHeight;
    
    /**
     * Title text displayed at the top of the popup.
     */
    String caption;
    
    /**
     * Label scrolling flag in slot mode (1 = scrolling), or the index
     * of the last used number pad key.
     */
    int state;

    /**
     * Left edge of the shortcut slot bar.
     */
    short leftX;

    /**
     * Word-wrapping engine for rich text.
     */
    private TextWrapper layout;

    /**
     * Grid shown in mode 19. May be null.
     */
    public BoardGrid list;

    /**
     * Attributes hash table of the currently focused grid cell,
     * shown as tooltip. Null to hide the tooltip.
     */
    private Hashtable attributes;

    /**
     * Top of the shortcut slot bar.
     */
    short bottomY;

    /**
     * Height of the slot bar including the label row.
     */
    short contentHeight;

    short extraHeight;

    /**
     * Index of the currently active slot page (0 or 1).
     */
    byte toggleState;

    /**
     * Height of the label row (at least 18 pixels).
     */
    byte lineHeight;
    
    /**
     * Scroll animation X offset (decreases over time).
     */
    short scrollX;
    
    /**
     * Pixel width of the scrolling label.
     */
    short scrollWidth;
    
    /**
     * Number of slots shown in the shortcut bar.
     */
    private int visibleRows = 8;
    
    /**
     * Sets the tooltip data hashtable for the focused grid cell.
     *
     * @param attrs Attributes hash table from the focused cell,
     *              or null to hide the tooltip
     */
    public final void setAttributes(Hashtable attrs) {
        // Stored before forwarding so paintHelp can hand the same table to the grid on every
        // frame. A null table hides the tooltip both here and there.
        attributes = attrs;
        if (list != null) {
            list.showTooltip(attributes);
        }
    }
    
    /**
     * Opens the number input popup (mode 4).
     * Text-wraps the input string to fit within the popup width.
     *
     * @param msgText The message text to display
     * @param maxValue Largest value that can be entered
     * @param actionCode Action code handled on confirm
     * @param selectedIndex Index of the triggering item
     */
    public final void showMessage(String msgText, int maxValue, byte actionCode, short selectedIndex) {
    	 // Mode 4 is entered either directly or from showMenu's mode 4 case. In both cases the
    	 // input restarts at 0, so confirmInput ignores the popup until a digit is entered.
    	 this.actionCode = actionCode;
        
        // Reset input and selection state
        this.inputValue = 0;
        this.selectedIndex = selectedIndex;
        this.maxLineWidth = 0;
        
        // Popup width in 16-pixel columns: fit the text when it lies
        // between the two column limits, else use the default width.
        if ((GameConfig.uiFont.stringWidth(msgText) > ((GameConfig.modeByte - 2) << 4))
                && (GameConfig.uiFont.stringWidth(msgText) < ((GameConfig.stateByte - 2) << 4))) {
            // Example: text 150 px wide and charWidthByte 6 gives (150 + 12) / 16 + 1 = 11
            // columns, which is 176 px. Text outside the two limits keeps the default of modeByte
            // columns.
            this.columns = (byte) (((GameConfig.uiFont.stringWidth(msgText) + (GameConfig.charWidthByte << 1)) / 16 + 1));
        } else {
            this.columns = GameConfig.modeByte;
        }
        
        // Word-wrap the message text
        this.lines = TextPager.wrap(msgText, (GameConfig.modeByte << 4) - GameConfig.charWidthByte);
        
        // Measure the widest line for popup sizing
        for (short lineIndex = 0; lineIndex < lines.length; lineIndex++) {
            if (GameConfig.uiFont.stringWidth(this.lines[lineIndex]) > this.maxLineWidth) {
                this.maxLineWidth = (short) GameConfig.uiFont.stringWidth(this.lines[lineIndex]);
            }
        }
        
        // Total popup height: line count x line height + padding
        this.menuWidth = (short) (this.lines.length * GameConfig.fontHeightByte + 30);
        
        this.maxValue = maxValue;
        this.mode = 4;
        // Must come after menuWidth is set, because initLayout places the number pad from
        // menuWidth.
        initLayout();
        
        // The popup is centered vertically, and text starts 16 px below its top edge. Example:
        // screen height 320 and height 78 give (320 - 78) / 2 + 16 = 137.
        this.topY = (short) ((((GameConfig.weightShort - this.menuWidth) / 2) + 16));
        // The first term is the popup's left edge and the second centers the widest line inside
        // it. Example: screen 240, 11 columns (176 px), widest line 150 gives 32 + 13 = 45.
        this.textX = (short) ((((GameConfig.typeShort - ((this.columns << 4))) >> 1) + ((((this.columns << 4)) - this.maxLineWidth) >> 1)));
    }
    
    /**
     * Opens a popup menu with the specified mode and content.
     * <ul>
     *   <li>mode 1: confirmation dialog</li>
     *   <li>mode 2: shortcut slot selection</li>
     *   <li>mode 3: closes the menu and opens form 20</li>
     *   <li>mode 4: number input</li>
     *   <li>mode 5: closes the menu and opens the name entry</li>
     * </ul>
     *
     * @param content The message or item name to display
     * @param color The text color, or -1 for rich text
     * @param selectedIndex Index of the triggering item
     * @param actionCode Action code handled on confirm
     * @param mode Popup mode
     * @param maxValue Initial input value
     * @return The X position just right of the widest text line
     */
    public final short showMenu(String content, int color, short selectedIndex, byte actionCode, byte mode, int maxValue) {
        // Store popup parameters
        this.inputValue = maxValue;
        // A color of -1 makes paint draw the rich text segments of the wrapping engine instead of
        // the plain lines.
        this.textColor = color;
        this.selectedIndex = selectedIndex;
        this.actionCode = actionCode;
        
        // Replace #FNAME placeholder with the friend's name
        String displayText = content;
        short placeholderIndex;
        // Only the first "#FNAME" is replaced. The 6 skipped characters are the length of the
        // placeholder, so the text after it is kept.
        if ((placeholderIndex = (short) content.indexOf("#FNAME")) != -1) {
        	  int prefixLength = placeholderIndex;
              int suffixLengthStart = placeholderIndex + 6;
              StringBuffer textBuilder;
              (textBuilder = new StringBuffer()).append(displayText.substring(0, prefixLength));
              // StringBuffer.append writes "null" when friendName is null, so the placeholder is
              // only meaningful while a friend name is set.
              textBuilder.append(GameWorld.getInstance().friendName);
              textBuilder.append(displayText.substring(suffixLengthStart));
            displayText = textBuilder.toString();
        }
        
        // Initialize sizing trackers
        this.maxLineWidth = 0;
        
        Painter.setBackdrop(2, 2, 11370322, 127);
        
        // Initialize word-wrapping engine
        if (this.layout == null) {
            // The wrapper is created once and reused by every later call. Its segments survive
            // until the next layout, which paint relies on in mode 1.
            this.layout = new TextWrapper();
        }
        
        // Half the screen width as the first wrap width
        int halfWidth = GameConfig.typeShort >> 1;
        
        // Word-wrap the content and measure to decide width
        String trimmedContent = TextPager.prepare(displayText);
        // First pass at half the screen width, used only to measure how many lines the text needs.
        this.layout.layout(trimmedContent, color, halfWidth);
        this.lines = this.layout.getLines();
        int popupHeight = this.lines.length * GameConfig.fontHeightByte;
        
        // Decide popup width based on content height vs available space
        if ((popupHeight + 38) <= (GameConfig.weightShort >> 1)) {
        	this.wrapWidth = halfWidth;
        } else {
            this.wrapWidth = (short) (GameConfig.typeShort - 24 - (GameConfig.charWidthByte << 1));
        }
        // Sized by the character count of the displayed text rather than by the line count.
        this.lineWidths = new int[displayText.length()];
        
        // Re-wrap at the chosen width and collect line widths
        this.layout.layout(trimmedContent, color, this.wrapWidth);
        this.lines = this.layout.getLines();
        for (int lineIndex = 0; lineIndex < this.lines.length; lineIndex++) {
            this.lineWidths[lineIndex] = GameConfig.uiFont.stringWidth(this.lines[lineIndex]);
        }
        MathUtil.sort(this.lineWidths);
        
        // Set column width from the chosen popup width
        this.columns = this.wrapWidth;
        
        // Find the widest line for horizontal centering
        for (byte lineIndex = 0; lineIndex < this.lines.length; lineIndex++) {
            if (GameConfig.uiFont.stringWidth(this.lines[lineIndex]) > this.maxLineWidth) {
                this.maxLineWidth = (short) GameConfig.uiFont.stringWidth(this.lines[lineIndex]);
            }
        }
        
        // Configure popup dimensions and mode-specific state
        switch (mode) {
            case 1:
                // Confirmation dialog — set popup height from line count
                this.menuWidth = (short) (this.lines.length * GameConfig.fontHeightByte + 38);
                break;

            case 2:
                // Slot selection — start on the first slot of the first page
                this.toggle = 0;
                this.selectedIndex = 0;
                layoutLabel();
                break;
            case 3:
                // Modes 3 and 5 close the popup at once, which sets lines to null. The code after
                // the switch only uses columns, menuWidth and maxLineWidth, so it does not touch
                // lines.
                closeMenu();
                MailComposeForm.getInstance().buildForm((byte) 20);
                break;
            case 4:
                // Value input — numeric mode
                LevelData levelMeta2 = (LevelData) GameWorld.getInstance().levelStack.elementAt(GameWorld.getInstance().levelStack.size() - 1);
                // Reads the top of levelStack, so the stack must not be empty. sellStep selects
                // the column of the children table.
                LevelData tileData = levelMeta2.children[this.selectedIndex][GameWorld.getInstance().sellStep];
                
                if (GameWorld.getInstance().bagItems == null) {
                    // No bag items — limit the input by the tile's height
                    showMessage(displayText, tileData.height, this.actionCode, selectedIndex);
                } else {
                    SaveData quest = (SaveData) GameWorld.getInstance().bagItems.get(new Integer(MenuScreen.getInstance().selectedKey()));
                    // A height of -1 means no fixed limit, so the limit comes from the bag entry:
                    // its version when positive, else its grade.
                    if (tileData.height == -1) {
                        this.maxValue = (quest.version > 0) ? (int) quest.version : (int) quest.grade;
                    } else {
                        this.maxValue = tileData.height;
                    }
                    // Number input paints columns in 16-pixel units, at least modeByte as in showMessage
                    this.columns = Math.max(GameConfig.modeByte, (this.maxLineWidth + (GameConfig.charWidthByte << 1)) / 16 + 1);
                }
                
                // Calculate popup height for input menu
                int inputMenuHeight = this.lines.length * GameConfig.fontHeightByte + 30;
                this.menuWidth = (short) inputMenuHeight;
                
                // Set up number pad
                initLayout();
                break;
                
            case 5:
                closeMenu();
                MailComposeForm.getInstance().openNameEntry("");
                break;
            default:
                // Other modes — smaller padding
                this.menuWidth = (short) (this.lines.length * GameConfig.fontHeightByte + 16);
                break;
        }
        
        // Center the popup vertically on screen
        this.topY = (short) ((((GameConfig.weightShort - this.menuWidth) / 2) + 16));
        
        // Center text horizontally based on the full column width
        this.textX = (short) ((((GameConfig.typeShort - ((this.columns + GameConfig.charWidthByte + 4))) >> 1) + ((((this.columns + GameConfig.charWidthByte + 4)) - this.maxLineWidth) >> 1)));
        
        // Store the mode and return the content X position
        this.mode = mode;
        // Returns the x just right of the widest line plus a 3 px gap, for callers that draw
        // something after the text.
        return (short) (this.textX + this.maxLineWidth + 3);
    }
    
    /**
     * Renders the popup menu using the current mode-specific layout:
     * <ul>
     *   <li>mode 1: Confirmation dialog</li>
     *   <li>mode 2: Shortcut slot bar with selection cursor</li>
     *   <li>mode 3: Scrollable item list with page navigation</li>
     *   <li>mode 4: Numeric input popup with number pad</li>
     *   <li>mode 19: Grid with tooltip</li>
     *   <li>mode 100: Option picker</li>
     * </ul>
     *
     * @param graphics The LCDUI graphics context
     */
    public final void paint(Graphics graphics) {
         Graphics g = graphics;
        // Default text Y position = topY - 5
         short y = (short)(this.topY - 5);
        
        try {
            switch (this.mode) {
                case 1:
                    // Draw popup background
                    Painter.drawPanel(
                        (GameConfig.typeShort - ((this.columns + GameConfig.charWidthByte + 4))) >> 1,
                        (GameConfig.weightShort - this.menuWidth) / 2,
                        this.columns + GameConfig.charWidthByte + 4,
                        this.menuWidth,
                        new int[] { 79448, 3511500, 144473, 1001322, 13229540 },
                        true,(byte)1
                    );
                    
                    // Draw the message text
                    if (this.textColor != -1) {
                    	 TextPager.drawLines(g, lines, textX, y, this.textColor);

                    } else if (this.layout != null) {
                        int drawY = y;       // Y tọa độ hiện tại
                        short lineX = this.textX; // X offset ban đầu của dòng

                        for (byte i = 0; i < this.layout.segments.size(); ++i) {
                            TextLine line = (TextLine)this.layout.segments.elementAt(i);
                            // A segment without its own color gets the default color. The default
                            // is written back into the segment, so later frames skip this step.
                            if (line.color == -1) {
                                line.color = 16708840;
                            }
                            g.setColor(line.color);

                            // Nếu cần xuống dòng
                            if (i != 0 && line.lineBreak == 1) {
                                drawY += GameConfig.fontHeightByte;
                            }

                            // anchor = 4|16 tương đương TOP|LEFT
                            g.drawString(line.text, lineX + line.offsetX, drawY, 4 | 16);
                        }

                    }
                    break;
                case 2: {
                    // Calculate menu bounds
                    Graphics g2 = g;
                    TextMenu tm = this;

                    // The box reaches lineHeight above the slot bar so the label row fits over it.
                    int boundsTop = tm.bottomY - tm.lineHeight;
                    int boundsHeight = tm.contentHeight + tm.lineHeight;
                    int boundsWidth = GameConfig.typeShort - 16;

                    // Set clip to box bounds
                    g2.setClip(0, boundsTop, GameConfig.typeShort, boundsHeight);

                    // Draw popup background box
                    Painter.drawBox(8, boundsTop, boundsWidth, boundsHeight,
                        new int[]{79448, 3511500, 144473, 1001322, 13229540},
                        true
                    );

                    // Row definitions (start grid top-left)
                    int baseX = tm.leftX;
                    int baseY = tm.bottomY;
                    int tabIndex = tm.toggleState; // slot page (0 or 1)

                    // Slot frames across the bar
                    int x = baseX + ShortcutBar.getInstance().itemCount / 2;
                    int cellSpacing = ShortcutBar.getInstance().itemCount;
                    int cellW = ShortcutBar.getInstance().itemCount;

                    // Eight frames are always drawn, whatever visibleRows holds.
                    for (int col = 0; col < 8; col++) {
                        ShortcutBar.getInstance().skillBars[0].drawFrame(
                            g2,                     // graphics context
                            0, 0,                   // source x,y (tile frame)
                            x,                      // destination x
                            baseY + ShortcutBar.getInstance().slotSpacing // destination y
                        );
                        x += cellSpacing;
                    }

                    // Selection cursor overlay
                    int cursorX = baseX + tm.selectedIndex * cellW + ShortcutBar.getInstance().slotOffset;
                    ListPanel.getInstance().drawCursor(GameScreen.cursorImage, cursorX, baseY, 22, 23);

                    // Icon of each slot on the current page
                    int slotDrawX = baseX + ShortcutBar.getInstance().slotOffset + 2;
                    int imgY = baseY + 3;

                    for (int col = 0; col < tm.visibleRows; col++) {
                        // Slots on page 1 are offset by 13 from page 0, so slotMap values must
                        // stay below 13 for the pages not to overlap.
                        int slotId = GameScreen.getInstance().slotMap[col] + tabIndex * 13;

                        // Column 4 of slotInfo decides whether an icon is shown: kinds 2 and 3
                        // always show one, kind 1 only when column 0 is non-zero.
                        if (GameWorld.getInstance().slotInfo[slotId][4] == 2) {
                            Painter.drawImage(GameWorld.getInstance().slotIcons[slotId], slotDrawX, imgY, 20);

                        } else if (GameWorld.getInstance().slotInfo[slotId][4] == 3) {
                            Painter.drawImage(GameWorld.getInstance().slotIcons[slotId], slotDrawX, imgY, 20);

                        } else if (GameWorld.getInstance().slotInfo[slotId][4] == 1 && GameWorld.getInstance().slotInfo[slotId][0] != 0) {
                            Painter.drawImage(GameWorld.getInstance().slotIcons[slotId], slotDrawX, imgY, 20);
                        }

                        slotDrawX += cellSpacing;
                    }

                    // Bar drawn over the slots
                    int iconX = baseX + ShortcutBar.getInstance().itemCount / 2;
                    int iconY = baseY + ShortcutBar.getInstance().slotSpacing;
                    ShortcutBar.getInstance().paintBar(graphics, iconX, iconY);

                    // Draw the slot markers
                    for (int row = 0; row < tm.visibleRows + 1; row++) {
                        int imgX = baseX + row * cellW + ShortcutBar.getInstance().slotOffset;
                        int imgTY = imgX + 3;
                        int imgTY2 = imgY + 3;

                        ShortcutBar.getInstance().paintSlotIcon(
                            graphics,                  // graphics
                            GameScreen.getInstance().slotMap[row], // slot id
                            imgTY,                      // x + offset
                            imgTY2                      // y + offset
                        );
                    }

                    // Draw label text
                    int labelX = tm.scrollX + 2 + 8;
                    g2.setColor(0); // black (0x000000 = 0)
                    g2.drawString(
                        "Vị trí [",
                        labelX, boundsTop + 4,
                        20 | 4
                    );

                    // Leave room for the "Vị trí [" label
                    int nextX = labelX + GameConfig.uiFont.stringWidth("Vị trí [");

                    // Draw hotkey icon (if available)
                    Image hotKeyImg = ShortcutBar.getInstance().getIcon(tm.iconId);
                    if (hotKeyImg != null) {
                        ShortcutBar.getInstance().drawIcon(
                            hotKeyImg,
                            (short) nextX,
                            (short) (boundsTop + 4),
                            (byte) 20
                        );
                    }
                    nextX += 18;

                    // Draw popup title text
                    g2.setColor(tm.textColor);
                    if (tm.lines != null) {
                        g2.drawString(
                            tm.lines[0],
                            nextX, boundsTop + 4,
                            20 | 4
                        );
                        nextX += GameConfig.uiFont.stringWidth(tm.lines[0]);

                        // Draw next fixed text "] Phím tắt"
                        g2.setColor(0);
                        g2.drawString("] Phím tắt", nextX, boundsTop + 4, 20 | 4);

                        GameScreen.getInstance().paintSoftKeys();

                        // Scroll the text leftward if active
                        if (tm.state == 1) {
                            tm.scrollX = (short) (tm.scrollX - 4);
                            if (tm.scrollX < -tm.scrollWidth) {
                                // Reset scroll when fully offscreen
                                tm.scrollX = GameConfig.typeShort;
                            }
                        }
                    }
                    break;
                }
                case 3: {
                    // Draw popup background
                    Painter.drawPanel(this.panelX, (int)this.panelY, this.panelWidth, this.panelHeight,
                        new int[] { 79448, 3511500, 144473, 1001322, 13229540 },
                        true,
                        (byte)3);
                    
                    // Draw header divider line
                    ListPanel.getInstance().drawHeader(
                        "",
                        16762434,
                        this.boxX,
                        boxY,
                        this.boxWidth);
                    
                    // Draw caption
                    Painter.drawCaption(
                        this.caption,
                        this.boxX, boxY,
                        this.boxX + (this.boxWidth >> 1), boxY + (this.boxHeight >> 1),
                        this.boxWidth, boxHeight,
                        (short) 0,
                        16762434
                    );
         TextMenu tm = this;
         Vector list = this.items;
         // Rows start 8 px in from the panel and 12 px below its top. handlePointer uses the same
         // offsets for hit-testing.
         int menuX = (short)(this.panelX + 8);
        int textY = (short)(this.panelY + 12);
        short pageIndex = this.pageIndex;
         short pageOff = this.pageOffset;
        byte pageSize = this.pageSize;
       byte lineH = GameConfig.fontHeightByte;

                    // Only draw rows when the list has items
                    if (list != null && !list.isEmpty()) {

                        // Reserve room for the scroll bar
                        tm.scrollbarWidth = (int)(GameScreen.getInstance().scrollBarShown ? ScrollText.arrowWidth : 0);

                        // Highlight the cursor row
                        ListPanel.getInstance().drawHighlight(
                             menuX,
                                (int) textY + pageIndex * lineH,
                                tm.panelWidth - 14 - tm.scrollbarWidth,
                                lineH
                        );

                        // Draw the items of the current page
                        short itemX = (short)(menuX + 2);
                        int itemsPerPage = pageSize;

                        lineH = GameConfig.fontHeightByte;
                        // When the whole list fits on one page, all items are drawn from the first
                        // one and the page offset is ignored for drawing.
                        if (pageSize > list.size()) {
                            itemsPerPage = list.size();
                            pageOff = 0;
                            lineH = 0;
                        }

                        for (int i = 0; i < itemsPerPage; i++) {
                            if (lineH == 0) {
                                lineH = GameConfig.fontHeightByte;
                            }

                            // Only list type -53 draws rows. Other list types show just the panel,
                            // the highlight and the scroll bar.
                            switch (tm.keyCode) {
                                
                                case -53: { // TextLine rows
                                    // The absolute item index is the page offset plus the row. It
                                    // must stay below list.size(), which scroll keeps true.
                                    TextLine tl = (TextLine) list.elementAt(i + pageOff);
                                    int itemY = (int)(textY + i * lineH);

                                    tm.scrollbarWidth = (int)(GameScreen.getInstance().scrollBarShown ? ScrollText.arrowWidth : 0);

                                    TextPager.drawItem(
                                        tl.label,
                                        itemX,
                                        itemY,
                                        tm.panelWidth - 14 - tm.scrollbarWidth,
                                        tl.color, // text color
                                        1,
                                        (pageIndex == i) // selected row
                                    );
                                    break;
                                }
                                default:
                                    break;
                            }

                        }
                    }
                
                    int scrollX = (int)(this.panelX + this.panelWidth - ((int)ScrollText.arrowWidth >> 1));
                    int scrollY = (int)this.panelY;
                    int scrollHeight = (int)(this.panelY + this.panelHeight - GameConfig.fontHeightByte - 2);
                
                    // Delegate scrollbar rendering to GameScreen
                    GameScreen.getInstance().paintScrollBar(
                        scrollX,
                        scrollY,
                        scrollHeight,
                        (int)this.pageSize,
                        (int)this.itemCount,
                        (int)(this.pageIndex + this.pageOffset)
                    );
                    break;
                }
                case 4: {
                    // Numeric input mode — draw popup with NumPad and number display

                    // Draw popup background (columns*16 px wide)
                    GameScreen.getInstance().paintPopupBackground(this.columns << 4, this.menuWidth);

                    graphics.setColor(16314576);

                    for (byte lineIdx = 0; lineIdx < this.lines.length; lineIdx++) {
                         graphics.drawString(
                            this.lines[lineIdx],
                            (int) this.textX,
                            y + 1 + lineIdx * GameConfig.fontHeightByte,
                            20
                        );
                    }

                    // Position value box below text
                    short sliderY = (short)(y + this.lines.length * GameConfig.fontHeightByte);
                    int menuHeight = this.inputValue;
                    int lineHeight = 77; // Fixed box width: 77 px

                    // Center box horizontally
                    short sliderX = (short)((GameConfig.typeShort - 77) / 2 - 1);
                    Painter.drawBox(
                        sliderX, sliderY,
                        77, GameConfig.fontHeightByte + 2,
                        new int[] { 16777215, 15768897, 16314576 },
                        true
                    );

                    // Draw the entered value (right-aligned inside box)
                    if (menuHeight > 0)
                    	{
                    	
                        int digitY = sliderY + 4;
                        int digitCursor = (int)(sliderX + 77 - 4);
                        StringBuffer buffer = new StringBuffer(Integer.toString(menuHeight));
                        // Digits move 7 px apart and end 4 px inside the right edge of the box.
                        // Example: 250 has 3 digits, so drawing starts at sliderX + 73 - 21 =
                        // sliderX + 52.
                        int charStartX = digitCursor - buffer.length() * 7; // Start column

                        // Draw each digit using sprite frame (5 px wide per digit)
                        for (int i = 0; i < buffer.length(); i++) {
                            int digitValue = buffer.charAt(i) - '0';
                           
                            // Each digit is a 5 x 8 frame of one strip, taken at x = digit × 5.
                            // The string only holds '0' to '9' because the value is positive here.
                            Painter.drawRegion(GameWorld.getInstance().digitImage, charStartX, digitY, digitValue * 5, 0, 5, 8, 0, 20);
                            charStartX += 7;
                        }
                    } 

                    // Draw the number pad
                    NumPad.getInstance().paint(graphics);
                    break;
                }
                case 19:
                    paintHelp(graphics);
                    break;
                case 100: {
                    // Option picker — colored rows with a selection highlight
                    short pickerX = (short)((GameConfig.typeShort - (this.columns << 4)) / 2);
                    Painter.drawBox(
                        pickerX,
                        (short)((GameConfig.weightShort - this.menuWidth) / 2),
                        this.columns << 4, this.menuWidth,
                        new int[] { 49407, 49407, 1670071 },
                        true
                    );
                    
                    // Draw selection highlight
                    ListPanel.getInstance().drawHighlight(
                        pickerX + 4,
                        this.topY + this.selectedIndex * GameConfig.fontHeightByte,
                        (this.columns << 4) - 8,
                        GameConfig.fontHeightByte
                    );
                    
                    // Each option takes three entries: color index, value, label
                    for (byte statIdx = 0; statIdx < this.lines.length / 3; statIdx++) {
                        graphics.setColor(
                            GameConfig.armorColors[Integer.parseInt(this.lines[statIdx * 3])]
                        );
                        // Row y is topY + index × font height. The highlight above and the tap
                        // hit-test in handleInput use the same formula.
                        graphics.drawString(this.lines[statIdx * 3 + 2], this.textX, this.topY + statIdx * GameConfig.fontHeightByte, 20);
                    }
                    return;
                }
                default:
                    return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Sends the value of the selected picker option (mode 100).
     * Options are stored as triples; the middle entry holds the value.
     */
    private void selectItem() {
        // Sends the choice and shows the waiting dialog, but leaves the popup open. Closing is
        // left to whatever handles the reply.
        GameScreen gameScreen = GameScreen.getInstance();
        gameScreen.leftKeyStyle = 0;

        // Value of the selected option
        int itemCode = Integer.parseInt(this.lines[this.selectedIndex * 3 + 1]);

        gameScreen.setDialogShown(true);
        PacketSender packetSender = PacketSender.instance;
        PacketSender.sendInt7462(itemCode);
    }
    
    /**
     * Executes the action associated with this popup when confirmed (mode 1).
     * Uses the friend name or request mode when set, otherwise
     * dispatches on the action code.
     */
    private void performAction() {
        // Order of precedence: a set friend name wins, then a pending request in MenuScreen, then
        // the action code. Only one packet is sent per confirm.
        GameScreen screenState = GameScreen.getInstance();
        
        // Clear the left soft key highlight
        screenState.leftKeyStyle = 0;
        
        if (GameWorld.getInstance().friendName != null) {
            byte levelSize = (byte) GameWorld.getInstance().levelStack.size();
            // Both the friend and action-code-1 paths need a non-empty levelStack. The value comes
            // from the first level and the flag from the deepest.
            LevelData levelMeta = (LevelData) GameWorld.getInstance().levelStack.elementAt(0);
            int selectedLine = levelMeta.values[MenuScreen.getInstance().selectedRow()];

            // Flag of the deepest level
            LevelData deepLevel = (LevelData) GameWorld.getInstance().levelStack.elementAt(levelSize - 1);
            byte tileFlag = deepLevel.flagC;

            screenState.setDialogShown(true);
            PacketSender.instance.sendIntByteIntTextB(
                GameWorld.getInstance().currentRoom.ownerId,
                tileFlag,
                selectedLine,
                (byte) MenuScreen.getInstance().selectedRow(),
                GameWorld.getInstance().friendName
            );
        } else if (MenuScreen.getInstance().requestMode) {
            screenState.setDialogShown(true);
            PacketSender.instance.sendIntByteIntByteB(
                GameWorld.getInstance().currentRoom.ownerId,
                MenuScreen.getInstance().requestType,
                MenuScreen.getInstance().requestValue,
                (byte) 1
            );
        } else {
            // Action-code-based dispatch
            switch (this.actionCode) {
                // Action -35 ends selling locally before the shop packet is sent, and then
                // refreshes the shortcut bar.
                case -35:
                    Hero.player.stopSelling();
                    ScreenManager.getInstance().changeState(3);
                    PacketSender.instance.sendShopByte((byte) 6);
                    ShortcutBar.getInstance().refresh();
                    break;
                case 1: {
                    screenState.setDialogShown(true);
                    byte levelSize = (byte) GameWorld.getInstance().levelStack.size();
                    int selectedLine = ((LevelData) GameWorld.getInstance().levelStack.elementAt(0)).values[MenuScreen.getInstance().selectedRow()];
                    byte tileFlag = ((LevelData) GameWorld.getInstance().levelStack.elementAt(levelSize - 1)).flagC;
                    PacketSender.instance.sendIntByteIntByteB(GameWorld.getInstance().currentRoom.ownerId, tileFlag, selectedLine, (byte) 1);
                    break;
                }
                case 10:
                    if (MenuScreen.getInstance().listSource == 1) {
                        // inputValue here is the variant passed when the dialog was opened. -1
                        // removes the bag item locally and sends it at once. 1 and 2 show the
                        // waiting dialog and wait for the server.
                        if (inputValue == -1) {
                            // flags is read before the entry is removed, because the removal drops
                            // the only reference to it.
                            int macIndex = ((SaveData)GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getSelected()))).flags;
                            GameWorld.getInstance().bagItems.remove(new Integer(GameWorld.getInstance().bagGrid.getSelected()));
                            PacketSender.instance.sendEquipAction((byte)6, GameWorld.getInstance().bagGrid.getSelected(), macIndex);
                        } else if (inputValue == 1) {
                            screenState.setDialogShown(true);
                            PacketSender.instance.sendTwoBytes((byte) 1, (byte) 56);
                        } else if (inputValue == 2) {
                            int macIndex = ((SaveData)GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getSelected()))).flags;
                            screenState.setDialogShown(true);
                            PacketSender.instance.sendEquipAction((byte)4, GameWorld.getInstance().bagGrid.getSelected(), macIndex);
                        }
                    } else {
                        // When the list source is not 1, the item comes from the equipped table,
                        // keyed by equipKey.
                        int macIndex = ((SaveData)GameWorld.getInstance().equipItems.get(new Integer(MenuScreen.getInstance().equipKey))).flags;
                        GameWorld.getInstance().equipItems.remove(new Integer(MenuScreen.getInstance().equipKey));
                        PacketSender.instance.sendEquipAction((byte)3, MenuScreen.getInstance().equipKey, macIndex);
                    }
                    break;
                case 33: {
                    // Remove the item and renumber the rest
                    int slot = ((SaveData)GameWorld.getInstance().bagItems.get(new Integer(MenuScreen.getInstance().selectedKey()))).bindId;
                    if (Hero.player.boundItemId == slot) {
                        Hero.player.unbindItem();
                        Hero.player.boundItemId = 0;
                    }
                    GameWorld.getInstance().bagItems.remove(new Integer(MenuScreen.getInstance().selectedKey()));
                    // An emptied bag sets bagItems and bagView to null rather than leaving them
                    // empty. Users of bagItems have to check for null, as showMenu does.
                    if (GameWorld.getInstance().bagItems.isEmpty()) {
                        GameWorld.getInstance().bagItems = null;
                        GameWorld.getInstance().bagView = null;
                    } else {
                        // Keys are renumbered 0..n-1 so the grid indices line up again.
                        // Hashtable.elements() has no defined order, so the new numbering need not
                        // follow the old one.
                        Hashtable newHashtable = new Hashtable();
                        // The new keys are bytes, so renumbering is only exact for fewer than 128
                        // entries.
                        byte newKey = 0;
                        Enumeration enumeration = GameWorld.getInstance().bagItems.elements();
                        while (enumeration.hasMoreElements()) {
                            SaveData save = (SaveData) enumeration.nextElement();
                            newHashtable.put(new Integer(newKey), save);
                            newKey++;
                        }
                        GameWorld.getInstance().bagItems = newHashtable;
                    }
                    PacketSender.instance.sendIntByteInt((byte) 4, slot);
                    break;
                }
                case 36:
                    if (inputValue == -1) {
                        int ownerId = ((SaveData)GameWorld.getInstance().bagItems.get(new Integer(MenuScreen.getInstance().selectedKey()))).flags;
                        GameWorld.getInstance().bagItems.remove(new Integer(MenuScreen.getInstance().selectedKey()));
                        PacketSender.instance.sendByteOptionalInt((byte)4, MenuScreen.getInstance().selectedKey(), ownerId);
                        // The list is reopened at the same key after removal, so the cursor stays
                        // where the removed item was.
                        MenuScreen.getInstance().showList(GameWorld.getInstance().bagItems, MenuScreen.getInstance().selectedKey());
                    } else {
                        screenState.setDialogShown(true);
                        PacketSender.instance.sendTwoBytes((byte) 1, actionCode);
                    }
                    break;

                case 37:
                    if (inputValue == -1) {
                        int ownerId = ((SaveData)GameWorld.getInstance().bagItems.get(new Integer(MenuScreen.getInstance().selectedKey()))).flags;
                        GameWorld.getInstance().bagItems.remove(new Integer(MenuScreen.getInstance().selectedKey()));
                        PacketSender.instance.sendByteOptionalIntB((byte)2, MenuScreen.getInstance().selectedKey(), ownerId);
                        MenuScreen.getInstance().showList(GameWorld.getInstance().bagItems, MenuScreen.getInstance().selectedKey());
                    } else {
                        screenState.setDialogShown(true);
                        PacketSender.instance.sendTwoBytes((byte) 1, actionCode);
                    }
                    break;
                case 38: {
                    // Unlike 36, 37 and 39, action 38 has no server-side variant: it always
                    // removes the item locally.
                    int ownerId = ((SaveData)GameWorld.getInstance().bagItems.get(new Integer(MenuScreen.getInstance().selectedKey()))).flags;
                    GameWorld.getInstance().bagItems.remove(new Integer(MenuScreen.getInstance().selectedKey()));
                    PacketSender.instance.sendByteOptionalIntC((byte)4, MenuScreen.getInstance().selectedKey(), ownerId);
                    MenuScreen.getInstance().showList(GameWorld.getInstance().bagItems, MenuScreen.getInstance().selectedKey());
                    break;
                }
                case 39:
                    if (inputValue == -1) {
                        int ownerId = ((SaveData)GameWorld.getInstance().bagItems.get(new Integer(MenuScreen.getInstance().selectedKey()))).flags;
                        GameWorld.getInstance().bagItems.remove(new Integer(MenuScreen.getInstance().selectedKey()));
                        PacketSender.instance.sendItemAction((byte)4, MenuScreen.getInstance().selectedKey(), ownerId, -1, (byte) 0);
                        MenuScreen.getInstance().showList(GameWorld.getInstance().bagItems, MenuScreen.getInstance().selectedKey());
                    } else {
                        screenState.setDialogShown(true);
                        PacketSender.instance.sendTwoBytes((byte) 1, actionCode);
                    }
                    break;
                case 58:
                    if (MenuScreen.getInstance().listSource == 1) {
                        if (inputValue == -1) {
                            int macIndex = ((SaveData)GameWorld.getInstance().bagItems.get(new Integer(MenuScreen.getInstance().selectedKey()))).flags;
                            GameWorld.getInstance().bagItems.remove(new Integer(MenuScreen.getInstance().selectedKey()));
                            PacketSender.instance.sendEquipAction((byte)6, MenuScreen.getInstance().selectedKey(), macIndex);
                        } else if(inputValue == 1) {
                            screenState.setDialogShown(true);

                            PacketSender.instance.sendTwoBytes((byte) 1, (byte) 57);

                        } else if(inputValue == 2) {
                            int macIndex = ((SaveData)GameWorld.getInstance().bagItems.get(new Integer(MenuScreen.getInstance().selectedKey()))).flags;

                            screenState.setDialogShown(true);

                            PacketSender.instance.sendEquipAction((byte)4, MenuScreen.getInstance().selectedKey(), macIndex);
                        }
                    } else {
                        // Action 58 off the bag list works on the store table keyed by storeKey,
                        // where action 10 uses the equipped table.
                        int macIndex = ((SaveData)GameWorld.getInstance().storeItems.get(new Integer(MenuScreen.getInstance().storeKey))).flags;
                        GameWorld.getInstance().storeItems.remove(new Integer(MenuScreen.getInstance().storeKey));
                        PacketSender.instance.sendEquipAction((byte)3, MenuScreen.getInstance().storeKey, macIndex);
                    }
                    break;
                case 61:
                    screenState.setDialogShown(true);
                    // MenuScreen is made inactive before the request goes out. The unit count
                    // comes from the list that matches the current tab.
                    MenuScreen.getInstance().active = false;
                    if (MenuScreen.getInstance().tabMode == 0) {
                        PacketSender.instance.sendIntByte6(1, ((UnitData)GameWorld.getInstance().unitList.elementAt(MenuScreen.getInstance().selectedRow())).count);
                        break;
                    }
                    PacketSender.instance.sendIntByte6(1, ((UnitData)GameWorld.getInstance().reserveList.elementAt(MenuScreen.getInstance().selectedRow())).count);
                    break;
                case 63:
                    screenState.setDialogShown(true);
                    PacketSender.instance.sendByteInt3841((byte) 3, ((Definition)GameWorld.getInstance().definitions.elementAt(MenuScreen.getInstance().selectedRow())).index);
                    // The cached menu items are dropped only while the menu view exists, so they
                    // are rebuilt on the next display.
                    if (GameScreen.getInstance().menuView != null && MenuScreen.getInstance().items != null) {
                        MenuScreen.getInstance().items = null;
                    }
                    break;
                default:
                    break;
            }
        }
        
        // Close popup after action executes
        closeMenu();
    }
    
    /**
     * Cancels the confirmation dialog (mode 1) and shows the list
     * it was opened from again, based on the current action code.
     */
    private void removeItem() {
        GameScreen screenState = GameScreen.getInstance();
        
        // Clear the right soft key highlight
        screenState.rightKeyStyle = 0;
        
        switch (this.actionCode) {
            case 10:
                // Action 10 from a bag list has no break, so it falls through to 36 and reopens
                // the bag list. Off the bag list it reopens the equipped list.
                if (MenuScreen.getInstance().listSource != 1) {
                    MenuScreen.getInstance().showList(GameWorld.getInstance().equipItems, MenuScreen.getInstance().equipKey);
                    break;
                }
            case 36:
            	 MenuScreen.getInstance().showList(GameWorld.getInstance().bagItems, GameWorld.getInstance().bagGrid.getSelected());
                 break;
            case 37:
            	 MenuScreen.getInstance().showList(GameWorld.getInstance().bagItems, GameWorld.getInstance().bagGrid.getSelected());
                 break;
            case 38:
            case 39:
            	 MenuScreen.getInstance().showList(GameWorld.getInstance().bagItems, GameWorld.getInstance().bagGrid.getSelected());
            break;
            default:
                break;
        }
        
        // Close popup
        closeMenu();
    }
    
    /**
     * Applies the chosen shortcut slot (mode 2) for the current action code.
     */
    private void applyChoice() {
        GameScreen screenState = GameScreen.getInstance();
        
        // Clear the left soft key highlight
        screenState.leftKeyStyle = 0;
        
        // Slot id from the selected column and page
        byte slotIndex = (byte)(screenState.slotMap[this.selectedIndex] + (this.toggle * 13));
        
        switch (this.actionCode) {
            case -81: {
                // data is indexed by the selected row of MenuScreen, so the row must be within
                // data.
                byte difficulty = MenuScreen.getInstance().data[MenuScreen.getInstance().selectedRow()];
                ShortcutBar.getInstance().applyStance(slotIndex, difficulty);
                MenuScreen.getInstance().loadKeyData();
                break;
            }
            case 36:
            case 38:
            case 39:
                ShortcutBar.getInstance().updateQuest(new Integer(GameWorld.getInstance().bagGrid.getSelected()), slotIndex);
                MenuScreen.getInstance().showList(GameWorld.getInstance().bagItems, GameWorld.getInstance().bagGrid.getSelected());
                break;
            case 61: {
                // Tab 2 assigns directly from the grid. Tabs 0 and 1 assign only when the menu
                // view is open and menuType is 61; in every other case nothing is assigned but the
                // popup still closes.
                if (MenuScreen.getInstance().tabMode != 0 && MenuScreen.getInstance().tabMode != 1) {
                    if (MenuScreen.getInstance().tabMode == 2) {
                        MenuScreen.getInstance().setActiveSlot(this.list.getSelected(), (byte) MenuScreen.getInstance().selectedRow());
                    }
                    break;
                }
                short index = MenuScreen.getInstance().selectedRow();
                if (GameScreen.getInstance().menuView != null && MenuScreen.getInstance().menuType == 61 && MenuScreen.getInstance().tabMode == 1) {
                    UnitData snap = (UnitData) GameWorld.getInstance().reserveList.elementAt(index);
                    // The unit's count is mapped to its index in unitSlots, and that index is what
                    // goes into the slot.
                    int value = MenuScreen.findIndex(GameWorld.getInstance().unitSlots, snap.count);
                    ShortcutBar.getInstance().assignUnit(value, slotIndex);
                } else if (GameScreen.getInstance().menuView != null && MenuScreen.getInstance().menuType == 61 && MenuScreen.getInstance().tabMode == 0) {
                    UnitData snap = (UnitData) GameWorld.getInstance().unitList.elementAt(index);
                    int value = MenuScreen.findIndex(GameWorld.getInstance().unitSlots, snap.count);
                    ShortcutBar.getInstance().assignUnit(value, slotIndex);
                }
                break;
            }
            default:
                break;
        }
        
        // The popup closes even when the action code matches no case.
        closeMenu();
    }
    
    /**
     * Main input handler — processes key and touch events for the current popup mode.
     * <ul>
     *   <li>mode 1: confirm or cancel</li>
     *   <li>mode 2: move between slots, switch slot page</li>
     *   <li>mode 4: digits, delete last digit, jump to maximum</li>
     *   <li>mode 19: grid paging and movement</li>
     *   <li>mode 100: move through the options</li>
     * </ul>
     */
    public final void handleInput() {
        switch (this.mode) {
            case 1:
                // Release is tested before hold. A press therefore only highlights the soft key,
                // and the action runs once, on release. Both confirm masks lead to the same
                // action.
                if (GameScreen.getInstance().isKeyReleased(65536)) {
                    performAction();
                } else if (GameScreen.getInstance().isKeyReleased(262144)) {
                    performAction();
                } else if (GameScreen.getInstance().isKeyHeld(65536)) {
                    // Highlight the left soft key
                    GameScreen.getInstance().leftKeyStyle = 1;
                } else if (GameScreen.getInstance().isKeyHeld(262144)) {
                    GameScreen.getInstance().leftKeyStyle = 1;
                } else if (GameScreen.getInstance().isKeyReleased(131072)) {
                    // Right soft key — cancel
                    removeItem();
                } else if (GameScreen.getInstance().isKeyHeld(131072)) {
                    // Highlight the right soft key
                    GameScreen.getInstance().rightKeyStyle = 1;
                }
                break;
            case 2:
                if (GameScreen.getInstance().isKeyReleased(65536)) {
                    applyChoice();
                } else if (GameScreen.getInstance().isKeyReleased(262144)) {
                    applyChoice();
                } else if (GameScreen.getInstance().isKeyHeld(65536)) {
                    GameScreen.getInstance().leftKeyStyle = 1;
                } else if (GameScreen.getInstance().isKeyHeld(262144)) {
                    GameScreen.getInstance().leftKeyStyle = 1;
                } else if (GameScreen.getInstance().isKeyReleased(131072)) {
                    // Cancel and close
                    GameScreen.getInstance().rightKeyStyle = 0;
                    closeMenu();
                } else if (GameScreen.getInstance().isKeyHeld(131072)) {
                    GameScreen.getInstance().rightKeyStyle = 1;
                } else if (GameScreen.getInstance().isKeyHeld(16384)) {
                    // Previous slot, wrapping around
                    this.selectedIndex--;
                    // Left and right wrap within the visibleRows slots of the current page. They
                    // never move to the other page.
                    if (this.selectedIndex < 0) {
                        this.selectedIndex = (short)(this.visibleRows - 1);
                    }
                } else if (GameScreen.getInstance().isKeyHeld(32768)) {
                    // Next slot, wrapping around
                    this.selectedIndex++;
                    if (this.selectedIndex > (this.visibleRows - 1)) {
                        this.selectedIndex = 0;
                    }
                } else if (GameScreen.getInstance().isKeyHeld(4096)) {
                } else if (GameScreen.getInstance().isKeyHeld(8192)) {
                } else if (GameScreen.getInstance().isKeyHeld(512)) {
                    // Switch slot page
                    if (this.toggleState == 0) {
                        this.toggleState = 1;
                        this.toggle = 1;
                    } else if (this.toggleState == 1) {
                        this.toggleState = 0;
                        this.toggle = 0;
                    }
                }
                break;
            case 4:
                if (GameScreen.getInstance().isKeyReleased(65536)) {
                    confirmInput();
                } else if (GameScreen.getInstance().isKeyReleased(262144)) {
                    confirmInput();
                } else if (GameScreen.getInstance().isKeyHeld(65536)) {
                    GameScreen.getInstance().leftKeyStyle = 1;
                } else if (GameScreen.getInstance().isKeyHeld(262144)) {
                    GameScreen.getInstance().leftKeyStyle = 1;
                } else if (GameScreen.getInstance().isKeyReleased(131072)) {
                    // Cancel input mode
                    GameScreen.getInstance().rightKeyStyle = 0;
                    closeMenu();
                    // The pad is reset on cancel so the next number input starts with no key
                    // pressed.
                    NumPad.getInstance().reset();
                    if (MenuScreen.getInstance().refreshOnClose) {
                        MenuScreen.getInstance().showList(GameWorld.getInstance().bagItems, GameWorld.getInstance().bagGrid.getSelected());
                    }
                } else if (GameScreen.getInstance().isKeyHeld(131072)) {
                    GameScreen.getInstance().rightKeyStyle = 1;
                } else if (GameScreen.getInstance().isKeyReleased(16384)) {
                    // Delete last digit
                    deleteDigit();
                } else if (GameScreen.getInstance().isKeyReleased(32768)) {
                    // Jump to max value
                    this.inputValue = this.maxValue;
                } else {
                    // Digit input — append pressed number key (0-9)
                    int rawKey = (int) GameScreen.getInstance().getDigitKey();
                    appendDigit(rawKey);
                    GameScreen.getInstance().clearKeys(); // Clear event code after processing
                }
                break;
            case 19:
                if (GameScreen.getInstance().isKeyReleased(65536)) {
                    applyChoice();
                } else if (GameScreen.getInstance().isKeyReleased(262144)) {
                    applyChoice();
                } else if (GameScreen.getInstance().isKeyHeld(65536)) {
                    GameScreen.getInstance().leftKeyStyle = 1;
                } else if (GameScreen.getInstance().isKeyHeld(262144)) {
                    GameScreen.getInstance().leftKeyStyle = 1;
                } else if (GameScreen.getInstance().isKeyReleased(131072)) {
                    // Cancel and close
                    GameScreen.getInstance().rightKeyStyle = 0;
                    closeMenu();
                } else if (GameScreen.getInstance().isKeyHeld(131072)) {
                    GameScreen.getInstance().rightKeyStyle = 1;
                } else if (GameScreen.getInstance().isKeyHeld(16384)) {
                    // Previous page
                	list.prevPage();
                } else if (GameScreen.getInstance().isKeyHeld(32768)) {
                    // Next page
                	list.nextPage();
                } else if (GameScreen.getInstance().isKeyHeld(4096)) {
                    // Move left in grid
                    if (this.list.getColumn() > 0) {
                        this.list.moveLeft();
                    }
                } else if (GameScreen.getInstance().isKeyHeld(8192)) {
                    // Move right in grid
                    if (this.list.getColumn() < ((byte) this.list.columnCount - 1)) {
                        this.list.moveRight();
                    }
                }
                break;
            case 100:
                if (GameScreen.getInstance().isKeyReleased(65536)) {
                    selectItem();
                } else if (GameScreen.getInstance().isKeyReleased(262144)) {
                    selectItem();
                } else if (GameScreen.getInstance().isKeyHeld(65536)) {
                    GameScreen.getInstance().leftKeyStyle = 1;
                } else if (GameScreen.getInstance().isKeyHeld(262144)) {
                    GameScreen.getInstance().leftKeyStyle = 1;
                } else if (GameScreen.getInstance().isKeyReleased(131072)) {
                    // Cancel selection
                    GameScreen.getInstance().rightKeyStyle = 0;
                    closeMenu();
                } else if (GameScreen.getInstance().isKeyHeld(131072)) {
                    GameScreen.getInstance().rightKeyStyle = 1;
                } else if (GameScreen.getInstance().isKeyReleased(4096)) {
                    // Move up through the options
                    if (this.selectedIndex > 0) {
                        this.selectedIndex--;
                    }
                } else if (GameScreen.getInstance().isKeyReleased(8192)) {
                    // Move down through the options
                    if (this.selectedIndex < (this.lines.length / 3 - 1)) {
                        this.selectedIndex++;
                    }
                }
                break;
            default:
                break;
        }
        
        // Touch input
        if (GameScreen.getInstance().touchEnabled && GameScreen.getInstance().pointerReleased) {

            // Taps are handled after the key switch, so a key and a tap in the same frame can both
            // act.
            if (GameScreen.getInstance().confirmTapped()) {
                // Left soft key tapped
                switch (mode) {
                    case 1:
                        performAction();
                        break;

                    case 2:
                        applyChoice();
                        break;

                    case 4:
                        confirmInput();
                        break;

                    default:
                        break;
                }
                // A grid popup for action 61 on tab 2 also confirms through applyChoice on a tap.
                if (actionCode == 61 && MenuScreen.getInstance().tabMode == 2) {
                    applyChoice();
                    return;
                }
            }

            else if (GameScreen.getInstance().cancelTapped()) {
                // Right soft key tapped
                switch (mode) {
                    case 1:
                        removeItem();
                        break;

                    case 2:
                        GameScreen.getInstance().rightKeyStyle = 0;
                        closeMenu();
                        break;

                    case 4:
                        MenuScreen.getInstance().setCommandKeys(1, 4, 2);
                        GameWorld.getInstance().quantity = 1;
                        GameScreen.getInstance().rightKeyStyle = 0;
                        closeMenu();

                        if (MenuScreen.getInstance().refreshOnClose) {
                            MenuScreen.getInstance().showList(
                                    GameWorld.getInstance().bagItems,
                                    GameWorld.getInstance().bagGrid.getSelected()
                            );
                        }
                        break;

                    default:
                        break;
                }
                if (actionCode == 61 && MenuScreen.getInstance().tabMode == 2) {
                    removeItem();
                    return;
                }
            }

            else if (mode != 2 && mode != 4 && mode != -19) {
                if (mode == 100) {
                	if (GameScreen.getInstance().isTapped(textX, topY, maxLineWidth, lines.length / 3 * GameConfig.fontHeightByte - 1)) {
        			    // Row = (pointer y − topY) / font height, using the same rows that paint
        			    // draws. A first tap moves the cursor; a second tap on the same row
        			    // confirms.
        			    byte newIndex = (byte)((GameScreen.getInstance().pointerY - topY) / GameConfig.fontHeightByte);
                        if (selectedIndex == newIndex) {
                            selectItem();
                            return;
                        }
                        selectedIndex = newIndex;
                    }
                    return;
                }
                if (actionCode == 61 && MenuScreen.getInstance().tabMode == 2) {
                    // Grid touch handling
                    list.handleTouch();
                    return;
                }
            } else {
                // These modes have their own touch hit-testing logic
                handleTouch();

                // After each tap, mode -19 also copies the typed value as text into the first or
                // second input field, chosen by inputField.
                if (mode == -19) {
                    if (GameWorld.getInstance().inputField == 0) {
                        // Store selected number value
                        GameWorld.getInstance().firstInput = "" + inputValue;
                        return;
                    }
                    GameWorld.getInstance().secondInput = "" + inputValue;
                }
            }
        }
    }
    
    /**
     * Deletes the last digit from the input value (mode 4).
     */
    private void deleteDigit() {
        // Remove last digit from the integer
        String valueStr = Integer.toString(this.inputValue);

        // Dropping the last character removes the last digit. Example: 1234 becomes 123, and a
        // single digit becomes 0.
        if (valueStr.length() >= 2) {
            this.inputValue = Integer.parseInt(
                    valueStr.substring(0, valueStr.length() - 1)
            );
        } else {
            // Single digit → zero out
            this.inputValue = 0;
        }

        // Records pad key 9 as the last used key.
        this.state = 9;
    }
    
    /**
     * Appends a digit to the current input value (mode 4).
     * The input is capped at the maxValue.
     *
     * @param digit The digit pressed (0-9) or -1 for no input
     */
    private void appendDigit(int digit) {
        // Skip if no valid digit (e.g., -1 = no input)
        if (digit == -1) {
            // -1 means no digit key was pressed this frame.
            return;
        }

        // Append digit to current value string
        String valueStr = Integer.toString(this.inputValue) + digit;

        int newValue;
        try {
            // A result beyond int range throws NumberFormatException, and the value falls back to
            // the maximum. Example: 2147483647 followed by 0.
            newValue = Integer.parseInt(valueStr);
        } catch (Exception ex) {
            // Overflow — fall back to max
            newValue = this.maxValue;
        }

        // Cap at maximum allowed value
        if (newValue > this.maxValue) {
            this.inputValue = this.maxValue;
        } else {
            this.inputValue = newValue;
        }

        // Remember the pad key for the digit (0 maps to 10)
        this.state = (byte)(digit - 1 < 0 ? 10 : digit - 1);
    }
    
    /**
     * Confirms the numeric input and executes the pending action (mode 4).
     * Does nothing unless a positive value was entered.
     * <ul>
     *   <li>action -39/-43: Send target with quantity</li>
     *   <li>action -11: Buy the quantity if the points suffice</li>
     *   <li>action -35: Selling count and total price</li>
     *   <li>action 9: Trade money or item quantity</li>
     * </ul>
     */
    private void confirmInput() {
        // Mark the OK key as the last used pad key
        this.state = 11;
        
        // Reset soft key press flag
        GameScreen.getInstance().leftKeyStyle = 0;
        
        // Only proceed if a valid value was entered
        if (this.inputValue > 0) {
            // Inside a room, every action code except -43 only stores the quantity and lets
            // MenuScreen apply it. The switch below is reached only outside a room.
            if (GameWorld.getInstance().currentRoom != null) {
                if (this.actionCode == -43) {
                    GameScreen.getInstance().setDialogShown(true);
                    PacketSender.instance.sendAttackTarget((byte) this.selectedIndex, (short) 0, this.inputValue);
                    ScreenManager.getInstance().changeState(7);
                    MenuScreen.getInstance().setCommandKeys(1, 4, 2);
                    closeMenu();
                    return;
                }
                GameWorld.getInstance().quantity = this.inputValue;
                NumPad.getInstance().reset();
                ScreenManager.getInstance().changeState(7);
                closeMenu();
                MenuScreen.getInstance().applyQuantity();
                return;
            }
            switch (this.actionCode) {
                case -43:
                case -39:
                    PacketSender.instance.sendAttackTarget(this.selectedIndex, (short) 0, this.inputValue);
                    ScreenManager.getInstance().changeState(7);
                    MenuScreen.getInstance().setCommandKeys(1, 4, 2);
                    closeMenu();
                    return;
                case -35:
                    // Selling — first the count, then the total price
                    if (GameWorld.getInstance().sellStep == 0) {
                        GameWorld.getInstance().sellCount = this.inputValue;
                        GameWorld.getInstance().sellStep = 1;
                        showMessage("Vui lòng nhập tổng giá của các mặt hàng đã bán：", 999999999, this.actionCode, this.selectedIndex);
                    } else if (GameWorld.getInstance().sellStep != 3) {
                        // Build the sale entry from the bag item
                        SaveData oldEntry = (SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getSelected()));
                        // The sale entry is a field-by-field copy of the bag entry. It is marked
                        // active and takes the bag entry's type id.
                        SaveData newEntry = new SaveData();

                        newEntry.flags = oldEntry.flags;
                        newEntry.width = oldEntry.width;
                        newEntry.seed = oldEntry.seed;
                        newEntry.hp = oldEntry.hp;
                        newEntry.speed = oldEntry.speed;
                        newEntry.name = oldEntry.name;
                        newEntry.nick = oldEntry.nick;
                        newEntry.title = oldEntry.title;
                        newEntry.memo = oldEntry.memo;
                        newEntry.grade = oldEntry.grade;
                        newEntry.exp = oldEntry.exp;
                        newEntry.type = oldEntry.type;
                        newEntry.rank = oldEntry.rank;
                        newEntry.stage = oldEntry.stage;
                        newEntry.weaponSlot = oldEntry.weaponSlot;
                        newEntry.posX = oldEntry.posX;
                        newEntry.posY = oldEntry.posY;
                        newEntry.mood = oldEntry.mood;
                        newEntry.payload = oldEntry.payload;
                        newEntry.url = oldEntry.url;
                        newEntry.host = oldEntry.host;
                        newEntry.tier = oldEntry.tier;
                        newEntry.slotB = oldEntry.slotB;
                        newEntry.cardA = oldEntry.cardA;
                        newEntry.cardB = oldEntry.cardB;
                        newEntry.bytesA = oldEntry.bytesA;
                        newEntry.shortsA = oldEntry.shortsA;
                        newEntry.active = true;
                        newEntry.flagU = (byte) oldEntry.typeId;

                        if (GameWorld.getInstance().sellStep == 1) {
                            short oldVersion = oldEntry.version;
                            newEntry.version = (short) GameWorld.getInstance().sellCount;
                            newEntry.slot = this.inputValue;
                            MenuScreen.getInstance().registerProduct(newEntry, newEntry.weaponSlot);

                            // Selling the whole stack removes the bag item; otherwise the stack
                            // shrinks by the count. Example: 10 held and 3 sold leave 7.
                            if (oldVersion == GameWorld.getInstance().sellCount) {
                                GameWorld.getInstance().bagItems.remove(new Integer(GameWorld.getInstance().bagGrid.getSelected()));
                            } else {
                                oldEntry.version = (short) (oldVersion - GameWorld.getInstance().sellCount);
                            }

                            GameWorld.getInstance().sellStep = 0;
                        } else {
                            // Any step other than 0, 1 and 3 moves the whole entry, with its own
                            // count, at the entered price.
                            newEntry.version = oldEntry.version;
                            newEntry.slot = this.inputValue;
                            MenuScreen.getInstance().registerProduct(newEntry, newEntry.weaponSlot);
                            GameWorld.getInstance().bagItems.remove(new Integer(GameWorld.getInstance().bagGrid.getSelected()));
                        }

                        closeMenu();
                    }

                    // Step 3 changes the price of a shop item. An active item is only changed
                    // locally; an inactive one sends the new price to the server.
                    if (GameWorld.getInstance().sellStep == 3) {
                        SaveData selected = (SaveData) GameWorld.getInstance().shopItems.get(new Integer(MenuScreen.getInstance().itemGrid.getSelected()));
                        if (selected.active) {
                            selected.slot = this.inputValue;
                        } else {
                            GameScreen.getInstance().setDialogShown(true);
                            byte row = MenuScreen.getInstance().itemGrid.getSelected();
                            try {
                                DataOutputStream stream = NetworkSession.createPacket((short) 11265);
                                stream.writeByte(4);
                                stream.writeByte(row);
                                stream.writeInt(this.inputValue);
                                NetworkSession.getInstance().sendPacket();
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }

                        closeMenu();
                        return;
                    }
                    break;
                case -11:
                    // Buy amount
                    GameWorld.getInstance().quantity = this.inputValue;
                    ScreenManager.getInstance().changeState(7);
                    MenuScreen.getInstance().setCommandKeys(1, 4, 2);
                    closeMenu();
                    if (GameWorld.getInstance().shopCatalog != null && GameWorld.getInstance().shopCatalog.containsKey(new Integer(MenuScreen.getInstance().tabMenu.tabId))) {
                        int cost = ((SaveData)((Hashtable) GameWorld.getInstance().shopCatalog.get(new Integer(MenuScreen.getInstance().tabMenu.tabId))).get(new Integer(GameWorld.getInstance().bagGrid.getSelected()))).seed;
                        // Check the points cover cost x quantity
                        if (GameConfig.tapX >= cost * GameWorld.getInstance().quantity) {
                            MenuScreen.getInstance().confirmPurchase();
                            break;
                        }
                        GameScreen.getInstance().showNotice("Không đủ điểm");
                        return;
                    }
                    GameScreen.getInstance().showNotice("Vật phẩm này đã có");
                    return;
                case 9:
                    // Trade — panel 2 offers money, panel 4 offers an item
                    if (TradeScreen.getInstance().activePanel == 2) {
                        // The amount of money offered may not exceed Hero.limit. tradeMoney is
                        // updated even when writing the packet failed.
                        if (this.inputValue <= Hero.limit) {
                            try {
                                DataOutputStream stream = NetworkSession.createPacket((short) 23811);
                                stream.writeByte(2);
                                stream.writeInt(GameWorld.getInstance().tradePartnerId);
                                stream.writeInt(this.inputValue);
                                NetworkSession.getInstance().sendPacket();
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                            GameWorld.getInstance().tradeMoney = this.inputValue;
                            closeMenu();
                            return;
                        }
                        GameScreen.getInstance().showNotice("Không đủ sò");
                        return;
                    }
                    if (TradeScreen.getInstance().activePanel == 4) {
                        SaveData saveData = (SaveData) GameWorld.getInstance().bagItems.get(new Integer(GameWorld.getInstance().bagGrid.getSelected()));
                        if (GameWorld.getInstance().tradeOffer == null) {
                            GameWorld.getInstance().tradeOffer = new Hashtable();
                        }
                        // A trade offer holds at most 6 items. When it is full the notice appears
                        // and the popup stays open.
                        if (GameWorld.getInstance().tradeOffer.size() < 6) {
                            PacketSender.instance.sendIntByteIntByteInt(
                                    GameWorld.getInstance().tradeId,
                                    saveData.flags, (short)saveData.typeId,
                                    (short) this.inputValue
                            );
                            TradeScreen.getInstance().addOffer(GameWorld.getInstance().tradeOffer, saveData, (short) this.inputValue);
                            TradeScreen.getInstance().selectedSlot = -1;
                            TradeScreen.getInstance().refresh();
                            closeMenu();
                            return;
                        }
                        GameScreen.getInstance().showNotice("Không thể thêm nữa");
                    }
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Closes the popup menu and returns to the screen that opened it.
     */
    private void closeMenu() {
        // The menu view takes precedence over the trade view. With neither open, only lines is
        // cleared.
        if (GameScreen.getInstance().menuView != null) {
            MenuScreen.getInstance().closePopup();
        } else if (GameScreen.getInstance().tradeView != null) {
            TradeScreen.getInstance().close();
        }
        
        // Release line reference to free memory
        this.lines = null;
    }
    
    /**
     * Initializes the layout for number input (mode 4) and places
     * the number pad near the bottom of the popup.
     */
    private void initLayout() {
        // Center a 65 px wide area horizontally
        this.leftX = (short) ((GameConfig.typeShort - 65) / 2);
        
        // Reset pad key state
        this.state = 0;
        
        // Just above the bottom edge of the popup
        short padY = (short) ((GameConfig.weightShort - this.menuWidth) / 2 + this.menuWidth - 4);
        
        // Initialize the number pad at the calculated position
        NumPad.getInstance().placeAt(padY);
    }
    
    /**
     * Handles touch input for numeric input mode (mode 4) and slot mode (mode 2).
     * In mode 2 a tap selects or confirms a slot, or switches the slot page;
     * in mode 4 the tapped number pad key is applied.
     */
    private void handleTouch() {
        // Modes 4 and -19 use the number pad. Mode 2 uses the slot bar. Other modes ignore taps
        // here.
        if (mode != 4 && mode != -19) {
            if (mode == 2) {
                // Slot bar dimensions
                int slotsX = leftX;
                int contentW = GameConfig.typeShort - (slotsX << 1);
                byte slotHeight = ShortcutBar.getInstance().itemCount;

                // Tap on a slot: select it, or confirm when already selected
                int slotW = contentW - slotHeight;
                if (GameScreen.getInstance().isTapped((int)slotsX, (int)bottomY, slotW - 1, 22)) {
                    // Slot = (pointer x − leftX) / cell width. Example: leftX 12, width 24 and x
                    // 60 give slot 2. A first tap selects; a second tap on the same slot confirms.
                    byte newSelect = (byte)((GameScreen.getInstance().pointerX - slotsX) / slotHeight);
                    if (selectedIndex != newSelect) {
                        selectedIndex = (short) newSelect;
                    } else {
                        applyChoice();
                    }
                }

                // Tap right of the slots switches the slot page
                int groupW = contentW - slotHeight;
                // The page switch area starts just right of the last visible slot.
                if (GameScreen.getInstance().isTapped((int)(slotsX + (visibleRows * slotHeight)), (int)bottomY, groupW - 1, 22)) {
                    if (toggleState == 0) {
                        toggleState = 1;
                        this.toggle = 1;
                    } else if (toggleState == 1) {
                        toggleState = 0;
                        this.toggle = 0;
                    }
                }
            }
        } else {
            // Number pad input mode — hit-test each pad button
            for (int i = 0; i < NumPad.getInstance().buttonCount; i++) {
                if (GameScreen.getInstance().isTapped(
                    NumPad.getInstance().grid.cellAt(
                        NumPad.getInstance().cells[i][0],
                        NumPad.getInstance().cells[i][1]).x,
                    NumPad.getInstance().grid.cellAt(
                        NumPad.getInstance().cells[i][0],
                        NumPad.getInstance().cells[i][1]).y,
                    NumPad.getInstance().grid.cellAt(
                        NumPad.getInstance().cells[i][0],
                        NumPad.getInstance().cells[i][1]).width,
                    NumPad.getInstance().grid.cellAt(
                        NumPad.getInstance().cells[i][0],
                        NumPad.getInstance().cells[i][1]).height)) {
                    // Map the pad key to its action
                    state = i;
                    NumPad.getInstance().pressedIndex = i;
                    // Pad index mapping: 0–2 type 1–3, 3 deletes, 4–6 type 4–6, 7 types 0, 8–10
                    // type 7–9, 11 confirms.
                    if (state < 3) {
                        appendDigit(state + 1);
                    }
                    if (state == 3) {
                        deleteDigit();
                    } else if (state == 4 || state == 5 || state == 6) {
                        appendDigit(state);
                    } else if (state == 7) {
                        appendDigit(0);
                    } else if (state >= 8 && state <= 10) {
                        appendDigit(state - 1);
                    } else if (state == 11) {
                        confirmInput();
                        // Returns after confirming because confirmInput may close the popup or
                        // open a new prompt.
                        return;
                    }
                }
            }
        }
    }
 
    /**
     * Lays out the shortcut slot bar and its label row for mode 2. It reads lines[0], so lines
     * must already be wrapped.
     */
    void layoutLabel() {
        byte slotSize = ShortcutBar.getInstance().itemCount;
        // Centers nine cells. Example: screen 240 and cells of 24 give (240 − 216) / 2 = 12.
        leftX = (short) ((GameConfig.typeShort - slotSize * 9) / 2);

        lineHeight = (GameConfig.fontHeightByte > 18 ? GameConfig.fontHeightByte : (byte)18);
        contentHeight = (short) (ShortcutBar.getInstance().slotSpacing  + lineHeight);

        // Leaves 42 px under the bar, the same bottom margin paintHelp uses.
        bottomY = (short) (GameConfig.weightShort - contentHeight - 30 - 12);

        String text = "Vị trí [" + lines[0] + "] Phím tắt";

        // Scroll the label when it is wider than the screen
        int textWidth = GameConfig.uiFont.stringWidth(text) + 8 + 10;
        if (textWidth > GameConfig.typeShort) {
            scrollWidth = (short) textWidth;
            scrollX = GameConfig.typeShort;
            state = 1;
        } else {
            scrollX = 0;
            state = 0;
        }
    }
    
    private void paintHelp(Graphics graphics) {
        int boxX = 8;
        int boxWidth = GameConfig.typeShort - (boxX << 1);
        // The help box is taller than the slot bar by one label row plus 20 px, and uses the same
        // 42 px bottom margin.
        int boxHeight = contentHeight + lineHeight + 20;

        int boxBottomY = GameConfig.weightShort - boxHeight - 30 - 12;

        graphics.setClip(boxX, boxBottomY, boxWidth, boxHeight);

        Painter.drawBox(boxX, boxBottomY, boxWidth, boxHeight,
            new int[] { 15768897, 16641976 },
            true);

        if (list != null) {
            // The tooltip is painted before the text, so the text is drawn over it.
            list.paintTooltip(attributes);
        }

        graphics.setColor(0x000000);
        graphics.setColor(textColor);

        if (lines != null) {
            Painter.drawWrapped(lines[0], boxX, boxBottomY + 10,
                boxWidth, lineHeight, (short) 3, 0);
        }

        GameScreen.getInstance().paintSoftKeys();
        GameWorld.effectLayer.update();
    }
    
    /**
     * Moves the cursor through the paginated item list (mode 3):
     * <ul>
     *   <li>Moves within the current page</li>
     *   <li>When passing the page bounds: shifts the page offset</li>
     *   <li>When passing the list bounds: wraps to the other end</li>
     * </ul>
     *
     * @param direction 2 to move down, any other value to move up
     */
    public final void scroll(byte direction) {
        // Cache the total item count
    	short netSize;
        // An empty list leaves the cursor unchanged.
        if ((netSize = this.itemCount) == 0) {
            return;
        }
        
        if (direction == 2) {
            // Move down the page
        	  short lastIndex = pageSize < netSize ? (short)(pageSize - 1) : (short)(netSize - 1);
            if (this.pageIndex < lastIndex) {
                this.pageIndex++;
            } else {
                // Wrap to the next page
                this.pageIndex = (short)(this.pageSize - 1);
                this.pageOffset++;
                // The largest offset is netSize − pageSize. Example: 10 items, 4 per page: moving
                // down from offset 6, row 3 makes the offset 7, which wraps back to the top. With
                // 3 items and a page of 4, the offset becomes 1 ≥ 0 and wraps at once.
                if (this.pageOffset >= netSize - this.pageSize + 1) {
                    // Wrap past the end of the list — go back to top
                    this.pageOffset = 0;
                    this.pageIndex = 0;
                }
            }
        } else {
            // Move up the page
            if (this.pageIndex <= 0) {
                // Wrap to the previous page
                this.pageIndex = 0;
                this.pageOffset--;
                if (this.pageOffset < 0) {
                    // Wrap past the beginning of the list — go to end
                    this.pageOffset = (short)(pageSize < netSize ? netSize - pageSize : 0);

                    // List type 42 leaves no row selected; otherwise
                    // the cursor goes to the bottom of the page
                    this.pageIndex = this.keyCode == 42 ? (short) -1 :
                        (short)(pageSize < netSize ? pageSize - 1 : netSize - 1);
                }
            } else {
                this.pageIndex--;
            }
        }
    }    
   /**
     * Handles pointer (touch) input for the item list (mode 3).
     * A tap selects a row, or opens the activity details when the row is
     * already selected; taps on the scroll bar arrows are passed to scroll().
     */
    public final void handlePointer() {
    	TextMenu menu = this;
    	switch (menu.keyCode) {
        case -53: {
            // Top and height of the visible rows
        	 int startY = menu.panelY + 12; 
        		 // Only rows that hold items can be hit: min(itemCount, pageSize) rows. Example: 3
        		 // items at 16 px give a 46 px tall area.
        		 short halfHeight = (short)((menu.itemCount > menu.pageSize) ? menu.pageSize : menu.itemCount);
             halfHeight = (short)(halfHeight * GameConfig.fontHeightByte);
             if (GameScreen.getInstance().isTapped(menu.panelX + 8, startY, menu.panelWidth - 14, halfHeight - 2)) {
                 // Row under the pointer
            	 short pageIndex = (short)((GameScreen.getInstance().pointerY - startY) / GameConfig.fontHeightByte);
                 
                 if (menu.pageIndex != pageIndex) 
                 {
                     // Move the cursor to the tapped row
                	 menu.pageIndex = pageIndex;
                 } else 
                 {
                     // Second tap: request the activity details
                	 if (GameWorld.getInstance().activityList != null) {
                         // The row and offset are saved in GameWorld so the list can come back to
                         // the same position. The absolute index selects the entry.
                         int indexOffset = menu.pageIndex + menu.pageOffset;
                         GameWorld.getInstance().activityRow = menu.pageIndex;
                         GameWorld.getInstance().activityOffset = menu.pageOffset;
                         TextLine line = (TextLine)GameWorld.getInstance().activityList.elementAt(indexOffset);
                         int mac = line.id;
                         ScreenManager.getInstance().openScreen((byte) 3);
                         new MessageScreen("Mô tả hoạt động", 0, menu.keyCode);
                         GameScreen.getInstance().setDialogShown(true);
                          PacketSender.instance.sendInt11525(mac);
                     }
                      // The state change happens on every second tap, even when there is no
                      // activity list.
                      ScreenManager.getInstance().changeState(7);
                 }
             }

             break;
        }
        default:
            break;
        }
        
        if (GameScreen.getInstance().scrollBarShown) {
        	 byte arrowW = ScrollText.arrowWidth; 
        	 byte arrowH = ScrollText.arrowHeight; 
            short barX = GameScreen.getInstance().scrollBarX;
             short barTop = GameScreen.getInstance().scrollBarTop;
          int barBottom = GameScreen.getInstance().scrollBarBottom;
           int barStart = GameScreen.getInstance().scrollBarTop;  
            int hitW = arrowW * 3;  
            int halfBar = (barBottom - barStart) >> 1;
            
            // Each arrow hit box is three arrow widths wide, starting one arrow width left of the
            // bar. The upper half scrolls up, the lower half scrolls down.
            int hitX = (barX - arrowW);
            int upY = barTop - arrowH;
           
            // Example: bar top 40, bottom 200, arrow height 8: half 80, up box y 32–120, down box
            // y 112–200. The 112–120 overlap goes to up because it is tested first.
            int hitH = halfBar + arrowH;
            
            // A held touch is tested before a tap, so holding on an arrow scrolls each time this
            // runs.
            if (GameScreen.getInstance().isTouched((int)hitX, (int)upY, hitW, hitH)) {
            	 scroll((byte)1);
            } else if (GameScreen.getInstance().isTouched((int)hitX, (int)(barTop + (halfBar) - arrowH), hitW, hitH)) {
            	  scroll((byte)2);
            }
            else if (GameScreen.getInstance().isTapped((int)hitX, (int)upY, hitW, hitH)) {
            	 scroll((byte)1);
            } else if (GameScreen.getInstance().isTapped((int)hitX, (int)(barTop + (halfBar) - arrowH), hitW, hitH)) {
            	  scroll((byte)2);
            }
        }
    }
}
