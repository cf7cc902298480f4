package data;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.ui.WindowFrame;
import game.ui2.GameScreen;
import game.ui2.TradeWindow;
import game3.GameConfig;
import game3.GameData;
import quest.QuestGuide;
import text.Debug;
import text.ResourceLoader;
import text.TextPager;

/**
 * 인게임에 로딩된 각종 몬스터 관리
 */

public final class Monster extends Actor {
    public byte spawnX;
    public byte spawnY;
    public byte reviveX;
    public byte reviveY;
    public boolean attacking;
    public boolean tracking;
    private String[] summonNames;
    private boolean hasSummon;
    
    public boolean called;
    public byte swingCount;
    public boolean marked;
    private boolean swing;
    private byte pendingState;
    
    public short tickOffset; 
     
    /**
     * Default ids 280 are loaded when beginLoad cannot load the monster's own sprite.
     */
    public Monster() {
        this.status = 3;
        this.speed = 4;
        this.moves = new Vector(1, 1);
        this.runner = true;
        this.defaultStandId = 280;
        this.defaultWalkId = 280;
    }
    
    /**
     * Uses the same fallback as Npc.createSprite: on a missing image or data, the default sprite
     * is loaded and zoom is set. The death sprite is always loaded.
     */
    public final void beginLoad(int id, short iconType) {
        this.id = id;
        this.standId = iconType;
        this.walkId = iconType;
        this.fileName1 = "orge";
        this.packID = 3;
        this.size = Actor.toTileSize((byte) ResourceLoader.monsterAttribute(iconType, 3));
        this.count = Actor.toTileSize((byte) ResourceLoader.monsterAttribute(iconType, 5));
        this.width = (short) (this.size << 4);
        this.height = ResourceLoader.monsterAttribute(iconType, 4);
        this.sprite = ResourceLoader.loadSprite(3, spriteKey(this.standId), String.valueOf(this.standId),
        		String.valueOf(this.walkId), this.fileName1, false, false);
        if (this.sprite.getData() == null || this.sprite.getImage() == null) {
            this.zoom = true;
            this.sprite = ResourceLoader.loadSpriteSized(this.packID,
                    			ResourceLoader.makeKey(String.valueOf(this.id), String.valueOf(this.standId)),
                    			String.valueOf(this.defaultWalkId), String.valueOf(this.defaultStandId), this.fileName1);
        }

        this.deathSprite = ResourceLoader.loadSpriteSized(3, resourceKey("deadman"), "deadman", "deadman", "ingame");
        this.deathSprite.setSequence(0);

        this.shadow = GameData.getInstance().itWindow;
        this.offset1 = (byte) Actor.shadowIndex(this.count);
        this.offsetX = 0;
        this.offsetY = (short) (-this.height);
        this.queueAction((byte) -1, this.facing);
        this.resetFrame(0);
    }

    /**
     * These lines replace dialogLines in the bubble until the animation returns to frame 0. The
     * bubble shows only while bubbleTime is above 0.
     */
    public final void setText(String t) {
        this.summonNames = TextPager.wrapText(t, GameConfig.screenWidth / 2);
        this.hasSummon = true;
        this.bubbleTime = 0;
    }
    
    /**
     * Facing 1 is up, 2 down, 3 left and 4 right. The tile step is taken only when getGrid allows
     * the target cell, and moveFin marks that it was taken. A pending speed applies once, then is
     * cleared.
     */
    @Override
    protected final void moveTo(byte direction) {
        this.moveFin = false;
        this.facing = direction;
        this.setState((byte) 1);
        this.reloadTime = 0;
        this.stepSize = 16;
        if (this.pendingSpeed != 0) {
            this.speed = this.pendingSpeed;
            this.pendingSpeed = 0;
        }
        if (this.facing == (byte) 1) {
            if (TileMap.instance.getGrid(this.moveTargetX, this.moveTargetY - 1)) {
                this.stepBy(0, -1);
                this.moveFin = true;
            }
        } else if (this.facing == (byte) 2) {
            if (TileMap.instance.getGrid(this.moveTargetX, this.moveTargetY + 1)) {
                this.stepBy(0, 1);
                this.moveFin = true;
            }
        } else if (this.facing == (byte) 3) {
            if (TileMap.instance.getGrid(this.moveTargetX - 1, this.moveTargetY)) {
                this.stepBy(-1, 0);
                this.moveFin = true;
            }
        } else if (this.facing == 4 && TileMap.instance.getGrid(this.moveTargetX + 1, this.moveTargetY)) {
            this.stepBy(1, 0);
            this.moveFin = true;
        }
        // When aimPos is false, the step is finished at once instead of animated: a full 16 px
        // jump, a snap to the tile, and back to standing.
        if (!TileMap.instance.aimPos(this.pixelX, this.width, this.pixelY, this.height)) {
            this.runner = true;
            
            if (this.facing == (byte) 1) {
                this.pixelY -= this.stepSize;
            } else if (this.facing == (byte) 2) {
                this.pixelY += this.stepSize;
            } else if (this.facing == 4) {
                this.pixelX += this.stepSize;
            } else if (this.facing == 3) {
                this.pixelX -= this.stepSize;
            }
            this.onMoveEnd();
            this.snapToTile();
            this.moveFin = false;
            this.setState((byte) 0);
        }
        this.updateAnimAccelCore();
    }

