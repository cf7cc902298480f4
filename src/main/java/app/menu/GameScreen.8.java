/*
 * Maintains a table of 26 HUD slots held in GameState and builds display text for item stats. Each
 * slot is a row of hitboxes with its kind in column 4, plus matching entries in hudIcons,
 * hudLabels and hudOffsets. setSlots rebuilds the table and calls relinkSlots to bind kind-2 rows
 * to spawnQueue items by level. clearSlot and assignSlot keep the rows and those back-links in
 * step, and applyBonds uses them to rebind codes 1 to 4 before sending the chosen slots to the
 * server. Separate helpers turn stat code and value arrays into "+value(bonus) label" lines,
 * advance a time of day, and map keys and codes to names.
 */
package app.menu;

import app.game.GameState;
import app.game.ScreenManager;
import app.grid.ResourceLoader;
import app.grid.TextLine;
import app.grid.TextRenderer;
import app.protocol.PacketSender;
import app.protocol.ServerSession;
import game.sprite.ItemData;
import game.sprite.PlayerSave;
import game.ui.UiConstants;
import game.ui.UiText;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * Keeps no slot state of its own: every slot method reads and writes the arrays on
 * GameState.getInstance(), so all its callers share one table.
 */
public final class GameScreen implements UiConstants, Screen {

    private static GameScreen instance;

    private int hudX;
    /**
     * Hour count that tick advances; it wraps from 23 back to 0.
     */
    private byte cursorDir;
    /**
     * Minute count that tick advances; each 60 carries one hour.
     */
    private byte minute;
    /**
     * Second count that tick advances; each 60 carries one minute.
     */
    private byte cursorMode;
    /**
     * Millisecond count that tick advances; each 1000 carries one second.
     */
    private short cursorIndex;
    private byte animFrame2;

    /**
     * Does a linear scan and returns the position of the first match, or -1 when the array is null
     * or holds no match.
     */
    public static byte indexOf(byte value, byte[] array) {
        if (array != null)
            for (byte i = 0; i < array.length; ++i)
                if (array[i] == value)
                    return i;

        return -1;
    }

    /**
     * Treats codes and values as parallel arrays: the value at the position where code sits is
     * returned. A code that is absent or a null codes array gives 0, so callers can't tell a
     * missing entry from a stored zero.
     */
    public static short lookupValue(byte code, byte[] codes, short[] values) {
        byte index;
        short value;
        if ((index = indexOf(code, codes)) == -1) {
            value = 0;
        } else {
            value = values[index];
        }
        return value;
    }

    // Adds the given milliseconds to the stored time of day, carrying into seconds, minutes and hours.
    private void tick(int dt) {
        // With 950 ms stored and dt of 100 the total is 1050, so 1000 is taken off, 50 is kept and
        // the second count goes up by one. A carry only spreads to minutes and hours when the
        // count below it reaches 60.
        cursorIndex += dt;
        if (cursorIndex >= 1000) {
            cursorIndex -= 1000;
            cursorMode++;
            if (cursorMode >= 60) {
                cursorMode -= 60;
                minute++;
                if (minute >= 60) {
                    minute -= 60;
                    cursorDir++;
                    if (cursorDir >= 24) {
                        cursorDir -= 24;
                    }
                }
            }
        }
    }

