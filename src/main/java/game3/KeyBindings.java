/*
 * Holds the key codes for seven logical keys (two soft keys, select and four directions) and
 * persists them in an RMS record store named KEY. keyCodes and keyNames are index-aligned, so
 * index 0 is SOFT1 and index 6 is RIGHT in both. save writes the codes as one record, and load
 * reads them back in the same order. autoBind fills the codes by asking the canvas for key names:
 * it first tries likely codes per key through bindKey, then scans a range of codes for any key
 * still unbound.
 */
package game3;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javak.microedition.lcdui.Kalvaz;

import javax.microedition.rms.RecordStore;

public final class KeyBindings {
    /**
     * Package-visible so other classes can read the bound codes. Its length of seven fixes how
     * many ints save writes and load reads.
     */
    int[] keyCodes;
    private String[] keyNames;
    /**
     * Indexes into keyNames of the keys autoBind has not yet bound, kept in ascending order. It is
     * only set once autoBind falls back to its scan.
     */
    private byte[] freeKeyIndexes;
    private Kalvaz canvas;

    /**
     * Starts with the same codes autoBind uses when the probe class loads, so a fresh instance
     * already holds a code for every key.
     */
    public KeyBindings(Kalvaz c) {
        this.canvas = c;
        this.keyNames = new String[]{"SOFT1", "SOFT2", "SELECT", "UP", "DOWN", "LEFT", "RIGHT"};
        this.keyCodes = new int[]{-6, -7, -5, -1, -2, -3, -4};
    }

