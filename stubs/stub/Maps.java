/*
 * Part of the plain stand-in for the game's servers (see GameServer): the requests of the map and world-map requests, death and revival, support and leaving the game.
 */
package stub;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;

final class Maps implements GameServer.Part {
    private final GameServer server;

    Maps(GameServer server) {
        this.server = server;
    }

    @Override
    public boolean handle(int opcode, DataInputStream in, GameServer.Link link, List<GameServer.Reply> replies)
            throws IOException {
        switch (opcode) {
            default:
                return false;
        }
    }
}
