/*
 * Breaks strings into lines that fit a pixel width, measured with GameConfig.font, and draws text
 * on MIDP Graphics with scrolling, paging, outlines, shadows and "$"-marked highlights. wrapText
 * and findBreak share the static text and breaks fields for one call, so one wrap must finish
 * before another starts. The scrolling offsets come from GameScreen.globalTicks, which resetScroll
 * sets back to zero. drawPagedList reads scrollPos and writes pageCount and linesPerPage, which it
 * shares with its callers. expandTokens replaces "#" tokens with values from Player.current before
 * the text is drawn.
 */
package app.grid;

import b.Static;

import app.draw.NumberPainter;
import app.game.GameConfig;
import app.game.GameScreen;
import game.sprite.BattleUnit;
import game.sprite.Player;
import game.ui.MenuPanel;
import game.ui.Painter;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer {
	/**
	 * Source string, held only while wrapText runs so that findBreak can read it; wrapText sets it
	 * to null before it returns.
	 */
	private static String text;
	/**
	 * Exclusive end offset of each wrapped line, in order. A 0 marks an unused slot, so a break at
	 * offset 0 is never kept and the array is cut at its first 0.
	 */
	private static short[] breaks;
	private static String[] lines;
	/**
	 * Zero-based index of the last page drawPagedList can show. For example, 11 rows at 5 per page
	 * give 2.
	 */
	public static int pageCount;
	/**
	 * Current page, read by drawPagedList and shown to the user as scrollPos + 1.
	 */
	public static int scrollPos;
	private static int linesPerPage;
	private static Sprite[] tabIcons;
	public static boolean showHint;
	private static int lastWidth;

	static {
		Static.regClass(48);
		cinitclone();
	}

	public static short getContentWidth() {
		// shortValueV is also the width of the full-screen clip in this class, so for 240 this
		// returns 216.
		return (short)(GameConfig.shortValueV - 24);
	}

	public static String[] wrapText(final String source, final int maxWidth) {
		if (source == null) {
			return null;
		}
		TextRenderer.text = source;
		final short length = (short)source.length();
		short start = 0;
		// first guess at how many characters fit on one line
		final byte step = (byte)(maxWidth / GameConfig.fontCharWidth + 1);
		// One slot for each guessed line plus one: 50 characters at step 11 start with 5 slots,
		// and addBreak adds slots as needed.
		TextRenderer.breaks = new short[length / step + 1];
		short end = (short)(start + step);
		// 0: undecided, 1: growing the line, 2: shrinking the line
		int state = 0;
		// Each pass moves end up or down from the guess until start..end is the widest run that
		// fits. findBreak then records that line and returns where the next one starts.
		while (true) {
			if (end < length && end >= 0) {
				if (GameConfig.font.stringWidth(TextRenderer.text.substring(start, end)) <= maxWidth) {
					// Shrinking has just reached a fit, so end is the end of the line.
					if (state == 2) {
						state = 0;
						start = findBreak(end);
						end = (short)(start + step);
						if (end >= length) {
							end = (short)(length - 1);
						}
						continue;
					}
					if (state == 0) {
						state = 1;
					}
					++end;
					continue;
				}
				// Growing has just overshot, so the previous end was the last one that fit.
				if (state == 1) {
					end = (short)(end - 1);
					state = 0;
					start = findBreak(end);
					end = (short)(start + step);
					if (end >= length) {
						end = (short)(length - 1);
					}
					continue;
				}
				if (state == 0) {
					state = 2;
				}
				--end;
				continue;
			}
			// Once end leaves the string, the tail is handled here. It takes all the remaining
			// text, or cuts it back one character at a time until it fits.
			short lastEnd = length;
			if (GameConfig.font.stringWidth(TextRenderer.text.substring(start, length)) > maxWidth) {
				for (lastEnd = length; lastEnd >= start && GameConfig.font.stringWidth(TextRenderer.text.substring(start, lastEnd)) > maxWidth; --lastEnd) {}
			}
			final short nextStart;
			// findBreak returns length only when the tail fits whole and has no newline. Otherwise
			// the loop runs again from the returned start, and because end is still out of range
			// it comes straight back here.
			if ((nextStart = findBreak(lastEnd)) == length) {
				// Drops the unused zero slots after the last break. An empty source records no
				// break, so breaks becomes length 0 and the result is an empty array.
				for (int i = 0; i < TextRenderer.breaks.length; ++i) {
					if (TextRenderer.breaks[i] == 0) {
						final short[] breaks = TextRenderer.breaks;
						TextRenderer.breaks = new short[i];
						System.arraycopy(breaks, 0, TextRenderer.breaks, 0, i);
						break;
					}
				}
				// Each line runs from the previous break to its own break, and one trailing
				// newline is removed.
				final String[] result = new String[TextRenderer.breaks.length];
				short lineStart = 0;
				for (int j = 0; j < TextRenderer.breaks.length; ++j) {
					result[j] = TextRenderer.text.substring(lineStart, TextRenderer.breaks[j]);
					if (result[j].endsWith("\n")) {
						result[j] = result[j].substring(0, result[j].length() - 1);
					}
					lineStart = TextRenderer.breaks[j];
				}
				TextRenderer.text = null;
				TextRenderer.breaks = null;
				return result;
			}
			start = nextStart;
		}
	}

	/**
	 * The current line starts at the last non-zero break, or at 0. A newline before position ends
	 * the line just after it; otherwise the line ends at position. The line end is recorded and
	 * returned as the next start.
	 */
	private static short findBreak(final short position) {
		int last;
		for (last = TextRenderer.breaks.length - 1; last >= 0 && TextRenderer.breaks[last] == 0; --last) {}
		final short lineStart = (short)((last == -1) ? 0 : TextRenderer.breaks[last]);
		final short newline;
		if ((newline = (short)TextRenderer.text.substring(lineStart, position).indexOf("\n")) != -1) {
			// The line starts with a newline.
			if (newline == 0) {
				if (last != -1) {
					if (TextRenderer.breaks[last] != 0) {
						// The previous line also ended on a newline, so this newline becomes an
						// empty line of its own.
						if (TextRenderer.text.substring(TextRenderer.breaks[last] - 1, TextRenderer.breaks[last]).equals("\n")) {
							addBreak((short)(lineStart + newline + 1));
							return (short)(lineStart + newline + 1);
						}
						// Otherwise the previous line's end moves past this newline, so it adds no
						// empty line.
						final short[] breaks = TextRenderer.breaks;
						++breaks[last];
					}
				}
				else {
					// No line exists yet, so slot 0 goes from 0 to 1 and the leading newline
					// becomes an empty first line.
					final short[] breaks2 = TextRenderer.breaks;
					++breaks2[0];
				}
			}
			else {
				addBreak((short)(lineStart + newline + 1));
			}
			return (short)(lineStart + newline + 1);
		}
		addBreak(position);
		return position;
	}

	/**
	 * Writes position into the first zero slot, or copies into an array one longer. A position of
	 * 0 writes 0, so that slot stays free.
	 */
	private static void addBreak(final short position) {
		for (int i = 0; i < TextRenderer.breaks.length; ++i) {
			if (TextRenderer.breaks[i] == 0) {
				TextRenderer.breaks[i] = position;
				return;
			}
		}
		final short[] breaks = TextRenderer.breaks;
		System.arraycopy(breaks, 0, TextRenderer.breaks = new short[breaks.length + 1], 0, breaks.length);
		TextRenderer.breaks[TextRenderer.breaks.length - 1] = position;
	}

	public static void drawWrappedText(final Graphics graphics, final String source, final int x, final int y, final int width, final int height, final int color, final int anchor) {
		if (source != null) {
			// The text is wrapped again on every call, and the rows are kept in lines.
			TextRenderer.lines = wrapText(source, width);
			drawScrollingLines(TextRenderer.lines, x, y, height, color, anchor);
		}
	}

	public static void drawScrollingLines(final String[] rows, final int x, final int y, final int height, final int color, final int anchor) {
		if (rows != null) {
			int drawY = y;
			if (rows.length * GameConfig.fontHeight > height) {
				// Text starts below the bottom of the box, rises until it has left the top, then
				// repeats. For example, 5 rows of 12 px in a 40 px box repeat every 100 ticks, and
				// at tick 30 they start at y + 10.
				drawY = y + height - (int)(GameScreen.globalTicks % (rows.length * GameConfig.fontHeight + height));
			}
			// Clip to the box plus 4 px, then return to the full screen after drawing.
			Painter.setClip(x, y, GameConfig.shortValueV, height + 4);
			for (byte index = 0; index < rows.length; ++index) {
				Painter.drawText(rows[index], x, drawY + index * GameConfig.fontHeight, color, anchor);
			}
			Painter.setClip(0, 0, GameConfig.shortValueV, GameConfig.shortValueW);
		}
	}

	public static void drawScrollingLinesLeft(final String[] rows, final int x, final int y, final int height, final int color, final int anchor) {
		if (rows != null) {
			int drawY = y;
			// Scrolls up from y and holds still for the first sixteenth of each cycle. For
			// example, with 60 px of text the rows stay at y for ticks 0 to 2, then sit at y -
			// (ticks % 60).
			if (rows.length * GameConfig.fontHeight > height && GameScreen.globalTicks % (rows.length * GameConfig.fontHeight) >= (rows.length * GameConfig.fontHeight >> 4)) {
				drawY = y - (int)(GameScreen.globalTicks % (rows.length * GameConfig.fontHeight));
				if (drawY < -(rows.length * GameConfig.fontHeight)) {
					drawY = height;
				}
			}
			Painter.setClip(x, y, GameConfig.shortValueV, height + 4);
			for (byte index = 0; index < rows.length; ++index) {
				Painter.drawText(rows[index], x, drawY + index * GameConfig.fontHeight, color, anchor);
			}
			Painter.setClip(0, 0, GameConfig.shortValueV, GameConfig.shortValueW);
		}
	}

	/**
	 * vector holds TextLine pieces, and lineCount is the number of rows they fill. Paging and the
	 * page indicator appear only when those rows are taller than height.
	 */
	public static void drawPagedList(final Graphics graphics, final Vector vector, final int x, final int y, final int height, final byte lineCount, final int anchor) {
		if (vector == null) {
			return;
		}
		int drawY = y;
		int clipHeight = height;
		final byte fontHeight;
		if (lineCount * (fontHeight = GameConfig.fontHeight) > height) {
			// This offset uses the linesPerPage left by the previous call, because linesPerPage is
			// recomputed only on the next line.
			drawY = y - TextRenderer.scrollPos * TextRenderer.linesPerPage * fontHeight;
			// One row at the bottom is kept for the page indicator and arrows.
			TextRenderer.linesPerPage = (clipHeight = height - fontHeight) / GameConfig.fontHeight;
			// Exact multiples lose one: 10 rows at 5 per page give 1, and 11 rows give 2.
			if (lineCount % TextRenderer.linesPerPage == 0) {
				TextRenderer.pageCount = lineCount / TextRenderer.linesPerPage - 1;
			}
			else {
				TextRenderer.pageCount = lineCount / TextRenderer.linesPerPage;
			}
			// The two tab sprites are loaded once and kept until cinitclone or clears sets
			// tabIcons to null.
			if (TextRenderer.tabIcons == null) {
				TextRenderer.tabIcons = new Sprite[2];
				for (int i = 0; i < TextRenderer.tabIcons.length; ++i) {
					TextRenderer.tabIcons[i] = ResourceLoader.loadSprite(1, ResourceLoader.buildKey("tab", String.valueOf(i)), "tab", "tab", "ui");
				}
			}
			if (TextRenderer.showHint) {
				MenuPanel.getInstance().drawFrame(GameScreen.graphics, (GameConfig.shortValueV >> 1) - 15, y + height - 10, fontHeight + 12, fontHeight - 5);
			}
			NumberPainter.getInstance();
			NumberPainter.drawNumber(TextRenderer.scrollPos + 1, (GameConfig.shortValueV >> 1) - 2, y + height - 8);
			GameScreen.getInstance().drawPanel(graphics, TextRenderer.tabIcons[0], 0, 4, (GameConfig.shortValueV >> 1) - 20, y + height - 4);
			GameScreen.getInstance().drawPanel(graphics, TextRenderer.tabIcons[1], -1, 6, (GameConfig.shortValueV >> 1) + 20, y + height - 4);
		}
		Painter.setClip(x, y, GameConfig.shortValueV, clipHeight);
		int offsetY = 0;
		for (int j = 0; j < vector.size(); ++j) {
			final TextLine textLine = (TextLine)vector.elementAt(j);
			graphics.setColor(textLine.style);
			// A piece marked startsLine begins a new row; other pieces share the row and are
			// placed by offsetX.
			if (j != 0 && textLine.startsLine == 1) {
				offsetY += fontHeight;
			}
			Painter.drawText(textLine.text, x + textLine.offsetX, drawY + offsetY, textLine.style, 20);
		}
		Painter.setClip(0, 0, GameConfig.shortValueV, GameConfig.shortValueW);
	}

	public static void resetScroll() {
		GameScreen.globalTicks = 0L;
	}

	public static void drawAlignedText(final String value, final int x, final int y, final int width, final int color, final int align, final boolean scroll) {
		if (value != null) {
			TextRenderer.lastWidth = GameConfig.font.stringWidth(value);
			int drawX = x;
			if (TextRenderer.lastWidth > width && scroll) {
				// Marquee: the text enters from the right edge and moves left until it is gone.
				// For example, 150 px of text in 100 px repeats every 250 ticks.
				drawX = x + width - (int)(GameScreen.globalTicks % (TextRenderer.lastWidth + width));
			}
			Painter.setClip(x, y, width, GameConfig.fontHeight);
			// 17, 20 and 24 are the Graphics TOP|HCENTER, TOP|LEFT and TOP|RIGHT values.
			if (align == 0) {
				Painter.drawText(value, drawX + (width >> 1), y, color, 17);
			}
			else if (align == 1) {
				Painter.drawText(value, drawX, y, color, 20);
			}
			else if (align == 2) {
				Painter.setClip(0, 0, GameConfig.shortValueV, GameConfig.shortValueW);
				// When right-aligned, x is the right edge of the box, so the clip covers x - width
				// to x.
				Painter.setClip(x - width, y, width, GameConfig.fontHeight);
				Painter.drawText(value, drawX, y, color, 24);
			}
			Painter.setClip(0, 0, GameConfig.shortValueV, GameConfig.shortValueW);
		}
	}

	/**
	 * Draws value twice in color2 at (x, y) and (x + 1, y), then in color at (x - 1, y - 1), so a
	 * shadow shows below and to the right. The font and color are put back afterwards.
	 */
	public static void drawShadowText(final Graphics graphics, final String value, final int x, final int y, final int color, final int color2, final int anchor) {
		final Font font = graphics.getFont();
		final int savedColor = graphics.getColor();
		graphics.setFont(GameConfig.font);
		graphics.setColor(color2);
		graphics.drawString(value, x, y, anchor);
		graphics.setColor(color2);
		graphics.drawString(value, x + 1, y, anchor);
		graphics.setColor(color);
		graphics.drawString(value, x - 1, y - 1, anchor);
		graphics.setFont(font);
		graphics.setColor(savedColor);
	}

	/**
	 * Draws the eight one-pixel neighbours in color as an outline, then the center in color2. The
	 * graphics color is left at color2.
	 */
	public static void drawOutlineText(final Graphics graphics, final int color, final int color2, final String value, final int x, final int y, final int anchor) {
		graphics.setColor(color);
		graphics.drawString(value, x, y - 1, anchor);
		graphics.drawString(value, x, y + 1, anchor);
		graphics.drawString(value, x - 1, y, anchor);
		graphics.drawString(value, x - 1, y - 1, anchor);
		graphics.drawString(value, x - 1, y + 1, anchor);
		graphics.drawString(value, x + 1, y, anchor);
		graphics.drawString(value, x + 1, y - 1, anchor);
		graphics.drawString(value, x + 1, y + 1, anchor);
		graphics.setColor(color2);
		graphics.drawString(value, x, y, anchor);
	}

	/**
	 * Replaces "#NC", "#ZY", "#ZZ" and "#HH" with the nickname, role name, camp name and a
	 * newline. Any other three-character "#" token is kept as it is. For example, "Hi #NC!"
	 * becomes "Hi ", the nickname and "!". A null source returns "".
	 */
	public static String expandTokens(final String source) {
		String rest = source;
		if (source == null) {
			return "";
		}
		String result = "";
		final Vector vector = new Vector();
		for (int i = 1; i <= rest.length(); ++i) {
			short index;
			if ((index = (short)rest.indexOf("#")) != -1) {
				// a token too short to read stays in the remaining text
				if (index + 3 > rest.length()) {
					break;
				}
				vector.addElement(rest.substring(0, index));
				String token;
				if ((token = rest.substring(index, index + 3)).equals("#NC")) {
					token = Player.current.nickname;
				}
				else if (token.equals("#ZY")) {
					token = BattleUnit.getRoleName(Player.current.seqByte);
				}
				else if (token.equals("#ZZ")) {
					// One of two fixed names, chosen by whether campByte is 1.
					token = ((Player.current.campByte == 1) ? "Truy\u1ec1n Nh\u00e2n R\u1ed3ng" : "\u00c1c Ma");
				}
				else if (token.equals("#HH")) {
					token = "\n";
				}
				vector.addElement(token);
				rest = rest.substring(index + 3);
				// Resetting i restarts the scan on the shorter rest, so the loop ends only after a
				// full pass finds no usable "#".
				i = 0;
			}
		}
		// The text after the last token, including a short "#" tail, is kept unchanged.
		if (rest.length() > 0) {
			vector.addElement(rest);
		}
		if (vector.size() > 0) {
			for (byte b = 0; b < vector.size(); ++b) {
				result = result + (String)vector.elementAt(b);
			}
		}
		return result;
	}

	/**
	 * Draws each row top to bottom in black (color 0), and text between "$" markers in
	 * highlightColor. The markers are not drawn. For example, "Get $sword$ now" draws "Get " and "
	 * now" in black and "sword" highlighted.
	 */
	public static void drawMarkupLines(final Graphics graphics, final String[] rows, final int x, final int y, final int highlightColor) {
		try {
			// Set by an opening "$" and cleared by the closing one, so "$" alternately opens and
			// closes a highlight.
			byte markerSeen = 0;
			for (byte row = 0; row < rows.length; ++row) {
				String line = rows[row];
				int drawX = x;
				final int drawY = y + row * GameConfig.fontHeight;
				byte nextPos;
				// While a marker opens, nextPos = pos - 1 keeps pos at 0 so the shortened line is
				// scanned again. nextPos = pos + 100 moves pos to 101 and ends the row.
				for (byte pos = 0; pos < line.length(); pos = (byte)(nextPos + 1)) {
					final int markerIndex;
					if ((markerIndex = line.indexOf("$")) != -1) {
						if (markerSeen == 0) {
							// first "$": plain text before it, the rest is drawn again
							++markerSeen;
							final String before = line.substring(0, markerIndex);
							graphics.setColor(0);
							graphics.drawString(before, drawX, drawY, 20);
							line = line.substring(markerIndex + 1);
							drawX += GameConfig.font.stringWidth(before);
							nextPos = (byte)(pos - 1);
						}
						else {
							// closing "$": highlighted text before it, plain text after it
							graphics.setColor(highlightColor);
							final String before = line.substring(0, markerIndex);
							graphics.drawString(before, drawX, drawY, 20);
							final int afterX = drawX + GameConfig.font.stringWidth(before);
							graphics.setColor(0);
							final String after = line.substring(markerIndex + 1);
							graphics.drawString(after, afterX, drawY, 20);
							drawX = afterX + GameConfig.font.stringWidth(after);
							// The rest of the row after a closing "$" is drawn plain in one call,
							// so a later "$" on that row is drawn as a character.
							markerSeen = 0;
							nextPos = (byte)(pos + 100);
						}
					}
					else {
						// With no marker left, a highlight still open from an earlier row carries
						// on.
						graphics.setColor((markerSeen == 1) ? highlightColor : 0);
						graphics.drawString(line, drawX, drawY, 20);
						drawX += GameConfig.font.stringWidth(line);
						nextPos = (byte)(pos + 100);
					}
				}
			}
		}
		catch (final Exception ex) {
			// Any exception, for example from null rows, is printed and stops the drawing.
			ex.printStackTrace();
		}
	}

	/**
	 * Defaults, also applied from the static initialiser: page count 1, first page, the hint frame
	 * shown, and tab sprites to be reloaded.
	 */
	public static void cinitclone() {
		TextRenderer.pageCount = 1;
		TextRenderer.scrollPos = 0;
		TextRenderer.tabIcons = null;
		TextRenderer.showHint = true;
	}

	/**
	 * Zeros every field and turns the hint frame off, which differs from the cinitclone defaults.
	 */
	public static void clears() {
		TextRenderer.text = null;
		TextRenderer.breaks = null;
		TextRenderer.lines = null;
		TextRenderer.pageCount = 0;
		TextRenderer.scrollPos = 0;
		TextRenderer.linesPerPage = 0;
		TextRenderer.tabIcons = null;
		TextRenderer.showHint = false;
		TextRenderer.lastWidth = 0;
	}
}
