/*
 * Lays a string out into TextLine segments that fit a pixel width measured with GameConfig.font,
 * then joins them back into one string per line. layoutStyled and layoutPlain reset the shared
 * state and split the text into pieces: default text, text ending at "\n", and "#S<digit>" styled
 * runs. Each piece goes, with the running line width, to addSegment or addPlainSegment. These cut
 * the piece by character where it overflows and update lineWidth, segmentX, lineCount and
 * newLinePending, which the next piece relies on, so pieces must go in text order. getLines reads
 * the result.
 */
package app.grid;

import app.game.GameConfig;
import java.util.Vector;

public final class TextWrapper {

	/**
	 * Style values chosen by the digit after "#S". A digit outside 1..4, or a character that is
	 * not a digit, falls back to the first entry.
	 */
	private final int[] sizeTable = {97530,969327,15737441,14257966};

	/**
	 * Counts the segments marked as starting a line; getLines sizes its array from it.
	 */
	public byte lineCount;
	
	/**
	 * Segments in text order. It stays null until a layout call, and getLines needs it.
	 */
	public Vector lines;

	/**
	 * Width of the current line so far. Callers add a piece's width before handing it on as
	 * totalWidth, and a segment that starts a line resets it.
	 */
	private int lineWidth;

	/**
	 * X offset where the next segment joining the current line is placed.
	 */
	private int segmentX;

	/**
	 * Set once a "\n" has been consumed, so the next segment added starts a line and clears the
	 * flag.
	 */
	private boolean newLinePending;

	/**
	 * Also counts line starts, but only in the branches that reset offsetX and the widths;
	 * getLines uses lineCount.
	 */
	public short lineStarts;

	public TextWrapper() {
		
		this.lines = null;
		this.lineWidth = 0;
		this.segmentX = 0;
	}

	// "#S<digit>" starts a styled run that ends at "#E", at the next "#S" or at the end of the text
	public final void layoutStyled(String text, int defaultStyle, int maxWidth) {
		
		// Every field is reset here, so each call replaces the previous layout.
		this.lineStarts = 0;
        this.newLinePending = false;
        this.lineCount = 0;
		this.lineWidth = 0;
		this.segmentX = 0;
		this.lines = new Vector(1, 1);
		
        // The loop does not step through characters. Each pass consumes a leading piece of text
        // and sets i to -1 to rescan the shortened text. The loop ends once the last plain piece
        // sets text to "" and i reaches length 0.
        for (int i = 0; i < text.length(); ++i) {
            int word_i;
            if ((word_i = text.indexOf("#S")) != -1) {
                if (word_i != 0) {
                    final String word_s = text.substring(0, word_i);
                    int breakIndex;
                    // If the text before the marker holds a newline, only the part up to it is
                    // laid out here, ending its line. The rest, marker included, is handled on the
                    // next pass.
                    if ((breakIndex = word_s.indexOf("\n")) != -1) {
                        final String word_s0 = word_s.substring(0, breakIndex);
                        this.lineWidth += GameConfig.font.stringWidth(word_s0);
                        this.addSegment(this.lineWidth, maxWidth, defaultStyle, word_s0, true);
                        this.newLinePending = true;
                        this.lineWidth = 0;
                        text = text.substring(breakIndex + 1);
                        i = -1;
                        continue;
                    }
                    this.lineWidth += GameConfig.font.stringWidth(word_s);
                    this.addSegment(this.lineWidth, maxWidth, defaultStyle, word_s, false);
                }
                // The single character after "#S" picks the style, so "#S2" selects the second
                // entry.
                final String word_s = text.substring(word_i + 2, word_i + 3);
                int styleIndex;
                try {
                    styleIndex = Integer.parseInt(word_s);
                }
                catch (Exception ex) {
                	styleIndex = 1;
                }
                if (styleIndex < 1 || styleIndex > this.sizeTable.length) {
                    styleIndex = 1;
                }
                final int style = this.sizeTable[styleIndex - 1];
                final String tail = text.substring(word_i + 3);
                // The run ends at whichever comes first of "#E" and the next "#S", or at the end
                // of the text if neither appears.
                int endIndex = tail.indexOf("#E");
                final int nextIndex = tail.indexOf("#S");
                boolean toEnd = false;
                if (endIndex == -1) {
                    if (nextIndex != -1) {
                        endIndex = nextIndex;
                    } else {
                        endIndex = tail.length();
                        toEnd = true;
                    }
                } else if (endIndex != -1 && nextIndex != -1 && endIndex > nextIndex) {
                    endIndex = nextIndex;
                }
                final String styled = tail.substring(0, endIndex);
                // The run is padded with one space on each side, and the padded width is what
                // counts toward the line. Example: "ab#S2cd#Eef" gives "ab" in defaultStyle, then
                // " cd " in style entry 2, and on the next pass "ef" in defaultStyle.
                this.lineWidth += GameConfig.font.stringWidth(new StringBuffer(" ").append(styled).append(" ").toString());
                this.addSegment(this.lineWidth, maxWidth, style, new StringBuffer(" ").append(styled).append(" ").toString(), false);
                // Drops the two characters of an "#E" that ended the run and keeps a following
                // "#S" for the next pass; at the end of the text nothing is left.
                if (toEnd || endIndex == nextIndex) {
                    text = tail.substring(endIndex);
                } else {
                    text = tail.substring(endIndex + 2);
                }
                i = -1;
            }
            else {
                int breakIndex;
                // With no marker left, text up to a newline is one piece that ends its line, and
                // text with no newline is the last piece.
                if ((breakIndex = text.indexOf("\n")) == -1) {
                    final int stringWidth = GameConfig.font.stringWidth(text);
                    this.lineWidth += stringWidth;
                    this.addSegment(this.lineWidth, maxWidth, defaultStyle, text, false);
                    text = "";
                }
                else {
                    // The piece before "\n" is passed with forceNewLine, and the flag makes the
                    // text after it start another line.
                    final String lineText = text.substring(0, breakIndex);
                    this.lineWidth += GameConfig.font.stringWidth(lineText);
                    this.addSegment(this.lineWidth, maxWidth, defaultStyle, lineText, true);
                    this.newLinePending = true;
                    this.lineWidth = 0;
                    text = text.substring(breakIndex + 1);
                    i = -1;
                }
            }
        }
	}

