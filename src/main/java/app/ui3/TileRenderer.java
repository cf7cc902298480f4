/*
 * Draws the city tile map through a back buffer a little larger than the screen, whose contents
 * wrap at its edges, so scrolling only redraws the tile columns and rows that come into view.
 * initBuffer must run first to create the buffer and take the tile data from CityMap.instance.
 * paint then updates the buffer and copies the visible window to the screen in up to four pieces.
 * dirty forces a full redraw on the next paint.
 */
package app.ui3;

import app.ui.Static;
import app.game2.GameConfig;
import game.sprite2.CityMap;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileRenderer
{
	private static int bufferWidth;
	private static int bufferHeight;
	
	/**
	 * Tile range drawn by the previous paint, compared with the new range to find what to redraw.
	 */
	private static int lastStartCol;
	private static int lastStartRow;
	private static int lastEndCol;
	private static int lastEndRow;
	
	private static byte[] tileMap;
	public static Image tileImage;
	
	private static int tilesPerRow;	
	
	public static boolean dirty;
	
	public static int screenWidth;
	public static int screenHeight;
	
	private static int originX;
	private static int originY;
	
	static
	{
		Static.regClass(21);
		cinitclone();
	}
	
	public static void initBuffer()
	{
		screenWidth = GameConfig.typeShort;
		screenHeight = GameConfig.heightShort;		
		// Screen size rounded down to whole tiles plus two spare tiles: a 220-pixel height gives
		// 220 - 12 + 32 = 240.
		bufferWidth = screenWidth - (screenWidth % 16) + 32;
		bufferHeight = screenHeight - (screenHeight % 16) + 32;
		
		CityMap.instance.cursorImage = Image.createImage(bufferWidth, bufferHeight);
		CityMap.instance.graphics = CityMap.instance.cursorImage.getGraphics();

		tileImage = CityMap.instance.mapImage;
		tileMap = CityMap.instance.tileTypes;
	}
	
	// draws the given tile range into the wrapping back buffer
	private static void drawTileRange(final int startCol, final int startRow, 
	final int endCol, final int endRow)
	{
		// Tile (col, row) lives at (col * 16 mod bufferWidth, row * 16 mod bufferHeight), so new
		// tiles overwrite the ones that scrolled off.
		int yPos = (startRow << 4) % bufferHeight;
		
		for (int row = startRow; row <= endRow; row++)
		{
			int xPos = (startCol << 4) % bufferWidth;
			
			for (int col = startCol; col <= endCol; col++)
			{
				final int tileIndex = (row * CityMap.instance.cols + col);
				
				CityMap.instance.graphics.setClip(xPos, yPos, 16, 16);
				
				// Cells outside the map or holding id -1 keep whatever the buffer already held.
				if (tileIndex >= 0 && tileIndex < tileMap.length)
				{
					final byte tileId = tileMap[tileIndex];
					if (tileId != -1)
					{
						// Tile ids count across the tile sheet row by row: with a sheet 128 pixels
						// wide, id 19 comes from (48, 32).
						tilesPerRow = tileImage.getWidth() / 16;
						final int srcY = (tileId / tilesPerRow) << 4;
						final int srcX = (tileId % tilesPerRow) << 4;
						byte transform = 0;
						if (CityMap.instance.terrain != null)
							transform = CityMap.instance.terrain[tileIndex];
						CityMap.instance.graphics.drawRegion(tileImage, srcX, srcY, 16, 16, 
						transform, xPos, yPos, 0);
					}
				}
				
				xPos += 16;
				if (xPos >= bufferWidth)
					xPos -= bufferWidth;
			}
			
			yPos += 16;
			if (yPos >= bufferHeight)
				yPos -= bufferHeight;
		}
	}
	
	private static void drawBufferClip(final Graphics g, 
	final int clipX, final int clipY, final int clipWidth, final int clipHeight, 
	final int xPos, final int yPos)
	{
		// Draws the whole buffer shifted so that buffer point (clipX, clipY) lands at (xPos,
		// yPos), with the clip limiting it to the target piece.
		g.setClip(xPos, yPos, clipWidth, clipHeight);
		g.drawImage(CityMap.instance.cursorImage, xPos - clipX, 
		yPos - clipY, 0);
	}
	
	public static void paint(final Graphics g, int screenX, int screenY)
	{
		final int startCol = screenX / 16;
		final int endCol = startCol + GameConfig.typeShort / 16 + 1;
		final int startRow = screenY / 16;
		final int endRow = startRow + GameConfig.heightShort / 16 + 1;
		
		if (dirty)
		{
			dirty = false;
			drawTileRange(startCol, startRow, endCol, endRow);
			
			lastStartCol = startCol;
			lastStartRow = startRow;
			lastEndCol = endCol;
			lastEndRow = endRow;
		}
		
		if (lastStartCol != startCol)
		{
			int colStart;
			int colEnd;
			// Scrolling right redraws only the columns past the old end, and scrolling left only
			// those before the old start; old 0..12 and new 2..14 redraws 13..14.
			if (lastStartCol < startCol)
			{
				colStart = lastEndCol + 1;
				colEnd = endCol;
			}
			else
			{
				colStart = startCol;
				colEnd = lastStartCol - 1;
			}
			drawTileRange(colStart, startRow, colEnd, endRow);
			lastStartCol = startCol;
			lastEndCol = endCol;
		}
		
		if (lastStartRow != startRow || lastEndRow != endRow)
		{
			int rowStart;
			int rowEnd;
			if (lastStartRow < startRow)
			{
				rowStart = lastEndRow + 1;
				rowEnd = endRow;
			}
			else
			{
				rowStart = startRow;
				rowEnd = lastStartRow - 1;
			}
			drawTileRange(startCol, rowStart, endCol, rowEnd);
			lastStartRow = startRow;
			lastEndRow = endRow;
		}
		
		// The offsets locate the screen edges inside the buffer; an end offset not above the start
		// offset means the view wraps past the buffer edge on that axis.
		final int leftOffset = screenX % bufferWidth;
		final int topOffset = screenY % bufferHeight;
		final int rightOffset = (screenX + GameConfig.typeShort) % bufferWidth;
		final int bottomOffset = (screenY + GameConfig.heightShort) % bufferHeight;
		
		if (rightOffset > leftOffset)
		{
			if (bottomOffset > topOffset)
			{
				drawBufferClip(g, leftOffset, topOffset, GameConfig.typeShort, GameConfig.heightShort, 0, 0);
			}
			else
			{
				drawBufferClip(g, leftOffset, topOffset, GameConfig.typeShort, GameConfig.heightShort - bottomOffset, 0, 0);
				drawBufferClip(g, leftOffset, 0, GameConfig.typeShort, bottomOffset, 0, 0 + GameConfig.heightShort - bottomOffset);
			}
		}
		else
		{
			if (bottomOffset > topOffset)
			{
				// With bufferWidth 208, screenX 100 and width 176, left is 100 and right is 68, so
				// buffer x 100..207 fills screen x 0..107 and buffer x 0..67 fills the rest.
				drawBufferClip(g, leftOffset, topOffset, GameConfig.typeShort - rightOffset, GameConfig.heightShort, 0, 0);
				drawBufferClip(g, 0, topOffset, rightOffset, GameConfig.heightShort, 0 + GameConfig.typeShort - rightOffset, 0);
			}
			else
			{
				drawBufferClip(g, leftOffset, topOffset, GameConfig.typeShort - rightOffset, GameConfig.heightShort - bottomOffset, 0, 0);
				drawBufferClip(g, leftOffset, 0, GameConfig.typeShort - rightOffset, bottomOffset, 0, 0 + GameConfig.heightShort - bottomOffset);
				drawBufferClip(g, 0, topOffset, rightOffset, GameConfig.heightShort - bottomOffset, 0 + GameConfig.typeShort - rightOffset, 0);
				drawBufferClip(g, 0, 0, rightOffset, bottomOffset, 0 + GameConfig.typeShort - rightOffset, 0 + GameConfig.heightShort - bottomOffset);
			}
		}
		
		g.setClip(0, 0, GameConfig.typeShort, GameConfig.weightShort);
	}
	
	/**
	 * After clears, initBuffer must run again before paint, since a zero buffer size makes the
	 * modulo throw.
	 */
	public static void clears()
	{
		bufferWidth = 0;
		bufferHeight = 0;
		lastStartCol = 0;
		lastStartRow = 0;
		lastEndCol = 0;
		lastEndRow = 0;
		tileMap = null;
		tileImage = null;
		tilesPerRow = 0;
		dirty = false;
		screenWidth = 0;
		screenHeight = 0;
		originX = 0;
		originY = 0;
	}
	
	public static void cinitclone()
	{
		dirty = true;
		screenWidth = GameConfig.typeShort;
		screenHeight = GameConfig.heightShort;
		originX = 0;
		originY = 0;
	}
}