    // Column 4 of a slot row holds its kind: 1 is bound to a code, 2 to an entry of the spawn queue, 3 to its own icon.
    public final void setSlots(int[][] entrySlots, short[] iconIds, String[] labels) {
        // Builds new arrays on every call, so any earlier icons, labels and offsets are dropped
        // before the rows are filled again.
        GameState.getInstance().hitboxes = new int[26][6];
        GameState.getInstance().hudIcons = new Image[26];
        GameState.getInstance().hudLabels = new String[26];
        GameState.getInstance().hudOffsets = new short[26];

        boolean deferRelink = false;
        byte slot;
        for (slot = 0; slot < 26; ++slot) {
            // A queue-bound row can only survive when a spawn queue exists. Otherwise its kind is
            // set to 0 in the caller's own entrySlots before the copy, which leaves the row empty.
            // relinkSlots relies on this, because it reads spawnQueue without a null check for
            // kind-2 rows.
            if (entrySlots[slot][4] == 2) {
                if (GameState.getInstance().spawnQueue != null) {
                    deferRelink = true;
                } else {
                    entrySlots[slot][4] = 0;
                }
            } else if (entrySlots[slot][4] == 3) {
                // A kind-3 row takes its icon, offset and label straight from the arguments at the
                // same index, and the icon is loaded from the item icon set.
                GameState.getInstance().hudOffsets[slot] = iconIds[slot];
                GameState.getInstance().hudIcons[slot] = ResourceLoader.loadImage(String.valueOf(iconIds[slot]), ScreenManager.itemIcons());
                GameState.getInstance().hudLabels[slot] = labels[slot];
            }

            // Copies every column of the source row. A source row longer than the six columns of
            // hitboxes would overrun the target.
            for (byte col = 0; col < entrySlots[slot].length; ++col) {
                GameState.getInstance().hitboxes[slot][col] = entrySlots[slot][col];
            }
        }

        // Runs after the copy loop so that relinkSlots sees the kinds and codes now held in
        // hitboxes.
        if (deferRelink) {
            relinkSlots();
        }

        // Kind-1 rows are filled from hitboxes column 0, so this pass has to come after the copy.
        // The offset and icon come from translateCode, and the label comes from getSlotName.
        for (slot = 0; slot < 26; ++slot) {
            if (GameState.getInstance().hitboxes[slot][4] == 1) {
                GameState.getInstance().hudOffsets[slot] = (short) translateCode((byte) GameState.getInstance().hitboxes[slot][0]);
                GameState.getInstance().hudIcons[slot] = ResourceLoader.loadImage(String.valueOf(translateCode((byte) GameState.getInstance().hitboxes[slot][0])), ScreenManager.codeIcons());
                GameState.getInstance().hudLabels[slot] = getSlotName((byte) GameState.getInstance().hitboxes[slot][0]);
            }
        }

    }


    /**
     * Rebuilds the links between kind-2 rows and spawnQueue items. Each row is matched on level,
     * and each matched item records its row in item.slot.
     */
    public final void relinkSlots() {
        // Detaches every queued item first, so only the items matched below end up with a slot.
        if (GameState.getInstance().spawnQueue != null) {
            for (int i = 0; i < GameState.getInstance().spawnQueue.size(); ++i) {
                ItemData item = (ItemData) GameState.getInstance().spawnQueue.elementAt(i);
                item.slot = -1;
            }
        }

        // Any kind-2 row here requires a non-null spawnQueue, which setSlots ensures before
        // calling.
        for (byte slot = 0; slot < 26; ++slot) {
            if (GameState.getInstance().hitboxes[slot][4] == 2) {
                int index = 0;

                // Takes the first queued item whose level equals the row's code. If two rows hold
                // the same code, both bind to that item, and item.slot keeps the later row. A row
                // with no match is cleared.
                while (true) {
                    if (index >= GameState.getInstance().spawnQueue.size()) {
                        this.clearSlot(slot);
                        break;
                    }

                    ItemData item = (ItemData) GameState.getInstance().spawnQueue.elementAt(index);
                    // On a match, column 3 stores the item's queue index. clearSlot later uses
                    // that index to find the item again.
                    if (item.level == GameState.getInstance().hitboxes[slot][0]) {
                        GameState.getInstance().hitboxes[slot][3] = index;
                        GameState.getInstance().hitboxes[slot][4] = 2;
                        GameState.getInstance().hitboxes[slot][1] = 0;
                        GameState.getInstance().hitboxes[slot][2] = 0;
                        GameState.getInstance().hudIcons[slot] = ResourceLoader.loadImage(String.valueOf(item.width), ScreenManager.itemIcons());
                        GameState.getInstance().hudOffsets[slot] = item.width;
                        GameState.getInstance().hudLabels[slot] = item.name;
                        // Records the row on the item so that the link can be followed from either
                        // side.
                        item.slot = slot;
                        break;
                    }

                    ++index;
                }
            }
        }

    }

