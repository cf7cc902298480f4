package net;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.SocketConnection;

import javax.microedition.io.Connector;

import app.ui.Static;

/**
 * Channel over a socket. hide() connects and starts the writer and reader threads. refresh()
 * closes the streams.
 */
public final class SocketClient implements Channel {
   private String url;
   private volatile OutputStream out;
   private volatile DataInputStream input;
   public volatile boolean running;
   /**
    * Counts consecutive I/O failures in the worker threads; hide and each successful write set it
    * back to 0.
    */
   private byte retryCount;
   private SocketWriter writer;
   private SocketReader reader;
   private SocketConnection socket;
   private static SocketClient instance;

   public static SocketClient getInstance() {
      if(instance == null) {
         instance = new SocketClient();
      }

      return instance;
   }

   @Override
   public final void showMessage(String address) {
      if(address != null) {
         if(address.startsWith("socket://")) {
            this.url = address.substring(9, address.length());
         } else {
            this.url = address;
         }

         StringBuffer buffer = new StringBuffer("socket://");
         buffer.append(this.url);
         this.url = buffer.toString();
      }

   }

   public final void write(byte[] data) throws IOException {
      this.out.write(data);
      this.out.flush();
   }

   @Override
   public final void refresh() {
      try {
         // Both streams are closed only when both are set; the socket is closed separately, so it
         // is released even if stream setup failed.
         if(this.out != null && this.input != null) {
            this.out.close();
            this.input.close();
            this.out = null;
            this.input = null;
         }

         if(this.socket != null) {
            this.socket.close();
            this.socket = null;
         }

      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   @Override
   public final void hide() {
      try {
         ServerConnection.getInstance().startTime = System.currentTimeMillis();
         ServerConnection.getInstance().lastActivity = 0L;
         ServerConnection.getInstance().pendingRequest = true;
         // Opening errors are swallowed and the threads still start; if the streams are null,
         // their first stream access throws into the threads' own retry handling.
         SocketConnection socket = (SocketConnection)Connector.open(this.url);
         this.socket = socket;
         ServerConnection.getInstance().lastActivity = System.currentTimeMillis();
         this.out = socket.openOutputStream();
         this.input = socket.openDataInputStream();
      } catch (Exception e) {
         ;
      }

      this.writer = new SocketWriter(this);
      this.reader = new SocketReader(this);
      this.retryCount = 0;
      // The loops only run while running is true, so setActive(true) must come before hide, or
      // both threads exit at once.
      this.writer.start();
      this.reader.start();
   }

   /**
    * Closes this socket and waits for its writer and reader to end, but for the calling thread
    * (the reader that hands on a redirect ends once it returns, its running flag cleared).
    */
   final void end() throws InterruptedException {
      this.running = false;
      refresh();
      Thread[] threads = {this.writer, this.reader};
      // Skips the current thread, since joining itself would block for the full timeout; each
      // other thread gets up to one second.
      for(int i = 0; i < threads.length; i++) {
         if(threads[i] != null && threads[i] != Thread.currentThread()) {
            threads[i].join(1000L);
         }
      }
   }

   // Reads one packet prefixed by its unsigned 16-bit length
   public final byte[] readPacket() {
      int length = 0;
      byte[] packet = null;
      if(this.input == null) {
         return null;
      } else {
         try {
            // Masks to unsigned: bytes 0xFF 0xFE give 65534, not -2. If this read fails, length
            // stays 0 and an empty array is returned.
            length = this.input.readShort() & '\uffff';
         } catch (IOException e) {
            e.printStackTrace();
         }

         try {
            packet = new byte[length];
            this.input.readFully(packet);
         } catch (IOException e) {
            e.printStackTrace();
            packet = null;
         }

         return packet;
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

   static DataInputStream getInput(SocketClient client) {
      return client.input;
   }

   static byte setRetryCount(SocketClient client, byte retryCount) {
      client.retryCount = retryCount;
      return retryCount;
   }

   static byte getRetryCount(SocketClient client) {
      return client.retryCount;
   }

   static {
      Static.regClass(13);
      cinitclone();
   }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }

}
