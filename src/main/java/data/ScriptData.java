/*
 * Plain record of public fields for one script entry, with no behaviour; whoever fills it decides
 * which fields mean something, and any field not set stays null or zero.
 */
package data;

public final class ScriptData {
   public byte type;
   public int[] values;
   public int count;
   public String[] items;
   public String[] names;
   public ScriptData[][] children;
   public short[] shorts;
   public String text;
   public String[] labels;
   public int minValue;
   public int maxValue;
   public byte[] bytes;
   public byte flagA;
   public byte flagB;
   public byte flagC;
   public String extra;
    public String[] iconNames;
    public int[] ids;
    public String optionTag;
}
