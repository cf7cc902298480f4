/*
 * Holds one item's fields as public data; the constructor keeps nothing from its owner argument.
 */
package app.ui4;

public final class ItemRecord {
    public int id;
    public byte type;
    public boolean enabled;
    public byte rank;
    public String name;
    public int value;
    public byte level;
    public byte count;

    ItemRecord(DialogManager owner) {}
}
