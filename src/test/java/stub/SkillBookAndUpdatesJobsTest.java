package stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static lib.Program.press;
import static stub.OnTheMap.await;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;

import data.Hero;
import data.PlayerSettings;
import data.SaveData;
import game.ui2.ComposeForm;
import game.ui2.DialogView;
import game.ui2.GameScreen;
import game.ui2.MenuScreen;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import lib.Program;
import text.TextSegment;

/**
 * The skills panel's Thiên Thư tab, by keys against the stand-in, and what the server sends on its
 * own (the stand-in's link sends the frame) seen where the user's keys reach it: the guild name,
 * a contact added, an inspected player's items, the cycle quests' count, an item's seal and a
 * downloaded icon.
 */
public class SkillBookAndUpdatesJobsTest {
    /** The menus closed, and a target picked on the map let go (the right soft key). */
    @After
    public void closeScreens() throws InterruptedException {
        OnTheMap.closeScreens();
        Thread.sleep(250);
        if (GameData.getInstance().scheduleIndex >= 0) {
            press(canvas().keySoftRight);
            await("no target", () -> GameData.getInstance().scheduleIndex < 0);
        }
    }

    private static GameCanvas canvas() {
        return GameCanvas.getInstance();
    }

    /** The frame, its body written by fill, sent to the hero as the server does on its own. */
    private static void send(int opcode, Body fill) throws Exception {
        GameServer.Reply reply = new GameServer.Reply(opcode);
        fill.write(reply.body);
        OnTheMap.enter().find("Hero1").send(reply);
    }

    private interface Body {
        void write(DataOutputStream out) throws IOException;
    }

    /** A private field of the screen, as it draws it. */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The rows of the device's screen from top, once two paints in a row agree. */
    private static int[] shown(int top, int height) throws InterruptedException {
        Image display = ((J2SEDeviceDisplay)DeviceFactory.getDevice().getDeviceDisplay()).getDisplayImage();
        int[] last = null;
        for (int i = 0; i < 20; i++) {
            int[] rows = new int[240 * height];
            display.getRGB(rows, 0, 240, 0, top, 240, height);
            if (Arrays.equals(rows, last)) {
                break;
            }
            last = rows;
            Thread.sleep(100);
        }
        return last;
    }

    /** The Thiên Thư slot of the tab's row. */
    private static SaveData slot(int row) {
        return (SaveData)GameData.getInstance().scheduleList.elementAt(row);
    }

    /** Fire on the row opens its options; the digit picks one. */
    private static void option(char digit) throws InterruptedException {
        Program.fire();
        await("options", () -> canvas().layer5 != null);
        press(digit);
    }

