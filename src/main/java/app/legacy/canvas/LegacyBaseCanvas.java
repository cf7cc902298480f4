/*
 * Full-screen base canvas on the b.javak Kalvaz that turns its two soft-key commands into a press
 * then a release of codes -6 and -7.
 */
package app.legacy.canvas;

import b.javak.microedition.lcdui.Kalvaz;

public abstract class LegacyBaseCanvas extends Kalvaz {

    protected LegacyBaseCanvas() {
        super.setFullScreenMode(true);
        super.addCommand(new LegacyKeyCommand(-6, 4));
        super.addCommand(new LegacyKeyCommand(-7, 2));
        super.setCommandListener(new LegacyCommandDispatcher(this));
    }

    final void pressKey(int keyCode) {
        KeyPressed(keyCode);
        KeyReleased(keyCode);
    }
}
