/*
 * Holds the state of one map character and moves it forward one game tick at a time. Commands
 * enter actionQueue as three-byte entries. Whenever stateDirty is set, updateTick pops one and
 * hands it to a start handler, which calls setState and refreshAnim. updateTick then runs the
 * per-state tick method, counts down buff and debuff timers, and hides or reveals the actor as it
 * leaves or enters the camera view. Walking changes the tile at once and slides the pixel position
 * over several ticks. Active skills live in activeSkills and skillMap under the same skillKey;
 * updateStates advances them, renderAt draws them and removeSkill drops them, while many empty
 * methods are hooks that can be overridden.
 */
package data;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.ui.Painter;
import game.ui2.GameScreen;
import game.ui2.TradeWindow;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import net.PacketSender;
import text.FloatingText;
import text.FontManager;
import text.PathFinder;
import text.ResourceLoader;
import text.Sprite;
import app.ui.Static;

public class Actor
{
	/**
	 * Runs once when the class loads: it registers the class with Static under id 1 and zeroes the
	 * shared effect counters.
	 */
	static
	{
		Static.regClass(1);
		initStatics();
	}
	public int team;
	    public int roleId;
	    public int flags;

	    /**
	     * picId and animId name the .png and .anu files that retryLoad reads from the resDir
	     * folder.
	     */
	    public short picId;
	    public short animId;
	    public String resDir;
	    public int resPack;
	    public short sizeW;
	    public short sizeH;

	    /**
	     * retryLoad acts only while both flags are set and a sprite exists; it clears both once
	     * setSource succeeds.
	     */
	    public boolean loadPending = false;
	    public boolean loadRequested = false;

	    public String nick = "";
	    public String title = "";

	    /**
	     * Kind 2 selects the DuelEntry paths in addSkill and setState, where this object is cast
	     * to DuelEntry; updateSkillHits also skips the score timing for it.
	     */
	    public byte actorKind;
	    /**
	     * Tile coordinates are stored as bytes; pixelXCalc and pixelYCalc turn them into the pixel
	     * centre of a 16-pixel tile.
	     */
	    public byte tileX;
	    public byte tileY;

	    public Hashtable skillTable = new Hashtable(2);

	    /**
	     * Pixel position of the actor. During a walk it lags behind the tile, and updateWalk
	     * closes the gap.
	     */
	    public short pixelX;
	    public short pixelY;

	    /**
	     * Passed with the pixel position to TileMap.inView. rangeH also sets the vertical offset
	     * of skill sprites in offsetFor.
	     */
	    public short rangeMaxX;
	    public short rangeH;

	    /**
	     * Direction code, as startWalk uses it: 1 up, 2 down, 3 left, 4 right. refreshAnimFlag
	     * passes facing-1 to attackValue.
	     */
	    public byte facing;
	    /**
	     * These hold the last entry popped by updateTick: argument, action code and second
	     * argument. nextArg2 goes back to 0 after dispatch, so isFacingSet can see it only inside
	     * the handler.
	     */
	    private byte nextState;
	    private byte nextStateArg;
	    private byte nextArg2;
	    /**
	     * At -1 the actor is neither drawn nor animated, and enqueueAction filters what it
	     * accepts. Values 0 to 6 select the per-tick method in updateTick. setState writes it and
	     * keeps the previous value in lastState.
	     */
	    public byte stateId = 0;
	    private byte lastState;
	    public byte actionTicks;
	    /**
	     * While true, updateTick takes the next queued action. Handlers set it again at points
	     * where their state may be replaced.
	     */
	    public boolean stateDirty;

	    /**
	     * Ticks spent in the current stand or walk; startStand and startWalk reset it.
	     */
	    protected byte stepCount;
	    public boolean moveBlocked = false;
	    public boolean inCombat = false;
	    protected boolean moved;

	    /**
	     * Each element is a byte[3] of action code, argument and second argument. updateTick pops
	     * from the front, and queueFront inserts at the front.
	     */
	    public Vector actionQueue; // 行动队列
	    /**
	     * tickSkills counts this up during an attack and onAttack resets it. In state 5 it decides
	     * when sprite2 takes over, and isReadyToAct compares it with maxAge.
	     */
	    public byte ageTicks;
	    public byte maxAge;
	    /**
	     * When this is nonzero, startWalk copies it into prevFacing, which updateWalk uses as the
	     * number of ticks one tile step lasts, and then clears it.
	     */
	    public byte nextFacing;
	    /**
	     * Pixels still to slide in the current tile step. It starts at 16, one tile.
	     */
	    protected byte moveRemain;

	    /**
	     * Holds a UnitData per skill, keyed by skillKey(startX). skillMap holds the matching
	     * Sprite under the same key, except that kind-2 sprites are not stored there.
	     */
	    public Hashtable activeSkills = new Hashtable(1); // 激活的技能队列
	    private Hashtable skillMap = new Hashtable();
	    /**
	     * onAttack restarts this skill's counters through applySkill, and setState removes its
	     * skill when a kind-2 actor leaves state 4.
	     */
	    public UnitData targetActor;

	    public byte hitCount;
	    public short attackPower;
	    public short barOffsetY; // Y轴偏移

	    public byte prevFacing;
	    public byte prevState;

	    public byte levelTick;
	    public boolean alive;
	    public boolean visible;

	    /**
	     * Each row holds [0] id, [1] time left, [2] state image id, [3] starting duration (1 when
	     * given 0), [4] second key, [5] skill id. Rows are matched on [0] and [4]. The names rows
	     * keep the same order. The arrays are null when empty and hold at most 8 rows.
	     */
	    public int[][] buffStats;
	    public String[][] buffNames;
	    public int[][] debuffStats;
	    public String[][] debuffNames;

	    public int hpMax;
	    public int mpMax;
	    public int hp;
	    public int mp;
	    public short level;
	    public String title2;
	    public String status = "";
	    public String guild;
	    public String titleName;
	    public String clan;

	    public byte weaponType;
	    public byte armorType;
	    public boolean hasMount;
	    public byte dirCount;

	    /**
	     * Five-slot bookkeeping for addEffect; a slot is free while its effectCoolFlag byte is 0.
	     * updateStates nulls both arrays when any effectsA text expires, so every slot reopens at
	     * once.
	     */
	    public int[] effectCooldown;
	    public byte[] effectCoolFlag;
	    /**
	     * Created on the first addEffectB or addEffectC call. Only slot 0 is written, and the
	     * array is nulled when a text in the matching vector expires.
	     */
	    public int[] effectSlot2;
	    public int[] effectSlot3;

	    public boolean ready;

	    public boolean dead;
	    /**
	     * Status codes with no duplicates, kept by addStatus and removeStatus; the array is null
	     * when empty.
	     */
	    public byte[] statusList;

	    public String name;
	    public byte animIndex = -1;
	    public byte animFrame;
	    /**
	     * Sequence index chosen by refreshAnimFlag; at -1 the main sprite is neither drawn nor
	     * advanced. animState2 gates sprite2 in the same way.
	     */
	    public int animState = -1;
	    private int animState2 = -1;
	    /**
	     * sprite is the main body, and sprite2 replaces it in state 5 after the first 5 ticks.
	     * renderAt draws sprite3 first, underneath, passing spriteOffset to drawFrame.
	     */
	    public Sprite sprite;
	    public Sprite sprite2;
	    public Sprite sprite3 = null;
	    public int spriteOffset;
	    public String[] labels;

	    /**
	     * nextIndex cycles this counter between 0 and 50.
	     */
	    public byte idleTick;
	    public int lastTime;

	    public Sprite targetFx;
	    /**
	     * These counts are shared by all actors; clearFx and clearHitFx lower them and never let
	     * them drop below 0.
	     */
	    public static byte fxCount;
	    public Sprite hitFx;
	    public static byte hitFxCount;

	    protected int stepOffset = 0;
	    private int stepBase = -40;

	    /**
	     * Floating texts made by addEffect, addEffectB and addEffectC. updateStates drops each one
	     * whose update returns false. Only init allocates these vectors.
	     */
	    public Vector effectsA;
	    public Vector effectsB;
	    public Vector effectsC;

	    /**
	     * Places the actor on a tile and snaps its pixel position to the tile centre, then creates
	     * the three effect vectors. renderAt draws nothing until ready is set here, and the effect
	     * methods need the vectors, so this must run first.
	     */
	    public final void init(byte tileX, byte tileY)
	    {
	    	this.tileX = tileX;
	    	this.tileY = tileY;
	        pixelX = pixelXCalc();
	        pixelY = pixelYCalc();
	        ready = true;
	        effectsA = new Vector();
	    	effectsB = new Vector();
	    	effectsC = new Vector();
	    }

	    /**
	     * The test is strictly greater than: with maxAge 3 it turns true on the fourth tick
	     * counted after onAttack resets ageTicks.
	     */
	    public final boolean isReadyToAct()
	    {
	        if (ageTicks > maxAge)
	        {
	            return true;
	        }
	        return false;
	    }

	    /**
	     * Adds one to elapsed, the frame count that isSkillFinished compares with total. Null is
	     * ignored.
	     */
	    public static void addHitCount(UnitData skillKey)
	    {
	        if (skillKey != null)
	        {
	            skillKey.elapsed += 1;
	        }
	    }

