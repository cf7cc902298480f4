package stub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static lib.Program.press;
import static stub.OnTheMap.await;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.microedition.lcdui.Image;

import data.Hero;
import data.Npc;
import data.UnitData;
import game.ui2.AccountScreen;
import game.ui2.GameScreen;
import game.ui2.MenuPanel;
import game.ui2.MenuScreen;
import game.ui2.TradeWindow;
import game3.GameCanvas;
import game3.GameData;

import lib.Program;

import org.junit.Test;

/**
 * Questions, messages, windows and lists a server sends on its own (an NPC's script, an event, a
 * dungeon's door): the stand-in's link sends the frame, as ../shared/ui push does, the real
 * screens show it and the user's keys send the answer, which the stand-in receives.
 */
public class ServerQuestionsJobsTest {
    /** The requests the stand-in received from the client, each [opcode s16][body], in order. */
    private static final List<byte[]> heard = Collections.synchronizedList(new ArrayList<byte[]>());
    private static GameServer server;

    /** The stand-in with the hero on its map, hearing every request it hands to its parts. */
    @SuppressWarnings("unchecked")
    private static GameServer standIn() throws Exception {
        if (server == null) {
            server = OnTheMap.enter();
            Field parts = GameServer.class.getDeclaredField("parts");
            parts.setAccessible(true);
            synchronized (server) {
                ((List<GameServer.Part>)parts.get(server)).add(0, (opcode, in, link, replies) -> {
                    ByteArrayOutputStream frame = new ByteArrayOutputStream();
                    new DataOutputStream(frame).writeShort(opcode);
                    byte[] body = new byte[in.available()];
                    in.readFully(body);
                    frame.write(body);
                    heard.add(frame.toByteArray());
                    return false;
                });
            }
        }
        heard.clear();
        return server;
    }

    /** The server sends Hero1 a frame of bytes, shorts, ints and texts, as ui push does. */
    private static void push(int opcode, Object... fields) throws Exception {
        OnTheMap.push(server, opcode, fields);
    }

