/*
 * Keeps one shared in-game screen and manages the per-kind entity Hashtables held by GameState,
 * keyed by each sprite's Integer id. The add and remove methods keep the TileMap grids in step:
 * occupancy marks blockers, layerTwo counts selected buildings per tile, blockedTiles lists item
 * tiles, and noiseB counts registered items. Removing an entity also clears the player's target
 * when frameState names that entity's kind and frameCounter holds its id. onOpen must run before
 * paint, because onOpen allocates colorRgb and resets state. paint draws the world, and in state 1
 * it also draws a map overlay layer with its bar, marker and button images.
 */
package game.menu;

import b.Static;
import game.core.GameCanvas;
import app.game.GameConfig;
import game.core.GameState;
import app.game.ScreenManager;
import app.grid.ResourceLoader;
import app.grid.RichTextLayout;
import app.grid.Sprite;
import game.sprite.HudView;
import game.sprite.Player;
import game.ui.Painter;
import game.ui.Tooltip;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The constructor stores itself in the static instance, so getInstance returns the most recently
 * built screen, or null before any screen has been built.
 */
public final class GameScreen implements game.ui.UiConstants, Screen {
    public int lives;
    /**
     * Selects the branch in paint: 0 draws only the world and 1 adds the overlay. onOpen resets it
     * to 0, and any other value draws nothing here.
     */
    public byte state;
    public byte direction = -1;
    /**
     * Three bytes written by setColor, and paint passes entries 1 and 2 to drawButtons. The array
     * is allocated only in onOpen, so setColor needs onOpen to have run first.
     */
    public byte[] colorRgb;
    private short cooldownTimer = 0;
    public int kills;
    public byte state2;
    public boolean hasTarget;
    public String statusText;
    public byte dropRate;
    public byte fontAlign;
    public int counter;
    public int gold;
    private boolean autoTarget;
    private int lastTouchTile;
    private int dragX;
    private int dragY;
    private int chatX;
    private static GameScreen instance;
    private boolean hudReady = false;
    private short barWidth;
    private Vector eventQueue;
    public boolean blockedFlag;
    private int roundTimeLeft;
    private boolean roundEnded = false;
    public byte fontSize = 0;
    public byte layer = 3;
    public byte cellSize = 5;
    private short barHeight;
    /**
     * In paint state 1, the value 1 picks the TileMap objectLayer and 2 picks overlayLayer. Any
     * other value skips both the overlay and the button images.
     */
    public byte mapHeightTiles;
    private Sprite barSprite;
    private short[][] gridCells;
    private short[] effectIcons;
    private String[] labels;
    /**
     * paint checks this for -1 and then skips painting canvasBuffer.
     */
    private byte actionId;
    /**
     * Row of gridCells whose two coordinates place the footer marker. A negative value leaves the
     * marker undrawn.
     */
    private byte originIndex;
    /**
     * Entries 0 and 1 give the map position of the bar sprite, which paint shifts by the view
     * offset velX/velY.
     */
    private short[] positions;
    public short currentId;
    private int[][] cellColors;
    public boolean active;
    public byte lockState;
    private int exitX;
    private int chatY;
    public boolean autoMode;
    private int hpY;
    private short[] activeStates;
    private Hashtable iconTable;
    private byte cursorState;
    private byte blinkCounter;
    private byte animFrame2;
    private static long lastTick;
    private byte cursorBits = 0;
    private Image background;
    public byte[] animFrame;
    public byte[] frameData;
    public byte bannerOffset;
    private static Tooltip canvasBuffer;
    private int targetId;
    private boolean isDeleting = false;
    private boolean canInteract = false;
    private boolean buyListed = false;
    private boolean buyListedAlt = false;
    public static boolean debugMode;
    public static boolean cheatEnabled;
    private static byte[] pendingAction;
    private int bossCount = 0;
    private int enemyCount = 0;
    private int blinkTick = 0;
    public byte bonusType;
    public short cellX;
    public byte lives2;
    public byte bonusType2;
    public byte cellColor;
    public byte playerLevelNum;
    public byte difficulty;
    public short cellY;
    private Sprite buttonSprite2;
    private Sprite buttonSprite3;
    private Sprite ingameButton;
    private Sprite mousePointer = null;
    public boolean picked;
    private int targetFrame = -1;
    private int selectedLayer;
    private Sprite[] iconSprites;
    public Sprite[] skillBars;
    private Sprite cursorSprite;
    private String inputLabel = "touch";
    private int cursorX;
    private int cursorRow;
    public int monsterPower;
    public int activeCount;
    private int cursorRow2nd;
    private int cursorStart1;
    private int cursorEnd1;
    private int cursorStart2;
    private int cursorEnd2;
    private int cursorStart3;
    private int cursorEnd3;
    private boolean hasMessage;
    private Sprite barSprite2;
    private String levelKey = "playerlevelnum";
    public byte stateName;
    private byte keyUp = 38;
    private byte keyDown = 33;
    private byte keySelect = 34;
    private int menuIndex = 0;
    private float alpha;
    private Vector messages;
    private int msgTimer = 0;
    private int messageY = -20;
    private boolean overrideActivated;
    private byte direction1 = 1;
    private byte direction2 = 2;
    private byte bossHandlerIndex;
    public Vector[] layers;
    private byte cursorDir;
    private byte minute;
    private byte cursorMode;
    private short cursorFrame;
    private static Vector buyList;
    private static Vector pendingEvents;
    public static int eventCounter2;

