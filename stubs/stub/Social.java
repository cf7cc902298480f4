/*
 * Part of the plain stand-in for the game's servers (see GameServer): the requests of trade, the team, guild, master, marriage, mail, duel and inspecting players.
 */
package stub;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

final class Social implements GameServer.Part {
    /** The panels whose "Kiểm tra" opens the player-info dialog that 3081 fills: team, guild, contacts, masters, chat. */
    private static final byte[] INFO_PANELS = {35, 34, -31, -32, -33, -48, 42};
    /** A duel: seconds before it starts, seconds it lasts, seconds between the client's time notices. */
    private static final int DUEL_WAIT = 3, DUEL_LENGTH = 5, DUEL_NOTICE = 1;
    /** The shortest and longest guild name the elder's name window takes. */
    private static final int[] GUILD_NAME = {2, 6};
    /** Raising a guild from level 1 and from level 2: what it costs its leader in sò, how many it then holds. */
    private static final int[] GUILD_COST = {10, 20}, GUILD_SIZE = {30, 40};
    /**
     * The flag of the elder's post window, the bags its tabs show, and its sò tab (3, as the
     * client's attach panel counts it), which has none: its option chains a count and the
     * receiver's name; the most sò a letter's count takes, and the receiver's name bounds.
     */
    private static final byte POST = 5, POST_SO = 3;
    private static final int[] POST_BAGS = {Goods.TRADED, 7426, 7427, 0, 7444}, RECEIVER = {2, 12};
    private static final String[] POST_TABS = {"Thuốc", "Trang bị", "Bảo vật", "Sò", "Đặc biệt"};
    private static final int POST_MOST = 999999;

    /**
     * A trade between two players: what each offers, by bag slot, how many of each, and who
     * locked and confirmed.
     */
    private static final class Trade {
        final GameServer.Link[] sides;
        final List<Map<Short, String>> offers = new ArrayList<Map<Short, String>>();
        final List<Map<Short, Short>> counts = new ArrayList<Map<Short, Short>>();
        final boolean[] locked = new boolean[2], confirmed = new boolean[2];

        Trade(GameServer.Link a, GameServer.Link b) {
            this.sides = new GameServer.Link[]{a, b};
            this.offers.add(new LinkedHashMap<Short, String>());
            this.offers.add(new LinkedHashMap<Short, String>());
            this.counts.add(new HashMap<Short, Short>());
            this.counts.add(new HashMap<Short, Short>());
        }

        int side(GameServer.Link link) {
            return this.sides[0] == link ? 0 : 1;
        }
    }

    /** A guild: its id, name and level, and its members, the leader first, and its deputies. */
    private static final class Guild {
        final int id;
        final String name;
        int level = 1;
        final List<GameServer.Link> members = new ArrayList<GameServer.Link>();
        final List<GameServer.Link> deputies = new ArrayList<GameServer.Link>();