    /**
     * Empties one row and its parallel arrays, and first releases whatever the row was linked to.
     * Column 5 is not reset.
     */
    private void clearSlot(byte slot) {
        PlayerSave save;
        // Only releases the item if the stored index is still in range and the item there still
        // has the row's level. A stale index left after the queue changed therefore leaves an
        // unrelated item untouched.
        if (GameState.getInstance().hitboxes[slot][4] == 2) {
            int index = GameState.getInstance().hitboxes[slot][3];
            // Columns 0 and 3 must both still describe this item before its back-link is reset to
            // -1.
            if (index < GameState.getInstance().spawnQueue.size() && GameState.getInstance().hitboxes[slot][0] == ((ItemData) GameState.getInstance().spawnQueue.elementAt(index)).level) {
                ((ItemData) GameState.getInstance().spawnQueue.elementAt(index)).slot = -1;
            }
        } else if (GameState.getInstance().hitboxes[slot][4] == 3 && (isScreen(36) || isScreen(38) || isScreen(39))) {
            // For kind-3 rows on screens 36, 38 or 39, any craftTable entry whose weaponId equals
            // this slot number is reset to -1.
            Enumeration saves = GameState.getInstance().craftTable.elements();

            while (saves.hasMoreElements()) {
                save = (PlayerSave) saves.nextElement();
                if (save.weaponId == slot) {
                    save.weaponId = -1;
                }
            }
        }

        // Kind 0 marks the row as empty. The other columns are zeroed so that a later assignment
        // starts clean.
        GameState.getInstance().hitboxes[slot][4] = 0;
        GameState.getInstance().hitboxes[slot][0] = 0;
        GameState.getInstance().hitboxes[slot][1] = 0;
        GameState.getInstance().hitboxes[slot][2] = 0;
        GameState.getInstance().hitboxes[slot][3] = 0;
        GameState.getInstance().hudIcons[slot] = null;
        GameState.getInstance().hudOffsets[slot] = 0;
        GameState.getInstance().hudLabels[slot] = null;
    }

    /**
     * Writes columns 1 to 3 only for kind-3 rows. A call on a row of any other kind changes
     * nothing.
     */
    public static void setSlotValues(byte slot, int first, int second, int third) {
        if (GameState.getInstance().hitboxes[slot][4] == 3) {
            GameState.getInstance().hitboxes[slot][1] = first;
            GameState.getInstance().hitboxes[slot][2] = second;
            GameState.getInstance().hitboxes[slot][3] = third;
        }
    }

    /**
     * Binds a code to one row as kind 1, keeping each code on at most one kind-1 row.
     */
    private void assignSlot(byte slotIdx, byte itemId) {
        byte i;
        // Finds the first other kind-1 row that already holds this code and clears it, so the code
        // moves rather than being copied.
        for (i = 0; i < 26; ++i) {
            if (GameState.getInstance().hitboxes[i][4] == 1 && GameState.getInstance().hitboxes[i][0] == itemId) {
                this.clearSlot(i);
                break;
            }
        }

        // Clears the target row before filling it, which releases a queue item or craft reference
        // it may hold.
        this.clearSlot(slotIdx);
        GameState.getInstance().hitboxes[slotIdx][0] = itemId;
        GameState.getInstance().hitboxes[slotIdx][1] = 0;
        GameState.getInstance().hitboxes[slotIdx][2] = 0;
        GameState.getInstance().hitboxes[slotIdx][3] = 0;
        GameState.getInstance().hudOffsets[slotIdx] = (short) translateCode((byte) GameState.getInstance().hitboxes[slotIdx][0]);
        GameState.getInstance().hudIcons[slotIdx] = ResourceLoader.loadImage(String.valueOf(translateCode((byte) GameState.getInstance().hitboxes[slotIdx][0])), ScreenManager.codeIcons());
        GameState.getInstance().hudLabels[slotIdx] = getSlotName(itemId);
        // The kind is written last, after columns 0 to 3 and the parallel arrays have been filled.
        GameState.getInstance().hitboxes[slotIdx][4] = 1;
    }

