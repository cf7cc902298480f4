package game.ui2;

import data.Hero;
import data.MenuItem;
import data.Monster;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import game3.ScreenManager;
import app.ui.Painter;
import app.ui.UiConstants;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import text.FontManager;
import text.ResourceLoader;
import text.Sprite;

public final class GameScreen implements UiConstants, Screen {
	public byte selectedSlot = -1;
	private short barWidth;
	public byte displayMode = 0;
	private short[] buffIds;
	private byte subState;
	private Image background;
	public byte[] levelDigits;
	public byte[] comboDigits;
	public byte animFrame;
	private boolean toggled = false;
	public short boss;
	public byte itemWidth;
	public byte iconGap;
	public short baseX;
	private Sprite expIcon;
	private Sprite panelSprite;
	private Sprite cursorSprite;
	public Sprite[] faceSprites;
	private Sprite focusSprite;
	public int homeX;
	public int bottomY;
	private int dragX;
	private int dialogX;
	private int menuX;
	private int lastItemRef;
	private int bottomRowY;
	private int panelSlide;
	private boolean panelOpen;
	private Sprite digitFont;
	private String levelKey = "playerlevelnum";
	public byte menuState;
	private byte headerY = 38;
	private byte bottomBarY = 33;
	private byte hudRowY = 34;
	private int shotCount = 0;
	public Vector[] groups;

	private void drawBottomBar(Graphics g) {
		int barY = GameConfig.screenHeight - GameConfig.barHeight;
		drawAvatar(g, this.baseX, barY + 23 + this.panelSlide - GameConfig.barOffset);
		drawItemSlots(g, this.baseX, barY + this.panelSlide, this.animFrame);
		Painter.drawFramedBox(0, GameConfig.screenHeight - GameConfig.barHeight, GameConfig.screenWidth, GameConfig.barHeight, new int[]{0x6F4708, 0x6F4708}, true);
		byte levelRatio;
		// The ratio is clamped to 10 cells. E.g. bonusAtk 37 with bonusDef 100 gives 3. bonusDef
		// must be non-zero or the division throws.
		if ((levelRatio = (byte) (10 * Hero.instance.bonusAtk / Hero.instance.bonusDef)) >= 10) {
			levelRatio = 10;
		}
		byte maxCells = 10;
		// E.g. with screenWidth 240: cellW = (240 - 27) / 10 = 21, and leftX = (240 - (24 * 10 -
		// 3)) / 2 = 1, which centres ten cells with 3 px gaps.
		byte cellW = (byte) ((GameConfig.screenWidth - 3 * (maxCells - 1)) / maxCells);
		short cellY = (short) (GameConfig.barHeight - 2);
		short leftX = (short) ((GameConfig.screenWidth - ((cellW + 3) * maxCells - 3)) / 2);
		g.setColor(0x362203);
		short brokenX = leftX;
		// The dark cells go first, then the fill, then the separators at line 95 over the fill, so
		// the fill looks segmented. Reordering these steps merges the cells.
		for (int i = 0; i < maxCells; i++) {
			g.fillRect(brokenX, GameConfig.screenHeight - cellY - 1, cellW, cellY);
			brokenX = (short) (brokenX + 3 + cellW);
		}
		int actualW = levelRatio * 3 + (GameConfig.screenWidth - 30) * Hero.instance.bonusAtk / Hero.instance.bonusDef;
		if (Hero.instance.bonusAtk >= Hero.instance.bonusDef) {
			actualW = 0;
		}
		if (actualW > 0) {
			g.setColor(0xFFE496);
			g.fillRect(
				leftX, GameConfig.screenHeight - GameConfig.barHeight + 1, actualW, cellY);
			g.setColor(0xB97D30);
			g.drawLine(
				leftX, GameConfig.screenHeight - GameConfig.barHeight + 1, actualW - leftX, GameConfig.screenHeight - GameConfig.barHeight + 1);
			g.setColor(0xFBC62E);
			g.drawLine(
				leftX, GameConfig.screenHeight - GameConfig.barHeight + 2, actualW - leftX, GameConfig.screenHeight - GameConfig.barHeight + 2);
		}
		g.setColor(0x6F4708);
		brokenX = leftX;
		for (int i = 0; i < maxCells; i++) {
			g.fillRect(brokenX + cellW, GameConfig.screenHeight - cellY - 1, 3, cellY);
			brokenX = (short) (brokenX + 3 + cellW);
		}
		// The touch markers are drawn only when pointer input is enabled.
		if (GameCanvas.getInstance().pointerEnabled) {
			this.focusSprite.drawFrame(g, 2, 0, this.homeX, this.bottomY);
			this.focusSprite.drawFrame(g, 5, 0, this.dragX, this.bottomY);
			this.focusSprite.drawFrame(g, 3, 0, this.dialogX, this.bottomRowY);
			this.focusSprite.drawFrame(g, 4, 0,
				this.lastItemRef, this.bottomRowY);
		}
	}

