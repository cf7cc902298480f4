/*
 * Routes each command fired on the legacy canvas to LegacyBaseCanvas.pressKey with the key code
 * the command carries; a command that is not a LegacyKeyCommand fails the cast.
 */
package app.legacy.canvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class LegacyCommandDispatcher implements CommandListener {

    private LegacyBaseCanvas canvas;

    LegacyCommandDispatcher(LegacyBaseCanvas canvas) {
        this.canvas = canvas;
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {
        this.canvas.pressKey(((LegacyKeyCommand) command).getKeyCode());
    }
}
