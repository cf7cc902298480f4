/*
 * Plays and draws frame animations whose frame tables come from a SpriteData and whose pixels come
 * from an Image, both looked up in SlotCache by bank index and name and loaded through
 * ResourceLoader on a miss. A caller picks a sequence with setSequence, usually after
 * setRepeatCount, then calls advance repeatedly to step frames by their stored durations and apply
 * repeats, and draw to render the current frame. Each frame points at a span of parts, and
 * drawPart renders each part as an image region, line, rectangle, rounded rectangle or arc.
 * isFinished turns true once a non-looping sequence runs out.
 */
package text;

import data.SlotCache;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.ui.Static;

public final class Sprite {
    private static int version;
    public String name = "";
    private String dataName = "";
    private String imageName = "";
    private int bankIndex = -1;
    private int sequence = -1;
    private int frameIndex = 0;
    /**
     * Frame count of the current sequence, refreshed in advance whenever a frame's duration runs
     * out.
     */
    private int spanLength = 0;
    /**
     * -1 loops without end, 0 stops when the current pass reaches its last frame, and a positive
     * value is the number of restarts still allowed; setSequence and advance both consume it.
     */
    private int repeatCount = -1;
    /**
     * Number of advance calls counted against the current frame's duration.
     */
    private int elapsed = 0;
    /**
     * Span index of the current frame, taken from its frame entry in advance and used only by
     * drawAll.
     */
    private int drawStart = 0;
    private SpriteData data;
    private Image image;
    private int offsetX;
    private int offsetY;
    /**
     * busy, running and finished are set together by setSequence and by finish; advance steps
     * frames only while running is true.
     */
    private boolean busy = false;
    private boolean running = false;
    private boolean finished = false;

    public Sprite(String name, String dataName, String imageName, String tag, int bankIndex) {
        this.name = name;
        this.dataName = dataName;
        this.imageName = imageName;
        this.bankIndex = bankIndex;
        // Either lookup may yield null when the resource is absent; advance fetches both again on
        // every call, and the draw methods use whatever was last fetched.
        this.data = this.getData();
        this.image = this.getImage();
    }

    public final SpriteData getData() {
        return loadData(this.bankIndex, this.dataName);
    }

    /**
     * Checks the cache first and asks ResourceLoader to load only when the name exists. Otherwise it returns
     * null. The cast assumes the slot holds SpriteData.
     */
    public static SpriteData loadData(int bankIndex, String name) {
        SpriteData spriteData;
        if ((spriteData = (SpriteData)SlotCache.getInstance().get2(bankIndex, name)) == null) {
            ResourceLoader.getInstance();
            if (ResourceLoader.hasResource(name)) {
                ResourceLoader.loadSpriteData(bankIndex, name);
                spriteData = (SpriteData)SlotCache.getInstance().get2(bankIndex, name);
            }
        }

        return spriteData;
    }

    public final Image getImage() {
        return loadImage(this.bankIndex, this.imageName);
    }

    /**
     * Follows the same cache-then-load path as loadData but unwraps the Image from the cached
     * ImageData, returning null when the name is unknown or loading stored nothing.
     */
    public static Image loadImage(int bankIndex, String name) {
        Image result = null;
        ImageData imageData;
        if ((imageData = (ImageData)SlotCache.getInstance().get2(bankIndex, name)) == null) {
            ResourceLoader.getInstance();
            if (ResourceLoader.hasResource(name)) {
                ResourceLoader.loadImageData(bankIndex, name);
                imageData = (ImageData)SlotCache.getInstance().get2(bankIndex, name);
            }
        }

        if (imageData != null) {
            result = imageData.image;
        }

        return result;
    }

    /**
     * Changes the names and bank only when both the frame data and the image load, keeping the old
     * source otherwise; the data and image fields themselves are refreshed by the next advance
     * call.
     */
    public final boolean setSource(String dataName, String imageName, String tag, int bankIndex) {
        boolean loaded = false;
        SpriteData spriteData = loadData(bankIndex, dataName);
        Image imageData = loadImage(bankIndex, imageName);

        if (spriteData != null && imageData != null) {
            this.dataName = dataName;
            this.imageName = imageName;
            this.bankIndex = bankIndex;
            loaded = true;
        }

        return loaded;
    }

