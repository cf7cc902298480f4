package app.ui;

import c.game.CMidlet;
import c.javak.microedition.lcdui.Form;
import c.javak.microedition.lcdui.Kalvaz;
import c.javak.microedition.midlet.MiDlet;

import java.util.Vector;

import lib.Stack;

/**
 * Ties class ids to their static reset hooks. Each class listed below registers its id from its
 * own static block and then calls its own cinitclone, as Painter (20) and TileRenderer (21) do.
 */
public final class Static extends Stack {

	/**
	 * Holds ids in registration order, which is the order in which the classes are first
	 * initialised. Duplicates are not filtered.
	 */
	private static Vector classIds;

	static {
		classIds = new Vector();
	}

	/**
	 * Every instance hands the same shared id list to Stack, so ids registered after construction
	 * are still in it.
	 */
	public Static() {
		super(classIds);
	}

	/**
	 * Calling this triggers Static's own class initialisation first, so classIds already exists
	 * even for the earliest registering class.
	 */
	public static void regClass(int id) {
		classIds.addElement(new Integer(id));
	}

	/**
	 * Runs the static setup of the class whose id is type. Each case number must equal the id that
	 * class passes to regClass. An id with no case does nothing and throws nothing.
	 */
	public final void cinitclones(int type) {

		switch(type) {
			case 0: {
				data.TileMap.cinitclone();
				break;
			}
			case 1: {
				data.Actor2.cinitclone();
				break;
			}
			case 2: {
				data.Actor.cinitclone();
				break;
			}
			case 3: {
				game.sprite2.Hero.cinitclone();
				break;
			}
			case 4: {
				game.sprite2.SessionHolder.cinitclone();
				break;
			}
			case 5: {
				game.sprite2.SlotCache.cinitclone();
				break;
			}
			case 6: {
				game.sprite2.NetworkSender.cinitclone();
				break;
			}
			case 7: {
				app.net.ServerLink.cinitclone();
				break;
			}
			case 8: {
				app.net.ServerInfo.cinitclone();
				break;
			}
			case 9: {
				app.net.NetworkSession.cinitclone();
				break;
			}
			case 10: {
				app.net.Audio.cinitclone();
				break;
			}
			case 11: {
				app.net.PacketSender.cinitclone();
				break;
			}
			case 12: {
				app.net.NoopHandler.cinitclone();
				break;
			}
			case 13: {
				app.net.SocketManager.cinitclone();
				break;
			}
			case 14: {
				c.h.RecordStore2.cinitclone();
				break;
			}
			case 15: {
				storage.RecordStore1.cinitclone();
				break;
			}
			case 16: {
				game3.GameCanvas.cinitclone();
				break;
			}
			case 17: {
				app.game2.ScreenManager.cinitclone();
				break;
			}
			case 18: {
				game3.GameConfig.cinitclone();
				break;
			}
			case 19: {
				app.game2.GameWorld.cinitclone();
				break;
			}
			case 20: {
				app.ui.Painter.cinitclone();
				break;
			}
			case 21: {
				app.ui.TileRenderer.cinitclone();
				break;
			}
			case 22: {
				app.ui3.ListPanel.cinitclone();
				break;
			}
			case 23: {
				app.ui3.BoardGrid.cinitclone();
				break;
			}
			case 24: {
				app.ui3.ContextMenu.cinitclone();
				break;
			}
			case 25: {
				app.ui.UiText.cinitclone();
				break;
			}
			case 26: {
				app.ui3.ItemSlotPanel.cinitclone();
				break;
			}
			case 27: {
				app.ui3.ScrollText.cinitclone();
				break;
			}
			case 28: {
				app.ui4.TileBoardScreen.cinitclone();
				break;
			}
			case 29: {
				app.ui4.TradeScreen.cinitclone();
				break;
			}
			case 30: {
				app.ui4.MailComposeForm.cinitclone();
				break;
			}
			case 31: {
				app.ui4.MessageScreen.cinitclone();
				break;
			}
			case 32: {
				app.ui4.GameScreen.cinitclone();
				break;
			}
			case 33: {
				app.ui4.OptionMenu.cinitclone();
				break;
			}
			case 34: {
				app.ui4.GameScreen2.cinitclone();
				break;
			}
			case 35: {
				app.ui4.LoadingScreen.cinitclone();
				break;
			}
			case 36: {
				app.ui4.MenuScreen.cinitclone();
				break;
			}
			case 37: {
				app.ui4.ItemMenu.cinitclone();
				break;
			}
			case 38: {
				app.ui4.MenuScreen2.cinitclone();
				break;
			}
			case 39: {
				CMidlet.cinitclone();
				break;
			}
			case 40: {
				app.text.MessageLayout.cinitclone();
				break;
			}
			case 41: {
				text.FontManager.cinitclone();
				break;
			}
			case 42: {
				app.text.NumPad.cinitclone();
				break;
			}
			case 43: {
				app.text.FloatingText.cinitclone();
				break;
			}
			case 44: {
				app.text.ImageLoader.cinitclone();
				break;
			}
			case 45: {
				text.Sprite.cinitclone();
				break;
			}
			case 46: {
				app.text.Config.cinitclone();
				break;
			}
			case 47: {
				app.text.RmsStore.cinitclone();
				break;
			}
			case 48: {
				app.text.TextPager.cinitclone();
				break;
			}
			case 49: {
				Kalvaz.cinitclone();
				break;
			}
			case 50: {
				Form.cinitclone();
				break;
			}
			case 51: {
				MiDlet.cinitclone();
				break;
			}
		}
	}

