package data;

import app.ui.Static;

public final class Effects {
    static {
        Static.regClass(6);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public static void clears() {
    }
}
