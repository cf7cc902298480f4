/*
 * Pairs a cache key with its accumulated use count for ResourceCache.
 */
package game.sprite;

public final class CacheRecord
{
    int uses;
    String key;

    public CacheRecord(ResourceCache cache, String key, int uses, byte mode)
    {
        this.uses = uses;
        this.key = key;
    }
}
