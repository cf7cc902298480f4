package game.ui2;

import app.ui.UiConstants;
import data.SaveData;
import data.UnitData;
import game3.GameCanvas;
import game3.GameData;
import game3.ScreenManager;
import net.ServerConnection;
import text.ResourceLoader;
import text.TextPager;
import text.TextSegment;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Image;

// Builds the bonus text lines of items, the detail rows of a save entry and the slot tables,
// and sends the chosen skill keys to the server.
public final class GameScreen implements UiConstants, Screen {

    private static GameScreen instance;

    /**
     * Builds one line per stat code 7 to 18 found in pars, in code order rather than pars order,
     * such as "+25(8) HP". parsVal must run parallel to pars, and a null pars yields an empty
     * vector.
     */
    private Vector buildAttributeLines(byte[] st, byte[] pars, short[] parsVal) {
        Vector tmp = new Vector(1, 1);
        Object cond = null;
        // Bonus table kind: 0 none, 1 four entries, 2 more than four entries
        byte stKind = 0;
        if (st != null) {
            stKind = (byte) ((st.length > 4) ? 2 : ((st.length == 4) ? 1 : 0));
        }
        // Codes 7 to 14 read their bonus percent from index 2 of a long table or index 0 of a
        // four-entry table. The value for kind 0 is never read, since every use is guarded by
        // stKind != 0.
        byte stByte = (stKind == 2) ? (byte) 2 : (byte) 0;
        // Codes 15 to 18 read from index 5 of a long table or index 3 of a four-entry table.
        byte stByte1 = (stKind == 2) ? (byte) 5 : ((stKind == 1) ? (byte) 3 : (byte) 1);

        int val = 0;
        StringBuffer sb;
        byte parIdx;
        // Only the first occurrence of a code in pars is shown.
        if ((parIdx = GameScreen.indexOf((byte) 7, pars)) != -1) {
            (sb = new StringBuffer()).append("+").append(parsVal[parIdx]);
            // The bracket appears only when the table exists and its entry is positive. A zero or
            // negative entry shows the bare value.
            if (stKind != 0 && st[stByte] > 0) {
                // Each bracketed bonus is st percent of the value, rounded half up. Example: st 3
                // and value 25 give (750 + 50) / 100 = 8, which is 7.5 rounded up.
                val = (st[stByte] * parsVal[parIdx] * 10 + 50) / 100;
                sb.append("(").append(val).append(")");
            }
            sb.append(" Th\u1ec3 l\u1ef1c");
            tmp.addElement(sb.toString());
        }
        if ((parIdx = GameScreen.indexOf((byte) 8, pars)) != -1) {
            sb = new StringBuffer();
            sb.append("+").append(parsVal[parIdx]);
            if (stKind != 0 && st[stByte] > 0) {
                val = (st[stByte] * parsVal[parIdx] * 10 + 50) / 100;
                sb.append("(").append(val).append(")");
            }
            sb.append(" Tr\u00ed l\u1ef1c");
            tmp.addElement(sb.toString());
        }
        if ((parIdx = GameScreen.indexOf((byte) 9, pars)) != -1) {
            sb = new StringBuffer();
            sb.append("+").append(parsVal[parIdx]);
            if (stKind != 0 && st[stByte] > 0) {
                val = (st[stByte] * parsVal[parIdx] * 10 + 50) / 100;
                sb.append("(").append(val).append(")");
            }
            sb.append(" S\u1ee9c m\u1ea1nh");
            tmp.addElement(sb.toString());
        }
        if ((parIdx = GameScreen.indexOf((byte) 10, pars)) != -1) {
            sb = new StringBuffer();
            sb.append("+").append(parsVal[parIdx]);
            if (stKind != 0 && st[stByte] > 0) {
                val = (st[stByte] * parsVal[parIdx] * 10 + 50) / 100;
                sb.append("(").append(val).append(")");
            }
            sb.append(" Tinh th\u1ea7n");
            tmp.addElement(sb.toString());
        }
        if ((parIdx = GameScreen.indexOf((byte) 11, pars)) != -1) {
            sb = new StringBuffer();
            sb.append("+").append(parsVal[parIdx]);
            if (stKind != 0 && st[stByte] > 0) {
                val = (st[stByte] * parsVal[parIdx] * 10 + 50) / 100;
                sb.append("(").append(val).append(")");
            }
            sb.append(" Nhanh nh\u1eb9n");
            tmp.addElement(sb.toString());
        }
        if ((parIdx = GameScreen.indexOf((byte) 12, pars)) != -1) {
            sb = new StringBuffer();
            sb.append("+").append(parsVal[parIdx]);
            if (stKind != 0 && st[stByte] > 0) {
                val = (st[stByte] * parsVal[parIdx] * 10 + 50) / 100;
                sb.append("(").append(val).append(")");
            }
            sb.append(" May m\u1eafn");
            tmp.addElement(sb.toString());
        }
        if ((parIdx = GameScreen.indexOf((byte) 13, pars)) != -1) {
            sb = new StringBuffer();
            sb.append("+").append(parsVal[parIdx]);
            if (stKind != 0 && st[stByte] > 0) {
                val = (st[stByte] * parsVal[parIdx] * 10 + 50) / 100;
                sb.append("(").append(val).append(")");
            }
            sb.append(" HP");
            tmp.addElement(sb.toString());
        }
        if ((parIdx = GameScreen.indexOf((byte) 14, pars)) != -1) {
            sb = new StringBuffer();
            sb.append("+").append(parsVal[parIdx]);
            if (stKind != 0 && st[stByte] > 0) {
                val = (st[stByte] * parsVal[parIdx] * 10 + 50) / 100;
                sb.append("(").append(val).append(")");
            }
            sb.append(" MP");
            tmp.addElement(sb.toString());
        }
        if ((parIdx = GameScreen.indexOf((byte) 15, pars)) != -1) {
            sb = new StringBuffer();
            sb.append("+").append(parsVal[parIdx]);
            if (stKind != 0 && st[stByte1] > 0) {
                val = (st[stByte1] * parsVal[parIdx] * 10 + 50) / 100;
                sb.append("(").append(val).append(")");
            }
            sb.append(" C\u1ea5p b\u1ea1o k\u00edch v\u1eadt l\u00fd");
            tmp.addElement(sb.toString());
        }
        if ((parIdx = GameScreen.indexOf((byte) 16, pars)) != -1) {
            sb = new StringBuffer();
            sb.append("+").append(parsVal[parIdx]);
            if (stKind != 0 && st[stByte1] > 0) {
                val = (st[stByte1] * parsVal[parIdx] * 10 + 50) / 100;
                sb.append("(").append(val).append(")");
            }
            sb.append(" C\u1ea5p b\u1ea1o k\u00edch ma ph\u00e1p");
            tmp.addElement(sb.toString());
        }
        if ((parIdx = GameScreen.indexOf((byte) 17, pars)) != -1) {
            sb = new StringBuffer();
            sb.append("+").append(parsVal[parIdx]);
            if (stKind != 0 && st[stByte1] > 0) {
                val = (st[stByte1] * parsVal[parIdx] * 10 + 50) / 100;
                sb.append("(").append(val).append(")");
            }
            sb.append(" C\u1ea5p hp");
            tmp.addElement(sb.toString());
        }
        if ((parIdx = GameScreen.indexOf((byte) 18, pars)) != -1) {
            sb = new StringBuffer();
            sb.append("+").append(parsVal[parIdx]);
            if (stKind != 0 && st[stByte1] > 0) {
                val = (st[stByte1] * parsVal[parIdx] * 10 + 50) / 100;
                sb.append("(").append(val).append(")");
            }
            sb.append(" C\u1ea5p n\u00e9 tr\u00e1nh");
            tmp.addElement(sb.toString());
        }
        return tmp;
    }

