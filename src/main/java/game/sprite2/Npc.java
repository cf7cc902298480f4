/*
 * Places and draws a non-playable character. `init` sets position and defaults, and `load` fetches
 * its body sprite, with the same fallback loader as other actors. `setState` picks and starts a
 * quest icon, which `renderAt` draws above the head. `drawOverlay` shows name and nickname in boss
 * or normal colours, plus a speech panel built from `setText` lines while `speechMode` is
 * positive. `setTile` moves it, adds its tile to the map's blockers array and adds it to
 * GameScreen; `register` files it in the world's titleTable under roleId.
 */
package game.sprite2;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.game2.GameConfig;
import app.game2.GameWorld;
import app.text.ImageLoader;
import app.text.Sprite;
import app.text.TextPager;
import app.ui4.GameScreen;

/**
 * Non-playable character. Draws a quest-task icon above its head, its name
 * and title and an optional speech bubble; registers itself with the world
 * and marks its tile as blocked when placed.
 */
public final class Npc extends Actor2 {
    /**
     * Used as the constant 1: for vector sizing, for the spareB step and for growing blockers by
     * one row.
     */
    private static final byte REFRESH_TOGGLE = 1;
    private static final byte TILE_WIDTH = (byte) 37;
    private static final byte TILE_HEIGHT = (byte) 37;
    private static final String UI_PATH = "ingame";
    private static final byte NONE = 0;
    public String[] lines;
    public boolean registered;
    public boolean showName;
    public String note;
    public byte speechMode;
    /**
     * Drawn as "<name>"; an empty string suppresses that line.
     */
    public String name = "";
    public boolean visible;
    public byte taskState;
    /**
     * Task icons cached by taskIndex; setState fills only slots 0, 1 and 3.
     */
    private Sprite[] tasks;
    public int taskIndex;
    public boolean active;

    public Npc() {
    }

    /**
     * Sets the tile, facing down (2), a 37 by 37 frame and six empty icon slots, and leaves the
     * NPC unregistered.
     */
    public final void init(int roleId, byte tileX, byte tileY) {
        initPosition(tileX, tileY);
        this.roleId = roleId;
        this.campType = 1;
        this.tasks = new Sprite[6];
        this.facing = (byte) 2;
        this.registered = false;
        this.visible = true;
        this.moveTicks = 4;
        this.actionQueue = new Vector(REFRESH_TOGGLE, REFRESH_TOGGLE);
        this.needRefresh = true;
        this.frameWidth = TILE_WIDTH;
        this.frameHeight = TILE_HEIGHT;
    }

    public final void setText(String newName) {
        this.lines = TextPager.wrapText(newName, GameConfig.typeShort / 2);
    }

    /**
     * Takes the sprite id from field 0 of skillMask and the animation id from field 1 of bool.
     * Sizes come from fields 3 to 5, and active later feeds getAttackBonus.
     */
    public final void load(short skillMask, short bool, boolean roleTypes) {
        this.active = roleTypes;
        this.pngId = ImageLoader.fieldOf(skillMask, 0);
        this.animId = ImageLoader.fieldOf(bool, 1);
        this.resPath = "npc";
        this.resFlag = 3;
        this.dirIndex = Actor2.makeOdd((byte) ImageLoader.fieldOf(skillMask, 3));
        this.rangeIndex = Actor2.makeOdd((byte) ImageLoader.fieldOf(skillMask, 5));
        this.areaX1 = (short) (this.dirIndex << 4);
        this.areaY1 = ImageLoader.fieldOf(skillMask, 4);
        this.mainEffect = ImageLoader.loadSpriteWithFlags(this.resFlag,
                ImageLoader.keyOf(String.valueOf(this.roleId), String.valueOf(this.pngId)),
                String.valueOf(this.animId), String.valueOf(this.pngId), this.resPath, false, false);
        // If the data or image is missing, needReload is set and a second sprite keyed by roleId
        // and pngId is loaded.
        if (this.mainEffect.loadData() == null || this.mainEffect.loadImage() == null) {
            this.needReload = true;
            this.mainEffect = ImageLoader.loadSprite(this.resFlag,
                    ImageLoader.keyOf(String.valueOf(this.roleId), String.valueOf(this.pngId)),
                    String.valueOf(this.frameHeight), String.valueOf(this.frameWidth), this.resPath);
        }
        this.yShift = (byte) Actor2.getStackOffset(this.rangeIndex);
        this.auraEffect = GameWorld.getInstance().questPanel;
        this.offsetX = 0;
        this.heightOffset = (short) (NONE - this.areaY1);
        queueAction((byte) -1, this.facing);
        updateState(0);
    }

