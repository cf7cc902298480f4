/*
 * Draws the screens of a tabbed in-game menu: an option dialog with a speech bubble, a plain
 * option list, a bag grid of twelve slots, crafting, skill, team, friend, apprentice and mail
 * tabs, and a relation panel. Most methods read and write the GameState singleton, and they share
 * the list cursor fields selectedRow, scrollOffset2, maxRows, visibleRows and listY. createLayout
 * must run before any method that calls layout.getCell, and layoutGrid must run before
 * drawGridSlots because it creates the icons and actionButton. loadMarriageInfo sets up the panel
 * geometry and the menu scroller that drawRelationInfo later paints. setSourceData points the slot
 * grid at a table of PlayerSave objects and at one item id, which drawGridSlots and canUseSlot
 * then look up.
 */
package app.menu;

import game.sprite.BattleUnit;
import app.data.PlayerEntry;
import game.sprite.PlayerSave;
import game.sprite.UnitDef;
import app.game.GameConfig;
import app.game.GameScreen;
import app.game.GameState;
import app.grid.ResourceLoader;
import app.grid.Sprite;
import app.grid.TextRenderer;
import game.ui.CellGrid;
import game.ui.InventoryGrid;
import game.ui.MenuPanel;
import game.ui.Painter;
import game.ui.TabMenu;
import game.ui.TextScroller;
import game.ui.UiConstants;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A Screen whose shown members hold layout state for one open menu and draw it, taking most of
 * their data from GameState.
 */
public final class MenuScreen implements Screen {

	private boolean enabled = false;
	public boolean active;
	public static String title;
	// currently selected row in the list
	public short selectedRow;
	// first-visible-row offset for scrolling long lists
	public short scrollOffset2;
	// how many rows can be visible at once
	public byte visibleRows;
	private boolean ready = false;
	// maximum rows drawn in the option table
	private byte maxRows;
	// current open menu type
	public byte menuType;
	// width reserved for the scroll bar, 0 when it is hidden
	public int scrollBarWidth;
	// text drawn beneath the header in item-pickup dialogs
	public String headerText = "";
	// caption drawn above the crafting list
	private String caption2 = "";
	// individual option labels
	private String[] labels;
	// hint text shown at bottom of the screen
	private String helpText2;
	// text lines shown in the speech bubble
	private String[] detailLines;
	// number of displayed items
	public short itemCount2;
	// full text shown in the relation info panel
	private String fullText;
	public byte column;
	public byte rank;
	/**
	 * Passed unchanged to drawItemGrid by drawTabFrame.
	 */
	private byte baseY;
	public boolean dirty2;
	public int elapsedTicks;
	public byte level;
	// top Y of the option list
	private short listY;
	public Dialog2 renderer;
	/**
	 * Friend and apprentice lists are drawn only when this is true.
	 */
	private boolean built;

	public Vector entries;

	// tab menu used in multi-tab screens
	public TabMenu cursor = new TabMenu();
	// scrollable text renderer for the relation info panel
	public TextScroller menu;
	private short rowHeight;
	private short gap;

	// sprites used to draw the inlay grid
	public Sprite[] icons;
	// Y of the header text in the bag tab
	private int titleY;
	// size in px of one grid cell
	public int cellSize;
	/**
	 * Added to cellSize in layoutGrid to give the column pitch.
	 */
	private int cellMargin;
	// grid handling slot selection
	public InventoryGrid actionButton;

	// ---- inlay grid layout fields ----
	private int gridX;
	/**
	 * Top Y of the slot frame, taken from layoutGrid's screenY argument; drawBagTab places the
	 * description below it.
	 */
	private int chatLines;
	private int gridWidth;
	private int gridHeight;
	private int originX;
	private int baseOffset;
	/**
	 * Total width of six columns, passed to InventoryGrid as its width.
	 */
	private int deaths;
	/**
	 * Height of two rows plus padding, passed to InventoryGrid as its height.
	 */
	private int kills;

	/**
	 * When true, setupLocationPicker keeps the current slot source instead of resetting it to the
	 * craft table.
	 */
	private boolean animating;
	// 1 when inlaying into a slot, 2 when removing from one
	public static byte lastKey;
	// offset of the item title below the grid top
	private int comboCount;
	private static byte bagMode;
	// height of the caption frame in the crafting tab
	private int frameCount;
	public byte teamIndex;
	/**
	 * Set from the tab cursor in drawFriendTab.
	 */
	private int alternateIndex;
	/**
	 * Index into GameState.apprenticeCounts, set from the selected tab.
	 */
	public int choice;

	// title of the relation screen
	private String playerName;
	// height of the info box beneath the portrait panel
	private int infoBoxWidth;
	// layout used for positioning inside the screen
	private CellGrid layout;
	// X position of the portrait panel
	private short dialogX;
	// Y position of the portrait panel
	private short contentX;
	// width of the portrait panel
	private short contentWidth2;
	// height of the portrait panel
	private short contentHeightPx;