    /**
     * Same layout as buildAttributeLines, for resistance codes 20 to 24.
     */
    private Vector buildResistanceLines(byte[] st, byte[] par, short[] parVal) {
        Vector tmp = new Vector(1, 1);
        Object cond = null;
        // Bonus table kind: 0 none, 1 four entries, 2 more than four entries
        byte stKind = 0;
        if (st != null) {
            stKind = (byte) ((st.length > 4) ? 2 : ((st.length == 4) ? 1 : 0));
        }
        // Resistances read index 3 of a long table or index 1 of a four-entry table. The 2 for
        // kind 0 is never read.
        byte stByte = (stKind == 2) ? (byte) 3 : ((stKind == 1) ? (byte) 1 : (byte) 2);
        byte parIdx;
        StringBuffer sb;
        int val;
        if ((parIdx = GameScreen.indexOf((byte) 20, par)) != -1) {
            (sb = new StringBuffer()).append("+").append(parVal[parIdx]);
            if (stKind != 0 && st[stByte] > 0) {
                val = (st[stByte] * parVal[parIdx] * 10 + 50) / 100;
                sb.append("(").append(val).append(")");
            }
            sb.append(" Kh\u00e1ng Th\u1ea7n Th\u00e1nh");
            tmp.addElement(sb.toString());
        }
        if ((parIdx = GameScreen.indexOf((byte) 21, par)) != -1) {
            (sb = new StringBuffer()).append("+").append(parVal[parIdx]);
            if (stKind != 0 && st[stByte] > 0) {
                val = (st[stByte] * parVal[parIdx] * 10 + 50) / 100;
                sb.append("(").append(val).append(")");
            }
            sb.append(" Kh\u00e1ng \u00c1m \u1ea2nh");
            tmp.addElement(sb.toString());
        }
        if ((parIdx = GameScreen.indexOf((byte) 22, par)) != -1) {
            (sb = new StringBuffer()).append("+").append(parVal[parIdx]);
            if (stKind != 0 && st[stByte] > 0) {
                val = (st[stByte] * parVal[parIdx] * 10 + 50) / 100;
                sb.append("(").append(val).append(")");
            }
            sb.append(" Kh\u00e1ng H\u1ecfa");
            tmp.addElement(sb.toString());
        }
        if ((parIdx = GameScreen.indexOf((byte) 23, par)) != -1) {
            (sb = new StringBuffer()).append("+").append(parVal[parIdx]);
            if (stKind != 0 && st[stByte] > 0) {
                val = (st[stByte] * parVal[parIdx] * 10 + 50) / 100;
                sb.append("(").append(val).append(")");
            }
            sb.append(" Kh\u00e1ng Th\u1ee7y");
            tmp.addElement(sb.toString());
        }
        if ((parIdx = GameScreen.indexOf((byte) 24, par)) != -1) {
            (sb = new StringBuffer()).append("+").append(parVal[parIdx]);
            if (stKind != 0 && st[stByte] > 0) {
                val = (st[stByte] * parVal[parIdx] * 10 + 50) / 100;
                sb.append("(").append(val).append(")");
            }
            sb.append(" Kh\u00e1ng Th\u1ed5");
            tmp.addElement(sb.toString());
        }

        return tmp;
    }

