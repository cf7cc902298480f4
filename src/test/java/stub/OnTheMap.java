package stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEInputMethod;

import data.DuelEntry;
import data.Hero;
import data.PlayerSettings;
import data.TileMap;
import game.ui2.AccountScreen;
import game.ui2.ComposeForm;
import game.ui2.DialogView;
import game.ui2.GameScreen;
import game3.ArrayUtil;
import game3.GameCanvas;
import game3.GameData;
import game3.ScreenManager;
import net.PacketSender;

import lib.Program;

/**
 * The program, started in MicroEmulator's headless device, taken onto the map of the server
 * stand-in: it registers and creates a character as its forms send them, logs in, picks the server
 * and the character on its screens and waits for the map. Once per JVM.
 */
public final class OnTheMap {
    public interface Condition {
        boolean holds();
    }

    private static GameServer server;

    private OnTheMap() {
    }

    /** Waits up to ten seconds for the condition, and fails with what when it does not hold. */
    public static void await(String what, Condition condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.holds(); i++) {
            Thread.sleep(50);
        }
        assertTrue(what, condition.holds());
    }

    /** Holds a direction key until the hero has left its tile. */
    public static void step(int key) throws InterruptedException {
        final int column = Hero.instance.tileX, row = Hero.instance.tileY;
        GameCanvas canvas = GameCanvas.getInstance();
        canvas.KeyPressed(key);
        try {
            await("a step", () -> Hero.instance.tileX != column || Hero.instance.tileY != row);
        } finally {
            canvas.KeyReleased(key);
        }
        Thread.sleep(300);
    }

    /** Walks the hero to the tile: the rows first, then the columns. */
    public static void walkTo(int column, int row) throws InterruptedException {
        GameCanvas canvas = GameCanvas.getInstance();
        while (Hero.instance.tileY != row) {
            step(Hero.instance.tileY < row ? canvas.keyDown : canvas.keyUp);
        }
        while (Hero.instance.tileX != column) {
            step(Hero.instance.tileX < column ? canvas.keyRight : canvas.keyLeft);
        }
    }

    /**
     * Fills the open form and presses its OK command. Into a newly opened form the first text is
     * typed where the focus is, as the device's input method takes a user's keys (a paste); a form
     * left open after a refusal is corrected in place, and the next fields are set.
     */
    public static void form(String... texts) throws Exception {
        await("form", () -> ComposeForm.getInstance().isShown());
        ComposeForm form = ComposeForm.getInstance();
        Thread.sleep(250);
        for (int i = 0, t = 0; i < form.size() && t < texts.length; i++) {
            if (!(form.get(i) instanceof TextField)) {
                continue;
            }
            TextField field = (TextField)form.get(i);
            if (t == 0 && field.size() == 0) {
                ((J2SEInputMethod)DeviceFactory.getDevice().getInputMethod()).clipboardPaste(texts[0]);
                assertEquals("typed into the first field", texts[0], field.getString());
            } else {
                field.setString(texts[t]);
            }
            t++;
        }
        Field ok = ComposeForm.class.getDeclaredField("okCommand");
        ok.setAccessible(true);
        form.commandAction((Command)ok.get(form), form);
    }

    /** The server sends Hero1 a frame, fields in order (Byte, Short, Integer or String), as ui push does. */
    static void push(GameServer server, int opcode, Object... fields) throws IOException {
        GameServer.Reply reply = new GameServer.Reply(opcode);
        for (Object field : fields) {
            if (field instanceof Byte) {
                reply.body.writeByte((Byte)field);
            } else if (field instanceof Short) {
                reply.body.writeShort((Short)field);
            } else if (field instanceof Integer) {
                reply.body.writeInt((Integer)field);
            } else {
                reply.body.writeUTF((String)field);
            }
        }
        server.find("Hero1").send(reply);
    }

    /** Whether the hero's bag holds an item of that name. */
    public static boolean bagHolds(String name) {
        return !carried(name).isEmpty();
    }

    /**
     * The items of that name in the hero's bags, as the stand-in keeps them: one that comes in is
     * listed when its bag opens (no frame tells the client at once).
     */
    public static List<Goods.Item> carried(String name) {
        List<Goods.Item> found = new ArrayList<Goods.Item>();
        synchronized (server) {
            for (Map<Integer, Goods.Item> bag : server.goods.kit(server.find("Hero1")).bags.values()) {
                for (Goods.Item item : bag.values()) {
                    if (item.name.equals(name)) {
                        found.add(item);
                    }
                }
            }
        }
        return found;
    }

    /** The lines the open dialog shows, or null. */
    public static String[] dialogLines() {
        try {
            Field lines = DialogView.class.getDeclaredField("lines");
            lines.setAccessible(true);
            return (String[])lines.get(DialogView.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the text moving across the top of the world holds this line (a notice, 23809). */
    public static boolean shown(String line) {
        try {
            Field field = GameCanvas.class.getDeclaredField("msgLines");
            field.setAccessible(true);
            String[] lines = (String[])field.get(GameCanvas.getInstance());
            return lines != null && java.util.Arrays.asList(lines).contains(line);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether a toast across the screen says this (spaces aside, as its lines are wrapped). */
    public static boolean toastShown(String text) {
        Vector toasts = GameCanvas.getInstance().toasts;
        for (int i = 0; toasts != null && i < toasts.size(); i++) {
            if (String.join("", ((ArrayUtil)toasts.elementAt(i)).lines).replace(" ", "").equals(text.replace(" ", ""))) {
                return true;
            }
        }
        return false;
    }

    /** `*` picks the elder, fire talks to him: his window. */
    public static void talkToTheElder() throws InterruptedException {
        for (int i = 0; i < 10 && GameData.getInstance().scheduleIndex != Quests.ELDER; i++) {
            Program.press('*');
        }
        Program.fire();
        await("the elder's window", () -> GameScreen.isPlayerState(1) && GameData.getInstance().bulletList != null);
    }

    /** `*` picks the Guide, fire opens his player menu. */
    public static void guidesMenu(GameServer server) throws InterruptedException {
        final int guide = server.guide.role.id;
        for (int i = 0; i < 10 && (GameData.getInstance().networkClient == null
                || GameData.getInstance().networkClient.roleId != guide); i++) {
            Program.press('*');
        }
        Program.fire();
        await("his player menu", () -> GameCanvas.getInstance().layer5 != null);
    }

    /** Leaves the team the hero is in, if any (a step before a job, not the job's own). */
    public static void leaveTeam() throws InterruptedException {
        if (GameData.getInstance().pendingTasks != null) {
            PacketSender.sendCode8();
            await("out of the team", () -> GameData.getInstance().pendingTasks == null);
        }
    }

    /** The hero's team member of that name, or null. */
    public static PlayerSettings member(String name) {
        Vector members = GameData.getInstance().pendingTasks;
        for (int i = 0; members != null && i < members.size(); i++) {
            if (((PlayerSettings)members.elementAt(i)).name.equals(name)) {
                return (PlayerSettings)members.elementAt(i);
            }
        }
        return null;
    }

    /** Closes every menu and pop-up layer over the map (screen codes above 2 but the world's 6). */
    public static void closeScreens() {
        byte[] open = ScreenManager.getInstance().layerOrder;
        for (int i = open.length - 1; i >= 0; i--) {
            if (open[i] > 2 && open[i] != 6) {
                ScreenManager.getInstance().removeLayer((int)open[i]);
            }
        }
    }

    /** The stand-in, with the program's hero "Hero1" (account alice1) on its map. */
    public static synchronized GameServer enter() throws Exception {
        if (server != null) {
            return server;
        }
        server = new GameServer();
        server.start(0);
        System.setProperty("game.host", "http://127.0.0.1:" + server.httpPort() + "/");
        Program.start();
        final AccountScreen login = (AccountScreen)GameCanvas.getInstance().layer1;

        // Registered as the register form sends it; "Tiến vào" on the pop-up that answers logs
        // the new account in.
        PacketSender.getInstance().sendTripleText("alice1", "secret1", "null");
        await("registered", () -> GameCanvas.getInstance().layer7 != null);
        Program.fire();
        await("server list", () -> login.state == 3);

        Program.fire();
        await("character select", () -> login.state == 10);

        PacketSender.sendBytesAndName("Hero1", (byte)0, (byte)0, (byte)0, (byte)0);
        await("character created", () -> login.characterSlots.get(new Integer(0)) != null);
        assertEquals("Hero1", ((DuelEntry)login.characterSlots.get(new Integer(0))).nick);

        Program.fire();
        await("on the map", () -> Hero.instance != null && TileMap.instance != null && TileMap.instance.mapId == 1);
        await("loading screen closed", () -> GameCanvas.getInstance().layer6 == null);
        return server;
    }
}
