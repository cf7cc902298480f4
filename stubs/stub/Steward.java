/*
 * Part of the plain stand-in for the game's servers (see GameServer): the village's second NPC,
 * the steward, and the windows he opens (6657): the storage, an exchange of materials for goods,
 * the hero's letters kept at him, the skills he teaches, a quest offered as a page, a list of
 * choices and a form.
 */
package stub;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Steward implements GameServer.Part {
    /** The steward, "Quản gia", and where he stands on map 1 (column, row). */
    static final int NPC = 2, COLUMN = 16, ROW = 3;
    /**
     * His options' values, each naming the window it opens; the quest's is its page's count (the
     * page's one option), which the client drops from his options once the quest is taken, and
     * the mailbox's is the one the client sends to see the letters again.
     */
    static final int BYE = 0, QUEST = 1, STORE = 10, SKILLS = 12, EXCHANGE = 17, FORM = 23, LIST = 113, MAILBOX = 800000;
    /**
     * The flags of his windows, which come back with their requests: his talk, the storage (the
     * client sends 10 to take out, 21 to 25 to put in from a bag tab), the exchange, the mailbox,
     * the skills, the quest page, the list, the form and the letter form's answer.
     */
    static final byte TALK = 1, STORAGE = 10, TRADE = 17, LETTERS = 16, TEACH = 12, PAGE = 15, CHOICES = 113, ASK = 30, ANSWER = 20;
    /** The most the storage keeps. */
    static final int STORAGE_SIZE = 16;
    /** The mailbox's options: the list offers 0, 1, 2, 4, 5, an open letter 3 (with an attachment), 4 and 5. */
    static final String[] MAIL_OPTIONS = {"Kiểm tra", "Trang cuối", "Trang tiếp", "Lấy ra", "Trả lời", "Xóa"};
    /** Letters on a mailbox page. */
    static final int PAGE_SIZE = 5;

    /** An exchange: the goods, and the materials with how many of each it takes. */
    static final class Recipe {
        final Goods.Item goods;
        final String[] materials;
        final int[] needed;

        Recipe(Goods.Item goods, String[] materials, int[] needed) {
            this.goods = goods;
            this.materials = materials;
            this.needed = needed;
        }
    }

    static final Recipe[] RECIPES = {
        new Recipe(new Goods.Item(502, "Đá xanh", 2, 1, "Đá khảm tăng thủ", -1), new String[] {"Đá đỏ"}, new int[] {3}),
        new Recipe(new Goods.Item(303, "Bùa hộ mệnh", 2, 1, "Bùa giữ mình", -1), new String[] {"Túi vàng", "Ngọc trai"}, new int[] {1, 1}),
    };
    /** The places "Hỏi đường" tells the way to: name, column, row; the tab each is listed under (0 people, 1 ways). */
    static final Object[][] PLACES = {
        {"Trưởng làng", Quests.ELDER_COLUMN, Quests.ELDER_ROW, 0},
        {"Quản gia", COLUMN, ROW, 0},
        {"Lối sang Rừng", Maps.MAPS[0][3], Maps.MAPS[0][4], 1},
    };
    /** The quest his page offers. */
    static final Quests.Quest HERBS = new Quests.Quest(2, "Tìm thảo dược", "Quản gia cần thảo dược trong rừng.", "Hái 3 Thảo dược", 1, 50, 30);

    /** What a storage cell keeps: the item, and the bag it was put in from. */
    private static final class Kept {
        final int bag;
        final Goods.Item item;

        Kept(int bag, Goods.Item item) {
            this.bag = bag;
            this.item = item;
        }
    }

    /** What each character keeps in the storage, by cell. */
    private final Map<GameServer.Role, TreeMap<Integer, Kept>> stored = new HashMap<GameServer.Role, TreeMap<Integer, Kept>>();
    /** The mailbox page each player looks at. */
    private final Map<GameServer.Link, Integer> pages = new HashMap<GameServer.Link, Integer>();
    private final GameServer server;

    Steward(GameServer server) {
        this.server = server;
    }

    @Override
    public boolean handle(int opcode, DataInputStream in, GameServer.Link link, List<GameServer.Reply> replies)
            throws IOException {
        // [npc, 0] talks to him; [npc, TALK, value, option] opens an option's window, and
        // [npc, TALK, MAILBOX] the mailbox again; the rest acts in a window of that flag.
        int size = in.available();
        if (opcode != 11521 || size < 5 || in.readInt() != NPC) {
            return false;
        }
        byte flag = in.readByte();
        int value = size == 5 ? -1 : in.readInt();
        if (size == 5 || flag == TALK) {
            open(value, link, replies);
            return true;
        }
        switch (flag) {
            case STORAGE: case 21: case 22: case 23: case 24: case 25: {
                in.readByte();
                int index = in.readByte();
                in.readInt();
                keep(flag, index, in.readInt(), link, replies);
                return true;
            }
            case TRADE:
                in.readByte();
                exchange(in.readInt(), link, replies);
                return true;
            case LETTERS: {
                byte action = in.readByte();
                int id = in.readInt();
                mail(action, id, link, replies);
                return true;
            }
            case TEACH: {
                in.readByte();
                teach(in.readInt(), link, replies);
                return true;
            }
            case PAGE:
                if (!this.server.quests.taken(link).contains(HERBS)) {
                    this.server.quests.taken(link).add(HERBS);
                    replies.add(Quests.accepted(HERBS));
                    replies.add(Maps.notice("Đã nhận nhiệm vụ " + HERBS.name));
                }
                return true;
            case CHOICES: {
                in.readByte();
                int place = in.readInt();
                replies.add(Maps.notice(place >= 0 && place < PLACES.length ? PLACES[place][0] + " ở ô ("
                        + PLACES[place][1] + ", " + PLACES[place][2] + ")" : "Không rõ nơi này"));
                return true;
            }
            case ASK: { // the form: to whom, the greeting
                String[] fields = new String[in.readByte()];
                for (int i = 0; i < fields.length; i++) {
                    fields[i] = in.readUTF();
                }
                GameServer.Link other = fields.length == 2 ? this.server.find(fields[0]) : null;
                if (other == null) {
                    replies.add(Maps.notice("Không tìm thấy " + (fields.length > 0 ? fields[0] : "")));
                    return true;
                }
                other.send(Maps.notice(link.role.name + " chúc: " + fields[1]));
                replies.add(Maps.notice("Đã chuyển lời chúc đến " + other.role.name));
                return true;
            }
            case ANSWER: { // the letter form opened by "Trả lời": [5, to, title, text], sent as the post sends it
                in.readByte();
                GameServer.Reply letter = new GameServer.Reply(23815);
                letter.body.writeUTF(in.readUTF());
                letter.body.writeUTF(in.readUTF());
                letter.body.writeUTF(in.readUTF());
                handOn(this.server.social, letter, link, replies);
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * The window of one of his options; at first his talk (6657 type 10, whose chosen option's
     * name the client keeps as the next window's title), and a goodbye closes it (6660).
     */
    private void open(int value, GameServer.Link link, List<GameServer.Reply> replies) throws IOException {
        switch (value) {
            case STORE:
                replies.add(storage(link));
                break;
            case EXCHANGE:
                replies.add(exchanges(link));
                break;
            case MAILBOX:
                replies.add(mailbox(link));
                break;
            case SKILLS:
                replies.add(skills(link));
                break;
            case QUEST: {
                GameServer.Reply window = window(15, PAGE, "Nhiệm vụ", new String[] {"Nhận nhiệm vụ"});
                DataOutputStream out = window.body;
                out.writeUTF(HERBS.name);
                out.writeShort(HERBS.level);
                out.writeUTF(HERBS.description + " " + HERBS.step + ".");
                out.writeInt(HERBS.money);
                out.writeInt(HERBS.exp);
                out.writeByte(1);
                replies.add(window);
                break;
            }
            case LIST: {
                GameServer.Reply window = window(-12, CHOICES, "Hỏi đường", new String[] {"Hỏi đường"});
                window.body.writeByte(2);
                window.body.writeUTF("Người");
                window.body.writeUTF("Lối đi");
                window.body.writeByte(PLACES.length);
                for (int place = 0; place < PLACES.length; place++) {
                    unit(window.body, place, (String)PLACES[place][0], 0, false, (Integer)PLACES[place][3], "");
                }
                replies.add(window);
                break;
            }
            case FORM: {
                GameServer.Reply window = window(23, ASK, "Gửi lời chúc", new String[0]);
                window.body.writeByte(2);
                window.body.writeUTF("Người nhận");
                window.body.writeByte(12);
                window.body.writeUTF("Lời chúc");
                window.body.writeByte(30);
                replies.add(window);
                break;
            }
            case BYE:
                replies.add(new GameServer.Reply(6660));
                break;
            default: {
                boolean offers = !this.server.quests.taken(link).contains(HERBS);
                List<String> names = new ArrayList<String>();
                List<Integer> values = new ArrayList<Integer>();
                String[] all = {"Kho đồ", "Đổi vật phẩm", "Hộp thư", "Học kỹ năng", "Nhiệm vụ: " + HERBS.name, "Hỏi đường", "Gửi lời chúc", "Tạm biệt"};
                int[] opens = {STORE, EXCHANGE, MAILBOX, SKILLS, QUEST, LIST, FORM, BYE};
                for (int i = 0; i < all.length; i++) {
                    if (opens[i] != QUEST || offers) {
                        names.add(all[i]);
                        values.add(opens[i]);
                    }
                }
                GameServer.Reply window = new GameServer.Reply(6657);
                window.body.writeByte(10);
                window.body.writeByte(TALK);
                window.body.writeUTF("Ta giữ kho, đổi đồ, giữ thư và dạy võ cho dân làng.");
                window.body.writeByte(names.size());
                for (int i = 0; i < names.size(); i++) {
                    window.body.writeInt(values.get(i));
                    window.body.writeUTF(names.get(i));
                }
                // No option chains a step; the quest page's taking drops its option with these.
                window.body.write(new byte[names.size()]);
                replies.add(window);
            }
        }
    }

    /** 6657: a window of that type and flag, its text and its options (valued by their order). */
    private static GameServer.Reply window(int type, byte flag, String text, String[] options) throws IOException {
        GameServer.Reply window = new GameServer.Reply(6657);
        window.body.writeByte(type);
        window.body.writeByte(flag);
        window.body.writeUTF(text);
        window.body.writeByte(options.length);
        for (int i = 0; i < options.length; i++) {
            window.body.writeInt(i);
            window.body.writeUTF(options[i]);
        }
        return window;
    }

    /** A skill or choice row, as GameWorld.readRows reads it. */
    private static void unit(DataOutputStream out, int id, String name, int level, boolean passive, int tab, String text)
            throws IOException {
        out.writeInt(id);
        out.writeUTF(name);
        out.writeShort(id);
        out.writeByte(level);
        out.writeBoolean(passive);
        out.writeByte(tab);
        out.writeUTF(text);
    }

    // ---- the storage ----

    private TreeMap<Integer, Kept> stored(GameServer.Link link) {
        TreeMap<Integer, Kept> kept = this.stored.get(link.role);
        if (kept == null) {
            this.stored.put(link.role, kept = new TreeMap<Integer, Kept>());
        }
        return kept;
    }

    /**
     * 6657: the storage (type 13, flag 10) and its lists as GameWorld.readShopLists reads them:
     * nothing on sale, the bags to put in from (a tab each, as the elder's shop buys from them),
     * and what is kept.
     */
    private GameServer.Reply storage(GameServer.Link link) throws IOException {
        GameServer.Reply window = window(13, STORAGE, "Kho đồ", new String[0]);
        DataOutputStream out = window.body;
        Goods.Kit kit = this.server.goods.kit(link);
        out.writeByte(0);
        out.writeByte(Goods.SELL_BAGS.length);
        for (int tab = 0; tab < Goods.SELL_BAGS.length; tab++) {
            TreeMap<Integer, Goods.Item> items = kit.bags.get(Goods.SELL_BAGS[tab]);
            out.writeUTF(Goods.SELL_TABS[tab]);
            out.writeByte(kit.sizes.get(Goods.SELL_BAGS[tab]));
            out.writeByte(items.size());
            for (Map.Entry<Integer, Goods.Item> entry : items.entrySet()) {
                out.writeByte(entry.getKey());
                Goods.goods(out, tab << 8 | entry.getKey(), entry.getValue(), entry.getValue().count, 0);
            }
        }
        TreeMap<Integer, Kept> kept = stored(link);
        out.writeByte(STORAGE_SIZE);
        out.writeByte(kept.size());
        for (Map.Entry<Integer, Kept> entry : kept.entrySet()) {
            Goods.Item item = entry.getValue().item;
            out.writeByte(entry.getKey());
            Goods.goods(out, entry.getKey(), item, item.count, 0);
        }
        return window;
    }

    /**
     * Puts count of the item at a bag tab's grid index (flag 21 to 25) into a free cell of the
     * storage, or takes count of what the storage keeps in that cell (flag 10) back to a free slot
     * of the bag it came from (a whole stack moves as it is); the storage again.
     */
    private void keep(byte flag, int index, int count, GameServer.Link link, List<GameServer.Reply> replies)
            throws IOException {
        boolean out = flag == STORAGE;
        TreeMap<Integer, Kept> kept = stored(link);
        Kept cell = out ? kept.get(index) : null;
        TreeMap<Integer, Goods.Item> bag = this.server.goods.kit(link).bags.get(out ? cell != null ? cell.bag : Goods.TRADED
                : Goods.SELL_BAGS[flag - 21]);
        Goods.Item item = out ? cell != null ? cell.item : null : bag.get(index);
        int to = out ? this.server.goods.kit(link).free(cell != null ? cell.bag : Goods.TRADED) : free(kept);
        if (item == null || count < 1 || count > item.count || to < 0) {
            replies.add(Maps.notice(to >= 0 ? "Vật phẩm không còn" : out ? "Túi đã đầy" : "Kho đã đầy"));
            replies.add(storage(link));
            return;
        }
        Goods.Item moved = count == item.count ? item : new Goods.Item(item.itemId, item.name, item.quality, count, item.text, item.place);
        if (moved != item) {
            item.count -= count;
        } else if (out) {
            kept.remove(index);
        } else {
            bag.remove(index);
        }
        if (out) {
            bag.put(to, moved);
        } else {
            kept.put(to, new Kept(Goods.SELL_BAGS[flag - 21], moved));
        }
        replies.add(Maps.notice((out ? "Đã lấy ra " : "Đã cất vào kho ") + moved.name));
        replies.add(storage(link));
    }

    private static int free(TreeMap<Integer, Kept> kept) {
        for (int slot = 0; slot < STORAGE_SIZE; slot++) {
            if (!kept.containsKey(slot)) {
                return slot;
            }
        }
        return -1;
    }

    // ---- the exchange ----

    /** How many of a material the character's bags hold. */
    private int held(Goods.Kit kit, String name) {
        int count = 0;
        for (TreeMap<Integer, Goods.Item> items : kit.bags.values()) {
            for (Goods.Item item : items.values()) {
                count += item.name.equals(name) ? item.count : 0;
            }
        }
        return count;
    }

    /** How many times the character's materials make the recipe's goods. */
    private int times(Goods.Kit kit, Recipe recipe) {
        int times = Integer.MAX_VALUE;
        for (int i = 0; i < recipe.materials.length; i++) {
            times = Math.min(times, held(kit, recipe.materials[i]) / recipe.needed[i]);
        }
        return times;
    }

    /** 6657: the exchange (type 17), its options and a row a recipe. */
    private GameServer.Reply exchanges(GameServer.Link link) throws IOException {
        GameServer.Reply window = window(17, TRADE, "Đổi vật phẩm", new String[] {"Kiểm tra", "Đổi"});
        DataOutputStream out = window.body;
        Goods.Kit kit = this.server.goods.kit(link);
        out.writeByte(RECIPES.length);
        for (int id = 0; id < RECIPES.length; id++) {
            Recipe recipe = RECIPES[id];
            out.writeInt(id);
            out.writeUTF(recipe.goods.name);
            out.writeInt(0xFFFF00);
            out.writeShort(times(kit, recipe));
            StringBuilder note = new StringBuilder(recipe.goods.text).append(". Cần:");
            for (int i = 0; i < recipe.materials.length; i++) {
                note.append(' ').append(recipe.materials[i]).append(' ').append(held(kit, recipe.materials[i])).append('/').append(recipe.needed[i]);
            }
            out.writeUTF(note.toString());
        }
        return window;
    }

    /** "Đổi": the materials leave the bags and the goods go into the potion bag; the exchange again. */
    private void exchange(int id, GameServer.Link link, List<GameServer.Reply> replies) throws IOException {
        Goods.Kit kit = this.server.goods.kit(link);
        Recipe recipe = id >= 0 && id < RECIPES.length ? RECIPES[id] : null;
        int slot = kit.free(Goods.TRADED);
        if (recipe == null || times(kit, recipe) < 1 || slot < 0) {
            replies.add(Maps.notice(slot < 0 ? "Túi đã đầy" : "Vật liệu không đủ"));
            return;
        }
        for (int i = 0; i < recipe.materials.length; i++) {
            int left = recipe.needed[i];
            for (TreeMap<Integer, Goods.Item> items : kit.bags.values()) {
                for (Integer key : new ArrayList<Integer>(items.keySet())) {
                    Goods.Item item = items.get(key);
                    int taken = item.name.equals(recipe.materials[i]) ? Math.min(left, item.count) : 0;
                    left -= taken;
                    if ((item.count -= taken) == 0) {
                        items.remove(key);
                    }
                }
            }
        }
        Goods.Item goods = recipe.goods;
        kit.bags.get(Goods.TRADED).put(slot, new Goods.Item(goods.itemId, goods.name, goods.quality, 1, goods.text, goods.place));
        replies.add(Maps.notice("Đã đổi được " + goods.name));
        replies.add(exchanges(link));
    }

    // ---- the mailbox ----

    /** 6657: the mailbox (type 16), its options, and the letters of the player's page. */
    private GameServer.Reply mailbox(GameServer.Link link) throws IOException {
        GameServer.Reply window = window(16, LETTERS, "Hộp thư", MAIL_OPTIONS);
        DataOutputStream out = window.body;
        List<Social.Mail> letters = this.server.social.letters(link.role.name);
        int first = Math.min(page(link) * PAGE_SIZE, Math.max(0, (letters.size() - 1) / PAGE_SIZE * PAGE_SIZE));
        List<Social.Mail> shown = letters.subList(first, Math.min(letters.size(), first + PAGE_SIZE));
        out.writeByte(shown.size());
        for (Social.Mail letter : shown) {
            String attached = letter.item != null ? letter.item : letter.money > 0 ? letter.money + " sò" : "";
            out.writeInt(letter.id);
            out.writeByte(letter.from.equals(this.server.guide.role.name) ? 0 : 3);
            out.writeInt(letter.read ? 0x808080 : 0);
            out.writeUTF(letter.title);
            out.writeUTF(letter.from);
            out.writeUTF(letter.body);
            out.writeUTF("");
            out.writeUTF(attached);
            out.writeInt(0xFFFFFF);
            out.writeShort(attached.length() > 0 ? 1 : -1);
            out.writeShort(letter.item != null ? 1 : letter.money);
        }
        return window;
    }

    private int page(GameServer.Link link) {
        Integer page = this.pages.get(link);
        return page != null ? page : 0;
    }

    /**
     * A mailbox option on a letter (its id): 4 read it, 0 take its attachment, 3 delete it, as the
     * post's 23816 does (Social); 1 the last page, 2 the next (after the last, the first).
     */
    private void mail(byte action, int id, GameServer.Link link, List<GameServer.Reply> replies) throws IOException {
        int pages = (this.server.social.letters(link.role.name).size() + PAGE_SIZE - 1) / PAGE_SIZE;
        if (action == 1 || action == 2) {
            this.pages.put(link, action == 1 ? Math.max(0, pages - 1) : page(link) + 1 < pages ? page(link) + 1 : 0);
            replies.add(mailbox(link));
            return;
        }
        GameServer.Reply request = new GameServer.Reply(23816);
        request.body.writeByte(action == 3 ? 2 : action == 0 ? 0 : 1);
        request.body.writeInt(id);
        handOn(this.server.social, request, link, replies);
        // The letter stays shown, its attachment cleared by the client itself: a 7446 would close
        // the window under it.
        replies.removeIf(reply -> reply.opcode == 7446);
    }

    // ---- the skills ----

    /** 6657: the skills he teaches (type 12): each class's skill, at the level the character has it. */
    private GameServer.Reply skills(GameServer.Link link) throws IOException {
        GameServer.Reply window = window(12, TEACH, "Học kỹ năng", new String[] {"Kiểm tra", "Học"});
        window.body.writeByte(Quests.SKILL_NAMES.length);
        for (int i = 0; i < Quests.SKILL_NAMES.length; i++) {
            int id = Quests.SKILL_BASE + i;
            unit(window.body, id, Quests.SKILL_NAMES[i], id == Quests.skillId(link) ? this.server.quests.level(link) : 0,
                    false, 0, Quests.SKILL_TEXTS[i]);
        }
        return window;
    }

    /** "Học": the character's class skill is raised a level, as the skills panel raises it (3603); the list again. */
    private void teach(int id, GameServer.Link link, List<GameServer.Reply> replies) throws IOException {
        if (id != Quests.skillId(link)) {
            replies.add(Maps.notice("Môn phái của con không học được kỹ năng này"));
            return;
        }
        GameServer.Reply raise = new GameServer.Reply(3603);
        raise.body.writeByte(1);
        raise.body.writeInt(id);
        handOn(this.server.quests, raise, link, replies);
        replies.add(skills(link));
    }

    /** A request handed on to the part that keeps it, as the client sends it there. */
    private static void handOn(GameServer.Part part, GameServer.Reply request, GameServer.Link link,
            List<GameServer.Reply> replies) throws IOException {
        part.handle(request.opcode, new DataInputStream(new ByteArrayInputStream(request.bytes.toByteArray())), link, replies);
    }
}
