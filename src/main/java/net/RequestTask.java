package net;

import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.HttpConnection;

import javax.microedition.io.Connector;

/**
 * The request ServerConnection.sendRequest starts in its own thread: mode requests to url, each
 * carrying the message text and the extra text. lastResult counts the requests that got an
 * answer; the answers themselves are not checked.
 */
final class RequestTask implements Runnable {
   private final ServerConnection connection;
   private final int mode;
   private final String url;
   private final String message;
   private final String extra;

   RequestTask(ServerConnection connection, int mode, String url, String message, String extra) {
      this.connection = connection;
      this.mode = mode;
      this.url = url;
      this.message = message;
      this.extra = extra;
   }

   @Override
   public final void run() {
      while(ServerConnection.getLastResult() < this.mode) {
         HttpConnection http = null;

         try {
            http = (HttpConnection)Connector.open(this.url);
            http.setRequestMethod(HttpConnection.POST);
            DataOutputStream out = http.openDataOutputStream();
            out.writeUTF(this.message);
            out.writeUTF(this.extra);
            out.close();
            http.getResponseCode();
            ServerConnection.setLastResult(ServerConnection.getLastResult() + 1);
         } catch (Exception e) {
            // A url Connector cannot open ends the task; lastResult keeps the count sent so far.
            e.printStackTrace();
            return;
         } finally {
            try {
               if(http != null) {
                  http.close();
               }
            } catch (IOException e) {
               e.printStackTrace();
            }

         }
      }

   }
}
