/*
 * Drives the in-game screen: touch input, a map overlay and several drawing helpers. It handles
 * touches for the play field, for a map overlay with its own cursor and point tooltip, and for
 * path-based movement. It also keeps a shared image cache, experience popups and floating system
 * messages above the player. screenMode picks which branch of handleInput runs. loadMap must run
 * after mapKind is set to 1 or 2, and it binds the point arrays that the cursor and touch code
 * then index. unloadMap drops those arrays and map images and returns to play mode. The static
 * instance and the static tooltip canvasBuffer are shared by the static helpers and the map code.
 */
package app.menu;

import app.game.GameConfig;
import app.game.GameState;
import app.game.ScreenManager;
import app.game.TouchInput;
import app.grid.FloatingText;
import app.grid.Options;
import app.grid.PathFinder;
import app.grid.RichTextLayout;
import app.grid.ResourceLoader;
import app.grid.Sprite;
import app.grid.TextRenderer;
import app.protocol.PacketSender;
import game.sprite.Player;
import game.sprite.TileMap;
import game.ui.Tooltip;
import game.ui.UiConstants;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen implements UiConstants, Screen {

    // 0 while playing, 1 while a map is open.
    public byte screenMode;
    public byte selectedSlot = -1;
    public byte[] buttonStates;
    public int counter;
    /**
     * startPath and sendMove report refusals through this reference, so it must point at a live
     * screen before either is called.
     */
    private static GameScreen instance;
    private int frameCount;
    // True while a rich-text animation is playing.
    private boolean effectActive = false;
    public byte depth = 5;
    // 1 for the area map, 2 for the world map.
    public byte mapKind;
    private Sprite focusedSprite;
    private short[][] gridCells;
    private short[] positions;
    private String[] labels;
    /**
     * Index into gridCells, positions and labels of the selected map point, or -1 when the cursor
     * rests on no point.
     */
    private byte actionId;
    /**
     * Index of the player's own point found by loadMap, or -1 when the current id is not among the
     * points.
     */
    private byte originIndex;
    /**
     * Map cursor as {x, y} in map pixel coordinates; on-screen positions are obtained by
     * subtracting mapScrollX and mapScrollY.
     */
    private short[] cursorPos;
    /**
     * Holds positions[actionId] while a point is selected and -1 otherwise.
     */
    public short currentId;
    /**
     * Each row is {amount, type, rise}: type 0 draws an Exp label and any other type a Sò label,
     * and rows with a rise of 0 or less are not drawn.
     */
    private int[][] cellColors;
    public boolean hasTarget;
    public byte dropRate;
    private byte dragX;
    private byte dragY;
    private byte cursorState;
    /**
     * Counts touch paths that started; its parity picks between the two codes of each facing pair
     * in handleInput.
     */
    private static long lastTick;
    private byte animTimer = 0;
    private Image overlayImage;
    public byte animFrame;
    /**
     * Tooltip showing the selected map point's label; null whenever no point is selected.
     */
    private static Tooltip canvasBuffer;
    private boolean autoAttack = false;
    private boolean autoRequested = false;
    private boolean canInteract = false;
    public byte barRise;
    public short barLeft;
    public byte barInset;
    public byte cellSize;
    public short quickBarX;
    /**
     * Facing code from 0 to 7 set after each touch path, chosen from the slope between the player
     * and the touch.
     */
    private int prevTouch;
    private int hudX;
    private int hudY;
    public int menuX;
    public int menuY;
    private int sidebarToggleX;
    private int autoButtonX;
    private int actionButtonX;
    private int actionButtonY;
    private int chatX;
    private int buttonRowY;
    // Horizontal pixel offset of the expanding character sidebar.
    private int playerSprite;
    /**
     * Toggled by the sidebar button; while true, the sidebar slides open and quick-bar touches are
     * ignored.
     */
    private boolean hasPlayer;
    public byte blockedFlag;
    /**
     * Slope of the line from the player to the touch, with 999999 standing in for a vertical line
     * so no division by zero happens.
     */
    private float alpha;
    // Currently displayed system messages above the player.
    private Vector messages;
    /**
     * Starting vertical offset passed to each new FloatingText.
     */
    private int messageY = -20;
    private boolean hasMessage;
    /**
     * paintMessages compares its chosen level against this field and direction2, so the two must
     * differ or the left placement can never be reached.
     */
    private byte fontSize = 1;
    private byte direction2 = 2;

    /**
     * Refuses when the player cannot act outside move mode 1, or is in town. Otherwise it asks
     * PathFinder for a route from the player's tile to the target and queues one step per returned
     * direction. It returns true only when a route was found and queued; a null route returns
     * false with no message.
     */
    public static boolean startPath(byte targetX, byte targetY) {
        boolean ok = false;
        if ((!Player.current.canAct && Player.current.moveMode != 1) || Player.current.inTown) {
            instance.showMessage("Không thể tìm đường");
        } else if (Player.current.moveEnabled) {
            // Clearing the move queue first makes the new route replace any old one instead of
            // being appended to it.
            Player.current.clearMoveAt((byte) 1);
            PathFinder pathFinder = new PathFinder(Player.current.tileX, Player.current.tileY, targetX, targetY, (byte) 0, (byte) 0);
            byte[] directions;
            if ((directions = pathFinder.findPath()) != null) {
                // Marks the queue as path-driven; sendMove relies on this flag to cancel the
                // remaining steps when a manual step arrives.
                Player.current.autoAttack = true;
                Player.current.pathStartX = targetX;
                Player.current.pathStartY = targetY;
                for (int i = 0; i < directions.length; i++) {
                    Player.current.queueStep((byte) 1, directions[i]);
                }
                ok = true;
            }
        } else {
            instance.showMessage("Không thể tìm đường");
        }
        return ok;
    }

    /**
     * Flips animFrame between 0 and 1; the map bar reads skillSlots row slotOrder[i] + 13 *
     * animFrame, so this switches between two 13-row pages.
     */
    public final void advanceAnimFrame() {
        animFrame++;
        if (animFrame > 1) {
            animFrame = 0;
        }
    }

    // 65536 confirms the selected point, 131072 goes back, 1 to 4 move the map cursor.
    private void handleMapKey(int key) {
        // On the area map with a point selected, confirm switches to screen 8 and opens the travel
        // dialog.
        if (key == 65536) {
            if (mapKind == 1 && actionId != -1) {
                ScreenManager.getInstance().setScreen((byte) 8);
                openDialog((byte) -4, UiConstants.TRAVEL_DIALOG, (byte) 8);
                return;
            }
            // On the world map, confirm drops to the area map. It loads that map locally when
            // canEnter allows it, and otherwise marks input busy and sends a request with the
            // 1-based point index (actionId + 1).
            if (mapKind == 2 && actionId != -1) {
                screenMode = 1;
                mapKind = 1;
                if (canEnter((byte) 1, (byte) currentId)) {
                    loadMap();
                    return;
                }
                TouchInput.getInstance().setBusy(true);
                byte index = (byte) (actionId + 1);
                PacketSender.send((byte) 5, TileMap.instance.currentAreaId, index, 0);
                instance.setMode((byte) 4);
                return;
            }
        } else if (key == 131072) {
            if (mapKind == 1) {
                unloadMap();
                return;
            }
            if (mapKind == 2) {
                mapKind = 1;
                loadMap();
                return;
            }
        } else if (mapKind == 1 || mapKind == 2) {
            short maxX = 0;
            short maxY = 0;
            if (mapKind == 1) {
                maxX = TileMap.instance.areaWidth;
                maxY = TileMap.instance.areaHeight;
            } else if (mapKind == 2) {
                maxX = TileMap.instance.worldWidth;
                maxY = TileMap.instance.worldHeight;
            }
            int dx = 0;
            int dy = 0;
            boolean moved = false;
            if (key == 3) {
                dx = -10;
            } else if (key == 4) {
                dx = 10;
            } else if (key == 1) {
                dy = -10;
            } else if (key == 2) {
                dy = 10;
            }
            if (cursorPos[0] + dx >= 0 && cursorPos[0] + dx <= maxX) {
                cursorPos[0] += dx;
                moved = true;
            }
            if (cursorPos[1] + dy >= 0 && cursorPos[1] + dy <= maxY) {
                cursorPos[1] += dy;
                moved = true;
            }
            if (moved) {
                TileMap.instance.clampCamera(cursorPos[0], cursorPos[1], maxX, maxY);
            }
            byte touchedIndex;
            // Looks up the point near the cursor with 25 as the third argument, where the touch
            // path passes 10; -1 means no point was found.
            if ((touchedIndex = (byte) TileMap.findIndex(gridCells, cursorPos, (byte) 25)) != -1) {
                // The tooltip is rebuilt only when the selection changes. It is placed at the
                // point's map position minus the current scroll.
                if (touchedIndex != actionId) {
                    actionId = touchedIndex;
                    currentId = positions[actionId];
                    int fx = gridCells[actionId][0] - GameState.getInstance().mapScrollX;
                    int fy = gridCells[actionId][1] - GameState.getInstance().mapScrollY;
                    if (canvasBuffer == null) {
                        canvasBuffer = new Tooltip();
                        canvasBuffer.setShown(true);
                    }
                    canvasBuffer.show(new String[]{labels[actionId]}, (short) fx, (short) fy);
                }
                setColor(0, 4, 2);
                return;
            }
            // Moving off every point hides and drops the tooltip and clears the selection, so
            // later code sees actionId and currentId as -1.
            if (canvasBuffer != null) {
                canvasBuffer.setShown(false);
                canvasBuffer = null;
            }
            actionId = -1;
            currentId = -1;
            setColor(0, 100, 2);
        }
    }

    /**
     * The flag sprite and four button images are loaded once and kept across calls. Then, for
     * mapKind 1 or 2, it loads the matching map sprite, binds its point arrays, selects the
     * player's current point, places the cursor on it, clamps the camera and builds a fresh
     * tooltip. Any other mapKind loads only the shared images. The point arrays must hold at least
     * one entry, because the fallback uses index 0.
     */
    public final void loadMap() {
        if (focusedSprite == null) {
            focusedSprite = ResourceLoader.loadSprite(3, "flag", "flag", "flag", "ingame");
        }
        if (TileMap.instance.buttonImages == null) {
            TileMap.instance.buttonImages = new Image[4];
            for (int i = 0; i < TileMap.instance.buttonImages.length; i++) {
                TileMap.instance.buttonImages[i] = ResourceLoader.loadImage(String.valueOf(UiConstants.buttonRects[i][5]), "sys");
            }
        }
        if (mapKind == 1) {
            TileMap.instance.areaMap = ResourceLoader.loadSprite(3, new StringBuffer("AreaMap/").append(TileMap.instance.areaMapId).toString(), String.valueOf(TileMap.instance.areaMapId), String.valueOf(TileMap.instance.areaMapPart), "ingame");
            gridCells = TileMap.instance.areaPoints;
            positions = TileMap.instance.areaPointIds;
            labels = TileMap.instance.areaPointNames;
            String name = TileMap.instance.areaTitle;
            actionId = -1;
            int j = 0;
            // Linear search for the current area id; for example, ids {7, 9, 12} with current id 9
            // give actionId 1 and originIndex 1.
            while (j < positions.length) {
                if (positions[j] == TileMap.instance.currentAreaId) {
                    actionId = (byte) j;
                    originIndex = actionId;
                    currentId = positions[j];
                    cursorPos = new short[]{gridCells[actionId][0], gridCells[actionId][1]};
                    break;
                }
                j++;
            }
            // When the current area is not listed, the first point is selected and originIndex is
            // -1.
            if (actionId == -1) {
                actionId = 0;
                originIndex = -1;
                currentId = positions[actionId];
                cursorPos = new short[]{gridCells[actionId][0], gridCells[actionId][1]};
            }
            // clampCamera runs before fx and fy are computed, so the tooltip position uses
            // whatever scroll values it leaves.
            TileMap.instance.clampCamera(gridCells[actionId][0], gridCells[actionId][1], TileMap.instance.areaWidth, TileMap.instance.areaHeight);
            int fx = gridCells[actionId][0] - GameState.getInstance().mapScrollX;
            int fy = gridCells[actionId][1] - GameState.getInstance().mapScrollY;
            canvasBuffer = new Tooltip();
            canvasBuffer.show(new String[]{labels[actionId]}, (short) fx, (short) fy);
            canvasBuffer.setShown(true);
            if (focusedSprite != null) {
                focusedSprite.setFrame(0);
            }
            setColor(0, 4, 2);
        } else if (mapKind == 2) {
            // Mirrors the area branch using the world sprite, the world point arrays and
            // currentWorldId.
            TileMap.instance.worldMap = ResourceLoader.loadSprite(3, new StringBuffer("WorldMap/").append(TileMap.instance.worldMapId).toString(), String.valueOf(TileMap.instance.worldMapId), String.valueOf(TileMap.instance.worldMapPart), "ingame");
            gridCells = TileMap.instance.worldPoints;
            positions = TileMap.instance.worldPointIds;
            labels = TileMap.instance.worldPointNames;
            String name = TileMap.instance.worldTitle;
            actionId = -1;
            int j = 0;
            while (j < positions.length) {
                if (positions[j] == TileMap.instance.currentWorldId) {
                    actionId = (byte) j;
                    originIndex = actionId;
                    currentId = positions[j];
                    cursorPos = new short[]{gridCells[actionId][0], gridCells[actionId][1]};
                    break;
                }
                j++;
            }
            if (actionId == -1) {
                actionId = 0;
                originIndex = -1;
                currentId = positions[actionId];
                cursorPos = new short[]{gridCells[actionId][0], gridCells[actionId][1]};
            }
            TileMap.instance.clampCamera(gridCells[actionId][0], gridCells[actionId][1], TileMap.instance.worldWidth, TileMap.instance.worldHeight);
            int fx = gridCells[actionId][0] - GameState.getInstance().mapScrollX;
            int fy = gridCells[actionId][1] - GameState.getInstance().mapScrollY;
            canvasBuffer = new Tooltip();
            canvasBuffer.show(new String[]{labels[actionId]}, (short) fx, (short) fy);
            canvasBuffer.setShown(true);
            if (focusedSprite != null) {
                focusedSprite.setFrame(0);
            }
            setColor(0, 27, 2);
        }
    }

    /**
     * Queues a single manual step. When the queue is empty, the step is added. When the queue
     * holds a path-driven route, the route is cancelled and replaced by the step. When the queue
     * holds steps that are not path-driven, the input is dropped.
     */
    private static void sendMove(byte dir) {
        if (Player.current.moveEnabled) {
            if (Player.current.pathQueue.size() <= 0) {
                Player.current.queueStep((byte) 1, dir);
            } else if (Player.current.autoAttack) {
                Player.current.autoAttack = false;
                Player.current.clearMoveAt((byte) 1);
                Player.current.queueStep((byte) 1, dir);
            }
        } else {
            instance.showMessage("Không thể di chuyển");
        }
    }

    /**
     * Map sprites, button images and the tooltip are set to null, the mode fields are reset to
     * play and the point arrays are cleared before chooseAction runs. The flag sprite stays
     * loaded, so reopening the map reuses it.
     */
    public final void unloadMap() {
        if (TouchInput.getInstance().objectLayer != null) {
            ScreenManager.getInstance().show(3);
        }
        if (TileMap.instance.areaMap != null) {
            TileMap.instance.areaMap = null;
        }
        if (TileMap.instance.worldMap != null) {
            TileMap.instance.worldMap = null;
        }
        if (TileMap.instance.buttonImages != null) {
            for (int i = 0; i < TileMap.instance.buttonImages.length; i++) {
                TileMap.instance.buttonImages[i] = null;
            }
            TileMap.instance.buttonImages = null;
        }
        if (canvasBuffer != null) {
            canvasBuffer.setShown(false);
            canvasBuffer = null;
        }
        screenMode = 0;
        mapKind = 0;
        gridCells = null;
        labels = null;
        positions = null;
        chooseAction();
    }

    /**
     * Function 1 is true only when index equals currentWorldId and also equals a nonzero blockedId
     * while blocked is set. For example, index 3 with world 3, blocked true and blockedId 3 gives
     * true, while blockedId 0 gives false. Function 2 follows worldBlocked, and any other function
     * gives false.
     */
    public static boolean canEnter(byte function, byte index) {
        boolean ok = false;
        if (function == 1) {
            if (index == TileMap.instance.currentWorldId && TileMap.instance.blocked && TileMap.instance.blockedId != 0 && index == TileMap.instance.blockedId) {
                ok = true;
            }
        } else if (function == 2) {
            if (TileMap.instance.worldBlocked) {
                ok = true;
            }
        }
        return ok;
    }

    /**
     * The cache is created lazily and keyed by Integer. Each id is loaded at most once, and a null
     * load is not stored, so a later call tries again.
     */
    public static void cacheImage(short id, String directory) {
        if (GameState.getInstance().imageCache == null) {
            GameState.getInstance().imageCache = new Hashtable();
        }
        if (!GameState.getInstance().imageCache.containsKey(new Integer(id))) {
            Image img;
            if ((img = ResourceLoader.loadImage(String.valueOf(id), directory)) != null) {
                GameState.getInstance().imageCache.put(new Integer(id), img);
            }
        }
    }

    /**
     * Falls back to defaultImage when there is no cache or no entry. Because the short ids from
     * cacheImage are also boxed as Integer, the same numeric id matches here.
     */
    public static Image getCachedImage(int id) {
        Image img = null;
        if (GameState.getInstance().imageCache != null && GameState.getInstance().imageCache.containsKey(new Integer(id))) {
            img = (Image) GameState.getInstance().imageCache.get(new Integer(id));
        }
        if (img == null) {
            img = GameState.getInstance().defaultImage;
        }
        return img;
    }

    /**
     * In play mode, hit tests run in priority order and the first match ends handling. Each button
     * is a 32-pixel square centred on its coordinate, hence the -16 offsets. In map mode, touches
     * drive the cursor and handleMapKey.
     */
    private void handleInput() {
        switch (screenMode) {
            case 0:
                // The action button and the HUD button respond only while there are targets or the
                // player is in town.
                if (GameState.getInstance().targetCount > 0 || Player.current.inTown) {
                    if (TouchInput.getInstance().consumeTouchInside(actionButtonX - 16, actionButtonY - 16, 32, 32)) {
                        if (instance.buttonStates[2] == 2) {
                            Player.current.handleStateTwo();
                        }
                        break;
                    }
                }
                if (GameState.getInstance().targetCount > 0 || Player.current.inTown) {
                    if (TouchInput.getInstance().consumeTouchInside(hudX - 16, hudY - 16, 32, 32)) {
                        Player.current.useSkillShortcut();
                        break;
                    }
                }
                if (TouchInput.getInstance().consumeTouchInside(menuX - 16, menuY - 16, 32, 32)) {
                    TouchInput.getInstance().buttonStyle = 1;
                    TouchInput.getInstance().buttonStyle = 0;
                    Player.current.handleStateTwo();
                    break;
                }
                if (TouchInput.getInstance().consumeTouchInside(autoButtonX - 16, buttonRowY - 16, 32, 32)) {
                    autoRequested = true;
                    break;
                }
                if (TouchInput.getInstance().consumeTouchInside(chatX - 16, buttonRowY - 16, 32, 32)) {
                    ScreenManager.getInstance().setScreen((byte) 3);
                    PlayerStats.getInstance().addEntry((byte) 42, "Cuộc trò chuyện");
                    PlayerStats.getInstance().active = true;
                    PlayerStats.getInstance().refresh();
                    break;
                }
                if (TouchInput.getInstance().consumeTouchInside(sidebarToggleX - 16, menuY - 16, 32, 32)) {
                    hasPlayer = !hasPlayer;
                    break;
                }
                // The page toggle sits at quickBarX + 165 and is 26 pixels wide; touching it flips
                // the skill page.
                if (!hasPlayer && TouchInput.getInstance().consumeTouchInside(quickBarX - 11 + 176, GameConfig.screenHeight - GameConfig.barHeight - 27, 26, 27)) {
                    advanceAnimFrame();
                    break;
                }
                // Quick-bar slot hit. Touches right of the toggle are shifted 26 pixels left, then
                // the slot is (sx - quickBarX + 11) / 22. For example, quickBarX 20 and a touch at
                // 60 give 51 / 22 = slot 2, which is then mapped through slotOrder.
                if (!hasPlayer && TouchInput.getInstance().consumeTouchInside(quickBarX - 10, GameConfig.screenHeight - GameConfig.barHeight - 23, 8 * cellSize + 22, GameConfig.slotHeight)) {
                    int sx = TouchInput.getInstance().touchX;
                    if (TouchInput.getInstance().touchX > quickBarX - 11 + 176 + 26) {
                        sx -= 26;
                    }
                    byte i = (byte) ((sx - quickBarX + 11) / 22);
                    handleSoftKey((int) TouchInput.getInstance().slotOrder[i]);
                    performMenuSlot(TouchInput.getInstance().slotOrder[i]);
                    break;
                }
                // In the play area an NPC touch has priority. An NPC that fails checkAccess ends
                // handling without any movement.
                if (TouchInput.getInstance().touchY <= GameConfig.playAreaBottom) {
                    byte npcIdx;
                    if ((npcIdx = touchedNpcIndex()) != -1) {
                        if (checkAccess((byte) 3, (byte) 1)) {
                            ActionTimer.getInstance().schedule(npcIdx);
                            break;
                        }
                    } else {
                        byte[] touchCoords;
                        if (!Player.current.canAct && Player.current.moveMode != 1 || Player.current.inTown) {
                            break;
                        }
                        if ((touchCoords = TouchInput.getInstance().touchedTileCoords(true)) != null) {
                            boolean isMonster = false;
                            // In a visible area a monster under the touch is checked first. If a
                            // pending target also exists, the walk heads for that target instead
                            // and the redirect is flagged.
                            if (isAreaVisible(touchCoords[0], touchCoords[1], false)) {
                                isMonster = Player.current.findMonsterAt(touchCoords[0], touchCoords[1], true, false, (byte) 0);
                                if (Player.current.pendingTarget != null && isMonster) {
                                    touchCoords = Player.current.pendingTarget;
                                    isMonster = false;
                                    GameConfig.targetRedirected = true;
                                }
                            }
                            if (!isMonster) {
                                if (Player.current.moveEnabled) {
                                    if (touchCoords != null) {
                                        if (startPath(touchCoords[0], touchCoords[1])) {
                                            if (Options.trackingOn && Player.current.waiting) {
                                                Player.current.waiting = false;
                                                Player.current.waitTime = -1;
                                            }
                                            cursorState = 0;
                                            dragX = touchCoords[0];
                                            dragY = touchCoords[1];
                                            lastTick++;
                                            int tx = TouchInput.getInstance().touchX;
                                            int ty = TouchInput.getInstance().touchY;
                                            int px = Player.current.pixelX - GameState.getInstance().cameraX;
                                            // The player's reference row on screen: pixelY -
                                            // cameraY - 16 + 15, that is, one pixel above pixelY
                                            // on screen.
                                            int char_size_y = Player.current.pixelY - GameState.getInstance().cameraY - 16 + 15;
                                            // Slope from the player to the touch point picks the facing direction.
                                            if (tx == px) {
                                                alpha = 999999.0F;
                                            } else {
                                                alpha = (float) (ty - char_size_y) / (float) (tx - px);
                                            }
                                            // A slope magnitude of 1 or less counts as horizontal:
                                            // left gives 4 or 5 and right gives 6 or 7. Steeper
                                            // slopes give 2 or 3 below and 0 or 1 above. For
                                            // example, the player at (100, 79) and a touch at
                                            // (160, 100) give 21 / 60 = 0.35, so the right pair.
                                            if (alpha >= -1.0F && alpha <= 1.0F) {
                                                if (tx < px) {
                                                    if (lastTick % 2L == 0L) {
                                                        prevTouch = 5;
                                                    } else {
                                                        prevTouch = 4;
                                                    }
                                                } else if (tx >= px) {
                                                    if (lastTick % 2L == 0L) {
                                                        prevTouch = 7;
                                                    } else {
                                                        prevTouch = 6;
                                                    }
                                                }
                                            } else {
                                                if (ty > char_size_y) {
                                                    if (lastTick % 2L == 0L) {
                                                        prevTouch = 3;
                                                    } else {
                                                        prevTouch = 2;
                                                    }
                                                } else if (ty <= char_size_y) {
                                                    if (lastTick % 2L == 0L) {
                                                        prevTouch = 1;
                                                    } else {
                                                        prevTouch = 0;
                                                    }
                                                }
                                            }
                                            // redirectStarted is set only when a redirected walk
                                            // actually started.
                                            if (GameConfig.targetRedirected) {
                                                GameConfig.redirectStarted = true;
                                            }
                                        }
                                        // The pending target is consumed whether or not a path was
                                        // found, and the redirect flag below is reset in both
                                        // cases.
                                        Player.current.pendingTarget = null;
                                    }
                                    GameConfig.targetRedirected = false;
                                }
                            }
                        }
                    }
                    break;
                }
                break;
            // In map mode the close and other buttons map to confirm and back, before any cursor
            // handling.
            case 1:
                if (TouchInput.getInstance().isCloseHit()) {
                    handleMapKey(65536);
                    break;
                }
                if (TouchInput.getInstance().isOtherHit()) {
                    handleMapKey(131072);
                    break;
                }
                // Map skill bar: slot = (touchX - barLeft) / cellSize; for example, barLeft 10,
                // cellSize 22 and a touch at 60 give slot 2. It confirms only when that skill row
                // has 1 in column 4 and 8 in column 0.
                if (TouchInput.getInstance().consumeTouchInside(barLeft, GameConfig.screenHeight - barRise + barInset, 9 * cellSize, 22)) {
                    byte i = (byte) ((TouchInput.getInstance().touchX - barLeft) / (int) cellSize);
                    if (GameState.getInstance().skillSlots[TouchInput.getInstance().slotOrder[i] + 13 * animFrame][4] == 1 && GameState.getInstance().skillSlots[TouchInput.getInstance().slotOrder[i] + 13 * animFrame][0] == 8) {
                        handleMapKey(65536);
                    }
                } else {
                    // Any other touch moves the cursor to the touched map position and clamps the
                    // camera. Tapping the already selected point confirms it, while tapping a
                    // different point only selects it.
                    if (gridCells != null && TouchInput.getInstance().consumeTouchInside(0, 0, GameConfig.screenWidth, GameConfig.screenHeight)) {
                        cursorPos[0] = (short) (TouchInput.getInstance().touchX + GameState.getInstance().mapScrollX);
                        cursorPos[1] = (short) (TouchInput.getInstance().touchY + GameState.getInstance().mapScrollY);
                        byte touchedIndex = (byte) TileMap.findIndex(gridCells, cursorPos, (byte) 10);
                        short maxX = 0;
                        short maxY = 0;
                        if (mapKind == 1) {
                            maxX = TileMap.instance.areaWidth;
                            maxY = TileMap.instance.areaHeight;
                        } else if (mapKind == 2) {
                            maxX = TileMap.instance.worldWidth;
                            maxY = TileMap.instance.worldHeight;
                        }
                        TileMap.instance.clampCamera(cursorPos[0], cursorPos[1], maxX, maxY);
                        if (touchedIndex != -1) {
                            if (touchedIndex != actionId) {
                                actionId = touchedIndex;
                                currentId = positions[actionId];
                                int fx = gridCells[actionId][0] - GameState.getInstance().mapScrollX;
                                int fy = gridCells[actionId][1] - GameState.getInstance().mapScrollY;
                                if (canvasBuffer == null) {
                                    canvasBuffer = new Tooltip();
                                    canvasBuffer.setShown(true);
                                }
                                canvasBuffer.show(new String[]{labels[actionId]}, (short) fx, (short) fy);
                            } else {
                                handleMapKey(65536);
                            }
                            setColor(0, 4, 2);
                        } else {
                            canvasBuffer = null;
                            actionId = -1;
                            currentId = -1;
                            setColor(0, 100, 2);
                        }
                    }
                    // Each entry of buttonRects gives a hit rectangle in columns 0 to 3 and the
                    // key code it sends to handleMapKey in column 4.
                    if (mapKind == 2 || mapKind == 1) {
                        for (int t = 0; t < UiConstants.buttonRects.length; t++) {
                            if (TouchInput.getInstance().consumeTouchInside(UiConstants.buttonRects[t][0], UiConstants.buttonRects[t][1], UiConstants.buttonRects[t][2], UiConstants.buttonRects[t][3])) {
                                handleMapKey(UiConstants.buttonRects[t][4]);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Slides the sidebar 8 pixels per call toward 0 or toward cellSize + barHeight + 5. For
     * example, with cellSize 22 and barHeight 20 the limit is 47, so 40 steps to 48 and is clamped
     * to 47.
     */
    private void updateSidebar() {
        if (!hasPlayer) {
            playerSprite -= 8;
            if (playerSprite <= 0) {
                playerSprite = 0;
            }
        } else {
            playerSprite += 8;
            if (playerSprite >= cellSize + GameConfig.barHeight + 5) {
                playerSprite = cellSize + GameConfig.barHeight + 5;
            }
        }
    }

    /**
     * While the effect is active, it draws the rich text and copies its pageCount into animTimer;
     * otherwise animTimer is reset to 0.
     */
    private void paintOverlay(Graphics g) {
        boolean ok = effectActive;
        if (effectActive) {
            RichTextLayout.getInstance().draw(g);
            animTimer = RichTextLayout.getInstance().pageCount;
        } else {
            animTimer = 0;
        }
    }

    /**
     * Grows the array by one row per call, copying all earlier rows. Only the very first row is
     * created with a rise of 1.
     */
    public final void addExpPopup(int amount, int type) {
        if (cellColors == null) {
            cellColors = new int[1][3];
            cellColors[0][2] = 1;
        } else {
            int[][] tmp = cellColors;
            cellColors = new int[tmp.length + 1][3];
            System.arraycopy(tmp, 0, cellColors, 0, tmp.length);
        }
        cellColors[cellColors.length - 1][0] = amount;
        cellColors[cellColors.length - 1][1] = type;
    }

    /**
     * Popups are drawn 30 pixels right of the player, or 10 pixels left once the player is past
     * three quarters of the map columns. For example, with 40 columns that happens from tile 31,
     * and the last argument becomes 24 instead of 20. cellColors must be non-null here.
     */
    private void paintExpPopups(Graphics g) {
        int ypos = 20;
        int x = Player.current.pixelX - GameState.getInstance().cameraX + 30;
        int y = Player.current.pixelY - GameState.getInstance().cameraY;
        if (Player.current.tileX > TileMap.instance.columns * 3 / 4) {
            ypos = 24;
            x = Player.current.pixelX - GameState.getInstance().cameraX - 10;
        }
        for (int i = 0; i < cellColors.length; i++) {
            if (cellColors[i][2] > 0) {
                if (cellColors[i][1] == 0) {
                    TextRenderer.drawShadowText(g, new StringBuffer("Exp").append(cellColors[i][0]).toString(), x, y - cellColors[i][2], 16773120, 15257595, ypos);
                } else {
                    TextRenderer.drawShadowText(g, new StringBuffer("Sò").append(cellColors[i][0]).toString(), x, y - cellColors[i][2], 16747008, 15592917, ypos);
                }
            }
        }
    }

    public final void showMessage(String message) {
        // Only one system message is shown at a time.
        if (messages.isEmpty()) {
            // A message arriving while another is on screen is dropped, not queued; messages must
            // be non-null.
            messages.addElement(new FloatingText((byte) 5, (byte) 13, message, 0, messageY));
            hasMessage = true;
        }
    }

    private void paintMessages(Graphics g) {
        int xOffset = 0;
        int x = 0;
        int y = Player.current.pixelY - GameState.getInstance().cameraY + 12;
        // Direction 4 selects fontSize, which places the text left of the player; any other
        // direction, 3 included, places it right.
        byte level = Player.current.direction != 3 ? (Player.current.direction == 4 ? fontSize : direction2) : direction2;
        if (level == direction2) {
            x = Player.current.pixelX - GameState.getInstance().cameraX + 20;
            xOffset = 20;
        } else if (level == fontSize) {
            x = Player.current.pixelX - GameState.getInstance().cameraX - 20;
            xOffset = 24;
        }
        for (int i = 0; i < messages.size(); i++) {
            FloatingText t = (FloatingText) messages.elementAt(i);
            t.draw(g, x, y, xOffset);
        }
    }

    /**
     * The index advances only when an entry is kept, so removing one does not skip the next.
     * hasMessage is cleared once any message expires.
     */
    private void pruneMessages() {
        if (messages != null) {
            int idx = 0;
            while (idx < messages.size()) {
                if (((FloatingText) messages.elementAt(idx)).update()) {
                    ++idx;
                } else {
                    messages.removeElementAt(idx);
                    hasMessage = false;
                }
            }
        }
    }
}
