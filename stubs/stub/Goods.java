/*
 * Part of the plain stand-in for the game's servers (see GameServer): the requests of equipment, the bags, gems, using items, NPC shops, the stall, the mall and top-up (never paid).
 */
package stub;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Goods implements GameServer.Part {
    /**
     * The bag requests, each answered with its own list: equipment, treasures, potions, quest
     * items, special items.
     */
    private static final int[] BAGS = {7426, 7427, 7429, 7430, 7444};
    /**
     * The type each list carries (the client's GameData.bagType), in the order of the bag names:
     * equipment, potions, -, quest items, treasures, special items.
     */
    private static final Map<Integer, Integer> TYPES = new HashMap<Integer, Integer>();

    static {
        TYPES.put(7426, 0);
        TYPES.put(7429, 1);
        TYPES.put(7430, 3);
        TYPES.put(7427, 4);
        TYPES.put(7444, 5);
    }
    /** The potion bag, where what is picked up, traded or mailed to a player goes. */
    static final int TRADED = 7429;
    /** The equipment slots: head, body and weapon. */
    static final int HEAD = 0, BODY = 1, WEAPON = 4;
    /** The item (the shop's iron sword) that binds to its wearer when it is first worn. */
    static final int BINDS_WHEN_WORN = 104;
    /** The kills that raise a worn weapon's race counter (any monster) and boss counter by a level; no monster here is a boss. */
    static final int RACE_KILLS = 2, BOSS_KILLS = 10;

    /** One stack of an item. */
    static final class Item {
        /** A hole with a gem set in it whole ("Hoàn chỉnh", as the client names the hole states). */
        static final byte GEM = 3;
        final short itemId;
        final String name;
        final byte quality;
        final short icon;
        short count;
        final String text;
        /** The equipment slot it is worn in; -1 when it is not worn. */
        final int place;
        /**
         * Gear's twelve places for gems, as the hole panel lays them out and the item tooltip
         * names them: 0 not drilled, 1 an empty hole, GEM a gem (2 would be a shattered one).
         */
        final byte[] holes;
        /** Its binding kind, by its id: 2 it binds when worn (BINDS_WHEN_WORN), else 1 none; and whether it is bound. */
        final byte bind;
        boolean bound;
        /**
         * A weapon's two kill counters' levels, the boss's then the race's (none for the rest), and
         * the kills its race counter has counted: a level each RACE_KILLS.
         */
        final byte[] levels;
        int kills;

        Item(int itemId, String name, int quality, int count, String text, int place) {
            this.itemId = (short)itemId;
            this.name = name;
            this.quality = (byte)quality;
            this.icon = (short)itemId;
            this.count = (short)count;
            this.text = text;
            this.place = place;
            this.holes = place >= 0 ? new byte[] {1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0} : new byte[0];
            this.bind = (byte)(itemId == BINDS_WHEN_WORN ? 2 : 1);
            this.levels = new byte[place == WEAPON ? 2 : 0];
        }

        /** Its text, with what its gems give (Công +5 each). */
        String describe() {
            int set = 0;
            for (byte each : this.holes) {
                set += each == GEM ? 1 : 0;
            }
            return set > 0 ? this.text + " Công +" + set * 5 : this.text;
        }

        /** As the client reads an item (GameWorld.readItem): slot first. */
        void write(DataOutputStream out, int slot) throws IOException {
            out.writeInt(slot);
            out.writeShort(this.itemId);
            out.writeUTF(this.name);
            out.writeByte(this.quality);
            out.writeShort(this.icon);
            out.writeShort(this.count);
            out.writeUTF(describe());
            // Durability and its maximum: gear wears, the rest does not.
            out.writeShort(this.place >= 0 ? 100 : 0);
            out.writeShort(this.place >= 0 ? 100 : 0);
            // Who may wear it: head and body gear is cloth (1, every class), the weapon is a sword
            // (Kiếm) for a Lực sĩ or a Pháp sư (14).
            out.writeByte(this.place == HEAD || this.place == BODY ? 1 : 0);
            out.writeByte(this.place == WEAPON ? 14 : 0);
            out.writeByte(this.bind);
            out.writeByte(this.bound ? 1 : 0);
            out.writeByte(this.holes.length);
            out.write(this.holes);
            out.writeByte(this.levels.length);
            out.write(this.levels);
            // The slot it is worn in (-1: none), the level it needs (1 for every item here) and
            // what the shop pays for it.
            out.writeByte(this.place);
            out.writeShort(1);
            out.writeInt(SELL_PRICE);
        }
    }

    /** An item put up in a stall, at its price. */
    static final class Offer {
        final Item item;
        final int price;

        Offer(Item item, int price) {
            this.item = item;
            this.price = price;
        }
    }

    /** Goods on sale: the item and its price, in points in the mall, in sò (money) in the shop. */
    static final class Ware {
        final Item item;
        final int price;

        Ware(Item item, int price) {
            this.item = item;
            this.price = price;
        }
    }

    /** The mall: one version, one category; at most MALL_MOST of a ware in one purchase (the shop sells goods that stack as many at once). */
    static final int MALL_VERSION = 1, MALL_MOST = 10;
    static final Ware[] MALL = {
        new Ware(new Item(202, "Bình máu lớn", 1, 1, "Hồi 200 máu", -1), 10),
        new Ware(new Item(502, "Đá xanh", 2, 1, "Đá khảm tăng thủ", -1), 30),
    };

    /** The elder's shop: its tabs, and the goods of each at one apiece. */
    static final String[] SHOP_TABS = {"Thuốc", "Trang bị"};
    static final Ware[][] SHOP = {
        {new Ware(new Item(201, "Bình máu", 0, 1, "Hồi 50 máu", -1), 10)},
        {new Ware(new Item(103, "Mũ vải", 0, 1, "Mũ che nắng", HEAD), 30),
            new Ware(new Item(BINDS_WHEN_WORN, "Kiếm sắt", 1, 1, "", WEAPON), 10)},
    };
    /**
     * The bags the shop buys from, one sell tab each, and their names; a bag item goes in its
     * tab under its slot, named by the seed tab × 256 + slot.
     */
    static final int[] SELL_BAGS = {7429, 7426, 7427, 7430, 7444};
    static final String[] SELL_TABS = {"Thuốc", "Trang bị", "Bảo vật", "Nhiệm vụ", "Đặc biệt"};
    /** The flag of the elder's words on his goods, whose option opens the shop. */
    static final byte GOODS_TALK = 4;
    /** What the shop pays for one of anything. */
    static final int SELL_PRICE = 10;

    /** What one character carries. */
    static final class Kit {
        /** Each bag by its request opcode: slot to item. */
        final Map<Integer, TreeMap<Integer, Item>> bags = new HashMap<Integer, TreeMap<Integer, Item>>();
        /** Bag size by request opcode. */
        final Map<Integer, Integer> sizes = new HashMap<Integer, Integer>();
        /** Worn items by equipment slot. */
        final TreeMap<Integer, Item> worn = new TreeMap<Integer, Item>();
        /** Points for the mall (KNB); top-up is unpaid, so only the starting points are there. */
        int points = 100;
        /** What the mall sold this character, a line each, for "Lịch sử mua". */
        final List<String> bought = new ArrayList<String>();
        /** Sò, the money the shop and the stalls take and pay: none at first, as the client counts it. */
        int money;
        /** The stall: its name once it is open, and what it sells by stall slot. */
        String stall;
        final TreeMap<Integer, Offer> offers = new TreeMap<Integer, Offer>();

        Kit() {
            for (int bag : BAGS) {
                this.bags.put(bag, new TreeMap<Integer, Item>());
                this.sizes.put(bag, 16);
            }
            TreeMap<Integer, Item> gear = this.bags.get(7426);
            gear.put(0, new Item(101, "Kiếm gỗ", 1, 1, "Kiếm luyện tập", WEAPON));
            gear.put(1, new Item(102, "Áo vải", 0, 1, "Áo mặc thường ngày", BODY));
            gear.put(2, new Item(103, "Mũ vải", 0, 1, "Mũ che nắng", HEAD));
            this.bags.get(7429).put(0, new Item(201, "Bình máu", 0, 5, "Hồi 50 máu", -1));
            this.bags.get(7427).put(0, new Item(301, "Túi vàng", 2, 1, "Một túi vàng nhỏ", -1));
            this.bags.get(7427).put(1, new Item(302, "Ngọc trai", 2, 1, "Ngọc trai biển", -1));
            // The bag the client's "Đặt phím tắt" and key table ("Chiến đấu") read holds potions too.
            this.bags.get(7427).put(3, new Item(203, "Bình máu nhỏ", 0, 3, "Hồi 30 máu", -1));
            this.bags.get(7427).put(7, new Item(Quests.BOOK, "Thiên Thư Hỏa", 2, 1, "Khảm vào Thiên Thư", -1));
            this.bags.get(7430).put(0, new Item(401, "Thư tay", 0, 1, "Thư của trưởng làng", -1));
            this.bags.get(7444).put(0, new Item(501, "Đá đỏ", 1, 2, "Đá khảm tăng công", -1));
        }

        /** The first free slot of a bag; -1 when it is full. */
        int free(int bag) {
            TreeMap<Integer, Item> items = this.bags.get(bag);
            for (int slot = 0; slot < this.sizes.get(bag); slot++) {
                if (!items.containsKey(slot)) {
                    return slot;
                }
            }
            return -1;
        }
    }

    private final GameServer server;
    private final Map<GameServer.Link, Kit> kits = new HashMap<GameServer.Link, Kit>();
    /** The ids given to items that no one carried when they were taken, by name. */
    private final Map<String, Integer> ids = new HashMap<String, Integer>();
    /** The items shown in chat lines, by the id their links carry. */
    private final Map<Integer, Item> shown = new HashMap<Integer, Item>();
    /** The client's item tags in a chat line: [w|z|y|c|r|t slot], the worn items, then a bag each. */
    private static final String TAGS = "wzycrt";
    private static final int[] TAGGED = {0, 7426, 7427, 7430, 7429, 7444};
    /** The text of an item that mends hp, and how much. */
    private static final Pattern MENDS = Pattern.compile("Hồi (\\d+) máu");

    Goods(GameServer server) {
        this.server = server;
        // The guide keeps a stall open with a few potions.
        Kit guide = kit(server.guide);
        guide.stall = "Tiệm của Guide";
        guide.offers.put(0, new Offer(new Item(201, "Bình máu", 0, 3, "Hồi 50 máu", -1), 20));
        // He wears the sword and the coat of his kit: an inspect of him shows them.
        for (int slot = 0; slot < 2; slot++) {
            Item item = guide.bags.get(7426).remove(slot);
            guide.worn.put(item.place, item);
        }
    }

    Kit kit(GameServer.Link link) {
        Kit kit = this.kits.get(link);
        if (kit == null) {
            this.kits.put(link, kit = new Kit());
        }
        return kit;
    }

    /** 10763, the hero's bag at map entry: the equipment bag, as the bag lists carry it. */
    GameServer.Reply heroItems(GameServer.Link link) throws IOException {
        GameServer.Reply reply = new GameServer.Reply(10763);
        writeBag(link, 7426, reply.body);
        return reply;
    }

    /** One of a player's bags: [n u8][n × item], as the client's readItemTable reads it. */
    void writeBag(GameServer.Link link, int bag, DataOutputStream out) throws IOException {
        TreeMap<Integer, Item> items = kit(link).bags.get(bag);
        out.writeByte(items.size());
        for (Map.Entry<Integer, Item> entry : items.entrySet()) {
            entry.getValue().write(out, entry.getKey());
        }
    }

    /** One of a player's bags by its request opcode: slot to item. */
    TreeMap<Integer, Item> bag(GameServer.Link link, int bag) {
        return kit(link).bags.get(bag);
    }

    /** 11283 for each stall open on the map (the guide's among them), for a player entering it. */
    List<GameServer.Reply> stalls() throws IOException {
        List<GameServer.Reply> replies = new ArrayList<GameServer.Reply>();
        for (Map.Entry<GameServer.Link, Kit> each : this.kits.entrySet()) {
            if (each.getValue().stall != null && each.getKey().role != null) {
                replies.add(opened(each.getKey().role.id, each.getValue().stall));
            }
        }
        return replies;
    }

    /** The item at slot of the potion bag, where take puts what is picked up. */
    Item item(GameServer.Link link, int slot) {
        return kit(link).bags.get(TRADED).get(slot);
    }

    /** Takes count of the item at slot out of the potion bag (traded away); the slot empties at none. */
    void remove(GameServer.Link link, int slot, int count) {
        Item item = item(link, slot);
        if (item != null && (item.count -= Math.min(count, item.count)) == 0) {
            kit(link).bags.get(TRADED).remove(slot);
        }
    }

    /** An item given to a player (a trade, a letter's attachment): a notice that it came, or that the bag is full. */
    GameServer.Reply give(GameServer.Link link, String name) throws IOException {
        int slot = take(link, name);
        return Maps.notice(slot < 0 ? "Túi đã đầy" : "Nhận được " + name);
    }

    /** An item picked up goes into the potion bag under its own id; its slot there, or -1 when the bag is full. */
    int take(GameServer.Link link, String name) {
        Kit kit = kit(link);
        int slot = kit.free(TRADED);
        if (slot >= 0) {
            kit.bags.get(TRADED).put(slot, new Item(id(name), name, 0, 1, "", -1));
        }
        return slot;
    }

    /**
     * The id of the item so named: that of one a player carries (every kit starts with the same
     * items), else the one given here to a name no one carries (the Guide's gifts), from 600 on.
     */
    private int id(String name) {
        for (Kit each : this.kits.values()) {
            for (TreeMap<Integer, Item> bag : each.bags.values()) {
                for (Item item : bag.values()) {
                    if (item.name.equals(name)) {
                        return item.itemId;
                    }
                }
            }
        }
        if (!this.ids.containsKey(name)) {
            this.ids.put(name, 600 + this.ids.size());
        }
        return this.ids.get(name);
    }

    @Override
    public boolean handle(int opcode, DataInputStream in, GameServer.Link link, List<GameServer.Reply> replies)
            throws IOException {
        switch (opcode) {
            case 7426: // equipment: 1 open, 2 take off [slot, id], 3 throw away worn [slot, seed],
                       // 4 wear [key, id], 5 sort, 6 throw away [key, seed]
                equipment(in, link, replies);
                return true;
            case 7427: // treasures, potions, quest items, special items: 1 open, then the tab's own subs
            case 7429:
            case 7430:
            case 7444:
                bag(opcode, in, link, replies);
                return true;
            case 7447: { // bag expansion: 0 ask, 1 buy; the bag (56 the equipment bag, else the panel id of the tab)
                byte sub = in.readByte();
                int bag = expanded(in.readByte());
                Kit kit = kit(link);
                // Eight cells for 10 points, 10 more for each expansion before.
                int price = 10 * ((kit.sizes.get(bag) - 16) / 8 + 1);
                if (sub == 0) { // 7476 [1, the question], or [0, ...] for top-up when the points are short
                    if (kit.points < price) { // the methods its "Đồng ý" lists
                        replies.add(methods());
                    }
                    GameServer.Reply ask = new GameServer.Reply(7476);
                    ask.body.writeByte(kit.points >= price ? 1 : 0);
                    ask.body.writeUTF(kit.points >= price ? "Mở rộng thêm 8 ô với giá " + price + " KNB?"
                            : "Không đủ " + price + " KNB, nạp thêm?");
                    replies.add(ask);
                    return true;
                }
                if (sub != 1 || kit.points < price || kit.sizes.get(bag) >= 64) {
                    return true;
                }
                kit.points -= price;
                kit.sizes.put(bag, kit.sizes.get(bag) + 8);
                GameServer.Reply points = new GameServer.Reply(15106);
                points.body.writeInt(kit.points);
                replies.add(points);
                replies.add(capacities(kit));
                replies.add(list(bag, kit));
                return true;
            }
            case 7445: // use from the hotbar: item id, target type, target id
                hotbar(in.readInt(), link, replies);
                return true;
            case 7577: { // the gem costs, asked for on entering the world: drilling, setting, taking out
                GameServer.Reply costs = new GameServer.Reply(7577);
                for (int table = 0; table < 3; table++) {
                    costs.body.writeByte(12);
                    for (int hole = 0; hole < 12; hole++) {
                        costs.body.writeInt(cost(table, hole));
                    }
                }
                costs.body.writeUTF("");
                replies.add(costs);
                return true;
            }
            case 7456: // gems: item key, 0 drill, 1 set [gem id, hole], 2 take out [hole],
                       // 3 ask [gem seed, hole]
                gems(in, link, replies);
                return true;
            case 11265: // the stall
                stall(in, link, replies);
                return true;
            case 7462: // an item shown in chat, by its link's id
                replies.add(shownItem(this.shown.get(in.readInt())));
                return true;
            case 15109: // the mall: 1 data [version], 2 buy [item id, count]
                mall(in, link, replies);
                return true;
            case 11521: // the elder's shop, handed on by Quests: [npc, talk flag, SHOP, option] brings
                        // his words on it, [npc, GOODS_TALK, value, option] opens it;
                        // [npc, 2 buy | 3 sell, value, entry, grid index, seed, count] trades
                return shop(in, link, replies);
            case 15110: // top-up, never paid: the account's record
            case 15111: // [name] another player's
            case 15120: // a card, refused
            case 15123: // the histories: 1 top-ups, 2 mall purchases
            case 15126: // the methods and their options
                topUp(opcode, in, link, replies);
                return true;
            default:
                return false;
        }
    }

    private void equipment(DataInputStream in, GameServer.Link link, List<GameServer.Reply> replies)
            throws IOException {
        Kit kit = kit(link);
        TreeMap<Integer, Item> gear = kit.bags.get(7426);
        byte sub = in.readByte();
        int key = sub != 1 ? in.readByte() : 0;
        switch (sub) {
            case 4: { // wear the item at key; what was worn there goes to its bag slot
                Item item = gear.get(key);
                if (item == null || item.place < 0) {
                    replies.add(Maps.notice("Không thể trang bị vật phẩm này"));
                    return;
                }
                gear.remove(key);
                item.bound |= item.bind == 2;
                Item old = kit.worn.put(item.place, item);
                if (old != null) {
                    gear.put(key, old);
                }
                look(link, item.place, item);
                replies.add(worn(kit, 7425));
                replies.add(durability(kit));
                break;
            }
            case 2: { // take off the item in slot key
                int slot = kit.free(7426);
                if (!kit.worn.containsKey(key)) {
                    return;
                }
                if (slot < 0) {
                    replies.add(Maps.notice("Túi đầy"));
                    return;
                }
                gear.put(slot, kit.worn.remove(key));
                look(link, key, null);
                replies.add(worn(kit, 7425));
                break;
            }
            case 3: // throw away the worn item in slot key
                kit.worn.remove(key);
                replies.add(worn(kit, 7425));
                break;
            case 5: // sort: the items close up from slot 0
                sort(gear);
                break;
            case 6: // throw away the item at key
                gear.remove(key);
                break;
            default: // 1: open
                replies.add(worn(kit, 7425));
                replies.add(durability(kit));
                replies.add(capacities(kit));
                break;
        }
        replies.add(list(7426, kit));
    }

    private void bag(int opcode, DataInputStream in, GameServer.Link link, List<GameServer.Reply> replies)
            throws IOException {
        Kit kit = kit(link);
        TreeMap<Integer, Item> items = kit.bags.get(opcode);
        byte sub = in.readByte();
        int key = sub != 1 ? in.readByte() : 0;
        // 7430 throws away with 2 and sorts with 3; the others use with 2, throw away with 4
        // and sort with 5.
        boolean use = sub == 2 && opcode != 7430;
        boolean away = sub == 4 || sub == 2 && opcode == 7430;
        boolean sort = sub == 5 || sub == 3 && opcode == 7430;
        if (use) {
            Item item = items.get(key);
            if (item == null) {
                return;
            }
            mend(item, link);
            if (--item.count > 0) {
                replies.add(single(opcode, item, key));
                return;
            }
            items.remove(key);
        } else if (away) {
            items.remove(key);
        } else if (sort) {
            sort(items);
        } else {
            replies.add(capacities(kit));
        }
        replies.add(list(opcode, kit));
    }

    /**
     * A hotbar slot uses an item: one fewer of it, and the slot cools down (7445: kind 3, an
     * item's slot, run, total, id).
     */
    private void hotbar(int itemId, GameServer.Link link, List<GameServer.Reply> replies) throws IOException {
        Kit kit = kit(link);
        for (TreeMap<Integer, Item> items : kit.bags.values()) {
            for (Map.Entry<Integer, Item> entry : items.entrySet()) {
                if (entry.getValue().itemId == itemId) {
                    mend(entry.getValue(), link);
                    if (--entry.getValue().count <= 0) {
                        items.remove(entry.getKey());
                    }
                    GameServer.Reply timer = new GameServer.Reply(7445);
                    timer.body.writeByte(3);
                    timer.body.writeInt(0);
                    timer.body.writeInt(3);
                    timer.body.writeShort(itemId);
                    replies.add(timer);
                    return;
                }
            }
        }
    }

    /**
     * An item used whose text names the hp it mends ("Hồi 50 máu") raises its user's hp by that, up
     * to his most, told to all as a hit tells it (7186, with the hp it raised); a user at his most
     * is told nothing.
     */
    private void mend(Item item, GameServer.Link link) throws IOException {
        GameServer.Role role = link.role;
        Matcher mends = MENDS.matcher(item.text);
        if (!mends.matches() || role.hp >= GameServer.Role.HP_MOST) {
            return;
        }
        int raised = Math.min(Integer.parseInt(mends.group(1)), GameServer.Role.HP_MOST - role.hp);
        role.hp += raised;
        this.server.broadcast(GameServer.hit(2, role.id, role.hp, -raised), null);
    }

    /** The name of an item the player holds, for his hotbar (1042); "" when none is left. */
    String name(GameServer.Link link, int itemId) {
        for (TreeMap<Integer, Item> items : kit(link).bags.values()) {
            for (Item item : items.values()) {
                if (item.itemId == itemId) {
                    return item.name;
                }
            }
        }
        return "";
    }

    /** 7456: the holes of an item in the equipment bag; the gem set comes from the special bag. */
    private void gems(DataInputStream in, GameServer.Link link, List<GameServer.Reply> replies)
            throws IOException {
        Kit kit = kit(link);
        Item item = kit.bags.get(7426).get((int)in.readByte());
        byte sub = in.readByte();
        int seed = sub == 1 || sub == 3 ? in.readInt() : 0;
        byte hole = sub != 0 ? in.readByte() : 0;
        if (item == null) {
            return;
        }
        byte[] holes = item.holes;
        TreeMap<Integer, Item> special = kit.bags.get(7444);
        if (sub == 3) {
            // a gem chosen for a hole: the client asks to confirm (7475) before it sends it with 1
            GameServer.Reply confirm = new GameServer.Reply(7475);
            confirm.body.writeByte(hole >= 0 && hole < holes.length && holes[hole] == 1 ? 1 : 0);
            replies.add(confirm);
            return;
        }
        // The holes are made in order, so the next one to drill is the count of those made.
        int made = 0;
        while (made < holes.length && holes[made] != 0) {
            made++;
        }
        boolean open = hole >= 0 && hole < holes.length;
        int slot = sub == 1 ? stack(kit, 7444, seed) : -1;
        boolean done = sub == 0 ? made < holes.length
                : sub == 1 ? open && holes[hole] == 1 && slot >= 0
                : sub == 2 && open && holes[hole] == Item.GEM;
        // What the client's confirm names: the cost table of the work (0 drilling, 1 setting,
        // 2 taking out) at the hole, for drilling the count of holes made.
        int cost = cost(sub, sub == 0 ? made : hole);
        if (done && kit.money < cost) {
            replies.add(Maps.notice("Không đủ sò"));
            done = false;
        } else if (done) {
            replies.add(money(kit, -cost));
        }
        if (done && sub == 0) { // drill the next hole
            holes[made] = 1;
        } else if (done && sub == 1) {
            // set the gem of this item id from its stack in the special bag; a used-up stack goes
            if (--special.get(slot).count <= 0) {
                special.remove(slot);
            }
            holes[hole] = Item.GEM;
        } else if (done && sub == 2) {
            // take the gem out: back onto its stack, or into a free slot when none is left
            holes[hole] = 1;
            if ((slot = stack(kit, 7444, 501)) >= 0) {
                special.get(slot).count++;
            } else if ((slot = kit.free(7444)) >= 0) {
                special.put(slot, new Item(501, "Đá đỏ", 1, 1, "Đá khảm tăng công", -1));
            }
        }
        GameServer.Reply reply = new GameServer.Reply(7456);
        DataOutputStream out = reply.body;
        // The first byte says a gem was used up: the client then drops the gem it had chosen from
        // the list it shows. Drilling and taking out use none; the holes follow either way.
        out.writeByte(done && sub == 1 ? 1 : 0);
        out.writeInt(item.itemId);
        out.writeByte(0);
        out.writeShort(item.icon);
        out.writeShort(0);
        out.writeUTF(item.describe());
        out.writeByte(holes.length);
        out.write(holes);
        replies.add(reply);
    }

    /** The gem cost tables (7577) by the work (0 drilling, 1 setting, 2 taking out) and the hole. */
    private static int cost(int table, int hole) {
        return (table + 1) * (hole + 1) * 100;
    }

    /**
     * The stall: 1 mine, 2 my bag for it, 3 take off, 4 price, 5 open, 6 close, 7 another's, 8 buy,
     * 9 viewing another's.
     */
    private void stall(DataInputStream in, GameServer.Link link, List<GameServer.Reply> replies)
            throws IOException {
        Kit kit = kit(link);
        byte sub = in.readByte();
        switch (sub) {
            case 1:
                replies.add(offers(11281, kit));
                break;
            case 2: { // the equipment bag, the items not in the stall
                in.readByte();
                GameServer.Reply reply = new GameServer.Reply(11282);
                TreeMap<Integer, Item> gear = kit.bags.get(7426);
                reply.body.writeByte(0);
                reply.body.writeByte(kit.sizes.get(7426));
                reply.body.writeByte(gear.size());
                for (Map.Entry<Integer, Item> entry : gear.entrySet()) {
                    entry.getValue().write(reply.body, entry.getKey());
                }
                replies.add(reply);
                break;
            }
            case 3: { // an item back from the stall to the bag
                int key = in.readByte();
                Offer offer = kit.offers.remove(key);
                if (offer != null && kit.free(7426) >= 0) {
                    kit.bags.get(7426).put(kit.free(7426), offer.item);
                    replies.add(refresh(key, null));
                }
                break;
            }
            case 4: { // a new price
                int key = in.readByte();
                Offer offer = kit.offers.get(key);
                if (offer != null) {
                    kit.offers.put(key, offer = new Offer(offer.item, in.readInt()));
                    replies.add(refresh(key, offer));
                }
                break;
            }
            case 5: { // open: name, then each item from the bag [kind, bag slot, seed, count, version, price]
                String name = in.readUTF();
                int count = in.readByte();
                for (int i = 0; i < count; i++) {
                    in.readByte();
                    int slot = in.readByte();
                    in.readInt();
                    int many = in.readByte();
                    in.readByte();
                    int price = in.readInt();
                    Item item = kit.bags.get(7426).get(slot);
                    if (item != null && many > 0 && many < item.count) {
                        // Part of a stack goes up; the rest stays in the bag.
                        item.count -= many;
                        item = new Item(item.itemId, item.name, item.quality, many, item.text, item.place);
                    } else {
                        item = kit.bags.get(7426).remove(slot);
                    }
                    if (item != null) {
                        int next = kit.offers.isEmpty() ? 0 : kit.offers.lastKey() + 1;
                        kit.offers.put(next, new Offer(item, price));
                    }
                }
                kit.stall = name;
                this.server.broadcast(opened(link.role.id, name), null);
                break;
            }
            case 6: // close
                kit.stall = null;
                this.server.broadcast(opened(link.role.id, null), null);
                break;
            case 7: { // another player's stall
                GameServer.Link owner = owner(in.readInt());
                if (owner != null) {
                    replies.add(offers(11285, kit(owner)));
                }
                break;
            }
            case 8: { // buy: owner, stall slot, item id; the buyer pays the price, the seller gets it
                GameServer.Link owner = owner(in.readInt());
                int key = in.readByte();
                Kit seller = owner != null ? kit(owner) : null;
                Offer offer = seller != null && seller.stall != null ? seller.offers.get(key) : null;
                int slot = kit.free(7426);
                if (offer == null || slot < 0) {
                    replies.add(Maps.notice("Không mua được vật phẩm này"));
                    break;
                }
                if (kit.money < offer.price) {
                    replies.add(Maps.notice("Không đủ sò"));
                    break;
                }
                seller.offers.remove(key);
                kit.bags.get(7426).put(slot, offer.item);
                replies.add(money(kit, -offer.price));
                owner.send(money(seller, offer.price));
                replies.add(refresh(key, null));
                break;
            }
            case 9: // viewing another's stall [mode]: its list is asked for with 7; one's own shelf stays
                in.readByte();
                break;
            default:
                break;
        }
    }

    private GameServer.Link owner(int id) {
        for (GameServer.Link other : this.server.online) {
            if (other.role != null && other.role.id == id) {
                return other;
            }
        }
        return null;
    }

    /** 11281 (mine) and 11285 (another's): count, then the name and each item with its price. */
    private static GameServer.Reply offers(int opcode, Kit kit) throws IOException {
        GameServer.Reply reply = new GameServer.Reply(opcode);
        reply.body.writeByte(kit.offers.size());
        if (!kit.offers.isEmpty()) {
            reply.body.writeUTF(kit.stall != null ? kit.stall : "");
            for (Map.Entry<Integer, Offer> entry : kit.offers.entrySet()) {
                reply.body.writeByte(0);
                entry.getValue().item.write(reply.body, entry.getKey());
                reply.body.writeInt(entry.getValue().price);
            }
        }
        return reply;
    }

    /** 11284: one stall slot gets a new price, or is gone (offer null). */
    private static GameServer.Reply refresh(int key, Offer offer) throws IOException {
        GameServer.Reply reply = new GameServer.Reply(11284);
        reply.body.writeByte(0);
        reply.body.writeByte(key);
        reply.body.writeByte(offer != null ? 1 : 0);
        if (offer != null) {
            reply.body.writeInt(offer.price);
        }
        return reply;
    }

    /** 11283: a player's stall opened under a name, or closed (name null). */
    private static GameServer.Reply opened(int id, String name) throws IOException {
        GameServer.Reply reply = new GameServer.Reply(11283);
        reply.body.writeInt(id);
        reply.body.writeByte(name != null ? 1 : 0);
        if (name != null) {
            reply.body.writeUTF(name);
        }
        return reply;
    }

    /** 7446: an item offered to a team for a roll: the roll's id, the item, the time to answer in (ms). */
    static GameServer.Reply offered(int roll, Item item, int time) throws IOException {
        GameServer.Reply reply = new GameServer.Reply(7446);
        reply.body.writeShort(roll);
        reply.body.writeUTF(item.name);
        reply.body.writeByte(item.quality);
        reply.body.writeByte(item.count);
        reply.body.writeShort(item.icon);
        reply.body.writeUTF(item.text);
        reply.body.writeByte(item.bind);
        reply.body.writeInt(time);
        reply.body.writeShort(item.count);
        return reply;
    }

    /** A chat line with each item tag the client put in it made a link to the item: #S<quality>F<id>[name]. */
    String links(GameServer.Link link, String text) {
        Kit kit = kit(link);
        Matcher tag = Pattern.compile("\\[([" + TAGS + "])(\\d{1,3})\\]").matcher(text);
        StringBuffer line = new StringBuffer();
        while (tag.find()) {
            int bag = TAGS.indexOf(tag.group(1));
            Item item = (bag == 0 ? kit.worn : kit.bags.get(TAGGED[bag])).get(Integer.parseInt(tag.group(2)));
            String shown = tag.group();
            if (item != null) {
                int id = this.server.nextId();
                this.shown.put(id, item);
                shown = "#S" + item.quality + "F" + id + "[" + item.name + "]";
            }
            tag.appendReplacement(line, Matcher.quoteReplacement(shown));
        }
        tag.appendTail(line);
        return line.toString();
    }

    /**
     * 7462: an item shown in chat; gear in detail (level, attack, defence, magic, speed, binding
     * 1 none, seal, durability), the rest by its quality and text; then what the shop pays for it.
     */
    private static GameServer.Reply shownItem(Item item) throws IOException {
        if (item == null) {
            return Maps.notice("Vật phẩm không còn");
        }
        GameServer.Reply reply = new GameServer.Reply(7462);
        reply.body.writeUTF(item.name);
        reply.body.writeByte(item.place >= 0 ? 1 : 0);
        if (item.place >= 0) {
            // The level it needs (1 for every item here), then no attributes.
            for (int value : new int[] {1, 0, 0, 0, 0}) {
                reply.body.writeShort(value);
            }
            reply.body.writeByte(item.bind);
            reply.body.writeByte(0);
            reply.body.writeShort(100);
        } else {
            reply.body.writeByte(item.quality);
            reply.body.writeUTF(item.describe());
        }
        reply.body.writeInt(SELL_PRICE);
        return reply;
    }

    /** Top-up's one method, a card: its type, its name, and the amounts it takes. */
    static final byte CARD = 1;
    static final String CARD_NAME = "Thẻ cào";
    static final int[] CARD_AMOUNTS = {10000, 20000};

    /**
     * Top-up, which is never paid: 15126 lists the methods (15112), 15110 and 15111 [name] give
     * the record the card request is filled from (15110), a card (15120) is refused with its
     * points unchanged, and 15123 [1 | 2] shows the top-ups (none) or the mall's sales (15124).
     */
    private void topUp(int opcode, DataInputStream in, GameServer.Link link, List<GameServer.Reply> replies)
            throws IOException {
        if (opcode == 15126) {
            replies.add(methods());
        } else if (opcode == 15110 || opcode == 15111) {
            GameServer.Link owner = opcode == 15110 ? link : this.server.find(in.readUTF());
            if (owner == null) {
                replies.add(Maps.notice("Không có người chơi này"));
                return;
            }
            // The account, its character, its points, the character's gender and the points again,
            // as the short the client keeps them in.
            int points = kit(owner).points;
            GameServer.Reply reply = new GameServer.Reply(15110);
            reply.body.writeUTF(owner.account.name);
            reply.body.writeInt(owner.role.id);
            reply.body.writeInt(points);
            reply.body.writeByte(owner.role.gender);
            reply.body.writeShort(points);
            replies.add(reply);
        } else if (opcode == 15120) {
            replies.add(Maps.notice("Thẻ không hợp lệ, nạp thất bại"));
        } else {
            List<String> lines = in.readByte() == 2 ? kit(link).bought : new ArrayList<String>();
            GameServer.Reply reply = new GameServer.Reply(15124);
            reply.body.writeUTF(lines.isEmpty() ? "Chưa có giao dịch nào" : String.join("\n", lines));
            replies.add(reply);
        }
    }

    /** 15112: the top-up methods and their options, which the client keeps for "Loại hình nạp". */
    private static GameServer.Reply methods() throws IOException {
        GameServer.Reply reply = new GameServer.Reply(15112);
        reply.body.writeByte(1);
        reply.body.writeByte(CARD);
        reply.body.writeUTF(CARD_NAME);
        reply.body.writeUTF("Nạp bằng thẻ cào, chọn mệnh giá");
        reply.body.writeByte(CARD_AMOUNTS.length);
        for (int option = 0; option < CARD_AMOUNTS.length; option++) {
            String amount = CARD_AMOUNTS[option] / 1000 + "k";
            reply.body.writeByte(option + 1);
            reply.body.writeUTF(CARD_NAME + " " + amount);
            reply.body.writeByte(CARD);
            reply.body.writeUTF("Thẻ " + amount);
            reply.body.writeInt(CARD_AMOUNTS[option]);
            reply.body.writeUTF("Thẻ cào mệnh giá " + amount + ": nhập số seri và mã thẻ");
        }
        return reply;
    }

    /** 15109: 1 the mall data when the client's version is not this one; 2 buy with points. */
    private void mall(DataInputStream in, GameServer.Link link, List<GameServer.Reply> replies)
            throws IOException {
        Kit kit = kit(link);
        byte sub = in.readByte();
        if (sub == 1) {
            GameServer.Reply reply = new GameServer.Reply(15109);
            DataOutputStream out = reply.body;
            GameServer.Reply points = new GameServer.Reply(15106);
            points.body.writeInt(kit.points);
            if (in.readShort() == MALL_VERSION) {
                out.writeByte(0);
                replies.add(reply);
                replies.add(points);
                return;
            }
            out.writeByte(1);
            out.writeShort(MALL_VERSION);
            out.writeByte(1); // the bag expansions sold: name, bag
            out.writeUTF("Túi trang bị");
            out.writeByte(56);
            out.writeByte(1);
            out.writeUTF("Shop KNB");
            out.writeUTF("Thuốc");
            out.writeShort(MALL.length);
            for (Ware ware : MALL) {
                out.writeInt(ware.item.itemId);
                out.writeUTF(ware.item.name);
                out.writeByte(ware.item.quality);
                out.writeShort(ware.item.icon);
                out.writeUTF(ware.item.text);
                out.writeInt(ware.price);
                out.writeShort(0);
                out.writeByte(MALL_MOST); // the most bought at once ("Mua nhiều")
                out.writeShort(1);
            }
            replies.add(reply);
            replies.add(points);
            return;
        }
        if (sub != 2) {
            return;
        }
        int itemId = in.readInt();
        int count = in.readByte();
        Ware ware = null;
        for (Ware each : MALL) {
            ware = each.item.itemId == itemId ? each : ware;
        }
        int slot = kit.free(7429);
        if (ware == null || count < 1 || count > MALL_MOST || slot < 0 || kit.points < ware.price * count) {
            replies.add(Maps.notice("Không đủ điểm"));
            return;
        }
        kit.points -= ware.price * count;
        kit.bought.add(ware.item.name + " x" + count + ": " + ware.price * count + " KNB");
        Item item = new Item(ware.item.itemId, ware.item.name, ware.item.quality, count, ware.item.text, -1);
        kit.bags.get(7429).put(slot, item);
        GameServer.Reply points = new GameServer.Reply(15106);
        points.body.writeInt(kit.points);
        replies.add(points);
    }

    private boolean shop(DataInputStream in, GameServer.Link link, List<GameServer.Reply> replies)
            throws IOException {
        int size = in.available();
        if (size < 10 || in.readInt() != Quests.ELDER) {
            return false;
        }
        byte flag = in.readByte();
        Kit kit = kit(link);
        if (size == 10 && flag == Quests.TALK && in.readInt() == Quests.SHOP) {
            replies.add(goodsTalk());
            return true;
        }
        if (size == 10 && flag == GOODS_TALK) {
            replies.add(shopWindow(kit));
            return true;
        }
        if (size != 19 || flag != 2 && flag != 3) {
            return false;
        }
        in.readInt();
        in.readByte();
        in.readByte();
        int seed = in.readInt();
        int count = in.readInt();
        if (flag == 2) {
            Ware ware = null;
            for (Ware[] tab : SHOP) {
                for (Ware each : tab) {
                    ware = each.item.itemId == seed ? each : ware;
                }
            }
            int bag = ware != null && ware.item.place >= 0 ? 7426 : 7429;
            int slot = ware != null ? stack(kit, bag, ware.item.itemId) : -1;
            slot = slot >= 0 ? slot : kit.free(bag);
            if (ware == null || count < 1 || slot < 0) {
                replies.add(Maps.notice("Không mua được vật phẩm này"));
                return true;
            }
            if (kit.money < ware.price * count) {
                replies.add(Maps.notice("Không đủ sò"));
                return true;
            }
            Item item = kit.bags.get(bag).get(slot);
            if (item == null) {
                kit.bags.get(bag).put(slot, item = new Item(ware.item.itemId, ware.item.name,
                        ware.item.quality, 0, ware.item.text, ware.item.place));
            }
            item.count += count;
            replies.add(money(kit, -ware.price * count));
            return true;
        }
        int tab = seed >> 8;
        TreeMap<Integer, Item> items = tab >= 0 && tab < SELL_BAGS.length ? kit.bags.get(SELL_BAGS[tab]) : null;
        Item item = items != null ? items.get(seed & 0xFF) : null;
        if (item == null || count < 1 || count > item.count) {
            replies.add(Maps.notice("Không bán được vật phẩm này"));
            return true;
        }
        if ((item.count -= count) == 0) {
            items.remove(seed & 0xFF);
        }
        replies.add(money(kit, SELL_PRICE * count));
        replies.add(shopWindow(kit));
        return true;
    }

    /** The slot of a stack of this item in the bag, or -1. */
    private static int stack(Kit kit, int bag, int itemId) {
        for (Map.Entry<Integer, Item> entry : kit.bags.get(bag).entrySet()) {
            if (entry.getValue().itemId == itemId) {
                return entry.getKey();
            }
        }
        return -1;
    }

    /** 1027 [2, amount]: the hero's sò change by amount. */
    private static GameServer.Reply money(Kit kit, int amount) throws IOException {
        kit.money += amount;
        GameServer.Reply reply = new GameServer.Reply(1027);
        reply.body.writeByte(2);
        reply.body.writeInt(amount);
        return reply;
    }

    /** Sò a player pays (a guild's upgrade): 1027, or null when he has too few. */
    GameServer.Reply pay(GameServer.Link link, int amount) throws IOException {
        Kit kit = kit(link);
        return kit.money < amount ? null : money(kit, -amount);
    }

    /**
     * 6657: the elder's words on his goods (type 11, its own flag) with one option, his shop; the
     * shop's "Quay lại" goes back two windows, past these words, to his first one.
     */
    private static GameServer.Reply goodsTalk() throws IOException {
        GameServer.Reply reply = new GameServer.Reply(6657);
        reply.body.writeByte(11);
        reply.body.writeByte(GOODS_TALK);
        reply.body.writeUTF("Ta có thuốc và trang bị, con cần gì cứ xem.");
        reply.body.writeByte(1);
        reply.body.writeInt(Quests.SHOP);
        reply.body.writeUTF("Xem hàng");
        return reply;
    }

    /**
     * 6657: the shop window (type 13, no options) and its lists as GameWorld.readShopLists reads
     * them: the goods by tab, the bags to sell from, an empty storage.
     */
    private static GameServer.Reply shopWindow(Kit kit) throws IOException {
        GameServer.Reply reply = new GameServer.Reply(6657);
        DataOutputStream out = reply.body;
        out.writeByte(13);
        out.writeByte(Quests.TALK);
        out.writeUTF("Mua bán");
        out.writeByte(0);
        out.writeByte(SHOP.length);
        for (int tab = 0; tab < SHOP.length; tab++) {
            out.writeUTF(SHOP_TABS[tab]);
            out.writeByte(SHOP[tab].length);
            for (int i = 0; i < SHOP[tab].length; i++) {
                out.writeByte(i);
                goods(out, SHOP[tab][i].item.itemId, SHOP[tab][i].item, 1, SHOP[tab][i].price);
            }
        }
        out.writeByte(SELL_BAGS.length);
        for (int tab = 0; tab < SELL_BAGS.length; tab++) {
            TreeMap<Integer, Item> items = kit.bags.get(SELL_BAGS[tab]);
            out.writeUTF(SELL_TABS[tab]);
            out.writeByte(kit.sizes.get(SELL_BAGS[tab]));
            out.writeByte(items.size());
            for (Map.Entry<Integer, Item> entry : items.entrySet()) {
                out.writeByte(entry.getKey());
                goods(out, tab << 8 | entry.getKey(), entry.getValue(), entry.getValue().count, SELL_PRICE);
            }
        }
        out.writeByte(0);
        out.writeByte(0);
        return reply;
    }

    static void goods(DataOutputStream out, int seed, Item item, int count, int price) throws IOException {
        out.writeInt(seed);
        out.writeUTF(item.name);
        out.writeByte(item.quality);
        out.writeShort(item.icon);
        out.writeShort(count);
        out.writeInt(price);
        // The most bought at once ("Mua nhiều"): goods that stack (not gear), as in the mall.
        out.writeByte(item.place < 0 ? MALL_MOST : 0);
        out.writeUTF(item.text);
        out.writeByte(item.bind);
        out.writeByte(item.bound ? 1 : 0);
        // The slot it is worn in (-1: none) and the level it needs, as Item.write sends them.
        out.writeByte(item.place);
        out.writeShort(1);
    }

    /** The bag a 7447 expansion names. */
    private static int expanded(byte code) {
        switch (code) {
            case 36:
                return 7427;
            case 37:
                return 7430;
            case 38:
                return 7429;
            case 39:
                return 7444;
            default:
                return 7426;
        }
    }

    private static void sort(TreeMap<Integer, Item> items) {
        List<Item> all = new ArrayList<Item>(items.values());
        items.clear();
        for (int slot = 0; slot < all.size(); slot++) {
            items.put(slot, all.get(slot));
        }
    }

    /** A bag's list, as 7426 and 7427/7429/7430/7444 carry it: type, title, size, items. */
    private static GameServer.Reply list(int opcode, Kit kit) throws IOException {
        GameServer.Reply reply = new GameServer.Reply(opcode);
        TreeMap<Integer, Item> items = kit.bags.get(opcode);
        reply.body.writeByte(TYPES.get(opcode));
        reply.body.writeUTF("");
        reply.body.writeByte(kit.sizes.get(opcode));
        reply.body.writeByte(items.size());
        for (Map.Entry<Integer, Item> entry : items.entrySet()) {
            entry.getValue().write(reply.body, entry.getKey());
        }
        return reply;
    }

    /** 6659: one entry of the bag panel showing (10, 36, 37, 38, 39 by bag) is replaced. */
    private static GameServer.Reply single(int opcode, Item item, int slot) throws IOException {
        GameServer.Reply reply = new GameServer.Reply(6659);
        int[] panels = {7426, 10, 7427, 36, 7430, 37, 7429, 38, 7444, 39};
        for (int i = 0; i < panels.length; i += 2) {
            if (panels[i] == opcode) {
                reply.body.writeByte(panels[i + 1]);
            }
        }
        item.write(reply.body, slot);
        for (int value : new int[] {1, 0, 0, 0, 0}) { // level, attack, defence, magic, speed
            reply.body.writeShort(value);
        }
        return reply;
    }

    /** 7425: the worn items, keyed by equipment slot; 7442 the same to one who inspects their wearer. */
    static GameServer.Reply worn(Kit kit, int opcode) throws IOException {
        GameServer.Reply reply = new GameServer.Reply(opcode);
        reply.body.writeByte(1);
        reply.body.writeUTF("");
        reply.body.writeByte(9);
        reply.body.writeByte(kit.worn.size());
        for (Map.Entry<Integer, Item> entry : kit.worn.entrySet()) {
            entry.getValue().write(reply.body, entry.getKey());
        }
        return reply;
    }

    /**
     * 7458 after a kill with a weapon worn, or null with none: its id, then its boss counter (kills,
     * kills a level, level) and its race counter (kills, kills for the next level, level), each
     * with what its level gives when it is above 0.
     */
    GameServer.Reply killed(GameServer.Link link) throws IOException {
        Item weapon = kit(link).worn.get(WEAPON);
        if (weapon == null) {
            return null;
        }
        weapon.levels[1] = (byte)(++weapon.kills / RACE_KILLS);
        GameServer.Reply reply = new GameServer.Reply(7458);
        DataOutputStream out = reply.body;
        out.writeInt(weapon.itemId);
        out.writeInt(0);
        out.writeInt(BOSS_KILLS);
        out.writeByte(weapon.levels[0]);
        if (weapon.levels[0] > 0) {
            out.writeUTF("Công +" + weapon.levels[0]);
        }
        out.writeInt(weapon.kills);
        out.writeInt((weapon.levels[1] + 1) * RACE_KILLS);
        out.writeByte(weapon.levels[1]);
        if (weapon.levels[1] > 0) {
            out.writeUTF("Công +" + weapon.levels[1]);
        }
        return reply;
    }

    /** 7431: the durability of each worn item. */
    private static GameServer.Reply durability(Kit kit) throws IOException {
        GameServer.Reply reply = new GameServer.Reply(7431);
        reply.body.writeByte(kit.worn.size());
        for (int slot : kit.worn.keySet()) {
            reply.body.writeByte(slot);
            reply.body.writeShort(100);
        }
        return reply;
    }

    /** 7449: the sizes of the equipment, treasure, quest and special bags. */
    private static GameServer.Reply capacities(Kit kit) throws IOException {
        GameServer.Reply reply = new GameServer.Reply(7449);
        for (int bag : new int[] {7426, 7427, 7430, 7444}) {
            reply.body.writeByte(kit.sizes.get(bag));
        }
        return reply;
    }

    /** 7440: everyone on the map sees the new look of a slot (item null: taken off). */
    private void look(GameServer.Link link, int slot, Item item) throws IOException {
        if (slot != HEAD && slot != BODY && slot != WEAPON) {
            return;
        }
        GameServer.Reply reply = new GameServer.Reply(7440);
        DataOutputStream out = reply.body;
        out.writeInt(link.role.id);
        out.writeByte(slot);
        out.writeByte(item != null ? 0 : 1);
        if (item != null) {
            if (slot == WEAPON) {
                out.writeShort(item.icon);
                out.writeShort(item.icon);
                out.writeShort(1);
            } else {
                out.writeByte(0);
            }
            out.writeShort(item.itemId);
            for (int i = 0; i < 4; i++) {
                out.writeShort(item.icon);
            }
        } else if (slot != WEAPON) {
            for (int i = 0; i < 3; i++) {
                out.writeShort(0);
            }
        }
        this.server.broadcast(reply, null);
    }

    /** 11282: a bag as the elder's post shows it, to attach an item from: [kind 0, size, n, n × item]. */
    GameServer.Reply postBag(GameServer.Link link, int bag) throws IOException {
        GameServer.Reply reply = new GameServer.Reply(11282);
        reply.body.writeByte(0);
        reply.body.writeByte(kit(link).sizes.get(bag));
        writeBag(link, bag, reply.body);
        return reply;
    }

    /** Takes count of the item at slot of a bag out for a letter: its name, or null when it is no longer there. */
    String post(GameServer.Link link, int bag, int slot, int itemId, int count) {
        TreeMap<Integer, Item> items = kit(link).bags.get(bag);
        Item item = items.get(slot);
        if (item == null || item.itemId != itemId || count < 1 || count > item.count) {
            return null;
        }
        if ((item.count -= count) == 0) {
            items.remove(slot);
        }
        return item.name;
    }
}
