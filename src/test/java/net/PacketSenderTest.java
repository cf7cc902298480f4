package net;

import static org.junit.Assert.assertEquals;

import game3.GameCanvas;
import game3.GameConfig;

import lib.EmulatorDevice;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A packet sent through PacketSender reaches a server socket framed as [u16 length][s16 opcode]
 * [body], and a frame the server sends back reaches its handler through the socket channel.
 */
public class PacketSenderTest {
    private ServerSocket server;

    @Before
    public void setUp() throws Exception {
        EmulatorDevice.install();
        // The reader closes the canvas's wait panel on every frame, so the canvas is built as the
        // program does.
        if (GameCanvas.getInstance() == null) {
            new GameCanvas();
        }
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
        GameConfig.knbBalance = 0;
        DataOutputStream out = new DataOutputStream(peer.getOutputStream());
        out.writeShort(6);
        out.writeShort(15106);
        out.writeInt(4242);
        out.flush();
        while (GameConfig.knbBalance != 4242) {
            Thread.sleep(10L);
        }
        peer.close();
    }
}
