/*
 * Decodes one binary server message and applies it to the client's shared state. handlePacket
 * wraps the byte array in a DataInputStream, reads a big-endian short command, and a switch hands
 * the rest of the stream to the block for that command. Each block reads its fields in a fixed
 * order, writes them into static or singleton state (GameConfig, GameWorld, Hero.g, MapManager,
 * the screen classes), then refreshes whatever display depends on them. Nothing on the wire marks
 * field boundaries, so every read must match the sender's order: one skipped or extra read shifts
 * every later field of that packet. Any Exception while reading or applying is caught and printed,
 * and the command, or -1 when the header itself could not be read, is returned.
 */
package app.net;

import app.game2.GameCanvas;
import app.game2.GameConfig;
import app.game2.GameWorld;
import app.game2.ScreenManager;
import app.sprite2.Actor;
import game.sprite2.BagSprite;
import game.sprite2.Building;
import app.sprite2.Creature;
import game.sprite2.Definition;
import game.sprite2.Hero;
import game.sprite2.ItemDef;
import app.sprite2.MapManager;
import game.sprite2.Monster;
import game.sprite2.NetworkSender;
import game.sprite2.Npc;
import game.sprite2.NpcSprite;
import game.sprite2.Pet;
import game.sprite2.Profile;
import game.sprite2.QuestObject;
import game.sprite2.SaveData;
import game.sprite2.SlotCache;
import game.sprite2.UnitData;
import app.text.Config;
import app.text.FontHolder;
import app.text.ImageLoader;
import app.text.Sprite;
import app.text.TextLine;
import app.text.TextPager;
import app.ui3.ItemSlotPanel;
import app.ui3.Painter;
import app.ui3.StatusPanel;
import app.ui4.GameScreen;
import app.ui4.GameScreen2;
import app.ui4.LoadingScreen;
import app.ui4.MailComposeForm;
import app.ui4.MenuScreen;
import app.ui4.MenuScreen2;
import app.ui4.MessageScreen;
import app.ui4.TradeScreen;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Holds only the static dispatcher and declares no fields, so every effect of a packet lands in
 * other classes' shared state rather than here.
 */
