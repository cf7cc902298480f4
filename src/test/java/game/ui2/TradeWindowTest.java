package game.ui2;

import static org.junit.Assert.assertEquals;

import game3.GameCanvas;
import game3.GameData;
import game3.ScreenManager;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import net.Cell;
import net.GameWorld;
import net.ServerConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * A confirm pop-up shown in the trade window (screen 7) answers "yes" on the left soft key with
 * the packet its action stands for, built by the real PacketSender and queued for the channel.
 */
public class TradeWindowTest {

    /** The canvas and GameConfig need the emulator's device, set up as MicroEmulator does. */
    @Before
    public void setUp() {
        System.setProperty("java.awt.headless", "true");
        final FontManager fonts = new J2SEFontManager();
        final InputMethod input = new J2SEInputMethod();
        final DeviceDisplay[] display = new DeviceDisplay[1];
        EmulatorContext context = new EmulatorContext() {
            public DisplayComponent getDisplayComponent() { return null; }
            public InputMethod getDeviceInputMethod() { return input; }
            public DeviceDisplay getDeviceDisplay() { return display[0]; }
            public FontManager getDeviceFontManager() { return fonts; }
            public InputStream getResourceAsStream(String name) { return TradeWindowTest.class.getResourceAsStream(name); }
            public boolean platformRequest(String url) { return false; }
        };
        display[0] = new J2SEDeviceDisplay(context);
        J2SEDevice device = new J2SEDevice();
        device.init(context);
        DeviceFactory.setDevice(device);
    }

    @After
    public void tearDown() {
        ScreenManager.running = false;
    }

    @Test(timeout = 20000)
    public void yesOnDuelChallengeSendsAccept() throws Exception {
        GameCanvas canvas = new GameCanvas();
        // As PacketSender.initConnection does: the connection and the world with its GameData.
        ServerConnection.getInstance();
        new GameWorld();
        // The challenger id, as the 24834 challenge leaves it.
        GameData.getInstance().challengerId = 4321;
        ScreenManager.getInstance().setScreen((byte) 7);
        TradeWindow.getInstance().showMessage((byte) 13, "Quyết đấu?", (byte) 2);
        Cell.read((byte) 2);

        canvas.KeyPressed(canvas.keySoftLeft);
        canvas.KeyReleased(canvas.keySoftLeft);
        ScreenManager.running = true;
        new Thread(canvas).start();
        byte[] frames = new byte[0];
        while (frames.length == 0) {
            Thread.sleep(20);
            frames = Cell.read((byte) 2);
        }

        DataInputStream in = new DataInputStream(new ByteArrayInputStream(frames));
        assertEquals(7, in.readUnsignedShort());
        assertEquals(24833, in.readUnsignedShort());
        assertEquals(2, in.readByte());
        assertEquals(4321, in.readInt());
        assertEquals(0, in.available());
    }
}
