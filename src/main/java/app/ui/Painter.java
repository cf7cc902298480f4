/*
 * Static drawing helpers over the shared GameCanvas.graphics context. Most of them set the color
 * they need, draw one primitive, outlined text, image or framed box, and then restore the previous
 * color. Tiled fills go through the Sprite in renderer, with a tile size that cinitclone sets to
 * 16 and clears resets to 0, so drawTiled needs cinitclone to have run. The class registers id 20
 * with Static, whose switches send that id to cinitclone and clears.
 */
package app.ui;

import game3.GameCanvas;
import game3.GameConfig;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import text.Sprite;

public final class Painter {

	/**
	 * Sprite used by drawTiled. While it is null, drawTiled still sets and resets the clip but
	 * draws nothing.
	 */
	public static Sprite renderer;
	private static int tileSize;
	/**
	 * Bottom edge, y + height, of the last box passed to drawFramedBoxBottom.
	 */
	public static int clipBottom;
	
	static {
		// Registering puts 20 into Static's id list. Calling Static.regClass first runs Static's
		// own static initializer, so its vector already exists.
		Static.regClass(20);
		cinitclone();
	}

	/**
	 * Null or empty strings draw nothing. The text is stamped in black at all eight neighboring
	 * offsets to form a one-pixel outline, then drawn on top in its color. A color of 0 is drawn
	 * as white (0xFFFFFF) instead of black, and the earlier graphics color is restored at the end.
	 */
	public static void drawText(String string, int x, int y, int color, int anchor) {
		if (string != null && !string.equals("")) {
			int old = GameCanvas.graphics.getColor();
			if (color == 3577037 || color == 6896918) color = 16762434;
			// black outline, skipped for these two colors
			if (color != 9263661 && color != 7218) {
				GameCanvas.graphics.setColor(0);
				GameCanvas.graphics.drawString(string, x, y - 1, anchor);
				GameCanvas.graphics.drawString(string, x, y + 1, anchor);
				GameCanvas.graphics.drawString(string, x - 1, y, anchor);
				GameCanvas.graphics.drawString(string, x - 1, y - 1, anchor);
				GameCanvas.graphics.drawString(string, x - 1, y + 1, anchor);
				GameCanvas.graphics.drawString(string, x + 1, y, anchor);
				GameCanvas.graphics.drawString(string, x + 1, y - 1, anchor);
				GameCanvas.graphics.drawString(string, x + 1, y + 1, anchor);
			}
			if (color == 0) GameCanvas.graphics.setColor(16777215);
			else GameCanvas.graphics.setColor(color);
			GameCanvas.graphics.drawString(string, x, y, anchor);
			GameCanvas.graphics.setColor(old);
		}
	}

	public static void drawTextShadow(String string, int x, int y, int color, int shadow, int anchor) {
		// A negative shadow colour turns the shadow off. Otherwise the shadow is the plain text one
		// pixel down-right in the shadow colour. Both passes use anchor 20 (TOP|LEFT); the anchor
		// argument is not passed on.
		if (shadow >= 0 && string != null) {
			int old = GameCanvas.graphics.getColor();
			GameCanvas.graphics.setColor(shadow);
			GameCanvas.graphics.drawString(string, x + 1, y + 1, 20);
			GameCanvas.graphics.setColor(old);
		}
		drawText(string, x, y, color, 20);
	}

	public static void drawImage(Image image, int x, int y, int anchor) {
		if (image != null) GameCanvas.graphics.drawImage(image, x, y, anchor);
	}

	/**
	 * Centers the image in the box at (x, y) by adding half the box size minus half the image
	 * size. A 40 wide box and a 16 wide image move x right by 20 - 8 = 12. The image must be
	 * non-null, since its size is read before drawImage's null check, and it is always drawn with
	 * anchor 20.
	 */
	public static void drawImageCentered(Image image, int x, int y, int width, int height, short anchor) {
		int offsetX = 0;
		int offsetY = 0;
		y += (height >> 1) - (image.getHeight() >> 1);
		x += (width >> 1) - (image.getWidth() >> 1);
		drawImage(image, x, y, 20);
	}

	public static void drawLine(int x1, int y1, int x2, int y2, int color) {
		int old = GameCanvas.graphics.getColor();
		GameCanvas.graphics.setColor(color);
		GameCanvas.graphics.drawLine(x1, y1, x2, y2);
		GameCanvas.graphics.setColor(old);
	}

