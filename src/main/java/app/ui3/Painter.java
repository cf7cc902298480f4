/*
 * Static drawing helpers that all paint through the shared GameScreen.graphics. Most helpers that
 * take a color set it, draw, and restore the previous color, so callers keep their own color
 * state. Text goes through drawOutlinedText, and frames draw nested rounded rectangles with one
 * ring per color. drawTiled fills an area with renderer tiles on a grid of tileSize pixels. The
 * static initializer sets tileSize to 16 through cinitclone; clears sets it to zero, so cinitclone
 * must run again before drawTiled or drawFrameWithBase, which divide by it.
 */
package app.ui3;

import app.ui.Static;
import app.game2.GameConfig;
import app.game2.GameScreen;
import app.text.Sprite;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Painter
{
	/**
	 * Sprite used by drawTiled; when it is null, drawTiled paints nothing but still sets and
	 * resets the clip.
	 */
	public static Sprite renderer;
	
	private static int tileSize;
	
	/**
	 * Bottom edge of the last frame drawn by drawFrameWithBase.
	 */
	public static int clipBottom;
	
	static
	{
		Static.regClass(20);
		cinitclone();
	}
	
	public static void drawOutlinedText(final String s, int i, int j, final int k, final int l)
	{
		if (s == null || s.equals(""))
        {
            return;
        }
        final int prevColor = GameScreen.graphics.getColor();
        int rk = k;
        
        // Two input colors are replaced by 0xffc642 before any drawing.
        if (rk == 0x3694cd || rk == 0x693d16)
        {
            rk = 0xffc642;
        }
        // Except for two colors, the text first gets a black copy at all eight one-pixel offsets,
        // which forms a one-pixel outline.
        if (rk != 0x8d5a2d && rk != 0x1c32)
		{
			GameScreen.graphics.setColor(0);
			GameScreen.graphics.drawString(s, i, j - 1, l);
			GameScreen.graphics.drawString(s, i, j + 1, l);
			GameScreen.graphics.drawString(s, i - 1, j, l);
			GameScreen.graphics.drawString(s, i - 1, j - 1, l);
			GameScreen.graphics.drawString(s, i - 1, j + 1, l);
			GameScreen.graphics.drawString(s, i + 1, j, l);
			GameScreen.graphics.drawString(s, i + 1, j - 1, l);
			GameScreen.graphics.drawString(s, i + 1, j + 1, l);
		}
        
        // Color 0 is drawn as white, so passing 0 gives white text on the black outline.
        if (rk == 0)
        {
            GameScreen.graphics.setColor(0xffffff);
        }
        else
        {
            GameScreen.graphics.setColor(rk);
        }
		GameScreen.graphics.drawString(s, i, j, l);
		
        GameScreen.graphics.setColor(prevColor);
	}
	
	public static void drawShadowedText(final String s, final int i, final int j, final int k, final int l, final int i1)
	{
		// A negative shadow color or a null string skips the shadow; the outlined text is drawn at
		// anchor 20, which is TOP | LEFT.
		if (l >= 0 && s != null)
		{
			final int prevColor = GameScreen.graphics.getColor();
			GameScreen.graphics.setColor(l);
			GameScreen.graphics.drawString(s, i + 1, j + 1, 20);
			GameScreen.graphics.setColor(prevColor);
		}
		drawOutlinedText(s, i, j, k, 20);
	}
	
	public static void drawTextCentered(final String s, final int i, final int j, 
	final int k, final int l, final int i1, final int j1, final short word0, final int k1)
	{
		final Font font = GameScreen.graphics.getFont();
		Painter.setFont(GameConfig.uiFont);
		// Centers on (k, l) in the UI font: a string 40 pixels wide and 12 high at (100, 50)
		// starts at (80, 44). The caller's font is restored afterwards.
		drawOutlinedText(s, k - (GameScreen.graphics.getFont().stringWidth(s) >> 1), 
		l - (GameScreen.graphics.getFont().getHeight() >> 1), k1, 20);
		Painter.setFont(font);
	}
	
	public static void drawTextAligned(final String s, final int i, final int j, final int k, final int l, final short word0, final int i1)
	{
		int i2 = 0;
		int j2 = 0;
		// The bits match the Graphics anchors TOP, BOTTOM and VCENTER; with none of them set, the
		// text is placed at y = 0, not at the box top.
		if ((word0 & 0x10) != 0)
		{
			i2 = j;
		}
		else if ((word0 & 0x20) != 0)
		{
			i2 = (j + l) - GameScreen.graphics.getFont().getHeight();
		}
		else if ((word0 & 2) != 0)
		{
			i2 = (j + (l >> 1)) - (GameScreen.graphics.getFont().getHeight() >> 1);
		}
		// Likewise LEFT, RIGHT and HCENTER pick x inside the box; HCENTER in a box at x 10 with
		// width 100 and a 30-pixel string gives 10 + 50 - 15 = 45.
		if ((word0 & 4) != 0)
		{
			j2 = i;
		}
		else if ((word0 & 8) != 0)
		{
			j2 = (i + k) - GameScreen.graphics.getFont().stringWidth(s);
		}
		else if ((word0 & 1) != 0)
		{
			j2 = (i + (k >> 1)) - (GameScreen.graphics.getFont().stringWidth(s) >> 1);
		}
		drawOutlinedText(s, j2, i2, i1, 20);
	}
	
	public static void drawImageCentered(final Image image, final int i, int j, final int k, final int l, final short word0)
	{
		int i1 = 0;
		int j1 = 0;
		// The image must not be null, since its size is read before drawImage checks for null.
		j1 = (j + (l >> 1)) - (image.getHeight() >> 1);
		i1 = (i + (k >> 1)) - (image.getWidth() >> 1);
		drawImage(image, i1, j1, 20);
	}
	
	public static void drawImage(final Image image, final int i, final int j, final int k)
	{
		if (image != null)
			GameScreen.graphics.drawImage(image, i, j, k);
	}
	
	public static void drawLine(final int i, final int j, final int k, final int l, final int i1)
	{
        final int prevColor = GameScreen.graphics.getColor();
		GameScreen.graphics.setColor(i1);
		GameScreen.graphics.drawLine(i, j, k, l);
        GameScreen.graphics.setColor(prevColor);
	}
	
	public static void drawRect(final int x, final int y, final int w, final int h, final int c)
	{
		final int prevColor = GameScreen.graphics.getColor();
		GameScreen.graphics.setColor(c);
		GameScreen.graphics.drawRect(x, y, w, h);
		GameScreen.graphics.setColor(prevColor);
	}
	
	public static void drawRoundRect(final int x, final int y, final int w, final int h, final int rx, final int ry, final int c)
	{
		final int prevColor = GameScreen.graphics.getColor();
		GameScreen.graphics.setColor(c);
		GameScreen.graphics.drawRoundRect(x, y, w, h, rx, ry);
		GameScreen.graphics.setColor(prevColor);
	}
	
	public static void drawImageRegion(final Image image, final int i, final int j, 
	final int k, final int l, final int i1, final int j1, 
		final int k1, final int l1)
	{
		// Skips the draw when the source region (k, l, i1, j1) reaches past the image; k1 is the
		// transform, (i, j) the target and l1 the anchor.
		if (image != null && k + i1 <= image.getWidth() && l + j1 <= image.getHeight())
		{
			GameScreen.graphics.drawRegion(image, k, l, i1, j1, k1, i, j, l1);
		}
	}
	
	public static void fillRect(final int x, final int y, final int w, final int h, final int c)
	{
		final int prevColor = GameScreen.graphics.getColor();
		GameScreen.graphics.setColor(c);
		GameScreen.graphics.fillRect(x, y, w, h);
		GameScreen.graphics.setColor(prevColor);
	}
	
	public static void fillRoundRect(final int x, final int y, final int w, final int h, 
	final int rx, final int ry, final int c)
	{
		final int prevColor = GameScreen.graphics.getColor();
		GameScreen.graphics.setColor(c);
		GameScreen.graphics.fillRoundRect(x, y, w, h, rx, ry);
		GameScreen.graphics.setColor(prevColor);
	}
	
	public static void fillTriangle(final int i, final int j, final int k, 
	final int l, final int i1, final int j1, final int k1)
	{
        final int prevColor = GameScreen.graphics.getColor();
        GameScreen.graphics.setColor(0x2ea8d2);
        GameScreen.graphics.fillTriangle(i, j, k, l, i1, j1);
		GameScreen.graphics.setColor(prevColor);
	}
	
	public static void setColor(final int i)
	{
		GameScreen.graphics.setColor(i);
	}
	
	public static void setClip(final int i, final int j, final int k, final int l)
	{
		GameScreen.graphics.getColor();
		GameScreen.graphics.setClip(i, j, k, l);
	}
	
	public static void setFont(final Font font)
	{
		if (font != null)
        {
            GameScreen.graphics.setFont(font);
        }
	}
	
	public static Font getFont()
	{
		return GameScreen.graphics.getFont();
	}
	
	public static void drawTiled(final Graphics g, final byte b, final int i, 
	final int j, final int k, final int l)
	{
        int j1 = j;
		// One extra tile per axis covers the remainder, and the clip trims the overhang: width 40
		// with 16-pixel tiles draws 3 columns, or 48 pixels, and cuts 8.
		final int k1 = k / tileSize + 1;
		final int l1 = l / tileSize + 1;
		
		setClip(i, j, k, l);
		
		for (int i2 = 0; i2 < l1; i2++)
		{
			int k2 = i;
			for (int j2 = 0; j2 < k1; j2++)
			{
				if (renderer != null)
					renderer.paintPart(g, 0, b, k2, j1);
				k2 += tileSize;
			}
			j1 += tileSize;
		}
		setClip(0, 0, GameConfig.typeShort, GameConfig.weightShort);
	}
	
	public static int[] createFilledArray(final int i, final int j, final int k)
	{
		final int[] ai = new int[i * j];
		for (int l = 0; l < i * j; l++)
		{
			ai[l] = k;
		}
		return ai;
	}
	
	public static int[] createBorderArray(final int i, final int j, final int k, final int l)
	{
		final int[] ai = new int[4];
		for (int i1 = 0; i1 < 4; i1++)
		{
			ai[i1] = 0x7fad7f52;
		}
		return ai;
	}
	
	public static void drawFrame(final int i, final int j, final int k, final int l, 
	final int[] ai, final boolean flag)
	{
		// ai holds one color per ring, with index 0 outermost. Ring i1 is inset by i1 pixels, and
		// four single-point lines mark its inner corners. Rings are drawn from the innermost
		// outward.
		for (int i1 = ai.length - 1; i1 >= 0; i1--)
		{
			drawRoundRect(i + i1, j + i1, k - (i1 << 1) - 1, l - (i1 << 1) - 1, 2, 2, ai[i1]);
			drawLine(i + i1 + 1, j + i1 + 1, i + i1 + 1, j + i1 + 1, ai[i1]);
			drawLine((i - i1) + k - 2, j + i1 + 1, (i - i1) + k - 2, j + i1 + 1, ai[i1]);
			drawLine(i + i1 + 1, (j - i1) + l - 2, i + i1 + 1, (j - i1) + l - 2, ai[i1]);
			drawLine((i - i1) + k - 2, (j - i1) + l - 2, (i - i1) + k - 2, 
			(j - i1) + l - 2, ai[i1]);
		}
		
		// With flag set, the interior inside all rings is filled with the innermost color; for a
		// 50 by 30 frame with two rings, that is (i + 2, j + 2, 46, 26).
		if (flag)
        {
            fillRect(i + ai.length, j + ai.length, k - (ai.length << 1), 
            l - (ai.length << 1), ai[ai.length - 1]);
        }
	}
	
	public static void drawFrameWithBase(final int i, final int j, final int k, final int l, 
	final int[] ai, final boolean flag, final byte b)
	{
		clipBottom = j + l;
		for (int i1 = ai.length - 1; i1 >= 0; i1--)
		{
			drawRoundRect(i + i1, j + i1, k - (i1 << 1) - 1, l - (i1 << 1) - 1, 2, 2, ai[i1]);
			drawLine(i + i1 + 1, j + i1 + 1, i + i1 + 1, j + i1 + 1, ai[i1]);
			drawLine((i - i1) + k - 2, j + i1 + 1, (i - i1) + k - 2, j + i1 + 1, ai[i1]);
			drawLine(i + i1 + 1, (j - i1) + l - 2, i + i1 + 1, (j - i1) + l - 2, ai[i1]);
			drawLine((i - i1) + k - 2, (j - i1) + l - 2, (i - i1) + k - 2, 
			(j - i1) + l - 2, ai[i1]);
		}
		// Instead of a flat fill, the interior is tiled with tile b, which needs tileSize above
		// zero.
		drawTiled(GameScreen.graphics, b, i + ai.length, j + ai.length, 
		k - (ai.length << 1), l - (ai.length << 1));
	}
	
	public static void cinitclone()
	{
		tileSize = 16;
	}
	
	public static void clears()
	{
		renderer = null;
		tileSize = 0;
		clipBottom = 0;
	}
}
