/*
 * Builds each message as a Vector of TextSegment runs and icons, then draws the stored messages.
 * layoutText creates entries and drives layoutSegments and addTextRun, which all share the running
 * lineX and lineWidth fields. It then stores the finished Vector and sets entries back to null, so
 * the two helpers work only while layoutText runs. draw walks enemyList newest first and records
 * in scrolledRows how many rows it used; the next draw repaints those rows with background before
 * writing again.
 */
package text;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import app.ui.Painter;
import app.ui.Static;
import game.ui2.GameScreen;
import game.ui2.MenuScreen;

/**
 * Turns a message with "#S" labels and "#C" icon codes into TextSegment runs wrapped at
 * GameConfig.screenWidth, files them into GameData history lists, and draws enemyList as a log
 * growing upward from the bottom.
 */
public final class TextLayout2 {
	private static TextLayout2 instance = null;
	private Vector entries = null;
	/**
	 * Width of the current row, including the run just added. Callers add a run's width here
	 * before calling addTextRun, which subtracts it again to find where the run starts.
	 */
	private int lineWidth = 0;
	/**
	 * The x position where the next run or icon goes on the current row.
	 */
	private int lineX = 0;
	public byte scrolledRows;
	/**
	 * Returns null until a TextLayout2 is constructed, and again after cinitclone or clears.
	 */
	public static TextLayout2 getInstance() {
		return instance;
	}
	public TextLayout2() {
		super();
		instance = this;
	}
	/**
	 * layoutWidth is passed on as the colour of plain runs, and wrapping always uses
	 * GameConfig.screenWidth. lineWidth and lineX restart at 0, so each message starts on a fresh
	 * line.
	 */
	public final void layoutText(String text, int layoutWidth, byte type, String altText) {
		lineWidth = 0;
		lineX = 0;
		String tooltip = "";
		int rarity = -1;
		entries = new Vector(1, 1);
		// Each pass handles text up to the first label. Setting i to -1 restarts the scan on the
		// shortened text, and the loop ends once text is empty.
		for (int i = 0; i < text.length(); i++) {
			int markerIdx;
			// A "#S" with no "[" at least one character past its digit is no label: plain text.
			if ((markerIdx = text.indexOf("#S")) == -1 || text.indexOf("[", markerIdx + 3) < markerIdx + 4) {
				layoutSegments(altText, text, layoutWidth, type);
				text = "";
			} else {
				if (markerIdx != 0) {
					layoutSegments(altText, text.substring(0, markerIdx), layoutWidth, type);
				}
				// Counts labels starting from -1, so it ends at the label count minus one and
				// stays -1 when there are none.
				rarity += 1;
				// the digit after "#S" picks the colour of the bracketed label that follows
				int rarityLevel;
				// A non-digit after "#S" falls back to level 1, and so does a level outside
				// rarityColors.
				try {
					rarityLevel = Integer.parseInt(text.substring(markerIdx + 2, markerIdx + 3));
				} catch (Exception parseEx) {
					rarityLevel = 1;
				}
				if (rarityLevel < 0 || rarityLevel >= GameConfig.rarityColors.length) {
					rarityLevel = 1;
				}
				int color = GameConfig.rarityColors[rarityLevel];
				String rest = text.substring(markerIdx + 3);
				// For "#S2Fsword[Blade]rest": payload "sword", label "[Blade]", and scanning
				// continues on "rest".
				int bracketStart = rest.indexOf("[");
				// The check above guarantees a "[" at least one character into rest, so this
				// substring is valid. The character right after the digit is skipped here and
				// written back as "F" in the tooltip.
				String payload = rest.substring(1, bracketStart);
				String bracketPart = rest.substring(bracketStart);
				String label = "";
				int bracketEnd;
				// Without a "]", the label and its tooltip part are empty and text resumes at the
				// "[", so the bracket is then laid out as plain text.
				if ((bracketEnd = bracketPart.indexOf("]")) != -1) {
					label = bracketPart.substring(0, bracketEnd + 1);
				}
				tooltip = new StringBuffer().append(tooltip).append("#S").append(rarityLevel).append("F").append(payload)
						.append(bracketPart.substring(0, bracketEnd + 1)).toString();
				lineWidth += GameConfig.mainFont.stringWidth(label);
				// Labels take their colour from rarityColors, while plain runs get layoutWidth.
				addTextRun(altText, lineWidth, GameConfig.screenWidth, color, label, type);
				text = bracketPart.substring(bracketEnd + 1);
				i = -1;
			}
		}
		// With labels present, the first segment's tooltip gets the label count followed by every
		// label code, so two labels give "2" plus both codes. entries is not empty here because
		// every label adds a run.
		if (rarity != -1)
			((TextSegment) entries.elementAt(0)).tooltip = new StringBuffer().append(rarity + 1).append(tooltip)
					.toString();
		// Each listed type goes into its own list and into enemyList, capped at 20, or at
		// GameConfig.playerRank for types 0, 11, 3 and 4. Any other type is stored nowhere. Both
		// lists hold the same entries Vector, not a copy.
		switch (type) {
		case 0:
		case 11:
			GameData.getInstance().partyList = pushHistory(GameData.getInstance().partyList, entries,
					GameConfig.playerRank);
			GameData.getInstance().enemyList = pushHistory(GameData.getInstance().enemyList, entries, (byte) 20);
			break;
		case 3:
			GameData.getInstance().dropList = pushHistory(GameData.getInstance().dropList, entries,
					GameConfig.playerRank);
			GameData.getInstance().enemyList = pushHistory(GameData.getInstance().enemyList, entries, (byte) 20);
			break;
		case 4:
			GameData.getInstance().npcList = pushHistory(GameData.getInstance().npcList, entries, GameConfig.playerRank);
			GameData.getInstance().enemyList = pushHistory(GameData.getInstance().enemyList, entries, (byte) 20);
			break;
		case 1:
			GameData.getInstance().mailInbox = pushHistory(GameData.getInstance().mailInbox, entries, (byte) 20);
			GameData.getInstance().enemyList = pushHistory(GameData.getInstance().enemyList, entries, (byte) 20);
			break;
		case 2:
			GameData.getInstance().auctionList = pushHistory(GameData.getInstance().auctionList, entries, (byte) 20);
			GameData.getInstance().enemyList = pushHistory(GameData.getInstance().enemyList, entries, (byte) 20);
			break;
		case 10:
			GameData.getInstance().friendList = pushHistory(GameData.getInstance().friendList, entries, (byte) 20);
			GameData.getInstance().enemyList = pushHistory(GameData.getInstance().enemyList, entries, (byte) 20);
			break;
		}
		if (GameCanvas.getInstance().layer3 != null)
			if (MenuScreen.getInstance().getPanelType() == 42) {
				MenuScreen.getInstance().dirty2 = false;
				MenuScreen.getInstance().refreshChatCount();
			}
		entries = null;
	}
	/**
	 * Inserts newEntry at index 0, so index 0 holds the newest, and creates the list when it is
	 * null. A list already at maxItems loses its oldest item; with 20 items and maxItems 20, the
	 * item pushed to index 20 is removed.
	 */
	private static Vector pushHistory(Vector list, Vector newEntry, byte maxItems) {
		if (list == null)
			list = new Vector();
		list.insertElementAt(newEntry, 0);
		if (list.size() > maxItems)
			for (int i = maxItems; i < list.size(); i++)
				list.removeElementAt(i);
		return list;
	}
	/**
	 * Splits text at "#C" codes. A "#C" with fewer than two characters after it stays text.
	 */
	private void layoutSegments(String altText, String text, int rarityColor, byte type) {
		// Same restart pattern as layoutText: setting i to -1 rescans what is left, and setting
		// text to "" ends the loop.
		for (int i = 0; i < text.length(); i++) {
			int colorSwitchIdx;
			if ((colorSwitchIdx = text.indexOf("#C")) != -1) {
				if (colorSwitchIdx != 0) {
					String head = text.substring(0, colorSwitchIdx);
					lineWidth += GameConfig.mainFont.stringWidth(head);
					addTextRun(altText, lineWidth, GameConfig.screenWidth, rarityColor, head, type);
				}
				// "#C" with a valid two-digit code becomes an icon, anything else stays text
				String segment = text.substring(colorSwitchIdx);
				// Codes 10 to 19 and 20 to 26 become icons. Anything else, including a "#C" with
				// too few characters after it, does not.
				String group = (segment.length() < 4) ? "" : segment.substring(2, 3);
				String digit = (segment.length() < 4) ? "" : segment.substring(3, 4);
				boolean isIcon = (group.equals("1"))
						? (digit.equals("0") || digit.equals("1") || digit.equals("2") || digit.equals("3")
								|| digit.equals("4") || digit.equals("5") || digit.equals("6") || digit.equals("7")
								|| digit.equals("8") || digit.equals("9"))
						: ((group.equals("2") && (digit.equals("0") || digit.equals("1") || digit.equals("2")
								|| digit.equals("3") || digit.equals("4") || digit.equals("5") || digit.equals("6")))
										? true
										: false);
				if (isIcon) {
					TextSegment iconSeg = new TextSegment();
					// This is the frame index used with mainMenu in draw: code 10 gives frame 0
					// and code 26 gives frame 16.
					iconSeg.offset = (byte) (Integer.parseInt(segment.substring(2, 4)) - 10);
					iconSeg.kind = 2;
					iconSeg.altText = altText;
					// Icons are 14 px wide and do not go through addTextRun, so lineWidth and
					// lineX are updated here. If fewer than 14 px remain, the icon starts a new
					// row at x 0.
					if (GameConfig.screenWidth - lineWidth >= 14) {
						iconSeg.x = lineX;
						lineX = lineX + 14;
						iconSeg.startsLine = 0;
						lineWidth = lineWidth + 14;
					} else {
						lineX = 0;
						iconSeg.x = lineX;
						iconSeg.startsLine = 1;
						lineX = 14;
						lineWidth = 14;
					}
					iconSeg.flags = type;
					entries.addElement(iconSeg);
					text = segment.substring(4);
				} else {
					// A non-icon code turns all remaining text, including any later "#C", into one
					// plain run.
					lineWidth += GameConfig.mainFont.stringWidth(segment);
					addTextRun(altText, lineWidth, GameConfig.screenWidth, rarityColor, segment, type);
					text = "";
				}
				i = -1;
			} else {
				lineWidth += GameConfig.mainFont.stringWidth(text);
				addTextRun(altText, lineWidth, GameConfig.screenWidth, rarityColor, text, type);
				text = "";
			}
		}
	}
	/**
	 * Appends one or more text segments for a run that ends at lineTextWidth on the current row. A
	 * segment with startsLine 1 begins a new row at x 0, and the colour is kept in size.
	 * Afterwards lineX, and lineWidth too when the run wrapped, describe the last row used.
	 */
	private void addTextRun(String altText, int lineTextWidth, int layoutWidth, int rarityColor, String text, byte type) {
		Object seg = null;
		// Where the run starts on the current row.
		int startWidth = lineTextWidth - GameConfig.mainFont.stringWidth(text);
		if (lineTextWidth > layoutWidth) {
			// the run does not fit: split it into pieces that each fill one line
			int remaining = layoutWidth - startWidth;
			int lineBreaks = 0;
			boolean split = false;
			// When no room is left at all, the whole run goes to a new row without being split.
			if (remaining != 0) {
				// Splits at the first prefix wider than the room left. If every character were 10
				// px, with layoutWidth 240 and startWidth 200, a ten-character run puts four
				// characters on this row and the last six on a new row at x 0, leaving lineWidth
				// 60.
				for (int i = 1; i <= text.length(); i++) {
					split = false;
					int prefixWidth;
					if ((prefixWidth = GameConfig.mainFont.stringWidth(text.substring(0, i))) > remaining) {
						String head = text.substring(0, i - 1);
						seg = new TextSegment();
						((TextSegment) seg).kind = 1;
						((TextSegment) seg).altText = altText;
						((TextSegment) seg).text = head;
						((TextSegment) seg).size = rarityColor;
						((TextSegment) seg).startsLine = (lineBreaks == 0) ? 0 : 1;
						if (((TextSegment) seg).startsLine == 1) {
							((TextSegment) seg).x = 0;
							lineWidth = GameConfig.mainFont.stringWidth(head);
							lineX = lineWidth;
						} else {
							((TextSegment) seg).x = lineX;
							lineX = lineX + GameConfig.mainFont.stringWidth(head);
						}
						((TextSegment) seg).flags = type;
						entries.addElement(seg);
						text = text.substring(i - 1);
						// i becomes 1 on the next pass, so scanning restarts on the rest with a
						// full row of room.
						i = 0;
						remaining = layoutWidth;
						lineBreaks += 1;
						split = true;
					}
				}
				// The tail that fits; after at least one split it starts a new row.
				if (split == false) {
					seg = new TextSegment();
					((TextSegment) seg).kind = 1;
					((TextSegment) seg).altText = altText;
					((TextSegment) seg).text = text;
					((TextSegment) seg).size = rarityColor;
					((TextSegment) seg).startsLine = (lineBreaks == 0) ? 0 : 1;
					if (((TextSegment) seg).startsLine == 1) {
						((TextSegment) seg).x = 0;
						lineWidth = GameConfig.mainFont.stringWidth(text);
						lineX = lineWidth;
					} else {
						((TextSegment) seg).x = 0;
						lineX = lineX + GameConfig.mainFont.stringWidth(text);
					}
					((TextSegment) seg).flags = type;
					entries.addElement(seg);
				}
			} else {
				seg = new TextSegment();
				((TextSegment) seg).kind = 1;
				((TextSegment) seg).altText = altText;
				((TextSegment) seg).text = text;
				((TextSegment) seg).size = rarityColor;
				((TextSegment) seg).startsLine = 1;
				if (((TextSegment) seg).startsLine == 1) {
					((TextSegment) seg).x = 0;
					lineWidth = GameConfig.mainFont.stringWidth(text);
					lineX = lineWidth;
				} else {
					((TextSegment) seg).x = lineX;
					lineX = lineX + GameConfig.mainFont.stringWidth(text);
				}
				((TextSegment) seg).flags = type;
				entries.addElement(seg);
			}
		} else {
			// The run fits: one segment continues the row at lineX, and lineWidth already includes
			// it.
			TextSegment segment = new TextSegment();
			segment.kind = 1;
			segment.altText = altText;
			segment.text = text;
			segment.size = rarityColor;
			segment.startsLine = 0;
			if (segment.startsLine == 1) {
				segment.x = 0;
				lineWidth = GameConfig.mainFont.stringWidth(text);
				lineX = lineWidth;
			} else {
				segment.x = lineX;
				lineX = lineX + GameConfig.mainFont.stringWidth(text);
			}
			segment.flags = type;
			entries.addElement(segment);
		}
	}
	/**
	 * Draws inside a band that ends 36 px above GameConfig.tokenShort and is cellSize rows of
	 * fontSize high, working from the bottom row up.
	 */
	public final void draw(Graphics g) {
		if (GameData.getInstance().enemyList != null) {
			g.setClip(0, GameConfig.tokenShort
					- GameScreen.getInstance().cellSize * GameConfig.fontSize - 36,
					GameConfig.screenWidth, GameScreen.getInstance().cellSize * GameConfig.fontSize);
			GameScreen.getInstance();
			// Erases the rows written by the previous draw, before scrolledRows is reset.
			for (byte row = 0; row < scrolledRows; row = (byte) (row + 1))
				Painter.drawTiled(g, (byte) 3, 0, GameConfig.tokenShort
						- (GameConfig.fontSize * (row + 1)) - 36,
						GameConfig.screenWidth, GameConfig.fontSize);
			scrolledRows = 0;
			// newest entries are drawn at the bottom, moving up one row per line break
			int y = (GameConfig.tokenShort - GameConfig.fontSize - 36);
			int i = 0;
			while (i < GameData.getInstance().enemyList.size()) {
				if (i < 0)
					break;
				// Segments are drawn last to first, so a segment with startsLine 1 is the first on
				// its row, and the row above takes the segments before it.
				Vector line = (Vector) GameData.getInstance().enemyList.elementAt(i);
				boolean drewSegment = false;
				for (short j = (short) (line.size() - 1); j >= 0; j--) {
					TextSegment segment = (TextSegment) line.elementAt(j);
					GameScreen.getInstance();
					drewSegment = true;
					// Icons are placed 7 px, half their 14 px width, past x, and (fontSize - 14) /
					// 2 + 7 below the row's y.
					if (segment.kind == 2) {
						int x = segment.x + 7;
						GameData.getInstance().mainMenu.drawFrame(g, segment.offset, 0, x,
								y + (GameConfig.fontSize - 14) / 2 + 7);
					} else {
						// size holds the run colour set by addTextRun; anchor 20 is TOP | LEFT.
						g.setColor(segment.size);
						g.drawString(segment.text, segment.x, y, 20);
					}
					if (segment.startsLine != 1)
						continue;
					y -= GameConfig.fontSize;
					scrolledRows = (byte) (scrolledRows + 1);
					// Stops once more rows than cellSize are used. The inner break is followed by
					// the same check after the loop, which ends the outer loop.
					if (scrolledRows > GameScreen.getInstance().cellSize)
						break;
				}
				// Each message also ends its own row, so the next older message starts one row
				// higher.
				if (drewSegment) {
					y = (y - GameConfig.fontSize);
					scrolledRows = (byte) (scrolledRows + 1);
					if (scrolledRows > GameScreen.getInstance().cellSize)
						break;
				}
				i += 1;
			}
			GameCanvas.getInstance();
			GameCanvas.drawFullBox();
		}
	}
	/**
	 * cinitclone and clears only drop the shared instance, so a new TextLayout2 must be
	 * constructed before getInstance returns one.
	 */
	public static void cinitclone() {
		instance = null;
	}
	public static void clears() {
		instance = null;
	}
	static {
		Static.regClass(40);
		instance = null;
	}
}
