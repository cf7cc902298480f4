/*
 * Plain data holder with public fields only and no behaviour; children holds nested arrays of
 * further UnitDef objects, forming a tree.
 */
package game.sprite;

public final class UnitDef {
    public byte slot;
    public int[] values;
    public int count;
    public String[] names;
    public String[] labels;
    public UnitDef[][] children;
    public short[] codes;
    public String title;
    public String[] hints;
    public int cost;
    public int level;
    public byte[] payload;
    public byte tier;
    public byte rarity;
    public byte kind;
    public String description;
}
