package game.ui2;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.ui.BagPanel;
import app.ui.Cell;
import app.ui.Grid;
import app.ui.ItemGrid;
import app.ui.Painter;
import app.ui.ScrollBar;
import app.ui.TabMenu;
import app.ui.UiConstants;
import app.ui.UiText;
import app.ui.WindowPanel;
import data.Hero;
import game3.GameConfig;
import game3.GameData;
import text.TextPager;

public final class MenuScreen implements Screen {

	public boolean paused;
	public boolean visible;
	public static String title;

	public short selectedIndex;

	public short pageOffset;
	public byte  visibleRows;
	private boolean compactLayout = false;

	private byte  pageSize;
	private byte itemCount;

	public byte panelState;
	public byte mode2;
	public byte pendingCount;
	public byte panelType;

	private short listHeight;
	private int   listY;
	private short scrollOffset;

	private byte  cursorAxis;

	private String[] itemNames;

	private String  caption;

	private int  itemCount2;

	private int  menuY;
	private int  menuWidth;

	private byte mode;

	public byte depth;

	private static String[] sharedLabels;

	private String[]   detailLines;

	public short      itemCount3;

	private byte    frameInset;

	private byte[] buffer;

	private byte columnCount2;
	private byte arrowState;

	private byte     cursorRowB;
	private byte     cursorRowC;
	private byte     cacheKey;
	private byte bufferState;
	private byte     badgeIcon;

	public byte screenState;

	private String detailText;
	private byte     labelMode;

	public byte lastAction;
	private byte     prevIndex;
	private boolean enabled2 = true;
	public byte cursorIndex;
	public boolean dirty2;

	public Vector             items;

	public TabMenu cursor = new TabMenu();
	public ScrollBar       itemList;
	private byte[]            buffer2;

	private Image backgroundImage;

	private short contentY;
	private short panelX;
	private short panelY;
	private short panelHeight;
	private short offsetX;
	private short offsetY;

	public byte category;

	public int counter;
	public int gameTime = 0;
	private byte     barSegments;

	private String[] headerLabels;

	public byte phase;

	public BagPanel  listView;

	public ItemGrid  cancelButton;

	private int gridSpacing;

	private boolean locked;

	public static byte lastKey;

	private Grid layout;

	private short cardX;
	private short cardY;
	private short gridX3;
	private short gridY3;

	private short gapHeight;
	private short headerHeight;
	private short panelHeight2;

	private String[] summaryFields;

	private int labelY;

	private short boxX;
	private short boxY;
	private short boxW;
	private short boxH;

	private int contentHeight2;

	private int anchorX2;

