package game.ui;

/**
 * Empty base type that Rect extends.
 */
public abstract class Shape {
}
