/*
 * Pairs a cache key with the weight SlotCache orders its slots by.
 */
package data;

public final class CacheEntry {
    int weight;
    String key;
    public CacheEntry(SlotCache holder, String key, int weight, byte type) {
        this.weight = weight;
        this.key = key;
    }
}
