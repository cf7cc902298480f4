/*
 * Holds one rectangle's position and size as shorts, plus a center worked out once in the
 * constructor by adding half the width and height (x 10, width 25 gives centerX 22), so later
 * writes to the public fields leave the center unchanged.
 */
package app.ui;

public final class Cell extends Rect {

	public short x;
	public short y;
	public short width;
	public short height;
	public short centerX;
	public short centerY;

	public Cell(short x, short y, short width, short height) {
		this.x = x; this.y = y; this.width = width; this.height = height;
		centerX = (short)(this.x + (width >> 1));
		centerY = (short)(this.y + (this.height >> 1));
	}

	public final short getX() {
		return x;
	}

	public final short getY() {
		return y;
	}

	public final short getWidth() {
		return width;
	}

	public final short getHeight() {
		return height;
	}

	public final short getCenterX() {
		return centerX;
	}

	public final short getCenterY() {
		return centerY;
	}
}
