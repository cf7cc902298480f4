/*
 * Keeps a running total of amounts tagged by id and type for one coordinate pair. The constructor
 * derives the string key from the coordinates. add stores or replaces the amount for an id and
 * type pair and remove drops it, each adjusting total so it matches the sum of stored amounts.
 * Each entry is a four-element Vector of id, type, amount and a zero byte.
 */
package game.sprite;

import app.grid.SharedFont;

import java.util.Vector;

public final class UsageTally
{
    String key;
    Vector entries;
    short coords[];
    int total;

    public UsageTally(NetSender sender, short coords[])
    {
        this.coords = coords;
        total = 0;
        entries = new Vector(1);
        key = coordsKey(coords);
    }

    public final void add(int id, byte type, int amount)
    {
        // Nothing is recorded without an entry list or a non-empty key.
        if(entries == null || key == null || key.equals(""))
            return;
        // The first entry is appended directly, since the loop below has nothing to compare
        // against.
        if(entries.isEmpty())
        {
            Vector vector = new Vector(4);
            vector.addElement(new Integer(id));
            vector.addElement(new Byte(type));
            vector.addElement(new Integer(amount));
            vector.addElement(new Byte((byte)0));
            entries.addElement(vector);
            total += amount;
            return;
        }
        for(int k = 0; k < entries.size(); k++)
        {
            Vector entry;
            Integer storedId;
            Byte storedType = (Byte)(entry = (Vector)entries.elementAt(k)).elementAt(1);
            Integer storedAmount = (Integer)entry.elementAt(2);
            // A matching id and type replaces its amount; e.g. stored 10 with total 10, adding 4
            // leaves total 4.
            if((storedId = (Integer)entry.elementAt(0)).intValue() != id || storedType.byteValue() != type)
            {
                // A new entry is appended only after the last entry fails to match.
                if(k == entries.size() - 1)
                {
                    Vector added = new Vector(4);
                    added.addElement(new Integer(id));
                    added.addElement(new Byte(type));
                    added.addElement(new Integer(amount));
                    added.addElement(new Byte((byte)0));
                    entries.addElement(added);
                    total += amount;
                    return;
                }
            } else
            {
                total -= storedAmount.intValue();
                total += amount;
                entry.setElementAt(new Integer(amount), 2);
                return;
            }
        }

    }

    public final boolean remove(int id, byte type)
    {
        boolean flag = false;
        if(entries == null || key == null || key.equals(""))
        {
            SharedFont.getInstance();
            SharedFont.release();
            return flag;
        }
        int j = 0;
        do
        {
            if(j >= entries.size())
                break;
            Byte storedType = (Byte)((Vector)entries.elementAt(j)).elementAt(1);
            Integer storedAmount = (Integer)((Vector)entries.elementAt(j)).elementAt(2);
            Integer storedId = (Integer)((Vector)entries.elementAt(j)).elementAt(0);
            // Only the first entry matching both id and type is removed, and true reports that one
            // was found.
            if(storedId.intValue() != id || storedType.byteValue() != type)
            {
                j++;
                continue;
            }
            entries.removeElementAt(j);
            total -= storedAmount.intValue();
            flag = true;
            break;
        } while(true);
        return flag;
    }

    public static String coordsKey(short coords[])
    {
        // Non-positive coordinates are clamped to 0 in the caller's array itself, so {-3, 5}
        // becomes {0, 5} and the key "0/5".
        if(coords[0] <= 0)
            coords[0] = 0;
        if(coords[1] <= 0)
            coords[1] = 0;
        return new String((new StringBuffer()).append(coords[0]).append("/").append(coords[1]).toString());
    }
}
