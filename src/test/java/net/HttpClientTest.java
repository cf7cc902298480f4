/*
 * Stands up a JDK HttpServer on a free loopback port as the login server: its handler records
 * every posted body into posted and replies with two frames of opcode 15106 carrying the ints 1
 * then 2. The test connects channel 1 to it, sends one packet and waits until knbBalance reaches
 * 2, which only the second frame sets, so both frames were handled in order before the posted
 * bytes are checked.
 */
package net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import game3.GameCanvas;
import game3.GameConfig;

import lib.EmulatorDevice;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Channel 1, the login server over HTTP: the queued frame is posted as the request body, and
 * every frame of the response body is dispatched, in order.
 */
public class HttpClientTest {
    private HttpServer server;
    private final ByteArrayOutputStream posted = new ByteArrayOutputStream();

    @Before
    public void setUp() throws Exception {
        EmulatorDevice.install();
        // The reader closes the canvas's wait panel on every frame, so the canvas is built as the
        // program does.
        if (GameCanvas.getInstance() == null) {
            new GameCanvas();
        }
        // Port 0 lets the system choose a free port, read back through getAddress when connecting.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                InputStream body = exchange.getRequestBody();
                byte[] buffer = new byte[256];
                // read returns -1 at the end of the body, which ends the loop.
                for (int n; (n = body.read(buffer)) > 0;) {
                    posted.write(buffer, 0, n);
                }
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                DataOutputStream frames = new DataOutputStream(reply);
                // Each frame's length 6 counts the two-byte opcode and the four-byte int, not the
                // length field itself.
                frames.writeShort(6);
                frames.writeShort(15106);
                frames.writeInt(1);
                frames.writeShort(6);
                frames.writeShort(15106);
                frames.writeInt(2);
                // The exact body size is given, so the reply is sent with a fixed length.
                exchange.sendResponseHeaders(200, reply.size());
                exchange.getResponseBody().write(reply.toByteArray());
                exchange.close();
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        // The channel connect opened is stopped before the server goes away.
        ServerConnection.getInstance().channel.setActive(false);
        server.stop(0);
    }

    @Test(timeout = 20000)
    public void postsFramesAndDispatchesEveryReplyFrame() throws Exception {
        new GameWorld();
        // Zeroed first, so a value left by an earlier test cannot end the wait early.
        GameConfig.knbBalance = 0;
        ServerConnection.getInstance().connect((byte) 1, "127.0.0.1:" + server.getAddress().getPort() + "/login");
        PacketSender.sendStringOne("Ana");
        while (GameConfig.knbBalance != 2) {
            Thread.sleep(10L);
        }
        // One frame: length 8, opcode 3073 as the bytes 12 and 1, a 1 byte, then "Ana" with its
        // two-byte UTF length of 3.
        assertArrayEquals(new byte[] {0, 8, 12, 1, 1, 0, 3, 'A', 'n', 'a'}, posted.toByteArray());
        assertEquals(2, GameConfig.knbBalance);
    }
}
