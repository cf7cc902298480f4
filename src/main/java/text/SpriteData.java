/*
 * Parses a binary sprite file read through ResourceLoader into flat short and int tables that
 * Sprite indexes with fixed strides: sequences to frame ranges, frames to part spans, parts to
 * image rectangles or shape rows. load returns null when no bytes exist or an unchecked exception
 * escapes parsing. readData catches IOException itself, so a stream that ends early leaves the
 * remaining tables null while load still returns the object.
 */
package text;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class SpriteData extends Resource {
    public short[] sequenceRanges;
    public short[] frameEntries;
    public short[] partData;
    public short[] sequenceSpans;
    public short[] partEntries;
    private short[] sequenceStarts;
    public int[] arcCommands;
    public int[] lineCommands;
    public int[] rectCommands;
    public int[] roundRectCommands;
    private short[] extraPairs;
    private int format = 0;

    public SpriteData() { this.type = 2; }

    public static SpriteData load(int bankIndex, String name) {
        SpriteData spriteData = new SpriteData();

        try {
            spriteData.name = name;
            // format is set to 1 just before the check, so readData runs for any bytes that were
            // read.
            spriteData.format = 1;
            byte[] bytes;
            if ((bytes = ResourceLoader.readResource(name)) == null) {
                return null;
            }

            DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));

            if (spriteData.format == 1) {
                readData(in, spriteData);
            }

            return spriteData;
        } catch (Exception e) {
            return null;
        }
    }

    private static void readData(DataInputStream in, SpriteData sprite) {
        try {
            // A leading short and a UTF string are read and discarded; the sequence count that
            // follows is a signed byte, so at most 127 sequences.
            in.readShort();
            in.readUTF();
            int sequenceCount = in.readByte();
            sprite.sequenceRanges = new short[sequenceCount << 1];

            int i;
            for(i = 0; i < sequenceCount; ++i) {
                // Each sequence is a pair of first and last frame numbers, both inclusive.
                sprite.sequenceRanges[i << 1] = in.readShort();
                sprite.sequenceRanges[(i << 1) + 1] = in.readShort();
            }

            short frameCount = in.readShort();
            sprite.frameEntries = new short[frameCount << 2];

            for(i = 0; i < frameCount; ++i) {
                // Frame records are four shorts: span index, a duration widened from one byte, and
                // two more shorts.
                sprite.frameEntries[i << 2] = in.readShort();
                sprite.frameEntries[(i << 2) + 1] = (short)in.readByte();
                sprite.frameEntries[(i << 2) + 2] = in.readShort();
                sprite.frameEntries[(i << 2) + 3] = in.readShort();
            }

            // partData's length comes from the file and has to cover four shorts per part across
            // all spans.
            sprite.partData = new short[in.readShort()];
            short count = in.readShort();
            short partOffset = 0;
            sprite.sequenceSpans = new short[count << 1];

            // each span stores the first and the last index of its parts in partData
            for(i = 0; i < count; ++i) {
                sprite.sequenceSpans[i << 1] = partOffset;
                short partCount = in.readShort();

                int part;
                for(part = 0; part < partCount; ++part) {
                    // Part record: partEntries or shape row index, x shift, y shift, then the
                    // command byte.
                    sprite.partData[partOffset++] = in.readShort();
                    sprite.partData[partOffset++] = in.readShort();
                    sprite.partData[partOffset++] = in.readShort();
                    sprite.partData[partOffset++] = (short)in.readByte();
                }

                // Example: spans of 2 and 1 parts become (0, 7) and (8, 11); a span with no parts
                // stores its start minus one.
                sprite.sequenceSpans[(i << 1) + 1] = (short)(partOffset - 1);
            }

            count = in.readShort();
            int groupCount = in.readByte();
            // Image rectangles are four shorts each (source x, source y, width, height), read in
            // groups; Sprite indexes them by global entry number.
            sprite.partEntries = new short[count << 2];
            short entryOffset = 0;
            sprite.sequenceStarts = new short[groupCount];
            short groupStart = 0;

            for(i = 0; i < groupCount; ++i) {
                // sequenceStarts records each group's first entry number counted in entries, while
                // entryOffset counts shorts; group sizes 3 and 2 give starts 0 and 3.
                sprite.sequenceStarts[i] = groupStart;
                short groupSize = in.readShort();

                for(int entry = 0; entry < groupSize; ++entry) {
                    sprite.partEntries[entryOffset++] = in.readShort();
                    sprite.partEntries[entryOffset++] = in.readShort();
                    sprite.partEntries[entryOffset++] = in.readShort();
                    sprite.partEntries[entryOffset++] = in.readShort();
                }

                groupStart = (short)(groupStart + groupSize);
            }

            count = in.readShort();
            // Arc rows: four shorts for width, height, start angle and arc angle, then an int
            // color, five ints per row.
            sprite.arcCommands = new int[count * 5];

            for(i = 0; i < count; ++i) {
                sprite.arcCommands[i * 5] = in.readShort();
                sprite.arcCommands[i * 5 + 1] = in.readShort();
                sprite.arcCommands[i * 5 + 2] = in.readShort();
                sprite.arcCommands[i * 5 + 3] = in.readShort();
                sprite.arcCommands[i * 5 + 4] = in.readInt();
            }

            count = in.readShort();
            // Line and rectangle rows are two shorts and an int color, three ints per row.
            sprite.lineCommands = new int[count * 3];

            for(i = 0; i < count; ++i) {
                sprite.lineCommands[i * 3] = in.readShort();
                sprite.lineCommands[i * 3 + 1] = in.readShort();
                sprite.lineCommands[i * 3 + 2] = in.readInt();
            }

            count = in.readShort();
            sprite.rectCommands = new int[count * 3];

            for(i = 0; i < count; ++i) {
                sprite.rectCommands[i * 3] = in.readShort();
                sprite.rectCommands[i * 3 + 1] = in.readShort();
                sprite.rectCommands[i * 3 + 2] = in.readInt();
            }

            count = in.readShort();
            // Rounded rectangle rows: width, height, arc width, arc height and color, five ints
            // per row.
            sprite.roundRectCommands = new int[count * 5];

            for(i = 0; i < count; ++i) {
                sprite.roundRectCommands[i * 5] = in.readShort();
                sprite.roundRectCommands[i * 5 + 1] = in.readShort();
                sprite.roundRectCommands[i * 5 + 2] = in.readShort();
                sprite.roundRectCommands[i * 5 + 3] = in.readShort();
                sprite.roundRectCommands[i * 5 + 4] = in.readInt();
            }

            count = in.readShort();
            // The last table is a list of short pairs stored in extraPairs.
            sprite.extraPairs = new short[count << 1];

            for(i = 0; i < count; ++i) {
                sprite.extraPairs[i << 1] = in.readShort();
                sprite.extraPairs[(i << 1) + 1] = in.readShort();
            }
        } catch (IOException ignored) {
        }

    }
}
