/*
 * Turns game actions into outgoing server messages. Each sender asks ServerConnection.beginPacket
 * for a stream tagged with a 16-bit message code, writes a body in DataOutputStream's big-endian
 * form, and hands it off with flushIfActive; the login packet uses flush instead. The instance
 * senders first run initConnection once, which builds the connection and game world and connects.
 * The static senders assume a connection already exists. Many codes start with a sub-code byte
 * that decides which fields follow, and useSlot reads menu and script state to choose one of the
 * 11521 layouts. A MIDI music player that closes and restarts its track closes the class.
 */
package net;

import data.Hero;
import data.ShopData;
import data.SaveData;
import data.ScriptData;
import data.TileMap;
import data.UnitData;
import game.ui2.ComposeForm;
import game.ui2.GameScreen;
import game.ui2.MenuScreen;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import game3.ScreenManager;
import text.AccountStore;
import text.FontManager;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import app.ui.Static;

// Singleton that builds client packets and hands them to the ServerConnection singleton.
public final class PacketSender
{
	/**
	 * Set by the constructor, so the most recently built PacketSender is the one getInstance
	 * returns; clears() sets it back to null.
	 */
	public static PacketSender instance;
	/**
	 * Guards the instance senders: the first one called runs initConnection, and later calls skip
	 * it because the flag is already true.
	 */
	public boolean initialized = false;

	public PacketSender()
	{
		// Registering in the constructor means no factory is needed: code only has to construct
		// one PacketSender before calling getInstance.
		instance = this;
	}

	public static PacketSender getInstance()
	{
		return instance;
	}

	/**
	 * Sets the flag before connecting, so a sender called again while connect is still running
	 * does not start a second connection. The ServerConnection.getInstance() call whose result is
	 * dropped is there for its side effect of creating the singleton before the world is built and
	 * connect runs.
	 */
	public void initConnection()
	{
		this.initialized = true;
		ServerConnection.getInstance();
		new GameWorld();
		ServerConnection.getInstance().connect((byte)1, GameConfig.hostAddress);
	}

	/**
	 * The keep-alive is sent by SocketWriter's thread while another thread may be building a
	 * packet in ServerConnection's one buffer, so it is queued as a frame of its own ([00 00][5120],
	 * no body) and leaves that buffer alone; as flushIfActive, not while paused.
	 */
	public static void sendSignal()
	{
		// The four bytes are the frame: two zero bytes, then 5120 split big-endian, where 5120 >>
		// 8 = 20 and the low byte is 0. awaitingReply is set only when the frame was actually
		// queued.
		if (!ServerConnection.getInstance().paused)
		{
			Cell.write(new byte[] {0, 0, 5120 >> 8, 0});
			ServerConnection.getInstance().awaitingReply = true;
		}
	}