    static {
        Static.regClass(32);
        cinitclone();
    }

    public GameScreen() {
        int[] colors = {6494722, 16777215, 16763066, 16753705};
        cursorDir = 0;
        minute = 0;
        cursorMode = 0;
        cursorFrame = 0;
        // Registers this screen as the shared instance read by getInstance, and a later
        // construction replaces it.
        instance = this;
    }

    public static GameScreen getInstance() {
        return instance;
    }

    /**
     * Each component is cast to a byte, so values above 127 wrap to negative numbers. For example,
     * 200 is stored as -56.
     */
    public final void setColor(int r, int g, int b) {
        colorRgb[0] = (byte) r;
        colorRgb[1] = (byte) g;
        colorRgb[2] = (byte) b;
    }

    @Override
    public final void onOpen() {
        GameState.getInstance().screenMode = 2;
        // The bar width is a third of the screen width, truncated. For example, a screen 240
        // pixels wide gives 80 and one 100 pixels wide gives 33.
        barWidth = (short) (GameConfig.screenWidth / 3);
        layer = 3;
        new RichTextLayout();
        colorRgb = new byte[3];
        GameCanvas.getInstance().panelStyle = 0;
        GameCanvas.getInstance().buttonStyle = 0;
        background = ResourceLoader.loadImage("num9", "ingame");
        cursorState = -1;
        blinkCounter = -1;
        // The pointer sprite is built only when the canvas reports a pointer device, so
        // mousePointer stays null otherwise.
        if (GameCanvas.getInstance().hasPointer) {
            mousePointer = ResourceLoader.createSprite(3, ResourceLoader.fetchImage("mousepoint", "mousepoint"), "mousepoint", "mousepoint", "ingame");
        }
        Date temp = new Date();
        Calendar temp2 = Calendar.getInstance();
        temp2.setTime(temp);
        // Calendar fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND. The three byte fields
        // therefore hold the current time of day whatever their names suggest.
        cursorDir = (byte) temp2.get(11);
        minute = (byte) temp2.get(12);
        cursorMode = (byte) temp2.get(13);
        // "hh : mm : ss" clock text; the result is not kept
        (new StringBuffer()).append((cursorDir < 10 ? (new StringBuffer()).append("0").append(cursorDir).toString() : (new StringBuffer()).append(cursorDir).toString())).append(" : ").append(minute < 10 ? (new StringBuffer()).append("0").append(minute).toString() : (new StringBuffer()).append(minute).toString()).append(" : ").append(cursorMode < 10 ? (new StringBuffer()).append("0").append(cursorMode).toString() : (new StringBuffer()).append(cursorMode).toString());
        // Resets paint to the world-only branch and marks that no tile has been touched yet.
        state = 0;
        lastTouchTile = -1;

        loadUi();

        // messages is allocated after loadUi returns, so it stays null until onOpen reaches its
        // end.
        messages = new Vector();
    }

