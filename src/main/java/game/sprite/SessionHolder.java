package game.sprite;

import b.Static;

// 全局单例持有者
public final class SessionHolder {

    public byte mode;

    public byte flag;

    public int count;

    public static SessionHolder instance;

    public static void cinitclone() {
    }

    /**
     * Each new instance replaces the shared one; getInstance returns null before that and after
     * clears or release.
     */
    public SessionHolder() {
        instance = this;
    }

    public static void clears() {
        instance = null;
    }

    public static SessionHolder getInstance() {
        return instance;
    }

    public static void release() {
        instance = null;
    }

    static {
        // Runs once, when the class is first initialized.
        Static.regClass(4);
        cinitclone();
    }
}
