/*
 * Holds six three-string resource rows, each ending in "ui" or "ingame".
 */
package app.ui3;

public interface ResourceTable {
    String[][] resources = {{"frame", "frame", "ui"}, {"bagfont", "bagfont", "ui"}, {"tab", "tab", "ui"}, {"tortoise", "tortoise", "ingame"}, {"309", "309", "ui"}, {"money", "money", "ui"}};
}