    /**
     * Returns the position of the first match, or -1 when arr is null or holds no match.
     */
    public static byte indexOf(byte x, byte[] arr) {
        byte idx = -1;
        if (arr != null) {
            for (byte i = 0; i < arr.length; i++) {
                if (arr[i] == x) {
                    return i;
                }
            }
        }
        return idx;
    }

    /**
     * An absent key and a stored zero both give 0. secMask must run parallel to mainMask.
     */
    public static short getValue(byte value, byte[] mainMask, short[] secMask) {
        short idx = -1;
        if ((idx = GameScreen.indexOf(value, mainMask)) == -1) {
            return 0;
        }
        return secMask[idx];
    }

    private short clockTicks;
    private byte hudFlagB;
    private byte minute;
    private byte hour;
    private int gridW;
    private byte style;

    /**
     * hudFlagB counts seconds. At most one second carries per call, and a remainder still at or
     * above 1000 carries on the next call. Example: 950 plus 100 leaves 50 and adds one second.
     * 59:59 rolls into the next hour, and hour 24 wraps to 0.
     */
    private void advanceClock(int ms) {
        this.clockTicks += ms;
        if (this.clockTicks >= 1000) {
            this.clockTicks = (short) (this.clockTicks - 1000);
            ++this.hudFlagB;
            if (this.hudFlagB >= 60) {
                this.hudFlagB = (byte) (this.hudFlagB - 60);
                ++this.minute;
                if (this.minute >= 60) {
                    this.minute = (byte) (this.minute - 60);
                    ++this.hour;
                    if (this.hour >= 24) {
                        this.hour = (byte) (this.hour - 24);
                    }
                }
            }

        }
    }

