package game.ui2;

import data.Hero;
import data.TileMap;
import game3.GameCanvas;
import game.core.GameConfig;
import game3.GameData;
import game3.ScreenManager;
import text.AccountStore;
import text.FloatingText;
import text.PathFinder;
import text.ResourceLoader;
import text.Sprite;
import text.TextLayout2;
import text.TextPager;
import net.PacketSender;
import app.ui.Tooltip;
import app.ui.UiConstants;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The static members dereference instance, so they require it to be set before they run.
 */
public final class GameScreen implements UiConstants, Screen {
    public byte mode;
    public byte selectedSlot = -1;

    public byte[] buffer;
    public int frameCount;

    private static GameScreen instance;

    private int bottomBarHeight;

    private boolean shakeActive = false;

    public byte cellPad = 5;

    public byte mapMode;

    private Sprite activeNpc;

    private short[][] cellMap;

    private short[] mapPointIds;

    private String[] labels;

    private byte selectedPoint;

    private byte lastSelectedPoint;

    private short[] anchorPos;

    public short scale;

    private int[][] expPopups;

    public boolean hasTarget;

    public byte bonusLevel;

    private byte cursorCol;

    private byte cursorRow;

    private byte cursorFloor;

    private static long moveStepCounter;

    private byte fadeStep = 0;

    private Image background;

    public byte animFrame;

    private static Tooltip imageLoader;

    private boolean dirty = false;

    private boolean dragX = false;

    private boolean busy2 = false;

    public byte iconSize;

    public short boss;

    public byte hudY;

    public byte itemWidth;

    public short baseX;

    private int lastIndex;

    private int gridW;

    private int gridH;

    public int homeX;

    public int bottomY;

    private int dragXPos;

    private int dialogX;

    private int dropX;

    private int dropY;

    private int lastItemRef;

    private int bottomRowY;

    private int panelSlide;

    private boolean holding;

    public byte anchorX;

    private float angle;

    private Vector effects;

    private int bottomY2 = -20;

    private boolean cleared;

    private byte keyUp = 1;

    private byte centerSlot = 2;

    public static boolean findPath(byte targetX, byte targetY) {
        boolean result = false;
        // Reads as (not busy and actionState not 1) or blocked, so pathing needs the hero busy or
        // in state 1 and not blocked; tickRound applies the same test before calling here.
        if (!Hero.instance.busy && Hero.instance.actionState != 1 || Hero.instance.blocked) {
            instance.showMessage("Không thể tìm đường");
        } else if (Hero.instance.canMove) {
            // The step queue is reset before the search, so a search that finds no path still
            // leaves the hero with no queued steps and returns false without a message.
            Hero.instance.resetMove((byte) 1);
            PathFinder finder;
            byte[] path;
            // On success, moveDir and forcedDir hold the target tile rather than a direction, and
            // each path byte becomes one queued step.
            if ((path = (finder = new PathFinder(Hero.instance.tileX, Hero.instance.tileY, targetX, targetY, (byte) 0, (byte) 0)).findPath()) != null) {
                Hero.instance.autoMode = true;
                Hero.instance.moveDir = targetX;
                Hero.instance.forcedDir = targetY;
                for (int idx = 0; idx < path.length; idx++) {
                    Hero.instance.queueStep((byte) 1, path[idx]);
                }
                result = true;
            }
        } else {
            instance.showMessage("Không thể tìm đường");
        }
        return result;
    }

    /**
     * animFrame only ever takes 0 or 1 here, so it works as the page index for the shortcut rows.
     */
    public final void advanceAnimation() {
        animFrame++;
        if (animFrame > 1) {
            animFrame = 0;
        }
    }

