/*
 * Decodes one server packet held in a byte array and applies it to the client. The leading
 * big-endian short is the opcode, and a single switch reads the rest of the payload field by field
 * with a DataInputStream. Handlers keep no state of their own: they write into shared singletons
 * and static holders such as GameData, GameConfig, Hero.instance, AccountScreen, TileMap and the
 * screen classes, and some reply at once through PacketSender. Because the stream is read strictly
 * in order, each handler must read every field the server sends, in wire order, even fields it
 * then ignores. An exception ends the handler where it stands, earlier writes stay in place, and
 * the opcode is still returned.
 */
package net;

import data.Actor;
import data.DuelEntry;
import data.Effects;
import data.Hero;
import data.ItemInfo;
import data.BagSprite;
import data.Monster;
import data.Npc;
import data.NpcSprite;
import data.Pet;
import data.FrameRenderer;
import data.PlayerSettings;
import data.QuestTracker;
import data.SaveData;
import data.SlotCache;
import data.CatalogEntry;
import data.TileMap;
import data.UnitData;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import game3.ScreenManager;
import game.ui2.AccountScreen;
import game.ui2.ActionMenu;
import game.ui2.ComposeForm;
import game.ui2.DialogView;
import game.ui2.GameScreen;
import game.ui2.LoadingScreen;
import game.ui2.MenuScreen;
import game.ui2.TradeWindow;
import store.ActionTimer;
import text.AccountStore;
import text.FontManager;
import text.ResourceLoader;
import text.Sprite;
import text.TextPager;
import text.TextSegment;
import app.ui.BagPanel;
import app.ui.Painter;
import app.ui.UiConstants;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Holds only the static dispatcher and has no fields, so every effect of a packet lands in the
 * shared game objects that each case names.
 */
