/*
 * Runs one menu screen: it draws a settings page, draws a scrolling content panel with up to two
 * selectable sprite sets, routes touches to those sets, and opens pop-up dialogs. Each show*
 * method builds a new Dialog2 in `dialog` and then calls setPosition(1, 0, 2). handleBack drops
 * the dialog and uses menuType to choose which table or list to show again. drawContent lays rows
 * out downward from `accumulator` and passes the height it used to the scroll bar. Geometry is
 * shared through fields of this instance and through the GameState and GameConfig singletons.
 */
package app.menu;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The content-frame fields below are read both by drawContent, which draws the frame, and by
 * handleTouch, which hit-tests it, so both always work from the same geometry.
 */
public final class MenuScreen implements Screen {
	/**
	 * Draws the settings page: a background panel, header, gradient box and scroll bar, then one
	 * row per entry of SettingTexts.labels, with the label on the left and the current value in a
	 * framed box on the right.
	 */
	private void drawSettings(Graphics g) {
		app.game.GameScreen.getInstance().drawPanel(g, itemCount2, 17, getLineHeight(), visibleRows);
		game.ui.MenuPanel.getInstance().drawHeader("Thi\u1ebft l\u1eadp", 16762434, app.ui.UiStyle.titleFont, 0,
				app.ui.UiStyle.titleAnchor);
		game.ui.MenuPanel.getInstance().drawGradientBox(2, 36, app.ui.UiStyle.panelWidth,
				app.game.GameConfig.screenHeight - 38 - 30 - 2, new int[] { 3577037, 144472, 1670071 });
		app.game.GameScreen.getInstance().updateBarRange(app.game.GameConfig.screenWidth - 12, 33,
				app.game.GameConfig.screenHeight - 30, 5, app.ui.SettingTexts.labels.length, settingScroll);
		// The value column starts after a 30 px margin, the width of one fixed label string and a
		// 20 px gap; if that string is 100 px wide, valueX is 150 and valueWidth is screenWidth -
		// 190.
		short valueX = (short) (30 + app.game.GameConfig.font.stringWidth("Ch\u1eb7n ng\u01b0\u1eddi ch\u01a1i") + 20);
		short valueWidth = (short) (app.game.GameConfig.screenWidth - valueX - 40);
		short rowHeight = (short) (app.game.GameConfig.fontHeight + 5);
		// The height between y 50 and 30 px above the bottom is split evenly for six rows; with
		// screenHeight 320 and fontHeight 15, rowHeight is 20 and rowGap is (320 - 80 - 120) / 6 =
		// 20, so rows are 40 px apart.
		rowGap = (short) ((app.game.GameConfig.screenHeight - 50 - 30 - rowHeight * 6) / 6);
		// The arrows sit just outside the value box, one arrow width plus 2 px beyond each edge;
		// they are stored in fields, so the last drawn positions stay available after this call.
		leftArrowX = (short) (valueX - arrowWidth - 2);
		rightArrowX = (short) (valueX + valueWidth + arrowWidth + 2);
		arrowY = 52;
		// Clips drawing to the row area so scrolled rows cannot paint over the header; the clip is
		// reset to the full screen at the end of this method.
		g.setClip(30, 50, app.game.GameConfig.screenWidth, app.game.GameConfig.screenHeight - 40 - 50);
		for (int row = 0; row < app.ui.SettingTexts.labels.length; row++) {
			game.ui.Painter.drawFrame(valueX, 50 + (rowHeight + rowGap) * row, valueWidth, rowHeight,
					new int[] { 13295955, 144473, 7716072 }, true);
			game.ui.Painter.drawRoundRect(valueX, 50 + (rowHeight + rowGap) * settingCursor, valueWidth - 1,
					rowHeight - 1, 2, 2, 16711680);
			// Only the row under settingCursor gets both arrow sprites drawn directly; every other
			// row gets arrows[0] drawn through drawTransformed, with transform codes 0 and 2.
			if (settingCursor == row) {
				arrows[0].draw(g, leftArrowX + arrowWidth, 50 + (rowHeight + rowGap) * row + 2 + (arrowHeight >> 1));
				arrows[1].draw(g, rightArrowX - arrowWidth, 50 + (rowHeight + rowGap) * row + 2 + (arrowHeight >> 1));
			} else {
				arrows[0].drawTransformed(g, 0, 0, leftArrowX + arrowWidth,
						50 + (rowHeight + rowGap) * row + 2 + (arrowHeight >> 1));
				arrows[0].drawTransformed(g, 2, 0, rightArrowX - arrowWidth,
						50 + (rowHeight + rowGap) * row + 2 + (arrowHeight >> 1));
			}
			// Labels are shifted up by settingTop rows, which is how the list scrolls.
			game.ui.Painter.drawBorderedText(app.ui.SettingTexts.labels[row], 30,
					50 + (rowHeight + rowGap) * (row - settingTop), 16766720, 0, 20);
		}
		// current value of each setting, shown in the box right of its label
		game.ui.Painter.drawCenteredText(app.ui.SettingTexts.qualityLabels[qualityOption], valueX,
				50 + (rowHeight + rowGap) * (0 - settingTop), valueWidth, rowHeight, (short) 3, 0);
		// Each value is looked up by its option byte, so every option must stay within the bounds
		// of its label array. The rows are fixed in this order: quality, sound, speed, music,
		// vibration, chat, block.
		game.ui.Painter.drawCenteredText(app.ui.SettingTexts.switchLabels[soundOption], valueX,
				50 + (rowHeight + rowGap) * (1 - settingTop), valueWidth, rowHeight, (short) 3, 0);
		game.ui.Painter.drawCenteredText(app.ui.SettingTexts.speedLabels[speedOption], valueX,
				50 + (rowHeight + rowGap) * (2 - settingTop), valueWidth, rowHeight, (short) 3, 0);
		game.ui.Painter.drawCenteredText(app.ui.SettingTexts.switchLabels[musicOption], valueX,
				50 + (rowHeight + rowGap) * (3 - settingTop), valueWidth, rowHeight, (short) 3, 0);
		game.ui.Painter.drawCenteredText(app.ui.SettingTexts.switchLabels[vibrationOption], valueX,
				50 + (rowHeight + rowGap) * (4 - settingTop), valueWidth, rowHeight, (short) 3, 0);
		game.ui.Painter.drawCenteredText(app.ui.SettingTexts.switchLabels[chatOption], valueX,
				50 + (rowHeight + rowGap) * (5 - settingTop), valueWidth, rowHeight, (short) 3, 0);
		game.ui.Painter.drawCenteredText(app.ui.SettingTexts.switchLabels[blockOption], valueX,
				50 + (rowHeight + rowGap) * (6 - settingTop), valueWidth, rowHeight, (short) 3, 0);
		g.setClip(0, 0, app.game.GameConfig.screenWidth, app.game.GameConfig.screenHeight);
	}
	/**
	 * Sizes the list to the pending event queue. If the queue is null or empty, it falls back to
	 * an empty state with itemCount2 0 and setPosition(1, 100, 2).
	 */
	public final void showEventList() {
		if (app.game.GameState.getInstance().eventQueue != null
				&& !app.game.GameState.getInstance().eventQueue.isEmpty()) {
			itemCount2 = (short) app.game.GameState.getInstance().eventQueue.size();
			setPosition(1, 4, 2);
			app.game.GameState.getInstance().xOffsets = game.ui.Painter.filledArray(
					app.grid.TextRenderer.getContentWidth(), (short) app.game.GameConfig.fontHeight, 1144385017);
			// This uses the visibleRows value held before the reset to defaultRows further down.
			setPosition(itemCount2, getLineHeight(), (short) visibleRows);
		} else {
			itemCount2 = 0;
			setPosition(1, 100, 2);
		}
		// loginState becomes 1 in both branches.
		app.game.GameState.getInstance().loginState = 1;
		visibleRows = app.game.GameConfig.defaultRows;
	}
	/**
	 * Handles a touch by first testing the left and right halves of the content frame. The frame
	 * fields hold x, y, width and height, so for a 200 px wide frame the halves are x..x+100 and
	 * x+100..x+200. A tap in either half deactivates both sprite sets, turns the hint on and runs
	 * the matching key handler.
	 */
	private void handleTouch() {
		if (app.game.GameScreen.getInstance().consumeTouchInside(fgColor, borderColor, contentHeight >> 1,
				columnWidth)) {
			if (app.game.GameState.getInstance().spriteSetB != null)
				app.game.GameState.getInstance().spriteSetB.setActive(false);
			if (app.game.GameState.getInstance().spriteSetA != null)
				app.game.GameState.getInstance().spriteSetA.setActive(false);
			handleKeyRelease();
			app.grid.TextRenderer.showHint = true;
		} else if (app.game.GameScreen.getInstance().consumeTouchInside(
				fgColor + (contentHeight >> 1), borderColor, contentHeight >> 1,
				columnWidth)) {
			if (app.game.GameState.getInstance().spriteSetB != null)
				app.game.GameState.getInstance().spriteSetB.setActive(false);
			if (app.game.GameState.getInstance().spriteSetA != null)
				app.game.GameState.getInstance().spriteSetA.setActive(false);
			handleKey2();
			app.grid.TextRenderer.showHint = true;
		}
		// When set A is active, the pointer can confirm its selection. When it is inactive and the
		// pointer activates it, set B is switched off, the hint is hidden and the text box is
		// shown.
		if (app.game.GameState.getInstance().spriteSetA != null)
			if (app.game.GameState.getInstance().spriteSetA.active) {
				app.game.GameState.getInstance().spriteSetA.handlePointer();
				if (app.game.GameState.getInstance().spriteSetA.selected)
					confirmChoice();
			} else {
				app.game.GameState.getInstance().spriteSetA.handlePointer();
				if (app.game.GameState.getInstance().spriteSetA.active) {
					if (app.game.GameState.getInstance().spriteSetB != null)
						app.game.GameState.getInstance().spriteSetB.setActive(false);
					app.grid.TextRenderer.showHint = false;
					app.game.GameState.textBox.setVisible(true);
				}
			}
		// Works like set A, except that a confirmed selection in set B returns at once. After set
		// A confirms, set B still receives the pointer.
		if (app.game.GameState.getInstance().spriteSetB != null) {
			app.game.GameState.getInstance().spriteSetB.currentIndex();
			if (app.game.GameState.getInstance().spriteSetB.active) {
				app.game.GameState.getInstance().spriteSetB.handlePointer();
				if (app.game.GameState.getInstance().spriteSetB.selected) {
					confirmChoice();
					return;
				}
			} else {
				app.game.GameState.getInstance().spriteSetB.handlePointer();
				if (app.game.GameState.getInstance().spriteSetB.active) {
					if (app.game.GameState.getInstance().spriteSetA != null)
						app.game.GameState.getInstance().spriteSetA.setActive(false);
					app.grid.TextRenderer.showHint = false;
				}
			}
		}
	}
	/**
	 * Draws the title, an outer frame and an inner frame, then the scrolled content. The inner
	 * frame starts at contentX2 and is 4 px shorter than the outer one.
	 */
	private void drawContent(Graphics g) {
		app.game.GameScreen.getInstance();
		app.game.GameScreen.drawTitle(g, headerText);
		game.ui.Painter
				.drawFrame(fgColor, borderColor, contentHeight, columnWidth,
						new int[] { 7218, 14480127,
								5483489 }, true);
		game.ui.Painter
				.drawFrame(
						fgColor,
						contentX2,
						contentHeight,
						columnWidth - 4,
						new int[] { 7218,
								14480127, 5483489 }, true);
		int top = borderColor;
		// The first clip keeps the animated text inside the visible rows below the title. The
		// Painter.setClip call after it narrows drawing to the inner frame.
		g.setClip(0, app.game.GameConfig.fontHeight + 25, app.game.GameConfig.screenWidth, visibleRows
				* app.game.GameConfig.fontHeight);
		if (anim != null)
			app.grid.TextRenderer.drawShadowText(g, anim.text, 14,
					top + 2, columnWidth - 8, anim.offset,
					20);
		game.ui.Painter.setClip(fgColor, contentX2, contentHeight, columnWidth - 8);
		// Content starts at the scroll origin `accumulator`, and each section moves y further
		// down.
		int y = accumulator;
		int textX = 14;
		if (app.game.GameState.getInstance().rewardQueue != null
				&& !app.game.GameState.getInstance().rewardQueue.isEmpty()) {
			// Keeps the y of the first reward row from this draw.
			altIcon = (short) y;
			String prefix = "M\u1ee5c ti\u00eau: ";
			for (byte index = 0; index < app.game.GameState.getInstance().rewardQueue
					.size(); index++) {
				// The selection highlight is drawn only for selectedRow, and only while that row
				// lies between the title band and the bottom margin.
				if (y > app.game.GameConfig.fontHeight + 16
						&& y < app.game.GameConfig.screenHeight - 17 - 16
						&& selectedRow == index)
					game.ui.MenuPanel.getInstance().drawFilledPanel(12, y,
							app.grid.TextRenderer.getContentWidth(), app.game.GameConfig.fontHeight);
				// The prefix appears only on the first row, but every entry is indented by the
				// prefix width, so all entries line up in one column.
				if (index == 0)
					app.grid.TextRenderer.drawOutlineText(
							g, 0, 16711680, prefix, 14, y, 20);
				app.grid.TextLine textline = (app.grid.TextLine) app.game.GameState.getInstance().rewardQueue
						.elementAt(index);
				app.grid.TextRenderer.drawOutlineText(
						g, 0xffffff, textline.color, textline.text, 14 + app.game.GameConfig.font.stringWidth(prefix), y, 20);
				y += app.game.GameConfig.fontHeight;
			}

		}
		g.setColor(16711680);
		if (labels != null) {
			// The first label is drawn outlined as a heading and the rest are drawn plain; both
			// kinds advance by fontHeight + 2.
			for (short line = 0; line < labels.length; line++)
				if (line == 0) {
					app.grid.TextRenderer.drawOutlineText(g, 0, 16711680,
							labels[line], textX, y, 20);
					y += app.game.GameConfig.fontHeight + 2;
				} else {
					g.drawString(labels[line], textX, y, 20);
					y += app.game.GameConfig.fontHeight + 2;
				}

		}
		if (app.game.GameState.getInstance().spriteSetA != null && activeEntries != null) {
			// When the layout above has moved the sprite set, its originY is updated. The set is
			// refreshed only if it is active, so an inactive set just takes the new origin.
			if (app.game.GameState.getInstance().spriteSetA.originY != y) {
				app.game.GameState.getInstance().spriteSetA.originY = y;
				if (app.game.GameState.getInstance().spriteSetA.active)
					app.game.GameState.getInstance().spriteSetA.refresh();
			}
			app.game.GameState.getInstance().spriteSetA.paint(activeEntries);
			y += increment;
		}
		if (app.game.GameState.getInstance().spriteSetB != null && cache2 != null) {
			game.ui.Painter.drawText(actionLabel, 14, y, 16711680, 20);
			y += app.game.GameConfig.fontHeight;
			if (app.game.GameState.getInstance().spriteSetB.originY != y) {
				app.game.GameState.getInstance().spriteSetB.originY = y;
				if (app.game.GameState.getInstance().spriteSetB.active)
					app.game.GameState.getInstance().spriteSetB.refresh();
			}
			app.game.GameState.getInstance().spriteSetB.paint(cache2);
			y += increment;
		}
		// Total height drawn this frame, measured from the scroll origin.
		contentOverflow = y - accumulator;
		// Scroll bar values: the step count is overflow/increment + 1 - columnWidth/increment + 1,
		// and the position is (contentX2 - accumulator)/increment. For overflow 300, increment 20
		// and columnWidth 100, the count is 15 + 1 - 5 + 1 = 12; with contentX2 100 and
		// accumulator 60, the position is 2. Checking increment first avoids dividing by zero.
		if (contentOverflow != 0 && increment != 0)
			app.game.GameScreen.getInstance().updateBarRange(app.game.GameConfig.screenWidth - 18, contentX2,
					(contentX2 + columnWidth) - 8, 1,
					contentOverflow / increment + 1
							- columnWidth / increment + 1,
					(contentX2 - accumulator) / increment);
		game.ui.Painter.setClip(0, 0, app.game.GameConfig.screenWidth, app.game.GameConfig.screenHeight);
		// While either set is active, a hint is drawn centered 30 px above the bottom, at
		// screenWidth/2 minus half the text width. Devices with a pointer get hintTextAlt.
		if (app.game.GameState.getInstance().spriteSetA != null
				&& app.game.GameState.getInstance().spriteSetA.active
				|| app.game.GameState.getInstance().spriteSetB != null
				&& app.game.GameState.getInstance().spriteSetB.active)
			if (app.game.GameScreen.getInstance().hasPointer)
				game.ui.Painter
						.drawText(
								hintTextAlt,
								(app.game.GameConfig.screenWidth >> 1)
										- (app.game.GameConfig.font.stringWidth(hintTextAlt) >> 1),
								app.game.GameConfig.screenHeight - 30, 49407,
								20);
			else
				game.ui.Painter
						.drawText(
								hintText,
								(app.game.GameConfig.screenWidth >> 1)
										- (app.game.GameConfig.font.stringWidth(hintText) >> 1),
								app.game.GameConfig.screenHeight - 30, 49407,
								20);
		app.game.GameScreen.getInstance();
		app.game.GameScreen.clearScreen();
	}
	/**
	 * Opens a dialog by passing every value, plus the current menuType, to Dialog2.init.
	 */
	public final void showDialog(String text, int value, short iconId,
			byte style, int extra) {
		dialog = new Dialog2();
		dialog.init(text, value, iconId, menuType,
				style, extra);
		setPosition(1, 0, 2);
	}
	/**
	 * Parses a menu string whose first character is a digit giving the entry count, followed by
	 * entries written as "#S" + one char + "F" + field + "[" + text + "]". Each entry fills three
	 * slots in lines. For example, "1#SaF12[Ok]" gives {"a", "12", "Ok"}. A first character that
	 * is not a digit throws NumberFormatException, and more entries than the count overflow the
	 * array.
	 */
	public final void parseMenu(String s) {
		dialog = new Dialog2();
		Dialog2 dialog2 = dialog;
		dialog2.widthUnits = 0;
		dialog2.maxWidth = 0;
		dialog2.lines = new String[Integer.parseInt(s.substring(0, 1)) * 3];
		s = s.substring(1);
		for (byte entry = 0; entry < s.length(); entry++) {
			int marker = s.indexOf("#S");
			dialog2.lines[entry * 3] = s.substring(marker + 2,
					marker + 3);
			s = s.substring(marker + 3);
			int fieldStart = s.indexOf("F");
			int open = s.indexOf("[");
			dialog2.lines[entry * 3 + 1] = s
					.substring(fieldStart + 1, open);
			int close = s.indexOf("]");
			dialog2.lines[entry * 3 + 2] = s
					.substring(open + 1, close);
			s = s.substring(close + 1);
			int width = app.game.GameConfig.font
					.stringWidth(dialog2.lines[entry * 3 + 2]);
			// widthUnits counts 16 px units: when the text is wider than the current units × 16,
			// it becomes width/16 + 2, so a 40 px text gives 4. maxWidth tracks the widest
			// bracketed text.
			if (dialog2.widthUnits << 4 < width)
				dialog2.widthUnits = (byte) (width / 16 + 2);
			if (dialog2.maxWidth < width)
				dialog2.maxWidth = (short) width;
			// The loop ends once the remaining string is used up.
			if (s.length() <= 0)
				break;
		}

		// The dialog is one font line per entry plus 16 px tall, centered horizontally on maxWidth
		// and placed 8 px below the vertical center.
		dialog2.height = (short) ((dialog2.lines.length / 3) * app.game.GameConfig.fontHeight + 16);
		dialog2.posX = (short) ((app.game.GameConfig.screenWidth - dialog2.maxWidth) / 2);
		dialog2.posY = (short) ((app.game.GameConfig.screenHeight - dialog2.height) / 2 + 8);
		dialog2.kind = 100;
		setPosition(1, 0, 2);
	}
	/**
	 * Opens a single-line message dialog of kind 2; its box size is computed by Dialog2.layout.
	 */
	public final void showMessage(String text, short iconId, int tag) {
		dialog = new Dialog2();
		Dialog2 popup = dialog;
		popup.scrollY = 0;
		popup.cursor = 0;
		popup.ticks = 0;
		popup.iconId = iconId;
		popup.tag = tag;
		popup.lines = new String[1];
		popup.lines[0] = text;
		popup.layout();
		popup.menuType = menuType;
		popup.kind = 2;
		setPosition(1, 0, 2);
	}
	/**
	 * Opens a single-line dialog of kind 19 with an InventoryGrid that covers its box.
	 */
	public final void showConfirm(String text, short iconId, int tag) {
		dialog = new Dialog2();
		Dialog2 popup = dialog;
		popup.scrollY = 0;
		popup.cursor = 0;
		popup.ticks = 0;
		popup.iconId = 0;
		popup.tag = 0;
		popup.lines = new String[1];
		popup.lines[0] = text;
		// The box is 8 tiles wide and 2 tiles high, counting 2 px of spacing per tile. It is
		// centered horizontally and sits 52 px plus its own height above the bottom of the screen.
		popup.boxHeight = (short) (2 * (MenuAssets.getInstance().tileHeight + 2));
		popup.boxWidth = (short) (8 * (MenuAssets.getInstance().tileWidth + 2));
		popup.boxX = (short) ((app.game.GameConfig.screenWidth - popup.boxWidth) / 2);
		popup.boxY = (short) (app.game.GameConfig.screenHeight
				- popup.boxHeight - 10 - 30 - 12);
		popup.lineHeight = app.game.GameConfig.fontHeight;
		int width;
		// Marquee scrolling is turned on only when the text plus 18 px of padding is wider than
		// the screen. On a 240 px screen, a 230 px text gives 248, so the marquee is on and
		// textWidth is 248.
		if ((width = app.game.GameConfig.font.stringWidth(popup.lines[0]) + 9 + 9) > app.game.GameConfig.screenWidth) {
			popup.textWidth = (short) width;
			popup.viewWidth = app.game.GameConfig.screenWidth;
			popup.marquee = 1;
		} else {
			popup.marquee = 0;
		}
		popup.menuType = menuType;
		popup.kind = 19;
		popup.grid = new game.ui.InventoryGrid(
				popup.boxX, popup.boxY,
				popup.boxWidth, popup.boxHeight, 16,
				true);
		setPosition(1, 0, 2);
	}
	/**
	 * Opens an input dialog through Dialog2.initInput, passing the current menuType and the length
	 * widened to short.
	 */
	public final void showInput(String text, int value, int unused, byte length) {
		dialog = new Dialog2();
		dialog.initInput(text, value,
				menuType, (short) length);
		setPosition(1, 0, 2);
	}
	/**
	 * Closes any dialog and restores the view that menuType points to: item tables for the
	 * enchant, craft, skin and sound types, quest and task refreshes for their types, and a list
	 * position for the others.
	 */
	public final void handleBack() {
		dialog = null;
		hintVisible = false;
		app.game.GameState.getInstance().comboState = 0;
		switch (menuType) {
		case -72:
		case -35:
			showItemTable(app.game.GameState.getInstance().enchantTable,
					button.currentIndex());
			return;

		case -70:
		case 36: // '$'
		case 37: // '%'
		case 38: // '&'
			showItemTable(app.game.GameState.getInstance().craftTable,
					app.game.GameState.getInstance().animator.currentIndex());
			return;

		// For -48, break and return have the same effect here, because nothing follows the switch.
		case -48:
			if (entries != null) {
				setPosition(1, 4, 2);
				break;
			}
			setPosition(1, 100, 2);
			return;

		// These types keep the current state unchanged.
		case -43:
		case 64:
			return;

		case -39:
			switch (app.game.GameConfig.tabMode) {
			case 2: // '\002'
			{
				// The skin table is keyed by Integer, so the byte index is boxed to match the
				// stored keys. The sound table in tab mode 3 is keyed by the hintTexts string at
				// the cursor's index instead.
				byte tableKey = app.game.GameState.getInstance().inputBuffer.selectedIndex;
				showItemTable((Hashtable) app.game.GameState.getInstance().skinTable
						.get(new Integer(tableKey)), app.game.GameState.getInstance().spriteSetC.currentIndex());
				return;
			}
			case 3: // '\003'
			{
				String key = app.game.GameState.getInstance().hintTexts[getInstance().cursor.selectedIndex];
				showItemTable((Hashtable) app.game.GameState.getInstance().soundTable
						.get(key), app.game.GameState.getInstance().animator.currentIndex());
				return;
			}
			default:
				return;
			}

		case -31:
			setPosition(1, 4, 2);
			return;

		case -11:
			showItemTable(app.game.GameState.getInstance().craftTable,
					app.game.GameState.getInstance().animator.currentIndex());
			return;

		case 10: // '\n'
			refresh();
			return;

		case 31: // '\037'
			setPosition(1, 100, 100);
			return;

		case 35: // '#'
		case 42: // '*'
			setPosition(1, 4, 2);
			return;

		case 39: // '\''
			checkQuestState();
			return;

		case 58: // ':'
			refreshTasks();
			return;

		// For 61 and 63, nothing more is done unless stage is 0.
		case 61: // '='
			if (stage == 0) {
				setPosition(1, 4, 2);
				return;
			}
			break;

		case 63: // '?'
			if (stage == 0) {
				if (app.game.GameState.getInstance().commandQueue != null) {
					setPosition(1, 4, 2);
					return;
				}
				setPosition(1, 100, 2);
				return;
			}
			break;

		// For any other type, the pending event queue is shown first if there is one, then the
		// message list, then the fallback position.
		default:
			if (app.game.GameState.getInstance().eventQueue != null) {
				setPosition(1, 4, 2);
				return;
			}
			if (app.game.GameState.getInstance().messageList != null) {
				setPosition(1, 0, 2);
				return;
			}
			setPosition(1, 100, 2);
			break;
		}
	}
	/**
	 * Opens an info menu with a portrait when GameState has a speaker, and places the text area to
	 * the right of the portrait. With portraitWidth 40, portraitCenterX is 44 and textX is 76; on
	 * a 240 px screen, textWidth is 240 - 76 - 12 - 6 = 146. The text area is four lines tall.
	 */
	public final void showInfo(String title, String detail) {
		showMenu((byte) 1, title);
		// Without a speaker, the portrait sizes already held in GameConfig are used.
		if (app.game.GameState.getInstance().speaker != null) {
			app.game.GameConfig.portraitHeight = app.game.GameState.getInstance().speaker.frameHeight;
			app.game.GameConfig.portraitWidth = app.game.GameState.getInstance().speaker.frameWidth;
			app.game.GameConfig.portraitCenterX = (short) (24 + (app.game.GameConfig.portraitWidth >> 1));
			app.game.GameConfig.portraitBottom = (short) (40 + app.game.GameConfig.portraitHeight + 20);
		}
		app.game.GameState.getInstance().isInCombat = true;
		app.game.GameState.getInstance().xOffsets = game.ui.Painter
				.filledArray(app.grid.TextRenderer.getContentWidth(), (short) app.game.GameConfig.fontHeight,
						1144385017);
		app.game.GameConfig.textX = (short) (app.game.GameConfig.portraitCenterX + 12 + (app.game.GameConfig.portraitWidth >> 1));
		app.game.GameConfig.textY = 52;
		app.game.GameConfig.textWidth = (app.game.GameConfig.screenWidth - app.game.GameConfig.textX - 12) - 6;
		app.game.GameConfig.textHeight = app.game.GameConfig.fontHeight << 2;
		// The detail text has its tokens expanded and is wrapped 6 px narrower than the text area;
		// a null detail leaves no detail lines.
		if (detail == null) {
			detailLines = null;
		} else {
			detailLines = app.grid.TextRenderer
					.wrapText(
							app.grid.TextRenderer.expandTokens(detail),
							app.game.GameConfig.textWidth - 6);
		}
		setPosition(1, 100, 2);
		resetCursor();
		app.game.GameState.getInstance().labelTexts = null;
		app.game.GameState.getInstance().spriteSetC = null;
		app.game.GameState.getInstance().inputState = 0;
		app.game.GameState.getInstance().spriteSetC = null;
	}
	/**
	 * Shows the last page of messageList, which must not be empty because elementAt(size - 1) is
	 * read. The count is narrowed to a byte.
	 */
	public final void loadPreviousPage() {
		app.game.GameState.getInstance().loginState = 0;
		byte pageCount = (byte) app.game.GameState.getInstance().messageList.size();
		game.sprite.UnitDef owner = (game.sprite.UnitDef) app.game.GameState.getInstance().messageList
				.elementAt(pageCount - 1);
		// The speech box is laid out only when more than one page exists.
		if (pageCount - 1 != 0) {
			detailLines = app.grid.TextRenderer
					.wrapText(
							app.grid.TextRenderer.expandTokens(owner.text),
							app.game.GameConfig.textWidth - 6 - 2);
			// lay out the speech box next to the portrait
			app.ui.TextBox box = app.game.GameState.textBox;
			String text = app.grid.TextRenderer.expandTokens(owner.text);
			int boxX = (app.game.GameConfig.screenWidth >> 2) - 12;
			int boxWidth = (app.game.GameConfig.screenWidth >> 2) - 12;
			short minHeight = app.game.GameConfig.portraitHeight;
			app.ui.TextBox.hidden = false;
			app.ui.TextBox.nextX = (short) boxX;
			app.ui.TextBox.nextY = 40;
			box.width = (short) boxWidth;
			box.height = minHeight;
			if (text != null) {
				app.ui.TextBox.lines = app.grid.TextRenderer.wrapText(text, box.width - 6);
				box.width = (short) boxWidth;
				short textHeight = (short) (12 + app.game.GameConfig.fontHeight * app.ui.TextBox.lines.length);
				// The box is at least as tall as the portrait. With fontHeight 14 and three
				// wrapped lines, the text needs 12 + 42 = 54 px, so a 48 px portrait still gives a
				// 54 px box.
				box.height = (short) (minHeight > textHeight ? minHeight : textHeight);
			}
			box.frame = new app.ui.Frame(app.ui.TextBox.nextX, app.ui.TextBox.nextY, box.width, box.height,
					box.background, box.border, box.shadow, box.rounded);
			// nextY moves down by the box height, so the next box stacks below this one.
			app.ui.TextBox.nextY += box.height;
		}
		// If the first code is 0, no resources are loaded; otherwise every code is loaded under
		// the "prop" type.
		if (owner.codes != null && owner.codes[0] != 0) {
			for (byte code = 0; code < owner.codes.length; code++) {
				MenuAssets.getInstance();
				MenuAssets.load(owner.codes[code], "prop");
			}

		}
		selectedRow = (short) owner.rarity;
		scrollOffset2 = (short) owner.slot;
		// A page without names clears the list and uses the fallback position.
		if (owner.names != null) {
			showLines(owner.names, owner.description,
					(byte) 0);
		} else {
			itemCount2 = 0;
			labels = null;
			setPosition(1, 100, 2);
		}
		resetScrollState();
	}
	/**
	 * Shows a list of labels with help text. labels must hold at least one entry, because its
	 * first entry is fitted to screenWidth - 38. The list geometry is set from the layout first,
	 * and setPosition(1, 0, 2) runs last.
	 */
	public final void showLines(String[] labels, String helpText2, byte mode) {
		fitText(labels[0], (short) (app.game.GameConfig.screenWidth - 38));
		this.labels = labels;
		this.helpText2 = helpText2;
		itemCount2 = (short) labels.length;
		computeLayout();
		setPosition(labels.length, getLineHeight(), (short) maxRows);
		setPosition(1, 0, 2);
	}
	public boolean visible;
	public boolean needsRedraw;
	public short selectedRow;
	public short scrollOffset2;
	public byte visibleRows;
	private byte maxRows;
	public byte cursorIndex;
	public byte cursorStepA;
	public byte menuType;
	private short labelWidth;
	private byte settingState;
	/**
	 * settingTop scrolls the setting labels and values. settingCursor picks the row that gets the
	 * red rectangle and the plain arrows.
	 */
	private byte settingScroll;
	private byte settingTop;
	private byte settingCursor;
	public String headerText = "";
	private int tickCount;
	private String[] labels;
	private String helpText2;
	private String[] detailLines;
	public short itemCount2;
	/**
	 * Each option byte indexes a label array in SettingTexts when drawSettings runs.
	 */
	private byte soundOption;
	private byte musicOption;
	private byte vibrationOption;
	private byte qualityOption;
	private byte speedOption;
	private byte chatOption;
	private byte blockOption;
	public byte tabIndex;
	public boolean busy;
	public int timerValue;
	public byte selectedTab;
	/**
	 * The open popup. Each show method replaces it, and handleBack sets it to null.
	 */
	public Dialog2 dialog;
	public byte layoutId;
	public boolean confirmed;
	public Vector entries;
	private app.grid.TextWrapper anim;
	private short altIcon;
	private short popupWidth;
	private short popupHeight;
	public game.ui.InventoryGrid button;
	private byte confirmMode;
	public byte stage;
	public static byte lastKey;
	private short leftArrowX;
	private short rightArrowX;
	private short arrowY;
	private short rowGap;
	/**
	 * drawSettings uses entries 0 and 1.
	 */
	private app.grid.Sprite[] arrows;
	private short arrowWidth;
	private short arrowHeight;
	/**
	 * Despite their names, these four values act as the content frame's x, y, width and height in
	 * both drawContent and handleTouch.
	 */
	private int fgColor;
	private int borderColor;
	/**
	 * The y of the inner frame, which is also the top of the scroll range.
	 */
	private int contentX2;
	private int contentHeight;
	private int columnWidth;
	/**
	 * Height of each sprite-set section and the step size of the scroll bar; 0 turns the scroll
	 * bar off.
	 */
	private int increment;
	/**
	 * The y at which scrolled content starts drawing.
	 */
	private int accumulator;
	private int contentOverflow;
	private String actionLabel;
	private String hintText;
	private String hintTextAlt;
	private boolean hintVisible;
	/**
	 * The tables painted by set B and set A; when a table is null, its section is skipped.
	 */
	private Hashtable cache2;
	private Hashtable activeEntries;
	public int element;
}