    @Test
    public void aBookIsInlaidFromTheThienThuTabAndItsIconComes() throws Exception {
        OnTheMap.enter();
        // Left soft key, "3 Kỹ năng"; Right twice, "Thiên Thư": three empty slots.
        press(canvas().keySoftLeft);
        press('3');
        await("skills", () -> GameScreen.isPlayerState(61));
        press(canvas().keyRight);
        press(canvas().keyRight);
        await("the slots", () -> MenuScreen.getInstance().phase == 2 && GameData.getInstance().scheduleList.size() == 3);
        assertEquals(0, slot(0).seed);
        // "1 Khảm đá" on the first: the books in the bag in the pop-up's grid; fire inlays the first.
        option('1');
        await("the books", () -> MenuScreen.getInstance().popup != null && GameData.getInstance().eventTable != null
                && !GameData.getInstance().eventTable.isEmpty());
        Program.fire();
        await("inlaid", () -> slot(0).seed == Quests.BOOK);
        await("the tab again", () -> GameScreen.isPlayerState(61) && MenuScreen.getInstance().phase == 2);
        assertEquals(2, MenuScreen.getInstance().cursor.selected);
        assertEquals("Thiên Thư Hỏa", slot(0).recipeResult);
        assertEquals(0, slot(1).seed);

        // On the second, no book is left: an empty list, and no pop-up.
        press(canvas().keyDown);
        option('1');
        await("no books", () -> GameData.getInstance().eventTable != null && GameData.getInstance().eventTable.isEmpty());
        assertNull(MenuScreen.getInstance().popup);

        // The server sends the book's icon (23831): the first slot draws it.
        final int top = MenuScreen.getInstance().cursor.bounds[1] + 25;
        final int[] before = shown(top, 25);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        BufferedImage red = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                red.setRGB(x, y, 0xFF0000);
            }
        }
        ImageIO.write(red, "png", png);
        send(23831, out -> {
            out.writeUTF("/prop/" + Quests.BOOK + ".png");
            out.writeShort(png.size());
            out.write(png.toByteArray());
        });
        await("its icon", () -> {
            try {
                return !Arrays.equals(before, shown(top, 25));
            } catch (InterruptedException e) {
                return false;
            }
        });
    }

    @Test
    public void theGuildNameSentGivesTheChatFormItsChannel() throws Exception {
        OnTheMap.enter();
        send(23318, out -> {
            out.writeInt(Hero.instance.roleId);
            out.writeUTF("Rồng Xanh");
        });
        await("the guild name", () -> "Rồng Xanh".equals(Hero.instance.guild));
        // Left soft key, "5 Chat": the form's channels end with the guild's.
        press(canvas().keySoftLeft);
        press('5');
        await("the chat form", () -> ComposeForm.getInstance().isShown());
        ComposeForm form = ComposeForm.getInstance();
        ChoiceGroup channels = null;
        for (int i = 0; i < form.size(); i++) {
            channels = form.get(i) instanceof ChoiceGroup ? (ChoiceGroup)form.get(i) : channels;
        }
        assertEquals("Bang-Chỉ có người chung bang thấy", channels.getString(channels.size() - 1));
        form.commandAction((Command)field(form, "backCommand"), form);
    }

    @Test
    public void contactsAddedAreListed() throws Exception {
        OnTheMap.enter();
        // Left soft key, "6 Bạn": the friends, none yet.
        press(canvas().keySoftLeft);
        press('6');
        await("friends", () -> {
            try {
                return GameScreen.isPlayerState(-31) && (Boolean)field(MenuScreen.getInstance(), "hasData");
            } catch (ReflectiveOperationException e) {
                return false;
            }
        });
        send(24323, out -> {
            out.writeByte(1);
            out.writeInt(555);
            out.writeUTF("Bạn Mới");
            out.writeByte(1);
            out.writeShort(7);
            out.writeByte(1);
        });
        send(24323, out -> {
            out.writeByte(1);
            out.writeInt(556);
            out.writeUTF("Bạn Hai");
            out.writeByte(0);
            out.writeShort(9);
            out.writeByte(0);
        });
        // Both drawn, the last one first (online ones go to the top).
        await("both listed", () -> MenuScreen.getInstance().itemCount3 == 2);
        assertEquals("Bạn Hai", ((PlayerSettings)GameData.getInstance().actorList.elementAt(0)).name);
        assertEquals("Bạn Mới", ((PlayerSettings)GameData.getInstance().actorList.elementAt(1)).name);
    }

    @Test
    public void anInspectedPlayersItemsShowTheirAttributes() throws Exception {
        GameServer server = OnTheMap.enter();
        // "2 Kiểm tra" in the Guide's menu: his details; his team invite is declined.
        OnTheMap.guidesMenu(server);
        press('2');
        await("his details", () -> GameScreen.isPlayerState(-6));
        await("his invite", () -> canvas().layer7 != null);
        press(canvas().keySoftRight);
        // What he wears (7442): the stand-in's sword and coat, by their places.
        await("his items", () -> GameData.getInstance().monsterStats != null
                && GameData.getInstance().monsterStats.size() == 2);
        assertEquals("Kiếm gỗ", ((SaveData)GameData.getInstance().monsterStats.get(new Integer(Goods.WEAPON))).stringB);
        assertEquals("Áo vải", ((SaveData)GameData.getInstance().monsterStats.get(new Integer(Goods.BODY))).stringB);
        // Right three times (0, 8, 9, 4) to the sword; fire, "1 Xem thuộc tính": its text.
        for (int i = 0; i < 3; i++) {
            press(canvas().keyRight);
        }
        option('1');
        await("the sword", () -> DialogView.getInstance() != null);
        assertEquals("Kiếm luyện tập", String.join("", OnTheMap.dialogLines()));
        press(canvas().keySoftRight);
        await("closed", () -> DialogView.getInstance() == null);
    }

    @Test
    public void theCycleQuestsCountShowsUnderTheQuests() throws Exception {
        OnTheMap.enter();
        send(3859, out -> {
            out.writeInt(3);
            out.writeInt(10);
        });
        // Right soft key, "7 Nhiệm vụ": "N.V tuần hoàn" at the bottom follows the next count.
        press(canvas().keySoftRight);
        press('7');
        await("quests", () -> GameScreen.isPlayerState(63));
        final int top = GameConfig.screenHeight - GameConfig.fontSize - 4;
        final int[] three = shown(top, GameConfig.fontSize);
        send(3859, out -> {
            out.writeInt(4);
            out.writeInt(10);
        });
        await("the new count", () -> {
            try {
                return !Arrays.equals(three, shown(top, GameConfig.fontSize));
            } catch (InterruptedException e) {
                return false;
            }
        });
    }

    @Test
    public void aSealedItemsDetailsSayItIsSealed() throws Exception {
        OnTheMap.enter();
        // "0": the chat history, where an item's details (7462) come up.
        press('0');
        await("history", () -> GameScreen.isPlayerState(42));
        send(7462, out -> {
            out.writeUTF("Kiếm cổ");
            out.writeByte(1);
            for (int stat : new int[] {5, 10, 2, 0, 0}) {
                out.writeShort(stat);
            }
            out.writeByte(1); // binds on nothing
            out.writeByte(1); // sealed
            out.writeShort(80);
            out.writeInt(100);
        });
        await("the details", () -> DialogView.getInstance() != null && GameScreen.getInstance().groups != null);
        boolean sealed = false;
        for (java.util.Vector group : GameScreen.getInstance().groups) {
            for (int i = 0; group != null && i < group.size(); i++) {
                sealed |= String.valueOf(((TextSegment)group.elementAt(i)).text).startsWith("Đã phong ấn");
            }
        }
        assertTrue("the seal line", sealed);
        // The right soft key closes the details.
        press(canvas().keySoftRight);
        await("closed", () -> DialogView.getInstance() == null);
    }
}
