/*
 * Holds the loaded map as a grid of 16-pixel cells and keeps the camera window over it in step
 * with GameData.screenX and screenY. The loaders write building placements, transports, carry
 * points and animated tiles into shared grids. They need rows, columns, cells and tileIds set
 * first. centerOn sets the visible and padded draw ranges in one step. scrollBy then moves them
 * along one axis at a time. drawSprites, drawOverlay and drawCells read those ranges row by row.
 * Transport cells and groups are raised by 10000 while inactive, and enableTransport lowers them
 * again.
 */
package data;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.ui.Painter;
import app.ui.TileRenderer;
import game3.ArrayUtil;
import game3.GameConfig;
import game3.GameData;
import text.ResourceLoader;
import text.Sprite;
import app.ui.Static;

public final class TileMap {
   /**
    * Set by every constructor call and cleared by clearInstance and clears; several methods read
    * fields through it instead of this.
    */
   public static TileMap instance;
   public short mapId;
   public short areaId;
   public Sprite cursorSprite;
   public boolean cursorVisible;
   public short cursorX;
   public short cursorY;
   public Sprite markerSprite;
   public boolean markerVisible;
   public short markerX;
   public short markerY;
   public short[][] npcData;
   public short[][] exitData;
   public short[] exitIds;
   public String[] exitNames;
   public String mapName;
   public short[][] eventData;
   public short[] eventIds;
   public String[] eventNames;
   public String areaName;
   public Image[] tileImages;
   public short tileCount;
   public byte weather;
   public byte lightLevel;
   public int backgroundColor;
   public String title;
   public byte musicId;
   public byte encounterRate;
   public byte mapKind;
   public Image mapImage;
   public short[] buildingIds;
   public Image[] buildingImages;
   public Image backgroundImage;
   public short panelX = 0;
   public short panelY = 0;
   public short panelWidth = 176;
   /**
    * Set only by loadPaths when it receives entries, and cleared by reset; drawSprites draws
    * nothing while it is false.
    */
   private boolean buildingsLoaded;
   public short[][] buildingSizes;
   public Sprite transportSprite;
   public Image bufferImage;
   public Graphics bufferGraphics;
   public short viewWidth;
   public short viewHeight;
   public byte[] layerData;
   /**
    * Per-cell transform byte indexed [row][column], passed to Painter.drawImageRegion for the
    * building anchored on that cell.
    */
   private byte[][] buildingTransforms;
   public byte[] tileIds;
   /**
    * One entry per building in loadPaths order: {column, index into buildingIds}.
    */
   private short[][] buildingCells;
   private short[][] buildingRows;
   /**
    * Cell values indexed [row][column]: negative values block movement, loadCarry writes 101 and
    * up, loadWaypoints writes 201 and up, plus 10000 while the transport is inactive.
    */
   public short[][] cells;
   /**
    * List of {row, column} pairs, scanned in full by isWalkable.
    */
   public byte[][] blockedCells;
   public byte[][] regionData;
   public byte[][] cellStates;
   public boolean hasTransports;
   public byte[][] carryPoints;
   /**
    * Each entry is {x, y, group}, and the group is raised by 10000 while the transport is
    * inactive.
    */
   public short[][] transportPoints;
   public byte[] transportTypes;
   public String[] transportNames;
   public byte columns;
   public byte rows;
   public short startX;
   public short startY;
   public short returnX;
   public short returnY;
   public byte visibleRows;
   public byte visibleColumns;
   /**
    * Pixel offsets of each 16-pixel tile inside mapImage, in row-major order, built by
    * setMapImage.
    */
   private short[] tileOffsetsX;
   private short[] tileOffsetsY;
   /**
    * Each entry is {column, row, tile id, frame count, start frame}.
    */
   public byte[][] animatedTiles;
   public boolean hasAnimatedTiles;
   public byte animationFrame;
   /**
    * Visible tile range from the screen offset; the public draw bounds pad it by one tile on each
    * side and clamp it to the grid.
    */
   private byte firstColumn;
   private byte lastColumn;
   private byte firstRow;
   private byte lastRow;
   public byte drawRowStart;
   public byte drawRowEnd;
   public byte drawColumnStart;
   public byte drawColumnEnd;
   public byte offsetColumn;
   public byte clipPadY;
   public int[] highlightPixels;
   public short highlightTime;
   public boolean highlightLoop;
   public byte targetKind;
   public int targetId;
   /**
    * The highlight window covers columns from highlightColumn up to but not including
    * highlightColumnEnd, and rows the same way.
    */
   private byte highlightColumn;
   private byte highlightRow;
   private byte targetWidth;
   private byte targetHeight;
   private byte highlightColumnEnd;
   private byte highlightRowEnd;
   /**
    * Maps a Short group to the {x, y, index} point that carries its marker.
    */
   public Hashtable transportMarkers = new Hashtable(1);
   public short worldMapWidth;
   public short worldMapHeight;
   public short worldMapX;
   public short worldMapY;
   public byte worldMapType;
   public String worldMapName;
   public boolean worldMapReady;
   public short[][] portalPositions;
   public short[][] portalTargets;
   public short[] portalMapIds;
   public String[] portalNames;
   public short areaMapWidth;
   public short areaMapHeight;
   public short areaMapX;
   public short areaMapY;
   public String areaMapName;
   public boolean areaMapReady;
   public short[][] areaPositions;
   public short[] areaIndexes;
   public String[] areaNames;
   public int npcCount;

