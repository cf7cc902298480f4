/*
 * Plain holder of one item's id, type, enabled flag, texts, icon and sound.
 */
package game.sprite;

public final class ItemInfo {

    public int id;
    public byte type;
    public boolean enabled;
    public String title;
    public String text;
    public String icon;
    public String sound;
}