public final class PacketDispatcher {
    /**
     * Returns the opcode read from the packet, or -1 when the array is too short to hold even that
     * first short, because the EOFException is caught below. A few cases return early, which skips
     * the rest of their own case but still reports the opcode to the caller.
     */
    public static short parsePacket(byte[] data) {
        short opcode = -1;
        try {
            // Wraps the array so that every read advances one cursor. DataInputStream reads
            // big-endian integers and modified UTF-8 strings with a two-byte length prefix, which
            // is the wire format every case below assumes.
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
            opcode = stream.readShort();
            // When the opcode matches the one stored in GameConfig.portShortB, the round trip is
            // timed. isPlaying is cleared, timeLong takes the current clock, and a line joining
            // portShort, '>', portShortB and the milliseconds elapsed since timeLongB goes into
            // messageList. With timeLongB at 1000 and the clock at 1250, the appended figure is
            // 250.
            if (GameConfig.portShortB == opcode) {
                GameConfig.isPlaying = false;
                GameConfig.timeLong = System.currentTimeMillis();
                String str = new StringBuffer("").append(GameConfig.portShort).append(">").append(GameConfig.portShortB).append("").append(GameConfig.timeLong - GameConfig.timeLongB).toString();
                // The list is cleared before the add, so it never holds more than six lines: at
                // size 5 the new line makes 6, and at size 6 the list is emptied and restarts at
                // 1.
                if (GameConfig.messageList.size() > 5) {
                    GameConfig.messageList.removeAllElements();
                }
                GameConfig.messageList.addElement(str);
            }
            // Opcode-specific handler
            switch (opcode) {
                // Server list after login. The handler marks the connection as reconnecting,
                // copies the world into Cell.SpeedTable, and reads the page index and a user
                // string. When the screen manager is ready and a last server is known, it starts
                // loading from that server address joined with both values.
                case 735: {
                    ServerConnection.getInstance().reconnecting = true;
                    Cell.SpeedTable = GameWorld.getInstance().world;
                    AccountScreen.getInstance().remember = true;
                    GameConfig.pageIndex = stream.readInt();
                    String userInfo = stream.readUTF();
                    if (ScreenManager.getInstance().ready && GameData.lastServer != null) {
                        ServerConnection.startLoading(new StringBuffer().append(GameData.lastServer).append(GameConfig.pageIndex).append(userInfo).toString());
                    }
                    // The count is a signed byte and sizes all four parallel arrays. A negative
                    // count throws NegativeArraySizeException, which falls to the outer catch and
                    // leaves the rest of the packet unread.
                    byte itemCount = stream.readByte();
                    GameConfig.itemNames = new String[itemCount];
                    GameConfig.itemIds = new short[itemCount];
                    GameConfig.itemFlags = new boolean[itemCount];
                    GameConfig.itemData = new byte[itemCount];
                    // Record ids are used as id - 1, so the server is expected to number entries
                    // from 1 to itemCount; any other value throws ArrayIndexOutOfBoundsException.
                    short[] serverIds = new short[itemCount];
                    byte k = 0;

                    // Each record is an id byte, a server short, a name, a flag byte (true only
                    // when it is 1) and a data byte. The four values after the id are always read
                    // together, so the stream stays aligned whichever branch stores them.
                    for (byte slot = 0; slot < itemCount; ++slot) {
                        byte id = stream.readByte();
                        // the last used server is moved to the first entry; when the list lacks
                        // it, the entry that would run past the end takes the first entry
                        if (AccountStore.lastServerId >= 0 && AccountStore.lastServerId < itemCount) {
                            serverIds[id - 1] = stream.readShort();
                            // Worked example with itemCount 3 and lastServerId 2. Server ids 1, 2,
                            // 3 land as [2, 1, 3]: 1 goes to index 1, the match goes to index 0
                            // and 3 goes to index 2. With ids 5, 6, 7 nothing matches, so 5 and 6
                            // fill indexes 1 and 2, k reaches 2, and 7 takes index 0, giving [7,
                            // 5, 6].
                            if (serverIds[id - 1] == AccountStore.lastServerId || k == itemCount - 1) {
                                GameConfig.itemIds[0] = serverIds[id - 1];
                                GameConfig.itemNames[0] = stream.readUTF();
                                GameConfig.itemFlags[0] = stream.readByte() == 1;
                                GameConfig.itemData[0] = stream.readByte();
                            } else {
                                ++k;
                                GameConfig.itemIds[k] = serverIds[id - 1];
                                GameConfig.itemNames[k] = stream.readUTF();
                                GameConfig.itemFlags[k] = stream.readByte() == 1;
                                GameConfig.itemData[k] = stream.readByte();
                            }
                        } else {
                            // Without a usable lastServerId, only the id bytes decide the order:
                            // the record with id 1 goes to index 0, id 2 to index 1, and so on.
                            GameConfig.itemIds[id - 1] = stream.readShort();
                            GameConfig.itemNames[id - 1] = stream.readUTF();
                            GameConfig.itemFlags[id - 1] = stream.readByte() == 1;
                            GameConfig.itemData[id - 1] = stream.readByte();
                        }
                    }
                    // Tells the account screen to show the newly built server list on its next
                    // update.
                    AccountScreen.getInstance().pendingServerList = true;
                    // A non-empty username means the credentials were typed in this session, so
                    // they are stored along with the show-password choice. Otherwise the values
                    // already loaded by AccountStore are written back unchanged.
                    if (!AccountScreen.getInstance().username.equals("")) {
                        AccountStore.saveSetting(AccountScreen.getInstance().showPassword);
                        AccountStore.saveAccount(AccountScreen.getInstance().username, AccountScreen.getInstance().password, AccountScreen.getInstance().remember);
                    } else {
                        AccountStore.saveAccount(AccountStore.savedUsername, AccountStore.savedPassword, AccountStore.savedRemember);
                        AccountStore.saveSetting(AccountStore.savedShowPassword);
                    }
                    // Combo names arrive in opcode 784. They are requested only while comboNames
                    // is still null, so a repeated login does not ask again once the list is
                    // filled.
                    if (GameData.getInstance().comboNames == null) {
                        PacketSender.getInstance();
                        PacketSender.sendCode668();
                    }
                    break;
                }
                // A text message for the account screen. When the test on the message passes, it
                // is shown in the account screen's own dialog and the case ends. Otherwise the
                // popup is dropped, the text goes to the canvas message area and the soft keys are
                // reset.
                case 736: {
                    String msg = stream.readUTF();
                    if (msg.indexOf("") != -1) {
                        AccountScreen.getInstance().showMessage(msg, (byte) 0, (byte) -1);
                        break;
                    }
                    AccountScreen.getInstance().popup = null;
                    GameCanvas.getInstance().addMessage(msg);
                    AccountScreen.getInstance().setSoftkeys((byte) 0, (byte) -1, (byte) 1);
                    break;
                }
                // Two lookup tables come back to back in this payload. Each init must run before
                // its load, and the first table must be read in full before the second starts.
                // After both, character creation is flagged as pending, a default slot is chosen
                // and any loading screen moves to 100 percent.
                case 738: {
                    GameCanvas.getInstance().initDgTable();
                    GameCanvas.getInstance().loadDgData(stream);
                    GameCanvas.getInstance().initDhTable();
                    GameCanvas.getInstance().loadDhData(stream);
                    AccountScreen.getInstance().pendingCharCreate = true;
                    AccountScreen.getInstance().selectDefaultSlot();
                    if (LoadingScreen.getInstance() != null) {
                        LoadingScreen.getInstance().setProgress(100);
                    }
                    break;
                }
                // Character list for the account. The payload is a short that is skipped, a count,
                // then count slot bytes, then count character records. Slot k of the first array
                // is the key for record k of the second, so both loops must keep the same order.
                case 750: {
                    Cell.SpeedTable = GameWorld.getInstance().world;
                    stream.readShort();
                    byte characterCount = stream.readByte();
                    FontManager.getInstance();
                    new StringBuffer("").append(characterCount);
                    FontManager.release();
                    AccountScreen.getInstance().initCharacterSlots();
                    if (characterCount > 0) {
                        byte[] slots = new byte[characterCount];
                        // All slot numbers are read before any record, because the records follow
                        // the whole slot array on the wire.
                        for (byte k = 0; k < characterCount; k++) {
                            slots[k] = stream.readByte();
                        }

                        for (byte k = 0; k < characterCount; k++) {
                            int playerId = stream.readInt();
                            String playerName = stream.readUTF();
                            FontManager.getInstance();
                            new StringBuffer("_name:").append(playerName);
                            FontManager.release();
                            byte vocation = stream.readByte();
                            FontManager.getInstance();
                            new StringBuffer("_vocationDesc:").append(vocation);
                            FontManager.release();
                            byte race = stream.readByte();
                            byte gender = stream.readByte();
                            short level = stream.readShort();

                            // fillCharacter sets the basic fields, and readAppearance then reads
                            // the appearance block that follows each record. readAppearance must
                            // run before the image checks, which use the names it fills in.
                            DuelEntry entry = new DuelEntry();
                            AccountScreen.getInstance();
                            AccountScreen.fillCharacter(entry, playerId, playerName, vocation, level, gender, race);
                            entry.readAppearance(stream);
                            // If either the body image under /equip/ or its data file cannot be
                            // loaded, part 2 falls back to the default body parts for this body
                            // type, so a character with missing art still has a body to draw.
                            if (Sprite.loadImage(5, new StringBuffer("/equip/").append(entry.bodyImage).append(".png").toString()) == null
                                    || Sprite.loadData(5,
                                    new StringBuffer("/equip/").append(entry.bodyData).append("").toString()) == null) {
                                Effects.getInstance();
                                short[] parts = Effects.defaultBodyParts(entry.bodyType);
                                entry.setPart(2, parts[0], parts[1]);
                            }
                            // The same fallback applies to the weapon: a missing /weapon/ image or
                            // data file puts the default weapon parts for the weapon type into
                            // part 4.
                            if (Sprite.loadImage(6, new StringBuffer("/weapon/").append(entry.weaponImage).append(".png").toString()) == null
                                    || Sprite.loadData(6,
                                    new StringBuffer("/weapon/").append(entry.weaponData).append("").toString()) == null) {
                                Effects.getInstance();
                                short[] parts = Effects.defaultWeaponParts(entry.weaponType);
                                entry.setPart(4, parts[0], parts[1]);
                            }
                            // Each listed character starts in animation state 0, direction 2, at
                            // frame 0, so the selection screen shows every character in the same
                            // pose.
                            entry.setAnimation((byte) 0, (byte) 2, (byte) 1);
                            entry.setFrame(0);
                            // Entries are keyed by the slot byte, so if one packet repeats a slot
                            // number, only the later character is kept.
                            AccountScreen.getInstance().characterSlots.put(new Integer(slots[k]), entry);
                        }

                    }
                    // Once all slots are filled, the panel opens, a loading message is shown and
                    // the next request is sent through PacketSender.
                    GameCanvas.getInstance().setPanelOpen(true);
                    AccountScreen.getInstance().showMessage("Đang tải dữ liệu nhân vật", (byte) -1, (byte) -1);
                    PacketSender.getInstance();
                    PacketSender.sendTargetShort();
                    break;
                }
                // Redirect to another game server. The port goes into Cell.SpeedTable and the
                // three URLs go into GameData. The current channel is detached before the new
                // socket connection opens, and the session code is sent only after connect, so it
                // travels over the new link.
                case 751: {
                    int port = stream.readInt();
                    Cell.SpeedTable = port;
                    String httpURLAddr = stream.readUTF();
                    String httpURLContext = stream.readUTF();
                    String socketUrl = stream.readUTF();
                    FontManager.getInstance();
                    new StringBuffer("_httpURLAddr:").append(httpURLAddr);
                    FontManager.release();
                    FontManager.getInstance();
                    new StringBuffer("_httpURLContext:").append(httpURLContext);
                    FontManager.release();
                    FontManager.getInstance();
                    new StringBuffer("_socketUrl:").append(socketUrl);
                    FontManager.release();
                    FontManager.getInstance();
                    new StringBuffer("Rms.blnSelectHttp:").append(false);
                    FontManager.release();

                    GameData.httpUrlAddress = httpURLAddr;
                    GameData.httpUrlContext = httpURLContext;
                    GameData.socketUrl = socketUrl;
                    ServerConnection.getInstance().detachChannel(ServerConnection.getInstance().channel);
                    GameData.redirected = true;
                    ServerConnection.getInstance().connect((byte) 2, socketUrl);
                    PacketSender.getInstance();
                    PacketSender.sendSessionCode();
                    break;
                }
                // A character was deleted. Only slots 0 to 2 are searched, and the first slot
                // whose roleId matches is removed. The popup then closes and the saved slot is
                // selected again.
                case 752: {
                    int deletePlayerId = stream.readInt();
                    for (byte slot = 0; slot < 3; ++slot) {
                        if (AccountScreen.getInstance().characterSlots.containsKey(new Integer(slot)) && ((DuelEntry) AccountScreen.getInstance().characterSlots.get(new Integer(slot))).roleId == deletePlayerId) {
                            AccountScreen.getInstance().characterSlots.remove(new Integer(slot));
                            break;
                        }
                    }
                    AccountScreen.getInstance().popup = null;
                    AccountScreen.getInstance().selectSlot((short) AccountScreen.getInstance().savedSlot[0]);
                    break;
                }
                // A character was created. The record is the slot byte, the basic fields and the
                // appearance block. The new character is stored under that slot and replaces
                // whatever the slot held.
                case 753: {
                    byte slot = stream.readByte();
                    int playerId = stream.readInt();
                    String playerName = stream.readUTF();
                    byte vocation = stream.readByte();
                    byte race = stream.readByte();
                    byte gender = stream.readByte();
                    short level = stream.readShort();

                    DuelEntry entry = new DuelEntry();
                    AccountScreen.getInstance();
                    AccountScreen.fillCharacter(entry, playerId, playerName, vocation, level, gender, race);
                    entry.readAppearance(stream);
                    AccountScreen.getInstance().pendingCharCreate = true;
                    AccountScreen.getInstance().selectSlot((short) AccountScreen.getInstance().savedSlot[0]);
                    AccountScreen.getInstance().popup = null;
                    entry.setAnimation((byte) 0, (byte) 2, (byte) 1);
                    entry.setFrame(0);
                    AccountScreen.getInstance().characterSlots.put(new Integer(slot), entry);
                    break;
                }
                // Server address update. timeLong takes the milliseconds since timeLongB, narrowed
                // to int, and the new last server is stored. When the screen manager is ready,
                // loading starts with that address joined with the current clock in milliseconds,
                // also narrowed to int.
                case 780: {
                    GameConfig.timeLong = (int) (System.currentTimeMillis() - GameConfig.timeLongB);
                    GameData.lastServer = stream.readUTF();
                    if (ScreenManager.getInstance().ready) {
                        String stamp = new StringBuffer("").append((int) System.currentTimeMillis()).toString();
                        ServerConnection.startLoading(new StringBuffer().append(GameData.lastServer).append(stamp).toString());
                    }
                    // A count of zero or less leaves GameData.serverUrls as it was and starts no
                    // workers. Only a positive count replaces the list and calls startWorkers.
                    byte noteCount = stream.readByte();
                    if (noteCount > 0) {
                        String[] notes = new String[noteCount];
                        for (byte i = 0; i < noteCount; i++) {
                            notes[i] = stream.readUTF();
                        }
                        GameData.getInstance().serverUrls = notes;
                        PacketSender.getInstance();
                        PacketSender.startWorkers();
                    }
                    break;
                }
                // Download-address packet. Only type 1 carries a body here; any other type reads
                // nothing more.
                case 782: {
                    byte type = stream.readByte();
                    FontManager.getInstance();
                    new StringBuffer("获取 游戏包下载地址").append(type);
                    FontManager.release();
                    switch (type) {
                        case 1: {
                            byte count = stream.readByte();
                            if (count > 0) {
                                // The compatibility string and the notify int are read once,
                                // before the loop, and passed to the ActionTimer built for each
                                // language and URL pair. This method does not store the new
                                // objects.
                                String compatibility = stream.readUTF();
                                int notified = stream.readInt();
                                for (int i = 0; i < count; i++) {
                                    String lang = stream.readUTF();
                                    String url = stream.readUTF();
                                    new ActionTimer(lang, url, compatibility, notified);
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                }
                // Account credentials assigned by the server. They are kept in GameData and saved
                // with both remember and show-password set to true. The popup then closes, screen
                // 7 is selected and the message is shown in the trade window with type 22.
                case 783: {
                    String account = stream.readUTF();
                    String password = stream.readUTF();
                    GameData.getInstance().nickName = account;
                    GameData.getInstance().savedPassword = password;
                    String message = stream.readUTF();
                    AccountStore.saveSetting(true);
                    AccountStore.saveAccount(account, password, true);
                    AccountScreen.getInstance().popup = null;
                    ScreenManager.getInstance().setScreen((byte) 7);
                    TradeWindow.getInstance().show((byte) 22, message, (byte) 2);
                    break;
                }
                // Combo name list. A zero length leaves elementByte, comboCount and comboNames
                // untouched. Any other length replaces all three, and the filled array is what
                // stops case 735 from asking again.
                case 784: {
                    byte type = stream.readByte();
                    short len;
                    if ((len = stream.readShort()) != 0) {
                        GameData.getInstance().elementByte = type;
                        GameData.getInstance().comboCount = len;
                        // A negative length throws here, after elementByte and comboCount have
                        // already been written.
                        GameData.getInstance().comboNames = new String[len];
                        for (int j = 0; j < len; ++j) {
                            GameData.getInstance().comboNames[j] = stream.readUTF();
                        }
                    }
                    break;
                }
                // Full stat refresh for the local hero, skipped entirely when no hero exists. The
                // reads follow the server's field order exactly. moveSpeed and honor are each read
                // twice and keep the later value, but the earlier reads are still needed to keep
                // the later fields aligned.
                case 1025: {
                    if (Hero.instance != null) {
                        Hero.instance.bonusAtk = stream.readInt();
                        Hero.instance.bonusDef = stream.readInt();
                        Hero.instance.bonusHp = stream.readInt();
                        Hero.instance.bonusMp = stream.readInt();
                        Hero.instance.hp = stream.readInt();
                        Hero.instance.hpMax = stream.readInt();
                        // Current HP is clamped as soon as the maximum is known, so hp 120 with
                        // hpMax 100 becomes 100. MP is stored without such a clamp.
                        if (Hero.instance.hp > Hero.instance.hpMax) {
                            Hero.instance.hp = Hero.instance.hpMax;
                        }
                        Hero.instance.mp = stream.readInt();
                        Hero.instance.mpMax = stream.readInt();
                        Hero.instance.strength = stream.readShort();
                        Hero.instance.agility = stream.readShort();
                        Hero.instance.stamina = stream.readShort();
                        Hero.instance.intellect = stream.readShort();
                        Hero.instance.spirit = stream.readShort();
                        Hero.instance.luck = stream.readShort();
                        Hero.instance.baseAtk = stream.readInt();
                        Hero.instance.baseDef = stream.readInt();
                        Hero.instance.baseHp = stream.readInt();
                        Hero.instance.lossCount = stream.readInt();
                        Hero.instance.drawCount = stream.readInt();
                        Hero.instance.moveSpeed = stream.readInt();
                        Hero.instance.dodgeRate = stream.readInt();
                        Hero.instance.baseMp = stream.readInt();
                        Hero.instance.maxHp = stream.readInt();
                        Hero.instance.maxMp = stream.readInt();
                        Hero.instance.moveSpeed = stream.readInt();
                        Hero.instance.maxDef = stream.readInt();
                        Hero.instance.hpText = stream.readUTF();
                        Hero.instance.levelText = stream.readUTF();
                        Hero.instance.killCount = stream.readUTF();
                        Hero.instance.factionName = stream.readUTF();
                        Hero.instance.deathCount = stream.readInt();
                        Hero.instance.gold = stream.readInt();
                        Hero.instance.honor = stream.readInt();
                        Hero.instance.rankPoints = stream.readInt();
                        Hero.instance.streak = stream.readInt();
                        Hero.instance.honor = stream.readInt();
                        Hero.instance.rateText = stream.readUTF();
                        Hero.instance.attackPeriod = stream.readShort();
                        Hero.instance.title = stream.readUTF();
                        Hero.instance.attackMode = stream.readByte();
                        Hero.instance.guild = stream.readUTF();
                        Hero.instance.guildPosition = stream.readUTF();
                        Hero.instance.guildLeader = stream.readUTF();
                        Hero.instance.guildTitle = stream.readUTF();
                        Hero.instance.rank = stream.readShort();
                        // When the panel of type -7 is open on layer 3, it is advanced so it picks
                        // up the new values. Cases 1026, 1028, 7186 and 7189 use the same check.
                        if (GameCanvas.getInstance().layer3 != null && MenuScreen.getInstance().getPanelType() == -7) {
                            MenuScreen.getInstance().advancePhase();
                        }
                        // The attribute list for BagPanel has seven entries built from six stats,
                        // with stamina at both index 2 and index 4.
                        if (MenuScreen.getInstance().listView != null) {
                            MenuScreen.getInstance();
                            BagPanel.slotTypes = new int[]{Hero.instance.strength, Hero.instance.agility, Hero.instance.stamina, Hero.instance.intellect, Hero.instance.stamina, Hero.instance.spirit, Hero.instance.luck};
                        }
                    }
                    break;
                }
                // Level change for a player on the map, found by id in menuCache. The player
                // enters state 3 and takes the new level, and HP is filled to the new maximum. MP
                // is filled too, but mpMax is replaced only when syncMaxMp is set.
                case 1026: {
                    int playerId = stream.readInt();
                    short level = stream.readShort();
                    int hp = stream.readInt();
                    int mp = stream.readInt();
                    short freePoints = stream.readShort();
                    Actor player;
                    if (GameData.getInstance().menuCache != null && (player = (DuelEntry) GameData.getInstance().menuCache.get(new Integer(playerId))) != null) {
                        player.setStateSimple((byte) 3, (byte) 3);
                        player.level = level;
                        player.hpMax = hp;
                        player.hp = hp;
                        player.animIndex = -1;
                        if (player.syncMaxMp) {
                            player.mpMax = mp;
                        }
                        player.mp = mp;
                        // For the local hero, the free points go into Hero.instance.rank and the
                        // level digits and messages are refreshed. The case then breaks before
                        // comboDigits, which is updated only for other players.
                        if (player.roleId == Hero.instance.roleId) {
                            Hero.instance.rank = freePoints;
                            GameScreen.getInstance().levelDigits = GameScreen.nameForKey((int) player.level);
                            GameCanvas.getInstance().addColoredMessage(new StringBuffer("").append(level).append("").toString(), 16642234);
                            GameScreen.getInstance().addChatMessage(new StringBuffer("").append(level).append("").toString(), (byte) 4);
                            if (GameCanvas.getInstance().layer3 != null && MenuScreen.getInstance().getPanelType() == -7) {
                                MenuScreen.getInstance().advancePhase();
                            }
                            break;
                        }
                        GameScreen.getInstance().comboDigits = GameScreen.nameForKey((int) player.level);
                    }
                    break;
                }
                // Amount change. Type 1 shows floating experience text. Type 2 posts a canvas
                // message whose wording depends on the sign; the spend wording shows the amount
                // without its sign, so -50 appears as 50.
                case 1027: {
                    byte type = stream.readByte();
                    int amount = stream.readInt();
                    if (type == 1) {
                        GameScreen.getInstance().addExpText(amount, 1);
                    } else if (type == 2) {
                        if (amount > 0) {
                            GameCanvas.getInstance().addColoredMessage(new StringBuffer("Nhận ").append(amount).append("").toString(), 16642234);
                        } else {
                            GameCanvas.getInstance().addColoredMessage(new StringBuffer("Tiêu ").append(-amount).append("").toString(), 16642234);
                        }
                    }
                    // sessionTick adds the signed amount and is floored at zero: 30 plus -50 gives
                    // -20, which becomes 0.
                    if ((Hero.sessionTick += amount) < 0) {
                        Hero.sessionTick = 0;
                    }
                    break;
                }
                // Gain with totals. The gain is shown as type 1 floating text or a type 2 message
                // and is always added to chat. The two ints that follow are stored in bonusAtk and
                // bonusHp, in that order.
                case 1028: {
                    byte type = stream.readByte();
                    int gain = stream.readInt();
                    int experience = stream.readInt();
                    if (type == 1) {
                        GameScreen.getInstance().addExpText(gain, 0);
                    } else if (type == 2) {
                        GameCanvas.getInstance().addColoredMessage(new StringBuffer("").append(gain).toString(), 16642234);
                    }
                    GameScreen.getInstance().addChatMessage(new StringBuffer("").append(gain).toString(), (byte) 0);
                    Hero.instance.bonusAtk = experience;
                    Hero.instance.bonusHp = stream.readInt();
                    if (GameCanvas.getInstance().layer3 != null && MenuScreen.getInstance().getPanelType() == -7) {
                        MenuScreen.getInstance().advancePhase();
                    }
                    break;
                }
                // Map data for the hero's area. The world is read first, so the map centers on the
                // hero tile as it stands after that read. The game state byte then becomes 1, the
                // connection timeout drops to 1000 and two follow-up requests are sent.
                case 1029: {
                    GameWorld.getInstance().readMapData(stream);
                    LoadingScreen.getInstance().setProgress(90);
                    TileMap.getInstance().centerOn(Hero.instance.tileX, Hero.instance.tileY);
                    LoadingScreen.getInstance().setProgress(100);
                    GameConfig.stateByte = 1;
                    ServerConnection.getInstance().timeoutMillis = 1000;
                    PacketSender.getInstance();
                    PacketSender.sendZero();
                    PacketSender.getInstance();
                    PacketSender.sendZero23843((byte) 0);
                    break;
                }
                // Detaches the connection and resets the world after showing trade-window message
                // type 7 on screen 7. Only when stateByte is 1 is an open compose form closed
                // first.
                case 1030: {
                    if (GameConfig.stateByte == 1) {
                        if (ComposeForm.getInstance() != null) {
                            ComposeForm.getInstance().closeAndReturn();
                        }
                        ScreenManager.getInstance().setScreen((byte) 7);
                        TradeWindow.getInstance().show((byte) 7, "", (byte) 2);
                    } else {
                        ScreenManager.getInstance().setScreen((byte) 7);
                        TradeWindow.getInstance().show((byte) 7, "", (byte) 2);
                    }

                    ServerConnection.getInstance().detachChannel(ServerConnection.getInstance().channel);
                    GameWorld.getInstance().reset();
                    break;
                }

                // Movement of a player from menuCache. The payload is an id, one skipped byte, a
                // step count with that many step bytes, then an action and a direction. Each step
                // is queued as state 1 in order, and the final pose is set after all steps; the
                // bytes are read even when the player is unknown.
                case 1032: {
                    int actorId = stream.readInt();
                    stream.readByte();
                    byte stepCount = stream.readByte();
                    // stepCount is a signed byte, so at most 127 steps fit, and a negative count
                    // throws.
                    byte[] steps = new byte[stepCount];
                    stream.readFully(steps);
                    byte action = stream.readByte();
                    byte direction = stream.readByte();
                    Actor actor;
                    if (GameData.getInstance().menuCache != null && (actor = (DuelEntry) GameData.getInstance().menuCache.get(new Integer(actorId))) != null) {
                        for (int i = 0; i < steps.length; ++i) {
                            actor.setStateSimple((byte) 1, steps[i]);
                        }
                        ((DuelEntry) actor).setAnimation((byte) 7, action, direction);
                    }
                    break;
                }

                // Replaces the text of the current dialog view, which must already exist.
                case 1043: {
                    String s = stream.readUTF();
                    DialogView.getInstance().setText(s);
                    break;
                }
                // Buff duration refresh. Each record is an actor type, a buff type, a buff id and
                // a duration short. The table row is buffType + (actorType - 1) * 8, so actor type
                // 2 with buff type 3 maps to row 11.
                case 1058: {
                    byte buffCount = stream.readByte();
                    FontManager.getInstance();
                    new StringBuffer("").append(buffCount);
                    FontManager.release();
                    for (int buffIndex = 0; buffIndex < buffCount; buffIndex++) {
                        byte actorType = stream.readByte();
                        FontManager.getInstance();
                        new StringBuffer("").append(actorType);
                        FontManager.release();
                        byte buffType = stream.readByte();
                        FontManager.getInstance();
                        new StringBuffer("").append(buffType);
                        FontManager.release();
                        int buffId = stream.readInt();
                        FontManager.getInstance();
                        new StringBuffer("").append(buffId);
                        FontManager.release();
                        short buffDuration = stream.readShort();
                        FontManager.getInstance();
                        new StringBuffer("").append(buffDuration);
                        FontManager.release();
                        // Column 0 of the row must already hold the same buff id; only then is the
                        // duration written to column 5. A row holding another buff never receives
                        // this duration.
                        if (GameData.getInstance().scoreTable[buffType + ((actorType - 1) << 3)][0] == buffId) {
                            GameData.getInstance().scoreTable[buffType + ((actorType - 1) << 3)][5] = buffDuration;
                        }
                    }
                    break;
                }
                // Sets the hero's class type from one byte.
                case 2562: {
                    byte role = stream.readByte();
                    Hero.instance.classType = role;
                    break;
                }
                // The hero left the guild. The class type returns to 0, the guild name is emptied
                // and animIndex is set to -1. When state 34 is active, the panel on layer
                // cursorIndex is removed.
                case 2563: {
                    GameCanvas.getInstance().addMessage("");
                    Hero.instance.classType = 0;
                    Hero.instance.guild = "";
                    Hero.instance.animIndex = -1;
                    if (GameScreen.isPlayerState(34)) {
                        ScreenManager.getInstance().removeLayer((int) MenuScreen.getInstance().cursorIndex);
                    }
                    break;
                }
                // Guild information for the hero. The payload holds skill ids, skill levels, guild
                // level, class type, member and online counts, a page byte, one skipped byte and a
                // member list. Offline members carry only id, name, role and the online byte;
                // online members add difficulty, level and gender.
                case 2564: {
                    byte idCount = stream.readByte();
                    Hero.instance.skillIds = new int[idCount];
                    for (byte i = 0; i < idCount; ++i) {
                        Hero.instance.skillIds[i] = stream.readInt();
                    }
                    byte mapCount = stream.readByte();
                    Hero.instance.skillLevels = new short[mapCount];
                    for (int i = 0; i < mapCount; ++i) {
                        Hero.instance.skillLevels[i] = stream.readShort();
                    }
                    Hero.instance.guildLevel = stream.readByte();
                    Hero.instance.classType = stream.readByte();
                    short memberCount = stream.readShort();
                    Hero.instance.guildMemberCount = memberCount;
                    short onlineCount = stream.readShort();
                    byte pageTotal = stream.readByte();
                    stream.readByte();
                    Hero.instance.guildOnlineCount = onlineCount;
                    byte listSize = stream.readByte();
                    Vector members = new Vector(1, 1);

                    byte index;
                    for (index = 0; index < listSize; ++index) {
                        PlayerSettings member = new PlayerSettings();
                        member.id = stream.readInt();
                        member.name = stream.readUTF();
                        member.role = stream.readByte();
                        member.online = stream.readByte() == 1;
                        if (member.online) {
                            member.setDifficulty(stream.readByte());
                            member.status = 1;
                            member.level = stream.readShort();
                            member.male = stream.readByte() == 1;
                        }

                        GameWorld.getInstance().addGuildMember(members, member);
                    }
                    // The prompt opens before the list is shown. The member vector is also kept in
                    // GameData.actorList.
                    GameScreen.openPrompt((byte) 34, Hero.instance.guild);
                    GameWorld.getInstance().hideWaiting();
                    // currentPage takes the page byte, and pageCount takes the number of records
                    // read, which equals listSize when that is positive and 0 otherwise.
                    GameData.getInstance().currentPage = (short) pageTotal;
                    GameData.getInstance().pageCount = (short) index;
                    MenuScreen.getInstance().showItems(members);
                    GameData.getInstance().actorList = members;
                    break;
                }
                // Guild invitation. All fields are read first. The dialog appears only when
                // canShowDialog allows type 12, and the guild id and inviter id are then kept for
                // the reply.
                case 2565: {
                    int inviterId = stream.readInt();
                    String name = stream.readUTF();
                    int guildId = stream.readInt();
                    String guildName = stream.readUTF();
                    if (GameScreen.getInstance().canShowDialog((byte) 12, (byte) 2)) {
                        GameWorld.getInstance().hideWaiting();
                        GameData.getInstance().inviteGuildId = guildId;
                        GameData.getInstance().inviterId = inviterId;
                        StringBuffer text = new StringBuffer();
                        text.append(name);
                        text.append("");
                        text.append(guildName);
                        text.append("");
                        TradeWindow.getInstance().show((byte) 12, text.toString(), (byte) 2);
                    }
                    break;
                }
                // A player's guild membership changed. The guild name is present only when the
                // flag byte is 1; otherwise the player gets an empty name.
                case 2566: {
                    int playerId = stream.readInt();
                    byte hasGuild = stream.readByte();
                    String guildName = "";
                    if (hasGuild == 1) {
                        guildName = stream.readUTF();
                    }
                    if (GameData.getInstance().menuCache != null) {
                        Enumeration actors = GameData.getInstance().menuCache.elements();

                        while (actors.hasMoreElements()) {
                            Actor actor = (Actor) actors.nextElement();
                            // Only the first actor with the id is updated. If it is the local
                            // hero, joining sets class type 1 and posts the guild name in color.
                            // Leaving clears the class type and guild and closes the panel when
                            // state 34 is active.
                            if (actor.roleId == playerId) {
                                actor.guild = guildName;
                                actor.animIndex = -1;
                                if (hasGuild == 1 && playerId == Hero.instance.roleId) {
                                    Hero.instance.classType = 1;
                                    GameCanvas.getInstance().addColoredMessage(new StringBuffer("").append(guildName).toString(), 12368827);
                                } else if (playerId == Hero.instance.roleId) {
                                    Hero.instance.classType = 0;
                                    Hero.instance.guild = "";
                                    Hero.instance.animIndex = -1;
                                    if (GameScreen.isPlayerState(34)) {
                                        ScreenManager.getInstance().removeLayer((int) MenuScreen.getInstance().cursorIndex);
                                    }
                                }
                                break;
                            }
                        }
                    }
                    break;
                }

                // No payload. When state 34 is active, the current page is requested again so the
                // list reflects the change.
                case 2567: {
                    if (GameScreen.isPlayerState(34)) {
                        PacketSender.getInstance();
                        PacketSender.sendSwitchAction((byte) 1, (byte) GameData.getInstance().currentPage, 1);
                    }
                    break;
                }

                // The guild notice, leader, level and member count are stored on the hero and then
                // joined into the text of a new dialog view of kind 34.
                case 2568: {
                    Hero.instance.guildNotice = stream.readUTF();
                    Hero.instance.guildLeader = stream.readUTF();
                    Hero.instance.guildLevel = stream.readByte();
                    Hero.instance.guildMemberCount = stream.readShort();
                    new DialogView("Thông tin bang", 0, (byte) 34);
                    DialogView.getInstance().setText(new StringBuffer("").append(Hero.instance.guildNotice).append("").append(Hero.instance.guildLeader).append("").append(Hero.instance.guildLevel).append("\nThành viên bang hội: ").append(Hero.instance.guildMemberCount).append("").toString());
                    break;
                }
                // Updates only the guild level and the member count.
                case 2569: {
                    Hero.instance.guildLevel = stream.readByte();
                    Hero.instance.guildMemberCount = stream.readShort();
                    break;
                }
                // Team invitation. The inviter is stored first. If the player has turned off team
                // invites, a refusal (0) is sent and the method returns at once. Otherwise dialog
                // 11 is shown when canShowDialog allows it.
                case 3074: {
                    String inviter = stream.readUTF();
                    GameData.getInstance().teamInviter = inviter;
                    if (!AccountStore.acceptTeamInvites) {
                        PacketSender.getInstance();
                        PacketSender.sendByteString((byte) 0);
                        return opcode;
                    }

                    if (GameScreen.getInstance().canShowDialog((byte) 11, (byte) 2)) {
                        TradeWindow.getInstance().show((byte) 11, new StringBuffer().append(inviter).append("").toString(), (byte) 2);
                    }
                    break;
                }
                // Full party list. Each record is quality, id, name, difficulty, gender, level,
                // role and online flag. The record whose name equals the hero's nick also copies
                // quality into stance and role into isInParty.
                case 3075: {
                    byte memberCount = stream.readByte();
                    Vector members = new Vector(memberCount, 1);

                    for (byte i = 0; i < memberCount; ++i) {
                        PlayerSettings member = new PlayerSettings();
                        member.quality = stream.readByte();
                        member.id = stream.readInt();
                        member.name = stream.readUTF();
                        member.setDifficulty(stream.readByte());
                        member.male = stream.readByte() == 1;
                        member.level = stream.readShort();
                        member.role = stream.readByte();
                        member.online = stream.readByte() == 1;
                        members.addElement(member);
                        if (member.name.equals(Hero.instance.nick)) {
                            Hero.instance.stance = member.quality;
                            Hero.instance.isInParty = member.role;
                        }
                        GameScreen.setTaskVisible(member.name, true);
                        // The icon depends on party mode and gender: with partyMode 1 a male
                        // member gets 0 and a female member 1; in any other mode they get 2 and 3.
                        if (Hero.instance.partyMode == 1) {
                            if (member.male) {
                                member.iconIndex = 0;
                            } else {
                                member.iconIndex = 1;
                            }
                        } else if (member.male) {
                            member.iconIndex = 2;
                        } else {
                            member.iconIndex = 3;
                        }
                    }

                    // The new vector replaces pendingTasks as a whole. The party list, quest list
                    // and party panel are refreshed only after it is set, since they read from it.
                    GameData.getInstance().pendingTasks = members;
                    GameWorld.getInstance().refreshPartyList();
                    GameScreen.getInstance().refreshQuestList();
                    GameCanvas.getInstance().addMessage("Tham gia nhóm");
                    GameWorld.getInstance().refreshPartyPanel();
                    break;
                }
                // One member joined. The record matches 3075 except that no online byte is sent,
                // so online is set to true here.
                case 3076: {
                    PlayerSettings member = new PlayerSettings();
                    member.quality = stream.readByte();
                    member.id = stream.readInt();
                    member.name = stream.readUTF();
                    member.setDifficulty(stream.readByte());
                    member.male = stream.readByte() == 1;
                    member.level = stream.readShort();
                    member.role = stream.readByte();
                    member.online = true;
                    if (Hero.instance.partyMode == 1) {
                        if (member.male) {
                            member.iconIndex = 0;
                        } else {
                            member.iconIndex = 1;
                        }
                    } else if (member.male) {
                        member.iconIndex = 2;
                    } else {
                        member.iconIndex = 3;
                    }

                    GameWorld.getInstance().hideWaiting();
                    GameCanvas.getInstance().addColoredMessage(new StringBuffer().append(member.name).append(" đã tham gia nhóm").toString(), 16777215);
                    GameScreen.getInstance().addQuest(member);
                    GameScreen.setTaskVisible(member.name, true);
                    GameWorld.getInstance().refreshPartyList();
                    GameScreen.getInstance().refreshQuestList();
                    GameWorld.getInstance().refreshPartyPanel();
                    break;
                }

                // One member left. The first entry in pendingTasks with the id is removed, its
                // task marker is hidden and the lists are refreshed. pendingTasks must be non-null
                // here.
                case 3077: {
                    int memberId = stream.readInt();

                    for (byte i = 0; i < GameData.getInstance().pendingTasks.size(); ++i) {
                        if (((PlayerSettings) GameData.getInstance().pendingTasks.elementAt(i)).id == memberId) {
                            GameScreen.setTaskVisible(((PlayerSettings) GameData.getInstance().pendingTasks.elementAt(i)).name, false);
                            GameData.getInstance().pendingTasks.removeElementAt(i);
                            GameScreen.getInstance().refreshQuestList();
                            GameWorld.getInstance().refreshPartyList();
                            GameWorld.getInstance().refreshPartyPanel();
                            break;
                        }
                    }
                    break;
                }

                // One field of a party member changed, chosen by the change type: 1 quality, 2
                // role, 3 online, 4 level, 5 difficulty. The member is looked up first, and
                // preparePartyUpdate runs before any change is applied.
                case 3078: {
                    byte changeType = stream.readByte();
                    int memberId = stream.readInt();
                    short value = stream.readShort();
                    if (GameData.getInstance().pendingTasks != null) {
                        PlayerSettings member = null;

                        for (byte i = 0; i < GameData.getInstance().pendingTasks.size(); ++i) {
                            if (((PlayerSettings) GameData.getInstance().pendingTasks.elementAt(i)).id == memberId) {
                                member = (PlayerSettings) GameData.getInstance().pendingTasks.elementAt(i);
                                break;
                            }
                        }
                        GameWorld.getInstance().preparePartyUpdate();
                        switch (changeType) {
                            case 1:
                                if (member != null) {
                                    member.quality = (byte) value;
                                    if (member.name.equals(Hero.instance.nick)) {
                                        Hero.instance.stance = member.quality;
                                        GameCanvas.getInstance().addColoredMessage(new StringBuffer("").append(member.quality).toString(), 16642234);
                                    }

                                    GameWorld.getInstance().refreshPartyList();
                                }

                                GameScreen.getInstance().refreshQuestList();
                                break;
                            case 2:
                                if (member.name.equals(Hero.instance.nick)) {
                                    String notice = "";
                                    // The messages compare the old role, still held in
                                    // member.role, with the new value. Promotion to 2 or 3 and a
                                    // drop from 2 to 1 pick different notices.
                                    if (member.role < value) {
                                        if (value == 2) {
                                            notice = "";
                                        } else if (value == 3) {
                                            notice = "";
                                        }
                                    } else if (value == 1 && member.role == 2) {
                                        notice = "";
                                    } else {
                                        notice = "";
                                    }

                                    Hero.instance.isInParty = (byte) value;
                                    GameCanvas.getInstance().addMessage(notice);
                                } else if (value == 1 && member.role == 2) {
                                    GameCanvas.getInstance().addColoredMessage(new StringBuffer().append(member.name).append("").toString(), 16777215);
                                } else if (value == 2) {
                                    GameCanvas.getInstance().addColoredMessage(new StringBuffer().append(member.name).append("").toString(), 16777215);
                                } else if (value == 3) {
                                    GameCanvas.getInstance().addColoredMessage(new StringBuffer().append(member.name).append(" trở thành đội trưởng").toString(), 16777215);
                                }

                                // Role is written last so the comparisons above see the old value.
                                member.role = (byte) value;
                                break;
                            case 3:
                                // A value of 1 means online and any other value means offline; the
                                // status is posted with the member's name.
                                member.online = value == 1;
                                GameCanvas.getInstance().addMessage(new StringBuffer().append(member.name).append(member.online ? "Online" : "Offline").toString());
                                break;
                            case 4:
                                member.level = value;
                                break;
                            case 5:
                                member.setDifficulty((byte) value);
                                break;
                            default:
                                break;
                        }

                        GameWorld.getInstance().refreshPartyPanel();
                    }
                    break;
                }

                // The party was disbanded. The notice is shown, the hero's party role and stance
                // reset to 0, and each member's task marker is hidden. pendingTasks and partyExtra
                // are then cleared, so later party cases find no list.
                case 3079: {
                    String notice = stream.readUTF();
                    GameCanvas.getInstance().addMessage(notice);
                    Hero.instance.isInParty = 0;
                    Hero.instance.stance = 0;
                    if (GameData.getInstance().pendingTasks != null) {
                        for (byte i = 0; i < GameData.getInstance().pendingTasks.size(); ++i) {
                            GameScreen.setTaskVisible(((PlayerSettings) GameData.getInstance().pendingTasks.elementAt(i)).name, false);
                        }
                        GameWorld.getInstance().refreshPartyList();
                    }

                    GameData.getInstance().pendingTasks = null;
                    GameData.getInstance().partyExtra = null;
                    GameWorld.getInstance().refreshPartyPanel();
                    break;
                }

                // Updates the dialog text only while layer 3 shows the panel whose type equals the
                // menu id in the packet and a dialog view exists.
                case 3081: {
                    byte menuId = stream.readByte();
                    String text = stream.readUTF();
                    if (GameCanvas.getInstance().layer3 != null && MenuScreen.getInstance().getPanelType() == menuId && DialogView.getInstance() != null) {
                        DialogView.getInstance().setText(text);
                    }
                    break;
                }

                // A buff or debuff was applied. The target type picks the table: 2 looks in
                // menuCache and 3 in dialogCache. Any other type, or an unknown id, leaves the
                // rest of the payload unread.
                case 3329: {
                    FontManager.getInstance();
                    FontManager.release();
                    byte targetType = stream.readByte();
                    int targetId = stream.readInt();
                    Actor target = null;
                    if (targetType == 2 && GameData.getInstance().menuCache != null) {
                        target = (Actor) GameData.getInstance().menuCache.get(new Integer(targetId));
                    } else if (targetType == 3 && GameData.getInstance().dialogCache != null) {
                        target = (Actor) GameData.getInstance().dialogCache.get(new Integer(targetId));
                    }

                    if (target != null) {
                        int buffId = stream.readInt();
                        FontManager.getInstance();
                        new StringBuffer("_buffID=").append(buffId);
                        FontManager.release();
                        int casterId = stream.readInt();
                        FontManager.getInstance();
                        new StringBuffer("_playerId=").append(casterId);
                        FontManager.release();
                        byte buffType = stream.readByte();
                        FontManager.getInstance();
                        new StringBuffer("_buffType=").append(buffType);
                        FontManager.release();
                        stream.readByte();
                        int duration;
                        // The duration arrives in seconds and is kept in milliseconds, so 30
                        // becomes 30000; a negative value is raised to 0.
                        if ((duration = stream.readShort() * 1000) < 0) {
                            duration = 0;
                        }

                        short icon = stream.readShort();
                        FontManager.getInstance();
                        new StringBuffer("_buff icon=").append(icon);
                        FontManager.release();
                        String buffName = stream.readUTF();
                        FontManager.getInstance();
                        new StringBuffer("_name=").append(buffName);
                        FontManager.release();
                        String description = stream.readUTF();
                        // The aura block is always present in the payload. It is used only for
                        // type 2 targets, whose part 5 receives the aura sprite.
                        byte hasAura = stream.readByte();
                        short auraPart = stream.readShort();
                        short auraFrame = stream.readShort();
                        if (hasAura == 1 && targetType == 2) {
                            Sprite aura;
                            // setPart returns the sprite it loaded, or null. hasAura follows that
                            // result, and the aura starts hidden in both cases.
                            if ((aura = ((DuelEntry) target).setPart(5, auraPart, auraFrame)) != null) {
                                ((DuelEntry) target).hasAura = true;
                                ((DuelEntry) target).auraVisible = false;
                                UiConstants.tabLabels[0] = "--";
                                UiConstants.tabLabels[1] = "--";
                                UiConstants.tabLabels[2] = String.valueOf(Hero.instance.fightPower);
                            } else {
                                ((DuelEntry) target).hasAura = false;
                                ((DuelEntry) target).auraVisible = false;
                            }

                            // On any of these screens, a preview in npcView that shows the hero
                            // (same nick) is rebuilt from the hero's current appearance. The new
                            // preview turns to the direction held in BagPanel.columnCount.
                            if (GameScreen.isPlayerState(10) || GameScreen.isPlayerState(36) || GameScreen.isPlayerState(37) || GameScreen.isPlayerState(38) || GameScreen.isPlayerState(-70) || GameScreen.isPlayerState(39) || GameScreen.isPlayerState(33) || GameScreen.isPlayerState(21) || GameScreen.isPlayerState(22)) {
                                if (GameData.getInstance().npcView != null && GameData.getInstance().npcView.nick.equals(Hero.instance.nick)) {
                                    GameData.getInstance().npcView = Hero.instance.copyAppearance();
                                    byte direction = (byte) BagPanel.columnCount;
                                    GameData.getInstance().npcView.setAnimation((byte) 0, direction, (byte) 1);
                                }
                            }

                            ((DuelEntry) target).setAnimation(((DuelEntry) target).stateId, ((DuelEntry) target).facing, (byte) 1);
                        }

                        // The position array is created only once, on the first buff packet that
                        // reaches this point, and is filled with a fixed value.
                        if (GameData.getInstance().yPositions == null) {
                            GameData.getInstance().yPositions = Painter.createFilledArray(8, 8, -1721473948);
                        }

                        // Type 1 adds to the buff list and also calls GameScreen.reset2. Type 2
                        // adds to the debuff list. Any other type only affects the aura above.
                        if (buffType == 1) {
                            FontManager.getInstance();
                            FontManager.release();
                            target.addBuffStat(buffId, duration, icon, buffName, description, casterId, 1);
                            GameScreen.reset2();
                        } else if (buffType == 2) {
                            FontManager.getInstance();
                            FontManager.release();
                            target.addDebuffStat(buffId, duration, icon, buffName, description, casterId, 1);
                        }
                    }
                    break;
                }

                // A buff or debuff was removed. The caster id comes before the buff id here, the
                // reverse of 3329, and no duration, name or description is sent.
                case 3330: {
                    FontManager.getInstance();
                    FontManager.release();
                    byte targetType = stream.readByte();
                    FontManager.getInstance();
                    new StringBuffer("_type=").append(targetType);
                    FontManager.release();
                    int targetId = stream.readInt();
                    FontManager.getInstance();
                    new StringBuffer("player _id=").append(targetId);
                    FontManager.release();
                    Actor target = null;
                    if (targetType == 2 && GameData.getInstance().menuCache != null) {
                        target = (Actor) GameData.getInstance().menuCache.get(new Integer(targetId));
                    } else if (targetType == 3 && GameData.getInstance().dialogCache != null) {
                        target = (Actor) GameData.getInstance().dialogCache.get(new Integer(targetId));
                    }

                    if (target != null) {
                        int casterId = stream.readInt();
                        FontManager.getInstance();
                        new StringBuffer("_playerId=").append(casterId);
                        FontManager.release();
                        int buffId = stream.readInt();
                        FontManager.getInstance();
                        new StringBuffer("_buffID=").append(buffId);
                        FontManager.release();
                        byte buffType = stream.readByte();
                        FontManager.getInstance();
                        new StringBuffer("_buffType=").append(buffType);
                        FontManager.release();
                        short icon = stream.readShort();
                        FontManager.getInstance();
                        new StringBuffer("_buff icon=").append(icon);
                        FontManager.release();
                        byte hasAura = stream.readByte();
                        short auraPart = stream.readShort();
                        short auraFrame = stream.readShort();
                        // The aura part is set again from the packet. If it cannot be loaded, the
                        // aura flags are cleared and the tab labels reset.
                        if (hasAura == 1 && targetType == 2) {
                            Sprite aura = ((DuelEntry) target).setPart(5, auraPart, auraFrame);
                            ((DuelEntry) target).setAnimation(((DuelEntry) target).stateId, ((DuelEntry) target).facing, (byte) 1);
                            if (aura == null) {
                                ((DuelEntry) target).hasAura = false;
                                ((DuelEntry) target).auraVisible = false;
                                UiConstants.tabLabels[0] = "--";
                                UiConstants.tabLabels[1] = "--";
                                UiConstants.tabLabels[2] = String.valueOf(Hero.instance.fightPower);
                            }

                            // In state -6, an existing preview is rebuilt from networkClient when
                            // that is set, and from the hero otherwise. Outside that state, the
                            // preview is rebuilt from the hero only when networkClient is null,
                            // even if no preview existed before.
                            if (GameScreen.isPlayerState(-6)) {
                                if (GameData.getInstance().npcView != null) {
                                    if (GameData.getInstance().networkClient != null) {
                                        GameData.getInstance().npcView = ((DuelEntry) GameData.getInstance().networkClient).copyAppearance();
                                    } else {
                                        GameData.getInstance().npcView = Hero.instance.copyAppearance();
                                    }

                                    byte direction = (byte) BagPanel.columnCount;
                                    GameData.getInstance().npcView.setAnimation((byte) 0, direction, (byte) 1);
                                }
                            } else if (GameData.getInstance().networkClient == null) {
                                GameData.getInstance().npcView = Hero.instance.copyAppearance();
                                byte direction = (byte) BagPanel.columnCount;
                                GameData.getInstance().npcView.setAnimation((byte) 0, direction, (byte) 1);
                            }

                            ((DuelEntry) target).setAnimation(((DuelEntry) target).stateId, ((DuelEntry) target).facing, (byte) 1);
                        }

                        // Removal passes both the buff id and the caster id to the target.
                        if (buffType == 1) {
                            FontManager.getInstance();
                            new StringBuffer("").append(buffId).append(" ").append(icon);
                            FontManager.release();
                            target.removeBuffStat(buffId, casterId);
                            GameScreen.doNothing();
                        } else if (buffType == 2) {
                            FontManager.getInstance();
                            new StringBuffer("").append(buffId);
                            FontManager.release();
                            target.removeDebuffStat(buffId, casterId);
                        }
                    }
                    break;
                }

                // A buff or debuff was updated in place. The order is effect id, source id,
                // amount, kind, value, a skipped byte, duration in seconds, icon, name, then the
                // aura block.
                case 3331: {
                    FontManager.getInstance();
                    FontManager.release();
                    byte targetType = stream.readByte();
                    int targetId = stream.readInt();
                    FontManager.getInstance();
                    new StringBuffer("player _id=").append(targetId);
                    FontManager.release();
                    Actor target = null;
                    if (targetType == 2 && GameData.getInstance().menuCache != null) {
                        target = (Actor) GameData.getInstance().menuCache.get(new Integer(targetId));
                    } else if (targetType == 3 && GameData.getInstance().dialogCache != null) {
                        target = (Actor) GameData.getInstance().dialogCache.get(new Integer(targetId));
                    }

                    if (target != null) {
                        int effectId = stream.readInt();
                        int sourceId = stream.readInt();
                        int amount = stream.readInt();
                        byte effectKind = stream.readByte();
                        short effectValue = stream.readShort();
                        stream.readByte();
                        // Converted to milliseconds here, but clamped at zero only further down,
                        // after the aura handling.
                        int duration = stream.readShort() * 1000;
                        short icon = stream.readShort();
                        FontManager.getInstance();
                        new StringBuffer("_buff icon=").append(icon);
                        FontManager.release();
                        String effectName = stream.readUTF();
                        byte hasAura = stream.readByte();
                        short auraPart = stream.readShort();
                        short auraFrame = stream.readShort();
                        if (hasAura == 1 && targetType == 2) {
                            Sprite aura;
                            if ((aura = ((DuelEntry) target).setPart(5, auraPart, auraFrame)) != null) {
                                ((DuelEntry) target).hasAura = true;
                                ((DuelEntry) target).auraVisible = false;
                                UiConstants.tabLabels[0] = "--";
                                UiConstants.tabLabels[1] = "--";
                                UiConstants.tabLabels[2] = String.valueOf(Hero.instance.fightPower);
                            } else {
                                ((DuelEntry) target).hasAura = false;
                                ((DuelEntry) target).auraVisible = false;
                            }

                            // Unlike 3329 and 3330, any existing preview is rebuilt from the hero
                            // with no screen check. It keeps the facing of the new copy instead of
                            // BagPanel.columnCount.
                            if (GameData.getInstance().npcView != null) {
                                GameData.getInstance().npcView = Hero.instance.copyAppearance();
                                GameData.getInstance().npcView.setAnimation((byte) 0, GameData.getInstance().npcView.facing, (byte) 1);
                            }

                            ((DuelEntry) target).setAnimation(((DuelEntry) target).stateId, ((DuelEntry) target).facing, (byte) 1);
                        }

                        if (duration < 0) {
                            duration = 0;
                        }

                        // Kind 1 updates a buff and kind 2 a debuff. The amount, duration, value,
                        // icon and name all go to the update.
                        if (effectKind == 1) {
                            FontManager.getInstance();
                            FontManager.release();
                            target.updateBuffStat(effectId, sourceId, amount, duration, effectValue, icon, effectName);
                        } else if (effectKind == 2) {
                            FontManager.getInstance();
                            FontManager.release();
                            target.updateDebuffStat(effectId, sourceId, amount, duration, effectValue, icon, effectName);
                        }
                    }
                    break;
                }

                // Clears the item cooldown held for the given id.
                case 3589: {
                    int actorId = stream.readInt();
                    GameScreen.getInstance().clearItemCooldown(actorId);
                    break;
                }

                // Key and value ints arrive interleaved. They are split into two parallel arrays
                // of equal length before being applied, so keys[i] belongs to values[i]; a
                // negative count throws.
                case 3591: {
                    int pairCount = stream.readInt();
                    int[] keys = new int[pairCount];
                    int[] values = new int[pairCount];

                    for (int i = 0; i < pairCount; ++i) {
                        keys[i] = stream.readInt();
                        values[i] = stream.readInt();
                    }

                    GameWorld.getInstance().applyValuePairs(keys, values);
                    break;
                }

                // Parsing of the status list is left to GameWorld, which reads the rest of the
                // stream.
                case 3600: {
                    GameWorld.getInstance().readStatusList(stream);
                    break;
                }
                // Task catalog. A count of zero or less gives a null list. Each state is checked
                // separately: state 63 opens the task panel and state 64 refreshes it, both after
                // the waiting indicator is hidden.
                case 3843: {
                    byte taskCount = stream.readByte();

                    Vector tasks = null;
                    if (taskCount > 0) {
                        tasks = new Vector(1, 1);
                        for (byte k = 0; k < taskCount; k++) {
                            CatalogEntry task = new CatalogEntry();
                            task.number = stream.readInt();
                            task.name = stream.readUTF();
                            task.description = stream.readUTF();
                            tasks.addElement(task);
                        }
                    }
                    if (GameScreen.isPlayerState(63)) {
                        MenuScreen.getInstance().items = tasks;
                        GameWorld.getInstance().hideWaiting();
                        MenuScreen.getInstance().openTasks();
                    }
                    if (GameScreen.isPlayerState(64)) {
                        MenuScreen.getInstance().items = tasks;
                        GameWorld.getInstance().hideWaiting();
                        MenuScreen.getInstance().refreshTasks();
                    }
                    break;
                }

                // Sets an NPC's task marker. The state byte goes both into setStage and into
                // stateTimer.
                case 3846: {
                    int npcId = stream.readInt();
                    byte taskState = stream.readByte();
                    Npc npc = GameScreen.getInstance().findNpc(npcId);
                    FontManager.getInstance();
                    new StringBuffer("").append(npcId).append("_task = ").append(taskState);
                    FontManager.release();
                    if (npc != null) {
                        npc.setStage(taskState);
                        npc.stateTimer = taskState;
                    }
                    break;
                }

                // Active task list, stored in effectList. The list is null when the count is zero
                // or less, and cases 3848, 3856 and 3857 check for that.
                case 3847: {
                    byte taskCount = stream.readByte();
                    Vector tasks = null;
                    if (taskCount > 0) {
                        tasks = new Vector(taskCount);
                        for (byte i = 0; i < taskCount; ++i) {
                            CatalogEntry task = new CatalogEntry();
                            task.number = stream.readInt();
                            task.cost = stream.readShort();
                            task.name = stream.readUTF();
                            task.unlocked = stream.readByte() == 1;
                            task.type = stream.readByte();
                            tasks.addElement(task);
                        }
                    }

                    GameData.getInstance().effectList = tasks;
                    break;
                }

                // Progress on one task step. The step text is posted first. Then, in state -127
                // with a list present, the matching task and step get their text and state
                // replaced and the page is laid out again.
                case 3848: {
                    int taskId = stream.readInt();
                    int stepId = stream.readInt();
                    byte stepState = stream.readByte();
                    String stepText = stream.readUTF();
                    GameCanvas.getInstance().addMessage(stepText);
                    if (GameScreen.isPlayerState(-127) && GameData.getInstance().actorList != null) {
                        taskSearch:
                        for (int i = 0; i < GameData.getInstance().actorList.size(); ++i) {
                            CatalogEntry task = (CatalogEntry) GameData.getInstance().actorList.elementAt(i);
                            if (task.number == taskId) {
                                for (int j = 0; j < task.options.length; ++j) {
                                    // A step is matched by its id in values[j]. The labelled break
                                    // leaves both loops after the first match.
                                    if (task.values[j] == stepId) {
                                        task.options[j] = stepText;
                                        task.costs[j] = stepState;
                                        MenuScreen.getInstance().layoutPage((short) 0);
                                        break taskSearch;
                                    }
                                }
                            }
                        }
                    }
                    // The finished byte follows the step text and is read whether or not a step
                    // matched. When it is 1, the task in effectList is flagged unlocked and a
                    // completion message is shown.
                    byte finished = stream.readByte();
                    if (finished == 1 && GameData.getInstance().effectList != null) {
                        for (byte i = 0; i < GameData.getInstance().effectList.size(); ++i) {
                            if (((CatalogEntry) GameData.getInstance().effectList.elementAt(i)).number == taskId) {
                                GameCanvas.getInstance().addMessage(new StringBuffer("'").append(((CatalogEntry) GameData.getInstance().effectList.elementAt(i)).name).append("' hoàn thành").toString());
                                ((CatalogEntry) GameData.getInstance().effectList.elementAt(i)).unlocked = true;
                                break;
                            }
                        }
                    }
                    break;
                }
                case 3849: {
                    byte num = stream.readByte();
                    FontManager.getInstance();
                    new StringBuffer("NPC接收任务小图标:").append(num);
                    FontManager.release();
                    for (byte i = 0; i < num; ++i) {
                        int npcId = stream.readInt();
                        byte iconType = stream.readByte();
                        Npc npc = GameScreen.getInstance().findItemById(npcId);
                        FontManager.getInstance();
                        new StringBuffer("").append(npcId).append("_type = ").append(iconType);
                        FontManager.release();
                        if (npc != null) {
                            npc.setStage(iconType);
                        }
                    }
                    break;
                }
                // Task detail. Type 1 carries the description and steps and replaces actorList
                // with a single new entry. Any other type carries rewards and adds them to the
                // entry already at index 0 of actorList, so it depends on a type 1 packet having
                // arrived first.
                case 3856: {
                    byte detailType = stream.readByte();
                    int taskId = stream.readInt();
                    CatalogEntry detail = new CatalogEntry();
                    // The name and cost are copied from the matching entry in the active task
                    // list, if there is one.
                    if (GameData.getInstance().effectList != null) {
                        for (byte i = 0; i < GameData.getInstance().effectList.size(); ++i) {
                            CatalogEntry active = (CatalogEntry) GameData.getInstance().effectList.elementAt(i);
                            if (active.number == taskId) {
                                detail.name = active.name;
                                detail.cost = active.cost;
                                break;
                            }
                        }
                    }
                    detail.number = taskId;
                    if (detailType == 1) {
                        detail.description = stream.readUTF();
                        detail.maxValue = stream.readInt();
                        detail.minValue = stream.readInt();
                        byte stepCount = stream.readByte();
                        if (stepCount > 0) {
                            detail.values = new int[stepCount];
                            detail.options = new String[stepCount];
                            detail.costs = new byte[stepCount];
                            detail.levels = new byte[stepCount];
                            for (byte i = 0; i < stepCount; ++i) {
                                detail.values[i] = stream.readInt();
                                detail.costs[i] = stream.readByte();
                                detail.options[i] = stream.readUTF();
                                detail.levels[i] = stream.readByte();
                            }
                        }
                        detail.maxLevel = 0;
                        GameData.getInstance().actorList = new Vector(1, 1);
                        GameData.getInstance().actorList.addElement(detail);
                    } else {
                        CatalogEntry shown = null;
                        if (GameData.getInstance().actorList != null) {
                            shown = (CatalogEntry) GameData.getInstance().actorList.elementAt(0);
                        }

                        // Rewards come in three groups: fixed items in byCode under keys 0 and up,
                        // optional items in byName under keys 0 and up, and a special entry in
                        // byKey under key 1. The rarity byte indexes rarityColors to pick each
                        // item's color.
                        byte rewardCount = stream.readByte();
                        if (rewardCount > 0) {
                            shown.byCode = new Hashtable(rewardCount);
                            for (byte i = 0; i < rewardCount; ++i) {
                                SaveData item = new SaveData();
                                item.itemId = stream.readInt();
                                item.stringB = stream.readUTF();
                                item.moveLocal = stream.readByte();
                                item.color = GameConfig.rarityColors[item.moveLocal];
                                item.width = stream.readShort();
                                item.description = stream.readUTF();
                                item.mapKey2 = (short) stream.readByte();
                                shown.byCode.put(new Integer(i), item);
                            }
                        }
                        byte optionalCount = stream.readByte();
                        if (optionalCount > 0) {
                            shown.byName = new Hashtable(optionalCount);
                            for (byte i = 0; i < optionalCount; ++i) {
                                SaveData item = new SaveData();
                                item.stringB = stream.readUTF();
                                item.moveLocal = stream.readByte();
                                item.color = GameConfig.rarityColors[item.moveLocal];
                                item.width = stream.readShort();
                                item.description = stream.readUTF();
                                item.mapKey2 = (short) stream.readByte();
                                shown.byName.put(new Integer(i), item);
                            }
                        }
                        // Only one special record is read when the count is positive, whatever the
                        // count is.
                        int specialCount = stream.readInt();
                        if (specialCount > 0) {
                            shown.byKey = new Hashtable(1);
                            SaveData item = new SaveData();
                            item.stringB = stream.readUTF();
                            item.width = stream.readShort();
                            item.description = stream.readUTF();
                            shown.byKey.put(new Integer(1), item);
                        }

                        // actorList is rebuilt around the same entry, then the property view and
                        // selection info are refreshed.
                        GameData.getInstance().actorList = new Vector(1, 1);
                        GameData.getInstance().actorList.addElement(shown);
                        MenuScreen.getInstance().refreshProperties((short) 0);
                        MenuScreen.getInstance().updateSelectionInfo();
                    }
                    break;
                }
                // Task event. Type 1 means accepted: the task is appended to effectList, which is
                // created if needed, and the panel reopens in state 63.
                case 3857: {
                    byte eventType = stream.readByte();
                    int taskId = stream.readInt();
                    String taskName = stream.readUTF();
                    if (eventType == 1) {
                        GameCanvas.getInstance().addMessage(new StringBuffer("Nhận nhiệm vụ '").append(taskName).append("'").toString());
                        short level = stream.readShort();
                        boolean completed = stream.readByte() == 1;
                        byte type = stream.readByte();
                        CatalogEntry task = new CatalogEntry();
                        task.number = taskId;
                        task.name = taskName;
                        task.cost = level;
                        task.unlocked = completed;
                        task.type = type;
                        if (GameData.getInstance().effectList == null) {
                            GameData.getInstance().effectList = new Vector(1, 1);
                        }

                        GameData.getInstance().effectList.addElement(task);
                        if (GameScreen.isPlayerState(63)) {
                            GameWorld.getInstance().hideWaiting();
                            MenuScreen.getInstance().openTasks();
                        }
                        break;
                    }
                    // Any other type removes the task by id; type 3 and the remaining types differ
                    // only in the message shown.
                    if (eventType == 3) {
                        GameCanvas.getInstance().addMessage(new StringBuffer("").append(taskName).append("'").toString());
                    } else {
                        GameCanvas.getInstance().addMessage(new StringBuffer("Hoàn thành nhiệm vụ '").append(taskName).append("'").toString());
                    }

                    if (GameData.getInstance().effectList != null) {
                        for (int i = 0; i < GameData.getInstance().effectList.size(); ++i) {
                            if (((CatalogEntry) GameData.getInstance().effectList.elementAt(i)).number == taskId) {
                                GameData.getInstance().effectList.removeElementAt(i);
                                // An emptied list is set to null, as in case 3847, so every reader
                                // sees "no tasks" as null.
                                if (GameData.getInstance().effectList.isEmpty()) {
                                    GameData.getInstance().effectList = null;
                                }

                                if (GameScreen.isPlayerState(63)) {
                                    GameWorld.getInstance().hideWaiting();
                                    MenuScreen.getInstance().openTasks();
                                }
                                break;
                            }
                        }
                    }
                    break;
                }

                // Stores two ints as combatRound and combatTurn.
                case 3859: {
                    int expBonus = stream.readInt();
                    int expTotal = stream.readInt();
                    GameData.getInstance().combatRound = expBonus;
                    GameData.getInstance().combatTurn = expTotal;
                    break;
                }
                case 6657: {
                    GameWorld.getInstance().readDisplayedItems(stream);
                    break;
                }
                case 6658: {
                    GameWorld.getInstance().readItemData(stream);
                    break;
                }
                // Drops the pending target and, when layer 3 is open, closes the layer at
                // cursorIndex. The packet has no payload.
                case 6660:
                    GameData.getInstance().pendingTarget = null;
                    if (GameCanvas.getInstance().layer3 != null) {
                        ScreenManager.getInstance().removeLayer((int) MenuScreen.getInstance().cursorIndex);
                    }
                    break;
                // Status change for a player or monster. For a player (type 2): 1 hides, 2 kills,
                // 3 stops attacking, 4 enters state 5, 5 to 9 add status values 1 to 5, and 10 to
                // 14 remove them. So 7 adds status 3 and 12 removes status 3.
                case 7185: {
                    byte statusType = stream.readByte();
                    int playerId = stream.readInt();
                    byte statusValue = stream.readByte();
                    if (statusType == 2 && GameData.getInstance().menuCache != null) {
                        DuelEntry player = (DuelEntry) GameData.getInstance().menuCache.get(new Integer(playerId));
                        if (player != null) {
                            if (statusValue == 1) {
                                GameScreen.getInstance().hidePlayer(player);
                            } else if (statusValue == 2) {
                                GameScreen.getInstance().killPlayer(player);
                            } else if (statusValue == 3) {
                                // Stopping clears the attack target and sets idle; for the hero,
                                // the auto-target is cleared as well.
                                player.attackTarget = -1;
                                player.idle = true;
                                if (player.roleId == Hero.instance.roleId) {
                                    GameScreen.getInstance().autoTarget = null;
                                }
                            } else if (statusValue == 4) {
                                // State 5 is entered only once: a player already in it, or with it
                                // queued, is left alone. updateQuestProgress and updateQuestLimit
                                // then receive 0 against the player's maxima.
                                if (player.stateId != 5 && !player.hasQueued((byte) 5)) {
                                    player.setStateSimple((byte) 5, player.facing);
                                    GameScreen.updateQuestProgress(player, 0, player.hpMax);
                                    GameScreen.updateQuestLimit(player, 0, player.mpMax);
                                    if (playerId == Hero.instance.roleId) {
                                        GameScreen.getInstance().addChatMessage("", (byte) 1);
                                    }
                                }
                            } else if (statusValue >= 5 && statusValue <= 9) {
                                player.addStatus((byte) (statusValue - 4));
                                if (player.roleId == Hero.instance.roleId) {
                                    GameWorld.getInstance().refreshStatusIcons();
                                }
                            } else if (statusValue >= 10 && statusValue <= 14) {
                                player.removeStatus((byte) (statusValue - 9));
                                if (player.roleId == Hero.instance.roleId) {
                                    GameWorld.getInstance().refreshStatusIcons();
                                }
                            }
                        }
                        // The break sits inside the player branch, so the monster branch below
                        // runs only when the type is not 2 or menuCache is null.
                        break;
                    }
                    Actor monster;
                    // For monsters (type 3): 2 enters state 3 with direction 4, 4 enters state 5
                    // keeping the facing, and 5 to 14 add or remove status values as for players.
                    if (statusType == 3 && GameData.getInstance().dialogCache != null
                            && (monster = (Monster) GameData.getInstance().dialogCache.get(new Integer(playerId))) != null) {
                        if (statusValue == 2) {
                            monster.setStateSimple((byte) 3, (byte) 4);
                        } else if (statusValue == 4) {
                            FontManager.getInstance();
                            new StringBuffer("").append(playerId).append("Name").append(monster.nick);
                            FontManager.release();
                            monster.setStateSimple((byte) 5, monster.facing);
                        } else if (statusValue >= 5 && statusValue <= 9) {
                            monster.addStatus((byte) (statusValue - 4));
                        } else if (statusValue >= 10 && statusValue <= 14) {
                            monster.removeStatus((byte) (statusValue - 9));
                        }
                    }
                    break;
                }
                // HP change. The packet carries the absolute HP, passed to updateQuestProgress
                // only for players, and a signed change, which is applied to the actor's hp field.
                case 7186: {
                    byte type = stream.readByte();
                    int playerId = stream.readInt();
                    int hpValue = stream.readInt();
                    int hpChange = stream.readInt();
                    byte showText = stream.readByte();
                    byte isCritical = stream.readByte();
                    Actor actor = null;
                    if (type == 2 && GameData.getInstance().menuCache != null) {
                        GameScreen.getInstance().updateQuestProgress((DuelEntry) GameData.getInstance().menuCache.get(new Integer(playerId)), hpValue, -1);
                        actor = (Actor) GameData.getInstance().menuCache.get(new Integer(playerId));
                    } else if (type == 3 && GameData.getInstance().dialogCache != null) {
                        actor = (Actor) GameData.getInstance().dialogCache.get(new Integer(playerId));
                    }
                    if (actor != null) {
                        int newHp;
                        // Applies the change and clamps to the range 0 to hpMax: hp 80 with change
                        // -100 gives 0, and hp 90 with change +30 and hpMax 100 gives 100.
                        if ((newHp = actor.hp + hpChange) <= 0) {
                            actor.hp = 0;
                        } else {
                            actor.hp = newHp;
                        }
                        if (actor.hp > actor.hpMax) {
                            actor.hp = actor.hpMax;
                        }
                        // Floating text appears only when the flag is 1. A positive change shows
                        // as healing, a critical hit as effect 2 and other damage as effect 1,
                        // each with the amount made positive. The chat message differs for the
                        // hero and for other actors.
                        if (showText == 1) {
                            if (hpChange > 0) {
                                actor.addEffectC(hpChange);
                                if (playerId == Hero.instance.roleId) {
                                    GameScreen.getInstance().addChatMessage(new StringBuffer("").append(Math.abs(hpChange)).append("").toString(), (byte) 3);
                                } else {
                                    GameScreen.getInstance().addChatMessage(new StringBuffer("").append(actor.nick).append(" ").append(Math.abs(hpChange)).append("").toString(), (byte) 4);
                                }
                            } else if (isCritical == 1) {
                                actor.addEffect(-hpChange, (byte) 2);
                                if (playerId == Hero.instance.roleId) {
                                    GameScreen.getInstance().addChatMessage(new StringBuffer("").append(Math.abs(hpChange)).append(" điểm sát thương (bạo kích)").toString(), (byte) 2);
                                } else {
                                    GameScreen.getInstance().addChatMessage(new StringBuffer("").append(actor.nick).append(" ").append(Math.abs(hpChange)).append(" điểm sát thương (Bạo kích)").toString(), (byte) 1);
                                }
                            } else {
                                actor.addEffect(-hpChange, (byte) 1);
                                if (playerId == Hero.instance.roleId) {
                                    GameScreen.getInstance().addChatMessage(new StringBuffer("").append(Math.abs(hpChange)).append("").toString(), (byte) 2);
                                } else {
                                    GameScreen.getInstance().addChatMessage(new StringBuffer("").append(actor.nick).append(" ").append(Math.abs(hpChange)).append("").toString(), (byte) 1);
                                }
                            }
                        }
                    }
                    if (GameCanvas.getInstance().layer3 != null && MenuScreen.getInstance().getPanelType() == -7) {
                        MenuScreen.getInstance().advancePhase();
                    }
                    break;
                }
                // Death of a player (type 2) or monster (type 3). The actor is looked up and its
                // nick is used at once for the chat line; it is then marked not alive and given
                // effect 3 with amount 0.
                case 7187: {
                    byte typeId = stream.readByte();
                    int deadPlayerId = stream.readInt();
                    Actor deadActor = null;
                    if (typeId == 2 && GameData.getInstance().menuCache != null) {
                        if ((deadActor = (Actor) GameData.getInstance().menuCache.get(new Integer(deadPlayerId))).nick.equals(Hero.instance.nick)) {
                            GameScreen.getInstance().addChatMessage("", (byte) 2);
                        } else {
                            GameScreen.getInstance().addChatMessage(new StringBuffer("").append(deadActor.nick).toString(), (byte) 1);
                        }
                    } else if (typeId == 3 && GameData.getInstance().dialogCache != null) {
                        deadActor = (Actor) GameData.getInstance().dialogCache.get(new Integer(deadPlayerId));
                        GameScreen.getInstance().addChatMessage(new StringBuffer("").append(deadActor.nick).toString(), (byte) 1);
                    }
                    if (deadActor != null) {
                        deadActor.alive = false;
                        deadActor.addEffect(0, (byte) 3);
                    }
                    break;
                }
                // MP update. For players, updateQuestLimit receives the new value first. A gain
                // effect is shown only when the flag is 1 and the new value exceeds the current
                // one, so mp rising from 20 to 50 shows 30.
                case 7189: {
                    byte typeId = stream.readByte();
                    int actorId = stream.readInt();
                    int mpValue = stream.readInt();
                    byte showText = stream.readByte();
                    Actor actor = null;
                    if (typeId == 2 && GameData.getInstance().menuCache != null) {
                        GameScreen.getInstance().updateQuestLimit((DuelEntry) GameData.getInstance().menuCache.get(new Integer(actorId)), mpValue, -1);
                        actor = (Actor) GameData.getInstance().menuCache.get(new Integer(actorId));
                    } else if (typeId == 3 && GameData.getInstance().dialogCache != null) {
                        actor = (Actor) GameData.getInstance().dialogCache.get(new Integer(actorId));
                    }

                    if (actor != null) {
                        int gained;
                        if (mpValue > actor.mp && (gained = mpValue - actor.mp) > 0 && showText == 1) {
                            actor.addEffectB(gained);
                        }
                        // MP is set to the absolute value and then clamped to mpMax, so the gain
                        // effect above can show more than is finally stored.
                        actor.mp = mpValue;
                        if (actor.mp > actor.mpMax) {
                            actor.mp = actor.mpMax;
                        }
                    }
                    if (GameCanvas.getInstance().layer3 != null && MenuScreen.getInstance().getPanelType() == -7) {
                        MenuScreen.getInstance().advancePhase();
                    }
                    break;
                }
                // An attack. The attacker type picks the table: 2 players, 3 monsters, 4 pets;
                // target types 2 and 3 work the same way. If the hero is the target and nothing is
                // selected (scheduleIndex -1), the hero selects the attacker.
                case 7190: {
                    byte attackerType = stream.readByte();
                    int attackerId = stream.readInt();
                    byte targetType = stream.readByte();
                    int targetId = stream.readInt();
                    short effectId = stream.readShort();
                    short effectFrame = stream.readShort();
                    Actor attacker = null;
                    if (attackerType == 2 && GameData.getInstance().menuCache != null) {
                        attacker = (DuelEntry) GameData.getInstance().menuCache.get(new Integer(attackerId));
                    } else if (attackerType == 3 && GameData.getInstance().dialogCache != null) {
                        attacker = (Monster) GameData.getInstance().dialogCache.get(new Integer(attackerId));
                    } else if (attackerType == 4 && GameData.getInstance().animCache != null) {
                        attacker = (Pet) GameData.getInstance().animCache.get(new Integer(attackerId));
                    }

                    if (attacker != null) {
                        Actor target = null;
                        if (targetType == 2 && GameData.getInstance().menuCache != null) {
                            target = (DuelEntry) GameData.getInstance().menuCache.get(new Integer(targetId));
                            if (targetId == Hero.instance.roleId && GameData.getInstance().scheduleIndex == -1) {
                                Hero.instance.selectMonster(attacker);
                            }
                        } else if (targetType == 3 && GameData.getInstance().dialogCache != null) {
                            target = (Monster) GameData.getInstance().dialogCache.get(new Integer(targetId));
                        }

                        // The hit effect is shown only for attacks made by players. It plays once
                        // on layer 2 at speed 1 and does not follow the target. With tutorialOff
                        // it plays through Effects at once; otherwise it is attached to the target
                        // as a skill.
                        if (target != null && attackerType == 2 && (targetType == 3 || targetType == 2)) {
                            UnitData effect = new UnitData(effectId, effectFrame, (byte) 1);
                            effect.loops = 1;
                            effect.layer = 2;
                            effect.speed = 1;
                            effect.frameStep = 1;
                            effect.followTarget = false;
                            if (targetType == 3) {
                                if (GameConfig.tutorialOff) {
                                    Effects.getInstance().play(target, null, effect);
                                } else {
                                    ((Monster) target).addSkill(effect);
                                }
                            } else if (targetType == 2) {
                                if (GameConfig.tutorialOff) {
                                    Effects.getInstance().play(target, null, effect);
                                } else {
                                    ((DuelEntry) target).addSkill(effect);
                                }
                            }
                        }

                        // Attackers other than the hero turn toward the target, using both tile
                        // positions and previous states, or keep their facing when the target is
                        // unknown. This packet never sets the hero's own attack state.
                        if (attackerId != Hero.instance.roleId) {
                            if (target != null) {
                                attacker.setStateSimple((byte) 2, GameScreen.calcSwipeDirection(attacker.tileX, attacker.tileY, attacker.prevState, target.tileX, target.tileY, target.prevState));
                            } else {
                                attacker.setStateSimple((byte) 2, attacker.facing);
                            }
                        }
                    }
                    break;
                }

                // PK mode toggle. State 5 follows the flag. When PK mode ends, the items held in
                // pendingItems are applied with their counts and both fields are cleared, so they
                // are applied only once.
                case 7200: {
                    byte pkState = stream.readByte();
                    GameScreen.getInstance().pkMode = pkState == 1;
                    if (GameScreen.getInstance().pkMode) {
                        GameScreen.getInstance().addState((short) 5);
                    } else {
                        GameScreen.getInstance().removeState((short) 5);
                    }

                    if (!GameScreen.getInstance().pkMode && GameData.getInstance().pendingItems != null) {
                        GameWorld.getInstance().applyPending(GameData.getInstance().pendingItems, GameData.getInstance().pendingCounts);
                        GameData.getInstance().pendingItems = null;
                        GameData.getInstance().pendingCounts = null;
                    }
                    break;
                }

                // Equipped item table. After the bag type, a skipped string and a skipped byte,
                // the items are read. Only a non-null table replaces playerStats, and low health
                // is checked again afterwards.
                case 7425: {
                    byte bagType = stream.readByte();
                    stream.readUTF();
                    GameData.getInstance().bagType = bagType;
                    stream.readByte();
                    Hashtable items;
                    if ((items = GameWorld.getInstance().readItemTable(stream, bagType)) != null) {
                        GameWorld.getInstance().hideWaiting();
                        GameData.getInstance().playerStats = items;
                        GameScreen.getInstance().checkHealthLow();
                    }
                    break;
                }

                // Bag contents. The capacity is stored and the table is always read, but it is
                // applied only while state 10 is active.
                case 7426: {
                    FontManager.getInstance();
                    FontManager.release();
                    byte bagType = stream.readByte();
                    stream.readUTF();
                    FontManager.getInstance();
                    new StringBuffer("").append(bagType);
                    FontManager.release();
                    byte capacity = stream.readByte();
                    FontManager.getInstance();
                    new StringBuffer("包裹格子的数量：").append(capacity);
                    FontManager.release();
                    GameData.getInstance().bagCapacity = capacity;
                    Hashtable items = GameWorld.getInstance().readItemTable(stream, bagType);
                    if (GameScreen.isPlayerState(10)) {
                        GameData.getInstance().bagCapacity = capacity;
                        if (items != null) {
                            Enumeration itemEnum = items.elements();
                            while (itemEnum.hasMoreElements()) {
                                SaveData item = (SaveData) itemEnum.nextElement();
                                // Quantities locked elsewhere are subtracted. For each locked
                                // entry whose lockedSlot equals this item's slot, that entry's
                                // count is taken off, so 5 items in slot 3 with 2 locked there
                                // show 3.
                                if (GameData.getInstance().lockedItems != null) {
                                    int slot = item.slot;
                                    Enumeration lockedEnum = GameData.getInstance().lockedItems.elements();

                                    while (lockedEnum.hasMoreElements()) {
                                        SaveData locked = (SaveData) lockedEnum.nextElement();
                                        if (slot == locked.lockedSlot) {
                                            item.mapKey2 -= locked.mapKey2;
                                        }
                                    }
                                }

                                // Each item's icon id is passed to the image cache with the prop
                                // type.
                                GameScreen.cacheImage(item.width, "prop");
                            }
                        }
                        if (!GameScreen.isPlayerState(10) && !GameScreen.isPlayerState(33)) {
                            GameData.getInstance().itemImages = null;
                            break;
                        }
                        GameWorld.getInstance().hideWaiting();
                        GameData.getInstance().eventTable = items;
                        MenuScreen.getInstance().showBag();
                    }
                    break;
                }

                // Four item lists share this handler, and the opcode decides which screen must be
                // open. 7427 needs state 36 or panel -81 in list mode 1; 7430 needs 37; 7429 needs
                // 38; 7444 needs 39 or panel -81 in list mode 4. The item table is read only when
                // that condition holds.
                case 7427:
                case 7429:
                case 7430:
                case 7444: {
                    byte bagType = stream.readByte();
                    stream.readUTF();
                    GameData.getInstance().bagType = bagType;
                    byte capacity = stream.readByte();
                    boolean visible = false;
                    if (opcode == 7427) {
                        visible = GameScreen.isPlayerState(36);
                        if (MenuScreen.getInstance().getPanelType() == -81 && MenuScreen.selectedListMode == 1) {
                            visible = true;
                        }
                    } else if (opcode == 7430) {
                        visible = GameScreen.isPlayerState(37);
                    } else if (opcode == 7429) {
                        visible = GameScreen.isPlayerState(38);
                    } else if (opcode == 7444) {
                        visible = GameScreen.isPlayerState(39);
                        if (MenuScreen.getInstance().getPanelType() == -81 && MenuScreen.selectedListMode == 4) {
                            visible = true;
                        }
                    }

                    if (visible) {
                        GameWorld.getInstance().hideWaiting();
                        Hashtable items = GameWorld.getInstance().readItemTable(stream, bagType);
                        GameData.getInstance().bagCapacity = capacity;
                        if (MenuScreen.getInstance().getPanelType() != -81) {
                            // The animator's item count follows the capacity, except on panel -81.
                            GameData.getInstance().animator.setItemCount(capacity);
                        }

                        if (items != null) {
                            Enumeration itemEnum = items.elements();

                            while (itemEnum.hasMoreElements()) {
                                SaveData item = (SaveData) itemEnum.nextElement();
                                if (GameData.getInstance().lockedItems != null) {
                                    int slot = item.slot;
                                    Enumeration lockedEnum = GameData.getInstance().lockedItems.elements();

                                    while (lockedEnum.hasMoreElements()) {
                                        SaveData locked = (SaveData) lockedEnum.nextElement();
                                        if (slot == locked.lockedSlot) {
                                            item.mapKey2 -= locked.mapKey2;
                                        }
                                    }
                                }

                                GameScreen.cacheImage(item.width, "prop");
                            }
                        }

                        // Visibility is worked out again after the items are processed. If the
                        // screen is no longer shown, the list is not displayed and itemImages is
                        // cleared instead.
                        if (opcode == 7427) {
                            visible = GameScreen.isPlayerState(36);
                            if (MenuScreen.getInstance().getPanelType() == -81 && MenuScreen.selectedListMode == 1) {
                                visible = true;
                            }
                        } else if (opcode == 7430) {
                            visible = GameScreen.isPlayerState(37);
                        } else if (opcode == 7429) {
                            visible = GameScreen.isPlayerState(38);
                        } else if (opcode == 7444) {
                            visible = GameScreen.isPlayerState(39);
                            if (MenuScreen.getInstance().getPanelType() == -81 && MenuScreen.selectedListMode == 4) {
                                visible = true;
                            }
                        }

                        if (visible) {
                            GameData.getInstance().eventTable = items;
                            MenuScreen.getInstance().showItemList(GameData.getInstance().eventTable, MenuScreen.selectedListMode);
                            break;
                        }
                        GameData.getInstance().itemImages = null;
                    }
                    break;
                }

                // Durability updates for equipped items, keyed by slot in playerStats. A
                // durability of 0 switches the item to rarity color 0; any other value restores
                // the color for its rarity byte. Unknown slots are skipped.
                case 7431: {
                    byte changeCount = stream.readByte();
                    for (byte i = 0; i < changeCount; ++i) {
                        byte slot = stream.readByte();
                        short durability = stream.readShort();
                        SaveData item = (SaveData) GameData.getInstance().playerStats.get(new Integer(slot));
                        if (item != null) {
                            item.durability = durability;
                            if (item.durability == 0) {
                                item.color = GameConfig.rarityColors[0];
                            } else {
                                item.color = GameConfig.rarityColors[item.moveLocal];
                            }
                        }
                    }

                    GameScreen.getInstance().checkHealthLow();
                    break;
                }

                case 7435: {
                    GameWorld.getInstance().readDroppedItem(stream);
                    break;
                }

                // Removes an object by id and state, with kind 1 here; case 11540 uses kind 2.
                case 7436: {
                    int objectId = stream.readInt();
                    byte state = stream.readByte();
                    GameScreen.getInstance().removeObjectAt(objectId, state, (byte) 1);
                    break;
                }

                // Clears the cooldown kept for one slot.
                case 7437: {
                    int itemId = stream.readInt();
                    GameScreen.getInstance().clearSlotCooldown(itemId);
                    break;
                }

                // Equipment change on a player's appearance. Status byte 0 means something was
                // equipped and any other value means it was removed. The object id picks the slot:
                // 0 is part 1, 1 is the body, 4 is the weapon.
                case 7440: {
                    FontManager.getInstance();
                    FontManager.release();

                    int playerId = stream.readInt();
                    byte objectId = stream.readByte();
                    byte _statue = stream.readByte();
                    FontManager.getInstance();
                    new StringBuffer("UserID:").append(playerId).append("").append(objectId).append(" _statue: ").append(_statue);
                    FontManager.release();
                    if (_statue == 0) {
                        DuelEntry player;
                        if (GameData.getInstance().menuCache != null && (player = (DuelEntry) GameData.getInstance().menuCache.get(new Integer(playerId))) != null) {
                            if (objectId == 4) {
                                // Arguments are evaluated left to right, so the first short read
                                // is the part and the second is the frame. The weapon kind follows
                                // and sets weaponType through Actor.identity.
                                player.setPart(8, stream.readShort(), stream.readShort());
                                short weaponKind = stream.readShort();
                                player.weaponType = (byte) Actor.identity(weaponKind);
                                FontManager.getInstance();
                                new StringBuffer("武器_weaponType:").append(weaponKind);
                                FontManager.release();
                            } else {
                                // Non-weapon objects send a single extra byte in place of those
                                // three shorts; it is only read.
                                byte extra = stream.readByte();
                                FontManager.getInstance();
                                new StringBuffer("").append(extra);
                                FontManager.release();
                            }

                            short itemId = stream.readShort();
                            short partA = stream.readShort();
                            short partB = stream.readShort();
                            short partC = stream.readShort();
                            short partD = stream.readShort();
                            // Next come an item id and four shorts. A and B feed the main part,
                            // and C and D feed the matching secondary part (7 for the body, 9 for
                            // the weapon).
                            if (objectId == 0) {
                                player.setPart(1, partA, partB);
                            } else if (objectId == 1) {
                                player.bodyId = itemId;
                                // Body art goes through Effects, followed by a flush of queue 1,
                                // when adsEnabled is set; otherwise it goes straight into part 2.
                                // Weapons use chatEnabled, queue 2 and part 4. Case 10755 flushes
                                // the same queues under the same flags.
                                if (GameConfig.adsEnabled) {
                                    Effects.getInstance().setBody(player, partA, partB);
                                    Effects.getInstance().flush((byte) 1);
                                } else {
                                    player.setPart(2, partA, partB);
                                }
                                player.setPart(7, partC, partD);
                            } else if (objectId == 4) {
                                player.weaponId = itemId;
                                if (GameConfig.chatEnabled) {
                                    Effects.getInstance().setWeapon(player, partA, partB);
                                    Effects.getInstance().flush((byte) 2);
                                } else {
                                    player.setPart(4, partA, partB);
                                }
                                player.setPart(9, partC, partD);
                            }
                            player.setAnimation((byte) 0, player.facing, (byte) 1);
                        }
                    } else {
                        // On removal, the body still sends an id and two parts. The weapon sends
                        // nothing more: its parts 4, 8 and 9 are set to the -1 pair, weaponType to
                        // -1 and weaponId to 0.
                        DuelEntry player;
                        if (GameData.getInstance().menuCache != null && (player = (DuelEntry) GameData.getInstance().menuCache.get(new Integer(playerId))) != null) {
                            if (objectId == 0) {
                                stream.readShort();
                                player.setPart(1, stream.readShort(), stream.readShort());
                            } else if (objectId == 1) {
                                player.bodyId = stream.readShort();
                                short partA = stream.readShort();
                                short partB = stream.readShort();
                                if (GameConfig.adsEnabled) {
                                    Effects.getInstance().setBody(player, partA, partB);
                                    Effects.getInstance().flush((byte) 1);
                                } else {
                                    player.setPart(2, partA, partB);
                                }
                                player.setPart(7, (short) -1, (short) -1);
                            } else if (objectId == 4) {
                                player.weaponId = 0;
                                if (GameConfig.chatEnabled) {
                                    Effects.getInstance().setWeapon(player, (short) -1, (short) -1);
                                    Effects.getInstance().flush((byte) 2);
                                } else {
                                    player.setPart(4, (short) -1, (short) -1);
                                }
                                player.setPart(8, (short) -1, (short) -1);
                                player.setPart(9, (short) -1, (short) -1);
                                player.weaponType = -1;
                            }
                            player.setAnimation((byte) 0, player.facing, (byte) 1);
                        }
                    }

                    // outside the equipment-related screens the preview is always refreshed
                    if (!GameScreen.isPlayerState(10) && !GameScreen.isPlayerState(36) && !GameScreen.isPlayerState(37) && !GameScreen.isPlayerState(38) && !GameScreen.isPlayerState(-70) && !GameScreen.isPlayerState(39) && !GameScreen.isPlayerState(10) && !GameScreen.isPlayerState(33) && !GameScreen.isPlayerState(21) && !GameScreen.isPlayerState(22)) {
                        // Outside those screens, state -7 and any other state both refresh an
                        // existing preview, from networkClient when it is set and from the hero
                        // otherwise, turned to BagPanel.columnCount.
                        if (GameScreen.isPlayerState(-7)) {
                            if (GameData.getInstance().npcView != null) {
                                if (GameData.getInstance().networkClient != null) {
                                    GameData.getInstance().npcView = ((DuelEntry) GameData.getInstance().networkClient).copyAppearance();
                                } else {
                                    GameData.getInstance().npcView = Hero.instance.copyAppearance();
                                }
                                byte direction = (byte) BagPanel.columnCount;
                                GameData.getInstance().npcView.setAnimation((byte) 0, direction, (byte) 1);
                            }
                            break;
                        }
                        if (GameData.getInstance().npcView != null) {
                            if (GameData.getInstance().networkClient != null) {
                                GameData.getInstance().npcView = ((DuelEntry) GameData.getInstance().networkClient).copyAppearance();
                            } else {
                                GameData.getInstance().npcView = Hero.instance.copyAppearance();
                            }
                            byte direction = (byte) BagPanel.columnCount;
                            GameData.getInstance().npcView.setAnimation((byte) 0, direction, (byte) 1);
                        }
                        break;
                    }

                    // On the equipment screens, the preview is refreshed only when the changed
                    // player is the hero.
                    if (playerId == Hero.instance.roleId && GameData.getInstance().npcView != null) {
                        if (GameData.getInstance().networkClient != null) {
                            GameData.getInstance().npcView = ((DuelEntry) GameData.getInstance().networkClient).copyAppearance();
                        } else {
                            GameData.getInstance().npcView = Hero.instance.copyAppearance();
                        }

                        byte direction = (byte) BagPanel.columnCount;
                        GameData.getInstance().npcView.setAnimation((byte) 0, direction, (byte) 1);
                    }
                    break;
                }

                // Store list, read only while state -6 is active. The table is shown and kept in
                // monsterStats.
                case 7442: {
                    FontManager.getInstance();
                    FontManager.release();
                    byte bagType = stream.readByte();
                    stream.readUTF();
                    GameData.getInstance().bagType = bagType;
                    byte capacity = stream.readByte();
                    FontManager.getInstance();
                    new StringBuffer("包裹格子的数量：").append(capacity);
                    FontManager.release();
                    boolean storeOpen = GameScreen.isPlayerState(-6);
                    Hashtable items;
                    if (storeOpen && (items = GameWorld.getInstance().readItemTable(stream, bagType)) != null) {
                        MenuScreen.getInstance().showList(items);
                        GameData.getInstance().monsterStats = items;
                    }
                    break;
                }

                // Starts a timer. The start and duration arrive in seconds and are passed on in
                // milliseconds, so 60 becomes 60000.
                case 7445: {
                    byte timerType = stream.readByte();
                    int startTime = stream.readInt() * 1000;
                    int duration = stream.readInt() * 1000;
                    short icon = stream.readShort();
                    GameScreen.getInstance().startTimer(timerType, startTime, duration, icon);
                    break;
                }

                // A kind 1 map object with this id on this row was closed. If it was open, one
                // reservation is taken off its tile before setOpened(false). If the hero had it
                // selected (scheduleByte 4), the selection is cleared. Only the first match is
                // handled.
                case 7447: {
                    int objectId = stream.readInt();
                    byte row = stream.readByte();
                    if (GameData.getInstance().imageCache != null && !GameData.getInstance().imageCache.isEmpty()) {
                        Enumeration objects = GameData.getInstance().imageCache.elements();

                        while (objects.hasMoreElements()) {
                            BagSprite mapObject = (BagSprite) objects.nextElement();
                            if (mapObject.tileY == row && 1 == mapObject.kind && objectId == mapObject.roleId) {
                                if (mapObject.opened) {
                                    TileMap.getInstance().reservedCells[mapObject.tileY][mapObject.tileX]--;
                                }
                                mapObject.setOpened(false);

                                if (GameData.getInstance().scheduleByte == 4 && GameData.getInstance().scheduleIndex == objectId) {
                                    Hero.instance.clearSelection();
                                }
                                break;
                            }
                        }
                    }
                    break;
                }
                // Several dropped items, each parsed by the same reader as case 7435.
                case 7448: {
                    byte num = stream.readByte();
                    for (byte i = 0; i < num; ++i) {
                        GameWorld.getInstance().readDroppedItem(stream);
                    }
                    break;
                }
                // Chat line. The channel byte indexes nameColors at once and factionNames later,
                // so it must lie within those arrays. Channel 0 sends an extra name string that
                // replaces the display name.
                case 7681: {
                    byte attackerType = stream.readByte();
                    int color = GameConfig.nameColors[attackerType];
                    String sender = stream.readUTF();
                    String displayName = sender;
                    if (sender.indexOf("") != -1 || sender.indexOf("") != -1) {
                        displayName = new StringBuffer("").append(sender).toString();
                    }

                    if (attackerType == 0 && ((displayName = stream.readUTF()).indexOf("") != -1 || displayName.indexOf("") != -1)) {
                        displayName = new StringBuffer("").append(displayName).toString();
                    }

                    String content = stream.readUTF();
                    StringBuffer line = new StringBuffer();
                    FontManager.getInstance();
                    new StringBuffer("_attackerType").append(attackerType);
                    FontManager.release();
                    FontManager.getInstance();
                    new StringBuffer("_str").append(displayName);
                    FontManager.release();
                    switch (attackerType) {
                        case 0:
                            line.append("");
                            line.append(GameConfig.factionNames[attackerType]);
                            line.append("");
                            if (sender.equals(Hero.instance.nick)) {
                                line.append("");
                                line.append(displayName);
                                line.append("");
                                line.append(content);
                            } else {
                                line.append(displayName);
                                line.append("");
                                line.append(content);
                            }
                            GameScreen.getInstance().onChatReceived();
                            break;
                        case 1:
                            // Channel 1 is shown only when optionA is set; otherwise the method
                            // returns with no display or sound. When it is shown, it falls through
                            // to the shared layout of channels 2, 3, 4 and 10.
                            if (!AccountStore.optionA) {
                                return opcode;
                            }
                        case 2:
                        case 3:
                        case 4:
                        case 10:
                            line.append("");
                            line.append(GameConfig.factionNames[attackerType]);
                            line.append("");
                            line.append(displayName);
                            line.append("");
                            line.append(content);
                            GameScreen.getInstance().onChatReceived();
                            break;
                        // Channels 5 and 12 are notices: the content is posted and queued, and the
                        // method returns before playSound.
                        case 5:
                            line.append(content);
                            GameCanvas.getInstance().addMessage(line.toString());
                            GameCanvas.getInstance().queueNotice(content);
                            return opcode;
                        case 12:
                            line.append(content);
                            GameCanvas.getInstance().addMessage(line.toString());
                            GameCanvas.getInstance().queueNotice(content);
                            return opcode;
                        // Unknown channels use the shared layout and also queue the whole line as
                        // a notice.
                        default:
                            line.append("");
                            line.append(GameConfig.factionNames[attackerType]);
                            line.append("");
                            line.append(displayName);
                            line.append("");
                            line.append(content);
                            GameScreen.getInstance().onChatReceived();
                            GameCanvas.getInstance().queueNotice(line.toString());
                            break;
                    }

                    // Each line that reaches this point is passed on with its color, its channel
                    // and the raw sender name.
                    GameScreen.playSound(line.toString(), color, attackerType, sender, 0);
                    break;
                }

                // Entering the game. If layer 6 is absent, layer 1 is removed and screen 6 is
                // selected first. Screen 2 is then selected and refreshed, the reconnecting flag
                // ends up true, the settings are loaded and the last status code is sent back.
                case 10753:
                    Cell.SpeedTable = GameWorld.getInstance().world;
                    if (GameCanvas.getInstance().layer6 == null) {
                        ScreenManager.getInstance().removeLayer(1);
                        ScreenManager.getInstance().setScreen((byte) 6);
                    }

                    ScreenManager.getInstance().setScreen((byte) 2);
                    ScreenManager.getInstance().refresh();
                    ServerConnection.getInstance().reconnecting = false;
                    ServerConnection.getInstance().reconnecting = true;
                    GameCanvas.getInstance().setPanelOpen(true);
                    FontManager.getInstance();
                    new StringBuffer("8026开始获取RMS数据：").append(System.currentTimeMillis());
                    FontManager.release();
                    AccountStore.loadSettings();
                    FontManager.getInstance();
                    new StringBuffer("").append(System.currentTimeMillis());
                    FontManager.release();
                    PacketSender.getInstance();
                    PacketSender.sendShortOne(GameData.lastStatusCode);
                    break;

                // Map change. Bit 1 of bitsValue is set here and bit 2 in case 10763, so both
                // packets together give 3. When already in game, five slot caches and the effect
                // cache are cleared and the battle state is reset before the new map is read.
                case 10754: {
                    GameConfig.bitsValue |= 1;

                    if (GameConfig.stateByte == 1) {
                        SlotCache.getInstance().clearSlot(3);
                        SlotCache.getInstance().clearSlot(4);
                        SlotCache.getInstance().clearSlot(7);
                        SlotCache.getInstance().clearSlot(5);
                        SlotCache.getInstance().clearSlot(6);
                        Effects.getInstance();
                        Effects.clearCache();
                    }
                    // mapCache is dropped on every map change, whether or not the player is in
                    // game.
                    GameData.getInstance().mapCache = null;
                    if (GameConfig.stateByte == 1) {
                        GameScreen.getInstance().resetBattle();
                    }
                    LoadingScreen.getInstance().setProgress(80);
                    GameWorld.getInstance().readMapInfo(stream);
                    GameWorld.getInstance().finishMapLoad();
                    GameScreen.getInstance().setColor(0, 100, 3);
                    // State 3 is added only when optionC is off.
                    if (!AccountStore.optionC) {
                        GameScreen.getInstance().addState((short) 3);
                    }
                    break;
                }

                // Reads the actors on the map, then flushes the body and weapon queues under the
                // same flags that case 7440 uses to fill them.
                case 10755: {
                    GameWorld.getInstance().readActors(stream, false);
                    if (GameConfig.adsEnabled) {
                        Effects.getInstance().flush((byte) 1);
                    }

                    if (GameConfig.chatEnabled) {
                        Effects.getInstance().flush((byte) 2);
                    }

                    break;
                }

                // An actor left the map. For type 2 players, updateQuestProgress and
                // updateQuestLimit receive the sent HP and MP with their maxima before removal.
                // Type 3 monsters and type 1 NPCs are removed from their own tables.
                case 10758: {
                    byte actorType = stream.readByte();
                    int actorId = stream.readInt();
                    int hp = stream.readInt();
                    int maxHp = stream.readInt();
                    int mp = stream.readInt();
                    int maxMp = stream.readInt();
                    if (actorType == 2) {
                        if (GameData.getInstance().menuCache != null) {
                            GameScreen.getInstance().updateQuestProgress((DuelEntry) GameData.getInstance().menuCache.get(new Integer(actorId)), hp, maxHp);
                            GameScreen.getInstance().updateQuestLimit((DuelEntry) GameData.getInstance().menuCache.get(new Integer(actorId)), mp, maxMp);
                            GameScreen.getInstance().removeObjectL((DuelEntry) GameData.getInstance().menuCache.get(new Integer(actorId)));
                        }
                    } else if (actorType == 3) {
                        if (GameData.getInstance().dialogCache != null) {
                            GameScreen.getInstance().removeObjectJ((Monster) GameData.getInstance().dialogCache.get(new Integer(actorId)));
                        }
                    } else {
                        Npc npc;
                        if (actorType == 1 && GameData.getInstance().npcs != null
                                && (npc = (Npc) GameData.getInstance().npcs.get(new Integer(actorId))) != null) {
                            GameScreen.getInstance().removeObjectI(npc);
                        }
                    }
                    break;
                }

                case 10763: {
                    GameConfig.bitsValue |= 2;
                    GameWorld.getInstance().readHeroItems(stream);
                    Hero.instance.refreshItems();
                    break;
                }

                // Map sprites. For each record, every sprite already in fontCache with that id
                // gets the new tile. Only when none matches is a new sprite built from its frame
                // and image and added.
                case 10764: {
                    byte spriteCount = stream.readByte();
                    GameData.getInstance().spriteCount = spriteCount;
                    // The table is created on first use, so the check inside the loop finds it
                    // set.
                    if (GameData.getInstance().fontCache == null) {
                        GameData.getInstance().fontCache = new Hashtable();
                    }

                    for (byte i = 0; i < spriteCount; ++i) {
                        int spriteId = stream.readInt();
                        byte tileX = stream.readByte();
                        byte tileY = stream.readByte();
                        short frame = stream.readShort();
                        short image = stream.readShort();
                        boolean found = false;
                        if (GameData.getInstance().fontCache != null) {
                            Enumeration sprites = GameData.getInstance().fontCache.elements();

                            while (sprites.hasMoreElements()) {
                                Actor sprite = (NpcSprite) sprites.nextElement();
                                if (sprite.roleId == spriteId) {
                                    sprite.tileX = tileX;
                                    sprite.tileY = tileY;
                                    found = true;
                                }
                            }

                            if (!found) {
                                NpcSprite sprite = new NpcSprite();
                                sprite.setCoords(tileX, tileY);
                                sprite.loadNpc(spriteId, image, frame);
                                GameScreen.getInstance().addObjectA(sprite);
                            }
                        }
                    }
                    break;
                }

                case 10766: {
                    byte objectCount = stream.readByte();
                    for (byte i = 0; i < objectCount; ++i) {
                        GameWorld.getInstance().readMapObject(stream);
                    }
                    break;
                }

                // Placements: a skipped short, then records of x, y, a skipped byte, width, height
                // and kind. The loop index becomes each placement's number.
                case 10773: {
                    stream.readShort();
                    byte placementCount = stream.readByte();

                    GameData.getInstance().placementCount = placementCount;
                    if (GameData.getInstance().placements == null) {
                        GameData.getInstance().placements = new Hashtable();
                    }

                    for (int i = 0; i < placementCount; ++i) {
                        short x = stream.readShort();
                        short y = stream.readShort();
                        stream.readByte();
                        byte width = stream.readByte();
                        byte height = stream.readByte();
                        byte kind = stream.readByte();
                        FrameRenderer placement = new FrameRenderer();
                        placement.place(kind, width, height);
                        placement.configure(i, x, y, kind);
                        GameScreen.addObjectH(placement);
                    }
                    break;
                }

                case 10774: {
                    // Equipment of another player. The table is built even when the owner is not
                    // in menuCache, so every record is read. It replaces the owner's equipment
                    // only when the owner is found.
                    int ownerId = stream.readInt();
                    Actor owner = null;
                    if (GameData.getInstance().menuCache != null) {
                        owner = (DuelEntry) GameData.getInstance().menuCache.get(new Integer(ownerId));
                    }

                    byte itemCount = stream.readByte();
                    Hashtable equipment = new Hashtable();

                    // the loop index continues after the position the server sent
                    byte position;
                    // The next index is the position just read plus one. With itemCount 3 and
                    // positions 0, 1, 2, three records are read, but positions 0 then 5 end the
                    // loop after two. Each uid is also written to DuelEntry.lastEquipUid, which
                    // ends with the last record's value.
                    for (byte index = 0; index < itemCount; index = (byte) (position + 1)) {
                        SaveData item = new SaveData();
                        position = stream.readByte();
                        item.position = position;
                        int uid = stream.readInt();
                        item.uid = uid;
                        DuelEntry.lastEquipUid = uid;
                        item.attack = stream.readShort();
                        item.defense = stream.readShort();
                        item.magic = stream.readShort();
                        item.speed = stream.readShort();
                        stream.readShort();
                        equipment.put(new Integer(item.position), item);
                    }

                    if (owner != null) {
                        owner.equipment = equipment;
                    }
                    break;
                }

                // World map. Kind 0 is a text notice. Kind 1 carries the map name, type, origin,
                // size and a portal list with position, target map, name and target position, and
                // then marks the world map ready.
                case 10775: {
                    byte mapKind = stream.readByte();
                    if (mapKind == 0) {
                        String notice = stream.readUTF();
                        GameCanvas.getInstance().addMessage(notice);
                    } else if (mapKind == 1) {
                        String mapName = stream.readUTF();
                        byte mapType = stream.readByte();
                        short mapX = stream.readShort();
                        short mapY = stream.readShort();
                        short mapWidth = stream.readShort();
                        short mapHeight = stream.readShort();
                        TileMap.getInstance().worldMapWidth = mapWidth;
                        TileMap.getInstance().worldMapHeight = mapHeight;
                        TileMap.getInstance().worldMapX = mapX;
                        TileMap.getInstance().worldMapY = mapY;
                        TileMap.getInstance().worldMapType = mapType;
                        byte portalCount = stream.readByte();
                        TileMap.getInstance().portalPositions = new short[portalCount][2];
                        TileMap.getInstance().portalTargets = new short[portalCount][2];
                        TileMap.getInstance().portalMapIds = new short[portalCount];
                        TileMap.getInstance().portalNames = new String[portalCount];
                        TileMap.getInstance().worldMapName = mapName;

                        for (byte i = 0; i < portalCount; ++i) {
                            short x = stream.readShort();
                            short y = stream.readShort();
                            short targetMap = stream.readShort();
                            String portalName = stream.readUTF();
                            short targetX = stream.readShort();
                            short targetY = stream.readShort();
                            TileMap.getInstance().portalPositions[i][0] = x;
                            TileMap.getInstance().portalPositions[i][1] = y;
                            TileMap.getInstance().portalMapIds[i] = targetMap;
                            TileMap.getInstance().portalNames[i] = portalName;
                            TileMap.getInstance().portalTargets[i][0] = targetX;
                            TileMap.getInstance().portalTargets[i][1] = targetY;
                        }

                        TileMap.getInstance().worldMapReady = true;
                    }

                    // In map mode 1 with the trade window on action 4, layer 7 is closed, and the
                    // map opens only when map data arrived. Any kind other than 1 also clears the
                    // selection.
                    if (GameScreen.getInstance().mapMode == 1 && TradeWindow.getInstance() != null && TradeWindow.getInstance().action == 4) {
                        ScreenManager.getInstance().removeLayer(7);
                        if (mapKind == 1) {
                            GameScreen.getInstance().showWorldMap();
                        }
                    }

                    if (mapKind != 1) {
                        GameScreen.getInstance().clearSelection();
                    }
                    break;
                }

                // The map info text is stored only for the current map (scale). An open dialog of
                // kind -90 in map mode 1 then receives whatever text is stored.
                case 10776: {
                    short mapId = stream.readShort();
                    String info = stream.readUTF();
                    if (mapId == GameScreen.getInstance().scale) {
                        GameConfig.mapInfoText = info;
                    }

                    if (GameScreen.getInstance().mapMode == 1 && DialogView.getInstance() != null && DialogView.getInstance().kind == -90) {
                        DialogView.getInstance().setText(GameConfig.mapInfoText);
                    }
                    break;
                }

                // Players on a map. Both lists are emptied first and filled only when the map id
                // matches the current one. Each entry puts a label of prefix, name and coordinates
                // in itemList and the player id at the same index in skillList.
                case 10777: {
                    short mapId = stream.readShort();
                    GameData.getInstance().itemList = new Vector(1);
                    GameData.getInstance().skillList = new Vector(1);
                    short playerCount;
                    if (mapId == GameScreen.getInstance().scale && (playerCount = stream.readShort()) > 0) {
                        for (byte i = 0; i < playerCount; ++i) {
                            int playerId = stream.readInt();
                            String playerName = stream.readUTF();
                            String prefix = stream.readUTF();
                            stream.readByte();
                            short x = stream.readShort();
                            short y = stream.readShort();
                            String label = new StringBuffer().append(prefix).append("").append(playerName).append("")
                                    .append(x).append(",").append(y).append(")").toString();
                            GameData.getInstance().itemList.addElement(label);
                            GameData.getInstance().skillList.addElement(new Integer(playerId));
                        }
                    }

                    if (GameScreen.getInstance().mapMode == 1 && GameCanvas.getInstance().layer3 != null && MenuScreen.getInstance().getPanelType() == -91) {
                        MenuScreen.getInstance().setItems(GameData.getInstance().itemList, 38);
                        if (GameData.getInstance().itemList.size() > 0) {
                            // Input is set up only when the list has entries.
                            MenuScreen.getInstance().setPendingInput(1, 26, 2);
                        }
                    }
                    break;
                }

                // Area map with named areas. Each area's index is its 1-based position, so the
                // first area gets 1.
                case 10784: {
                    stream.readByte();
                    String mapName = stream.readUTF();
                    short mapX = stream.readShort();
                    short mapY = stream.readShort();
                    short mapWidth = stream.readShort();
                    short mapHeight = stream.readShort();
                    TileMap.getInstance().areaMapWidth = mapWidth;
                    TileMap.getInstance().areaMapHeight = mapHeight;
                    TileMap.getInstance().areaMapX = mapX;
                    TileMap.getInstance().areaMapY = mapY;
                    byte areaCount = stream.readByte();
                    TileMap.getInstance().areaPositions = new short[areaCount][2];
                    TileMap.getInstance().areaIndexes = new short[areaCount];
                    TileMap.getInstance().areaNames = new String[areaCount];
                    TileMap.getInstance().areaMapName = mapName;

                    for (byte i = 0; i < areaCount; ++i) {
                        byte number = (byte) (i + 1);
                        stream.readByte();
                        String areaName = stream.readUTF();
                        short x = stream.readShort();
                        short y = stream.readShort();
                        TileMap.getInstance().areaPositions[i][0] = x;
                        TileMap.getInstance().areaPositions[i][1] = y;
                        TileMap.getInstance().areaIndexes[i] = (short) number;
                        TileMap.getInstance().areaNames[i] = areaName;
                    }

                    TileMap.getInstance().areaMapReady = true;
                    if (GameScreen.getInstance().mapMode == 2 && TradeWindow.getInstance() != null && TradeWindow.getInstance().action == 4) {
                        ScreenManager.getInstance().removeLayer(7);
                        GameScreen.getInstance().showWorldMap();
                    }
                    break;
                }

                // Team list. A count of zero or less posts a message and leaves members null.
                // Otherwise the group id and role come first, then records in which level,
                // difficulty and gender exist only for online members, while relation is read for
                // every member.
                case 11299: {
                    byte memberCount = stream.readByte();
                    Vector members = null;
                    if (memberCount <= 0) {
                        GameCanvas.getInstance().addMessage("");
                    } else {
                        int groupId = stream.readInt();
                        Hero.instance.groupId = groupId;
                        Hero.instance.groupRole = stream.readByte();
                        members = new Vector(1, 1);

                        for (byte i = 0; i < memberCount; ++i) {
                            PlayerSettings member = new PlayerSettings();
                            member.id = stream.readInt();
                            member.name = stream.readUTF();
                            member.online = stream.readByte() == 1;
                            if (member.online) {
                                member.setDifficulty(stream.readByte());
                                member.level = stream.readShort();
                                member.male = stream.readByte() == 1;
                            }
                            member.relation = stream.readByte();
                            members.addElement(member);
                        }
                        GameWorld.getInstance().setTeamList(members);
                    }

                    // A message is posted when the flag for the last menu action is 0.
                    if (GameData.pageFlags[MenuScreen.getInstance().lastAction] == 0) {
                        GameCanvas.getInstance().addMessage("");
                    }

                    // In state -48 the list is handed to the menu, even when it is null.
                    if (GameScreen.isPlayerState(-48)) {
                        MenuScreen.getInstance().setItems(members, false);
                    }
                    break;
                }

                case 11522: {
                    GameWorld.getInstance().readNpcInfo(stream);
                    break;
                }
                // NPC activity flag, where 1 means active. If the NPC is the one held in
                // httpClient, the screen color is also set.
                case 11523: {
                    int npcId = stream.readInt();
                    byte state = stream.readByte();
                    Npc npc = GameScreen.getInstance().findItemById(npcId);
                    if (npc != null) {
                        if (GameData.getInstance().httpClient != null && npcId == GameData.getInstance().httpClient.roleId) {
                            GameScreen.getInstance().setColor(0, 100, 2);
                        }
                        npc.active = state == 1;
                    }
                    break;
                }

                // Marker toggle for the first marker that matches both row and id. Disabling the
                // marker the hero has selected (scheduleByte 5) closes panel type 1 and clears the
                // selection. The method returns right after the match.
                case 11538:
                case 11541: {
                    int markerId = stream.readInt();
                    byte row = stream.readByte();
                    boolean active = stream.readByte() == 1;
                    if (GameData.getInstance().soundCache != null && !GameData.getInstance().soundCache.isEmpty()) {
                        Enumeration markers = GameData.getInstance().soundCache.elements();

                        while (markers.hasMoreElements()) {
                            QuestTracker marker = (QuestTracker) markers.nextElement();
                            if (marker.tileY == row && marker.roleId == markerId) {
                                marker.setEnabled(active);
                                if (!active && GameData.getInstance().scheduleByte == 5 && GameData.getInstance().scheduleIndex == markerId) {
                                    if (GameCanvas.getInstance().layer3 != null && MenuScreen.getInstance().getPanelType() == 1) {
                                        ScreenManager.getInstance().removeLayer((int) MenuScreen.getInstance().cursorIndex);
                                    }

                                    Hero.instance.clearSelection();
                                }

                                return opcode;
                            }
                        }
                    }
                    break;
                }

                case 11539: {
                    GameWorld.getInstance().readMapObject(stream);
                    break;
                }
                case 11540: {
                    int objectId = stream.readInt();
                    byte state = stream.readByte();
                    GameScreen.getInstance().removeObjectAt(objectId, state, (byte) 2);
                    break;
                }

                case 11542: {
                    int npcId = stream.readInt();
                    byte step = stream.readByte();
                    GameScreen.getInstance().removeTileObject(npcId, step);
                    break;
                }

                // New marker. The marker table and the walkable grid are created together, with
                // the grid sized rows by columns of the current map. setup takes two bytes in read
                // order and loadQuest takes a short; setEnabled runs after the marker is added.
                case 11543: {
                    if (GameData.getInstance().soundCache == null) {
                        GameData.getInstance().soundCache = new Hashtable();
                        TileMap.getInstance().walkableCells = new byte[TileMap.getInstance().rows][TileMap.getInstance().columns];
                    }

                    QuestTracker marker = new QuestTracker();
                    marker.roleId = stream.readInt();
                    marker.nick = stream.readUTF();
                    marker.actorKind = 1;
                    marker.setup(stream.readByte(), stream.readByte());
                    marker.loadQuest(stream.readShort());
                    byte active = stream.readByte();
                    GameScreen.getInstance().addObjectV(marker);
                    marker.setEnabled(active == 1);
                    break;
                }

                // NPC movement. An NPC not yet registered is started, counted in npcCount and
                // passed to removeObjectIFast before its steps are queued. Step bytes of zero are
                // skipped.
                case 11544: {
                    int npcId = stream.readInt();
                    byte stepCount = stream.readByte();
                    byte[] steps = new byte[stepCount];
                    stream.readFully(steps);
                    Npc npc = GameScreen.getInstance().findItemById(npcId);
                    if (npc != null) {
                        if (!npc.registered) {
                            npc.run();
                            ++TileMap.getInstance().npcCount;
                            GameScreen.getInstance().removeObjectIFast(npc);
                        }

                        for (int i = 0; i < stepCount; ++i) {
                            if (steps[i] != 0) {
                                npc.setStateSimple((byte) 1, steps[i]);
                            }
                        }
                    }
                    break;
                }

                // Monster movement. onEvent receives the direction before the non-zero steps are
                // queued.
                case 11545: {
                    int monsterId = stream.readInt();
                    byte direction = stream.readByte();
                    byte stepCount = stream.readByte();
                    byte[] steps = new byte[stepCount];
                    stream.readFully(steps);
                    Monster monster;
                    if (GameData.getInstance().dialogCache != null && (monster = (Monster) GameData.getInstance().dialogCache.get(new Integer(monsterId))) != null) {
                        monster.onEvent(direction);
                        for (int i = 0; i < stepCount; ++i) {
                            if (steps[i] != 0) {
                                monster.setStateSimple((byte) 1, steps[i]);
                            }
                        }
                    }
                    break;
                }

                case 11553: {
                    int npcId = stream.readInt();
                    byte action = stream.readByte();
                    byte direction = stream.readByte();
                    Npc npc = GameScreen.getInstance().findItemById(npcId);
                    if (npc != null) {
                        npc.setStateSimple(action, direction);
                    }
                    break;
                }

                // NPC spawn, applied only when the map id matches the loaded map. A new index is
                // allocated before the NPC is read.
                case 11554: {
                    short mapId = stream.readShort();
                    if (mapId == TileMap.getInstance().mapId) {
                        short npcIndex = ScreenManager.getInstance().allocateId((short) 1);
                        GameWorld.getInstance().readNpc(stream, npcIndex);
                    }
                    break;
                }

                // Monster spawns for the current map. dialogCache is created first so readMonsters
                // has a table to fill.
                case 11555: {
                    short mapId = stream.readShort();
                    if (mapId == TileMap.getInstance().mapId) {
                        if (GameData.getInstance().dialogCache == null) {
                            GameData.getInstance().dialogCache = new Hashtable(1);
                        }

                        GameWorld.getInstance().readMonsters(stream, false);
                    }
                    break;
                }

                // Monster reset. The two bytes are stored as spawnX and spawnY, then the monster
                // enters state 3 with direction 1.
                case 11556: {
                    int monsterId = stream.readInt();
                    byte state = stream.readByte();
                    byte subState = stream.readByte();
                    Monster monster;
                    if (GameData.getInstance().dialogCache != null && (monster = (Monster) GameData.getInstance().dialogCache.get(new Integer(monsterId))) != null) {
                        monster.spawnX = state;
                        monster.spawnY = subState;
                        monster.setStateSimple((byte) 3, (byte) 1);
                    }
                    break;
                }

                // Sprite movement. The enumeration runs while holding the lock of fontCache
                // itself, so other code that locks the same table cannot change it midway. Only
                // the first sprite with the id moves, and zero steps are skipped.
                case 11569: {
                    int spriteId = stream.readInt();
                    stream.readShort();
                    byte stepCount = stream.readByte();
                    byte[] steps = new byte[stepCount];
                    stream.readFully(steps);
                    if (GameData.getInstance().fontCache != null && !GameData.getInstance().fontCache.isEmpty()) {
                        synchronized (GameData.getInstance().fontCache) {
                            Enumeration sprites = GameData.getInstance().fontCache.elements();

                            while (sprites.hasMoreElements()) {
                                Actor sprite = (NpcSprite) sprites.nextElement();
                                if (sprite.roleId == spriteId) {
                                    for (short i = 0; i < steps.length; ++i) {
                                        if (steps[i] != 0) {
                                            sprite.setStateSimple((byte) 1, steps[i]);
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    break;
                }

                // PK timer. A value of 0 clears the start time and removes state 4. Any other
                // value stamps the current clock, narrowed to int, and adds state 4.
                case 15361: {
                    byte pkState = stream.readByte();
                    FontManager.getInstance();
                    new StringBuffer("").append(pkState);
                    FontManager.release();
                    if (pkState == 0) {
                        GameData.getInstance().pkTimerStart = 0;
                        GameScreen.getInstance().removeState((short) 4);
                    } else {
                        GameData.getInstance().pkTimerStart = (int) System.currentTimeMillis();
                        GameScreen.getInstance().addState((short) 4);
                    }
                    break;
                }

                // Arena chat. The win and loss counts are updated from the packet, and the
                // name-and-content line is played with the color of channel 11.
                case 15362: {
                    String sender = stream.readUTF();
                    String displayName = sender;
                    if (sender.indexOf("") != -1 || sender.indexOf("") != -1) {
                        displayName = new StringBuffer("").append(sender).toString();
                    }
                    GameData.getInstance().winCount = stream.readInt();
                    GameData.getInstance().loseCount = stream.readInt();
                    String content = stream.readUTF();
                    GameScreen.getInstance().onChatReceived();
                    GameScreen.playSound(new StringBuffer().append(displayName).append(":").append(content).toString(), GameConfig.nameColors[11], (byte) 11, sender, 0);
                    break;
                }

                // Win count update. When layer 3 is open, layers 3 and 9 are closed; the rating
                // screen then opens on screen 9.
                case 15363:
                    GameData.getInstance().winCount = stream.readInt();
                    if (GameCanvas.getInstance().layer3 != null) {
                        ScreenManager.getInstance().removeLayer(3);
                        ScreenManager.getInstance().removeLayer(9);
                    }

                    ScreenManager.getInstance().setScreen((byte) 9);
                    MenuScreen.getInstance().openRating();
                    break;

                // Server dialog. A confirm byte of 1 opens a confirm box with code 102. Otherwise
                // kind 0 posts a message, kind 1 uses the trade window, and kinds 2 to 4 use it
                // with an icon. Only kinds 2 to 4 carry the icon byte, so it is read inside each
                // of those branches.
                case 23809: {
                    byte dialogKind = stream.readByte();
                    String message = stream.readUTF();
                    byte confirm = stream.readByte();

                    byte icon;
                    if (dialogKind == 0) {
                        if (confirm == 1) {
                            ScreenManager.getInstance().showConfirm("", message, (byte) 102, new byte[]{});
                        } else {
                            GameCanvas.getInstance().addMessage(message);
                        }
                    } else if (dialogKind == 1) {
                        if (confirm == 1) {
                            ScreenManager.getInstance().showConfirm("", message, (byte) 102, new byte[]{});
                        } else {
                            ScreenManager.getInstance().setScreen((byte) 7);
                            TradeWindow.getInstance().show((byte) 102, message, (byte) 2);
                        }
                    } else if (dialogKind == 2) {
                        icon = stream.readByte();
                        if (confirm == 1) {
                            ScreenManager.getInstance().showConfirm("", message, (byte) 102, new byte[]{});
                        } else {
                            ScreenManager.getInstance().setScreen((byte) 7);
                            TradeWindow.getInstance().showWithIcon((byte) 102, icon, message, (byte) 2);
                        }
                    } else if (dialogKind == 3) {
                        // Kind 3 also keeps a row index and, for a positive time, starts a
                        // countdown: 30 seconds becomes a 30000 ms duration measured from the
                        // current clock.
                        icon = stream.readByte();
                        GameData.lastRowIndex = stream.readInt();
                        short seconds = stream.readShort();
                        if (seconds > 0) {
                            GameData.countdownStart = System.currentTimeMillis();
                            GameData.countdownDuration = GameData.countdownRemaining = seconds * 1000;
                            GameData.countdownText = message;
                        }
                        if (confirm == 1) {
                            ScreenManager.getInstance().showConfirm("", message, (byte) 102, new byte[]{});
                        } else {
                            ScreenManager.getInstance().setScreen((byte) 7);
                            TradeWindow.getInstance().showWithIcon((byte) 102, icon, message, (byte) 2);
                        }
                    } else if (dialogKind == 4) {
                        icon = stream.readByte();
                        // Kind 4 keeps an extra short in GameData.dialogValue.
                        GameData.dialogValue = stream.readShort();
                        if (confirm == 1) {
                            ScreenManager.getInstance().showConfirm("", message, (byte) 102, new byte[]{});
                        } else {
                            ScreenManager.getInstance().setScreen((byte) 7);
                            TradeWindow.getInstance().showWithIcon((byte) 102, icon, message, (byte) 2);
                        }
                    }
                    // uiInitialized is set once layer 3 is open and then stays true.
                    if (GameCanvas.getInstance().layer3 != null && !GameData.getInstance().uiInitialized) {
                        GameData.getInstance().uiInitialized = true;
                    }
                    break;
                }

                // Trade events. The waiting indicator is hidden after every event except a refused
                // request, which returns early.
                case 23812: {
                    byte tradeEvent = stream.readByte();
                    switch (tradeEvent) {
                        case 1: {
                            String partnerName = stream.readUTF();
                            int partnerId = stream.readInt();
                            // When trades are turned off, code 6 is sent for the partner and
                            // nothing is stored.
                            if (!AccountStore.acceptTrades) {
                                PacketSender.getInstance();
                                PacketSender.sendTrade((byte) 6, partnerId);
                                return opcode;
                            }
                            // Otherwise the partner is remembered and selected if present on the
                            // map, and the reply is sent with trade mode 0.
                            GameData.getInstance().tradePartnerName = partnerName;
                            GameData.getInstance().tradePartnerId = partnerId;
                            if (GameData.getInstance().menuCache.containsKey(new Integer(GameData.getInstance().tradePartnerId))) {
                                Hero.instance.selectMonster((Actor) GameData.getInstance().menuCache.get(new Integer(GameData.getInstance().tradePartnerId)));
                            }
                            GameData.getInstance().tradeMode = 0;
                            PacketSender.getInstance();
                            PacketSender.sendIntByte3(GameData.getInstance().tradePartnerId, GameData.getInstance().tradeMode);
                            break;
                        }
                        case 2: {
                            int money = stream.readInt();
                            GameData.getInstance().rankPoints = money;
                            break;
                        }
                        // An item offered by the partner. Kind 0 uses a short form. Other kinds
                        // send a short, a name and another short, then a skipped byte and the
                        // details read by readItemDetails. The offer is added only while the trade
                        // window of type 9 is open, and at most six offers are kept.
                        case 4: {
                            byte offerKind = stream.readByte();
                            SaveData offer = new SaveData();
                            offer.moveGlobal = -1;
                            if (offerKind == 0) {
                                offer.stringB = stream.readUTF();
                                offer.width = stream.readShort();
                                offer.mapKey2 = stream.readShort();
                                offer.moveLocal = stream.readByte();
                                offer.color = GameConfig.rarityColors[offer.moveLocal];
                                offer.description = stream.readUTF();
                            } else {
                                offer.width = stream.readShort();
                                offer.stringB = stream.readUTF();
                                offer.mapKey2 = stream.readShort();
                                stream.readByte();
                                GameWorld.getInstance().readItemDetails(stream, offer);
                            }
                            if (GameCanvas.getInstance().layer7 != null && TradeWindow.getInstance().type == 9) {
                                if (GameData.getInstance().tradeOffers == null) {
                                    GameData.getInstance().tradeOffers = new Hashtable();
                                }
                                if (GameData.getInstance().tradeOffers.size() < 6) {
                                    TradeWindow.getInstance();
                                    TradeWindow.addOffer(GameData.getInstance().tradeOffers, offer, offer.mapKey2);
                                }
                            }
                            break;
                        }
                        case 5:
                            GameCanvas.getInstance().addColoredMessage(new StringBuffer().append(GameData.getInstance().tradePartnerName).append("").toString(), 16777215);
                            break;
                        // Cases 6, 7 and 8 close the trade window if it is open; case 6 also
                        // closes the menu layer when layer 3 is open.
                        case 6:
                            GameCanvas.getInstance().addMessage("");
                            if (GameCanvas.getInstance().layer7 != null && TradeWindow.getInstance().type == 9) {
                                ScreenManager.getInstance().removeLayer(7);
                                if (GameCanvas.getInstance().layer3 != null) {
                                    ScreenManager.getInstance().removeLayer((int) MenuScreen.getInstance().cursorIndex);
                                }
                                GameWorld.getInstance().closeTrade();
                            }
                            break;
                        case 7:
                            GameCanvas.getInstance().addMessage("Giao dịch hoàn thành");
                            if (GameCanvas.getInstance().layer7 != null && TradeWindow.getInstance().type == 9) {
                                ScreenManager.getInstance().removeLayer(7);
                                GameWorld.getInstance().closeTrade();
                            }
                            break;
                        case 8:
                            GameCanvas.getInstance().addMessage("Đối phương đang bận");
                            if (GameCanvas.getInstance().layer7 != null && TradeWindow.getInstance().type == 9) {
                                ScreenManager.getInstance().removeLayer(7);
                                GameWorld.getInstance().closeTrade();
                            }
                            break;
                        case 9:
                            TradeWindow.getInstance().partnerConfirmed = true;
                            break;
                        // Removes the offer kept under that slot, if one exists.
                        case 11: {
                            short slot = stream.readShort();
                            if (GameData.getInstance().tradeOffers != null && GameData.getInstance().tradeOffers.containsKey(new Integer(slot))) {
                                GameData.getInstance().tradeOffers.remove(new Integer(slot));
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    GameWorld.getInstance().hideWaiting();
                    break;
                }

                // Trade item list. Type 0 is read as bag type 6 and any other type as bag type 7.
                // The icons are cached and the table replaces eventTable; handleAction(9) runs
                // when TradeWindow.current is null.
                case 23813: {
                    byte type = stream.readByte();
                    FontManager.getInstance();
                    new StringBuffer("_readType :").append(type);
                    FontManager.release();
                    byte itemCount = stream.readByte();
                    FontManager.getInstance();
                    new StringBuffer("包裹格子的数量：").append(itemCount);
                    FontManager.release();
                    Hashtable items = GameWorld.getInstance().readItemTable(stream, (byte) (type == 0 ? 6 : 7));
                    GameData.getInstance().tradeMode = type;
                    GameData.getInstance().layerByte = itemCount;
                    if (items != null) {
                        Enumeration itemEnum = items.elements();

                        while (itemEnum.hasMoreElements()) {
                            GameScreen.cacheImage(((SaveData) itemEnum.nextElement()).width, "prop");
                        }
                    }

                    GameData.getInstance().eventTable = items;
                    if (TradeWindow.current == null) {
                        GameScreen.getInstance().handleAction((byte) 9);
                    }
                    break;
                }

                // Friend list stored as ItemInfo records, where stackable is true when the online
                // byte is not 1. Zero or fewer friends leave the list null and post a message. In
                // state -36 the list is shown.
                case 23817: {
                    byte friendCount = stream.readByte();
                    Vector friends = null;
                    if (friendCount > 0) {
                        friends = new Vector(1, 1);

                        for (byte i = 0; i < friendCount; ++i) {
                            byte relation = stream.readByte();
                            int friendId = stream.readInt();
                            String name = stream.readUTF();
                            String mood = stream.readUTF();
                            String mapName = stream.readUTF();
                            String note = stream.readUTF();
                            byte online = stream.readByte();
                            stream.readByte();
                            ItemInfo friend = new ItemInfo();
                            friend.itemType = relation;
                            friend.itemId = friend.id = friendId;
                            friend.itemDesc = mood;
                            friend.itemName = name;
                            friend.soundName = mapName;
                            friend.iconName = note;
                            friend.stackable = online != 1;
                            friends.addElement(friend);
                        }
                    } else {
                        GameCanvas.getInstance().addMessage("");
                    }
                    if (GameScreen.isPlayerState(-36)) {
                        GameWorld.getInstance().hideWaiting();
                        GameData.getInstance().actorList = friends;
                        MenuScreen.getInstance().showSubtitle((short) 0);
                    }
                    break;
                }

                // Downloaded resource. The length is a signed short, so one packet carries at most
                // 32767 bytes. The bytes are saved and registered first; lookupInfo then returns a
                // slot and a kind, where kind 2 applies an animation and kind 1 an image.
                case 23831: {
                    String path = stream.readUTF();
                    String resourceType = ResourceLoader.typeOf(path);
                    short length = stream.readShort();
                    byte[] content = new byte[length];
                    stream.readFully(content);
                    ResourceLoader.save(path, content);
                    ResourceLoader.register(path);
                    int[] info;
                    if ((info = ResourceLoader.lookupInfo(path)) != null && info[0] >= 0 && info[1] >= 0) {
                        if (info[1] == 2) {
                            ResourceLoader.applyAnimation(info[0], path);
                        } else if (info[1] == 1) {
                            ResourceLoader.applyImage(info[0], path);
                        }
                    }

                    if (resourceType.equals("prop") || resourceType.equals("")) {
                        // The icon id is the file name between the last slash and the first dot,
                        // so a path such as /prop/125.png gives 125. The states block below uses
                        // the same rule. Parse and load errors are caught here, so finish still
                        // runs.
                        String fileName = path.substring(path.lastIndexOf('/') + 1, path.indexOf('.'));

                        try {
                            short iconId = (short) Integer.parseInt(fileName);
                            Image image = ResourceLoader.loadImage(String.valueOf(iconId), resourceType);
                            if (image != null && GameData.getInstance().hudCache != null) {
                                GameData.getInstance().hudCache.put(new Integer(iconId), image);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (resourceType.equals("states")) {
                        String fileName = path.substring(path.lastIndexOf('/') + 1, path.indexOf('.'));

                        try {
                            short iconId = (short) Integer.parseInt(fileName);
                            if (GameScreen.getInstance() != null) {
                                GameScreen.getInstance().loadStateImage(iconId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // finish runs for every resource, even when info is null.
                    ResourceLoader.finish(path, info);
                    break;
                }

                // Rank list: the column titles come first, then entries of rank, name, extra text,
                // score, id and online flag.
                case 23840: {
                    byte titleCount = stream.readByte();
                    GameData.getInstance().buttonLabels = new String[titleCount];
                    for (byte i = 0; i < titleCount; ++i) {
                        GameData.getInstance().buttonLabels[i] = stream.readUTF();
                    }
                    byte entryCount = stream.readByte();
                    GameData.getInstance().observerList = new Vector(1, 1);
                    for (int i = 0; i < entryCount; ++i) {
                        PlayerSettings entry = new PlayerSettings();
                        entry.rankIndex = stream.readByte();
                        entry.name = stream.readUTF();
                        entry.extraText = stream.readUTF();
                        entry.score = stream.readInt();
                        entry.id = stream.readInt();
                        entry.online = stream.readByte() == 1;
                        GameData.getInstance().observerList.addElement(entry);
                    }
                    if (GameData.getInstance().observerList != null && GameData.getInstance().buttonLabels != null) {
                        MenuScreen.getInstance().refreshRankList();
                    }
                    break;
                }

                // Three-level menu. Top entries go to selectionList as four strings. Each top
                // entry with children replaces menuLevel2 and gets its own level-3 table. Within
                // it, second-level entries with a flag above 0 replace menuLevel3 and are keyed by
                // their id.
                case 23841: {
                    byte topCount = stream.readByte();
                    GameData.getInstance().selectionList = new Vector(1, 1);
                    Hashtable level2Table = new Hashtable();

                    for (int i = 0; i < topCount; ++i) {
                        String[] topEntry = new String[4];
                        byte topId = stream.readByte();
                        String topName = stream.readUTF();
                        byte topFlag = stream.readByte();
                        byte hasChildren = stream.readByte();
                        topEntry[0] = new StringBuffer().append(topId).toString();
                        topEntry[1] = topName;
                        topEntry[2] = new StringBuffer().append(topFlag).toString();
                        topEntry[3] = new StringBuffer().append(hasChildren).toString();
                        GameData.getInstance().selectionList.addElement(topEntry);
                        if (hasChildren == 1) {
                            byte secondCount = stream.readByte();
                            GameData.getInstance().menuLevel2 = new Vector(1, 1);

                            Hashtable level3Table = new Hashtable();
                            for (int j = 0; j < secondCount; ++j) {
                                String[] secondEntry = new String[4];
                                byte secondId = stream.readByte();
                                String secondName = stream.readUTF();
                                byte secondFlag = stream.readByte();
                                byte thirdFlag = stream.readByte();
                                secondEntry[0] = new StringBuffer().append(secondId).toString();
                                secondEntry[1] = secondName;
                                secondEntry[2] = new StringBuffer().append(secondFlag).toString();
                                secondEntry[3] = new StringBuffer().append(thirdFlag).toString();
                                GameData.getInstance().menuLevel2.addElement(secondEntry);
                                if (thirdFlag > 0) {
                                    byte thirdCount = stream.readByte();
                                    GameData.getInstance().menuLevel3 = new Vector(1, 1);

                                    for (int m = 0; m < thirdCount; ++m) {
                                        String[] thirdEntry = new String[3];
                                        byte thirdId = stream.readByte();
                                        String thirdName = stream.readUTF();
                                        byte thirdValue = stream.readByte();
                                        thirdEntry[0] = new StringBuffer().append(thirdId).toString();
                                        thirdEntry[1] = thirdName;
                                        thirdEntry[2] = new StringBuffer().append(thirdValue).toString();
                                        GameData.getInstance().menuLevel3.addElement(thirdEntry);
                                    }
                                    level3Table.put(new Integer(secondId), GameData.getInstance().menuLevel3);
                                }
                            }
                            // menuLevel3Table is reassigned for each top entry with children, so
                            // it ends up holding the table of the last such entry. actionBindings
                            // maps every top id that has children to its level-2 list.
                            GameData.getInstance().menuLevel3Table = level3Table;
                            level2Table.put(new Integer(topId), GameData.getInstance().menuLevel2);
                        }
                        GameData.getInstance().actionBindings = level2Table;
                    }

                    // These fields are not cleared at the start, so values from an earlier packet
                    // also pass this check. When the check fails, a message is posted instead of
                    // opening the menu.
                    if (GameData.getInstance().menuLevel3 != null && GameData.getInstance().menuLevel2 != null && GameData.getInstance().selectionList != null) {
                        GameWorld.getInstance().hideWaiting();
                        ActionMenu.getInstance().open((byte) -15);
                        break;
                    }
                    GameCanvas.getInstance().addMessage("");
                    break;
                }

                // Reward list. With a positive count, the segments are built and shown in the
                // trade window as list -53; otherwise request 23847 is sent.
                case 23845: {
                    int segmentCount;
                    if ((segmentCount = stream.readInt()) > 0) {
                        GameData.getInstance().rewardEntries = new Vector();

                        for (int i = 0; i < segmentCount; ++i) {
                            TextSegment segment = new TextSegment();
                            int segmentId = stream.readInt();
                            String text = stream.readUTF();
                            int value = stream.readInt();
                            segment.offset = segmentId;
                            segment.tooltip = text;
                            segment.size = value;
                            GameData.getInstance().rewardEntries.addElement(segment);
                        }

                        if (GameData.getInstance().rewardEntries != null) {
                            ScreenManager.getInstance().removeLayer(4);
                            ScreenManager.getInstance().setScreen((byte) 7);
                            TradeWindow.getInstance().showList((byte) -53, "", GameData.getInstance().rewardEntries, (byte) 3);
                        }

                        break;
                    }
                    PacketSender.getInstance();
                    PacketSender.sendCode23847();
                    break;
                }

                // Shows a tip in the dialog view and returns 23846, the same value as the opcode.
                case 23846: {
                    String tip = stream.readUTF();
                    DialogView.getInstance().setWrappedText(tip);
                    DialogView.getInstance().setCursor(1, 100, 2);
                    return 23846;
                }

                // Contact lists. Offline contacts still carry a byte and a short, which are read
                // and dropped so every record has the same length. List type 1 is shown in state
                // -31 and returns early when the count is 0; types 2 and 3 map to states -32 and
                // -33. For type 1, menuId stays 0, so the final check uses state 0.
                case 24322: {
                    FontManager.getInstance();
                    FontManager.release();
                    byte listType = stream.readByte();
                    short contactCount = stream.readShort();
                    FontManager.getInstance();
                    new StringBuffer("").append(contactCount);
                    FontManager.release();
                    Vector contacts = null;
                    if (contactCount > 0) {
                        contacts = new Vector(1, 1);

                        for (byte i = 0; i < contactCount; ++i) {
                            PlayerSettings contact = new PlayerSettings();
                            contact.id = stream.readInt();
                            contact.name = stream.readUTF();
                            contact.online = stream.readByte() == 1;
                            if (contact.online) {
                                contact.setDifficulty(stream.readByte());
                                contact.level = stream.readShort();
                                contact.male = stream.readByte() == 1;
                            } else {
                                stream.readByte();
                                stream.readShort();
                            }
                            GameWorld.getInstance().addContact(contacts, contact);
                        }
                    }
                    int menuId = 0;
                    if (listType == 1) {
                        if (GameScreen.isPlayerState(-31)) {
                            MenuScreen.getInstance().setItems(contacts, true);
                        }
                        if (contactCount == 0) {
                            return 24322;
                        }
                    } else if (listType == 2) {
                        menuId = -32;
                    } else if (listType == 3) {
                        menuId = -33;
                    }
                    if (GameScreen.isPlayerState(menuId)) {
                        MenuScreen.getInstance().setItems(contacts, true);
                    }
                    break;
                }

                // One contact added. online is set to true here, so every added contact takes the
                // move-to-front path below.
                case 24323: {
                    byte listType = stream.readByte();
                    PlayerSettings contact = new PlayerSettings();
                    contact.id = stream.readInt();
                    contact.name = stream.readUTF();
                    contact.online = true;
                    contact.setDifficulty(stream.readByte());
                    contact.level = stream.readShort();
                    contact.male = stream.readByte() == 1;
                    int menuId = 0;
                    if (listType == 1) {
                        menuId = -31;
                        GameCanvas.getInstance().addColoredMessage(new StringBuffer("").append(contact.name).append("").toString(), 16642234);
                    } else if (listType == 2) {
                        menuId = -32;
                        GameCanvas.getInstance().addColoredMessage(new StringBuffer("").append(contact.name).append("").toString(), 16642234);
                    } else if (listType == 3) {
                        menuId = -33;
                        GameCanvas.getInstance().addColoredMessage(new StringBuffer("").append(contact.name).append(" vào danh sách truy nã").toString(), 16642234);
                    }
                    if (GameScreen.isPlayerState(menuId)) {
                        if (GameData.getInstance().actorList == null) {
                            GameData.getInstance().actorList = new Vector(1, 1);
                        }
                        // Each page holds 20 entries: (size - 1) / 20 + 1 gives 1 for 20 entries
                        // and 2 for 21. The value is computed again after the add, and that later
                        // value is the one kept.
                        GameData.getInstance().pageCount = (short) ((GameData.getInstance().actorList.size() - 1) / 20 + 1);

                        if (GameData.getInstance().xPositions == null) {
                            GameData.getInstance().xPositions = Painter.createFilledArray(TextPager.getMaxTextWidth(), (short) GameConfig.fontSize, 1144385017);
                        }

                        GameData.getInstance().actorList.addElement(contact);
                        // online contacts are moved to the top of the list
                        if (contact.online) {
                            PlayerSettings temp = (PlayerSettings) GameData.getInstance().actorList.elementAt(GameData.getInstance().actorList.size() - 1);
                            GameData.getInstance().actorList.removeElementAt(GameData.getInstance().actorList.size() - 1);
                            GameData.getInstance().actorList.insertElementAt(temp, 0);
                        }
                        GameData.getInstance().pageCount = (short) ((GameData.getInstance().actorList.size() - 1) / 20 + 1);

                        // The visible count is the list size, capped at 20.
                        MenuScreen.getInstance().itemCount3 = (short) (GameData.getInstance().actorList.size() > 20 ? 20 : GameData.getInstance().actorList.size());
                    }
                    break;
                }
                // Unknown opcodes are ignored after the timing check at the top.
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return opcode;
    }
}
