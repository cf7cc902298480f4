package javak.microedition.lcdui;

import javax.microedition.lcdui.Command;

import app.ui.Static;

/**
 * The program's form, over lcdui's.
 */
public class Form extends javax.microedition.lcdui.Form {

    static {
        Static.regClass(50);
        cinitclone();
    }

    public Form(String title) {
        super(title);
    }

    /**
     * MIDP asks a null command to be ignored; the emulator throws instead.
     */
    public void removeCommand(Command cmd) {
        if(cmd != null) {
            super.removeCommand(cmd);
        }
    }

    public static void cinitclone() {
    }

    public static void clears() {
    }
}
