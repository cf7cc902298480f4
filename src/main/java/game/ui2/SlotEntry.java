/*
 * Plain holder for one slot's fields; its constructor takes a GameScreen but stores nothing.
 */
package game.ui2;

final class SlotEntry {

    public int value;
    public byte kind;
    public String label;
    public boolean enabled;
    public byte level;
    public byte rank;
    public int count;
    public byte flags;

    SlotEntry(GameScreen screen) {
    }
}
