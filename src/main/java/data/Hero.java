/*
 * Drives the player's own character: it turns menu codes and taps into target selection, basic
 * attacks, skill casts and approach walks, and sends the outcomes through PacketSender and
 * ServerConnection. The selection lives in GameData: scheduleByte holds the kind and scheduleIndex
 * the id, and one of networkClient, httpClient, bagSprite or questTracker holds the object. The
 * select methods set these fields and clearSelection wipes them. When a target is out of reach,
 * pendingTarget and pendingAction are set and a path is requested; updateWalk checks range after
 * each step and then casts the queued skill or runs handleMenuAction again. onAnimStep counts down
 * every timer each frame, repeats basic attacks and sends the pet to nearby bags, while
 * flushMoveHistory reports the walked directions as packet 1031.
 */
package data;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import game3.GameConfig;
import game3.GameData;
import game3.GameCanvas;
import game3.ScreenManager;
import game3.ArrayUtil;
import app.ui.Painter;
import app.ui.UiConstants;
import game.ui2.ActionMenu;
import game.ui2.GameScreen;
import game.ui2.MenuScreen;
import game.ui2.OptionMenu;
import net.PacketSender;
import net.ServerConnection;
import net.GameWorld;
import text.AccountStore;
import text.FloatingText;
import text.FontManager;
import text.PathFinder;
import text.TextPager;

import app.ui.Static;

public final class Hero extends DuelEntry {
    /**
     * The hero most recently constructed; clears() sets it back to null. Many methods go through
     * instance rather than this, and the constructor makes both refer to the same object.
     */
    public static Hero instance;
    public byte pendingState;
    public int dodgeRate;
    public String factionName;
    public int fightPower;
    public int groupId;
    public byte groupRole;
    public String guildPosition;
    public String guildLeader;
    public String guildTitle;
    public byte guildLevel;
    public short guildMemberCount;
    public short guildOnlineCount;
    public String guildNotice;
    public byte partyMode;
    public short rank;

    /**
     * Milliseconds of a shared cooldown. onAnimStep counts it down each frame, and useSkillSlot
     * refuses to use a slot while it is above zero, showing the seconds rounded up.
     */
    public int cooldownLeft;
    /**
     * Milliseconds before another skill may start. onAttack sets it to 1500 and castSkill refuses
     * while it is positive. onAnimStep counts it down only when pendingOrders exists.
     */
    public int globalCooldown;

    /**
     * Cast time in milliseconds as copied at cast start; castRemaining is the counter that
     * tickSkills lowers.
     */
    public short castTimeTotal;

    /**
     * Milliseconds of cast time left. Zero or less means the running skill has no cast phase or
     * its cast phase has ended. castSkill rejects a new cast while this is positive.
     */
    public short castRemaining;

    /**
     * Index into pendingOrders that castSkill stores and onAttack consumes; -1 means nothing is
     * waiting to start.
     */
    private int pendingSkill = -1;
    /**
     * Index into pendingOrders of the skill now casting or playing. It is -1 when there is none,
     * which makes tickSkills return the hero to standing.
     */
    private int activeSkill;

    /**
     * Counters that selectAt increments according to the kind of thing it picked; startWalk and
     * clearSelection set all three back to zero.
     */
    private byte pathStepsA;
    private byte pathStepsB;
    private byte pathStepsC;

    /**
     * Tile [x, y] to walk to before an action can run. Code that also sets GameConfig.isLoading
     * turns it into a findPath call and then nulls it.
     */
    public byte[] pendingTarget;
    /**
     * Range in tiles at which an approach walk counts as arrived, checked in updateWalk. It is 4
     * for interactions, skill.range for queued skills and attackMode for basic attacks.
     */
    private byte pendingAction;

    /**
     * Skill index to cast when an approach walk arrives, or -1 for none. While it is -1,
     * updateWalk repeats handleMenuAction on arrival instead.
     */
    private int queuedSkill = -1;
    /**
     * Code of the special cell last entered, stored by onTileEnter with its offset removed;
     * tickWait uses it to index TileMap.transportPoints.
     */
    public short tileId;

    /**
     * Range used for basic attacks in getAttackResult, and the approach range when the target is
     * too far. A value of 0 makes inAttackRange pass at any distance, and it also turns on the
     * pet's bag pickup in onAnimStep.
     */
    public byte attackMode;

    /**
     * Milliseconds between basic swings; each swing reloads attackTimer with this value.
     */
    public short attackPeriod;

    public String title;
    /**
     * Milliseconds until the next basic swing may start. onAnimStep counts it down, and so does
     * tickSkills during a cast.
     */
    public short attackTimer;

    /**
     * Once attackTimer is at or below this many milliseconds, onAnimStep checks the hit once and
     * sends the attack packet. Each swing sets it to 500, and it is zeroed after use.
     */
    private short hitWindow;
    /**
     * True while basic attacks repeat against the selected target; selecting a new target or
     * clearing the selection turns it off.
     */
    public boolean attacking;

    /**
     * Set when a swing could not land because the target was out of reach or blocked. After
     * attackTimer runs out, onAnimStep retries on every frame until getAttackResult returns 0.
     */
    private boolean attackPending;
    /**
     * Step directions written by inSkillRange, coded 0 to 7 clockwise from up; getAttackResult
     * sets it to null after a successful check.
     */
    private byte[] pathDirs;
    /**
     * Starting capacity of moveHistory; beyond it the vector grows by one at a time.
     */
    private static final int MAX_HISTORY = 5;
    /**
     * Facings of the steps taken since the last flush, stored as Integer objects; flushMoveHistory
     * sends them and empties the vector.
     */
    private Vector moveHistory;
    /**
     * Milliseconds since moveHistory was last flushed. Past 1000, onAnimStep flushes again, so
     * walked steps are sent roughly once a second while walking.
     */
    private short idleTimer;
    /**
     * Tile where the last completed step ended; flushMoveHistory writes it after the directions.
     */
    private byte lastX;
    private byte lastY;

    /**
     * Permissions that the constructor and onRespawn reset to true. canAttack gates basic attacks,
     * and canSkill blocks only skills whose spellType is 1.
     */
    public boolean canAttack;
    public boolean canMove;
    public boolean canSkill;
    public boolean canRest;
    private int skillStartTime;
    public int bonusAtk;
    public int bonusDef;
    public int bonusHp;
    public int bonusMp;

    /**
     * Static counter that clears() sets back to zero.
     */
    public static int sessionTick;

    public short strength;
    public short agility;
    public short intellect;
    public short stamina;
    public short luck;
    public short spirit;

    public int baseAtk;
    public int baseDef;
    public int baseHp;
    public int baseMp;

    public int maxHp;
    public int maxMp;

    public int maxAtk;
    public int maxDef;
    public String hpText;

    public String expText;
    public String levelText;
    public String killCount;
    public int deathCount;
    public int gold;
    public int honor;
    public int rankPoints;
    public int streak;
    public int winCount;
    public String rateText;
    public int lossCount;
    public int drawCount;

    public int moveSpeed;
    public int classType;

    public byte faction;

    public short minLevel;
    public short maxLevel;

    public String nickname;

    public byte rankType;
    public int[] skillIds;
    public short[] skillLevels;

    public byte isInParty;
    public byte stance;

    public byte targetSlot;

    public int totalTime;
    /**
     * Milliseconds since the last pet bag scan; it is reset to zero each time a scan runs.
     */
    private short idleCounter;
    /**
     * True while the hero follows a computed path. startStand ends it once no walk state is
     * queued, and updateWalk re-paths when a step could not be taken.
     */
    public boolean autoMode;
    /**
     * Tile coordinates, x then y, that updateWalk treats as the destination: the arrival check
     * measures against them, and a re-path in auto mode ends there.
     */
    public byte moveDir;
    public byte forcedDir;
    /**
     * Set whenever a tap or step probe picks a target or taps the selected one again.
     */
    public boolean engaged;

    /**
     * Cleared, together with retreatTimer being set to -1, when handleMenuAction starts a new
     * action.
     */
    public boolean retreating;
    public int retreatTimer;
    public long lastSaveTime;

    static {
        Static.regClass(3);
        cinitclone();
    }

    /**
     * Starts the hero with every ratio text at 0.00%, levels bounded from 1 to 200, no target
     * slot, an empty move history and all action permissions on.
     */
    public Hero() {
        this.hpText = "0.00%";
        this.expText = "0.00%";
        this.levelText = "0.00%";
        this.killCount = "0.00%";
        this.rateText = "0.00%";
        this.minLevel = 1;
        this.maxLevel = 200;
        this.targetSlot = -1;
        this.lastSaveTime = 1000L;
        // The new hero becomes the shared instance before any other step, so later code that goes
        // through instance reaches this object.
        instance = this;
        // Starts with no selection. clearSelection also closes screens 5 and 8 if a player or bag
        // menu is open, and it refreshes GameScreen's auto skill.
        clearSelection();
        hasMount = true;
        activeSkill = -1;
        castRemaining = 0;
        moveHistory = new Vector(MAX_HISTORY, 1);
        canMove = true;
        canSkill = true;
        canAttack = true;
        busy = true;
    }

