/*
 * Runs a panel in one of three modes: mode 1 hands painting to a MenuPanel, mode 2 shows a
 * scrollable list of strings, and mode 3 shows a 4 by 4 board of frames with a movable cursor. In
 * mode 3, confirming inserts a code built from the chosen cell into ComposeForm's text, and both
 * confirm and cancel switch to screen 11. reset must run before setCursor, reset4, paint or update
 * because it allocates cursorState, and show drops that array again together with the static
 * instance. col and row hold the cursor cell in mode 3, while in the list modes col is the first
 * visible item.
 */
package game.ui2;

import javax.microedition.lcdui.Graphics;

import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import game3.ScreenManager;
import app.ui.Static;

public final class PuzzleBoard implements GameView {

    /**
     * Set by the constructor and cleared by show and clears.
     */
    public static PuzzleBoard instance;

    public MenuPanel view;
    public String title;
    public String[] items;
    /**
     * 1, 2 or 3 selects the paint and input behaviour; reset4 sets 3.
     */
    public byte mode;
    /**
     * Board column 0 to 3 in mode 3; in the list modes it is reused as the scroll index into
     * items.
     */
    private byte col;
    /**
     * Board row 0 to 3, used only in mode 3.
     */
    private byte row;
    private short cellSize;
    private short originX;
    private short originY;
    /**
     * Top-left of the cursor box, recomputed by updateCursorPosition from col and row.
     */
    private short cursorX;
    private short cursorY;
    /**
     * Set by setVisible and passed to drawButtons.
     */
    private boolean active = false;
    /**
     * Allocated by reset and cleared by show. A value of 100 in entry 1 or 2 blocks confirm or
     * cancel respectively.
     */
    private byte[] cursorState;

    public PuzzleBoard() {
        instance = this;
    }

    public static PuzzleBoard getInstance() {
        return instance;
    }

    @Override
    public final void reset() {
        // Must precede any setCursor, reset4, paint or update call.
        cursorState = new byte[3];
    }

    @Override
    public final void show() {
        // Tears the board down: the instance and cursorState become null, so the board cannot
        // paint or take input until reset runs again.
        instance = null;
        cursorState = null;
        view = null;
    }

    @Override
    public final void setVisible(boolean visible) {
        active = visible;
    }

    public void setCursor(int pos0, int pos1, int pos2) {
        cursorState[0] = (byte) pos0;
        cursorState[1] = (byte) pos1;
        cursorState[2] = (byte) pos2;
    }

    /**
     * Enters board mode with the cursor at the current col and row; neither entry 1 nor 2 is 100,
     * so confirm and cancel are both enabled. reset must run first.
     */
    public final void reset4() {
        updateCursorPosition();
        setCursor(0, 0, 2);
        mode = 3;
    }

    @Override
    public final void paint(Graphics graphics) {
        if (mode == 1) {
            view.paint(graphics);
        } else if (mode == 2) {
            // col serves as the first list line drawn, and items.length as the total for the
            // panel's scroll state.
            GameCanvas.getInstance().drawTitledPanel(graphics, title, 0, items.length, col, GameConfig.playerLevelByte);
            GameCanvas.getInstance().drawLines(graphics, items, 12, GameConfig.fontSize + 16, col, GameConfig.playerLevelByte, (byte) 20);
        } else if (mode == 3) {
            Graphics gfx = graphics;
            PuzzleBoard self = this;

            gfx.setColor(0x000000);
            // Clears the whole screen, with screenWidth and screenHeight used as width and height.
            gfx.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

            gfx.setColor(0xFFFFFF);
            // The board's white area is cellSize - 2 = 86 px square at the origin, outlined at the
            // same size.
            gfx.fillRect(self.originX, self.originY, self.cellSize - 2, self.cellSize - 2);

            gfx.setColor(0x565E16);
            gfx.drawRect(self.originX, self.originY, self.cellSize - 2, self.cellSize - 2);

            gfx.setColor(0x81964B);
            gfx.drawRect(self.originX + 1, self.originY + 1, 84, 84);
            // Draws 16 frames in row-major order, frame index row * 4 + column, on a 21 px pitch
            // starting 12 px inside the origin; row 1, column 2 gives frame 6 at originX + 54.
            for (byte rowIndex = 0; rowIndex < 4; rowIndex++) {
                for (byte colIndex = 0; colIndex < 4; colIndex++) {
                    int index = (rowIndex << 2) + colIndex;
                    int x = self.originX + 5 + colIndex * 21 + 7;
                    GameData.getInstance().mainMenu.drawFrame(gfx, index, 0, x, self.originY + 5 + rowIndex * 21 + 7);
                }
            }
            gfx.setColor(0xABB889);
            // Two nested outlines, 19 px and 17 px, frame the cell at cursorX, cursorY.
            gfx.drawRect(self.cursorX - 1, self.cursorY - 1, 19, 19);

            gfx.setColor(0x81964B);
            gfx.drawRect(self.cursorX, self.cursorY, 17, 17);
        }

        // Called in every mode, so cursorState must be allocated whatever the mode.
        GameCanvas.getInstance().drawButtons(cursorState[1], cursorState[2], active);
    }

