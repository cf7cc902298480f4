package text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import org.junit.Before;
import org.junit.Test;

import data.SaveData;

/**
 * The mall cache of reply 8026: entries saved one by one into a named store come back keyed 0, 1,
 * … in the order they were saved, and clearing the store drops them.
 */
public class RecordStoreTest {

    @Before
    public void setUp() {
        Emulator.start();
        RecordStore.cinitclone();
    }

    @Test
    public void savedEntriesLoadInOrderUntilCleared() {
        SaveData first = new SaveData();
        first.stringA = "first";
        SaveData second = new SaveData();
        second.stringA = "second";
        RecordStore.save("MALL1", first.toBytes());
        RecordStore.save("MALL1", second.toBytes());
        RecordStore.close("MALL1");

        Hashtable entries = RecordStore.load("MALL1");
        RecordStore.close("MALL1");
        assertEquals(2, entries.size());
        assertEquals("first", ((SaveData) entries.get(new Integer(0))).stringA);
        assertEquals("second", ((SaveData) entries.get(new Integer(1))).stringA);

        RecordStore.clear("MALL1");
        assertTrue(RecordStore.load("MALL1").isEmpty());
        RecordStore.close("MALL1");
    }
}
