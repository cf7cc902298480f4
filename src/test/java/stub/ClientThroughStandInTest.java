package stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import data.DuelEntry;
import data.Hero;
import data.TileMap;
import game.ui2.AccountScreen;
import game3.GameCanvas;
import game3.ScreenManager;
import net.PacketSender;

import lib.Program;

import org.junit.Test;

/**
 * The program, started in MicroEmulator's headless device, against the server stand-in: it
 * registers and creates a character as its forms send them, logs in, picks the server and the
 * character on its screens, enters the map and walks.
 */
public class ClientThroughStandInTest {

    private interface Condition {
        boolean holds();
    }

    private static void await(String what, Condition condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.holds(); i++) {
            Thread.sleep(50);
        }
        assertTrue(what, condition.holds());
    }

    @Test
    public void registersLogsInCreatesChoosesAndEntersTheMap() throws Exception {
        GameServer server = new GameServer();
        server.start(0);
        System.setProperty("game.host", "http://127.0.0.1:" + server.httpPort() + "/");
        Program.start();
        final AccountScreen login = (AccountScreen)GameCanvas.getInstance().layer1;

        // Registered as the register form sends it, then logged in from the login screen.
        PacketSender.getInstance().sendTripleText("alice1", "secret1", "null");
        login.setState((byte)4);
        login.username = "alice1";
        login.password = "secret1";
        login.focusIndex = 3;
        Program.fire();
        await("server list", () -> login.state == 3);

        Program.fire();
        await("character select", () -> login.state == 10);

        PacketSender.sendBytesAndName("Hero1", (byte)0, (byte)0, (byte)0, (byte)0);
        await("character created", () -> login.characterSlots.get(new Integer(0)) != null);
        assertEquals("Hero1", ((DuelEntry)login.characterSlots.get(new Integer(0))).nick);

        Program.fire();
        await("on the map", () -> Hero.instance != null && TileMap.instance != null && TileMap.instance.mapId == 1);
        assertEquals("Hero1", Hero.instance.nick);
        assertNotNull(GameCanvas.getInstance().layer1);
        byte[] open = ScreenManager.getInstance().layerOrder;
        boolean world = false;
        for (byte code : open) {
            world |= code == 2;
        }
        assertTrue("world screen open", world);

        // Ten ticks on the map once the loading screen has closed and the world shows: the
        // canvas loop prints whatever an update or a paint throws.
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream stderr = System.err;
        System.setErr(new PrintStream(err, true));
        try {
            await("loading screen closed", () -> GameCanvas.getInstance().layer6 == null);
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