	/**
	 * Sends message 663 whose whole body is one writeUTF string, which is a 2-byte length followed
	 * by modified UTF-8 bytes, so "ab" goes out as 00 02 61 62.
	 */
	public final void sendText(final String s)
	{
		if (!this.initialized)
		{
			this.initConnection();
		}
		try
		{
			FontManager.getInstance();
			FontManager.release();
			// Each beginPacket call starts a new packet in ServerConnection's shared buffer, so
			// the writes after it must finish before another sender begins a packet.
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)663);
			beginPacket.writeUTF(s);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			final IOException ex2 = ex;
			ex.printStackTrace();
		}
	}

	/**
	 * Starts one ServerConnection worker for each URL in GameData.serverUrls, in array order. When
	 * the array is null nothing starts. When it is non-null it must hold at least one URL, because
	 * the last index is read outside the loop. With three URLs, workers 0 and 1 get false and
	 * worker 2 gets true.
	 */
	public static void startWorkers()
	{
		FontManager.getInstance();
		FontManager.release();
		if (GameData.getInstance().serverUrls != null)
		{
			final int length = GameData.getInstance().serverUrls.length;
			for (int j = 0; j < length - 1; ++j)
			{
				ServerConnection.startWorker(GameData.getInstance().serverUrls[j], false);
			}
			// the last server is started with the flag set
			ServerConnection.startWorker(GameData.getInstance().serverUrls[length - 1], true);
		}
	}

	/**
	 * Message 610 carries two caller strings, the client version string, a constant int 1 and the
	 * caller's byte, in that order; the server reads fields by position, so the order must not
	 * change.
	 */
	public final void sendNameAndFlag(final String s, final String s2, final byte b)
	{
		if (!this.initialized)
		{
			this.initConnection();
		}
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)610);
			beginPacket.writeUTF(s);
			beginPacket.writeUTF(s2);
			beginPacket.writeUTF(GameConfig.versionString);
			beginPacket.writeInt(1);
			beginPacket.writeByte(b);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			final IOException ex2 = ex;
			ex.printStackTrace();
		}
	}

	/**
	 * Message 618 puts the third argument first, then the first and second. After those come the
	 * version string, a constant int 1, the protocol version written as decimal text by
	 * String.valueOf, and the platform string.
	 */
	public final void sendTripleText(final String s, final String s2, final String s3)
	{
		if (!this.initialized)
		{
			this.initConnection();
		}
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)618);
			beginPacket.writeUTF(s3);
			beginPacket.writeUTF(s);
			beginPacket.writeUTF(s2);
			beginPacket.writeUTF(GameConfig.versionString);
			beginPacket.writeInt(1);
			beginPacket.writeUTF(String.valueOf(GameConfig.protocolVersion));
			beginPacket.writeUTF(GameConfig.platform);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Message 10754 carries exactly three big-endian shorts, so its body is 6 bytes; no
	 * initConnection check is made.
	 */
	public static void sendShortTriple(final short n, final short n2, final short n3)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)10754);
			beginPacket.writeShort(n);
			beginPacket.writeShort(n2);
			beginPacket.writeShort(n3);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Message 614 carries the three strings in argument order, with no other fields.
	 */
	public final void sendStringTriple(final String s, final String s2, final String s3)
	{
		if (!this.initialized)
		{
			this.initConnection();
		}
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)614);
			beginPacket.writeUTF(s);
			beginPacket.writeUTF(s2);
			beginPacket.writeUTF(s3);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Message 660 carries only GameConfig.expShort, so the value is read from shared config when
	 * the packet is sent, not passed in.
	 */
	public static void sendTargetShort()
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)660);
			beginPacket.writeShort(GameConfig.expShort);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Message 619 puts b4 first and the name second. It then adds one to each of the next three
	 * bytes before writing them (b=0, b2=2, b3=5 go out as 1, 3, 6) and appends
	 * GameConfig.sessionCode. writeByte keeps only the low 8 bits, so 127 + 1 goes out as 0x80.
	 */
	public static void sendBytesAndName(final String s, final byte b, final byte b2, final byte b3, final byte b4)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)619);
			beginPacket.writeByte(b4);
			beginPacket.writeUTF(s);
			beginPacket.writeByte(b + 1);
			beginPacket.writeByte(b2 + 1);
			beginPacket.writeByte(b3 + 1);
			beginPacket.writeByte(GameConfig.sessionCode);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Sends the session code alone on message 10753.
	 */
	public static void sendSessionCode()
	{
		try
		{
			ServerConnection.beginPacket((short)10753).writeByte(GameConfig.sessionCode);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		// ready is set after the try, so it becomes true even when writing the packet threw and
		// only a stack trace was printed.
		ServerConnection.getInstance().ready = true;
	}

	/**
	 * Message 10777 carries TileMap.instance.tileCount as a short. The catch takes Exception
	 * rather than IOException, so a runtime exception thrown while reading the tile count is
	 * printed here instead of leaving the method.
	 */
	public static void sendVersion()
	{
		try
		{
			ServerConnection.beginPacket((short)10777).writeShort(TileMap.instance.tileCount);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Message 615 is the caller's short followed by a constant byte 2.
	 */
	public static void sendShortCode(final short n)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)615);
			beginPacket.writeShort(n);
			beginPacket.writeByte(2);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Connects first even when it then sends nothing: with GameData.autoLogin false the method
	 * returns after initConnection. Otherwise message 662 carries the static lastUser name and the
	 * byte.
	 */
	public final void sendChatByte(final byte b)
	{
		if (!this.initialized)
		{
			this.initConnection();
		}
		if (!GameData.autoLogin)
		{
			return;
		}
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)662);
			beginPacket.writeUTF(GameData.lastUser);
			beginPacket.writeByte(b);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Message 3585: an id of 0 stands for the player's own role, so both the id and the type are
	 * replaced, with Hero.instance.roleId and type 2. Only the third argument n is tested; the
	 * first int id is written as given.
	 */
	public static void sendIntByteIntByte(int id, byte type, int n, final byte b)
	{
		if (n == 0)
		{
			n = Hero.instance.roleId;
			type = 2;
		}
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)3585);
			beginPacket.writeInt(id);
			beginPacket.writeByte(type);
			beginPacket.writeInt(n);
			beginPacket.writeByte(b);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			final IOException ex2 = ex;
			ex.printStackTrace();
		}
	}

	/**
	 * Message 7169 is one byte then one int, 5 bytes in all.
	 */
	public static void sendByteInt(final byte b, final int n)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)7169);
			beginPacket.writeByte(b);
			beginPacket.writeInt(n);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			final IOException ex2 = ex;
			ex.printStackTrace();
		}
	}

	/**
	 * Drops GameData's messageQueue before building the packet. Message 7681 puts the mode byte
	 * first; only when b is 0 does the second string go before the first, so b=0 gives byte, s2,
	 * s, and any other b gives byte, s.
	 */
	public static void sendStringByteString(final String s, final byte b, final String s2)
	{
		GameData.getInstance().messageQueue = null;
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)7681);
			beginPacket.writeByte(b);
			if (b == 0)
			{
				beginPacket.writeUTF(s2);
			}
			beginPacket.writeUTF(s);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			final IOException ex2 = ex;
			ex.printStackTrace();
		}
	}

	/**
	 * Message 7427: when b is 1 only the sub-code goes out; for any other b, b2 and n follow.
	 * sendByteByteInt7430, sendByteByteInt7429 and sendEquipAction (7426) use the same layout with
	 * their own codes.
	 */
	public static void sendByteByteInt(final byte b, final byte b2, final int n)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)7427);
			beginPacket.writeByte(b);
			if (b != 1)
			{
				beginPacket.writeByte(b2);
				beginPacket.writeInt(n);
			}
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			final IOException ex2 = ex;
			ex.printStackTrace();
		}
	}

	/**
	 * Message 7445 is int, byte, int with no branching, 9 bytes.
	 */
	public static void sendIntByteInt(final int n, final byte b, final int n2)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)7445);
			beginPacket.writeInt(n);
			beginPacket.writeByte(b);
			beginPacket.writeInt(n2);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			final IOException ex2 = ex;
			ex.printStackTrace();
		}
	}

	public static void sendByteByteInt7430(final byte b, final byte b2, final int n)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)7430);
			beginPacket.writeByte(b);
			if (b != 1)
			{
				beginPacket.writeByte(b2);
				beginPacket.writeInt(n);
			}
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			final IOException ex2 = ex;
			ex.printStackTrace();
		}
	}

	public static void sendByteByteInt7429(final byte b, final byte b2, final int n)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)7429);
			beginPacket.writeByte(b);
			if (b != 1)
			{
				beginPacket.writeByte(b2);
				beginPacket.writeInt(n);
			}
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			final IOException ex2 = ex;
			ex.printStackTrace();
		}
	}

	/**
	 * Message 7444 has three shapes. When b is 1 only the sub-code is sent. When b is 2 it sends
	 * b2, n, a constant int 120, n2, and b3 only if b3 is non-zero. Any other b sends b2 and n.
	 * Example: b=2, b2=4, n=7, n2=9, b3=0 gives 02 04 00000007 00000078 00000009, 14 bytes, where
	 * 0x78 is 120.
	 */
	public static void sendMoveAction(final byte b, final byte b2, final int n, final int n2, final byte b3)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)7444);
			beginPacket.writeByte(b);
			if (b == 2)
			{
				beginPacket.writeByte(b2);
				beginPacket.writeInt(n);
				FontManager.getInstance();
				new StringBuffer().append(n);
				FontManager.release();
				// The constant 120 takes a fixed slot between the two ints; a reader on the other
				// end depends on this position.
				beginPacket.writeInt(120);
				beginPacket.writeInt(n2);
				FontManager.getInstance();
				new StringBuffer().append(n2);
				FontManager.release();
				// A b3 of 0 is left out entirely rather than written as a zero byte, so the packet
				// is one byte shorter in that case.
				if (b3 != 0)
				{
					beginPacket.writeByte(b3);
				}
			}
			else if (b != 1)
			{
				beginPacket.writeByte(b2);
				beginPacket.writeInt(n);
			}
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			final IOException ex2 = ex;
			ex.printStackTrace();
		}
	}

	/**
	 * Message 7426 uses the 7427 shape: only the sub-code when b is 1, otherwise the position byte
	 * and the number. The StringBuffer built beforehand is never read and does not change the
	 * bytes sent.
	 */
	public static void sendEquipAction(final byte b, final byte b2, final int n)
	{
		FontManager.getInstance();
		if (b != 1)
		{
			new StringBuffer("\"sendFrameEquip -- \" + 报文->装备界面操作请求， 操作选项：").append(b).append("位置：").append(b2).append("编号：").append(n);
		}
		FontManager.release();
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)7426);
			beginPacket.writeByte(b);
			if (b != 1)
			{
				beginPacket.writeByte(b2);
				beginPacket.writeInt(n);
			}
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			final IOException ex2 = ex;
			ex.printStackTrace();
		}
	}

	/**
	 * Message 10784 selects fields by sub-code. 1, 3 and 6 add short n; 5 adds byte b2; 8 adds
	 * short n then int n2; any other value sends only the sub-code. sendMapRequest and
	 * requestLocate both route here.
	 */
	public static void sendTypedPayload(final byte b, final short n, final byte b2, final int n2)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)10784);
			beginPacket.writeByte(b);
			if (b != 1 && b != 3 && b != 6)
			{
				if (b == 5)
				{
					beginPacket.writeByte(b2);
				}
				else if (b == 8)
				{
					beginPacket.writeShort(n);
					beginPacket.writeInt(n2);
				}
			}
			else
			{
				beginPacket.writeShort(n);
			}
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			final IOException ex2 = ex;
			ex.printStackTrace();
		}
	}

	/**
	 * Messages with an empty body, like 1027 here, need no try block: no write happens after
	 * beginPacket, so nothing can throw IOException.
	 */
	public static void sendCode1027()
	{
		ServerConnection.beginPacket((short)1027);
		ServerConnection.getInstance().flushIfActive();
	}

	/**
	 * Message 1043 is byte, int, byte; the sub-code comes first.
	 */
	public static void sendByteIntByte(final byte b, final int n, final byte b2)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)1043);
			beginPacket.writeByte(b);
			beginPacket.writeInt(n);
			beginPacket.writeByte(b2);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Message 1048 puts the int before the byte, 5 bytes.
	 */
	public static void sendIntByte(final int n, final byte b)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)1048);
			beginPacket.writeInt(n);
			beginPacket.writeByte(b);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * The shortest 11521 form: the int, then a constant type byte 0, with no lastResult int.
	 * Unlike the other 11521 senders, it does not touch GameScreen.lastResult.
	 */
	public static void sendIntZero(final int n)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)11521);
			beginPacket.writeInt(n);
			beginPacket.writeByte(0);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Instance shortcut that always records lastResult, by passing true as the flag.
	 */
	public final void sendItemAction(final int n, final byte b, final int n2)
	{
		sendItemActionFlag(n, b, n2, true);
	}

	/**
	 * The common 11521 prefix is int n, type byte b, int lastResult. The other 11521 senders add
	 * fields after it. This one stores lastResult on GameScreen only when b2 is true, but sends it
	 * either way.
	 */
	public static void sendItemActionFlag(final int n, final byte b, final int lastResult, final boolean b2)
	{
		if (b2)
		{
			GameScreen.getInstance().lastResult = lastResult;
		}
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)11521);
			beginPacket.writeInt(n);
			beginPacket.writeByte(b);
			beginPacket.writeInt(lastResult);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * 11521 prefix plus one trailing byte; lastResult is stored on GameScreen unconditionally
	 * before the packet is built.
	 */
	public static void sendItemActionByte(final int n, final byte b, final int lastResult, final byte b2)
	{
		GameScreen.getInstance().lastResult = lastResult;
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)11521);
			beginPacket.writeInt(n);
			beginPacket.writeByte(b);
			beginPacket.writeInt(lastResult);
			beginPacket.writeByte(b2);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * 11521 prefix, then a byte and a trailing int, used by useSlot to send the index or gold of
	 * the unit under the menu cursor.
	 */
	private static void sendItemActionFull(final int n, final byte b, final int lastResult, final byte b2, final int n2)
	{
		GameScreen.getInstance().lastResult = lastResult;
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)11521);
			beginPacket.writeInt(n);
			beginPacket.writeByte(b);
			beginPacket.writeInt(lastResult);
			beginPacket.writeByte(b2);
			beginPacket.writeInt(n2);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * 11521 prefix followed directly by a second int, with no byte between them.
	 */
	public static void sendItemActionInts(final int n, final byte b, final int lastResult, final int n2)
	{
		GameScreen.getInstance().lastResult = lastResult;
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)11521);
			beginPacket.writeInt(n);
			beginPacket.writeByte(b);
			beginPacket.writeInt(lastResult);
			beginPacket.writeInt(n2);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * 11521 prefix followed by a count byte and that many strings. A null array writes no count
	 * and no strings, so the packet ends after the prefix. This differs from an empty array, which
	 * writes a count byte of 0.
	 */
	public static void sendItemActionArray(final int n, final byte b, final int lastResult, final String[] array)
	{
		GameScreen.getInstance().lastResult = lastResult;
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)11521);
			beginPacket.writeInt(n);
			beginPacket.writeByte(b);
			beginPacket.writeInt(lastResult);
			if (array != null)
			{
				beginPacket.writeByte(array.length);
				for (int i = 0; i < array.length; ++i)
				{
					beginPacket.writeUTF(array[i]);
				}
			}
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * 11521 prefix, then a constant byte 0 where b2 would go, then b3, two ints and three strings.
	 * The b2 argument does not reach the wire.
	 */
	public static void sendItemActionDetailed(final int n, final byte b, final int lastResult, final byte b2, final byte b3, final int n2, final int n3, final String s, final String s2, final String s3)
	{
		GameScreen.getInstance().lastResult = lastResult;
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)11521);
			beginPacket.writeInt(n);
			beginPacket.writeByte(b);
			beginPacket.writeInt(lastResult);
			beginPacket.writeByte(0);
			beginPacket.writeByte(b3);
			beginPacket.writeInt(n2);
			beginPacket.writeInt(n3);
			beginPacket.writeUTF(s);
			beginPacket.writeUTF(s2);
			beginPacket.writeUTF(s3);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * 11521 prefix, then byte b2, int n2 and three strings.
	 */
	public static void sendItemActionTexts(final int n, final byte b, final int lastResult, final byte b2, final int n2, final String s, final String s2, final String s3)
	{
		GameScreen.getInstance().lastResult = lastResult;
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)11521);
			beginPacket.writeInt(n);
			beginPacket.writeByte(b);
			beginPacket.writeInt(lastResult);
			beginPacket.writeByte(b2);
			beginPacket.writeInt(n2);
			beginPacket.writeUTF(s);
			beginPacket.writeUTF(s2);
			beginPacket.writeUTF(s3);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Writes fixed values in the type and sub-code slots (20 and then 5) instead of the b and b2
	 * arguments, followed by the three strings.
	 */
	public static void sendItemActionTexts20(final int n, final byte b, final int lastResult, final byte b2, final String s, final String s2, final String s3)
	{
		GameScreen.getInstance().lastResult = lastResult;
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)11521);
			beginPacket.writeInt(n);
			beginPacket.writeByte(20);
			beginPacket.writeInt(lastResult);
			beginPacket.writeByte(5);
			beginPacket.writeUTF(s);
			beginPacket.writeUTF(s2);
			beginPacket.writeUTF(s3);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * 11521 prefix, then a byte and one string.
	 */
	public static void sendItemActionString(final int n, final byte b, final int lastResult, final byte b2, final String s)
	{
		GameScreen.getInstance().lastResult = lastResult;
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)11521);
			beginPacket.writeInt(n);
			beginPacket.writeByte(b);
			beginPacket.writeInt(lastResult);
			beginPacket.writeByte(b2);
			beginPacket.writeUTF(s);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * 11521 prefix, then two bytes and two ints, 19 bytes in all. useSlot uses this layout for the
	 * type-13 branches and for event-table entries that have no chained prompt.
	 */
	private static void sendItemActionPair(final int n, final byte b, final int lastResult, final byte b2, final byte b3, final int n2, final int n3)
	{
		GameScreen.getInstance().lastResult = lastResult;
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)11521);
			beginPacket.writeInt(n);
			beginPacket.writeByte(b);
			beginPacket.writeInt(lastResult);
			beginPacket.writeByte(b2);
			beginPacket.writeByte(b3);
			beginPacket.writeInt(n2);
			beginPacket.writeInt(n3);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Acts on the choice the player just made in the topmost prompt on GameData.bulletList. It
	 * either opens a chained child prompt, opens an input popup, or sends an 11521 packet whose
	 * shape depends on the prompt's type and on whether an event table is loaded. The selected
	 * entry index is n + n2 truncated to a byte. The list must be non-empty, because its last
	 * element is read.
	 */
	public final void useSlot(final short n, final short n2, final int n3)
	{
		final byte b = (byte)(n + n2);
		final byte b2 = (byte)GameData.getInstance().bulletList.size();
		final byte itemOffset = MenuScreen.getInstance().getItemOffset();
		// The newest prompt is the last element, at size - 1. It stays on the list in every path
		// except the input-popup branch, which removes it.
		final ScriptData scriptData = (ScriptData)GameData.getInstance().bulletList.elementAt(b2 - 1);
		scriptData.flagA = (byte)n;
		scriptData.flagB = (byte)n2;
		MenuScreen.getInstance().active3 = false;
		// walk through the chained child prompts first
		if (scriptData.children != null && scriptData.children[b] != null && GameData.getInstance().serverType < scriptData.children[b].length)
		{
			// GameData.serverType is used here as the depth into the chain: each pass shows the
			// child at that depth and then increments it. The caller's n3 is kept in
			// GameData.userId so a later send can use it.
			final String text = scriptData.children[b][GameData.getInstance().serverType].text;
			final byte type = scriptData.children[b][GameData.getInstance().serverType].type;
			GameData.getInstance().userId = n3;
			MenuScreen.getInstance().showPopup(text, 0, (short)b, type, 0);
			final GameData instance = GameData.getInstance();
			++instance.serverType;
			return;
		}
		// Types 1 to 9 open an input popup built from the script's count, range and column instead
		// of sending. serverType is stepped back one, and the prompt is popped because the popup
		// replaces it.
		if (scriptData.type > 0 && scriptData.type < 10)
		{
			--GameData.getInstance().serverType;
			MenuScreen.getInstance().countdown = scriptData.count;
			MenuScreen.getInstance().cursorX = scriptData.maxValue;
			MenuScreen.getInstance().cursorY = scriptData.minValue;
			MenuScreen.getInstance().column = scriptData.flagC;
			MenuScreen.getInstance().active3 = true;
			MenuScreen.getInstance().showPopup(scriptData.text, 0, (short)b, scriptData.type, 0);
			GameData.getInstance().bulletList.removeElementAt(b2 - 1);
			return;
		}
		// A lone prompt (list size 1) takes its value from the values array at the menu cursor;
		// when prompts are stacked, the script's count is used instead. With values {10, 20, 30}
		// and the cursor on 1, n4 is 20.
		final int n4 = (b2 == 1) ? scriptData.values[MenuScreen.getInstance().getCursorIndex()] : scriptData.count;
		final byte flagC = scriptData.flagC;
		// With no target client there is no role id to address. The player gets a toast, screen 3
		// is shown, and nothing is sent.
		if (GameData.getInstance().httpClient == null)
		{
			GameCanvas.getInstance().showToast("Mục tiêu quá xa");
			ScreenManager.getInstance().showScreen(3);
			return;
		}
		final int id = GameData.getInstance().httpClient.roleId;
		if (GameData.getInstance().eventTable == null)
		{
			// Type 10 also resets the time-of-day state (isNight false, timeOfDay 4000) and stores
			// the chosen name before sending. Only type 10 records lastResult through the flag
			// form.
			if (scriptData.type == 10)
			{
				GameData.getInstance().isNight = false;
				GameData.getInstance().timeOfDay = 4000;
				GameData.getInstance().userName = scriptData.names[b];
				GameCanvas.getInstance().setPanelOpen(true);
				sendItemActionFlag(id, flagC, n4, true);
			}
			else if (scriptData.type == 11 || scriptData.type == 14)
			{
				GameCanvas.getInstance().setPanelOpen(true);
				sendItemActionByte(id, flagC, n4, b);
			}
			else if (scriptData.type == 31)
			{
				GameCanvas.getInstance().setPanelOpen(true);
				sendItemActionByte(id, flagC, n4, b);
			}
			else if (scriptData.type == 16)
			{
				GameCanvas.getInstance().setPanelOpen(true);
				// The seed of the actor under the menu cursor and the current world id go after
				// the usual byte, so this type-16 packet ends with an int and a short.
				final int seed = ((SaveData)GameData.getInstance().actorList.elementAt(MenuScreen.getInstance().getCursorIndex())).seed;
				final short worldId = GameData.getInstance().worldId;
				final int lastResult = n4;
				GameScreen.getInstance().lastResult = lastResult;
				try
				{
					final DataOutputStream beginPacket = ServerConnection.beginPacket((short)11521);
					beginPacket.writeInt(id);
					beginPacket.writeByte(flagC);
					beginPacket.writeInt(lastResult);
					beginPacket.writeByte(b);
					beginPacket.writeInt(seed);
					beginPacket.writeShort(worldId);
					ServerConnection.getInstance().flushIfActive();
				}
				catch (IOException ex)
				{
					ex.printStackTrace();
				}
			}
			else if (scriptData.type != 15)
			{
				if (scriptData.type == -12)
				{
					GameCanvas.getInstance().setPanelOpen(true);
					sendItemActionFull(id, flagC, n4, b, ((UnitData)MenuScreen.getInstance().items.elementAt(MenuScreen.getInstance().getCursorIndex())).index);
				}
				else if (scriptData.type == 12)
				{
					GameCanvas.getInstance().setPanelOpen(true);
					sendItemActionFull(id, flagC, n4, b, ((UnitData)GameData.getInstance().actorList.elementAt(MenuScreen.getInstance().getCursorIndex())).index);
				}
				else if (scriptData.type == 17)
				{
					GameCanvas.getInstance().setPanelOpen(true);
					sendItemActionFull(id, flagC, n4, b, ((ShopData)GameData.getInstance().actorList.elementAt(MenuScreen.getInstance().getCursorIndex())).gold);
				}
				else if (scriptData.type == 13)
				{
					GameCanvas.getInstance().setPanelOpen(true);
					switch (GameConfig.flagByte)
					{
						case 2:
						{
							final int selected = GameData.getInstance().inputHandler.selected;
							final Hashtable hashtable3 = (Hashtable)GameData.getInstance().skillTable.get(new Integer(selected));
							final byte selectedIndex4 = GameData.getInstance().videoPlayer.getSelectedItemIndex();
							int seed4 = 0;
							if (hashtable3 != null && hashtable3.containsKey(new Integer(selectedIndex4)))
							{
								seed4 = ((SaveData)hashtable3.get(new Integer(selectedIndex4))).seed;
							}
							// When n3 is greater than 1, the entry byte is forced to 1; otherwise
							// the selected entry index is used. For example, n3 = 3 sends entry 1
							// while n3 = 1 sends b. The same rule holds in every flagByte case
							// below.
							final byte entry3 = (byte)((n3 > 1) ? 1 : b);
							sendItemActionPair(id, GameConfig.flagByte, n4, entry3, selectedIndex4, seed4, n3);
							break;
						}
						case 3:
						{
							// Cases 3 and 21 to 25 look up a per-player table by the chat name
							// under the menu cursor and use the animator's selection. Cases 2 and
							// 10 use the video player's selection. A missing table or key leaves
							// the seed at 0.
							final Hashtable hashtable = (Hashtable)GameData.getInstance().buffTable.get(GameData.getInstance().chatNames[MenuScreen.getInstance().cursor.selected]);
							final byte selectedIndex = GameData.getInstance().animator.getSelectedItemIndex();
							int seed2 = 0;
							if (hashtable != null && hashtable.containsKey(new Integer(selectedIndex)))
							{
								seed2 = ((SaveData)hashtable.get(new Integer(selectedIndex))).seed;
							}
							final byte entry = (byte)((n3 > 1) ? 1 : b);
							sendItemActionPair(id, GameConfig.flagByte, n4, entry, selectedIndex, seed2, n3);
							break;
						}
						case 10:
						{
							final byte selectedIndex3 = GameData.getInstance().videoPlayer.getSelectedItemIndex();
							int seed5 = 0;
							if (GameData.getInstance().debuffTable != null && GameData.getInstance().debuffTable.containsKey(new Integer(selectedIndex3)))
							{
								seed5 = ((SaveData)GameData.getInstance().debuffTable.get(new Integer(selectedIndex3))).seed;
							}
							final byte entry4 = (byte)((n3 > 1) ? 1 : b);
							sendItemActionPair(id, GameConfig.flagByte, n4, entry4, selectedIndex3, seed5, n3);
							break;
						}
						case 21:
						case 22:
						case 23:
						case 24:
						case 25:
						{
							final Hashtable hashtable2 = (Hashtable)GameData.getInstance().buffTable.get(GameData.getInstance().chatNames[MenuScreen.getInstance().cursor.selected]);
							final byte selectedIndex2 = GameData.getInstance().animator.getSelectedItemIndex();
							int seed3 = 0;
							if (hashtable2 != null && hashtable2.containsKey(new Integer(selectedIndex2)))
							{
								seed3 = ((SaveData)hashtable2.get(new Integer(selectedIndex2))).seed;
							}
							final byte entry2 = (byte)((n3 > 1) ? 1 : b);
							sendItemActionPair(id, GameConfig.flagByte, n4, entry2, selectedIndex2, seed3, n3);
							break;
						}
						default:
							break;
					}
					// Runs for every type-13 choice, even when flagByte matched no case and
					// nothing was sent.
					ScreenManager.getInstance().showScreen(7);
					MenuScreen.getInstance().setPendingInput(1, 4, 2);
				}
			}
		}
		else
		{
			// Both the seed and the version come from the event-table entry at the menu's item
			// offset. The entry is looked up twice, so both reads see the same entry only if the
			// table is not changed in between.
			final int seed6 = ((SaveData)GameData.getInstance().eventTable.get(new Integer(itemOffset))).seed;
			final byte version = (byte)((SaveData)GameData.getInstance().eventTable.get(new Integer(itemOffset))).version;
			if (scriptData.children == null)
			{
				final int lastResult2 = n4;
				GameScreen.getInstance().lastResult = lastResult2;
				try
				{
					final DataOutputStream beginPacket2 = ServerConnection.beginPacket((short)11521);
					beginPacket2.writeInt(id);
					beginPacket2.writeByte(flagC);
					beginPacket2.writeInt(lastResult2);
					beginPacket2.writeByte(b);
					beginPacket2.writeByte(version);
					beginPacket2.writeInt(seed6);
					ServerConnection.getInstance().flushIfActive();
				}
				catch (IOException ex2)
				{
					ex2.printStackTrace();
				}
			}
			else if (GameData.getInstance().serverType > 1)
			{
				// A stored userId of 0 is sent as 1. After this extended packet, serverType is
				// reset to 0 so the next prompt chain starts from the beginning.
				final int n5 = (GameData.getInstance().userId == 0) ? 1 : GameData.getInstance().userId;
				final int userId = n3;
				final int entry5 = n5;
				final int lastResult3 = n4;
				GameScreen.getInstance().lastResult = lastResult3;
				try
				{
					final DataOutputStream beginPacket3 = ServerConnection.beginPacket((short)11521);
					beginPacket3.writeInt(id);
					beginPacket3.writeByte(flagC);
					beginPacket3.writeInt(lastResult3);
					beginPacket3.writeByte(b);
					beginPacket3.writeByte(version);
					beginPacket3.writeInt(seed6);
					beginPacket3.writeInt(entry5);
					beginPacket3.writeInt(userId);
					ServerConnection.getInstance().flushIfActive();
				}
				catch (IOException ex3)
				{
					ex3.printStackTrace();
				}
				GameData.getInstance().serverType = 0;
			}
			else
			{
				sendItemActionPair(id, flagC, n4, b, version, seed6, n3);
			}
			// Runs for every event-table path: the panel is reopened, the menu handles the action,
			// and the same entry is shown again.
			GameCanvas.getInstance().setPanelOpen(true);
			MenuScreen.getInstance().handleAction();
			MenuScreen.getInstance().showItem(GameData.getInstance().eventTable, itemOffset);
		}
	}

	/**
	 * sendDataInt1 to sendDataInt4 differ only in message code (7434, 11524, 11537, 11525); each
	 * body is one int.
	 */
	public static void sendDataInt1(final int n)
	{
		try
		{
			ServerConnection.beginPacket((short)7434).writeInt(n);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	public static void sendDataInt2(final int n)
	{
		try
		{
			ServerConnection.beginPacket((short)11524).writeInt(n);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	public static void sendDataInt3(final int n)
	{
		try
		{
			ServerConnection.beginPacket((short)11537).writeInt(n);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	public static void sendDataInt4(final int n)
	{
		try
		{
			ServerConnection.beginPacket((short)11525).writeInt(n);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	public static void sendCode1030()
	{
		ServerConnection.beginPacket((short)1030);
		ServerConnection.getInstance().flushIfActive();
	}

	/**
	 * Message 3841 is a byte then an int.
	 */
	public static void sendByteInt3841(final byte b, final int n)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)3841);
			beginPacket.writeByte(b);
			beginPacket.writeInt(n);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Message 3073 is multiplexed by its first byte: 1 here carries a string, 2 a byte and the map
	 * name, 6 an int and a byte, and 8 nothing more. sendByteInt3073 lets the caller pick the
	 * sub-code and add an int.
	 */
	public static void sendStringOne(final String s)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)3073);
			beginPacket.writeByte(1);
			beginPacket.writeUTF(s);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	public static void sendByteInt3073(final byte b, final int n)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)3073);
			beginPacket.writeByte(b);
			beginPacket.writeInt(n);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	public static void sendCode8()
	{
		try
		{
			ServerConnection.beginPacket((short)3073).writeByte(8);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Subcode 2, then b, then GameData.currentMap: the hero's own name (B nickName, C roleName),
	 * set when the hero arrives on a map (1029).
	 */
	public static void sendByteString(final byte b)
	{
		try
		{
			// The map name is read from GameData when the packet is sent, so it must be set before
			// this call.
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)3073);
			beginPacket.writeByte(2);
			beginPacket.writeByte(b);
			beginPacket.writeUTF(GameData.getInstance().currentMap);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Message 1045 carries the int only when b is 1; any other b carries the string instead, never
	 * both.
	 */
	public static void sendByteIntOrString(final byte b, final int n, final String s)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)1045);
			beginPacket.writeByte(b);
			if (b == 1)
			{
				beginPacket.writeInt(n);
			}
			else
			{
				beginPacket.writeUTF(s);
			}
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Message 1047 is one string.
	 */
	public static void sendString1047(final String s)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)1047);
			beginPacket.writeUTF(s);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Sub-code 6 of 3073: int, then byte.
	 */
	public static void sendIntByte6(final int n, final byte b)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)3073);
			beginPacket.writeByte(6);
			beginPacket.writeInt(n);
			beginPacket.writeByte(b);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Message 23811 is the trade channel: the first byte picks the step. This sender lets the
	 * caller choose it and adds n, while sendCode9, sendIntByte3, sendByteIntShorts and
	 * sendIntShort use fixed sub-codes 9, 3, 4 and 11.
	 */
	public static void sendTrade(final byte b, final int n)
	{
		FontManager.getInstance();
		new StringBuffer("报文->交易|1.请求、5.确定、6.取消、8.正忙->").append(b).append("  交易ID(1：交易对象ID)：").append(b);
		FontManager.release();
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)23811);
			beginPacket.writeByte(b);
			beginPacket.writeInt(n);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	public static void sendCode9()
	{
		// beginPacket sits outside the try, so only the writes are covered by the IOException
		// handler.
		final DataOutputStream beginPacket = ServerConnection.beginPacket((short)23811);
		try
		{
			beginPacket.writeByte(9);
			// The partner id comes from GameData.tradePartnerId, so it must be set before this is
			// called.
			beginPacket.writeInt(GameData.getInstance().tradePartnerId);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	public static void sendIntByte3(final int n, final byte b)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)23811);
			beginPacket.writeByte(3);
			beginPacket.writeInt(n);
			beginPacket.writeByte(b);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Sub-code 4 carries the partner id, then the caller's byte, int and two shorts: 1 + 4 + 1 + 4
	 * + 2 + 2 = 14 bytes.
	 */
	public static void sendByteIntShorts(final byte b, final int n, final short n2, final short n3)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)23811);
			beginPacket.writeByte(4);
			beginPacket.writeInt(GameData.getInstance().tradePartnerId);
			beginPacket.writeByte(b);
			beginPacket.writeInt(n);
			beginPacket.writeShort(n2);
			beginPacket.writeShort(n3);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * The short is written before the int, opposite to the argument order, so the body reads
	 * sub-code 11, partner id, n2, n.
	 */
	public static void sendIntShort(final int n, final short n2)
	{
		final DataOutputStream beginPacket = ServerConnection.beginPacket((short)23811);
		try
		{
			beginPacket.writeByte(11);
			beginPacket.writeInt(GameData.getInstance().tradePartnerId);
			beginPacket.writeShort(n2);
			beginPacket.writeInt(n);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * 11521 prefix followed by a single string, with lastResult stored first as in the other 11521
	 * senders.
	 */
	public static void sendItemActionUtf(final int n, final byte b, final int lastResult, final String s)
	{
		GameScreen.getInstance().lastResult = lastResult;
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)11521);
			beginPacket.writeInt(n);
			beginPacket.writeByte(b);
			beginPacket.writeInt(lastResult);
			beginPacket.writeUTF(s);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Message 2561 is multiplexed by its first byte; sub-code 2 carries one string.
	 */
	public static void sendStringCode2(final String s)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)2561);
			beginPacket.writeByte(2);
			beginPacket.writeUTF(s);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * In message 2561, sub-code 1 also clears Hero.instance.pendingState to -1 before adding b2.
	 * Sub-code 3 adds only n, sub-code 4 adds b2 and n, and any other sub-code goes out alone.
	 */
	public static void sendSwitchAction(final byte b, final byte b2, final int n)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)2561);
			beginPacket.writeByte(b);
			switch (b)
			{
				case 1:
				{
					Hero.instance.pendingState = -1;
					beginPacket.writeByte(b2);
					break;
				}
				case 3:
				{
					beginPacket.writeInt(n);
					break;
				}
				case 4:
				{
					beginPacket.writeByte(b2);
					beginPacket.writeInt(n);
					break;
				}
			}
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Sub-code 6 of 2561 answers an invitation using the guild and inviter ids stored in GameData,
	 * so both must have been set by the incoming invitation.
	 */
	public static void sendByteInt6(final byte b)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)2561);
			beginPacket.writeByte(6);
			beginPacket.writeByte(b);
			beginPacket.writeInt(GameData.getInstance().inviteGuildId);
			beginPacket.writeInt(GameData.getInstance().inviterId);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Message 23814 has no body.
	 */
	public static void sendCode23814()
	{
		ServerConnection.beginPacket((short)23814);
		ServerConnection.getInstance().flushIfActive();
	}

	/**
	 * Message 23815 is three strings in argument order.
	 */
	public static void sendThreeStrings(final String s, final String s2, final String s3)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)23815);
			beginPacket.writeUTF(s);
			beginPacket.writeUTF(s2);
			beginPacket.writeUTF(s3);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Message 23816 is a byte then an int.
	 */
	public static void sendByteInt23816(final byte b, final int n)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)23816);
			beginPacket.writeByte(b);
			beginPacket.writeInt(n);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Message 7441 is one int.
	 */
	public static void sendInt7441(final int n)
	{
		try
		{
			ServerConnection.beginPacket((short)7441).writeInt(n);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Message 24321 always carries both bytes; the string is left out when b is 1.
	 */
	public static void sendByteByteString(final byte b, final byte b2, final String s)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)24321);
			beginPacket.writeByte(b);
			beginPacket.writeByte(b2);
			if (b != 1)
			{
				beginPacket.writeUTF(s);
			}
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Message 7446 is a short then a byte.
	 */
	public static void sendShortByte(final short n, final byte b)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)7446);
			beginPacket.writeShort(n);
			beginPacket.writeByte(b);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * The byte goes before the int, the reverse of the argument order.
	 */
	public static void sendIntByte24833(final int n, final byte b)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)24833);
			beginPacket.writeByte(b);
			beginPacket.writeInt(n);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Message 7447 is two bytes.
	 */
	public static void sendByteByte(final byte b, final byte b2)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)7447);
			beginPacket.writeByte(b);
			beginPacket.writeByte(b2);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Message 7456 branches on the second byte. 1 and 3 add int n and byte b3, 2 adds only b3, and
	 * other values send just the two leading bytes. The tests are separate ifs, but b2 can match
	 * only one of them.
	 */
	public static void sendByteByteIntByte(final byte b, final byte b2, final int n, final byte b3)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)7456);
			beginPacket.writeByte(b);
			beginPacket.writeByte(b2);
			if (b2 == 1)
			{
				beginPacket.writeInt(n);
				beginPacket.writeByte(b3);
			}
			if (b2 == 2)
			{
				beginPacket.writeByte(b3);
			}
			if (b2 == 3)
			{
				beginPacket.writeInt(n);
				beginPacket.writeByte(b3);
			}
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Message 7577 with a single zero byte; sendIndexChange sends the same code with a chosen
	 * value.
	 */
	public static void sendZero()
	{
		try
		{
			ServerConnection.beginPacket((short)7577).writeByte(0);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * 7577 as sendZero sends it, with the sale setting chosen on panel -37 in place of the 0.
	 */
	public static void sendIndexChange()
	{
		try
		{
			// chosenIndex is read from GameData when sent; writeByte keeps its low 8 bits.
			ServerConnection.beginPacket((short)7577).writeByte(GameData.getInstance().chosenIndex);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Message 7460 puts ComposeForm's pending mode before the string, so the form's mode must be
	 * set before calling.
	 */
	public static void sendStringCls(final String s)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)7460);
			beginPacket.writeByte(ComposeForm.getInstance().pendingMode);
			beginPacket.writeUTF(s);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Message 7461 sends two bytes of state read from GameData, the direction byte and then the
	 * state byte.
	 */
	public static void sendOpenPos()
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)7461);
			beginPacket.writeByte(GameData.getInstance().dirByte);
			beginPacket.writeByte(GameData.getInstance().stateByte);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Message 14849 is multiplexed by its first byte. Sub-codes 1, 8, 10 and 11 write int 0 in
	 * place of n. Sub-code 5 adds a zero byte, and sub-code 9 adds three zero shorts. For example,
	 * b=9 with n=42 gives 09 0000002A 0000 0000 0000.
	 */
	public static void sendPetHandle(final byte b, final int n)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)14849);
			beginPacket.writeByte(b);
			if (b == 1 || b == 8 || b == 10 || b == 11)
			{
				beginPacket.writeInt(0);
			}
			else
			{
				beginPacket.writeInt(n);
				FontManager.getInstance();
				new StringBuffer("sendPetHandle 为空:").append(n);
				FontManager.release();
			}
			if (b == 5)
			{
				beginPacket.writeByte(0);
			}
			if (b == 9)
			{
				beginPacket.writeShort(0);
				beginPacket.writeShort(0);
				beginPacket.writeShort(0);
				FontManager.getInstance();
				new StringBuffer("sendPetHandle pet_x:").append(0);
				FontManager.release();
				FontManager.getInstance();
				new StringBuffer("sendPetHandle pet_y:").append(0);
				FontManager.release();
			}
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Message 14853 is an int then a string.
	 */
	public static void sendIntString(final int n, final String s)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)14853);
			beginPacket.writeInt(n);
			beginPacket.writeUTF(s);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * The second field is the constant byte 2, not the b argument.
	 */
	public static void sendIntByte14857(final int n, final byte b)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)14857);
			beginPacket.writeInt(n);
			beginPacket.writeByte(2);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * The body is n, then the constants byte 3 and int 2; b and n2 are not written.
	 */
	public static void sendIntIntPet(final int n, final byte b, final int n2)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)14862);
			beginPacket.writeInt(n);
			beginPacket.writeByte(3);
			beginPacket.writeInt(2);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Sub-code 5 of 14849 with GameData.rankByte + 1 cast to a byte; a rank of 127 wraps to -128.
	 */
	public static void sendPetIncrement()
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)14849);
			beginPacket.writeByte(5);
			beginPacket.writeByte((byte)(GameData.getInstance().rankByte + 1));
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Sends only sub-code 6 of 14849.
	 */
	public static void sendPetCode6(final byte b)
	{
		try
		{
			ServerConnection.beginPacket((short)14849).writeByte(6);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Message 7463: sub-codes 2, 3 and 4 carry n, b2 and n2; sub-code 6 carries b2 and n2 only;
	 * others send the sub-code alone.
	 */
	public static void sendMultiByteInt(final byte b, final int n, final byte b2, final int n2)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)7463);
			beginPacket.writeByte(b);
			if (b == 2 || b == 3 || b == 4)
			{
				beginPacket.writeInt(n);
				beginPacket.writeByte(b2);
				beginPacket.writeInt(n2);
			}
			if (b == 6)
			{
				beginPacket.writeByte(b2);
				beginPacket.writeInt(n2);
			}
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Messages 14861 and 14863 each carry one int.
	 */
	public static void sendInt14861(final int n)
	{
		try
		{
			ServerConnection.beginPacket((short)14861).writeInt(n);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	public static void sendInt14863(final int n)
	{
		try
		{
			ServerConnection.beginPacket((short)14863).writeInt(n);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Before opening the bag, sets MenuScreen.gameTime to b - 1 and marks the menu as closing only
	 * when that result is 0, that is when b is 1. Message 11265 then carries sub-code 2 and b.
	 */
	public static void sendShopOpenBag(final byte b)
	{
		MenuScreen.getInstance().gameTime = b - 1;
		if (MenuScreen.getInstance().gameTime != 0)
		{
			MenuScreen.getInstance().closing = false;
		}
		else
		{
			MenuScreen.getInstance().closing = true;
		}
		FontManager.getInstance();
		new StringBuffer("sendShop_OpenBag Tin nhắn -> Mở ba lô: _type = ").append(b);
		FontManager.release();
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)11265);
			beginPacket.writeByte(2);
			beginPacket.writeByte(b);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Sub-code 3 of 11265 with one byte.
	 */
	public static void sendShopType3(final byte b)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)11265);
			beginPacket.writeByte(3);
			beginPacket.writeByte(b);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Another player's stall is viewed, in mode b: sub-code 9, which no other 11265 request
	 * uses. Its items are asked for next, with sendShopFlag.
	 */
	public static void sendShopView(final byte b)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)11265);
			beginPacket.writeByte(9);
			beginPacket.writeByte(b);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * The caller's byte is the whole body, so it acts as the 11265 sub-code with no payload.
	 */
	public static void sendShopByte(final byte b)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)11265);
			beginPacket.writeByte(b);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Marks the menu as closing, then asks with sub-code 7 for the items of the role held in
	 * GameData.networkClient. That client must be non-null, or the NullPointerException escapes,
	 * since only IOException is caught.
	 */
	public static void sendShopFlag()
	{
		try
		{
			MenuScreen.getInstance().closing = true;
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)11265);
			beginPacket.writeByte(7);
			beginPacket.writeInt(GameData.getInstance().networkClient.roleId);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Sub-code 8 of 11265 with the networkClient role id, then b and n.
	 */
	public static void sendShopByteInt(final byte b, final int n)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)11265);
			beginPacket.writeByte(8);
			beginPacket.writeInt(GameData.getInstance().networkClient.roleId);
			beginPacket.writeByte(b);
			beginPacket.writeInt(n);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Sub-code 5 of 11265 sends the stall. The title is the menu description, or, when that is
	 * empty, the hero's nick with a fixed suffix; the description must not be null. The column
	 * count follows, then 12 bytes for each premium entry of questTable. Hashtable enumeration
	 * order is unspecified, so the entries can go out in any order.
	 */
	public static void sendShopList()
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)11265);
			beginPacket.writeByte(5);
			beginPacket.writeUTF(MenuScreen.getInstance().description.equals("") ? (Hero.instance.nick + " Cửa Hàng") : MenuScreen.getInstance().description);
			beginPacket.writeByte(MenuScreen.getInstance().columnCount);
			final Enumeration elements = GameData.getInstance().questTable.elements();
			while (elements.hasMoreElements())
			{
				final SaveData saveData = (SaveData)elements.nextElement();
				if (saveData.premium)
				{
					beginPacket.writeByte(saveData.skin);
					beginPacket.writeByte(saveData.slot);
					beginPacket.writeInt(saveData.seed);
					beginPacket.writeByte(saveData.mapKey2);
					beginPacket.writeByte(saveData.version);
					beginPacket.writeInt(saveData.exp);
				}
			}
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Message 11297 carries the int only for sub-codes 3 and 4.
	 */
	public static void sendByteIntOpt(final byte b, final int n)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)11297);
			beginPacket.writeByte(b);
			if (b == 4 || b == 3)
			{
				beginPacket.writeInt(n);
			}
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Message 11298 is a byte then an int; sendPetCommand and sendMentorRequest both route here.
	 */
	public static void sendByteInt11298(final byte b, final int n)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)11298);
			beginPacket.writeByte(b);
			beginPacket.writeInt(n);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Message 630 sends the page index, expShort, the stored password and the version. It uses
	 * flush() instead of flushIfActive, so it does not go through the paused check that
	 * flushIfActive applies.
	 */
	public static void sendLogin()
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)630);
			beginPacket.writeInt(GameConfig.pageIndex);
			beginPacket.writeShort(GameConfig.expShort);
			beginPacket.writeUTF(AccountStore.password);
			beginPacket.writeUTF(GameConfig.versionString);
			ServerConnection.getInstance().flush();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Message 15110 has no body.
	 */
	public static void sendCode15110()
	{
		ServerConnection.beginPacket((short)15110);
		ServerConnection.getInstance().flushIfActive();
	}

	/**
	 * Message 15111 is one string.
	 */
	public static void sendStringPath(final String s)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)15111);
			beginPacket.writeUTF(s);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Message 15123 is one byte.
	 */
	public static void sendByte15123(final byte b)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)15123);
			beginPacket.writeByte(b);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Message 15120 writes a constant int 1 and a fixed string literal between the two ints and
	 * the last two strings, so the caller's s3 and s4 go last.
	 */
	public static void sendConnectInfo(final byte b, final String s, final String s2, final int n, final int n2, final String s3, final String s4)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)15120);
			beginPacket.writeByte(b);
			beginPacket.writeUTF(s);
			beginPacket.writeUTF(s2);
			beginPacket.writeInt(n);
			beginPacket.writeInt(n2);
			beginPacket.writeInt(1);
			beginPacket.writeUTF("10.0.0.172");
			beginPacket.writeUTF(s3);
			beginPacket.writeUTF(s4);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Message 15109 is multiplexed: sub-code 1 carries a short, and sendIntByte15109's sub-code 2
	 * carries an int and a byte.
	 */
	public static void sendShortOne(final short n)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)15109);
			beginPacket.writeByte(1);
			beginPacket.writeShort(n);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Message 15126 has no body.
	 */
	public static void sendCode15126()
	{
		ServerConnection.beginPacket((short)15126);
		ServerConnection.getInstance().flushIfActive();
	}

	public static void sendIntByte15109(final int n, final byte b)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)15109);
			beginPacket.writeByte(2);
			beginPacket.writeInt(n);
			beginPacket.writeByte(b);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Message 15362 puts GameData's win and lose counts between the two strings.
	 */
	public static void sendTwoStrings(final String s, final String s2)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)15362);
			beginPacket.writeUTF(s);
			beginPacket.writeInt(GameData.getInstance().winCount);
			beginPacket.writeInt(GameData.getInstance().loseCount);
			beginPacket.writeUTF(s2);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Message 15364 is a byte then a string.
	 */
	public static void sendByteString15364(final byte b, final String s)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)15364);
			beginPacket.writeByte(b);
			beginPacket.writeUTF(s);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * The win count goes before the caller's byte; sendSelection routes here.
	 */
	public static void sendByte15363(final byte b)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)15363);
			beginPacket.writeInt(GameData.getInstance().winCount);
			beginPacket.writeByte(b);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Message 7462 is one int.
	 */
	public static void sendInt7462(final int n)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)7462);
			beginPacket.writeInt(n);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Message 3843 has no body; requestList routes here.
	 */
	public static void sendCode3843()
	{
		ServerConnection.beginPacket((short)3843);
		ServerConnection.getInstance().flushIfActive();
	}

	/**
	 * Message 3842 with a caller-chosen sub-code and an int; sendTwoInts uses the same code with
	 * sub-code 2 and two ints.
	 */
	public static void sendByteInt3842(final byte b, final int n)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)3842);
			beginPacket.writeByte(b);
			beginPacket.writeInt(n);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	public static void sendTwoInts(final int n, final int n2)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)3842);
			beginPacket.writeByte(2);
			beginPacket.writeInt(n);
			beginPacket.writeInt(n2);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Message 11526 is two ints then two bytes, 10 bytes in all; sendCellPos routes here.
	 */
	public static void sendIntIntBytes(final int n, final int n2, final byte b, final byte b2)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)11526);
			beginPacket.writeInt(n);
			beginPacket.writeInt(n2);
			beginPacket.writeByte(b);
			beginPacket.writeByte(b2);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * The first argument is an int but only its low byte is written: 300 goes out as 44 (300 -
	 * 256).
	 */
	public static void sendByteIntInt3603(final int n, final int n2)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)3603);
			beginPacket.writeByte((byte)n);
			beginPacket.writeInt(n2);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Message 10498 is three shorts and a byte, 7 bytes.
	 */
	public static void sendThreeShortsByte(final short n, final short n2, final short n3, final byte b)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)10498);
			beginPacket.writeShort(n);
			beginPacket.writeShort(n2);
			beginPacket.writeShort(n3);
			beginPacket.writeByte(b);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Message 23830 is int, int, byte.
	 */
	public static void sendIntIntByte(final int n, final int n2, final byte b)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)23830);
			beginPacket.writeInt(n);
			beginPacket.writeInt(n2);
			beginPacket.writeByte(b);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Message 23041 is one byte.
	 */
	public static void sendByte23041(final byte b)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)23041);
			beginPacket.writeByte(b);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Message 11528 is a byte then a string.
	 */
	public static void sendByteStr(final byte b, final String s)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)11528);
			beginPacket.writeByte(b);
			beginPacket.writeUTF(s);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * The first byte is the constant 2, followed by b2; b is not written.
	 */
	public static void sendByteByte2(final byte b, final byte b2)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)11529);
			beginPacket.writeByte(2);
			beginPacket.writeByte(b2);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Message 11527 is int, short, byte.
	 */
	public static void sendIntShortByte(final int n, final short n2, final byte b)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)11527);
			beginPacket.writeInt(n);
			beginPacket.writeShort(n2);
			beginPacket.writeByte(b);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Message 3845 sends GameData.lastRowIndex, the version string and GameData.titleString.
	 * Catching Exception also stops a runtime exception raised while reading these values from
	 * leaving the method.
	 */
	public static void sendInfo3845()
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)3845);
			beginPacket.writeInt(GameData.lastRowIndex);
			beginPacket.writeUTF(GameConfig.versionString);
			beginPacket.writeUTF(GameData.titleString);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Message 3844 always carries the row index, the game mode and the short text. Only when the
	 * mode is 2 does it add the version text, the menu state and the title.
	 */
	public static void sendInfo3844()
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)3844);
			beginPacket.writeInt(GameData.lastRowIndex);
			beginPacket.writeByte(GameData.gameMode);
			beginPacket.writeUTF(GameData.shortText);
			if (GameData.gameMode == 2)
			{
				beginPacket.writeUTF(GameData.versionText);
				beginPacket.writeByte(GameData.menuState);
				beginPacket.writeUTF(GameData.titleString);
			}
			ServerConnection.getInstance().flushIfActive();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Message 23833 adds b2 and b3 only when b is 1, and b4 and b5 only when b2 is also 3. For
	 * example, b=1, b2=3 sends five bytes, while b=2 sends one.
	 */
	public static void sendFiveBytes(final byte b, final byte b2, final byte b3, final byte b4, final byte b5)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)23833);
			beginPacket.writeByte(b);
			if (b == 1)
			{
				beginPacket.writeByte(b2);
				beginPacket.writeByte(b3);
				if (b2 == 3)
				{
					beginPacket.writeByte(b4);
					beginPacket.writeByte(b5);
				}
			}
			ServerConnection.getInstance().flushIfActive();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * The message code itself comes from GameData.lastAction, so this byte goes to whichever code
	 * was stored last; sendByteEl routes here.
	 */
	public static void sendLastActionByte(final byte b)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket(GameData.lastAction);
			beginPacket.writeByte(b);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Message 665 is three strings; sendString666 sends one string on 666.
	 */
	public static void sendStrings665(final String s, final String s2, final String s3)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)665);
			beginPacket.writeUTF(s);
			beginPacket.writeUTF(s2);
			beginPacket.writeUTF(s3);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public static void sendString666(final String s)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)666);
			beginPacket.writeUTF(s);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * The body is a constant zero byte; the b argument is not written.
	 */
	public static void sendZero23843(final byte b)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)23843);
			beginPacket.writeByte(0);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Message 23844 is one int.
	 */
	public static void sendInt23844(final int n)
	{
		try
		{
			final DataOutputStream beginPacket = ServerConnection.beginPacket((short)23844);
			beginPacket.writeInt(n);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Messages 23847 and 668 have no body.
	 */
	public static void sendCode23847()
	{
		try
		{
			ServerConnection.beginPacket((short)23847);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public static void sendCode668()
	{
		try
		{
			ServerConnection.beginPacket((short)668);
			ServerConnection.getInstance().flushIfActive();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	// Names the callers use for the senders above.
	public static void sendTeleport(final byte b, final int n) { sendByteInt3842(b, n); }
	/**
	 * Each alias passes its arguments straight through. sendMapRequest and requestLocate narrow
	 * their second short to a byte, and pass their last int as the trailing int that sub-code 8
	 * uses.
	 */
	public static void requestList() { sendCode3843(); }
	public static void sendGemAction(final byte b, final byte b2, final int n, final byte b3) { sendByteByteIntByte(b, b2, n, b3); }
	public static void sendModeRequest(final byte b, final int n) { sendTrade(b, n); }
	public static void sendPetCommand(final byte b, final int n) { sendByteInt11298(b, n); }
	public static void sendByteEl(final byte b) { sendLastActionByte(b); }
	public static void sendCellPos(final int n, final int n2, final byte b, final byte b2) { sendIntIntBytes(n, n2, b, b2); }
	public static void sendMentorRequest(final byte b, final int n) { sendByteInt11298(b, n); }
	public static void sendMapRequest(final byte b, final short n, final short n2, final int n3) { sendTypedPayload(b, n, (byte)n2, n3); }
	public static void sendSelection(final byte b) { sendByte15363(b); }
	public static void requestLocate(final byte b, final short n, final int n2, final int n3) { sendTypedPayload(b, n, (byte)n2, n3); }

	// The music track play() started; null while none plays.
	private static Player music;

	/**
	 * Restarts the music with the chosen sound mode: the running track is closed and, unless mode
	 * is 0, /sound/<track>.mid loops at volume mode * 33. A missing resource plays nothing.
	 */
	public static void play(final int track, final byte mode)
	{
		try
		{
			// Any running track is closed before the mode is checked, so mode 0 works as stop.
			if (music != null)
			{
				music.close();
				music = null;
			}
			if (mode == 0)
			{
				return;
			}
			// The track number becomes a resource path: track 5 loads /sound/5.mid.
			final InputStream in = PacketSender.class.getResourceAsStream(new StringBuffer("/sound/").append(track).append(".mid").toString());
			if (in == null)
			{
				return;
			}
			music = Manager.createPlayer(in, "audio/midi");
			// A loop count of -1 repeats the track until the player is stopped or closed.
			music.setLoopCount(-1);
			// The player is realized before getControl, because controls may only be available
			// once the player is realized.
			music.realize();
			final VolumeControl volume = (VolumeControl)music.getControl("VolumeControl");
			if (volume != null)
			{
				// The level scales with the mode: mode 1 gives 33 and mode 3 gives 99, inside the
				// 0 to 100 range of VolumeControl. When the player offers no volume control, the
				// track plays at its default level.
				volume.setLevel(mode * 33);
			}
			music.start();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public static void cinitclone()
	{
	}

	/**
	 * Resets the singleton and stops music. After this, getInstance returns null until a new
	 * PacketSender is built, and the instance senders would need a fresh instance.
	 */
	public static void clears() { instance = null; if (music != null) { music.close(); } music = null; }
	static { Static.regClass(11); PacketSender.cinitclone(); }

}