    /**
     * Sets the round time to 10000 and raises roundEnded in the same call.
     */
    public final void enableTimer() {
        roundTimeLeft = 10000;
        roundEnded = true;
    }

    /**
     * Keeps at most one unit per id in mailTable. An older unit with the same id goes through
     * removeUnit first, which clears a matching target and releases it before the new unit is
     * stored.
     */
    public final void addUnit(game.sprite.BattleUnit unit) {
        game.sprite.BattleUnit GameSprite = null;
        if (GameState.getInstance().mailTable.containsKey(new Integer(unit.id))) {
            GameSprite = (game.sprite.BattleUnit) GameState.getInstance().mailTable.get(new Integer(unit.id));
            if (GameSprite != null) {
                removeUnit(GameSprite);
                GameSprite = null;
            }
        }
        GameState.getInstance().mailTable.put(new Integer(unit.id), unit);
        // The stats list hears of the unit only when the canvas has an object layer and the stats
        // type is -38. removeUnit uses the same test before removing the entry.
        if (GameCanvas.getInstance().objectLayer != null && PlayerStats.getInstance().getType() == -38) {
            PlayerStats.getInstance().addEntry(unit);
        }
    }

    /**
     * Stores the item in questTable under its id and replaces any earlier entry with that id.
     * Registration happens only for an item that shows no task, is talkable and is not yet
     * registered.
     */
    public final void addItem(game.sprite.NpcSprite2 npc) {
        GameState.getInstance().questTable.put(new Integer(npc.id), npc);
        if (!npc.showTask) {
            if (npc.talkable && !npc.registered) {
                npc.register();
                // noiseB counts registered items, and removeItem decrements it again.
                // clearItemTiles then drops this item's tile from blockedTiles.
                game.sprite.TileMap.instance.noiseB++;
                clearItemTiles(npc);
            }
        }
    }

    /**
     * petTable is created on first use. removeMarker sets it back to null when it empties, so the
     * next add creates it again.
     */
    public static void addMarker(game.sprite.PetSprite pet) {
        if (GameState.getInstance().petTable == null)
            GameState.getInstance().petTable = new Hashtable();
        GameState.getInstance().petTable.put(new Integer(pet.id), pet);
    }

    /**
     * buffTable is created lazily here, and an effect with a repeated id replaces the earlier one.
     */
    public static void addEffect(game.sprite.NpcSprite effect) {
        if (GameState.getInstance().buffTable == null)
            GameState.getInstance().buffTable = new Hashtable();
        GameState.getInstance().buffTable.put(new Integer(effect.id), effect);
    }

    /**
     * equipTable is created lazily here, and a bullet with a repeated id replaces the earlier one.
     */
    public static void addBullet(game.sprite.DecorSprite bullet) {
        if (GameState.getInstance().equipTable == null)
            GameState.getInstance().equipTable = new Hashtable();
        GameState.getInstance().equipTable.put(new Integer(bullet.id), bullet);
    }

    /**
     * The first blocker creates itemTable and a fresh occupancy grid of mapRows by mapCols, and it
     * sets screenState to 0. removeBlockerAt nulls itemTable once it is empty, so a later add
     * rebuilds the grid and wipes all earlier marks.
     */
    public static void addBlocker(HudView blocker) {
        if (GameState.getInstance().itemTable == null) {
            GameState.getInstance().itemTable = new Hashtable();
            game.sprite.TileMap.instance.occupancy = new byte[game.sprite.TileMap.instance.mapRows][game.sprite.TileMap.instance.mapCols];
            GameState.getInstance();
            GameState.screenState = 0;
        }
        GameState.getInstance().itemTable.put(new Integer(blocker.id), blocker);

        // 将阻挡物所在坐标，地图数组标记为2
        game.sprite.TileMap.instance.occupancy[blocker.tileY][blocker.tileX] = 2;
    }


