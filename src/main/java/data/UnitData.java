/*
 * Mutable record of unit, skill and position values kept in public fields, with two constructors
 * and one static helper. Both constructors set scale and sign to 1 and group to -1, and zero
 * score, hp, mp, mode, rank and locked. The three-argument constructor also stores a start
 * position and then overrides mode with its argument. Every field a constructor does not touch
 * keeps its Java default.
 */
package data;

public final class UnitData {
    public int index;
    public String label;
    public int timer;
    public int extra;
    public short power;
    public byte turn;
    public byte tier;
    public byte flags;
    public byte team;
    public short offset;
    public short range;
    public byte state;
    public String tag;
    public byte group;
    public short cost;
    public boolean active;
    public short width;
    public short[] stats;
    public short startX;
    public short startY;
    public String text;
    public byte kindCode;
    public byte dir;
    public byte stance;
    public short rate;
    public int value;
    public byte phase;
    public String name;
    public byte scale;
    public byte layer;
    public byte sign;
    public long score;
    public short hp;
    public short mp;
    public byte mode;
    public short height;
    public byte rank;
    public byte level;
    public boolean locked;
    public short elapsed;
    public short total;
    public int cooldown;
    public byte spellType;
    public byte costType;
    public int hpCost;
    public byte targetMode;
    public byte loops;
    public short speed;
    public byte frameStep;
    public boolean followTarget;

    /**
     * mode is zeroed first and then set from the parameter, so the argument is the value that
     * remains.
     */
    public UnitData(short px, short py, byte mode) {
        this.score = 0L;
        this.hp = (short)0;
        this.mp = (short)0;
        this.mode = (byte)0;
        this.rank = (byte)0;
        this.locked = false;
        this.scale = 1;
        this.group = -1;
        this.sign = 1;
        this.startX = px;
        this.startY = py;
        this.mode = mode;
    }

    public UnitData() {
        this.score = 0L;
        this.hp = (short)0;
        this.mp = (short)0;
        this.mode = (byte)0;
        this.rank = (byte)0;
        this.locked = false;
        this.scale = 1;
        this.group = -1;
        this.sign = 1;
    }

    /**
     * Sets sign from power: a positive power gives -1, while zero or negative power gives 1; for
     * example, power 20 yields sign -1. A null unit is ignored.
     */
    public static void normalizeSign(UnitData e) {
        if (e == null) {
            return;
        }
        if (e.power > 0) {
            e.sign = -1;
        } else {
            e.sign = 1;
        }
    }

    public byte maxLevel;
    public String nextDescription;
    public byte offsetType;
    public int requiredExp;
    public short requiredLevel;
    public byte requiredType;
    public boolean rotate;
    public short shortcut;
    public byte action;
}