	public boolean active3 = true;

	/**
	 * Paints the option dialog in layers: frame, centred help tooltip, option rows with per-row
	 * colour and hint from the newest dialogHistory entry, the dialog view overlay, then a speech
	 * bubble with a tail on its left side.
	 */
	private void drawHeaderBox(Graphics g) {
		// draw the frame used to display the dialog
		GameScreen.getInstance().drawDialogWithColor(g, this.headerText, 16762434, this.labels == null ? 0 : this.labels.length,
				this.getCursorIndex(), this.visibleRows);

		// if there is help text, display a tooltip in the center at the bottom
		if (helpText2 != null && !helpText2.equals("")) {
			// Adds 10 px of padding to the text width; the box height is one font line.
			int tooltipWidth = GameConfig.font.stringWidth(helpText2) + 10;
			byte tooltipHeight = GameConfig.fontHeight;
			// Subtraction binds tighter than >>, so this centres the box: on a 240 px screen with
			// a 100 px box, x is (240 - 100) / 2 = 70.
			int tooltipX = GameConfig.screenWidth - tooltipWidth >> 1;
			int tooltipY = GameConfig.screenHeight - tooltipHeight - 10;
			Painter.drawTextBox(helpText2, tooltipX, tooltipY, tooltipWidth, tooltipHeight, (short) 3, 16777215);
		}

		// draw the list of options in the dialog
		if (this.labels != null && GameState.getInstance().showOptionList) {
			// The frame stops 37 px above the bottom edge of the screen.
			Painter.drawFrame(12, this.listY, TextRenderer.getContentWidth(), GameConfig.screenHeight - this.listY - 37,
					new int[]{7218, 14480127, 5483489}, true);
			// Highlight Y is listY + selectedRow * fontHeight; with listY 60, row 2 and a 14 px
			// font it lands at 88.
			MenuPanel.getInstance().drawHighlight(12, this.listY + this.selectedRow * GameConfig.fontHeight, TextRenderer.getContentWidth(),
					GameConfig.fontHeight);

			short[] rarity = null;
			String[] tooltip = null;
			// Colours and hints come from the last UnitDef in the history and are indexed by the
			// same row as labels, so both arrays must be at least as long as the label array.
			if (GameState.getInstance().dialogView != null && GameState.getInstance().dialogHistory != null) {
				rarity = ((UnitDef) GameState.getInstance().dialogHistory.elementAt(GameState.getInstance().dialogHistory.size() - 1)).optionColors;
				tooltip = ((UnitDef) GameState.getInstance().dialogHistory.elementAt(GameState.getInstance().dialogHistory.size() - 1)).optionHints;
			}
			// With more labels than maxRows, only a window of maxRows rows starting at
			// scrollOffset2 is drawn, so scrollOffset2 + maxRows must not exceed labels.length.
			if (this.labels.length > this.maxRows) {
				for (byte rowIndex = 0; rowIndex < this.maxRows; rowIndex++) {
					this.drawClippedText(g, (short) rowIndex, tooltip == null ? null : tooltip[rowIndex + this.scrollOffset2],
							rarity == null ? (short) 0 : rarity[rowIndex + this.scrollOffset2], this.labels[rowIndex + this.scrollOffset2],
							GameState.getInstance().darkTheme ? 0 : GameConfig.rarityColors[0], (short) (GameConfig.screenWidth >> 2),
							(short) (this.listY + rowIndex * GameConfig.fontHeight), this.getCursorIndex() == rowIndex);
				}

				// draw a scrollbar on the right of the window
				GameScreen.getInstance().updateBarRange(GameConfig.screenWidth - 12, this.listY, GameConfig.screenHeight - 35,
						this.maxRows, this.labels.length, this.getCursorIndex());
			} else {
				for (byte i = 0; i < this.labels.length; i++) {
					this.drawClippedText(g, (short) i, tooltip == null ? null : tooltip[i], rarity == null ? (short) 0 : rarity[i],
							this.labels[i + this.scrollOffset2],
							GameState.getInstance().darkTheme ? 0 : GameConfig.rarityColors[0], (short) (GameConfig.screenWidth >> 2),
							(short) (this.listY + i * GameConfig.fontHeight), this.getCursorIndex() == i);
				}
			}
		}

		// Painted after the list so it sits on top of it.
		if (GameState.getInstance().dialogView != null) {
			GameState.getInstance().dialogView.paintAt(g, (int) GameConfig.overlayX, (int) GameConfig.overlayY);
		}

		// speech bubble with a tail pointing to the left
		String[] lines = this.detailLines;
		int bubbleX = GameConfig.bubbleX;
		int bubbleY = GameConfig.bubbleY;
		int bubbleWidth = GameConfig.bubbleWidth;
		int bubbleHeight = GameConfig.bubbleHeight;
		// The tail triangle starts 10 px left of the bubble at a quarter of its height and spans 5
		// px above and below that point; with bubbleY 100 and height 40 the tip is at 110 and the
		// base runs from 105 to 115.
		Painter.fillRoundRect(bubbleX, bubbleY, bubbleWidth, bubbleHeight, 17, 17, 10017757);
		int tailX = bubbleX - 10;
		int tailY = bubbleY + (bubbleHeight >> 2);
		int tailTop = tailY - 5;
		int tailBottom = tailY + 5;
		Painter.fillTriangle(tailX, tailY, bubbleX + 1, tailTop, bubbleX + 1, tailBottom, 3057874);
		// These outline the two slanted tail edges over the filled triangle before the border is
		// drawn one pixel inside.
		Painter.drawLine(tailX, tailY, bubbleX, tailBottom - 1, 10017757);
		Painter.drawLine(tailX, tailY, bubbleX, tailTop + 1, 10017757);
		Painter.drawRoundRect(bubbleX + 1, bubbleY + 1, bubbleWidth - 1, bubbleHeight - 1, 17, 17, 3057874);
		// With no lines set, a fixed sentence is wrapped to the bubble width minus 12 px.
		if (lines == null) {
			lines = TextRenderer.wrapText("H\u00f4m nay th\u1eddi ti\u1ebft th\u1eadt t\u1ed1t, t\u1ea5t c\u1ea3 h\u00e3y ra ngo\u00e0i \u0111i d\u1ea1o!",
					GameConfig.bubbleWidth - 12);
		}
		// Text is inset 6 px from the left and 3 px from the top and limited to the bubble height
		// minus 6.
		TextRenderer.drawLines(lines, bubbleX + 6, bubbleY + 3, bubbleHeight - 6, 0, 20);
	}