    /** The body of the next request of that opcode the stand-in received. */
    private static DataInputStream sent(final int opcode) throws Exception {
        await("the client's " + opcode, () -> heard(opcode) != null);
        byte[] frame = heard(opcode);
        heard.remove(frame);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(frame));
        in.readShort();
        return in;
    }

    /** The first request of that opcode the stand-in received and no test took yet, or null. */
    private static byte[] heard(int opcode) {
        synchronized (heard) {
            for (byte[] frame : heard) {
                if (((frame[0] & 255) << 8 | frame[1] & 255) == opcode) {
                    return frame;
                }
            }
            return null;
        }
    }

    /** Waits for TradeWindow's pop-up of that action over the map; its text, its lines joined. */
    private static String popUp(final int action) throws Exception {
        await("pop-up " + action, () -> GameCanvas.getInstance().layer7 != null && TradeWindow.getInstance().action == action);
        Field popup = TradeWindow.class.getDeclaredField("popup");
        popup.setAccessible(true);
        return String.join("", ((MenuPanel)popup.get(TradeWindow.getInstance())).lines);
    }

    private static void closed() throws InterruptedException {
        await("the pop-up closed", () -> GameCanvas.getInstance().layer7 == null);
    }

    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 23829: a yes/no question; "Đồng ý" answers 23830 with its two ids and 1, "Quay lại" with 0. */
    @Test
    public void answersAQuestionWithItsIds() throws Exception {
        standIn();
        GameCanvas canvas = GameCanvas.getInstance();
        push(23829, 5, 6, "Đồng ý không?");
        assertEquals("Đồng ý không?", popUp(-21));
        press(canvas.keySoftLeft);
        DataInputStream answer = sent(23830);
        assertEquals(5, answer.readInt());
        assertEquals(6, answer.readInt());
        assertEquals(1, answer.readByte());
        closed();
        push(23829, 11, 12, "Lần hai?");
        assertEquals("Lần hai?", popUp(-21));
        press(canvas.keySoftRight);
        answer = sent(23830);
        assertEquals(11, answer.readInt());
        assertEquals(12, answer.readInt());
        assertEquals(0, answer.readByte());
        closed();
    }

    /** 23828: a message in the pop-up, closed by "Quay lại". */
    @Test
    public void showsAMessage() throws Exception {
        standIn();
        push(23828, "Bảo trì lúc 22h");
        assertEquals("Bảo trì lúc 22h", popUp(5));
        press(GameCanvas.getInstance().keySoftRight);
        closed();
    }

    /**
     * 10499: a dungeon's modes; "Đơn giản" answers 10498 with the three values and 1, "Khó khăn"
     * with 2. A later change of character and server login still carries the session.
     */
    @Test
    public void choosesADungeonsModeAndKeepsTheSession() throws Exception {
        standIn();
        GameCanvas canvas = GameCanvas.getInstance();
        push(10499, (short)7, (short)8, (short)9);
        assertEquals("Vui lòng chọn chế độ sao chép", popUp(-20));
        press(canvas.keySoftLeft);
        DataInputStream answer = sent(10498);
        assertArrayEquals(new int[]{7, 8, 9, 1}, new int[]{answer.readShort(), answer.readShort(), answer.readShort(), answer.readByte()});
        closed();
        push(10499, (short)3, (short)4, (short)5);
        popUp(-20);
        press(canvas.keySoftRight);
        answer = sent(10498);
        assertArrayEquals(new int[]{3, 4, 5, 2}, new int[]{answer.readShort(), answer.readShort(), answer.readShort(), answer.readByte()});
        closed();

        // Main menu, "Thoát", "Đổi nhân vật"; back to the server list, the server, the character.
        press(canvas.keySoftRight);
        press('0');
        press('1');
        await("character select", () -> canvas.layer1 instanceof AccountScreen && ((AccountScreen)canvas.layer1).state == 10);
        press(canvas.keySoftRight);
        await("server list", () -> ((AccountScreen)canvas.layer1).state == 3);
        Program.fire();
        await("the session taken", () -> ((AccountScreen)canvas.layer1).state == 10);
        final GameServer.Link before = server.find("Hero1");
        Program.fire();
        await("on the map again", () -> canvas.layer1 instanceof GameScreen && canvas.layer6 == null
                && server.find("Hero1") != before && server.find("Hero1") != null);
    }

    /** 7461: a teleport offer, to a named place (1) or to this map (0); "Đồng ý" sends both bytes back. */
    @Test
    public void takesATeleportOffer() throws Exception {
        standIn();
        GameCanvas canvas = GameCanvas.getInstance();
        push(7461, (byte)1, (byte)4);
        assertTrue(popUp(16).startsWith("Xác nhận dịch chuyền đến "));
        press(canvas.keySoftLeft);
        DataInputStream answer = sent(7461);
        assertEquals(1, answer.readByte());
        assertEquals(4, answer.readByte());
        closed();
        push(7461, (byte)0, (byte)6);
        assertEquals("Xác nhận dịch chuyển đến bản đồ này？", popUp(16));
        press(canvas.keySoftLeft);
        answer = sent(7461);
        assertEquals(0, answer.readByte());
        assertEquals(6, answer.readByte());
        closed();
    }

    /** 11572: a question whose answer 11526 carries its two ints and byte, then 1 (yes) or 0. */
    @Test
    public void answersAnEntranceQuestion() throws Exception {
        standIn();
        GameCanvas canvas = GameCanvas.getInstance();
        push(11572, 21, 22, (byte)3, "Vào ải không?");
        assertEquals("Vào ải không?", popUp(-8));
        press(canvas.keySoftLeft);
        DataInputStream answer = sent(11526);
        assertArrayEquals(new int[]{21, 22, 3, 1}, new int[]{answer.readInt(), answer.readInt(), answer.readByte(), answer.readByte()});
        closed();
        push(11572, 31, 32, (byte)4, "Lần nữa?");
        popUp(-8);
        press(canvas.keySoftRight);
        answer = sent(11526);
        assertArrayEquals(new int[]{31, 32, 4, 0}, new int[]{answer.readInt(), answer.readInt(), answer.readByte(), answer.readByte()});
        closed();
    }

    /** 11574: a question (and a text table of another length, left alone); 11529 [2, yes 1 / no 0]. */
    @Test
    public void answersAReturnQuestion() throws Exception {
        standIn();
        GameCanvas canvas = GameCanvas.getInstance();
        push(11574, (byte)1, "Về thành không?", 0);
        assertEquals("Về thành không?", popUp(-9));
        press(canvas.keySoftLeft);
        DataInputStream answer = sent(11529);
        assertEquals(2, answer.readByte());
        assertEquals(1, answer.readByte());
        closed();
        push(11574, (byte)2, "Lần nữa?", 0);
        popUp(-9);
        press(canvas.keySoftRight);
        answer = sent(11529);
        assertEquals(2, answer.readByte());
        assertEquals(0, answer.readByte());
        closed();
    }

    /**
     * 6662 [window, 1, id] over the steward's "Hỏi đường" list (window 113): the row of that id
     * leaves the list shown; one for another window (12) leaves it as it is.
     */
    @Test
    public void takesAnEntryOffTheOpenNpcWindow() throws Exception {
        standIn();
        OnTheMap.closeScreens();
        final int column = Hero.instance.tileX, row = Hero.instance.tileY;
        NpcWindowsJobsTest.choose("Hỏi đường");
        await("the list", () -> GameScreen.isPlayerState(-113) && MenuScreen.getInstance().items != null
                && MenuScreen.getInstance().items.size() == 2);
        push(6662, (byte)12, (byte)1, 1);
        push(6662, (byte)113, (byte)1, 1);
        await("the steward's row gone", () -> MenuScreen.getInstance().items.size() == 1 && GameData.getInstance().actorList.size() == 2);
        assertEquals("Trưởng làng", ((UnitData)MenuScreen.getInstance().items.elementAt(0)).name);
        OnTheMap.closeScreens();
        OnTheMap.walkTo(column, row);
    }

    /**
     * 6658 over the elder's window: a window listing items, whose choice 11521 names the NPC, the
     * window's id (flag), the count of a window over another and the item's row.
     */
    @Test
    public void listsTheItemsOfAServersWindow() throws Exception {
        standIn();
        GameCanvas canvas = GameCanvas.getInstance();
        OnTheMap.talkToTheElder();
        push(6658, (byte)11, (byte)2, "Con chọn món nào?", (byte)2, 7, "Bình máu", 8, "Bao lì xì");
        await("the window's items", () -> GameData.getInstance().bulletList.size() == 2 && GameData.getInstance().isNight
                && Arrays.equals(new String[]{"Bình máu", "Bao lì xì"}, (String[])field(MenuScreen.getInstance(), "itemNames")));
        heard.clear();
        press(canvas.keyDown);
        Program.fire();
        DataInputStream answer = sent(11521);
        assertArrayEquals(new int[]{Quests.ELDER, 2, 2, 1}, new int[]{answer.readInt(), answer.readByte(), answer.readInt(), answer.readByte()});
        press(canvas.keySoftRight);
        press(canvas.keySoftRight);
        await("back on the map", () -> canvas.layer3 == null);
        press(canvas.keySoftRight);
    }

    /** Whether the world, painted, shows a bubble of one line over the NPC (its frame's lower edge). */
    static boolean bubbleDrawn(Npc npc) {
        Image screen = Image.createImage(240, 320);
        GameScreen.getInstance().paint(screen.getGraphics());
        int[] pixel = new int[1];
        screen.getRGB(pixel, 0, 1, npc.pixelX - GameData.getInstance().screenX,
                npc.pixelY + npc.barOffsetY - GameData.getInstance().screenY - 4, 1, 1);
        return (pixel[0] & 0xffffff) == 7816243;
    }

    /** 16657: the elder's speech bubble with its text, as Npc.renderAux draws it, and gone again. */
    @Test
    public void showsAnNpcsBubble() throws Exception {
        standIn();
        Npc elder = GameScreen.findItemById(Quests.ELDER);
        push(16657, (byte)1, Quests.ELDER, "Chào con!");
        await("the bubble", () -> elder.infoState == 1);
        assertEquals("Chào con!", String.join("", elder.description));
        assertTrue("the bubble drawn over him", bubbleDrawn(elder));
        push(16657, (byte)0, Quests.ELDER);
        // The reader clears the state, then the text.
        await("the bubble gone", () -> elder.infoState == 0 && elder.description == null);
        assertFalse("the bubble gone from the screen", bubbleDrawn(elder));
    }

    /**
     * 23809 kind 3 with 3858's instructions: agreed, the acknowledgement 3844 carries the
     * question's id, the mode and the text; a refused one 3847 its id. Instructions with nothing
     * agreed send nothing.
     */
    @Test
    public void acknowledgesPaymentInstructions() throws Exception {
        standIn();
        GameCanvas canvas = GameCanvas.getInstance();
        push(3858, (byte)2, "v2", (byte)4, "Chuyển khoản");
        push(23809, (byte)3, "Nạp thẻ theo hướng dẫn?", (byte)0, (byte)3, 77, (short)0);
        assertEquals("Nạp thẻ theo hướng dẫn?", popUp(102));
        assertNull("nothing acknowledged yet", heard(3844));
        press(canvas.keySoftLeft);
        DataInputStream ack = sent(3844);
        assertEquals(77, ack.readInt());
        assertEquals(2, ack.readByte());
        assertEquals("Chuyển khoản", ack.readUTF());
        closed();
        push(23809, (byte)3, "Lần nữa?", (byte)0, (byte)3, 78, (short)0);
        popUp(102);
        press(canvas.keySoftLeft);
        push(3858, (byte)1, "8x98", "NAP", "Hero1", "Gửi tin NAP đến 8x98", (byte)1);
        ack = sent(3844);
        assertEquals(78, ack.readInt());
        assertEquals(1, ack.readByte());
        assertEquals("Gửi tin NAP đến 8x98", ack.readUTF());
        push(23809, (byte)3, "Huỷ giao dịch?", (byte)0, (byte)2, 79, (short)0);
        popUp(102);
        press(canvas.keySoftRight);
        assertEquals(79, sent(3847).readInt());
        closed();
    }
}
