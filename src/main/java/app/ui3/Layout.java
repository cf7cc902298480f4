/*
 * Plain mutable holder of layout values: an enabled flag and short-sized measurements, without
 * behavior.
 */
package app.ui3;

public final class Layout {
    public boolean enabled;
    public short gap;
    public short indent;
    public short left;
    public short top;
    public short width;
    public short height;
}
