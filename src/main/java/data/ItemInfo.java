/*
 * Plain holder for one item's id, texts, icon, sound, type and stacking flag.
 */
package data;

public final class ItemInfo {

    public int     itemId;
    public String  itemName;
    public String  itemDesc;
    public String  iconName;
    public String  soundName;
    public byte    itemType;
    public boolean stackable;
    public int id;
}
