/*
 * Runs the MIDlet lifecycle: the first start fetches the display and initializes the screen
 * manager, every start resumes screens, may override the host setting and shows the canvas, and
 * pause hides the canvas.
 */
package game;

import game3.GameCanvas;
import game3.GameConfig;
import game3.ScreenManager;

import javak.microedition.midlet.MiDlet;

import javax.microedition.lcdui.Display;

import app.ui.Static;

public class CMidlet extends MiDlet {
    private static CMidlet instance;
    public static Display display;

    static {
        Static.regClass(39);
        cinitclone();
    }

    public CMidlet() {
        instance = this;
    }

    public static CMidlet getInstance() {
        return instance;
    }

    @Override
    protected void startApp() {
        // Null only before the first start or after clears(), so init is not repeated on resume.
        if(display == null) {
            display = Display.getDisplay(this);
            ScreenManager.getInstance().init();
        }

        ScreenManager.getInstance().resume();
        String property;
        // The lookup key is the current value of GameConfig.hostAddress, so an override also
        // changes the key used on the next start.
        if((property = this.getAppProperty(GameConfig.hostAddress)) != null && property.length() > 0) {
            GameConfig.hostAddress = property;
        }

        if(!ScreenManager.active) {
            GameCanvas.getInstance().showNotify();
        }

    }

    @Override
    protected void pauseApp() {
        GameCanvas.getInstance().hideNotify();
    }

    @Override
    protected void destroyApp(boolean unconditional) {
        this.exitApp();
    }

    public final void exitApp() {
        this.notifyDestroyed();
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
        display = null;
    }
}
