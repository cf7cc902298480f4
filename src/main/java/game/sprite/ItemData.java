/*
 * Plain mutable record of item and display data: slot, counts, pricing, stats, position, animation
 * frame range and facing. Both constructors apply the same defaults: slot -1, defense and
 * direction 1, timestamp, frame range, type and turn at zero, and the item hidden. The second
 * constructor also places the item at posX, posY with the given type. faceDirection sets an item's
 * facing from its attack value.
 */
package game.sprite;

public final class ItemData
{
    public byte slot;
    public byte count;
    public byte kind;
    public String name;
    public byte iconIndex;
    public byte direction;
    public long timestamp;
    public short attack;
    public short posX;
    public short posY;

    public short hp;
    public boolean stackable;
    public int cost;
    public int exp;
    public int duration;
    public byte sortOrder;
    public byte quality;
    public String description;
    public int level;
    public short price;
    public byte group;
    public String tag;
    public String iconPath;
    public short range;
    public boolean visible;
    public byte cooldown;
    public byte type;
    public byte tier;
    public byte element;
    public short startFrame;
    public byte defense;
    public byte rank;
    public short endFrame;
    public short[] frames;
    public short width;
    public short height;
    public byte turn;
    public short maxCount;
    public byte speed;

    public ItemData()
    {
        slot = -1;
        defense = 1;
        direction = 1;
        timestamp = 0L;
        startFrame = 0;
        endFrame = 0;
        type = 0;
        turn = 0;
        visible = false;
    }

    public ItemData(short posX, short posY, byte type)
    {
        slot = -1;
        defense = 1;
        direction = 1;
        timestamp = 0L;
        startFrame = 0;
        endFrame = 0;
        this.type = 0;
        turn = 0;
        visible = false;
        this.posX = posX;
        this.posY = posY;
        this.type = type;
    }

    public static void faceDirection(ItemData item)
    {
        // A null item is left alone; a positive attack sets direction to -1, and zero or negative
        // sets it to 1.
        if(item != null)
            if(item.attack > 0)
                item.direction = -1;
            else
                item.direction = 1;
    }
}
