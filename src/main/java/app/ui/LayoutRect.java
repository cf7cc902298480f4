/*
 * Mutable holder for a rectangle's position, size, enabled flag and padding.
 */
package app.ui;

public final class LayoutRect {
    // 位置
    public short x;
    public short y;

    // 总宽高
    public short width;
    public short height;

    // 可用区域
    public boolean enabled;
    public short padX;
    public short padY;
}
