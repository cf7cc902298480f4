/*
 * Drives the application lifecycle, with the constructor registering the running instance for
 * getInstance. The first startApp obtains the Display and initializes the screen manager. Every
 * start then resumes the manager, replaces the configured property key with its non-empty value,
 * and shows the game screen unless it is paused. Pausing hides the screen, and destroying or
 * quitting ends the application.
 */
package c.game;

import app.ui.Static;
import app.game2.GameConfig;
import app.game2.GameScreen;
import app.game2.ScreenManager;
import c.javak.microedition.midlet.MiDlet;

import javax.microedition.lcdui.Display;

public class CMidlet extends MiDlet
{
   private static CMidlet instance;
   public static Display display;

   public CMidlet()
   {
      CMidlet.instance = this;
   }

   public static CMidlet getInstance()
   {
      return instance;
   }

   protected void startApp()
   {
      // Display stays set after the first start, so the one-time initialization is skipped when
      // the application resumes from a pause.
      if(null == display)
      {
         display = Display.getDisplay(this);
         ScreenManager.getInstance().init();
      }

      ScreenManager.getInstance().onStart();
      // the configured key is looked up in the application properties and replaced by its value
      String appProperty;
      if((appProperty = this.getAppProperty(GameConfig.jadProperty)) != null && 0 < appProperty.length())
      {
         GameConfig.jadProperty = appProperty;
      }

      // A paused manager keeps the game screen hidden on resume.
      if(!ScreenManager.paused)
      {
         GameScreen.getInstance().showNotify();
      }

   }

   protected void pauseApp()
   {
      GameScreen.getInstance().hideNotify();
   }

   protected void destroyApp(boolean unconditional)
   {
      this.notifyDestroyed();
   }

   public final void quit()
   {
      this.notifyDestroyed();
   }

   static {
      Static.regClass(39);
      cinitclone();
   }
   public static void cinitclone() {}
   public static void clears() {
   		// Once these are null, getInstance returns null and the next startApp re-runs the one-time
   		// initialization.
   		instance=null;
   		display=null;
   }	
   
}