    /**
     * Expects at least four entries in slots, each in the range 0 to 12, because slots[i] + 13
     * must stay below 26. For code i + 1 the chosen row is slots[i].
     */
    public final void applyBonds(byte[] slots)
    {
        byte i;
        // Stops at the first of the four positions whose stored slotIds value differs from the
        // mask of the requested slot.
        for(i = 0; i < 4 && app.game.GameScreen.getInstance().slotIds[i] == app.game.GameScreen.slotToMask(slots[i]); ++i)
            ;
        // If all four already match, nothing is rebound and no packet is sent.
        if(i != 4)
        {
            for(i = 0; i < 4; i++)
            {
                // Searches only rows 0 to 12 and clears the first kind-1 row that holds code i +
                // 1.
                for(byte slot = 0; slot < 13; slot++)
                    if(GameState.getInstance().hitboxes[slot][4] == 1 && GameState.getInstance().hitboxes[slot][0] == i + 1)
                    {
                        clearSlot(slot);
                        break;
                    }

                // Clears both the chosen row and the row 13 places after it, so neither half of
                // the table keeps a stale binding at that position.
                clearSlot(slots[i]);
                clearSlot((byte)(slots[i] + 13));
                assignSlot(slots[i], (byte)(i + 1));
                // After each code is rebound, slotIds records the mask of its new row, which
                // matches the check at the top on the next call.
                app.game.GameScreen.getInstance().slotIds[i] = app.game.GameScreen.slotToMask(slots[i]);
            }

            // Rebuilds the slots on app.game.GameScreen after all four codes have been rebound.
            app.game.GameScreen.getInstance().initSlots();
            PacketSender packetsender = PacketSender.instance;
            byte payload[] = slots;
            try
            {
                // Packet 1044 carries every byte of slots in order. Its length is slots.length,
                // not a fixed four.
                DataOutputStream dataoutputstream = ServerSession.beginPacket((short)1044);
                for(byte k = 0; k < payload.length; k++)
                    dataoutputstream.writeByte(payload[k]);

                ServerSession.getInstance().sendBuffered();
            }
            catch(IOException ioexception1)
            {
                // A send failure is only printed. The local rebinding above has already happened
                // and stays in place.
                IOException ioexception = ioexception1;
                ioexception1.printStackTrace();
            }
        }
    }

    /**
     * Names a key by its remainder modulo 13. Remainders 0 to 8 give the digits 1 to 9, and 9 to
     * 12 give four fixed labels. A key of -1 or -14 gives the empty-slot label.
     */
    public static String directionName(byte key) {
        String suffix = "";
        // Java's remainder keeps the sign of the dividend, so negative keys give remainders from
        // -12 to 0.
        switch (key % 13) {
            case -1:
                return "Trống";
            case 0:
                return "1".concat(String.valueOf(suffix));
            case 1:
                return "2".concat(String.valueOf(suffix));
            case 2:
                return "3".concat(String.valueOf(suffix));
            case 3:
                return "4".concat(String.valueOf(suffix));
            case 4:
                return "5".concat(String.valueOf(suffix));
            case 5:
                return "6".concat(String.valueOf(suffix));
            case 6:
                return "7".concat(String.valueOf(suffix));
            case 7:
                return "8".concat(String.valueOf(suffix));
            case 8:
                return "9".concat(String.valueOf(suffix));
            case 9:
                return "Trên".concat(String.valueOf(suffix));
            case 10:
                return "Trái".concat(String.valueOf(suffix));
            case 11:
                return "Phải".concat(String.valueOf(suffix));
            case 12:
                return "Dưới".concat(String.valueOf(suffix));
            // Only negative remainders other than -1 reach this branch. For example, -2 gives the
            // text "-1".
            default:
                return String.valueOf(key % 13 + 1).concat(String.valueOf(suffix));
        }
    }