	    /**
	     * Restarts a skill: elapsed goes back to 0, and total becomes the frame count of its
	     * sprite in skillMap, found through skillPower with multiplier 1. A missing sprite gives
	     * total 0, so isSkillFinished reports true at the first check. The result is false on both
	     * paths.
	     */
	    public boolean applySkill(UnitData skillkey, int jobInfo)
	    {
	        boolean skillFinished = false;
	        if (skillkey != null)
	        {
	            skillkey.elapsed = 0;
	            skillkey.total = (short) skillPower((Sprite) skillMap.get(skillKey(skillkey.startX)), 1);
	        }
	        else
	        {
	            FontManager.getInstance();
	            FontManager.release();
	            skillFinished = false;
	        }
	        return skillFinished;
	    }

	    /**
	     * A total of -1 means the skill runs without end and never finishes. Otherwise it is done
	     * once elapsed reaches total; with total 8 it finishes when elapsed is 8. Null gives
	     * false.
	     */
	    public static boolean isSkillFinished(UnitData skillKey)
	    {
	        boolean skillFinished = false;
	        if (skillKey != null)
	        {
	            if (skillKey.total == -1)
	            {
	                skillFinished = false;
	            }
	            else if (skillKey.elapsed >= skillKey.total)
	            {
	                skillFinished = true;
	            }
	        }
	        return skillFinished;
	    }

	    /**
	     * The third byte is 0. While the actor is hidden (state -1) the entry is dropped unless it
	     * is action 5 or 7.
	     */
	    public final void setStateSimple(byte newState, byte yIndex)
	    {
	        enqueueAction(newState, yIndex, (byte) 0, false);
	    }

	    /**
	     * Queues the entry even while the actor is hidden. A third byte of 1 makes the handler
	     * restart the animation sequence through isFacingSet.
	     */
	    public final void setStateWith(byte newState, byte foobar, byte zIndex)
	    {
	        enqueueAction(newState, foobar, zIndex, true);
	    }

	    /**
	     * Appends {action, newState, yIndex} to the queue. In state -1 only forced entries and
	     * actions 5 and 7 get through, so a hidden actor can still die and teleport but ignores
	     * walks and attacks. Exceptions are printed and swallowed.
	     */
	    private void enqueueAction(byte action, byte newState, byte yIndex, boolean force)
	    {
	        try
	        {
	            boolean shouldEnqueue = true;
	            if (this.stateId == -1)
	            {
	                shouldEnqueue = false;
	                if (force)
	                {
	                    shouldEnqueue = true;
	                }
	                else if (action == 5)
	                {
	                    shouldEnqueue = true;
	                }
	                else if (action == 7)
	                {
	                    shouldEnqueue = true;
	                }
	            }
	            if (shouldEnqueue)
	            {
	                this.actionQueue.addElement(new byte[]
	                    {
	                        action, newState, yIndex
	                    });
	            }
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	        }
	    }

	    /**
	     * Removes every entry with the given action code. The index advances only when nothing was
	     * removed, because removeElementAt shifts the next entry into slot i. Locking the queue
	     * keeps other blocks that synchronize on it out during the scan.
	     */
	    public final void removeQueued(byte action)
	    {
	        synchronized (this.actionQueue)
	        {
	            if (!this.actionQueue.isEmpty())
	            {
	                for (int i = 0; i < this.actionQueue.size();)
	                {
	                    byte[] nextActionPair = (byte[]) this.actionQueue.elementAt(i);
	                    if (nextActionPair[0] == action)
	                    {
	                        this.actionQueue.removeElementAt(i);
	                    }
	                    else
	                    {
	                        i++;
	                    }
	                }
	            }
	        }
	    }

	    /**
	     * Puts {3, 1, 0} at the head, so updateTick dispatches onTick(1) before any older entry.
	     */
	    public final void queueFront(byte newState, byte foobar)
	    {
	        byte action = 3;
	        byte arg = 1;
	        byte zero = 0;
	        this.actionQueue.insertElementAt(new byte[]
            {
                action, arg, zero
            }, 0);
	    }

	    /**
	     * Compares action codes only; the arguments are not checked.
	     */
	    public final boolean hasQueued(byte Action)
	    {
	        int i = 0;
	        while (i < this.actionQueue.size())
	        {
	            byte[] nextActionPair = (byte[]) this.actionQueue.elementAt(i);
	            byte action = Action;
	            byte cmp = nextActionPair[0];
	            if (action == cmp)
	            {
	                return true;
	            }
	            i++;
	        }
	        return false;
	    }

	    /**
	     * True only while the entry being dispatched has 1 as its third byte. refreshAnim then
	     * forces setSequence even when the sequence has not changed.
	     */
	    public final boolean isFacingSet()
	    {
	    	final boolean isNew;
	        if (this.nextArg2 == 1)
	        {
	            isNew = true;
	        }
	        else
	        {
	            isNew = false;
	        }
	        return isNew;
	    }

	    /**
	     * Drops all pending actions; the current state keeps running until it sets stateDirty.
	     */
	    public final void clearQueue()
	    {
	        try
	        {
	            if (!this.actionQueue.isEmpty())
	            {
	                this.actionQueue.removeAllElements();
	            }
	        }
	        catch (Exception e)
	        {
	            System.out.print(e.toString());
	        }
	    }

	    /**
	     * Changes only the tile coordinates, and the byte cast wraps outside -128..127. updateWalk
	     * slides the pixel position afterwards.
	     */
	    protected final void nudge(int xIndex, int yIndex)
	    {
	    	tileX = (byte) (tileX + xIndex);
	    	tileY = (byte) (tileY + yIndex);
	    }

	    /**
	     * One game step: the state logic runs first, then the onAnimStep hook with the same delta.
	     */
	    public final void tick(int offset)
	    {
	        updateTick(offset);
	        onAnimStep(offset);
	    }

	    /**
	     * tickCount is the time taken off every running buff and debuff timer.
	     */
	    public final void updateTick(int tickCount)
	    {
	        boolean newActionLoaded = false;
	        // A new action is taken only once the current state has given up control. The defaults
	        // below (argument = facing) matter only if an entry is popped, because nothing is
	        // dispatched when the queue is empty.
	        if (this.stateDirty)
	        {
	            nextStateArg = 0;
	            this.nextState = this.facing;
	            this.nextArg2 = 0;
	            if (!this.actionQueue.isEmpty())
	            {
	                newActionLoaded = true;
	                this.stateDirty = false;
	                byte[] nextActionPair = (byte[]) this.actionQueue.firstElement();
	                nextStateArg = nextActionPair[0];
	                this.nextState = nextActionPair[1];
	                this.nextArg2 = nextActionPair[2];
	                this.actionQueue.removeElementAt(0);
	            }
	            if (newActionLoaded)
	            {
	                // Action -1 hides the actor and leaves stateDirty set, so the next tick pulls
	                // another entry at once. Action 7 teleports to tile (argument, second
	                // argument) and also keeps stateDirty set.
	                switch (nextStateArg)
	                {
	                    case -1:
	                        setState((byte) -1);
	                        this.stateDirty = true;
	                        break;
	                    case 0:
	                        startStand(this.nextState);
	                        break;
	                    case 1:
	                        startWalk(this.nextState);
	                        break;
	                    case 2:
	                        onStep(this.nextState);
	                        break;
	                    case 3:
	                        onTick(this.nextState);
	                        break;
	                    case 4:
	                        onAttack(this.nextState);
	                        break;
	                    case 5:
	                        FontManager.getInstance();
	                        FontManager.release();
	                        onDie(this.nextState);
	                        break;
	                    case 6:
	                        onHit(this.nextState);
	                        break;
	                    case 7:
	                        // pixelX/16 gets tileX back from the tile centre (pixelX 56 gives 3),
	                        // so an actor already on the target tile is not moved.
	                        if (this.pixelX / 16 == this.nextState && this.pixelY / 16 == this.nextArg2)
	                        {
	                            this.stateDirty = true;
	                        }
	                        else
	                        {
	                            FontManager.getInstance();
	                            FontManager.release();
	                            relocate(this.nextState, this.nextArg2);
	                            this.stateDirty = true;
	                        }
	                }
	                // Cleared after dispatch, so isFacingSet is true only inside the handler that
	                // received the flag.
	                this.nextArg2 = 0;
	            }
	        }
	        // Per-state tick; state -1 and any value outside 0 to 6 do nothing here.
	        switch (stateId)
	        {
	            case 0:
	                tickStand();
	                break;
	            case 1:
	                updateWalk();
	                break;
	            case 2:
	                tickIdle();
	                break;
	            case 3:
	                tickWait();
	                break;
	            case 4:
	                tickSkills();
	                break;
	            case 5:
	                tickEnd();
	                break;
	            case 6:
	                tickMove();
	                break;
	        }
	        if (this.buffStats != null)
	        {
	            int index = -1;
	            int buffType = -1;
	            // Only positive timers count down. One that lands exactly on 0 becomes -1, and one
	            // that overshoots is already negative. The first negative row ends the scan and is
	            // removed below, so at most one buff expires per tick, and a row holding 0 never
	            // expires. For example, 100 with tickCount 40 goes to 60, then 20, then -20, and
	            // is removed on the next tick.
	            for (int i = 0; i < this.buffStats.length; i++)
	            {
	                if (this.buffStats[i][1] > 0)
	                {
	                    this.buffStats[i][1] = this.buffStats[i][1] - tickCount;
	                    if (this.buffStats[i][1] == 0)
	                    {
	                        this.buffStats[i][1] = -1;
	                    }
	                }
	                else if (this.buffStats[i][1] < 0)
	                {
	                    index = this.buffStats[i][0];
	                    buffType = this.buffStats[i][4];
	                    break;
	                }
	            }
	            if (index != -1)
	            {
	                removeBuffStat(index, buffType);
	            }
	        }
	        // Same countdown and single removal per tick for debuffs.
	        if (this.debuffStats != null)
	        {
	            int index = -1;
	            int buffType = -1;
	            for (int i = 0; i < this.debuffStats.length; i++)
	            {
	                if (this.debuffStats[i][1] > 0)
	                {
	                    this.debuffStats[i][1] = this.debuffStats[i][1] - tickCount;
	                    if (this.debuffStats[i][1] == 0)
	                    {
	                        this.debuffStats[i][1] = -1;
	                    }
	                }
	                else if (this.debuffStats[i][1] < 0)
	                {
	                    index = this.debuffStats[i][0];
	                    buffType = this.debuffStats[i][4];
	                    break;
	                }
	            }
	            if (index != -1)
	            {
	                removeDebuffStat(index, buffType);
	            }
	        }
	        tickUpdate();
	        // With sideByte at 1, visibility follows the camera. A hidden actor that comes into
	        // view gets a forced stand with third byte 1, so it reappears facing the same way and
	        // its animation starts fresh.
	        if (GameConfig.sideByte == 1 && this.stateId == -1 && TileMap.instance.inViewOf(this))
	        {
	            if (GameConfig.musicOn)
	            {
	                StringBuffer logText = new StringBuffer("Enter Camera: id/name/nick/pic/anu").append(this.roleId).append(this.name).append(this.nick).append(this.picId).append("/").append(this.animId);
	                FontManager.getInstance();
	                FontManager.release();
	            }
	            if (this.stateId != 5)
	            {
	                setStateWith((byte) 0, this.facing, (byte) 1);
	            }
	        }
	        // An actor leaving view loses its queue and has state -1 queued. A dying actor (state
	        // 5) also gets action 5 queued after that, so onDie still runs once it is hidden.
	        if (GameConfig.sideByte == 1 && this.stateId != -1 && !TileMap.instance.inViewOf(this))
	        {
	            if (GameConfig.musicOn)
	            {
	                StringBuffer logText = new StringBuffer("Leave Camera: id/name/nick/pic/anu").append(this.roleId).append(this.name).append(this.nick).append(this.picId).append("/").append(this.animId);
	                FontManager.getInstance();
	                FontManager.release();
	            }
	            clearQueue();
	            setStateSimple((byte) -1, this.facing);
	            if (this.stateId == 5)
	            {
	                setStateSimple((byte) 5, this.facing);
	            }
	        }
	    }