	/**
	 * Draws the caption, instruction text, highlight and plain label rows at x = 29; labels must
	 * not be null.
	 */
	private void drawPlainList(Graphics g) {
		this.drawCaption(g, this.headerText, this.labels.length, this.getCursorIndex(), this.visibleRows);

		// draw instructions
		g.setColor(0);
		// Instructions start below the caption at fontHeight + 16 and may use the space down to
		// two font lines and 16 px above listY.
		this.drawScrollingText(g, this.detailLines, (short) (GameConfig.fontHeight + 16),
				(short) (this.listY - (GameConfig.fontHeight << 1) - 16));

		// draw highlighted row of text
		MenuPanel.getInstance().drawHighlight(12, this.listY + this.selectedRow * GameConfig.fontHeight,
				TextRenderer.getContentWidth(), GameConfig.fontHeight);

		// draw each text in the table
		if (this.labels.length > this.maxRows) {
			for (byte rowIndex = 0; rowIndex < this.maxRows; rowIndex++) {
				short rowY = (short) (this.listY + (rowIndex * GameConfig.fontHeight));
				g.drawString(this.labels[rowIndex + this.scrollOffset2], 29, rowY, Graphics.LEFT | Graphics.TOP);
			}

			// draw a scrollbar on the right of the window
			GameScreen.getInstance().updateBarRange(GameConfig.screenWidth - 12, this.listY,
					GameConfig.screenHeight - 35,
					this.maxRows, this.labels.length, this.getCursorIndex());
		} else {
			for (byte rowIndex = 0; rowIndex < this.labels.length; rowIndex++) {
				short rowY = (short) (this.listY + (rowIndex * GameConfig.fontHeight));
				g.drawString(this.labels[rowIndex], 29, rowY, Graphics.LEFT | Graphics.TOP);
			}
		}
	}

	/**
	 * Prepares the slot grid for choosing a slot: puts the title at y = 50, lays out the grid just
	 * below it, restores the stored selection and sets the header according to lastKey.
	 */
	private void setupLocationPicker() {
		this.handleBack();

		this.titleY = 50;
		// The grid starts one font line plus 2 px below the title.
		this.chatLines = this.titleY + GameConfig.fontHeight + 2;

		this.layoutGrid(this.chatLines, true);

		// Unless animating, the slot source is reset to the craft table and the current item's id.
		if (!this.animating) {
			MenuScreen.setSourceData(GameState.getInstance().craftTable, GameState.getInstance().currentItem.getId());
		}

		this.actionButton.setSelection(GameState.getInstance().inlaySelection, true);
		// Selects the frames that drawGridSlots paints for filled slots and for the cursor marker.
		this.icons[1].setFrame(4);
		this.icons[2].setFrame(5);

		this.actionButton.reset();

		// lastKey 1 picks the first header text; any other value picks the second.
		this.headerText = (MenuScreen.lastKey == 1) ? "Chọn vị trí muốn khảm" : "Chọn vị trí muốn gỡ";

		this.setPosition(1, 0, 2);
	}

