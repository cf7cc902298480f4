/*
 * Command with an empty label and priority 1 that carries the key code it stands for on the legacy
 * canvas.
 */
package app.legacy.canvas;

import javax.microedition.lcdui.Command;

public final class LegacyKeyCommand extends Command {

    private int keyCode;

    LegacyKeyCommand(int keyCode, int commandType) {
        super("", commandType, 1);
        this.keyCode = keyCode;
    }

    final int getKeyCode() {
        return this.keyCode;
    }
}