	    /**
	     * Turns map pixels into screen coordinates by subtracting the camera origin kept in
	     * GameData.
	     */
	    public void render(Graphics g)
	    {
	        renderAt(g, this.pixelX - GameData.getInstance().screenX, this.pixelY - GameData.getInstance().screenY);
	    }

	    /**
	     * Draws at a screen position. Nothing is drawn while hidden or before init. sprite3 comes
	     * first, then the body sprite, then every active skill sprite found in skillMap.
	     */
	    public void renderAt(Graphics g, int xIndex, int Gamemap)
	    {
	    	final int energy;
	    	final int startX;
	        if (this.stateId == -1)
	        {
	            return;
	        }
	        if (!this.ready)
	        {
	            return;
	        }
	        energy = xIndex;
	        startX = Gamemap;
	        int y2 = 0;
	        if (this.sprite3 != null)
	        {
	            this.sprite3.drawFrame(g, spriteOffset, y2, energy, startX);
	        }
	        // A dying actor shows sprite for the first 5 ticks of ageTicks and sprite2 after that;
	        // updateStates advances the same choice.
	        if (this.stateId == 5)
	        {
	            if (this.ageTicks <= 5)
	            {
	                if (this.sprite != null && this.animState != -1)
	                {
	                    this.sprite.draw(g, energy, startX);
	                }
	            }
	            else if (this.sprite2 != null && this.animState2 != -1)
	            {
	                this.sprite2.draw(g, energy, startX);
	            }
	        }
	        else if (this.sprite != null && this.animState != -1)
	        {
	            this.sprite.draw(g, energy, startX);
	        }
	        if (this.activeSkills == null || this.activeSkills.isEmpty())
	        {
	            return;
	        }
	        Enumeration skillKeys = this.activeSkills.elements();
	        while (skillKeys.hasMoreElements())
	        {
	            String qq = skillKey(((UnitData) skillKeys.nextElement()).startX);
	            Sprite skillSprite = (Sprite) this.skillMap.get(qq);
	            if (skillSprite != null)
	            {
	                skillSprite.draw(g, energy, startX);
	            }
	        }
			}

	    /**
	     * Key for both activeSkills and skillMap; ResourceLoader.buildKey combines this actor's
	     * roleId with the skill id.
	     */
	    public final String skillKey(int skillId)
	    {
	        return fullKey(String.valueOf(skillId));
	    }

	    public final String fullKey(String suffix)
	    {
	        String w = ResourceLoader.buildKey(String.valueOf(this.roleId), suffix);
	        return w;
	    }

	    /**
	     * Called from updateStates. Every active skill gets one elapsed tick. For mode-1 skills on
	     * actors other than kind 2, score also counts down by the canvas frame delta (floored at
	     * 0) and the sprite advances. When that sprite reports it has finished, it is finished and
	     * the skill is removed.
	     */
	    public void updateSkillHits()
	    {
	        if (this.activeSkills == null || this.activeSkills.isEmpty())
	        {
	            return;
	        }
	        Enumeration skillKeys = this.activeSkills.elements();
	        while (skillKeys.hasMoreElements())
	        {
	            UnitData skill = (UnitData) skillKeys.nextElement();
	            if (skill == null)
	            {

	            }
	            else
	            {
	                addHitCount(skill);
	                if (!isPlayerSkill(skill) || this.actorKind == 2)
	                {
	                    continue;
	                }
	                String fullId = skillKey(skill.startX);
	                skill.score -= GameCanvas.getInstance().frameDelta;
	                if (skill.score < 0L)
	                {
	                    skill.score = 0L;
	                }
	                String expandedId = skillKey(skill.startX);
	                Sprite rightSprite = (Sprite) this.skillMap.get(expandedId);
	                if (rightSprite != null)
	                {
	                    rightSprite.advance();
	                }
	                Sprite effectSprite = (Sprite) this.skillMap.get(expandedId);
	                boolean end = false;
	                if (effectSprite != null)
	                {
	                    end = effectSprite.isFinished();
	                }
	                if (end)
	                {
	                    FontManager.getInstance();
	                    StringBuffer logText = new StringBuffer("怪物被打技能完成:").append(fullId);
	                    FontManager.release();
	                    Sprite finishedSprite = (Sprite) this.skillMap.get(expandedId);
	                    if (finishedSprite != null)
	                    {
	                        finishedSprite.finish();
	                    }
	                    removeSkill(skillKey(skill.startX));
	                }
	            }
	        }
	    }

	    /**
	     * Removes the skills whose mode is 0; mode-1 skills stay.
	     */
	    public void clearAllSkills()
	    {
	        clearSkillsOfKind((byte) 0);
	    }

	    /**
	     * A filter of 2 removes every skill; any other value removes only the skills whose mode
	     * equals the filter.
	     */
	    public final void clearSkillsOfKind(byte skillFilter)
	    {
	        if (this.activeSkills != null)
	        {
	            Enumeration skillKeys = this.activeSkills.elements();
	            while (skillKeys.hasMoreElements())
	            {
	                UnitData skill = (UnitData) skillKeys.nextElement();
	                String key = skillKey(skill.startX);
	                boolean allowRemove = true;
	                if (skillFilter == 2)
	                {
	                    allowRemove = true;
	                }
	                else if (skill.mode != skillFilter)
	                {
	                    allowRemove = false;
	                }
	                if (allowRemove)
	                {
	                    removeSkill(key);
	                }
	            }
	        }
	    }

	    /**
	     * Drops the key from both tables, skipping any table that lacks it. When
	     * GameConfig.tutorialOff is set, Effects plays effect 0 on this actor with the removed
	     * skill's startX and startY.
	     */
	    public void removeSkill(String skillKey)
	    {
	        if (this.activeSkills != null && this.activeSkills.containsKey(skillKey))
	        {
	            UnitData skillParams = (UnitData) this.activeSkills.get(skillKey);
	            this.activeSkills.remove(skillKey);
	            if (GameConfig.tutorialOff)
	            {
	                Effects.getInstance().play((byte) 0, this,
	                                           new short[]
	                                           {
	                                               skillParams.startX,
	                                               skillParams.startY
	                                           });
	            }
	        }
	        if (this.skillMap != null && this.skillMap.containsKey(skillKey))
	        {
	            this.skillMap.remove(skillKey);
	        }
	    }

	    /**
	     * Only mode 1 counts; null gives false.
	     */
	    public static boolean isPlayerSkill(UnitData skill)
	    {
	        boolean isPlayer = false;
	        if (skill != null && skill.mode == 1)
	        {
	            isPlayer = true;
	        }
	        return isPlayer;
	    }

	    /**
	     * Enters state 0 facing the given way and sets stateDirty, so the next tick can take any
	     * queued action straight away.
	     */
	    protected void startStand(byte direction)
	    {
	        setState((byte) 0);
	        this.facing = direction;
	        this.stateDirty = true;
	        this.stepCount = 0;
	        this.moved = false;
	        refreshAnim();
	    }

