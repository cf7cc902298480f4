/*
 * Quest marker actor drawn on the map grid. initPosition2 fixes its tile and pixel position and
 * gives it a fresh action queue. setupFromCode unpacks a packed short into sprite ids and offsets
 * and loads two sprites. updateEffects and render then animate and draw those sprites each frame,
 * showing the quest-item sprite and the name label only while active. reset3 drops both sprites
 * and clears initialized, so nothing renders until setup runs again.
 */
package game.sprite2;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.game2.GameWorld;
import app.text.ImageLoader;
import app.text.Sprite;
import app.text.TextPager;

public final class QuestObject extends Actor2 {
	public byte kind;
	private Sprite questItem;
	public boolean active;
	public boolean visible;
	public String taskName;
	public String label;
	private int timer;
	
	public final void initPosition2(byte tileX, byte tileY) {
		this.tileX = tileX;
		this.tileY = tileY;
		this.pixelX = this.getPixelX();
		this.pixelY = this.getPixelY();
		this.campType = 5;
		this.actionQueue = new Vector(1, 1);
		this.needRefresh = true;
	}
	
	public final void setupFromCode(short code) {
		// Packed fields 3, 5, 4, 1 and 2 give direction, range, the label's vertical offset, image
		// id and animation id.
		this.dirIndex = (byte)ImageLoader.unpackField(code, 3);
		this.rangeIndex = (byte)ImageLoader.unpackField(code, 5);
		short y = ImageLoader.unpackField(code, 4);
		this.pngId = (byte)ImageLoader.unpackField(code , 1);
		this.animId = (byte)ImageLoader.unpackField(code , 2);
		this.mainEffect = ImageLoader.loadSprite(3, ImageLoader.combineKey(String.valueOf(this.pngId), String.valueOf(this.pngId)), String.valueOf(this.pngId), String.valueOf(this.animId), "task", false, false);
		this.questItem = ImageLoader.loadSprite(3, this.buildKey("questitem"), "questitem", "questitem", "ingame", false, false);
		this.frameIndex = 1;
		this.mainEffect.play(this.frameIndex);
		// The shift by 4 multiplies dirIndex by 16; for example, dirIndex 3 gives areaX1 48.
		this.areaX1 = (short)(this.dirIndex << 4);
		this.areaY1 = y;
		this.visible = false;
		this.initialized = true;
		this.queueAction((byte)-1, this.facing);
		this.updateState(0);
	}
	
	public final void reset3() {
		this.setActive(false);
		this.questItem = null;
		this.mainEffect = null;
		this.initialized = false;
	}
	
	public final void setActive(boolean value) {
		// The condition reduces to !active && value. Only a false-to-true change sets initialized,
		// and deactivating leaves initialized unchanged.
		if ((!this.active || value) && !this.active && value) {
			this.initialized = true;
		}
		
		this.active = value;
	}
	
	@Override
	public final void updateEffects() {
		if (this.initialized && this.mainEffect != null && this.frameIndex != -1) {
			this.mainEffect.update();
			if (this.active && this.questItem != null) {
				// A frame of -1 counts as stopped, so the animation restarts at frame 0 and the
				// timer resets; the item keeps looping while active.
				if (this.questItem.getFrame() == -1) {
					this.timer = 0;
					this.questItem.play(0);
				}
				
				this.questItem.update();
			}
		}
	}
	
	@Override
	public final void render(Graphics g) {
		// Screen position is the world pixel position minus GameWorld's playerX and playerY.
		int x = this.pixelX - GameWorld.getInstance().playerX;
		int y = this.pixelY - GameWorld.getInstance().playerY;
		if (this.initialized && this.mainEffect != null) {
			this.mainEffect.paint(g, x, y);
			
			if (this.active) {
				if (this.questItem != null && this.questItem.getFrame() != -1) {
					this.questItem.paint(g, x, y);
				}
				
				// The shadowed name is drawn areaY1 pixels above the sprite origin.
				TextPager.drawShadowText(g, this.nickName, x, y - this.areaY1, 2424772, 682828, 33);
			}
		}
	}
	
	@Override
	public final int getAttackBonus(int v1, int v2) {
		return 1;
	}
}
