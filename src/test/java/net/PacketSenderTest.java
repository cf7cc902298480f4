package net;

import static org.junit.Assert.assertEquals;

import game3.GameConfig;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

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
 * A packet sent through PacketSender reaches a server socket framed as [u16 length][s16 opcode]
 * [body], and a frame the server sends back reaches its handler through the socket channel.
 */
public class PacketSenderTest {
    private ServerSocket server;

    /**
     * GameConfig measures its font when it loads, which needs the emulator's device: set it up
     * as MicroEmulator does for a running MIDlet.
     */
    @Before
    public void setUp() throws Exception {
        System.setProperty("java.awt.headless", "true");
        final FontManager fonts = new J2SEFontManager();
        final InputMethod input = new J2SEInputMethod();
        final DeviceDisplay[] display = new DeviceDisplay[1];
        EmulatorContext context = new EmulatorContext() {
            public DisplayComponent getDisplayComponent() { return null; }
            public InputMethod getDeviceInputMethod() { return input; }
            public DeviceDisplay getDeviceDisplay() { return display[0]; }
            public FontManager getDeviceFontManager() { return fonts; }
            public InputStream getResourceAsStream(String name) { return PacketSenderTest.class.getResourceAsStream(name); }
            public boolean platformRequest(String url) { return false; }
        };
        display[0] = new J2SEDeviceDisplay(context);
        J2SEDevice device = new J2SEDevice();
        device.init(context);
        DeviceFactory.setDevice(device);
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    }

    @After
    public void tearDown() throws Exception {
        if (ServerConnection.getInstance().channel != null) {
            ServerConnection.getInstance().channel.setActive(false);
            ServerConnection.getInstance().channel.refresh();
        }
        server.close();
    }

    @Test(timeout = 20000)
    public void sendsFramedPacketAndDispatchesReply() throws Exception {
        new GameWorld();
        // As after reply 751: the socket channel to the game server.
        ServerConnection.getInstance().connect((byte) 2, "127.0.0.1:" + server.getLocalPort());
        Socket peer = server.accept();

        PacketSender.sendStringOne("Ana");
        DataInputStream in = new DataInputStream(peer.getInputStream());
        assertEquals(8, in.readUnsignedShort());
        assertEquals(3073, in.readShort());
        assertEquals(1, in.readByte());
        assertEquals("Ana", in.readUTF());

        // 15106 (friend relation timestamp) goes to PacketHandler, which stores its int.
        GameConfig.selectedTab = 0;
        DataOutputStream out = new DataOutputStream(peer.getOutputStream());
        out.writeShort(6);
        out.writeShort(15106);
        out.writeInt(4242);
        out.flush();
        while (GameConfig.selectedTab != 4242) {
            Thread.sleep(10L);
        }
        peer.close();
    }
}
