package game.ui2;

import data.Blocker;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Static;

/**
 * Screen that paints the in-game HUD and map overlay and keeps the per-id object tables in
 * GameData in step with the tile grids. In those tables, scheduleByte says which table
 * scheduleIndex points into: 1 NPCs, 2 duel entries, 3 monsters, 4 bags, 5 blockers. Removing the
 * object it points at clears the hero's selection.
 */
public final class GameScreen implements app.ui.UiConstants, Screen {

    public int lastResult;

    public byte mode;

    public byte selectedSlot = -1;

    public byte[] buffer;

    private short cooldown = 0;

    public int baseFloor;

    public byte phase;

    public boolean shaking;

    public String title;

    public byte iconSize;

    public byte itemWidth;

    public int firstFloor;

    public int markerIndex;

    private boolean duelTicking;

    private int boss;

    private int hp;
    private int mp;

    private int dialogX;

    private static GameScreen instance;

    private boolean hidden = false;

    private short barWidth;

    private Vector transitions;

    public boolean busy;

    private int bottomBarHeight;

    private boolean shakeActive = false;

    public byte difficulty = 0;

    public byte cellSize = 3;

    public byte cellPad = 5;

    private short effectTimer;

    public byte mapMode;

    private text.Sprite activeNpc;

    private short[][] cellMap;

    private short[] mapPointIds;

    private String[] labels;

    private byte selectedPoint;
    private byte lastSelectedPoint;

    private short[] anchorPos;

    public short scale;

    private int[][] expPopups;

    public boolean cleared;

    public byte animFrame;

    private int frameCount;

    private int offsetY;

    public boolean hasTarget;

    private int animTick;

    private short[] pathCells;

    private Hashtable iconCache;

    private byte cursorCol;
    private byte cursorRow;
    private byte cursorFloor;

    private static long moveStepCounter;

    private byte fadeStep = 0;

    private Image background;

    public byte[] levelDigits;
    public byte[] comboDigits;

    public byte bonusLevel;

    private static app.ui.Tooltip imageLoader;

    private int combo2;

    private boolean dirty = false;
    private boolean loaded = false;
    private boolean busy2 = false;
    private boolean autoAttack = false;

    public static boolean debugMode;
    public static boolean quickMode;

    private static byte[] pendingTrade;

    private int blinkTick = 0;
    private int panelSlide = 0;
    private int scrollOffset = 0;

    public byte facing2;

    public short baseX;

    public byte animFrame3;
    public byte facing;
    public byte animLow;
    public byte animHigh;
    public byte targetState;

    public short expValue;

    private text.Sprite barSprite;
    private text.Sprite cursorSprite;
    private text.Sprite expIcon;

    private text.Sprite mouseSprite = null;

    public boolean inverted;

    private int pickedIndex = -1;
    private int targetItem;

    private text.Sprite[] radarIcons;

    public text.Sprite[] faceSprites;

    private text.Sprite focusSprite;

    private String touchId = "touch";

    private int dragX;
    private int homeX;

    public int gridW;
    public int gridH;

    private int bottomY;
    private int bottomRowY;
    private int bottomY2;
    private int offsetY2;
    private int effectTimer2;
    private int bottomY3;
    private int lastItemRef;

    private boolean holding;

    private text.Sprite digitFont;

    private String levelKey = "playerlevelnum";

    public byte mode2;

    private byte keyFire = 38;

    private byte bottomBarY = 33;

    private byte hudRowY = 34;

    private int combo = 0;

    private float zoom;

    private Vector effects;

    private int scrollX = 0;
    private int scrollY = -20;

    private boolean scrolling;

    private byte keyUp = 1;

    private byte centerSlot = 2;

    private byte targetFloor;

    public Vector[] groups;

    private byte hour;
    private byte minute;
    private byte hudFlagB;

    private short clockTicks;

    private static Vector listA;
    private static Vector listB;

    public static int selectedIndex;

    static {
        Static.regClass(32);
        initStatics();
    }

