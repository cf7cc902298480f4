/*
 * Cuts a string into TextLine segments held in lines, measuring widths with the shared UI font,
 * and getLines joins those segments back into display rows. wrap and wrapPlain first reset the
 * shared counters. They then repeatedly take the front of the text: the part before a newline or
 * mark, a marked passage padded with spaces, or the whole remainder. Each piece goes to addSegment
 * or addSegmentPlain along with the accumulated line width. Those methods split pieces that
 * overflow and flag which segments start a line. forceBreak carries a newline over to the next
 * piece.
 */
package app.text;

import app.game2.GameConfig;
import java.util.Vector;

/**
 * Découpe un texte en segments qui tiennent dans une largeur donnée.
 * Les passages entre "#S<n>" et "#E" reçoivent le style n.
 */
public final class TextWrapper
{

	public TextWrapper()
	{
		// The entries are the style values given to marked passages, indexed by the digit after
		// "#S" minus one. Digits outside 1 to 4 fall back to entry 0.
		columnWidths = new int[] { 97530, 969327, 15737441, 14257966 };
		lines = null;
		currentWidth = 0;
		runningWidth = 0;
	}

	/**
	 * Each call starts a fresh lines list, so the previous result is replaced. The style argument
	 * applies only to text outside marks.
	 */
	public final void wrap(String text, int style, int maxWidth)
	{
		segmentCount = 0;
		forceBreak = false;
		lineCount = 0;
		currentWidth = 0;
		runningWidth = 0;
		lines = new Vector(1, 1);
		// k acts only as a restart flag. Every branch either shortens text and sets k to -1 so the
		// next pass starts at 0, or empties text, so the loop runs until the text is used up. An
		// empty string adds no segments.
		for(int k = 0; k < text.length(); k++)
		{
			int markStart;
			if((markStart = text.indexOf("#S")) != -1)
			{
				// If the text before the mark holds a newline, only the part before that newline
				// is emitted, with breakLine set. The loop then restarts on the rest, and the mark
				// is still ahead.
				if(markStart != 0)
				{
					String before = text.substring(0, markStart);
					int newline;
					if((newline = before.indexOf("\n")) != -1)
					{
						String firstLine = before.substring(0, newline);
						currentWidth += GameConfig.uiFont.stringWidth(firstLine);
						addSegment(currentWidth, maxWidth, style, firstLine, true);
						forceBreak = true;
						currentWidth = 0;
						text = text.substring(newline + 1);
						k = -1;
						continue;
					}
					currentWidth += GameConfig.uiFont.stringWidth(before);
					addSegment(currentWidth, maxWidth, style, before, false);
				}
				// Only one character after "#S" is read. "#S12" gives style 1 with "2" as the
				// start of the marked text, and "#S" at the very end gives an empty passage.
				String digit = markStart + 3 <= text.length() ? text.substring(markStart + 2, markStart + 3) : "";
				int styleNumber;
				try
				{
					styleNumber = Integer.parseInt(digit);
				}
				catch(Exception ex)
				{
					styleNumber = 1;
				}
				if(styleNumber < 1 || styleNumber > columnWidths.length)
					styleNumber = 1;
				int markStyle = columnWidths[styleNumber - 1];
				String rest;
				// The passage ends at "#E", or at the next "#S" if that comes first, or at the end
				// of the text. For example, "#S2ab#Ecd" gives "ab" and leaves "cd", while
				// "#S2ab#S3c" gives "ab" and leaves "#S3c" for the next pass.
				int markEnd = (rest = text.substring(Math.min(markStart + 3, text.length()))).indexOf("#E");
				int nextMark = rest.indexOf("#S");
				boolean unterminated = false;
				if(markEnd == -1)
				{
					if(nextMark != -1)
					{
						markEnd = nextMark;
					} else
					{
						markEnd = rest.length();
						unterminated = true;
					}
				} else if(markEnd != -1 && nextMark != -1 && markEnd > nextMark)
					markEnd = nextMark;
				String marked = rest.substring(0, markEnd);
				// The measured width includes both padding spaces, and the padded string is what
				// gets stored.
				currentWidth += GameConfig.uiFont.stringWidth((new StringBuffer(" ")).append(marked).append(" ").toString());
				addSegment(currentWidth, maxWidth, markStyle, (new StringBuffer(" ")).append(marked).append(" ").toString(), false);
				if(unterminated || markEnd == nextMark)
					text = rest.substring(markEnd);
				else
					text = rest.substring(markEnd + 2);
				k = -1;
			} else
			{
				int newline;
				// With no newline left, the remainder becomes one segment, and text becomes empty,
				// which ends the loop.
				if((newline = text.indexOf("\n")) == -1)
				{
					int width;
					String tail = text;
					currentWidth += width = GameConfig.uiFont.stringWidth(tail);
					addSegment(currentWidth, maxWidth, style, tail, false);
					text = "";
				} else
				{
					// After a newline, forceBreak makes the next segment start a line, and
					// currentWidth restarts at 0.
					String line = text.substring(0, newline);
					currentWidth += GameConfig.uiFont.stringWidth(line);
					addSegment(currentWidth, maxWidth, style, line, true);
					forceBreak = true;
					currentWidth = 0;
					text = text.substring(newline + 1);
					k = -1;
				}
			}
		}

	}

