/*
 * Drives a map monster through a small state machine. `init` loads its body sprite, falling back
 * to a second loader when data or image is missing, and a "deadman" sprite. `startMove` steps one
 * tile in the facing direction when the target tile is buildable, and `onTick` supplies a clamped
 * delay that the next `startMove` applies once. `onRecover` and `onIdle` run a blinking countdown
 * that ends in `despawn`, while `onCancel` stores a phase that `onTimer` later acts on.
 * `drawOverlay` caches the label for the current overlay mode in `lastDir` and shows a speech
 * bubble while `counter` is positive.
 */
package game.sprite2;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.game2.GameConfig;
import app.game2.GameWorld;
import app.text.FontHolder;
import app.text.ImageLoader;
import app.text.TextPager;
import app.ui3.ListPanel;
import app.ui4.GameScreen;
import app.ui4.TradeScreen;

/**
 * Field monster that walks the map tile by tile, shows a name, level or HP
 * overlay and can display speech lines.
 */
public final class Monster extends Actor2 {

    /**
     * Blink length in onIdle: ticks 1 to 4 toggle initialized and tick 5 sets it for good.
     */
    private static final int INITIAL_REFRESH_COUNTER = 5;
    /**
     * Added to the deadman sprite's skill value in onRecover to give totalTicks.
     */
    private static final int DAZED_DURATION_BASE = 5;
    private static final byte INITIAL_CAMP_TYPE = 3;
    private static final byte INITIAL_MOVE_SPEED = 4;
    /**
     * With dir, the tile that onTimer phase 1 restores through setTile(dir, pose), so dir is the X
     * tile and pose the Y tile.
     */
    public byte pose;
    public byte dir;
    public boolean marked;
    public boolean highlighted;
    /**
     * Wrapped speech text from setText; onHit drops it once nextCounter() returns 0.
     */
    private String[] lines;
    public byte moveSpeed;
    /**
     * Tells drawOverlay to draw lines rather than effectNames in the bubble.
     */
    private boolean hasLines;
    public byte element;
    public short power;
    /**
     * Set by onCancel from its argument and read by onTimer, which acts on values 1 to 5.
     */
    private byte phase;
    private boolean sleeping;
    /**
     * With moveSpeed, the tile for onTimer phase 5: moveMode is the X tile and moveSpeed the Y
     * tile.
     */
    public byte moveMode;
    public boolean locked;
    public boolean flagged;

    /**
     * The 280 frame size is only passed, as strings, to the fallback sprite load in init.
     */
    public Monster() {
        this.campType = INITIAL_CAMP_TYPE;
        this.moveTicks = INITIAL_MOVE_SPEED;
        this.actionQueue = new Vector(1, 1);
        this.needRefresh = true;
        this.frameWidth = 280;
        this.frameHeight = 280;
    }

    /**
     * Must run before the monster is moved or drawn, because mainEffect, secondEffect and the
     * offsets are set only here.
     */
    public final void init(int roleId, short pngId) {
        this.roleId = roleId;
        this.pngId = pngId;
        this.animId = pngId;
        this.resPath = "orge";
        this.resFlag = 3;
        this.dirIndex = Actor2.makeOdd((byte) ImageLoader.fieldValueOf(pngId, 3));
        this.rangeIndex = Actor2.makeOdd((byte) ImageLoader.fieldValueOf(pngId, 5));
        // areaX1 is dirIndex times 16; for example, a dirIndex of 3 gives 48.
        this.areaX1 = (short) (this.dirIndex << 4);
        this.areaY1 = ImageLoader.fieldValueOf(pngId, 4);
        this.mainEffect = ImageLoader.loadSpriteWithFlags(3, skillKey(this.pngId), String.valueOf(this.pngId),
                String.valueOf(this.animId), this.resPath, false, false);
        // If either the data or the image of the first sprite is missing, needReload is set and a
        // sprite keyed by roleId and pngId is loaded instead.
        if (this.mainEffect.loadData() == null || this.mainEffect.loadImage() == null) {
            this.needReload = true;
            this.mainEffect = ImageLoader.loadSprite(this.resFlag,
                    ImageLoader.keyOf(String.valueOf(this.roleId), String.valueOf(this.pngId)),
                    String.valueOf(this.frameHeight), String.valueOf(this.frameWidth), this.resPath);
        }
        // onRecover reads this deadman sprite through calcSkillValue to size the countdown.
        this.secondEffect = ImageLoader.loadSprite(3, buildKey("deadman"), "deadman", "deadman", "ingame");
        this.secondEffect.play(0);
        this.auraEffect = GameWorld.getInstance().questPanel;
        this.yShift = (byte) Actor2.getStackOffset(this.rangeIndex);
        this.offsetX = 0;
        // heightOffset is minus areaY1, so drawOverlay places labels areaY1 pixels above pixelY.
        this.heightOffset = (short) -this.areaY1;
        // Queues a first action with the current facing and settles state 0 before first use.
        queueAction((byte) -1, this.facing);
        updateState(0);
    }

