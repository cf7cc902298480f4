/*
 * Plain holder for one shop: name, note (empty by default), rank, level, gold, price and arrays of
 * item labels, ids, prices, counts and flags.
 */
package data;

public final class ShopData {

    public int      price;
    public short    rank;
    public int      gold;
    public String   shopName;
    public String   shopNote   = "";
    public String[] itemLabels;
    public int[]    itemIds;
    public short[]  itemPrices;
    public short[]  itemCounts;
    public short[]  itemFlags;
    public short    level;
    public int id;
}
