/*
 * Full-screen base canvas that turns its two soft-key commands into a press followed by a release
 * of key code -6 or -7.
 */
package app.canvas;

import javak.microedition.lcdui.Kalvaz;

public abstract class BaseCanvas extends Kalvaz {

    protected BaseCanvas() {
        super.setFullScreenMode(true);
        super.addCommand(new KeyCommand(-6, 4));
        super.addCommand(new KeyCommand(-7, 2));
        super.setCommandListener(new CommandDispatcher(this));
    }

    final void pressKey(int keyCode) {
        KeyPressed(keyCode);
        KeyReleased(keyCode);
    }
}
