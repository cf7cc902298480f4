package app.ui3;

import app.game2.Painter;
import app.text.FontHolder;

/**
 * Splits a rectangle into rows by columns of Rect cells, each sized as a percentage weight of the
 * total width or height.
 */
public final class GridLayout extends Shape {
    private short[] columnWeights;
    private short totalHeight;
    private short[] rowWeights;
    private Rect[][] cells;
    private short columnCount;
    private short originX;
    private short originY;
    private short cellWidth;
    private short cellHeight;
    private short totalWidth;
    private short rowCount;

    /**
     * New layout whose cells are sized by percentage weights
     *
     * @param originX     Start X coords
     * @param originY     Start Y coords
     * @param cellWidth   Total width of the grid
     * @param cellHeight  Total height of the grid
     * @param rows        No. of rows
     * @param columns     No. of columns
     * @param rowWeights    percentage height of each row, sum at most 100; null gives each row an even percentage share
     * @param columnWeights percentage width of each column, sum at most 100; null gives each column an even percentage share
     */
    public GridLayout(short originX, short originY, short cellWidth, short cellHeight, short rows, short columns, short[] rowWeights, short[] columnWeights) {
        this.rowCount = rows;
        this.columnCount = columns;
        this.originX = originX;
        this.originY = originY;
        this.totalWidth = cellWidth;
        this.totalHeight = cellHeight;
        // Integer division, so zero rows or columns throws ArithmeticException here.
        this.cellWidth = (short) (this.totalWidth / this.columnCount);
        this.cellHeight = (short) (this.totalHeight / this.rowCount);
        short[] rowHeights = rowWeights;
        if (rowWeights == null) {
            rowHeights = new short[this.rowCount];
            for (int i = 0; i < this.rowCount; i++) {
                rowHeights[i] = (short) (100 / this.rowCount);
            }
        }
        short[] columnWidths = columnWeights;
        if (columnWeights == null) {
            columnWidths = new short[this.columnCount];
            for (int j = 0; j < this.columnCount; j++) {
                columnWidths[j] = (short) (100 / this.columnCount);
            }
        }
        this.rowWeights = rowHeights;
        this.columnWeights = columnWidths;
        this.cells = new Rect[this.rowCount][this.columnCount];
        // Each row restarts at originX. The field originY itself is advanced row by row, so after
        // construction it holds the y just below the last row.
        short xBeginPhantom = originX;
        for (int i2 = 0; i2 < this.rowCount; i2++) {
            // The product is computed as int and then truncated. Weights {33, 66} over a height of
            // 90 give 29 and 59, leaving 2 pixels uncovered.
            short cellHeight2 = (short) ((this.rowWeights[i2] * this.totalHeight) / 100);
            short yBeginPhantom = this.originY;
            this.originY += cellHeight2;
            for (int j2 = 0; j2 < this.columnCount; j2++) {
                short cellWidth2 = (short) ((this.columnWeights[j2] * this.totalWidth) / 100);
                short beginPhantom = xBeginPhantom;
                xBeginPhantom += cellWidth2;
                this.cells[i2][j2] = new Rect(beginPhantom, yBeginPhantom, cellWidth2, cellHeight2);
                Painter.graphics.setColor(65298);
            }
            xBeginPhantom = this.originX;
        }
        int rowSum = 0;
        int columnSum = 0;
        int i3 = 0;
        // The sums cover whole arrays, but cells use only the first rowCount and columnCount
        // entries; a shorter array throws ArrayIndexOutOfBoundsException above.
        while (i3 < this.rowWeights.length) {
            rowSum += this.rowWeights[i3];
            i3++;
        }
        for (int i4 = 0; i4 < this.columnWeights.length; i4++) {
            columnSum += this.columnWeights[i4];
        }
        // react to weights that add up to more than 100 percent
        if (rowSum > 100) {
            FontHolder.getInstance();
            FontHolder.reset();
        }
        if (columnSum > 100) {
            FontHolder.getInstance();
            FontHolder.reset();
        }
    }

    /**
     * Get rect of cell at row j, column i
     *
     * @param j 1-index row index
     * @param i 1-index column index
     * @return A rectangle representing the bound of cell
     */
    public final Rect getCell(int j, int i) {
        // Indices are 1-based; passing 0 throws ArrayIndexOutOfBoundsException.
        return this.cells[j - 1][i - 1];
    }
}
