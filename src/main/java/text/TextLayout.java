/*
 * Breaks a string into TextSegment pieces that fit a pixel width, measuring with
 * GameConfig.mainFont, and can rebuild line strings from those pieces. layoutText and
 * layoutTextMeasured cut off newline-ended lines, plain stretches and "#S<n>...#E" runs. Each
 * piece goes, with the running line width, to addSegment or addSegmentMeasured. Those methods
 * decide whether the piece starts a line, split it when the width overflows, and update lineWidth,
 * segmentOffset and the counters. getLines reads the segments left by the last layout call, so a
 * layout must run first.
 */
package text;

import game3.GameConfig;
import java.util.Vector;

public final class TextLayout {

	/**
	 * Its length, four, is the highest marker digit accepted.
	 */
	private final int[] fontSizes = { 97530, 969327, 15737441, 14257966 };

	/**
	 * Set after a newline-ended piece so that the next segment starts a line. That segment clears
	 * it again.
	 */
	private boolean pendingNewline;

	/**
	 * Width of the current line, including the piece being added. A line start resets it to that
	 * piece's width.
	 */
	private int lineWidth;

	private int segmentOffset;

	public byte lineCount;

	/**
	 * Counts line starts that also reset the line state. Pieces split inside addSegment's loop
	 * don't add to it, so it can be lower than lineCount.
	 */
	public short blockCount;

	public Vector segments;

	public TextLayout() {
		this.lineWidth = 0;
		this.segmentOffset = 0;
		this.segments = null;
	}

	/**
	 * Each call resets the counters and replaces segments. The loop is only a restart counter:
	 * every branch either empties text or shortens it and sets x to -1, so the loop ends once text
	 * is empty.
	 */
	public final void layoutText(String text, final int fontSize, final int maxWidth) {
		this.blockCount = 0;
		this.pendingNewline = false;
		this.lineCount = 0;
		this.lineWidth = 0;
		this.segmentOffset = 0;
		this.segments = new Vector(1, 1);
		for (int x = 0; x < text.length(); x++) {
			int i;
			// "#S<n>" opens a run drawn with entry n of fontSizes, "#E" closes it
			if ((i = text.indexOf("#S")) != -1) {
				// Text before the marker is handled first. If it holds a newline, only the part
				// before the break is added, as a line start, and the loop restarts so the marker
				// is found again in the shorter string. Without wrapping, "Hi #S2Bob#E!" gives "Hi
				// " at fontSize, " Bob " at fontSizes[1] and "!" at fontSize, all on one line.
				if (i != 0) {
					final String head;
					final int i2;
					if ((i2 = (head = text.substring(0, i)).indexOf("\n")) != -1) {
						final String line = head.substring(0, i2);
						this.lineWidth += GameConfig.mainFont.stringWidth(line);
						this.addSegment(this.lineWidth, maxWidth, fontSize, line, true);
						this.pendingNewline = true;
						this.lineWidth = 0;
						text = text.substring(i2 + 1);
						x = -1;
						continue;
					}
					this.lineWidth += GameConfig.mainFont.stringWidth(head);
					this.addSegment(this.lineWidth, maxWidth, fontSize, head, false);
				}
				// Only one character after "#S" is read. Anything other than a digit from 1 to 4
				// falls back to entry 1, and "#S" at the very end gives an empty run.
				final String s = i + 3 <= text.length() ? text.substring(i + 2, i + 3) : "";
				int j;
				try {
					j = Integer.parseInt(s);
				} catch (Exception ex) {
					j = 1;
				}
				if (j < 1 || j > this.fontSizes.length) {
					j = 1;
				}
				final String tail = text.substring(Math.min(i + 3, text.length()));
				// The run ends at the first "#E" or at the next "#S", whichever comes first. With
				// neither present it runs to the end of the text.
				int i2 = tail.indexOf("#E");
				final int l = tail.indexOf("#S");
				boolean rest = false;
				if (i2 == -1) {
					if (l != -1) {
						i2 = l;
					} else {
						i2 = tail.length();
						rest = true;
					}
				} else if (i2 != -1 && l != -1 && i2 > l) {
					i2 = l;
				}
				final String run = tail.substring(0, i2);
				// The run is measured and stored with one space on each side. It is passed as not
				// starting a line, so it starts one only after a pending newline or an overflow.
				this.lineWidth += GameConfig.mainFont.stringWidth(new StringBuffer(" ").append(run).append(" ")
						.toString());
				this.addSegment(this.lineWidth, maxWidth, this.fontSizes[j - 1], new StringBuffer(" ").append(run)
						.append(" ").toString(), false);
				// After "#E" both marker characters are skipped. When the run stopped at another
				// "#S", that marker is kept so the next pass parses it.
				if (rest || i2 == l) {
					text = tail.substring(i2);
				} else {
					text = tail.substring(i2 + 2);
				}
				x = -1;
			} else {
				int n;
				// Once no marker is left, text without a newline becomes the last piece and
				// empties text. Otherwise the part before the newline is added as a line start.
				if ((n = text.indexOf("\n")) == -1) {
					i = GameConfig.mainFont.stringWidth(text);
					this.lineWidth += i;
					this.addSegment(this.lineWidth, maxWidth, fontSize, text, false);
					text = "";
				} else {
					final String line = text.substring(0, n);
					i = GameConfig.mainFont.stringWidth(line);
					this.lineWidth += i;
					this.addSegment(this.lineWidth, maxWidth, fontSize, line, true);
					// The piece before the newline was itself passed as a line start, and
					// pendingNewline makes the next piece start another, so "a\nb" gives two
					// line-start segments.
					this.pendingNewline = true;
					this.lineWidth = 0;
					text = text.substring(n + 1);
					x = -1;
				}
			}
		}
	}

