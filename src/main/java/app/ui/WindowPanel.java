/*
 * Draws framed UI pieces on top of Painter: a tooltip with an ear image at each end, nested boxes,
 * a full-screen background, a pulsing choose frame around a selection, a two-column label and
 * value table, and a popup option list. One shared instance lives in a static field that the
 * constructor sets and getInstance creates on demand; cinitclone and clears reset it to null. The
 * ear image and ChooseFrame sprite load lazily on first draw and stay cached in fields. initTable
 * must run before drawTable, because it measures the labels, sizes the columns and builds the Grid
 * whose cells drawTable reads.
 */
package app.ui;

import game3.ArrayUtil;
import game3.GameConfig;
import text.ResourceLoader;
import text.Sprite;
import text.TextPager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WindowPanel {
   /**
    * Every constructor call overwrites this, so the newest WindowPanel becomes the shared one.
    */
   private static WindowPanel instance;
   private Image earImage;
   private int earWidth;
   /**
    * Stays 0 until drawTooltip has run once.
    */
   public int earHeight;
   private int edgeInset;
   private int innerOffset;
   private int frameColor;
   private int fillColor;
   private Sprite chooseFrame;
   /**
    * Cycles 0 to 4 across drawChooseFrame calls; values 3 and 4 push the corners out one more
    * pixel.
    */
   private byte frameTick;
   private String[] leftLabels;
   private String[] rightLabels;
   private int[] leftWidths;
   private int[] rightWidths;
   private int leftCount;
   private int rightCount;
   private short[] rowPercents;
   private short[] colPercents;
   private int rowHeight;
   private int leftColumnWidth;
   private int rightColumnWidth;
   private Grid table;
   private int originX;
   private int originY;
   /**
    * Set by initTable to rowHeight times the row count plus 2, the same height drawTable frames.
    */
   public int totalHeight;
   private int highlightColor;
   private int valueWidth;
   private int bodyWidth;
   private int[] itemWidths;
   private int menuWidth;
   private int menuHeight;
   private String[] menuItems;
   private short maxMenuWidth;

   static {
      Static.regClass(22);
      cinitclone();
   }

   public WindowPanel() {
      int[] colorsA = new int[]{6179098, 6179098, 14020057, 6179098, 12818766};
      int[] colorsB = new int[]{14147274, 14147274};
      this.edgeInset = 2;
      this.innerOffset = 2;
      this.frameColor = 144472;
      this.fillColor = 1066859;
      this.chooseFrame = null;
      this.highlightColor = 16762434;
      instance = this;
   }

   /**
    * The constructor stores itself in instance, which is why the new object is not assigned here.
    */
   public static WindowPanel getInstance() {
      if (instance == null) {
         new WindowPanel();
      }

      return instance;
   }

   public final void drawTooltip(String s, int unused, int x, int y, int width) {
      if (this.earImage == null) {
         this.earImage = ResourceLoader.loadImage("ear", "ui");
      }

      // Sizes are re-read on each call from the cached image.
      this.earWidth = this.earImage.getWidth();
      this.earHeight = this.earImage.getHeight();
      // The body box starts edgeInset (2) below y and is as tall as the ear image.
      Painter.drawFramedBox(x, y + this.edgeInset, width, this.earHeight, new int[]{1180672, 35226, 39093, 41670, 28822}, true);
      // The left ear sits left of x and overlaps the box by 7 px; the right ear overlaps its right
      // edge by 7 px.
      Painter.drawImageRegion(this.earImage, x - this.earWidth + 7, y, 0, 0, this.earWidth, this.earHeight, 0, 0);
      Painter.drawImageRegion(this.earImage, x + width - 7, y, 0, 0, this.earWidth, this.earHeight, this.edgeInset, 0);
      // (earHeight - fontSize) >> 1 centres the text vertically: earHeight 20 and fontSize 12 put
      // it 4 px below the box top.
      Painter.drawText(s, x + (width >> 1), y + this.edgeInset + (this.earHeight - GameConfig.fontSize >> 1), 16762434, 17);
   }

   /**
    * Stacks three boxes from colors[0], colors[1] and colors[2], so colors needs at least three
    * entries; only the outer one passes false as the last flag.
    */
   public final void drawFramedBox(int x, int y, int w, int h, int[] colors) {
      int padding = 0;
      int[] colorArr = colors;
      int heightCopy = h;
      int widthCopy = w;
      int yCopy = y;
      int xCopy = x;
      WindowPanel self = this;
      Painter.drawFramedBox(xCopy + 6, yCopy, widthCopy - 12, heightCopy, new int[]{colorArr[0]}, false);
      // Widths shrink from outside in: w 100 gives 88, then 84 with innerOffset 2, then 76 for the
      // core, which is also 6 px shorter at top and bottom.
      Painter.drawFramedBox(xCopy + 6 + self.innerOffset, yCopy + self.innerOffset, widthCopy - 12 - (self.innerOffset << 1), heightCopy - (self.innerOffset << 1), new int[]{colorArr[1]}, true);
      Painter.drawFramedBox(xCopy + 12, yCopy + 6, widthCopy - 24, heightCopy - 12, new int[]{colorArr[2]}, true);
   }

   /**
    * The argument is ignored, and the box always covers the full screenWidth by screenHeight area.
    */
   public static void drawBackground(int unused) {
      Painter.drawFramedBox(0, 0, GameConfig.screenWidth, GameConfig.screenHeight, new int[]{7684391, 7684391, 16315622, 6635032, 144472}, true);
   }

   /**
    * One box whose first colour is fixed and whose other two come from frameColor and fillColor.
    */
   public final void drawPanel(int x, int y, int w, int h) {
      int[] colors = new int[]{3577037, this.frameColor, this.fillColor};
      int padding = 1;
      int[] colorArr = colors;
      int heightCopy = h;
      int widthCopy = w;
      int yCopy = y;
      int xCopy = x;
      Painter.drawFramedBox(x, yCopy, widthCopy, heightCopy, colorArr, true);
   }

   /**
    * Draws sprite frames 0 to 3 at the top-left, bottom-left, top-right and bottom-right corners,
    * one pixel outside the rectangle, so repeated calls make the corners pulse.
    */
   public final void drawChooseFrame(Graphics graphics, int x, int y, int w, int h) {
      if (this.chooseFrame == null) {
         this.chooseFrame = ResourceLoader.loadSprite((byte)1, "ChooseFrame", "frame", "frame", "ui");
      }

      // The reset keeps the byte cycling 1, 2, 3, 4, 0, so two of every five calls draw the wider
      // frame.
      ++this.frameTick;
      if (this.frameTick > 4) {
         this.frameTick = 0;
      }

      int inset = 0;
      if (this.frameTick > 2) {
         inset = 1;
      }

      this.chooseFrame.drawFrame(graphics, 0, 0, x - inset - 1, y - inset - 1);
      this.chooseFrame.drawFrame(graphics, 1, 0, x - inset - 1, y + h + inset + 1);
      this.chooseFrame.drawFrame(graphics, 2, 0, x + w + inset + 1, y - inset - 1);
      this.chooseFrame.drawFrame(graphics, 3, 0, x + w + inset + 1, y + h + inset + 1);
   }

   /**
    * leftLabels sets the number of grid rows; drawTable writes rightLabels into column 2 for rows
    * 1 to rightCount.
    */
   public final void initTable(String[] leftLabels, String[] rightLabels, int x, int y) {
      this.leftCount = leftLabels.length;
      this.rightCount = rightLabels.length;
      this.leftLabels = leftLabels;
      this.rightLabels = rightLabels;
      this.originX = x;
      this.originY = y;
      this.leftWidths = new int[this.leftCount];
      this.rightWidths = new int[this.rightCount];

      for (int i = 0; i < this.leftCount; i++) {
         this.leftWidths[i] = GameConfig.mainFont.stringWidth(leftLabels[i]);
      }

      for (int i = 0; i < this.rightCount; i++) {
         this.rightWidths[i] = GameConfig.mainFont.stringWidth(rightLabels[i]);
      }

      this.leftColumnWidth = ArrayUtil.maxValue(this.leftWidths);
      // One extra character width of room is added to the value column.
      this.rightColumnWidth = ArrayUtil.maxValue(this.rightWidths) + GameConfig.fontWidth;
      this.rowPercents = new short[this.leftCount];
      this.colPercents = new short[2];
      this.rowHeight = GameConfig.fontSize + 2;

      for (int i = 0; i < this.leftCount; i++) {
         // Every row gets the same share, 100 / n truncated: 3 rows give 33 each, summing to 99.
         this.rowPercents[i] = (short)(this.rowHeight * 100 / (this.rowHeight * this.leftCount));
      }

      // Room between the label column and the screen's right edge: screenWidth 240, originX 10 and
      // label width 60 give 170.
      this.valueWidth = GameConfig.screenWidth - (this.originX + this.leftColumnWidth);
      // Takes the smaller of two limits: valueWidth 170 and right width 90 give min(158, 86) = 86.
      this.bodyWidth = Math.min(this.valueWidth - 12, this.rightColumnWidth - 4);
      // Column shares truncate: widths 60 and 86 give 41 and 58.
      this.colPercents[0] = (short)(this.leftColumnWidth * 100 / (this.leftColumnWidth + this.bodyWidth));
      this.colPercents[1] = (short)(this.bodyWidth * 100 / (this.leftColumnWidth + this.bodyWidth));
      // The grid starts 2 px right of originX and spans every row at rowHeight each.
      this.table = new Grid(
         (short)(this.originX + 2),
         (short)this.originY,
         (short)(this.leftColumnWidth + this.bodyWidth),
         (short)(this.rowHeight * this.leftCount),
         (short)this.leftCount,
         (short)2,
         this.rowPercents,
         this.colPercents
      );
      int topY = this.originY;
      int rowHeightCopy = this.rowHeight;
      int leftCountCopy = this.leftCount;
      int leftWidthCopy = this.leftColumnWidth;
      int bodyWidthCopy = this.bodyWidth;
      this.totalHeight = this.rowHeight * this.leftCount + 2;
   }

   public final void drawTable() {
      Painter.drawFramedBox(this.originX, this.originY - 1, this.leftColumnWidth + this.bodyWidth, this.rowHeight * this.leftCount + 2, new int[]{144472, 1066859}, true);

      // grid rows and columns are 1-based
      for (int row = 1; row < this.leftCount + 1; row++) {
         // Each left label is centred in its column-1 cell using that cell's geometry and the
         // highlight colour.
         Painter.drawTextCentered(
            this.leftLabels[row - 1],
            this.table.getCell(row, 1).x,
            this.table.getCell(row, 1).y,
            this.table.getCell(row, 1).centerX,
            this.table.getCell(row, 1).centerY,
            this.table.getCell(row, 1).width,
            this.table.getCell(row, 1).height,
            (short)0,
            this.highlightColor
         );
         // Each value cell gets an inner box 1 px below its top and 2 px narrower and shorter.
         Painter.drawFramedBox(
            this.table.getCell(row, 2).x,
            this.table.getCell(row, 2).y + 1,
            this.table.getCell(row, 2).width - 2,
            this.table.getCell(row, 2).height - 2,
            new int[]{46579, 1670071},
            true
         );
      }

      // Runs after every box is drawn, so the value text is painted over the boxes rather than
      // under them.
      for (int row = 1; row < this.rightCount + 1; row++) {
         TextPager.drawScrollingText(
            this.rightLabels[row - 1], this.table.getCell(row, 2).x, this.table.getCell(row, 2).y + 1, this.table.getCell(row, 2).width - 3, this.highlightColor, 0, true
         );
      }
   }

   /**
    * Wraps to one font width per character plus one, so fontWidth 6 and a 10-character text give
    * 66, then shows the lines as an option list kept in menuItems.
    */
   public final void drawWrappedText(Graphics graphics, int x, int y, String text, byte flags) {
      this.menuItems = TextPager.wrapText(text, GameConfig.fontWidth * text.length() + GameConfig.fontWidth);
      this.drawOptionList(x, y, this.menuItems, flags);
   }

   public final void drawOptionList(int x, int y, String[] options, byte flags) {
      this.itemWidths = new int[options.length];

      for (int i = 0; i < options.length; i++) {
         this.itemWidths[i] = GameConfig.mainFont.stringWidth(options[i]);
      }

      // Caps the menu width: screenWidth 240 and fontWidth 6 give 204; the widest option is used
      // when it fits.
      this.maxMenuWidth = (short)(GameConfig.screenWidth - 24 - (GameConfig.fontWidth << 1));
      if (ArrayUtil.maxValue(this.itemWidths) <= this.maxMenuWidth) {
         this.menuWidth = ArrayUtil.maxValue(this.itemWidths);
      } else {
         this.menuWidth = this.maxMenuWidth;
      }

      this.menuHeight = (short)(options.length * GameConfig.fontSize);
      // The box reaches half a font width left of x and 4 px above y, and is one font width wider
      // and 8 px taller than the text block; flags goes only to this box.
      Painter.drawFramedBoxBottom(
         x - (GameConfig.fontWidth >> 1),
         y - 4,
         this.menuWidth + GameConfig.fontWidth,
         this.menuHeight + 8,
         new int[]{6693903, 15182891, 15182891, 15124897},
         true,
         flags
      );

      for (byte option = 0; option < options.length; option++) {
         // Each option is drawn one fontSize below the previous, starting 1 px above y.
         Painter.drawText(options[option], x, y + option * GameConfig.fontSize - 1, 16762434, 20);
      }
   }

   /**
    * Drops the shared instance so the next getInstance builds a fresh one.
    */
   public static void cinitclone() {
      instance = null;
   }

   /**
    * Same effect as cinitclone.
    */
   public static void clears() {
      instance = null;
   }
}
