package text;

import java.util.Hashtable;

import app.ui.Static;
import data.SaveData;

/**
 * RMS stores addressed by name, each holding one SaveData per record. A store opened by save stays
 * open until close, so a run of saves writes into one open store.
 */
public final class RecordStore {
    private static Hashtable openStores;

    private RecordStore() {
    }

    private static javax.microedition.rms.RecordStore open(String name) throws Exception {
        javax.microedition.rms.RecordStore store;
        if ((store = (javax.microedition.rms.RecordStore) openStores.get(name)) == null) {
            store = javax.microedition.rms.RecordStore.openRecordStore(name, true);
            openStores.put(name, store);
        }
        return store;
    }

    /** Appends one record. */
    public static void save(String name, byte[] data) {
        try {
            open(name).addRecord(data, 0, data.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Every record of the store in record order, keyed 0, 1, 2 … as Integer. */
    public static Hashtable load(String name) {
        Hashtable entries = new Hashtable();
        try {
            javax.microedition.rms.RecordStore store = open(name);
            int key = 0;
            for (int id = 1; id < store.getNextRecordID(); ++id) {
                byte[] data;
                try {
                    data = store.getRecord(id);
                } catch (javax.microedition.rms.InvalidRecordIDException e) {
                    continue;
                }
                entries.put(new Integer(key++), new SaveData(data));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entries;
    }

    public static void close(String name) {
        javax.microedition.rms.RecordStore store;
        if ((store = (javax.microedition.rms.RecordStore) openStores.remove(name)) != null) {
            try {
                store.closeRecordStore();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Deletes the store with all its records. */
    public static void clear(String name) {
        close(name);
        try {
            javax.microedition.rms.RecordStore.deleteRecordStore(name);
        } catch (javax.microedition.rms.RecordStoreNotFoundException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cinitclone() {
        openStores = new Hashtable();
    }

    public static void clears() {
        openStores = null;
    }

    static {
        Static.regClass(47);
        cinitclone();
    }
}
