/*
 * A plain stand-in for the game's login and game servers, which are not part of this project. It
 * lets the client run its jobs on this machine: it speaks the client's framing
 * ([u16 length][s16 opcode][body], big-endian, strings as writeUTF) over HTTP (the login server,
 * port 8080) and over sockets (the game server, one port per login), keeps the accounts and
 * characters that users register and create, and sets up one map with NPCs, monsters, items and a
 * second logged-in character to meet. It is not the real server and holds none of its rules.
 *
 * java stub.GameServer                   the servers alone
 * java stub.GameServer ARGS...           the servers, then MicroEmulator's Main with ARGS
 */
package stub;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GameServer {
    public static final int HTTP_PORT = 8080;
    static final String VERSION = "2.0.0";
    /** What a monster's hit takes from its attacker, and how long a fallen one stays away (ms). */
    static final int MOB_HIT = 15, MOB_RETURN = 3000;
    /** The row the bags on the ground lie on. */
    static final int BAG_ROW = 5;
    /** The events running, by id: name, what it is, and the reward each character may take once. */
    static final String[][] EVENTS = {
        {"Quà tân thủ", "Người mới đến làng được trưởng làng tặng quà.", "Bình máu"},
        {"Hội xuân", "Đầu xuân, mỗi người được một bao lì xì.", "Bao lì xì"}
    };

    /** What the stand-in keeps of a user. */
    static final class Account {
        final String name;
        String password;
        /** The phone bound to the account (665), where a recovered password goes; null until bound. */
        String phone;
        final Role[] slots = new Role[3];

        Account(String name, String password) {
            this.name = name;
            this.password = password;
        }
    }

    /** A character, and where it stands. */
    static final class Role {
        int id;
        String name;
        byte race, vocation, gender;
        short level = 1;
        int column = 5, row = 5;
        byte facing = 2;
        /** The most hp a character has; a potion raises its hp up to it. */
        static final int HP_MOST = 100;
        int hp = HP_MOST, mp = 50, exp;
        /** Skill points: one to begin with; raising a skill a level takes one. */
        short skillPoints = 1;
        /** The events whose reward this character has taken. */
        final Set<Integer> rewards = new HashSet<Integer>();

        void writeAppearance(DataOutputStream out) throws IOException {
            out.writeByte(this.gender);
            out.writeShort(this.vocation);
            out.writeShort(this.vocation);
            out.writeByte(this.race);
            out.writeShort(this.race);
            out.writeShort(this.race);
        }

        /** As the map's actor list and the hero packet carry a player, its class (from 1) last. */
        void writeActor(DataOutputStream out) throws IOException {
            out.writeInt(this.id);
            out.writeUTF(this.name);
            out.writeByte(this.column);
            out.writeByte(this.row);
            out.writeByte(this.facing);
            out.writeShort(this.level);
            out.writeInt(this.hp);
            out.writeInt(100);
            out.writeInt(this.mp);
            out.writeInt(50);
            writeAppearance(out);
            out.writeByte(this.vocation + 1);
        }
    }

    /** A monster of the map; it comes back at full health after it falls. */
    static final class Mob {
        final int id;
        final String name;
        final int column, row;
        int hp = 30;

        Mob(int id, String name, int column, int row) {
            this.id = id;
            this.name = name;
            this.column = column;
            this.row = row;
        }
    }

    /** One player logged in over a socket. */
    final class Link {
        final Account account;
        Role role;
        DataOutputStream out;
        /** Names on the friend (1), blacklist (2) and enemy (3) lists. */
        final Map<Byte, List<String>> contacts = new HashMap<Byte, List<String>>();
        /** The team this player is in, the leader first; null when alone. */
        List<Link> team;
        /** Set on each arrival on a map, until the client's ask for the events that follows it. */
        boolean arrived;

        Link(Account account) {
            this.account = account;
        }

        synchronized void send(Reply reply) {
            if (this.out == null) {
                return;
            }
            try {
                this.out.write(reply.frame());
                this.out.flush();
            } catch (IOException e) {
                this.out = null;
            }
        }
    }

    /** One reply frame under construction. */
    static final class Reply {
        final short opcode;
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream body = new DataOutputStream(this.bytes);

        Reply(int opcode) {
            this.opcode = (short)opcode;
        }

        byte[] frame() {
            byte[] data = this.bytes.toByteArray();
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(frame);
            try {
                out.writeShort(data.length + 2);
                out.writeShort(this.opcode);
                out.write(data);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return frame.toByteArray();
        }
    }

    /** The requests of one group of jobs; handle answers false for an opcode it does not keep. */
    interface Part {
        boolean handle(int opcode, DataInputStream in, Link link, List<Reply> replies) throws IOException;
    }

    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Map<Integer, Account> sessions = new HashMap<Integer, Account>();
    final List<Link> online = new ArrayList<Link>();
    /** The second logged-in character, played by the stand-in: it has no socket and says yes. */
    final Link guide;
    final List<Mob> mobs = new ArrayList<Mob>();
    /** Bags on the ground by id: what each holds. */
    final Map<Integer, String> bags = new HashMap<Integer, String>();
    private final List<Part> parts = new ArrayList<Part>();
    final Quests quests;
    private final Maps maps;
    final Goods goods;
    final Social social;
    private int nextId = 1000;
    private HttpServer http;

    public GameServer() {
        // The second character that the first player meets on the map.
        this.guide = new Link(new Account("guide", ""));
        this.guide.role = new Role();
        this.guide.role.id = this.nextId++;
        this.guide.role.name = "Guide";
        this.guide.role.column = 7;
        this.guide.role.row = 6;
        this.guide.account.slots[0] = this.guide.role;
        this.online.add(this.guide);
        this.parts.add(this.quests = new Quests(this));
        this.parts.add(this.maps = new Maps(this));
        this.parts.add(this.goods = new Goods(this));
        this.parts.add(this.social = new Social(this));
        this.parts.add(new Pets(this));
        this.parts.add(new Steward(this));
        this.mobs.add(new Mob(this.nextId++, "Sói", 12, 8));
        this.mobs.add(new Mob(this.nextId++, "Sói", 14, 9));
        this.bags.put(this.nextId++, "Bình máu");
    }

    public static void main(String[] args) throws Exception {
        new GameServer().start(HTTP_PORT);
        if (args.length > 0) {
            Class.forName("org.microemu.app.Main").getMethod("main", String[].class).invoke(null, (Object)args);
        }
    }

    public void start(int httpPort) throws IOException {
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
        this.http.createContext("/", exchange -> {
            byte[] request = readAll(exchange.getRequestBody());
            byte[] response = answer(request, null);
            exchange.sendResponseHeaders(200, response.length == 0 ? -1 : response.length);
            if (response.length > 0) {
                OutputStream out = exchange.getResponseBody();
                out.write(response);
                out.close();
            }
            exchange.close();
        });
        this.http.start();
    }

    public void stop() {
        this.http.stop(0);
    }

    public int httpPort() {
        return this.http.getAddress().getPort();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Every frame of a request, answered in order; link is null on the login server. */
    byte[] answer(byte[] frames, Link link) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(frames));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (in.available() >= 4) {
            byte[] frame = new byte[in.readUnsignedShort()];
            in.readFully(frame);
            DataInputStream body = new DataInputStream(new ByteArrayInputStream(frame));
            for (Reply reply : handle(body.readShort(), body, link)) {
                out.write(reply.frame());
            }
        }
        return out.toByteArray();
    }

    synchronized List<Reply> handle(int opcode, DataInputStream in, Link link) throws IOException {
        List<Reply> replies = new ArrayList<Reply>();
        switch (opcode) {
            case 610: { // log in: account, password, version, int, flag
                Account account = this.accounts.get(in.readUTF());
                String password = in.readUTF();
                if (account == null || !account.password.equals(password)) {
                    replies.add(message("Sai tài khoản hoặc mật khẩu"));
                    break;
                }
                replies.add(serverList(account));
                break;
            }
            case 618: { // register: "null", account, password, version, int, protocol, platform
                in.readUTF();
                String name = in.readUTF();
                String password = in.readUTF();
                if (name.length() == 0 || this.accounts.containsKey(name)) {
                    replies.add(message("Tài khoản đã tồn tại"));
                    break;
                }
                this.accounts.put(name, new Account(name, password));
                Reply reply = new Reply(783);
                reply.body.writeUTF(name);
                reply.body.writeUTF(password);
                reply.body.writeUTF("Đăng ký thành công");
                replies.add(reply);
                break;
            }
            case 667: { // quick play with no account: version, int, partner; a new account for this user
                String name = "khach" + this.nextId++;
                String password = String.valueOf(100000 + new java.util.Random().nextInt(900000));
                this.accounts.put(name, new Account(name, password));
                Reply reply = new Reply(783);
                reply.body.writeUTF(name);
                reply.body.writeUTF(password);
                reply.body.writeUTF("Tài khoản: " + name + ", mật khẩu: " + password);
                replies.add(reply);
                break;
            }
            case 614: // change password: account, old, new
            case 665: { // bind a phone: account, password, phone
                Account account = this.accounts.get(in.readUTF());
                String password = in.readUTF();
                String value = in.readUTF();
                if (account == null || !account.password.equals(password)) {
                    replies.add(message("Sai tài khoản hoặc mật khẩu"));
                } else if (opcode == 665) {
                    account.phone = value;
                    replies.add(message("Đã khóa SĐT " + value));
                } else {
                    account.password = value;
                    Reply reply = new Reply(783);
                    reply.body.writeUTF(account.name);
                    reply.body.writeUTF(value);
                    reply.body.writeUTF("Đổi mật khẩu thành công");
                    replies.add(reply);
                }
                break;
            }
            case 666: { // recover the password: account; it goes to the bound phone
                Account account = this.accounts.get(in.readUTF());
                replies.add(message(account == null ? "Tài khoản không tồn tại" : account.phone == null
                        ? "Tài khoản chưa khóa SĐT" : "Đã gửi mật khẩu " + account.password + " đến SĐT " + account.phone));
                break;
            }
            case 630: { // server login: session, server id, key, version
                Account account = this.sessions.get(in.readInt());
                if (account == null) {
                    replies.add(message("Phiên đăng nhập đã hết hạn"));
                    break;
                }
                int port = openGame(account);
                Reply reply = new Reply(751);
                reply.body.writeInt(port);
                reply.body.writeUTF("");
                reply.body.writeUTF("");
                reply.body.writeUTF("127.0.0.1:" + port);
                replies.add(reply);
                break;
            }
            case 10753: // the socket is open: the character list
                replies.add(characterList(link.account));
                break;
            case 660: // the tables the character screens use
                replies.add(tables());
                break;
            case 619: { // create: slot, name, race+1, class+1, gender+1, config
                byte slot = in.readByte();
                String name = in.readUTF();
                if (slot < 0 || slot > 2 || link.account.slots[slot] != null || nameTaken(name)) {
                    replies.add(message(nameTaken(name) ? "Tên này đã có người dùng" : "Không thể tạo nhân vật này"));
                    break;
                }
                Role role = new Role();
                role.id = this.nextId++;
                role.name = name;
                role.race = (byte)(in.readByte() - 1);
                role.vocation = (byte)(in.readByte() - 1);
                role.gender = (byte)(in.readByte() - 1);
                link.account.slots[slot] = role;
                Reply reply = new Reply(753);
                reply.body.writeByte(slot);
                writeCharacter(reply.body, role);
                replies.add(reply);
                break;
            }
            case 611: { // delete: role id
                int id = in.readInt();
                for (int i = 0; i < 3; i++) {
                    if (link.account.slots[i] != null && link.account.slots[i].id == id) {
                        link.account.slots[i] = null;
                    }
                }
                Reply reply = new Reply(752);
                reply.body.writeInt(id);
                replies.add(reply);
                break;
            }
            case 620: { // choose: role id, then the world
                int id = in.readInt();
                for (Role role : link.account.slots) {
                    if (role != null && role.id == id) {
                        link.role = role;
                    }
                }
                if (link.role == null) {
                    replies.add(message("Không tìm thấy nhân vật"));
                    break;
                }
                replies.add(new Reply(10753));
                replies.addAll(enterMap(link));
                break;
            }
            case 1031: { // walk: steps, each a direction, then the last tile
                byte[] steps = new byte[in.readByte()];
                in.readFully(steps);
                link.role.column = in.readByte();
                link.role.row = in.readByte();
                Reply moved = new Reply(1032);
                moved.body.writeInt(link.role.id);
                moved.body.writeByte(0);
                moved.body.writeByte(steps.length);
                moved.body.write(steps);
                moved.body.writeByte(0);
                moved.body.writeByte(steps.length > 0 ? steps[steps.length - 1] : link.role.facing);
                broadcast(moved, link);
                break;
            }
            case 7169: { // attack: target type, target id
                byte targetType = in.readByte();
                int targetId = in.readInt();
                Mob mob = null;
                for (Mob each : this.mobs) {
                    mob = each.id == targetId ? each : mob;
                }
                if (targetType != 3 || mob == null || mob.hp <= 0 || link.role.hp <= 0) {
                    break;
                }
                int damage = 10;
                mob.hp = Math.max(0, mob.hp - damage);
                broadcast(swing(2, link.role.id, 3, mob.id), null);
                broadcast(hit(3, mob.id, mob.hp, damage), null);
                if (mob.hp == 0) {
                    broadcast(fall(3, mob.id), null);
                    Reply exp = new Reply(1028);
                    exp.body.writeByte(1);
                    exp.body.writeInt(5);
                    exp.body.writeInt(link.role.exp += 5);
                    exp.body.writeInt(100);
                    replies.add(exp);
                    Reply counters = this.goods.killed(link);
                    if (counters != null) {
                        replies.add(counters);
                    }
                    comeBack(mob);
                    if (link.team != null) {
                        this.social.roll(link.team);
                    }
                    break;
                }
                // The stand-in's rule: a monster that still stands hits its attacker back for
                // MOB_HIT; at 0 hp the attacker falls.
                Role role = link.role;
                role.hp = Math.max(0, role.hp - MOB_HIT);
                broadcast(swing(3, mob.id, 2, role.id), null);
                broadcast(hit(2, role.id, role.hp, MOB_HIT), null);
                if (role.hp == 0) {
                    broadcast(fall(2, role.id), null);
                    this.maps.offerRevival(link);
                }
                break;
            }
            case 7434: // open a bag on the ground: its id
            case 11524: {
                int id = in.readInt();
                String item = this.bags.get(id);
                int slot = item == null ? -1 : this.goods.take(link, item);
                if (slot < 0) {
                    replies.add(Maps.notice(item == null ? "Vật phẩm không còn" : "Túi đã đầy"));
                    break;
                }
                this.bags.remove(id);
                // The client finds the bag by its id and row.
                Reply gone = new Reply(7436);
                gone.body.writeInt(id);
                gone.body.writeByte(BAG_ROW);
                broadcast(gone, null);
                break;
            }
            case 24321: { // contacts: 1 list / 2 add / 3 remove, list type, (name)
                byte action = in.readByte();
                byte type = in.readByte();
                List<String> names = link.contacts.get(type);
                if (names == null) {
                    link.contacts.put(type, names = new ArrayList<String>());
                }
                if (action == 2) {
                    String name = in.readUTF();
                    if (!names.contains(name) && nameTaken(name)) {
                        names.add(name);
                    }
                } else if (action == 3) {
                    names.remove(in.readUTF());
                }
                Reply list = new Reply(24322);
                list.body.writeByte(type);
                list.body.writeShort(names.size());
                for (String name : names) {
                    Link other = find(name);
                    list.body.writeInt(other != null ? other.role.id : 0);
                    list.body.writeUTF(name);
                    list.body.writeByte(other != null ? 1 : 0);
                    list.body.writeByte(other != null ? other.role.vocation : 0);
                    list.body.writeShort(other != null ? other.role.level : 0);
                    if (other != null) { // the sex only of one online
                        list.body.writeByte(other.role.gender);
                    }
                }
                replies.add(list);
                break;
            }
            case 3073: { // team: 1 invite by name; the invitee joins at once; the other subs: Social
                in.mark(1);
                if (in.readByte() != 1) {
                    in.reset();
                    return handOn(opcode, in, link, replies);
                }
                Link other = find(in.readUTF());
                if (other == null || other == link || other.team != null) {
                    replies.add(Maps.notice("Không thể mời người này"));
                    break;
                }
                if (link.team == null) {
                    link.team = new ArrayList<Link>();
                    link.team.add(link);
                }
                link.team.add(other);
                other.team = link.team;
                Reply members = new Reply(3075);
                members.body.writeByte(link.team.size());
                for (Link member : link.team) {
                    members.body.writeByte(1); // the group (the panel's tab): one group here
                    members.body.writeInt(member.role.id);
                    members.body.writeUTF(member.role.name);
                    members.body.writeByte(member.role.vocation);
                    members.body.writeByte(member.role.gender);
                    members.body.writeShort(member.role.level);
                    // The role in the team: 3 the leader, 1 a member.
                    members.body.writeByte(member == link.team.get(0) ? 3 : 1);
                    members.body.writeByte(1);
                }
                for (Link member : link.team) {
                    member.send(members);
                }
                break;
            }
            case 15365: { // network test: sequence, send time
                Reply echo = new Reply(15366);
                echo.body.writeInt(in.readInt());
                echo.body.writeLong(in.readLong());
                echo.body.writeLong(0);
                echo.body.writeLong(System.currentTimeMillis());
                echo.body.writeUTF("");
                replies.add(echo);
                break;
            }
            case 23843: { // events: the list, each with its reward and whether it is taken
                in.readByte();
                // The ask that follows an arrival on a map gets no list: the 23847 that the client
                // then sends is answered with a line of what waits, and the list is for the main
                // menu's "Event".
                boolean arrival = link.arrived;
                link.arrived = false;
                Reply events = new Reply(23845);
                events.body.writeInt(arrival ? 0 : EVENTS.length);
                for (int id = 0; !arrival && id < EVENTS.length; id++) {
                    boolean taken = link.role.rewards.contains(id);
                    events.body.writeInt(id);
                    events.body.writeUTF(EVENTS[id][0] + ": " + EVENTS[id][2] + (taken ? " (đã nhận)" : ""));
                    events.body.writeInt(taken ? 0x808080 : 0xFFFF00);
                }
                replies.add(events);
                break;
            }
            case 23844: { // an event of the list: what it is, and its reward is taken once
                int id = in.readInt();
                if (id < 0 || id >= EVENTS.length) {
                    break;
                }
                // The reward goes into the potion bag, which lists it when it is opened: a 7446
                // would close the menu screen that shows this event's text.
                boolean taken = link.role.rewards.contains(id);
                boolean full = !taken && this.goods.take(link, EVENTS[id][2]) < 0;
                if (!taken && !full) {
                    link.role.rewards.add(id);
                }
                Reply text = new Reply(23846);
                text.body.writeUTF(EVENTS[id][1] + " " + (taken ? "Đã nhận phần thưởng này rồi."
                        : full ? "Túi đã đầy." : "Đã nhận: " + EVENTS[id][2] + " (trong túi)."));
                replies.add(text);
                break;
            }
            case 23847: { // the list was empty or closed: a line of the rewards still waiting
                int waiting = EVENTS.length - link.role.rewards.size();
                if (waiting > 0) {
                    Reply notice = new Reply(23809);
                    notice.body.writeByte(0);
                    notice.body.writeUTF("Còn " + waiting + " phần thưởng sự kiện chưa nhận (Menu chính, # Event)");
                    notice.body.writeByte(0);
                    replies.add(notice);
                }
                break;
            }
            case 7681: { // chat: channel, (target when 0), text, its item tags made links
                byte channel = in.readByte();
                String target = channel == 0 ? in.readUTF() : null;
                String text = this.goods.links(link, in.readUTF());
                Reply line = new Reply(7681);
                line.body.writeByte(channel);
                line.body.writeUTF(link.role.name);
                if (channel == 0) {
                    line.body.writeUTF(target);
                }
                line.body.writeUTF(text);
                if (channel == 0) {
                    for (Link other : this.online) {
                        if (other.role != null && (other.role.name.equals(target) || other == link)) {
                            other.send(line);
                        }
                    }
                } else {
                    broadcast(line, null);
                }
                break;
            }
            default:
                return handOn(opcode, in, link, replies);
        }
        return replies;
    }

    /** 7190: the attacker's swing at its target (kinds: 2 a player, 3 a monster). */
    private static Reply swing(int kind, int id, int targetKind, int targetId) throws IOException {
        Reply swing = new Reply(7190);
        swing.body.writeByte(kind);
        swing.body.writeInt(id);
        swing.body.writeByte(targetKind);
        swing.body.writeInt(targetId);
        swing.body.writeShort(0);
        swing.body.writeShort(0);
        return swing;
    }

    /** 7186: what a hit leaves of an actor's hp, and the damage shown over it. */
    static Reply hit(int kind, int id, int hp, int damage) throws IOException {
        Reply hit = new Reply(7186);
        hit.body.writeByte(kind);
        hit.body.writeInt(id);
        hit.body.writeInt(hp);
        hit.body.writeInt(-damage);
        hit.body.writeByte(1);
        hit.body.writeByte(0);
        return hit;
    }

    /** 7187 and 7185 (status 4): the actor falls. */
    private static List<Reply> fall(int kind, int id) throws IOException {
        Reply fell = new Reply(7187);
        fell.body.writeByte(kind);
        fell.body.writeInt(id);
        Reply down = new Reply(7185);
        down.body.writeByte(kind);
        down.body.writeInt(id);
        down.body.writeByte(4);
        List<Reply> replies = new ArrayList<Reply>();
        replies.add(fell);
        replies.add(down);
        return replies;
    }

    void broadcast(List<Reply> replies, Link except) {
        for (Reply reply : replies) {
            broadcast(reply, except);
        }
    }

    /** A fallen monster stands again at full health MOB_RETURN ms later, sent as map 1's (11555). */
    private void comeBack(final Mob mob) {
        Thread later = new Thread(() -> {
            try {
                Thread.sleep(MOB_RETURN);
                synchronized (this) {
                    mob.hp = 30;
                    Reply back = new Reply(11555);
                    back.body.writeShort(1);
                    back.body.writeByte(1);
                    writeMob(back.body, mob);
                    broadcast(back, null);
                }
            } catch (InterruptedException | IOException e) {
                e.printStackTrace();
            }
        }, "mob-" + mob.id);
        later.setDaemon(true);
        later.start();
    }

    /** A monster as the map's monster list (11555) carries it. */
    private static void writeMob(DataOutputStream out, Mob mob) throws IOException {
        out.writeInt(mob.id);
        out.writeShort(1);
        out.writeUTF(mob.name);
        out.writeByte(mob.column);
        out.writeByte(mob.row);
        out.writeShort(1);
        out.writeInt(mob.hp);
        out.writeInt(30);
    }

    /** A request that the parts keep. */
    private List<Reply> handOn(int opcode, DataInputStream in, Link link, List<Reply> replies) throws IOException {
        // Each part reads the body from its start: one that turns an opcode down may have read some
        // of it (7463 is the map's with a 0 and a pet's with a 1).
        in.mark(Integer.MAX_VALUE);
        for (Part part : this.parts) {
            in.reset();
            if (part.handle(opcode, in, link, replies)) {
                return replies;
            }
        }
        // Requests the stand-in keeps nothing for (beacons 661/662, keep-alive 5120, …) get no
        // reply.
        return replies;
    }

    synchronized int nextId() {
        return this.nextId++;
    }

    Link find(String name) {
        for (Link other : this.online) {
            if (other.role != null && other.role.name.equals(name)) {
                return other;
            }
        }
        return null;
    }

    private boolean nameTaken(String name) {
        if (name.length() == 0 || this.guide.role.name.equals(name)) {
            return true;
        }
        for (Account account : this.accounts.values()) {
            for (Role role : account.slots) {
                if (role != null && role.name.equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 736: a refusal before the world opens, which the client shows on its title screen; in the
     * world the parts tell refusals with a world notice (Maps.notice).
     */
    private static Reply message(String text) throws IOException {
        Reply reply = new Reply(736);
        reply.body.writeUTF(text);
        return reply;
    }

    /** 735: a session for the account and the one open server. */
    private Reply serverList(Account account) throws IOException {
        int session = this.nextId++;
        this.sessions.put(session, account);
        Reply reply = new Reply(735);
        reply.body.writeInt(session);
        reply.body.writeUTF(account.name);
        reply.body.writeByte(1);
        reply.body.writeByte(1);
        reply.body.writeShort(1);
        reply.body.writeUTF("Máy chủ 1");
        reply.body.writeByte(1);
        reply.body.writeByte(0);
        return reply;
    }

    /** 750: the account's characters, by slot. */
    private static Reply characterList(Account account) throws IOException {
        Reply reply = new Reply(750);
        reply.body.writeShort(0);
        int count = 0;
        for (Role role : account.slots) {
            count += role != null ? 1 : 0;
        }
        reply.body.writeByte(count);
        for (int i = 0; i < 3; i++) {
            if (account.slots[i] != null) {
                reply.body.writeByte(i);
            }
        }
        for (Role role : account.slots) {
            if (role != null) {
                writeCharacter(reply.body, role);
            }
        }
        return reply;
    }

    private static void writeCharacter(DataOutputStream out, Role role) throws IOException {
        out.writeInt(role.id);
        out.writeUTF(role.name);
        // Class, race and gender as 619 sends them (from 1), then the level.
        out.writeByte(role.vocation + 1);
        out.writeByte(role.race + 1);
        out.writeByte(role.gender + 1);
        out.writeShort(role.level);
        role.writeAppearance(out);
    }

    /** 738: the appearance tables, empty: the client keeps its defaults. */
    private static Reply tables() throws IOException {
        Reply reply = new Reply(738);
        reply.body.writeByte(0);
        for (int entry = 0; entry < 4; entry++) {
            reply.body.writeByte(entry % 2 + 1);
            reply.body.writeByte(entry / 2 + 1);
            for (int type = 0; type < 2; type++) {
                reply.body.writeShort(0);
                reply.body.writeShort(0);
            }
        }
        reply.body.writeByte(0);
        return reply;
    }

    /** The map, the players on it and the hero: 10754, 10755, 1029, 1025, 10763. */
    List<Reply> enterMap(Link link) throws IOException {
        List<Reply> replies = new ArrayList<Reply>();
        link.arrived = true;
        replies.add(this.maps.mapInfo(link));

        Reply actors = new Reply(10755);
        List<Role> others = new ArrayList<Role>();
        for (Link other : this.online) {
            if (other != link && other.role != null) {
                others.add(other.role);
            }
        }
        actors.body.writeByte(others.size());
        for (Role role : others) {
            role.writeActor(actors.body);
        }
        replies.add(actors);

        Reply hero = new Reply(1029);
        link.role.writeActor(hero.body);
        replies.add(hero);
        // The stalls open on the map: the client compares each owner with the hero.
        replies.addAll(this.goods.stalls());

        Reply npcs = new Reply(11522);
        npcs.body.writeByte(2);
        npcs.body.writeInt(Quests.ELDER);
        npcs.body.writeByte(Quests.ELDER_COLUMN);
        npcs.body.writeByte(Quests.ELDER_ROW);
        npcs.body.writeShort(1);
        npcs.body.writeUTF("Trưởng làng");
        npcs.body.writeUTF("Nhiệm vụ");
        npcs.body.writeInt(Steward.NPC);
        npcs.body.writeByte(Steward.COLUMN);
        npcs.body.writeByte(Steward.ROW);
        npcs.body.writeShort(1);
        npcs.body.writeUTF("Quản gia");
        npcs.body.writeUTF("Dịch vụ");
        replies.add(npcs);
        replies.add(this.quests.mark(link));

        Reply monsters = new Reply(11555);
        monsters.body.writeShort(1);
        monsters.body.writeByte(this.mobs.size());
        for (Mob mob : this.mobs) {
            writeMob(monsters.body, mob);
        }
        replies.add(monsters);

        Reply ground = new Reply(10766);
        ground.body.writeByte(this.bags.size());
        int column = 9;
        for (Map.Entry<Integer, String> bag : this.bags.entrySet()) {
            ground.body.writeByte(1);
            ground.body.writeInt(bag.getKey());
            ground.body.writeByte(column++);
            ground.body.writeByte(BAG_ROW);
            ground.body.writeInt(1);
            // Opened: shown, and the hero can pick it up.
            ground.body.writeByte(1);
        }
        replies.add(ground);

        replies.add(stats(link.role, this.social.guildName(link)));
        // The hotbar as the character last set it.
        replies.add(this.quests.slots(link));
        // The skills after the hotbar, whose skill slots their list refreshes; the client keeps
        // a skill's slot only once it knows the skill, so the hotbar comes again after them.
        replies.add(this.quests.skills(link));
        replies.add(this.quests.slots(link));
        replies.add(this.goods.heroItems(link));

        Reply arrived = new Reply(10755);
        arrived.body.writeByte(1);
        link.role.writeActor(arrived.body);
        broadcast(arrived, link);
        return replies;
    }

    /** 1025: the hero's full stats, in the order the client reads them, with his guild's name. */
    static Reply stats(Role role, String guild) throws IOException {
        Reply reply = new Reply(1025);
        DataOutputStream out = reply.body;
        // The experience bar reads the first two: experience, and experience for the next level.
        int[] head = {role.exp, 100, 100, 0, role.hp, Role.HP_MOST, role.mp, 50};
        for (int value : head) {
            out.writeInt(value);
        }
        for (int i = 0; i < 6; i++) {
            out.writeShort(5);
        }
        int[] combat = {10, 5, 100, 0, 0, 4, 0, 50, 100, 50, 4, 5};
        for (int value : combat) {
            out.writeInt(value);
        }
        out.writeUTF("100");
        out.writeUTF(String.valueOf(role.level));
        out.writeUTF("0");
        out.writeUTF("");
        for (int i = 0; i < 6; i++) {
            out.writeInt(0);
        }
        out.writeUTF("0");
        out.writeShort(1000);
        out.writeUTF("");
        out.writeByte(0);
        out.writeUTF(guild);
        out.writeUTF("");
        out.writeUTF("");
        out.writeUTF("");
        out.writeShort(role.skillPoints);
        return reply;
    }

    void broadcast(Reply reply, Link except) {
        for (Link other : this.online) {
            if (other != except && other.role != null) {
                other.send(reply);
            }
        }
    }

    /** A game-server socket for one login; returns its port. */
    private int openGame(Account account) throws IOException {
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        final Link link = new Link(account);
        Thread thread = new Thread(() -> serve(server, link), "game-" + account.name);
        thread.setDaemon(true);
        thread.start();
        return server.getLocalPort();
    }

    private void serve(ServerSocket server, Link link) {
        try (Socket socket = server.accept()) {
            server.close();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            link.out = new DataOutputStream(socket.getOutputStream());
            synchronized (this) {
                this.online.add(link);
            }
            while (true) {
                byte[] frame = new byte[in.readUnsignedShort()];
                in.readFully(frame);
                DataInputStream body = new DataInputStream(new ByteArrayInputStream(frame));
                for (Reply reply : handle(body.readShort(), body, link)) {
                    link.send(reply);
                }
            }
        } catch (EOFException end) {
            // the client closed the socket
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            synchronized (this) {
                this.online.remove(link);
                if (link.team != null) {
                    link.team.remove(link);
                }
            }
        }
    }
}
