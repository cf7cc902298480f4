/*
 * Decodes one server packet and applies it to the client's shared game state and screens.
 * handlePacket wraps the byte array in a big-endian DataInputStream, reads a two-byte type, may
 * record a round-trip timing entry, and then dispatches on the type in one large switch. Each case
 * reads its fields in the exact order the sender wrote them and writes the results into singletons
 * such as GameState, GameConfig, GameScreen, MenuScreen and TileMap, or into static fields. Most
 * cases return the type from inside the switch; types 11007 and 11574 leave it with break and then
 * read a resource-name table into ResourceTable.entries. Any exception, including running out of
 * bytes, is printed and swallowed, and the type read so far is returned, so changes made before
 * the failure stay in place.
 */
package app.protocol;

import app.game.GameCanvas;
import app.game.GameConfig;
import app.game.GameState;
import app.game.ScreenManager;
import app.grid.RecordCache;
import app.grid.ResourceLoader;
import app.grid.SharedFont;
import app.grid.SystemBridge;
import app.menu.GameScreen;
import app.menu.InfoScreen;
import app.menu.MenuScreen;
import app.menu.PanelManager;
import app.menu.PopupScreen;
import app.menu.StatusIndicator;
import app.menu.TradeScreen;
import game.sprite.Assets;
import game.sprite.BattleUnit;
import game.sprite.ItemData;
import game.sprite.ListEntry;
import game.sprite.MapObject;
import game.sprite.MonsterSprite;
import game.sprite.NpcSprite2;
import game.sprite.Player;
import game.sprite.PlayerSave;
import game.sprite.ScreenFrame;
import game.sprite.TileMap;
import game.ui.ResourceTable;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * 网络接收 -- 数据包解析路由
 */
public final class PacketHandler {

