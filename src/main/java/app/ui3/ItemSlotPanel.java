/*
 * Draws and drives a panel of ten item slots. Each slot is a 20x20 cell placed on a GridLayout
 * through UiLabels.levelFlags and filled from a Hashtable of SaveData keyed by slot index, with a
 * cursor that key presses and taps move. draw picks that table from the current screen or world
 * state, then paints the outer frame, the slot icons, the rotate arrows, an actor preview and
 * finally the cursor. refreshSelection uses the same table to tint and label the selected entry.
 * Separately, drawGrid lists the values in slotIcons beside sprite frames at the origin set by
 * setOrigin, and clears and cinitclone reset and rebuild the static tables.
 */
package app.ui3;

import app.ui.Static;

import app.game2.GameCanvas;
import app.game2.GameConfig;
import app.game2.GameWorld;
import app.text.ImageLoader;
import app.text.Sprite;
import app.ui4.GameScreen;
import app.ui4.MenuScreen;
import game.sprite2.Actor2;
import game.sprite2.Hero;
import game.sprite2.SaveData;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemSlotPanel {

  /**
   * Nulls the static tables and sets columns to 0, so cinitclone or setOrigin has to run before
   * drawGrid divides by columns again.
   */
  public static void clears() {
        colWidths = null;
        rowHeights = null;
        gridColumns = 0;
        slotIcons = null;
        originX = 0;
        originY = 0;
        columns = 0;
      }

  private boolean visible = false;
  private short x;
  private short y;
  /**
   * Selected slot, 0 to 9 once set, used as a row index into UiLabels.levelFlags by draw,
   * handleTouch and refreshSelection.
   */
  private byte cursor;
  private boolean compact;
  private boolean hasBag;
  /**
   * True only when the last refreshSelection found an entry for cursor in slotItems; draw needs it
   * before it activates the resource loader.
   */
  private boolean selectionValid;
  private GridLayout layout;

  /**
   * Four column widths and five row heights, handed to the GridLayout that each constructor call
   * builds.
   */
  private static short[] colWidths;
	  private static short[] rowHeights;
        public static int   gridColumns;
  private Sprite renderer = null;
  private String fontName = "bagfont";

  /**
   * Six values read from Hero.player whenever a panel is built and printed by drawGrid, one per
   * row; being static, the most recently built panel decides them.
   */
  public static int[] slotIcons;
  private static int   originX;
  private static int   originY;
  /**
   * Column count for drawGrid; cinitclone and setOrigin both set it to 1.
   */
  private static int   columns;
  /**
   * Assigned only in draw, so it is null until the first draw and keeps its previous table when
   * none of draw's cases match.
   */
  private Hashtable slotItems;

  static {
		    	// Registers the class with Static under 26 first, then fills the static tables, so
		    	// they exist once the class is initialised.
		    	Static.regClass(26);
		    	cinitclone();
		    }

	    /**
	     * Rebuilds colWidths and rowHeights as new arrays, so a GridLayout made before the call
	     * still holds the arrays it was given.
	     */
	    public static void cinitclone() {
  
colWidths = new short[] {
        22, 22, 22, 34
    };
    rowHeights = new short[] {
        20, 20, 20, 20, 20
    };
    gridColumns = 2;
	    	originX = 0;
	  originY = 0;
	  columns = 1;
	    }

  /**
   * The hasBag field is set to true whatever is passed, so a non-compact panel starts on slot 8
   * and a compact one on slot 0. The closing refreshSelection always clears selectionValid here,
   * because slotItems is still null.
   */
  public ItemSlotPanel(short xOrigin, short yOrigin, boolean compact, boolean hasBag, boolean flag1, boolean visible)

  {
    this.hasBag = true;
    this.compact = compact;
    x = xOrigin; y = yOrigin;
    this.visible = visible;
    layout = new GridLayout(x, y, (short)115, (short)105, (short)4, (short)5, colWidths, rowHeights);

    // renderer starts out null on every instance, so each panel loads its own sprite.
    if (renderer == null)
      renderer = ImageLoader.loadSprite(1, fontName, fontName, fontName, "ui");

    slotIcons = new int[]{ Hero.player.panelStat0, Hero.player.panelStat1, Hero.player.panelStat2, Hero.player.panelStat3, Hero.player.panelStat4, Hero.player.panelStat5 };
    if (this.compact) {
      cursor = 0;
    } else if (this.hasBag) {
      cursor = 8;
    } else {
      cursor = (byte) -1;
    }

    refreshSelection();
   }

  /**
   * Moves the drawGrid list and puts columns back to 1.
   */
  public static void setOrigin(int x, int y, int displayMode)
  {
    originX = x;
    originY = y;
    columns = 1;
  }

  /**
   * On screens 10, 21, 22, 33, 36 to 39 and -70 the slot table is the world's mapMonsters, and on
   * -6 it is mapItems. Otherwise, while a world loader exists, spawnMode 3 selects mapMonsters and
   * any other mode selects mapItems.
   */
  public final void draw(Graphics g, Actor2 actor)
  {
    if ((GameScreen.getInstance().isScreen(10)) || 
      (GameScreen.getInstance().isScreen(36)) || 
      (GameScreen.getInstance().isScreen(37)) ||
      (GameScreen.getInstance().isScreen(38)) || 
      (GameScreen.getInstance().isScreen(-70)) || 
      (GameScreen.getInstance().isScreen(39)) || 
      (GameScreen.getInstance().isScreen(33)) || 
      (GameScreen.getInstance().isScreen(21)) || 
      (GameScreen.getInstance().isScreen(22))) {
      slotItems = GameWorld.getInstance().mapMonsters;
    } else if (GameScreen.getInstance().isScreen(-6)) {
      slotItems = GameWorld.getInstance().mapItems;
    } else if (GameWorld.getInstance().worldLoader != null) {
      slotItems = GameWorld.getInstance().spawnMode == 3 ? GameWorld.getInstance().mapMonsters : GameWorld.getInstance().mapItems;
    }

    // Outer frame whose width is cells (2,2), (2,3) and (2,4) summed less 2, and whose height is
    // cells (2,2), (3,2) and (4,2) summed.
    Painter.drawFrame(layout.getCell(2, 2).x, layout.getCell(2, 2).y, layout.getCell(2, 2).width + layout.getCell(2, 3).width + layout.getCell(2, 4).width - 2, layout.getCell(2, 2).height + layout.getCell(3, 2).height + layout.getCell(4, 2).height, new int[] { 3577037, 144472, 1066859 }, true);
    // Frames 6 and 7 go at the lower-left and lower-right corners of that frame, the same spots
    // handleTouch tests for rotateLeft and rotateRight.
    renderer.paintFrame(g, 6, 0, layout.getCell(4, 2).x + 1, layout.getCell(4, 2).y + layout.getCell(4, 2).height - 1);
    renderer.paintFrame(g, 7, 0, layout.getCell(4, 4).x + layout.getCell(4, 4).width - 1 - 2, layout.getCell(4, 2).y + layout.getCell(4, 2).height - 1);

    
    // In compact mode slots 0 to 7 come from slotItems and slots 8 and 9 from the hero's
    // bagSlotItems. Outside compact mode only 8 and 9 are drawn, so slots 0 to 7 stay blank.
    if (slotItems != null)
      for (byte i = 0; i < 10; i++)

        if (compact && (i <= 7))
        {
           // An empty slot still gets a plain frame in UiLabels.palette, so the grid stays
           // visible.
           if (!slotItems.containsKey(new Integer(i)))
          {
            Painter.drawFrame(layout.getCell(UiLabels.levelFlags[i][0], UiLabels.levelFlags[i][1]).x, layout.getCell(UiLabels.levelFlags[i][0], UiLabels.levelFlags[i][1]).y, 20, 20, UiLabels.palette, true);
            continue;
          }

          SaveData entry = (SaveData)slotItems.get(new Integer(i));
          // Type 1 and negative types get a white border. Any other type indexes armorColors and must
          // be within its range.
          int color = entry.type == 1 || entry.type < 0 ? 16777215 : GameConfig.armorColors[entry.type];
		   Painter.drawFrame(layout.getCell(UiLabels.levelFlags[i][0], UiLabels.levelFlags[i][1]).x, layout.getCell(UiLabels.levelFlags[i][0], UiLabels.levelFlags[i][1]).y, 20, 20, new int[] { 7218, 11700049, 268331, color }, true);

          // The icon is keyed by entry.width in the world image cache and drawn 2 px inside the
          // frame; a cache miss draws no icon.
          Image image = (Image)GameWorld.getInstance().imageCache.get(new Integer(entry.width));

          if (image != null)
            Painter.drawImage(image, layout.getCell(UiLabels.levelFlags[i][0], UiLabels.levelFlags[i][1]).x + 2, layout.getCell(UiLabels.levelFlags[i][0], UiLabels.levelFlags[i][1]).y + 2, 20);

        }
        else
        {
          if (hasBag) {
            if ((i == 9) || (i == 8))
            {
              // Bag slots always get the plain frame; an icon is added only when the hero has an
              // entry at that index.
              Painter.drawFrame(layout.getCell(UiLabels.levelFlags[i][0], UiLabels.levelFlags[i][1]).x, layout.getCell(UiLabels.levelFlags[i][0], UiLabels.levelFlags[i][1]).y, 20, 20, UiLabels.palette, true);

              if ((Hero.player.bagSlotItems == null) || 
                (!Hero.player.bagSlotItems.containsKey(new Integer(i)))) continue;
              SaveData actorData = (SaveData)Hero.player.bagSlotItems.get(new Integer(i));
              Image img = GameScreen.getInstance().getCachedImage(actorData.width);
              if (img != null)
                Painter.drawImage(img, layout.getCell(UiLabels.levelFlags[i][0], UiLabels.levelFlags[i][1]).x + 2, layout.getCell(UiLabels.levelFlags[i][0], UiLabels.levelFlags[i][1]).y + 2, 20);
            }
          }
        }

    if (actor != null) {
	    // The actor is centred horizontally on cell (2,3) and vertically on cell (4,2), where >> 1
	    // halves the height.
	    actor.renderAt(g, layout.getCell(2, 3).centerX, layout.getCell(4, 2).y + (layout.getCell(4, 2).height >> 1));
    }

   if (visible)
   {
      ListPanel.getInstance().drawFrame(GameCanvas.graphics, layout.getCell(UiLabels.levelFlags[cursor][0], UiLabels.levelFlags[cursor][1]).x, layout.getCell(UiLabels.levelFlags[cursor][0], UiLabels.levelFlags[cursor][1]).y, 20, 20);

      // This test picks the table by worldLoader alone, mapMonsters when it is null and mapItems
      // otherwise. The loader is activated only if that table holds the cursor slot and
      // selectionValid is set.
      if (((GameWorld.getInstance().worldLoader == null ? GameWorld.getInstance().mapMonsters : GameWorld.getInstance().mapItems) != null) && ((GameWorld.getInstance().worldLoader == null ? GameWorld.getInstance().mapMonsters : GameWorld.getInstance().mapItems).containsKey(new Integer(cursor))) && (selectionValid))
      {
        GameWorld.resourceLoader.setActive(true);
      }
      else GameWorld.resourceLoader.setActive(false);
    }
  }

  /**
   * Rows are 18 px apart and columns 96 px apart. The last two sprite frames are never listed:
   * with eight frames and one column, framesPerColumn is (8 - 2) / 1 = 6, so rows 0 to 5 are
   * drawn, one per slotIcons value.
   */
  public final void drawGrid(Graphics g)
  {
    int colWidth = 96;
    int rowHeight = 18;
    int framesPerColumn = (renderer.getFrameCount() - 2) / columns;
    int totalColumns = columns;

    for (int col = 0; col < totalColumns; col++) {
      for (int row = 0; row < framesPerColumn; row++) {
        int x = originX - 2 + col * colWidth;
        int y = originY + row * rowHeight;
        int imgX = originX + col * colWidth;
        int imgY = originY + row * rowHeight + 9;
        int textX = originX + 25 + col * colWidth;
        int textY = originY + row * rowHeight + 4;
        // With one column, frameIndex = 0 * col + row = row, so row 3 reads slotIcons[3] and
        // levelExpTable[3].
        int frameIndex = totalColumns - 1;
       
        frameIndex = frameIndex * col + row;
        Painter.drawFrame(x, y, 56, 18, new int[] { 637680, 1132395 }, true);
        renderer.paintFrame(g, frameIndex, 0, imgX, imgY);

        GameScreen.getInstance();
        GameScreen.drawSmallNumber(slotIcons[frameIndex], textX, textY);
	// A zero prints nothing; any other value is drawn signed, 6 px right of the 56 px box.
	if (GameWorld.levelExpTable[frameIndex] != 0) {
	        GameScreen.getInstance();
	        GameScreen.drawSignedNumber(GameWorld.levelExpTable[frameIndex], x + 56 + 6, y + 5);
	      }
      }

    }

   
}

  /**
   * Showing the panel re-reads the selection so the label and selectionValid match the cursor;
   * hiding it changes nothing else.
   */
  public final void setVisible(boolean visible)
  {
    this.visible = visible;
    if (visible)
      refreshSelection();
  }

  public final boolean isVisible()
  {
    return visible;
  }

  /**
   * Each slot's 20x20 rect is tested in turn. On a hit the cursor moves there, after
   * onMenuSelect(0) unless menuType is -6, and MenuScreen checks ownership against the table
   * worldLoader selects before the selection is refreshed.
   */
  public final void handleTouch()
  {
    
    for (int i = 0; i < 10; i++)
    {
      if (GameCanvas.getInstance().consumeTapInRect(layout.getCell(UiLabels.levelFlags[i][0], UiLabels.levelFlags[i][1]).x, layout.getCell(UiLabels.levelFlags[i][0], UiLabels.levelFlags[i][1]).y, 20, 20)) {
        if (MenuScreen.getInstance().menuType != -6) {
          MenuScreen.getInstance().onMenuSelect(0);
        }
        cursor = (byte) i;
        MenuScreen.getInstance().checkItemOwned(GameWorld.getInstance().worldLoader == null ? GameWorld.getInstance().mapMonsters : GameWorld.getInstance().mapItems, cursor);
        refreshSelection();
      }
    }

   // These 20x20 rects lie at the arrow corners painted in draw; because of the else, at most one
   // rotation happens per call.
   if (GameCanvas.getInstance().consumeTapInRect(layout.getCell(4, 2).x, layout.getCell(4, 2).y + layout.getCell(4, 2).height - 20, 20, 20)) {
      MenuScreen.getInstance().rotateLeft();
    } else if (GameCanvas.getInstance().consumeTapInRect(layout.getCell(4, 4).x + layout.getCell(4, 4).width - 20, layout.getCell(4, 2).y + layout.getCell(4, 2).height - 20, 20, 20)) {
      MenuScreen.getInstance().rotateRight();
    }
  }

 /**
  * Slots form two rows of four, 0 to 3 above 4 to 7. Left stops at 0 and 4 and leaves 8 and 9
  * alone. Each move method returns at once while the panel is hidden, and otherwise refreshes even
  * when the cursor did not move.
  */
 public final void moveLeft() {
    if (!visible) return;
    switch (cursor) {
    case 1:
    case 2:
    case 3:
    case 5:
    case 6:
    case 7:
      cursor = (byte)(cursor - 1);
      break;
    case 0: case 4: } refreshSelection();
  }

  /**
   * Right stops at 3 and 7. In compact mode 8 jumps to 0 and 9 to 4; otherwise both stay. Case 9
   * falls into the empty cases with no effect.
   */
  public final void moveRight()
  {
    if (!visible) return;
    switch (cursor)
    {
    case 0:
    case 1:
    case 2:
    case 4:
    case 5:
    case 6:
      cursor = (byte)(cursor + 1);
      break;
    case 8:
      if (compact)
      {
        cursor = 0; } break;
    case 9:
      if (compact) {
        cursor = 4; }
    case 3: case 7: } refreshSelection();
  }

  /**
   * Vertical moves walk a left-hand column ordered 0, 8, 9, 4. Here 4 goes to 9, 9 to 8, and 5 to
   * 7 go to 1 to 3, while 8 reaches 0 only in compact mode.
   */
  public final void moveUp()
  {
    if (!visible) return;
    switch (cursor)
    {
    case 4:
      cursor = 9;
      break;
    case 5:
    case 6:
    case 7:
      cursor = (byte)(cursor - 4);
      break;
    case 8:
      if (compact)
      {
        cursor = 0; } break;
    case 9:
      cursor = 8;
    	  break;
		  case 0:
		  case 1:
		  case 2:
		  case 3:
		 }
		  refreshSelection();
		  }

  /**
   * 0 goes to 8, 8 to 9, and 1 to 3 go to 5 to 7. From 9 the cursor reaches 4 only in compact
   * mode, and 4 to 7 stay.
   */
  public final void moveDown()
  {
    if (!visible) return;
    switch (cursor)
    {
    case 0:
      cursor = 8;
      break;
    case 1:
    case 2:
    case 3:
      cursor = (byte)(cursor + 4);
      break;
    case 8:
      cursor = 9;
      break;
    case 9:
      if (compact) {
        cursor = 4;
      	  }
		  case 5:
		  case 6:
		  case 7:
		  case 4:
			  }
    refreshSelection();
  }

  /**
   * On a hit it tints with armorColors[type], or sets no tint for a negative type, and shows
   * entry.nick at the slot's top-left plus 20 px each way. On a miss it only clears selectionValid
   * and leaves the resource loader untouched.
   */
  private void refreshSelection()
  {
    if ((slotItems != null) && (slotItems.containsKey(new Integer(cursor)))) {
      SaveData entry = (SaveData)slotItems.get(new Integer(cursor));

      if (entry.type >= 0)
        GameWorld.resourceLoader.setTint(true, GameConfig.armorColors[entry.type]);
      else {
        GameWorld.resourceLoader.setTint(false, 0);
      }
      GameWorld.resourceLoader.showText(new String[] { entry.nick }, (short)(layout.getCell(UiLabels.levelFlags[cursor][0], UiLabels.levelFlags[cursor][1]).x + 20), (short)(layout.getCell(UiLabels.levelFlags[cursor][0], UiLabels.levelFlags[cursor][1]).y + 20));
      selectionValid = true;
    } else {
      selectionValid = false;
    }
  }

  /**
   * Current slot index, as used by the other methods.
   */
  public final byte getCursor() {
    return cursor;
  }

}