	public static void drawRect(int x, int y, int width, int height, int color) {
		int old = GameCanvas.graphics.getColor();
		GameCanvas.graphics.setColor(color);
		GameCanvas.graphics.drawRect(x, y, width, height);
		GameCanvas.graphics.setColor(old);
	}

	public static void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight, int color) {
		int old = GameCanvas.graphics.getColor();
		GameCanvas.graphics.setColor(color);
		GameCanvas.graphics.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
		GameCanvas.graphics.setColor(old);
	}

	/**
	 * Uses GameConfig.mainFont and centers the label on the point (pX, pY). A 30 pixel wide, 12
	 * pixel high string at (100, 50) is drawn from (85, 44). The font in effect before the call is
	 * put back afterwards.
	 */
	public static void drawTextCentered(String label, int difX, int posY, int pX, int pY, int width, int height, short align, int color) {

		Font old = GameCanvas.graphics.getFont();
		setFont(GameConfig.mainFont);

		int x = pX - (GameCanvas.graphics.getFont().stringWidth(label) >> 1);
		int y = pY - (GameCanvas.graphics.getFont().getHeight() >> 1);
		drawText(label, x, y, color, 20);
		setFont(old);
	}

	/**
	 * The align bits follow the MIDP Graphics constants: 16 TOP, 32 BOTTOM and 2 VCENTER for y,
	 * and 4 LEFT, 8 RIGHT and 1 HCENTER for x, checked in that order on each axis. Measurement
	 * uses the current font. If no bit of an axis is set, that coordinate stays 0 rather than pX
	 * or pY. Example: HCENTER with pX 10, width 100 and a 40 pixel label gives x = 10 + 50 - 20 =
	 * 40.
	 */
	public static void drawTextAligned(String label, int pX, int pY, int width, int stringHeight, short align, int color) {

		int y = 0;
		int x = 0;
		if ((align & 16) != 0) y = pY;
		else if ((align & 32) != 0) y = pY + stringHeight - GameCanvas.graphics.getFont().getHeight();
		else if ((align & 2) != 0) y = pY + (stringHeight >> 1) - (GameCanvas.graphics.getFont().getHeight() >> 1);
		if ((align & 4) != 0) x = pX;
		else if ((align & 8) != 0) x = pX + width - GameCanvas.graphics.getFont().stringWidth(label);
		else if ((align & 1) != 0) x = pX + (width >> 1) - (GameCanvas.graphics.getFont().stringWidth(label) >> 1);
		drawText(label, x, y, color, 20);
	}

	/**
	 * Returns without drawing when the image is null or the source rectangle runs past the image's
	 * right or bottom edge.
	 */
	public static void drawImageRegion(Image image, int x, int y, int srcX, int srcY, int srcW, int srcH, int transform, int anchor) {

		if (image == null || srcX + srcW > image.getWidth() || srcY + srcH > image.getHeight()) {
			return;
		}

		GameCanvas.graphics.drawRegion(image, srcX, srcY, srcW, srcH, transform, x, y, anchor);
	}

	public static void fillRect(int x, int y, int width, int height, int color) {
		int old = GameCanvas.graphics.getColor();
		GameCanvas.graphics.setColor(color);
		GameCanvas.graphics.fillRect(x, y, width, height);
		GameCanvas.graphics.setColor(old);
	}

	public static void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight, int color) {
		int old = GameCanvas.graphics.getColor();
		GameCanvas.graphics.setColor(color);
		GameCanvas.graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
		GameCanvas.graphics.setColor(old);
	}

	public static void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int color) {

		int old = GameCanvas.graphics.getColor();
		GameCanvas.graphics.setColor(color);
		GameCanvas.graphics.fillTriangle(x1, y1, x2, y2, x3, y3);
		GameCanvas.graphics.setColor(old);
	}

	public static void setColor(int c) {
		GameCanvas.graphics.setColor(c);
	}

	public static void setClip(int x, int y, int width, int height) {
		GameCanvas.graphics.getColor();
		GameCanvas.graphics.setClip(x, y, width, height);
	}

	public static void setFont(Font f) {
		if (f != null) GameCanvas.graphics.setFont(f);
	}

	public static Font getFont() {
		return GameCanvas.graphics.getFont();
	}

	// fills the area with tiles of the given brush, clipped to the area
	public static void drawTiled(Graphics g, byte brush, int x, int y, int width, int height) {
		int startY = y;
		// One extra tile per axis covers the remainder: width 40 with 16 pixel tiles gives 3 tiles
		// spanning 48 pixels, and the clip trims the overflow. A tileSize of 0, as after clears,
		// throws ArithmeticException.
		int tileCountX = width / tileSize + 1;
		int tileCountY = height / tileSize + 1;
		// The clip goes on GameCanvas.graphics and is reset to the full screen at the end, so a
		// clip the caller had set is not kept.
		setClip(x, y, width, height);
		int i = 0;
		for (i = 0; i < tileCountY; ++i) {
			int startX = x;
			for (int k = 0; k < tileCountX; ++k) {
				if (renderer != null) renderer.drawFrame(g, 0, brush, startX, startY);
				startX += tileSize;
			}
			startY += tileSize;
		}
		setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
	}

	/**
	 * Returns an array of sizeX * sizeZ ints, every one set to fillValue.
	 */
	public static int[] createFilledArray(int sizeX, int sizeZ, int fillValue) {
		int[] array = new int[sizeX * sizeZ];
		for (int i = 0; i < sizeX * sizeZ; ++i) {
			array[i] = fillValue;
		}
		return array;
	}

	/**
	 * Always returns four copies of one fixed value. The position and size arguments are not read.
	 */
	public static int[] createDefaultArray(int x, int y, int width, int height) {
		int[] array = new int[4];
		for (int i = 0; i < 4; ++i) {
			array[i] = 2142076754;
		}
		return array;
	}

	/**
	 * Draws one rounded ring per tint, with ring i inset i pixels on each side and tints[0]
	 * outermost; the innermost ring is drawn first. Width minus 2i minus 1 is passed because
	 * drawRoundRect covers width + 1 pixels. The four zero-length lines each plot one pixel just
	 * inside a corner of the ring. With two tints and width 50, the rings start at x and x + 1
	 * with widths 49 and 47, and the fill covers x + 2 with width 46 in the last tint. An empty
	 * tints array throws if filled is true.
	 */
	public static void drawFramedBox(int x, int y, int width, int height, int[] tints, boolean filled) {
		for (int i = tints.length - 1; i >= 0; --i) {
			drawRoundRect(x + i, y + i, width - (i << 1) - 1, height - (i << 1) - 1, 2, 2, tints[i]);
			drawLine(x + i + 1, y + i + 1, x + i + 1, y + i + 1, tints[i]);
			drawLine(x - i + width - 2, y + i + 1, x - i + width - 2, y + i + 1, tints[i]);
			drawLine(x + i + 1, y - i + height - 2, x + i + 1, y - i + height - 2, tints[i]);
			drawLine(x - i + width - 2, y - i + height - 2, x - i + width - 2, y - i + height - 2, tints[i]);
		}
		if (filled) fillRect(x + tints.length, y + tints.length, width - (tints.length << 1), height - (tints.length << 1), tints[tints.length - 1]);
	}

	/**
	 * Draws the same rings as drawFramedBox. It first records the box's bottom edge in clipBottom,
	 * then fills the inside with the given tile through drawTiled instead of a solid color. The
	 * filled flag is not read.
	 */
	public static void drawFramedBoxBottom(int x, int y, int width, int height, int[] tints, boolean filled, byte tile) {
		clipBottom = y + height;
		for (int i = tints.length - 1; i >= 0; --i) {
			drawRoundRect(x + i, y + i, width - (i << 1) - 1, height - (i << 1) - 1, 2, 2, tints[i]);
			drawLine(x + i + 1, y + i + 1, x + i + 1, y + i + 1, tints[i]);
			drawLine(x - i + width - 2, y + i + 1, x - i + width - 2, y + i + 1, tints[i]);
			drawLine(x + i + 1, y - i + height - 2, x + i + 1, y - i + height - 2, tints[i]);
			drawLine(x - i + width - 2, y - i + height - 2, x - i + width - 2, y - i + height - 2, tints[i]);
		}
		drawTiled(GameCanvas.graphics, tile, x + tints.length, y + tints.length, width - (tints.length << 1), height - (tints.length << 1));
	}

	/**
	 * Sets the tile size drawTiled divides by. It runs from the static initializer and through
	 * case 20 of Static.cinitclones.
	 */
	public static void cinitclone() {
		tileSize = 16;
	}

	/**
	 * Resets every static. drawTiled then divides by zero until cinitclone runs again.
	 */
	public static void clears() {

		renderer = null;
		tileSize = 0;
		clipBottom = 0;
	}
}