	    protected void tickStand()
	    {
	        this.stepCount = (byte) (this.stepCount + 1);
	    }

	    /**
	     * Starts one tile step. The tile changes at once if TileMap reports the neighbour open,
	     * and 16 pixels are left for updateWalk. A blocked step leaves moved false, so the actor
	     * walks in place until updateWalk ends the state.
	     */
	    protected void startWalk(byte direction)
	    {
	        this.facing = direction;
	        this.moveRemain = 16;
	        if (this.nextFacing != 0)
	        {
	            this.prevFacing = this.nextFacing;
	            this.nextFacing = 0;
	        }
	        this.moved = false;
	        setState((byte) 1);
	        this.stepCount = 0;
	        if (this.facing == 1)
	        {
	            if (TileMap.instance.isOpen(this.tileX, this.tileY - 1))
	            {
	                nudge(0, -1);
	                this.moved = true;
	            }
	        }
	        else if (this.facing == 2)
	        {
	            if (TileMap.instance.isOpen(this.tileX, this.tileY + 1))
	            {
	                nudge(0, 1);
	                this.moved = true;
	            }
	        }
	        else if (this.facing == 3)
	        {
	            if (TileMap.instance.isOpen(this.tileX - 1, this.tileY))
	            {
	                nudge(-1, 0);
	                this.moved = true;
	            }
	        }
	        else if (this.facing == 4 && TileMap.instance.isOpen(this.tileX + 1, this.tileY))
	        {
	            nudge(1, 0);
	            this.moved = true;
	        }
	        // An actor out of view skips the slide: the whole 16 pixels apply now and it stands
	        // again, so each tile costs it a single tick.
	        if (!TileMap.instance.inView(this.pixelX, this.rangeMaxX, this.pixelY, this.rangeH))
	        {
	            this.stateDirty = true;
	            if (this.moved && this.facing == 1)
	            {
	                this.pixelY = (short) (this.pixelY - this.moveRemain);
	            }
	            else if (this.moved && this.facing == 2)
	            {
	                this.pixelY = (short) (this.pixelY + this.moveRemain);
	            }
	            else if (this.moved && this.facing == 4)
	            {
	                this.pixelX = (short) (this.pixelX + this.moveRemain);
	            }
	            else if (this.moved && this.facing == 3)
	            {
	                this.pixelX = (short) (this.pixelX - this.moveRemain);
	            }
	            onMoveEnd();
	            stopMove();
	            this.moved = false;
	            startStand(this.facing);
	        }
	        refreshAnim();
	    }

	    protected void stopMove()
	    {
	        startStand(facing);
	    }

	    /**
	     * prevFacing is the number of ticks in one step. Each tick moves moveRemain divided by the
	     * ticks left, so the step always adds up to 16 pixels. With prevFacing 3 the moves are
	     * 16/3=5, 11/2=5, 6/1=6. On the last tick stateDirty is set and onMoveEnd runs. If no new
	     * action is taken, the next tick ends the walk through stopMove. The divisor is at least 1
	     * whenever it is reached, since a stepCount past prevFacing returns first.
	     */
	    protected void updateWalk()
	    {
	    	final byte dt;
	        this.stepCount = (byte) (this.stepCount + 1);
	        if (this.stepCount == this.prevFacing)
	        {
	            this.stateDirty = true;
	            onMoveEnd();
	        }
	        else if (this.stepCount > this.prevFacing)
	        {
	            stopMove();
	            return;
	        }
	        if (this.moved)
	        {
	            dt = (byte) (this.moveRemain / (this.prevFacing - this.stepCount + 1));
	            this.moveRemain = (byte) (this.moveRemain - dt);
	            if (this.facing == 1)
	            {
	                this.pixelY = (short) (this.pixelY - dt);
	            }
	            else if (this.facing == 2)
	            {
	                this.pixelY = (short) (this.pixelY + dt);
	            }
	            else if (this.facing == 4)
	            {
	                this.pixelX = (short) (this.pixelX + dt);
	            }
	            else if (this.facing == 3)
	            {
	                this.pixelX = (short) (this.pixelX - dt);
	            }
	        }
	    }

	    /**
	     * Teleports to the tile and snaps the pixel position to its centre, with no animation.
	     */
	    public void relocate(byte newX, byte newY)
	    {
	        byte oldY;
	        oldY = this.tileY;
	        this.tileX = newX;
	        this.tileY = newY;
	        this.pixelX = pixelXCalc();
	        this.pixelY = pixelYCalc();
	    }

	    /**
	     * Registers a skill and returns its sprite. It returns null when the parameters are
	     * rejected (an id of 0 or -1, sign 0, or score below -1), when the skill is already
	     * active, or when no resource is found.
	     */
	    public final Sprite addSkill(UnitData skillParam)
	    {
	        if (skillParam.startX == -1 || skillParam.startX == 0 || skillParam.startY == -1 || skillParam.startY == 0)
	        {
	            FontManager.getInstance();
	            FontManager.release();
	            return null;
	        }
	        if (skillParam.sign == 0 || skillParam.score < -1L)
	        {
	            FontManager.getInstance();
	            StringBuffer logText = new StringBuffer("Warning!! 技能设置无效 _skillId = ").append(skillParam.startX).append(" loop = ").append(skillParam.sign).append("delay = ").append(skillParam.score);
	            FontManager.release();
	            return null;
	        }
	        String skillKey = skillKey(skillParam.startX);
	        byte loopCount = skillParam.tier;
	        // A duplicate key is left as it is, and null is returned.
	        if (this.activeSkills.containsKey(skillKey))
	        {
	            FontManager.getInstance();
	            StringBuffer logText = new StringBuffer("Tip!! 该角色技能队列中已存在该技能RoleId:").append(this.roleId).append("技能ID").append(skillParam.startX);
	            FontManager.release();
	        }
	        else if (this.actorKind == 2)
	        {
	            // Kind-2 actors load through DuelEntry, and the sprite is not stored in skillMap
	            // here.
	            Sprite skillSprite = ((DuelEntry)this).loadSkillSprite(classOf(skillParam.kindCode), skillParam.startX, skillParam.startY);
	            if (skillSprite != null)
	            {
	                // offsetFor moves the sprite up by half of rangeH for each layer above 1.
	                int offsetY = offsetFor(skillParam.layer);
	                skillSprite.setOffset(0, offsetY);
	                FontManager.getInstance();
	                StringBuffer logText = new StringBuffer("技能Y偏移").append(offsetY);
	                FontManager.release();
	                this.activeSkills.put(skillKey, skillParam);
	                ((DuelEntry)this).refreshAnimFlag(true);
	                return skillSprite;
	            }
	            FontManager.getInstance();
	            StringBuffer logText = new StringBuffer("Warning!! 未找到技能资源 role id/png/anu").append(this.roleId).append("/").append(skillParam.startX).append("/").append(skillParam.startY);
	            FontManager.release();
	        }
	        else
	        {
	            Sprite skillSprite = ResourceLoader.loadSprite(7, skillKey, String.valueOf(skillParam.startY), String.valueOf(skillParam.startX), "skill");
	            if (skillSprite != null)
	            {
	                int offsetY = offsetFor(skillParam.layer);
	                skillSprite.setOffset(0, offsetY);
	                FontManager.getInstance();
	                StringBuffer logText = new StringBuffer("技能Y偏移").append(offsetY);
	                FontManager.release();
	                // The first sequence plays once, so updateSkillHits can see the sprite finish
	                // and remove a mode-1 skill.
	                skillSprite.setRepeatCount(1);
	                skillSprite.setSequence(0);
	                this.activeSkills.put(skillKey, skillParam);
	                this.skillMap.put(skillKey, skillSprite);
	                return skillSprite;
	            }
	            FontManager.getInstance();
	            StringBuffer logText = new StringBuffer("Warning!! 未找到技能资源 role id/png/anu").append(this.roleId).append("/").append(skillParam.startX).append("/").append(skillParam.startY);
	            FontManager.release();
	        }
	        return null;
	    }

	    /**
	     * Returns the sprite's frame count times the multiplier, narrowed to a byte, which keeps
	     * only its low eight bits. A multiplier of -1 gives -1, which isSkillFinished treats as
	     * endless. A null sprite or a sequence of -1 gives 0. For example, 6 frames with
	     * multiplier 1 gives 6.
	     */
	    protected static byte skillPower(Sprite skillSprite, int Skill)
	    {
	        byte skillpower = 0;
	        if (skillSprite != null)
	        {
	            if (skillSprite.getSequence() != -1)
	            {
	                skillpower = Skill == -1 ? -1 : (byte) (skillSprite.getFrameCount() * Skill);
	            }
	            else
	            {
	                skillpower = 0;
	            }
	        }
	        else
	        {
	            FontManager.getInstance();
	            FontManager.release();
	        }
	        return skillpower;
	    }

	    /**
	     * Empties both skill tables and drops all three sprites; the clearAllSkills call then
	     * finds nothing left.
	     */
	    public void resetSkills()
	    {
	        this.activeSkills.clear();
	        this.skillMap.clear();
	        this.sprite = null;
	        this.sprite2 = null;
	        this.sprite3 = null;
	        clearAllSkills();
	    }