    /**
     * Dispatches on the action code in buffer[1]. Selection kinds follow scheduleByte: 1 is an Npc
     * in httpClient, 4 is a BagSprite in bagSprite, 5 is a QuestTracker in questTracker, and 2
     * and 3 are the entity types held in networkClient.
     */
    public final void handleMenuAction() {
        // Action codes 7, 17, 14, 5 and 1 interrupt auto walking or a retreat. The queued walk
        // states are removed and the hero stands facing the same way, so the new action starts
        // from rest.
        if ((GameScreen.getInstance().buffer[1] == 7 || GameScreen.getInstance().buffer[1] == 17
                || GameScreen.getInstance().buffer[1] == 14 || GameScreen.getInstance().buffer[1] == 5
                || GameScreen.getInstance().buffer[1] == 1) && (instance.autoMode || instance.retreating)) {
            instance.removeQueued((byte) 1);
            instance.setStateSimple((byte) 0, instance.facing);
            instance.retreating = false;
            instance.retreatTimer = -1;
        }
        switch (GameScreen.getInstance().buffer[1]) {
            // Code 1 is passed on to GameScreen as action 17.
            case 1:
                GameScreen.getInstance().handleAction((byte) 17);
                break;

            case 4:
                // Kind 2 is a player. The menu starts with six fixed entries and gains optional
                // ones through the checks below, in the order they run.
                if (GameData.getInstance().scheduleByte == 2) {
                    String[] items = new String[] {
                        "Kiểm tra", "Chat riêng", "Thêm bạn", "Giao dịch",
                        "Quyết đấu", "Thêm vào sổ đen"
                    };
                    String[] items1;
                    // The party invite is added only when isInParty is not 1.
                    if (isInParty != 1) {
                        items1 = new String[items.length + 1];
                        System.arraycopy(items, 0, items1, 0, items.length);
                        items1[items.length] = "Mời vào đội";
                    } else {
                        items1 = items;
                    }
                    short otherLevel;
                    // The first check adds "Bái sư" when the other player is at least 20 levels
                    // higher and at level 30 or more, for example hero 10 against other 35.
                    // Otherwise the second check adds "Nhận đệ tử" when the hero is at level 30 or
                    // more and at least 20 levels higher, for example hero 50 against other 25. At
                    // most one of the two is added.
                    if ((otherLevel = ((DuelEntry) GameData.getInstance().networkClient).level) - instance.level >= 20 && otherLevel >= 30) {
                        String[] items2 = items1;
                        items1 = new String[items1.length + 1];
                        System.arraycopy(items2, 0, items1, 0, items2.length);
                        items1[items2.length] = "Bái sư";
                    } else if (instance.level >= 30 && instance.level - otherLevel >= 20) {
                        String[] items2 = items1;
                        items1 = new String[items1.length + 1];
                        System.arraycopy(items2, 0, items1, 0, items2.length);
                        items1[items2.length] = "Nhận đệ tử";
                    }
                    // The guild invite needs a classType of 2 or more.
                    if (instance.classType >= 2) {
                        String[] items2 = items1;
                        items1 = new String[items1.length + 1];
                        System.arraycopy(items2, 0, items1, 0, items2.length);
                        int length = items2.length;
                        MenuScreen.getInstance().getClass();
                        items1[length] = "Mời vào bang";
                    }
                    // A locked target gets "Mở cửa hàng" as the first entry, and the earlier
                    // entries are copied one place down.
                    if (((DuelEntry) GameData.getInstance().networkClient).locked) {
                        String[] items2 = items1;
                        items1 = new String[items1.length + 1];
                        System.arraycopy(items2, 0, items1, 1, items2.length);
                        items1[0] = "Mở cửa hàng";
                    }
                    GameScreen.getInstance();
                    GameScreen.sendDialog((byte) -1, items1, (byte) 5);
                } else if (GameData.getInstance().scheduleByte == 5) {
                    // A quest tracker within reach opens its dialog on screen 3; one farther away
                    // starts an approach walk with reach 4.
                    if (checkAction(GameData.getInstance().questTracker, (byte) 4)) {
                        ScreenManager.getInstance().switchTo((byte) 3);
                        MenuScreen.getInstance().showDialog(GameData.getInstance().questTracker.nick, GameData.getInstance().questTracker.title3);
                        MenuScreen.getInstance().showOptions(new String[] { GameData.getInstance().questTracker.description }, "", (byte) 0);
                        GameData.getInstance().isDragging = true;
                    } else {
                        GameConfig.isLoading = true;
                        instance.pendingTarget = new byte[] {
                            GameData.getInstance().questTracker.tileX,
                            GameData.getInstance().questTracker.tileY
                        };
                        instance.pendingAction = 4;
                    }
                }
                break;

            case 5:
                // Basic attack, which does nothing unless busy is set. On success the move history
                // is flushed first, so the hero's steps reach the server before the attack packet.
                if (busy) {
                    if (canAttack) {
                        attacking = true;
                        if (tryBasicAttack()) {
                            flushMoveHistory();
                            PacketSender sender = PacketSender.instance;
                            PacketSender.sendByteInt(GameData.getInstance().networkClient.actorKind, GameData.getInstance().networkClient.roleId);
                            // The target's kind and id are kept in GameConfig after the packet is
                            // sent.
                            GameConfig.lastTargetType = GameData.getInstance().networkClient.actorKind;
                            GameConfig.lastTargetId = GameData.getInstance().networkClient.roleId;
                            // The next swing waits attackPeriod ms, and onAnimStep sends the next
                            // attack packet once 500 ms or fewer remain.
                            hitWindow = 500;
                            attackTimer = attackPeriod;
                            GameScreen.getInstance().setColor(0, 100, 2);
                        } else {
                            // A failed attempt ends GameConfig.autoMode. If the target was only
                            // too far, tryBasicAttack has set isLoading and pendingTarget, and the
                            // shared tail below starts the approach walk.
                            GameConfig.autoMode = false;
                        }
                    } else {
                        GameScreen.getInstance().showToast("Không thể tấn công");
                    }
                }
                break;

            case 7:
            case 17:
                // Kind 1 is an Npc. Within reach, the hero stops and screen 3 shows the Npc's
                // display name and fullName. An Npc with isUncommonStrength also opens the canvas
                // panel and sends its role id. Out of reach, an approach walk is set up.
                if (GameData.getInstance().scheduleByte == 1) {
                    if (GameData.getInstance().httpClient != null && checkAction(GameData.getInstance().httpClient, (byte) 4)) {
                        instance.removeQueued((byte) 1);
                        instance.setStateSimple((byte) 0, instance.facing);
                        ScreenManager.getInstance().switchTo((byte) 3);
                        String name = GameData.getInstance().httpClient.getDisplayName();
                        MenuScreen.getInstance().showDialog(name, GameData.getInstance().httpClient.fullName);
                        if (GameData.getInstance().httpClient.isUncommonStrength) {
                            GameScreen.getInstance().lastResult = 0;
                            GameCanvas.getInstance().setPanelOpen(true);
                            PacketSender sender = PacketSender.instance;
                            PacketSender.sendIntZero(GameData.getInstance().httpClient.roleId);
                        }
                    } else {
                        GameConfig.isLoading = true;
                        instance.pendingTarget = new byte[] {
                            GameData.getInstance().httpClient.tileX,
                            GameData.getInstance().httpClient.tileY
                        };
                        instance.pendingAction = 4;
                    }
                }
                break;

            case 14:
                if (GameData.getInstance().scheduleByte == 4) {
                    // A bag within reach is locked before its pick packet is sent, so the pet scan
                    // in onAnimStep and later taps skip it. Kind 1 uses sendDataInt1 and every
                    // other kind uses sendDataInt2, and the selection is cleared afterwards.
                    if (checkAction(GameData.getInstance().bagSprite, (byte) 4)) {
                        if (GameData.getInstance().bagSprite.kind == 1) {
                            GameData.getInstance().bagSprite.locked = true;
                            PacketSender sender = PacketSender.instance;
                            PacketSender.sendDataInt1(GameData.getInstance().bagSprite.roleId);
                        } else {
                            GameData.getInstance().bagSprite.locked = true;
                            PacketSender sender = PacketSender.instance;
                            PacketSender.sendDataInt2(GameData.getInstance().bagSprite.roleId);
                        }
                        clearSelection();
                    } else {
                        GameConfig.isLoading = true;
                        instance.pendingTarget = new byte[] {
                            GameData.getInstance().bagSprite.tileX,
                            GameData.getInstance().bagSprite.tileY
                        };
                        instance.pendingAction = 4;
                    }
                } else if (GameData.getInstance().scheduleByte == 5) {
                    // Code 14 on a quest tracker within reach sends its role id; out of reach, it
                    // starts an approach walk.
                    if (checkAction(GameData.getInstance().questTracker, (byte) 4)) {
                        PacketSender sender = PacketSender.instance;
                        PacketSender.sendDataInt4(GameData.getInstance().questTracker.roleId);
                    } else {
                        GameConfig.isLoading = true;
                        instance.pendingTarget = new byte[] {
                            GameData.getInstance().questTracker.tileX,
                            GameData.getInstance().questTracker.tileY
                        };
                        instance.pendingAction = 4;
                    }
                }
                break;

            default:
                break;
        }
        // This is the shared tail for every branch that set isLoading. isBusy marks the walk as an
        // approach for updateWalk, and pendingTarget is cleared so it is used only once.
        if (GameConfig.isLoading) {
            GameConfig.isLoading = false;
            if (instance.pendingTarget != null) {
                GameConfig.isBusy = true;
                GameScreen.getInstance();
                GameScreen.findPath(instance.pendingTarget[0], instance.pendingTarget[1]);
                instance.pendingTarget = null;
            }
        }
    }