    /**
     * Switches the screen manager to screen 4 in mode 3. PlayerStats is reset before open receives
     * the kind and text.
     */
    public static void openDialog(byte kind, String text) {
        ScreenManager.getInstance().showScreen(4);
        ScreenManager.getInstance().setMode((byte) 3);
        PlayerStats.getInstance().reset();
        PlayerStats.getInstance().open(kind, text);
    }

    /**
     * Builds one line per stat code 7 to 18 found in statCodes. The lines follow the code order
     * used here, not the order of the array.
     */
    private Vector buildBonusTexts(byte[] bonusLevels, byte[] statCodes, short[] statValues) {
        Vector lines = new Vector(1, 1);
        byte bonusKind = 0;
        if (bonusLevels != null) {
            // A null bonusLevels or one shorter than 4 gives kind 0, so no bonus is shown. Exactly
            // 4 gives kind 1, and more than 4 gives kind 2.
            bonusKind = (byte) (bonusLevels.length > 4 ? 2 : (bonusLevels.length == 4 ? 1 : 0));
        }

        // Codes 7 to 14 read their bonus level from position 2 under kind 2 and from position 0
        // otherwise.
        byte statBonusIndex = (byte) (bonusKind == 2 ? 2 : 0);
        // Codes 15 to 18 read from position 5, 3 or 1 for kinds 2, 1 and 0. The value for kind 0
        // is never used, because the bonusKind check comes first.
        byte rateBonusIndex = (byte) (bonusKind == 2 ? 5 : (bonusKind == 1 ? 3 : 1));
        // The value is taken from statValues at the position where the code sits, so the two
        // arrays must be parallel.
        byte index = indexOf((byte) 7, statCodes);
        if (index != -1) {
            StringBuffer buffer;
            (buffer = new StringBuffer()).append("+");
            buffer.append(statValues[index]);
            if (bonusKind != 0 && bonusLevels[statBonusIndex] > 0) {
                // Rounds level times value divided by 10 to the nearest whole number. For level 3
                // and value 25, 750 plus 50 is 800, and 800 / 100 gives 8 for the true 7.5.
                int bonus = (bonusLevels[statBonusIndex] * statValues[index] * 10 + 50) / 100;
                buffer.append("(");
                buffer.append(bonus);
                buffer.append(")");
            }

            buffer.append(" Thể lực");
            lines.addElement(buffer.toString());
        }

        index = indexOf((byte) 8, statCodes);
        if (index != -1) {
            StringBuffer buffer;
            (buffer = new StringBuffer()).append("+");
            buffer.append(statValues[index]);
            if (bonusKind != 0 && bonusLevels[statBonusIndex] > 0) {
                int bonus = (bonusLevels[statBonusIndex] * statValues[index] * 10 + 50) / 100;
                buffer.append("(");
                buffer.append(bonus);
                buffer.append(")");
            }

            buffer.append(" Trí lực");
            lines.addElement(buffer.toString());
        }

        index = indexOf((byte) 9, statCodes);
        if (index != -1) {
            StringBuffer buffer;
            (buffer = new StringBuffer()).append("+");
            buffer.append(statValues[index]);
            if (bonusKind != 0 && bonusLevels[statBonusIndex] > 0) {
                int bonus = (bonusLevels[statBonusIndex] * statValues[index] * 10 + 50) / 100;
                buffer.append("(");
                buffer.append(bonus);
                buffer.append(")");
            }

            buffer.append(" Sức mạnh");
            lines.addElement(buffer.toString());
        }

        index = indexOf((byte) 10, statCodes);
        if (index != -1) {
            StringBuffer buffer;
            (buffer = new StringBuffer()).append("+");
            buffer.append(statValues[index]);
            if (bonusKind != 0 && bonusLevels[statBonusIndex] > 0) {
                int bonus = (bonusLevels[statBonusIndex] * statValues[index] * 10 + 50) / 100;
                buffer.append("(");
                buffer.append(bonus);
                buffer.append(")");
            }

            buffer.append(" Tinh thần");
            lines.addElement(buffer.toString());
        }

        index = indexOf((byte) 11, statCodes);
        if (index != -1) {
            StringBuffer buffer;
            (buffer = new StringBuffer()).append("+");
            buffer.append(statValues[index]);
            if (bonusKind != 0 && bonusLevels[statBonusIndex] > 0) {
                int bonus = (bonusLevels[statBonusIndex] * statValues[index] * 10 + 50) / 100;
                buffer.append("(");
                buffer.append(bonus);
                buffer.append(")");
            }

            buffer.append(" Nhanh nhẹn");
            lines.addElement(buffer.toString());
        }

        index = indexOf((byte) 12, statCodes);
        if (index != -1) {
            StringBuffer buffer;
            (buffer = new StringBuffer()).append("+");
            buffer.append(statValues[index]);
            if (bonusKind != 0 && bonusLevels[statBonusIndex] > 0) {
                int bonus = (bonusLevels[statBonusIndex] * statValues[index] * 10 + 50) / 100;
                buffer.append("(");
                buffer.append(bonus);
                buffer.append(")");
            }

            buffer.append(" May mắn");
            lines.addElement(buffer.toString());
        }

        index = indexOf((byte) 13, statCodes);
        if (index != -1) {
            StringBuffer buffer;
            (buffer = new StringBuffer()).append("+");
            buffer.append(statValues[index]);
            if (bonusKind != 0 && bonusLevels[statBonusIndex] > 0) {
                int bonus = (bonusLevels[statBonusIndex] * statValues[index] * 10 + 50) / 100;
                buffer.append("(");
                buffer.append(bonus);
                buffer.append(")");
            }

            buffer.append(" HP");
            lines.addElement(buffer.toString());
        }

        index = indexOf((byte) 14, statCodes);
        if (index != -1) {
            StringBuffer buffer;
            (buffer = new StringBuffer()).append("+");
            buffer.append(statValues[index]);
            if (bonusKind != 0 && bonusLevels[statBonusIndex] > 0) {
                int bonus = (bonusLevels[statBonusIndex] * statValues[index] * 10 + 50) / 100;
                buffer.append("(");
                buffer.append(bonus);
                buffer.append(")");
            }

            buffer.append(" MP");
            lines.addElement(buffer.toString());
        }

        index = indexOf((byte) 15, statCodes);
        if (index != -1) {
            StringBuffer buffer;
            (buffer = new StringBuffer()).append("+");
            buffer.append(statValues[index]);
            // These rate lines use rateBonusIndex with the same rounding formula as the lines
            // above.
            if (bonusKind != 0 && bonusLevels[rateBonusIndex] > 0) {
                int bonus = (bonusLevels[rateBonusIndex] * statValues[index] * 10 + 50) / 100;
                buffer.append("(");
                buffer.append(bonus);
                buffer.append(")");
            }

            buffer.append(" Cấp bạo kích vật lý");
            lines.addElement(buffer.toString());
        }

        index = indexOf((byte) 16, statCodes);
        if (index != -1) {
            StringBuffer buffer;
            (buffer = new StringBuffer()).append("+");
            buffer.append(statValues[index]);
            if (bonusKind != 0 && bonusLevels[rateBonusIndex] > 0) {
                int bonus = (bonusLevels[rateBonusIndex] * statValues[index] * 10 + 50) / 100;
                buffer.append("(");
                buffer.append(bonus);
                buffer.append(")");
            }

            buffer.append(" Cấp bạo kích ma pháp");
            lines.addElement(buffer.toString());
        }

        index = indexOf((byte) 17, statCodes);
        if (index != -1) {
            StringBuffer buffer;
            (buffer = new StringBuffer()).append("+");
            buffer.append(statValues[index]);
            if (bonusKind != 0 && bonusLevels[rateBonusIndex] > 0) {
                int bonus = (bonusLevels[rateBonusIndex] * statValues[index] * 10 + 50) / 100;
                buffer.append("(");
                buffer.append(bonus);
                buffer.append(")");
            }

            buffer.append(" Cấp hp");
            lines.addElement(buffer.toString());
        }

        index = indexOf((byte) 18, statCodes);
        if (index != -1) {
            StringBuffer buffer;
            (buffer = new StringBuffer()).append("+");
            buffer.append(statValues[index]);
            if (bonusKind != 0 && bonusLevels[rateBonusIndex] > 0) {
                int bonus = (bonusLevels[rateBonusIndex] * statValues[index] * 10 + 50) / 100;
                buffer.append("(");
                buffer.append(bonus);
                buffer.append(")");
            }

            buffer.append(" Cấp né tránh");
            lines.addElement(buffer.toString());
        }

        return lines;
    }