	    /**
	     * Per-frame animation step, separate from updateTick. It advances the visible body sprite
	     * with the same choice renderAt makes, refreshes spriteOffset, runs skill timing and
	     * retires floating texts. It does nothing while the actor is hidden.
	     */
	    public void updateStates()
	    {
	        if (this.stateId == -1)
	        {
	            return;
	        }
	        if (this.stateId == 5)
	        {
	            if (this.ageTicks <= 5)
	            {
	                if (this.sprite != null && this.animState != -1)
	                {
	                    this.sprite.advance();
	                }
	            }
	            else if (this.sprite2 != null && this.animState2 != -1)
	            {
	                this.sprite2.advance();
	            }
	        }
	        else if (this.sprite != null && this.animState != -1)
	        {
	            this.sprite.advance();
	        }
	        this.spriteOffset = levelFromDist(this.levelTick);
	        updateSkillHits();
	        // A text stays while update returns true. After a removal i stays put, because the
	        // next text shifts into slot i. Any removal also nulls the slot arrays, so addEffect
	        // starts over with five free slots.
	        if (this.effectsA != null)
	        {
	            int i = 0;
	            while (i < this.effectsA.size())
	            {
	                if (((FloatingText) this.effectsA.elementAt(i)).update())
	                {
	                    i++;
	                    continue;
	                }
	                this.effectsA.removeElementAt(i);
	                this.effectCooldown = null;
	                this.effectCoolFlag = null;
	            }
	        }
	        if (this.effectsB != null)
	        {
	            int i = 0;
	            while (i < this.effectsB.size())
	            {
	                if (((FloatingText) this.effectsB.elementAt(i)).update())
	                {
	                    i++;
	                    continue;
	                }
	                this.effectsB.removeElementAt(i);
	                this.effectSlot2 = null;
	            }
	        }
	        if (this.effectsC != null)
	        {
	            int i = 0;
	            while (i < this.effectsC.size())
	            {
	                if (((FloatingText) this.effectsC.elementAt(i)).update())
	                {
	                    i++;
	                    continue;
	                }
	                this.effectsC.removeElementAt(i);
	                this.effectSlot3 = null;
	            }
	        }
	    }

	    public void refreshAnim()
	    {
	        refreshAnimFlag(isFacingSet());
	    }

	    /**
	     * Picks the sequence from attackValue(state, facing-1) and applies it to the sprite in
	     * use. States 2 and 4 play once and the others loop. The sequence is set only when it
	     * changes or use2 is true, so repeated calls during a looping state do not restart it.
	     * Setting animState2 to 0 lets state 5 reach sprite2.
	     */
	    public void refreshAnimFlag(boolean use2)
	    {
	        byte st = this.stateId;
	        byte animGroup = (byte) attackValue(this.stateId, this.facing - 1);
	        this.animState = animGroup;
	        byte st2 = this.stateId;
	        this.animState2 = 0;
	        if (this.stateId != -1)
	        {
	            if (this.stateId == 5)
	            {
	                if (this.sprite2 != null && this.animState2 != -1)
	                {
	                    this.sprite2.setRepeatCount(1);
	                    this.sprite2.setSequence(this.animState);
	                }
	            }
	            else if (this.sprite != null && this.animState != -1)
	            {
	                if (this.stateId == 2 || this.stateId == 4)
	                {
	                    this.sprite.setRepeatCount(1);
	                }
	                else
	                {
	                    this.sprite.setRepeatCount(-1);
	                }
	                if (this.animState != this.sprite.getSequence() || use2)
	                {
	                    this.sprite.setSequence(this.animState);
	                }
	            }
	        }
	        this.spriteOffset = levelFromDist(this.levelTick);
	    }

	    /**
	     * This version returns sequence 0 for every state and direction; it is not final, so it
	     * can be overridden.
	     */
	    public int attackValue(int state, int type)
	    {
	        return 0;
	    }

	    public void renderAux(Graphics g, byte stepIndex) {}

	    protected void tickWait() {}

	    protected void onAnimStep(int deltaTime) {}

	    protected void onTick(byte param) {}

	    /**
	     * Enters state 2 facing the given way, or stands if the actor is out of view. tickIdle
	     * goes back to standing when the one-shot sprite finishes.
	     */
	    protected void onStep(byte direction)
	    {
	        if (!TileMap.instance.inView(this.pixelX, this.rangeMaxX, this.pixelY, this.rangeH))
	        {
	            startStand(this.facing);
	            return;
	        }
	        setState((byte) 2);
	        this.facing = direction;
	        refreshAnim();
	    }

	    /**
	     * Enters state 4 unless the actor is out of view. It restarts ageTicks and the millisecond
	     * clock that tickSkills uses, then resets targetActor's frame counters through applySkill.
	     */
	    protected void onAttack(byte direction)
	    {
	        if (!TileMap.instance.inView(this.pixelX, this.rangeMaxX, this.pixelY, this.rangeH))
	        {
	            startStand(this.facing);
	            return;
	        }
	        setState((byte) 4);
	        this.facing = direction;
	        this.ageTicks = 0;
	        this.lastTime = (int) System.currentTimeMillis();
	        refreshAnim();
	        applySkill(this.targetActor, 1);
	    }

	    protected void onHit(byte param) {}

	    protected void onDie(byte flag) {}

	    /**
	     * With a null sprite the actor stays in state 2.
	     */
	    protected void tickIdle()
	    {
	        if (this.sprite != null && this.sprite.isFinished())
	        {
	            this.stateDirty = true;
	            startStand(this.facing);
	        }
	    }

	    /**
	     * Runs in state 4, and only mode-0 skills end the attack. Skills with power above 0 count
	     * cooldown down in real milliseconds; the others wait for isSkillFinished. Either way the
	     * skill and all other mode-0 skills are removed and a stand is queued.
	     */
	    protected void tickSkills()
	    {
	        int now = (int) System.currentTimeMillis();
	        this.ageTicks = (byte) (this.ageTicks + 1);
	        Enumeration skillKeys = this.activeSkills.elements();
	        while (skillKeys.hasMoreElements())
	        {
	            UnitData skillParam = (UnitData) skillKeys.nextElement();
	            String key = skillKey(skillParam.startX);
	            if (skillParam.mode != 0)
	            {

	            }
	            else if (skillParam.power > 0)
	            {
	                if (skillParam.cooldown > 0)
	                {
	                    // Takes off the time since the last call. Both values are milliseconds cut
	                    // to int, but their difference stays correct for any gap that fits in an
	                    // int. For example, lastTime 1000 and now 1033 take 33 off.
	                    skillParam.cooldown -= now - this.lastTime;
	                }
	                else
	                {
	                    removeSkill(skillKey(skillParam.startX));
	                    clearAllSkills();
	                    this.stateDirty = true;
	                    setStateSimple((byte) 0, this.facing);
	                }
	            }
	            else if (isSkillFinished(skillParam))
	            {
	                removeSkill(skillKey(skillParam.startX));
	                clearAllSkills();
	                this.stateDirty = true;
	                setStateSimple((byte) 0, this.facing);
	            }
	        }
	        this.lastTime = now;
	    }

	    protected void tickMove() {}

	    protected void tickEnd() {}

	    protected void onMoveEnd() {}

	    protected void tickUpdate() {}

	    public void onEvent(byte eventIndex) {}

	    /**
	     * Records lastState first. A kind-2 actor leaving state 4 drops its target skill and its
	     * mode-0 skills. For the hero, any state but walking clears the retreat flag, the retreat
	     * timer, the pending target and the global loading and busy flags. A kind-2 actor in
	     * battle entering state 2, 4 or 5 is marked in combat and, if it is the hero, sends pet
	     * handle 3 with 0. Any other visible state clears inCombat, and state -1 leaves it as it
	     * is.
	     */
	    public final void setState(byte newState)
	    {
	        this.lastState = this.stateId;
	        this.stateId = newState;
	        if (this.actorKind == 2 && this.lastState == 4 && this.stateId != 4)
	        {
	            if (this.targetActor != null)
	            {
	                removeSkill(skillKey(this.targetActor.startX));
	            }
	            clearAllSkills();
	        }
	        if (this.stateId != -1)
	        {
	            if (Hero.instance != null && this.roleId == Hero.instance.roleId && this.stateId != 1)
	            {
	                Hero.instance.retreating = false;
	                Hero.instance.retreatTimer = -1;
	                GameConfig.isLoading = false;
	                GameConfig.isBusy = false;
	                Hero.instance.pendingTarget = null;
	            }
	            if (this.actorKind == 2 && ((DuelEntry)this).isInBattle() && (this.stateId == 2 || this.stateId == 4 || this.stateId == 5))
	            {
	                this.inCombat = true;
	                this.moveBlocked = false;
	                if (Hero.instance != null && this.roleId == Hero.instance.roleId)
	                {
	                    PacketSender sender = PacketSender.instance;
	                    byte handleType = 3;
	                    int i = 0;
	                    PacketSender.sendPetHandle(handleType, i);
	                }
	                return;
	            }
	            this.inCombat = false;
	        }
	    }

	    /**
	     * Advances idleTick and returns the new value, wrapping it: from 49 it returns 50, and
	     * from 50 it reaches 51, which is over 50, so it returns 0.
	     */
	    public final byte nextIndex()
	    {
	        byte idleTick = this.idleTick;
	        byte b = idleTick;
	        idleTick = (byte) (idleTick + 1);
	        this.idleTick = idleTick;
	        if (this.idleTick > 50)
	        {
	            this.idleTick = 0;
	        }
	        return this.idleTick;
	    }

