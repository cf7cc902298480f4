package game.ui;

/**
 * Holds bounds values and an enabled flag.
 */
public final class LayoutBounds {
    /**
     * Plain field holder with no logic; every coordinate is stored as a short.
     */
    public short left;
    public short top;
    public short width;
    public short height;
    public short right;
    public short bottom;
    public boolean enabled;
}
