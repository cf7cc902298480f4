/*
 * Routes each command fired on the canvas to BaseCanvas.pressKey, using the key code stored in the
 * command; a command that is not a KeyCommand fails the cast.
 */
package app.canvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class CommandDispatcher implements CommandListener {

    private BaseCanvas canvas;

    CommandDispatcher(BaseCanvas canvas) {
        this.canvas = canvas;
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {
        this.canvas.pressKey(((KeyCommand) command).getKeyCode());
    }
}
