/*
 * Turns client actions into outgoing packets. Each send method opens a packet with a 16-bit code
 * through NetworkSession.beginPacket, writes its fields in a fixed order with DataOutputStream,
 * and passes the packet to flushIfReady (sendLoginInfo uses flushNow instead). Many layouts branch
 * on a leading mode or sub-code byte, so the reader must take the same branch to stay aligned.
 * Several methods read shared state from the GameWorld, GameConfig, MenuScreen and ActionState
 * singletons, and some write to that state before or after sending. sendChannelInfo,
 * sendConfigInfo, sendUserInfo, sendCreateChar and requestCityInfo call connect first when
 * initialized is false; IOExceptions from writes are printed and never rethrown, so callers are
 * not told that a send failed.
 */
package app.net;

import app.ui.Static;
import game.sprite2.UnitData;
import game.sprite2.Hero;
import game.sprite2.LevelData;
import game.sprite2.SaveData;
import game.sprite2.StoreRecord;
import game.sprite2.CityMap;
import app.game2.GameConfig;
import app.game2.GameWorld;
import app.game2.GameScreen;
import app.game2.ScreenManager;
import app.ui3.TabMenu;
import app.ui4.ActionState;
import app.ui4.MenuScreen;
import app.ui4.MailComposeForm;
import app.text.FontHolder;
import app.text.Config;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Keeps almost no state: the lazy-connect flag on each instance, and a static pointer to the most
 * recently constructed sender. Nearly every sender is static and works without an instance.
 */
public final class PacketSender {
	/**
	 * Every constructor call overwrites this and clears sets it to null, so it always points at
	 * the newest sender, or is null.
	 */
	public static PacketSender instance;

	/**
	 * connect sets this to true before it tries to connect, so each of the five lazy-connecting
	 * methods calls connect at most once per instance, even if that first attempt fails.
	 */
	public boolean initialized = false;

	public PacketSender() {
		instance = this;
	}

	/**
	 * Returns null until a PacketSender has been constructed, and again after clears has run.
	 */
	public static PacketSender getInstance() {
		return instance;
	}

	/**
	 * The flag is set before the session is opened, so a connect that fails is not retried by
	 * later sends. The bare NetworkSession.getInstance call discards its result, and the session
	 * is then opened with mode 1 against GameConfig.loginAddress.
	 */
	public void connect() {
		initialized = true;
		NetworkSession.getInstance();
		new Audio();
		NetworkSession.getInstance().connect((byte) 1, GameConfig.loginAddress);
	}

	/**
	 * Sends only the packet code, with no body. No stream write happens, so nothing can throw
	 * IOException and no try block is needed; sendCode1027, sendCode1030 and the other sendCode
	 * methods follow the same pattern.
	 */
	public static void sendKeepAlive() {
		NetworkSession.beginPacket((short) 5120);
		NetworkSession.getInstance().flushIfReady();
	}