	/**
	 * totalWidth already includes text, so lengthWidth is where text begins on the current line.
	 * Text that fits becomes one segment; otherwise it is cut by character. Example: with maxWidth
	 * 100, a line at 80 and text 40 wide, totalWidth is 120 and remaining is 20. The longest
	 * prefix no wider than 20 stays on the current line.
	 */
	private void addSegment(final int totalWidth, final int maxWidth, final int style, String text, final boolean forceNewLine) {
		

        final TextLine l = null;
        int lengthWidth = (totalWidth - GameConfig.font.stringWidth(text));
        if (totalWidth > maxWidth) {
        	int remaining = maxWidth - lengthWidth;
        	int splitIndex = 0;
        	int splitFlag = 0;
            if (remaining == 0 && totalWidth / maxWidth <= 0) {
            	final TextLine segment = new TextLine();
            	segment.kind = 1;
            	segment.text = text;
            	segment.style = style;
            	segment.startsLine = 1;
                if (segment.startsLine == 1) {
                	segment.offsetX = 0;
                    ++this.lineStarts;
                    this.lineWidth = GameConfig.font.stringWidth(text);
                    this.segmentX = GameConfig.font.stringWidth(text);
                }
                else {
                	segment.offsetX = this.segmentX;
                    this.segmentX += GameConfig.font.stringWidth(text);
                }
                if (segment.startsLine == 1) {
                    ++this.lineCount;
                }
                this.lines.addElement(segment);
            }
            else {
                // Grows a prefix one character at a time. When it first exceeds remaining, the
                // prefix minus its last character becomes a segment and the cut text is scanned
                // again from num 1. Pieces after that may use the whole maxWidth.
                for (int num = 1; num <= text.length(); ++num) {
                	splitFlag = 0;
                    if (GameConfig.font.stringWidth(text.substring(0, num)) > remaining) {
                        final String subStr = text.substring(0, num - 1);
                        final TextLine segment = new TextLine();
                        segment.kind = 1;
                        segment.text = subStr;
                        segment.style = style;
                        if (this.newLinePending) {
                        	segment.startsLine = 1;
                            this.newLinePending = false;
                        }
                        else {
                        	// The first piece joins the current line unless forceNewLine is set;
                        	// each later piece starts a new line.
                        	segment.startsLine = !forceNewLine && splitIndex == 0 ? 0 : 1;
                        }
                        if (segment.startsLine != 1) {
                        	segment.offsetX = this.segmentX;
                            this.segmentX += GameConfig.font.stringWidth(subStr);
                        }
                        if (segment.startsLine == 1) {
                            ++this.lineCount;
                        }
                        this.lines.addElement(segment);
                        text = text.substring(num - 1);
                        remaining = maxWidth;
                        num = 0;
                        ++splitIndex;
                        splitFlag = -1;
                    }
                }
                // Emits whatever is left after the last cut as a final segment.
                if (splitFlag == 0) {
                	final TextLine segment = new TextLine();
                	segment.kind = 1;
                	segment.text = text;
                	segment.style = style;
                    if (this.newLinePending) {
                    	segment.startsLine = 1;
                        this.newLinePending = false;
                    }
                    else {
                    	segment.startsLine = !forceNewLine && splitIndex == 0 ? 0 : 1;
                    }
                    if (segment.startsLine == 1) {
                    	segment.offsetX = 0;
                        ++this.lineStarts;
                        // Resetting lineWidth to this segment's width makes the next piece measure
                        // from the start of the new line.
                        this.lineWidth = GameConfig.font.stringWidth(text);
                        this.segmentX = GameConfig.font.stringWidth(text);
                    }
                    else {
                    	segment.offsetX = 0;
                        this.segmentX += GameConfig.font.stringWidth(text);
                    }
                    if (segment.startsLine == 1) {
                        ++this.lineCount;
                    }
                    this.lines.addElement(segment);
                }
            }
        }
        else {
        	// Text that fits stays whole.
        	final TextLine segment = new TextLine();
        	segment.kind = 1;
        	segment.text = text;
        	segment.style = style;
            if (this.newLinePending) {
            	segment.startsLine = 1;
                this.newLinePending = false;
            }
            else {
            	// Text passed with forceNewLine, meaning it ended at a "\n", starts its own line.
            	// Other text joins the current line at segmentX.
            	segment.startsLine = forceNewLine ? 1 : 0;
            }
            if (segment.startsLine == 1) {
            	segment.offsetX = 0;
                ++this.lineStarts;
                this.lineWidth = GameConfig.font.stringWidth(text);
                this.segmentX = GameConfig.font.stringWidth(text);
            }
            else {
            	segment.offsetX = this.segmentX;
                this.segmentX += GameConfig.font.stringWidth(text);
            }
            if (segment.startsLine == 1) {
                ++this.lineCount;
            }
            this.lines.addElement(segment);
        }
    }

