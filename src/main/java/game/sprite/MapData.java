/*
 * Plain record of a map: id, name, title (empty by default), level, position and several arrays.
 */
package game.sprite;

public final class MapData {

    public int id;
    public String name;
    public String title = "";
    public short level;
    public int x;
    public short y;
    public int[] xs;
    public short[] ys;
    public short[] ids;
    public String[] names;
    public short[] flags;
}
