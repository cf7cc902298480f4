/*
 * Command with an empty label and priority 1 that carries the key code it stands for.
 */
package app.canvas;

import javax.microedition.lcdui.Command;

public final class KeyCommand extends Command {

    private int keyCode;

    KeyCommand(int keyCode, int commandType) {
        super("", commandType, 1);
        this.keyCode = keyCode;
    }

    final int getKeyCode() {
        return this.keyCode;
    }
}
