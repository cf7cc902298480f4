/*
 * Decodes one server packet held in a byte array and applies it to the client's shared state.
 * handlePacket reads a two-byte opcode, may log a timing line when that opcode matches
 * GameConfig.portShortB, and then switches on the opcode to read that packet's fields in wire
 * order. The fields are written into singletons such as GameData, GameConfig, GameScreen,
 * MenuScreen, TileMap and Hero, or they open screens through ScreenManager and TradeWindow. The
 * stream has no markers between fields, so each case must read exactly the widths and order the
 * server writes. Any exception, such as one from a short packet, is printed and swallowed, and the
 * opcode read so far is returned.
 */
package net;

import data.Actor;
import data.DuelEntry;
import data.Hero;
import data.Monster;
import data.Npc;
import data.QuestTracker;
import data.SaveData;
import data.ScriptData;
import data.ShopData;
import data.TileMap;
import data.UnitData;
import game.ui2.ActionMenu;
import game.ui2.ComposeForm;
import game.ui2.DialogView;
import game.ui2.Effect;
import game.ui2.GameScreen;
import game.ui2.MenuScreen;
import game.ui2.TradeWindow;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import game3.ScreenManager;
import text.AccountStore;
import text.FontManager;
import text.RecordStore;
import text.ResourceLoader;
import app.ui.ImageIndex;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Parses a server packet and applies it to the client state.
 */
public final class PacketHandler {/* Handles server packets */

