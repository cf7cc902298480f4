/*
 * Static drawing helpers that all draw through the shared GameScreen.graphics, which must be set
 * before any call. They cover outlined text, aligned or centred text and images, shapes, tiled
 * fills and nested rounded frames. Every helper that takes a colour, except setColor, restores the
 * previous colour afterwards, so callers keep their own colour state. drawLayer and drawFrameLayer
 * tile frames of the shared layer sprite in tileSize steps, then reset the clip to the full area.
 * The static block registers the class with Static.regClass and runs cinitclone; clears zeroes the
 * static state again.
 */
package game.ui;

import app.game.GameConfig;
import app.game.GameScreen;
import app.grid.Sprite;
import b.Static;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Painter {

    /**
     * Sprite whose frame drawLayer repeats; while it is null, drawLayer still sets and then resets
     * the clip but draws nothing.
     */
    public static Sprite layer;
    /**
     * Pixel step between tiled frames: 16 after cinitclone and 0 after clears. drawLayer divides
     * by it, so it must be non-zero when drawLayer runs.
     */
    private static int tileSize;
    /**
     * Bottom edge (y + height) of the last frame drawn by drawFrameLayer; zeroed by clears.
     */
    public static int clipBottom;

    public static void cinitclone() {
        tileSize = 16;
    }

    /**
     * Draws text with a one-pixel black outline under it and then restores the previous colour;
     * null or empty text draws nothing.
     */
    public static void drawText(String text, int x, int y, int color, int anchor) {
        if (text == null || text.equals("")) {
            return;
        }
        int oldColor = GameScreen.graphics.getColor();

        // Two specific colours are swapped for a third before drawing.
        if (color == 3577037 || color == 6896918) {
            color = 16762434;
        }

        // The outline is eight black copies, one at each neighbouring pixel; it is skipped for two
        // specific colours.
        if (color != 9263661 && color != 7218) {
            GameScreen.graphics.setColor(0);
            GameScreen.graphics.drawString(text, x, y - 1, anchor);
            GameScreen.graphics.drawString(text, x, y + 1, anchor);
            GameScreen.graphics.drawString(text, x - 1, y, anchor);
            GameScreen.graphics.drawString(text, x - 1, y - 1, anchor);
            GameScreen.graphics.drawString(text, x - 1, y + 1, anchor);
            GameScreen.graphics.drawString(text, x + 1, y, anchor);
            GameScreen.graphics.drawString(text, x + 1, y - 1, anchor);
            GameScreen.graphics.drawString(text, x + 1, y + 1, anchor);
        }
        // A request for black (0) draws the text white over its black outline.
        if (color == 0) {
            GameScreen.graphics.setColor(0xFFFFFF);
        } else {
            GameScreen.graphics.setColor(color);
        }
        GameScreen.graphics.drawString(text, x, y, anchor);
        GameScreen.graphics.setColor(oldColor);
    }

    /**
     * Anchor 20 is Graphics.TOP | Graphics.LEFT. The shadow is drawn first, offset by +1,+1, so
     * the foreground lands on top; a negative shadow colour skips it. bgColor is not read.
     */
    public static void drawTextAt(String text, int x, int y, int fg, int shadow, int bgColor) {
        if (shadow >= 0) {
            drawText(text, x + 1, y + 1, shadow, 20);
        }
        drawText(text, x, y, fg, 20);
    }

    public static void drawImage(Image image, int x, int y, int anchor) {
        if (image != null) {
            GameScreen.graphics.drawImage(image, x, y, anchor);
        }
    }

    /**
     * Temporarily switches to GameConfig.font and centres the text on (centerX, centerY) by
     * subtracting half its width and height, then puts the previous font back. Because setFont
     * ignores null, a null GameConfig.font leaves the current font in use.
     */
    public static void drawTextCentered(String text, int screenW, int screenH, int centerX, int centerY, int rectX, int rectY, short rectSize, int color) {
        Font font = GameScreen.graphics.getFont();
        setFont(GameConfig.font);
        drawText(text, centerX - (GameScreen.graphics.getFont().stringWidth(text) >> 1), centerY - (GameScreen.graphics.getFont().getHeight() >> 1), color, 20);
        setFont(font);
    }

    /**
     * The align bits match Graphics TOP(16), BOTTOM(32), VCENTER(2), LEFT(4), RIGHT(8) and
     * HCENTER(1); an axis with none of its bits set stays at 0. For example, HCENTER with srcX 10,
     * dstX 100 and a text width of 40 gives rectX = 10 + 50 - 20 = 40.
     */
    public static void drawTextAligned(String text, int srcX, int srcY, int dstX, int dstY, short align, int color) {
        int rectX = 0;
        int rectY = 0;
        if ((align & 16) != 0) {
            rectY = srcY;
        } else if ((align & 32) != 0) {
            rectY = srcY + dstY - GameScreen.graphics.getFont().getHeight();
        } else if ((align & 2) != 0) {
            rectY = srcY + (dstY >> 1) - (GameScreen.graphics.getFont().getHeight() >> 1);
        }
        if ((align & 4) != 0) {
            rectX = srcX;
        } else if ((align & 8) != 0) {
            rectX = srcX + dstX - GameScreen.graphics.getFont().stringWidth(text);
        } else if ((align & 1) != 0) {
            rectX = srcX + (dstX >> 1) - (GameScreen.graphics.getFont().stringWidth(text) >> 1);
        }
        drawText(text, rectX, rectY, color, 20);
    }

    /**
     * Centres the image in the box. For example, x 0, width 100 and an image 30 wide give rectX =
     * 50 - 15 = 35. image must be non-null, because its size is read before drawImage checks it.
     */
    public static void drawImageCentered(Image image, int x, int y, int width, int height, short align) {
        int rectX = 0;
        int rectY = 0;
        rectY = y + (height >> 1) - (image.getHeight() >> 1);
        rectX = x + (width >> 1) - (image.getWidth() >> 1);
        drawImage(image, rectX, rectY, 20);
    }

    public static void drawLine(int x1, int y1, int x2, int y2, int color) {
        int oldColor = GameScreen.graphics.getColor();
        GameScreen.graphics.setColor(color);
        GameScreen.graphics.drawLine(x1, y1, x2, y2);
        GameScreen.graphics.setColor(oldColor);
    }

    public static void drawRect(int x, int y, int width, int height, int color) {
        int oldColor = GameScreen.graphics.getColor();
        GameScreen.graphics.setColor(color);
        GameScreen.graphics.drawRect(x, y, width, height);
        GameScreen.graphics.setColor(oldColor);
    }

    public static void drawRoundRect(int x, int y, int width, int height, int srcX, int srcY, int color) {
        int oldColor = GameScreen.graphics.getColor();
        GameScreen.graphics.setColor(color);
        GameScreen.graphics.drawRoundRect(x, y, width, height, srcX, srcY);
        GameScreen.graphics.setColor(oldColor);
    }

    /**
     * Draws only when the source rectangle fits inside the image's right and bottom edges;
     * otherwise nothing is drawn and nothing is reported.
     */
    public static void drawRegion(Image image, int boxX, int boxY, int srcX, int srcY, int width, int height, int trans, int anchor) {
        if (image != null && srcX + width <= image.getWidth() && srcY + height <= image.getHeight()) {
            GameScreen.graphics.drawRegion(image, srcX, srcY, width, height, trans, boxX, boxY, anchor);
        }
    }

    public static void fillRect(int x, int y, int width, int height, int color) {
        int oldColor = GameScreen.graphics.getColor();
        GameScreen.graphics.setColor(color);
        GameScreen.graphics.fillRect(x, y, width, height);
        GameScreen.graphics.setColor(oldColor);
    }

    public static void fillRoundRect(int x, int y, int width, int height, int srcX, int srcY, int color) {
        int oldColor = GameScreen.graphics.getColor();
        GameScreen.graphics.setColor(color);
        GameScreen.graphics.fillRoundRect(x, y, width, height, srcX, srcY);
        GameScreen.graphics.setColor(oldColor);
    }

    public static void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int color) {
        int oldColor = GameScreen.graphics.getColor();
        GameScreen.graphics.setColor(color);
        GameScreen.graphics.fillTriangle(x1, y1, x2, y2, x3, y3);
        GameScreen.graphics.setColor(oldColor);
    }

    public static void setColor(int color) {
        GameScreen.graphics.setColor(color);
    }

    public static void setClip(int srcX, int srcY, int width, int height) {
        GameScreen.graphics.getColor();
        GameScreen.graphics.setClip(srcX, srcY, width, height);
    }

    public static void setFont(Font font) {
        if (font != null) {
            GameScreen.graphics.setFont(font);
        }
    }

    public static Font getFont() {
        return GameScreen.graphics.getFont();
    }

    /**
     * Repeats the layer's frame tileIndex across the rectangle, one extra cell per axis so a
     * partial tile is covered, and clips the overdraw. For example, width 40 with tileSize 16
     * gives 3 columns, 48 px wide, clipped to 40.
     */
    public static void drawLayer(Graphics graphics, byte tileIndex, int x, int y, int width, int height) {
        int totalY = y;
        int cellsX = width / tileSize + 1;
        int cellsY = height / tileSize + 1;
        setClip(x, y, width, height);
        for (int row = 0; row < cellsY; row++) {
            int offsetX = x;
            for (int col = 0; col < cellsX; col++) {
                if (layer != null) {
                    layer.paintFrame(graphics, 0, tileIndex, offsetX, totalY);
                }
                offsetX += tileSize;
            }
            totalY += tileSize;
        }
        // Restores the clip to the full area given by GameConfig.shortValueV and shortValueW
        // instead of to the clip that was in effect before.
        setClip(0, 0, GameConfig.shortValueV, GameConfig.shortValueW);
    }

    /**
     * Returns x * y entries all set to value; a product of 0 gives an empty array.
     */
    public static int[] filledArray(int x, int y, int value) {
        int[] arr = new int[x * y];
        for (int i = 0; i < x * y; i++) {
            arr[i] = value;
        }
        return arr;
    }

    /**
     * Returns a new four-element array in which every entry holds the same constant; the arguments
     * are not read.
     */
    public static int[] constantArray(int x, int y, int width, int height) {
        int[] values = new int[4];
        for (int i = 0; i < 4; i++) {
            values[i] = 0x7fad7f52;
        }
        return values;
    }

    /**
     * Draws one rounded ring per colour, with colors[0] outermost and ring i inset by i pixels,
     * from the innermost ring outward. For example, three colours at x 0, width 50 give rings at
     * insets 2, 1 and 0, and the fill starts at 3 and is 44 wide.
     */
    public static void drawFrame(int x, int y, int width, int height, int[] colors, boolean fill) {
        int length = colors.length;
        for (int i = length - 1; i >= 0; i--) {
            drawRoundRect(x + i, y + i, width - (i << 1) - 1, height - (i << 1) - 1, 2, 2, colors[i]);
            // Four single-pixel lines set the inner corner pixels of each ring, just inside its
            // rounded corners.
            drawLine(x + i + 1, y + i + 1, x + i + 1, y + i + 1, colors[i]);
            drawLine(x - i + width - 2, y + i + 1, x - i + width - 2, y + i + 1, colors[i]);
            drawLine(x + i + 1, y - i + height - 2, x + i + 1, y - i + height - 2, colors[i]);
            drawLine(x - i + width - 2, y - i + height - 2, x - i + width - 2, y - i + height - 2, colors[i]);
        }
        // The fill uses the innermost colour, so colors must not be empty when fill is true.
        if (fill) {
            fillRect(x + length, y + length, width - (length << 1), height - (length << 1), colors[length - 1]);
        }
    }

    /**
     * Draws the same rings as drawFrame, records the frame's bottom edge in clipBottom, and tiles
     * the layer sprite inside the rings instead of filling them.
     */
    public static void drawFrameLayer(int x, int y, int width, int height, int[] colors, boolean fill, byte tileIndex) {
        int length = colors.length;
        clipBottom = y + height;
        for (int i = length - 1; i >= 0; i--) {
            drawRoundRect(x + i, y + i, width - (i << 1) - 1, height - (i << 1) - 1, 2, 2, colors[i]);
            drawLine(x + i + 1, y + i + 1, x + i + 1, y + i + 1, colors[i]);
            drawLine(x - i + width - 2, y + i + 1, x - i + width - 2, y + i + 1, colors[i]);
            drawLine(x + i + 1, y - i + height - 2, x + i + 1, y - i + height - 2, colors[i]);
            drawLine(x - i + width - 2, y - i + height - 2, x - i + width - 2, y - i + height - 2, colors[i]);
        }
        drawLayer(GameScreen.graphics, tileIndex, x + length, y + length, width - (length << 1), height - (length << 1));
    }

    /**
     * Resets the static state; tileSize becomes 0, so cinitclone must run again before drawLayer.
     */
    public static void clears() {
        Painter.layer = null;
        tileSize = 0;
        clipBottom = 0;
    }

    static {
        Static.regClass(20);
        Painter.cinitclone();
    }
}