    /**
     * layerTwo counts the selected buildings on each tile. An existing entry with the same kind2
     * and id is taken out first, and its count is undone if it was selected, so replacing a
     * building never counts it twice.
     */
    public static void addBuilding(game.sprite.BagSprite element) {
        if (GameState.getInstance().skillTable == null) {
            game.sprite.TileMap.instance.layerTwo = new byte[game.sprite.TileMap.instance.mapRows][game.sprite.TileMap.instance.mapCols];
            GameState.getInstance().skillTable = new Hashtable();
        }
        // After the block above, skillTable cannot be null here. The loop stops at the first entry
        // that matches.
        if (GameState.getInstance().skillTable != null && !GameState.getInstance().skillTable.isEmpty()) {
            for (Enumeration elements = GameState.getInstance().skillTable.elements(); elements
                    .hasMoreElements(); ) {
                game.sprite.BagSprite GameSprite3 = (game.sprite.BagSprite) elements.nextElement();
                if (element.kind2 == GameSprite3.kind2
                        && element.id == GameSprite3.id) {
                    if (GameSprite3.selected) {
                        game.sprite.TileMap.instance.layerTwo[GameSprite3.tileY][GameSprite3.tileX]--;
                    }
                    GameState.getInstance().skillTable.remove(new Integer(GameSprite3.id));
                    break;
                }
            }

        }

        // A selected building is counted only when count is 0, or when count names an id missing
        // from friendTable. If friendTable is null and count is nonzero, the building is stored
        // but not counted. For example, count 7 with trap 7 present leaves layerTwo unchanged.
        if (element.count == 0 || (GameState.getInstance().friendTable != null && !GameState.getInstance().friendTable.containsKey(new Integer(element.count)))) {
            if (element.selected) {
                game.sprite.TileMap.instance.layerTwo[element.tileY][element.tileX]++;
            }
        }
        GameState.getInstance().skillTable.put(new Integer(element.id), element);
    }

    /**
     * friendTable is not created here, so it must already exist before the first trap arrives. A
     * null trap is ignored.
     */
    public static void addTrap(game.sprite.MonsterSprite trap) {
        if (trap != null)
            GameState.getInstance().friendTable.put(new Integer(trap.id), trap);
    }

    /**
     * Finds the first building with tileY equal to playId, kind2 equal to kind and id equal to
     * tileId. It clears a frameState 4 target that points at it, undoes its layerTwo count if
     * selected, and calls refreshState(false). The entry stays in skillTable.
     */
    public static void removeBuildingAt(int tileId, int playId, byte kind) {
        if (GameState.getInstance().skillTable != null) {
            if (GameState.getInstance().skillTable != null) {
                if (GameState.getInstance().skillTable != null && !GameState.getInstance().skillTable.isEmpty()) {
                    for (Enumeration elements = GameState.getInstance().skillTable.elements(); elements
                            .hasMoreElements(); ) {
                        game.sprite.BagSprite GameSprite3 = (game.sprite.BagSprite) elements.nextElement();
                        if (GameSprite3.tileY == playId
                                && kind == GameSprite3.kind2
                                && tileId == GameSprite3.id) {
                            if (GameState.getInstance().frameState == 4
                                    && GameState.getInstance().frameCounter == tileId) {
                                Player.current.clearTarget();
                            }
                            if (GameSprite3.selected) {
                                game.sprite.TileMap.instance.layerTwo[GameSprite3.tileY][GameSprite3.tileX]--;
                            }
                            GameSprite3.refreshState(false);
                            break;
                        }
                    }

                }
            }
        }
    }