    @Override
    protected final void stand(byte facing) {
        this.setState((byte) 0);
        this.runner = true;
        this.reloadTime = 0;
        this.moveFin = false;
        this.facing = facing;
        
        if (this.sprite.name.equals("1712/207")) {
        	Debug.begin();
        	new StringBuffer("Stand").append(this.sprite.getSequence())
        	.append("/").append(this.sprite.getFrameIndex());
        	Debug.end();
        }
        
        this.updateAnimAccelCore();
    }

    /**
     * Clears targets and notifies the trade window and the quest guide (index 3 with this id).
     * When aimPos is false, the monster is removed immediately.
     */
    @Override
    protected final void setDeadStatus(byte direction) {
        this.setState((byte) 5);
        this.reloadTime = 0;
        this.facing = direction;
        this.tickCounter = 0;
        this.currentSkill = null;
        this.chaseTarget = null;
        this.chasePath = null;
        this.attackTarget = null;
        this.attackPath = null;
        if (TradeWindow.getInstance() != null) {
        	TradeWindow.getInstance().onItemGone(id);
        }
        
        if (GameData.getInstance().index == 3 && GameData.getInstance().index2 == id) {
            QuestGuide.refresh();
        }
        
        if (!swing) {
        	swing = true;
        }
        
        if (!TileMap.instance.aimPos(this.pixelX, this.width, this.pixelY, this.height)) {
            this.del();
        }
        
        this.updateAnimAccelCore();
        // Death animation frames plus 5 ticks. For example, 8 frames give 13, so update2 removes
        // the monster on tick 14.
        this.deathDuration = (byte) (Actor.frameCount(this.deathSprite, 1) + 5);
    }

    @Override
    protected final void update2() {
        // Ticks 1 to 4 toggle visibility as a blink, and tick 5 leaves the monster shown. Nothing
        // changes after that until tickCounter passes deathDuration.
        this.reloadTime++;
        this.tickCounter++;
        if (this.tickCounter < 5) {
            this.complete = !this.complete;
            return;
        } 
        if (this.tickCounter == 5) {
            this.complete = true;
            return;
        } 
        if (this.tickCounter > this.deathDuration) {
            this.runner = true;
            this.complete = false;
            this.del();
        }
    }
    
    private void del() {
        this.chaseTarget = null;
        this.chasePath = null;
        this.attackTarget = null;
        this.attackPath = null;
        if (TradeWindow.getInstance() != null) {
        	TradeWindow.getInstance().onItemGone(id);
        }
        GameScreen.getInstance().removeObject(this);
    }
    
    /**
     * Stands first, then holds state 3 with the requested status for setStatusDyn. runner stays
     * false until setStatusDyn finishes.
     */
    @Override
    protected final void setPosCore(byte status) {
        this.stand(this.facing);
        this.runner = false;
        this.setState((byte) 3);
        this.pendingState = status;
        this.reloadTime = 0;
    }

    /**
     * Status 1 respawns at spawnX/spawnY with full hp and mp. Status 2 removes the monster after
     * 11 calls. Status 3 just stands, 4 hides it once and refreshes the quest guide, and 5 moves
     * it to the revive point. Any other value leaves it in state 3. Only status 1 clears
     * pendingState.
     */
    @Override
    protected final void setStatusDyn() {
        if (this.pendingState == (byte) 1) {
            this.hp = this.maxHp;
            this.mp = this.maxMp;
            this.skillEffect = null;
            this.hitEffect = null;
            this.damageText = null;
            this.chaseTarget = null;
            this.chasePath = null;
            this.attackTarget = null;
            this.attackPath = null;
            this.complete = true;
            this.currentSkill = null;
            this.pendingState = 0;
            this.runner = true;
            this.relocate(this.spawnX, this.spawnY);
            this.stand(this.facing);
            return;
        }
        if (this.pendingState == (byte) 2) {       
            this.reloadTime++;
            if (this.reloadTime > 10) {
                this.reloadTime = 0;
                this.del();
                this.runner = true;
                return;
            }
        } else {
            if (this.pendingState != 3) {
                if (this.pendingState == 4) {
                    if (this.complete) {
                        if (GameData.getInstance().index == 3 && GameData.getInstance().index2 == id) {
                            QuestGuide.refresh();
                        }
                        this.complete = false;
                    }
                    this.runner = true;
                    this.stand(this.facing);
                    return;
                }
                if (this.pendingState != 5) {
                    return;
                }
                if (this.complete) {
                    this.complete = false;
                }
                this.relocate(this.reviveX, this.reviveY);
                // Status 5 always ends with complete set to true.
                if (!this.complete) {
                    this.complete = true;
                }
            }
            this.runner = true;
            this.stand(this.facing);
        }
    }

