/*
 * Splits a rectangle into a grid of Rect cells placed edge to edge from the origin. Each cell's
 * height or width is a percentage weight of the total, and missing weight arrays default to equal
 * shares. getCell returns cells by 1-based row and column.
 */
package game.ui;

import app.game.GameScreen;
import app.grid.SharedFont;

public final class CellGrid extends Shape {
   private Rect[][] cells;
   private short rowCount;
   private short colCount;
   private short originX;
   private short originY;
   private short totalWidth;
   private short totalHeight;
   private short cellWidth;
   private short cellHeight;
   private short[] rowWeights;
   private short[] colWeights;

   /**
    * rowCount and colCount must be non-zero, or the divisions below throw ArithmeticException.
    * Non-null weight arrays need at least that many entries.
    */
   public CellGrid(short originX, short originY, short totalWidth, short totalHeight, short rowCount, short colCount, short[] rowWeights, short[] colWeights) {
      this.rowCount = rowCount;
      this.colCount = colCount;
      this.originX = originX;
      this.originY = originY;
      this.totalWidth = totalWidth;
      this.totalHeight = totalHeight;
      this.cellWidth = (short)(this.totalWidth / this.colCount);
      this.cellHeight = (short)(this.totalHeight / this.rowCount);
      if (rowWeights == null) {
         rowWeights = new short[this.rowCount];

         for(int i = 0; i < this.rowCount; ++i) {
            // Integer division leaves a remainder uncovered: with three rows each weight is 33, so
            // a total height of 40 gives rows of 13 pixels and a 39-pixel grid.
            rowWeights[i] = (short)(100 / this.rowCount);
         }
      }

      if (colWeights == null) {
         colWeights = new short[this.colCount];

         for(int i = 0; i < this.colCount; ++i) {
            colWeights[i] = (short)(100 / this.colCount);
         }
      }

      this.rowWeights = rowWeights;
      this.colWeights = colWeights;
      this.cells = new Rect[this.rowCount][this.colCount];

      short cellX = this.originX;

      for(int row = 0; row < this.rowCount; ++row) {
         // weights are percentages of the total size
         short height = (short)(this.rowWeights[row] * this.totalHeight / 100);
         short cellY = this.originY;
         // The running y position is kept in originY itself, so after construction that field
         // holds the bottom edge rather than the starting y.
         this.originY += height;

         for(int col = 0; col < this.colCount; ++col) {
            short width = (short)(this.colWeights[col] * this.totalWidth / 100);
            short left = cellX;
            cellX += width;
            this.cells[row][col] = new Rect(left, cellY, width, height);
            GameScreen.graphics.setColor(65298);
         }

         // Each row restarts at the left edge so columns line up across rows.
         cellX = this.originX;
      }

      int rowSum = 0;
      int colSum = 0;

      for(int i = 0; i < this.rowWeights.length; ++i) {
         rowSum += this.rowWeights[i];
      }

      for(int i = 0; i < this.colWeights.length; ++i) {
         colSum += this.colWeights[i];
      }

      if (rowSum > 100) {
         SharedFont.getInstance();
         SharedFont.release();
      }

      if (colSum > 100) {
         SharedFont.getInstance();
         SharedFont.release();
      }

   }

   public final Rect getCell(int row, int col) {
      // Row and column are 1-based; 0 or values above the counts throw
      // ArrayIndexOutOfBoundsException.
      return this.cells[row - 1][col - 1];
   }
}