    /**
     * If the unit is the main viewport and the stats menu type is -72 or -6, screen 3 is shown
     * before the unit is removed.
     */
    public static void removeUnit(game.sprite.BattleUnit unit) {
        if (unit != null) {
            if (GameState.getInstance().mainViewport != null &&
                    GameState.getInstance().mainViewport == unit &&
                    GameCanvas.getInstance().objectLayer != null) {
                switch (PlayerStats.getInstance().menuType) {
                    case -72:
                    case -6:
                        ScreenManager.getInstance().showScreen(3);
                        break;
                }
            }
            // The id entry is removed and any frameState 2 target is cleared before release, so
            // lookups by id no longer find the released unit.
            GameState.getInstance().mailTable.remove(new Integer(unit.id));
            if (GameState.getInstance().frameState == 2 && GameState.getInstance().frameCounter == unit.id) {
                Player.current.clearTarget();
            }
            unit.release();
            if (GameCanvas.getInstance().objectLayer != null && PlayerStats.getInstance().getType() == -38) {
                PlayerStats.getInstance().removeEntry(unit);
            }
        }
    }

    /**
     * Releases the trap, clears a frameState 3 target that points at it, and then drops it from
     * friendTable. A null trap is ignored.
     */
    public static void removeTrap(game.sprite.MonsterSprite trap) {
        if (trap != null) {
            trap.release();
            if (GameState.getInstance().frameState == 3 && GameState.getInstance().frameCounter == trap.id) {
                Player.current.clearTarget();
            }
            GameState.getInstance().friendTable.remove(new Integer(trap.id));
        }
    }

    public static void removeItem(game.sprite.NpcSprite2 npc) {
        if (npc != null) {

            if (GameState.getInstance().frameState == 1 && GameState.getInstance().frameCounter == npc.id) {
                Player.current.clearTarget();
            }

            // For a registered item, noiseB is decremented only while it is positive. The item's
            // shopTable entry is removed, and shopTable becomes null once it is empty.
            if (npc.registered && game.sprite.TileMap.instance.noiseB > 0) {
                game.sprite.TileMap.instance.noiseB--;
                if (GameState.getInstance().shopTable.containsKey(
                        new Integer(npc.id))) {
                    GameState.getInstance().shopTable.remove(new Integer(npc.id));
                    if (GameState.getInstance().shopTable.isEmpty()) {
                        GameState.getInstance().shopTable = null;
                    }
                }
            }
            GameState.getInstance().questTable.remove(new Integer(npc.id));
            if (game.sprite.TileMap.instance.blockedTiles != null) {
                // Only unregistered items lose their tile from blockedTiles. A one-entry array is
                // dropped whole, whether or not that entry matches, and the method returns.
                if ((!npc.registered)) {
                    int idx = -1;
                    int newArraySize = 0;
                    if (game.sprite.TileMap.instance.blockedTiles.length == 1) {
                        game.sprite.TileMap.instance.blockedTiles = null;
                        return;
                    }

                    // Only the first entry equal to [tileY, tileX] is removed, and no match leaves
                    // the array untouched.
                    for (int i = 0; i < game.sprite.TileMap.instance.blockedTiles.length; i++) {
                        if (game.sprite.TileMap.instance.blockedTiles[i][0] == npc.tileY && game.sprite.TileMap.instance.blockedTiles[i][1] == npc.tileX) {
                            idx = i;
                            break;
                        }
                    }
                    if (idx != -1) {
                        byte[][] val = game.sprite.TileMap.instance.blockedTiles;
                        newArraySize = val.length - 1;
                        // For example, with length 4 and a match at idx 1, entry 0 is copied
                        // first, then entries 2 and 3 move to slots 1 and 2, giving length 3.
                        game.sprite.TileMap.instance.blockedTiles = new byte[newArraySize][2];
                        if (idx != 0) {
                            // 如果替换的不是第一位，则赋值[0，idx-1]的数
                            System.arraycopy(val, 0, game.sprite.TileMap.instance.blockedTiles, 0, idx);
                        }
                        if (idx != val.length - 1) {
                            // 如果替换的不是最后一位，赋值[idx+1,length]的数
                            System.arraycopy(val, idx + 1, game.sprite.TileMap.instance.blockedTiles, idx, val.length - idx - 1);
                        }
                    }
                }
            }
        }
    }