    private void handleAction(int action) {
        if (action == 65536) {
            if (mapMode == 1 && selectedPoint != -1) {
                ScreenManager.getInstance().switchTo((byte) 8);
                sendDialog((byte) -4, UiConstants.mapMenuItems, (byte) 8);
                return;
            }
            if (mapMode == 2 && selectedPoint != -1) {
                mode = 1;
                mapMode = 1;
                // scale is narrowed to a byte for the comparison. When it matches, the map is
                // reopened locally with no packet.
                if (isSameKind((byte) 1, (byte) scale)) {
                    openMap();
                    return;
                }
                GameCanvas.getInstance().setPanelOpen(true);
                PacketSender packetSender = PacketSender.instance;
                // selectedPoint is 0-based and the packet carries it 1-based, so point 0 is sent
                // as 1.
                byte nextIndex = (byte) (selectedPoint + 1);
                PacketSender.sendMultiByteInt((byte) 5, TileMap.instance.pathCount, nextIndex, 0);
                instance.enterState((byte) 4);
                return;
            }
        } else if (action == 131072) {
            // Back closes the area map, but from the world map it returns to the area map.
            if (mapMode == 1) {
                clearSelection();
                return;
            }
            if (mapMode == 2) {
                mapMode = 1;
                openMap();
                return;
            }
        } else if (mapMode == 1 || mapMode == 2) {
            // The area map (mode 1) uses minX/minY as its panning limits, and the world map (mode
            // 2) uses maxX/maxY.
            short limitX = 0;
            short limitY = 0;
            if (mapMode == 1) {
                limitX = TileMap.instance.minX;
                limitY = TileMap.instance.minY;
            } else if (mapMode == 2) {
                limitX = TileMap.instance.maxX;
                limitY = TileMap.instance.maxY;
            }
            TileMap map = TileMap.instance;
            short[][] cells = this.cellMap;
            short[] anchor = this.anchorPos;
            int step = 10;
            short maxY = limitY;
            short maxX = limitX;
            short[] pos = anchor;
            int dir = action;
            int dx = 0;
            int dy = 0;
            int moved = 0;
            if (dir == 3) {
                dx = -10;
            } else if (dir == 4) {
                dx = 10;
            } else if (dir == 1) {
                dy = -10;
            } else if (dir == 2) {
                dy = 10;
            }
            // Each axis moves by 10 only if the result stays within 0 to the limit; otherwise that
            // axis stays put instead of stopping at the edge. With x at 5, a left step to -5 is
            // rejected and x stays at 5.
            if (pos[0] + dx >= 0 && pos[0] + dx <= maxX) {
                pos[0] += dx;
                moved = 1;
            }
            if (pos[1] + dy >= 0 && pos[1] + dy <= maxY) {
                pos[1] += dy;
                moved = 1;
            }
            // The view is recentred only when the anchor actually moved.
            if (moved != 0) {
                TileMap.instance.clampView(pos[0], pos[1], maxX, maxY);
            }
            TileMap map2 = TileMap.instance;
            byte hit;
            if ((hit = (byte) TileMap.findIndex(this.cellMap, this.anchorPos, (byte) 25)) != -1) {
                if (hit != selectedPoint) {
                    selectedPoint = hit;
                    scale = mapPointIds[selectedPoint];
                    // The tooltip sits at the point minus the view origin; a point at x 300 with
                    // targetX 120 shows at 180. It is rebuilt only when the selection changes.
                    int px = this.cellMap[selectedPoint][0] - GameData.getInstance().targetX;
                    int py = this.cellMap[selectedPoint][1] - GameData.getInstance().targetY;
                    if (imageLoader == null) {
                        (imageLoader = new Tooltip()).setShown(true);
                    }
                    imageLoader.show(new String[]{labels[selectedPoint]}, (short) px, (short) py);
                }
                setColor(0, 4, 2);
                return;
            }
            // With no point under the anchor, the tooltip is dropped and selectedPoint and scale
            // both become -1.
            if (imageLoader != null) {
                imageLoader.setShown(false);
                imageLoader = null;
            }
            selectedPoint = -1;
            scale = -1;
            setColor(0, 100, 2);
        }
    }