    /**
     * Restarts a sequence from frame 0 and consumes one repeat when the count is positive. Order
     * with setRepeatCount matters: setRepeatCount(2) then setSequence leaves 1, giving two passes
     * before advance calls finish, while setSequence then setRepeatCount(2) gives three passes.
     */
    public final void setSequence(int sequence) {
        this.sequence = sequence;
        this.frameIndex = 0;
        this.elapsed = 0;
        this.running = true;
        this.busy = true;
        this.finished = false;
        // A repeat count below -1 only reaches the debug hook.
        if (this.repeatCount > 0) {
            --this.repeatCount;
        } else if (this.repeatCount < -1) {
            FontManager.getInstance();
            FontManager.release();
        }
    }

    public final int getSequence() {
        return this.sequence;
    }

    /**
     * Sequence pairs hold the first and last frame numbers inclusive, so a pair (4, 7) gives 7 - 4
     * + 1 = 4 frames; an out-of-range sequence or missing data gives 0.
     */
    public final int getFrameCount() {
        int count = 0;
        int rangeIndex;
        if (this.sequence >= 0 && this.data != null && (rangeIndex = this.sequence << 1) + 1 < this.data.sequenceRanges.length) {
            count = this.data.sequenceRanges[rangeIndex + 1] - this.data.sequenceRanges[rangeIndex] + 1;
        }

        return count;
    }

    public final int getFrameIndex() {
        return this.frameIndex;
    }

    public final void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    /**
     * Each sequence occupies two entries in sequenceRanges, so the count is half its length; no
     * data gives 0.
     */
    public final int getSequenceCount() {
        return this.data != null ? this.data.sequenceRanges.length >>> 1 : 0;
    }

    /**
     * The current frame stays until elapsed reaches its duration, then the next frame in the
     * sequence's range becomes current, with repeatCount deciding whether the last frame wraps or
     * finishes. Nothing happens while data or image is null, the sequence is out of range or
     * playback is stopped; any exception inside is printed and the step is abandoned.
     */
    public final void advance() {
        this.data = this.getData();
        this.image = this.getImage();
        if (this.data != null && this.image != null && this.data.sequenceRanges != null && this.running) {
            try {
                int rangeIndex;
                if ((rangeIndex = this.sequence << 1) < 0 || rangeIndex >= this.data.sequenceRanges.length) {
                    return;
                }

                // the second value of a frame entry is how many ticks the frame stays
                if (this.elapsed < this.data.frameEntries[(this.data.sequenceRanges[rangeIndex] + this.frameIndex << 2) + 1]) {
                    // Example with duration 3: elapsed goes 0 to 1, 1 to 2 and 2 to 3 over three
                    // calls and the fourth call switches frames; a switch leaves elapsed at 1, so
                    // each frame of duration 3 stays current across three calls.
                    ++this.elapsed;
                    return;
                }

                if ((rangeIndex = this.sequence << 1) + 1 < this.data.sequenceRanges.length) {
                    this.spanLength = this.data.sequenceRanges[rangeIndex + 1] - this.data.sequenceRanges[rangeIndex] + 1;
                }

                // At the last frame of the range a count of 0 finishes and leaves the frame in
                // place, -1 restarts, and a positive count is decreased before restarting.
                if (this.frameIndex >= this.spanLength - 1) {
                    if (this.repeatCount == 0) {
                        this.finish();
                        return;
                    }

                    if (this.repeatCount == -1) {
                        // Setting -1 makes the shared increment below land on frame 0.
                        this.frameIndex = -1;
                    } else if (this.repeatCount > 0) {
                        --this.repeatCount;
                        this.frameIndex = -1;
                    }
                }

                int nextFrame = this.frameIndex + 1;
                if (this.data != null) {
                    this.frameIndex = nextFrame;
                    this.elapsed = 0;
                    // The first value of the new frame entry is its span index, kept for drawAll.
                    this.drawStart = this.data.frameEntries[this.data.sequenceRanges[this.sequence << 1] + nextFrame << 2];
                }

                // The switching call counts as the new frame's first tick, so elapsed is 1
                // afterwards.
                ++this.elapsed;
                return;
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println();
            }
        }

    }

    /**
     * Draws the current sequence and frame at x, y; a sequence of -1, the initial value, draws
     * nothing.
     */
    public final void draw(Graphics g, int x, int y) {
        this.drawFrame(g, this.sequence, this.frameIndex, x, y);
    }

