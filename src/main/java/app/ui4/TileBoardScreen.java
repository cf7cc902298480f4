/*
 * Picks one of 16 symbols on a centered 4×4 board and splices its "#C" code into MailComposeForm's
 * chat text at the caret, then switches to screen 11. The state field also allows a submenu view
 * (1) or a scrolling text view (2). In text view, cursorX serves as the scroll index instead of a
 * column. Through the Screen interface, hide allocates the three-byte soft-key array that
 * setCells, paint and input read, and show drops it. So reset, which computes the board geometry
 * and enters state 3, must come after hide.
 */
package app.ui4;

import app.ui.Static;
import app.game2.GameConfig;
import app.ui.GameScreen;
import app.game2.GameWorld;
import app.game2.ScreenManager;

import javax.microedition.lcdui.Graphics;

public final class TileBoardScreen implements Screen {
    public static TileBoardScreen instance;
    public String title;
    public String[] lines;

    /**
     * Passed to drawSoftKeys as its last argument.
     */
    private boolean focused = false;
    /**
     * Column 0..3 in board view, or first visible line in text view.
     */
    private byte cursorX;
    private byte cursorY;

    /**
     * Recomputed by updateSelectPosition from the screen size and the cursor.
     */
    private short boardX;
    private short boardY;
    private short boardSize;
    private short selectX;
    private short selectY;

    public TextMenu subScreen;
    public byte state; // 1: submenu, 2: text lines, 3: board
    /**
     * Label value 100 disables that soft key for both key and touch input.
     */
    private byte[] cells; // soft key data: [1] left label, [2] right label

    static {
        Static.regClass(28);
        cinitclone();
    }

    public TileBoardScreen() {
        instance = this;
    }

    public static TileBoardScreen getInstance() {
        return instance;
    }

    @Override
    public final void hide() {
        // Allocates the soft-key array; setCells writes into it directly and would fail on null.
        this.cells = new byte[3];
    }

    @Override
    public final void show() {
        // Clears the singleton along with the soft-key array and submenu, so paint and setCells
        // cannot run until hide runs again.
        instance = null;
        this.cells = null;
        this.subScreen = null;
    }

    @Override
    public final void setVisible(boolean visible) {
        this.focused = visible;
    }

    public void setCells(int kind, int leftLabel, int rightLabel) {
        this.cells[0] = (byte) kind;
        this.cells[1] = (byte) leftLabel;
        this.cells[2] = (byte) rightLabel;
    }

    /**
     * Enters board view with left label 0 and right label 2, after placing the board and highlight
     * for the current cursor.
     */
    public final void reset() {
        this.updateSelectPosition();
        this.setCells(0, 0, 2);
        this.state = 3;
    }

    @Override
    public final void paint(Graphics graphics) {
        if (this.state == 1) {
            this.subScreen.paint(graphics);
        } else if (this.state == 2) {
            // cursorX acts as the scroll offset over lines.
            GameScreen.getInstance().drawTitledPanel(graphics, this.title, 0, this.lines.length, this.cursorX, GameConfig.levelByte);
            GameScreen.getInstance().drawTextLines(graphics, this.lines, 12, 16 + GameConfig.fontHeightByte, (short) this.cursorX,
                    GameConfig.levelByte, (byte) 20);
        } else if (this.state == 3) {
            // Clears the whole screen to black, then draws the board as a white 86-pixel square
            // with a dark outline and an 84-pixel inner frame.
            graphics.setColor(0x00000000);
            graphics.fillRect(0, 0, GameConfig.typeShort, GameConfig.weightShort);
            graphics.setColor(0x00FFFFFF);
            graphics.fillRect(boardX, boardY, boardSize - 2, boardSize - 2);
            graphics.setColor(0x00565E16);
            graphics.drawRect(boardX, boardY, boardSize - 2, boardSize - 2);
            graphics.setColor(0x0081964B);
            graphics.drawRect(boardX + 1, boardY + 1, 84, 84);

            byte column;
            byte row;
            int tile;
            for (row = 0; row < 4; ++row) {
                for (column = 0; column < 4; ++column) {
                    // Tiles are numbered row-major from 0 to 15 and placed on a 21-pixel pitch 12
                    // pixels inside the board, so column 2 sits at boardX + 54.
                    tile = (row << 2) + column;
                    int tileX = this.boardX + 5 + column * 21 + 7;
                    GameWorld.getInstance().uiPanel.drawPanel(graphics, tile, 0,
                            tileX, this.boardY + 5 + row * 21 + 7);
                }
            }

            graphics.setColor(0x00ABB889);
            // The highlight is two nested frames, 19 and 17 pixels, around selectX and selectY.
            graphics.drawRect(this.selectX - 1, this.selectY - 1, 19, 19);
            graphics.setColor(0x0081964B);
            graphics.drawRect(this.selectX, this.selectY, 17, 17);
        }

        GameScreen.getInstance().drawSoftKeys(this.cells[1], this.cells[2], this.focused);
    }

