/*
 * Writer thread for a SocketClient: every 70 ms while running, it advances a tick counter, sends a
 * keep-alive signal when the counter reaches the timeout while reconnecting is set, and writes
 * ServerConnection's pending response when awaitingReply or busy is set. Failures follow the same
 * retry rules as SocketReader.
 */
package net;

public final class SocketWriter extends Thread {
   private final SocketClient connection;

   SocketWriter(SocketClient connection) {
      this.connection = connection;
   }

   @Override
   public final synchronized void run() {
      try {
                while(this.connection.running) {
                    try {
                        ServerConnection server = ServerConnection.getInstance();
                        // packetCount grows by the 70 ms sleep on each pass, so it approximates
                        // milliseconds since the last signal; e.g. a timeoutMillis of 7000 can
                        // fire after 100 passes.
                        server.packetCount = (short)(server.packetCount + 70);
                        if(!ServerConnection.getInstance().awaitingReply && !ServerConnection.getInstance().busy) {
                            if(ServerConnection.getInstance().packetCount >= ServerConnection.getInstance().timeoutMillis && ServerConnection.getInstance().reconnecting) {
                                ServerConnection.getInstance();
                                PacketSender.sendSignal();
                                ServerConnection.getInstance().packetCount = 0;
                            }
                        } else {
                            // Both flags are cleared before writing, so a failed write is only
                            // resent if the catch block sets busy again.
                            ServerConnection.getInstance().awaitingReply = false;
                            ServerConnection.getInstance().busy = false;
                            // A nonzero retryCount means the last write failed, so the response
                            // built then is written again instead of read anew.
                            if(SocketClient.getRetryCount(this.connection) == 0) {
                                ServerConnection.getInstance().readResponse();
                            }

                            this.connection.write(ServerConnection.getInstance().responseData);
                            ServerConnection.getInstance().clearResponse();
                            // A successful write resets the failure count, so the next request is
                            // built fresh.
                            SocketClient.setRetryCount(this.connection, (byte)0);
                        }

                        ServerConnection.getInstance();
                        Thread.sleep(70L);
                    } catch (Exception e) {
                        ServerConnection.getInstance().channel.refresh();
                        ServerConnection.getInstance().awaitingReply = false;
                        if(ServerConnection.getInstance().ready) {
                            if(ServerConnection.getInstance().pending) {
                                ServerConnection.getInstance().processPending();
                            } else {
                                ServerConnection.getInstance().onConnectionLost(SocketClient.getInstance());
                            }
                        } else {
                            SocketClient client = this.connection;
                            SocketClient.setRetryCount(client, (byte)(SocketClient.getRetryCount(client) + 1));
                            if(SocketClient.getRetryCount(this.connection) < 2) {
                                ServerConnection.getInstance().busy = true;
                            } else {
                                ServerConnection.getInstance().onConnectionLost(SocketClient.getInstance());
                            }
                        }

                        e.printStackTrace();
                    }
                }

      } catch (Exception e) {
         // Reached only when the inner handler throws; clearing running also stops SocketReader.
         e.printStackTrace();
         this.connection.running = false;
      }

   }
}
