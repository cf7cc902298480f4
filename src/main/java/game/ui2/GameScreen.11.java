package game.ui2;

import app.ui.Tooltip;
import app.ui.UiConstants;
import app.ui.UiText;
import data.Actor;
import data.BagSprite;
import data.Blocker;
import data.DuelEntry;
import data.Hero;
import data.Monster;
import data.Npc;
import data.TileMap;
import game3.ArrayUtil;
import game3.GameCanvas;
import game3.GameData;
import game3.ScreenManager;
import java.util.Hashtable;
import java.util.Vector;

public final class GameScreen implements UiConstants, Screen {
    private static GameScreen instance;

    private short barWidth;

    private Vector chatLines;
    public byte cellPad = 5;
    private short[][] cellMap;

    private short[] buffIds;

    private byte cursorCol, cursorRow, cursorFloor;
    private static long moveStepCounter;

    private static Tooltip imageLoader;

    private boolean autoAttack = false;
    private boolean dirty = false;
    private boolean loaded = false;

    public static boolean debugMode;

    public static boolean muted;

    // Action bytes kept until resolvePendingTrade runs
    private static byte[] pendingTrade;

    private int dropX;
    private byte centerSlot = 2;
    private static Vector listA, listB;
    public static int selectedIndex;

    /**
     * This also sets the menu labels to teamMenu. The fallback indexes that array with l, so l
     * must be a valid index when it is absent from itemIds.
     */
    private static String lookupText(byte l) {
        MenuScreen.getInstance().labels = UiText.teamMenu;
        for (int i = 0; i < UiText.itemIds.length; i++) {
            if (UiText.itemIds[i] == l) {
                return UiText.teamMenu[i];
            }
        }
        return MenuScreen.getInstance().labels[l];
    }

    /**
     * itemIds and skillIds are parallel arrays. Ids not found are returned unchanged.
     */
    private static byte mapItemId(byte l) {
        for (int i = 0; i < UiText.itemIds.length; i++) {
            if (UiText.itemIds[i] == l) {
                return UiText.skillIds[i];
            }
        }
        return l;
    }

    /**
     * Each queued entry is a 4-byte array. The queue is created on first use.
     */
    public static void queueAction(byte l, byte a, byte b, byte c) {
        byte[] action = {l, a, b, c};
        if (GameData.getInstance().messageQueue == null) {
            GameData.getInstance().messageQueue = new Vector(1, 1);
        }
        GameData.getInstance().messageQueue.addElement(action);
    }

    public static void sellItem(byte l, byte a, byte b, byte c, byte d) {
        if (GameData.getInstance().itemTable != null) {
            openPrompt((byte) -11, UiText.topupMenu[0]);
            MenuScreen.getInstance().showItem((Hashtable) GameData.getInstance().itemTable.get(new Integer(0)), GameData.getInstance().animator.current());
            MenuScreen.getInstance().setBytes(1, 100, 2);
        } else {
            GameCanvas.getInstance().showToast("Không có vật phẩm bán");
        }
        // Only l and a are kept. b, c and d are dropped, and the trade is stored even when no item
        // table exists.
        pendingTrade = new byte[5];
        pendingTrade[0] = l;
        pendingTrade[1] = a;
        pendingTrade[2] = 0;
        pendingTrade[3] = 0;
        pendingTrade[4] = 0;
        // debugMode stays true until resolvePendingTrade clears it.
        debugMode = true;
    }

    public static void resolvePendingTrade() {
        if (pendingTrade != null) {
            byte kind = pendingTrade[0];
            byte id = pendingTrade[1];
            if (kind == 4) {
                ScreenManager.getInstance().setScreen(3);
                ScreenManager.getInstance().setMode((byte) 4);
                ActionMenu.getInstance().open((byte) 0);
                // Kind 4 drops every queued action.
                GameData.getInstance().messageQueue = null;
            } else if (kind == 7) {
                ScreenManager.getInstance().setScreen(3);
                // This needs instance to be set, because clears nulls it.
                instance.handleAction(id);
            } else if (kind == 2) {
                ScreenManager.getInstance().setScreen(3);
            }
        }
        // The trade and debugMode are reset whether or not any kind matched.
        pendingTrade = null;
        debugMode = false;
    }

    private void clearPendingLists() {
        if (autoAttack) {
            clearVector(listA);
        }
        if (dirty || loaded) {
            clearVector(listB);
        }
    }

    private static void clearVector(Vector v) {
        // A null list is ignored. clears leaves both lists null.
        if (v != null) {
            v.removeAllElements();
        }
    }