	/**
	 * Ajoute un segment à lines, en le coupant quand la largeur cumulée dépasse maxWidth.
	 */
	private void addSegment(int totalWidth, int maxWidth, int style, String text, boolean breakLine)
	{
		Object none = null;
		// totalWidth already includes text, so previousWidth is the space already used on the
		// current line.
		int previousWidth = totalWidth - GameConfig.uiFont.stringWidth(text);
		if(totalWidth > maxWidth)
		{
			int room = maxWidth - previousWidth;
			int pieces = 0;
			boolean split = false;
			// This branch is taken only when the line is exactly full and the integer quotient
			// totalWidth / maxWidth is not positive. The whole text then starts a new line.
			if(room == 0 && totalWidth / maxWidth <= 0)
			{
				TextLine whole;
				(whole = new TextLine()).kind = 1;
				whole.text = text;
				whole.style = style;
				whole.startsLine = 1;
				if(whole.startsLine == 1)
				{
					whole.xOffset = 0;
					segmentCount++;
					currentWidth = runningWidth = GameConfig.uiFont.stringWidth(text);
				} else
				{
					whole.xOffset = runningWidth;
					runningWidth += GameConfig.uiFont.stringWidth(text);
				}
				if(whole.startsLine == 1)
					lineCount++;
				lines.addElement(whole);
			} else
			{
				// Grows a prefix one character at a time. The first prefix wider than room is
				// emitted minus its last character, and the cut repeats on the rest with a full
				// maxWidth. With room 10 and 4-wide characters, "abcd" gives "ab", then "cd".
				// A single character wider than a full line is emitted alone.
				for(int end = 1; end <= text.length(); end++)
				{
					split = false;
					int prefixWidth;
					if((prefixWidth = GameConfig.uiFont.stringWidth(text.substring(0, end))) > room)
					{
						// If the first character does not fit on a partly used line, cut is 0 and
						// an empty piece is added before retrying on a full line. With room 2,
						// maxWidth 10 and 4-wide characters, "ab" gives an empty piece on the
						// current line, then "ab" on a new line.
						int cut = end == 1 && room == maxWidth ? 1 : end - 1;
						String piece = text.substring(0, cut);
						TextLine pieceLine;
						(pieceLine = new TextLine()).kind = 1;
						pieceLine.text = piece;
						pieceLine.style = style;
						if(forceBreak)
						{
							pieceLine.startsLine = 1;
							forceBreak = false;
						} else
						{
							// Only the first piece may continue the current line, and only when no
							// break is pending and breakLine is false. Every later piece starts a
							// line.
							pieceLine.startsLine = !breakLine && pieces == 0 ? 0 : 1;
						}
						if(pieceLine.startsLine != 1)
						{
							pieceLine.xOffset = runningWidth;
							runningWidth += GameConfig.uiFont.stringWidth(piece);
						}
						if(pieceLine.startsLine == 1)
							lineCount++;
						lines.addElement(pieceLine);
						text = text.substring(cut);
						room = maxWidth;
						end = 0;
						pieces++;
						split = true;
					}
                }

				// split is cleared at the top of each pass, so it stays true only when the last
				// cut used up all the text. Otherwise the leftover is emitted as the final
				// segment.
				if(!split)
				{
					TextLine lastLine;
					(lastLine = new TextLine()).kind = 1;
					lastLine.text = text;
					lastLine.style = style;
					if(forceBreak)
					{
						lastLine.startsLine = 1;
						forceBreak = false;
					} else
					{
						lastLine.startsLine = !breakLine && pieces == 0 ? 0 : 1;
					}
					if(lastLine.startsLine == 1)
					{
						lastLine.xOffset = 0;
						segmentCount++;
						currentWidth = runningWidth = GameConfig.uiFont.stringWidth(text);
					} else
					{
						lastLine.xOffset = 0;
						runningWidth += GameConfig.uiFont.stringWidth(text);
					}
					if(lastLine.startsLine == 1)
						lineCount++;
					lines.addElement(lastLine);
				}
			}
		} else
		{
			TextLine fitting;
			(fitting = new TextLine()).kind = 1;
			fitting.text = text;
			fitting.style = style;
			// A break pending from an earlier newline takes precedence over breakLine and is used
			// up here.
			if(forceBreak)
			{
				fitting.startsLine = 1;
				forceBreak = false;
			} else
			{
				fitting.startsLine = breakLine ? 1 : 0;
			}
			// A segment that starts a line sits at x 0 and resets currentWidth and runningWidth to
			// its own width. Any other segment is placed at runningWidth, which then grows by its
			// width.
			if(fitting.startsLine == 1)
			{
				fitting.xOffset = 0;
				segmentCount++;
				currentWidth = runningWidth = GameConfig.uiFont.stringWidth(text);
			} else
			{
				fitting.xOffset = runningWidth;
				runningWidth += GameConfig.uiFont.stringWidth(text);
			}
			if(fitting.startsLine == 1)
				lineCount++;
			lines.addElement(fitting);
		}
	}

