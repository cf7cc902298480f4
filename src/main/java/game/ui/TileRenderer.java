/*
 * Draws a scrolling tile map through an off-screen ring buffer slightly larger than the view.
 * initBuffer creates that buffer on TileMap.instance and caches the tile sheet and the index
 * array. render then draws into the buffer only the columns and rows the camera newly exposes, or
 * everything when dirty is set. It copies the visible window to the screen in up to four pieces
 * where the window wraps across the buffer edges. Cell (col, row) always lives at (col*16, row*16)
 * modulo the buffer size, so tiles still in view are never redrawn.
 */
package game.ui;

import app.game.GameConfig;
import b.Static;
import game.sprite.TileMap;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileRenderer {

    /**
     * Buffer size: the view size rounded down to a multiple of 16, plus two tiles. For example,
     * 176 gives 208 and 100 gives 128.
     */
    private static int bufferWidth;
    private static int bufferHeight;
    /**
     * Columns lastCol..lastColEnd and rows lastRow..lastRowEnd are the tile range already drawn
     * into the buffer by the previous render.
     */
    private static int lastCol;
    private static int lastRow;
    private static int lastColEnd;
    private static int lastRowEnd;
    private static byte[] tileMap;
    public static Image tileSheet;
    private static int tilesPerRow;
    /**
     * When true, the next render redraws the whole visible tile range and then clears the flag.
     */
    public static boolean dirty;
    public static int viewWidth;
    public static int viewHeight;
    private static int offsetX;
    private static int offsetY;

    public static void cinitclone() {
        dirty = true;
        viewWidth = GameConfig.shortValueV;
        viewHeight = GameConfig.shortValueX;
        int width = viewWidth;
        int height = viewHeight;
        offsetX = 0;
        offsetY = 0;
    }

    /**
     * Must run before render: render takes the coordinates modulo bufferWidth and bufferHeight,
     * which are zero until this sets them, and it draws into the buffer created here.
     */
    public static void initBuffer() {
        viewWidth = GameConfig.shortValueV;
        viewHeight = GameConfig.shortValueX;
        int width = viewWidth;
        int height = viewHeight;
        bufferWidth = viewWidth - viewWidth % 16 + 32;
        bufferHeight = viewHeight - viewHeight % 16 + 32;
        TileMap.instance.markerImage = Image.createImage(bufferWidth, bufferHeight);
        TileMap.instance.graphics = TileMap.instance.markerImage.getGraphics();
        tileSheet = TileMap.instance.mapImage;
        tileMap = TileMap.instance.tileIndices;
    }

    /**
     * Draws the inclusive tile range into the buffer, wrapping each pixel position back to 0 past
     * the buffer edge.
     */
    private static void renderTiles(int startCol, int startRow, int endCol, int endRow) {
        int pixelY = (startRow << 4) % bufferHeight;
        int y = startRow;
        while (y <= endRow) {
            int pixelX = (startCol << 4) % bufferWidth;
            int x = startCol;
            while (x <= endCol) {
                int index = TileMap.instance.mapCols * y + x;
                // The clip is limited to the single 16x16 cell. A cell whose index is outside the
                // map, or whose tile id is -1, is not drawn and keeps its previous pixels.
                TileMap.instance.graphics.setClip(pixelX, pixelY, 16, 16);
                byte tileId;
                if (index >= 0 && index < tileMap.length && (tileId = tileMap[index]) != -1) {
                    // Tile ids count left to right across the sheet. For example, with an 80 px
                    // sheet (5 tiles per row), id 13 comes from srcX 48, srcY 32.
                    tilesPerRow = tileSheet.getWidth() / 16;
                    int srcY = (tileId / tilesPerRow) << 4;
                    int srcX = (tileId % tilesPerRow) << 4;
                    byte flags = 0;
                    if (TileMap.instance.tileData != null) {
                        // When tileData exists, its byte for this cell is passed to drawRegion as
                        // the transform.
                        flags = TileMap.instance.tileData[index];
                    }
                    TileMap.instance.graphics.drawRegion(tileSheet, srcX, srcY, 16, 16, flags, pixelX, pixelY, 0);
                }
                pixelX += 16;
                if (pixelX >= bufferWidth) {
                    pixelX -= bufferWidth;
                }
                x++;
            }
            pixelY += 16;
            if (pixelY >= bufferHeight) {
                pixelY -= bufferHeight;
            }
            y++;
        }
    }

    private static void blitBuffer(Graphics graphics, int srcX, int srcY, int width, int height, int destX, int destY) {
        graphics.setClip(destX, destY, width, height);
        graphics.drawImage(TileMap.instance.markerImage, destX - srcX, destY - srcY, 0);
    }

    /**
     * Brings the buffer up to date for the camera and copies the view-sized window starting at
     * (cameraX, cameraY) onto graphics.
     */
    public static void render(Graphics graphics, int cameraX, int cameraY) {
        int startCol = cameraX / 16;
        int endCol = startCol + GameConfig.shortValueV / 16 + 1;
        int startRow = cameraY / 16;
        int endRow = startRow + GameConfig.shortValueX / 16 + 1;
        if (dirty) {
            dirty = false;
            renderTiles(startCol, startRow, endCol, endRow);
            lastCol = startCol;
            lastRow = startRow;
            lastColEnd = endCol;
            lastRowEnd = endRow;
        }
        // Only the newly exposed columns are drawn. With a 176 px view, moving from startCol 4
        // (range 4..16) to 5 (range 5..17) draws column 17 alone.
        if (lastCol != startCol) {
            int rangeStart;
            int rangeEnd;
            if (lastCol < startCol) {
                rangeStart = lastColEnd + 1;
                rangeEnd = endCol;
            } else {
                rangeStart = startCol;
                rangeEnd = lastCol - 1;
            }
            renderTiles(rangeStart, startRow, rangeEnd, endRow);
            lastCol = startCol;
            lastColEnd = endCol;
        }
        // Rows use the updated column range, so after a diagonal move the new corner cells are
        // drawn too.
        if (lastRow != startRow || lastRowEnd != endRow) {
            int rangeStart;
            int rangeEnd;
            if (lastRow < startRow) {
                rangeStart = lastRowEnd + 1;
                rangeEnd = endRow;
            } else {
                rangeStart = startRow;
                rangeEnd = lastRow - 1;
            }
            renderTiles(startCol, rangeStart, endCol, rangeEnd);
            lastRow = startRow;
            lastRowEnd = endRow;
        }
        // For example, with bufferWidth 208, cameraX 300 and a view 176 wide, bufX is 92 and
        // endBufX is 60. Because the window wraps, it is copied as a 116 px piece from 92 and a 60
        // px piece from 0, drawn at x 116.
        int bufX = cameraX % bufferWidth;
        int bufY = cameraY % bufferHeight;
        int endBufX = (cameraX + GameConfig.shortValueV) % bufferWidth;
        int endBufY = (cameraY + GameConfig.shortValueX) % bufferHeight;
        // There are four cases: no wrap, a vertical wrap only, a horizontal wrap only, or a wrap
        // on both axes, which needs four blits.
        if (endBufX > bufX) {
            if (endBufY > bufY) {
                blitBuffer(graphics, bufX, bufY, GameConfig.shortValueV, GameConfig.shortValueX, 0, 0);
            } else {
                blitBuffer(graphics, bufX, bufY, GameConfig.shortValueV, GameConfig.shortValueX - endBufY, 0, 0);
                blitBuffer(graphics, bufX, 0, GameConfig.shortValueV, endBufY, 0, 0 + GameConfig.shortValueX - endBufY);
            }
        } else if (endBufY > bufY) {
            blitBuffer(graphics, bufX, bufY, GameConfig.shortValueV - endBufX, GameConfig.shortValueX, 0, 0);
            blitBuffer(graphics, 0, bufY, endBufX, GameConfig.shortValueX, 0 + GameConfig.shortValueV - endBufX, 0);
        } else {
            blitBuffer(graphics, bufX, bufY, GameConfig.shortValueV - endBufX, GameConfig.shortValueX - endBufY, 0, 0);
            blitBuffer(graphics, bufX, 0, GameConfig.shortValueV - endBufX, endBufY, 0, 0 + GameConfig.shortValueX - endBufY);
            blitBuffer(graphics, 0, bufY, endBufX, GameConfig.shortValueX - endBufY, 0 + GameConfig.shortValueV - endBufX, 0);
            blitBuffer(graphics, 0, 0, endBufX, endBufY, 0 + GameConfig.shortValueV - endBufX, 0 + GameConfig.shortValueX - endBufY);
        }
        // Leaves the clip set to the full area from GameConfig.shortValueV and shortValueW.
        graphics.setClip(0, 0, GameConfig.shortValueV, GameConfig.shortValueW);
        TileMap map = TileMap.instance;
    }

    /**
     * Zeroes all static state; initBuffer must run again before the next render.
     */
    public static void clears() {
        TileRenderer.bufferWidth = 0;
        bufferHeight = 0;
        lastCol = 0;
        lastRow = 0;
        lastColEnd = 0;
        lastRowEnd = 0;
        TileRenderer.tileMap = null;
        tileSheet = null;
        tilesPerRow = 0;
        dirty = false;
        viewWidth = 0;
        viewHeight = 0;
        offsetX = 0;
        offsetY = 0;
    }

    static {
        Static.regClass(21);
        TileRenderer.cinitclone();
    }
}
