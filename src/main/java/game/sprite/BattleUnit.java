/*
 * Models one unit on a tile map. It holds the unit's tile and pixel position, a queue of
 * three-byte actions, a small state machine, skill effect sprites, timed buffs and debuffs,
 * floating numbers and a status set. Each frame, tick or updateActions takes at most one queued
 * action, and only while dirty is set. That action goes to a start method, which calls setState
 * and refreshState. The per-state update then runs, buffs and debuffs count down, and the unit
 * reacts to entering or leaving the visible map. updateEffects advances the sprites and floating
 * texts, while draw and drawAt paint the unit relative to the GameState camera. The empty
 * protected hooks (getValue, onIdle, onHit, onFinish and the rest) do nothing here, so any
 * behaviour added by overriding them runs at these fixed points in the loop.
 */
package game.sprite;

import b.Static;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import game.core.FrameTimer;
import app.game.GameConfig;
import app.game.GameState;
import app.grid.FloatingText;
import app.grid.PathFinder;
import app.grid.ResourceLoader;
import app.grid.SharedFont;
import app.grid.Sprite;
import game.menu.GameScreen;
import app.menu.TradeScreen;
import app.protocol.PacketSender;
import game.ui.Painter;

public class BattleUnit {
    public int hp;
    public int roleId;
    public int mp;
    public short pngId;
    public short anuId;
    public String resDir;
    public int resType;
    public short soundId;
    public short effectId;
    /**
     * loadResource acts only while both resReady and resLoading are true and sprite is set, and it
     * clears both flags after a successful load.
     */
    public boolean resReady = false;
    public boolean resLoading = false;
    public String nickname = "";
    public String label = "";
    /**
     * A kind of 2 changes several paths. castSkill loads through Assets.loadSkillSprite,
     * updateSkillCooldown skips the cooldown countdown, and setState applies the camp and
     * cast-exit rules.
     */
    public byte kind;
    /**
     * Tile coordinates; tiles are 16 pixels square, as calcPixelX and calcPixelY show.
     */
    public byte tileX;
    public byte tileY;
    public Hashtable buffMap = new Hashtable(2);
    /**
     * Pixel position of the tile centre, e.g. tile (3, 5) gives (56, 88); during a move it lags
     * the tile and catches up frame by frame.
     */
    public short pixelX;
    public short pixelY;
    /**
     * Bounds passed to TileMap.isInView; calcOffset also uses half of boundY to lift skill
     * effects.
     */
    public short boundX;
    public short boundY;
    /**
     * Direction 1 decrements tileY, 2 increments it, 3 decrements tileX and 4 increments it;
     * updateAnim uses direction - 1 as a zero-based index.
     */
    public byte direction;
    /**
     * actType, actArg1 and actArg2 hold the action taken from the head of actionQueue. An actArg2
     * of 1 makes isIdleFlag true, which refreshState passes on as forceUpdate.
     */
    private byte actArg1;
    private byte actType;
    private byte actArg2;
    /**
     * State -1 hides the unit and stops drawing. 0 stands, 1 moves, 2 plays a one-shot animation,
     * 4 casts, and 5 shows the body and later corpseSprite.
     */
    public byte state = 0;
    private byte lastState;
    public byte actionIndex;
    /**
     * When true, the next updateActions call takes one action off the queue; start methods and
     * finished moves set it again.
     */
    public boolean dirty;
    /**
     * Frames counted since the current stand or move began; updateMove compares it with moveTotal.
     */
    protected byte frameTick;
    public boolean dead = false;
    public boolean inCamp = false;
    /**
     * True only when startMove actually changed tiles, so a blocked move plays in place without
     * shifting pixels.
     */
    protected boolean moving;
    /**
     * A Vector of byte[3] entries {type, arg1, arg2}. It must be assigned before any queue method
     * or updateActions runs, and init does not create it.
     */
    public Vector actionQueue;
    /**
     * isDelayOver compares stateTicks with stateMax; startCast resets stateTicks, and updateTimers
     * increments it.
     */
    public byte stateTicks;
    public byte stateMax;
    /**
     * moveTo stores its frame count here, and the next startMove copies it into moveTotal once and
     * then resets it to zero.
     */
    public byte pendingDir;
    /**
     * Pixels still to cover in the current tile step; startMove sets it to one full tile of 16.
     */
    protected byte moveSpeed;
    /**
     * skillMap and effectMap share keys built by skillKey, mapping to ItemData and Sprite
     * respectively.
     */
    public Hashtable skillMap = new Hashtable(1);
    private Hashtable effectMap = new Hashtable();
    public ItemData currentSkill;
    public byte actionCamp;
    public short sortKey;
    public short barOffsetY;
    /**
     * Frames one tile step takes; updateMove spreads the 16 pixels across them.
     */
    public byte moveTotal;
    public byte moveCount;
    /**
     * levelFromValue maps this to shadowOffset, the shadow frame.
     */
    public byte moveLevel;
    public boolean isPlayer;
    public boolean isEnemy;
    /**
     * Each buff row holds six ints: [0] type, [1] remaining time, [2] icon, [3] total time (0
     * stored as 1), [4] source id and [5] level. buffNames rows hold {title, sourceName} at the
     * same index. The array is null when empty and holds at most 8 rows.
     */
    public int[][] buffs;
    public String[][] buffNames;
    /**
     * Debuff arrays use the same row layout, limit and null-when-empty rule as buffs.
     */
    public int[][] debuffs;
    public String[][] debuffNames;
    public int score;
    public int kills;
    public int cooldown;
    public int coolTime;
    public short order;
    public String windowText;
    public String text = "";
    public String windowNpcUrl;
    public String windowBgmUrl;
    public String replyText;
    public byte attackMode;
    public byte layoutPos;
    public boolean blinkAnyGround;
    public byte soundChannel;
    /**
     * Five attack-text slots; a slot is free while its atkTextType is 0, and both arrays are
     * dropped whenever any attack text expires.
     */
    public int[] atkOffsetX;
    public byte[] atkTextType;
    public int[] moveOffsetX;
    public int[] readOffsetX;
    public boolean active;
    public boolean hitWall;
    /**
     * A set of distinct status bytes in insertion order, null when empty.
     */
    public byte[] statusList;
    protected String nameText;
    public byte lastFacing = -1;
    public byte joinDir;
    public int animIndex = -1;
    private int animSub = -1;
    public Sprite sprite;
    public Sprite corpseSprite;
    public Sprite shadowSprite = null;
    public int shadowOffset;
    public String[] tips;
    public byte seqByte;
    public int lastTime;

    // 特效 ======
    public Sprite hitSprite;
    /**
     * hitCount and deadCount are static, so they are shared by every unit; the clear methods
     * decrement them and never let them go below zero.
     */
    public static byte hitCount;
    public Sprite deadSprite;
    public static byte deadCount;

    private int offsetX = 0;
    /**
     * Starting vertical offset given to every FloatingText this unit creates.
     */
    private int offsetY = -40;
    public Vector attackTexts;
    public Vector moveTexts;
    public Vector cureTexts;

    public BattleUnit() {
    }

    /**
     * Sets the tile, derives the pixel centre from it and creates the three text vectors.
     * drawAttackEffects and drawCureEffects read those vectors without a null check, so init must
     * run before they are drawn.
     */
    public final void init(byte tileX, byte tileY) {
        this.tileX = tileX;
        this.tileY = tileY;
        this.pixelX = calcPixelX();
        this.pixelY = calcPixelY();
        this.active = true;
        attackTexts = new Vector();
        moveTexts = new Vector();
        cureTexts = new Vector();
    }

    /**
     * A strict comparison: with stateMax 3 this becomes true only once stateTicks reaches 4.
     */
    public final boolean isDelayOver() {
        return this.stateTicks > this.stateMax;
    }

    /**
     * Advances the skill's frame counter by one. updateSkillCooldown calls it once per pass for
     * every skill in skillMap, and isSkillDone compares the count with endFrame.
     */
    public static void addHit(ItemData briefSkill) {
        if (briefSkill != null) {
            briefSkill.startFrame++;
        }
    }

