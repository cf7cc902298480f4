/*
 * Maps a 1-based entry number to a record id and a slot offset within that record.
 */
package b.h;

public final class RecordLocator {
	final public void locate(final int n) {
		// With a multiplexer, several logical entries share one record
		if (multiplexer > 1) {
			// With multiplexer 4, entry 6 gives n2 5, recordId 2 and offset 1.
			int n2 = n - 1;
			recordId = n2/multiplexer + 1;
			offset = n2 % multiplexer;
			return;
		}
		recordId = n;
		this.offset = 0;
	}

	@Override
	public String toString() {
		return "RecordLocator{multiplexer=" + this.multiplexer + ", recordId=" + this.recordId + ", offset=" + this.offset + '}';
	}

	int offset;
	private int multiplexer;
	int recordId;

	public RecordLocator(ActionTimer list, final int multiplexer) {
		this.multiplexer = multiplexer;
	}
}
