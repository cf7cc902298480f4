package data;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import game3.GameData;
import text.Debug;
import text.PathFinder;
import text.ResourceLoader;

/**
 * 기능 : 캐릭주위에 등극하며 캐릭터와 움직임을 동일하게 따라 함
 */

public final class Pet extends Actor {
	public short tickOffset2; 
	
	/**
	 * Sets the tile and pixel position before createSpritePet and marks status 4.
	 */
	public final void initAt(byte xpos, byte ypos) {
		this.moveTargetX = xpos;
	    this.moveTargetY = ypos;
	    this.pixelX = centerX();
	    this.pixelY = baseY();
		this.status = 4;
		this.facing = 2;
		this.moves = new Vector(1, 1);
		this.runner = true;
	}
	
	/**
	 * Size and count are fixed at 2. The sprite key is npcK/id under pack 4.
	 */
	public final void createSpritePet(int npcID, short stand, short walk, int npcK, short mode) {
		this.id = npcID;
		this.standId = stand;
		this.walkId = walk;
		this.size = 2;
		this.count = 2;
		String strA = new StringBuffer().append(npcK).append("/").append(this.id).toString();
		this.sprite = ResourceLoader.loadSprite(4, ResourceLoader.makeKey(strA, String.valueOf(stand)), 
				String.valueOf(stand), String.valueOf(this.walkId), "pet", false, false);
		this.offset1 = (byte) Actor.shadowIndex(this.count);
		this.shadow = GameData.getInstance().itWindow;
		this.spriteState = 0;
		this.tickOffset2 = mode;
		this.queueAction((byte) -1, this.facing);
		this.resetFrame(0);
	}
	
	@Override
	public final void setPosCore(byte status) {
		this.facing = 2;
		this.reloadTime = 0;
		this.tickCounter = 0;
		this.moveFin = false;
		this.setState((byte) 3);
		this.updateAnimAccelCore();
	}

	@Override
	public final void setStatusDyn() {
		this.reloadTime++;
	}

	@Override
	public final void runOnce(byte dir) {
		this.setState((byte) 2);
		this.facing = 2;
	}
	
	public final void run() {
        this.stand(this.facing);
    }

	@Override
	public final void run2() {
		this.tickCounter++;
		this.tickCounter = 0;
		this.stand(this.facing);
	}	

	@Override
	public final void updateStates() {
		this.checkEffectTimer();
		// The sprite does not advance while action is 5.
		if (this.sprite != null && this.spriteState != -1 && this.action != 5) {
			this.sprite.advance();
		}
	}

	@Override
	public final int getType(int actionID, int attackID) {
		// Action 2 exists only in mode 2 and returns -1 otherwise. Mode 0 always uses 0. Other
		// modes use action*4+attack, so action 1 with attack 2 gives 6.
		if (tickOffset2 != 2 && actionID == 2) {
			Debug.begin();
			Debug.end();
			return -1;
		}
		if (tickOffset2 == 0) {
			return 0;
		}
		return actionID * 4 + attackID;
	}

	@Override
	public final void render(Graphics gc) {
		this.render(gc, this.pixelX - GameData.getInstance().screenX, 
				this.pixelY - GameData.getInstance().screenY);
	}

	@Override
	public final void render(Graphics gc, int focusX, int focusY) {
		if (this.shadow != null && this.offset1 != -1) {
			this.shadow.drawFrame(gc, this.offset1, 0, focusX, focusY);
		}
		// In mode 0 only the shadow is drawn.
		if (this.sprite != null && this.tickOffset2 != 0) {
			this.sprite.draw(gc, focusX, focusY);
		}
	}

	@Override
	public final void moveToward(byte heroX, byte heroY, byte dir) {
		// The pet follows only beyond a Manhattan distance of 3, e.g. 2+2 = 4. With no usable
		// path, it jumps onto the hero's tile.
		if (Math.abs(this.moveTargetX - heroX) + Math.abs(this.moveTargetY - heroY) > 3) {
			this.pendingSpeed = dir;
			PathFinder ai = new PathFinder(this.moveTargetX, this.moveTargetY, heroX, heroY, (byte) 4, (byte) 1);
			byte[] path = ai.findPath();
			if (path == null || path.length <= 1) {
				this.relocate(heroX, heroY);
				return;
			}
		
			// The last path entry is not queued, so the pet stops one step short of the hero.
			for (int i = 0; i < path.length - 1; i++) {
				this.queueAction((byte) 1, path[i]);
			}
		}
	}
	
	@Override
	public final void relocate(byte x, byte y) {
		this.moveTargetX = x;
	    this.moveTargetY = y;
	    this.pixelX = centerX();
	    this.pixelY = baseY();
	}
	
}
