/*
 * Declares a constant table of three-string image rows, grouped by a ui or ingame tag.
 */
package app.ui;

public interface ImageIndex {
   String[][] imageTable = new String[][]{
      {"frame", "frame", "ui"},
      {"bagfont", "bagfont", "ui"},
      {"tab", "tab", "ui"},
      {"tortoise", "tortoise", "ingame"},
      {"309", "309", "ui"},
      {"money", "money", "ui"}
   };
}