	private ItemGrid cacheCall;

// ---------------------------------------------------------------
// handleCommand
// ---------------------------------------------------------------
	private void handleCommand() {
		switch (panelType) {

			case (byte) 0x81:
				if (TextPager.scrolling) {
					// The page advances while currentPage + 1 <= pageCount, so currentPage can
					// reach pageCount itself. With pageCount 3, a press at page 2 moves to 3 and
					// later presses do nothing.
					if (TextPager.currentPage + 1 <= TextPager.pageCount) {
						TextPager.currentPage++;
					}
					return;
				}
				// Priority order: a scrolling pager takes the key first, then the primary grid,
				// then the secondary grid. Only one of them moves per press.
				if (GameData.getInstance().primaryGrid != null && GameData.getInstance().primaryGrid.selected) {
					GameData.getInstance().primaryGrid.moveRight();
					return;
				}
				if (GameData.getInstance().secondaryGrid != null && GameData.getInstance().secondaryGrid.selected) {
					GameData.getInstance().secondaryGrid.moveRight();
				}
				return;

			case (byte) 0x8F:
				// phase stops at barSegments. reset5 runs before filterItems so the filter works
				// on the state for the new phase.
				if (phase < barSegments) {
					phase++;
					reset5();
					filterItems();
				}
				return;

			case (byte) 0xAF:
				if (cursor.active) {
					cursor.selectNext();
					applyTabChange();
				}
				else if (cacheCall.selected)
					cacheCall.moveRight();
				return;

			case (byte) 0xB8:
			case (byte) 0xDD:
				handleShopEvent((byte) 0x04);
				return;

			case (byte) 0xBA:
				navigatePage((byte) 0x04);
				return;

			case (byte) 0xD0:
				resetState3();
				cursor.selectNext();
				return;

			case (byte) 0xD5:
				if (cursor.active) {
					cursor.selectNext();
				}
				if (GameData.getInstance().videoPlayer.selected)
					GameData.getInstance().videoPlayer.moveRight();
				if (GameData.getInstance().animator.isSelected())
					GameData.getInstance().animator.moveRight();
				updateTabAction();
				handleAction(GameConfig.screenMode);
				return;

			case (byte) 0xD9:
				if (GameData.getInstance().popupMenu.active) {
					GameData.getInstance().popupMenu.selectNext();
				}
				if (cursor.active) {
					cursor.selectNext();
				}
				if (GameData.getInstance().videoPlayer.isSelected()) {
					GameData.getInstance().videoPlayer.moveRight();
					selectPanel((byte) 2);
				}
				if (GameData.getInstance().animator.isSelected()) {
					GameData.getInstance().animator.moveRight();
					selectPanel((byte) 3);
				}
				return;

			case (byte) 0xDF:
			case (byte) 0xE0:
			case (byte) 0xE1:
				cursor.selectNext();
				onTabChanged();
				return;

			case (byte) 0xF5:
				if (cursor.active) {
					cursor.getSelected();
					cursor.selectNext();
					handleItemCheck(null, 0);

					byte slot = cursor.getSelected();
					if (GameData.keyCodes[slot] > 0) {
						byte k = GameData.keyCodes[slot];
						GameData.getInstance().animator.setSelection(k);
					}
					applyProps((int) slot);
				}
				else if (GameData.getInstance().animator.isSelected()) {
					GameData.getInstance().animator.moveRight();
					handleItemCheck((Hashtable) GameData.getInstance().itemTable.get(new Integer(cursor.getSelected())), GameData.getInstance().animator.getSelectedItemIndex());
					getInstance().showItem((Hashtable) GameData.getInstance().itemTable.get(new Integer(cursor.getSelected())), GameData.getInstance().animator.getSelectedItemIndex());
				}
				return;

			case (byte) 0xF9:
				cursor.selectNext();
				phase = cursor.getSelected();
				resetScroll();
				getInstance().advancePhase();
				return;

			case (byte) 0xFA:
				listView.moveRight();
				return;

			case (byte) 0xFB:
				moveSelection(4);
				return;

			case 9:
				if (screenState == 1) {
					labelMode++;
					enabled2 = false;
					// labelMode never goes past 4, however often the key repeats.
					if (labelMode > 4) labelMode = 4;
					applyTabView();
					return;
				}
				if (screenState == 0) {
					// previous is read before ActionTimer.trigger(), and the increment depends on
					// that earlier value. prevIndex therefore stops at 5.
					byte previous = prevIndex;
					ActionTimer.trigger();
					if (previous < 5) prevIndex++;
					return;
				}
				if (screenState == 2) {
					break;
				}
				return;

			case 10:
			case 33:
				// Ignored while any panel state other than 0 is active.
				if (panelState != 0) return;
				if (cursor.active) {
					cursor.selectNext();
					byte newTab = cursor.getSelected();
					if (labelMode != newTab) {
						labelMode = newTab;
						handleTagMove();
						handleItemCheck(null, 0);
					}
				} else if (GameData.getInstance().animator.isSelected()) {
					GameData.getInstance().animator.moveRight();
					// Types 0xDD and 0xB8, the two sent to handleShopEvent, read questTable. All
					// other types read eventTable. Cases 21–38 and 39 use the same rule.
					handleItemCheck(panelType != (byte) 0xDD && panelType != (byte) 0xB8 ? GameData.getInstance().eventTable : GameData.getInstance().questTable, GameData.getInstance().animator.getSelectedItemIndex());
				} else if (listView.isVisible()) {
					listView.getSelectedIndex();
					listView.moveRight();
					handleItemCheck(GameData.getInstance().playerStats, listView.getSelectedIndex());
					listView.getSelectedIndex();
				}
				return;

			case 11:
				cancelButton.moveRight();
				cancelButton.showStatus();
				return;

			case 21:
			case 22:
			case 36:
			case 37:
			case 38:
				if (cursor.active) {
					byte oldTab = cursor.getSelected();
					cursor.selectNext();
					byte newTab = cursor.getSelected();
					if (oldTab != newTab) {
						labelMode = newTab;
						handleTagMove();
						handleItemCheck(null, 0);
					}
				} else if (GameData.getInstance().animator.isSelected()) {
					GameData.getInstance().animator.moveRight();
					handleItemCheck(panelType != (byte) 0xDD && panelType != (byte) 0xB8 ? GameData.getInstance().eventTable : GameData.getInstance().questTable, GameData.getInstance().animator.getSelectedItemIndex());
				} else if (listView.isVisible()) {
					listView.moveRight();
					handleItemCheck(GameData.getInstance().playerStats, listView.getSelectedIndex());
				}
				return;

			case 31:
				if (cursor.active) {
					byte oldPage = cursor.getSelected();
					cursor.selectNext();
					byte newPage = cursor.getSelected();
					// A move onto page 3 is not treated as a page change, so bulletList is left
					// alone and onButtonPressed is not called.
					if (newPage != oldPage && newPage != 3) {
						// The removal at oldPage happens only when bulletList exists and has an
						// element at that index.
						if (GameData.getInstance().bulletList != null && GameData.getInstance().bulletList.size() > oldPage) {
							GameData.getInstance().bulletList.removeElementAt(oldPage);
						}
						onButtonPressed(newPage);
					}
				} else {
					GameData.getInstance().animator.moveRight();
				}
				setItems(GameData.getInstance().eventTable, GameData.getInstance().animator.getSelectedItemIndex());
				if (mode == 0) {
					// depth rises to at most 4. The trailing bulletList element is dropped on each
					// step below 4, but not on the step that reaches 4.
					if (depth < 4) {
						depth++;
						if (depth != 4) {
							GameData.getInstance().bulletList.removeElementAt(GameData.getInstance().bulletList.size() - 1);
						}
						onButtonPressed(depth);
					}
				} else {
					GameData.getInstance().animator.moveRight();
				}
				setItems(GameData.getInstance().eventTable, GameData.getInstance().animator.getSelectedItemIndex());
				return;

			case 35:
				resetState3();
				cursor.selectNext();
				return;

			case 39:
				if (cursor.active && !locked) {
					cursor.selectNext();
					labelMode = cursor.getSelected();
					handleTagMove();
					handleItemCheck(null, 0);
				} else if (GameData.getInstance().animator.isSelected()) {
					GameData.getInstance().animator.moveRight();
					handleItemCheck(panelType != (byte) 0xDD && panelType != (byte) 0xB8 ? GameData.getInstance().eventTable : GameData.getInstance().questTable, GameData.getInstance().animator.getSelectedItemIndex());
				} else if (listView.isVisible()) {
					listView.moveRight();
					handleItemCheck(GameData.getInstance().playerStats, listView.getSelectedIndex());
				}
				return;

			case 42:
				cursor.selectNext();
				phase = cursor.getSelected();
				GameData.getInstance().tierByte = phase;
				scrollOffset = 0;
				resetState3();
				dirty2 = true;
				updateListCount();
				return;

			case 58:
				if (panelState != 0) return;
				if (screenState != 1) {
					if (screenState == 0) {
						// lastAction stays within 0..3. At 3 it steps to 4 and is clamped back to
						// 3, so setItems still runs with 3.
						if (lastAction <= 3) {
							lastAction++;
							if (lastAction > 3) lastAction = 3;
						}
						setItems(GameData.getInstance().secondaryList, lastAction);
					}
					return;
				}
				break;

			case 60:
				setBytes(1, 0, 2);
				moveCursorDown();
				return;

			case 61:
				// No tab input is taken while paused. Once cursor.active is forced on,
				// dispatchState runs only when the selected tab differs from phase.
				if (paused) return;
				cursor.active = true;
				cursor.selectNext();
				if (phase != cursor.getSelected()) {
					phase = cursor.getSelected();
					dispatchState();
				}
				return;

			case 63:
				cursor.selectNext();
				openTasks();
				return;

			case 64:
				cursor.selectNext();
				return;

			case 65:
				break;

			default:
				return;
		}
		// Reached only from the cases that break out of the switch: 65, 9 when screenState is 2,
		// and 58 when screenState is 1. Every other path returns first.
		navigatePage((byte) 0x04);
	}

// ---------------------------------------------------------------
// Preview facing: maps the current facing to BagPanel.columnCount
// ---------------------------------------------------------------
	public final void cycleStatLeft() {
		// Maps facing 1..4 to columnCount as 1→4, 2→3, 3→1, 4→2. Any other facing leaves
		// columnCount unchanged, and the pose is still reapplied with the old value.
		switch (panelType) {
			case 10:
			case 36:
			case 37:
			case 38:
			case 39:
				if (GameData.getInstance().npcView != null) {
					byte styleId_t = GameData.getInstance().npcView.facing;

					switch (styleId_t) {
						case 0x01: BagPanel.columnCount = 4; break;
						case 0x02: BagPanel.columnCount = 3; break;
						case 0x03: BagPanel.columnCount = 1; break;
						case 0x04: BagPanel.columnCount = 2; break;
						default: break;
					}

					byte v = (byte) BagPanel.columnCount;
					GameData.getInstance().npcView.setPose((byte)0, v, (byte)1);
				}
				break;
			default:
				break;
		}
	}

