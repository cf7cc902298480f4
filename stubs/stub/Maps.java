/*
 * Part of the plain stand-in for the game's servers (see GameServer): the requests of the map and world-map requests, death and revival, support and leaving the game.
 */
package stub;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Maps implements GameServer.Part {
    /**
     * The two maps of area 1: id, columns, rows, then its one waypoint (column, row, the map it
     * leads to) and the tile one arrives on from the other map. Each is at least a screen
     * (15 by 20 tiles) in size, as the client's camera expects.
     */
    static final int[][] MAPS = {
        {1, 20, 20, 10, 12, 2, 10, 11},
        {2, 15, 20, 1, 5, 1, 2, 5},
    };
    static final String[] NAMES = {"Làng", "Rừng"};
    /** Where the maps stand on the picture of area 1, and its size. */
    static final int[][] POINTS = {{100, 100}, {140, 100}};
    static final int MAP_WIDTH = 240, MAP_HEIGHT = 200;
    /** How many tiles from the Guide a character may fall for him to offer to revive it (3601). */
    static final int NEAR = 3;
    /** How long after a character falls the Guide makes his offer (ms). */
    static final int OFFER_AFTER = 1000;

    private final GameServer server;
    /** The map each character stands on; 1 until it leaves it. */
    private final Map<GameServer.Role, Integer> standsOn = new HashMap<GameServer.Role, Integer>();
    /** The map each player last looked at on the map pop-up: "Vào Map" enters it. */
    private final Map<GameServer.Link, Integer> viewed = new HashMap<GameServer.Link, Integer>();
    /** What players wrote with "Góp ý", by whom and under which category, and their answers to GM lines. */
    final List<String> feedback = new ArrayList<String>();

    Maps(GameServer server) {
        this.server = server;
    }

    @Override
    public boolean handle(int opcode, DataInputStream in, GameServer.Link link, List<GameServer.Reply> replies)
            throws IOException {
        switch (opcode) {
            case 10754: { // through a waypoint: the map it leads to, the waypoint's column and row
                int target = in.readShort();
                int[] map = MAPS[mapOf(link.role) - 1];
                if (map[3] != in.readShort() || map[4] != in.readShort() || map[5] != target) {
                    replies.add(notice("Không thể đi qua đây"));
                    return true;
                }
                int[] next = MAPS[target - 1];
                this.standsOn.put(link.role, target);
                link.role.column = next[6];
                link.role.row = next[7];
                replies.addAll(enter(link));
                return true;
            }
            case 3842: { // "Dịch chuyển" on a quest: 3 one on offer, the map of who gives it (the elder's);
                         // 2 one taken, its id and its step's target (Quests' 3856)
                byte mode = in.readByte();
                if (mode != 2 && mode != 3) {
                    return false;
                }
                // The elder, on map 1, gives the one quest; its step's target is the wolves (1).
                if (in.readInt() != 1 || mode == 2 && in.readInt() != 1) {
                    return true;
                }
                // To the quest's place, beside the elder or the first wolf, as a waypoint takes one to a map.
                GameServer.Mob wolf = this.server.mobs.get(0);
                this.standsOn.put(link.role, 1);
                link.role.column = mode == 3 ? Quests.ELDER_COLUMN : wolf.column - 1;
                link.role.row = mode == 3 ? Quests.ELDER_ROW + 1 : wolf.row;
                replies.addAll(enter(link));
                return true;
            }
            case 10777: // "Thoát lag": the map the hero stands on, again
                if (in.readShort() == mapOf(link.role)) {
                    replies.addAll(enter(link));
                }
                return true;
            case 7463: { // the area map: 0 from the menu, 5 from a point of the world map
                byte sub = in.readByte();
                if (sub != 0 && sub != 5) {
                    return false;
                }
                GameServer.Reply area = new GameServer.Reply(10775);
                area.body.writeByte(1);
                area.body.writeUTF("Khu 1");
                area.body.writeByte(0);
                area.body.writeShort(1);
                area.body.writeShort(0);
                area.body.writeShort(MAP_WIDTH);
                area.body.writeShort(MAP_HEIGHT);
                area.body.writeByte(MAPS.length);
                for (int[] map : MAPS) {
                    area.body.writeShort(POINTS[map[0] - 1][0]);
                    area.body.writeShort(POINTS[map[0] - 1][1]);
                    area.body.writeShort(map[0]);
                    area.body.writeUTF(NAMES[map[0] - 1]);
                    area.body.writeShort(map[6]);
                    area.body.writeShort(map[7]);
                }
                replies.add(area);
                return true;
            }
            case 10784: { // the map pop-up: 1 look, 2 enter, 3 its NPCs (1 and 3 carry a map id), 4 the world
                byte sub = in.readByte();
                if (sub == 1 || sub == 3) {
                    int id = in.readShort();
                    if (id < 1 || id > MAPS.length) {
                        return true;
                    }
                    this.viewed.put(link, id);
                    replies.add(sub == 1 ? mapText(id) : npcsOf(id));
                } else if (sub == 2) {
                    Integer id = this.viewed.get(link);
                    if (id != null && id != mapOf(link.role)) {
                        this.standsOn.put(link.role, id);
                        link.role.column = MAPS[id - 1][6];
                        link.role.row = MAPS[id - 1][7];
                        replies.addAll(enter(link));
                    }
                } else if (sub == 4) {
                    GameServer.Reply world = new GameServer.Reply(10784);
                    world.body.writeByte(0);
                    world.body.writeUTF("Thế giới");
                    world.body.writeShort(1);
                    world.body.writeShort(0);
                    world.body.writeShort(MAP_WIDTH);
                    world.body.writeShort(MAP_HEIGHT);
                    world.body.writeByte(1);
                    world.body.writeByte(1);
                    world.body.writeUTF("Khu 1");
                    world.body.writeShort(MAP_WIDTH / 2);
                    world.body.writeShort(MAP_HEIGHT / 2);
                    replies.add(world);
                }
                return true;
            }
            case 1027: // the death pop-up's "Về thành": back on its feet in the village
                this.standsOn.put(link.role, 1);
                link.role.column = 5;
                link.role.row = 5;
                GameServer.Reply standing = revived(link.role);
                replies.addAll(enter(link));
                replies.add(standing);
                return true;
            case 7477: { // the death pop-up's "Phục sinh đan" (50): back on its feet where it fell
                if (in.readByte() != 50) {
                    return false;
                }
                replies.add(revived(link.role));
                GameServer.Reply done = new GameServer.Reply(10771);
                done.body.writeUTF("");
                replies.add(done);
                return true;
            }
            case 1040: // "Tiếp nhận" on another's offer (3601): its two bytes and two ints; back on its feet where it fell
                in.readByte();
                in.readByte();
                in.readInt();
                in.readInt();
                replies.add(revived(link.role));
                GameServer.Reply accepted = new GameServer.Reply(10771);
                accepted.body.writeUTF("");
                replies.add(accepted);
                return true;
            case 15364: { // "Góp ý": category, text; kept for whoever reads them
                byte category = in.readByte();
                String text = in.readUTF();
                this.feedback.add(link.role.name + " [" + category + "] " + text);
                replies.add(notice("Cảm ơn bạn đã góp ý: " + text));
                return true;
            }
            case 15362: { // "Trả lời" to a GM's line: his name, the line's two numbers, text; kept as "Góp ý"
                String to = in.readUTF();
                int first = in.readInt(), second = in.readInt();
                this.feedback.add(link.role.name + " -> " + to + " [" + first + ", " + second + "] " + in.readUTF());
                replies.add(notice("Đã gửi trả lời đến " + to));
                return true;
            }
            case 1041: // "Đổi nhân vật": off the map, back to the characters
                leave(link);
                replies.add(new GameServer.Reply(1041));
                return true;
            case 1030: // "Thoát game"
                leave(link);
                replies.add(new GameServer.Reply(1030));
                return true;
            default:
                return false;
        }
    }

    /** 23809 kind 0: a line of text across the top of the world. */
    static GameServer.Reply notice(String text) throws IOException {
        GameServer.Reply reply = new GameServer.Reply(23809);
        reply.body.writeByte(0);
        reply.body.writeUTF(text);
        reply.body.writeByte(0);
        return reply;
    }

    /** 1040: the character stands again, at full health, where the stand-in keeps it. */
    private static GameServer.Reply revived(GameServer.Role role) throws IOException {
        role.hp = GameServer.Role.HP_MOST;
        role.mp = 50;
        GameServer.Reply reply = new GameServer.Reply(1040);
        reply.body.writeInt(role.id);
        reply.body.writeInt(0);
        reply.body.writeInt(role.hp);
        reply.body.writeInt(role.mp);
        reply.body.writeInt(50);
        reply.body.writeByte(role.column);
        reply.body.writeByte(role.row);
        return reply;
    }

    /**
     * 3601: the Guide offers a character that fell within NEAR tiles of him, on his map, to revive
     * it, a moment after it fell (the client takes an offer once its hero lies dead): his name, the
     * tile it fell on, 0, what it costs (nothing), the seconds it has to answer.
     */
    void offerRevival(final GameServer.Link link) {
        final GameServer.Role guide = this.server.guide.role, fallen = link.role;
        if (mapOf(fallen) != mapOf(guide) || Math.abs(fallen.column - guide.column) > NEAR
                || Math.abs(fallen.row - guide.row) > NEAR) {
            return;
        }
        Thread later = new Thread(() -> {
            try {
                Thread.sleep(OFFER_AFTER);
                synchronized (this.server) {
                    if (fallen.hp > 0) {
                        return;
                    }
                    GameServer.Reply offer = new GameServer.Reply(3601);
                    offer.body.writeUTF(guide.name);
                    offer.body.writeByte(fallen.column);
                    offer.body.writeByte(fallen.row);
                    offer.body.writeInt(0);
                    offer.body.writeInt(0);
                    offer.body.writeShort(30);
                    link.send(offer);
                }
            } catch (InterruptedException | IOException e) {
                e.printStackTrace();
            }
        }, "offer-" + fallen.id);
        later.setDaemon(true);
        later.start();
    }

    /** The character leaves the map: the others drop it. */
    private void leave(GameServer.Link link) throws IOException {
        if (link.role == null) {
            return;
        }
        GameServer.Reply gone = new GameServer.Reply(10758);
        gone.body.writeByte(2);
        gone.body.writeInt(link.role.id);
        gone.body.writeInt(link.role.hp);
        gone.body.writeInt(100);
        gone.body.writeInt(link.role.mp);
        gone.body.writeInt(50);
        link.role = null;
        this.server.broadcast(gone, link);
    }

    int mapOf(GameServer.Role role) {
        Integer map = this.standsOn.get(role);
        return map != null ? map : 1;
    }

    /** 10754, which GameServer.enterMap sends: the map the link stands on, with its waypoint. */
    GameServer.Reply mapInfo(GameServer.Link link) throws IOException {
        int[] map = MAPS[mapOf(link.role) - 1];
        GameServer.Reply reply = new GameServer.Reply(10754);
        DataOutputStream out = reply.body;
        int columns = map[1], rows = map[2];
        out.writeShort(map[0]);
        out.writeShort(1);
        out.writeUTF(NAMES[map[0] - 1]);
        out.writeUTF("Khu 1");
        out.writeByte(1);
        out.writeByte(0);
        out.writeByte(0);
        out.writeShort(1);
        out.writeByte(columns);
        out.writeByte(rows);
        for (int i = 0; i < columns * rows; i++) {
            out.writeByte(0);
        }
        for (int i = 0; i < columns * rows; i++) {
            // The border is blocked (a negative cell), the rest is open ground.
            int column = i % columns, row = i / columns;
            out.writeByte(column == 0 || row == 0 || column == columns - 1 || row == rows - 1 ? -1 : 0);
        }
        out.writeByte(0);
        out.writeByte(1);
        out.writeShort(map[3]);
        out.writeShort(map[4]);
        out.writeShort(map[5]);
        out.writeUTF(NAMES[map[5] - 1]);
        out.writeByte(0);
        out.writeByte(1);
        out.writeByte(0);
        out.writeByte(0);
        return reply;
    }

    /** 10776: what the map pop-up says of a map. */
    private static GameServer.Reply mapText(int id) throws IOException {
        GameServer.Reply text = new GameServer.Reply(10776);
        text.body.writeShort(id);
        int[] map = MAPS[id - 1];
        text.body.writeUTF(NAMES[id - 1] + ": " + map[1] + "x" + map[2] + ", lối đi sang " + NAMES[map[5] - 1]);
        return text;
    }

    /** 10777 ("Xem NPC"): the NPCs of a map, each with where it stands; map 1 has the elder. */
    private static GameServer.Reply npcsOf(int id) throws IOException {
        GameServer.Reply list = new GameServer.Reply(10777);
        list.body.writeShort(id);
        list.body.writeShort(id == 1 ? 1 : 0);
        if (id == 1) {
            list.body.writeInt(Quests.ELDER);
            list.body.writeUTF("Trưởng làng");
            list.body.writeUTF(NAMES[id - 1] + " (");
            list.body.writeByte(0);
            list.body.writeShort(Quests.ELDER_COLUMN);
            list.body.writeShort(Quests.ELDER_ROW);
        }
        return list;
    }

    /**
     * GameServer's map entry for the map the link stands on, with the players of that map; the
     * NPC and its quest mark, the monsters, the bags and the stalls stay on map 1.
     */
    private List<GameServer.Reply> enter(GameServer.Link link) throws IOException {
        List<GameServer.Reply> replies = new ArrayList<GameServer.Reply>();
        int map = mapOf(link.role);
        boolean players = true;
        for (GameServer.Reply reply : this.server.enterMap(link)) {
            if (reply.opcode == 10755 && players) {
                players = false;
                List<GameServer.Role> others = new ArrayList<GameServer.Role>();
                for (GameServer.Link other : this.server.online) {
                    if (other != link && other.role != null && mapOf(other.role) == map) {
                        others.add(other.role);
                    }
                }
                GameServer.Reply actors = new GameServer.Reply(10755);
                actors.body.writeByte(others.size());
                for (GameServer.Role role : others) {
                    role.writeActor(actors.body);
                }
                replies.add(actors);
            } else if (map == 1 || (reply.opcode != 11522 && reply.opcode != 3846 && reply.opcode != 11555
                    && reply.opcode != 10766 && reply.opcode != 11283)) {
                replies.add(reply);
            }
        }
        return replies;
    }
}
