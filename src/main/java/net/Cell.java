package net;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

import app.ui.Static;

/**
 * Packet codec between ServerConnection and the channels. write takes a packet built by
 * ServerConnection.beginPacket ([00 00][s16 opcode][body]), fills the leading short with the
 * length of opcode and body, and queues it. read hands the writer everything queued so far as
 * one run of [u16 length][s16 opcode][body] frames, the layout SocketClient.readPacket reads back.
 */
public final class Cell {
   // Set from the 735, 751 and 10753 replies.
   public static int SpeedTable;
   private static Vector queue;

   /**
    * Drops the packets not yet read. ServerConnection.connect calls it before it opens a channel,
    * so nothing built for the old channel goes out on the new one.
    */
   public static void reset() {
      synchronized(queue) {
         queue.removeAllElements();
      }
   }

   public static void write(byte[] packet) {
      int length = packet.length - 2;
      packet[0] = (byte)(length >> 8);
      packet[1] = (byte)length;
      synchronized(queue) {
         queue.addElement(packet);
      }
   }

   /**
    * Returns the queued frames in the order written, an empty array when none is queued. The
    * frames are the same for every channel type.
    */
   public static byte[] read(byte type) {
      ByteArrayOutputStream frames = new ByteArrayOutputStream();
      synchronized(queue) {
         for(int i = 0; i < queue.size(); ++i) {
            byte[] packet = (byte[])queue.elementAt(i);
            frames.write(packet, 0, packet.length);
         }

         queue.removeAllElements();
      }

      return frames.toByteArray();
   }

   static {
      Static.regClass(8);
      cinitclone();
   }

    public static void cinitclone() {
        SpeedTable = 0;
        queue = new Vector();
    }

    public static void clears() {
        SpeedTable = 0;
        queue = null;
    }
}