    /**
     * Adds nothing unless the entry has a partner. Only the last segment of each group gets kind
     * 1.
     */
    private void buildDetails(Hashtable parts, SaveData f, boolean editMode) {
        if (f.partner != null) {
            Vector pack = new Vector(1, 1);
            TextSegment ft1;
            (ft1 = new TextSegment()).size = 16762434;
            ft1.text = "";
            ft1.kind = 1;
            pack.addElement(ft1);
            this.appendGroup(pack);

            pack = new Vector(1, 1);
            (ft1 = new TextSegment()).size = f.playTime;
            ft1.text = f.partner;
            ft1.kind = 1;
            pack.addElement(ft1);
            this.appendGroup(pack);

            pack = new Vector(1, 1);
            // Only equip 0 to 3 are built, giving one group of four labels with "/" between them.
            // The label matching f.vip gets the highlight value and the rest get 0.
            for (byte equip = 0; equip < 4; ++equip) {
                ft1 = new TextSegment();
                ft1.size = f.vip == equip ? 16762434 : 0;
                String label;
                switch (equip) {
                    case 0:
                        label = "\u0110\u1ea7u";
                        break;
                    case 1:
                        label = "Ng\u1ef1c";
                        break;
                    case 2:
                        label = "Tay";
                        break;
                    case 3:
                        label = "Ch\u00e2n";
                        break;
                    case 4:
                        label = "V\u0169 kh\u00ed";
                        break;
                    case 5:
                        label = "V\u00f2ng";
                        break;
                    case 6:
                        label = "Nh\u1eabn";
                        break;
                    case 7:
                        label = "\u0110ai";
                        break;
                    default:
                        label = "Kh\u00f4ng";
                        break;
                }
                ft1.text = label;
                ft1.kind = (byte) (equip == 3 ? 1 : 0);
                pack.addElement(ft1);
                // The group is appended once, after the fourth label.
                if (equip != 3) {
                    (ft1 = new TextSegment()).size = 16762434;
                    ft1.text = "/";
                    ft1.kind = 0;
                    pack.addElement(ft1);
                } else {
                    this.appendGroup(pack);
                }
            }

            // Each wrapped line of the description becomes its own group.
            String[] lines = TextPager.wrapText(f.description, TextPager.getMaxTextWidth());

            for (byte i = 0; i < lines.length; ++i) {
                pack = new Vector(1, 1);
                (ft1 = new TextSegment()).size = 16777215;
                ft1.text = lines[i];
                ft1.kind = 1;
                pack.addElement(ft1);
                this.appendGroup(pack);
            }
        }
    }

    // Builds the duration text in hours and minutes; the text is not used further.
    public final void formatDuration(long durationMs, long startMs, long endMs) {
        int totalMinutes;
        // Example: 3 720 000 ms is 62 minutes and gives "1 giờ 2 phút". The hours part is left out
        // when zero, the minutes part never is, and seconds are truncated.
        int hours = (totalMinutes = (int) (durationMs / 60000L)) / 60;
        int minutes = totalMinutes % 60;
        StringBuffer text = new StringBuffer();
        if (hours != 0) {
            text.append(hours).append(" gi\u1edd");
        }
        text.append(minutes).append(" ph\u00fat");
    }

    /**
     * Replaces the four GameData slot arrays with fresh 26-entry ones. table needs at least 26
     * rows of at most 6 columns. Column 4 holds the slot state: 0 empty, 1 item, 2 linked pending
     * order, 3 filled from levels and titles.
     */
    public final void setSlots(int[][] table, short[] levels, String[] titles) {

        GameData.getInstance().scoreTable = new int[26][6];
        GameData.getInstance().badgeImages = new Image[26];
        GameData.getInstance().titleNames = new String[26];
        GameData.getInstance().levelTable = new short[26];
        boolean hasPending = false;

        int slot;
        for (slot = 0; slot < 26; ++slot) {
            // A linked slot is kept only when pending orders exist. Otherwise it is reset to empty
            // in the caller's own table before the copy.
            if (table[slot][4] == 2) {
                if (GameData.getInstance().pendingOrders != null) {
                    hasPending = true;
                } else {
                    table[slot][4] = 0;
                }
            } else if (table[slot][4] == 3) {
                GameData.getInstance().levelTable[slot] = levels[slot];
                GameData.getInstance().badgeImages[slot] = ResourceLoader.loadImage(String.valueOf(levels[slot]), ScreenManager.getFontId());
                GameData.getInstance().titleNames[slot] = titles[slot];
            }

            for (byte column = 0; column < table[slot].length; ++column) {
                GameData.getInstance().scoreTable[slot][column] = table[slot][column];
            }
        }

        // This runs after the copy because refreshSlots reads scoreTable. It runs before the item
        // pass and leaves state 1 slots untouched.
        if (hasPending) {
            this.refreshSlots();
        }

        // Item slots take their level, image and title from the id in column 0.
        for (int i = 0; i < 26; ++i) {
            if (GameData.getInstance().scoreTable[i][4] == 1) {
                GameData.getInstance().levelTable[i] = (short) mapItemId((byte) GameData.getInstance().scoreTable[i][0]);
                GameData.getInstance().badgeImages[i] = ResourceLoader.loadImage(String.valueOf(mapItemId((byte) GameData.getInstance().scoreTable[i][0])), ScreenManager.getSmallFontId());
                GameData.getInstance().titleNames[i] = lookupText((byte) GameData.getInstance().scoreTable[i][0]);
            }
        }
    }

