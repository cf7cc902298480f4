package game.ui;

/**
 * Each row holds three strings, the last naming a group, either ui or ingame.
 */
public interface ResourceTable {
   String[][] resourceTable = new String[][]{{"frame", "frame", "ui"}, {"bagfont", "bagfont", "ui"}, {"tab", "tab", "ui"}, {"tortoise", "tortoise", "ingame"}, {"309", "309", "ui"}, {"money", "money", "ui"}};
}
