package store;

import app.ui.Static;

/**
 * The record store whose items RecordLocator places; no G caller reads more of it than its type.
 */
public final class ActionTimer {
    public static void cinitclone() {
    }

    public static void clears() {
    }

    static {
        Static.regClass(14);
        cinitclone();
    }
}