    public GameScreen() {
        int[] palette = {6494722, 16777215, 16763066, 16753705};
        hour = 0;
        minute = 0;
        hudFlagB = 0;
        clockTicks = 0;
        // getInstance returns the most recently built screen, and null before the first one is
        // built.
        instance = this;
    }

    public static GameScreen getInstance() {
        return instance;
    }

    /**
     * buffer exists only after reset(). Each value keeps its low 8 bits, so 200 is stored as -56.
     * paint passes buffer[1] and buffer[2] to drawButtons.
     */
    public final void setColor(int r, int g, int b) {
        buffer[0] = (byte) r;
        buffer[1] = (byte) g;
        buffer[2] = (byte) b;
    }

    @Override
    public final void reset() {
        game3.GameData.getInstance().winByte = 2;
        // Integer division, so a goldShort of 100 gives a bar width of 33.
        barWidth = (short) (game3.GameConfig.goldShort / 3);
        cellSize = 3;
        new text.TextLayout2();
        buffer = new byte[3];

        game3.GameCanvas.getInstance().leftStyle = 0;
        game3.GameCanvas.getInstance().rightStyle = 0;
        background = text.ResourceLoader.loadImage("num9", "ingame");

        cursorCol = -1;
        cursorRow = -1;

        // The pointer sprite is loaded only on pointer devices; otherwise mouseSprite keeps its
        // old value.
        if (game3.GameCanvas.getInstance().pointerEnabled) {
            mouseSprite = text.ResourceLoader.loadSprite(3, text.ResourceLoader.loadFrames("mousepoint", "mousepoint"), "mousepoint", "mousepoint", "ingame");
        }

        Date now = new Date();
        Calendar calendar;
        (calendar = Calendar.getInstance()).setTime(now);
        // Calendar fields 11, 12 and 13 are HOUR_OF_DAY (0 to 23), MINUTE and SECOND, so hudFlagB
        // holds the seconds.
        hour = (byte) calendar.get(11);
        minute = (byte) calendar.get(12);
        hudFlagB = (byte) calendar.get(13);

        // Builds the "hh : mm : ss" clock text; the result is not kept
        StringBuffer clock;
        (clock = new StringBuffer()).append(hour < 10 ? new StringBuffer("0").append(hour).toString() : new StringBuffer().append(hour).toString());

        clock.append(" : ");

        // A field below 10 gets a leading zero, so 9:05:03 reads "09 : 05 : 03".
        clock.append(minute < 10 ? new StringBuffer("0").append(minute).toString() : new StringBuffer().append(minute).toString());

        clock.append(" : ");

        clock.append(hudFlagB < 10 ? new StringBuffer("0").append(hudFlagB).toString() : new StringBuffer().append(hudFlagB).toString());

        // Mode 0 makes paint draw the HUD only.
        mode = 0;
        boss = -1;
        initUi();
        // Each reset starts a new effects list, so effects from before the reset are dropped.
        effects = new Vector();
    }

    public final void resetCountdown() {
        bottomBarHeight = 10000;
        shakeActive = true;
    }

    /**
     * The entry is stored under its id and replaces any earlier value with that id.
     */
    public final void addObjectL(data.DuelEntry entry) {

        if (game3.GameData.getInstance().menuCache.containsKey(
                new Integer(entry.id))) {
            data.DuelEntry existing = (data.DuelEntry) game3.GameData.getInstance().menuCache
                    .get(new Integer(entry.id));
            if (existing != null)
                removeObjectL(entry);
        }

        game3.GameData.getInstance().menuCache.put(new Integer(entry.id),
                entry);

        if (game3.GameCanvas.getInstance().layer3 != null) {
            int state = PlayerStats.getInstance().getState();
            // The stats list follows the table only while layer3 exists and the state is -38.
            // removeObjectL applies the same check.
            if (state == -38) {
                PlayerStats.getInstance().addEntry(entry);
            }
        }
    }

