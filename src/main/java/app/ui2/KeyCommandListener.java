/*
 * Turns each command into a simulated key press and release on the canvas, using the code a
 * KeyCommand carries; other command types fail the cast.
 */
package app.ui2;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class KeyCommandListener implements CommandListener
{
	private BaseCanvas canvas;
	
	KeyCommandListener(BaseCanvas c)
	{
		canvas = c;
	}
	
	public final void commandAction(Command command, Displayable displayable)
	{
		canvas.simulateKey(((KeyCommand)command).getKeyCode());
	}
}
