package net;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.HttpConnection;

import javax.microedition.io.Connector;

import app.ui.Static;

/**
 * Channel over HTTP, to the login server. hide() starts the thread that, every 70 ms while
 * running, posts the queued frames to the address and hands each frame of the response to
 * GameWorld.instance.receive. refresh() closes the open request.
 */
public final class HttpClient implements Channel, Runnable {
   private String url;
   public volatile boolean running;
   private volatile HttpConnection connection;
   private byte retryCount;
   private static HttpClient instance;

   public static HttpClient getInstance() {
      if(instance == null) {
         instance = new HttpClient();
      }

      return instance;
   }

   @Override
   public final void showMessage(String address) {
      if(address != null) {
         if(address.startsWith("http://")) {
            this.url = address;
         } else {
            this.url = new StringBuffer("http://").append(address).toString();
         }
      }

   }

   @Override
   public final void hide() {
      // As SocketClient: lastActivity stays 0 until a reply arrives.
      ServerConnection.getInstance().startTime = System.currentTimeMillis();
      ServerConnection.getInstance().lastActivity = 0L;
      ServerConnection.getInstance().pendingRequest = true;
      this.retryCount = 0;
      new Thread(this).start();
   }

   @Override
   public final void run() {
      while(this.running) {
         try {
            if(ServerConnection.getInstance().awaitingReply || ServerConnection.getInstance().busy) {
               // Same order as SocketWriter: a retry resends the responseData of the failed post.
               ServerConnection.getInstance().awaitingReply = false;
               ServerConnection.getInstance().busy = false;
               if(this.retryCount == 0) {
                  ServerConnection.getInstance().readResponse();
               }

               this.post(ServerConnection.getInstance().responseData);
               ServerConnection.getInstance().clearResponse();
               this.retryCount = 0;
            }

            Thread.sleep(70L);
         } catch (Exception e) {
            this.refresh();
            if(++this.retryCount < 2) {
               ServerConnection.getInstance().busy = true;
            } else {
               this.retryCount = 0;
               ServerConnection.getInstance().onConnectionLost(this);
            }

            e.printStackTrace();
         }
      }

   }

   /**
    * One request: the frames go out as the body, and the body of the reply is read as frames
    * [u16 length][s16 opcode][body] until it ends.
    */
   private void post(byte[] frames) throws IOException {
      HttpConnection http = (HttpConnection)Connector.open(this.url);
      this.connection = http;
      http.setRequestMethod(HttpConnection.POST);
      http.setRequestProperty("Content-Type", "application/octet-stream");
      http.setRequestProperty("Content-Length", String.valueOf(frames.length));
      OutputStream out = http.openOutputStream();
      try {
         out.write(frames);
      } finally {
         out.close();
      }
      DataInputStream input = http.openDataInputStream();
      ServerConnection.getInstance().lastActivity = System.currentTimeMillis();

      try {
         while(true) {
            int length;
            try {
               length = input.readShort() & '\uffff';
            } catch (EOFException end) {
               break;
            }

            byte[] packet = new byte[length];
            input.readFully(packet);
            GameWorld.instance.receive(packet);
         }
      } finally {
         input.close();
         this.refresh();
      }

   }

   @Override
   public final void refresh() {
      try {
         if(this.connection != null) {
            this.connection.close();
            this.connection = null;
         }
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   @Override
   public final boolean isActive() {
      return this.running;
   }

   @Override
   public final void setActive(boolean running) {
      this.running = running;
   }

   static {
      Static.regClass(7);
      cinitclone();
   }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }
}