    @Override
    public final void update(int key) {
        // At most one key action per call, checked in a fixed order. In mode 3, keys 16384 and
        // 32768 step through cells row by row and keys 4096 and 8192 step column by column,
        // wrapping at both ends of the board.
        if (GameCanvas.getInstance().isKeyFired(65536) || GameCanvas.getInstance().isKeyFired(262144)) {
            confirmSelection();
            GameCanvas.getInstance().leftStyle = 0;
        } else if (GameCanvas.getInstance().isKeyDown(65536) || GameCanvas.getInstance().isKeyDown(262144)) {
            GameCanvas.getInstance().leftStyle = 1;
        } else if (GameCanvas.getInstance().isKeyFired(131072)) {
            cancelSelection();
            GameCanvas.getInstance().rightStyle = 0;
        } else if (GameCanvas.getInstance().isKeyDown(131072)) {
            GameCanvas.getInstance().rightStyle = 1;
        } else if (GameCanvas.getInstance().isKeyDown(16384)) {
            PuzzleBoard self = this;
            if (mode == 3) {
                // Stepping back past column 0 wraps to column 3 of the previous row, and past row
                // 0 to row 3, so from column 0, row 0 the cursor lands on column 3, row 3.
                self.col--;
                if (self.col < 0) {
                    self.col = 3;
                    self.row--;
                    if (self.row < 0) {
                        self.row = 3;
                    }
                }
                updateCursorPosition();
            }
        } else if (GameCanvas.getInstance().isKeyDown(32768)) {
            PuzzleBoard self = this;
            if (mode == 3) {
                self.col++;
                if (self.col > 3) {
                    self.col = 0;
                    self.row++;
                    if (self.row > 3) {
                        self.row = 0;
                    }
                }
                updateCursorPosition();
            }
        } else if (GameCanvas.getInstance().isKeyDown(4096)) {
            PuzzleBoard self = this;
            if (mode == 3) {
                // Column-major step: past row 0 it wraps to row 3 of the previous column, so from
                // column 0, row 0 it reaches column 3, row 3.
                self.row--;
                if (self.row < 0) {
                    self.row = 3;
                    self.col--;
                    if (self.col < 0) {
                        self.col = 3;
                    }
                }
                updateCursorPosition();
            } else {
                // Outside mode 3, col scrolls the list and never goes below 0.
                GameCanvas.getInstance().columns = 1;
                if (mode == 2 || GameConfig.playerLevelByte <= self.items.length) {
                    self.col--;
                    if (self.col <= 0) {
                        self.col = 0;
                    }
                }
            }
        } else if (GameCanvas.getInstance().isKeyDown(8192)) {
            PuzzleBoard self = this;
            if (mode == 3) {
                self.row++;
                if (self.row > 3) {
                    self.row = 0;
                    self.col++;
                    if (self.col > 3) {
                        self.col = 0;
                    }
                }
                updateCursorPosition();
            } else {
                GameCanvas.getInstance().columns = 2;
                if (mode == 2 || GameConfig.playerLevelByte <= self.items.length) {
                    // Stops at items.length - playerLevelByte, so with 9 items and 6 visible rows
                    // col runs from 0 to 3.
                    if (self.col < self.items.length - GameConfig.playerLevelByte) {
                        self.col++;
                    }
                }
            }
        }
        // Touch runs after keys; taps on the left and right buttons are ignored while the matching
        // cursorState entry is 100.
        if (GameCanvas.getInstance().pointerEnabled && GameCanvas.getInstance().touching) {
            if (GameCanvas.getInstance().isTapLeftButton()) {
                if (cursorState[1] != 100) {
                    confirmSelection();
                    return;
                }
                return;
            }
            if (GameCanvas.getInstance().isTapRightButton()) {
                if (cursorState[2] != 100) {
                    cancelSelection();
                    return;
                }
                return;
            }
            if (mode == 3) {
                // The hit test covers the board inside a 2 px margin, 83 px square. Cells are
                // found by dividing the offset by 22, so a tap 50 px right of originX gives column
                // 2. Tapping the cell already under the cursor confirms it; any other cell just
                // moves the cursor there.
                if (GameCanvas.getInstance().consumeTouchIn(originX + 2, originY + 2, cellSize - 5, cellSize - 5)) {
                    byte hitCol = (byte) ((GameCanvas.getInstance().hitX - originX) / 22);
                    byte hitRow = (byte) ((GameCanvas.getInstance().hitY - originY) / 22);
                    if (col == hitCol && row == hitRow) {
                        confirmSelection();
                        return;
                    }
                    col = hitCol;
                    row = hitRow;
                    updateCursorPosition();
                }
                return;
            }
            return;
        }
    }