    @Override
    public final int getType(int actionID, int attackID) {
        int xx = 0;
        // Action 4 reuses the action 2 frames, and action 5 always uses 0. Attack ids 2 and 3
        // share the slots of 0 and 1. For example, action 3 with attack 3 gives 3*2+1+1 = 8.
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
    public final void paintTxt(Graphics gc, byte attackID) {
        int drawX = this.pixelX - GameData.getInstance().screenX;
        int drawY = this.pixelY + this.offsetY - GameData.getInstance().screenY;
        // The label is rebuilt only when the mode changes. Mode 4 draws an hp bar instead of text.
        if (this.labelMode != attackID) {
            this.labelMode = attackID;
            switch (attackID) {
                case 0:
                    this.labelText = this.name;
                    break;
                case 1:
                    this.labelText = new StringBuffer("LV ").append(this.level).toString();
                    break;
                case 2:
                    // swingCount must be a valid index into kindNames.
                    this.labelText = GameConfig.kindNames[this.swingCount];
                    break;
                case 3:
                    this.labelText = Actor.statusText(this.statusCode);
                    break;
                case 4:
                    this.labelText = null;
                    break;
                default:
                    break;
            }
        }

        if (attackID == 4) {
            if (!getAttacked) {
                GameScreen.getInstance().drawLoader(gc, drawX + 1, drawY + 1, this.hp, this.maxHp, 
                		11336135, 903503);
            } else {
                GameScreen.getInstance().drawLoader(gc, drawX + 1, drawY + 1, this.hp, this.maxHp, 
                		16431000, 16732931);
            }
        } else {
            if (!getAttacked) {
                TextPager.drawText(gc, 0, 174906, this.labelText, drawX, drawY, Graphics.BOTTOM
                        | Graphics.HCENTER);
            } else {
                // Attacked monsters are drawn 1 px offset, with a separate colour while tracking.
                if (tracking) {
                    TextPager.drawText(gc, 0, 16752923, this.labelText, drawX + 1, drawY + 1, Graphics.BOTTOM
                            | Graphics.HCENTER);
                } else {
                    TextPager.drawText(gc, 0, 16729709, this.labelText, drawX + 1, drawY + 1, Graphics.BOTTOM
                            | Graphics.HCENTER);
                }        
            }
        }

        if (this.bubbleTime > 0) {
            // Summon lines take priority over dialogLines.
            if (this.hasSummon) {
                drawDescription(gc, drawX, drawY - GameConfig.lineHeight, this.summonNames);
                return;
            }
            drawDescription(gc, drawX, drawY - GameConfig.lineHeight, this.dialogLines);
        }
    }
    
    private static void drawDescription(Graphics gc, int focusX, int focusY,
            String[] str) {
        WindowFrame.getInstance().drawOptionList(focusX, focusY, str, (byte) 3);
    }
    
    @Override
    protected final void updateTarget(int frame) {
        if (this.hasSummon && this.getFrameIndex() == 0) {
            this.hasSummon = false;
            this.summonNames = null;
        }
    }

    @Override
    public final void releaseResources() {
        super.releaseResources();
        if (!swing) {
            swing = true;
        }
    }

    @Override
    public final void setSpeedLevel(byte mode) {
        // Clamps out-of-range levels. For example, -3 becomes 0, and 9 with five levels becomes 4.
        // The speed is applied on the next moveTo.
        if (mode >= SpeedTable.levels.length) {
            mode = (byte) (SpeedTable.levels.length - 1);
        } else if (mode < 0) {
            mode = 0;
        }
        this.pendingSpeed = SpeedTable.levels[mode];
    }

    @Override
    public final void relocate(byte x, byte y) {
    	// Only moves the tile and pixel position. Unlike Npc, there is no registry or object grid
    	// bookkeeping.
    	this.moveTargetX = x;
    	this.moveTargetY = y;
    	this.pixelX = centerX();
	    this.pixelY = baseY();
    }
}