    /**
     * Every pending order is unlinked first. Each state 2 slot is then relinked to the first order
     * with the same index, with that order's position stored in column 3 and the slot stored in
     * group. A slot with no matching order is cleared. pendingOrders must be non-null whenever a
     * slot is in state 2. If two slots name the same unit, both link to it and its group ends as
     * the later slot.
     */
    public final void refreshSlots() {
        if (GameData.getInstance().pendingOrders != null) {
            for (int i = 0; i < GameData.getInstance().pendingOrders.size(); ++i) {
                ((UnitData) GameData.getInstance().pendingOrders.elementAt(i)).group = -1;
            }
        }
        for (byte slot = 0; slot < 26; ++slot) {
            if (GameData.getInstance().scoreTable[slot][4] == 2) {
                int orderIdx = 0;
                while (true) {
                    if (orderIdx >= GameData.getInstance().pendingOrders.size()) {
                        this.clearSlot(slot);
                        break;
                    }
                    UnitData unit;
                    if ((unit = (UnitData) GameData.getInstance().pendingOrders.elementAt(orderIdx)).index == GameData.getInstance().scoreTable[slot][0]) {
                        GameData.getInstance().scoreTable[slot][3] = orderIdx;
                        GameData.getInstance().scoreTable[slot][4] = 2;
                        GameData.getInstance().scoreTable[slot][1] = 0;
                        GameData.getInstance().scoreTable[slot][2] = 0;
                        GameData.getInstance().badgeImages[slot] = ResourceLoader.loadImage(String.valueOf(unit.offset), ScreenManager.getFontId());
                        GameData.getInstance().levelTable[slot] = unit.offset;
                        GameData.getInstance().titleNames[slot] = unit.name;
                        unit.group = slot;
                        break;
                    }

                    ++orderIdx;
                }
            }
        }

    }

    private void clearSlot(byte x) {
        int orderIdx;
        int unitIndex;
        if (GameData.getInstance().scoreTable[x][4] == 2) {
            // The stored position is checked against both the size and the index. This way a
            // different order now sitting at that position keeps its group.
            if ((orderIdx = GameData.getInstance().scoreTable[x][3]) < GameData.getInstance().pendingOrders.size()
                    && (unitIndex = GameData.getInstance().scoreTable[x][0]) == ((UnitData) GameData.getInstance().pendingOrders.elementAt(orderIdx)).index) {
                ((UnitData) GameData.getInstance().pendingOrders.elementAt(orderIdx)).group = -1;
            }
        } else if (GameData.getInstance().scoreTable[x][4] == 3 && (isPlayerState(36) || isPlayerState(38) || isPlayerState(39))) {
            // Entries that point at this slot through skin are detached by setting it to -1.
            Enumeration events = GameData.getInstance().eventTable.elements();

            while (events.hasMoreElements()) {
                SaveData entry;
                if ((entry = (SaveData) events.nextElement()).skin == x) {
                    entry.skin = -1;
                }
            }
        }

        // Every cleared slot ends empty, with all columns, its image and its title reset, whatever
        // its former state.
        GameData.getInstance().scoreTable[x][4] = 0;
        GameData.getInstance().scoreTable[x][0] = 0;
        GameData.getInstance().scoreTable[x][1] = 0;
        GameData.getInstance().scoreTable[x][2] = 0;
        GameData.getInstance().scoreTable[x][3] = 0;
        GameData.getInstance().badgeImages[x] = null;
        GameData.getInstance().levelTable[x] = 0;
        GameData.getInstance().titleNames[x] = null;
    }

