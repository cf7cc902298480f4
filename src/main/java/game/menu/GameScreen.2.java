/*
 * Draws the in-game world screen. drawWorld paints the tile layer and a gauge around whichever
 * view is open. It then walks the visible tile rows from top to bottom, drawing each row's sprites
 * from the GameState tables, and finishes with the touch buttons, bars, chat entries, timer,
 * popups and the minimap. drawMinimap scales the map to one pixel per 16-pixel tile and stores
 * that size in bossCount and enemyCount, which drawWorld reads on the next frame to place the
 * minimap. loadUi creates the sprites that drawWorld paints with and sets the HUD coordinates, so
 * it has to run before drawing.
 */
package game.menu;
import app.game.AppLauncher;
import app.game.GameConfig;
import game.core.GameState;
import game.core.MainCanvas;
import app.game.ScreenManager;
import game.gfx.RenderOptions;
import app.grid.ResourceLoader;
import app.grid.Sprite;
import app.grid.TextRenderer;
import game.sprite.Assets;
import game.sprite.BagSprite;
import game.sprite.CharacterData;
import game.sprite.DecorSprite;
import game.sprite.HudView;
import game.sprite.MapSprite;
import game.sprite.MonsterSprite;
import game.sprite.NpcSprite;
import game.sprite.NpcSprite2;
import game.sprite.PetSprite;
import game.sprite.Player;
import game.sprite.TileMap;
import game.ui.Painter;
import game.ui.Screen;
import game.ui.TileRenderer;
import game.ui.Tooltip;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen implements Screen, UiConstants {

	public int gold;
	public byte state;
	private short cooldownTimer = 0;
	public int kills;
	public int layerLimit;
	private boolean hudReady = false;
	private short cursorIndex;
	public byte layer = 3;
	private short[][] gridCells;
	public short currentId;
	private int[][] cellColors;
	private short[] activeStates;
	private byte cursorCol;
	/**
	 * Tile row of the map cursor; -1 hides it, and together with cursorCol it gives the tile whose
	 * pixel position drawWorld computes.
	 */
	private byte cursorRow;
	private byte barTop;
	private byte cursorState = 0;
	private Image background;
	public byte[] digitIndices;
	private static Tooltip canvasBuffer;
	private int playerSprite;
	private boolean buyListed = false;
	/**
	 * Minimap width in pixels, set by drawMinimap to map width / 16; drawWorld uses it to
	 * right-align the minimap, so the first frame places it with a width of 0.
	 */
	private int bossCount = 0;
	/**
	 * Minimap height in pixels (map height / 16); the status, coordinate and timer text lines
	 * below the minimap are offset from it.
	 */
	private int enemyCount = 0;
	/**
	 * Frame counter for the minimap blink; incremented once per drawMinimap call.
	 */
	private int blinkTick = 0;
	public byte bonusType;
	public short bannerOffset;
	public byte panelOffsetY;
	public byte panelIndex;
	public byte lockState;
	public byte cellSize;
	public byte barStyle;
	public short barLeft;
	private Sprite barSprite;
	private Sprite buttonSprite2;
	private Sprite buttonSprite3;
	private Sprite mousePointer = null;
	private int targetFrame = -1;
	private int prevTouch;
	private Sprite[] iconSprites;
	public Sprite[] skillBars;
	private Sprite cursorSprite;
	private String inputLabel = "touch";
	private int hudX;
	private int hudY;
	public int lastX;
	public int lastY;
	private int exitX;
	private int hpY;
	private int dragX;
	private int dragY;
	private int chatX;
	private int chatY;
	private int animFrame3;
	private boolean hasPlayer;
	private Sprite ingameButton;
	private String levelKey = "playerlevelnum";
	public byte blockedFlag;
	private boolean hasMessage;
	private byte cursorDir;
	private byte cursorMode;
	private short cursorTicks;
	private static Vector pendingEvents;

	/**
	 * Base tiles are drawn first and every later layer paints over them, so the call order inside
	 * this method is also the on-screen stacking order.
	 */
	private void drawWorld(Graphics g) {
		TileMap tileMap = TileMap.instance;
		MainCanvas.getInstance();
		TileRenderer.render(MainCanvas.graphics,
				GameState.getInstance().posX, GameState.getInstance().posY);
		// The tile overlay is drawn only while spriteTimer is positive.
		if (tileMap.spriteTimer > 0) {
			tileMap.drawTiles(g);
		}
		// frameState picks the view whose bounds the gauge surrounds: 2 and 3 use mainViewport
		// with its height, 1 dialogView, 5 hudView, and 4 listView with a fixed width of 1; any
		// other value draws no gauge.
		if (GameState.getInstance().frameCounter > 0) {
			if (GameState.getInstance().frameState == 2) {
				if (GameState.getInstance().mainViewport != null) {
					drawGauge(g, GameState.getInstance().mainViewport.pixelX, GameState.getInstance().mainViewport.pixelY, GameState.getInstance().mainViewport.width, GameState.getInstance().mainViewport.height);
				}
			} else if (GameState.getInstance().frameState == 3) {
				if (GameState.getInstance().mainViewport != null) {
					drawGauge(g, GameState.getInstance().mainViewport.pixelX, GameState.getInstance().mainViewport.pixelY, GameState.getInstance().mainViewport.width, GameState.getInstance().mainViewport.height);
				}
			} else if (GameState.getInstance().frameState == 1) {
				if (GameState.getInstance().dialogView != null) {
					drawGauge(g, GameState.getInstance().dialogView.pixelX, GameState.getInstance().dialogView.pixelY, GameState.getInstance().dialogView.width, false);
				}
			} else if (GameState.getInstance().frameState == 5) {
				if (GameState.getInstance().hudView != null) {
					drawGauge(g, GameState.getInstance().hudView.pixelX, GameState.getInstance().hudView.pixelY, GameState.getInstance().hudView.width, false);
				}
			} else if (GameState.getInstance().frameState == 4 && GameState.getInstance().listView != null) {
				drawGauge(g, GameState.getInstance().listView.pixelX, GameState.getInstance().listView.pixelY, (byte) 1, false);
			}
		}
		// Tiles are 16 pixels, so a shift by 4 converts tile to pixel; +8 centres horizontally and
		// row + 1 anchors at the tile's bottom edge. Example: cursorCol 3, cursorRow 2, camera at
		// 0,0 gives 56,48.
		if (cursorRow != -1) {
			MainCanvas.getInstance().drawPanel(g, mousePointer, targetFrame, prevTouch, (cursorCol << 4) - GameState.getInstance().posX + 8, (cursorRow + 1 << 4) - GameState.getInstance().posY);
		}
		byte endRow;
		// Last row drawn is visMaxRow + visRowExtra, clamped to mapRows. Example: 10 + 2 with
		// mapRows 11 gives 11, so the loop stops at row 10.
		if ((endRow = (byte) (TileMap.getInstance().visMaxRow + TileMap.getInstance().visRowExtra)) > TileMap.getInstance().mapRows) {
			endRow = TileMap.getInstance().mapRows;
		}
		// Each table's entries are drawn only in the pass whose row equals their tileY, so sprites
		// in lower rows overlap those above. Every table has its own try, so an exception while
		// walking one table is printed and the other tables still draw for that row.
		for (byte row = TileMap.getInstance().visMinRow; row < endRow; row++) {
			try {
				if (GameState.getInstance().mailTable != null && !GameState.getInstance().mailTable.isEmpty() && GameState.getInstance().mailTable != null) {
					Enumeration enumeration = GameState.getInstance().mailTable.elements();
					while (enumeration.hasMoreElements()) {
						Assets l1 = (Assets) enumeration.nextElement();
						// When RenderOptions.enabled is false, only entries whose roleId matches
						// the current player pass this test.
						if (TileMap.getInstance().isAssetVisible(l1) && (RenderOptions.enabled ||
								!RenderOptions.enabled && Player.current.roleId == l1.roleId)) {
							if (l1.tileY == row && l1.visible &&
									l1.attackMode < 2 && TileMap.getInstance().isInView(l1.pixelX, l1.boundX, l1.pixelY, l1.boundY) && l1.effectOn) {
								if (l1.effect != null) {
									// This first mail pass paints only the effect, at screen
									// coordinates (world pixel minus camera). The body is drawn in
									// the later pass, after the other tables, so the effect lies
									// underneath.
									int xOffset = l1.pixelX - GameState.getInstance().posX;
									int yOffset = l1.pixelY - GameState.getInstance().posY;
									l1.effect.paintFrame(g, 0, 0, xOffset, yOffset);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (GameState.getInstance().skillTable != null && !GameState.getInstance().skillTable.isEmpty()) {
					Enumeration enumeration = GameState.getInstance().skillTable.elements();
					while (enumeration.hasMoreElements()) {
						BagSprite b_ = (BagSprite) enumeration.nextElement();
						if (b_.tileY == row) {
							if (b_.visible3) {
								if (TileMap.getInstance().isBagVisible(b_)) {
									b_.draw(g);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (GameState.getInstance().petTable != null && !GameState.getInstance().petTable.isEmpty()) {
					Enumeration enumeration = GameState.getInstance().petTable.elements();
					while (enumeration.hasMoreElements()) {
						PetSprite p1 = (PetSprite) enumeration.nextElement();
						if (p1.tileY == row) {
							if (TileMap.getInstance().isPetVisible(p1)) {
								p1.draw(g);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (GameState.getInstance().equipTable != null && !GameState.getInstance().equipTable.isEmpty()) {
					Enumeration enumeration = GameState.getInstance().equipTable.elements();
					while (enumeration.hasMoreElements()) {
						// Each element is cast to NpcSprite; an element of another type throws,
						// and the rest of this table is skipped for the row.
						MapSprite m1 = (NpcSprite) enumeration.nextElement();
						if (m1.tileY == row) {
							if (TileMap.getInstance().isVisible(m1)) {
								m1.draw(g);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (GameState.getInstance().itemTable != null && !GameState.getInstance().itemTable.isEmpty()) {
					Enumeration enumeration = GameState.getInstance().itemTable.elements();
					while (enumeration.hasMoreElements()) {
						HudView v1 = (HudView) enumeration.nextElement();
						if (v1.tileY == row) {
							if (v1.visible) {
								if (TileMap.getInstance().isHudVisible(v1)) {
									v1.draw(g);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (GameState.getInstance().questTable != null && !GameState.getInstance().questTable.isEmpty()) {
					Enumeration enumeration = GameState.getInstance().questTable.elements();
					while (enumeration.hasMoreElements()) {
						NpcSprite2 i1 = (NpcSprite2) enumeration.nextElement();
						if (i1.tileY == row) {
							// For quest NPCs with a nonzero actionType, the visibility test uses a
							// box 34 pixels wider, so drawExtra output at the edge is not culled
							// with the body.
							int wh = i1.actionType == 0 ? (int) i1.boundX : i1.boundX + 34;
							if (TileMap.getInstance().isInView(i1.pixelX, wh, i1.pixelY, i1.boundY)) {
								i1.drawExtra(g, RenderOptions.detail);
								i1.draw(g);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The mid layer is drawn between quest NPCs and monsters in every row.
			drawMidLayer();
			try {
				if (GameState.getInstance().friendTable != null && !GameState.getInstance().friendTable.isEmpty()) {
					Enumeration enumeration = GameState.getInstance().friendTable.elements();
					while (enumeration.hasMoreElements()) {
						MonsterSprite j1 = (MonsterSprite) enumeration.nextElement();
						if (j1.tileY == row) {
							if (j1 != null) {
								if (j1.attackMode < 2 && TileMap.getInstance().isMonsterVisible(j1)) {
									j1.drawExtra(g, RenderOptions.detail);
									j1.draw(g);
									if (j1.effectBottom != null) {
										j1.drawEffects(g);
									}
									if (j1.effectMid != null) {
										j1.drawEffectsTop(g);
									}
									if (j1.effectTop != null) {
										j1.drawCureTop(g);
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Buildings for this row go above its monsters but below its decor, markers and mail
			// entries.
			TileMap.getInstance().drawBuildings((int) row);
			try {
				if (GameState.getInstance().buffTable != null && !GameState.getInstance().buffTable.isEmpty()) {
					Enumeration enumeration = GameState.getInstance().buffTable.elements();
					while (enumeration.hasMoreElements()) {
						MapSprite h_ = (DecorSprite) enumeration.nextElement();
						if (h_.tileY == row) {
							if (TileMap.getInstance().isVisible(h_)) {
								h_.draw(g);
							}
						}
					}
				}
				if (TileMap.getInstance().objectsReady) {
					TileMap.getInstance().drawMarkers(g, row);
				}
				// The nested try keeps an exception in the mail table from discarding the row's
				// decor and markers already drawn, and the reverse.
				try {
					if (GameState.getInstance().mailTable != null && !GameState.getInstance().mailTable.isEmpty() && GameState.getInstance().mailTable != null) {
						Enumeration enumeration = GameState.getInstance().mailTable.elements();
						while (enumeration.hasMoreElements()) {
							Assets l1 = (Assets) enumeration.nextElement();
							if ((RenderOptions.enabled ||
									((!RenderOptions.enabled &&
											Player.current.roleId == l1.roleId)))) {
								// Same role filter as the first mail pass, but now the body,
								// extras and up to three effect layers are drawn in bottom,
								// middle, top order.
								if (l1.tileY == row && l1.visible && l1.attackMode < 2 && TileMap.getInstance().isAssetVisible(l1)) {
									l1.drawExtra(g, RenderOptions.detail);
									l1.draw(g);
									if (l1.effectBottom != null) {
										l1.drawEffects(g);
									}
									if (l1.effectMid != null) {
										l1.drawEffectsTop(g);
									}
									if (l1.effectTop != null) {
										l1.drawCureTop(g);
									}
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (GameState.getInstance().localizer != null) {
			GameState.getInstance().localizer.draw(g);
		}
		// Touch buttons appear only on pointer devices once hudReady is set, and only while a
		// frame is open, the player is engaged, or state is 1.
		if (MainCanvas.getInstance().hasPointer && ((GameState.getInstance().frameCounter > 0 || Player.current.engaged) && hudReady || state == 1 && hudReady)) {
			cursorSprite.paintFrame(g, 0, 0, hudX, hudY);
			cursorSprite.paintFrame(g, 1, 0, dragX, dragY);
		}
		drawBottomBar(g);
		drawTopPanel(g);
		if (GameState.getInstance().chatLog != null) {
			// Chat entries stack 34 pixels apart starting at y 34. sessionKey holds indices into
			// chatLog, so each index must be in range or elementAt throws.
			short yOffset = 34;
			if (GameState.getInstance().sessionKey != null) {
				for (byte ir = 0; ir < GameState.getInstance().sessionKey.length; ir++) {
					byte index = GameState.getInstance().sessionKey[ir];
					CharacterData cm = (CharacterData) GameState.getInstance().chatLog.elementAt(index);
					drawEntry(g, cm, (short) 1, yOffset);
					if (cm.slot != 1 && cm.index != -1) {
						byte entryIndex = cm.index;
					}
					yOffset += 34;
				}
			}
		}
		// The timer is drawn only in player state 4 with timerVisible set.
		if (Player.current.state == 4 && Player.current.timerVisible) {
			drawTimer(g);
		}
		if (cellColors != null) {
			paintExpPopups(g);
		}
		if (hasMessage) {
			paintMessages(g);
		}
		paintOverlay(g);
		// x = screenWidth - bossCount - 2 keeps the minimap's right edge 2 pixels from the screen
		// edge, using the width stored on the previous frame.
		drawMinimap(g, GameConfig.screenWidth - bossCount - 2, 2);
	}

	/**
	 * sI is the left edge of the minimap; the top is fixed at 2 and sK is not read.
	 */
	private void drawMinimap(Graphics canvas, int sI, int sK) {
		blinkTick++;
		// the minimap always sits 2 pixels below the top edge
		int top = 2;
		// One minimap pixel per 16-pixel tile. Example: a 640 x 480 map gives a 40 x 30 minimap.
		bossCount = GameState.getInstance().width / 16;
		enemyCount = GameState.getInstance().height / 16;
		// The frame extends 2 pixels beyond the minimap on every side, hence -2 on the origin and
		// +4 on the size.
		Painter.drawFrame(sI - 2, top - 2, bossCount + 2 + 2, enemyCount + 2 + 2, new int[]{5845015, 15463901, 14976785}, false);
		Painter.drawLayer(canvas, (byte) 1, sI, top, bossCount, enemyCount);
		int tx = GameConfig.screenWidth - 2;
		// Status text is right-aligned 2 pixels from the screen edge, just below the frame.
		TextRenderer.drawShadowText(canvas, TileMap.instance.statusText, tx, enemyCount + 2 + 2, 16777214, 6693397, Graphics.TOP | Graphics.RIGHT);
		// Each negative tileMap cell becomes a one-pixel dot, drawn one column right of its tile
		// index.
		for (int j = 0; j < TileMap.instance.tileMap.length; j++) {
			for (int k = 0; k < TileMap.instance.tileMap[0].length; k++) {
				if (TileMap.instance.tileMap[j][k] < 0) {
					Painter.fillRect(sI + k + 1, top + j, 1, 1, 7175012);
				}
			}
		}
		// blinkTick % 8 is above 4 for 5, 6 and 7, so carried items show one colour for 3 frames
		// out of 8 and the other for 5.
		if (blinkTick % 8 > 4) {
			canvas.setColor(15982228);
		} else {
			canvas.setColor(15584346);
		}
		if (TileMap.instance.carryItems != null) {
			for (byte b = 0; b < TileMap.instance.carryItems.length; b++) {
				canvas.fillRect(sI + TileMap.instance.carryItems[b][0], top + TileMap.instance.carryItems[b][1], 2, 2);
			}
		}
		// Element 2 of each objectIndex value indexes objectList (x, y) and objectKinds. Kinds 0
		// to 3 choose radar icon 0 to 3, with kind 3 shifted 2 pixels left; any other kind draws
		// nothing.
		if (TileMap.instance.objectIndex != null) {
			Enumeration enumeration = TileMap.instance.objectIndex.keys();
			while (enumeration.hasMoreElements()) {
				Short short1 = (Short) enumeration.nextElement();
				short[] args = (short[]) TileMap.instance.objectIndex.get(short1);
				short short2 = args[2];
				short short0 = TileMap.instance.objectList[short2][0];
				short short1_ = TileMap.instance.objectList[short2][1];
				byte b0;
				if ((b0 = TileMap.instance.objectKinds[short2]) == 0) {
					iconSprites[0].paintAt(canvas, sI + short0, top + short1_);
					continue;
				}
				if (b0 == 1) {
					iconSprites[1].paintAt(canvas, sI + short0, top + short1_);
					continue;
				}
				if (b0 == 2) {
					iconSprites[2].paintAt(canvas, sI + short0, top + short1_);
					continue;
				}
				if (b0 == 3) {
					iconSprites[3].paintAt(canvas, sI + short0 - 2, top + short1_);
				}
			}
		}
		int previousColor = canvas.getColor();
		canvas.setColor(16701448);
		if (GameState.getInstance().questTable != null && !GameState.getInstance().questTable.isEmpty()) {
			Enumeration enumeration = GameState.getInstance().questTable.elements();
			while (enumeration.hasMoreElements()) {
				NpcSprite2 i1 = (NpcSprite2) enumeration.nextElement();
				canvas.fillRect(sI + i1.tileX, top + i1.tileY, 2, 2);
				// A task icon, framed by taskIndex, is added only when showTask is set and
				// actionType is 1, 2 or 3.
				if (i1.showTask && i1.actionType > 0 && i1.actionType < 4) {
					iconSprites[4].paintFrame(canvas, i1.taskIndex, 0, sI + i1.tileX, top + i1.tileY);
				}
			}
		}
		canvas.setColor(previousColor);
		canvas.setColor(15807279);
		if (GameState.getInstance().friendTable != null && !GameState.getInstance().friendTable.isEmpty()) {
			Enumeration enumeration = GameState.getInstance().friendTable.elements();
			while (enumeration.hasMoreElements()) {
				MapSprite j1 = (MonsterSprite) enumeration.nextElement();
				if (j1 != null) {
					canvas.fillRect(sI + j1.tileX, top + j1.tileY, 2, 2);
				}
			}
		}
		if (GameState.getInstance().mailTable != null && GameState.getInstance().mailTable != null && !GameState.getInstance().mailTable.isEmpty() && GameState.getInstance().mailTable != null) {
			Enumeration enumeration = GameState.getInstance().mailTable.elements();
			while (enumeration.hasMoreElements()) {
				MapSprite l1 = (Assets) enumeration.nextElement();
				if (l1 == null) {
					continue;
				}
				// Other roles' characters are drawn in one colour if their nickname matches a
				// chatLog key, found by linear search, and in another colour otherwise. Matching
				// entries, or all entries when RenderOptions.enabled is false, instead draw the
				// current player's dot, coordinate text and icon 4.
				if (l1.roleId != Player.current.roleId && RenderOptions.enabled) {
					boolean flag = false;
					if (GameState.getInstance().chatLog != null) {
						Enumeration enumeration1 = GameState.getInstance().chatLog.elements();
						while (enumeration1.hasMoreElements()) {
							CharacterData x1 = (CharacterData) enumeration1.nextElement();
							if (x1.key.equals(l1.nickname)) {
								flag = true;
								break;
							}
						}
					}
					if (flag) {
						canvas.setColor(1631485);
						canvas.fillRect(sI + l1.tileX, top + l1.tileY, 2, 2);
					} else {
						canvas.setColor(65280);
						canvas.fillRect(sI + l1.tileX, top + l1.tileY, 2, 2);
					}
				} else {
					canvas.setColor(9556779);
					canvas.fillRect(sI + Player.current.tileX, top + Player.current.tileY, 2, 2);
					byte b1 = Player.current.tileX;
					byte b2 = Player.current.tileY;
					String linfo = new StringBuffer("(").append(b1).append(",").append(b2).append(")")
							.toString();
					// The coordinate text sits one font line below the status text.
					TextRenderer.drawShadowText(canvas, linfo, GameConfig.screenWidth - 2,
							enemyCount + 2 + 2 + GameConfig.fontHeight, 16777214, 6693397, Graphics.TOP | Graphics.RIGHT);
					iconSprites[4].paintAt(canvas, sI + Player.current.tileX, top + Player.current.tileY);
				}
			}
		}
		// accountSince is in milliseconds and is shown as mm:ss. Example: 125000 gives 125
		// seconds, so 2 minutes and 5 seconds, shown as 02:05.
		if (GameState.accountSince / 1000L > 0L) {
			int sec = (int) GameState.accountSince / 1000;
			short tMin = (short) (sec / 60);
			byte tSec = (byte) (sec % 60);
			if (tMin >= 0 && tSec >= 0 && GameState.accountIcon != null) {
				String rq = new StringBuffer().append(AppLauncher.pad(tMin, 2)).append(":")
						.append(AppLauncher.pad(tSec, 2)).toString();
				int swidthF = GameConfig.font.stringWidth(rq);
				// The timer sits two font lines below the frame, with the icon right-aligned 2
				// pixels left of the text.
				int sy = enemyCount + 2 + 2 + 2 * GameConfig.fontHeight;
				canvas.drawImage(GameState.accountIcon, GameConfig.screenWidth - 2 - swidthF - 2, sy, Graphics.TOP | Graphics.RIGHT);
				TextRenderer.drawShadowText(canvas, rq, GameConfig.screenWidth - 2,
						sy, 15326509, 7290894, Graphics.TOP | Graphics.RIGHT);
			}
		}
	}

	/**
	 * Advances all five radar icons. It does nothing before loadUi has created them.
	 */
	private void releaseRadarIcons() {
		if (iconSprites == null) {
			return;
		}
		for (int i = 0; i < 5; i++) {
			iconSprites[i].advance();
		}
	}

	/**
	 * Resets ResourceLoader, then creates the HUD sprites. Each sprite is keyed by a pair of
	 * strings, and the skill bars add their index to the second string so each bar gets its own
	 * key.
	 */
	private void loadUi() {
		ResourceLoader.init();
		skillBars = new Sprite[2];
		cursorSprite = ResourceLoader.create(3,
				ResourceLoader.key(inputLabel, inputLabel),
				inputLabel, inputLabel, ScreenManager.getPanelSheet());
		ingameButton = ResourceLoader.create(3,
				ResourceLoader.key(levelKey, levelKey),
				levelKey, levelKey, "ingame");
		for (int i = 0; i < skillBars.length; i++) {
			skillBars[i] = ResourceLoader.create(3,
					ResourceLoader.key("skillbar", i + "skillbar"),
					"skillbar", "skillbar", ScreenManager.getSkillSheet());
		}
		// The two skill bars share one sheet and differ only in frame: 1 and 2.
		skillBars[0].setFrame(1);
		skillBars[1].setFrame(2);
		barSprite = ResourceLoader.create(3,
				ResourceLoader.key("role", "role"),
				"role", "role", "ui");
		buttonSprite2 = ResourceLoader.create(3,
				ResourceLoader.key("team", "team"),
				"team", "team", "ui");
		ResourceLoader.create(3,
				ResourceLoader.key("newmail", "newmail"),
				"newmail", "newmail", "ui");
		buttonSprite3 = ResourceLoader.create(3,
				ResourceLoader.key("monsterhead", "monsterhead"),
				"monsterhead", "monsterhead", "ui");
		// Radar icons are created only once. A later loadUi keeps the existing array, and its
		// frames 6 to 10.
		if (iconSprites == null) {
			iconSprites = new Sprite[5];
			for (int i = 0; i < iconSprites.length; i++) {
				iconSprites[i] = ResourceLoader.create(3,
						ResourceLoader.key("radaricon", String.valueOf(i)),
						"radaricon", "radaricon", "ingame");
			}
			for (int i = 0; i < 5; i++) {
				iconSprites[i].setFrame(i + 6);
			}
		}
		lockState = 22;
		cellSize = 23;
		barStyle = 1;
		bonusType = GameConfig.bottomBarHeight;
		panelIndex = 0;
		bannerOffset = 21;
		// Centres a 198-pixel bar and moves it 11 pixels right. Example: screen width 240 gives
		// (42 >> 1) + 11 = 32.
		barLeft = (short) ((GameConfig.screenWidth - 198 >> 1) + 11);
		hudX = 26;
		lastX = hudX + 10;
		// Places the lower buttons 44 pixels above the bottom bar. Example: height 320 and bar 30
		// give lastY 246, and hudY 246 - 37 = 209.
		lastY = GameConfig.screenHeight - GameConfig.bottomBarHeight - 23 - 16 - 5;
		hudY = lastY - 32 - 5;
		// The right-hand button sits 26 pixels from the right edge at the same height as the left
		// one. chatX and hpY step further left by 10 and then 37. Example: width 240 gives 214,
		// 204 and 167.
		dragX = GameConfig.screenWidth - 10 - 16;
		dragY = hudY;
		chatX = dragX - 10;
		chatY = lastY;
		exitX = lastX + 32 + 5;
		hpY = chatX - 32 - 5;
		panelOffsetY = -17;
	}

	/**
	 * Advances both skill bars. It returns early before loadUi has allocated them.
	 */
	private void releaseSkillBar() {
		if (skillBars == null) {
			return;
		}
		skillBars[0].advance();
		skillBars[1].advance();
	}
}
