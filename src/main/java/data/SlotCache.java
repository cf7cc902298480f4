/*
 * A singleton cache of loaded resources split into eight slots, each capped by a count in limits.
 * Each slot keeps a Vector of CacheEntry ordered by descending weight alongside a Hashtable from
 * key to Resource, and add, insertNew and the eviction path change the two together. add either
 * raises the weight of a known key or loads a new one through ResourceLoader, evicting the
 * lightest entry when the slot is full. get2 returns a resource only when both structures hold the
 * key. The static initializer fills limits, and clears nulls both the instance and limits.
 */
package data;

import game3.GameConfig;
import java.util.Hashtable;
import java.util.Vector;
import text.FontManager;
import text.Resource;
import text.ResourceLoader;
import app.ui.Static;

public final class SlotCache {
    
    /**
     * Maximum entry count per slot, indexed 0 to 7; the last three values depend on
     * GameConfig.counts.
     */
    public static int[] limits;
    
    /**
     * Created lazily by getInstance; cinitclone and clears null it so the next call builds a
     * fresh, empty cache.
     */
    private static SlotCache instance;
    
    private Vector[] slots;
    
    private Hashtable[] slotMaps;

    private SlotCache() {
        this.init();
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized SlotCache getInstance() {
        if (instance == null) {
            instance = new SlotCache();
        }
        return instance;
    }

    private void init() {
        // Exactly eight slots exist, so a slot argument outside 0 to 7 throws
        // ArrayIndexOutOfBoundsException in every method.
        this.slots = new Vector[8];
        this.slotMaps = new Hashtable[8];
        int slot = 0;
        while (slot < 8) {
            this.slots[slot] = new Vector(1);
            this.slotMaps[slot] = new Hashtable(1);
            ++slot;
        }
    }

    public final boolean contains(int slot, String key) {
        int i = 0;
        CacheEntry slotEntry;
        while (i < this.slots[slot].size()) {
            slotEntry = (CacheEntry)this.slots[slot].elementAt(i);
            // The key must be in both the entry list and the map, so a key held by only one of
            // them counts as absent.
            if (slotEntry.key.equals(key) && this.slotMaps[slot].containsKey((Object)key)) {
                return true;
            }
            ++i;
        }
        return false;
    }

    public final synchronized Resource get2(int slot, String key) {
        if (this.contains(slot, key)) {
            return (Resource)this.slotMaps[slot].get((Object)key);
        }
        return null;
    }

    /**
     * Returns true when the key's weight was raised or the key was newly loaded. A known key has
     * its weight added to and is re-sorted, without any reload. A new key is loaded only while the
     * slot is below its limit, or by displacing the last (lightest) entry when the weight is not
     * below that entry's weight. It needs limits to be set.
     */
    public final synchronized boolean add(int slot, String key, int weight, byte type) {
        boolean result = false;
        CacheEntry slot_entry;
        int i = 0;
        while (i < this.slots[slot].size()) {
            this.verify(slot, key);
            slot_entry = (CacheEntry)this.slots[slot].elementAt(i);
            if (slot_entry.key.equals(key)) {
                slot_entry.weight += weight;
                this.moveEntry(slot, i);
                result = true;
            }
            ++i;
        }
        if (!result) {
            // For example, if limits[0] is 16 and slot 0 holds 15 entries, a new key is loaded and
            // then moved to its place by weight.
            if (this.slots[slot].size() < SlotCache.limits[slot]) {
                int slotIndex = this.insertNew(slot, key, weight, type);
                if (slotIndex >= 0) {
                    this.moveEntry(slot, slotIndex);
                    result = true;
                }
            } else {
                CacheEntry lastEntry;
                // The last entry is the lightest, so a full slot rejects any new key lighter
                // than it.
                if (weight < ((CacheEntry)this.slots[slot].lastElement()).weight) {
                    FontManager.getInstance();
                    FontManager.release();
                } else {
                    // the slot is full: evict the last (lightest) entry to make room
                    block5 : {
                        boolean bl;
                        // Eviction removes the key from both the map and the list, and only a
                        // successful removal lets the new key be loaded.
                        if (!this.slots[slot].isEmpty()) {
                            lastEntry = (CacheEntry)this.slots[slot].lastElement();
                            if (lastEntry != null) {
                                this.verify(slot, lastEntry.key);
                                if (this.slotMaps[slot].containsKey((Object)lastEntry.key)) {
                                    bl = true;
                                    this.slotMaps[slot].remove((Object)lastEntry.key);
                                    // Removing index size minus one drops exactly the entry just
                                    // read through lastElement.
                                    this.slots[slot].removeElementAt(this.slots[slot].size() - 1);
                                    this.verify(slot, lastEntry.key);
                                } else {
                                    FontManager.getInstance();
                                    FontManager.release();
                                    bl = false;
                                }
                            } else {
                                FontManager.getInstance();
                                FontManager.release();
                                bl = false;
                            }
                        } else {
                            bl = false;
                        }
                        if (bl) {
                            // If loading fails here, the evicted entry stays removed and add
                            // returns false.
                            int slotIndex = this.insertNew(slot, key, weight, type);
                            if (slotIndex >= 0) {
                                this.moveEntry(slot, slotIndex);
                                result = true;
                            }
                            break block5;
                        }
                        FontManager.getInstance();
                        FontManager.release();
                    }
                }
            }
        }
        return result;
    }

    private boolean hasKey(int slot, String key) {
        return this.slotMaps[slot].containsKey((Object)key);
    }

    // checks that the entry list and the resource map agree on the key
    private boolean verify(int slot, String key) {
        String string1 = "X\u00e1c nh\u1eadn l\u1ed7i!";
        boolean bl = true;
        int i = 0;
        while (i < this.slots[slot].size()) {
            CacheEntry cacheEntry = (CacheEntry)this.slots[slot].elementAt(i);
            if (cacheEntry.key.equals(key)) {
                break;
            }
            ++i;
        }
        boolean bl2 = false;
        // i reaches size only when no entry in the list carries the key.
        bl2 = i < this.slots[slot].size();
        boolean bl3 = false;
        bl3 = this.hasKey(slot, key);
        // Returns false only when exactly one of the two structures holds the key; a key absent
        // from both passes.
        if (bl2 != bl3) {
            if (bl2 && !bl3) {
                new StringBuffer().append(string1).append("Key t\u1ed3n t\u1ea1i, res kh\u00f4ng t\u1ed3n t\u1ea1i");
            } else if (!bl2 && bl3) {
                new StringBuffer().append(string1).append("Key kh\u00f4ng t\u1ed3n t\u1ea1i, res t\u1ed3n t\u1ea1i");
            }
            FontManager.getInstance();
            FontManager.release();
            bl = false;
        }
        return bl;
    }

    // re-inserts the entry so the slot stays ordered by descending weight
    private void moveEntry(int slot, int index) {
        // The entry is taken out first, so the scan compares it only against the other entries.
        CacheEntry entry = (CacheEntry)this.slots[slot].elementAt(index);
        this.slots[slot].removeElementAt(index);
        if (this.slots[slot].isEmpty()) {
            this.slots[slot].addElement((Object)entry);
        } else {
            int i = 0;
            while (i < this.slots[slot].size()) {
                CacheEntry currentEntry = (CacheEntry)this.slots[slot].elementAt(i);
                if (!currentEntry.key.equals(entry.key)) {
                    // Inserting before the first strictly lighter entry places the moved entry
                    // after any equal weights; for example, weights 9, 5, 3 with a moved entry of
                    // weight 5 become 9, 5, 5, 3.
                    if (entry.weight > currentEntry.weight) {
                        this.slots[slot].insertElementAt((Object)entry, i);
                        break;
                    }
                    // With no lighter entry, the entry goes to the end, which is where the
                    // eviction path looks for the lightest one.
                    if (i == this.slots[slot].size() - 1) {
                        this.slots[slot].addElement((Object)entry);
                        break;
                    }
                }
                ++i;
            }
        }
    }

    /**
     * Returns the index of the new entry, which is always the end of the list, or -1 when the key
     * is already mapped, the type is neither 1 nor 2, or the loader returns null.
     */
    private int insertNew(int slot, String key, int weight, byte type) {
        int result = -1;
        this.verify(slot, key);
        if (!this.hasKey(slot, key)) {
            Resource resource = null;
            if (type == 2) {
                resource = ResourceLoader.loadPackedResource(slot, key);
            } else if (type == 1) {
                resource = ResourceLoader.loadPlainResource(slot, key);
            }
            if (resource != null) {
                this.slotMaps[slot].put((Object)key, (Object)resource);
                CacheEntry entry = new CacheEntry(this, key, weight, type);
                this.slots[slot].addElement((Object)entry);
                result = this.slots[slot].size() - 1;
                this.verify(slot, key);
            }
        } else {
            Object firstElement = null;
            FontManager.getInstance();
            FontManager.release();
        }
        return result;
    }

    /**
     * Empties both the entry list and the map of one slot and leaves the other slots untouched.
     */
    public final void clearSlot(int slot) {
        this.reset(slot, null);
    }

    private synchronized void reset(int slot, Hashtable local) {
        this.slots[slot].removeAllElements();
        this.slotMaps[slot].clear();
    }

    /**
     * GameConfig.counts needs at least three values; for example, counts[1] of 6 gives slot 5 a
     * limit of 6 + 1 + 1 + 2 = 10.
     */
    public static void cinitclone() {
        instance = null;
        SlotCache.limits = new int[]{16, 30, 10, 100, 60, GameConfig.counts[1] + 1 + 1 + 2, GameConfig.counts[2] + 1 + 5 + 5, GameConfig.counts[0] << 1};
    }

    /**
     * After this, adding a new key throws NullPointerException until cinitclone runs again,
     * because add reads limits.
     */
    public static void clears() {
        instance = null;
        limits = null;
    }

    static {
        Static.regClass(5);
        SlotCache.cinitclone();
    }
}
