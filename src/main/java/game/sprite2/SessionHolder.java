/*
 * Keeps the most recently constructed SessionHolder in a static field that getInstance returns and
 * reset or clears set to null; loading the class calls Static.regClass(4).
 */
package game.sprite2;

import app.ui.Static;

public final class SessionHolder {
    public static SessionHolder instance;
    public byte mode;
    public byte index;
    public int count;

    static {
        Static.regClass(4);
        cinitclone();
    }

    public SessionHolder() {
        instance = this;
    }

	public static void cinitclone() {
	}

	public static SessionHolder getInstance() {
        return instance;
    }

    public static void reset() {
        instance = null;
    }

    public static void clears() {
        instance = null;
    }

}