    public final void openMap() {
        if (activeNpc == null) {
            activeNpc = ResourceLoader.loadSprite(3, "flag", "flag", "flag", "ingame");
        }
        if (TileMap.instance.tileImages == null) {
            TileMap.instance.tileImages = new Image[4];
            for (int idx = 0; idx < TileMap.instance.tileImages.length; idx++) {
                TileMap.instance.tileImages[idx] = ResourceLoader.loadImage(String.valueOf(UiConstants.hotspotRects[idx][5]), "sys");
            }
        }
        if (mapMode == 1) {
            TileMap.instance.mapAnimation = ResourceLoader.loadSprite(3, new StringBuffer("AreaMap/").append(TileMap.instance.scrollY).toString(),
                    String.valueOf(TileMap.instance.scrollY), String.valueOf(TileMap.instance.scrollX), "ingame");
            cellMap = TileMap.instance.tileIds;
            mapPointIds = TileMap.instance.rowLengths;
            labels = TileMap.instance.layerNames;
            String layerName = TileMap.instance.layerName;
            selectedPoint = -1;
            int idx = 0;
            // This selects the point whose id equals pathCount. If none matches, point 0 is used
            // with lastSelectedPoint -1, so mapPointIds must not be empty.
            while (idx < mapPointIds.length) {
                if (mapPointIds[idx] != TileMap.instance.pathCount) {
                    idx++;
                    continue;
                }
                selectedPoint = (byte) idx;
                lastSelectedPoint = selectedPoint;
                scale = mapPointIds[idx];
                // anchorPos is a fresh array, so panning never writes into cellMap.
                anchorPos = new short[]{cellMap[selectedPoint][0], cellMap[selectedPoint][1]};
                break;
            }
            if (selectedPoint == -1) {
                selectedPoint = 0;
                lastSelectedPoint = -1;
                scale = mapPointIds[selectedPoint];
                anchorPos = new short[]{cellMap[selectedPoint][0], cellMap[selectedPoint][1]};
            }
            TileMap.instance.clampView(cellMap[selectedPoint][0], cellMap[selectedPoint][1], TileMap.instance.minX, TileMap.instance.minY);
            int screenX = cellMap[selectedPoint][0] - GameData.getInstance().targetX;
            int screenY = cellMap[selectedPoint][1] - GameData.getInstance().targetY;
            (imageLoader = new Tooltip()).show(new String[]{labels[selectedPoint]}, (short) screenX, (short) screenY);
            imageLoader.setShown(true);
            if (activeNpc != null) {
                activeNpc.setSequence(0);
            }
            setColor(0, 4, 2);
            return;
        }
        if (mapMode == 2) {
            TileMap.instance.overlayAnimation = ResourceLoader.loadSprite(3, new StringBuffer("WorldMap/").append(TileMap.instance.statusText).toString(),
                    String.valueOf(TileMap.instance.statusText), String.valueOf(TileMap.instance.mapHeight), "ingame");
            cellMap = TileMap.instance.tileStates;
            mapPointIds = TileMap.instance.stateCounts;
            labels = TileMap.instance.stateNames;
            String stateName = TileMap.instance.stateName;
            selectedPoint = -1;
            int idx = 0;
            while (idx < mapPointIds.length) {
                // The world map selects the point whose id equals minRow, with the same fallback
                // to point 0.
                if (mapPointIds[idx] != TileMap.instance.minRow) {
                    idx++;
                    continue;
                }
                selectedPoint = (byte) idx;
                lastSelectedPoint = selectedPoint;
                scale = mapPointIds[idx];
                anchorPos = new short[]{cellMap[selectedPoint][0], cellMap[selectedPoint][1]};
                break;
            }
            if (selectedPoint == -1) {
                selectedPoint = 0;
                lastSelectedPoint = -1;
                scale = mapPointIds[selectedPoint];
                anchorPos = new short[]{cellMap[selectedPoint][0], cellMap[selectedPoint][1]};
            }
            TileMap.instance.clampView(cellMap[selectedPoint][0], cellMap[selectedPoint][1], TileMap.instance.maxX, TileMap.instance.maxY);
            int screenX = cellMap[selectedPoint][0] - GameData.getInstance().targetX;
            int screenY = cellMap[selectedPoint][1] - GameData.getInstance().targetY;
            (imageLoader = new Tooltip()).show(new String[]{labels[selectedPoint]}, (short) screenX, (short) screenY);
            imageLoader.setShown(true);
            if (activeNpc != null) {
                activeNpc.setSequence(0);
            }
            setColor(0, 27, 2);
            return;
        }
    }

