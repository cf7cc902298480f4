/*
 * Empty abstract base type, extended here by Rect.
 */
package app.ui3;

public abstract class Shape
{
    
}