   static {
      // Registers the class when it loads and runs the empty cinitclone hook.
      Static.regClass(0);
      cinitclone();
   }

   /**
    * Each new map replaces the shared instance.
    */
   public TileMap() {
      instance = this;
   }

   /**
    * Also drops the tile image that TileRenderer holds.
    */
   public static void clearInstance() {
      instance = null;
      if(TileRenderer.tileImage != null) {
         TileRenderer.tileImage = null;
      }

   }

   public static TileMap getInstance() {
      return instance;
   }

   /**
    * Drops the data of the previous map before the next one loads. transportMarkers is emptied in
    * place because it is created once with the object. cells, tile offsets, mapImage and the view
    * bounds stay as they are.
    */
   public final void reset() {
      this.buildingsLoaded = false;
      this.highlightLoop = false;
      this.transportSprite = null;
      this.bufferGraphics = null;
      this.layerData = null;
      this.buildingTransforms = (byte[][])null;
      this.tileIds = null;
      this.animatedTiles = (byte[][])null;
      this.buildingCells = (short[][])null;
      this.carryPoints = (byte[][])null;
      this.transportPoints = (short[][])null;
      this.transportTypes = null;
      this.transportNames = null;
      this.buildingImages = null;
      this.buildingSizes = (short[][])null;
      this.buildingRows = (short[][])null;
      this.blockedCells = (byte[][])null;
      this.regionData = (byte[][])null;
      this.cellStates = (byte[][])null;
      this.highlightTime = 0;
      this.targetKind = 0;
      this.targetId = 0;
      this.highlightPixels = null;
      this.transportMarkers.clear();
      this.title = "";
   }

   /**
    * data is row-major: with 10 columns, index 23 goes to row 2, column 3. rows and columns must
    * be set first, and data longer than rows * columns throws ArrayIndexOutOfBoundsException.
    */
   public final void loadCells(byte[] data) {
      this.buildingTransforms = new byte[this.rows][this.columns];

      for(int index = 0; index < data.length; ++index) {
         this.buildingTransforms[index / this.columns][index % this.columns] = data[index];
      }

   }

   /**
    * data is a flat list of {column, row, building id} triples, and any trailing one or two values
    * are ignored. Entries of one row must be adjacent, because a row's start index is written only
    * when the row changes. For example, rows 0, 0, 2 give row 0 = {2, 0} and row 2 = {1, 2}. Row 0
    * keeps the default start of 0. Empty data leaves buildingsLoaded false.
    */
   public final void loadPaths(short[] data, short[] ids) {
      if(data.length != 0) {
         short[][] entries = new short[data.length / 3][3];

         for(int index = 0; index < entries.length; ++index) {
            entries[index][0] = data[index * 3];
            entries[index][1] = data[index * 3 + 1];
            entries[index][2] = data[index * 3 + 2];
         }

         // per row: number of buildings and index of the first one
         this.buildingRows = new short[this.rows][2];
         this.buildingCells = new short[entries.length][2];
         short previousRow = entries[0][1];

         for(int index = 0; index < entries.length; ++index) {
            ++this.buildingRows[entries[index][1]][0];
            if(previousRow != entries[index][1]) {
               this.buildingRows[entries[index][1]][1] = (short)index;
            }

            previousRow = entries[index][1];
            this.buildingCells[index][0] = entries[index][0];

            // The type is the last matching index in ids; an id missing from ids leaves the type
            // at 0.
            for(byte type = 0; type < ids.length; ++type) {
               if(entries[index][2] == ids[type]) {
                  this.buildingCells[index][1] = (short)type;
               }
            }
         }

         this.buildingsLoaded = true;
      }

   }

