/*
 * Monster loads its sprites and size from the monster attribute table in beginLoad, then moves
 * through walk, stand, death and status-wait states through the Actor callbacks it overrides.
 * startWalk steps one tile only when TileMap opens the target cell, and finishes the step at once
 * when inView rejects the monster's box. Death runs onDie, then tickEnd on each tick until
 * ageTicks passes maxAge, while onTick stores a pendingState that tickWait later turns into a
 * respawn, a timed removal, a hide or a revive. renderAux draws a label chosen by its mode byte
 * and a bubble of lines from setText, which onAnimStep drops when nextIndex returns 0. beginLoad
 * has to run first, since startStand reads sprite.name and walking and drawing use the sizes it
 * sets.
 */
package data;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.ui.WindowPanel;
import game.ui2.GameScreen;
import game.ui2.TradeWindow;
import game3.GameConfig;
import game3.GameData;
import text.FontManager;
import text.ResourceLoader;
import text.Sprite;
import text.TextPager;

/**
 * 인게임에 로딩된 각종 몬스터 관리
 */

public final class Monster extends Actor {
    /**
     * Tile that tickWait status 1 returns the monster to after restoring hp and mp.
     */
    public byte spawnX;
    public byte spawnY;
    /**
     * Tile that tickWait status 5 moves the monster to before it stands again.
     */
    public byte reviveX;
    public byte reviveY;
    public boolean attacking;
    /**
     * When the monster is alive, this chooses between the two name colors in renderAux.
     */
    public boolean tracking;
    /**
     * Wrapped lines from setText, drawn in place of labels while hasSummon is true, and nulled
     * together with it in onAnimStep.
     */
    private String[] summonNames;
    private boolean hasSummon;
    
    public boolean called;
    /**
     * Index into GameConfig.qualityNames for label mode 2, so it must stay within that array's
     * bounds.
     */
    public byte swingCount;
    public boolean marked;
    private boolean swing;
    /**
     * Status handed to onTick and read by tickWait: 1 respawns, 2 removes after ten more ticks, 3
     * just stands, 4 hides, 5 revives, and 0 makes tickWait do nothing.
     */
    private byte pendingState;
    
    public short tickOffset; 
     
    /**
     * This 280 by 280 size is what beginLoad passes to the sized fallback load when the regular
     * sprite fails.
     */
    public Monster() {
        this.actorKind = 3;
        this.prevFacing = 4;
        this.actionQueue = new Vector(1, 1);
        this.stateDirty = true;
        this.sizeW = 280;
        this.sizeH = 280;
    }
    
    public final void beginLoad(int id, short iconType) {
        this.roleId = id;
        this.picId = iconType;
        this.animId = iconType;
        this.resDir = "orge";
        this.resPack = 3;
        // Attribute 3 gives the width factor and attribute 5 the level tick, and both go through
        // clampOdd before use.
        this.prevState = Actor.clampOdd((byte) ResourceLoader.monsterAttribute(iconType, 3));
        this.levelTick = Actor.clampOdd((byte) ResourceLoader.monsterAttribute(iconType, 5));
        // The width is the factor times 16 pixels, so 3 gives 48. startWalk and onDie pass it to
        // inView as the box width.
        this.rangeMaxX = (short) (this.prevState << 4);
        // Attribute 4 is the box height used by inView, and when negated it becomes the label
        // offset.
        this.rangeH = ResourceLoader.monsterAttribute(iconType, 4);
        this.sprite = ResourceLoader.loadSprite(3, skillKey(this.picId), String.valueOf(this.picId),
        		String.valueOf(this.animId), this.resDir, false, false);
        // If the sprite lacks either its data or its image, a second, sized load is made, keyed by
        // roleId and picId, and loadRequested records that the fallback was used.
        if (this.sprite.getData() == null || this.sprite.getImage() == null) {
            this.loadRequested = true;
            this.sprite = ResourceLoader.loadSpriteSized(this.resPack,
                    			ResourceLoader.makeKey(String.valueOf(this.roleId), String.valueOf(this.picId)),
                    			String.valueOf(this.sizeH), String.valueOf(this.sizeW), this.resDir);
        }

        // The shared death sprite starts at sequence 0, and onDie measures it to decide how long
        // the corpse stays.
        this.sprite2 = ResourceLoader.loadSpriteSized(3, fullKey("deadman"), "deadman", "deadman", "ingame");
        this.sprite2.setSequence(0);

        this.sprite3 = GameData.getInstance().chatMenu;
        this.spriteOffset = (byte) Actor.levelFromDist(this.levelTick);
        this.stepOffset = 0;
        // renderAux adds this offset to pixelY, so labels sit rangeH pixels above the base point.
        // For example, a height of 60 and a pixelY of 200 put the label at 140 before the camera
        // offset is applied.
        this.barOffsetY = (short) (-this.rangeH);
        this.setStateSimple((byte) -1, this.facing);
        this.updateTick(0);
    }

