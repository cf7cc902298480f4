package store;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Item ids are 1-based: with several items to a record the id picks the record and the slot in
 * it; with one, the id is the record id.
 */
public class RecordLocatorTest {

    @Test
    public void itemIdGivesRecordAndSlot() {
        RecordLocator locator = new RecordLocator(null, 4);
        locator.locate(1);
        assertEquals(1, locator.recordId);
        assertEquals(0, locator.offset);
        locator.locate(8);
        assertEquals(2, locator.recordId);
        assertEquals(3, locator.offset);
        locator.locate(9);
        assertEquals(3, locator.recordId);
        assertEquals(0, locator.offset);
    }

    @Test
    public void singleItemRecordsUseTheItemId() {
        RecordLocator locator = new RecordLocator(null, 1);
        locator.locate(5);
        assertEquals(5, locator.recordId);
        assertEquals(0, locator.offset);
    }
}
