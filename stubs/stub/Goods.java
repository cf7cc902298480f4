/*
 * Part of the plain stand-in for the game's servers (see GameServer): the requests of equipment, the bags, gems, using items, NPC shops, the stall and the mall.
 */
package stub;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;

final class Goods implements GameServer.Part {
    private final GameServer server;

    Goods(GameServer server) {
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