	/**
	 * Assemble les segments en lignes ; sans saut de ligne, tout le texte tient dans une seule chaîne.
	 */
	public final String[] getLines()
	{
		String result[];
		// lineCount is a byte and can overflow, so line starts are counted again here.
		int starts = 0;
		// lines is null until wrap or wrapPlain has run, so calling this first throws a
		// NullPointerException.
		for(int n = 0; n < lines.size(); n++)
			if(((TextLine)lines.elementAt(n)).startsLine == 1)
				starts++;
		// Segments before the first line start collect in result[0], which starts empty. Each
		// start-flagged segment opens the next entry, and the others are appended to it. For
		// example, "a", "b" (start), "c" give {"a", "bc"}.
		if(starts != 0)
		{
			result = new String[starts + 1];
			result[0] = "";
			int size = lines.size();
			int line = 0;
			for(int n = 0; n < size; n++)
			{
				TextLine segment;
				if((segment = (TextLine)lines.elementAt(n)).startsLine == 1)
				{
					line++;
					if(segment.text != null)
						result[line] = segment.text;
				} else if(segment.text != null)
				{
					result[line] = (new StringBuffer()).append(result[line]).append(segment.text).toString();
				}
			}
		} else
		{
			// With no line starts, the texts of all segments are joined into one string, and an
			// empty lines list gives {""}.
			result = new String[] { "" };
			int size;
			String texts[] = new String[size = lines.size()];
			for(int n = 0; n < size; n++)
			{
				texts[n] = ((TextLine)lines.elementAt(n)).text;
				if(texts[n] != null)
					result[0] = (new StringBuffer()).append(result[0]).append(texts[n]).toString();
			}

		}
		return result;
	}

