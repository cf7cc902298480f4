/*
 * Session keeps the last constructed instance in a static field, which release and clears set back
 * to null.
 */
package data;

import app.ui.Static;

public final class Session {
    public int sessionId;
    public byte tickState;
    public byte tickDelay;

    // static instance
    public static Session current;

    static {
        // Registers class id 4 with Static, then runs the empty cinitclone hook.
        Static.regClass(4);
        cinitclone();
    }

    public Session() {
	Session.current = this;
    }

    public static Session getCurrent() {
	return current;
    }

    public static void release() {
	current = null;
    }

    public static void cinitclone() {
    }

    public static void clears() {
	current = null;
    }

    public int frameTick;
}