    /**
     * States 1, 2 and 3 map to icon slots 0, 1 and 3. Any other state is stored but loads no icon
     * and keeps the previous taskIndex.
     */
    public final void setState(byte state) {
        this.taskState = state;
        if (this.taskState > 0 && this.taskState < 4) {
            if (this.taskState == REFRESH_TOGGLE) {
                this.taskIndex = 0;
            } else if (this.taskState == 2) {
                this.taskIndex = 1;
            } else if (this.taskState == 3) {
                this.taskIndex = 3;
            }
            // Each call reloads the icon for that slot and plays the animation numbered like the
            // slot.
            this.tasks[this.taskIndex] = ImageLoader.loadSprite(3,
                    ImageLoader.keyOf(new StringBuffer("npctask").append(this.taskIndex).toString(), "npctask"),
                    "npctask", "npctask", UI_PATH);
            this.tasks[this.taskIndex].play(this.taskIndex);
        }
    }

    /**
     * Only the icon in the current slot animates. Until setState loads one, taskIndex is 0 and
     * slot 0 is null, so nothing is updated.
     */
    @Override
    public final void updateEffects() {
        super.updateEffects();
        if (this.tasks[this.taskIndex] != null) {
            this.tasks[this.taskIndex].update();
        }
    }

    @Override
    public final int getAttackBonus(int a, int b) {
        // Gives 1 unless active or needReload is set, in which case it gives 4a + b + 1; for
        // example, a 2 with b 1 gives 10.
        int result = 1;
        if (this.active || this.needReload) {
            result = (a << 2) + b + 1;
        }
        return result;
    }

    @Override
    public final void render(Graphics g) {
        renderAt(g, this.pixelX - GameWorld.getInstance().playerX, this.pixelY - GameWorld.getInstance().playerY);
    }

    /**
     * The icon appears only when initialized and showName are set, the state is 1 to 3 and the
     * slot is loaded. It is drawn at x + 15 and areaY1 / 2 + 20 above y; for example, an areaY1 of
     * 60 puts it 50 pixels up.
     */
    @Override
    public final void renderAt(Graphics g, int x, int y) {
        super.renderAt(g, x, y);
        if (this.initialized) {
            if (this.showName && this.taskState > 0 && this.taskState < 4 && this.tasks[this.taskIndex] != null) {
                this.tasks[this.taskIndex].paint(g, x + 15, y - this.areaY1 / 2 - 20);
            }
        }
    }

