/*
 * Holds one sprite's animation and drawing tables, parsed from the bytes ImageLoader.readBytes
 * returns for a key. load builds the object and readData fills it in a fixed order, each section
 * preceded by its count: frames, subframes, components within parts, clips in banks, arcs, lines,
 * rectangles, rounded rectangles and pairs. Sprite indexes these flat arrays with fixed strides
 * that must match the ones written here.
 */
package app.text;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class SpriteData extends Resource
{
    /**
     * Two shorts per frame: the first and the last (inclusive) subframe index.
     */
    public short[] frames;
    /**
     * Four shorts per subframe: part id, duration in update calls, and two further values read
     * after them.
     */
    public short[] subFrames;
    /**
     * Four shorts per component: clip or shape index, x offset, y offset and type byte.
     */
    public short[] components;
    /**
     * Two shorts per part: the first component slot and the inclusive last slot in components.
     */
    public short[] parts;
    public short[] clips;
    
    /**
     * Index of the first clip in each bank, which is the running total of earlier bank sizes.
     */
    private short[] banks;

    public int arcs[];
    public int lines[];
    public int rects[];
    public int roundRects[];
    
    private short[] pairs;
    /**
     * Always set to 1 by load, which selects readData.
     */
    private int format;

    public SpriteData()
    {
        // Type tag 2; SpriteImage uses 1.
        type = 2;
    }

    /**
     * Returns null when readBytes has nothing for the key or anything throws. A stream that ends
     * early still yields an object, because readData swallows IOException and leaves the later
     * arrays null.
     */
    public static SpriteData load(int res, String key)
    {
        SpriteData sprData = new SpriteData();

        try
        {
            sprData.key = key;

            DataInputStream keyStream = null;

            sprData.format = 1;

            byte[] data = ImageLoader.readBytes(key);

            if (data == null)
            {
                return null;
            }
            keyStream = new DataInputStream(new ByteArrayInputStream(data));

            switch (sprData.format)
            {
                case 1:
                    readData((DataInputStream) keyStream, sprData);
                    break;
            }

            return sprData;
        }
        catch (Exception e)
        {
        }

        return null;
    }

    private static void readData(DataInputStream keyStream, SpriteData sprData)
    {
        try
        {
            // Values are big-endian, as DataInputStream reads them; version and credits are read
            // only to move past the header.
            short version = keyStream.readShort();
            String credits = keyStream.readUTF();

            // The frame count is a single byte, and frames is sized at two entries per frame.
            short nframes = keyStream.readByte();
            sprData.frames = new short[((int) nframes) << 1];
            for (int i = 0; i < (int) nframes; i++)
            {
                sprData.frames[(i << 1)] = keyStream.readShort();
                sprData.frames[(i << 1) + 1] = keyStream.readShort();
            }
            short nsupers = keyStream.readShort();
            sprData.subFrames = new short[nsupers << 2];
            for (int i = 0; i < (int) nsupers; i++)
            {
                sprData.subFrames[(i << 2)] = keyStream.readShort(); // part
                // The duration is stored as one byte but widened into the short array.
                sprData.subFrames[(i << 2) + 1] = keyStream.readByte(); // time
                short bbx = keyStream.readShort();
                short bby = keyStream.readShort();
                sprData.subFrames[(i << 2) + 2] = bbx;
                sprData.subFrames[(i << 2) + 3] = bby;
            }

            // This count is the total number of component slots, four per component, not the
            // number of components, since components is sized by it directly.
            short ncomponents = keyStream.readShort();

            sprData.components = new short[ncomponents];

            short nda = keyStream.readShort();
            sprData.parts = new short[((int) nda) << 1];

            // cpos runs across all parts, so each part's range continues where the previous one
            // ended. The end is stored as cpos-1, so a part with no components ends one before it
            // starts.
            short cpos = 0;
            for (int i = 0; i < (int) nda; i++)
            {
                sprData.parts[(i << 1)] = (short) cpos;
                short tpi = keyStream.readShort();

                for (int c = 0; c < (int) tpi; c++)
                {
                    sprData.components[cpos++] = keyStream.readShort();
                    sprData.components[cpos++] = keyStream.readShort();
                    sprData.components[cpos++] = keyStream.readShort();
                    sprData.components[cpos++] = (short) keyStream.readByte();
                }

                sprData.parts[(i << 1) + 1] = (short) (cpos - 1);
            }

            int nclips = keyStream.readShort();
            int nbanks = keyStream.readByte();
            // Clips from every bank are packed one after another into clips, four shorts each.
            sprData.clips = new short[((int) nclips) << 2];
            sprData.banks = new short[(int) nbanks];

            int pos = 0;
            int bank = 0;
            for (int i = 0; i < (int) nbanks; i++)
            {
                sprData.banks[i] = (short) bank;
                int clip = keyStream.readShort();

                for (int c = 0; c < (int) clip; c++)
                {
                    int cx = keyStream.readShort();
                    int cy = keyStream.readShort();
                    int cw = keyStream.readShort();
                    int ch = keyStream.readShort();

                    sprData.clips[pos++] = (short) cx;
                    sprData.clips[pos++] = (short) cy;
                    sprData.clips[pos++] = (short) cw;
                    sprData.clips[pos++] = (short) ch;
                }

                // bank accumulates clip counts, so with banks of 3 and 5 clips, banks becomes {0,
                // 3}.
                bank += clip;
            }

            int arcs = keyStream.readShort();
            sprData.arcs = new int[arcs * 5];
            for (int i = 0; i < (int) arcs; i++)
            {
                int cx = keyStream.readShort();
                int cy = keyStream.readShort();
                int cw = keyStream.readShort();
                int ch = keyStream.readShort();
                // Colours are full ints, while the geometry values are shorts widened to int.
                int col = keyStream.readInt();

                sprData.arcs[i * 5 + 0] = (int) cx;
                sprData.arcs[i * 5 + 1] = (int) cy;
                sprData.arcs[i * 5 + 2] = (int) cw;
                sprData.arcs[i * 5 + 3] = (int) ch;
                sprData.arcs[i * 5 + 4] = (int) col;
            }

            int lines = keyStream.readShort();
            sprData.lines = new int[lines * 3];
            for (int i = 0; i < (int) lines; i++)
            {
                int x1 = keyStream.readShort();
                int y1 = keyStream.readShort();
                int col = keyStream.readInt();

                sprData.lines[i * 3] = (int) x1;
                sprData.lines[i * 3 + 1] = (int) y1;
                sprData.lines[i * 3 + 2] = (int) col;
            }

            int rects = keyStream.readShort();
            sprData.rects = new int[rects * 3];
            for (int i = 0; i < (int) rects; i++)
            {
                int cw = keyStream.readShort();
                int ch = keyStream.readShort();
                int col = keyStream.readInt();

                sprData.rects[i * 3] = (int) cw;
                sprData.rects[i * 3 + 1] = (int) ch;
                sprData.rects[i * 3 + 2] = (int) col;
            }

            int roundrects = keyStream.readShort();
            sprData.roundRects = new int[roundrects * 5];
            for (int i = 0; i < (int) roundrects; i++)
            {
                int w = keyStream.readShort();
                int h = keyStream.readShort();
                int aw = keyStream.readShort();
                int ah = keyStream.readShort();
                int col = keyStream.readInt();

                sprData.roundRects[i * 5] = (int) w;
                sprData.roundRects[i * 5 + 1] = (int) h;
                sprData.roundRects[i * 5 + 2] = (int) aw;
                sprData.roundRects[i * 5 + 3] = (int) ah;
                sprData.roundRects[i * 5 + 4] = col;
            }

            // pairs holds two shorts per entry and is read as the last section.
            int lineArray = keyStream.readShort();
            sprData.pairs = new short[lineArray << 1];
            for (int i = 0; i < (int) lineArray; i++)
            {
                int elem0 = keyStream.readShort();
                int elem1 = keyStream.readShort();

                sprData.pairs[i << 1] = (short) elem0;
                sprData.pairs[(i << 1) + 1] = (short) elem1;
            }

        }
        catch (IOException ex)
        {
        }
    }
}