    /**
     * The wrap width is half of GameConfig.typeShort, and the bubble counter restarts at 0.
     */
    public final void setText(String newName) {
        this.lines = TextPager.wrapText(newName, GameConfig.typeShort / 2);
        this.hasLines = true;
        this.counter = 0;
    }

    /**
     * Facing codes are 1 up (tileY - 1), 2 down, 3 left and 4 right; any other value leaves the
     * monster in place with moving false.
     */
    @Override
    protected final void startMove(byte direction) {
        this.moving = false;
        this.facing = direction;
        changeState((byte) 1);
        this.stateTicks = 0;
        this.moveStep = 16;
        // A delay set by onTick applies to this move only and is then consumed.
        if (this.pendingMoveDelay != 0) {
            this.moveTicks = this.pendingMoveDelay;
            this.pendingMoveDelay = 0;
        }
        if (this.facing == (byte) 1) {
            if (CityMap.instance.isBuildable(this.tileX, this.tileY - 1)) {
                shiftPosition((byte) 0, (byte) -1);
                this.moving = true;
            }
        } else if (this.facing == 2) {
            if (CityMap.instance.isBuildable(this.tileX, this.tileY + 1)) {
                shiftPosition((byte) 0, (byte) 1);
                this.moving = true;
            }
        } else if (this.facing == (byte) 3) {
            if (CityMap.instance.isBuildable(this.tileX - 1, this.tileY)) {
                shiftPosition((byte) -1, (byte) 0);
                this.moving = true;
            }
        } else if (this.facing == (byte) 4 && CityMap.instance.isBuildable(this.tileX + 1, this.tileY)) {
            shiftPosition((byte) 1, (byte) 0);
            this.moving = true;
        }
        // When isInView reports the monster outside the view, the step finishes at once. The pixel
        // position jumps by moveStep (16), the arrive and resume hooks run, and the monster
        // returns to state 0 instead of animating.
        if (!CityMap.instance.isInView(this.pixelX, this.areaX1, this.pixelY, this.areaY1)) {
            this.needRefresh = true;
            if (this.facing == (byte) 1) {
                this.pixelY -= this.moveStep;
            } else if (this.facing == 2) {
                this.pixelY += this.moveStep;
            } else if (this.facing == (byte) 4) {
                this.pixelX += this.moveStep;
            } else if (this.facing == (byte) 3) {
                this.pixelX -= this.moveStep;
            }
            onArrive();
            resumeMove();
            this.moving = false;
            changeState((byte) 0);
        }
        refreshFrame();
    }

    /**
     * Puts the monster in standing state 0, facing the given direction, with ticks reset and a
     * redraw requested.
     */
    @Override
    protected final void enterState(byte direction) {
        changeState((byte) 0);
        this.needRefresh = true;
        this.stateTicks = 0;
        this.moving = false;
        this.facing = direction;
        
        if (this.mainEffect.name.equals("1712/207")) 
		{
            FontHolder.getInstance(); new StringBuffer("Stand").append(this.mainEffect.getFrame()).append("/").append(this.mainEffect.getSubFrame());
            FontHolder.reset();
        }
        refreshFrame();
    }

    /**
     * Enters state 5 and clears status and buff data. It notifies the trade screen and, when the
     * world's spawnMode is 3 and spawnCount equals roleId, refreshes the mini map.
     */
    @Override
    protected final void onRecover(byte direction) {
        changeState((byte) 5);
        this.stateTicks = 0;
        this.facing = direction;
        this.elapsedTicks = 0;
        this.statusEffects = null;
        this.buffRowsSecondary = null;
        this.buffNamesSecondary = null;
        this.buffRowsPrimary = null;
        this.buffNamesPrimary = null;
        if (TradeScreen.getInstance() != null) {
            TradeScreen.getInstance().onItemUsed(this.roleId);
        }
        if (GameWorld.getInstance().spawnMode == 3 && GameWorld.getInstance().spawnCount == this.roleId) {
            MiniMapScreen.instance.refresh();
        }
        if (!this.sleeping) {
            this.sleeping = true;
        }
        // Outside the view the monster is removed at once, without the countdown.
        if (!CityMap.instance.isInView(this.pixelX, this.areaX1, this.pixelY, this.areaY1)) {
            despawn();
        }
        refreshFrame();
        // Sets the countdown for onIdle. The sum is narrowed to a byte, so it must stay below 128;
        // for example, a skill value of 10 gives totalTicks 15.
        this.totalTicks = (byte) (Actor2.calcSkillValue(this.secondEffect, 1) + DAZED_DURATION_BASE);
    }

