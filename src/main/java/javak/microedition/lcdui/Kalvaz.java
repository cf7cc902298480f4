package javak.microedition.lcdui;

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
        KeyPressed(keyCode);
    }

    protected void keyReleased(int keyCode) {
        KeyReleased(keyCode);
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