	    /**
	     * Adds or refreshes a buff keyed by id and res. A match overwrites the time, image and
	     * names and keeps [4] and [5]. A new entry is dropped when 8 already exist; otherwise both
	     * arrays grow by one and the row goes last. The state image is loaded in both cases.
	     */
	    public final void addBuffStat(int antianima, int Duration, short Moreduration, String img, String time, int res, int skillid)
	    {
	        if (this.buffStats == null)
	        {
	            this.buffStats = new int[1][6];
	            this.buffNames = new String[1][2];
	        }
	        else
	        {
	            for (int i = 0; i < this.buffStats.length; i++)
	            {
	                if (this.buffStats[i][0] == antianima && this.buffStats[i][4] == res)
	                {
	                    this.buffStats[i][1] = Duration;
	                    this.buffStats[i][2] = Moreduration;
	                    this.buffStats[i][3] = Duration == 0 ? 1 : Duration;
	                    this.buffNames[i][0] = img;
	                    this.buffNames[i][1] = time;
	                    GameScreen.getInstance().loadStateImage(Moreduration);
	                    return;
	                }
	            }
	            if (this.buffStats.length >= 8)
	            {
	                return;
	            }
	            int[][] tmpS = this.buffStats;
	            String[][] tmpN = this.buffNames;
	            this.buffStats = new int[tmpS.length + 1][6];
	            this.buffNames = new String[tmpN.length + 1][2];
	            System.arraycopy(tmpS, 0, this.buffStats, 0, tmpS.length);
	            System.arraycopy(tmpN, 0, this.buffNames, 0, tmpN.length);
	        }
	        this.buffStats[this.buffStats.length - 1][0] = antianima;
	        this.buffStats[this.buffStats.length - 1][1] = Duration;
	        this.buffStats[this.buffStats.length - 1][2] = Moreduration;
	        this.buffStats[this.buffStats.length - 1][3] = Duration == 0 ? 1 : Duration;
	        this.buffStats[this.buffStats.length - 1][4] = res;
	        this.buffStats[this.buffStats.length - 1][5] = skillid;
	        this.buffNames[this.buffNames.length - 1][0] = img;
	        this.buffNames[this.buffNames.length - 1][1] = time;
	        GameScreen.getInstance().loadStateImage(Moreduration);
	    }

	    /**
	     * For a row matching id and res, sets the time and its starting value, then moves the
	     * second key to toIndex and the skill id to targetResId, leaving the image and names as
	     * they were. With no match, it makes sure GameData.yPositions exists and adds a new buff
	     * whose two name strings are both imgName.
	     */
	    public final void updateBuffStat(int antianima, int res, int toIndex, int targetIndex, int targetResId, short imgId, String imgName)
	    {
	        if (this.buffStats != null)
	        {
	            for (int i = 0; i < this.buffStats.length; i++)
	            {
	                if (this.buffStats[i][0] == antianima && this.buffStats[i][4] == res)
	                {
	                    this.buffStats[i][1] = targetIndex;
	                    this.buffStats[i][3] = targetIndex == 0 ? 1 : targetIndex;
	                    this.buffStats[i][4] = toIndex;
	                    this.buffStats[i][5] = targetResId;
	                    return;
	                }
	            }
	        }
	        if (GameData.getInstance().yPositions == null)
	        {
	            GameData.getInstance().yPositions = Painter.createFilledArray(8, 8, -1721473948);
	        }
	        addBuffStat(antianima, targetIndex, imgId, imgName, imgName, toIndex, targetResId);
	    }

	    /**
	     * Removes the first row matching id and count, after telling an open TradeWindow the
	     * roleId, the name and the row index. Removing the only row leaves both arrays null.
	     * Otherwise they are rebuilt one shorter: from rows A, B, C, removing B copies A, then C
	     * into index 1.
	     */
	    public final void removeBuffStat(int index, int count)
	    {
	        if (this.buffStats == null)
	        {
	            return;
	        }
	        int pos = -1;
	        for (int i = 0; i < this.buffStats.length; i++)
	        {
	            if (this.buffStats[i][0] == index && this.buffStats[i][4] == count)
	            {
	                pos = i;
	                break;
	            }
	        }
	        if (pos != -1)
	        {
	            if (TradeWindow.getInstance() != null)
	            {
	                TradeWindow.getInstance().onTextMatch(this.roleId, this.buffNames[pos][0], pos);
	            }
	            if (this.buffStats.length == 1)
	            {
	                this.buffStats = null;
	                this.buffNames = null;
	                return;
	            }
	            int[][] oldStats = this.buffStats;
	            int[][] tmpS = this.buffStats;
	            String[][] tmpN = this.buffNames;
	            this.buffStats = new int[tmpS.length - 1][5];
	            this.buffNames = new String[tmpN.length - 1][2];
	            if (pos != 0)
	            {
	                System.arraycopy(tmpS, 0, this.buffStats, 0, pos);
	                System.arraycopy(tmpN, 0, this.buffNames, 0, pos);
	            }
	            if (pos != tmpS.length - 1)
	            {
	                System.arraycopy(tmpS, pos + 1, this.buffStats, pos, tmpS.length - pos - 1);
	                System.arraycopy(tmpN, pos + 1, this.buffNames, pos, tmpN.length - pos - 1);
	            }
	        }
	    }

	    /**
	     * Same rules as addBuffStat, applied to the debuff arrays, including the cap of 8 rows.
	     */
	    public final void addDebuffStat(int antianima, int Duration, short Moreduration, String img, String time, int res, int skillid)
	    {
	        if (this.debuffStats == null)
	        {
	            this.debuffStats = new int[1][6];
	            this.debuffNames = new String[1][2];
	        }
	        else
	        {
	            for (int i = 0; i < this.debuffStats.length; i++)
	            {
	                if (this.debuffStats[i][0] == antianima && this.debuffStats[i][4] == res)
	                {
	                    this.debuffStats[i][1] = Duration;
	                    this.debuffStats[i][2] = Moreduration;
	                    this.debuffStats[i][3] = Duration == 0 ? 1 : Duration;
	                    this.debuffNames[i][0] = img;
	                    this.debuffNames[i][1] = time;
	                    GameScreen.getInstance().loadStateImage(Moreduration);
	                    return;
	                }
	            }
	            if (this.debuffStats.length >= 8)
	            {
	                return;
	            }
	            int[][] tmpS = this.debuffStats;
	            String[][] tmpN = this.debuffNames;
	            this.debuffStats = new int[tmpS.length + 1][6];
	            this.debuffNames = new String[tmpN.length + 1][2];
	            System.arraycopy(tmpS, 0, this.debuffStats, 0, tmpS.length);
	            System.arraycopy(tmpN, 0, this.debuffNames, 0, tmpN.length);
	        }
	        this.debuffStats[this.debuffStats.length - 1][0] = antianima;
	        this.debuffStats[this.debuffStats.length - 1][1] = Duration;
	        this.debuffStats[this.debuffStats.length - 1][2] = Moreduration;
	        this.debuffStats[this.debuffStats.length - 1][3] = Duration == 0 ? 1 : Duration;
	        this.debuffStats[this.debuffStats.length - 1][4] = res;
	        this.debuffStats[this.debuffStats.length - 1][5] = skillid;
	        this.debuffNames[this.debuffNames.length - 1][0] = img;
	        this.debuffNames[this.debuffNames.length - 1][1] = time;
	        GameScreen.getInstance().loadStateImage(Moreduration);
	    }

	    /**
	     * Same as updateBuffStat for debuffs: mali becomes the second key, malip the time and
	     * malist the skill id.
	     */
	    public final void updateDebuffStat(int antianima, int res, int mali, int malip, int malist, short imgId, String imgName)
	    {
	        if (this.debuffStats != null)
	        {
	            for (int i = 0; i < this.debuffStats.length; i++)
	            {
	                if (this.debuffStats[i][0] == antianima && this.debuffStats[i][4] == res)
	                {
	                    this.debuffStats[i][1] = malip;
	                    this.debuffStats[i][3] = malip == 0 ? 1 : malip;
	                    this.debuffStats[i][4] = mali;
	                    this.debuffStats[i][5] = malist;
	                    return;
	                }
	            }
	        }
	        if (GameData.getInstance().yPositions == null)
	        {
	            GameData.getInstance().yPositions = Painter.createFilledArray(8, 8, -1721473948);
	        }
	        addDebuffStat(antianima, malip, imgId, imgName, imgName, mali, malist);
	    }

	    /**
	     * Same removal as removeBuffStat, except that TradeWindow gets the row index plus 10,
	     * keeping debuff indices apart from the buff indices 0 to 7.
	     */
	    public final void removeDebuffStat(int buffId, int index)
	    {
	        if (this.debuffStats != null)
	        {
	            int pos = -1;
	            for (int i = 0; i < this.debuffStats.length; i++)
	            {
	                if (this.debuffStats[i][0] == buffId && this.debuffStats[i][4] == index)
	                {
	                    pos = i;
	                    break;
	                }
	            }
	            if (pos != -1)
	            {
	                if (TradeWindow.getInstance() != null)
	                {
	                    TradeWindow.getInstance().onTextMatch(this.roleId, this.debuffNames[pos][0], pos + 10);
	                }
	                if (this.debuffStats.length == 1)
	                {
	                    this.debuffStats = null;
	                    this.debuffNames = null;
	                    return;
	                }
	                int[][] oldStats = this.debuffStats;
	                int[][] tmpS = this.debuffStats;
	                String[][] tmpN = this.debuffNames;
	                this.debuffStats = new int[tmpS.length - 1][5];
	                this.debuffNames = new String[tmpN.length - 1][2];
	                if (pos != 0)
	                {
	                    System.arraycopy(tmpS, 0, this.debuffStats, 0, pos);
	                    System.arraycopy(tmpN, 0, this.debuffNames, 0, pos);
	                }
	                if (pos != tmpS.length - 1)
	                {
	                    System.arraycopy(tmpS, pos + 1, this.debuffStats, pos, tmpS.length - pos - 1);
	                    System.arraycopy(tmpN, pos + 1, this.debuffNames, pos, tmpN.length - pos - 1);
	                }
	            }
	        }
	    }