	/**
	 * Comme wrap, mais le texte hors marques garde le style 0 et chaque passage marqué commence une ligne.
	 */
	public final void wrapPlain(String text, int style, int maxWidth)
	{
		segmentCount = 0;
		forceBreak = false;
		lineCount = 0;
		currentWidth = 0;
		runningWidth = 0;
		lines = new Vector(1, 1);
		// Parsing follows wrap, including the one-digit style rule and the three ways a passage
		// can end.
		for(int k = 0; k < text.length(); k++)
		{
			int markStart;
			if((markStart = text.indexOf("#S")) != -1)
            {
                if (markStart != 0) {
                    String before = text.substring(0, markStart);
                    int newline;
                    if ((newline = before.indexOf("\n")) != -1) {
                        String firstLine = before.substring(0, newline);
                        currentWidth += GameConfig.uiFont.stringWidth(firstLine);
                        addSegmentPlain(currentWidth, maxWidth, 0, firstLine, true);
                        forceBreak = true;
                        currentWidth = 0;
                        text = text.substring(newline + 1);
                        k = -1;
                        continue;
                    }
                    GameConfig.uiFont.stringWidth(before);
                    currentWidth += GameConfig.uiFont.stringWidth(before);
                    addSegmentPlain(currentWidth, maxWidth, 0, before, false);
                }
				String digit = markStart + 3 <= text.length() ? text.substring(markStart + 2, markStart + 3) : "";
				int styleNumber;
				try
				{
					styleNumber = Integer.parseInt(digit);
				}
				catch(Exception ex)
				{
					styleNumber = 1;
				}
				if(styleNumber < 1 || styleNumber > columnWidths.length)
					styleNumber = 1;
				int markStyle = columnWidths[styleNumber - 1];
				String rest;
				int markEnd = (rest = text.substring(Math.min(markStart + 3, text.length()))).indexOf("#E");
				int nextMark = rest.indexOf("#S");
				boolean unterminated = false;
				if(markEnd == -1)
				{
					if(nextMark != -1)
						markEnd = nextMark;
					else
					{
						markEnd = rest.length();
						unterminated = true;
                    }
				} else
				if(markEnd != -1 && nextMark != -1 && markEnd > nextMark)
					markEnd = nextMark;
				String marked = rest.substring(0, markEnd);
				currentWidth += GameConfig.uiFont.stringWidth((new StringBuffer(" ")).append(marked).append(" ").toString());
				GameConfig.uiFont.stringWidth((new StringBuffer(" ")).append(marked).append(" ").toString());
				// breakLine is true here, so the first segment of the passage starts a line
				// whether or not it gets split.
				addSegmentPlain(currentWidth, maxWidth, markStyle, (new StringBuffer(" ")).append(marked).append(" ").toString(), true);
				if(unterminated || markEnd == nextMark)
					text = rest.substring(markEnd);
				else
					text = rest.substring(markEnd + 2);
				k = -1;
            } else
			{
				int newline;
				if((newline = text.indexOf("\n")) == -1)
                {
                    int width;
					String tail = text;
					currentWidth += width = GameConfig.uiFont.stringWidth(tail);
					addSegmentPlain(currentWidth, maxWidth, 0, tail, false);
					text = "";
				} else
				{
					String line = text.substring(0, newline);
					currentWidth += GameConfig.uiFont.stringWidth(line);
					addSegmentPlain(currentWidth, maxWidth, 0, line, true);
					forceBreak = true;
					currentWidth = 0;
					text = text.substring(newline + 1);
					k = -1;
				}
			}
        }

	}

