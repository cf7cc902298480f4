/*
 * Keeps a lazily created singleton and a static small system font. clears drops both, and
 * cinitclone sets them up again; the static initializer runs cinitclone after registering the
 * class.
 */
package app.text;

import app.ui.Static;
import app.game2.GameConfig;

import javax.microedition.lcdui.Font;

public final class FontHolder {
    private static FontHolder instance;
    private static Font font;

    /**
     * Synchronized so that concurrent first calls create a single instance; after clears, the next
     * call creates a new one.
     */
    public static synchronized FontHolder getInstance() {
        if (instance == null) {
            instance = new FontHolder();
        }
        return instance;
    }

    private FontHolder() {
        short height = GameConfig.weightShort;
        short width = GameConfig.typeShort;
    }

    public final void onEvent(String name) {
    }

    public static void reset() {
    }

    /**
     * Font.getFont(0, 0, 8) requests the system face in plain style and small size.
     */
    public static void cinitclone() {
        instance = null;
        (font = Font.getFont(0, 0, 8)).getHeight();
        font.stringWidth("\u804a");
        int[][] tabs = new int[][]{
                {0, 0, 50, 50},
                {GameConfig.typeShort - 50, 0, 50, 50},
                {(GameConfig.typeShort - 50) / 2, 0, 50, 50},
        };
    }

    public static void clears() {
        instance = null;
        font = null;
    }

    static {
        Static.regClass(41);
        cinitclone();
    }
}