    /**
     * Only the first matching key in the chain acts; touch handling then runs as well.
     */
    @Override
    public final void update(int input) {
        if (GameScreen.getInstance().isReleased(65536) || GameScreen.getInstance().isReleased(262144)) {
            // Left soft key released - commit selection
            this.commitSelection();
            GameScreen.getInstance().leftKeyStyle = 0;
        } else if (GameScreen.getInstance().isPressed(65536) || GameScreen.getInstance().isReleased(262144)) {
            // Left soft key being pressed visual feedback
            GameScreen.getInstance().leftKeyStyle = 1;
        } else if (GameScreen.getInstance().isReleased(131072)) {
            // Right soft key released - cancel selection
            this.cancelSelection();
            GameScreen.getInstance().rightKeyStyle = 0;
        } else if (GameScreen.getInstance().isPressed(131072)) {
            // Right soft key being pressed visual feedback
            GameScreen.getInstance().rightKeyStyle = 1;
        } else if (GameScreen.getInstance().isPressed(16384)) {
            // Move cursor left
            if (this.state == 3) {
                // Moving left steps back in row-major order: past column 0 it goes to column 3 of
                // the row above, and from (0,0) it reaches (3,3).
                --this.cursorX;
                if (this.cursorX < 0) {
                    this.cursorX = 3;
                    --this.cursorY;
                    if (this.cursorY < 0) {
                        this.cursorY = 3;
                    }
                }
                this.updateSelectPosition();
            }
        } else if (GameScreen.getInstance().isPressed(32768)) {
            // Move cursor right
            if (this.state == 3) {
                ++this.cursorX;
                if (this.cursorX > 3) {
                    this.cursorX = 0;
                    ++this.cursorY;
                    if (this.cursorY > 3) {
                        this.cursorY = 0;
                    }
                }
                this.updateSelectPosition();
            }
        } else if (GameScreen.getInstance().isPressed(4096)) {
            // Move cursor up
            if (this.state == 3) {
                // Moving up walks the board column-major: past row 0 it goes to row 3 of the
                // column to the left, and from (0,0) it reaches (3,3).
                --this.cursorY;
                if (this.cursorY < 0) {
                    this.cursorY = 3;
                    --this.cursorX;
                    if (this.cursorX < 0) {
                        this.cursorX = 3;
                    }
                }
                this.updateSelectPosition();
            } else {
                GameScreen.getInstance().gridColumns = 1;
                if (this.state == 2 || GameConfig.levelByte <= this.lines.length) {
                    --this.cursorX;
                    if (this.cursorX <= 0) {
                        this.cursorX = 0;
                    }
                }
            }
        } else if (GameScreen.getInstance().isPressed(8192)) {
            // Move cursor down
            if (this.state == 3) {
                ++this.cursorY;
                if (this.cursorY > 3) {
                    this.cursorY = 0;
                    ++this.cursorX;
                    if (this.cursorX > 3) {
                        this.cursorX = 0;
                    }
                }
                this.updateSelectPosition();
            } else {
                // Scroll down in text/submenu
                GameScreen.getInstance().gridColumns = 2;
                if (this.state == 2 || GameConfig.levelByte <= this.lines.length) {
                    // Down scrolls no further than the line count minus levelByte.
                    if (this.cursorX < this.lines.length - GameConfig.levelByte) {
                        ++this.cursorX;
                    }
                }
            }
        }

        // Handle pointer/touch input if available
        if (GameScreen.getInstance().hasPointer && GameScreen.getInstance().pointerDown) {
            if (GameScreen.getInstance().clickBottomLeft()) {
                // Touch left soft key area - commit selection
                if (this.cells[1] != (byte) 100) {
                    this.commitSelection();
                    return;
                }
            } else if (GameScreen.getInstance().clickBottomRight()) {
                // Touch right soft key area - cancel selection
                if (this.cells[2] != (byte) 100) {
                    this.cancelSelection();
                    return;
                }
            } else if (this.state == 3
                    && GameScreen.getInstance().consumeTapInRect(boardX + 2, boardY + 2, (boardSize - 5), (boardSize - 5))) {
                // Touch on board - select cell
                byte newX = (byte) ((GameScreen.getInstance().tapX - boardX) / (21 + 1));
                byte newY = (byte) ((GameScreen.getInstance().tapY - boardY) / (21 + 1));
                // A second tap on the already highlighted cell commits it.
                if (this.cursorX == newX && this.cursorY == newY) {
                    // if already on selected cell, commit selection
                    this.commitSelection();
                    return;
                }
                this.cursorX = newX;
                this.cursorY = newY;
                this.updateSelectPosition();
            }
        }
    }