    /**
     * Handles the action code in buffer[2]. Code 2 clears the selection in mode 0, or returns
     * GameScreen to mode 0 from any other mode. Code 3 opens ActionMenu type 0 on screen 4 with a
     * fresh message queue, but only in mode 0 and while the hero is not locked.
     */
    public final void handleSecondaryAction() {
        switch (GameScreen.getInstance().buffer[2]) {
            case 2:
                if (GameScreen.getInstance().mode == 0) {
                    if (GameData.getInstance().scheduleIndex >= 0) {
                        clearSelection();
                    }
                } else {
                    GameScreen.getInstance().mode = 0;
                    GameScreen.getInstance().updateAutoSkill();
                }
                break;

            case 3:
                if (GameScreen.getInstance().mode == 0 && !instance.locked) {
                    GameData.getInstance().messageQueue = new Vector(1, 1);
                    GameScreen.getInstance().anchorX = 1;
                    ScreenManager.getInstance().switchTo((byte) 4);
                    ActionMenu.getInstance().open((byte) 0);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Uses row slot of GameData.scoreTable as a hotbar entry; a negative slot does nothing. When
     * isTarget is true, column 3 holds a skill index that goes to castSkill. Otherwise column 0 is
     * an id to send and column 1 is the row's own cooldown in ms, which is checked before the
     * shared cooldownLeft.
     */
    public final void useSkillSlot(boolean isTarget, byte slot) {
        if (slot >= 0) {
            if (isTarget) {
                if (GameData.getInstance().scoreTable[slot][3] >= 0) {
                    castSkill(GameData.getInstance().scoreTable[slot][3]);
                }
            } else if (GameData.getInstance().scoreTable[slot][0] >= 0) {
                if (GameData.getInstance().scoreTable[slot][1] > 0) {
                    // The cooldown shows as whole seconds through integer division plus one: 2500
                    // ms shows 3, and exactly 1000 ms shows 2.
                    GameScreen.getInstance().showToast("" + (GameData.getInstance().scoreTable[slot][1] / 1000 + 1) + "Thời gian hồi chiêu");
                } else if (cooldownLeft > 0) {
                    GameScreen.getInstance().showToast("" + (cooldownLeft / 1000 + 1) + "Thời gian hồi chiêu");
                } else {
                    // With an Npc, player or monster selected (kinds 1, 2 and 3), the id goes out
                    // with the selection's kind and id. Any other selection sends kind 0 and id 0.
                    if (GameData.getInstance().scheduleByte == 2 || GameData.getInstance().scheduleByte == 3 ||
                        GameData.getInstance().scheduleByte == 1) {
                        PacketSender sender = PacketSender.instance;
                        PacketSender.sendIntByteInt(GameData.getInstance().scoreTable[slot][0], GameData.getInstance().scheduleByte, GameData.getInstance().scheduleIndex);
                    } else {
                        PacketSender sender = PacketSender.instance;
                        PacketSender.sendIntByteInt(GameData.getInstance().scoreTable[slot][0], (byte) 0, 0);
                    }
                    GameScreen.getInstance();
                    // The slot cooldown starts only after the packet has been sent.
                    GameScreen.startSlotCooldown(GameData.getInstance().scoreTable[slot][0]);
                }
            }
        }
    }

    /**
     * Probes around the hero's own tile after each step, with a tolerance taken from each target's
     * size, and selects the first thing found. The order is players, bags, quest trackers, Npcs,
     * then monsters. Each probe returns true only when it picked something, which stops the chain.
     */
    private void attackAtCurrent() {
        byte tileY = this.tileY;
        byte tileX = this.tileX;
        if (!tryAttackPlayers(tileX, tileY, false, false, (byte) 0) &&
            !tryAttackNpcs(tileX, tileY, false, false, (byte) 0) &&
            !tryAttackMonsters(tileX, tileY, false, false, (byte) 0) &&
            !tryAttackItems(tileY, tileX, false, false, (byte) 0)) {
            tryAttackTraps(tileX, tileY, false, false, (byte) 0);
        }
    }

    /**
     * Drops the selection once its target leaves the screen according to overlapsScreen. Only the
     * first non-null of networkClient, httpClient and bagSprite is checked, and nothing is checked
     * while scheduleIndex is negative.
     */
    public final void validateTarget() {
        if (GameData.getInstance().scheduleIndex >= 0) {
            if (GameData.getInstance().networkClient != null) {
                if (!GameScreen.getInstance().overlapsScreen(GameData.getInstance().networkClient.tileX, GameData.getInstance().networkClient.tileY, false)) {
                    clearSelection();
                }
            } else if (GameData.getInstance().httpClient != null) {
                if (!GameScreen.getInstance().overlapsScreen(GameData.getInstance().httpClient.tileX, GameData.getInstance().httpClient.tileY, false)) {
                    clearSelection();
                }
            } else if (GameData.getInstance().bagSprite != null &&
                !GameScreen.getInstance().overlapsScreen(GameData.getInstance().bagSprite.tileX, GameData.getInstance().bagSprite.tileY, false)) {
                clearSelection();
            }
        }
    }

    /**
     * Cell values 101 to 200 become an action index (value - 101). Values 201 to 9999 become a
     * waypoint index (value - 201), which tickWait uses for the teleport. For example, cell 205
     * selects waypoints[4].
     */
    @Override
    protected final void onTileEnter() {
        short tileValue;
        // Cells of 0 or less are ignored. Values from 1 to 100, and values of 10000 or more, are
        // stored in tileId unchanged and start nothing.
        if ((tileValue = TileMap.instance.cells[tileY][tileX]) > 0) {
            tileId = tileValue;
            if (tileId > 0) {
                if (tileId >= 101 && tileId < 201) {
                    // An action cell zeroes idleTimer, which puts off the next timed flush of
                    // moveHistory by a full second.
                    idleTimer = 0;
                    tileId -= 101;
                    queueFront((byte) 3, (byte) 1);
                    return;
                }
                if (tileId >= 201 && tileId < 10000) {
                    tileId -= 201;
                    GameScreen.getInstance().handleAction((byte) 1);
                    // In auto mode the remaining walk states are dropped, so the hero stops on the
                    // waypoint.
                    if (autoMode) {
                        instance.removeQueued((byte) 1);
                    }
                }
            }
        }
    }

    @Override
    protected final void startStand(byte b1) {
        super.startStand(b1);
        if (!hasQueued((byte) 1)) {
            autoMode = false;
        }
        refreshAnim();
    }

    @Override
    protected final void startWalk(byte b1) {
        pathStepsA = 0;
        pathStepsB = 0;
        pathStepsC = 0;
        this.facing = b1;
        moved = false;
        setState((byte) 1);
        stepCount = 0;
        moveRemain = 16;
        // prevFacing serves as the number of ticks a step takes in updateWalk; a nonzero
        // nextFacing replaces it for this step and later ones.
        if (nextFacing != 0) {
            prevFacing = nextFacing;
        }

        // A blocked step leaves moved false. The walk still plays in place, but no history is
        // recorded and no pixels move.
        if (this.facing == 1) {
            if (TileMap.instance.isWalkable(tileX, tileY - 1)) {
                nudge(0, -1);
                moved = true;
            }
        } else if (this.facing == 2) {
            if (TileMap.instance.isWalkable(tileX, tileY + 1)) {
                nudge(0, 1);
                moved = true;
            }
        } else if (this.facing == 3) {
            if (TileMap.instance.isWalkable(tileX - 1, tileY)) {
                nudge(-1, 0);
                moved = true;
            }
        } else if (this.facing == 4) {
            if (TileMap.instance.isWalkable(tileX + 1, tileY)) {
                nudge(1, 0);
                moved = true;
            }
        }
        refreshAnim();
    }

    @Override
    protected final void updateWalk() {
        // stepCount counts the ticks of this step. Reaching prevFacing completes the step, and a
        // tick past it means no new state followed.
        stepCount++;

        if (stepCount == prevFacing) {
            // As for every actor, the next queued step loads on the next tick, so a path is walked
            // without standing between its steps (standing would end the approach, isBusy).
            stateDirty = true;
            // moved is set only when startWalk actually changed tile. An unmoved step skips
            // history and instead re-paths in auto mode.
            if (moved) {
                // Only steps that changed tile are recorded, together with the tile where they
                // ended.
                lastX = this.tileX;
                lastY = tileY;
                moveHistory.addElement(new Integer(facing));
                // During an approach walk (isBusy), the hero has arrived when moveDir and
                // forcedDir lie within pendingAction tiles. The walk then stops, and the hero
                // either casts the queued skill or runs handleMenuAction again, which now finds
                // its target within reach.
                if (GameConfig.isBusy && inAttackRange(moveDir, forcedDir, instance.pendingAction, (byte) 1)) {
                    GameConfig.isBusy = false;
                    instance.retreating = false;
                    autoMode = false;
                    instance.removeQueued((byte) 1);
                    instance.setStateSimple((byte) 0, instance.facing);
                    // queuedSkill is reset after the cast call, whether or not the cast passes its
                    // checks.
                    if (instance.queuedSkill >= 0) {
                        instance.castSkill(instance.queuedSkill);
                        instance.queuedSkill = -1;
                    } else {
                        instance.handleMenuAction();
                    }
                }
            } else {
                // A blocked step in auto mode, while the destination is still more than 4 tiles
                // away, drops the queued walk and asks PathFinder for a new path. Each direction
                // of that path is queued as a walk state, and when no path is found auto mode
                // ends.
                if (autoMode && !inAttackRange(moveDir, forcedDir, (byte) 4, (byte) 1)) {
                    instance.removeQueued((byte) 1);
                    PathFinder pathFinder;
                    byte[] path;
                    if ((path = (pathFinder = new PathFinder(instance.tileX, instance.tileY, moveDir, forcedDir, (byte) 0, (byte) 0)).findPath()) != null) {
                        for (int i = 0; i < path.length; i++) {
                            instance.setStateSimple((byte) 1, path[i]);
                        }
                    } else {
                        autoMode = false;
                    }
                }
            }
            // busy is set again after each step. attackAtCurrent is skipped while
            // AccountStore.offline is set, and onTileEnter then handles the cell under the new
            // tile.
            busy = true;
            if (!AccountStore.offline) {
                attackAtCurrent();
            }
            onTileEnter();
        } else if (stepCount > prevFacing) {
            // When a tick passes the step length with no new state, isWaitOver decides between
            // onHit and standing. Both paths return before any pixel motion.
            if (isWaitOver()) {
                onHit(facing);
                return;
            } else {
                startStand(facing);
                return;
            }
        }

        if (moved) {
            // Spreads the pixels left over the ticks left, the current tick included. With
            // prevFacing 4, the ticks move 16/4, 12/3, 8/2 and 4/1, so 4 pixels each. With
            // prevFacing 3, they move 16/3 = 5, 11/2 = 5 and then 6, for 16 in all. The completing
            // tick also falls through to here, so the last slice lands on the same tick that
            // records the step.
            int step = moveRemain / (prevFacing - stepCount + 1);
            moveRemain -= step;

            // The map scrolls by the same step only while the hero's reference point is past the
            // centre of the view in the direction of travel, so the camera follows once the hero
            // reaches mid-screen.
            if (this.facing == 1) {
                pixelY -= step;
                if (pixelY - rangeH / 2 < GameData.getInstance().screenY + TileMap.instance.viewHeight / 2) {
                    TileMap.instance.scrollBy(0, -step);
                }
            } else if (this.facing == 2) {
                pixelY += step;
                if (pixelY - rangeH / 2 > GameData.getInstance().screenY + TileMap.instance.viewHeight / 2) {
                    TileMap.instance.scrollBy(0, step);
                }
            } else if (this.facing == 4) {
                pixelX += step;
                if (pixelX + rangeMaxX / 2 > GameData.getInstance().screenX + TileMap.instance.viewWidth / 2) {
                    TileMap.instance.scrollBy(step, 0);
                }
            } else if (this.facing == 3) {
                pixelX -= step;
                if (pixelX + rangeMaxX / 2 < GameData.getInstance().screenX + TileMap.instance.viewWidth / 2) {
                    TileMap.instance.scrollBy(-step, 0);
                }
            }
        }
    }

    @Override
    protected final void onRespawn(byte b1) {
        super.onRespawn(b1);
        clearSelection();
        attackPending = false;
        attackPending = false;
        GameScreen.getInstance().busy = false;
        GameScreen.getInstance().removeState((short) 5);
        canMove = true;
        canSkill = true;
        canAttack = true;
        GameData.startupTime = System.currentTimeMillis();
        GameScreen.getInstance().handleAction((byte) 6);
        refreshAnim();
    }

    /**
     * Consumes pendingSkill. With a cast time, the packet is sent later in tickSkills. With none,
     * it is sent at once, the cooldown starts and the skill is applied. Both paths set the 1500 ms
     * global cooldown.
     */
    @Override
    protected final void onAttack(byte b1) {
        setState((byte) 4);
        this.facing = b1;
        busy = true;
        stepCount = 0;
        moved = false;
        ageTicks = 0;
        currentSkill = null;
        Object target = null;
        // Without a pending skill, the hero only enters state 4.
        if (pendingSkill >= 0) {
            UnitData skill;
            // A null entry in pendingOrders drops the request and clears the cast flags.
            if ((skill = (UnitData) GameData.getInstance().pendingOrders.elementAt(pendingSkill)) != null) {
                skillStartTime = (int) System.currentTimeMillis();
                activeSkill = pendingSkill;
                pendingSkill = -1;
                // With hitDelay at 500, tickSkills sends a cast-time skill's packet once 500 ms or
                // less of casting remain.
                hitDelay = 500;
                // skill.power is the cast time in ms; a value of zero or less takes the instant
                // branch.
                castRemaining = skill.power;
                castTimeTotal = castRemaining;
                lastTime = (int) System.currentTimeMillis();
                globalCooldown = 1500;
                // With GameConfig.tutorialOff set, the visual goes through Effects aimed at the
                // selected networkClient; otherwise the skill is added to the hero's own list.
                if (GameConfig.tutorialOff) {
                    Effects.getInstance().addEffect(this, GameData.getInstance().networkClient, skill);
                } else {
                    addSkill(skill);
                }
                if (castRemaining > 0) {
                    currentSkill = skill;
                    refreshAnimFlag(true);
                    skillReady = true;
                    // Action id 9 marks the skill as chained, so tickSkills waits for isCastDone
                    // before it can end the skill.
                    if (actionId == 9) {
                        chained = true;
                    }
                    maxAge = calcMaxAge(2, skillKey(effectKey), 1);
                } else {
                    FontManager.getInstance();
                    new StringBuffer("玩家自身发送技能skill id / png id").append(skill.index).append("/").append(skill.startX);
                    FontManager.release();
                    PacketSender sender = PacketSender.instance;
                    // Instant skills send their index, target kind, target role and facing right
                    // away, and their item cooldown starts in the same step.
                    PacketSender.sendIntByteIntByte(skill.index, targetType, targetRole, this.facing);
                    GameScreen.getInstance();
                    GameScreen.startItemCooldown(skill.index);
                    globalCooldown = 1500;
                    currentSkill = skill;
                    refreshAnimFlag(true);
                    if (actionId == 9) {
                        chained = true;
                    }
                    if (chained) {
                        maxAge = calcMaxAge(2, skillKey(effectKey), 1);
                    }
                    applySkill(currentSkill, 1);
                }
            } else {
                pendingSkill = -1;
                currentSkill = null;
                skillReady = false;
                chained = false;
            }
        }
    }

    @Override
    protected final void tickSkills() {
        int now = (int) System.currentTimeMillis();
        if (attackTimer - (now - lastTime) > 0) {
            attackTimer -= now - lastTime;
        }
        ageTicks++;
        // No active skill means the cast has ended or been reset, so the hero resets and stands.
        if (activeSkill < 0) {
            resetAction();
            busy = true;
            setStateSimple((byte) 0, facing);
            return;
        }
        UnitData skill;
        if ((skill = (UnitData) GameData.getInstance().pendingOrders.elementAt(activeSkill)) != null) {
            if (castRemaining > 0) {
                // Cast phase: once the cast time runs out, the skill's entry (skillKey of startX)
                // is removed and the hero stands.
                castRemaining -= now - lastTime;
                if (castRemaining <= 0) {
                    stepCount = 0;
                    removeSkill(skillKey(skill.startX));
                    resetAction();
                    busy = true;
                    setStateSimple((byte) 0, facing);
                } else if (hitDelay > 0 && castRemaining <= hitDelay) {
                    // Runs once per cast, when castRemaining first drops to hitDelay (500) or
                    // less. The packet is sent only if at least power - 100 - hitDelay ms have
                    // passed on the clock since skillStartTime. For power 2000 that threshold is
                    // 1400 ms, and this branch is reached at about 1500 ms. The item cooldown
                    // starts either way, and hitDelay is zeroed.
                    int skillId = skill.index;
                    short skillTime = skill.power;
                    int nowMs;
                    if ((nowMs = (int) System.currentTimeMillis()) - skillStartTime >= skillTime - 100 - hitDelay) {
                        PacketSender sender = PacketSender.instance;
                        PacketSender.sendIntByteIntByte(skillId, targetType, targetRole, facing);
                    }
                    hitDelay = 0;
                    GameScreen.getInstance();
                    GameScreen.startItemCooldown(skillId);
                }
                // Effect flags 0 to 4 are cleared once isCastDone reports that the cast animation
                // has finished.
                if (isCastDone()) {
                    effectFlags[0] = false;
                    effectFlags[1] = false;
                    effectFlags[3] = false;
                    effectFlags[4] = false;
                    effectFlags[2] = false;
                }
            } else {
                // For skills without a cast time, a chained skill first waits for isCastDone and
                // then drops chained. After that, Actor.isSkillFinished decides when to remove the
                // skill and stand.
                if (chained && isCastDone()) {
                    effectFlags[0] = false;
                    effectFlags[1] = false;
                    effectFlags[3] = false;
                    effectFlags[4] = false;
                    effectFlags[2] = false;
                    chained = false;
                }
                if (!chained && Actor.isSkillFinished(skill)) {
                    removeSkill(skillKey(skill.startX));
                    resetAction();
                    busy = true;
                    setStateSimple((byte) 0, facing);
                }
            }
        }
        // lastTime advances only on ticks that reach this point, so the next tick measures from
        // here.
        lastTime = now;
    }

    @Override
    protected final void tickWait() {
        stepCount++;
        if (phase == 3 && isFxDone(targetFx)) {
            phase = 0;
            busy = true;
            startStand(facing);
            clearFx();
        }
        if (phase == 1 && isFxDone(hitFx)) {
            phase = 0;
            clearHitFx();
            // Steps are flushed before the waypoint packet is sent between GameWorld.suspend and
            // finish. That packet carries entries 2, 0 and 1 of transportPoints[tileId], in that
            // order.
            instance.flushMoveHistory();
            GameWorld.getInstance();
            GameWorld.suspend();
            PacketSender sender = PacketSender.instance;
            PacketSender.sendShortTriple(TileMap.instance.transportPoints[instance.tileId][2], TileMap.instance.transportPoints[instance.tileId][0], TileMap.instance.transportPoints[instance.tileId][1]);
            GameWorld.getInstance();
            GameWorld.finish();
            busy = true;
            startStand(facing);
        }
    }

    @Override
    protected final void tickStand() {
        // Stand ticks are counted only while GameScreen is not busy.
        if (!GameScreen.getInstance().busy) {
            stepCount++;
        }
    }

    @Override
    protected final void onTick(byte b1) {
        super.onTick(b1);
    }

    @Override
    protected final void onAnimStep(int elapsed) {
        try {
            // Each skill's own cooldown in pendingOrders is lowered first; the global cooldown is
            // lowered after the loop, and only when pendingOrders exists.
            if (GameData.getInstance().pendingOrders != null) {
                byte index = 0;
                while (true) {
                    if (index >= GameData.getInstance().pendingOrders.size()) {
                        if (globalCooldown > 0) {
                            globalCooldown -= elapsed;
                        }
                        break;
                    }
                    UnitData order;
                    if ((order = (UnitData) GameData.getInstance().pendingOrders.elementAt((int) index)).timer > 0) {
                        order.timer -= elapsed;
                    }
                    index++;
                }
            }
            if (cooldownLeft > 0) {
                cooldownLeft -= elapsed;
            }
            // Lowers the cooldown in column 1 of all 26 hotbar rows.
            for (byte slot = 0; slot < 26; ++slot) {
                if (GameData.getInstance().scoreTable[slot][1] > 0) {
                    int[] row = GameData.getInstance().scoreTable[slot];
                    int n = 1;
                    row[n] -= elapsed;
                }
            }
            if (attackTimer > 0) {
                // The swing timer runs only outside state 4 and while attacks are allowed.
                if (stateId != 4 && canAttack) {
                    attackTimer -= elapsed;
                    if (attacking) {
                        // Against a player or monster (kinds 2 and 3), the hit is checked once 500
                        // ms or fewer remain. With attackPeriod 1500 and a swing at 0 ms, the
                        // attack packet goes out at about 1000 ms and the next swing starts at
                        // 1500 ms. A target that is still alive but out of reach or blocked sets
                        // attackPending.
                        if (hitWindow > 0 && attackTimer <= hitWindow &&
                            GameData.getInstance().networkClient != null &&
                            (GameData.getInstance().networkClient.actorKind == 2 ||
                            GameData.getInstance().networkClient.actorKind == 3)) {
                            hitWindow = 0;
                            if (getAttackResult() == 0) {
                                if (GameScreen.getInstance().buffer[1] == 5) {
                                    GameScreen.getInstance().setColor(0, 100, 2);
                                }
                                PacketSender sender = PacketSender.instance;
                                PacketSender.sendByteInt(GameData.getInstance().networkClient.actorKind, GameData.getInstance().networkClient.roleId);
                            } else if (GameData.getInstance().networkClient.alive) {
                                attackPending = true;
                            }
                        }
                        // When the timer runs out a new swing is tried; if it fails, attackPending
                        // takes over the retries.
                        if (attackTimer <= 0 && !attackPending && !tryBasicAttack()) {
                            attackPending = true;
                        }
                    }
                }
            } else if (attackPending) {
                // With the timer done and a swing pending, each frame retries until the target is
                // reachable. The hero then swings, reloads both timers and sends the attack
                // packet.
                if (canAttack) {
                    if (getAttackResult() == 0) {
                        attackPending = false;
                        tryBasicAttack();
                        hitWindow = 500;
                        attackTimer = attackPeriod;
                        if (GameScreen.getInstance().buffer[1] == 5) {
                            GameScreen.getInstance().setColor(0, 100, 2);
                        }
                        PacketSender sender = PacketSender.instance;
                        PacketSender.sendByteInt(GameData.getInstance().networkClient.actorKind, GameData.getInstance().networkClient.roleId);
                    }
                } else {
                    GameScreen.getInstance().showToast("Không thể tấn công");
                }
            }
            // Flushes the walked steps once more than a second has passed since the last flush;
            // flushMoveHistory zeroes idleTimer even when nothing was recorded.
            idleTimer += elapsed;
            if (idleTimer > 1000) {
                flushMoveHistory();
            }
            // Once per second, with a pet and attackMode 0, the pet is sent to one bag. The bag
            // must be in rows tileY-4 to tileY+4 and columns tileX-3 to tileX+4 and be ready,
            // opened and not yet picked. At most one bag is handled per run.
            if (attackMode == 0 && pet != null) {
                idleCounter += elapsed;
                if (idleCounter > 1000) {
                    idleCounter = 0;
                    Hero self = this;
                    // Send the pet to a nearby bag that is ready to be picked up.
                    if (GameData.getInstance().imageCache != null && self.pet != null) {
                        labelLoop:
                        for (byte ty = (byte) (self.tileY - 4); ty < self.tileY + 5; ty++) {
                            if (ty >= 0 && ty < TileMap.instance.rows &&
                                GameData.getInstance().imageCache != null &&
                                !GameData.getInstance().imageCache.isEmpty()) {
                                Enumeration enumeration = GameData.getInstance().imageCache.elements();
                                BagSprite bag;
                                do {
                                    if (!enumeration.hasMoreElements()) {
                                        continue labelLoop;
                                    }
                                } while ((bag = (BagSprite) enumeration.nextElement()).tileY != ty || bag.tileX <= self.tileX - 4 ||
                                    bag.tileX >= self.tileX + 5 || !bag.ready || !bag.opened || bag.locked);
                                PathFinder pathFinder;
                                byte[] path;
                                // The pet walks all but the last direction of a path found with
                                // PathFinder's (4, 1) arguments, so it stops one tile short of the
                                // bag. With no path, or a path of a single step, the pet is placed
                                // on the bag's tile and stands.
                                if ((path = (pathFinder = new PathFinder(self.tileX, self.tileY, bag.tileX, bag.tileY, (byte) 4, (byte) 1)).findPath()) != null && path.length > 1) {
                                    for (int i = 0; i < path.length - 1; i++) {
                                        self.pet.setStateSimple((byte) 1, path[i]);
                                    }
                                } else {
                                    self.pet.relocate(bag.tileX, bag.tileY);
                                    self.pet.setStateSimple((byte) 0, self.pet.facing);
                                }
                                // The bag is locked before its packet is sent. Kind 1 uses
                                // sendDataInt1 and kind 2 uses sendDataInt2, while other kinds
                                // send nothing. The method returns after the first matching bag
                                // either way.
                                bag.locked = true;
                                if (bag.kind == 1) {
                                    PacketSender sender = PacketSender.instance;
                                    PacketSender.sendDataInt1(bag.roleId);
                                    return;
                                }
                                if (bag.kind == 2) {
                                    PacketSender sender = PacketSender.instance;
                                    PacketSender.sendDataInt2(bag.roleId);
                                }
                                return;
                            }
                        }
                    }
                }
            }
        } catch (Exception e1) {
            // An exception anywhere in the frame is printed, and the remaining countdowns of that
            // frame are skipped.
            Exception e2 = e1;
            e1.printStackTrace();
        }
    }

    /**
     * Sends the recorded step directions and the last tile, then empties the history. Nothing is
     * sent when the history is empty, but idleTimer is zeroed in every case.
     */
    public final void flushMoveHistory() {
        if (!moveHistory.isEmpty()) {
            byte[] history = new byte[moveHistory.size()];
            for (int i = 0; i < moveHistory.size(); i++) {
                history[i] = ((Integer) moveHistory.elementAt(i)).byteValue();
            }
            // The history is emptied before the packet is written, so a failed write loses those
            // steps rather than sending them twice.
            moveHistory.removeAllElements();

            PacketSender sender2 = PacketSender.instance;
            byte lastXValue = this.lastX;
            byte lastYValue = this.lastY;

            byte x = lastXValue;
            byte[] historyCopy = history;

            // Packet 1031: step count, each step direction, then the last tile position.
            try {
                DataOutputStream stream;
                (stream = ServerConnection.beginPacket((short) 1031)).writeByte((byte) historyCopy.length);
                for (int histLen = 0; histLen < historyCopy.length; histLen++) {
                    stream.writeByte(historyCopy[histLen]);
                }
                stream.writeByte(x);
                stream.writeByte(lastYValue);
                ServerConnection.getInstance().flushIfActive();
            } catch (IOException e1) {
                IOException e2 = e1;
                e1.printStackTrace();
            }
        }
        idleTimer = 0;
    }

    /**
     * Checks run in a fixed order, and the first failure shows a toast and returns false. The
     * order is: skill exists, spell lock, no cast already running or pending, per-skill cooldown,
     * global cooldown, cost, weapon, HP. Only a full pass sets pendingSkill and enters state 4,
     * and onAttack then consumes it.
     */
    public final boolean castSkill(int skillIndex) {
        UnitData skill;
        if ((skill = (UnitData) GameData.getInstance().pendingOrders.elementAt(skillIndex)) == null) {
            return false;
        }
        // canSkill being false blocks only skills whose spellType is 1.
        if (!canSkill && skill.spellType == 1) {
            GameScreen.getInstance().showToast("Không thể dùng phép");
            return false;
        }
        // The checks run only when no skill is active, casting or pending. Otherwise the cast
        // toast at the end is shown and false is returned.
        if (activeSkill == -1 && castRemaining <= 0 && pendingSkill < 0) {
            if (skill.timer > 0) {
                GameScreen.getInstance().showToast("Chưa hồi chiêi");
                return false;
            }
            if (globalCooldown > 0) {
                GameScreen.getInstance().showToast("Chưa hồi chiêi");
                return false;
            }
            // Cost types 0 and 1 both need mp of at least cost, each with its own toast. Type 2
            // needs 100 - mp of at least cost, so mp 70 with cost 40 leaves 30 and fails.
            if (skill.costType == 0 && mp < skill.cost) {
                GameScreen.getInstance().showToast("Không đủ MP");
                return false;
            }
            if (skill.costType == 1 && mp < skill.cost) {
                GameScreen.getInstance().showToast("Không đủ lực");
                return false;
            }
            if (skill.costType == 2 && 100 - mp < skill.cost) {
                GameScreen.getInstance().showToast("Không đủ khi chất");
                return false;
            }
            // A stats list holding a single 0 accepts any weapon; otherwise one entry must equal
            // weaponType. For stats {0, 3}, only weaponType 0 or 3 passes.
            int hasWeapon = 0;
            for (int i = 0; i < skill.stats.length; i++) {
                if ((skill.stats.length == 1 && skill.stats[i] == 0) || skill.stats[i] == weaponType) {
                    hasWeapon = 1;
                    break;
                }
            }
            if (hasWeapon == 0) {
                GameScreen.getInstance().showToast("Không có vũ khí");
                return false;
            }
            if (hp < skill.hpCost) {
                GameScreen.getInstance().showToast("Không đủ HP");
                return false;
            }
            // resetAction clears targetRole and targetType, so later code that finds targetRole at
            // 0 takes the selected networkClient as the target.
            resetAction();
            castCheck: {
                // Targeted skills (targetMode 1) split by rank. Any path that reaches the end of
                // this block without breaking out of castCheck resets again, starts any approach
                // walk it set up, and returns false.
                if (skill.targetMode == 1) {
                    if (skill.rank == 1) {
                        // Rank 1 needs a living player or monster selected whose stateId is not 5.
                        // If that target is out of reach, the skill is queued behind an approach
                        // walk of skill.range. If it is within reach but inSkillRange finds no
                        // clear line, a toast is shown.
                        if (GameData.getInstance().scheduleIndex > 0 && (GameData.getInstance().scheduleByte == 2 || GameData.getInstance().scheduleByte == 3) &&
                            GameData.getInstance().networkClient.alive && GameData.getInstance().networkClient.stateId != 5) {
                            if (canReachTarget((byte) skill.range)) {
                                if (!inSkillRange(GameData.getInstance().networkClient.tileX, GameData.getInstance().networkClient.tileY, GameData.getInstance().networkClient.prevState)) {
                                    GameScreen.getInstance().showToast("Vượt quá phạm vi");
                                } else {
                                    break castCheck;
                                }
                            } else {
                                GameConfig.isLoading = true;
                                instance.pendingTarget = new byte[] {
                                    GameData.getInstance().networkClient.tileX,
                                    GameData.getInstance().networkClient.tileY
                                };
                                instance.pendingAction = (byte) skill.range;
                                // When the target is out of reach, the skill index is kept in
                                // queuedSkill. updateWalk casts it when the walk arrives within
                                // skill.range.
                                instance.queuedSkill = skillIndex;
                            }
                        } else {
                            GameScreen.getInstance().showToast("Sai mục tiêu");
                        }
                    } else if (skill.rank == 2) {
                        // Rank 2 casts on the hero itself (targetType 2 with its own roleId)
                        // unless a dead player of the same camp is selected; only in that case are
                        // reach and line checked against that player.
                        if (GameData.getInstance().scheduleIndex <= 0 || GameData.getInstance().scheduleByte != 2 || GameData.getInstance().networkClient.alive || ((DuelEntry) GameData.getInstance().networkClient).camp != camp) {
                            targetRole = roleId;
                            targetType = 2;
                            break castCheck;
                        }
                        if (canReachTarget((byte) skill.range)) {
                            if (!inSkillRange(GameData.getInstance().networkClient.tileX, GameData.getInstance().networkClient.tileY, GameData.getInstance().networkClient.prevState)) {
                                GameScreen.getInstance().showToast("Vượt quá phạm vi");
                            } else {
                                break castCheck;
                            }
                        } else {
                            GameScreen.getInstance().showToast("Khoảng cách quá xa");
                            GameConfig.isLoading = true;
                            instance.pendingTarget = new byte[] {
                                GameData.getInstance().networkClient.tileX,
                                GameData.getInstance().networkClient.tileY
                            };
                            instance.pendingAction = (byte) skill.range;
                            instance.queuedSkill = skillIndex;
                        }
                    } else {
                        // Ranks other than 1, 2 and 3 cast with no target checks. Rank 3 needs a
                        // same-camp player with stateId 5, and otherwise follows the same reach
                        // and line steps as rank 1.
                        if (skill.rank != 3) {
                            break castCheck;
                        }
                        if (GameData.getInstance().scheduleIndex > 0 && GameData.getInstance().scheduleByte == 2 &&
                            ((DuelEntry) GameData.getInstance().networkClient).camp == camp &&
                            GameData.getInstance().networkClient.stateId == 5) {
                            if (canReachTarget((byte) skill.range)) {
                                if (!inSkillRange(GameData.getInstance().networkClient.tileX, GameData.getInstance().networkClient.tileY, GameData.getInstance().networkClient.prevState)) {
                                    GameScreen.getInstance().showToast("Vượt quá phạm vi");
                                } else {
                                    break castCheck;
                                }
                            } else {
                                GameConfig.isLoading = true;
                                instance.pendingTarget = new byte[] {
                                    GameData.getInstance().networkClient.tileX,
                                    GameData.getInstance().networkClient.tileY
                                };
                                instance.pendingAction = (byte) skill.range;
                                instance.queuedSkill = skillIndex;
                            }
                        } else {
                            GameScreen.getInstance().showToast("Sai mục tiêu");
                        }
                    }
                    resetAction();
                    if (GameConfig.isLoading) {
                        GameConfig.isLoading = false;
                        if (instance.pendingTarget != null) {
                            GameConfig.isBusy = true;
                            GameScreen.getInstance();
                            GameScreen.findPath(instance.pendingTarget[0], instance.pendingTarget[1]);
                            instance.pendingTarget = null;
                        }
                    }
                    return false;
                } else {
                    // Untargeted skills flush the walked steps and target the hero itself.
                    flushMoveHistory();
                    targetRole = roleId;
                    targetType = 2;
                }
            }
            byte dir = this.facing;
            // While targetRole is still 0, the selected networkClient becomes the target. That
            // holds on every targeted path except rank 2's self-cast. Targeted skills also turn
            // the hero toward it with calcSwipeDirection.
            if (targetRole == 0 && GameData.getInstance().networkClient != null) {
                targetRole = GameData.getInstance().networkClient.roleId;
                targetType = GameData.getInstance().networkClient.actorKind;
                if (skill.targetMode == 1) {
                    GameScreen.getInstance();
                    dir = GameScreen.calcSwipeDirection(tileX, tileY, prevState, GameData.getInstance().networkClient.tileX, GameData.getInstance().networkClient.tileY, GameData.getInstance().networkClient.prevState);
                }
            }
            // Storing pendingSkill and entering state 4 hands the skill to onAttack.
            pendingSkill = skillIndex;
            setStateSimple((byte) 4, dir);
            return true;
        }
        GameScreen.getInstance().showToast("Thi triển phép");
        return false;
    }

    @Override
    public final void resetAction() {
        activeSkill = -1;
        pendingSkill = -1;
        targetRole = 0;
        targetType = 0;
        castRemaining = 0;
        hitDelay = 0;
        currentSkill = null;
        ageTicks = 0;
        maxAge = 0;
        setSelection(true);
        chained = false;
        skillReady = false;
        currentSkill = null;
        super.resetAction();
    }

    /**
     * Checks reach to the selected networkClient at the given range plus half its size; with
     * nothing selected it returns true.
     */
    private boolean canReachTarget(byte range) {
        if (GameData.getInstance().networkClient != null) {
            return inAttackRange(GameData.getInstance().networkClient.tileX, GameData.getInstance().networkClient.tileY, range, GameData.getInstance().networkClient.prevState);
        }
        return true;
    }

    /**
     * Selects a player or monster, with the kind taken from actorKind. Like the other three select
     * methods, it does nothing while the hero is locked or the argument is null. It also nulls the
     * other three selection references, so only one of them is set.
     */
    public final void selectMonster(Actor target) {
        if (!locked && target != null) {
            // Type 2 targets (players) can be chosen only while the "Tự lựa chọn" setting
            // (optionE) is on, which matches the check in tryAttackPlayers.
            if (!AccountStore.optionE && target.actorKind == 2) {
                return;
            }
            // A new target stops any running or pending basic attack.
            attackPending = false;
            attacking = false;
            GameScreen ui = GameScreen.getInstance();
            GameScreen.getInstance();
            ui.comboDigits = GameScreen.nameForKey((int) target.level);
            GameData.getInstance().scheduleIndex = target.roleId;
            GameData.getInstance().networkClient = target;
            GameData.getInstance().httpClient = null;
            GameData.getInstance().bagSprite = null;
            GameData.getInstance().questTracker = null;
            GameData.getInstance().scheduleByte = target.actorKind;
            GameScreen.getInstance().updateAutoSkill();
        }
    }

    /**
     * Selects a bag as kind 4.
     */
    public final void selectNpc(BagSprite bag) {
        if (!locked && bag != null) {
            GameData.getInstance().scheduleIndex = bag.roleId;
            GameData.getInstance().bagSprite = bag;
            GameData.getInstance().networkClient = null;
            GameData.getInstance().httpClient = null;
            GameData.getInstance().questTracker = null;
            GameData.getInstance().scheduleByte = 4;
            GameScreen.getInstance().updateAutoSkill();
        }
    }

    /**
     * Selects a quest tracker as kind 5.
     */
    public final void selectPlayer(QuestTracker tracker) {
        if (!locked && tracker != null) {
            GameData.getInstance().scheduleIndex = tracker.roleId;
            GameData.getInstance().questTracker = tracker;
            GameData.getInstance().bagSprite = null;
            GameData.getInstance().networkClient = null;
            GameData.getInstance().httpClient = null;
            GameData.getInstance().scheduleByte = 5;
            GameScreen.getInstance().updateAutoSkill();
        }
    }

    /**
     * Selects an Npc as kind 1.
     */
    public final void selectItem(Npc npc) {
        if (!locked && npc != null) {
            GameData.getInstance().scheduleIndex = npc.roleId;
            GameData.getInstance().httpClient = npc;
            GameData.getInstance().bagSprite = null;
            GameData.getInstance().networkClient = null;
            GameData.getInstance().questTracker = null;
            GameData.getInstance().scheduleByte = 1;
            GameScreen.getInstance().updateAutoSkill();
        }
    }

    /**
     * Screens 5 and 8 are closed only when a layer5 panel exists and its OptionMenu belongs to the
     * selection being dropped: type -1 for a player and -2 for a bag.
     */
    public final void clearSelection() {
        if (GameCanvas.getInstance().layer5 != null) {
            if (GameData.getInstance().scheduleByte == 2 && OptionMenu.getInstance().menuType == -1) {
                ScreenManager.getInstance().close(5);
                ScreenManager.getInstance().close(8);
            } else if (GameData.getInstance().scheduleByte == 4 && OptionMenu.getInstance().menuType == -2) {
                ScreenManager.getInstance().close(5);
                ScreenManager.getInstance().close(8);
            }
        }
        // A scheduleIndex of -1 means no selection; checks elsewhere test for >= 0 or > 0.
        GameData.getInstance().scheduleIndex = -1;
        GameData.getInstance().scheduleByte = 0;
        GameData.getInstance().bagSprite = null;
        GameData.getInstance().httpClient = null;
        GameData.getInstance().networkClient = null;
        GameData.getInstance().questTracker = null;
        GameScreen.getInstance().comboDigits = null;
        attacking = false;
        attackPending = false;
        pathStepsA = 0;
        pathStepsB = 0;
        pathStepsC = 0;
        GameScreen.getInstance();
        GameScreen.selectedIndex = -1;
        GameScreen.getInstance().updateAutoSkill();
    }

    /**
     * Handles a tap on tile (x, y). Every probe is called in pixel mode with filter 0, in the
     * order players, Npcs, monsters, bags, then quest trackers, and the first probe that returns
     * true wins. Any approach target left from earlier is dropped first.
     */
    public final boolean selectAt(byte x, byte y, boolean byPixel, boolean sameTile, byte filter) {
        pendingTarget = null;
        pendingAction = 0;
        byte stepsA = this.pathStepsA;
        if (tryAttackPlayers(x, y, true, false, (byte) 0)) {
            this.pathStepsA++;
            return true;
        }
        if (tryAttackItems(y, x, true, false, (byte) 0)) {
            return true;
        }
        byte stepsB = this.pathStepsB;
        if (tryAttackTraps(x, y, true, false, (byte) 0)) {
            this.pathStepsB++;
            return true;
        }
        byte stepsC = this.pathStepsC;
        if (tryAttackNpcs(x, y, true, false, (byte) 0)) {
            this.pathStepsC++;
            return true;
        }
        byte stepsC1 = this.pathStepsC;
        if (tryAttackMonsters(x, y, true, false, (byte) 0)) {
            this.pathStepsC++;
            return true;
        }
        return false;
    }

    /**
     * Probes the players in menuCache, and only while AccountStore.optionE is on. The hero itself
     * and players with weaponType 2 are skipped, while filter 1 keeps mounted players and filter 2
     * unmounted ones. A pixel tap on the already selected player runs handleMenuAction with the
     * current action code, and a step probe skips that player and looks further. Any other match
     * is selected.
     */
    public final boolean tryAttackPlayers(int x, int y, boolean byPixel, boolean sameTile, byte filter) {
        if (!AccountStore.optionE) {
            return false;
        }
        if (GameData.getInstance().menuCache != null && !GameData.getInstance().menuCache.isEmpty() && GameData.getInstance().menuCache != null) {
            Enumeration enumeration = GameData.getInstance().menuCache.elements();
            while (enumeration.hasMoreElements()) {
                Actor player;
                int id;
                if ((id = (player = (DuelEntry) enumeration.nextElement()).roleId) != this.roleId && player.weaponType != 2
                        && hitTest(x, y, player.tileX, player.tileY, player.prevState, player.rangeMaxX, player.rangeH, byPixel, sameTile)
                        && (filter == 0 || filter == 1 && player.hasMount || filter == 2 && !player.hasMount)) {
                    if (GameData.getInstance().scheduleByte == 2 && id == GameData.getInstance().scheduleIndex) {
                        if (byPixel && GameData.getInstance().scheduleByte == 2 && id == GameData.getInstance().scheduleIndex) {
                            engaged = true;
                            instance.handleMenuAction();
                            return true;
                        }
                        continue;
                    }
                    selectMonster(player);
                    engaged = true;
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Probes the Npcs in effectCache; filter 2 keeps Npcs without a mount, and filters 0 and 3
     * keep all. On the already selected Npc, a pixel tap opens it when within 4 tiles. Otherwise
     * the tap leaves pendingTarget and pendingAction 4 set and returns true. A step probe on the
     * selected Npc returns false at once, without trying the other Npcs.
     */
    private boolean tryAttackItems(int y, int x, boolean byPixel, boolean sameTile, byte filter) {
        if (GameData.getInstance().effectCache != null && !GameData.getInstance().effectCache.isEmpty()) {
            Enumeration enumeration = GameData.getInstance().effectCache.elements();
            while (enumeration.hasMoreElements()) {
                Npc npc;
                int id = (npc = (Npc) enumeration.nextElement()).roleId;
                if (hitTest(x, y, npc.tileX, npc.tileY, npc.prevState, npc.rangeMaxX, npc.rangeH, byPixel, sameTile)
                        && (filter == 0 || filter == 2 && !npc.hasMount || filter == 3)) {
                    if (GameData.getInstance().scheduleByte == 1 && id == GameData.getInstance().scheduleIndex) {
                        if (byPixel && GameData.getInstance().scheduleByte == 1 && id == GameData.getInstance().scheduleIndex) {
                            engaged = true;
                            if (checkAction(npc, (byte) 4)) {
                                instance.handleMenuAction();
                                return true;
                            }
                            pendingTarget = new byte[] {
                                GameData.getInstance().httpClient.tileX,
                                GameData.getInstance().httpClient.tileY
                            };
                            instance.pendingAction = 4;
                            return true;
                        }
                        return false;
                    }
                    selectItem(npc);
                    engaged = true;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Probes the bags in imageCache; only opened bags count, and filter 2 matches none. A pixel
     * tap on the selected bag opens it when within reach, or else sets pendingTarget with reach 4.
     */
    private boolean tryAttackNpcs(int x, int y, boolean byPixel, boolean sameTile, byte filter) {
        if (GameData.getInstance().imageCache != null && !GameData.getInstance().imageCache.isEmpty()) {
            Enumeration enumeration = GameData.getInstance().imageCache.elements();
            while (enumeration.hasMoreElements()) {
                BagSprite bag;
                int id = (bag = (BagSprite) enumeration.nextElement()).roleId;
                if (hitTest(x, y, bag.tileX, bag.tileY, bag.prevState, bag.rangeMaxX, bag.rangeH, byPixel, sameTile) && bag.opened && filter != 2) {
                    if (GameData.getInstance().scheduleByte == 4 && id == GameData.getInstance().scheduleIndex) {
                        if (byPixel && GameData.getInstance().scheduleByte == 4 && id == GameData.getInstance().scheduleIndex) {
                            engaged = true;
                            if (checkAction(bag, (byte) 4)) {
                                instance.handleMenuAction();
                                return true;
                            }
                            pendingTarget = new byte[] {
                                GameData.getInstance().bagSprite.tileX,
                                GameData.getInstance().bagSprite.tileY
                            };
                            instance.pendingAction = 4;
                            return true;
                        }
                        continue;
                    }
                    selectNpc(bag);
                    engaged = true;
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Probes the quest trackers in soundCache; only active ones count, and filter 2 matches none.
     * The selected tracker is handled the same way as the selected bag.
     */
    private boolean tryAttackMonsters(int x, int y, boolean byPixel, boolean sameTile, byte filter) {
        if (GameData.getInstance().soundCache != null && !GameData.getInstance().soundCache.isEmpty()) {
            Enumeration enumeration = GameData.getInstance().soundCache.elements();
            while (enumeration.hasMoreElements()) {
                QuestTracker tracker;
                int id = (tracker = (QuestTracker) enumeration.nextElement()).roleId;
                if (hitTest(x, y, tracker.tileX, tracker.tileY, tracker.prevState, tracker.rangeMaxX, tracker.rangeH, byPixel, sameTile) && tracker.active && filter != 2) {
                    if (GameData.getInstance().scheduleByte == 5 && id == GameData.getInstance().scheduleIndex) {
                        if (byPixel && GameData.getInstance().scheduleByte == 5 && id == GameData.getInstance().scheduleIndex) {
                            engaged = true;
                            if (checkAction(tracker, (byte) 4)) {
                                instance.handleMenuAction();
                                return true;
                            }
                            pendingTarget = new byte[] {
                                GameData.getInstance().questTracker.tileX,
                                GameData.getInstance().questTracker.tileY
                            };
                            instance.pendingAction = 4;
                            return true;
                        }
                        continue;
                    }
                    selectPlayer(tracker);
                    engaged = true;
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Probes the monsters in dialogCache, skipping weaponType 2 and stateId 5. A pixel tap on the
     * selected monster runs handleMenuAction and then tryBasicAttack. If that fails, pendingTarget
     * gets the monster's tile with reach attackMode and the probe returns true; otherwise the loop
     * goes on.
     */
    private boolean tryAttackTraps(int x, int y, boolean byPixel, boolean sameTile, byte filter) {
        if (GameData.getInstance().dialogCache != null && !GameData.getInstance().dialogCache.isEmpty()) {
            Enumeration enumeration = GameData.getInstance().dialogCache.elements();
            while (enumeration.hasMoreElements()) {
                Actor mob;
                int id = (mob = (Monster) enumeration.nextElement()).roleId;
                // The probe row and the monster row are both raised by 4, so the comparison equals
                // the unshifted one as long as mob.tileY + 4 fits in a byte.
                if (mob.weaponType != 2 && mob.stateId != 5
                        && hitTest(x, y + 4, mob.tileX, (byte) (mob.tileY + 4), mob.prevState, mob.rangeMaxX, mob.rangeH, byPixel, sameTile)
                        && (filter == 0 || filter == 2 && !mob.hasMount || filter == 1 && mob.hasMount)) {
                    if (GameData.getInstance().scheduleByte == 3 && id == GameData.getInstance().scheduleIndex) {
                        if (byPixel && GameData.getInstance().scheduleByte == 3 && id == GameData.getInstance().scheduleIndex) {
                            engaged = true;
                            instance.handleMenuAction();
                            if (!tryBasicAttack()) {
                                pendingTarget = new byte[] {
                                    GameData.getInstance().networkClient.tileX,
                                    GameData.getInstance().networkClient.tileY
                                };
                                instance.pendingAction = attackMode;
                                return true;
                            }
                        }
                        continue;
                    }
                    selectMonster(mob);
                    engaged = true;
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * There are three probe modes. byPixel scales tiles by 16, so the probe must lie within half
     * the target's width on x and within height pixels above its row. sameTile needs an exact tile
     * match. Otherwise the probe may be up to clampOdd(size)/2 + 1 tiles away on each axis. For
     * example, a size of 3 tiles allows ±2.
     */
    private static boolean hitTest(int x, int y, byte targetX, byte targetY, byte size, short width, short height, boolean byPixel, boolean sameTile) {
        if (byPixel) {
            // Pixel mode example: a target on tile (10, 10) with width 32 and height 48 accepts x
            // from 9 to 11 (144 to 176 pixels) and y from 7 to 10.
            if (x << 4 >= (targetX << 4) - width / 2 && x << 4 <= (targetX << 4) + width / 2 && y <= targetY && y << 4 >= (targetY << 4) - height) {
                return true;
            }
        } else if (sameTile) {
            if (x == targetX && y == targetY) {
                return true;
            }
        } else if (x >= targetX - Actor.clampOdd(size) / 2 - 1 && x <= targetX + Actor.clampOdd(size) / 2 + 1
                && y >= targetY - Actor.clampOdd(size) / 2 - 1 && y <= targetY + Actor.clampOdd(size) / 2 + 1) {
            return true;
        }
        return false;
    }

    // Walks from the hero towards the target in double steps, storing the directions, to see if the way is passable.
    private boolean inSkillRange(byte targetX, byte targetY, byte size) {
        // Each offset from 0 to size - 1 tries a destination column one further right, targetX +
        // offset, so a wide target passes if any of its columns is reachable. A size of 0 or less
        // returns false.
        int found = 0;
        for (byte offset = 0; offset < size; offset++) {
            int clear = 1;
            byte x = this.tileX;
            byte y = this.tileY;
            byte destX;
            // The distance is split into halves and an odd remainder. Java division truncates
            // toward zero, so -5 gives a half of -2 and a remainder of -1.
            byte halfDx = (byte) (((destX = (byte) (targetX + offset)) - x) / 2);
            byte restDx = (byte) ((destX - x) % 2);
            byte halfDy = (byte) ((targetY - y) / 2);
            byte restDy = (byte) ((targetY - y) % 2);
            // Worked example, hero (2, 2) to target (7, 4): the halves are (2, 1), the remainders
            // (1, 0), steps is 2 and the midpoint is (4, 3). The first half steps down-right to
            // (3, 3) and then right to (4, 3), stored in reverse as pathDirs {2, 3}. The remainder
            // moves to (5, 3), and replaying pathDirs moves right to (6, 3) and then down-right to
            // (7, 4).
            byte steps = (byte) Math.abs(Math.abs(halfDx) >= Math.abs(halfDy) ? (int) halfDx : (int) halfDy);
            byte midX = (byte) (halfDx + x);
            byte midY = (byte) (halfDy + y);
            // A target on the hero's own tile gives zero steps and no remainder, which passes at
            // once.
            byte total = steps;
            pathDirs = new byte[steps];
            for (byte step = 0; step < steps; step++) {
                int dx = 0;
                int dy = 0;
                // Moves one tile per axis toward the midpoint, diagonally until one axis arrives.
                if (x > midX) {
                    dx = -1;
                } else if (x < midX) {
                    dx = 1;
                }
                if (y > midY) {
                    dy = -1;
                } else if (y < midY) {
                    dy = 1;
                }
                if (!canStepTo(x, y, (byte) dx, (byte) dy)) {
                    clear = 0;
                    break;
                }
                x += dx;
                y += dy;
                int stepY = dy;
                int stepX = dx;
                // Directions fill pathDirs from the end, so replaying it forwards mirrors the
                // shape of the first half.
                byte slot = (byte) (steps - step - 1);
                Hero self = this;
                if (stepX == 0) {
                    if (stepY == 1) {
                        self.pathDirs[slot] = 4;
                    } else if (stepY == -1) {
                        self.pathDirs[slot] = 0;
                    }
                } else if (stepX == 1) {
                    if (stepY == 1) {
                        self.pathDirs[slot] = 3;
                    } else if (stepY == -1) {
                        self.pathDirs[slot] = 1;
                    } else if (stepY == 0) {
                        self.pathDirs[slot] = 2;
                    }
                } else if (stepX == -1) {
                    if (stepY == 1) {
                        self.pathDirs[slot] = 5;
                    } else if (stepY == -1) {
                        self.pathDirs[slot] = 7;
                    } else if (stepY == 0) {
                        self.pathDirs[slot] = 6;
                    }
                }
            }
            if (clear != 0) {
                // The odd remainder is one extra step taken between the two halves; if it is
                // blocked, this offset is given up.
                if (restDx != 0 || restDy != 0) {
                    if (!canStepTo(x, y, restDx, restDy)) {
                        continue;
                    }
                    x += restDx;
                    y += restDy;
                }
                // A blocked replay step stops further movement, but the loop still runs to its
                // end. A blocked offset then moves on to the next one.
                for (byte step = 0; step < total; step++) {
                    int dx = 0;
                    int dy = 0;
                    if (pathDirs[step] == 0) {
                        dy = -1;
                    } else if (pathDirs[step] == 1) {
                        dx = 1;
                        dy = -1;
                    } else if (pathDirs[step] == 2) {
                        dx = 1;
                    } else if (pathDirs[step] == 3) {
                        dx = 1;
                        dy = 1;
                    } else if (pathDirs[step] == 4) {
                        dy = 1;
                    } else if (pathDirs[step] == 5) {
                        dx = -1;
                        dy = 1;
                    } else if (pathDirs[step] == 6) {
                        dx = -1;
                    } else if (pathDirs[step] == 7) {
                        dx = -1;
                        dy = -1;
                    }
                    if (!canStepTo(x, y, (byte) dx, (byte) dy)) {
                        clear = 0;
                    }
                    if (clear != 0) {
                        x += dx;
                        y += dy;
                    }
                }
                if (clear != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A step of (dx, dy) from (x, y) needs at least one of its straight components walkable, and a
     * diagonal step also needs the diagonal tile. From (2, 2), a step of (1, 1) needs (3, 3) plus
     * either (3, 2) or (2, 3), a step of (1, 0) needs (3, 2), and (0, 0) always fails.
     */
    private static boolean canStepTo(byte x, byte y, byte dx, byte dy) {
        int horizontal = 1;
        int vertical = 1;
        if (dx == 0 || !TileMap.instance.isWalkable(x + dx, y)) {
            horizontal = 0;
        }
        if (dy == 0 || !TileMap.instance.isWalkable(x, y + dy)) {
            vertical = 0;
        }
        if (horizontal == 0 && vertical == 0) {
            return false;
        }
        if (dx != 0 && dy != 0 && !TileMap.instance.isWalkable(x + dx, y + dy)) {
            return false;
        }
        return true;
    }

    /**
     * Interaction reach is 4 tiles plus half the target's size as given by clampOdd.
     */
    private boolean checkAction(Actor target, byte range) {
        return inAttackRange(target.tileX, target.tileY, (byte) 4, Actor.clampOdd(target.prevState));
    }

    public final boolean inAttackRange(byte targetX, byte targetY, byte range, byte size) {
        if (range == 0) {
            return true;
        }
        byte x = this.tileX;
        byte y = this.tileY;
        // Compares the squared Euclidean distance with (range + size / 2) squared, where size / 2
        // rounds down. For hero (0, 0) and target (3, 4), the distance gives 9 + 16 = 25. Range 4
        // with size 2 gives 5 squared = 25, so it passes, while size 1 gives 16 and fails. A range
        // of 0 passes at any distance.
        if (ArrayUtil.pow(x - targetX, 2) + ArrayUtil.pow(y - targetY, 2) <= ArrayUtil.pow(range + size / 2, 2)) {
            return true;
        }
        return false;
    }

    // 0: can attack, 1: too far, 2: path blocked, 5: wrong target.
    private byte getAttackResult() {
        // A result of 0 needs, in this order: scheduleIndex above zero with a player or monster
        // selected, a living target, the target within attackMode range, and a clear line from
        // inSkillRange.
        if (GameData.getInstance().scheduleIndex > 0 && (GameData.getInstance().scheduleByte == 2 || GameData.getInstance().scheduleByte == 3)) {
            if (!GameData.getInstance().networkClient.alive) {
                return 5;
            }
            if (!inAttackRange(GameData.getInstance().networkClient.tileX, GameData.getInstance().networkClient.tileY, attackMode, GameData.getInstance().networkClient.prevState)) {
                return 1;
            }
            if (!inSkillRange(GameData.getInstance().networkClient.tileX, GameData.getInstance().networkClient.tileY, GameData.getInstance().networkClient.prevState)) {
                return 2;
            }
            pathDirs = null;
            return 0;
        }
        return 5;
    }

    /**
     * Starts one basic swing at the selected target once attackTimer has run out and the target's
     * stateId is not 5. Success enters state 2 facing the target and reloads both timers. A target
     * that is too far gets an approach walk with reach attackMode through isLoading, which runs
     * only where a caller processes that flag. A blocked or wrong target shows a toast instead.
     */
    private boolean tryBasicAttack() {
        if (GameData.getInstance().networkClient != null && attackTimer <= 0 && GameData.getInstance().networkClient.stateId != 5) {
            byte result;
            if ((result = getAttackResult()) == 0) {
                hitWindow = 500;
                GameScreen.getInstance();
                setStateSimple((byte) 2, GameScreen.calcSwipeDirection(tileX, tileY, prevState, GameData.getInstance().networkClient.tileX, GameData.getInstance().networkClient.tileY, GameData.getInstance().networkClient.prevState));
                attackTimer = attackPeriod;
                return true;
            }
            if (result == 1) {
                GameConfig.isLoading = true;
                instance.pendingTarget = new byte[] {
                    GameData.getInstance().networkClient.tileX,
                    GameData.getInstance().networkClient.tileY
                };
                instance.pendingAction = attackMode;
                return false;
            }
            if (result == 2) {
                GameScreen.getInstance().showToast("Vượt quá phạm vi");
                return false;
            }
            if (result == 3) {
                GameScreen.getInstance().showToast("Không thể tấn công");
                return false;
            }
            if (result == 4) {
                GameScreen.getInstance().showToast("Cần trang bị vũ khí để đánh thường");
                return false;
            }
            if (result == 5) {
                GameScreen.getInstance().showToast("Sai mục tiêu");
                return false;
            }
        }
        return false;
    }

    /**
     * Puts the hero's pet out at the hero's tile (reply 14852, the pet list, a reset): the pet id
     * keys its sprite folder, stand and walk are its animations and stage its draw mode. A stand
     * of -1 (a recalled pet) only takes the current pet off.
     */
    public final void setPet(int petId, short stand, short stage, short walk) {
        cancelUse();
        if (stand == -1) {
            return;
        }
        Pet summoned = new Pet();
        summoned.initAt(this.tileX, this.tileY);
        summoned.createSpritePet(petId, stand, walk, petId, stage);
        GameScreen.addObjectP(summoned);
        this.pet = summoned;
    }

    /**
     * Passes its arguments on to setPet, with walk and mode swapped into setPet's parameter order.
     */
    public final void restorePosition(int petId, short stand, short walk, short mode) {
        setPet(petId, stand, mode, walk);
    }

    /** Takes the summoned pet off the map and the hero. */
    public final void cancelUse() {
        if (pet != null) {
            GameScreen.removeObjectP(pet);
            pet = null;
        }
    }

    /** The hero's item table was replaced: rebind the hotbar slots. */
    public final void refreshItems() {
        GameScreen.getInstance().refreshSlots();
    }

    /**
     * Clears the hero's transient state. Recorded steps are dropped without being sent, motion
     * stops, and a hero that is not in state 0 or 5 stands. Active skills and slot effects are
     * emptied, the selection is cleared and the pet reference is dropped.
     */
    public final void resetHero() {
        idleTimer = 0;
        moveHistory.removeAllElements();
        clearMotion();
        if (stateId != 0 && stateId != 5) {
            startStand(facing);
        }
        activeSkills.clear();
        effectCooldown = null;
        effectCoolFlag = null;
        effectSlot2 = null;
        selectedSlot = -1;
        slotImage = null;
        clearSelection();
        pet = null;
    }

    @Override
    public final void renderBuffBars(Graphics graphics, short x, short y) {
        if (buffStats != null) {
            int drawX = x;
            graphics.setColor(10309913);
            for (int i = 0; i < buffNames.length; i++) {
                // Above 5000 the icon is steady. Below that it blinks: it is visible while (left /
                // 300) % 3 is 0 or 1 and hidden when it is 2, so 4500 shows and 4200 hides.
                if ((buffStats[i][1] > 5000 || buffStats[i][1] / 300 % 3 < 2) && buffStats[i][3] != 0) {
                    short iconId = (short) buffStats[i][2];
                    GameScreen.getInstance();
                    Image image;
                    if ((image = GameScreen.getBuffIcon(iconId)) != null) {
                        Painter.drawImage(image, drawX, y, 20);
                    }
                    if (buffStats[i][1] != 0) {
                        // shade is the time left in eighths of the duration. The yPositions pixels
                        // cover the top 8 - shade rows, so 3000 left of 12000 gives a shade of 2
                        // and covers 6 rows.
                        int shade = (buffStats[i][1] << 3) / buffStats[i][3];
                        graphics.drawRGB(GameData.getInstance().yPositions, 0, 8, drawX, y, 8, 8 - shade, true);
                    }
                    graphics.drawRect(drawX - 1, y - 1, 9, 9);
                }
                drawX += 9;
            }
        }
        if (debuffStats != null) {
            short rowY = (short) (y + 9);
            int drawX = x;
            graphics.setColor(10309913);
            for (int i = 0; i < debuffNames.length; i++) {
                if ((debuffStats[i][1] > 5000 || debuffStats[i][1] / 300 % 3 < 2) && debuffStats[i][3] != 0) {
                    short iconId = (short) debuffStats[i][2];
                    GameScreen.getInstance();
                    Image image;
                    Painter.drawImage(image = GameScreen.getBuffIcon(iconId), drawX, rowY, 20);
                    if (debuffStats[i][1] != 0) {
                        int shade = (debuffStats[i][1] << 3) / debuffStats[i][3];
                        graphics.drawRGB(GameData.getInstance().yPositions, 0, 8, drawX, rowY, 8, 8 - shade, true);
                    }
                    graphics.drawRect(drawX - 1, rowY - 1, 9, 9);
                }
                drawX += 9;
            }
        }
    }

    @Override
    public final void renderHead(Graphics graphics) {
        renderEffects(graphics, pixelX - GameData.getInstance().screenX, pixelY + barOffsetY - GameData.getInstance().screenY);
    }

    @Override
    public final void renderBarsAt(Graphics graphics) {
        // The floating texts in effectsB are all drawn at the same point, 14 pixels right of and
        // 10 pixels above the bar anchor.
        int x = pixelX - GameData.getInstance().screenX + 14;
        int y = pixelY + barOffsetY - GameData.getInstance().screenY - 10;
        int drawX = x;
        Graphics g = graphics;
        Actor self = this;
        for (int i = 0; i < self.effectsB.size(); i++) {
            FloatingText text;
            (text = (FloatingText) self.effectsB.elementAt(i)).draw(g, drawX, y, 0);
        }
    }

    @Override
    public final void renderName(Graphics graphics) {
        renderEffectsC(graphics, pixelX - GameData.getInstance().screenX + 14, pixelY + barOffsetY - GameData.getInstance().screenY - 10);
    }

    /**
     * Stands the hero and calls run on the pet, if there is one.
     */
    public final void stopWalking() {
        startStand(facing);
        if (pet != null) {
            pet.run();
        }
    }

    /**
     * Puts the hero on tile (x, y), recomputes its pixel position, and turns it the way of the
     * first waypoint found near that tile. The hero stands only when it is already in state 0, and
     * the pet is moved to the same tile and added to the map again.
     */
    public final void placeAt(byte x, byte y) {
        this.tileX = x;
        this.tileY = y;
        pixelX = pixelXCalc();
        pixelY = pixelYCalc();
        TileMap map = TileMap.instance;
        byte startX = this.tileX;
        byte startY = this.tileY;
        byte centerX = startX;
        TileMap tileMap = map;
        // The search goes column by column over x - 2 to x + 2 and rows y - 2 to y + 2, skipping
        // tiles off the map. A cell from 201 to 9999 takes the transportTypes entry of the
        // transport point on that tile. The first nonzero entry wins, and when none is found the
        // facing stays as it was.
        byte col = (byte) (centerX - 2);
        byte dir;
        // Take the facing of the first waypoint found within two tiles.
        searchLoop:
        while (true) {
            if (col >= centerX + 3) {
                dir = 0;
                break;
            }
            for (byte row = (byte) (startY - 2); row < startY + 3; row++) {
                if (col >= 0 && col < tileMap.columns && row >= 0 && row < tileMap.rows) {
                    byte cellRow = row;
                    byte cellCol = col;
                    TileMap lookupMap = tileMap;
                    byte waypointDir;
                    lookup: {
                        short cell;
                        if ((cell = tileMap.cells[cellRow][cellCol]) > 0 && cell >= 201 && cell < 10000) {
                            for (int i = 0; i < lookupMap.transportPoints.length; i++) {
                                if (cellCol == lookupMap.transportPoints[i][0] && cellRow == lookupMap.transportPoints[i][1]) {
                                    waypointDir = lookupMap.transportTypes[i];
                                    break lookup;
                                }
                            }
                        }
                        waypointDir = 0;
                    }
                    byte result = waypointDir;
                    if (waypointDir != 0) {
                        dir = result;
                        break searchLoop;
                    }
                }
            }
            col++;
        }
        byte newFacing = dir;
        if (dir != 0) {
            facing = newFacing;
        }
        if (stateId == 0) {
            startStand(facing);
        }
        if (pet != null) {
            pet.relocate(this.tileX, this.tileY);
            GameScreen.getInstance();
            GameScreen.addObjectP(pet);
        }
    }

    @Override
    public final void renderAux(Graphics g, byte charIndex) {
        if (animIndex != charIndex) {
            setAnimation(charIndex);
        }
        int yOffset = 8;
        if (isLongName()) {
            yOffset = 33;
        }
        if (!locked) {
            if (status != null && !status.equals("")) {
                TextPager.drawOutlinedText(g, 0, UiConstants.rewardColors[0], new StringBuffer("<").append(status).append("> ").append(guild).toString(), pixelX - GameData.getInstance().screenX, pixelY + barOffsetY - GameData.getInstance().screenY - yOffset - GameConfig.fontSize, 33);
            }
            if (charIndex == 4) {
                GameScreen.getInstance();
                GameScreen.drawHealthBar(g, pixelX - GameData.getInstance().screenX, pixelY + barOffsetY - GameData.getInstance().screenY - yOffset, hp, hpMax, 516456, 429586);
            } else {
                TextPager.drawOutlinedText(g, 0, 15326509, new StringBuffer().append(name).append(nick).toString(), pixelX - GameData.getInstance().screenX, pixelY + barOffsetY - GameData.getInstance().screenY - yOffset, 33);
            }
        } else {
            if (charIndex % 2 == 0) {
                super.renderAux(g, altNameA);
            } else {
                super.renderAux(g, portraitId);
            }
        }
    }

    @Override
    public final void showMessage(String text) {
        clearSelection();
        super.showMessage(text);
        GameScreen.getInstance().updateAutoSkill();
    }

    public final void onEvent(byte b1) {}

    public static void cinitclone() {}

    /**
     * Drops the shared instance and sets sessionTick back to zero.
     */
    public static void clears() {
        instance = null;
        sessionTick = 0;
    }

    public int actionState;
    public String announceText;
    public boolean blocked;
    public boolean charging;
    public boolean duelReady;
    public int[][] effectTimes;
    public Hashtable entries;
    public int[][] extraTimes;
    public int frameIndex;
    public boolean hasTarget;
    public boolean inputEnabled;
    public boolean modelVisible;
    public Hashtable pendingList;
    public boolean shopClosed;
    public int state;
    public boolean stateActive;
    public int targetMode;
    public String titleText;
    public int bonusCount;
    public String[][] effectNames;
    public String[][] extraNames;
    public String nameText;
    public int currentEntryId;
    public int magicCritLevel;
    public String tradeIcon;
}