    private static void moveStep(byte dir) {
        if (Hero.instance.canMove) {
            // A step is queued only when the queue is empty. A key pressed during an automatic
            // path cancels that path and queues the manual step, and one pressed during manual
            // steps is dropped.
            if (Hero.instance.actionQueue.size() <= 0) {
                Hero.instance.queueStep((byte) 1, dir);
                return;
            }
            if (Hero.instance.autoMode) {
                Hero.instance.autoMode = false;
                Hero.instance.resetMove((byte) 1);
                Hero.instance.queueStep((byte) 1, dir);
                return;
            }
        } else {
            instance.showMessage("Không thể di chuyển");
        }
    }

    /**
     * This releases the map sprites, tile images and tooltip and sets mode and mapMode to 0. After
     * it, cellMap is null, which stops map touch handling in tickRound.
     */
    public final void clearSelection() {
        if (GameCanvas.getInstance().layer3 != null) {
            ScreenManager.getInstance().closeLayer(3);
        }
        if (TileMap.instance.mapAnimation != null) {
            TileMap.instance.mapAnimation = null;
        }
        if (TileMap.instance.overlayAnimation != null) {
            TileMap.instance.overlayAnimation = null;
        }
        if (TileMap.instance.tileImages != null) {
            for (int idx = 0; idx < TileMap.instance.tileImages.length; idx++) {
                TileMap.instance.tileImages[idx] = null;
            }
            TileMap.instance.tileImages = null;
        }
        if (imageLoader != null) {
            imageLoader.setShown(false);
            imageLoader = null;
        }
        mode = 0;
        mapMode = 0;
        cellMap = null;
        labels = null;
        mapPointIds = null;
        updateAutoSkill();
    }

    public static boolean isSameKind(byte kind, byte value) {
        boolean result = false;
        if (kind == 1) {
            // Kind 1 is true only when value equals both minRow and a nonzero maxRow while
            // animating. Kind 2 ignores value, and other kinds are always false.
            if (value == TileMap.instance.minRow && TileMap.instance.animating && TileMap.instance.maxRow != 0 && value == TileMap.instance.maxRow) {
                result = true;
            }
        } else if (kind == 2 && TileMap.instance.overlayVisible) {
            result = true;
        }
        return result;
    }

    public static void cacheImage(short id, String path) {
        if (GameData.getInstance().hudCache == null) {
            GameData.getInstance().hudCache = new Hashtable<>();
        }
        Image image;
        // Each id is loaded once. A failed load stores nothing, so it is retried on the next call.
        // Keys are Integer boxes, so the short id here matches the int id in getCachedImage.
        if (!GameData.getInstance().hudCache.containsKey(new Integer(id)) && (image = ResourceLoader.loadImage(String.valueOf(id), path)) != null) {
            GameData.getInstance().hudCache.put(new Integer(id), image);
        }
    }

    public static Image getCachedImage(int id) {
        Image image = null;
        if (GameData.getInstance().hudCache != null && GameData.getInstance().hudCache.containsKey(new Integer(id))) {
            image = (Image) GameData.getInstance().hudCache.get(new Integer(id));
        }
        // A missing id falls back to portraitImage, whatever it holds.
        if (image == null) {
            image = GameData.getInstance().portraitImage;
        }
        return image;
    }