   /**
    * The arrays are parallel and indexed by the position in names. For example, transport 2 of
    * group 5 that is inactive writes 10203 into its cell and stores group 10005. The sprite is
    * loaded after the cells are marked, and the markers are rebuilt from the current groups.
    */
   public final void loadWaypoints(short[][] points, String[] names, byte[] types, byte[] active) {
      this.hasTransports = true;
      this.transportPoints = points;
      this.transportNames = names;
      this.transportTypes = types;

      for(byte index = 0; index < names.length; ++index) {
         this.cells[points[index][1]][points[index][0]] = (short)(index + 201);
         // inactive transports are shifted by 10000
         if(active[index] == 0) {
            this.cells[points[index][1]][points[index][0]] += 10000;
            // Raising the group as well lets enableTransport find every point of a group by
            // comparing with group + 10000.
            this.transportPoints[index][2] += 10000;
         }
      }

      this.transportSprite = ResourceLoader.loadSprite(3, "OutJumptransport2", "transport2", "transport2", "ingame");
      this.transportSprite.setSequence(0);
      this.updateTransportMarkers();
   }

   /**
    * Lowers the cell and group of each inactive point in the group by 10000, then rebuilds the
    * markers. Groups that are already active match nothing.
    */
   public final void enableTransport(short group) {
      if(this.transportPoints != null) {
         for(int index = 0; index < this.transportPoints.length; ++index) {
            if(this.transportPoints[index][2] == group + 10000) {
               this.cells[this.transportPoints[index][1]][this.transportPoints[index][0]] -= 10000;
               this.transportPoints[index][2] -= 10000;
            }
         }

         this.updateTransportMarkers();
      }
   }

   /**
    * Each point is {x, y} and marks its cell as 101 plus its index; the shared "carry" resources
    * are loaded afterwards.
    */
   public final void loadCarry(byte[][] points) {
      this.carryPoints = points;

      for(byte index = 0; index < this.carryPoints.length; ++index) {
         this.cells[points[index][1]][points[index][0]] = (byte)(index + 101);
      }

      ResourceLoader.loadGroup("carry", "ingame");
   }

   /**
    * tiles holds {tile id, frame count} pairs, and tileIds must be row-major with columns entries
    * per row. The first pass marks matching cells and counts them so animatedTiles can be sized
    * exactly. The second pass fills one entry per marked cell in row-major order.
    */
   public final void loadAnimatedTiles(byte[][] tiles) {
      this.hasAnimatedTiles = true;
      short count = 0;
      byte[][] grid = new byte[this.rows][this.columns];

      for(byte row = 0; row < this.rows; ++row) {
         for(byte column = 0; column < this.columns; ++column) {
            grid[row][column] = -1;

            for(byte index = 0; index < tiles.length; ++index) {
               if(this.tileIds[this.columns * row + column] == tiles[index][0]) {
                  grid[row][column] = tiles[index][0];
                  ++count;
                  break;
               }
            }
         }
      }

      this.animatedTiles = new byte[count][5];
      Random random = new Random();
      short entry = 0;
      boolean previousAnimated = false;
      byte startFrame = 0;

      for(byte row = 0; row < this.rows; ++row) {
         for(byte column = 0; column < this.columns; ++column) {
            if(grid[row][column] != -1) {
               this.animatedTiles[entry][2] = grid[row][column];

               for(short index = 0; index < tiles.length; ++index) {
                  if(grid[row][column] == tiles[index][0]) {
                     // adjacent animated tiles share one start frame
                     if(!previousAnimated) {
                        // Math.abs of the remainder gives a value from 0 to frame count minus 1,
                        // and a frame count of 0 throws ArithmeticException. previousAnimated is
                        // not reset at the start of a row, so a run carries over from the end of
                        // one row to the start of the next.
                        startFrame = (byte)Math.abs(random.nextInt() % tiles[index][1]);
                     }

                     this.animatedTiles[entry][0] = column;
                     this.animatedTiles[entry][1] = row;
                     this.animatedTiles[entry][3] = tiles[index][1];
                     this.animatedTiles[entry][4] = startFrame;
                     // A shared start frame drawn for an earlier tile with more frames can be out
                     // of range for this one. For example, start 4 with a 3-frame tile falls back
                     // to 0.
                     if(this.animatedTiles[entry][4] >= this.animatedTiles[entry][3]) {
                        this.animatedTiles[entry][4] = 0;
                     }
                     break;
                  }
               }

               ++entry;
               previousAnimated = true;
            } else {
               previousAnimated = false;
            }
         }
      }

      this.animationFrame = 0;
   }

