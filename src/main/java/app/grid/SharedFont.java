/*
 * Keeps a lazily created, synchronized singleton and a static font obtained when the class
 * initializes; clears drops both references.
 */
package app.grid;

import b.Static;
import app.game.GameConfig;

import javax.microedition.lcdui.Font;

public final class SharedFont {
    private static SharedFont instance;
    private static Font font;

    static {
        Static.regClass(41);
        cinitclone();
    }

    private SharedFont() {
        int height = GameConfig.screenHeight, width = GameConfig.screenWidth;
    }

    public static synchronized SharedFont getInstance() {
        if (instance == null) {
            instance = new SharedFont();
        }
        return instance;
    }
    
    public static void release(){
    	
    }

    public final void onText(String text) {
        
    }

    public static void cinitclone() {
        instance = null;
        // Face 0, style 0 and size 8 are MIDP's system face, plain style and small size.
        font = Font.getFont(0, 0, 8);
        font.getHeight();
        font.stringWidth("聊");
        int rect[][] = {{0, 0, 50, 50}, {GameConfig.screenWidth - 50, 0, 50, 50},
        {(GameConfig.screenWidth - 50) / 2, 0, 50, 50}
        };
    }
    
    /**
     * cinitclone, run by the static initializer, creates the font again; clears leaves it null.
     */
    public static void clears() {
    	instance = null;
        font = null;
    } 
}
