package store;

import java.util.Vector;

import app.ui.Static;

/**
 * The record store whose items RecordLocator places. Reply 782 makes one per client-package
 * download it lists, and each keeps itself in entries.
 */
public final class ActionTimer {
    public static Vector entries;
    public String lang;
    public String url;
    public String compatibility;
    public int notified;

    public ActionTimer(String lang, String url, String compatibility, int notified) {
        this.lang = lang;
        this.url = url;
        this.compatibility = compatibility;
        this.notified = notified;
        entries.addElement(this);
    }

    public static void cinitclone() {
        entries = new Vector(1, 1);
    }

    public static void clears() {
        entries = null;
    }

    static {
        Static.regClass(14);
        cinitclone();
    }
}
