package text;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import app.ui.Static;
import game3.GameData;

/**
 * The saved account and settings. load and save move every saved field through record 1 of the
 * store storeName; the name that marks an installed client has a store of its own, which prepare
 * opens into storeHandle (null on a first run).
 */
public final class AccountStore {
    public static String storeName;
    private static String nameStore;
    public static javax.microedition.rms.RecordStore storeHandle;
    private static String openName;

    public static String savedUsername;
    public static String savedPassword;
    public static boolean savedRemember;
    /** The login screen's tick: the password is restored only when it was saved ticked. */
    public static boolean savedShowPassword;
    public static short lastServerId;
    public static byte lastSlot;
    /** The name kept by setCurrentName, sent with the game-server login. */
    public static String password;
    /** Quick phrases as pairs: title at 2n, text at 2n + 1. */
    public static String[] tagTexts;

    /**
     * The seven settings of the settings menu, in saveSettings' order: world chat, weather,
     * players hidden ("Hiển thị người chơi" off), display quality, what labels an actor (name,
     * level, guild, class or health bar), find the way, choose targets ("Tự lựa chọn").
     */
    public static boolean optionA;
    public static boolean optionB;
    public static boolean optionC;
    public static byte levelA;
    public static byte levelB;
    public static boolean optionD;
    public static boolean optionE;

    public static boolean enabled;
    public static boolean offline;
    public static boolean allowCrossPlayer;
    public static boolean acceptTrades;
    public static boolean acceptTeamInvites;
    public static boolean businessFlag;
    public static boolean autoTarget;
    public static boolean autoFight;
    public static boolean flipFlag;
    public static byte tabIndex;
    public static byte loginMode;

    private AccountStore() {
    }

