package game3;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The game.host system property, when set, is the address the program connects to.
 */
public class GameConfigTest {

    /**
     * GameConfig measures the device font.
     */
    @BeforeClass
    public static void device() {
        lib.EmulatorDevice.install();
    }

    @Test
    public void gameHostReplacesTheBuiltInAddress() {
        String host = "http://127.0.0.1:8080/";
        System.setProperty("game.host", host);
        GameConfig.cinitclone();
        assertEquals(host, GameConfig.hostAddress);
    }
}