   /**
    * Passing null keeps the current mapImage, which must then already be set. Width and height are
    * expected to be multiples of 16. For example, a 64×32 image gives 8 tiles, and index 5 maps to
    * x 16, y 16.
    */
   public final void setMapImage(Image image) {
      if(image != null) {
         this.mapImage = image;
      }

      int width = this.mapImage.getWidth();
      int height = this.mapImage.getHeight();
      int tileTotal = width * height / 16 / 16;
      this.tileOffsetsX = new short[tileTotal];
      this.tileOffsetsY = new short[tileTotal];
      int index = 0;

      for(short y = 0; y < height; y += 16) {
         for(short x = 0; x < width; x += 16) {
            this.tileOffsetsX[index] = x;
            this.tileOffsetsY[index] = y;
            ++index;
         }
      }

   }

   /**
    * Draws the buildings anchored on one row. It uses the start and count from buildingRows, so
    * rows must be in 0 to rows minus 1. The anchor 36 is Graphics.BOTTOM | Graphics.LEFT, so each
    * image sits with its bottom-left corner at the bottom of its cell, y = (row + 1) * 16.
    */
   public final void drawSprites(int row) {
      if(this.buildingsLoaded && this.buildingCells != null) {
         for(int index = 0; index < this.buildingRows[row][0]; ++index) {
            short column = this.buildingCells[this.buildingRows[row][1] + index][0];
            short type = this.buildingCells[this.buildingRows[row][1] + index][1];
            short buildingId = instance.buildingIds[type];
            byte transform;
            if(this.buildingTransforms != null) {
               transform = this.buildingTransforms[row][column];
            } else {
               transform = 0;
            }

            int x = column << 4;
            short width = this.buildingSizes[type][0];
            int y = row + 1 << 4;
            short height = this.buildingSizes[type][1];
            // wide margin while the image size is not known yet
            short margin = width == 0 ? (short)200 : width;
            if(this.inRectExact(x, width, y, height, margin)) {
               Image image;
               // The image is requested again on each pass. The cached image and sizes are
               // replaced only when a different image object comes back.
               if((image = ResourceLoader.loadImage(3, "/building/" + buildingId + ".png")) != null && image != this.buildingImages[type]) {
                  this.buildingImages[type] = image;
                  this.buildingSizes[type][0] = (short)this.buildingImages[type].getWidth();
                  this.buildingSizes[type][1] = (short)this.buildingImages[type].getHeight();
                  width = this.buildingSizes[type][0];
                  height = this.buildingSizes[type][1];
               }

               // Checked again with the real size and no margin, so loading an image does not by
               // itself draw it off screen.
               if(this.buildingImages[type] != null && this.inRectExact(x, width, y, height, 0)) {
                  Painter.drawImageRegion(this.buildingImages[type], (column << 4) - GameData.getInstance().screenX, y - GameData.getInstance().screenY, 0, 0, width, height, transform, 36);
               }
            }
         }

      }
   }

   /**
    * Groups the active points, those with a group below 10000, into lists sorted by x + y. The
    * middle entry, at index size / 2, becomes the group's marker. For example, sums 3, 7 and 10
    * pick the point with sum 7, and with four points index 2 is picked. Markers of groups found
    * here are overwritten, and other entries in transportMarkers are kept.
    */
   private void updateTransportMarkers() {
      Hashtable groups = new Hashtable(1);

      nextPoint:
      for(byte index = 0; index < this.transportPoints.length; ++index) {
         if(this.transportPoints[index][2] < 10000) {
            short group = this.transportPoints[index][2];
            short x = this.transportPoints[index][0];
            short y = this.transportPoints[index][1];
            if(groups.containsKey(new Short(group))) {
               Vector points = (Vector)groups.get(new Short(group));

               // keep each group sorted by x + y
               for(int position = 0; position < points.size(); ++position) {
                  short[] point = (short[])points.elementAt(position);
                  // A point is inserted before the first point whose sum is greater or equal, so
                  // ties go ahead of existing points. The check at the last position appends a
                  // point whose sum is larger than all of them.
                  if(x + y <= point[0] + point[1]) {
                     points.insertElementAt(new short[]{x, y, (short)index}, position);
                     continue nextPoint;
                  }

                  if(position == points.size() - 1) {
                     points.addElement(new short[]{x, y, (short)index});
                     continue nextPoint;
                  }
               }
            } else {
               Vector points;
               (points = new Vector(1)).addElement(new short[]{x, y, (short)index});
               groups.put(new Short(group), points);
            }
         }
      }

      // the middle point of each group carries the marker
      Enumeration keys = groups.keys();

      while(keys.hasMoreElements()) {
         Short group = (Short)keys.nextElement();
         Vector points;
         if((points = (Vector)groups.get(group)).size() > 0) {
            short[] middle = (short[])points.elementAt(points.size() / 2);
            this.transportMarkers.put(group, middle);
         }
      }

      groups.clear();
   }

