/*
 * Holds the one active city map: per-cell grids sized rows by cols, per-row path node tables that
 * drawRow uses to draw buildings, slot and carrier codes written into tileValues, resource
 * placements, and a highlighted rectangle. The camera offset lives in GameWorld's playerX and
 * playerY. centerOn and scrollBy move it and keep a tile window (minCol to maxRow) plus a visible
 * window one tile wider (the vis fields), which drawEffects and draw use to cull. The constructor
 * publishes itself as instance, and drawRow and drawEffects read some state through that static
 * field. rows and cols must be set before any method that allocates a grid from them.
 */
package game.sprite2;

import app.ui.Static;

import app.text.ImageLoader;
import app.text.Sprite;
import app.ui3.Painter;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CityMap {
  /**
   * Set by the constructor and cleared by releaseInstance and clears.
   */
  public static CityMap instance;
  public short baseX;
  public short margin;
  public Sprite tileSprite;
  public boolean needsRedraw;
  public short viewWidth;
  public short viewHeight;
  public Sprite hudSprite;
  public boolean paused;
  public short spawnX;
  public short spawnY;
  public short[][] layerA;
  public short[][] layerB;
  public short[] rowIndex;
  public String[] labels;
  public String caption;
  public short[][] grid;
  public short[] order;
  public String[] names;
  public String title;
  public Image[] tileImages;
  public short count;
  public byte frameW;
  public byte frameH;
  public int seed;
  public String status;
  public byte level;
  public byte stage;
  public byte phase;
  public Image mapImage;
  public short[] buildingIds;
  public Image[] buildingImages;
  public short[][] buildingSizes;
  public Image overlayImage;
  public short minX = 0;
  public short minY = 0;
  public short screenWidth = 176;
  private boolean ready;
  public Sprite effectSprite;
  public Image cursorImage;
  public Graphics graphics;
  public short viewportW;
  public short viewportH;
  public byte[] terrain;
  private byte[][] tileTypes;
  public byte[] flatTypes;
  /**
   * One entry per path node, holding {column, position of the node's id in the ids passed to
   * loadPaths}, grouped by row.
   */
  private short[][] pathNodes;
  /**
   * Indexed by row; holds {node count, index of the row's first node in pathNodes}.
   */
  private short[][] nodeIndex;
  /**
   * Indexed [row][col]. A negative value makes a cell unwalkable and unbuildable. Slots write 201
   * + index (plus 10000 while locked) and carriers write 101 + index.
   */
  public short[][] tileValues;
  public byte[][] blockers;
  public byte[][] markers;
  public byte[][] zoneFlags;
  public boolean hasData;
  public byte[][] carriers;
  /**
   * Each entry is {x, y, type key}. While a slot is locked, its key carries an extra 10000.
   */
  public short[][] slotTable;
  public byte[] slotTypes;
  public String[] slotNames;
  public byte cols;
  public byte rows;
  public short clipX;
  public short clipY;
  public short clipW;
  public short clipH;
  public byte padBottom;
  public byte padTop;
  private short[] tileXs;
  private short[] tileYs;
  public byte[][] resources;
  public boolean loaded;
  public byte pendingCount;
  private byte minCol;
  private byte maxCol;
  private byte minRow;
  private byte maxRow;
  /**
   * The vis bounds are the tile window widened by one tile on each side and clamped to 0 and to
   * rows or cols.
   */
  public byte visMinRow;
  public byte visMaxRow;
  public byte visMinCol;
  public byte visMaxCol;
  public byte spareA;
  public byte spareB;
  public int[] pixels;
  public short delay;
  public boolean flipped;
  public byte kind;
  public int objectId;
  private byte startX;
  private byte startY;
  private byte itemW;
  private byte itemH;
  private byte endX;
  private byte endY;
  /**
   * Maps an unlocked slot type key to the middle {x, y, slot index} of that type's slots.
   * buildSlotIndex adds or replaces keys, and only reset empties it.
   */
  public java.util.Hashtable positions = new java.util.Hashtable(1);

  public CityMap() {
    instance = this;
  }

  /**
   * Besides dropping the static map, it releases the renderer's cached tile image. clears leaves
   * that image alone.
   */
  public static void releaseInstance() {
    instance = null;
    if (app.ui3.TileRenderer.tileImage != null) {
      app.ui3.TileRenderer.tileImage = null;
    }
  }

  public static CityMap getInstance() {
    return instance;
  }

  /**
   * Drops per-map arrays and highlight state so another map can be loaded. Clearing ready keeps
   * drawRow idle until loadPaths succeeds again. rows, cols, tileValues and buildingIds are kept.
   */
  public final void reset() {
    ready = false;
    flipped = false;
    effectSprite = null;
    graphics = null;
    terrain = null;
    tileTypes = null;
    flatTypes = null;
    resources = null;
    pathNodes = null;
    carriers = null;
    slotTable = null;
    slotTypes = null;
    slotNames = null;
    buildingImages = null;
    buildingSizes = null;
    nodeIndex = null;
    blockers = null;
    markers = null;
    zoneFlags = null;
    delay = 0;
    kind = 0;
    objectId = 0;
    pixels = null;
    positions.clear();
    status = "";
  }

  public final void loadTileTypes(byte[] types) {
    // The input is row-major: index i goes to row i / cols and column i % cols. For example, with
    // cols 10, i = 23 lands at row 2, column 3.
    this.tileTypes = new byte[rows][cols];
    for (int i = 0; i < types.length; i++) {
      this.tileTypes[i / cols][i % cols] = types[i];
    }
  }

  public final void loadPaths(short[] flatNodes, short[] ids) {
    if (flatNodes.length != 0) {
      // The input holds triples {col, row, id}. Integer division drops any values left over after
      // the last full triple.
      short[][] nodes = new short[flatNodes.length / 3][3];
      for (int i = 0; i < nodes.length; i++) {
        nodes[i][0] = flatNodes[i * 3];
        nodes[i][1] = flatNodes[i * 3 + 1];
        nodes[i][2] = flatNodes[i * 3 + 2];
      }
      nodeIndex = new short[rows][2];
      pathNodes = new short[nodes.length][2];
      // A row's start index is written only when the row changes from the previous node, so nodes
      // must arrive grouped by row. The first group keeps the default start of 0, which is correct
      // because it begins at node 0. For rows [2, 2, 5], nodeIndex[2] becomes {2, 0} and
      // nodeIndex[5] becomes {1, 2}.
      short prevRow = nodes[0][1];
      for (int i = 0; i < nodes.length; i++) {
        nodeIndex[nodes[i][1]][0]++;
        if (prevRow != nodes[i][1]) {
          nodeIndex[nodes[i][1]][1] = (short) i;
        }
        prevRow = nodes[i][1];
        pathNodes[i][0] = nodes[i][0];
        // The slot is the position of the node's id in ids. If the id appears more than once, the
        // last match wins. If it is not found, the slot stays 0.
        for (byte b = 0; b < ids.length; b++) {
          if (nodes[i][2] == ids[b]) {
            pathNodes[i][1] = (short) b;
          }
        }
      }
      // Only a non-empty node list makes the map drawable.
      ready = true;
    }
  }

  /**
   * Each slot writes its code into tileValues at [y][x], so tileValues must already exist. A zero
   * flag locks the slot by adding 10000 to both the cell code and the type key; e.g. index 2
   * locked gives a cell value of 10203. Locked keys are left out of positions until unlockSlot
   * removes the offset.
   */
  public final void loadSlots(short[][] slots, String[] names, byte[] types, byte[] flags) {
    hasData = true;
    slotTable = slots;
    slotNames = names;
    slotTypes = types;
    for (byte index = 0; index < slotNames.length; index++) {
      tileValues[slots[index][1]][slots[index][0]] = (short) (201 + index);
      if (flags[index] == 0) {
        tileValues[slots[index][1]][slots[index][0]] += 10000;
        slotTable[index][2] += 10000;
      }
    }
    effectSprite = ImageLoader.loadSprite(
        3, "OutJumptransport2", "transport2", "transport2", "ingame");
    effectSprite.play(0);
    // Rebuilds the effect anchors only after the lock offsets have been applied, so locked types
    // get no anchor.
    buildSlotIndex();
  }

  /**
   * Unlocks every slot whose key is id + 10000 by removing the offset from its key and its cell,
   * then rebuilds the anchors. Nothing happens before loadSlots has run.
   */
  public final void unlockSlot(short id) {
    if (slotTable != null) {
      for (int i = 0; i < slotTable.length; i++) {
        if (slotTable[i][2] == id + 10000) {
          tileValues[slotTable[i][1]][slotTable[i][0]] -= 10000;
          slotTable[i][2] -= 10000;
        }
      }
      buildSlotIndex();
    }
  }

  public final void loadCarriers(byte[][] carrierList) {
    carriers = carrierList;
    for (byte index = 0; index < carriers.length; index++) {
      // Each carrier entry is {x, y}, and carrier index i writes 101 + i into its cell.
      tileValues[carrierList[index][1]][carrierList[index][0]] = (byte) (101 + index);
    }
    ImageLoader.preloadGroup("carry", "ingame");
  }

  /**
   * Each rule is {type, period}. The first pass marks every cell whose flat type matches a rule
   * and counts the matches. That count sizes the resource table, so the second pass fills exactly
   * that many entries.
   */
  public final void loadResources(byte[][] rules) {
    loaded = true;
    short total = 0;
    byte[][] resolved = new byte[rows][cols];
    for (byte row = 0; row < rows; row++) {
      for (byte col = 0; col < cols; col++) {
        resolved[row][col] = -1;
        for (byte t = 0; t < rules.length; t++) {
          if (flatTypes[cols * row + col] == rules[t][0]) {
            resolved[row][col] = rules[t][0];
            total++;
            break;
          }
        }
      }
    }
    resources = new byte[total][5];
    Random random = new Random();
    short resIndex = 0;
    int mark = 0;
    byte roll = 0;
    // The outer variable named col walks rows and the inner one named row walks columns. As a
    // result entry[0] is the column, entry[1] the row, entry[2] the type, entry[3] the period and
    // entry[4] the roll.
    for (byte col = 0; col < rows; col++) {
      for (byte row = 0; row < cols; row++) {
        if (resolved[col][row] != -1) {
          resources[resIndex][2] = resolved[col][row];
          short t = 0;
          while (t < rules.length) {
            if (resolved[col][row] != rules[t][0]) {
              t++;
              continue;
            }
            // A new roll is drawn only when the previous cell in scan order was not a resource. A
            // run of adjacent resource cells, which can continue across a row end, therefore
            // shares one roll. For example, with period 4 and nextInt -7, -7 % 4 = -3 and abs
            // gives 3.
            if (mark == 0) {
              roll = (byte) Math.abs(random.nextInt() % rules[t][1]);
            }
            resources[resIndex][0] = row;
            resources[resIndex][1] = col;
            resources[resIndex][3] = rules[t][1];
            resources[resIndex][4] = roll;
            // A shared roll drawn for a rule with a longer period can be out of range for this
            // rule, so it is reset to 0.
            if (resources[resIndex][4] >= resources[resIndex][3]) {
              resources[resIndex][4] = 0;
            }
            break;
          }
          resIndex++;
          mark = 1;
        } else {
          mark = 0;
        }
      }
    }
    pendingCount = 0;
  }

  /**
   * A null argument keeps the previous image. The image is then cut into 16 px cells in row-major
   * order; e.g. 64x32 gives 8 cells, with cell 5 at (16, 16).
   */
  public final void setMapImage(Image image) {
    if (image != null) {
      mapImage = image;
    }
    int width = mapImage.getWidth();
    int height = mapImage.getHeight();
    int tileCount = width * height / 16 / 16;
    tileXs = new short[tileCount];
    tileYs = new short[tileCount];
    int idx = 0;
    for (short y = 0; y < height; y += 16) {
      for (short x = 0; x < width; x += 16) {
        tileXs[idx] = x;
        tileYs[idx] = y;
        idx++;
      }
    }
  }

  /**
   * Draws the buildings whose path nodes lie on the given row, so calling it row by row layers
   * them from top to bottom.
   */
  public final void drawRow(int row) {
    if (!ready || pathNodes == null) {
      return;
    }
    for (int i = 0; i < nodeIndex[row][0]; i++) {
      short col = pathNodes[nodeIndex[row][1] + i][0];
      short slot = pathNodes[nodeIndex[row][1] + i][1];
      short buildingId = instance.buildingIds[slot];
      byte tileType = 0;
      if (tileTypes != null) {
        tileType = tileTypes[row][col];
      }
      int px = col << 4;
      // Images are drawn bottom-left anchored, so y is the bottom edge of the row: (row + 1) * 16,
      // e.g. 48 for row 2.
      int py = row + 1 << 4;
      short w = buildingSizes[slot][0];
      short h = buildingSizes[slot][1];
      // A zero width gets a wide margin so the image can still be loaded
      short reach = w == 0 ? (short) 200 : w;
      Image image = null;
      // A loose test with the reach margin decides whether to load the image. A newly loaded image
      // replaces the cached one, and its real size replaces the stored size. The exact test with
      // no margin then decides whether to paint.
      if (isWithin(px, w, py, h, reach)) {
        Image loaded = ImageLoader.loadImage(3,
            new StringBuffer("/building/").append(buildingId).append(".png").toString());
        if (loaded != null && loaded != buildingImages[slot]) {
          buildingImages[slot] = loaded;
          buildingSizes[slot][0] = (short) buildingImages[slot].getWidth();
          buildingSizes[slot][1] = (short) buildingImages[slot].getHeight();
          w = buildingSizes[slot][0];
          h = buildingSizes[slot][1];
        }
        if (buildingImages[slot] != null && isWithin(px, w, py, h, 0)) {
          // Screen position is the map pixel minus the camera offset. The cell's tile type is
          // passed through to the painter.
          Painter.drawImageRegion(buildingImages[slot], (col << 4) - app.game2.GameWorld.getInstance().playerX,
              py - app.game2.GameWorld.getInstance().playerY, 0, 0, w, h, tileType,
              Graphics.BOTTOM | Graphics.LEFT);
        }
      }
    }
  }

  /**
   * Groups unlocked slots by type key and keeps each group sorted by x + y. A new entry goes
   * before the first existing entry whose sum is greater than or equal to its own, and goes at the
   * end if there is none.
   */
  private void buildSlotIndex() {
    java.util.Hashtable groups = new java.util.Hashtable(1);
    for (byte b = 0; b < slotTable.length; b++) {
      if (slotTable[b][2] < 10000) {
        short typeKey = slotTable[b][2];
        short sx = slotTable[b][0];
        short sy = slotTable[b][1];
        if (groups.containsKey(new Short(typeKey))) {
          Vector vector = (Vector) groups.get(new Short(typeKey));
          int i = 0;
          while (true) {
            if (i >= vector.size()) {
              break;
            }
            short[] pos = (short[]) vector.elementAt(i);
            if (sx + sy <= pos[0] + pos[1]) {
              vector.insertElementAt(new short[] { sx, sy, (short) b }, i);
              break;
            }
            if (i == vector.size() - 1) {
              vector.addElement(new short[] { sx, sy, (short) b });
              break;
            }
            i++;
          }
          continue;
        }
        Vector vector = new Vector(1);
        vector.addElement(new short[] { sx, sy, (short) b });
        groups.put(new Short(typeKey), vector);
      }
    }
    java.util.Enumeration enumeration = groups.keys();
    while (enumeration.hasMoreElements()) {
      Short key = (Short) enumeration.nextElement();
      Vector vector;
      if ((vector = (Vector) groups.get(key)).size() <= 0) {
        continue;
      }
      // Picks the middle entry; for sums 3, 5, 9 it is index 1 (sum 5), and for four entries it is
      // index 2.
      short[] pos = (short[]) vector.elementAt(vector.size() / 2);
      positions.put(key, pos);
    }
    groups.clear();
  }

  /**
   * Paints the slot effect at the tile centre (+8) of each anchor that sits on the given row and
   * inside the visible window. Calling it per row lets it layer with drawRow.
   */
  public final void drawEffects(Graphics graphics, int row) {
    if (instance.positions == null) {
      return;
    }
    java.util.Enumeration enumeration = instance.positions.keys();
    while (enumeration.hasMoreElements()) {
      Short key = (Short) enumeration.nextElement();
      short[] pos;
      int px = ((pos = (short[]) instance.positions.get(key))[0] << 4)
          - app.game2.GameWorld.getInstance().playerX + 8;
      int py = (pos[1] << 4) - app.game2.GameWorld.getInstance().playerY + 8;
      if (Integer.parseInt(key.toString()) < 10000
          && pos[1] >= visMinRow && pos[1] <= visMaxRow
          && pos[0] >= visMinCol && pos[0] <= visMaxCol
          && row == pos[1]) {
        effectSprite.paint(graphics, px, py);
      }
    }
  }

  /**
   * Returns 1 when px is not a multiple of 16, so px / 16 + ceilTiles(px) rounds up; e.g. 276
   * gives 17 + 1 = 18.
   */
  public static byte ceilTiles(int px) {
    byte result;
    return result = (byte) ((px %= 16) == 0 ? 0 : 1);
  }

  /**
   * Centres the camera on the tile's centre and clamps it to GameWorld's cameraX and cameraY
   * limits. It then clamps again against the map size minus one tile width, and zero wins last.
   * For example, with viewportW 176 and tileX 2, the target is 40 and the camera goes to -48,
   * which clamps to 0.
   */
  public final void centerOn(int tileX, int tileY) {
    int targetX;
    int camX;
    app.ui3.TileRenderer.dirty = true;
    if ((camX = (targetX = (tileX << 4) + 8) - viewportW / 2) < 0) {
      camX = 0;
    } else if (camX + viewportW > app.game2.GameWorld.getInstance().cameraX) {
      camX = app.game2.GameWorld.getInstance().cameraX - viewportW;
    }
    int targetY;
    int camY;
    if ((camY = (targetY = (tileY << 4) + 8) - viewportH / 2) < 0) {
      camY = 0;
    } else if (camY + viewportH > app.game2.GameWorld.getInstance().cameraY) {
      camY = app.game2.GameWorld.getInstance().cameraY - viewportH;
    }
    if (camX > ((instance.cols - 1) << 4) - app.game2.GameConfig.tileWidth) {
      camX = ((instance.cols - 1) << 4) - app.game2.GameConfig.tileWidth;
    }
    if (camX < 0) {
      camX = 0;
    }
    app.game2.GameWorld.getInstance().playerX = (short) camX;
    if (camY > ((instance.rows - 1) << 4) - app.game2.GameConfig.tileHeight) {
      camY = ((instance.rows - 1) << 4) - app.game2.GameConfig.tileHeight;
    }
    if (camY < 0) {
      camY = 0;
    }
    app.game2.GameWorld.getInstance().playerY = (short) camY;
    byte startCol;
    // The window spans padTop columns and padBottom rows from the camera's top-left tile.
    byte endCol = (byte) ((startCol = (byte) (camX / 16)) + padTop);
    byte startRow;
    byte endRow;
    this.minCol = startCol;
    this.maxCol = endCol;
    this.minRow = (startRow = (byte) (camY / 16));
    this.maxRow = (endRow = (byte) (startRow + padBottom));
    this.visMinRow = (byte) (this.minRow - 1);
    this.visMinRow = this.visMinRow < 0 ? (byte) 0 : this.visMinRow;
    this.visMaxRow = (byte) (this.maxRow + 1);
    this.visMaxRow = this.visMaxRow > rows ? rows : this.visMaxRow;
    this.visMinCol = (byte) (this.minCol - 1);
    this.visMinCol = this.visMinCol < 0 ? (byte) 0 : this.visMinCol;
    this.visMaxCol = (byte) (this.maxCol + 1);
    this.visMaxCol = this.visMaxCol > cols ? cols : this.visMaxCol;
  }

  /**
   * Clamps the step so the view stays between 0 and the cameraX or cameraY limit. Only one axis
   * moves per call: a nonzero dx returns before dy is examined.
   */
  public final void scrollBy(int dx, int dy) {
    if (app.game2.GameWorld.getInstance().playerX + dx < 0) {
      dx = -app.game2.GameWorld.getInstance().playerX;
    } else if (app.game2.GameWorld.getInstance().playerX + viewportW
        + dx > app.game2.GameWorld.getInstance().cameraX) {
      dx = app.game2.GameWorld.getInstance().cameraX
          - (app.game2.GameWorld.getInstance().playerX + viewportW);
    }
    if (app.game2.GameWorld.getInstance().playerY + dy < 0) {
      dy = -app.game2.GameWorld.getInstance().playerY;
    } else if (app.game2.GameWorld.getInstance().playerY + viewportH
        + dy > app.game2.GameWorld.getInstance().cameraY) {
      dy = app.game2.GameWorld.getInstance().cameraY
          - (app.game2.GameWorld.getInstance().playerY + viewportH);
    }
    if (dx < 0) {
      int shift = dx;
      CityMap map = this;
      app.game2.GameWorld.getInstance().playerX = (short) (app.game2.GameWorld.getInstance().playerX + shift);
      byte col = (byte) (app.game2.GameWorld.getInstance().playerX / 16);
      short px = app.game2.GameWorld.getInstance().playerX;
      short px1 = app.game2.GameWorld.getInstance().playerX;
      short py = app.game2.GameWorld.getInstance().playerY;
      short py1 = app.game2.GameWorld.getInstance().playerY;
      short vpH = map.viewportH;
      short py2 = app.game2.GameWorld.getInstance().playerY;
      short vpH1 = map.viewportH;
      // Moving left sets minCol to the camera's new column and shifts maxCol by the same amount,
      // so the window keeps its width.
      int diff = map.minCol - col;
      map.minCol -= diff;
      map.maxCol -= diff;
      map.visMinCol = (byte) (map.minCol - 1);
      map.visMinCol = map.visMinCol < 0 ? (byte) 0 : map.visMinCol;
      map.visMaxCol = (byte) (map.maxCol + 1);
      map.visMaxCol = map.visMaxCol > map.cols ? map.cols : map.visMaxCol;
      return;
    }
    if (dx > 0) {
      int shift = dx;
      CityMap map = this;
      // Moving right is applied only while the camera stays short of the map width minus the
      // renderer's screen width.
      if (app.game2.GameWorld.getInstance().playerX + shift < ((instance.cols << 4)
          - app.ui3.TileRenderer.screenWidth)) {
        app.game2.GameWorld.getInstance().playerX = (short) (app.game2.GameWorld.getInstance().playerX + shift);
      }
      short px = app.game2.GameWorld.getInstance().playerX;
      short vpW = map.viewportW;
      // The new right column is the rounded-up right edge of the view; e.g. playerX 100 with
      // viewportW 176 gives 18. maxCol moves to it and minCol shifts by the same amount.
      byte col = (byte) ((app.game2.GameWorld.getInstance().playerX + map.viewportW) / 16
          + ceilTiles(app.game2.GameWorld.getInstance().playerX + map.viewportW));
      short py = app.game2.GameWorld.getInstance().playerY;
      short py1 = app.game2.GameWorld.getInstance().playerY;
      short vpH = map.viewportH;
      short py2 = app.game2.GameWorld.getInstance().playerY;
      short vpH1 = map.viewportH;
      int diff = col - map.maxCol;
      map.minCol += diff;
      map.maxCol += diff;
      map.visMinCol = (byte) (map.minCol - 1);
      map.visMinCol = map.visMinCol < 0 ? (byte) 0 : map.visMinCol;
      map.visMaxCol = (byte) (map.maxCol + 1);
      map.visMaxCol = map.visMaxCol > map.cols ? map.cols : map.visMaxCol;
      return;
    }
    if (dy < 0) {
      int shift = dy;
      CityMap map = this;
      app.game2.GameWorld.getInstance().playerY = (short) (app.game2.GameWorld.getInstance().playerY + shift);
      byte row = (byte) (app.game2.GameWorld.getInstance().playerY / 16);
      short py = app.game2.GameWorld.getInstance().playerY;
      short py1 = app.game2.GameWorld.getInstance().playerY;
      short px = app.game2.GameWorld.getInstance().playerX;
      short px1 = app.game2.GameWorld.getInstance().playerX;
      short vpW = map.viewportW;
      short px2 = app.game2.GameWorld.getInstance().playerX;
      short vpW1 = map.viewportW;
      int diff = map.minRow - row;
      map.minRow -= diff;
      map.maxRow -= diff;
      map.visMinRow = (byte) (map.minRow - 1);
      map.visMinRow = map.visMinRow < 0 ? (byte) 0 : map.visMinRow;
      map.visMaxRow = (byte) (map.maxRow + 1);
      map.visMaxRow = map.visMaxRow > map.rows ? map.rows : map.visMaxRow;
      return;
    }
    if (dy > 0) {
      int shift = dy;
      CityMap map = this;
      if (app.game2.GameWorld.getInstance().playerY + shift < ((instance.rows << 4)
          - app.ui3.TileRenderer.screenHeight)) {
        app.game2.GameWorld.getInstance().playerY = (short) (app.game2.GameWorld.getInstance().playerY + shift);
      }
      short py = app.game2.GameWorld.getInstance().playerY;
      short vpH = map.viewportH;
      byte row = (byte) ((app.game2.GameWorld.getInstance().playerY + map.viewportH) / 16
          + ceilTiles(app.game2.GameWorld.getInstance().playerY + map.viewportH));
      short px = app.game2.GameWorld.getInstance().playerX;
      short px1 = app.game2.GameWorld.getInstance().playerX;
      short vpW = map.viewportW;
      short px2 = app.game2.GameWorld.getInstance().playerX;
      short vpW1 = map.viewportW;
      int diff = row - map.maxRow;
      map.minRow += diff;
      map.maxRow += diff;
      map.visMinRow = (byte) (map.minRow - 1);
      map.visMinRow = map.visMinRow < 0 ? (byte) 0 : map.visMinRow;
      map.visMaxRow = (byte) (map.maxRow + 1);
      map.visMaxRow = map.visMaxRow > map.rows ? map.rows : map.visMaxRow;
    }
  }

  /**
   * Uses the same centring and clamping as centerOn, but against the caller's limits, and stores
   * the result in GameWorld's viewWidth and viewHeight instead of the camera offset.
   */
  public final void clampCamera(int x, int y, int limitW, int limitH) {
    int camX;
    if ((camX = x - viewportW / 2) < 0) {
      camX = 0;
    } else if (camX + viewportW > limitW) {
      camX = limitW - viewportW;
    }
    int camY;
    if ((camY = y - viewportH / 2) < 0) {
      camY = 0;
    } else if (camY + viewportH > limitH) {
      camY = limitH - viewportH;
    }
    if (camX > limitW - app.game2.GameConfig.tileWidth) {
      camX = limitW - app.game2.GameConfig.tileWidth;
    }
    if (camX < 0) {
      camX = 0;
    }
    app.game2.GameWorld.getInstance().viewWidth = (short) camX;
    if (camY > limitH - app.game2.GameConfig.tileHeight) {
      camY = limitH - app.game2.GameConfig.tileHeight;
    }
    if (camY < 0) {
      camY = 0;
    }
    app.game2.GameWorld.getInstance().viewHeight = (short) camY;
  }

  public final boolean isInView(int x, int y, int w, int h) {
    return isOverlapping(x, y, w, h, 0);
  }

  public final boolean isObjectInView(Actor2 obj) {
    // Passes the actor's areaX1 and areaY1 as its size, with a margin of a tenth of the viewport
    // width (17 px at 176).
    return isOverlapping(obj.pixelX, obj.areaX1, obj.pixelY, obj.areaY1, viewportW / 10);
  }

  /**
   * Lets an object count as visible while its centre is up to half its size plus extra outside the
   * view. The left and bottom bounds are exclusive and the right and top bounds inclusive.
   */
  private boolean isOverlapping(int px, int w, int py, int h, int extra) {
    if (px > app.game2.GameWorld.getInstance().playerX - w / 2 - extra
        && px <= app.game2.GameWorld.getInstance().playerX + viewportW + w / 2 + extra
        && py >= app.game2.GameWorld.getInstance().playerY - h / 2 - extra
        && py < app.game2.GameWorld.getInstance().playerY + viewportH + h / 2 + extra) {
      return true;
    }
    return false;
  }

  /**
   * Uses the full size, not half, with every bound inclusive.
   */
  private boolean isWithin(int px, int w, int py, int h, int extra) {
    if (px >= app.game2.GameWorld.getInstance().playerX - w - extra
        && px <= app.game2.GameWorld.getInstance().playerX + viewportW + w + extra
        && py >= app.game2.GameWorld.getInstance().playerY - h - extra
        && py <= app.game2.GameWorld.getInstance().playerY + viewportH + h + extra) {
      return true;
    }
    return false;
  }

  /**
   * A cell is walkable only if it is on the map, its value is not negative, no blocker entry {row,
   * col} matches it, and its zone flag is not 2.
   */
  public final boolean isWalkable(int col, int row) {
    if (col >= 0 && col < cols && row >= 0 && row < rows) {
      if (tileValues[row][col] < 0) {
        return false;
      }
      if (blockers != null) {
        for (int i = 0; i < blockers.length; i++) {
          if (blockers[i][0] == row && blockers[i][1] == col) {
            return false;
          }
        }
      }
      if (zoneFlags != null && zoneFlags[row][col] == 2) {
        return false;
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * Checks only bounds and the sign of the cell value, ignoring blockers and zone flags.
   */
  public final boolean isBuildable(int col, int row) {
    if (col >= 0 && col < cols && row >= 0 && row < rows) {
      if (tileValues[row][col] >= 0) {
        return true;
      }
      return false;
    } else {
      return false;
    }
  }

  public final void setArea(byte startX, byte startY, byte width, byte height, short delay, int extra) {
    // A nonzero delay starts a new highlight and fills a 16x16 pixel block. A delay of -1 is
    // stored as 1 with flipped set. A zero delay only moves the rectangle.
    if (delay != 0) {
      flipped = false;
      pixels = app.ui3.Painter.createFilledArray(16, 16, 1144385017);
      this.delay = delay;
      if (this.delay == -1) {
        this.delay = 1;
        flipped = true;
      }
    }
    // A negative start shrinks the size by the overhang; e.g. startX -2 with width 5 becomes start
    // 0 and width 3. The end is then clamped to cols and rows.
    if (startX < 0) {
      width += startX;
      startX = 0;
    }
    if (startY < 0) {
      height += startY;
      startY = 0;
    }
    this.startX = startX;
    this.startY = startY;
    this.endX = (byte) (this.startX + width);
    this.endY = (byte) (this.startY + height);
    if (this.endX > cols) {
      this.endX = cols;
    }
    if (this.endY > rows) {
      this.endY = rows;
    }
  }

  /**
   * Kind 2 looks up the shop table and kind 3 the pet table, keyed by objectId. If nothing is
   * found, kind and objectId are zeroed. Otherwise the highlight gets a delay of 3000 and is
   * centred on the actor.
   */
  public final void setTarget(byte kind, int objectId, byte itemW, byte itemH, short flag) {
    this.kind = kind;
    this.objectId = objectId;
    this.itemW = itemW;
    this.itemH = itemH;
    Actor2 actor = null;
    if (this.kind == 2 && app.game2.GameWorld.getInstance().shopTable != null) {
      actor = (Actor2) app.game2.GameWorld.getInstance().shopTable.get(new Integer(objectId));
    } else if (this.kind == 3 && app.game2.GameWorld.getInstance().petTable != null) {
      actor = (Actor2) app.game2.GameWorld.getInstance().petTable.get(new Integer(objectId));
    }
    if (actor == null) {
      this.kind = 0;
      this.objectId = 0;
    } else {
      this.delay = 3000;
      this.pixels = app.ui3.Painter.createFilledArray(16, 16, 1144385017);
      updateTarget();
    }
  }

  /**
   * Re-centres the rectangle on the tracked actor and returns false once the actor is gone. For
   * example, an actor at tile (10, 6) with itemW 3 gives columns 9 to 11. The zero delay keeps the
   * current pixels and delay.
   */
  public final boolean updateTarget() {
    Actor2 actor = null;
    if (kind == 2 && app.game2.GameWorld.getInstance().shopTable != null) {
      actor = (Actor2) app.game2.GameWorld.getInstance().shopTable.get(new Integer(objectId));
    } else if (kind == 3 && app.game2.GameWorld.getInstance().petTable != null) {
      actor = (Actor2) app.game2.GameWorld.getInstance().petTable.get(new Integer(objectId));
    }
    if (actor == null) {
      return false;
    }
    setArea((byte) (actor.tileX - itemW / 2), (byte) (actor.tileY - itemH / 2),
        itemW, itemH, (short) 0, 1144385017);
    return true;
  }

  /**
   * Blends the pixel block into every cell of the rectangle. The visibility test looks only at the
   * rectangle's start corner, so the whole area is either drawn or skipped.
   */
  public void draw(Graphics graphics) {
    for (byte col = this.startX; col < this.endX; col++) {
      for (byte row = this.startY; row < this.endY; row++) {
        if (this.startY < this.visMinRow || this.startY > this.visMaxRow
            || this.startX < this.visMinCol || this.startX > this.visMaxCol) {
          continue;
        }
        graphics.drawRGB(this.pixels, 0, 16, (col << 4) - app.game2.GameWorld.getInstance().playerX,
            (row << 4) - app.game2.GameWorld.getInstance().playerY, 16, 16, true);
      }
    }
  }

  /**
   * Returns the first point that overlaps a size-by-size square centred on pos. It returns -1 when
   * nothing overlaps, when points is null, or when points has fewer than two entries.
   */
  public static int findIndex(short[][] points, short[] pos, byte size) {
    int index = -1;
    int[] rect = new int[] { pos[0] - (size / 2), pos[1] - (size / 2), size, size };
    if (points != null && points.length > 1) {
      for (int i = 0; i < points.length; i++) {
        if (app.game2.MathUtil.overlaps(rect, points[i][0], 1, points[i][1], 1, 0)) {
          return i;
        }
      }
      return index;
    }
    return index;
  }

  public static void cinitclone() {}

  public static void clears() {
    instance = null;
  }

  static {
    Static.regClass(0);
    cinitclone();
  }
}