	/**
	 * Example with 10-pixel characters, maxWidth 100 and 60 pixels already on the line: "abcdefg"
	 * gives lineWidth 130 and leaves 40 of room. The five-character prefix is 50 wide, so "abcd"
	 * stays on the current line. "efg", 30 wide, then fits and is added as a new line.
	 */
	private void addSegment(final int lineWidth, final int maxWidth, final int fontSize, String text,
			final boolean atLineStart) {
		final int i = lineWidth - GameConfig.mainFont.stringWidth(text);
		if (lineWidth > maxWidth) {
			int n = maxWidth - i;
			int j = 0;
			boolean split = false;
			// With a positive maxWidth, lineWidth above it makes the quotient at least 1, so this
			// branch is taken.
			if (n != 0 || lineWidth / maxWidth > 0) {
				// cut the text wherever it runs past the remaining width
				for (int k = 1; k <= text.length(); k++) {
					split = false;
					if (GameConfig.mainFont.stringWidth(text.substring(0, k)) > n) {
						// The cut keeps the k - 1 characters that fit. On a full-width line where
						// not even one character fits, one character is forced so the loop moves
						// on. On a part-filled line the cut can be 0, which gives an empty piece
						// that ends that line.
						final int cut = k == 1 && n == maxWidth ? 1 : k - 1;
						final String substring = text.substring(0, cut);
						final TextSegment textBlock = new TextSegment();
						textBlock.kind = 1;
						textBlock.text = substring;
						textBlock.size = fontSize;
						if (this.pendingNewline) {
							textBlock.startsLine = 1;
							this.pendingNewline = false;
						} else {
							// Only the first piece can continue the current line. Every later
							// piece, with j above 0, starts a new one.
							textBlock.startsLine = atLineStart || j != 0 ? 1 : 0;
						}
						// Line-starting pieces keep the default x of 0 and leave segmentOffset,
						// lineWidth and blockCount unchanged. The final remainder resets them.
						if (textBlock.startsLine != 1) {
							textBlock.x = this.segmentOffset;
							this.segmentOffset += GameConfig.mainFont.stringWidth(substring);
						}
						if (textBlock.startsLine == 1) {
							this.lineCount++;
						}
						this.segments.addElement(textBlock);
						text = text.substring(cut);
						// After a cut, the rest is measured against a full line, and k = 0
						// restarts the prefix scan at one character.
						n = maxWidth;
						k = 0;
						j++;
						split = true;
					}
				}
				// split is still true after the loop only when the last cut used up the text, as
				// when a single character wider than maxWidth is forced out. Otherwise the
				// remainder that fits is added below.
				if (split) {
					return;
				}
				final TextSegment textBlock = new TextSegment();
				textBlock.kind = 1;
				textBlock.text = text;
				textBlock.size = fontSize;
				if (this.pendingNewline) {
					textBlock.startsLine = 1;
					this.pendingNewline = false;
				} else {
					textBlock.startsLine = atLineStart || j != 0 ? 1 : 0;
				}
				if (textBlock.startsLine == 1) {
					textBlock.x = 0;
					this.blockCount++;
					final int width = GameConfig.mainFont.stringWidth(text);
					this.lineWidth = width;
					this.segmentOffset = width;
				} else {
					textBlock.x = 0;
					this.segmentOffset += GameConfig.mainFont.stringWidth(text);
				}
				if (textBlock.startsLine == 1) {
					this.lineCount++;
				}
				this.segments.addElement(textBlock);
			} else {
				// Reached only when the quotient test fails. The whole text is then added as one
				// line start.
				final TextSegment textBlock = new TextSegment();
				textBlock.kind = 1;
				textBlock.text = text;
				textBlock.size = fontSize;
				textBlock.startsLine = 1;
				if (textBlock.startsLine == 1) {
					textBlock.x = 0;
					this.blockCount++;
					final int width = GameConfig.mainFont.stringWidth(text);
					this.lineWidth = width;
					this.segmentOffset = width;
				} else {
					textBlock.x = this.segmentOffset;
					this.segmentOffset += GameConfig.mainFont.stringWidth(text);
				}
				if (textBlock.startsLine == 1) {
					this.lineCount++;
				}
				this.segments.addElement(textBlock);
			}
			return;
		}
		// The text fits, so it becomes one segment. A line start resets width and offset to its
		// own width; otherwise the segment is placed at segmentOffset.
		final TextSegment block = new TextSegment();
		block.kind = 1;
		block.text = text;
		block.size = fontSize;
		if (this.pendingNewline) {
			block.startsLine = 1;
			this.pendingNewline = false;
		} else {
			block.startsLine = atLineStart ? 1 : 0;
		}
		if (block.startsLine == 1) {
			block.x = 0;
			this.blockCount++;
			final int width = GameConfig.mainFont.stringWidth(text);
			this.lineWidth = width;
			this.segmentOffset = width;
		} else {
			block.x = this.segmentOffset;
			this.segmentOffset += GameConfig.mainFont.stringWidth(text);
		}
		if (block.startsLine == 1) {
			this.lineCount++;
		}
		this.segments.addElement(block);
	}

