/*
 * Maps numeric class ids to the static hooks of the program's classes, so code that holds only an
 * integer can reach a class's cinitclone or clears method. Ids are recorded in one static Vector
 * through regClass, and that same Vector is handed to the Stack superclass when an instance is
 * built. Both dispatch methods use one table of 52 ids, 0 through 51, where each id names one
 * class. Both methods ignore an id outside that range.
 */
package b;

import app.game.GameState;
import b.action.ActionTimer;
import b.game.CMidlet;
import app.grid.FloatingText;
import b.grid.GridLayout;
import b.grid.GridView;
import app.grid.NumberPad;
import app.grid.ResourceLoader;
import app.grid.RichTextLayout;
import app.grid.SharedFont;
import app.grid.Sprite;
import app.grid.TextRenderer;
import b.javak.microedition.lcdui.Form;
import b.javak.microedition.lcdui.Kalvaz;
import b.javak.microedition.midlet.MiDlet;
import app.menu.ComposeForm;
import app.menu.EquipPanel;
import app.menu.GridScreen;
import app.menu.LoadingScreen;
import app.menu.LoginScreen;
import app.menu.MenuScreen;
import app.menu.OptionMenu;
import b.menu.OptionSubMenu;
import app.menu.TextScreen;
import app.menu.TradeScreen;
import b.protocol.ProtocolConfig;
import b.protocol.ProtocolState;
import app.protocol.ServerSession;
import app.protocol.SoundPlayer;
import game.sprite.Assets;
import game.sprite.BattleUnit;
import game.sprite.NetSender;
import game.sprite.Player;
import game.sprite.ResourceCache;
import game.sprite.SessionHolder;
import game.sprite.TileMap;
import game.ui.HotbarPanel;
import game.ui.InventoryGrid;
import game.ui.MenuPanel;
import b.ui.Painter;
import game.ui.TextScroller;
import game.ui.TileRenderer;
import game.ui.Tooltip;
import game.ui.UiText;

import java.util.Vector;

import lib.Stack;

/**
 * Declared final, and every instance is built on the same static id list, so ids registered
 * through any path are visible to all of them.
 */
public final class Static extends Stack {
   /**
    * Static and shared by every instance. It holds Integer objects, one per regClass call, in call
    * order. There is no duplicate check, so registering an id twice stores it twice.
    */
   private static Vector staticvector = new Vector();

   /**
    * Passes the shared vector itself to the superclass, so ids registered after construction land
    * in the same vector the superclass received.
    */
   public Static() {
      super(staticvector);
   }

   /**
    * Static so ids can be registered before any Static instance exists. The int is boxed by hand
    * because Vector stores only objects; for example, regClass(3) appends Integer 3, which both
    * dispatch methods map to Player.
    */
   public static void regClass(int classId) {
      staticvector.addElement(new Integer(classId));
   }

   /**
    * Calls the static cinitclone of the class matching classId and returns at once. The numbering
    * must stay identical to the one in clears, since both are driven by the same registered ids.
    * Adding a class means adding the same case number to both switches.
    */
   public final void cinitclones(int classId) {
      switch(classId) {
      case 0:
         TileMap.cinitclone();
         return;
      case 1:
         BattleUnit.cinitclone();
         return;
      case 2:
         Assets.cinitclone();
         return;
      case 3:
         Player.cinitclone();
         return;
      case 4:
         SessionHolder.cinitclone();
         return;
      case 5:
         ResourceCache.cinitclone();
         return;
      case 6:
         NetSender.cinitclone();
         return;
      case 7:
         ProtocolState.cinitclone();
         return;
      case 8:
         ProtocolConfig.cinitclone();
         return;
      case 9:
         ServerSession.cinitclone();
         return;
      case 10:
         SoundPlayer.cinitclone();
         return;
      case 11:
         // Classes that are not imported at the top are named with their full package. This covers
         // these transport classes and, further down, ActionState, ScreenManager and GameConfig.
         app.protocol.PacketSender.cinitclone();
         return;
      case 12:
         app.protocol.NullTransport.cinitclone();
         return;
      case 13:
         app.protocol.SocketTransport.cinitclone();
         return;
      case 14:
         ActionTimer.cinitclone();
         return;
      case 15:
         b.action.ActionState.cinitclone();
         return;
      case 16:
         // Ids 16 and 32 both target a class named GameScreen, one in app.game and one in b.menu.
         // Only the full package name keeps them apart, so keep it when editing either case.
         app.game.GameScreen.cinitclone();
         return;
      case 17:
         app.game.ScreenManager.cinitclone();
         return;
      case 18:
         app.game.GameConfig.cinitclone();
         return;
      case 19:
         GameState.cinitclone();
         return;
      case 20:
         Painter.cinitclone();
         return;
      case 21:
         TileRenderer.cinitclone();
         return;
      case 22:
         MenuPanel.cinitclone();
         return;
      case 23:
         InventoryGrid.cinitclone();
         return;
      case 24:
         Tooltip.cinitclone();
         return;
      case 25:
         UiText.cinitclone();
         return;
      case 26:
         HotbarPanel.cinitclone();
         return;
      case 27:
         TextScroller.cinitclone();
         return;
      case 28:
         GridScreen.cinitclone();
         return;
      case 29:
         TradeScreen.cinitclone();
         return;
      case 30:
         ComposeForm.cinitclone();
         return;
      case 31:
         TextScreen.cinitclone();
         return;
      case 32:
         b.menu.GameScreen.cinitclone();
         return;
      case 33:
         OptionMenu.cinitclone();
         return;
      case 34:
         LoginScreen.cinitclone();
         return;
      case 35:
         LoadingScreen.cinitclone();
         return;
      case 36:
         MenuScreen.cinitclone();
         return;
      case 37:
         EquipPanel.cinitclone();
         return;
      case 38:
         OptionSubMenu.cinitclone();
         return;
      case 39:
         CMidlet.cinitclone();
         return;
      case 40:
         RichTextLayout.cinitclone();
         return;
      case 41:
         SharedFont.cinitclone();
         return;
      case 42:
         NumberPad.cinitclone();
         return;
      case 43:
         FloatingText.cinitclone();
         return;
      case 44:
         ResourceLoader.cinitclone();
         return;
      case 45:
         Sprite.cinitclone();
         return;
      case 46:
         GridLayout.cinitclone();
         return;
      case 47:
         GridView.cinitclone();
         return;
      case 48:
         TextRenderer.cinitclone();
         return;
      case 49:
         Kalvaz.cinitclone();
         return;
      case 50:
         Form.cinitclone();
         return;
      case 51:
         MiDlet.cinitclone();
         return;
      // Any unlisted id, whether negative or 52 and above, falls through here and does nothing,
      // with no error raised.
      default:
      }
   }