    /**
     * listA gets only actors inside the box ahead of the hero. listB gets any actor on screen.
     */
    private void refreshEntry(Actor actor) {
        if (autoAttack) {
            addEntry(listA, actor, true);
        }
        if (dirty || loaded) {
            addEntry(listB, actor, false);
        }
    }

    private void addEntry(Vector target, Actor act, boolean withinRange) {
        byte kind = act.actorKind;
        // Only other actors of kinds 1 to 5
        if (act.roleId != Hero.instance.roleId
                && (kind == 1 || kind == 3 || kind == 2 || kind == 4 || kind == 5)) {
            SlotEntry entry = new SlotEntry(this);
            // Squared tile distance, with no square root. For example, dx = 3 and dy = 4 give 25.
            entry.count = (int) (ArrayUtil.pow(act.tileX - Hero.instance.tileX, 2)
                    + ArrayUtil.pow(act.tileY - Hero.instance.tileY, 2));
            entry.value = act.roleId;
            entry.kind = act.actorKind;
            entry.label = act.nick;
            entry.level = act.tileX;
            entry.rank = act.tileY;
            entry.enabled = act.hasMount;

            // Tier per kind: 3 gives 3, 2 gives 1 if mounted and 3 if not, 1 gives 2, and 4 or 5
            // give 0. Higher tiers sort first.
            byte tierKind = -1;
            switch (entry.kind) {
                case 3: tierKind = 3; break;
                case 2: tierKind = entry.enabled ? (byte) 1 : 3; break;
                case 1: tierKind = 2; break;
                case 4:
                case 5: tierKind = 0; break;
            }
            entry.flags = tierKind;
            if (overlapsScreen(entry.level, entry.rank, withinRange)) {
                int size = target.size();
                if (size == 0) {
                    target.addElement(entry);
                    return;
                }
                int _i = 0;
                while (_i < size) {
                    SlotEntry existing = (SlotEntry) target.elementAt(_i);
                    boolean insertHere = entry.flags > existing.flags
                            || (entry.flags == existing.flags && entry.count < existing.count);
                    if (insertHere) {
                        target.insertElementAt(entry, _i);
                        return;
                    }
                    // No earlier slot fitted, so the entry goes at the tail.
                    if (_i == size - 1) {
                        target.addElement(entry);
                        return;
                    }
                    _i++;
                }
            }
        }
    }

    private static int findEntryIndex(Vector list, int direction, int minScore, int maxScore, boolean strict) {
        int size = list.size();
        // An empty list clears the hero's selection only when scheduleIndex is non-negative.
        if (size == 0) {
            if (GameData.getInstance().scheduleIndex >= 0) {
                Hero.instance.clearSelection();
            }
            return -1;
        }
        int best = -1;
        // In non-strict mode, only entries with squared distance under 49 (closer than 7 tiles)
        // can be chosen.
        int bestDist = 49;
        // An out-of-range start index wraps back to the first entry.
        if (direction >= size) {
            direction = 0;
        }

        // In strict mode, restart from the first entry when no entry meets the criteria
        if (strict) {
            boolean found = false;
            for (int i = 0; i < size; i++) {
                SlotEntry candidate = (SlotEntry) list.elementAt(i);
                if ((i >= direction && candidate.flags >= minScore && maxScore == -1)
                        || (maxScore >= 0 && candidate.flags <= maxScore)) {
                    found = true;
                }
            }
            if (!found) {
                direction = 0;
            }
        }

        for (int _i = 0; _i < size; _i++) {
            SlotEntry slot = (SlotEntry) list.elementAt(_i);
            if (_i < direction) continue;
            // Entries below minScore are skipped in both modes, even when maxScore is set.
            if (slot.flags < minScore) continue;
            byte score = slot.flags;
            int dist = slot.count;

            if (strict) {
                if ((score >= minScore && maxScore == -1)
                        || (maxScore >= 0 && score <= maxScore)) {
                    best = _i;
                    break;
                }
            } else {
                if (dist < bestDist) {
                    best = _i;
                    bestDist = dist;
                }
            }
        }

        SlotEntry chosen;
        // The index is returned even if no cache holds the id, in which case nothing is selected.
        if (best == -1 || (chosen = (SlotEntry) list.elementAt(best)) == null) {
            return best;
        }

        byte kind = chosen.kind;
        int targetId = chosen.value;

        // Each kind is looked up in its own cache, keyed by an Integer of roleId.
        if (kind == 2 && GameData.getInstance().menuCache != null) {
            DuelEntry entry = (DuelEntry) GameData.getInstance().menuCache.get(new Integer(targetId));
            Hero.instance.selectActor(entry);
        } else if (kind == 3 && GameData.getInstance().dialogCache != null) {
            Monster dialog = (Monster) GameData.getInstance().dialogCache.get(new Integer(targetId));
            Hero.instance.selectMonster(dialog);
        } else if (kind == 1 && GameData.getInstance().effectCache != null) {
            Npc npc = (Npc) GameData.getInstance().effectCache.get(new Integer(targetId));
            Hero.instance.selectNpcData(npc);
        } else if (kind == 4 && GameData.getInstance().imageCache != null) {
            BagSprite actor = (BagSprite) GameData.getInstance().imageCache.get(new Integer(targetId));
            Hero.instance.selectNpc(actor);
        } else if (kind == 5 && GameData.getInstance().soundCache != null) {
            Blocker capt = (Blocker) GameData.getInstance().soundCache.get(new Integer(targetId));
            Hero.instance.selectPlayer(capt);
        }

        return best;
    }