	    /**
	     * Draws buff icons in a row at Statistics and debuff icons one 9-pixel row lower, each
	     * icon stepping 9 pixels left from xIndex with a frame drawn around it. Timers above 5000
	     * always show. Lower ones blink and show while (time/300)%3 is below 2: 4500 gives 15%3=0
	     * and shows, while 4200 gives 14%3=2 and hides.
	     */
	    public void renderBuffBars(Graphics g, short xIndex, short Statistics)
	    {
	        if (this.buffStats == null || this.buffStats.length <= 0 || this.buffNames == null || this.buffNames.length <= 0)
	        {
	        }
	        else
	        {
	            int currInfoX = xIndex;
	            g.setColor(10309913);
	            for (int i = 0; i < this.buffNames.length; i++)
	            {
	                if ((this.buffStats[i][1] > 5000 || this.buffStats[i][1] / 300 % 3 < 2) && this.buffStats[i][3] != 0)
	                {
	                    short descp = (short) this.buffStats[i][2];
	                    Image stim = GameScreen.getInstance().getStateImage(descp);
	                    if (stim != null)
	                    {
	                        Painter.drawImage(stim, currInfoX, Statistics, 24);
	                    }
	                    g.drawRect(currInfoX - 1 - 9, Statistics - 1, 9, 9);
	                }
	                // The step also happens for hidden icons, so each icon keeps its place while
	                // it blinks.
	                currInfoX -= 9;
	            }
	        }
	        if (this.debuffStats == null || this.debuffStats.length <= 0 || this.debuffNames == null || this.debuffNames.length <= 0)
	        {
	        }
	        else
	        {
	            // 减益图标画在增益下一行
	            short descp = (short) (Statistics + 9);
	            int currInfoX = xIndex;
	            g.setColor(10309913);
	            for (int i = 0; i < this.debuffNames.length; i++)
	            {
	                if ((this.debuffStats[i][1] > 5000 || this.debuffStats[i][1] / 300 % 3 < 2) && this.debuffStats[i][3] != 0)
	                {
	                    short descp2 = (short) this.debuffStats[i][2];
	                    Image diimg = GameScreen.getInstance().getStateImage(descp2);
	                    if (diimg != null)
	                    {
	                        Painter.drawImage(diimg, currInfoX, descp, 24);
	                    }
	                    g.drawRect(currInfoX - 1 - 9, descp - 1, 9, 9);
	                }
	                currInfoX -= 9;
	            }
	        }
	    }

	    /**
	     * Starts an effectsA floating text in the first free of five slots, recording the value
	     * and animId. Slots are not freed one at a time; they all reopen when updateStates nulls
	     * the arrays after a text expires, so a sixth call before that adds nothing. An animId of
	     * 0 leaves its slot looking free.
	     */
	    public final void addEffect(int energy, byte animId)
	    {
	        int i = 0;
	        if (effectCooldown == null)
	        {
	            effectCooldown = new int[5];
	            effectCoolFlag = new byte[5];
	        }
	        try
	        {
	            i = 0;
	            while (i < effectCooldown.length)
	            {
	                if (effectCoolFlag[i] == 0)
	                {
	                    effectCooldown[i] = energy;
	                    effectCoolFlag[i] = animId;
	                    this.effectsA.addElement(new FloatingText(this.actorKind, facing, animId, energy, 0, stepBase));
	                    return;
	                }
	                i++;
	            }
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	        }
	    }

	    /**
	     * Draws the effectsA texts at the actor's screen position, moved down by barOffsetY.
	     * Errors are printed and swallowed.
	     */
	    public void renderBarsAt(Graphics g)
	    {
	        try
	        {
	            renderEffects(g, this.pixelX - GameData.getInstance().screenX, this.pixelY + this.barOffsetY - GameData.getInstance().screenY);
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	        }
	    }

	    public final void renderEffects(Graphics g, int Energy, int prevG)
	    {
	        for (int i = 0; i < this.effectsA.size(); i++)
	        {
	            FloatingText text = (FloatingText) this.effectsA.elementAt(i);
	            int step = 0;
	            text.draw(g, Energy, prevG, step);
	        }
	    }

	    public final void renderEffectsC(Graphics g, int Energy, int prevG)
	    {
	        for (int i = 0; i < this.effectsC.size(); i++)
	        {
	            FloatingText text = (FloatingText) this.effectsC.elementAt(i);
	            int step = 0;
	            text.draw(g, Energy, prevG, step);
	        }
	    }

	    /**
	     * Writes the value into slot 0 and adds a text to effectsB with the fixed style codes 11
	     * and 13. Unlike addEffect, there is no slot limit.
	     */
	    public final void addEffectB(int energy)
	    {
	        if (this.effectSlot2 == null)
	        {
	            this.effectSlot2 = new int[5];
	        }
	        if (0 < this.effectSlot2.length)
	        {
	            this.effectSlot2[0] = energy;
	            this.effectsB.addElement(new FloatingText((byte) 11, (byte) 13, (byte) 0, energy, 0, stepBase));
	        }
	    }

	    /**
	     * Same as addEffectB, but for effectsC with style code 21.
	     */
	    public final void addEffectC(int Energy)
	    {
	        if (this.effectSlot3 == null)
	        {
	            this.effectSlot3 = new int[5];
	        }
	        if (0 < this.effectSlot3.length)
	        {
	            this.effectSlot3[0] = Energy;
	            this.effectsC.addElement(new FloatingText((byte) 21, (byte) 13, (byte) 0, Energy, 0, stepBase));
	        }
	    }

	    /**
	     * Draws effectsA 10 pixels to the right of and 10 pixels above the renderBarsAt position.
	     */
	    public void renderHead(Graphics g)
	    {
	        renderEffects(g, this.pixelX - GameData.getInstance().screenX + 10, this.pixelY + this.barOffsetY - GameData.getInstance().screenY - 10);
	    }

	    /**
	     * Draws effectsC 14 pixels to the right of and 10 pixels above the bar position.
	     */
	    public void renderName(Graphics g)
	    {
	        renderEffectsC(g, this.pixelX - GameData.getInstance().screenX + 14, this.pixelY + this.barOffsetY - GameData.getInstance().screenY - 10);
	    }

	    /**
	     * A code already in the list is ignored; otherwise the array grows by one and the code
	     * goes last.
	     */
	    public final void addStatus(byte status)
	    {
	        if (this.statusList == null)
	        {
	            this.statusList = new byte[]
	            {
	                status
	            };
	        }
	        else
	        {
	            for (int i = 0; i < this.statusList.length; i++)
	            {
	                if (status == this.statusList[i])
	                {
	                    return;
	                }
	            }
	            byte[] tmpS = this.statusList;
	            this.statusList = new byte[tmpS.length + 1];
	            System.arraycopy(tmpS, 0, this.statusList, 0, tmpS.length);
	            this.statusList[this.statusList.length - 1] = status;
	        }
	    }

	    /**
	     * Removes the first match; removing the only code sets statusList to null.
	     */
	    public final void removeStatus(byte status)
	    {
	        if (this.statusList == null)
	        {
	            return;
	        }
	        int pos = -1;
	        for (int i = 0; i < this.statusList.length; i++)
	        {
	            if (this.statusList[i] == status)
	            {
	                pos = i;
	                break;
	            }
	        }
	        if (pos != -1)
	        {
	            if (this.statusList.length == 1)
	            {
	                this.statusList = null;
	                return;
	            }
	            byte[] tmpS = this.statusList;
	            this.statusList = new byte[tmpS.length - 1];
	            if (pos != 0)
	            {
	                System.arraycopy(tmpS, 0, this.statusList, 0, pos);
	            }
	            if (pos != tmpS.length - 1)
	            {
	                System.arraycopy(tmpS, pos + 1, this.statusList, pos, tmpS.length - pos - 1);
	            }
	        }
	    }

	    /**
	     * Maps a value into bands: 0 or less gives -1, 1-2 gives 0, 3-4 gives 1, 5-6 gives 2, and
	     * 7 or more gives 3. For example, levelTick 5 gives spriteOffset 2.
	     */
	    public static int levelFromDist(int rangeX)
	    {
	        int level;
	        level = 0;
	        if (rangeX <= 0)
	        {
	            level = -1;
	        }
	        else if (rangeX <= 2)
	        {
	            level = 0;
	        }
	        else if (rangeX <= 4)
	        {
	            level = 1;
	        }
	        else if (rangeX <= 6)
	        {
	            level = 2;
	        }
	        else
	        {
	            level = 3;
	        }
	        return level;
	    }

	    public static short identity(short s)
	    {
	        return s;
	    }

