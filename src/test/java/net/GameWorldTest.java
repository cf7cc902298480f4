package net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import data.SaveData;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import lib.EmulatorDevice;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;

/**
 * A frame handed to GameWorld.receive reaches the handler that owns its opcode, and GameWorld's
 * own reader stores the body.
 */
public class GameWorldTest {

    /**
     * GameConfig measures its font when it loads, which needs the emulator's device; the reader
     * closes the canvas's wait panel on every frame, so the canvas is built as the program does.
     */
    @Before
    public void setUp() {
        EmulatorDevice.install();
        if (GameCanvas.getInstance() == null) {
            new GameCanvas();
        }
        new GameWorld();
    }

    /** [s16 opcode][n u8] then n items as GameWorld.readItem reads them. */
    private static byte[] bagFrame(short opcode, int slot, String name, byte quality, short icon, short count)
            throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(opcode);
        out.writeByte(1);
        out.writeInt(slot);
        out.writeShort(501);
        out.writeUTF(name);
        out.writeByte(quality);
        out.writeShort(icon);
        out.writeShort(count);
        out.writeUTF("");
        out.writeShort(0);
        out.writeShort(0);
        out.writeByte(0);
        out.writeByte(0);
        // No binding (1), not bound; no holes, no kill counters; no equipment slot, level 1, price 10.
        out.writeByte(1);
        out.writeByte(0);
        out.writeByte(0);
        out.writeByte(0);
        out.writeByte(-1);
        out.writeShort(1);
        out.writeInt(10);
        return bytes.toByteArray();
    }

    @Test
    public void heroItemsFrameFillsTheBagThroughTheDispatcher() throws IOException {
        GameWorld.getInstance().receive(bagFrame((short) 10763, 7, "Kiếm", (byte) 2, (short) 33, (short) 4));

        SaveData item = (SaveData) GameWorld.getInstance().heroItems.get(new Integer(7));
        assertEquals("Kiếm", item.stringB);
        assertEquals(33, item.width);
        assertEquals(4, item.mapKey2);
        assertEquals(GameConfig.rarityColors[2], item.color);
    }

    @Test
    public void handlerOpcodeGoesToPacketHandler() throws IOException {
        GameWorld.getInstance().receive(bagFrame((short) 10763, 7, "Kiếm", (byte) 0, (short) 33, (short) 1));
        assertEquals(1, GameWorld.getInstance().heroItems.size());

        // 6661 belongs to PacketHandler, which has GameWorld empty the bag.
        GameWorld.getInstance().receive(new byte[] {(byte) (6661 >> 8), (byte) 6661});
        assertTrue(GameWorld.getInstance().heroItems.isEmpty());
    }

    @Test
    public void routingFindsEveryDispatcherOpcodeAndNoHandlerOne() {
        short[] dispatcher = {735, 1029, 7681, 10753, 10754, 10755, 24323};
        for (int i = 0; i < dispatcher.length; i++) {
            assertTrue(String.valueOf(dispatcher[i]), GameWorld.isDispatcherOpcode(dispatcher[i]));
        }
        short[] handler = {755, 3080, 6661, 7446, 15366, 24834, -1};
        for (int i = 0; i < handler.length; i++) {
            assertFalse(String.valueOf(handler[i]), GameWorld.isDispatcherOpcode(handler[i]));
        }
    }
}
