/*
 * Pet places a small actor that draws a shadow frame from the shared chatMenu sprite and its own
 * sprite from pack 4, keyed by owner id and pet id. moveToward follows the hero: beyond three
 * tiles it asks PathFinder for a route and queues walk steps, or jumps onto the hero's tile when
 * no usable route comes back. tickOffset2 holds the mode given to createSpritePet, which hides the
 * sprite at 0 and shapes attackValue.
 */
package data;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import game3.GameData;
import text.FontManager;
import text.PathFinder;
import text.ResourceLoader;

/**
 * 기능 : 캐릭주위에 등극하며 캐릭터와 움직임을 동일하게 따라 함
 */

public final class Pet extends Actor {
	/**
	 * Mode from createSpritePet. A value of 0 hides the sprite and makes attackValue return 0, and
	 * any value other than 2 turns action 2 into -1.
	 */
	public short tickOffset2; 
	
	public final void initAt(byte xpos, byte ypos) {
		this.tileX = xpos;
	    this.tileY = ypos;
	    this.pixelX = pixelXCalc();
	    this.pixelY = pixelYCalc();
		this.actorKind = 4;
		this.facing = 2;
		this.actionQueue = new Vector(1, 1);
		this.stateDirty = true;
	}
	
	/**
	 * The sprite key joins npcK and npcID as "npcK/npcID" together with the stand id. Width and
	 * level tick are fixed at 2 rather than read from a table.
	 */
	public final void createSpritePet(int npcID, short stand, short walk, int npcK, short mode) {
		this.roleId = npcID;
		this.picId = stand;
		this.animId = walk;
		this.prevState = 2;
		this.levelTick = 2;
		String strA = new StringBuffer().append(npcK).append("/").append(this.roleId).toString();
		this.sprite = ResourceLoader.loadSprite(4, ResourceLoader.makeKey(strA, String.valueOf(stand)), 
				String.valueOf(stand), String.valueOf(this.animId), "pet", false, false);
		this.spriteOffset = (byte) Actor.levelFromDist(this.levelTick);
		this.sprite3 = GameData.getInstance().chatMenu;
		this.animState = 0;
		this.tickOffset2 = mode;
		this.setStateSimple((byte) -1, this.facing);
		this.updateTick(0);
	}
	
	@Override
	public final void onTick(byte status) {
		this.facing = 2;
		this.stepCount = 0;
		this.ageTicks = 0;
		this.moved = false;
		this.setState((byte) 3);
		this.refreshAnim();
	}

	@Override
	public final void tickWait() {
		this.stepCount++;
	}

	@Override
	public final void onStep(byte dir) {
		this.setState((byte) 2);
		this.facing = 2;
	}
	
	public final void run() {
        this.startStand(this.facing);
    }

	@Override
	public final void tickIdle() {
		// ageTicks is reset right after the increment, so it stays 0 across idle ticks.
		this.ageTicks++;
		this.ageTicks = 0;
		this.startStand(this.facing);
	}	

	@Override
	public final void updateStates() {
		this.updateSkillHits();
		// The sprite advances only when it is set, animState is not -1 and the state is not 5.
		if (this.sprite != null && this.animState != -1 && this.stateId != 5) {
			this.sprite.advance();
		}
	}

	@Override
	public final int attackValue(int actionID, int attackID) {
		// For example, mode 1 with action 1 and attack 3 gives 7, while action 2 gives -1 unless
		// the mode is 2.
		if (tickOffset2 != 2 && actionID == 2) {
			FontManager.getInstance();
			FontManager.release();
			return -1;
		}
		if (tickOffset2 == 0) {
			return 0;
		}
		return actionID * 4 + attackID;
	}

	@Override
	public final void render(Graphics gc) {
		this.renderAt(gc, this.pixelX - GameData.getInstance().screenX, 
				this.pixelY - GameData.getInstance().screenY);
	}

	@Override
	public final void renderAt(Graphics gc, int focusX, int focusY) {
		if (this.sprite3 != null && this.spriteOffset != -1) {
			this.sprite3.drawFrame(gc, this.spriteOffset, 0, focusX, focusY);
		}
		if (this.sprite != null && this.tickOffset2 != 0) {
			this.sprite.draw(gc, focusX, focusY);
		}
	}

	@Override
	public final void moveToward(byte heroX, byte heroY, byte dir) {
		// Distance is Manhattan. A pet at (5,5) is 4 from a hero at (7,7), which starts a path
		// search, but 2 from (6,6), which does not. A path of length 0 or 1 puts the pet on the
		// hero's tile. Otherwise every entry except the last goes to setStateSimple with state 1.
		if (Math.abs(this.tileX - heroX) + Math.abs(this.tileY - heroY) > 3) {
			this.nextFacing = dir;
			PathFinder ai = new PathFinder(this.tileX, this.tileY, heroX, heroY, (byte) 4, (byte) 1);
			byte[] path = ai.findPath();
			if (path == null || path.length <= 1) {
				this.relocate(heroX, heroY);
				return;
			}
		
			for (int i = 0; i < path.length - 1; i++) {
				this.setStateSimple((byte) 1, path[i]);
			}
		}
	}
	
	@Override
	public final void relocate(byte x, byte y) {
		this.tileX = x;
	    this.tileY = y;
	    this.pixelX = pixelXCalc();
	    this.pixelY = pixelYCalc();
	}
	
}
