/*
 * Keeps one shared link to the game server. It picks a transport channel: HTTP for target 1, a
 * socket for target 2, and an in-process layer for target 3. Outgoing packets are built in a
 * static byte buffer, finished bytes go to Cell, and replies are read back through Cell. A caller
 * gets the instance, starts a packet with beginPacket, writes the payload to the returned stream,
 * then calls flush, which sends the bytes and sets awaitingReply. processPending handles a
 * reconnect request by reconnecting over HTTP or socket from GameData values, or by reporting the
 * lost connection.
 */
package net;

import game.ui2.AccountScreen;
import game.ui2.TradeWindow;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import game3.ScreenManager;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.HttpConnection;

import app.ui.Static;

public final class ServerConnection
{

    public long startTime;
    public long lastActivity;
    public boolean pending;
    public boolean pendingRequest;
    public boolean paused;
    public boolean reconnecting;
    public short timeoutMillis;
    public short packetCount;
    public byte messageType;
    public boolean ready;
    /**
     * Holds the target code last passed to connect, which readResponse hands to Cell.read.
     */
    private byte connectionType;
    /**
     * Holds the bytes from the last successful Cell.read; it is null after a failed read or
     * clearResponse.
     */
    byte responseData[];
    boolean busy;
    /**
     * Set by each flush and cleared by connect and detachChannel.
     */
    public boolean awaitingReply;
    public Channel channel;
    private static ByteArrayOutputStream buffer;
    private static DataOutputStream out;
    private static HttpConnection connection;
    private static DataInputStream input;
    public static String serverUrl;
    public static String address;
    private static int lastResult;

    private static ServerConnection instance = null;

    /**
     * The timeout starts at 6000 ms. Each construction replaces the static buffer and stream,
     * dropping any bytes not yet sent.
     */
    private ServerConnection()
    {
        startTime = 0L;
        lastActivity = 0L;
        pending = false;
        pendingRequest = false;
        timeoutMillis = 6000;
        buffer = new ByteArrayOutputStream();
        out = new DataOutputStream(buffer);
    }

    /**
     * Creates the instance on the first call, or on the first call after reset or clears has
     * dropped it.
     */
    public static ServerConnection getInstance()
    {
        if (ServerConnection.instance == null)
            ServerConnection.instance = new ServerConnection();
        return ServerConnection.instance;
    }

    /**
     * channel must be non-null here because detachChannel dereferences it. The next getInstance
     * builds a fresh instance and buffer.
     */
    public final void reset()
    {
        detachChannel(channel);
        buffer = null;
        out = null;
        instance = null;
    }

    public final void connect(byte target, String url)
    {
        // Cell is reset and the old channel is deactivated before a new one is chosen.
        Cell.reset();
        if (channel != null)
        {
            channel.setActive(false);
            channel = null;
        }

        // Only targets 1, 2 and 3 assign a channel, and the code after the switch uses it, so
        // callers pass one of these.
        switch (target)
        {
        default:
            break;

        case 1:
            channel = HttpClient.getInstance();
            channel.showMessage(url);
            break;

        case 2:  
            // The old socket closes and its threads end before a new one opens.
            try
            {
                SocketClient.getInstance().end();
            }
            catch (InterruptedException ex)
            {
                ex.printStackTrace();
            }
            SocketClient.clears();
            channel = SocketClient.getInstance();
            channel.showMessage(url);
            break;

        case 3:
            if (NullGameLayer.instance == null)
                NullGameLayer.instance = new NullGameLayer();
            channel = NullGameLayer.instance;
            NullGameLayer.instance.showMessage(url);
            break;
        }
        connectionType = target;
        awaitingReply = false;
        // A channel is activated and hidden only if it is not already active, so reusing an active
        // singleton skips both steps.
        if (!channel.isActive())
        {
            channel.setActive(true);
            channel.hide();
        }
    }

    /**
     * If the read fails, the exception is printed and responseData is cleared.
     */
    public final void readResponse()
    {
        try
        {
            responseData = Cell.read(connectionType);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            clearResponse();
        }
    }

    public final void clearResponse()
    {
        responseData = null;
        busy = false;
    }

    /**
     * Deactivates the channel passed in, which may differ from the channel field, and leaves the
     * field set.
     */
    public final void detachChannel(Channel channel)
    {
        channel.setActive(false);
        awaitingReply = false;
        reconnecting = false;
    }

