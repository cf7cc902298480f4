/*
 * Keeps two static lists of nearby units ranked for targeting, plus a pending action left by a
 * trade dialog. addItem turns each BattleUnit other than the current player into a ListItem with a
 * priority and a squared tile distance, filters it through isAreaVisible, and inserts it in order
 * into pendingEvents and/or buyList, depending on the autoAttack and buyListed flags. findNextItem
 * walks such a list and hands the chosen unit to Player.current, looking it up by id in the
 * GameState table that matches its kind. beginTrade opens the sell dialog and records
 * pendingAction, which applyPending later consumes and clears; cinitclone and clears set up and
 * reset the shared static state.
 */
package app.menu;

import app.game.AppLauncher;
import app.game.MessageBox;
import app.game.ScreenManager;
import game.sprite.BagSprite;
import game.sprite.BattleUnit;
import app.sprite.CharacterSprite;
import game.sprite.HudView;
import game.sprite.MonsterSprite;
import game.sprite.NpcSprite2;
import game.sprite.Player;
import game.sprite.TileMap;
import game.ui.Tooltip;
import game.ui.UiConstants;
import game.ui.UiText;
import java.util.Hashtable;
import java.util.Vector;

public final class GameScreen implements UiConstants, Screen {
    /**
     * Read by applyPending to run command 7; clears sets it to null.
     */
    private static GameScreen instance;
    private short barWidth;
    private Vector entries;

    public byte depth = 5;
    private short[][] canvasBuffer2;
    private short[] UI;
    private byte mode2;
    private byte AFRAME;
    private byte FRAME_INTERVAL;
    private static long lastTime;
    private static Tooltip tooltip;

    /**
     * When true, addItem and clearLists work on pendingEvents.
     */
    private boolean autoAttack = false;
    /**
     * Either this flag or buyListedAlt makes addItem and clearLists work on buyList.
     */
    private boolean buyListed = false;
    private boolean buyListedAlt = false;
    /**
     * True from beginTrade until applyPending runs, so it marks that pendingAction holds an action
     * not yet consumed.
     */
    public static boolean debugMode;
    public static boolean cheatEnabled;
    /**
     * Five bytes recorded by beginTrade: index 0 is the action applyPending switches on, index 1
     * the command passed on for action 7, and the other three are always zero.
     */
    private static byte[] pendingAction;
    private int offset;
    private byte viewMode = 2;
    /**
     * Units ranked within the 7-tile area on the side the player faces, because addItem passes
     * true to isAreaVisible for this list.
     */
    private static Vector pendingEvents;
    /**
     * Units ranked within the whole visible map, because addItem passes false to isAreaVisible for
     * this list.
     */
    private static Vector buyList;
    public static int eventCounter;

    /**
     * Maps a value through two parallel arrays: it finds the value's index in UiText.itemOrder and
     * returns the craftLevels entry at that index, while a value not in itemOrder comes back
     * unchanged.
     */
    private static byte toCraftLevel(byte value) {
        for (int i = 0; i < UiText.itemOrder.length; ++i) {
            if (UiText.itemOrder[i] == value) {
                return UiText.craftLevels[i];
            }
        }

        return value;
    }

    public static void queueItem(byte first, byte second, byte third, byte fourth) {
        byte[] entry = new byte[]{first, second, third, fourth};
        // The queue is created on the first entry, so code reading bannerQueue must allow null;
        // action 4 in applyPending sets it back to null.
        if (app.game.GameState.getInstance().bannerQueue == null) {
            app.game.GameState.getInstance().bannerQueue = new Vector(1, 1);
        }

        app.game.GameState.getInstance().bannerQueue.addElement(entry);
    }

    /**
     * The sell dialog opens only when GameState holds a socketTable, and that table's entry under
     * key 0 must be a Hashtable of items. Whether or not the dialog opened, the action is recorded
     * and debugMode is set, so a later applyPending call still runs it.
     */
    public static void beginTrade(byte action, byte command, byte third, byte fourth, byte fifth) {
        if (app.game.GameState.getInstance().socketTable != null) {
            openDialog((byte) -11, UiText.serviceMenus[0]);
            PlayerStats.getInstance()
                    .setItems(
                            (Hashtable) app.game.GameState.getInstance().socketTable.get(new Integer(0)),
                            app.game.GameState.getInstance().animator.getFrame()
                    );
            PlayerStats.getInstance().open(1, 100, 2);
        } else {
            MessageBox.getInstance().showMessage("Kh\u00f4ng c\u00f3 v\u1eadt ph\u1ea9m b\u00e1n");
        }
        pendingAction = new byte[5];
        pendingAction[0]  = action;
        pendingAction[1]  = command;
        pendingAction[2]  = 0;
        pendingAction[3]  = 0;
        pendingAction[4]  = 0;
        debugMode = true;
    }

