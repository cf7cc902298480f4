package text;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.ui.Static;
import data.SlotCache;
import game.ui2.GameScreen;

/**
 * Reads the program's resources. A sprite is a pair of files in one folder, "/dir/anu.anu" for the
 * animation and "/dir/png.png" for the image; both are cached in a SlotCache bank under their path.
 * A path is read from the files that reply 23831 downloaded (kept in an RMS store named after the
 * path) before the program's own resources. A load that finds nothing leaves its path pending with
 * its bank and type, so that the download can fill that bank when it arrives.
 */
public final class ResourceLoader {
    private static ResourceLoader instance;
    /** Downloaded paths; built from the RMS store names on first use. */
    private static Hashtable downloaded;
    /** Path to {bank, type}: type 2 animation, 1 image. */
    private static Hashtable pending;
    /** Rows {pic, anu, 0, size, height, count} by pic id, sent with the map objects. */
    private static Hashtable npcRows;
    private static Hashtable monsterRows;
    /** Rows {pic, pic, anu, size, height, count} by pic id. */
    private static Hashtable objectRows;

    private ResourceLoader() {
    }

    public static synchronized ResourceLoader getInstance() {
        if (instance == null) {
            instance = new ResourceLoader();
            downloaded = new Hashtable();
            try {
                String[] names = javax.microedition.rms.RecordStore.listRecordStores();
                for (int i = 0; names != null && i < names.length; ++i) {
                    if (names[i].startsWith("/")) {
                        downloaded.put(names[i], names[i]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    public static void init() {
        getInstance();
    }

    public static boolean hasResource(String path) {
        getInstance();
        if (downloaded.containsKey(path)) {
            return true;
        }
        InputStream in = ResourceLoader.class.getResourceAsStream(path);
        if (in == null) {
            return false;
        }
        try {
            in.close();
        } catch (Exception e) {
        }
        return true;
    }

    /** The bytes of a path, or null when neither the downloads nor the program hold it. */
    public static byte[] readResource(String path) {
        getInstance();
        byte[] bytes = null;
        try {
            if (downloaded.containsKey(path)) {
                javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore(path, false);
                try {
                    bytes = store.getRecord(1);
                } finally {
                    store.closeRecordStore();
                }
            } else {
                InputStream in = ResourceLoader.class.getResourceAsStream(path);
                if (in != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                    bytes = out.toByteArray();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    public static void loadSpriteData(int bank, String path) {
        SlotCache.getInstance().add(bank, path, 1, (byte) 2);
    }

    public static void loadImageData(int bank, String path) {
        SlotCache.getInstance().add(bank, path, 1, (byte) 1);
    }

    public static Resource loadPackedResource(int bank, String path) {
        return SpriteData.load(bank, path);
    }

    public static Resource loadPlainResource(int bank, String path) {
        return ImageData.load(bank, path);
    }

    public static Sprite loadSprite(int bank, String key, String anu, String png, String dir) {
        String dataPath = new StringBuffer("/").append(dir).append("/").append(anu).append(".anu").toString();
        String imagePath = new StringBuffer("/").append(dir).append("/").append(png).append(".png").toString();
        Sprite sprite = new Sprite(key, dataPath, imagePath, dir, bank);
        if (sprite.getData() == null) {
            pending.put(dataPath, new int[]{bank, 2});
        }
        if (sprite.getImage() == null) {
            pending.put(imagePath, new int[]{bank, 1});
        }
        return sprite;
    }

    /** Every caller passes false for both flags, and no copy shows what true would change. */
    public static Sprite loadSprite(int bank, String key, String anu, String png, String dir, boolean flagA, boolean flagB) {
        return loadSprite(bank, key, anu, png, dir);
    }

    public static Sprite createSprite(int bank, String key, String anu, String png, String dir) {
        return loadSprite(bank, key, anu, png, dir);
    }

    public static Sprite loadSpriteSized(int bank, String key, String anu, String png, String dir) {
        return loadSprite(bank, key, anu, png, dir);
    }

    public static Sprite loadAnimation(int bank, String key, String anu, String png, String dir, boolean flagA, boolean flagB) {
        return loadSprite(bank, key, anu, png, dir);
    }

    public static Sprite load(int bank, String key, String anu, String png, String dir) {
        return loadSprite(bank, key, anu, png, dir);
    }

    /** Loads a sprite's files into bank 3 ahead of use. */
    public static void loadGroup(String name, String dir) {
        loadSprite(3, name, name, name, dir);
    }

    /** An uncached image "/dir/name.png"; the callers keep their own caches. */
    public static Image loadImage(String name, String dir) {
        byte[] bytes = readResource(new StringBuffer("/").append(dir).append("/").append(name).append(".png").toString());
        Image image = null;
        try {
            if (bytes != null) {
                image = Image.createImage(bytes, 0, bytes.length);
            }
        } catch (Exception e) {
        }
        return image;
    }

    public static Image load(String name, String dir) {
        return loadImage(name, dir);
    }

    /** An image cached in a bank under its path. */
    public static Image loadImage(int bank, String path) {
        Image image;
        if ((image = Sprite.loadImage(bank, path)) == null) {
            pending.put(path, new int[]{bank, 1});
        }
        return image;
    }

    public static String makeKey(String a, String b) {
        return new StringBuffer().append(a).append("/").append(b).toString();
    }

    public static String resourceKey(String a, String b) {
        return makeKey(a, b);
    }

    public static String buildKey(String a, String b) {
        return makeKey(a, b);
    }

    public static String buildName(String a, String b) {
        return makeKey(a, b);
    }

    public static String joinKey(String a, String b) {
        return makeKey(a, b);
    }

    public static String resolve(String a, String b) {
        return makeKey(a, b);
    }

    public static String resolveName(String a, String b) {
        return makeKey(a, b);
    }

    public static String makeName(String a, String b) {
        return makeKey(a, b);
    }

    public static String spritePath(String a, String b) {
        return makeKey(a, b);
    }

    public static String findResource(String a, String b) {
        return makeKey(a, b);
    }

    public static String loadFrames(String a, String b) {
        return makeKey(a, b);
    }

    public static void addSprite(short[] row) {
        npcRows.put(new Integer(row[0]), row);
    }

    public static void removeSprite(short[] row) {
        monsterRows.put(new Integer(row[0]), row);
    }

    public static void addFrame(short[] row) {
        objectRows.put(new Integer(row[0]), row);
    }

    private static short field(Hashtable rows, short id, int index) {
        short[] row = (short[]) rows.get(new Integer(id));
        return row != null ? row[index] : 0;
    }

    public static short npcAttribute(short id, int index) {
        return field(npcRows, id, index);
    }

    public static short monsterAttribute(short id, int index) {
        return field(monsterRows, id, index);
    }

    public static short getQuestField(short id, int index) {
        return field(objectRows, id, index);
    }

    /** The folder of a path: "/prop/12.png" gives "prop", "/12.png" gives "". */
    public static String typeOf(String path) {
        int end = path.lastIndexOf('/');
        return end > 0 ? path.substring(1, end) : "";
    }

    /** Keeps a downloaded file in the RMS store named after its path. */
    public static void save(String path, byte[] content) {
        try {
            javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore(path, true);
            try {
                if (store.getNumRecords() > 0) {
                    store.setRecord(1, content, 0, content.length);
                } else {
                    store.addRecord(content, 0, content.length);
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void register(String path) {
        getInstance();
        downloaded.put(path, path);
    }

    /** {bank, type} of a load still waiting for this path, or null. */
    public static int[] lookupInfo(String path) {
        return (int[]) pending.get(path);
    }

    public static void applyAnimation(int bank, String path) {
        loadSpriteData(bank, path);
    }

    public static void applyImage(int bank, String path) {
        loadImageData(bank, path);
    }

    public static void finish(String path, int[] info) {
        pending.remove(path);
    }

    /** Text drawn on a transparent image the size of the text. */
    public static Image renderText(String text, int color) {
        Font font = Font.getFont(0, 0, 8);
        int width = Math.max(1, font.stringWidth(text));
        int height = font.getHeight();
        Image canvas = Image.createImage(width, height);
        Graphics g = canvas.getGraphics();
        // Any colour other than the text's serves as the background key.
        int key = (color & 0xFFFFFF) == 0 ? 0xFFFFFF : 0;
        g.setColor(key);
        g.fillRect(0, 0, width, height);
        g.setColor(color);
        g.setFont(font);
        g.drawString(text, 0, 0, 20);
        int[] rgb = new int[width * height];
        canvas.getRGB(rgb, 0, width, 0, 0, width, height);
        for (int i = 0; i < rgb.length; ++i) {
            rgb[i] = (rgb[i] & 0xFFFFFF) == key ? 0 : rgb[i] | 0xFF000000;
        }
        return Image.createRGBImage(rgb, width, height, true);
    }

    /** An item icon from GameScreen's icon cache, with its stack count when above 1. */
    public static void drawItemIcon(Graphics g, short iconId, short stage, int x, int y) {
        Image image;
        if ((image = GameScreen.getCachedImage((int) iconId)) != null) {
            g.drawImage(image, x, y, 20);
        }
        if (stage > 1) {
            GameScreen.getInstance();
            GameScreen.drawSmallNumber(g, stage, x, y + 11);
        }
    }

    /** Drops every loaded animation and image. */
    public static void clearCache() {
        for (int bank = 0; bank < 8; ++bank) {
            SlotCache.getInstance().clearSlot(bank);
        }
    }

    /** Forgets the loads still waiting for a download. */
    public static void reset() {
        pending.clear();
    }

    public static void release() {
        clearCache();
        cinitclone();
    }

    public static void cinitclone() {
        instance = null;
        downloaded = null;
        pending = new Hashtable();
        npcRows = new Hashtable();
        monsterRows = new Hashtable();
        objectRows = new Hashtable();
    }

    public static void clears() {
        instance = null;
        downloaded = null;
        pending = null;
        npcRows = null;
        monsterRows = null;
        objectRows = null;
    }

    static {
        Static.regClass(44);
        cinitclone();
    }
}
