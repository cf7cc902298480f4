package app.ui;

/**
 * Empty base type that Cell and Grid extend.
 */
public abstract class Rect {
}
