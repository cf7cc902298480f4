/*
 * Full-screen canvas that attaches commands for codes -6 and -7 and turns each command back into a
 * key press followed by a release.
 */
package app.ui2;

import app.javak.microedition.lcdui.Kalvaz;

import javax.microedition.lcdui.Command;

public abstract class BaseCanvas extends Kalvaz
{		
	protected BaseCanvas()
	{
		super.setFullScreenMode(true);
		super.addCommand(new KeyCommand(-6, 4));
		super.addCommand(new KeyCommand(-7, Command.BACK));
		super.setCommandListener(new KeyCommandListener(this));
	}
	
	final void simulateKey(final int i)
	{
		KeyPressed(i);
		KeyReleased(i);
	}
}
