package game.ui2;

import static org.junit.Assert.assertEquals;

import game3.GameCanvas;
import game3.GameData;
import game3.ScreenManager;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import net.Cell;
import net.GameWorld;
import net.ServerConnection;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A confirm pop-up in the trade window (screen 7) answers "yes" on the left soft key with the
 * packet its action stands for, built by the real PacketSender and queued for the channel. The
 * program runs in MicroEmulator's headless device, so the running canvas latches the key and
 * updates the window.
 */
public class TradeWindowTest {

    @BeforeClass
    public static void start() throws InterruptedException {
        lib.Program.start();
        // As PacketSender.initConnection does: the world and its GameData.
        if (GameData.getInstance() == null) {
            new GameWorld();
        }
    }

    @Test(timeout = 20000)
    public void yesOnDuelChallengeSendsAccept() throws Exception {
        // An open channel would take the queued frames away: stop it, as PacketSenderTest does.
        if (ServerConnection.getInstance().channel != null) {
            ServerConnection.getInstance().channel.setActive(false);
        }
        GameCanvas canvas = GameCanvas.getInstance();
        // The challenger id, as the 24834 challenge leaves it.
        GameData.getInstance().challengerId = 4321;
        // Screens left open above it would take the focus or hold its update back (GameCanvas.run).
        int[] above = {5, 8, 9, 10, 11};
        for (int i = 0; i < above.length; i++) {
            ScreenManager.getInstance().close(above[i]);
        }
        ScreenManager.getInstance().pushScreen((byte) 7);
        TradeWindow.getInstance().showMessage((byte) 13, "Quyết đấu?", (byte) 2);
        Cell.read((byte) 2);

        canvas.KeyPressed(canvas.keySoftLeft);
        canvas.KeyReleased(canvas.keySoftLeft);
        DataInputStream in = null;
        int length = 0;
        while (in == null) {
            Thread.sleep(20);
            DataInputStream frames = new DataInputStream(new ByteArrayInputStream(Cell.read((byte) 2)));
            while (in == null && frames.available() > 0) {
                length = frames.readUnsignedShort();
                if (frames.readUnsignedShort() == 24833) {
                    in = frames;
                } else {
                    frames.skipBytes(length - 2);
                }
            }
        }

        assertEquals(7, length);
        assertEquals(2, in.readByte());
        assertEquals(4321, in.readInt());
    }
}
