/*
 * Runs the per-frame update, target highlighting and confirmation prompts for the in-game map
 * screen, working on the shared GameState, TileMap and ClientConfig singletons. Each frame,
 * handleKey first advances tile-map counters and the follow-sprite timer. It then empties the draw
 * list with clearLists, moves and animates every entity table, and adds some of those entities
 * back with addItem. After that it runs hunt targeting, the selection scans, several countdown
 * timers, the rising-icon animation and a two-phase duel countdown. handleCommand and showMessage
 * turn numeric commands into prompts, but only after confirmAction has weighed the new request's
 * priority against the dialog already open in ActionTimer. resetBattle tears the map and client
 * state down.
 */
package app.menu;

import app.game.GameCanvas;
import app.game.GameConfig;
import app.game.GameState;
import app.game.ScreenManager;
import app.grid.ResourceLoader;
import app.grid.SharedFont;
import app.grid.Sprite;
import app.sprite.Actor;
import game.sprite.BagSprite;
import game.sprite.BattleUnit;
import app.sprite.Blocker;
import game.sprite.ClientConfig;
import game.sprite.DecorSprite;
import game.sprite.MonsterSprite;
import game.sprite.NpcSprite;
import game.sprite.NpcSprite2;
import game.sprite.PetSprite;
import app.sprite.PlayerEntry;
import game.sprite.TileMap;
import game.ui.Painter;
import game.ui.UiConstants;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public final class GameScreen implements UiConstants, Screen {
    /**
     * Reset to 0 by handleCommand and showMessage and set to 1 by command 4; while it is 1,
     * handleKey advances focusedSprite every frame.
     */
    public byte state;
    /**
     * Target-menu code chosen by command 3 (0, 10, 20 or 30) and handed to
     * ActionTimer.showTargetMenu; -1 until a target is chosen.
     */
    public byte selectedIndex = -1;
    /**
     * Counts down by the frame's elapsed time in handleKey while positive.
     */
    private short cooldownTimer = 0;
    public boolean autoMode;
    public String title;
    public byte difficulty;
    public byte mapHeightTiles;
    public int gold;
    public int kills;
    /**
     * False during the wait before a duel starts and true once the fight phase has begun, which
     * switches handleKey from counting down roundTimer to counting down roundTimeLeft.
     */
    private boolean roundEnded;
    /**
     * mailTable key of the actor marked as player when a duel starts; if it equals
     * GameState.frameCounter, the client's target is also set.
     */
    private int lastTouchTile;
    /**
     * Duel fight time; reduced by 100 per frame once roundEnded is true, and the countdown block
     * stops running when it reaches 0.
     */
    private int roundTimeLeft;
    /**
     * Pre-start wait, reduced by 100 per frame, not by elapsed time, so it counts frames; when it
     * reaches 0 it is reloaded with roundTimeLeft.
     */
    private int roundTimer;
    /**
     * Divisor for roundTimeLeft: the remaining-time bubble is shown only on frames where
     * roundTimeLeft is an exact multiple of it.
     */
    private int cursorX;
    private static GameScreen instance;
    /**
     * Set through setActive; until true, handleKey skips updateState and handleInput.
     */
    private boolean hudReady = false;
    private short barWidth;
    public boolean active;
    /**
     * Counts down only while delayTimer is 0; once at or below 5000 it clears active.
     */
    private int effectTimer;
    private boolean effectActive = false;
    public byte viewMode = 0;
    private short delayTimer;
    public byte subState;
    private Sprite focusedSprite;
    public short menuId;
    /**
     * One row per rising icon; element 2 is its vertical offset, where 0 means not started, a
     * positive value means rising, and -1 means finished.
     */
    private int[][] iconSprites;
    public boolean locked;
    public byte huntMode;
    /**
     * Milliseconds gathered toward the 15000 ms re-target interval in hunt mode.
     */
    private int cursorRow;
    /**
     * Id of the current hunt target; cleared once that unit's nextSeq returns 0.
     */
    private int targetId;
    public boolean hasTarget;
    private int targetTimer;
    private Hashtable cache;
    private byte blinkCounter;
    private byte animFrame2;
    private byte flashState = 0;
    private Image backgroundImage;
    public byte[] slotData;
    /**
     * Millisecond accumulator; canInteract is true only on the frame where it passes 1000, after
     * which it restarts from 0.
     */
    private int animFrame3;
    /**
     * buyListed, autoTarget and buyListedAlt choose which list handleKey scans with reserveSlots
     * and findNextItem, and they are checked in that order: autoTarget first, then buyListedAlt,
     * then buyListed.
     */
    private boolean buyListed = false;
    private boolean autoTarget = false;
    private boolean buyListedAlt = false;
    private boolean canInteract = false;
    private Sprite[] radarIcons;
    private int listOffset;
    private int listCount;
    private int listStep;
    private boolean listDirty;
    private Sprite hintSprite;
    private String levelKey = "playerlevelnum";
    private static Vector pendingEvents;
    private static Vector buyList;
    /**
     * Index last returned by findNextItem over buyList; the next scan starts one past it.
     */
    public static int eventCounter;

    /**
     * Draws a box around the current target, only while ClientConfig marks a target and the canvas
     * is active. GameState.frameState decides which target field is read: 1 uses the NPC target, 2
     * and 3 use the battle-unit target, 5 the blocker and 4 the bag. For any other value, or when
     * the matching field is null, nothing is drawn.
     */
    private void drawTargetHighlights() {
        if (ClientConfig.instance.targetMarked && GameCanvas.getInstance().active) {
            int square_size = 0;
            // Only frameState 3 gets a non-zero offset (4), which shifts the box down and makes it
            // taller; every other state uses 0.
            if (GameState.getInstance().frameState == 1) {
                square_size = 0;
            } else if (GameState.getInstance().frameState == 3) {
                square_size = 4;
            }

            if (GameState.getInstance().frameState == 1) {
                if (GameState.getInstance().targetUnitNpc != null) {
                    // vẽ hình chữ nhật quanh target
                    NpcSprite2 entity = GameState.getInstance().targetUnitNpc;
                    int i2 = GameState.getInstance().targetUnitNpc.posX;
                    int j2 = GameState.getInstance().targetUnitNpc.posY;
                    int Width = GameState.getInstance().targetUnitNpc.width;
                    int Height = GameState.getInstance().targetUnitNpc.height;
                    drawSpriteBox(entity, i2, j2, square_size);
                    return;
                }
            } else if (GameState.getInstance().frameState == 3) {
                if (GameState.getInstance().targetUnit != null) {
                    BattleUnit entity = GameState.getInstance().targetUnit;
                    int i2 = GameState.getInstance().targetUnit.posX;
                    int j2 = GameState.getInstance().targetUnit.posY;
                    int Width = GameState.getInstance().targetUnit.width;
                    int Height = GameState.getInstance().targetUnit.height;
                    drawSpriteBox(entity, i2, j2, square_size);
                    return;
                }
            } else if (GameState.getInstance().frameState == 2) {
                if (GameState.getInstance().targetUnit != null) {
                    BattleUnit entity = GameState.getInstance().targetUnit;
                    int i2 = GameState.getInstance().targetUnit.posX;
                    int j2 = GameState.getInstance().targetUnit.posY;
                    int Width = GameState.getInstance().targetUnit.width;
                    int Height = GameState.getInstance().targetUnit.height;
                    drawSpriteBox(entity, i2, j2, square_size);
                    return;
                }
            } else if (GameState.getInstance().frameState == 5) {
                if (GameState.getInstance().targetBlocker != null) {
                    Blocker entity = GameState.getInstance().targetBlocker;
                    int i2 = GameState.getInstance().targetBlocker.posX;
                    int j2 = GameState.getInstance().targetBlocker.posY;
                    int Width = GameState.getInstance().targetBlocker.width;
                    int Height = GameState.getInstance().targetBlocker.height;
                    drawSpriteBox(entity, i2, j2, square_size);
                    return;
                }
            } else if (GameState.getInstance().frameState == 4 && GameState.getInstance().targetBag != null) {
                BagSprite entity = GameState.getInstance().targetBag;
                int i2 = GameState.getInstance().targetBag.posX;
                int j2 = GameState.getInstance().targetBag.posY;
                int Width = GameState.getInstance().targetBag.width;
                int Height = GameState.getInstance().targetBag.height;
                drawSpriteBox(entity, i2, j2, square_size);
            }
        }
    }

    /**
     * Centres the box horizontally on the entity's x and measures it up from its feet, in screen
     * space found by subtracting the camera position from GameState. For example, with x=100,
     * camera x=40 and width 20, the left edge is 100-40-10=50. With square offset s, the top is
     * y-camY-height+s and the bottom is y-camY+2s, so s=4 moves the top down 4 px and the bottom 8
     * px below the feet. The colour 16711680 is 0xFF0000, red.
     */
    private static void drawSpriteBox(BattleUnit entity, int i, int j, int square_size) {
        Painter.drawRect((i - 0) - (GameState.getInstance().posX) - (entity.width >> 1),
                j - (GameState.getInstance().posY) - entity.height + square_size, entity.width,
                entity.height + square_size, 16711680);
    }

    /**
     * The panel is shown before OptionMenu.open receives the same panel id together with the
     * option id and items.
     */
    public static void openDialog(byte optionId, String[] items, byte panelId) {
        ScreenManager.getInstance().showPanel(panelId);
        OptionMenu.getInstance().open(panelId, optionId, items);
    }

    /**
     * Called once per frame with the elapsed milliseconds. The whole body sits in one try block,
     * so an exception prints its trace and skips the rest of that frame's steps, except in the two
     * list blocks that have their own try.
     */
    @Override
    public final void handleKey(int elapsed) {
        try {
            TileMap tileMap = TileMap.getInstance();
            // The spawn counters move only on every second frame (spawnCursor 0,1,0,...). Column 4
            // of each spawn row then counts up and wraps to 0 at the limit in column 3; for
            // example, a limit of 3 gives 0,1,2,0.
            if (tileMap.spawnReady) {
                tileMap.spawnCursor++;
                if (tileMap.spawnCursor >= 2) {
                    tileMap.spawnCursor = 0;
                    for (int i = 0; i < tileMap.monsterSpawns.length; i++) {
                        tileMap.monsterSpawns[i][4]++;
                        if (tileMap.monsterSpawns[i][4] >= tileMap.monsterSpawns[i][3]) {
                            tileMap.monsterSpawns[i][4] = 0;
                        }
                    }
                }
            }

            // advance the marker once if any object below id 10000 lies in the visible area
            if (tileMap.marker != null && TileMap.getInstance().objectIndex != null) {
                Enumeration keys = TileMap.getInstance().objectIndex.keys();
                while (keys.hasMoreElements()) {
                    Short key = (Short) keys.nextElement();
                    short[] cell = (short[]) TileMap.getInstance().objectIndex.get(key);
                    // cell[0] is compared with the visible columns and cell[1] with the visible
                    // rows; the break keeps the marker to a single advance per frame however many
                    // objects match.
                    if (key.shortValue() < 10000 && cell[1] >= tileMap.visMinRow && cell[1] <= tileMap.visMaxRow
                            && cell[0] >= tileMap.visMinCol && cell[0] <= tileMap.visMaxCol
                            && tileMap.marker != null) {
                        tileMap.marker.advance();
                        break;
                    }
                }
            }

            // The follow-sprite timer counts down unless it loops. If refreshFollow fails, the
            // timer is forced to -1 so the follow fields are cleared in this same frame rather
            // than when time runs out.
            if (tileMap.spriteTimer > 0 && !tileMap.spriteLoop) {
                tileMap.spriteTimer -= elapsed;
                if (tileMap.followType != 0 && !tileMap.refreshFollow()) {
                    tileMap.spriteTimer = -1;
                }
                if (tileMap.spriteTimer <= 0) {
                    tileMap.followType = 0;
                    tileMap.followId = 0;
                    tileMap.spriteFrames = null;
                }
            }

            if (this.hudReady) {
                GameState.getInstance();
                this.updateState();
                // Pointer input is handled only on devices with a pointer and while the canvas is
                // active.
                if (GameCanvas.getInstance().hasPointer && GameCanvas.getInstance().active) {
                    this.handleInput();
                }
            }
            if (this.state == 1 && this.focusedSprite != null) {
                this.focusedSprite.advance();
            }

            // A selection of -1 means no entry is chosen, and the menu is then not updated.
            if (GameState.getInstance().listMenu.getSelected() != -1) {
                GameState.getInstance().listMenu.update();
            }
            if (GameState.getInstance().popupMenu.getSelected() != -1) {
                GameState.getInstance().popupMenu.update();
            }
            // Clearing the mark when the canvas goes inactive stops drawTargetHighlights from
            // drawing until the mark is set again.
            if (!GameCanvas.getInstance().active) {
                ClientConfig.instance.targetMarked = false;
            }

            // At about 16 ms per frame this passes 1000 after roughly 63 frames, so canInteract,
            // and the ClientConfig refresh it gates further down, fire about once a second.
            this.animFrame3 += elapsed;
            if (this.animFrame3 > 1000) {
                this.animFrame3 = 0;
                this.canInteract = true;
            } else {
                this.canInteract = false;
            }

            // The draw list is emptied before the tables below re-add their entities, so it holds
            // only this frame's entities.
            this.clearLists();

            // Each list has its own try, so a bad element stops that list alone. Enabled blockers
            // are added only when in view, while every enabled bag is added.
            try {
                if (GameState.getInstance().cooldownList != null && !GameState.getInstance().cooldownList.isEmpty()) {
                    Enumeration elements = GameState.getInstance().cooldownList.elements();
                    while (elements.hasMoreElements()) {
                        Blocker blocker;
                        if ((blocker = (Blocker) elements.nextElement()).enabled) {
                            blocker.move();
                            blocker.animate(elapsed);
                            if (blocker.inView) {
                                this.addItem((BattleUnit) blocker);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (GameState.getInstance().effectList != null && !GameState.getInstance().effectList.isEmpty()) {
                    Enumeration elements = GameState.getInstance().effectList.elements();
                    while (elements.hasMoreElements()) {
                        BagSprite bag;
                        if ((bag = (BagSprite) elements.nextElement()).enabled) {
                            bag.move();
                            bag.animate(elapsed);
                            this.addItem((BattleUnit) bag);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (GameState.getInstance().resourceLoader != null) {
                GameState.getInstance().resourceLoader.update(elapsed);
            }

            // Actors in mailTable are animated before they move, the reverse of the other tables,
            // and each one is added to the draw list.
            if (GameState.getInstance().mailTable != null) {
                Enumeration elements = GameState.getInstance().mailTable.elements();
                while (elements.hasMoreElements()) {
                    Actor actor;
                    if ((actor = (Actor) elements.nextElement()) != null) {
                        actor.animate(elapsed);
                        actor.move();
                        this.addItem((BattleUnit) actor);
                    }
                }
            }

            if (GameState.getInstance().friendTable != null) {
                Enumeration elements = GameState.getInstance().friendTable.elements();
                while (elements.hasMoreElements()) {
                    BattleUnit pet;
                    if ((pet = (PetSprite) elements.nextElement()) != null) {
                        pet.move();
                        pet.animate(elapsed);
                        this.addItem(pet);
                    }
                }
            }

            // The pet, equip and buff tables are moved and animated here but never passed to
            // addItem; the quest table below is also added.
            if (GameState.getInstance().petTable != null && !GameState.getInstance().petTable.isEmpty()) {
                Enumeration elements = GameState.getInstance().petTable.elements();
                while (elements.hasMoreElements()) {
                    MonsterSprite monster;
                    if ((monster = (MonsterSprite) elements.nextElement()) != null) {
                        monster.move();
                        monster.animate(elapsed);
                    }
                }
            }

            if (GameState.getInstance().equipTable != null && !GameState.getInstance().equipTable.isEmpty()) {
                Enumeration elements = GameState.getInstance().equipTable.elements();
                while (elements.hasMoreElements()) {
                    BattleUnit decor;
                    if ((decor = (DecorSprite) elements.nextElement()) != null) {
                        decor.move();
                        decor.animate(elapsed);
                    }
                }
            }

            if (GameState.getInstance().buffTable != null && !GameState.getInstance().buffTable.isEmpty()) {
                Enumeration elements = GameState.getInstance().buffTable.elements();
                while (elements.hasMoreElements()) {
                    BattleUnit npc;
                    if ((npc = (NpcSprite) elements.nextElement()) != null) {
                        npc.move();
                        npc.animate(elapsed);
                    }
                }
            }

            if (GameState.getInstance().questTable != null && !GameState.getInstance().questTable.isEmpty()) {
                Enumeration elements = GameState.getInstance().questTable.elements();
                while (elements.hasMoreElements()) {
                    NpcSprite2 npc;
                    if ((npc = (NpcSprite2) elements.nextElement()) != null) {
                        npc.move();
                        npc.animate(elapsed);
                        this.addItem((BattleUnit) npc);
                    }
                }
            }

            if (this.huntMode > 0 && GameState.getInstance().questTable != null) {
                // With a hunt target set, the only work is to watch for its sequence to end; a new
                // random target is picked only once targetId is 0 and auto mode is off.
                if (this.targetId != 0) {
                    BattleUnit target;
                    if ((target = getById(this.targetId)) != null && target.nextSeq() == 0) {
                        this.targetId = 0;
                    }
                } else if (!this.autoMode) {
                    // pick a new target every 15 seconds
                    this.cursorRow += elapsed;
                    // The accumulator keeps counting until it reaches 15000 ms; markRandomTarget
                    // runs then and the count restarts.
                    if (this.cursorRow >= 15000) {
                        this.markRandomTarget();
                        this.cursorRow = 0;
                    }
                }
            }

            // autoTarget and buyListedAlt are one-shot and cleared before their scan of buyList,
            // which starts one past the previous eventCounter. buyListed is never cleared here, so
            // while set, pendingEvents is rescanned from index 0 every frame and the result is not
            // kept.
            if (this.autoTarget) {
                this.autoTarget = false;
                this.reserveSlots(buyList, false);
                eventCounter = this.findNextItem(buyList, eventCounter + 1, -1, -1, true);
                SharedFont.getInstance();
                new StringBuffer("Sel: ").append(eventCounter);
                SharedFont.release();
            } else if (this.buyListedAlt) {
                this.buyListedAlt = false;
                this.reserveSlots(buyList, false);
                eventCounter = this.findNextItem(buyList, eventCounter + 1, 1, 1, true);
                SharedFont.getInstance();
                new StringBuffer("Sel: ").append(eventCounter);
                SharedFont.release();
            } else if (this.buyListed) {
                this.reserveSlots(pendingEvents, true);
                this.findNextItem(pendingEvents, 0, -1, -1, false);
            }

            if (this.canInteract) {
                ClientConfig.instance.refresh();
            }

            // delayTimer takes precedence: effectTimer counts down only after the delay reaches 0,
            // and effectActive is cleared only when both are 0. For example, effectTimer 6000 with
            // elapsed 1000 gives 5000, and active becomes false.
            this.tick(elapsed);
            if (this.delayTimer > 0) {
                this.delayTimer -= elapsed;
                if (this.delayTimer <= 0) {
                    this.delayTimer = 0;
                }
            } else if (this.effectTimer > 0) {
                this.effectTimer -= elapsed;
                if (this.effectTimer <= 5000) {
                    this.active = false;
                }
            } else {
                this.effectActive = false;
            }

            this.releaseSkillBar();

            // icons rise one after another; the list is dropped once the last one has left
            iconUpdate: {
                // The loop stops at the first icon whose offset is 0, leaving i on the next icon
                // to start. Each rising icon moves 6 px per frame and is marked -1 once past 5
                // font heights; if the passing icon is the last one, the whole array is dropped.
                // Index 0 is never started by this block.
                if (this.iconSprites != null) {
                    int i;
                    for (i = 0; i < this.iconSprites.length && this.iconSprites[i][2] != 0; i++) {
                        if (this.iconSprites[i][2] > 0) {
                            this.iconSprites[i][2] += 6;
                            if (this.iconSprites[i][2] > 5 * GameConfig.fontHeight) {
                                if (i == this.iconSprites.length - 1) {
                                    this.iconSprites = null;
                                    break iconUpdate;
                                }
                                this.iconSprites[i][2] = -1;
                            }
                        }
                    }
                    // The next icon starts (offset 1) once the icon before it has risen past one
                    // font height or is finished. With fontHeight 12, it starts on the third frame
                    // after the previous one began, since 1→7→13.
                    if (i > 0 && i < this.iconSprites.length
                            && (this.iconSprites[i - 1][2] > GameConfig.fontHeight || this.iconSprites[i - 1][2] == -1)) {
                        this.iconSprites[i][2] = 1;
                    }
                }
            }

            this.pruneMessages();

            // duel countdown: first the wait before the start, then the remaining fight time
            if (this.roundTimeLeft > 0) {
                this.roundTimer -= 100;
                // Before the start, a seconds bubble appears whenever roundTimer is a positive
                // multiple of 1000. For example, starting from 3000 gives bubbles at 2000 and
                // 1000, and the fight starts at 0. After the start, the time left is announced
                // only when it divides evenly by cursorX.
                if (this.roundEnded) {
                    this.roundTimeLeft -= 100;
                    if (this.roundTimeLeft % this.cursorX == 0) {
                        GameCanvas.getInstance()
                                .showBubble(new StringBuffer("Th\u1eddi gian quy\u1ebft \u0111\u1ea5u c\u00f2n l\u1ea1i")
                                .append(this.roundTimeLeft / 1000).append(" gi\u00e2y").toString());
                    }
                } else if (this.roundTimer <= 0) {
                    this.roundEnded = true;
                    // Reloading roundTimer with the fight time means the pre-start check no longer
                    // runs, because roundEnded is now true. The first announcement adds 1 to the
                    // whole seconds.
                    this.roundTimer = this.roundTimeLeft;
                    GameCanvas.getInstance().showBubble("B\u1eaft \u0111\u1ea7u quy\u1ebft \u0111\u1ea5u");
                    GameCanvas.getInstance()
                            .showBubble(new StringBuffer("Th\u1eddi gian quy\u1ebft \u0111\u1ea5u c\u00f2n l\u1ea1i")
                            .append(this.roundTimeLeft / 1000 + 1).append(" gi\u00e2y").toString());
                    BattleUnit player;
                    if (GameState.getInstance().mailTable != null
                            && (player = (Actor) GameState.getInstance().mailTable.get(new Integer(this.lastTouchTile))) != null) {
                        player.isPlayer = true;
                        if (this.lastTouchTile == GameState.getInstance().frameCounter) {
                            ClientConfig.instance.setTarget(GameState.getInstance().targetUnit);
                        }
                    }
                } else if (this.roundTimer > 0 && this.roundTimer % 1000 == 0) {
                    GameCanvas.getInstance()
                            .showBubble(new StringBuffer().append(this.roundTimer / 1000)
                            .append(" gi\u00e2y sau b\u1eaft \u0111\u1ea7u quy\u1ebft \u0111\u1ea5u").toString());
                }
            }

            // Assigning int arithmetic to this short field narrows it back to short implicitly.
            if (this.cooldownTimer > 0) {
                this.cooldownTimer -= elapsed;
            }

            if (GameCanvas.getInstance().hasPointer) {
                // On pointer devices, animFrame2 counts up to 4 and then blinkCounter is set to -1
                // once.
                if (this.animFrame2 < 4) {
                    this.animFrame2++;
                } else if (this.blinkCounter != -1) {
                    this.blinkCounter = -1;
                }
            }

            this.updateSidebar();
            // accountSince counts down in milliseconds. While at least one full second remains,
            // the rank icon is loaded lazily from accountRank; once under 1000 ms it is dropped.
            // For example, 1500 minus 600 gives 900, and the icon becomes null.
            if (GameState.accountSince / 1000L > 0L) {
                GameState.accountSince -= (long) elapsed;
                if (GameState.accountIcon == null && GameState.accountSince / 1000L > 0L) {
                    GameState.accountIcon = ResourceLoader.load(String.valueOf(GameState.accountRank), "prop");
                }
                if (GameState.accountSince / 1000L <= 0L) {
                    GameState.accountIcon = null;
                }
            }

            // Radar icons are released on every frame in which the array exists.
            if (this.radarIcons != null) {
                this.releaseRadarIcons();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onClose() {
        // Clears the cache and the static instance reference.
        if (this.cache != null) {
            this.cache.clear();
        }
        instance = null;
    }

    @Override
    public final void setActive(boolean ready) {
        this.hudReady = ready;
    }

    /**
     * Resets hunt state first. Screens are switched only when the canvas has no title. The map,
     * tile map and screen manager are then reset, and the resource loader is also cleared on map
     * type 5.
     */
    public final void resetBattle() {
        this.setIdle(false);
        this.targetId = 0;
        this.targetTimer = 0;
        this.huntMode = 0;
        this.hasTarget = false;

        if (GameCanvas.getInstance().title == null) {
            ScreenManager.getInstance().showScreen(7);
            if (GameCanvas.getInstance().objectLayer != null) {
                ScreenManager.getInstance().showScreen((int) Player.getInstance().screenId);
            }
            ScreenManager.getInstance().showScreen(4);
            ScreenManager.getInstance().showPanel((byte) 6);
        }

        unloadMap();
        TileMap.instance.reset();
        ScreenManager.getInstance();
        ScreenManager.reset();
        if (ClientConfig.instance.mapType == 5) {
            ResourceLoader.getInstance();
            ResourceLoader.clear();
        }

        // The pending unit's fields are read before clearState and passed back through restoreUnit
        // afterwards, and only when pngId is non-zero.
        short pngId = 0;
        short anuId = 0;
        int roleId = 0;
        short actArg1 = 0;
        if (ClientConfig.instance.pendingUnit != null) {
            roleId = ClientConfig.instance.pendingUnit.roleId;
            pngId = ClientConfig.instance.pendingUnit.pngId;
            anuId = ClientConfig.instance.pendingUnit.anuId;
            actArg1 = ClientConfig.instance.pendingUnit.actArg1;
        }

        ClientConfig.instance.clearState();
        if (pngId != 0) {
            ClientConfig.instance.restoreUnit(roleId, pngId, anuId, actArg1);
        }

        // The icon base image is kept only while ClientConfig still has an NPC or unit target.
        if (ClientConfig.instance.targetNpc == null && ClientConfig.instance.targetUnit == null) {
            GameState.getInstance().iconBaseImage = null;
        }

        // Each skillTable value is an index into chatLog; setting row and column to -1 on those
        // PlayerEntry items resets their positions.
        if (GameState.getInstance().skillTable != null) {
            for (byte i = 0; i < GameState.getInstance().skillTable.length; i++) {
                ((PlayerEntry) GameState.getInstance().chatLog.elementAt(GameState.getInstance().skillTable[i])).row = -1;
                ((PlayerEntry) GameState.getInstance().chatLog.elementAt(GameState.getInstance().skillTable[i])).column = -1;
            }
        }
    }

    /**
     * Every command first resets state to 0 and then asks confirmAction with its own priority; a
     * prompt is shown only if that call returns true. Commands without a case do nothing.
     */
    public final void handleCommand(byte command) {
        this.state = 0;
        switch (command) {
            case -21:
                if (this.confirmAction(command, (byte) 3)) {
                    ActionTimer.getInstance().show(command, GameState.getInstance().pendingPrompt, (byte) 2);
                }
                break;
            case 1:
                if (this.confirmAction(command, (byte) 1)) {
                    ActionTimer.getInstance().show(command,
                            new StringBuffer("\u0110\u1ebfn b\u1ea3n \u0111\u1ed3 ")
                            .append(TileMap.instance.mapNames[ClientConfig.instance.tileEvent])
                            .append("\uff1f").toString(), (byte) 2);
                }
                break;
            case 3:
                // selectedIndex is 20 when the GameState target has an NPC target and 30 when it
                // has a unit target. Otherwise it is 0 for a ClientConfig NPC target or 10 for a
                // unit target. With no target at all, the plain break leaves the switch, so
                // confirmAction is never called.
                chooseTarget: {
                    if (GameState.getInstance().targetUnit != null) {
                        if (GameState.getInstance().targetUnit.targetNpc != null) {
                            this.selectedIndex = 20;
                            break chooseTarget;
                        }
                        if (GameState.getInstance().targetUnit.targetUnit != null) {
                            this.selectedIndex = 30;
                            break chooseTarget;
                        }
                    }
                    if (ClientConfig.instance.targetNpc != null) {
                        this.selectedIndex = 0;
                    } else if (ClientConfig.instance.targetUnit != null) {
                        this.selectedIndex = 10;
                    } else {
                        break;
                    }
                }
                if (this.confirmAction(command, (byte) 1)) {
                    ActionTimer.getInstance().showTargetMenu(this.selectedIndex);
                }
                break;
            case 4:
                if (this.confirmAction(command, (byte) 1)) {
                    // state 1 makes handleKey advance focusedSprite each frame while the map
                    // loads.
                    this.state = 1;
                    ActionTimer.getInstance().show(command, "\u0110ang t\u1ea3i b\u1ea3n \u0111\u1ed3....", (byte) 2);
                }
                break;
            case 6:
                if (this.confirmAction(command, (byte) 4)) {
                    if (GameCanvas.getInstance().objectLayer != null) {
                        ScreenManager.getInstance().showScreen((int) Player.getInstance().screenId);
                    }
                    ScreenManager.getInstance().showScreen(5);
                    ScreenManager.getInstance().showScreen(8);
                    GameState.lastSaveName = "B\u1ea1n \u0111\u00e3 t\u1eed vong, mu\u1ed1n h\u1ed3i sinh t\u1ea1i th\u00e0nh g\u1ea7n nh\u1ea5t\uff1f";
                    ActionTimer.getInstance().show(command,
                            "B\u1ea1n \u0111\u00e3 t\u1eed vong, mu\u1ed1n h\u1ed3i sinh t\u1ea1i th\u00e0nh g\u1ea7n nh\u1ea5t\uff1f",
                            (byte) 2);
                }
                break;
            case 8:
                // Command 8 uses the highest priority (5), so it displaces any open dialog of
                // lower priority.
                if (this.confirmAction(command, (byte) 5)) {
                    ActionTimer.getInstance().showRevive();
                }
                break;
            case 9:
                if (this.confirmAction(command, (byte) 3)) {
                    // The selection fields in GameState are cleared only after the dialog is
                    // accepted.
                    ActionTimer.getInstance().show((byte) 9, " ", (byte) 9);
                    GameState.getInstance().selRow = -1;
                    GameState.getInstance().selCol = -1;
                    GameState.getInstance().selCount = 0;
                    GameState.getInstance().selName = null;
                    GameState.getInstance().selItem = null;
                }
                break;
            case 14:
                if (this.confirmAction(command, (byte) 3)) {
                    ActionTimer.getInstance().show(command, "Ch\u1eafc ch\u1eafn tho\u00e1t game\uff1f", (byte) 2);
                }
                break;
            case 16:
                if (this.confirmAction(command, (byte) 2)) {
                    String message;
                    // The destination name from TileMap.portalTarget is put in the prompt only
                    // when keyCodeZoomIn is 1; otherwise a fixed message is used.
                    if (GameState.getInstance().keyCodeZoomIn == 1) {
                        message = new StringBuffer("X\u00e1c nh\u1eadn d\u1ecbch chuy\u1ec1n \u0111\u1ebfn ")
                                .append(TileMap.instance.portalTarget).append("\uff1f").toString();
                    } else {
                        message = "X\u00e1c nh\u1eadn d\u1ecbch chuy\u1ec3n \u0111\u1ebfn b\u1ea3n \u0111\u1ed3 n\u00e0y\uff1f";
                    }
                    ActionTimer.getInstance().show(command, message, (byte) 2);
                }
                break;
            case 17:
                if (this.confirmAction(command, (byte) 2)) {
                    ActionTimer.getInstance().show(command, "X\u00e1c nh\u1eadn h\u1ee7y c\u1eeda h\u00e0ng\uff1f", (byte) 2);
                }
                break;
            case 18:
                if (this.confirmAction(command, (byte) 2)) {
                    StringBuffer buffer;
                    (buffer = new StringBuffer()).append(GameState.getInstance().requesterName);
                    if (GameState.getInstance().asApprentice) {
                        buffer.append("Mu\u1ed1n th\u00e0nh \u0111\u1ed3 \u0111\u1ec7 c\u1ee7a b\u1ea1n");
                    } else {
                        buffer.append("Mu\u1ed1n nh\u1eadn b\u1ea1n l\u00e0m \u0111\u1ec7 t\u1eed");
                    }
                    buffer.append(", c\u00f3 \u0111\u1ed3ng \u00fd kh\u00f4ng\uff1f");
                    ActionTimer.getInstance().show(command, buffer.toString(), (byte) 2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows any text as a priority-1 prompt, so it never displaces an open dialog of higher
     * priority.
     */
    public final void showMessage(byte command, String message) {
        this.state = 0;
        if (this.confirmAction(command, (byte) 1)) {
            ActionTimer.getInstance().show(command, message, (byte) 2);
        }
    }

    /**
     * Decides whether a new prompt may open. With no effect layer open, it shows panel 7, stores
     * the priority and accepts. While dialog 10 is open, every command except 9 is refused, and
     * priorities 2, 3 and 5 are reported through sendMenuAction(command, false). Otherwise a
     * higher priority takes over the dialog, and a displaced priority-2 or priority-3 dialog is
     * reported with sendMenuAction(id, true).
     */
    public final boolean confirmAction(byte command, byte priority) {
        // Commands 9, 8 and 6 switch screens before priority is checked, even if the request is
        // then refused.
        if (command == 9 || command == 8 || command == 6) {
            if (GameCanvas.getInstance().objectLayer != null) {
                ScreenManager.getInstance().showScreen((int) Player.getInstance().screenId);
            }
            ScreenManager.getInstance().showScreen(5);
            ScreenManager.getInstance().showScreen(8);
        }

        if (GameCanvas.getInstance().effectLayer == null) {
            ScreenManager.getInstance().showPanel((byte) 7);
            ActionTimer.getInstance().priority = priority;
            return true;
        }

        byte currentPriority = ActionTimer.getInstance().priority;
        byte openDialogId = ActionTimer.getInstance().dialogId;
        if (ActionTimer.getInstance().dialogId == 10 && command != 9) {
            if (priority == 2 || priority == 3 || priority == 5) {
                this.sendMenuAction(command, false);
            }
            return false;
        }
        // For example, with current priority 2 and a request of 4, the open dialog is reported, 4
        // is stored, and the request is accepted.
        if (priority > currentPriority) {
            if (currentPriority == 2 || currentPriority == 3) {
                this.sendMenuAction(openDialogId, true);
            }
            ActionTimer.getInstance().priority = priority;
            return true;
        }
        // An equal priority replaces the dialog only outside 2 and 3. For example, 1 over 1 is
        // accepted. A request at 2 or 3 that cannot take over, such as 3 over 3, is reported and
        // refused. Any other lower request, such as 1 over 4, is refused silently.
        if (priority != 2 && priority != 3) {
            if (priority == currentPriority) {
                ActionTimer.getInstance().priority = priority;
                return true;
            }
        } else {
            this.sendMenuAction(command, false);
        }
        return false;
    }
}