   /**
    * Uses the same id table as cinitclones but calls each class's static clears method; for
    * example, id 39 reaches CMidlet.clears and id 51 reaches MiDlet.clears.
    */
   public final void clears(int classId) {
      switch(classId) {
      case 0:
         TileMap.clears();
         return;
      case 1:
         BattleUnit.clears();
         return;
      case 2:
         Assets.clears();
         return;
      case 3:
         Player.clears();
         return;
      case 4:
         SessionHolder.clears();
         return;
      case 5:
         ResourceCache.clears();
         return;
      case 6:
         NetSender.clears();
         return;
      case 7:
         ProtocolState.clears();
         return;
      case 8:
         ProtocolConfig.clears();
         return;
      case 9:
         ServerSession.clears();
         return;
      case 10:
         SoundPlayer.clears();
         return;
      case 11:
         app.protocol.PacketSender.clears();
         return;
      case 12:
         app.protocol.NullTransport.clears();
         return;
      case 13:
         app.protocol.SocketTransport.clears();
         return;
      case 14:
         ActionTimer.clears();
         return;
      case 15:
         b.action.ActionState.clears();
         return;
      case 16:
         app.game.GameScreen.clears();
         return;
      case 17:
         app.game.ScreenManager.clears();
         return;
      case 18:
         app.game.GameConfig.clears();
         return;
      case 19:
         GameState.clears();
         return;
      case 20:
         Painter.clears();
         return;
      case 21:
         TileRenderer.clears();
         return;
      case 22:
         MenuPanel.clears();
         return;
      case 23:
         InventoryGrid.clears();
         return;
      case 24:
         Tooltip.clears();
         return;
      case 25:
         UiText.clears();
         return;
      case 26:
         HotbarPanel.clears();
         return;
      case 27:
         TextScroller.clears();
         return;
      case 28:
         GridScreen.clears();
         return;
      case 29:
         TradeScreen.clears();
         return;
      case 30:
         ComposeForm.clears();
         return;
      case 31:
         TextScreen.clears();
         return;
      case 32:
         b.menu.GameScreen.clears();
         return;
      case 33:
         OptionMenu.clears();
         return;
      case 34:
         LoginScreen.clears();
         return;
      case 35:
         LoadingScreen.clears();
         return;
      case 36:
         MenuScreen.clears();
         return;
      case 37:
         EquipPanel.clears();
         return;
      case 38:
         OptionSubMenu.clears();
         return;
      case 39:
         CMidlet.clears();
         return;
      case 40:
         RichTextLayout.clears();
         return;
      case 41:
         SharedFont.clears();
         return;
      case 42:
         NumberPad.clears();
         return;
      case 43:
         FloatingText.clears();
         return;
      case 44:
         ResourceLoader.clears();
         return;
      case 45:
         Sprite.clears();
         return;
      case 46:
         GridLayout.clears();
         return;
      case 47:
         GridView.clears();
         return;
      case 48:
         TextRenderer.clears();
         return;
      case 49:
         Kalvaz.clears();
         return;
      case 50:
         Form.clears();
         return;
      case 51:
         MiDlet.clears();
         return;
      // Unknown ids are ignored here as well, so a mistyped id in either method fails silently.
      default:
      }
   }
}
