/*
 * Mutable record of a unit's stats and position held in public fields. Both constructors set the
 * same defaults, such as group -1, maxLevel 1 and direction 1. updateDirection recomputes
 * direction from power.
 */
package game.sprite2;

public final class UnitData {
	public int count;
	public String title;
	public int experience;
	public String icon;
	public String description;
	public byte group;
	public byte rank;
	public boolean locked;
	public boolean enabled;
	public byte maxLevel;
	public int index;
	public byte slot;
	public byte cost;
	public short level;
	public byte direction;
	public long seed;
	public short hits;
	public short misses;
	public byte mode;
	public byte type;
	public short[] frames;
	public short cooldown;
	public byte minLevel;
	public byte flags;
	public short wait;
	public short damage;
	public byte width;
	public byte height;
	public short power;
	public int price;
	public byte range;
	public byte kind;
	public String tag;
	public short posY;
	public short armor;
	public byte speed;
	public short posX;
	public short radius;
	public byte stage;
	
	public UnitData() {
		this.group = -1;
		this.maxLevel = 1;
		this.direction = 1;
		this.seed = (long)0;
		this.hits = 0;
		this.misses = 0;
		this.type = 0;
		this.stage = 0;
		this.enabled = false;
	}
	
	/**
	 * Applies the shared defaults, then sets the position and overwrites type from 0 to value.
	 */
	public UnitData(short posX, short posY, byte value) {
		this.group = -1;
		this.maxLevel = 1;
		this.direction = 1;
		this.seed = 0L;
		this.hits = 0;
		this.misses = 0;
		this.type = 0;
		this.stage = 0;
		this.enabled = false;
		this.posX = posX;
		this.posY = posY;
		this.type = value;
	}
	
	/**
	 * Does nothing for null. A positive power gives direction -1, and zero or negative gives 1;
	 * for example, power 5 gives -1 and power 0 gives 1.
	 */
	public static void updateDirection(UnitData unit) {
		if (unit != null) {
			if (unit.power > 0) {
				unit.direction = -1;
			} else {
				unit.direction = 1;
			}
		}
	}
}
