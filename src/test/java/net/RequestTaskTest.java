/*
 * Runs a local HTTP server whose handler reads two modified-UTF strings from each request body,
 * stores them joined by "|", and answers 200. The test sends two requests through
 * ServerConnection, waits until getLastResult reaches 2, then checks the stored bodies. Each test
 * gets a fresh server, stopped afterwards.
 */
package net;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * ServerConnection.sendRequest sends mode requests, each carrying the message and the extra text,
 * and counts the answered ones in lastResult.
 */
public class RequestTaskTest {
    private HttpServer server;
    /**
     * Vector's methods are synchronized, so the server thread's writes and the test thread's reads
     * share it.
     */
    private final Vector bodies = new Vector();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                DataInputStream in = new DataInputStream(exchange.getRequestBody());
                bodies.addElement(in.readUTF() + "|" + in.readUTF());
                // A length of -1 sends an empty response body.
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test(timeout = 20000)
    public void sendsModeRequestsAndCountsThem() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pay";
        ServerConnection.getInstance().sendRequest(url, "NAP 10", "8x38", 2);
        // Busy-waits on the count; the 20-second timeout ends the test if it never reaches 2.
        while (ServerConnection.getLastResult() < 2) {
            Thread.sleep(10L);
        }
        assertEquals(2, bodies.size());
        assertEquals("NAP 10|8x38", bodies.elementAt(1));
    }
}