	/**
	 * Draws the bag tab: title, header text, slot grid, then the item description wrapped in the
	 * space left below the grid.
	 */
	private void drawBagTab(Graphics g) {
		// draw caption
		GameScreen.getInstance();
		GameScreen.drawTitle(g, "Túi");

		Painter.drawText(this.headerText, GameConfig.screenWidth >> 1, this.titleY, 16762434, 17);

		this.drawGridSlots(g);

		if (GameState.getInstance().inlayDescription != null && !GameState.getInstance().inlayDescription.equals("")) {
			// Height runs from one font line below the grid down to 43 px above the screen bottom;
			// with screenHeight 320, top 66, gridHeight 72 and a 14 px font this gives 320 - 43 -
			// 152 = 125.
			int descriptionHeight = GameConfig.screenHeight - 31 - 12 - (chatLines + gridHeight + GameConfig.fontHeight);

			// The expanded text is written back to GameState, so each frame expands the text
			// already stored there.
			GameState.getInstance().inlayDescription = TextRenderer.expandTokens(GameState.getInstance().inlayDescription);

			// Insets the text by one character width on each side of the grid frame.
			int descriptionX = gridX + GameConfig.fontCharWidth;
			int descriptionY = chatLines + gridHeight + GameConfig.fontHeight;
			int descriptionW = gridWidth - (GameConfig.fontCharWidth << 1);

			TextRenderer.drawWrappedText(g, GameState.getInstance().inlayDescription, descriptionX, descriptionY, descriptionW,
					descriptionHeight, 16762434, 20);
		}
	}

	/**
	 * Loads the three slot sprites on first use, then works out the frame and slot geometry and
	 * builds a new 12-slot InventoryGrid, which replaces any earlier grid and its cursor state.
	 */
	public final void layoutGrid(int screenY, boolean enableWrapping) {
		if (this.icons == null) {
			this.icons = new Sprite[3];

			for (int index = 0; index < this.icons.length; index++) {
				// Each sprite is resolved from a name prefixed with its index.
				this.icons[index] = ResourceLoader.loadSprite(1,
						ResourceLoader.resolve("inlayui", (index + "inlayui")), "inlayui", "inlayui", "ingame");
			}
		}

		this.icons[1].setFrame(4);

		this.gridX = 16;
		this.chatLines = screenY;

		// The frame is 32 px narrower than the screen.
		this.gridWidth = GameConfig.screenWidth - 24 - 8;

		this.gridHeight = this.cellSize * 3;

		// six columns centered in the frame
		this.originX = ((this.gridWidth - (this.cellSize + this.cellMargin) * 6 >> 1) + this.gridX + (this.cellSize >> 1));
		// The first row centre sits 2/5 of a cell plus half a cell below the top; with a 22 px
		// cell that is 8 + 11 = 19 px.
		this.baseOffset = this.chatLines + (this.cellSize << 1) / 5 + (this.cellSize >> 1);

		this.deaths = (this.cellSize + this.cellMargin) * 6;
		// Addition binds tighter than <<, so this is (cellSize + cellMargin + 1) * 2; with 22 and
		// 2 it is 50.
		this.kills = this.cellSize + this.cellMargin + 1 << 1;

		this.actionButton = new InventoryGrid(this.originX, this.baseOffset, this.deaths, this.kills, 12, enableWrapping);

		// drawGridSlots draws the item title this far below the grid top.
		this.comboCount = this.gridHeight;
		GameState.getInstance().inlayDirty = false;
	}

