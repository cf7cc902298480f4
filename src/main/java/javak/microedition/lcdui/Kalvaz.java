package javak.microedition.lcdui;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

import app.ui.Static;

/**
 * The program's canvas: lcdui's paint and key events reach the game under the names it uses.
 */
public abstract class Kalvaz extends Canvas {

    static {
        Static.regClass(49);
        cinitclone();
    }

    /** The keys pressed on this canvas and not yet released. */
    private final Hashtable held = new Hashtable();

    protected Kalvaz() {
    }

    protected abstract void PAINT(Graphics g);

    protected final void paint(Graphics g) {
        PAINT(g);
    }

    public void KeyPressed(int keyCode) {
    }

    public void KeyReleased(int keyCode) {
    }

    protected void keyPressed(int keyCode) {
        this.held.put(new Integer(keyCode), this);
        KeyPressed(keyCode);
    }

    /**
     * Only a key pressed on this canvas is released on it: the release of a soft key that picked
     * a form's command reaches the canvas shown in its place, and would count there as a press.
     */
    protected void keyReleased(int keyCode) {
        if (this.held.remove(new Integer(keyCode)) != null) {
            KeyReleased(keyCode);
        }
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