	/**
	 * Cuts text the same way as addSegment. The difference is that a piece which starts a line is
	 * placed at x 0, counted in segmentCount, and resets both widths.
	 */
	private void addSegmentPlain(int totalWidth, int maxWidth, int style, String text, boolean breakLine)
	{
		Object none = null;
		int previousWidth = totalWidth - GameConfig.uiFont.stringWidth(text);
		if(totalWidth > maxWidth)
		{
			int room = maxWidth - previousWidth;
			int pieces = 0;
			boolean split = false;
			if(room == 0 && totalWidth / maxWidth <= 0)
			{
				TextLine whole;
				(whole = new TextLine()).kind = 1;
				whole.text = text;
				whole.style = style;
				whole.startsLine = 1;
				if(whole.startsLine == 1)
				{
					whole.xOffset = 0;
					segmentCount++;
					currentWidth = runningWidth = GameConfig.uiFont.stringWidth(text);
				} else
				{
					whole.xOffset = runningWidth;
					runningWidth += GameConfig.uiFont.stringWidth(text);
				}
				if(whole.startsLine == 1)
					lineCount++;
				lines.addElement(whole);
			} else
			{
				for(int end = 1; end <= text.length(); end++)
				{
					split = false;
					int prefixWidth;
					if((prefixWidth = GameConfig.uiFont.stringWidth(text.substring(0, end))) > room)
					{
						int cut = end == 1 && room == maxWidth ? 1 : end - 1;
						String piece = text.substring(0, cut);
						TextLine pieceLine;
						(pieceLine = new TextLine()).kind = 1;
						pieceLine.text = piece;
						pieceLine.style = style;
						if(forceBreak)
						{
							pieceLine.startsLine = 1;
							forceBreak = false;
						} else
						{
							pieceLine.startsLine = !breakLine && pieces == 0 ? 0 : 1;
						}
						if(pieceLine.startsLine == 1)
						{
							pieceLine.xOffset = 0;
							segmentCount++;
							// text is measured before it is shortened below, so both widths hold
							// the width of the whole remaining text, not just of this piece.
							currentWidth = runningWidth = GameConfig.uiFont.stringWidth(text);
						} else
						{
							pieceLine.xOffset = runningWidth;
							runningWidth += GameConfig.uiFont.stringWidth(piece);
						}
						if(pieceLine.startsLine == 1)
							lineCount++;
						lines.addElement(pieceLine);
						text = text.substring(cut);
						room = maxWidth;
						end = 0;
						pieces++;
						split = true;
					}
                }

				if(!split)
				{
					TextLine lastLine;
					(lastLine = new TextLine()).kind = 1;
					lastLine.text = text;
					lastLine.style = style;
					if(forceBreak)
					{
						lastLine.startsLine = 1;
						forceBreak = false;
					} else
					{
						lastLine.startsLine = !breakLine && pieces == 0 ? 0 : 1;
					}
					if(lastLine.startsLine == 1)
					{
						lastLine.xOffset = 0;
						segmentCount++;
						currentWidth = runningWidth = GameConfig.uiFont.stringWidth(text);
					} else
					{
						lastLine.xOffset = 0;
						runningWidth += GameConfig.uiFont.stringWidth(text);
					}
					if(lastLine.startsLine == 1)
						lineCount++;
					lines.addElement(lastLine);
				}
			}
		} else
		{
			TextLine fitting;
			(fitting = new TextLine()).kind = 1;
			fitting.text = text;
			fitting.style = style;
			if(forceBreak)
			{
				fitting.startsLine = 1;
				forceBreak = false;
			} else
			{
				fitting.startsLine = breakLine ? 1 : 0;
			}
			if(fitting.startsLine == 1)
			{
				fitting.xOffset = 0;
				segmentCount++;
				currentWidth = runningWidth = GameConfig.uiFont.stringWidth(text);
			} else
			{
				fitting.xOffset = runningWidth;
				runningWidth += GameConfig.uiFont.stringWidth(text);
			}
			if(fitting.startsLine == 1)
				lineCount++;
			lines.addElement(fitting);
		}
	}

	private final int columnWidths[];
	/**
	 * Segments from the latest wrap call, in output order; null before the first call.
	 */
	public Vector lines;
	/**
	 * Incremented once for each segment flagged as a line start.
	 */
	public byte lineCount;
	public short segmentCount;
	/**
	 * Width used on the current line, including the segment being added. Callers add a piece's
	 * width before passing it on.
	 */
	private int currentWidth;
	/**
	 * Right edge of the last segment on the current line, used as the xOffset of the next segment
	 * that continues that line.
	 */
	private int runningWidth;
	/**
	 * Set after a newline so that the next segment added starts a line, and cleared by that
	 * segment.
	 */
	private boolean forceBreak;
}