	/**
	 * Joins segments into strings, one for each segment marked startsLine. Example: segments "ab"
	 * and " cd " that do not start a line, then "ef" that does, give {"ab cd ", "ef"}.
	 */
	public final String[] getLines() {
		
		int segCount = 0;
        // Entry 0 collects the segments before the first line start. With lineCount 0, all segment
        // texts are joined into that single entry, which starts as "".
        final String[] array = (this.lineCount != 0) ? new String[this.lineCount + 1] : new String[] { "" };
		if (this.lineCount != 0) {			
			array[0] = "";
			segCount = 0;
			int index = 0;
			final int segmentSize = this.lines.size();
			for (byte i = 0; i < segmentSize; ++i) {
				final TextLine seg = (TextLine) this.lines.elementAt(i);
				if (seg.startsLine == 1) {
					segCount = ++index;
					if (seg.text != null)
						array[segCount] = seg.text;
				}
				else if (seg.text != null)
					array[index] = new StringBuffer().append(String.valueOf(array[index])).append(seg.text).toString();
			}
		}
        else {        	
        	segCount = 0;
        	// No segment starts a line, so the texts are appended into array[0] in order.
        	final String[] scraps = new String[segCount = this.lines.size()];
            for (byte i = 0; i < segCount; ++i) {
                scraps[i] = ((TextLine)this.lines.elementAt(i)).text;
                if (scraps[i] != null) {
                    final String[] array2 = array;
                    final int n2 = 0;
                    array2[n2] = new StringBuffer().append(String.valueOf(array2[n2])).append(scraps[i]).toString();
                }
            }
        }
		return array;
	}
	
