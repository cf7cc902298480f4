/*
 * Keeps one shared session that frames outgoing packets in a static byte buffer, passes them to
 * Cell for sending, and swaps the active Screen handler when a connection kind is chosen. Packets
 * are built in a fixed order: beginPacket resets the buffer and writes the header, the caller
 * writes the body into the returned stream, then flushIfReady or flushNow sends the bytes and sets
 * awaitingReply. processPending runs each time but acts only when dirty is set; it either
 * reconnects to a world or falls back to handleClosed. connectAsync, runFetchAsync and
 * requestAsync start their work on separate threads.
 */
package app.net;

import app.ui.Static;
import app.ui4.Screen;
import app.ui4.TradeScreen;
import app.ui4.GameScreen2;
import app.game2.GameConfig;
import app.game2.GameScreen;
import app.game2.GameSession;
import app.game2.ScreenManager;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.HttpConnection;

public final class NetworkSession {
	public long lastTime = 0L;
	public long startTime = 0L;
	public boolean pending = false;
	public boolean dirty = false;
	public boolean closed;
	public boolean failed;
	public short timeoutMillis = (short) 6000;
	public boolean awaitingReply;
	public short sendCount;
	public byte messageType;
	public boolean skipReply;
    public static String host;
    public static String serverUrl = "";
    private static HttpConnection httpConnection;
    private static DataInputStream inputStream;
    private static NetworkSession instance;
    private byte type;
    public Screen handler;
    private static ByteArrayOutputStream buffer;
    private static DataOutputStream bufferStream;
    private static int retryCount = 0;

    /**
     * The buffer and its stream are static but are built here, so after disconnect or clears they
     * stay null until getInstance creates a new instance.
     */
    private NetworkSession(){
         buffer = new ByteArrayOutputStream();
         bufferStream = new DataOutputStream(buffer);
     }
   public static NetworkSession getInstance() {
         if(instance == null){
            instance = new NetworkSession();
         }
         return instance;
     }
    /**
     * Drops the singleton and both buffers; reset(handler) needs a non-null handler, so this must
     * follow a connect.
     */
    public final void disconnect() {
        reset(handler);
		buffer = null;
		bufferStream = null;
		instance = null;
    }

/**
 * Callers pass 1, 2 or 3 to pick Painter, Actor2 or Actor. The old handler is unfocused first so
 * that only one screen holds focus.
 */
public final void connect(byte screenType, String message) {
		Cell.reset();

		if (handler != null) {
			this.handler.setFocused(false);
			this.handler = null;
		}

		Screen screen = null;
		switch (screenType) {
			case 1 :
				(screen = Painter.getInstance()).showMessage(message);
				break;
			case 2 :
				(screen = Actor2.getInstance()).showMessage(message);
				break;
			case 3 :
				if (Actor.instance == null) {
					Actor.instance = new Actor();
				}
				(screen = Actor.instance).showMessage(message);
				break;
			default :
			break;
		}

		handler = screen;
		type = screenType;
		awaitingReply = false;

		// onEnter runs only for a screen that is not yet active, so connecting again to the
		// current screen does not enter it twice.
		if (!handler.isActive()) {
			handler.setFocused(true);
			handler.onEnter();
		}

    }

    /**
     * Uses the type stored by connect. On any exception the data is cleared, so loaded is false
     * afterwards.
     */
    public final void loadData() {
		try {
			data = Cell.getData(type);
		} catch (Exception e) {
			e.printStackTrace();
			clearData();
		}
	}
	byte[] data;
	 boolean loaded;

    public final void clearData() {
        data = null;
        loaded = false;
    }

    public final void reset(Screen screen) {
        screen.setFocused(false);
        awaitingReply = false;
        failed = false;
    }

    /**
     * The message depends on game state: sideByte 1 shows code 1003, and a missing or finished
     * GameScreen2 shows 1005. Otherwise rankByte is set to 1 and PacketSender is marked
     * uninitialized, and code 1004 is shown only in states 4 or 9.
     */
    public final void handleClosed(Screen screen) {
        this.reset(screen);
        GameScreen.getInstance().setDialogShown(false);
        if(GameConfig.sideByte == 1) {
            ScreenManager.getInstance().setState((byte)7);
            TradeScreen.getInstance().openMessage((byte)7, (String)"Mất kết nối máy chủ (1003)", (byte)2);
        }
        else if(GameScreen2.getInstance() == null || (GameScreen2.getInstance().finished)){
            ScreenManager.getInstance().setState((byte)7);
            TradeScreen.getInstance().openMessage((byte)7, (String)"Mất kết nối máy chủ (1005)", (byte)2);
        } else {
            GameConfig.rankByte = 1;
            PacketSender.instance.initialized = false;
            if(GameScreen2.getInstance() != null && (GameScreen2.getInstance().state == 4 ||GameScreen2.getInstance().state == 9)){
                ScreenManager.getInstance().setState((byte)7);
                TradeScreen.getInstance().openMessage((byte)7, (String)"Mất kết nối máy chủ (1004)", (byte)2);
            }
        }
    }