	    /**
	     * Kind 1 maps to 10, kind 2 to 11 and anything else to -1; addSkill passes the result to
	     * DuelEntry.loadSkillSprite.
	     */
	    public static int classOf(int kind)
	    {
	        int cat = -1;
	        if (kind == 1)
	        {
	            cat = 10;
	        }
	        else if (kind == 2)
	        {
	            cat = 11;
	        }
	        return cat;
	    }

	    /**
	     * One-based lookup in Tables.STATUS_NAMES. Zero, negative values and codes past the end
	     * give an empty string.
	     */
	    public static String statusName(byte statusCode)
	    {
	        String name = ""; // 初始化为空字符串
	        if (statusCode >= 1 && statusCode <= Tables.STATUS_NAMES.length)
	        {
	            return Tables.STATUS_NAMES[statusCode - 1];
	        }
	        FontManager.getInstance();
	        FontManager.release();
	        return name;
	    }

	    /**
	     * A targetLevel of 1 or above 3 always passes. Otherwise the attackLevel group sets the
	     * limit: 3 for 1 and 5-8, 2 for 2 and 9-12, 1 for 3, 4 and 13-20, and 0 for anything else.
	     * The limit is never negative, so a targetLevel of 0 or below also passes. For example,
	     * attackLevel 9 fails against 3 (2 < 3) but passes against 2.
	     */
	    public static boolean canAttackLevel(byte attackLevel, byte targetLevel)
	    {
	        boolean canAttack = false;
	        if (targetLevel == 1)
	        {
	            canAttack = true;
	        }
	        else if (targetLevel > 3)
	        {
	            canAttack = true;
	        }
	        else
	        {
	            int maxDist = 0;
	            switch (attackLevel)
	            {
	                case 1:
	                case 5:
	                case 6:
	                case 7:
	                case 8:
	                    maxDist = 3;
	                    break;
	                case 2:
	                case 9:
	                case 10:
	                case 11:
	                case 12:
	                    maxDist = 2;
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
	                    maxDist = 1;
	                    break;
	            }
	            canAttack = maxDist >= targetLevel;
	        }
	        return canAttack;
	    }

	    /**
	     * Tells whether attackType accepts targetType. Types 10 and 13 accept the same set; 11, 12
	     * and 14 each have their own list; 15 and any other attackType accept nothing.
	     */
	    public static boolean canAttackType(byte targetType, byte attackType)
	    {
	        boolean result = false;
	        switch (attackType)
	        {
	            case 10:
	                if (targetType == 2 || targetType == 9 || targetType == 10 || targetType == 11 || targetType == 12)
	                {
	                    result = true;
	                }
	                break;
	            case 11:
	                if (targetType == 1 || targetType == 5 || targetType == 6 || targetType == 4 || targetType == 17 || targetType == 18 || targetType == 7 || targetType == 8 || targetType == 19 || targetType == 20)
	                {
	                    result = true;
	                }
	                break;
	            case 12:
	                if (targetType == 3 || targetType == 13 || targetType == 18 || targetType == 4 || targetType == 17 || targetType == 14 || targetType == 15 || targetType == 16 || targetType == 19 || targetType == 20)
	                {
	                    result = true;
	                }
	                break;
	            case 13:
	                if (targetType == 2 || targetType == 9 || targetType == 10 || targetType == 11 || targetType == 12)
	                {
	                    result = true;
	                }
	                break;
	            case 14:
	                if (targetType == 1 || targetType == 5 || targetType == 6 || targetType == 3 || targetType == 13 || targetType == 14 || targetType == 7 || targetType == 8 || targetType == 15 || targetType == 16)
	                {
	                    result = true;
	                }
	                break;
	            case 15:
	                result = false;
	                break;
	            default:
	        }
	        return result;
	    }

	    /**
	     * Returns a fixed display string for each id listed; any other id gives null.
	     */
	    public static String levelLabel(byte levelId)
	    {
	        String label = null;
	        switch (levelId)
	        {
	            case 1:
	                label = "Lực sĩ、Sái hầu、Pháp sư、Phù thủy";
	                break;
	            case 2:
	                label = "Lực sĩ、Sái hầu";
	                break;
	            case 3:
	                label = "Lực sĩ";
	                break;
	            case 10:
	                label = "Sái hầu";
	                break;
	            case 11:
	                label = "Lực sĩ、Phù thủy";
	                break;
	            case 12:
	                label = "Pháp sư、Phù thủy";
	                break;
	            case 13:
	                label = "Sái hầu";
	                break;
	            case 14:
	                label = "Lực sĩ、Pháp sư";
	                break;
	            case 15:
	                label = "Sái hầu";
	                break;
	            default:
	        }
	        return label;
	    }

	    /**
	     * A target more than 2 tiles away in Manhattan distance is walked along a PathFinder
	     * route: every route byte but the last is queued as a walk direction. targetPos goes into
	     * nextFacing, which startWalk copies into prevFacing as the tick count per step. A nearby
	     * target, or a route under two bytes, is reached at once by relocate. From (2,2), the
	     * target (5,3) is 4 away and walked, while (3,3) is 2 away and jumped to.
	     */
	    public void moveToward(byte ctc, byte pathIndex, byte targetPos)
	    {
	        if (Math.abs(this.tileX - ctc) + Math.abs(this.tileY - pathIndex) > 2)
	        {
	            this.nextFacing = targetPos;
	            PathFinder pf = new PathFinder(this.tileX, this.tileY, ctc, pathIndex, (byte) 4, (byte) 1);
	            byte[] route = pf.findPath();
	            if (route != null && route.length > 1)
	            {
	                for (int i = 0; i < route.length - 1; i++)
	                {
	                    setStateSimple((byte) 1, route[i]);
	                }
	            }
	            else
	            {
	                relocate(ctc, pathIndex);
	            }
	        }
	        else
	        {
	            relocate(ctc, pathIndex);
	        }
	    }

	    /**
	     * Centre of the tile on a 16-pixel grid: tileX 3 gives 3*16+8 = 56.
	     */
	    public short pixelXCalc()
	    {
	    	short x = 0;

	        x = (short) ((this.tileX << 4) + 8);
	        return x;
	    }

	    /**
	     * The shift binds after the addition, so this is (tileY+1)*16-8, the same centre as for X:
	     * tileY 5 gives 96-8 = 88.
	     */
	    public short pixelYCalc()
	    {
	    	short y = 0;

	        y = (short) ((this.tileY + 1 << 4) - 8);
	        return y;
	    }

	    /**
	     * Returns a positive odd size: 0 or below becomes 1, even values drop by one (6 gives 5),
	     * and odd values stay the same.
	     */
	    public static byte clampOdd(byte size)
	    {
	        if (size <= 0)
	        {
	            FontManager.getInstance();
	            FontManager.release();
	            size = 1;
	        }
	        if (size % 2 == 0)
	        {
	            size = (byte) (size - 1);
	        }
	        return size;
	    }

	    /**
	     * Vertical offset for a skill layer. Layer n in 1..3 gives -(rangeH/2)*(n-1), so with
	     * rangeH 40 the layers sit at 0, -20 and -40. Any other layer gives 0.
	     */
	    private int offsetFor(byte side)
	    {
	        short halfH = (short) (this.rangeH / 2);
	        short offset = 0;
	        if (side > 0 && side < 4)
	        {
	            short startX = (short) (0 - halfH);
	            offset = (short) (startX * (side - 1));
	        }
	        else
	        {
	            FontManager.getInstance();
	            FontManager.release();
	        }
	        return offset;
	    }

	    /**
	     * Drops this actor's target effect and lowers the shared count, floored at 0.
	     */
	    public final void clearFx()
	    {
	        this.targetFx = null;
	        fxCount = (byte) (fxCount - 1);
	        if (fxCount <= 0)
	        {
	            fxCount = 0;
	        }
	    }

	    /**
	     * Same as clearFx, for the hit effect and its own shared count.
	     */
	    public final void clearHitFx()
	    {
	        hitFxCount = (byte) (hitFxCount - 1);
	        this.hitFx = null;
	        if (hitFxCount <= 0)
	        {
	            hitFxCount = 0;
	        }
	    }

	    /**
	     * Retries a sprite whose resources have not loaded: it builds /resDir/picId.png and
	     * /resDir/animId.anu and passes them to setSource. On success both flags clear and the
	     * sequence is applied again with force; on failure the flags stay set, so a later call
	     * tries again.
	     */
	    public final void retryLoad()
	    {
	        if (!this.loadRequested || !this.loadPending || this.sprite == null)
	        {
	            return;
	        }
	        String pngPath = new StringBuffer("/").append(this.resDir).append("/").append(this.picId).append(".png").toString();
	        String anuPath = new StringBuffer("/").append(this.resDir).append("/").append(this.animId).append(".anu").toString();
	        boolean isLoaded = this.sprite.setSource(anuPath, pngPath, this.resDir, this.resPack);
	        if (isLoaded)
	        {
	            this.loadRequested = false;
	            this.loadPending = false;
	            refreshAnimFlag(true);
	        }
	    }

	    /**
	     * Called from the static block; clearStatics does the same reset.
	     */
	    public static void initStatics()
	    {
	        fxCount = 0;
	        hitFxCount = 0;
	    }

	    public static void clearStatics()
	    {
	        fxCount = 0;
	        hitFxCount = 0;
	    }


    public Hashtable equipment;
    public Hashtable petTable;
    public boolean syncMaxMp;
}
