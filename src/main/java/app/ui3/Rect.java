/*
 * Rectangle of short coordinates whose center is computed once in the constructor.
 */
package app.ui3;

public final class Rect extends Shape
{
	public short x;
	public short y;
	public short width;
	public short height;
	public short centerX;
	public short centerY;
	
	public Rect(short sx, short sy, short sw, short sh)
	{
		x = sx;
		y = sy;
		width = sw;
		height = sh;
		
		// The center uses half the size rounded down, so x 10 and width 21 give 20; later writes
		// to the public fields do not update it.
		centerX = (short) (x + (width >> 1));
		centerY = (short) (y + (height >> 1));
	}
	
	public final short getX()
	{
		return x;
	}
	
	public final short getY()
	{
		return y;
	}
	
	public final short getWidth()
	{
		return width;
	}
	
	public final short getHeight()
	{
		return height;
	}
	
	public final short getCenterX()
	{
		return centerX;
	}
	
	public final short getCenterY()
	{
		return centerY;
	}
}
