/*
 * Command with an empty label and priority 1 that carries the key code to simulate.
 */
package app.ui2;

import javax.microedition.lcdui.Command;

public final class KeyCommand extends Command
{
	private int keyCode;
	
	KeyCommand(final int i, final int j)
	{
		super("", j, 1);
		keyCode = i;
	}
	
	final int getKeyCode()
	{
		return keyCode;
	}
}