   /**
    * Called once per row so transport sprites layer with that row's content. Each sprite is drawn
    * at the centre of its marker cell, 8 pixels in from the cell's corner, and only inside the
    * padded draw bounds.
    */
   public final void drawOverlay(Graphics graphics, int row) {
      if(instance.transportMarkers != null) {
         Enumeration keys = instance.transportMarkers.keys();

         while(keys.hasMoreElements()) {
            Short group = (Short)keys.nextElement();
            short[] point = (short[])instance.transportMarkers.get(group);
            int x = (point[0] << 4) - GameData.getInstance().screenX + 8;
            int y = (point[1] << 4) - GameData.getInstance().screenY + 8;
            if(Integer.parseInt(group.toString()) < 10000 && point[1] >= this.drawRowStart && point[1] <= this.drawRowEnd && point[0] >= this.drawColumnStart && point[0] <= this.drawColumnEnd && row == point[1]) {
               this.transportSprite.draw(graphics, x, y);
            }
         }
      }

   }

   /**
    * Returns 1 when a pixel edge falls inside a tile, so that partial tile is counted: 170 gives 1
    * and 160 gives 0.
    */
   public static byte tileOffset(int value) {
      return (byte)(value % 16 == 0?0:1);
   }

   /**
    * The view's left edge is the tile centre minus half the view width. It is clamped to 0 through
    * GameData.cameraX minus viewWidth, then capped again at (columns - 1) * 16 minus
    * GameConfig.screenWidth and kept at 0 or more. For example, tile 20 with viewWidth 176 gives
    * 328 - 88 = 240. The top edge works the same way, using cameraY and GameConfig.tokenShort. The
    * visible ranges start at the edge divided by 16.
    */
   public final void centerOn(int centerTileX, int centerTileY) {
      TileRenderer.dirty = true;
      int left = (centerTileX << 4) + 8;

      if((left -= this.viewWidth / 2) < 0) {
         left = 0;
      } else if(left + this.viewWidth > GameData.getInstance().cameraX) {
         left = GameData.getInstance().cameraX - this.viewWidth;
      }

      int top = (centerTileY << 4) + 8;

      if((top -= this.viewHeight / 2) < 0) {
         top = 0;
      } else if(top + this.viewHeight > GameData.getInstance().cameraY) {
         top = GameData.getInstance().cameraY - this.viewHeight;
      }

      if(left > (instance.columns - 1 << 4) - GameConfig.screenWidth) {
         left = (instance.columns - 1 << 4) - GameConfig.screenWidth;
      }

      if(left < 0) {
         left = 0;
      }

      GameData.getInstance().screenX = (short)left;
      if(top > (instance.rows - 1 << 4) - GameConfig.tokenShort) {
         top = (instance.rows - 1 << 4) - GameConfig.tokenShort;
      }

      if(top < 0) {
         top = 0;
      }

      GameData.getInstance().screenY = (short)top;
      this.firstColumn = (byte)(left / 16);
      this.lastColumn = (byte)(this.firstColumn + this.visibleColumns);
      this.firstRow = (byte)(top / 16);
      this.lastRow = (byte)(this.firstRow + this.visibleRows);
      this.drawRowStart = (byte)(this.firstRow - 1);
      this.drawRowStart = this.drawRowStart < 0?0:this.drawRowStart;
      this.drawRowEnd = (byte)(this.lastRow + 1);
      this.drawRowEnd = this.drawRowEnd > this.rows?this.rows:this.drawRowEnd;
      this.drawColumnStart = (byte)(this.firstColumn - 1);
      this.drawColumnStart = this.drawColumnStart < 0?0:this.drawColumnStart;
      this.drawColumnEnd = (byte)(this.lastColumn + 1);
      this.drawColumnEnd = this.drawColumnEnd > this.columns?this.columns:this.drawColumnEnd;
   }

