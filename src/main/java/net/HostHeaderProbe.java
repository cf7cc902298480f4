/*
 * Thread that opens an HTTP connection to the given URL with an X-Online-Host header naming its
 * host, closes it, and then, if asked to and a title string is set, sends that title through
 * PacketSender. The URL is split into host and path, and a gateway URL is built from the path,
 * using game.gateway when that property is set.
 */
package net;

import java.io.IOException;

import javax.microedition.io.HttpConnection;

import game3.GameData;
import javax.microedition.io.Connector;

public final class HostHeaderProbe extends Thread {
   private final String url;
   private final boolean sendHostHeader;

   HostHeaderProbe(String url, boolean sendHostHeader) {
      this.url = url;
      this.sendHostHeader = sendHostHeader;
   }

   @Override
   public final void run() {
      HttpConnection connection = null;
      String proxyUrl = this.url;

      try {
         String host = null;
         if(this.url != null) {
            if(this.url.startsWith("http://")) {
               host = this.url.substring(7, this.url.length());
            } else {
               host = this.url;
            }

            int slash;
            String path;
            if((slash = host.indexOf("/")) != -1) {
               path = host.substring(slash, host.length());
               host = host.substring(0, slash);
            } else {
               path = "/";
            }

            // The game.gateway system property, when set, replaces the gateway host.
            String gateway = System.getProperty("game.gateway");
            StringBuffer buffer = new StringBuffer("http://").append(gateway != null ? gateway : "10.0.0.172").append(":80");

            buffer.append(path);

            proxyUrl = buffer.toString();
         }

         connection = (HttpConnection)Connector.open(this.url);
         connection.setRequestProperty("X-Online-Host", host);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         try {
            if(connection != null) {
               connection.close();
            }
         } catch (IOException e) {
            e.printStackTrace();
         }

         // Runs in finally, so the title is sent whether or not the connection attempt threw; the
         // literal text "null" counts as unset.
         if(GameData.titleString != null && !GameData.titleString.equals("") && !GameData.titleString.equals("null") && GameData.titleString.length() > 0 && this.sendHostHeader) {
            PacketSender.instance.sendText(GameData.titleString);
         }

      }

   }
}
