/*
 * Animates one popup number, icon or line of text that drifts sideways and rises then falls from a
 * base point. A constructor sets the starting speeds and the drawing variant. Each update call
 * moves offsetX and offsetY and applies gravity, and draw renders at base plus offset plus the
 * caller's origin. update returns false once the effect ends.
 */
package text;

import javax.microedition.lcdui.Graphics;

import game3.ArrayUtil;
import game3.GameData;
import app.ui.Static;
import game.ui2.GameScreen;

public final class FloatingText {
	private byte kind;
	private int iconId;
	private int baseX, baseY;
	private int offsetX, offsetY;
	private int limitY;
	private int velocityX, velocityY;
	private byte mode;
	private String text;
	
	/**
	 * Shared by all instances: the top sideways speed and the starting upward speed used by the
	 * first constructor. clears sets both to 0, and cinitclone restores 8 and 15.
	 */
	private static int maxVelocity = 8;
	
	private static int maxLife = 15;
	
	private int gravity = -5;
	private int fadeGravity = -2;
	
	private byte style;
	
	private byte variant;
	
	static {
		Static.regClass(43);
		cinitclone();
	}
	
	public FloatingText(byte style, byte mode, byte kind, int iconId, int baseX, int baseY) {
		super();
		this.style = style;
		this.iconId = iconId;
		this.baseX = baseX;
		this.baseY = baseY;
		this.kind = kind;
		this.mode = mode;
		// Kind 3 never drifts sideways and gets no number variant below.
		if (this.kind == 3) {
			this.mode = 13;
		}
		// 13 means no sideways drift, 1 drifts left, 2 drifts right
		int direction = (this.mode == 13) ? 13 : (mode == 3 ? 2 : 1);
		if (direction != 13) {
			if (kind == 2) {
				velocityX = (direction == 1) ? (-maxVelocity) : maxVelocity;
			} else {
				velocityX = (direction == 1)
						? -ArrayUtil.randomInt(0, maxVelocity + 1)
						: ArrayUtil.randomInt(0, maxVelocity + 1);
			}
		}
		velocityY = maxLife;
		// offsetY is still 0 here, so update reports the end once the popup falls back below its
		// start point.
		limitY = offsetY;
		if (this.kind != 3) {
			// Maps styles 2, 3, 11 and 21 to variants 2, 1, 3 and 4. Any other style leaves
			// variant 0, which draws no number.
			if (this.style == 2) {
				variant = 2;
			} else if (this.style == 3) {
				variant = 1;
			} else if (this.style == 11) {
				variant = 3;
			} else if (this.style == 21) {
				variant = 4;
			}
		}
	}
	/**
	 * Always uses style 5 and mode 13, so draw shows text and update uses fadeGravity. velocityY
	 * starts at 12 because field initialisers run before this body, even though startVelocity is
	 * declared last.
	 */
	public FloatingText(byte style, byte mode, String text, int baseX, int baseY) {
		super();
		this.style = 5;
		this.mode = 13;
		this.baseX = baseX;
		this.baseY = baseY;
		velocityY = startVelocity;
		this.text = text;
	}
	public final boolean update() {
		offsetX += velocityX;
		offsetY -= velocityY;
		// With the first constructor, velocityY 15 and gravity -5 give offsetY -15, -25, -30, -30,
		// -25, -15, 0, then 20, so the eighth call returns false.
		velocityY += (style == 5 && mode == 13) ? fadeGravity : gravity;
		// Text ends when its upward speed runs out. 12 falling by 2 gives offsetY -12, -22, -30,
		// -36, -40, -42, and the sixth call returns false.
		if (style == 5 && mode == 13 && velocityY <= 0) {
			return false;
		}
		if (offsetY <= limitY) {
			return true;
		}
		return false;
	}
	public final void draw(Graphics g, int originX, int originY, int anchor) {
		if (style == 5) {
			TextPager.drawShadowText(g, text, baseX + offsetX + originX, baseY + offsetY + originY, 16719432,
					6029586, anchor);
			return;
		}
		// The number is drawn first, then the kind 2 or 3 rank frame is drawn over it at the same
		// point.
		switch (variant) {
			case 1 : {
				GameScreen.getInstance();
				GameScreen.drawNumber(g, iconId, baseX + offsetX + originX, baseY + offsetY + originY, (byte) 1,
						GameData.getInstance().mailMenu);
				break;
			}
			case 2 : {
				GameScreen.getInstance();
				GameScreen.drawNumber(g, iconId, baseX + offsetX + originX, baseY + offsetY + originY, (byte) 2,
						GameData.getInstance().tradeMenu);
				break;
			}
			case 3 : {
				GameScreen.getInstance();
				GameScreen.drawNumber(g, iconId, baseX + offsetX + originX, baseY + offsetY + originY, (byte) 3,
						GameData.getInstance().guildMenu);
				break;
			}
			case 4 : {
				GameScreen.getInstance();
				GameScreen.drawNumber(g, iconId, baseX + offsetX + originX, baseY + offsetY + originY, (byte) 4,
						GameData.getInstance().questMenu);
				break;
			}
		}
		if (kind == 2) {
			GameScreen.getInstance();
			GameScreen.drawImageFrame(g, 1, baseX + offsetX + originX, baseY + offsetY + originY,
					GameData.getInstance().rankMenu);
		} else if (kind == 3) {
			GameScreen.getInstance();
			GameScreen.drawImageFrame(g, 0, baseX + offsetX + originX, baseY + offsetY + originY,
					GameData.getInstance().rankMenu);
		}
	}
	public static void cinitclone() {
		maxVelocity = 8;
		maxLife = 15;
	}
	public static void clears() {
		maxVelocity = 0;
		maxLife = 0;
	}
	private int startVelocity = 12;
}