    /**
     * Action 4 switches ScreenManager to state 3 and screen 4, sets Bounds mode 0 and drops the
     * banner queue. Action 7 switches to state 3 and passes the stored command to
     * instance.handleCommand, so instance must be set. Action 2 only switches the state. Any other
     * value, or no pending action, changes nothing but still clears pendingAction and debugMode.
     */
    public static void applyPending() {
        if (pendingAction != null) {
            byte action = pendingAction[0];
            byte command = pendingAction[1];
            if (action == 4) {
                ScreenManager.getInstance().setState(3);
                ScreenManager.getInstance().setScreen((byte) 4);
                Bounds.getInstance().setMode((byte) 0);
                app.game.GameState.getInstance().bannerQueue = null;
            } else if (action == 7) {
                ScreenManager.getInstance().setState(3);
                instance.handleCommand(command);
            } else if (action == 2) {
                ScreenManager.getInstance().setState(3);
            }
        }

        pendingAction = null;
        debugMode = false;
    }

    /**
     * Empties only the lists that addItem currently fills, using the same flag tests.
     */
    private void clearLists() {
        if (autoAttack) {
            clearItems(pendingEvents);
        }

        if (buyListed || buyListedAlt) {
            clearItems(buyList);
        }

    }

    /**
     * Tolerates null, unlike insertSorted, which calls size() on the list directly; after clears
     * both lists stay null until cinitclone runs again.
     */
    private static void clearItems(Vector vector) {
        if (vector != null) {
            vector.removeAllElements();
        }

    }

    /**
     * A unit can land in both lists, because each list is filtered separately with its own area
     * test.
     */
    private void addItem(BattleUnit unit) {
        if (autoAttack) {
            insertSorted(pendingEvents, unit, true);
        }

        if (buyListed || buyListedAlt) {
            insertSorted(buyList, unit, false);
        }

    }

    // Keeps the list ordered by priority (highest first), then by distance to the player.
    private void insertSorted(Vector vector, BattleUnit unit, boolean inView) {
        byte kind = unit.kind;
        // Skips the current player by role id, and skips any kind outside 1 to 5.
        if (unit.roleId != Player.current.roleId) {
            if (kind == 1 || kind == 3 || kind == 2 || kind == 4 || kind == 5) {
                ListItem item = new ListItem(this);
                // Squared Euclidean distance in tiles, with no square root. A unit 3 tiles across
                // and 4 down gives 9 + 16 = 25. Only comparisons use this value, so the order
                // matches true distance.
                int distance = (int) (AppLauncher.pow(unit.tileX - Player.current.tileX, 2)
                        + AppLauncher.pow(unit.tileY - Player.current.tileY, 2));
                item.distance = distance;
                item.id = unit.roleId;
                item.kind = unit.kind;
                item.name = unit.nickname;
                item.tileX = unit.tileX;
                item.tileY = unit.tileY;
                item.enabled = unit.hasShadow;
                byte itemKind = item.kind;
                // Kind 3 ranks 3, kind 2 ranks 3 without hasShadow and 1 with it, kind 1 ranks 2,
                // and kinds 4 and 5 rank 0.
                byte priority = (byte)-1;
                if (itemKind == 3) {
                    priority = (byte)3;
                }

                if (itemKind == 2) {
                    if (item.enabled) {
                        priority = (byte)1;
                    } else {
                        priority = (byte)3;
                    }
                }

                if (itemKind == 1) {
                    priority = (byte)2;
                }

                if (itemKind == 4 || itemKind == 5) {
                    priority = (byte)0;
                }

                item.priority = priority;
                // Units outside the tested area are dropped without being added.
                if (this.isAreaVisible(item.tileX, item.tileY, inView)) {
                    int size = vector.size();
                    // An empty list needs its own branch, because the loop below would not run and
                    // nothing would be appended.
                    if (size == 0) {
                        vector.addElement(item);
                    } else {
                        for(int i = 0; i < size; ++i) {
                            ListItem other = (ListItem)vector.elementAt(i);
                            // The new item goes before the first entry it outranks; on equal
                            // priority it needs a strictly smaller distance, so equal-distance
                            // ties go after existing entries. Example: priorities [3,2,0] with the
                            // middle entry at distance 9. A new priority-2 item at distance 5 is
                            // inserted at index 1, and one at distance 12 lands at index 2, before
                            // the 0.
                            if (item.priority > other.priority || item.priority == other.priority && item.distance < other.distance) {
                                vector.insertElementAt(item, i);
                                break;
                            }

                            // Reaching the last entry without finding a place appends the item, so
                            // the lowest-ranked items end up last.
                            if (i == size - 1) {
                                vector.addElement(item);
                                break;
                            }
                        }
                    }

                }
            }
        }
    }

