/*
 * Maps a 1-based item id to the record holding it and to its slot within that record, where each
 * record packs multiplexer items.
 */
package store;

public final class RecordLocator {
    private int multiplexer;
    int recordId;
    int offset;

    public RecordLocator(ActionTimer timer, int multiplexer) {
        this.multiplexer = multiplexer;
    }

    public final void locate(int itemId) {
        if(this.multiplexer > 1) {
            // Trace with multiplexer 4: item 10 gives zeroBased 9, record 3, offset 1; item 0
            // gives record 1 and offset -1, since Java division truncates.
            int zeroBased = itemId - 1;
            int mp = this.multiplexer;
            this.recordId = zeroBased / mp + 1;
            this.offset = zeroBased % mp;
        } else {
            this.recordId = itemId;
            this.offset = 0;
        }
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("RecordLocator{");
        stringBuffer.append("multiplexer=");
        stringBuffer.append(this.multiplexer);
        stringBuffer.append(", recordId=");
        stringBuffer.append(this.recordId);
        stringBuffer.append(", offset=");
        stringBuffer.append(this.offset);
        stringBuffer.append('}');
        return stringBuffer.toString();
    }
}