    /**
     * Builds one line for each resistance code 20 to 24 that is present, using the same bonus
     * rules as buildBonusTexts.
     */
    private Vector buildResistTexts(byte[] bonusLevels, byte[] statCodes, short[] statValues) {
        byte bonusKind = 0;
        if (bonusLevels != null) {
            bonusKind = (byte) (bonusLevels.length > 4 ? 2 : (bonusLevels.length == 4 ? 1 : 0));
        }

        // The bonus level is read from position 3 under kind 2 and position 1 under kind 1. The 2
        // chosen for kind 0 is never read.
        byte bonusIndex = (byte) (bonusKind == 2 ? 3 : (bonusKind == 1 ? 1 : 2));
        Vector lines = new Vector(1, 1);
        byte index = indexOf((byte) 20, statCodes);
        if (index != -1) {
            StringBuffer buffer;
            (buffer = new StringBuffer()).append("+");
            buffer.append(statValues[index]);
            if (bonusKind != 0 && bonusLevels[bonusIndex] > 0) {
                int bonus = (bonusLevels[bonusIndex] * statValues[index] * 10 + 50) / 100;
                buffer.append("(");
                buffer.append(bonus);
                buffer.append(")");
            }

            buffer.append(" Kháng Thần Thánh");
            lines.addElement(buffer.toString());
        }

        index = indexOf((byte) 21, statCodes);
        if (index != -1) {
            StringBuffer buffer;
            (buffer = new StringBuffer()).append("+");
            buffer.append(statValues[index]);
            if (bonusKind != 0 && bonusLevels[bonusIndex] > 0) {
                int bonus = (bonusLevels[bonusIndex] * statValues[index] * 10 + 50) / 100;
                buffer.append("(");
                buffer.append(bonus);
                buffer.append(")");
            }

            buffer.append(" Kháng Ám Ảnh");
            lines.addElement(buffer.toString());
        }

        index = indexOf((byte) 22, statCodes);
        if (index != -1) {
            StringBuffer buffer;
            (buffer = new StringBuffer()).append("+");
            buffer.append(statValues[index]);
            if (bonusKind != 0 && bonusLevels[bonusIndex] > 0) {
                int bonus = (bonusLevels[bonusIndex] * statValues[index] * 10 + 50) / 100;
                buffer.append("(");
                buffer.append(bonus);
                buffer.append(")");
            }

            buffer.append(" Kháng Hỏa");
            lines.addElement(buffer.toString());
        }

        index = indexOf((byte) 23, statCodes);
        if (index != -1) {
            StringBuffer buffer;
            (buffer = new StringBuffer()).append("+");
            buffer.append(statValues[index]);
            if (bonusKind != 0 && bonusLevels[bonusIndex] > 0) {
                int bonus = (bonusLevels[bonusIndex] * statValues[index] * 10 + 50) / 100;
                buffer.append("(");
                buffer.append(bonus);
                buffer.append(")");
            }

            buffer.append(" Kháng Thủy");
            lines.addElement(buffer.toString());
        }

        index = indexOf((byte) 24, statCodes);
        if (index != -1) {
            StringBuffer buffer;
            (buffer = new StringBuffer()).append("+");
            buffer.append(statValues[index]);
            if (bonusKind != 0 && bonusLevels[bonusIndex] > 0) {
                int bonus = (bonusLevels[bonusIndex] * statValues[index] * 10 + 50) / 100;
                buffer.append("(");
                buffer.append(bonus);
                buffer.append(")");
            }

            buffer.append(" Kháng Thổ");
            lines.addElement(buffer.toString());
        }

        return lines;
    }

