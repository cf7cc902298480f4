/*
 * Per-type cache of loaded resources with use-count based eviction, shared through a lazily
 * created singleton. Each of the 8 type slots keeps a Vector of CacheRecords sorted by descending
 * use count and a Hashtable from key to Resource. The two are meant to hold the same keys, which
 * checkConsistency tests. acquire adds to the count of a cached key, or loads it through insertNew
 * and evicts the lowest-counted record when the slot is full. getObject then returns the cached
 * object.
 */
package game.sprite;

import b.Static;
import app.game.GameConfig;
import app.grid.Resource;
import app.grid.ResourceLoader;
import app.grid.SharedFont;

import java.util.Hashtable;
import java.util.Vector;

public final class ResourceCache
{
    /**
     * Created on first getInstance; initStatics and clearStatics reset it to null, so the next
     * call builds empty lists.
     */
    private static ResourceCache instance;
    private Vector records[];
    private Hashtable objects[];
    /**
     * Maximum record count per type slot, indexed like records and objects.
     */
    public static int capacities[];

    static {
        Static.regClass(5);
        initStatics();
    }

    private ResourceCache()
    {
        initLists();
    }

    public static synchronized ResourceCache getInstance()
    {
        if(instance == null)
            instance = new ResourceCache();
        return instance;
    }

    private void initLists()
    {
        records = new Vector[8];
        objects = new Hashtable[8];
        for(int i = 0; i < 8; i++)
        {
            records[i] = new Vector(1);
            objects[i] = new Hashtable(1);
        }

    }

    /**
     * True only when a record with the key exists and the object table also holds it; i must be a
     * slot from 0 to 7.
     */
    public final boolean hasEntry(int i, String s)
    {
        for(int j = 0; j < records[i].size(); j++)
        {
            CacheRecord cacherecord;
            if((cacherecord = (CacheRecord)records[i].elementAt(j)).key.equals(s) && objects[i].containsKey(s))
                return true;
        }

        return false;
    }

    public final synchronized Resource getObject(int i, String s)
    {
        if(hasEntry(i, s))
            return (Resource)objects[i].get(s);
        else
            return null;
    }

    public final synchronized boolean acquire(int i, String s, int j, byte mode)
    {
        // Set when the key was found and counted, or when a new record was inserted.
        boolean flag = false;
        for(int k = 0; k < records[i].size(); k++)
        {
            checkConsistency(i, s);
            CacheRecord cacherecord;
            if((cacherecord = (CacheRecord)records[i].elementAt(k)).key.equals(s))
            {
                // Adds j to the existing count, then moves the record up to keep the descending
                // order.
                cacherecord.uses += j;
                reorder(i, k);
                flag = true;
            }
        }

        if(!flag)
            if(records[i].size() < capacities[i])
            {
                int l;
                if((l = insertNew(i, s, j, mode)) >= 0)
                {
                    reorder(i, l);
                    flag = true;
                }
            } else
            if(j < ((CacheRecord)records[i].lastElement()).uses)
            {
                SharedFont.getInstance();
                SharedFont.release();
            } else
            {
                // Full: drop the last (least used) record to make room for the new one
                boolean evicted = false;
                if(!records[i].isEmpty())
                {
                    CacheRecord first;
                    if((first = (CacheRecord)records[i].lastElement()) != null)
                    {
                        checkConsistency(i, first.key);
                        // Evicts only when both the record and its object exist, removing the pair
                        // together.
                        if(objects[i].containsKey(first.key))
                        {
                            objects[i].remove(first.key);
                            records[i].removeElementAt(records[i].size() - 1);
                            checkConsistency(i, first.key);
                            evicted = true;
                        } else
                        {
                            SharedFont.getInstance();
                            SharedFont.release();
                        }
                    } else
                    {
                        SharedFont.getInstance();
                        SharedFont.release();
                    }
                }
                // The new key is loaded only after a slot was freed, so the record count stays
                // within capacity.
                if(evicted)
                {
                    int j1;
                    if((j1 = insertNew(i, s, j, mode)) >= 0)
                    {
                        reorder(i, j1);
                        flag = true;
                    }
                } else
                {
                    SharedFont.getInstance();
                    SharedFont.release();
                }
            }
        return flag;
    }

