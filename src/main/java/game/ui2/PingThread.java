/*
 * Background loop that runs while GameConfig reports a connection and retryCount is below
 * maxRetries. Every timeoutMs milliseconds it sends a packet carrying the incremented retryCount
 * and the send time, and stores a text entry for that count in cacheTable. It checks the clock
 * continuously, with no sleep between checks.
 */
package game.ui2;

import game3.GameConfig;
import java.io.DataOutputStream;
import java.io.IOException;
import net.ServerConnection;
import net.PacketSender;

final class PingThread extends Thread {
    PingThread(MenuScreen instance) {
    }
    
    @Override
	public final void run() {
        long ld = System.currentTimeMillis();
        while (GameConfig.isConnected && GameConfig.retryCount < GameConfig.maxRetries) {
            final long currentTimeMillis = System.currentTimeMillis();
            // The timestamp resets before each send, so every interval counts from the previous
            // attempt.
            if ((int)(currentTimeMillis - ld) >= GameConfig.timeoutMs) {
                ld = System.currentTimeMillis();
                if (!PacketSender.instance.initialized) {
                    PacketSender.instance.initConnection();
                }
                try {
                    final DataOutputStream beginPacket = ServerConnection.beginPacket((short)15365);
                    // The count goes up before it is written, so the first packet carries 1 and
                    // the loop stops once the count reaches maxRetries.
                    ++GameConfig.retryCount;
                    final long currentTimeMillis2 = System.currentTimeMillis();
                    beginPacket.writeInt(GameConfig.retryCount);
                    beginPacket.writeLong(currentTimeMillis2);
                    GameConfig.cacheTable.put(new Integer(GameConfig.retryCount), new StringBuffer().append(GameConfig.retryCount).append(" .MISS……\n").toString());
                    ServerConnection.getInstance().flushIfActive();
                }
                catch (IOException ex) {
                    // The failure is only logged; if it happens after the increment, the attempt
                    // still counts toward maxRetries.
                    ex.printStackTrace();
                }
            }
        }
    }
}
