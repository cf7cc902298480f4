/*
 * Part of the plain stand-in for the game's servers (see GameServer): the requests of skills, talking to NPCs and their script windows, and quests.
 */
package stub;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;

final class Quests implements GameServer.Part {
    private final GameServer server;

    Quests(GameServer server) {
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