    private boolean hasObject(int i, String s)
    {
        return objects[i].containsKey(s);
    }

    /**
     * Returns false when the key is in the record list but not in the object table, or the
     * reverse.
     */
    private boolean checkConsistency(int i, String s)
    {
        String prefix = "Xác nhận lỗi!";
        boolean consistent = true;
        int j = -1;
        for(int k = 0; k < records[i].size(); k++)
        {
            CacheRecord cacherecord;
            if((cacherecord = (CacheRecord)records[i].elementAt(k)).key.equals(s))
            {
                j = k;
                break;
            }
        }

        boolean keyFound = false;
        if(j >= 0)
            keyFound = true;
        boolean resFound = hasObject(i, s);
        if(keyFound != resFound)
        {
            if(keyFound && !resFound)
                (new StringBuffer()).append(prefix).append("Key tồn tại, res không tồn tại");
            else
            if(!keyFound && resFound)
                (new StringBuffer()).append(prefix).append("Key không tồn tại, res tồn tại");
            SharedFont.getInstance();
            SharedFont.release();
            consistent = false;
        }
        return consistent;
    }

    // Moves the record at index j to its place in descending use order
    private void reorder(int i, int j)
    {
        CacheRecord cacherecord = (CacheRecord)records[i].elementAt(j);
        records[i].removeElementAt(j);
        // A record taken from a one-element list is simply put back.
        if(records[i].isEmpty())
        {
            records[i].addElement(cacherecord);
            return;
        }
        for(int k = 0; k < records[i].size(); k++)
        {
            CacheRecord other;
            if(!(other = (CacheRecord)records[i].elementAt(k)).key.equals(cacherecord.key))
            {
                // The record goes before the first one with strictly fewer uses, so ties keep the
                // older record first; e.g. counts 9,5,2 and a record of 5 yield 9,5,5,2.
                if(cacherecord.uses > other.uses)
                {
                    records[i].insertElementAt(cacherecord, k);
                    return;
                }
                // Reaching the end without a smaller count appends the record last.
                if(k == records[i].size() - 1)
                {
                    records[i].addElement(cacherecord);
                    return;
                }
            }
        }

    }

    private int insertNew(int i, String s, int j, byte mode)
    {
        int k = -1;
        checkConsistency(i, s);
        // A key already in the object table is not loaded again, and -1 is returned.
        if(!hasObject(i, s))
        {
            Resource resource = null;
            // Mode 2 loads and mode 1 reads the resource; any other mode loads nothing, so -1
            // comes back.
            if(mode == 2)
                resource = ResourceLoader.loadResource(i, s);
            else
            if(mode == 1)
                resource = ResourceLoader.readResource(i, s);
            if(resource != null)
            {
                // The object and the record are added together so both structures hold the key.
                objects[i].put(s, resource);
                CacheRecord cacherecord = new CacheRecord(this, s, j, mode);
                records[i].addElement(cacherecord);
                // The index of the new last element is returned for acquire to reorder.
                k = records[i].size() - 1;
                checkConsistency(i, s);
            }
        } else
        {
            SharedFont.getInstance();
            SharedFont.release();
        }
        return k;
    }

    public final void clearType(int i)
    {
        clearTypeEntries(i, null);
    }

    /**
     * Empties both the record list and the object table of slot i.
     */
    private synchronized void clearTypeEntries(int i, Hashtable table)
    {
        records[i].removeAllElements();
        objects[i].clear();
    }

    public static void initStatics()
    {
        instance = null;
        // One capacity per slot 0 to 7; the last three depend on GameConfig.sizes, e.g. a sizes[0]
        // of 5 gives slot 7 a capacity of 10.
        capacities = (new int[] { 
            16, 30, 10, 100, 60, GameConfig.sizes[1] + 1 + 1 + 2, GameConfig.sizes[2] + 1 + 5 + 5, GameConfig.sizes[0] << 1
        });
    }

    public static void clearStatics()
    {
        instance = null;
        capacities = null;
    }
}