    /**
     * Does nothing while the left label is 100. In board view the code is 10 + column + 4 × row,
     * so column 2, row 1 gives "#C16". It is inserted at the caret only while the text is under 21
     * characters, and the form is reshown either way. Every enabled path then switches to screen
     * 11.
     */
    private void commitSelection() {
        if (this.cells[1] != (byte) 100) {
            if (this.state == 3) {
                if (MailComposeForm.getInstance().chatText != null) {
                    if (MailComposeForm.getInstance().chatText.length() < 21) {
                        String before = MailComposeForm.getInstance().chatText.substring(0, MailComposeForm.getInstance().caretPosition);
                        String after = MailComposeForm.getInstance().chatText.substring(MailComposeForm.getInstance().caretPosition);
                        MailComposeForm.getInstance().chatText = before + "#C" + (10 + this.cursorX + (this.cursorY << 2)) + after;
                    }
                    MailComposeForm.getInstance().showWithContent(MailComposeForm.getInstance().chatText);
                } else {
                    // With no existing text the code becomes the whole text. Shifting row left by
                    // 3 and right by 1 equals row × 4 for rows 0..3.
                    MailComposeForm.getInstance().chatText = "#C" + (10 + this.cursorX + (this.cursorY << 3 >> 1));
                    MailComposeForm.getInstance().showWithContent(MailComposeForm.getInstance().chatText);
                }
            }
            ScreenManager.getInstance().setScreen(11);
        }
    }

    /**
     * Does nothing while the right label is 100. In board view it reshows the compose form
     * unchanged before returning to screen 11.
     */
    private void cancelSelection() {
        if (this.cells[2] != (byte) 100) {
            if (this.state == 3) {
                MailComposeForm.getInstance().showSelf();
            }
            ScreenManager.getInstance().setScreen(11);
        }
    }

    /**
     * Centers the 88-pixel board horizontally and vertically in the height minus 18 pixels. On a
     * 176×208 screen the board sits at (44, 51), and cursor column 1, row 2 puts the highlight at
     * (68, 96).
     */
    private void updateSelectPosition() {
        boardSize = 88;
        boardX = (short) (((int) GameConfig.typeShort - boardSize) / 2);
        boardY = (short) (((int) GameConfig.weightShort - 18 - boardSize) / 2);
        selectX = (short) (3 + ((int) GameConfig.typeShort - boardSize) / 2 + cursorX * 21);
        selectY = (short) (3 + ((int) GameConfig.weightShort - 18 - boardSize) / 2 + cursorY * 21);
    }

    /**
     * Has no static state to reset; the singleton is cleared only by clears or show.
     */
    public static void cinitclone() {}

    public static void clears() {
        instance = null;
    }
}
