package text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

import data.SlotCache;

/**
 * Resources are read from the downloads of reply 23831 or the shipped files; a load that finds
 * nothing waits, with its bank, for the download that fills it.
 */
public class ResourceLoaderTest {

    @Before
    public void setUp() {
        Emulator.start();
        SlotCache.cinitclone();
        ResourceLoader.cinitclone();
    }

    /** What the loading screen and the login screen's soft keys load first. */
    @Test
    public void shippedSpriteAndImageLoad() {
        Sprite spinner = ResourceLoader.loadSprite(2, ResourceLoader.resolve("loading1", "loading1"), "loading1", "loading1", "ui");
        assertNotNull(spinner.getData());
        assertNotNull(spinner.getImage());
        assertNull(ResourceLoader.lookupInfo("/ui/loading1.anu"));
        // Soft key tiles are 54 x 24, one row per key value 0 to 3.
        javax.microedition.lcdui.Image softkeys = ResourceLoader.loadImage("softkey", "loading");
        assertEquals(54, softkeys.getWidth());
        assertEquals(96, softkeys.getHeight());
    }

    @Test
    public void missingResourceGivesNothingAndWaitsForItsDownload() {
        assertFalse(ResourceLoader.hasResource("/npc/9.anu"));
        assertNull(ResourceLoader.readResource("/npc/9.anu"));
        assertNull(ResourceLoader.loadImage("9", "npc"));

        Sprite sprite = ResourceLoader.loadSprite(3, ResourceLoader.makeKey("1", "9"), "9", "9", "npc");
        assertNull(sprite.getData());
        assertNull(sprite.getImage());
        assertArrayEquals(new int[]{3, 2}, ResourceLoader.lookupInfo("/npc/9.anu"));
        assertArrayEquals(new int[]{3, 1}, ResourceLoader.lookupInfo("/npc/9.png"));
    }

    /** The steps of reply 23831, in the handler's order. */
    @Test
    public void downloadFillsTheWaitingBankAndSurvivesARestart() {
        String path = "/npc/9.anu";
        ResourceLoader.loadSprite(3, "npc9", "9", "9", "npc");
        byte[] content = ResourceLoader.readResource("/ui/tab.anu");
        assertEquals("npc", ResourceLoader.typeOf(path));
        assertEquals("", ResourceLoader.typeOf("/9.png"));

        ResourceLoader.save(path, content);
        ResourceLoader.register(path);
        int[] info = ResourceLoader.lookupInfo(path);
        ResourceLoader.applyAnimation(info[0], path);
        ResourceLoader.finish(path, info);

        assertNotNull(SlotCache.getInstance().get2(3, path));
        assertNull(ResourceLoader.lookupInfo(path));
        ResourceLoader.cinitclone();
        assertTrue(ResourceLoader.hasResource(path));
        assertArrayEquals(content, ResourceLoader.readResource(path));
    }

    /** Each row table answers for its own ids only, and an unknown id reads 0. */
    @Test
    public void mapObjectRowsAnswerFromTheirOwnTable() {
        ResourceLoader.addSprite(new short[]{12, 40, 0, 3, 60, 5});
        ResourceLoader.addFrame(new short[]{12, 12, 41, 2, 30, 1});
        assertEquals(40, ResourceLoader.npcAttribute((short) 12, 1));
        assertEquals(60, ResourceLoader.npcAttribute((short) 12, 4));
        assertEquals(41, ResourceLoader.getQuestField((short) 12, 2));
        assertEquals(0, ResourceLoader.monsterAttribute((short) 12, 4));
        assertEquals(0, ResourceLoader.npcAttribute((short) 13, 4));
    }

    /** Every shipped placeholder is accepted by the reader the program uses for it. */
    @Test
    public void shippedPlaceholdersLoad() {
        File root = new File(ResourceLoader.class.getResource("/ui/tab.anu").getPath()).getParentFile().getParentFile();
        int count = check(root, "");
        assertTrue(count > 0);
        // Painter.drawTiled draws frames 0 to 3 of sequence 0 of the brush sprite.
        assertEquals(16, SpriteData.load(1, "/ui/Transparency.anu").frameEntries.length);
    }

    private static int check(File dir, String prefix) {
        int count = 0;
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            String path = prefix + "/" + files[i].getName();
            if (files[i].isDirectory()) {
                count += check(files[i], path);
            } else if (path.endsWith(".anu")) {
                SpriteData data = SpriteData.load(1, path);
                assertNotNull(path, data);
                assertNotNull(path, data.roundRectCommands);
                count++;
            } else if (path.endsWith(".png")) {
                assertNotNull(path, ImageData.load(1, path));
                count++;
            }
        }
        return count;
    }
}
