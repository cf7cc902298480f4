/*
 * Keeps a running total of amounts recorded under id and tid pairs, labelled by a key built from
 * two shorts. Each record is a four-element Vector holding the id as Integer, the tid as Byte, the
 * amount as Integer and a zero Byte. put adds or replaces a record and remove drops one, and both
 * adjust total by the amount involved so it tracks the sum of stored amounts. The label is fixed
 * at construction by toKey, which also clamps the caller's array in place.
 */
package data;

import java.util.Vector;
import text.FontManager;

public final class KeyCounter {
    /**
     * Keeps a reference to key rather than a copy, so the clamping done by toKey shows in parts
     * and in the caller's array alike.
     */
    public KeyCounter(Effects owner, short[] key) {
        this.parts = key;
        this.total = 0;
        this.records = new Vector(1);
        this.label = KeyCounter.toKey(key);
    }

    /**
     * The call is ignored without records or a non-empty label. A new id/tid pair appends a
     * record. An existing pair moves total from the old amount to the new one and stores the new
     * amount.
     */
    public final void put(int id, byte tid, int amount) {
        if (this.records == null || this.label == null || this.label.equals((Object)"")) {
            return;
        }
        Vector entry = null;
        // The first record is appended here because the loop below only appends once it reaches
        // the last existing record, which an empty list does not have.
        if (this.records.isEmpty()) {
            entry = new Vector(4);
            entry.addElement((Object)new Integer(id));
            entry.addElement((Object)new Byte(tid));
            entry.addElement((Object)new Integer(amount));
            entry.addElement((Object)new Byte((byte)0));
            this.records.addElement(entry);
            this.total += amount;
            return;
        }
        int i = 0;
        while (i < this.records.size()) {
            entry = (Vector)this.records.elementAt(i);
            Integer itemId = (Integer)entry.elementAt(0);
            Byte key = (Byte)entry.elementAt(1);
            Integer amount2 = (Integer)entry.elementAt(2);
            if (itemId.intValue() == id && key.byteValue() == tid) {
                this.total -= amount2.intValue();
                this.total += amount;
                entry.setElementAt((Object)new Integer(amount), 2);
                return;
            }
            // Reaching the last record without a match means the pair is new; for example, with
            // records for (1,0) and (2,0), put(3,0,5) appends a third record and raises total by
            // 5.
            if (i == this.records.size() - 1) {
                entry = new Vector(4);
                entry.addElement((Object)new Integer(id));
                entry.addElement((Object)new Byte(tid));
                entry.addElement((Object)new Integer(amount));
                entry.addElement((Object)new Byte((byte)0));
                this.records.addElement(entry);
                this.total += amount;
                return;
            }
            ++i;
        }
    }

    public final boolean remove(int id, byte tid) {
        // Same guard as put; when it fails nothing changes and false is returned.
        if (this.records == null || this.label == null || this.label.equals((Object)"")) {
            FontManager.getInstance();
            FontManager.release();
            return false;
        }
        Vector entry = null;
        int i = 0;
        while (i < this.records.size()) {
            entry = (Vector)this.records.elementAt(i);
            Integer id2 = (Integer)entry.elementAt(0);
            Byte key = (Byte)entry.elementAt(1);
            Integer count = (Integer)entry.elementAt(2);
            // Only the first match is removed, and put never appends a pair it already holds.
            if (id2.intValue() == id && key.byteValue() == tid) {
                this.records.removeElementAt(i);
                this.total -= count.intValue();
                return true;
            }
            ++i;
        }
        return false;
    }

    /**
     * Zero or negative parts become 0 and are written back into the array; for example, {-3, 7}
     * becomes {0, 7} and yields "0/7". The array needs at least two elements.
     */
    public static String toKey(short[] key) {
        if (key[0] <= 0) {
            key[0] = 0;
        }
        if (key[1] <= 0) {
            key[1] = 0;
        }
        return new String(new StringBuffer().append(key[0]).append("/").append(key[1]).toString());
    }

    String label;
    int total;
    short[] parts;
    Vector records;
}