   /**
    * Clamps dx and dy so the view stays between 0 and cameraX or cameraY. Only one axis moves per
    * call. A non-zero dx returns before dy is looked at, and the order of checks is left, right,
    * up, down. Both ends of the tile range shift by the same amount, so the range keeps its width.
    */
   public final void scrollBy(int dx, int dy) {
      if(GameData.getInstance().screenX + dx < 0) {
         dx = -GameData.getInstance().screenX;
      } else if(GameData.getInstance().screenX + this.viewWidth + dx > GameData.getInstance().cameraX) {
         dx = GameData.getInstance().cameraX - (GameData.getInstance().screenX + this.viewWidth);
      }

      if(GameData.getInstance().screenY + dy < 0) {
         dy = -GameData.getInstance().screenY;
      } else if(GameData.getInstance().screenY + this.viewHeight + dy > GameData.getInstance().cameraY) {
         dy = GameData.getInstance().cameraY - (GameData.getInstance().screenY + this.viewHeight);
      }

      if(dx < 0) {
         GameData.getInstance().screenX += dx;
         byte column = (byte)(GameData.getInstance().screenX / 16);
         int shift = this.firstColumn - column;
         this.firstColumn -= shift;
         this.lastColumn -= shift;
         this.drawColumnStart = (byte)(this.firstColumn - 1);
         this.drawColumnStart = this.drawColumnStart < 0?0:this.drawColumnStart;
         this.drawColumnEnd = (byte)(this.lastColumn + 1);
         this.drawColumnEnd = this.drawColumnEnd > this.columns?this.columns:this.drawColumnEnd;
         return;
      }

      if(dx > 0) {
         // Moving right, screenX advances only while it stays below columns * 16 minus
         // TileRenderer.viewWidth. For example, screenX 100 with viewWidth 176 and dx 4 becomes
         // 104. The right edge is then 280, so lastColumn becomes 280 / 16 + 1 = 18.
         if(GameData.getInstance().screenX + dx < (instance.columns << 4) - TileRenderer.viewWidth) {
            GameData.getInstance().screenX += dx;
         }

         byte column = (byte)((GameData.getInstance().screenX + this.viewWidth) / 16 + tileOffset(GameData.getInstance().screenX + this.viewWidth));
         int shift = column - this.lastColumn;
         this.firstColumn += shift;
         this.lastColumn += shift;
         this.drawColumnStart = (byte)(this.firstColumn - 1);
         this.drawColumnStart = this.drawColumnStart < 0?0:this.drawColumnStart;
         this.drawColumnEnd = (byte)(this.lastColumn + 1);
         this.drawColumnEnd = this.drawColumnEnd > this.columns?this.columns:this.drawColumnEnd;
         return;
      }

      if(dy < 0) {
         GameData.getInstance().screenY += dy;
         byte row = (byte)(GameData.getInstance().screenY / 16);
         int shift = this.firstRow - row;
         this.firstRow -= shift;
         this.lastRow -= shift;
         this.drawRowStart = (byte)(this.firstRow - 1);
         this.drawRowStart = this.drawRowStart < 0?0:this.drawRowStart;
         this.drawRowEnd = (byte)(this.lastRow + 1);
         this.drawRowEnd = this.drawRowEnd > this.rows?this.rows:this.drawRowEnd;
         return;
      }

      if(dy > 0) {
         if(GameData.getInstance().screenY + dy < (instance.rows << 4) - TileRenderer.viewHeight) {
            GameData.getInstance().screenY += dy;
         }

         byte row = (byte)((GameData.getInstance().screenY + this.viewHeight) / 16 + tileOffset(GameData.getInstance().screenY + this.viewHeight));
         int shift = row - this.lastRow;
         this.firstRow += shift;
         this.lastRow += shift;
         this.drawRowStart = (byte)(this.firstRow - 1);
         this.drawRowStart = this.drawRowStart < 0?0:this.drawRowStart;
         this.drawRowEnd = (byte)(this.lastRow + 1);
         this.drawRowEnd = this.drawRowEnd > this.rows?this.rows:this.drawRowEnd;
      }
   }

