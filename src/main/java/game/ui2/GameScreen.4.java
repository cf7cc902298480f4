package game.ui2;

import app.ui.Painter;
import app.ui.UiConstants;
import data.Actor;
import data.BagSprite;
import data.Blocker;
import data.DuelEntry;
import data.Hero;
import data.Monster;
import data.Npc;
import data.NpcSprite;
import data.Pet;
import data.PlayerSettings;
import data.TileMap;
import data.Trap;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import game3.ScreenManager;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Image;
import text.FontManager;
import text.ResourceLoader;
import text.Sprite;

/**
 * The in-game view. Each frame, update ticks the map, every entity cache, timed effects, the duel
 * countdown and the level-up popups. handleAction gates confirm dialogs through the priority rules
 * in checkAction.
 */
public final class GameScreen implements UiConstants, GameView {
    private static Vector listA, listB;
    public static int selectedIndex;
    private Sprite[] radarIcons;
    private int dropX;
    private int panelSlide;
    public byte mode;
    private short cooldown = 0;
    public String title;
    public byte viewType;
    public byte viewState;
    public byte bonusLevel;
    private static GameScreen instance;
    private int frameCount2;
    private int idleTimer;
    public boolean isOver;
    public short scale;
    private byte cursorRow;
    private byte cursorFloor;
    public byte[] levelDigits;
    private Sprite digitFont;
    public byte difficulty = 0;
    public boolean hasTarget;
    private boolean holding;
    private byte fadeStep = 0;
    private Image background;
    public int baseFloor;
    private int[][] expPopups;
    private boolean shakeActive = false;
    private int offsetY;
    private int animTick;
    private int bottomBarHeight;
    private int barWidth;
    private short effectTimer;
    private Hashtable cache;
    public byte mapMode;
    public int firstFloor;
    public boolean busy;
    /** Set for one frame roughly once per second of elapsed time. */
    private boolean busy2 = false;
    private String levelKey = "playerlevelnum";
    /** Currently active NPC portrait sprite for the interactive chat view (mode == 1). */
    private Sprite activeNpc;
    /** True once the duel countdown has started. */
    private boolean duelTicking;
    private int duelTargetId;
    /** Remaining duel time in ms. */
    private int duelTimeLeft;
    /** Countdown in ms before the duel starts. */
    private int duelStartCountdown;
    /** Interval in ms between duel time announcements. */
    private int duelDuration;
    private short flashTimer;
    private boolean running = false;
    public boolean shaking;
    public byte selectedSlot = -1;

    private boolean stepBack = false;
    private boolean stepForward = false;
    private boolean refreshSelection = false;

    /** Draws a red rectangle around the current target. */
    private void drawTargetMarker() {
        // A marker is drawn only while the hero is engaged and the screen is touched. Releasing
        // touch clears engaged in update, so the marker disappears on the next frame.
        if (Hero.instance.engaged && GameCanvas.getInstance().touching) {
            // Only schedule 3 shifts the box down, by 4 px. Schedules 2 and 3 both mark
            // networkClient.
            int yOff = 0;
            if (GameData.getInstance().scheduleByte == 1) yOff = 0;
            else if (GameData.getInstance().scheduleByte == 3) yOff = 4;

            if (GameData.getInstance().scheduleByte == 1) {
                if (GameData.getInstance().httpClient != null) {
                    drawMarker(GameData.getInstance().httpClient,
                            GameData.getInstance().httpClient.pixelX,
                            GameData.getInstance().httpClient.pixelY, yOff);
                }
            } else if (GameData.getInstance().scheduleByte == 3) {
                if (GameData.getInstance().networkClient != null) {
                    drawMarker(GameData.getInstance().networkClient,
                            GameData.getInstance().networkClient.pixelX,
                            GameData.getInstance().networkClient.pixelY, yOff);
                }
            } else if (GameData.getInstance().scheduleByte == 2) {
                if (GameData.getInstance().networkClient != null) {
                    drawMarker(GameData.getInstance().networkClient,
                            GameData.getInstance().networkClient.pixelX,
                            GameData.getInstance().networkClient.pixelY, yOff);
                }
            } else if (GameData.getInstance().scheduleByte == 5) {
                if (GameData.getInstance().soundClient != null) {
                    drawMarker(GameData.getInstance().soundClient,
                            GameData.getInstance().soundClient.pixelX,
                            GameData.getInstance().soundClient.pixelY, yOff);
                }
            } else if (GameData.getInstance().scheduleByte == 4) {
                if (GameData.getInstance().socketClient != null) {
                    drawMarker(GameData.getInstance().socketClient,
                            GameData.getInstance().socketClient.pixelX,
                            GameData.getInstance().socketClient.pixelY, yOff);
                }
            }
        }
    }