    /**
     * Parses one packet and returns its type, or -1 if even the two-byte header could not be read.
     * A null array fails inside the try block and also yields -1. The return value does not say
     * whether the body was parsed completely, because a failure part-way still returns the type
     * that was read. Callers must pass the whole packet body, starting with the type.
     */
    public static short handlePacket(byte[] data) {
        // Starts at -1 so that the catch block can report a packet whose header was missing. Once
        // readShort succeeds, this holds the real type for every later exit.
        short pType = -1;
        try {
            // DataInputStream reads big-endian numbers and length-prefixed modified UTF-8 strings.
            // Each readX call consumes a fixed number of bytes, so every case must read the fields
            // in exactly the sender's order; one missing or extra read shifts all later fields.
            // Running out of bytes throws EOFException, which the catch block below handles.
            DataInputStream reader = new DataInputStream(new ByteArrayInputStream(data));
            pType = reader.readShort();
            // When the arriving type matches the awaited type in shortValueBs, the busy flag is
            // cleared and the arrival time is stamped. A log line
            // "R:<shortValueBr>><shortValueBs>=T:<elapsed>" is then built, where elapsed is
            // longValueBl minus longValueBm. For example, a send stamp of 1000 and an arrival at
            // 1250 give "T:250".
            if (GameConfig.shortValueBs == pType) {
                GameConfig.isBusyBn = false;
                GameConfig.longValueBl = System.currentTimeMillis();
                String timingLog = new StringBuffer("R:").append(GameConfig.shortValueBr).append(">")
                        .append(GameConfig.shortValueBs).append("=T:")
                        .append(GameConfig.longValueBl - GameConfig.longValueBm).toString();
                // Keeps the timing queue small: once it holds more than five lines it is emptied
                // before the new line is added, so it never grows past six. For example, with six
                // lines queued the next packet clears them and leaves one.
                if (GameConfig.messageQueue.size() > 5) {
                    GameConfig.messageQueue.removeAllElements();
                }
                GameConfig.messageQueue.addElement(timingLog);
            }
            // Each case below reads its packet layout and applies it. Cases that read fields
            // without storing them still consume those fields, which keeps any later field
            // aligned.
            switch (pType) {
                // Version check. Three strings are read: the latest version, the minimum supported
                // version, and an update address, which is kept in GameConfig.updateUrl for the
                // dialog that follows.
                case 755: {
                    String latestVersion = reader.readUTF();
                    String minVersion = reader.readUTF();
                    GameConfig.updateUrl = reader.readUTF();
                    // String.compareTo compares character by character, so versions are ordered as
                    // text; for example "1.2.0" is at or above "1.1.9". A client at or above the
                    // minimum gets dialog 120, and one below it gets dialog 110. Both show the
                    // latest version after a fixed prompt, and both first switch to screen 7.
                    if (GameConfig.clientVersion.compareTo(minVersion) >= 0) {
                        String notice = new StringBuffer("C\u00f3 m\u1ed9t phi\u00ean b\u1ea3n m\u1edbi \u0111\u1ec3 t\u1ea3i xu\u1ed1ng, s\u1ed1 phi\u00ean b\u1ea3n\uff1a")
                                .append(latestVersion).toString();
                        ScreenManager.getInstance().setScreen((byte) 7);
                        TradeScreen.getInstance().show((byte) 120, notice, (byte) 2);
                        return pType;
                    }
                    String notice = new StringBuffer("B\u1ea1n c\u00f3 th\u1ec3 ti\u1ebfp t\u1ee5c tr\u00f2 ch\u01a1i sau khi t\u1ea3i phi\u00ean b\u1ea3n m\u1edbi, s\u1ed1 phi\u00ean b\u1ea3n m\u1edbi nh\u1ea5t\uff1a")
                            .append(latestVersion).toString();
                    ScreenManager.getInstance().setScreen((byte) 7);
                    TradeScreen.getInstance().show((byte) 110, notice, (byte) 2);
                    return pType;
                }
                // Reads a title and an address. SystemBridge is marked pending, and both values
                // are then handed to SystemBridge.request with its default mode.
                case 756: {
                    String title = reader.readUTF();
                    String address = reader.readUTF();
                    SystemBridge.setPending(true);
                    SystemBridge.request(title, address, SystemBridge.defaultMode);
                    return pType;
                }
                // Rank change for a unit held in mailTable. The unit is looked up by boxed id, and
                // nothing happens if the table is null or has no such entry. All four fields are
                // read before the lookup, so the stream is fully consumed either way.
                case 1033: {
                    int playerId = reader.readInt();
                    byte rank = reader.readByte();
                    int hp = reader.readInt();
                    int mp = reader.readInt();
                    BattleUnit unit;
                    if (GameState.getInstance().mailTable != null
                            && (unit = (Assets) GameState.getInstance().mailTable.get(new Integer(playerId))) != null) {
                        unit.rank = rank;
                        // One hp value sets both the maximum and the current value, so the unit
                        // ends at full health for its new rank.
                        unit.maxHp = hp;
                        unit.hp = hp;
                        // The maximum mana is replaced only for units that use mana, while the
                        // current mana is always overwritten with the sent value.
                        if (unit.hasMana) {
                            unit.maxMp = mp;
                        }
                        unit.mp = mp;
                        unit.playEffect((byte) 3, (byte) 3);
                        // The rank-up message, built from BattleUnit.rankName and shown in a fixed
                        // colour, appears only when the updated unit is the local player.
                        if (unit.id == Player.current.id) {
                            GameCanvas.getInstance()
                                    .showMessage(new StringBuffer("B\u1ea1n \u0111\u00e3 tr\u1edf th\u00e0nh  ")
                                    .append(BattleUnit.rankName(rank)).toString(), 16642234);
                            return pType;
                        }
                    }
                    return pType;
                }
                // Revival of a unit in mailTable. The second int is skipped. The new stats and
                // tile apply only to a unit in state 5; any other state keeps its stats, but
                // lockTarget is still reset to -1 below.
                case 1040: {
                    int playerId = reader.readInt();
                    reader.readInt();
                    int hp = reader.readInt();
                    int mp = reader.readInt();
                    int maxMp = reader.readInt();
                    byte tileX = reader.readByte();
                    byte tileY = reader.readByte();
                    Assets other;
                    if ((other = (Assets) GameState.getInstance().mailTable.get(new Integer(playerId))) != null) {
                        // state 5: dead, waiting for revival
                        if (other.state == 5) {
                            // The hp value fills both current and maximum, so the unit comes back
                            // at full health, while mp and maxMp arrive as separate values.
                            other.hp = hp;
                            other.maxHp = hp;
                            other.mp = mp;
                            other.maxMp = maxMp;
                            other.setTile(tileX, tileY);
                            // For the local player, the map is re-centred on the player's tile
                            // fields and GameScreen.reviverName is cleared, which ends any pending
                            // revive offer stored by case 3601.
                            if (other.id == Player.current.id) {
                                TileMap.getInstance().centerOn(Player.current.tileX, Player.current.tileY);
                                GameScreen.getInstance().reviverName = null;
                            }
                            other.isRevived = true;
                        }
                        // Clears the unit's locked target for any found unit, whether or not it
                        // was revived.
                        other.lockTarget = -1;
                    }
                    return pType;
                }
                // Resets the screen manager, moves to screen 7, and asks ActionHelper for a
                // refresh. This packet has no body.
                case 1041: {
                    ScreenManager.getInstance().reset();
                    ScreenManager.getInstance().changeScreen(7);
                    ActionHelper.getInstance();
                    ActionHelper.requestRefresh();
                    return pType;
                }
                // Shortcut bar of 26 slots. Each row of slotData holds five ints: [4] is the slot
                // type, [0] the id, and for type 3 also [2] the cooldown, [1] a second timer, and
                // [3] a short value. Names and icon ids exist only for type 3 slots. A slot type
                // other than 1, 2 or 3 reads nothing and leaves its row zero.
                case 1042: {
                    int[][] slotData = new int[26][5];
                    short[] slotIcons = new short[26];
                    String[] slotNames = new String[26];
                    for (int i = 0; i < 26; i++) {
                        byte slotType;
                        if ((slotType = reader.readByte()) == 1) {
                            slotData[i][4] = 1;
                            slotData[i][0] = reader.readInt();
                        } else if (slotType == 2) {
                            slotData[i][4] = 2;
                            slotData[i][0] = reader.readInt();
                        } else if (slotType == 3) {
                            slotData[i][4] = 3;
                            slotData[i][0] = reader.readInt();
                            slotNames[i] = reader.readUTF();
                            slotIcons[i] = reader.readShort();
                            int cooldown;
                            // The two timer ints and the short that follow are sent only when the
                            // cooldown is positive; a zero or negative cooldown means they are
                            // absent and must not be read. Both timers arrive in seconds and are
                            // stored in milliseconds, so a cooldown of 5 becomes 5000.
                            if ((cooldown = reader.readInt()) > 0) {
                                slotData[i][2] = cooldown * 1000;
                                slotData[i][1] = reader.readInt() * 1000;
                                slotData[i][3] = reader.readShort();
                            }
                        }
                    }
                    GameScreen.getInstance().setSlots(slotData, slotIcons, slotNames);
                    return pType;
                }
                // Reads and discards an int and three bytes, leaving the rest of the client
                // unchanged.
                case 1049: {
                    reader.readInt();
                    reader.readByte();
                    reader.readByte();
                    reader.readByte();
                    return pType;
                }
                // Discards an int and opens dialog 61 with a fixed title. resetMenu runs before
                // tabIndex is set to 2, so the menu is left on tab 2 afterwards.
                case 1056: {
                    reader.readInt();
                    GameScreen.getInstance();
                    GameScreen.openDialog((byte) 61, "K\u1ef9 n\u0103ng chi\u1ebfn \u0111\u1ea5u");
                    MenuScreen.getInstance().resetMenu();
                    MenuScreen.getInstance().tabIndex = 2;
                    return pType;
                }
                // List of pieces for a crafting view. The count is a signed byte, so a value from
                // 128 to 255 reads as negative and yields an empty table. Each entry is keyed by
                // its 0-based read order, and its icon is cached under "prop".
                case 1057: {
                    Hashtable items = new Hashtable<>();
                    byte count;
                    if ((count = reader.readByte()) > 0) {
                        for (int i = 0; i < count; i++) {
                            PlayerSave item;
                            (item = new PlayerSave()).itemId = reader.readInt();
                            item.iconId = reader.readShort();
                            item.attribute = reader.readShort();
                            item.quality = reader.readByte();
                            item.name = reader.readUTF();
                            item.description = reader.readUTF();
                            GameScreen.getInstance();
                            GameScreen.cacheImage(item.iconId, "prop");
                            items.put(new Integer(i), item);
                        }
                    }
                    // craftTable is replaced even when the list is empty. The open menu is updated
                    // only when it is type 61, in mode 2, and the new table has entries.
                    GameState.getInstance().craftTable = items;
                    if (GameCanvas.getInstance().menu != null && MenuScreen.getInstance().menuType == 61
                            && MenuScreen.getInstance().menuMode == 2
                            && !GameState.getInstance().craftTable.isEmpty()) {
                        MenuScreen.getInstance().setTitle("\u9576\u5d4c\u5929\u4e66", (short) 0, 0);
                        MenuScreen.getInstance().itemGrid.setItems(GameState.getInstance().craftTable);
                    }
                    return pType;
                }
                // Gift timer. The time arrives in seconds and is stored in milliseconds, so 30
                // becomes 30000, and the id is stored as a short. The two strings between them are
                // read only to keep the fields aligned.
                case 1059: {
                    int giftTime = reader.readInt();
                    reader.readUTF();
                    reader.readUTF();
                    short giftId = reader.readShort();
                    SharedFont.getInstance();
                    new StringBuffer("get gift: Time:").append(giftTime);
                    SharedFont.release();
                    GameState.giftTime = giftTime * 1000;
                    GameState.giftId = giftId;
                    return pType;
                }
                // Stores a pair of minimum values and a pair of maximum values for one unit id
                // through GameScreen. All five ints are read first and applied only while
                // mailTable exists.
                case 3080: {
                    int unitId = reader.readInt();
                    int minFirst = reader.readInt();
                    int minSecond = reader.readInt();
                    int maxFirst = reader.readInt();
                    int maxSecond = reader.readInt();
                    if (GameState.getInstance().mailTable != null) {
                        GameScreen.getInstance();
                        GameScreen.setMinValueById(unitId, minFirst, minSecond);
                        GameScreen.getInstance();
                        GameScreen.setMaxValueById(unitId, maxFirst, maxSecond);
                    }
                    return pType;
                }
                // Movement-speed change. Type 2 looks the unit up in mailTable and type 3 in
                // friendTable; any other type finds nothing.
                case 3332: {
                    byte type = reader.readByte();
                    SharedFont.getInstance();
                    SharedFont.release();
                    int unitId = reader.readInt();
                    SharedFont.getInstance();
                    new StringBuffer("_type:").append(type).append(" _id:").append(unitId);
                    SharedFont.release();
                    BattleUnit unit = null;
                    if (type == 2 && GameState.getInstance().mailTable != null) {
                        unit = (BattleUnit) GameState.getInstance().mailTable.get(new Integer(unitId));
                    } else if (type == 3 && GameState.getInstance().friendTable != null) {
                        unit = (BattleUnit) GameState.getInstance().friendTable.get(new Integer(unitId));
                    }
                    if (unit != null) {
                        // The speed byte is read only after a unit has been found, so when none is
                        // found the packet ends unread. Values below 3 show buff effect 5 and the
                        // rest show debuff effect 5.
                        byte speedType = reader.readByte();
                        SharedFont.getInstance();
                        new StringBuffer("_speed type:").append(speedType);
                        SharedFont.release();
                        if (speedType < 3) {
                            unit.showBuff((byte) 5);
                        } else {
                            unit.showDebuff((byte) 5);
                        }
                        // Only mailTable units (type 2) also have the new speed applied;
                        // friendTable units get just the visual effect.
                        if (type == 2) {
                            unit.applySpeed(speedType);
                            return pType;
                        }
                    }
                    return pType;
                }
                // Full skill list. The active section fills a new spawnQueue through
                // FrameRenderer.readActiveSkill. The passive section fills projectileList through
                // readPassiveSkill. A trailing section is read into the freshly emptied
                // hitEffectList.
                case 3586: {
                    short activeCount;
                    // An active count of zero leaves the current spawnQueue as it was. By
                    // contrast, a passive count of zero sets projectileList to null below.
                    if ((activeCount = reader.readShort()) != 0) {
                        GameState.getInstance().spawnQueue = new Vector<>(1, 1);
                        for (short i = 0; i < activeCount; i++) {
                            FrameRenderer.getInstance();
                            FrameRenderer.readActiveSkill(reader);
                        }
                        MenuScreen.getInstance().refreshList();
                    }
                    short passiveCount;
                    if ((passiveCount = reader.readShort()) == 0) {
                        GameState.getInstance().projectileList = null;
                    } else {
                        GameState.getInstance().projectileList = new Vector<>(1, 1);
                        for (short i = 0; i < passiveCount; i++) {
                            FrameRenderer.getInstance();
                            FrameRenderer.readPassiveSkill(reader);
                        }
                        MenuScreen.getInstance().refreshList();
                    }
                    // Shortcuts are refreshed after both skill lists are rebuilt, and
                    // hitEffectList is reset before the effect count is read. That way
                    // readSkillEffect always appends to an empty list.
                    GameScreen.getInstance().refreshShortcuts();
                    GameState.getInstance().hitEffectList = new Vector<>();
                    byte effectCount;
                    if ((effectCount = reader.readByte()) != 0) {
                        for (int i = 0; i < effectCount; i++) {
                            FrameRenderer.getInstance();
                            FrameRenderer.readSkillEffect(reader);
                        }
                    }
                    return pType;
                }
                // Adds one newly learned skill. Kind 1 goes to spawnQueue and any other kind to
                // projectileList; the list is created first if it is null, because the read
                // methods add to it.
                case 3587: {
                    byte kind;
                    if ((kind = reader.readByte()) == 1) {
                        if (GameState.getInstance().spawnQueue == null) {
                            GameState.getInstance().spawnQueue = new Vector<>(1, 1);
                        }
                        FrameRenderer.getInstance();
                        FrameRenderer.readActiveSkill(reader);
                    } else {
                        if (GameState.getInstance().projectileList == null) {
                            GameState.getInstance().projectileList = new Vector<>(1, 1);
                        }
                        FrameRenderer.getInstance();
                        FrameRenderer.readPassiveSkill(reader);
                    }
                    MenuScreen.getInstance().refreshList();
                    return pType;
                }
                // Updates one known skill, found by name in spawnQueue (kind 1) or projectileList
                // (any other kind). Only the first entry with an equal name is changed, and the
                // loop stops there. If no entry matches, the remaining fields stay unread, which
                // is harmless because nothing else follows in this packet.
                case 3588: {
                    SharedFont.getInstance();
                    SharedFont.release();
                    byte kind = reader.readByte();
                    String skillName = reader.readUTF();
                    SharedFont.getInstance();
                    new StringBuffer("\u6280\u80fd_name:").append(skillName);
                    SharedFont.release();
                    if (kind == 1) {
                        if (GameState.getInstance().spawnQueue != null) {
                            for (int i = 0; i < GameState.getInstance().spawnQueue.size(); i++) {
                                ItemData skill;
                                if ((skill = (ItemData) GameState.getInstance().spawnQueue.elementAt(i)).name.equals(skillName)) {
                                    skill.id = reader.readInt();
                                    skill.level = reader.readByte();
                                    skill.maxLevel = reader.readByte();
                                    skill.description = reader.readUTF();
                                    byte hasNext;
                                    if ((hasNext = reader.readByte()) == 1) {
                                        skill.nextDescription = reader.readUTF();
                                    } else {
                                        skill.nextDescription = "";
                                    }
                                    skill.requiredLevel = reader.readShort();
                                    skill.cost = reader.readInt();
                                    skill.requiredClass = reader.readByte();
                                    // Each skill update also carries the player's remaining skill
                                    // points, so the player's total is replaced as part of this
                                    // skill's record.
                                    Player.current.skillPoints = reader.readShort();
                                    // The cooldown arrives in seconds and is kept in milliseconds.
                                    // The remaining cooldown is then clipped so it never exceeds
                                    // the new total; for example, 8000 left against a new cooldown
                                    // of 5000 becomes 5000.
                                    skill.cooldown = reader.readInt() * 1000;
                                    if (skill.cooldownLeft > skill.cooldown) {
                                        skill.cooldownLeft = skill.cooldown;
                                    }
                                    skill.mpCost = reader.readShort();
                                    // faceDirection does not take the reader, so it consumes no
                                    // bytes and does not affect the order of the reads around it.
                                    ItemData.faceDirection(skill);
                                    skill.targetType = reader.readByte();
                                    skill.range = reader.readByte();
                                    skill.effectId = reader.readShort();
                                    // Three cost fields arrive, and the first nonzero one is used,
                                    // in the order short, first byte, second byte, with costType
                                    // 0, 1 or 2. For example, 0, 15, 0 gives costValue 15 and
                                    // costType 1. If all three are zero, the previous costValue
                                    // and costType are kept.
                                    short shortCost = reader.readShort();
                                    byte firstByteCost = reader.readByte();
                                    byte secondByteCost = reader.readByte();
                                    if (shortCost != 0) {
                                        skill.costValue = shortCost;
                                        skill.costType = 0;
                                    } else if (firstByteCost != 0) {
                                        skill.costValue = (short) firstByteCost;
                                        skill.costType = 1;
                                    } else if (secondByteCost != 0) {
                                        skill.costValue = (short) secondByteCost;
                                        skill.costType = 2;
                                    }
                                    // When the skill is on a shortcut, that hitbox row receives
                                    // the id, remaining cooldown and total cooldown. Because this
                                    // runs after the clipping above, the row never holds more time
                                    // left than the total.
                                    if (skill.shortcutIndex != -1) {
                                        GameState.getInstance().hitboxes[skill.shortcutIndex][0] = skill.id;
                                        GameState.getInstance().hitboxes[skill.shortcutIndex][1] = skill.cooldownLeft;
                                        GameState.getInstance().hitboxes[skill.shortcutIndex][2] = skill.cooldown;
                                    }
                                    // The display fields come after the shortcut update in the
                                    // stream, so their reads must stay in this order even though
                                    // they do not affect the hitbox row.
                                    skill.iconId = reader.readShort();
                                    skill.animId = reader.readShort();
                                    SharedFont.getInstance();
                                    new StringBuffer("\u4e3b\u52a8\u6280\u80fdpng id :").append(skill.iconId);
                                    SharedFont.release();
                                    SharedFont.getInstance();
                                    new StringBuffer("\u4e3b\u52a8\u6280\u80fdanu id :").append(skill.animId);
                                    SharedFont.release();
                                    skill.actionId = reader.readByte();
                                    SharedFont.getInstance();
                                    new StringBuffer("\u4e3b\u52a8\u6280\u80fd\u5bf9\u5e94\u4eba\u7269\u52a8\u4f5c :")
                                            .append(skill.actionId);
                                    SharedFont.release();
                                    skill.layer = reader.readByte();
                                    SharedFont.getInstance();
                                    new StringBuffer("\u4e3b\u52a8\u6280\u80fd\u663e\u793a\u5c42\u7ea7(1 \u4e0a 2 \u4e0b) :")
                                            .append(skill.layer);
                                    SharedFont.release();
                                    skill.offsetType = reader.readByte();
                                    SharedFont.getInstance();
                                    new StringBuffer("\u4e3b\u52a8\u6280\u80fd\u663e\u793a\u504f\u79fb\u7c7b\u578b :")
                                            .append(skill.offsetType);
                                    SharedFont.release();
                                    skill.enabled = reader.readByte() == 1;
                                    break;
                                }
                            }
                        }
                    } else if (GameState.getInstance().projectileList != null) {
                        // Passive skills carry only the descriptive fields and the skill-point
                        // total; they have no cooldown, cost or display fields.
                        for (int i = 0; i < GameState.getInstance().projectileList.size(); i++) {
                            ItemData skill;
                            if ((skill = (ItemData) GameState.getInstance().projectileList.elementAt(i)).name.equals(skillName)) {
                                skill.id = reader.readInt();
                                skill.level = reader.readByte();
                                skill.maxLevel = reader.readByte();
                                skill.description = reader.readUTF();
                                byte hasNext;
                                if ((hasNext = reader.readByte()) == 1) {
                                    skill.nextDescription = reader.readUTF();
                                } else {
                                    skill.nextDescription = "";
                                }
                                skill.requiredLevel = reader.readShort();
                                skill.cost = reader.readInt();
                                skill.requiredClass = reader.readByte();
                                Player.current.skillPoints = reader.readShort();
                                break;
                            }
                        }
                    }
                    // The menu list is refreshed whether or not a matching skill was found.
                    MenuScreen.getInstance().refreshList();
                    return pType;
                }
                // Changes one entry in eventQueue, matched by its current id. Action 1 rewrites
                // the entry with a new id, name, level, icon index, description and remaining
                // cooldown. Any other action removes the entry.
                case 3590: {
                    int skillId = reader.readInt();
                    byte action;
                    if ((action = reader.readByte()) == 1) {
                        // All replacement fields are read before the search, so the stream is
                        // consumed even if no entry matches.
                        int newId = reader.readInt();
                        String name = reader.readUTF();
                        byte level = reader.readByte();
                        short iconIndex = reader.readShort();
                        String description = reader.readUTF();
                        int cooldownLeft = reader.readInt();
                        if (GameState.getInstance().eventQueue != null) {
                            for (short i = 0; i < GameState.getInstance().eventQueue.size(); i++) {
                                ItemData entry;
                                if ((entry = (ItemData) GameState.getInstance().eventQueue.elementAt(i)).id == skillId) {
                                    entry.id = newId;
                                    entry.iconIndex = iconIndex;
                                    entry.name = name;
                                    entry.description = description;
                                    entry.level = level;
                                    entry.cooldownLeft = cooldownLeft;
                                    break;
                                }
                            }
                        }
                    } else if (GameState.getInstance().eventQueue != null) {
                        for (short i = 0; i < GameState.getInstance().eventQueue.size(); i++) {
                            if (((ItemData) GameState.getInstance().eventQueue.elementAt(i)).id == skillId) {
                                GameState.getInstance().eventQueue.removeElementAt(i);
                                // When removal leaves the queue empty, the queue is set to null
                                // and the list sizing is skipped. Otherwise setList receives the
                                // new size, the current selection and the visible-row count.
                                if (GameState.getInstance().eventQueue.isEmpty()) {
                                    GameState.getInstance().eventQueue = null;
                                    break;
                                }
                                MenuScreen.getInstance().setList(GameState.getInstance().eventQueue.size(),
                                        MenuScreen.getInstance().selectedIndex(), (short) MenuScreen.getInstance().visibleRows);
                                break;
                            }
                        }
                    }
                    // The detail view is refreshed only while a menu is open, after either branch.
                    if (GameCanvas.getInstance().menu != null) {
                        MenuScreen.getInstance().refreshDetail();
                    }
                    return pType;
                }
                // Batch of mana-cost updates given as (skill id, cost) pairs. Each pair is read
                // before searching spawnQueue, so the stream stays aligned when an id is unknown.
                // Only the first entry with a matching id is changed.
                case 3592: {
                    short count = reader.readShort();
                    for (int i = 0; i < count; i++) {
                        int skillId = reader.readInt();
                        short mpCost = reader.readShort();
                        for (int j = 0; j < GameState.getInstance().spawnQueue.size(); j++) {
                            ItemData skill;
                            if ((skill = (ItemData) GameState.getInstance().spawnQueue.elementAt(j)) != null && skillId == skill.id) {
                                skill.mpCost = mpCost;
                                break;
                            }
                        }
                    }
                    return pType;
                }
                // Timing and cost update for one active skill, matched by id. The fields follow
                // the id only in the stream, and are read only once a match is found. Both timers
                // arrive in seconds and are stored as milliseconds.
                case 3593: {
                    int skillId = reader.readInt();
                    if (GameState.getInstance().spawnQueue != null) {
                        for (int i = 0; i < GameState.getInstance().spawnQueue.size(); i++) {
                            ItemData skill;
                            if ((skill = (ItemData) GameState.getInstance().spawnQueue.elementAt(i)).id == skillId) {
                                skill.cooldown = reader.readInt() * 1000;
                                skill.cooldownLeft = reader.readInt() * 1000;
                                skill.mpCost = reader.readShort();
                                skill.range = reader.readByte();
                                skill.effectId = reader.readShort();
                                short shortCost = reader.readShort();
                                byte firstByteCost = reader.readByte();
                                byte secondByteCost = reader.readByte();
                                // Same first-nonzero rule as in 3588: short, then first byte, then
                                // second byte, giving costType 0, 1 or 2. All three zero leave the
                                // old cost.
                                if (shortCost != 0) {
                                    skill.costValue = shortCost;
                                    skill.costType = 0;
                                    return pType;
                                }
                                if (firstByteCost != 0) {
                                    skill.costValue = (short) firstByteCost;
                                    skill.costType = 1;
                                    return pType;
                                }
                                if (secondByteCost != 0) {
                                    skill.costValue = (short) secondByteCost;
                                    skill.costType = 2;
                                }
                                return pType;
                            }
                        }
                        return pType;
                    }
                    return pType;
                }
                // Offer from another player to revive the local player. The reviver name, revive
                // type, mode, cost and delay are read, with one int skipped. The offer is used
                // only if the local player is in state 5.
                case 3601: {
                    String reviver = reader.readUTF();
                    byte reviveType = reader.readByte();
                    byte reviveMode = reader.readByte();
                    reader.readInt();
                    int index = 0;
                    int reviveCost = reader.readInt();
                    short reviveDelay = reader.readShort();
                    if (Player.current.state == 5) {
                        GameState.reviveStartTime = System.currentTimeMillis();
                        // The delay arrives in seconds and is stored in milliseconds in both the
                        // timeout and the countdown, so 10 gives 10000. The start time is stamped
                        // first, so the countdown runs from now.
                        GameState.reviveTimeout = GameState.reviveTimeLeft = reviveDelay * 1000;
                        StringBuffer text = new StringBuffer(String.valueOf(GameScreen.getInstance().reviverName));
                        GameState.reviveMessage = text.append("Mu\u1ed1n ph\u1ee5c sinh b\u1ea1n, \u0111\u1ed3ng \u00fd\uff1f")
                                .toString();
                        // The offer's details are stored on GameScreen before popup 6 opens,
                        // because the popup reads them from there.
                        GameScreen.getInstance().reviverName = reviver;
                        GameScreen.getInstance().reviveType = reviveType;
                        GameScreen.getInstance().reviveMode = reviveMode;
                        GameScreen.getInstance().reviveDelay = reviveDelay;
                        GameScreen.getInstance().reviveCost = reviveCost;
                        GameScreen.getInstance().openPopup((byte) 6);
                    }
                    return pType;
                }
                // Account status. A level of 0 carries no further fields. Level 1 carries a
                // message, name, token, region and type, and level 2 carries a note, flags and
                // region. The level is stored even when it is 0.
                case 3858: {
                    SharedFont.getInstance();
                    SharedFont.release();
                    if ((GameState.statusLevel = reader.readByte()) != 0) {
                        if (GameState.statusLevel == 1) {
                            GameState.statusMessage = reader.readUTF();
                            GameState.accountName = reader.readUTF();
                            GameState.accountToken = reader.readUTF();
                            GameState.accountRegion = reader.readUTF();
                            GameState.accountType = reader.readByte();
                        } else if (GameState.statusLevel == 2) {
                            GameState.accountNote = reader.readUTF();
                            GameState.accountFlags = reader.readByte();
                            GameState.accountRegion = reader.readUTF();
                        }
                    }
                    // Because isStatusBlocked is set just before the test, the condition depends
                    // only on isStatusShown. When that is set, ActionHelper.canInteract runs and
                    // both flags are cleared, so each status packet releases a shown status once.
                    GameState.isStatusBlocked = true;
                    GameState.getInstance();
                    if (GameState.isStatusShown && GameState.isStatusBlocked) {
                        ActionHelper.getInstance();
                        ActionHelper.canInteract();
                        GameState.getInstance();
                        GameState.isStatusShown = false;
                        GameState.isStatusBlocked = false;
                    }
                    return pType;
                }
                // Server-side disconnect. The client is marked disconnected and NetClient takes
                // its disconnected status. Screen 7 then shows dialog 7, with a fixed text unless
                // connectionState is 1.
                case 5121: {
                    String reason = reader.readUTF();
                    GameState.getInstance().isDisconnected = true;
                    NetClient.getInstance().setStatus(NetClient.getInstance().disconnectedStatus);
                    if (GameConfig.connectionState != 1) {
                        ScreenManager.getInstance().setScreen((byte) 7);
                        TradeScreen.getInstance()
                                .show((byte) 7, "\u0110\u00e3 ng\u1eaft k\u1ebft n\u1ed1i kh\u1ecfi m\u00e1y ch\u1ee7",
                                (byte) 2);
                        return pType;
                    }
                    // When connectionState is 1, any open popup is closed first, and the reason
                    // sent by the server is shown instead of the fixed text.
                    if (PopupScreen.getInstance() != null) {
                        PopupScreen.getInstance().close();
                    }
                    ScreenManager.getInstance().setScreen((byte) 7);
                    TradeScreen.getInstance().show((byte) 7, reason, (byte) 2);
                    return pType;
                }
                // Single item update. The screen id and the item are always read. The item
                // replaces the craftTable entry keyed by its own slot only when that screen is
                // showing and craftTable exists, and its icon is cached before the entry is put.
                case 6659: {
                    byte screenId = reader.readByte();
                    FrameRenderer.getInstance();
                    PlayerSave item = FrameRenderer.readItem(reader, true);
                    GameScreen.getInstance();
                    if (GameScreen.isScreen(screenId) && GameState.getInstance().craftTable != null) {
                        FrameRenderer.getInstance();
                        FrameRenderer.clearSelection();
                        GameState.getInstance().craftTable.remove(new Integer(item.slot));
                        GameScreen.getInstance();
                        GameScreen.cacheImage(item.iconId, "prop");
                        GameState.getInstance().craftTable.put(new Integer(item.slot), item);
                    }
                    return pType;
                }
                // Asks FrameRenderer to refresh. This packet has no body.
                case 6661:
                    FrameRenderer.getInstance().refresh();
                    return pType;
                // Result of a list request made to an NPC. It applies only when the current NPC is
                // still the one being talked to and the top frame of screenStack carries the same
                // request id. In mode 0 the value is an index into eventQueue; otherwise it is an
                // entry id. The frame type then decides which list is changed.
                case 6662: {
                    byte requestId = reader.readByte();
                    byte mode = reader.readByte();
                    int value = reader.readInt();
                    ScreenFrame frame;
                    if (GameState.getInstance().currentNpcId == GameState.getInstance().talkingNpc.id
                            && (frame = (ScreenFrame) GameState.getInstance().screenStack
                            .elementAt(GameState.getInstance().screenStack.size() - 1)).requestId == requestId) {
                        FrameRenderer.getInstance();
                        FrameRenderer.clearSelection();
                        switch (frame.type) {
                            // Type -12 keeps a filtered copy in MenuScreen.filteredList, so the
                            // entry is removed from eventQueue and, by id, from the filtered copy
                            // as well.
                            case -12:
                                if (GameState.getInstance().eventQueue != null) {
                                    if (mode == 0) {
                                        // The id is taken before removal by index, because the
                                        // filtered copy can only be matched by id.
                                        int removedId = ((ItemData) GameState.getInstance().eventQueue.elementAt(value)).id;
                                        GameState.getInstance().eventQueue.removeElementAt(value);
                                        MenuScreen.getInstance().refreshPage();
                                        for (int i = 0; i < MenuScreen.getInstance().filteredList.size(); i++) {
                                            if (removedId == ((ItemData) MenuScreen.getInstance().filteredList.elementAt(i)).id) {
                                                MenuScreen.getInstance().filteredList.removeElementAt(i);
                                                // An emptied filtered list is set to null and the
                                                // list is reset with 1, 100, 2. Otherwise the item
                                                // count and setList follow the filtered list's new
                                                // size.
                                                if (MenuScreen.getInstance().filteredList.isEmpty()) {
                                                    MenuScreen.getInstance().filteredList = null;
                                                    MenuScreen.getInstance().resetList(1, 100, 2);
                                                    return pType;
                                                }
                                                MenuScreen.getInstance().itemCount = (short) MenuScreen.getInstance().filteredList.size();
                                                MenuScreen.getInstance().setList(MenuScreen.getInstance().itemCount,
                                                        MenuScreen.getInstance().selectedIndex(), (short) MenuScreen.getInstance().visibleRows);
                                                return pType;
                                            }
                                        }
                                        return pType;
                                    }
                                    // In this mode the value is an id. The first eventQueue entry
                                    // with that id is removed, and the list is resized only when
                                    // refreshPage returns true.
                                    int i = 0;
                                    while (i < GameState.getInstance().eventQueue.size()) {
                                        if (((ItemData) GameState.getInstance().eventQueue.elementAt(i)).id != value) {
                                            i++;
                                            continue;
                                        }
                                        GameState.getInstance().eventQueue.removeElementAt(i);
                                        if (MenuScreen.getInstance().refreshPage()) {
                                            MenuScreen.getInstance().itemCount = (short) GameState.getInstance().eventQueue.size();
                                            MenuScreen.getInstance().setList(MenuScreen.getInstance().itemCount,
                                                    MenuScreen.getInstance().selectedIndex(), (short) MenuScreen.getInstance().visibleRows);
                                        }
                                        break;
                                    }
                                    // The same id is then removed from the filtered copy, using
                                    // the same emptying rule as in mode 0.
                                    for (int j = 0; j < MenuScreen.getInstance().filteredList.size(); j++) {
                                        if (((ItemData) MenuScreen.getInstance().filteredList.elementAt(j)).id == value) {
                                            MenuScreen.getInstance().filteredList.removeElementAt(j);
                                            if (MenuScreen.getInstance().filteredList.isEmpty()) {
                                                MenuScreen.getInstance().filteredList = null;
                                                MenuScreen.getInstance().resetList(1, 100, 2);
                                                return pType;
                                            }
                                            MenuScreen.getInstance().itemCount = (short) MenuScreen.getInstance().filteredList.size();
                                            MenuScreen.getInstance().setList(MenuScreen.getInstance().itemCount,
                                                    MenuScreen.getInstance().selectedIndex(), (short) MenuScreen.getInstance().visibleRows);
                                            return pType;
                                        }
                                    }
                                    return pType;
                                }
                                return pType;
                            // Type 12 acts only in mode 0, removing by index and resizing when
                            // refreshPage returns true; other modes change nothing.
                            case 12:
                                if (GameState.getInstance().eventQueue != null) {
                                    if (mode == 0) {
                                        GameState.getInstance().eventQueue.removeElementAt(value);
                                        if (MenuScreen.getInstance().refreshPage()) {
                                            MenuScreen.getInstance().itemCount = (short) GameState.getInstance().eventQueue.size();
                                            MenuScreen.getInstance().setList(MenuScreen.getInstance().itemCount,
                                                    MenuScreen.getInstance().selectedIndex(), (short) MenuScreen.getInstance().visibleRows);
                                        }
                                        return pType;
                                    }
                                    GameState.getInstance().eventQueue.size();
                                    int index = 0;
                                }
                                return pType;
                            // Type 13 works on craftTable and only in mode 1, removing the entry
                            // keyed by the value. An emptied table becomes null and the list is
                            // reset with 1, 100, 2.
                            case 13:
                                if (GameState.getInstance().craftTable != null && !GameState.getInstance().craftTable.isEmpty()
                                        && mode == 1) {
                                    GameState.getInstance().craftTable.remove(new Integer(value));
                                    if (GameState.getInstance().craftTable.isEmpty()) {
                                        GameState.getInstance().craftTable = null;
                                        MenuScreen.getInstance().resetList(1, 100, 2);
                                        return pType;
                                    }
                                }
                                return pType;
                            // Type 17 removes by index in mode 0. In other modes it removes the
                            // first entry whose ListEntry id equals the value, then refreshes the
                            // page without resizing.
                            case 17:
                                if (GameState.getInstance().eventQueue != null) {
                                    if (mode == 0) {
                                        GameState.getInstance().eventQueue.removeElementAt(value);
                                        if (MenuScreen.getInstance().refreshPage()) {
                                            MenuScreen.getInstance().itemCount = (short) GameState.getInstance().eventQueue.size();
                                            MenuScreen.getInstance().setList(MenuScreen.getInstance().itemCount,
                                                    MenuScreen.getInstance().selectedIndex(), (short) MenuScreen.getInstance().visibleRows);
                                        }
                                        return pType;
                                    }
                                    for (int i = 0; i < GameState.getInstance().eventQueue.size(); i++) {
                                        if (((ListEntry) GameState.getInstance().eventQueue.elementAt(i)).id == value) {
                                            GameState.getInstance().eventQueue.removeElementAt(i);
                                            MenuScreen.getInstance().refreshPage();
                                            return pType;
                                        }
                                    }
                                    return pType;
                                }
                                return pType;
                            // All other frame types act only when eventQueue has entries and only
                            // in mode 0, removing by index.
                            default:
                                if (GameState.getInstance().eventQueue != null && !GameState.getInstance().eventQueue.isEmpty()) {
                                    if (mode == 0) {
                                        GameState.getInstance().eventQueue.removeElementAt(value);
                                        if (MenuScreen.getInstance().refreshPage()) {
                                            MenuScreen.getInstance().itemCount = (short) GameState.getInstance().eventQueue.size();
                                            MenuScreen.getInstance().setList(MenuScreen.getInstance().itemCount,
                                                    MenuScreen.getInstance().selectedIndex(), (short) MenuScreen.getInstance().visibleRows);
                                        }
                                        return pType;
                                    }
                                    GameState.getInstance().eventQueue.size();
                                    int index = 0;
                                }
                                return pType;
                        }
                    }
                    return pType;
                }
                // Item shown through FrameRenderer.showItem. The display colour is looked up from
                // GameConfig.qualityColors by the quality byte, so the quality must be a valid
                // index into that table.
                case 7446: {
                    PlayerSave item;
                    (item = new PlayerSave()).itemId = reader.readShort();
                    item.name = reader.readUTF();
                    item.quality = reader.readByte();
                    item.color = GameConfig.qualityColors[item.quality];
                    item.count = (short) reader.readByte();
                    item.iconId = reader.readShort();
                    item.description = reader.readUTF();
                    item.bindType = reader.readByte();
                    // The single int fills both the price and the slot, so the two fields are
                    // equal for this item.
                    item.price = item.slot = reader.readInt();
                    item.limit = reader.readShort();
                    // When a menu is open, the screen goes back to the menu's returnScreen before
                    // the item is shown.
                    if (GameCanvas.getInstance().menu != null) {
                        ScreenManager.getInstance().changeScreen((int) MenuScreen.getInstance().returnScreen);
                    }
                    FrameRenderer.getInstance();
                    FrameRenderer.showItem(item);
                    return pType;
                }
                // Capacities of four containers. The first matching screen (10, 36, 37 or 39)
                // copies its container's capacity into slotCount. For example, on screen 36 with
                // storageSlots 48, slotCount becomes 48.
                case 7449: {
                    GameState.getInstance().bagSlots = reader.readByte();
                    GameState.getInstance().storageSlots = reader.readByte();
                    GameState.getInstance().extraSlots = reader.readByte();
                    GameState.getInstance().petSlots = reader.readByte();
                    GameScreen.getInstance();
                    // On the matched screen the list is reset with 1, 100, 2 only while a menu is
                    // open, craftTable is null and the capacity is at least 40.
                    if (GameScreen.isScreen(10)) {
                        GameState.getInstance().slotCount = GameState.getInstance().bagSlots;
                        if (GameCanvas.getInstance().menu != null && GameState.getInstance().craftTable == null
                                && GameState.getInstance().slotCount >= 40) {
                            MenuScreen.getInstance().resetList(1, 100, 2);
                        }
                        return pType;
                    }
                    GameScreen.getInstance();
                    if (GameScreen.isScreen(36)) {
                        GameState.getInstance().slotCount = GameState.getInstance().storageSlots;
                        if (GameCanvas.getInstance().menu != null && GameState.getInstance().craftTable == null
                                && GameState.getInstance().slotCount >= 40) {
                            MenuScreen.getInstance().resetList(1, 100, 2);
                        }
                        return pType;
                    }
                    GameScreen.getInstance();
                    if (GameScreen.isScreen(37)) {
                        GameState.getInstance().slotCount = GameState.getInstance().extraSlots;
                        if (GameCanvas.getInstance().menu != null && GameState.getInstance().craftTable == null
                                && GameState.getInstance().slotCount >= 40) {
                            MenuScreen.getInstance().resetList(1, 100, 2);
                        }
                        return pType;
                    }
                    GameScreen.getInstance();
                    if (GameScreen.isScreen(39)) {
                        GameState.getInstance().slotCount = GameState.getInstance().petSlots;
                        if (GameCanvas.getInstance().menu != null && GameState.getInstance().craftTable == null
                                && GameState.getInstance().slotCount >= 40) {
                            MenuScreen.getInstance().resetList(1, 100, 2);
                            return pType;
                        }
                    }
                    return pType;
                }
                // Result of an inlay action. The target equipment is fetched from equipTable at
                // equipIndex before anything is read, and the packet's trailing fields are written
                // into it.
                case 7456: {
                    PlayerSave equip = (PlayerSave) GameState.getInstance().equipTable
                            .get(new Integer(GameState.getInstance().equipIndex));
                    byte result;
                    // On success (result 1), the item selected in the bag panel is removed from
                    // craftTable and the bag is refreshed. On screen 10 the equipment view is
                    // re-selected at the menu cursor.
                    if ((result = reader.readByte()) == 1) {
                        GameState.getInstance().craftTable.remove(new Integer(GameState.getInstance().bagPanel.selectedIndex()));
                        GameScreen.getInstance().refreshBag();
                        GameScreen.getInstance();
                        if (GameScreen.isScreen(10)) {
                            MenuScreen.getInstance().selectItem(GameState.getInstance().equipment, MenuScreen.getInstance().cursor);
                        }
                    }
                    reader.readInt();
                    int index = 0;
                    reader.readByte();
                    reader.readShort();
                    reader.readShort();
                    // After an int, a byte and two shorts are skipped, the inlay text replaces
                    // inlayInfo. The gem array is replaced only when the gem count is positive; a
                    // zero count keeps the old gems.
                    equip.inlayInfo = reader.readUTF();
                    byte gemCount;
                    if ((gemCount = reader.readByte()) > 0) {
                        equip.gems = new byte[gemCount];
                        for (int i = 0; i < gemCount; i++) {
                            equip.gems[i] = reader.readByte();
                        }
                    }
                    // A pending refresh redraws the gem panel if tab 11 is current and is then
                    // cleared, so it runs once per request.
                    if (GameState.getInstance().pendingRefresh) {
                        if (MenuScreen.getInstance().currentTab() == 11) {
                            MenuScreen.getInstance().gemPanel.refresh();
                        }
                        GameState.getInstance().pendingRefresh = false;
                    }
                    return pType;
                }
                // Enhancement finished. Gold and enhanceLevel are stored and the selection is
                // cleared. Screen 3 is entered first if no menu is open, and page -5 then opens
                // with a fixed title.
                case 7457: {
                    GameState.getInstance().gold = reader.readInt();
                    GameState.getInstance().enhanceLevel = reader.readByte();
                    FrameRenderer.getInstance();
                    FrameRenderer.clearSelection();
                    if (GameCanvas.getInstance().menu == null) {
                        ScreenManager.getInstance().setScreen((byte) 3);
                    }
                    GameState.getInstance().isEnhancing = false;
                    MenuScreen.getInstance().openPage((byte) -5, "\u5f3a\u5316");
                    return pType;
                }
                // Upgrade progress for the equipment in slot 4. The packet is applied only if that
                // item's id matches; otherwise the rest is left unread.
                case 7458: {
                    int itemId = reader.readInt();
                    PlayerSave item;
                    if ((item = (PlayerSave) GameState.getInstance().equipment.get(new Integer(4))).itemId == itemId) {
                        // The first line shows level/max, after the first int is skipped; for
                        // example, level 3 of 10 gives the label followed by "3/10". A note line
                        // is read and appended only when the level is above 0.
                        StringBuffer first = new StringBuffer();
                        reader.readInt();
                        int firstMax = reader.readInt();
                        byte firstLevel = reader.readByte();
                        first.append("Th\u0169 l\u0129nh gi\u1ebft\uff1a");
                        first.append(firstLevel);
                        first.append("/");
                        first.append(firstMax);
                        if (firstLevel > 0) {
                            String note = reader.readUTF();
                            first.append("\n");
                            first.append(note);
                        }
                        item.firstStat = first.toString();
                        // A level-up message is shown only when the stored level differs from the
                        // new one. The new level is stored afterwards, so the next packet compares
                        // against it.
                        if (item.statLevels[0] != firstLevel) {
                            GameCanvas.getInstance()
                                    .showMessage(new StringBuffer("\u0110\u1ed3 ma \u0111\u1eb3ng c\u1ea5p t\u0103ng l\u00ean ")
                                    .append(firstLevel).append(" c\u1ea5p").toString(), 16642234);
                        }
                        item.statLevels[0] = (byte) firstLevel;
                        // The second line shows the value/max pair, not the level. Its note is
                        // read only when the second level is above 0, and a change in
                        // statLevels[1] triggers the second message.
                        StringBuffer second = new StringBuffer();
                        int secondValue = reader.readInt();
                        int secondMax = reader.readInt();
                        byte secondLevel = reader.readByte();
                        second.append("Th\u1ecb t\u1ed9c gi\u1ebft\uff1a");
                        second.append(secondValue);
                        second.append("/");
                        second.append(secondMax);
                        if (secondLevel > 0) {
                            String note = reader.readUTF();
                            second.append("\n");
                            second.append(note);
                        }
                        item.secondStat = second.toString();
                        if (((PlayerSave) GameState.getInstance().equipment.get(new Integer(4))).statLevels[1] != secondLevel) {
                            GameCanvas.getInstance()
                                    .showMessage(new StringBuffer("Gi\u1ebft ch\u00f3c \u0111\u1eb3ng c\u1ea5p t\u0103ng l\u00ean t\u1edbi ")
                                    .append(secondLevel).append(" c\u1ea5p").toString(), 16642234);
                        }
                        item.statLevels[1] = secondLevel;
                    }
                    return pType;
                }
                // Seal removal. The notice is shown in every case. The craftTable entry is cleared
                // only while a menu is open, the slot exists, and its item id matches; then
                // sealLevel becomes 0 and the item is re-selected at the focus index.
                case 7459: {
                    byte slot = reader.readByte();
                    int itemId = reader.readInt();
                    GameCanvas.getInstance().showNotice("C\u1ed5 l\u00e3o phong \u1ea5n d\u1ea7n d\u1ea7n t\u00e1n \u0111i");
                    if (GameCanvas.getInstance().menu != null && GameState.getInstance().craftTable != null
                            && GameState.getInstance().craftTable.containsKey(new Integer(slot))
                            && ((PlayerSave) GameState.getInstance().craftTable.get(new Integer(slot))).itemId == itemId) {
                        ((PlayerSave) GameState.getInstance().craftTable.get(new Integer(slot))).sealLevel = 0;
                        MenuScreen.getInstance().selectItem(GameState.getInstance().craftTable, MenuScreen.getInstance().focusIndex());
                    }
                    return pType;
                }
                case 7460: {
                    byte value = reader.readByte();
                    // Popup 44 opens before its value is set, so the value is written into the
                    // popup instance that open has prepared.
                    PopupScreen.getInstance().open((byte) 44);
                    PopupScreen.getInstance().value = value;
                    return pType;
                }
                // Stores the enhancement type and level on GameState, then opens popup 16, which
                // reads them from there.
                case 7461: {
                    byte enhanceType = reader.readByte();
                    byte enhanceLevel = reader.readByte();
                    GameState.getInstance().enhanceType = enhanceType;
                    GameState.getInstance().enhanceLevel = enhanceLevel;
                    GameScreen.getInstance().openPopup((byte) 16);
                    return pType;
                }
                // Item detail view. A flag of 1 marks equipment: readDetail fills most fields, and
                // four more follow. Any other flag carries only quality, description and price.
                case 7462: {
                    PlayerSave item;
                    (item = new PlayerSave()).name = reader.readUTF();
                    byte isEquip;
                    if ((isEquip = reader.readByte()) == 1) {
                        FrameRenderer.getInstance();
                        FrameRenderer.readDetail(reader, item);
                        item.equipType = reader.readByte();
                        item.sealLevel = (short) reader.readByte();
                        item.enhanceValue = reader.readShort();
                        item.price = reader.readInt();
                        // previewMode is true only for the duration of setPreviewItem and is
                        // switched off straight after, so the flag covers just that call.
                        GameState.getInstance().previewMode = true;
                        GameScreen.getInstance().setPreviewItem(item);
                        GameState.getInstance().previewMode = false;
                        new InfoScreen(item.name, item.color, (byte) 42);
                        InfoScreen.getInstance().show();
                        return pType;
                    }
                    // For a plain item, the text shown is the description, a newline, a fixed
                    // price label, and the price.
                    item.quality = reader.readByte();
                    item.description = reader.readUTF();
                    item.price = reader.readInt();
                    StringBuffer text;
                    (text = new StringBuffer()).append(item.description);
                    text.append("\n");
                    text.append("Gi\u00e1 b\u00e1n\uff1a");
                    text.append(item.price);
                    new InfoScreen(item.name, item.color, (byte) 42);
                    InfoScreen.getInstance().setText(text.toString());
                    return pType;
                }
                // Stores a grade level in GameConfig. The int and short around it are consumed
                // only to keep the stream aligned.
                case 7463: {
                    GameState.getInstance().equipSlots.get(new Integer(4));
                    reader.readInt();
                    GameConfig.gradeLevel = reader.readByte();
                    reader.readShort();
                    return pType;
                }
                // Item list for screen 58. The capacity goes into slotCount and the item count
                // into GameConfig.itemTotal. Each entry is keyed by its slot byte, and every entry
                // gets a count of 1.
                case 7464: {
                    reader.readByte();
                    reader.readUTF();
                    byte slots = reader.readByte();
                    GameState.getInstance().slotCount = slots;
                    byte itemCount;
                    GameConfig.itemTotal = (short) (itemCount = reader.readByte());
                    Hashtable items = new Hashtable<>();
                    for (int i = 0; i < itemCount; i++) {
                        PlayerSave item;
                        (item = new PlayerSave()).count = 1;
                        item.slot = reader.readByte();
                        item.itemId = reader.readInt();
                        item.iconId = reader.readShort();
                        item.name = reader.readUTF();
                        reader.readByte();
                        int length = reader.readInt();
                        // The extra block has its own length, which is checked against the bytes
                        // left before allocating. A negative length, or one longer than the rest
                        // of the packet (for example 10 with 6 bytes left), throws EOFException,
                        // which the outer handler catches.
                        if (length < 0 || length > reader.available()) {
                            throw new EOFException();
                        }
                        byte[] extra = new byte[length];
                        for (int j = 0; j < length; j++) {
                            extra[j] = reader.readByte();
                        }
                        reader.readByte();
                        reader.readInt();
                        GameScreen.getInstance();
                        GameScreen.cacheImage(item.iconId, "prop");
                        items.put(new Integer(item.slot), item);
                    }
                    GameScreen.getInstance();
                    // The list goes into craftTable and is shown only on screen 58; on any other
                    // screen only spriteCache is cleared.
                    if (GameScreen.isScreen(58)) {
                        GameState.getInstance().craftTable = items;
                        MenuScreen.getInstance().showItems();
                        return pType;
                    }
                    GameState.getInstance().spriteCache = null;
                    return pType;
                }
                // Inlay confirmation. On result 1, the item name comes from the craftTable entry
                // selected in the bag panel, and the cost comes from inlayCosts at the gem panel's
                // selection. Both must already be in place, and inlayCosts is filled by case 7577.
                case 7475: {
                    byte result;
                    if ((result = reader.readByte()) == 1) {
                        String itemName = ((PlayerSave) GameState.getInstance().craftTable
                                .get(new Integer(GameState.getInstance().bagPanel.selectedIndex()))).name;
                        byte gemIndex = MenuScreen.getInstance().gemPanel.selectedIndex();
                        int cost = GameState.getInstance().inlayCosts[gemIndex];
                        ScreenManager.getInstance().setScreen((byte) 7);
                        TradeScreen.getInstance()
                                .show((byte) 101,
                                new StringBuffer("X\u00e1c nh\u1eadn d\u00f9ng ").append(itemName).append(" v\u00e0 ")
                                .append(cost).append(" s\u00f2 \u0111\u1ec3 kh\u1ea3m \u0111\u00e1\uff1f").toString(),
                                (byte) 2);
                    }
                    return pType;
                }
                // Result 0 shows dialog 113 with the server text, and any other result shows
                // dialog 112. Both use screen 7.
                case 7476: {
                    byte result = reader.readByte();
                    String text = reader.readUTF();
                    ScreenManager.getInstance().setScreen((byte) 7);
                    if (result == 0) {
                        TradeScreen.getInstance().show((byte) 113, text, (byte) 2);
                        return pType;
                    }
                    TradeScreen.getInstance().show((byte) 112, text, (byte) 2);
                    return pType;
                }
                // Price tables for enhancing, inlaying and removing. Each table is a byte count
                // followed by that many ints, so a count of 3 reads three prices. priceLoaded is
                // false while the tables are rebuilt and true once all three are in place.
                case 7577: {
                    GameState.getInstance();
                    GameState.priceLoaded = false;
                    byte enhanceCount = reader.readByte();
                    GameState.getInstance().enhanceCostCount = enhanceCount;
                    GameState.getInstance().enhanceCosts = new int[enhanceCount];
                    for (int i = 0; i < enhanceCount; i++) {
                        GameState.getInstance().enhanceCosts[i] = reader.readInt();
                    }
                    byte inlayCount = reader.readByte();
                    GameState.getInstance().inlayCostCount = inlayCount;
                    GameState.getInstance().inlayCosts = new int[inlayCount];
                    for (int i = 0; i < inlayCount; i++) {
                        GameState.getInstance().inlayCosts[i] = reader.readInt();
                    }
                    byte removeCount = reader.readByte();
                    GameState.getInstance().removeCostCount = removeCount;
                    GameState.getInstance().removeCosts = new int[removeCount];
                    for (int i = 0; i < removeCount; i++) {
                        GameState.getInstance().removeCosts[i] = reader.readInt();
                    }
                    GameState.getInstance();
                    GameState.priceLoaded = true;
                    GameState.getInstance().priceNote = reader.readUTF();
                    return pType;
                }
                // Chat-style message in a colour sent by the server. A count of 1 shows name
                // followed by text. Any other count appends "*" and the count, so 5 gives name,
                // text and "*5".
                case 7682: {
                    String name = reader.readUTF();
                    String text = reader.readUTF();
                    int color = reader.readInt();
                    byte count;
                    if ((count = reader.readByte()) == 1) {
                        GameCanvas.getInstance().showMessage(new StringBuffer().append(name).append(text).toString(), color);
                        return pType;
                    }
                    GameCanvas.getInstance()
                            .showMessage(new StringBuffer().append(name).append(text).append("*").append(count).toString(),
                            color);
                    return pType;
                }
                // Copy records. Each row has three slots, but only [0] (the name) and [1] (a
                // label, the number and a suffix) are filled.
                case 10497: {
                    short recordCount = reader.readShort();
                    String[][] records = null;
                    if (recordCount > 0) {
                        records = new String[recordCount][3];
                        for (int i = 0; i < recordCount; i++) {
                            String name = reader.readUTF();
                            records[i][0] = name;
                            int number = reader.readInt();
                            String suffix = reader.readUTF();
                            records[i][1] = new StringBuffer("S\u1ed1 hi\u1ec7u\uff1a").append(number).append(suffix)
                                    .toString();
                        }
                    }
                    GameScreen.getInstance();
                    // Only screen -34 uses the records. No records shows a notice; otherwise
                    // copyRecords is rebuilt in read order and the record list is shown.
                    if (GameScreen.isScreen(-34)) {
                        if (records == null) {
                            GameCanvas.getInstance().showNotice("Hi\u1ec7n t\u1ea1i kh\u00f4ng c\u00f3 h\u1ed3 s\u01a1 sao ch\u00e9p");
                            return pType;
                        }
                        GameState.getInstance().copyRecords = new Vector<>(1, 1);
                        for (int i = 0; i < recordCount; i++) {
                            GameState.getInstance().copyRecords.addElement(records[i]);
                        }
                        MenuScreen.getInstance().showRecords();
                    }
                    return pType;
                }
                // Stores the copy type, cost and limit in GameConfig, then asks on screen 7
                // through dialog -20 for a copy mode.
                case 10499: {
                    short copyType = reader.readShort();
                    short copyCost = reader.readShort();
                    short copyLimit = reader.readShort();
                    GameConfig.copyCost = copyCost;
                    GameConfig.copyLimit = copyLimit;
                    GameConfig.copyType = copyType;
                    ScreenManager.getInstance().setScreen((byte) 7);
                    TradeScreen.getInstance()
                            .show((byte) -20, "Vui l\u00f2ng ch\u1ecdn ch\u1ebf \u0111\u1ed9 sao ch\u00e9p", (byte) 2);
                    return pType;
                }
                // Map population: NPC assets, signboards, map objects, then two layers of object
                // assets with their sprites. The sign section is nested in the NPC section, so it
                // is read only when the NPC count is positive.
                case 10765: {
                    byte npcCount;
                    if ((npcCount = reader.readByte()) > 0) {
                        ScreenManager.getInstance();
                        // reserveSlots returns the first of npcCount reserved slots. Signs write
                        // their positions from that slot onward.
                        short firstSlot = ScreenManager.reserveSlots((short) npcCount);
                        for (byte i = 0; i < npcCount; i++) {
                            // Array initialisers run left to right, so the five reads happen in
                            // stream order. The literal 0 at index 2 consumes no bytes.
                            short[] asset = {reader.readShort(), reader.readShort(), 0, (short) reader.readByte(),
                                    reader.readShort(), (short) reader.readByte()};
                            ResourceLoader.getInstance();
                            ResourceLoader.addNpcAsset(asset);
                        }
                        byte signCount = reader.readByte();
                        for (byte i = 0; i < signCount; i++) {
                            NpcSprite2 sign = new NpcSprite2();
                            int signId = reader.readInt();
                            byte tileX = reader.readByte();
                            byte tileY = reader.readByte();
                            // Each sign takes its id as skin as well, cannot move, and is static.
                            // Its tile is stored in objectPositions as (row = tileY, column =
                            // tileX).
                            sign.init(signId, tileX, tileY);
                            sign.id = signId;
                            sign.title = reader.readUTF();
                            int spriteId = sign.id;
                            sign.setSkin((short) signId, (short) signId, false);
                            sign.isStatic = true;
                            sign.canMove = false;
                            sign.label = "Bi\u1ec3n B\u00e1o";
                            TileMap.getInstance().objectPositions[firstSlot + i][0] = tileY;
                            TileMap.getInstance().objectPositions[firstSlot + i][1] = tileX;
                            GameScreen.getInstance().addNpc(sign);
                        }
                    }
                    byte objectCount;
                    if ((objectCount = reader.readByte()) > 0) {
                        // The object table and a mask sized rows by cols are created together on
                        // first use. Later packets reuse both.
                        if (GameState.getInstance().objectTable == null) {
                            GameState.getInstance().objectTable = new Hashtable<>();
                            TileMap.getInstance().objectMask = new byte[TileMap.getInstance().rows][TileMap.getInstance().cols];
                        }
                        for (byte i = 0; i < objectCount; i++) {
                            MapObject object;
                            (object = new MapObject()).id = reader.readInt();
                            object.kind = 2;
                            byte tileX = reader.readByte();
                            byte tileY = reader.readByte();
                            object.label = reader.readUTF();
                            object.placeAt(tileX, tileY);
                            object.setFrame((short) 1);
                            GameScreen.getInstance();
                            GameScreen.addObject(object);
                        }
                    }
                    // Layer 0 and layer 1 share one layout, and readObject is told whether it is
                    // reading layer 0. A layer's sprite count is read only when that layer has
                    // assets.
                    for (byte layer = 0; layer < 2; layer++) {
                        SharedFont.getInstance();
                        SharedFont.release();
                        byte assetCount;
                        if ((assetCount = reader.readByte()) > 0) {
                            for (byte i = 0; i < assetCount; i++) {
                                short[] asset = new short[6];
                                short picId = reader.readShort();
                                short anuId = reader.readShort();
                                byte frameCount = reader.readByte();
                                short extraId = reader.readShort();
                                byte extraCount = reader.readByte();
                                // Unlike NPC assets, an object asset stores its picture id at both
                                // [0] and [1] and its animation id at [2].
                                asset[0] = picId;
                                asset[1] = picId;
                                asset[2] = anuId;
                                asset[3] = (short) frameCount;
                                asset[4] = extraId;
                                asset[5] = (short) extraCount;
                                SharedFont.getInstance();
                                new StringBuffer("pic/anu = ").append(picId).append("/").append(anuId);
                                SharedFont.release();
                                ResourceLoader.getInstance();
                                ResourceLoader.addObjectAsset(asset);
                            }
                            byte spriteCount = reader.readByte();
                            for (int i = 0; i < spriteCount; i++) {
                                FrameRenderer.getInstance();
                                FrameRenderer.readObject(reader, layer == 0);
                            }
                        }
                    }
                    return pType;
                }
                // Building data. A single image, loaded by the map's resourceId from "building",
                // is shared by every building id, so every size row gets the same width and
                // height.
                case 10769: {
                    byte buildingCount = reader.readByte();
                    TileMap.getInstance().buildingIds = new short[buildingCount];
                    TileMap.getInstance().buildingImages = new Image[buildingCount];
                    TileMap.getInstance().buildingIds = new short[buildingCount];
                    TileMap.getInstance().buildingSizes = new short[buildingCount][2];
                    TileMap.getInstance().buildingImage = ResourceLoader.loadImage(String.valueOf(TileMap.getInstance().resourceId), "building");
                    TileMap.getInstance().buildingWidth = (short) TileMap.getInstance().buildingImage.getWidth();
                    TileMap.getInstance().buildingHeight = (short) TileMap.getInstance().buildingImage.getHeight();
                    short maxHeight = 0;
                    for (byte i = 0; i < buildingCount; i++) {
                        TileMap.getInstance().buildingIds[i] = reader.readShort();
                        TileMap.getInstance().buildingImages[i] = TileMap.getInstance().buildingImage;
                        if (TileMap.getInstance().buildingImages[i] != null) {
                            TileMap.getInstance().buildingSizes[i][0] = TileMap.getInstance().buildingWidth;
                            TileMap.getInstance().buildingSizes[i][1] = TileMap.getInstance().buildingHeight;
                            if (TileMap.getInstance().buildingSizes[i][1] > maxHeight) {
                                maxHeight = TileMap.getInstance().buildingSizes[i][1];
                            }
                        }
                    }
                    // Height in rows of 16 units, plus one. For example, a tallest building of 40
                    // gives 40 / 16 + 1 = 3.
                    TileMap.getInstance().buildingRows = (byte) (maxHeight / 16 + 1);
                    short placementCount;
                    // Each placement is three shorts, so 4 placements read 12 values. A negative
                    // count throws when the array is created, and the outer handler catches it.
                    short[] placements = new short[(placementCount = reader.readShort()) * 3];
                    for (int i = 0; i < placements.length; i++) {
                        placements[i] = reader.readShort();
                    }
                    TileMap.getInstance().setBuildings(placements, TileMap.getInstance().buildingIds);
                    short terrainLength;
                    // The terrain is a short length followed by exactly that many bytes. readFully
                    // throws EOFException if fewer bytes remain.
                    byte[] terrain = new byte[terrainLength = reader.readShort()];
                    reader.readFully(terrain);
                    TileMap.getInstance().setTerrain(terrain);
                    return pType;
                }
                // A phase change applies only if it names the map currently loaded.
                case 10770: {
                    short mapId = reader.readShort();
                    short phase = reader.readShort();
                    if (mapId == TileMap.getInstance().currentMap) {
                        TileMap.getInstance().setPhase(phase);
                    }
                    return pType;
                }
                // Discards a string. If the trade screen is of type 10, the screen changes to 7;
                // if a dialog is open, it changes to 6.
                case 10771: {
                    reader.readUTF();
                    if (TradeScreen.getInstance() != null && TradeScreen.getInstance().type == 10) {
                        ScreenManager.getInstance().changeScreen(7);
                    }
                    if (GameCanvas.getInstance().dialog != null) {
                        ScreenManager.getInstance().changeScreen(6);
                    }
                    return pType;
                }
                // Status indicator, read only while SystemBridge is active; otherwise the two
                // bytes are left unread. The indicator is cleared first, so a nonzero state always
                // builds a new StatusIndicator.
                case 10772:
                    if (SystemBridge.isActive) {
                        GameState.getInstance().indicator = null;
                        byte state = reader.readByte();
                        byte value = reader.readByte();
                        if (SystemBridge.isActive) {
                            if (state != 0) {
                                if (GameState.getInstance().indicator == null) {
                                    GameState.getInstance().indicator = new StatusIndicator();
                                }
                                GameState.getInstance().indicator.set(state, value);
                                return pType;
                            }
                            if (GameState.getInstance().indicator != null) {
                                GameState.getInstance().indicator.clear();
                            }
                            return pType;
                        }
                    }
                    return pType;
                // Leaves the switch so that the resource-table reading after it runs.
                case 11007:
                    break;
                // Personal shop contents. 11281 also opens the shop view, while 11285 only updates
                // the data. A count of zero leaves the shop name empty and the goods table null.
                case 11281:
                case 11285: {
                    byte count = reader.readByte();
                    SharedFont.getInstance();
                    new StringBuffer("\u4e2a\u4eba\u5546\u5e97\u7684\u7269\u54c1\u6570\u91cf = ").append(count);
                    SharedFont.release();
                    String shopName = "";
                    Hashtable goods = null;
                    if (count > 0) {
                        shopName = reader.readUTF();
                        goods = new Hashtable<>(count);
                        for (byte i = 0; i < count; i++) {
                            byte source;
                            PlayerSave item;
                            // A source of 1 means equipment, read by readEquipment; anything else
                            // is read by readItem. The sale price follows either kind, and entries
                            // are keyed by their slot.
                            if ((source = reader.readByte()) == 1) {
                                (item = FrameRenderer.getInstance().readEquipment(reader)).source = source;
                            } else {
                                FrameRenderer.getInstance();
                                (item = FrameRenderer.readItem(reader, false)).source = source;
                            }
                            item.sellPrice = reader.readInt();
                            goods.put(new Integer(item.slot), item);
                        }
                    }
                    if (goods != null) {
                        Enumeration elements = goods.elements();
                        while (elements.hasMoreElements()) {
                            GameScreen.getInstance();
                            GameScreen.cacheImage(((PlayerSave) elements.nextElement()).iconId, "prop");
                        }
                    }
                    MenuScreen.getInstance().shopName = shopName;
                    FrameRenderer.getInstance();
                    FrameRenderer.clearSelection();
                    // The shop table is replaced even with null. A null table also clears
                    // spriteCache, and on screen -72 the item panel re-selects its entry.
                    GameState.getInstance().shopTable = goods;
                    GameScreen.getInstance();
                    if (GameScreen.isScreen(-72)) {
                        MenuScreen.getInstance().selectItem(GameState.getInstance().shopTable, MenuScreen.getInstance().itemPanel.selectedIndex());
                    }
                    if (GameState.getInstance().shopTable == null) {
                        GameState.getInstance().spriteCache = null;
                    }
                    // The shop dialog opens only for 11281, only while the menu is not browsing
                    // and allows a shop. slotCount takes the shop capacity first, and shop mode 1
                    // is sent after the dialog opens.
                    if (pType == 11281 && !MenuScreen.getInstance().isBrowsing && MenuScreen.getInstance().canOpenShop) {
                        GameState.getInstance().slotCount = GameState.getInstance().shopSlots;
                        GameScreen.getInstance();
                        GameScreen.openDialog((byte) -35, "C\u1eeda h\u00e0ng c\u00e1 nh\u00e2n");
                        ActionHelper.getInstance();
                        ActionHelper.sendShopMode((byte) 1);
                    }
                    return pType;
                }
                // Bag contents offered for the player's own shop. A capacity of 0 keeps the
                // current slotCount, and any other value replaces it and resizes the bag panel.
                case 11282: {
                    byte source = reader.readByte();
                    byte capacity = reader.readByte();
                    SharedFont.getInstance();
                    new StringBuffer("\u5305\u88f9\u683c\u5b50\u7684\u6570\u91cf\uff1a").append(capacity);
                    SharedFont.release();
                    GameState.getInstance().slotCount = capacity == 0 ? GameState.getInstance().slotCount : capacity;
                    if (GameState.getInstance().bagPanel != null) {
                        GameState.getInstance().bagPanel.setCapacity(GameState.getInstance().slotCount);
                    }
                    byte count = reader.readByte();
                    Hashtable items = new Hashtable<>();
                    // Source 1 reads every entry as equipment, and any other source reads every
                    // entry as a plain item. Either way entries are keyed by slot.
                    if (source == 1) {
                        for (byte i = 0; i < count; i++) {
                            PlayerSave item;
                            (item = FrameRenderer.getInstance().readEquipment(reader)).source = source;
                            items.put(new Integer(item.slot), item);
                        }
                    } else {
                        for (byte i = 0; i < count; i++) {
                            FrameRenderer.getInstance();
                            PlayerSave item;
                            (item = FrameRenderer.readItem(reader, false)).source = source;
                            items.put(new Integer(item.slot), item);
                        }
                    }
                    if (GameCanvas.getInstance().menu != null) {
                        Enumeration elements = items.elements();
                        while (elements.hasMoreElements()) {
                            PlayerSave item = (PlayerSave) elements.nextElement();
                            int removed = -1;
                            if (GameState.getInstance().shopTable != null) {
                                int slot = item.slot;
                                Enumeration shopElements = GameState.getInstance().shopTable.elements();
                                while (shopElements.hasMoreElements()) {
                                    PlayerSave onSale = (PlayerSave) shopElements.nextElement();
                                    // items already put on sale are not shown in the bag
                                    if (slot == onSale.linkSlot && item.itemId == onSale.itemId) {
                                        // Each matching on-sale entry (same linked slot and item
                                        // id) lowers the bag count. For example, 5 in the bag with
                                        // 2 on sale leaves 3; 5 with 5 on sale reaches 0 and
                                        // removes the entry.
                                        item.count -= onSale.count;
                                        if (item.count == 0) {
                                            items.remove(new Integer(item.slot));
                                            removed = 0;
                                        }
                                    }
                                }
                            }
                            // Only entries still shown have their icons cached.
                            if (removed != 0) {
                                GameScreen.getInstance();
                                GameScreen.cacheImage(item.iconId, "prop");
                            }
                        }
                        if (GameCanvas.getInstance().menu != null) {
                            FrameRenderer.getInstance();
                            FrameRenderer.clearSelection();
                            // The adjusted bag becomes craftTable, and on screen -35 it is
                            // re-selected at the bag panel's index.
                            GameState.getInstance().craftTable = items;
                            GameScreen.getInstance();
                            if (GameScreen.isScreen(-35)) {
                                MenuScreen.getInstance().selectItem(GameState.getInstance().craftTable, GameState.getInstance().bagPanel.selectedIndex());
                            }
                            return pType;
                        }
                        GameState.getInstance().spriteCache = null;
                    }
                    return pType;
                }
                // Shop opened or closed by a player. The title follows only when the flag is 1.
                // Both the local player and any matching unit in mailTable are updated.
                case 11283: {
                    int ownerId = reader.readInt();
                    String title = "";
                    byte open;
                    if ((open = reader.readByte()) == 1) {
                        title = reader.readUTF();
                    }
                    // For the local player, opening sets the head text and leaves screen -35 for
                    // screen 3. Closing closes the shop, shows a notice, goes to screen 3, and
                    // closes the shop view.
                    if (Player.current.id == ownerId) {
                        if (open == 1) {
                            Player.current.setHeadText(title);
                            GameScreen.getInstance();
                            if (GameScreen.isScreen(-35)) {
                                ScreenManager.getInstance().changeScreen(3);
                            }
                        } else {
                            Player.current.closeShop();
                            GameCanvas.getInstance().showNotice("C\u1eeda h\u00e0ng \u0111\u00e3 \u0111\u00f3ng");
                            ScreenManager.getInstance().changeScreen(3);
                            GameScreen.getInstance().closeShopView();
                        }
                    }
                    Assets other;
                    // For another unit, opening sets its head text. Closing closes its shop and
                    // also moves the screen to 3.
                    if (GameState.getInstance().mailTable != null
                            && (other = (Assets) GameState.getInstance().mailTable.get(new Integer(ownerId))) != null) {
                        if (open == 1) {
                            other.setHeadText(title);
                            return pType;
                        }
                        other.closeShop();
                        ScreenManager.getInstance().changeScreen(3);
                    }
                    return pType;
                }
                // Change to one shop slot. The first byte is skipped. This is applied only while a
                // menu of type -35 or -72 is open; otherwise the rest, including any price, stays
                // unread.
                case 11284: {
                    reader.readByte();
                    byte slot = reader.readByte();
                    byte action = reader.readByte();
                    if (GameCanvas.getInstance().menu != null
                            && (MenuScreen.getInstance().menuType == -35 || MenuScreen.getInstance().menuType == -72)) {
                        // Action 1 updates the sale price of an existing slot. Any other action
                        // removes the slot, sets an emptied table to null, and re-selects from the
                        // item panel.
                        if (action == 1) {
                            int price = reader.readInt();
                            PlayerSave item;
                            if (GameState.getInstance().shopTable != null
                                    && (item = (PlayerSave) GameState.getInstance().shopTable.get(new Integer(slot))) != null) {
                                item.sellPrice = price;
                                MenuScreen.getInstance().selectItem(GameState.getInstance().shopTable, MenuScreen.getInstance().itemPanel.selectedIndex());
                            }
                            return pType;
                        }
                        if (GameState.getInstance().shopTable != null) {
                            GameState.getInstance().shopTable.remove(new Integer(slot));
                            if (GameState.getInstance().shopTable.isEmpty()) {
                                GameState.getInstance().shopTable = null;
                            }
                            MenuScreen.getInstance().selectItem(GameState.getInstance().shopTable, MenuScreen.getInstance().itemPanel.selectedIndex());
                            return pType;
                        }
                    }
                    return pType;
                }
                // Invite. Kind 2 marks the player as in combat, and the invite id and text are
                // stored before popup 18 opens.
                case 11298: {
                    byte kind = reader.readByte();
                    int inviteId = reader.readInt();
                    String inviteText = reader.readUTF();
                    GameState.getInstance().isInCombat = kind == 2;
                    GameState.getInstance().inviteId = inviteId;
                    GameState.getInstance().inviteText = inviteText;
                    GameScreen.getInstance().openPopup((byte) 18);
                    return pType;
                }
                // Sets the head text of a unit in friendTable, found by id.
                case 11552: {
                    int monsterId = reader.readInt();
                    String text = reader.readUTF();
                    MonsterSprite monster;
                    if ((monster = (MonsterSprite) GameState.getInstance().friendTable.get(new Integer(monsterId))) != null) {
                        monster.setHeadText(text);
                    }
                    return pType;
                }
                // Stores a new destination tile on a unit in friendTable and plays effect (3, 5).
                case 11557: {
                    int monsterId = reader.readInt();
                    byte destX = reader.readByte();
                    byte destY = reader.readByte();
                    MonsterSprite monster;
                    if ((monster = (MonsterSprite) GameState.getInstance().friendTable.get(new Integer(monsterId))) != null) {
                        monster.destX = destX;
                        monster.destY = destY;
                        monster.playEffect((byte) 3, (byte) 5);
                    }
                    return pType;
                }
                // Monster stats. They apply only if the map id is the current map; for any other
                // map nothing after the id is read. An optional asset comes first, flagged by a
                // byte of 1.
                case 11570: {
                    short mapId;
                    if ((mapId = reader.readShort()) == TileMap.getInstance().currentMap) {
                        byte hasAsset;
                        if ((hasAsset = reader.readByte()) == 1) {
                            short[] asset = {reader.readShort(), reader.readShort(), 0, (short) reader.readByte(),
                                    reader.readShort(), (short) reader.readByte()};
                            ResourceLoader.getInstance();
                            ResourceLoader.addMonsterAsset(asset);
                        }
                        // One int is skipped before the stats and one short after. The stats are
                        // copied onto the monster found in friendTable, which then plays effect
                        // (3, 4).
                        reader.readInt();
                        int hp = reader.readInt();
                        int maxHp = reader.readInt();
                        int monsterId = reader.readInt();
                        int maxMp = reader.readInt();
                        short level = reader.readShort();
                        reader.readShort();
                        MonsterSprite monster;
                        if ((monster = (MonsterSprite) GameState.getInstance().friendTable.get(new Integer(monsterId))) != null) {
                            monster.hp = hp;
                            monster.maxHp = maxHp;
                            monster.mp = monsterId;
                            monster.maxMp = maxMp;
                            monster.level = level;
                            monster.playEffect((byte) 3, (byte) 4);
                            return pType;
                        }
                    }
                    return pType;
                }
                // Effect at a tile. Mode 1 carries one effect and an int value. Any other mode
                // carries two effects, which are shown as a pair with a fixed extra argument.
                case 11571: {
                    byte x = reader.readByte();
                    byte y = reader.readByte();
                    byte mode;
                    if ((mode = reader.readByte()) == 1) {
                        byte effect = reader.readByte();
                        int value = reader.readInt();
                        TileMap.getInstance().showEffect(effect, value, x, y, (short) 3000);
                        return pType;
                    }
                    byte effect = reader.readByte();
                    byte secondEffect = reader.readByte();
                    TileMap.getInstance().showEffectPair(effect, secondEffect, x, y, (short) 3000, 1144385017);
                    return pType;
                }
                // Stores the dialog id, target, kind and text on GameState, then opens prompt -8
                // with the text.
                case 11572: {
                    int dialogId = reader.readInt();
                    int dialogTarget = reader.readInt();
                    byte dialogKind = reader.readByte();
                    String dialogText = reader.readUTF();
                    GameState.getInstance().dialogId = dialogId;
                    GameState.getInstance().dialogTarget = dialogTarget;
                    GameState.getInstance().dialogKind = dialogKind;
                    GameState.getInstance().dialogText = dialogText;
                    GameScreen.getInstance().openPrompt((byte) -8, GameState.getInstance().dialogText);
                    return pType;
                }
                // Stores the confirmation id and type, then shows the sent text on screen 7 as
                // dialog -10.
                case 11573: {
                    int confirmId = reader.readInt();
                    GameState.getInstance().confirmId = confirmId;
                    short confirmType = reader.readShort();
                    GameState.getInstance().confirmType = confirmType;
                    String text = reader.readUTF();
                    ScreenManager.getInstance().setScreen((byte) 7);
                    TradeScreen.getInstance().show((byte) -10, text, (byte) 2);
                    return pType;
                }
                // Stores the dialog state and text and opens prompt -9. It then breaks out of the
                // switch, so the resource-table reading after the switch also runs for this
                // packet.
                case 11574: {
                    byte dialogState = reader.readByte();
                    String dialogText = reader.readUTF();
                    GameState.getInstance().dialogState = dialogState;
                    GameState.getInstance().dialogText = dialogText;
                    GameScreen.getInstance().openPrompt((byte) -9, GameState.getInstance().dialogText);
                    break;
                }
                // Action for a unit in mailTable. Action 2 carries a short and a byte, which are
                // consumed and then nothing else happens. Any other action stops the unit's
                // current action.
                case 14850: {
                    int playerId = reader.readInt();
                    byte action = reader.readByte();
                    Assets other;
                    if (GameState.getInstance().mailTable != null
                            && (other = (Assets) GameState.getInstance().mailTable.get(new Integer(playerId))) != null) {
                        if (action == 2) {
                            reader.readShort();
                            reader.readByte();
                            int index = 0;
                            return pType;
                        }
                        other.stopAction();
                    }
                    return pType;
                }
                // Pet list. Each pet's slot is its 0-based read order. GameConfig.petLevel and
                // petStage are overwritten for every pet, so they end up holding the last pet's
                // values.
                case 14851: {
                    byte petCount;
                    GameConfig.petCount = petCount = reader.readByte();
                    Hashtable pets = new Hashtable<>();
                    for (byte i = 0; i < petCount; i++) {
                        PlayerSave pet;
                        (pet = new PlayerSave()).slot = i;
                        int petId = reader.readInt();
                        short level = reader.readShort();
                        pet.petLevel = level;
                        GameConfig.petLevel = level;
                        reader.readShort();
                        short stage = reader.readShort();
                        pet.petStage = stage;
                        GameConfig.petStage = stage;
                        reader.readByte();
                        pet.petId = petId;
                        pet.iconId = reader.readShort();
                        GameScreen.getInstance();
                        GameScreen.cacheImage(pet.iconId, "prop");
                        pet.minValue = reader.readShort();
                        pet.maxValue = reader.readShort();
                        pet.name = reader.readUTF();
                        pet.feedValue = reader.readInt();
                        SharedFont.getInstance();
                        new StringBuffer("_po.value:").append(pet.feedValue);
                        SharedFont.release();
                        pets.put(new Integer(pet.slot), pet);
                    }
                    if (petCount > 0) {
                        // The selected pet arrives 1-based and is stored 0-based, so 1 becomes 0.
                        // It is present only when there is at least one pet; with none, a notice
                        // is shown instead.
                        GameState.getInstance().selectedPet = (byte) (reader.readByte() - 1);
                    } else {
                        GameCanvas.getInstance().showNotice("Kh\u00f4ng c\u00f3 s\u1ee7ng v\u1eadt");
                    }
                    GameScreen.getInstance();
                    // On screen 33 the pets become craftTable and are shown; otherwise only
                    // spriteCache is cleared.
                    if (GameScreen.isScreen(33)) {
                        GameState.getInstance().craftTable = pets;
                        MenuScreen.getInstance().showPets();
                        return pType;
                    }
                    GameState.getInstance().spriteCache = null;
                    return pType;
                }
                // Pet shown beside the local player. Stage 1 replaces the level with -1 before
                // setPet is called; the skipped fields only keep the reads aligned.
                case 14852: {
                    int petId = reader.readInt();
                    reader.readInt();
                    reader.readByte();
                    reader.readShort();
                    reader.readShort();
                    int index = 0;
                    short level = reader.readShort();
                    short stage = reader.readShort();
                    reader.readByte();
                    reader.readUTF();
                    reader.readInt();
                    short iconId = reader.readShort();
                    reader.readShort();
                    SharedFont.getInstance();
                    new StringBuffer("_petStage:").append(stage);
                    SharedFont.release();
                    if (stage == 1) {
                        level = -1;
                    }
                    Player.current.setPet(petId, (short) level, stage, iconId);
                    return pType;
                }
                // Reads and discards two ints and a byte; nothing is stored.
                case 14854: {
                    reader.readInt();
                    reader.readInt();
                    byte value = reader.readByte();
                    SharedFont.getInstance();
                    new StringBuffer().append(value);
                    SharedFont.release();
                    return pType;
                }
                // Reads and discards two ints, a byte and a string.
                case 14856: {
                    reader.readInt();
                    reader.readInt();
                    reader.readByte();
                    reader.readUTF();
                    return pType;
                }
                // Feeding result for a unit's pet. The owner is looked up in mailTable and may be
                // null. The pet's feed value, alive flag and level are taken from the stream, and
                // the mood byte is read but not stored.
                case 14858: {
                    SharedFont.getInstance();
                    SharedFont.release();
                    PlayerSave pet = new PlayerSave();
                    int playerId = reader.readInt();
                    SharedFont.getInstance();
                    new StringBuffer("\u73a9\u5bb6ID\uff1a").append(playerId);
                    SharedFont.release();
                    BattleUnit owner = null;
                    if (GameState.getInstance().mailTable != null) {
                        owner = (Assets) GameState.getInstance().mailTable.get(new Integer(playerId));
                    }
                    int petId = reader.readInt();
                    pet.petId = petId;
                    SharedFont.getInstance();
                    new StringBuffer("\u8981\u5582\u517b\u7684\u5ba0\u7269ID\uff1a").append(petId);
                    SharedFont.release();
                    byte alive = reader.readByte();
                    pet.alive = alive;
                    SharedFont.getInstance();
                    new StringBuffer("\u662f\u5426\u6b7b\u4ea1 (1:\u6d3b\u7740  0:\u6b7b\u4ea1) \u6b7b\u4ea1\u540e\u5ba0\u7269\u4e0d\u518d\u663e\u793a\uff1a")
                            .append(alive);
                    SharedFont.release();
                    byte moodId = reader.readByte();
                    SharedFont.getInstance();
                    new StringBuffer("\u5ba0\u7269\u8868\u60c5id\uff1a").append(moodId);
                    SharedFont.release();
                    int feedValue = reader.readInt();
                    pet.feedValue = feedValue;
                    SharedFont.getInstance();
                    new StringBuffer("\u9972\u517b\u503c\uff1a").append(feedValue);
                    SharedFont.release();
                    short level = reader.readShort();
                    pet.petLevel = level;
                    // Two more ints, the pet's hp and mp, are present only when the level field is
                    // 2. They go into GameConfig.
                    if (level == 2) {
                        GameConfig.petHp = reader.readInt();
                        GameConfig.petMp = reader.readInt();
                    }
                    // Only when the owner was found is the pet stored under pet.slot, which this
                    // packet never sets. Assets.currentPetId is updated at the same point.
                    if (owner != null) {
                        Assets.currentPetId = petId;
                        owner.pets.put(new Integer(pet.slot), pet);
                    }
                    return pType;
                }
                // Stores the pet's growth points and battle experience in GameConfig; the player
                // and pet ids are read only for alignment.
                case 14860: {
                    SharedFont.getInstance();
                    SharedFont.release();
                    int playerId = reader.readInt();
                    SharedFont.getInstance();
                    new StringBuffer("\u73a9\u5bb6ID\uff1a").append(playerId);
                    SharedFont.release();
                    int petId = reader.readInt();
                    SharedFont.getInstance();
                    new StringBuffer("\u5ba0\u7269ID\uff1a").append(petId);
                    SharedFont.release();
                    int growthPoints;
                    GameConfig.petGrowthPoints = growthPoints = reader.readInt();
                    SharedFont.getInstance();
                    new StringBuffer("\u6210\u957f\u70b9").append(growthPoints);
                    SharedFont.release();
                    int battleExp;
                    GameConfig.petBattleExp = battleExp = reader.readInt();
                    SharedFont.getInstance();
                    new StringBuffer("\u6218\u6597\u7ecf\u9a8c\uff1a").append(battleExp);
                    SharedFont.release();
                    return pType;
                }
                // Reads and discards two ints, two shorts, a byte and an int.
                case 14861: {
                    reader.readInt();
                    reader.readInt();
                    reader.readShort();
                    reader.readShort();
                    reader.readByte();
                    reader.readInt();
                    return pType;
                }
                // Reads a player id, pet id, slot and points; nothing is stored.
                case 14863: {
                    SharedFont.getInstance();
                    SharedFont.release();
                    int playerId = reader.readInt();
                    SharedFont.getInstance();
                    new StringBuffer("\u73a9\u5bb6ID\uff1a").append(playerId);
                    SharedFont.release();
                    int petId = reader.readInt();
                    SharedFont.getInstance();
                    new StringBuffer("\u5ba0\u7269ID\uff1a").append(petId);
                    SharedFont.release();
                    byte slot = reader.readByte();
                    SharedFont.getInstance();
                    new StringBuffer("\u80fd\u529b\u69fd\u7f16\u53f7:").append(slot);
                    SharedFont.release();
                    int points = reader.readInt();
                    SharedFont.getInstance();
                    new StringBuffer("\u7ed9\u8be5\u80fd\u529b\u69fd\u5206\u914d\u8fdb\u5316\u70b9\u540e\u7684\u70b9\u6570\uff1a")
                            .append(points);
                    SharedFont.release();
                    return pType;
                }
                // Reads and discards two ints, a byte and two ints.
                case 14864: {
                    reader.readInt();
                    reader.readInt();
                    reader.readByte();
                    reader.readInt();
                    reader.readInt();
                    return pType;
                }
                // Full pet attributes into GameConfig. Three leading ints, a short, a byte, a
                // string and two later ints are skipped, and the rest map one-to-one onto the pet
                // fields in stream order.
                case 14865: {
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    GameConfig.petStrength = reader.readInt();
                    GameConfig.petAgility = reader.readInt();
                    GameConfig.petIntellect = reader.readInt();
                    GameConfig.petStamina = reader.readInt();
                    GameConfig.petLuck = reader.readInt();
                    reader.readShort();
                    reader.readByte();
                    GameConfig.petStage = reader.readShort();
                    reader.readUTF();
                    GameConfig.petVitality = reader.readInt();
                    reader.readInt();
                    GameConfig.petBattleExp = reader.readInt();
                    GameConfig.petAttack = reader.readInt();
                    GameConfig.petDefense = reader.readInt();
                    GameConfig.petMagic = reader.readInt();
                    GameConfig.petHp = reader.readInt();
                    GameConfig.petMaxHp = reader.readInt();
                    GameConfig.petMp = reader.readInt();
                    GameConfig.petMaxMp = reader.readInt();
                    GameConfig.petSpeed = reader.readInt();
                    reader.readInt();
                    return pType;
                }
                // Pet base attributes and potential into GameConfig, after one int is skipped.
                case 14866: {
                    reader.readInt();
                    GameConfig.petVitality = reader.readInt();
                    GameConfig.petPotential = reader.readInt();
                    GameConfig.petStrength = reader.readInt();
                    GameConfig.petAgility = reader.readInt();
                    GameConfig.petIntellect = reader.readInt();
                    GameConfig.petStamina = reader.readInt();
                    int luck;
                    GameConfig.petLuck = luck = reader.readInt();
                    SharedFont.getInstance();
                    new StringBuffer("\u5ba0\u7269\u5e78\u8fd0\u503c").append(luck);
                    SharedFont.release();
                    return pType;
                }
                // Pet skills, appended to the list already held for that pet id, which is created
                // on first use. Entries from earlier packets stay in the list.
                case 14867: {
                    if (GameState.getInstance().petSkills == null) {
                        GameState.getInstance().petSkills = new Hashtable<>();
                    }
                    int petId = reader.readInt();
                    Vector skills;
                    if (GameState.getInstance().petSkills.containsKey(new Integer(petId))) {
                        skills = (Vector) GameState.getInstance().petSkills.get(new Integer(petId));
                    } else {
                        skills = new Vector<>();
                        GameState.getInstance().petSkills.put(new Integer(petId), skills);
                    }
                    // The skill count is an int and is not range-checked. Every entry needs
                    // several fields, so a count larger than the data runs into EOFException,
                    // which the outer handler catches.
                    int skillCount = reader.readInt();
                    for (int i = 0; i < skillCount; i++) {
                        ItemData skill = new ItemData();
                        skill.id = reader.readInt();
                        skill.name = reader.readUTF();
                        skill.level = (byte) reader.readInt();
                        skill.iconIndex = reader.readShort();
                        skill.iconId = reader.readShort();
                        skill.animId = reader.readShort();
                        skills.addElement(skill);
                    }
                    return pType;
                }
                // Full pet skill list. It replaces the pet's list with a new vector that holds
                // active skills first and passive skills after them.
                case 14868: {
                    SharedFont.getInstance();
                    SharedFont.release();
                    if (GameState.getInstance().petSkills == null) {
                        GameState.getInstance().petSkills = new Hashtable<>();
                    }
                    int petId = reader.readInt();
                    SharedFont.getInstance();
                    new StringBuffer("cid").append(petId);
                    SharedFont.release();
                    Vector skills = new Vector<>();
                    GameState.getInstance().petSkills.put(new Integer(petId), skills);
                    int activeCount;
                    GameConfig.intValueAx = activeCount = reader.readInt();
                    // The active count is checked before allocating: a negative count, or one
                    // larger than the bytes left, throws EOFException. Each skill takes many
                    // bytes, so any count that passes but is too large still ends in EOFException
                    // during the reads.
                    if (activeCount < 0 || activeCount > reader.available()) {
                        throw new EOFException();
                    }
                    GameConfig.intArrayAy = new int[activeCount];
                    SharedFont.getInstance();
                    new StringBuffer("zzzz\u4e3b\u52a8\u6280\u80fd\u6570\u91cfzzzz:").append(activeCount);
                    SharedFont.release();
                    for (int i = 0; i < activeCount; i++) {
                        ItemData skill = new ItemData();
                        skill.id = reader.readInt();
                        skill.name = reader.readUTF();
                        skill.level = (byte) reader.readInt();
                        skill.iconIndex = reader.readShort();
                        // A flag of 1 means usable, and any other value marks the skill locked.
                        skill.isLocked = reader.readByte() != 1;
                        skill.description = reader.readUTF();
                        skill.cooldown = reader.readInt();
                        skill.cooldownLeft = reader.readInt();
                        skill.element = reader.readByte();
                        skill.targetType = reader.readByte();
                        skill.range = reader.readByte();
                        // The damage, target, restore and cost numbers are consumed here but not
                        // stored on the skill. Only the icon and animation ids after them are
                        // kept.
                        int magicDamage = reader.readInt();
                        SharedFont.getInstance();
                        new StringBuffer("\u9b54\u6cd5\u4f24\u5bb3\u751f\u547d\u503c:").append(magicDamage);
                        SharedFont.release();
                        int physicalDamage = reader.readInt();
                        SharedFont.getInstance();
                        new StringBuffer("\u7269\u7406\u4f24\u5bb3\u751f\u547d\u503c:").append(physicalDamage);
                        SharedFont.release();
                        byte targetCount = reader.readByte();
                        SharedFont.getInstance();
                        new StringBuffer("\u76ee\u6807\u8303\u56f4\u6570\u91cf:").append(targetCount);
                        SharedFont.release();
                        int hpRestore = reader.readInt();
                        SharedFont.getInstance();
                        new StringBuffer("\u6062\u590d\u751f\u547d\u503c:").append(hpRestore);
                        SharedFont.release();
                        int mpRestore = reader.readInt();
                        SharedFont.getInstance();
                        new StringBuffer("\u6062\u590d\u9b54\u6cd5\u503c:").append(mpRestore);
                        SharedFont.release();
                        int mpCost = reader.readInt();
                        SharedFont.getInstance();
                        new StringBuffer("\u6d88\u8017\u9b54\u6cd5\u503c:").append(mpCost);
                        SharedFont.release();
                        String damageType = reader.readUTF();
                        SharedFont.getInstance();
                        new StringBuffer("\u9b54\u6cd5\u4f24\u5bb3\u5c5e\u6027\u7c7b\u578b:").append(damageType);
                        SharedFont.release();
                        skill.iconId = reader.readShort();
                        skill.animId = reader.readShort();
                        skills.addElement(skill);
                    }
                    // Passive skills carry only the id, name, level, icon index and description,
                    // and are appended after the active ones.
                    int passiveCount = reader.readInt();
                    SharedFont.getInstance();
                    new StringBuffer("bbbbb\u5ba0\u7269\u88ab\u52a8\u6280\u80fd\u6570\u91cfbbbbb:").append(passiveCount);
                    SharedFont.release();
                    for (int i = 0; i < passiveCount; i++) {
                        ItemData passive = new ItemData();
                        passive.id = reader.readInt();
                        passive.name = reader.readUTF();
                        passive.level = (byte) reader.readInt();
                        passive.iconIndex = reader.readShort();
                        passive.description = reader.readUTF();
                        skills.addElement(passive);
                    }
                    return pType;
                }
                // Pet walking path. The move speed goes to GameConfig, and the path bytes go into
                // a new array. GameConfig.petPath is assigned inside the loop, so a path of length
                // 0 leaves the previous path in place. A negative length throws on allocation,
                // which the outer handler catches.
                case 14869: {
                    SharedFont.getInstance();
                    SharedFont.release();
                    int petId = reader.readInt();
                    SharedFont.getInstance();
                    new StringBuffer("\u5ba0\u7269ID :").append(petId);
                    SharedFont.release();
                    byte moveSpeed;
                    GameConfig.petMoveSpeed = moveSpeed = reader.readByte();
                    SharedFont.getInstance();
                    new StringBuffer("\u5ba0\u7269\u884c\u8d70\u901f\u5ea6:").append(moveSpeed);
                    SharedFont.release();
                    byte pathLength = reader.readByte();
                    SharedFont.getInstance();
                    new StringBuffer("\u884c\u8d70\u8def\u5f84length:").append(pathLength);
                    SharedFont.release();
                    byte[] path = new byte[pathLength];
                    for (int i = 0; i < pathLength; i++) {
                        path[i] = reader.readByte();
                        GameConfig.petPath = path;
                    }
                    return pType;
                }
                // Pet bag. Entries are keyed by their sent slot. The bag always replaces
                // craftTable and is shown on screen 33.
                case 14870: {
                    reader.readByte();
                    byte petCount = reader.readByte();
                    Hashtable pets = new Hashtable<>();
                    for (int i = 0; i < petCount; i++) {
                        PlayerSave pet = new PlayerSave();
                        pet.slot = reader.readByte();
                        pet.petId = reader.readInt();
                        pet.petLevel = reader.readShort();
                        reader.readShort();
                        pet.petStage = reader.readShort();
                        reader.readByte();
                        pet.iconId = reader.readShort();
                        pet.name = reader.readUTF();
                        int feedValue = reader.readInt();
                        pet.feedValue = feedValue;
                        SharedFont.getInstance();
                        new StringBuffer("\u5305\u88f9\u91cc\u9762\u7684\u9972\u517b\u6b96:").append(feedValue);
                        SharedFont.release();
                        pet.minValue = reader.readShort();
                        pet.maxValue = reader.readShort();
                        GameScreen.getInstance();
                        GameScreen.cacheImage(pet.iconId, "prop");
                        pets.put(new Integer(pet.slot), pet);
                    }
                    GameState.getInstance().craftTable = pets;
                    GameScreen.getInstance();
                    if (GameScreen.isScreen(33)) {
                        MenuScreen.getInstance().showPetBag(GameState.getInstance().craftTable);
                    }
                    return pType;
                }
                // Pets carried by the local player. petSlotInfo is reset to zeros first. Only a
                // pet in slot 8 fills row 0 (id, feed value, level), and [0][2] and row 1 stay
                // zero.
                case 14871: {
                    SharedFont.getInstance();
                    SharedFont.release();
                    reader.readByte();
                    byte petCount = reader.readByte();
                    GameState.petSlotInfo = new int[2][4];
                    Hashtable pets = new Hashtable<>();
                    for (int i = 0; i < petCount; i++) {
                        PlayerSave pet = new PlayerSave();
                        byte slot = reader.readByte();
                        pet.slot = slot;
                        int petId = reader.readInt();
                        pet.petId = petId;
                        short level = reader.readShort();
                        pet.petLevel = level;
                        reader.readShort();
                        pet.petStage = reader.readShort();
                        reader.readByte();
                        pet.iconId = reader.readShort();
                        pet.name = reader.readUTF();
                        int feedValue = reader.readInt();
                        pet.feedValue = feedValue;
                        pet.minValue = reader.readShort();
                        pet.maxValue = reader.readShort();
                        if (slot == 8) {
                            GameState.petSlotInfo[0][0] = petId;
                            GameState.petSlotInfo[0][1] = feedValue;
                            GameState.petSlotInfo[0][3] = level;
                        }
                        GameScreen.getInstance();
                        GameScreen.cacheImage(pet.iconId, "prop");
                        pets.put(new Integer(pet.slot), pet);
                    }
                    // The player's pet table is replaced as a whole, and MenuScreen.refreshPets
                    // then redraws from it.
                    Player.current.pets = pets;
                    MenuScreen.getInstance();
                    MenuScreen.refreshPets();
                    return pType;
                }
                // Pet skill ids. The active ids go into a new GameConfig.intArrayAy, sized by the
                // byte count, and the second int of each pair is skipped. Passive ids are read and
                // discarded.
                case 14872: {
                    reader.readInt();
                    byte activeCount;
                    GameConfig.intValueAx = activeCount = reader.readByte();
                    GameConfig.intArrayAy = new int[activeCount];
                    for (int i = 0; i < activeCount; i++) {
                        int skillId = reader.readInt();
                        reader.readInt();
                        GameConfig.intArrayAy[i] = skillId;
                    }
                    byte passiveCount = reader.readByte();
                    for (int i = 0; i < passiveCount; i++) {
                        reader.readInt();
                    }
                    return pType;
                }
                // Passes three long values to GameScreen.syncTime.
                case 15105: {
                    long first = reader.readLong();
                    long second = reader.readLong();
                    long third = reader.readLong();
                    GameScreen.getInstance().syncTime(first, second, third);
                    return pType;
                }
                // Replaces the player's point total in GameConfig.
                case 15106:
                    GameConfig.points = reader.readInt();
                    return pType;
                // Shop catalogue. A first byte of 1 carries a fresh catalogue that replaces the
                // cached one. Any other value rebuilds mallTable from the locally cached records,
                // using the category names kept from the last update.
                case 15109: {
                    SharedFont.getInstance();
                    new StringBuffer("8026\u83b7\u5f97\u5546\u57ce\u6570\u636e\u89e3\u6790\uff1a")
                            .append(System.currentTimeMillis());
                    SharedFont.release();
                    byte hasUpdate;
                    if ((hasUpdate = reader.readByte()) == 1) {
                        SharedFont.getInstance();
                        new StringBuffer("8026\u66f4\u65b0\u89e3\u6790\u5f00\u59cb\uff1a")
                                .append(System.currentTimeMillis());
                        SharedFont.release();
                        // Old category stores are deleted before the new names overwrite
                        // mallCategories, because after that the old names can no longer be
                        // reached.
                        if (GameState.mallCategories != null) {
                            for (int i = 0; i < GameState.mallCategories.length; i++) {
                                RecordCache.delete(GameState.mallCategories[i]);
                            }
                        }
                        GameState.mallVersion = reader.readShort();
                        byte tabCount = reader.readByte();
                        // Each tab is kept as a pair of strings: its name and its byte value as
                        // text.
                        GameState.mallTabs = new Vector<>(1, 1);
                        for (int i = 0; i < tabCount; i++) {
                            String tabName = reader.readUTF();
                            SharedFont.getInstance();
                            new StringBuffer("MALL_EXTEND_LIST: ").append(tabName);
                            SharedFont.release();
                            String[] tab = {new StringBuffer().append(tabName).toString(),
                                    new StringBuffer().append(reader.readByte()).toString()};
                            GameState.mallTabs.addElement(tab);
                        }
                        byte categoryCount = reader.readByte();
                        GameState.mallNotice = reader.readUTF();
                        // With no categories, a notice is shown, and mallTable and the saved index
                        // are left as they were.
                        if (categoryCount > 0) {
                            Hashtable mall = new Hashtable<>(categoryCount);
                            GameState.mallCategories = new String[categoryCount];
                            GameState.mallPageSizes = new byte[categoryCount];
                            for (int i = 0; i < categoryCount; i++) {
                                String category = reader.readUTF();
                                GameState.mallCategories[i] = category;
                                short goodsCount = reader.readShort();
                                // rounded up to a whole number of 8-slot rows
                                GameState.getInstance().slotCount = (byte) (goodsCount / 8 + 1 << 3);
                                GameState.mallPageSizes[i] = GameState.getInstance().slotCount;
                                Hashtable goods = new Hashtable<>(goodsCount);
                                if (goodsCount > 0) {
                                    for (short j = 0; j < goodsCount; j++) {
                                        PlayerSave item;
                                        (item = new PlayerSave()).slot = i;
                                        item.itemId = reader.readInt();
                                        item.name = reader.readUTF();
                                        item.quality = reader.readByte();
                                        item.color = GameConfig.qualityColors[item.quality];
                                        item.iconId = reader.readShort();
                                        item.description = reader.readUTF();
                                        item.sellPrice = reader.readInt();
                                        item.limit = reader.readShort();
                                        item.linkSlot = reader.readByte();
                                        item.count = reader.readShort();
                                        goods.put(new Integer(j), item);
                                        // Every item is also written to the record store named
                                        // after its category. The store is closed after the
                                        // category's last item, even when the category has no
                                        // goods.
                                        RecordCache.write(category, item.toBytes());
                                    }
                                }
                                RecordCache.close(category);
                                mall.put(new Integer(i), goods);
                            }
                            // The "XJMALL" store is cleared before the new index is saved, so only
                            // the latest version, notice, categories, page sizes and tabs remain.
                            SystemBridge.deleteStore("XJMALL");
                            SystemBridge.saveMallIndex(GameState.mallVersion, GameState.mallNotice, GameState.mallCategories,
                                    GameState.mallPageSizes, GameState.mallTabs);
                            GameState.getInstance().mallTable = mall;
                        } else {
                            GameCanvas.getInstance().showNotice("T\u1ea1m th\u1eddi ch\u01b0a c\u00f3 th\u01b0\u01a1ng ph\u1ea9m");
                        }
                        SharedFont.getInstance();
                        new StringBuffer("8026\u66f4\u65b0\u89e3\u6790\u7ed3\u675f\uff1a")
                                .append(System.currentTimeMillis());
                        SharedFont.release();
                    } else {
                        SharedFont.getInstance();
                        new StringBuffer("8026\u4e0d\u66f4\u65b0\u8bfbRMS\u5f00\u59cb\uff1a")
                                .append(System.currentTimeMillis());
                        SharedFont.release();
                        // Without stored category names there is nothing to load, and mallTable is
                        // left unchanged.
                        if (GameState.mallCategories != null) {
                            int length = GameState.mallCategories.length;
                            GameState.getInstance().mallTable = new Hashtable<>(length);
                            for (int i = 0; i < length; i++) {
                                String category;
                                // Each category's goods are loaded from its record store and keyed
                                // by category index, matching the layout built in the update
                                // branch.
                                Hashtable goods = RecordCache.load(category = GameState.mallCategories[i]);
                                GameState.getInstance().mallTable.put(new Integer(i), goods);
                                RecordCache.close(category);
                            }
                        }
                        SharedFont.getInstance();
                        new StringBuffer("8026\u4e0d\u66f4\u65b0\u8bfbRMS\u7ed3\u675f\uff1a")
                                .append(System.currentTimeMillis());
                        SharedFont.release();
                    }
                    SharedFont.getInstance();
                    new StringBuffer("8026\u663e\u793a\u5546\u57ce\u7ed3\u675f\uff1a")
                            .append(System.currentTimeMillis());
                    SharedFont.release();
                    return pType;
                }
                // Payment order result. The channel name comes from payChannels at the menu's
                // selected index. The order id, amount, points, state, channel and channel name
                // are kept as six strings in payInfo.
                case 15110: {
                    String orderId = reader.readUTF();
                    int amount = reader.readInt();
                    int points = reader.readInt();
                    byte state = reader.readByte();
                    short channel = reader.readShort();
                    String channelName = ((String[]) GameState.getInstance().payChannels
                            .elementAt(MenuScreen.getInstance().selectedIndex()))[1];
                    String[] info = {orderId, new StringBuffer().append(amount).toString(),
                            new StringBuffer().append(points).toString(),
                            new StringBuffer().append(state).toString(),
                            new StringBuffer().append(channel).toString(), channelName};
                    GameState.getInstance().payInfo = info;
                    GameScreen.getInstance();
                    // The order page -18 opens only while screen -16 is showing.
                    if (GameScreen.isScreen(-16)) {
                        MenuScreen.getInstance().openPage((byte) -18, "\u70b9\u6570\u5145\u503c");
                    }
                    return pType;
                }
                // Payment methods and options. Each is stored as a six-string row: methods fill
                // [2], [3] and [5], and options fill all six. Options are present only when the
                // method count is nonzero.
                case 15112: {
                    byte methodCount;
                    if ((methodCount = reader.readByte()) != 0) {
                        GameState.getInstance().payMethods = new Vector<>(2, 2);
                        for (int i = 0; i < methodCount; i++) {
                            String[] row = new String[6];
                            byte methodId = reader.readByte();
                            String name = reader.readUTF();
                            String note = reader.readUTF();
                            row[2] = new StringBuffer().append(methodId).toString();
                            row[3] = name;
                            row[5] = note;
                            GameState.getInstance().payMethods.addElement(row);
                        }
                        byte optionCount;
                        if ((optionCount = reader.readByte()) != 0) {
                            GameState.getInstance().payOptions = new Vector<>(3, 1);
                            for (int i = 0; i < optionCount; i++) {
                                String[] row = new String[6];
                                byte optionId = reader.readByte();
                                String optionName = reader.readUTF();
                                byte methodId = reader.readByte();
                                String methodName = reader.readUTF();
                                int amount = reader.readInt();
                                String note = reader.readUTF();
                                row[0] = new StringBuffer().append(optionId).toString();
                                row[1] = optionName;
                                row[2] = new StringBuffer().append(methodId).toString();
                                row[3] = methodName;
                                row[4] = new StringBuffer().append(amount).toString();
                                row[5] = note;
                                GameState.getInstance().payOptions.addElement(row);
                            }
                        }
                    }
                    GameScreen.getInstance();
                    // The payment panel -18 opens only when screen -16 or screen -30 is present;
                    // with neither, the data is stored and nothing opens.
                    if (!GameScreen.hasScreen(-16)) {
                        GameScreen.getInstance();
                        if (!GameScreen.hasScreen(-30)) {
                            return pType;
                        }
                    }
                    FrameRenderer.getInstance();
                    FrameRenderer.clearSelection();
                    PanelManager.getInstance().open((byte) -18);
                    return pType;
                }
                case 15124: {
                    String detail = reader.readUTF();
                    GameState.getInstance().recordDetail = detail;
                    // readUTF returns a string or throws, so the detail dialog -26 opens whenever
                    // the field was read.
                    if (detail != null) {
                        GameScreen.getInstance();
                        GameScreen.openDialog((byte) -26, "\u660e\u7ec6\u67e5\u8be2");
                    }
                    return pType;
                }
                // Ping reply. The sent time is the client's own stamp echoed back, and serverAt is
                // the server's stamp. The download time is now minus serverAt and the total is now
                // minus sentAt; for example, sentAt 1000, serverAt 1120 and now 1300 give D:180
                // and T:300.
                case 15366: {
                    int sequence = reader.readInt();
                    long sentAt = reader.readLong();
                    long uploadTime = reader.readLong();
                    long serverAt = reader.readLong();
                    reader.readUTF();
                    long now;
                    long downloadTime = (now = System.currentTimeMillis()) - serverAt;
                    long totalTime = now - sentAt;
                    String line = new StringBuffer().append(sequence).append(" .U:").append(uploadTime).append("/D:")
                            .append(downloadTime).append("/T:").append(totalTime).append("ms\n").toString();
                    // The total is added to the running latency sum and the count is incremented.
                    // The log line is keyed by sequence number, so a repeated sequence replaces
                    // its older line.
                    GameConfig.totalLatency += totalTime;
                    GameConfig.pingLog.put(new Integer(sequence), line);
                    GameConfig.pingCount++;
                    MenuScreen.getInstance().debugView.update();
                    return pType;
                }
                // NPC quest mark. State 1 carries a mark text, sets markState to 1, and makes a
                // positive dropRate negative; any other state clears the mark and makes a negative
                // dropRate positive. Nothing changes while questTable is null or the NPC id is
                // unknown.
                case 16657: {
                    byte state = reader.readByte();
                    int npcId = reader.readInt();
                    if (state == 1) {
                        String mark = reader.readUTF();
                        if (GameState.getInstance().questTable != null) {
                            GameScreen.getInstance();
                            NpcSprite2 npc;
                            if ((npc = GameScreen.getById(npcId)) != null) {
                                npc.setHeadText(mark);
                                npc.markState = 1;
                                // Negating the byte flips the sign, so 5 becomes -5 and back
                                // again. A dropRate of -128 stays -128, since its negation does
                                // not fit in a byte.
                                if (GameScreen.getInstance().dropRate > 0) {
                                    GameScreen.getInstance().dropRate = (byte) -GameScreen.getInstance().dropRate;
                                }
                                return pType;
                            }
                        }
                        return pType;
                    }
                    if (GameState.getInstance().questTable != null) {
                        GameScreen.getInstance();
                        NpcSprite2 npc;
                        if ((npc = GameScreen.getById(npcId)) != null) {
                            npc.markState = 0;
                            npc.mark = null;
                            if (GameScreen.getInstance().dropRate < 0) {
                                GameScreen.getInstance().dropRate = (byte) -GameScreen.getInstance().dropRate;
                            }
                            return pType;
                        }
                    }
                    return pType;
                }
                // Partner list. partnerFlag is cleared before readPartners, so it is true
                // afterwards only if the read set it. The returned tier index is then configured
                // with 0, 2, 1.
                case 23042: {
                    byte partnerCount = reader.readByte();
                    GameState.getInstance().partnerCount = partnerCount;
                    GameState.getInstance().partnerFlag = false;
                    if (partnerCount > 0) {
                        GameState state = GameState.getInstance();
                        FrameRenderer.getInstance();
                        state.tierIndex = FrameRenderer.readPartners(reader, partnerCount);
                        if (GameState.getInstance().tierIndex != null) {
                            GameState.getInstance().tierIndex.configure((byte) 0, (byte) 2, (byte) 1);
                        }
                        // Dialog -50 opens only when the read raised partnerFlag, and the flag is
                        // then cleared again.
                        if (GameState.getInstance().partnerFlag) {
                            GameScreen.getInstance();
                            GameScreen.openDialog((byte) -50, "");
                            GameState.getInstance().partnerFlag = false;
                        }
                        return pType;
                    }
                    // With no partners, dialog -50 opens and a notice is shown.
                    GameScreen.getInstance();
                    GameScreen.openDialog((byte) -50, "");
                    GameCanvas.getInstance().showNotice("B\u1ea1n kh\u00f4ng c\u00f3 \u0111\u1ed1i t\u00e1c");
                    return pType;
                }
                // Sets the local player's guild name, after one int is skipped.
                case 23318: {
                    reader.readInt();
                    String guildName = reader.readUTF();
                    Player.current.guildName = guildName;
                    return pType;
                }
                // Tutorial step 1. A state of 0 hides it and clears showTutorial; any other state
                // shows it and sets the flag.
                case 23825: {
                    reader.readByte();
                    byte state;
                    if ((state = reader.readByte()) == 0) {
                        GameScreen.getInstance().hideTutorial((short) 1);
                        GameScreen.getInstance().showTutorial = false;
                        return pType;
                    }
                    GameScreen.getInstance().showTutorialStep((short) 1);
                    GameScreen.getInstance().showTutorial = true;
                    return pType;
                }
                // A tip is shown at once unless GameScreen is in auto mode; in auto mode it is
                // kept on GameState. hasTip is set in both cases.
                case 23826: {
                    String title = reader.readUTF();
                    String text = reader.readUTF();
                    if (!GameScreen.getInstance().autoMode) {
                        FrameRenderer.getInstance();
                        FrameRenderer.showTip(title, text);
                    } else {
                        GameState.getInstance().pendingTipTitle = title;
                        GameState.getInstance().pendingTipText = text;
                    }
                    if (!GameState.getInstance().hasTip) {
                        GameState.getInstance().hasTip = true;
                    }
                    return pType;
                }
                // Health and mana of one unit. Type 2 uses mailTable and also updates the minimum
                // values through GameScreen; type 3 uses friendTable.
                case 23827: {
                    byte type = reader.readByte();
                    int ownerId = reader.readInt();
                    BattleUnit unit = null;
                    int hp = reader.readInt();
                    if (type == 2 && GameState.getInstance().mailTable != null) {
                        GameScreen.getInstance();
                        GameScreen.setMinValue((Assets) GameState.getInstance().mailTable.get(new Integer(ownerId)), hp, -1);
                        unit = (BattleUnit) GameState.getInstance().mailTable.get(new Integer(ownerId));
                    } else if (type == 3 && GameState.getInstance().friendTable != null) {
                        unit = (BattleUnit) GameState.getInstance().friendTable.get(new Integer(ownerId));
                    }
                    // The later fields are read only when a unit was found. maxHp always follows,
                    // but mp and maxMp follow only for units that use mana; for a type 2 unit, the
                    // mp value is also passed on as its maximum-value entry.
                    if (unit != null) {
                        unit.hp = hp;
                        unit.maxHp = reader.readInt();
                        if (unit.hasMana) {
                            unit.mp = reader.readInt();
                            if (type == 2 && GameState.getInstance().mailTable != null) {
                                GameScreen.getInstance();
                                GameScreen.setMaxValue((Assets) GameState.getInstance().mailTable.get(new Integer(ownerId)), unit.mp, -1);
                                unit = (BattleUnit) GameState.getInstance().mailTable.get(new Integer(ownerId));
                            }
                            unit.maxMp = reader.readInt();
                            return pType;
                        }
                    }
                    return pType;
                }
                // Opens prompt 5 with the text sent by the server.
                case 23828: {
                    String text = reader.readUTF();
                    GameScreen.getInstance().openPrompt((byte) 5, text);
                    return pType;
                }
                // Stores the sender, value and note of a request, then opens popup -21.
                case 23829: {
                    int requestFrom = reader.readInt();
                    int requestValue = reader.readInt();
                    String requestNote = reader.readUTF();
                    GameState.getInstance().requestFrom = requestFrom;
                    GameState.getInstance().requestValue = requestValue;
                    GameState.getInstance().requestNote = requestNote;
                    GameScreen.getInstance().openPopup((byte) -21);
                    return pType;
                }
                // Stores the challenge state as sent; 0 and nonzero values both end up stored
                // unchanged.
                case 24082: {
                    byte state;
                    if ((state = reader.readByte()) == 0) {
                        GameScreen.getInstance().challengeState = 0;
                        return pType;
                    }
                    GameScreen.getInstance().challengeState = state;
                    return pType;
                }
                // Stores the challenge id on GameScreen.
                case 24083: {
                    int challengeId = reader.readInt();
                    GameScreen.getInstance().challengeId = challengeId;
                    return pType;
                }
                // Duel protocol. Kind 1 is an incoming challenge, kind 2 starts a duel at a tile
                // for a duration, and kind 3 ends it after skipping a byte.
                case 24834: {
                    byte kind;
                    if ((kind = reader.readByte()) == 1) {
                        int challengerId = reader.readInt();
                        String challengerName = reader.readUTF();
                        GameState.getInstance().challengerId = challengerId;
                        // The challenge dialog appears only when GameScreen allows dialog 13 now.
                        // The challenger id is stored either way, so a later answer can refer to
                        // it.
                        if (GameScreen.getInstance().canShowDialog((byte) 13, (byte) 2)) {
                            TradeScreen.getInstance()
                                    .show((byte) 13,
                                    new StringBuffer().append(challengerName)
                                    .append("\u0110\u00e3 g\u1eedi cho b\u1ea1n l\u1eddi khi\u00eau chi\u1ebfn, ch\u1ea5p nh\u1eadn\uff1f")
                                    .toString(), (byte) 2);
                        }
                        return pType;
                    }
                    if (kind == 2) {
                        int duelId = reader.readInt();
                        byte tileX = reader.readByte();
                        byte tileY = reader.readByte();
                        short duration = reader.readShort();
                        GameScreen.getInstance().startDuel(duelId, tileX, tileY, duration);
                        return pType;
                    }
                    if (kind == 3) {
                        reader.readByte();
                        GameScreen.getInstance().endDuel(true);
                    }
                    return pType;
                }
                // Unknown types are ignored and their bytes left unread; the type is still
                // returned.
                default:
                    return pType;
            }
            // Reached only by types 11007 and 11574. The resource table is overwritten in place
            // only when the sent count equals its length; otherwise nothing more is read and the
            // table keeps its entries.
            SharedFont.getInstance();
            SharedFont.release();
            int entryCount = reader.readInt();
            if (ResourceTable.entries.length == entryCount) {
                for (int i = 0; i < entryCount; i++) {
                    String first = reader.readUTF();
                    String second = reader.readUTF();
                    String third = reader.readUTF();
                    // The three strings are stored in the order column 1, column 0, column 2: the
                    // first string read goes to [1] and the second to [0].
                    ResourceTable.entries[i][1] = first;
                    ResourceTable.entries[i][0] = second;
                    ResourceTable.entries[i][2] = third;
                }
            }
            return pType;
        } catch (Exception e) {
            e.printStackTrace();
            return pType;
        }
    }
}