    /**
     * With totalTicks 15, ticks 1 to 4 blink and tick 5 shows the monster. Tick 16 is the first
     * above the limit and despawns it.
     */
    @Override
    protected final void onIdle() {
        this.stateTicks++;
        this.elapsedTicks++;
        if (this.elapsedTicks < INITIAL_REFRESH_COUNTER) {
            this.initialized = !this.initialized;
        } else if (this.elapsedTicks == INITIAL_REFRESH_COUNTER) {
            this.initialized = true;
        } else {
            if (this.elapsedTicks > this.totalTicks) {
                this.needRefresh = true;
                this.initialized = false;
                despawn();
            }
        }
    }

    /**
     * Shared by the countdown, the out-of-view recovery and onTimer phase 2. It clears buffs,
     * tells the trade screen and removes the entity from GameScreen.
     */
    private void despawn() {
        this.buffRowsSecondary = null;
        this.buffNamesSecondary = null;
        this.buffRowsPrimary = null;
        this.buffNamesPrimary = null;
        if (TradeScreen.getInstance() != null) {
            TradeScreen.getInstance().onItemUsed(this.roleId);
        }
        GameScreen.getInstance();
        GameScreen.removeEntity(this);
    }

    /**
     * The argument is stored as the phase for onTimer, not as a facing. needRefresh, which
     * enterState just set, is cleared again, and state 3 replaces standing.
     */
    @Override
    protected final void onCancel(byte direction) {
        enterState(this.facing);
        this.needRefresh = false;
        changeState((byte) 3);
        this.phase = direction;
        this.stateTicks = 0;
    }

    /**
     * Acts on the phase set by onCancel; phase 0 and any value above 5 do nothing.
     */
    @Override
    protected final void onTimer() {
        // Phase 1 restores full HP and mana, drops cooldowns, effects and buffs, and stands the
        // monster back on its (dir, pose) tile.
        if (this.phase == 1) {
            this.hitPoints = this.maxHitPoints;
            this.mana = this.maxMana;
            this.skillCooldowns = null;
            this.skillActive = null;
            this.midEffectSlots = null;
            this.buffRowsSecondary = null;
            this.buffNamesSecondary = null;
            this.buffRowsPrimary = null;
            this.buffNamesPrimary = null;
            this.initialized = true;
            this.statusEffects = null;
            this.phase = 0;
            this.needRefresh = true;
            setTile(this.dir, this.pose);
            enterState(this.facing);
        } else {
            // In phase 2 the eleventh call sees stateTicks 11 and despawns.
            if (this.phase == 2) {
                this.stateTicks++;
                if (this.stateTicks > 10) 
				{
                    this.stateTicks = 0;
                    despawn();
                    this.needRefresh = true;
                    return;
                }
            } else if (this.phase != 3) {
                // Phase 4 hides the monster and then stands it. When the monster is the tracked
                // spawn (spawnMode 3), the mini map is refreshed first.
                if (this.phase == 4) {
                    if (this.initialized) {
                        if (GameWorld.getInstance().spawnMode == 3 && GameWorld.getInstance().spawnCount == this.roleId) 
						{
                            MiniMapScreen.instance.refresh();
                        }
                        this.initialized = false;
                    }
                    this.needRefresh = true;
                    enterState(this.facing);
                } else if (this.phase == 5) {
                    if (this.initialized) {
                        this.initialized = false;
                    }
                    setTile(this.moveMode, this.moveSpeed);
                    if (!this.initialized) {
                        this.initialized = true;
                    }
                    this.needRefresh = true;
                    enterState(this.facing);
                }
            } else {
                // Phase 3 only stands again.
                this.needRefresh = true;
                enterState(this.facing);
            }
        }
    }

