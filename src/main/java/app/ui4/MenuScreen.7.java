/*
 * Runs one modal menu screen that shows short message boxes, dialogs, wrapped step text and
 * scrollable option lists, and turns key and pointer input into menu actions. Each show or load
 * method builds its layout, then calls setCommand with three byte codes for the soft keys. update
 * runs once per frame after active3 is set. It gives input to the first overlay present (Dialog,
 * then the own dialog, then Actor2). Otherwise it animates, dispatches keys by state and menuType,
 * and maps pointer taps. Across all of this, selectedIndex (row within the visible window) plus
 * scrollOffset2 (window top) gives the absolute item index.
 */
package app.ui4;

import app.game2.GameConfig;
import app.game2.GameScreen;
import app.game2.GameWorld;
import game.sprite2.LevelData;
import game.sprite2.Profile;
import game.sprite2.SessionHolder;
import app.text.Sprite;
import app.text.TextLine;
import app.text.TextPager;
import app.text.TextWrapper;
import app.ui3.BoardGrid;
import app.ui3.ContextMenu;
import app.ui3.ListPanel;
import app.ui3.Painter;
import app.ui3.PanelBox;
import app.ui3.ScrollText;
import app.ui3.TabMenu;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MenuScreen implements Screen {

	/**
	 * update returns at once while this is false, so no input, animation or countdown happens.
	 */
	private boolean active3 = false;
	public boolean active;
	public boolean visible;
	public static String statusText;
	/**
	 * Highlighted row relative to the first visible item; drawList draws no highlight box when
	 * this is -1.
	 */
	public short selectedIndex;
	/**
	 * Index of the first visible item; drawList reads items from here, and getSelectedIndex adds
	 * it to selectedIndex.
	 */
	public short scrollOffset2;
	/**
	 * Maximum number of rows drawList draws at once.
	 */
	public byte mode2;
	private byte lastTabIndex;
	private byte listIndex;
	public byte state;
	public byte direction;
	public byte menuType;
	/**
	 * Counted down by the frame delta in update; the held-key branch for menuType -44 reads it.
	 */
	private int scrollPause;
	/**
	 * Horizontal marquee offset in pixels, applied only to the selected row in drawList.
	 */
	private short scrollOffset;
	private byte scrollStep;
	public int rightPad;
	/**
	 * update ignores a bottom-left or bottom-right tap while slot 1 or slot 2 holds 100.
	 */
	private byte[] actionCodes;
	private String title = "";
	private String message = "";
	private int amount;
	private String[] options;
	private String footer;
	private String[] lines;
	public short itemCount;
	private byte colAnchor;
	public boolean visible2;
	public int height;
	public byte dirty;
	public int rowHeight;
	public TextMenu dialog;
	private int waitTicks;
	public boolean hasMore;
	private boolean loaded2;
	public Vector items;
	public TabMenu tabs = new TabMenu();
	public ScrollText controller;
	private TextWrapper selectedObject;
	public static MenuScreen instance;
	private short lineHeight2;
	private short cellWidth;
	public byte bgIndex;
	public int cursorIndex;
	public BoardGrid target;
	private byte itemCountDisplay;
	public byte tabMode;
	public Sprite[] buttons;
	public static byte action;
	public byte level;
	public byte barSegments;
	public boolean confirmed4;
	private short hitTop;
	private Sprite[] animations;
	private boolean confirmed3;
	private byte rowsShown;
	private boolean overflow;
	/**
	 * Marquee position for overflowing text. update moves it left 2 pixels per frame and wraps it
	 * back to clipWidth. Example: with textWidth 300 and clipWidth 240 it wraps once it reaches
	 * -300.
	 */
	private short textOffset;
	private short textWidth;
	private short clipWidth;
	public byte tabIndex;
	private int slotIndex;
	public int counter;

	/**
	 * Replaces any current dialog with a one-line box two text rows tall and eight character cells
	 * wide, centred horizontally near the bottom. If the text plus 18 pixels of padding is wider
	 * than the screen, scroll mode 1 keeps the full width for marquee scrolling.
	 */
	public final void showText(String text, short defaultFocusIndex, int rightButtonVisible) {
		this.dialog = new TextMenu();
		// Lay out a single-line message box near the bottom of the screen
		TextMenu box = dialog;
		box.topLine = 0;
		box.cursor = 0;
		box.tick = 0;
		box.scrollPos = (short) 0;
		box.selected = 0;
		box.lines = new String[1];
		box.lines[0] = text;
		// Each row gets 2 pixels of padding; a 12-pixel font gives a height of 28.
		box.height = (short) (2 * (GameState.getInstance().fontHeight + 2));
		box.width = (short) (8 * (GameState.getInstance().charWidth + 2));
		box.x = (short) ((GameConfig.typeShort - box.width) / 2);
		// Leaves 52 pixels (10 + 30 + 12) between the box and the bottom edge.
		box.y = (short) (GameConfig.weightShort - box.height - 10 - 30 - 12);
		box.lineHeight = GameConfig.fontHeightByte;
		int lineWidth = GameConfig.uiFont.stringWidth(box.lines[0]) + 18;
		if (lineWidth > GameConfig.typeShort) {
			box.textWidth = (short) lineWidth;
			box.clipWidth = GameConfig.typeShort;
			box.scrollMode = 1;
		} else {
			box.scrollMode = 0;
		}
		box.ownerType = menuType;
		box.style = 19;
		// The frame is built last so it takes the final position and size.
		box.frame = new BoardGrid(box.x, box.y, box.width, box.height, 16, true);

		setCommand((byte) 0x01, (byte) 0x00, (byte) 0x02);
	}

	/**
	 * Delegates layout to TextMenu.showMessage, passing menuType as the owner and widening the
	 * icon frame to short.
	 */
	public final void showDialog(String text, int defaultFocusIndex, int indicatorStyle, byte iconFrame) {
		this.dialog = new TextMenu();
		dialog.showMessage(text, defaultFocusIndex, menuType, (short) iconFrame);

		setCommand((byte) 0x01, (byte) 0x00, (byte) 0x02);
	}

	/**
	 * Closes the own dialog and stops the typewriter mode. It then either reopens an entry view
	 * for the current menuType, using the matching cache and the grid cell currently selected, or
	 * resets the soft-key commands. The command codes depend on which world data is loaded.
	 */
	public final void handleAction2() {
		dialog = null;
		confirmed3 = false;
		GameWorld.getInstance().typewriterMode = 0;

		switch (menuType) {
		case -72:
		case -35:
			showEntry(GameWorld.getInstance().skillCache, target.getCellIndex());
			return;
		case -70:
		case 36:
		case 37:
		case 38:
			showEntry(GameWorld.getInstance().petCache, GameWorld.getInstance().soundPlayer.getCellIndex());
			return;
		case -48:
			if (items != null) {
				setCommand((byte) 0x01, (byte) 0x04, (byte) 0x02);
				break;
			}
			setCommand((byte) 0x01, (byte) 0x64, (byte) 0x02);
			return;
		case -43:
		case 64:
			return;
		case -39:
			// Difficulty 2 looks up sceneTable by the selected input slot; difficulty 3 looks up
			// eventTable by the chat name of the selected tab; any other value does nothing.
			switch (GameConfig.difficultyByte) {
			case 2: {
				byte selected = GameWorld.getInstance().inputHandler.selected;
				// The byte is boxed into an Integer because Hashtable keys must be objects.
				Hashtable dMap = (Hashtable) GameWorld.getInstance().sceneTable.get(new Integer(selected));
				showEntry(dMap, GameWorld.getInstance().ambientPlayer.getCellIndex());
				return;
			}
			case 3: {
				String dKey = GameWorld.getInstance().chatNames[getInstance().tabs.selected];
				Hashtable dMap = (Hashtable) GameWorld.getInstance().eventTable.get(dKey);
				showEntry(dMap, GameWorld.getInstance().soundPlayer.getCellIndex());
				return;
			}
			default:
				return;
			}
		case -31:
			setCommand((byte) 0x01, (byte) 0x04, (byte) 0x02);
			return;
		case -11:
			showEntry(GameWorld.getInstance().petCache, GameWorld.getInstance().soundPlayer.getCellIndex());
			return;
		case 10:
			loadEntry();
			return;
		case 31:
			setCommand((byte) 0x01, (byte) 0x64, (byte) 0x64);
			return;
		case 35:
		case 42:
			setCommand((byte) 0x01, (byte) 0x04, (byte) 0x02);
			return;
		case 39:
			updateAvailability();
			return;
		case 58:
			updateEffects();
			return;
		case 61:
			if (tabMode == 0) {
				setCommand((byte) 0x01, (byte) 0x04, (byte) 0x02);
				return;
			}
			break;
		case 63:
			if (tabMode == 0) {
				if (GameWorld.getInstance().musicData != null) {
					setCommand((byte) 0x01, (byte) 0x04, (byte) 0x02);
					return;
				}
				setCommand((byte) 0x01, (byte) 0x64, (byte) 0x02);
				return;
			}
			break;
		// Command codes follow the loaded data: itemMap gives (1, 4, 2), else dropList gives (1,
		// 0, 2), else (1, 100, 2).
		default:
			if (GameWorld.getInstance().itemMap != null) {
				setCommand((byte) 0x01, (byte) 0x04, (byte) 0x02);
				return;
			}
			if (GameWorld.getInstance().dropList != null) {
				setCommand((byte) 0x01, (byte) 0x00, (byte) 0x02);
				return;
			}
			setCommand((byte) 0x01, (byte) 0x64, (byte) 0x02);
			break;
		}
	}

	/**
	 * Enters state 1 with the title, derives the layout constants in GameConfig, and wraps the
	 * message into lines that fit the text column. If audioManager is absent, the previous icon
	 * and item sizes feed the calculation.
	 */
	public final void showMessage(String title, String msg) {
		enterState((byte) 1, title);
		if (GameWorld.getInstance().audioManager != null) {
			GameConfig.iconIdShort = GameWorld.getInstance().audioManager.width;
			GameConfig.itemIdShort = GameWorld.getInstance().audioManager.height;
			// Example: itemIdShort 40 gives skillIdShort 24 + 20 = 44, mapIdInt 44 + 12 + 20 = 76,
			// and on a 240-pixel screen serverIdInt 240 - 76 - 18 = 146.
			GameConfig.skillIdShort = (short) (24 + (GameConfig.itemIdShort >> 1));
			GameConfig.petIdShort = (short) (40 + GameConfig.iconIdShort + 20);
		}
		GameWorld.getInstance().hasBoss = true;
		GameWorld.getInstance().xOffsets = Painter.createFilledArray(TextPager.getTextWidth(),
				(short) GameConfig.fontHeightByte, 1144385017);
		GameConfig.mapIdInt = (short) (GameConfig.skillIdShort + 12 + (GameConfig.itemIdShort >> 1));
		GameConfig.regionIdInt = 52;
		GameConfig.serverIdInt = (GameConfig.typeShort - GameConfig.mapIdInt - 12 - 6);
		// The message area is four text rows tall.
		GameConfig.channelIdInt = GameConfig.fontHeightByte * 4;
		if (msg == null)
			lines = null;
		else {
			msg = TextPager.parseTags(msg);
			// Wraps 6 pixels narrower than the column so text clears its border.
			lines = TextPager.wrapText(msg, GameConfig.serverIdInt - 6);
		}
		setCommand((byte) 0x01, (byte) 0x64, (byte) 0x02);
		resetState();
		GameWorld.getInstance().chatLines = null;
		GameWorld.getInstance().ambientPlayer = null;
		GameWorld.getInstance().touchState = 0;
		GameWorld.getInstance().ambientPlayer = null;
	}

	/**
	 * Applies the last entry of dropList as the current step; an empty list makes elementAt(-1)
	 * throw.
	 */
	public final void loadNextStep() {
		GameWorld.getInstance().dragMode = 0;
		byte index = (byte) GameWorld.getInstance().dropList.size();
		LevelData data = (LevelData) GameWorld.getInstance().dropList.elementAt(index - 1);
		// Only when the list holds more than one entry is the step text wrapped and shown in the
		// shared popup.
		if (index - 1 != 0) {
			lines = TextPager.wrapText(TextPager.parseTags(data.text),
					GameConfig.serverIdInt - 6 - 2);

			// Lay out the shared info popup for the step text
			ContextMenu infoPopup = GameWorld.resourceLoader;
			String popupText = TextPager.parseTags(data.text);
			int popupWidth = (GameConfig.typeShort >> 2) - 12;
			short minHeight = GameConfig.iconIdShort;
			ContextMenu.visible = false;
			ContextMenu.posX = (short) ((GameConfig.typeShort >> 2) - 12);
			ContextMenu.posY = 40;
			infoPopup.width = (short) popupWidth;
			infoPopup.menuHeight = minHeight;
			if (popupText != null) {
				ContextMenu.lines = TextPager.wrapText(popupText, infoPopup.width - 6);
				infoPopup.width = (short) popupWidth;
				short textHeight = (short) (12 + GameConfig.fontHeightByte * ContextMenu.lines.length);
				// Popup height is the larger of iconIdShort and 12 plus one font row per line.
				// Example: 3 lines at 12 pixels gives 48, which beats an icon height of 40.
				infoPopup.menuHeight = (short) (minHeight > textHeight ? minHeight : textHeight);
			}
			infoPopup.frame = new PanelBox(ContextMenu.posX, ContextMenu.posY, infoPopup.width,
					infoPopup.menuHeight, infoPopup.fillColor, infoPopup.borderColor, infoPopup.shadowColor,
					infoPopup.style);
			// Moves the shared position down by this popup's height, so the next popup laid out
			// from it starts below this one.
			ContextMenu.posY += infoPopup.menuHeight;
		}
		// A first index of 0 means the step sets no properties.
		if (data.indices != null && data.indices[0] != 0) {
			for (byte i = 0; i < data.indices.length; i++) {
				GameState.getInstance().setProperty(data.indices[i], "prop");
			}
		}
		// The step's two flags restore the highlighted row and the window top.
		selectedIndex = (short) data.flagA;
		scrollOffset2 = (short) data.flagB;
		if (data.names != null)
			showOptions(data.names, data.tooltip, (byte) 0);
		else {
			this.itemCount = 0;
			options = null;
			setCommand((byte) 0x01, (byte) 0x64, (byte) 0x02);
		}
		resetScroll();
	}

	/**
	 * options must hold at least one entry, since the first is measured to set the text layout 38
	 * pixels narrower than the screen. Scroll limits come from the option count, the absolute
	 * selection and lastTabIndex.
	 */
	public final void showOptions(String[] options, String footer, byte scrollSpeed) {
		setTextLayout(options[0], (short) (GameConfig.typeShort - 38));
		this.options = options;
		this.footer = footer;
		itemCount = (short) options.length;
		layoutItems();
		adjustScroll(options.length, getSelectedIndex(), (short) lastTabIndex);
		setCommand((byte) 0x01, (byte) 0x00, (byte) 0x02);
	}

	/**
	 * Maps param to a list code and reads the size of the world list chosen by the current
	 * retryByte; codes 0 and 1 both read pickupList. The selection changes only when the mapped
	 * code equals retryByte. With 20 or more entries, the selection moves up one row, else the
	 * window scrolls up, else the marquee resets. Otherwise a negative selection is clamped to 0.
	 * Example: param 2 maps to 3, which selects particleList; with 25 entries, selectedIndex goes
	 * from 4 to 3.
	 */
	public final void updateCounter(byte param) {
		int targetRetry;
		switch (param) {
		case 0:
			targetRetry = 6;
			break;
		case 1:
			targetRetry = 1;
			break;
		case 2:
			targetRetry = 3;
			break;
		case 3:
			targetRetry = 5;
			break;
		case 4:
			targetRetry = 4;
			break;
		case 5:
			targetRetry = 7;
			break;
		case 10:
			targetRetry = 2;
			break;
		case 12:
			targetRetry = 7;
			break;
		case 20:
			targetRetry = 8;
			break;
		default:
			// Unmapped params give 0, so they act only while retryByte is 0.
			targetRetry = 0;
			break;
		}
		byte partCount = 0;

		if (GameWorld.getInstance().retryByte == 0) {
			if (GameWorld.getInstance().pickupList != null)
				partCount = (byte) GameWorld.getInstance().pickupList.size();
		} else if (GameWorld.getInstance().retryByte == 6) {
			if (GameWorld.getInstance().dustList != null)
				partCount = (byte) GameWorld.getInstance().dustList.size();
		} else if (GameWorld.getInstance().retryByte == 2) {
			if (GameWorld.getInstance().trailList != null)
				partCount = (byte) GameWorld.getInstance().trailList.size();
		} else if (GameWorld.getInstance().retryByte == 5) {
			if (GameWorld.getInstance().hitList != null)
				partCount = (byte) GameWorld.getInstance().hitList.size();
		} else if (GameWorld.getInstance().retryByte == 4) {
			if (GameWorld.getInstance().fxList != null)
				partCount = (byte) GameWorld.getInstance().fxList.size();
		} else if (GameWorld.getInstance().retryByte == 1) {
			if (GameWorld.getInstance().pickupList != null)
				partCount = (byte) GameWorld.getInstance().pickupList.size();
		} else if (GameWorld.getInstance().retryByte == 3) {
			if (GameWorld.getInstance().particleList != null)
				partCount = (byte) GameWorld.getInstance().particleList.size();
		} else if (GameWorld.getInstance().retryByte == 8) {
			if (GameWorld.getInstance().shadowList != null)
				partCount = (byte) GameWorld.getInstance().shadowList.size();
		} else if (GameWorld.getInstance().retryByte == 7) {
			if (GameWorld.getInstance().lightList != null)
				partCount = (byte) GameWorld.getInstance().lightList.size();
		}

		if (targetRetry == GameWorld.getInstance().retryByte) {
			if (partCount >= 20) {
				if (selectedIndex > 0) {
					selectedIndex--;
				} else {
					if (scrollOffset2 > 0) {
						scrollOffset2--;
					} else {
						scrollOffset = 0;
					}
				}
			} else {
				if (selectedIndex < 0) {
					selectedIndex = 0;
				}
			}
		}
	}

	/**
	 * Draws up to mode2 rows from the window top under a clip rectangle. Only the selected row is
	 * shifted by scrollOffset and measured, so only that row scrolls as a marquee.
	 */
	private void drawList(Graphics g, Vector items, int y) {
		short itemWidth = 0;
		int top = 6 + tabs.right;
		int w = GameConfig.typeShort - 12 - 12;
		int h = GameConfig.weightShort - top - 31;

		listIndex = (byte) items.size();

		// Rows drawn are the smaller of the item count and mode2; 10 items with mode2 of 6 draws 6
		// rows. scrollOffset2 plus that count must not exceed the size.
		byte visibleRows = (byte) ((listIndex > mode2) ? mode2 : listIndex);

		rightPad = GameScreen.getInstance().scrollBarVisible ? (int) ScrollText.margin : 0;

		if (selectedIndex != -1) {
			ListPanel.getInstance().drawFilledBox(12,
					y + selectedIndex * (GameConfig.fontHeightByte),
					TextPager.getTextWidth() - rightPad,
					GameConfig.fontHeightByte);
		}

		Painter.setClip(12, top, w - rightPad, h);

		// For retryByte 7 or 8 the items are plain Strings; otherwise each item is a Vector of
		// TextLine pieces.
		if (GameWorld.getInstance().retryByte == 7
				|| GameWorld.getInstance().retryByte == 8) {
			for (byte i = 0; i < visibleRows; i++) {
				String str = (String) items.elementAt(i + scrollOffset2);

				int startX = 12;
				if (this.selectedIndex == i) {
					startX = scrollOffset + 12;
					itemWidth = (short) GameConfig.uiFont.stringWidth(str);
				}
				Painter.drawOutlinedText(str, startX, y + i * GameConfig.fontHeightByte, 0xFF0000,
						Graphics.TOP | Graphics.LEFT);
			}
		} else {
			for (byte i = 0; i < visibleRows; i++) {
				Vector its = (Vector) items.elementAt(i + scrollOffset2);
				int x = 12;
				int rowY = y + i * GameConfig.fontHeightByte;
				for (byte j = 0; j < its.size(); j++) {
					TextLine it = (TextLine) its.elementAt(j);
					// Kind 2 draws a 14-pixel icon centred 7 pixels in; kind 1 draws text in its
					// own colour; other kinds draw nothing and do not advance x.
					if (it.kind == 2) {
						if (selectedIndex == i) {
							itemWidth += 14;
							GameWorld.getInstance().uiPanel.drawPanel(g, it.endOffset, 0,
									x + scrollOffset + 7, rowY + 7);
						} else
							GameWorld.getInstance().uiPanel.drawPanel(g, it.endOffset, 0, x + 7,
									rowY + 7);
						x += 14;
					} else if (it.kind == 1) {

						g.setColor(it.style);
						if (this.selectedIndex == i) {
							Painter.drawOutlinedText(it.text, x + scrollOffset, rowY, it.style,
									Graphics.TOP | Graphics.LEFT);
							itemWidth += GameConfig.uiFont.stringWidth(it.text);
						} else {
							Painter.drawOutlinedText(it.text, x, rowY, it.style, Graphics.TOP | Graphics.LEFT);
						}

						x += GameConfig.uiFont.stringWidth(it.text);
					}
				}
			}
		}

		// Example: a 300-pixel selected row keeps moving left until scrollOffset passes -300, then
		// restarts 12 pixels inside the right edge.
		if (itemWidth > TextPager.getTextWidth()) {
			scrollOffset -= GameState.getInstance().scrollSpeed;
			if (-scrollOffset > itemWidth)
				scrollOffset = (short) (GameConfig.typeShort - 12);
		}

		GameScreen.getInstance().clearScreen();
	}

	/**
	 * Absolute index of the highlighted item in the whole list.
	 */
	public final short getSelectedIndex() {
		return (short) (selectedIndex + scrollOffset2);
	}

	/**
	 * Walks effectList counting Profiles whose category equals group + 1, and returns the list
	 * position of the match numbered by the absolute selection plus one, or -1. Example:
	 * categories 1, 2, 2, 1, with group 1 and selection 1, stop at the second 2 and return 2. A
	 * selection of -1 returns 0.
	 */
	public final byte findEntryIndex(byte group) {
		byte index = 0;
		byte i = 0;
		boolean itemFound = false;
		Enumeration enu = GameWorld.getInstance().effectList.elements();
		while (enu.hasMoreElements()) {
			Profile it = (Profile) enu.nextElement();
			if (it.category == group + 1) {
				index++;
			}
			if (index == getSelectedIndex() + 1) {
				itemFound = true;
				break;
			}
			i++;
		}
		if (itemFound)
			return i;
		else
			return -1;
	}

	/**
	 * Same search as findEntryIndex, but over items, matching tabGroup, so items must hold
	 * Profiles here.
	 */
	public final byte findMenuIndex(byte group) {
		byte index = 0;
		byte i = 0;
		boolean itemFound = false;
		Enumeration enu = items.elements();
		while (enu.hasMoreElements()) {
			Profile it = (Profile) enu.nextElement();
			if (it.tabGroup == group + 1) {
				index++;
			}
			if (index == getSelectedIndex() + 1) {
				itemFound = true;
				break;
			}
			i++;
		}
		if (itemFound)
			return i;
		else
			return -1;
	}

	/**
	 * Example: colAnchor 2, absolute index 3 and slotCountByte 4 give 14; the result is narrowed
	 * to byte.
	 */
	public final byte getScrollOffset() {
		return (byte) (colAnchor + this.getSelectedIndex() * GameConfig.slotCountByte);
	}

	@Override
	public final void update(int delta) {
		if (!active3)
			return;

		if (this.scrollPause > 0)
			this.scrollPause -= delta;

		// Game state advances every active frame, even when an overlay takes the input.
		GameState.getInstance().advance();
		// Overlays get input in a fixed order, and each returns early, so nothing below runs that
		// frame.
		if (Dialog.getInstance() != null) {
			Dialog.getInstance().handleInput();
			return;
		}

		if (!confirmed3 && dialog != null) {
			this.dialog.handleKeys();
			return;
		}

		if (Actor2.getInstance() != null) {
			Actor2.getInstance().update(delta);
			return;
		}

		if (SessionHolder.instance != null) {
			SessionHolder bar = SessionHolder.instance;
			bar.count++;
			// The bar advances one mode every seventh frame. After its last mode it restarts and
			// picks a new index from 0 to 3, because the remainder of a negative nextInt can be as
			// low as -2.
			if (bar.count > 6) {
				bar.count = 0;
				bar.mode++;
				if (bar.mode >= bar.index) {
					bar.mode = 0;
					bar.index = (byte) Math.abs((new Random()).nextInt() % 3 + 1);
					(new Random()).nextInt();
					(new Random()).nextInt();
				}
			}
		}
		if (GameWorld.getInstance().audioManager != null) {
			// While hasBoss is false, bossHp counts down by the delta. At zero, hasBoss becomes
			// true and the soft keys reset to (1, 0, 2).
			if (!GameWorld.getInstance().hasBoss) {
				if (GameWorld.getInstance().bossHp > 0) {
					GameWorld.getInstance().bossHp -= delta;
				} else {
					GameWorld.getInstance().hasBoss = true;
					setCommand((byte) 0x01, (byte) 0x00, (byte) 0x02);
				}
			}

			else {
				// The marquee runs only when text overflows and the countdown has finished.
				if (overflow) {
					if (GameWorld.getInstance().bossHp <= 0) {
						short maxOffset = (short) (textWidth - clipWidth);
						textOffset -= 2;
						if (textOffset <= -(maxOffset + clipWidth)) {
							textOffset = clipWidth;
						}
					}
				}
			}

		}

		// Releasing 65536 or 262144 runs handleCommand. Otherwise the else-if chain handles only
		// the first matching key per frame, and pressing 65536 only highlights the left soft key.
		if (!GameScreen.getInstance().isReleased(65536) && !GameScreen.getInstance().isReleased(262144)) {

			if (!GameScreen.getInstance().isPressed(65536) && !GameScreen.getInstance().isReleased(262144)) {

				if (GameScreen.getInstance().isReleased(131072)) {
					GameScreen.getInstance().rightKeyStyle = 0;
					handleAction();
				} else if (GameScreen.getInstance().isPressed(131072)) {
					GameScreen.getInstance().rightKeyStyle = 1;
				} else if (GameScreen.getInstance().isPressed(4096)) {
					// In state 0 the four keys call the list handlers; in state 3 with menuType
					// -127 they scroll entries in directions 1 to 4.
					if (this.state == 0) {
						tick();
					} else if (this.menuType == -127 && this.state == 3) {
						scrollEntries((byte) 1);
					}
				} else if (GameScreen.getInstance().isPressed(8192)) {
					if (this.state == 0) {
						processKeyEvent();
					} else if (this.menuType == -127 && this.state == 3) {
						scrollEntries((byte) 2);
					}
				} else if (GameScreen.getInstance().isPressed(16384)) {
					if (this.state == 0) {
						handleFireAction();
					} else if (this.menuType == -127 && this.state == 3) {
						scrollEntries((byte) 3);
					}
				} else if (GameScreen.getInstance().isPressed(32768)) {
					if (this.state == 0) {
						handleKeyPress();
					} else if (this.menuType == -127 && this.state == 3) {
						scrollEntries((byte) 4);
					}
				} else if (GameScreen.getInstance().isHeld(4)) {
					if (this.state == 0) {
						switch (menuType) {
						case -44:
							if (GameWorld.getInstance().itemMap == null)
								break;
							// scrollStep follows the marquee offset: a negative offset gives -4, 2
							// or more gives 2, and anything else gives 0.
							if (this.state == 0 || lines != null || scrollPause <= 0) {
								if (scrollOffset < 0) {
									scrollStep = -4;
								} else if (scrollOffset >= 2) {
									scrollStep = 2;
								} else {
									scrollStep = 0;
								}
							}
							break;
						default:
							break;
						}
					}
				} else if (GameScreen.getInstance().isHeld(256)) {
					if (this.state == 0) {
						switch (menuType) {
						case -44:
							if (GameWorld.getInstance().itemMap == null)
								break;
							if (this.state == 0 || lines != null) {
								scrollStep = 4;
								scrollPause = 0;
							}
							break;
						default:
							break;
						}
					}
				} else if (GameScreen.getInstance().isPressed(32)) {
					if (this.state == 0) {
						switch (menuType) {
						default:
							break;
						}
					}
				} else if (GameScreen.getInstance().isPressed(2)) {
					if (this.state == 0) {
						rotateLeft();
					}
				} else if (GameScreen.getInstance().isPressed(8)) {
					if (this.state == 0) {
						rotateRight();
					}
				} else if (GameScreen.getInstance().isPressed(1)) {
					activateSelection();
				} else {
					switch (menuType) {
					default:
						break;
					}
				}
			} else {
				GameScreen.getInstance().leftKeyStyle = 1;
			}

		} else {
			GameScreen.getInstance().leftKeyStyle = 0;
			handleCommand();
		}

		// A bottom-left tap confirms a Dialog or runs handleCommand, and a bottom-right tap
		// cancels or runs handleAction. Any other tap on the screen goes to handleEvent.
		// actionCodes must be set before a corner tap.
		if (GameScreen.getInstance().hasPointer && GameScreen.getInstance().pointerDown) {
			if (GameScreen.getInstance().clickBottomLeft()) {
				if (this.actionCodes[1] != 100) {
					if (Dialog.getInstance() != null)
						Dialog.getInstance().confirm();
					else
						handleCommand();
				}
			} else if (GameScreen.getInstance().clickBottomRight()) {
				if (this.actionCodes[2] != 100) {
					if (Dialog.getInstance() != null)
						Dialog.getInstance().cancel();
					else
						handleAction();
				}
			}
			else if (GameScreen.getInstance().isTapInArea(0, 0, GameConfig.typeShort, GameConfig.weightShort)) {
				handleEvent();
			}
		}

		// dialogView is reselected to entry 0 and reset every active frame.
		if (GameWorld.getInstance().dialogView != null) {
			GameWorld.getInstance().dialogView.select(0);
			GameWorld.getInstance().dialogView.reset();
		}
		switch (menuType) {

		// The first of the keys 2 to 256 pressed assigns hotkey slot 0 to 7; key 512 flushes the
		// game state.
		case -81:
			if (GameScreen.getInstance().isPressed(2)) {
				slotIndex = 0;
				assignHotkey(slotIndex);
			} else if (GameScreen.getInstance().isPressed(4)) {
				slotIndex = 1;
				assignHotkey(slotIndex);
			} else if (GameScreen.getInstance().isPressed(8)) {
				slotIndex = 2;
				assignHotkey(slotIndex);
			} else if (GameScreen.getInstance().isPressed(16)) {
				slotIndex = 3;
				assignHotkey(slotIndex);
			} else if (GameScreen.getInstance().isPressed(32)) {
				slotIndex = 4;
				assignHotkey(slotIndex);
			} else if (GameScreen.getInstance().isPressed(64)) {
				slotIndex = 5;
				assignHotkey(slotIndex);
			} else if (GameScreen.getInstance().isPressed(128)) {
				slotIndex = 6;
				assignHotkey(slotIndex);
			} else if (GameScreen.getInstance().isPressed(256)) {
				slotIndex = 7;
				assignHotkey(slotIndex);
			} else if (GameScreen.getInstance().isPressed(512)) {
				GameState.getInstance().flush();
			}

			break;

		// While disconnectCode is positive, menuView is reset every frame.
		case -50:
			if (GameWorld.getInstance().disconnectCode > 0) {
				if (GameWorld.getInstance().menuView != null) {
					GameWorld.getInstance().menuView.select(0);
					GameWorld.getInstance().menuView.reset();
				}
			}
			break;

		case 10:
		case 11:
			// Only slots 1 and 2 animate, so buttons needs at least three entries.
			if (buttons != null) {
				buttons[1].update();
				buttons[2].update();
			}
			break;
		case 60:
			if (animations != null) {
				animations[0].update();
				animations[1].update();
			}
			break;

		default:
			break;
		}
	}

}
