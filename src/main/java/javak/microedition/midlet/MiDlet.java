/*
 * Abstract MIDlet base that registers under id 51 when its class loads; its static reset hooks
 * hold no state.
 */
package javak.microedition.midlet;

import javax.microedition.midlet.MIDlet;

import app.ui.Static;

/**
 * The program's MIDlet base.
 */
public abstract class MiDlet extends MIDlet {

    static {
        Static.regClass(51);
        cinitclone();
    }

    protected MiDlet() {
    }

    public static void cinitclone() {
    }

    public static void clears() {
    }
}
