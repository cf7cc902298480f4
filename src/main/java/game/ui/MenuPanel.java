/*
 * Draws menu chrome through Painter and TextRenderer: banners with end caps, nested panels,
 * pulsing corner markers, a two-column label table and framed text boxes. One MenuPanel is shared
 * through getInstance. The frame image and the corner sprite load on first use and stay cached in
 * fields. setLabels must run before drawLabelRows: it measures the labels, sizes both columns and
 * builds the CellGrid that drawLabelRows reads every cell from.
 */
package game.ui;

import b.Static;
import app.game.AppLauncher;
import app.game.GameConfig;
import app.grid.ResourceLoader;
import app.grid.Sprite;
import app.grid.TextRenderer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuPanel {
   private static MenuPanel instance;
   private Image frameImage;
   private int frameWidth;
   public int frameHeight;
   private int padding;
   private int inset;
   private int fillColor;
   private int strokeColor;
   private Sprite cornerSprite;
   private byte cornerFrame;
   private String[] leftLabels;
   private String[] rightLabels;
   private int[] leftLabelWidths;
   private int[] rightLabelWidths;
   private int leftCount;
   private int rightCount;
   private short[] leftWeights;
   private short[] rightWeights;
   private int rowHeight;
   private int leftColumnWidth;
   private int rightColumnWidth;
   private CellGrid grid;
   private int originX;
   private int originY;
   public int totalHeight;
   private int labelColor;
   private int availableWidth;
   private int valueWidth;
   private int[] textWidths;
   private int textBlockWidth;
   private int textBlockHeight;
   private String[] wrappedLines;
   private short maxTextWidth;

   /**
    * Stores the new object as the shared instance, so getInstance returns whichever MenuPanel was
    * built last.
    */
   public MenuPanel() {
      int[] panelColors = new int[]{6179098, 6179098, 14020057, 6179098, 12818766};
      int[] edgeColors = new int[]{14147274, 14147274};
      this.padding = 2;
      this.inset = 2;
      this.fillColor = 144472;
      this.strokeColor = 1066859;
      this.cornerSprite = null;
      this.labelColor = 16762434;
      instance = this;
   }

   public static MenuPanel getInstance() {
      if (instance == null) {
         // No assignment is needed because the constructor stores itself into instance.
         new MenuPanel();
      }

      return instance;
   }

   public final void drawBanner(String text, int mode, int x, int y, int width) {
      if (this.frameImage == null) {
         this.frameImage = ResourceLoader.loadImage("ear", "ui");
      }

      this.frameWidth = this.frameImage.getWidth();
      this.frameHeight = this.frameImage.getHeight();
      Painter.drawFrame(x, y + this.padding, width, this.frameHeight, new int[]{1180672, 35226, 39093, 41670, 28822}, true);
      Painter.drawRegion(this.frameImage, x - this.frameWidth + 7, y, 0, 0, this.frameWidth, this.frameHeight, 0, 0);
      Painter.drawRegion(this.frameImage, x + width - 7, y, 0, 0, this.frameWidth, this.frameHeight, this.padding, 0);
      // Text is centred on the band; with padding 2 the vertical offset is padding plus a quarter
      // of the frame height, e.g. 2 + 5 for a 20-pixel image.
      Painter.drawText(text, x + (width >> 1), y + this.padding + this.frameHeight / (this.padding << 1), 16762434, 17);
   }

   /**
    * Draws three nested frames: one inset 6 on each side, one inset a further inset pixels inside
    * it, and one inset 12 horizontally and 6 vertically. colors needs at least three entries.
    */
   public final void drawPanel(int x, int y, int width, int height, int[] colors) {
      Painter.drawFrame(x + 6, y, width - 12, height, new int[]{colors[0]}, false);
      Painter.drawFrame(x + 6 + this.inset, y + this.inset, width - 12 - (this.inset << 1), height - (this.inset << 1), new int[]{colors[1]}, true);
      Painter.drawFrame(x + 12, y + 6, width - 24, height - 12, new int[]{colors[2]}, true);
   }

   public static void drawBackground(int mode) {
      Painter.drawFrame(0, 0, GameConfig.shortValueV, GameConfig.shortValueW, new int[]{7684391, 7684391, 16315622, 6635032, 144472}, true);
   }

   public final void drawFilledPanel(int x, int y, int width, int height) {
      int[] colors = new int[]{3577037, this.fillColor, this.strokeColor};
      Painter.drawFrame(x, y, width, height, colors, true);
   }

   public final void drawFrame(Graphics graphics, int x, int y, int width, int height) {
      if (this.cornerSprite == null) {
         this.cornerSprite = ResourceLoader.loadSprite(1, "ChooseFrame", "frame", "frame", "ui");
      }

      // cornerFrame advances once per call and wraps from 5 to 0, cycling 1, 2, 3, 4, 0. Values 3
      // and 4 set the offset, so the corners sit one pixel further out on two calls in every five.
      ++this.cornerFrame;
      if (this.cornerFrame > 4) {
         this.cornerFrame = 0;
      }

      // corners pulse outward by one pixel on part of the animation cycle
      int offset = 0;
      if (this.cornerFrame > 2) {
         offset = 1;
      }

      // Sprite frames 0 to 3 go to the top-left, bottom-left, top-right and bottom-right corners,
      // each one pixel outside the rectangle plus the pulse offset.
      this.cornerSprite.paintFrame(graphics, 0, 0, x - offset - 1, y - offset - 1);
      this.cornerSprite.paintFrame(graphics, 1, 0, x - offset - 1, y + height + offset + 1);
      this.cornerSprite.paintFrame(graphics, 2, 0, x + width + offset + 1, y - offset - 1);
      this.cornerSprite.paintFrame(graphics, 3, 0, x + width + offset + 1, y + height + offset + 1);
   }

   /**
    * leftLabels must be non-empty, because its length becomes the grid's row count. rightLabels
    * may be no longer than leftLabels, because drawLabelRows looks up a grid row for each entry.
    */
   public final void setLabels(String[] leftLabels, String[] rightLabels, int originX, int originY) {
      this.leftCount = leftLabels.length;
      this.rightCount = rightLabels.length;
      this.leftLabels = leftLabels;
      this.rightLabels = rightLabels;
      this.originX = originX;
      this.originY = originY;
      this.leftLabelWidths = new int[this.leftCount];
      this.rightLabelWidths = new int[this.rightCount];

      for(int i = 0; i < this.leftCount; ++i) {
         this.leftLabelWidths[i] = GameConfig.font.stringWidth(leftLabels[i]);
      }

      for(int i = 0; i < this.rightCount; ++i) {
         this.rightLabelWidths[i] = GameConfig.font.stringWidth(rightLabels[i]);
      }

      this.leftColumnWidth = AppLauncher.max(this.leftLabelWidths);
      this.rightColumnWidth = AppLauncher.max(this.rightLabelWidths) + GameConfig.fontCharWidth;
      this.leftWeights = new short[this.leftCount];
      this.rightWeights = new short[2];
      this.rowHeight = GameConfig.fontHeight + 2;

      for(int i = 0; i < this.leftCount; ++i) {
         // Every row gets the same share, which reduces to 100 / leftCount, e.g. 33 for three
         // rows.
         this.leftWeights[i] = (short)(this.rowHeight * 100 / (this.rowHeight * this.leftCount));
      }

      this.availableWidth = GameConfig.shortValueV - (this.originX + this.leftColumnWidth);
      // The value column is the smaller of the remaining screen space less 12 and the widest right
      // label plus a character less 4.
      this.valueWidth = Math.min(this.availableWidth - 12, this.rightColumnWidth - 4);
      // Column weights split the combined width in proportion to the two columns: widths 60 and 40
      // give weights 60 and 40. Integer rounding can leave the sum below 100.
      this.rightWeights[0] = (short)(this.leftColumnWidth * 100 / (this.leftColumnWidth + this.valueWidth));
      this.rightWeights[1] = (short)(this.valueWidth * 100 / (this.leftColumnWidth + this.valueWidth));
      this.grid = new CellGrid((short)(this.originX + 2), (short)this.originY, (short)(this.leftColumnWidth + this.valueWidth), (short)(this.rowHeight * this.leftCount), (short)this.leftCount, (short)2, this.leftWeights, this.rightWeights);
      this.totalHeight = this.rowHeight * this.leftCount + 2;
   }

   public final void drawLabelRows() {
      // The border starts one pixel above originY and is 2 taller than the rows, matching
      // totalHeight.
      Painter.drawFrame(this.originX, this.originY - 1, this.leftColumnWidth + this.valueWidth, this.rowHeight * this.leftCount + 2, new int[]{144472, 1066859}, true);

      for(int row = 1; row < this.leftCount + 1; ++row) {
         // Grid lookups are 1-based, hence the loop from 1 and the label index row - 1. Column 1
         // holds the left label and column 2 a framed slot for the value.
         Painter.drawTextInCell(this.leftLabels[row - 1], this.grid.getCell(row, 1).x, this.grid.getCell(row, 1).y, this.grid.getCell(row, 1).centerX, this.grid.getCell(row, 1).centerY, this.grid.getCell(row, 1).width, this.grid.getCell(row, 1).height, (short)0, this.labelColor);
         Painter.drawFrame(this.grid.getCell(row, 2).x, this.grid.getCell(row, 2).y + 1, this.grid.getCell(row, 2).width - 2, this.grid.getCell(row, 2).height - 2, new int[]{46579, 1670071}, true);
      }

      for(int row = 1; row < this.rightCount + 1; ++row) {
         // Right labels are drawn inside the value slots, 3 pixels narrower than the cell.
         TextRenderer.drawAlignedText(this.rightLabels[row - 1], this.grid.getCell(row, 2).x, this.grid.getCell(row, 2).y + 1, this.grid.getCell(row, 2).width - 3, this.labelColor, 0, true);
      }

   }

   public final void drawText(Graphics graphics, int x, int y, String text, byte layer) {
      // The wrap width allows one character width per character, plus one spare.
      this.wrappedLines = TextRenderer.wrapText(text, GameConfig.fontCharWidth * text.length() + GameConfig.fontCharWidth);
      this.drawTextBlock(x, y, this.wrappedLines, layer);
   }

   public final void drawTextBlock(int x, int y, String[] lines, byte layer) {
      this.textWidths = new int[lines.length];

      for(int i = 0; i < lines.length; ++i) {
         this.textWidths[i] = GameConfig.font.stringWidth(lines[i]);
      }

      // Width cap: with a screen value of 240 and 6-pixel characters this is 240 - 24 - 12 = 204,
      // and a wider line still gets a frame only that wide.
      this.maxTextWidth = (short)(GameConfig.shortValueV - 24 - (GameConfig.fontCharWidth << 1));
      if (AppLauncher.max(this.textWidths) <= this.maxTextWidth) {
         this.textBlockWidth = AppLauncher.max(this.textWidths);
      } else {
         this.textBlockWidth = this.maxTextWidth;
      }

      this.textBlockHeight = (short)(lines.length * GameConfig.fontHeight);
      // The frame reaches half a character left of x and 4 pixels above and below the text.
      Painter.drawFrameLayer(x - (GameConfig.fontCharWidth >> 1), y - 4, this.textBlockWidth + GameConfig.fontCharWidth, this.textBlockHeight + 8, new int[]{6693903, 15182891, 15182891, 15124897}, true, layer);

      for(byte line = 0; line < lines.length; ++line) {
         // Lines are spaced one font height apart and raised by 1 pixel.
         Painter.drawText(lines[line], x, y + line * GameConfig.fontHeight - 1, 16762434, 20);
      }

   }

   /**
    * cinitclone and clears both drop the shared instance, so the next getInstance builds a fresh
    * panel with empty caches.
    */
   public static void cinitclone() {
      instance = null;
   }

   public static void clears() {
      instance = null;
   }

   static {
      // Registers the class under id 22 with Static and starts with no shared instance.
      Static.regClass(22);
      cinitclone();
   }
}