    /**
     * Appends display rows only when save.memoA is set. The rows are a blank line, the memoA title
     * styled by save.exp, a row of four part names with separators, and memoB wrapped to the
     * content width.
     */
    private void buildInfoRows(Hashtable table, PlayerSave save, boolean flag) {
        byte index;
        // With no memoA, nothing is appended at all, not even the description.
        if (save.memoA != null) {
            Vector blankRow = new Vector(1, 1);
            TextLine line;
            (line = new TextLine()).style = 16762434;
            line.text = "";
            line.kind = 1;
            blankRow.addElement(line);
            this.appendRow(blankRow);
            Vector titleRow = new Vector(1, 1);

            (line = new TextLine()).style = save.exp;
            line.text = save.memoA;
            line.kind = 1;
            titleRow.addElement(line);
            this.appendRow(titleRow);
            Vector partsRow = new Vector(1, 1);

            for (byte part = 0; part < 4; ++part) {
                TextLine partLine;
                (partLine = new TextLine()).style = (save.flagA == part) ? 16762434 : 0;
                String partName;
                switch (index = part) {

                    case 0:
                        partName = "Đầu";
                        break;
                    case 1:
                        partName = "Ngực";
                        break;
                    case 2:
                        partName = "Tay";
                        break;
                    case 3:
                        partName = "Chân";
                        break;
                    case 4:
                        partName = "Vũ khí";
                        break;
                    case 5:
                        partName = "Vòng";
                        break;
                    case 6:
                        partName = "Nhẫn";
                        break;
                    case 7:
                        partName = "Đai";
                        break;
                    default:
                        partName = "Không";
                }

                partLine.text = partName;
                // Kind 1 appears to end a row. Only the last part gets it, and that is also where
                // the collected part row is appended.
                partLine.kind = (byte) ((part == 3) ? 1 : 0);
                partsRow.addElement(partLine);
                if (part != 3) {
                    (partLine = new TextLine()).style = 16762434;
                    partLine.text = "/";
                    partLine.kind = 0;
                    partsRow.addElement(partLine);
                } else {
                    this.appendRow(partsRow);
                }
            }

            String[] descLines;
            // Each wrapped line becomes its own row. The count is held in a byte, so it assumes
            // fewer than 128 lines.
            byte count = (byte) (descLines = TextRenderer.wrapText(save.memoB, TextRenderer.getContentWidth())).length;

            for (index = 0; index < count; ++index) {
                Vector descRow = new Vector(1, 1);
                TextLine descLine;
                (descLine = new TextLine()).style = 16777215;
                descLine.text = descLines[index];
                descLine.kind = 1;
                descRow.addElement(descLine);
                this.appendRow(descRow);
            }

        }
    }

