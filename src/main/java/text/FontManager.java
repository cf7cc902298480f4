/*
 * Keeps a lazily created singleton and a shared plain, small system font (face 0, style 0, size
 * 8). cinitclone resets the instance and loads the font, and clears drops both. The static block
 * registers the class with Static.regClass(41) and then runs cinitclone.
 */
package text;

import javax.microedition.lcdui.Font;

import game3.GameConfig;
import app.ui.Static;

public final class FontManager {
	private static FontManager instance = null;
	private static Font font = null;
	private FontManager() {
		super();
		short screenHeight = GameConfig.screenHeight;
		short screenWidth = GameConfig.screenWidth;
	}
	/**
	 * Synchronized, so two first calls made at the same time still create only one instance.
	 */
	public static synchronized FontManager getInstance() {
		if (instance == null) {
			instance = new FontManager();
		}
		return instance;
	}
	public final void setLabel(String label) {
	}
	public static void release() {
		
	}
	public static void cinitclone() {
		instance = null;
		font = Font.getFont(0, 0, 8);
		font.getHeight();
		font.stringWidth("\u804a");
		int[][] shortBarData = { { 0, 0, 50, 50 }, { GameConfig.screenWidth - 50, 0, 50, 50 },
				{ (GameConfig.screenWidth - 50) / 2, 0, 50, 50 } };
	}
	public static void clears() {
		font = null;
		instance = null;
	}
	static {
		Static.regClass(41);
		cinitclone();
	}
}
