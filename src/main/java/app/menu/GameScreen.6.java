/*
 * Paints numeric glyph strips, framed and tiled boxes, a title bar and character rows. It also
 * maps pointer touches on two item bars to slot indices and holds the timing of a timed round. The
 * painting helpers read images, sprites and layout values from the GameState and GameConfig
 * singletons, so those must be loaded before anything is drawn. startRound stores a round id and
 * converts second counts to milliseconds; endRound clears the flag on that id's table entry and
 * resets the id to -1. loadFromTable and loadSave empty the x_position layer array before handing
 * the save to buildItemDetails, and addLayer grows that array one Vector at a time.
 */
package app.menu;

import app.game.GameCanvas;
import app.game.GameConfig;
import app.game.GameState;
import app.grid.Sprite;
import app.grid.TextRenderer;
import game.sprite.Assets;
import game.sprite.CharacterData;
import game.sprite.Player;
import game.sprite.PlayerSave;
import game.ui.MenuPanel;
import game.ui.Painter;
import game.ui.TextScroller;
import game.ui.UiConstants;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen implements UiConstants, MenuView {

    /**
     * Slot last accepted by getTouchedSlot, or -1 before any. Own-bar slots are 0-7 and 10-17, and
     * target-bar slots are 20-27 and 30-37, because each bar row is 72 pixels of 9-pixel cells and
     * rows are numbered in tens.
     */
    public byte selectedIndex = -1;

    public byte[] slotData;

    private boolean roundEnded;

    /**
     * Id of the current round, set by startRound and reset to -1 by endRound.
     */
    private int lastTouchTile;

    /**
     * Set to duration seconds times 1000 by startRound and zeroed by endRound.
     */
    private int timerMax;

    /**
     * Countdown before the round starts, in milliseconds; its whole seconds appear in the start
     * bubble.
     */
    private int roundTime;

    private int roundTimer;

    private boolean hudReady = false;

    private short scrollOffset;

    public short listOffset;

    private Sprite buttonSprite2;

    public int originX;

    public int originY;

    public byte blockedFlag;

    /**
     * Horizontal offset of the name from x in the second drawCharacterRow layout.
     */
    private byte keyUp = 38;

    /**
     * Row height used for vertical offsets in drawCharacterRow: 33/2 + 4 = 20, so the name sits at
     * y + 4 and the portrait at y + 12.
     */
    private byte keyLeft = 33;

    /**
     * Added to GameState.leftBarX to shift the own item bar's hit area.
     */
    private int menuIndex = 0;

    private byte fontAlign;

    /**
     * Layers appended by addLayer; null means none, and both load methods reset it to null.
     */
    public Vector[] x_position;

    /**
     * Cycles fontAlign through 13 values, so 12 becomes 13 and then wraps to 0.
     */
    public final void advanceAlign() {
        fontAlign++;
        if (fontAlign > 12)
            fontAlign = 0;
    }

    // Returns the slot index under the pointer in the own or the target's item bars, or -1
    public final byte getTouchedSlot() {
        byte slot = -1;
        // && binds tighter than ||, so each 9-pixel row of the bar is hit-tested only when its
        // slot row is non-null.
        if (Player.current.topRowSlot != null
                && GameCanvas.getInstance().isPointerInside(GameState.leftBarX + menuIndex, GameState.leftBarY, 72, 9)
                || Player.current.bottomRowSlot != null
                && GameCanvas.getInstance().isPointerInside(GameState.leftBarX + menuIndex, GameState.leftBarY + 9, 72, 9)) {
            // Offsets from the bar's top-left corner, for example dx 20 and dy 12 give 2 + 1 * 10
            // = slot 12.
            int dx = GameCanvas.getInstance().x - GameState.leftBarX - menuIndex;
            int dy = GameCanvas.getInstance().y - GameState.leftBarY;
            // The assignment inside the call sets slot before canUseItem checks it; a refused slot
            // falls back to -1 and leaves selectedIndex unchanged.
            if (canUseItem(slot = (byte) (dx / 9 + dy / 9 * 10))) {
                selectedIndex = slot;
            } else {
                slot = -1;
            }
        }
        // The target's bars are anchored at their right edge; their slots start at 20
        if (GameState.getInstance().mainViewport != null
                && (GameState.getInstance().mainViewport.topRowSlot != null
                && GameCanvas.getInstance().isPointerInside(GameState.rightBarX - 72, GameState.rightBarY, 72, 9)
                || GameState.getInstance().mainViewport.bottomRowSlot != null
                && GameCanvas.getInstance().isPointerInside(GameState.rightBarX - 72, GameState.rightBarY + 9, 72, 9))) {
            // dx is measured leftward from the right edge, so column 0 is the rightmost cell: dx 5
            // and dy 3 give slot 20.
            int dx = GameState.rightBarX - GameCanvas.getInstance().x;
            int dy = GameCanvas.getInstance().y - GameState.rightBarY;
            if (canUseItem(slot = (byte) (dx / 9 + dy / 9 * 10 + 20))) {
                selectedIndex = slot;
            } else {
                slot = -1;
            }
        }
        // When the pointer lies in both areas, the target-bar test runs second and overwrites
        // slot.
        return slot;
    }

    public static void drawScrollBar(Graphics graphics, int x, int y) {
        GameState.getInstance().scrollBar.paintFrame(graphics, 0, 0, x, y);
    }

    /**
     * Each decimal character selects a 5x8 cell at source x digit * 5 in frameImage and is drawn
     * at 7-pixel steps with anchor 20 (TOP | LEFT). For 42, cells at source x 20 and 10 are drawn
     * at x and x + 7.
     */
    public static void drawDigits(int value, int x, int y) {
        StringBuffer buffer = new StringBuffer(Integer.toString(value));
        for (int i = 0; i < buffer.length(); i++) {
            int digit = buffer.charAt(i) - '0';
            // An exception from one glyph, such as a region outside the image, is dropped so the
            // remaining digits still draw.
            try {
                Painter.drawRegion(GameState.getInstance().frameImage, x + i * 7, y, digit * 5, 0, 5, 8, 0,
                        20);
            } catch (Exception e) {
                // Ignore
            }
        }
    }

    /**
     * Zero counts as positive. The sign cell comes from iconImage at source x 60 or from
     * titleImage at source x 55, and digits shift one 7-pixel step right of it. For -15, the sign
     * is drawn at x, 1 at x + 7 and 5 at x + 14, all from titleImage.
     */
    public static void drawSignedNumber(int n, int x, int y) {
        boolean isPositive = true;
        if (n < 0) {
            n = -n;
            isPositive = false;
        }

        StringBuffer sb = new StringBuffer(Integer.toString(n));

        // Vẽ ký hiệu dấu (+ hoặc -)
        if (isPositive) {
            if (GameState.getInstance().iconImage != null) {
                Painter.drawRegion(GameState.getInstance().iconImage, x, y, 60, 0, 5, 8, 0, 20);
            }
        } else {
            if (GameState.getInstance().titleImage != null) {
                Painter.drawRegion(GameState.getInstance().titleImage, x, y, 55, 0, 5, 8, 0, 20);
            }
        }

        for (int i = 0; i < sb.length(); i++) {
            int digit = sb.charAt(i) - '0';
            try {
                if (isPositive) {
                    if (GameState.getInstance().iconImage != null) {
                        Painter.drawRegion(GameState.getInstance().iconImage, x + (i + 1) * 7, y, digit * 5, 0,
                                5, 8, 0, 20);
                    }
                } else {
                    if (GameState.getInstance().titleImage != null) {
                        Painter.drawRegion(GameState.getInstance().titleImage, x + (i + 1) * 7, y, digit * 5, 0,
                                5, 8, 0, 20);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Unlike drawDigits, there is no try block here, so a failing region draw propagates to the
     * caller.
     */
    public static void drawNumberRow(int value, int x, int y) {
        StringBuffer sb = new StringBuffer(Integer.toString(value));

        for (int i = 0; i < sb.length(); i++) {
            int digit = sb.charAt(i) - '0';
            Painter.drawRegion(GameState.getInstance().panelImage, x + i * 7, y, digit * 5, 0, 5, 8, 0, 20);
        }
    }

    /**
     * Centres the image vertically in a text line: with fontHeight 16 and an image 10 high, it is
     * drawn at y + 3.
     */
    public static void drawCenteredImage(Image image, short x, short y, byte anchor) {
        if (image != null) {
            Painter.drawImage(image, x,
                    (short) (y + (GameConfig.fontHeight - image.getHeight()) / 2), anchor);
        }
    }

    /**
     * i is the number shown and i1..i4 are the outer box. The body is shifted 19 pixels right and
     * narrowed by 19, leaving that strip for the scroll-bar frame. A negative i skips the number.
     */
    public final void drawFramedBox(Graphics graphics, int i, int i1, int i2, int i3, int i4,
            boolean flag) {
        short x = (short) (i1 + 19);
        int y = i2;
        int width = i3 - 19;
        int height = i4;

        // A solid fill first, then bevel lines are drawn over it: dark edges, an inner highlight
        // line, an inner shadow line, and light outer bottom and right edges.
        graphics.setColor(1132395);
        graphics.fillRect(x, y, width, height);

        graphics.setColor(1132395);
        graphics.drawLine(x, y, (x + width) - (1 << 0), y);
        graphics.drawLine(x, y, x, (y + height) - (1 << 0));

        graphics.setColor(144473);
        graphics.drawLine(x + 1, y + 1, (x + 1 + width) - (1 + 1), y + 1);
        graphics.drawLine(x + 1, y + 1 + 1, x + 1, (y + height) - (1 + 1));

        graphics.setColor(5549024);
        graphics.drawLine((x + width) - (1 << 1), y + 1, (x + width) - (1 << 1),
                (y + 1 + height) - (1 + 1));
        graphics.drawLine(x + 1, (y + height) - (1 << 1), (x + 1 + width) - (1 << 1),
                (y + height) - (1 << 1));

        graphics.setColor(14480127);
        graphics.drawLine(x, (y + height) - 1, (x + width) - 1, (y + height) - 1);
        graphics.drawLine((x + width) - 1, y, (x + width) - 1, (y + height) - 1);

        if (i >= 0)
            drawDigits(i, (short) (x + 4), y + 4);

        // x - 19 is the original left edge, so the scroll bar lands in the reserved strip 7 pixels
        // below the top.
        drawScrollBar(graphics, x - 19, y + 7);
    }

    public final void drawCharacterRow(Graphics graphics, CharacterData characterData, short x,
            short y) {
        if (characterData.highlighted) {
            boolean online = characterData.online;
        } else {
            int[] rarityColorsLocal = GameConfig.rarityColors;
        }

        // A non-null x_position on the canvas selects the list layout. Otherwise a HUD layout with
        // bars and a portrait is drawn.
        if (GameCanvas.getInstance().x_position != null) {
            // coins becomes barWidth when y_position is set, else 0, and is subtracted below to
            // pull the role label left of a bar.
            MenuScreen.getInstance().coins =
                    (GameCanvas.getInstance().y_position ? (int) TextScroller.barWidth : 0);
            String rankTitle = MenuScreen.getInstance().getRankTitle(characterData);
            // Label x is the screen width minus the rank title width minus 21.
            short statWidth =
                    (short) ((GameConfig.screenWidth - GameConfig.font.stringWidth(rankTitle) - 18)
                            - 2 - 1);

            int color = 0;
            // Roles 3 and 2 get their own colour when highlighted, other roles get black, and
            // unhighlighted rows use rarityColors[0].
            if (characterData.role == 3) {
                color =
                        characterData.highlighted ? 12912648 : GameConfig.rarityColors[0];
            } else if (characterData.role == 2) {
                color =
                        characterData.highlighted ? 15621517 : GameConfig.rarityColors[0];
            } else {
                color =
                        characterData.highlighted ? 0 : GameConfig.rarityColors[0];
            }

            graphics.setColor(color);
            graphics.drawString(characterData.name, x, y, 20);

            // Only roles 1 to 3 draw a label; any other role shows the name alone.
            if (characterData.role == 1) {
                graphics.drawString("Đội viên", statWidth - MenuScreen.getInstance().coins, y, 20);
            } else if (characterData.role == 2) {
                graphics.drawString("Trợ thủ", statWidth - MenuScreen.getInstance().coins, y, 20);
            } else if (characterData.role == 3) {
                graphics.drawString("Đội trưởng", statWidth - MenuScreen.getInstance().coins, y, 20);
            }
        } else {
            String name = characterData.name;
            short localX = (short) (x + keyUp);
            short localY = (short) (y + keyLeft / 2 + 2 + 2);
            // Red for hostile characters, white otherwise.
            TextRenderer.drawShadowText(graphics, name, localX, localY - 16,
                    characterData.isHostile ? 0xFF0000 : 0xFFFFFF, 0, 20);

            // Frame 0 is the empty bar background; frames 1 and 2 are then painted through a clip
            // that reveals only the lower share of the 24-pixel bar.
            this.buttonSprite2.paintFrame(graphics, 0, 0, 0, y);

            if (characterData.hpCurrent >= 0) {
                // For hpCurrent 30 of hpMax 60, the clip starts at y + 24 - 12 = y + 12. hpMax
                // must be nonzero whenever hpCurrent >= 0; hpCurrent 0 still enters but shows
                // nothing.
                Painter.setClip(0, (y + 24) - ((characterData.hpCurrent * 24) / characterData.hpMax),
                        11, 24);
                this.buttonSprite2.paintFrame(graphics, 1, 0, 0, y);
                // The clip is restored to the full screen so later drawing is not cut.
                graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            }

            if (characterData.mpCurrent > 0) {
                Painter.setClip(24, (y + 24) - ((characterData.mpCurrent * 24) / characterData.mpMax),
                        11, 24);
                this.buttonSprite2.paintFrame(graphics, 2, 0, 0, y);
                graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            }

            int portraitY = (y + (keyLeft >> 1)) - 2 - 2;
            GameState.getInstance().footerMenu.paintFrame(graphics, characterData.portraitId, 0, 19,
                    portraitY);

            if (characterData.highlighted) {
                // About 4 pixels per digit: level 25 gives width 8 and is drawn at x + 14, y + 24.
                int levelWidth = Integer.toString(characterData.level).length() << 2;
                drawSmallNumber(graphics, characterData.level, (x + 18 - levelWidth) + 4,
                        (y + keyLeft) - 9);
            }
        }
    }

    /**
     * Draws the lines in black, one fontHeight apart; a null array draws nothing.
     */
    public static void drawLines(Graphics graphics, String[] lines, int x, int y, byte glyphIndex) {
        if (lines != null) {
            graphics.setColor(0);

            for (byte i = 0; i < lines.length; i++) {
                graphics.drawString(lines[i], x, y + i * GameConfig.fontHeight, 20);
            }
        }
    }

    /**
     * subtitle is always drawn and measured, so it must be non-null, while empty or null title and
     * rightText are skipped. Anchor 17 is TOP | HCENTER.
     */
    public static void drawTitleBar(Graphics g, String title, String subtitle, int color, String rightText) {
        short screenHeight = GameConfig.screenHeight;
        byte h = GameConfig.fontHeight;
        short margin = GameConfig.lineSpacing;
        MenuPanel.getInstance();
        MenuPanel.drawBackground(144472);

        if (title != null && !title.equals("")) {
            TextRenderer.drawShadowText(g, title, GameConfig.screenWidth / 2, 7, GameConfig.colorValues[1],
                    GameConfig.colorValues[0], 17);
        }

        g.setColor(color);
        g.drawString(subtitle, GameConfig.screenWidth / 2, GameConfig.fontHeight + GameConfig.lineSpacing + 8, 17);

        if (rightText != null && !rightText.equals("")) {
            // Places rightText half a character past the centred subtitle's right edge: with a
            // 240-pixel screen, a 60-pixel subtitle and 6-pixel chars, x = 153, and the subtitle
            // spans 90 to 150.
            short rightX = (short) ((GameConfig.screenWidth + GameConfig.font.stringWidth(subtitle)
                    + GameConfig.fontCharWidth) / 2);
            g.setColor(0);
            g.drawString(rightText, rightX, GameConfig.fontHeight + GameConfig.lineSpacing + 8, 20);
        }
    }

    public final void loadFromTable(Hashtable hashtable, int i) {
        this.x_position = null;
        GameState.getInstance().isVisible = true;
        if (MenuScreen.getInstance() != null) {
            MenuScreen.getInstance();
            // Forwarded only when a MenuScreen instance exists; the save lookup below runs either
            // way, keyed by Integer(i).
            MenuScreen.setSourceData(hashtable, i);
        }
        buildItemDetails((PlayerSave) hashtable.get(new Integer(i)));
    }

    public final void loadSave(PlayerSave save) {
        this.x_position = null;
        GameState.getInstance().isVisible = true;
        buildItemDetails(save);
    }

    public static void setAssetDefaults(Assets assets) {
        // Assets of the current player's type get fixed frame settings and return early; any other
        // asset only has frameSet reset to 0.
        if (assets.typeId == Player.current.typeId) {
            assets.frameIndex = 2;
            assets.frameGroup = 3;
            assets.frameOffset = -1;
            return;
        }
        assets.frameSet = 0;
    }

    /**
     * Copies into a new array one element longer, so three appends yield lengths 1, 2 and 3.
     */
    private void addLayer(Vector vector) {
        Vector[] vectorsLocal = this.x_position;
        Vector[] result;

        if (vectorsLocal == null) {
            result = new Vector[] {vector};
        } else {
            Vector[] vectorArr2 = vectorsLocal;
            result = new Vector[vectorArr2.length + 1];
            System.arraycopy(vectorArr2, 0, result, 0, vectorArr2.length);
            result[vectorArr2.length] = vector;
        }

        this.x_position = result;
    }

    /**
     * Fills the interior from a 16-pixel-wide RGB strip, so frameWidths must hold at least 16 *
     * fontHeight ints. Rows are fontHeight tall, and the last row is cut to what remains.
     */
    public static void drawBox(Graphics graphics, int x, int y, int width, int height) {
        for (int row = 0; row < height; row += GameConfig.fontHeight) {
            int rowHeight = GameConfig.fontHeight;
            if (row + GameConfig.fontHeight > height) {
                rowHeight = height - row;
            }

            int col;
            // The loop stops before the last tile, which the remainder draw below covers. For
            // width 40 the inner width is 38: tiles go at col 0 and 16, then a 6-pixel piece at
            // col 32.
            for (col = 0; col < width - 2 - 16; col += 16) {
                graphics.drawRGB(GameState.getInstance().frameWidths, 0, 16, x + col + 1, y + row, 16,
                        rowHeight, true);
            }

            if (col < width - 2) {
                graphics.drawRGB(GameState.getInstance().frameWidths, 0, 16, x + col + 1, y + row,
                        width - 2 - col, rowHeight, true);
            }
        }

        // Light inner rectangle inset by one pixel, then darker outer edges that skip the corner
        // pixels.
        graphics.setColor(12298871);
        graphics.drawLine(x + 1, y + 1, x - (1 << 0) + width, y + 1);
        graphics.drawLine(x + 1, y + height - (1 << 0), x - (1 << 0) + width,
                y + height - (1 << 0));
        graphics.drawLine(x + 1, y + 1, x + 1, y + height - (1 << 0));
        graphics.drawLine(x - (1 << 0) + width, y + 1, x - (1 << 0) + width, y + height - (1 << 0));
        graphics.setColor(7816243);
        graphics.drawLine(x + 1, y, x + width - (1 << 1), y);
        graphics.drawLine(x + 1, y + height, x + width - (1 << 1), y + height);
        graphics.drawLine(x, y + 1, x, y + height - (1 << 1));
        graphics.drawLine(x + width, y + 1, x + width, y + height - (1 << 1));
    }

    public final void startRound(int id, byte timer, byte countdown, short duration) {
        Assets opponent;
        // Nothing changes unless mailTable holds an entry for id.
        if (GameState.getInstance().mailTable != null
                && (opponent = (Assets) GameState.getInstance().mailTable.get(new Integer(id))) != null) {
            this.lastTouchTile = id;
            this.roundEnded = false;
            // Seconds become milliseconds: countdown 5 gives roundTime 5000, and the bubble shows
            // 5.
            this.timerMax = duration * 1000;
            this.roundTime = countdown * 1000;
            this.roundTimer = timer * 1000;
            GameCanvas.getInstance().showBubble((new StringBuffer())
                    .append(this.roundTime / 1000).append(" giây sau bắt đầu quyết đấu").toString());
        }
    }

    public final void endRound(boolean showMessage) {
        this.roundEnded = false;
        this.timerMax = 0;
        if (showMessage) {
            GameCanvas.getInstance().showBubble("Quyết đấu kết thúc");
        }

        Assets opponent;
        // The entry for the stored id, if any, has its flag cleared. When the id equals
        // frameCounter, the player's target returns to mainViewport.
        if (GameState.getInstance().mailTable != null) {
            opponent = (Assets) GameState.getInstance().mailTable.get(new Integer(this.lastTouchTile));
            if (opponent != null) {
                opponent.flagged = false;
                if (this.lastTouchTile == GameState.getInstance().frameCounter) {
                    Player.current.setTargetPlayer(GameState.getInstance().mainViewport);
                }
            }
        }

        // Cleared last, because the lookup above still needs the old id.
        this.lastTouchTile = -1;
    }
}
