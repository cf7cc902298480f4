/*
 * Animates and draws one sprite. The frame layout comes from a SpriteData and the pixels come from
 * an Image, both looked up in ResourceCache by bank and name and loaded through ResourceLoader on
 * a miss. A caller picks a frame with setFrame, after setLoops if it wants a repeat count. It then
 * calls advance once per tick to step through that frame's parts by their durations, and draws
 * with paintAt or paintSequence. Drawing follows frameBounds to parts to sequences to partData,
 * and paintPart draws each entry as an image tile or a colored shape.
 */
package app.grid;

import b.Static;
import game.sprite.ResourceCache;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite {
	public String name = "";
	private String spriteName = "", imageName = "";
	/**
	 * frame indexes frameBounds pairs, subFrame is the part within that frame, and lTick counts
	 * calls spent on the current part. loops is the number of repeats left, where -1 repeats
	 * forever. sequence is the current part's sequence index, which paintSequence uses.
	 */
	private int frame = -1, bank = -1, subFrame, loops = -1, lTick, frmLength, sequence;
	private static int initState;
	private SpriteData data;
	private Image image;
	private int xOffset, yOffset;
	/**
	 * finished is set only by stop, and setFrame clears it again; advance does nothing while
	 * active is false.
	 */
	private boolean pending = false, active = false, finished = false;

	static {
		Static.regClass(45);
		cinitclone();
	}

	public Sprite(String name, String sprite, String image, String mapPath, int bank) {
		this.name = name;
		spriteName = sprite;
		imageName = image;
		this.bank = bank;
		data = loadData();
		this.image = loadImage();
	}

	public final SpriteData loadData() {
		return fetchData(bank, spriteName);
	}

	/**
	 * Looks in the cache first; on a miss it loads the named resource if the loader knows it and
	 * then reads the cache again. The result is null if the name does not exist or the second
	 * lookup still misses.
	 */
	public static SpriteData fetchData(int bank, String sprite) {
		SpriteData dataStore;
		if ((dataStore = (SpriteData) ResourceCache.getInstance().getObject(bank, sprite)) == null) {
			ResourceLoader.init();
			if (ResourceLoader.exists(sprite)) {
				ResourceLoader.load(bank, sprite);
				dataStore = (SpriteData) ResourceCache.getInstance().getObject(bank, sprite);
			}
		}
		return dataStore;
	}

	public final Image loadImage() {
		return fetchImage(bank, imageName);
	}

	/**
	 * Uses the same lookup as fetchData, but the cache entry is a SpriteImage and only its Image
	 * is returned, or null.
	 */
	public static Image fetchImage(int bank, String image) {
		SpriteImage imageStore;
		if ((imageStore = (SpriteImage) ResourceCache.getInstance().getObject(bank, image)) == null) {
			ResourceLoader.init();
			if (ResourceLoader.exists(image)) {
				ResourceLoader.loadImage(bank, image);
				imageStore = (SpriteImage) ResourceCache.getInstance().getObject(bank, image);
			}
		}
		return imageStore != null ? imageStore.image : null;
	}

	/**
	 * Switches names and bank only when both the data and the image resolve. The data and image
	 * fields themselves are replaced on the next advance call, which reloads them by name.
	 */
	public final boolean setSource(String sprite, String image, String mapPath, int bank) {
		boolean found = false;
		SpriteData tmpData = fetchData(bank, sprite);
		Image tmpImage = fetchImage(bank, image);
		if (tmpData != null && tmpImage != null) {
			spriteName = sprite;
			imageName = image;
			this.bank = bank;
			found = true;
		}
		return found;
	}

	public final void setFrame(int frame) {
		this.frame = frame;
		subFrame = 0;
		lTick = 0;
		active = true;
		pending = true;
		finished = false;
		// A positive count is used up here, so setLoops(n) followed by setFrame plays n passes: n
		// = 1 leaves loops at 0, and advance stops at the end of the first pass.
		if (loops > 0) {
			loops--;
		} else if (loops < -1) {
			SharedFont.getInstance();
			SharedFont.release();
		}
	}

	public final int getFrame() {
		return frame;
	}

	public final int getFrameSize() {
		int size = 0;
		// Each frame stores an inclusive first and last part index, so bounds 4 and 6 give 3
		// parts; an out-of-range frame gives 0.
		if (frame >= 0 && data != null && (frame << 1) + 1 < data.frameBounds.length) {
			size = data.frameBounds[(frame << 1) + 1] - data.frameBounds[frame << 1] + 1;
		}
		return size;
	}

	public final int getSubFrame() {
		return subFrame;
	}

	public final void setLoops(int count) {
		loops = count;
	}

	public final int getFrameCount() {
		return data != null ? data.frameBounds.length >>> 1 : 0;
	}

	/**
	 * Data and image are fetched again on every call, so a source change from setSource takes
	 * effect here.
	 */
	public final void advance() {
		data = loadData();
		image = loadImage();
		if (data != null && image != null && data.frameBounds != null && active) {
			try {
				if ((frame << 1) < 0 || (frame << 1) >= data.frameBounds.length)
					return;
				// Parts use four slots each; slot 1 holds the part's duration in ticks. The &
				// binds after +, so the index is (first part + subFrame) * 4 + 1.
				if (lTick < data.parts[((data.frameBounds[frame << 1] + subFrame << 2) + 1)]) {
					++lTick;
				} else {
					if ((frame << 1) + 1 < data.frameBounds.length) {
						frmLength = data.frameBounds[(frame << 1) + 1] - data.frameBounds[frame << 1] + 1;
					}
					// At the last part, loops 0 stops the animation, while -1 or a positive count
					// sets subFrame to -1 so the next step wraps to part 0.
					if (subFrame >= frmLength - 1) {
						if (loops == 0) {
							stop();
							return;
						}
						if (loops == -1) {
							subFrame = -1;
						} else if (loops > 0) {
							--loops;
							subFrame = -1;
						}
					}
					// setSubFrame zeroes lTick and this increment makes it 1. With a duration of
					// 2, the first part lasts 3 calls and later parts last 2 calls.
					setSubFrame(subFrame + 1);
					++lTick;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				System.out.println();
			}
		}
	}

	private void setSubFrame(int frame) {
		if (data != null) {
			this.subFrame = frame;
			lTick = 0;
			// Addition binds before the shift, so this is (first part + subFrame) * 4, which is
			// slot 0 of the part and holds its sequence index.
			int index = data.frameBounds[this.frame << 1] + this.subFrame << 2;
			sequence = data.parts[index];
		}
	}

	public final void paintAt(Graphics graphics, int x, int y) {
		paintFrame(graphics, frame, subFrame, x, y);
	}

	public final void paintFrame(Graphics graphics, int frame, int subFrame, int x, int y) {
		if (data != null && data.frameBounds != null) {
			// The frame must own a complete start and end pair, or nothing is drawn.
			if ((frame << 1) >= data.frameBounds.length - 1 || (frame << 1) < 0) {
				return;
			}
			int partIndex = data.parts[(data.frameBounds[frame << 1] + subFrame << 2)];
			int ix = data.sequences[partIndex << 1];
			int ie = data.sequences[(partIndex << 1) + 1];
			// ie is the last slot of the final entry, so i < ie stops right after it. An empty
			// sequence has ie = ix - 1 and draws nothing.
			int i = ix;
			// each entry holds: part index, x, y, part type
			while (i < ie) {
				// The clip is saved for each part because paintPart narrows it with clipRect; it
				// is restored after each part so that parts do not clip one another.
				int clipX = graphics.getClipX();
				int clipY = graphics.getClipY();
				int clipWidth = graphics.getClipWidth();
				int clipHeight = graphics.getClipHeight();
				int index = data.partData[i++];
				paintPart(graphics, data.partData[i++] + x, data.partData[i++] + y, index, (byte) data.partData[i++]);
				graphics.setClip(clipX, clipY, clipWidth, clipHeight);
			}
		}
	}

	/**
	 * Draws the sequence recorded by the last setSubFrame call, which is sequence 0 before any
	 * part change.
	 */
	public final void paintSequence(Graphics graphics, int x, int y) {
		if (data != null) {
			int ix = data.sequences[(sequence << 1)];
			int ie = data.sequences[(sequence << 1) + 1];
			int clipX = graphics.getClipX();
			int clipY = graphics.getClipY();
			int clipWidth = graphics.getClipWidth();
			int clipHeight = graphics.getClipHeight();
			int i = ix;
			while (i < ie) {
				int index = data.partData[i++];
				paintPart(graphics, data.partData[i++] + x, data.partData[i++] + y, index, (byte) data.partData[i++]);
				graphics.setClip(clipX, clipY, clipWidth, clipHeight);
			}
		}
	}

	/**
	 * An even code draws an image tile from the tiles table, and each odd code draws one colored
	 * primitive from its own table.
	 */
	private void paintPart(Graphics graphics, int x, int y, int index, byte flipCode) {
		if (data != null) {
			// mirroring mode: 1 mirrors horizontally, 2 vertically
			int mirror = 0;
			if ((flipCode & 0x1) == 0) {
				int flip = (byte) ((flipCode &= 0x7) >> 1);
				// Bits 1 and 2 of the code are swapped between 1 and 2 to match the MIDP Sprite
				// transform constants, where 2 is TRANS_MIRROR and 1 is TRANS_MIRROR_ROT180.
				if (flip == 2) {
					flip = 1;
				} else if (flip == 1) {
					flip = 2;
				}
				if (image != null) {
					int trans = mirror == 0 ? flip : (mirror == flip ? 0 : flip ^ mirror);
					int rx = data.tiles[index << 2];
					int ry = data.tiles[(index << 2) + 1];
					int w = data.tiles[(index << 2) + 2];
					int h = data.tiles[(index << 2) + 3];
					x += xOffset;
					y += yOffset;
					graphics.clipRect(x, y, w, h);
					// With no transform, the whole image is drawn shifted by the tile's source
					// position, and the clip leaves only the tile visible at x, y.
					if (trans == 0) {
						graphics.drawImage(image, x - rx, y - ry, 0);
						return;
					}
					// drawRegion throws if the region extends past the image, so an out-of-range
					// tile is skipped.
					if (rx + w <= image.getWidth() && ry + h <= image.getHeight()) {
						graphics.drawRegion(image, rx, ry, w, h, trans, x, y, 0);
					}
				}
				return;
			}
			// Codes 1 and 3 draw an arc outline and a filled arc, using width, height, start
			// angle, arc angle and color.
			if (flipCode == 1 || flipCode == 3) {
				int x0 = data.arcs[index * 5], y0 = data.arcs[(index * 5) + 1];
				int startAngle = data.arcs[(index * 5) + 2], arcAngle = data.arcs[(index * 5) + 3];
				int color = data.arcs[(index * 5) + 4];
				boolean filled = flipCode == 3;
				if (mirror == 1) {
					x = -x - x0;
				} else if (mirror == 2) {
					y = -y - y0;
				}
				x += xOffset;
				y += yOffset;
				graphics.setColor(color);
				if (filled)
					graphics.fillArc(x, y, x0, y0, startAngle, arcAngle);
				else
					graphics.drawArc(x, y, x0, y0, startAngle, arcAngle);
			} else if (flipCode == 5) {
				// The line's second endpoint is taken as stored and moved only by the offset, not
				// by x and y.
				int x0 = data.lines[index * 3], y0 = data.lines[(index * 3) + 1];
				int color = data.lines[(index * 3) + 2];
				if (mirror == 1) {
					x = -x;
					x0 = -x0;
				} else if (mirror == 2) {
					y = -y;
					y0 = -y0;
				}
				x += xOffset;
				x0 += xOffset;
				y += yOffset;
				y0 += yOffset;
				graphics.setColor(color);
				graphics.drawLine(x, y, x0, y0);
			} else if (flipCode == 7 || flipCode == 9) {
				int width = data.rects[index * 3], height = data.rects[(index * 3) + 1];
				int color = data.rects[(index * 3) + 2];
				boolean filled = flipCode == 9;
				if (mirror == 1) {
					x = -x - width;
				} else if (mirror == 2) {
					y = -y - height;
				}
				x += xOffset;
				y += yOffset;
				graphics.setColor(color);
				if (filled)
					graphics.fillRect(x, y, width, height);
				else
					graphics.drawRect(x, y, width, height);
			} else if (flipCode == 11 || flipCode == 13) {
				int width = data.roundRects[index * 5], height = data.roundRects[(index * 5) + 1];
				int arcWidth = data.roundRects[(index * 5) + 2], arcHeight = data.roundRects[(index * 5) + 3];
				int color = data.roundRects[(index * 5) + 4];
				boolean filled = flipCode == 13;
				if (mirror == 1) {
					x = -x - width;
				} else if (mirror == 2) {
					y = -y - height;
				}
				x += xOffset;
				y += yOffset;
				graphics.setColor(color);
				if (filled)
					graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
				else
					graphics.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
			}
		}
	}

	/**
	 * The offset is added to every drawn part after its position is computed.
	 */
	public final void setOffset(int x, int y) {
		xOffset = x;
		yOffset = y;
	}

	public final void stop() {
		finished = true;
		pending = false;
		active = false;
	}

	/**
	 * True only after stop, including when advance runs out of loops.
	 */
	public final boolean isFinished() {
		return !active && !pending && finished;
	}

	public static void cinitclone() {
		initState = 2;
	}

	public static void clears() {
		initState = 0;
	}
}
