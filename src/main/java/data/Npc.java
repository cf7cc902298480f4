/*
 * Npc sets up a fixed-size actor in init, loads its sprite from the npc attribute table in
 * createSprite, and draws its name, an optional title, an info box and a stage task icon. setStage
 * chooses the icon slot that renderAt draws and updateStates animates, and wrapText fills the
 * lines the info box reads. relocate moves the NPC, passes it through GameData.textCache and
 * TileMap.clipPadY, appends its cell to TileMap.blockedCells and adds it back to GameScreen. init
 * has to run first, because it allocates taskIcons and sets the fallback size.
 */
package data;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import game.ui2.GameScreen;
import game3.GameConfig;
import game3.GameData;
import text.ResourceLoader;
import text.Sprite;
import text.TextPager;

public final class Npc extends Actor {
	/**
	 * Stage set by setStage. Only stages 1 to 3 load and show a task icon.
	 */
	public byte stateTimer;
	public boolean showTask;
	public boolean isUncommonStrength;
	/**
	 * The empty default means no title line is drawn.
	 */
	public String title = "";
	public String fullName;
	public String[] description;
	public byte infoState;
	public boolean aplaying;
	public boolean registered;
	/**
	 * Six slots, of which setStage fills only 0, 1 and 3.
	 */
	private Sprite[] taskIcons;
	public int taskIndex;
	public boolean active;
	
	public final void init(int id, byte x, byte y) {
		super.init(x, y);
		this.roleId = id;
		actorKind = (byte) 1;
		taskIcons = new Sprite[6];
		facing = (byte) 2;
		registered = false;
		aplaying = true;
		prevFacing = (byte) 4;
		actionQueue = new Vector(1, 1);
		stateDirty = true;
		sizeW = 37;
		sizeH = 37;
	}
	
	/**
	 * renderAux reads description[0] whenever infoState is above 0, so this must run first.
	 */
	public final void wrapText(String s) {
		this.description = TextPager.wrapText(s, GameConfig.screenWidth / 2);
	}

	/**
	 * If the sprite comes back without data or image, the default ids (37) are loaded instead and
	 * loadRequested is set, which changes attackValue. Width is prevState * 16, e.g. prevState 2 gives 32 px.
	 */
	public final void createSprite(short npcId, short animID, boolean uncommon) {
		this.isUncommonStrength = uncommon;
		// picId comes from the row of npcId, but animId comes from the row of animID, so the two
		// ids may point at different rows.
		picId = ResourceLoader.npcAttribute(npcId, 0);
		animId = ResourceLoader.npcAttribute(animID, 1);
		resDir = "npc";
		resPack = 3;
		prevState = Actor.clampOdd((byte) ResourceLoader.npcAttribute(npcId, 3));
		levelTick = Actor.clampOdd((byte) ResourceLoader.npcAttribute(npcId, 5));
		rangeMaxX = (short) (prevState << 4);
		rangeH = ResourceLoader.npcAttribute(npcId, 4);
		sprite = ResourceLoader.loadSprite(resPack, ResourceLoader.makeKey(String.valueOf(roleId), String.valueOf(picId)),
				String.valueOf(animId), String.valueOf(picId), resDir, false, false);
		if (sprite.getData() == null || sprite.getImage() == null) {
			loadRequested = true;
			sprite = ResourceLoader.loadSpriteSized(resPack, ResourceLoader.makeKey(String.valueOf(roleId), String.valueOf(picId)),
					String.valueOf(sizeH), String.valueOf(sizeW), resDir);
		}
		spriteOffset = (byte) Actor.levelFromDist(levelTick);
		sprite3 = GameData.getInstance().chatMenu;
		stepOffset = 0;
		// Labels and the info box are drawn rangeH pixels above the base point.
		barOffsetY = (short) -rangeH;
		setStateSimple((byte) -1, facing);
		updateTick(0);
	}
	
	/**
	 * Stages map to slots as 1 to 0, 2 to 1 and 3 to 3. Each such call loads the shared task
	 * sprite and sets its sequence to the slot, so stage 3 shows sequence 3. Other stages only
	 * store the value and keep the previous slot.
	 */
	public final void setStage(byte state) {
		this.stateTimer = state;
		if (this.stateTimer > 0 && this.stateTimer < 4) {
			if (state == 1) {
				taskIndex = 0;
			} else if (state == 2) {
				taskIndex = 1;
			} else if (state == 3) {
				taskIndex = 3;
			}
			taskIcons[this.taskIndex] = ResourceLoader.loadSpriteSized(3, ResourceLoader.makeKey(
						new StringBuffer("npctask").append(this.taskIndex).toString(), "npctask"),
						"npctask", "npctask", "ingame");
			taskIcons[taskIndex].setSequence(taskIndex);
		}
	}
	
	@Override
	public final void updateStates() {
		// After the base update, the current stage icon is advanced, unless its slot is still
		// empty.
		super.updateStates();
		if (taskIcons[this.taskIndex] != null) {
			taskIcons[this.taskIndex].advance();
		}
	}
	
	@Override
	public final int attackValue(int type, int index) {
		int result = 1;
		if (isUncommonStrength || loadRequested) {
			result = type * 4 + index + 1;
		}
		return result;
	}
	
	@Override
	public final void render(Graphics gc) {
		renderAt(gc, this.pixelX - GameData.getInstance().screenX, 
				this.pixelY - GameData.getInstance().screenY);
	}