   /**
    * Applies the same clamps as centerOn to a pixel centre and explicit bounds. The result goes to
    * GameData.targetX and targetY, and the screen and tile ranges are left alone. For example,
    * centerX 100 with viewWidth 176 and width 400 gives 12.
    */
   public final void clampView(int centerX, int centerY, int width, int height) {
      if((centerX -= this.viewWidth / 2) < 0) {
         centerX = 0;
      } else if(centerX + this.viewWidth > width) {
         centerX = width - this.viewWidth;
      }

      if((centerY -= this.viewHeight / 2) < 0) {
         centerY = 0;
      } else if(centerY + this.viewHeight > height) {
         centerY = height - this.viewHeight;
      }

      if(centerX > width - GameConfig.screenWidth) {
         centerX = width - GameConfig.screenWidth;
      }

      if(centerX < 0) {
         centerX = 0;
      }

      GameData.getInstance().targetX = (short)centerX;
      if(centerY > height - GameConfig.tokenShort) {
         centerY = height - GameConfig.tokenShort;
      }

      if(centerY < 0) {
         centerY = 0;
      }

      GameData.getInstance().targetY = (short)centerY;
   }

   public final boolean inView(int x, int width, int y, int height) {
      return this.inRect(x, width, y, height, 0);
   }

   /**
    * The margin is a tenth of the view width, 17 pixels for a width of 176.
    */
   public final boolean inViewOf(Actor actor) {
      return this.inRect(actor.pixelX, actor.rangeMaxX, actor.pixelY, actor.rangeH, this.viewWidth / 10);
   }

   /**
    * Accepts points up to half the size plus the margin outside the view. The lower x and upper y
    * bounds are exclusive, and the other two are inclusive.
    */
   private boolean inRect(int x, int width, int y, int height, int margin) {
      return x > GameData.getInstance().screenX - width / 2 - margin && x <= GameData.getInstance().screenX + this.viewWidth + width / 2 + margin && y >= GameData.getInstance().screenY - height / 2 - margin && y < GameData.getInstance().screenY + this.viewHeight + height / 2 + margin;
   }

   /**
    * Allows the full size plus the margin on every side, with all bounds inclusive.
    */
   private boolean inRectExact(int x, int width, int y, int height, int margin) {
      return x >= GameData.getInstance().screenX - width - margin && x <= GameData.getInstance().screenX + this.viewWidth + width + margin && y >= GameData.getInstance().screenY - height - margin && y <= GameData.getInstance().screenY + this.viewHeight + height + margin;
   }

   /**
    * A cell is walkable only when it is on the grid, its value is not negative, it is not listed
    * in blockedCells, and its cellStates value is not 2.
    */
   public final boolean isWalkable(int column, int row) {
      if(column >= 0 && column < this.columns && row >= 0 && row < this.rows) {
         if(this.cells[row][column] < 0) {
            return false;
         } else {
            if(this.blockedCells != null) {
               for(int index = 0; index < this.blockedCells.length; ++index) {
                  if(this.blockedCells[index][0] == row && this.blockedCells[index][1] == column) {
                     return false;
                  }
               }
            }

            if(this.cellStates != null && this.cellStates[row][column] == 2) {
               return false;
            } else {
               return true;
            }
         }
      } else {
         return false;
      }
   }

   /**
    * Checks only the sign of the cell value and ignores blockedCells and cellStates.
    */
   public final boolean isOpen(int column, int row) {
      if(column >= 0 && column < this.columns && row >= 0 && row < this.rows) {
         return this.cells[row][column] >= 0;
      } else {
         return false;
      }
   }

   /**
    * A time of 0 keeps the current pixels and timer and only moves the window; refreshTarget
    * relies on this. A window hanging off the top or left is cut: column -2 with width 5 becomes
    * column 0 with width 3. Its ends are capped at columns and rows.
    */
   public final void setWindow(byte column, byte row, byte width, byte height, short time, int color) {
      if(time != 0) {
         this.highlightLoop = false;
         this.highlightPixels = Painter.createFilledArray(16, 16, color);
         this.highlightTime = time;
         // -1 keeps the highlight until it is replaced
         if(this.highlightTime == -1) {
            this.highlightTime = 1;
            this.highlightLoop = true;
         }
      }

      if(column < 0) {
         width = (byte)(width + column);
         column = 0;
      }

      if(row < 0) {
         height = (byte)(height + row);
         row = 0;
      }

      this.highlightColumn = column;
      this.highlightRow = row;
      this.highlightColumnEnd = (byte)(this.highlightColumn + width);
      this.highlightRowEnd = (byte)(this.highlightRow + height);
      if(this.highlightColumnEnd > this.columns) {
         this.highlightColumnEnd = this.columns;
      }

      if(this.highlightRowEnd > this.rows) {
         this.highlightRowEnd = this.rows;
      }

   }