    /**
     * Rewinds startFrame and sets endFrame to one loop of the attached effect's frames. When no
     * effect sprite is stored under the key, calcSkillDelay returns 0 and the skill counts as done
     * at once. The result is always false.
     */
    public boolean resetSkill(ItemData skill, int mode) {
        if (skill != null) {
            skill.startFrame = 0;
            String fxKey = skillKey(skill.posX);
            skill.endFrame = (short) calcSkillDelay((Sprite) this.effectMap.get(fxKey), 1);
        } else {
            SharedFont.getInstance();
            SharedFont.release();
        }

        return false;
    }

    /**
     * An endFrame of -1 means an endless loop, so the skill is never done. Otherwise it is done
     * once startFrame reaches endFrame, e.g. after eight addHit calls when endFrame is 8; null
     * gives false.
     */
    public static boolean isSkillDone(ItemData briefSkill) {
        if (briefSkill != null) {
            if (briefSkill.endFrame == -1) {
                return false;
            }

            if (briefSkill.startFrame >= briefSkill.endFrame) {
                return true;
            }
        }

        return false;
    }

    /**
     * Queues with arg2 0 and no forcing, so while the unit is hidden (state -1) only types 5 and 7
     * are kept.
     */
    public final void queueAction(byte actionType, byte param) {
        this.addAction(actionType, param, (byte) 0, false);
    }

    /**
     * The forced form: the entry is queued even while the unit is hidden.
     */
    public final void queueActionNow(byte actionType, byte param1, byte param2) {
        this.addAction(actionType, param1, param2, true);
    }

