/*
 * Base record for cached assets, holding a kind tag and source path.
 */
package app.grid;

public class Resource {
	public byte type;
	public String path = "";
}