    @Override
    public final void drawOverlay(Graphics g, byte mapIndex) {
        // Nothing is drawn while visible is false. Mode 4 skips the name lines but still draws the
        // bubble.
        if (this.visible) {
            int drawX = this.pixelX - GameWorld.getInstance().playerX;
            int drawY = this.pixelY + this.heightOffset - GameWorld.getInstance().playerY;

            if (mapIndex != 4) {
                int drawYOffset = 0;
                if (this.isBoss)
                {
                    if (!this.name.equals(""))
                        {
                        	TextPager.drawOutlineText(g, 0, 883199, "<" + this.name + ">", drawX, drawY, 33);
                        	// The nickname then moves one font height up, above the bracketed
                        	// name; without a name it takes the name's place at drawY.
                        	drawYOffset += NONE - GameConfig.fontHeightByte;
                        }
                    if (!this.nickName.equals(""))
                        TextPager.drawOutlineText(g, 0, 174906, this.nickName, drawX, drawY + drawYOffset, 33);
                }
                else
                {
                    if (!this.name.equals("")) {
                        TextPager.drawOutlineText(g, 0, 16729709, "<" + this.name + ">", drawX, drawY, 33);
                        drawYOffset += NONE - GameConfig.fontHeightByte;
                    }
                    if (!this.nickName.equals(""))
                    {
                    	TextPager.drawOutlineText(g, 0, 16729709, nickName, drawX, drawY + drawYOffset, 33);
                    }
                }
            }

           // speech bubble: a panel sized to the first line, text drawn line by line
           if (this.speechMode > NONE)
			{
				// The panel is one font height per line tall and its width is the first line's
				// width plus 12. For example, with 2 lines and font height 14 it is 28 high,
				// starts 32 above drawY and is centred on drawX. lines must be set by setText
				// before speechMode turns positive.
				int y=drawY-(GameConfig.fontHeightByte*lines.length+4);
				int WW=GameConfig.uiFont.stringWidth(lines[0])+12;
				GameScreen.getInstance();
				GameScreen.drawPanelFrame(g,drawX-WW/2,y,  WW, GameConfig.fontHeightByte*lines.length);
				g.setColor(16777215);
				for(int j=0;j<lines.length;j++)
				{
					g.drawString(lines[j], drawX-WW/2+4, y+j*GameConfig.fontHeightByte, Graphics.LEFT |Graphics.TOP  );
				}
			}
        }
    }

    /**
     * Returns the nickname when it is non-empty, otherwise the name, which may be empty.
     */
    public final String getDisplayName() {
        String result;
        if (this.nickName.length() > NONE) {
            result = this.nickName;
        } else {
            result = this.name;
        }
        return result;
    }

    /**
     * The table is created on first use and keyed by roleId, so a later NPC with the same roleId
     * replaces the earlier entry.
     */
    public final void register() {
        if (GameWorld.getInstance().spawnMode == 1 && GameWorld.getInstance().spawnCount == this.roleId) {
            MiniMapScreen.instance.refresh();
        }
        this.registered = true;
        if (GameWorld.getInstance().titleTable == null) {
            GameWorld.getInstance().titleTable = new Hashtable(1);
        }
        GameWorld.getInstance().titleTable.put(new Integer(this.roleId), this);
    }

    @Override
    public final void setTile(byte tileX, byte tileY) {
        if (!this.registered) {
            register();
            CityMap.instance.spareB = (byte) (CityMap.instance.spareB + REFRESH_TOGGLE);
            GameScreen.getInstance();
            GameScreen.registerEntity(this);
        }
        if (this.registered && GameWorld.getInstance().titleTable.containsKey(new Integer(this.roleId))) {
            CityMap.instance.spareB = (byte) (CityMap.instance.spareB - REFRESH_TOGGLE);
            GameWorld.getInstance().titleTable.remove(new Integer(this.roleId));
            if (GameWorld.getInstance().titleTable.isEmpty()) {
                GameWorld.getInstance().titleTable = null;
            }
        }
        this.registered = false;
        this.tileX = tileX;
        this.tileY = tileY;
        this.pixelX = getPixelX();
        this.pixelY = getPixelY();
        queueAction((byte) 0, (byte) 2);
        // Grows the array by one row each time. For example, 2 rows become a new 3-row array with
        // the old rows copied, and the last row holds tileY first, then tileX.
        if (CityMap.instance.blockers == null) {
            CityMap.instance.blockers = new byte[REFRESH_TOGGLE][2];
        } else {
            byte[][] c = CityMap.instance.blockers;
            CityMap.instance.blockers = new byte[c.length + REFRESH_TOGGLE][2];
            System.arraycopy(c, NONE, CityMap.instance.blockers, NONE, c.length);
        }
        CityMap.instance.blockers[CityMap.instance.blockers.length - REFRESH_TOGGLE][0] = this.tileY;
        CityMap.instance.blockers[CityMap.instance.blockers.length - REFRESH_TOGGLE][1] = this.tileX;
        GameScreen.getInstance().addEntity(this);
    }
}
