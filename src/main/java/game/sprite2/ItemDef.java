/*
 * Plain data record of one item's id, name, type, texts and asset names.
 */
package game.sprite2;

public final class ItemDef {

   public int id;
   public String name;
   public byte type;
   public boolean stackable;
   public String description;
   public String iconName;
   public String soundName;
}