    /**
     * Returns the opcode of the packet, or -1 when the first two bytes cannot be read. The return
     * value is the same whether the case applied every field, skipped the packet or threw partway.
     * The caller therefore cannot learn from it whether the state update finished. Writes made
     * before an exception stay in place, because no case stages its changes before committing
     * them.
     */
    public static short handlePacket(byte[] data) {
        // The opcode starts at -1, so an empty or one-byte array throws inside readShort before
        // opcode is assigned, and the method returns -1.
        short opcode = -1;
        try {
            // The stream reads big-endian values. readUTF expects a two-byte length followed by
            // modified UTF-8, so every string field takes two bytes plus its encoded length, and
            // an empty string takes just the two length bytes.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            opcode = in.readShort();
            // When the opcode equals GameConfig.portShortB, isPlaying is cleared and timeLong
            // takes the current time. A line with portShort, portShortB and the milliseconds since
            // timeLongB is then added to messageList. For example, if timeLongB is 1000 and the
            // clock reads 1250, the line ends "=T:250". This runs before the switch, so the
            // matching packet is still handled by its own case afterwards.
            if (GameConfig.portShortB == opcode) {
                GameConfig.isPlaying = false;
                GameConfig.timeLong = System.currentTimeMillis();

                String s = new StringBuffer("R:").append(GameConfig.portShort)
                        .append(">").append(GameConfig.portShortB)
                        .append("=T:").append(GameConfig.timeLong - GameConfig.timeLongB).toString();
                // The list is emptied once it holds more than five lines, so it never holds more
                // than six. With six entries, the next matching packet clears them all and leaves
                // only its own line.
                if (GameConfig.messageList.size() > 5) {
                    GameConfig.messageList.removeAllElements();
                }
                GameConfig.messageList.addElement(s);
            }
            Object result = null;
            switch (opcode) {
                // All three strings are read before the comparison. lastMessage is therefore
                // stored whichever branch is taken.
                case 755: // version check
                {
                    String _version = in.readUTF();
                    String _curVersion = in.readUTF();
                    GameConfig.lastMessage = in.readUTF();
                    // String.compareTo compares characters, not version numbers. A local "1.2"
                    // against a current "1.10" compares '2' with '1' and takes this branch, and
                    // equal strings also take it. Either branch switches to screen 7 before
                    // posting the message. They differ only in the message id (120 here, 110
                    // below) and the text, which ends with the version the server sent.
                    if (GameConfig.versionString.compareTo(_curVersion) >= 0) {
                        String msg = new StringBuffer(
                                "C\u00f3 m\u1ed9t phi\u00ean b\u1ea3n m\u1edbi \u0111\u1ec3 t\u1ea3i xu\u1ed1ng, s\u1ed1 phi\u00ean b\u1ea3n\uff1a")
                                .append(_version).toString();
                        ScreenManager.getInstance().showScreen((byte) 7);
                        TradeWindow.getInstance().showMessage((byte) 120, msg, (byte) 2);
                        break;
                    }
                    String msg = new StringBuffer(
                            "B\u1ea1n c\u00f3 th\u1ec3 ti\u1ebfp t\u1ee5c tr\u00f2 ch\u01a1i sau khi t\u1ea3i phi\u00ean b\u1ea3n m\u1edbi, s\u1ed1 phi\u00ean b\u1ea3n m\u1edbi nh\u1ea5t\uff1a")
                            .append(_version).toString();
                    ScreenManager.getInstance().showScreen((byte) 7);
                    TradeWindow.getInstance().showMessage((byte) 110, msg, (byte) 2);
                    break;
                }
                // The username and password the server returns are stored under
                // AccountStore.storeName after the account is marked online. Both strings are read
                // before either call, so the stream is fully consumed even if the store call
                // fails.
                case 756: // remember account
                {
                    String _username = in.readUTF();
                    String _psw = in.readUTF();
                    AccountStore.setOnline(true);
                    AccountStore.saveAccount(_username, _psw, AccountStore.storeName);
                    break;
                }
                // All four fields are read before the lookup, so the packet is consumed whether or
                // not the player is cached. The player is taken from menuCache by Integer id. A
                // null cache or a missing entry skips the update silently.
                case 1033: // player status change
                {
                    final int _pId = in.readInt(); // playerId
                    final byte _f = in.readByte(); // status
                    final int _hp = in.readInt();
                    final int _mp = in.readInt();
                    Actor p;

                    if (GameData.getInstance().menuCache != null
                            && (p = (DuelEntry) GameData.getInstance().menuCache
                                    .get(new Integer(_pId))) != null) {
                        // The status byte goes into dirCount. The hp value sets both hpMax and hp,
                        // so after this packet the player shows full health at the new maximum.
                        // The mp value sets mpMax only for a visible actor, while mp is written in
                        // every case.
                        p.dirCount = _f;
                        p.hpMax = _hp;
                        p.hp = _hp;
                        if (p.visible) {
                            p.mpMax = _mp;
                        }
                        p.mp = _mp;

                        // setStateSimple is given (3, 3) here. Case 11557 uses (3, 5) for monsters
                        // and case 11570 uses (3, 4), so the second argument is the only part that
                        // differs among these packets.
                        p.setStateSimple((byte) 3, (byte) 3);

                        // The coloured notice appears only when the changed actor has the same
                        // roleId as Hero.instance. Its text ends with Actor.statusName of the
                        // status byte, and it is shown with the colour value 16642234 that case
                        // 7458 also uses.
                        if (p.roleId == Hero.instance.roleId) {
                            GameCanvas.getInstance().addColoredMessage(
                                    new StringBuffer("B\u1ea1n \u0111\u00e3 tr\u1edf th\u00e0nh  ")
                                            .append(Actor.statusName(_f)).toString(),
                                    16642234);
                        }
                    }
                    break;
                }
                case 1040: // player revived
                {
                    final int actorId = in.readInt();
                    // The second int is read only to move past it, and its value is dropped.
                    // Skipping it would shift hp, mp and the coordinates by four bytes.
                    in.readInt();
                    final int hp = in.readInt();
                    final int mp = in.readInt();
                    final int maxMp = in.readInt();
                    final byte x = in.readByte();
                    final byte y = in.readByte();

                    DuelEntry player;
                    // menuCache is dereferenced without a null test. A null cache throws here, and
                    // the outer catch then ends the packet with no change.
                    if ((player = (DuelEntry) GameData.getInstance().menuCache
                            .get(new Integer(actorId))) != null) {
                        // hp, mp and position are restored only while the actor's stateId is 5. In
                        // any other state they are left alone, but team is still reset to -1 below
                        // for every cached actor.
                        if (player.stateId == 5) {
                            player.hp = hp;
                            player.hpMax = hp;
                            player.mp = mp;
                            player.mpMax = maxMp;
                            // relocate gets the two coordinate bytes as read. A byte above 127
                            // arrives as a negative value, so coordinates are limited to 0..127.
                            player.relocate(x, y);
                            if (player.roleId == Hero.instance.roleId) {
                                // For the hero, the map is centred on Hero.instance's tileX and
                                // tileY, and GameScreen's title is cleared. The other fields were
                                // already written to the cached entry before this runs.
                                TileMap.getInstance().centerOn(Hero.instance.tileX, Hero.instance.tileY);
                                GameScreen.getInstance().title = null;
                            }
                            player.needsRefresh = true;
                        }
                        player.team = -1;
                    }
                    break;
                }
                case 1041: // "Đổi nhân vật": the world closes, the login screen takes the character list
                    // The current screen is left first, then the switch to screen 7 happens, and
                    // only then is the session code sent. No field is read, so the packet body
                    // beyond the opcode is ignored.
                    ScreenManager.getInstance().back();
                    ScreenManager.getInstance().switchTo(7);
                    PacketSender.getInstance();
                    PacketSender.sendSessionCode();
                    break;
                case 1042: // shortcut slots
                {
                    // Each of the 26 rows is laid out as: [0] the id, [1] the second time value in
                    // ms, [2] the cooldown in ms, [3] the trailing short, and [4] the slot type 1,
                    // 2 or 3. A row of a type the loop does not know keeps 0 in every column.
                    final int[][] skills = new int[26][5];
                    final short[] iconIds = new short[26];
                    final String[] tooltips = new String[26];
                    for (int k = 0; k < 26; k++) {
                        // Type 1 and type 2 carry only an int id. Type 3 adds a tooltip, an icon
                        // id and a cooldown block. Any other type byte, including 0, reads nothing
                        // more, and the slot keeps a zero row, a null tooltip and icon 0.
                        byte type = in.readByte();
                        if (type == 1) {
                            skills[k][4] = 1;
                            skills[k][0] = in.readInt();
                        } else if (type == 2) {
                            skills[k][4] = 2;
                            skills[k][0] = in.readInt(); // itemId
                        } else if (type == 3) {
                            skills[k][4] = 3;
                            skills[k][0] = in.readInt(); // skillId
                            tooltips[k] = in.readUTF(); // tooltip
                            iconIds[k] = in.readShort(); // iconId

                            int cd = in.readInt();
                            // The extra int and short follow only when the cooldown is positive.
                            // Both ints are seconds stored as ms, so a cooldown of 5 puts 5000 in
                            // [2]. A zero or negative cooldown leaves [1] to [3] at 0, and nothing
                            // more is read for that slot.
                            if (cd > 0) {
                                skills[k][2] = (cd * 1000);
                                skills[k][1] = in.readInt() * 1000;
                                skills[k][3] = in.readShort();
                            }
                        }
                    }
                    // setSlots receives all three arrays only after all 26 rows are read. A packet
                    // that ends early therefore throws before any slot on screen is replaced.
                    GameScreen.getInstance().setSlots(skills, iconIds,
                            tooltips);

                    break;
                }
                // The int and three bytes are consumed and dropped, and no state changes.
                case 1049:
                    in.readInt();
                    in.readByte();
                    in.readByte();
                    in.readByte();
                    break;
                case 1056:
                {
                    in.readInt();
                    GameScreen.getInstance();
                    // Prompt 61 opens first. MenuScreen's item count is then refreshed, its phase
                    // is set to 2 and the cursor is moved to entry 2. Phase 2 is one of the
                    // conditions that case 1057 checks before it shows its dialog.
                    GameScreen.openPrompt((byte) 61, "K\u1ef9 n\u0103ng chi\u1ebfn \u0111\u1ea5u");
                    MenuScreen.getInstance().refreshItemCount();
                    MenuScreen.getInstance().phase = 2;
                    MenuScreen.getInstance().cursor.setSelected((byte) 2);
                    break;
                }
                case 1057: // item data
                {
                    final Hashtable items = new Hashtable();
                    byte entryCount;
                    // readByte is signed, so a count byte above 127 reads as negative. A count of
                    // 0 or below leaves the table empty, and that empty table still replaces
                    // eventTable below.
                    if ((entryCount = in.readByte()) > 0) {
                        for (int k = 0; k < entryCount; k++) {
                            final SaveData entry = new SaveData();
                            entry.itemId = in.readInt(); // item id
                            // The icon id goes into width, and the same value is passed to
                            // cacheImage with the "prop" group as soon as each entry is read.
                            entry.width = in.readShort(); // icon id
                            entry.nameIndex = in.readShort();
                            entry.moveLocal = in.readByte();
                            entry.stringB = in.readUTF(); // item name
                            entry.description = in.readUTF(); // item description

                            GameScreen.getInstance();
                            GameScreen.cacheImage(entry.width, "prop");
                            // Entries are keyed by arrival position 0 to count-1, not by itemId.
                            // The first entry read is therefore key 0 even if its itemId is large.
                            items.put(new Integer(k), entry);
                        }
                    }
                    // eventTable is replaced every time the entries parse, so an earlier table is
                    // lost even when this packet has no entries.
                    GameData.getInstance().eventTable = items;

                    // The dialog with its fixed title opens only when layer3 exists, MenuScreen is
                    // on panel 61 in phase 2 and the new table has at least one entry. Its popup
                    // is then given the same table object.
                    if ((GameCanvas.getInstance().layer3 != null)
                            && (MenuScreen.getInstance().panelType == 61)
                            && (MenuScreen.getInstance().phase == 2)
                            && (!GameData.getInstance().eventTable.isEmpty())) {
                        MenuScreen.getInstance().showDialog("\u9576\u5d4c\u5929\u4e66", (short) 0, 0);
                        MenuScreen.getInstance().popup.setParams(
                                GameData.getInstance().eventTable);
                    }
                    break;
                }
                case 1059: // gift countdown
                {
                    // The two strings are read only to move past them. Only the first int and the
                    // trailing short are stored.
                    int saveTime = in.readInt();
                    in.readUTF();
                    in.readUTF();
                    short sfCount = in.readShort();

                    FontManager.getInstance();
                    new StringBuffer("get gift: Time:").append(saveTime);
                    FontManager.release();

                    // saveTime arrives in seconds and is stored in ms, so 90 becomes 90000. The
                    // product is computed in int, so values above 2147483 wrap around before they
                    // are assigned.
                    GameData.lastSaveTime = saveTime * 1000;
                    GameData.lastFrameTime = sfCount;
                    break;
                }
                case 3080: // hp / mp update
                {
                    int id = in.readInt();
                    int hp = in.readInt();
                    int hpMax = in.readInt();
                    int mp = in.readInt();
                    int mpMax = in.readInt();
                    // All five ints are read first, and the updates run only when menuCache
                    // exists. The hp pair goes to GameScreen.updateQuestById and the mp pair to
                    // updateQuestLimitById, both keyed by the same id.
                    if (GameData.getInstance().menuCache != null) {
                        GameScreen.getInstance();
                        GameScreen.updateQuestById(id, hp, hpMax);
                        GameScreen.getInstance();
                        GameScreen.updateQuestLimitById(id, mp, mpMax);
                    }
                    break;
                }
                case 3332: // speed status change
                {
                    final byte _type = in.readByte(); // type: 2 = player, 3 = monster
                    FontManager.getInstance();
                    FontManager.release();

                    final int _id = in.readInt(); // id

                    FontManager.getInstance();
                    new StringBuffer("_type:").append(_type).append(" _id:").append(
                            _id);
                    FontManager.release();

                    Actor _tmp = null;
                    // Type 2 looks the id up among players in menuCache, and type 3 among monsters
                    // in dialogCache. Any other type, or a null cache, leaves _tmp null.
                    if (_type == 2 && GameData.getInstance().menuCache != null) {
                        _tmp = (Actor) GameData.getInstance().menuCache
                                .get(new Integer(_id));
                    } else if (_type == 3 && GameData.getInstance().dialogCache != null) {
                        _tmp = (Actor) GameData.getInstance().dialogCache
                                .get(new Integer(_id));
                    }
                    // The state byte is read only after an actor is found. With no actor the byte
                    // stays unread, which is harmless because the case ends right after.
                    if (_tmp != null) {

                        byte stateValue = in.readByte();

                        FontManager.getInstance();
                        new StringBuffer("_speed type:").append(stateValue);
                        FontManager.release();

                        // A value below 3 adds status 5, and any value of 3 or more removes it.
                        // For example, 1 marks the actor and 4 clears the mark. Negative bytes
                        // count as below 3.
                        if (stateValue < 3) {
                            _tmp.addStatus((byte) 5);
                        } else {
                            _tmp.removeStatus((byte) 5);
                        }

                        // Only players (type 2) also get onEvent with the raw value. Monsters get
                        // only the status flag change.
                        if (_type == 2) {
                            _tmp.onEvent(stateValue);
                        }
                    }
                    break;
                }
                case 3586: // skill lists
                {
                    short ordCount = in.readShort();
                    // A zero count keeps the previous pendingOrders untouched. historyList below
                    // is handled differently: a zero count sets it to null. A non-zero count
                    // replaces pendingOrders with an empty vector before GameWorld.readOrder is
                    // called for each entry.
                    if (ordCount != 0) {
                        GameData.getInstance().pendingOrders = new Vector(1, 1);
                        for (short i = 0; i < ordCount; i++) {
                            GameWorld.getInstance();
                            GameWorld.readOrder(in);
                        }
                        MenuScreen.getInstance().buildSkillLists();
                    }

                    // The history count follows the orders directly. Misreading the order block
                    // would make this short start in the wrong place.
                    short hisCount = in.readShort();

                    if (hisCount == 0) {
                        GameData.getInstance().historyList = null;
                    } else {
                        GameData.getInstance().historyList = new Vector(1, 1);
                        for (short j = 0; j < hisCount; j++) {
                            GameWorld.getInstance();
                            GameWorld.readHistory(in);
                        }
                        // buildSkillLists runs once after each list that was rebuilt, so it can
                        // run twice in one packet. It does not run at all when both counts are 0.
                        MenuScreen.getInstance().buildSkillLists();
                    }
                    // refreshSlots runs whatever the two counts were.
                    GameScreen.getInstance().refreshSlots();

                    // scheduleList is replaced by an empty vector before its count is read, so a
                    // count of 0 or below leaves it empty rather than keeping older entries.
                    GameData.getInstance().scheduleList = new Vector();
                    final byte count = in.readByte();
                    if (count != 0) {
                        for (int i = 0; i < count; i++) {
                            GameWorld.getInstance();
                            GameWorld.readSchedule(in);
                        }
                    }

                    break;
                }
                case 3587: // single skill added
                {
                    // Type 1 targets the order list, and any other type, including 0, targets the
                    // history list. Whichever list is chosen is created if it is null, so a list
                    // that case 3586 set to null can be filled again by single additions.
                    byte type = in.readByte();

                    if (type == 1) {
                        if (GameData.getInstance().pendingOrders == null) {
                            GameData.getInstance().pendingOrders = new Vector(1, 1);
                        }
                        GameWorld.getInstance();
                        GameWorld.readOrder(in);
                    } else {
                        if (GameData.getInstance().historyList == null) {
                            GameData.getInstance().historyList = new Vector(1, 1);
                        }
                        GameWorld.getInstance();
                        GameWorld.readHistory(in);
                    }
                    MenuScreen.getInstance().buildSkillLists();
                    break;
                }
                case 3588: // skill upgrade
                {
                    FontManager.getInstance();
                    FontManager.release();

                    // The skill is found by name, not by id. The first entry whose name equals
                    // _name6 takes all the following fields. If the list is null or no name
                    // matches, the rest of the packet is left unread and only buildSkillLists
                    // runs.
                    final byte _type6 = in.readByte(); // type: 1 = active list, else second list
                    final String _name6 = in.readUTF();

                    FontManager.getInstance();
                    new StringBuffer("\u6280\u80fd_name:").append(_name6);
                    FontManager.release();

                    if (_type6 == 1) {
                        if (GameData.getInstance().pendingOrders != null) {
                            for (int k = 0; k < GameData.getInstance().pendingOrders
                                    .size(); k++) {
                                final UnitData entry = (UnitData) GameData.getInstance().pendingOrders
                                        .elementAt(k);
                                if (entry.name.equals(_name6)) {
                                    // From here on the reads are bound to this matched entry. A
                                    // name that matched the wrong entry would still consume the
                                    // same bytes but overwrite that entry's data.
                                    entry.index = in.readInt();
                                    entry.level = in.readByte();
                                    entry.maxLevel = in.readByte();

                                    entry.text = in.readUTF();

                                    // A flag of exactly 1 means a next-level description follows.
                                    // Any other value reads nothing more and stores an empty
                                    // string, never null.
                                    byte notEmpty = in.readByte();
                                    if (notEmpty == 1) {
                                        entry.nextDescription = in.readUTF();
                                    } else {
                                        entry.nextDescription = "";
                                    }

                                    entry.requiredLevel = in.readShort();
                                    entry.requiredExp = in.readInt();
                                    entry.requiredType = in.readByte();

                                    // Every upgrade record also carries a rank short, which
                                    // overwrites Hero.instance.rank. This happens in both
                                    // branches.
                                    Hero.instance.rank = in.readShort();

                                    // Cooldown arrives in seconds and is kept in ms, e.g. 8
                                    // becomes 8000. timer (the time left) is clamped to it so a shorter new
                                    // cooldown never leaves more time on the clock than the
                                    // cooldown itself.
                                    entry.cooldown = in.readInt() * 1000;
                                    if (entry.timer > entry.cooldown) {
                                        entry.timer = entry.cooldown;
                                    }

                                    // The shortcut is stored and then UnitData.normalizeSign is
                                    // applied to the whole entry, before range and targetMode are
                                    // read.
                                    entry.shortcut = in.readShort();
                                    UnitData.normalizeSign(entry);
                                    entry.range = in.readByte();
                                    // targetMode and hpCost come before the three cost fields
                                    // described below. Case 3593 reads the same sequence from
                                    // shortcut onward, after it reads the cooldown and timer.
                                    entry.targetMode = in.readByte();

                                    entry.hpCost = in.readShort();

                                    // The cost is the first non-zero of the short, the first byte
                                    // and the second byte, with costType 0, 1 or 2. Example: 0, 5,
                                    // 7 gives amount 5, kind 1. When all three are zero,
                                    // cost and costType keep their earlier values.
                                    final short k1 = in.readShort();
                                    final byte l3 = in.readByte();
                                    final byte l2 = in.readByte();
                                    if (k1 != 0) {
                                        entry.cost = k1;
                                        entry.costType = 0;
                                    } else if (l3 != 0) {
                                        entry.cost = l3;
                                        entry.costType = 1;
                                    } else if (l2 != 0) {
                                        entry.cost = l2;
                                        entry.costType = 2;
                                    }

                                    // This runs after the clamp, so scoreTable gets the clamped
                                    // timer. An entry with group -1 is not mirrored.
                                    if (entry.group != -1) {
                                        GameData.getInstance().scoreTable[entry.group][0] = entry.index;
                                        GameData.getInstance().scoreTable[entry.group][1] = entry.timer;
                                        GameData.getInstance().scoreTable[entry.group][2] = entry.cooldown;
                                    }

                                    entry.startX = in.readShort(); // iconId
                                    entry.startY = in.readShort(); // aniId

                                    FontManager.getInstance();
                                    new StringBuffer("\u4e3b\u52a8\u6280\u80fdpng id :").append(entry.startX);
                                    FontManager.release();

                                    FontManager.getInstance();
                                    new StringBuffer("\u4e3b\u52a8\u6280\u80fdanu id :").append(entry.startY);
                                    FontManager.release();

                                    entry.action = in.readByte(); // 主动技能对应人物动作

                                    FontManager.getInstance();
                                    new StringBuffer("\u4e3b\u52a8\u6280\u80fd\u5bf9\u5e94\u4eba\u7269\u52a8\u4f5c :")
                                            .append(entry.action);
                                    FontManager.release();

                                    entry.layer = in.readByte(); // 主动技能显示层级(1上2下)

                                    FontManager.getInstance();
                                    new StringBuffer("\u4e3b\u52a8\u6280\u80fd\u663e\u793a\u5c42\u7ea7(1 \u4e0a 2 \u4e0b) :")
                                            .append(entry.layer);
                                    FontManager.release();

                                    entry.offsetType = in.readByte(); // 主动技能显示偏移类型

                                    FontManager.getInstance();
                                    new StringBuffer("\u4e3b\u52a8\u6280\u80fd\u663e\u793a\u504f\u79fb\u7c7b\u578b :")
                                            .append(entry.offsetType);
                                    FontManager.release();

                                    // rotate is true only for a byte of exactly 1, and any other
                                    // value clears it.
                                    entry.rotate = in.readByte() == 1;
                                    break;
                                }
                            }
                        }
                    } else {
                        // The second list's record stops after the rank. It carries no cooldown,
                        // cost, icon or animation fields, so it is shorter than the first list's
                        // record.
                        if (GameData.getInstance().historyList != null) {
                            for (int k = 0; k < GameData.getInstance().historyList
                                    .size(); k++) {
                                final UnitData _dat = (UnitData) GameData.getInstance().historyList
                                        .elementAt(k);
                                if (_dat.name.equals(_name6)) {
                                    _dat.index = in.readInt();
                                    _dat.level = in.readByte();
                                    _dat.maxLevel = in.readByte();

                                    _dat.text = in.readUTF();

                                    byte notEmpty = in.readByte();
                                    if (notEmpty == 1) {
                                        _dat.nextDescription = in.readUTF();
                                    } else {
                                        _dat.nextDescription = "";
                                    }

                                    _dat.requiredLevel = in.readShort();
                                    _dat.requiredExp = in.readInt();
                                    _dat.requiredType = in.readByte();

                                    Hero.instance.rank = in.readShort();
                                    break;
                                }
                            }
                        }
                    }
                    MenuScreen.getInstance().buildSkillLists();
                    break;
                }
                case 3590: // bag entry replaced or removed
                {
                    final int oldId = in.readInt();
                    byte flag;
                    // Flag 1 means a replacement record follows, and any other value removes the
                    // entry. All replacement fields are read before the search, so the stream is
                    // fully consumed even when actorList is null or no index matches.
                    if ((flag = in.readByte()) == 1) {
                        int newId = in.readInt();
                        String name = in.readUTF();
                        byte level = in.readByte();
                        short iconId = in.readShort();
                        String description = in.readUTF();
                        int remaining = in.readInt();
                        if (GameData.getInstance().actorList != null) {
                            for (short k = 0; k < GameData.getInstance().actorList.size(); k++) {
                                UnitData entry;
                                // Only the first entry whose index is oldId changes. Its index
                                // becomes newId, so a later packet must use the new id to find it
                                // again.
                                if ((entry = (UnitData) GameData.getInstance().actorList.elementAt(k)).index == oldId) {
                                    entry.index = newId;
                                    entry.offset = iconId;
                                    entry.name = name;
                                    entry.text = description;
                                    entry.level = level;
                                    // remaining is stored in timer as received, with no
                                    // seconds-to-ms scaling, unlike the skill cooldowns in cases
                                    // 3588 and 3593.
                                    entry.timer = remaining;
                                    break;
                                }
                            }
                        }
                    } else if (GameData.getInstance().actorList != null) {
                        for (short k = 0; k < GameData.getInstance().actorList.size(); k++) {
                            if (((UnitData) GameData.getInstance().actorList.elementAt(k)).index == oldId) {
                                GameData.getInstance().actorList.removeElementAt(k);
                                // When the removal empties the list, actorList becomes null and
                                // adjustScroll is skipped. Otherwise the menu scroll is recomputed
                                // from the new size, the cursor index and visibleRows.
                                if (GameData.getInstance().actorList.isEmpty()) {
                                    GameData.getInstance().actorList = null;
                                    break;
                                }
                                MenuScreen.getInstance().adjustScroll(GameData.getInstance().actorList.size(),
                                        MenuScreen.getInstance().getCursorIndex(),
                                        (short) MenuScreen.getInstance().visibleRows);
                                break;
                            }
                        }
                    }
                    // The list is redrawn after either branch, but only while layer3 exists.
                    if (GameCanvas.getInstance().layer3 != null) {
                        MenuScreen.getInstance().showList();
                    }
                    break;
                }
                case 3592: // shortcut batch update
                {
                    final short _count = in.readShort();
                    // Each id and shortcut pair is read before the search, so unmatched ids are
                    // skipped without losing the stream position. Only the first non-null entry
                    // with a matching index receives the shortcut.
                    for (int k = 0; k < _count; k++) {
                        final int id = in.readInt(); // skillId
                        final short shortcut = in.readShort();
                        for (int kk = 0; kk < GameData.getInstance().pendingOrders.size(); kk++) {
                            final UnitData entry = (UnitData) GameData.getInstance().pendingOrders
                                    .elementAt(kk);
                            if ((entry != null) && (id == entry.index)) {
                                entry.shortcut = shortcut;
                                break;
                            }
                        }
                    }
                    break;
                }
                case 3593: // skill cooldown
                {
                    final int skillId = in.readInt();

                    if (GameData.getInstance().pendingOrders != null) {
                        for (int k = 0; k < GameData.getInstance().pendingOrders.size(); k++) {
                            final UnitData entry = (UnitData) GameData.getInstance().pendingOrders
                                    .elementAt(k);
                            // Both the cooldown and the timer arrive in seconds and are stored in
                            // ms, so 12 and 4 give 12000 and 4000. Unlike case 3588, the timer is
                            // set directly and is not clamped to the cooldown. If no entry
                            // matches, the rest of the packet is left unread.
                            if (entry.index == skillId) {
                                entry.cooldown = in.readInt() * 1000;
                                entry.timer = in.readInt() * 1000;
                                entry.shortcut = in.readShort();
                                entry.targetMode = in.readByte();
                                entry.hpCost = in.readShort();

                                // Same cost rule as the skill upgrade: the first non-zero value
                                // wins and its position becomes costType. All zeros leave the
                                // earlier cost in place.
                                final short k1 = in.readShort();
                                final byte l3 = in.readByte();
                                final byte l2 = in.readByte();
                                if (k1 != 0) {
                                    entry.cost = k1;
                                    entry.costType = 0;
                                } else if (l3 != 0) {
                                    entry.cost = l3;
                                    entry.costType = 1;
                                } else if (l2 != 0) {
                                    entry.cost = l2;
                                    entry.costType = 2;
                                }
                                break;
                            }
                        }
                    }
                    break;
                }
                case 3601: // revive offer
                {
                    final String reviverName = in.readUTF();
                    final byte level = in.readByte();
                    final byte stage = in.readByte();
                    // The skipped int sits between stage and growth, and dropping it keeps growth
                    // and the timer aligned.
                    in.readInt();
                    int index = 0;
                    final int growth = in.readInt();
                    final short timer = in.readShort();

                    // The offer is used only while the hero's stateId is 5, the same state case
                    // 1040 checks before restoring an actor. In any other state the packet is read
                    // and dropped.
                    if (Hero.instance.stateId == 5) {
                        GameData.pauseStartTime = System.currentTimeMillis();
                        // The timer arrives in seconds, and both resumeTime and totalPlayTime
                        // receive the ms value, so 30 gives 30000. pauseStartTime takes the
                        // current clock just before them.
                        GameData.resumeTime = GameData.totalPlayTime = timer * 1000;

                        // The reviver's name is joined directly to the question text with no
                        // separator added. The same name is also stored as GameScreen's title.
                        GameData.lastLocation = reviverName
                                + "Mu\u1ed1n ph\u1ee5c sinh b\u1ea1n, \u0111\u1ed3ng \u00fd\uff1f";
                        GameScreen.getInstance().title = reviverName;
                        GameScreen.getInstance().levelIndex = level;
                        GameScreen.getInstance().stage = stage;
                        GameScreen.getInstance().firstFloor = timer;
                        GameScreen.getInstance().baseFloor = growth;
                        // handleAction(6) runs last, after all five GameScreen fields hold this
                        // offer's values.
                        GameScreen.getInstance().handleAction((byte) 6);
                    }

                    break;
                }
                case 3858: // update tips
                    FontManager.getInstance();
                    FontManager.release();

                    // gameMode is assigned before the test, so a mode 0 packet still replaces the
                    // previous mode. Mode 1 and mode 2 both set shortText, but from different
                    // positions in the packet. Any other non-zero mode reads no further strings.
                    if ((GameData.gameMode = in.readByte()) != 0) {
                        if (GameData.gameMode == 1) {
                            GameData.messageBuffer = in.readUTF();
                            GameData.nickName = in.readUTF();
                            GameData.guildTitle = in.readUTF();
                            GameData.shortText = in.readUTF();
                            GameData.alertLevel = in.readByte();
                        } else if (GameData.gameMode == 2) {
                            GameData.versionText = in.readUTF();
                            GameData.menuState = in.readByte();
                            GameData.shortText = in.readUTF();
                        }
                    }

                    // isFullScreen is set just before the test, so the info request goes out
                    // whenever isUpdating was already set. Both flags are then cleared, so later
                    // tips packets send nothing until isUpdating is set again elsewhere.
                    GameData.isFullScreen = true;
                    GameData.getInstance();
                    if (GameData.isUpdating && GameData.isFullScreen) {
                        PacketSender.getInstance();
                        PacketSender.sendInfo3844();
                        GameData.getInstance();
                        GameData.isUpdating = false;
                        GameData.isFullScreen = false;
                    }

                    break;
                case 5121: // disconnected by server
                {
                    String message = in.readUTF();
                    // kicked is set and the channel is detached before any screen change, so both
                    // happen even if showing the message fails.
                    GameData.getInstance().kicked = true;
                    ServerConnection.getInstance().detachChannel(ServerConnection.getInstance().channel);
                    // The server's own message is shown only when sideByte is 1, and in that case
                    // ComposeForm's fields are reset first if the form exists. Otherwise a fixed
                    // text replaces it. Both paths switch to screen 7 and post message id 7.
                    if (GameConfig.sideByte != 1) {
                        ScreenManager.getInstance().showScreen((byte) 7);
                        TradeWindow.getInstance().showMessage((byte) 7,
                                "\u0110\u00e3 ng\u1eaft k\u1ebft n\u1ed1i kh\u1ecfi m\u00e1y ch\u1ee7", (byte) 2);
                        break;
                    }
                    if (ComposeForm.getInstance() != null) {
                        ComposeForm.getInstance().resetFields();
                    }
                    ScreenManager.getInstance().showScreen((byte) 7);
                    TradeWindow.getInstance().showMessage((byte) 7, message, (byte) 2);
                    break;
                }
                case 6659: // single item refresh
                {
                    byte screen = in.readByte();
                    GameWorld.getInstance();
                    // The item is read before the check, so its bytes are consumed even when the
                    // refresh is dropped.
                    SaveData item = GameWorld.readItem(in, true);
                    GameScreen.getInstance();
                    // The refresh applies only while the player is in the state named by the first
                    // byte and eventTable exists. The old entry at the item's slot is removed and
                    // the new one is stored under the same key, with its icon cached first.
                    if (GameScreen.isPlayerState(screen) && GameData.getInstance().eventTable != null) {
                        GameWorld.getInstance();
                        GameWorld.clearPending();
                        GameData.getInstance().eventTable.remove(new Integer(item.slot));
                        GameScreen.getInstance();
                        GameScreen.cacheImage(item.width, "prop");
                        GameData.getInstance().eventTable.put(new Integer(item.slot), item);
                    }
                    break;
                }
                case 6661:
                    // No field follows the opcode. The whole packet is the request to reset the
                    // bag.
                    GameWorld.getInstance().resetBag();
                    break;
                case 6662: // item removed after a request
                {
                    // The meaning of value depends on mode. When mode is 0 it is a list position.
                    // For any other mode it is an entry id, which is matched against
                    // UnitData.index, ShopData.id or an eventTable key, depending on the script
                    // type.
                    byte requestId = in.readByte();
                    byte mode = in.readByte();
                    int value = in.readInt();
                    ScriptData script;
                    // Only while the target is the NPC talked to (httpClient), and only the top of
                    // bulletList (the script windows) is considered. No NPC or an empty stack
                    // throws, which ends the packet in the outer catch. The request ids must
                    // match, or nothing is removed.
                    if (GameData.getInstance().scheduleIndex == GameData.getInstance().httpClient.roleId
                            && (script = (ScriptData) GameData.getInstance().bulletList
                                    .elementAt(GameData.getInstance().bulletList.size() - 1)).flagC == requestId) {
                        GameWorld.getInstance();
                        GameWorld.clearPending();
                        // script.type selects the list and the matching rule. For -12, removals
                        // are also mirrored in MenuScreen.items. Types 12, 17 and the default case
                        // change only actorList. Type 13 removes a key from eventTable, and type
                        // 17 matches by ShopData id.
                        switch (script.type) {
                            case -12:
                                if (GameData.getInstance().actorList != null) {
                                    if (mode == 0) {
                                        // In mode 0 the entry's index is taken before its removal,
                                        // so the same entry can then be found in MenuScreen.items.
                                        // For example, value 2 removes actorList[2] and then the
                                        // items entry carrying that index. A position past the end
                                        // throws, and the outer catch ends the packet.
                                        int removedId = ((UnitData) GameData.getInstance().actorList.elementAt(value)).index;
                                        GameData.getInstance().actorList.removeElementAt(value);
                                        MenuScreen.getInstance().checkInventoryEmpty();
                                        for (int k = 0; k < MenuScreen.getInstance().items.size(); k++) {
                                            if (removedId == ((UnitData) MenuScreen.getInstance().items.elementAt(k)).index) {
                                                MenuScreen.getInstance().items.removeElementAt(k);
                                                // When MenuScreen.items becomes empty it is set to
                                                // null and setPendingInput(1, 100, 2) runs instead
                                                // of a scroll adjustment. The method returns at
                                                // once, skipping the breaks below.
                                                if (MenuScreen.getInstance().items.isEmpty()) {
                                                    MenuScreen.getInstance().items = null;
                                                    MenuScreen.getInstance().setPendingInput(1, 100, 2);
                                                    return opcode;
                                                }
                                                MenuScreen.getInstance().itemCount = (short) MenuScreen.getInstance().items.size();
                                                MenuScreen.getInstance().adjustScroll(MenuScreen.getInstance().itemCount,
                                                        MenuScreen.getInstance().getCursorIndex(),
                                                        (short) MenuScreen.getInstance().visibleRows);
                                                return opcode;
                                            }
                                        }
                                        // Mode 0 returns even when no item matched, so nothing
                                        // after the inner switch runs.
                                        return opcode;
                                    }
                                    // In the other modes, value is an index: the first actorList
                                    // entry carrying it is removed. The same index is then
                                    // searched in MenuScreen.items, whether or not actorList held
                                    // it.
                                    int k = 0;
                                    while (k < GameData.getInstance().actorList.size()) {
                                        if (((UnitData) GameData.getInstance().actorList.elementAt(k)).index != value) {
                                            k++;
                                            continue;
                                        }
                                        GameData.getInstance().actorList.removeElementAt(k);
                                        // itemCount and the scroll are recomputed only when
                                        // checkInventoryEmpty returns true. When it returns false
                                        // they keep their earlier values.
                                        if (MenuScreen.getInstance().checkInventoryEmpty()) {
                                            MenuScreen.getInstance().itemCount = (short) GameData.getInstance().actorList.size();
                                            MenuScreen.getInstance().adjustScroll(MenuScreen.getInstance().itemCount,
                                                    MenuScreen.getInstance().getCursorIndex(),
                                                    (short) MenuScreen.getInstance().visibleRows);
                                        }
                                        break;
                                    }
                                    // The items scan is the only path in this branch that can
                                    // return early. Without a match, control falls to the break
                                    // after the scan.
                                    for (int kk = 0; kk < MenuScreen.getInstance().items.size(); kk++) {
                                        if (((UnitData) MenuScreen.getInstance().items.elementAt(kk)).index == value) {
                                            MenuScreen.getInstance().items.removeElementAt(kk);
                                            if (MenuScreen.getInstance().items.isEmpty()) {
                                                MenuScreen.getInstance().items = null;
                                                MenuScreen.getInstance().setPendingInput(1, 100, 2);
                                                return opcode;
                                            }
                                            MenuScreen.getInstance().itemCount = (short) MenuScreen.getInstance().items.size();
                                            MenuScreen.getInstance().adjustScroll(MenuScreen.getInstance().itemCount,
                                                    MenuScreen.getInstance().getCursorIndex(),
                                                    (short) MenuScreen.getInstance().visibleRows);
                                            return opcode;
                                        }
                                    }
                                }
                                break;
                            // Same removal rules as type -12 but without touching
                            // MenuScreen.items: mode 0 removes by position, and other modes remove
                            // the first entry whose index equals value.
                            case 12:
                                if (GameData.getInstance().actorList != null) {
                                    if (mode == 0) {
                                        GameData.getInstance().actorList.removeElementAt(value);
                                        if (MenuScreen.getInstance().checkInventoryEmpty()) {
                                            MenuScreen.getInstance().itemCount = (short) GameData.getInstance().actorList.size();
                                            MenuScreen.getInstance().adjustScroll(MenuScreen.getInstance().itemCount,
                                                    MenuScreen.getInstance().getCursorIndex(),
                                                    (short) MenuScreen.getInstance().visibleRows);
                                        }
                                        break;
                                    }
                                    GameData.getInstance().actorList.size();
                                    int k = 0;
                                    while (k < GameData.getInstance().actorList.size()) {
                                        if (((UnitData) GameData.getInstance().actorList.elementAt(k)).index != value) {
                                            k++;
                                            continue;
                                        }
                                        GameData.getInstance().actorList.removeElementAt(k);
                                        if (MenuScreen.getInstance().checkInventoryEmpty()) {
                                            MenuScreen.getInstance().itemCount = (short) GameData.getInstance().actorList.size();
                                            MenuScreen.getInstance().adjustScroll(MenuScreen.getInstance().itemCount,
                                                    MenuScreen.getInstance().getCursorIndex(),
                                                    (short) MenuScreen.getInstance().visibleRows);
                                        }
                                        break;
                                    }
                                }
                                break;
                            // Only mode 1 removes anything here, and it treats value as an
                            // eventTable key. Other modes leave the table alone. When the table
                            // empties it becomes null and setPendingInput(1, 100, 2) runs.
                            case 13:
                                if (GameData.getInstance().eventTable != null && !GameData.getInstance().eventTable.isEmpty()
                                        && mode == 1) {
                                    GameData.getInstance().eventTable.remove(new Integer(value));
                                    if (GameData.getInstance().eventTable.isEmpty()) {
                                        GameData.getInstance().eventTable = null;
                                        MenuScreen.getInstance().setPendingInput(1, 100, 2);
                                    }
                                }
                                break;
                            // Mode 0 removes by position as in the other types. Otherwise the
                            // entries are read as ShopData and matched on id. The first match is
                            // removed and checkInventoryEmpty runs, with no scroll update, before
                            // the method returns.
                            case 17:
                                if (GameData.getInstance().actorList != null) {
                                    if (mode == 0) {
                                        GameData.getInstance().actorList.removeElementAt(value);
                                        if (MenuScreen.getInstance().checkInventoryEmpty()) {
                                            MenuScreen.getInstance().itemCount = (short) GameData.getInstance().actorList.size();
                                            MenuScreen.getInstance().adjustScroll(MenuScreen.getInstance().itemCount,
                                                    MenuScreen.getInstance().getCursorIndex(),
                                                    (short) MenuScreen.getInstance().visibleRows);
                                        }
                                        break;
                                    }
                                    for (int k = 0; k < GameData.getInstance().actorList.size(); k++) {
                                        if (((ShopData) GameData.getInstance().actorList.elementAt(k)).id == value) {
                                            GameData.getInstance().actorList.removeElementAt(k);
                                            MenuScreen.getInstance().checkInventoryEmpty();
                                            return opcode;
                                        }
                                    }
                                }
                                break;
                            // The default case works like type 12, but it also requires actorList
                            // to be non-empty before either mode runs.
                            default:
                                if (GameData.getInstance().actorList != null && !GameData.getInstance().actorList.isEmpty()) {
                                    if (mode == 0) {
                                        GameData.getInstance().actorList.removeElementAt(value);
                                        if (MenuScreen.getInstance().checkInventoryEmpty()) {
                                            MenuScreen.getInstance().itemCount = (short) GameData.getInstance().actorList.size();
                                            MenuScreen.getInstance().adjustScroll(MenuScreen.getInstance().itemCount,
                                                    MenuScreen.getInstance().getCursorIndex(),
                                                    (short) MenuScreen.getInstance().visibleRows);
                                        }
                                        break;
                                    }
                                    GameData.getInstance().actorList.size();
                                    int k = 0;
                                    while (k < GameData.getInstance().actorList.size()) {
                                        if (((UnitData) GameData.getInstance().actorList.elementAt(k)).index != value) {
                                            k++;
                                            continue;
                                        }
                                        GameData.getInstance().actorList.removeElementAt(k);
                                        if (MenuScreen.getInstance().checkInventoryEmpty()) {
                                            MenuScreen.getInstance().itemCount = (short) GameData.getInstance().actorList.size();
                                            MenuScreen.getInstance().adjustScroll(MenuScreen.getInstance().itemCount,
                                                    MenuScreen.getInstance().getCursorIndex(),
                                                    (short) MenuScreen.getInstance().visibleRows);
                                        }
                                        break;
                                    }
                                }
                                break;
                        }
                    }
                    break;
                }
                case 7446: // a team's drop offered for a roll
                {
                    SaveData item = new SaveData();
                    item.itemId = in.readShort();
                    item.stringB = in.readUTF();
                    item.moveLocal = in.readByte();
                    // The colour is looked up in GameConfig.rarityColors by the rarity byte. A
                    // byte outside the table throws before the item is added.
                    item.color = GameConfig.rarityColors[item.moveLocal];
                    item.amount = (short) in.readByte();
                    item.width = in.readShort();
                    item.description = in.readUTF();
                    item.bindType = in.readByte();
                    // The same int goes into both version and slot, so slot matches the value
                    // GameWorld.addItem later sees in version.
                    item.version = item.slot = in.readInt();
                    item.hp = in.readShort();
                    // When layer3 exists, the screen switches to the number held in
                    // MenuScreen.cursorIndex before the item is added.
                    if (GameCanvas.getInstance().layer3 != null) {
                        ScreenManager.getInstance().switchTo((int) MenuScreen.getInstance().cursorIndex);
                    }
                    GameWorld.getInstance();
                    GameWorld.addItem(item);
                    break;
                }
                case 7449: // bag capacities
                {
                    // All four capacities are stored first, so they are kept even when no matching
                    // state picks one for bagSlots.
                    GameData.getInstance().propSlots = in.readByte();
                    GameData.getInstance().materialSlots = in.readByte();
                    GameData.getInstance().questSlots = in.readByte();
                    GameData.getInstance().borderSize = in.readByte();
                    GameScreen.getInstance();
                    // The states are tested in the order 10, 36, 37, 39, and the first true one
                    // picks the capacity. For example, in state 36 with materialSlots 48, bagSlots
                    // becomes 48. With layer3 open and no eventTable loaded, setPendingInput(1,
                    // 100, 2) then follows because 48 is at least 40. If none of these states is
                    // active, bagSlots is unchanged.
                    if (GameScreen.isPlayerState(10)) {
                        GameData.getInstance().bagSlots = GameData.getInstance().propSlots;
                        if (GameCanvas.getInstance().layer3 != null && GameData.getInstance().eventTable == null
                                && GameData.getInstance().bagSlots >= 40) {
                            MenuScreen.getInstance().setPendingInput(1, 100, 2);
                        }
                        break;
                    }
                    GameScreen.getInstance();
                    if (GameScreen.isPlayerState(36)) {
                        GameData.getInstance().bagSlots = GameData.getInstance().materialSlots;
                        if (GameCanvas.getInstance().layer3 != null && GameData.getInstance().eventTable == null
                                && GameData.getInstance().bagSlots >= 40) {
                            MenuScreen.getInstance().setPendingInput(1, 100, 2);
                        }
                        break;
                    }
                    GameScreen.getInstance();
                    if (GameScreen.isPlayerState(37)) {
                        GameData.getInstance().bagSlots = GameData.getInstance().questSlots;
                        if (GameCanvas.getInstance().layer3 != null && GameData.getInstance().eventTable == null
                                && GameData.getInstance().bagSlots >= 40) {
                            MenuScreen.getInstance().setPendingInput(1, 100, 2);
                        }
                        break;
                    }
                    GameScreen.getInstance();
                    if (GameScreen.isPlayerState(39)) {
                        GameData.getInstance().bagSlots = GameData.getInstance().borderSize;
                        if (GameCanvas.getInstance().layer3 != null && GameData.getInstance().eventTable == null
                                && GameData.getInstance().bagSlots >= 40) {
                            MenuScreen.getInstance().setPendingInput(1, 100, 2);
                        }
                    }
                    break;
                }
                case 7456: // gem inlay result
                {
                    // clearPending is called through the class without fetching the instance
                    // first. The item that will receive the new description and holes is the one
                    // optionTable holds under optionIndex, looked up before the result byte is
                    // read.
                    GameWorld.clearPending();
                    SaveData item = (SaveData) GameData.getInstance().optionTable
                            .get(new Integer(GameData.getInstance().optionIndex));
                    byte success;
                    // On success, the eventTable entry at the animator's selected index is removed
                    // and GameScreen.checkHealthLow runs. In state 10 the equipment view is
                    // redrawn from playerStats at the cursor.
                    if ((success = in.readByte()) == 1) {
                        GameData.getInstance().eventTable.remove(new Integer(GameData.getInstance().animator.getSelectedItemIndex()));
                        GameScreen.getInstance().checkHealthLow();
                        GameScreen.getInstance();
                        if (GameScreen.isPlayerState(10)) {
                            MenuScreen.getInstance().showItem(GameData.getInstance().playerStats,
                                    MenuScreen.getInstance().getCursorIndex());
                        }
                    }
                    // The int, byte and two shorts are read and dropped. They are read whatever
                    // the result, so the description and holes below are updated after a failure
                    // too.
                    in.readInt();
                    int index = 0;
                    in.readByte();
                    in.readShort();
                    in.readShort();
                    // The item's text in readItem's place, with what its gems now give: the hole
                    // panel shows it under the holes.
                    item.description = in.readUTF();
                    byte gemCount;
                    // The holes (reserved) are replaced only when the count is positive. A zero or
                    // negative count keeps the previous array.
                    if ((gemCount = in.readByte()) > 0) {
                        item.reserved = new byte[gemCount];
                        for (int k = 0; k < gemCount; k++) {
                            item.reserved[k] = in.readByte();
                        }
                    }
                    // cancelButton is refreshed only when a refresh was pending and the panel type
                    // is 11. The pending flag is cleared in both cases, so one request leads to at
                    // most one refresh.
                    if (GameData.getInstance().refreshPending) {
                        if (MenuScreen.getInstance().getPanelType() == 11) {
                            MenuScreen.getInstance().cancelButton.refresh();
                        }
                        GameData.getInstance().refreshPending = false;
                    }
                    break;
                }
                case 7457: // enhance result
                {
                    GameData.getInstance().enhanceValue = in.readInt();
                    GameData.getInstance().enhanceLevel = in.readByte();
                    GameWorld.getInstance();
                    GameWorld.clearPending();
                    // Screen 3 is opened only when layer3 is null. In both cases enhancing is
                    // cleared and MenuScreen enters state -5, with enhanceValue and enhanceLevel
                    // already stored in GameData.
                    if (GameCanvas.getInstance().layer3 == null) {
                        ScreenManager.getInstance().showScreen((byte) 3);
                    }
                    GameData.getInstance().enhancing = false;
                    MenuScreen.getInstance().enterState((byte) -5, "\u5f3a\u5316");
                    break;
                }
                case 7458: // equipment kill counters
                {
                    int itemId = in.readInt();
                    SaveData item;
                    // Only the item in playerStats slot 4 is updated. A different id ends the
                    // packet early.
                    if ((item = (SaveData) GameData.getInstance().playerStats.get(new Integer(4))).itemId == itemId) {
                        StringBuffer buffer = new StringBuffer();
                        in.readInt();
                        int bossTotal = in.readInt();
                        byte bossLevel = in.readByte();
                        buffer.append("Th\u0169 l\u0129nh gi\u1ebft\uff1a");
                        buffer.append(bossLevel);
                        buffer.append("/");
                        buffer.append(bossTotal);
                        // Each line's extra text follows only when its level byte is positive. For
                        // example, level 2 with a total of 10 gives the fixed label, "2/10", a
                        // newline and the text, while level 0 reads no text. The first int read
                        // for the boss line is dropped, so that line shows the level over the
                        // total.
                        if (bossLevel > 0) {
                            String text = in.readUTF();
                            buffer.append("\n");
                            buffer.append(text);
                        }
                        item.loginField1 = buffer.toString();
                        // extraBytes[0] holds the boss level seen last. The notice appears only
                        // when the new level differs from it, and the new level is stored right
                        // after. extraBytes[1] plays the same role for the second counter.
                        if (item.extraBytes[0] != bossLevel) {
                            GameCanvas.getInstance().addColoredMessage(
                                    new StringBuffer("\u0110\u1ed3 ma \u0111\u1eb3ng c\u1ea5p t\u0103ng l\u00ean ")
                                            .append(bossLevel).append(" c\u1ea5p").toString(), 16642234);
                        }
                        item.extraBytes[0] = (byte) bossLevel;
                        // The second line is built like the first but shows the kill count, not
                        // the level, over the total. For example, 7 kills of 20 at level 0 gives
                        // the label and "7/20".
                        StringBuffer raceBuffer = new StringBuffer();
                        int raceKills = in.readInt();
                        int raceTotal = in.readInt();
                        byte raceLevel = in.readByte();
                        raceBuffer.append("Th\u1ecb t\u1ed9c gi\u1ebft\uff1a");
                        raceBuffer.append(raceKills);
                        raceBuffer.append("/");
                        raceBuffer.append(raceTotal);
                        if (raceLevel > 0) {
                            String text = in.readUTF();
                            raceBuffer.append("\n");
                            raceBuffer.append(text);
                        }
                        item.loginField2 = raceBuffer.toString();
                        // The second comparison looks slot 4 up again in playerStats rather than
                        // using item. It reaches the same entry unless the table changed in
                        // between.
                        if (((SaveData) GameData.getInstance().playerStats.get(new Integer(4))).extraBytes[1] != raceLevel) {
                            GameCanvas.getInstance().addColoredMessage(
                                    new StringBuffer("Gi\u1ebft ch\u00f3c \u0111\u1eb3ng c\u1ea5p t\u0103ng l\u00ean t\u1edbi ")
                                            .append(raceLevel).append(" c\u1ea5p").toString(), 16642234);
                        }
                        item.extraBytes[1] = raceLevel;
                    }
                    break;
                }
                case 7459: // seal dispersed
                {
                    byte slot = in.readByte();
                    int itemId = in.readInt();
                    GameCanvas.getInstance().showToast("C\u1ed5 l\u00e3o phong \u1ea5n d\u1ea7n d\u1ea7n t\u00e1n \u0111i");
                    // The toast appears whenever the packet arrives. The item's stage is reset to
                    // 0 only while layer3 is open and the bag slot still holds an item with the
                    // same itemId, and then the bag view is redrawn at the item offset.
                    if (GameCanvas.getInstance().layer3 != null && GameData.getInstance().eventTable != null
                            && GameData.getInstance().eventTable.containsKey(new Integer(slot))
                            && ((SaveData) GameData.getInstance().eventTable.get(new Integer(slot))).itemId == itemId) {
                        ((SaveData) GameData.getInstance().eventTable.get(new Integer(slot))).stage = 0;
                        MenuScreen.getInstance().showItem(GameData.getInstance().eventTable,
                                MenuScreen.getInstance().getItemOffset());
                    }
                    break;
                }
                case 7460:
                {
                    byte mode = in.readByte();
                    // buildScreen(44) runs before pendingMode is stored, so the screen build
                    // cannot see this packet's mode. Only code that runs after it can.
                    ComposeForm.getInstance().buildScreen((byte) 44);
                    ComposeForm.getInstance().pendingMode = mode;
                    break;
                }
                case 7461:
                {
                    byte type = in.readByte();
                    byte level = in.readByte();
                    // Both bytes are in GameData by the time handleAction(16) runs.
                    GameData.getInstance().dirByte = type;
                    GameData.getInstance().stateByte = level;
                    GameScreen.getInstance().handleAction((byte) 16);
                    break;
                }
                case 7462: // item details
                {
                    SaveData item = new SaveData();
                    // The details' name line reads job, as for a bag item (GameWorld.readItem).
                    item.job = item.stringB = in.readUTF();
                    byte hasDetail;
                    if ((hasDetail = in.readByte()) == 1) {
                        GameWorld.getInstance();
                        GameWorld.readItemDetail(in, item);
                        // The details' lines read the level it needs from hp, its durability from
                        // spawnX/spawnY and, with exp -1, its price from time.
                        item.hp = item.level;
                        item.bindType = in.readByte();
                        item.stage = (short) in.readByte();
                        item.spawnX = item.spawnY = in.readShort();
                        item.time = in.readInt();
                        item.exp = -1;
                        // isSearching is true only for the duration of setEntry and is cleared
                        // immediately after.
                        GameData.getInstance().isSearching = true;
                        GameScreen.getInstance().setEntry(item);
                        GameData.getInstance().isSearching = false;
                        // A new DialogView is created with the name, the colour and panel 42. The
                        // detail list is then refreshed through DialogView.getInstance.
                        new DialogView(item.stringB, item.color, (byte) 42);
                        DialogView.getInstance().refreshItems();
                        break;
                    }
                    // Without details, only a rarity byte, a description and an int follow. The
                    // dialog text is the description, a newline, a fixed label and that int. For
                    // example, description "Axe" and 120 show "Axe" on one line and the label with
                    // 120 on the next.
                    item.moveLocal = in.readByte();
                    item.description = in.readUTF();
                    item.version = in.readInt();
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(item.description);
                    buffer.append("\n");
                    buffer.append("Gi\u00e1 b\u00e1n\uff1a");
                    buffer.append(item.version);
                    new DialogView(item.stringB, item.color, (byte) 42);
                    DialogView.getInstance().setText(buffer.toString());
                    break;
                }
                case 7463:
                {
                    GameData.getInstance().skillTable.get(new Integer(4));
                    in.readInt();
                    // Only the status byte is kept, in GameConfig.itemStatus. The leading int and
                    // the trailing short are read and dropped.
                    GameConfig.itemStatus = in.readByte();
                    in.readShort();
                    break;
                }
                case 7464: // slot list
                {
                    // The leading byte and string are dropped. The slot capacity that follows goes
                    // directly into bagSlots.
                    in.readByte();
                    in.readUTF();
                    byte slots = in.readByte();
                    GameData.getInstance().bagSlots = slots;
                    byte count;
                    // The count is stored in GameConfig.listCount before any entry is read, so a
                    // packet that ends early still changes it.
                    GameConfig.listCount = (short) (count = in.readByte());
                    Hashtable items = new Hashtable();
                    for (int k = 0; k < count; k++) {
                        final SaveData entry = new SaveData();
                        entry.amount = 1;
                        entry.slot = in.readByte();
                        entry.itemId = in.readInt();
                        entry.width = in.readShort();
                        entry.stringB = in.readUTF();
                        in.readByte();
                        int length = in.readInt();
                        // The length is checked against the bytes left before the array is
                        // allocated. A negative or oversized value ends the packet with
                        // EOFException, which the outer catch handles. For example, a length of 20
                        // with 12 bytes remaining throws.
                        if (length < 0 || length > in.available()) {
                            throw new EOFException();
                        }
                        final byte[] extra = new byte[length];
                        for (int kk = 0; kk < length; kk++) {
                            extra[kk] = in.readByte();
                        }
                        in.readByte();
                        in.readInt();
                        GameScreen.getInstance();
                        GameScreen.cacheImage(entry.width, "prop");
                        // Entries are keyed by their slot byte, so a repeated slot keeps only the
                        // later entry. Each entry's amount is fixed at 1.
                        items.put(new Integer(entry.slot), entry);
                    }
                    GameScreen.getInstance();
                    // The table is installed and the buttons updated only in player state 58. In
                    // any other state the table is discarded and hudCache is cleared. bagSlots and
                    // listCount are set either way.
                    if (GameScreen.isPlayerState(58)) {
                        GameData.getInstance().eventTable = items;
                        MenuScreen.getInstance().updateButtons();
                        break;
                    }
                    GameData.getInstance().hudCache = null;
                    break;
                }
                case 7475: // inlay confirmation
                {
                    byte ok;
                    // The prompt is built only when the first byte is 1. Any other value ends the
                    // packet with no change.
                    if ((ok = in.readByte()) == 1) {
                        String itemName = ((SaveData) GameData.getInstance().eventTable
                                .get(new Integer(GameData.getInstance().animator.getSelectedItemIndex()))).stringB;
                        byte selected = MenuScreen.getInstance().cancelButton.getSelectedItemIndex();
                        // The cost comes from the inlayCosts table loaded by case 7577, indexed by
                        // cancelButton's selected index. For example, inlayCosts {100, 250} with
                        // selection 1 quotes 250. A selection past the end of the table throws,
                        // and no prompt appears.
                        int cost = GameData.getInstance().inlayCosts[selected];
                        ScreenManager.getInstance().showScreen((byte) 7);
                        TradeWindow.getInstance().showMessage((byte) 101,
                                new StringBuffer("X\u00e1c nh\u1eadn d\u00f9ng ").append(itemName).append(" v\u00e0 ")
                                        .append(cost).append(" s\u00f2 \u0111\u1ec3 kh\u1ea3m \u0111\u00e1\uff1f").toString(),
                                (byte) 2);
                    }
                    break;
                }
                case 7476:
                {
                    // A type of 0 posts message id 113, and any other type posts 112. Both post
                    // the server's text on screen 7.
                    byte type = in.readByte();
                    String message = in.readUTF();
                    ScreenManager.getInstance().showScreen((byte) 7);
                    if (type == 0) {
                        TradeWindow.getInstance().showMessage((byte) 113, message, (byte) 2);
                        break;
                    }
                    TradeWindow.getInstance().showMessage((byte) 112, message, (byte) 2);
                    break;
                }
                case 7577: // cost tables
                {
                    GameData.getInstance();
                    // costsLoaded stays false while the three tables are rebuilt. A packet that
                    // ends early leaves it false, with some tables already replaced.
                    GameData.costsLoaded = false;
                    byte punchCount = in.readByte();
                    GameData.getInstance().drillLevel = punchCount;
                    // Each count byte is stored next to its table and sets the table's length. A
                    // negative count throws NegativeArraySizeException at the allocation.
                    GameData.getInstance().drillPrices = new int[punchCount];
                    for (int k = 0; k < punchCount; k++) {
                        GameData.getInstance().drillPrices[k] = in.readInt();
                    }
                    byte inlayCount = in.readByte();
                    GameData.getInstance().inlayCostCount = inlayCount;
                    GameData.getInstance().inlayCosts = new int[inlayCount];
                    for (int k = 0; k < inlayCount; k++) {
                        GameData.getInstance().inlayCosts[k] = in.readInt();
                    }
                    byte removeCount = in.readByte();
                    GameData.getInstance().removeCostCount = removeCount;
                    GameData.getInstance().removeCosts = new int[removeCount];
                    for (int k = 0; k < removeCount; k++) {
                        GameData.getInstance().removeCosts[k] = in.readInt();
                    }
                    GameData.getInstance();
                    // The flag is raised before costNote is read. A packet missing only the note
                    // therefore still leaves costsLoaded true, with the previous note kept.
                    GameData.costsLoaded = true;
                    GameData.getInstance().costNote = in.readUTF();
                    break;
                }
                case 7682: // floating text
                {
                    String head = in.readUTF();
                    String body = in.readUTF();
                    // The int is passed to addColoredMessage as its second argument, the same
                    // position where other cases pass 16642234.
                    final int tagId = in.readInt();
                    final byte isSlot = in.readByte();
                    // A flag of 1 shows head and body joined. Any other value adds "*" and the
                    // flag, so head "A", body "B" and flag 0 give "AB*0".
                    if (isSlot == 1) {
                        GameCanvas.getInstance().addColoredMessage(head + body, tagId);
                    } else {
                        GameCanvas.getInstance().addColoredMessage(
                                head + body + "*" + isSlot, tagId);
                    }
                    break;
                }
                case 10497: // copy records
                {
                    short length = in.readShort();
                    String[][] infos = null;
                    // A count of 0 or below leaves infos null, which leads to the toast below.
                    // Column 2 of every row is never filled and stays null.
                    if (length > 0) {
                        infos = new String[length][3];
                        for (int i = 0; i < length; i++) {
                            String info_ = in.readUTF();
                            infos[i][0] = info_;

                            int online = in.readInt();
                            String unit_info = in.readUTF();
                            // The second column is a fixed label followed by the int and the unit
                            // string. For example, 3 and "/5" give the label and then "3/5".
                            infos[i][1] = new StringBuffer("S\u1ed1 hi\u1ec7u\uff1a").append(online).append(unit_info)
                                    .toString();
                        }
                    }
                    GameScreen.getInstance();
                    // Records are shown only in player state -34. In that state an empty list
                    // gives the toast, and otherwise mailList (what MenuScreen draws in state -34) is rebuilt from scratch.
                    if (GameScreen.isPlayerState(-34)) {
                        if (infos == null) {
                            GameCanvas.getInstance().showToast("Hi\u1ec7n t\u1ea1i kh\u00f4ng c\u00f3 h\u1ed3 s\u01a1 sao ch\u00e9p");
                            break;
                        }
                        GameData.getInstance().mailList = new Vector(1, 1);
                        for (int i = 0; i < length; i++) {
                            GameData.getInstance().mailList
                                    .addElement(infos[i]);
                        }

                        MenuScreen.getInstance().openBoard();
                    }
                    break;
                }
                case 10499: // copy mode choice
                {
                    short selectedPoint = in.readShort();
                    final short total = in.readShort();
                    final short currentPoint = in.readShort();
                    // The three shorts land in different fields from their order: the first goes
                    // to attackShort, the second to defenseShort and the third to speedShort. The
                    // prompt with id -20 opens on screen 7 after they are stored.
                    GameConfig.defenseShort = total;
                    GameConfig.speedShort = currentPoint;
                    GameConfig.attackShort = selectedPoint;
                    ScreenManager.getInstance().showScreen((byte) 7);
                    TradeWindow.getInstance().showMessage(
                            (byte) -20,
                            "Vui l\u00f2ng ch\u1ecdn ch\u1ebf \u0111\u1ed9 sao ch\u00e9p",
                            (byte) 2);
                    break;
                }
                case 10765: // map objects
                {
                    byte npcCount;
                    // The sprite and NPC blocks are read only when the first count is positive.
                    // With a count of 0, the very next byte is taken as hvCount and the NPC block
                    // is not present.
                    if ((npcCount = in.readByte()) > 0) {
                        ScreenManager.getInstance();
                        // ScreenManager.reserve returns the starting row of blockedCells for this
                        // batch. The NPCs below write their rows at that offset plus their own
                        // index.
                        short offset = ScreenManager.reserve((short) npcCount);

                        for (byte i = 0; i < npcCount; i++) {
                            // Java evaluates array initializer elements left to right, so the
                            // reads follow wire order: short, short, a byte into [3], short, and a
                            // byte into [5], with [2] fixed at 0.
                            short[] item = {in.readShort(), in.readShort(), 0, (short) in.readByte(),
                                    in.readShort(), (short) in.readByte()};
                            ResourceLoader.getInstance();
                            ResourceLoader.addSprite(item);
                        }

                        byte n2 = in.readByte();
                        for (byte j = 0; j < n2; j++) {
                            Npc npc = new Npc();
                            int id = in.readInt();
                            byte x = in.readByte();
                            byte y = in.readByte();
                            // Each NPC uses its id as roleId and as both sprite ids. A fixed nick
                            // is set after createSprite, and the NPC is added to the screen only
                            // after its blockedCells row is written.
                            npc.init(id, x, y);
                            npc.roleId = id;
                            npc.fullName = in.readUTF();
                            int roleId = npc.roleId;
                            npc.createSprite((short) id, (short) id, false);
                            npc.showTask = true;
                            npc.aplaying = false;

                            npc.nick = "Bi\u1ec3n B\u00e1o";
                            // Row offset + j gets y in column 0 and x in column 1, the reverse of
                            // the order in which they were read.
                            TileMap.getInstance().blockedCells[offset + j][0] = y;
                            TileMap.getInstance().blockedCells[offset + j][1] = x;

                            GameScreen.getInstance().addObjectI(npc);
                        }
                    }

                    byte hvCount;
                    if ((hvCount = in.readByte()) > 0) {
                        // soundCache and walkableCells are created together on first use, sized
                        // rows by columns. Later packets add trackers to the existing grid.
                        if (GameData.getInstance().soundCache == null) {
                            GameData.getInstance().soundCache = new Hashtable();
                            TileMap.getInstance().walkableCells = new byte[TileMap.getInstance().rows][TileMap.getInstance().columns];
                        }

                        for (byte i = 0; i < hvCount; i++) {
                            // Each tracker gets priority 2, is set up with its two position bytes
                            // in read order and loads quest 1 before it is added to the screen.
                            QuestTracker quest = new QuestTracker();
                            quest.roleId = in.readInt();
                            quest.priority = 2;
                            byte a_ = in.readByte();
                            byte b_ = in.readByte();
                            quest.nick = in.readUTF();
                            quest.setup(a_, b_);
                            quest.loadQuest((short) 1);
                            GameScreen.getInstance();
                            GameScreen.addObjectV(quest);
                        }
                    }

                    // Two resource groups follow with the same layout. The loop index tells
                    // readRoute whether it is reading the first group (true) or the second
                    // (false).
                    for (byte kk = 0; kk < 2; kk++) {
                        FontManager.getInstance();
                        FontManager.release();
                        byte resCount;
                        // When a group's count is 0, neither its frames nor its route count byte
                        // are present, and the next byte belongs to the second group or ends the
                        // packet.
                        if ((resCount = in.readByte()) > 0) {
                            for (byte i = 0; i < resCount; i++) {
                                short[] item = new short[6];
                                short pic_a = in.readShort();
                                short pic_b = in.readShort();
                                byte con_ = in.readByte();
                                short n_ = in.readShort();
                                byte dir = in.readByte();
                                // Here [0] and [1] both take the first short and [2] takes the
                                // second, unlike the sprite arrays above, where [2] is 0. For
                                // example, pic_a 12 and pic_b 40 give {12, 12, 40, ...}.
                                item[0] = pic_a;
                                item[1] = pic_a;
                                item[2] = pic_b;
                                item[3] = (short) con_;
                                item[4] = n_;
                                item[5] = (short) dir;
                                FontManager.getInstance();
                                new StringBuffer("pic/anu = ").append(pic_a)
                                        .append("/").append(pic_b);
                                FontManager.release();
                                ResourceLoader.getInstance();
                                ResourceLoader.addFrame(item);
                            }

                            byte lid = in.readByte();
                            for (int i = 0; i < lid; i++) {
                                GameWorld.getInstance();
                                GameWorld.readRoute(in, kk == 0);
                            }
                        }
                    }
                    break;
                }
                case 10769: // map data
                {
                    // A negative image count throws at the first allocation, before any TileMap
                    // field changes.
                    byte imageCount = in.readByte();
                    TileMap.getInstance().buildingIds = new short[imageCount];
                    TileMap.getInstance().buildingImages = new Image[imageCount];
                    TileMap.getInstance().buildingIds = new short[imageCount];
                    TileMap.getInstance().buildingSizes = new short[imageCount][2];
                    // Every frame shares the one building image, so every buildingSizes row holds
                    // its width then its height. panelY takes the width and panelX the height.
                    TileMap.getInstance().backgroundImage = ResourceLoader.loadImage(String.valueOf(TileMap.getInstance().viewWidth), "building");
                    TileMap.getInstance().panelY = (short) TileMap.getInstance().backgroundImage
                            .getWidth();
                    TileMap.getInstance().panelX = (short) TileMap.getInstance().backgroundImage
                            .getHeight();
                    short maxH = 0;
                    for (byte k = 0; k < imageCount; k++) {
                        TileMap.getInstance().buildingIds[k] = in.readShort();
                        TileMap.getInstance().buildingImages[k] = TileMap.getInstance().backgroundImage;
                        if (TileMap.getInstance().buildingImages[k] != null) {
                            TileMap.getInstance().buildingSizes[k][0] = TileMap.getInstance().panelY;
                            TileMap.getInstance().buildingSizes[k][1] = TileMap.getInstance().panelX;
                            if (TileMap.getInstance().buildingSizes[k][1] > maxH) {
                                maxH = TileMap.getInstance().buildingSizes[k][1];
                            }
                        }
                    }
                    // offsetColumn counts 16-pixel rows above the tallest frame plus one. maxH 40 gives
                    // 40/16+1 = 3. No images give 1.
                    TileMap.getInstance().offsetColumn = (byte) ((maxH / 16) + 1);

                    // The count is in triples, so a charLength of 4 reads 12 shorts. Those shorts
                    // and buildingIds are handed to loadPaths together.
                    short charLength = in.readShort();
                    short[] charData = new short[charLength * 3];
                    for (int k = 0; k < charData.length; k++) {
                        charData[k] = in.readShort();
                    }
                    TileMap.getInstance().loadPaths(charData,
                            TileMap.getInstance().buildingIds);
                    // readFully throws EOFException when fewer than rowCount bytes remain, so
                    // loadCells never receives a partial array.
                    short rowCount = in.readShort();
                    byte[] rowIndices = new byte[rowCount];
                    in.readFully(rowIndices);
                    TileMap.getInstance().loadCells(rowIndices);
                    break;
                }
                case 10770: {
                    // The direction short is passed to enableTransport as read, but only for the
                    // matching map.
                    short pathId = in.readShort();
                    short direction = in.readShort();

                    // Waypoints are unloaded only for the map whose tileCount matches.
                    if (pathId == TileMap.getInstance().tileCount) {
                        TileMap.getInstance().enableTransport(direction);
                    }
                    break;
                }
                case 10771: {
                    in.readUTF();

                    // Both checks can pass. In that case switchTo(7) runs first and switchTo(6)
                    // second, so screen 6 is the one left active. The leading string is read and
                    // dropped.
                    if (TradeWindow.getInstance() != null && TradeWindow.getInstance().action == 10) {
                        ScreenManager.getInstance().switchTo(7);
                    }

                    if (GameCanvas.getInstance().layer6 != null) {
                        ScreenManager.getInstance().switchTo(6);
                    }

                    break;
                }
                case 10772:
                    // When AccountStore.enabled is false, nothing is read and the two bytes stay
                    // in the stream. Otherwise animationPlayer is cleared first, so a non-zero
                    // type builds a new Effect and starts it with the type and value.
                    if (AccountStore.enabled) {
                        GameData.getInstance().animationPlayer = null;
                        byte type = in.readByte();
                        byte value = in.readByte();
                        if (AccountStore.enabled) {
                            if (type != 0) {
                                if (GameData.getInstance().animationPlayer == null) {
                                    GameData.getInstance().animationPlayer = new Effect();
                                }
                                GameData.getInstance().animationPlayer.start(type, value);
                                break;
                            }
                            if (GameData.getInstance().animationPlayer != null) {
                                GameData.getInstance().animationPlayer.stop();
                            }
                        }
                    }
                    break;
                case 11281:
                case 11285: // personal shop items
                {
                    // The first byte counts the shop's items. When it is 0 or negative, no shop
                    // name follows, shopName stays "" and questTable becomes null below.
                    final byte type = in.readByte();
                    FontManager.getInstance();
                    new StringBuffer("\u4e2a\u4eba\u5546\u5e97\u7684\u7269\u54c1\u6570\u91cf = ").append(type);
                    FontManager.release();
                    Hashtable geLi = null;
                    String shopName = "";
                    if (type > 0) {
                        shopName = in.readUTF();
                        geLi = new Hashtable(type);

                        for (byte k = 0; k < type; k++) {
                            SaveData sField;
                            // Each entry's leading byte picks the reader: 1 uses readSaveData and
                            // anything else uses readItem with false. The byte is kept as kind,
                            // and a price int follows in both cases.
                            byte _type = in.readByte();

                            if (_type == 1) {
                                sField = GameWorld.getInstance().readSaveData(in);
                                sField.kind = _type;
                            } else {
                                GameWorld.getInstance();
                                sField = GameWorld.readItem(in, false);
                                sField.kind = _type;
                            }

                            sField.price = in.readInt();
                            // Entries are keyed by slot, so two entries with the same slot leave
                            // only the later one in the table.
                            geLi.put(new Integer(sField.slot), sField);
                        }
                    }

                    if (geLi != null) {
                        Enumeration _enum = geLi.elements();
                        while (_enum.hasMoreElements()) {
                            GameScreen.getInstance();
                            GameScreen.cacheImage(((SaveData) _enum.nextElement()).width, "prop");
                        }
                    }

                    // The shop name is stored and pending work is cleared before questTable is
                    // replaced, so the name and the table always come from the same packet.
                    MenuScreen.getInstance().checkText = shopName;
                    GameWorld.getInstance();
                    GameWorld.clearPending();
                    GameData.getInstance().questTable = geLi;

                    GameScreen.getInstance();
                    if (GameScreen.isPlayerState(-72)) {
                        MenuScreen.getInstance().showItem(GameData.getInstance().questTable,
                                MenuScreen.getInstance().currentEntry.getSelectedItemIndex());
                    }

                    // An empty or missing shop also clears hudCache.
                    if (GameData.getInstance().questTable == null) {
                        GameData.getInstance().hudCache = null;
                    }

                    // Only opcode 11281 goes on to open the shop prompt and ask for the bag, and
                    // only while MenuScreen is active and not closing. 11285 stops after
                    // refreshing the table. The prompt number -35 is the state that case 11282
                    // tests with isPlayerState.
                    if ((opcode == 11281) && (!MenuScreen.getInstance().closing) && (MenuScreen.getInstance().active)) {

                        GameData.getInstance().bagSlots = GameData.getInstance().bagCapacity;

                        GameScreen.getInstance();
                        GameScreen.openPrompt((byte) -35, "C\u1eeda h\u00e0ng c\u00e1 nh\u00e2n");
                        PacketSender.getInstance();
                        PacketSender.sendShopOpenBag((byte) 1);
                    }
                    break;
                }
                case 11282: // bag contents for the shop
                {
                    final byte nth = in.readByte();
                    final byte slotCount = in.readByte();
                    FontManager.getInstance();
                    new StringBuffer("\u5305\u88f9\u683c\u5b50\u7684\u6570\u91cf\uff1a").append(slotCount);
                    FontManager.release();

                    // A slot count of 0 keeps the previous bagSlots. For example, 0 after 24
                    // leaves 24, while 32 replaces it.
                    GameData.getInstance().bagSlots = (slotCount == 0) ? GameData.getInstance().bagSlots
                            : slotCount;

                    // The animator's item count follows bagSlots whenever an animator exists.
                    if (GameData.getInstance().animator != null) {
                        GameData.getInstance().animator.setItemCount(GameData.getInstance().bagSlots);
                    }

                    final byte cCount = in.readByte();
                    final Hashtable items = new Hashtable();

                    // nth picks the reader for every entry in the packet: 1 uses readSaveData and
                    // anything else uses readItem with false. It is also stored as each entry's
                    // kind.
                    if (nth == 1) {
                        for (byte j = 0; j < cCount; j++) {
                            SaveData entry = GameWorld.getInstance().readSaveData(in);
                            entry.kind = nth;
                            items.put(new Integer(entry.slot), entry);
                        }
                    } else {
                        for (byte j = 0; j < cCount; j++) {
                            GameWorld.getInstance();
                            SaveData entry = GameWorld.readItem(in, false);
                            entry.kind = nth;
                            items.put(new Integer(entry.slot), entry);
                        }
                    }

                    // Without layer3, the bag entries are read and then discarded.
                    if (GameCanvas.getInstance().layer3 != null) {
                        Enumeration _enum = items.elements();
                        while (_enum.hasMoreElements()) {
                            SaveData _item = (SaveData) _enum.nextElement();

                            int gameId = -1;
                            if (GameData.getInstance().questTable != null) {
                                int f_gId = _item.slot;
                                Enumeration _enum2 = GameData.getInstance().questTable.elements();
                                // Bag amounts are reduced by what the shop already lists. A
                                // questTable entry matches when its sourceSlot equals the bag slot
                                // and its itemId is the same. For example, a stack of 5 with 2
                                // listed shows 3. With 5 listed the stack reaches 0, is removed
                                // from items and its icon is not cached.
                                while (_enum2.hasMoreElements()) {
                                    SaveData item_2 = (SaveData) _enum2.nextElement();
                                    if (f_gId == item_2.sourceSlot && _item.itemId == item_2.itemId) {
                                        _item.amount = (short) (_item.amount - item_2.amount);
                                        if (_item.amount == 0) {
                                            items.remove(new Integer(_item.slot));
                                            gameId = 0;
                                        }
                                    }
                                }
                            }

                            // gameId is only a marker: 0 means the entry was removed, and -1 means
                            // it stays and needs its icon.
                            if (gameId != 0) {
                                GameScreen.getInstance();
                                GameScreen.cacheImage(_item.width, "prop");
                            }
                        }

                        if (GameCanvas.getInstance().layer3 != null) {
                            GameWorld.getInstance();
                            GameWorld.clearPending();
                            // The filtered table replaces eventTable. The bag view is redrawn only
                            // in state -35, at the animator's selected index.
                            GameData.getInstance().eventTable = items;

                            GameScreen.getInstance();
                            if (GameScreen.isPlayerState(-35)) {
                                MenuScreen.getInstance().showItem(
                                        GameData.getInstance().eventTable,
                                        GameData.getInstance().animator.getSelectedItemIndex());
                            }
                            break;
                        }
                        GameData.getInstance().hudCache = null;
                    }

                    break;
                }
                case 11283: // shop opened or closed
                {
                    final int id = in.readInt();
                    String shopName = "";
                    byte isShop;

                    // The name is present only when the flag is 1. Any other flag means the shop
                    // is closed, and shopName stays "".
                    if ((isShop = in.readByte()) == 1) {
                        shopName = in.readUTF();
                    }

                    // The hero and a cached player are checked separately. If the hero's id is
                    // also in menuCache, both receive openShop or closeShop, and a close can call
                    // switchTo(3) twice.
                    if (Hero.instance.roleId == id) {
                        if (isShop == 1) {
                            Hero.instance.openShop(shopName);
                            GameScreen.getInstance();
                            // On opening, the switch to screen 3 happens only while in state -35.
                            // Closing switches to screen 3 in every state and shows a toast.
                            if (GameScreen.isPlayerState(-35)) {
                                ScreenManager.getInstance().switchTo(3);
                            }
                            // As on closing: the left soft key now offers to close the stall.
                            GameScreen.getInstance().updateAutoSkill();
                        } else {
                            Hero.instance.closeShop();
                            GameCanvas.getInstance().showToast("C\u1eeda h\u00e0ng \u0111\u00e3 \u0111\u00f3ng");
                            ScreenManager.getInstance().switchTo(3);
                            GameScreen.getInstance().updateAutoSkill();
                        }
                    }

                    // Other players' stalls are updated only through menuCache. An id not cached
                    // there changes nothing beyond the hero check above.
                    DuelEntry p;
                    if (GameData.getInstance().menuCache != null
                            && (p = (DuelEntry) GameData.getInstance().menuCache
                                    .get(new Integer(id))) != null) {
                        if (isShop == 1) {
                            p.openShop(shopName);
                            break;
                        }
                        p.closeShop();
                        ScreenManager.getInstance().switchTo(3);
                    }

                    break;
                }
                case 11284: // shop item refresh
                {
                    in.readByte();
                    final byte _gid = in.readByte();

                    final byte slotCount = in.readByte();
                    // Outside panels -35 and -72, or without layer3, the packet ends here. When
                    // slotCount is 1, its int is left unread.
                    if (GameCanvas.getInstance().layer3 != null && (MenuScreen.getInstance().panelType == -35 || MenuScreen.getInstance().panelType == -72)) {

                        // A slotCount of 1 means a new price int follows for the entry keyed by
                        // _gid. Any other value removes that entry instead.
                        if (slotCount == 1) {
                            int amount = in.readInt();
                            SaveData entry;
                            if (GameData.getInstance().questTable != null
                                    && (entry = (SaveData) GameData.getInstance().questTable
                                            .get(new Integer(_gid))) != null) {
                                entry.price = amount;
                                MenuScreen.getInstance().showItem(
                                        GameData.getInstance().questTable,
                                        MenuScreen.getInstance().currentEntry.getSelectedItemIndex());
                            }
                            break;
                        }

                        if (GameData.getInstance().questTable != null) {
                            GameData.getInstance().questTable.remove(new Integer(_gid));
                            // When the last entry is removed, questTable becomes null, and
                            // showItem is still called with that null table.
                            if (GameData.getInstance().questTable.isEmpty()) {
                                GameData.getInstance().questTable = null;
                            }

                            MenuScreen.getInstance().showItem(
                                    GameData.getInstance().questTable,
                                    MenuScreen.getInstance().currentEntry.getSelectedItemIndex());
                        }
                    }

                    break;
                }
                case 11298:
                {
                    byte type = in.readByte();
                    int tradeId = in.readInt();
                    String text = in.readUTF();
                    // hasPet is true only for type 2. All three values are in GameData before
                    // handleAction(18) runs.
                    GameData.getInstance().hasPet = type == 2;
                    GameData.getInstance().frameDelay = tradeId;
                    GameData.getInstance().tradeText = text;
                    GameScreen.getInstance().handleAction((byte) 18);
                    break;
                }
                case 11552: // monster speech
                {
                    int id = in.readInt();
                    String text = in.readUTF();
                    Monster monster;
                    // dialogCache is dereferenced without a null test. An unknown id leaves the
                    // text unused.
                    if ((monster = (Monster) GameData.getInstance().dialogCache.get(new Integer(id))) != null) {
                        monster.setText(text);
                    }
                    break;
                }
                case 11557: // monster state change
                {
                    final int _id3 = in.readInt();
                    byte _level = in.readByte();
                    byte _imgId = in.readByte();
                    Monster _tmp3;

                    if ((_tmp3 = (Monster) GameData.getInstance().dialogCache
                            .get(new Integer(_id3))) != null) {
                        // The two bytes go into reviveX and reviveY as read, and then the state is
                        // set with (3, 5).
                        _tmp3.reviveX = _level;
                        _tmp3.reviveY = _imgId;
                        _tmp3.setStateSimple((byte) 3, (byte) 5);
                    }

                    break;
                }
                case 11570: // monster hp update on the current map
                {
                    short sid_ = in.readShort();
                    // When the map id does not match tileCount, the packet ends after its first
                    // short.
                    if (sid_ == TileMap.getInstance().tileCount) {
                        byte on;
                        // The sprite array is present only when the flag is 1. Its layout matches
                        // case 10765's, with [2] fixed at 0, and it is passed to removeSprite.
                        if ((on = in.readByte()) == 1) {
                            short[] char_ = {in.readShort(), in.readShort(), 0, (short) in.readByte(),
                                    in.readShort(), (short) in.readByte()};
                            ResourceLoader.getInstance();
                            ResourceLoader.removeSprite(char_);
                        }
                        // The first int is dropped. The monster is then found by the fourth int
                        // read after it, while hp, hpMax, mpMax and the level short come from the
                        // positions around it.
                        in.readInt();
                        int hp = in.readInt();
                        int hpMax = in.readInt();
                        int monsterId = in.readInt();
                        int mpMax = in.readInt();
                        short hp2 = in.readShort();
                        in.readShort();

                        Monster trg35;
                        if ((trg35 = (Monster) GameData.getInstance().dialogCache
                                .get(new Integer(monsterId))) != null) {
                            trg35.hp = hp;
                            trg35.hpMax = hpMax;
                            trg35.mp = monsterId;
                            trg35.mpMax = mpMax;
                            trg35.level = hp2;
                            // setStateSimple gets (3, 4) after the stats are written.
                            trg35.setStateSimple((byte) 3, (byte) 4);
                        }
                    }
                    break;
                }
                case 11571: // camera target or window
                {
                    byte px35 = in.readByte();
                    byte py35 = in.readByte();
                    byte type35;
                    // Both forms share the two leading bytes and the duration argument 3000. Type
                    // 1 adds a byte and an int for setTarget, and any other type adds two bytes
                    // for setWindow.
                    if ((type35 = in.readByte()) == 1) {
                        byte scale35 = in.readByte();
                        int speed35 = in.readInt();
                        TileMap.getInstance().setTarget(scale35, speed35, px35, py35, (short) 3000);
                        break;
                    }
                    byte limX35 = in.readByte();
                    byte limY35 = in.readByte();
                    TileMap.getInstance().setWindow(limX35, limY35, px35, py35, (short) 3000, 1144385017);
                    break;
                }
                case 11572:
                {
                    int left = in.readInt();
                    int right = in.readInt();
                    byte type = in.readByte();
                    String text = in.readUTF();
                    // The two ints, the byte and the text are stored before the confirm opens, and
                    // the confirm shows the same rankText.
                    GameData.getInstance().cellX = left;
                    GameData.getInstance().cellY = right;
                    GameData.getInstance().cellMap = type;
                    GameData.getInstance().rankText = text;
                    GameScreen.getInstance().showConfirm((byte) -8, GameData.getInstance().rankText);
                    break;
                }
                case 11573:
                {
                    int stage = in.readInt();
                    // Stage and count are kept in GameData, and the server's message opens as
                    // message id -10 on screen 7.
                    GameData.getInstance().rankStage = stage;
                    short count = in.readShort();
                    GameData.getInstance().rankCount = count;
                    String message = in.readUTF();

                    ScreenManager.getInstance().showScreen((byte) 7);
                    TradeWindow.getInstance().showMessage(
                            (byte) -10,
                            message,
                            (byte) 2);
                    break;
                }
                case 11574:
                {
                    byte type = in.readByte();
                    String message = in.readUTF();

                    // After the confirm opens, control falls through into case 11007, so an 11574
                    // packet carries a text table after its message.
                    GameData.getInstance().rankMode = type;
                    GameData.getInstance().rankText = message;
                    GameScreen.getInstance().showConfirm((byte) -9, GameData.getInstance().rankText);
                    // continues with the text table below
                }
                case 11007: // text table
                {
                    FontManager.getInstance();
                    FontManager.release();
                    int rowCount = in.readInt();
                    // Rows are read only when the count equals imageTable's length. Any other
                    // count leaves the table unchanged and the rest of the packet unread.
                    if (ImageIndex.imageTable.length == rowCount) {
                        for (int i = 0; i < rowCount; i++) {
                            // Each row arrives as column 1, then column 0, then column 2, which is
                            // why the reads are stored out of order.
                            String second = in.readUTF();
                            String first = in.readUTF();
                            String third = in.readUTF();
                            ImageIndex.imageTable[i][1] = second;
                            ImageIndex.imageTable[i][0] = first;
                            ImageIndex.imageTable[i][2] = third;
                        }
                    }
                    break;
                }
                case 14850:
                {
                    final int cid = in.readInt();
                    final byte type = in.readByte();

                    DuelEntry target;
                    if (GameData.getInstance().menuCache != null
                            && (target = (DuelEntry) GameData.getInstance().menuCache
                                    .get(new Integer(cid))) != null) {
                        // Type 2 only consumes its short and byte. Any other type clears the
                        // target's queue. An unknown id ends the packet without reading further.
                        if (type == 2) {
                            in.readShort();
                            in.readByte();
                            int index = 0;
                            break;
                        }
                        target.clearQueue();
                    }
                    break;
                }
                case 14851: // pet catalogue
                {
                    final byte count;
                    // The count is also stored in GameConfig.typeByte before the entries are read.
                    GameConfig.typeByte = count = in.readByte();

                    Hashtable petTipsList = new Hashtable();
                    for (byte i = 0; i < count; i++) {
                        final SaveData info = new SaveData();
                        info.slot = i;
                        final int id = in.readInt();
                        final short x = in.readShort();
                        info.posX = x;
                        // heightShort and offsetShort are overwritten for every entry, so after
                        // the loop they hold the last pet's x and y.
                        GameConfig.heightShort = x;
                        in.readShort();
                        final short y = in.readShort();
                        info.posY = y;
                        GameConfig.offsetShort = y;

                        in.readByte();
                        info.custom1 = id;
                        info.width = in.readShort();
                        GameScreen.getInstance();
                        GameScreen.cacheImage(info.width, "prop");
                        info.offsetX = in.readShort();
                        info.offsetY = in.readShort();

                        info.stringB = in.readUTF();
                        info.value = in.readInt();
                        FontManager.getInstance();
                        new StringBuffer("_po.value:").append(info.value);
                        FontManager.release();

                        petTipsList.put(new Integer(info.slot), info);
                    }

                    // The trailing byte exists only when the count is positive, and it is stored
                    // one lower, so 3 gives rankByte 2. With no pets, a toast is shown instead.
                    if (count > 0) {
                        GameData.getInstance().rankByte = (byte) (in.readByte() - 1);
                    } else {
                        GameCanvas.getInstance().showToast("Kh\u00f4ng c\u00f3 s\u1ee7ng v\u1eadt");
                    }

                    // The catalogue is installed only in state 33. Otherwise it is discarded and
                    // hudCache is cleared.
                    GameScreen.getInstance();
                    if (GameScreen.isPlayerState(33)) {
                        GameData.getInstance().eventTable = petTipsList;
                        MenuScreen.getInstance().reloadEntries();
                        break;
                    }
                    GameData.getInstance().hudCache = null;
                    break;
                }
                case 14852: // pet state
                {
                    int petId = in.readInt();
                    in.readInt();
                    in.readByte();
                    in.readShort();
                    in.readShort();
                    int index = 0;
                    short position = in.readShort();
                    short petStage = in.readShort();
                    in.readByte();
                    in.readUTF();
                    in.readInt();
                    short petLevel = in.readShort();
                    in.readShort();
                    FontManager.getInstance();
                    new StringBuffer("_petStage:").append(petStage);
                    FontManager.release();
                    // A stage of 1 replaces the position with -1 before setPet. Other stages pass
                    // the position as read.
                    if (petStage == 1) {
                        position = -1;
                    }
                    Hero.instance.setPet(petId, (short) position, petStage, petLevel);
                    break;
                }
                case 14854:
                {
                    // Both ints and the byte are read, and nothing is stored.
                    in.readInt();
                    in.readInt();
                    byte value = in.readByte();
                    FontManager.getInstance();
                    new StringBuffer().append(value);
                    FontManager.release();
                    break;
                }
                case 14856:
                    // The packet is consumed and dropped, and no state changes.
                    in.readInt();
                    in.readInt();
                    in.readByte();
                    in.readUTF();
                    break;
                case 14858: // pet feeding
                {
                    FontManager.getInstance();
                    FontManager.release();
                    SaveData pet = new SaveData();
                    int playerId = in.readInt();
                    FontManager.getInstance();
                    new StringBuffer("\u73a9\u5bb6ID\uff1a").append(playerId);
                    FontManager.release();
                    Actor owner = null;
                    // owner stays null when menuCache is null or the id is not cached. The rest of
                    // the packet is still read in full.
                    if (GameData.getInstance().menuCache != null) {
                        owner = (DuelEntry) GameData.getInstance().menuCache.get(new Integer(playerId));
                    }
                    int petId = in.readInt();
                    pet.custom1 = petId;
                    FontManager.getInstance();
                    new StringBuffer("\u8981\u5582\u517b\u7684\u5ba0\u7269ID\uff1a").append(petId);
                    FontManager.release();
                    byte alive = in.readByte();
                    pet.aliveFlag = alive;
                    FontManager.getInstance();
                    new StringBuffer("\u662f\u5426\u6b7b\u4ea1 (1:\u6d3b\u7740  0:\u6b7b\u4ea1) \u6b7b\u4ea1\u540e\u5ba0\u7269\u4e0d\u518d\u663e\u793a\uff1a")
                            .append(alive);
                    FontManager.release();
                    byte expression = in.readByte();
                    FontManager.getInstance();
                    new StringBuffer("\u5ba0\u7269\u8868\u60c5id\uff1a").append(expression);
                    FontManager.release();
                    int feedValue = in.readInt();
                    pet.value = feedValue;
                    FontManager.getInstance();
                    new StringBuffer("\u9972\u517b\u503c\uff1a").append(feedValue);
                    FontManager.release();
                    short state = in.readShort();
                    pet.posX = state;
                    // Only state 2 carries the two extra ints, which go into
                    // GameConfig.petAttackMin and petDefenseMin. Other states end after the short.
                    if (state == 2) {
                        GameConfig.petAttackMin = in.readInt();
                        GameConfig.petDefenseMin = in.readInt();
                    }
                    // The pet is stored in the owner's petTable under pet.slot, which this case
                    // does not set, so the key is whatever a new SaveData holds.
                    // DuelEntry.feedingPetId is shared by all entries.
                    if (owner != null) {
                        DuelEntry.feedingPetId = petId;
                        owner.petTable.put(new Integer(pet.slot), pet);
                    }
                    break;
                }
                case 14860: // pet growth
                {
                    FontManager.getInstance();
                    FontManager.release();
                    // The player and pet ids are read and dropped. Only the growth points and
                    // battle experience are kept, in GameConfig.
                    int playerId = in.readInt();
                    FontManager.getInstance();
                    new StringBuffer("\u73a9\u5bb6ID\uff1a").append(playerId);
                    FontManager.release();
                    int petId = in.readInt();
                    FontManager.getInstance();
                    new StringBuffer("\u5ba0\u7269ID\uff1a").append(petId);
                    FontManager.release();
                    int growth;
                    GameConfig.petGrowthPoints = growth = in.readInt();
                    FontManager.getInstance();
                    new StringBuffer("\u6210\u957f\u70b9").append(growth);
                    FontManager.release();
                    int battleExp;
                    GameConfig.petBattleExp = battleExp = in.readInt();
                    FontManager.getInstance();
                    new StringBuffer("\u6218\u6597\u7ecf\u9a8c\uff1a").append(battleExp);
                    FontManager.release();
                    break;
                }
                case 14861:
                    // Every field is consumed and dropped, and no state changes.
                    in.readInt();
                    in.readInt();
                    in.readShort();
                    in.readShort();
                    in.readByte();
                    in.readInt();
                    break;
                case 14863: // pet ability slot
                {
                    FontManager.getInstance();
                    FontManager.release();
                    // No field of this packet is stored. The ids, slot and points are read only to
                    // consume the packet.
                    int playerId = in.readInt();
                    FontManager.getInstance();
                    new StringBuffer("\u73a9\u5bb6ID\uff1a").append(playerId);
                    FontManager.release();
                    int petId = in.readInt();
                    FontManager.getInstance();
                    new StringBuffer("\u5ba0\u7269ID\uff1a").append(petId);
                    FontManager.release();
                    byte slot = in.readByte();
                    FontManager.getInstance();
                    new StringBuffer("\u80fd\u529b\u69fd\u7f16\u53f7:").append(slot);
                    FontManager.release();
                    int points = in.readInt();
                    FontManager.getInstance();
                    new StringBuffer("\u7ed9\u8be5\u80fd\u529b\u69fd\u5206\u914d\u8fdb\u5316\u70b9\u540e\u7684\u70b9\u6570\uff1a")
                            .append(points);
                    FontManager.release();
                    break;
                }
                case 14864:
                    // The packet is consumed and dropped, and no state changes.
                    in.readInt();
                    in.readInt();
                    in.readByte();
                    in.readInt();
                    in.readInt();
                    break;
                case 14865: // pet attributes
                {
                    // GameConfig's pet stats are filled in wire order. The skipped reads keep the
                    // positions aligned. offsetShort is also written by case 14851, so whichever
                    // packet arrives last decides its value.
                    in.readInt();
                    in.readInt();
                    in.readInt();
                    GameConfig.petStrength = in.readInt();
                    GameConfig.petAgility = in.readInt();
                    GameConfig.petIntellect = in.readInt();
                    GameConfig.petStamina = in.readInt();
                    GameConfig.petLuck = in.readInt();
                    in.readShort();
                    in.readByte();
                    GameConfig.offsetShort = in.readShort();
                    in.readUTF();
                    GameConfig.petLevel = in.readInt();
                    in.readInt();
                    GameConfig.petBattleExp = in.readInt();
                    GameConfig.petSpeed = in.readInt();
                    GameConfig.petMaxMp = in.readInt();
                    GameConfig.petMaxHp = in.readInt();
                    GameConfig.petAttackMin = in.readInt();
                    GameConfig.petAttackMax = in.readInt();
                    GameConfig.petDefenseMin = in.readInt();
                    GameConfig.petDefenseMax = in.readInt();
                    GameConfig.petHitRate = in.readInt();
                    in.readInt();
                    break;
                }
                case 14866: // pet level up
                {
                    // The leading int is dropped. Level, experience and the five stats overwrite
                    // GameConfig's pet fields, and hit rate, speed and the others are left alone.
                    in.readInt();
                    GameConfig.petLevel = in.readInt();
                    GameConfig.petExp = in.readInt();
                    GameConfig.petStrength = in.readInt();
                    GameConfig.petAgility = in.readInt();
                    GameConfig.petIntellect = in.readInt();
                    GameConfig.petStamina = in.readInt();
                    int luck;
                    GameConfig.petLuck = luck = in.readInt();
                    FontManager.getInstance();
                    new StringBuffer("\u5ba0\u7269\u5e78\u8fd0\u503c").append(luck);
                    FontManager.release();
                    break;
                }
                case 14867: // pet skills appended
                {
                    if (GameData.getInstance().petSkills == null) {
                        GameData.getInstance().petSkills = new Hashtable();
                    }
                    int petId = in.readInt();
                    Vector vector;
                    // An existing list for the pet is extended, not replaced. Case 14868 is
                    // different: it always starts a new vector for the pet.
                    if (GameData.getInstance().petSkills.containsKey(new Integer(petId))) {
                        vector = (Vector) GameData.getInstance().petSkills.get(new Integer(petId));
                    } else {
                        vector = new Vector();
                        GameData.getInstance().petSkills.put(new Integer(petId), vector);
                    }
                    int count = in.readInt();
                    for (int i = 0; i < count; i++) {
                        UnitData skill = new UnitData();
                        skill.index = in.readInt();
                        skill.name = in.readUTF();
                        // The level arrives as an int and is cast to byte, so 300 is stored as 44
                        // and 200 as -56.
                        skill.level = (byte) in.readInt();
                        // Two shorts are read in a row into startX. The second one is the value
                        // kept.
                        skill.startX = in.readShort();
                        skill.startX = in.readShort();
                        skill.startY = in.readShort();
                        vector.addElement(skill);
                    }
                    break;
                }
                case 14868: // pet skills
                {
                    FontManager.getInstance();
                    FontManager.release();
                    if (GameData.getInstance().petSkills == null) {
                        GameData.getInstance().petSkills = new Hashtable();
                    }
                    int petId = in.readInt();
                    FontManager.getInstance();
                    new StringBuffer("cid").append(petId);
                    FontManager.release();
                    Vector vector = new Vector();
                    // The pet's list is replaced by a new vector before any skill is read. A
                    // packet that fails partway therefore leaves a partial list.
                    GameData.getInstance().petSkills.put(new Integer(petId), vector);
                    int activeCount;
                    GameConfig.seedInt = activeCount = in.readInt();
                    // activeCount is bounded by the bytes left, since each skill needs many bytes.
                    // A negative or larger count throws EOFException before GameConfig.indexArray
                    // is allocated. indexArray is sized to the count but is not filled in this
                    // case.
                    if (activeCount < 0 || activeCount > in.available()) {
                        throw new EOFException();
                    }
                    GameConfig.indexArray = new int[activeCount];
                    FontManager.getInstance();
                    new StringBuffer("zzzz\u4e3b\u52a8\u6280\u80fd\u6570\u91cfzzzz:").append(activeCount);
                    FontManager.release();
                    for (int i = 0; i < activeCount; i++) {
                        UnitData skill = new UnitData();
                        skill.index = in.readInt();
                        skill.name = in.readUTF();
                        skill.level = (byte) in.readInt();
                        skill.startX = in.readShort();
                        // locked is true unless the byte is exactly 1.
                        skill.locked = in.readByte() != 1;
                        skill.text = in.readUTF();
                        // cooldown and timer are stored as received, without the ×1000 that cases
                        // 3588 and 3593 apply.
                        skill.cooldown = in.readInt();
                        skill.timer = in.readInt();
                        skill.spellType = in.readByte();
                        skill.range = in.readByte();
                        skill.targetMode = in.readByte();
                        int magicDamage = in.readInt();
                        FontManager.getInstance();
                        new StringBuffer("\u9b54\u6cd5\u4f24\u5bb3\u751f\u547d\u503c:").append(magicDamage);
                        FontManager.release();
                        int physicalDamage = in.readInt();
                        FontManager.getInstance();
                        new StringBuffer("\u7269\u7406\u4f24\u5bb3\u751f\u547d\u503c:").append(physicalDamage);
                        FontManager.release();
                        byte targetCount = in.readByte();
                        FontManager.getInstance();
                        new StringBuffer("\u76ee\u6807\u8303\u56f4\u6570\u91cf:").append(targetCount);
                        FontManager.release();
                        int hpRestore = in.readInt();
                        FontManager.getInstance();
                        new StringBuffer("\u6062\u590d\u751f\u547d\u503c:").append(hpRestore);
                        FontManager.release();
                        int mpRestore = in.readInt();
                        FontManager.getInstance();
                        new StringBuffer("\u6062\u590d\u9b54\u6cd5\u503c:").append(mpRestore);
                        FontManager.release();
                        int mpCost = in.readInt();
                        FontManager.getInstance();
                        new StringBuffer("\u6d88\u8017\u9b54\u6cd5\u503c:").append(mpCost);
                        FontManager.release();
                        String element = in.readUTF();
                        FontManager.getInstance();
                        new StringBuffer("\u9b54\u6cd5\u4f24\u5bb3\u5c5e\u6027\u7c7b\u578b:").append(element);
                        FontManager.release();
                        // startX is read again here and replaces the short stored above. startY
                        // follows.
                        skill.startX = in.readShort();
                        skill.startY = in.readShort();
                        vector.addElement(skill);
                    }
                    // Passive skills go into the same vector after the active ones. They carry
                    // only id, name, level, one short and text.
                    int passiveCount = in.readInt();
                    FontManager.getInstance();
                    new StringBuffer("bbbbb\u5ba0\u7269\u88ab\u52a8\u6280\u80fd\u6570\u91cfbbbbb:").append(passiveCount);
                    FontManager.release();
                    for (int i = 0; i < passiveCount; i++) {
                        UnitData skill = new UnitData();
                        skill.index = in.readInt();
                        skill.name = in.readUTF();
                        skill.level = (byte) in.readInt();
                        skill.startX = in.readShort();
                        skill.text = in.readUTF();
                        vector.addElement(skill);
                    }
                    break;
                }
                case 14869: // pet walk path
                {
                    FontManager.getInstance();
                    FontManager.release();
                    int petId = in.readInt();
                    FontManager.getInstance();
                    new StringBuffer("\u5ba0\u7269ID :").append(petId);
                    FontManager.release();
                    byte speed;
                    GameConfig.petWalkSpeed = speed = in.readByte();
                    FontManager.getInstance();
                    new StringBuffer("\u5ba0\u7269\u884c\u8d70\u901f\u5ea6:").append(speed);
                    FontManager.release();
                    byte pathLength = in.readByte();
                    FontManager.getInstance();
                    new StringBuffer("\u884c\u8d70\u8def\u5f84length:").append(pathLength);
                    FontManager.release();
                    // A negative length throws at the allocation. GameConfig.dataBytes is pointed
                    // at the new array on the first step, so a path of length 0 leaves the
                    // previous array in place.
                    byte[] path = new byte[pathLength];
                    for (int i = 0; i < pathLength; i++) {
                        path[i] = in.readByte();
                        GameConfig.dataBytes = path;
                    }
                    break;
                }
                case 14870: // pet bag
                {
                    in.readByte();
                    byte count = in.readByte();
                    Hashtable pets = new Hashtable();
                    for (int i = 0; i < count; i++) {
                        SaveData pet = new SaveData();
                        pet.slot = in.readByte();
                        pet.custom1 = in.readInt();
                        pet.posX = in.readShort();
                        in.readShort();
                        pet.posY = in.readShort();
                        in.readByte();
                        pet.width = in.readShort();
                        pet.stringB = in.readUTF();
                        int feedValue = in.readInt();
                        pet.value = feedValue;
                        FontManager.getInstance();
                        new StringBuffer("\u5305\u88f9\u91cc\u9762\u7684\u9972\u517b\u6b96:").append(feedValue);
                        FontManager.release();
                        pet.offsetX = in.readShort();
                        pet.offsetY = in.readShort();
                        GameScreen.getInstance();
                        GameScreen.cacheImage(pet.width, "prop");
                        pets.put(new Integer(pet.slot), pet);
                    }
                    // Unlike case 14851, which installs its table only in state 33, this case
                    // replaces eventTable in every state. Only the redraw depends on state 33.
                    GameData.getInstance().eventTable = pets;
                    GameScreen.getInstance();
                    if (GameScreen.isPlayerState(33)) {
                        MenuScreen.getInstance().showList(GameData.getInstance().eventTable);
                    }
                    break;
                }
                case 14871: // hero pets
                {
                    FontManager.getInstance();
                    FontManager.release();
                    in.readByte();
                    byte count = in.readByte();
                    // tileGrid is replaced with zeros before reading, so if no pet sits in slot 8,
                    // row 0 stays all zero.
                    GameData.tileGrid = new int[2][4];
                    Hashtable pets = new Hashtable();
                    for (int i = 0; i < count; i++) {
                        SaveData pet = new SaveData();
                        byte slot = in.readByte();
                        pet.slot = slot;
                        int petId = in.readInt();
                        pet.custom1 = petId;
                        short state = in.readShort();
                        pet.posX = state;
                        in.readShort();
                        pet.posY = in.readShort();
                        in.readByte();
                        pet.width = in.readShort();
                        pet.stringB = in.readUTF();
                        int feedValue = in.readInt();
                        pet.value = feedValue;
                        pet.offsetX = in.readShort();
                        pet.offsetY = in.readShort();
                        // Slot 8 copies the pet id, feed value and state into row 0 at columns 0,
                        // 1 and 3. Column 2 and row 1 stay 0.
                        if (slot == 8) {
                            GameData.tileGrid[0][0] = petId;
                            GameData.tileGrid[0][1] = feedValue;
                            GameData.tileGrid[0][3] = state;
                        }
                        GameScreen.getInstance();
                        GameScreen.cacheImage(pet.width, "prop");
                        pets.put(new Integer(pet.slot), pet);
                    }
                    // The hero's entries table is replaced by the pets from this packet, and then
                    // the menu entries are reloaded.
                    Hero.instance.entries = pets;
                    MenuScreen.getInstance();
                    MenuScreen.reloadEntries();
                    break;
                }
                case 14872: // pet skill ids
                {
                    in.readInt();
                    byte count;
                    // The count goes into GameConfig.seedInt and sets indexArray's length. Each
                    // slot gets a skill id, and the int that follows each id is dropped. A
                    // negative count throws at the allocation. The extra ints after the list are
                    // read only to consume them.
                    GameConfig.seedInt = count = in.readByte();
                    GameConfig.indexArray = new int[count];
                    for (int i = 0; i < count; i++) {
                        int skillId = in.readInt();
                        in.readInt();
                        GameConfig.indexArray[i] = skillId;
                    }
                    byte extraCount = in.readByte();
                    for (int i = 0; i < extraCount; i++) {
                        in.readInt();
                    }
                    break;
                }
                case 15105: {
                    // The three longs are passed to formatDuration in the order they arrive.
                    final long _lCountout = in.readLong();
                    final long lCountmid = in.readLong();
                    final long _ting = in.readLong();
                    GameScreen.getInstance().formatDuration(_lCountout, lCountmid,
                            _ting);

                    break;
                }
                case 15106: // the KNB balance
                {
                    // The balance replaces the stored value outright, with no check on its sign.
                    GameConfig.knbBalance = in.readInt();
                    break;
                }
                case 15109: // mall data
                {
                    FontManager.getInstance();
                    new StringBuffer("8026\u83b7\u5f97\u5546\u57ce\u6570\u636e\u89e3\u6790\uff1a").append(
                            System.currentTimeMillis());
                    FontManager.release();

                    // Type 1 carries a full catalogue that is written to the record stores. Any
                    // other type carries nothing more, and the catalogue is rebuilt from the
                    // stores saved by an earlier update.
                    final byte _sType = in.readByte(); // 1 = update, else read from record stores

                    if (_sType == 1) {
                        FontManager.getInstance();
                        new StringBuffer("8026\u66f4\u65b0\u89e3\u6790\u5f00\u59cb\uff1a").append(
                                System.currentTimeMillis());
                        FontManager.release();

                        // The stores named by the previous keyNames are cleared before the new
                        // names are read. Stores that no longer appear in the new list are emptied
                        // too.
                        if (GameData.keyNames != null) {
                            for (int i = 0; i < GameData.keyNames.length; i++) {
                                RecordStore.clear(GameData.keyNames[i]);
                            }
                        }

                        GameData.nameIdx = in.readShort();

                        byte _extend = in.readByte();
                        // keyListeners gets a new vector on every update. Each element pairs an
                        // extension name with its byte as a decimal string, so "A" and 3 give
                        // {"A", "3"}.
                        GameData.keyListeners = new Vector(1, 1);
                        for (int i = 0; i < _extend; i++) {
                            String _extendTb = in.readUTF();

                            FontManager.getInstance();
                            new StringBuffer("MALL_EXTEND_LIST: ").append(
                                    _extendTb);
                            FontManager.release();

                            String[] _extendData = {new StringBuffer().append(_extendTb).toString(),
                                    new StringBuffer().append(in.readByte()).toString()};
                            GameData.keyListeners.addElement(_extendData);
                        }

                        // keyLabel is read even when the count is zero. In that case keyNames,
                        // keyCodes and itemTable keep their old values, although the stores they
                        // name were just cleared, and only a toast appears.
                        final byte l = in.readByte();
                        GameData.keyLabel = in.readUTF();
                        if (l > 0) {
                            Hashtable htb = new Hashtable(l);
                            GameData.keyNames = new String[l];
                            GameData.keyCodes = new byte[l];
                            for (int i = 0; i < l; i++) {
                                String _name = in.readUTF();
                                GameData.keyNames[i] = _name;
                                short n = in.readShort();
                                // bagSlots rounds the entry count up to the next multiple of 8:
                                // n=0 gives 8, n=8 gives 8, n=13 gives 16. The byte cast wraps
                                // from n=121 upward: 128 is stored as -128.
                                GameData.getInstance().bagSlots = (byte) (((n - 1) / 8 + 1) * 8);
                                GameData.keyCodes[i] = GameData.getInstance().bagSlots;
                                // hb is keyed by each entry's position k within its category, and
                                // every entry records the category index i in its slot field.
                                Hashtable hb = new Hashtable(n);
                                if (n > 0) {
                                    for (short k = 0; k < n; k++) {
                                        final SaveData entry = new SaveData();
                                        entry.slot = i;
                                        entry.itemId = in.readInt();

                                        entry.stringB = in.readUTF();
                                        entry.moveLocal = in.readByte();
                                        // The colour is looked up in rarityColors by the rarity
                                        // byte. A byte outside the table throws partway through
                                        // the category.
                                        entry.color = GameConfig.rarityColors[entry.moveLocal];
                                        entry.width = in.readShort();
                                        entry.description = in.readUTF();
                                        entry.price = in.readInt();

                                        entry.hp = in.readShort();
                                        entry.leaderState = in.readByte();

                                        entry.amount = in.readShort();

                                        hb.put(new Integer(k), entry);

                                        // Each entry is saved to its category's record store as it
                                        // is read. A packet that fails partway leaves that store
                                        // partly rewritten and the later stores empty.
                                        RecordStore.save(_name,
                                                entry.toBytes());
                                    }
                                }

                                // The store is closed even when the category has no entries. htb
                                // maps the category index to its table.
                                RecordStore.close(_name);
                                htb.put(new Integer(i), hb);
                            }

                            // The index, label, names, codes and extensions are saved to the
                            // XJMALL store only after every category is parsed. itemTable is
                            // replaced last.
                            AccountStore.openStore("XJMALL");
                            AccountStore.saveMallCache(
                                    GameData.nameIdx,
                                    GameData.keyLabel,
                                    GameData.keyNames,
                                    GameData.keyCodes,
                                    GameData.keyListeners);

                            GameData.getInstance().itemTable = htb;
                        } else {
                            GameCanvas.getInstance().showToast("T\u1ea1m th\u1eddi ch\u01b0a c\u00f3 th\u01b0\u01a1ng ph\u1ea9m");
                        }

                        FontManager.getInstance();
                        new StringBuffer("8026\u66f4\u65b0\u89e3\u6790\u7ed3\u675f\uff1a").append(
                                System.currentTimeMillis());
                        FontManager.release();
                    } else {
                        FontManager.getInstance();
                        new StringBuffer("8026\u4e0d\u66f4\u65b0\u8bfbRMS\u5f00\u59cb\uff1a").append(
                                System.currentTimeMillis());
                        FontManager.release();

                        // Without an update, the catalogue is rebuilt from the record stores named
                        // by keyNames, under keys 0 to n-1, which match the category indices of
                        // the update branch. When keyNames is null, itemTable is left unchanged.
                        if (GameData.keyNames != null) {
                            final int n = GameData.keyNames.length;
                            GameData.getInstance().itemTable = new Hashtable(
                                    n);
                            for (int i = 0; i < n; i++) {
                                String _name = GameData.keyNames[i];
                                Hashtable h = RecordStore.load(_name);
                                GameData.getInstance().itemTable.put(new Integer(
                                        i), h);

                                RecordStore.close(_name);
                            }
                        }

                        FontManager.getInstance();
                        new StringBuffer("8026\u4e0d\u66f4\u65b0\u8bfbRMS\u7ed3\u675f\uff1a").append(
                                System.currentTimeMillis());
                        FontManager.release();
                    }
                    FontManager.getInstance();
                    new StringBuffer("8026\u663e\u793a\u5546\u57ce\u7ed3\u675f\uff1a").append(
                            System.currentTimeMillis());
                    FontManager.release();
                    break;
                }
                case 15110: // point recharge info
                {
                    final String name = in.readUTF();
                    final int tel = in.readInt();
                    final int vipFlag = in.readInt();
                    final byte sex = in.readByte();
                    final short remainPoints = in.readShort();

                    // Column 1 of the blockedUsers row at the menu's current index becomes the
                    // sixth field.
                    String msg = ((String[]) GameData.getInstance().blockedUsers
                            .elementAt(MenuScreen.getInstance().getCursorIndex()))[1];
                    // Each number becomes its decimal string, so a sex byte of 1 becomes "1". The
                    // array is stored in inputOptions before the state check. Only the state
                    // change to -18 depends on state -16.
                    String[] info_ = new String[6];
                    info_[0] = name;
                    info_[1] = String.valueOf(tel);
                    info_[2] = String.valueOf(vipFlag);
                    info_[3] = String.valueOf(sex);
                    info_[4] = String.valueOf(remainPoints);
                    info_[5] = msg;
                    GameData.getInstance().inputOptions = info_;

                    GameScreen.getInstance();
                    if (GameScreen.isPlayerState(-16)) {
                        MenuScreen.getInstance().enterState((byte) -18, "\u70b9\u6570\u5145\u503c");
                    }

                    break;
                }
                case 15112: { // unread chats and friend requests
                    byte cCount = in.readByte();
                    // When the chat count is 0, no friend-request block is read, and both lists
                    // keep their old values.
                    if (cCount != 0) {
                        GameData.getInstance().chatHistory = new Vector(2, 2);

                        for (int i = 0; i < cCount; i++) {
                            // Chat rows fill only [2], [3] and [5], leaving [0], [1] and [4] null.
                            // Friend-request rows below fill all six.
                            String s[] = new String[6];
                            byte type = in.readByte();
                            String name = in.readUTF();
                            String message = in.readUTF();
                            s[2] = new StringBuffer().append(
                                    type).toString();
                            s[3] = name;
                            s[5] = message;
                            GameData.getInstance().chatHistory.addElement(s);
                        }

                        // The friend-request count reuses cCount. When it is 0, friendRequests
                        // keeps its old value even though chatHistory was just replaced.
                        cCount = in.readByte();
                        if (cCount != 0) {
                            GameData.getInstance().friendRequests = new Vector(3, 1);
                            for (int i = 0; i < cCount; i++) {
                                String s[] = new String[6];
                                byte headImg = in.readByte();
                                String name = in.readUTF();
                                byte type = in.readByte();
                                String message = in.readUTF();
                                int page = in.readInt();
                                String from = in.readUTF();
                                s[0] = new StringBuffer().append(headImg).toString();
                                s[1] = name;
                                s[2] = new StringBuffer().append(type).toString();
                                s[3] = message;
                                s[4] = new StringBuffer().append(page).toString();
                                s[5] = from;
                                GameData.getInstance().friendRequests.addElement(s);
                            }
                        }
                    }
                    // The action menu opens only when state -16 or -30 is active. Pending work is
                    // cleared just before it opens.
                    GameScreen.getInstance();
                    if (!GameScreen.isActive(-16)) {
                        GameScreen.getInstance();
                        if (!GameScreen.isActive(-30)) {
                            break;
                        }
                    }
                    GameWorld.getInstance();
                    GameWorld.clearPending();
                    ActionMenu.getInstance().open((byte) -18);
                    break;
                }
                case 15124: // details text
                {
                    String pendingText = in.readUTF();
                    GameData.getInstance().pendingText = pendingText;
                    // readUTF returns a string or throws, so the prompt opens for every packet
                    // that gets this far, including one with an empty text.
                    if (pendingText != null) {
                        GameScreen.getInstance();
                        GameScreen.openPrompt((byte) -26, "\u660e\u7ec6\u67e5\u8be2");
                    }

                    break;
                }
                case 15366: // round-trip timing
                {
                    int cur = in.readInt();
                    long sent = in.readLong();
                    long gft = in.readLong();
                    long serverTime = in.readLong();
                    in.readUTF();

                    long now = System.currentTimeMillis();
                    // tst subtracts the server's timestamp from the local clock, so any offset
                    // between the two clocks shows in D. total measures from sent to now on the
                    // same clock: sent 1000 and now 1180 give "/T:180ms".
                    long tst = now - serverTime;
                    long total = now - sent;
                    final String text = new StringBuffer().append(cur)
                            .append(" .U:").append(gft).append("/D:").append(
                                    tst).append("/T:").append(total).append("ms\n")
                            .toString();
                    // deadlineMs adds up every total, and errorCode counts the replies. cacheTable
                    // is keyed by cur, so a repeated cur replaces its earlier line.
                    GameConfig.deadlineMs += total;
                    GameConfig.cacheTable.put(new Integer(cur), text);
                    GameConfig.errorCode++;
                    MenuScreen.getInstance().itemList.reset();
                    break;
                }
                case 16657: // npc speech bubble
                {
                    byte dkey = in.readByte();
                    int nid = in.readInt();
                    Npc _tmp;

                    // The text string is present only when dkey is 1. Both branches act only when
                    // effectCache exists and GameScreen finds the NPC.
                    if (dkey == 1) {
                        String text = in.readUTF();
                        if (GameData.getInstance().effectCache != null) {
                            GameScreen.getInstance();
                            if ((_tmp = GameScreen.findItemById(nid)) != null) {
                                _tmp.wrapText(text);
                                _tmp.infoState = 1;
                                // Showing a bubble makes a positive bonusLevel negative, and
                                // hiding it makes a negative one positive, keeping the size. For
                                // example, 3 becomes -3 and then 3 again. Because of the byte
                                // cast, -128 stays -128 when negated.
                                if (GameScreen.getInstance().bonusLevel > 0) {
                                    GameScreen.getInstance().bonusLevel = (byte) -GameScreen
                                            .getInstance().bonusLevel;
                                }
                            }
                        }
                    } else {
                        if (GameData.getInstance().effectCache != null) {
                            GameScreen.getInstance();
                            if ((_tmp = GameScreen.findItemById(nid)) != null) {
                                _tmp.infoState = 0;
                                _tmp.description = null;
                                if (GameScreen.getInstance().bonusLevel < 0) {
                                    GameScreen.getInstance().bonusLevel = (byte) -GameScreen
                                            .getInstance().bonusLevel;
                                }
                            }
                        }
                    }

                    break;
                }
                case 23042: // partner list
                {
                    byte count = in.readByte();
                    GameData.getInstance().partnerCount = count;
                    // partnerDirty is cleared before the partners are read and tested right after.
                    // The prompt opens only if readPartners or setAnimation set it again in
                    // between.
                    GameData.getInstance().partnerDirty = false;
                    if (count > 0) {
                        GameData gameData = GameData.getInstance();
                        GameWorld.getInstance();
                        gameData.mapView = GameWorld.readPartners(in, count);
                        if (GameData.getInstance().mapView != null) {
                            GameData.getInstance().mapView.setAnimation((byte) 0, (byte) 2, (byte) 1);
                        }
                        if (GameData.getInstance().partnerDirty) {
                            GameScreen.getInstance();
                            GameScreen.openPrompt((byte) -50, "");
                            GameData.getInstance().partnerDirty = false;
                        }
                        break;
                    }
                    // With no partners, prompt -50 still opens, followed by a toast.
                    GameScreen.getInstance();
                    GameScreen.openPrompt((byte) -50, "");
                    GameCanvas.getInstance().showToast("B\u1ea1n kh\u00f4ng c\u00f3 \u0111\u1ed1i t\u00e1c");
                    break;
                }
                case 23318:
                {
                    in.readInt();
                    // The leading int is dropped, and only the guild name is kept on
                    // Hero.instance.
                    Hero.instance.guild = in.readUTF();
                    break;
                }
                case 23825:
                {
                    in.readByte();
                    byte visible;
                    // The first byte is dropped. A second byte of 0 removes state 1 and hides the
                    // icon, and any other value adds state 1 and shows it.
                    if ((visible = in.readByte()) == 0) {
                        GameScreen.getInstance().removeState((short) 1);
                        GameScreen.getInstance().iconVisible = false;
                        break;
                    }
                    GameScreen.getInstance().addState((short) 1);
                    GameScreen.getInstance().iconVisible = true;
                    break;
                }
                case 23826: {
                    String name = in.readUTF();
                    String title = in.readUTF();
                    // While GameScreen is busy, the name and title are held in pendingGuildName
                    // and pendingGuildTitle instead of being applied. guildTitleSet becomes true
                    // in both cases.
                    if (!GameScreen.getInstance().busy) {
                        GameWorld.getInstance();
                        GameWorld.setGuildTitle(name, title);
                    } else {
                        GameData.getInstance().pendingGuildName = name;
                        GameData.getInstance().pendingGuildTitle = title;
                    }
                    if (!GameData.getInstance().guildTitleSet) {
                        GameData.getInstance().guildTitleSet = true;
                    }
                    break;
                }
                case 23827: // hp / mp change
                {
                    byte type = in.readByte();
                    int id = in.readInt();
                    Actor actor = null;
                    // hp is read before the lookup. The remaining ints follow only for a known
                    // actor, and the two mp ints only for a visible one. A packet for an unknown
                    // or hidden actor stops being read early.
                    int hp = in.readInt();
                    if (type == 2 && GameData.getInstance().menuCache != null) {
                        GameScreen.getInstance();
                        // For players, updateQuestProgress receives the hp, with -1 as its third
                        // argument, before the actor's own hp is written. It is called even when
                        // the id is not cached, and then it receives null.
                        GameScreen.updateQuestProgress((DuelEntry) GameData.getInstance().menuCache.get(new Integer(id)), hp, -1);
                        actor = (Actor) GameData.getInstance().menuCache.get(new Integer(id));
                    } else if (type == 3 && GameData.getInstance().dialogCache != null) {
                        actor = (Actor) GameData.getInstance().dialogCache.get(new Integer(id));
                    }
                    if (actor != null) {
                        actor.hp = hp;
                        actor.hpMax = in.readInt();
                        // For a visible player, mp is written and passed to updateQuestLimit
                        // before mpMax is read. The actor is then fetched again from menuCache.
                        if (actor.visible) {
                            actor.mp = in.readInt();
                            if (type == 2 && GameData.getInstance().menuCache != null) {
                                GameScreen.getInstance();
                                GameScreen.updateQuestLimit((DuelEntry) GameData.getInstance().menuCache.get(new Integer(id)), actor.mp, -1);
                                actor = (Actor) GameData.getInstance().menuCache.get(new Integer(id));
                            }
                            actor.mpMax = in.readInt();
                        }
                    }
                    break;
                }
                case 23828:
                {
                    String text = in.readUTF();
                    // The text opens as confirm 5 directly, with no other state stored.
                    GameScreen.getInstance().showConfirm((byte) 5, text);
                    break;
                }
                case 23829:
                {
                    int inviteId = in.readInt();
                    int inviteValue = in.readInt();
                    String text = in.readUTF();
                    // The invite id, value and text are in GameData before handleAction(-21) runs.
                    GameData.getInstance().requestId = inviteId;
                    GameData.getInstance().requestValue = inviteValue;
                    GameData.getInstance().promptText = text;
                    GameScreen.getInstance().handleAction((byte) -21);
                    break;
                }
                case 24082:
                {
                    byte state;
                    // Both branches leave alertState equal to the byte read. A 0 simply takes the
                    // earlier break.
                    if ((state = in.readByte()) == 0) {
                        GameScreen.getInstance().alertState = 0;
                        break;
                    }
                    GameScreen.getInstance().alertState = state;
                    break;
                }
                case 24083:
                {
                    int time = in.readInt();
                    // The time is stored as received, with no unit conversion.
                    GameScreen.getInstance().alertTime = time;
                    break;
                }
                case 24834: // duel challenge
                {
                    byte type;
                    if ((type = in.readByte()) == 1) {
                        int challengerId = in.readInt();
                        String name = in.readUTF();
                        // challengerId is stored before the dialog check, so it is kept even when
                        // canShowDialog(13, 2) refuses and no message appears.
                        GameData.getInstance().challengerId = challengerId;
                        if (GameScreen.getInstance().canShowDialog((byte) 13, (byte) 2)) {
                            TradeWindow.getInstance().showMessage((byte) 13,
                                    new StringBuffer().append(name)
                                            .append("\u0110\u00e3 g\u1eedi cho b\u1ea1n l\u1eddi khi\u00eau chi\u1ebfn, ch\u1ea5p nh\u1eadn\uff1f")
                                            .toString(), (byte) 2);
                        }
                        break;
                    }
                    // Type 2 starts the duel with its id, two side bytes and a time short. Type 3
                    // drops one byte and ends the duel with true. Any other type reads nothing
                    // more.
                    if (type == 2) {
                        int duelId = in.readInt();
                        byte first = in.readByte();
                        byte second = in.readByte();
                        short time = in.readShort();
                        GameScreen.getInstance().startDuel(duelId, first, second, time);
                        break;
                    }
                    if (type == 3) {
                        in.readByte();
                        GameScreen.getInstance().endDuel(true);
                    }
                    break;
                }
                // An unknown opcode reads nothing beyond the opcode and is returned unchanged.
                default:
                    break;
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed here, whether an EOFException from a short
            // packet, a failed cast, an index out of range or a null reference. Fields applied
            // before it stay applied, and the opcode is still returned.
            e.printStackTrace();
        }
        return opcode;
    }

}
