/*
 * Acts as the MIDlet entry point. It keeps the last constructed instance and the shared Display in
 * statics, forwards start and pause events to the screen classes, and applies a login URL from the
 * application descriptor on each start.
 */
package b.game;

import b.Static;
import app.game.GameConfig;
import app.game.GameScreen;
import app.game.ScreenManager;
import b.javak.microedition.midlet.MiDlet;

import javax.microedition.lcdui.Display;

public class CMidlet extends MiDlet {
	private static CMidlet instance;
	public static Display display;

	static {
		Static.regClass(39);
		
	}

	public CMidlet() {
		instance = this;
	}

	public static CMidlet getInstance() {
		return instance;
	}

	@Override
	protected void startApp() {
		// The null Display doubles as a first-start flag, so screen setup runs once until clears()
		// resets it.
		if (display == null) {
			display = Display.getDisplay(this);
			ScreenManager.getInstance().initialize();
		}
		ScreenManager.getInstance().onStart();
		// The application descriptor may override the configured login URL
		String loginUrl = this.getAppProperty(GameConfig.loginUrl);
		if (loginUrl != null && loginUrl.length()>0) {
			GameConfig.loginUrl = loginUrl;
		}

		// Only resumes the game screen here when global ticking is off.
		if (!ScreenManager.globalTicks) {
			GameScreen.getInstance().showNotify();
		}
	}

	@Override
	protected void pauseApp() {
		GameScreen.getInstance().hideNotify();
	}

	@Override
	protected void destroyApp(final boolean b) {
		this.notifyDestroyed();
	}

	public final void quit() {
		this.notifyDestroyed();
	}

	public static void cinitclone() {}

	public static void clears() {
		instance = null;
		display = null;
	}

	static {
		cinitclone();
	}
}