    /**
     * Converts world coordinates to screen space by subtracting the camera origin, and centres the
     * box horizontally on the actor. Example: worldX 200, screenX 120, rangeMaxX 30 gives sx 80,
     * so the box's left edge is 65.
     */
    private static void drawMarker(data.Actor actor, int worldX, int worldY, int yOffset) {
        int sx = worldX - GameData.getInstance().screenX;
        int sy = worldY - GameData.getInstance().screenY;
        // yOffset lowers the top edge and also adds to the height passed in.
        Painter.drawRect(sx - (actor.rangeMaxX >> 1), sy - actor.rangeH + yOffset, actor.rangeMaxX, actor.rangeH + yOffset, 0xFF0000);
    }

    public static void sendDialog(byte type, String[] options, byte screenId) {
        // The screen is pushed before the menu opens, so the menu is built on top of screenId.
        ScreenManager.getInstance().pushScreen(screenId);
        OptionMenu.getInstance().open(screenId, type, options);
    }

    @Override
    public final void update(int elapsed) {
        // Any exception in the frame is printed and the rest of that frame is skipped. The two
        // cache loops below have their own try, so a failure there skips only that cache.
        try {
        TileMap tileMap = TileMap.getInstance();
        int mapElapsed = elapsed;
        // Routed map animations step every second frame. Column 4 is the frame counter and wraps
        // at column 3. Example: a limit of 3 cycles 0, 1, 2, 0.
        if (tileMap.routed) {
            tileMap.routeIndex++;
            if (tileMap.routeIndex >= 2) {
                tileMap.routeIndex = 0;
                for (int ti = 0; ti < tileMap.routeTable.length; ti++) {
                    tileMap.routeTable[ti][4]++;
                    if (tileMap.routeTable[ti][4] >= tileMap.routeTable[ti][3]) {
                        tileMap.routeTable[ti][4] = 0;
                    }
                }
            }
        }

        // Advance the cursor animation once if any visible entry lies inside the clip area
        if (tileMap.cursorAnimation != null && TileMap.getInstance().lookup != null) {
            Enumeration keys = TileMap.getInstance().lookup.keys();
            while (keys.hasMoreElements()) {
                Short key = (Short) keys.nextElement();
                short[] coords = (short[]) TileMap.getInstance().lookup.get(key);
                // Keys of 10000 and above never trigger the cursor animation. coords[0] is checked
                // against columns and coords[1] against rows.
                if (key.shortValue() < 10000
                        && coords[1] >= tileMap.clipRowMin && coords[1] <= tileMap.clipRowMax
                        && coords[0] >= tileMap.clipColMin && coords[0] <= tileMap.clipColMax
                        && tileMap.cursorAnimation != null) {
                    tileMap.cursorAnimation.advance();
                    break;
                }
            }
        }

        // The frame delay runs down only when not looping.
        if (tileMap.frameDelay > 0 && !tileMap.frameLooping) {
            tileMap.frameDelay -= mapElapsed;
            // If a sprite is set and its target can no longer be refreshed, the delay is forced to
            // -1 so the sprite is cleared in this same frame.
            if (tileMap.spriteKind != 0 && !tileMap.refreshTarget()) tileMap.frameDelay = -1;
            if (tileMap.frameDelay <= 0) {
                tileMap.spriteKind = 0;
                tileMap.spriteId = 0;
                tileMap.frameData = null;
            }
        }

        if (this.running) {
            GameData.getInstance();
            tickSelection();
            if (GameCanvas.getInstance().pointerEnabled && GameCanvas.getInstance().touching) {
                tickRound();
            }
        }

        if (this.mode == 1 && activeNpc != null) {
            this.activeNpc.advance();
        }

        // Each menu advances only while pollIndex reports something other than -1.
        if (GameData.getInstance().shopMenu.pollIndex() != -1) {
            GameData.getInstance().shopMenu.advance();
        }
        if (GameData.getInstance().chatMenu.pollIndex() != -1) {
            GameData.getInstance().chatMenu.advance();
        }

        if (!GameCanvas.getInstance().touching) {
            Hero.instance.engaged = false;
        }

        // busy2 is raised on the frame where animTick passes 1000. animTick then restarts at 0 and
        // the overshoot is dropped. Example: at 40 ms per frame, the 26th frame (1040 ms) raises
        // it.
        this.animTick += elapsed;
        if (this.animTick > 1000) {
            this.animTick = 0;
            this.busy2 = true;
        } else {
            this.busy2 = false;
        }
        clearPendingLists();
        try {
            if (GameData.getInstance().soundCache != null && !GameData.getInstance().soundCache.isEmpty()) {
                Enumeration elements;
                for (elements = GameData.getInstance().soundCache.elements(); elements.hasMoreElements(); ) {
                    Blocker client = (Blocker) elements.nextElement();
                    if (client.enabled) {
                        client.updateStates();
                        client.tick(elapsed);
                        // Blockers are re-registered only while active. BagSprites below are
                        // always re-registered.
                        if (client.active) {
                            refreshEntry(client);
                        }
                    }
                }
            }
        } catch (Exception ignored) { ignored.printStackTrace(); }

        try {
            if (GameData.getInstance().imageCache != null && !GameData.getInstance().imageCache.isEmpty()) {
                Enumeration elements;
                for (elements = GameData.getInstance().imageCache.elements(); elements.hasMoreElements(); ) {
                    BagSprite client = (BagSprite) elements.nextElement();
                    if (client.enabled) {
                        client.updateStates();
                        client.tick(elapsed);
                        refreshEntry(client);
                    }
                }
            }
        } catch (Exception ignored) { ignored.printStackTrace(); }

        if (GameData.getInstance().animationPlayer != null) {
            GameData.getInstance().animationPlayer.setSequence(elapsed);
        }

        // menuCache and dialogCache have no inner try, so a failure there skips everything after
        // it in this frame. DuelEntry ticks before updateStates; every other cache does the
        // reverse.
        Enumeration elements;
        if (GameData.getInstance().menuCache != null) {
            for (elements = GameData.getInstance().menuCache.elements(); elements.hasMoreElements(); ) {
                DuelEntry client = (DuelEntry) elements.nextElement();
                if (client != null) {
                    client.tick(elapsed);
                    client.updateStates();
                    refreshEntry(client);
                }
            }
        }
        if (GameData.getInstance().dialogCache != null) {
            for (elements = GameData.getInstance().dialogCache.elements(); elements.hasMoreElements(); ) {
                Monster client = (Monster) elements.nextElement();
                if (client != null) {
                    client.updateStates();
                    client.tick(elapsed);
                    refreshEntry(client);
                }
            }
        }

        // Pets, NpcSprites and Traps are ticked but never passed to refreshEntry.
        if (GameData.getInstance().fontCache != null && !GameData.getInstance().fontCache.isEmpty()) {
            for (elements = GameData.getInstance().fontCache.elements(); elements.hasMoreElements(); ) {
                Pet client = (Pet) elements.nextElement();
                if (client != null) {
                    client.updateStates();
                    client.tick(elapsed);
                }
            }
        }
        if (GameData.getInstance().animCache != null && !GameData.getInstance().animCache.isEmpty()) {
            for (elements = GameData.getInstance().animCache.elements(); elements.hasMoreElements(); ) {
                NpcSprite client = (NpcSprite) elements.nextElement();
                if (client != null) {
                    client.updateStates();
                    client.tick(elapsed);
                }
            }
        }
        if (GameData.getInstance().trapCache != null && !GameData.getInstance().trapCache.isEmpty()) {
            for (elements = GameData.getInstance().trapCache.elements(); elements.hasMoreElements(); ) {
                Trap client = (Trap) elements.nextElement();
                if (client != null) {
                    client.updateStates();
                    client.tick(elapsed);
                }
            }
        }
        if (GameData.getInstance().effectCache != null && !GameData.getInstance().effectCache.isEmpty()) {
            for (elements = GameData.getInstance().effectCache.elements(); elements.hasMoreElements(); ) {
                Npc client = (Npc) elements.nextElement();
                if (client != null) {
                    client.updateStates();
                    client.tick(elapsed);
                    refreshEntry(client);
                }
            }
        }

        // While bonusLevel > 0, offsetY holds the id of an actor being waited on. It is cleared
        // when that actor's nextIndex returns 0. With no id and not busy, a new round starts after
        // 15000 ms. idleTimer holds its value while busy.
        if (bonusLevel > 0 && GameData.getInstance().effectCache != null) {
            if (offsetY != 0) {
                Actor bubbleEntity = findItemById(offsetY);
                if (bubbleEntity != null && bubbleEntity.nextIndex() == 0) {
                    offsetY = 0;
                }
            } else if (!busy) {
                idleTimer += elapsed;
                if (idleTimer >= 15000) {
                    advanceRound();
                    idleTimer = 0;
                }
            }
        }

        // stepBack and stepForward are one-shot and are cleared when consumed. refreshSelection is
        // not cleared here, so it repeats every frame while it stays set.
        if (stepBack) {
            stepBack = false;
            setListEnabled(listB, false);
            // Both directions start the search at selectedIndex + 1. Only the step arguments
            // differ.
            selectedIndex = findEntryIndex(listB, selectedIndex + 1, -1, -1, true);
            FontManager.getInstance();
            new StringBuffer("Sel: ").append(selectedIndex);
            FontManager.release();
        } else if (stepForward) {
            stepForward = false;
            setListEnabled(listB, false);
            selectedIndex = findEntryIndex(listB, selectedIndex + 1, 1, 1, true);
            FontManager.getInstance();
            new StringBuffer("Sel: ").append(selectedIndex);
            FontManager.release();
        } else if (refreshSelection) {
            setListEnabled(listA, true);
            findEntryIndex(listA, 0, -1, -1, false);
        }
        // The target range check runs only on the once-per-second frame.
        if (busy2) {
            Hero.instance.checkTargetRange();
        }

        advanceClock(elapsed);
        // Timers drain in sequence. effectTimer drains first, clamped at 0. Only then does
        // bottomBarHeight drain, and shaking ends once it is at or below 5000. shakeActive ends
        // only when both are exhausted.
        if (effectTimer > 0) {
            effectTimer -= elapsed;
            if (effectTimer <= 0) effectTimer = 0;
        } else if (bottomBarHeight > 0) {
            bottomBarHeight -= elapsed;
            if (bottomBarHeight <= 5000) this.shaking = false;
        } else {
            shakeActive = false;
        }

        disposeSkillBars();

        // Column 2 of each popup is its state. 0 means not started and ends the scan. A positive
        // value is a rising offset that grows by 6 each frame. -1 means finished. Example: with
        // fontSize 12, a popup finishes above 60, which is 10 frames after starting at 1.
        if (expPopups != null) {
            int en;
            for (en = 0; en < expPopups.length && expPopups[en][2] != 0; en++) {
                if (expPopups[en][2] > 0) {
                    expPopups[en][2] += 6;
                    if (expPopups[en][2] > 5 * GameConfig.fontSize) {
                        // Only the last row finishing clears the array, so every earlier popup
                        // must reach -1 first.
                        if (en == expPopups.length - 1) {
                            // The last popup finished: drop them all
                            expPopups = null;
                            break;
                        }
                        expPopups[en][2] = -1;
                    }
                }
            }

            // en is the first unstarted popup. It starts once the previous one has risen past one
            // font height or finished, which staggers popups by a line. Row 0 is never started
            // here, so it must already be nonzero when the array is filled.
            if (expPopups != null && en > 0 && en < expPopups.length && (expPopups[en - 1][2] > GameConfig.fontSize || expPopups[en - 1][2] == -1)) {
                expPopups[en][2] = 1;
            }
        }

        removeFinishedEffects();

        // The duel clock steps a fixed 100 ms per frame, whatever elapsed is. Announcements rely
        // on exact modulo hits, so the times and duelDuration must be multiples of 100, and
        // duelDuration must be nonzero. Example: 30000 left with an interval of 10000 announces at
        // 20000, 10000 and 0.
        if (duelTimeLeft > 0) {
            duelStartCountdown -= 100;

            if (duelTicking) {
                duelTimeLeft -= 100;
                if (duelTimeLeft % duelDuration == 0) {
                    GameCanvas.getInstance().showToast("Th\u1eddi gian quy\u1ebft \u0111\u1ea5u c\u00f2n l\u1ea1i" + (duelTimeLeft / 1000) + " gi\u00e2y");
                }
            } else {
                // Before the duel starts, a countdown toast appears on each whole second. When the
                // countdown reaches 0, ticking begins and the target's DuelEntry is marked alive.
                if (duelStartCountdown <= 0) {
                    duelTicking = true;
                    duelStartCountdown = duelTimeLeft;
                    GameCanvas.getInstance().showToast("B\u1eaft \u0111\u1ea7u quy\u1ebft \u0111\u1ea5u");
                    GameCanvas.getInstance().showToast("Th\u1eddi gian quy\u1ebft \u0111\u1ea5u c\u00f2n l\u1ea1i" + ((duelTimeLeft / 1000) + 1) + " gi\u00e2y");

                    if (GameData.getInstance().menuCache != null) {
                        // menuCache is keyed by Integer ids.
                        DuelEntry de = (DuelEntry) GameData.getInstance().menuCache.get(new Integer(duelTargetId));
                        if (de != null) {
                            de.alive = true;
                            // If the duel target is the last referenced item, the hero also
                            // selects networkClient.
                            if (duelTargetId == GameData.getInstance().lastItemRef) {
                                Hero.instance.selectMonster(GameData.getInstance().networkClient);
                            }
                        }
                    }
                } else if (duelStartCountdown > 0 && duelStartCountdown % 1000 == 0) {
                    GameCanvas.getInstance().showToast((duelStartCountdown / 1000) + " gi\u00e2y sau b\u1eaft \u0111\u1ea7u quy\u1ebft \u0111\u1ea5u");
                }
            }
        }

        if (this.cooldown > 0) {
            this.cooldown -= elapsed;
            short s = this.cooldown;
        }

        if (GameCanvas.getInstance().pointerEnabled) {
            // With pointer input enabled, cursorRow is reset to -1 once cursorFloor has counted up
            // to 4 frames.
            if (this.cursorFloor < 4) {
                this.cursorFloor++;
            } else if (this.cursorRow != -1) {
                this.cursorRow = -1;
            }
        }

        tickEffects();

        // lastSaveTime is a millisecond timer tested in whole seconds, so anything under 1000
        // counts as expired and is no longer decremented. The splash image is loaded once while at
        // least a second remains and dropped when under a second remains.
        if (GameData.lastSaveTime / 1000 > 0) {
            GameData.lastSaveTime -= elapsed;
            if (GameData.splashImage == null && GameData.lastSaveTime / 1000 > 0) {
                GameData.splashImage = ResourceLoader.load(String.valueOf(GameData.lastFrameTime), "prop");
            }
            if (GameData.lastSaveTime / 1000 <= 0) {
                GameData.splashImage = null;
            }
        }

        if (radarIcons != null) {
            disposeRadarIcons();
        }
        } catch (Exception ignored) { ignored.printStackTrace(); }

    }

