package stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static stub.OnTheMap.await;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import data.Hero;
import game3.GameCanvas;
import game3.ScreenManager;

import org.junit.Test;

/**
 * The program against the server stand-in: it registers, logs in, creates and chooses a character
 * on its screens (OnTheMap), enters the map and walks.
 */
public class ClientThroughStandInTest {

    @Test
    public void registersLogsInCreatesChoosesAndEntersTheMap() throws Exception {
        GameServer server = OnTheMap.enter();
        assertEquals("Hero1", Hero.instance.nick);
        assertNotNull(GameCanvas.getInstance().layer1);
        byte[] open = ScreenManager.getInstance().layerOrder;
        boolean world = false;
        for (byte code : open) {
            world |= code == 2;
        }
        assertTrue("world screen open", world);

        // Ten ticks on the map once the world shows: the canvas loop prints whatever an update
        // or a paint throws.
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream stderr = System.err;
        System.setErr(new PrintStream(err, true));
        try {
            final long start = GameCanvas.globalTicks;
            await("ticks on the map", () -> GameCanvas.globalTicks >= start + 10);
        } finally {
            System.setErr(stderr);
        }
        assertEquals("", err.toString());

        // Walking: the right key takes the hero a tile to the right.
        final int column = Hero.instance.tileX;
        GameCanvas canvas = GameCanvas.getInstance();
        canvas.KeyPressed(canvas.keyRight);
        await("walked right", () -> Hero.instance.tileX > column);
        canvas.KeyReleased(canvas.keyRight);
        server.stop();
    }
}