    /**
     * The NPC is stored by id. An unregistered NPC that has a quest but no task is registered,
     * counted in clipPadY and taken off blockedCells. blockedCells must be non-null at that point.
     */
    public final void addObjectI(data.Npc npc) {

        game3.GameData.getInstance().effectCache.put(new Integer(npc.id), npc);

        if (npc.hasTask == false && npc.hasQuest) {

            if (npc.registered == false) {
                npc.register();
                data.TileMap.instance.clipPadY++;
                removeObjectIFast(npc);
            }
        }
    }

    /**
     * The table is created on first use. A later put with the same id replaces the earlier value.
     */
    public static void addObjectP(data.Pet id) {
        if (game3.GameData.getInstance().animCache == null) {
            game3.GameData.getInstance().animCache = new Hashtable();
        }

        game3.GameData.getInstance().animCache.put(new Integer(id.id), id);
    }

    public static void addObjectA(data.NpcSprite id) {

        if (game3.GameData.getInstance().fontCache == null) {
            game3.GameData.getInstance().fontCache = new Hashtable();
        }

        game3.GameData.getInstance().fontCache.put(new Integer(id.id), id);
    }

    public static void addObjectH(data.Projectile id) {
        if (game3.GameData.getInstance().spriteCache == null) {
            game3.GameData.getInstance().spriteCache = new Hashtable();
        }

        game3.GameData.getInstance().spriteCache.put(new Integer(id.id), id);
    }

    /**
     * The first blocker builds walkableCells at gridRows by gridCols and sets sessionId to 0.
     * tileY is the row and tileX the column, and both must lie inside the grid.
     */
    public static void addObjectV(Blocker id) {
        if (game3.GameData.getInstance().soundCache == null) {
            game3.GameData.getInstance().soundCache = new Hashtable();
            data.TileMap.instance.walkableCells = new byte[data.TileMap.instance.gridRows][data.TileMap.instance.gridCols];

            game3.GameData.getInstance();
            game3.GameData.sessionId = 0;
        }

        game3.GameData.getInstance().soundCache.put(new Integer(id.id), id);

        // 2 marks a cell held by a blocker; removeTileObject sets it back to 0.
        data.TileMap.instance.walkableCells[id.tileY][id.tileX] = 2;

    }

    /**
     * reservedCells counts opened bags per cell. The count goes up here and goes down when a bag
     * is replaced or removed.
     */
    public static void addObjectB(data.BagSprite bag) {

        if (game3.GameData.getInstance().imageCache == null) {

            data.TileMap.instance.reservedCells = new byte[data.TileMap.instance.gridRows][data.TileMap.instance.gridCols];
            game3.GameData.getInstance().imageCache = new Hashtable();
        }

        // An already known bag of the same kind and id is replaced
        if (game3.GameData.getInstance().imageCache != null
                && !game3.GameData.getInstance().imageCache.isEmpty()) {
            Enumeration bags = game3.GameData.getInstance().imageCache.elements();

            while (bags.hasMoreElements()) {
                data.BagSprite known;
                if ((known = (data.BagSprite) bags.nextElement()).kind == bag.kind
                        && known.id == bag.id) {
                    if (bag.opened) {
                        data.TileMap.instance.reservedCells[bag.tileY][bag.tileX]--;
                    }

                    // The loop stops right after the remove, so the enumeration never advances
                    // over the changed table. The table is keyed by id alone, so the put below
                    // also overwrites a bag of another kind with the same id.
                    game3.GameData.getInstance().imageCache.remove(new Integer(
                            known.id));
                    break;
                }
            }
        }

        // && binds tighter than ||. An opened bag is counted when its count is 0, or when
        // dialogCache exists and has no key equal to count. An opened bag with count 5 and no
        // dialogCache is not counted.
        if ((bag.count == 0 || game3.GameData.getInstance().dialogCache != null
                && !game3.GameData.getInstance().dialogCache
                        .containsKey(new Integer(bag.count))) && bag.opened) {
            data.TileMap.instance.reservedCells[bag.tileY][bag.tileX]++;
        }

        game3.GameData.getInstance().imageCache.put(new Integer(bag.id), bag);
    }

    /**
     * A null monster is ignored. dialogCache must already exist.
     */
    public static void addObjectJ(data.Monster id) {
        if (id != null) {

            game3.GameData.getInstance().dialogCache.put(new Integer(id.id),
                    id);
        }
    }