    public final boolean overlapsScreen(byte x, byte y, boolean strict) {
        // strict: 7x7 box in front of the hero, clipped to the screen; otherwise the whole visible screen
        int width = 7;
        int height = 7;
        if (!strict) {
            width = 14;
            height = 14;
        }
        // Facing 1 puts the box above the hero, 2 below, 3 to the left and 4 to the right. With a
        // width of 7 and wide / 2 = 3, the box spans from x - 3 to x + 4.
        boolean vert = strict;
        int tall = height;
        int wide = width;
        int[] rect = new int[4];
        byte _h = Hero.instance.tileX;
        byte _w = Hero.instance.tileY;
        if (Hero.instance.facing == 1) {
            if (vert) {
                rect[0] = _h - wide / 2;
                rect[1] = _w - tall;
            } else {
                rect[0] = _h - wide / 2;
                rect[1] = _w - tall / 2;
            }
            rect[2] = rect[0] + wide;
            rect[3] = rect[1] + tall;
        } else if (Hero.instance.facing == 2) {
            if (vert) {
                rect[0] = _h - wide / 2;
                rect[1] = _w;
            } else {
                rect[0] = _h - wide / 2;
                rect[1] = _w - tall / 2;
            }
            rect[2] = rect[0] + wide;
            rect[3] = rect[1] + tall;
        } else if (Hero.instance.facing == 3) {
            if (vert) {
                rect[0] = _h - tall;
                rect[1] = _w - wide / 2;
            } else {
                rect[0] = _h - tall / 2;
                rect[1] = _w - wide / 2;
            }
            rect[2] = rect[0] + tall;
            rect[3] = rect[1] + wide;
        } else if (Hero.instance.facing == 4) {
            if (vert) {
                rect[0] = _h;
                rect[1] = _w - tall / 2;
            } else {
                rect[0] = _h - wide / 2;
                rect[1] = _w - tall / 2;
            }
            rect[2] = rect[0] + tall;
            rect[3] = rect[1] + wide;
        }

        // Screen pixels become tiles at 16 pixels per tile.
        rect[0] = Math.max(rect[0], GameData.getInstance().screenX / 16);
        rect[1] = Math.max(rect[1], GameData.getInstance().screenY / 16);
        rect[2] = Math.min(rect[2], (GameData.getInstance().screenX + TileMap.instance.cellWidth) / 16);
        rect[3] = Math.min(rect[3], (GameData.getInstance().screenY + TileMap.instance.cellHeight) / 16);

        // Outside strict mode, the facing box is discarded and the whole visible screen is used.
        if (!vert) {
            rect[0] = GameData.getInstance().screenX / 16;
            rect[1] = GameData.getInstance().screenY / 16;
            rect[2] = (GameData.getInstance().screenX + TileMap.instance.cellWidth) / 16;
            rect[3] = (GameData.getInstance().screenY + TileMap.instance.cellHeight) / 16;
        }

        // The far corners become a width and height before the overlap test against the 1x1 tile.
        rect[2] -= rect[0];
        rect[3] -= rect[1];
        boolean overlap = ArrayUtil.overlaps(rect, x, 1, y, 1, 0);
        return overlap;
    }

    private static void reserveList(Vector list, boolean autoMode) {}

    /**
     * This must run before refreshEntry, because addEntry does not check for a null list.
     */
    public static void cinitclone() {
        debugMode = false;
        muted = false;
        listA = new Vector(1);
        listB = new Vector(1);
        selectedIndex = -1;
    }

    public static void clears() {
        instance = null;
        moveStepCounter = 0L;
        imageLoader = null;
        debugMode = false;
        muted = false;
        pendingTrade = null;
        listA = null;
        listB = null;
        // After clears, selectedIndex is 0, not the -1 set by cinitclone.
        selectedIndex = 0;
    }
}
