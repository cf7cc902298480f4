/*
 * Plain data holder made only of public fields, with no behavior; every field starts at its Java
 * default of null, zero or false.
 */
package data;

import java.util.Hashtable;

public final class CatalogEntry {
    public String name;
    public int[] values;
    public String[] options;
    public String description;
    public short cost;
    public byte type;
    public int minValue;
    public boolean unlocked;
    public byte[] costs;
    public int maxValue;
    public byte maxLevel;
    public byte[] levels;
    public int number;
    public Hashtable byCode;
    public Hashtable byName;
    public Hashtable byKey;
}