    /**
     * Matches on tileY equal to varA and id equal to tileId, and only the first match is used. The
     * blocker's occupancy cell is reset to 0, which undoes the 2 written by addBlocker.
     */
    public static void removeBlockerAt(int tileId, byte varA) {
        if (GameState.getInstance().itemTable != null) {
            if (GameState.getInstance().itemTable != null && !GameState.getInstance().itemTable.isEmpty()) {
                for (Enumeration elements = GameState.getInstance().itemTable.elements(); elements
                        .hasMoreElements(); ) {
                    HudView eB = (HudView) elements.nextElement();
                    if (eB.tileY == varA && tileId == eB.id) {
                        if (GameState.getInstance().frameState == 5
                                && GameState.getInstance().frameCounter == tileId) {
                            // When the stats type is 1, the screen numbered by the stats alignment
                            // is shown before the target is cleared.
                            if (PlayerStats.getInstance().getType() == 1) {
                                ScreenManager.getInstance().showScreen((int) PlayerStats.getInstance().alignment);
                            }
                            Player.current.clearTarget();
                        }
                        game.sprite.TileMap.instance.occupancy[eB.tileY][eB.tileX] = 0;
                        eB.release();
                        GameState.getInstance().itemTable.remove(new Integer(eB.id));
                        break;
                    }
                }

            }
            // Once the last blocker is gone, itemTable becomes null, so the next addBlocker
            // rebuilds occupancy.
            if (GameState.getInstance().itemTable.isEmpty()) {
                GameState.getInstance().itemTable = null;
            }
        }
    }

    /**
     * A null blockedTiles is left null. The same one-entry
     * and first-match rules as removeItem apply.
     */
    public static void clearItemTiles(game.sprite.NpcSprite2 GameSprite) {
        // A frameState 1 target that matches this item is cleared first, even when blockedTiles is
        // null.
        if (GameState.getInstance().frameState == 1) {
            if (GameState.getInstance().frameCounter == GameSprite.id) {
                Player.current.clearTarget();
            }
        }
        int idx = -1;
        int newArraySize = 0;
        if (game.sprite.TileMap.instance.blockedTiles == null || game.sprite.TileMap.instance.blockedTiles.length == 1) {
            game.sprite.TileMap.instance.blockedTiles = null;
            return;
        }

        for (int i = 0; i < game.sprite.TileMap.instance.blockedTiles.length; i++) {
            if (game.sprite.TileMap.instance.blockedTiles[i][0] == GameSprite.tileY && game.sprite.TileMap.instance.blockedTiles[i][1] == GameSprite.tileX) {
                idx = i;
                break;
            }
        }
        if (idx != -1) {
            byte[][] val = game.sprite.TileMap.instance.blockedTiles;
            newArraySize = val.length - 1;
            // The copies work as in removeItem. For example, a match at the last index of a
            // 3-entry array copies entries 0 and 1 and skips the second copy.
            game.sprite.TileMap.instance.blockedTiles = new byte[newArraySize][2];
            if (idx != 0) {
                System.arraycopy(val, 0, game.sprite.TileMap.instance.blockedTiles, 0, idx);
            }
            if (idx != val.length - 1) {
                // 如果替换的不是最后一位
                System.arraycopy(val, idx + 1, game.sprite.TileMap.instance.blockedTiles, idx, val.length - idx - 1);
            }
        }
    }

    /**
     * Hashtable.contains tests values, so the id is removed only when a stored pet equals this
     * one. The table is set to null once it is empty.
     */
    public static void removeMarker(game.sprite.PetSprite pet) {
        if (GameState.getInstance().petTable != null) {
            if (GameState.getInstance().petTable.contains(pet)) {
                GameState.getInstance().petTable.remove(new Integer(pet.id));
            }
            if (GameState.getInstance().petTable.size() == 0) {
                GameState.getInstance().petTable = null;
            }
        }
    }

