package stub;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import data.Actor;
import data.Hero;
import data.Monster;
import game.ui2.GameScreen;
import game3.GameCanvas;
import game3.GameConfig;
import game3.GameData;

import org.junit.After;
import org.junit.Test;

/**
 * The map's view: what stands in the world is drawn where it stands.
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
}
