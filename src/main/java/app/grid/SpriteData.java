/*
 * Parses a binary sprite description into flat index tables that Sprite uses to animate and draw.
 * loadSpriteData reads the whole file through ResourceLoader and hands a stream to readFields.
 * readFields reads the sections in a fixed order: frames, parts, sequences with their entries,
 * tile groups, then arcs, lines, rectangles, rounded rectangles and pairs. Each table stores its
 * records back to back with a fixed stride, so a record index times the stride finds its fields.
 */
package app.grid;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class SpriteData extends Resource {
	/**
	 * frameBounds holds the first and last part per frame. parts has four slots per part, where
	 * Sprite reads slot 0 as a sequence index and slot 1 as a duration. sequences holds start and
	 * end indexes into partData, and tiles holds source x, y, width and height.
	 */
	public short[] frameBounds, parts, partData, sequences, tiles;
	private short[] pairs, groupStart;
	/**
	 * arcs hold width, height, start angle, arc angle and color; lines hold an end point and
	 * color; rects hold width, height and color; roundRects add arc width and height before color.
	 */
	public int[] arcs, lines, rects, roundRects;
	private int format;

	public SpriteData() {
		type = 2;
	}

	/**
	 * Returns null if the bytes are missing or anything throws. A count byte above 127 reads as
	 * negative, the array allocation then throws, and this catch returns null.
	 */
	public static SpriteData loadSpriteData(int bank, String path) {
		SpriteData spr = new SpriteData();
		DataInputStream data;
		try {
			spr.path = path;
			spr.format = 1;
			byte[] members = ResourceLoader.readBytes(path);
			if (members == null) {
				return null;
			}

			data = new DataInputStream(new ByteArrayInputStream(members));
			if (spr.format == 1) {
				readFields(data, spr);
			}
			return spr;
		} catch (Exception ex) {
			return null;
		}
	}

	private static void readFields(DataInputStream data, SpriteData spr) {
		int numFrames, resCount;
		try {
			short record;

			// A leading short and string are read only to skip past them.
			data.readShort();
			data.readUTF();

			numFrames = data.readByte();
			spr.frameBounds = new short[numFrames << 1];
			for (int i = 0; i < numFrames; ++i) {
				spr.frameBounds[i * 2] = (short) data.readShort();
				spr.frameBounds[i * 2 + 1] = (short) data.readShort();
			}

			numFrames = data.readShort();
			spr.parts = new short[numFrames << 2];
			for (int i = 0; i < numFrames; ++i) {
				spr.parts[i * 4] = (short) data.readShort();
				spr.parts[i * 4 + 1] = (short) data.readByte();
				spr.parts[i * 4 + 2] = (short) data.readShort();
				spr.parts[i * 4 + 3] = (short) data.readShort();
			}
			// The total slot count comes first, so entries from every sequence fill one shared
			// array.
			spr.partData = new short[data.readShort()];
			numFrames = data.readShort();
			spr.sequences = new short[numFrames << 1];
			record = 0;
			for (int i = 0; i < numFrames; ++i) {
				spr.sequences[i * 2] = record;
				resCount = data.readShort();
				for (int j = 0; j < resCount; ++j) {
					spr.partData[record++] = (short) data.readShort();
					spr.partData[record++] = (short) data.readShort();
					spr.partData[record++] = (short) data.readShort();
					spr.partData[record++] = (short) data.readByte();
				}
				// The end index is the last slot written, inclusive, so a sequence with no entries
				// gets start - 1.
				spr.sequences[(i * 2) + 1] = (short) (record - 1);
			}

			numFrames = data.readShort();
			int numGroups = data.readByte();
			// tiles is sized by the overall tile count while groups fill it one after another.
			// groupStart records each group's first tile, so group sizes 3 and 2 give starts 0 and
			// 3.
			spr.tiles = new short[numFrames << 2];
			record = 0;
			spr.groupStart = new short[numGroups];
			short tileStart = 0;
			for (int i = 0; i < numGroups; ++i) {
				spr.groupStart[i] = tileStart;
				resCount = data.readShort();
				for (int j = 0; j < resCount; ++j) {
					spr.tiles[record++] = (short) data.readShort();
					spr.tiles[record++] = (short) data.readShort();
					spr.tiles[record++] = (short) data.readShort();
					spr.tiles[record++] = (short) data.readShort();
				}
				tileStart += resCount;
			}

			numFrames = data.readShort();
			spr.arcs = new int[numFrames * 5];
			for (int i = 0; i < numFrames; ++i) {
				spr.arcs[i * 5] = (int) data.readShort();
				spr.arcs[(i * 5) + 1] = (int) data.readShort();
				spr.arcs[(i * 5) + 2] = (int) data.readShort();
				spr.arcs[(i * 5) + 3] = (int) data.readShort();
				spr.arcs[(i * 5) + 4] = (int) data.readInt();
			}

			numFrames = data.readShort();
			spr.lines = new int[numFrames * 3];
			for (int i = 0; i < numFrames; ++i) {
				spr.lines[i * 3] = (int) data.readShort();
				spr.lines[(i * 3) + 1] = (int) data.readShort();
				spr.lines[(i * 3) + 2] = (int) data.readInt();
			}

			numFrames = data.readShort();
			spr.rects = new int[numFrames * 3];
			for (int i = 0; i < numFrames; ++i) {
				spr.rects[i * 3] = (int) data.readShort();
				spr.rects[(i * 3) + 1] = (int) data.readShort();
				spr.rects[(i * 3) + 2] = (int) data.readInt();

			}

			numFrames = data.readShort();
			spr.roundRects = new int[numFrames * 5];
			for (int i = 0; i < numFrames; ++i) {
				spr.roundRects[i * 5] = (int) data.readShort();
				spr.roundRects[(i * 5) + 1] = (int) data.readShort();
				spr.roundRects[(i * 5) + 2] = (int) data.readShort();
				spr.roundRects[(i * 5) + 3] = (int) data.readShort();
				spr.roundRects[(i * 5) + 4] = (int) data.readInt();
			}

			numFrames = data.readShort();
			spr.pairs = new short[numFrames << 1];
			for (int i = 0; i < numFrames; ++i) {
				spr.pairs[i * 2] = (short) data.readShort();
				spr.pairs[(i * 2) + 1] = (short) data.readShort();
			}
		} catch (IOException ioex) {
		}
	}

}