	/**
	 * Returns one string per line. Index 0 collects text placed before the first line-start
	 * segment, so the array has one entry more than there are line starts.
	 */
	public final String[] getLines() {
		// lineCount is a byte and can overflow, so line starts are counted again here.
		int starts = 0;
		for (int n = 0; n < this.segments.size(); n++) {
			if (((TextSegment) this.segments.elementAt(n)).startsLine == 1) {
				starts++;
			}
		}
		if (starts != 0) {
			final String[] array;
			(array = new String[starts + 1])[0] = "";
			final int size = this.segments.size();
			int line = 0;
			for (int j = 0; j < size; j++) {
				final TextSegment block;
				// A line-start segment replaces its slot and later segments append to it, so
				// "a\nb" gives {"", "a", "b"}.
				if ((block = (TextSegment) this.segments.elementAt(j)).startsLine == 1) {
					line++;
					if (block.text != null) {
						array[line] = block.text;
					}
				} else if (block.text != null) {
					array[line] = new StringBuffer().append(String.valueOf(array[line])).append(block.text)
							.toString();
				}
			}
			return array;
		}
		// With no line starts, all the text is joined into one entry, for example {"Hi  Bob !"}
		// for "Hi #S2Bob#E!".
		final String[] array2 = { "" };
		final int k;
		final String[] array3 = new String[k = this.segments.size()];
		for (byte n = 0; n < k; n++) {
			array3[n] = ((TextSegment) this.segments.elementAt(n)).text;
			if (array3[n] != null) {
				array2[0] = new StringBuffer().append(String.valueOf(array2[0])).append(array3[n]).toString();
			}
		}
		return array2;
	}