    /**
     * If an account screen exists and is not busy (still before the server list), error 1004
     * appears only in states 4 or 9. Other states return without a message. Error 1005 covers the
     * case where no account screen exists or it is busy.
     */
    public final void onConnectionLost(Channel lostChannel)
    {
        detachChannel(lostChannel);

        GameCanvas.getInstance().setPanelOpen(false);
        // When sideByte is 1, the lost-connection message shows with code 1003, whatever the
        // account screen state.
        if (GameConfig.sideByte == 1)
        {
            ScreenManager.getInstance().switchTo((byte)7);
            TradeWindow.getInstance().showMessage((byte)7, "Mất kết nối máy chủ (1003)", (byte)2);
        }
        else if (AccountScreen.getInstance() != null && !AccountScreen.getInstance().busy)
        {
            // coinsByte and PacketSender.initialized change before the state test, so they are
            // reset even when no message appears.
            GameConfig.coinsByte = 1;
            PacketSender.instance.initialized = false;
            if (AccountScreen.getInstance() == null || AccountScreen.getInstance().state != 4 && AccountScreen.getInstance().state != 9)
                return;
            ScreenManager.getInstance().switchTo((byte)7);
            TradeWindow.getInstance().showMessage((byte)7, "Mất kết nối máy chủ (1004)", (byte)2);
        } 
        else
        {
            ScreenManager.getInstance().switchTo((byte)7);
            TradeWindow.getInstance().showMessage((byte)7, "Mất kết nối máy chủ (1005)", (byte)2);
        }
    }

    /**
     * Static and shared, so it discards any packet begun but not flushed. For command 5, the
     * buffer holds the bytes 00 00 00 05 before the payload. It returns null if writing fails.
     */
    public static DataOutputStream beginPacket(short commandCode)
    {
        try 
        {
            // Remember when the watched command was sent
            if (GameConfig.portShort == commandCode)
            {
                GameConfig.timeLongB = System.currentTimeMillis();
                GameConfig.isPlaying = true;
                new StringBuffer("S:").append(commandCode).append("=SENDING...");
            }
            buffer.reset();
            // Header: a zero short followed by the command code
            out.writeShort(0);
            out.writeShort(commandCode);
            return out;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Does nothing while paused; otherwise it sends exactly as flush does.
     */
    public final void flushIfActive()
    {
        if (paused)
            return;
        try
        {
            buffer.flush();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        // The whole buffer goes out, header included. The reset makes the next beginPacket start
        // empty, and packetCount returns to 0.
        Cell.write(buffer.toByteArray());
        buffer.reset();
        awaitingReply = true;
        packetCount = 0;
    }

    public final void flush()
    {
        try
        {
            buffer.flush();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        Cell.write(buffer.toByteArray());
        buffer.reset();
        awaitingReply = true;
        packetCount = 0;
    }

    public static void startLoading(String host)
    {
        // address is stored before the thread starts, so the value is set by the time the task
        // runs.
        address = host;
        new HostResetTask(host).start();
    }

    public static void startWorker(String host, boolean option)
    {
        new HostHeaderProbe(host, option).start();
    }

    public final void sendRequest(String url, String sms_message, String extra, int mode)
    {
        // Cleared before the thread starts, so a result from an earlier request is not read as
        // this one's. RequestTask can later store its result through setLastResult.
        lastResult = 0;
        new Thread(new RequestTask(this, mode, url, sms_message, extra)).start();
    }

    public final void processPending()
    {
        // The channel is refreshed on every call, whether or not a reconnect is pending.
        channel.refresh();
        if (pendingRequest)
        {
            detachChannel(channel);
            // isInitialized takes priority over isReady. Each flag is cleared before reconnecting,
            // so one flag causes only one reconnect. The HTTP URL is localeText followed by
            // themeName; for example "vi" and "/a" give "vi/a".
            if (GameData.isInitialized)
            {
                GameData.isInitialized = false;
                pending = false;
                ServerConnection connection = getInstance();
                connection.connect((byte)1, new StringBuffer().append(GameData.localeText).append(GameData.themeName).toString());
                PacketSender.sendSessionCode();
            }
            else if (GameData.isReady)
            {
                GameData.isReady = false;
                pending = false;
                ServerConnection connection = getInstance();
                connection.connect((byte)2, GameData.skinName);
                PacketSender.sendSessionCode();
            }
            else
            {
                onConnectionLost(channel);
            }
        }
        // Cleared whether or not a reconnect happened, so a request is handled once.
        pendingRequest = false;
    }

    static HttpConnection getHttpConnection()
    {
        return connection;
    }

    static DataInputStream getInput()
    {
        return input;
    }

    static int getLastResult()
    {
        return lastResult;
    }

    /**
     * Returns the stored value so the assignment can be used as an expression.
     */
    static int setLastResult(int value)
    {
        lastResult = value;
        return value;
    }

    /**
     * Run from the static initializer. It sets address to "", whereas clears sets it to null.
     */
    public static void cinitclone()
    {
        new Vector(1, 1);
        connection = null;
        input = null;
        serverUrl = null;
        address = "";
        lastResult = 0;
    }

    /**
     * Drops the instance without detaching its channel, unlike reset, and also drops the static
     * connection, input and URL.
     */
    public static void clears()
    {
        instance = null;
        buffer = null;
        out = null;
        connection = null;
        input = null;
        serverUrl = null;
        address = null;
        lastResult = 0;
    }

    static {Static.regClass(9);cinitclone();}
}