    /**
     * These lines replace labels in the bubble until the animation returns to frame 0. The
     * bubble shows only while idleTick is above 0.
     */
    public final void setText(String t) {
        // Lines wrap at half the screen width. Resetting idleTick to 0 hides the bubble until
        // idleTick rises again.
        this.summonNames = TextPager.wrapText(t, GameConfig.screenWidth / 2);
        this.hasSummon = true;
        this.idleTick = 0;
    }
    
    /**
     * Facing 1 is up, 2 down, 3 left and 4 right. The tile step is taken only when getGrid allows
     * the target cell, and moved marks that it was taken. A pending speed applies once, then is
     * cleared.
     */
    @Override
    protected final void startWalk(byte direction) {
        // Each walk starts a fresh 16-pixel step with moved false, so a blocked direction changes
        // the facing and state but not the tile.
        this.moved = false;
        this.facing = direction;
        this.setState((byte) 1);
        this.stepCount = 0;
        this.moveRemain = 16;
        if (this.nextFacing != 0) {
            this.prevFacing = this.nextFacing;
            this.nextFacing = 0;
        }
        // Each branch checks the one neighbouring cell in its direction and nudges by one tile if
        // it is open. Any other facing value moves nothing.
        if (this.facing == (byte) 1) {
            if (TileMap.instance.isOpen(this.tileX, this.tileY - 1)) {
                this.nudge(0, -1);
                this.moved = true;
            }
        } else if (this.facing == (byte) 2) {
            if (TileMap.instance.isOpen(this.tileX, this.tileY + 1)) {
                this.nudge(0, 1);
                this.moved = true;
            }
        } else if (this.facing == (byte) 3) {
            if (TileMap.instance.isOpen(this.tileX - 1, this.tileY)) {
                this.nudge(-1, 0);
                this.moved = true;
            }
        } else if (this.facing == 4 && TileMap.instance.isOpen(this.tileX + 1, this.tileY)) {
            this.nudge(1, 0);
            this.moved = true;
        }
        // When inView rejects the box, the step is completed at once instead of animating: the
        // remaining 16 pixels are added in the facing direction, the move is ended and the state
        // returns to 0. For example, facing 4 with a step taken adds 16 to pixelX.
        if (!TileMap.instance.inView(this.pixelX, this.rangeMaxX, this.pixelY, this.rangeH)) {
            this.stateDirty = true;
            
            if (this.moved && this.facing == (byte) 1) {
                this.pixelY -= this.moveRemain;
            } else if (this.moved && this.facing == (byte) 2) {
                this.pixelY += this.moveRemain;
            } else if (this.moved && this.facing == 4) {
                this.pixelX += this.moveRemain;
            } else if (this.moved && this.facing == 3) {
                this.pixelX -= this.moveRemain;
            }
            this.onMoveEnd();
            this.stopMove();
            // moved is cleared only after onMoveEnd and stopMove have run.
            this.moved = false;
            this.setState((byte) 0);
        }
        this.refreshAnim();
    }

    @Override
    protected final void startStand(byte facing) {
        this.setState((byte) 0);
        this.stateDirty = true;
        this.stepCount = 0;
        this.moved = false;
        this.facing = facing;
        
        if (this.sprite.name.equals("1712/207")) {
        	FontManager.getInstance();
        	new StringBuffer("Stand").append(this.sprite.getSequence())
        	.append("/").append(this.sprite.getFrameIndex());
        	FontManager.release();
        }
        
        this.refreshAnim();
    }