	// Like layoutText, but plain text gets style 0 and every marked run starts a new line.
	public final void layoutTextMeasured(String text, final int fontSize, final int maxWidth) {
		this.blockCount = 0;
		this.pendingNewline = false;
		this.lineCount = 0;
		this.lineWidth = 0;
		this.segmentOffset = 0;
		this.segments = new Vector(1, 1);
		for (int x = 0; x < text.length(); x++) {
			int i;
			if ((i = text.indexOf("#S")) != -1) {
				if (i != 0) {
					final String head;
					final int i2;
					if ((i2 = (head = text.substring(0, i)).indexOf("\n")) != -1) {
						final String line = head.substring(0, i2);
						this.lineWidth += GameConfig.mainFont.stringWidth(line);
						this.addSegmentMeasured(this.lineWidth, maxWidth, 0, line, true);
						this.pendingNewline = true;
						this.lineWidth = 0;
						text = text.substring(i2 + 1);
						x = -1;
						continue;
					}
					GameConfig.mainFont.stringWidth(head);
					this.lineWidth += GameConfig.mainFont.stringWidth(head);
					this.addSegmentMeasured(this.lineWidth, maxWidth, 0, head, false);
				}
				final String s = i + 3 <= text.length() ? text.substring(i + 2, i + 3) : "";
				int j;
				try {
					j = Integer.parseInt(s);
				} catch (Exception ex) {
					j = 1;
				}
				if (j < 1 || j > this.fontSizes.length) {
					j = 1;
				}
				final String tail = text.substring(Math.min(i + 3, text.length()));
				int i2 = tail.indexOf("#E");
				final int l = tail.indexOf("#S");
				boolean rest = false;
				if (i2 == -1) {
					if (l != -1) {
						i2 = l;
					} else {
						i2 = tail.length();
						rest = true;
					}
				} else if (i2 != -1 && l != -1 && i2 > l) {
					i2 = l;
				}
				final String s2 = tail.substring(0, i2);
				this.lineWidth += GameConfig.mainFont.stringWidth(new StringBuffer(" ").append(s2).append(" ")
						.toString());
				GameConfig.mainFont.stringWidth(new StringBuffer(" ").append(s2).append(" ").toString());
				// Passing true makes each run start a line. Plain text after the run then
				// continues that run's line.
				this.addSegmentMeasured(this.lineWidth, maxWidth, this.fontSizes[j - 1], new StringBuffer(" ")
						.append(s2).append(" ").toString(), true);
				if (rest || i2 == l) {
					text = tail.substring(i2);
				} else {
					text = tail.substring(i2 + 2);
				}
				x = -1;
			} else {
				int n;
				if ((n = text.indexOf("\n")) == -1) {
					i = GameConfig.mainFont.stringWidth(text);
					this.lineWidth += i;
					this.addSegmentMeasured(this.lineWidth, maxWidth, 0, text, false);
					text = "";
				} else {
					final String line = text.substring(0, n);
					i = GameConfig.mainFont.stringWidth(line);
					this.lineWidth += i;
					this.addSegmentMeasured(this.lineWidth, maxWidth, 0, line, true);
					this.pendingNewline = true;
					this.lineWidth = 0;
					text = text.substring(n + 1);
					x = -1;
				}
			}
		}
	}

