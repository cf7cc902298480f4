/*
 * Part of the plain stand-in for the game's servers (see GameServer): the requests of trade, the team, guild, master, marriage, mail, duel and inspecting players.
 */
package stub;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;

final class Social implements GameServer.Part {
    private final GameServer server;

    Social(GameServer server) {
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