	/**
	 * Same scan as layoutStyled. Default text is passed with style 0 instead of defaultStyle, and
	 * each styled run is passed with forceNewLine.
	 */
	public final void layoutPlain(String text, final int defaultStyle, final int width) {

		
		this.lineStarts = 0;
        this.newLinePending = false;
        this.lineCount = 0;
		this.lineWidth = 0;
		this.segmentX = 0;
		this.lines = new Vector(1, 1);
		
        for (int i = 0; i < text.length(); ++i) {
            int word_i;
            if ((word_i = text.indexOf("#S")) != -1) {
                if (word_i != 0) {
                    final String word_s = text.substring(0, word_i);
                    int breakIndex;
                    if ((breakIndex = word_s.indexOf("\n")) != -1) {
                        final String word_s0 = word_s.substring(0, breakIndex);
                        this.lineWidth += GameConfig.font.stringWidth(word_s0);
                        // The piece before the newline gets style 0 here.
                        this.addPlainSegment(this.lineWidth, width, 0, word_s0, true);
                        this.newLinePending = true;
                        this.lineWidth = 0;
                        text = text.substring(breakIndex + 1);
                        i = -1;
                        continue;
                    }
                    GameConfig.font.stringWidth(word_s);
                    this.lineWidth += GameConfig.font.stringWidth(word_s);
                    this.addPlainSegment(this.lineWidth, width, 0, word_s, false);
                }
                final String word_s = text.substring(word_i + 2, word_i + 3);
                int styleIndex;
                try {
                    styleIndex = Integer.parseInt(word_s);
                }
                catch (Exception ex) {
                	styleIndex = 1;
                }
                if (styleIndex < 1 || styleIndex > this.sizeTable.length) {
                    styleIndex = 1;
                }
                final int style = this.sizeTable[styleIndex - 1];
                final String tail = text.substring(word_i + 3);
                int endIndex = tail.indexOf("#E");
                final int nextIndex = tail.indexOf("#S");
                boolean toEnd = false;
                if (endIndex == -1) {
                    if (nextIndex != -1) {
                        endIndex = nextIndex;
                    } else {
                        endIndex = tail.length();
                        toEnd = true;
                    }
                } else if (endIndex != -1 && nextIndex != -1 && endIndex > nextIndex) {
                    endIndex = nextIndex;
                }
                final String styled = tail.substring(0, endIndex);
                this.lineWidth += GameConfig.font.stringWidth(new StringBuffer(" ").append(styled).append(" ").toString());
                GameConfig.font.stringWidth(new StringBuffer(" ").append(styled).append(" ").toString());
                
                // forceNewLine is true, so the first segment of each styled run starts a new line;
                // default text after it joins that line.
                this.addPlainSegment(this.lineWidth, width, style, new StringBuffer(" ").append(styled).append(" ").toString(), true);
                if (toEnd || endIndex == nextIndex) {
                    text = tail.substring(endIndex);
                } else {
                    text = tail.substring(endIndex + 2);
                }
                i = -1;
            }
            else {
                int breakIndex;
                if ((breakIndex = text.indexOf("\n")) == -1) {
                    final int stringWidth = GameConfig.font.stringWidth(text);
                    this.lineWidth += stringWidth;
                    this.addPlainSegment(this.lineWidth, width, 0, text, false);
                    text = "";
                }
                else {
                    final String lineText = text.substring(0, breakIndex);
                    this.lineWidth += GameConfig.font.stringWidth(lineText);
                    this.addPlainSegment(this.lineWidth, width, 0, lineText, true);
                    this.newLinePending = true;
                    this.lineWidth = 0;
                    text = text.substring(breakIndex + 1);
                    i = -1;
                }
            }
        }
	}
	
