/*
 * Draws and drives a panel of ten 20x20 slots laid out on a CellGrid. Slots 0–7 are filled from a
 * Hashtable of PlayerSave entries that paint picks per screen, and slots 8 and 9 from
 * ClientConfig.extraSlotItems. A framed area holds a BattleUnit, with two touch arrows at its
 * bottom corners. Each slot finds its cell through UiConstants.positionPairs[slot], both when
 * painting and when hit-testing touches. Key moves and touches change selectedIndex and then call
 * updateTooltip, which sets the shared resourceLoader text and colour and hasSelection; paint
 * later shows or hides that tooltip.
 */
package game.ui;

import b.Static;
import game.core.GameCanvas;
import app.game.GameConfig;
import game.core.GameState;
import app.grid.Sprite;
import game.gfx.SpriteLoader;
import game.sprite.BattleUnit;
import game.sprite.PlayerSave;
import game.sprite.ClientConfig;
import game.screen.GameScreen;
import app.menu.MenuScreen;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HotbarPanel {
   private Sprite font = null;
   private String fontName;
   private boolean active;
   private short originX;
   private short originY;
   public static int[] slotColors;
   private byte selectedIndex;
   private boolean cyclic;
   private boolean extendedMode;
   private boolean hasSelection;
   private CellGrid layout;
   private static short[] columnWidths;
   private static short[] rowHeights;
   public static int defaultSpacing;
   private static int gridOriginX;
   private static int gridOriginY;
   private static int gridColumns;
   private Hashtable itemsByIndex;

   /**
    * Builds a 4-by-5 grid sized by the static columnWidths and rowHeights, which the static
    * initializer fills before any instance exists. slotColors is rebuilt from the current
    * ClientConfig stat values on every construction.
    */
   public HotbarPanel(short x, short y, boolean cyclic, boolean extended, boolean bordered, boolean active) {
      this.fontName = "bagfont";
      this.active = false;
      this.cyclic = cyclic;
      this.extendedMode = true;
      this.originX = x;
      this.originY = y;
      this.active = active;
      this.layout = new CellGrid(x, y, (short)115, (short)105, (short)4, (short)5, columnWidths, rowHeights);
      if (this.font == null) {
         this.font = SpriteLoader.load(1, this.fontName, this.fontName, this.fontName, "ui");
      }

      slotColors = new int[]{ClientConfig.strength, ClientConfig.agility, ClientConfig.stamina, ClientConfig.intellect, ClientConfig.spirit, ClientConfig.luck};
      // A cyclic panel starts on slot 0; otherwise it starts on extra slot 8, because extendedMode
      // was set true just above.
      if (this.cyclic) {
         this.selectedIndex = 0;
      } else if (this.extendedMode) {
         this.selectedIndex = 8;
      } else {
         this.selectedIndex = -1;
      }

      // itemsByIndex is still null at this point, so this call only clears hasSelection.
      this.updateTooltip();
   }

   /**
    * Sets the origin that paintGrid draws from; paintGrid then lays out one column.
    */
   public static void setGrid(int x, int y, int columns) {
      gridOriginX = x;
      gridOriginY = y;
      gridColumns = 1;
   }

   /**
    * Works in a fixed order: pick the entry table, draw the unit frame and arrows, draw the slots,
    * draw the unit, then draw the selection highlight and set tooltip visibility. When no screen
    * test matches and mainViewport is null, itemsByIndex keeps its table from the previous call.
    */
   public final void paint(Graphics graphics, BattleUnit unit) {
      // Pick which table of entries fills the slots for the current screen
      if (GameScreen.getInstance().isScreen(10) || GameScreen.getInstance().isScreen(36) || GameScreen.getInstance().isScreen(37)
            || GameScreen.getInstance().isScreen(38) || GameScreen.getInstance().isScreen(-70) || GameScreen.getInstance().isScreen(39)
            || GameScreen.getInstance().isScreen(33) || GameScreen.getInstance().isScreen(21) || GameScreen.getInstance().isScreen(22)) {
         this.itemsByIndex = GameState.getInstance().questLog;
      } else if (GameScreen.getInstance().isScreen(-6)) {
         this.itemsByIndex = GameState.getInstance().achievementLog;
      } else if (GameState.getInstance().mainViewport != null) {
         // With a viewport, frameState 3 selects questLog and any other value selects
         // achievementLog.
         this.itemsByIndex = GameState.getInstance().frameState == 3 ? GameState.getInstance().questLog : GameState.getInstance().achievementLog;
      }

      // The frame spans the widths of three cells in one direction (less 2 px) and the heights of
      // three cells in the other, forming the unit display area.
      Painter.drawFrame(this.layout.getCell(2, 2).x, this.layout.getCell(2, 2).y,
            this.layout.getCell(2, 2).width + this.layout.getCell(2, 3).width + this.layout.getCell(2, 4).width - 2,
            this.layout.getCell(2, 2).height + this.layout.getCell(3, 2).height + this.layout.getCell(4, 2).height,
            new int[]{3577037, 144472, 1066859}, true);
      // Sprite frames 6 and 7 sit at the bottom-left and bottom-right of that area, the same spots
      // handlePointer treats as the rotate buttons.
      this.font.paintFrame(graphics, 6, 0, this.layout.getCell(4, 2).x + 1, this.layout.getCell(4, 2).y + this.layout.getCell(4, 2).height - 1);
      this.font.paintFrame(graphics, 7, 0, this.layout.getCell(4, 4).x + this.layout.getCell(4, 4).width - 1 - 2, this.layout.getCell(4, 2).y + this.layout.getCell(4, 2).height - 1);
      if (this.itemsByIndex != null) {
         for (byte slot = 0; slot < 10; ++slot) {
            // Main slots 0–7 are drawn only on cyclic panels; slots 8 and 9 are drawn only in
            // extended mode.
            if (this.cyclic && slot <= 7) {
               if (this.itemsByIndex.containsKey(new Integer(slot))) {
                  PlayerSave item = (PlayerSave)this.itemsByIndex.get(new Integer(slot));
                  // Difficulty 1 or a negative difficulty gets a white (0xFFFFFF) border. Every
                  // other value indexes rarityColors directly, so it must be a valid index there.
                  int borderColor = item.difficulty == 1 || item.difficulty < 0 ? 16777215 : GameConfig.rarityColors[item.difficulty];
                  Painter.drawFrame(this.layout.getCell(UiConstants.positionPairs[slot][0], UiConstants.positionPairs[slot][1]).x, this.layout.getCell(UiConstants.positionPairs[slot][0], UiConstants.positionPairs[slot][1]).y, 20, 20,
                        new int[]{7218, 11700049, 268331, borderColor}, true);
                  // The icon is looked up in spriteCache by item.flags; a missing icon leaves just
                  // the coloured frame.
                  Image icon = (Image)GameState.getInstance().spriteCache.get(new Integer(item.flags));
                  if (icon != null) {
                     Painter.drawImage(icon, this.layout.getCell(UiConstants.positionPairs[slot][0], UiConstants.positionPairs[slot][1]).x + 2,
                           this.layout.getCell(UiConstants.positionPairs[slot][0], UiConstants.positionPairs[slot][1]).y + 2, 20);
                  }
               } else {
                  Painter.drawFrame(this.layout.getCell(UiConstants.positionPairs[slot][0], UiConstants.positionPairs[slot][1]).x, this.layout.getCell(UiConstants.positionPairs[slot][0], UiConstants.positionPairs[slot][1]).y, 20, 20,
                        UiConstants.statusColors, true);
               }
            } else if (this.extendedMode && (slot == 9 || slot == 8)) {
               // Extra slots always get an empty frame first, and any icon is drawn on top of it.
               Painter.drawFrame(this.layout.getCell(UiConstants.positionPairs[slot][0], UiConstants.positionPairs[slot][1]).x, this.layout.getCell(UiConstants.positionPairs[slot][0], UiConstants.positionPairs[slot][1]).y, 20, 20,
                     UiConstants.statusColors, true);
               if (ClientConfig.extraSlotItems != null && ClientConfig.extraSlotItems.containsKey(new Integer(slot))) {
                  PlayerSave item = (PlayerSave)ClientConfig.extraSlotItems.get(new Integer(slot));
                  GameScreen.getInstance();
                  // Extra-slot icons come from GameScreen.getCachedImage rather than spriteCache.
                  Image icon = GameScreen.getCachedImage((int)item.flags);
                  if (icon != null) {
                     Painter.drawImage(icon, this.layout.getCell(UiConstants.positionPairs[slot][0], UiConstants.positionPairs[slot][1]).x + 2,
                           this.layout.getCell(UiConstants.positionPairs[slot][0], UiConstants.positionPairs[slot][1]).y + 2, 20);
                  }
               }
            }
         }
      }

      if (unit != null) {
         // The unit is centred on cell (2,3) horizontally and on the middle of cell (4,2)
         // vertically.
         unit.drawAt(graphics, this.layout.getCell(2, 3).centerX, this.layout.getCell(4, 2).y + (this.layout.getCell(4, 2).height >> 1));
      }

      if (this.active) {
         // The highlight goes to GameCanvas.graphics, not the graphics argument, and selectedIndex
         // must be a valid positionPairs row, 0–9.
         MenuPanel.getInstance().drawFrame(GameCanvas.graphics, this.layout.getCell(UiConstants.positionPairs[this.selectedIndex][0], UiConstants.positionPairs[this.selectedIndex][1]).x,
               this.layout.getCell(UiConstants.positionPairs[this.selectedIndex][0], UiConstants.positionPairs[this.selectedIndex][1]).y, 20, 20);
         // The tooltip stays visible only if the table (questLog without a viewport, else
         // achievementLog) holds the selected index and updateTooltip found an entry. That table
         // can differ from the itemsByIndex painted above.
         if ((GameState.getInstance().mainViewport == null ? GameState.getInstance().questLog : GameState.getInstance().achievementLog) != null
               && (GameState.getInstance().mainViewport == null ? GameState.getInstance().questLog : GameState.getInstance().achievementLog).containsKey(new Integer(this.selectedIndex))
               && this.hasSelection) {
            GameState.resourceLoader.setVisible(true);
            return;
         }

         GameState.resourceLoader.setVisible(false);
      }

   }

   /**
    * Draws one row per sprite frame, excluding the last two frames. With gridColumns 1, an 8-frame
    * font gives 6 rows spaced 18 px apart; each row has a 56x18 frame, an icon, and the slotColors
    * value 25 px to the right. When rankThresholds for a row is nonzero, it is drawn 6 px past the
    * frame. gridColumns is the divisor, so cinitclone or setGrid must run before this.
    */
   public final void paintGrid(Graphics graphics) {
      int frameCount = this.font.getFrameCount() - 2;
      int rows = frameCount / gridColumns;
      int columns = gridColumns;

      for (int column = 0; column < columns; ++column) {
         for (int row = 0; row < rows; ++row) {
            int frameX = gridOriginX - 2 + column * 96;
            int frameY = gridOriginY + row * 18;
            int iconX = gridOriginX + column * 96;
            int iconY = gridOriginY + row * 18 + 9;
            int valueX = gridOriginX + 25 + column * 96;
            int valueY = gridOriginY + row * 18 + 4;
            // With one column this reduces to the row: column 0, row 3 gives 0*0+3 = 3, which
            // indexes both slotColors and rankThresholds.
            int index = (columns - 1) * column + row;
            Painter.drawFrame(frameX, frameY, 56, 18, new int[]{637680, 1132395}, true);
            this.font.paintFrame(graphics, index, 0, iconX, iconY);
            GameScreen.getInstance();
            GameScreen.drawValue(slotColors[index], valueX, valueY);
            if (GameState.rankThresholds[index] != 0) {
               GameScreen.getInstance();
               GameScreen.drawBonus(GameState.rankThresholds[index], frameX + 56 + 6, frameY + 5);
            }
         }
      }

   }

   public final void setActive(boolean active) {
      this.active = active;
      // Refreshing on activation makes hasSelection match the current table before paint relies on
      // it.
      if (active) {
         this.updateTooltip();
      }

   }

   public final boolean isActive() {
      return this.active;
   }

   public final void handlePointer() {
      // Every slot is tested; if more than one hit is consumed in a pass, the last slot checked
      // becomes the selection.
      for (int slot = 0; slot < 10; ++slot) {
         if (GameCanvas.getInstance().consumeTouchInside(this.layout.getCell(UiConstants.positionPairs[slot][0], UiConstants.positionPairs[slot][1]).x,
               this.layout.getCell(UiConstants.positionPairs[slot][0], UiConstants.positionPairs[slot][1]).y, 20, 20)) {
            // Menu types other than -6 are switched back to tab 0 before the item check.
            if (MenuScreen.getInstance().menuType != -6) {
               MenuScreen.getInstance().onTabSelected(0);
            }

            this.selectedIndex = (byte)slot;
            MenuScreen.getInstance().onItemCheck(GameState.getInstance().mainViewport == null ? GameState.getInstance().questLog : GameState.getInstance().achievementLog, this.selectedIndex);
            this.updateTooltip();
         }
      }

      // The bottom-left 20x20 of cell (4,2) rotates forward; returning here means the backward
      // button is not checked in the same call.
      if (GameCanvas.getInstance().consumeTouchInside(this.layout.getCell(4, 2).x, this.layout.getCell(4, 2).y + this.layout.getCell(4, 2).height - 20, 20, 20)) {
         MenuScreen.getInstance().rotateAlignmentForward();
         return;
      }

      if (GameCanvas.getInstance().consumeTouchInside(this.layout.getCell(4, 4).x + this.layout.getCell(4, 4).width - 20, this.layout.getCell(4, 2).y + this.layout.getCell(4, 2).height - 20, 20, 20)) {
         MenuScreen.getInstance().rotateAlignmentBackward();
      }
   }

   /**
    * Each move moves selectedIndex and then refreshes the tooltip. Slots 0–3 and 4–7 form two
    * columns, with 8 and 9 beside them. Here 1–3 and 5–7 step back by one, while 0, 4, 8 and 9
    * stay put; the case list falls into default, so the tooltip is refreshed in every case.
    */
   public final void moveUp() {
      if (this.active) {
         switch (this.selectedIndex) {
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
               --this.selectedIndex;
            default:
               this.updateTooltip();
         }
      }
   }

   /**
    * 0–2 and 4–6 step forward and 3 and 7 stay put. On cyclic panels, 8 wraps to 0 and 9 wraps to
    * 4.
    */
   public final void moveDown() {
      if (this.active) {
         switch (this.selectedIndex) {
            case 0:
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
               ++this.selectedIndex;
               break;
            case 7:
            default:
               break;
            case 8:
               if (this.cyclic) {
                  this.selectedIndex = 0;
               }
               break;
            case 9:
               if (this.cyclic) {
                  this.selectedIndex = 4;
               }
         }

         this.updateTooltip();
      }

   }

   /**
    * Moves across columns: 6 becomes 2 by subtracting 4, and 4 jumps to extra slot 9 even on
    * non-cyclic panels. 9 goes to 8, 8 returns to 0 only when cyclic, and 0–3 stay put.
    */
   public final void moveLeft() {
      if (this.active) {
         switch (this.selectedIndex) {
            case 4:
               this.selectedIndex = 9;
               break;
            case 5:
            case 6:
            case 7:
               this.selectedIndex -= 4;
               break;
            case 8:
               if (this.cyclic) {
                  this.selectedIndex = 0;
               }
               break;
            case 9:
               this.selectedIndex = 8;
         }

         this.updateTooltip();
      }

   }

   /**
    * 0 jumps to 8, and 1–3 add 4 to reach 5–7 before falling into the break. 8 goes to 9, 9 wraps
    * to 4 only when cyclic, and 4–7 stay put.
    */
   public final void moveRight() {
      if (this.active) {
         switch (this.selectedIndex) {
            case 0:
               this.selectedIndex = 8;
               break;
            case 1:
            case 2:
            case 3:
               this.selectedIndex += 4;
            case 4:
            case 5:
            case 6:
            case 7:
            default:
               break;
            case 8:
               this.selectedIndex = 9;
               break;
            case 9:
               if (this.cyclic) {
                  this.selectedIndex = 4;
               }
         }

         this.updateTooltip();
      }

   }

   /**
    * A non-negative difficulty indexes rarityColors directly, so here difficulty 1 takes its table
    * colour rather than the white border paint uses. The name is placed at the slot's cell origin
    * plus 20 px on each axis, the bottom-right corner of the 20x20 slot.
    */
   private void updateTooltip() {
      if (this.itemsByIndex != null && this.itemsByIndex.containsKey(new Integer(this.selectedIndex))) {
         PlayerSave item = (PlayerSave)this.itemsByIndex.get(new Integer(this.selectedIndex));
         if (item.difficulty >= 0) {
            GameState.resourceLoader.setColor(true, GameConfig.rarityColors[item.difficulty]);
         } else {
            GameState.resourceLoader.setColor(false, 0);
         }

         GameState.resourceLoader.setContent(new String[]{item.cityName}, (short)(this.layout.getCell(UiConstants.positionPairs[this.selectedIndex][0], UiConstants.positionPairs[this.selectedIndex][1]).x + 20), (short)(this.layout.getCell(UiConstants.positionPairs[this.selectedIndex][0], UiConstants.positionPairs[this.selectedIndex][1]).y + 20));
         this.hasSelection = true;
      } else {
         this.hasSelection = false;
      }
   }

   public final byte getSelectedIndex() {
      return this.selectedIndex;
   }

   static {
      // Registers the class under id 26, then fills the static tables so constructors can use
      // columnWidths and rowHeights.
      Static.regClass(26);
      cinitclone();
   }

   /**
    * Column widths total 100 px (22+22+22+34) and the five rows 100 px (5×20).
    */
   public static void cinitclone() {
      short[] widths = new short[]{22, 22, 22, 34};
      columnWidths = widths;
      short[] heights = new short[]{20, 20, 20, 20, 20};
      rowHeights = heights;
      defaultSpacing = 2;
      gridOriginX = 0;
      gridOriginY = 0;
      gridColumns = 1;
   }

   /**
    * Nulls the arrays and zeroes the counters; cinitclone must run again before another panel is
    * built or paintGrid is called.
    */
   public static void clears() {
      columnWidths = null;
      rowHeights = null;
      defaultSpacing = 0;
      slotColors = null;
      gridOriginX = 0;
      gridOriginY = 0;
      gridColumns = 0;
   }
}