    public static void setSlotValues(byte slot, int first, int second, int third) {
        // Only state 3 slots take these values, and other slots are left unchanged.
        if (GameData.getInstance().scoreTable[slot][4] == 3) {
            GameData.getInstance().scoreTable[slot][1] = first;
            GameData.getInstance().scoreTable[slot][2] = second;
            GameData.getInstance().scoreTable[slot][3] = third;
        }
    }

    /**
     * Clears any item slot already holding y, so y sits in at most one item slot, then puts y in
     * slot x. The state is set to 1 last, after the other columns.
     */
    private void assignSlot2(byte x, byte y) {
        byte slot;
        for (slot = 0; slot < 26; ++slot) {
            if (GameData.getInstance().scoreTable[slot][4] == 1 && GameData.getInstance().scoreTable[slot][0] == y) {
                this.clearSlot(slot);
                break;
            }
        }

        this.clearSlot(x);
        GameData.getInstance().scoreTable[x][0] = y;
        GameData.getInstance().scoreTable[x][1] = 0;
        GameData.getInstance().scoreTable[x][2] = 0;
        GameData.getInstance().scoreTable[x][3] = 0;
        GameData.getInstance().levelTable[x] = (byte) GameData.getInstance().scoreTable[x][0];
        GameData.getInstance().badgeImages[x] = ResourceLoader.loadImage(String.valueOf(mapItemId((byte) GameData.getInstance().scoreTable[x][0])), ScreenManager.getSmallFontId());
        GameData.getInstance().titleNames[x] = lookupText(y);
        GameData.getInstance().scoreTable[x][4] = 1;
    }

    // ham set chieu
    public final void saveSelection(byte[] ids) {
        // Nothing is changed or sent while all four keys already match. On the first mismatch all
        // four are reassigned, one message is sent and the method returns. ids needs at least four
        // entries.
        for (int i = 0; i < 4; i++) {
            if (GameCanvas.getInstance().skillKeys[i] != GameCanvas.getInstance().keyMaskOf(ids[i])) {
                for (byte j = 0; j < 4; j++) {
                    for (byte k = 0; k < 13; k++) {
                        if (GameData.getInstance().scoreTable[k][4] == 1 && GameData.getInstance().scoreTable[k][0] == j + 1) {
                            this.clearSlot(k);
                            break;
                        }
                    }
                    this.clearSlot(ids[j]);
                    // Each chosen slot is paired with the slot 13 above it, so ids must stay in 0
                    // to 12 to keep both under 26.
                    this.clearSlot((byte) (ids[j] + 13));
                    this.assignSlot2(ids[j], (byte) (j + 1));
                    GameCanvas.getInstance().skillKeys[j] = GameCanvas.getInstance().keyMaskOf(ids[j]);
                }
                GameCanvas.getInstance().buildSkillMap();
                try {
                    DataOutputStream stream = ServerConnection.beginMessage((short) 1044);
                    // Every entry of ids is sent, including any beyond the first four.
                    for (byte j = 0; j < ids.length; j++) {
                        stream.writeByte(ids[j]);
                    }
                    ServerConnection.getInstance().sendMessage();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    public static String directionName(byte var0) {
        String suffix = "";
        String name;
        // Java's remainder keeps the sign, so -1 stays -1 and gets the empty name. Slots 13 to 25
        // get the same names as 0 to 12. Example: 22 gives 9, "Trên", and 5 gives "6".
        switch (var0 %= 13) {
            case -1:
                return "Tr\u1ed1ng";
            case 9:
                name = new StringBuffer("Tr\u00ean").append(suffix).toString();
                break;
            case 10:
                name = new StringBuffer("Tr\u00e1i").append(suffix).toString();
                break;
            case 11:
                name = new StringBuffer("Ph\u1ea3i").append(suffix).toString();
                break;
            case 12:
                name = new StringBuffer("D\u01b0\u1edbi").append(suffix).toString();
                break;
            default:
                name = new StringBuffer().append(var0 + 1).append(suffix).toString();
                break;
        }

        return name;
    }

    public static void openPrompt(byte kind, String message) {
        ScreenManager.getInstance().setState(4);
        ScreenManager.getInstance().setSubState((byte) 3);
        PlayerStats.getInstance().resetState();
        PlayerStats.getInstance().setPrompt(kind, message);
    }
}