    @Override
    protected final void onDie(byte direction) {
        this.setState((byte) 5);
        this.stepCount = 0;
        this.facing = direction;
        this.ageTicks = 0;
        this.statusList = null;
        this.debuffStats = null;
        this.debuffNames = null;
        this.buffStats = null;
        this.buffNames = null;
        // The trade window is told about the loss, keyed by roleId, but only when one exists.
        if (TradeWindow.getInstance() != null) {
        	TradeWindow.getInstance().onItemGone(roleId);
        }
        
        // Drops the hero's selection when schedule byte 3 points at this monster's roleId.
        if (GameData.getInstance().scheduleByte == 3 && GameData.getInstance().scheduleIndex == roleId) {
            Hero.instance.clearSelection();
        }
        
        if (!swing) {
        	swing = true;
        }
        
        // If inView rejects the monster's box, it is removed right away instead of waiting for
        // tickEnd.
        if (!TileMap.instance.inView(this.pixelX, this.rangeMaxX, this.pixelY, this.rangeH)) {
            this.removeFromWorld();
        }
        
        this.refreshAnim();
        // Death animation frames plus 5 ticks. For example, 8 frames give 13, so tickEnd removes
        // the monster on tick 14.
        this.maxAge = (byte) (Actor.skillPower(this.sprite2, 1) + 5);
    }

    @Override
    protected final void tickEnd() {
        // Ticks 1 to 4 toggle visibility as a blink, and tick 5 leaves the monster shown. Nothing
        // changes after that until ageTicks passes maxAge.
        this.stepCount++;
        this.ageTicks++;
        if (this.ageTicks < 5) {
            this.ready = !this.ready;
            return;
        } 
        if (this.ageTicks == 5) {
            this.ready = true;
            return;
        } 
        if (this.ageTicks > this.maxAge) {
            this.stateDirty = true;
            this.ready = false;
            this.removeFromWorld();
        }
    }
    
    /**
     * Shared removal path for onDie, tickEnd and tickWait status 2. It clears the buff lists,
     * notifies the trade window and takes the monster off GameScreen, but it leaves statusList as
     * it is.
     */
    private void removeFromWorld() {
        this.debuffStats = null;
        this.debuffNames = null;
        this.buffStats = null;
        this.buffNames = null;
        if (TradeWindow.getInstance() != null) {
        	TradeWindow.getInstance().onItemGone(roleId);
        }
        GameScreen.removeObjectJ(this);
    }
    
    /**
     * Stands first, then holds state 3 with the requested status for tickWait. stateDirty stays
     * false until tickWait finishes.
     */
    @Override
    protected final void onTick(byte status) {
        this.startStand(this.facing);
        this.stateDirty = false;
        this.setState((byte) 3);
        this.pendingState = status;
        // stepCount restarts at 0, so the status 2 countdown in tickWait is measured from this
        // call.
        this.stepCount = 0;
    }

    @Override
    protected final void tickWait() {
        // Status 1 is a full respawn: hp and mp return to their maximums, every effect, buff and
        // status list is dropped, and the monster stands on its spawn tile.
        if (this.pendingState == (byte) 1) {
            this.hp = this.hpMax;
            this.mp = this.mpMax;
            this.effectCooldown = null;
            this.effectCoolFlag = null;
            this.effectSlot2 = null;
            this.debuffStats = null;
            this.debuffNames = null;
            this.buffStats = null;
            this.buffNames = null;
            this.ready = true;
            this.statusList = null;
            // With pendingState back at 0, any further tickWait call returns without changes.
            this.pendingState = 0;
            this.stateDirty = true;
            this.relocate(this.spawnX, this.spawnY);
            this.startStand(this.facing);
            return;
        }
        if (this.pendingState == (byte) 2) {       
            // Calls are counted from the 0 that onTick set, so removal happens on the 11th call,
            // when stepCount reaches 11.
            this.stepCount++;
            if (this.stepCount > 10) {
                this.stepCount = 0;
                this.removeFromWorld();
                this.stateDirty = true;
                return;
            }
        } else {
            // Status 3 skips straight to the stand at the end.
            if (this.pendingState != 3) {
                if (this.pendingState == 4) {
                    // Status 4 hides the monster by clearing ready. The check on the hero's
                    // selection runs only if the monster was still ready.
                    if (this.ready) {
                        if (GameData.getInstance().scheduleByte == 3 && GameData.getInstance().scheduleIndex == roleId) {
                            Hero.instance.clearSelection();
                        }
                        this.ready = false;
                    }
                    this.stateDirty = true;
                    this.startStand(this.facing);
                    return;
                }
                if (this.pendingState != 5) {
                    return;
                }
                if (this.ready) {
                    this.ready = false;
                }
                // Status 5 moves to the revive tile and then falls through to the stand below.
                this.relocate(this.reviveX, this.reviveY);
                // Status 5 always ends with ready set to true.
                if (!this.ready) {
                    this.ready = true;
                }
            }
            this.stateDirty = true;
            this.startStand(this.facing);
        }
    }

