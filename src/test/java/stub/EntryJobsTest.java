package stub;

import static lib.Program.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static stub.OnTheMap.await;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

import data.DuelEntry;
import data.Hero;
import data.TileMap;
import game.ui2.AccountScreen;
import game.ui2.ComposeForm;
import game3.GameCanvas;
import game3.GameConfig;
import game3.ScreenManager;
import lib.Program;
import net.SocketReader;
import text.AccountStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Before the world, from the title screen of a new install: quick play, account security,
 * creating characters, choosing the server again and entering the world, each through the
 * screens and forms as a user steps through them.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EntryJobsTest {
    private static AccountScreen login;
    private static GameCanvas canvas;

    @BeforeClass
    public static void toTheTitle() throws Exception {
        GameServer server = new GameServer();
        server.start(0);
        System.setProperty("game.host", "http://127.0.0.1:" + server.httpPort() + "/");
        Program.start();
        canvas = GameCanvas.getInstance();
        login = (AccountScreen)canvas.layer1;
        await("press any key", () -> login.state == 1);
        Program.fire();
        await("the title menu", () -> login.state == 2);
    }

    /** Fills the open form's fields from the first and presses its OK. */
    private static void submit(String... values) throws Exception {
        await("the form", () -> ScreenManager.active);
        ComposeForm form = ComposeForm.getInstance();
        for (int i = 0; i < values.length; i++) {
            ((TextField)form.get(i)).setString(values[i]);
        }
        Field ok = ComposeForm.class.getDeclaredField("okCommand");
        ok.setAccessible(true);
        form.commandAction((Command)ok.get(form), form);
    }

    /** Submits the form, which stays open with the error. */
    private static void refused(String error, String... values) throws Exception {
        submit(values);
        assertTrue(ScreenManager.active);
        assertTrue(ComposeForm.getInstance().getTicker().getString().contains(error));
    }

    /** Submits the form (or presses the key) and returns the text of the message that answers. */
    private static String answer(int key, String... values) throws Exception {
        final String[] before = login.popup == null ? null : login.popup.lines;
        if (values.length > 0) {
            submit(values);
        } else {
            press(key);
        }
        await("the answer", () -> login.popup != null && login.popup.lines != before && !canvas.panelOpen);
        return String.join("", login.popup.lines);
    }

    @Test
    public void a_quickPlayWithNoSavedAccountGetsOneAndReachesTheServerList() throws Exception {
        assertNull(AccountStore.savedUsername);
        Program.fire();
        await("the new account", () -> canvas.layer7 != null);
        assertTrue(AccountStore.savedUsername.startsWith("khach"));
        // "Tiến vào" logs in with it.
        press(canvas.keySoftLeft);
        await("the server list", () -> login.state == 3);
    }

    @Test
    public void aa_aSavedLastServerThatTheListLacksStillListsTheServers() throws Exception {
        // The saved last server is 0, in range of the one server the stand-in lists (server 1).
        AccountStore.lastServerId = 0;
        AccountStore.save();
        try {
            press(canvas.keySoftRight);
            await("the title menu", () -> login.state == 2);
            // Quick play logs in again with the saved account.
            Program.fire();
            await("the server list", () -> login.state == 3);
            assertEquals(1, GameConfig.itemNames.length);
            assertEquals("Máy chủ 1", GameConfig.itemNames[0]);
        } finally {
            AccountStore.lastServerId = -1;
            AccountStore.save();
        }
    }

    @Test
    public void b_eachSecurityFormGetsItsAnswer() throws Exception {
        String account = AccountStore.savedUsername, password = AccountStore.savedPassword;
        press(canvas.keySoftRight);
        press(canvas.keyDown);
        press(canvas.keyRight);
        Program.fire();
        await("account security", () -> login.state == 5);

        // Bind a phone; the two numbers must match.
        Program.fire();
        refused("SĐT không giống nhau", account, password, "09123456789", "09123456780");
        assertEquals("Đã khóa SĐT 09123456789", answer(0, account, password, "09123456789", "09123456789"));

        // Recover the password: an unknown account, then this one. The first key after a form
        // wakes the canvas.
        press(canvas.keyDown);
        press(canvas.keyFire);
        Program.fire();
        assertEquals("Tài khoản không tồn tại", answer(0, "nobody1"));
        press(canvas.keyFire);
        Program.fire();
        assertTrue(answer(0, account).contains(password));

        // Change the password: a wrong old one is refused, the right one changes it.
        press(canvas.keyDown);
        press(canvas.keyFire);
        Program.fire();
        refused("Sai mật khẩu", account, "000000", "matkhau2", "matkhau2");
        submit(account, password, "matkhau2", "matkhau2");
        await("changed", () -> canvas.layer7 != null);
        assertEquals("matkhau2", AccountStore.savedPassword);
        press(canvas.keySoftLeft);
        press(canvas.keySoftLeft);
        await("the server list", () -> login.state == 3);
    }

    private static byte chosen(String name) throws Exception {
        Field field = AccountScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getByte(login);
    }

    /**
     * On an empty slot's creation screen: the name, the race one step on, then create. With a
     * second name, the first is refused as taken and the second created.
     */
    private static void create(String name, String second) throws Exception {
        Program.fire();
        await("the creation screen", () -> login.state == 11);
        Program.fire();
        submit(name);
        press(canvas.keyRight);
        byte race = chosen("raceIndex"), vocation = chosen("classIndex");
        press(canvas.keySoftLeft);
        if (second != null) {
            assertEquals("Tên này đã có người dùng", answer(canvas.keySoftLeft));
            press(canvas.keySoftLeft);
            submit(name = second);
            press(canvas.keySoftLeft);
        }
        final Integer slot = new Integer(login.savedSlot[0]);
        press(canvas.keySoftLeft);
        await("created", () -> login.characterSlots.get(slot) != null && login.state == 10);
        DuelEntry entry = (DuelEntry)login.characterSlots.get(slot);
        assertEquals(name, entry.nick);
        assertEquals(1, entry.level);
        assertEquals(race + 1, entry.armorType);
        assertEquals(vocation + 1, entry.dirCount);
    }

    @Test
    public void c_createsTwoCharactersOnTheCreationScreen() throws Exception {
        Program.fire();
        await("character select", () -> login.state == 10);
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream stderr = System.err;
        System.setErr(new PrintStream(err, true));
        try {
            create("Kiem1", null);
            press(canvas.keyRight);
            create("Kiem1", "Phap1");
        } finally {
            System.setErr(stderr);
        }
        // The creation screen painted every frame.
        assertFalse(err.toString(), err.toString().contains("Exception"));
    }

    @Test
    public void d_choosesTheServerTwiceAndEntersTheWorld() throws Exception {
        for (int i = 0; i < 2; i++) {
            press(canvas.keySoftRight);
            await("the server list", () -> login.state == 3);
            Program.fire();
            await("character select", () -> login.state == 10 && login.characterSlots != null
                    && login.characterSlots.size() == 2);
        }
        await("one socket reader", () -> Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof SocketReader && t.isAlive()).count() == 1);
        Program.fire();
        await("on the map", () -> Hero.instance != null && TileMap.instance != null && TileMap.instance.mapId == 1
                && canvas.layer6 == null);
        assertEquals("Kiem1", Hero.instance.nick);
    }
}