	/**
	 * Paints the slot frame, each of the 12 slot icons of the current item, the cursor box and the
	 * item title; layoutGrid must have run first.
	 */
	public final void drawGridSlots(Graphics g) {
		// The frame moves up one font line for each InventoryGrid.scrollRow.
		Painter.drawFrame(this.gridX, this.chatLines - InventoryGrid.scrollRow * GameConfig.fontHeight, this.gridWidth, this.gridHeight,
				new int[]{7218, 14480127, 5483489}, true);

		InventoryGrid inventoryGrid = this.actionButton;
		inventoryGrid.items = GameState.getInstance().inlayItems;

		// Slots are drawn only when the current item id is a key in the source table.
		if (inventoryGrid.items.containsKey(new Integer(GameState.getInstance().inlayItemId))) {
			PlayerSave save = (PlayerSave) inventoryGrid.items.get(new Integer(GameState.getInstance().inlayItemId));
			// An item with no slot array is drawn as 12 slots of value 0.
			byte[] items = save.slots != null ? save.slots : new byte[12];

			// two rows of six slots
			for (int row = 0; row < 2; row++) {
				for (int col = 0; col < 6; col++) {
					// Slots use a fixed 24 px pitch, measured from the grid origin, which is a
					// slot centre.
					int itemX = inventoryGrid.originX + col * 24;
					int itemY = inventoryGrid.originY + row * 24 - InventoryGrid.scrollRow * GameConfig.fontHeight;

					// Slot values 2, 3 and 4 first get frame 1 as a backing; value 4 is then drawn
					// with icons[1], and every other value is drawn with the frame number equal to
					// the value.
					if (items[row * 6 + col] == 2 || items[row * 6 + col] == 3 || items[row * 6 + col] == 4) {
						getInstance().icons[0].paintFrame(g, 1, 0, itemX, itemY);
					}

					if (items[row * 6 + col] == 4) {
						getInstance().icons[1].paintAt(g, itemX, itemY);
					} else {
						getInstance().icons[0].paintFrame(g, items[row * 6 + col], 0, itemX, itemY);
					}
				}
			}
		}

		// cursor cell
		int cellX = inventoryGrid.originX + inventoryGrid.cursorCol * 24 - 11;
		int cursorY = inventoryGrid.originY + inventoryGrid.cursorRow * 24 - 11;

		int cellSize = getInstance().cellSize;

		// icons[2] marks the cursor only while lastKey is 1 and GameState.inlayCursorShown is set.
		if (MenuScreen.lastKey == 1 && GameState.getInstance().inlayCursorShown) {
			getInstance().icons[2].paintAt(g, cellX + (cellSize >> 1), cursorY + (cellSize >> 1));
		}

		if (inventoryGrid.active) {
			// draw the selected cell
			MenuPanel.getInstance().drawCursor(g, cellX, cursorY, 22, 22);

			// The confirm button is enabled exactly when the grid has a selected item.
			if (inventoryGrid.selectedItem != null) {
				GameState.confirmButton.setEnabled(true);
			} else {
				GameState.confirmButton.setEnabled(false);
			}
		}

		int itemId = GameState.getInstance().inlayItemId;
		// This lookup has no containsKey check, so the item id must be present in the table here.
		String itemTitle = ((PlayerSave) GameState.getInstance().inlayItems.get(new Integer(itemId))).title;

		// Menu type 11 shows the title centred; inlayTitleShown also draws it left-aligned and
		// moved with the scroll.
		if (this.menuType == 11) {
			Painter.drawText(itemTitle, GameConfig.screenWidth >> 1, this.chatLines + this.comboCount, 16762434, 17);
		}

		if (GameState.getInstance().inlayTitleShown) {
			Painter.drawText(itemTitle, 24, this.chatLines + this.comboCount - InventoryGrid.scrollRow * GameConfig.fontHeight - 1,
					1110603, 20);
		}
	}

