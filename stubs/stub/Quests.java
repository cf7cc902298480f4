/*
 * Part of the plain stand-in for the game's servers (see GameServer): the requests of skills, talking to NPCs and their script windows, and quests.
 */
package stub;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Quests implements GameServer.Part {
    /** The NPC that enterMap puts on the map (11522), "Trưởng làng". */
    static final int ELDER = 1;
    /** Where the elder stands on map 1 (column, row). */
    static final int ELDER_COLUMN = 3, ELDER_ROW = 3;
    /** The script flag of the elder's window; the client sends it back with the option chosen. */
    static final byte TALK = 1;
    /**
     * The elder's options: leave, take the quest he offers, trade at his shop (Goods), found a
     * guild (Social), and the post (Social), whose value the client takes as the post's: it opens
     * the letter form itself.
     */
    static final int BYE = 0, TAKE = 1, SHOP = 2, GUILD = 3, POST = 800001;

    /** A quest an NPC offers. */
    static final class Quest {
        final int id;
        final String name, description, step;
        final short level;
        final int money, exp;

        Quest(int id, String name, String description, String step, int level, int money, int exp) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.step = step;
            this.level = (short)level;
            this.money = money;
            this.exp = exp;
        }
    }

    /**
     * One skill a class (id SKILL_BASE + class), cast on oneself: its name, its text, the mp it
     * costs, its cooldown in seconds, the strength a level adds and the top level.
     */
    static final String[] SKILL_NAMES = {"Cuồng nộ", "Hộ thể", "Tĩnh tâm"};
    static final String[] SKILL_TEXTS = {"Tăng công lực trong chốc lát.", "Tăng phòng ngự trong chốc lát.", "Hồi phục linh lực."};
    static final int SKILL_BASE = 100, SKILL_COST = 5, SKILL_COOLDOWN = 3, SKILL_STRENGTH = 10, MAX_LEVEL = 10;
    /** The skill points a level costs, as the skill lists tell the client. */
    static final int SKILL_POINTS = 1;
    /** The hotbar's 26 slots: a kind (0 empty, 1 walk/menu code, 2 skill, 3 item) and an id. */
    static final int SLOTS = 26;
    /** The skills panel's Thiên Thư slots, and the one book the stand-in has (a treasure, Goods). */
    static final int BOOK_SLOTS = 3, BOOK = 601;

    private final GameServer server;
    /** The level of each character's class skill, kept with its skill points. */
    private final Map<GameServer.Role, Integer> skillLevel = new HashMap<GameServer.Role, Integer>();
    /** Each character's hotbar, as 1043 sets it: {kind, id} a slot; it stays for the next login. */
    private final Map<GameServer.Role, int[][]> hotbar = new HashMap<GameServer.Role, int[][]>();
    /** Each character's Thiên Thư slots: the book inlaid in each, null when empty. */
    private final Map<GameServer.Role, Goods.Item[]> books = new HashMap<GameServer.Role, Goods.Item[]>();
    /** The quest the elder offers. */
    final Quest wolves = new Quest(1, "Diệt sói", "Trưởng làng nhờ diệt sói quanh làng.", "Giết 2 Sói", 1, 100, 50);
    /** The quests each player has taken. */
    private final Map<GameServer.Link, List<Quest>> taken = new HashMap<GameServer.Link, List<Quest>>();

    Quests(GameServer server) {
        this.server = server;
    }

    @Override
    public boolean handle(int opcode, DataInputStream in, GameServer.Link link, List<GameServer.Reply> replies)
            throws IOException {
        switch (opcode) {
            case 1043: { // a hotbar slot: kind, id, slot; the entry leaves the slot it held, as the client's does
                byte kind = in.readByte();
                int id = in.readInt();
                byte slot = in.readByte();
                if (slot < 0 || slot >= SLOTS || kind < 0 || kind > 3) {
                    return true;
                }
                int[][] slots = hotbar(link);
                for (int[] each : slots) {
                    if (each[0] == kind && each[1] == id) {
                        each[0] = each[1] = 0;
                    }
                }
                slots[slot][0] = kind;
                slots[slot][1] = id;
                replies.add(slots(link, slots));
                if (kind == 2) {
                    GameServer.Reply shortcut = new GameServer.Reply(3592);
                    shortcut.body.writeShort(1);
                    shortcut.body.writeInt(id);
                    shortcut.body.writeShort(slot);
                    replies.add(shortcut);
                }
                return true;
            }
            case 3585: { // cast: skill, target type, target id, facing; the skill cools down
                int id = in.readInt();
                if (id != skillId(link)) {
                    replies.add(Maps.notice("Chưa học kỹ năng này"));
                    return true;
                }
                GameServer.Reply cooldown = new GameServer.Reply(3593);
                DataOutputStream out = cooldown.body;
                out.writeInt(id);
                out.writeInt(SKILL_COOLDOWN);
                out.writeInt(SKILL_COOLDOWN);
                out.writeShort(shortcut(link, id));
                out.writeByte(0);
                out.writeShort(0);
                out.writeShort(SKILL_COST);
                out.writeByte(0);
                out.writeByte(0);
                replies.add(cooldown);
                return true;
            }
            case 3603: { // 1 raise the skill a level, 0 take its points back; the skill
                byte sub = in.readByte();
                GameServer.Role role = link.role;
                if (in.readInt() != skillId(link)) {
                    replies.add(Maps.notice("Chưa học kỹ năng này"));
                    return true;
                }
                if (sub == 1 && level(link) >= MAX_LEVEL) {
                    replies.add(Maps.notice("Kỹ năng đã đạt cấp cao nhất"));
                    return true;
                }
                if (sub == 1 && role.skillPoints < SKILL_POINTS) {
                    replies.add(Maps.notice("Không đủ điểm kỹ năng"));
                    return true;
                }
                role.skillPoints += sub == 1 ? -SKILL_POINTS : (level(link) - 1) * SKILL_POINTS;
                this.skillLevel.put(role, sub == 1 ? level(link) + 1 : 1);
                replies.add(upgraded(link));
                return true;
            }
            case 1048: { // Thiên Thư: [0, slot] the books in the bag (1057); [book, slot] inlays one there
                int book = in.readInt();
                byte slot = in.readByte();
                java.util.TreeMap<Integer, Goods.Item> bag = this.server.goods.bag(link, 7427);
                List<Goods.Item> found = new ArrayList<Goods.Item>();
                for (Goods.Item item : bag.values()) {
                    if (item.itemId == BOOK) {
                        found.add(item);
                    }
                }
                if (book == 0) {
                    GameServer.Reply list = new GameServer.Reply(1057);
                    list.body.writeByte(found.size());
                    for (Goods.Item item : found) {
                        list.body.writeInt(item.itemId);
                        list.body.writeShort(item.icon);
                        list.body.writeShort(0);
                        list.body.writeByte(item.quality);
                        list.body.writeUTF(item.name);
                        list.body.writeUTF(item.text);
                    }
                    replies.add(list);
                    return true;
                }
                if (book != BOOK || found.isEmpty() || slot < 0 || slot >= BOOK_SLOTS) {
                    replies.add(Maps.notice("Không có Thiên Thư này"));
                    return true;
                }
                // One book of the stack goes into the slot; one inlaid there before (the same
                // book, the only one there is) goes back onto the stack.
                Goods.Item taken = found.get(0);
                taken.count -= books(link)[slot] == null ? 1 : 0;
                books(link)[slot] = new Goods.Item(taken.itemId, taken.name, taken.quality, 1, taken.text, -1);
                bag.values().removeIf(item -> item.count <= 0);
                replies.add(skills(link));
                GameServer.Reply inlaid = new GameServer.Reply(1056);
                inlaid.body.writeInt(book);
                replies.add(inlaid);
                return true;
            }
            case 11521: // the elder: 5 bytes [npc, 0] open his window; [npc, flag, value, option] answer it;
                        // his shop and its buying and selling are Goods'
                if (in.available() == 5 && in.readInt() == ELDER && in.readByte() == 0) {
                    replies.add(elder(link));
                    return true;
                }
                if (in.available() == 10 && in.readInt() == ELDER && in.readByte() == TALK) {
                    int value = in.readInt();
                    in.readByte();
                    if (value == SHOP || value == GUILD) {
                        return false;
                    }
                    if (value == TAKE && !taken(link).contains(this.wolves)) {
                        taken(link).add(this.wolves);
                        replies.add(accepted(this.wolves));
                        replies.add(mark(link));
                    }
                    replies.add(new GameServer.Reply(6660));
                    return true;
                }
                return false;
            case 3843: { // the quests one may take: [n, n × {the map of who gives it, name, where}]
                List<Quest> open = new ArrayList<Quest>();
                if (!taken(link).contains(this.wolves)) {
                    open.add(this.wolves);
                }
                GameServer.Reply list = new GameServer.Reply(3843);
                list.body.writeByte(open.size());
                for (Quest quest : open) {
                    list.body.writeInt(1);
                    list.body.writeUTF(quest.name);
                    list.body.writeUTF("Làng: Trưởng làng");
                }
                replies.add(list);
                return true;
            }
            case 3841: { // a taken quest: 1 its steps, 2 its rewards, 3 give it up
                byte sub = in.readByte();
                int id = in.readInt();
                Quest quest = null;
                for (Quest each : taken(link)) {
                    quest = each.id == id ? each : quest;
                }
                if (quest == null) {
                    replies.add(Maps.notice("Không có nhiệm vụ này"));
                    return true;
                }
                if (sub == 3) {
                    taken(link).remove(quest);
                    GameServer.Reply dropped = new GameServer.Reply(3857);
                    dropped.body.writeByte(3);
                    dropped.body.writeInt(quest.id);
                    dropped.body.writeUTF(quest.name);
                    replies.add(dropped);
                    replies.add(mark(link));
                    return true;
                }
                GameServer.Reply detail = new GameServer.Reply(3856);
                DataOutputStream out = detail.body;
                out.writeByte(sub);
                out.writeInt(quest.id);
                if (sub == 1) {
                    out.writeUTF(quest.description);
                    out.writeInt(quest.money);
                    out.writeInt(quest.exp);
                    out.writeByte(1);
                    out.writeInt(1); // the step's target, the wolves: "Dịch chuyển" goes beside them (Maps)
                    out.writeByte(0);
                    out.writeUTF(quest.step);
                    out.writeByte(0);
                } else {
                    out.writeByte(0);
                    out.writeByte(0);
                    out.writeInt(0);
                }
                replies.add(detail);
                return true;
            }
            default:
                return false;
        }
    }

    List<Quest> taken(GameServer.Link link) {
        List<Quest> quests = this.taken.get(link);
        if (quests == null) {
            this.taken.put(link, quests = new ArrayList<Quest>());
        }
        return quests;
    }

    /** 6657: the elder's window, a dialog (type 11) with his options. */
    private GameServer.Reply elder(GameServer.Link link) throws IOException {
        boolean offers = !taken(link).contains(this.wolves);
        GameServer.Reply window = new GameServer.Reply(6657);
        window.body.writeByte(11);
        window.body.writeByte(TALK);
        window.body.writeUTF(offers ? "Sói quanh làng ngày càng nhiều, con giúp ta được không?" : "Cẩn thận với lũ sói.");
        boolean guildless = !this.server.social.inGuild(link);
        window.body.writeByte(3 + (offers ? 1 : 0) + (guildless ? 1 : 0));
        if (offers) {
            window.body.writeInt(TAKE);
            window.body.writeUTF("Nhận nhiệm vụ: " + this.wolves.name);
        }
        if (guildless) {
            window.body.writeInt(GUILD);
            window.body.writeUTF("Lập bang hội");
        }
        window.body.writeInt(SHOP);
        window.body.writeUTF("Mua bán");
        window.body.writeInt(POST);
        window.body.writeUTF("Gửi thư");
        window.body.writeInt(BYE);
        window.body.writeUTF("Tạm biệt");
        return window;
    }

    /** 3846: the elder's mark, 1 while he has a quest for the player, else none (0). */
    GameServer.Reply mark(GameServer.Link link) throws IOException {
        GameServer.Reply reply = new GameServer.Reply(3846);
        reply.body.writeInt(ELDER);
        reply.body.writeByte(taken(link).contains(this.wolves) ? 0 : 1);
        return reply;
    }

    /** 3857 event 1: a quest taken, [1, id, name, level, completed, type]. */
    static GameServer.Reply accepted(Quest quest) throws IOException {
        GameServer.Reply reply = new GameServer.Reply(3857);
        reply.body.writeByte(1);
        reply.body.writeInt(quest.id);
        reply.body.writeUTF(quest.name);
        reply.body.writeShort(quest.level);
        reply.body.writeByte(0);
        reply.body.writeByte(1);
        return reply;
    }

    int level(GameServer.Link link) {
        Integer level = this.skillLevel.get(link.role);
        return level != null ? level : 1;
    }

    /** The class skill's id: one a class, the first class's for any other. */
    static int skillId(GameServer.Link link) {
        int vocation = link.role.vocation;
        return SKILL_BASE + (vocation >= 0 && vocation < SKILL_NAMES.length ? vocation : 0);
    }

    private Goods.Item[] books(GameServer.Link link) {
        Goods.Item[] slots = this.books.get(link.role);
        if (slots == null) {
            this.books.put(link.role, slots = new Goods.Item[BOOK_SLOTS]);
        }
        return slots;
    }

    private int[][] hotbar(GameServer.Link link) {
        int[][] slots = this.hotbar.get(link.role);
        if (slots == null) {
            // At first slots 9 to 12 (the up, left, right and down keys) walk up, left, right
            // and down.
            slots = new int[SLOTS][2];
            for (int slot = 9; slot <= 12; slot++) {
                slots[slot][0] = 1;
                slots[slot][1] = slot - 8;
            }
            this.hotbar.put(link.role, slots);
        }
        return slots;
    }

    /** 1042 on entering a map: the character's hotbar. */
    GameServer.Reply slots(GameServer.Link link) throws IOException {
        return slots(link, hotbar(link));
    }

    /** The slot the skill sits in, or -1. */
    private short shortcut(GameServer.Link link, int id) {
        int[][] slots = hotbar(link);
        for (short slot = 0; slot < SLOTS; slot++) {
            if (slots[slot][0] == 2 && slots[slot][1] == id) {
                return slot;
            }
        }
        return -1;
    }

    /** 1042: the hotbar; an item slot carries the item's name and icon (its id) and no cooldown. */
    private GameServer.Reply slots(GameServer.Link link, int[][] slots) throws IOException {
        GameServer.Reply reply = new GameServer.Reply(1042);
        for (int[] slot : slots) {
            reply.body.writeByte(slot[0]);
            if (slot[0] != 0) {
                reply.body.writeInt(slot[1]);
            }
            if (slot[0] == 3) {
                reply.body.writeUTF(this.server.goods.name(link, slot[1]));
                reply.body.writeShort(slot[1]);
                reply.body.writeInt(0);
            }
        }
        return reply;
    }

    /** 3586: the class skill (active, kind 1), no passive skills, and the Thiên Thư slots. */
    GameServer.Reply skills(GameServer.Link link) throws IOException {
        int id = skillId(link);
        GameServer.Reply reply = new GameServer.Reply(3586);
        DataOutputStream out = reply.body;
        out.writeShort(1);
        out.writeInt(id);
        out.writeUTF(SKILL_NAMES[id - SKILL_BASE]);
        out.writeShort(id);
        out.writeByte(level(link));
        out.writeByte(1);
        out.writeShort(SKILL_COST);
        // The points a level costs: the client's upgrade confirm names them.
        out.writeShort(SKILL_POINTS);
        out.writeInt(0);
        out.writeByte(1);
        out.writeShort(0);
        out.writeShort(0);
        // Each slot: [book, state, icon, name, quality, level, text]; an empty one is all 0 and "".
        out.writeByte(BOOK_SLOTS);
        for (Goods.Item book : books(link)) {
            out.writeInt(book != null ? book.itemId : 0);
            out.writeByte(book != null ? 1 : 0);
            out.writeShort(book != null ? book.icon : 0);
            out.writeUTF(book != null ? book.name : "");
            out.writeByte(book != null ? book.quality : 0);
            out.writeByte(book != null ? 1 : 0);
            out.writeUTF(book != null ? book.text : "");
        }
        return reply;
    }

    /** 3588: the class skill at its new level, found by its name. */
    private GameServer.Reply upgraded(GameServer.Link link) throws IOException {
        int id = skillId(link);
        int level = level(link);
        GameServer.Reply reply = new GameServer.Reply(3588);
        DataOutputStream out = reply.body;
        out.writeByte(1);
        out.writeUTF(SKILL_NAMES[id - SKILL_BASE]);
        out.writeInt(id);
        out.writeByte(level);
        out.writeByte(MAX_LEVEL);
        out.writeUTF(SKILL_TEXTS[id - SKILL_BASE] + " Hiệu lực " + SKILL_STRENGTH * level + ".");
        if (level < MAX_LEVEL) {
            out.writeByte(1);
            out.writeUTF("Cấp sau: hiệu lực " + SKILL_STRENGTH * (level + 1) + ".");
        } else {
            out.writeByte(0);
        }
        out.writeShort(level + 1);
        out.writeInt(0);
        out.writeByte(0);
        // The character's skill points left, then, after the cooldown and the slot, a level's cost.
        out.writeShort(link.role.skillPoints);
        out.writeInt(SKILL_COOLDOWN);
        out.writeShort(shortcut(link, id));
        out.writeByte(SKILL_POINTS);
        out.writeByte(0);
        out.writeShort(0);
        out.writeShort(SKILL_COST);
        out.writeByte(0);
        out.writeByte(0);
        out.writeShort(id);
        out.writeShort(id);
        out.writeByte(0);
        out.writeByte(1);
        out.writeByte(0);
        out.writeByte(0);
        return reply;
    }
}
