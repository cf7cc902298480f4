/*
 * Runs the in-game screen of the client. Objects arrive through the addObject and remove methods,
 * which keep them in GameData hashtables keyed by role id and update TileMap cell grids. update
 * ticks them each frame and offers them as target candidates, and paint draws them row by row
 * under the hotbar, top HUD, target panel and minimap. Key and touch input move the hero, pick
 * targets, fire hotbar slots and drive the map overlay while mode is 1, and checkAction ranks
 * confirmation dialogs by priority. reset must run before paint or update, because it creates
 * buffer, effects and the HUD sprites.
 */
package game.ui2;

import data.QuestTracker;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.ui.Static;
import app.ui.Painter;
import app.ui.TileRenderer;
import app.ui.Tooltip;
import app.ui.UiConstants;
import data.Actor;
import data.Hero;
import data.Monster;
import data.Npc;
import data.Pet;
import data.FrameRenderer;
import data.TileMap;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import text.ResourceLoader;
import text.Sprite;
import text.TextPager;
import game3.ScreenManager;
import text.FontManager;
import data.BagSprite;
import data.DuelEntry;
import data.NpcSprite;
import data.PlayerSettings;
import net.PacketSender;
import text.AccountStore;
import text.FloatingText;
import text.PathFinder;
import text.TextLayout2;
import data.SaveData;
import data.ScriptData;
import data.UnitData;
import java.util.Random;
import text.TextSegment;
import app.ui.ScrollBar;
import app.ui.WindowPanel;
import javax.microedition.lcdui.Font;
import net.ServerConnection;
import java.io.DataOutputStream;
import java.io.IOException;
import app.ui.UiText;
import game3.ArrayUtil;

/**
 * One live instance is kept in the static field instance. The constructor stores it, and show()
 * and clears() drop it. Static helpers such as findPath, moveStep, getStateImage and
 * resolvePendingTrade reach the screen through it, so they need a constructed screen. The object
 * tables live on GameData and TileMap rather than here, so show() leaves them in place.
 */
public final class GameScreen implements app.ui.UiConstants, GameView {

    /**
     * Result code compared by isCurrentTarget. handlePacket sets it to 0 for every packet except
     * those whose count is 200000 or 700000, so those two keep the earlier value.
     */
    public int lastResult;

    /**
     * Screen mode read by paint, tickSelection and tickRound. In mode 0 only the world is drawn
     * and controlled. In mode 1 the map overlay is drawn as well and keys and taps go to it.
     * startMenu sets 1, clearSelection and handleAction(byte) set 0, and handleAction(byte) sets 1
     * again for action 4 once its dialog is let through.
     */
    public byte mode;

    /**
     * Highlighted buff or debuff icon, or -1 for none. drawHud2 draws a 9 px outline around it.
     * getState and action 3 of handleAction(byte) choose it, and moveCursor moves it between the
     * four icon rows.
     */
    public byte selectedSlot = -1;

    /**
     * Three bytes written by setColor. paint hands buffer[1] and buffer[2] to drawButtons, one
     * tickRound branch calls handleSecondaryAction when buffer[2] is 2, and updateAutoSkill keeps
     * buffer[0] when it rewrites the rest. It is null until reset runs.
     */
    public byte[] buffer;

    private short cooldown = 0;

    public int baseFloor;

    public byte phase;

    /**
     * Cleared by update once bottomBarHeight has counted down to 5000 ms or less.
     */
    public boolean shaking;

    public boolean pkMode;

    public boolean iconVisible;

    public byte alertState;

    public int alertTime;

    public byte clickY;

    public boolean detailOpen;

    public static String[] entries;

    public Actor autoTarget;

    public String title;

    public byte iconSize;

    public byte itemWidth;

    public int firstFloor;

    public byte levelIndex;
    public byte stage;

    public int markerIndex;

    /** True once the duel countdown has started. */
    private boolean duelTicking;

    /**
     * Role id of the duel opponent in menuCache, or -1. startDuel sets it, update looks the entry
     * up when the start countdown ends, and endDuel uses it to mark the entry not alive before
     * setting it back to -1.
     */
    private int duelTargetId;

    private int hp;
    private int mp;

    /**
     * X centre of a 32 px touch box. loadSprites copies leftButtonX here, drawBottomBar draws
     * frame 3 of focusSprite there, and a tap inside it in tickRound sets autoRequested.
     */
    private int dialogX;

    /**
     * The live screen. Static helpers call through it, so it must be set before any of them run.
     */
    private static GameScreen instance;

    /**
     * Third argument to drawButtons in the map overlay; nothing in this class assigns it after its
     * initial false.
     */
    private boolean hidden = false;

    /**
     * Width in pixels of the cast bar that drawTimer centres on screen.
     */
    private int barWidth;

    private Vector transitions;

    /**
     * True from startDuel until endDuel. While it holds, update does not run the idle timer of
     * advanceRound and tickSelection does not raise autoAttack.
     */
    public boolean busy;

    /**
     * Milliseconds left of the countdown started by resetCountdown. update lowers it only while
     * effectTimer is 0. At 5000 or below it clears shaking, and once it is no longer positive
     * shakeActive is cleared as well.
     */
    private int bottomBarHeight;

    /**
     * While true, drawOverlay draws the TextLayout2 text over the world and copies its scrolled
     * row count into fadeStep.
     */
    private boolean shakeActive = false;

    public byte difficulty = 0;

    public byte cellSize = 3;

    public byte cellPad = 5;

    /**
     * Millisecond timer that update counts down to 0 first; bottomBarHeight does not move while
     * this is positive.
     */
    private short effectTimer;

    /**
     * Which map the overlay shows: 0 none, 1 or 2 for the two maps that openMap loads. paint draws
     * the overlay only for 1 and 2, and handleAction(int) moves between them.
     */
    public byte mapMode;

    /** Currently active NPC portrait sprite for the interactive chat view (mode == 1). */
    private text.Sprite activeNpc;

    /**
     * Positions of the selectable points on the open map, one {x, y} pair per point in map pixels.
     * openMap takes them from TileMap and clearSelection sets this to null. mapPointIds and labels
     * run in parallel with it.
     */
    private short[][] cellMap;

    /**
     * Id of each point in cellMap, in the same order; the selected point's id is copied into
     * scale.
     */
    private short[] mapPointIds;

    /**
     * Name of each point in cellMap, shown by the tooltip imageLoader when the point is selected.
     */
    private String[] labels;

    /**
     * Index in cellMap of the point under the cursor, or -1. A newly hit point shows its label,
     * and handleAction(65536) acts only while this is not -1.
     */
    private byte selectedPoint;
    /**
     * Index of the point that matches the current map or area, or -1 when openMap found none.
     * paint draws the camp badge for the hero at this point.
     */
    private byte lastSelectedPoint;

    /**
     * Cursor position on the open map, two shorts in map pixels. Direction keys move it by 10 and
     * taps set it directly; in both cases the view is clamped around it.
     */
    private short[] anchorPos;

    /**
     * Id of the selected map point taken from mapPointIds, or -1 while the cursor is on no point.
     * On the second map handleAction(65536) passes it to isSameKind.
     */
    public short scale;

    /**
     * Experience popups, one row per gain: amount, kind (0 draws the Exp prefix, any other kind
     * the other prefix), and the rise in pixels. A rise of 0 means waiting, a positive rise is
     * drawn, and -1 means done.
     */
    private int[][] expPopups;

    /**
     * True while a message from showMessage is on screen; removeFinishedEffects clears it when a
     * message ends.
     */
    public boolean cleared;

    /**
     * Hotbar page, 0 or 1. A slot row is animFrame * 13 plus the key position, so page 1 reaches
     * rows 13 to 25 of scoreTable. advanceAnimation flips it.
     */
    public byte animFrame;

    public int frameCount;

    /**
     * Role id of the NPC that advanceRound marked, or 0 for none. update looks it up each frame
     * and clears it once the NPC's nextIndex returns 0, which lets the next round start.
     */
    private int offsetY;

    public boolean hasTarget;

    /**
     * Milliseconds since busy2 was last raised.
     */
    private int animTick;

    private short[] pathCells;

    private Hashtable iconCache;

    /**
     * Tile of the last tap-to-move target; cursorRow is reset to -1 a few frames after the tap.
     */
    private byte cursorCol;
    private byte cursorRow;
    /**
     * Frames since the last tap move. While a pointer is enabled, update counts it up to 4 and
     * then resets cursorRow.
     */
    private byte cursorFloor;

    /**
     * Count of successful tap moves. tickRound uses its parity to pick between the two marker
     * frames of each direction, so consecutive taps alternate frames.
     */
    private static long moveStepCounter;

    /**
     * Scrolled row count of TextLayout2 while the overlay text shows, otherwise 0.
     */
    private byte fadeStep = 0;

    /**
     * The num9 image. drawHud2 cuts 7 by 9 px digit cells from it at x = digit * 7 to draw
     * comboDigits.
     */
    private Image background;

    /**
     * Decimal digits of the level drawn under the HUD portrait. drawHud2 draws only lengths 1 and
     * 2, and the array must be set before the HUD is drawn.
     */
    public byte[] levelDigits;
    /**
     * Digits drawn right to left under the target's bars, 6 px apart; null draws nothing.
     */
    public byte[] comboDigits;

    /**
     * When positive, update starts advanceRound after every 15 s of idle time while no NPC is
     * marked. Each round marks an NPC with a chance of bonusLevel * 10 percent.
     */
    public byte bonusLevel;

    /**
     * Label tooltip of the map overlay. It is static so clears() can drop it, and the map code
     * creates it on demand.
     */
    private static app.ui.Tooltip imageLoader;

    private int combo2;

    /**
     * Set by the target-cycle keys and by shortcut 25. Later in the same update, listB is cycled
     * once and the flag is cleared.
     */
    private boolean dirty = false;
    /**
     * Like dirty, but only entries whose score is exactly 1 are taken.
     */
    private boolean loaded = false;
    /** Set for one frame roughly once per second of elapsed time. */
    private boolean busy2 = false;
    /**
     * Raised by tickSelection while auto fight applies; it makes update collect listA and pick the
     * nearest entry.
     */
    private boolean autoAttack = false;

    /**
     * True from sellItem until resolvePendingTrade runs.
     */
    public static boolean debugMode;
    public static boolean quickMode;

    // Action bytes kept until resolvePendingTrade runs
    private static byte[] pendingTrade;

    /**
     * Minimap draw counter; blinkTick % 8 picks the blinking colour of the carry points.
     */
    private int blinkTick = 0;
    /**
     * How far the hotbar is slid down, in pixels, from 0 to itemWidth + padding + 5. tickEffects
     * moves it 8 px per frame toward the end that holding selects.
     */
    private int panelSlide = 0;
    private int scrollOffset = 0;

    public byte facing2;

    /**
     * Left x of the hotbar, set in loadSprites so that a 198 px bar is centred and then shifted 11
     * px right. For a 240 px screen it is 21 + 11 = 32.
     */
    public short baseX;

    public byte animFrame3;
    public byte facing;
    public byte animLow;
    public byte animHigh;
    public byte targetState;

    public short expValue;

    /**
     * The team sprite used by drawMemberEntry: frame 0 is the member frame, and frames 1 and 2 are
     * the two fill bars, each clipped to its share.
     */
    private text.Sprite barSprite;
    /**
     * Target frame of the HUD, drawn in one of two variants depending on whether the targeted
     * monster is moving.
     */
    private text.Sprite cursorSprite;
    /**
     * The role sprite of the top-left HUD: frame 0 is the frame, frame 1 the hp fill and frame 2
     * the mp fill. drawHud2 clips each fill to the share that is left.
     */
    private text.Sprite expIcon;

    /**
     * Loaded in reset only when the canvas has a pointer, and null otherwise.
     */
    private text.Sprite mouseSprite = null;

    public boolean inverted;

    private int pickedIndex = -1;
    private int targetItem;

    /**
     * Five radar icons, loaded once with sequences 6 to 10. drawMinimap uses icons 0 to 3 for
     * transport kinds and icon 4 for the hero and for NPC task marks.
     */
    private text.Sprite[] radarIcons;

    /**
     * Two skillbar sprites showing sequences 1 and 2. Frame 0 of the first draws each hotbar slot,
     * and drawAvatar shows one or the other depending on the page.
     */
    public text.Sprite[] faceSprites;

    /**
     * The touch control sprite: frames 0 and 1 are the pad and the action button, and frames 2 to
     * 5 are the four bottom buttons.
     */
    private text.Sprite focusSprite;

    private String touchId = "touch";

    /**
     * X of the hold toggle drawn with frame 5; dragXPos holds the same value for hit testing.
     */
    private int dragX;
    /**
     * X of the first bottom touch button, joystickX + 10. A tap there calls handleSecondaryAction.
     */
    public int homeX;

    /**
     * Centre of a 32 px touch box in tickRound. A tap there calls handleMenuAction while the hero
     * has active items or is blocked.
     */
    public int gridW;
    public int gridH;

    /**
     * Y of the bottom touch button row: 44 px plus the padding above the screen bottom.
     */
    public int bottomY;
    /**
     * Y of the two middle bottom buttons, copied from secondButtonY.
     */
    private int bottomRowY;
    private int bottomY2;
    private int offsetY2;
    private int effectTimer2;
    private int bottomY3;
    /**
     * X of the chat button. A tap there opens the chat panel in state 42.
     */
    private int lastItemRef;

    /**
     * Toggled by the button at dragXPos. While true the hotbar slides away in tickEffects, and
     * tickRound ignores taps on the hotbar and on the page toggle.
     */
    private boolean holding;

    /**
     * The playerlevelnum sprite, whose frames are digits. drawHud2 draws frame d, and drawIcon
     * draws frame d + 1.
     */
    private text.Sprite digitFont;

    private String levelKey = "playerlevelnum";

    public byte mode2;

    /**
     * X offset of a member's name in the HUD team list.
     */
    private byte keyFire = 38;

    /**
     * Row height of a HUD team entry; drawMemberEntry centres the name and the avatar on it.
     */
    private byte bottomBarY = 33;

    /**
     * Base y of the level digits in drawHud2, which draws them 1 px below it.
     */
    private byte hudRowY = 34;

    private int combo = 0;

    private float zoom;

    /**
     * FloatingText messages. showMessage adds one only when the vector is empty, so at most one
     * shows at a time. Created in reset.
     */
    private Vector effects;

    private int scrollX = 0;
    /**
     * Start y offset of a new FloatingText.
     */
    private int scrollY = -20;

    private boolean scrolling;

    /**
     * Side marker used by drawMessages: keyUp places the message left of the hero and centerSlot
     * places it to the right.
     */
    private byte keyUp = 1;

    private byte centerSlot = 2;

    private byte targetFloor;

    /**
     * Tooltip lines of an item, one Vector of TextSegment per line. appendGroup grows it, and
     * setEntry or setEntryById reset it to null first.
     */
    public Vector[] groups;

    /**
     * Local clock: hour, minute and hudFlagB (seconds). reset seeds them from the device clock and
     * advanceClock keeps them running.
     */
    private byte hour;
    private byte minute;
    private byte hudFlagB;

    /**
     * Milliseconds toward the next clock second.
     */
    private short clockTicks;

    /**
     * Candidate lists refilled each update: listA for automatic attack and listB for manual
     * cycling. addEntry keeps both sorted.
     */
    private static Vector listA;
    private static Vector listB;

    /**
     * Position in listB of the target chosen by the last manual cycle; -1 before any cycle.
     */
    public static int selectedIndex;

    static {
        // Runs once when the class loads: registers the class with Static under 32, then sets the
        // static defaults.
        Static.regClass(32);
        cinitclone();
    }

    /**
     * Stores the new screen in instance. Fields that depend on resources stay unset until reset
     * runs.
     */
    public GameScreen() {
        int[] palette = {6494722, 16777215, 16763066, 16753705};
        hour = 0;
        minute = 0;
        hudFlagB = 0;
        clockTicks = 0;
        instance = this;
    }

    public static GameScreen getInstance() {
        return instance;
    }

    /**
     * Stores the three values in buffer, so reset must already have created it. paint passes
     * buffer[1] and buffer[2] to drawButtons, which is why the map and target code call this
     * whenever the selection changes.
     */
    public final void setColor(int r, int g, int b) {
        buffer[0] = (byte) r;
        buffer[1] = (byte) g;
        buffer[2] = (byte) b;
    }

    /**
     * Prepares the screen for play. It must run before paint or update, because it creates buffer,
     * the effects vector and, through loadSprites, every HUD sprite.
     */
    @Override
    public final void reset() {
        game3.GameData.getInstance().winByte = 2;
        // Integer division, so a screenWidth of 100 gives a bar width of 33.
        barWidth = (short) (game3.GameConfig.screenWidth / 3);
        cellSize = 3;
        new text.TextLayout2();
        buffer = new byte[3];

        // Both soft button styles start unpressed.
        game3.GameCanvas.getInstance().leftStyle = 0;
        game3.GameCanvas.getInstance().rightStyle = 0;
        background = text.ResourceLoader.loadImage("num9", "ingame");

        // No tap-move target yet.
        cursorCol = -1;
        cursorRow = -1;

        if (game3.GameCanvas.getInstance().pointerEnabled) {
            mouseSprite = text.ResourceLoader.loadSprite(3, text.ResourceLoader.loadFrames("mousepoint", "mousepoint"), "mousepoint", "mousepoint", "ingame");
        }

        // Calendar fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND, so the HUD clock
        // starts at local time and advanceClock keeps it running.
        Date now = new Date();
        Calendar calendar;
        (calendar = Calendar.getInstance()).setTime(now);
        hour = (byte) calendar.get(11);
        minute = (byte) calendar.get(12);
        hudFlagB = (byte) calendar.get(13);

        // Builds the "hh : mm : ss" clock text; the result is not kept
        StringBuffer clock;
        (clock = new StringBuffer()).append(hour < 10 ? new StringBuffer("0").append(hour).toString() : new StringBuffer().append(hour).toString());

        clock.append(" : ");

        clock.append(minute < 10 ? new StringBuffer("0").append(minute).toString() : new StringBuffer().append(minute).toString());

        clock.append(" : ");

        clock.append(hudFlagB < 10 ? new StringBuffer("0").append(hudFlagB).toString() : new StringBuffer().append(hudFlagB).toString());

        // Starts in world mode with no duel opponent.
        mode = 0;
        duelTargetId = -1;
        loadSprites();
        effects = new Vector();
    }

    /**
     * Shows the overlay text for 10 s. update counts bottomBarHeight down once effectTimer is 0,
     * and drawOverlay draws while shakeActive holds.
     */
    public final void resetCountdown() {
        bottomBarHeight = 10000;
        shakeActive = true;
    }

    /**
     * Registers a player entry by role id. An older entry with the same id is first taken out
     * through removeObjectL, which may drop the selection and update panels. Because of this, a
     * player sent again does not leave stale state behind. The player list panel (type -38) gets
     * the new entry.
     */
    public final void addObjectL(data.DuelEntry entry) {

        if (game3.GameData.getInstance().menuCache.containsKey(
                new Integer(entry.roleId))) {
            data.DuelEntry existing = (data.DuelEntry) game3.GameData.getInstance().menuCache
                    .get(new Integer(entry.roleId));
            if (existing != null)
                removeObjectL(existing);
        }

        game3.GameData.getInstance().menuCache.put(new Integer(entry.roleId),
                entry);

        if (game3.GameCanvas.getInstance().layer3 != null) {
            int state = MenuScreen.getInstance().getPanelType();
            if (state == -38) {
                MenuScreen.getInstance().addPlayer(entry);
            }
        }
    }

    /**
     * Registers an NPC by role id. An NPC that is not yet registered, has a quest and does not
     * show its task gets run() called and is counted in clipPadY. Its blocked cell is also taken
     * out right away through removeObjectIFast.
     */
    public final void addObjectI(data.Npc npc) {

        game3.GameData.getInstance().effectCache.put(new Integer(npc.roleId), npc);

        if (npc.showTask == false && npc.hasQuest) {

            if (npc.registered == false) {
                npc.run();
                data.TileMap.instance.clipPadY++;
                removeObjectIFast(npc);
            }
        }
    }

    /**
     * Registers a pet by role id, creating the table on first use; a pet with the same id is
     * replaced.
     */
    public static void addObjectP(data.Pet id) {
        if (game3.GameData.getInstance().animCache == null) {
            game3.GameData.getInstance().animCache = new Hashtable();
        }

        game3.GameData.getInstance().animCache.put(new Integer(id.roleId), id);
    }

    /**
     * Registers an NpcSprite by role id into fontCache, creating the table on first use.
     */
    public static void addObjectA(data.NpcSprite id) {

        if (game3.GameData.getInstance().fontCache == null) {
            game3.GameData.getInstance().fontCache = new Hashtable();
        }

        game3.GameData.getInstance().fontCache.put(new Integer(id.roleId), id);
    }

    /**
     * Registers a FrameRenderer by role id into spriteCache, creating the table on first use.
     */
    public static void addObjectH(data.FrameRenderer id) {
        if (game3.GameData.getInstance().spriteCache == null) {
            game3.GameData.getInstance().spriteCache = new Hashtable();
        }

        game3.GameData.getInstance().spriteCache.put(new Integer(id.roleId), id);
    }

    /**
     * Registers a QuestTracker and marks its tile with 2 in walkableCells. The first one after the
     * table was dropped also allocates a fresh grid of rows by columns and resets sessionId.
     */
    public static void addObjectV(QuestTracker id) {
        if (game3.GameData.getInstance().soundCache == null) {
            game3.GameData.getInstance().soundCache = new Hashtable();
            data.TileMap.instance.walkableCells = new byte[data.TileMap.instance.rows][data.TileMap.instance.columns];

            game3.GameData.getInstance();
            game3.GameData.sessionId = 0;
        }

        game3.GameData.getInstance().soundCache.put(new Integer(id.roleId), id);

        data.TileMap.instance.walkableCells[id.tileY][id.tileX] = 2;

    }

    /**
     * Registers a bag sprite. reservedCells counts the opened bags on each tile. Each opened bag
     * must therefore add one when it comes in and remove one when it is replaced or closed.
     */
    public static void addObjectB(data.BagSprite bag) {

        if (game3.GameData.getInstance().imageCache == null) {

            data.TileMap.instance.reservedCells = new byte[data.TileMap.instance.rows][data.TileMap.instance.columns];
            game3.GameData.getInstance().imageCache = new Hashtable();
        }

        // An already known bag of the same kind and id is replaced
        if (game3.GameData.getInstance().imageCache != null
                && !game3.GameData.getInstance().imageCache.isEmpty()) {
            Enumeration bags = game3.GameData.getInstance().imageCache.elements();

            while (bags.hasMoreElements()) {
                data.BagSprite known;
                if ((known = (data.BagSprite) bags.nextElement()).kind == bag.kind
                        && known.roleId == bag.roleId) {
                    if (known.opened) {
                        data.TileMap.instance.reservedCells[known.tileY][known.tileX]--;
                    }

                    game3.GameData.getInstance().imageCache.remove(new Integer(
                            known.roleId));
                    break;
                }
            }
        }

        // An opened bag is counted when its count is 0, or when dialogCache exists and holds no
        // monster whose id is the count. For example, count 57 is counted when there is no monster
        // 57 and not counted when monster 57 is present. With dialogCache null, only count 0 is
        // counted.
        if ((bag.count == 0 || game3.GameData.getInstance().dialogCache != null
                && !game3.GameData.getInstance().dialogCache
                        .containsKey(new Integer(bag.count))) && bag.opened) {
            data.TileMap.instance.reservedCells[bag.tileY][bag.tileX]++;
        }

        game3.GameData.getInstance().imageCache.put(new Integer(bag.roleId), bag);
    }

    /**
     * Registers a monster by role id. dialogCache is not created here, so it must already exist; a
     * null monster is ignored.
     */
    public static void addObjectJ(data.Monster id) {
        if (id != null) {

            game3.GameData.getInstance().dialogCache.put(new Integer(id.roleId),
                    id);
        }
    }

