/*
 * Record of one laid-out text segment that TextWrapper creates.
 */
package app.grid;

public final class TextLine {

	public int startsLine;

	public byte kind;
	
	public int style;

	public int offsetX;
	
	public String label;

	public String text;
	
	public int width;

	public byte flags;

	public String tooltip;
}
