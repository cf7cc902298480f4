/*
 * Scrolls a tile map by keeping it in an off-screen image that wraps around like a ring.
 * prepareBuffer sizes the image two tiles larger than the view. paint redraws only the columns and
 * rows that came into view since the last call, then copies the wrapped image to the screen in up
 * to four pieces. The static fields carry the visible tile range between paint calls, and dirty
 * forces a full redraw. prepareBuffer has to run before paint, since paint takes positions modulo
 * the buffer size.
 */
package app.ui;

import data.TileMap;
import game3.GameConfig;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileRenderer {

	private static int bufWidth;
	private static int bufHeight;
	/**
	 * These hold the first and last visible column and row already drawn into the buffer. paint
	 * compares them with the new range to find what to redraw.
	 */
	private static int lastCol;
	private static int lastRow;
	private static int endCol;
	private static int endRow;
	private static byte[] tileIndices;
	public static Image tileImage;
	private static int tilesPerRow;
	/**
	 * When true, the next paint redraws every visible tile and resets the saved range. cinitclone
	 * sets it, and clears leaves it false.
	 */
	public static boolean dirty;
	public static int viewWidth;
	public static int viewHeight;
	private static int offsetX;
	private static int offsetY;

	static {
		Static.regClass(21);
		cinitclone();
	}

	public static void prepareBuffer() {

		viewWidth = GameConfig.screenWidth;
		viewHeight = GameConfig.tokenShort;

		int dw = viewWidth;
		int dh = viewHeight;
		// Rounds down to whole 16 pixel tiles and adds two tiles, so the buffer holds the extra
		// column and row that paint asks for. A 180 wide view gives 180 - 4 + 32 = 208.
		bufWidth = dw - (dw % 16) + 32;
		bufHeight = dh - (dh % 16) + 32;

		TileMap.instance.bufferImage = Image.createImage(bufWidth, bufHeight);
		TileMap.instance.bufferGraphics = TileMap.instance.bufferImage.getGraphics();

		// The tile sheet and tile id array are cached here and not refreshed by paint, so a new
		// map needs another prepareBuffer call.
		tileImage = TileMap.instance.mapImage;
		tileIndices = TileMap.instance.tileIds;
	}

	// the buffer wraps around, so tile positions in it are taken modulo its size
	private static void redrawTiles(int colStart, int rowStart, int colEnd, int rowEnd) {
		// Tile row r lands at pixel (r * 16) mod bufHeight in the buffer. With bufHeight 208, row
		// 14 goes to 224 - 208 = 16.
		int offsetInBuffer = (rowStart << 4) % bufHeight;
		for (int startY = rowStart; startY <= rowEnd; ++startY) {
			int offsetX = (colStart << 4) % bufWidth;
			int startX = colStart;
			while (startX <= colEnd) {
				int col;
				int row;
				int index;
				int i = index = TileMap.instance.columns * startY + startX;
				// Clipping to the 16 by 16 slot keeps the tile from spilling into its neighbors.
				// Slots outside the map, or with id -1, keep whatever was drawn there before.
				TileMap.instance.bufferGraphics.setClip(offsetX, offsetInBuffer, 16, 16);
				if (i >= 0 && i < tileIndices.length && (col = tileIndices[i]) != -1) {
					// Tile ids count across the tile sheet row by row. With a 128 pixel wide sheet
					// there are 8 per row, so id 19 is read from x 48, y 32.
					row = col / (tilesPerRow = tileImage.getWidth() / 16) << 4;
					col = col % tilesPerRow << 4;
					byte mask = 0;
					if (TileMap.instance.layerData != null) {
						// The per-cell byte is passed as the drawRegion transform. Without
						// layerData the transform is 0, which is TRANS_NONE.
						mask = TileMap.instance.layerData[index];
					}
					TileMap.instance.bufferGraphics.drawRegion(tileImage, col, row, 16, 16, mask, offsetX, offsetInBuffer, 0);
				}
				offsetX += 16;
				if (offsetX >= bufWidth) {
					offsetX -= bufWidth;
				}
				++startX;
			}
			offsetInBuffer += 16;
			if (offsetInBuffer >= bufHeight) {
				offsetInBuffer -= bufHeight;
			}
		}
	}

	/**
	 * Clips the screen to the destination rectangle and draws the whole buffer offset so that
	 * buffer point (dx, dy) lands at (anchorX, anchorY). Anchor 0 is treated as top-left.
	 */
	private static void drawBufferPart(Graphics g, int dx, int dy, int width, int height, int anchorX, int anchorY) {
		g.setClip(anchorX, anchorY, width, height);
		g.drawImage(TileMap.instance.bufferImage, anchorX - dx, anchorY - dy, 0);
	}

	public static void paint(Graphics g, int viewX, int viewY) {
		int newStartCol;
		// The visible range starts at column viewX / 16 and ends one past the screen's tile count.
		// viewX 40 on a 176 wide screen gives columns 2 to 14.
		int startCol = newStartCol = viewX / 16;
		int endCol = (newStartCol + GameConfig.screenWidth / 16 + 1);
		int newStartRow;
		int startRow = newStartRow = viewY / 16;
		int endRow = (newStartRow + GameConfig.tokenShort / 16 + 1);
		if (dirty) {
			dirty = false;
			redrawTiles(startCol, startRow, endCol, endRow);
			lastCol = startCol;
			lastRow = startRow;
			TileRenderer.endCol = endCol;
			TileRenderer.endRow = endRow;
		}
		int updateColStart;
		int updateColEnd;
		int updateRowStart;
		int updateRowEnd;
		// Columns are updated before rows, using the new row range, and rows then use the new
		// column range, so a diagonal scroll also fills the corner. Scrolling right by one, from
		// columns 2 to 14 to columns 3 to 15, redraws only column 15. Scrolling left redraws from
		// the new start up to one before the old start.
		if (lastCol != startCol) {
			if (lastCol < startCol) {
				updateColStart = TileRenderer.endCol + 1;
				updateColEnd = endCol;
			} else {
				updateColStart = startCol;
				updateColEnd = Math.min(lastCol - 1, endCol);
			}
			redrawTiles(updateColStart, startRow, updateColEnd, endRow);
			lastCol = startCol;
			TileRenderer.endCol = endCol;
		}
		if (lastRow != startRow || TileRenderer.endRow != endRow) {
			if (lastRow < startRow) {
				updateRowStart = TileRenderer.endRow + 1;
				updateRowEnd = endRow;
			} else {
				updateRowStart = startRow;
				updateRowEnd = Math.min(lastRow - 1, endRow);
			}
			redrawTiles(startCol, updateRowStart, endCol, updateRowEnd);
			lastRow = startRow;
			TileRenderer.endRow = endRow;
		}
		// copy the wrapped buffer to the screen in up to four parts
		int dx = viewX % bufWidth;
		int dy = viewY % bufHeight;
		// An end position not past the start position means the view crosses the buffer's edge on
		// that axis. Example: bufWidth 208, viewX 100 and screenWidth 176 give a start of 100 and
		// an end of 276 mod 208 = 68. So 108 pixels come from buffer x 100 to the right edge, and
		// the last 68 come from buffer x 0, drawn at screen x 108.
		int lastColEndX = (viewX + GameConfig.screenWidth) % bufWidth;
		int lastRowEndY = (viewY + GameConfig.tokenShort) % bufHeight;
		if (lastColEndX > dx) {
			if (lastRowEndY > dy) {
				drawBufferPart(g, dx, dy, GameConfig.screenWidth, GameConfig.tokenShort, 0, 0);
			} else {
				drawBufferPart(g, dx, dy, GameConfig.screenWidth, GameConfig.tokenShort - lastRowEndY, 0, 0);
				drawBufferPart(g, dx, 0, GameConfig.screenWidth, lastRowEndY, 0, 0 + (GameConfig.tokenShort - lastRowEndY));
			}
		} else {
			if (lastRowEndY > dy) {
				drawBufferPart(g, dx, dy, GameConfig.screenWidth - lastColEndX, GameConfig.tokenShort, 0, 0);
				drawBufferPart(g, 0, dy, lastColEndX, GameConfig.tokenShort, 0 + (GameConfig.screenWidth - lastColEndX), 0);
			} else {
				drawBufferPart(g, dx, dy, GameConfig.screenWidth - lastColEndX, GameConfig.tokenShort - lastRowEndY, 0, 0);
				drawBufferPart(g, dx, 0, GameConfig.screenWidth - lastColEndX, lastRowEndY, 0, 0 + (GameConfig.tokenShort - lastRowEndY));
				drawBufferPart(g, 0, dy, lastColEndX, GameConfig.tokenShort - lastRowEndY, 0 + (GameConfig.screenWidth - lastColEndX), 0);
				drawBufferPart(g, 0, 0, lastColEndX, lastRowEndY, 0 + (GameConfig.screenWidth - lastColEndX), 0 + (GameConfig.tokenShort - lastRowEndY));
			}
		}
		// The clip goes back to the full screen size once the tile view is copied.
		g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		TileMap instance = TileMap.instance;
	}

	/**
	 * Sets dirty and the view size but leaves the buffer alone, so paint still needs prepareBuffer
	 * to have sized it.
	 */
	public static void cinitclone() {

		dirty = true;
		viewWidth = GameConfig.screenWidth;
		viewHeight = GameConfig.tokenShort;

		int dw = viewWidth;
		int dh = viewHeight;

		offsetX = 0;
		offsetY = 0;
	}

	/**
	 * Drops the tile sheet, the id array and the buffer sizes, and leaves dirty false. After
	 * cinitclone and prepareBuffer, the first paint does the full redraw again.
	 */
	public static void clears() {

		bufWidth = 0;
		bufHeight = 0;
		lastCol = 0;
		lastRow = 0;
		endCol = 0;
		endRow = 0;
		tileIndices = null;
		tileImage = null;
		tilesPerRow = 0;
		dirty = false;
		viewWidth = 0;
		viewHeight = 0;
		offsetX = 0;
		offsetY = 0;
	}
}
