/*
 * Thread that rewrites ServerConnection.address so only its path is kept behind a gateway host,
 * then closes ServerConnection's shared HTTP connection and input stream. The gateway host comes
 * from the game.gateway system property, or a fixed fallback when that is unset.
 */
package net;

import java.io.IOException;

import javax.microedition.io.Connection;

public final class HostResetTask extends Thread {
    private final String url;

    HostResetTask(String url) {
        this.url = url;
    }

    @Override
    public final void run() {
        try {
            if(ServerConnection.address != null) {
                String hostPart = null;
                String path;
                if(ServerConnection.address.startsWith("http://")) {
                    hostPart = ServerConnection.address.substring(7, ServerConnection.address.length());
                } else {
                    hostPart = ServerConnection.address;
                }

                int slash;
                if((slash = hostPart.indexOf("/")) != -1) {
                    path = hostPart.substring(slash, hostPart.length());
                } else {
                    path = "/";
                }

                // Keep only the path and route it through the gateway proxy
                // The game.gateway system property, when set, replaces the gateway host.
                String gateway = System.getProperty("game.gateway");
                StringBuffer proxyUrl = new StringBuffer("http://").append(gateway != null ? gateway : "10.0.0.172").append(":80");
                proxyUrl.append(path);
                ServerConnection.address = proxyUrl.toString();

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing happens in finally, so it runs even when address is null or the rewrite
            // throws; an IOException on the first close skips the second.
            try {
                if(ServerConnection.getHttpConnection() != null) {
                    ((Connection)ServerConnection.getHttpConnection()).close();
                }

                if(ServerConnection.getInput() != null) {
                    ServerConnection.getInput().close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }
}
