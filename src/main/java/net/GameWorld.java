package net;

import data.BagSprite;
import data.CatalogEntry;
import data.DuelEntry;
import data.FrameRenderer;
import data.Hero;
import data.Monster;
import data.Npc;
import data.PlayerSettings;
import data.SaveData;
import data.ScriptData;
import data.ShopData;
import data.TileMap;
import data.UnitData;
import game.ui2.GameScreen;
import game.ui2.LoadingScreen;
import game.ui2.MenuScreen;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import game3.ScreenManager;
import text.ResourceLoader;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import app.ui.Static;
import app.ui.TileRenderer;

/**
 * The packet reader. SocketReader hands it every frame ([s16 opcode][body], the length already
 * stripped by SocketClient.readPacket); receive routes the frame to PacketDispatcher or
 * PacketHandler, whose opcode sets are disjoint. The bodies of the map, actor, NPC and item
 * packets are read here, into TileMap, Hero, GameData and the actor tables.
 */
public final class GameWorld {
    public static GameWorld instance;
    /**
     * Copied into Cell.SpeedTable by 735, 750 and 10753.
     */
    public int world;
    /**
     * Set between the begin and end calls that bracket a request that moves the hero to another
     * map or into the world; frames keep being read meanwhile.
     */
    public static boolean transferring;
    /**
     * The hero's bag as 10763 and 6661 keep it, keyed by slot. It stays apart from
     * GameData.eventTable, the list a bag panel shows while it is open (null otherwise).
     */
    public Hashtable heroItems = new Hashtable();

    /**
     * The opcodes PacketDispatcher.parsePacket handles, ascending; every other frame goes to
     * PacketHandler.handlePacket.
     */
    private static final short[] DISPATCHER_OPCODES = {
        735, 736, 738, 750, 751, 752, 753, 780, 782, 783, 784, 1025, 1026, 1027, 1028, 1029, 1030,
        1032, 1043, 1058, 2562, 2563, 2564, 2565, 2566, 2567, 2568, 2569, 3074, 3075, 3076, 3077,
        3078, 3079, 3081, 3329, 3330, 3331, 3589, 3591, 3600, 3843, 3846, 3847, 3848, 3849, 3856,
        3857, 3859, 6657, 6658, 6660, 7185, 7186, 7187, 7189, 7190, 7200, 7425, 7426, 7427, 7429,
        7430, 7431, 7435, 7436, 7437, 7440, 7442, 7444, 7445, 7447, 7448, 7681, 10753, 10754, 10755,
        10758, 10763, 10764, 10766, 10773, 10774, 10775, 10776, 10777, 10784, 11299, 11522, 11523,
        11538, 11539, 11540, 11541, 11542, 11543, 11544, 11545, 11553, 11554, 11555, 11556, 11569,
        15361, 15362, 15363, 23809, 23812, 23813, 23817, 23831, 23840, 23841, 23845, 23846, 24322,
        24323
    };

    static {
        Static.regClass(10);
        cinitclone();
    }

    public GameWorld() {
        instance = this;
        if (GameData.getInstance() == null) {
            new GameData();
        }
    }

    public static GameWorld getInstance() {
        return instance;
    }

    /**
     * Routes one frame by its leading opcode.
     */
    public final void receive(byte[] frame) {
        if (frame == null || frame.length < 2) {
            return;
        }
        short opcode = (short) (((frame[0] & 0xFF) << 8) | (frame[1] & 0xFF));
        if (isDispatcherOpcode(opcode)) {
            PacketDispatcher.parsePacket(frame);
        } else {
            PacketHandler.handlePacket(frame);
        }
        // The reply a request waited for has come: the wait panel goes.
        clearPending();
    }

