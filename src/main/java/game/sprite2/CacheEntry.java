package game.sprite2;

public final class CacheEntry {
	/**
	 * This is the ordering key within its slot; addEntry adds to it when the same key is requested
	 * again.
	 */
	int priority;
	String key;
	
	/**
	 * @param owner Cache owner (unused)
	 * @param unusedB Unused
	 */
	public CacheEntry(SlotCache owner, String key, int priority, byte unusedB) {
		this.priority = priority;
		this.key = key;
	}
}