    public static void load() {
        try {
            javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore(storeName, true);
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                savedUsername = in.readBoolean() ? in.readUTF() : null;
                savedPassword = in.readUTF();
                savedRemember = in.readBoolean();
                savedShowPassword = in.readBoolean();
                lastServerId = in.readShort();
                lastSlot = in.readByte();
                optionA = in.readBoolean();
                optionB = in.readBoolean();
                optionC = in.readBoolean();
                levelA = in.readByte();
                levelB = in.readByte();
                optionD = in.readBoolean();
                optionE = in.readBoolean();
                int count = in.readByte();
                tagTexts = count > 0 ? new String[count] : null;
                for (int i = 0; i < count; ++i) {
                    tagTexts[i] = in.readUTF();
                }
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeBoolean(savedUsername != null);
            if (savedUsername != null) {
                out.writeUTF(savedUsername);
            }
            out.writeUTF(savedPassword != null ? savedPassword : "");
            out.writeBoolean(savedRemember);
            out.writeBoolean(savedShowPassword);
            out.writeShort(lastServerId);
            out.writeByte(lastSlot);
            out.writeBoolean(optionA);
            out.writeBoolean(optionB);
            out.writeBoolean(optionC);
            out.writeByte(levelA);
            out.writeByte(levelB);
            out.writeBoolean(optionD);
            out.writeBoolean(optionE);
            int count = tagTexts != null ? tagTexts.length : 0;
            out.writeByte(count);
            for (int i = 0; i < count; ++i) {
                out.writeUTF(tagTexts[i]);
            }
            write(storeName, bytes.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void write(String name, byte[] record) throws Exception {
        javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore(name, true);
        try {
            if (store.getNumRecords() > 0) {
                store.setRecord(1, record, 0, record.length);
            } else {
                store.addRecord(record, 0, record.length);
            }
        } finally {
            store.closeRecordStore();
        }
    }

    public static void saveAccount(String username, String pass, boolean remember) {
        savedUsername = username;
        savedPassword = pass;
        savedRemember = remember;
        save();
    }

    /** Keeps the account in the named store, with the remember flag as it stands. */
    public static void saveAccount(String username, String pass, String name) {
        String current = storeName;
        storeName = name;
        saveAccount(username, pass, savedRemember);
        storeName = current;
    }

    public static void saveSetting(boolean showPassword) {
        savedShowPassword = showPassword;
        save();
    }

    public static void setSlot(byte slot) {
        lastSlot = slot;
        save();
    }

    /**
     * Takes the settings menu's 0-based choices: 0 is on, except for the third flag. A -1 keeps
     * that setting as it stands (the home-page quit saves them so).
     */
    public static void saveSettings(byte a, byte b, byte c, byte levelOne, byte levelTwo, byte d, byte e) {
        optionA = a == -1 ? optionA : a == 0;
        optionB = b == -1 ? optionB : b == 0;
        optionC = c == -1 ? optionC : c == 1;
        levelA = levelOne == -1 ? levelA : levelOne;
        levelB = levelTwo == -1 ? levelB : levelTwo;
        optionD = d == -1 ? optionD : d == 0;
        optionE = e == -1 ? optionE : e == 0;
        save();
    }

    /** Reads the saved settings and the mall index kept by saveMallCache. */
    public static void loadSettings() {
        load();
        try {
            javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore("XJMALL", true);
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                GameData.nameIdx = in.readShort();
                GameData.keyLabel = in.readUTF();
                int count = in.readByte();
                GameData.keyNames = new String[count];
                GameData.keyCodes = new byte[count];
                for (int i = 0; i < count; ++i) {
                    GameData.keyNames[i] = in.readUTF();
                    GameData.keyCodes[i] = in.readByte();
                }
                count = in.readByte();
                GameData.keyListeners = new Vector(1, 1);
                for (int i = 0; i < count; ++i) {
                    GameData.keyListeners.addElement(new String[]{in.readUTF(), in.readUTF()});
                }
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openStore(String name) {
        openName = name;
    }

    /** Writes the mall index into the store named by openStore. */
    public static void saveMallCache(short index, String label, String[] names, byte[] codes, Vector extensions) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeShort(index);
            out.writeUTF(label);
            out.writeByte(names.length);
            for (int i = 0; i < names.length; ++i) {
                out.writeUTF(names[i]);
                out.writeByte(codes[i]);
            }
            out.writeByte(extensions.size());
            for (int i = 0; i < extensions.size(); ++i) {
                String[] pair = (String[]) extensions.elementAt(i);
                out.writeUTF(pair[0]);
                out.writeUTF(pair[1]);
            }
            write(openName, bytes.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Opens the name store; storeHandle stays null when the client has never kept a name. */
    public static void prepare() {
        clear();
        try {
            storeHandle = javax.microedition.rms.RecordStore.openRecordStore(nameStore, false);
            password = new DataInputStream(new ByteArrayInputStream(storeHandle.getRecord(1))).readUTF();
        } catch (Exception e) {
            clear();
        }
    }

    public static void setCurrentName(String name) {
        password = name;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            new DataOutputStream(bytes).writeUTF(name);
            write(nameStore, bytes.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setOnline(boolean online) {
        enabled = online;
    }

    /** Returns the in-game toggles that are not saved to their starting values. */
    public static void reset() {
        loginMode = 0;
        tabIndex = 0;
        flipFlag = false;
        autoTarget = false;
        autoFight = false;
    }

    /** Closes the name store. */
    public static void clear() {
        if (storeHandle != null) {
            try {
                storeHandle.closeRecordStore();
            } catch (Exception e) {
            }
        }
        storeHandle = null;
    }

    public static void cinitclone() {
        storeName = "ACCOUNT";
        nameStore = "NAME";
        storeHandle = null;
        openName = null;
        savedUsername = null;
        savedPassword = "";
        savedRemember = false;
        savedShowPassword = false;
        lastServerId = -1;
        lastSlot = 0;
        password = "";
        tagTexts = null;
        optionA = true;
        optionB = true;
        optionC = false;
        levelA = 0;
        levelB = 0;
        optionD = true;
        optionE = true;
        enabled = false;
        offline = false;
        allowCrossPlayer = false;
        acceptTrades = true;
        acceptTeamInvites = true;
        businessFlag = false;
        reset();
    }

    public static void clears() {
        storeName = null;
        nameStore = null;
        storeHandle = null;
        openName = null;
        savedUsername = null;
        savedPassword = null;
        password = null;
        tagTexts = null;
    }

    static {
        Static.regClass(46);
        cinitclone();
    }
}
