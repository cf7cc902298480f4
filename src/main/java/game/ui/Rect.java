/*
 * Immutable-looking rectangle in short coordinates that precomputes its centre; the fields stay
 * public, and the getters return them unchanged.
 */
package game.ui;

public final class Rect extends Shape {

    public short x;
    public short y;
    public short width;
    public short height;
    public short centerX;
    public short centerY;

    /**
     * The centre is computed once here, rounding half the size down. For example, x 10 with width
     * 25 gives centerX 22. Later changes to x, y, width or height do not update it.
     */
    public Rect(short x, short y, short width, short height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.centerX = (short) (this.x + (this.width >> 1));
        this.centerY = (short) (this.y + (this.height >> 1));
    }

    public final short getX() {
        return this.x;
    }

    public final short getY() {
        return this.y;
    }

    public final short getWidth() {
        return this.width;
    }

    public final short getHeight() {
        return this.height;
    }

    public final short getCenterX() {
        return this.centerX;
    }

    public final short getCenterY() {
        return this.centerY;
    }
}
