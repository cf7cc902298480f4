package app.ui;

import javak.microedition.lcdui.Form;
import javak.microedition.lcdui.Kalvaz;
import javak.microedition.midlet.MiDlet;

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
			case 4: {
				data.Session.cinitclone();
				break;
			}
			case 8: {
				net.Cell.cinitclone();
				break;
			}
			case 12: {
				net.NullGameLayer.cinitclone();
				break;
			}
			case 14: {
				store.ActionTimer.cinitclone();
				break;
			}
			case 18: {
				game3.GameConfig.cinitclone();
				break;
			}
			case 25: {
				UiText.cinitclone();
				break;
			}
			case 41: {
				text.FontManager.cinitclone();
				break;
			}
			case 47: {
				text.RecordStore.cinitclone();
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
			case 4: {
				data.Session.clears();
				break;
			}
			case 8: {
				net.Cell.clears();
				break;
			}
			case 12: {
				net.NullGameLayer.clears();
				break;
			}
			case 14: {
				store.ActionTimer.clears();
				break;
			}
			case 18: {
				game3.GameConfig.clears();
				break;
			}
			case 25: {
				UiText.clears();
				break;
			}
			case 41: {
				text.FontManager.clears();
				break;
			}
			case 47: {
				text.RecordStore.clears();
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
