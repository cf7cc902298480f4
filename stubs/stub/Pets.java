/*
 * Part of the plain stand-in for the game's servers (see GameServer): the requests of pets, rankings and events.
 */
package stub;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers pet, pet-bag and ranking requests from lists held in memory per link: the first pet or
 * bag request of a link creates two level-1 pets and a one-item pet bag, and later pet requests
 * find pets by id in that list and reply with it. Rankings sort the roles of the online links by
 * level, then experience, then name. A request this class does not take, such as map-bag subcode
 * 0, returns false.
 */
final class Pets implements GameServer.Part {
    /** A pet a player keeps. */
    static final class Pet {
        final int id;
        String name;
        short level = 1;
        short stage = 2;
        int feed = 100;
        /** Evolution points not yet put into an ability slot, and the points in each slot. */
        int growth;
        final int[] slots = new int[4];

        Pet(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private final GameServer server;
    private final Map<GameServer.Link, List<Pet>> pets = new HashMap<GameServer.Link, List<Pet>>();
    /** What each player's pet bag holds. */
    private final Map<GameServer.Link, List<String>> petItems = new HashMap<GameServer.Link, List<String>>();

    Pets(GameServer server) {
        this.server = server;
    }

    @Override
    public boolean handle(int opcode, DataInputStream in, GameServer.Link link, List<GameServer.Reply> replies)
            throws IOException {
        switch (opcode) {
            case 14849: { // pets: 1 list, 2 summon, 3 recall, 4 release, 9 to battle; pet id
                byte action = in.readByte();
                if (action != 1 && action != 2 && action != 3 && action != 4 && action != 9) {
                    return false;
                }
                Pet pet = find(link, in.readInt());
                if (action == 1) {
                    replies.addAll(lists(link));
                } else if (pet != null && action == 4) {
                    pets(link).remove(pet);
                    replies.addAll(lists(link));
                } else if (pet != null) {
                    replies.add(petState(link, pet, action != 3));
                }
                return true;
            }
            case 14853: { // rename: pet id, name
                Pet pet = find(link, in.readInt());
                String name = in.readUTF();
                if (pet == null || name.length() == 0) {
                    replies.add(Maps.notice("Không thể đổi tên"));
                    return true;
                }
                pet.name = name;
                GameServer.Reply renamed = new GameServer.Reply(14856);
                renamed.body.writeInt(link.role.id);
                renamed.body.writeInt(pet.id);
                renamed.body.writeByte(1);
                renamed.body.writeUTF(name);
                replies.add(renamed);
                replies.addAll(lists(link));
                return true;
            }
            case 14857: { // evolve: pet id, 2; each stage gives two evolution points
                Pet pet = find(link, in.readInt());
                if (pet == null) {
                    return true;
                }
                pet.stage++;
                pet.growth += 2;
                GameServer.Reply evolved = new GameServer.Reply(14854);
                evolved.body.writeInt(link.role.id);
                evolved.body.writeInt(pet.id);
                evolved.body.writeByte(pet.stage);
                replies.add(evolved);
                replies.add(growth(link, pet));
                return true;
            }
            case 14862: { // evolution points into an ability slot: pet id, slot, points
                Pet pet = find(link, in.readInt());
                byte slot = in.readByte();
                int points = in.readInt();
                if (pet == null || slot < 0 || slot >= pet.slots.length || points <= 0 || points > pet.growth) {
                    replies.add(Maps.notice("Không đủ điểm tiến hóa"));
                    return true;
                }
                pet.growth -= points;
                pet.slots[slot] += points;
                GameServer.Reply spent = new GameServer.Reply(14863);
                spent.body.writeInt(link.role.id);
                spent.body.writeInt(pet.id);
                spent.body.writeByte(slot);
                spent.body.writeInt(pet.slots[slot]);
                replies.add(spent);
                replies.add(growth(link, pet));
                return true;
            }
            case 14861: { // attributes: pet id
                Pet pet = find(link, in.readInt());
                if (pet != null) {
                    replies.add(attributes(link, pet));
                }
                return true;
            }
            case 14863: { // skills: pet id
                Pet pet = find(link, in.readInt());
                if (pet != null) {
                    replies.add(skills(pet));
                }
                return true;
            }
            case 7463: { // 1: the pet bag (0 is the map's, in Maps)
                if (in.readByte() != 1) {
                    return false;
                }
                List<String> items = items(link);
                GameServer.Reply bag = new GameServer.Reply(7464);
                bag.body.writeByte(1);
                bag.body.writeUTF("Túi PET");
                bag.body.writeByte(8);
                bag.body.writeByte(items.size());
                for (int slot = 0; slot < items.size(); slot++) {
                    bag.body.writeByte(slot);
                    bag.body.writeInt(slot + 1);
                    bag.body.writeShort(1);
                    bag.body.writeUTF(items.get(slot));
                    bag.body.writeByte(0);
                    bag.body.writeInt(0);
                    bag.body.writeByte(0);
                    bag.body.writeInt(0);
                }
                replies.add(bag);
                return true;
            }
            case 23833: { // rankings: 0 the categories; 1 the ranking of a category and column
                if (in.readByte() == 0) {
                    replies.add(categories());
                    return true;
                }
                in.readByte();
                replies.add(ranking(in.readByte()));
                return true;
            }
            default:
                return false;
        }
    }

    private List<Pet> pets(GameServer.Link link) {
        List<Pet> kept = this.pets.get(link);
        if (kept == null) {
            kept = new ArrayList<Pet>();
            kept.add(new Pet(this.server.nextId(), "Thỏ trắng"));
            kept.add(new Pet(this.server.nextId(), "Hổ con"));
            this.pets.put(link, kept);
        }
        return kept;
    }

    private List<String> items(GameServer.Link link) {
        List<String> kept = this.petItems.get(link);
        if (kept == null) {
            kept = new ArrayList<String>();
            kept.add("Thức ăn thú");
            this.petItems.put(link, kept);
        }
        return kept;
    }

    private Pet find(GameServer.Link link, int id) {
        for (Pet pet : pets(link)) {
            if (pet.id == id) {
                return pet;
            }
        }
        return null;
    }

    /** 14870, the pet bag, and 14871, the hero's pets: the same pets, by slot. */
    private List<GameServer.Reply> lists(GameServer.Link link) throws IOException {
        List<GameServer.Reply> replies = new ArrayList<GameServer.Reply>();
        for (int opcode : new int[]{14870, 14871}) {
            GameServer.Reply list = new GameServer.Reply(opcode);
            DataOutputStream out = list.body;
            List<Pet> kept = pets(link);
            out.writeByte(1);
            out.writeByte(kept.size());
            for (int slot = 0; slot < kept.size(); slot++) {
                Pet pet = kept.get(slot);
                out.writeByte(slot);
                out.writeInt(pet.id);
                out.writeShort(pet.level);
                out.writeShort(0);
                out.writeShort(pet.stage);
                out.writeByte(0);
                out.writeShort(1);
                out.writeUTF(pet.name);
                out.writeInt(pet.feed);
                out.writeShort(0);
                out.writeShort(100);
            }
            replies.add(list);
        }
        return replies;
    }

    /** 14852: the pet put out beside its owner, or (stand -1) taken back. */
    private static GameServer.Reply petState(GameServer.Link link, Pet pet, boolean out) throws IOException {
        GameServer.Reply state = new GameServer.Reply(14852);
        state.body.writeInt(pet.id);
        state.body.writeInt(link.role.id);
        state.body.writeByte(0);
        state.body.writeShort(link.role.column);
        state.body.writeShort(link.role.row);
        state.body.writeShort(out ? 0 : -1);
        state.body.writeShort(pet.stage);
        state.body.writeByte(0);
        state.body.writeUTF(pet.name);
        state.body.writeInt(pet.feed);
        state.body.writeShort(pet.level);
        state.body.writeShort(0);
        return state;
    }

    /** 14860: the pet's evolution points and battle experience. */
    private static GameServer.Reply growth(GameServer.Link link, Pet pet) throws IOException {
        GameServer.Reply growth = new GameServer.Reply(14860);
        growth.body.writeInt(link.role.id);
        growth.body.writeInt(pet.id);
        growth.body.writeInt(pet.growth);
        growth.body.writeInt(0);
        return growth;
    }

    /** 14865: the pet's attributes, grown with its level and its ability slots. */
    private static GameServer.Reply attributes(GameServer.Link link, Pet pet) throws IOException {
        GameServer.Reply reply = new GameServer.Reply(14865);
        DataOutputStream out = reply.body;
        out.writeInt(link.role.id);
        out.writeInt(pet.id);
        out.writeInt(0);
        for (int slot = 0; slot < 4; slot++) {
            out.writeInt(5 * pet.level + pet.slots[slot]);
        }
        out.writeInt(5);
        out.writeShort(1);
        out.writeByte(0);
        out.writeShort(pet.stage);
        out.writeUTF(pet.name);
        out.writeInt(pet.level);
        out.writeInt(0);
        out.writeInt(0);
        int[] combat = {4, 50, 100, 10, 15, 5, 8, 90, 0};
        for (int value : combat) {
            out.writeInt(value);
        }
        return reply;
    }

    /** 14868: the pet's skills, one active and one passive. */
    private static GameServer.Reply skills(Pet pet) throws IOException {
        GameServer.Reply reply = new GameServer.Reply(14868);
        DataOutputStream out = reply.body;
        out.writeInt(pet.id);
        out.writeInt(1);
        out.writeInt(1);
        out.writeUTF("Cắn");
        out.writeInt(pet.level);
        out.writeShort(1);
        out.writeByte(1);
        out.writeUTF("Cắn một kẻ địch");
        out.writeInt(3000);
        out.writeInt(0);
        out.writeByte(0);
        out.writeByte(1);
        out.writeByte(0);
        out.writeInt(0);
        out.writeInt(10);
        out.writeByte(1);
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(5);
        out.writeUTF("");
        out.writeShort(0);
        out.writeShort(0);
        out.writeInt(1);
        out.writeInt(2);
        out.writeUTF("Da dày");
        out.writeInt(pet.level);
        out.writeShort(2);
        out.writeUTF("Tăng phòng thủ");
        return reply;
    }

    /** 23841: one category, the characters' levels, with its one column. */
    private static GameServer.Reply categories() throws IOException {
        GameServer.Reply reply = new GameServer.Reply(23841);
        DataOutputStream out = reply.body;
        out.writeByte(1);
        out.writeByte(1);
        out.writeUTF("Cấp độ");
        out.writeByte(0);
        out.writeByte(1);
        out.writeByte(1);
        out.writeByte(1); // the column
        out.writeUTF("Cấp độ");
        out.writeByte(1); // the category sent back
        out.writeByte(1); // a third level, empty
        out.writeByte(0);
        return reply;
    }

    /** 23840: the characters logged in, the highest level first. */
    private GameServer.Reply ranking(byte column) throws IOException {
        List<GameServer.Role> roles = new ArrayList<GameServer.Role>();
        for (GameServer.Link other : this.server.online) {
            if (other.role != null) {
                roles.add(other.role);
            }
        }
        roles.sort((a, b) -> a.level != b.level ? b.level - a.level
                : a.exp != b.exp ? b.exp - a.exp : a.name.compareTo(b.name));
        GameServer.Reply reply = new GameServer.Reply(23840);
        DataOutputStream out = reply.body;
        out.writeByte(4);
        out.writeUTF("Hạng");
        out.writeUTF("Tên");
        out.writeUTF("Kinh nghiệm");
        out.writeUTF("Cấp");
        out.writeByte(column == 1 ? roles.size() : 0);
        for (int rank = 0; column == 1 && rank < roles.size(); rank++) {
            GameServer.Role role = roles.get(rank);
            out.writeByte(rank + 1);
            out.writeUTF(role.name);
            out.writeUTF(String.valueOf(role.exp));
            out.writeInt(role.level);
            out.writeInt(role.id);
            out.writeByte(1);
        }
        return reply;
    }
}