	public final void cycleStatRight() {
		// Mirror of cycleStatLeft: facing 1→3, 2→4, 3→2, 4→1. Other facings keep the current
		// columnCount.
		switch (panelType) {
			case 10:
			case 36:
			case 37:
			case 38:
			case 39:
				if (GameData.getInstance().npcView != null) {
					if (GameData.getInstance().npcView != null) {
						byte styleId_t = GameData.getInstance().npcView.facing;

						switch (styleId_t) {
							case 0x01: BagPanel.columnCount = 3; break;
							case 0x02: BagPanel.columnCount = 4; break;
							case 0x03: BagPanel.columnCount = 2; break;
							case 0x04: BagPanel.columnCount = 1; break;
							default: break;
						}

						byte v = (byte) BagPanel.columnCount;
						GameData.getInstance().npcView.setPose((byte)0, v, (byte)1);
					}
				}
				break;
			default:
				break;
		}
	}

// ---------------------------------------------------------------
// Utility: cursor movement & helpers
// ---------------------------------------------------------------
	private void moveCursorUp() {
		// Each axis steps back through its own list and wraps from 0 to the last index. Axis 0
		// uses appearanceOptions, axis 2 uses rankingColumns, and the rest use toggleStates. An
		// axis outside 0..6 changes nothing but still refreshes buffer.
		switch (cursorAxis) {
			case 0:
				if (cursorRowC > 0) cursorRowC--;
				else cursorRowC = (byte) (UiText.appearanceOptions.length - 1);
				break;
			case 1:
				if (columnCount2 > 0) columnCount2--;
				else columnCount2 = (byte) (UiText.toggleStates.length - 1);
				break;
			case 2:
				if (cacheKey > 0) cacheKey--;
				else cacheKey = (byte) (UiText.rankingColumns.length - 1);
				break;
			case 3:
				if (arrowState > 0) arrowState--;
				else arrowState = (byte) (UiText.toggleStates.length - 1);
				break;
			case 4:
				if (cursorRowB > 0) cursorRowB--;
				else cursorRowB = (byte) (UiText.toggleStates.length - 1);
				break;
			case 5:
				if (bufferState > 0) bufferState--;
				else bufferState = (byte) (UiText.toggleStates.length - 1);
				break;
			case 6:
				if (badgeIcon > 0) badgeIcon--;
				else badgeIcon = (byte) (UiText.toggleStates.length - 1);
				break;
		}
		updateCursorState();
	}