    /**
     * Maps an action and an attack index to an animation number. Action 4 counts as 2, and action
     * 5 always gives 0. Attack indexes 0 and 1 add 1 or 2, and higher indexes are shifted down by
     * 2 first. For example, action 1 with attack 3 gives 2 + 1 + 1 = 4, and action 4 with attack 0
     * gives 5.
     */
    @Override
    public final int attackValue(int actionID, int attackID) {
        int xx = 0;
        if (actionID == 4) {
            actionID = 2;
        }
        if (actionID == 5) {
            xx = 0;
        } else if (attackID == 0 || attackID == 1) {
            xx = actionID * 2 + attackID + 1;
        } else {
            xx = actionID * 2 + (attackID - 2) + 1;
        }
        return xx;
    }
    
    @Override
    public final void renderAux(Graphics gc, byte attackID) {
        // The label base on screen is the world position minus the camera offset, raised by
        // barOffsetY.
        int drawX = this.pixelX - GameData.getInstance().screenX;
        int drawY = this.pixelY + this.barOffsetY - GameData.getInstance().screenY;
        // animIndex caches the last mode, so name is rebuilt only when the mode changes. A new
        // level or nick appears only after the next mode switch.
        if (this.animIndex != attackID) {
            this.animIndex = attackID;
            switch (attackID) {
                case 0:
                    this.name = this.nick;
                    break;
                case 1:
                    this.name = new StringBuffer("LV ").append(this.level).toString();
                    break;
                case 2:
                    this.name = GameConfig.qualityNames[this.swingCount];
                    break;
                case 3:
                    this.name = Actor.statusName(this.dirCount);
                    break;
                case 4:
                    this.name = null;
                    break;
                default:
                    break;
            }
        }

        // Mode 4 draws an hp bar instead of text, with its color pair chosen by alive.
        if (attackID == 4) {
            if (!alive) {
                GameScreen.getInstance().drawLoader(gc, drawX + 1, drawY + 1, this.hp, this.hpMax, 
                		11336135, 903503);
            } else {
                GameScreen.getInstance().drawLoader(gc, drawX + 1, drawY + 1, this.hp, this.hpMax, 
                		16431000, 16732931);
            }
        } else {
            // Text is drawn bottom-centred. For alive monsters it is shifted one pixel and its
            // color is chosen by tracking.
            if (!alive) {
                TextPager.drawOutlinedText(gc, 0, 174906, this.name, drawX, drawY, Graphics.BOTTOM
                        | Graphics.HCENTER);
            } else {
                if (tracking) {
                    TextPager.drawOutlinedText(gc, 0, 16752923, this.name, drawX + 1, drawY + 1, Graphics.BOTTOM
                            | Graphics.HCENTER);
                } else {
                    TextPager.drawOutlinedText(gc, 0, 16729709, this.name, drawX + 1, drawY + 1, Graphics.BOTTOM
                            | Graphics.HCENTER);
                }        
            }
        }

        if (this.idleTick > 0) {
            // Summon lines take priority over labels.
            if (this.hasSummon) {
                drawDescription(gc, drawX, drawY - GameConfig.fontSize, this.summonNames);
                return;
            }
            drawDescription(gc, drawX, drawY - GameConfig.fontSize, this.labels);
        }
    }
    
    /**
     * Every bubble is drawn through WindowPanel's option list at the given point with style byte
     * 3.
     */
    private static void drawDescription(Graphics gc, int focusX, int focusY,
            String[] str) {
        WindowPanel.getInstance().drawOptionList(focusX, focusY, str, (byte) 3);
    }
    
    @Override
    protected final void onAnimStep(int frame) {
        if (this.hasSummon && this.nextIndex() == 0) {
            this.hasSummon = false;
            this.summonNames = null;
        }
    }

    @Override
    public final void resetSkills() {
        super.resetSkills();
        if (!swing) {
            swing = true;
        }
    }

    @Override
    public final void onEvent(byte mode) {
        // Clamps out-of-range levels. For example, -3 becomes 0, and 9 with five levels becomes 4.
        // The speed is applied on the next startWalk.
        if (mode >= Tables.levels.length) {
            mode = (byte) (Tables.levels.length - 1);
        } else if (mode < 0) {
            mode = 0;
        }
        this.nextFacing = Tables.levels[mode];
    }

    @Override
    public final void relocate(byte x, byte y) {
    	this.tileX = x;
    	this.tileY = y;
    	this.pixelX = pixelXCalc();
	    this.pixelY = pixelYCalc();
    }

    public Sprite emote;
    public Sprite speechBubble;
    public Sprite titleSprite;
    public boolean moving;
}