    /**
     * The frame entry gives a span, the span gives an inclusive range of indices into partData,
     * and each four-short part record (part index, x shift, y shift, command) is drawn relative to
     * x, y.
     */
    public final void drawFrame(Graphics g, int sequence, int frame, int x, int y) {
        if (this.data != null && this.data.sequenceRanges != null) {
            int rangeIndex;
            if ((rangeIndex = sequence << 1) >= this.data.sequenceRanges.length - 1 || rangeIndex < 0) {
                return;
            }

            int frameEntry = this.data.sequenceRanges[rangeIndex] + frame;
            short span = this.data.frameEntries[frameEntry << 2];
            int partOffset = this.data.sequenceSpans[span << 1];
            short lastPart = this.data.sequenceSpans[(span << 1) + 1];

            // The span end is its last index, not one past it, so a span starting at 8 with two
            // parts ends at 15 and the loop visits 8 and 12; an empty span stores its start minus
            // one and draws nothing.
            for (; partOffset < lastPart; partOffset += 4) {
                if (this.data != null) {
                    int clipX = g.getClipX();
                    int clipY = g.getClipY();
                    int clipW = g.getClipWidth();
                    int clipH = g.getClipHeight();
                    int offset = partOffset;
                    short part = this.data.partData[offset++];
                    this.drawPart(g, this.data.partData[offset++] + x, this.data.partData[offset++] + y, part, (byte) this.data.partData[offset]);
                    // drawPart narrows the clip with clipRect, so the caller's clip, read before
                    // each part, is restored after it.
                    g.setClip(clipX, clipY, clipW, clipH);
                }
            }
        }
    }

    /**
     * Draws the span advance recorded in drawStart rather than one chosen by sequence and frame;
     * before any frame switch drawStart is 0, the first span.
     */
    public final void drawAll(Graphics g, int x, int y) {
        if (this.data != null) {
            int i = this.data.sequenceSpans[this.drawStart << 1];
            short lastPart = this.data.sequenceSpans[(this.drawStart << 1) + 1];
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipW = g.getClipWidth();
            int clipH = g.getClipHeight();

            while (i < lastPart) {
                short part = this.data.partData[i++];
                this.drawPart(g, this.data.partData[i++] + x, this.data.partData[i++] + y, part, (byte) this.data.partData[i++]);
                g.setClip(clipX, clipY, clipW, clipH);
            }
        }
    }