	private void moveCursorDown() {
		// Forward step with wrap to 0 past the last index. The lists are the same per axis as in
		// moveCursorUp.
		switch (cursorAxis) {
			case 0:
				cursorRowC++;
				if (cursorRowC > UiText.appearanceOptions.length - 1) cursorRowC = 0;
				break;
			case 1:
				columnCount2++;
				if (columnCount2 > UiText.toggleStates.length - 1) columnCount2 = 0;
				break;
			case 2:
				cacheKey++;
				if (cacheKey > UiText.rankingColumns.length - 1) cacheKey = 0;
				break;
			case 3:
				arrowState++;
				if (arrowState > UiText.toggleStates.length - 1) arrowState = 0;
				break;
			case 4:
				cursorRowB++;
				if (cursorRowB > UiText.toggleStates.length - 1) cursorRowB = 0;
				break;
			case 5:
				bufferState++;
				if (bufferState > UiText.toggleStates.length - 1) bufferState = 0;
				break;
			case 6:
				badgeIcon++;
				if (badgeIcon > UiText.toggleStates.length - 1) badgeIcon = 0;
				break;
		}
		updateCursorState();
	}

	private void updateCursorState() {
		// Stored 1-based, so an index of 0 is written as 1. The buffer order differs from the axis
		// order: slot 0 holds axis 1 and slot 3 holds axis 0. buffer must hold at least 7 bytes.
		buffer[0] = (byte) (columnCount2 + 1);
		buffer[1] = (byte) (arrowState + 1);
		buffer[2] = (byte) (cursorRowB + 1);
		buffer[3] = (byte) (cursorRowC + 1);
		buffer[4] = (byte) (cacheKey + 1);
		buffer[5] = (byte) (bufferState + 1);
		buffer[6] = (byte) (badgeIcon + 1);
	}