    /**
     * a of 4 is treated as 2, and a of 5 gives 0. For b of 0 or 1 the result is 2a + b + 1,
     * otherwise 2a + b - 1; for example, a 1 with b 0 gives 3, and a 3 with b 2 gives 7.
     */
    @Override
    public final int getAttackBonus(int a, int b) {
        int n;
        if (a == 4) {
            a = 2;
        }
        if (a == 5) {
            n = 0;
        } else {
            if (b == 0 || b == 1) {
                n = (a << 1) + b + 1;
            } else {
                n = (a << 1) + b - 2 + 1;
            }
        }
        return n;
    }

    @Override
    public final void drawOverlay(Graphics g, byte mapIndex) {
        // Screen position is the world position minus the player's, so the overlay follows the
        // view.
        int drawX = this.pixelX - GameWorld.getInstance().playerX;
        int drawY = this.pixelY + this.heightOffset - GameWorld.getInstance().playerY;
        // The label is rebuilt only when the mode changes: 0 is the nickname, 1 is "LV " plus
        // attackRange, 2 is the tier name for element, 3 is the race name for critRate and 4 is no
        // label.
        if (this.lastDir != mapIndex) {
            this.lastDir = mapIndex;
            if (this.lastDir == (byte) 0) {
                this.roleName = this.nickName;
            } else if (this.lastDir == (byte) 1) {
                this.roleName = new StringBuffer("LV ").append(this.attackRange).toString();
            } else if (this.lastDir == 2) {
                this.roleName = GameConfig.tierNames[this.element];
            } else if (this.lastDir == (byte) 3) {
                this.roleName = Actor2.getRaceName(this.critRate);
            } else if (this.lastDir == 4) {
                this.roleName = null;
            }
        }
        // Mode 4 draws an HP gauge instead of text, using one colour pair when isVisible is false
        // and another when it is true.
        if (mapIndex == 4) {
            if (!this.isVisible) {
                GameScreen.getInstance();
                GameScreen.drawGauge(g, drawX + 1, drawY + 1, this.hitPoints, this.maxHitPoints, 11336135, 903503);
            } else {
                GameScreen.getInstance();
                GameScreen.drawGauge(g, drawX + 1, drawY + 1, this.hitPoints, this.maxHitPoints, 16431000, 16732931);
            }
        } else if (!this.isVisible) {
            TextPager.drawOutlineText(g, 0, 174906, this.roleName, drawX, drawY, 33);
        } else if (this.highlighted) {
            TextPager.drawOutlineText(g, 0, 16752923, this.roleName, drawX + 1, drawY + 1, 33);
        } else {
            TextPager.drawOutlineText(g, 0, 16729709, this.roleName, drawX + 1, drawY + 1, 33);
        }
        // The bubble sits one font height above the label and shows only while counter is
        // positive.
        if (this.counter > 0) {
            if (this.hasLines) {
                drawBubble(g, drawX, drawY - GameConfig.fontHeightByte, this.lines);
            } else {
                drawBubble(g, drawX, drawY - GameConfig.fontHeightByte, this.effectNames);
            }
        }
    }

    private static void drawBubble(Graphics g, int drawX, int drawY, String[] lines) {
        ListPanel.getInstance().drawList(drawX, drawY, (String[]) lines, (byte) 3);
    }

    /**
     * Ends a speech bubble from setText when nextCounter() reaches 0.
     */
    @Override
    protected final void onHit(int notification) {
        if (this.hasLines && nextCounter() == 0) {
            this.hasLines = false;
            this.lines = null;
        }
    }

    @Override
    public final void reset() {
        super.reset();
        if (!this.sleeping) {
            this.sleeping = true;
        }
    }

    /**
     * Clamps the index into SpeedTable. With 5 entries, 9 becomes 4 and -2 becomes 0; the chosen
     * delay waits for the next startMove.
     */
    @Override
    public final void onTick(byte handler) {
        if (handler >= RaceTable.SpeedTable.length) {
            handler = (byte) (RaceTable.SpeedTable.length - 1);
        } else if (handler < 0) {
            handler = 0;
        }
        this.pendingMoveDelay = RaceTable.SpeedTable[handler];
    }

    /**
     * Jumps straight to the tile without animation and recomputes the pixel position from it.
     */
    @Override
    public final void setTile(byte notification, byte y) {
        this.tileX = notification;
        this.tileY = y;
        this.pixelX = getPixelX();
        this.pixelY = getPixelY();
    }
}