    /**
     * Does nothing while cursorState[1] is 100. In mode 3 the cell code is col + row * 4 + 10, so
     * row 1, column 2 gives 16 and inserts "#C16" at ComposeForm's caret. Text of 21 or more
     * characters is left unchanged but still passed to setContent, and null text is replaced by
     * the code alone.
     */
    private void confirmSelection() {
        if (cursorState[1] != 100) {
            if (mode == 3) {
                if (ComposeForm.getInstance().contentText != null) {
                    if (ComposeForm.getInstance().contentText.length() < 21) {
                        String before = ComposeForm.getInstance().contentText.substring(0, ComposeForm.getInstance().caretPos);
                        String after = ComposeForm.getInstance().contentText.substring(ComposeForm.getInstance().caretPos);
                        ComposeForm.getInstance().contentText = before + "#C" + (col + (row << 2) + 10) + after;
                    }
                    ComposeForm.getInstance().setContent(ComposeForm.getInstance().contentText);
                } else {
                    ComposeForm.getInstance().contentText = "#C" + (col + (row << 2) + 10);
                    ComposeForm.getInstance().setContent(ComposeForm.getInstance().contentText);
                }
            }
            ScreenManager.getInstance().showScreen(11);
        }
    }

    /**
     * Does nothing while cursorState[2] is 100; in mode 3 it calls ComposeForm.show before
     * returning to screen 11.
     */
    private void cancelSelection() {
        if (cursorState[2] != 100) {
            if (mode == 3) {
                ComposeForm.getInstance().show();
            }
            ScreenManager.getInstance().showScreen(11);
        }
    }

    private void updateCursorPosition() {
        // Centres the 88 px board horizontally and in the height above an 18 px strip. With
        // screenWidth 240, originX is 76, and column 2 puts cursorX at 76 + 3 + 42 = 121.
        cellSize = 88;
        originX = (short) ((GameConfig.screenWidth - cellSize) / 2);
        originY = (short) ((GameConfig.screenHeight - 18 - cellSize) / 2);
        cursorX = (short) ((GameConfig.screenWidth - cellSize) / 2 + 3 + col * 21);
        cursorY = (short) ((GameConfig.screenHeight - 18 - cellSize) / 2 + 3 + row * 21);
    }

    static {
        // Registers the class under id 28; cinitclone does nothing here.
        Static.regClass(28);
        cinitclone();
    }

    public static void cinitclone() {
    }

    /**
     * Drops the static instance only; cursorState and view are left as they are.
     */
    public static void clears() {
        instance = null;
    }
}