    @Override
    public final void onLeave() {
        // Clears the cache and drops the static instance reference.
        if (cache != null) {
            cache.clear();
        }
        instance = null;
    }

    @Override
    public final void setRunning(boolean running) {
        this.running = running;
    }

    public final void show() {
        // The duel is ended and the round fields are reset before any screen or map work.
        endDuel(false);
        offsetY = 0;
        frameCount2 = 0;
        bonusLevel = 0;
        isOver = false;
        // The base screens are rebuilt only when layer6 is absent.
        if (GameCanvas.getInstance().layer6 == null) {
            ScreenManager.getInstance().showScreen(7);
            if (GameCanvas.getInstance().layer3 != null) {
                ScreenManager.getInstance().showScreen(MenuScreen.getInstance().cursorIndex);
            }
            ScreenManager.getInstance().showScreen(4);
            ScreenManager.getInstance().pushScreen((byte) 6);
        }
        clearSelection();
        TileMap.instance.reset();
        ScreenManager.getInstance();
        ScreenManager.restore();
        if (Hero.instance.stateId == 5) {
            ResourceLoader.clearCache();
            ResourceLoader.reset();
        }
        int i = 0;
        short s = 0;
        short s2 = 0;
        short s3 = 0;
        // The last target's role, picture, animation and facing are copied before resetState. The
        // position is restored only when picId is nonzero.
        if (Hero.instance.lastTarget != null) {
            i = Hero.instance.lastTarget.roleId;
            s = Hero.instance.lastTarget.picId;
            s2 = Hero.instance.lastTarget.animId;
            s3 = Hero.instance.lastTarget.facing2;
        }
        Hero.instance.resetState();
        if (s != 0) {
            Hero.instance.restorePosition(i, s, s2, s3);
        }
        if (Hero.instance.selectedTarget == null && Hero.instance.secondaryTarget == null) {
            GameData.getInstance().yPositions = null;
        }
        // inputBuffer entries are indices into pendingTasks. Each referenced task gets lastSave
        // and bestTime reset to -1.
        if (GameData.getInstance().inputBuffer != null) {
            for (byte k = 0; k < GameData.getInstance().inputBuffer.length; k++) {
                ((PlayerSettings) GameData.getInstance().pendingTasks.elementAt(GameData.getInstance().inputBuffer[k])).lastSave = -1;
                ((PlayerSettings) GameData.getInstance().pendingTasks.elementAt(GameData.getInstance().inputBuffer[k])).bestTime = -1;
            }
        }
    }