    private void tickRound() {
        switch (mode) {
            case 0:
                // Operator precedence makes this (no active count and hero not blocked) OR not
                // touched, so while activeCount is 0 and the hero is free the touch test is never
                // run and the touch stays unconsumed. Only when activeCount is positive or the
                // hero is blocked can a tap on the 32x32 box around (dropX, dropY) reach the
                // buffer[2] check below.
                if (GameData.getInstance().activeCount <= 0 && !Hero.instance.blocked || !GameCanvas.getInstance().consumeTouchIn(dropX - 16, dropY - 16, 32, 32)) {
                    // Same short-circuit as above: the grid box around (gridW, gridH) is only
                    // tested, and a hit only goes to handleMenuAction, when activeCount is
                    // positive or the hero is blocked.
                    if (GameData.getInstance().activeCount <= 0 && !Hero.instance.blocked || !GameCanvas.getInstance().consumeTouchIn(gridW - 16, gridH - 16, 32, 32)) {
                        // Every button is a 32x32 box centred on its stored point, tested in this
                        // order; the first hit consumes the tap and ends the tick.
                        if (GameCanvas.getInstance().consumeTouchIn(homeX - 16, bottomY - 16, 32, 32)) {
                            GameCanvas.getInstance().rightStyle = 1;
                            GameCanvas.getInstance().rightStyle = 0;
                            Hero.instance.handleSecondaryAction();
                            return;
                        }
                        if (GameCanvas.getInstance().consumeTouchIn(dialogX - 16, bottomRowY - 16, 32, 32)) {
                            dragX = true;
                            return;
                        }
                        if (GameCanvas.getInstance().consumeTouchIn(lastItemRef - 16, bottomRowY - 16, 32, 32)) {
                            ScreenManager.getInstance().switchTo((byte) 3);
                            PlayerStats.getInstance().openPanel((byte) 42, "Cuộc trò chuyện");
                            PlayerStats.getInstance().chatOpen = true;
                            PlayerStats.getInstance().refreshPanel();
                            return;
                        }
                        if (GameCanvas.getInstance().consumeTouchIn(dragXPos - 16, bottomY - 16, 32, 32)) {
                            holding = !holding;
                            return;
                        }
                        // Taps on the page button and the slot row are ignored while the panel is
                        // held open.
                        if (!holding && GameCanvas.getInstance().consumeTouchIn(baseX - 11 + 176, GameConfig.heightShort - GameConfig.padding - 27, 26, 27)) {
                            advanceAnimation();
                            return;
                        }
                        // Slots are 22 px wide starting at baseX - 11, and taps to the right of
                        // the 26 px page button are shifted left by its width. With baseX 20, hitX
                        // 75 gives (75 - 20 + 11) / 22 = 3, and hitX 220 (past 211) becomes 194,
                        // giving slot 8. The slot must lie inside skillMap.
                        if (!holding && GameCanvas.getInstance().consumeTouchIn(baseX - 10, GameConfig.heightShort - GameConfig.padding - 23, 8 * itemWidth + 22, GameConfig.maxLines)) {
                            int tapX = GameCanvas.getInstance().hitX;
                            if (GameCanvas.getInstance().hitX > baseX - 11 + 176 + 26) {
                                tapX -= 26;
                            }
                            byte slot = (byte) ((tapX - baseX + 11) / 22);
                            activateSlot(GameCanvas.getInstance().skillMap[slot]);
                            useSlot(GameCanvas.getInstance().skillMap[slot]);
                            return;
                        }
                        // Taps at or below tokenShort in y go to the world: a pending state action
                        // first, then walking.
                        if (GameCanvas.getInstance().hitY <= GameConfig.tokenShort) {
                            byte state;
                            if ((state = getState()) != -1) {
                                if (checkAction((byte) 3, (byte) 1)) {
                                    ActionTimer.getInstance().setAction(state);
                                    return;
                                }
                                break;
                            }
                            GameScreen self = this;
                            byte[] path;
                            if ((Hero.instance.busy || Hero.instance.actionState == 1) && !Hero.instance.blocked && (path = GameCanvas.getInstance().getHitCell(true)) != null) {
                                boolean handled = false;
                                // If the tapped cell yields an attack and a pendingTarget is set,
                                // the hero walks to that target instead, and isLoading marks it so
                                // isBusy is raised once pathing succeeds. isLoading is always
                                // cleared after the attempt.
                                if (self.overlapsScreen(path[0], path[1], false)) {
                                    handled = Hero.instance.tryAttackPlayers(path[0], path[1], true, false, (byte) 0);
                                    if (Hero.instance.pendingTarget != null && handled) {
                                        path = Hero.instance.pendingTarget;
                                        handled = false;
                                        GameConfig.isLoading = true;
                                    }
                                }
                                if (!handled && Hero.instance.canMove) {
                                    if (path != null) {
                                        if (findPath(path[0], path[1])) {
                                            if (AccountStore.enabled && Hero.instance.retreating) {
                                                Hero.instance.retreating = false;
                                                Hero.instance.retreatTimer = -1;
                                            }
                                            self.cursorFloor = 0;
                                            self.cursorCol = path[0];
                                            self.cursorRow = path[1];
                                            // The counter's parity picks one of two marker frames
                                            // per direction, so repeated taps alternate frames.
                                            long n = moveStepCounter;
                                            n += 1;
                                            moveStepCounter = n;
                                            GameScreen self2 = self;
                                            int tapX = GameCanvas.getInstance().hitX;
                                            int tapY = GameCanvas.getInstance().hitY;
                                            int targetScreenX = Hero.instance.pixelX - GameData.getInstance().screenX;
                                            int targetScreenY = Hero.instance.pixelY - GameData.getInstance().screenY - 16 + 15;
                                            // slope of the tap relative to the hero picks the marker frame,
                                            // alternating between two frames per direction on each tap
                                            if (tapX == targetScreenX) {
                                                // A tap straight above or below the hero would
                                                // divide by zero, so a huge slope forces the
                                                // vertical branch.
                                                self2.angle = 999999.0F;
                                            } else {
                                                self2.angle = (float) (tapY - targetScreenY) / (tapX - targetScreenX);
                                            }
                                            // A slope within plus or minus 1 means mostly
                                            // horizontal, giving frames 4 to 7; otherwise frames 0
                                            // to 3. Screen y grows downward, so tapY above
                                            // targetScreenY means below the hero (frames 2 and 3).
                                            // A tap 30 px right and 10 px down gives slope 0.33
                                            // and frame 6 or 7.
                                            if (self2.angle >= -1.0F && self2.angle <= 1.0F) {
                                                if (tapX < targetScreenX) {
                                                    if (moveStepCounter % 2L == 0L) {
                                                        self2.lastIndex = 5;
                                                    } else {
                                                        self2.lastIndex = 4;
                                                    }
                                                } else if (tapX >= targetScreenX) {
                                                    if (moveStepCounter % 2L == 0L) {
                                                        self2.lastIndex = 7;
                                                    } else {
                                                        self2.lastIndex = 6;
                                                    }
                                                }
                                            } else if (tapY > targetScreenY) {
                                                if (moveStepCounter % 2L == 0L) {
                                                    self2.lastIndex = 3;
                                                } else {
                                                    self2.lastIndex = 2;
                                                }
                                            } else if (tapY <= targetScreenY) {
                                                if (moveStepCounter % 2L == 0L) {
                                                    self2.lastIndex = 1;
                                                } else {
                                                    self2.lastIndex = 0;
                                                }
                                            }
                                            if (GameConfig.isLoading) {
                                                GameConfig.isBusy = true;
                                            }
                                        }
                                        Hero.instance.pendingTarget = null;
                                    }
                                    GameConfig.isLoading = false;
                                }
                            }
                            return;
                        }
                        break;
                    }
                    Hero.instance.handleMenuAction();
                    return;
                }
                if (instance.buffer[2] == 2) {
                    Hero.instance.handleSecondaryAction();
                    return;
                }
                break;
            case 1:
                if (GameCanvas.getInstance().isTapLeftButton()) {
                    handleAction(65536);
                    return;
                }
                if (GameCanvas.getInstance().isTapRightButton()) {
                    handleAction(131072);
                    return;
                }
                if (GameCanvas.getInstance().consumeTouchIn(boss, GameConfig.heightShort - iconSize + hudY, 9 * itemWidth, 22)) {
                    byte cell = (byte) ((GameCanvas.getInstance().hitX - boss) / itemWidth);
                    // Each page has 13 rows, so the row is skillMap[cell] + 13 * animFrame; skill
                    // 3 on page 1 reads row 16. Only a row with column 4 equal to 1 and column 0
                    // equal to 8 confirms. itemWidth must be nonzero for the cell division.
                    if (GameData.getInstance().shortcutSlots[GameCanvas.getInstance().skillMap[cell] + 13 * animFrame][4] == 1
                            && GameData.getInstance().shortcutSlots[GameCanvas.getInstance().skillMap[cell] + 13 * animFrame][0] == 8) {
                        handleAction(65536);
                        return;
                    }
                    break;
                }
                // A tap on the map turns screen coordinates into map coordinates by adding the
                // view origin. Tapping the already selected point confirms it.
                if (cellMap != null && GameCanvas.getInstance().consumeTouchIn(0, 0, GameConfig.goldShort, GameConfig.heightShort)) {
                    anchorPos[0] = (short) (GameCanvas.getInstance().hitX + GameData.getInstance().targetX);
                    anchorPos[1] = (short) (GameCanvas.getInstance().hitY + GameData.getInstance().targetY);
                    TileMap map = TileMap.instance;
                    byte pick = (byte) TileMap.findIndex(cellMap, anchorPos, (byte) 10);
                    short limitX = 0;
                    short limitY = 0;
                    if (mapMode == 1) {
                        limitX = TileMap.instance.minX;
                        limitY = TileMap.instance.minY;
                    } else if (mapMode == 2) {
                        limitX = TileMap.instance.maxX;
                        limitY = TileMap.instance.maxY;
                    }
                    TileMap.instance.clampView(anchorPos[0], anchorPos[1], limitX, limitY);
                    if (pick != -1) {
                        if (pick != selectedPoint) {
                            selectedPoint = pick;
                            scale = mapPointIds[selectedPoint];
                            int idx = cellMap[selectedPoint][0] - GameData.getInstance().targetX;
                            int idy = cellMap[selectedPoint][1] - GameData.getInstance().targetY;
                            if (imageLoader == null) {
                                (imageLoader = new Tooltip()).setShown(true);
                            }
                            imageLoader.show(new String[]{labels[selectedPoint]}, (short) idx, (short) idy);
                        } else {
                            handleAction(65536);
                        }
                        setColor(0, 4, 2);
                    } else {
                        imageLoader = null;
                        selectedPoint = -1;
                        scale = -1;
                        setColor(0, 100, 2);
                    }
                }
                if (mapMode != 2 && mapMode != 1) {
                    break;
                }
                // Column 4 of each hotspot row is the action code passed to handleAction, the same
                // codes the keys use.
                for (int idx = 0; idx < UiConstants.hotspotRects.length; idx++) {
                    if (GameCanvas.getInstance().consumeTouchIn(UiConstants.hotspotRects[idx][0], UiConstants.hotspotRects[idx][1],
                            UiConstants.hotspotRects[idx][2], UiConstants.hotspotRects[idx][3])) {
                        handleAction(UiConstants.hotspotRects[idx][4]);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The panel slides 8 px per tick toward itemWidth + padding + 5 or back to 0. With itemWidth
     * 20 and padding 4 it stops at 29 after 4 ticks (8, 16, 24, 32 capped to 29).
     */
    private void tickEffects() {
        if (holding) {
            panelSlide += 8;
            if (panelSlide >= itemWidth + GameConfig.padding + 5) {
                panelSlide = itemWidth + GameConfig.padding + 5;
                return;
            }
        } else {
            panelSlide -= 8;
            if (panelSlide <= 0) {
                panelSlide = 0;
            }
        }
    }

    private void drawOverlay(Graphics graphics) {
        if (this.shakeActive) {
            TextLayout2.getInstance().draw(graphics);
            // fadeStep follows the layout's scrolled rows only while shakeActive, otherwise it is
            // 0.
            fadeStep = TextLayout2.getInstance().scrolledRows;
            return;
        }
        boolean shaking = this.shakeActive;
        fadeStep = 0;
    }

    public final void addExpText(int amount, int kind) {
        // only the very first entry starts with a visible offset
        if (this.expPopups == null) {
            this.expPopups = new int[1][3];
            this.expPopups[0][2] = 1;
        } else {
            int[][] expPopups = this.expPopups;
            this.expPopups = new int[expPopups.length + 1][3];
            System.arraycopy(expPopups, 0, this.expPopups, 0, expPopups.length);
        }
        this.expPopups[this.expPopups.length - 1][0] = amount;
        this.expPopups[this.expPopups.length - 1][1] = kind;
    }

    private void drawExpTexts(Graphics graphics) {
        int x = Hero.instance.pixelX - GameData.getInstance().screenX + 30;
        int y = Hero.instance.pixelY - GameData.getInstance().screenY;
        int lineStep = 20;
        // Past three quarters of the map width the text moves to the hero's left with wider line
        // spacing; with 40 columns that starts after column 30.
        if (Hero.instance.tileX > TileMap.instance.gridCols * 3 / 4) {
            x = Hero.instance.pixelX - GameData.getInstance().screenX - 10;
            lineStep = 24;
        }
        for (int idx = 0; idx < expPopups.length; idx++) {
            // Rows with offset 0 are not drawn, and the offset is subtracted from y so larger
            // values raise the text. expPopups must be non-null here.
            if (expPopups[idx][2] > 0) {
                if (expPopups[idx][1] == 0) {
                    TextPager.drawShadowText(graphics, new StringBuffer("Exp").append(expPopups[idx][0]).toString(), x, y - expPopups[idx][2], 16773120,
                            15257595, lineStep);
                } else {
                    TextPager.drawShadowText(graphics, new StringBuffer("Sò").append(expPopups[idx][0]).toString(), x, y - expPopups[idx][2],
                            16747008, 15592917, lineStep);
                }
            }
        }
    }

    public final void showMessage(String text) {
        // a new message is queued only when none is showing
        if (effects.isEmpty()) {
            // The message starts at y bottomY2, -20 by default.
            effects.addElement(new FloatingText((byte) 5, (byte) 13, text, 0, bottomY2));
            cleared = true;
        }
    }

    private void drawMessages(Graphics graphics) {
        int offsetX = 0;
        int offsetY = 0;
        int baseY = Hero.instance.pixelY - GameData.getInstance().screenY + 12;
        byte facing = Hero.instance.facing;
        GameScreen self = this;
        byte slot = this.centerSlot;
        // Facing 4 uses the keyUp layout, text 20 px left of the hero with spacing 24. Any other
        // facing uses the centerSlot layout, 20 px right with spacing 20. This relies on the two
        // slot values differing.
        if (facing == 3) {
            slot = self.centerSlot;
        } else if (facing == 4) {
            slot = self.keyUp;
        }
        byte current = slot;
        if (slot == this.centerSlot) {
            offsetX = Hero.instance.pixelX - GameData.getInstance().screenX + 20;
            offsetY = 20;
        } else if (current == keyUp) {
            offsetX = Hero.instance.pixelX - GameData.getInstance().screenX - 20;
            offsetY = 24;
        }
        for (int idx = 0; idx < effects.size(); idx++) {
            FloatingText fx;
            (fx = (FloatingText) effects.elementAt(idx)).draw(graphics, offsetX, baseY, offsetY);
        }
    }

}
