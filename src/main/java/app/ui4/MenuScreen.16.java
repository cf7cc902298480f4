/*
 * Draws the rows of one page of the menu's lists, builds the confirmation prompts for bag, shop
 * and store trades, and loads the menu's arrow sprites and option settings. drawItemList picks a
 * row layout from the list id and hands each row to a helper such as renderStorageEntry,
 * drawBagItem, drawLevelEntry or drawValueEntry. Each row helper recomputes rightPad from whether
 * the scroll bar is visible, so right-aligned text always leaves room for the bar. The four party
 * and rank counters are shared across the rows of one page and go back to zero after it. Every
 * confirm method switches StateController to state 7 before it shows the ConfirmDialog.
 */
package app.ui4;

import app.game2.GameConfig;
import app.game2.GameScreen;
import app.game2.GameWorld;
import app.game2.StateController;
import app.text.Config;
import app.text.FontHolder;
import app.text.ImageLoader;
import app.text.Sprite;
import app.text.TextPager;
import app.ui3.BoardGrid;
import app.ui3.ListPanel;
import app.ui3.Painter;
import app.ui3.ScrollText;
import app.ui3.TabMenu;
import app.ui3.UiLabels;
import game.sprite2.Definition;
import game.sprite2.ItemDef;
import game.sprite2.Player;
import game.sprite2.Profile;
import game.sprite2.SaveData;
import game.sprite2.UnitData;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen implements Screen {
	public boolean visible;
	public boolean paused;
	public short scrollY;
	public short scrollMax;
	public byte mode;
	private byte previousMode;
	public byte tabIndex;
	public byte subTabIndex;
	public int rightPad;
	/**
	 * Seven settings in the order sound, vibration, hints, volume, speed, shadows, fullscreen,
	 * filled by loadAssets from Config.
	 */
	private byte[] optionValues;
	private byte soundOption;
	private byte vibrationOption;
	private byte hintOption;
	private byte volumeOption;
	private byte speedOption;
	private byte shadowOption;
	private byte fullscreenOption;
	public byte pageIndex;
	public boolean detailsShown;
	public int timer;
	public byte listType;
	public int selectedId;
	public Popup popup;
	public byte popupType;
	public TabMenu tabMenu = new TabMenu();
	public ScrollText scrollText;
	public static MenuScreen instance;
	private short panelX;
	private short panelY;
	private short panelHeight;
	public byte focusIndex;
	public BoardGrid itemGrid;
	public static String cancelLabel;
	private byte bgIndex;
	public byte subMode;
	private int rowHeight;
	public byte partyTab;
	/**
	 * Rows already drawn for party group 1 and group 2 on the current page; matching rows are
	 * stacked by these counts so filtered-out rows leave no gaps.
	 */
	private byte firstPartyCount;
	private byte secondPartyCount;
	public int rankTab;
	/**
	 * Same per-page stacking counts for rank groups 1 and 2; drawItemList resets them after each
	 * page.
	 */
	private static byte firstRankCount;
	private static byte secondRankCount;
	/**
	 * Widths of the rank, name, guild and score columns; the -51 layout places each column by
	 * summing the widths before it.
	 */
	private int rankColumnWidth;
	private int nameColumnWidth;
	private int guildColumnWidth;
	private int scoreColumnWidth;
	public boolean refreshNeeded;
	private Sprite[] arrows;
	/**
	 * Scrolling-text state set by setScrollText and read by drawScrollableRow: whether the text is
	 * wider than the clip, the current horizontal shift, the measured width and the clip width.
	 */
	private boolean overflow;
	private short textOffset;
	private short textWidth;
	private short clipWidth;
	/**
	 * Counts calls to addItem since the bag table was created, including calls that found no free
	 * slot.
	 */
	public byte newItemCount;

	// Draws one page of list rows; the row layout depends on the list id
	private void drawItemList(Graphics g, byte id, Vector data, short x, short y, short selected, short offset,
			byte count, int lineHeight) {
		// A null or empty list draws nothing, not even the highlight box.
		if (data != null && !data.isEmpty()) {
			short start = offset;
			// Reserves the scroll bar's margin on the right while it is shown; the highlight box
			// below is narrowed by the same amount.
			rightPad = GameScreen.getInstance().scrollBarVisible ? (int) ScrollText.margin : 0;
			// The selected index is relative to the page, so the box sits at y + selected *
			// lineHeight.
			ListPanel.getInstance().drawFilledBox(x, y + selected * lineHeight, TextPager.getTextWidth() - rightPad + 4,
					lineHeight);
			short textX = (short) (x + 2);
			int rows = count;
			byte rowStep = GameConfig.fontHeightByte;
			// When the page has room for more rows than the list holds, the whole list is drawn
			// from index 0 and rowStep is set to 0 as a marker; for example count 8 with 5 entries
			// draws rows 0 to 4. Layouts that use rowStep put it back to the font height on their
			// first row.
			if (count > data.size()) {
				rows = data.size();
				start = 0;
				rowStep = 0;
			}
			for (short row = 0; row < rows; row++) {
				switch (id) {
				// Storage rows without the location column.
				case -113:
				case -46:
					renderStorageEntry(g, (UnitData) data.elementAt(row + start), textX,
							(short) (y + row * GameConfig.fontHeightByte), (byte) 20, false, row, selected);
					break;
				case -91:
					g.setColor(0);
					g.drawString((String) data.elementAt(row + start), textX, y + row * GameConfig.fontHeightByte, 20);
					break;
				// Four-column layout of rank, name, guild and score. Online entries use one colour
				// and offline ones another, and only the selected row scrolls its text.
				case -51: {
					if (rowStep == 0) {
						rowStep = GameConfig.fontHeightByte;
					}
					Profile profile = (Profile) data.elementAt(row + start);
					short selectedRow = selected;
					short currentRow = row;
					short rowY = (short) (y + row * rowStep);
					short rowX = textX;
					Profile entry = profile;
					MenuScreen screen = this;
					rightPad = GameScreen.getInstance().scrollBarVisible ? (int) ScrollText.margin : 0;
					int color = entry.online ? 12697792 : 7218;
					byte rank = entry.rank;
					String name = entry.name;
					String guildName = entry.guildName;
					int score = entry.score;
					TextPager.drawScrollingText(new StringBuffer().append(rank).toString(), rowX - 2, rowY,
							screen.rankColumnWidth - 1, color, 0, selectedRow == currentRow);
					TextPager.drawScrollingText(name, rowX + screen.rankColumnWidth - 1, rowY,
							screen.nameColumnWidth - 4, color, 1, selectedRow == currentRow);
					TextPager.drawScrollingText(guildName, rowX + screen.rankColumnWidth + screen.nameColumnWidth - 2,
							rowY, screen.guildColumnWidth - 2, color, 1, selectedRow == currentRow);
					// The score's x adds the score column's own width to the sum of the earlier
					// columns, unlike the other three columns.
					TextPager.drawScrollingText(new StringBuffer().append(score).toString(),
							rowX + screen.rankColumnWidth + screen.nameColumnWidth + screen.guildColumnWidth - 2
									+ screen.scoreColumnWidth,
							rowY, screen.scoreColumnWidth - 1, color, 2, selectedRow == currentRow);
					break;
				}
				// Only profiles whose rankGroup matches the open rank tab are drawn, and each is
				// placed by the running count rather than by its list row. For example, if rows 0
				// and 2 match tab 0, they appear at y and y + one font height.
				case -48: {
					if (rowStep == 0) {
						rowStep = GameConfig.fontHeightByte;
					}
					Profile profile = (Profile) data.elementAt(row + start);
					if (rankTab == 0 && profile.rankGroup == 1) {
						drawRankRow(profile, (short) (y + firstRankCount * GameConfig.fontHeightByte), row, selected);
						firstRankCount++;
					}
					if (rankTab == 1 && profile.rankGroup == 2) {
						drawRankRow(profile, (short) (y + secondRankCount * GameConfig.fontHeightByte), row, selected);
						secondRankCount++;
					}
					break;
				}
				// Two ids share the mail row layout. Kind 0 entries get an icon and a title
				// shifted 16 pixels right, and the colour depends on the kind and on whether the
				// entry was read.
				case -44:
				case -36: {
					ItemDef mail = (ItemDef) data.elementAt(row + start);
					short rowY = (short) (y + row * GameConfig.fontHeightByte);
					short selectedRow = selected;
					short currentRow = row;
					short mailY = rowY;
					short mailX = textX;
					ItemDef entry = mail;
					Graphics graphics = g;
					MenuScreen screen = this;
					rightPad = GameScreen.getInstance().scrollBarVisible ? (int) ScrollText.margin : 0;
					int color;
					if (entry.kind == 0) {
						color = entry.read ? 10841710 : 16711680;
					} else {
						color = entry.read ? GameConfig.armorColors[0] : 0;
					}
					// The title column is half of GameConfig.typeShort less 12; longer titles
					// scroll within it.
					int titleWidth = (GameConfig.typeShort >> 1) - 12;
					if (entry.kind == 0 && GameWorld.getInstance().mailIcon != null) {
						IconRenderer.getInstance();
						IconRenderer.drawIcon(GameWorld.getInstance().mailIcon, (short) (mailX + 16), mailY, (byte) 24);
					}
					TextPager.drawScrollingText(new StringBuffer("Ti\u00eau \u0111\u1ec1\uff1a").append(entry.title).toString(),
							entry.kind == 0 ? mailX + 16 : (int) mailX, mailY, titleWidth, color, 1,
							selectedRow == currentRow);
					// Simplifies to typeShort - 12 - rightPad; for example, with typeShort 240 and
					// a visible bar of margin 4, the date is drawn against x 224.
					Painter.drawString(entry.date, 6 + (GameConfig.typeShort - 12) - 6 - screen.rightPad, mailY, color,
							24);
					break;
				}
				// Party rows are filtered by partyGroup against the open party tab and stacked by
				// the running counts, just as the rank rows are.
				case -38:
				case 35: {
					if (rowStep == 0) {
						rowStep = GameConfig.fontHeightByte;
					}
					Profile profile = (Profile) data.elementAt(row + start);
					if (partyTab == 0 && profile.partyGroup == 1) {
						IconRenderer.getInstance().drawPartyRow(g, profile, textX,
								(short) (y + firstPartyCount * rowStep));
						firstPartyCount++;
					}
					if (partyTab == 1 && profile.partyGroup == 2) {
						IconRenderer.getInstance().drawPartyRow(g, profile, textX,
								(short) (y + secondPartyCount * rowStep));
						secondPartyCount++;
					}
					break;
				}
				// The list holds String arrays here; this id shows element 0 as plain text.
				case -34:
					g.setColor(0);
					g.drawString(((String[]) data.elementAt(row + start))[0], textX,
							y + row * GameConfig.fontHeightByte, 20);
					break;
				// Element 3 is shown in a field 24 pixels narrower than typeShort, and it scrolls
				// on every row because the last argument is true.
				case -16:
					g.setColor(0);
					TextPager.drawScrollingText(((String[]) data.elementAt(row + start))[3], textX,
							y + row * GameConfig.fontHeightByte, GameConfig.typeShort - 24, 0, 1, true);
					break;
				case -15:
					g.setColor(0);
					TextPager.drawScrollingText(((String[]) data.elementAt(row + start))[0], textX,
							y + row * GameConfig.fontHeightByte, GameConfig.typeShort - 24, 0, 1, true);
					break;
				// Name, level and status row. The colour comes from the tier and the online flag,
				// and offline entries take armorColors[0] at every tier. The level is centred at
				// half of typeShort, or replaced by "-- " when offline, and the status from
				// describeStatus is right-aligned.
				case 34: {
					if (rowStep == 0) {
						rowStep = GameConfig.fontHeightByte;
					}
					Profile profile = (Profile) data.elementAt(row + start);
					short selectedRow = selected;
					short currentRow = row;
					short rowY = (short) (y + row * rowStep);
					short rowX = textX;
					Profile entry = profile;
					MenuScreen screen = this;
					rightPad = GameScreen.getInstance().scrollBarVisible ? (int) ScrollText.margin : 0;
					int rightX = 6 + (GameConfig.typeShort - 12) - 6 - screen.rightPad;
					// The name column is half of typeShort less 12 and less
					// GameConfig.columnInset.
					int nameWidth = (GameConfig.typeShort >> 1) - 12 - GameConfig.columnInset;
					String status = getInstance().describeStatus(entry);
					int color;
					if (entry.tier == 3) {
						color = entry.online ? 15550986 : GameConfig.armorColors[0];
					} else if (entry.tier == 2) {
						color = entry.online ? 15571968 : GameConfig.armorColors[0];
					} else {
						color = entry.online ? 0 : GameConfig.armorColors[0];
					}
					TextPager.drawScrollingText(entry.name, rowX, rowY, nameWidth, color, 1, selectedRow == currentRow);
					Painter.drawString(entry.online ? new StringBuffer().append(entry.level).toString() : "-- ",
							GameConfig.typeShort >> 1, rowY, color, 17);
					Painter.drawString(status, rightX, rowY, color, 24);
					break;
				}
				// subMode 0 or 1 falls through to storage rows with the location column, subMode 2
				// draws socket rows, and any other subMode draws nothing.
				case 61:
					if (subMode != 0 && subMode != 1) {
						if (subMode == 2) {
							SaveData gem = (SaveData) data.elementAt(row + start);
							int anchor = 20;
							short rowY = (short) (y + row * lineHeight);
							short rowX = textX;
							SaveData entry = gem;
							Graphics graphics = g;
							// The cell background is drawn before the state check, so an empty
							// socket still gets its cell.
							Painter.drawCell(rowX, rowY, UiLabels.rowWidth, 25, UiLabels.rowStyle, false);
							// an empty socket only shows a hint
							if (entry.state == 0) {
								Painter.setFont(GameConfig.uiFont);
								Painter.drawText("C\u00f3 th\u1ec3 kh\u1ea3m", rowX, rowY, UiLabels.rowWidth, 25,
										(short) 3, 0);
								break;
							}
							IconRenderer.getInstance();
							Image image;
							// A row without a loaded icon still shows its name, quality and bonus.
							if ((image = IconRenderer.getIcon((int) entry.iconId)) != null) {
								IconRenderer.getInstance();
								IconRenderer.drawIcon(image, (short) rowX, rowY, (byte) 20);
							}
							Painter.drawText(entry.name, (short) (rowX + UiLabels.nameColumn), rowY,
									UiLabels.rowWidth - UiLabels.nameColumn, 25, (short) 6, 0);
							Painter.drawText(new StringBuffer("Ph\u1ea9m ch\u1ea5t: ").append(entry.quality).toString(),
									(short) (rowX + UiLabels.qualityColumn), rowY,
									UiLabels.rowWidth - UiLabels.qualityColumn, 25, (short) 6, 0);
							Painter.drawText(new StringBuffer("+").append(entry.bonus).toString(), rowX, rowY,
									UiLabels.rowWidth, 25, (short) 10, 0);
						}
						break;
					}
					renderStorageEntry(g, (UnitData) data.elementAt(row + start), textX,
							(short) (y + row * GameConfig.fontHeightByte), (byte) 20, true, row, selected);
					break;
				// subMode 0 colours each name by its level; any other subMode shows a name and a
				// value.
				case 63:
					if (subMode == 0) {
						drawLevelEntry(g, (Definition) data.elementAt(row + start), textX,
								(short) (y + row * GameConfig.fontHeightByte));
						break;
					}
					drawValueEntry(g, (Definition) data.elementAt(row + start), textX,
							(short) (y + row * GameConfig.fontHeightByte));
					break;
				case 64:
					drawValueEntry(g, (Definition) data.elementAt(row + start), textX,
							(short) (y + row * GameConfig.fontHeightByte));
					break;
				// Any id not listed above is treated as a list of bag items.
				default:
					drawBagItem(g, (SaveData) data.elementAt(row + start), textX,
							(short) (y + row * GameConfig.fontHeightByte), (byte) 20);
					break;
				}
			}
			// Cleared after the page, so the next draw starts stacking grouped rows from the top
			// again.
			firstPartyCount = 0;
			secondPartyCount = 0;
			firstRankCount = 0;
			secondRankCount = 0;
		}
	}

	/**
	 * The icon is drawn at the row origin when it is loaded. The count overlay sits 11 pixels
	 * lower and appears only for amounts above 1, and the name is drawn 20 pixels right in the
	 * item's own colour.
	 */
	private static void drawBagItem(Graphics g, SaveData item, short x, short y, byte anchor) {
		IconRenderer.getInstance();
		Image image;
		if ((image = IconRenderer.getIcon((int) item.iconId)) != null) {
			IconRenderer.getInstance();
			IconRenderer.drawIcon(image, x, y, (byte) 20);
		}
		if (item.amount > 1) {
			IconRenderer.getInstance();
			IconRenderer.drawCount(g, item.amount, x, y + 11);
		}
		g.setColor(item.color);
		g.drawString(item.name, x + 20, y, 20);
	}

	/**
	 * The name colour comes from levelColor. A marked entry also gets the warning icon at the
	 * right edge, but only if that icon has been loaded.
	 */
	private void drawLevelEntry(Graphics g, Definition entry, short x, short y) {
		rightPad = GameScreen.getInstance().scrollBarVisible ? (int) ScrollText.margin : 0;
		g.setColor(levelColor(entry.level));
		g.drawString(entry.name, x, y, 20);
		if (entry.marked && GameWorld.getInstance().warningIcon != null) {
			IconRenderer.getInstance();
			short iconX = (short) (GameConfig.typeShort - 12 - rightPad);
			IconRenderer.drawIcon(GameWorld.getInstance().warningIcon, iconX, y, (byte) 24);
		}
	}

	/**
	 * The name is drawn on the left in a fixed colour, and the value is anchored at typeShort - 12
	 * - rightPad.
	 */
	private void drawValueEntry(Graphics g, Definition entry, short x, short y) {
		rightPad = GameScreen.getInstance().scrollBarVisible ? (int) ScrollText.margin : 0;
		g.setColor(5038949);
		g.drawString(entry.name, x, y, 20);
		g.setColor(0);
		g.drawString(entry.value, GameConfig.typeShort - 12 - rightPad, y, 24);
	}

	/**
	 * Draws the icon, then a scrolling name that moves only on the selected row, then the state
	 * label, count and optional location in columns from UiLabels shifted left by rightPad, and
	 * finally a 15 by 15 frame at the row origin.
	 */
	private void renderStorageEntry(Graphics g, UnitData unit, short x, short y, byte anchor, boolean showLocation,
			short row, short selected) {
		rightPad = GameScreen.getInstance().scrollBarVisible ? (int) ScrollText.margin : 0;
		IconRenderer.getInstance();
		Image image;
		if ((image = IconRenderer.getIcon((int) unit.iconId)) != null) {
			Painter.drawImage(image, x, y, 20);
		}
		g.setColor(16762434);
		StringBuffer buffer;
		(buffer = new StringBuffer()).append(unit.name);
		// The name column is the same as in the profile rows less 20 pixels, which leaves room for
		// the icon.
		int nameWidth = (GameConfig.typeShort >> 1) - 12 - GameConfig.columnInset - 20;
		TextPager.drawScrollingText(buffer.toString(), (short) (x + 20), y, nameWidth, 0, 1, selected == row);
		Painter.drawText(UiLabels.stateLabels[unit.equipped ? 1 : 0], (short) (x + UiLabels.stateColumn - rightPad), y,
				UiLabels.rowWidth - UiLabels.stateColumn, 25, (short) 20, 16762434);
		Painter.drawText(String.valueOf(unit.count), (short) (x + UiLabels.countColumn - rightPad), y,
				UiLabels.rowWidth - UiLabels.countColumn, 25, (short) 20, 16762434);
		// Without showLocation the column stays empty. With it, locationId -1 shows a fixed word
		// only when the count is zero or less, and any other id is looked up as a name.
		String location = "";
		if (showLocation) {
			if (unit.locationId == -1) {
				if (unit.count <= 0) {
					location = " Kh\u00f4ng";
				}
			} else {
				IconRenderer.getInstance();
				location = IconRenderer.getLocationName(unit.locationId);
			}
		}
		Painter.drawText(location, (short) (x + UiLabels.locationColumn - rightPad), y,
				UiLabels.rowWidth - UiLabels.locationColumn, 25, (short) 17, 16762434);
		g.setColor(5190917);
		g.drawRect(x, y, 15, 15);
	}

	// Colour by how far the given level lies from the player's level
	public static int levelColor(short level) {
		short difference;
		// The difference is the given level minus the current player's level. For example, with
		// the player at level 20, level 14 gives -6 and armorColors[0], level 24 gives 4 and the
		// first fixed colour, and level 15 gives -5 and the last colour.
		if ((difference = (short) (level - Player.current.level)) < -5) {
			return GameConfig.armorColors[0];
		}
		if (difference > 3) {
			return 16711680;
		}
		return 5038949;
	}

	/**
	 * Measures the text with uiFont, marks it as overflowing when it is wider than the clip, and
	 * resets the shift to 0. It must run before drawScrollableRow, which reads clipWidth and
	 * textOffset.
	 */
	private void setScrollText(String text, short clipWidth) {
		textWidth = (short) GameConfig.uiFont.stringWidth(text);
		this.clipWidth = clipWidth;
		if (textWidth > this.clipWidth) {
			overflow = true;
		} else {
			overflow = false;
		}
		textOffset = 0;
	}

	private void drawScrollableRow(Graphics g, short row, String suffix, short iconId, String text, int color, short x,
			short y, boolean showSuffix) {
		short textX = (short) (x + 1);
		// The icon is drawn so that it ends at textX, and the text then moves 10 pixels right; a
		// missing icon leaves textX unchanged.
		if (iconId > 0) {
			IconRenderer.getInstance();
			Image image;
			if ((image = IconRenderer.getIcon((int) iconId)) != null) {
				IconRenderer.getInstance();
				IconRenderer.drawIcon(image, (short) (textX - image.getWidth()), y, (byte) 20);
				textX += 10;
			}
		}
		// The clip starts at the text and is 6 pixels narrower than clipWidth, so a shifted text
		// is cut off. resetClip below lets later drawing, including the suffix, use the whole
		// screen.
		g.setClip(textX, 0, clipWidth - 6, GameConfig.screenHeight);
		g.setColor(color);
		// only the selected row scrolls its text
		g.drawString(text, textX + (row == getSelectedIndex() ? textOffset : (short) 0), y, 20);
		GameScreen.getInstance();
		GameScreen.resetClip();
		if (showSuffix && suffix != null) {
			// The suffix is right-aligned to 15 pixels short of typeShort.
			g.drawString(suffix, GameConfig.typeShort - GameConfig.uiFont.stringWidth(suffix) - 15, y, 20);
		}
	}

	/**
	 * x, y and width only place the row background, while the title always goes to the fixed
	 * UiLabels position.
	 */
	private static void drawTitleBar(Graphics g, String title, int x, int y, int width) {
		GameScreen.getInstance().drawRowBackground(g, x, GameConfig.fontHeightByte, y, width);
		if (70 < GameConfig.uiFont.stringWidth(title)) {
			GameConfig.uiFont.stringWidth(title);
		}
		ListPanel.getInstance().drawTitle(title, 16762434, UiLabels.titleLeft, 0, UiLabels.titleTop);
	}

	public final void addItem(SaveData item, byte type) {
		if (GameWorld.getInstance().itemTypes != null) {
			byte found = -1;
			// Adds the type to GameWorld.itemTypes only if it is not already there, by copying
			// into an array one longer.
			for (byte index = 0; index < GameWorld.getInstance().itemTypes.length; index++) {
				if (GameWorld.getInstance().itemTypes[index] == type) {
					found = 1;
					break;
				}
			}
			if (found == -1) {
				byte[] types = GameWorld.getInstance().itemTypes;
				GameWorld.getInstance().itemTypes = new byte[types.length + 1];
				System.arraycopy(types, 0, GameWorld.getInstance().itemTypes, 0, types.length);
				GameWorld.getInstance().itemTypes[types.length] = type;
			}
		} else {
			GameWorld.getInstance().itemTypes = new byte[1];
			GameWorld.getInstance().itemTypes[0] = type;
		}
		// The bag table is created on the first add, and the counter restarts at 0 at that point.
		if (GameWorld.getInstance().bagItems == null) {
			GameWorld.getInstance().bagItems = new Hashtable<>();
			newItemCount = 0;
		}
		newItemCount++;
		// the item takes the first free bag slot
		for (byte slot = 0; slot < GameWorld.getInstance().bagCapacity; slot++) {
			if (!GameWorld.getInstance().bagItems.containsKey(new Integer(slot))) {
				item.slot = slot;
				GameWorld.getInstance().bagItems.put(new Integer(slot), item);
				return;
			}
		}
	}

	/**
	 * Reads the bag item under the grid's selection, so the selected slot must hold an item. The
	 * amount appears in the prompt only when it is above 0.
	 */
	public static void confirmBagPurchase() {
		String name = ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(getInstance().itemGrid.getSelected()))).name;
		int color = ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(getInstance().itemGrid.getSelected()))).color;
		int cost = ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(getInstance().itemGrid.getSelected()))).cost;
		short amount = ((SaveData) GameWorld.getInstance().bagItems.get(new Integer(getInstance().itemGrid.getSelected()))).amount;
		StringBuffer buffer;
		(buffer = new StringBuffer()).append("B\u1ea1n th\u1eadt s\u1ef1 mu\u1ed1n ti\u00eau ");
		buffer.append(cost);
		buffer.append(" s\u00f2 \u0111\u1ec3 mua ");
		if (amount > 0) {
			buffer.append(amount);
			buffer.append(" c\u00e1i ");
		}
		buffer.append(name);
		buffer.append(" kh\u00f4ng\uff1f");
		StateController.getInstance().setState((byte) 7);
		ConfirmDialog.getInstance().show((byte) 121, buffer.toString(), (byte) 2);
	}

	/**
	 * Looks up the shop table for the selected tab, then the item under the shop grid's selection.
	 * The price shown is cost times buyQuantity; for example, cost 15 with quantity 3 shows 45.
	 */
	public final void confirmShopPurchase() {
		TabMenu menu;
		SaveData item;
		String name = (item = (SaveData) ((Hashtable) GameWorld.getInstance().shopItems.get(new Integer((menu = tabMenu).selected)))
				.get(new Integer(GameWorld.getInstance().shopGrid.getSelected()))).name;
		int color = item.color;
		int cost = item.cost;
		short amount = item.amount;
		StringBuffer buffer;
		(buffer = new StringBuffer()).append("B\u1ea1n th\u1eadt s\u1ef1 mu\u1ed1n d\u00f9ng ");
		buffer.append(cost * GameWorld.getInstance().buyQuantity);
		buffer.append(" KNB \u0111\u1ec3 mua ");
		// The quantity shown is buyQuantity, and it is shown only when the item's own amount is
		// above 0.
		if (amount > 0) {
			buffer.append(GameWorld.getInstance().buyQuantity);
			buffer.append(" c\u00e1i ");
		}
		buffer.append(name);
		buffer.append(" kh\u00f4ng\uff1f");
		StateController.getInstance().setState((byte) 7);
		ConfirmDialog.getInstance().show((byte) 109, buffer.toString(), (byte) 2);
	}

	/**
	 * The prompt depends on GameConfig.shopMode. In mode 2 an item is bought from the open store
	 * tab at price times buyQuantity. In mode 3 an item is offered to the vendor named by the open
	 * tab, at its unit price. Any other mode, or a selected slot that holds no item, shows no
	 * dialog.
	 */
	public static void confirmStoreTrade() {
		Object selection = null;
		Object detail = null;
		switch (GameConfig.shopMode) {
		case 2: {
			TabMenu storeTabs;
			byte tab = (storeTabs = GameWorld.getInstance().storeTabs).selected;
			Hashtable items = (Hashtable) GameWorld.getInstance().storeItems.get(new Integer(tab));
			byte selectedSlot = GameWorld.getInstance().storeGrid.getSelected();
			if (items != null && items.containsKey(new Integer(selectedSlot))) {
				SaveData item;
				String name = (item = (SaveData) items.get(new Integer(selectedSlot))).name;
				int color = item.color;
				int price = item.price;
				short amount = item.amount;
				StringBuffer buffer;
				(buffer = new StringBuffer()).append("B\u1ea1n th\u1eadt s\u1ef1 mu\u1ed1n d\u00f9ng ");
				buffer.append(price * GameWorld.getInstance().buyQuantity);
				buffer.append(" s\u00f2 \u0111\u1ec3 mua ");
				buffer.append(GameWorld.getInstance().buyQuantity);
				buffer.append(" c\u00e1i ");
				buffer.append(name);
				buffer.append(" kh\u00f4ng\uff1f");
				StateController.getInstance().setState((byte) 7);
				ConfirmDialog.getInstance().show((byte) 114, buffer.toString(), (byte) 2);
				return;
			}
			break;
		}
		case 3: {
			TabMenu menu;
			String vendor = GameWorld.getInstance().vendorNames[(menu = getInstance().tabMenu).selected];
			// Vendor tables are keyed by the vendor's name string rather than by the tab index.
			Hashtable items = (Hashtable) GameWorld.getInstance().vendorItems.get(vendor);
			byte selectedSlot = GameWorld.getInstance().shopGrid.getSelected();
			if (items != null && items.containsKey(new Integer(selectedSlot))) {
				SaveData item;
				String name = (item = (SaveData) items.get(new Integer(selectedSlot))).name;
				int color = item.color;
				int price = item.price;
				short amount = item.amount;
				StringBuffer buffer;
				(buffer = new StringBuffer()).append("B\u1ea1n mu\u1ed1n b\u00e1n ");
				if (amount > 0) {
					buffer.append(amount);
					buffer.append(" c\u00e1i ");
				}
				buffer.append(name);
				buffer.append(" thu v\u1ec1 ");
				buffer.append(price);
				buffer.append(" kh\u00f4ng\uff1f");
				StateController.getInstance().setState((byte) 7);
				ConfirmDialog.getInstance().show((byte) 114, buffer.toString(), (byte) 2);
			}
			break;
		}
		default:
			break;
		}
	}

	private void loadAssets() {
		// The two arrow sprites are loaded only once, while the option values below are read again
		// from Config on every call.
		if (arrows == null) {
			arrows = new Sprite[2];
			for (int index = 0; index < arrows.length; index++) {
				arrows[index] = ImageLoader.loadSprite(1, ImageLoader.buildKey("littlearrow", String.valueOf(index)),
						"littlearrow", "littlearrow", "loading");
			}
			arrows[0].play(1);
			arrows[1].play(3);
		}
		// option values are stored one-based
		optionValues = new byte[7];
		// On/off settings map true to 1 and false to 2, except hints, where true maps to 2. Levels
		// are shifted up by 1.
		optionValues[0] = (byte) (Config.soundEnabled ? 1 : 2);
		optionValues[1] = (byte) (Config.vibrationEnabled ? 1 : 2);
		optionValues[2] = (byte) (Config.hintsEnabled ? 2 : 1);
		optionValues[3] = (byte) (Config.volumeLevel + 1);
		optionValues[4] = (byte) (Config.speedLevel + 1);
		optionValues[5] = (byte) (Config.shadowsEnabled ? 1 : 2);
		optionValues[6] = (byte) (Config.fullscreen ? 1 : 2);
		// Each option field is its stored value minus 1. For example, sound on gives soundOption
		// 0, hints on gives hintOption 1, and volumeLevel 2 gives optionValues[3] 3 and
		// volumeOption 2.
		soundOption = (byte) (optionValues[0] - 1);
		vibrationOption = (byte) (optionValues[1] - 1);
		hintOption = (byte) (optionValues[2] - 1);
		volumeOption = (byte) (optionValues[3] - 1);
		speedOption = (byte) (optionValues[4] - 1);
		shadowOption = (byte) (optionValues[5] - 1);
		fullscreenOption = (byte) (optionValues[6] - 1);
		FontHolder.getInstance();
		new StringBuffer("blnBusiness:").append(Config.businessMode);
		FontHolder.reset();
	}
}