    public final void handleAction(byte action) {
        // mode goes back to 0 on every call. Only an accepted action 4 sets it to 1.
        mode = 0;
        switch (action) {
            case -21:
                if (checkAction(action, (byte) 3)) {
                    TradeWindow.getInstance().showMessage(action, GameData.getInstance().promptText, (byte) 2);
                }
                break;
            case 3:
                // Pick the item slot from the current target
                if (GameData.getInstance().networkClient != null) {
                    if (GameData.getInstance().networkClient.selectedTarget != null) {
                        selectedSlot = 20;
                    } else if (GameData.getInstance().networkClient.secondaryTarget != null) {
                        selectedSlot = 30;
                    } else if (Hero.instance.selectedTarget != null) {
                        selectedSlot = 0;
                    } else if (Hero.instance.secondaryTarget != null) {
                        selectedSlot = 10;
                    } else {
                        break;
                    }
                } else if (Hero.instance.selectedTarget != null) {
                    selectedSlot = 0;
                } else if (Hero.instance.secondaryTarget != null) {
                    selectedSlot = 10;
                } else {
                    break;
                }

                if (checkAction(action, (byte) 1)) {
                    TradeWindow.getInstance().showItemInfo(selectedSlot);
                }
                break;
            case 4:
                if (checkAction(action, (byte) 1)) {
                    mode = 1;
                    TradeWindow.getInstance().showMessage(action, "Đang tải bản đồ....", (byte) 2);
                }
                break;
            case 6:
                if (checkAction(action, (byte) 4)) {
                    if (GameCanvas.getInstance().layer3 != null) {
                        ScreenManager.getInstance().showScreen(MenuScreen.getInstance().cursorIndex);
                    }
                    ScreenManager.getInstance().showScreen(5);
                    ScreenManager.getInstance().showScreen(8);
                    GameData.lastLocation = "Bạn đã tử vong, muốn hồi sinh tại thành gần nhất？";
                    TradeWindow.getInstance().showMessage(action, "Bạn đã tử vong, muốn hồi sinh tại thành gần nhất？", (byte) 2);
                }
                break;
            case 16:
                if (checkAction(action, (byte) 2)) {
                    String teleText;
                    if (GameData.getInstance().dirByte == 1) {
                        teleText = "Xác nhận dịch chuyền đến " + TileMap.instance.statusText + "？";
                    } else {
                        teleText = "Xác nhận dịch chuyển đến bản đồ này？";
                    }
                    TradeWindow.getInstance().showMessage(action, teleText, (byte) 2);
                }
                break;
            case 17:
                if (checkAction(action, (byte) 2)) {
                    TradeWindow.getInstance().showMessage(action, "Xác nhận hủy cửa hàng？", (byte) 2);
                }
                break;
            case 18:
                if (checkAction(action, (byte) 2)) {
                    StringBuffer petMsg = new StringBuffer();
                    petMsg.append(GameData.getInstance().petName);
                    if (GameData.getInstance().hasPet) {
                        petMsg.append("Muốn thành đồ đệ của bạn");
                    } else {
                        petMsg.append("Muốn nhận bạn làm đệ tử");
                    }
                    petMsg.append(", có đồng ý không？");
                    TradeWindow.getInstance().showMessage(action, petMsg.toString(), (byte) 2);
                }
                break;
            case 9:
                if (checkAction(action, (byte) 3)) {
                    TradeWindow.getInstance().showMessage((byte) 9, " ", (byte) 9);
                    GameData.getInstance().retryTimes = -1;
                    GameData.getInstance().lastError = -1;
                    GameData.getInstance().loginState = 0;
                    GameData.getInstance().connectionTable = null;
                    GameData.getInstance().sessionTable = null;
                }
                break;
            case 1:
                if (checkAction(action, (byte) 1)) {
                    String mapMsg = "Đến bản đồ " + TileMap.instance.waypointNames[Hero.instance.tileId] + "？";
                    TradeWindow.getInstance().showMessage(action, mapMsg, (byte) 2);
                }
                break;
            case 14:
                if (checkAction(action, (byte) 3)) {
                    TradeWindow.getInstance().showMessage(action, "Chắc chắn thoát game？", (byte) 2);
                }
                break;
            case 8:
                if (checkAction(action, (byte) 5)) {
                    TradeWindow.getInstance().refreshView();
                }
                break;
        }
    }