    /**
     * The header is four bytes, a zero short and then the command. For example, command 5 writes
     * 00 00 00 05 before the body. If the buffer is null, the exception is caught and null is
     * returned.
     */
    public static DataOutputStream beginPacket(short command) {
        try {
			// Sending the configured request code also records the current time and turns on
			// isAutoPlay.
			if (GameConfig.requestCodeShort == command) {
				GameConfig.lastLogoutMs = System.currentTimeMillis();
				GameConfig.isAutoPlay = true;
				new StringBuffer("S:").append(command).append("=SENDING...");
			}

			buffer.reset();
			// header: placeholder short, then the command id
            NetworkSession.bufferStream.writeShort((short) 0);
            NetworkSession.bufferStream.writeShort(command);
			return NetworkSession.bufferStream;
        } catch (Exception e) {
			e.printStackTrace();
			return null;
		}
    }
    /**
     * Does the same as flushNow but does nothing while closed. Resetting after the send makes the
     * next beginPacket start from an empty buffer.
     */
    public final void flushIfReady() {
        if(!this.closed) {
            try {
                buffer.flush();
            } catch(IOException io){
                io.printStackTrace();
            }
            Cell.send(buffer.toByteArray());
            buffer.reset();
            this.awaitingReply = true;
            this.sendCount = 0;
        }
    }


    public final void flushNow() {
        try {
            buffer.flush();
        } catch(IOException io){
            io.printStackTrace();
        }
        Cell.send(buffer.toByteArray());
        buffer.reset();
        this.awaitingReply = true;
        this.sendCount = 0;
    }

    /**
     * serverUrl is set before the task thread starts.
     */
    public static void connectAsync(String url) {
        NetworkSession.serverUrl = url;
        new ConnectionResetTask(url).start();
    }

    public static void runFetchAsync(String url, boolean isPost) {
        new HostHeaderRequest(url, isPost).start();
    }

    /**
     * The shared retry counter is set back to zero before each new SmsSender thread starts.
     */
    public final void requestAsync(String url, String text, String portStr, int port) {
		retryCount = 0;
		Thread t = new Thread(new SmsSender(this, port, url, text, portStr));
		t.start();
    }


 /**
  * onExit is called even when dirty is false. An active world is checked before a full world, and
  * dirty is cleared on every path.
  */
 public final void processPending() {
		handler.onExit();
		if (dirty) {
			reset(handler);
			if (GameSession.isWorldActive) {
				GameSession.isWorldActive = false;
				pending = false;
				// The address and user are joined with no separator.
				getInstance().connect((byte) 1, new StringBuffer().append(GameSession.worldAddress).append(GameSession.worldUser).toString());
				PacketSender.sendByteR();
			} else if (GameSession.isWorldFull) {
				GameSession.isWorldFull = false;
				pending = false;
				getInstance().connect((byte) 2, GameSession.worldPassword);
				PacketSender.sendByteR();
			} else {
				handleClosed(handler);
			}
        }

        dirty = false;
    }

 static HttpConnection getHttpConnection() {
    return null;
}

static DataInputStream getInputStream() {
    return null;
}

static int getRetryCount(){
    return retryCount;
}

/**
 * Returns the value that was just stored.
 */
static int setRetryCount(int count){
    return retryCount = count;
}
/**
 * Resets the connection statics and sets serverUrl to an empty string. Unlike clears, it keeps the
 * instance and buffers.
 */
public static void cinitclone(){
      new Vector(1, 1);
        httpConnection = null;
        inputStream = null;
        host = null;
        serverUrl = "";
        retryCount = 0;
}
/**
 * Clears every static, including serverUrl, which becomes null.
 */
public static void clears(){
    instance = null;
    buffer = null;
    bufferStream = null;
    httpConnection = null;
    inputStream = null;
    host = null;
    serverUrl = null;
    retryCount = 0;

}
static {
   // Runs once when the class loads and registers id 9 before the statics are set.
   Static.regClass(9);
   cinitclone();
}
}
