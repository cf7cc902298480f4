/*
 * Holds one piece of laid-out text with its position and style values.
 */
package text;

public final class TextSegment {
	public int x;
	public int startsLine;
	public byte kind;
	public byte flags;
	public int size;
	public int offset;
	public String text;
	public String altText;
	public String tooltip;
}