    /**
     * Uses priority 1, the same as the item and map prompts.
     */
    public final void showConfirm(byte action, String msg) {
        mode = 0;
        if (checkAction(action, (byte) 1)) {
            TradeWindow.getInstance().showMessage(action, msg, (byte) 2);
        }
    }

    /**
     * Decides whether a dialog for action may open at the given priority. With no dialog open
     * (layer7 null), screen 7 is pushed and the request is always accepted. While action 10 is
     * showing, only action 9 gets past the first check. A higher priority replaces the open
     * dialog, and the replaced one is cancelled only if its priority was 2 or 3. An equal priority
     * is accepted only when it is neither 2 nor 3. Rejected requests at priorities 2 and 3 are
     * cancelled; others are dropped silently. Example: priority 3 over an open priority 2 cancels
     * the old one with true and returns true.
     */
    public final boolean checkAction(byte action, byte priority) {
        // Actions 9, 8 and 6 bring up screens 5 and 8 even if the request is later refused.
        if (action == 9 || action == 8 || action == 6) {
            if (GameCanvas.getInstance().layer3 != null) {
                ScreenManager.getInstance().showScreen(MenuScreen.getInstance().cursorIndex);
            }
            ScreenManager.getInstance().showScreen(5);
            ScreenManager.getInstance().showScreen(8);
        }
        if (GameCanvas.getInstance().layer7 == null) {
            ScreenManager.getInstance().pushScreen((byte) 7);
            TradeWindow.getInstance().pendingAction = priority;
            return true;
        }
        byte currentPriority = TradeWindow.getInstance().pendingAction;
        byte currentAction = TradeWindow.getInstance().action;
        if (TradeWindow.getInstance().action == 10 && action != 9) {
            if (priority == 2 || priority == 3 || priority == 5) {
                cancelAction(action, false);
            }
            return false;
        }
        if (priority > currentPriority) {
            if (currentPriority == 2 || currentPriority == 3) {
                cancelAction(currentAction, true);
            }
            TradeWindow.getInstance().pendingAction = priority;
            return true;
        }
        if (priority != 2 && priority != 3) {
            if (priority == currentPriority) {
                TradeWindow.getInstance().pendingAction = priority;
                return true;
            }
        } else {
            cancelAction(action, false);
        }
        return false;
    }
}
