/*
 * Sends numbered ping packets on a background thread until pinging is turned off or the sequence
 * count reaches pingMax. The loop polls the clock continuously and sends a packet each time at
 * least pingInterval milliseconds have passed. Each packet carries the new sequence number and its
 * send time, and an entry is stored under that number in cacheTable.
 */
package app.menu;

import java.io.DataOutputStream;
import java.io.IOException;

public final class PingThread extends Thread {
    /**
     * The MenuScreen argument is not kept.
     */
    PingThread(MenuScreen menuScreen) {
    }

    @Override
    public final void run() {
        long l = System.currentTimeMillis();

        while (app.game.GameConfig.pingActive && app.game.GameConfig.pingSeq < app.game.GameConfig.pingMax) {
            long l1 = System.currentTimeMillis();
            int i = (int)(l1 - l);
            if (i >= app.game.GameConfig.pingInterval) {
                l = System.currentTimeMillis();
                app.protocol.PacketSender packetsender = app.protocol.PacketSender.instance;
                if (!packetsender.initialized) {
                    // Initialises the shared sender on first use before a packet is built.
                    packetsender.init();
                }

                try {
                    DataOutputStream dataoutputstream = app.protocol.ServerSession.beginPacket((short) 15365);
                    // The sequence number is incremented before writing, so the first packet
                    // carries 1. A failed send still uses up its number.
                    app.game.GameConfig.pingSeq++;
                    long l2 = System.currentTimeMillis();
                    dataoutputstream.writeInt(app.game.GameConfig.pingSeq);
                    dataoutputstream.writeLong(l2);
                    // Records a text entry marked MISS under this sequence number, keyed by an
                    // Integer.
                    app.game.GameConfig.cacheTable.put(new Integer(app.game.GameConfig.pingSeq), new StringBuffer().append(app.game.GameConfig.pingSeq).append(" .MISS\u2026\u2026\n").toString());
                    app.protocol.ServerSession.getInstance().sendBuffered();
                } catch (IOException ioexception) {
                    ioexception.printStackTrace();
                }
            }
        }

    }
}