	/**
	 * Connects on first use, resets FontHolder, and then sends the single string as one writeUTF
	 * record (a two-byte length followed by modified UTF-8).
	 */
	public final void sendChannelInfo(String text) {
		if (!initialized) {
			connect();
		}
		try {
			FontHolder.getInstance();
			FontHolder.reset();
			DataOutputStream out = NetworkSession.beginPacket((short) 663);
			out.writeUTF(text);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts one asynchronous fetch per login URL, in array order. Nothing happens when loginUrls
	 * is null. An empty array skips the loop and then reads index -1, which throws
	 * ArrayIndexOutOfBoundsException, so the array needs at least one entry.
	 */
	public static void sendItemList() {
		FontHolder.getInstance();
		FontHolder.reset();
		if (GameWorld.getInstance().loginUrls != null) {
			int length = GameWorld.getInstance().loginUrls.length;
			for (int i = 0; i < length - 1; i++) {
				NetworkSession.runFetchAsync(
						GameWorld.getInstance().loginUrls[i], false);
			}
			// only the last entry is sent with the final flag set
			NetworkSession.runFetchAsync(
					GameWorld.getInstance().loginUrls[length - 1], true);
		}
	}

	/**
	 * Body: str, str2, GameConfig.version, the fixed int 1 and the byte b, in that order. The
	 * fixed int and the version sit in the same places in sendUserInfo.
	 */
	public final void sendConfigInfo(String str, String str2, byte b) {
		if (!initialized) {
			connect();
		}
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 610);
			out.writeUTF(str);
			out.writeUTF(str2);
			out.writeUTF(GameConfig.version);
			out.writeInt(1);
			out.writeByte(b);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The write order differs from the parameter order: code goes first, then tid and pw, then the
	 * version, the fixed int 1, keyId as decimal text and the OS version string. Changing the
	 * order would change which field the server reads in each position.
	 */
	public final void sendUserInfo(String tid, String pw, String code) {
		if (!initialized) {
			connect();
		}
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 618);
			out.writeUTF(code);
			out.writeUTF(tid);
			out.writeUTF(pw);
			out.writeUTF(GameConfig.version);
			out.writeInt(1);
			out.writeUTF(String.valueOf(GameConfig.keyId));
			out.writeUTF(GameConfig.osVersion);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Three shorts in parameter order, six body bytes in all.
	 */
	public static void sendThreeShorts(short s, short s2, short s3) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 10754);
			out.writeShort(s);
			out.writeShort(s2);
			out.writeShort(s3);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Connects on first use, then sends the three strings in parameter order.
	 */
	public final void sendCreateChar(String str, String str2, String str3) {
		if (!initialized) {
			connect();
		}
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 614);
			out.writeUTF(str);
			out.writeUTF(str2);
			out.writeUTF(str3);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Body is only GameConfig.pointsShort, read at the moment of sending.
	 */
	public static void sendTargetShort() {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 660);
			out.writeShort(GameConfig.pointsShort);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * b4 goes first, before the string, although it is the last parameter. Each of b, b2 and b3 is
	 * sent plus one, and writeByte keeps only the low eight bits of that int. So 0 goes out as 1,
	 * and 127 becomes 128, which reads back as -128 as a signed byte. GameConfig.channelByte
	 * closes the body.
	 */
	public static void sendStringFourBytes(String str, byte b, byte b2,
			byte b3, byte b4) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 619);
			out.writeByte(b4);
			out.writeUTF(str);
			out.writeByte(b + 1);
			out.writeByte(b2 + 1);
			out.writeByte(b3 + 1);
			out.writeByte(GameConfig.channelByte);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * skipReply is set after the try block, so it becomes true even when writing the channel byte
	 * failed.
	 */
	public static void sendByteR() {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 10753);
			out.writeByte(GameConfig.channelByte);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
		NetworkSession.getInstance().skipReply = true;
	}

	/**
	 * Catches Exception rather than only IOException, so a null CityMap.instance shows up as a
	 * printed NullPointerException instead of reaching the caller.
	 */
	public static void sendShortV() {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 10777);
			out.writeShort(CityMap.instance.count);
			NetworkSession.getInstance().flushIfReady();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A fixed byte 2 follows the caller's short.
	 */
	public static void sendShortCode(short s) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 615);
			out.writeShort(s);
			out.writeByte(2);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Connects on first use, but sends only when GameWorld.isAutoLogin is set; otherwise the call
	 * only makes sure a connection exists. The body is the stored session key followed by b.
	 */
	public final void requestCityInfo(byte b) {
		if (!initialized) {
			connect();
		}
		if (GameWorld.isAutoLogin) {
			try {
				DataOutputStream out = NetworkSession.beginPacket((short) 662);
				out.writeUTF(GameWorld.sessionKey);
				out.writeByte(b);
				NetworkSession.getInstance().flushIfReady();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A zero i2 is treated as absent: it is replaced by Hero.GameState.defaultValue, and b is
	 * forced to 2. For example, (7, 0, 0, 1) goes out as 7, 2, defaultValue, 1, while (7, 0, 5, 1)
	 * goes out unchanged.
	 */
	public static void sendIntByteIntByte(int i, byte b, int i2, byte b2) {
		if (i2 == 0) {
			i2 = Hero.GameState.defaultValue;
			b = 2;
		}
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 3585);
			out.writeInt(i);
			out.writeByte(b);
			out.writeInt(i2);
			out.writeByte(b2);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A byte followed by an int: five body bytes.
	 */
	public static void sendByteInt(byte b, int i) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 7169);
			out.writeByte(b);
			out.writeInt(i);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * GameWorld.tabList is cleared before the packet is built, so it is dropped even if the write
	 * then fails. Mode 0 puts str2 ahead of str; every other mode sends only the mode byte and
	 * str.
	 */
	public static void sendByteOptionalString(String str, byte b, String str2) {
		GameWorld.getInstance().tabList = null;
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 7681);
			out.writeByte(b);
			if (b == 0) {
				out.writeUTF(str2);
			}
			out.writeUTF(str);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mode 1 sends the mode byte alone; every other mode appends b2 and i. sendByteOptionalIntB,
	 * sendByteOptionalIntC and sendEquipAction use the same layout under other packet codes, so a
	 * layout change here probably needs to be matched there.
	 */
	public static void sendByteOptionalInt(byte b, byte b2, int i) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 7427);
			out.writeByte(b);
			if (b != 1) {
				out.writeByte(b2);
				out.writeInt(i);
			}
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * int, byte, int in parameter order: nine body bytes.
	 */
	public static void sendIntByteInt(int i, byte b, int i2) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 7445);
			out.writeInt(i);
			out.writeByte(b);
			out.writeInt(i2);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same mode-1-is-bare layout as sendByteOptionalInt, under code 7430.
	 */
	public static void sendByteOptionalIntB(byte b, byte b2, int i) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 7430);
			out.writeByte(b);
			if (b != 1) {
				out.writeByte(b2);
				out.writeInt(i);
			}
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same mode-1-is-bare layout as sendByteOptionalInt, under code 7429.
	 */
	public static void sendByteOptionalIntC(byte b, byte b2, int i) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 7429);
			out.writeByte(b);
			if (b != 1) {
				out.writeByte(b2);
				out.writeInt(i);
			}
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The body length depends on the mode. Mode 2 writes b2, i, the fixed int 120 and i2, then b3
	 * only when b3 is nonzero. Mode 1 writes the mode byte alone, and any other mode writes b2 and
	 * i. Example: mode 2 with b3 = 0 gives 1 + 1 + 4 + 4 + 4 = 14 body bytes; with b3 = 3 it gives
	 * 15.
	 */
	public static void sendMoveOrTrade(byte b, byte b2, int i, int i2, byte b3) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 7444);
			out.writeByte(b);
			if (b == 2) {
				out.writeByte(b2);
				out.writeInt(i);
				FontHolder.getInstance();
				new StringBuffer().append(i);
				FontHolder.reset();
				out.writeInt(120);
				out.writeInt(i2);
				FontHolder.getInstance();
				new StringBuffer().append(i2);
				FontHolder.reset();
				if (b3 != 0) {
					out.writeByte(b3);
				}
			} else {
				if (b != 1) {
					out.writeByte(b2);
					out.writeInt(i);
				}
			}
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mode 1 sends only the mode byte; any other mode adds the slot byte b2 and the int i, as in
	 * sendByteOptionalInt.
	 */
	public static void sendEquipAction(byte b, byte b2, int i) {
		FontHolder.getInstance();
		if (b != 1) {
			new StringBuffer("\"sendFrameEquip -- \" + \u62a5\u6587->\u88c5\u5907\u754c\u9762\u64cd\u4f5c\u8bf7\u6c42\uff0c \u64cd\u4f5c\u9009\u9879\uff1a")
					.append(b)
					.append("\u4f4d\u7f6e\uff1a")
					.append(b2)
					.append("\u7f16\u53f7\uff1a")
					.append(i);
		}
		FontHolder.reset();
		try {
			// The wire layout is the same as in sendByteOptionalInt; only the packet code differs.
			DataOutputStream out = NetworkSession.beginPacket((short) 7426);
			out.writeByte(b);
			if (b != 1) {
				out.writeByte(b2);
				out.writeInt(i);
			}
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The mode byte selects the tail. Modes 1, 3 and 6 add s, mode 5 adds b2, and mode 8 adds s
	 * and then i. Any other mode sends the mode byte alone, and the unused arguments are ignored.
	 */
	public static void sendTypedAction(byte b, short s, byte b2, int i) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 10784);
			out.writeByte(b);
			if (b == 1 || b == 3 || b == 6) {
				out.writeShort(s);
			} else {
				if (b == 5) {
					out.writeByte(b2);
				} else {
					if (b == 8) {
						out.writeShort(s);
						out.writeInt(i);
					}
				}
			}
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void sendCode1027() {
		NetworkSession.beginPacket((short) 1027);
		NetworkSession.getInstance().flushIfReady();
	}

	/**
	 * byte, int, byte in parameter order: six body bytes.
	 */
	public static void sendByteIntByte(byte b, int i, byte b2) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 1043);
			out.writeByte(b);
			out.writeInt(i);
			out.writeByte(b2);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * An int followed by a byte: five body bytes.
	 */
	public static void sendIntByte(int i, byte b) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 1048);
			out.writeInt(i);
			out.writeByte(b);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses packet code 11521 like the sendContextActionMessage overloads, but does not touch
	 * ActionState.layerCount and always ends with a zero byte.
	 */
	public static void sendIntZero(int i) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 11521);
			out.writeInt(i);
			out.writeByte(0);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Instance shortcut that always records actionId in ActionState before sending.
	 */
	public final void sendContextActionMessage(int i, byte b, int i2) {
		sendContextActionMessage(i, b, i2, true);
	}

	/**
	 * Common head of every 11521 action packet: target id, action type byte, action id. Here
	 * actionId is stored in ActionState.layerCount only when remember is true. The other overloads
	 * store it unconditionally before writing, so that state changes even if the send fails.
	 */
	public static void sendContextActionMessage(int i, byte b, int actionId,
			boolean remember) {
		if (remember) {
			ActionState.getInstance().layerCount = actionId;
		}
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 11521);
			out.writeInt(i);
			out.writeByte(b);
			out.writeInt(actionId);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Head plus one trailing byte. Java picks this overload when the fourth argument has static
	 * type byte, as with the cell index passed by sendAttackTarget.
	 */
	public static void sendContextActionMessage(int i, byte b, int actionId,
			byte b2) {
		ActionState.getInstance().layerCount = actionId;
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 11521);
			out.writeInt(i);
			out.writeByte(b);
			out.writeInt(actionId);
			out.writeByte(b2);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Head plus byte b2 and int i2. This is the only five-argument form with a trailing int, so a
	 * call ending in a byte and an int resolves here.
	 */
	private static void sendContextActionMessage(int i, byte b, int actionId,
			byte b2, int i2) {
		ActionState.getInstance().layerCount = actionId;
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 11521);
			out.writeInt(i);
			out.writeByte(b);
			out.writeInt(actionId);
			out.writeByte(b2);
			out.writeInt(i2);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Head plus a trailing int instead of a byte. Callers whose fourth value is typed int reach
	 * this overload rather than the byte one.
	 */
	public static void sendContextActionMessage(int i, byte b, int actionId,
			int i2) {
		ActionState.getInstance().layerCount = actionId;
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 11521);
			out.writeInt(i);
			out.writeByte(b);
			out.writeInt(actionId);
			out.writeInt(i2);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null array sends the head only, with no count byte. Otherwise the array length goes out as
	 * one byte, keeping only its low eight bits, followed by each string in order. For example,
	 * three names give a count byte of 3 followed by three writeUTF records.
	 */
	public static void sendContextActionMessage(int i, byte b, int actionId,
			String[] texts) {
		ActionState.getInstance().layerCount = actionId;
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 11521);
			out.writeInt(i);
			out.writeByte(b);
			out.writeInt(actionId);
			if (texts != null) {
				out.writeByte(texts.length);
				for (int j = 0; j < texts.length; j++) {
					out.writeUTF(texts[j]);
				}
			}
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * After the head come a byte, then b3, i2, i3 and three strings, 20 body bytes before the
	 * strings.
	 */
	public static void sendContextActionMessage(int i, byte b, int actionId,
			byte b2, byte b3, int i2, int i3, String str, String str2,
			String str3) {
		ActionState.getInstance().layerCount = actionId;
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 11521);
			out.writeInt(i);
			out.writeByte(b);
			out.writeInt(actionId);
			out.writeByte(0);
			out.writeByte(b3);
			out.writeInt(i2);
			out.writeInt(i3);
			out.writeUTF(str);
			out.writeUTF(str2);
			out.writeUTF(str3);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Head followed by b2, i2 and three strings in parameter order.
	 */
	public static void sendContextActionMessage(int i, byte b, int actionId,
			byte b2, int i2, String str, String str2, String str3) {
		ActionState.getInstance().layerCount = actionId;
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 11521);
			out.writeInt(i);
			out.writeByte(b);
			out.writeInt(actionId);
			out.writeByte(b2);
			out.writeInt(i2);
			out.writeUTF(str);
			out.writeUTF(str2);
			out.writeUTF(str3);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void sendContextActionMessage(int i, byte b, int actionId,
			byte b2, String str, String str2, String str3) {
		ActionState.getInstance().layerCount = actionId;
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 11521);
			out.writeInt(i);
			out.writeByte(20);
			out.writeInt(actionId);
			out.writeByte(5);
			out.writeUTF(str);
			out.writeUTF(str2);
			out.writeUTF(str3);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Head followed by b2 and one string.
	 */
	public static void sendContextActionMessage(int i, byte b, int actionId,
			byte b2, String str) {
		ActionState.getInstance().layerCount = actionId;
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 11521);
			out.writeInt(i);
			out.writeByte(b);
			out.writeInt(actionId);
			out.writeByte(b2);
			out.writeUTF(str);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Private seven-argument form used by sendAttackTarget: head, two bytes (cell index and map
	 * id), then two ints (flags and amount).
	 */
	private static void sendContextActionMessage(int i, byte b, int actionId,
			byte b2, byte b3, int i2, int i3) {
		ActionState.getInstance().layerCount = actionId;
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 11521);
			out.writeInt(i);
			out.writeByte(b);
			out.writeInt(actionId);
			out.writeByte(b2);
			out.writeByte(b3);
			out.writeInt(i2);
			out.writeInt(i3);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles a selection on the top level of the drop-menu stack. The cell is chosen by row plus
	 * column. A selection can open the next option dialog in a chain, open the dialog for a
	 * container entry and pop it, or send an 11521 action packet whose layout depends on
	 * entry.kind and on whether a pet cache is loaded.
	 */
	public final void sendAttackTarget(short row, short column, int amount) {
		// Example: row 2 and column 3 give index 5. The sum is cast to byte and is then used to
		// index entry.children and entry.names, so it must fit both arrays.
		byte index = (byte) (row + column);
		// depth is the stack size and the working entry is the top one at depth - 1, so an empty
		// dropList makes elementAt throw.
		byte depth = (byte) GameWorld.getInstance().dropList.size();
		// The scroll offset is captured before any dialog opens, and is later used as the key into
		// petCache and to redisplay the list.
		byte offset = MenuScreen.getInstance().getScrollOffset();
		LevelData entry = (LevelData) GameWorld.getInstance().dropList
				.elementAt(depth - 1);
		entry.flagA = (byte) row;
		entry.flagB = (byte) column;
		MenuScreen.getInstance().hasMore = false;
		// rewardType works as a cursor into the option chain of the chosen cell: each call opens
		// the next option's dialog, advances the cursor and returns. Example with two options:
		// cursor 0 opens option 0 and becomes 1, the next call opens option 1 and becomes 2, and
		// the third call falls through to the code below.
		if (entry.children != null && entry.children[index] != null) {
			LevelData[] options = entry.children[index];
			if (GameWorld.getInstance().rewardType < options.length) {
				String text = entry.children[index][GameWorld.getInstance().rewardType].text;
				byte kind = entry.children[index][GameWorld.getInstance().rewardType].kind;
				// amount is kept here so that the later reward packet can send it.
				GameWorld.getInstance().rewardAmount = amount;
				MenuScreen.getInstance().openDialog(text, 0, (short) index, kind, 0);
				GameWorld.getInstance().rewardType++;
				return;
			}
		}
		// Kinds 1 to 9 are container levels. Their sizes are copied into MenuScreen, their dialog
		// opens, and the entry is popped so the next call works on the level below; the cursor
		// steps back by one. Kinds 10 and above, and kinds of 0 or less, continue to the sending
		// code.
		if (entry.kind > 0 && entry.kind < 10) {
			GameWorld.getInstance().rewardType--;
			MenuScreen.getInstance().rowHeight = entry.count;
			MenuScreen.getInstance().height = entry.height;
			MenuScreen.getInstance().width = entry.width;
			MenuScreen.getInstance().level = entry.flagC;
			MenuScreen.getInstance().hasMore = true;
			MenuScreen.getInstance().openDialog(entry.text, 0, (short) index,
					entry.kind, 0);
			GameWorld.getInstance().dropList.removeElementAt(depth - 1);
			return;
		}
		// At the bottom level (depth 1) the action id is taken from the values array at the
		// selected menu row; deeper entries carry it in count.
		int actionId = depth == 1 ? entry.values[MenuScreen.getInstance()
				.getSelectedIndex()] : entry.count;
		byte actionType = entry.flagC;
		// When audioManager is null nothing is sent, and the final else shows a fixed message and
		// switches to screen 3.
		if (GameWorld.getInstance().audioManager != null) {
			int targetId = GameWorld.getInstance().audioManager.audioId;
			if (GameWorld.getInstance().petCache != null) {
				// flags and mapId come from the SaveData stored under the scroll offset. If the
				// key is missing, Hashtable.get returns null and this line throws
				// NullPointerException.
				int flags = ((SaveData) GameWorld.getInstance().petCache
						.get(new Integer(offset))).flags;
				byte mapId = (byte) ((SaveData) GameWorld.getInstance().petCache
						.get(new Integer(offset))).mapId;
				// Three layouts. An entry without children sends index, mapId and flags. When the
				// cursor is above 1, reward and amount are also appended and the cursor is reset
				// to 0. Otherwise the private seven-argument overload sends amount as the last
				// int.
				if (entry.children == null) {
					ActionState.getInstance().layerCount = actionId;
					try {
						DataOutputStream out = NetworkSession
								.beginPacket((short) 11521);
						out.writeInt(targetId);
						out.writeByte(actionType);
						out.writeInt(actionId);
						out.writeByte(index);
						out.writeByte(mapId);
						out.writeInt(flags);
						NetworkSession.getInstance().flushIfReady();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else if (GameWorld.getInstance().rewardType > 1) {
					// A zero rewardAmount is sent as 1: rewardAmount 0 sends 1, rewardAmount 4
					// sends 4.
					int reward = GameWorld.getInstance().rewardAmount == 0 ? 1
							: GameWorld.getInstance().rewardAmount;
					ActionState.getInstance().layerCount = actionId;
					try {
						DataOutputStream out = NetworkSession
								.beginPacket((short) 11521);
						out.writeInt(targetId);
						out.writeByte(actionType);
						out.writeInt(actionId);
						out.writeByte(index);
						out.writeByte(mapId);
						out.writeInt(flags);
						out.writeInt(reward);
						out.writeInt(amount);
						NetworkSession.getInstance().flushIfReady();
					} catch (IOException e) {
						e.printStackTrace();
					}
					GameWorld.getInstance().rewardType = 0;
				} else {
					sendContextActionMessage(targetId, actionType, actionId,
							index, mapId, flags, amount);
				}
				// Runs after whichever of the three sends was taken, so the pet list is shown
				// again at the same offset.
				GameScreen.getInstance().setDialogShown(true);
				MenuScreen.getInstance().finishAction();
				MenuScreen.getInstance().showEntry(
						GameWorld.getInstance().petCache, offset);
			} else {
				// Kind 10 jumps to the block at the end of this branch, and kinds 11 and 14 go to
				// the else that sends only the index byte. The remaining kinds are tested one by
				// one below. Kind 15, and any kind not listed, reach the return without sending
				// anything.
				if (entry.kind != 10) {
					if (entry.kind != 11 && entry.kind != 14) {
						if (entry.kind == 31) {
							GameScreen.getInstance().setDialogShown(true);
							sendContextActionMessage(targetId, actionType,
									actionId, index);
							return;
						}
						if (entry.kind == 16) {
							GameScreen.getInstance().setDialogShown(true);
							// Kind 16 expects a SaveData at the selected index of soundQueue.
							// Kinds 12 and 17 below cast the same queue to UnitData and
							// StoreRecord, so the queue's contents must match the kind or a
							// ClassCastException follows.
							int flags = ((SaveData) GameWorld.getInstance().soundQueue
									.elementAt(MenuScreen.getInstance()
											.getSelectedIndex())).flags;
							// The stock count goes out as a short after flags; after the write,
							// control falls through to the shared return.
							short stock = GameWorld.getInstance().stockCount;
							ActionState.getInstance().layerCount = actionId;
							try {
								DataOutputStream out = NetworkSession
										.beginPacket((short) 11521);
								out.writeInt(targetId);
								out.writeByte(actionType);
								out.writeInt(actionId);
								out.writeByte(index);
								out.writeInt(flags);
								out.writeShort(stock);
								NetworkSession.getInstance().flushIfReady();
							} catch (IOException e) {
								e.printStackTrace();
								return;
							}
						} else if (entry.kind != 15) {
							if (entry.kind == -12) {
								GameScreen.getInstance().setDialogShown(true);
								// Kind -12 reads the count from MenuScreen.items rather than from
								// soundQueue; the static type of that count decides which overload
								// is called.
								sendContextActionMessage(targetId, actionType,
										actionId, index,
										((UnitData) MenuScreen.getInstance().items
												.elementAt(MenuScreen
														.getInstance()
														.getSelectedIndex())).count);
								return;
							}
							if (entry.kind == 12) {
								GameScreen.getInstance().setDialogShown(true);
								sendContextActionMessage(targetId, actionType,
										actionId, index,
										((UnitData) GameWorld.getInstance().soundQueue
												.elementAt(MenuScreen
														.getInstance()
														.getSelectedIndex())).count);
								return;
							}
							if (entry.kind == 17) {
								GameScreen.getInstance().setDialogShown(true);
								sendContextActionMessage(targetId, actionType,
										actionId, index,
										((StoreRecord) GameWorld.getInstance().soundQueue
												.elementAt(MenuScreen
														.getInstance()
														.getSelectedIndex())).id);
								return;
							}
							if (entry.kind == 13) {
								GameScreen.getInstance().setDialogShown(true);
								// Here the action type sent is GameConfig.difficultyByte, not
								// entry.flagC. Cases 2 and 10 take the next id from ambientPlayer;
								// cases 3 and 21 to 25 take it from soundPlayer. flags stay 0 when
								// the table is missing or lacks that id, and index becomes 1
								// whenever amount exceeds 1. Any other difficulty value sends
								// nothing, but the screen still switches below.
								switch (GameConfig.difficultyByte) {
								case 2: {
									// Case 2 looks up sceneTable using the input handler's
									// selected tab as the key.
									TabMenu handler = GameWorld.getInstance().inputHandler;
									byte selected = handler.selected;
									Hashtable table = (Hashtable) GameWorld
											.getInstance().sceneTable
											.get(new Integer(selected));
									byte nextId = GameWorld.getInstance().ambientPlayer
											.nextId();
									int flags = 0;
									if (table != null
											&& table.containsKey(new Integer(nextId))) {
										flags = ((SaveData) table
												.get(new Integer(nextId))).flags;
									}
									if (amount > 1) {
										index = 1;
									}
									sendContextActionMessage(targetId,
											GameConfig.difficultyByte, actionId,
											index, nextId, flags, amount);
									break;
								}
								case 3: {
									TabMenu tabs = MenuScreen.getInstance().tabs;
									// Case 3 maps the selected tab to a chat name, and that name
									// is the key into eventTable.
									String name = GameWorld.getInstance().chatNames[tabs.selected];
									Hashtable table = (Hashtable) GameWorld
											.getInstance().eventTable.get(name);
									byte nextId = GameWorld.getInstance().soundPlayer
											.nextId();
									int flags = 0;
									if (table != null
											&& table.containsKey(new Integer(nextId))) {
										flags = ((SaveData) table
												.get(new Integer(nextId))).flags;
									}
									if (amount > 1) {
										index = 1;
									}
									sendContextActionMessage(targetId,
											GameConfig.difficultyByte, actionId,
											index, nextId, flags, amount);
									break;
								}
								case 10: {
									byte nextId = GameWorld.getInstance().ambientPlayer
											.nextId();
									int flags = 0;
									// Case 10 reads the shared triggerTable directly instead of a
									// per-tab table.
									if (GameWorld.getInstance().triggerTable != null
											&& GameWorld.getInstance().triggerTable
													.containsKey(new Integer(nextId))) {
										flags = ((SaveData) GameWorld.getInstance().triggerTable
												.get(new Integer(nextId))).flags;
									}
									if (amount > 1) {
										index = 1;
									}
									sendContextActionMessage(targetId,
											GameConfig.difficultyByte, actionId,
											index, nextId, flags, amount);
									break;
								}
								// Cases 21 to 25 repeat the lookup of case 3: tab name into
								// eventTable, with the id taken from soundPlayer.
								case 21:
								case 22:
								case 23:
								case 24:
								case 25: {
									TabMenu tabs = MenuScreen.getInstance().tabs;
									String name = GameWorld.getInstance().chatNames[tabs.selected];
									Hashtable table = (Hashtable) GameWorld
											.getInstance().eventTable.get(name);
									byte nextId = GameWorld.getInstance().soundPlayer
											.nextId();
									int flags = 0;
									if (table != null
											&& table.containsKey(new Integer(nextId))) {
										flags = ((SaveData) table
												.get(new Integer(nextId))).flags;
									}
									if (amount > 1) {
										index = 1;
									}
									sendContextActionMessage(targetId,
											GameConfig.difficultyByte, actionId,
											index, nextId, flags, amount);
									break;
								}
								default:
									break;
								}
								// Reached after every difficulty value, including the ones that
								// sent nothing.
								ScreenManager.getInstance().switchTo(7);
								MenuScreen.getInstance().setCommand(1, 4, 2);
								return;
							}
						}
					} else {
						GameScreen.getInstance().setDialogShown(true);
						sendContextActionMessage(targetId, actionType, actionId,
								index);
					}
					return;
				}
				// Kind 10 resets the boss state, takes the nickname from entry.names at the cell
				// index, and then sends with remember set, so names must hold that index.
				GameWorld.getInstance().hasBoss = false;
				GameWorld.getInstance().bossHp = 4000;
				GameWorld.getInstance().nickname = entry.names[index];
				GameScreen.getInstance().setDialogShown(true);
				sendContextActionMessage(targetId, actionType, actionId, true);
			}
		} else {
			// Shows a fixed message and switches to screen 3 instead of sending, because no audio
			// manager is set.
			GameScreen.getInstance().showMultilineMessage("M\u1ee5c ti\u00eau qu\u00e1 xa");
			ScreenManager.getInstance().switchTo(3);
		}
	}

	/**
	 * A single int under its own code; sendInt11524, sendInt11537, sendInt11525 and the later
	 * one-int senders differ only in the code.
	 */
	public static void sendInt7434(int i) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 7434);
			out.writeInt(i);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void sendInt11524(int i) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 11524);
			out.writeInt(i);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void sendInt11537(int i) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 11537);
			out.writeInt(i);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void sendInt11525(int i) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 11525);
			out.writeInt(i);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void sendCode1030() {
		NetworkSession.beginPacket((short) 1030);
		NetworkSession.getInstance().flushIfReady();
	}

	/**
	 * A byte followed by an int under code 3841: five body bytes.
	 */
	public static void sendByteInt3841(byte b, int i) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 3841);
			out.writeByte(b);
			out.writeInt(i);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Packet code 3073 is shared by sendStringOne, sendPointTypeValue, requestSkillRefresh,
	 * sendByteAndName and sendIntByte6. The first body byte tells them apart, and here it is fixed
	 * at 1.
	 */
	public static void sendStringOne(String str) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 3073);
			out.writeByte(1);
			out.writeUTF(str);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Here the caller supplies the first byte, so b must not collide with the fixed sub-codes that
	 * the sibling 3073 senders use if the reader is to tell them apart.
	 */
	public static void sendPointTypeValue(byte b, int i) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 3073);
			out.writeByte(b);
			out.writeInt(i);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The body is only the sub-code byte 8.
	 */
	public static void requestSkillRefresh() {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 3073);
			out.writeByte(8);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sub-code 2, then b, then GameWorld.statusText as read when the packet is sent.
	 */
	public static void sendByteAndName(byte b) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 3073);
			out.writeByte(2);
			out.writeByte(b);
			out.writeUTF(GameWorld.getInstance().statusText);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mode 1 sends i; every other mode sends str instead, so only one of the two arguments is ever
	 * written.
	 */
	public static void sendByteIntOrString(byte b, int i, String str) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 1045);
			out.writeByte(b);
			if (b == 1) {
				out.writeInt(i);
			} else {
				out.writeUTF(str);
			}
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void sendString1047(String str) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 1047);
			out.writeUTF(str);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sub-code 6 followed by i and b.
	 */
	public static void sendIntByte6(int i, byte b) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 3073);
			out.writeByte(6);
			out.writeInt(i);
			out.writeByte(b);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Code 23811 is shared by sendByteIntTrade, sendTradeAck, sendIntByte3, sendPetPosition and
	 * sendIntShort. This method takes the mode from the caller; the others fix it at 9, 3, 4 and
	 * 11.
	 */
	public static void sendByteIntTrade(byte b, int i) {
		FontHolder.getInstance();
		StringBuffer sb = new StringBuffer();
		sb.append("报文->交易|1.请求、5.确定、6.取消、8.正忙->");
		sb.append((int) b);
		sb.append("  交易ID(1：交易对象ID)：");
		sb.append(b);
		FontHolder.reset();
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 23811);
			out.writeByte(b);
			out.writeInt(i);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * beginPacket sits outside the try here, and only the writes are guarded. The body is the mode
	 * byte 9 followed by GameWorld.playerCount.
	 */
	public static void sendTradeAck() {
		DataOutputStream out = NetworkSession.beginPacket((short) 23811);
		try {
			out.writeByte(9);
			out.writeInt(GameWorld.getInstance().playerCount);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sub-code 3, then i and b.
	 */
	public static void sendIntByte3(int i, byte b) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 23811);
			out.writeByte(3);
			out.writeInt(i);
			out.writeByte(b);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Body: sub-code 4, playerCount, b, i and two shorts, 1 + 4 + 1 + 4 + 2 + 2 = 14 bytes.
	 */
	public static void sendPetPosition(byte b, int i, short s, short s1) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 23811);
			out.writeByte(4);
			out.writeInt(GameWorld.getInstance().playerCount);
			out.writeByte(b);
			out.writeInt(i);
			out.writeShort(s);
			out.writeShort(s1);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes s before i, the reverse of the parameter order, after sub-code 11 and playerCount.
	 */
	public static void sendIntShort(int i, short s) {
		DataOutputStream out = NetworkSession.beginPacket((short) 23811);
		try {
			out.writeByte(11);
			out.writeInt(GameWorld.getInstance().playerCount);
			out.writeShort(s);
			out.writeInt(i);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Head followed by one string.
	 */
	public static void sendContextActionMessage(int i, byte b, int actionId,
			String s) {
		ActionState.getInstance().layerCount = actionId;
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 11521);
			out.writeInt(i);
			out.writeByte(b);
			out.writeInt(actionId);
			out.writeUTF(s);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Code 2561 is shared with sendSwitchAction and sendByteStats; sub-code 2 carries one string.
	 */
	public static void sendStringTwo(String str) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 2561);
			out.writeByte(2);
			out.writeUTF(str);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mode 1 resets Hero.GameState.pendingIndex to -1 before b2 is written, mode 3 sends i, mode 4
	 * sends b2 and then i, and any other mode sends only the mode byte.
	 */
	public static void sendSwitchAction(byte b, byte b2, int i) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 2561);
			out.writeByte(b);
			switch (b) {
				case 1:
					Hero.GameState.pendingIndex = -1;
					out.writeByte(b2);
					break;
				case 3:
					out.writeInt(i);
					break;
				case 4:
					out.writeByte(b2);
					out.writeInt(i);
					break;
				default:
					break;
			}
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sub-code 6, then b, then the two experience values read from GameWorld when the packet is
	 * sent.
	 */
	public static void sendByteStats(byte b) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 2561);
			out.writeByte(6);
			out.writeByte(b);
			out.writeInt(GameWorld.getInstance().baseExp);
			out.writeInt(GameWorld.getInstance().gainExp);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void sendCode23814() {
		NetworkSession.beginPacket((short) 23814);
		NetworkSession.getInstance().flushIfReady();
	}

	/**
	 * Three strings in parameter order, each as a length-prefixed writeUTF record.
	 */
	public static void sendStringsRecord(String str1, String str2, String str3) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 23815);
			out.writeUTF(str1);
			out.writeUTF(str2);
			out.writeUTF(str3);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A byte followed by an int under code 23816.
	 */
	public static void sendByteInt23816(byte b, int i) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 23816);
			out.writeByte(b);
			out.writeInt(i);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void sendInt7441(int i) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 7441);
			out.writeInt(i);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * b2 is always sent; the string follows only when b is not 1.
	 */
	public static void sendByteByteString(byte b, byte b2, String str) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 24321);
			out.writeByte(b);
			out.writeByte(b2);
			if (b != 1) {
				out.writeUTF(str);
			}
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A short followed by a byte: three body bytes.
	 */
	public static void sendShortByte(short s, byte b) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 7446);
			out.writeShort(s);
			out.writeByte(b);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes b before i, the reverse of the parameter order.
	 */
	public static void sendIntByte24833(int i, byte b) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 24833);
			out.writeByte(b);
			out.writeInt(i);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Two bytes in parameter order.
	 */
	public static void sendTwoBytes(byte b, byte b2) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 7447);
			out.writeByte(b);
			out.writeByte(b2);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The tail depends on b2: 1 and 3 add i and b3, 2 adds only b3, and any other value adds
	 * nothing. Example: b2 = 1 gives 1 + 1 + 4 + 1 = 7 body bytes, b2 = 2 gives 3, b2 = 0 gives 2.
	 */
	public static void sendByteByteIntByte(byte b, byte b2, int i, byte b3) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 7456);
			out.writeByte(b);
			out.writeByte(b2);
			if (b2 == 1) {
				out.writeInt(i);
				out.writeByte(b3);
			}
			if (b2 == 2) {
				out.writeByte(b3);
			}
			if (b2 == 3) {
				out.writeInt(i);
				out.writeByte(b3);
			}
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A single zero byte under code 7577.
	 */
	public static void sendCode7577() {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 7577);
			out.writeByte(0);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The leading byte comes from MailComposeForm's pendingMode, not from a parameter, so that
	 * form must be set before this is called.
	 */
	public static void sendStringTypeC(String str) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 7460);
			out.writeByte(MailComposeForm.getInstance().pendingMode);
			out.writeUTF(str);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the current menu and sub-menu indexes from GameWorld, one byte each.
	 */
	public static void sendOptionsByte() {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 7461);
			out.writeByte(GameWorld.getInstance().menuIndex);
			out.writeByte(GameWorld.getInstance().subMenuIndex);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Modes 1, 8, 10 and 11 send 0 in place of i. Mode 5 appends a zero byte and mode 9 appends
	 * three zero shorts. Example: mode 9 with i = 42 writes 1 + 4 + 6 = 11 body bytes, the int
	 * being 42.
	 */
	public static void sendPetHandle(byte b, int i) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 14849);
			out.writeByte(b);
			if (b == 1 || b == 8 || b == 10 || b == 11) {
				out.writeInt(0);
			} else {
				out.writeInt(i);
				FontHolder.getInstance();
				new StringBuffer().append("sendPetHandle 为空:").append(i);
				FontHolder.reset();
			}
			if (b == 5) {
				out.writeByte(0);
			}
			if (b == 9) {
				out.writeShort(0);
				out.writeShort(0);
				out.writeShort(0);
				FontHolder.getInstance();
				new StringBuffer().append("sendPetHandle pet_x:").append(0);
				FontHolder.reset();
				FontHolder.getInstance();
				new StringBuffer().append("sendPetHandle pet_y:").append(0);
				FontHolder.reset();
			}
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * An int followed by a string under code 14853.
	 */
	public static void sendIntString(int i, String str) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 14853);
			out.writeInt(i);
			out.writeUTF(str);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void sendIntByte2(int i, byte b) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 14857);
			out.writeInt(i);
			out.writeByte(2);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void sendIntByteInt14862(int i, byte b, int i2) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 14862);
			out.writeInt(i);
			out.writeByte(3);
			out.writeInt(2);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shares code 14849 and sub-code 5 with sendPetHandle, but the second byte is bonusByte + 1.
	 * The byte cast makes a bonusByte of 127 go out as -128.
	 */
	public static void sendBagCount() {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 14849);
			out.writeByte(5);
			out.writeByte((byte) (GameWorld.getInstance().bonusByte + 1));
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void sendByte6(byte b) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 14849);
			out.writeByte(6);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Modes 2, 3 and 4 send i, b2 and i2; mode 6 sends b2 and i2 without i; any other mode sends
	 * only the mode byte.
	 */
	public static void sendByteIntByteInt(byte b, int i, byte b2, int i2) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 7463);
			out.writeByte(b);
			if (b == 2 || b == 3 || b == 4) {
				out.writeInt(i);
				out.writeByte(b2);
				out.writeInt(i2);
			}
			if (b == 6) {
				out.writeByte(b2);
				out.writeInt(i2);
			}
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void sendInt14861(int i) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 14861);
			out.writeInt(i);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void sendInt14863(int i) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 14863);
			out.writeInt(i);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * mode becomes b - 1, and confirmed is true only when that result is 0. So b = 1 gives mode 0
	 * and confirmed, while b = 3 gives mode 2 and not confirmed. MenuScreen is updated before the
	 * packet is built, whatever happens to the send.
	 */
	public static void sendShopOpenBag(byte b) {
		MenuScreen.getInstance().mode = b - 1;
		if (MenuScreen.getInstance().mode != 0) {
			MenuScreen.getInstance().confirmed = false;
		} else {
			MenuScreen.getInstance().confirmed = true;
		}
		FontHolder.getInstance();
		new StringBuffer("sendShop_OpenBag Tin nh\u1eafn -> M\u1edf ba l\u00f4: _type = ").append(b);
		FontHolder.reset();
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 11265);
			out.writeByte(2);
			out.writeByte(b);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Code 11265 is shared by every shop sender here; the first body byte selects the action, and
	 * here it is 3.
	 */
	public static void sendShopByte3(byte b) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 11265);
			out.writeByte(3);
			out.writeByte(b);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The caller picks the shop sub-code, which is the whole body.
	 */
	public static void sendShopByte(byte b) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 11265);
			out.writeByte(b);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * confirmed is set inside the try but before any write, so it stays true even if the send
	 * fails.
	 */
	public static void sendShopOpenFlag() {
		try {
			MenuScreen.getInstance().confirmed = true;
			DataOutputStream out = NetworkSession.beginPacket((short) 11265);
			out.writeByte(7);
			out.writeInt(GameWorld.getInstance().worldLoader.loaderId);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sub-code 8, the current world loader id, then b and i.
	 */
	public static void sendShopItem(byte b, int i) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 11265);
			out.writeByte(8);
			out.writeInt(GameWorld.getInstance().worldLoader.loaderId);
			out.writeByte(b);
			out.writeInt(i);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void sendShopList() {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 11265);
			// Sub-code 5 is followed by the shop title, the dirty byte, and then one record per
			// active skill entry.
			out.writeByte(5);
			// without a custom title the shop is named after the hero
			String shopTitle = MenuScreen.getInstance().hintText.equals("") ? new StringBuffer().append(Hero.GameState.shopName).append(" C\u1eeda H\u00e0ng").toString() : MenuScreen.getInstance().hintText;
			out.writeUTF(shopTitle);
			out.writeByte(MenuScreen.getInstance().dirty);
			// Records follow Hashtable enumeration order, which does not follow insertion order.
			// Inactive entries are skipped, and no count is written first, so the number of
			// 12-byte records (1 + 1 + 4 + 1 + 1 + 4) is known only from the body length.
			Enumeration entries = GameWorld.getInstance().skillCache.elements();
			while (entries.hasMoreElements()) {
				SaveData sd = (SaveData) entries.nextElement();
				if (sd.active) {
					out.writeByte(sd.weaponSlot);
					out.writeByte(sd.flagU);
					out.writeInt(sd.flags);
					out.writeByte(sd.version);
					out.writeByte(sd.mapId);
					out.writeInt(sd.slot);
				}
			}
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only modes 3 and 4 carry i; other modes send the mode byte alone.
	 */
	public static void sendByteInt11297(byte b, int i) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 11297);
			out.writeByte(b);
			if (b == 4 || b == 3) {
				out.writeInt(i);
			}
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A byte followed by an int; unlike sendByteInt11297, the int is always present.
	 */
	public static void sendByteInt11298(byte b, int i) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 11298);
			out.writeByte(b);
			out.writeInt(i);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The only sender in this class that calls flushNow instead of flushIfReady. Body: score int,
	 * points short, config name and version.
	 */
	public static void sendLoginInfo() {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 630);
			out.writeInt(GameConfig.scoreInt);
			out.writeShort(GameConfig.pointsShort);
			out.writeUTF(Config.configName);
			out.writeUTF(GameConfig.version);
			NetworkSession.getInstance().flushNow();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void sendCode15110() {
		NetworkSession.beginPacket((short) 15110);
		NetworkSession.getInstance().flushIfReady();
	}

	/**
	 * One string under code 15111.
	 */
	public static void sendString15111(String str) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 15111);
			out.writeUTF(str);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void sendByte15123(byte b) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 15123);
			out.writeByte(b);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * After i and i2 come two fixed values, the int 1 and a string literal, and then str3 and
	 * str4.
	 */
	public static void sendServerConnect(byte b, String str, String str2, int i, int i2, String str3, String str4) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 15120);
			out.writeByte(b);
			out.writeUTF(str);
			out.writeUTF(str2);
			out.writeInt(i);
			out.writeInt(i2);
			out.writeInt(1);
			out.writeUTF("10.0.0.172");
			out.writeUTF(str3);
			out.writeUTF(str4);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Code 15109 with sub-code 1 and a short; sendIntByte15109 uses sub-code 2 under the same
	 * code.
	 */
	public static void sendShort15109(short s) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 15109);
			out.writeByte(1);
			out.writeShort(s);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void sendCode15126() {
		NetworkSession.beginPacket((short) 15126);
		NetworkSession.getInstance().flushIfReady();
	}

	/**
	 * Sub-code 2, then i and b.
	 */
	public static void sendIntByte15109(int i, byte b) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 15109);
			out.writeByte(2);
			out.writeInt(i);
			out.writeByte(b);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * GameWorld's eventStart and eventEnd are written between the two strings, as read when the
	 * packet is sent.
	 */
	public static void sendTwoStringsInts(String str1, String str2) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 15362);
			out.writeUTF(str1);
			out.writeInt(GameWorld.getInstance().eventStart);
			out.writeInt(GameWorld.getInstance().eventEnd);
			out.writeUTF(str2);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A byte followed by a string under code 15364.
	 */
	public static void sendByteString(byte b, String str) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 15364);
			out.writeByte(b);
			out.writeUTF(str);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * GameWorld.eventStart comes first, then the caller's byte.
	 */
	public static void sendByteInt15363(byte b) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 15363);
			out.writeInt(GameWorld.getInstance().eventStart);
			out.writeByte(b);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void sendInt7462(int i) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 7462);
			out.writeInt(i);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void sendCode3843() {
		NetworkSession.beginPacket((short) 3843);
		NetworkSession.getInstance().flushIfReady();
	}

	public static void sendByteInt3842(byte b, int i) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 3842);
			out.writeByte(b);
			out.writeInt(i);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shares code 3842 with sendByteInt3842, where the caller's byte leads; here the lead byte is
	 * fixed at 2, followed by two ints.
	 */
	public static void sendTwoInts(int i, int i2) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 3842);
			out.writeByte(2);
			out.writeInt(i);
			out.writeInt(i2);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Two ints and then two bytes in parameter order: ten body bytes.
	 */
	public static void sendIntIntBytes(int i, int i2, byte b, byte b2) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 11526);
			out.writeInt(i);
			out.writeInt(i2);
			out.writeByte(b);
			out.writeByte(b2);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * i is narrowed to one byte before writing, so 300 goes out as 44.
	 */
	public static void sendIntIntB(int i, int i2) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 3603);
			out.writeByte((byte) i);
			out.writeInt(i2);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Three shorts and a byte: seven body bytes.
	 */
	public static void sendThreeShortsByte(short s, short s2, short s3, byte b) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 10498);
			out.writeShort(s);
			out.writeShort(s2);
			out.writeShort(s3);
			out.writeByte(b);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Two ints and a byte in parameter order: nine body bytes.
	 */
	public static void sendIntIntByte(int i, int i2, byte b) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 23830);
			out.writeInt(i);
			out.writeInt(i2);
			out.writeByte(b);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void sendByte23041(byte b) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 23041);
			out.writeByte(b);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A byte followed by a string under code 11528.
	 */
	public static void sendByteString11528(byte b, String str) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 11528);
			out.writeByte(b);
			out.writeUTF(str);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void sendByteByte11529(byte b, byte b2) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 11529);
			out.writeByte(2);
			out.writeByte(b2);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * int, short, byte in parameter order: seven body bytes.
	 */
	public static void sendIntShortByte(int i, short s, byte b) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 11527);
			out.writeInt(i);
			out.writeShort(s);
			out.writeByte(b);
			NetworkSession.getInstance().flushIfReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Catches Exception, so any failure while the packet is built is printed and swallowed, not
	 * only I/O errors. Body: world id, version, world name.
	 */
	public static void sendLoginVersion() {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 3845);
			out.writeInt(GameWorld.worldId);
			out.writeUTF(GameConfig.version);
			out.writeUTF(GameWorld.worldName);
			NetworkSession.getInstance().flushIfReady();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The last three fields are sent only when worldStatus is 2.
	 */
	public static void sendAccountDetails() {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 3844);
			out.writeInt(GameWorld.worldId);
			out.writeByte(GameWorld.worldStatus);
			out.writeUTF(GameWorld.worldLabel);
			if (GameWorld.worldStatus == 2) {
				out.writeUTF(GameWorld.worldNote);
				out.writeByte(GameWorld.worldLevelByte);
				out.writeUTF(GameWorld.worldName);
			}
			NetworkSession.getInstance().flushIfReady();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mode 1 adds b2 and b3, and b2 = 3 further adds b4 and b5; any other mode sends only the mode
	 * byte. Example: (1, 3, ...) sends five bytes, (1, 2, ...) three, and (0, ...) one.
	 */
	public static void sendFiveBytes(byte b, byte b2, byte b3, byte b4, byte b5) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 23833);
			out.writeByte(b);
			if (b == 1) {
				out.writeByte(b2);
				out.writeByte(b3);
				if (b2 == 3) {
					out.writeByte(b4);
					out.writeByte(b5);
				}
			}
			NetworkSession.getInstance().flushIfReady();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The packet code is read from GameWorld.worldIndexShort when the method is called, not fixed
	 * in the code.
	 */
	public static void sendByte(byte b) {
		try {
			DataOutputStream out = NetworkSession.beginPacket(GameWorld.worldIndexShort);
			out.writeByte(b);
			NetworkSession.getInstance().flushIfReady();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Three strings in parameter order under code 665.
	 */
	public static void sendThreeStringsD(String str1, String str2, String str3) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 665);
			out.writeUTF(str1);
			out.writeUTF(str2);
			out.writeUTF(str3);
			NetworkSession.getInstance().flushIfReady();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void sendStringOnly(String str) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 666);
			out.writeUTF(str);
			NetworkSession.getInstance().flushIfReady();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void sendZeroByte(byte b) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 23843);
			out.writeByte(0);
			NetworkSession.getInstance().flushIfReady();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One int under code 23844.
	 */
	public static void sendInt23844(int i) {
		try {
			DataOutputStream out = NetworkSession.beginPacket((short) 23844);
			out.writeInt(i);
			NetworkSession.getInstance().flushIfReady();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void sendCode23847() {
		try {
			NetworkSession.beginPacket((short) 23847);
			NetworkSession.getInstance().flushIfReady();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void sendCode668() {
		try {
			NetworkSession.beginPacket((short) 668);
			NetworkSession.getInstance().flushIfReady();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void cinitclone() {
	}

	/**
	 * After this, getInstance returns null until a new PacketSender is constructed; the
	 * initialized flag belongs to the instance being dropped.
	 */
	public static void clears() {
		instance = null;
	}

	static {
		// Runs once at class initialization, so the registration with Static happens before any
		// sender in this class is used; cinitclone follows.
		Static.regClass(11);
		cinitclone();
	}
}
