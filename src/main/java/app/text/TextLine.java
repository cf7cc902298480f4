/*
 * Holds one wrapped text segment with its style, offset and line-start flag.
 */
package app.text;

public final class TextLine
{

	public int style;
	public int xOffset;
	public int endOffset;
	public byte kind;
	public String text;
	public String label;
	public String annotation;
	public byte extra;
	public int startsLine;
}