    /**
     * While hidden, entries are dropped unless forced or of type 5 or 7; in every other state all
     * entries are appended in order.
     */
    private void addAction(byte actionType, byte param1, byte param2, boolean forceAdd) {
        try {
            boolean enqueue = true;
            if (this.state == -1) {
                enqueue = false;
                if (forceAdd || actionType == 5 || actionType == 7) {
                    enqueue = true;
                }
            }

            if (enqueue) {
                this.actionQueue.addElement(new byte[]{actionType, param1, param2});
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Removes every type-1 (move) entry while holding the vector's lock. The index advances only
     * when an entry is kept, so neighbouring move entries are each checked.
     */
    public final void removeMoveActions(byte keepAction) {
        synchronized (this.actionQueue) {
            if (!this.actionQueue.isEmpty()) {
                int i = 0;

                while (i < this.actionQueue.size()) {
                    if (((byte[]) this.actionQueue.elementAt(i))[0] == 1) {
                        this.actionQueue.removeElementAt(i);
                    } else {
                        ++i;
                    }
                }
            }
        }
    }

    /**
     * Pushes the fixed entry {3, 1, 0} to the front, so the next pop dispatches onCustom with
     * argument 1 ahead of everything already queued.
     */
    public final void insertAction(byte actionType, byte param) {
        this.actionQueue.insertElementAt(new byte[]{3, 1, 0}, 0);
    }

    /**
     * Linear scan matching only the type byte of each queued entry.
     */
    public final boolean hasAction(byte actionType) {
        for (int i = 0; i < this.actionQueue.size(); i++) {
            if (actionType == ((byte[]) this.actionQueue.elementAt(i))[0]) {
                return true;
            }
        }

        return false;
    }

    public final boolean isIdleFlag() {
        return this.actArg2 == 1;
    }

    /**
     * Empties the queue; failures are printed rather than thrown.
     */
    public final void clearActions() {
        try {
            if (!this.actionQueue.isEmpty()) {
                this.actionQueue.removeAllElements();
            }

        } catch (Exception exc) {
            System.out.print(exc.toString());
        }
    }

    /**
     * Changes only the tile coordinates; pixels are moved separately by updateMove or the off-view
     * jump in startMove. The byte cast wraps outside -128..127.
     */
    protected final void shiftPosition(int dx, int dy) {
        this.tileX = (byte) (this.tileX + dx);
        this.tileY = (byte) (this.tileY + dy);
    }

    /**
     * Runs the action and state update first, then the onHit hook with the same delta.
     */
    public final void tick(int delta) {
        this.updateActions(delta);
        this.onHit(delta);
    }

    /**
     * Works in a fixed order. First it takes at most one action (only when dirty) and runs the
     * per-state update. Next it counts down buffs and then debuffs, calls the onUpdate hook, and
     * finally applies the camera enter and leave rules.
     */
    public final void updateActions(int delta) {
        if (this.dirty) {
            // Defaults are reset before the pop so that stale arguments never reach isIdleFlag
            // when the queue is empty.
            this.actType = 0;
            this.actArg1 = this.direction;
            this.actArg2 = 0;
            boolean hasAction;
            if (!this.actionQueue.isEmpty()) {
                // dirty is cleared only when an entry is actually taken; with an empty queue it
                // stays true and the next call tries again.
                this.dirty = false;
                byte[] action = (byte[]) this.actionQueue.firstElement();
                this.actType = action[0];
                this.actArg1 = action[1];
                this.actArg2 = action[2];
                this.actionQueue.removeElementAt(0);
                hasAction = true;
            } else {
                hasAction = false;
            }

            if (hasAction) {
                switch (this.actType) {
                    case -1:
                        // Hiding is immediate and sets dirty again, so the following entry is
                        // taken on the next call.
                        this.setState((byte) -1);
                        this.dirty = true;
                        break;
                    case 0:
                        this.startStand(this.actArg1);
                        break;
                    case 1:
                        this.startMove(this.actArg1);
                        break;
                    case 2:
                        this.startStep(this.actArg1);
                        break;
                    case 3:
                        this.onCustom(this.actArg1);
                        break;
                    case 4:
                        this.startCast(this.actArg1);
                        break;
                    case 5:
                        SharedFont.getInstance();
                        SharedFont.release();
                        this.onEvent(this.actArg1);
                        break;
                    case 6:
                        this.onSpecial(this.actArg1);
                        break;
                    case 7: {
                        // Type 7 places the unit on tile (arg1, arg2). It compares the pixel
                        // position divided by 16 with the target, e.g. pixelX 56 falls in tile 3,
                        // and does nothing if already there; either way dirty is set again.
                        byte targetX = this.actArg1;
                        byte targetY = this.actArg2;
                        if ((this.pixelX / 16 == targetX) && (this.pixelY / 16 == targetY)) {
                            this.dirty = true;
                            break;
                        }
                        SharedFont.getInstance();
                        SharedFont.release();
                        this.setPosition(targetX, targetY);
                        this.dirty = true;
                        break;
                    }
                    default:
                        break;
                }
                // Clearing actArg2 after dispatch means isIdleFlag is true only during the
                // refreshState the start method ran.
                this.actArg2 = 0;
            }
        }

        // Per-state update for the current state; state -1 and unknown states do nothing here.
        switch (this.state) {
            case 0:
                this.advanceFrame();
                break;
            case 1:
                this.updateMove();
                break;
            case 2:
                this.waitTarget();
                break;
            case 3:
                this.onIdle();
                break;
            case 4:
                this.updateTimers();
                break;
            case 5:
                this.onRest();
                break;
            case 6:
                this.onWait();
                break;
            default:
                break;
        }

        // buff 计时，到期后移除
        if (this.buffs != null) {
            int expiredType = -1;
            int expiredSource = -1;

            // Timer rules for column [1]: a positive value counts down by delta, and exactly 0
            // becomes -1. A negative value marks expiry, and the first expired row stops the scan.
            // Zero is never touched, so a buff stored with duration 0 lasts until removed.
            // Example: 100 with delta 100 reaches 0, becomes -1, and is removed on the next call;
            // 50 with delta 100 becomes -50 and is also removed next call.
            for (int i = 0; i < this.buffs.length; ++i) {
                if (this.buffs[i][1] > 0) {
                    this.buffs[i][1] -= delta;
                    if (this.buffs[i][1] == 0) {
                        this.buffs[i][1] = -1;
                    }
                } else if (this.buffs[i][1] < 0) {
                    expiredType = this.buffs[i][0];
                    expiredSource = this.buffs[i][4];
                    break;
                }
            }

            // Only one expired buff is removed per call; any others go on later calls.
            if (expiredType != -1) {
                this.removeBuff(expiredType, expiredSource);
            }
        }

        if (this.debuffs != null) {
            int expiredType = -1;
            int expiredSource = -1;

            for (int i = 0; i < this.debuffs.length; ++i) {
                if (this.debuffs[i][1] > 0) {
                    this.debuffs[i][1] -= delta;
                    if (this.debuffs[i][1] == 0) {
                        this.debuffs[i][1] = -1;
                    }
                } else if (this.debuffs[i][1] < 0) {
                    expiredType = this.debuffs[i][0];
                    expiredSource = this.debuffs[i][4];
                    break;
                }
            }

            if (expiredType != -1) {
                this.removeDebuff(expiredType, expiredSource);
            }
        }

        this.onUpdate();
        // With roleRegion 1, a hidden unit that is now visible queues a forced stand with arg2 1.
        // That forces refreshState to reset the animation frame.
        if (GameConfig.roleRegion == 1 && this.state == -1 && TileMap.instance.isVisible(this)) {
            if (GameConfig.soundEnabled) {
                StringBuffer sb = new StringBuffer("Enter Camera: id/name/nick/pic/anu");
                sb.append(this.roleId)
                        .append(this.nameText)
                        .append(this.nickname)
                        .append(this.pngId)
                        .append("/")
                        .append(this.anuId);
                SharedFont.getInstance();
                SharedFont.release();
            }

            if (this.state != 5) {
                this.queueActionNow((byte) 0, this.direction, (byte) 1);
            }
        }

        // With roleRegion 1, a unit that leaves view drops its queue and queues a hide. That entry
        // is accepted because the state is not yet -1. A unit in state 5 also queues a type 5
        // entry, which addAction keeps even after the hide.
        if (GameConfig.roleRegion == 1 && this.state != -1 && !TileMap.instance.isVisible(this)) {
            if (GameConfig.soundEnabled) {
                StringBuffer sb = new StringBuffer("Leave Camera: id/name/nick/pic/anu");
                sb.append(this.roleId)
                        .append(this.nameText)
                        .append(this.nickname)
                        .append(this.pngId)
                        .append("/")
                        .append(this.anuId);
                SharedFont.getInstance();
                SharedFont.release();
            }

            this.clearActions();
            this.queueAction((byte) -1, this.direction);
            if (this.state == 5) {
                this.queueAction((byte) 5, this.direction);
            }
        }

    }

    public void draw(Graphics g) {
        // Converts map pixels to screen pixels by subtracting the camera position held in
        // GameState.
        this.drawAt(g, this.pixelX - GameState.getInstance().posX, this.pixelY - GameState.getInstance().posY);
    }

    /**
     * Draws the shadow, then the body or corpse, then every attached skill effect on top. Hidden
     * or inactive units draw nothing.
     */
    public void drawAt(Graphics g, int x, int y) {
        if (this.state != -1 && this.active) {
            Enumeration en;
            if (this.shadowSprite != null) {
                this.shadowSprite.paintFrame(g, this.shadowOffset, 0, x, y);
            }

            // In state 5 the body sprite shows while stateTicks is 5 or less, and corpseSprite
            // after that; other states always use the body sprite.
            if (this.state != 5) {
                if (this.sprite != null && this.animIndex != -1) {
                    this.sprite.paintAt(g, x, y);
                }
            } else if (this.stateTicks <= 5) {
                if (this.sprite != null && this.animIndex != -1) {
                    this.sprite.paintAt(g, x, y);
                }
            } else if (this.corpseSprite != null && this.animSub != -1) {
                this.corpseSprite.paintAt(g, x, y);
            }

            if (this.skillMap != null && !this.skillMap.isEmpty()) {
                en = this.skillMap.elements();

                while (en.hasMoreElements()) {
                    ItemData skillInfo = (ItemData) en.nextElement();
                    String skillKey = this.skillKey(skillInfo.posX);
                    Sprite skillAttach;
                    if ((skillAttach = (Sprite) this.effectMap.get(skillKey)) != null) {
                        skillAttach.paintAt(g, x, y);
                    }
                }
            }

        }
    }

    /**
     * Combines roleId with the skill id through ResourceLoader.joinKey; the same key indexes both
     * skillMap and effectMap.
     */
    public final String skillKey(int skillId) {
        return this.buildKey(String.valueOf(skillId));
    }

    public final String buildKey(String suffix) {
        return ResourceLoader.joinKey(String.valueOf(this.roleId), suffix);
    }

    /**
     * For each skill, advances its frame counter. Active (type 1) skills on units of any kind
     * other than 2 also lose this frame's time from timestamp, clamped at 0, and have their effect
     * sprite advanced. When the effect reports finished, it is stopped and removed from both maps.
     */
    public void updateSkillCooldown() {
        if (this.skillMap != null && !this.skillMap.isEmpty()) {
            Enumeration en = this.skillMap.elements();
            while (en.hasMoreElements()) {
                ItemData skillInfo;
                if ((skillInfo = (ItemData) en.nextElement()) != null) {
                    addHit(skillInfo);
                    if (isActiveSkill(skillInfo) && kind != 2) {
                        String skillKey = this.skillKey(skillInfo.posX);

                        skillInfo.timestamp -= FrameTimer.getInstance().frameTime;
                        if (skillInfo.timestamp < 0L) {
                            skillInfo.timestamp = 0L;
                        }

                        String effectKey = this.skillKey(skillInfo.posX);
                        Sprite skillAttach;
                        if ((skillAttach = (Sprite) this.effectMap.get(effectKey)) != null) {
                            skillAttach.advance();

                            Sprite skillAttach1;
                            if ((skillAttach1 = (Sprite) this.effectMap.get(effectKey)) != null && skillAttach1.isFinished()) {
                                SharedFont.getInstance();
                                new StringBuffer("怪物被打技能完成:").append(skillKey);
                                SharedFont.release();
                                Sprite skillAttach2;
                                if ((skillAttach2 = (Sprite) this.effectMap.get(effectKey)) != null) {
                                    skillAttach2.stop();
                                }

                                this.removeSkill(this.skillKey(skillInfo.posX));
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Removes only skills of type 0, through removeSkills.
     */
    public void clearSkills() {
        this.removeSkills((byte) 0);
    }

    /**
     * Any type other than 2 removes only the skills whose type matches.
     */
    public final void removeSkills(byte skillType) {
        if (this.skillMap != null) {
            Enumeration en = this.skillMap.elements();
            while (en.hasMoreElements()) {
                ItemData skillInfo = (ItemData) en.nextElement();
                String skillKey = this.skillKey(skillInfo.posX);
                // 2 表示全部移除
                if (skillType != 2 && skillInfo.type != skillType) {
                    continue;
                }
                this.removeSkill(skillKey);
            }
        }
    }

    /**
     * Removes the key from both maps independently, so a key present in only one map is still
     * cleared. In debug mode the removed skill's posX and posY are sent.
     */
    public void removeSkill(String skillKey) {
        if (this.skillMap != null && this.skillMap.containsKey(skillKey)) {
            ItemData skillInfo = (ItemData) this.skillMap.get(skillKey);
            this.skillMap.remove(skillKey);
            if (GameConfig.isDebugMode) {
                NetSender.getInstance().send((byte) 0, this, new short[]{skillInfo.posX, skillInfo.posY});
            }
        }

        if (this.effectMap != null && this.effectMap.containsKey(skillKey)) {
            this.effectMap.remove(skillKey);
        }

    }

    /**
     * Only type 1 counts as active; null is not active.
     */
    public static boolean isActiveSkill(ItemData briefSkill) {
        return briefSkill != null && briefSkill.type == 1;
    }

    /**
     * Resets the frame counter and the moving flag and sets dirty, so the next queued action
     * starts on the next update.
     */
    protected void startStand(byte direction) {
        this.setState((byte) 0);
        this.direction = direction;
        this.dirty = true;
        this.frameTick = 0;
        this.moving = false;
        this.refreshState();
    }

    protected void advanceFrame() {
        ++this.frameTick;
    }

    /**
     * The tile changes at once if the target tile is passable, and the pixels then catch up over
     * moveTotal frames in updateMove. If moveTo left a frame count in pendingDir, it replaces
     * moveTotal for this step only.
     */
    protected void startMove(byte direction) {
        this.direction = direction;
        this.moveSpeed = 16;
        if (this.pendingDir != 0) {
            this.moveTotal = this.pendingDir;
            this.pendingDir = 0;
        }

        this.moving = false;
        this.setState((byte) 1);
        this.frameTick = 0;
        if (this.direction == 1) {
            if (TileMap.instance.isPassable(this.tileX, this.tileY - 1)) {
                this.shiftPosition(0, -1);
                this.moving = true;
            }
        } else if (this.direction == 2) {
            if (TileMap.instance.isPassable(this.tileX, this.tileY + 1)) {
                this.shiftPosition(0, 1);
                this.moving = true;
            }
        } else if (this.direction == 3) {
            if (TileMap.instance.isPassable(this.tileX - 1, this.tileY)) {
                this.shiftPosition(-1, 0);
                this.moving = true;
            }
        } else if (this.direction == 4 && TileMap.instance.isPassable(this.tileX + 1, this.tileY)) {
            this.shiftPosition(1, 0);
            this.moving = true;
        }

        // Outside the view no animation is played: a successful step jumps the pixels by the full
        // 16 and the unit returns to standing straight away.
        if (!TileMap.instance.isInView(this.pixelX, this.boundX, this.pixelY, this.boundY)) {
            this.dirty = true;
            if (!this.moving) {
            } else if (this.direction == 1) {
                this.pixelY = (short) (this.pixelY - this.moveSpeed);
            } else if (this.direction == 2) {
                this.pixelY = (short) (this.pixelY + this.moveSpeed);
            } else if (this.direction == 4) {
                this.pixelX = (short) (this.pixelX + this.moveSpeed);
            } else if (this.direction == 3) {
                this.pixelX = (short) (this.pixelX - this.moveSpeed);
            }

            this.onFinish();
            this.restartState();
            this.moving = false;
            this.startStand(this.direction);
        }

        this.refreshState();
    }

    protected void restartState() {
        // Restarting a state here means returning to stand in the current direction.
        this.startStand(this.direction);
    }

    /**
     * On the frame where frameTick equals moveTotal, dirty is set and onFinish runs before that
     * frame's pixel step. The next queued move can therefore start right after, and one frame
     * later the unit falls back to standing if nothing replaced the move.
     */
    protected void updateMove() {
        ++this.frameTick;
        if (this.frameTick == this.moveTotal) {
            this.dirty = true;
            this.onFinish();
        } else if (this.frameTick > this.moveTotal) {
            this.restartState();
            return;
        }

        // The division leaves any remainder for the last frame. With moveTotal 3, the steps are
        // 16/3 = 5, then 11/2 = 5, then 6/1 = 6, for a total of 16. With moveTotal 4 each step is
        // 4.
        if (this.moving) {
            // 剩余位移按剩余帧数平分
            byte moveStep = (byte) (this.moveSpeed / (this.moveTotal - this.frameTick + 1));
            this.moveSpeed -= moveStep;
            if (this.direction == 1) {
                this.pixelY = (short) (this.pixelY - moveStep);
            } else if (this.direction == 2) {
                this.pixelY = (short) (this.pixelY + moveStep);
            } else if (this.direction == 4) {
                this.pixelX = (short) (this.pixelX + moveStep);
            } else if (this.direction == 3) {
                this.pixelX = (short) (this.pixelX - moveStep);
            }
        }

    }

    /**
     * Snaps tile and pixel position together with no animation.
     */
    public void setPosition(byte tileX, byte tileY) {
        byte oldTileY = this.tileY;
        this.tileX = tileX;
        this.tileY = tileY;
        this.pixelX = this.calcPixelX();
        this.pixelY = this.calcPixelY();
    }

    /**
     * Accepts a skill only when posX and posY are neither -1 nor 0, direction is nonzero,
     * timestamp is at least -1, and its key is not already in skillMap. Each rejection returns
     * null. On success it returns the effect sprite, lifted by calcOffset(sortOrder).
     */
    public final Sprite castSkill(ItemData skill) {
        if (skill.posX != -1 && skill.posX != 0 && skill.posY != -1 && skill.posY != 0) {
            if (skill.direction != 0 && skill.timestamp >= -1L) {
                String key = this.skillKey(skill.posX);
                if (!this.skillMap.containsKey(key)) {
                    // Kind 2 units load through Assets using getSkillTypeId(effectLoop). They
                    // store only the ItemData, not the sprite, in effectMap, and refresh their
                    // animation.
                    if (this.kind == 2) {
                        Sprite effect;
                        if ((effect = ((Assets) this).loadSkillSprite(getSkillTypeId(skill.effectLoop), skill.posX, skill.posY)) != null) {
                            int offset = calcOffset(skill.sortOrder);
                            effect.setOffset(0, offset);
                            SharedFont.getInstance();
                            new StringBuffer("技能Y偏移").append(offset);
                            SharedFont.release();
                            this.skillMap.put(key, skill);
                            ((Assets) this).updateAnim(true);
                            return effect;
                        }
                        SharedFont.getInstance();
                        new StringBuffer("Warning!! 未找到技能资源 role id/png/anu")
                                .append(this.roleId).append("/").append(skill.posX).append("/").append(skill.posY);
                        SharedFont.release();
                    } else {
                        Sprite effect;
                        // Other units load the effect through ResourceLoader and play it once from
                        // frame 0, storing it in both maps so drawAt and updateSkillCooldown find
                        // it.
                        if ((effect = ResourceLoader.loadSprite(7, key, String.valueOf(skill.posY), String.valueOf(skill.posX), "skill")) != null) {
                            int offset = calcOffset(skill.sortOrder);
                            effect.setOffset(0, offset);
                            SharedFont.getInstance();
                            new StringBuffer("技能Y偏移").append(offset);
                            SharedFont.release();
                            effect.setLoops(1);
                            effect.setFrame(0);
                            this.skillMap.put(key, skill);
                            this.effectMap.put(key, effect);
                            return effect;
                        }
                        SharedFont.getInstance();
                        new StringBuffer("Warning!! 未找到技能资源 role id/png/anu")
                                .append(this.roleId).append("/").append(skill.posX).append("/").append(skill.posY);
                        SharedFont.release();
                    }
                } else {
                    SharedFont.getInstance();
                    new StringBuffer("Tip!! 该角色技能队列中已存在该技能RoleId:")
                            .append(this.roleId).append("技能ID").append(skill.posX);
                    SharedFont.release();
                }
                return null;
            }
            SharedFont.getInstance();
            new StringBuffer("Warning!! 技能设置无效 _skillId = ").append(skill.posX)
                    .append(" loop = ").append(skill.direction).append("delay = ").append(skill.timestamp);
            SharedFont.release();
            return null;
        }
        SharedFont.getInstance();
        SharedFont.release();
        return null;
    }

    /**
     * A loop of -1 gives -1 (endless). Any other loop gives frameSize times loop, cast to byte, so
     * values above 127 wrap, e.g. 10 frames times 1 gives 10. A null sprite or a frame of -1 gives
     * 0.
     */
    protected static byte calcSkillDelay(Sprite anim, int loop) {
        byte delay = 0;
        if (anim != null) {
            if (anim.getFrame() != -1) {
                if (loop == -1) {
                    delay = -1;
                } else {
                    delay = (byte) (anim.getFrameSize() * loop);
                }
            } else {
                delay = 0;
            }
        } else {
            SharedFont.getInstance();
            SharedFont.release();
        }

        return delay;
    }

    /**
     * Clears both maps and drops all three sprites; the clearSkills call that follows then finds
     * nothing to remove.
     */
    public void resetSkills() {
        this.skillMap.clear();
        this.effectMap.clear();
        this.sprite = null;
        this.corpseSprite = null;
        this.shadowSprite = null;
        this.clearSkills();
    }

    /**
     * Advances the same sprite that drawAt would show, updates the shadow frame and skill
     * cooldowns, and drops floating texts whose update returns false.
     */
    public void updateEffects() {
        if (this.state != -1) {
            if (this.state != 5) {
                if (this.sprite != null && this.animIndex != -1) {
                    this.sprite.advance();
                }
            } else if (this.stateTicks <= 5) {
                if (this.sprite != null && this.animIndex != -1) {
                    this.sprite.advance();
                }
            } else if (this.corpseSprite != null && this.animSub != -1) {
                this.corpseSprite.advance();
            }

            this.shadowOffset = (byte) levelFromValue(this.moveLevel);
            this.updateSkillCooldown();
            if (this.attackTexts != null) {
                int i = 0;

                while (i < this.attackTexts.size()) {
                    if (!((FloatingText) this.attackTexts.elementAt(i)).update()) {
                        this.attackTexts.removeElementAt(i);
                        // When any attack text ends, the slot arrays are dropped, so all five
                        // slots become free again on the next addAttackEffect.
                        this.atkOffsetX = null;
                        this.atkTextType = null;
                    } else {
                        ++i;
                    }
                }
            }

            if (this.moveTexts != null) {
                int i = 0;

                while (i < this.moveTexts.size()) {
                    if (!((FloatingText) this.moveTexts.elementAt(i)).update()) {
                        this.moveTexts.removeElementAt(i);
                        this.moveOffsetX = null;
                    } else {
                        ++i;
                    }
                }
            }

            if (this.cureTexts != null) {
                int i = 0;

                while (i < this.cureTexts.size()) {
                    if (!((FloatingText) this.cureTexts.elementAt(i)).update()) {
                        this.cureTexts.removeElementAt(i);
                        this.readOffsetX = null;
                    } else {
                        ++i;
                    }
                }
            }

        }
    }

    public void refreshState() {
        // Forces a frame reset only while the current action's arg2 is 1.
        this.updateAnim(this.isIdleFlag());
    }

    /**
     * Takes the frame index from getValue using a zero-based direction. States 2 and 4 play once,
     * so waitTarget can see them finish; other states loop forever. The body frame is reset only
     * when the index changes or forceUpdate is set, so re-entering stand does not restart the
     * animation.
     */
    public void updateAnim(boolean forceUpdate) {
        this.animIndex = this.getValue(this.state, this.direction - 1);
        // animSub is set to 0 here, so the corpse checks in drawAt and updateEffects pass after
        // any updateAnim.
        this.animSub = 0;
        if (this.state != -1) {
            if (this.state == 5) {
                if (this.corpseSprite != null && this.animSub != -1) {
                    this.corpseSprite.setLoops(1);
                    this.corpseSprite.setFrame(this.animIndex);
                }

            } else if (this.sprite != null && this.animIndex != -1) {
                if (this.state != 2 && this.state != 4) {
                    this.sprite.setLoops(-1);
                } else {
                    this.sprite.setLoops(1);
                }

                if (this.animIndex != this.sprite.getFrame() || forceUpdate) {
                    this.sprite.setFrame(this.animIndex);
                }
            }
        }

        this.shadowOffset = (byte) levelFromValue(this.moveLevel);
    }

    public int getValue(int state, int direction) {
        // Base frame lookup returns 0 for every state and direction.
        return 0;
    }

    public void drawExtra(Graphics g, byte type) {
    }

    protected void onIdle() {
    }

    protected void onHit(int delta) {
    }

    protected void onCustom(byte param) {
    }

    /**
     * Outside the view the unit stands instead of playing the one-shot state.
     */
    protected void startStep(byte direction) {
        if (!TileMap.instance.isInView(this.pixelX, this.boundX, this.pixelY, this.boundY)) {
            this.startStand(this.direction);
        } else {
            this.setState((byte) 2);
            this.direction = direction;
            this.refreshState();
        }
    }

    /**
     * Outside the view the unit stands instead. Otherwise it enters state 4, restarts stateTicks,
     * records lastTime as the baseline for updateTimers, and sets the current skill's endFrame
     * through resetSkill.
     */
    protected void startCast(byte direction) {
        if (!TileMap.instance.isInView(this.pixelX, this.boundX, this.pixelY, this.boundY)) {
            this.startStand(this.direction);
        } else {
            this.setState((byte) 4);
            this.direction = direction;
            this.stateTicks = 0;
            this.lastTime = (int) System.currentTimeMillis();
            this.refreshState();
            this.resetSkill(this.currentSkill, 1);
        }
    }

    protected void onSpecial(byte param) {
    }

    protected void onEvent(byte param) {
    }

    /**
     * When the one-shot animation of state 2 ends, the unit stands and the next action is taken.
     */
    protected void waitTarget() {
        if (this.sprite != null && this.sprite.isFinished()) {
            this.dirty = true;
            this.startStand(this.direction);
        }

    }

    /**
     * The elapsed time comes from truncated int milliseconds; int subtraction still gives the
     * right difference for short gaps. Type 0 skills with attack above 0 spend maxCount as a
     * millisecond budget, and the others end through isSkillDone. When one ends, type 0 skills are
     * cleared and a stand is queued; lastTime always moves to now.
     */
    protected void updateTimers() {
        int currentTime = (int) System.currentTimeMillis();
        ++this.stateTicks;

        Enumeration elements = this.skillMap.elements();
        while (elements.hasMoreElements()) {
            ItemData skill = (ItemData) elements.nextElement();
            this.skillKey(skill.posX);
            if (skill.type == 0) {
                if (skill.attack > 0) {
                    if (skill.maxCount > 0) {
                        skill.maxCount -= currentTime - this.lastTime;
                        continue;
                    }
                    this.removeSkill(this.skillKey(skill.posX));
                    this.clearSkills();
                    this.dirty = true;
                    this.queueAction((byte) 0, this.direction);
                    continue;
                }

                if (isSkillDone(skill)) {
                    this.removeSkill(this.skillKey(skill.posX));
                    this.clearSkills();
                    this.dirty = true;
                    this.queueAction((byte) 0, this.direction);
                }
            }
        }

        this.lastTime = currentTime;
    }

    protected void onWait() {
    }

    protected void onRest() {
    }

    protected void onFinish() {
    }

    protected void onUpdate() {
    }

    public void onAction(byte param) {
    }

    /**
     * Stores the previous state first. A kind 2 unit leaving state 4 drops its current skill and
     * all type 0 skills.
     */
    public final void setState(byte newState) {
        this.lastState = this.state;
        this.state = newState;
        if (this.kind == 2 && this.lastState == 4 && this.state != 4) {
            if (this.currentSkill != null) {
                this.removeSkill(this.skillKey(this.currentSkill.posX));
            }

            this.clearSkills();
        }

        if (this.state != -1) {
            // For the player's own unit, any visible state other than moving cancels waiting,
            // pathing and the pending warp.
            if (Player.self != null && this.roleId == Player.self.roleId && this.state != 1) {
                Player.self.waiting = false;
                Player.self.waitTime = -1;
                GameConfig.pathActive = false;
                GameConfig.pathPending = false;
                Player.self.warp = null;
            }

            // A kind 2 unit that canEnterCamp enters camp in states 2, 4 and 5. For the player's
            // own unit it also sends action 3 and returns; any other visible state leaves camp.
            if (this.kind == 2 && ((Assets) this).canEnterCamp() && (this.state == 2 || this.state == 4 || this.state == 5)) {
                this.inCamp = true;
                this.dead = false;
                if (Player.self != null && this.roleId == Player.self.roleId) {
                    PacketSender.sendAction((byte) 3, 0);
                    return;
                }
            } else {
                this.inCamp = false;
            }
        }
    }

    /**
     * Cycles through 1..50 and then 0, e.g. 50 becomes 51, which is above 50, so 0 is returned.
     */
    public final byte getSkillSequence() {
        ++this.seqByte;
        if (this.seqByte > 50) {
            this.seqByte = 0;
        }

        return this.seqByte;
    }

    /**
     * A row with the same type and source id is refreshed in place, keeping its source id and
     * level. Otherwise a row is appended, except when 8 rows already exist, in which case the buff
     * is dropped. Column [3] stores 1 for a zero duration so drawBuffs still shows the icon.
     */
    public final void addBuff(int type, int duration, short icon, String title, String sourceName, int sourceId, int level) {
        if (this.buffs == null) {
            this.buffs = new int[1][6];
            this.buffNames = new String[1][2];
        } else {
            for (int i = 0; i < this.buffs.length; ++i) {
                if (this.buffs[i][0] == type && this.buffs[i][4] == sourceId) {
                    this.buffs[i][1] = duration;
                    this.buffs[i][2] = icon;
                    this.buffs[i][3] = duration == 0 ? 1 : duration;
                    this.buffNames[i][0] = title;
                    this.buffNames[i][1] = sourceName;
                    GameScreen.getInstance().loadStateImage(icon);
                    return;
                }
            }

            if (this.buffs.length >= 8) {
                return;
            }

            int[][] oldBuffs = this.buffs;
            String[][] oldBuffNames = this.buffNames;
            this.buffs = new int[oldBuffs.length + 1][6];
            this.buffNames = new String[oldBuffNames.length + 1][2];
            System.arraycopy(oldBuffs, 0, this.buffs, 0, oldBuffs.length);
            System.arraycopy(oldBuffNames, 0, this.buffNames, 0, oldBuffNames.length);
        }

        int last = this.buffs.length - 1;
        this.buffs[last][0] = type;
        this.buffs[last][1] = duration;
        this.buffs[last][2] = icon;
        this.buffs[last][3] = duration == 0 ? 1 : duration;
        this.buffs[last][4] = sourceId;
        this.buffs[last][5] = level;
        this.buffNames[this.buffNames.length - 1][0] = title;
        this.buffNames[this.buffNames.length - 1][1] = sourceName;
        GameScreen.getInstance().loadStateImage(icon);
    }

    /**
     * A row matching the type and old source id moves to the new source, duration and level, while
     * its icon and names stay. With no match, the shared buffFrame box is created if needed and a
     * new buff is added with the title in both name fields.
     */
    public final void updateBuff(int type, int oldSourceId, int sourceId, int duration, int level, short icon, String title) {
        if (this.buffs != null) {
            for (int i = 0; i < this.buffs.length; ++i) {
                if (this.buffs[i][0] == type && this.buffs[i][4] == oldSourceId) {
                    this.buffs[i][1] = duration;
                    this.buffs[i][3] = duration == 0 ? 1 : duration;
                    this.buffs[i][4] = sourceId;
                    this.buffs[i][5] = level;
                    return;
                }
            }
        }

        if (GameState.getInstance().buffFrame == null) {
            GameState.getInstance().buffFrame = Painter.createBox(8, 8, -1721473948);
        }

        this.addBuff(type, duration, icon, title, title, sourceId, level);
    }

    /**
     * id is matched against column [0] and index against column [4]. The chat notice receives the
     * row's position. Removing the last row sets both arrays to null. Otherwise the rows on either
     * side are copied over; these are row references, so surviving rows keep all six columns.
     */
    public final void removeBuff(int id, int index) {
        if (this.buffs != null) {
            int indexToRemove = -1;

            for (int i = 0; i < this.buffs.length; ++i) {
                if (this.buffs[i][0] == id && this.buffs[i][4] == index) {
                    indexToRemove = i;
                    break;
                }
            }

            if (indexToRemove != -1) {
                if (TradeScreen.getInstance() != null) {
                    TradeScreen.getInstance().addChatMessage(this.roleId, this.buffNames[indexToRemove][0], indexToRemove);
                }

                if (this.buffs.length == 1) {
                    this.buffs = null;
                    this.buffNames = null;
                    return;
                }

                int[][] oldBuffs = this.buffs;
                String[][] oldBuffNames = this.buffNames;
                this.buffs = new int[oldBuffs.length - 1][5];
                this.buffNames = new String[oldBuffNames.length - 1][2];
                if (indexToRemove != 0) {
                    System.arraycopy(oldBuffs, 0, this.buffs, 0, indexToRemove);
                    System.arraycopy(oldBuffNames, 0, this.buffNames, 0, indexToRemove);
                }

                if (indexToRemove != oldBuffs.length - 1) {
                    System.arraycopy(oldBuffs, indexToRemove + 1, this.buffs, indexToRemove, oldBuffs.length - indexToRemove - 1);
                    System.arraycopy(oldBuffNames, indexToRemove + 1, this.buffNames, indexToRemove, oldBuffNames.length - indexToRemove - 1);
                }
            }

        }
    }

    /**
     * Same refresh, 8-row limit and append rules as addBuff, applied to the debuff arrays.
     */
    public final void addDebuff(int type, int duration, short icon, String title, String sourceName, int sourceId, int level) {
        if (this.debuffs == null) {
            this.debuffs = new int[1][6];
            this.debuffNames = new String[1][2];
        } else {
            for (int i = 0; i < this.debuffs.length; ++i) {
                if (this.debuffs[i][0] == type && this.debuffs[i][4] == sourceId) {
                    this.debuffs[i][1] = duration;
                    this.debuffs[i][2] = icon;
                    this.debuffs[i][3] = duration == 0 ? 1 : duration;
                    this.debuffNames[i][0] = title;
                    this.debuffNames[i][1] = sourceName;
                    GameScreen.getInstance().loadStateImage(icon);
                    return;
                }
            }

            if (this.debuffs.length >= 8) {
                return;
            }

            int[][] oldDebuffs = this.debuffs;
            String[][] oldDebuffNames = this.debuffNames;
            this.debuffs = new int[oldDebuffs.length + 1][6];
            this.debuffNames = new String[oldDebuffNames.length + 1][2];
            System.arraycopy(oldDebuffs, 0, this.debuffs, 0, oldDebuffs.length);
            System.arraycopy(oldDebuffNames, 0, this.debuffNames, 0, oldDebuffNames.length);
        }

        int last = this.debuffs.length - 1;
        this.debuffs[last][0] = type;
        this.debuffs[last][1] = duration;
        this.debuffs[last][2] = icon;
        this.debuffs[last][3] = duration == 0 ? 1 : duration;
        this.debuffs[last][4] = sourceId;
        this.debuffs[last][5] = level;
        this.debuffNames[this.debuffNames.length - 1][0] = title;
        this.debuffNames[this.debuffNames.length - 1][1] = sourceName;
        GameScreen.getInstance().loadStateImage(icon);
    }

    /**
     * Same matching and fallback as updateBuff, applied to debuffs.
     */
    public final void updateDebuff(int type, int oldSourceId, int sourceId, int duration, int level, short icon, String title) {
        if (this.debuffs != null) {
            for (int i = 0; i < this.debuffs.length; ++i) {
                if (this.debuffs[i][0] == type && this.debuffs[i][4] == oldSourceId) {
                    this.debuffs[i][1] = duration;
                    this.debuffs[i][3] = duration == 0 ? 1 : duration;
                    this.debuffs[i][4] = sourceId;
                    this.debuffs[i][5] = level;
                    return;
                }
            }
        }

        if (GameState.getInstance().buffFrame == null) {
            GameState.getInstance().buffFrame = Painter.createBox(8, 8, -1721473948);
        }

        this.addDebuff(type, duration, icon, title, title, sourceId, level);
    }

    /**
     * Same removal as removeBuff; the chat notice receives the row position plus 10.
     */
    public final void removeDebuff(int value, int type) {
        if (this.debuffs != null) {
            int indexToRemove = -1;

            for (int i = 0; i < this.debuffs.length; ++i) {
                if (this.debuffs[i][0] == value && this.debuffs[i][4] == type) {
                    indexToRemove = i;
                    break;
                }
            }

            if (indexToRemove != -1) {
                if (TradeScreen.getInstance() != null) {
                    TradeScreen.getInstance().addChatMessage(this.roleId, this.debuffNames[indexToRemove][0], indexToRemove + 10);
                }

                if (this.debuffs.length == 1) {
                    this.debuffs = null;
                    this.debuffNames = null;
                    return;
                }

                int[][] oldDebuffs = this.debuffs;
                String[][] oldDebuffNames = this.debuffNames;
                this.debuffs = new int[oldDebuffs.length - 1][5];
                this.debuffNames = new String[oldDebuffNames.length - 1][2];
                if (indexToRemove != 0) {
                    System.arraycopy(oldDebuffs, 0, this.debuffs, 0, indexToRemove);
                    System.arraycopy(oldDebuffNames, 0, this.debuffNames, 0, indexToRemove);
                }

                if (indexToRemove != oldDebuffs.length - 1) {
                    System.arraycopy(oldDebuffs, indexToRemove + 1, this.debuffs, indexToRemove, oldDebuffs.length - indexToRemove - 1);
                    System.arraycopy(oldDebuffNames, indexToRemove + 1, this.debuffNames, indexToRemove, oldDebuffNames.length - indexToRemove - 1);
                }
            }

        }
    }

    /**
     * Draws buff icons from x leftward in 9-pixel steps, with debuffs in a row 9 pixels lower;
     * rows with a zero total are skipped but still take a slot.
     */
    public void drawBuffs(Graphics paramGraphics, short paramShort1, short paramShort2) {
        if ((this.buffs != null) && (this.buffs.length > 0) && (this.buffNames != null) && (this.buffNames.length > 0)) {
            int i = paramShort1;
            paramGraphics.setColor(10309913);
            for (int j = 0; j < this.buffNames.length; j++) {
                // 剩余时间不足 5 秒时闪烁
                if (((this.buffs[j][1] > 5000) || (this.buffs[j][1] / 300 % 3 < 2)) && this.buffs[j][3] != 0) {
                    short iconId = (short) this.buffs[j][2];
                    GameScreen.getInstance();
                    Image localImage = GameScreen.getStateImage(iconId);
                    if (localImage != null) {
                        Painter.drawImage(localImage, i, paramShort2, 24);
                    }
                    paramGraphics.drawRect(i - 1 - 9, paramShort2 - 1, 9, 9);
                }
                i -= 9;
            }
        }
        if ((this.debuffs != null) && (this.debuffs.length > 0) && (this.debuffNames != null) && (this.debuffNames.length > 0)) {
            short rowY = (short) (paramShort2 + 9);
            int i = paramShort1;
            paramGraphics.setColor(10309913);
            for (int j = 0; j < this.debuffNames.length; j++) {
                if (((this.debuffs[j][1] > 5000) || (this.debuffs[j][1] / 300 % 3 < 2)) && this.debuffs[j][3] != 0) {
                    short iconId = (short) this.debuffs[j][2];
                    GameScreen.getInstance();
                    Image localImage = GameScreen.getStateImage(iconId);
                    if (localImage != null) {
                        Painter.drawImage(localImage, i, rowY, 24);
                    }
                    paramGraphics.drawRect(i - 1 - 9, rowY - 1, 9, 9);
                }
                i -= 9;
            }
        }
    }

    /**
     * Uses the first free slot of five; when all five are busy the number is dropped without a
     * text.
     */
    public final void addAttackEffect(int databaseValue, byte type) {
        if (this.atkOffsetX == null) {
            this.atkOffsetX = new int[5];
            this.atkTextType = new byte[5];
        }

        try {
            for (int i = 0; i < this.atkOffsetX.length; ++i) {
                if (this.atkTextType[i] == 0) {
                    this.atkOffsetX[i] = databaseValue;
                    this.atkTextType[i] = type;
                    this.attackTexts.addElement(new FloatingText(this.kind, this.direction, type, databaseValue, 0, this.offsetY));
                    return;
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }

    }

    public void drawEffects(Graphics g) {
        try {
            // Anchors the texts at the unit's screen position lowered by barOffsetY.
            this.drawAttackEffects(g, this.pixelX - GameState.getInstance().posX, this.pixelY + this.barOffsetY - GameState.getInstance().posY);
        } catch (Exception exc) {
            exc.printStackTrace();
        }

    }

    public final void drawAttackEffects(Graphics g, int x, int y) {
        for (int i = 0; i < this.attackTexts.size(); ++i) {
            FloatingText text = (FloatingText) this.attackTexts.elementAt(i);
            text.draw(g, x, y, 0);
        }
    }

    public final void drawCureEffects(Graphics g, int x, int y) {
        for (int i = 0; i < this.cureTexts.size(); ++i) {
            FloatingText text = (FloatingText) this.cureTexts.elementAt(i);
            text.draw(g, x, y, 0);
        }
    }

    /**
     * Always writes slot 0, so every call adds a text and none is rejected.
     */
    public final void addMoveEffect(int value) {
        if (this.moveOffsetX == null) {
            this.moveOffsetX = new int[5];
        }

        if (0 < this.moveOffsetX.length) {
            this.moveOffsetX[0] = value;
            this.moveTexts.addElement(new FloatingText((byte) 11, (byte) 13, (byte) 0, value, 0, this.offsetY));
        }

    }

    /**
     * Same as addMoveEffect but for the cure list, with a different FloatingText type.
     */
    public final void addCureEffect(int value) {
        if (this.readOffsetX == null) {
            this.readOffsetX = new int[5];
        }

        if (0 < this.readOffsetX.length) {
            this.readOffsetX[0] = value;
            this.cureTexts.addElement(new FloatingText((byte) 21, (byte) 13, (byte) 0, value, 0, this.offsetY));
        }

    }

    public void drawAttackTop(Graphics g) {
        // The attack texts shifted 10 pixels right and 10 up from the anchor drawEffects uses.
        this.drawAttackEffects(g, this.pixelX - GameState.getInstance().posX + 10, this.pixelY + this.barOffsetY - GameState.getInstance().posY - 10);
    }

    public void drawCureTop(Graphics g) {
        this.drawCureEffects(g, this.pixelX - GameState.getInstance().posX + 14, this.pixelY + this.barOffsetY - GameState.getInstance().posY - 10);
    }

    /**
     * Appends only unseen values, so the list keeps each status once in insertion order.
     */
    public final void addStatus(byte statusType) {
        if (this.statusList == null) {
            this.statusList = new byte[]{statusType};
            return;
        }

        for (int i = 0; i < this.statusList.length; ++i) {
            if (statusType == this.statusList[i]) {
                return;
            }
        }

        byte[] oldList = this.statusList;
        this.statusList = new byte[oldList.length + 1];
        System.arraycopy(oldList, 0, this.statusList, 0, oldList.length);
        this.statusList[this.statusList.length - 1] = statusType;
    }

    /**
     * Removes the first match; removing the only entry sets the list to null.
     */
    public final void removeStatus(byte statusType) {
        if (this.statusList != null) {
            int indexToRemove = -1;

            for (int i = 0; i < this.statusList.length; ++i) {
                if (this.statusList[i] == statusType) {
                    indexToRemove = i;
                    break;
                }
            }

            if (indexToRemove != -1) {
                if (this.statusList.length == 1) {
                    this.statusList = null;
                    return;
                }

                byte[] oldList = this.statusList;
                this.statusList = new byte[oldList.length - 1];
                if (indexToRemove != 0) {
                    System.arraycopy(oldList, 0, this.statusList, 0, indexToRemove);
                }

                if (indexToRemove != oldList.length - 1) {
                    System.arraycopy(oldList, indexToRemove + 1, this.statusList, indexToRemove, oldList.length - indexToRemove - 1);
                }
            }

        }
    }

    /**
     * Buckets a value into levels: 0 or less gives -1, 1-2 gives 0, 3-4 gives 1, 5-6 gives 2, and
     * 7 and above give 3.
     */
    public static int levelFromValue(int val) {
        int level;
        if (val <= 0) {
            level = -1;
        } else if (val <= 2) {
            level = 0;
        } else if (val <= 4) {
            level = 1;
        } else if (val <= 6) {
            level = 2;
        } else {
            level = 3;
        }

        return level;
    }

    public static short toShort(short value) {
        return value;
    }

    /**
     * Category 1 maps to 10 and 2 to 11; anything else gives -1.
     */
    public static int getSkillTypeId(int category) {
        if (category == 1) {
            return 10;
        }
        if (category == 2) {
            return 11;
        }

        return -1;
    }

    /**
     * Role codes are 1-based indexes into GridConfig.roleNames; out-of-range codes give an empty
     * string.
     */
    public static String getRoleName(byte roleCode) {
        if (roleCode > 0 && roleCode <= GridConfig.roleNames.length) {
            return GridConfig.roleNames[roleCode - 1];
        }
        SharedFont.getInstance();
        SharedFont.release();
        return "";
    }

    /**
     * A range of 1, or any range above 3, always passes. Otherwise the role code sets a maximum of
     * 3, 2 or 1, and unlisted codes get 0. Example: role 2 has maximum 2, so range 2 passes and
     * range 3 fails.
     */
    public static boolean isInRange(byte roleCode, byte range) {
        boolean result = false;
        int maxRange = 0;
        if (range == 1) {
            return true;
        }
        if (range > 3) {
            result = true;
        } else {
            switch (roleCode) {
                case 1:
                case 5:
                case 6:
                case 7:
                case 8:
                    maxRange = 3;
                    break;
                case 2:
                case 9:
                case 10:
                case 11:
                case 12:
                    maxRange = 2;
                    break;
                case 3:
                case 4:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                    maxRange = 1;
                    break;
                default:
                    break;
            }

            if (maxRange >= range) {
                result = true;
            }
        }

        return result;
    }

    /**
     * A fixed table of which role codes may use skill categories 10 to 14; category 15 and
     * unlisted categories always give false.
     */
    public static boolean canUseSkill(byte roleCode, byte skillCategory) {
        boolean result = false;
        switch (skillCategory) {
            case 10:
                if (roleCode == 2 || roleCode == 9 || roleCode == 10 || roleCode == 11 || roleCode == 12) {
                    result = true;
                }
                break;
            case 11:
                if (roleCode == 1 || roleCode == 5 || roleCode == 6 || roleCode == 4 || roleCode == 17
                        || roleCode == 18 || roleCode == 7 || roleCode == 8 || roleCode == 19 || roleCode == 20) {
                    result = true;
                }
                break;
            case 12:
                if (roleCode == 3 || roleCode == 13 || roleCode == 18 || roleCode == 4 || roleCode == 17
                        || roleCode == 14 || roleCode == 15 || roleCode == 16 || roleCode == 19 || roleCode == 20) {
                    result = true;
                }
                break;
            case 13:
                if (roleCode == 2 || roleCode == 9 || roleCode == 10 || roleCode == 11 || roleCode == 12) {
                    result = true;
                }
                break;
            case 14:
                if (roleCode == 1 || roleCode == 5 || roleCode == 6 || roleCode == 3 || roleCode == 13
                        || roleCode == 14 || roleCode == 7 || roleCode == 8 || roleCode == 15 || roleCode == 16) {
                    result = true;
                }
                break;
            case 15:
                result = false;
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Fixed text for the listed role codes; every other code returns null.
     */
    public static String getDescription(byte roleCode) {
        String desc = null;
        switch (roleCode) {
            case 1:
                desc = "L\u1ef1c s\u0129\u3001S\u00e1i h\u1ea7u\u3001Ph\u00e1p s\u01b0\u3001Ph\u00f9 th\u1ee7y";
                break;
            case 2:
                desc = "L\u1ef1c s\u0129\u3001S\u00e1i h\u1ea7u";
                break;
            case 3:
                desc = "L\u1ef1c s\u0129";
                break;
            case 10:
                desc = "S\u00e1i h\u1ea7u";
                break;
            case 11:
                desc = "L\u1ef1c s\u0129\u3001Ph\u00f9 th\u1ee7y";
                break;
            case 12:
                desc = "Ph\u00e1p s\u01b0\u3001Ph\u00f9 th\u1ee7y";
                break;
            case 13:
                desc = "S\u00e1i h\u1ea7u";
                break;
            case 14:
                desc = "L\u1ef1c s\u0129\u3001Ph\u00e1p s\u01b0";
                break;
            case 15:
                desc = "S\u00e1i h\u1ea7u";
                break;
            default:
                break;
        }

        return desc;
    }

    /**
     * moveFrames is kept in pendingDir for the next startMove. Each path entry except the last is
     * queued as the direction of a type-1 move. When the path is null or too short, the unit snaps
     * to the target instead.
     */
    public void moveTo(byte targetX, byte targetY, byte moveFrames) {
        // 距离超过 2 格时按寻路结果逐格移动，否则直接放置
        if (Math.abs(this.tileX - targetX) + Math.abs(this.tileY - targetY) > 2) {
            this.pendingDir = moveFrames;

            byte[] path = new PathFinder(this.tileX, this.tileY, targetX, targetY, (byte) 4, (byte) 1).findPath();
            if (path != null && path.length > 1) {
                for (int i = 0; i < path.length - 1; i++) {
                    this.queueAction((byte) 1, path[i]);
                }
                return;
            }
        }
        this.setPosition(targetX, targetY);

    }

    public short calcPixelX() {
        // Tile centre: tileX * 16 + 8, e.g. 3 gives 56.
        return (short) ((this.tileX << 4) + 8);
    }

    public short calcPixelY() {
        // Addition binds before the shift, so this is (tileY + 1) * 16 - 8, e.g. 5 gives 96 - 8 =
        // 88.
        return (short) ((this.tileY + 1 << 4) - 8);
    }

    /**
     * Values of 0 or less become 1, and even values drop by one: 6 gives 5, 7 stays 7.
     */
    public static byte makeOdd(byte val) {
        if (val <= 0) {
            SharedFont.getInstance();
            SharedFont.release();
            val = 1;
        }

        if (val % 2 == 0) {
            val--;
        }

        return val;
    }

    /**
     * Levels 1 to 3 lift the effect by 0, one and two half-heights; with boundY 40, level 3 gives
     * -40. Any other level gives 0.
     */
    private int calcOffset(byte level) {
        short half = (short) (this.boundY / 2);
        short offset = 0;
        if (level > 0 && level < 4) {
            offset = (short) (0 - half * (level - 1));
        } else {
            SharedFont.getInstance();
            SharedFont.release();
        }

        return offset;
    }

    public final void clearHitEffect() {
        this.hitSprite = null;
        --hitCount;
        if (hitCount <= 0) {
            hitCount = 0;
        }

    }

    public final void clearDieEffect() {
        --deadCount;
        this.deadSprite = null;
        if (deadCount <= 0) {
            deadCount = 0;
        }

    }

    /**
     * Builds paths of the form /resDir/pngId.png and /resDir/anuId.anu. Only a successful
     * setSource clears the flags and forces a frame reset; on failure the flags stay set, so a
     * later call tries again.
     */
    public final void loadResource() {
        if (this.resLoading && this.resReady && this.sprite != null) {
            String pngPath = "/" + this.resDir + "/" + this.pngId + ".png";
            String anuPath = "/" + this.resDir + "/" + this.anuId + ".anu";
            boolean ok = this.sprite.setSource(anuPath, pngPath, this.resDir, this.resType);
            if (ok) {
                this.resLoading = false;
                this.resReady = false;
                this.updateAnim(true);
            }
        }
    }

    /**
     * Both methods reset the shared hit and death counters.
     */
    public static void cinitclone() {
        hitCount = 0;
        deadCount = 0;
    }

    public static void clears() {
        hitCount = 0;
        deadCount = 0;
    }

    static {
        // Runs once when the class loads; after the Static.regClass call the shared counters start
        // at zero.
        Static.regClass(1);
        cinitclone();
    }
}