	/**
	 * Counterpart of cinitclones, with the same id-to-class table. A class added to one switch
	 * needs the same case here, or its statics are set up but never reset, or reset but never set
	 * up.
	 */
	public final void clears(int type) {

		switch(type) {
			case 0: {
				data.TileMap.clears();
				break;
			}
			case 1: {
				data.Actor2.clears();
				break;
			}
			case 2: {
				data.Actor.clears();
				break;
			}
			case 3: {
				game.sprite2.Hero.clears();
				break;
			}
			case 4: {
				game.sprite2.SessionHolder.clears();
				break;
			}
			case 5: {
				game.sprite2.SlotCache.clears();
				break;
			}
			case 6: {
				game.sprite2.NetworkSender.clears();
				break;
			}
			case 7: {
				app.net.ServerLink.clears();
				break;
			}
			case 8: {
				app.net.ServerInfo.clears();
				break;
			}
			case 9: {
				app.net.NetworkSession.clears();
				break;
			}
			case 10: {
				app.net.Audio.clears();
				break;
			}
			case 11: {
				app.net.PacketSender.clears();
				break;
			}
			case 12: {
				app.net.NoopHandler.clears();
				break;
			}
			case 13: {
				app.net.SocketManager.clears();
				break;
			}
			case 14: {
				c.h.RecordStore2.clears();
				break;
			}
			case 15: {
				storage.RecordStore1.clears();
				break;
			}
			case 16: {
				game3.GameCanvas.clears();
				break;
			}
			case 17: {
				app.game2.ScreenManager.clears();
				break;
			}
			case 18: {
				game3.GameConfig.clears();
				break;
			}
			case 19: {
				app.game2.GameWorld.clears();
				break;
			}
			case 20: {
				app.ui.Painter.clears();
				break;
			}
			case 21: {
				app.ui.TileRenderer.clears();
				break;
			}
			case 22: {
				app.ui3.ListPanel.clears();
				break;
			}
			case 23: {
				app.ui3.BoardGrid.clears();
				break;
			}
			case 24: {
				app.ui3.ContextMenu.clears();
				break;
			}
			case 25: {
				app.ui.UiText.clears();
				break;
			}
			case 26: {
				app.ui3.ItemSlotPanel.clears();
				break;
			}
			case 27: {
				app.ui3.ScrollText.clears();
				break;
			}
			case 28: {
				app.ui4.TileBoardScreen.clears();
				break;
			}
			case 29: {
				app.ui4.TradeScreen.clears();
				break;
			}
			case 30: {
				app.ui4.MailComposeForm.clears();
				break;
			}
			case 31: {
				app.ui4.MessageScreen.clears();
				break;
			}
			case 32: {
				app.ui4.GameScreen.clears();
				break;
			}
			case 33: {
				app.ui4.OptionMenu.clears();
				break;
			}
			case 34: {
				app.ui4.GameScreen2.clears();
				break;
			}
			case 35: {
				app.ui4.LoadingScreen.clears();
				break;
			}
			case 36: {
				app.ui4.MenuScreen.clears();
				break;
			}
			case 37: {
				app.ui4.ItemMenu.clears();
				break;
			}
			case 38: {
				app.ui4.MenuScreen2.clears();
				break;
			}
			case 39: {
				CMidlet.clears();
				break;
			}
			case 40: {
				app.text.MessageLayout.clears();
				break;
			}
			case 41: {
				text.FontManager.clears();
				break;
			}
			case 42: {
				app.text.NumPad.clears();
				break;
			}
			case 43: {
				app.text.FloatingText.clears();
				break;
			}
			case 44: {
				app.text.ImageLoader.clears();
				break;
			}
			case 45: {
				text.Sprite.clears();
				break;
			}
			case 46: {
				app.text.Config.clears();
				break;
			}
			case 47: {
				app.text.RmsStore.clears();
				break;
			}
			case 48: {
				app.text.TextPager.clears();
				break;
			}
			case 49: {
				Kalvaz.clears();
				break;
			}
			case 50: {
				Form.clears();
				break;
			}
			case 51: {
				MiDlet.clears();
				break;
			}
		}
	}
}