    static boolean isDispatcherOpcode(short opcode) {
        int low = 0;
        int high = DISPATCHER_OPCODES.length - 1;
        while (low <= high) {
            int middle = (low + high) >>> 1;
            if (DISPATCHER_OPCODES[middle] < opcode) {
                low = middle + 1;
            } else if (DISPATCHER_OPCODES[middle] > opcode) {
                high = middle - 1;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops the waiting sprite that a request put up.
     */
    public final void hideWaiting() {
        clearPending();
    }

    // ---- brackets around requests: 620 (enter), teleports, revive, map change ----

    public static void enterWorld() {
        transferring = true;
    }

    public static void leaveWorld() {
        transferring = false;
    }

    public static void beginTransition() {
        transferring = true;
    }

    public static void endTransition() {
        transferring = false;
    }

    public static void suspend() {
        transferring = true;
    }

    public static void finish() {
        transferring = false;
    }

    public static void pauseSync() {
        transferring = true;
    }

    public static void resumeSync() {
        transferring = false;
    }

    /**
     * Called after menus 9 and 3 close, as TradeWindow calls finish() there.
     */
    public static void exitToMenu() {
        transferring = false;
    }

    /**
     * Drops every actor, object and bag of the current map.
     */
    public final void clearWorld() {
        GameData data = GameData.getInstance();
        data.menuCache = new Hashtable();
        data.dialogCache = new Hashtable();
        data.effectCache = new Hashtable();
        data.animCache = null;
        data.fontCache = null;
        data.spriteCache = null;
        data.soundCache = null;
        data.imageCache = null;
        if (TileMap.instance != null) {
            TileMap.instance.reset();
        }
    }

    /**
     * Starts a new load: the load flags are cleared, and 10754, 10755 and 1029 fill the world again.
     */
    public final void loadWorld() {
        GameConfig.bitsValue = 0;
        if (LoadingScreen.getInstance() != null) {
            LoadingScreen.getInstance().setProgress(0);
        }
    }

    /**
     * Quitting (TradeWindow 15, 26): the session is paused, then the world data is let go.
     */
    public final void release() {
        clearWorld();
        transferring = false;
    }

    /**
     * 1030: the connection is closed; the world goes with it.
     */
    public final void reset() {
        clearWorld();
        GameConfig.stateByte = 0;
        transferring = false;
    }

    // ---- 10754: map info ----

    /**
     * [mapId s16][areaId s16][mapName UTF][areaName UTF][mapKind u8][weather u8][musicId u8]
     * [tileSet s16][columns u8][rows u8][columns*rows tile ids u8][columns*rows cells s8]
     * [n u8][n building ids s16]
     * [n u8][n × {column s16, row s16, group s16, name UTF, type u8, active u8}] transports
     * [n u8][n × {column u8, row u8}] carry points
     * [n u8][n × {tileId u8, frameCount u8}] animated tiles
     */
    public final void readMapInfo(DataInputStream in) throws IOException {
        TileMap map = TileMap.instance;
        if (map == null) {
            map = new TileMap();
        } else {
            map.reset();
        }
        // Some readers know the map id as tileCount (10777 reload, 10770, 11570).
        map.tileCount = map.mapId = in.readShort();
        map.areaId = in.readShort();
        map.mapName = in.readUTF();
        map.areaName = in.readUTF();
        map.mapKind = in.readByte();
        map.weather = in.readByte();
        map.musicId = in.readByte();
        short tileSet = in.readShort();
        map.columns = in.readByte();
        map.rows = in.readByte();
        map.tileIds = new byte[map.columns * map.rows];
        in.readFully(map.tileIds);
        map.cells = new short[map.rows][map.columns];
        for (int row = 0; row < map.rows; row++) {
            for (int column = 0; column < map.columns; column++) {
                map.cells[row][column] = in.readByte();
            }
        }
        byte count = in.readByte();
        map.buildingIds = new short[count];
        for (byte i = 0; i < count; i++) {
            map.buildingIds[i] = in.readShort();
        }
        count = in.readByte();
        if (count > 0) {
            short[][] points = new short[count][3];
            String[] names = new String[count];
            byte[] types = new byte[count];
            byte[] active = new byte[count];
            for (byte i = 0; i < count; i++) {
                points[i][0] = in.readShort();
                points[i][1] = in.readShort();
                points[i][2] = in.readShort();
                names[i] = in.readUTF();
                types[i] = in.readByte();
                active[i] = in.readByte();
            }
            map.loadWaypoints(points, names, types, active);
        }
        count = in.readByte();
        if (count > 0) {
            byte[][] points = new byte[count][2];
            for (byte i = 0; i < count; i++) {
                points[i][0] = in.readByte();
                points[i][1] = in.readByte();
            }
            map.loadCarry(points);
        }
        count = in.readByte();
        if (count > 0) {
            byte[][] tiles = new byte[count][2];
            for (byte i = 0; i < count; i++) {
                tiles[i][0] = in.readByte();
                tiles[i][1] = in.readByte();
            }
            map.loadAnimatedTiles(tiles);
        }
        GameData data = GameData.getInstance();
        // The camera and the minimap take the map's size in pixels.
        data.cameraX = (short) (map.columns << 4);
        data.cameraY = (short) (map.rows << 4);
        if (data.menuCache == null) {
            data.menuCache = new Hashtable();
        }
        if (data.dialogCache == null) {
            data.dialogCache = new Hashtable();
        }
        if (data.effectCache == null) {
            data.effectCache = new Hashtable();
        }
        map.mapImage = ResourceLoader.loadImage(String.valueOf(tileSet), "tile");
    }

    /**
     * After 10754: the tile sheet is cut into 16×16 tiles once the map image is known.
     */
    public final void finishMapLoad() {
        if (TileMap.instance.mapImage != null) {
            TileMap.instance.setMapImage(null);
        }
        TileRenderer.prepareBuffer();
        // The camera and the on-screen tests take the map's view size from the buffer's, and the
        // camera's tile ranges its count of 16-px tiles, rounded up.
        TileMap.instance.viewWidth = (short) TileRenderer.viewWidth;
        TileMap.instance.viewHeight = (short) TileRenderer.viewHeight;
        TileMap.instance.visibleColumns = (byte) (TileRenderer.viewWidth / 16 + TileMap.tileOffset(TileRenderer.viewWidth));
        TileMap.instance.visibleRows = (byte) (TileRenderer.viewHeight / 16 + TileMap.tileOffset(TileRenderer.viewHeight));
    }

    // ---- 10755, 11555: actors ----

    /**
     * [n u8][n × player]; a player is [id s32][name UTF][column u8][row u8][facing u8][level s16]
     * [hp s32][hpMax s32][mp s32][mpMax s32] followed by its appearance (DuelEntry.readAppearance)
     * and its class [u8], as 1029 gives the hero's. With clear set, the players already known are dropped first.
     */
    public final void readActors(DataInputStream in, boolean clear) throws IOException {
        GameData data = GameData.getInstance();
        if (clear || data.menuCache == null) {
            data.menuCache = new Hashtable();
        }
        byte count = in.readByte();
        for (byte i = 0; i < count; i++) {
            DuelEntry player = new DuelEntry();
            player.roleId = in.readInt();
            player.nick = in.readUTF();
            byte column = in.readByte();
            byte row = in.readByte();
            player.init(column, row);
            player.facing = in.readByte();
            player.level = in.readShort();
            player.hp = in.readInt();
            player.hpMax = in.readInt();
            player.mp = in.readInt();
            player.mpMax = in.readInt();
            player.readAppearance(in);
            player.dirCount = in.readByte();
            if (Hero.instance == null || player.roleId != Hero.instance.roleId) {
                GameScreen.getInstance().addObjectL(player);
            }
        }
    }

    /**
     * [n u8][n × {id s32, type s16, name UTF, column u8, row u8, level s16, hp s32, hpMax s32}]
     */
    public final void readMonsters(DataInputStream in, boolean clear) throws IOException {
        GameData data = GameData.getInstance();
        if (clear || data.dialogCache == null) {
            data.dialogCache = new Hashtable(1);
        }
        byte count = in.readByte();
        for (byte i = 0; i < count; i++) {
            Monster monster = new Monster();
            int id = in.readInt();
            short type = in.readShort();
            monster.beginLoad(id, type);
            monster.roleId = id;
            monster.nick = in.readUTF();
            byte column = in.readByte();
            byte row = in.readByte();
            monster.init(column, row);
            monster.spawnX = column;
            monster.spawnY = row;
            monster.level = in.readShort();
            monster.hp = in.readInt();
            monster.hpMax = in.readInt();
            // Every monster the list sends can be attacked, until it dies (7187).
            monster.alive = true;
            GameScreen.addObjectJ(monster);
        }
    }

    // ---- 1029: the hero on the map ----

    /**
     * [id s32][name UTF][column u8][row u8][facing u8][level s16][hp s32][hpMax s32][mp s32]
     * [mpMax s32] then the appearance (DuelEntry.readAppearance) and the class [u8] (1-based,
     * Actor.statusName; the gear checks read it).
     */
    public final void readMapData(DataInputStream in) throws IOException {
        Hero hero = Hero.instance;
        if (hero == null) {
            hero = new Hero();
        }
        hero.roleId = in.readInt();
        hero.nick = in.readUTF();
        hero.nickname = hero.nick;
        GameData.getInstance().currentMap = hero.nick;
        byte column = in.readByte();
        byte row = in.readByte();
        hero.init(column, row);
        hero.placeAt(column, row);
        hero.facing = in.readByte();
        hero.level = in.readShort();
        GameScreen.getInstance().levelDigits = GameScreen.nameForKey((int) hero.level);
        hero.hp = in.readInt();
        hero.hpMax = in.readInt();
        hero.mp = in.readInt();
        hero.mpMax = in.readInt();
        hero.readAppearance(in);
        hero.dirCount = in.readByte();
        // A reused hero (another character) rebuilds his label from his own fields.
        hero.animIndex = -1;
        GameScreen.getInstance().addObjectL(hero);
    }

    // ---- NPCs and map objects ----

    /**
     * 11554: [id s32][column u8][row u8][look s16][name UTF][subtitle UTF]; the NPC's cell goes
     * into the blocked-cell row the caller reserved ({row, column}, as 10765 stores them).
     */
    public final void readNpc(DataInputStream in, short index) throws IOException {
        Npc npc = new Npc();
        int id = in.readInt();
        byte column = in.readByte();
        byte row = in.readByte();
        npc.init(id, column, row);
        TileMap.getInstance().blockedCells[index][0] = row;
        TileMap.getInstance().blockedCells[index][1] = column;
        npc.roleId = id;
        short look = in.readShort();
        // Its label shows name; the talk window and the target list show nick.
        npc.nick = npc.name = in.readUTF();
        npc.title = in.readUTF();
        // The layout carries no talk flag: every NPC it sends can be talked to, and shows its task.
        npc.createSprite(look, look, true);
        npc.hasMount = npc.showTask = true;
        GameScreen.getInstance().addObjectI(npc);
    }

    /**
     * 11522: [n u8][n × NPC as readNpc reads it]
     */
    public final void readNpcInfo(DataInputStream in) throws IOException {
        byte count = in.readByte();
        short offset = ScreenManager.reserve((short) count);
        for (byte i = 0; i < count; i++) {
            readNpc(in, (short) (offset + i));
        }
    }

    /**
     * 10766, 11539: a bag or quest object on the ground: [kind u8][id s32][column u8][row u8]
     * [count s32][opened u8]
     */
    public final void readMapObject(DataInputStream in) throws IOException {
        BagSprite bag = new BagSprite();
        byte kind = in.readByte();
        int id = in.readInt();
        byte column = in.readByte();
        byte row = in.readByte();
        bag.initBag(id, column, row, kind);
        bag.count = in.readInt();
        bag.setOpened(in.readByte() == 1);
        GameScreen.addObjectB(bag);
    }

    /**
     * 7435, 23812: an item dropped on the ground, read like a map object.
     */
    public final void readDroppedItem(DataInputStream in) throws IOException {
        readMapObject(in);
    }

    // ---- items ----

    /**
     * [slot s32][itemId s16][name UTF][quality u8][iconId s16][count s16][description UTF]
     * [durability s16][max durability s16][armour class u8][weapon class u8][binding kind u8]
     * [bound u8][n u8][n × hole u8][m u8][m × level u8][equipment slot s8][level s16][price s32]
     * (the holes as the 7456 reply gives them; the levels are a worn weapon's kill counters, the
     * boss's then the race's, which 7458 raises and EquipPanel shows one entry a level; the slot it
     * is worn in, -1 for none, the level it needs and what the shop pays for it go to the details'
     * lines as the 7462 handler sets them), with the detail block (readItemDetail) after it when
     * detailed is set.
     */
    public static SaveData readItem(DataInputStream in, boolean detailed) throws IOException {
        SaveData item = new SaveData();
        item.slot = in.readInt();
        // The id and name go under both names their readers use: the hotkey set from a bag
        // (GameScreen.setSlotSkill) and the bag's requests read seed and job.
        item.seed = item.itemId = in.readShort();
        item.job = item.stringB = in.readUTF();
        // The details' name line reads the quality's name from gender and its colour from playTime.
        item.gender = item.moveLocal = in.readByte();
        item.playTime = item.color = GameConfig.rarityColors[item.moveLocal];
        item.width = in.readShort();
        item.mapKey2 = in.readShort();
        item.description = in.readUTF();
        // The item details show durability when the maximum is not 0; GameScreen.checkHealthLow
        // divides by the maximum of every worn item.
        item.spawnX = in.readShort();
        item.spawnY = in.readShort();
        // What may wear it (OptionMenu "Trang bị", the item details): armour 1-3, weapon 10 up.
        item.mode = in.readByte();
        item.vip = in.readByte();
        // The item details' binding line: its kind (1 none, 2 when worn, 3 when picked up) and
        // whether it is bound (rank 1); OptionMenu asks before it wears kind 2 unbound.
        item.bindType = in.readByte();
        item.rank = in.readByte();
        byte holes = in.readByte();
        if (holes > 0) {
            item.reserved = new byte[holes];
            in.readFully(item.reserved);
        }
        item.extraBytes = new byte[in.readByte()];
        in.readFully(item.extraBytes);
        item.trackId = in.readByte();
        item.hp = item.level = in.readShort();
        item.time = in.readInt();
        item.exp = -1;
        if (detailed) {
            readItemDetail(in, item);
        }
        return item;
    }

    /**
     * The attribute block of an item: [level s16][attack s16][defense s16][magic s16][speed s16]
     */
    public static void readItemDetail(DataInputStream in, SaveData item) throws IOException {
        item.level = in.readShort();
        item.attack = in.readShort();
        item.defense = in.readShort();
        item.magic = in.readShort();
        item.speed = in.readShort();
    }

    /**
     * A trade offer after its icon, name and count: [quality u8][description UTF] and the detail
     * block.
     */
    public final void readItemDetails(DataInputStream in, SaveData item) throws IOException {
        item.gender = item.moveLocal = in.readByte();
        item.playTime = item.color = GameConfig.rarityColors[item.moveLocal];
        item.description = in.readUTF();
        readItemDetail(in, item);
        item.hp = item.level;
    }

    /**
     * An equipment entry: [slot s32][uid s32] followed by the item as readItem reads it after its
     * slot, with the detail block.
     */
    public final SaveData readSaveData(DataInputStream in) throws IOException {
        int slot = in.readInt();
        int uid = in.readInt();
        SaveData item = new SaveData();
        item.itemId = in.readShort();
        item.stringB = in.readUTF();
        item.gender = item.moveLocal = in.readByte();
        item.playTime = item.color = GameConfig.rarityColors[item.moveLocal];
        item.width = in.readShort();
        item.mapKey2 = in.readShort();
        item.description = in.readUTF();
        readItemDetail(in, item);
        item.hp = item.level;
        item.slot = slot;
        item.uid = uid;
        return item;
    }

    /**
     * [n u8][n × item (readItem)], keyed by slot; every item takes the bag type as its kind.
     */
    public final Hashtable readItemTable(DataInputStream in, byte bagType) throws IOException {
        byte count = in.readByte();
        Hashtable items = new Hashtable();
        for (byte i = 0; i < count; i++) {
            SaveData item = readItem(in, false);
            item.kind = bagType;
            items.put(new Integer(item.slot), item);
        }
        return items;
    }

    /**
     * 10763: the hero's bag, [n u8][n × item (readItem)].
     */
    public final void readHeroItems(DataInputStream in) throws IOException {
        heroItems = readItemTable(in, (byte) 0);
    }

    /**
     * 7446: a team's drop offered for a roll goes into the roll list (TradeWindow -3), its time
     * (version) to count down in pawnCount, and the list opens.
     */
    public static void addItem(SaveData item) {
        if (GameData.getInstance().propList == null) {
            GameData.getInstance().propList = new Vector();
        }
        item.pawnCount = item.version;
        GameData.getInstance().propList.addElement(item);
        GameScreen.cacheImage(item.width, "prop");
        GameScreen.getInstance().handleAction((byte) 8);
    }

    /**
     * 6661: the bag is emptied; the next list fills it again.
     */
    public final void resetBag() {
        heroItems = new Hashtable();
    }

    /**
     * A reply to an open request has come: the waiting sprite the request put up goes.
     */
    public static void clearPending() {
        GameCanvas.getInstance().setPanelOpen(false);
    }

    /**
     * 7200: items held back while PK mode was on are offered now (addItem).
     */
    public final void applyPending(Vector items, Vector counts) {
        for (int i = 0; i < items.size(); i++) {
            SaveData item = (SaveData) items.elementAt(i);
            if (counts != null && i < counts.size()) {
                item.mapKey2 = ((Short) counts.elementAt(i)).shortValue();
            }
            addItem(item);
        }
    }

    /**
     * 6657: an NPC script window, [type s8][flagC u8][text UTF][n u8][n × {value s32, name UTF}]
     * (an option has no icon: shorts holds n zeros), then, for a shop or storage window (type
     * 13), its lists (readShopLists), for a skill (12), choice (-12), mailbox (16) or exchange
     * (17) window its rows (readRows), a choice window's tabs first, [m u8][m × name UTF]
     * (MenuScreen.setOptions; a row's tab picks it), for a quest page (15) its quest, [name UTF]
     * [level s16][text UTF][sò s32][exp s32][kind u8: 1 on offer] (a CatalogEntry, the first of
     * actorList; taking it drops the first window's option valued as the page's count), for a
     * form (23) its fields, [m u8][m × {label UTF, longest u8}] (items, bytes), and for an input
     * window (types 1 to 9) [shortest u8][longest u8]: the name form that a type 5 window opens
     * (ComposeForm -100) reads its prompt and bounds from GameData.password, sexByte and
     * classByte. A window whose options chain steps ends with them, [n × {m u8, m × step}],
     * step = [type s8][prompt UTF][max s32], and for an input step (types 1 to 9)
     * [shortest u8][longest u8], whose prompt and bounds go where an input window's go (the last
     * input step's stay): option i's m steps are children[i] (none: null), which
     * PacketSender.useSlot and the letter form (ComposeForm -102) show one by one, each as the
     * pop-up of its type, a count (type 4) capped at max (MenuPanel); handed to
     * GameScreen.handlePacket.
     */
    public final void readDisplayedItems(DataInputStream in) throws IOException {
        // The answer has come: the wait that a type 10 window's choice started (useSlot) ends,
        // whose timeout would set the panel's commands back to the talk's.
        GameData.getInstance().isNight = true;
        ScriptData script = readScriptHead(in);
        byte count = in.readByte();
        script.count = count;
        script.values = new int[count];
        script.names = new String[count];
        for (byte i = 0; i < count; i++) {
            script.values[i] = in.readInt();
            script.names[i] = in.readUTF();
        }
        script.shorts = new short[count];
        if (script.type == 13) {
            readShopLists(in);
        }
        if (script.type == -12) {
            String[] tabs = new String[in.readByte()];
            for (byte i = 0; i < tabs.length; i++) {
                tabs[i] = in.readUTF();
            }
            MenuScreen.getInstance().setOptions(tabs);
        }
        if (script.type == 12 || script.type == -12 || script.type == 16 || script.type == 17) {
            GameData.getInstance().actorList = readRows(in, script.type);
        }
        if (script.type == 15) {
            CatalogEntry page = new CatalogEntry();
            page.name = in.readUTF();
            page.cost = in.readShort();
            page.description = in.readUTF();
            page.maxValue = in.readInt();
            page.minValue = in.readInt();
            page.maxLevel = in.readByte();
            GameData.getInstance().actorList = new Vector(1, 1);
            GameData.getInstance().actorList.addElement(page);
        }
        if (script.type == 23) {
            script.items = new String[in.readByte()];
            script.bytes = new byte[script.items.length];
            for (byte i = 0; i < script.bytes.length; i++) {
                script.items[i] = in.readUTF();
                script.bytes[i] = in.readByte();
            }
        }
        if (script.type > 0 && script.type < 10) {
            GameData.getInstance().password = script.text;
            GameData.getInstance().sexByte = in.readByte();
            GameData.getInstance().classByte = in.readByte();
        }
        if (in.available() > 0) {
            script.children = new ScriptData[count][];
            for (byte i = 0; i < count; i++) {
                byte steps = in.readByte();
                script.children[i] = steps == 0 ? null : new ScriptData[steps];
                for (byte j = 0; j < steps; j++) {
                    ScriptData step = script.children[i][j] = new ScriptData();
                    step.type = in.readByte();
                    step.text = in.readUTF();
                    step.maxValue = in.readInt();
                    if (step.type > 0 && step.type < 10) {
                        GameData.getInstance().password = step.text;
                        GameData.getInstance().sexByte = in.readByte();
                        GameData.getInstance().classByte = in.readByte();
                    }
                }
            }
        }
        GameScreen.getInstance().handlePacket(script);
    }

    /**
     * 6658: a script window listing items, [type s8][flagC u8][text UTF][n u8]
     * [n × {value s32, item UTF}], then the lists of a type 13 window as 6657 carries them;
     * handed to GameScreen.handlePacket.
     */
    public final void readItemData(DataInputStream in) throws IOException {
        ScriptData script = readScriptHead(in);
        byte count = in.readByte();
        script.count = count;
        script.values = new int[count];
        script.names = new String[count];
        for (byte i = 0; i < count; i++) {
            script.values[i] = in.readInt();
            script.names[i] = in.readUTF();
        }
        if (script.type == 13) {
            readShopLists(in);
        }
        GameScreen.getInstance().handlePacket(script);
    }

    /**
     * The lists of a shop (MenuScreen -39: buy, sell) or storage window (-43: take out, put in),
     * as those screens, OptionMenu and PacketSender.useSlot read them:
     * [n u8][n × {tab name UTF, m u8, m × {grid index u8, goods}}] the goods on sale by tab
     * (chatLines; skillTable: tab → grid index → goods);
     * [n u8][n × {tab name UTF, grid size u8, m u8, m × {grid index u8, goods}}] the hero's bags
     * to sell from or store from, at most 5 (chatNames; chatBuffer; buffTable: tab name → grid
     * index → goods);
     * [grid size u8][m u8][m × {grid index u8, goods}] what the storage holds (turnCount;
     * debuffTable: grid index → goods).
     * goods = [seed s32][name UTF][quality u8][icon s16][count s16][price s32][most s8]
     * [description UTF]. The seed goes back with a buy or sale to name the goods; the price is for
     * one on sale, and for the whole stack the hero sells; most is how many of goods on sale one
     * "Mua nhiều" buys at most (0 or -1: no "Mua nhiều"). The confirm reads the name as
     * recipeResult, the details as stringB (their title) and job (their first line). After the
     * description: [binding kind u8][bound u8][equipment slot s8][level s16], as readItem reads
     * them; the details read the price from time (exp -1), as the 7462 handler sets it.
     */
    private static void readShopLists(DataInputStream in) throws IOException {
        GameData data = GameData.getInstance();
        byte count = in.readByte();
        data.chatLines = new String[count];
        data.skillTable = new Hashtable();
        for (byte i = 0; i < count; i++) {
            data.chatLines[i] = in.readUTF();
            data.skillTable.put(new Integer(i), readGoods(in));
        }
        count = in.readByte();
        data.chatNames = new String[count];
        data.chatBuffer = new byte[count];
        data.buffTable = new Hashtable();
        for (byte i = 0; i < count; i++) {
            data.chatNames[i] = in.readUTF();
            data.chatBuffer[i] = in.readByte();
            data.buffTable.put(data.chatNames[i], readGoods(in));
        }
        data.turnCount = in.readByte();
        data.debuffTable = readGoods(in);
    }

    private static Hashtable readGoods(DataInputStream in) throws IOException {
        byte count = in.readByte();
        Hashtable goods = new Hashtable();
        for (byte i = 0; i < count; i++) {
            byte index = in.readByte();
            SaveData item = new SaveData();
            item.seed = in.readInt();
            item.job = item.stringB = item.recipeResult = in.readUTF();
            item.gender = item.moveLocal = in.readByte();
            item.playTime = item.color = GameConfig.rarityColors[item.moveLocal];
            item.width = in.readShort();
            item.mapKey2 = in.readShort();
            item.time = in.readInt();
            item.exp = -1;
            item.leaderState = in.readByte();
            item.description = in.readUTF();
            item.bindType = in.readByte();
            item.rank = in.readByte();
            item.trackId = in.readByte();
            item.hp = item.level = in.readShort();
            goods.put(new Integer(index), item);
        }
        return goods;
    }

    private static ScriptData readScriptHead(DataInputStream in) throws IOException {
        ScriptData script = new ScriptData();
        script.type = in.readByte();
        script.flagC = in.readByte();
        script.text = in.readUTF();
        return script;
    }

    /**
     * The rows of a list window, into GameData.actorList, as its panel and PacketSender.useSlot
     * read them: [n u8][n × row]; a skill (12, panel -46) or choice (-12, -113) row is
     * [id s32][name UTF][icon s16][level s8][passive u8][tab s8][text UTF] (UnitData), an
     * exchange (17, -44) row [id s32][goods UTF][colour s32][times it can be made s16][note UTF]
     * (ShopData; "Đổi" refuses a row of none), a mailbox (16, -47) row [id s32][kind u8]
     * [colour s32][title UTF][sender UTF][text UTF][date UTF][attachment UTF][its colour s32]
     * [its icon s16: -1 none, 0 taken][its count s16] (SaveData). The id goes back with a request
     * on the row.
     */
    private static Vector readRows(DataInputStream in, byte type) throws IOException {
        Vector rows = new Vector(1, 1);
        for (byte n = in.readByte(); n > 0; n--) {
            if (type == 17) {
                ShopData row = new ShopData();
                row.id = row.gold = in.readInt();
                row.shopName = in.readUTF();
                row.price = in.readInt();
                row.rank = in.readShort();
                row.shopNote = in.readUTF();
                rows.addElement(row);
            } else if (type == 16) {
                SaveData row = new SaveData();
                row.seed = in.readInt();
                row.moveLocal = in.readByte();
                row.playTime = in.readInt();
                row.desc = in.readUTF();
                row.map = in.readUTF();
                row.description = in.readUTF();
                row.areaName = in.readUTF();
                row.stringB = in.readUTF();
                row.color = in.readInt();
                row.width = in.readShort();
                row.mapKey2 = in.readShort();
                rows.addElement(row);
            } else {
                UnitData row = new UnitData();
                row.index = in.readInt();
                row.name = in.readUTF();
                row.offset = in.readShort();
                row.kindCode = in.readByte();
                row.active = in.readBoolean();
                row.dir = in.readByte();
                row.text = in.readUTF();
                rows.addElement(row);
            }
        }
        return rows;
    }

    // ---- skills (3586, 3587) ----

    /**
     * An active skill: [id s32][name UTF][icon s16][level u8][kind u8][cost s16][range s16]
     * [cooldown left s32][n u8][n × weapon type s16] (Hero.castSkill takes a lone 0 as any weapon)
     */
    public static void readOrder(DataInputStream in) throws IOException {
        GameData.getInstance().pendingOrders.addElement(readUnit(in));
    }

    /**
     * A passive skill, laid out as an active one.
     */
    public static void readHistory(DataInputStream in) throws IOException {
        GameData.getInstance().historyList.addElement(readUnit(in));
    }

    private static UnitData readUnit(DataInputStream in) throws IOException {
        UnitData unit = new UnitData();
        unit.index = in.readInt();
        unit.name = in.readUTF();
        unit.offset = in.readShort();
        unit.level = in.readByte();
        unit.kindCode = in.readByte();
        unit.cost = in.readShort();
        unit.range = in.readShort();
        unit.timer = in.readInt();
        unit.stats = new short[in.readByte()];
        for (int i = 0; i < unit.stats.length; i++) {
            unit.stats[i] = in.readShort();
        }
        return unit;
    }

    /**
     * A Thiên Thư slot of the skills panel: [book s32, 0 when empty][state u8, 0 empty][icon s16]
     * [name UTF][quality u8][level u8][description UTF], as its tab draws it.
     */
    public static void readSchedule(DataInputStream in) throws IOException {
        SaveData entry = new SaveData();
        entry.seed = in.readInt();
        entry.slotState = in.readByte();
        entry.width = in.readShort();
        entry.recipeResult = in.readUTF();
        entry.mapDisplayType = in.readByte();
        entry.plusLevel = in.readByte();
        entry.description = in.readUTF();
        GameData.getInstance().scheduleList.addElement(entry);
    }

    /**
     * 10765: one decoration of the map, laid out as the 10773 placements are: [pic s16][anim s16]
     * [u8][a u8][b u8][kind u8]. Both passes (first true, then false) place their objects alike.
     */
    public static void readRoute(DataInputStream in, boolean firstPass) throws IOException {
        short pic = in.readShort();
        short anim = in.readShort();
        in.readByte();
        byte a = in.readByte();
        byte b = in.readByte();
        byte kind = in.readByte();
        if (GameData.getInstance().spriteCache == null) {
            GameData.getInstance().spriteCache = new Hashtable();
        }
        FrameRenderer decoration = new FrameRenderer();
        decoration.place(kind, a, b);
        decoration.configure(GameData.getInstance().spriteCache.size(), pic, anim, kind);
        GameScreen.addObjectH(decoration);
    }

    // ---- social lists ----

    /**
     * 23042 after its first byte, the relation (1 lovers, 2 married; 0 sends no partner): {id s32,
     * name UTF, level s16, appearance (DuelEntry.readAppearance)}; the partner is returned for the
     * -50 panel, and partnerDirty asks for that panel.
     */
    public static DuelEntry readPartners(DataInputStream in, byte relation) throws IOException {
        DuelEntry partner = new DuelEntry();
        partner.roleId = in.readInt();
        partner.nick = in.readUTF();
        partner.level = in.readShort();
        partner.readAppearance(in);
        // The -50 panel's options read the relation from the partner: 1 lovers, 2 married.
        partner.barWidth = relation;
        GameData.getInstance().partnerDirty = true;
        return partner;
    }

    /**
     * An online member goes to the top of the list, the others to its end (as 24323 does for
     * contacts).
     */
    public final void addGuildMember(Vector members, PlayerSettings member) {
        insertByOnline(members, member);
    }

    public final void addContact(Vector contacts, PlayerSettings contact) {
        insertByOnline(contacts, contact);
    }

    private static void insertByOnline(Vector list, PlayerSettings entry) {
        if (entry.online) {
            list.insertElementAt(entry, 0);
        } else {
            list.addElement(entry);
        }
    }

    /** 11299: the master (relation 1) and the apprentices (2), counted per tab of the -48 panel. */
    public final void setTeamList(Vector members) {
        countByGroup(members, GameData.saveBuffer, true);
    }

    public static void setGuildTitle(String name, String title) {
        Hero.instance.guild = name;
        Hero.instance.titleName = title;
    }

    public final void preparePartyUpdate() {
        if (GameData.getInstance().partyList == null) {
            GameData.getInstance().partyList = new Vector(1, 1);
        }
    }

    /** The team (3075-3079), counted per group for the two tabs of panel 35, which shows it. */
    public final void refreshPartyList() {
        countByGroup(GameData.getInstance().pendingTasks, GameData.keyBuffer, false);
        if (GameScreen.isPlayerState(35)) {
            MenuScreen.getInstance().showItems(GameData.getInstance().pendingTasks);
        }
    }

    private static void countByGroup(Vector list, byte[] counts, boolean byRelation) {
        counts[0] = counts[1] = 0;
        for (int i = 0; list != null && i < list.size(); i++) {
            PlayerSettings entry = (PlayerSettings) list.elementAt(i);
            byte group = byRelation ? entry.relation : entry.quality;
            if (group == 1 || group == 2) {
                counts[group - 1]++;
            }
        }
    }

    public final void refreshPartyPanel() {
        GameScreen.getInstance().refreshSlots();
    }

    public final void refreshStatusIcons() {
        GameScreen.getInstance().refreshSlots();
    }

    /**
     * 3600: the hero's status list, [n u8][n × status u8].
     */
    public final void readStatusList(DataInputStream in) throws IOException {
        byte count = in.readByte();
        byte[] list = new byte[count];
        in.readFully(list);
        Hero.instance.statusList = list;
        refreshStatusIcons();
    }

    /**
     * 3591 (skill module): pairs of skill id and timer; each known active skill takes its timer.
     */
    public final void applyValuePairs(int[] keys, int[] values) {
        Vector skills = GameData.getInstance().pendingOrders;
        if (skills == null) {
            return;
        }
        for (int i = 0; i < keys.length; i++) {
            for (int j = 0; j < skills.size(); j++) {
                UnitData skill = (UnitData) skills.elementAt(j);
                if (skill.index == keys[i]) {
                    skill.timer = values[i];
                }
            }
        }
    }

    /**
     * A trade ended or was refused: the offers, the partner and the trade's bag are forgotten.
     */
    public final void closeTrade() {
        GameData.getInstance().tradeOffers = null;
        GameData.getInstance().eventTable = null;
        GameData.getInstance().tradePartnerId = 0;
        GameData.getInstance().tradePartnerName = null;
    }

    public static void cinitclone() {
        instance = null;
        transferring = false;
    }

    public static void clears() {
        instance = null;
        transferring = false;
    }
}