        Guild(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** A letter: who wrote it, its title and text, the item or the sò attached (null, 0 once taken), read or not. */
    static final class Mail {
        final int id;
        final String from, title, body;
        String item;
        int money;
        boolean read;

        Mail(int id, String from, String title, String body, String item) {
            this.id = id;
            this.from = from;
            this.title = title;
            this.body = body;
            this.item = item;
        }
    }

    /** A roll for a monster's bag: the team, who has yet to answer, and the die each who rolled threw. */
    private static final class Roll {
        final List<GameServer.Link> team, waiting;
        final Map<GameServer.Link, Integer> dice = new HashMap<GameServer.Link, Integer>();

        Roll(List<GameServer.Link> team) {
            this.team = new ArrayList<GameServer.Link>(team);
            this.waiting = new ArrayList<GameServer.Link>(team);
        }
    }

    /** What a monster's bag holds, and the time a team has to roll for it (ms). */
    static final Goods.Item DROP = new Goods.Item(201, "Bình máu", 0, 1, "Hồi 50 máu", -1);
    static final int ROLL_TIME = 10000;

    private final GameServer server;
    /** The rolls open, by id. */
    private final Map<Integer, Roll> rolls = new HashMap<Integer, Roll>();
    private final Random dice = new Random();
    /** What the guide holds: it offers one in each trade and attaches one to each letter it answers. */
    private final List<String> guideItems = new ArrayList<String>(Arrays.asList("Ngọc bích", "Bùa may", "Hoa hồng"));
    private final Map<GameServer.Link, Trade> trades = new HashMap<GameServer.Link, Trade>();
    /** Deputies of the teams (3073 sub 3 and 4); GameServer keeps the teams. */
    private final List<GameServer.Link> deputies = new ArrayList<GameServer.Link>();
    private final Map<GameServer.Link, Guild> guilds = new HashMap<GameServer.Link, Guild>();
    /** Apprentice → master. */
    private final Map<GameServer.Link, GameServer.Link> masters = new HashMap<GameServer.Link, GameServer.Link>();
    /** Both partners of a marriage, each to the other. */
    private final Map<GameServer.Link, GameServer.Link> partners = new HashMap<GameServer.Link, GameServer.Link>();
    /** Letters by the name they are written to. */
    private final Map<String, List<Mail>> mail = new HashMap<String, List<Mail>>();
    private final Timer clock = new Timer("duels", true);

    Social(GameServer server) {
        this.server = server;
    }

    @Override
    public boolean handle(int opcode, DataInputStream in, GameServer.Link link, List<GameServer.Reply> replies)
            throws IOException {
        switch (opcode) {
            case 23811:
                trade(in.readByte(), in, link, replies);
                return true;
            case 3073: // the team, but for the invite (sub 1), which GameServer answers
                team(in.readByte(), in, link, replies);
                return true;
            case 7446: // a roll for a fallen monster's bag: its id, 1 roll ("Dao Xúc xắc") or 0 pass
                answer(in.readShort(), link, in.readByte() == 1);
                return true;
            case 2561:
                guild(in.readByte(), in, link, replies);
                return true;
            case 11521: // the elder: [npc, talk flag, GUILD, option] asks for a guild's name (a type 5
                        // window); [npc, talk flag, npc, option, name] founds the guild, led by the player;
                        // the rest of his is his post's
                if (foundGuild(in, link, replies)) {
                    return true;
                }
                in.reset();
                return post(in, link, replies);
            case 11297: // masters and apprentices: 1 the list
                replies.add(masterList(link));
                return true;
            case 11298: { // 2 ask to be an apprentice (with -1: leave the master), 1 ask for one; the guide
                          // says yes; 3 yes to the guide; 5 and 6 no to a master's and an apprentice's request
                byte sub = in.readByte();
                int id = in.readInt();
                if (sub == 2 && id == -1) {
                    this.masters.remove(link);
                    replies.add(masterList(link));
                    return true;
                }
                GameServer.Link other = byId(id);
                if (sub == 3 && other == this.server.guide && !this.masters.containsKey(link)) {
                    this.masters.put(link, other);
                    replies.add(masterList(link));
                    return true;
                }
                if ((sub == 5 || sub == 6) && other != null) {
                    replies.add(Maps.notice("Đã từ chối " + other.role.name));
                }
                if ((sub != 1 && sub != 2) || other == null || other == link) {
                    return true;
                }
                GameServer.Link apprentice = sub == 2 ? link : other, master = sub == 2 ? other : link;
                if (this.masters.containsKey(apprentice)) {
                    replies.add(Maps.notice(apprentice.role.name + " đã có sư phụ"));
                    return true;
                }
                this.masters.put(apprentice, master);
                replies.add(Maps.notice(other.role.name + " đồng ý"));
                replies.add(masterList(link));
                return true;
            }
            case 23041: { // marriage: 1 the partner, 3 divorce, 4 trade with the partner
                byte sub = in.readByte();
                GameServer.Link partner = this.partners.get(link);
                if (sub == 3 && partner != null) {
                    this.partners.remove(link);
                    this.partners.remove(partner);
                    partner.send(partnerList(partner));
                } else if (sub == 4 && partner != null) {
                    startTrade(link, partner, replies);
                    return true;
                }
                replies.add(partnerList(link));
                return true;
            }
            case 11528: { // marriage, from the -50 panel: 1 propose to a name, 2 part from it
                byte sub = in.readByte();
                GameServer.Link other = this.server.find(in.readUTF());
                if (sub == 1 && other != null && other != link && !this.partners.containsKey(link)
                        && !this.partners.containsKey(other)) {
                    this.partners.put(link, other);
                    this.partners.put(other, link);
                } else if (sub == 2 && other != null && this.partners.get(link) == other) {
                    this.partners.remove(link);
                    this.partners.remove(other);
                } else {
                    replies.add(Maps.notice("Không thể"));
                    return true;
                }
                other.send(partnerList(other));
                replies.add(partnerList(link));
                return true;
            }
            case 23814: // mail: the list
                replies.add(mailList(link));
                return true;
            case 23815: { // mail: to, title, text
                String to = in.readUTF(), title = in.readUTF(), body = in.readUTF();
                if (receiver(to, replies) != null) {
                    send(link, to, title, body, null, 0, replies);
                }
                return true;
            }
            case 23816: { // mail: 0 take the attachment, 2 delete; the letter's id
                byte sub = in.readByte();
                int id = in.readInt();
                List<Mail> letters = letters(link.role.name);
                for (Mail letter : new ArrayList<Mail>(letters)) {
                    if (letter.id != id) {
                        continue;
                    }
                    letter.read = true;
                    if (sub == 0 && letter.item != null) {
                        replies.add(this.server.goods.give(link, letter.item));
                        letter.item = null;
                    } else if (sub == 0 && letter.money > 0) {
                        replies.add(this.server.goods.pay(link, -letter.money));
                        letter.money = 0;
                    } else if (sub == 2) {
                        letters.remove(letter);
                    }
                }
                return true;
            }
            case 24833: { // duel: 1 challenge, 2 accept, 3 refuse; the other's id
                byte sub = in.readByte();
                GameServer.Link other = byId(in.readInt());
                if (sub == 1 && other == this.server.guide) {
                    duel(link, other);
                } else if (sub == 1 && other != null && other != link) {
                    GameServer.Reply challenge = new GameServer.Reply(24834);
                    challenge.body.writeByte(1);
                    challenge.body.writeInt(link.role.id);
                    challenge.body.writeUTF(link.role.name);
                    other.send(challenge);
                } else if (sub == 2 && other != null) {
                    duel(other, link);
                }
                return true;
            }
            case 1045: // inspect: 1 by id, else by name
            case 1047: { // inspect someone offline: the name
                GameServer.Link other = opcode == 1045 && in.readByte() == 1 ? byId(in.readInt())
                        : this.server.find(in.readUTF());
                String text = other == null ? "Người chơi không trực tuyến" : describe(other);
                for (byte panel : INFO_PANELS) {
                    GameServer.Reply info = new GameServer.Reply(3081);
                    info.body.writeByte(panel);
                    info.body.writeUTF(text);
                    replies.add(info);
                }
                if (other != null) {
                    replies.add(Goods.worn(this.server.goods.kit(other), 7442));
                }
                if (other == this.server.guide) {
                    guideInvites(link, replies);
                }
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * The guide's rule: a player who inspects it is invited to its team when in none, else asked
     * to be its apprentice when without a master, else asked into its guild (founded for this when
     * it is in none) when in none (answers: 3073 sub 2, 11298 sub 3, 2561 sub 6).
     */
    private void guideInvites(GameServer.Link link, List<GameServer.Reply> replies) throws IOException {
        GameServer.Link guide = this.server.guide;
        if (link.team == null) {
            GameServer.Reply invite = new GameServer.Reply(3074);
            invite.body.writeUTF(guide.role.name);
            replies.add(invite);
        } else if (!this.masters.containsKey(link)) {
            GameServer.Reply ask = new GameServer.Reply(11298);
            ask.body.writeByte(1);
            ask.body.writeInt(guide.role.id);
            ask.body.writeUTF(guide.role.name);
            replies.add(ask);
        } else if (!inGuild(link)) {
            Guild guild = this.guilds.get(guide);
            if (guild == null) {
                guild = new Guild(this.server.nextId(), guide.role.name);
                guild.members.add(guide);
                this.guilds.put(guide, guild);
                this.server.broadcast(guildOf(guide, guild), null);
            }
            GameServer.Reply ask = new GameServer.Reply(2565);
            ask.body.writeInt(guide.role.id);
            ask.body.writeUTF(guide.role.name);
            ask.body.writeInt(guild.id);
            ask.body.writeUTF(guild.name);
            replies.add(ask);
        }
    }

    // ---- trade ----

    private void trade(byte sub, DataInputStream in, GameServer.Link link, List<GameServer.Reply> replies)
            throws IOException {
        int partnerId = in.readInt();
        Trade trade = this.trades.get(link);
        if (sub == 1) { // ask: the guide (and a player, whose client takes it at once) says yes
            GameServer.Link other = byId(partnerId);
            if (other == null || other == link || trade != null || this.trades.containsKey(other)) {
                replies.add(tradeEvent(8));
                return;
            }
            startTrade(link, other, replies);
            return;
        }
        if (trade == null) {
            return;
        }
        int me = trade.side(link), them = 1 - me;
        GameServer.Link other = trade.sides[them];
        switch (sub) {
            case 3: { // the bag of a kind, to offer from: kind 0 the bag that trades fill, no other
                byte kind = in.readByte();
                GameServer.Reply bag = new GameServer.Reply(23813);
                bag.body.writeByte(kind);
                bag.body.writeByte(24);
                if (kind == 0) {
                    this.server.goods.writeBag(link, Goods.TRADED, bag.body);
                } else {
                    bag.body.writeByte(0);
                }
                replies.add(bag);
                break;
            }
            case 4: { // offer: kind, item id, slot, count
                in.readByte();
                in.readInt();
                short slot = in.readShort();
                short count = in.readShort();
                Goods.Item item = this.server.goods.item(link, slot);
                if (trade.locked[me] || trade.offers.get(me).size() >= 6) {
                    break;
                }
                trade.offers.get(me).put(slot, item != null ? item.name : "Vật phẩm");
                trade.counts.get(me).put(slot, count);
                other.send(offer(slot, trade.offers.get(me).get(slot)));
                break;
            }
            case 11: { // take an offer back: slot, item id
                short slot = in.readShort();
                if (!trade.locked[me] && trade.offers.get(me).remove(slot) != null) {
                    GameServer.Reply back = tradeEvent(11);
                    back.body.writeShort(slot);
                    other.send(back);
                }
                break;
            }
            case 9: // lock
                trade.locked[me] = true;
                other.send(tradeEvent(9));
                if (other == this.server.guide && !trade.locked[them]) {
                    // The guide puts in one of its things, then locks.
                    if (!this.guideItems.isEmpty()) {
                        trade.offers.get(them).put((short)0, this.guideItems.remove(0));
                        replies.add(offer((short)0, trade.offers.get(them).get((short)0)));
                    }
                    trade.locked[them] = true;
                    replies.add(tradeEvent(9));
                }
                break;
            case 5: // confirm, once both locked
                if (!trade.locked[0] || !trade.locked[1]) {
                    break;
                }
                trade.confirmed[me] = true;
                trade.confirmed[them] |= other == this.server.guide;
                if (trade.confirmed[them]) {
                    finish(trade);
                }
                break;
            case 6: // cancel
            case 8: // busy
                endTrade(trade);
                other.send(tradeEvent(6));
                break;
            default:
                break;
        }
    }

    private void startTrade(GameServer.Link link, GameServer.Link other, List<GameServer.Reply> replies)
            throws IOException {
        Trade trade = new Trade(link, other);
        this.trades.put(link, trade);
        this.trades.put(other, trade);
        other.send(tradeStart(link));
        replies.add(tradeStart(other));
    }

    /** Each side gets what the other offered. */
    private void finish(Trade trade) throws IOException {
        endTrade(trade);
        for (int side = 0; side < 2; side++) {
            GameServer.Link link = trade.sides[side], other = trade.sides[1 - side];
            for (Map.Entry<Short, String> offer : trade.offers.get(side).entrySet()) {
                Short count = trade.counts.get(side).get(offer.getKey());
                this.server.goods.remove(link, offer.getKey(), count != null ? count : Short.MAX_VALUE);
                if (other == this.server.guide) {
                    this.guideItems.add(offer.getValue());
                } else {
                    other.send(this.server.goods.give(other, offer.getValue()));
                }
            }
            link.send(tradeEvent(7));
        }
    }

    private void endTrade(Trade trade) {
        this.trades.remove(trade.sides[0]);
        this.trades.remove(trade.sides[1]);
    }

    private static GameServer.Reply tradeEvent(int event) throws IOException {
        GameServer.Reply reply = new GameServer.Reply(23812);
        reply.body.writeByte(event);
        return reply;
    }

    private static GameServer.Reply tradeStart(GameServer.Link with) throws IOException {
        GameServer.Reply reply = tradeEvent(1);
        reply.body.writeUTF(with.role.name);
        reply.body.writeInt(with.role.id);
        return reply;
    }

    /** 23812 sub 4 kind 0: name, icon, slot, quality, description. */
    private static GameServer.Reply offer(short slot, String item) throws IOException {
        GameServer.Reply reply = tradeEvent(4);
        reply.body.writeByte(0);
        reply.body.writeUTF(item);
        reply.body.writeShort(1);
        reply.body.writeShort(slot);
        reply.body.writeByte(0);
        reply.body.writeUTF(item);
        return reply;
    }

    // ---- team: GameServer keeps link.team, the leader first ----

    private void team(byte sub, DataInputStream in, GameServer.Link link, List<GameServer.Reply> replies)
            throws IOException {
        List<GameServer.Link> team = link.team;
        if (sub == 2) { // answer an invite (TradeWindow 11): only the guide would invite here, so yes joins its team
            boolean yes = in.readByte() == 1;
            in.readUTF();
            GameServer.Link guide = this.server.guide;
            if (!yes || team != null || (guide.team != null && guide.team.get(0) != guide)) {
                return;
            }
            if (guide.team == null) {
                guide.team = new ArrayList<GameServer.Link>();
                guide.team.add(guide);
            }
            for (GameServer.Link member : guide.team) {
                member.send(joined(link, guide.team));
            }
            guide.team.add(link);
            link.team = guide.team;
            replies.add(members(link.team));
            return;
        }
        if (team == null) {
            return;
        }
        GameServer.Link leader = team.get(0);
        GameServer.Link member = sub == 8 ? link : byIdIn(team, in.readInt());
        // The leader does the rest; a deputy may also put a member out.
        if (member == null || (sub != 8 && link != leader && !(sub == 7 && this.deputies.contains(link)))) {
            return;
        }
        switch (sub) {
            case 5: // the leader hands over
                team.remove(member);
                team.add(0, member);
                this.deputies.remove(member);
                sendAll(team, role(leader, 1));
                sendAll(team, role(member, 3));
                break;
            case 3: // make a deputy
            case 4: // and no longer
                if (member == leader) {
                    break;
                }
                if (sub == 3 && !this.deputies.contains(member)) {
                    this.deputies.add(member);
                } else if (sub == 4) {
                    this.deputies.remove(member);
                }
                sendAll(team, role(member, sub == 3 ? 2 : 1));
                break;
            case 7: // the leader puts one out
            case 8: // one leaves
                if (sub == 7 && member == leader) {
                    break;
                }
                team.remove(member);
                member.team = null;
                this.deputies.remove(member);
                member.send(disbanded(sub == 7 ? "Bạn đã bị mời ra khỏi đội" : "Bạn đã rời đội"));
                if (team.size() < 2) {
                    for (GameServer.Link last : team) {
                        last.team = null;
                        this.deputies.remove(last);
                        last.send(disbanded("Đội đã giải tán"));
                    }
                    team.clear();
                    break;
                }
                GameServer.Reply gone = new GameServer.Reply(3077);
                gone.body.writeInt(member.role.id);
                sendAll(team, gone);
                if (member == leader) {
                    sendAll(team, role(team.get(0), 3));
                }
                break;
            default:
                break;
        }
    }

    /**
     * A monster one of the team killed: its bag (DROP) offered to each member for a roll (7446),
     * which lapses after ROLL_TIME; the guide passes at once.
     */
    void roll(List<GameServer.Link> team) throws IOException {
        final int id = (short)this.server.nextId();
        this.rolls.put(id, new Roll(team));
        sendAll(team, Goods.offered(id, DROP, ROLL_TIME));
        answer(id, this.server.guide, false);
        this.clock.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (Social.this.server) {
                    decide(id);
                }
            }
        }, ROLL_TIME);
    }

    /** A member's answer to a roll still open: a roll throws a die (1-100); once all have answered it is decided. */
    private void answer(int id, GameServer.Link link, boolean rolls) {
        Roll roll = this.rolls.get(id);
        if (roll != null && roll.waiting.remove(link)) {
            if (rolls) {
                roll.dice.put(link, 1 + this.dice.nextInt(100));
            }
            if (roll.waiting.isEmpty()) {
                decide(id);
            }
        }
    }

    /** The highest die takes the bag into its bag, and the team is told; with no one rolling it is left. */
    private void decide(int id) {
        Roll roll = this.rolls.remove(id);
        GameServer.Link winner = null;
        for (GameServer.Link each : roll != null ? roll.dice.keySet() : new ArrayList<GameServer.Link>()) {
            winner = winner == null || roll.dice.get(each) > roll.dice.get(winner) ? each : winner;
        }
        if (winner == null) {
            return;
        }
        String told = this.server.goods.take(winner, DROP.name) < 0 ? winner.role.name + ": túi đã đầy"
                : winner.role.name + " nhận được " + DROP.name + " (xúc xắc " + roll.dice.get(winner) + ")";
        try {
            sendAll(roll.team, Maps.notice(told));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sendAll(List<GameServer.Link> team, GameServer.Reply reply) {
        for (GameServer.Link member : team) {
            member.send(reply);
        }
    }

    /** 3078 sub 2: a member's role (1 member, 2 deputy, 3 leader). */
    private static GameServer.Reply role(GameServer.Link member, int role) throws IOException {
        GameServer.Reply reply = new GameServer.Reply(3078);
        reply.body.writeByte(2);
        reply.body.writeInt(member.role.id);
        reply.body.writeShort(role);
        return reply;
    }

    private static GameServer.Reply disbanded(String text) throws IOException {
        GameServer.Reply reply = new GameServer.Reply(3079);
        reply.body.writeUTF(text);
        return reply;
    }

    private GameServer.Reply joined(GameServer.Link member, List<GameServer.Link> team) throws IOException {
        GameServer.Reply reply = new GameServer.Reply(3076);
        writeMember(reply, member, team);
        return reply;
    }

    /** 3075: the whole team, as GameServer's invite sends it. */
    private GameServer.Reply members(List<GameServer.Link> team) throws IOException {
        GameServer.Reply reply = new GameServer.Reply(3075);
        reply.body.writeByte(team.size());
        for (GameServer.Link member : team) {
            writeMember(reply, member, team);
            reply.body.writeByte(1);
        }
        return reply;
    }

    private void writeMember(GameServer.Reply reply, GameServer.Link member, List<GameServer.Link> team)
            throws IOException {
        reply.body.writeByte(1); // the group (the panel's tab): one group here
        reply.body.writeInt(member.role.id);
        reply.body.writeUTF(member.role.name);
        reply.body.writeByte(member.role.vocation);
        reply.body.writeByte(member.role.gender);
        reply.body.writeShort(member.role.level);
        reply.body.writeByte(member == team.get(0) ? 3 : this.deputies.contains(member) ? 2 : 1);
    }

    // ---- guild ----

    private void guild(byte sub, DataInputStream in, GameServer.Link link, List<GameServer.Reply> replies)
            throws IOException {
        Guild guild = this.guilds.get(link);
        switch (sub) {
            case 1: { // the members: page
                in.readByte();
                if (guild == null) {
                    replies.add(Maps.notice("Bạn chưa gia nhập bất cứ bang nào"));
                    break;
                }
                GameServer.Reply list = new GameServer.Reply(2564);
                // Raising the guild to level 2 and 3: what it costs, then how many it holds.
                list.body.writeByte(GUILD_COST.length);
                for (int cost : GUILD_COST) {
                    list.body.writeInt(cost);
                }
                list.body.writeByte(GUILD_SIZE.length);
                for (int size : GUILD_SIZE) {
                    list.body.writeShort(size);
                }
                list.body.writeByte(guild.level);
                list.body.writeByte(rank(guild, link));
                list.body.writeShort(guild.members.size());
                list.body.writeShort(online(guild));
                list.body.writeByte(1);
                list.body.writeByte(0);
                list.body.writeByte(guild.members.size());
                for (GameServer.Link member : guild.members) {
                    boolean on = member.out != null || member == this.server.guide;
                    list.body.writeInt(member.role.id);
                    list.body.writeUTF(member.role.name);
                    list.body.writeByte(rank(guild, member));
                    list.body.writeByte(on ? 1 : 0);
                    if (on) {
                        list.body.writeByte(member.role.vocation);
                        list.body.writeShort(member.role.level);
                        list.body.writeByte(member.role.gender);
                    }
                }
                replies.add(list);
                break;
            }
            case 8: { // the guild's notice, leader, level and size
                if (guild == null) {
                    break;
                }
                GameServer.Reply info = new GameServer.Reply(2568);
                info.body.writeUTF("Bang " + guild.name);
                info.body.writeUTF(guild.members.get(0).role.name);
                info.body.writeByte(guild.level);
                info.body.writeShort(guild.members.size());
                replies.add(info);
                break;
            }
            case 2: { // invite by name
                GameServer.Link other = this.server.find(in.readUTF());
                if (other == null || other == link || this.guilds.containsKey(other)) {
                    replies.add(Maps.notice("Không thể mời người này"));
                    break;
                }
                if (guild == null) {
                    replies.add(Maps.notice("Bạn chưa gia nhập bất cứ bang nào"));
                    break;
                }
                // The one invited joins at once, as with the team.
                join(guild, other);
                break;
            }
            case 6: { // the answer to an invitation (2565): yes or no, the guild's id, who asked
                boolean yes = in.readByte() == 1;
                int id = in.readInt();
                Guild asked = null;
                for (Guild each : this.guilds.values()) {
                    asked = each.id == id ? each : asked;
                }
                if (yes && guild == null && asked != null) {
                    join(asked, link);
                }
                break;
            }
            case 3: // a member is put out by one of a higher rank (the leader, or a deputy)
            case 5: { // a member but the leader leaves
                GameServer.Link other = guild == null ? null : sub == 5 ? link : byIdIn(guild.members, in.readInt());
                if (other == null || (sub == 5 ? rank(guild, link) == 3 : rank(guild, link) <= rank(guild, other))) {
                    replies.add(Maps.notice("Bạn không có thẩm quyền"));
                    break;
                }
                guild.members.remove(other);
                guild.deputies.remove(other);
                this.guilds.remove(other);
                this.server.broadcast(guildOf(other, null), null);
                GameServer.Link guide = this.server.guide;
                if (guild.members.size() == 1 && guild.members.get(0) == guide) {
                    // The guide's own guild ends when the players it took in have all left.
                    this.guilds.remove(guide);
                    this.server.broadcast(guildOf(guide, null), null);
                }
                sendAll(guild.members, new GameServer.Reply(2567));
                break;
            }
            case 4: { // the leader makes a member (1) deputy (2), or a deputy a member again
                byte rank = in.readByte();
                GameServer.Link other = guild != null ? byIdIn(guild.members, in.readInt()) : null;
                if (other == null || rank(guild, link) != 3 || (rank != 2 && rank != 1)
                        || rank(guild, other) != 3 - rank) {
                    replies.add(Maps.notice("Bạn không có thẩm quyền"));
                    break;
                }
                if (rank == 2) {
                    guild.deputies.add(other);
                } else {
                    guild.deputies.remove(other);
                }
                GameServer.Reply told = new GameServer.Reply(2562);
                told.body.writeByte(rank);
                other.send(told);
                sendAll(guild.members, new GameServer.Reply(2567));
                break;
            }
            case 7: { // the leader raises the guild a level, paying its cost in sò
                if (guild == null || rank(guild, link) != 3) {
                    replies.add(Maps.notice("Bạn không có thẩm quyền"));
                    break;
                }
                if (guild.level > GUILD_COST.length) {
                    replies.add(Maps.notice("Đã đạt cấp độ cao nhất"));
                    break;
                }
                GameServer.Reply paid = this.server.goods.pay(link, GUILD_COST[guild.level - 1]);
                if (paid == null) {
                    replies.add(Maps.notice("Không đủ sò"));
                    break;
                }
                replies.add(paid);
                guild.level++;
                GameServer.Reply level = new GameServer.Reply(2569);
                level.body.writeByte(guild.level);
                level.body.writeShort(guild.members.size());
                sendAll(guild.members, level);
                break;
            }
            default:
                break;
        }
    }

    /** A player joins a guild: the map sees its name on him, and its members' panels ask for the list again. */
    private void join(Guild guild, GameServer.Link member) throws IOException {
        guild.members.add(member);
        this.guilds.put(member, guild);
        this.server.broadcast(guildOf(member, guild), null);
        sendAll(guild.members, new GameServer.Reply(2567));
    }

    boolean inGuild(GameServer.Link link) {
        return this.guilds.containsKey(link);
    }

    /** The name of the player's guild, "" when in none. */
    String guildName(GameServer.Link link) {
        return inGuild(link) ? this.guilds.get(link).name : "";
    }

    private boolean foundGuild(DataInputStream in, GameServer.Link link, List<GameServer.Reply> replies)
            throws IOException {
        int size = in.available();
        if (size < 10 || in.readInt() != Quests.ELDER || in.readByte() != Quests.TALK) {
            return false;
        }
        int value = in.readInt();
        in.readByte();
        if (size == 10 && value == Quests.GUILD) {
            replies.add(nameWindow(Quests.TALK, "Tên bang", GUILD_NAME));
            return true;
        }
        if (size == 10) {
            return false;
        }
        String name = in.readUTF();
        boolean taken = false;
        for (Guild other : this.guilds.values()) {
            taken |= other.name.equals(name);
        }
        if (inGuild(link) || taken) {
            replies.add(Maps.notice(taken ? "Tên bang đã có" : "Bạn đã có bang"));
        } else {
            Guild guild = new Guild(this.server.nextId(), name);
            guild.members.add(link);
            this.guilds.put(link, guild);
            this.server.broadcast(guildOf(link, guild), null);
            GameServer.Reply rank = new GameServer.Reply(2562); // the founder's rank: leader
            rank.body.writeByte(rank(guild, link));
            replies.add(rank);
            replies.add(Maps.notice("Đã lập bang " + name));
        }
        replies.add(new GameServer.Reply(6660));
        return true;
    }

    /** 2566: a player's guild (null: none now), to everyone on the map. */
    private static GameServer.Reply guildOf(GameServer.Link member, Guild guild) throws IOException {
        GameServer.Reply reply = new GameServer.Reply(2566);
        reply.body.writeInt(member.role.id);
        reply.body.writeByte(guild != null ? 1 : 0);
        if (guild != null) {
            reply.body.writeUTF(guild.name);
        }
        return reply;
    }

    /** 3 the leader, 2 a deputy, 1 a member. */
    private static int rank(Guild guild, GameServer.Link member) {
        return guild.members.get(0) == member ? 3 : guild.deputies.contains(member) ? 2 : 1;
    }

    private int online(Guild guild) {
        int count = 0;
        for (GameServer.Link member : guild.members) {
            count += member.out != null || member == this.server.guide ? 1 : 0;
        }
        return count;
    }

    // ---- masters, marriage, mail, duel, inspect ----

    /** 11299: the player's master and apprentices. */
    private GameServer.Reply masterList(GameServer.Link link) throws IOException {
        List<GameServer.Link> group = new ArrayList<GameServer.Link>();
        GameServer.Link master = this.masters.get(link);
        if (master != null) {
            group.add(master);
        }
        for (Map.Entry<GameServer.Link, GameServer.Link> pair : this.masters.entrySet()) {
            if (pair.getValue() == link) {
                group.add(pair.getKey());
            }
        }
        GameServer.Reply reply = new GameServer.Reply(11299);
        reply.body.writeByte(group.size());
        if (group.isEmpty()) {
            return reply;
        }
        reply.body.writeInt((master != null ? master : link).role.id);
        reply.body.writeByte(master != null ? 2 : 1);
        for (GameServer.Link member : group) {
            reply.body.writeInt(member.role.id);
            reply.body.writeUTF(member.role.name);
            reply.body.writeByte(1);
            reply.body.writeByte(member.role.vocation);
            reply.body.writeShort(member.role.level);
            reply.body.writeByte(member.role.gender);
            reply.body.writeByte(member == master ? 1 : 2);
        }
        return reply;
    }

    /** 23042: the relation (0 none, 2 married) and the partner, if any. */
    private GameServer.Reply partnerList(GameServer.Link link) throws IOException {
        GameServer.Link partner = this.partners.get(link);
        GameServer.Reply reply = new GameServer.Reply(23042);
        reply.body.writeByte(partner != null ? 2 : 0);
        if (partner != null) {
            reply.body.writeInt(partner.role.id);
            reply.body.writeUTF(partner.role.name);
            reply.body.writeShort(partner.role.level);
            partner.role.writeAppearance(reply.body);
        }
        return reply;
    }

    List<Mail> letters(String name) {
        List<Mail> letters = this.mail.get(name);
        if (letters == null) {
            this.mail.put(name, letters = new ArrayList<Mail>());
        }
        return letters;
    }

    private Mail post(String to, String from, String title, String body, String item) {
        Mail letter = new Mail(this.server.nextId(), from, title, body, item);
        letters(to).add(letter);
        return letter;
    }

    /** The player online under that name, or null and a notice (the letter is refused). */
    private GameServer.Link receiver(String to, List<GameServer.Reply> replies) throws IOException {
        GameServer.Link other = this.server.find(to);
        if (other == null) {
            replies.add(Maps.notice("Không tìm thấy " + to));
        }
        return other;
    }

    /** A letter sent, with what it carries; the guide answers each, with one of his things while he has any. */
    private void send(GameServer.Link link, String to, String title, String body, String item, int money,
            List<GameServer.Reply> replies) throws IOException {
        post(to, link.role.name, title, body, item).money = money;
        replies.add(Maps.notice("Đã gửi thư"));
        if (this.server.find(to) == this.server.guide) {
            post(link.role.name, to, "Re: " + title, body, this.guideItems.isEmpty() ? null : this.guideItems.remove(0));
        }
    }

    /**
     * The elder's post, as the letter form (ComposeForm -42, -102) and the post's panel send on
     * 11521: [npc, 1, POST] opens it, a window of flag POST whose options are its tabs, the sò
     * tab's chaining the count pop-up and the receiver's name form (the client asks both before it
     * sends); [npc, POST, n, tab] asks for a tab's bag (11282, and a window whose "Đính kèm" chains
     * the receiver's name; the sò tab has none and asks for the receiver); [npc, POST, n, option,
     * version, item id] an item picked with no step chained asks for the receiver (a type 5
     * window); then [npc, POST, n, 0, slot, item id, count, to, title, text] sends the
     * item, [npc, POST, n, 3, sò, to, title, text] sò, [npc, POST, n, cursor, to] a letter to the
     * receiver alone, and [npc, 20, POST, 5, to, title, text] a letter with nothing attached. A
     * wrong receiver, or an item or sò no longer there, is refused with a notice.
     */
    private boolean post(DataInputStream in, GameServer.Link link, List<GameServer.Reply> replies)
            throws IOException {
        int size = in.available();
        if (size < 9 || in.readInt() != Quests.ELDER) {
            return false;
        }
        byte flag = in.readByte();
        int value = in.readInt();
        if (size == 9 && flag == 1 && value == Quests.POST) {
            GameServer.Reply window = new GameServer.Reply(6657);
            window.body.writeByte(11);
            window.body.writeByte(POST);
            window.body.writeUTF("Gửi thư");
            window.body.writeByte(POST_TABS.length);
            for (int tab = 0; tab < POST_TABS.length; tab++) {
                window.body.writeInt(tab);
                window.body.writeUTF(POST_TABS[tab]);
            }
            // The chained steps: the sò tab's count (digits, 1 to 9 of them), then the receiver.
            for (int tab = 0; tab < POST_TABS.length; tab++) {
                window.body.writeByte(tab == POST_SO ? 2 : 0);
                if (tab == POST_SO) {
                    step(window.body, 4, "Số sò gửi kèm", POST_MOST, 1, 9);
                    step(window.body, 5, "Tên người nhận", 0, RECEIVER[0], RECEIVER[1]);
                }
            }
            replies.add(window);
            return true;
        }
        if (flag == 20 && value == Quests.POST) {
            in.readByte();
            String to = in.readUTF(), title = in.readUTF(), body = in.readUTF();
            if (receiver(to, replies) != null) {
                send(link, to, title, body, null, 0, replies);
            }
            return true;
        }
        if (flag != POST) {
            return false;
        }
        // The byte after the value: the tab, the option, the kind of what is sent, or the cursor.
        byte kind = in.readByte();
        in.mark(size);
        boolean alone = size > 11 && in.available() == 2 + in.readUnsignedShort();
        in.reset();
        if (alone) {
            String to = in.readUTF();
            if (receiver(to, replies) != null) {
                send(link, to, "", "", null, 0, replies);
            }
            return true;
        }
        if (size == 10 && kind >= 0 && kind < POST_BAGS.length && kind != POST_SO) {
            // The tab's bag, and its window (type 0) with what may be done with an item of it.
            replies.add(this.server.goods.postBag(link, POST_BAGS[kind]));
            GameServer.Reply window = new GameServer.Reply(6657);
            window.body.writeByte(0);
            window.body.writeByte(POST);
            window.body.writeUTF(POST_TABS[kind]);
            window.body.writeByte(1);
            window.body.writeInt(kind);
            window.body.writeUTF("Đính kèm");
            // Its chained step, the receiver's name, as the sò tab's count: the client keeps the
            // amount each step is given (0 here: one of the item) as the letter's count.
            window.body.writeByte(1);
            step(window.body, 5, "Tên người nhận", 0, RECEIVER[0], RECEIVER[1]);
            replies.add(window);
            return true;
        }
        if (size == 10 || size == 15 || kind != 0 && kind != 3) {
            replies.add(nameWindow(POST, "Tên người nhận", RECEIVER));
            return true;
        }
        int slot = kind == 0 ? in.readByte() : 0, itemId = kind == 0 ? in.readInt() : 0, count = in.readInt();
        String to = in.readUTF(), title = in.readUTF(), body = in.readUTF();
        if (receiver(to, replies) == null) {
            return true;
        }
        String item = null;
        for (int bag = 0; kind == 0 && item == null && bag < POST_BAGS.length; bag++) {
            item = bag == POST_SO ? null : this.server.goods.post(link, POST_BAGS[bag], slot, itemId, count);
        }
        GameServer.Reply paid = kind == 3 && count > 0 ? this.server.goods.pay(link, count) : null;
        if (kind == 0 && item == null || kind == 3 && paid == null) {
            replies.add(Maps.notice(kind == 0 ? "Vật phẩm không còn trong túi" : "Không đủ sò"));
            return true;
        }
        if (paid != null) {
            replies.add(paid);
        }
        send(link, to, title, body, item, kind == 3 ? count : 0, replies);
        return true;
    }

    /** 6657: a window (type 5) of that flag asking for a name, of bounds[0] to bounds[1] letters, with no options. */
    private static GameServer.Reply nameWindow(byte flag, String prompt, int[] bounds) throws IOException {
        GameServer.Reply window = new GameServer.Reply(6657);
        window.body.writeByte(5);
        window.body.writeByte(flag);
        window.body.writeUTF(prompt);
        window.body.writeByte(0);
        window.body.writeByte(bounds[0]);
        window.body.writeByte(bounds[1]);
        return window;
    }

    /** An input step chained to a window's option, as GameWorld.readDisplayedItems reads it. */
    private static void step(DataOutputStream out, int type, String prompt, int max, int shortest, int longest)
            throws IOException {
        out.writeByte(type);
        out.writeUTF(prompt);
        out.writeInt(max);
        out.writeByte(shortest);
        out.writeByte(longest);
    }

    /** 23817: [n] × {type, id, title, sender, date, attachment, unread, 0}. */
    private GameServer.Reply mailList(GameServer.Link link) throws IOException {
        List<Mail> letters = letters(link.role.name);
        GameServer.Reply reply = new GameServer.Reply(23817);
        reply.body.writeByte(letters.size());
        for (Mail letter : letters) {
            reply.body.writeByte(1);
            reply.body.writeInt(letter.id);
            reply.body.writeUTF(letter.title);
            reply.body.writeUTF(letter.from);
            reply.body.writeUTF("");
            reply.body.writeUTF(letter.item != null ? letter.item : letter.money > 0 ? letter.money + " sò" : "");
            reply.body.writeByte(letter.read ? 0 : 1);
            reply.body.writeByte(0);
        }
        return reply;
    }

    /**
     * A challenge taken: the duel starts, and ends when its time is up. The guide's rule:
     * when a duel that a player asked him for ends, he asks that player for a return match.
     */
    private void duel(GameServer.Link a, GameServer.Link b) throws IOException {
        a.send(duelStart(b));
        b.send(duelStart(a));
        this.clock.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    GameServer.Reply end = new GameServer.Reply(24834);
                    end.body.writeByte(3);
                    end.body.writeByte(0);
                    a.send(end);
                    b.send(end);
                    if (b == Social.this.server.guide) {
                        GameServer.Reply challenge = new GameServer.Reply(24834);
                        challenge.body.writeByte(1);
                        challenge.body.writeInt(b.role.id);
                        challenge.body.writeUTF(b.role.name);
                        a.send(challenge);
                    }
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }, (DUEL_WAIT + DUEL_LENGTH) * 1000L);
    }

    private static GameServer.Reply duelStart(GameServer.Link opponent) throws IOException {
        GameServer.Reply reply = new GameServer.Reply(24834);
        reply.body.writeByte(2);
        reply.body.writeInt(opponent.role.id);
        reply.body.writeByte(DUEL_NOTICE);
        reply.body.writeByte(DUEL_WAIT);
        reply.body.writeShort(DUEL_LENGTH);
        return reply;
    }

    /** What the inspect dialog shows of a player. */
    private String describe(GameServer.Link other) {
        Guild guild = this.guilds.get(other);
        GameServer.Link partner = this.partners.get(other), master = this.masters.get(other);
        return other.role.name + "\nCấp: " + other.role.level
                + "\nBang: " + (guild != null ? guild.name : "Tạm chưa có")
                + "\nBạn đời: " + (partner != null ? partner.role.name : "Tạm chưa có")
                + "\nSư phụ: " + (master != null ? master.role.name : "Tạm chưa có");
    }

    private GameServer.Link byId(int id) {
        for (GameServer.Link other : this.server.online) {
            if (other.role != null && other.role.id == id) {
                return other;
            }
        }
        return null;
    }

    private static GameServer.Link byIdIn(List<GameServer.Link> team, int id) {
        for (GameServer.Link member : team) {
            if (member.role.id == id) {
                return member;
            }
        }
        return null;
    }
}
