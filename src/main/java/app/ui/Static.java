/*
 * Keeps a registry of class ids and maps each id to a pair of static routines on another class.
 * cinitclones(id) calls that class's setup routine, and clears(id) calls its reset routine.
 * Classes add their id with regClass from their own static initializers, as Painter does with 20
 * and TileRenderer with 21. The vector therefore lists ids in the order those classes were first
 * initialized. The constructor hands the same vector to the Stack superclass.
 */
package app.ui;

import game.CMidlet;
import javak.microedition.lcdui.Form;
import javak.microedition.lcdui.Kalvaz;
import javak.microedition.midlet.MiDlet;

import java.util.Vector;

import lib.Stack;

public final class Static extends Stack {

	/**
	 * Boxed Integer ids in registration order. regClass does not check for duplicates.
	 */
	private static Vector classIds;

	static {
		classIds = new Vector();
	}

	/**
	 * Every instance hands the same static vector to Stack.
	 */
	public Static() {
		super(classIds);
	}

	/**
	 * Wraps the id in an Integer, since Vector holds objects. A call from another class's static
	 * initializer first triggers Static's own initializer, so classIds is never null here.
	 */
	public static void regClass(int id) {
		classIds.addElement(new Integer(id));
	}

	/**
	 * Sends an id to one class's setup routine. The ids match those classes' regClass calls; for
	 * example, 20 is Painter and 21 is TileRenderer. Ids with no case, including 15 and anything
	 * outside 0 to 51, do nothing.
	 */
	public final void cinitclones(int type) {

		switch(type) {
			case 0: {
				data.TileMap.cinitclone();
				break;
			}
			// Id 1 calls initStatics rather than a cinitclone method.
			case 1: {
				data.Actor.initStatics();
				break;
			}
			case 2: {
				data.DuelEntry.cinitclone();
				break;
			}
			case 3: {
				data.Hero.cinitclone();
				break;
			}
			case 4: {
				data.Session.cinitclone();
				break;
			}
			case 5: {
				data.SlotCache.cinitclone();
				break;
			}
			case 6: {
				data.Effects.cinitclone();
				break;
			}
			case 7: {
				net.HttpClient.cinitclone();
				break;
			}
			case 8: {
				net.Cell.cinitclone();
				break;
			}
			case 9: {
				net.ServerConnection.cinitclone();
				break;
			}
			case 10: {
				net.GameWorld.cinitclone();
				break;
			}
			case 11: {
				net.PacketSender.cinitclone();
				break;
			}
			case 12: {
				net.NullGameLayer.cinitclone();
				break;
			}
			case 13: {
				net.SocketClient.cinitclone();
				break;
			}
			case 14: {
				store.ActionTimer.cinitclone();
				break;
			}
			// Neither switch has a case 15.
			case 16: {
				game3.GameCanvas.cinitclone();
				break;
			}
			case 17: {
				game3.ScreenManager.cinitclone();
				break;
			}
			case 18: {
				game3.GameConfig.cinitclone();
				break;
			}
			case 19: {
				game3.GameData.cinitclone();
				break;
			}
			// Painter.cinitclone restores the 16 pixel tile size.
			case 20: {
				Painter.cinitclone();
				break;
			}
			// TileRenderer.cinitclone marks the tile buffer dirty, so the next paint redraws every
			// visible tile.
			case 21: {
				TileRenderer.cinitclone();
				break;
			}
			case 22: {
				WindowPanel.cinitclone();
				break;
			}
			case 23: {
				ItemGrid.cinitclone();
				break;
			}
			case 24: {
				Tooltip.cinitclone();
				break;
			}
			case 25: {
				UiText.cinitclone();
				break;
			}
			case 26: {
				BagPanel.cinitclone();
				break;
			}
			case 27: {
				ScrollBar.cinitclone();
				break;
			}
			case 28: {
				game.ui2.PuzzleBoard.cinitclone();
				break;
			}
			case 29: {
				game.ui2.TradeWindow.cinitclone();
				break;
			}
			case 30: {
				game.ui2.ComposeForm.cinitclone();
				break;
			}
			case 31: {
				game.ui2.DialogView.cinitclone();
				break;
			}
			case 32: {
				game.ui2.GameScreen.cinitclone();
				break;
			}
			case 33: {
				game.ui2.OptionMenu.cinitclone();
				break;
			}
			case 34: {
				game.ui2.AccountScreen.cinitclone();
				break;
			}
			case 35: {
				game.ui2.LoadingScreen.cinitclone();
				break;
			}
			case 36: {
				game.ui2.MenuScreen.cinitclone();
				break;
			}
			case 37: {
				game.ui2.EquipPanel.cinitclone();
				break;
			}
			case 38: {
				game.ui2.ActionMenu.cinitclone();
				break;
			}
			case 39: {
				CMidlet.cinitclone();
				break;
			}
			case 40: {
				text.TextLayout2.cinitclone();
				break;
			}
			case 41: {
				text.FontManager.cinitclone();
				break;
			}
			case 42: {
				text.NumberPad.cinitclone();
				break;
			}
			case 43: {
				text.FloatingText.cinitclone();
				break;
			}
			case 44: {
				text.ResourceLoader.cinitclone();
				break;
			}
			case 45: {
				text.Sprite.cinitclone();
				break;
			}
			case 46: {
				text.AccountStore.cinitclone();
				break;
			}
			case 47: {
				text.RecordStore.cinitclone();
				break;
			}
			case 48: {
				text.TextPager.cinitclone();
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
	 * Mirror of cinitclones with the same ids, calling each class's reset routine. Running clears
	 * and then cinitclones for Painter or TileRenderer gives back the values their static
	 * initializers set.
	 */
	public final void clears(int type) {

		switch(type) {
			case 0: {
				data.TileMap.clears();
				break;
			}
			// Id 1 calls clearStatics, the partner of initStatics above.
			case 1: {
				data.Actor.clearStatics();
				break;
			}
			case 2: {
				data.DuelEntry.clears();
				break;
			}
			case 3: {
				data.Hero.clears();
				break;
			}
			case 4: {
				data.Session.clears();
				break;
			}
			case 5: {
				data.SlotCache.clears();
				break;
			}
			case 6: {
				data.Effects.clears();
				break;
			}
			case 7: {
				net.HttpClient.clears();
				break;
			}
			case 8: {
				net.Cell.clears();
				break;
			}
			case 9: {
				net.ServerConnection.clears();
				break;
			}
			case 10: {
				net.GameWorld.clears();
				break;
			}
			case 11: {
				net.PacketSender.clears();
				break;
			}
			case 12: {
				net.NullGameLayer.clears();
				break;
			}
			case 13: {
				net.SocketClient.clears();
				break;
			}
			case 14: {
				store.ActionTimer.clears();
				break;
			}
			case 16: {
				game3.GameCanvas.clears();
				break;
			}
			case 17: {
				game3.ScreenManager.clears();
				break;
			}
			case 18: {
				game3.GameConfig.clears();
				break;
			}
			case 19: {
				game3.GameData.clears();
				break;
			}
			// Painter.clears sets tileSize to 0, so drawTiled fails until case 20 of cinitclones
			// runs.
			case 20: {
				Painter.clears();
				break;
			}
			// TileRenderer.clears zeroes bufWidth and bufHeight, so prepareBuffer must run again
			// before paint.
			case 21: {
				TileRenderer.clears();
				break;
			}
			case 22: {
				WindowPanel.clears();
				break;
			}
			case 23: {
				ItemGrid.clears();
				break;
			}
			case 24: {
				Tooltip.clears();
				break;
			}
			case 25: {
				UiText.clears();
				break;
			}
			case 26: {
				BagPanel.clears();
				break;
			}
			case 27: {
				ScrollBar.clears();
				break;
			}
			case 28: {
				game.ui2.PuzzleBoard.clears();
				break;
			}
			case 29: {
				game.ui2.TradeWindow.clears();
				break;
			}
			case 30: {
				game.ui2.ComposeForm.clears();
				break;
			}
			case 31: {
				game.ui2.DialogView.clears();
				break;
			}
			case 32: {
				game.ui2.GameScreen.clears();
				break;
			}
			case 33: {
				game.ui2.OptionMenu.clears();
				break;
			}
			case 34: {
				game.ui2.AccountScreen.clears();
				break;
			}
			case 35: {
				game.ui2.LoadingScreen.clears();
				break;
			}
			case 36: {
				game.ui2.MenuScreen.clears();
				break;
			}
			case 37: {
				game.ui2.EquipPanel.clears();
				break;
			}
			case 38: {
				game.ui2.ActionMenu.clears();
				break;
			}
			case 39: {
				CMidlet.clears();
				break;
			}
			case 40: {
				text.TextLayout2.clears();
				break;
			}
			case 41: {
				text.FontManager.clears();
				break;
			}
			case 42: {
				text.NumberPad.clears();
				break;
			}
			case 43: {
				text.FloatingText.clears();
				break;
			}
			case 44: {
				text.ResourceLoader.clears();
				break;
			}
			case 45: {
				text.Sprite.clears();
				break;
			}
			case 46: {
				text.AccountStore.clears();
				break;
			}
			case 47: {
				text.RecordStore.clears();
				break;
			}
			case 48: {
				text.TextPager.clears();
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
