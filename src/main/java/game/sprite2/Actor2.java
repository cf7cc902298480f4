/*
 * Models one actor on a tile map. Each frame, tickAndUpdate runs updateState, which takes at most
 * one queued action while readyForAction is set, dispatches it, and runs the handler for the
 * current state. It also counts down the two buff tables and, when GameConfig.sideByte is 1, hides
 * or reveals the actor as it leaves or enters the camera view. updateEffects advances the sprites
 * and floating texts, and render, drawEffects and drawBuffIcons paint them. activeSkills and
 * skillEffects share keys built by skillKey, so a skill's data and its sprite are added and
 * removed together. Many protected methods are empty hooks for subclasses. initPosition must run
 * before any effect text is added or drawn, because it creates the text vectors.
 */
package game.sprite2;

import app.game2.GameConfig;
import app.game2.GameTimer;
import app.game2.GameWorld;
import app.net.PacketSender;
import app.text.FloatingText;
import app.text.FontHolder;
import app.text.ImageLoader;
import app.text.Pathfinder;
import app.text.Sprite;
import app.ui.Static;
import app.ui3.Painter;
import app.ui4.GameScreen;
import app.ui4.TradeScreen;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Actor2 {
   public int sceneId;
   public int roleId;
   public int level;
   public short pngId;
   public short animId;
   public String resourceFolder;
   public int resourceVersion;
   public short sizeW;
   public short sizeH;
   /**
    * Both this flag and reloadRequested must be true, and bodySprite must exist, before
    * reloadResources swaps the sprite's files.
    */
   public boolean resourceReady = false;
   public boolean reloadRequested = false;
   public String nickName = "";
   public String title = "";
   public byte campType;
   public byte tileX;
   public byte tileY;
   public Hashtable extraData = new Hashtable(2);
   public short pixelX;
   public short pixelY;
   public short width;
   public short height;
   /**
    * startMove reads this as 1 = up (tileY-1), 2 = down, 3 = left (tileX-1), 4 = right;
    * updateFrame passes direction-1 as a 0..3 index.
    */
   public byte direction;
   /**
    * actionParam, actionType and actionArg hold the entry most recently taken from actionQueue
    * while updateState dispatches it.
    */
   private byte actionParam;
   private byte actionType;
   private byte actionArg;
   /**
    * Values -1..6 each select a per-tick handler in updateState; -1 means hidden, and renderAt and
    * updateEffects skip hidden actors.
    */
   public byte state = 0;
   private byte previousState;
   public byte subState;
   /**
    * Gates dequeuing: updateState takes a new action only while this is true, so a started action
    * holds the queue until enterState, move arrival or checkCharge sets it again.
    */
   public boolean readyForAction;
   /**
    * Frames spent in the current state; startMove and enterState zero it, and updateMove compares
    * it against moveFrames.
    */
   protected byte stateCounter;
   public boolean actionPending = false;
   public boolean actionLocked = false;
   /**
    * True only when startMove accepted the step onto a buildable tile; updateMove slides pixels
    * only while it is set.
    */
   protected boolean moving;
   /**
    * Each entry is a byte[3] of {type, param, arg}; type selects the case in updateState.
    */
   public Vector actionQueue;
   /**
    * Incremented once per updateBuffs call and zeroed in startSkill; isDead compares it with
    * maxActionTicks, and renderAt switches to the death sprite in state 5 once it passes 5.
    */
   public byte actionTicks;
   public byte maxActionTicks;
   /**
    * One-shot override for moveFrames, consumed and zeroed by the next startMove; zero means keep
    * the current moveFrames.
    */
   public byte nextMoveFrames;
   /**
    * Pixels still to travel in the current 16-pixel tile step.
    */
   protected byte moveStep;
   /**
    * Maps skillKey(skill id) to its UnitData; a duplicate key makes addSkill refuse the skill.
    */
   public Hashtable activeSkills = new Hashtable(1);
   /**
    * Maps the same keys as activeSkills to the effect sprite; actors with campType 2 get no entry
    * here from addSkill.
    */
   private Hashtable skillEffects = new Hashtable();
   public UnitData currentTarget;
   public byte kind;
   public short portraitId;
   public short effectOffsetY;
   public byte moveFrames;
   public byte speedLevel;
   public byte shadowSize;
   public boolean hidden;
   public boolean selected;
   /**
    * Each row holds six ints: [0] buff id, [1] remaining time counted down by updateState, [2]
    * icon image index, [3] display flag (never 0 once set), [4] second match key used with [0],
    * [5] extra value; at most 8 rows.
    */
   public int[][] buffRowsPrimary;
   public String[][] buffNamesPrimary;
   public int[][] buffRowsSecondary;
   public String[][] buffNamesSecondary;
   public int intelligence;
   public int wisdom;
   public int speed;
   public int moveDelay;
   public short maxHealth;
   public String guildName;
   public String signature = "";
   public String teamName;
   public String spouseName;
   public String selectedTitle;
   public byte rank;
   public byte vipLevel;
   public boolean online;
   public byte sex;
   /**
    * damageValues and damageTypes are five parallel slots for addEffect; a type of 0 marks a free
    * slot.
    */
   public int[] damageValues;
   public byte[] damageTypes;
   public int[] midEffectValues;
   public int[] lowEffectValues;
   public boolean initialized;
   public boolean locked;
   public byte[] statusFlags;
   protected String roleName;
   public byte slot = -1;
   public byte slotType;
   /**
    * -1 means no frame is chosen, and the body sprite is then neither painted nor updated.
    */
   public int bodyFrame = -1;
   private int deathFrame = -1;
   public Sprite bodySprite;
   public Sprite deathSprite;
   public Sprite shadowSprite = null;
   public int shadowFrame;
   public String[] menuItems;
   /**
    * Rolling counter from nextCounter, kept in 0..50.
    */
   public byte sequence;
   public int lastTickTime;
   public Sprite globalHoldSprite;
   /**
    * Static, so shared by every actor; releaseGlobalHold decrements it and clamps it at 0.
    */
   public static byte globalHoldCount;
   public Sprite localHoldSprite;
   public static byte localHoldCount;
   private int textOffsetX = 0;
   /**
    * Vertical offset handed to every FloatingText created by the add*Effect methods.
    */
   private int textOffsetY = -40;
   public Vector effectTexts;
   public Vector midEffectTexts;
   public Vector lowEffectTexts;

   static {
      Static.regClass(1);
      // Zeroes the shared hold counters when the class loads.
      initStaticCounters();
   }

   /**
    * Places the actor on a tile and derives the pixel centre: tile (3,5) gives pixel (56,88). It
    * also creates the three floating-text vectors that addEffect and the draw methods dereference.
    */
   public final void initPosition(byte x1, byte yTile) {
      this.tileX = x1;
      this.tileY = yTile;
      this.pixelX = this.getPixelX();
      this.pixelY = this.getPixelY();
      this.initialized = true;
      this.effectTexts = new Vector();
      this.midEffectTexts = new Vector();
      this.lowEffectTexts = new Vector();
   }

   /**
    * True once updateBuffs has ticked actionTicks past maxActionTicks; startSkill restarts the
    * count at 0.
    */
   public final boolean isDead() {
      return this.actionTicks > this.maxActionTicks;
   }

   /**
    * Adds one round to a skill; updateSkillTimers calls this for every active skill on each effect
    * update.
    */
   public static void countRound(UnitData unitData) {
      if (unitData != null) {
         unitData.hits++;
      }

   }

   /**
    * Restarts the round count and sets misses to the frame length of the skill's effect sprite, so
    * canShowSkill turns true after that many rounds. With no sprite, calcSkillValue gives 0 and
    * the skill is due at once. The return value is always false.
    */
   public boolean refreshSkill(UnitData unitData, int skillId) {
      if (unitData != null) {
         unitData.hits = 0;
         String key = this.skillKey(unitData.posX);
         unitData.misses = (short)calcSkillValue((Sprite)this.skillEffects.get(key), 1);
      } else {
         FontHolder.getInstance();
         FontHolder.reset();
      }

      return false;
   }

   /**
    * misses of -1 means the skill never comes due; otherwise it is due once hits reaches misses,
    * e.g. after 12 countRound calls when misses is 12.
    */
   public static boolean canShowSkill(UnitData unitData) {
      if (unitData != null) {
         if (unitData.misses == -1) {
            return false;
         }

         if (unitData.hits >= unitData.misses) {
            return true;
         }
      }

      return false;
   }

   /**
    * Unforced, so while the actor is hidden (state -1) the action is dropped unless its type is 5
    * or 7.
    */
   public final void queueAction(byte actionType, byte actionParam) {
      enqueueAction(actionType, actionParam, (byte)0, false);
   }

   /**
    * Forced, so the action is queued even while hidden; an arg of 1 also makes hasQueuedFlag true
    * while the action is dispatched.
    */
   public final void queueActionWithArg(byte actionType, byte actionParam, byte actionArg) {
      enqueueAction(actionType, actionParam, actionArg, true);
   }

   /**
    * Any exception, for example from a missing queue, is printed and swallowed, and the action is
    * lost.
    */
   private void enqueueAction(byte actionType, byte actionParam, byte actionArg, boolean forceQueue) {
      try {
         boolean shouldQueue = true;
         // while hidden only forced, recover (5) and teleport (7) actions are kept
         if (this.state == -1) {
            shouldQueue = false;
            if (forceQueue || actionType == 5 || actionType == 7) {
               shouldQueue = true;
            }
         }

         if (shouldQueue) {
            this.actionQueue.addElement(new byte[]{actionType, actionParam, actionArg});
         }

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public final void removeQueuedAction(byte actionType) {
      // Locks the queue so no other thread holding the same monitor changes it during the scan.
      synchronized(this.actionQueue) {
         if (!this.actionQueue.isEmpty()) {
            int n = 0;

            while(n < this.actionQueue.size()) {
               // The index advances only when the entry is kept, so adjacent matching entries are
               // all removed and none is skipped.
               if (((byte[])this.actionQueue.elementAt(n))[0] == 1) {
                  this.actionQueue.removeElementAt(n);
               } else {
                  ++n;
               }
            }
         }

      }
   }

   public final void insertFrontAction(byte actionType, byte actionParam) {
      // Inserting at index 0 makes this entry the next one dequeued, ahead of everything already
      // queued; type 3 dispatches to onCancel.
      this.actionQueue.insertElementAt(new byte[]{3, 1, 0}, 0);
   }

   public final boolean hasQueuedAction(byte actionType) {
      // Linear scan that compares only the type byte of each entry.
      for(int i = 0; i < this.actionQueue.size(); ++i) {
         if (actionType == ((byte[])this.actionQueue.elementAt(i))[0]) {
            return true;
         }
      }

      return false;
   }

   public final boolean hasQueuedFlag() {
      // actionArg is set from the entry just before dispatch and reset to 0 right after it, so
      // this is true only during dispatch of an entry queued with arg 1.
      return this.actionArg == 1;
   }

   public final void clearActionQueue() {
      try {
         // Exceptions are printed and then ignored.
         if (!this.actionQueue.isEmpty()) {
            this.actionQueue.removeAllElements();
         }
      } catch (Exception e) {
         System.out.print(e.toString());
      }

   }

   /**
    * Moves only the tile coordinates; the pixel position catches up over later frames in
    * updateMove.
    */
   protected final void shiftPosition(int dx, int dy) {
      this.tileX += dx;
      this.tileY += dy;
   }

   public final void tickAndUpdate(int parameter) {
      // State and buff updates run first, then the onHit hook gets the same elapsed value.
      this.updateState(parameter);
      this.onHit(parameter);
   }

   public final void updateState(int parameter) {
      // At most one entry is taken per call; if the queue is empty, type 0 with the current
      // direction is only a default and nothing is dispatched.
      if (this.readyForAction) {
         this.actionType = 0;
         this.actionParam = this.direction;
         this.actionArg = 0;
         boolean hasAction;
         if (!this.actionQueue.isEmpty()) {
            // Cleared before dispatch; the chosen action must set it again, directly or on
            // completion, or the queue stalls.
            this.readyForAction = false;
            byte[] nextAction = (byte[])this.actionQueue.firstElement();
            this.actionType = nextAction[0];
            this.actionParam = nextAction[1];
            this.actionArg = nextAction[2];
            this.actionQueue.removeElementAt(0);
            hasAction = true;
         } else {
            hasAction = false;
         }

         if (hasAction) {
            switch(this.actionType) {
            // Hide: the state becomes -1 and the actor stays ready, so the next queued entry can
            // run on the following tick.
            case -1:
               this.changeState((byte)-1);
               this.readyForAction = true;
               break;
            case 0:
               this.enterState(this.actionParam);
               break;
            case 1:
               this.startMove(this.actionParam);
               break;
            case 2:
               this.startAttack(this.actionParam);
               break;
            case 3:
               this.onCancel(this.actionParam);
               break;
            case 4:
               this.startSkill(this.actionParam);
               break;
            case 5:
               FontHolder.getInstance();
               FontHolder.reset();
               this.onRecover(this.actionParam);
               break;
            case 6:
               this.onDamage(this.actionParam);
               break;
            case 7:
               // For a teleport, param and arg carry the target tile; pixel/16 gives the current
               // tile, e.g. pixelX 56 is tile 3.
               byte newTileX = this.actionParam;
               byte newTileY = this.actionArg;
               // Already on the target tile: only readiness is restored and the pixels are not
               // snapped again.
               if (this.pixelX / 16 == newTileX && this.pixelY / 16 == newTileY) {
                  this.readyForAction = true;
                  break;
               }

               FontHolder.getInstance();
               FontHolder.reset();
               this.setTile(newTileX, newTileY);
               this.readyForAction = true;
               break;
            default:
               break;
            }

            // Resets the flag so hasQueuedFlag is false outside dispatch.
            this.actionArg = 0;
         }
      }

      // The current state's handler runs every tick, including the tick on which a new action was
      // just dispatched.
      switch(this.state) {
      case 0:
         this.tickState();
         break;
      case 1:
         this.updateMove();
         break;
      case 2:
         this.checkCharge();
         break;
      case 3:
         this.onTimer();
         break;
      case 4:
         this.updateBuffs();
         break;
      case 5:
         this.onIdle();
         break;
      case 6:
         this.onCombo();
         break;
      default:
         break;
      }

      // Rows with positive time lose the elapsed amount. A row that lands exactly on 0 is marked
      // -1; one that overshoots stays negative. Either way it is removed on a later tick. Example:
      // 100 with steps of 30 goes 70, 40, 10, -20, and it is removed on the next tick. A row with
      // time 0 never expires.
      if (this.buffRowsPrimary != null) {
         int buffCooldown = -1;
         int buffCooldownVal = -1;

         for(int b = 0; b < this.buffRowsPrimary.length; ++b) {
            if (this.buffRowsPrimary[b][1] > 0) {
               int[] bf = this.buffRowsPrimary[b];
               bf[1] -= parameter;
               if (this.buffRowsPrimary[b][1] == 0) {
                  this.buffRowsPrimary[b][1] = -1;
               }
            } else if (this.buffRowsPrimary[b][1] < 0) {
               buffCooldown = this.buffRowsPrimary[b][0];
               buffCooldownVal = this.buffRowsPrimary[b][4];
               // The loop stops at the first expired row, so at most one row is removed per tick
               // and the rest wait for the following ticks.
               break;
            }
         }

         if (buffCooldown != -1) {
            this.removeBuffPrimary(buffCooldown, buffCooldownVal);
         }
      }

      // Same countdown and one-removal-per-tick rule as the primary table.
      if (this.buffRowsSecondary != null) {
         int bf2 = -1;
         int buffSecondaryVal = -1;

         for(int i = 0; i < this.buffRowsSecondary.length; ++i) {
            if (this.buffRowsSecondary[i][1] > 0) {
               int[] bf = this.buffRowsSecondary[i];
               bf[1] -= parameter;
               if (this.buffRowsSecondary[i][1] == 0) {
                  this.buffRowsSecondary[i][1] = -1;
               }
            } else if (this.buffRowsSecondary[i][1] < 0) {
               bf2 = this.buffRowsSecondary[i][0];
               buffSecondaryVal = this.buffRowsSecondary[i][4];
               break;
            }
         }

         if (bf2 != -1) {
            this.removeBuffSecondary(bf2, buffSecondaryVal);
         }
      }

      this.onUpdate();
      // When camera tracking is on and a hidden actor comes into view, a forced idle entry with
      // arg 1 is queued. Because it is forced it survives the hidden-state filter, and it restarts
      // the body animation.
      if (GameConfig.sideByte == 1 && this.state == -1 && CityMap.instance.isObjectInView(this)) {
         if (GameConfig.isRunning) {
            (new StringBuffer("Enter Camera: id/name/nick/pic/anu")).append(this.roleId).append(this.roleName).append(this.nickName).append(this.pngId).append("/").append(this.animId);
            FontHolder.getInstance();
            FontHolder.reset();
         }

         if (this.state != 5) {
            this.queueActionWithArg((byte)0, this.direction, (byte)1);
         }
      }

      // When a visible actor leaves the view, pending actions are dropped and a hide is queued;
      // state 5 is queued again after it, since type 5 is accepted while hidden.
      if (GameConfig.sideByte == 1 && this.state != -1 && !CityMap.instance.isObjectInView(this)) {
         if (GameConfig.isRunning) {
            (new StringBuffer("Leave Camera: id/name/nick/pic/anu")).append(this.roleId).append(this.roleName).append(this.nickName).append(this.pngId).append("/").append(this.animId);
            FontHolder.getInstance();
            FontHolder.reset();
         }

         this.clearActionQueue();
         this.queueAction((byte)-1, this.direction);
         if (this.state == 5) {
            this.queueAction((byte)5, this.direction);
         }
      }
   }

   public void render(Graphics g) {
      // Screen position is the world pixel position minus the player's world position held by
      // GameWorld.
      this.renderAt(g, this.pixelX - GameWorld.getInstance().playerX, this.pixelY - GameWorld.getInstance().playerY);
   }

   public void renderAt(Graphics g, int p, int q) {
      // Nothing is drawn while hidden or before initPosition has run.
      if (this.state != -1 && this.initialized) {
         if (this.shadowSprite != null) {
            this.shadowSprite.paintFrame(g, this.shadowFrame, 0, p, q);
         }

         // In state 5 the body sprite shows for the first 5 ticks of actionTicks, then the death
         // sprite replaces it; updateEffects makes the same choice when animating.
         if (this.state == 5) {
            if (this.actionTicks <= 5) {
               if (this.bodySprite != null && this.bodyFrame != -1) {
                  this.bodySprite.paint(g, p, q);
               }
            } else if (this.deathSprite != null && this.deathFrame != -1) {
               this.deathSprite.paint(g, p, q);
            }
         } else if (this.bodySprite != null && this.bodyFrame != -1) {
            this.bodySprite.paint(g, p, q);
         }

         // Skill effects are painted last, above the body, at the same anchor.
         if (this.activeSkills != null && !this.activeSkills.isEmpty()) {
            Enumeration enu = this.activeSkills.elements();

            while(enu.hasMoreElements()) {
               String key = this.skillKey(((UnitData)enu.nextElement()).posX);
               Sprite sprite = (Sprite)this.skillEffects.get(key);
               if (sprite != null) {
                  sprite.paint(g, p, q);
               }
            }
         }
      }
   }

   public final String skillKey(int skillId) {
      // Keys are built from the skill id through buildKey, so activeSkills and skillEffects use
      // identical strings.
      return this.buildKey(String.valueOf(skillId));
   }

   public final String buildKey(String suffix) {
      // Prefixes the suffix with this actor's roleId via ImageLoader.joinKey.
      return ImageLoader.joinKey(String.valueOf(this.roleId), suffix);
   }

   /**
    * Every skill gains one round per call. Only type-1 skills on actors whose campType is not 2
    * are animated, and their seed is counted down by the frame duration and clamped at 0.
    */
   public void updateSkillTimers() {
      if (this.activeSkills != null && !this.activeSkills.isEmpty()) {
         Enumeration e = this.activeSkills.elements();

         while(e.hasMoreElements()) {
            UnitData unitData = (UnitData)e.nextElement();
            if (unitData != null) {
               countRound(unitData);
               if (isActiveSkill(unitData) && this.campType != 2) {
                  String skillName = this.skillKey(unitData.posX);
                  unitData.seed -= GameTimer.getInstance().frameDuration;
                  if (unitData.seed < 0L) {
                     unitData.seed = 0L;
                  }

                  String key = this.skillKey(unitData.posX);
                  Sprite sprite = (Sprite)this.skillEffects.get(key);
                  if (sprite != null) {
                     sprite.update();
                     Sprite current = (Sprite)this.skillEffects.get(key);
                     // When the one-shot effect animation ends, the sprite is stopped and the
                     // skill is removed from both tables through removeSkill.
                     if (current != null && current.isFinished()) {
                        FontHolder.getInstance();
                        (new StringBuffer("怪物被打技能完成:")).append(skillName);
                        FontHolder.reset();
                        Sprite finished = (Sprite)this.skillEffects.get(key);
                        if (finished != null) {
                           finished.stop();
                        }

                        this.removeSkill(this.skillKey(unitData.posX));
                     }
                  }
               }
            }
         }
      }
   }

   public void clearAllSkills() {
      // Removes only skills of type 0; type-1 skills stay until their animation ends.
      this.removeSkillsByType((byte)0);
   }

   public final void removeSkillsByType(byte targetType) {
      if (this.activeSkills != null) {
         Enumeration e = this.activeSkills.elements();

         while(e.hasMoreElements()) {
            UnitData unitData = (UnitData)e.nextElement();
            String key = this.skillKey(unitData.posX);
            // type 2 removes every skill
            if (targetType != 2 && unitData.type != targetType) {
               continue;
            }

            this.removeSkill(key);
         }
      }
   }

   /**
    * Removes the skill data and its sprite separately, so a sprite is dropped even when no skill
    * entry exists. The removal is reported with the skill's two ids when GameConfig.isEnabled is
    * set.
    */
   public void removeSkill(String key) {
      if (this.activeSkills != null && this.activeSkills.containsKey(key)) {
         UnitData unitData = (UnitData)this.activeSkills.get(key);
         this.activeSkills.remove(key);
         if (GameConfig.isEnabled) {
            NetworkSender.getInstance().report((byte)0, this, new short[]{unitData.posX, unitData.posY});
         }
      }

      if (this.skillEffects != null && this.skillEffects.containsKey(key)) {
         this.skillEffects.remove(key);
      }

   }

   public static boolean isActiveSkill(UnitData unitData) {
      // Type 1 marks a skill with an animated effect; type 0 marks a timed or round-limited one.
      return unitData != null && unitData.type == 1;
   }

   /**
    * Idle entry point: the actor faces the given direction, becomes ready for the next action and
    * restarts its frame counter.
    */
   protected void enterState(byte direction) {
      this.changeState((byte)0);
      this.direction = direction;
      this.readyForAction = true;
      this.stateCounter = 0;
      this.moving = false;
      this.refreshFrame();
   }

   protected void tickState() {
      // Only counts idle frames; nothing else changes while idle.
      ++this.stateCounter;
   }

   /**
    * The tile moves at the start of the step, if the target tile is buildable, and the pixels
    * follow over moveFrames ticks. A blocked step still spends the move time in state 1 without
    * any movement.
    */
   protected void startMove(byte direction) {
      this.direction = direction;
      this.moveStep = 16;
      if (this.nextMoveFrames != 0) {
         this.moveFrames = this.nextMoveFrames;
         this.nextMoveFrames = 0;
      }

      this.moving = false;
      this.changeState((byte)1);
      this.stateCounter = 0;
      if (this.direction == 1) {
         if (CityMap.instance.isBuildable(this.tileX, this.tileY - 1)) {
            this.shiftPosition(0, -1);
            this.moving = true;
         }
      } else if (this.direction == 2) {
         if (CityMap.instance.isBuildable(this.tileX, this.tileY + 1)) {
            this.shiftPosition(0, 1);
            this.moving = true;
         }
      } else if (this.direction == 3) {
         if (CityMap.instance.isBuildable(this.tileX - 1, this.tileY)) {
            this.shiftPosition(-1, 0);
            this.moving = true;
         }
      } else if (this.direction == 4 && CityMap.instance.isBuildable(this.tileX + 1, this.tileY)) {
         this.shiftPosition(1, 0);
         this.moving = true;
      }

      // off screen the step is applied at once instead of being animated
      if (!CityMap.instance.isInView(this.pixelX, this.width, this.pixelY, this.height)) {
         this.readyForAction = true;
         if (this.moving && this.direction == 1) {
            this.pixelY -= this.moveStep;
         } else if (this.moving && this.direction == 2) {
            this.pixelY += this.moveStep;
         } else if (this.moving && this.direction == 4) {
            this.pixelX += this.moveStep;
         } else if (this.moving && this.direction == 3) {
            this.pixelX -= this.moveStep;
         }

         this.onArrive();
         this.resumeMove();
         this.moving = false;
         this.enterState(this.direction);
      }

      this.refreshFrame();
   }

   /**
    * Default end of a move is a return to idle; subclasses may override this.
    */
   protected void resumeMove() {
      this.enterState(this.direction);
   }

   /**
    * Each frame moves the remaining distance divided by the frames left, so the last frame absorbs
    * any remainder. Example: moveFrames 3 gives steps of 5, 5 and 6, a total of 16.
    */
   protected void updateMove() {
      ++this.stateCounter;
      // On the arrival frame the actor becomes ready, so a queued next move starts on the
      // following tick without a pass through idle; idle is entered only when nothing follows.
      if (this.stateCounter == this.moveFrames) {
         this.readyForAction = true;
         this.onArrive();
      } else if (this.stateCounter > this.moveFrames) {
         this.resumeMove();
         return;
      }

      if (this.moving) {
         byte dist = (byte)(this.moveStep / (this.moveFrames - this.stateCounter + 1));
         this.moveStep -= dist;
         if (this.direction == 1) {
            this.pixelY -= dist;
            return;
         }

         if (this.direction == 2) {
            this.pixelY += dist;
            return;
         }

         if (this.direction == 4) {
            this.pixelX += dist;
            return;
         }

         if (this.direction == 3) {
            this.pixelX -= dist;
         }
      }

   }

   /**
    * Snaps the actor to the tile centre with no animation; used by teleports and short walks.
    */
   public void setTile(byte tx, byte ty) {
      byte old = this.tileY;
      this.tileX = tx;
      this.tileY = ty;
      this.pixelX = getPixelX();
      this.pixelY = getPixelY();
   }

   public final Sprite addSkill(UnitData unitData) {
      // Ids of 0 or -1 reject the skill; a zero loop value or a seed below -1 also rejects it.
      // Every rejection returns null.
      if (unitData.posX != -1 && unitData.posX != 0 && unitData.posY != -1 && unitData.posY != 0) {
         if (unitData.direction != 0 && unitData.seed >= -1L) {
            String key = this.skillKey(unitData.posX);
            byte param1 = unitData.stage;
            // A skill already present under this key is left untouched, and null is returned.
            if (!this.activeSkills.containsKey(key)) {
               Sprite sprite;
               int yOffset;
               // campType 2 actors build the sprite themselves and keep it, so only activeSkills
               // is updated here and the body frame is forced to refresh.
               if (this.campType == 2) {
                  sprite = ((Actor)this).createSkillSprite(mapSkillIndex((int)unitData.maxLevel), unitData.posX, unitData.posY);
                  if (sprite != null) {
                     yOffset = this.getStackOffset(unitData.minLevel);
                     sprite.setOffset(0, yOffset);
                     FontHolder.getInstance();
                     (new StringBuffer("技能Y偏移")).append(yOffset);
                     FontHolder.reset();
                     this.activeSkills.put(key, unitData);
                     ((Actor)this).updateFrame(true);
                     return sprite;
                  }

                  FontHolder.getInstance();
                  (new StringBuffer("Warning!! 未找到技能资源 role id/png/anu")).append(this.roleId).append("/").append(unitData.posX).append("/").append(unitData.posY);
                  FontHolder.reset();
               } else {
                  // Other actors load the effect sprite, play it once from frame 0, and store it
                  // under the same key in both tables.
                  sprite = ImageLoader.loadSprite(7, key, String.valueOf(unitData.posY), String.valueOf(unitData.posX), "skill");
                  if (sprite != null) {
                     // Stacks the effect vertically by its level; see getStackOffset.
                     yOffset = this.getStackOffset(unitData.minLevel);
                     sprite.setOffset(0, yOffset);
                     FontHolder.getInstance();
                     (new StringBuffer("技能Y偏移")).append(yOffset);
                     FontHolder.reset();
                     sprite.setRepeat(1);
                     sprite.play(0);
                     this.activeSkills.put(key, unitData);
                     this.skillEffects.put(key, sprite);
                     return sprite;
                  }

                  FontHolder.getInstance();
                  (new StringBuffer("Warning!! 未找到技能资源 role id/png/anu")).append(this.roleId).append("/").append(unitData.posX).append("/").append(unitData.posY);
                  FontHolder.reset();
               }
            } else {
               FontHolder.getInstance();
               (new StringBuffer("Tip!! 该角色技能队列中已存在该技能RoleId:")).append(this.roleId).append("技能ID").append(unitData.posX);
               FontHolder.reset();
            }

            return null;
         } else {
            FontHolder.getInstance();
            (new StringBuffer("Warning!! 技能设置无效 _skillId = ")).append(unitData.posX).append(" loop = ").append(unitData.direction).append("delay = ").append(unitData.seed);
            FontHolder.reset();
            return null;
         }
      } else {
         FontHolder.getInstance();
         FontHolder.reset();
         return null;
      }
   }

   /**
    * Returns the frame length times the multiplier, narrowed to a byte, so large products wrap:
    * 200 becomes -56. A multiplier of -1 yields -1, which canShowSkill treats as never due. A
    * sprite with no frame yields 0.
    */
   protected static byte calcSkillValue(Sprite effect, int playerId) {
      byte skillValue = 0;
      if (effect != null) {
         if (effect.getFrame() != -1) {
            if (playerId == -1) {
               skillValue = -1;
            } else {
               skillValue = (byte)(effect.getFrameLength() * playerId);
            }
         } else {
            skillValue = 0;
         }
      } else {
         FontHolder.getInstance();
         FontHolder.reset();
      }

      return skillValue;
   }

   public void reset() {
      // The tables are cleared directly, so removeSkill is never reached and no removal is
      // reported; the clearAllSkills call that follows finds nothing left.
      this.activeSkills.clear();
      this.skillEffects.clear();
      this.bodySprite = null;
      this.deathSprite = null;
      this.shadowSprite = null;
      this.clearAllSkills();
   }

   public void updateEffects() {
      // Hidden actors are not animated, which matches renderAt's decision not to draw them.
      if (this.state != -1) {
         if (this.state == 5) {
            if (this.actionTicks <= 5) {
               if (this.bodySprite != null && this.bodyFrame != -1) {
                  this.bodySprite.update();
               }
            } else if (this.deathSprite != null && this.deathFrame != -1) {
               this.deathSprite.update();
            }
         } else if (this.bodySprite != null && this.bodyFrame != -1) {
            this.bodySprite.update();
         }

         // The shadow frame follows shadowSize through rangeBand, e.g. size 5 gives frame 2.
         this.shadowFrame = (byte)rangeBand((int)this.shadowSize);
         this.updateSkillTimers();
         if (this.effectTexts != null) {
            int i = 0;

            while(i < this.effectTexts.size()) {
               // A text whose update returns false has expired and is removed. The index advances
               // only for kept texts, so none is skipped.
               if (((FloatingText)this.effectTexts.elementAt(i)).update()) {
                  ++i;
               } else {
                  this.effectTexts.removeElementAt(i);
                  // Any expiry discards all five damage slots, so the next addEffect starts with
                  // fresh, all-free arrays.
                  this.damageValues = null;
                  this.damageTypes = null;
               }
            }
         }

         if (this.midEffectTexts != null) {
            int i = 0;

            while(i < this.midEffectTexts.size()) {
               if (((FloatingText)this.midEffectTexts.elementAt(i)).update()) {
                  ++i;
               } else {
                  this.midEffectTexts.removeElementAt(i);
                  this.midEffectValues = null;
               }
            }
         }

         if (this.lowEffectTexts != null) {
            int i = 0;

            while(i < this.lowEffectTexts.size()) {
               if (((FloatingText)this.lowEffectTexts.elementAt(i)).update()) {
                  ++i;
               } else {
                  this.lowEffectTexts.removeElementAt(i);
                  this.lowEffectValues = null;
               }
            }
         }

      }
   }

   public void refreshFrame() {
      // Forces an animation restart only while a queued entry with arg 1 is being dispatched.
      this.updateFrame(this.hasQueuedFlag());
   }

   public void updateFrame(boolean force) {
      // The frame comes from getAttackBonus with a 0-based direction; the base class returns 0.
      this.bodyFrame = this.getAttackBonus(this.state, this.direction - 1);
      this.deathFrame = 0;
      if (this.state != -1) {
         if (this.state == 5) {
            if (this.deathSprite != null && this.deathFrame != -1) {
               this.deathSprite.setRepeat(1);
               this.deathSprite.play(this.bodyFrame);
            }
         } else if (this.bodySprite != null && this.bodyFrame != -1) {
            // Attack (2) and skill (4) animations play once, so checkCharge can detect the end;
            // other states loop.
            if (this.state != 2 && this.state != 4) {
               this.bodySprite.setRepeat(-1);
            } else {
               this.bodySprite.setRepeat(1);
            }

            // Replaying only on a change of frame keeps the animation's position when the state is
            // re-entered with the same frame.
            if (this.bodyFrame != this.bodySprite.getFrame() || force) {
               this.bodySprite.play(this.bodyFrame);
            }
         }
      }

      this.shadowFrame = (byte)rangeBand((int)this.shadowSize);
   }

   public int getAttackBonus(int param1, int param2) {
      // Overridden to pick the animation index for a state and direction; a result of -1
      // suppresses drawing of the body.
      return 0;
   }

   public void drawOverlay(Graphics g, byte showHp) {
   }

   protected void onTimer() {
   }

   protected void onHit(int parameter) {
   }

   protected void onCancel(byte type) {
   }

   protected void startAttack(byte direction) {
      // Off screen the attack is skipped and the actor goes straight to idle, keeping its current
      // direction.
      if (!CityMap.instance.isInView(this.pixelX, this.width, this.pixelY, this.height)) {
         this.enterState(this.direction);
         return;
      }

      this.changeState((byte)2);
      this.direction = direction;
      this.refreshFrame();
   }

   protected void startSkill(byte direction) {
      // As with attacks, off-screen skills end at once without starting any round or time
      // counting.
      if (!CityMap.instance.isInView(this.pixelX, this.width, this.pixelY, this.height)) {
         this.enterState(this.direction);
         return;
      }

      this.changeState((byte)4);
      this.direction = direction;
      // Restarts the tick count and the time base that updateBuffs uses while state 4 lasts.
      this.actionTicks = 0;
      this.lastTickTime = (int)System.currentTimeMillis();
      this.refreshFrame();
      this.refreshSkill(this.currentTarget, 1);
   }

   protected void onDamage(byte param1) {
   }

   protected void onRecover(byte param1) {
   }

   protected void checkCharge() {
      // The attack ends when its one-shot body animation finishes.
      if (this.bodySprite != null && this.bodySprite.isFinished()) {
         this.readyForAction = true;
         this.enterState(this.direction);
      }
   }

   /**
    * Runs each tick in state 4. Timed skills lose the milliseconds elapsed since the previous
    * call; others come due through canShowSkill. Either way the skill is removed, type-0 skills
    * are cleared, and an idle action is queued.
    */
   protected void updateBuffs() {
      int now = (int)System.currentTimeMillis();
      ++this.actionTicks;
      Enumeration e = this.activeSkills.elements();

      while(e.hasMoreElements()) {
         UnitData unitData = (UnitData)e.nextElement();
         this.skillKey(unitData.posX);
         if (unitData.type == 0) {
            // timed skills count down in milliseconds, the others end after enough rounds
            if (unitData.timeLimit > 0) {
               if (unitData.timeLeft > 0) {
                  unitData.timeLeft -= now - this.lastTickTime;
                  continue;
               }

               this.removeSkill(this.skillKey(unitData.posX));
               this.clearAllSkills();
               this.readyForAction = true;
               this.queueAction((byte)0, this.direction);
               continue;
            }

            if (canShowSkill(unitData)) {
               this.removeSkill(this.skillKey(unitData.posX));
               this.clearAllSkills();
               this.readyForAction = true;
               this.queueAction((byte)0, this.direction);
            }
         }
      }

      // The time base is saved after the loop, so the next call measures only the time since this
      // one.
      this.lastTickTime = now;
   }

   protected void onCombo() {
   }

   protected void onIdle() {
   }

   protected void onArrive() {
   }

   protected void onUpdate() {
   }

   public void onTick(byte param1) {
   }

   public final void changeState(byte state) {
      // The previous state is kept so the transition out of state 4 can be detected below.
      this.previousState = this.state;
      this.state = state;
      // For campType 2, leaving the skill state drops the current target's skill and all type-0
      // skills.
      if (this.campType == 2 && this.previousState == 4 && this.state != 4) {
         if (this.currentTarget != null) {
            this.removeSkill(this.skillKey(this.currentTarget.posX));
         }

         this.clearAllSkills();
      }

      if (this.state != -1) {
         // When the player's own actor enters any visible state except moving, its pending target
         // data and two GameConfig flags are cleared.
         if (Hero.player != null && this.roleId == Hero.player.roleId && this.state != 1) {
            Hero.player.hasPendingTarget = false;
            Hero.player.pendingTargetId = -1;
            GameConfig.isLoadingDone = false;
            GameConfig.isConnecting = false;
            Hero.player.pendingTarget = null;
         }

         // A campType 2 pet that attacks, uses a skill or enters state 5 is locked. If it belongs
         // to the player's own roleId, a pet packet is sent and the method returns early.
         if (this.campType == 2 && ((Actor)this).isPet() && (this.state == 2 || this.state == 4 || this.state == 5)) {
            this.actionLocked = true;
            this.actionPending = false;
            if (Hero.player != null && this.roleId == Hero.player.roleId) {
               PacketSender.sendPetHandle((byte)3, 0);
               return;
            }
         } else {
            this.actionLocked = false;
         }
      }

   }

   public final byte nextCounter() {
      // Counts 1, 2 … 50, then wraps to 0 on the call after 50.
      ++this.sequence;
      if (this.sequence > 50) {
         this.sequence = 0;
      }

      return this.sequence;
   }

   public final void addBuffPrimary(int buffId, int param1, short param2, String param3, String param4, int param5, int param6) {
      if (this.buffRowsPrimary == null) {
         this.buffRowsPrimary = new int[1][6];
         this.buffNamesPrimary = new String[1][2];
      } else {
         for(int i = 0; i < this.buffRowsPrimary.length; ++i) {
            // A row matching both the id and the key in [4] is refreshed in place; its [4] and [5]
            // are kept and no row is added.
            if (this.buffRowsPrimary[i][0] == buffId && this.buffRowsPrimary[i][4] == param5) {
               this.buffRowsPrimary[i][1] = param1;
               this.buffRowsPrimary[i][2] = param2;
               this.buffRowsPrimary[i][3] = param1 == 0 ? 1 : param1;
               this.buffNamesPrimary[i][0] = param3;
               this.buffNamesPrimary[i][1] = param4;
               GameScreen.getInstance().cacheImage(param2);
               return;
            }
         }

         // The table holds at most 8 rows; a ninth new buff is silently ignored.
         if (this.buffRowsPrimary.length >= 8) {
            return;
         }

         // The table grows by one row; the old row arrays are copied across by reference and the
         // new last row is filled below.
         int[][] tempArray1 = this.buffRowsPrimary;
         String[][] tempArray2 = this.buffNamesPrimary;
         this.buffRowsPrimary = new int[tempArray1.length + 1][6];
         this.buffNamesPrimary = new String[tempArray2.length + 1][2];
         System.arraycopy(tempArray1, 0, this.buffRowsPrimary, 0, tempArray1.length);
         System.arraycopy(tempArray2, 0, this.buffNamesPrimary, 0, tempArray2.length);
      }

      this.buffRowsPrimary[this.buffRowsPrimary.length - 1][0] = buffId;
      this.buffRowsPrimary[this.buffRowsPrimary.length - 1][1] = param1;
      this.buffRowsPrimary[this.buffRowsPrimary.length - 1][2] = param2;
      // A duration of 0 still stores 1 in [3], so the icon counts as displayable.
      this.buffRowsPrimary[this.buffRowsPrimary.length - 1][3] = param1 == 0 ? 1 : param1;
      this.buffRowsPrimary[this.buffRowsPrimary.length - 1][4] = param5;
      this.buffRowsPrimary[this.buffRowsPrimary.length - 1][5] = param6;
      this.buffNamesPrimary[this.buffNamesPrimary.length - 1][0] = param3;
      this.buffNamesPrimary[this.buffNamesPrimary.length - 1][1] = param4;
      GameScreen.getInstance().cacheImage(param2);
   }

   public final void updateBuffPrimary(int buffIndex, int param2, int param3, int param4, int param5, short param6, String param7) {
      if (this.buffRowsPrimary != null) {
         for(int i = 0; i < this.buffRowsPrimary.length; ++i) {
            // The row is found by id and its old key; the key in [4] is then replaced with param3,
            // so later lookups must use the new key.
            if (this.buffRowsPrimary[i][0] == buffIndex && this.buffRowsPrimary[i][4] == param2) {
               this.buffRowsPrimary[i][1] = param4;
               this.buffRowsPrimary[i][3] = param4 == 0 ? 1 : param4;
               this.buffRowsPrimary[i][4] = param3;
               this.buffRowsPrimary[i][5] = param5;
               return;
            }
         }
      }

      if (GameWorld.getInstance().yOffsets == null) {
         GameWorld.getInstance().yOffsets = Painter.createFilledArray(8, 8, -1721473948);
      }

      // No matching row: a new one is added using param7 for both name columns.
      this.addBuffPrimary(buffIndex, param4, param6, param7, param7, param3, param5);
   }

   public final void removeBuffPrimary(int buffIndex, int param2) {
      if (this.buffRowsPrimary != null) {
         int targetRow = -1;

         for(int i = 0; i < this.buffRowsPrimary.length; ++i) {
            if (this.buffRowsPrimary[i][0] == buffIndex && this.buffRowsPrimary[i][4] == param2) {
               targetRow = i;
               break;
            }
         }

         // TradeScreen is notified with the row index before the row is removed.
         if (targetRow != -1) {
            if (TradeScreen.getInstance() != null) {
               TradeScreen.getInstance().onItemMessage(this.roleId, this.buffNamesPrimary[targetRow][0], targetRow);
            }

            // Removing the only row nulls both tables, which the null checks in updateState and
            // drawBuffIcons rely on.
            if (this.buffRowsPrimary.length == 1) {
               this.buffRowsPrimary = null;
               this.buffNamesPrimary = null;
               return;
            }

            int[][] tempArray1 = this.buffRowsPrimary;
            int[][] tempArray2 = this.buffRowsPrimary;
            String[][] tempArray3 = this.buffNamesPrimary;
            this.buffRowsPrimary = new int[tempArray2.length - 1][5];
            this.buffNamesPrimary = new String[tempArray3.length - 1][2];
            // Rows before and after the removed index are copied around it: removing index 1 of 3
            // keeps row 0 and moves row 2 down to index 1.
            if (targetRow != 0) {
               System.arraycopy(tempArray2, 0, this.buffRowsPrimary, 0, targetRow);
               System.arraycopy(tempArray3, 0, this.buffNamesPrimary, 0, targetRow);
            }

            if (targetRow != tempArray2.length - 1) {
               System.arraycopy(tempArray2, targetRow + 1, this.buffRowsPrimary, targetRow, tempArray2.length - targetRow - 1);
               System.arraycopy(tempArray3, targetRow + 1, this.buffNamesPrimary, targetRow, tempArray3.length - targetRow - 1);
            }
         }
      }

   }

   public final void addBuffSecondary(int buffId, int param1, short param2, String param3, String param4, int param5, int param6) {
      if (this.buffRowsSecondary == null) {
         this.buffRowsSecondary = new int[1][6];
         this.buffNamesSecondary = new String[1][2];
      } else {
         for(int i = 0; i < this.buffRowsSecondary.length; ++i) {
            // Same in-place refresh rule as addBuffPrimary, applied to the second table.
            if (this.buffRowsSecondary[i][0] == buffId && this.buffRowsSecondary[i][4] == param5) {
               this.buffRowsSecondary[i][1] = param1;
               this.buffRowsSecondary[i][2] = param2;
               this.buffRowsSecondary[i][3] = param1 == 0 ? 1 : param1;
               this.buffNamesSecondary[i][0] = param3;
               this.buffNamesSecondary[i][1] = param4;
               GameScreen.getInstance().cacheImage(param2);
               return;
            }
         }

         // The second table also holds at most 8 rows.
         if (this.buffRowsSecondary.length >= 8) {
            return;
         }

         int[][] tempArray1 = this.buffRowsSecondary;
         String[][] tempArray2 = this.buffNamesSecondary;
         this.buffRowsSecondary = new int[tempArray1.length + 1][6];
         this.buffNamesSecondary = new String[tempArray2.length + 1][2];
         System.arraycopy(tempArray1, 0, this.buffRowsSecondary, 0, tempArray1.length);
         System.arraycopy(tempArray2, 0, this.buffNamesSecondary, 0, tempArray2.length);
      }

      this.buffRowsSecondary[this.buffRowsSecondary.length - 1][0] = buffId;
      this.buffRowsSecondary[this.buffRowsSecondary.length - 1][1] = param1;
      this.buffRowsSecondary[this.buffRowsSecondary.length - 1][2] = param2;
      this.buffRowsSecondary[this.buffRowsSecondary.length - 1][3] = param1 == 0 ? 1 : param1;
      this.buffRowsSecondary[this.buffRowsSecondary.length - 1][4] = param5;
      this.buffRowsSecondary[this.buffRowsSecondary.length - 1][5] = param6;
      this.buffNamesSecondary[this.buffNamesSecondary.length - 1][0] = param3;
      this.buffNamesSecondary[this.buffNamesSecondary.length - 1][1] = param4;
      GameScreen.getInstance().cacheImage(param2);
   }

   public final void updateBuffSecondary(int buffIndex, int param2, int param3, int param4, int param5, short param6, String param7) {
      if (this.buffRowsSecondary != null) {
         for(int i = 0; i < this.buffRowsSecondary.length; ++i) {
            // Matches by id and old key, then replaces the key, as updateBuffPrimary does.
            if (this.buffRowsSecondary[i][0] == buffIndex && this.buffRowsSecondary[i][4] == param2) {
               this.buffRowsSecondary[i][1] = param4;
               this.buffRowsSecondary[i][3] = param4 == 0 ? 1 : param4;
               this.buffRowsSecondary[i][4] = param3;
               this.buffRowsSecondary[i][5] = param5;
               return;
            }
         }
      }

      if (GameWorld.getInstance().yOffsets == null) {
         GameWorld.getInstance().yOffsets = Painter.createFilledArray(8, 8, -1721473948);
      }

      this.addBuffSecondary(buffIndex, param4, param6, param7, param7, param3, param5);
   }

   public final void removeBuffSecondary(int buffIndex, int param2) {
      if (this.buffRowsSecondary != null) {
         int targetRow = -1;

         for(int i = 0; i < this.buffRowsSecondary.length; ++i) {
            if (this.buffRowsSecondary[i][0] == buffIndex && this.buffRowsSecondary[i][4] == param2) {
               targetRow = i;
               break;
            }
         }

         if (targetRow != -1) {
            if (TradeScreen.getInstance() != null) {
               // Row index plus 10 is passed, which keeps secondary rows apart from primary rows
               // 0..7 in the notification.
               TradeScreen.getInstance().onItemMessage(this.roleId, this.buffNamesSecondary[targetRow][0], targetRow + 10);
            }

            if (this.buffRowsSecondary.length == 1) {
               this.buffRowsSecondary = null;
               this.buffNamesSecondary = null;
               return;
            }

            int[][] tempArray2 = this.buffRowsSecondary;
            String[][] tempArray3 = this.buffNamesSecondary;
            // Same split copy around the removed row as removeBuffPrimary.
            this.buffRowsSecondary = new int[tempArray2.length - 1][5];
            this.buffNamesSecondary = new String[tempArray3.length - 1][2];
            if (targetRow != 0) {
               System.arraycopy(tempArray2, 0, this.buffRowsSecondary, 0, targetRow);
               System.arraycopy(tempArray3, 0, this.buffNamesSecondary, 0, targetRow);
            }

            if (targetRow != tempArray2.length - 1) {
               System.arraycopy(tempArray2, targetRow + 1, this.buffRowsSecondary, targetRow, tempArray2.length - targetRow - 1);
               System.arraycopy(tempArray3, targetRow + 1, this.buffNamesSecondary, targetRow, tempArray3.length - targetRow - 1);
            }
         }
      }

   }

   public void drawBuffIcons(Graphics g, short x, short y) {
      if (this.buffRowsPrimary != null && this.buffRowsPrimary.length > 0 && this.buffNamesPrimary != null && this.buffNamesPrimary.length > 0) {
         // Icons run leftwards from x, 9 pixels apart; anchor 24 (TOP|RIGHT in MIDP) puts each
         // icon's right edge at iconX, and the frame rectangle sits to its left.
         int iconX = x;
         g.setColor(10309913);

         for(int i = 0; i < this.buffNamesPrimary.length; ++i) {
            // icons blink while less than 5 seconds remain
            if ((this.buffRowsPrimary[i][1] > 5000 || this.buffRowsPrimary[i][1] / 300 % 3 < 2) && this.buffRowsPrimary[i][3] != 0) {
               short imageIndex = (short)this.buffRowsPrimary[i][2];
               GameScreen.getInstance();
               Image icon = GameScreen.getCachedImage(imageIndex);
               if (icon != null) {
                  Painter.drawImage(icon, iconX, y, 24);
               }

               g.drawRect(iconX - 1 - 9, y - 1, 9, 9);
            }

            // The step applies even when an icon is hidden, so icons keep their slots while
            // blinking.
            iconX -= 9;
         }
      }

      if (this.buffRowsSecondary != null && this.buffRowsSecondary.length > 0 && this.buffNamesSecondary != null && this.buffNamesSecondary.length > 0) {
         // The second table is drawn one 9-pixel row lower, using the same spacing and blink rule.
         short iconY = (short)(y + 9);
         int iconX = x;
         g.setColor(10309913);

         for(int i = 0; i < this.buffNamesSecondary.length; ++i) {
            if ((this.buffRowsSecondary[i][1] > 5000 || this.buffRowsSecondary[i][1] / 300 % 3 < 2) && this.buffRowsSecondary[i][3] != 0) {
               short imageIndex = (short)this.buffRowsSecondary[i][2];
               GameScreen.getInstance();
               Image icon = GameScreen.getCachedImage(imageIndex);
               if (icon != null) {
                  Painter.drawImage(icon, iconX, iconY, 24);
               }

               g.drawRect(iconX - 1 - 9, iconY - 1, 9, 9);
            }

            iconX -= 9;
         }
      }
   }

   public final void addEffect(int effectId, byte direction) {
      // Slots are created on first use and again after updateEffects discards them.
      if (this.damageValues == null) {
         this.damageValues = new int[5];
         this.damageTypes = new byte[5];
      }

      try {
         for(int i = 0; i < this.damageValues.length; ++i) {
            // The first slot with type 0 is used. Passing a type of 0 leaves the slot looking
            // free, and when all five are taken the effect is dropped.
            if (this.damageTypes[i] == 0) {
               this.damageValues[i] = effectId;
               this.damageTypes[i] = direction;
               this.effectTexts.addElement(new FloatingText(this.campType, this.direction, direction, effectId, 0, this.textOffsetY));
               return;
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public void drawEffects(Graphics g) {
      try {
         // Effects are drawn at the screen position raised or lowered by effectOffsetY.
         this.drawEffectsAt(g, this.pixelX - GameWorld.getInstance().playerX, this.pixelY + this.effectOffsetY - GameWorld.getInstance().playerY);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public final void drawEffectsAt(Graphics g, int p, int q) {
      // Needs initPosition to have created the vector, or an exception occurs; drawEffects catches
      // and prints it.
      for(int i = 0; i < this.effectTexts.size(); ++i) {
         FloatingText effect = (FloatingText)this.effectTexts.elementAt(i);
         effect.draw(g, p, q, 0);
      }

   }

   public final void drawLowerEffectsAt(Graphics g, int p, int q) {
      for(int i = 0; i < this.lowEffectTexts.size(); ++i) {
         FloatingText effect = (FloatingText)this.lowEffectTexts.elementAt(i);
         effect.draw(g, p, q, 0);
      }

   }

   public final void addMidEffect(int effectId) {
      // Only slot 0 is ever written, yet each call appends another floating text, so several may
      // be shown together.
      if (this.midEffectValues == null) {
         this.midEffectValues = new int[5];
      }

      if (0 < this.midEffectValues.length) {
         this.midEffectValues[0] = effectId;
         this.midEffectTexts.addElement(new FloatingText((byte)11, (byte)13, (byte)0, effectId, 0, this.textOffsetY));
      }

   }

   public final void addLowEffect(int effectId) {
      // Same single-slot rule as addMidEffect, for the lower text list.
      if (this.lowEffectValues == null) {
         this.lowEffectValues = new int[5];
      }

      if (0 < this.lowEffectValues.length) {
         this.lowEffectValues[0] = effectId;
         this.lowEffectTexts.addElement(new FloatingText((byte)21, (byte)13, (byte)0, effectId, 0, this.textOffsetY));
      }

   }

   public void drawEffectsShifted(Graphics g) {
      // The same effect texts as drawEffects, shifted 10 pixels right and 10 up.
      this.drawEffectsAt(g, this.pixelX - GameWorld.getInstance().playerX + 10, this.pixelY + this.effectOffsetY - GameWorld.getInstance().playerY - 10);
   }

   public void drawLowerShifted(Graphics g) {
      // The lower texts, shifted 14 pixels right and 10 up.
      this.drawLowerEffectsAt(g, this.pixelX - GameWorld.getInstance().playerX + 14, this.pixelY + this.effectOffsetY - GameWorld.getInstance().playerY - 10);
   }

   public final void addStatusFlag(byte flag) {
      // Kept as a set: a duplicate flag is ignored, and a new one is appended to a copy one
      // element longer.
      if (this.statusFlags == null) {
         this.statusFlags = new byte[]{flag};
         return;
      }

      for(int i = 0; i < this.statusFlags.length; ++i) {
         if (flag == this.statusFlags[i]) {
            return;
         }
      }

      byte[] oldFlags = this.statusFlags;
      this.statusFlags = new byte[oldFlags.length + 1];
      System.arraycopy(oldFlags, 0, this.statusFlags, 0, oldFlags.length);
      this.statusFlags[this.statusFlags.length - 1] = flag;
   }

   public final void removeStatusFlag(byte flag) {
      if (this.statusFlags != null) {
         int index = -1;

         for(int i = 0; i < this.statusFlags.length; ++i) {
            // Only the first match is removed, which is enough because addStatusFlag keeps flags
            // unique.
            if (this.statusFlags[i] == flag) {
               index = i;
               break;
            }
         }

         if (index != -1) {
            // Removing the last flag nulls the array rather than leaving it empty.
            if (this.statusFlags.length == 1) {
               this.statusFlags = null;
               return;
            }

            byte[] oldFlags = this.statusFlags;
            this.statusFlags = new byte[oldFlags.length - 1];
            if (index != 0) {
               System.arraycopy(oldFlags, 0, this.statusFlags, 0, index);
            }

            if (index != oldFlags.length - 1) {
               System.arraycopy(oldFlags, index + 1, this.statusFlags, index, oldFlags.length - index - 1);
            }
         }
      }

   }

   /**
    * Maps a size to a frame band: 0 or less → -1, 1–2 → 0, 3–4 → 1, 5–6 → 2, above 6 → 3.
    */
   public static int rangeBand(int dist) {
      int range;
      if (dist <= 0) {
         range = -1;
      } else if (dist <= 2) {
         range = 0;
      } else if (dist <= 4) {
         range = 1;
      } else if (dist <= 6) {
         range = 2;
      } else {
         range = 3;
      }

      return range;
   }

   public static short asShort(short value) {
      return value;
   }

   public static int mapSkillIndex(int skillId) {
      // Skill 1 maps to 10 and skill 2 to 11; anything else gives -1.
      if (skillId == 1) {
         return 10;
      } else {
         return skillId == 2 ? 11 : -1;
      }
   }

   public static String getRaceName(byte frame) {
      // The argument is 1-based, so 1 reads names[0]; out of range returns an empty string.
      if (frame > 0 && frame <= RaceTable.names.length) {
         return RaceTable.names[frame - 1];
      } else {
         FontHolder.getInstance();
         FontHolder.reset();
         return "";
      }
   }

   public static boolean canUseLevel(byte base, byte target) {
      // Target 1 and targets above 3 always pass. Targets 2 and 3 are checked against the base's
      // group cap, e.g. base 2 caps at 2, so target 3 fails. A base outside the lists caps at 0,
      // so target 0 or below always passes.
      if (target == 1) {
         return true;
      } else if (target > 3) {
         return true;
      } else {
         int maxLevel = 0;
         switch(base) {
         case 1:
         case 5:
         case 6:
         case 7:
         case 8:
            maxLevel = 3;
            break;
         case 2:
         case 9:
         case 10:
         case 11:
         case 12:
            maxLevel = 2;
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
            maxLevel = 1;
         }

         if (maxLevel >= target) {
            return true;
         } else {
            return false;
         }
      }
   }

   public static boolean isCompatible(byte value, byte mask) {
      boolean isMatch = false;
      switch(mask) {
      case 10:
         // Masks 10 and 13 accept the same five values; mask 15 and any unlisted mask accept
         // nothing.
         if (value == 2 || value == 9 || value == 10 || value == 11 || value == 12) {
            isMatch = true;
         }
         break;
      case 11:
         if (value == 1 || value == 5 || value == 6 || value == 4 || value == 17 || value == 18 || value == 7 || value == 8 || value == 19 || value == 20) {
            isMatch = true;
         }
         break;
      case 12:
         if (value == 3 || value == 13 || value == 18 || value == 4 || value == 17 || value == 14 || value == 15 || value == 16 || value == 19 || value == 20) {
            isMatch = true;
         }
         break;
      case 13:
         if (value == 2 || value == 9 || value == 10 || value == 11 || value == 12) {
            isMatch = true;
         }
         break;
      case 14:
         if (value == 1 || value == 5 || value == 6 || value == 3 || value == 13 || value == 14 || value == 7 || value == 8 || value == 15 || value == 16) {
            isMatch = true;
         }
         break;
      case 15:
         isMatch = false;
      }

      return isMatch;
   }

   public static String getDescription(byte anu) {
      // Codes not listed return null, so callers must check before use.
      String description = null;
      switch(anu) {
      case 1:
         description = "Lực sĩ、Sái hầu、Pháp sư、Phù thủy";
         break;
      case 2:
         description = "Lực sĩ、Sái hầu";
         break;
      case 3:
         description = "Lực sĩ";
         break;
      case 10:
         description = "Sái hầu";
         break;
      case 11:
         description = "Lực sĩ、Phù thủy";
         break;
      case 12:
         description = "Pháp sư、Phù thủy";
         break;
      case 13:
         description = "Sái hầu";
         break;
      case 14:
         description = "Lực sĩ、Pháp sư";
         break;
      case 15:
         description = "Sái hầu";
      }

      return description;
   }

   /**
    * Targets more than 2 tiles away (Manhattan distance) are walked to: one move is queued per path
    * entry except the last. The move-frame override applies only to the first of them. A closer
    * target, or one without a usable path, has the actor placed on it directly.
    */
   public void walkTo(byte param1, byte param2, byte param3) {
      // Manhattan distance: from (3,5) to (5,6) is 2+1 = 3, so a path is searched; a distance of 2
      // or less snaps the actor.
      if (Math.abs(this.tileX - param1) + Math.abs(this.tileY - param2) > 2) {
         this.nextMoveFrames = param3;
         Pathfinder pathfinder = new Pathfinder(this.tileX, this.tileY, param1, param2, (byte)4, (byte)1);
         byte[] path;
         if ((path = pathfinder.findPath()) != null && path.length > 1) {
            for(int i = 0; i < path.length - 1; ++i) {
               // Each path entry is used as a move direction; the walk runs through the queue one
               // tile step per move action.
               this.queueAction((byte)1, path[i]);
            }

         } else {
            this.setTile(param1, param2);
         }
      } else {
         this.setTile(param1, param2);
      }
   }

   public short getPixelX() {
      // Centre of a 16-pixel tile: tile 3 gives 3*16+8 = 56.
      return (short)((this.tileX << 4) + 8);
   }

   public short getPixelY() {
      // (tileY+1)*16-8 equals tileY*16+8: tile 5 gives 88.
      return (short)((this.tileY + 1 << 4) - 8);
   }

   public static byte makeOdd(byte value) {
      // Zero or negative input becomes 1, and even values drop by one: 6 → 5, 7 → 7, 0 → 1.
      if (value <= 0) {
         FontHolder.getInstance();
         FontHolder.reset();
         value = 1;
      }

      if (value % 2 == 0) {
         --value;
      }

      return value;
   }

   private int getStackOffset(byte setPixel) {
      // Levels 1–3 stack upwards by half the actor height: with height 40, level 1 gives 0, level
      // 2 gives -20 and level 3 gives -40. Other levels give 0.
      short rowSpacing = (short)(this.height / 2);
      short stackY = 0;
      if (setPixel > 0 && setPixel < 4) {
         stackY = (short)(0 - rowSpacing * (setPixel - 1));
      } else {
         FontHolder.getInstance();
         FontHolder.reset();
      }

      return stackY;
   }

   public final void releaseGlobalHold() {
      this.globalHoldSprite = null;
      // Shared across all actors; the clamp keeps extra releases from driving the count below 0.
      if (--globalHoldCount <= 0) {
         globalHoldCount = 0;
      }

   }

   public final void releaseLocalHold() {
      // Same clamp as releaseGlobalHold; here the decrement comes before the sprite reference is
      // cleared.
      --localHoldCount;
      this.localHoldSprite = null;
      if (localHoldCount <= 0) {
         localHoldCount = 0;
      }

   }

   public final void reloadResources() {
      if (this.reloadRequested && this.resourceReady && this.bodySprite != null) {
         // Paths take the form /folder/<pngId>.png and /folder/<animId>.anu.
         String pngPath = (new StringBuffer("/")).append(this.resourceFolder).append("/").append(this.pngId).append(".png").toString();
         String anuPath = (new StringBuffer("/")).append(this.resourceFolder).append("/").append(this.animId).append(".anu").toString();
         // The flags are cleared and the frame replayed only when setResource succeeds; otherwise
         // the reload is tried again on the next call.
         if (this.bodySprite.setResource(anuPath, pngPath, this.resourceFolder, this.resourceVersion)) {
            this.reloadRequested = false;
            this.resourceReady = false;
            this.updateFrame(true);
         }
      }

   }

   public static void initStaticCounters() {
      // Also run from the static initializer when the class loads.
      globalHoldCount = 0;
      localHoldCount = 0;
   }

   public static void resetStaticCounters() {
      // Same effect as initStaticCounters; both hold counters return to 0.
      globalHoldCount = 0;
      localHoldCount = 0;
   }
}
