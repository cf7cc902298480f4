package stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stub.OnTheMap.await;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import data.Actor;
import data.Hero;
import data.Monster;
import game.ui2.GameScreen;
import game.ui2.MenuScreen;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;
import lib.Program;

import org.junit.After;
import org.junit.Test;

/**
 * The map's view: what stands in the world is drawn where it stands, and a signpost the server
 * puts on the map is read by `*` and fire.
 */
public class MapViewJobsTest {

    @After
    public void closeScreens() {
        OnTheMap.closeScreens();
    }

    /** The world as the screen paints it, in pixels (the blank art leaves the ground white). */
    private static int[] paintTheWorld() {
        Image screen = Image.createImage(240, 320);
        GameScreen.getInstance().paint(screen.getGraphics());
        int[] pixels = new int[240 * 320];
        screen.getRGB(pixels, 0, 240, 0, 0, 240, 320);
        return pixels;
    }

    /** Whether anything is drawn in the line of text over the actor's head (its label). */
    private static boolean labelDrawn(int[] pixels, Actor actor, int above) {
        int x = actor.pixelX - GameData.getInstance().screenX;
        int bottom = actor.pixelY + actor.barOffsetY - GameData.getInstance().screenY - above;
        for (int y = Math.max(0, bottom - GameConfig.fontSize); y < bottom; y++) {
            for (int dx = -6; dx <= 6; dx++) {
                if ((pixels[y * 240 + x + dx] & 0xffffff) != 0xffffff) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A step by keys, then the hero's name, the elder's title and each wolf's name are drawn over them. */
    @Test
    public void drawsWhatStandsInTheWorldWhereItStands() throws Exception {
        OnTheMap.enter();
        OnTheMap.step(GameCanvas.getInstance().keyDown);
        int[] pixels = paintTheWorld();
        assertTrue("the hero's name", labelDrawn(pixels, Hero.instance, 8));
        assertTrue("the elder's title", labelDrawn(pixels, GameScreen.findItemById(Quests.ELDER), 0));
        for (Object wolf : GameData.getInstance().dialogCache.values()) {
            assertTrue("the wolf's name", labelDrawn(pixels, (Monster)wolf, 0));
        }
    }

    /** `*` until the sign is picked, then fire. */
    private static void read(int sign) throws InterruptedException {
        for (int i = 0; i < 10 && GameData.getInstance().scheduleIndex != sign; i++) {
            Program.press('*');
        }
        Program.fire();
    }

    /** The text the NPC dialog shows, joined. */
    private static String dialogText() {
        try {
            Field lines = MenuScreen.class.getDeclaredField("detailLines");
            lines.setAccessible(true);
            String[] text = (String[])lines.get(MenuScreen.getInstance());
            return text == null ? null : String.join(" ", text);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 10765 puts two signposts on the map; `*` picks the one beside the hero and fire shows its
     * text under "Biển Báo"; the one out of reach is walked to first, then read.
     */
    @Test
    public void readsASignpostByStarAndFire() throws Exception {
        GameServer server = OnTheMap.enter();
        OnTheMap.walkTo(5, 5);
        GameServer.Reply signs = new GameServer.Reply(10765);
        signs.body.writeByte(2);
        for (int look = 900; look <= 901; look++) {
            signs.body.writeShort(look);
            signs.body.writeShort(look);
            signs.body.writeByte(1);
            signs.body.writeShort(32);
            signs.body.writeByte(1);
        }
        signs.body.writeByte(2);
        signs.body.writeInt(900);
        signs.body.writeByte(8);
        signs.body.writeByte(3);
        signs.body.writeUTF("Làng Khởi Đầu");
        signs.body.writeInt(901);
        signs.body.writeByte(10);
        signs.body.writeByte(9);
        signs.body.writeUTF("Rừng sói: cẩn thận");
        signs.body.write(new byte[3]);
        server.find("Hero1").send(signs);
        await("the signs", () -> GameScreen.findItemById(901) != null);

        read(900);
        await("the sign's text", () -> "Làng Khởi Đầu".equals(dialogText()));
        assertEquals("Biển Báo", MenuScreen.getInstance().title2);
        Program.press(GameCanvas.getInstance().keySoftRight);

        read(901);
        await("its text, once walked to", () -> "Rừng sói: cẩn thận".equals(dialogText()));
        assertTrue("beside it", Math.pow(Hero.instance.tileX - 10, 2) + Math.pow(Hero.instance.tileY - 9, 2) <= 16);
    }
}
