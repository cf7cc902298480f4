/*
 * Sends numbered timing packets from a background thread while the player is logged in. Each time
 * GameConfig.timeoutMs has passed it raises the shared GameConfig.selectedSlot counter, writes it
 * with the current time, and stores a default text for that number in GameConfig.cacheTable. The
 * loop ends once the counter reaches GameConfig.retryCount or the login flag clears.
 */
package app.ui4;

import app.game2.GameConfig;
import app.net.NetworkSession;
import app.net.PacketSender;

import java.io.DataOutputStream;
import java.io.IOException;

public final class HeartbeatThread extends Thread {
    /**
     * The owner argument is not stored.
     */
    HeartbeatThread(NetworkScreen owner) {
    }

    @Override
    public final void run() {
        long lastTime = System.currentTimeMillis();

        // sends a numbered packet every timeoutMs until the limit is reached or the session ends
        while (GameConfig.isLoggedIn && GameConfig.selectedSlot < GameConfig.retryCount) {
            long now = System.currentTimeMillis();
            int elapsed = (int) (now - lastTime);

            // The loop polls the clock, and nothing is sent until a full timeoutMs has passed
            // since the last send.
            if (elapsed >= GameConfig.timeoutMs) {
                lastTime = System.currentTimeMillis();
                PacketSender sender = PacketSender.instance;
                if (!sender.initialized) {
                    sender.connect();
                }

                try {
                    DataOutputStream dos = NetworkSession.beginPacket((short) 15365);
                    // The counter is raised before writing, so with retryCount 3 and a start of 0
                    // the packets carry 1, 2 and 3 and the loop then exits.
                    GameConfig.selectedSlot++;
                    long time = System.currentTimeMillis();
                    dos.writeInt(GameConfig.selectedSlot);
                    dos.writeLong(time);
                    GameConfig.cacheTable.put(
                            new Integer(GameConfig.selectedSlot),
                            new StringBuffer().append(GameConfig.selectedSlot).append(" .MISS……\n").toString()
                    );
                    NetworkSession.getInstance().flushIfReady();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