    /**
     * An even command draws a rectangle of the image described by partEntries row part; odd
     * commands draw a shape from the table for that command, with part as the row number. Every
     * result is shifted by the setOffset values.
     */
    private void drawPart(Graphics g, int x, int y, int part, byte command) {
        if (this.data != null) {
            if ((command & 1) == 0) {
                // even commands draw an image region; bits 1-2 hold the transform, with 1 and 2 swapped
                byte transform;
                // Example: command 2 gives (2 & 7) >> 1 = 1, which becomes 2, the MIDP
                // Sprite.TRANS_MIRROR value; command 6 gives 3, TRANS_ROT180, unchanged.
                if ((transform = (byte) ((byte) (command & 7) >> 1)) == 2) {
                    transform = 1;
                } else if (transform == 1) {
                    transform = 2;
                }

                if (this.data != null && this.image != null) {
                    int entry = part << 2;
                    short srcX = this.data.partEntries[entry++];
                    short srcY = this.data.partEntries[entry++];
                    short width = this.data.partEntries[entry++];
                    short height = this.data.partEntries[entry];
                    int baseTransform = 0;
                    byte combined;
                    // With baseTransform fixed at 0, combined always ends up equal to transform.
                    if (transform == baseTransform) {
                        combined = 0;
                    } else if (transform != 0 && baseTransform != 0) {
                        combined = (byte) (transform ^ baseTransform);
                    } else {
                        combined = (byte) (transform + baseTransform);
                    }

                    int drawX = x + this.offsetX;
                    int drawY = y + this.offsetY;
                    // Clipping to the destination rectangle limits drawing to the part's width and
                    // height.
                    g.clipRect(drawX, drawY, width, height);
                    if (combined == 0) {
                        // An untransformed part draws the whole image shifted so the source
                        // rectangle lands at drawX, drawY, and the clip set above hides the rest;
                        // MIDP treats anchor 0 as top-left.
                        g.drawImage(this.image, drawX - srcX, drawY - srcY, 0);
                        return;
                    }

                    // drawRegion throws IllegalArgumentException for a region outside the image,
                    // so such parts are skipped.
                    if (srcX + width <= this.image.getWidth() && srcY + height <= this.image.getHeight()) {
                        g.drawRegion(this.image, srcX, srcY, width, height, combined, drawX, drawY, 0);
                    }
                }
                return;
            }

            // Odd commands: 1 and 3 draw and fill an arc, 5 a line, 7 and 9 draw and fill a
            // rectangle, 11 and 13 draw and fill a rounded rectangle; other odd values draw
            // nothing.
            if (command != 1 && command != 3) {
                if (command == 5) {
                    int index = part * 3;
                    // Each line row holds three ints: end x, end y and color. Only the start point
                    // follows x, y; the end point is the stored value plus the setOffset shift.
                    int endX = this.data.lineCommands[index];
                    int endY = this.data.lineCommands[index + 1];
                    int color = this.data.lineCommands[index + 2];
                    int startX = x;
                    int startY = y;
                    int mirror = 0;
                    // With mirror at 0 the coordinates pass through as given.
                    if (mirror == 1) {
                        startX = -startX;
                        endX = -endX;
                    } else if (mirror == 2) {
                        startY = -startY;
                        endY = -endY;
                    }

                    g.setColor(color);
                    g.drawLine(startX + this.offsetX, startY + this.offsetY, endX + this.offsetX, endY + this.offsetY);
                    return;
                } else if (command == 7 || command == 9) {
                    int index = part * 3;
                    // Rectangle rows hold width, height and color, with the top-left corner at x,
                    // y plus the offset.
                    int width = this.data.rectCommands[index];
                    int height = this.data.rectCommands[index + 1];
                    int color = this.data.rectCommands[index + 2];
                    boolean fill = command == 9;
                    int left = x;
                    int top = y;
                    g.setColor(color);
                    int mirror = 0;
                    if (mirror == 1) {
                        left = -left - width;
                    } else if (mirror == 2) {
                        top = -top - height;
                    }

                    left += this.offsetX;
                    top += this.offsetY;
                    if (!fill) {
                        g.drawRect(left, top, width, height);
                        return;
                    } else {
                        g.fillRect(left, top, width, height);
                        return;
                    }
                } else if (command == 11 || command == 13) {
                    // Rounded rectangle rows hold five ints: width, height, arc width, arc height
                    // and color.
                    int index = part * 5;
                    int width = this.data.roundRectCommands[index];
                    int height = this.data.roundRectCommands[index + 1];
                    int arcWidth = this.data.roundRectCommands[index + 2];
                    int arcHeight = this.data.roundRectCommands[index + 3];
                    int color = this.data.roundRectCommands[index + 4];
                    boolean fill = command == 13;
                    int left = x;
                    int top = y;
                    int mirror = 0;
                    if (mirror == 1) {
                        left = -left - width;
                    } else if (mirror == 2) {
                        top = -top - height;
                    }

                    left += this.offsetX;
                    top += this.offsetY;
                    g.setColor(color);
                    if (!fill) {
                        g.drawRoundRect(left, top, width, height, arcWidth, arcHeight);
                        return;
                    } else {
                        g.fillRoundRect(left, top, width, height, arcWidth, arcHeight);
                        return;
                    }
                }
            } else {
                // Arc rows hold five ints: bounding-box width and height, start angle and arc
                // angle in degrees as Graphics expects, and color.
                int index = part * 5;
                int width = this.data.arcCommands[index];
                int height = this.data.arcCommands[index + 1];
                int startAngle = this.data.arcCommands[index + 2];
                int arcAngle = this.data.arcCommands[index + 3];
                int color = this.data.arcCommands[index + 4];
                boolean fill = command == 3;
                int left = x;
                int top = y;
                int mirror = 0;
                if (mirror == 1) {
                    left = -left - width;
                } else if (mirror == 2) {
                    top = -top - height;
                }

                left += this.offsetX;
                top += this.offsetY;
                g.setColor(color);
                if (fill) {
                    g.fillArc(left, top, width, height, startAngle, arcAngle);
                    return;
                }

                g.drawArc(left, top, width, height, startAngle, arcAngle);
            }
        }
    }

    /**
     * Shift added to every part in drawPart on top of the position passed to draw, drawFrame or
     * drawAll.
     */
    public final void setOffset(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    public final void finish() {
        this.finished = true;
        this.busy = false;
        this.running = false;
    }

    /**
     * True only after finish and before the next setSequence, since setSequence clears finished
     * and sets busy and running.
     */
    public final boolean isFinished() {
        return !this.running && !this.busy && this.finished;
    }

    /**
     * version is set to 2 here by the static initializer and to 0 by clears.
     */
    public static void cinitclone() {
        version = 2;
    }

    public static void clears() {
        version = 0;
    }

    static {
        Static.regClass(45);
        cinitclone();
    }
}
