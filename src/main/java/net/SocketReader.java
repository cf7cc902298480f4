/*
 * Reader thread for a SocketClient: every 70 ms while running, it checks for buffered input, reads
 * one length-prefixed packet and hands it to GameWorld. A null packet or an exception is treated
 * as a connection problem, and the outcome depends on ServerConnection's ready, pending and retry
 * state, which it shares with SocketWriter.
 */
package net;

import game.ui2.AccountScreen;
import game.ui2.TradeWindow;
import game3.GameCanvas;
import game3.GameConfig;
import game3.ScreenManager;

public final class SocketReader extends Thread {
   private final SocketClient connection;

   SocketReader(SocketClient connection) {
      this.connection = connection;
   }

   @Override
   public final void run() {
      try {
                // running is read on each pass, so end() or setActive(false) stops the loop within
                // one 70 ms sleep.
                while(this.connection.running) {
                    try {
                        if(SocketClient.getInput(this.connection).available() > 0) {
                            byte[] packet;
                            if((packet = this.connection.readPacket()) != null) {
                                GameWorld.instance.receive(packet);
                            } else if(ServerConnection.getInstance().ready) {
                                ServerConnection.getInstance().onConnectionLost(SocketClient.getInstance());
                            } else {
                                // Before ready, messageType counts null packets; with sideByte 1
                                // the eleventh one drops the connection, otherwise the first one
                                // shows a disconnect message on state 7 (1002 if the account
                                // screen is busy, else 1001).
                                ServerConnection.getInstance().messageType++;
                                if(GameConfig.sideByte == 1) {
                                    if(ServerConnection.getInstance().messageType > 10) {
                                        ServerConnection.getInstance().onConnectionLost(SocketClient.getInstance());
                                    }
                                } else {
                                    ServerConnection.getInstance().awaitingReply = false;
                                    ServerConnection.getInstance().reconnecting = false;
                                    GameCanvas.getInstance().setPanelOpen(false);
                                    if(!AccountScreen.getInstance().busy) {
                                        ScreenManager.getInstance().setState((byte)7);
                                        TradeWindow.getInstance().showMessage((byte)7, "Ngắt kết nối với máy chủ(1001)", (byte)2);
                                    } else {
                                        ScreenManager.getInstance().setState((byte)7);
                                        TradeWindow.getInstance().showMessage((byte)7, "gắt kết nối với máy chủ(1002)", (byte)2);
                                    }
                                }
                            }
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
                            // The first failure before ready sets busy, which makes SocketWriter
                            // resend its stored response rather than build a new one, since
                            // retryCount is then nonzero; a second failure without a successful
                            // write between drops the connection.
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
         e.printStackTrace();
         this.connection.running = false;
      }

   }
}