	/**
	 * Returns 1..4, checked in order. channelId <= 1 wins before worldId is looked at. With
	 * channelId 5: worldId 1 gives 2, worldId 5 gives 3, worldId 3 gives 4.
	 */
	private static byte computeSlotMode() {
		byte result;
		if (GameData.getInstance().channelId <= 1) {
			result = 1;
		} else if (GameData.getInstance().worldId <= 1) {
			result = 2;
		} else if (GameData.getInstance().worldId >= GameData.getInstance().channelId) {
			result = 3;
		} else {
			result = 4;
		}
		return result;
	}

// ---------------------------------------------------------------
// Layout helpers
// ---------------------------------------------------------------
	private void layoutPanels() {
		headerHeight = 60;
		gapHeight      = 23;
		int totalWidth   = 0;

		// Screens wider than 210 get an 80 px header and 10 px extra card width.
		if (GameConfig.goldShort > 210) {
			headerHeight = 80;
			totalWidth   = 10;
		}

		panelHeight2 = (short) (GameConfig.diamondShort - (GameConfig.fontSize + 3 + headerHeight + GameConfig.fontSize + 28));

		// Centers a block of totalWidth + 50 + 4 * gapHeight. At goldShort 240 that is 10 + 50 +
		// 92 = 152 wide, so cardX = (240 - 152) / 2 = 44.
		cardX    = (short) ((GameConfig.goldShort - (totalWidth + 50 + 4 * gapHeight)) / 2);
		// Centers a 54 px card in the header below the title line. For an 80 px header that adds
		// (80 - 54) / 2 = 13.
		cardY    = (short) (GameConfig.fontSize + 3 + (headerHeight - 54) / 2);
		gridX3    = (short) (cardX + 50 + totalWidth);
		gridY3    = cardY;
	}

	private void initPage() {
		screenState   = 0;
		phase = 0;
		headerLabels  = UiConstants.menuTabs;

		// layoutPanel runs before cursor.setup, and createLayout before layout.getCell. Reordering
		// these reads an unbuilt layout.
		layoutPanel((byte) headerLabels.length);
		cursor.setup((short) 4, (short) 38, (short) UiConstants.cardInsetY, (short) 32, headerLabels, phase);
		cursor.active = true;
		createLayout();
		labelY     = layout.getCell(2, 1).width - 24;

		// phase was just set to 0, so initOptionList always runs here.
		if (phase == 0) {
			initOptionList();
		}
		// npcView is created before setPose is called on it. cycleStatLeft/Right only act once it
		// exists.
		GameData.getInstance().npcView = Hero.instance.createView();
		GameData.getInstance().npcView.setPose((byte)0, GameData.getInstance().npcView.facing, (byte)1);
		setBytes(1, 100, 2);
	}

