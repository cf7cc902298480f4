package data;

/**
 * Static tables shared by the actors and the appearance packets.
 */
public final class Tables {
    /** Part slots (DuelEntry.setPart) filled per sex and face from reply 738's first block. */
    public static final int[] dgTypes = { 1, 8 };
    /** Part slots filled per class from reply 738's second block; a 2 (body) carries a type byte. */
    public static final int[] dhTypes = { 2, 7, 4, 9 };
    /** Class names, 1-based by class code, in the order Actor.levelLabel lists them. */
    public static final String[] STATUS_NAMES = { "Lực sĩ", "Sái hầu", "Pháp sư", "Phù thủy" };
    /** Ticks per tile for each speed level, slowest first; 4 is the default walk. */
    public static final byte[] levels = { 8, 6, 4, 3, 2 };
}
