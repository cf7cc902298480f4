/*
 * Keeps the in-game side of the screen in step with the shared game state. It wraps and stores
 * chat messages, routes server responses to menu screens, and assigns items and entries to HUD
 * slots while notifying the server. It also tracks cooldowns, keeps a list of active status icons
 * with their cached images, and copies party members' values into chat-log entries. Almost every
 * method reads or writes the shared GameState singleton, so callers must have that state filled in
 * (spawnQueue, hitboxes, chatLog, mailTable and the rest) before calling in. Slot changes update
 * local arrays first and send the matching packet last.
 */
package app.menu;

import app.game.GameConfig;
import app.game.ScreenManager;
import app.grid.ResourceLoader;
import app.grid.TextLine;
import app.grid.TextRenderer;
import app.protocol.PacketSender;
import game.sprite.Assets;
import game.sprite.CharacterData;
import game.sprite.ItemData;
import game.sprite.NpcSprite2;
import game.sprite.Player;
import game.sprite.PlayerSave;
import game.sprite.UnitDef;
import game.ui.UiConstants;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * Singleton-style holder: the static image-cache methods go through the static instance field, so
 * that field must be set before getStateImage or loadStateImage is used.
 */
public final class GameScreen implements UiConstants, MenuView {
    /**
     * Shared instance whose cache field the state-image methods read and write, even when called
     * on another object.
     */
    private static GameScreen instance;

    private byte animFrame2;
    /**
     * Only a value of 0 lets chooseAction pick a colour; any other value makes chooseAction do
     * nothing.
     */
    public byte state;
    /**
     * Element 0 is passed to setColor when frameCounter is negative.
     */
    public byte[] colorRgb;

    /**
     * Sets both the chance and the range in markRandomTarget: the chance is dropRate * 10 percent,
     * and up to dropRate - 1 eligible NPCs may be skipped.
     */
    public byte dropRate;

    /**
     * Compared with tileY in isCurrentTarget and reset to 0 by most responses in handleResponse.
     */
    public int layerLimit;
    /**
     * Object id of the NPC whose bubble markRandomTarget last switched on.
     */
    private int targetId;
    private int hudX;

    /**
     * Wrapped message lines for display, oldest first, trimmed to ten after each addMessage.
     */
    private Vector itemBag;
    /**
     * Maps a Short state id to its loaded Image; created lazily, and a failed load leaves no
     * entry.
     */
    private Hashtable cache;
    /**
     * Ordered ids of active states, with no duplicates; null rather than empty when none are
     * active.
     */
    private short[] activeStates;

    /**
     * Stores a message twice, as wrapped display lines in itemBag and as one unwrapped line in
     * teamList, then closes the open panel and refreshes the type-42 menu if one is shown.
     */
    public final void addMessage(String text, byte colorCode) {
        int style = 0;
        // Codes 1 to 4 pick a fixed style value; any other code leaves style at 0.
        switch (colorCode) {
            case 1:
                style = 16711680;
                break;
            case 2:
                style = 5642007;
                break;
            case 3:
                style = 91905;
                break;
            case 4:
                style = 255;
                break;
        }
        // Wraps to the configured width, so one message can add several lines at once.
        String[] lines = TextRenderer.wrapText(text, GameConfig.shortValueV);
        if (this.itemBag == null) {
            this.itemBag = new Vector(1, 1);
        }
        for (int i = 0; i < lines.length; i++) {
            TextLine line = new TextLine();
            line.style = style;
            line.text = lines[i];
            this.itemBag.addElement(line);
        }
        // keep only the last 10 lines
        int excess = this.itemBag.size() - 10;
        // Example: with 9 stored lines and a message that wraps to 3, excess is 2 and the two
        // oldest lines are removed, leaving 10.
        for (int i = 0; i < excess; i++) {
            this.itemBag.removeElementAt(0);
        }
        // teamList is created on first use and is shared through GameState, so other screens see
        // the same history.
        if (app.game.GameState.getInstance().teamList == null) {
            app.game.GameState.getInstance().teamList = new Vector(1, 1);
        }
        TextLine chatLine = new TextLine();
        chatLine.style = style;
        chatLine.text = text;
        app.game.GameState.getInstance().teamList.addElement(chatLine);
        // Removes only one entry per call, so the list stays at the byteFlagF limit only if it
        // never grows by more than one line at a time, which holds here.
        if (app.game.GameState.getInstance().teamList.size() > GameConfig.byteFlagF) {
            app.game.GameState.getInstance().teamList.removeElementAt(0);
        }
        // The panel and menu refresh run only while the object layer exists.
        if (app.game.GameScreen.getInstance().objectLayer != null) {
            app.game.GameScreen.getInstance().setPanelOpen(false);
            if (MenuScreen.getInstance().getType() == 42) {
                MenuScreen.getInstance().confirmed = false;
                MenuScreen.getInstance().updateItemCount();
                MenuScreen.getInstance().clampCursor((byte) 20);
            }
        }
    }

