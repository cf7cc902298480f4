/*
 * Plain data holder with public fields and no behaviour; children lets one entry nest a
 * two-dimensional grid of further entries.
 */
package game.sprite2;

public final class LevelData {
  public String text;
  public int width;
  public int height;
  public byte[] data;
  public byte flagA;
  public byte flagB;
  public byte flagC;
  public byte kind;
  public LevelData[][] children;
  public short[] indices;
  public String[] labels;
  public String[] options;
  public String[] names;
  public int[] values;
  public int count;
  public String tooltip;
}