public final class PacketDispatcher {
    /**
     * Returns the command short taken from the first two bytes, so the caller learns which message
     * was handled even when a block returned early or threw partway through. An array shorter than
     * two bytes makes readShort throw EOFException, which the outer catch swallows, and -1 comes
     * back.
     */
    public static short handlePacket(byte[] data) {
        // Starts at -1 so that a failure before the header is read is reported as -1 rather than
        // as some real command value.
        short cmd = -1;
        try {
            // DataInputStream reads big-endian values of fixed width: readByte takes one byte,
            // readShort two, readInt four, and readUTF a two-byte length followed by that many
            // modified UTF-8 bytes. Because each packet gets its own stream, bytes a block leaves
            // unread are simply discarded when the method returns.
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
            cmd = dis.readShort(); // Extract packet command

            // Runs before the switch whenever the command equals GameConfig.bs, so this timing
            // bookkeeping happens in addition to the normal handling of that command.
            if (GameConfig.bs == cmd) {
                GameConfig.bn = false;
                // Stamps the arrival time; the difference between this stamp and GameConfig.bm is
                // what gets appended to the string below.
                GameConfig.bl = System.currentTimeMillis();

                // Concatenates br, a '>' sign, bs and the elapsed milliseconds with no separator
                // between bs and the elapsed value; for br 3, bs 735 and an elapsed 120 the entry
                // reads 3>735120.
                String timing = "" + GameConfig.br + ">" + GameConfig.bs + "" + (GameConfig.bl - GameConfig.bm);

                // The list is emptied outright once it holds more than five entries, so after the
                // add it holds between one and six strings: six are kept, and the next arrival
                // clears them before adding its own.
                if (GameConfig.bp.size() > 5) {
                    GameConfig.bp.removeAllElements();
                }
                GameConfig.bp.addElement(timing);
            }

            switch (cmd) {
                // Reads an int into GameConfig.S, a key string, then a count of entries that are
                // spread over four parallel arrays (z ids, y names, A flags, B bytes), and finally
                // calls Config with either GameScreen2's stored values or Config's own defaults.
                case 0x02DF: { // 735
                    Dialog.a().h = true;
                    Cell.SpeedTable = FrameRenderer.a().b;
                    GameScreen2.a().f = true;

                    // Read before the key string because S is also one of the three parts joined
                    // into the key passed to Dialog just below.
                    GameConfig.S = dis.readInt();
                    String clientKey = dis.readUTF();

                    // The joined key is passed only when sendSessionKey is set and GameWorld.dk,
                    // which command 780 fills, is already known; otherwise the key string is read
                    // and dropped, keeping the stream aligned.
                    if (ScreenManager.a().sendSessionKey) {
                        if (GameWorld.dk != null) {
                            String fullKey = GameWorld.dk + GameConfig.S + clientKey;
                            Dialog.a(fullKey);
                        }
                    }

                    // A signed byte: all four arrays are sized by it, and a value above 127
                    // arrives negative, making the allocations throw so the outer catch ends the
                    // packet with no server list stored.
                    byte maxOnline = dis.readByte();
                    GameConfig.y = new String[maxOnline];
                    GameConfig.z = new short[maxOnline];
                    GameConfig.A = new boolean[maxOnline];
                    GameConfig.B = new byte[maxOnline];

                    // serverIds is indexed by sid - 1, so each entry's sid byte is treated as a
                    // 1-based slot number that must lie between 1 and maxOnline; a sid of 0 throws
                    // ArrayIndexOutOfBoundsException.
                    short[] serverIds = new short[maxOnline];
                    // Counts how many slots after slot 0 the reordering branch has filled; slot 0
                    // is kept back for the entry selected by the condition below.
                    byte serverIndex = 0;

                    for (byte i = 0; i < maxOnline; i++) {
                        byte sid = dis.readByte();

                        // When Config.b lies outside 0 to maxOnline - 1, no reordering happens and
                        // every entry is stored at sid - 1, so the order of the arrays follows the
                        // sid values rather than arrival order.
                        if (Config.b < 0 || Config.b >= maxOnline) {
                            // Each entry's body is a short id, a UTF name, a flag byte where 1
                            // means true, and one more byte, read in that order in every branch.
                            GameConfig.z[sid - 1] = dis.readShort();
                            GameConfig.y[sid - 1] = dis.readUTF();
                            GameConfig.A[sid - 1] = dis.readByte() == 1;
                            GameConfig.B[sid - 1] = dis.readByte();
                        } else {
                            // In the reordering branch the id is read first so it can be compared
                            // with Config.b before deciding which slot receives the rest of the
                            // entry.
                            serverIds[sid - 1] = dis.readShort();

                            // the preferred server always goes to the first slot; when the list
                            // lacks it, the entry that would run past the end takes that slot
                            if (serverIds[sid - 1] == Config.b || serverIndex == maxOnline - 1) {
                                // Slot 0 is overwritten every time this branch is taken, so when
                                // more than one entry qualifies, the last one read ends up in slot
                                // 0.
                                GameConfig.z[0] = serverIds[sid - 1];
                                GameConfig.y[0] = dis.readUTF();
                                GameConfig.A[0] = dis.readByte() == 1;
                                GameConfig.B[0] = dis.readByte();
                            } else {
                                // Pre-incrementing keeps slot 0 free: with maxOnline 3 and
                                // Config.b matching the second entry, the first entry lands in
                                // slot 1, the match in slot 0 and the third in slot 2; with no
                                // match, the third entry finds serverIndex at 2 and takes slot 0.
                                serverIndex++;
                                GameConfig.z[serverIndex] = serverIds[sid - 1];
                                GameConfig.y[serverIndex] = dis.readUTF();
                                GameConfig.A[serverIndex] = dis.readByte() == 1;
                                GameConfig.B[serverIndex] = dis.readByte();
                            }
                        }
                    }

                    // Set only after the whole list has been read; if any read throws, control
                    // jumps to the catch and this flag is left as it was.
                    GameScreen2.a().serverListReady = true;

                    // An empty GameScreen2.e selects Config's own a, d, e and f values; otherwise
                    // GameScreen2's e, h, f and g are passed. The one-argument call comes after
                    // the three-argument call in the first branch and before it in the second.
                    if (GameScreen2.a().e.equals("")) {
                        Config.a(Config.a, Config.d, Config.e);
                        Config.a(Config.f);
                    } else {
                        Config.a(GameScreen2.a().g);
                        Config.a(GameScreen2.a().e, GameScreen2.a().h, GameScreen2.a().f);
                    }

                    // ActionHelper.y runs only while GameWorld.eM is still null; command 784 fills
                    // eM, so once that text list has arrived this call is skipped on later server
                    // lists.
                    if (GameWorld.a().eM == null) {
                        ActionHelper.a().y();
                    }
                    break;
                }

                case 0x02E0: { // 736
                    // The reply carries a single UTF string, which is the only field read for this
                    // command.
                    final String errorText = dis.readUTF();

                    if (errorText.indexOf("") != -1) {
                        GameScreen2.a().a(errorText, (byte) 0, (byte) -1);
                    } else {
                        GameScreen2.a().j = null;
                        GameCanvas.a().c(errorText);
                        GameScreen2.a().a((byte) 0, (byte) -1, (byte) 1);
                    }
                    break;
                }

                // The two GameCanvas pairs consume the stream in sequence: q then a(dis) reads the
                // first section, r then b(dis) the second, so each call must read exactly its own
                // part for the next to start at the right byte.
                case 0x02E2: { // 738
                    GameCanvas.a().q();
                    GameCanvas.a().a(dis);

                    GameCanvas.a().r();
                    GameCanvas.a().b(dis);

                    // dataReady is raised before GameScreen2.g runs, so that call already sees the
                    // new data flagged as present.
                    GameScreen2.a().dataReady = true;
                    GameScreen2.a().g();

                    // The progress update to 100 is skipped when LoadingScreen.a() returns null.
                    if (LoadingScreen.a() != null) {
                        LoadingScreen.a().b(100);
                    }
                    break;
                }

                // Reads an ignored short and a count, then all slot keys first and only afterwards
                // the per-character records, so the two loops must stay separate and in this order
                // to match the layout.
                case 0x02EE: { // 750
                    Cell.SpeedTable = FrameRenderer.a().b;
                    // Read and discarded to keep the following count at the right offset.
                    dis.readShort();
                    byte playerCount = dis.readByte();

                    FontHolder.a();
                    new StringBuffer("").append(playerCount);
                    FontHolder.b();

                    // GameScreen2.d runs before the table is refilled; each record is then put
                    // into characters under its slot key.
                    GameScreen2.a().d();

                    // A count of zero or below skips both loops, so the characters table is left
                    // however GameScreen2.d left it.
                    if (playerCount > 0) {
                        // linkedIds[i] becomes the table key for the i-th record of the second
                        // loop; with keys {2, 0}, the first record is stored under 2 and the
                        // second under 0.
                        byte[] linkedIds = new byte[playerCount];
                        for (byte i = 0; i < playerCount; i++) {
                            linkedIds[i] = dis.readByte();
                        }

                        for (byte i = 0; i < playerCount; i++) {
                            int userId = dis.readInt();
                            String playerName = dis.readUTF();

                            FontHolder.a();
                            new StringBuffer("_name:").append(playerName);
                            FontHolder.b();

                            byte vocationId = dis.readByte();

                            FontHolder.a();
                            new StringBuffer("_vocationDesc:").append(vocationId);
                            FontHolder.b();

                            byte gender = dis.readByte();
                            byte hairId = dis.readByte();
                            // Per-record layout: int id, UTF name, vocation byte, gender byte,
                            // hair byte and equip short, followed by whatever Actor.a(dis) reads.
                            short equipType = dis.readShort();

                            Actor charActor = new Actor();
                            GameScreen2.a().setCharInfo(charActor, userId, playerName, vocationId, equipType, hairId, gender);
                            // Actor.a(dis) reads the rest of this character's record from the same
                            // stream, so how much it reads decides where the next record begins.
                            charActor.a(dis);

                            // If either Sprite lookup returns null for the equipment paths built
                            // from aA (with .png) and aB (without), part 2 gets the frame range
                            // NetworkSender.b computes from critRate instead.
                            if (Sprite.b(5, new StringBuffer("/equip/").append(charActor.aA).append(".png").toString()) == null
                                || Sprite.a(5, new StringBuffer("/equip/").append(charActor.aB).append("").toString()) == null) {
                                short[] frameRange = NetworkSender.a().b(charActor.critRate);
                                charActor.a(2, frameRange[0], frameRange[1]);
                            }

                            // The same check for the weapon paths built from aD and aE in category
                            // 6; a null result applies the range NetworkSender.a computes from aG
                            // to part 4.
                            if (Sprite.b(6, new StringBuffer("/weapon/").append(charActor.aD).append(".png").toString()) == null
                                || Sprite.a(6, new StringBuffer("/weapon/").append(charActor.aE).append("").toString()) == null) {
                                short[] frameRange = NetworkSender.a().a(charActor.aG);
                                charActor.a(4, frameRange[0], frameRange[1]);
                            }

                            // Sets the pose with 0, 2, 1 and calls d(0) before storing, the same
                            // two steps command 753 applies to a single new character.
                            charActor.b((byte) 0, (byte) 2, (byte) 1);
                            charActor.d(0);
                            // Keys are Integer objects built from the slot byte, so lookups such
                            // as command 752's must also use new Integer(slot); put replaces any
                            // actor already under that key.
                            GameScreen2.a().characters.put(new Integer(linkedIds[i]), charActor);
                        }
                    }

                    GameCanvas.a().c(true);
                    GameScreen2.a().a("\u0110ang t\u1ea3i d\u1eef li\u1ec7u nh\u00e2n v\u1eadt", (byte) -1, (byte) -1);
                    // ActionHelper.e runs only after the table is filled and the status text is
                    // shown, so it sees the complete list.
                    ActionHelper.a().e();
                    break;
                }

                // Overwrites Cell.SpeedTable with the first int, stores the next three strings as
                // GameWorld.eo, ep and eq, resets Dialog, raises GameWorld.em, passes the third
                // string to Dialog with mode 2 and then calls ActionHelper.f.
                case 0x02EF: { // 751
                    Cell.SpeedTable = dis.readInt();
                    String httpUrl = dis.readUTF();
                    String httpPath = dis.readUTF();
                    String socketUrl = dis.readUTF();

                    FontHolder.a();
                    new StringBuffer("_httpURLAddr:").append(httpUrl);
                    FontHolder.b();

                    FontHolder.a();
                    new StringBuffer("_httpURLContext:").append(httpPath);
                    FontHolder.b();

                    FontHolder.a();
                    new StringBuffer("_socketUrl:").append(socketUrl);
                    FontHolder.b();

                    FontHolder.a();
                    new StringBuffer("Rms.blnSelectHttp:").append(false);
                    FontHolder.b();

                    // The three strings are kept in static fields, so they outlive this packet and
                    // any screen that is showing.
                    GameWorld.eo = httpUrl;
                    GameWorld.ep = httpPath;
                    GameWorld.eq = socketUrl;

                    // Dialog.a(Dialog.b) and the em flag take effect before the mode-2 call
                    // receives the third string, so that call runs on the reset Dialog.
                    Dialog.a().a(Dialog.a().b);
                    GameWorld.em = true;

                    Dialog.a().a((byte) 2, socketUrl);
                    ActionHelper.a().f();
                    break;
                }

                case 0x02F0: { // 752
                    // Reads the id of the character to drop; at most one entry is removed.
                    int leaveId = dis.readInt();

                    // Only keys 0, 1 and 2 are searched, and the loop stops at the first actor
                    // whose bf equals the id; an entry stored under any other key is never removed
                    // here.
                    for (byte i = 0; i < 3; i++) {
                        if (GameScreen2.a().characters.containsKey(new Integer(i))) {
                            if (((Actor) GameScreen2.a().characters.get(new Integer(i))).bf == leaveId) {
                                GameScreen2.a().characters.remove(new Integer(i));
                                break;
                            }
                        }
                    }

                    GameScreen2.a().j = null;
                    // Clears j and re-selects using the first element of GameScreen2.d, the same
                    // pair of steps command 753 performs after adding a character.
                    GameScreen2.a().a((short) GameScreen2.a().d[0]);
                    break;
                }

                // Same layout as one record of command 750, but led by its own slot key byte
                // instead of a separate key list.
                case 0x02F1: { // 753
                    byte slotIndex = dis.readByte();
                    int newMemberId = dis.readInt();
                    String nickName = dis.readUTF();
                    byte vocationId = dis.readByte();
                    byte gender = dis.readByte();
                    byte hairId = dis.readByte();
                    short equipType = dis.readShort();

                    Actor adventurer = new Actor();
                    GameScreen2.a().setCharInfo(adventurer, newMemberId, nickName, vocationId, equipType, hairId, gender);
                    // As in 750, Actor.a(dis) reads the remainder of the record from the shared
                    // stream.
                    adventurer.a(dis);

                    // dataReady and the selection call come before the pose is set and before the
                    // actor is put in the table, so the selection runs without the new actor in
                    // place.
                    GameScreen2.a().dataReady = true;
                    GameScreen2.a().a((short) GameScreen2.a().d[0]);
                    GameScreen2.a().j = null;

                    adventurer.b((byte) 0, (byte) 2, (byte) 1);
                    adventurer.d(0);
                    // put replaces any actor already stored under this slot key.
                    GameScreen2.a().characters.put(new Integer(slotIndex), adventurer);
                    break;
                }

                case 0x030C: { // 780
                    // The elapsed milliseconds since GameConfig.bm are cast to int, keeping only
                    // the low 32 bits, before being stored in bl.
                    GameConfig.bl = (int) (System.currentTimeMillis() - GameConfig.bm);
                    // Stored statically so command 735 can later build its key from it; 735 skips
                    // its key call while dk is still null.
                    GameWorld.dk = dis.readUTF();

                    if (ScreenManager.a().sendSessionKey) {
                        // The current time is cast to int before being turned into decimal text,
                        // so the appended number can be negative: a time whose low 32 bits have
                        // the top bit set prints with a leading minus sign.
                        String serverTime = new StringBuffer("").append((int) System.currentTimeMillis()).toString();
                        Dialog.a(GameWorld.dk + serverTime);
                    }

                    // A count of zero or below leaves GameWorld.dj untouched and skips
                    // ActionHelper.d.
                    byte termCount = dis.readByte();
                    if (termCount > 0) {
                        String[] updatePaths = new String[termCount];
                        for (byte i = 0; i < termCount; i++) {
                            updatePaths[i] = dis.readUTF();
                        }
                        // The whole array replaces dj at once, and ActionHelper.d runs only after
                        // every path has been read.
                        GameWorld.a().dj = updatePaths;
                        ActionHelper.a().d();
                    }
                    break;
                }

                case 0x030E: { // 782
                    // Only sub-id 1 carries further data; any other value reads nothing past this
                    // byte and the packet ends.
                    byte requestStubId = dis.readByte();

                    FontHolder.a();
                    new StringBuffer("\u83b7\u53d6 \u6e38\u620f\u5305\u4e0b\u8f7d\u5730\u5740").append(requestStubId);
                    FontHolder.b();

                    switch (requestStubId) {
                        case 1:
                            // Each of downloadCount entries yields one ActionTimer built from its
                            // own two strings plus the version and int read once before the loop;
                            // the new objects are not kept in any variable here.
                            byte downloadCount = dis.readByte();
                            if (downloadCount > 0) {
                                String version = dis.readUTF();
                                int checksumPort = dis.readInt();

                                for (int i = 0; i < downloadCount; i++) {
                                    String downloadUrl = dis.readUTF();
                                    String fileName = dis.readUTF();
                                    new ActionTimer(downloadUrl, fileName, version, checksumPort);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                }

                case 0x030F: { // 783
                    // Reads a user name and password, stores them on GameWorld (dJ, dK) and passes
                    // them to Config with true, then shows the notice through TradeScreen type 22.
                    String userName = dis.readUTF();
                    String password = dis.readUTF();
                    GameWorld.a().dJ = userName;
                    GameWorld.a().dK = password;
                    // The notice follows the two credentials on the wire and is read before any
                    // Config call uses them.
                    String notice = dis.readUTF();
                    Config.a(true);
                    Config.a(userName, password, true);
                    GameScreen2.a().j = null;
                    ScreenManager.a().a((byte) 7);
                    TradeScreen.a().a((byte) 22, notice, (byte) 2);
                    break;
                }

                case 0x0310: { // 784
                    // Stores lineCount strings in GameWorld.eM with the page size in eK and the
                    // count in eL.
                    byte pageSize = dis.readByte();
                    short lineCount = dis.readShort();
                    // A zero count leaves eK, eL and eM as they were, which also means command
                    // 735's null check on eM keeps seeing the earlier value.
                    if (lineCount != 0) {
                        GameWorld.a().eK = pageSize;
                        GameWorld.a().eL = lineCount;
                        GameWorld.a().eM = new String[lineCount];
                        for (int i = 0; i < lineCount; i++) {
                            GameWorld.a().eM[i] = dis.readUTF();
                        }
                    }
                    break;
                }

                // Refreshes Hero.g from forty-five fields in a fixed order; when Hero.g is null
                // nothing past the header is read and the remaining bytes are dropped when the
                // method returns.
                case 0x0401: { // 1025
                    if (Hero.g != null) {
                        Hero.g.x = dis.readInt();
                        Hero.g.y = dis.readInt();
                        Hero.g.z = dis.readInt();
                        Hero.g.A = dis.readInt();
                        Hero.g.ca = dis.readInt();
                        Hero.g.cb = dis.readInt();
                        // Clamps ca to cb right after both are read, so a ca above cb is stored as
                        // cb; ca 120 with cb 100 becomes 100.
                        if (Hero.g.ca > Hero.g.cb) {
                            Hero.g.ca = Hero.g.cb;
                        }
                        Hero.g.cc = dis.readInt();
                        Hero.g.cd = dis.readInt();
                        Hero.g.C = dis.readShort();
                        Hero.g.D = dis.readShort();
                        Hero.g.E = dis.readShort();
                        Hero.g.F = dis.readShort();
                        Hero.g.G = dis.readShort();
                        Hero.g.H = dis.readShort();
                        Hero.g.I = dis.readInt();
                        Hero.g.J = dis.readInt();
                        Hero.g.K = dis.readInt();
                        Hero.g.ab = dis.readInt();
                        Hero.g.ac = dis.readInt();
                        Hero.g.ad = dis.readInt();
                        Hero.g.ae = dis.readInt();
                        Hero.g.L = dis.readInt();
                        Hero.g.M = dis.readInt();
                        Hero.g.N = dis.readInt();
                        Hero.g.O = dis.readInt();
                        Hero.g.P = dis.readInt();
                        Hero.g.Q = dis.readUTF();
                        Hero.g.R = dis.readUTF();
                        Hero.g.S = dis.readUTF();
                        Hero.g.T = dis.readUTF();
                        Hero.g.U = dis.readInt();
                        Hero.g.V = dis.readInt();
                        Hero.g.W = dis.readInt();
                        Hero.g.X = dis.readInt();
                        Hero.g.Y = dis.readInt();
                        Hero.g.Z = dis.readInt();
                        Hero.g.aa = dis.readUTF();
                        Hero.g.honorId = dis.readShort();
                        Hero.g.q = dis.readUTF();
                        Hero.g.o = dis.readByte();
                        Hero.g.cg = dis.readUTF();
                        Hero.g.ch = dis.readUTF();
                        Hero.g.ci = dis.readUTF();
                        Hero.g.cj = dis.readUTF();
                        Hero.g.h = dis.readShort();

                        // The menu refresh G runs only when GameCanvas.d is set and the menu
                        // reports id -7, the same guard used by commands 1026, 1028, 7186 and
                        // 7189.
                        if (GameCanvas.a().d != null && MenuScreen.a().d() == -7) {
                            MenuScreen.a().G();
                        }
                        if (MenuScreen.a().M != null) {
                            // The seven icons are taken in the order C, D, E, F, E, G, H, so
                            // positions 2 and 4 both hold E.
                            ItemSlotPanel.slotIcons = new int[] {
                                Hero.g.C, Hero.g.D, Hero.g.E, Hero.g.F, Hero.g.E, Hero.g.G, Hero.g.H
                            };
                        }
                    }
                    break;
                }

                case 0x0402: { // 1026
                    // Level change for an actor in GameWorld.H: sets ce, puts hp into both cb and
                    // ca, resets cw to -1, writes mp to cc and, when bV is true, also to cd.
                    int actorId = dis.readInt();
                    short level = dis.readShort();
                    int hp = dis.readInt();
                    int mp = dis.readInt();
                    // All five fields are read before the lookup, so an unknown id or a null H
                    // costs nothing beyond dropping the values.
                    short expGain = dis.readShort();

                    if (GameWorld.a().H != null) {
                        Actor player = (Actor) GameWorld.a().H.get(new Integer(actorId));
                        if (player != null) {
                            player.e((byte) 3, (byte) 3);
                            player.ce = level;
                            // ca and cb both take the same hp value, so the actor leaves this
                            // packet with ca equal to cb.
                            player.cb = hp;
                            player.ca = hp;
                            player.cw = -1;

                            // cd is written only when bV is true; cc takes mp in either case.
                            if (player.bV) {
                                player.cd = mp;
                            }
                            player.cc = mp;

                            // For the actor whose bf matches Hero.g.bf, the short goes to
                            // Hero.g.h, GameScreen.ax is recomputed from the level and the level
                            // is shown; any other actor only updates GameScreen.ay.
                            if (player.bf == Hero.g.bf) {
                                Hero.g.h = expGain;
                                GameScreen.a().ax = GameScreen.a().b((int) player.ce);
                                GameCanvas.a().a("" + level + "", 16642234);
                                GameScreen.a().a("" + level + "", (byte) 4);

                                if (GameCanvas.a().d != null) {
                                    if (MenuScreen.a().d() == -7) {
                                        MenuScreen.a().G();
                                    }
                                }
                            } else {
                                GameScreen.a().ay = GameScreen.a().b((int) player.ce);
                            }
                        }
                    }
                    break;
                }

                case 0x0403: { // 1027
                    // Adds a signed amount to Hero.B and floors the total at 0; the first byte
                    // only chooses how the change is announced, 1 through GameScreen.a(amount, 1)
                    // and 2 through a floating text.
                    byte broadcastStrategy = dis.readByte();
                    int amount = dis.readInt();

                    if (broadcastStrategy == 1) {
                        GameScreen.a().a(amount, 1);
                    } else if (broadcastStrategy == 2) {
                        if (amount > 0) {
                            // A positive amount and a zero-or-negative amount use different
                            // prefixes; the second shows -amount, so 0 prints as 0 and -30 as 30.
                            GameCanvas.a().a("Nh\u1eadn " + amount + "", 16642234);
                        } else {
                            GameCanvas.a().a("Ti\u00eau " + (-amount) + "", 16642234);
                        }
                    }

                    // The addition happens whichever way the change was announced; B 50 with
                    // amount -80 gives -30, which the check below floors to 0.
                    Hero.B = Hero.B + amount;
                    if (Hero.B < 0) {
                        Hero.B = 0;
                    }
                    break;
                }

                case 0x0404: { // 1028
                    // Reads a strategy byte, an amount and a total, and one more int after the
                    // display calls; the total goes to Hero.g.x and that last int to Hero.g.z.
                    byte broadcastStrategy = dis.readByte();
                    int amount = dis.readInt();
                    int total = dis.readInt();

                    if (broadcastStrategy == 1) {
                        GameScreen.a().a(amount, 0);
                    } else if (broadcastStrategy == 2) {
                        GameCanvas.a().a("" + amount, 16642234);
                    }

                    // This line is shown for every strategy value, unlike the announcements above,
                    // which depend on the byte being 1 or 2.
                    GameScreen.a().a("" + amount, (byte) 0);
                    Hero.g.x = total;
                    // Read after the display calls but still the fourth field in stream order, so
                    // moving the reads around would not change which value lands here.
                    Hero.g.z = dis.readInt();

                    if (GameCanvas.a().d != null) {
                        if (MenuScreen.a().d() == -7) {
                            MenuScreen.a().G();
                        }
                    }
                    break;
                }

                case 0x0405: { // 1029
                    // FrameRenderer.b(dis) consumes the rest of the packet; the map position from
                    // Hero.g's bs and bt is then applied between the 90 and 100 progress steps.
                    FrameRenderer.a().b(dis);
                    LoadingScreen.a().b(90);
                    MapManager.b().a(Hero.g.bs, Hero.g.bt);
                    LoadingScreen.a().b(100);
                    // GameConfig.Y is set to 1 here and tested by commands 1030 and 10754, so
                    // those packets take their Y branch only after this one has arrived.
                    GameConfig.Y = 1;
                    Dialog.a().i = 1000;
                    ActionHelper.a().m();
                    ActionHelper.a().l((byte) 0);
                    break;
                }

                case 0x0406: { // 1030
                    // Both branches switch the screen manager to 7 and open TradeScreen type 7
                    // with an empty text; with Y equal to 1, MailComposeForm.c is called first
                    // when a form exists.
                    if (GameConfig.Y == 1) {
                        if (MailComposeForm.a() != null) {
                            MailComposeForm.a().c();
                        }
                        ScreenManager.a().a((byte) 7);
                        TradeScreen.a().a((byte) 7, "", (byte) 2);
                    } else {
                        ScreenManager.a().a((byte) 7);
                        TradeScreen.a().a((byte) 7, "", (byte) 2);
                    }
                    // The Dialog reset and FrameRenderer.d run after the screen switch in both
                    // branches.
                    Dialog.a().a(Dialog.a().b);
                    FrameRenderer.a().d();
                    break;
                }

                case 0x0408: { // 1032
                    // Reads an actor id, an ignored byte, a length-prefixed state array, a
                    // direction and a frame; every field is read before the lookup, so the packet
                    // is fully consumed even when the actor is absent.
                    int targetId = dis.readInt();
                    dis.readByte();

                    byte len = dis.readByte();
                    // The length is a signed byte; a negative value makes the allocation throw and
                    // the outer catch ends the packet.
                    byte[] states = new byte[len];
                    dis.readFully(states);

                    byte direction = dis.readByte();
                    byte frame = dis.readByte();

                    if (GameWorld.a().H != null) {
                        Actor target = (Actor) GameWorld.a().H.get(new Integer(targetId));

                        if (target != null) {
                            // Each state is applied with kind 1 in array order, and only then is
                            // the pose set with 7 plus the direction and frame.
                            for (int i = 0; i < states.length; i++) {
                                target.e((byte) 1, states[i]);
                            }

                            target.b((byte) 7, direction, frame);
                        }
                    }
                    break;
                }

                case 0x0413: { // 1043
                    String message = dis.readUTF();
                    MessageScreen.a().a(message);
                    break;
                }

                case 0x0422: { // 1058
                    // Each of count entries is page, slot, item id and a short value.
                    byte count = dis.readByte();

                    FontHolder.a();
                    new StringBuffer("").append(count);
                    FontHolder.b();

                    for (int i = 0; i < count; i++) {
                        byte page = dis.readByte();
                        FontHolder.a();
                        new StringBuffer("").append(page);
                        FontHolder.b();

                        byte slot = dis.readByte();
                        FontHolder.a();
                        new StringBuffer("").append(slot);
                        FontHolder.b();

                        int itemId = dis.readInt();
                        FontHolder.a();
                        new StringBuffer("").append(itemId);
                        FontHolder.b();

                        short value = dis.readShort();
                        FontHolder.a();
                        new StringBuffer("").append(value);
                        FontHolder.b();

                        // eight slots per page
                        if (GameWorld.a().cV[slot + (page - 1 << 3)][0] == itemId) {
                            // The row is slot + ((page - 1) << 3), because shifting binds more
                            // loosely than subtraction; page 2 with slot 3 picks row 11. The value
                            // goes into column 5 only when column 0 of that row already holds the
                            // same item id, so a mismatched id leaves the row untouched.
                            GameWorld.a().cV[slot + (page - 1 << 3)][5] = value;
                        }
                    }
                    break;
                }

                case 0x0A02: { // 2562
                    byte clanState = dis.readByte();
                    // Overwrites Hero.g.af with the single byte of this packet.
                    Hero.g.af = clanState;
                    break;
                }

                case 0x0A03: { // 2563
                    // Reads no fields: clears Hero.g's af, cg and cw, and when GameScreen.f(34) is
                    // true returns the screen manager to the menu's stored y.
                    GameCanvas.a().c("");
                    Hero.g.af = 0;
                    Hero.g.cg = "";
                    Hero.g.cw = -1;

                    if (GameScreen.a().f(34)) {
                        ScreenManager.a().a((int) MenuScreen.a().y);
                    }
                    break;
                }

                case 0x0A04: { // 2564
                    // Reads two length-prefixed arrays into Hero.g.ak (ints) and al (shorts),
                    // several scalars, then memberCount member records that FrameRenderer.b places
                    // into a fresh Vector, which becomes both the menu list and GameWorld.bb.
                    final byte attrLength = dis.readByte();
                    Hero.g.ak = new int[attrLength];
                    for (byte i = 0; i < attrLength; i++) {
                        Hero.g.ak[i] = dis.readInt();
                    }

                    final byte skillLength = dis.readByte();
                    Hero.g.al = new short[skillLength];
                    for (int i = 0; i < skillLength; i++) {
                        Hero.g.al[i] = dis.readShort();
                    }

                    Hero.g.aj = dis.readByte();
                    Hero.g.af = dis.readByte();
                    Hero.g.ag = dis.readShort();
                    short memberLimit = dis.readShort();
                    final byte pageIndex = dis.readByte();
                    // Read and dropped; it sits between the page index and the member limit
                    // assignment's count field on the wire.
                    dis.readByte();
                    // ah takes memberLimit only after pageIndex and the skipped byte are read,
                    // keeping the reads in wire order.
                    Hero.g.ah = memberLimit;

                    final byte memberCount = dis.readByte();

                    final Vector members = new Vector(1, 1);
                    // index is declared outside the loop so its final value, the number of records
                    // read, can be stored in GameWorld.cn afterwards.
                    byte index;
                    for (index = 0; index < memberCount; index++) {
                        final Profile member = new Profile();
                        member.a = dis.readInt();
                        member.e = dis.readUTF();

                        member.h = dis.readByte();
                        // Only members whose flag byte is 1 carry the extra byte, short and flag
                        // and get g set to 1; the others end after the flag, so record length
                        // varies from member to member.
                        member.i = (dis.readByte() == 1);
                        if (member.i) {
                            member.a(dis.readByte());
                            member.g = 1;

                            member.c = dis.readShort();
                            member.d = (dis.readByte() == 1);
                        }

                        // FrameRenderer.b decides how the member enters the vector; no addElement
                        // is done here.
                        FrameRenderer.a().b(members, member);
                    }

                    GameScreen.a().b((byte) 34, Hero.g.cg);
                    FrameRenderer.a().i();

                    // cm and cn are stored as shorts; cn equals memberCount whenever every record
                    // was read.
                    GameWorld.a().cm = (short) pageIndex;
                    GameWorld.a().cn = (short) index;

                    MenuScreen.a().a(members);
                    GameWorld.a().bb = members;
                    break;
                }

                case 0x0A05: { // 2565
                    // Stores the clan id in GameWorld.Q and the inviter id in R and opens
                    // TradeScreen type 12 only when GameScreen.a(12, 2) returns true; otherwise
                    // the four values read are dropped.
                    final int inviterId = dis.readInt();
                    final String inviterName = dis.readUTF();
                    final int clanId = dis.readInt();
                    final String clanName = dis.readUTF();

                    if (GameScreen.a().a((byte) 12, (byte) 2)) {
                        FrameRenderer.a().i();
                        GameWorld.a().Q = clanId;
                        GameWorld.a().R = inviterId;

                        final StringBuffer text = new StringBuffer();
                        text.append(inviterName);
                        text.append("");
                        text.append(clanName);
                        text.append("");
                        TradeScreen.a().a((byte) 12, text.toString(), (byte) 2);
                    }
                    break;
                }

                case 0x0A06: { // 2566
                    final int playerId = dis.readInt();
                    // The clan name follows only when this byte is 1, so the read must stay
                    // conditional; any other value leaves clanName empty.
                    final byte joined = dis.readByte();
                    String clanName = "";

                    if (joined == 1) {
                        clanName = dis.readUTF();
                    }

                    if (GameWorld.a().H != null) {
                        final Enumeration elements = GameWorld.a().H.elements();
                        Creature creature;
                        // Stops at the first creature whose bf matches; its cg takes the name,
                        // empty when the byte was not 1, and cw resets to -1.
                        while (elements.hasMoreElements()) {
                            creature = (Creature) elements.nextElement();
                            if (creature.bf == playerId) {
                                creature.cg = clanName;
                                creature.cw = -1;

                                // When the creature is Hero.g, a byte of 1 sets af to 1 and shows
                                // the name; any other byte clears af, cg and cw and leaves screen
                                // 34 if it tests true.
                                if (joined == 1 && playerId == Hero.g.bf) {
                                    Hero.g.af = 1;
                                    GameCanvas.a().a("" + clanName, 12368827);
                                } else if (playerId == Hero.g.bf) {
                                    Hero.g.af = 0;
                                    Hero.g.cg = "";
                                    Hero.g.cw = -1;
                                    if (GameScreen.a().f(34)) {
                                        ScreenManager.a().a((int) MenuScreen.a().y);
                                    }
                                }
                                break;
                            }
                        }
                    }
                    break;
                }

                case 0x0A07: { // 2567
                    // Reads no fields; when GameScreen.f(34) is true it calls ActionHelper.e with
                    // 1, the stored page cm and 1.
                    if (GameScreen.a().f(34)) {
                        ActionHelper.a().e((byte) 1, (byte) GameWorld.a().cm, 1);
                    }
                    break;
                }

                case 0x0A08: { // 2568
                    // Reads two strings and two numbers into Hero.g, then builds a MessageScreen
                    // for list 34 and fills it with ai, ci and aj joined without separators,
                    // followed by the member count ag.
                    Hero.g.ai = dis.readUTF();
                    Hero.g.ci = dis.readUTF();
                    Hero.g.aj = dis.readByte();
                    Hero.g.ag = dis.readShort();

                    new MessageScreen("Th\u00f4ng tin bang", 0, (byte) 34);
                    MessageScreen.a().a("" + Hero.g.ai + "" + Hero.g.ci + "" + Hero.g.aj
                            + "\nTh\u00e0nh vi\u00ean bang h\u1ed9i: " + Hero.g.ag + "");
                    break;
                }

                case 0x0A09: { // 2569
                    // Updates only aj and ag, the same two numeric fields command 2568 reads after
                    // its strings.
                    Hero.g.aj = dis.readByte();
                    Hero.g.ag = dis.readShort();
                    break;
                }

                case 0x0C02: { // 3074
                    String chatContent = dis.readUTF();
                    // The text is kept in GameWorld.O in both paths; when Config.l is false,
                    // ActionHelper.b(0) runs and the method returns before any prompt is shown.
                    GameWorld.a().O = chatContent;
                    if (!Config.l) {
                        ActionHelper.a().b((byte) 0);
                        // The literal returned equals cmd, so the caller sees the same result as
                        // from the normal path.
                        return 3074;
                    }

                    // TradeScreen type 11 opens only when GameScreen.a(11, 2) returns true.
                    if (GameScreen.a().a((byte) 11, (byte) 2)) {
                        TradeScreen.a().a((byte) 11, new StringBuffer().append(chatContent).append("").toString(), (byte) 2);
                    }
                    break;
                }

                case 0x0C03: { // 3075
                    // Each record is byte f, int id a, name e, a byte passed to Profile.a, flag d,
                    // short c, byte h and flag i; the finished vector replaces GameWorld.K.
                    byte memberCount = dis.readByte();

                    final Vector members = new Vector(memberCount, 1);
                    for (byte i = 0; i < memberCount; ++i) {
                        final Profile member = new Profile();
                        member.f = dis.readByte();
                        member.a = dis.readInt();
                        member.e = dis.readUTF();
                        member.a(dis.readByte());
                        member.d = (dis.readByte() == 1);

                        member.c = dis.readShort();
                        member.h = dis.readByte();
                        member.i = (dis.readByte() == 1);

                        members.addElement(member);

                        // When the record's name equals Hero.g.bp, its f and h are copied to
                        // Hero.g.an and am.
                        if (member.e.equals(Hero.g.bp)) {
                            Hero.g.an = member.f;
                            Hero.g.am = member.h;
                        }

                        // GameScreen.a(name, true) is called for each record as it is read, before
                        // K is replaced.
                        GameScreen.a().a(member.e, true);

                        // k comes from two tests, Hero.g.cl == 1 and member.d: cl 1 with d true
                        // gives 0, cl 1 with d false gives 1, otherwise d true gives 2 and d false
                        // gives 3.
                        if (Hero.g.cl == 1) {
                            if (member.d) {
                                member.k = 0;
                            } else {
                                member.k = 1;
                            }
                        } else if (member.d) {
                            member.k = 2;
                        } else {
                            member.k = 3;
                        }
                    }

                    // K is replaced only after every record has been read; a failed read leaves
                    // the old K, though the name calls for earlier records have already run.
                    GameWorld.a().K = members;
                    FrameRenderer.a().e();
                    GameScreen.a().j();
                    GameCanvas.a().c("Tham gia nh\u00F3m");
                    FrameRenderer.a().h();
                    break;
                }

                case 0x0C04: { // 3076
                    // Same layout as one 3075 record without the trailing flag byte, so i is set
                    // true here instead of being read.
                    final Profile member = new Profile();
                    member.f = dis.readByte();
                    member.a = dis.readInt();
                    member.e = dis.readUTF();
                    member.a(dis.readByte());
                    member.d = (dis.readByte() == 1);

                    member.c = dis.readShort();
                    member.h = dis.readByte();
                    member.i = true;

                    // Same four-way choice of k as in command 3075.
                    if (Hero.g.cl == 1) {
                        if (member.d) {
                            member.k = 0;
                        } else {
                            member.k = 1;
                        }
                    } else if (member.d) {
                        member.k = 2;
                    } else {
                        member.k = 3;
                    }

                    // The new member goes to GameScreen.a(member) and its name to
                    // GameScreen.a(name, true), followed by the same refresh calls 3075 makes.
                    FrameRenderer.a().i();
                    GameCanvas.a().a(member.e + " \u0111\u00E3 tham gia nh\u00F3m", 16777215);
                    GameScreen.a().a(member);
                    GameScreen.a().a(member.e, true);
                    FrameRenderer.a().e();
                    GameScreen.a().j();
                    FrameRenderer.a().h();
                    break;
                }

                case 0x0C05: { // 3077
                    // K is used directly, so this command relies on a list set by 3075 or 3079; a
                    // null K throws and the outer catch ends the packet.
                    final int memberId = dis.readInt();

                    for (byte i = 0; i < GameWorld.a().K.size(); ++i) {
                        // Removes the first member whose id matches; the name call and refreshes
                        // run only when a match is found.
                        if (((Profile) GameWorld.a().K.elementAt(i)).a == memberId) {
                            GameScreen.a().a(((Profile) GameWorld.a().K.elementAt(i)).e, false);
                            GameWorld.a().K.removeElementAt(i);
                            GameScreen.a().j();
                            FrameRenderer.a().e();
                            FrameRenderer.a().h();
                            break;
                        }
                    }
                    break;
                }

                case 0x0C06: { // 3078
                    // The field byte chooses what the short updates: 1 the value f, 2 the value h,
                    // 3 the flag i, 4 the short c, 5 the byte given to Profile.a.
                    final byte field = dis.readByte();
                    final int memberId = dis.readInt();
                    final short value = dis.readShort();

                    if (GameWorld.a().K != null) {
                        Profile member = null;
                        // Finds the first member whose id matches; member stays null when none
                        // does.
                        for (byte i = 0; i < GameWorld.a().K.size(); ++i) {
                            if (((Profile) GameWorld.a().K.elementAt(i)).a == memberId) {
                                member = (Profile) GameWorld.a().K.elementAt(i);
                                break;
                            }
                        }

                        // FrameRenderer.f runs before the switch and FrameRenderer.h after it,
                        // whatever the field byte is.
                        FrameRenderer.a().f();

                        switch (field) {
                            case 1:
                                // Field 1 updates f only for a found member and calls GameScreen.j
                                // whether or not one was found.
                                if (member != null) {
                                    member.f = (byte) value;
                                    if (member.e.equals(Hero.g.bp)) {
                                        Hero.g.an = member.f;
                                        GameCanvas.a().a("" + member.f, 16642234);
                                    }
                                    FrameRenderer.a().e();
                                }
                                GameScreen.a().j();
                                break;

                            case 2:
                                // For Hero.g's own entry, one of several texts is picked by
                                // comparing the old h with the new value: rising to 2, rising to
                                // 3, dropping from 2 to 1, or any other change.
                                if (member.e.equals(Hero.g.bp)) {
                                    String info = "";
                                    if (member.h < value) {
                                        if (value == 2) {
                                            info = "";
                                        } else if (value == 3) {
                                            info = "";
                                        }
                                    } else {
                                        if (value == 1 && member.h == 2) {
                                            info = "";
                                        } else {
                                            info = "";
                                        }
                                    }

                                    // Hero.g.am takes the new value when the entry is the hero's
                                    // own.
                                    Hero.g.am = (byte) value;
                                    GameCanvas.a().c(info);
                                } else if (value == 1 && member.h == 2) {
                                    GameCanvas.a().a(member.e + "", 16777215);
                                } else {
                                    if (value == 2) {
                                        GameCanvas.a().a(member.e + "", 16777215);
                                    } else if (value == 3) {
                                        GameCanvas.a().a(member.e + " tr\u1EDF th\u00E0nh \u0111\u1ED9i tr\u01B0\u1EDFng", 16777215);
                                    }
                                }
                                // h is overwritten only after the comparisons above, which need
                                // its old value.
                                member.h = (byte) value;
                                break;

                            case 3:
                                // A value of 1 sets i true; every other value sets it false.
                                member.i = (value == 1);
                                GameCanvas.a().c(member.e + (member.i ? "Online" : "Offline"));
                                break;

                            case 4:
                                member.c = value;
                                break;

                            case 5:
                                member.a((byte) value);
                                break;

                            default:
                                break;
                        }

                        FrameRenderer.a().h();
                    }
                    break;
                }

                case 0x0C07: { // 3079
                    // Shows the text, zeroes Hero.g's am and an, clears every listed name through
                    // GameScreen.a(name, false), then drops GameWorld.K and M.
                    final String message = dis.readUTF();
                    GameCanvas.a().c(message);
                    Hero.g.am = 0;
                    Hero.g.an = 0;

                    if (GameWorld.a().K != null) {
                        for (byte i = 0; i < GameWorld.a().K.size(); ++i) {
                            GameScreen.a().a(((Profile) GameWorld.a().K.elementAt(i)).e, false);
                        }
                        FrameRenderer.a().e();
                    }
                    // K and M are cleared whether or not K was set, so a repeated packet is
                    // harmless.
                    GameWorld.a().K = null;
                    GameWorld.a().M = null;
                    FrameRenderer.a().h();
                    break;
                }

                case 0x0C09: { // 3081
                    // The text replaces the message only when GameCanvas.d is set, the menu
                    // reports the same id as the first byte and a MessageScreen exists; otherwise
                    // the string is read and ignored.
                    byte menuId = dis.readByte();
                    String text = dis.readUTF();

                    if (GameCanvas.a().d != null && MenuScreen.a().d() == menuId && MessageScreen.a() != null) {
                        MessageScreen.a().a(text);
                    }
                    break;
                }

                case 0x0D01: { // 3329
                    FontHolder.a();
                    FontHolder.b();

                    // targetType 2 looks in GameWorld.H and 3 in GameWorld.I; when no creature is
                    // found the rest of the packet is left unread, which only drops those bytes.
                    byte targetType = dis.readByte();
                    int targetId = dis.readInt();
                    Creature target = null;

                    if (targetType == 2 && GameWorld.a().H != null) {
                        target = (Creature) GameWorld.a().H.get(new Integer(targetId));
                    } else if (targetType == 3 && GameWorld.a().I != null) {
                        target = (Creature) GameWorld.a().I.get(new Integer(targetId));
                    }

                    if (target != null) {
                        final int buffId = dis.readInt();
                        FontHolder.a();
                        new StringBuffer("_buffID=").append(buffId);
                        FontHolder.b();

                        final int casterId = dis.readInt();
                        FontHolder.a();
                        new StringBuffer("_playerId=").append(casterId);
                        FontHolder.b();

                        final byte buffType = dis.readByte();
                        FontHolder.a();
                        new StringBuffer("_buffType=").append(buffType);
                        FontHolder.b();

                        // A skipped byte between the type and the duration.
                        dis.readByte();

                        // Seconds arrive as a short and are scaled to milliseconds; a negative
                        // short is floored to 0, so -5 gives 0 and 30 gives 30000.
                        int duration = dis.readShort() * 1000;
                        if (duration < 0) {
                            duration = 0;
                        }
                        final short icon = dis.readShort();
                        FontHolder.a();
                        new StringBuffer("_buff icon=").append(icon);
                        FontHolder.b();

                        final String buffName = dis.readUTF();
                        FontHolder.a();
                        new StringBuffer("_name=").append(buffName);
                        FontHolder.b();

                        final String buffDesc = dis.readUTF();
                        final byte hasModel = dis.readByte();

                        final short modelFrom = dis.readShort();
                        final short modelTo = dis.readShort();

                        // The model block applies only to type 2, which is cast to Actor; the two
                        // range shorts are read for every type to keep the stream aligned.
                        if (hasModel == 1 && targetType == 2) {
                            Sprite model;

                            // A non-null sprite from Actor.a(5, from, to) sets bE, clears bF and
                            // resets three StatusPanel labels, the third to Hero.g.bK; a null
                            // result clears both flags.
                            if ((model = ((Actor) target).a(5, modelFrom, modelTo)) != null) {
                                ((Actor) target).bE = true;
                                ((Actor) target).bF = false;
                                StatusPanel.t[0] = "--";
                                StatusPanel.t[1] = "--";
                                StatusPanel.t[2] = String.valueOf(Hero.g.bK);
                            } else {
                                ((Actor) target).bE = false;
                                ((Actor) target).bF = false;
                            }

                            // When any of the listed screens tests true and aS's bp equals
                            // Hero.g.bp, aS is rebuilt from Hero.g.E() and posed with the grid
                            // column count.
                            if (GameScreen.a().f(10) || GameScreen.a().f(36) || GameScreen.a().f(37)
                                    || GameScreen.a().f(38) || GameScreen.a().f(-70)
                                    || GameScreen.a().f(39) || GameScreen.a().f(33)
                                    || GameScreen.a().f(21) || GameScreen.a().f(22)) {

                                if ((GameWorld.a().aS != null) && (GameWorld.a().aS.bp.equals(Hero.g.bp))) {
                                    GameWorld.a().aS = Hero.g.E();
                                    final byte columns = (byte) ItemSlotPanel.gridColumns;
                                    GameWorld.a().aS.b((byte) 0, columns, (byte) 1);
                                }
                            }

                            ((Actor) target).b(((Actor) target).bA, ((Actor) target).bz, (byte) 1);
                        }

                        // aI is created once with Painter.a(8, 8, ...) and then reused by later
                        // packets.
                        if (GameWorld.a().aI == null) {
                            GameWorld.a().aI = Painter.a(8, 8, -1721473948);
                        }

                        // buffType 1 goes to Creature.a with a trailing 1 and refreshes
                        // GameScreen.m; type 2 goes to Creature.b; any other type is parsed but
                        // not applied.
                        if (buffType == 1) {
                            FontHolder.a();
                            FontHolder.b();
                            target.a(buffId, duration, icon, buffName, buffDesc, casterId, 1);
                            GameScreen.a().m();
                        } else if (buffType == 2) {
                            FontHolder.a();
                            FontHolder.b();
                            target.b(buffId, duration, icon, buffName, buffDesc, casterId, 1);
                        }
                    }
                    break;
                }

                case 0x0D02: { // 3330
                    FontHolder.a();
                    FontHolder.b();

                    // Same lookup as command 3329, but the caster id precedes the effect id here,
                    // and no duration, name or description is present.
                    final byte targetType = dis.readByte();
                    FontHolder.a();
                    new StringBuffer("_type=").append(targetType);
                    FontHolder.b();

                    final int targetId = dis.readInt();
                    FontHolder.a();
                    new StringBuffer("player _id=").append(targetId);
                    FontHolder.b();

                    Creature target = null;
                    if (targetType == 2 && GameWorld.a().H != null) {
                        target = (Creature) GameWorld.a().H.get(new Integer(targetId));
                    } else if (targetType == 3 && GameWorld.a().I != null) {
                        target = (Creature) GameWorld.a().I.get(new Integer(targetId));
                    }

                    if (target != null) {
                        final int casterId = dis.readInt();
                        FontHolder.a();
                        new StringBuffer("_playerId=").append(casterId);
                        FontHolder.b();

                        final int buffId = dis.readInt();
                        FontHolder.a();
                        new StringBuffer("_buffID=").append(buffId);
                        FontHolder.b();

                        final byte buffType = dis.readByte();
                        FontHolder.a();
                        new StringBuffer("_buffType=").append(buffType);
                        FontHolder.b();

                        final short icon2 = dis.readShort();
                        FontHolder.a();
                        new StringBuffer("_buff icon=").append(icon2);
                        FontHolder.b();

                        final byte hasModel = dis.readByte();
                        final short modelFrom = dis.readShort();
                        final short modelTo = dis.readShort();

                        if (hasModel == 1 && targetType == 2) {
                            // The pose call runs right after the sprite lookup and again at the
                            // end of this block, once before and once after the aS rebuild.
                            final Sprite model = ((Actor) target).a(5, modelFrom, modelTo);
                            ((Actor) target).b(((Actor) target).bA, ((Actor) target).bz, (byte) 1);
                            // A null sprite clears bE and bF and resets the three labels; a
                            // non-null one leaves the flags as they were.
                            if (model == null) {
                                ((Actor) target).bE = false;
                                ((Actor) target).bF = false;
                                StatusPanel.t[0] = "--";
                                StatusPanel.t[1] = "--";
                                StatusPanel.t[2] = String.valueOf(Hero.g.bK);
                            }

                            // With screen -6 testing true, aS is rebuilt only if it exists, from
                            // bY when set and otherwise from Hero.g; otherwise aS is rebuilt from
                            // Hero.g whenever bY is null.
                            if (GameScreen.a().f(-6)) {
                                if (GameWorld.a().aS != null) {
                                    if (GameWorld.a().bY != null) {
                                        GameWorld.a().aS = ((Actor) GameWorld.a().bY).E();
                                    } else {
                                        GameWorld.a().aS = Hero.g.E();
                                    }

                                    final byte columns = (byte) ItemSlotPanel.gridColumns;
                                    GameWorld.a().aS.b((byte) 0, columns, (byte) 1);
                                }
                            } else if (GameWorld.a().bY == null) {
                                GameWorld.a().aS = Hero.g.E();

                                final byte columns = (byte) ItemSlotPanel.gridColumns;
                                GameWorld.a().aS.b((byte) 0, columns, (byte) 1);
                            }

                            ((Actor) target).b(((Actor) target).bA, ((Actor) target).bz, (byte) 1);
                        }

                        // Type 1 removes through Creature.c and refreshes GameScreen.n; type 2
                        // through Creature.d; both receive the effect id and caster id.
                        if (buffType == 1) {
                            FontHolder.a();
                            new StringBuffer("").append(buffId).append(" ").append(icon2);
                            FontHolder.b();
                            target.c(buffId, casterId);
                            GameScreen.a().n();
                        } else if (buffType == 2) {
                            FontHolder.a();
                            new StringBuffer("").append(buffId);
                            FontHolder.b();
                            target.d(buffId, casterId);
                        }
                    }
                    break;
                }

                case 0x0D03: { // 3331
                    FontHolder.a();
                    FontHolder.b();

                    // A third effect form carrying a source id, an effect value and a level,
                    // passed to Creature.a or b in the order id, source, value, duration, level,
                    // icon, description.
                    final byte targetType = dis.readByte();
                    final int targetId = dis.readInt();

                    FontHolder.a();
                    new StringBuffer("player _id=").append(targetId);
                    FontHolder.b();

                    Creature target = null;
                    if (targetType == 2 && GameWorld.a().H != null) {
                        target = (Creature) GameWorld.a().H.get(new Integer(targetId));
                    } else if (targetType == 3 && GameWorld.a().I != null) {
                        target = (Creature) GameWorld.a().I.get(new Integer(targetId));
                    }

                    if (target != null) {
                        final int buffId = dis.readInt();
                        final int sourceId = dis.readInt();
                        final int effectValue = dis.readInt();
                        final byte buffType = dis.readByte();
                        final short level = dis.readShort();
                        // A skipped byte before the duration, as in command 3329.
                        dis.readByte();

                        int duration = dis.readShort() * 1000;
                        final short icon3 = dis.readShort();

                        FontHolder.a();
                        new StringBuffer("_buff icon=").append(icon3);
                        FontHolder.b();

                        final String buffDesc = dis.readUTF();

                        final byte hasModel = dis.readByte();
                        final short modelFrom = dis.readShort();
                        final short modelTo = dis.readShort();

                        if (hasModel == 1 && targetType == 2) {
                            final Sprite model = ((Actor) target).a(5, modelFrom, modelTo);
                            if (model != null) {
                                ((Actor) target).bE = true;
                                ((Actor) target).bF = false;
                                StatusPanel.t[0] = "--";
                                StatusPanel.t[1] = "--";
                                StatusPanel.t[2] = String.valueOf(Hero.g.bK);
                            } else {
                                ((Actor) target).bE = false;
                                ((Actor) target).bF = false;
                            }

                            // aS is rebuilt from Hero.g whenever it exists and posed with its own
                            // bz instead of the grid column count used by commands 3329 and 3330.
                            if (GameWorld.a().aS != null) {
                                GameWorld.a().aS = Hero.g.E();
                                GameWorld.a().aS.b((byte) 0, GameWorld.a().aS.bz, (byte) 1);
                            }

                            ((Actor) target).b(((Actor) target).bA, ((Actor) target).bz, (byte) 1);
                        }

                        // The floor at 0 comes after the model block, but duration is not used
                        // before this point, so the result matches clamping right after the read.
                        if (duration < 0) {
                            duration = 0;
                        }

                        if (buffType == 1) {
                            FontHolder.a();
                            FontHolder.b();
                            target.a(buffId, sourceId, effectValue, duration, level, icon3, buffDesc);
                        } else if (buffType == 2) {
                            FontHolder.a();
                            FontHolder.b();
                            target.b(buffId, sourceId, effectValue, duration, level, icon3, buffDesc);
                        }
                    }
                    break;
                }

                case 0x0E05: { // 3589
                    final int value = dis.readInt();
                    // Hands the single int to GameScreen.k.
                    GameScreen.a().k(value);
                    break;
                }

                case 0x0E07: { // 3591
                    // Pairs arrive interleaved as key, value, key, value and are split into two
                    // parallel arrays of equal length; count is an int, so a negative value throws
                    // at allocation.
                    final int count = dis.readInt();
                    final int[] keys = new int[count];
                    final int[] values = new int[count];

                    for (int i = 0; i < count; ++i) {
                        keys[i] = dis.readInt();
                        values[i] = dis.readInt();
                    }

                    FrameRenderer.a().a(keys, values);
                    break;
                }

                case 0x0E10: { // 3600
                    FrameRenderer.a().m(dis);
                    break;
                }

                case 0x0F03: { // 3843
                    // Each entry is int a plus strings b and c; a count of zero leaves entries
                    // null rather than an empty vector.
                    final byte count = dis.readByte();
                    Vector entries = null;

                    if (count > 0) {
                        entries = new Vector(1, 1);

                        for (byte i = 0; i < count; ++i) {
                            final Definition entry = new Definition();
                            entry.a = dis.readInt();
                            entry.b = dis.readUTF();
                            entry.c = dis.readUTF();

                            entries.addElement(entry);
                        }
                    }

                    // The two screen checks are independent, so when both 63 and 64 test true the
                    // list is stored and both y and z run.
                    if (GameScreen.a().f(63)) {
                        MenuScreen.a().A = entries;
                        FrameRenderer.a().i();
                        MenuScreen.a().y();
                    }

                    if (GameScreen.a().f(64)) {
                        MenuScreen.a().A = entries;
                        FrameRenderer.a().i();
                        MenuScreen.a().z();
                    }
                    break;
                }

                case 0x0F06: { // 3846
                    // An NPC that GameScreen.e does not find is skipped; a found one gets both its
                    // mark and field a set from the same byte.
                    final int npcId = dis.readInt();
                    final byte taskState = dis.readByte();
                    final Npc npc = GameScreen.a().e(npcId);

                    FontHolder.a();
                    new StringBuffer("").append(npcId).append("_task = ").append(taskState);
                    FontHolder.b();

                    if (npc != null) {
                        npc.setMark(taskState);
                        npc.a = taskState;
                    }
                    break;
                }

                case 0x0F07: { // 3847
                    // Replaces GameWorld.bc with the task list; a zero count stores null, which
                    // commands 3848, 3856 and 3857 test before using bc.
                    final byte count = dis.readByte();
                    Vector tasks = null;

                    if (count > 0) {
                        tasks = new Vector(count);
                        for (byte i = 0; i < count; ++i) {
                            final Definition task = new Definition();
                            task.a = dis.readInt();
                            task.d = dis.readShort();
                            task.b = dis.readUTF();
                            // k is true only when the byte is exactly 1.
                            task.k = (dis.readByte() == 1);
                            task.e = dis.readByte();

                            tasks.addElement(task);
                        }
                    }

                    GameWorld.a().bc = tasks;
                    break;
                }

                case 0x0F08: { // 3848
                    // Shows the goal text, then updates the matching goal inside bb when screen
                    // -127 tests true, and finally marks the task done in bc when the last byte is
                    // 1.
                    final int taskId = dis.readInt();
                    final int goalId = dis.readInt();
                    final byte goalState = dis.readByte();
                    final String goalText = dis.readUTF();

                    GameCanvas.a().c(goalText);
                    if (GameScreen.a().f(-127) && GameWorld.a().bb != null) {
                        // The label lets the inner match leave both loops at once after one goal
                        // is updated.
                        search:
                        for (int i = 0; i < GameWorld.a().bb.size(); ++i) {
                            Definition task = (Definition) GameWorld.a().bb.elementAt(i);

                            if (task.a == taskId) {
                                // Loops over g's length but compares against f, relying on the two
                                // arrays having equal length as command 3856 allocates them.
                                for (int j = 0; j < task.g.length; ++j) {
                                    if (task.f[j] == goalId) {
                                        task.g[j] = goalText;
                                        task.h[j] = goalState;

                                        MenuScreen.a().d((short) 0);
                                        break search;
                                    }
                                }
                            }
                        }
                    }

                    // The finished flag is read after the bb update, so it is consumed whether or
                    // not screen -127 was active.
                    final byte finished = dis.readByte();
                    if (finished == 1 && GameWorld.a().bc != null) {
                        for (byte i = 0; i < GameWorld.a().bc.size(); ++i) {
                            if (((Definition) GameWorld.a().bc.elementAt(i)).a == taskId) {
                                // Shows the task's stored name b and sets k true on the first
                                // matching entry only.
                                GameCanvas.a().c(new StringBuffer("'").append(((Definition) GameWorld.a().bc.elementAt(i)).b).append("' ho\u00E0n th\u00E0nh").toString());
                                ((Definition) GameWorld.a().bc.elementAt(i)).k = true;
                                break;
                            }
                        }
                    }
                    break;
                }

                case 0x0F09: { // 3849
                    // Each of count pairs is an NPC id and a mark byte; ids GameScreen.e does not
                    // find are skipped.
                    final byte count = dis.readByte();
                    FontHolder.a();
                    new StringBuffer("NPC\u63a5\u6536\u4efb\u52a1\u5c0f\u56fe\u6807:").append(count);
                    FontHolder.b();

                    for (byte i = 0; i < count; ++i) {
                        final int npcId = dis.readInt();
                        final byte markType = dis.readByte();
                        final Npc npc = GameScreen.a().e(npcId);

                        FontHolder.a();
                        new StringBuffer("").append(npcId).append("_type = ").append(markType);
                        FontHolder.b();

                        if (npc != null) {
                            npc.setMark(markType);
                        }
                    }
                    break;
                }

                case 0x0F10: { // 3856
                    final byte mode = dis.readByte();
                    final int taskId = dis.readInt();
                    // Mode 1 builds a new entry with a text, two ints and goal arrays; any other
                    // mode fills reward, option and extra tables on the entry already at bb index
                    // 0. Either way bb ends up a one-element vector.
                    Definition detail = new Definition();

                    // Name b and level d are copied from the matching bc entry, when there is one,
                    // before the stream fields are applied.
                    if (GameWorld.a().bc != null) {
                        for (byte i = 0; i < GameWorld.a().bc.size(); ++i) {
                            Definition known = (Definition) GameWorld.a().bc.elementAt(i);
                            if (known.a == taskId) {
                                detail.b = known.b;
                                detail.d = known.d;
                                break;
                            }
                        }
                    }

                    detail.a = taskId;
                    if (mode == 1) {
                        detail.c = dis.readUTF();
                        detail.m = dis.readInt();
                        detail.l = dis.readInt();

                        final byte goalCount = dis.readByte();
                        // Four parallel goal arrays; each goal arrives as id, state byte, text and
                        // another byte, so h is read before g.
                        if (goalCount > 0) {
                            detail.f = new int[goalCount];
                            detail.g = new String[goalCount];
                            detail.h = new byte[goalCount];
                            detail.i = new byte[goalCount];

                            for (byte i = 0; i < goalCount; ++i) {
                                detail.f[i] = dis.readInt();
                                detail.h[i] = dis.readByte();
                                detail.g[i] = dis.readUTF();
                                detail.i[i] = dis.readByte();
                            }
                        }

                        detail.j = 0;

                        GameWorld.a().bb = new Vector(1, 1);
                        GameWorld.a().bb.addElement(detail);
                    } else {
                        Definition current = null;
                        if (GameWorld.a().bb != null) {
                            // Works on element 0 of bb, the entry an earlier mode-1 packet of this
                            // command stored.
                            current = (Definition) GameWorld.a().bb.elementAt(0);
                        }

                        byte rewardCount = dis.readByte();
                        if (rewardCount > 0) {
                            current.n = new Hashtable(rewardCount);
                            for (byte i = 0; i < rewardCount; ++i) {
                                final SaveData item = new SaveData();
                                item.b = dis.readInt();
                                item.n = dis.readUTF();
                                item.y = dis.readByte();
                                // The byte y indexes GameConfig.af to choose x, so it must lie
                                // within af; an out-of-range byte throws and the outer catch stops
                                // the packet.
                                item.x = GameConfig.af[item.y];
                                item.c = dis.readShort();
                                item.o = dis.readUTF();
                                item.v = (short) dis.readByte();
                                // Rewards are keyed 0 to rewardCount - 1 in read order.
                                current.n.put(new Integer(i), item);
                            }
                        }

                        byte optionCount = dis.readByte();
                        if (optionCount > 0) {
                            current.o = new Hashtable(optionCount);
                            for (byte i = 0; i < optionCount; ++i) {
                                final SaveData item = new SaveData();
                                // Option records lack the leading int that reward records carry.
                                item.n = dis.readUTF();
                                item.y = dis.readByte();
                                item.x = GameConfig.af[item.y];
                                item.c = dis.readShort();
                                item.o = dis.readUTF();
                                item.v = (short) dis.readByte();
                                current.o.put(new Integer(i), item);
                            }
                        }

                        // The count is an int, but when positive only one record is read, and it
                        // is stored under key 1.
                        int extraCount = dis.readInt();
                        if (extraCount > 0) {
                            current.p = new Hashtable(1);
                            final SaveData item = new SaveData();
                            item.n = dis.readUTF();
                            item.c = dis.readShort();
                            item.o = dis.readUTF();
                            current.p.put(new Integer(1), item);
                        }

                        // bb is rebuilt as a fresh one-element vector holding the same entry.
                        GameWorld.a().bb = new Vector(1, 1);
                        GameWorld.a().bb.addElement(current);

                        MenuScreen.a().e((short) 0);
                        final MenuScreen menu = MenuScreen.a();
                        final String detailText = detail.c;
                        menu.A();
                    }
                    break;
                }

                case 0x0F11: { // 3857
                    // Mode 1 appends a new entry to bc, creating bc when null; any other mode
                    // removes the first entry with the id and sets bc to null once it becomes
                    // empty.
                    final byte mode = dis.readByte();
                    final int taskId = dis.readInt();
                    final String taskName = dis.readUTF();

                    if (mode == 1) {
                        // The message is shown before the remaining mode-1 fields are read, so a
                        // failed read still leaves it displayed.
                        GameCanvas.a().c(new StringBuffer("Nh\u1EADn nhi\u1EC7m v\u1EE5 '").append(taskName).append("'").toString());
                        final short taskLevel = dis.readShort();
                        final boolean done = dis.readByte() == 1;
                        final byte taskKind = dis.readByte();

                        final Definition task = new Definition();
                        task.a = taskId;
                        task.b = taskName;
                        task.d = taskLevel;
                        task.k = done;
                        task.e = taskKind;

                        if (GameWorld.a().bc == null) {
                            GameWorld.a().bc = new Vector(1, 1);
                        }
                        GameWorld.a().bc.addElement(task);

                        if (GameScreen.a().f(63)) {
                            FrameRenderer.a().i();
                            MenuScreen.a().y();
                        }
                    } else {
                        // Mode 3 and the other non-1 modes differ only in the text shown.
                        if (mode == 3) {
                            GameCanvas.a().c(new StringBuffer("").append(taskName).append("'").toString());
                        } else {
                            GameCanvas.a().c(new StringBuffer("Ho\u00E0n th\u00E0nh nhi\u1EC7m v\u1EE5 '").append(taskName).append("'").toString());
                        }

                        if (GameWorld.a().bc != null) {
                            for (int i = 0; i < GameWorld.a().bc.size(); ++i) {
                                if (((Definition) GameWorld.a().bc.elementAt(i)).a == taskId) {
                                    GameWorld.a().bc.removeElementAt(i);

                                    // An emptied list becomes null, so checks such as bc != null
                                    // elsewhere treat it as absent.
                                    if (GameWorld.a().bc.isEmpty()) {
                                        GameWorld.a().bc = null;
                                    }

                                    if (GameScreen.a().f(63)) {
                                        FrameRenderer.a().i();
                                        MenuScreen.a().y();
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    break;
                }

                case 0x0F13: { // 3859
                    final int first = dis.readInt();
                    final int second = dis.readInt();
                    // Stores the two ints as GameWorld.eE and eF in read order.
                    GameWorld.a().eE = first;
                    GameWorld.a().eF = second;
                    break;
                }

                case 0x1A01: { // 6657
                    FrameRenderer.a().l(dis);
                    break;
                }

                case 0x1A02: { // 6658
                    FrameRenderer.a().j(dis);
                    break;
                }

                case 0x1A04: { // 6660
                    // Drops GameWorld.bz and, when GameCanvas.d is set, returns the screen manager
                    // to the menu's stored y.
                    GameWorld.a().bz = null;

                    if (GameCanvas.a().d != null) {
                        ScreenManager.a().a((int) MenuScreen.a().y);
                    }
                    break;
                }

                case 0x1C11: { // 7185
                    // For type 2 actors: action 1 goes to GameScreen.d, 2 to GameScreen.c, 3
                    // resets be and sets aN, 4 applies pose 5, 5 to 9 call o with 1 to 5, and 10
                    // to 14 call p with 1 to 5.
                    final byte objectType = dis.readByte();
                    final int objectId = dis.readInt();
                    final byte action = dis.readByte();

                    if (objectType == 2 && GameWorld.a().H != null) {
                        Actor player = (Actor) GameWorld.a().H.get(new Integer(objectId));
                        if (player != null) {
                            if (action == 1) {
                                GameScreen.a().d(player);
                            } else if (action == 2) {
                                GameScreen.a().c(player);
                            } else if (action == 3) {
                                // For the hero, action 3 also clears GameScreen.aj.
                                player.be = -1;
                                player.aN = true;
                                if (player.bf == Hero.g.bf) {
                                    GameScreen.a().aj = null;
                                }
                            } else if (action == 4) {
                                // Action 4 is skipped when bA is already 5 or l(5) returns true,
                                // so a repeated packet does not reapply it; otherwise both bars
                                // are updated from cb and cd.
                                if (player.bA != 5 && !player.l((byte) 5)) {
                                    player.e((byte) 5, player.bz);
                                    GameScreen.a().a(player, 0, player.cb);
                                    GameScreen.a().b(player, 0, player.cd);
                                    if (objectId == Hero.g.bf) {
                                        GameScreen.a().a("", (byte) 1);
                                    }
                                }
                            } else if (action >= 5 && action <= 9) {
                                // Subtracting 4 maps actions 5 to 9 onto 1 to 5; action 7 calls
                                // o(3).
                                player.o((byte) (action - 4));
                                if (player.bf == Hero.g.bf) {
                                    FrameRenderer.a().l();
                                }
                            } else if (action >= 10 && action <= 14) {
                                // Subtracting 9 maps actions 10 to 14 onto 1 to 5; action 12 calls
                                // p(3).
                                player.p((byte) (action - 9));
                                if (player.bf == Hero.g.bf) {
                                    FrameRenderer.a().l();
                                }
                            }
                        }
                        // This break sits inside the type-2 branch, so a type-2 packet never
                        // reaches the monster lookup below.
                        break;
                    }

                    Creature monster;
                    if (objectType == 3 && GameWorld.a().I != null
                            && (monster = (Monster) GameWorld.a().I.get(new Integer(objectId))) != null) {
                        // Monsters respond to 2, 4, 5 to 9 and 10 to 14; actions 1 and 3 have no
                        // effect on them.
                        if (action == 2) {
                            monster.e((byte) 3, (byte) 4);
                        } else if (action == 4) {
                            FontHolder.a();
                            new StringBuffer("").append(objectId).append("Name").append(monster.bp);
                            FontHolder.b();
                            monster.e((byte) 5, monster.bz);
                        } else if (action >= 5 && action <= 9) {
                            monster.o((byte) (action - 4));
                        } else if (action >= 10 && action <= 14) {
                            monster.p((byte) (action - 9));
                        }
                    }
                    break;
                }

                case 0x1C12: { // 7186
                    // delta is added to ca, floored at 0 and capped at cb; the separate hp field
                    // only goes to the type-2 bar update.
                    final byte targetType = dis.readByte();
                    final int targetId = dis.readInt();
                    final int hp = dis.readInt();
                    final int delta = dis.readInt();
                    final byte showText = dis.readByte();
                    final byte critical = dis.readByte();

                    Creature target = null;

                    if (targetType == 2 && GameWorld.a().H != null) {
                        GameScreen.a().a((Actor) GameWorld.a().H.get(new Integer(targetId)), hp, -1);
                        target = (Creature) GameWorld.a().H.get(new Integer(targetId));
                    } else if (targetType == 3 && GameWorld.a().I != null) {
                        target = (Creature) GameWorld.a().I.get(new Integer(targetId));
                    }

                    if (target != null) {
                        // With ca 40 and cb 100, delta -55 gives -15, stored as 0; delta +80 gives
                        // 120, capped to 100.
                        final int newHp = target.ca + delta;

                        if (newHp <= 0) {
                            target.ca = 0;
                        } else {
                            target.ca = newHp;
                        }

                        if (target.ca > target.cb) {
                            target.ca = target.cb;
                        }

                        if (showText == 1) {
                            // A positive delta shows the heal display through f; zero or negative
                            // is treated as damage, with critical equal to 1 selecting kind 2.
                            if (delta > 0) {
                                target.f(delta);
                                if (targetId == Hero.g.bf) {
                                    GameScreen.a().a("" + Math.abs(delta) + "", (byte) 3);
                                } else {
                                    GameScreen.a().a("" + target.bp + " " + Math.abs(delta) + "", (byte) 4);
                                }
                            } else {
                                if (critical == 1) {
                                    // The amount passed is -delta, positive for a negative delta;
                                    // delta -30 passes 30.
                                    target.a(-delta, (byte) 2);
                                    if (targetId == Hero.g.bf) {
                                        GameScreen.a().a("" + Math.abs(delta) + " \u0111i\u1EC3m s\u00E1t th\u01B0\u01A1ng (b\u1EA1o k\u00EDch)", (byte) 2);
                                    } else {
                                        GameScreen.a().a("" + target.bp + " " + Math.abs(delta) + " \u0111i\u1EC3m s\u00E1t th\u01B0\u01A1ng (B\u1EA1o k\u00EDch)", (byte) 1);
                                    }
                                } else {
                                    target.a(-delta, (byte) 1);
                                    if (targetId == Hero.g.bf) {
                                        GameScreen.a().a("" + Math.abs(delta) + "", (byte) 2);
                                    } else {
                                        GameScreen.a().a("" + target.bp + " " + Math.abs(delta) + "", (byte) 1);
                                    }
                                }
                            }
                        }
                    }
                    // The -7 menu refresh runs after every packet of this type, even when the
                    // target was not found.
                    if (GameCanvas.a().d != null) {
                        if (MenuScreen.a().d() == -7) {
                            MenuScreen.a().G();
                        }
                    }
                    break;
                }

                case 0x1C13: { // 7187
                    // Posts a line, with the hero-specific text when the target's bp equals
                    // Hero.g.bp, then calls a(0, 3) on the target.
                    final byte targetType = dis.readByte();
                    final int targetId = dis.readInt();

                    Creature target = null;

                    if (targetType == 2 && GameWorld.a().H != null) {
                        target = (Creature) GameWorld.a().H.get(new Integer(targetId));
                        if (target.bp.equals(Hero.g.bp)) {
                            GameScreen.a().a("", (byte) 2);
                        } else {
                            GameScreen.a().a("" + target.bp, (byte) 1);
                        }
                    } else if (targetType == 3 && GameWorld.a().I != null) {
                        target = (Creature) GameWorld.a().I.get(new Integer(targetId));
                        GameScreen.a().a("" + target.bp, (byte) 1);
                    }

                    if (target != null) {
                        target.a(0, (byte) 3);
                    }
                    break;
                }

                case 0x1C15: { // 7189
                    // Sets cc to the absolute mp value, not a delta, and caps it at cd; the gain
                    // display g(gain) appears only when mp rises and showText is 1.
                    final byte targetType = dis.readByte();
                    final int targetId = dis.readInt();
                    final int mp = dis.readInt();
                    final byte showText = dis.readByte();

                    Creature target = null;

                    if (targetType == 2 && GameWorld.a().H != null) {
                        GameScreen.a().b((Actor) GameWorld.a().H.get(new Integer(targetId)), mp, -1);
                        target = (Creature) GameWorld.a().H.get(new Integer(targetId));
                    } else if (targetType == 3 && GameWorld.a().I != null) {
                        target = (Creature) GameWorld.a().I.get(new Integer(targetId));
                    }

                    if (target != null) {
                        // With cc 20, mp 35 and cd 30, a gain of 15 is shown, then cc is set to 35
                        // and capped to 30.
                        if (mp > target.cc) {
                            final int gain = mp - target.cc;
                            if (gain > 0) {
                                if (showText == 1) {
                                    target.g(gain);
                                }
                            }
                        }
                        target.cc = mp;
                        if (target.cc > target.cd) {
                            target.cc = target.cd;
                        }
                    }
                    if (GameCanvas.a().d != null) {
                        if (MenuScreen.a().d() == -7) {
                            MenuScreen.a().G();
                        }
                    }
                    break;
                }

                case 0x1C16: { // 7190
                    final byte sourceType = dis.readByte(); // source user ID type
                    final int sourceId = dis.readInt(); // source user ID
                    final byte targetType = dis.readByte(); // target user ID type
                    final int targetId = dis.readInt(); // target user ID
                    final short xPos = dis.readShort();
                    final short yPos = dis.readShort();

                    Creature attacker = null;

                    if (sourceType == 2 && GameWorld.a().H != null) {
                        attacker = (Actor) GameWorld.a().H.get(new Integer(sourceId));
                    } else if (sourceType == 3 && GameWorld.a().I != null) {
                        attacker = (Monster) GameWorld.a().I.get(new Integer(sourceId));
                    } else if (sourceType == 4 && GameWorld.a().F != null) {
                        attacker = (Pet) GameWorld.a().F.get(new Integer(sourceId));
                    }

                    if (attacker != null) {
                        Creature enemy = null;

                        if (targetType == 2 && GameWorld.a().H != null) {
                            enemy = (Actor) GameWorld.a().H.get(new Integer(targetId));

                            // Hero.g.a is given the attacker only when the target is the hero and
                            // GameWorld.bW is -1.
                            if (targetId == Hero.g.bf && GameWorld.a().bW == -1) {
                                Hero.g.a(attacker);
                            }
                        } else if (targetType == 3 && GameWorld.a().I != null) {
                            enemy = (Monster) GameWorld.a().I.get(new Integer(targetId));
                        }

                        // An effect is created only for a player source (type 2) hitting a found
                        // player or monster; it is placed at the packet's position.
                        if (enemy != null && sourceType == 2 && (targetType == 3 || targetType == 2)) {
                            final UnitData effect = new UnitData(xPos, yPos, (byte) 1);
                            effect.C = 1;
                            effect.D = 2;
                            effect.I = 1;
                            effect.K = 1;
                            effect.M = false;

                            if (targetType == 3) {
                                // With GameConfig.m set, the effect goes through NetworkSender.a;
                                // otherwise it is handed to the target's own d method.
                                if (GameConfig.m) {
                                    NetworkSender.a().a(enemy, null, effect);
                                } else {
                                    ((Monster) enemy).d(effect);
                                }
                            } else if (targetType == 2) {
                                if (GameConfig.m) {
                                    NetworkSender.a().a(enemy, null, effect);
                                } else {
                                    ((Actor) enemy).d(effect);
                                }
                            }
                        }

                        // Attackers other than the hero are turned with pose 2 toward the target,
                        // using a direction GameScreen.a computes from both creatures' bs, bt and
                        // bS, or keep their bz when the target is unknown.
                        if (sourceId != Hero.g.bf) {
                            if (enemy != null) {
                                attacker.e((byte) 2, GameScreen.a().a(attacker.bs, attacker.bt, attacker.bS, enemy.bs, enemy.bt, enemy.bS));
                            } else {
                                attacker.e((byte) 2, attacker.bz);
                            }
                        }
                    }
                    break;
                }

                case 0x1C20: { // 7200
                    // Byte 1 sets ai and calls c(5); any other value clears ai, calls d(5) and,
                    // when cF is pending, hands cF and cG to FrameRenderer and clears both.
                    byte playerState = dis.readByte();

                    GameScreen.a().ai = (playerState == 1);
                    if (GameScreen.a().ai) {
                        GameScreen.a().c((short) 5);
                    } else {
                        GameScreen.a().d((short) 5);
                    }

                    if (!GameScreen.a().ai && GameWorld.a().cF != null) {
                        FrameRenderer.a().a(GameWorld.a().cF, GameWorld.a().cG);
                        GameWorld.a().cF = null;
                        GameWorld.a().cG = null;
                    }
                    break;
                }

                case 0x1D01: { // 7425
                    // Reads a grid count, an ignored string and an ignored byte, then
                    // FrameRenderer.b parses gridCount entries; a non-null table replaces
                    // GameWorld.aQ.
                    final byte gridCount = dis.readByte();
                    dis.readUTF();
                    GameWorld.a().cc = gridCount;
                    dis.readByte();

                    final Hashtable saveDatas = FrameRenderer.a().b(dis, gridCount);

                    if (saveDatas != null) {
                        FrameRenderer.a().i();
                        GameWorld.a().aQ = saveDatas;
                        GameScreen.a().k();
                    }
                    break;
                }

                case 0x1D02: { // 7426
                    FontHolder.a();
                    FontHolder.b();

                    // z takes the capacity, FrameRenderer.b parses the items, and when screen 10
                    // tests true each item's v is reduced by matching aY entries before the table
                    // goes to aX.
                    final byte gridCount = dis.readByte();
                    dis.readUTF();

                    FontHolder.a();
                    new StringBuffer("").append(gridCount);
                    FontHolder.b();

                    final byte bagCapacity = dis.readByte();

                    FontHolder.a();
                    new StringBuffer("\u5305\u88f9\u683c\u5b50\u7684\u6570\u91cf\uff1a").append(bagCapacity);
                    FontHolder.b();

                    GameWorld.a().z = bagCapacity;

                    final Hashtable bagItems = FrameRenderer.a().b(dis, gridCount);

                    if (GameScreen.a().f(10)) {
                        // z is assigned a second time inside this branch with the same value.
                        GameWorld.a().z = bagCapacity;

                        if (bagItems != null) {
                            Enumeration elements = bagItems.elements();

                            while (elements.hasMoreElements()) {
                                SaveData item = (SaveData) elements.nextElement();

                                if (GameWorld.a().aY != null) {
                                    final int itemId = item.a;
                                    final Enumeration elements2 = GameWorld.a().aY.elements();

                                    while (elements2.hasMoreElements()) {
                                        final SaveData other = (SaveData) elements2.nextElement();
                                        // Items match on item.a equal to other.U, and every match
                                        // subtracts, so two entries with values 3 and 2 reduce v
                                        // 10 to 5.
                                        if (itemId == other.U) {
                                            item.v -= other.v;
                                        }
                                    }
                                }
                                // Each item's c is passed with the category prop.
                                GameScreen.a().a(item.c, "prop");
                            }
                        }

                        // If neither 10 nor 33 tests true after the loop, aE is cleared and the
                        // table is not stored in aX.
                        if (!GameScreen.a().f(10) && !GameScreen.a().f(33)) {
                            GameWorld.a().aE = null;
                            break;
                        }
                        FrameRenderer.a().i();
                        GameWorld.a().aX = bagItems;
                        MenuScreen.a().x();
                    }
                    break;
                }

                case 0x1D03: // 7427
                case 0x1D05: // 7429
                case 0x1D06: // 7430
                case 0x1D14: { // 7444
                    // Four commands share one parser; 7427 maps to screen 36, 7429 to 38, 7430 to
                    // 37 and 7444 to 39, and menu -81 with MenuScreen.aa of 1 or 4 also accepts
                    // 7427 or 7444.
                    final byte gridCount = dis.readByte();
                    dis.readUTF();
                    GameWorld.a().cc = gridCount;
                    final byte extraCapacity = dis.readByte();

                    boolean isInterestedScreen = false;

                    if (cmd == 7427) {
                        isInterestedScreen = GameScreen.a().f(36);
                        if (MenuScreen.a().d() == -81 && MenuScreen.aa == 1) {
                            isInterestedScreen = true;
                        }
                    } else if (cmd == 7430) {
                        isInterestedScreen = GameScreen.a().f(37);
                    } else if (cmd == 7429) {
                        isInterestedScreen = GameScreen.a().f(38);
                    } else if (cmd == 7444) {
                        isInterestedScreen = GameScreen.a().f(39);
                        if (MenuScreen.a().d() == -81 && MenuScreen.aa == 4) {
                            isInterestedScreen = true;
                        }
                    }

                    // When no matching screen is active the item data is left unread; nothing
                    // follows it, so the packet just ends.
                    if (isInterestedScreen) {
                        FrameRenderer.a().i();
                        final Hashtable storedItems = FrameRenderer.a().b(dis, gridCount);

                        GameWorld.a().z = extraCapacity;
                        // ba.a receives the capacity only when the menu is not -81.
                        if (MenuScreen.a().d() != -81) {
                            GameWorld.a().ba.a(extraCapacity);
                        }

                        if (storedItems != null) {
                            final Enumeration elements = storedItems.elements();

                            while (elements.hasMoreElements()) {
                                SaveData item = (SaveData) elements.nextElement();

                                if (GameWorld.a().aY != null) {
                                    final int id = item.a;
                                    final Enumeration elements2 = GameWorld.a().aY.elements();

                                    while (elements2.hasMoreElements()) {
                                        final SaveData other = (SaveData) elements2.nextElement();
                                        if (id == other.U) {
                                            item.v -= other.v;
                                        }
                                    }
                                }
                                GameScreen.a().a(item.c, "prop");
                            }
                        }

                        // The screen test is repeated after the loop and the table is stored only
                        // if it still passes; otherwise aE is cleared and aX keeps its value.
                        if (cmd == 7427) {
                            isInterestedScreen = GameScreen.a().f(36);
                            if (MenuScreen.a().d() == -81 && MenuScreen.aa == 1) {
                                isInterestedScreen = true;
                            }
                        } else if (cmd == 7430) {
                            isInterestedScreen = GameScreen.a().f(37);
                        } else if (cmd == 7429) {
                            isInterestedScreen = GameScreen.a().f(38);
                        } else if (cmd == 7444) {
                            isInterestedScreen = GameScreen.a().f(39);
                            if (MenuScreen.a().d() == -81 && MenuScreen.aa == 4) {
                                isInterestedScreen = true;
                            }
                        }

                        if (isInterestedScreen) {
                            GameWorld.a().aX = storedItems;
                            MenuScreen.a().b(GameWorld.a().aX, MenuScreen.a().v());
                        } else {
                            GameWorld.a().aE = null;
                        }
                    }
                    break;
                }

                case 0x1D07: { // 7431
                    // Each of count pairs is a slot and a short H; aQ is used directly, so a null
                    // aQ throws before any slot changes.
                    final byte count = dis.readByte();
                    for (byte i = 0; i < count; i++) {
                        final byte slotNum = dis.readByte();
                        final short next = dis.readShort();

                        final SaveData item = (SaveData) GameWorld.a().aQ.get(new Integer(slotNum));
                        if (item != null) {
                            item.H = next;
                            // An H of 0 selects af[0] for x; any other value selects af[y].
                            if (item.H == 0) {
                                item.x = GameConfig.af[0];
                            } else {
                                item.x = GameConfig.af[item.y];
                            }
                        }
                    }
                    // GameScreen.k runs once after all slots are updated.
                    GameScreen.a().k();
                    break;
                }

                case 0x1D0B: { // 7435
                    FrameRenderer.a().h(dis);
                    break;
                }

                case 0x1D0C: { // 7436
                    final int spriteId = dis.readInt();
                    final byte propsId = dis.readByte();
                    // Passes the sprite id and byte to GameScreen.a with mode 1; command 11540
                    // makes the same call with mode 2.
                    GameScreen.a().a(spriteId, propsId, (byte) 1);
                    break;
                }

                case 0x1D0D: { // 7437
                    final int spriteId = dis.readInt();
                    // Hands the sprite id to GameScreen.i; no other field is read.
                    GameScreen.a().i(spriteId);
                    break;
                }

                case 0x1D10: { // 7440
                    FontHolder.a();
                    FontHolder.b();

                    // Status 0 attaches a part and any other status detaches it; part 4 brings
                    // extra frame data and a weapon type, other parts a single byte, and parts 0,
                    // 1 and 4 map to actor layers 1, 2 and 7, and 4, 8 and 9.
                    final int userId = dis.readInt();
                    final byte part = dis.readByte();
                    final byte status = dis.readByte();

                    FontHolder.a();
                    new StringBuffer("UserID:").append(userId).append("").append(part).append(" _statue: ").append(status);
                    FontHolder.b();

                    if (status == 0) {
                        if (GameWorld.a().H != null) {
                            final Actor actor = (Actor) GameWorld.a().H.get(new Integer(userId));
                            if (actor != null) {
                                if (part == 4) {
                                    // Two frame shorts for layer 8 come before the weapon type,
                                    // which Creature.b converts into aG.
                                    actor.a(8, dis.readShort(), dis.readShort());
                                    final short weaponType = dis.readShort();
                                    actor.aG = Creature.b(weaponType);

                                    FontHolder.a();
                                    new StringBuffer("\u6b66\u5668_weaponType:").append(weaponType);
                                    FontHolder.b();
                                } else {
                                    // Parts other than 4 carry one byte here, read only to keep
                                    // alignment.
                                    final byte partValue = dis.readByte();
                                    FontHolder.a();
                                    new StringBuffer("").append(partValue);
                                    FontHolder.b();
                                }
                                final short shortG = dis.readShort();
                                final short shortH = dis.readShort();
                                final short shortI = dis.readShort();
                                final short shortJ = dis.readShort();
                                final short shortK = dis.readShort();

                                if (part == 0) {
                                    actor.a(1, shortH, shortI);
                                } else if (part == 1) {
                                    actor.aC = shortG;
                                    // GameConfig.k sends part-1 ranges through NetworkSender with
                                    // code 1 instead of setting layer 2 directly; GameConfig.l
                                    // does the same for part 4 with code 2.
                                    if (GameConfig.k) {
                                        NetworkSender.a().a(actor, shortH, shortI);
                                        NetworkSender.a().a((byte) 1);
                                    } else {
                                        actor.a(2, shortH, shortI);
                                    }
                                    actor.a(7, shortJ, shortK);
                                } else if (part == 4) {
                                    actor.aF = shortG;
                                    if (GameConfig.l) {
                                        NetworkSender.a().b(actor, shortH, shortI);
                                        NetworkSender.a().a((byte) 2);
                                    } else {
                                        actor.a(4, shortH, shortI);
                                    }
                                    actor.a(9, shortJ, shortK);
                                }
                                actor.b((byte) 0, actor.bz, (byte) 1);
                            }
                        }
                    } else {
                        if (GameWorld.a().H != null) {
                            final Actor actor = (Actor) GameWorld.a().H.get(new Integer(userId));
                            if (actor != null) {
                                // Detaching reads fewer fields: part 0 skips one short and reads
                                // two, part 1 reads three, and part 4 reads none, resetting layers
                                // 4, 8 and 9 to -1 and aG to -1.
                                if (part == 0) {
                                    dis.readShort();
                                    actor.a(1, dis.readShort(), dis.readShort());
                                } else if (part == 1) {
                                    actor.aC = dis.readShort();

                                    final short shortH = dis.readShort();
                                    final short shortI = dis.readShort();
                                    if (GameConfig.k) {
                                        NetworkSender.a().a(actor, shortH, shortI);
                                        NetworkSender.a().a((byte) 1);
                                    } else {
                                        actor.a(2, shortH, shortI);
                                    }
                                    actor.a(7, (short) -1, (short) -1);
                                } else if (part == 4) {
                                    actor.aF = 0;
                                    if (GameConfig.l) {
                                        NetworkSender.a().b(actor, (short) -1, (short) -1);
                                        NetworkSender.a().a((byte) 2);
                                    } else {
                                        actor.a(4, (short) -1, (short) -1);
                                    }
                                    actor.a(8, (short) -1, (short) -1);
                                    actor.a(9, (short) -1, (short) -1);
                                    actor.aG = -1;
                                }
                                actor.b((byte) 0, actor.bz, (byte) 1);
                            }
                        }
                    }

                    // When none of the listed screens tests true, aS is rebuilt from bY or Hero.g
                    // if it exists, whether or not screen -7 tests true.
                    if (!GameScreen.a().f(10) && !GameScreen.a().f(36) && !GameScreen.a().f(37)
                            && !GameScreen.a().f(38) && !GameScreen.a().f(-70)
                            && !GameScreen.a().f(39) && !GameScreen.a().f(10)
                            && !GameScreen.a().f(33) && !GameScreen.a().f(21)
                            && !GameScreen.a().f(22)) {

                        if (GameScreen.a().f(-7)) {
                            if (GameWorld.a().aS != null) {
                                if (GameWorld.a().bY != null) {
                                    GameWorld.a().aS = ((Actor) GameWorld.a().bY).E();
                                } else {
                                    GameWorld.a().aS = Hero.g.E();
                                }
                                final byte columns = (byte) ItemSlotPanel.gridColumns;
                                GameWorld.a().aS.b((byte) 0, columns, (byte) 1);
                            }
                            break;
                        }

                        if (GameWorld.a().aS != null) {
                            if (GameWorld.a().bY != null) {
                                GameWorld.a().aS = ((Actor) GameWorld.a().bY).E();
                            } else {
                                GameWorld.a().aS = Hero.g.E();
                            }
                            final byte columns = (byte) ItemSlotPanel.gridColumns;
                            GameWorld.a().aS.b((byte) 0, columns, (byte) 1);
                        }
                        break;
                    }

                    // When one of those screens tests true, only a change to the hero, where
                    // userId equals Hero.g.bf, rebuilds aS.
                    if (userId == Hero.g.bf && GameWorld.a().aS != null) {
                        if (GameWorld.a().bY != null) {
                            GameWorld.a().aS = ((Actor) GameWorld.a().bY).E();
                        } else {
                            GameWorld.a().aS = Hero.g.E();
                        }
                        final byte columns = (byte) ItemSlotPanel.gridColumns;
                        GameWorld.a().aS.b((byte) 0, columns, (byte) 1);
                    }
                    break;
                }

                case 0x1D12: { // 7442
                    FontHolder.a();
                    FontHolder.b();

                    // The bag is read only when screen -6 tests true; the table then goes both to
                    // the menu and to GameWorld.aR.
                    final byte gridCount = dis.readByte();
                    dis.readUTF();
                    GameWorld.a().cc = gridCount;
                    final byte bagCapacity = dis.readByte();

                    FontHolder.a();
                    new StringBuffer("\u5305\u88f9\u683c\u5b50\u7684\u6570\u91cf\uff1a").append(bagCapacity);
                    FontHolder.b();

                    final boolean isBagScreen = GameScreen.a().f(-6);

                    if (isBagScreen) {
                        final Hashtable bagItems = FrameRenderer.a().b(dis, gridCount);

                        if (bagItems != null) {
                            MenuScreen.a().a(bagItems);
                            GameWorld.a().aR = bagItems;
                        }
                    }
                    break;
                }

                case 0x1D15: { // 7445
                    final byte kind = dis.readByte();
                    // Both times are scaled from seconds to milliseconds in int arithmetic, so
                    // values above 2147483 seconds wrap.
                    final int startTime = dis.readInt() * 1000;
                    final int endTime = dis.readInt() * 1000;
                    final short value = dis.readShort();
                    GameScreen.a().a(kind, startTime, endTime, value);
                    break;
                }

                case 0x1D17: { // 7447
                    // Finds the first BagSprite with row bt equal to the byte, d equal to 1 and bf
                    // equal to the id, and hides it with a(false).
                    final int playerId = dis.readInt();
                    final byte teamIndex = dis.readByte();

                    if (GameWorld.a().B != null && !GameWorld.a().B.isEmpty()) {
                        final Enumeration elements = GameWorld.a().B.elements();
                        while (elements.hasMoreElements()) {
                            final BagSprite bagSprite = (BagSprite) elements.nextElement();
                            if (bagSprite.bt == teamIndex && 1 == bagSprite.d && playerId == bagSprite.bf) {
                                if (bagSprite.a) {
                                    // U is indexed [row][column] using bt then bs, and is
                                    // decremented only when the sprite's a flag is set.
                                    MapManager.b().U[bagSprite.bt][bagSprite.bs]--;
                                }

                                bagSprite.a(false);

                                // When GameWorld.bX is 4 and bW is this id, Hero.g.q is called.
                                if (GameWorld.a().bX == 4 && GameWorld.a().bW == playerId) {
                                    Hero.g.q();
                                }
                                break;
                            }
                        }
                    }
                    break;
                }

                case 0x1D18: { // 7448
                    // Runs FrameRenderer.h once per count, the same record parser command 7435
                    // uses for a single record.
                    final byte count = dis.readByte();
                    for (byte i = 0; i < count; i++) {
                        FrameRenderer.a().h(dis);
                    }
                    break;
                }

                case 0x1E01: { // 7681
                    // attackerType indexes both GameConfig.al, giving the value passed as color,
                    // and GameConfig.ak, so it must lie within both arrays; types 5 and 12 return
                    // before the final post.
                    final byte attackerType = dis.readByte();
                    final int color = GameConfig.al[attackerType];
                    final String name = dis.readUTF();
                    String displayName = name;

                    if (name.indexOf("") != -1 || name.indexOf("") != -1) {
                        displayName = "" + name;
                    }

                    // For type 0 a second string replaces the display name read above.
                    if (attackerType == 0) {
                        displayName = dis.readUTF();
                        if (displayName.indexOf("") != -1 || displayName.indexOf("") != -1) {
                            displayName = "" + displayName;
                        }
                    }

                    final String content = dis.readUTF();

                    final StringBuffer buffer = new StringBuffer();
                    FontHolder.a();
                    new StringBuffer("_attackerType").append(attackerType);
                    FontHolder.b();

                    FontHolder.a();
                    new StringBuffer("_str").append(displayName);
                    FontHolder.b();

                    switch (attackerType) {
                        case 0:
                            buffer.append("");
                            buffer.append(GameConfig.ak[attackerType]);
                            buffer.append("");

                            if (name.equals(Hero.g.bp)) {
                                buffer.append("");
                                buffer.append(displayName);
                                buffer.append("");
                                buffer.append(content);
                            } else {
                                buffer.append(displayName);
                                buffer.append("");
                                buffer.append(content);
                            }
                            GameScreen.a().d();
                            break;

                        // Type 1 is dropped when Config.n is false, returning before anything is
                        // shown; otherwise it falls into the shared format of 2, 3, 4 and 10.
                        case 1:
                            if (!Config.n) {
                                return 7681;
                            }
                            // falls through
                        case 2:
                        case 3:
                        case 4:
                        case 10:
                            buffer.append("");
                            buffer.append(GameConfig.ak[attackerType]);
                            buffer.append("");
                            buffer.append(displayName);
                            buffer.append("");
                            buffer.append(content);
                            GameScreen.a().d();
                            break;

                        case 5:
                            buffer.append(content);
                            GameCanvas.a().a(buffer.toString());
                            GameCanvas.a().b(content);
                            return 7681;

                        case 12:
                            buffer.append(content);
                            GameCanvas.a().a(buffer.toString());
                            GameCanvas.a().b(content);
                            return 7681;

                        // Unlisted types use the shared format and also send the whole line to
                        // GameCanvas.b.
                        default:
                            buffer.append("");
                            buffer.append(GameConfig.ak[attackerType]);
                            buffer.append("");
                            buffer.append(displayName);
                            buffer.append("");
                            buffer.append(content);
                            GameScreen.a().d();
                            GameCanvas.a().b(buffer.toString());
                            break;
                    }

                    // The final post passes the original name, not the display name, together with
                    // the line, color and type.
                    GameScreen.a().a(buffer.toString(), color, attackerType, name, 0);
                    break;
                }

                case 0x2A01: { // 10753
                    // Resets Cell.SpeedTable from FrameRenderer.b, switches screens, clears
                    // loginPending, loads stored data with Config.d and then calls ActionHelper.b
                    // with GameWorld.dn.
                    Cell.SpeedTable = FrameRenderer.a().b;
                    // When GameCanvas.f is null the manager first runs a(1) and a(6).
                    if (GameCanvas.a().f == null) {
                        ScreenManager.a().a(1);
                        ScreenManager.a().a((byte) 6);
                    }

                    ScreenManager.a().a((byte) 2);
                    ScreenManager.a().d();

                    Dialog.a().loginPending = false;
                    Dialog.a().h = true;

                    GameCanvas.a().c(true);
                    FontHolder.a();
                    new StringBuffer("8026\u5f00\u59cb\u83b7\u53d6RMS\u6570\u636e\uff1a").append(System.currentTimeMillis());
                    FontHolder.b();

                    Config.d();

                    FontHolder.a();
                    new StringBuffer("").append(System.currentTimeMillis());
                    FontHolder.b();

                    ActionHelper.a().b(GameWorld.dn);
                    break;
                }

                case 0x2A02: { // 10754
                    // Ors 1 into GameConfig.aa; command 10763 ors in 2, so aa starting at 0 holds
                    // 3 once both packets have arrived.
                    GameConfig.aa |= 1;
                    // With Y equal to 1 (set by command 1029), SlotCache slots 3, 4, 7, 5 and 6
                    // are processed in that order before NetworkSender.b runs.
                    if (GameConfig.Y == 1) {
                        SlotCache.a().a(3);
                        SlotCache.a().a(4);
                        SlotCache.a().a(7);
                        SlotCache.a().a(5);
                        SlotCache.a().a(6);

                        NetworkSender.a().b();
                    }
                    GameWorld.a().ar = null;

                    if (GameConfig.Y == 1) {
                        GameScreen.a().e();
                    }

                    LoadingScreen.a().b(80);
                    // FrameRenderer.a(dis) reads the rest of the packet between the 80 progress
                    // step and GameScreen.a(0, 100, 3).
                    FrameRenderer.a().a(dis);
                    FrameRenderer.a().g();

                    GameScreen.a().a(0, 100, 3);

                    // c(3) runs only when Config.v is false.
                    if (!Config.v) {
                        GameScreen.a().c((short) 3);
                    }
                    break;
                }

                case 0x2A03: { // 10755
                    FrameRenderer.a().a(dis, false);

                    // After parsing, GameConfig.k and l trigger NetworkSender.a with codes 1 and
                    // 2, the same codes command 7440 uses for parts 1 and 4.
                    if (GameConfig.k) {
                        NetworkSender.a().a((byte) 1);
                    }

                    if (GameConfig.l) {
                        NetworkSender.a().a((byte) 2);
                    }
                    break;
                }

                case 0x2A06: { // 10758
                    // All four numbers are read for every type, but only type 2 uses them; types 3
                    // and 1 only refresh their displays.
                    final byte objectType = dis.readByte();
                    final int objectId = dis.readInt();
                    final int hp = dis.readInt();
                    final int maxHp = dis.readInt();
                    final int mp = dis.readInt();
                    final int maxMp = dis.readInt();

                    if (objectType == 2) {
                        if (GameWorld.a().H != null) {
                            GameScreen.a().a((Actor) GameWorld.a().H.get(new Integer(objectId)), hp, maxHp);
                            GameScreen.a().b((Actor) GameWorld.a().H.get(new Integer(objectId)), mp, maxMp);
                            GameScreen.a().b((Actor) GameWorld.a().H.get(new Integer(objectId)));
                        }
                    } else if (objectType == 3) {
                        if (GameWorld.a().I != null) {
                            GameScreen.a().b((Monster) GameWorld.a().I.get(new Integer(objectId)));
                        }
                    } else if (objectType == 1) {
                        if (GameWorld.a().G != null) {
                            final Npc npc = (Npc) GameWorld.a().G.get(new Integer(objectId));

                            if (npc != null) {
                                GameScreen.a().b(npc);
                            }
                        }
                    }
                    break;
                }

                case 0x2A0B: { // 10763
                    GameConfig.aa |= 2;
                    FrameRenderer.a().c(dis);
                    // Hero.g.s runs after FrameRenderer.c has consumed the packet.
                    Hero.g.s();
                    break;
                }

                case 0x2A0C: { // 10764
                    // An existing NpcSprite with the same bf gets the new column and row; an
                    // unknown id creates a new NpcSprite added through GameScreen.addBlock.
                    final byte count = dis.readByte();
                    GameWorld.a().b = count;

                    if (GameWorld.a().D == null) {
                        GameWorld.a().D = new Hashtable();
                    }

                    for (byte i = 0; i < count; ++i) {
                        final int spriteId = dis.readInt();
                        final byte col = dis.readByte();
                        final byte row = dis.readByte();
                        // kind is read before model but passed after it to sprite.a.
                        final short kind = dis.readShort();
                        final short model = dis.readShort();

                        boolean found = false;

                        if (GameWorld.a().D != null) {
                            // The scan does not stop at the first match, so every sprite sharing
                            // the id is moved.
                            for (final Enumeration elements = GameWorld.a().D.elements(); elements.hasMoreElements();) {
                                Creature existing = (NpcSprite) elements.nextElement();
                                if (existing.bf == spriteId) {
                                    existing.bs = col;
                                    existing.bt = row;
                                    found = true;
                                }
                            }

                            if (!found) {
                                final NpcSprite sprite = new NpcSprite();
                                sprite.a(col, row);
                                sprite.a(spriteId, model, kind);

                                GameScreen.a().addBlock(sprite);
                            }
                        }
                    }
                    break;
                }

                case 0x2A0E: { // 10766
                    final byte count = dis.readByte();
                    for (byte i = 0; i < count; ++i) {
                        FrameRenderer.a().i(dis);
                    }
                    break;
                }

                case 0x2A15: { // 10773
                    // Each record is an id, a map id, an ignored byte, model, occupied and event
                    // bytes; setup and setupSprite take them in different orders, with the loop
                    // index as setupSprite's first argument.
                    dis.readShort();
                    byte count = dis.readByte();
                    GameWorld.a().buildingCount = count;

                    if (GameWorld.a().E == null) {
                        GameWorld.a().E = new Hashtable();
                    }

                    for (int i = 0; i < count; ++i) {
                        final short buildingId = dis.readShort();
                        final short mapId = dis.readShort();
                        dis.readByte();
                        int reserved = 0;
                        final byte model = dis.readByte();
                        final byte occupied = dis.readByte();
                        final byte event = dis.readByte();

                        final Building building = new Building();
                        building.setup(event, model, occupied);
                        building.setupSprite(i, buildingId, mapId, event);

                        GameScreen.a().addHelper(building);
                    }
                    break;
                }

                case 0x2A16: { // 10774
                    // Records are read even when the actor is unknown, and the table is stored on
                    // actor.bu only when the actor exists.
                    final int actorId = dis.readInt();
                    Creature actor = null;
                    if (GameWorld.a().H != null) {
                        actor = (Actor) GameWorld.a().H.get(new Integer(actorId));
                    }

                    final byte count = dis.readByte();
                    final Hashtable items = new Hashtable();

                    // the loop index follows the slot number read from the stream
                    byte slot;
                    for (byte i = 0; i < count; i = (byte) (slot + 1)) {
                        final SaveData item = new SaveData();
                        // With slots 0, 1, 2 the loop runs count times; a larger slot ends it
                        // early, so count 5 with a first slot of 4 stops after one record.
                        slot = dis.readByte();
                        item.D = slot;
                        final int itemKey = dis.readInt();
                        item.E = itemKey;
                        // Actor.aJ is static and ends up holding the last record's key.
                        Actor.aJ = itemKey;

                        item.i = dis.readShort();
                        item.g = dis.readShort();
                        item.h = dis.readShort();
                        item.k = dis.readShort();
                        // The fifth short of each record is skipped.
                        dis.readShort();
                        items.put(new Integer(item.D), item);
                    }
                    if (actor != null) {
                        actor.bu = items;
                    }
                    break;
                }

                case 0x2A17: { // 10775
                    // Mode 0 shows a text; mode 1 loads a route into MapManager and sets e. When
                    // as is 1 and TradeScreen type 4 is up, the manager runs a(7), plus
                    // GameScreen.h for mode 1.
                    final byte mode = dis.readByte();
                    if (mode == 0) {
                        final String message = dis.readUTF();
                        GameCanvas.a().c(message);
                    } else if (mode == 1) {
                        final String title = dis.readUTF();
                        final byte kind = dis.readByte();
                        final short startX = dis.readShort();
                        final short startY = dis.readShort();
                        final short endX = dis.readShort();
                        final short endY = dis.readShort();
                        MapManager.b().ad = endX;
                        MapManager.b().ae = endY;
                        MapManager.b().f = startX;
                        MapManager.b().g = startY;
                        MapManager.b().x = kind;
                        final byte pointCount = dis.readByte();
                        // Four parallel arrays sized by pointCount; each point is x, y, id, name,
                        // then a target x and y.
                        MapManager.b().l = new short[pointCount][2];
                        MapManager.b().m = new short[pointCount][2];
                        MapManager.b().n = new short[pointCount];
                        MapManager.b().o = new String[pointCount];
                        MapManager.b().p = title;
                        for (byte i = 0; i < pointCount; ++i) {
                            final short pointX = dis.readShort();
                            final short pointY = dis.readShort();
                            final short pointId = dis.readShort();
                            final String pointName = dis.readUTF();
                            final short targetX = dis.readShort();
                            final short targetY = dis.readShort();
                            MapManager.b().l[i][0] = pointX;
                            MapManager.b().l[i][1] = pointY;
                            MapManager.b().n[i] = pointId;
                            MapManager.b().o[i] = pointName;
                            MapManager.b().m[i][0] = targetX;
                            MapManager.b().m[i][1] = targetY;
                        }
                        MapManager.b().e = true;
                    }

                    if (GameScreen.a().as == 1 && TradeScreen.a() != null && TradeScreen.a().screenType == 4) {
                        ScreenManager.a().a(7);
                        if (mode == 1) {
                            GameScreen.a().h();
                        }
                    }
                    // GameScreen.i runs for every mode except 1.
                    if (mode != 1) {
                        GameScreen.a().i();
                    }
                    break;
                }

                case 0x2A18: { // 10776
                    final short npcId = dis.readShort();
                    final String text = dis.readUTF();

                    // The text goes to GameConfig.bq only for the id equal to GameScreen.at; the
                    // -90 message screen is refreshed with bq either way.
                    if (npcId == GameScreen.a().at) {
                        GameConfig.bq = text;
                    }

                    if (GameScreen.a().as == 1 && MessageScreen.a() != null && MessageScreen.a().a == -90) {
                        MessageScreen.a().a(GameConfig.bq);
                    }
                    break;
                }

                case 0x2A19: { // 10777
                    final short npcId = dis.readShort();
                    // j and k are replaced by empty vectors before the id check, so a packet for
                    // another NPC still clears the list.
                    GameWorld.a().j = new Vector(1);
                    GameWorld.a().k = new Vector(1);

                    short count;
                    // The count is read only when the id matches, because && short-circuits; each
                    // entry's target id is kept in k at the same index as its text in j.
                    if (npcId == GameScreen.a().at && (count = dis.readShort()) > 0) {
                        for (byte i = 0; i < count; ++i) {
                            final int targetId = dis.readInt();
                            final String mapName = dis.readUTF();
                            final String label = dis.readUTF();
                            dis.readByte();
                            int reserved = 0;
                            final short posX = dis.readShort();
                            final short posY = dis.readShort();

                            String entry = new StringBuffer().append(label).append("").append(mapName).append("").append(posX).append(",").append(posY).append(")").toString();
                            GameWorld.a().j.addElement(entry);
                            GameWorld.a().k.addElement(new Integer(targetId));
                        }
                    }

                    if (GameScreen.a().as == 1 && GameCanvas.a().d != null && MenuScreen.a().d() == -91) {
                        MenuScreen.a().b(GameWorld.a().j, 38);

                        // a(1, 26, 2) runs only when at least one entry was built.
                        if (GameWorld.a().j.size() > 0) {
                            MenuScreen.a().a(1, 26, 2);
                        }
                    }
                    break;
                }

                case 0x2A20: { // 10784
                    // Fills the second route set q, r, s and t; point numbers are generated as 1
                    // to pointCount from the loop index, and each record's leading byte is
                    // skipped.
                    dis.readByte();
                    final String title = dis.readUTF();
                    final short startX = dis.readShort();
                    final short startY = dis.readShort();
                    final short endX = dis.readShort();
                    final short endY = dis.readShort();

                    MapManager.b().af = endX;
                    MapManager.b().ag = endY;
                    MapManager.b().j = startX;
                    MapManager.b().k = startY;

                    final byte pointCount = dis.readByte();
                    MapManager.b().q = new short[pointCount][2];
                    MapManager.b().r = new short[pointCount];
                    MapManager.b().s = new String[pointCount];
                    MapManager.b().t = title;

                    for (byte i = 0; i < pointCount; ++i) {
                        final byte pointNumber = (byte) (i + 1);
                        dis.readByte();
                        final String pointName = dis.readUTF();
                        final short pointX = dis.readShort();
                        final short pointY = dis.readShort();

                        MapManager.b().q[i][0] = pointX;
                        MapManager.b().q[i][1] = pointY;
                        MapManager.b().r[i] = (short) pointNumber;
                        MapManager.b().s[i] = pointName;
                    }

                    // mazeReady is set whether or not a screen switch follows.
                    MapManager.b().mazeReady = true;
                    if (GameScreen.a().as == 2 && TradeScreen.a() != null && TradeScreen.a().screenType == 4) {
                        ScreenManager.a().a(7);
                        GameScreen.a().h();
                    }
                    break;
                }

                case 0x2C23: { // 11299
                    // A count of zero or below shows a text and leaves members null; otherwise a
                    // group id and byte go to Hero.g, and each record is id, name, flag, three
                    // optional fields and a trailing byte j.
                    final byte count = dis.readByte();
                    Vector members = null;

                    if (count <= 0) {
                        GameCanvas.a().c("");
                    } else {
                        final int groupId = dis.readInt();
                        Hero.g.bg = groupId;
                        Hero.g.ao = dis.readByte();

                        members = new Vector(1, 1);

                        for (byte i = 0; i < count; ++i) {
                            final Profile member = new Profile();
                            member.a = dis.readInt();
                            member.e = dis.readUTF();
                            member.i = (dis.readByte() == 1);

                            if (member.i) {
                                member.a(dis.readByte());
                                member.c = dis.readShort();
                                member.d = (dis.readByte() == 1);
                            }

                            member.j = dis.readByte();
                            members.addElement(member);
                        }

                        FrameRenderer.a().a(members);
                    }

                    // Indexes GameWorld.P with the menu's S, and a zero entry shows a text
                    // whatever the list result.
                    if (GameWorld.P[MenuScreen.a().S] == 0) {
                        GameCanvas.a().c("");
                    }

                    if (GameScreen.a().f(-48)) {
                        MenuScreen.a().a(members, false);
                    }
                    break;
                }

                case 0x2D02: { // 11522
                    FrameRenderer.a().k(dis);
                    break;
                }

                case 0x2D03: { // 11523
                    // Sets the NPC's b from the byte; when that NPC is GameWorld.bZ,
                    // GameScreen.a(0, 100, 2) runs first.
                    final int npcId = dis.readInt();
                    final byte flag = dis.readByte();
                    final Npc npc = GameScreen.a().e(npcId);
                    if (npc != null) {
                        if (GameWorld.a().bZ != null && npcId == GameWorld.a().bZ.bf) {
                            GameScreen.a().a(0, 100, 2);
                        }
                        npc.b = flag == 1;
                    }
                    break;
                }

                case 0x2D12: // 11538
                case 0x2D15: { // 11541
                    // Two commands share this visibility update for the first QuestObject matched
                    // by row bt and id bf.
                    final int objectId = dis.readInt();
                    final byte row = dis.readByte();
                    final boolean visible = dis.readByte() == 1;

                    if (GameWorld.a().C != null && !GameWorld.a().C.isEmpty()) {
                        final Enumeration elements = GameWorld.a().C.elements();
                        while (elements.hasMoreElements()) {
                            QuestObject questObject = (QuestObject) elements.nextElement();
                            if (questObject.bt != row || questObject.bf != objectId) {
                                continue;
                            }

                            questObject.a(visible);
                            // Hiding the object that bX 5 and bW point at runs Hero.g.q, after
                            // returning from menu 1 when it is showing.
                            if (!visible && GameWorld.a().bX == 5 && GameWorld.a().bW == objectId) {
                                if (GameCanvas.a().d != null && MenuScreen.a().d() == 1) {
                                    ScreenManager.a().a((int) MenuScreen.a().y);
                                }
                                Hero.g.q();
                            }
                            break;
                        }
                    }
                    break;
                }

                case 0x2D13: { // 11539
                    FrameRenderer.a().i(dis);
                    break;
                }

                case 0x2D14: { // 11540
                    final int spriteId = dis.readInt();
                    final byte propsId = dis.readByte();
                    GameScreen.a().a(spriteId, propsId, (byte) 2);
                    break;
                }

                case 0x2D16: { // 11542
                    final int spriteId = dis.readInt();
                    final byte eventId = dis.readByte();
                    GameScreen.a().a(spriteId, eventId);
                    break;
                }

                case 0x2D17: { // 11543
                    // The first time, C and a byte grid V sized [ac][ab] are created; each packet
                    // adds one QuestObject with a set to 1 and applies its visibility after
                    // addVehicle.
                    if (GameWorld.a().C == null) {
                        GameWorld.a().C = new Hashtable();
                        MapManager.b().V = new byte[MapManager.b().ac][MapManager.b().ab];
                    }
                    final QuestObject questObject = new QuestObject();
                    questObject.bf = dis.readInt();
                    questObject.bp = dis.readUTF();
                    questObject.a = 1;
                    questObject.b(dis.readByte(), dis.readByte());
                    questObject.a(dis.readShort());

                    final byte visible = dis.readByte();
                    GameScreen.a().addVehicle(questObject);
                    questObject.a(visible == 1);
                    break;
                }

                case 0x2D18: { // 11544
                    // The first time an NPC is not shown, f runs, MapManager.ar is incremented and
                    // GameScreen.c is called; then each non-zero state is applied with kind 1.
                    final int npcId = dis.readInt();
                    final byte len = dis.readByte();
                    final byte[] states = new byte[len];
                    dis.readFully(states);
                    final Npc npc = GameScreen.a().e(npcId);

                    if (npc != null) {
                        if (!npc.shown) {
                            npc.f();
                            MapManager.b().ar++;

                            GameScreen.a().c(npc);
                        }
                        for (int i = 0; i < len; ++i) {
                            if (states[i] != 0) {
                                npc.e((byte) 1, states[i]);
                            }
                        }
                    }
                    break;
                }

                case 0x2D19: { // 11545
                    // The main state goes to e(state), then each non-zero extra state with kind 1;
                    // zeros are skipped.
                    final int monsterId = dis.readInt();
                    final byte state = dis.readByte();
                    final byte len = dis.readByte();
                    final byte[] states = new byte[len];
                    dis.readFully(states);

                    if (GameWorld.a().I != null) {
                        final Monster monster = (Monster) GameWorld.a().I.get(new Integer(monsterId));
                        if (monster != null) {
                            monster.e(state);
                            for (int i = 0; i < len; ++i) {
                                if (states[i] != 0) {
                                    monster.e((byte) 1, states[i]);
                                }
                            }
                        }
                    }
                    break;
                }

                case 0x2D21: { // 11553
                    final int npcId = dis.readInt();
                    final byte markType = dis.readByte();
                    final byte markValue = dis.readByte();
                    final Npc npc = GameScreen.a().e(npcId);
                    if (npc != null) {
                        // Passes both the mark type and value to the NPC; an unknown id is
                        // ignored.
                        npc.setMark(markType, markValue);
                    }
                    break;
                }

                case 0x2D22: { // 11554
                    // Only a packet for the current map is parsed: ScreenManager.a(1) yields a
                    // slot and FrameRenderer.a(dis, slot) reads the NPC.
                    final short mapId = dis.readShort();

                    if (mapId == MapManager.b().v) {
                        ScreenManager.a();
                        short slot = ScreenManager.a((short) 1);
                        FrameRenderer.a();
                        final Npc npc = FrameRenderer.a(dis, slot);
                        if (npc != null) {
                            return cmd;
                        }
                    }
                    break;
                }

                case 0x2D23: { // 11555
                    final short mapId = dis.readShort();

                    if (mapId == MapManager.b().v) {
                        if (GameWorld.a().I == null) {
                            GameWorld.a().I = new Hashtable(1);
                        }

                        FrameRenderer.a().b(dis, false);
                    }
                    break;
                }

                case 0x2D24: { // 11556
                    // Sets a and b to the new column and row, then calls e(3, 1).
                    final int monsterId = dis.readInt();
                    final byte col = dis.readByte();
                    final byte row = dis.readByte();

                    if (GameWorld.a().I != null) {
                        final Monster monster = (Monster) GameWorld.a().I.get(new Integer(monsterId));
                        if (monster != null) {
                            monster.a = col;
                            monster.b = row;
                            monster.e((byte) 3, (byte) 1);
                        }
                    }
                    break;
                }

                case 0x2D31: { // 11569
                    // Skips a short, reads the states and, holding D's lock, applies the non-zero
                    // ones to the first NpcSprite with the id.
                    final int spriteId = dis.readInt();
                    dis.readShort();
                    final byte len = dis.readByte();
                    final byte[] states = new byte[len];
                    dis.readFully(states);

                    if (GameWorld.a().D != null && !GameWorld.a().D.isEmpty()) {
                        Hashtable sprites = GameWorld.a().D;
                        // Locking the table keeps other code that synchronizes on D from running
                        // while the enumeration is in progress.
                        synchronized (sprites) {
                            final Enumeration elements = GameWorld.a().D.elements();
                            while (elements.hasMoreElements()) {
                                final Creature sprite = (NpcSprite) elements.nextElement();
                                if (sprite.bf == spriteId) {
                                    for (short i = 0; i < states.length; i++) {
                                        if (states[i] != 0) {
                                            sprite.e((byte) 1, states[i]);
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    break;
                }

                case 0x3C01: { // 15361
                    // State 0 clears GameWorld.da and calls d(4); any other value stores the
                    // current time cast to int and calls c(4).
                    final byte state = dis.readByte();
                    FontHolder.a();
                    new StringBuffer("").append(state);
                    FontHolder.b();

                    if (state == 0) {
                        GameWorld.a().da = 0;
                        GameScreen.a().d((short) 4);
                    } else {
                        GameWorld.a().da = (int) System.currentTimeMillis();
                        GameScreen.a().c((short) 4);
                    }
                    break;
                }

                case 0x3C02: { // 15362
                    final String strCaller = dis.readUTF();
                    String str = strCaller;

                    if (strCaller.indexOf("") != -1 || strCaller.indexOf("") != -1) {
                        str = "" + strCaller;
                    }
                    // Stores two ints in de and df and posts the caller and text joined by a
                    // colon, with al[11] and type 11.
                    GameWorld.a().de = dis.readInt();
                    GameWorld.a().df = dis.readInt();

                    final String strMaxGold = dis.readUTF();
                    GameScreen.a().d();
                    GameScreen.a().a(str + ":" + strMaxGold, GameConfig.al[11], (byte) 11, strCaller, 0);
                    break;
                }

                case 0x3C03: { // 15363
                    // de is replaced; when GameCanvas.d exists the manager runs a(3) and a(9)
                    // before switching to 9 and calling MenuScreen.g.
                    GameWorld.a().de = dis.readInt();

                    if (GameCanvas.a().d != null) {
                        ScreenManager.a().a(3);
                        ScreenManager.a().a(9);
                    }
                    ScreenManager.a().a((byte) 9);
                    MenuScreen.a().g();
                    break;
                }

                case 0x5D01: { // 23809
                    // mode 2 adds an option byte, 3 adds option, GameWorld.dX and a countdown, 4
                    // adds option and el; popup 1 uses ScreenManager.a with 102 in every mode.
                    final byte mode = dis.readByte();
                    final String text = dis.readUTF();
                    final byte popup = dis.readByte();

                    if (mode == 0) {
                        if (popup == 1) {
                            ScreenManager.a();
                            ScreenManager.a("", text, (byte) 102, new byte[0]);
                        } else {
                            GameCanvas.a().c(text);
                        }
                    } else if (mode == 1) {
                        if (popup == 1) {
                            ScreenManager.a();
                            ScreenManager.a("", text, (byte) 102, new byte[0]);
                        } else {
                            ScreenManager.a().a((byte) 7);
                            TradeScreen.a().a((byte) 102, text, (byte) 2);
                        }
                    } else if (mode == 2) {
                        final byte option = dis.readByte();
                        if (popup == 1) {
                            ScreenManager.a();
                            ScreenManager.a("", text, (byte) 102, new byte[0]);
                        } else {
                            ScreenManager.a().a((byte) 7);
                            TradeScreen.a().a((byte) 102, option, text, (byte) 2);
                        }
                    } else if (mode == 3) {
                        final byte option = dis.readByte();
                        GameWorld.dX = dis.readInt();

                        // Seconds are scaled to milliseconds and stored in both eB and eC, with eA
                        // the start time; zero or less leaves the earlier countdown fields
                        // unchanged.
                        short seconds = dis.readShort();
                        if (seconds > 0) {
                            GameWorld.eA = System.currentTimeMillis();
                            GameWorld.eB = GameWorld.eC = seconds * 1000;
                            GameWorld.eD = text;
                        }

                        if (popup == 1) {
                            ScreenManager.a();
                            ScreenManager.a("", text, (byte) 102, new byte[0]);
                        } else {
                            ScreenManager.a().a((byte) 7);
                            TradeScreen.a().a((byte) 102, option, text, (byte) 2);
                        }
                    } else if (mode == 4) {
                        final byte option = dis.readByte();
                        GameWorld.el = dis.readShort();

                        if (popup == 1) {
                            ScreenManager.a();
                            ScreenManager.a("", text, (byte) 102, new byte[0]);
                        } else {
                            ScreenManager.a().a((byte) 7);
                            TradeScreen.a().a((byte) 102, option, text, (byte) 2);
                        }
                    }

                    // T is raised once GameCanvas.d exists, and no path here lowers it again.
                    if (GameCanvas.a().d != null && !GameWorld.a().T) {
                        GameWorld.a().T = true;
                    }
                    break;
                }

                case 0x5D04: { // 23812
                    // Type 1 stores a partner name and id, 2 a money value, 4 one item, 5 to 8
                    // show texts, 9 sets TradeScreen.l and 11 removes a slot; FrameRenderer.i
                    // follows every type except a declined type 1.
                    final byte tradeType = dis.readByte();

                    switch (tradeType) {
                        case 1: {
                            final String partnerName = dis.readUTF();
                            final int partnerId = dis.readInt();
                            // When Config.acceptTrade is false, ActionHelper.d(6, id) is called
                            // and the method returns before FrameRenderer.i.
                            if (!Config.acceptTrade) {
                                ActionHelper.a().d((byte) 6, partnerId);
                                return 23812;
                            }
                            GameWorld.a().cg = partnerName;
                            GameWorld.a().cf = partnerId;

                            // Hero.g.a receives the partner only when H holds the id.
                            if (GameWorld.a().H.containsKey(new Integer(GameWorld.a().cf))) {
                                Hero.g.a((Creature) GameWorld.a().H.get(new Integer(GameWorld.a().cf)));
                            }

                            // cj is reset to 0 before ActionHelper.c receives it.
                            GameWorld.a().cj = 0;
                            ActionHelper.a().c(GameWorld.a().cf, GameWorld.a().cj);
                            break;
                        }

                        case 2: {
                            final int money = dis.readInt();
                            GameWorld.a().ch = money;
                            break;
                        }

                        case 4: {
                            final byte itemKind = dis.readByte();
                            final SaveData item = new SaveData();
                            item.N = -1;
                            // Kind 0 arrives as name, c, v, y and o; other kinds put c before the
                            // name and hand the rest to FrameRenderer.a.
                            if (itemKind == 0) {
                                item.n = dis.readUTF();
                                item.c = dis.readShort();
                                item.v = dis.readShort();
                                item.y = dis.readByte();
                                item.x = GameConfig.af[item.y];
                                item.o = dis.readUTF();
                            } else {
                                item.c = dis.readShort();
                                item.n = dis.readUTF();
                                item.v = dis.readShort();
                                dis.readByte();
                                FrameRenderer.a().a(dis, item);
                            }
                            if (GameCanvas.a().e != null && TradeScreen.a().screenType == 9) {
                                if (GameWorld.a().cd == null) {
                                    GameWorld.a().cd = new Hashtable();
                                }
                                // TradeScreen.a is called only while cd holds fewer than six
                                // entries.
                                if (GameWorld.a().cd.size() < 6) {
                                    TradeScreen.a().a(GameWorld.a().cd, item, item.v);
                                }
                            }
                            break;
                        }

                        case 5:
                            GameCanvas.a().a(new StringBuffer().append(GameWorld.a().cg).append("").toString(), 16777215);
                            break;

                        case 6:
                            GameCanvas.a().c("");
                            if (GameCanvas.a().e != null && TradeScreen.a().screenType == 9) {
                                ScreenManager.a().a(7);
                                if (GameCanvas.a().d != null) {
                                    ScreenManager.a().a((int) MenuScreen.a().y);
                                }
                                FrameRenderer.a().k();
                            }
                            break;

                        case 7:
                            GameCanvas.a().c("Giao d\u1ecbch ho\u00e0n th\u00e0nh");
                            if (GameCanvas.a().e != null && TradeScreen.a().screenType == 9) {
                                ScreenManager.a().a(7);
                                FrameRenderer.a().k();
                            }
                            break;

                        case 8:
                            GameCanvas.a().c("\u0110\u1ed1i ph\u01b0\u01a1ng \u0111ang b\u1eadn");
                            if (GameCanvas.a().e != null && TradeScreen.a().screenType == 9) {
                                ScreenManager.a().a(7);
                                FrameRenderer.a().k();
                            }
                            break;

                        case 9:
                            TradeScreen.a().l = true;
                            break;

                        case 11: {
                            final short slot = dis.readShort();
                            // Slot keys are Integers built from the short.
                            if (GameWorld.a().cd != null && GameWorld.a().cd.containsKey(new Integer(slot))) {
                                GameWorld.a().cd.remove(new Integer(slot));
                            }
                            break;
                        }

                        default:
                            break;
                    }
                    FrameRenderer.a().i();
                    break;
                }

                case 0x5D05: { // 23813
                    // readType 0 parses 6 entries and other values 7; cj and z are set before aX
                    // takes the table, and screen 9 opens only when TradeScreen.a is null.
                    final byte readType = dis.readByte();
                    FontHolder.a();
                    new StringBuffer("_readType :").append(readType);
                    FontHolder.b();

                    final byte bagCapacity = dis.readByte();

                    FontHolder.a();
                    new StringBuffer("\u5305\u88f9\u683c\u5b50\u7684\u6570\u91cf\uff1a").append(bagCapacity);
                    FontHolder.b();
                    final Hashtable items = FrameRenderer.a().b(dis, (byte) (readType == 0 ? 6 : 7));
                    GameWorld.a().cj = readType;
                    GameWorld.a().z = bagCapacity;

                    if (items != null) {
                        for (Enumeration elements = items.elements(); elements.hasMoreElements();) {
                            final SaveData item = (SaveData) elements.nextElement();
                            GameScreen.a().a(item.c, "prop");
                        }
                    }
                    GameWorld.a().aX = items;

                    if (TradeScreen.a == null) {
                        GameScreen.a().a((byte) 9);
                    }
                    break;
                }

                case 0x5D09: { // 23817
                    // Each record maps kind to b, id to a, title to c, sender to d, body to f,
                    // extra to g and the read flag to e, followed by a skipped byte.
                    final byte count = dis.readByte();
                    Vector entries = null;

                    if (count > 0) {
                        entries = new Vector(1, 1);
                        for (byte i = 0; i < count; ++i) {
                            final byte kind = dis.readByte();
                            final int entryId = dis.readInt();
                            final String title = dis.readUTF();
                            final String sender = dis.readUTF();
                            final String body = dis.readUTF();
                            final String extra = dis.readUTF();
                            final byte read = dis.readByte();

                            dis.readByte();

                            final ItemDef entry = new ItemDef();
                            entry.b = kind;
                            entry.a = entryId;
                            entry.d = sender;
                            entry.c = title;
                            entry.f = body;
                            entry.g = extra;
                            entry.e = (read == 1);
                            entries.addElement(entry);
                        }
                    } else {
                        GameCanvas.a().c("");
                    }

                    // Only with screen -36 testing true does the list replace bb, and a zero count
                    // stores null.
                    if (GameScreen.a().f(-36)) {
                        FrameRenderer.a().i();
                        GameWorld.a().bb = entries;
                        MenuScreen.a().b((short) 0);
                    }
                    break;
                }

                case 0x5D17: { // 23831
                    // The raw bytes are handed to ImageLoader under the path; then, by category,
                    // the image is cached in aE under its numeric file name or GameScreen.a gets
                    // the state id.
                    String imgPath = dis.readUTF();
                    String imgCateg = ImageLoader.b(imgPath);
                    // The length is a signed short, so a body above 32767 bytes reads as negative
                    // and throws at allocation.
                    final short length = dis.readShort();
                    final byte[] bytes = new byte[length];
                    dis.readFully(bytes);
                    ImageLoader.a(imgPath, bytes);

                    ImageLoader.a(imgPath);
                    final int[] info = ImageLoader.e(imgPath);

                    // info[1] of 2 and 1 select different ImageLoader calls with info[0]; other
                    // values or a null info skip both.
                    if (info != null && info[0] >= 0 && info[1] >= 0) {
                        if (info[1] == 2) {
                            ImageLoader.a(info[0], imgPath);
                        } else if (info[1] == 1) {
                            ImageLoader.b(info[0], imgPath);
                        }
                    }

                    if (imgCateg.equals("prop") || imgCateg.equals("")) {
                        // The name lies between the last slash and the first dot: for /a/123.png
                        // it is 123, parsed as an int and cut to a short.
                        final String fileName = imgPath.substring(imgPath.lastIndexOf('/') + 1, imgPath.indexOf('.'));
                        // The inner try stops a non-numeric name from aborting the packet; the
                        // exception is printed and the final ImageLoader.a(path, info) still runs.
                        try {
                            final short imageId = (short) Integer.parseInt(fileName);
                            final Image image = ImageLoader.a(String.valueOf(imageId), imgCateg);

                            // The image is cached only when aE exists; the bag and storage
                            // commands clear aE when their screens no longer test true.
                            if (image != null && GameWorld.a().aE != null) {
                                GameWorld.a().aE.put(new Integer(imageId), image);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    if (imgCateg.equals("states")) {
                        final String fileName = imgPath.substring(imgPath.lastIndexOf('/') + 1, imgPath.indexOf('.'));

                        try {
                            final short stateId = (short) Integer.parseInt(fileName);
                            if (GameScreen.a() != null) {
                                GameScreen.a().a(stateId);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    ImageLoader.a(imgPath, info);
                    break;
                }

                case 0x5D20: { // 23840
                    // Both es and ew receive fresh objects here, so the menu check below passes
                    // once reading completes.
                    final byte titleCount = dis.readByte();
                    GameWorld.a().es = new String[titleCount];

                    for (byte i = 0; i < titleCount; ++i) {
                        GameWorld.a().es[i] = dis.readUTF();
                    }

                    final byte candidateCount = dis.readByte();
                    GameWorld.a().ew = new Vector(1, 1);

                    for (int i = 0; i < candidateCount; ++i) {
                        final Profile candidate = new Profile();
                        // Candidate fields arrive as byte r, name e, string t, int s, int a and
                        // flag i.
                        candidate.r = dis.readByte();
                        candidate.e = dis.readUTF();
                        candidate.t = dis.readUTF();
                        candidate.s = dis.readInt();
                        candidate.a = dis.readInt();
                        candidate.i = (dis.readByte() == 1);
                        GameWorld.a().ew.addElement(candidate);
                    }

                    if (GameWorld.a().ew != null && GameWorld.a().es != null) {
                        MenuScreen.a().o();
                    }
                    break;
                }

                case 0x5D21: { // 23841
                    // Top rows go into et, a row's children into eu and their leaves into ev; tree
                    // maps row id to its eu vector and childTree maps child id to its ev vector.
                    final byte count = dis.readByte();
                    GameWorld.a().et = new Vector(1, 1);

                    final Hashtable tree = new Hashtable();

                    for (int i = 0; i < count; ++i) {
                        final String[] row = new String[4];
                        final byte rowId = dis.readByte();
                        final String rowName = dis.readUTF();
                        final byte rowValue = dis.readByte();
                        final byte hasChildren = dis.readByte();

                        row[0] = new StringBuffer().append(rowId).toString();
                        row[1] = rowName;
                        row[2] = new StringBuffer().append(rowValue).toString();
                        row[3] = new StringBuffer().append(hasChildren).toString();

                        GameWorld.a().et.addElement(row);
                        if (hasChildren == 1) {
                            final byte childCount = dis.readByte();
                            // eu and ev are replaced for each parent, so afterwards they hold only
                            // the last parent's children and the last child's leaves, while the
                            // tables keep every one.
                            GameWorld.a().eu = new Vector(1, 1);

                            final Hashtable childTree = new Hashtable();

                            for (int j = 0; j < childCount; ++j) {
                                final String[] child = new String[4];
                                final byte childId = dis.readByte();
                                final String childName = dis.readUTF();
                                final byte childValue = dis.readByte();
                                final byte leafCount = dis.readByte();

                                child[0] = new StringBuffer().append(childId).toString();
                                child[1] = childName;
                                child[2] = new StringBuffer().append(childValue).toString();
                                child[3] = new StringBuffer().append(leafCount).toString();

                                GameWorld.a().eu.addElement(child);
                                // The count stored in child[3] is only tested for being positive;
                                // the following leafTotal byte sets how many leaves are read.
                                if (leafCount > 0) {
                                    final byte leafTotal = dis.readByte();
                                    GameWorld.a().ev = new Vector(1, 1);

                                    for (int k = 0; k < leafTotal; ++k) {
                                        final String[] leaf = new String[3];
                                        final byte leafId = dis.readByte();
                                        final String leafName = dis.readUTF();
                                        final byte leafValue = dis.readByte();

                                        leaf[0] = new StringBuffer().append(leafId).toString();
                                        leaf[1] = leafName;
                                        leaf[2] = new StringBuffer().append(leafValue).toString();
                                        GameWorld.a().ev.addElement(leaf);
                                    }
                                    childTree.put(new Integer(childId), GameWorld.a().ev);
                                }
                            }
                            // ex is reassigned for each parent with children, so it keeps only the
                            // last one's child table.
                            GameWorld.a().ex = childTree;
                            tree.put(new Integer(rowId), GameWorld.a().eu);
                        }
                        GameWorld.a().ey = tree;
                    }

                    // ev and eu are not reset at the start, so values from an earlier packet can
                    // satisfy this check.
                    if (GameWorld.a().ev == null || GameWorld.a().eu == null || GameWorld.a().et == null) {
                        GameCanvas.a().c("");
                        break;
                    }

                    FrameRenderer.a().i();
                    MenuScreen2.a().a((byte) -15);
                    break;
                }

                case 0x5D25: { // 23845
                    // A positive count fills eG with TextLine entries and opens TradeScreen type
                    // -53; zero or less calls ActionHelper.x instead and leaves eG as it was.
                    final int count = dis.readInt();

                    if (count > 0) {
                        GameWorld.a().eG = new Vector();

                        for (int i = 0; i < count; ++i) {
                            final TextLine line = new TextLine();
                            final int lineId = dis.readInt();
                            final String lineText = dis.readUTF();
                            final int lineValue = dis.readInt();
                            line.f = lineId;
                            line.i = lineText;
                            line.e = lineValue;
                            GameWorld.a().eG.addElement(line);
                        }

                        if (GameWorld.a().eG != null) {
                            ScreenManager.a().a(4);
                            ScreenManager.a().a((byte) 7);
                            TradeScreen.a().a((byte) -53, "", GameWorld.a().eG, (byte) 3);
                        }
                        break;
                    }

                    ActionHelper.a().x();
                    break;
                }

                case 0x5D26: { // 23846
                    final String text = dis.readUTF();
                    // Sets the text and calls a(1, 100, 2) on the current MessageScreen.
                    MessageScreen.a().b(text);
                    MessageScreen.a().a(1, 100, 2);
                    break;
                }

                case 0x5F02: { // 24322
                    FontHolder.a();
                    FontHolder.b();

                    // Each record is id, name and flag; a flagged record adds a byte, short and
                    // flag, while others skip a byte and a short and carry no final flag.
                    final byte listType = dis.readByte();
                    final short count = dis.readShort();
                    FontHolder.a();
                    new StringBuffer("").append(count);
                    FontHolder.b();

                    Vector members = null;
                    if (count > 0) {
                        members = new Vector(1, 1);
                        for (byte i = 0; i < count; ++i) {
                            final Profile member = new Profile();
                            member.a = dis.readInt();
                            member.e = dis.readUTF();
                            member.i = (dis.readByte() == 1);
                            if (member.i) {
                                member.a(dis.readByte());
                                member.c = dis.readShort();
                                member.d = (dis.readByte() == 1);
                            } else {
                                dis.readByte();
                                dis.readShort();
                            }
                            // FrameRenderer.a(members, member) decides placement; no addElement is
                            // done here.
                            FrameRenderer.a().a(members, member);
                        }
                    }

                    // Type 1 pushes to screen -31 and returns when empty; types 2 and 3 pick -32
                    // and -33. For type 1 with entries, screenId stays 0 and the shared check
                    // tests screen 0.
                    int screenId = 0;
                    if (listType == 1) {
                        if (GameScreen.a().f(-31)) {
                            MenuScreen.a().a(members, true);
                        }
                        if (count == 0) {
                            return 24322;
                        }
                    } else if (listType == 2) {
                        screenId = -32;
                    } else if (listType == 3) {
                        screenId = -33;
                    }

                    if (GameScreen.a().f(screenId)) {
                        MenuScreen.a().a(members, true);
                    }
                    break;
                }

                case 0x5F03: { // 24323
                    // Adds one entry to bb when the matching list screen tests true; the entry is
                    // moved to the front because i is set true.
                    final byte listType = dis.readByte();
                    final Profile member = new Profile();
                    member.a = dis.readInt();
                    member.e = dis.readUTF();
                    member.i = true;
                    member.a(dis.readByte());
                    member.c = dis.readShort();
                    member.d = (dis.readByte() == 1);

                    int screenId = 0;

                    if (listType == 1) {
                        screenId = -31;
                        GameCanvas.a().a(new StringBuffer("").append(member.e).append("").toString(), 16642234);
                    } else if (listType == 2) {
                        screenId = -32;
                        GameCanvas.a().a(new StringBuffer("").append(member.e).append("").toString(), 16642234);
                    } else if (listType == 3) {
                        screenId = -33;
                        GameCanvas.a().a(new StringBuffer("").append(member.e).append(" v\u00E0o danh s\u00E1ch truy n\u00E3").toString(), 16642234);
                    }

                    if (GameScreen.a().f(screenId)) {
                        if (GameWorld.a().bb == null) {
                            GameWorld.a().bb = new Vector(1, 1);
                        }

                        // 20 entries per page
                        GameWorld.a().cn = (short) ((GameWorld.a().bb.size() - 1) / 20 + 1);
                        if (GameWorld.a().aH == null) {
                            GameWorld.a().aH = Painter.a(TextPager.a(), (short) GameConfig.aZ, 1144385017);
                        }
                        GameWorld.a().bb.addElement(member);

                        if (member.i) {
                            final Profile last = (Profile) GameWorld.a().bb.elementAt(GameWorld.a().bb.size() - 1);
                            GameWorld.a().bb.removeElementAt(GameWorld.a().bb.size() - 1);
                            GameWorld.a().bb.insertElementAt(last, 0);
                        }

                        // With 41 entries, (41 - 1) / 20 + 1 gives 3 pages, and visibleCount is
                        // capped at 20.
                        GameWorld.a().cn = (short) ((GameWorld.a().bb.size() - 1) / 20 + 1);
                        MenuScreen.a().visibleCount = (short) ((GameWorld.a().bb.size() > 20) ? 20 : GameWorld.a().bb.size());
                    }
                    break;
                }

                default:
                    // Unknown commands read nothing past the header and come back unchanged.
                    break;
            }
        } catch (Exception ex) {
            // Any Exception from reading or from the called code ends only this packet's handling;
            // whatever was applied before the failure stays in place.
            ex.printStackTrace();
        }

        // Returned after an exception too, so the caller gets the command whenever the header was
        // read.
        return cmd;
    }
}