	@Override
	public final void renderAt(Graphics gc, int drawX, int drawY) {
		super.renderAt(gc, drawX, drawY);
		// The icon sits 15 pixels right of the base and half the height plus 20 pixels above it.
		// It shows only while the NPC is ready, showTask is on and the stage is 1 to 3.
		if (this.ready && showTask && stateTimer > 0 && stateTimer < 4 
				&& taskIcons[this.taskIndex] != null) {
			taskIcons[taskIndex].draw(gc, drawX + 15, drawY - this.rangeH / 2 - 20);
		}
	}
	
	@Override
	public final void renderAux(Graphics gc, byte parm) {
		if (!aplaying) {
			return;
		}
		int drawX = this.pixelX - GameData.getInstance().screenX;
		int drawY = this.pixelY + this.barOffsetY - GameData.getInstance().screenY;
		int paddingY = 0;
		// Mode 4 skips the title and name but still allows the info box. When a title is present,
		// the name moves up one font height, and alive and dead NPCs use different colors.
		if (parm != 4) {
			if (alive) {
				if (!this.title.equals("")) {
					TextPager.drawOutlinedText(gc, 0, 0x0d79ff, 
							new StringBuffer("<").append(title)
							.append(">").toString(), 
							drawX, drawY, Graphics.BOTTOM | Graphics.HCENTER);
					paddingY -= GameConfig.fontSize;
				}
				if (!this.name.equals("")) {
					TextPager.drawOutlinedText(gc, 0, 0x02ab3a, this.name, 
						drawX, drawY + paddingY, Graphics.BOTTOM | Graphics.HCENTER);
				}
			} else {
				if (!this.title.equals("")) {
					TextPager.drawOutlinedText(gc, 0, 0xff466d, 
							new StringBuffer("<").append(title)
							.append(">").toString(), 
							drawX, drawY, Graphics.BOTTOM | Graphics.HCENTER);
					paddingY -= GameConfig.fontSize;
				}

				if (!this.name.equals("")) {
					TextPager.drawOutlinedText(gc, 0, 0xff466d, this.name, 
							drawX, drawY + paddingY, Graphics.BOTTOM | Graphics.HCENTER);
				}
			}
		}
		if (this.infoState > 0) {
			// The box is one font height per line and starts that height plus 4 pixels above the
			// base, so 3 lines at font size 12 start 40 pixels up. Its width is measured from the
			// first line only, plus 12 pixels of padding.
			int startY = drawY - (GameConfig.fontSize * this.description.length + 4);
			int infoWidth = GameConfig.mainFont.stringWidth(this.description[0]) + 6 * 2;
			GameScreen.drawFrameBackground(gc, drawX - infoWidth / 2, startY, infoWidth, 
					GameConfig.fontSize * this.description.length);
			gc.setColor(0xffffff);
			for (int i = 0; i < this.description.length; i++) {
				gc.drawString(this.description[i], 
						drawX - infoWidth / 2 + 4, startY + i * GameConfig.fontSize, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	public final String getDisplayName() {
		if (nick.length() > 0) {
			return nick;
		}
		// The title is used when the nick is empty.
		return title;
	}
	
	public final void run() {
		// Drops the hero's selection when schedule byte 1 points at this NPC, then stores the NPC
		// in textCache under roleId, creating the table on first use.
		if (GameData.getInstance().scheduleByte == 1 && GameData.getInstance().scheduleIndex == this.roleId) {
			Hero.instance.clearSelection();
		}
		this.registered = true;
		if (GameData.getInstance().textCache == null) {
			GameData.getInstance().textCache = new Hashtable(1);
		}
		GameData.getInstance().textCache.put(new Integer(roleId), this);
	}
	
	@Override
	public final void relocate(byte xpos, byte ypos) {
		// For an unregistered NPC, run adds the textCache entry and clipPadY goes up. The next
		// block then finds that entry and takes both back, dropping the table if it is now empty.
		// An NPC that is already registered goes only through the second block.
		if (!registered) {
			this.run();
			TileMap.instance.clipPadY++;
			GameScreen.removeObjectIFast(this);
		}
		
		if (registered && GameData.getInstance().textCache.containsKey(new Integer(roleId))) {
			TileMap.instance.clipPadY--;
			GameData.getInstance().textCache.remove(new Integer(roleId));
			if (GameData.getInstance().textCache.isEmpty()) {
				GameData.getInstance().textCache = null;
			}
		}
		
		// registered ends up false after every call.
		registered = false;
		tileX = xpos;
		tileY = ypos;
		pixelX = pixelXCalc();
		pixelY = pixelYCalc();
		this.setStateSimple((byte) 0, (byte) 2);
		// Each call appends one row of tileY and tileX by copying the old array into a new one a
		// row longer. Rows are never removed here.
		if (TileMap.instance.blockedCells == null) {
			TileMap.instance.blockedCells = new byte[1][2];
		} else {
			byte[][] temp = TileMap.instance.blockedCells;
			TileMap.instance.blockedCells = new byte[temp.length + 1][2];
			System.arraycopy(temp, 0, TileMap.instance.blockedCells, 0, temp.length);
		}
		TileMap.instance.blockedCells[TileMap.instance.blockedCells.length - 1][0] = tileY;
		TileMap.instance.blockedCells[TileMap.instance.blockedCells.length - 1][1] = tileX;
		GameScreen.getInstance().addObjectI(this);
	}

	public boolean hasQuest;
	public String label;
	public int targetId;
}