	/**
	 * Cuts text the same way as addSegment. When a cut piece starts a line here, it gets offsetX 0
	 * and counts in lineStarts.
	 */
	private void addPlainSegment(final int totalWidth, final int maxWidth, final int style, String text, final boolean forceNewLine) {
		
		final TextLine l = null;		
		int lengthWidth = (totalWidth - GameConfig.font.stringWidth(text));
		if (totalWidth > maxWidth) {
			int remaining = maxWidth - lengthWidth;
			int dummyIndex = 0;
			int dummyFlag = 0;
			if (remaining == 0 && totalWidth / maxWidth <= 0) {
				final TextLine segment = new TextLine();
				
				segment.kind = 1;
				segment.text = text;
				segment.style = style;
				segment.startsLine = 1;
				if (segment.startsLine == 1) {
					segment.offsetX = 0;
					++this.lineStarts;
					this.lineWidth = GameConfig.font.stringWidth(text);
					this.segmentX = GameConfig.font.stringWidth(text);
				} else {
					segment.offsetX = this.segmentX;
					this.segmentX += GameConfig.font.stringWidth(text);
				}
				if (segment.startsLine == 1) {
					++this.lineCount;
				}
				this.lines.addElement(segment);
			} else {
				int i = 1;
				while (i <= text.length()) {
					dummyFlag = 0;
					int prefixWidth;
					// Same growth test as in addSegment: the piece ends one character before the
					// prefix that exceeds remaining.
					if ((prefixWidth = GameConfig.font.stringWidth(text.substring(0, i))) > remaining) {
						String dummyText = text.substring(0, i - 1);
						final TextLine segment = new TextLine();
						segment.kind = 1;
						segment.text = dummyText;
						segment.style = style;
						if (this.newLinePending) {
							segment.startsLine = 1;
							this.newLinePending = false;
						} else {
							segment.startsLine = !forceNewLine && dummyIndex == 0 ? 0
									: 1;
						}
						if (segment.startsLine == 1) {
							segment.offsetX = 0;
							++this.lineStarts;
							this.lineWidth = GameConfig.font.stringWidth(text);
							this.segmentX = GameConfig.font.stringWidth(text);
						} else {
							segment.offsetX = this.segmentX;
							this.segmentX += GameConfig.font
									.stringWidth(dummyText);
						}
						if (segment.startsLine == 1) {
							++this.lineCount;
						}
						this.lines.addElement(segment);
						text = text.substring(i - 1);
						remaining = maxWidth;
						// Reset to 0 so the i++ below restarts the scan at prefix length 1 of the
						// cut text.
						i = 0;
						dummyIndex++;
						dummyFlag = -1;
					}
					i++;
				}
				if (dummyFlag == 0) {
					final TextLine segment = new TextLine();					
					segment.kind = 1;
					segment.text = text;
					segment.style = style;
					if (this.newLinePending) {
						segment.startsLine = 1;
						this.newLinePending = false;
					} else {
						segment.startsLine = !forceNewLine && dummyIndex == 0 ? 0
								: 1;
					}
					if (segment.startsLine == 1) {
						segment.offsetX = 0;
						++this.lineStarts;
						this.lineWidth = GameConfig.font.stringWidth(text);
						this.segmentX = GameConfig.font.stringWidth(text);
					} else {
						segment.offsetX = 0;
						this.segmentX += GameConfig.font.stringWidth(text);
					}
					if (segment.startsLine == 1) {
						++this.lineCount;
					}
					this.lines.addElement(segment);
				}
			}
		} else {
			final TextLine segment = new TextLine();
			segment.kind = 1;
			segment.text = text;
			segment.style = style;
			if (this.newLinePending) {
				segment.startsLine = 1;
				this.newLinePending = false;
			} else {
				// Here a styled run arrives with forceNewLine, so it starts its own line, like
				// text that ended at "\n".
				segment.startsLine = forceNewLine ? 1 : 0;
			}
			if (segment.startsLine == 1) {
				segment.offsetX = 0;
				++this.lineStarts;
				this.lineWidth = GameConfig.font.stringWidth(text);
				this.segmentX = GameConfig.font.stringWidth(text);
			} else {
				segment.offsetX = this.segmentX;
				this.segmentX += GameConfig.font.stringWidth(text);
			}
			if (segment.startsLine == 1) {
				++this.lineCount;
			}
			this.lines.addElement(segment);
		}
	}
}