    /**
     * Writes each code as a four-byte int, 28 bytes for seven keys. An empty store gets a new
     * record; otherwise record id 1 is overwritten, which relies on the first record added having
     * id 1. Any exception is printed and swallowed, so callers cannot detect a failed save.
     */
    void save() {
        try {
            RecordStore recordStore = RecordStore.openRecordStore("KEY", true);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(b);
            for (int i = 0; i < this.keyCodes.length; ++i) {
                dos.writeInt(this.keyCodes[i]);
            }

            try {
                if (recordStore.getNumRecords() == 0) {
                    recordStore.addRecord(b.toByteArray(), 0, b.toByteArray().length);
                } else {
                    recordStore.setRecord(1, b.toByteArray(), 0, b.toByteArray().length);
                }
            } finally {
                recordStore.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true only when a record exists and all seven ints were read. The store is opened
     * with create set to true, so a first run makes an empty store and returns false, leaving the
     * defaults. If the record is too short, readInt throws partway, the codes read so far stay
     * overwritten, and false is returned.
     */
    boolean load() {
        boolean loaded = false;

        try {
            RecordStore recordStore = RecordStore.openRecordStore("KEY", true);
            if (recordStore.getNumRecords() != 0) {
                byte[] b = recordStore.getRecord(1);
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(b));

                for (int i = 0; i < this.keyCodes.length; ++i) {
                    this.keyCodes[i] = dis.readInt();
                }

                loaded = true;
            }

            recordStore.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return loaded;
    }

    void autoBind() {
        try {
            // when this class is present the default key codes are used
            Class.forName("b.a.a.a.a");
            this.keyCodes = new int[]{-6, -7, -5, -1, -2, -3, -4};
        } catch (Exception e) {
            // bound marks the indexes already given a code. unbound starts at seven and drops by
            // one per key bound, and later sizes freeKeyIndexes.
            boolean[] bound = new boolean[this.keyNames.length];
            byte unbound = (byte) this.keyNames.length;

            // try the known key codes of each key in turn
            String soft1 = "SOFT1";
            byte soft1Index;
            // Candidates are tried left to right, and the first whose name contains SOFT1 wins.
            // For example, if -6 has another name but 21 is named SOFT1, keyCodes[0] becomes 21,
            // and -21 and -10 are never asked.
            if ((soft1Index = bindKey(soft1, -6)) == -1 && (soft1Index = bindKey(soft1, 21)) == -1 && (soft1Index = bindKey(soft1, -21)) == -1) {
                soft1Index = bindKey(soft1, -10);
            }
            if (soft1Index != -1) {
                bound[soft1Index] = true;
                unbound--;
            }

            String soft2 = "SOFT2";
            byte soft2Index;
            if ((soft2Index = bindKey(soft2, -7)) == -1 && (soft2Index = bindKey(soft2, 22)) == -1 && (soft2Index = bindKey(soft2, -22)) == -1) {
                soft2Index = bindKey(soft2, -11);
            }
            if (soft2Index != -1) {
                bound[soft2Index] = true;
                unbound--;
            }

            String select = "SELECT";
            byte selectIndex;
            if ((selectIndex = bindKey(select, -5)) == -1 && (selectIndex = bindKey(select, 20)) == -1) {
                selectIndex = bindKey(select, -20);
            }
            if (selectIndex != -1) {
                bound[selectIndex] = true;
                unbound--;
            }

            byte upIndex;
            if ((upIndex = bindKey("UP", -1)) != -1) {
                bound[upIndex] = true;
                unbound--;
            }

            String down = "DOWN";
            byte downIndex;
            if ((downIndex = bindKey(down, -2)) == -1) {
                downIndex = bindKey(down, -6);
            }
            if (downIndex != -1) {
                bound[downIndex] = true;
                unbound--;
            }

            String left = "LEFT";
            byte leftIndex;
            if ((leftIndex = bindKey(left, -3)) == -1) {
                leftIndex = bindKey(left, -2);
            }
            if (leftIndex != -1) {
                bound[leftIndex] = true;
                unbound--;
            }

            String right = "RIGHT";
            byte rightIndex;
            if ((rightIndex = bindKey(right, -4)) == -1) {
                rightIndex = bindKey(right, -5);
            }
            if (rightIndex != -1) {
                bound[rightIndex] = true;
                unbound--;
            }

            // Lists the unbound indexes in ascending order; for example, with only SELECT and LEFT
            // unbound, freeKeyIndexes is {2, 5}.
            if (unbound > 0) {
                this.freeKeyIndexes = new byte[unbound];
                byte count = 0;
                for (byte k = 0; k < bound.length; k++) {
                    if (!bound[k]) {
                        this.freeKeyIndexes[count] = k;
                        count++;
                    }
                }

                // search all key codes for names matching the keys still unbound
                for (int keyCode = -127; keyCode < 127; keyCode++) {
                    String keyName;
                    try {
                        // Codes for which getKeyName throws are skipped, and matching uses the
                        // upper-cased name, as bindKey does.
                        keyName = this.canvas.getKeyName(keyCode).toUpperCase();
                    } catch (Exception ignored) {
                        continue;
                    }
                    for (byte k = 0; k < this.freeKeyIndexes.length; k++) {
                        // A code binds to the first free key whose name it contains. The break
                        // after removal means one code binds at most one key.
                        if (keyName.indexOf(this.keyNames[this.freeKeyIndexes[k]]) != -1) {
                            this.keyCodes[this.freeKeyIndexes[k]] = keyCode;
                            if (this.freeKeyIndexes.length == 1) {
                                return;
                            }
                            // drop the bound entry from the free list
                            if (this.freeKeyIndexes.length == 1) {
                                this.freeKeyIndexes = null;
                                break;
                            }
                            // Builds a copy one entry shorter, keeping the entries before and
                            // after k; for example, {2, 5, 6} with k = 1 becomes {2, 6}.
                            byte[] old = this.freeKeyIndexes;
                            this.freeKeyIndexes = new byte[old.length - 1];
                            if (k != 0) {
                                System.arraycopy(old, 0, this.freeKeyIndexes, 0, k);
                            }
                            if (k != old.length - 1) {
                                System.arraycopy(old, k + 1, this.freeKeyIndexes, k, old.length - k - 1);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores keyCode at the index of name in keyNames and returns that index, or returns -1 when
     * the canvas name for keyCode does not contain name. Any exception yields -1 without changing
     * keyCodes, including a null name from getKeyName or a name missing from keyNames, which
     * leaves index at -1.
     */
    private byte bindKey(String name, int keyCode) {
        try {
            String keyName = this.canvas.getKeyName(keyCode);
            if (keyName.toUpperCase().indexOf(name) != -1) {
                byte index = -1;

                for (byte i = 0; i < this.keyNames.length; ++i) {
                    if (this.keyNames[i].equals(name)) {
                        index = i;
                        break;
                    }
                }

                this.keyCodes[index] = keyCode;
                return index;
            }
            return -1;
        } catch (Exception e) {
            return -1;
        }
    }
}