    /**
     * Only the first bag that matches tileY, kind and id is handled. That bag stays in imageCache;
     * only its closing starts.
     */
    public static void removeObjectAt(int id, int tileY, byte kind) {

        if (game3.GameData.getInstance().imageCache != null) {

            if (game3.GameData.getInstance().imageCache != null) {

                if (game3.GameData.getInstance().imageCache != null) {

                    if (!game3.GameData.getInstance().imageCache.isEmpty()) {
                        Enumeration bags = game3.GameData.getInstance().imageCache
                                .elements();

                        while (bags.hasMoreElements()) {
                            data.BagSprite bag;
                            if ((bag = (data.BagSprite) bags.nextElement()).tileY == tileY
                                    && kind == bag.kind && id == bag.id) {
                                if (game3.GameData.getInstance().scheduleByte == 4
                                        && game3.GameData.getInstance().scheduleIndex == id) {

                                    data.Hero.instance.clearSelection();
                                }

                                if (bag.opened) {
                                    data.TileMap.instance.reservedCells[bag.tileY][bag.tileX]--;
                                }
                                bag.startClosing(false);
                                return;
                            }
                        }

                    }
                }
            }
        }
    }

    public static void removeObjectL(data.DuelEntry entry) {

        if (entry != null) {

            if (game3.GameData.getInstance().networkClient != null) {
                // This compares identity. If the removed entry is the network client and the stats
                // state is -72 or -6, the screen switches to 3.
                if (game3.GameData.getInstance().networkClient == entry) {

                    if (game3.GameCanvas.getInstance().layer3 != null) {
                        switch (PlayerStats.getInstance().stateCode) {
                            case -72:
                            case -6:
                                game3.ScreenManager.getInstance().setScreen(3);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }

            game3.GameData.getInstance().menuCache.remove(new Integer(entry.id));

            if (game3.GameData.getInstance().scheduleByte == 2
                    && game3.GameData.getInstance().scheduleIndex == entry.id) {

                data.Hero.instance.clearSelection();
            }
            entry.dispose();

            if (game3.GameCanvas.getInstance().layer3 != null) {
                int state = PlayerStats.getInstance().getState();
                if (state == -38) {
                    PlayerStats.getInstance().removeEntry(entry);
                }
            }
        }
    }

    /**
     * A null monster is ignored. The monster is disposed before it leaves dialogCache.
     */
    public static void removeObjectJ(data.Monster id) {
        if (id != null) {
            id.dispose();

            if (game3.GameData.getInstance().scheduleByte == 3
                    && game3.GameData.getInstance().scheduleIndex == id.id) {
                data.Hero.instance.clearSelection();
            }

            game3.GameData.getInstance().dialogCache.remove(new Integer(id.id));
        }
    }

    public static void removeObjectI(data.Npc npc) {

        if (npc != null) {

            if (game3.GameData.getInstance().scheduleByte == 1
                    && game3.GameData.getInstance().scheduleIndex == npc.id) {

                data.Hero.instance.clearSelection();
            }

            // clipPadY never drops below 0. It goes down only for NPCs counted by addObjectI.
            if (npc.registered && data.TileMap.instance.clipPadY > 0) {
                data.TileMap.instance.clipPadY--;
                if (game3.GameData.getInstance().textCache.containsKey(new Integer(npc.id))) {
                    game3.GameData.getInstance().textCache.remove(new Integer(npc.id));
                    if (game3.GameData.getInstance().textCache.isEmpty()) {
                        // textCache becomes null once it is empty, so later readers must check for
                        // null.
                        game3.GameData.getInstance().textCache = null;
                    }
                }
            }

            game3.GameData.getInstance().effectCache.remove(new Integer(npc.id));

            if (data.TileMap.instance.blockedCells != null && npc.registered == false) {

                // A single-row array is dropped whole, whether or not its cell matches.
                if (data.TileMap.instance.blockedCells.length == 1) {
                    data.TileMap.instance.blockedCells = null;
                    return;
                }

                int index = -1;

                for (int i = 0; i < data.TileMap.instance.blockedCells.length; ++i) {

                    if (data.TileMap.instance.blockedCells[i][0] == npc.tileY && data.TileMap.instance.blockedCells[i][1] == npc.tileX) {

                        index = i;

                        break;

                    }
                }

                // Only the first row matching (tileY, tileX) is removed. With length 4 and index
                // 1, row 0 is copied, then rows 2 and 3 move to 1 and 2.
                if (index != -1) {
                    byte[][] temp = data.TileMap.instance.blockedCells;

                    data.TileMap.instance.blockedCells = new byte[temp.length - 1][2];

                    if (index != 0) {
                        System.arraycopy(temp, 0, data.TileMap.instance.blockedCells,
                                0, index);
                    }

                    if (index != temp.length - 1) {
                        System.arraycopy(temp, index + 1,
                                data.TileMap.instance.blockedCells, index, temp.length - index - 1);
                    }

                }

            }
        }
    }

    /**
     * Only the first blocker matching tileY and id is removed. Its cell becomes walkable again
     * before it is released.
     */
    public static void removeTileObject(int id, byte tileY) {

        if (game3.GameData.getInstance().soundCache != null) {

            if (game3.GameData.getInstance().soundCache != null) {

                if (!game3.GameData.getInstance().soundCache.isEmpty()) {
                    Enumeration blockers = game3.GameData.getInstance().soundCache
                            .elements();

                    while (blockers.hasMoreElements()) {
                        Blocker ref = (Blocker) blockers
                                .nextElement();
                        if (ref.tileY == tileY && id == ref.id) {
                            if (game3.GameData.getInstance().scheduleByte == 5
                                    && game3.GameData.getInstance().scheduleIndex == id) {

                                // In state 1 the screen number comes from the stats score,
                                // narrowed to int.
                                if (PlayerStats.getInstance().getState() == 1) {
                                    game3.ScreenManager.getInstance().setScreen(
                                            (int) PlayerStats.getInstance().score);
                                }
                                data.Hero.instance.clearSelection();
                            }

                            data.TileMap.instance.walkableCells[ref.tileY][ref.tileX] = 0;

                            ref.release();
                            game3.GameData.getInstance().soundCache.remove(new Integer(
                                    ref.id));
                            break;
                        }
                    }

                }
            }

            // An empty table is set to null, so addObjectV rebuilds walkableCells on the next add.
            if (game3.GameData.getInstance().soundCache.isEmpty()) {
                game3.GameData.getInstance().soundCache = null;
            }
        }
    }

    /**
     * Same cell removal as removeObjectI, without its checks. blockedCells must be non-null.
     */
    public static void removeObjectIFast(data.Npc npc) {

        if (game3.GameData.getInstance().scheduleByte == 1
                && game3.GameData.getInstance().scheduleIndex == npc.id) {

            data.Hero.instance.clearSelection();
        }

        if (data.TileMap.instance.blockedCells.length == 1) {
            data.TileMap.instance.blockedCells = null;
            return;
        }

        int index = -1;

        for (int i = 0; i < data.TileMap.instance.blockedCells.length; ++i) {

            if (data.TileMap.instance.blockedCells[i][0] == npc.tileY && data.TileMap.instance.blockedCells[i][1] == npc.tileX) {

                index = i;

                break;
            }
        }

        if (index != -1) {
            byte[][] temp = data.TileMap.instance.blockedCells;

            data.TileMap.instance.blockedCells = new byte[temp.length - 1][2];

            if (index != 0) {
                System.arraycopy(temp, 0, data.TileMap.instance.blockedCells,
                        0, index);
            }

            if (index != temp.length - 1) {
                System.arraycopy(temp, index + 1,
                        data.TileMap.instance.blockedCells, index, temp.length - index - 1);
            }

        }

    }

    public static void removeObjectP(data.Pet id) {

        if (game3.GameData.getInstance().animCache != null) {

            // contains() compares stored values, so this succeeds only when an equal Pet is
            // stored; the removal itself is by id.
            if (game3.GameData.getInstance().animCache.contains(id)) {
                game3.GameData.getInstance().animCache.remove(new Integer(id.id));
            }
        }

        if (game3.GameData.getInstance().animCache != null
                && game3.GameData.getInstance().animCache.size() == 0) {
            game3.GameData.getInstance().animCache = null;
        }
    }

    public static void playSound(String text, int id, byte channel, String sender, int extra) {
        text.TextLayout2.getInstance().layoutText(text, id, channel, sender);
        // The channel view is updated only while layer3 exists and the stats state is 42.
        if (game3.GameCanvas.getInstance().layer3 != null && PlayerStats.getInstance().getState() == 42) {
            PlayerStats.getInstance().updateChannel(channel);
        }
    }

    @Override
    public final void paint(Graphics graphics) {
        // Mode 1 draws the HUD, then the map overlay and hotspot images for mapMode 1 or 2.
        switch (mode) {
            case 0:
                drawHud(graphics);
                break;
            case 1:
                drawHud(graphics);
                // The overlay needs the animation for the current mapMode and an active NPC.
                if ((mapMode == 1 && data.TileMap.instance.mapAnimation != null
                        || mapMode == 2 && data.TileMap.instance.overlayAnimation != null) && activeNpc != null) {

                    if (mapMode == 1) {
                        // Drawing at negative target offsets scrolls the map so the target point
                        // sits at the origin.
                        data.TileMap.instance.mapAnimation.drawFrame(graphics, 0, 0,
                                -game3.GameData.getInstance().targetX, -game3.GameData.getInstance().targetY);
                    } else if (mapMode == 2) {
                        data.TileMap.instance.overlayAnimation.drawFrame(graphics, 0, 0,
                                -game3.GameData.getInstance().targetX, -game3.GameData.getInstance().targetY);
                    }

                    if (cellMap != null && (mapMode == 1 || mapMode == 2)) {
                        // When cellMap is set, anchorPos holds at least an x and a y.
                        int x = anchorPos[0] - game3.GameData.getInstance().targetX;
                        int y = anchorPos[1] - game3.GameData.getInstance().targetY;

                        if (activeNpc != null && activeNpc.getSequence() != -1) {
                            activeNpc.draw(graphics, x, y);
                        }
                        if (selectedPoint != -1 && imageLoader != null) {
                            imageLoader.paint();
                        }

                        // lastSelectedPoint indexes cellMap, so it must be below cellMap.length.
                        if (lastSelectedPoint >= 0) {
                            int pointX = cellMap[lastSelectedPoint][0] - game3.GameData.getInstance().targetX;
                            int pointY = cellMap[lastSelectedPoint][1] - game3.GameData.getInstance().targetY;

                            if (game3.GameData.getInstance().settingsMenu != null && data.Hero.instance.frameIndex >= 0) {
                                game3.GameData.getInstance().settingsMenu.drawFrame(graphics, data.Hero.instance.frameIndex, 0, pointX, pointY);
                            }
                        }
                    }

                    game3.GameCanvas.getInstance().drawButtons(
                            buffer[1], buffer[2], hidden);
                }

                if (mode == 1) {
                    if (mapMode != 2 && mapMode != 1) {
                        break;
                    }
                    for (int i = 0; i < app.ui.UiConstants.hotspotRects.length; ++i) {
                        // Hotspot images are drawn only when there is exactly one image per
                        // hotspot rectangle.
                        if (data.TileMap.instance.tileImages != null
                                && data.TileMap.instance.tileImages.length == app.ui.UiConstants.hotspotRects.length
                                && data.TileMap.instance.tileImages[i] != null) {

                            app.ui.Painter.drawImageCentered(
                                    data.TileMap.instance.tileImages[i],
                                    app.ui.UiConstants.hotspotRects[i][0],
                                    app.ui.UiConstants.hotspotRects[i][1],
                                    app.ui.UiConstants.hotspotRects[i][2],
                                    app.ui.UiConstants.hotspotRects[i][3],
                                    (short) 3);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

}