	public final void drawAvatar(Graphics g, int x, int y) {
		// animFrame 0 selects face sprite 0, and any other value selects sprite 1.
		if (this.animFrame == 0) {
			this.faceSprites[0].draw(g, x + 176, y);
			return;
		}
		this.faceSprites[1].draw(g, this.baseX + 176, y);
	}

	public final void drawItemSlots(Graphics g, int x, int y, byte num) {
		int slotX = x;
		for (byte s = 0; s < 8; s++) {
			this.faceSprites[0].drawFrame(g, 0, 0, slotX, y);
			slotX += this.itemWidth;
		}

		int dx = x - (this.itemWidth / 2 - 3);
		y -= 23;

		for (byte s = 0; s < 8; s++) {
			// num selects a page of 13 skills. E.g. skillMap[s] = 4 with num 1 reads skill 17.
			int skill = GameCanvas.getInstance().skillMap[s] + num * 13;
			// An exception in one slot is printed and the loop moves on, so the remaining slots
			// are still drawn.
			try {
				int cx;
				// Column 4 of scoreTable picks the slot kind. 2 uses the item's own cooldown, 3
				// uses the per-skill cooldown in columns 1 and 2, and 1 only shows a badge when
				// column 0 is non-zero.
				if (GameData.getInstance().scoreTable[skill][4] == 2) {
					cx = dx + s * this.itemWidth + this.iconGap;

					// Badge images are rendered once and cached in badgeImages, and only for
					// levels above zero.
					if (GameData.getInstance().badgeImages[skill] == null && GameData.getInstance().levelTable[skill] > 0) {
						GameData.getInstance().badgeImages[skill] = ResourceLoader.renderText(
							String.valueOf(GameData.getInstance().levelTable[skill]), ScreenManager.getTextColor());
					}

					Painter.drawImage(
						GameData.getInstance().badgeImages[skill], cx - 1, y + 3, 20);
					MenuItem itemMenu = (MenuItem) GameData.getInstance().pendingOrders.elementAt(
						GameData.getInstance().scoreTable[skill][3]);
					if (itemMenu.current > 0 && itemMenu.current >= Hero.instance.globalCooldown) {
						// A shift by 4 scales the cooldown to 0..16 rows for a 16 px icon. E.g.
						// current 750 of max 1500 gives 8. The overlay's bottom edge stays at y +
						// 19, so the shading grows upward.
						int percentage = (itemMenu.current << 4) / itemMenu.max;
						g.drawRGB(
							GameData.getInstance().heights, 0, 16, cx - 1, y + 16 - percentage + 3, 16, percentage, true);
					} else if (Hero.instance.globalCooldown > 0) {
						// The global cooldown is scaled against 1500, so a value of 750 gives 8
						// rows.
						int percentage = (Hero.instance.globalCooldown << 4) / 1500;
						g.drawRGB(
							GameData.getInstance().heights, 0, 16, cx - 1, y + 16 - percentage + 3, 16, percentage, true);
					}
				} else if (GameData.getInstance().scoreTable[skill][4] == 3) {
					cx = dx + s * this.itemWidth + this.iconGap;
					if (GameData.getInstance().badgeImages[skill] == null && GameData.getInstance().levelTable[skill] > 0) {
						GameData.getInstance().badgeImages[skill] = ResourceLoader.renderText(
							String.valueOf(GameData.getInstance().levelTable[skill]), ScreenManager.getTextColor());
					}
					Painter.drawImage(
						GameData.getInstance().badgeImages[skill], cx - 1, y + 3, 20);
					if (GameData.getInstance().scoreTable[skill][1] > 0 && GameData.getInstance().scoreTable[skill][1] >= Hero.instance.cooldownLeft) {
						int percentage = (GameData.getInstance().scoreTable[skill][1] << 4) / GameData.getInstance().scoreTable[skill][2];
						g.drawRGB(
							GameData.getInstance().heights, 0, 16, cx - 1, y + 16 - percentage + 3, 16, percentage, true);
					} else if (Hero.instance.cooldownLeft > 0) {
						int percentage = (Hero.instance.cooldownLeft << 4) / 1500;
						g.drawRGB(
							GameData.getInstance().heights, 0, 16, cx - 1, y + 16 - percentage + 3, 16, percentage, true);
					}

					if (GameData.getInstance().scoreTable[skill][5] == 0) {
						Painter.drawTiled(
							GameCanvas.graphics, (byte) 2, cx - 1, y + 3 + 1, 16, 16);
					}
				} else if (GameData.getInstance().scoreTable[skill][4] == 1) {
					if (GameData.getInstance().scoreTable[skill][0] != 0) {
						cx = dx + s * this.itemWidth + this.iconGap;
						if (GameData.getInstance().badgeImages[skill] == null && GameData.getInstance().levelTable[skill] > 0) {
							GameData.getInstance().badgeImages[skill] = ResourceLoader.renderText(
								String.valueOf(GameData.getInstance().levelTable[skill]), ScreenManager.getAltTextColor());
						}
						Painter.drawImage(
							GameData.getInstance().badgeImages[skill], cx - 1, y + 3, 20);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		for (byte s = 0; s < 9; s++) {
			int cx = dx + s * this.itemWidth + this.iconGap;
			drawIcon(g, GameCanvas.getInstance().skillMap[s], cx - 1, y + 2);
		}
	}

	public static void drawHealthBar(
		Graphics g, int x, int y, int hp, int maxHp, int lineColor1, int lineColor2) {
		x -= 12;
		y -= 5;
		g.setColor(0xDDDDDD);
		g.fillRect(x, y, 25, 2);
		g.setColor(0x774433);
		g.drawRect(x - 1, y - 1, 26, 3);
		if (hp > 0) {
			// The bar is centred on x, 25 px wide. E.g. hp 50 of 100 gives len 12. maxHp must be
			// non-zero whenever hp is positive.
			int len = hp * 24 / maxHp;
			g.setColor(lineColor1);
			g.drawLine(x, y, x + len, y);
			g.setColor(lineColor2);
			g.drawLine(x, y + 1, x + len, y + 1);
		}
	}

	private static void drawBarTop(Graphics g, int value, int maxValue, int rightX, int y) {
		if (value != 0) {
			// The fill grows leftward from rightX. E.g. 30 of 60 gives a length of 19. A zero
			// value draws nothing, not even the dark background.
			int len = value * 39 / maxValue;
			g.setColor(0x662115);
			g.fillRect(rightX - 39 - 1, 9, 41, 6);
			g.setColor(0xFF5303);
			g.drawLine(rightX, 10, rightX - len, 10);
			g.setColor(0xFAB798);
			g.drawLine(rightX, 11, rightX - len, 11);

			g.setColor(0xFF5303);
			g.drawLine(rightX, 12, rightX - len, 12);

			g.setColor(0xFF5303);
			g.drawLine(rightX, 13, rightX - len, 13);
		}
	}

	private static void drawBarBottom(Graphics g, int value, int maxValue, int rightX, int y) {
		if (value != 0) {
			// Same layout as the top bar, one row band lower, in blue.
			int len = value * 39 / maxValue;
			g.setColor(0x662115);
			g.fillRect(rightX - 39 - 1, 16, 41, 6);
			g.setColor(0x1CA3F9);
			g.drawLine(rightX, 17, rightX - len, 17);

			g.setColor(0x9ED9FF);
			g.drawLine(rightX, 18, rightX - len, 18);

			g.setColor(0x1CA3F9);
			g.drawLine(rightX, 19, rightX - len, 19);

			g.setColor(0x1CA3F9);
			g.drawLine(rightX, 20, rightX - len, 20);
		}
	}

	private void drawHud2(Graphics g) {
		try {
			// shotCount is set to 20 on every call and acts as the x offset of the whole left HUD.
			this.shotCount = 20;
			this.expIcon.drawFrame(g, 0, 0, this.shotCount, 0);
			int hp = Hero.instance.hp;
			int maxHp = Hero.instance.hpMax;
			int barWidth = 12;
			int barHeight = 25;

			if (hp >= 0) {
				// The clip exposes only the lower part of frame 1, in proportion to hp. E.g. hp 40
				// of 100 gives 25 - 10 = 15, so the clip starts at y 18 and shows the bottom 10
				// px. The clip is reset to full screen afterwards, so later drawing is not cut
				// off.
				int locationy = 3 + (barHeight - hp * barHeight / maxHp);
				Painter.setClip(
					this.shotCount + 2,
					locationy,
					barWidth,
					barHeight);
				this.expIcon.drawFrame(g, 1, 0, this.shotCount, 0);
				g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
			}

			int mp = Hero.instance.mp;
			int maxMp = Hero.instance.mpMax;
			if (mp > 0) {
				int locationy = 3 + (barHeight - mp * barHeight / maxMp);
				Painter.setClip(
					this.shotCount + 28,
					locationy,
					barWidth,
					barHeight);
				this.expIcon.drawFrame(g, 2, 0, this.shotCount, 0);
				g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
			}

			GameData.getInstance().settingsMenu.drawFrame(
				g, Hero.instance.hitCount, 0, 41, 15);
			int locationX = this.boss + 2 + this.shotCount;
			int locationY = this.hudRowY - 8;
			// Only one or two level digits are drawn. Two digits sit at -4 and +1 from the centre.
			if (this.levelDigits.length == 1) {
				this.digitFont.drawFrame(g, this.levelDigits[0], 0, locationX - 2, locationY + 9);
			} else if (this.levelDigits.length == 2) {
				this.digitFont.drawFrame(g, this.levelDigits[0], 0, locationX - 4, locationY + 9);
				this.digitFont.drawFrame(g, this.levelDigits[1], 0, locationX + 1, locationY + 9);
			}

			locationX = 50 + this.shotCount;
			locationY = 6;
			Image img;
			if (this.buffIds != null) {
				for (int i = 0; i < this.buffIds.length; i++) {
					if ((img = getStateImage(this.buffIds[i])) != null) {
						Painter.drawImage(
							img, locationX, locationY, 20);
					}

					// The x position advances even when a buff has no image, so each buff index
					// keeps a fixed spot.
					locationX += 10;
				}
			}

			Hero.instance.drawBars(g, (short) (GameData.maxHpBase + this.shotCount), GameData.maxMpBase);
			if (GameData.getInstance().scheduleIndex >= 0) {
				int nameWidth = GameData.getInstance().cameraX / 16 + 4;
				int frameX;
				// The target frame is right-aligned. E.g. screenWidth 240 and cameraX 160 give
				// nameWidth 14, frameX 223, iconX 211 and barX 195.
				int iconX = (frameX = GameConfig.screenWidth - 3 - nameWidth) - 12;
				int barX = frameX - 25 - 3;
				// target frame, highlighted while the targeted monster moves
				if (GameData.getInstance().networkClient != null
					&& GameData.getInstance().networkClient.actorKind == 3
					&& ((Monster) GameData.getInstance().networkClient).moving) {
					this.cursorSprite.drawFrame(g, 0, 1, frameX, 3);
				} else {
					this.cursorSprite.drawFrame(g, 0, 0, frameX, 3);
				}

				if (GameData.getInstance().networkClient != null) {
					if (GameData.getInstance().scheduleByte == 3) {
						GameData.getInstance().networkClient.sprite.drawFrame(g, 0, 0, iconX, 15);
						drawBarBottom(
							g,
							GameData.getInstance().networkClient.mp,
							GameData.getInstance().networkClient.mpMax,
							barX,
							17);
					} else {
						// State 5 draws a 12x23 cell from logoImage, with the column chosen by
						// ageTicks * 12.
						if (GameData.getInstance().networkClient.stateId != 5) {
							GameData.getInstance().settingsMenu.drawFrame(
								g,
								GameData.getInstance().networkClient.hitCount,
								0,
								iconX,
								15);
						} else {
							Painter.drawImageRegion(
								GameData.getInstance().logoImage,
								iconX,
								15,
								GameData.getInstance().networkClient.ageTicks * 12, 0,
								12,
								23, 0, 3);
						}

						if (GameData.getInstance().networkClient.visible) {
							drawBarBottom(
								g,
								GameData.getInstance().networkClient.mp,
								GameData.getInstance().networkClient.mpMax,
								barX,
								17);
						} else {
							// percentage bar, value in 0..100
							int percent = GameData.getInstance().networkClient.mp;
							// The orange part grows leftward from barX and green fills the rest up
							// to barX - 30. E.g. percent 50 gives len 14, while percent 100 gives
							// len 29 and skips the green part.
							int len = percent * 30 / 100 - 1;
							g.setColor(0xE05817);
							g.drawLine(barX + 1, 18, barX + 1, 19);
							if (percent != 0) {
								g.drawLine(barX, 19, barX - len, 19);
								g.setColor(0xE05817);
								g.drawLine(barX, 17, barX - len, 17);
								g.setColor(0xFFF768);
								g.drawLine(barX, 18, barX - len, 18);
								g.setColor(0xFF6002);
								g.drawLine(barX, 20, barX - len, 20);
							}

							g.setColor(0x06795C);
							g.drawLine(barX - 30, 18, barX - 30, 19);
							if (percent != 100) {
								g.drawLine(barX - len - 1, 19, barX - 29, 19);
								g.setColor(0x06795C);
								g.drawLine(barX - len - 1, 17, barX - 29, 17);
								g.setColor(0x41FE8A);
								g.drawLine(barX - len - 1, 18, barX - 29, 18);
								g.setColor(0x068850);
								g.drawLine(barX - len - 1, 20, barX - 29, 20);
							}
						}
					}

					drawBarTop(g, GameData.getInstance().networkClient.hp, GameData.getInstance().networkClient.hpMax, barX, 10);

					if (this.comboDigits != null) {
						int digitX = barX;
						// The last array element sits rightmost. Each digit is a 7x9 cell taken at
						// digit * 7 in the background strip, stepping 6 px left.
						for (int i = this.comboDigits.length - 1; i >= 0; i--) {
							Painter.drawImageRegion(
								this.background,
								digitX,
								20,
								this.comboDigits[i] * 7,
								0,
								7,
								9,
								0, 20);
							digitX -= 6;
						}
					}

					// These statics anchor the target panel, and the selection highlight further
					// down reads them, so the panel must be drawn before the highlight. When there
					// is no networkClient, they keep the values from an earlier frame.
					GameData.maxSpBase = (short) frameX;
					GameData.maxExpBase = 30;
					GameData.getInstance().networkClient.renderAt(g, GameData.maxSpBase, GameData.maxExpBase);
				} else if (GameData.getInstance().httpClient != null
					&& GameData.getInstance().httpClient.stepBase) {
					GameData.getInstance().httpClient.sprite.drawFrame(g, 0, 0, iconX, 15);
					drawBarBottom(g, 1, 1, barX, 17);
					drawBarTop(g, 1, 1, barX, 10);
				} else if (GameData.getInstance().socketClient != null) {
					drawBarBottom(g, 1, 1, barX, 17);
					drawBarTop(g, 1, 1, barX, 10);
					GameData.getInstance().socketClient.sprite.drawFrame(g, 0, 0, iconX, 15);
				} else if (GameData.getInstance().soundClient != null) {
					GameData.getInstance().soundClient.sprite.drawFrame(g, 0, 0, iconX, 15);
				}
			}

			if (this.selectedSlot < 0) {
				return;
			}
			g.setColor(0x2ECDF5);
			// slots 20 and up belong to the target panel on the right
			if (this.selectedSlot / 10 >= 2) {
				g.drawRect(
					GameData.maxSpBase
						- this.selectedSlot % 10 * 9 - 9 + this.shotCount,
					GameData.maxExpBase - 1
						+ (this.selectedSlot - 20) / 10 * 9,
					9, 9);
				return;
			}
			g.drawRect(
				GameData.maxHpBase - 1
					+ this.selectedSlot % 10 * 9 + this.shotCount,
				GameData.maxMpBase - 1 + this.selectedSlot / 10 * 9,
				9, 9);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void drawTimer(Graphics g) {
		// With no cast running, the font is released instead of drawing anything.
		if (Hero.instance.castTimeTotal <= 0) {
			FontManager.getInstance();
			FontManager.release();
		} else {
			int x = (GameConfig.screenWidth - this.barWidth) / 2;
			int y = GameConfig.screenHeight * 9 / 14;
			drawProgressBar(
				g,
				x,
				y,
				this.barWidth - Hero.instance.castRemaining * this.barWidth / Hero.instance.castTimeTotal,
				this.barWidth);
			// The time is split into seconds and tenths. E.g. 2350 ms shows as "2", ".", "3".
			int sec = Hero.instance.castRemaining / 1000;
			int dec = Hero.instance.castRemaining % 1000 / 100;
			int panelHeight = 4;
			int locationX = x;
			int locationY = y + 9;
			int num1 = dec;
			int num2 = sec;
			Graphics canvas = g;
			int num;
			StringBuffer buffer = new StringBuffer(Integer.toString(num2));
			for (int i = 0; i < buffer.length(); i++) {
				// Subtracting 48 turns '0'..'9' into 0..9, which selects a 3 px column of the
				// digit strip.
				num = buffer.charAt(i) - 48;
				canvas.drawRGB(
					GameData.getInstance().offsets,
					0, panelHeight,
					locationX,
					locationY - 1,
					panelHeight,
					panelHeight + 2, true);
				Painter.drawImageRegion(
					GameData.getInstance().cursorImage,
					locationX,
					locationY,
					num * 3, 0, 3,
					5, 0, 20);
				locationX += panelHeight;
			}

			if (num1 >= 0) {
				// decimal point
				canvas.drawRGB(
					GameData.getInstance().offsets,
					0, panelHeight, locationX,
					locationY - 1, 1,
					panelHeight + 2, true);
				// The decimal point sits at strip offset 30, after the ten digits, and is 1 px
				// wide.
				Painter.drawImageRegion(
					GameData.getInstance().cursorImage,
					locationX,
					locationY,
					10 * 3, 0, 1, 5, 0, 20);
				locationX++;
				StringBuffer decBuffer = new StringBuffer(Integer.toString(num1));

				for (int i = 0; i < decBuffer.length(); i++) {
					num = decBuffer.charAt(i) - 48;
					canvas.drawRGB(
						GameData.getInstance().offsets,
						0, panelHeight, locationX,
						locationY - 1,
						panelHeight,
						panelHeight + 2, true);
					Painter.drawImageRegion(
						GameData.getInstance().cursorImage,
						locationX,
						locationY,
						num * 3, 0, 3,
						5, 0, 20);
					locationX += panelHeight;
				}
			}

		}
	}

	/**
	 * w is the filled width and h the full track width. The fill is drawn after the track, so it
	 * covers rows 1..5.
	 */
	public static void drawProgressBar(Graphics b, int x, int y, int w, int h) {
		b.setColor(0xFFFFFF);
		b.fillRect(x - 1, y - 1, h + 2, 9);
		b.setColor(0xC5A36A);
		b.fillRect(x, y, h, 6);
		b.setColor(0xC77705);
		b.drawLine(x, y, x + h - 1, y);
		b.setColor(0x87472A);
		b.drawLine(x, y + 1, x + h - 1, y + 1);
		b.setColor(0xFFA423);
		b.drawLine(x, y + 6, x + h - 1, y + 6);
		b.setColor(0x087CA2);
		b.drawLine(x, y + 1, x + w - 1, y + 1);
		b.setColor(0x58F7FD);
		b.fillRect(x, y + 2, w, 3);
		b.setColor(0x1BC2F9);
		b.drawLine(x, y + 5, x + w - 1, y + 5);
	}

	private void drawAnimatedIcon(Graphics g, int wx, int wy, byte dirIdx, boolean isStore) {
		// World coordinates are converted to screen coordinates using the camera offset.
		int sx = wx - GameData.getInstance().screenX;
		int sy = wy - GameData.getInstance().screenY;
		byte idx = dirIdx;
		// Direction index mapping: 0 or below means no icon; 1-2 map to 0, 3-4 to 1, 5-6 to 2, and
		// 7 and up to 3.
		if (dirIdx <= 0) {
			idx = -1;
		} else if (idx <= 2) {
			idx = 0;
		} else if (idx <= 4) {
			idx = 1;
		} else if (idx <= 6) {
			idx = 2;
		} else {
			idx = 3;
		}

		if (idx >= 0) {
			if (isStore) {
				// The sequence is only set when it changes, so an unchanged sequence is not set
				// again every frame.
				if (GameData.getInstance().shopMenu.getSequence() != idx) {
					GameData.getInstance().shopMenu.setSequence(idx);
				}

				GameData.getInstance().shopMenu.draw(g, sx, sy);
			} else {
				if (GameData.getInstance().chatMenu.getSequence() != idx) {
					GameData.getInstance().chatMenu.setSequence(idx);
				}

				GameData.getInstance().chatMenu.draw(g, sx, sy);
			}
		}
	}

}