    public static void showMessage(String text, int speed, byte duration, String interrupts,
                                   int length) {
        // Lays out the text through the shared RichTextLayout using speed, duration and
        // interrupts. When an object layer exists and the stats type is 42, the duration is also
        // passed to applyEvent.
        RichTextLayout GridRTLayout = RichTextLayout.getInstance();
        GridRTLayout.layoutText(text, speed, duration, interrupts);
        if (GameCanvas.getInstance().objectLayer != null) {
            if (PlayerStats.getInstance().getType() == 42)
                PlayerStats.getInstance().applyEvent(duration);
        }
    }

    /**
     * 绘制游戏场景
     *
     * @param graphics Graphics
     */
    @Override
    public final void paint(Graphics graphics) {
        // State 0 draws only the world, state 1 draws the world and then the overlay, and any
        // other state draws nothing.
        switch (state) {
            case 0:
                drawWorld(graphics);
                break;
            case 1:
                drawWorld(graphics);
                // The overlay needs the layer chosen by mapHeightTiles to exist and barSprite to
                // be non-null. Otherwise only the button image loop below can run.
                if ((mapHeightTiles == 1 && game.sprite.TileMap.instance.objectLayer != null
                        || mapHeightTiles == 2 && game.sprite.TileMap.instance.overlayLayer != null)
                        && barSprite != null) {
                    if (mapHeightTiles == 1) {
                        // Layers are drawn at the negated velX/velY, so those two values act as
                        // the scroll offset of the view.
                        game.sprite.TileMap.instance.objectLayer.paintFrame(graphics, 0, 0,
                                -GameState.getInstance().velX,
                                -GameState.getInstance().velY);
                    } else if (mapHeightTiles == 2) {
                        game.sprite.TileMap.instance.overlayLayer.paintFrame(graphics, 0, 0,
                                -GameState.getInstance().velX,
                                -GameState.getInstance().velY);
                    }

                    if (gridCells != null
                            && ((mapHeightTiles == 1) || mapHeightTiles == 2)) {
                        // For example, positions {100, 60} with velX 40 and velY 10 paints the bar
                        // at (60, 50).
                        int tempX = positions[0] - GameState.getInstance().velX;
                        int tempY = positions[1] - GameState.getInstance().velY;
                        if (barSprite != null) {
                            // A frame of -1 leaves the bar undrawn.
                            if (barSprite.getFrame() != -1) {
                                barSprite.paintAt(graphics, tempX,
                                        tempY);
                            }
                        }
                        if (actionId != -1) {
                            if (canvasBuffer != null) {
                                canvasBuffer.paint();
                            }
                        }
                        if (originIndex >= 0) {
                            int i = gridCells[originIndex][0]
                                    - GameState.getInstance().velX;
                            int i2 = gridCells[originIndex][1]
                                    - GameState.getInstance().velY;

                            // The marker uses Player.current.markerFrame at the gridCells point
                            // and is skipped when that frame is negative or footerMenu is null.
                            if (GameState.getInstance().footerMenu != null
                                    && Player.current.markerFrame >= 0)
                                GameState.getInstance().footerMenu.paintFrame(graphics,
                                        Player.current.markerFrame, 0, i, i2);
                        }
                    }
                    // drawButtons takes colorRgb entries 1 and 2 and runs only inside the overlay
                    // branch.
                    GameCanvas.getInstance().drawButtons(colorRgb[1], colorRgb[2],
                            hudReady);
                }

                if (state == 1) {
                    if (mapHeightTiles == 2 || mapHeightTiles == 1) {
                        for (int i = 0; i < buttonRects.length; i++) {
                            // A button image is drawn centred in its buttonRects row only when
                            // tileImages holds exactly one entry per row, and null entries are
                            // skipped.
                            if (game.sprite.TileMap.instance.tileImages != null
                                    && game.sprite.TileMap.instance.tileImages.length == buttonRects.length) {
                                if (game.sprite.TileMap.instance.tileImages[i] != null) {
                                    Painter.drawImageCentered(game.sprite.TileMap.instance.tileImages[i], buttonRects[i][0], buttonRects[i][1],
                                            buttonRects[i][2], buttonRects[i][3], (short) 3);

                                }
                            }
                        }

                    }
                }
                break;
        }
        GameState.getInstance();
    }
}
