/*
 * Lays out and draws a twelve-key pad as sprite frames on a three-by-four Grid. init must run
 * before draw: it loads the numbutton sprite, chooses the pad's origin, and builds the grid and
 * the per-key frame tables. draw shows every key and, for one frame, highlights the key whose
 * index was put in selectedIndex, then clears it. The most recently constructed NumberPad becomes
 * the shared instance.
 */
package text;

import javax.microedition.lcdui.Graphics;

import game3.GameConfig;
import app.ui.Grid;
import app.ui.Static;

public final class NumberPad {
	private static NumberPad instance = null;
	private short originX;
	private short originY;
	private short buttonWidth;
	private short buttonHeight;
	private short columns = 3;
	private short rows = 4;
	public int spacing = 12;
	private String imageName;
	public Grid grid;
	private Sprite sprite;
	private short[] keyIndexA;
	public int selectedIndex;
	private short[] keyIndexB;
	/**
	 * The same index i in cells, keyIndexA and keyIndexB refers to the same key. The 1-based pairs
	 * are passed in order to Grid.getCell.
	 */
	public short[][] cells = { { 1, 1 }, { 1, 2 }, { 1, 3 }, { 1, 4 }, { 2, 1 }, { 2, 2 }, { 2, 3 }, { 2, 4 },
			{ 3, 1 }, { 3, 2 }, { 3, 3 }, { 3, 4 } };
	private short[] columnWidths;
	private short[] rowHeights;
	public static NumberPad getInstance() {
		if (instance == null) instance = new NumberPad();
		return instance;
	}
	public NumberPad() {
		super();
		instance = this;
	}
	/**
	 * cells is set only when the object is built, so after release a new NumberPad is needed, not
	 * just another init.
	 */
	public final void release() {
		grid = null;
		sprite = null;
		cells = null;
		keyIndexA = null;
		keyIndexB = null;
		columnWidths = null;
		rowHeights = null;
		instance = null;
	}
	public final void init(short screenWidth) {
		buttonWidth = 30;
		buttonHeight = 23;
		imageName = "numbutton";
		sprite = ResourceLoader.loadSprite(1, ResourceLoader.resolve(imageName, imageName), imageName, imageName,
				"ui");
		// The screenWidth argument is used here as a y position. The pad sits 2 px below it unless
		// the check below moves it.
		originY = (short) (screenWidth + 2);
		// Centres four 30 px buttons plus 8 px, e.g. screenWidth 240 gives x 56.
		originX = (short) ((GameConfig.screenWidth - 4 * buttonWidth - 8) / 2);
		short spaceBelow;
		// With screenHeight 320 and screenWidth 230, only 66 px are left, so originY becomes 134.
		if ((spaceBelow = (short) (GameConfig.screenHeight - screenWidth - 24)) < 75) {
			// too little room below, so the pad goes above
			originY = (short) (screenWidth - 18 - 75 - 3);
		}
		keyIndexA = new short[] { 2, 4, 6, 20, 8, 10, 12, 0, 14, 16, 18, 22 };
		keyIndexB = new short[] { 3, 5, 7, 21, 9, 11, 13, 1, 15, 17, 19, 23 };
		columnWidths = new short[] { 33, 33, 33 };
		rowHeights = new short[] { 25, 25, 25, 25 };
		if (GameConfig.sideByte == 1) {
			// Width is 32 per button times rows, giving 128. Height is 25 times columns, giving
			// 75, or 27 times columns, giving 81, when sideByte is not 1.
			grid = new Grid(originX, originY, (short) ((buttonWidth + 2) * rows), (short) ((buttonHeight + 2) * columns),
					columns, rows, columnWidths, rowHeights);
		} else {
			grid = new Grid(originX, originY, (short) ((buttonWidth + 2) * rows), (short) ((buttonHeight + 4) * columns),
					columns, rows, columnWidths, rowHeights);
		}
		// -1 means no key is highlighted.
		selectedIndex = -1;
	}
	public final void draw(Graphics g) {
		for (int i = 0, keyIndex = 0; i < 12; i++) {
			keyIndex++;
			// Frame 24 is drawn under every key, then the key's own frame from keyIndexA on top.
			sprite.drawFrame(g, 24, 0, grid.getCell(cells[i][0], cells[i][1]).centerX, grid
					.getCell(cells[i][0], cells[i][1]).centerY);
			sprite.drawFrame(g, keyIndexA[keyIndex - 1], 0, grid.getCell(cells[i][0], cells[i][1]).centerX,
					grid.getCell(cells[i][0], cells[i][1]).centerY);
		}
		// selectedIndex must be -1 or 0 to 11. It is cleared after drawing, so a highlight must be
		// set again before each draw.
		if (selectedIndex >= 0) sprite.drawFrame(g, keyIndexB[selectedIndex], 0, grid.getCell(cells[selectedIndex][0],
				cells[selectedIndex][1]).centerX, grid.getCell(cells[selectedIndex][0],
				cells[selectedIndex][1]).centerY);
		selectedIndex = -1;
	}
	public static void cinitclone() {
		instance = null;
	}
	public static void clears() {
		instance = null;
	}
	static {
		Static.regClass(42);
		instance = null;
	}
}