    // Chooses an entry of the list and makes it the player's target; returns its index or -1.
    private static int findNextItem(Vector vector, int startIndex, int minSlot, int maxSlot, boolean setTarget) {
        int lastIndex = vector.size();
        int bestIndex = -1;
        // On an empty list the target is also cleared, but only while GameState.frameCounter is
        // not negative.
        if (lastIndex == 0) {
            if (app.game.GameState.getInstance().frameCounter >= 0) {
                Player.current.clearTarget();
            }

            return -1;
        } else {
            // Squared-distance bound for the nearest-entry mode: only entries with a value below
            // 49, i.e. less than 7 tiles away, can be chosen.
            int minWeight = 49;
            if (startIndex >= lastIndex) {
                startIndex = 0;
            }

            // In setTarget mode, first check whether any entry matches; if none does, restart from
            // index 0 so that repeated calls cycle back through the list. Because && binds tighter
            // than ||, the maxSlot >= 0 branch of this test matches any entry with priority at
            // most maxSlot, regardless of startIndex and minSlot.
            if (setTarget) {
                byte matched = 0;
                int index = 0;

                while (true) {
                    if (index >= lastIndex) {
                        if (matched == 0) {
                            startIndex = 0;
                        }
                        break;
                    }

                    ListItem item = (ListItem) vector.elementAt(index);
                    if (index >= startIndex && item.priority >= minSlot && maxSlot == -1
                            || maxSlot >= 0 && item.priority <= maxSlot) {
                        matched = 1;
                    }

                    ++index;
                }
            }

            // Only entries at or after startIndex with priority at least minSlot are considered.
            // With setTarget, the first one passing the slot test wins; otherwise the nearest one
            // under the bound wins, and the earlier entry keeps a tie because the comparison is
            // strict.
            for (int i = 0; i < lastIndex; ++i) {
                ListItem item = (ListItem) vector.elementAt(i);
                if (i >= startIndex && item.priority >= minSlot) {
                    byte weight = item.priority;
                    int value = item.distance;
                    if (setTarget) {
                        if (weight >= minSlot && maxSlot == -1 || maxSlot >= 0 && weight <= maxSlot) {
                            bestIndex = i;
                            break;
                        }
                    } else if (value < minWeight) {
                        minWeight = value;
                        bestIndex = i;
                    }
                }
            }

            // The chosen entry's kind selects which GameState table holds the live unit, keyed by
            // its id. If that table is null, no target call is made, but the index is still
            // returned.
            if (bestIndex != -1) {
                ListItem item = (ListItem) vector.elementAt(bestIndex);
                if (item != null) {
                    byte bestWeight = item.kind;
                    int bestCount = item.id;
                    if (bestWeight == (byte) 2 && app.game.GameState.getInstance().mailTable != null) {
                        Player.current
                                .setTarget(
                                        (BattleUnit) (CharacterSprite) app.game.GameState.getInstance().mailTable.get(new Integer(bestCount))
                                );
                    } else if (bestWeight == 3 && app.game.GameState.getInstance().friendTable != null) {
                        Player.current.setTargetMonster((MonsterSprite) app.game.GameState.getInstance().friendTable.get(new Integer(bestCount)));
                    } else if (bestWeight == 1 && app.game.GameState.getInstance().questTable != null) {
                        Player.current.setTargetPlayer((NpcSprite2) app.game.GameState.getInstance().questTable.get(new Integer(bestCount)));
                    } else if (bestWeight == 4 && app.game.GameState.getInstance().skillTable != null) {
                        Player.current.setTargetNpc((BagSprite) app.game.GameState.getInstance().skillTable.get(new Integer(bestCount)));
                    } else if (bestWeight == (byte) 5 && app.game.GameState.getInstance().itemTable != null) {
                        Player.current.setTargetItem((HudView) app.game.GameState.getInstance().itemTable.get(new Integer(bestCount)));
                    }
                }
            }

            return bestIndex;
        }
    }

