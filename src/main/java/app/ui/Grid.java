/*
 * Splits a rectangle into a rowCount by colCount table of Cell objects. Each row and column is
 * sized by a percentage weight of the total height or width. The constructor builds the cells row
 * by row, each starting where the previous one ended. getCell then looks them up with indices
 * counting from 1.
 */
package app.ui;

import game3.GameCanvas;
import text.FontManager;

public final class Grid extends Rect {

	private Cell[][] cells;
	private short rowCount;
	private short colCount;
	private short startX;
	private short startY;
	private short totalWidth;
	private short totalHeight;
	private short colWidth;
	private short rowHeight;
	private short[] rowWeights;
	private short[] colWeights;

	public Grid(short startX, short startY, short totalWidth, short totalHeight, short rowCount, short colCount, short[] rowWeights, short[] colWeights) {
		this.startX = startX; this.startY = startY; this.totalWidth = totalWidth;
		this.totalHeight = totalHeight; this.rowCount = rowCount; this.colCount = colCount; 
		// An even split of the total size, kept in fields, while the cells below use the weights
		// instead. A rowCount or colCount of zero makes these divisions throw ArithmeticException.
		colWidth = (short)(this.totalWidth / this.colCount);
		rowHeight = (short)(this.totalHeight / this.rowCount);
		// With no weights given, each row gets 100 / rowCount percent, rounded down. So 3 rows get
		// 33 each, and 1 percent of the height stays uncovered at the bottom.
		if (rowWeights == null) {
			rowWeights = new short[this.rowCount];
			for (int i = 0; i < this.rowCount; ++i) {
				rowWeights[i] = (short)(100 / this.rowCount);
			}
		}
		if (colWeights == null) {
			colWeights = new short[this.colCount];
			for (int i = 0; i < this.colCount; ++i) {
				colWeights[i] = (short)(100 / this.colCount);
			}
		}
		this.rowWeights = rowWeights;
		this.colWeights = colWeights;

		short curX = this.startX;

		// weights are percentages of the total width and height
		cells = new Cell[this.rowCount][this.colCount];
		for (int i = 0; i < this.rowCount; ++i) {
			// Integer math truncates, so weight 33 of height 90 gives 2970 / 100 = 29 pixels.
			short rowHeight = (short)(this.rowWeights[i] * this.totalHeight / 100);
			short sy = this.startY;
			// The startY field works as the running row cursor, so after construction it holds the
			// original start plus the sum of all row heights.
			this.startY += rowHeight;

			for (int j = 0; j < this.colCount; ++j) {

				short colWidth = (short)(this.colWeights[j] * this.totalWidth / 100);
				short sx = curX;
				curX += colWidth;

				cells[i][j] = new Cell(sx, sy, colWidth, rowHeight);

				GameCanvas.graphics.setColor(65298);
			}
			// curX goes back to the left edge for each new row.
			curX = this.startX;
		}

		int expectedTotalWidth = 0;
		int expectedTotalHeight = 0;
		for (int i = 0; i < rowWeights.length; ++i) {
			expectedTotalWidth += rowWeights[i];
		}
		for (int i = 0; i < colWeights.length; ++i) {
			expectedTotalHeight += colWeights[i];
		}

		if (expectedTotalWidth > 100) {
			FontManager.getInstance();
			FontManager.release();
		}
		if (expectedTotalHeight > 100) {
			FontManager.getInstance();
			FontManager.release();
		}
	}

	/**
	 * The first argument picks the row and the second the column, both counting from 1, so
	 * getCell(1, 1) is the top-left cell. A 0, or a value above the count, throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final Cell getCell(int x, int y) {
		return cells[x - 1][y - 1];
	}
}