   /**
    * Kind 2 looks the id up in menuCache and kind 3 in dialogCache. Any other kind, or an id not
    * found, clears the target. A found actor starts a 3000 highlight, fills it with a fixed ARGB
    * colour, and places the window on it.
    */
   public final void setTarget(byte kind, int id, byte width, byte height, short mode) {
      this.targetKind = kind;
      this.targetId = id;
      this.targetWidth = width;
      this.targetHeight = height;
      Actor actor = null;
      if(this.targetKind == 2 && GameData.getInstance().menuCache != null) {
         actor = (Actor)GameData.getInstance().menuCache.get(new Integer(id));
      } else if(this.targetKind == 3 && GameData.getInstance().dialogCache != null) {
         actor = (Actor)GameData.getInstance().dialogCache.get(new Integer(id));
      }

      if(actor == null) {
         this.targetKind = 0;
         this.targetId = 0;
      } else {
         this.highlightTime = 3000;
         this.highlightPixels = Painter.createFilledArray(16, 16, 1144385017);
         this.refreshTarget();
      }
   }

   /**
    * Centres the window on the actor's tile: tileX 10 with width 3 covers columns 9 through 11.
    * Returns false and leaves the window unchanged when the actor is no longer in its cache.
    */
   public final boolean refreshTarget() {
      Actor actor = null;
      if(this.targetKind == 2 && GameData.getInstance().menuCache != null) {
         actor = (Actor)GameData.getInstance().menuCache.get(new Integer(this.targetId));
      } else if(this.targetKind == 3 && GameData.getInstance().dialogCache != null) {
         actor = (Actor)GameData.getInstance().dialogCache.get(new Integer(this.targetId));
      }

      if(actor != null) {
         byte column = (byte)(actor.tileX - this.targetWidth / 2);
         byte row = (byte)(actor.tileY - this.targetHeight / 2);
         this.setWindow(column, row, this.targetWidth, this.targetHeight, (short)0, 1144385017);
         return true;
      } else {
         return false;
      }
   }

   /**
    * Draws one 16×16 block of highlightPixels per window cell, with alpha applied, skipping cells
    * outside the padded draw bounds.
    */
   public void drawCells(Graphics graphics) {
      for(byte column = this.highlightColumn; column < this.highlightColumnEnd; ++column) {
         for(byte row = this.highlightRow; row < this.highlightRowEnd; ++row) {
            if(row >= this.drawRowStart && row <= this.drawRowEnd && column >= this.drawColumnStart && column <= this.drawColumnEnd) {
               graphics.drawRGB(this.highlightPixels, 0, 16, (column << 4) - GameData.getInstance().screenX, (row << 4) - GameData.getInstance().screenY, 16, 16, true);
            }
         }
      }

   }

   /**
    * Builds a square area of the given size around center, so center (10, 10) with size 4 gives
    * {8, 8, 4, 4}. Each point is tested as a 1×1 box with ArrayUtil.intersects, and the first
    * index that hits is returned. A null array, or one with fewer than two points, returns -1.
    */
   public static int findHit(short[][] points, short[] center, byte size) {
      int result = -1;
      int[] area = new int[]{center[0] - size / 2, center[1] - size / 2, size, size};
      if(points != null && points.length > 1) {
         for(int index = 0; index < points.length; ++index) {
            if(ArrayUtil.intersects(area, points[index][0], 1, points[index][1], 1, 0)) {
               result = index;
               break;
            }
         }
      }

      return result;
   }

   public static void cinitclone() {
   }

   /**
    * Unlike clearInstance, leaves TileRenderer.tileImage in place.
    */
   public static void clears() {
      instance = null;
   }

   public boolean animating;
   public Sprite cursorAnimation;
   public int effectCount;
   public int frameDelay;
   public boolean frameLooping;
   public int gridCols;
   public boolean hasRowOverlay;
   public Hashtable lookup;
   public Sprite mapAnimation;
   public short[][] markerPositions;
   public Hashtable markerTable;
   public int maxRow;
   public Sprite overlayAnimation;
   public boolean overlayVisible;
   public byte[][] reservedCells;
   public int routeIndex;
   public int[][] routeTable;
   public boolean routed;
   public int score;
   public int spriteId;
   public int spriteKind;
   public byte startRow;
   public int statusText;
   public int topRow;
   public byte[][] walkableCells;
}