    // Tests a tile against the area in front of the player (or the whole view), clipped to the visible map.
    public final boolean isAreaVisible(byte startLine, byte endLine, boolean isFullScreen) {
        // With isFullScreen true the area is a 7-tile square on the side the player faces. With
        // false it starts as a 14-tile square centred on the player, but that box is replaced
        // below by the whole visible map.
        int areaWidth = 7;
        int areaHeight = 7;
        if (!isFullScreen) {
            areaWidth = 14;
            areaHeight = 14;
        }

        int[] area = new int[4];
        int left = 0;
        int top = 0;

        byte playerX = Player.current.tileX;
        byte playerY = Player.current.tileY;
        // For the 7-tile case, direction 1 covers rows y-7 to y, 2 covers rows y to y+7, 3 covers
        // columns x-7 to x and 4 covers columns x to x+7, each spanning 7 tiles on the other axis
        // from an offset of 3. Any other direction leaves the area at all zeros.
        if (Player.current.direction == 1) {
            if (isFullScreen) {
                left = playerX - areaWidth / 2;
                top = playerY - areaHeight;
            } else {
                left = playerX - areaWidth / 2;
                top = playerY - areaHeight / 2;
            }

            area[0] = left;
            area[1] = top;
            area[2] = area[0] + areaWidth;
            area[3] = area[1] + areaHeight;
        } else if (Player.current.direction == 2) {
            if (isFullScreen) {
                left = playerX - areaWidth / 2;
                top = playerY;
            } else {
                left = playerX - areaWidth / 2;
                top = playerY - areaHeight / 2;
            }

            area[0] = left;
            area[1] = top;
            area[2] = area[0] + areaWidth;
            area[3] = area[1] + areaHeight;
        } else if (Player.current.direction == 3) {
            if (isFullScreen) {
                left = playerX - areaHeight;
                top = playerY - areaWidth / 2;
            } else {
                left = playerX - areaHeight / 2;
                top = playerY - areaWidth / 2;
            }

            area[0] = left;
            area[1] = top;
            area[2] = area[0] + areaHeight;
            area[3] = area[1] + areaWidth;
        } else if (Player.current.direction == 4) {
            if (isFullScreen) {
                left = playerX;
                top = playerY - areaHeight / 2;
            } else {
                left = playerX - areaWidth / 2;
                top = playerY - areaHeight / 2;
            }

            area[0] = left;
            area[1] = top;
            area[2] = area[0] + areaHeight;
            area[3] = area[1] + areaWidth;
        }

        // Clips the area to the map view in 16-pixel tiles. Example: a player at (20,15) facing 1
        // gives 17,8 to 24,15. With posX 160, posY 64, viewW 240 and viewH 320, the view spans
        // tiles 10,4 to 25,24, so nothing is clipped.
        area[0] = Math.max(area[0], app.game.GameState.getInstance().posX / 16);
        area[1] = Math.max(area[1], app.game.GameState.getInstance().posY / 16);
        area[2] = Math.min(
                area[2], (app.game.GameState.getInstance().posX + TileMap.instance.viewW) / 16
        );
        area[3] = Math.min(
                area[3], (app.game.GameState.getInstance().posY + TileMap.instance.viewH) / 16
        );
        // The non-full-screen case discards the box computed above and uses the whole visible map.
        if (!isFullScreen) {
            area[0] = app.game.GameState.getInstance().posX / 16;
            area[1] = app.game.GameState.getInstance().posY / 16;
            area[2] = (app.game.GameState.getInstance().posX + TileMap.instance.viewW) / 16;
            area[3] = (app.game.GameState.getInstance().posY + TileMap.instance.viewH) / 16;
        }

        // The corners become x, y, width and height, the form passed to hitTest along with a
        // 1-by-1 cell at the tested tile.
        area[2] -= area[0];
        area[3] -= area[1];
        boolean ret = AppLauncher.hitTest(area, startLine, 1, endLine, 1, 0);
        return ret;
    }

    private static void refreshList(Vector vector, boolean isFullScreen) {
    }

    /**
     * Must run before any addItem call, because insertSorted does not null-check the lists.
     * eventCounter starts at -1 here, while clears sets it to 0.
     */
    public static void cinitclone() {
        debugMode = false;
        cheatEnabled = false;
        pendingEvents = new Vector(1);
        buyList = new Vector(1);
        eventCounter = -1;
    }

    /**
     * Drops all static state, including the instance that applyPending needs for action 7 and both
     * lists; cinitclone recreates the lists.
     */
    public static void clears() {
        instance = null;
        lastTime = 0L;
        tooltip = null;
        debugMode = false;
        cheatEnabled = false;
        pendingAction = null;
        pendingEvents = null;
        buyList = null;
        eventCounter = 0;
    }
}
