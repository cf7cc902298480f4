package data;

import app.ui.Static;

public class DuelEntry extends Actor {
    static {
        Static.regClass(2);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public static void clears() {
    }
}