    /**
     * Closes the first bag whose tileY, kind and role id all match. The selection is dropped if
     * that bag was the target (kind 4), its reservedCells count is given back, and
     * startClosing(false) is called. This method does not take the bag out of imageCache.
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
                                    && kind == bag.kind && id == bag.roleId) {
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

    /**
     * Removes a player. If it is the current target and the open panel is -72 or -6, screen 3 is
     * set first. Then it leaves menuCache, the selection is dropped if it was the player target
     * (kind 2), its skills are reset, and the list panel (-38) loses it.
     */
    public static void removeObjectL(data.DuelEntry entry) {

        if (entry != null) {

            if (game3.GameData.getInstance().networkClient != null) {
                if (game3.GameData.getInstance().networkClient == entry) {

                    if (game3.GameCanvas.getInstance().layer3 != null) {
                        switch (MenuScreen.getInstance().panelType) {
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

            game3.GameData.getInstance().menuCache.remove(new Integer(entry.roleId));

            if (game3.GameData.getInstance().scheduleByte == 2
                    && game3.GameData.getInstance().scheduleIndex == entry.roleId) {

                data.Hero.instance.clearSelection();
            }
            entry.resetSkills();

            if (game3.GameCanvas.getInstance().layer3 != null) {
                int state = MenuScreen.getInstance().getPanelType();
                if (state == -38) {
                    MenuScreen.getInstance().removeItem(entry);
                }
            }
        }
    }

    /**
     * Removes a monster: its skills are reset, the selection is dropped if it was the monster
     * target (kind 3), and it leaves dialogCache. A null monster is ignored.
     */
    public static void removeObjectJ(data.Monster id) {
        if (id != null) {
            id.resetSkills();

            if (game3.GameData.getInstance().scheduleByte == 3
                    && game3.GameData.getInstance().scheduleIndex == id.roleId) {
                data.Hero.instance.clearSelection();
            }

            game3.GameData.getInstance().dialogCache.remove(new Integer(id.roleId));
        }
    }

    /**
     * Removes an NPC. A registered NPC gives back its clipPadY count and its textCache entry, and
     * textCache is set to null once it is empty. An unregistered NPC gives back its blocked cell
     * instead.
     */
    public static void removeObjectI(data.Npc npc) {

        if (npc != null) {

            if (game3.GameData.getInstance().scheduleByte == 1
                    && game3.GameData.getInstance().scheduleIndex == npc.roleId) {

                data.Hero.instance.clearSelection();
            }

            if (npc.registered && data.TileMap.instance.clipPadY > 0) {
                data.TileMap.instance.clipPadY--;
                if (game3.GameData.getInstance().textCache.containsKey(new Integer(npc.roleId))) {
                    game3.GameData.getInstance().textCache.remove(new Integer(npc.roleId));
                    if (game3.GameData.getInstance().textCache.isEmpty()) {
                        game3.GameData.getInstance().textCache = null;
                    }
                }
            }

            game3.GameData.getInstance().effectCache.remove(new Integer(npc.roleId));

            if (data.TileMap.instance.blockedCells != null && npc.registered == false) {

                // With one cell left, the array is set to null without checking which cell it was.
                if (data.TileMap.instance.blockedCells.length == 1) {
                    data.TileMap.instance.blockedCells = null;
                    return;
                }

                int index = -1;

                // The first cell equal to the NPC's (tileY, tileX) is removed by copying the parts
                // before and after it into an array one shorter. For example, with three cells and
                // a match at index 1, cells 0 and 2 remain.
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
        }
    }

    /**
     * Removes the QuestTracker with this tileY and role id. The selection is dropped if it was the
     * target (kind 5), its walkableCells tile goes back to 0, release() runs, and it leaves
     * soundCache. An empty table is set to null, so the next addObjectV builds a new grid.
     */
    public static void removeTileObject(int id, byte tileY) {

        if (game3.GameData.getInstance().soundCache != null) {

            if (game3.GameData.getInstance().soundCache != null) {

                if (!game3.GameData.getInstance().soundCache.isEmpty()) {
                    Enumeration blockers = game3.GameData.getInstance().soundCache
                            .elements();

                    while (blockers.hasMoreElements()) {
                        QuestTracker ref = (QuestTracker) blockers
                                .nextElement();
                        if (ref.tileY == tileY && id == ref.roleId) {
                            if (game3.GameData.getInstance().scheduleByte == 5
                                    && game3.GameData.getInstance().scheduleIndex == id) {

                                // In state 1 the screen number comes from the stats cursorIndex,
                                // narrowed to int.
                                if (MenuScreen.getInstance().getPanelType() == 1) {
                                    game3.ScreenManager.getInstance().setScreen(
                                            (int) MenuScreen.getInstance().cursorIndex);
                                }
                                data.Hero.instance.clearSelection();
                            }

                            data.TileMap.instance.walkableCells[ref.tileY][ref.tileX] = 0;

                            ref.release();
                            game3.GameData.getInstance().soundCache.remove(new Integer(
                                    ref.roleId));
                            break;
                        }
                    }

                }
            }

            if (game3.GameData.getInstance().soundCache.isEmpty()) {
                game3.GameData.getInstance().soundCache = null;
            }
        }
    }

    /**
     * Takes the NPC's cell out of blockedCells the way removeObjectI does for unregistered NPCs,
     * but without the registration checks; blockedCells must not be null.
     */
    public static void removeObjectIFast(data.Npc npc) {

        if (game3.GameData.getInstance().scheduleByte == 1
                && game3.GameData.getInstance().scheduleIndex == npc.roleId) {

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

    /**
     * Removes a pet. Hashtable.contains tests the stored values, so the id is removed only when an
     * equal pet is registered. The table is set to null once it is empty.
     */
    public static void removeObjectP(data.Pet id) {

        if (game3.GameData.getInstance().animCache != null) {

            if (game3.GameData.getInstance().animCache.contains(id)) {
                game3.GameData.getInstance().animCache.remove(new Integer(id.roleId));
            }
        }

        if (game3.GameData.getInstance().animCache != null
                && game3.GameData.getInstance().animCache.size() == 0) {
            game3.GameData.getInstance().animCache = null;
        }
    }

    // Server status 1 and 2 for a player on the map (B hideUnit/showUnit): take it off the
    // drawn players, or show it again.
    public final void hidePlayer(DuelEntry player) {
        player.visible = false;
    }

    public final void killPlayer(DuelEntry player) {
        player.visible = true;
    }

    /**
     * A player's chat line has arrived (7681, 15362): the open chat panel recounts its lines.
     */
    public final void onChatReceived() {
        if (game3.GameCanvas.getInstance().layer3 != null && MenuScreen.getInstance().getPanelType() == 42) {
            MenuScreen.getInstance().refreshChatCount();
        }
    }

    /**
     * Adds a chat line through TextLayout2 and tells an open chat panel (type 42) which channel
     * received a message.
     */
    public static void playSound(String text, int id, byte channel, String sender, int extra) {
        TextLayout2.getInstance().layoutText(text, id, channel, sender);
        if (game3.GameCanvas.getInstance().layer3 != null && MenuScreen.getInstance().getPanelType() == 42) {
            MenuScreen.getInstance().onMessageAdded(channel);
        }
    }

    /**
     * In mode 0 draws the world. In mode 1 the map overlay follows once its map picture and the
     * flag sprite are loaded: the picture, the flag at the cursor, the tooltip, the camp badge at
     * the current point, the soft buttons and the hotspot images.
     */
    @Override
    public final void paint(Graphics graphics) {
        switch (mode) {
            case 0:
                drawWorld(graphics);
                break;
            case 1:
                drawWorld(graphics);
                if ((mapMode == 1 && data.TileMap.instance.mapAnimation != null
                        || mapMode == 2 && data.TileMap.instance.overlayAnimation != null) && activeNpc != null) {

                    // The map picture is shifted by the view origin targetX/targetY, so the
                    // clamped view shows its part of the picture.
                    if (mapMode == 1) {
                        data.TileMap.instance.mapAnimation.drawFrame(graphics, 0, 0,
                                -game3.GameData.getInstance().targetX, -game3.GameData.getInstance().targetY);
                    } else if (mapMode == 2) {
                        data.TileMap.instance.overlayAnimation.drawFrame(graphics, 0, 0,
                                -game3.GameData.getInstance().targetX, -game3.GameData.getInstance().targetY);
                    }

                    if (cellMap != null && (mapMode == 1 || mapMode == 2)) {
                        // Map positions become screen positions by subtracting the view origin.
                        int x = anchorPos[0] - game3.GameData.getInstance().targetX;
                        int y = anchorPos[1] - game3.GameData.getInstance().targetY;

                        if (activeNpc != null && activeNpc.getSequence() != -1) {
                            activeNpc.draw(graphics, x, y);
                        }
                        if (selectedPoint != -1 && imageLoader != null) {
                            imageLoader.paint();
                        }

                        // The camp badge frame follows the hero's frameIndex and is skipped while
                        // that index is negative.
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
                    // Hotspot images are drawn only when tileImages holds one image per hotspot
                    // rectangle, as openMap loads them.
                    for (int i = 0; i < app.ui.UiConstants.hotspotRects.length; ++i) {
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


        public int selection;
        /**
         * When 1, the touch pad shows even without a target.
         */
        public byte controlMode;
        public int panelX;
        public int panelY;
        /**
         * Gates the touch pad drawing in drawWorld.
         */
        private boolean touchPadVisible = false;
        private short tipIndex;
        private short[][] markers;
        /**
         * drawWorld draws the experience popups only while this is not null.
         */
        private int[][] pathPoints;
        private short[] slotIds;
        /**
         * Tile of an effect that drawWorld draws whenever effectTileY is not -1.
         */
        private byte effectTileX;
        private byte effectTileY;
        private byte effectState;
        private byte blinkState = 0;
        public byte[] flags;
        private boolean initialized = false;
        private int minimapWidth = 0;
        private int minimapHeight = 0;
        public short boss;
        public byte hudY;
        public byte hudX;
        public byte iconGap;
        /**
         * Sprite, action and frame passed to drawPanel for that effect.
         */
        private Sprite effectSprite = null;
        private int effectAction = -1;
        private int effectFrame;
        /**
         * Centre of the touch pad, drawn with frame 0 of focusSprite.
         */
        private int joystickX;
        private int joystickY;
        private int leftButtonX;
        private int rightButtonX;
        /**
         * Position of the action button, drawn with frame 1 of focusSprite.
         */
        private int actionButtonX;
        private int actionButtonY;
        private int secondButtonX;
        private int secondButtonY;
        private int touchState;
        private boolean dragging;
        public byte anchorX;
        /**
         * When true, drawWorld draws the current message through drawMessages.
         */
        private boolean showsPopup;
        private byte popupType;
        private byte popupPage;
        private short popupTimer;

        /**
         * Draws one world frame in layers: tiles, cell highlight, target marker, a tile effect,
         * then the objects of each visible row, then the overlay animation, touch pad, hotbar, top
         * HUD, team bars, cast timer, popups, messages, overlay text and minimap. Each later layer
         * covers the earlier ones.
         */
        private void drawWorld(Graphics graphics) {
                TileMap map = TileMap.instance;
                GameCanvas.getInstance();
                TileRenderer.paint(GameCanvas.graphics, GameData.getInstance().screenX, GameData.getInstance().screenY);
                // The cell highlight lasts while update counts highlightTime down.
                if (map.highlightTime > 0) {
                        map.drawCells(graphics);
                }
                // Target kinds 2 and 3 mark networkClient, 1 marks httpClient, 5 marks questTracker and
                // 4 marks bagSprite. Only a player (kind 2) passes its stall flag, and the point
                // always uses direction 1. Any other kind, or a null target, draws no marker.
                if (GameData.getInstance().scheduleIndex > 0) {
                        if (GameData.getInstance().scheduleByte == 2) {
                                if (GameData.getInstance().networkClient != null) {
                                        drawAnimatedIcon(graphics, GameData.getInstance().networkClient.pixelX, GameData.getInstance().networkClient.pixelY,
                                                        GameData.getInstance().networkClient.facing, ((DuelEntry) GameData.getInstance().networkClient).locked);
                                }
                        } else if (GameData.getInstance().scheduleByte == 3) {
                                if (GameData.getInstance().networkClient != null) {
                                        drawAnimatedIcon(graphics, GameData.getInstance().networkClient.pixelX, GameData.getInstance().networkClient.pixelY,
                                                        GameData.getInstance().networkClient.facing, false);
                                }
                        } else if (GameData.getInstance().scheduleByte == 1) {
                                if (GameData.getInstance().httpClient != null) {
                                        drawAnimatedIcon(graphics, GameData.getInstance().httpClient.pixelX, GameData.getInstance().httpClient.pixelY,
                                                        GameData.getInstance().httpClient.facing, false);
                                }
                        } else if (GameData.getInstance().scheduleByte == 5) {
                                if (GameData.getInstance().questTracker != null) {
                                        drawAnimatedIcon(graphics, GameData.getInstance().questTracker.pixelX, GameData.getInstance().questTracker.pixelY,
                                                        GameData.getInstance().questTracker.facing, false);
                                }
                        } else if (GameData.getInstance().scheduleByte == 4 && GameData.getInstance().bagSprite != null) {
                                drawAnimatedIcon(graphics, GameData.getInstance().bagSprite.pixelX, GameData.getInstance().bagSprite.pixelY, (byte) 1, false);
                        }
                }
                // Tile coordinates become pixels by shifting left 4 (16 px tiles). The effect sits
                // at the horizontal centre (+8) and the bottom edge of its tile, so tile (3, 5)
                // gives 56 and 96 before the view offset.
                if (effectTileY != -1) {
                        GameCanvas.getInstance().drawPanel(graphics, effectSprite, effectAction, effectFrame,
                                        (effectTileX << 4) - GameData.getInstance().screenX + 8,
                                        (effectTileY + 1 << 4) - GameData.getInstance().screenY);
                }
                byte lastRow;
                // The last drawn row is drawRowEnd + visibleRows, clamped to rows. The sum is cast
                // to byte, so row numbers must stay within the byte range.
                if ((lastRow = (byte) (TileMap.getInstance().drawRowEnd + TileMap.getInstance().visibleRows)) > TileMap.getInstance().rows) {
                        lastRow = TileMap.getInstance().rows;
                }
                // Objects are drawn row by row so that lower rows cover upper ones
                for (byte row = TileMap.getInstance().drawRowStart; row < lastRow; row++) {
                        // Each object kind has its own try, so one failing object only skips the
                        // rest of its kind in this row. Within a row the order is: shadows, bags,
                        // pets, FrameRenderers, trackers, NPCs, monsters, the row's tile sprites,
                        // NpcSprites, the row overlay and finally players, so players cover
                        // everything else.
                        try {
                                if (GameData.getInstance().menuCache != null && !GameData.getInstance().menuCache.isEmpty() && GameData.getInstance().menuCache != null) {
                                        Enumeration enumeration = GameData.getInstance().menuCache.elements();
                                        while (enumeration.hasMoreElements()) {
                                                DuelEntry player = (DuelEntry) enumeration.nextElement();
                                                // Shadows use the same visibility filter as the
                                                // later player pass: every player while the
                                                // "Hiển thị người chơi" setting is on (optionC
                                                // off), otherwise only the hero.
                                                // They are drawn first in the row so the row's other
                                                // objects cover them.
                                                if (TileMap.getInstance().inViewOf(player)
                                                                && (!AccountStore.optionC || AccountStore.optionC && Hero.instance.roleId == player.roleId)
                                                                && player.tileY == row && player.visible && player.weaponType < 2
                                                                && TileMap.getInstance().inView(player.pixelX, player.rangeMaxX, player.pixelY, player.rangeH)
                                                                && player.hasShadow && player.sprite3 != null) {
                                                        int screenX = player.pixelX - GameData.getInstance().screenX;
                                                        int screenY = player.pixelY - GameData.getInstance().screenY;
                                                        player.sprite3.drawFrame(graphics, 0, 0, screenX, screenY);
                                                }
                                        }
                                }
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                        try {
                                if (GameData.getInstance().imageCache != null && !GameData.getInstance().imageCache.isEmpty()) {
                                        Enumeration enumeration = GameData.getInstance().imageCache.elements();
                                        while (enumeration.hasMoreElements()) {
                                                BagSprite drop;
                                                if ((drop = (BagSprite) enumeration.nextElement()).tileY == row && drop.locked
                                                                && TileMap.getInstance().inViewOf(drop)) {
                                                        drop.render(graphics);
                                                }
                                        }
                                }
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                        try {
                                if (GameData.getInstance().animCache != null && !GameData.getInstance().animCache.isEmpty()) {
                                        Enumeration enumeration = GameData.getInstance().animCache.elements();
                                        while (enumeration.hasMoreElements()) {
                                                Pet pet;
                                                if ((pet = (Pet) enumeration.nextElement()).tileY == row && TileMap.getInstance().inViewOf(pet)) {
                                                        pet.render(graphics);
                                                }
                                        }
                                }
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                        try {
                                if (GameData.getInstance().spriteCache != null && !GameData.getInstance().spriteCache.isEmpty()) {
                                        Enumeration enumeration = GameData.getInstance().spriteCache.elements();
                                        while (enumeration.hasMoreElements()) {
                                                Actor summon;
                                                if ((summon = (FrameRenderer) enumeration.nextElement()).tileY == row && TileMap.getInstance().inViewOf(summon)) {
                                                        summon.render(graphics);
                                                }
                                        }
                                }
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                        try {
                                if (GameData.getInstance().soundCache != null && !GameData.getInstance().soundCache.isEmpty()) {
                                        Enumeration enumeration = GameData.getInstance().soundCache.elements();
                                        while (enumeration.hasMoreElements()) {
                                                QuestTracker decoration;
                                                if ((decoration = (QuestTracker) enumeration.nextElement()).tileY == row && decoration.active
                                                                && TileMap.getInstance().inViewOf(decoration)) {
                                                        decoration.render(graphics);
                                                }
                                        }
                                }
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                        try {
                                if (GameData.getInstance().effectCache != null && !GameData.getInstance().effectCache.isEmpty()) {
                                        Enumeration enumeration = GameData.getInstance().effectCache.elements();
                                        while (enumeration.hasMoreElements()) {
                                                Npc monster;
                                                // NPCs with a nonzero stateTimer get 34 px more
                                                // width in the view test, so they are still drawn
                                                // when that much further past the view edge.
                                                if ((monster = (Npc) enumeration.nextElement()).tileY == row
                                                                && TileMap.getInstance().inView(monster.pixelX,
                                                                                monster.stateTimer == 0 ? (int) monster.rangeMaxX : monster.rangeMaxX + 34, monster.pixelY, monster.rangeH)) {
                                                        monster.renderAux(graphics, AccountStore.levelB);
                                                        monster.render(graphics);
                                                }
                                        }
                                }
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                        drawRowExtras();
                        try {
                                if (GameData.getInstance().dialogCache != null && !GameData.getInstance().dialogCache.isEmpty()) {
                                        Enumeration enumeration = GameData.getInstance().dialogCache.elements();
                                        while (enumeration.hasMoreElements()) {
                                                Monster npc;
                                                // Monsters with weaponType 2 or more are skipped, as
                                                // players are.
                                                if ((npc = (Monster) enumeration.nextElement()).tileY == row && npc != null && npc.weaponType < 2
                                                                && TileMap.getInstance().inViewOf(npc)) {
                                                        npc.renderAux(graphics, AccountStore.levelB);
                                                        npc.render(graphics);
                                                        if (npc.speechBubble != null) {
                                                                npc.renderBarsAt(graphics);
                                                        }
                                                        if (npc.titleSprite != null) {
                                                                npc.renderHead(graphics);
                                                        }
                                                        if (npc.emote != null) {
                                                                npc.renderName(graphics);
                                                        }
                                                }
                                        }
                                }
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                        TileMap.getInstance().drawSprites((int) row);
                        try {
                                if (GameData.getInstance().fontCache != null && !GameData.getInstance().fontCache.isEmpty()) {
                                        Enumeration enumeration = GameData.getInstance().fontCache.elements();
                                        while (enumeration.hasMoreElements()) {
                                                Actor effect;
                                                if ((effect = (NpcSprite) enumeration.nextElement()).tileY == row && TileMap.getInstance().inViewOf(effect)) {
                                                        effect.render(graphics);
                                                }
                                        }
                                }
                                // The row overlay is drawn before the players of the same row, so
                                // those players stay on top of it.
                                if (TileMap.getInstance().hasRowOverlay) {
                                        TileMap.getInstance().drawOverlay(graphics, row);
                                }
                                try {
                                        if (GameData.getInstance().menuCache != null && !GameData.getInstance().menuCache.isEmpty() && GameData.getInstance().menuCache != null) {
                                                Enumeration enumeration = GameData.getInstance().menuCache.elements();
                                                while (enumeration.hasMoreElements()) {
                                                        DuelEntry player = (DuelEntry) enumeration.nextElement();
                                                        // This is the shadow filter negated. It skips a
                                                        // player unless players are shown (optionC off) or the player
                                                        // is the hero, and also skips players in another
                                                        // row, invisible ones, those with state 2 or above
                                                        // and those off screen.
                                                        if (AccountStore.optionC && (!AccountStore.optionC || Hero.instance.roleId != player.roleId)
                                                                        || player.tileY != row || !player.visible || player.weaponType >= 2
                                                                        || !TileMap.getInstance().inViewOf(player)) {
                                                                continue;
                                                        }
                                                        player.renderAux(graphics, AccountStore.levelB);
                                                        player.render(graphics);
                                                        if (player.speechBubble != null) {
                                                                player.renderBarsAt(graphics);
                                                        }
                                                        if (player.titleSprite != null) {
                                                                player.renderHead(graphics);
                                                        }
                                                        if (player.emote != null) {
                                                                player.renderName(graphics);
                                                        }
                                                }
                                        }
                                } catch (Exception e) {
                                        e.printStackTrace();
                                }
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                }
                if (GameData.getInstance().animationPlayer != null) {
                        GameData.getInstance().animationPlayer.render(graphics);
                }
                // With a pointer, the touch pad shows while touchPadVisible holds and either the
                // hero has a target (scheduleIndex or hasTarget) or controlMode is 1.
                if (GameCanvas.getInstance().pointerEnabled
                                && ((GameData.getInstance().scheduleIndex > 0 || Hero.instance.hasTarget) && touchPadVisible
                                                || controlMode == 1 && touchPadVisible)) {
                        focusSprite.drawFrame(graphics, 0, 0, joystickX, joystickY);
                        focusSprite.drawFrame(graphics, 1, 0, actionButtonX, actionButtonY);
                }
                drawBottomBar(graphics);
                drawHud2(graphics);
                // Team bars: inputBuffer lists pendingTasks indexes built by refreshQuestList. The
                // first entry is at y 34 and each following one 34 px lower.
                if (GameData.getInstance().pendingTasks != null) {
                        short slotY = 34;
                        if (GameData.getInstance().inputBuffer != null) {
                                for (byte i = 0; i < GameData.getInstance().inputBuffer.length; i++) {
                                        byte index = GameData.getInstance().inputBuffer[i];
                                        PlayerSettings member = (PlayerSettings) GameData.getInstance().pendingTasks.elementAt(index);
                                        drawMemberEntry(graphics, member, (short) 1, slotY);
                                        if (member.status != 1 && member.role != -1) {
                                                byte role = member.role;
                                        }
                                        slotY += 34;
                                }
                        }
                }
                // The cast bar shows only in hero state 4 while that state is active.
                if (Hero.instance.state == 4 && Hero.instance.stateActive) {
                        drawTimer(graphics);
                }
                if (pathPoints != null) {
                        drawExpTexts(graphics);
                }
                if (showsPopup) {
                        drawMessages(graphics);
                }
                drawOverlay(graphics);
                // The minimap sits at the right edge with a 2 px margin. Its width comes from the
                // previous frame's drawMinimap, so on the first frame it is 0.
                drawMinimap(graphics, GameConfig.screenWidth - minimapWidth - 2, 2);
        }

        // Called once per row of drawWorld; no copy of the class holds a body for it.
        private void drawRowExtras() {
        }

        /**
         * Draws the minimap at one pixel per 16 px tile: a frame, a tiled fill, the map name,
         * blocked cells, carry points, transport icons, NPC and monster dots, player dots with the
         * hero's coordinates, and a time-left clock.
         */
        private void drawMinimap(Graphics graphics, int left, int top) {
                blinkTick++;
                int mapTop = 2;
                // World pixel size divided by 16 gives the size in tiles; for example, a 640 by
                // 480 map gives a 40 by 30 minimap.
                minimapWidth = GameData.getInstance().cameraX / 16;
                minimapHeight = GameData.getInstance().cameraY / 16;
                Painter.drawFramedBox(left - 2, mapTop - 2, minimapWidth + 2 + 2, minimapHeight + 2 + 2, new int[]{5845015, 15463901, 14976785}, false);
                Painter.drawTiled(graphics, (byte) 1, left, mapTop, minimapWidth, minimapHeight);
                int textRight = GameConfig.screenWidth - 2;
                TextPager.drawShadowText(graphics, TileMap.instance.mapName, textRight, minimapHeight + 2 + 2, 16777214, 6693397, 24);
                // Blocked cells
                for (int row = 0; row < TileMap.instance.cells.length; row++) {
                        for (int col = 0; col < TileMap.instance.cells[0].length; col++) {
                                // Cells below 0 are drawn as single pixels, offset 1 px right of
                                // the fill.
                                if (TileMap.instance.cells[row][col] < 0) {
                                        Painter.fillRect(left + col + 1, mapTop + row, 1, 1, 7175012);
                                }
                        }
                }
                // Frames 5, 6 and 7 of every 8 use the first colour and the rest use the second,
                // so the points blink.
                if (blinkTick % 8 > 4) {
                        graphics.setColor(15982228);
                } else {
                        graphics.setColor(15584346);
                }
                // Each carry point is a 2 by 2 dot at its stored minimap coordinates.
                if (TileMap.instance.carryPoints != null) {
                        for (byte i = 0; i < TileMap.instance.carryPoints.length; i++) {
                                graphics.fillRect(left + TileMap.instance.carryPoints[i][0], mapTop + TileMap.instance.carryPoints[i][1], 2, 2);
                        }
                }
                if (TileMap.instance.transportMarkers != null) {
                        Enumeration enumeration = TileMap.instance.transportMarkers.keys();
                        while (enumeration.hasMoreElements()) {
                                Short key = (Short) enumeration.nextElement();
                                short[] entry;
                                // Element 2 of a transportMarkers entry indexes both transportPoints
                                // and transportTypes. Kinds 0 to 3 use the radar icon with the same
                                // number, kind 3 shifted 2 px left, and other kinds are not drawn.
                                short markerIndex = (entry = (short[]) TileMap.instance.transportMarkers.get(key))[2];
                                short markerX = TileMap.instance.transportPoints[markerIndex][0];
                                short markerY = TileMap.instance.transportPoints[markerIndex][1];
                                byte kind;
                                if ((kind = TileMap.instance.transportTypes[markerIndex]) == 0) {
                                        radarIcons[0].draw(graphics, left + markerX, mapTop + markerY);
                                        continue;
                                }
                                if (kind == 1) {
                                        radarIcons[1].draw(graphics, left + markerX, mapTop + markerY);
                                        continue;
                                }
                                if (kind == 2) {
                                        radarIcons[2].draw(graphics, left + markerX, mapTop + markerY);
                                        continue;
                                }
                                if (kind == 3) {
                                        radarIcons[3].draw(graphics, left + markerX - 2, mapTop + markerY);
                                }
                        }
                }
                int color = graphics.getColor();
                graphics.setColor(16701448);
                if (GameData.getInstance().effectCache != null && !GameData.getInstance().effectCache.isEmpty()) {
                        Enumeration enumeration = GameData.getInstance().effectCache.elements();
                        while (enumeration.hasMoreElements()) {
                                Npc monster = (Npc) enumeration.nextElement();
                                graphics.fillRect(left + monster.tileX, mapTop + monster.tileY, 2, 2);
                                // An NPC whose showTask holds and whose stateTimer is 1 to 3 also
                                // gets a task marker, whose frame is given by taskIndex.
                                if (monster.showTask && monster.stateTimer > 0 && monster.stateTimer < 4) {
                                        radarIcons[4].drawFrame(graphics, monster.taskIndex, 0, left + monster.tileX, mapTop + monster.tileY);
                                }
                        }
                }
                graphics.setColor(color);
                graphics.setColor(15807279);
                if (GameData.getInstance().dialogCache != null && !GameData.getInstance().dialogCache.isEmpty()) {
                        Enumeration enumeration = GameData.getInstance().dialogCache.elements();
                        while (enumeration.hasMoreElements()) {
                                Actor npc;
                                if ((npc = (Monster) enumeration.nextElement()) != null) {
                                        graphics.fillRect(left + npc.tileX, mapTop + npc.tileY, 2, 2);
                                }
                        }
                }
                if (GameData.getInstance().menuCache != null && GameData.getInstance().menuCache != null && !GameData.getInstance().menuCache.isEmpty()
                                && GameData.getInstance().menuCache != null) {
                        Enumeration enumeration = GameData.getInstance().menuCache.elements();
                        while (enumeration.hasMoreElements()) {
                                Actor player;
                                if ((player = (DuelEntry) enumeration.nextElement()) != null) {
                                        // Other players are plotted only while players are shown
                                        // (optionC off). Team members, matched by name, get one color and
                                        // everyone else another.
                                        if (player.roleId != Hero.instance.roleId && !AccountStore.optionC) {
                                                // A player counts as a team member when a
                                                // pendingTasks entry has the same name as the
                                                // player's nick.
                                                boolean inTeam = false;
                                                if (GameData.getInstance().pendingTasks != null) {
                                                        Enumeration members = GameData.getInstance().pendingTasks.elements();
                                                        while (members.hasMoreElements()) {
                                                                if (((PlayerSettings) members.nextElement()).name.equals(player.nick)) {
                                                                        inTeam = true;
                                                                        break;
                                                                }
                                                        }
                                                }
                                                if (inTeam) {
                                                        graphics.setColor(1631485);
                                                        graphics.fillRect(left + player.tileX, mapTop + player.tileY, 2, 2);
                                                        continue;
                                                }
                                                graphics.setColor(65280);
                                                graphics.fillRect(left + player.tileX, mapTop + player.tileY, 2, 2);
                                                continue;
                                        }
                                        // This branch runs for the hero, or for every listed
                                        // player while players are hidden (optionC on). So the hero's dot,
                                        // coordinates and icon can be drawn several times, and are
                                        // not drawn at all when the player list is null or empty.
                                        graphics.setColor(9556779);
                                        graphics.fillRect(left + Hero.instance.tileX, mapTop + Hero.instance.tileY, 2, 2);
                                        byte heroX = Hero.instance.tileX;
                                        byte heroY = Hero.instance.tileY;
                                        TextPager.drawShadowText(graphics, new StringBuffer("(").append(heroX).append(",").append(heroY).append(")").toString(),
                                                        GameConfig.screenWidth - 2, minimapHeight + 2 + 2 + GameConfig.fontSize, 16777214, 6693397, 24);
                                        radarIcons[4].draw(graphics, left + Hero.instance.tileX, mapTop + Hero.instance.tileY);
                                }
                        }
                }
                // Remaining time as mm:ss under the minimap
                if (GameData.lastSaveTime / 1000L > 0L) {
                        int seconds;
                        // For example, 125000 ms gives 125 s, which is 2 minutes and 5 seconds,
                        // shown as 02:05 after padNumber.
                        short minutes = (short) ((seconds = (int) GameData.lastSaveTime / 1000) / 60);
                        byte restSeconds = (byte) (seconds % 60);
                        if (minutes >= 0 && restSeconds >= 0 && GameData.splashImage != null) {
                                String time = new StringBuffer().append(ArrayUtil.padNumber(minutes, 2)).append(":").append(ArrayUtil.padNumber(restSeconds, 2)).toString();
                                int stringWidth = GameConfig.mainFont.stringWidth(time);
                                int timeY = minimapHeight + 2 + 2 + 2 * GameConfig.fontSize;
                                // Anchor 24 is TOP | RIGHT, so the image ends 2 px left of the
                                // text's left edge.
                                graphics.drawImage(GameData.splashImage, GameConfig.screenWidth - 2 - stringWidth - 2, timeY, 24);
                                TextPager.drawShadowText(graphics, time, GameConfig.screenWidth - 2, timeY, 15326509, 7290894, 24);
                        }
                }
        }

        /**
         * Advances each of the five radar icon animations once; update calls this every frame.
         */
        private void releaseRadarIcons() {
                if (radarIcons != null) {
                        for (int i = 0; i < 5; i++) {
                                radarIcons[i].advance();
                        }
                }
        }

        /**
         * Loads the HUD sprites and sets the touch layout. Positions are derived from the screen
         * size. For example, with a 320 px height and padding 20, bottomY = 320 - 20 - 44 = 256
         * and joystickY = 256 - 37 = 219. Radar icons are loaded only once.
         */
        private void loadSprites() {
                ResourceLoader.reset();
                faceSprites = new Sprite[2];
                // focusSprite comes from the touch pack that ScreenManager chooses.
                focusSprite = ResourceLoader.loadSprite(3, ResourceLoader.makeKey(touchId, touchId), touchId, touchId, ScreenManager.touchPack());
                digitFont = ResourceLoader.loadSprite(3, ResourceLoader.makeKey(levelKey, levelKey), levelKey, levelKey, "ingame");
                for (int i = 0; i < faceSprites.length; i++) {
                        faceSprites[i] = ResourceLoader.loadSprite(3, ResourceLoader.makeKey("skillbar", new StringBuffer().append(i).append("skillbar").toString()),
                                        "skillbar", "skillbar", ScreenManager.skillbarPack());
                }
                // The two skillbar sprites show sequences 1 and 2, one per hotbar page.
                faceSprites[0].setSequence(1);
                faceSprites[1].setSequence(2);
                expIcon = ResourceLoader.loadSprite(3, ResourceLoader.makeKey("role", "role"), "role", "role", "ui");
                barSprite = ResourceLoader.loadSprite(3, ResourceLoader.makeKey("team", "team"), "team", "team", "ui");
                // The icon beside a number (GameScreen.drawInfoPanel): this load's sprite, which no
                // copy kept, is the only one the HUD loads and no field holds.
                GameData.getInstance().friendMenu = ResourceLoader.loadSprite(3, ResourceLoader.makeKey("newmail", "newmail"), "newmail", "newmail", "ui");
                // The small digit strip of counts (3x5 each, 0 to 9, then a 1 px point) and the 4x6
                // block drawn behind each digit, loaded by no copy.
                GameData.getInstance().cursorImage = ResourceLoader.loadImage("smallnumber", "ui");
                // offsets is the backing drawn behind each small digit in drawTimer and
                // drawSmallNumber; drawRGB reads 4 by 6 = 24 values from it.
                GameData.getInstance().offsets = new int[24];
                // The up and down arrows of every scroll bar (frames 0 and 1), loaded by no copy.
                ScrollBar.arrowImages = ResourceLoader.loadSprite(3, ResourceLoader.makeKey("scrollbar", "scrollbar"), "scrollbar", "scrollbar", "ui");
                // The chat emoticons (14x14, one sequence each for codes #C10 to #C25), drawn by the
                // picker (PuzzleBoard), the chat history and TextLayout2; loaded by no copy.
                GameData.getInstance().mainMenu = ResourceLoader.loadSprite(3, ResourceLoader.makeKey("emoticon", "emoticon"), "emoticon", "emoticon", "ui");
                cursorSprite = ResourceLoader.loadSprite(3, ResourceLoader.makeKey("monsterhead", "monsterhead"), "monsterhead", "monsterhead", "ui");
                // The marker under a selected target (and the shadow under NPCs, monsters and
                // pets): four sizes; the stall variant has its own key.
                GameData.getInstance().chatMenu = ResourceLoader.loadSprite(3, ResourceLoader.makeKey("shadow", "shadow"), "shadow", "shadow", "ingame");
                GameData.getInstance().shopMenu = ResourceLoader.loadSprite(3, ResourceLoader.makeKey("shadow", "shop"), "shadow", "shadow", "ingame");
                // The camp badge beside a head in the top panel, one action per actor kind (hitCount).
                GameData.getInstance().settingsMenu = ResourceLoader.loadSprite(3, ResourceLoader.makeKey("camp", "camp"), "camp", "camp", "ui");
                // Radar icons are loaded only the first time and kept across later resets.
                if (radarIcons == null) {
                        radarIcons = new Sprite[5];
                        for (int i = 0; i < radarIcons.length; i++) {
                                radarIcons[i] = ResourceLoader.loadSprite(3, ResourceLoader.makeKey("radaricon", String.valueOf(i)), "radaricon", "radaricon", "ingame");
                        }
                        for (int i = 0; i < 5; i++) {
                                radarIcons[i].setSequence(i + 6);
                        }
                }
                itemWidth = 22;
                facing = 23;
                iconGap = 1;
                iconSize = GameConfig.padding;
                hudX = 0;
                boss = 21;
                // Worked example for a 240 px screen: baseX 32, actionButtonX 214, secondButtonX
                // 204, homeX 36, leftButtonX 36 + 37 = 73 and rightButtonX 204 - 37 = 167.
                baseX = (short) ((GameConfig.screenWidth - 198 >> 1) + 11);
                joystickX = 26;
                homeX = joystickX + 10;
                bottomY = GameConfig.screenHeight - GameConfig.padding - 23 - 16 - 5;
                joystickY = bottomY - 32 - 5;
                actionButtonX = GameConfig.screenWidth - 10 - 16;
                actionButtonY = joystickY;
                secondButtonX = actionButtonX - 10;
                secondButtonY = bottomY;
                leftButtonX = homeX + 32 + 5;
                rightButtonX = secondButtonX - 32 - 5;
                dialogX = leftButtonX;
                lastItemRef = rightButtonX;
                dragX = secondButtonX;
                dragXPos = secondButtonX;
                bottomRowY = secondButtonY;
                hudY = -17;
        }

        /**
         * Advances both skillbar sprites once per update.
         */
        private void releaseSkillbars() {
                if (faceSprites != null) {
                        faceSprites[0].advance();
                        faceSprites[1].advance();
                }
        }

	public byte displayMode = 0;
	/**
	 * Icon ids of the hero's states shown in the top HUD, in display order; addState and
	 * removeState keep each id only once.
	 */
	private short[] buffIds;
	private byte subState;
	private boolean toggled = false;
	private Sprite panelSprite;
	private int menuX;
	private boolean panelOpen;
	public byte menuState;
	private byte headerY = 38;
	/**
	 * Left x of the top-left HUD. drawHud2 sets it to 20 each frame, and getState and the slot
	 * outline add it to their x.
	 */
	private int shotCount = 0;

	/**
	 * Draws the hotbar and the level bar along the bottom. The bar has 10 cells separated by 3 px
	 * gaps. Its fill follows bonusAtk over bonusDef and is full once bonusAtk reaches bonusDef.
	 */
	private void drawBottomBar(Graphics g) {
		int barY = GameConfig.screenHeight - GameConfig.padding;
		drawAvatar(g, this.baseX, barY + 23 + this.panelSlide - GameConfig.barOffset);
		drawItemSlots(g, this.baseX, barY + this.panelSlide, this.animFrame);
		Painter.drawFramedBox(0, GameConfig.screenHeight - GameConfig.padding, GameConfig.screenWidth, GameConfig.padding, new int[]{0x6F4708, 0x6F4708}, true);
		byte levelRatio;
		// Number of filled whole cells, capped at 10; for example, 50 of 100 gives 5.
		if ((levelRatio = (byte) (10 * Hero.instance.bonusAtk / Hero.instance.bonusDef)) >= 10) {
			levelRatio = 10;
		}
		byte maxCells = 10;
		// Cell width chosen so that 10 cells and 9 gaps fit the screen: (240 - 27) / 10 = 21 for a
		// 240 px screen. leftX = (240 - 237) / 2 = 1 then centres the cells.
		byte cellW = (byte) ((GameConfig.screenWidth - 3 * (maxCells - 1)) / maxCells);
		short cellY = (short) (GameConfig.padding - 2);
		short leftX = (short) ((GameConfig.screenWidth - ((cellW + 3) * maxCells - 3)) / 2);
		g.setColor(0x362203);
		short brokenX = leftX;
		for (int i = 0; i < maxCells; i++) {
			g.fillRect(brokenX, GameConfig.screenHeight - cellY - 1, cellW, cellY);
			brokenX = (short) (brokenX + 3 + cellW);
		}
		// Fill width: 3 px per covered gap plus the same share of the screen width less 30. For 50
		// of 100 on a 240 px screen this is 5 * 3 + 210 * 50 / 100 = 120.
		int actualW = levelRatio * 3 + (GameConfig.screenWidth - 30) * Hero.instance.bonusAtk / Hero.instance.bonusDef;
		if (Hero.instance.bonusAtk >= Hero.instance.bonusDef) {
			actualW = (cellW + 3) * maxCells - 3;
		}
		if (actualW > 0) {
			g.setColor(0xFFE496);
			g.fillRect(
				leftX, GameConfig.screenHeight - GameConfig.padding + 1, actualW, cellY);
			g.setColor(0xB97D30);
			g.drawLine(
				leftX, GameConfig.screenHeight - GameConfig.padding + 1, actualW - leftX, GameConfig.screenHeight - GameConfig.padding + 1);
			g.setColor(0xFBC62E);
			g.drawLine(
				leftX, GameConfig.screenHeight - GameConfig.padding + 2, actualW - leftX, GameConfig.screenHeight - GameConfig.padding + 2);
		}
		// The gaps are painted again over the fill, so the fill reads as separate cells.
		g.setColor(0x6F4708);
		brokenX = leftX;
		for (int i = 0; i < maxCells; i++) {
			g.fillRect(brokenX + cellW, GameConfig.screenHeight - cellY - 1, 3, cellY);
			brokenX = (short) (brokenX + 3 + cellW);
		}
		// The four touch buttons of the bottom row are drawn only when there is a pointer.
		if (GameCanvas.getInstance().pointerEnabled) {
			this.focusSprite.drawFrame(g, 2, 0, this.homeX, this.bottomY);
			this.focusSprite.drawFrame(g, 5, 0, this.dragX, this.bottomY);
			this.focusSprite.drawFrame(g, 3, 0, this.dialogX, this.bottomRowY);
			this.focusSprite.drawFrame(g, 4, 0,
				this.lastItemRef, this.bottomRowY);
		}
	}

	/**
	 * Draws the page toggle 176 px right of the hotbar, using the sprite of the current page.
	 */
	public final void drawAvatar(Graphics g, int x, int y) {
		if (this.animFrame == 0) {
			this.faceSprites[0].draw(g, x + 176, y);
			return;
		}
		this.faceSprites[1].draw(g, this.baseX + 176, y);
	}

	/**
	 * Draws the eight slot frames, the icon of each slot of page num with its cooldown shade, and
	 * the key labels. Slot s reads scoreTable row skillMap[s] + num * 13; kind 2 is an item, 3 a
	 * skill and 1 a shortcut. Each slot has its own try, so a bad row skips only that slot.
	 */
	public final void drawItemSlots(Graphics g, int x, int y, byte num) {
		int slotX = x;
		for (byte s = 0; s < 8; s++) {
			this.faceSprites[0].drawFrame(g, 0, 0, slotX, y);
			slotX += this.itemWidth;
		}

		// Icons sit half a slot left of the frames, 3 px in, and one row higher: y moves up 23.
		int dx = x - (this.itemWidth / 2 - 3);
		y -= 23;

		for (byte s = 0; s < 8; s++) {
			int skill = GameCanvas.getInstance().skillMap[s] + num * 13;
			try {
				int cx;
				if (GameData.getInstance().scoreTable[skill][4] == 2) {
					cx = dx + s * this.itemWidth + this.iconGap;

					// A missing badge is rendered from the levelTable value and kept in
					// badgeImages, so it is built only once.
					if (GameData.getInstance().badgeImages[skill] == null && GameData.getInstance().levelTable[skill] > 0) {
						GameData.getInstance().badgeImages[skill] = ResourceLoader.renderText(
							String.valueOf(GameData.getInstance().levelTable[skill]), ScreenManager.getTextColor());
					}

					Painter.drawImage(
						GameData.getInstance().badgeImages[skill], cx - 1, y + 3, 20);
					// Column 3 of an item slot is its index in pendingOrders, set by setSlotItem
					// or refreshSlots.
					UnitData itemMenu = (UnitData) GameData.getInstance().pendingOrders.elementAt(
						GameData.getInstance().scoreTable[skill][3]);
					if (itemMenu.timer > 0 && itemMenu.timer >= Hero.instance.globalCooldown) {
						// A shift by 4 scales the cooldown to 0..16 rows for a 16 px icon. E.g.
						// 750 left of 1500 gives 8. The overlay's bottom edge stays at y +
						// 19, so the shading grows upward.
						int percentage = (itemMenu.timer << 4) / itemMenu.cooldown;
						g.drawRGB(
							GameData.getInstance().heights, 0, 16, cx - 1, y + 16 - percentage + 3, 16, percentage, true);
					} else if (Hero.instance.globalCooldown > 0) {
						int percentage = (Hero.instance.globalCooldown << 4) / 1500;
						g.drawRGB(
							GameData.getInstance().heights, 0, 16, cx - 1, y + 16 - percentage + 3, 16, percentage, true);
					}
				} else if (GameData.getInstance().scoreTable[skill][4] == 3) {
					cx = dx + s * this.itemWidth + this.iconGap;
					if (GameData.getInstance().badgeImages[skill] == null && GameData.getInstance().levelTable[skill] > 0) {
						GameData.getInstance().badgeImages[skill] = ResourceLoader.renderText(
							String.valueOf(GameData.getInstance().levelTable[skill]), ScreenManager.getTextColor());
					}
					Painter.drawImage(
						GameData.getInstance().badgeImages[skill], cx - 1, y + 3, 20);
					// A skill's own cooldown (column 1 is the time left, column 2 the total) is
					// used while it is at least the shared cooldown. For example, 2000 of 4000 ms
					// gives 8 shaded rows.
					if (GameData.getInstance().scoreTable[skill][1] > 0 && GameData.getInstance().scoreTable[skill][1] >= Hero.instance.cooldownLeft) {
						int percentage = (GameData.getInstance().scoreTable[skill][1] << 4) / GameData.getInstance().scoreTable[skill][2];
						g.drawRGB(
							GameData.getInstance().heights, 0, 16, cx - 1, y + 16 - percentage + 3, 16, percentage, true);
					} else if (Hero.instance.cooldownLeft > 0) {
						int percentage = (Hero.instance.cooldownLeft << 4) / 1500;
						g.drawRGB(
							GameData.getInstance().heights, 0, 16, cx - 1, y + 16 - percentage + 3, 16, percentage, true);
					}

					// When column 5 is 0, a tiled cover is drawn over the skill icon.
					if (GameData.getInstance().scoreTable[skill][5] == 0) {
						Painter.drawTiled(
							GameCanvas.graphics, (byte) 2, cx - 1, y + 3 + 1, 16, 16);
					}
				} else if (GameData.getInstance().scoreTable[skill][4] == 1) {
					// A shortcut slot shows a badge only when it holds an id.
					if (GameData.getInstance().scoreTable[skill][0] != 0) {
						cx = dx + s * this.itemWidth + this.iconGap;
						if (GameData.getInstance().badgeImages[skill] == null && GameData.getInstance().levelTable[skill] > 0) {
							GameData.getInstance().badgeImages[skill] = ResourceLoader.renderText(
								String.valueOf(GameData.getInstance().levelTable[skill]), ScreenManager.getAltTextColor());
						}
						Painter.drawImage(
							GameData.getInstance().badgeImages[skill], cx - 1, y + 3, 20);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Key labels cover nine positions, one more than the eight frames, so skillMap needs at
		// least nine entries.
		for (byte s = 0; s < 9; s++) {
			int cx = dx + s * this.itemWidth + this.iconGap;
			drawIcon(g, GameCanvas.getInstance().skillMap[s], cx - 1, y + 2);
		}
	}

	/**
	 * Same as drawHealthBar.
	 */
	public static void drawLoader(Graphics g, int x, int y, int hp, int maxHp, int lineColor1, int lineColor2) { drawHealthBar(g, x, y, hp, maxHp, lineColor1, lineColor2); }

	/**
	 * Draws a 25 by 2 bar centred above (x, y). The fill is hp * 24 / maxHp pixels, so 30 of 120
	 * gives 6. Nothing is filled at hp 0 or below, and maxHp must not be 0 when hp is positive.
	 */
	public static void drawHealthBar(
		Graphics g, int x, int y, int hp, int maxHp, int lineColor1, int lineColor2) {
		x -= 12;
		y -= 5;
		g.setColor(0xDDDDDD);
		g.fillRect(x, y, 25, 2);
		g.setColor(0x774433);
		g.drawRect(x - 1, y - 1, 26, 3);
		if (hp > 0) {
			int len = hp * 24 / maxHp;
			g.setColor(lineColor1);
			g.drawLine(x, y, x + len, y);
			g.setColor(lineColor2);
			g.drawLine(x, y + 1, x + len, y + 1);
		}
	}

	/**
	 * Draws the target's upper bar, 39 px wide, growing left from rightX in proportion to value
	 * over maxValue. It uses fixed rows 9 to 14, so y does not move it. A value of 0 draws
	 * nothing, not even the background.
	 */
	private static void drawBarTop(Graphics g, int value, int maxValue, int rightX, int y) {
		if (value != 0) {
			int len = value * 39 / maxValue;
			g.setColor(0x662115);
			g.fillRect(rightX - 39 - 1, 9, 41, 6);
			g.setColor(0xFF5303);
			g.drawLine(rightX, 10, rightX - len, 10);
			g.setColor(0xFAB798);
			g.drawLine(rightX, 11, rightX - len, 11);

			g.setColor(0xFF5303);
			g.drawLine(rightX, 12, rightX - len, 12);

			g.setColor(0xFF5303);
			g.drawLine(rightX, 13, rightX - len, 13);
		}
	}

	/**
	 * Same as drawBarTop, for the lower bar on rows 16 to 21.
	 */
	private static void drawBarBottom(Graphics g, int value, int maxValue, int rightX, int y) {
		if (value != 0) {
			int len = value * 39 / maxValue;
			g.setColor(0x662115);
			g.fillRect(rightX - 39 - 1, 16, 41, 6);
			g.setColor(0x1CA3F9);
			g.drawLine(rightX, 17, rightX - len, 17);

			g.setColor(0x9ED9FF);
			g.drawLine(rightX, 18, rightX - len, 18);

			g.setColor(0x1CA3F9);
			g.drawLine(rightX, 19, rightX - len, 19);

			g.setColor(0x1CA3F9);
			g.drawLine(rightX, 20, rightX - len, 20);
		}
	}

	/**
	 * Draws the top HUD: portrait with hp and mp fills, camp badge, level digits, state icons,
	 * buff bars, the target panel when a target is set, and the outline of selectedSlot. The whole
	 * body is in one try, so a missing resource stops only the rest of the HUD.
	 */
	private void drawHud2(Graphics g) {
		try {
			this.shotCount = 20;
			this.expIcon.drawFrame(g, 0, 0, this.shotCount, 0);
			int hp = Hero.instance.hp;
			int maxHp = Hero.instance.hpMax;
			int barWidth = 12;
			int barHeight = 25;

			if (hp >= 0) {
				// The fill is clipped from the top so only the share left shows. For 60 of 100 hp,
				// 3 + (25 - 15) = 13, so rows 13 to 27 of the 25 px bar show.
				int locationy = 3 + (barHeight - hp * barHeight / maxHp);
				Painter.setClip(
					this.shotCount + 2,
					locationy,
					barWidth,
					barHeight);
				this.expIcon.drawFrame(g, 1, 0, this.shotCount, 0);
				// The clip is reset to the full screen after each fill.
				g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
			}

			int mp = Hero.instance.mp;
			int maxMp = Hero.instance.mpMax;
			// The mp fill is skipped at 0. The hp fill is still drawn at 0, but its clip then
			// shows none of it.
			if (mp > 0) {
				int locationy = 3 + (barHeight - mp * barHeight / maxMp);
				Painter.setClip(
					this.shotCount + 28,
					locationy,
					barWidth,
					barHeight);
				this.expIcon.drawFrame(g, 2, 0, this.shotCount, 0);
				g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
			}

			GameData.getInstance().settingsMenu.drawFrame(
				g, Hero.instance.hitCount, 0, 41, 15);
			int locationX = this.boss + 2 + this.shotCount;
			int locationY = this.hudRowY - 8;
			// A single digit sits 2 px left of the anchor, and two digits straddle it 5 px apart;
			// longer levels are not drawn.
			if (this.levelDigits.length == 1) {
				this.digitFont.drawFrame(g, this.levelDigits[0], 0, locationX - 2, locationY + 9);
			} else if (this.levelDigits.length == 2) {
				this.digitFont.drawFrame(g, this.levelDigits[0], 0, locationX - 4, locationY + 9);
				this.digitFont.drawFrame(g, this.levelDigits[1], 0, locationX + 1, locationY + 9);
			}

			// State icons run right from x 70 (50 + 20) in 10 px steps; an id with no cached image
			// leaves a gap.
			locationX = 50 + this.shotCount;
			locationY = 6;
			Image img;
			if (this.buffIds != null) {
				for (int i = 0; i < this.buffIds.length; i++) {
					if ((img = getStateImage(this.buffIds[i])) != null) {
						Painter.drawImage(
							img, locationX, locationY, 20);
					}

					locationX += 10;
				}
			}

			Hero.instance.renderBuffBars(g, (short) (GameData.maxHpBase + this.shotCount), GameData.maxMpBase);
			// Target panel: frameX puts the frame just left of the minimap, since cameraX / 16 is
			// the minimap width. The icon is 12 px and the bars 28 px further left.
			if (GameData.getInstance().scheduleIndex >= 0) {
				int nameWidth = GameData.getInstance().cameraX / 16 + 4;
				int frameX;
				int iconX = (frameX = GameConfig.screenWidth - 3 - nameWidth) - 12;
				int barX = frameX - 25 - 3;
				// target frame, highlighted while the targeted monster moves
				if (GameData.getInstance().networkClient != null
					&& GameData.getInstance().networkClient.actorKind == 3
					&& ((Monster) GameData.getInstance().networkClient).moving) {
					this.cursorSprite.drawFrame(g, 0, 1, frameX, 3);
				} else {
					this.cursorSprite.drawFrame(g, 0, 0, frameX, 3);
				}

				if (GameData.getInstance().networkClient != null) {
					// For a monster target (kind 3), the icon is its own sprite and the lower bar
					// shows its mp.
					if (GameData.getInstance().scheduleByte == 3) {
						GameData.getInstance().networkClient.sprite.drawFrame(g, 0, 0, iconX, 15);
						drawBarBottom(
							g,
							GameData.getInstance().networkClient.mp,
							GameData.getInstance().networkClient.mpMax,
							barX,
							17);
					} else {
						// Other targets get the camp badge chosen by hitCount. In state 5 they
						// instead get a 12 by 23 cell of logoImage chosen by ageTicks.
						if (GameData.getInstance().networkClient.stateId != 5) {
							GameData.getInstance().settingsMenu.drawFrame(
								g,
								GameData.getInstance().networkClient.hitCount,
								0,
								iconX,
								15);
						} else {
							Painter.drawImageRegion(
								GameData.getInstance().logoImage,
								iconX,
								15,
								GameData.getInstance().networkClient.ageTicks * 12, 0,
								12,
								23, 0, 3);
						}

						// A visible target shows mp normally. Otherwise mp is read as a percent
						// and drawn as a two-colour bar.
						if (GameData.getInstance().networkClient.visible) {
							drawBarBottom(
								g,
								GameData.getInstance().networkClient.mp,
								GameData.getInstance().networkClient.mpMax,
								barX,
								17);
						} else {
							// percentage bar, value in 0..100
							int percent = GameData.getInstance().networkClient.mp;
							// Length of the first part: 50 percent gives 50 * 30 / 100 - 1 = 14 px
							// from barX leftward, and the rest up to barX - 29 takes the second
							// colour. Percent 0 skips the first part and 100 skips the second.
							int len = percent * 30 / 100 - 1;
							g.setColor(0xE05817);
							g.drawLine(barX + 1, 18, barX + 1, 19);
							if (percent != 0) {
								g.drawLine(barX, 19, barX - len, 19);
								g.setColor(0xE05817);
								g.drawLine(barX, 17, barX - len, 17);
								g.setColor(0xFFF768);
								g.drawLine(barX, 18, barX - len, 18);
								g.setColor(0xFF6002);
								g.drawLine(barX, 20, barX - len, 20);
							}

							g.setColor(0x06795C);
							g.drawLine(barX - 30, 18, barX - 30, 19);
							if (percent != 100) {
								g.drawLine(barX - len - 1, 19, barX - 29, 19);
								g.setColor(0x06795C);
								g.drawLine(barX - len - 1, 17, barX - 29, 17);
								g.setColor(0x41FE8A);
								g.drawLine(barX - len - 1, 18, barX - 29, 18);
								g.setColor(0x068850);
								g.drawLine(barX - len - 1, 20, barX - 29, 20);
							}
						}
					}

					drawBarTop(g, GameData.getInstance().networkClient.hp, GameData.getInstance().networkClient.hpMax, barX, 10);

					if (this.comboDigits != null) {
						int digitX = barX;
						for (int i = this.comboDigits.length - 1; i >= 0; i--) {
							Painter.drawImageRegion(
								this.background,
								digitX,
								20,
								this.comboDigits[i] * 7,
								0,
								7,
								9,
								0, 20);
							digitX -= 6;
						}
					}

					// The target frame's x, and y 30, are kept in GameData so that getState can
					// hit test the target's icon rows and the outline below can find them.
					GameData.maxSpBase = (short) frameX;
					GameData.maxExpBase = 30;
					GameData.getInstance().networkClient.renderAt(g, GameData.maxSpBase, GameData.maxExpBase);
				} else if (GameData.getInstance().httpClient != null
					&& GameData.getInstance().httpClient.visible) {
					GameData.getInstance().httpClient.sprite.drawFrame(g, 0, 0, iconX, 15);
					drawBarBottom(g, 1, 1, barX, 17);
					drawBarTop(g, 1, 1, barX, 10);
				} else if (GameData.getInstance().bagSprite != null) {
					drawBarBottom(g, 1, 1, barX, 17);
					drawBarTop(g, 1, 1, barX, 10);
					GameData.getInstance().bagSprite.sprite.drawFrame(g, 0, 0, iconX, 15);
				} else if (GameData.getInstance().questTracker != null) {
					GameData.getInstance().questTracker.sprite.drawFrame(g, 0, 0, iconX, 15);
				}
			}

			if (this.selectedSlot < 0) {
				return;
			}
			g.setColor(0x2ECDF5);
			// slots 20 and up belong to the target panel on the right
			if (this.selectedSlot / 10 >= 2) {
				// Target slots grow leftward from maxSpBase. Slot 32 is column 2, row 1, drawn at
				// maxSpBase - 27, maxExpBase + 8.
				g.drawRect(
					GameData.maxSpBase
						- this.selectedSlot % 10 * 9 - 9,
					GameData.maxExpBase - 1
						+ (this.selectedSlot - 20) / 10 * 9,
					9, 9);
				return;
			}
			// Hero slots grow rightward. Slot 13 is column 3, row 1, drawn at maxHpBase + 46,
			// maxMpBase + 8.
			g.drawRect(
				GameData.maxHpBase - 1
					+ this.selectedSlot % 10 * 9 + this.shotCount,
				GameData.maxMpBase - 1 + this.selectedSlot / 10 * 9,
				9, 9);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws the cast bar and the time left as seconds and tenths. With no total time it only calls
	 * FontManager.release. For example, with an 80 px bar and 1500 of 3000 ms left, the fill is 80
	 * - 40 = 40 px and the text reads 1.5.
	 */
	private void drawTimer(Graphics g) {
		if (Hero.instance.castTimeTotal <= 0) {
			FontManager.getInstance();
			FontManager.release();
		} else {
			int x = (GameConfig.screenWidth - this.barWidth) / 2;
			// The bar is centred horizontally at 9/14 of the screen height.
			int y = GameConfig.screenHeight * 9 / 14;
			drawProgressBar(
				g,
				x,
				y,
				this.barWidth - Hero.instance.castRemaining * this.barWidth / Hero.instance.castTimeTotal,
				this.barWidth);
			int sec = Hero.instance.castRemaining / 1000;
			int dec = Hero.instance.castRemaining % 1000 / 100;
			int panelHeight = 4;
			int locationX = x;
			int locationY = y + 9;
			int num1 = dec;
			int num2 = sec;
			Graphics canvas = g;
			int num;
			StringBuffer buffer = new StringBuffer(Integer.toString(num2));
			// Each digit is a 3 by 5 cell from cursorImage at x = digit * 3, drawn on a 4 by 6
			// backing from offsets, and each advances 4 px.
			for (int i = 0; i < buffer.length(); i++) {
				num = buffer.charAt(i) - 48;
				canvas.drawRGB(
					GameData.getInstance().offsets,
					0, panelHeight,
					locationX,
					locationY - 1,
					panelHeight,
					panelHeight + 2, true);
				Painter.drawImageRegion(
					GameData.getInstance().cursorImage,
					locationX,
					locationY,
					num * 3, 0, 3,
					5, 0, 20);
				locationX += panelHeight;
			}

			// For a non-negative tenths value, the 1 px point at x 30 of the strip follows, then
			// the tenths digit.
			if (num1 >= 0) {
				// decimal point
				canvas.drawRGB(
					GameData.getInstance().offsets,
					0, panelHeight, locationX,
					locationY - 1, 1,
					panelHeight + 2, true);
				Painter.drawImageRegion(
					GameData.getInstance().cursorImage,
					locationX,
					locationY,
					10 * 3, 0, 1, 5, 0, 20);
				locationX++;
				StringBuffer decBuffer = new StringBuffer(Integer.toString(num1));

				for (int i = 0; i < decBuffer.length(); i++) {
					num = decBuffer.charAt(i) - 48;
					canvas.drawRGB(
						GameData.getInstance().offsets,
						0, panelHeight, locationX,
						locationY - 1,
						panelHeight,
						panelHeight + 2, true);
					Painter.drawImageRegion(
						GameData.getInstance().cursorImage,
						locationX,
						locationY,
						num * 3, 0, 3,
						5, 0, 20);
					locationX += panelHeight;
				}
			}

		}
	}

	/**
	 * Draws a bar h px wide with a w px fill in front, inside a 9 px tall frame one pixel larger
	 * on each side. w must be between 0 and h for the fill to stay inside the bar.
	 */
	public static void drawProgressBar(Graphics b, int x, int y, int w, int h) {
		b.setColor(0xFFFFFF);
		b.fillRect(x - 1, y - 1, h + 2, 9);
		b.setColor(0xC5A36A);
		b.fillRect(x, y, h, 6);
		b.setColor(0xC77705);
		b.drawLine(x, y, x + h - 1, y);
		b.setColor(0x87472A);
		b.drawLine(x, y + 1, x + h - 1, y + 1);
		b.setColor(0xFFA423);
		b.drawLine(x, y + 6, x + h - 1, y + 6);
		b.setColor(0x087CA2);
		b.drawLine(x, y + 1, x + w - 1, y + 1);
		b.setColor(0x58F7FD);
		b.fillRect(x, y + 2, w, 3);
		b.setColor(0x1BC2F9);
		b.drawLine(x, y + 5, x + w - 1, y + 5);
	}

	/**
	 * Draws the selection marker under a target. dirIdx 1 to 2 picks sequence 0, 3 to 4 picks 1, 5
	 * to 6 picks 2 and 7 or more picks 3; 0 or below draws nothing. The sequence is set only when
	 * it differs from the current one, and isStore selects the stall variant.
	 */
	private void drawAnimatedIcon(Graphics g, int wx, int wy, byte dirIdx, boolean isStore) {
		int sx = wx - GameData.getInstance().screenX;
		int sy = wy - GameData.getInstance().screenY;
		byte idx = dirIdx;
		if (dirIdx <= 0) {
			idx = -1;
		} else if (idx <= 2) {
			idx = 0;
		} else if (idx <= 4) {
			idx = 1;
		} else if (idx <= 6) {
			idx = 2;
		} else {
			idx = 3;
		}

		if (idx >= 0) {
			if (isStore) {
				if (GameData.getInstance().shopMenu.getSequence() != idx) {
					GameData.getInstance().shopMenu.setSequence(idx);
				}

				GameData.getInstance().shopMenu.draw(g, sx, sy);
			} else {
				if (GameData.getInstance().chatMenu.getSequence() != idx) {
					GameData.getInstance().chatMenu.setSequence(idx);
				}

				GameData.getInstance().chatMenu.draw(g, sx, sy);
			}
		}
	}


    /**
     * Centre of the first 32 px touch box in tickRound. While the hero has active items or is
     * blocked, a tap there calls handleSecondaryAction when buffer[2] is 2.
     */
    private int dropX;
    public byte viewType;
    public byte viewState;
    private int frameCount2;
    /**
     * Milliseconds of idle time toward the next advanceRound; reset after each round.
     */
    private int idleTimer;
    public boolean isOver;
    /**
     * State icon images keyed by Short icon id. loadStateImage fills it, getStateImage reads it
     * and show() empties it.
     */
    private Hashtable cache;
    /** Remaining duel time in ms. */
    private int duelTimeLeft;
    /** Countdown in ms before the duel starts. */
    private int duelStartCountdown;
    /** Interval in ms between duel time announcements. */
    private int duelDuration;
    private short flashTimer;
    /**
     * Set by setVisible. update handles input through tickSelection and tickRound only while this
     * holds.
     */
    private boolean running = false;

    /** Draws a red rectangle around the current target. */
    private void drawTargetMarker() {
        // The marker is drawn only while the hero is engaged and the screen is being touched. For
        // monster targets (kind 3) the box is extended 4 px.
        if (Hero.instance.engaged && GameCanvas.getInstance().touching) {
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
                if (GameData.getInstance().questTracker != null) {
                    drawMarker(GameData.getInstance().questTracker,
                            GameData.getInstance().questTracker.pixelX,
                            GameData.getInstance().questTracker.pixelY, yOff);
                }
            } else if (GameData.getInstance().scheduleByte == 4) {
                if (GameData.getInstance().bagSprite != null) {
                    drawMarker(GameData.getInstance().bagSprite,
                            GameData.getInstance().bagSprite.pixelX,
                            GameData.getInstance().bagSprite.pixelY, yOff);
                }
            }
        }
    }

    /**
     * Box around an actor: rangeMaxX wide and centred on its x, with its top rangeH - yOffset
     * above its y and a height of rangeH + yOffset. For example, width 20 and height 30 at screen
     * (100, 200) with yOffset 4 spans x 90 to 110 and y 174 to 208.
     */
    private static void drawMarker(data.Actor actor, int worldX, int worldY, int yOffset) {
        int sx = worldX - GameData.getInstance().screenX;
        int sy = worldY - GameData.getInstance().screenY;
        Painter.drawRect(sx - (actor.rangeMaxX >> 1), sy - actor.rangeH + yOffset, actor.rangeMaxX, actor.rangeH + yOffset, 0xFF0000);
    }

    /**
     * Pushes screenId, then opens OptionMenu on it with the type and options.
     */
    public static void sendDialog(byte type, String[] options, byte screenId) {
        ScreenManager.getInstance().pushScreen(screenId);
        OptionMenu.getInstance().open(screenId, type, options);
    }

    /**
     * Advances one frame: map animations, input, menu sprites, every registered object, target
     * cycling, timers, popups, the duel and the splash image. The whole body is in one try, so an
     * exception in a step without its own try skips the rest of that frame.
     */
    @Override
    public final void update(int elapsed) {
        try {
        TileMap tileMap = TileMap.getInstance();
        int mapElapsed = elapsed;
        // Route animation: on every second call, each routeTable row steps column 4 and wraps at
        // column 3. For example, with 4 in column 3 it runs 0, 1, 2, 3, 0.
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
                // Keys of 10000 or more are ignored. Coordinates are (column, row) and must fall
                // inside the drawn range.
                if (key.shortValue() < 10000
                        && coords[1] >= tileMap.drawRowStart && coords[1] <= tileMap.drawRowEnd
                        && coords[0] >= tileMap.drawColumnStart && coords[0] <= tileMap.drawColumnEnd
                        && tileMap.cursorAnimation != null) {
                    tileMap.cursorAnimation.advance();
                    break;
                }
            }
        }

        if (tileMap.highlightTime > 0 && !tileMap.highlightLoop) {
            tileMap.highlightTime -= mapElapsed;
            // A target that refreshTarget can no longer find ends the highlight at once.
            if (tileMap.targetKind != 0 && !tileMap.refreshTarget()) tileMap.highlightTime = -1;
            if (tileMap.highlightTime <= 0) {
                tileMap.targetKind = 0;
                tileMap.spriteId = 0;
                tileMap.highlightPixels = null;
            }
        }

        if (this.running) {
            GameData.getInstance();
            // tickSelection runs before the object loops, so the flags it sets decide which
            // candidate lists refreshEntry fills in this same frame.
            tickSelection();
            if (GameCanvas.getInstance().pointerEnabled && GameCanvas.getInstance().touching) {
                tickRound();
            }
        }

        if (this.mode == 1 && activeNpc != null) {
            this.activeNpc.advance();
        }

        // Each menu advances only while getSequence reports something other than -1.
        if (GameData.getInstance().shopMenu.getSequence() != -1) {
            GameData.getInstance().shopMenu.advance();
        }
        if (GameData.getInstance().chatMenu.getSequence() != -1) {
            GameData.getInstance().chatMenu.advance();
        }

        // Hero.engaged stays set only while the screen is touched.
        if (!GameCanvas.getInstance().touching) {
            Hero.instance.engaged = false;
        }

        this.animTick += elapsed;
        // Any time beyond 1000 ms is dropped, so with 300 ms frames busy2 is raised at 1200 ms,
        // then again 1200 ms later.
        if (this.animTick > 1000) {
            this.animTick = 0;
            this.busy2 = true;
        } else {
            this.busy2 = false;
        }
        // Lists are emptied before the loops below add this frame's candidates.
        clearPendingLists();
        try {
            if (GameData.getInstance().soundCache != null && !GameData.getInstance().soundCache.isEmpty()) {
                Enumeration elements;
                for (elements = GameData.getInstance().soundCache.elements(); elements.hasMoreElements(); ) {
                    QuestTracker client = (QuestTracker) elements.nextElement();
                    // Disabled trackers neither tick nor become candidates, and only active ones
                    // are offered as targets.
                    if (client.enabled) {
                        client.updateStates();
                        client.tick(elapsed);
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
                    // Only ready bags tick and become candidates.
                    if (client.ready) {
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

        Enumeration elements;
        // Players tick before updateStates, the reverse order of the other kinds.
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

        // Pets, FrameRenderers and NpcSprites are ticked but never offered as target candidates.
        if (GameData.getInstance().animCache != null && !GameData.getInstance().animCache.isEmpty()) {
            for (elements = GameData.getInstance().animCache.elements(); elements.hasMoreElements(); ) {
                Pet client = (Pet) elements.nextElement();
                if (client != null) {
                    client.updateStates();
                    client.tick(elapsed);
                }
            }
        }
        if (GameData.getInstance().spriteCache != null && !GameData.getInstance().spriteCache.isEmpty()) {
            for (elements = GameData.getInstance().spriteCache.elements(); elements.hasMoreElements(); ) {
                FrameRenderer client = (FrameRenderer) elements.nextElement();
                if (client != null) {
                    client.updateStates();
                    client.tick(elapsed);
                }
            }
        }
        if (GameData.getInstance().fontCache != null && !GameData.getInstance().fontCache.isEmpty()) {
            for (elements = GameData.getInstance().fontCache.elements(); elements.hasMoreElements(); ) {
                NpcSprite client = (NpcSprite) elements.nextElement();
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

        // advanceRound waits until the marked NPC is done and 15 s of idle time have passed with
        // no duel set.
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

        // dirty (`*`) and loaded (`#`) are one-shot and are cleared when consumed. autoAttack is
        // not cleared here, so it repeats every frame while it stays set.
        if (dirty) {
            // dirty takes the next entry after selectedIndex, with any score. loaded takes the
            // next entry whose score is exactly 1, which are kind 2 actors with hasMount. Both
            // wrap to the first entry when nothing follows. autoAttack picks the nearest entry
            // with a squared distance under 49.
            dirty = false;
            reserveList(listB, false);
            selectedIndex = findEntryIndex(listB, selectedIndex + 1, -1, -1, true);
            FontManager.getInstance();
            new StringBuffer("Sel: ").append(selectedIndex);
            FontManager.release();
        } else if (loaded) {
            loaded = false;
            reserveList(listB, false);
            selectedIndex = findEntryIndex(listB, selectedIndex + 1, 1, 1, true);
            FontManager.getInstance();
            new StringBuffer("Sel: ").append(selectedIndex);
            FontManager.release();
        } else if (autoAttack) {
            reserveList(listA, true);
            findEntryIndex(listA, 0, -1, -1, false);
        }
        // Once a second the hero checks that its target is still valid.
        if (busy2) {
            Hero.instance.validateTarget();
        }

        advanceClock(elapsed);
        // effectTimer runs first. bottomBarHeight counts down only once effectTimer is 0, and
        // shakeActive is cleared only once both are done.
        if (effectTimer > 0) {
            effectTimer -= elapsed;
            if (effectTimer <= 0) effectTimer = 0;
        } else if (bottomBarHeight > 0) {
            bottomBarHeight -= elapsed;
            if (bottomBarHeight <= 5000) this.shaking = false;
        } else {
            shakeActive = false;
        }

        releaseSkillbars();

        if (expPopups != null) {
            int en;
            // Each popup rises 6 px per frame and is marked -1 once past 5 font rows; the loop
            // stops at the first waiting popup. For example, with fontSize 12 a popup ends after
            // rising past 60 px.
            for (en = 0; en < expPopups.length && expPopups[en][2] != 0; en++) {
                if (expPopups[en][2] > 0) {
                    expPopups[en][2] += 6;
                    if (expPopups[en][2] > 5 * GameConfig.fontSize) {
                        if (en == expPopups.length - 1) {
                            // The last popup finished: drop them all
                            expPopups = null;
                            break;
                        }
                        expPopups[en][2] = -1;
                    }
                }
            }

            // The first waiting popup starts once the one before it has risen more than one font
            // row or finished, so popups stay at least a row apart.
            if (expPopups != null && en > 0 && en < expPopups.length && (expPopups[en - 1][2] > GameConfig.fontSize || expPopups[en - 1][2] == -1)) {
                expPopups[en][2] = 1;
            }
        }

        removeFinishedEffects();

        // Duel clock: both counters fall by 100 per update call, regardless of elapsed. Until
        // duelTicking, whole seconds of the start countdown are announced; at 0 the duel starts
        // and the opponent is marked alive. For example, startDuel(id, 10, 5, 60) announces 4, 3,
        // 2, 1, starts, then announces at 50 s, 40 s and so on down to 0.
        if (duelTimeLeft > 0) {
            duelStartCountdown -= 100;

            if (duelTicking) {
                duelTimeLeft -= 100;
                if (duelTimeLeft % duelDuration == 0) {
                    GameCanvas.getInstance().showToast("Th\u1eddi gian quy\u1ebft \u0111\u1ea5u c\u00f2n l\u1ea1i" + (duelTimeLeft / 1000) + " gi\u00e2y");
                }
            } else {
                if (duelStartCountdown <= 0) {
                    duelTicking = true;
                    duelStartCountdown = duelTimeLeft;
                    GameCanvas.getInstance().showToast("B\u1eaft \u0111\u1ea7u quy\u1ebft \u0111\u1ea5u");
                    GameCanvas.getInstance().showToast("Th\u1eddi gian quy\u1ebft \u0111\u1ea5u c\u00f2n l\u1ea1i" + ((duelTimeLeft / 1000) + 1) + " gi\u00e2y");

                    if (GameData.getInstance().menuCache != null) {
                        DuelEntry de = (DuelEntry) GameData.getInstance().menuCache.get(new Integer(duelTargetId));
                        if (de != null) {
                            de.alive = true;
                            if (duelTargetId == GameData.getInstance().scheduleIndex) {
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
            // With a pointer, cursorFloor counts frames after a tap move; at 4 the tap target row
            // is cleared.
            if (this.cursorFloor < 4) {
                this.cursorFloor++;
            } else if (this.cursorRow != -1) {
                this.cursorRow = -1;
            }
        }

        tickEffects();

        // lastSaveTime counts down in ms. splashImage, named by lastFrameTime, is loaded while a
        // whole second remains and dropped once less than 1000 ms is left.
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
            releaseRadarIcons();
        }
        } catch (Exception ignored) { ignored.printStackTrace(); }

    }

    /**
     * Empties the state icon cache and clears instance, so static helpers that go through instance
     * must not run until a new screen is built.
     */
    @Override
    public final void show() {
        if (cache != null) {
            cache.clear();
        }
        instance = null;
    }

    /**
     * Turns input handling in update on or off.
     */
    @Override
    public final void setVisible(boolean running) {
        this.running = running;
    }

    /**
     * Resets for a new battle or map. It ends the duel without a toast, clears the NPC round,
     * closes menus when layer6 is empty, closes the map overlay, resets the map, restores screens
     * and rebuilds the hero while keeping its pet.
     */
    public final void resetBattle() {
        endDuel(false);
        offsetY = 0;
        frameCount2 = 0;
        bonusLevel = 0;
        isOver = false;
        // Screen 7, the menu's current screen and screen 4 are shown, and screen 6 is pushed, only
        // when layer6 is empty.
        if (GameCanvas.getInstance().layer6 == null) {
            ScreenManager.getInstance().showScreen(7);
            if (GameCanvas.getInstance().layer3 != null) {
                ScreenManager.getInstance().showScreen((int) MenuScreen.getInstance().cursorIndex);
            }
            ScreenManager.getInstance().showScreen(4);
            ScreenManager.getInstance().pushScreen((byte) 6);
        }
        clearSelection();
        TileMap.instance.reset();
        ScreenManager.getInstance();
        ScreenManager.restore();
        // Hero state 5 also clears the resource cache.
        if (Hero.instance.stateId == 5) {
            ResourceLoader.clearCache();
            ResourceLoader.reset();
        }
        int i = 0;
        short s = 0;
        short s2 = 0;
        short s3 = 0;
        // The pet's role, picture, animation and mode are copied before resetHero, which drops
        // the pet. It is rebuilt only when picId is nonzero.
        if (Hero.instance.pet != null) {
            i = Hero.instance.pet.roleId;
            s = Hero.instance.pet.picId;
            s2 = Hero.instance.pet.animId;
            s3 = Hero.instance.pet.tickOffset2;
        }
        Hero.instance.resetHero();
        if (s != 0) {
            Hero.instance.restorePosition(i, s, s2, s3);
        }
        if (Hero.instance.buffStats == null && Hero.instance.debuffStats == null) {
            GameData.getInstance().yPositions = null;
        }
        // Team members get lastSave and bestTime set to -1, so drawMemberEntry hides both bars
        // until new values arrive.
        if (GameData.getInstance().inputBuffer != null) {
            for (byte k = 0; k < GameData.getInstance().inputBuffer.length; k++) {
                ((PlayerSettings) GameData.getInstance().pendingTasks.elementAt(GameData.getInstance().inputBuffer[k])).lastSave = -1;
                ((PlayerSettings) GameData.getInstance().pendingTasks.elementAt(GameData.getInstance().inputBuffer[k])).bestTime = -1;
            }
        }
    }

    /**
     * Opens the confirmation dialog for an action if checkAction lets it through; each action has
     * its own priority. Mode is reset to 0 first, and action 4 sets it back to 1 when accepted.
     */
    public final void handleAction(byte action) {
        mode = 0;
        switch (action) {
            case -21:
                // Action -21 at priority 3 shows promptText.
                if (checkAction(action, (byte) 3)) {
                    TradeWindow.getInstance().showMessage(action, GameData.getInstance().promptText, (byte) 2);
                }
                break;
            case 3:
                // Pick the item slot from the current target
                if (GameData.getInstance().networkClient != null) {
                    if (GameData.getInstance().networkClient.buffStats != null) {
                        selectedSlot = 20;
                    } else if (GameData.getInstance().networkClient.debuffStats != null) {
                        selectedSlot = 30;
                    } else if (Hero.instance.buffStats != null) {
                        selectedSlot = 0;
                    } else if (Hero.instance.debuffStats != null) {
                        selectedSlot = 10;
                    } else {
                        break;
                    }
                } else if (Hero.instance.buffStats != null) {
                    selectedSlot = 0;
                } else if (Hero.instance.debuffStats != null) {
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
                        ScreenManager.getInstance().showScreen((int) MenuScreen.getInstance().cursorIndex);
                    }
                    ScreenManager.getInstance().showScreen(5);
                    ScreenManager.getInstance().showScreen(8);
                    // Another player's offer (3601, which names him in title) keeps its own text.
                    if (title == null) {
                        GameData.lastLocation = "Bạn đã tử vong, muốn hồi sinh tại thành gần nhất？";
                    }
                    TradeWindow.getInstance().showMessage(action, GameData.lastLocation, (byte) 2);
                }
                break;
            case 16:
                // Action 16 at priority 2 names the destination when dirByte is 1.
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
                    petMsg.append(GameData.getInstance().tradeText);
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
                    // Action 9 at priority 3 clears the login retry state once its dialog is
                    // accepted.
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
                    // The destination name is transportNames at the hero's tileId.
                    String mapMsg = "Đến bản đồ " + TileMap.instance.transportNames[Hero.instance.tileId] + "？";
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
                    // Action 8 at priority 5 refreshes the open trade view instead of showing a
                    // message.
                    TradeWindow.getInstance().refreshView();
                }
                break;
        }
    }

    /**
     * Shows msg for an action at priority 1, after resetting mode to 0.
     */
    public final void showConfirm(byte action, String msg) {
        mode = 0;
        if (checkAction(action, (byte) 1)) {
            TradeWindow.getInstance().showMessage(action, msg, (byte) 2);
        }
    }

    /**
     * Same as checkAction.
     */
    public final boolean canShowDialog(byte action, byte priority) { return checkAction(action, priority); }

    /**
     * Decides whether a new dialog of this action and priority may take the dialog layer. With no
     * dialog open, it pushes screen 7 and wins. Against an open dialog, action 10 refuses
     * everything but 9. A higher priority replaces the open dialog, answering it first if its
     * priority is 2 or 3. An equal priority other than 2 or 3 replaces it. Otherwise, priorities 2
     * and 3 are answered at once and the rest are dropped.
     */
    public final boolean checkAction(byte action, byte priority) {
        // Actions 9, 8 and 6 first close the menu and screens 5 and 8, whatever the outcome.
        if (action == 9 || action == 8 || action == 6) {
            if (GameCanvas.getInstance().layer3 != null) {
                ScreenManager.getInstance().showScreen((int) MenuScreen.getInstance().cursorIndex);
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
            // For example, a priority 3 request while action 10 shows is answered with
            // handleAction(action, false) and refused.
            if (priority == 2 || priority == 3 || priority == 5) {
                handleAction(action, false);
            }
            return false;
        }
        // For example, an open priority 2 dialog meets priority 4: the old action is answered with
        // true and the new dialog takes its place.
        if (priority > currentPriority) {
            if (currentPriority == 2 || currentPriority == 3) {
                handleAction(currentAction, true);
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
            handleAction(action, false);
        }
        return false;
    }


    private byte blinkPeriod;

    /**
     * Sends the reply for an action. Action 9 asks for mode 6 when enabled and mode 8 when not.
     * Action 18 sends pet command 6 or 5 depending on hasPet, whatever enabled is. Actions 11, 12
     * and 13 send fixed requests, and other actions send nothing.
     */
    private static void handleAction(final byte i, final boolean enabled) {
        switch (i) {
            case 9: {
                if (enabled) {
                    PacketSender.instance.sendModeRequest((byte) 6, GameData.getInstance().tradePartnerId);
                    break;
                }
                PacketSender.instance.sendModeRequest((byte) 8, GameData.getInstance().tradePartnerId);
                break;
            }
            case 18: {
                if (GameData.getInstance().hasPet) {
                    PacketSender.instance.sendPetCommand((byte) 6, GameData.getInstance().frameDelay);
                    break;
                }
                PacketSender.instance.sendPetCommand((byte) 5, GameData.getInstance().frameDelay);
                break;
            }
            case 11: {
                PacketSender.instance.sendByteString((byte) 0);
                break;
            }
            case 12: {
                PacketSender.instance.sendByteInt6((byte) 0);
                break;
            }
            case 13: {
                PacketSender.instance.sendIntByte(GameData.getInstance().loadStep, (byte) 4);
                break;
            }
        }
    }



    // Draws the digits of a number from a sprite font; the style byte sets the digit spacing,
    // styles 3 and 4 also draw a sign frame in front of the number.
    public static void drawNumber(final Graphics graphics, final int number, final int x, final int y, final byte b, final Sprite digitFont) {
        // Digits start length * 7 px left of x. For example, 123 in style 1 starts 21 px left and
        // steps 19 px. Style 2 steps 16, and styles 3 and 4 step 12 after a sign frame placed 14
        // px further left.
        final StringBuffer sb = new StringBuffer(Integer.toString(number));
        int x2 = x - sb.length() * 7;
        if (3 == b || 4 == b) {
            digitFont.drawFrame(graphics, 10, 0, x2 - 14, y);
        }

        for (int i = 0; i < sb.length(); ++i) {
            digitFont.drawFrame(graphics, sb.charAt(i) - '0', 0, x2, y);
            if (2 == b) x2 += 16;
            else if (1 == b) x2 += 19;
            else if (3 == b || 4 == b) x2 += 12;
        }
    }

    public static void drawImageFrame(final Graphics graphics, final int n, final int n2, final int n3, final Sprite sprite) {
        sprite.drawFrame(graphics, n, 0, n2, n3);
    }

    /**
     * Draws a number with the small strip: each digit is a 3 by 5 cell at x = digit * 3 of
     * cursorImage, drawn on a 4 by 6 backing, 4 px apart.
     */
    public static void drawSmallNumber(final Graphics graphics, final int n, final int n2, final int n3) {
        final StringBuffer sb = new StringBuffer(Integer.toString(n));
        int n4 = n2;
        for (int i = 0; i < sb.length(); ++i) {
            final int n5 = sb.charAt(i) - '0';
            graphics.drawRGB(GameData.getInstance().offsets, 0, 4, n4, n3 - 1, 4, 6, true);
            Painter.drawImageRegion(GameData.getInstance().cursorImage, n4, n3, n5 * 3, 0, 3, 5, 0, 20);
            n4 += 4;
        }
    }

    /**
     * Draws frame d + 1 of digitFont, so key label 0 uses frame 1.
     */
    public final void drawIcon(Graphics g, int d, int x, int y) {
        this.digitFont.drawFrame(g, d + 1, 0, x, y);
    }

    // Splits a number into its decimal digits.
    public static byte[] nameForKey(final int n) {
        // For example, 305 gives {3, 0, 5}.
        final StringBuffer sb = new StringBuffer(Integer.toString(n));
        final byte[] array = new byte[sb.length()];
        for (int i = 0; i < array.length; ++i) {
            array[i] = (byte)(sb.charAt(i) - '0');
        }
        return array;
    }

    // Slot indices: 0-9 own buffs, 10-19 own debuffs, 20-29 and 30-39 the other side's buffs and debuffs.
    public final int moveCursor(byte dir) {
        // Moves selectedSlot and returns the new slot. Direction 1 goes from a debuff row to the
        // buff row above, 2 from a buff row to the debuff row below, 3 one icon left on screen and
        // 4 one icon right. Target rows are drawn right to left, so moving left there raises the
        // index. Moving right past the hero's rows, or left past the target's, jumps to the far
        // icon of the other side.
        switch (dir) {
            case 1: {
                // For example, slot 14 with three buffs goes to slot 2, the last buff; with five
                // buffs it moves to 4.
                if (this.selectedSlot >= 10 && this.selectedSlot < 20) {
                    if (Hero.instance.buffStats != null) {
                        if (this.selectedSlot - 10 > Hero.instance.buffStats.length - 1) {
                            this.selectedSlot = (byte)(Hero.instance.buffStats.length - 1);
                        }
                        else {
                            this.selectedSlot -= 10;
                        }
                    }
                    else if (GameData.getInstance().networkClient != null && GameData.getInstance().networkClient.buffStats != null) {
                        this.selectedSlot = (byte)(GameData.getInstance().networkClient.buffStats.length - 1 + 20);
                    }
                    break;
                }
                else if (this.selectedSlot >= 30) {
                    if (GameData.getInstance().networkClient != null && GameData.getInstance().networkClient.buffStats != null) {
                        if (this.selectedSlot - 30 > GameData.getInstance().networkClient.buffStats.length - 1) {
                            this.selectedSlot = (byte)(GameData.getInstance().networkClient.buffStats.length - 1 + 20);
                        }
                        else {
                            this.selectedSlot -= 10;
                        }
                    }
                    else if (Hero.instance.buffStats != null) {
                        this.selectedSlot = (byte)(Hero.instance.buffStats.length - 1);
                    }
                    break;
                }
                break;
            }
            case 2: {
                if (this.selectedSlot < 10) {
                    if (Hero.instance.debuffStats != null) {
                        if (this.selectedSlot > Hero.instance.debuffStats.length - 1) {
                            this.selectedSlot = (byte)(Hero.instance.debuffStats.length - 1 + 10);
                        }
                        else {
                            this.selectedSlot += 10;
                        }
                    }
                    else if (GameData.getInstance().networkClient != null && GameData.getInstance().networkClient.debuffStats != null) {
                        this.selectedSlot = (byte)(GameData.getInstance().networkClient.debuffStats.length - 1 + 30);
                    }
                    break;
                }
                else if (this.selectedSlot >= 20 && this.selectedSlot < 30) {
                    if (GameData.getInstance().networkClient != null && GameData.getInstance().networkClient.debuffStats != null) {
                        if (this.selectedSlot - 20 > GameData.getInstance().networkClient.debuffStats.length - 1) {
                            this.selectedSlot = (byte)(GameData.getInstance().networkClient.debuffStats.length - 1 + 30);
                        }
                        else {
                            this.selectedSlot += 10;
                        }
                    }
                    else if (Hero.instance.debuffStats != null) {
                        this.selectedSlot = (byte)(Hero.instance.debuffStats.length - 1 + 10);
                    }
                    break;
                }
                break;
            }
            case 3: {
                if (this.selectedSlot < 10) {
                    if (Hero.instance.buffStats != null && this.selectedSlot > 0) {
                        --this.selectedSlot;
                        break;
                    }
                    break;
                }
                else if (this.selectedSlot < 20) {
                    if (Hero.instance.debuffStats != null && this.selectedSlot % 10 > 0) {
                        --this.selectedSlot;
                        break;
                    }
                    break;
                }
                else if (this.selectedSlot < 30) {
                    if (GameData.getInstance().networkClient != null && GameData.getInstance().networkClient.buffStats != null && this.selectedSlot - 20 < GameData.getInstance().networkClient.buffStats.length - 1) {
                        ++this.selectedSlot;
                        break;
                    }
                    if (Hero.instance.buffStats != null) {
                        this.selectedSlot = (byte)(Hero.instance.buffStats.length - 1);
                        break;
                    }
                    if (Hero.instance.debuffStats != null) {
                        this.selectedSlot = (byte)(Hero.instance.debuffStats.length - 1 + 10);
                        break;
                    }
                    break;
                }
                else if (this.selectedSlot < 40) {
                    if (GameData.getInstance().networkClient != null && GameData.getInstance().networkClient.debuffStats != null && this.selectedSlot - 30 < GameData.getInstance().networkClient.debuffStats.length - 1) {
                        ++this.selectedSlot;
                        break;
                    }
                    if (Hero.instance.debuffStats != null) {
                        this.selectedSlot = (byte)(Hero.instance.debuffStats.length - 1 + 10);
                        break;
                    }
                    if (Hero.instance.buffStats != null) {
                        this.selectedSlot = (byte)(Hero.instance.buffStats.length - 1);
                        break;
                    }
                    break;
                }
                else {
                    break;
                }
            }
            case 4: {
                if (this.selectedSlot < 10) {
                    if (Hero.instance.buffStats != null && this.selectedSlot < Hero.instance.buffStats.length - 1) {
                        ++this.selectedSlot;
                        break;
                    }
                    if (GameData.getInstance().networkClient != null) {
                        if (GameData.getInstance().networkClient.buffStats != null) {
                            this.selectedSlot = (byte)(GameData.getInstance().networkClient.buffStats.length - 1 + 20);
                            break;
                        }
                        if (GameData.getInstance().networkClient.debuffStats != null) {
                            this.selectedSlot = (byte)(GameData.getInstance().networkClient.debuffStats.length - 1 + 30);
                            break;
                        }
                    }
                    break;
                }
                else if (this.selectedSlot < 20) {
                    if (Hero.instance.debuffStats != null && this.selectedSlot - 10 < Hero.instance.debuffStats.length - 1) {
                        ++this.selectedSlot;
                        break;
                    }
                    if (GameData.getInstance().networkClient != null) {
                        if (GameData.getInstance().networkClient.debuffStats != null) {
                            this.selectedSlot = (byte)(GameData.getInstance().networkClient.debuffStats.length - 1 + 30);
                            break;
                        }
                        if (GameData.getInstance().networkClient.buffStats != null) {
                            this.selectedSlot = (byte)(GameData.getInstance().networkClient.buffStats.length - 1 + 20);
                            break;
                        }
                    }
                    break;
                }
                else if (this.selectedSlot < 30) {
                    if (GameData.getInstance().networkClient != null && GameData.getInstance().networkClient.buffStats != null && this.selectedSlot % 10 > 0) {
                        --this.selectedSlot;
                        break;
                    }
                    break;
                }
                else if (this.selectedSlot < 40) {
                    if (GameData.getInstance().networkClient != null && GameData.getInstance().networkClient.debuffStats != null && this.selectedSlot % 10 > 0) {
                        --this.selectedSlot;
                        break;
                    }
                    break;
                }
                else {
                    break;
                }
            }
        }
        return this.selectedSlot;
    }

    private static boolean hasItemAt(final byte b) {
        // True when the index points at an existing icon: 0-9 and 10-19 check the hero's buffs and
        // debuffs, and 20-29 and 30-39 the target's.
        if (b < 10) {
            if (Hero.instance.buffStats != null && b < Hero.instance.buffStats.length) {
                return true;
            }
        }
        else if (b < 20) {
            if (Hero.instance.debuffStats != null && b - 10 < Hero.instance.debuffStats.length) {
                return true;
            }
        }
        else if (b < 30) {
            if (GameData.getInstance().networkClient != null && GameData.getInstance().networkClient.buffStats != null && b - 20 < GameData.getInstance().networkClient.buffStats.length) {
                return true;
            }
        }
        else if (b < 40 && GameData.getInstance().networkClient != null && GameData.getInstance().networkClient.debuffStats != null && b - 30 < GameData.getInstance().networkClient.debuffStats.length) {
            return true;
        }
        return false;
    }

    public static byte calcSwipeDirection(final byte b, final byte b2, final byte b3, final byte b4, final byte b5, final byte b6) {
        // Chooses a direction from the first box (b, b2, size b3) to the second (b4, b5, size b6).
        // sum2 adds the column differences over the box widths, and sum is the row difference
        // times the clamped b6. The larger magnitude wins: rows give 1 when b2 > b5, else 2;
        // columns give 4 when sum2 >= 0, else 3. For example, with sizes that clamp to 1, from (5,
        // 5) to (8, 5) sum2 is 3 and the result is 4.
        int sum = 0;
        int sum2 = 0;
        final byte clampOdd = Actor.clampOdd(b3);
        final byte clampOdd2 = Actor.clampOdd(b6);
        byte b7 = 0;
        byte b8 = (byte)(-clampOdd / 2);
        while (b7 < clampOdd) {
            byte b9 = (byte)(-clampOdd2 / 2);
            byte b10 = 0;
            while (b10 < clampOdd2) {
                if (b + b8 < b4 + b9) {
                    sum2 += b4 + b9 - (b + b8);
                }
                else if (b + b8 > b4 + b9) {
                    sum2 += b4 + b9 - (b + b8);
                }
                ++b10;
                ++b9;
            }
            if (b2 < b5) {
                sum = clampOdd2 * (b2 - b5);
            }
            else if (b2 > b5) {
                sum = clampOdd2 * (b2 - b5);
            }
            ++b7;
            ++b8;
        }
        if (Math.abs(sum) > Math.abs(sum2)) {
            if (sum > 0) {
                return 1;
            }
            return 2;
        }
        else {
            if (sum2 >= 0) {
                return 4;
            }
            return 3;
        }
    }

    // Returns the direction key opposite to the given one (first <-> fourth, second <-> third).
    private static int getOppositeSlot(final int n) {
        // Stays -1 when skillKeys is null or n matches none of the four keys.
        int result = -1;
        if (GameCanvas.getInstance().skillKeys != null) {
            if (n == GameCanvas.getInstance().skillKeys[0]) {
                result = GameCanvas.getInstance().skillKeys[3];
            }
            else if (n == GameCanvas.getInstance().skillKeys[1]) {
                result = GameCanvas.getInstance().skillKeys[2];
            }
            else if (n == GameCanvas.getInstance().skillKeys[2]) {
                result = GameCanvas.getInstance().skillKeys[1];
            }
            else if (n == GameCanvas.getInstance().skillKeys[3]) {
                result = GameCanvas.getInstance().skillKeys[0];
            }
        }
        return result;
    }

    /**
     * Does nothing for an empty index (-1) or while the hero keeps his stall open.
     */
    private void useSlot(final int n) {
        if (n == -1 || Hero.instance.locked) {
            return;
        }
        // Shortcut ids 1 to 4 step the hero in directions 1, 3, 4 and 2. This is the same order as
        // skillKeys 0 to 3 in tickSelection, so a held hotbar shortcut walks like a held key.
        byte b = (byte)(this.animFrame * 13 + n);
        if (GameData.getInstance().scoreTable[b][4] != 1) {
            return;
        }
        switch (GameData.getInstance().scoreTable[b][0]) {
            case 1: {
                moveStep((byte)1);
                break;
            }
            case 2: {
                moveStep((byte)3);
                break;
            }
            case 3: {
                moveStep((byte)4);
                break;
            }
            case 4: {
                moveStep((byte)2);
                break;
            }
        }
    }

    /**
     * Fires the slot at key position n on the current page. Items (kind 2) and skills (kind 3) go
     * to useSkillSlot with true or false, and shortcuts (kind 1) run their command by id. -1 does
     * nothing.
     */
    public final void activateSlot(final int n) {
        if (n == -1) {
            return;
        }
        byte b = (byte)(this.animFrame * 13 + n);
        if (GameData.getInstance().scoreTable[b][4] == 2) {
            Hero.instance.useSkillSlot(true, b);
        }
        else {
            if (GameData.getInstance().scoreTable[b][4] != 1) {
                if (GameData.getInstance().scoreTable[b][4] != 3) {
                    return;
                }
                final Hero instance = Hero.instance;
                final byte b2 = b;
                instance.useSkillSlot(false, b2);
            }
            else {
                switch (GameData.getInstance().scoreTable[b][0]) {
                    // Ids 25 and 26 set dirty and loaded. When this runs from tickSelection or
                    // tickRound, update uses them later in the same frame to cycle targets.
                    case 25:
                        dirty = true;
                        break;
                    case 26:
                        loaded = true;
                        break;
                    case 24:
                        // Id 24 flips flipFlag. Turning it on removes state 3; turning it off
                        // drops any networkClient target and adds state 3.
                        if (AccountStore.flipFlag = !AccountStore.flipFlag) {
                            removeState((short)3);
                            break;
                        }
                        if (GameData.getInstance().networkClient != null) Hero.instance.clearSelection();
                        addState((short)3);
                        break;
                    case 19:
                        // Id 19 needs a guild name: it opens the panel and sends the request, or
                        // shows a toast when there is no guild.
                        if (Hero.instance.guild != null && !Hero.instance.guild.equals("")) {
                            GameCanvas.getInstance().setPanelOpen(true);
                            PacketSender.instance.sendSwitchAction((byte)1, (byte)1, 1);
                            break;
                        }
                        GameCanvas.getInstance().showToast("Bạn chưa gia nhập bang nào");
                        break;
                    case 17:
                        openPrompt((byte)35, "Đội ngũ");
                        return;
                    case 16:
                        openPrompt((byte)(-7), "Thông tin nhân vật");
                        return;
                    case 15:
                        // Id 15 copies rowHeight into layerByte before opening the equipment
                        // prompt.
                        GameData.getInstance().layerByte = GameData.getInstance().rowHeight;
                        openPrompt((byte)10, "Trang bị");
                        GameCanvas.getInstance().setPanelOpen(true);
                        PacketSender.instance.sendEquipAction((byte)1, (byte)0, 0);
                        return;
                    case 14:
                        openPrompt((byte)63, "Nhiệm vụ");
                        return;
                    case 9:
                        // Id 9 steps tabIndex through 0 to 4.
                        AccountStore.tabIndex = (byte)((++AccountStore.tabIndex < 5) ? AccountStore.tabIndex : 0);
                        break;
                    case 6:
                        ScreenManager.getInstance().showScreen((byte)3);
                        MenuScreen.getInstance().enterState((byte)42, "Cuộc trò chuyện");
                        MenuScreen.getInstance().dirty2 = true;
                        MenuScreen.getInstance().refreshChatCount();
                        break;
                    case 5:
                        ComposeForm.getInstance().buildScreen((byte)40);
                        return;
                    case 8:
                        startMenu();
                        return;
                    case 18:
                        GameData.getInstance().worldId = 1;
                        openPrompt((byte)(-31), ComposeForm.friendLabel);
                        return;
                    case 22:
                        GameCanvas.getInstance().setPanelOpen(true);
                        PacketSender.sendCode23814();
                        openPrompt((byte)(-36), "Hộp thư");
                        break;
                }
            }
        }
    }

    /**
     * Mode 1 routes later ticks to the map-key branch of tickSelection. When isSameKind holds for
     * mapId, the map opens directly. Otherwise it is requested from the server and screen 4 opens
     * while the panel waits.
     */
    public final void startMenu() {
        this.mode = 1;
        this.mapMode = 1;
        if (isSameKind((byte)1, (byte) TileMap.instance.mapId)) {
            openMap();
        }
        else {
            GameCanvas.getInstance().setPanelOpen(true);
            PacketSender.instance.sendMultiByteInt((byte)0, TileMap.instance.areaId, (byte) TileMap.instance.mapId, 0);
            GameScreen.instance.handleAction((byte)4);
        }
    }

    /**
     * Reads input for this frame. The three target flags start false each frame. autoAttack is
     * raised while auto fight is on, targetMode is 1, and neither a duel nor GameConfig.isBusy
     * holds.
     */
    private void tickSelection() {
        this.autoAttack = false;
        this.dirty = false;
        this.loaded = false;
        if (AccountStore.autoFight && Hero.instance.targetMode == 1 && !GameScreen.instance.busy && !GameConfig.isBusy) {
            this.autoAttack = true;
        }
        switch (this.mode) {
            case 1: {
                // Map mode: a soft key that fires runs its action and resets its style, one that
                // is only down shows the pressed style, and a held direction key pans the map.
                if (GameCanvas.getInstance().isKeyFired(65536) || GameCanvas.getInstance().isKeyFired(262144)) {
                    handleAction(65536);
                    GameCanvas.getInstance().leftStyle = 0;
                    return;
                }
                if (GameCanvas.getInstance().isKeyDown(65536) || GameCanvas.getInstance().isKeyDown(262144)) {
                    GameCanvas.getInstance().leftStyle = 1;
                    return;
                }
                if (GameCanvas.getInstance().isKeyFired(131072)) {
                    handleAction(131072);
                    GameCanvas.getInstance().rightStyle = 0;
                    return;
                }
                if (GameCanvas.getInstance().isKeyDown(131072)) {
                    GameCanvas.getInstance().rightStyle = 1;
                    return;
                }
                // skillKeys 0 to 3 map to directions 1, 3, 4 and 2, or -1 when none is held.
                final byte b = (byte)(GameCanvas.getInstance().isKeyHeld(GameCanvas.getInstance().skillKeys[0]) ? 1 : (GameCanvas.getInstance().isKeyHeld(GameCanvas.getInstance().skillKeys[1]) ? 3 : (GameCanvas.getInstance().isKeyHeld(GameCanvas.getInstance().skillKeys[2]) ? 4 : ((byte)(GameCanvas.getInstance().isKeyHeld(GameCanvas.getInstance().skillKeys[3]) ? 2 : -1)))));
                if (b != -1) {
                    handleAction((int) b);
                    return;
                }
                break;
            }
            case 0: {
                // World mode: movement first, then the soft keys, then number keys and hotbar
                // slots. autoMoved ends the frame after a step.
                boolean autoMoved = false;
                // Movement input is read only while input is enabled and no stall is open.
                if (Hero.instance.inputEnabled && !Hero.instance.locked) {
                    // With autoTarget on in targetMode 1, a direction key held longer than
                    // lastSaveTime latches: retreating is set and retreatTimer keeps that key. The
                    // walking branch below then keeps stepping in that direction after the key is
                    // released.
                    if (AccountStore.autoTarget) {
                        if (Hero.instance.targetMode == 1) {
                            for (int i = 0; i < GameCanvas.getInstance().skillKeys.length; ++i) {
                                if (GameCanvas.getInstance().isKeyHeldFor(GameCanvas.getInstance().skillKeys[i], Hero.instance.lastSaveTime)) {
                                    Hero.instance.retreating = true;
                                    Hero.instance.retreatTimer = GameCanvas.getInstance().skillKeys[i];
                                    break;
                                }
                            }
                        }
                        else {
                            Hero.instance.retreating = false;
                            Hero.instance.retreatTimer = -1;
                        }
                    }
                    // While latched, pressing the opposite key releases the latch and ends the
                    // frame. Holding another key that is not the opposite moves the latch to that
                    // key.
                    if (AccountStore.autoTarget && Hero.instance.retreating) {
                        for (int i = 0; i < GameCanvas.getInstance().skillKeys.length; ++i) {
                            if ((GameCanvas.getInstance().skillKeys[i] & getOppositeSlot(Hero.instance.retreatTimer)) != 0x0) {
                                if (GameCanvas.getInstance().isKeyDown(GameCanvas.getInstance().skillKeys[i]) || GameCanvas.getInstance().isKeyHeld(GameCanvas.getInstance().skillKeys[i]) || GameCanvas.getInstance().isKeyFired(GameCanvas.getInstance().skillKeys[i])) {
                                    new StringBuffer("Remove Keep:").append(Hero.instance.retreatTimer);
                                    Hero.instance.retreating = false;
                                    Hero.instance.retreatTimer = -1;
                                    return;
                                }
                            }
                            else {
                                if (!GameCanvas.getInstance().isKeyHeld(GameCanvas.getInstance().skillKeys[i])) {
                                    continue;
                                }
                                if ((GameCanvas.getInstance().skillKeys[i] & getOppositeSlot(Hero.instance.retreatTimer)) != 0x0) {
                                    new StringBuffer("Remove Keep:").append(Hero.instance.retreatTimer);
                                    Hero.instance.retreating = false;
                                    Hero.instance.retreatTimer = -1;
                                    return;
                                }
                                Hero.instance.retreatTimer = GameCanvas.getInstance().skillKeys[i];
                                break;
                            }
                        }
                    }
                    if (GameCanvas.getInstance().isKeyHeld(GameCanvas.getInstance().skillKeys[0]) || (Hero.instance.retreating && Hero.instance.retreatTimer == GameCanvas.getInstance().skillKeys[0])) {
                        moveStep((byte)1);
                        autoMoved = true;
                    }
                    else if (GameCanvas.getInstance().isKeyHeld(GameCanvas.getInstance().skillKeys[1]) || (Hero.instance.retreating && Hero.instance.retreatTimer == GameCanvas.getInstance().skillKeys[1])) {
                        moveStep((byte)3);
                        autoMoved = true;
                    }
                    else if (GameCanvas.getInstance().isKeyHeld(GameCanvas.getInstance().skillKeys[2]) || (Hero.instance.retreating && Hero.instance.retreatTimer == GameCanvas.getInstance().skillKeys[2])) {
                        moveStep((byte)4);
                        autoMoved = true;
                    }
                    else if (GameCanvas.getInstance().isKeyHeld(GameCanvas.getInstance().skillKeys[3]) || (Hero.instance.retreating && Hero.instance.retreatTimer == GameCanvas.getInstance().skillKeys[3])) {
                        moveStep((byte)2);
                        autoMoved = true;
                    }
                }
                if (autoMoved) {
                    return;
                }
                // Key 131072 fires handleSecondaryAction, and while it is only down the style
                // shows pressed.
                if (GameCanvas.getInstance().isKeyFired(131072)) {
                    GameCanvas.getInstance().rightStyle = 0;
                    Hero.instance.handleSecondaryAction();
                    return;
                }
                if (GameCanvas.getInstance().isKeyDown(131072)) {
                    GameCanvas.getInstance().rightStyle = 1;
                    return;
                }
                // While action menu -30 is open, either soft key is handled as a menu action.
                if (GameCanvas.getInstance().isKeyFired(65536) || GameCanvas.getInstance().isKeyFired(262144)) {
                    if (isActive(-30)) {
                        Hero.instance.handleMenuAction();
                        return;
                    }
                    // Key 65536 opens action menu -30 with a fresh message queue when in world
                    // mode and not in a stall; otherwise it is handled as a menu action.
                    if (GameCanvas.getInstance().isKeyFired(65536)) {
                        if (GameScreen.instance.mode == 0 && !Hero.instance.locked) {
                            GameData.getInstance().messageQueue = new Vector<>(1, 1);
                            ScreenManager.getInstance().showScreen((byte)4);
                            ActionMenu.getInstance().open((byte)(-30));
                            return;
                        }
                        Hero.instance.handleMenuAction();
                        return;
                    }
                    else if (GameCanvas.getInstance().isKeyFired(262144)) {
                        // Key 262144 acts on the target when one is set, and otherwise cycles
                        // targets.
                        if (GameData.getInstance().scheduleByte != 0) {
                            Hero.instance.handleMenuAction();
                            return;
                        }
                        dirty = true;
                        return;
                    }
                }
                else {
                    // Other keys: 2048 cycles targets, 512 flips the hotbar page, 1024 cycles
                    // score 1 targets, and 1 opens chat. Otherwise the pressed slot fires once and
                    // a held slot may step.
                    if (GameCanvas.getInstance().isKeyDown(2048) || (GameCanvas.getInstance().isKeyFired(262144) && GameData.getInstance().scheduleIndex <= 0)) {
                        dirty = true;
                        return;
                    }
                    if (GameCanvas.getInstance().isKeyDown(512)) {
                        advanceAnimation();
                        return;
                    }
                    if (GameCanvas.getInstance().isKeyDown(1024)) {
                        loaded = true;
                        return;
                    }
                    if (GameCanvas.getInstance().isKeyDown(1)) {
                        ScreenManager.getInstance().showScreen((byte)3);
                        MenuScreen.getInstance().enterState((byte)42, "Cuộc trò chuyện");
                        MenuScreen.getInstance().dirty2 = true;
                        MenuScreen.getInstance().refreshChatCount();
                        return;
                    }
                    activateSlot((int)GameCanvas.getInstance().getPressedIndex());
                    useSlot(GameCanvas.getInstance().getHeldIndex());
                    return;
                }
                break;
            }
        }
    }




    private boolean autoRequested = false;

    /**
     * Marker frame, 0 to 7, chosen from the direction of the last tap move.
     */
    private int lastIndex;

    /**
     * X centre of the hold toggle's touch box.
     */
    private int dragXPos;

    private int dropY;

    /**
     * Slope of the last tap relative to the hero; 999999 is used for a tap straight above or
     * below.
     */
    private float angle;

    /**
     * Walks the hero to a tile by path finding. It refuses unless the hero is busy or in
     * actionState 1 and not blocked. With canMove it clears queued moves, queues each step of the
     * found path and stores the target in moveDir and forcedDir. Returns true only when a path was
     * found.
     */
    public static boolean findPath(byte targetX, byte targetY) {
        boolean result = false;
        if (!Hero.instance.busy && Hero.instance.actionState != 1 || Hero.instance.blocked) {
            instance.showMessage("Không thể tìm đường");
        } else if (Hero.instance.canMove) {
            Hero.instance.removeQueued((byte) 1);
            PathFinder finder;
            byte[] path;
            if ((path = (finder = new PathFinder(Hero.instance.tileX, Hero.instance.tileY, targetX, targetY, (byte) 0, (byte) 0)).findPath()) != null) {
                Hero.instance.autoMode = true;
                Hero.instance.moveDir = targetX;
                Hero.instance.forcedDir = targetY;
                for (int idx = 0; idx < path.length; idx++) {
                    Hero.instance.setStateSimple((byte) 1, path[idx]);
                }
                result = true;
            }
        } else {
            instance.showMessage("Không thể tìm đường");
        }
        return result;
    }

    /**
     * Toggles the hotbar page between 0 and 1.
     */
    public final void advanceAnimation() {
        animFrame++;
        if (animFrame > 1) {
            animFrame = 0;
        }
    }

    /**
     * Map overlay input: 65536 confirms, 131072 goes back, and 1 to 4 pan the cursor.
     */
    private void handleAction(int action) {
        if (action == 65536) {
            // On the first map, a selected point opens option menu 8 with the map menu items.
            if (mapMode == 1 && selectedPoint != -1) {
                ScreenManager.getInstance().switchTo((byte) 8);
                sendDialog((byte) -4, UiConstants.mapMenuItems, (byte) 8);
                return;
            }
            // On the second map, a selected point switches to the first map. If scale already
            // matches, the map opens at once. Otherwise it is requested with the point index + 1
            // while the loading dialog (action 4) shows.
            if (mapMode == 2 && selectedPoint != -1) {
                mode = 1;
                mapMode = 1;
                if (isSameKind((byte) 1, (byte) scale)) {
                    openMap();
                    return;
                }
                GameCanvas.getInstance().setPanelOpen(true);
                PacketSender packetSender = PacketSender.instance;
                byte nextIndex = (byte) (selectedPoint + 1);
                PacketSender.sendMultiByteInt((byte) 5, TileMap.instance.areaId, nextIndex, 0);
                instance.handleAction((byte) 4);
                return;
            }
        } else if (action == 131072) {
            // Back: the first map closes the overlay, and the second returns to the first.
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
            // The area map (mode 1, from 10775) pans within worldMapWidth/worldMapHeight, and the
            // world map (mode 2, from 10784) within areaMapWidth/areaMapHeight.
            short limitX = 0;
            short limitY = 0;
            if (mapMode == 1) {
                limitX = TileMap.instance.worldMapWidth;
                limitY = TileMap.instance.worldMapHeight;
            } else if (mapMode == 2) {
                limitX = TileMap.instance.areaMapWidth;
                limitY = TileMap.instance.areaMapHeight;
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
            // Directions 3 and 4 move x by 10, and 1 and 2 move y. Each axis moves only when the
            // result stays between 0 and the map size, so a cursor at x 5 does not move left.
            if (dir == 3) {
                dx = -10;
            } else if (dir == 4) {
                dx = 10;
            } else if (dir == 1) {
                dy = -10;
            } else if (dir == 2) {
                dy = 10;
            }
            if (pos[0] + dx >= 0 && pos[0] + dx <= maxX) {
                pos[0] += dx;
                moved = 1;
            }
            if (pos[1] + dy >= 0 && pos[1] + dy <= maxY) {
                pos[1] += dy;
                moved = 1;
            }
            if (moved != 0) {
                TileMap.instance.clampView(pos[0], pos[1], maxX, maxY);
            }
            TileMap map2 = TileMap.instance;
            byte hit;
            // After moving, the point findHit reports becomes selected and its label is shown;
            // findHit gets 25 here and 10 for taps. With no point, the tooltip is dropped and
            // scale becomes -1.
            if ((hit = (byte) TileMap.findHit(this.cellMap, this.anchorPos, (byte) 25)) != -1) {
                if (hit != selectedPoint) {
                    selectedPoint = hit;
                    scale = mapPointIds[selectedPoint];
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
            if (imageLoader != null) {
                imageLoader.setShown(false);
                imageLoader = null;
            }
            selectedPoint = -1;
            scale = -1;
            setColor(0, 100, 2);
        }
    }

    public final void showWorldMap() { openMap(); }

    /**
     * Opens the map given by mapMode. It loads the flag and hotspot images once, loads the map
     * picture, and points cellMap, mapPointIds and labels at that map's TileMap arrays. Then it
     * selects the current map or area, centres the view on it and shows its label.
     */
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
            TileMap.instance.mapAnimation = ResourceLoader.loadSprite(3, new StringBuffer("AreaMap/").append(TileMap.instance.worldMapX).toString(),
                    String.valueOf(TileMap.instance.worldMapX), String.valueOf(TileMap.instance.worldMapY), "ingame");
            cellMap = TileMap.instance.portalPositions;
            mapPointIds = TileMap.instance.portalMapIds;
            labels = TileMap.instance.portalNames;
            String layerName = TileMap.instance.worldMapName;
            selectedPoint = -1;
            int idx = 0;
            // This selects the point whose id equals mapId. If none matches, point 0 is used
            // with lastSelectedPoint -1, so mapPointIds must not be empty.
            while (idx < mapPointIds.length) {
                if (mapPointIds[idx] != TileMap.instance.mapId) {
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
            TileMap.instance.clampView(cellMap[selectedPoint][0], cellMap[selectedPoint][1], TileMap.instance.worldMapWidth, TileMap.instance.worldMapHeight);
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
            TileMap.instance.overlayAnimation = ResourceLoader.loadSprite(3, new StringBuffer("WorldMap/").append(TileMap.instance.areaMapX).toString(),
                    String.valueOf(TileMap.instance.areaMapX), String.valueOf(TileMap.instance.areaMapY), "ingame");
            cellMap = TileMap.instance.areaPositions;
            mapPointIds = TileMap.instance.areaIndexes;
            labels = TileMap.instance.areaNames;
            String stateName = TileMap.instance.areaMapName;
            selectedPoint = -1;
            int idx = 0;
            while (idx < mapPointIds.length) {
                // The world map selects the point whose id equals areaId, with the same fallback
                // to point 0.
                if (mapPointIds[idx] != TileMap.instance.areaId) {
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
            TileMap.instance.clampView(cellMap[selectedPoint][0], cellMap[selectedPoint][1], TileMap.instance.areaMapWidth, TileMap.instance.areaMapHeight);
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

    /**
     * Steps the hero one tile. With an empty queue it queues the step. While a found path runs, it
     * cancels the path and steps instead. With other queued moves nothing is added, and with
     * canMove false a message is shown.
     */
    private static void moveStep(byte dir) {
        if (Hero.instance.canMove) {
            if (Hero.instance.actionQueue.size() <= 0) {
                Hero.instance.setStateSimple((byte) 1, dir);
                return;
            }
            if (Hero.instance.autoMode) {
                Hero.instance.autoMode = false;
                Hero.instance.removeQueued((byte) 1);
                Hero.instance.setStateSimple((byte) 1, dir);
                return;
            }
        } else {
            instance.showMessage("Không thể di chuyển");
        }
    }

    /**
     * Closes the map overlay: closes layer 3, drops both map pictures, the hotspot images and the
     * tooltip, returns to world mode and refreshes the button values through updateAutoSkill.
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
            // Kind 1 is true only when value equals both mapId and a nonzero maxRow while
            // animating. Kind 2 ignores value, and other kinds are always false.
            if (value == TileMap.instance.mapId && TileMap.instance.animating && TileMap.instance.maxRow != 0 && value == TileMap.instance.maxRow) {
                result = true;
            }
        } else if (kind == 2 && TileMap.instance.overlayVisible) {
            result = true;
        }
        return result;
    }

    /**
     * Loads an image from path once per id into hudCache. A failed load is not stored, so it is
     * tried again on the next call.
     */
    public static void cacheImage(short id, String path) {
        if (GameData.getInstance().hudCache == null) {
            GameData.getInstance().hudCache = new Hashtable<>();
        }
        Image image;
        if (!GameData.getInstance().hudCache.containsKey(new Integer(id)) && (image = ResourceLoader.loadImage(String.valueOf(id), path)) != null) {
            GameData.getInstance().hudCache.put(new Integer(id), image);
        }
    }

    /**
     * Returns the cached image, or portraitImage when none is cached.
     */
    public static Image getCachedImage(int id) {
        Image image = null;
        if (GameData.getInstance().hudCache != null && GameData.getInstance().hudCache.containsKey(new Integer(id))) {
            image = (Image) GameData.getInstance().hudCache.get(new Integer(id));
        }
        if (image == null) {
            image = GameData.getInstance().portraitImage;
        }
        return image;
    }

    /**
     * Touch input for this frame. World mode checks boxes in order and stops at the first hit: two
     * action boxes, the bottom buttons, the page toggle, the hotbar, then the top area for state
     * icons or tap-to-move. Map mode handles the soft buttons, the hotbar map shortcut, map taps
     * and hotspots.
     */
    private void tickRound() {
        switch (mode) {
            case 0:
                // The first two boxes are consumed only while the hero has active items or is
                // blocked; otherwise the checks below run.
                if (GameData.getInstance().activeCount <= 0 && !Hero.instance.blocked || !GameCanvas.getInstance().consumeTouchIn(dropX - 16, dropY - 16, 32, 32)) {
                    if (GameData.getInstance().activeCount <= 0 && !Hero.instance.blocked || !GameCanvas.getInstance().consumeTouchIn(gridW - 16, gridH - 16, 32, 32)) {
                        if (GameCanvas.getInstance().consumeTouchIn(homeX - 16, bottomY - 16, 32, 32)) {
                            GameCanvas.getInstance().rightStyle = 1;
                            GameCanvas.getInstance().rightStyle = 0;
                            Hero.instance.handleSecondaryAction();
                            return;
                        }
                        if (GameCanvas.getInstance().consumeTouchIn(dialogX - 16, bottomRowY - 16, 32, 32)) {
                            autoRequested = true;
                            return;
                        }
                        if (GameCanvas.getInstance().consumeTouchIn(lastItemRef - 16, bottomRowY - 16, 32, 32)) {
                            ScreenManager.getInstance().switchTo((byte) 3);
                            MenuScreen.getInstance().enterState((byte) 42, "Cuộc trò chuyện");
                            MenuScreen.getInstance().chatOpen = true;
                            MenuScreen.getInstance().refreshList();
                            return;
                        }
                        if (GameCanvas.getInstance().consumeTouchIn(dragXPos - 16, bottomY - 16, 32, 32)) {
                            holding = !holding;
                            return;
                        }
                        // Page toggle box, 26 by 27 at baseX + 165, ignored while holding.
                        if (!holding && GameCanvas.getInstance().consumeTouchIn(baseX - 11 + 176, GameConfig.heightShort - GameConfig.padding - 27, 26, 27)) {
                            advanceAnimation();
                            return;
                        }
                        // A tap on the hotbar picks a slot in 22 px steps, and taps right of the
                        // toggle are moved 26 px left first. For example, with baseX 32 and a tap
                        // at x 70: (70 - 32 + 11) / 22 = 2.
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
                        // Taps in the upper area first try the state icons; a hit opens that
                        // icon's info at priority 1.
                        if (GameCanvas.getInstance().hitY <= GameConfig.tokenShort) {
                            byte state;
                            if ((state = getState()) != -1) {
                                if (checkAction((byte) 3, (byte) 1)) {
                                    TradeWindow.getInstance().showItemInfo(state);
                                    return;
                                }
                                break;
                            }
                            GameScreen self = this;
                            byte[] path;
                            // A tap on a cell first tries to attack a player there if the cell is
                            // in view. A pending target then replaces the tapped cell, and the
                            // hero walks to it if canMove holds.
                            if ((Hero.instance.busy || Hero.instance.actionState == 1) && !Hero.instance.blocked && (path = GameCanvas.getInstance().getHitCell(true)) != null) {
                                boolean handled = false;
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
                                            long n = moveStepCounter;
                                            n += 1;
                                            moveStepCounter = n;
                                            GameScreen self2 = self;
                                            int tapX = GameCanvas.getInstance().hitX;
                                            int tapY = GameCanvas.getInstance().hitY;
                                            int targetScreenX = Hero.instance.pixelX - GameData.getInstance().screenX;
                                            // The marker frame is chosen by the slope of the tap
                                            // from a point 1 px above the hero.
                                            int targetScreenY = Hero.instance.pixelY - GameData.getInstance().screenY - 16 + 15;
                                            // slope of the tap relative to the hero picks the marker frame,
                                            // alternating between two frames per direction on each tap
                                            if (tapX == targetScreenX) {
                                                self2.angle = 999999.0F;
                                            } else {
                                                self2.angle = (float) (tapY - targetScreenY) / (tapX - targetScreenX);
                                            }
                                            // Slopes from -1 to 1 count as horizontal: frames 4-5
                                            // to the left and 6-7 to the right. Steeper taps use
                                            // 2-3 below and 0-1 above. For example, a tap 30 px
                                            // right and 10 px below gives a slope of 0.33 and
                                            // frame 6 or 7.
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
                                            // isLoading marks a walk toward a pending target;
                                            // isBusy then keeps auto attack off in tickSelection.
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
                // In map mode, only a hotbar slot whose shortcutSlots row is kind 1 with id 8
                // acts, and it confirms as 65536 does.
                if (GameCanvas.getInstance().consumeTouchIn(boss, GameConfig.heightShort - iconSize + hudY, 9 * itemWidth, 22)) {
                    byte cell = (byte) ((GameCanvas.getInstance().hitX - boss) / itemWidth);
                    if (GameData.getInstance().shortcutSlots[GameCanvas.getInstance().skillMap[cell] + 13 * animFrame][4] == 1
                            && GameData.getInstance().shortcutSlots[GameCanvas.getInstance().skillMap[cell] + 13 * animFrame][0] == 8) {
                        handleAction(65536);
                        return;
                    }
                    break;
                }
                // A tap anywhere moves the cursor to the tap position in map pixels. A point found
                // there becomes selected, and a tap on the already selected point confirms it.
                if (cellMap != null && GameCanvas.getInstance().consumeTouchIn(0, 0, GameConfig.screenWidth, GameConfig.heightShort)) {
                    anchorPos[0] = (short) (GameCanvas.getInstance().hitX + GameData.getInstance().targetX);
                    anchorPos[1] = (short) (GameCanvas.getInstance().hitY + GameData.getInstance().targetY);
                    TileMap map = TileMap.instance;
                    byte pick = (byte) TileMap.findHit(cellMap, anchorPos, (byte) 10);
                    short limitX = 0;
                    short limitY = 0;
                    if (mapMode == 1) {
                        limitX = TileMap.instance.worldMapWidth;
                        limitY = TileMap.instance.worldMapHeight;
                    } else if (mapMode == 2) {
                        limitX = TileMap.instance.areaMapWidth;
                        limitY = TileMap.instance.areaMapHeight;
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
                // Each touched hotspot rectangle sends the action code from its column 4.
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
     * Slides the hotbar 8 px per frame: down to itemWidth + padding + 5 while holding, and back to
     * 0 otherwise. For example, itemWidth 22 and padding 20 give 47.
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

    /**
     * Draws the overlay text while shakeActive holds, and otherwise resets fadeStep.
     */
    private void drawOverlay(Graphics graphics) {
        if (this.shakeActive) {
            TextLayout2.getInstance().draw(graphics);
            fadeStep = TextLayout2.getInstance().scrolledRows;
            return;
        }
        boolean shaking = this.shakeActive;
        fadeStep = 0;
    }

    public final void showGain(int amount, int kind) { addExpText(amount, kind); }

    public final void addExpText(int amount, int kind) {
        // only the very first entry starts with a visible offset
        if (this.expPopups == null) {
            this.expPopups = new int[1][3];
            this.expPopups[0][2] = 1;
        } else {
            // Each gain grows the array by one row, and later rows wait at rise 0 until update
            // starts them.
            int[][] expPopups = this.expPopups;
            this.expPopups = new int[expPopups.length + 1][3];
            System.arraycopy(expPopups, 0, this.expPopups, 0, expPopups.length);
        }
        this.expPopups[this.expPopups.length - 1][0] = amount;
        this.expPopups[this.expPopups.length - 1][1] = kind;
    }

    /**
     * Draws each risen popup above and to the right of the hero. In the right quarter of the map
     * it moves left and passes 24 instead of 20 as the last drawShadowText argument.
     */
    private void drawExpTexts(Graphics graphics) {
        int x = Hero.instance.pixelX - GameData.getInstance().screenX + 30;
        int y = Hero.instance.pixelY - GameData.getInstance().screenY;
        int lineStep = 20;
        if (Hero.instance.tileX > TileMap.instance.columns * 3 / 4) {
            x = Hero.instance.pixelX - GameData.getInstance().screenX - 10;
            lineStep = 24;
        }
        for (int idx = 0; idx < expPopups.length; idx++) {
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

    public final void showToast(String text) { showMessage(text); }

    public final void showMessage(String text) {
        // a new message is queued only when none is showing
        if (effects.isEmpty()) {
            // The message starts at y scrollY, -20 by default.
            effects.addElement(new FloatingText((byte) 5, (byte) 13, text, 0, scrollY));
            cleared = true;
        }
    }

    /**
     * Places the current message beside the hero: to the left with 24 when facing 4, to the right
     * with 20 otherwise.
     */
    private void drawMessages(Graphics graphics) {
        int offsetX = 0;
        int offsetY = 0;
        int baseY = Hero.instance.pixelY - GameData.getInstance().screenY + 12;
        byte facing = Hero.instance.facing;
        GameScreen self = this;
        byte slot = this.centerSlot;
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


	/**
	 * The ten newest wrapped chat lines; each TextSegment carries its colour in size.
	 */
	private Vector chatLines;
	
	/**
	 * Drops finished messages. The index advances only past kept ones, so a removal does not skip
	 * the next message.
	 */
	private void removeFinishedEffects() {
		if(this.effects != null) {
			int index = 0;
			while(index < this.effects.size()) {
				if(((FloatingText)this.effects.elementAt(index)).update()) {
					index++;
				} else {
					this.effects.removeElementAt(index);
					this.cleared = false;
				}
			}

		}
	}
	public final void addFloatingText(String msg, byte type) { addChatMessage(msg, type); }

	/**
	 * Adds a system message. Types 1, 2, 3 and 4 pick colours and any other type uses 0. The text
	 * is wrapped to the screen width, kept among the ten newest lines, and also stored whole in
	 * guildList.
	 */
	public final void addChatMessage(String msg, byte type) {
		int color = 0;
		switch(type) {
		case 0:
			break;
		case 1:
			color = 16711680;
			break;
		case 4:
			color = 255;
			break;
		case 2:
			color = 5642007;
			break;
		case 3:
			color = 91905;
		}

		String[] lines = TextPager.wrapText(msg, GameConfig.screenWidth);
		TextSegment richLine;
		if(this.chatLines == null) {
			this.chatLines = new Vector<>(1, 1);
		}
		byte lineIndex;
		for(lineIndex = 0; lineIndex < lines.length; ++lineIndex) {
			richLine = new TextSegment();
			richLine.size = color;
			richLine.text = lines[lineIndex];
			this.chatLines.addElement(richLine);
		}

		// keep only the newest 10 lines
		lineIndex = (byte)(this.chatLines.size() - 10);
		// For example, 12 lines after adding leaves 2 to remove from the front.
		for(byte i = 0; i < lineIndex; ++i) {
			this.chatLines.removeElementAt(0);
		}

		if(GameData.getInstance().guildList == null) {
			GameData.getInstance().guildList = new Vector<>(1, 1);
		}

		// guildList keeps the unwrapped message as a String, as rankList does: the history's
		// tab 8 draws it as plain text.
		GameData.getInstance().guildList.addElement(msg);
		// At most one element is removed per call, which keeps the size capped at playerRank
		// because each call adds exactly one.
		if(GameData.getInstance().guildList.size() > GameConfig.playerRank) {
			GameData.getInstance().guildList.removeElementAt(0);
		}

		if(GameCanvas.getInstance().layer3 != null) {
			GameCanvas.getInstance().setPanelOpen(false);
			// When the panel closes while the stats screen is in state 42, its chat count is
			// refreshed before onMessageAdded runs with code 20.
			if(MenuScreen.getInstance().getPanelType() == 42) {
				MenuScreen.getInstance().dirty2 = false;
				MenuScreen.getInstance().refreshChatCount();
				MenuScreen.getInstance().onMessageAdded((byte)20);
			}
		}

	}
	/**
	 * Queues a script packet for the menu and opens the menu state its type needs. isDragging is
	 * false while this runs and is set true afterwards, even when an exception was caught.
	 */
	public final void handlePacket(ScriptData packet) {
		try {
			GameData.getInstance().isDragging = false;
			if(packet.count != 200000 && packet.count != 700000) {
				this.lastResult = 0;
			}

			byte lastType;
			if(GameData.getInstance().bulletList == null) {
				GameData.getInstance().bulletList = new Vector<>(1, 1);
			} else {
				// a pending dialog packet is replaced by the new one
				if((lastType = ((ScriptData)GameData.getInstance().bulletList.elementAt(GameData.getInstance().bulletList.size() - 1)).type) == 12 || lastType == 13 || lastType == 16 || lastType == 17 || lastType == 15 || lastType == -12 || lastType == 14 || lastType == 22) {
					GameData.getInstance().bulletList.removeElementAt(GameData.getInstance().bulletList.size() - 1);
				}
			}

			GameData.getInstance().bulletList.addElement(packet);
			MenuScreen.getInstance().resetState3();
			switch(packet.type) {
			case -12:
				MenuScreen.getInstance().enterState((byte)-113, MenuScreen.getInstance().title2);
				MenuScreen.getInstance().refreshList((byte)-113);
				break;
			case 0:
				break;
			default:
				// Any type not listed sends useSlot(0, 0, 0), wherever default stands in the
				// switch.
				PacketSender.instance.useSlot((short)0, (short)0, 0);
				break;
			case 10:
				MenuScreen.getInstance().nextDialog();
				break;
			case 16: {
				MenuScreen.getInstance().enterState((byte)-47, MenuScreen.getInstance().title2);
				MenuScreen stats = MenuScreen.getInstance();
				// The letters are counted and the panel gets its commands (B's reloadMails), as a
				// tap on a letter does.
				stats.selectCurrent();
				break;
			}
			case 15:
				MenuScreen.getInstance().enterState((byte)-127, MenuScreen.getInstance().title2);
				MenuScreen.getInstance().layoutPage((short)0);
				MenuScreen.getInstance().state = 0;
				break;
			case 17:
				MenuScreen.getInstance().enterState((byte)-44, GameData.getInstance().userName);
				GameData.getInstance().touchMode = 3;
				break;
			case 23:
				GameData.getInstance().password = packet.text;
				GameData.getInstance().avatarData = packet.bytes;
				GameData.getInstance().serverNames = packet.items;
				ComposeForm.getInstance().buildScreen((byte)21);
				break;
			case 12:
				MenuScreen.getInstance().enterState((byte)-46, MenuScreen.getInstance().title2);
				MenuScreen.getInstance().showList();
				break;
			case 13:
				if(MenuScreen.getInstance().awaitingSend) {
					MenuScreen.getInstance().enterState((byte)31, "Gửi sò qua thư");
				} else {
					// flagC values 10 and 21 to 25 use state -43; others use -39.
					if(packet.flagC != 10 && packet.flagC != 21 && packet.flagC != 22 && packet.flagC != 23 && packet.flagC != 24 && packet.flagC != 25) {
						MenuScreen.getInstance().enterState((byte)-39, GameData.getInstance().userName);
					} else {
						MenuScreen.getInstance().enterState((byte)-43, GameData.getInstance().userName);
					}
				}
				break;
			case 11:
			case 14:
			case 22:
				// Types 11, 14 and 22 advance the dialog. While a send is awaited, they also send
				// useSlot and return to state 31.
				if(MenuScreen.getInstance().awaitingSend) {
					MenuScreen.getInstance().nextDialog();
					PacketSender.instance.useSlot((short)0, (short)0, 0);
					MenuScreen.getInstance().enterState((byte)31, "Gửi sò qua thư");
				} else {
					MenuScreen.getInstance().enterState((byte)1, GameData.getInstance().userName);
					MenuScreen.getInstance().nextDialog();
				}

				MenuScreen.getInstance().resetState3();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		GameData.getInstance().isDragging = true;
	}
	
	public static Npc findNpc(int id) { return findItemById(id); }

	/**
	 * Looks an NPC up by role id while holding the effectCache lock; effectCache must not be null.
	 */
	public static Npc findItemById(int id) {
		synchronized(GameData.getInstance().effectCache) {
			return (Npc) GameData.getInstance().effectCache.get(new Integer(id));
		}
	}

	/**
	 * Rolls once. With bonusLevel 3 there is a 30 percent chance, and a target from 0 to 2 then
	 * picks the eligible NPC (one with a description and infoState 0) at that position in table
	 * order. That NPC gets infoState 1 and its id goes into offsetY. With fewer eligible NPCs than
	 * the target, nothing is marked.
	 */
	private void advanceRound() {
		Random rand = new Random();
		int roll;
		byte target;
		if((roll = Math.abs(rand.nextInt()) % 100) < this.bonusLevel * 10) {
			target = (byte)(Math.abs(rand.nextInt()) % this.bonusLevel);
			byte count = 0;
			if(GameData.getInstance().effectCache != null && !GameData.getInstance().effectCache.isEmpty()) {
				Enumeration e = GameData.getInstance().effectCache.elements();
				while(e.hasMoreElements()) {
					Npc npc;
					if((npc = (Npc)e.nextElement()).description != null && npc.infoState == 0) {
						if(count >= target) {
							npc.infoState = 1;
							this.offsetY = npc.roleId;
							return;
						}
						count++;
					}
				}

			}
		}
	}
	/**
	 * True only when an httpClient target exists, scheduleIndex equals index and lastResult equals
	 * result.
	 */
	public final boolean isCurrentTarget(int index, int result) {
		return (GameData.getInstance().httpClient == null) ? false : ((GameData.getInstance().scheduleIndex != index) ? false : (this.lastResult == result));
	}

	/**
	 * False while MenuScreen has no instance.
	 */
	public static boolean isPlayerState(int state) {
		return MenuScreen.instance == null ? false : MenuScreen.getInstance().getPanelType() == state;
	}

	/**
	 * False while layer4 is empty.
	 */
	public static boolean isActive(int id) {
		return GameCanvas.getInstance().layer4 == null ? false : ActionMenu.getInstance().menuType == id;
	}

	/**
	 * Puts an item from pendingOrders into a hotbar slot. Its previous slot and the target slot
	 * are cleared, and the row gets the id, a zero cooldown, the pool index and kind 2. The badge
	 * is loaded and the server is told with code 2.
	 */
	public final void setSlotItem(int poolIndex, byte slotIndex) {
		UnitData unit = (UnitData)GameData.getInstance().pendingOrders.elementAt(poolIndex);
		int id = unit.index;
		short icon = unit.offset;
		String itemName = unit.name;
		if(unit.group != -1) {
			clearSlot(unit.group);
		}

		clearSlot(slotIndex);
		GameData.getInstance().scoreTable[slotIndex][0] = id;
		GameData.getInstance().scoreTable[slotIndex][1] = 0;
		GameData.getInstance().scoreTable[slotIndex][2] = 0;
		if(poolIndex != -1) {
			GameData.getInstance().scoreTable[slotIndex][3] = poolIndex;
		}

		GameData.getInstance().levelTable[slotIndex] = icon;
		GameData.getInstance().badgeImages[slotIndex] = ResourceLoader.loadImage(String.valueOf(icon), ScreenManager.getDisplayType());
		GameData.getInstance().titleNames[slotIndex] = itemName;
		GameData.getInstance().scoreTable[slotIndex][4] = 2;
		unit.group = slotIndex;
		PacketSender.sendByteIntByte((byte)2, unit.index, slotIndex);
	}

	/**
	 * Puts a skill into a slot unless it is already there. Its old slot is cleared. The target
	 * slot is cleared too when it holds an item or, in panels 36, 38 or 39, a skill. The row gets
	 * kind 3 and the server is told with code 3.
	 */
	public final void setSlotSkill(Integer channelKey, byte slotIndex) {
		SaveData save;
		if((save = (SaveData)GameData.getInstance().eventTable.get(channelKey)).param9 != slotIndex) {
			int id = save.seed;
			short icon = save.width;
			String name = save.job;
			if(save.param9 != -1) {
				clearSlot(save.param9);
			}

			if(GameData.getInstance().scoreTable[slotIndex][4] == 2 || GameData.getInstance().scoreTable[slotIndex][4] == 3 && (isPlayerState(36) || isPlayerState(38) || isPlayerState(39))) {
				clearSlot(slotIndex);
			}

			GameData.getInstance().scoreTable[slotIndex][0] = id;
			GameData.getInstance().scoreTable[slotIndex][1] = 0;
			GameData.getInstance().scoreTable[slotIndex][2] = 0;
			GameData.getInstance().scoreTable[slotIndex][3] = 0;
			if(icon != -1) {
				GameData.getInstance().levelTable[slotIndex] = icon;
				GameData.getInstance().badgeImages[slotIndex] = ResourceLoader.loadImage(String.valueOf(icon), ScreenManager.getDisplayType());
			}

			GameData.getInstance().titleNames[slotIndex] = name;
			GameData.getInstance().scoreTable[slotIndex][4] = 3;
			save.param9 = slotIndex;
			PacketSender.sendByteIntByte((byte)3, save.seed, slotIndex);
		}
	}
	/**
	 * Puts a shortcut into a slot and tells the server with code 1.
	 */
	public final void assignSlot(byte slotIndex, byte skillId) {
		assignSlot2(slotIndex, skillId);
		PacketSender.sendByteIntByte((byte)1, skillId, slotIndex);
	}
	/**
	 * Loads a state icon from states once per id; a failed load is not stored.
	 */
	public final void loadStateImage(short iconId) {
		Image image;
		if(cache == null) {
			cache = new Hashtable<>(1);
		}
		if(!instance.cache.containsKey(new Short(iconId)) && (image = ResourceLoader.loadImage(String.valueOf(iconId), "states")) != null) {
			instance.cache.put(new Short(iconId), image);
		}

	}
	public static Image getBuffIcon(short buffId) { return getStateImage(buffId); }

	/**
	 * Returns the cached icon or null. instance and its cache must exist, which loadStateImage
	 * ensures.
	 */
	public static Image getStateImage(short buffId) {
		Image img = null;
		if(instance.cache.containsKey(new Short(buffId))) {
			img = (Image)instance.cache.get(new Short(buffId));
		}

		return img;
	}
	/**
	 * Adds a state by index. levelSizes maps the index to an icon id, a duplicate id is ignored,
	 * and the icon is loaded.
	 */
	public final void addState(short stateIndex) {
		short buffId = UiConstants.levelSizes[stateIndex];
		if(this.buffIds == null) {
			this.buffIds = new short[]{buffId};
		} else {
			for(int i = 0; i < this.buffIds.length; ++i) {
				if(this.buffIds[i] == buffId) {
					return;
				}
			}

			// state 5 is shown first, all others are appended
			if(stateIndex == 5) {
				short[] old = this.buffIds;
				this.buffIds = new short[old.length + 1];
				System.arraycopy(old, 0, this.buffIds, 1, old.length);
				this.buffIds[0] = buffId;
			} else {
				short[] old = this.buffIds;
				this.buffIds = new short[old.length + 1];
				System.arraycopy(old, 0, this.buffIds, 0, old.length);
				this.buffIds[this.buffIds.length - 1] = buffId;
			}
		}

		loadStateImage(buffId);
	}
	/**
	 * Removes a state's icon id by copying around it, so {4, 7, 9} without 7 gives {4, 9}, and
	 * drops the cached icon.
	 */
	public final void removeState(short stateIndex) {
		short buffId = UiConstants.levelSizes[stateIndex];
		if(buffIds != null) {
			if(buffIds.length == 1 && buffIds[0] == buffId) {
				buffIds = null;
			} else {
				for(int i = 0; i < buffIds.length; ++i) {
					if(buffIds[i] == buffId) {
						short[] old = buffIds;
						buffIds = new short[buffIds.length - 1];
						if(i != 0) {
							System.arraycopy(old, 0, buffIds, 0, i);
						}

						if(i != old.length - 1) {
							System.arraycopy(old, i + 1, buffIds, i, old.length - i - 1);
						}

						// drop the cached icon of the removed state
						short iconId = buffId;
						if(cache == null) {
							cache = new Hashtable<>(1);
						}

						if(cache != null && instance.cache.containsKey(new Short(iconId))) {
							ResourceLoader.loadImage(String.valueOf(iconId), "states");
							instance.cache.remove(new Short(iconId));
						}
						break;
					}
				}

			}
		}
	}
	/**
	 * Starts a skill's cooldown. The first skill slot with this id gets its remaining time set to
	 * the total. When that slot's column 3 group is nonzero, every skill slot in the group with
	 * the same id does too. The shared 1500 ms cooldown starts in every case.
	 */
	public static void startSlotCooldown(int id) {
		byte slot = 0;

		while(true) {
			if(slot < 26) {
				if(GameData.getInstance().scoreTable[slot][4] != 3 || GameData.getInstance().scoreTable[slot][0] != id) {
					++slot;
					continue;
				}

				GameData.getInstance().scoreTable[slot][1] = GameData.getInstance().scoreTable[slot][2];
				if(GameData.getInstance().scoreTable[slot][3] != 0) {
					for(byte other = 0; other < 26; ++other) {
						if(GameData.getInstance().scoreTable[other][4] == 3 && GameData.getInstance().scoreTable[other][3] == GameData.getInstance().scoreTable[slot][3] && GameData.getInstance().scoreTable[other][0] == id) {
							GameData.getInstance().scoreTable[other][1] = GameData.getInstance().scoreTable[other][2];
						}
					}
				}
			}

			Hero.instance.cooldownLeft = 1500;
			return;
		}
	}
	/**
	 * 7445: the server times a hotbar entry (slot kind, ms already run, total ms, id): every slot
	 * of that kind holding the id shows the cooldown that is left.
	 */
	public final void startTimer(byte kind, int elapsed, int total, short id) {
		for(byte slot = 0; slot < 26; ++slot) {
			int[] entry = GameData.getInstance().scoreTable[slot];
			// For example, 2000 ms elapsed of a 5000 ms total leaves 3000 ms in column 1.
			if(entry[4] == kind && entry[0] == id) {
				entry[2] = total;
				entry[1] = total - elapsed;
			}
		}
	}
	/**
	 * Ends a skill's cooldown. When its group is nonzero, every skill slot in that group is
	 * cleared, whatever its id.
	 */
	public static void clearSlotCooldown(int id) {
		byte slot = 0;

		while(true) {
			if(slot < 26) {
				if(GameData.getInstance().scoreTable[slot][4] != 3 || GameData.getInstance().scoreTable[slot][0] != id) {
					++slot;
					continue;
				}

				GameData.getInstance().scoreTable[slot][1] = 0;
				if(GameData.getInstance().scoreTable[slot][3] != 0) {
					for(byte other = 0; other < 26; ++other) {
						if(GameData.getInstance().scoreTable[other][4] == 3 && GameData.getInstance().scoreTable[other][3] == GameData.getInstance().scoreTable[slot][3]) {
							GameData.getInstance().scoreTable[other][1] = 0;
						}
					}
				}
			}

			return;
		}
	}
	/**
	 * Starts an item's cooldown. When its rate group is nonzero, every item in that group starts
	 * too; group 0 means no group.
	 */
	public static void startItemCooldown(int id) {
		short group = 0;

		int i;
		UnitData item;
		for(i = 0; i < GameData.getInstance().pendingOrders.size(); ++i) {
			if((item = (UnitData)GameData.getInstance().pendingOrders.elementAt(i)).index == id) {
				group = item.rate;
				item.timer = item.cooldown;
				break;
			}
		}

		if(group != 0) {
			for(i = 0; i < GameData.getInstance().pendingOrders.size(); ++i) {
				if((item = (UnitData)GameData.getInstance().pendingOrders.elementAt(i)).rate == group) {
					item.timer = item.cooldown;
				}
			}
		}

	}
	/**
	 * Ends an item's cooldown, and that of every item in its rate group when the group is nonzero.
	 */
	public static void clearItemCooldown(int id) {
		short group = 0;

		int i;
		UnitData item;
		for(i = 0; i < GameData.getInstance().pendingOrders.size(); ++i) {
			if((item = (UnitData)GameData.getInstance().pendingOrders.elementAt(i)).index == id) {
				group = item.rate;
				item.timer = 0;
				break;
			}
		}

		if(group != 0) {
			for(i = 0; i < GameData.getInstance().pendingOrders.size(); ++i) {
				if((item = (UnitData)GameData.getInstance().pendingOrders.elementAt(i)).rate == group) {
					item.timer = 0;
				}
			}
		}

	}
	/**
	 * Inserts a task so pendingTasks stays sorted by quality, after any entries of equal quality.
	 * For example, qualities {1, 2, 2, 5} and a new 2 insert at index 3. Nothing happens while the
	 * list is null.
	 */
	public static void addQuest(PlayerSettings quest) {
		if(GameData.getInstance().pendingTasks != null) {
			byte insertAt = 0;

			// keep the list sorted by quality
			for(byte i = 0; i < GameData.getInstance().pendingTasks.size() && ((PlayerSettings)GameData.getInstance().pendingTasks.elementAt(i)).quality <= quest.quality; ++i) {
				++insertAt;
			}

			GameData.getInstance().pendingTasks.insertElementAt(quest, insertAt);
		}

	}
	/**
	 * Sets changed on the first player whose nick equals questName.
	 */
	public static void setTaskVisible(String questName, boolean visible) {
		Enumeration entries = GameData.getInstance().menuCache.elements();

		while(entries.hasMoreElements()) {
			DuelEntry entry = (DuelEntry)entries.nextElement();
			if(questName.equals(entry.nick)) {
				entry.changed = visible;
				break;
			}
		}

	}
	/**
	 * Rebuilds inputBuffer from the pendingTasks entries that are not the hero and share the
	 * hero's stance. It then copies each matching player's hp and mp values into that task.
	 * pendingTasks must hold at most four such entries, the size of questIds.
	 */
	public static void refreshQuestList() {
		byte count = 0;
		byte[] questIds = new byte[4];
		byte i;
		if(GameData.getInstance().pendingTasks != null) {
			for(i = 0; i < GameData.getInstance().pendingTasks.size(); ++i) {
				String playerName = ((PlayerSettings)GameData.getInstance().pendingTasks.elementAt(i)).name;
				byte quality = ((PlayerSettings)GameData.getInstance().pendingTasks.elementAt(i)).quality;
				if(!playerName.equals(Hero.instance.nick) && quality == Hero.instance.stance) {
					questIds[count] = i;
					count++;
				}
			}
		}

		if(count != -1) {
			GameData.getInstance().inputBuffer = new byte[count];

			for(i = 0; i < count; ++i) {
				GameData.getInstance().inputBuffer[i] = questIds[i];
			}

			for(i = 0; i < GameData.getInstance().inputBuffer.length; ++i) {
				PlayerSettings quest = (PlayerSettings)GameData.getInstance().pendingTasks.elementAt(GameData.getInstance().inputBuffer[i]);
				Enumeration entries = GameData.getInstance().menuCache.elements();

				while(entries.hasMoreElements()) {
					Actor actor;
					if((actor = (DuelEntry)entries.nextElement()).nick.equals(quest.name)) {
						// debug marks a player whose hpMax is 0.
						if(actor.hpMax == 0) {
							quest.debug = true;
						} else {
							quest.debug = false;
						}

						quest.lastSave = actor.hpMax;
						quest.bestScore = actor.mpMax;
						quest.bestTime = actor.hp;
						quest.lives = actor.mp;
					}
				}
			}

		} else {
			GameData.getInstance().inputBuffer = null;
		}
	}
	/**
	 * Sets a team member's progress from a player update. A limit of -1 keeps the old maximum, and
	 * progress is clamped to the maximum: 120 with limit 100 stores 100. Progress 0 sets debug.
	 */
	public static void updateQuestProgress(DuelEntry entry, int progress, int limit) {
		if(entry != null && GameData.getInstance().inputBuffer != null) {
			for(byte i = 0; i < GameData.getInstance().inputBuffer.length; ++i) {
				byte taskIndex = GameData.getInstance().inputBuffer[i];
				PlayerSettings quest;
				if((quest = (PlayerSettings)GameData.getInstance().pendingTasks.elementAt(taskIndex)).name.equals(entry.nick) && quest.quality == Hero.instance.stance) {
					if(progress == 0) {
						quest.debug = true;
					} else {
						quest.debug = false;
					}

					quest.lastSave = progress;
					if(limit != -1) {
						quest.bestScore = limit;
					}

					if(quest.bestScore != -1 && quest.lastSave > quest.bestScore) {
						quest.lastSave = quest.bestScore;
					}

					entry.changed = true;
					break;
				}
			}

		}
	}
	/**
	 * Same as updateQuestProgress for the second bar, with bestTime clamped to lives.
	 */
	public static void updateQuestLimit(DuelEntry entry, int progress, int limit) {
		if(entry != null && GameData.getInstance().inputBuffer != null) {
			for(byte i = 0; i < GameData.getInstance().inputBuffer.length; ++i) {
				byte taskIndex = GameData.getInstance().inputBuffer[i];
				PlayerSettings quest;
				if((quest = (PlayerSettings)GameData.getInstance().pendingTasks.elementAt(taskIndex)).name.equals(entry.nick) && quest.quality == Hero.instance.stance) {
					quest.bestTime = progress;
					if(limit != -1) {
						quest.lives = limit;
					}

					if(quest.lives != -1 && quest.bestTime > quest.lives) {
						quest.bestTime = quest.lives;
					}

					entry.changed = true;
					break;
				}
			}

		}
	}
	public static void updateQuestById(int id, int progress, int limit) {
		byte i = 0;

		while(true) {
			// inputBuffer is read without a null check, so refreshQuestList must have run first.
			// Only the first task with that id is updated.
			if(i < GameData.getInstance().inputBuffer.length) {
				byte taskIndex = GameData.getInstance().inputBuffer[i];
				PlayerSettings quest;
				if((quest = (PlayerSettings)GameData.getInstance().pendingTasks.elementAt(taskIndex)).id != id) {
					++i;
					continue;
				}

				if(progress == 0) {
					quest.debug = true;
				} else {
					quest.debug = false;
				}

				quest.lastSave = progress;
				if(limit != -1) {
					quest.bestScore = limit;
				}

				if(quest.bestScore != -1 && quest.lastSave > quest.bestScore) {
					quest.lastSave = quest.bestScore;
				}
			}

			return;
		}
	}
	/**
	 * Same as updateQuestById for the second bar; inputBuffer must be set.
	 */
	public static void updateQuestLimitById(int id, int progress, int limit) {
		byte i = 0;

		while(true) {
			if(i < GameData.getInstance().inputBuffer.length) {
				byte taskIndex = GameData.getInstance().inputBuffer[i];
				PlayerSettings quest;
				if((quest = (PlayerSettings)GameData.getInstance().pendingTasks.elementAt(taskIndex)).id != id) {
					++i;
					continue;
				}

				quest.bestTime = progress;
				if(limit != -1) {
					quest.lives = limit;
				}

				if(quest.lives != -1 && quest.bestTime > quest.lives) {
					quest.bestTime = quest.lives;
				}
			}

			return;
		}
	}
	/**
	 * Adds state 0 when any playerStats entry is at 20 percent or less (spawnX * 100 / spawnY),
	 * for example 19 of 100; otherwise removes it. spawnY must not be 0.
	 */
	public final void checkHealthLow() {
		Enumeration e = GameData.getInstance().playerStats.elements();
		while(e.hasMoreElements()) {
			SaveData data;
			if((data = (SaveData)e.nextElement()).spawnX * 100 / data.spawnY <= 20) {
				addState((short) 0);
				return;
			}
		}

		removeState((short) 0);
	}
	/**
	 * Sets the button values for the current target through setColor, and only in world mode. With
	 * no target, buffer[0] is kept. Each target kind then picks the values according to its state.
	 */
	public final void updateAutoSkill() {
		if(this.mode != 0) {
			;
		} else if(GameData.getInstance().scheduleIndex < 0) {
			if(!Hero.instance.locked) {
				this.setColor(this.buffer[0], 100, 3);
			} else {
				this.setColor(this.buffer[0], 1, 3);
			}
		} else if(GameData.getInstance().scheduleByte == 1) {
			if(GameData.getInstance().httpClient.aplaying) {
				if(GameData.getInstance().httpClient.hasMount && GameData.getInstance().httpClient.showTask) {
					Npc target = GameData.getInstance().httpClient;
					this.setColor(0, 17, 2);
				} else {
					this.setColor(0, 100, 2);
				}
			} else {
				this.setColor(0, 7, 2);
			}
		} else if (GameData.getInstance().scheduleByte == 4) {
			if(GameData.getInstance().bagSprite.ready) {
				this.setColor(0, 14, 2);
			} else {
				this.setColor(0, 100, 2);
			}
		} else if(GameData.getInstance().scheduleByte == 5) {
			if(GameData.getInstance().questTracker.hasTask) {
				if(GameData.getInstance().questTracker.taskStage == 0) {
					this.setColor(0, 4, 2);
				} else {
					this.setColor(0, 14, 2);
				}
			}
		} else if(!GameData.getInstance().networkClient.alive) {
			if(GameData.getInstance().scheduleByte == 3) {
				this.setColor(0, 100, 2);
			} else if(GameData.getInstance().networkClient.armorType == Hero.instance.armorType) {
				this.setColor(0, 4, 2);
			} else {
				this.setColor(0, 100, 2);
			}
		} else if(Hero.instance.attackTimer > 0 && Hero.instance.charging) {
			this.setColor(0, 100, 2);
		} else if(GameData.getInstance().networkClient.stateId == 5) {
			this.setColor(0, 100, 2);
		} else {
			this.setColor(0, 5, 2);
		}

	}
	public static void reset2() {
	}

	    private byte animFrame2;

	    private short listOffset;
	    public short listSize;
	    public byte panelMode;

	    /**
	     * Cycles animFrame2 from 0 to 12.
	     */
	    public final void advanceFrame() {
	        ++this.animFrame2;
	        if (this.animFrame2 > 12) {
	            this.animFrame2 = 0;
	        }
	    }

	    public static void drawInfoPanel(Graphics g, int x, int y) {
	        GameData.getInstance().friendMenu.drawFrame(g, 0, 0, x, y);
	    }

	    /**
	     * Draws digits 7 px apart, each a 5 by 8 cell at x = digit * 5 of frameImage; a digit that
	     * fails to draw is skipped.
	     */
	    public static void drawDigits(int value, int x, int y) {
	        StringBuffer sb = new StringBuffer(Integer.toString(value));
	        for (int i = 0; i < sb.length(); i++) {
	            int idx = sb.charAt(i) - 48;
	            try {
	                Painter.drawImageRegion(GameData.getInstance().frameImage, x + i * 7, y, idx * 5, 0, 5, 8, 0, 20);
	            } catch (Exception ignored) {
	            }
	        }
	    }

	    /**
	     * Draws a sign glyph, then the digits one step to the right. Positive values use
	     * buttonImage with the glyph at x 60, and negative values use iconImage with x 55. For
	     * example, -42 draws the glyph at x, 4 at x + 7 and 2 at x + 14.
	     */
	    public static void drawSignedNumber(int value, int x, int y) {
	        boolean pos = true;
	        if (value < 0) {
	            value = -value;
	            pos = false;
	        }
	        StringBuffer sb = new StringBuffer(Integer.toString(value));
	        if (pos) {
	            if (GameData.getInstance().buttonImage != null) {
	                Painter.drawImageRegion(GameData.getInstance().buttonImage, x, y, 60, 0, 5, 8, 0, 20);
	            }
	        } else {
	            if (GameData.getInstance().iconImage != null) {
	                Painter.drawImageRegion(GameData.getInstance().iconImage, x, y, 55, 0, 5, 8, 0, 20);
	            }
	        }
	        for (int i = 0; i < sb.length(); i++) {
	            int idx = sb.charAt(i) - 48;
	            try {
	                if (pos) {
	                    if (GameData.getInstance().buttonImage != null) {
	                        Painter.drawImageRegion(GameData.getInstance().buttonImage, x + (i + 1) * 7, y, idx * 5, 0, 5, 8, 0, 20);
	                    }
	                } else if (GameData.getInstance().iconImage != null) {
	                    Painter.drawImageRegion(GameData.getInstance().iconImage, x + (i + 1) * 7, y, idx * 5, 0, 5, 8, 0, 20);
	                }
	            } catch (Exception ignored) {
	            }
	        }
	    }

	    /**
	     * Same layout as drawDigits, from bgImage, without the exception guard.
	     */
	    public static void drawSmallDigits(int value, int x, int y) {
	        StringBuffer sb = new StringBuffer(Integer.toString(value));
	        for (int i = 0; i < sb.length(); i++) {
	            int idx = sb.charAt(i) - 48;
	            Painter.drawImageRegion(GameData.getInstance().bgImage, x + i * 7, y, idx * 5, 0, 5, 8, 0, 20);
	        }
	    }

	    /**
	     * Centres an image vertically in a text row; fontSize 14 and an image height of 10 move it
	     * down 2.
	     */
	    public static void drawCenteredImage(Image img, short cx, short cy, byte anchor) {
	        if (img != null) {
	            Painter.drawImage(img, (short) cx, (short) (cy + (GameConfig.fontSize - img.getHeight()) / 2), anchor);
	        }
	    }

	    public static void drawFrameBackground(Graphics g, int x, int y, int w, int h) {
	        // The fill, 16 px by one text row, is made on first use: half-transparent black.
	        if (GameData.getInstance().widths == null) {
	            GameData.getInstance().widths = Painter.createFilledArray(16, GameConfig.fontSize, 0x80000000);
	        }
	        // The fill is cut to the clip, as a device cuts it: its columns x+1 .. x+w-2, rows y .. y+h-1.
	        int fx = Math.max(x, g.getClipX() - 1), fw = Math.min(x + w, g.getClipX() + g.getClipWidth() + 1) - fx;
	        int fy = Math.max(y, g.getClipY()), fh = Math.min(y + h, g.getClipY() + g.getClipHeight()) - fy;
	        int py = 0;
	        while (py < fh) {
	            int rowH = GameConfig.fontSize;
	            if (py + GameConfig.fontSize > fh) {
	                rowH = fh - py;
	            }
	            int px = 0;
	            // Full 16 px pieces are drawn first, then one narrower piece for the rest. For
	            // example, fw 40 gives pieces of 16, 16 and 6.
	            while (px < fw - 2 - 16) {
	                int cw = 16;
	                g.drawRGB(GameData.getInstance().widths, 0, 16, fx + px + 1, fy + py, cw, rowH, true);
	                px += 16;
	            }
	            if (px < fw - 2) {
	                int cw = fw - 2 - px;
	                g.drawRGB(GameData.getInstance().widths, 0, 16, fx + px + 1, fy + py, cw, rowH, true);
	            }
	            py += GameConfig.fontSize;
	        }
	        g.setColor(12298871);
	        g.drawLine(x + 1, y + 1, x - 1 + w, y + 1);
	        g.drawLine(x + 1, y + h - 1, x - 1 + w, y + h - 1);
	        g.drawLine(x + 1, y + 1, x + 1, y + h - 1);
	        g.drawLine(x - 1 + w, y + 1, x - 1 + w, y + h - 1);
	        g.setColor(7816243);
	        g.drawLine(x + 1, y, x + w - 2, y);
	        g.drawLine(x + 1, y + h, x + w - 2, y + h);
	        g.drawLine(x, y + 1, x, y + h - 2);
	        g.drawLine(x + w, y + 1, x + w, y + h - 2);
	    }

	    /**
	     * Draws a selection bar starting 19 px right of x, with a four-colour bevel and the index
	     * digits inside, and the icon in the 19 px to its left.
	     */
	    public final void drawSelectionBar(Graphics g, int index, int x, int y, int w, int h, boolean focused) {
	        short bx = (short) (x + 19);
	        int bw = w - 19;
	        g.setColor(1132395);
	        g.fillRect(bx, y, bw, h);
	        g.setColor(1132395);
	        g.drawLine(bx, y, bx + bw - 1, y);
	        g.drawLine(bx, y, bx, y + h - 1);
	        g.setColor(144473);
	        g.drawLine(bx + 1, y + 1, bx + 1 + bw - 2, y + 1);
	        g.drawLine(bx + 1, y + 2, bx + 1, y + h - 2);
	        g.setColor(5549024);
	        g.drawLine(bx + bw - 2, y + 1, bx + bw - 2, y + 1 + h - 2);
	        g.drawLine(bx + 1, y + h - 2, bx + 1 + bw - 2, y + h - 2);
	        g.setColor(14480127);
	        g.drawLine(bx, y + h - 1, bx + bw - 1, y + h - 1);
	        g.drawLine(bx + bw - 1, y, bx + bw - 1, y + h - 1);
	        if (index >= 0) {
	            drawDigits(index, (short) (bx + 4), y + 4);
	        }
	        drawInfoPanel(g, bx - 19, y + 7);
	    }

	    /**
	     * Draws a team member in one of two layouts. Inside an open menu (layer3) it shows the
	     * name in its role colour with the role label at the right. On the HUD it shows the name,
	     * frame, two bars, camp badge and level.
	     */
	    public final void drawMemberEntry(Graphics g, PlayerSettings entry, short x, short y) {
	        if (entry.online) {
	            boolean ready = entry.ready;
	        } else {
	            int[] colors = GameConfig.rarityColors;
	        }
	        if (GameCanvas.getInstance().layer3 != null) {
	            MenuScreen.getInstance().bottomInset = GameCanvas.getInstance().scrollVisible ? (int) ScrollBar.barWidth : 0;
	            String roleText = MenuScreen.getInstance().getTypeLabel(entry);
	            short stateX = (short) (GameConfig.screenWidth - GameConfig.mainFont.stringWidth(roleText) - 18 - 3);
	            int stateColor;
	            if (entry.role == 3) {
	                stateColor = entry.online ? 12912648 : GameConfig.rarityColors[0];
	            } else if (entry.role == 2) {
	                stateColor = entry.online ? 15621517 : GameConfig.rarityColors[0];
	            } else {
	                stateColor = entry.online ? 0 : GameConfig.rarityColors[0];
	            }
	            g.setColor(stateColor);
	            g.drawString(entry.name, x, y, 20);
	            if (entry.role == 1) {
	                g.drawString("Đội viên", stateX - MenuScreen.getInstance().bottomInset, y, 20);
	            } else if (entry.role == 2) {
	                g.drawString("Trợ thủ", stateX - MenuScreen.getInstance().bottomInset, y, 20);
	            } else if (entry.role == 3) {
	                g.drawString("Đội trưởng", stateX - MenuScreen.getInstance().bottomInset, y, 20);
	            }
	        } else {
	            String name = entry.name;
	            short cx = (short) (x + keyFire);
	            short cy = (short) (y + bottomBarY / 2 + 4);
	            boolean warn = entry.highlighted;
	            int color = 16777215;
	            if (warn) {
	                color = 16711680;
	            }
	            TextPager.drawShadowText(g, name, cx, cy - 16, color, 0, 20);
	            barSprite.drawFrame(g, 0, 0, 0, y);
	            // Both bars are clipped to the filled share of their 24 px height
	            if (entry.lastSave >= 0) {
	                // For example, lastSave 30 of bestScore 120 starts the clip 18 px down, so the
	                // bottom 6 of 24 px show; bestScore must not be 0.
	                Painter.setClip(0, y + (24 - entry.lastSave * 24 / entry.bestScore), 11, 24);
	                barSprite.drawFrame(g, 1, 0, 0, y);
	                g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
	            }
	            if (entry.bestTime > 0) {
	                Painter.setClip(24, y + (24 - entry.bestTime * 24 / entry.lives), 11, 24);
	                barSprite.drawFrame(g, 2, 0, 0, y);
	                g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
	            }
	            int avatarY = y + (bottomBarY >> 1) - 4;
	            GameData.getInstance().settingsMenu.drawFrame(g, entry.avatar, 0, 19, avatarY);
	            if (entry.online) {
	                // The level is centred near x + 18, moving 4 px left per digit.
	                int shift = x + 18 - (Integer.toString(entry.level).length() << 2);
	                drawSmallNumber(g, entry.level, shift + 4, y + bottomBarY - 9);
	            }
	        }
	    }

	    /**
	     * Draws each string one font row below the previous one, in black.
	     */
	    public static void drawLines(Graphics g, String[] arr, int x, int y, byte charCount) {
	        if (arr != null) {
	            g.setColor(0);
	            for (byte i = 0; i < arr.length; i++) {
	                g.drawString(arr[i], x, y + i * GameConfig.fontSize, 20);
	            }
	        }
	    }

	    /**
	     * Draws a window background, the title centred at y 7, sub below one font row, and suffix
	     * just right of the centred sub.
	     */
	    public static void drawTitleBar(Graphics g, String title, String sub, int color, String suffix) {
	        short w = GameConfig.screenHeight;
	        byte h = GameConfig.fontSize;
	        short ty = GameConfig.hpShort;
	        WindowPanel.getInstance();
	        WindowPanel.drawBackground(144472);
	        if (title != null && !title.equals("")) {
	            TextPager.drawShadowText(g, title, GameConfig.screenWidth / 2, 7, GameConfig.colorTable[1], GameConfig.colorTable[0], 17);
	        }
	        g.setColor(color);
	        g.drawString(sub, GameConfig.screenWidth / 2, GameConfig.fontSize + GameConfig.hpShort + 8, 17);
	        if (suffix != null && !suffix.equals("")) {
	            short sx = (short) ((GameConfig.screenWidth + GameConfig.mainFont.stringWidth(sub) + GameConfig.fontWidth) / 2);
	            g.setColor(0);
	            g.drawString(suffix, sx, GameConfig.fontSize + GameConfig.hpShort + 8, 20);
	        }
	    }

	    /**
	     * Builds the tooltip lines for an item, starting a fresh groups list.
	     */
	    public final void setEntry(SaveData entry) {
	        this.groups = null;
	        GameData.getInstance().isAttacking = true;
	        this.buildItemLines(entry);
	    }

	    /**
	     * Looks the item up by id in map, tells MenuScreen the target, then builds its lines.
	     */
	    public final void setEntryById(Hashtable map, int entry) {
	        this.groups = null;
	        GameData.getInstance().isAttacking = true;
	        if (MenuScreen.getInstance() != null) {
	            MenuScreen.getInstance();
	            MenuScreen.setTarget(map, entry);
	        }
	        this.buildItemLines((SaveData) map.get(new Integer(entry)));
	    }

	    /**
	     * Appends one line group by copying groups into an array one longer.
	     */
	    private void appendGroup(Vector items) {
	        Vector[] g = this.groups;
	        Vector[] next;
	        if (g == null) {
	            next = new Vector[]{items};
	        } else {
	            next = new Vector[g.length + 1];
	            System.arraycopy(g, 0, next, 0, g.length);
	            next[g.length] = items;
	        }
	        this.groups = next;
	    }

	    // Returns the slot touched in the hero's or the selected character's slot rows, or -1
	    public final byte getState() {
	        byte slot = -1;
	        if ((Hero.instance.buffStats != null && GameCanvas.getInstance().consumeTouchIn(GameData.maxHpBase + shotCount, GameData.maxMpBase, 72, 9))
	                || (Hero.instance.debuffStats != null && GameCanvas.getInstance().consumeTouchIn(GameData.maxHpBase + shotCount, GameData.maxMpBase + 9, 72, 9))) {
	            int hx = GameCanvas.getInstance().hitX - GameData.maxHpBase - shotCount;
	            int hy = GameCanvas.getInstance().hitY - GameData.maxMpBase;
	            // Hero rows use 9 px cells, ten per row, so a hit 20 px right and 11 px down is
	            // column 2, row 1, slot 12. Target rows count columns from the right edge and add
	            // 20.
	            slot = (byte) (hx / 9 + (hy / 9) * 10);
	            if (hasItemAt(slot)) {
	                selectedSlot = slot;
	            } else {
	                slot = -1;
	            }
	        }
	        if (GameData.getInstance().networkClient != null
	                && ((GameData.getInstance().networkClient.buffStats != null && GameCanvas.getInstance().consumeTouchIn(GameData.maxSpBase - 72, GameData.maxExpBase, 72, 9))
	                || (GameData.getInstance().networkClient.debuffStats != null && GameCanvas.getInstance().consumeTouchIn(GameData.maxSpBase - 72, GameData.maxExpBase + 9, 72, 9)))) {
	            int hx = GameData.maxSpBase - GameCanvas.getInstance().hitX;
	            int hy = GameCanvas.getInstance().hitY - GameData.maxExpBase;
	            slot = (byte) (hx / 9 + (hy / 9) * 10 + 20);
	            if (hasItemAt(slot)) {
	                selectedSlot = slot;
	            } else {
	                slot = -1;
	            }
	        }
	        return slot;
	    }

	    /**
	     * Marks a player in a duel zone. The hero's own entry gets zoneState 1 with effect 1,
	     * level 0 and sign +1, and the conceal image is loaded once. Other players get zoneState 2
	     * and lose the selection if they were targeted.
	     */
	    public static void initDuelZone(DuelEntry entry) {
	        entry.zoneState = 2;
	        if (entry.roleId == Hero.instance.roleId) {
	            if (GameData.getInstance().shadowImage == null) {
	                GameData.getInstance().shadowImage = ResourceLoader.load("conceal", "ingame");
	            }
	            entry.zoneState = 1;
	            entry.effectKind = 1;
	            entry.effectLevel = 0;
	            entry.effectSign = 1;
	        } else if (GameData.getInstance().scheduleIndex == entry.roleId) {
	            Hero.instance.clearSelection();
	        }
	    }

	    public static void doNothing() {
	    }

	    /**
	     * The hero's entry gets effect 2, level 3 and sign -1; other players leave the zone with
	     * zoneState 0.
	     */
	    public static void setZoneRules(DuelEntry entry) {
	        if (entry.roleId == Hero.instance.roleId) {
	            entry.effectKind = 2;
	            entry.effectLevel = 3;
	            entry.effectSign = -1;
	        } else {
	            entry.zoneState = 0;
	        }
	    }

	    /**
	     * Sets up a duel with a player in menuCache. Seconds become ms: zoneSize gives
	     * duelTimeLeft, stunRequired the start countdown and maxCorpses the announcement interval.
	     * update runs the duel from there.
	     */
	    public final void startDuel(int targetId, byte maxCorpses, byte stunRequired, short zoneSize) {
	        if (GameData.getInstance().menuCache == null) {
	            return;
	        }
	        DuelEntry entry = (DuelEntry) GameData.getInstance().menuCache.get(new Integer(targetId));
	        if (entry == null) {
	            return;
	        }
	        this.duelTargetId = targetId;
	        // Until the duel ends, leaving the game is refused (ActionMenu -9).
	        this.busy = true;
	        this.duelTicking = false;
	        this.duelTimeLeft = zoneSize * 1000;
	        this.duelStartCountdown = stunRequired * 1000;
	        this.duelDuration = maxCorpses * 1000;
	        GameCanvas.getInstance().showToast(new StringBuffer().append(this.duelStartCountdown / 1000).append(" giây sau bắt đầu quyết đấu").toString());
	    }

	    /**
	     * Stops the duel, marks the opponent not alive and reselects it if it was targeted; notify
	     * adds a toast.
	     */
	    public final void endDuel(boolean notify) {
	        this.duelTicking = false;
	        this.busy = false;
	        this.duelTimeLeft = 0;
	        if (notify) {
	            GameCanvas.getInstance().showToast("Quyết đấu kết thúc");
	        }
	        if (GameData.getInstance().menuCache != null) {
	            DuelEntry entry = (DuelEntry) GameData.getInstance().menuCache.get(new Integer(this.duelTargetId));
	            if (entry != null) {
	                entry.alive = false;
	                if (this.duelTargetId == GameData.getInstance().scheduleIndex) {
	                    Hero.instance.selectMonster(GameData.getInstance().networkClient);
	                }
	            }
	        }
	        this.duelTargetId = -1;
	    }


    // Builds the text lines that describe an item's price, binding, stats, requirements and notes.
    private void buildItemLines(SaveData item) {
        byte tier = 0;
        Vector lines = null;
        Vector group = null;
        TextSegment segment = null;

        GameCanvas canvas = GameCanvas.getInstance();

        // The sell price from exp comes first, but only with a menu open and an httpClient set.
        if (canvas.layer3 != null && GameData.getInstance().httpClient != null) {
            if (item.exp != -1) {
                group = new Vector(1, 1);
                segment = new TextSegment();
                segment.size = 16762434;
                segment.text = "Giá bán ra: " + item.exp;
                segment.kind = 1;
                group.addElement(segment);
                appendGroup(group);
            }
        }

        if (item.stage == 1) {
            Font font = GameConfig.mainFont;

            String sealedNotice = "Đã phong ấn, nhưng có thể sử dụng trang bị chúc phúc chi quang giải trừ";

            // Too wide for one line: show the notice in two parts
            if (font.stringWidth(sealedNotice) > TextPager.getMaxTextWidth()) {
                group = new Vector(1, 1);
                segment = new TextSegment();
                segment.size = 16711680;
                segment.text = "Đã phong ấn";
                segment.kind = 1;
                group.addElement(segment);
                appendGroup(group);

                group = new Vector(1, 1);
                segment = new TextSegment();
                segment.size = 16711680;
                segment.text = "Nhưng sử dụng trang bị chúc phúc chi quang giải trừ ";
                segment.kind = 1;
                group.addElement(segment);
                appendGroup(group);
            } else {
                group = new Vector(1, 1);
                segment = new TextSegment();
                segment.size = 16711680;
                segment.text = "Đã phong ấn, nhưng có thể sử dụng trang bị chúc phúc chi quang giải trừ";
                segment.kind = 1;
                group.addElement(segment);
                appendGroup(group);
            }
        }

        group = new Vector(1, 1);
        segment = new TextSegment();
        // Name with its rarity label, coloured by playTime.
        segment.text = item.job + "(" + GameConfig.rarityNames[item.gender] + ")";
        segment.size = item.playTime;
        segment.kind = 1;
        segment.kind = 1;
        group.addElement(segment);
        appendGroup(group);

        if (item.trackId != -1) {
            group = new Vector(1, 1);
            segment = new TextSegment();
            segment.size = 16762434;
            segment.text = GameConfig.equipSlotNames[item.trackId];
            segment.kind = 1;
            group.addElement(segment);
            appendGroup(group);
        }

        group = new Vector(1, 1);
        segment = new TextSegment();
        segment.size = 16762434;
        if (item.mode > 0 && item.mode <= 3) {
            segment.text = GameConfig.armorNames[item.mode - 1];
            segment.kind = 0;
            group.addElement(segment);
            appendGroup(group);
        }

        group = new Vector(1, 1);
        segment = new TextSegment();
        if (item.vip >= 10) {
            segment.text = GameConfig.weaponTypeNames[item.vip % 10];
            segment.kind = 0;
            group.addElement(segment);
            appendGroup(group);
        }

        // Binding kind 1 gets no binding line. Kinds 2 and 3 get their own text. Rank 1 (bound)
        // adds the locked suffix, and any other rank adds the unlocked one.
        if (item.bindType != 1) {
            group = new Vector(1, 1);
            segment = new TextSegment();
            segment.size = 16762434;
            if (item.bindType == 2) {
                String lockText = "Trang bị xong khóa";
                if (item.rank == 1) {
                    lockText += "(Đã khóa)";
                }
                if (item.rank != 1) {
                    lockText += "(Chưa khóa)";
                }
                segment.text = lockText;
            } else if (item.bindType == 3) {
                String lockText = "Nhặt xong khóa";
                if (item.rank == 1) {
                    lockText += "(Đã khóa)";
                }
                if (item.rank != 1) {
                    lockText += "(Chưa khóa)";
                }
                segment.text = lockText;
            }
            segment.kind = 1;
            group.addElement(segment);
            appendGroup(group);
        }

        group = new Vector(1, 1);
        segment = new TextSegment();
        if (item.vip >= 10) {
            if (Actor.levelLabel(item.vip) != null) {
                if (Actor.canAttackType(Hero.instance.dirCount, item.vip)) {
                    segment.size = 16762434;
                } else {
                    segment.size = 16711680;
                }

                segment.text = "Phái thích hợp " + Actor.levelLabel(item.vip);
                segment.kind = 0;
                group.addElement(segment);
                appendGroup(group);
            }
        }

        if (item.mode > 0 && Actor.levelLabel(item.mode) != null) {
            group = new Vector(1, 1);
            segment = new TextSegment();
            if (Actor.canAttackLevel(Hero.instance.dirCount, item.mode)) {
                segment.size = 16762434;
            } else {
                segment.size = 16711680;
            }

            segment.text = "Phái thích hợp: " + Actor.levelLabel(item.mode);
            segment.kind = 0;
            group.addElement(segment);
            appendGroup(group);
        }

        if (!GameData.getInstance().isSearching) {
            String[] blankLines = new String[((MenuScreen
                    .getInstance().slotCount * 3 % GameConfig.fontSize) == 0 ? 0 : 1)
                    + (MenuScreen.getInstance().slotCount * 3 / GameConfig.fontSize)
                    + 1];

            for (int i = 0; i < blankLines.length; ++i) {
                blankLines[i] = " ";
            }

            for (byte i = 0; i < blankLines.length; ++i) {
                group = new Vector(1, 1);
                segment = new TextSegment();
                segment.size = 16762434;
                segment.text = blankLines[i];
                segment.kind = 2;
                group.addElement(segment);
                appendGroup(group);
            }

            GameData.getInstance().isCancelled = true;
        }

        byte lineIndex = 0;
        byte attackMin;
        byte attackMax;
        byte magicMin;
        byte magicMax;
        byte defense;
        byte hpBonus;
        byte mpBonus;
        byte statIndex;
        if (item.attrLevels == null) {
            tier = 0;
        } else {
            if ((item.attrLevels).length <= 4) {
                tier = 1;
            } else {
                tier = 2;
            }

            lines = this.buildAttributeLines(item.attrLevels, item.flags, item.inventory);
            if (lines != null && !lines.isEmpty()) {
                for (lineIndex = 0; lineIndex < lines.size(); ++lineIndex) {
                    group = new Vector(1, 1);
                    segment = new TextSegment();
                    segment.size = 16762434;
                    segment.text = (String) lines.elementAt(lineIndex);
                    segment.kind = 1;
                    group.addElement(segment);
                    this.appendGroup(group);
                }
            }
        }

        StringBuffer text = new StringBuffer();
        // indexOf gives the position of a flag in item.flags, or -1. That position indexes
        // item.inventory, so the two arrays run in parallel. An item carrying flag 25 without 26
        // shows its minimum as the maximum too.
        attackMin = this.indexOf((byte) 25, item.flags);
        attackMax = this.indexOf((byte) 26, item.flags);
        if (attackMin != -1) {
            group = new Vector(1, 1);
            text.append("Công kích vật lý: ");
            text.append(item.inventory[attackMin]);
            text.append("-");
            text.append(item.inventory[attackMax != -1 ? attackMax : attackMin]);
            String[] wrapped = TextPager.wrapText(text.toString(), TextPager.getMaxTextWidth());
            for (byte i = 0; i < wrapped.length; i = (byte) (i + 1)) {
                segment = new TextSegment();
                segment.size = 16762434;
                segment.text = wrapped[i];

                segment.kind = 1;
                group.addElement(segment);
            }

            this.appendGroup(group);
        }

        magicMin = this.indexOf((byte) 42, item.flags);
        magicMax = this.indexOf((byte) 41, item.flags);
        if (magicMin != -1) {
            group = new Vector(1, 1);
            text = new StringBuffer();
            text.append("Công kích pháp thuật: ");
            text.append(item.inventory[magicMin]);
            text.append("-");
            text.append(item.inventory[magicMax]);
            String[] wrapped = TextPager.wrapText(text.toString(), TextPager.getMaxTextWidth());

            for (byte i = 0; i < wrapped.length; ++i) {
                segment = new TextSegment();
                segment.size = 16762434;
                segment.text = wrapped[i];

                segment.kind = 1;
                group.addElement(segment);
            }

            this.appendGroup(group);
        }

        defense = this.indexOf((byte) 19, item.flags);
        if (defense != -1) {
            group = new Vector(1, 1);
            text = new StringBuffer();
            text.append("Phòng ngự vật lý: ");
            text.append(item.inventory[defense]);
            if (tier != 0 && item.attrLevels[tier == 1 ? 1 : 3] > 0) {
                // Bonus from the attribute level, rounded
                int bonus = (item.attrLevels[tier == 1 ? 1 : 3] * item.inventory[defense] * 10 + 50) / 100;
                text.append("(");
                text.append(bonus);
                text.append(")");
            }

            String[] wrapped = TextPager.wrapText(text.toString(), TextPager.getMaxTextWidth());

            for (byte i = 0; i < wrapped.length; ++i) {
                segment = new TextSegment();
                segment.size = 16762434;
                segment.text = wrapped[i];

                segment.kind = 1;
                group.addElement(segment);
            }

            this.appendGroup(group);
        }

        hpBonus = this.indexOf((byte) 13, item.flags);
        if (hpBonus != -1) {
            group = new Vector(1, 1);
            text = new StringBuffer();
            text.append("Hp +  ");
            text.append(item.inventory[hpBonus]);
            segment = new TextSegment();
            segment.size = 969327;
            segment.text = text.toString();

            segment.kind = 1;
            group.addElement(segment);
            this.appendGroup(group);
        }

        mpBonus = this.indexOf((byte) 14, item.flags);
        if (mpBonus != -1) {
            group = new Vector(1, 1);
            text = new StringBuffer();
            text.append("Mp\t+  ");
            text.append(item.inventory[mpBonus]);
            segment = new TextSegment();
            segment.size = 969327;
            segment.text = text.toString();

            segment.kind = 1;
            group.addElement(segment);
            this.appendGroup(group);
        }

        statIndex = this.indexOf((byte) 39, item.flags);
        if (statIndex != -1) {
            group = new Vector(1, 1);
            text = new StringBuffer();
            text.append("Cự ly công kích: ");
            text.append(item.inventory[statIndex]);
            segment = new TextSegment();
            segment.size = 16762434;
            segment.text = text.toString();

            segment.kind = 1;
            group.addElement(segment);
            this.appendGroup(group);
        }

        byte attackSpeed = this.indexOf((byte) 40, item.flags);
        if (attackSpeed != -1) {
            group = new Vector(1, 1);
            text = new StringBuffer();
            text.append("Tốc độ công kích：");
            text.append(item.inventory[attackSpeed] / 1000);
            text.append(".");
            text.append(item.inventory[attackSpeed] % 1000 / 100);
            text.append(" giây");
            segment = new TextSegment();
            segment.size = 16762434;
            segment.text = text.toString();

            segment.kind = 1;
            group.addElement(segment);
            this.appendGroup(group);
        }

        group = new Vector(1, 1);
        text = new StringBuffer();
        if (item.spawnY != 0) {
            group = new Vector(1, 1);
            text.append("Độ bền: ");
            text.append(item.spawnX);
            text.append("/");
            text.append(item.spawnY);
            segment = new TextSegment();
            segment.size = 16762434;
            segment.text = text.toString();

            segment.kind = 1;
            group.addElement(segment);
            this.appendGroup(group);
        }

        group = new Vector(1, 1);
        segment = new TextSegment();
        text = new StringBuffer();
        text.append("Cần cấp đạt được: ");
        text.append(item.hp);
        text.append(" cấp");
        segment.size = item.hp > Hero.instance.level ? 16711680 : 16762434;
        segment.text = text.toString();

        segment.kind = 0;
        group.addElement(segment);
        this.appendGroup(group);
        statIndex = this.indexOf((byte) 9, item.flags);
        if (statIndex != -1) {
            group = new Vector(1, 1);
            text = new StringBuffer();
            text.append("Sức  +  ");
            text.append(item.inventory[statIndex]);
            segment = new TextSegment();
            segment.size = 969327;
            segment.text = text.toString();

            segment.kind = 1;
            group.addElement(segment);
            this.appendGroup(group);
        }

        byte agility = this.indexOf((byte) 11, item.flags);
        if (agility != -1) {
            group = new Vector(1, 1);
            text = new StringBuffer();
            text.append("Nhanh  +  ");
            text.append(item.inventory[agility]);
            segment = new TextSegment();
            segment.size = 969327;
            segment.text = text.toString();

            segment.kind = 1;
            group.addElement(segment);
            this.appendGroup(group);
        }

        byte constitution = this.indexOf((byte) 7, item.flags);
        if (constitution != -1) {
            group = new Vector(1, 1);
            text = new StringBuffer();
            text.append("Thể  +  ");
            text.append(item.inventory[constitution]);
            segment = new TextSegment();
            segment.size = 969327;
            segment.text = text.toString();

            segment.kind = 1;
            group.addElement(segment);
            this.appendGroup(group);
        }

        byte intellect = this.indexOf((byte) 8, item.flags);
        if (intellect != -1) {
            group = new Vector(1, 1);
            text = new StringBuffer();
            text.append("Trí  +  ");
            text.append(item.inventory[intellect]);
            segment = new TextSegment();
            segment.size = 969327;
            segment.text = text.toString();

            segment.kind = 1;
            group.addElement(segment);
            this.appendGroup(group);
        }

        byte spirit = this.indexOf((byte) 10, item.flags);
        if (spirit != -1) {
            group = new Vector(1, 1);
            text = new StringBuffer();
            text.append("Tinh thần  +  ");
            text.append(item.inventory[spirit]);
            segment = new TextSegment();
            segment.size = 969327;
            segment.text = text.toString();

            segment.kind = 1;
            group.addElement(segment);
            this.appendGroup(group);
        }

        byte luck = this.indexOf((byte) 12, item.flags);
        if (luck != -1) {
            group = new Vector(1, 1);
            text = new StringBuffer();
            text.append("May mắn  +  ");
            text.append(item.inventory[luck]);
            segment = new TextSegment();
            segment.size = 969327;
            segment.text = text.toString();

            segment.kind = 1;
            group.addElement(segment);
            this.appendGroup(group);
        }

        byte physicalCrit = this.indexOf((byte) 15, item.flags);
        if (physicalCrit != -1) {
            group = new Vector(1, 1);
            text = new StringBuffer();
            text.append("Vật lý bạo kích  +  ");
            text.append(item.inventory[physicalCrit]);
            text.append("%");
            segment = new TextSegment();
            segment.size = 969327;
            segment.text = text.toString();

            segment.kind = 1;
            group.addElement(segment);
            this.appendGroup(group);
        }

        byte magicCrit = this.indexOf((byte) 16, item.flags);
        if (magicCrit != -1) {
            group = new Vector(1, 1);
            text = new StringBuffer();
            text.append("Ma pháp bạo kích  +  ");
            text.append(item.inventory[magicCrit]);
            text.append("%");
            segment = new TextSegment();
            segment.size = 969327;
            segment.text = text.toString();

            segment.kind = 1;
            group.addElement(segment);
            this.appendGroup(group);
        }

        byte dodge = this.indexOf((byte) 18, item.flags);
        if (dodge != -1) {
            group = new Vector(1, 1);
            text = new StringBuffer();
            text.append("Cấp né tránh  +  ");
            text.append(item.inventory[dodge]);
            text.append("%");
            segment = new TextSegment();
            segment.size = 969327;
            segment.text = text.toString();

            segment.kind = 1;
            group.addElement(segment);
            this.appendGroup(group);
        }

        byte holyMin = this.indexOf((byte) 27, item.flags);
        byte holyMax = this.indexOf((byte) 32, item.flags);
        if (holyMin != -1) {
            group = new Vector(1, 1);
            StringBuffer resistText = new StringBuffer();
            resistText.append("Kháng Thần Thánh");
            resistText.append(item.inventory[holyMin]);
            resistText.append("-");
            resistText.append(item.inventory[holyMax]);
            if (tier != 0 && item.attrLevels[tier == 1 ? 2 : 4] > 0) {
                // Bonus on the average resistance, rounded
                int average = (item.inventory[holyMin] + item.inventory[holyMax]) / 2;
                int bonus = (item.attrLevels[tier == 1 ? 2 : 4] * average * 10 + 50) / 100;
                resistText.append("(");
                resistText.append(bonus);
                resistText.append(")");
            }

            String[] wrapped = TextPager.wrapText(resistText.toString(), TextPager.getMaxTextWidth());

            for (byte i = 0; i < wrapped.length; ++i) {
                segment = new TextSegment();
                segment.size = 16762434;
                segment.text = wrapped[i];

                segment.kind = 1;
                group.addElement(segment);
            }

            this.appendGroup(group);
        }

        byte shadowMin = this.indexOf((byte) 28, item.flags);
        byte shadowMax = this.indexOf((byte) 33, item.flags);
        if (shadowMin != -1) {
            group = new Vector(1, 1);
            StringBuffer resistText = new StringBuffer();
            resistText.append("Kháng Ám Ảnh：");
            resistText.append(item.inventory[shadowMin]);
            resistText.append("-");
            resistText.append(item.inventory[shadowMax]);
            if (tier != 0 && item.attrLevels[tier == 1 ? 2 : 4] > 0) {
                int average = (item.inventory[shadowMin] + item.inventory[shadowMax]) / 2;
                int bonus = (item.attrLevels[tier == 1 ? 2 : 4] * average * 10 + 50) / 100;
                resistText.append("(");
                resistText.append(bonus);
                resistText.append(")");
            }

            String[] wrapped = TextPager.wrapText(resistText.toString(), TextPager.getMaxTextWidth());

            for (byte i = 0; i < wrapped.length; ++i) {
                segment = new TextSegment();
                segment.size = 16762434;
                segment.text = wrapped[i];

                segment.kind = 1;
                group.addElement(segment);
            }

            this.appendGroup(group);
        }

        byte fireMin = this.indexOf((byte) 29, item.flags);
        byte fireMax = this.indexOf((byte) 34, item.flags);
        if (fireMin != -1) {
            group = new Vector(1, 1);
            StringBuffer resistText = new StringBuffer();
            resistText.append("Kháng Hỏa：");
            resistText.append(item.inventory[fireMin]);
            resistText.append("-");
            resistText.append(item.inventory[fireMax]);
            if (tier != 0 && item.attrLevels[tier == 1 ? 2 : 4] > 0) {
                int average = (item.inventory[fireMin] + item.inventory[fireMax]) / 2;
                int bonus = (item.attrLevels[tier == 1 ? 2 : 4] * average * 10 + 50) / 100;
                resistText.append("(");
                resistText.append(bonus);
                resistText.append(")");
            }

            String[] wrapped = TextPager.wrapText(resistText.toString(), TextPager.getMaxTextWidth());

            for (byte i = 0; i < wrapped.length; ++i) {
                segment = new TextSegment();
                segment.size = 16762434;
                segment.text = wrapped[i];

                segment.kind = 1;
                group.addElement(segment);
            }

            this.appendGroup(group);
        }

        byte waterMin = this.indexOf((byte) 30, item.flags);
        byte waterMax = this.indexOf((byte) 35, item.flags);
        if (waterMin != -1) {
            group = new Vector(1, 1);
            StringBuffer resistText = new StringBuffer();
            resistText.append("Kháng Thủy：");
            resistText.append(item.inventory[waterMin]);
            resistText.append("-");
            resistText.append(item.inventory[waterMax]);
            if (tier != 0 && item.attrLevels[tier == 1 ? 2 : 4] > 0) {
                int average = (item.inventory[waterMin] + item.inventory[waterMax]) / 2;
                int bonus = (item.attrLevels[tier == 1 ? 2 : 4] * average * 10 + 50) / 100;
                resistText.append("(");
                resistText.append(bonus);
                resistText.append(")");
            }

            String[] wrapped = TextPager.wrapText(resistText.toString(), TextPager.getMaxTextWidth());

            for (byte i = 0; i < wrapped.length; ++i) {
                segment = new TextSegment();
                segment.size = 16762434;
                segment.text = wrapped[i];

                segment.kind = 1;
                group.addElement(segment);
            }

            this.appendGroup(group);
        }

        byte earthMin = this.indexOf((byte) 31, item.flags);
        byte earthMax = this.indexOf((byte) 36, item.flags);
        if (earthMin != -1) {
            group = new Vector(1, 1);
            StringBuffer resistText = new StringBuffer();
            resistText.append("Kháng Thổ：");
            resistText.append(item.inventory[earthMin]);
            resistText.append("-");
            resistText.append(item.inventory[earthMax]);
            if (tier != 0 && item.attrLevels[tier == 1 ? 2 : 4] > 0) {
                int average = (item.inventory[earthMin] + item.inventory[earthMax]) / 2;
                int bonus = (item.attrLevels[tier == 1 ? 2 : 4] * average * 10 + 50) / 100;
                resistText.append("(");
                resistText.append(bonus);
                resistText.append(")");
            }

            String[] wrapped = TextPager.wrapText(resistText.toString(), TextPager.getMaxTextWidth());

            for (byte i = 0; i < wrapped.length; ++i) {
                segment = new TextSegment();
                segment.size = 16762434;
                segment.text = wrapped[i];

                segment.kind = 1;
                group.addElement(segment);
            }

            this.appendGroup(group);
        }

        lines = this.buildResistanceLines(item.attrLevels, item.flags, item.inventory);
        if (lines != null && !lines.isEmpty()) {
            for (byte i = 0; i < lines.size(); ++i) {
                group = new Vector(1, 1);
                segment = new TextSegment();
                segment.size = 16762434;
                segment.text = (String) lines.elementAt(i);
                segment.kind = 1;
                group.addElement(segment);
                this.appendGroup(group);
            }
        }

        statIndex = this.indexOf((byte) 81, item.flags);
        if (statIndex != -1) {
            group = new Vector(1, 1);
            text = new StringBuffer();
            text.append("Bộ：");
            text.append(item.inventory[statIndex]);
            segment = new TextSegment();
            segment.size = 969327;
            segment.text = text.toString();

            segment.kind = 1;
            group.addElement(segment);
            this.appendGroup(group);
        }

        statIndex = this.indexOf((byte) 82, item.flags);
        if (statIndex != -1) {
            group = new Vector(1, 1);
            text = new StringBuffer();
            text.append("Mô tả: ");
            text.append(item.inventory[statIndex]);
            segment = new TextSegment();
            segment.size = 969327;
            segment.text = text.toString();

            segment.kind = 1;
            group.addElement(segment);
            this.appendGroup(group);
        }

        if (item.exp == -1) {
            group = new Vector(1, 1);
            text = new StringBuffer();
            text.append("Giá bán ra: ");
            text.append(item.time);
            text.append(" sò");
            segment = new TextSegment();
            segment.size = 16762434;
            segment.text = text.toString();

            segment.kind = 1;
            group.addElement(segment);
            this.appendGroup(group);
        }

        if (item.note != null && !item.note.equals("")) {
            group = new Vector(1, 1);
            segment = new TextSegment();
            segment.size = 16762434;
            segment.text = "";
            segment.kind = 1;
            group.addElement(segment);
            this.appendGroup(group);
            group = new Vector(1, 1);
            String[] wrapped = TextPager.wrapText(item.note, TextPager.getMaxTextWidth());

            for (byte i = 0; i < wrapped.length; ++i) {
                segment = new TextSegment();
                segment.size = 4217288;
                segment.text = wrapped[i];

                segment.kind = 1;
                group.addElement(segment);
            }

            this.appendGroup(group);
        }

        this.buildDetails(GameData.getInstance().eventTable, item, false);
    }

// Builds the bonus text lines of items, the detail rows of a save entry and the slot tables,
// and sends the chosen skill keys to the server.

    private Vector buildAttributeLines(byte[] st, byte[] pars, short[] parsVal) {
        Vector tmp = new Vector(1, 1);
        Object cond = null;
        // Bonus table kind: 0 none, 1 four entries, 2 more than four entries
        byte stKind = 0;
        if (st != null) {
            stKind = (byte) ((st.length > 4) ? 2 : ((st.length == 4) ? 1 : 0));
        }
        byte stByte = (stKind == 2) ? (byte) 2 : (byte) 0;
        byte stByte1 = (stKind == 2) ? (byte) 5 : ((stKind == 1) ? (byte) 3 : (byte) 1);

        int val = 0;
        StringBuffer sb;
        byte parIdx;
        if ((parIdx = GameScreen.indexOf((byte) 7, pars)) != -1) {
            (sb = new StringBuffer()).append("+").append(parsVal[parIdx]);
            if (stKind != 0 && st[stByte] > 0) {
                val = (st[stByte] * parsVal[parIdx] * 10 + 50) / 100;
                sb.append("(").append(val).append(")");
            }
            sb.append(" Th\u1ec3 l\u1ef1c");
            tmp.addElement(sb.toString());
        }
        if ((parIdx = GameScreen.indexOf((byte) 8, pars)) != -1) {
            sb = new StringBuffer();
            sb.append("+").append(parsVal[parIdx]);
            if (stKind != 0 && st[stByte] > 0) {
                val = (st[stByte] * parsVal[parIdx] * 10 + 50) / 100;
                sb.append("(").append(val).append(")");
            }
            sb.append(" Tr\u00ed l\u1ef1c");
            tmp.addElement(sb.toString());
        }
        if ((parIdx = GameScreen.indexOf((byte) 9, pars)) != -1) {
            sb = new StringBuffer();
            sb.append("+").append(parsVal[parIdx]);
            if (stKind != 0 && st[stByte] > 0) {
                val = (st[stByte] * parsVal[parIdx] * 10 + 50) / 100;
                sb.append("(").append(val).append(")");
            }
            sb.append(" S\u1ee9c m\u1ea1nh");
            tmp.addElement(sb.toString());
        }
        if ((parIdx = GameScreen.indexOf((byte) 10, pars)) != -1) {
            sb = new StringBuffer();
            sb.append("+").append(parsVal[parIdx]);
            if (stKind != 0 && st[stByte] > 0) {
                val = (st[stByte] * parsVal[parIdx] * 10 + 50) / 100;
                sb.append("(").append(val).append(")");
            }
            sb.append(" Tinh th\u1ea7n");
            tmp.addElement(sb.toString());
        }
        if ((parIdx = GameScreen.indexOf((byte) 11, pars)) != -1) {
            sb = new StringBuffer();
            sb.append("+").append(parsVal[parIdx]);
            if (stKind != 0 && st[stByte] > 0) {
                val = (st[stByte] * parsVal[parIdx] * 10 + 50) / 100;
                sb.append("(").append(val).append(")");
            }
            sb.append(" Nhanh nh\u1eb9n");
            tmp.addElement(sb.toString());
        }
        if ((parIdx = GameScreen.indexOf((byte) 12, pars)) != -1) {
            sb = new StringBuffer();
            sb.append("+").append(parsVal[parIdx]);
            if (stKind != 0 && st[stByte] > 0) {
                val = (st[stByte] * parsVal[parIdx] * 10 + 50) / 100;
                sb.append("(").append(val).append(")");
            }
            sb.append(" May m\u1eafn");
            tmp.addElement(sb.toString());
        }
        if ((parIdx = GameScreen.indexOf((byte) 13, pars)) != -1) {
            sb = new StringBuffer();
            sb.append("+").append(parsVal[parIdx]);
            if (stKind != 0 && st[stByte] > 0) {
                val = (st[stByte] * parsVal[parIdx] * 10 + 50) / 100;
                sb.append("(").append(val).append(")");
            }
            sb.append(" HP");
            tmp.addElement(sb.toString());
        }
        if ((parIdx = GameScreen.indexOf((byte) 14, pars)) != -1) {
            sb = new StringBuffer();
            sb.append("+").append(parsVal[parIdx]);
            if (stKind != 0 && st[stByte] > 0) {
                val = (st[stByte] * parsVal[parIdx] * 10 + 50) / 100;
                sb.append("(").append(val).append(")");
            }
            sb.append(" MP");
            tmp.addElement(sb.toString());
        }
        if ((parIdx = GameScreen.indexOf((byte) 15, pars)) != -1) {
            sb = new StringBuffer();
            sb.append("+").append(parsVal[parIdx]);
            if (stKind != 0 && st[stByte1] > 0) {
                val = (st[stByte1] * parsVal[parIdx] * 10 + 50) / 100;
                sb.append("(").append(val).append(")");
            }
            sb.append(" C\u1ea5p b\u1ea1o k\u00edch v\u1eadt l\u00fd");
            tmp.addElement(sb.toString());
        }
        if ((parIdx = GameScreen.indexOf((byte) 16, pars)) != -1) {
            sb = new StringBuffer();
            sb.append("+").append(parsVal[parIdx]);
            if (stKind != 0 && st[stByte1] > 0) {
                val = (st[stByte1] * parsVal[parIdx] * 10 + 50) / 100;
                sb.append("(").append(val).append(")");
            }
            sb.append(" C\u1ea5p b\u1ea1o k\u00edch ma ph\u00e1p");
            tmp.addElement(sb.toString());
        }
        if ((parIdx = GameScreen.indexOf((byte) 17, pars)) != -1) {
            sb = new StringBuffer();
            sb.append("+").append(parsVal[parIdx]);
            if (stKind != 0 && st[stByte1] > 0) {
                val = (st[stByte1] * parsVal[parIdx] * 10 + 50) / 100;
                sb.append("(").append(val).append(")");
            }
            sb.append(" C\u1ea5p hp");
            tmp.addElement(sb.toString());
        }
        if ((parIdx = GameScreen.indexOf((byte) 18, pars)) != -1) {
            sb = new StringBuffer();
            sb.append("+").append(parsVal[parIdx]);
            if (stKind != 0 && st[stByte1] > 0) {
                val = (st[stByte1] * parsVal[parIdx] * 10 + 50) / 100;
                sb.append("(").append(val).append(")");
            }
            sb.append(" C\u1ea5p n\u00e9 tr\u00e1nh");
            tmp.addElement(sb.toString());
        }
        return tmp;
    }

    private Vector buildResistanceLines(byte[] st, byte[] par, short[] parVal) {
        Vector tmp = new Vector(1, 1);
        Object cond = null;
        // Bonus table kind: 0 none, 1 four entries, 2 more than four entries
        byte stKind = 0;
        if (st != null) {
            stKind = (byte) ((st.length > 4) ? 2 : ((st.length == 4) ? 1 : 0));
        }
        byte stByte = (stKind == 2) ? (byte) 3 : ((stKind == 1) ? (byte) 1 : (byte) 2);
        byte parIdx;
        StringBuffer sb;
        int val;
        if ((parIdx = GameScreen.indexOf((byte) 20, par)) != -1) {
            (sb = new StringBuffer()).append("+").append(parVal[parIdx]);
            if (stKind != 0 && st[stByte] > 0) {
                val = (st[stByte] * parVal[parIdx] * 10 + 50) / 100;
                sb.append("(").append(val).append(")");
            }
            sb.append(" Kh\u00e1ng Th\u1ea7n Th\u00e1nh");
            tmp.addElement(sb.toString());
        }
        if ((parIdx = GameScreen.indexOf((byte) 21, par)) != -1) {
            (sb = new StringBuffer()).append("+").append(parVal[parIdx]);
            if (stKind != 0 && st[stByte] > 0) {
                val = (st[stByte] * parVal[parIdx] * 10 + 50) / 100;
                sb.append("(").append(val).append(")");
            }
            sb.append(" Kh\u00e1ng \u00c1m \u1ea2nh");
            tmp.addElement(sb.toString());
        }
        if ((parIdx = GameScreen.indexOf((byte) 22, par)) != -1) {
            (sb = new StringBuffer()).append("+").append(parVal[parIdx]);
            if (stKind != 0 && st[stByte] > 0) {
                val = (st[stByte] * parVal[parIdx] * 10 + 50) / 100;
                sb.append("(").append(val).append(")");
            }
            sb.append(" Kh\u00e1ng H\u1ecfa");
            tmp.addElement(sb.toString());
        }
        if ((parIdx = GameScreen.indexOf((byte) 23, par)) != -1) {
            (sb = new StringBuffer()).append("+").append(parVal[parIdx]);
            if (stKind != 0 && st[stByte] > 0) {
                val = (st[stByte] * parVal[parIdx] * 10 + 50) / 100;
                sb.append("(").append(val).append(")");
            }
            sb.append(" Kh\u00e1ng Th\u1ee7y");
            tmp.addElement(sb.toString());
        }
        if ((parIdx = GameScreen.indexOf((byte) 24, par)) != -1) {
            (sb = new StringBuffer()).append("+").append(parVal[parIdx]);
            if (stKind != 0 && st[stByte] > 0) {
                val = (st[stByte] * parVal[parIdx] * 10 + 50) / 100;
                sb.append("(").append(val).append(")");
            }
            sb.append(" Kh\u00e1ng Th\u1ed5");
            tmp.addElement(sb.toString());
        }

        return tmp;
    }

    public static byte indexOf(byte x, byte[] arr) {
        byte idx = -1;
        if (arr != null) {
            for (byte i = 0; i < arr.length; i++) {
                if (arr[i] == x) {
                    return i;
                }
            }
        }
        return idx;
    }

    public static short getValue(byte value, byte[] mainMask, short[] secMask) {
        short idx = -1;
        if ((idx = GameScreen.indexOf(value, mainMask)) == -1) {
            return 0;
        }
        return secMask[idx];
    }

    private byte style;

    private void advanceClock(int ms) {
        this.clockTicks += ms;
        if (this.clockTicks >= 1000) {
            this.clockTicks = (short) (this.clockTicks - 1000);
            ++this.hudFlagB;
            if (this.hudFlagB >= 60) {
                this.hudFlagB = (byte) (this.hudFlagB - 60);
                ++this.minute;
                if (this.minute >= 60) {
                    this.minute = (byte) (this.minute - 60);
                    ++this.hour;
                    if (this.hour >= 24) {
                        this.hour = (byte) (this.hour - 24);
                    }
                }
            }

        }
    }

    private void buildDetails(Hashtable parts, SaveData f, boolean editMode) {
        if (f.displayName != null) {
            Vector pack = new Vector(1, 1);
            TextSegment ft1;
            (ft1 = new TextSegment()).size = 16762434;
            ft1.text = "";
            ft1.kind = 1;
            pack.addElement(ft1);
            this.appendGroup(pack);

            pack = new Vector(1, 1);
            (ft1 = new TextSegment()).size = f.playTime;
            ft1.text = f.displayName;
            ft1.kind = 1;
            pack.addElement(ft1);
            this.appendGroup(pack);

            pack = new Vector(1, 1);
            for (byte equip = 0; equip < 4; ++equip) {
                ft1 = new TextSegment();
                ft1.size = f.vip == equip ? 16762434 : 0;
                String label;
                switch (equip) {
                    case 0:
                        label = "\u0110\u1ea7u";
                        break;
                    case 1:
                        label = "Ng\u1ef1c";
                        break;
                    case 2:
                        label = "Tay";
                        break;
                    case 3:
                        label = "Ch\u00e2n";
                        break;
                    case 4:
                        label = "V\u0169 kh\u00ed";
                        break;
                    case 5:
                        label = "V\u00f2ng";
                        break;
                    case 6:
                        label = "Nh\u1eabn";
                        break;
                    case 7:
                        label = "\u0110ai";
                        break;
                    default:
                        label = "Kh\u00f4ng";
                        break;
                }
                ft1.text = label;
                ft1.kind = (byte) (equip == 3 ? 1 : 0);
                pack.addElement(ft1);
                if (equip != 3) {
                    (ft1 = new TextSegment()).size = 16762434;
                    ft1.text = "/";
                    ft1.kind = 0;
                    pack.addElement(ft1);
                } else {
                    this.appendGroup(pack);
                }
            }

            String[] lines = TextPager.wrapText(f.description, TextPager.getMaxTextWidth());

            for (byte i = 0; i < lines.length; ++i) {
                pack = new Vector(1, 1);
                (ft1 = new TextSegment()).size = 16777215;
                ft1.text = lines[i];
                ft1.kind = 1;
                pack.addElement(ft1);
                this.appendGroup(pack);
            }
        }
    }

    // Builds the duration text in hours and minutes; the text is not used further.
    public final void formatDuration(long durationMs, long startMs, long endMs) {
        int totalMinutes;
        int hours = (totalMinutes = (int) (durationMs / 60000L)) / 60;
        int minutes = totalMinutes % 60;
        StringBuffer text = new StringBuffer();
        if (hours != 0) {
            text.append(hours).append(" gi\u1edd");
        }
        text.append(minutes).append(" ph\u00fat");
    }

    public final void setSlots(int[][] table, short[] levels, String[] titles) {

        GameData.getInstance().scoreTable = new int[26][6];
        GameData.getInstance().badgeImages = new Image[26];
        GameData.getInstance().titleNames = new String[26];
        GameData.getInstance().levelTable = new short[26];
        // The shade drawn over a slot while it cools down (16 by 16, half-transparent black).
        GameData.getInstance().heights = Painter.createFilledArray(16, 16, 0x80000000);
        boolean hasPending = false;

        int slot;
        for (slot = 0; slot < 26; ++slot) {
            if (table[slot][4] == 2) {
                if (GameData.getInstance().pendingOrders != null) {
                    hasPending = true;
                } else {
                    table[slot][4] = 0;
                }
            } else if (table[slot][4] == 3) {
                GameData.getInstance().levelTable[slot] = levels[slot];
                GameData.getInstance().badgeImages[slot] = ResourceLoader.loadImage(String.valueOf(levels[slot]), ScreenManager.getFontId());
                GameData.getInstance().titleNames[slot] = titles[slot];
            }

            for (byte column = 0; column < table[slot].length; ++column) {
                GameData.getInstance().scoreTable[slot][column] = table[slot][column];
            }
        }

        if (hasPending) {
            this.refreshSlots();
        }

        for (int i = 0; i < 26; ++i) {
            if (GameData.getInstance().scoreTable[i][4] == 1) {
                GameData.getInstance().levelTable[i] = (short) mapItemId((byte) GameData.getInstance().scoreTable[i][0]);
                GameData.getInstance().badgeImages[i] = ResourceLoader.loadImage(String.valueOf(mapItemId((byte) GameData.getInstance().scoreTable[i][0])), ScreenManager.getSmallFontId());
                GameData.getInstance().titleNames[i] = lookupText((byte) GameData.getInstance().scoreTable[i][0]);
            }
        }
        // The hotbar and the skill keys are read from the new table.
        GameCanvas.getInstance().buildSkillMap();
    }

    public final void refreshSlots() {
        if (GameData.getInstance().pendingOrders != null) {
            for (int i = 0; i < GameData.getInstance().pendingOrders.size(); ++i) {
                ((UnitData) GameData.getInstance().pendingOrders.elementAt(i)).group = -1;
            }
        }
        for (byte slot = 0; slot < 26; ++slot) {
            if (GameData.getInstance().scoreTable[slot][4] == 2) {
                int orderIdx = 0;
                while (true) {
                    if (orderIdx >= GameData.getInstance().pendingOrders.size()) {
                        this.clearSlot(slot);
                        break;
                    }
                    UnitData unit;
                    if ((unit = (UnitData) GameData.getInstance().pendingOrders.elementAt(orderIdx)).index == GameData.getInstance().scoreTable[slot][0]) {
                        GameData.getInstance().scoreTable[slot][3] = orderIdx;
                        GameData.getInstance().scoreTable[slot][4] = 2;
                        GameData.getInstance().scoreTable[slot][1] = 0;
                        GameData.getInstance().scoreTable[slot][2] = 0;
                        GameData.getInstance().badgeImages[slot] = ResourceLoader.loadImage(String.valueOf(unit.offset), ScreenManager.getFontId());
                        GameData.getInstance().levelTable[slot] = unit.offset;
                        GameData.getInstance().titleNames[slot] = unit.name;
                        unit.group = slot;
                        break;
                    }

                    ++orderIdx;
                }
            }
        }

    }

    private void clearSlot(byte x) {
        int orderIdx;
        int unitIndex;
        if (GameData.getInstance().scoreTable[x][4] == 2) {
            if ((orderIdx = GameData.getInstance().scoreTable[x][3]) < GameData.getInstance().pendingOrders.size()
                    && (unitIndex = GameData.getInstance().scoreTable[x][0]) == ((UnitData) GameData.getInstance().pendingOrders.elementAt(orderIdx)).index) {
                ((UnitData) GameData.getInstance().pendingOrders.elementAt(orderIdx)).group = -1;
            }
        } else if (GameData.getInstance().scoreTable[x][4] == 3 && (isPlayerState(36) || isPlayerState(38) || isPlayerState(39))) {
            // Entries that point at this slot through param9 are detached by setting it to -1.
            Enumeration events = GameData.getInstance().eventTable.elements();

            while (events.hasMoreElements()) {
                SaveData entry;
                if ((entry = (SaveData) events.nextElement()).param9 == x) {
                    entry.param9 = -1;
                }
            }
        }

        GameData.getInstance().scoreTable[x][4] = 0;
        GameData.getInstance().scoreTable[x][0] = 0;
        GameData.getInstance().scoreTable[x][1] = 0;
        GameData.getInstance().scoreTable[x][2] = 0;
        GameData.getInstance().scoreTable[x][3] = 0;
        GameData.getInstance().badgeImages[x] = null;
        GameData.getInstance().levelTable[x] = 0;
        GameData.getInstance().titleNames[x] = null;
    }

    public static void setSlotValues(byte slot, int first, int second, int third) {
        if (GameData.getInstance().scoreTable[slot][4] == 3) {
            GameData.getInstance().scoreTable[slot][1] = first;
            GameData.getInstance().scoreTable[slot][2] = second;
            GameData.getInstance().scoreTable[slot][3] = third;
        }
    }

    private void assignSlot2(byte x, byte y) {
        byte slot;
        for (slot = 0; slot < 26; ++slot) {
            if (GameData.getInstance().scoreTable[slot][4] == 1 && GameData.getInstance().scoreTable[slot][0] == y) {
                this.clearSlot(slot);
                break;
            }
        }

        this.clearSlot(x);
        GameData.getInstance().scoreTable[x][0] = y;
        GameData.getInstance().scoreTable[x][1] = 0;
        GameData.getInstance().scoreTable[x][2] = 0;
        GameData.getInstance().scoreTable[x][3] = 0;
        GameData.getInstance().levelTable[x] = (short) mapItemId((byte) GameData.getInstance().scoreTable[x][0]);
        GameData.getInstance().badgeImages[x] = ResourceLoader.loadImage(String.valueOf(mapItemId((byte) GameData.getInstance().scoreTable[x][0])), ScreenManager.getSmallFontId());
        GameData.getInstance().titleNames[x] = lookupText(y);
        GameData.getInstance().scoreTable[x][4] = 1;
    }

    // ham set chieu
    public final void saveSelection(byte[] ids) {
        for (int i = 0; i < 4; i++) {
            if (GameCanvas.getInstance().skillKeys[i] != GameCanvas.getInstance().keyMaskOf(ids[i])) {
                for (byte j = 0; j < 4; j++) {
                    for (byte k = 0; k < 13; k++) {
                        if (GameData.getInstance().scoreTable[k][4] == 1 && GameData.getInstance().scoreTable[k][0] == j + 1) {
                            this.clearSlot(k);
                            break;
                        }
                    }
                    this.clearSlot(ids[j]);
                    this.clearSlot((byte) (ids[j] + 13));
                    this.assignSlot2(ids[j], (byte) (j + 1));
                    GameCanvas.getInstance().skillKeys[j] = GameCanvas.getInstance().keyMaskOf(ids[j]);
                }
                GameCanvas.getInstance().buildSkillMap();
                try {
                    DataOutputStream stream = ServerConnection.beginPacket((short) 1044);
                    for (byte j = 0; j < ids.length; j++) {
                        stream.writeByte(ids[j]);
                    }
                    ServerConnection.getInstance().flushIfActive();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    public static String directionName(byte var0) {
        String suffix = "";
        String name;
        switch (var0 %= 13) {
            case -1:
                return "Tr\u1ed1ng";
            case 9:
                name = new StringBuffer("Tr\u00ean").append(suffix).toString();
                break;
            case 10:
                name = new StringBuffer("Tr\u00e1i").append(suffix).toString();
                break;
            case 11:
                name = new StringBuffer("Ph\u1ea3i").append(suffix).toString();
                break;
            case 12:
                name = new StringBuffer("D\u01b0\u1edbi").append(suffix).toString();
                break;
            default:
                name = new StringBuffer().append(var0 + 1).append(suffix).toString();
                break;
        }

        return name;
    }

    public static void openPrompt(byte kind, String message) {
        ScreenManager.getInstance().setState(4);
        ScreenManager.getInstance().setSubState((byte) 3);
        MenuScreen.getInstance().reset();
        MenuScreen.getInstance().enterState(kind, message);
    }

    public static boolean muted;

    private static String lookupText(byte l) {
        MenuScreen.getInstance().labels = UiText.teamMenu;
        for (int i = 0; i < UiText.itemIds.length; i++) {
            if (UiText.itemIds[i] == l) {
                return UiText.teamMenu[i];
            }
        }
        return MenuScreen.getInstance().labels[l];
    }

    private static byte mapItemId(byte l) {
        for (int i = 0; i < UiText.itemIds.length; i++) {
            if (UiText.itemIds[i] == l) {
                return UiText.skillIds[i];
            }
        }
        return l;
    }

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
            MenuScreen.getInstance().showItem((Hashtable) GameData.getInstance().itemTable.get(new Integer(0)), GameData.getInstance().animator.getSelectedItemIndex());
            MenuScreen.getInstance().setPendingInput(1, 100, 2);
        } else {
            GameCanvas.getInstance().showToast("Không có vật phẩm bán");
        }
        pendingTrade = new byte[5];
        pendingTrade[0] = l;
        pendingTrade[1] = a;
        pendingTrade[2] = 0;
        pendingTrade[3] = 0;
        pendingTrade[4] = 0;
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
                GameData.getInstance().messageQueue = null;
            } else if (kind == 7) {
                ScreenManager.getInstance().setScreen(3);
                instance.handleAction(id);
            } else if (kind == 2) {
                ScreenManager.getInstance().setScreen(3);
            }
        }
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
        if (v != null) {
            v.removeAllElements();
        }
    }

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
            entry.count = (int) (ArrayUtil.pow(act.tileX - Hero.instance.tileX, 2)
                    + ArrayUtil.pow(act.tileY - Hero.instance.tileY, 2));
            entry.value = act.roleId;
            entry.kind = act.actorKind;
            entry.label = act.nick;
            entry.level = act.tileX;
            entry.rank = act.tileY;
            entry.enabled = act.hasMount;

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
        if (size == 0) {
            if (GameData.getInstance().scheduleIndex >= 0) {
                Hero.instance.clearSelection();
            }
            return -1;
        }
        int best = -1;
        int bestDist = 49;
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
        if (best == -1 || (chosen = (SlotEntry) list.elementAt(best)) == null) {
            return best;
        }

        byte kind = chosen.kind;
        int targetId = chosen.value;

        if (kind == 2 && GameData.getInstance().menuCache != null) {
            DuelEntry entry = (DuelEntry) GameData.getInstance().menuCache.get(new Integer(targetId));
            Hero.instance.selectMonster(entry);
        } else if (kind == 3 && GameData.getInstance().dialogCache != null) {
            Monster dialog = (Monster) GameData.getInstance().dialogCache.get(new Integer(targetId));
            Hero.instance.selectMonster(dialog);
        } else if (kind == 1 && GameData.getInstance().effectCache != null) {
            Npc npc = (Npc) GameData.getInstance().effectCache.get(new Integer(targetId));
            Hero.instance.selectItem(npc);
        } else if (kind == 4 && GameData.getInstance().imageCache != null) {
            BagSprite actor = (BagSprite) GameData.getInstance().imageCache.get(new Integer(targetId));
            Hero.instance.selectNpc(actor);
        } else if (kind == 5 && GameData.getInstance().soundCache != null) {
            QuestTracker capt = (QuestTracker) GameData.getInstance().soundCache.get(new Integer(targetId));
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

        rect[0] = Math.max(rect[0], GameData.getInstance().screenX / 16);
        rect[1] = Math.max(rect[1], GameData.getInstance().screenY / 16);
        rect[2] = Math.min(rect[2], (GameData.getInstance().screenX + TileMap.instance.viewWidth) / 16);
        rect[3] = Math.min(rect[3], (GameData.getInstance().screenY + TileMap.instance.viewHeight) / 16);

        if (!vert) {
            rect[0] = GameData.getInstance().screenX / 16;
            rect[1] = GameData.getInstance().screenY / 16;
            rect[2] = (GameData.getInstance().screenX + TileMap.instance.viewWidth) / 16;
            rect[3] = (GameData.getInstance().screenY + TileMap.instance.viewHeight) / 16;
        }

        rect[2] -= rect[0];
        rect[3] -= rect[1];
        boolean overlap = ArrayUtil.overlaps(rect, x, 1, y, 1, 0);
        return overlap;
    }

    private static void reserveList(Vector list, boolean autoMode) {}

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
        entries = null;
        selectedIndex = 0;
    }
}
