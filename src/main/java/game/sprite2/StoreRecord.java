/*
 * Plain data holder for one record. text starts empty, and every other field stays at its default
 * until assigned.
 */
package game.sprite2;

public final class StoreRecord {

	public int id;
	public short mapId;
	public int exp;
	public String name;
	public String text = "";
	public short level;
	public String[] labels;
	public short[] ids;
	public short[] counts;
	public short[] flags;
	public int[] values;
}
