/*
 * Plain data holder with public fields for one definition: an index, a min/max range, kind and
 * tier bytes, two byte arrays, three hashtables and parallel value and label arrays, with no
 * behaviour.
 */
package game.sprite2;

import java.util.Hashtable;

public final class Definition {
    public int index;
    public int minValue;
    public int maxValue;
    public byte kind;
    public String name;
    public String description;
    public byte[] dataA;
    public byte[] dataB;
    public Hashtable properties;
    public Hashtable lookup;
    public Hashtable extras;
    public byte tier;
    public short weight;
    public boolean enabled;
    public int[] values;
    public String[] labels;
}