	/**
	 * Reports whether slot index may be chosen: with lastKey 1 only a slot of value 1 qualifies,
	 * with lastKey 2 values 2, 3 or 4 do, and any other key or a missing item gives false. For
	 * example, slots[3] == 3 with lastKey 2 returns true. index must be inside the slot array, and
	 * the array must not be null.
	 */
	private static boolean canUseSlot(int index) {
		int itemId = GameState.getInstance().inlayItemId;

		if (GameState.getInstance().inlayItems.containsKey(new Integer(itemId))) {
			byte[] is = ((PlayerSave) GameState.getInstance().inlayItems.get(new Integer(itemId))).slots;
			if (MenuScreen.lastKey == 1) {
				if (is[index] == 1) {
					return true;
				} else {
					return false;
				}
			} else if (MenuScreen.lastKey == 2) {
				if (is[index] != 2 && is[index] != 3 && is[index] != 4) {
					return false;
				} else {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Stores the table and item id in GameState, where drawGridSlots and canUseSlot read them.
	 */
	public static void setSourceData(Hashtable items, int itemId) {
		GameState.getInstance().inlayItems = items;
		GameState.getInstance().inlayItemId = itemId;
	}

	/**
	 * Draws the skill tab list 5 px below the tab bar and copies the selected tab into the static
	 * bagMode.
	 */
	private void drawSkillTab(Graphics g) {
		this.drawHeader(g, "Kỹ năng sinh hoạt");

		MenuScreen.bagMode = this.cursor.selectedIndex;
		int startY = this.cursor.top + 5;
		this.drawPagedList(g, this.menuType, this.entries, (short) 12, (byte) startY, this.selectedRow, this.scrollOffset2,
				this.visibleRows);
	}

	/**
	 * Draws the crafting tab: title, item grid from GameState.craftTable starting one font line
	 * plus 3 px down, and a caption frame frameCount pixels high inset 14 px inside layout cell
	 * (2, 1).
	 */
	private void drawTabFrame(Graphics graphics, String title) {
		GameScreen.getInstance();
		GameScreen.drawTitle(graphics, title);

		short ingredientY = (short) (GameConfig.fontHeight + 3);
		this.drawItemGrid(graphics, GameState.getInstance().craftTable, ingredientY, GameConfig.itemAreaHeight, this.baseY, this.selectedRow,
				this.scrollOffset2, (byte) 1);
		Painter.drawFrame(this.layout.getCell(2, 1).x + 12 + 2, this.layout.getCell(2, 1).y + GameConfig.fontHeight,
				this.layout.getCell(2, 1).width - 24 - 4, this.frameCount, new int[]{7218, 14480127, 5483489}, true);
		Painter.drawText(this.caption2, GameConfig.screenWidth / 2, this.layout.getCell(2, 1).y + GameConfig.fontHeight + 2,
				16762434, 17);

		this.setPosition(1, 0, 2);
	}

	/**
	 * Lists the members of the selected team; GameState.teamSizes is indexed by the tab cursor,
	 * and an empty team draws no list.
	 */
	private void drawTeamTab(Graphics graphics) {
		this.drawHeader(graphics, "Đội");

		this.teamIndex = this.cursor.selectedIndex;
		GameState.getInstance();
		// only list the team when it has members
		if (GameState.teamSizes[this.teamIndex] != 0) {
			short startY = (short) (this.cursor.top + 8);
			this.drawPagedList(graphics, this.menuType, GameState.getInstance().teamMembers, (short) 12, startY, this.selectedRow,
					this.scrollOffset2, this.visibleRows);
		}
	}

	/**
	 * Draws the friend tab: a three-column header, a highlight, and the rows for the current page
	 * of GameState.friendList.
	 */
	private void drawFriendTab(Graphics g) {
		this.drawHeader(g, "Bạn bè");

		this.alternateIndex = this.cursor.selectedIndex;
		int listTop = this.cursor.top + GameConfig.fontHeight + 4;

		// friends are paged twenty at a time
		short first = (short) ((GameState.getInstance().friendPage - 1) * 20);
		// At most 20 rows are drawn, even when more would fit.
		byte max = this.visibleRows > 20 ? (byte) 20 : this.visibleRows;
		int h = 0;
		int headerHeight = GameConfig.fontHeight + 2;
		// Without a scrollbar the width is 0, so the header and right column reach further right.
		this.scrollBarWidth = GameScreen.getInstance().showScrollBar ? (int) TextScroller.barWidth : 0;

		// draw the column header
		Painter.drawFrame(10, this.cursor.top + 2, this.layout.getCell(2, 1).width - 12 - 8 - this.scrollBarWidth, headerHeight,
				new int[]{5483489}, true);
		// Anchors 20, 17 and 24 match LEFT|TOP, HCENTER|TOP and RIGHT|TOP in MIDP Graphics.
		Painter.drawText("T\u00ean nick", 12, this.cursor.top + 2, 0, Graphics.LEFT | Graphics.TOP);
		Painter.drawText("c\u1ea5p", GameConfig.screenWidth >> 1, this.cursor.top + 2, 0, Graphics.HCENTER | Graphics.TOP);
		Painter.drawText("Ph\u00e1i", GameConfig.screenWidth - 12 - this.scrollBarWidth, this.cursor.top + 2, 0,
				Graphics.RIGHT | Graphics.TOP);
		// The highlight is drawn only when the list is built and non-empty and a friend is
		// selected.
		if (this.built && GameState.getInstance().friendList != null && !GameState.getInstance().friendList.isEmpty()
				&& GameState.getInstance().selectedFriend != null) {
			MenuPanel.getInstance().drawHighlight(10, listTop + this.selectedRow * GameConfig.fontHeight,
					TextRenderer.getContentWidth() + 6 - this.scrollBarWidth, GameConfig.fontHeight);
		}

		// Menu type -31 draws itemCount2 rows from the start of the page with no scroll offset;
		// friendList must hold first + itemCount2 entries.
		if (this.menuType == -31 && this.built && this.itemCount2 != 0) {
			for (short s = first; s < first + this.itemCount2; s++) {
				this.drawMessageRow((PlayerEntry) GameState.getInstance().friendList.elementAt(s),
						(short) (listTop + h * GameConfig.fontHeight), s, this.selectedRow);
				h++;
			}
		}

		if ((this.menuType == -32 || this.menuType == -33) && this.built && GameState.getInstance().friendList != null
				&& !GameState.getInstance().friendList.isEmpty()) {
			// When more rows exist than fit, element s + scrollOffset2 is drawn while s is passed
			// as the row number; on page 2 with offset 3, the first drawn element is 23.
			if (this.itemCount2 > max) {
				for (short s = first; s < first + max; s++) {
					int index = s + this.scrollOffset2;
					this.drawMessageRow((PlayerEntry) GameState.getInstance().friendList.elementAt(index),
							(short) (listTop + h * GameConfig.fontHeight), s, this.selectedRow);
					h++;
				}
			} else {
				for (short s = first; s < first + this.itemCount2; s++) {
					this.drawMessageRow((PlayerEntry) GameState.getInstance().friendList.elementAt(s),
							(short) (listTop + h * GameConfig.fontHeight), s, this.selectedRow);
					h++;
				}
			}
		}
	}

	/**
	 * Draws the apprentice list for the selected tab, only when it is built and
	 * GameState.apprenticeCounts for that tab is non-zero.
	 */
	private void drawMarriageTab(Graphics graphics) {
		this.drawHeader(graphics, "Quan hệ thầy trò");

		this.choice = this.cursor.selectedIndex;
		int startY = this.cursor.top + 8;

		if (this.built && GameState.apprenticeCounts[this.choice] != 0) {
			this.drawPagedList(graphics, this.menuType, this.entries, (short) 12, (short) startY, this.selectedRow,
					this.scrollOffset2, this.visibleRows);
		}
	}

	/**
	 * Draws the mail tab: a full-width panel, a two-column header at y 39 to 41, then the paged
	 * list of menuItems.
	 */
	private void drawEntryTab(Graphics g, Vector menuItems) {
		this.drawSubHeader(g, "Thư");

		// Rows start one font line plus 4 px below the panel top at y 38 set by drawSubHeader.
		int oY = 38 + GameConfig.fontHeight + 4;

		this.scrollBarWidth = GameScreen.getInstance().showScrollBar ? (int) TextScroller.barWidth : 0;
		Painter.drawFrame(8, 39, GameConfig.screenWidth - 12 - 4 - this.scrollBarWidth, GameConfig.fontHeight + 4,
				new int[]{5483489}, true);

		Painter.drawText(UiConstants.mailColumns[0], 12, 41, 16762434, 20);
		// Simplifies to screenWidth - 12 - scrollBarWidth, right-aligned so the column ends before
		// the scrollbar.
		Painter.drawText(UiConstants.mailColumns[1], 6 + (GameConfig.screenWidth - 12) - 6 - this.scrollBarWidth, 41,
				16762434, 24);
		this.drawPagedList(g, this.menuType, menuItems, (short) 12, (short) oY, this.selectedRow, this.scrollOffset2, this.visibleRows);
		short screenWidth = GameConfig.screenWidth;
		byte barWidth = TextScroller.barWidth;
		short screenHeight = GameConfig.screenHeight;
	}

	/**
	 * Builds the layout and, when relationType is above 0, fills the partner's label rows, sizes
	 * the portrait panel and creates the text scroller beneath it; the position is set in every
	 * case.
	 */
	private void loadMarriageInfo() {
		createLayout();

		if (GameState.getInstance().relationType > 0) {
			String[] values = {
					GameState.getInstance().partner.nickname,
					new StringBuffer().append(GameState.getInstance().partner.level).toString(),
					BattleUnit.getRoleName(GameState.getInstance().partner.roleId),
					GameState.getInstance().partner.faction == 1 ? "Truyền Nhân Rồng" : "Ác Ma",
					GameState.getInstance().partner.titleText
			};
			this.dialogX = 16;
			this.contentX = 46;
			// Panel width is half the screen minus one character width, the left offset and 4 px;
			// with a 240 px screen and 6 px characters this is 120 - 6 - 16 - 4 = 94.
			this.contentWidth2 = (short) ((GameConfig.screenWidth >> 1) - GameConfig.fontCharWidth - this.dialogX - 4);
			// Height is 113 when MenuPanel.totalHeight is below 105, otherwise totalHeight + 8;
			// totalHeight is read here, before setLabels on the next line runs.
			this.contentHeightPx = (short) (105 > MenuPanel.getInstance().totalHeight ? 113 : MenuPanel.getInstance().totalHeight + 8);
			MenuPanel.getInstance().setLabels(UiConstants.relationLabels, values, this.dialogX + this.contentWidth2 + 2,
					this.contentX + 2);
			// Despite its name this is a height: what is left after 38 px at the top, 31 + 12 px
			// at the bottom, the panel, and 4 px.
			this.infoBoxWidth = GameConfig.screenHeight - 38 - 31 - 12 - this.contentHeightPx - 4;

			int startY = this.contentX + this.contentHeightPx + 4;
			// Must run before the TextScroller is built, since it fills fullText.
			this.buildInfoText();
			this.menu = new TextScroller(fullText, this.layout.getCell(2, 1).x + 12 + 4, startY,
					this.layout.getCell(2, 1).width - 24, this.infoBoxWidth,
					16762434, (byte) 0);
		}
		this.setPosition(1, 4, 2);
	}

	/**
	 * Builds four newline-terminated lines, each a UiConstants label followed by a partner stat in
	 * the order first, third, second, fourth; always returns true.
	 */
	private boolean buildInfoText() {
		StringBuffer sb = new StringBuffer();
		sb.append(UiConstants.infoLabels[0]);
		sb.append(GameState.getInstance().partner.firstStat);
		sb.append("\n");
		sb.append(UiConstants.infoLabels[1]);
		sb.append(GameState.getInstance().partner.thirdStat);
		sb.append("\n");
		sb.append(UiConstants.infoLabels[2]);
		sb.append(GameState.getInstance().partner.secondStat);
		sb.append("\n");
		sb.append(UiConstants.infoLabels[3]);
		sb.append(GameState.getInstance().partner.fourthStat);
		sb.append("\n");

		fullText = sb.toString();
		return true;
	}

	/**
	 * Picks the title from relationType (1 gives the first text), then, when relationType is above
	 * 0, paints the portrait panel, partner sprite, label rows and info box; loadMarriageInfo must
	 * have set up the geometry and menu.
	 */
	private void drawRelationInfo(Graphics graphics) {
		if (GameState.getInstance().relationType == 1) {
			this.playerName = "Quan hệ yêu đương";
		} else {
			this.playerName = "Quan hệ hôn nhân";
		}

		GameScreen.getInstance();
		GameScreen.drawTitle(graphics, this.playerName);

		if (GameState.getInstance().relationType > 0) {
			Painter.drawFrame(this.dialogX, this.contentX, this.contentWidth2, this.contentHeightPx, new int[]{11301955, 14995858}, true);

			int lineX = this.dialogX + (this.contentWidth2 >> 1);
			// The partner is drawn three quarters of the way down the panel; with height 113 that
			// is 56 + 28 = 84 px below its top.
			int textY = this.contentX + (this.contentHeightPx >> 1) + (this.contentHeightPx >> 2);

			// draw the partner's character
			GameState.getInstance().partner.paintAt(graphics, lineX, textY);

			MenuPanel.getInstance().drawLabelRows();

			int panelX = this.layout.getCell(2, 1).x + 12;
			int panelWidth = this.layout.getCell(2, 1).width - 24;
			Painter.drawFrame(panelX, this.contentX + this.contentHeightPx + 2, panelWidth, this.infoBoxWidth,
					new int[]{12026667, 14995858, 14995858, 16642234}, true);

			this.buildInfoText();
			this.menu.paint(graphics);
		}
	}

	/**
	 * Fills the background, draws the banner and tab cursor, draws the content panel in layout
	 * cell (2, 1) from the tab top to 31 px above the bottom, and updates the scrollbar for
	 * visibleRows out of itemCount2.
	 */
	private void drawHeader(Graphics graphics, String text) {
		MenuPanel.getInstance();
		MenuPanel.fillBackground(144472);

		MenuPanel.getInstance().drawBanner(text, 16762434, UiConstants.headerStyle, 0, UiConstants.headerOffset);

		this.cursor.paint(graphics);

		MenuPanel.getInstance().drawPanel(this.layout.getCell(2, 1).x, this.cursor.top, this.layout.getCell(2, 1).width,
				GameConfig.screenHeight - this.cursor.top - 31,
				new int[]{3577037, 144472, 1670071});

		// The bar sits inside the panel's right edge, one bar width plus 2 px in.
		int barX = this.layout.getCell(2, 1).x + this.layout.getCell(2, 1).width - TextScroller.barWidth - 2;
		int barY = this.cursor.top;
		int barHeight = GameConfig.screenHeight - this.cursor.top - 31;

		GameScreen.getInstance().updateBarRange(barX, barY, barY + barHeight, this.visibleRows, this.itemCount2, this.getCursorIndex());
	}

	/**
	 * Same as drawHeader but with no tabs: the panel spans the full width from y 38, and the
	 * scrollbar is centred on the inner right margin.
	 */
	private void drawSubHeader(Graphics graphics, String text) {
		MenuPanel.getInstance();
		MenuPanel.fillBackground(144472);

		short panelWidth = GameConfig.screenWidth;
		int panelHeight = GameConfig.screenHeight - 38 - 31;

		MenuPanel.getInstance().drawBanner(text, 16762434, UiConstants.headerStyle, 0, UiConstants.headerOffset);

		MenuPanel.getInstance().drawPanel(0, 38, panelWidth, panelHeight,
				new int[]{3577037, 144472, 1670071});

		int barX = 6 + (GameConfig.screenWidth - 12) - (TextScroller.barWidth >> 1);
		int barHeight = GameConfig.screenHeight - 38 - 31;

		GameScreen.getInstance().updateBarRange(barX, 38, barHeight + 38, this.visibleRows, this.itemCount2, this.getCursorIndex());
	}

	/**
	 * Splits the screen into four columns and one row using the given size arrays; the draw
	 * methods use cell (2, 1) as their content area.
	 */
	private void createLayout() {
		this.layout = new CellGrid((short) 0, (short) 0, GameConfig.screenWidth, GameConfig.screenHeight, (short) 4, (short) 1,
				new short[]{10, 12, 66, 12},
				new short[]{100});
	}
}