	private void addSegmentMeasured(final int lineWidth, final int maxWidth, final int fontSize, String text,
			final boolean atLineStart) {
		final int i = lineWidth - GameConfig.mainFont.stringWidth(text);
		if (lineWidth > maxWidth) {
			int n = maxWidth - i;
			int j = 0;
			boolean split = false;
			if (n != 0 || lineWidth / maxWidth > 0) {
				for (int k = 1; k <= text.length(); k++) {
					split = false;
					if (GameConfig.mainFont.stringWidth(text.substring(0, k)) > n) {
						final int cut = k == 1 && n == maxWidth ? 1 : k - 1;
						final String substring = text.substring(0, cut);
						final TextSegment textBlock = new TextSegment();
						textBlock.kind = 1;
						textBlock.text = substring;
						textBlock.size = fontSize;
						if (this.pendingNewline) {
							textBlock.startsLine = 1;
							this.pendingNewline = false;
						} else {
							textBlock.startsLine = atLineStart || j != 0 ? 1 : 0;
						}
						// Unlike addSegment, split pieces that start a line here count as blocks
						// and reset lineWidth and segmentOffset. The width used is that of the
						// text still uncut at that moment, not the piece's own width.
						if (textBlock.startsLine == 1) {
							textBlock.x = 0;
							this.blockCount++;
							final int width = GameConfig.mainFont.stringWidth(text);
							this.lineWidth = width;
							this.segmentOffset = width;
						} else {
							textBlock.x = this.segmentOffset;
							this.segmentOffset += GameConfig.mainFont.stringWidth(substring);
						}
						if (textBlock.startsLine == 1) {
							this.lineCount++;
						}
						this.segments.addElement(textBlock);
						text = text.substring(cut);
						n = maxWidth;
						k = 0;
						j++;
						split = true;
					}
				}
				if (split) {
					return;
				}
				final TextSegment textBlock = new TextSegment();
				textBlock.kind = 1;
				textBlock.text = text;
				textBlock.size = fontSize;
				if (this.pendingNewline) {
					textBlock.startsLine = 1;
					this.pendingNewline = false;
				} else {
					textBlock.startsLine = atLineStart || j != 0 ? 1 : 0;
				}
				if (textBlock.startsLine == 1) {
					textBlock.x = 0;
					this.blockCount++;
					final int width = GameConfig.mainFont.stringWidth(text);
					this.lineWidth = width;
					this.segmentOffset = width;
				} else {
					textBlock.x = 0;
					this.segmentOffset += GameConfig.mainFont.stringWidth(text);
				}
				if (textBlock.startsLine == 1) {
					this.lineCount++;
				}
				this.segments.addElement(textBlock);
			} else {
				final TextSegment textBlock = new TextSegment();
				textBlock.kind = 1;
				textBlock.text = text;
				textBlock.size = fontSize;
				textBlock.startsLine = 1;
				if (textBlock.startsLine == 1) {
					textBlock.x = 0;
					this.blockCount++;
					final int width = GameConfig.mainFont.stringWidth(text);
					this.lineWidth = width;
					this.segmentOffset = width;
				} else {
					textBlock.x = this.segmentOffset;
					this.segmentOffset += GameConfig.mainFont.stringWidth(text);
				}
				if (textBlock.startsLine == 1) {
					this.lineCount++;
				}
				this.segments.addElement(textBlock);
			}
			return;
		}
		final TextSegment block = new TextSegment();
		block.kind = 1;
		block.text = text;
		block.size = fontSize;
		if (this.pendingNewline) {
			block.startsLine = 1;
			this.pendingNewline = false;
		} else {
			block.startsLine = atLineStart ? 1 : 0;
		}
		if (block.startsLine == 1) {
			block.x = 0;
			this.blockCount++;
			final int width = GameConfig.mainFont.stringWidth(text);
			this.lineWidth = width;
			this.segmentOffset = width;
		} else {
			block.x = this.segmentOffset;
			this.segmentOffset += GameConfig.mainFont.stringWidth(text);
		}
		if (block.startsLine == 1) {
			this.lineCount++;
		}
		this.segments.addElement(block);
	}
}