    /**
     * Splits durationMs into whole hours and the minutes left over, and leaves out the hour part
     * when it is zero.
     */
    public final void formatDuration(long durationMs, long secondMs, long thirdMs) {
        int minutes;
        // For example, 5,400,000 ms is 90 whole minutes, which gives 1 hour and 30 minutes.
        // Seconds are dropped by the integer division.
        int hours = (minutes = (int) (durationMs / 60000L)) / 60;
        minutes %= 60;

        StringBuffer buffer = new StringBuffer();
        if (hours != 0) {
            buffer.append(hours);
            buffer.append(" giờ");
        }

        buffer.append(minutes);
        buffer.append(" phút");
    }

    /**
     * Searches UiText.slotCodes for the code and returns the name at the same position. Before
     * searching, it points PlayerStats.slotNames at the same name table.
     */
    private static String getSlotName(byte code) {
        PlayerStats.getInstance().slotNames = UiText.slotNames;

        // The first matching code wins, so duplicate codes always resolve to the earlier name.
        for (int i = 0; i < UiText.slotCodes.length; ++i) {
            if (UiText.slotCodes[i] == code) {
                return UiText.slotNames[i];
            }
        }

        // A code that is not listed is used directly as an index into the name table, so it must
        // lie within that table's bounds.
        return PlayerStats.getInstance().slotNames[code];
    }
}