    /**
     * Records a server response in messageList and opens the menu its kind calls for;
     * isReconnecting stays false while this runs and is set back to true afterwards, even if a
     * step throws.
     */
    public final void handleResponse(UnitDef unit) {
        try {
            app.game.GameState.getInstance().isReconnecting = false;
            // Any count other than these two values resets layerLimit, which makes isCurrentTarget
            // fail until it is set again.
            if (unit.count != 200000 && unit.count != 700000) {
                this.layerLimit = 0;
            }
            if (app.game.GameState.getInstance().messageList == null) {
                app.game.GameState.getInstance().messageList = new Vector(1, 1);
            } else {
                byte last = ((UnitDef) app.game.GameState.getInstance().messageList.elementAt(app.game.GameState.getInstance().messageList.size() - 1)).kind;
                // A trailing entry of one of these kinds is replaced rather than kept, so at most
                // one such entry stays at the end of the list.
                if (last == 12 || last == 13 || last == 16 || last == 17 || last == 15 || last == -12 || last == 14 || last == 22) {
                    app.game.GameState.getInstance().messageList.removeElementAt(app.game.GameState.getInstance().messageList.size() - 1);
                }
            }
            app.game.GameState.getInstance().messageList.addElement(unit);
            MenuScreen.getInstance().resetCursor();
            // Dispatch goes by value, not by source order, so the default branch placed here still
            // applies only to kinds that have no case.
            switch (unit.kind) {
                case -12:
                    MenuScreen.getInstance().showMenu((byte) -113, MenuScreen.getInstance().headerText);
                    MenuScreen.getInstance().applyFilter((byte) -113);
                    break;
                case 0:
                    break;
                default:
                    PacketSender.instance.mail2((short) 0, (short) 0, 0);
                    break;
                case 10:
                    MenuScreen.getInstance().loadPreviousPage();
                    break;
                case 11:
                case 14:
                case 22:
                    // The ready flag picks between sending an empty mail request with a
                    // fixed-title menu and opening the chat-header menu.
                    if (MenuScreen.getInstance().ready) {
                        MenuScreen.getInstance().loadPreviousPage();
                        PacketSender.instance.mail2((short) 0, (short) 0, 0);
                        MenuScreen.getInstance().showMenu((byte) 31, "G\u1eedi s\u00f2 qua th\u01b0");
                    } else {
                        MenuScreen.getInstance().showMenu((byte) 1, app.game.GameState.getInstance().chatHeader);
                        MenuScreen.getInstance().loadPreviousPage();
                    }
                    MenuScreen.getInstance().resetCursor();
                    break;
                case 12:
                    MenuScreen.getInstance().showMenu((byte) -46, MenuScreen.getInstance().headerText);
                    MenuScreen.getInstance().refreshItems();
                    break;
                case 13:
                    if (MenuScreen.getInstance().ready) {
                        MenuScreen.getInstance().showMenu((byte) 31, "G\u1eedi s\u00f2 qua th\u01b0");
                    } else if (unit.tier == 10 || unit.tier == 21 || unit.tier == 22 || unit.tier == 23 || unit.tier == 24 || unit.tier == 25) {
                        MenuScreen.getInstance().showMenu((byte) -43, app.game.GameState.getInstance().chatHeader);
                    } else {
                        MenuScreen.getInstance().showMenu((byte) -39, app.game.GameState.getInstance().chatHeader);
                    }
                    break;
                case 15:
                    MenuScreen.getInstance().showMenu((byte) -127, MenuScreen.getInstance().headerText);
                    MenuScreen.getInstance().layoutPanel((short) 0);
                    MenuScreen.getInstance().state = 0;
                    break;
                case 16: {
                    MenuScreen.getInstance().showMenu((byte) -47, MenuScreen.getInstance().headerText);
                    MenuScreen menu = MenuScreen.getInstance();
                    MenuScreen.getInstance().resetList();
                    menu.reloadMails();
                    break;
                }
                case 17:
                    MenuScreen.getInstance().showMenu((byte) -44, app.game.GameState.getInstance().chatHeader);
                    app.game.GameState.getInstance().loginState = 3;
                    break;
                // Copies the unit's title, payload and hints into GameState before Cell opens view
                // 21, so the view finds them already set.
                case 23:
                    app.game.GameState.getInstance().chatFooter = unit.title;
                    app.game.GameState.getInstance().chatBytes = unit.payload;
                    app.game.GameState.getInstance().chatLines = unit.hints;
                    Cell.getInstance().open((byte) 21);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        app.game.GameState.getInstance().isReconnecting = true;
    }

    /**
     * Looks up an NPC by boxed id while holding the questTable lock; returns null when the id is
     * absent.
     */
    public static NpcSprite2 getById(int id) {
        NpcSprite2 result;
        synchronized (app.game.GameState.getInstance().questTable) {
            result = (NpcSprite2) app.game.GameState.getInstance().questTable.get(new Integer(id));
        }
        return result;
    }

    /**
     * Rolls once for a chance of dropRate * 10 percent, then marks one NPC with lines and a hidden
     * bubble. Example: dropRate 3 gives roll < 30 (30%), and limit is 0 to 2, so up to two
     * eligible NPCs are skipped. With dropRate 0 the roll never passes, so the modulo by zero is
     * not reached.
     */
    private void markRandomTarget() {
        Random random = new Random();
        int roll = Math.abs(random.nextInt()) % 100;
        if (roll < this.dropRate * 10) {
            byte limit = (byte) (Math.abs(random.nextInt()) % this.dropRate);
            byte index = 0;
            if (app.game.GameState.getInstance().questTable != null && !app.game.GameState.getInstance().questTable.isEmpty()) {
                // Hashtable enumeration order is not fixed, so which NPC gets picked depends on
                // table order; if fewer than limit + 1 NPCs qualify, none is marked.
                Enumeration e = app.game.GameState.getInstance().questTable.elements();
                while (e.hasMoreElements()) {
                    NpcSprite2 npc = (NpcSprite2) e.nextElement();
                    if (npc.lines != null && npc.bubbleVisible == 0) {
                        if (index >= limit) {
                            npc.bubbleVisible = 1;
                            this.targetId = npc.objectId;
                            return;
                        }
                        index++;
                    }
                }
            }
        }
    }

    /**
     * True only when a dialog view exists, frameCounter equals tileX and layerLimit equals tileY.
     */
    public final boolean isCurrentTarget(int tileX, int tileY) {
        if (app.game.GameState.getInstance().dialogView == null) {
            return false;
        }
        if (app.game.GameState.getInstance().frameCounter != tileX) {
            return false;
        }
        return this.layerLimit == tileY;
    }

    public static boolean isScreen(int type) {
        // Checks the static field first so that no screen counts as a mismatch.
        if (MenuScreen.instance == null) {
            return false;
        }
        return MenuScreen.getInstance().getType() == type;
    }

    /**
     * Guards on the game screen's dialog layer but compares the OptionMenu2 type.
     */
    public static boolean isPanel(int type) {
        if (app.game.GameScreen.getInstance().dialogLayer == null) {
            return false;
        }
        return OptionMenu2.getInstance().menuType == type;
    }

    /**
     * Places the spawnQueue item at position id into a HUD slot. It clears the item's old slot and
     * the target slot before writing, so clearSlot cannot wipe the new values, then sends packet
     * type 2 with the item level and slot.
     */
    public final void setSlotItem(int id, byte slot) {
        ItemData item = (ItemData) app.game.GameState.getInstance().spawnQueue.elementAt(id);
        int itemId = item.level;
        short spriteId = item.width;
        String name = item.name;
        // A slot of -1 means the item is not shown on the HUD yet, so there is nothing old to
        // clear.
        if (item.slot != -1) {
            clearSlot(item.slot);
        }
        clearSlot(slot);
        // Row layout as written here: [0] item level, [1] and [2] reset to 0, [3] the queue index,
        // [4] kind 2 for items.
        app.game.GameState.getInstance().hitboxes[slot][0] = itemId;
        app.game.GameState.getInstance().hitboxes[slot][1] = 0;
        app.game.GameState.getInstance().hitboxes[slot][2] = 0;
        if (id != -1) {
            app.game.GameState.getInstance().hitboxes[slot][3] = id;
        }
        app.game.GameState.getInstance().hudOffsets[slot] = spriteId;
        app.game.GameState.getInstance().hudIcons[slot] = ResourceLoader.loadImage(String.valueOf(spriteId), ScreenManager.imageFolder());
        app.game.GameState.getInstance().hudLabels[slot] = name;
        app.game.GameState.getInstance().hitboxes[slot][4] = 2;
        item.slot = slot;
        // The server is notified only after the local arrays and item.slot are updated.
        PacketSender.sendByteIntByte((byte) 2, item.level, slot);
    }

    /**
     * Puts a craftTable entry into HUD slot value as kind 3; does nothing when the entry already
     * sits in that slot, which avoids a clear and resend.
     */
    public final void setSlotEntry(Integer key, byte value) {
        PlayerSave save = (PlayerSave) app.game.GameState.getInstance().craftTable.get(key);
        if (save.weaponId != value) {
            int id = save.saveVersion;
            short spriteId = save.flags;
            String name = save.cityName;
            int count = 0;
            if (save.weaponId != -1) {
                clearSlot(save.weaponId);
            }
            // Reads as kind 2, or kind 3 while screen 36, 38 or 39 is open, because && binds
            // tighter than ||.
            if (app.game.GameState.getInstance().hitboxes[value][4] == 2 || app.game.GameState.getInstance().hitboxes[value][4] == 3 && (isScreen(36) || isScreen(38) || isScreen(39))) {
                clearSlot(value);
            }
            app.game.GameState.getInstance().hitboxes[value][0] = id;
            app.game.GameState.getInstance().hitboxes[value][1] = count;
            app.game.GameState.getInstance().hitboxes[value][2] = count;
            app.game.GameState.getInstance().hitboxes[value][3] = count;
            // A sprite id of -1 keeps whatever icon and offset the slot already had; only the
            // label changes.
            if (spriteId != -1) {
                app.game.GameState.getInstance().hudOffsets[value] = spriteId;
                app.game.GameState.getInstance().hudIcons[value] = ResourceLoader.loadImage(String.valueOf(spriteId), ScreenManager.imageFolder());
            }
            app.game.GameState.getInstance().hudLabels[value] = name;
            app.game.GameState.getInstance().hitboxes[value][4] = 3;
            save.weaponId = value;
            PacketSender.sendByteIntByte((byte) 3, save.saveVersion, value);
        }
    }

    /**
     * Updates the slot locally through assignSlot before sending packet type 1 with the type and
     * slot.
     */
    public final void applySlot(byte slot, byte type) {
        assignSlot(slot, type);
        PacketSender.sendByteIntByte((byte) 1, type, slot);
    }

    /**
     * Loads a state icon into the cache once; a null load result is not stored, so the next call
     * tries again.
     */
    public final void loadStateImage(short id) {
        if (cache == null) {
            cache = new Hashtable(1);
        }
        if (!instance.cache.containsKey(new Short(id))) {
            Image img = ResourceLoader.loadImage(String.valueOf(id), "states");
            if (img != null) {
                instance.cache.put(new Short(id), img);
            }
        }
    }

    /**
     * Returns null for ids not cached; needs instance.cache to exist, which only loadStateImage or
     * removeActiveState create.
     */
    public static Image getStateImage(short id) {
        Image result = null;
        if (instance.cache.containsKey(new Short(id))) {
            result = (Image) instance.cache.get(new Short(id));
        }
        return result;
    }

    /**
     * Maps the index through levelValues and adds that id once. Index 5 goes to the front and any
     * other index is appended. Example: [a, b] plus index 5 mapping to c gives [c, a, b]. The icon
     * is loaded only when the id is new.
     */
    public final void addActiveState(short index) {
        short id = UiConstants.levelValues[index];
        if (activeStates == null) {
            activeStates = new short[]{id};
        } else {
            for (int i = 0; i < activeStates.length; i++) {
                if (activeStates[i] == id) {
                    return;
                }
            }
            if (index == 5) {
                short[] expanded = activeStates;
                activeStates = new short[expanded.length + 1];
                System.arraycopy(expanded, 0, activeStates, 1, expanded.length);
                activeStates[0] = id;
            } else {
                short[] expanded = activeStates;
                activeStates = new short[expanded.length + 1];
                System.arraycopy(expanded, 0, activeStates, 0, expanded.length);
                activeStates[activeStates.length - 1] = id;
            }
        }
        loadStateImage(id);
    }

    /**
     * Removes the id mapped from index by copying the parts before and after it into a shorter
     * array. Example: [a, b, c] without b copies [a], then copies [c] to position 1, giving [a,
     * c].
     */
    public final void removeActiveState(short index) {
        short id = UiConstants.levelValues[index];
        if (activeStates != null) {
            // When the last id is removed, the array becomes null and the method returns before
            // touching the cache, so that icon stays cached.
            if (activeStates.length == 1 && activeStates[0] == id) {
                activeStates = null;
                return;
            }
            for (int i = 0; i < activeStates.length; i++) {
                if (activeStates[i] == id) {
                    short[] trimmed = activeStates;
                    activeStates = new short[activeStates.length - 1];
                    if (i != 0) {
                        System.arraycopy(trimmed, 0, activeStates, 0, i);
                    }
                    if (i != trimmed.length - 1) {
                        System.arraycopy(trimmed, i + 1, activeStates, i, trimmed.length - i - 1);
                    }
                    short key = id;
                    if (cache == null) {
                        cache = new Hashtable(1);
                    }
                    // Drops the cached icon so that a later addActiveState loads it again.
                    if (cache != null && instance.cache.containsKey(new Short(key))) {
                        ResourceLoader.loadImage(String.valueOf(key), "states");
                        instance.cache.remove(new Short(key));
                    }
                    return;
                }
            }
        }
    }

    /**
     * Finds the first kind-3 slot holding itemId and sets its current value [1] back to its stored
     * value [2]. It does the same for every kind-3 slot with the same nonzero group [3] and the
     * same item. Afterwards the player's cooldownMs is set to 1500 whether or not a slot matched.
     */
    public static void restoreCooldown(int itemId) {
        // Scans the first 26 rows, so hitboxes must have at least that many.
        for (byte i = 0; i < 26; i++) {
            if (app.game.GameState.getInstance().hitboxes[i][4] == 3 && app.game.GameState.getInstance().hitboxes[i][0] == itemId) {
                app.game.GameState.getInstance().hitboxes[i][1] = app.game.GameState.getInstance().hitboxes[i][2];
                if (app.game.GameState.getInstance().hitboxes[i][3] != 0) {
                    for (byte j = 0; j < 26; j++) {
                        if (app.game.GameState.getInstance().hitboxes[j][4] == 3 && app.game.GameState.getInstance().hitboxes[j][3] == app.game.GameState.getInstance().hitboxes[i][3] && app.game.GameState.getInstance().hitboxes[j][0] == itemId) {
                            app.game.GameState.getInstance().hitboxes[j][1] = app.game.GameState.getInstance().hitboxes[j][2];
                        }
                    }
                }
                break;
            }
        }
        Player.current.cooldownMs = 1500;
    }

    /**
     * Zeroes [1] of the first kind-3 slot holding itemId, and of every kind-3 slot sharing its
     * nonzero group [3] whatever item that slot holds; stops after the first match and leaves
     * cooldownMs alone.
     */
    public static void clearCooldown(int itemId) {
        for (byte i = 0; i < 26; i++) {
            if (app.game.GameState.getInstance().hitboxes[i][4] == 3 && app.game.GameState.getInstance().hitboxes[i][0] == itemId) {
                app.game.GameState.getInstance().hitboxes[i][1] = 0;
                if (app.game.GameState.getInstance().hitboxes[i][3] != 0) {
                    for (byte j = 0; j < 26; j++) {
                        if (app.game.GameState.getInstance().hitboxes[j][4] == 3 && app.game.GameState.getInstance().hitboxes[j][3] == app.game.GameState.getInstance().hitboxes[i][3]) {
                            app.game.GameState.getInstance().hitboxes[j][1] = 0;
                        }
                    }
                    return;
                }
                return;
            }
        }
    }

    /**
     * Finds the first queued item whose level equals groupId, refills its maxHp from exp, then
     * does the same for every item with the same height. A height of 0 counts as no group, so only
     * the first match changes.
     */
    public static void restoreGroup(int groupId) {
        short target = 0;
        for (int i = 0; i < app.game.GameState.getInstance().spawnQueue.size(); i++) {
            ItemData item = (ItemData) app.game.GameState.getInstance().spawnQueue.elementAt(i);
            if (item.level == groupId) {
                target = item.height;
                item.maxHp = item.exp;
                break;
            }
        }
        if (target == 0) {
            return;
        }
        for (int i = 0; i < app.game.GameState.getInstance().spawnQueue.size(); i++) {
            ItemData item = (ItemData) app.game.GameState.getInstance().spawnQueue.elementAt(i);
            if (item.height == target) {
                item.maxHp = item.exp;
            }
        }
    }

    /**
     * Same search as restoreGroup, but sets maxHp to 0 for the first match and for every item
     * sharing its nonzero height.
     */
    public static void clearGroup(int groupId) {
        short target = 0;
        for (int i = 0; i < app.game.GameState.getInstance().spawnQueue.size(); i++) {
            ItemData item = (ItemData) app.game.GameState.getInstance().spawnQueue.elementAt(i);
            if (item.level == groupId) {
                target = item.height;
                item.maxHp = 0;
                break;
            }
        }
        if (target == 0) {
            return;
        }
        for (int i = 0; i < app.game.GameState.getInstance().spawnQueue.size(); i++) {
            ItemData item = (ItemData) app.game.GameState.getInstance().spawnQueue.elementAt(i);
            if (item.height == target) {
                item.maxHp = 0;
            }
        }
    }

    /**
     * Inserts after every entry whose groupId is less than or equal to the new one, keeping the
     * log sorted and equal groups in arrival order. Example: groups [1, 1, 3] plus 2 gives index 2
     * and [1, 1, 2, 3]. A null chatLog is left as is.
     */
    public static void insertSortedEntry(CharacterData entry) {
        if (app.game.GameState.getInstance().chatLog == null) {
            return;
        }
        byte index = 0;
        for (byte i = 0; i < app.game.GameState.getInstance().chatLog.size(); i++) {
            byte group = ((CharacterData) app.game.GameState.getInstance().chatLog.elementAt(i)).groupId;
            if (group > entry.groupId) {
                break;
            }
            index++;
        }
        app.game.GameState.getInstance().chatLog.insertElementAt(entry, index);
    }

    /**
     * Sets changed on the first mailTable entry whose playerName equals name; no match leaves
     * everything untouched.
     */
    public static void setTaskFlag(String name, boolean flag) {
        Enumeration e = app.game.GameState.getInstance().mailTable.elements();
        while (e.hasMoreElements()) {
            Assets c = (Assets) e.nextElement();
            if (name.equals(c.playerName)) {
                c.changed = flag;
                return;
            }
        }
    }

    /**
     * Collects chatLog positions of entries in the player's group, skipping the player, into
     * sessionKey. It then copies score, kills, cooldown and hitCooldown from the mailTable entry
     * with the same name into hp, hpMax, mp and mpMax.
     */
    public static void rebuildIndexList() {
        byte count = 0;
        // Holds four positions, so the group may have at most four other members here.
        byte[] indices = new byte[4];
        if (app.game.GameState.getInstance().chatLog != null) {
            for (byte i = 0; i < app.game.GameState.getInstance().chatLog.size(); i++) {
                String candidate = ((CharacterData) app.game.GameState.getInstance().chatLog.elementAt(i)).name;
                byte group = ((CharacterData) app.game.GameState.getInstance().chatLog.elementAt(i)).groupId;
                if (!candidate.equals(Player.current.playerName) && group == Player.current.groupId) {
                    indices[count] = i;
                    count = (byte) (count + 1);
                }
            }
        }
        if (count == -1) {
            app.game.GameState.getInstance().sessionKey = null;
            return;
        }
        // sessionKey stores chatLog positions, so it must be rebuilt after chatLog is reordered,
        // for example by insertSortedEntry.
        app.game.GameState.getInstance().sessionKey = new byte[count];
        for (byte i = 0; i < count; i++) {
            app.game.GameState.getInstance().sessionKey[i] = indices[i];
        }
        for (byte i = 0; i < app.game.GameState.getInstance().sessionKey.length; i++) {
            CharacterData entry = (CharacterData) app.game.GameState.getInstance().chatLog.elementAt(app.game.GameState.getInstance().sessionKey[i]);
            Enumeration e = app.game.GameState.getInstance().mailTable.elements();
            while (e.hasMoreElements()) {
                Assets c = (Assets) e.nextElement();
                if (c.playerName.equals(entry.name)) {
                    // A score of 0 marks the entry depleted; the value is copied either way.
                    if (c.score == 0) {
                        entry.depleted = true;
                    } else {
                        entry.depleted = false;
                    }
                    entry.hp = c.score;
                    entry.hpMax = c.kills;
                    entry.mp = c.cooldown;
                    entry.mpMax = c.hitCooldown;
                }
            }
        }
    }

    /**
     * Sets hp on the session entry matching unit by name and current group. maxVal -1 keeps the
     * old hpMax, and hp is clamped unless hpMax is -1. Example: hpMax 500, minVal 620, maxVal -1
     * gives hp 500. Marks unit changed only when an entry matched.
     */
    public static void setMinValue(Assets unit, int minVal, int maxVal) {
        if (unit == null || app.game.GameState.getInstance().sessionKey == null) {
            return;
        }
        for (byte i = 0; i < app.game.GameState.getInstance().sessionKey.length; i++) {
            byte idx = app.game.GameState.getInstance().sessionKey[i];
            CharacterData entry = (CharacterData) app.game.GameState.getInstance().chatLog.elementAt(idx);
            if (!entry.name.equals(unit.playerName) || entry.groupId != Player.current.groupId) continue;
            if (minVal == 0) {
                entry.depleted = true;
            } else {
                entry.depleted = false;
            }
            entry.hp = minVal;
            if (maxVal != -1) {
                entry.hpMax = maxVal;
            }
            if (entry.hpMax != -1 && entry.hp > entry.hpMax) {
                entry.hp = entry.hpMax;
            }
            unit.changed = true;
            return;
        }
    }

    /**
     * Mirror of setMinValue for mp and mpMax, without changing the depleted flag.
     */
    public static void setMaxValue(Assets unit, int val, int maxVal) {
        if (unit == null || app.game.GameState.getInstance().sessionKey == null) {
            return;
        }
        for (byte i = 0; i < app.game.GameState.getInstance().sessionKey.length; i++) {
            byte idx = app.game.GameState.getInstance().sessionKey[i];
            CharacterData entry = (CharacterData) app.game.GameState.getInstance().chatLog.elementAt(idx);
            if (!entry.name.equals(unit.playerName) || entry.groupId != Player.current.groupId) continue;
            entry.mp = val;
            if (maxVal != -1) {
                entry.mpMax = maxVal;
            }
            if (entry.mpMax != -1 && entry.mp > entry.mpMax) {
                entry.mp = entry.mpMax;
            }
            unit.changed = true;
            return;
        }
    }

    /**
     * Like setMinValue but matches by id and leaves no changed flag; sessionKey must be non-null,
     * since there is no guard.
     */
    public static void setMinValueById(int id, int val, int maxVal) {
        for (byte i = 0; i < app.game.GameState.getInstance().sessionKey.length; i++) {
            byte idx = app.game.GameState.getInstance().sessionKey[i];
            CharacterData entry = (CharacterData) app.game.GameState.getInstance().chatLog.elementAt(idx);
            if (entry.id != id) continue;
            if (val == 0) {
                entry.depleted = true;
            } else {
                entry.depleted = false;
            }
            entry.hp = val;
            if (maxVal != -1) {
                entry.hpMax = maxVal;
            }
            if (entry.hpMax != -1 && entry.hp > entry.hpMax) {
                entry.hp = entry.hpMax;
            }
            return;
        }
    }

    /**
     * Like setMaxValue but matches by id; sessionKey must be non-null.
     */
    public static void setMaxValueById(int id, int val, int maxVal) {
        for (byte i = 0; i < app.game.GameState.getInstance().sessionKey.length; i++) {
            byte idx = app.game.GameState.getInstance().sessionKey[i];
            CharacterData entry = (CharacterData) app.game.GameState.getInstance().chatLog.elementAt(idx);
            if (entry.id != id) continue;
            entry.mp = val;
            if (maxVal != -1) {
                entry.mpMax = maxVal;
            }
            if (entry.mpMax != -1 && entry.mp > entry.mpMax) {
                entry.mp = entry.mpMax;
            }
            return;
        }
    }

    /**
     * Shows state 0 while any questLog entry is at or below 20 percent (posX * 100 / posY) and
     * removes it otherwise. Example: 15 of 80 gives 1500 / 80 = 18, so the state is added. Integer
     * division rounds down, and posY must not be 0.
     */
    public final void updateActiveState() {
        Enumeration e = app.game.GameState.getInstance().questLog.elements();
        while (e.hasMoreElements()) {
            PlayerSave slot = (PlayerSave) e.nextElement();
            int percent = slot.posX * 100 / slot.posY;
            if (percent <= 20) {
                this.addActiveState((short) 0);
                return;
            }
        }
        this.removeActiveState((short) 0);
    }

    /**
     * Picks setColor arguments from the current frame state; the checks run in order, so
     * mainViewport.isPlayer is tested before frameState 3.
     */
    public final void chooseAction() {
        if (this.state == 0) {
            if (app.game.GameState.getInstance().frameCounter >= 0) {
                if (app.game.GameState.getInstance().frameState == 1) {
                    if (app.game.GameState.getInstance().dialogView.active5) {
                        if (app.game.GameState.getInstance().dialogView.hasQuest && app.game.GameState.getInstance().dialogView.showTask) {
                            NpcSprite2 npcEntry = app.game.GameState.getInstance().dialogView;
                            this.setColor(0, 17, 2);
                        } else {
                            this.setColor(0, 100, 2);
                        }
                    } else {
                        this.setColor(0, 7, 2);
                    }
                } else if (app.game.GameState.getInstance().frameState == 4) {
                    if (app.game.GameState.getInstance().listView.active) {
                        this.setColor(0, 14, 2);
                    } else {
                        this.setColor(0, 100, 2);
                    }
                } else if (app.game.GameState.getInstance().frameState == 5) {
                    // frameState 5 without showTask makes no call, leaving the previous colour.
                    if (app.game.GameState.getInstance().hudView.showTask) {
                        if (app.game.GameState.getInstance().hudView.mode == 0) {
                            this.setColor(0, 4, 2);
                        } else {
                            this.setColor(0, 14, 2);
                        }
                    }
                } else if (app.game.GameState.getInstance().mainViewport.isPlayer) {
                    if (Player.current.attackTimer > 0 && Player.current.attacking) {
                        this.setColor(0, 100, 2);
                    } else if (app.game.GameState.getInstance().mainViewport.state == 5) {
                        this.setColor(0, 100, 2);
                    } else {
                        this.setColor(0, 5, 2);
                    }
                } else if (app.game.GameState.getInstance().frameState == 3) {
                    this.setColor(0, 100, 2);
                } else if (app.game.GameState.getInstance().mainViewport.campByte == Player.current.campByte) {
                    this.setColor(0, 4, 2);
                } else {
                    this.setColor(0, 100, 2);
                }
            } else if (!Player.current.busy) {
                this.setColor(this.colorRgb[0], 100, 3);
            } else {
                this.setColor(this.colorRgb[0], 1, 3);
            }
        }
    }

    public static void noOp() {
    }

    /**
     * Sets ingameFrame to 2 by default. For the current player it loads the conceal image once and
     * resets the frame fields. If the unit is the current target, it clears the player's target
     * instead.
     */
    public static void setupUnit(Assets unit) {
        unit.ingameFrame = 2;
        if (unit.objectId == Player.current.objectId) {
            if (app.game.GameState.getInstance().triggerImage == null) {
                app.game.GameState.getInstance().triggerImage = ResourceLoader.loadImage("conceal", "ingame");
            }
            unit.ingameFrame = 1;
            unit.drawMode = 1;
            unit.frameIndex = 0;
            unit.frameStep = 1;
        } else if (app.game.GameState.getInstance().frameCounter == unit.objectId) {
            Player.current.clearTarget();
        }
    }

    public static void unusedHook() {
    }
}
