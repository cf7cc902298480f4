/*
 * Holds one tile map of 16-pixel cells and draws parts of it: cell codes, buildings grouped by
 * row, transport markers, carry points, animated monster cells and a tile highlight. Loading calls
 * need inputs in place first: mapRows and mapCols before setTileData, setBuildings and
 * setMonsterData, mapGrid before setTransports and setCarryData, and objectLayer before
 * setMonsterData. centerOn and scroll move the camera held in GameState posX/posY and keep a
 * visible column and row window, widened by one cell, which drawTransports and drawTiles use to
 * skip cells out of view. The constructor stores a shared static instance that several drawing
 * methods read instead of this.
 */
package game.sprite;

import b.Static;
import app.game.AppLauncher;
import app.game.GameConfig;
import app.game.GameState;
import app.grid.ResourceLoader;
import app.grid.Sprite;
import game.ui.Painter;
import game.ui.TileRenderer;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameMap {
    /**
     * Replaced by each constructor call; drawBuildings, drawTransports, centerOn and scroll read
     * it rather than this.
     */
    public static GameMap instance;
    public short targetX;
    public short targetY;
    public Sprite targetSprite;
    public boolean targetVisible;
    public short pointerX;
    public short pointerY;
    public Sprite pointerSprite;
    public boolean pointerVisible;
    public short listCount;
    public short listIndex;
    public short[][] listRects;
    public short[][] listData;
    public short[] listIds;
    public String[] listNames;
    public String listTitle;
    public short[][] extraRects;
    public short[] extraIds;
    public String[] extraNames;
    public String extraTitle;
    public Image[] extraImages;
    public short mapId;
    public byte mapType;
    public byte mapFlag;
    public int mapVersion;
    public String status;
    public byte areaType;
    public byte weatherType;
    public byte musicType;
    public Image mapImage;
    public short[] buildingIds;
    public Image[] buildingImages;
    public Image backgroundImage;
    public short minX = 0;
    public short minY = 0;
    public short viewWidth = 176;
    /**
     * Becomes true only when setBuildings gets a non-empty collision array; until then
     * drawBuildings draws nothing, and reset sets it back to false.
     */
    private boolean objectsLoaded;
    public short[][] buildingSizes;
    public Sprite cursor;
    public Image bufferImage;
    public Graphics bufferGraphics;
    public short viewW;
    public short viewH;
    public byte[] mapData;
    /**
     * Per-cell transform passed to Painter.drawRegion for buildings, indexed [row][col]; while
     * null every building is drawn with transform 0.
     */
    private byte[][] tileData;
    /**
     * Flat row-major layer read at mapCols * row + col, whose values setMonsterData compares with
     * the monster definition ids.
     */
    public byte[] objectLayer;
    /**
     * One entry per building in input order: [0] its column, [1] its index into buildingIds,
     * buildingImages and buildingSizes.
     */
    private short[][] buildingCells;
    /**
     * Per map row: [0] how many buildings the row holds, [1] where the row's run starts in
     * buildingCells.
     */
    private short[][] buildingRows;
    /**
     * Cell codes [row][col]: a negative value blocks isWalkable and isOpenTile, carry points get
     * 101 onward, transports 201 onward, plus 10000 while a transport is disabled.
     */
    public short[][] mapGrid;
    /**
     * Further blocked cells as [row, col] pairs that isWalkable checks one by one.
     */
    public byte[][] blockedCells;
    public byte[][] areaLayer;
    /**
     * A value of 2 at [row][col] makes isWalkable reject the cell; while null the layer is
     * ignored.
     */
    public byte[][] passLayer;
    public boolean firstLoad;
    public byte[][] carryData;
    /**
     * Transport entries: [0] column, [1] row, [2] id, with 10000 added to the id while the
     * transport is disabled.
     */
    public short[][] object;
    public byte[] objectData;
    public String[] mapNames;
    public byte mapCols;
    public byte mapRows;
    public short startCol;
    public short startRow;
    public short endCol;
    public short endRow;
    public byte rowNum;
    public byte colNum;
    private short[] tileOffsetX;
    private short[] tileOffsetY;
    /**
     * One row per monster cell: column, row, definition id, frame count, start frame.
     */
    public byte[][] monsterData;
    public boolean monstersLoaded;
    public byte animFrame;
    /**
     * First and last visible column and row, kept in step with the camera by centerOn and scroll.
     */
    private byte visibleStartCol;
    private byte visibleEndCol;
    private byte visibleStartRow;
    private byte visibleEndRow;
    /**
     * The visible window widened by one cell on each side and clamped to 0 and mapRows or mapCols.
     */
    public byte rowMinus;
    public byte rowPlus;
    public byte colMinus;
    public byte colPlus;
    public byte markCol;
    public byte markRow;
    public int[] highlightRgb;
    public short highlightTime;
    public boolean highlightPermanent;
    public byte followType;
    public int monsterID;
    /**
     * Highlight rectangle: start cells inclusive, end cells exclusive, set by setHighlight.
     */
    private byte highlightCol;
    private byte highlightRow;
    /**
     * Size in cells of the highlight that follows a unit, kept by followUnit for updateFollow.
     */
    private byte w;
    private byte h;
    private byte highlightEndCol;
    private byte highlightEndRow;
    /**
     * Marker cell {col, row, entry index} for each transport id, filled by buildSpriteObject and
     * read by drawTransports; reset empties it.
     */
    public Hashtable mapObject = new Hashtable(1);

    static {
        Static.regClass(0);
        cinitclone();
    }

    public GameMap() {
        instance = this;
    }

    /**
     * Drops the shared instance and also the static tile sheet held by TileRenderer.
     */
    public static void releaseInstance() {
        instance = null;
        if (TileRenderer.tileSheet != null) {
            TileRenderer.tileSheet = null;
        }
    }

    public static GameMap getInstance() {
        return instance;
    }

    /**
     * Clears the per-map data before another map loads; mapGrid, the images, the camera and the
     * window fields stay as they are.
     */
    public final void reset() {
        this.objectsLoaded = false;
        this.highlightPermanent = false;
        this.cursor = null;
        this.bufferGraphics = null;
        this.mapData = null;
        this.tileData = null;
        this.objectLayer = null;
        this.monsterData = null;
        this.buildingCells = null;
        this.carryData = null;
        this.object = null;
        this.objectData = null;
        this.mapNames = null;
        this.buildingImages = null;
        this.buildingSizes = null;
        this.buildingRows = null;
        this.blockedCells = null;
        this.areaLayer = null;
        this.passLayer = null;
        this.highlightTime = 0;
        this.followType = 0;
        this.monsterID = 0;
        this.highlightRgb = null;
        this.mapObject.clear();
        this.status = "";
    }

    /**
     * The flat array is read row by row, so with mapCols 20 the value at index 45 lands at row 2,
     * column 5.
     */
    public final void setTileData(byte[] data) {
        this.tileData = new byte[this.mapRows][this.mapCols];

        for (int i = 0; i < data.length; i++) {
            this.tileData[i / this.mapCols][i % this.mapCols] = data[i];
        }
    }

    /**
     * Entries of one row must sit next to each other in collision, because each row keeps only a
     * count and the index where its run starts; an empty array changes nothing.
     */
    public final void setBuildings(short[] collision, short[] ids) {
        if (collision.length != 0) {
            // entries are stored as (col, row, image id) triples
            short[][] entries = new short[collision.length / 3][3];

            int i;
            for (i = 0; i < entries.length; ++i) {
                entries[i][0] = collision[i * 3];
                entries[i][1] = collision[i * 3 + 1];
                entries[i][2] = collision[i * 3 + 2];
            }

            this.buildingRows = new short[this.mapRows][2];
            this.buildingCells = new short[entries.length][2];

            // Starting at the first entry's row keeps that row's start index at its default 0;
            // later rows record i when the row changes, so rows 3, 3, 5 give buildingRows[3] = {2,
            // 0} and buildingRows[5] = {1, 2}.
            short lastRow = entries[0][1];

            for (i = 0; i < entries.length; ++i) {
                ++this.buildingRows[entries[i][1]][0];
                if (lastRow != entries[i][1]) {
                    this.buildingRows[entries[i][1]][1] = (short) i;
                }

                lastRow = entries[i][1];
                this.buildingCells[i][0] = entries[i][0];

                // The image id is turned into its position in ids; with duplicates the last match
                // wins, and with no match the index stays 0.
                for (byte k = 0; k < ids.length; ++k) {
                    if (entries[i][2] == ids[k]) {
                        this.buildingCells[i][1] = (short) k;
                    }
                }
            }

            this.objectsLoaded = true;
        }
    }

    /**
     * Transport i marks its cell with 201 + i; a disabled one (enabled[i] == 0) gets 10000 added
     * to both cell code and id so enableTransport can find and restore it. Ends by loading the
     * marker sprite and rebuilding the marker cells.
     */
    public final void setTransports(short[][] mapObject, String[] mapNames, byte[] types, byte[] enabled) {
        this.firstLoad = true;
        this.object = mapObject;
        this.mapNames = mapNames;
        this.objectData = types;

        for (byte index = 0; index < mapNames.length; ++index) {
            this.mapGrid[mapObject[index][1]][mapObject[index][0]] = (short) (index + 201);
            if (enabled[index] == 0) {
                // disabled transports are shifted by 10000
                short[] row = this.mapGrid[mapObject[index][1]];
                row[mapObject[index][0]] = (short) (row[mapObject[index][0]] + 10000);

                short[] entry = this.object[index];
                entry[2] = (short) (entry[2] + 10000);
            }
        }

        this.cursor = ResourceLoader.loadSprite(3, "OutJumptransport2", "transport2", "transport2", "ingame");
        this.cursor.setFrame(0);
        this.buildSpriteObject();
    }

    /**
     * Every entry whose stored id equals id + 10000 has 10000 taken off both its cell code and its
     * id, then the markers are rebuilt so the enabled group gets one.
     */
    public final void enableTransport(short id) {
        if (this.object != null) {
            for (int i = 0; i < this.object.length; ++i) {
                if (this.object[i][2] == id + 10000) {
                    this.mapGrid[this.object[i][1]][this.object[i][0]] -= 10000;
                    short[] entry = this.object[i];
                    entry[2] = (short) (entry[2] - 10000);
                }
            }
        }

        this.buildSpriteObject();
    }

    /**
     * Each row of data holds column then row; carry point i marks its cell with 101 + i before the
     * carry resource is loaded.
     */
    public final void setCarryData(byte[][] data) {
        this.carryData = data;

        for (byte i = 0; i < this.carryData.length; ++i) {
            this.mapGrid[data[i][1]][data[i][0]] = (byte) (i + 101);
        }

        ResourceLoader.loadResource("carry", "ingame");
    }

    /**
     * Runs in two passes: the first marks each cell whose objectLayer value equals some definition
     * id (defs[k][0]) and counts them to size monsterData, the second fills rows in row-major
     * order with defs[k][1] as the frame count.
     */
    public final void setMonsterData(byte[][] defs) {
        this.monstersLoaded = true;
        short total = 0;
        byte[][] marks = new byte[this.mapRows][this.mapCols];

        for (byte row = 0; row < this.mapRows; ++row) {
            for (byte col = 0; col < this.mapCols; ++col) {
                // Cells that match no definition stay at -1 and get no monster row.
                marks[row][col] = -1;

                for (byte k = 0; k < defs.length; ++k) {
                    if (this.objectLayer[this.mapCols * row + col] == defs[k][0]) {
                        marks[row][col] = defs[k][0];
                        ++total;
                        break;
                    }
                }
            }
        }

        this.monsterData = new byte[total][5];
        Random random = new Random();
        short index = 0;
        int previousMarked = 0;
        byte startFrame = 0;

        for (byte row = 0; row < this.mapRows; ++row) {
            for (byte col = 0; col < this.mapCols; ++col) {
                if (marks[row][col] != -1) {
                    this.monsterData[index][2] = marks[row][col];

                    short k = 0;

                    while (k < defs.length) {
                        if (marks[row][col] != defs[k][0]) {
                            k++;
                            continue;
                        }

                        // neighbouring cells in a row share the same start frame
                        if (previousMarked == 0) {
                            // A random start frame below the frame count is drawn only when the
                            // cell before in scan order was unmarked; previousMarked is not reset
                            // at a row's start, so a run can carry across the row end. With 4
                            // frames, nextInt() of -7 gives -7 % 4 = -3, and abs makes it 3.
                            startFrame = (byte) Math.abs(random.nextInt() % defs[k][1]);
                        }

                        this.monsterData[index][0] = col;
                        this.monsterData[index][1] = row;
                        this.monsterData[index][3] = defs[k][1];
                        this.monsterData[index][4] = startFrame;
                        // A start frame shared from a monster with more frames can reach or exceed
                        // this monster's count, so it falls back to 0.
                        if (this.monsterData[index][4] >= this.monsterData[index][3]) {
                            this.monsterData[index][4] = 0;
                        }
                        break;
                    }

                    ++index;
                    previousMarked = 1;
                } else {
                    previousMarked = 0;
                }
            }
        }

        this.animFrame = 0;
    }

    /**
     * A null image keeps the one set before. Records the top-left pixel of each 16-pixel tile in
     * row-major order: a 64x32 image gives 8 tiles, and tile 5 starts at (16, 16).
     */
    public final void setMapImage(Image image) {
        if (image != null) {
            this.mapImage = image;
        }

        int width = this.mapImage.getWidth();
        int height = this.mapImage.getHeight();
        int count = width * height / 16 / 16;
        this.tileOffsetX = new short[count];
        this.tileOffsetY = new short[count];
        int i = 0;

        for (short y = 0; y < height; y = (short) (y + 16)) {
            for (short x = 0; x < width; x = (short) (x + 16)) {
                this.tileOffsetX[i] = x;
                this.tileOffsetY[i] = y;
                ++i;
            }
        }

    }

    /**
     * Draws the buildings of one map row, each anchored at the bottom-left of its cell, loading
     * and caching its image only while it is near the view.
     */
    public final void drawBuildings(int row) {
        if (this.objectsLoaded) {
            if (this.buildingCells != null) {
                for (int i = 0; i < this.buildingRows[row][0]; ++i) {
                    short col = this.buildingCells[this.buildingRows[row][1] + i][0];
                    short index = this.buildingCells[this.buildingRows[row][1] + i][1];
                    short imageId = instance.buildingIds[index];
                    byte transform;
                    if (this.tileData != null) {
                        transform = this.tileData[row][col];
                    } else {
                        transform = 0;
                    }

                    // Cell to pixel is a shift by 4 (times 16); y is (row + 1) << 4 so row 3 gives
                    // 64, the bottom edge of that row.
                    int x = col << 4;
                    short imageWidth = this.buildingSizes[index][0];
                    int y = row + 1 << 4;
                    short imageHeight = this.buildingSizes[index][1];
                    // An image not loaded yet has width 0, so a 200-pixel margin decides when to
                    // start loading it.
                    short margin = imageWidth == 0 ? (short) 200 : imageWidth;
                    if (this.isNearView(x, imageWidth, y, imageHeight, margin)) {
                        Image image = ResourceLoader.loadImage(3, "/building/" + imageId + ".png");
                        // The image is looked up each time the building is near; sizes are
                        // refreshed only when a different image object comes back.
                        if (image != null && image != this.buildingImages[index]) {
                            this.buildingImages[index] = image;
                            this.buildingSizes[index][0] = (short) this.buildingImages[index].getWidth();
                            this.buildingSizes[index][1] = (short) this.buildingImages[index].getHeight();
                            imageWidth = this.buildingSizes[index][0];
                            imageHeight = this.buildingSizes[index][1];
                        }

                        // Drawing needs the image to be near the view without any extra margin;
                        // anchor 36 is Graphics.BOTTOM | Graphics.LEFT.
                        if (this.buildingImages[index] != null && this.isNearView(x, imageWidth, y, imageHeight, 0)) {
                            Painter.drawRegion(this.buildingImages[index], (col << 4) - GameState.getInstance().posX, y - GameState.getInstance().posY, 0, 0, imageWidth, imageHeight, transform, 36);
                        }
                    }
                }

            }
        }
    }

    // groups enabled transports by id and keeps the middle cell of each group as its marker
    private void buildSpriteObject() {
        Hashtable groups = new Hashtable(1);

        nextObject:
        for (byte index = 0; index < this.object.length; ++index) {
            // Entries with 10000 added, the disabled ones, get no marker.
            if (this.object[index][2] < 10000) {
                short id = this.object[index][2];
                short col = this.object[index][0];
                short row = this.object[index][1];
                if (groups.containsKey(new Short(id))) {
                    Vector cells = (Vector) groups.get(new Short(id));

                    int i = 0;

                    while (true) {
                        if (i >= cells.size()) {
                            continue nextObject;
                        }

                        short[] cell = (short[]) cells.elementAt(i);
                        // Cells within a group stay sorted by col + row: the new cell goes before
                        // the first cell whose sum is not smaller, otherwise after the last.
                        if (col + row <= cell[0] + cell[1]) {
                            cells.insertElementAt(new short[]{col, row, index}, i);
                            continue nextObject;
                        }

                        if (i == cells.size() - 1) {
                            cells.addElement(new short[]{
                                    col, row, index
                            });
                            continue nextObject;
                        }
                        ++i;
                    }
                }

                Vector cells = new Vector(1);
                cells.addElement(new short[]{
                        col, row, index
                });
                groups.put(new Short(id), cells);
            }
        }

        Enumeration keys = groups.keys();

        while (keys.hasMoreElements()) {
            Short key = (Short) keys.nextElement();
            Vector cells = (Vector) groups.get(key);
            if (cells.size() > 0) {
                // The marker is the cell at size / 2; sums 3, 5, 8 pick the cell with sum 5, and
                // with an even count the later of the two middle cells.
                short[] middle = (short[]) cells.elementAt(cells.size() / 2);
                this.mapObject.put(key, middle);
            }
        }

        groups.clear();
    }

    /**
     * Draws the marker sprite for each transport whose marker row equals y and lies in the widened
     * window; the + 8 puts the sprite at the cell's centre.
     */
    public final void drawTransports(Graphics graphics, int y) {
        if (instance.mapObject != null) {
            Enumeration keys = instance.mapObject.keys();

            while (keys.hasMoreElements()) {
                Short key = (Short) keys.nextElement();
                short[] cell = (short[]) instance.mapObject.get(key);
                int drawX = (cell[0] << 4) - GameState.getInstance().posX + 8;
                int drawY = (cell[1] << 4) - GameState.getInstance().posY + 8;
                if (Integer.parseInt(key.toString()) < 10000 && cell[1] >= this.rowMinus && cell[1] <= this.rowPlus && cell[0] >= this.colMinus && cell[0] <= this.colPlus && y == cell[1]) {
                    this.cursor.paintAt(graphics, drawX, drawY);
                }
            }
        }

    }

    /**
     * Gives 1 when x is not a multiple of 16, so x / 16 + tileRoundUp(x) counts the cells that x
     * pixels reach: 216 gives 13 + 1 = 14.
     */
    public static byte tileRoundUp(int x) {
        return (byte) (x % 16 == 0 ? 0 : 1);
    }

    /**
     * Moves the camera so the centre of the cell (col * 16 + 8) sits in the middle of the view,
     * clamped to the GameState area, then to the map size less one cell minus the screen size,
     * then to 0. With viewW 176 and col 3, 56 - 88 = -32 clamps to 0.
     */
    public final void centerOn(int col, int row) {
        TileRenderer.dirty = true;
        int left;
        if ((left = (col << 4) + 8 - this.viewW / 2) < 0) {
            left = 0;
        } else if (left + this.viewW > GameState.getInstance().width) {
            left = GameState.getInstance().width - this.viewW;
        }

        int top;
        if ((top = (row << 4) + 8 - this.viewH / 2) < 0) {
            top = 0;
        } else if (top + this.viewH > GameState.getInstance().height) {
            top = GameState.getInstance().height - this.viewH;
        }

        if (left > (instance.mapCols - 1 << 4) - GameConfig.screenWidth) {
            left = (instance.mapCols - 1 << 4) - GameConfig.screenWidth;
        }

        if (left < 0) {
            left = 0;
        }

        GameState.getInstance().posX = (short) left;
        if (top > (instance.mapRows - 1 << 4) - GameConfig.screenHeight) {
            top = (instance.mapRows - 1 << 4) - GameConfig.screenHeight;
        }

        if (top < 0) {
            top = 0;
        }

        GameState.getInstance().posY = (short) top;
        byte firstCol;
        // The visible window spans colNum columns and rowNum rows from the cell under the camera's
        // top-left corner.
        byte lastCol = (byte) ((firstCol = (byte) (left / 16)) + this.colNum);
        byte firstRow;
        byte lastRow = (byte) ((firstRow = (byte) (top / 16)) + this.rowNum);
        this.visibleStartCol = firstCol;
        this.visibleEndCol = lastCol;
        this.visibleStartRow = firstRow;
        this.visibleEndRow = lastRow;
        this.rowMinus = (byte) (this.visibleStartRow - 1);
        this.rowMinus = this.rowMinus < 0 ? 0 : this.rowMinus;
        this.rowPlus = (byte) (this.visibleEndRow + 1);
        this.rowPlus = this.rowPlus > this.mapRows ? this.mapRows : this.rowPlus;
        this.colMinus = (byte) (this.visibleStartCol - 1);
        this.colMinus = this.colMinus < 0 ? 0 : this.colMinus;
        this.colPlus = (byte) (this.visibleEndCol + 1);
        this.colPlus = this.colPlus > this.mapCols ? this.mapCols : this.colPlus;
    }

    /**
     * Clamps dx and dy so the view stays inside the GameState area, then moves along one axis
     * only: a non-zero dx wins and dy is ignored in that call.
     */
    public final void scroll(int dx, int dy) {
        if (GameState.getInstance().posX + dx < 0) {
            dx = -GameState.getInstance().posX;
        } else if (GameState.getInstance().posX + this.viewW + dx > GameState.getInstance().width) {
            dx = GameState.getInstance().width - (GameState.getInstance().posX + this.viewW);
        }

        if (GameState.getInstance().posY + dy < 0) {
            dy = -GameState.getInstance().posY;
        } else if (GameState.getInstance().posY + this.viewH + dy > GameState.getInstance().height) {
            dy = GameState.getInstance().height - (GameState.getInstance().posY + this.viewH);
        }

        if (dx < 0) {
            GameState.getInstance().posX += dx;
            byte firstCol = (byte) (GameState.getInstance().posX / 16);
            // Moving left or up shifts the window so its start becomes the cell under the new
            // edge.
            int shift = this.visibleStartCol - firstCol;
            this.visibleStartCol -= shift;
            this.visibleEndCol -= shift;
            this.colMinus = (byte) (this.visibleStartCol - 1);
            this.colMinus = this.colMinus < 0 ? 0 : this.colMinus;
            this.colPlus = (byte) (this.visibleEndCol + 1);
            this.colPlus = this.colPlus > this.mapCols ? this.mapCols : this.colPlus;
        } else if (dx > 0) {
            // Moving right or down changes the camera only while it stays short of the map size
            // minus TileRenderer's view size; the window end is then set to the cells the view's
            // far edge reaches.
            if (GameState.getInstance().posX + dx < (instance.mapCols << 4) - TileRenderer.viewWidth) {
                GameState.getInstance().posX += dx;
            }

            byte lastCol = (byte) ((GameState.getInstance().posX + this.viewW) / 16 + tileRoundUp(GameState.getInstance().posX + this.viewW));
            int shift = lastCol - this.visibleEndCol;
            this.visibleStartCol += shift;
            this.visibleEndCol += shift;
            this.colMinus = (byte) (this.visibleStartCol - 1);
            this.colMinus = this.colMinus < 0 ? 0 : this.colMinus;
            this.colPlus = (byte) (this.visibleEndCol + 1);
            this.colPlus = this.colPlus > this.mapCols ? this.mapCols : this.colPlus;
        } else if (dy < 0) {
            GameState.getInstance().posY += dy;
            byte firstRow = (byte) (GameState.getInstance().posY / 16);
            int shift = this.visibleStartRow - firstRow;
            this.visibleStartRow -= shift;
            this.visibleEndRow -= shift;
            this.rowMinus = (byte) (this.visibleStartRow - 1);
            this.rowMinus = this.rowMinus < 0 ? 0 : this.rowMinus;
            this.rowPlus = (byte) (this.visibleEndRow + 1);
            this.rowPlus = this.rowPlus > this.mapRows ? this.mapRows : this.rowPlus;
        } else if (dy > 0) {
            if (GameState.getInstance().posY + dy < (instance.mapRows << 4) - TileRenderer.viewHeight) {
                GameState.getInstance().posY += dy;
            }

            byte lastRow = (byte) ((GameState.getInstance().posY + this.viewH) / 16 + tileRoundUp(GameState.getInstance().posY + this.viewH));
            int shift = lastRow - this.visibleEndRow;
            this.visibleStartRow += shift;
            this.visibleEndRow += shift;
            this.rowMinus = (byte) (this.visibleStartRow - 1);
            this.rowMinus = this.rowMinus < 0 ? 0 : this.rowMinus;
            this.rowPlus = (byte) (this.visibleEndRow + 1);
            this.rowPlus = this.rowPlus > this.mapRows ? this.mapRows : this.rowPlus;
        }

    }

    /**
     * Clamps like centerOn, but on pixel coordinates in the given area, writes the result to
     * velX/velY and leaves posX/posY and the window unchanged.
     */
    public final void centerView(int x, int y, int areaWidth, int areaHeight) {
        int left;
        if ((left = x - this.viewW / 2) < 0) {
            left = 0;
        } else if (left + this.viewW > areaWidth) {
            left = areaWidth - this.viewW;
        }

        int top;
        if ((top = y - this.viewH / 2) < 0) {
            top = 0;
        } else if (top + this.viewH > areaHeight) {
            top = areaHeight - this.viewH;
        }

        if (left > areaWidth - GameConfig.screenWidth) {
            left = areaWidth - GameConfig.screenWidth;
        }

        if (left < 0) {
            left = 0;
        }

        GameState.getInstance().velX = (short) left;
        if (top > areaHeight - GameConfig.screenHeight) {
            top = areaHeight - GameConfig.screenHeight;
        }

        if (top < 0) {
            top = 0;
        }

        GameState.getInstance().velY = (short) top;
    }

    public final boolean isVisible(int x, int width, int y, int height) {
        return this.isInView(x, width, y, height, 0);
    }

    /**
     * Adds a margin of a tenth of the view width, 17 pixels for a 176-pixel view.
     */
    public final boolean isUnitVisible(BattleUnit unit) {
        return this.isInView(unit.pixelX, unit.boundX, unit.pixelY, unit.boundY, this.viewW / 10);
    }

    /**
     * True when the point lies within the view grown by half the object's size plus the margin;
     * the left and bottom bounds are exclusive, the right and top ones inclusive.
     */
    private boolean isInView(int x, int width, int y, int height, int margin) {
        return x > GameState.getInstance().posX - width / 2 - margin && x <= GameState.getInstance().posX + this.viewW + width / 2 + margin && y >= GameState.getInstance().posY - height / 2 - margin && y < GameState.getInstance().posY + this.viewH + height / 2 + margin;
    }

    /**
     * Grows the view by the full object size plus the margin, with every bound inclusive.
     */
    private boolean isNearView(int x, int width, int y, int height, int margin) {
        return x >= GameState.getInstance().posX - width - margin && x <= GameState.getInstance().posX + this.viewW + width + margin && y >= GameState.getInstance().posY - height - margin && y <= GameState.getInstance().posY + this.viewH + height + margin;
    }

    /**
     * False outside the map, on a negative cell code, on a listed blocked cell or on passLayer
     * value 2; a disabled transport's code stays positive, so its cell remains walkable.
     */
    public final boolean isWalkable(int col, int row) {
        if (col >= 0 && col < this.mapCols && row >= 0 && row < this.mapRows) {
            if (this.mapGrid[row][col] < 0) {
                return false;
            } else {
                if (this.blockedCells != null) {
                    for (int i = 0; i < this.blockedCells.length; ++i) {
                        if (this.blockedCells[i][0] == row && this.blockedCells[i][1] == col) {
                            return false;
                        }
                    }
                }

                return this.passLayer == null || this.passLayer[row][col] != 2;
            }
        } else {
            return false;
        }
    }

    /**
     * Keeps only the bounds and sign checks of isWalkable.
     */
    public final boolean isOpenTile(int col, int row) {
        if (col >= 0 && col < this.mapCols && row >= 0 && row < this.mapRows) {
            if (this.mapGrid[row][col] >= 0) {
                return true;
            }

            return false;
        }

        return false;
    }

    /**
     * A time of 0 keeps the colour block, time and permanence and only moves the rectangle. A
     * negative start shrinks the size: col -2 with width 5 gives col 0 and width 3; the ends are
     * clamped to mapCols and mapRows.
     */
    public final void setHighlight(byte col, byte row, byte width, byte height, short time, int color) {
        if (time != 0) {
            this.highlightPermanent = false;
            this.highlightRgb = Painter.createRgbBlock(16, 16, 1144385017);
            this.highlightTime = time;
            // -1 keeps the highlight until it is replaced
            if (this.highlightTime == -1) {
                // A permanent highlight stores time 1 with the flag set.
                this.highlightTime = 1;
                this.highlightPermanent = true;
            }
        }

        if (col < 0) {
            width = (byte) (width + col);
            col = 0;
        }

        if (row < 0) {
            height = (byte) (height + row);
            row = 0;
        }

        this.highlightCol = col;
        this.highlightRow = row;
        this.highlightEndCol = (byte) (this.highlightCol + width);
        this.highlightEndRow = (byte) (this.highlightRow + height);
        if (this.highlightEndCol > this.mapCols) {
            this.highlightEndCol = this.mapCols;
        }

        if (this.highlightEndRow > this.mapRows) {
            this.highlightEndRow = this.mapRows;
        }

    }

    /**
     * Type 2 looks the unit up in mailTable, type 3 in friendTable, keyed by an Integer id; any
     * other type or a missing unit clears the follow state, otherwise a 3000 highlight is set and
     * placed on the unit.
     */
    public final void followUnit(byte type, int unitId, byte width, byte height, short flag) {
        this.followType = type;
        this.monsterID = unitId;
        this.w = width;
        this.h = height;
        BattleUnit unit = null;
        if (this.followType == 2 && GameState.getInstance().mailTable != null) {
            unit = (BattleUnit) GameState.getInstance().mailTable.get(new Integer(unitId));
        } else if (this.followType == 3 && GameState.getInstance().friendTable != null) {
            unit = (BattleUnit) GameState.getInstance().friendTable.get(new Integer(unitId));
        }

        if (unit == null) {
            this.followType = 0;
            this.monsterID = 0;
        } else {
            this.highlightTime = 3000;
            this.highlightRgb = Painter.createRgbBlock(16, 16, 1144385017);
            this.updateFollow();
        }
    }

    /**
     * Centres the w by h highlight on the unit's tile; returns false when the unit is gone,
     * leaving the last highlight in place.
     */
    public final boolean updateFollow() {
        BattleUnit unit = null;
        if (this.followType == 2 && GameState.getInstance().mailTable != null) {
            unit = (BattleUnit) GameState.getInstance().mailTable.get(new Integer(this.monsterID));
        } else if (this.followType == 3 && GameState.getInstance().friendTable != null) {
            unit = (BattleUnit) GameState.getInstance().friendTable.get(new Integer(this.monsterID));
        }

        if (unit == null) {
            return false;
        } else {
            this.setHighlight((byte) (unit.tileX - this.w / 2), (byte) (unit.tileY - this.h / 2), this.w, this.h, (short) 0, 1144385017);
            return true;
        }
    }

    /**
     * Fills each cell of the highlight rectangle with the 16x16 block, offset by the camera; the
     * window test checks the rectangle's start cell, so the whole rectangle is drawn or none.
     */
    public void drawTiles(Graphics graphics) {
        for (byte col = this.highlightCol; col < this.highlightEndCol; ++col) {
            for (byte row = this.highlightRow; row < this.highlightEndRow; ++row) {
                if (this.highlightRow >= this.rowMinus && this.highlightRow <= this.rowPlus && this.highlightCol >= this.colMinus && this.highlightCol <= this.colPlus) {
                    graphics.drawRGB(this.highlightRgb, 0, 16, (col << 4) - GameState.getInstance().posX, (row << 4) - GameState.getInstance().posY, 16, 16, true);
                }
            }
        }

    }

    /**
     * Builds a size by size square centred on center and returns the index of the first point that
     * AppLauncher.intersects finds in it, passing the point as a 1x1 box; -1 when points is null,
     * holds fewer than two entries or has no hit.
     */
    public static int findHit(short[][] points, short[] center, byte size) {
        int result = -1;
        int[] rect = new int[]{center[0] - size / 2, center[1] - size / 2, size, size};
        if (points != null && points.length > 1) {
            for (int i = 0; i < points.length; ++i) {
                if (AppLauncher.intersects(rect, points[i][0], 1, points[i][1], 1, 0)) {
                    result = i;
                    break;
                }
            }

        }
        return result;
    }

    public static void cinitclone() {}

    /**
     * Clears the shared instance only, leaving the tile sheet that releaseInstance would also
     * drop.
     */
    public static void clears() {
        instance = null;
    }
}
