/*
 * Keeps one key code for each of seven game actions, stores them in the record store "KEY" and
 * reads them back, and can work out codes for the current device. keyCodes and keyNames are
 * parallel arrays: index 0 is SOFT1 and index 6 is RIGHT. mapKeys first tries a fixed list of
 * candidate codes for each action through bindKey, which asks the canvas for a key's name. It then
 * scans a range of codes by name for any action still unbound, tracking those actions in freeKeys.
 * saveKeys and loadKeys write and read keyCodes as a single record of seven ints.
 */
package app.game;

import b.javak.microedition.lcdui.Kalvaz;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class KeyBindings {

    /**
     * Package-visible key code per action, by the same index as keyNames; loadKeys and mapKeys
     * overwrite entries in place.
     */
    int[] keyCodes;
    private String[] keyNames;
    /**
     * Indices of actions still unbound during the name scan in mapKeys; an entry is removed each
     * time its action gets a code.
     */
    private byte[] freeKeys;
    private Kalvaz canvas;

    public KeyBindings(Kalvaz canvas) {
        this.canvas = canvas;
        keyNames = new String[]{"SOFT1", "SOFT2", "SELECT", "UP", "DOWN", "LEFT", "RIGHT"};
        keyCodes = new int[]{-6, -7, -5, -1, -2, -3, -4};
    }

    /**
     * Serialises all seven codes as big-endian ints (28 bytes). Any failure is printed and
     * swallowed, so a caller cannot tell whether the save worked.
     */
    void saveKeys() {
        try {
            RecordStore store = RecordStore.openRecordStore("KEY", true);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < keyCodes.length; i++) {
                out.writeInt(keyCodes[i]);
            }
            try {
                // The first save adds the record and later saves overwrite record id 1, which is
                // the id the first addRecord gets in a new store.
                if (store.getNumRecords() == 0) {
                    store.addRecord(bytes.toByteArray(), 0, bytes.toByteArray().length);
                } else {
                    store.setRecord(1, bytes.toByteArray(), 0, bytes.toByteArray().length);
                }
            } finally {
                // Closing in finally releases the store even when adding or setting the record
                // throws.
                store.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when a record exists and all seven ints were read; an empty store leaves
     * keyCodes untouched and returns false.
     */
    boolean loadKeys() {
        boolean loaded = false;
        try {
            RecordStore store = RecordStore.openRecordStore("KEY", true);
            if (store.getNumRecords() != 0) {
                byte[] record = store.getRecord(1);
                ByteArrayInputStream bytes = new ByteArrayInputStream(record);
                DataInputStream in = new DataInputStream(bytes);
                // An exception partway through, for example a shorter record, leaves the earlier
                // entries already overwritten and the method returns false.
                for (int i = 0; i < keyCodes.length; i++) {
                    keyCodes[i] = in.readInt();
                }
                loaded = true;
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loaded;
    }

    /**
     * Picks key codes for the device unless the named class can be loaded, in which case the
     * default codes are restored.
     */
    void mapKeys() {
        try {
            // Any exception here, including ClassNotFoundException, takes the probing branch
            // below.
            Class.forName("b.a.a.a.a");
            // клас знайдено: лишаємо типові коди клавіш
            this.keyCodes = new int[]{-6, -7, -5, -1, -2, -3, -4};
        } catch (Exception e) {
            // usedFlags marks the actions bound by the fixed candidate list; freeCount starts at 7
            // and counts the ones left for the name scan.
            boolean[] usedFlags = new boolean[keyNames.length];
            byte freeCount = (byte) keyNames.length;
            String soft1 = "SOFT1";
            byte soft1Index;
            // Candidates are tried in order and the first code whose key name contains "SOFT1"
            // wins; bindKey returns -1 for a miss, which moves on to the next candidate.
            if ((soft1Index = bindKey(soft1, -6)) == -1 && (soft1Index = bindKey(soft1, 21)) == -1
                    && (soft1Index = bindKey(soft1, -21)) == -1) {
                soft1Index = bindKey(soft1, -10);
            }
            if (soft1Index != -1) {
                usedFlags[soft1Index] = true;
                freeCount--;
            }
            String soft2 = "SOFT2";
            byte soft2Index;
            if ((soft2Index = bindKey(soft2, -7)) == -1 && (soft2Index = bindKey(soft2, 22)) == -1
                    && (soft2Index = bindKey(soft2, -22)) == -1) {
                soft2Index = bindKey(soft2, -11);
            }
            if (soft2Index != -1) {
                usedFlags[soft2Index] = true;
                freeCount--;
            }
            String select = "SELECT";
            byte selectIndex;
            if ((selectIndex = bindKey(select, -5)) == -1 && (selectIndex = bindKey(select, 20)) == -1) {
                selectIndex = bindKey(select, -20);
            }
            if (selectIndex != -1) {
                usedFlags[selectIndex] = true;
                freeCount--;
            }
            byte upIndex;
            if ((upIndex = bindKey("UP", -1)) != -1) {
                usedFlags[upIndex] = true;
                freeCount--;
            }
            String down = "DOWN";
            byte downIndex;
            if ((downIndex = bindKey(down, -2)) == -1) {
                downIndex = bindKey(down, -6);
            }
            if (downIndex != -1) {
                usedFlags[downIndex] = true;
                freeCount--;
            }
            String left = "LEFT";
            byte leftIndex;
            if ((leftIndex = bindKey(left, -3)) == -1) {
                leftIndex = bindKey(left, -2);
            }
            if (leftIndex != -1) {
                usedFlags[leftIndex] = true;
                freeCount--;
            }
            String right = "RIGHT";
            byte rightIndex;
            if ((rightIndex = bindKey(right, -4)) == -1) {
                rightIndex = bindKey(right, -5);
            }
            if (rightIndex != -1) {
                usedFlags[rightIndex] = true;
                freeCount--;
            }
            // freeKeys gets the unmarked indices in ascending order. For example, if only UP and
            // DOWN failed, freeKeys is {3, 4}.
            if (freeCount > 0) {
                this.freeKeys = new byte[freeCount];
                byte fillIndex = 0;
                for (byte slot = 0; slot < usedFlags.length; slot++) {
                    if (!usedFlags[slot]) {
                        this.freeKeys[fillIndex] = slot;
                        fillIndex++;
                    }
                }
                // Tries every code from -127 to 126 and binds the first one whose name contains a
                // free action's name.
                for (int i = -127; i < 127; i++) {
                    String keyName;
                    byte slot;
                    try {
                        // Codes whose name lookup throws are skipped.
                        keyName = canvas.getKeyName(i).toUpperCase();
                        slot = 0;
                    } catch (Exception ex) {
                        continue;
                    }
                    while (slot < this.freeKeys.length) {
                        // A substring match on the upper-cased key name. With freeKeys {3, 4}, a
                        // name containing "DOWN" sets keyCodes[4] to this code.
                        if (keyName.indexOf(keyNames[this.freeKeys[slot]]) != -1) {
                            this.keyCodes[this.freeKeys[slot]] = i;
                            // When the last free action gets its code, the scan ends at once.
                            if (this.freeKeys.length == 1) {
                                return;
                            }
                            byte removeIndex = slot;
                            KeyBindings bindings = this;
                            if (bindings.freeKeys.length == 1) {
                                bindings.freeKeys = null;
                                break;
                            }
                            // Rebuilds freeKeys without the bound slot. For example, old {2, 3, 4}
                            // with removeIndex 1 copies {2} and then {4}, giving {2, 4}.
                            byte[] old = bindings.freeKeys;
                            bindings.freeKeys = new byte[old.length - 1];
                            if (removeIndex != 0) {
                                System.arraycopy(old, 0,
                                        bindings.freeKeys, 0, removeIndex);
                            }
                            if (removeIndex != old.length - 1) {
                                System.arraycopy(old, removeIndex + 1,
                                        bindings.freeKeys, removeIndex, old.length -
                                                removeIndex - 1);
                            }
                            break;
                        }
                        slot = (byte) (slot + 1);
                    }
                }
            }
        }
    }

    /**
     * Returns the index of the named action after storing keyCode there, or -1 when the key's name
     * does not contain the action name. Any exception from the name lookup also yields -1.
     */
    private byte bindKey(String name, int keyCode) {
        try {
            if (canvas.getKeyName(keyCode).toUpperCase().indexOf(name) != -1) {
                String target = name;
                KeyBindings bindings = this;
                byte index = 0;
                byte found;
                while (true) {
                    // A name missing from keyNames ends with found = -1; the write to keyCodes[-1]
                    // then throws, is caught, and the method returns -1.
                    if (index >= bindings.keyNames.length) {
                        found = -1;
                        break;
                    }
                    if (bindings.keyNames[index].equals(target)) {
                        found = index;
                        break;
                    }
                    index = (byte) (index + 1);
                }
                byte slot = found;
                this.keyCodes[slot] = keyCode;
                return slot;
            }
            return -1;
        } catch (Exception e) {
            return -1;
        }
    }
}