	private void initOptionList() {
		resetState3();

		// compactLayout is only ever set to true, so once a short screen triggers it, it stays on
		// for this instance.
		if (GameConfig.diamondShort < 290) {
			compactLayout = true;
		}

		buildInfoText(0);

		// Reduces to diamondShort - totalHeight - 31 - (fontWidth + 112) - 8. With diamondShort
		// 320, totalHeight 30, fontWidth 10, listAreaH is 129, and visibleRows = (129 - 4) /
		// fontSize 16 = 7.
		int listAreaH = GameConfig.diamondShort - cursor.totalHeight - 31 - (cursor.totalHeight + GameConfig.fontWidth + 110 + 2 - cursor.totalHeight) - 6 - 2;

		if (compactLayout) {
			visibleRows = (byte) ((GameConfig.diamondShort - cursor.totalHeight - 31 - GameConfig.fontSize) / GameConfig.fontSize);
		} else {
			visibleRows = (byte) ((listAreaH - 4) / GameConfig.fontSize);
		}

		itemCount3 = (short) detailLines.length;
		boxX      = 4 + 12;

		boxY      = (short) (cursor.totalHeight + 8);
		boxW      = (short) ((GameConfig.goldShort >> 1) - GameConfig.fontWidth - boxX - 4);
		// Uses 113 while the window panel is shorter than 105, otherwise its height + 8.
		boxH      = (short) (105 > WindowPanel.getInstance().totalHeight ? 113 : WindowPanel.getInstance().totalHeight + 8);

		WindowPanel.getInstance().initTable(UiConstants.profileFields, summaryFields, boxX + boxW + 2, boxY + 2);

		listAreaH = GameConfig.diamondShort - cursor.totalHeight - 31 - (cursor.totalHeight + GameConfig.fontWidth + 110 + 2 - cursor.totalHeight) - 6 - 2;

		if (compactLayout) {
			itemList = new ScrollBar(detailText, boxX + boxW, boxY, GameConfig.goldShort - boxX - boxW - 10, visibleRows * GameConfig.fontSize, 16762434, (byte) 0);
		} else {
			Cell layoutCell16 = layout.getCell(2, 1);
			int sc_x = layoutCell16.x + 12;

			Cell layoutCell17 = layout.getCell(2, 1);
			int sc_w = layoutCell17.width - 24;

			itemList = new ScrollBar(detailText, sc_x + 2, cursor.totalHeight + GameConfig.fontWidth + 110 + 6, sc_w, listAreaH, 16762434, (byte) 0);
		}
	}

// ---------------------------------------------------------------
// painting – paintAttributes
// ---------------------------------------------------------------
	private void paintAttributes(Graphics g) {
		drawTabHeader(g, "Thuộc tính nhân vật");
		// The sub-page follows the tab cursor on every paint, and pageOffset is reset each time.
		phase = cursor.selected;

		Cell layoutCell18 = layout.getCell(2, 1);
		int sc_x = layoutCell18.x + 12;

		Cell layoutCell19 = layout.getCell(2, 1);
		int sc_w = layoutCell19.width - 24;

		pageOffset = 0;

		if (phase == 0) {
			Cell layoutCell24 = layout.getCell(2, 1);
			Cell layoutCell25 = layout.getCell(2, 1);
			WindowPanel.getInstance().drawFramedBox(layoutCell24.x, cursor.totalHeight, layoutCell25.width,
					GameConfig.diamondShort - cursor.totalHeight - 31,
					new int[] {3577037, 144472, 1670071});

			Painter.drawFramedBox(boxX, boxY, boxW, boxH, new int[] { 7218, 5483489 }, true);

			if (Hero.instance.modelVisible) {
				int centerX = boxX + (boxW >> 1);
				int centerY = boxY + (boxH >> 1) + (boxH >> 2);
				GameData.getInstance().npcView.paint(g, centerX, centerY);
			}

			if (compactLayout) {
				for (int rowI = 0; rowI < visibleRows; rowI++) {
					Painter.drawFramedBox(boxX + boxW, boxY + rowI * GameConfig.fontSize, GameConfig.goldShort - boxX - boxW - 10, GameConfig.fontSize,
							new int[] { rowI % 2 == 0 ? 16314576 : 15195580 }, true);
				}
				itemList.paint(g);
			} else {
				WindowPanel.getInstance().drawTable();
				int listY_t = boxY + boxH;

				int listH = GameConfig.diamondShort - cursor.totalHeight - 31 - (cursor.totalHeight + GameConfig.fontWidth + 110 + 2 - cursor.totalHeight) - 6 - 2;
				Painter.drawFramedBox(sc_x, listY_t, sc_w, listH,
						new int[] {3577037, 144472, 1066859, 1670071}, true);
				itemList.paint(g);
			}
		} else if (phase == 1) {
			int equipSlotY = cursor.totalHeight + 6 - 2;

			Cell layoutCell22 = layout.getCell(2, 1);
			int slotW = layoutCell22.width - 24;

			Cell layoutCell20 = layout.getCell(2, 1);
			Cell layoutCell21 = layout.getCell(2, 1);
			WindowPanel.getInstance().drawFramedBox(layoutCell20.x, cursor.totalHeight, layoutCell21.width, GameConfig.diamondShort - cursor.totalHeight - 31,
					new int[] {3577037, 144472, 1670071});

			// Clips the striped rows to the list area. The clip is then restored to the full
			// screen so later drawing is not cut.
			Painter.setClip(sc_x, equipSlotY, slotW, GameConfig.diamondShort - cursor.totalHeight - 31 - 2);
			for (int slotI = 0; slotI < visibleRows; slotI++) {
				Painter.drawFramedBox(sc_x, equipSlotY + slotI * GameConfig.fontSize, slotW, GameConfig.fontSize,
						new int[] {slotI % 2 == 0 ? 1670071 : 5483489}, true);
			}
			Painter.setClip(0, 0, GameConfig.goldShort, GameConfig.diamondShort);
			itemList.paint(g);
		} else if (phase == 2) {
			itemList.paint(g);
		} else if (phase == 3) {
			int statY    = cursor.totalHeight + GameConfig.fontSize + 4;
			// Equals goldShort - 6, the right edge. The time column ends 6 px left of it and is
			// four font widths wide.
			int infoX   = 6 + (GameConfig.goldShort - 12);
			int timeX    = infoX - 6 - (GameConfig.fontWidth << 2);

			if ((Hero.instance.effectNames != null && !Hero.instance.effectNames.equals("") && Hero.instance.effectTimes != null)
				|| (Hero.instance.extraNames != null && !Hero.instance.extraNames.equals("") && Hero.instance.extraTimes != null)) {
				Painter.drawFramedBox(6, cursor.totalHeight + 1, GameConfig.goldShort - 12, GameConfig.fontSize + 4, new int[] {5483489}, true);
				// Anchor 20 is TOP|LEFT and 24 is TOP|RIGHT in Graphics, so the second header is
				// right-aligned at infoX - 6.
				Painter.drawText("Tên", 12, cursor.totalHeight + 3, 16762434, 20);
				Painter.drawText("Thời hạn", infoX - 6, cursor.totalHeight + 3, 16762434, 24);
				WindowPanel.getInstance().drawPanel(10, statY + selectedIndex * GameConfig.fontSize, TextPager.getMaxTextWidth() + 6, GameConfig.fontSize);
			}
			if (Hero.instance.effectNames != null && !Hero.instance.effectNames.equals("") && Hero.instance.effectTimes != null) {
				for (int tagI = 0; tagI < Hero.instance.effectNames.length; tagI++) {
					// goldShort - 12 >> 1 parses as (goldShort - 12) >> 1, because subtraction
					// binds tighter than shift.
					TextPager.drawScrollingText(Hero.instance.effectNames[tagI][0], 12, statY, GameConfig.goldShort - 12 >> 1, 16762434, 1, selectedIndex == tagI);
					// The stored time is divided by 1000 before the unit label is appended.
					TextPager.drawScrollingText(Hero.instance.effectTimes[tagI][1] / 1000 + " giây", timeX, statY, GameConfig.fontWidth << 2, 16762434, 1, selectedIndex == tagI);
					statY += GameConfig.fontSize;
				}
			}
			// statY carries on from the effect rows, so extra rows follow them. selectedIndex is
			// compared with each list's own index, though.
			if (Hero.instance.extraNames != null && !Hero.instance.extraNames.equals("") && Hero.instance.extraTimes != null) {
				for (int tagI = 0; tagI < Hero.instance.extraNames.length; tagI++) {
					TextPager.drawScrollingText(Hero.instance.extraNames[tagI][0], 12, statY, GameConfig.goldShort - 12 >> 1, 16762434, 1, selectedIndex == tagI);
					TextPager.drawScrollingText(Hero.instance.extraTimes[tagI][1] / 1000 + " giây", timeX, statY, GameConfig.fontWidth << 2, 16762434, 1, selectedIndex == tagI);
					statY += GameConfig.fontSize;
				}
			}
		}
	}

	public final void setItems(Vector list, int value) {
		resetState3();
		itemCount3 = 0;
		if (list != null) itemCount3 = (short) list.size();
		// At fontSize 16 this gives 58. On a 320 px tall screen visibleRows = (320 - 58 - 31) / 16
		// = 14.
		contentHeight2 = 38 + GameConfig.fontSize + 4;
		visibleRows = (byte) ((GameConfig.diamondShort - contentHeight2 - 31) / GameConfig.fontSize);
	}

}
