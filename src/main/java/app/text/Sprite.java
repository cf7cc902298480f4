/*
 * Plays and draws a frame-based sprite: the frame tables come from a SpriteData and the pixels
 * from one Image, both fetched through SlotCache by resource type and key, with ImageLoader
 * filling the cache on a miss. A caller picks a frame with play and may set a repeat count. It
 * then calls update once per tick, which advances subframes by their stored durations, and draws
 * with paint or paintParts. Each subframe names a part, each part is a run of four-short
 * components, and paintPart draws one component as an image clip or a coloured shape.
 */
package app.text;

import app.ui.Static;
import game.sprite2.SlotCache;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite
{
    /**
     * Set to 2 by the static initializer through cinitclone and back to 0 by clears.
     */
    private static int loadState = 0;

    /**
     * Refreshed from the cache by the constructor and by every update; it may be null when the key
     * has no entry.
     */
    private SpriteData data = null;
    private Image image = null;

    // Frame: 0, 1, 2,...,
    // Subframe: 0, 1, 2,...,
    private int frame = -1;
    /**
     * Position inside the current frame, counted from the frame's start index in data.frames;
     * update moves it and paint reads it.
     */
    private int subFrame = 0;
    /**
     * Counts update calls spent on the current subframe and is compared against that subframe's
     * stored duration.
     */
    private int tick = 0;
    /**
     * Subframe count of the current frame, recomputed by update from the frame's start and
     * inclusive end.
     */
    private int numFrames = 0;

    // Sequence
    private int repeat = -1;

    // Sprite state
    private boolean bActive = false;
    private boolean bPlaying = false;
    private boolean bFinished = false;

    // For transform
    private int offsetX = 0;
    /**
     * offsetX and offsetY are added to every coordinate paintPart draws, after the per-component
     * offsets.
     */
    private int offsetY = 0;
    
    public String name = "";
    private String dataKey = "";
    private String imageKey = "";
    /**
     * resourceType, dataKey and imageKey together form the SlotCache lookup used by loadData and
     * loadImage.
     */
    private int resourceType = -1;

    /**
     * Part id of the current subframe, cached by update and drawn by paintParts; it stays 0 until
     * update first advances.
     */
    private int partId = 0;
    
    static {
    	// Registers this class with Static under id 45 and sets loadState to 2.
    	Static.regClass(45);
    	Sprite.cinitclone();
    }
    
    /**
     * Stores the lookup keys, then loads data and image right away; either may come back null, and
     * update and paint then do nothing until a later update finds them.
     */
    public Sprite(String spriteName, String spriteData, String spriteImage, String debugData, int resourceType)
    {
        this.name = spriteName;
        this.dataKey = spriteData;
        this.imageKey = spriteImage;
        this.resourceType = resourceType;
        
        this.data = loadData();
        this.image = loadImage();
    }

    //#########################################################//

    public final SpriteData loadData()
    {
        return Sprite.loadData(resourceType, dataKey);
    }

    /**
     * Looks up the SpriteData cached under (res, key). On a miss, and only if ImageLoader knows
     * the key, it asks ImageLoader to load the data and reads the cache again. Returns null when
     * the key is unknown or the second lookup still misses.
     */
    public static SpriteData loadData(int res, String key)
    {
        SpriteData data = (SpriteData) SlotCache.getInstance().getEntry(res, key);

        if (data == null)
        {
            if (ImageLoader.getInstance().hasEntry(key))
            {
                ImageLoader.loadSpriteData(res, key);
                data = (SpriteData) SlotCache.getInstance().getEntry(res, key);
            }
        }

        return data;
    }

    //#########################################################//

    public final Image loadImage()
    {
        return Sprite.loadImage(resourceType, imageKey);
    }

    /**
     * Same cache-then-load path as loadData, but for a SpriteImage holder, whose Image is
     * unwrapped; returns null when nothing could be loaded.
     */
    public static Image loadImage(int res, String key)
    {
        SpriteImage holder = null;
        holder = (SpriteImage) SlotCache.getInstance().getEntry(res, key);

        if (holder == null)
        {
            if (ImageLoader.getInstance().hasEntry(key))
            {
                ImageLoader.loadSpriteImage(res, key);
                holder = (SpriteImage) SlotCache.getInstance().getEntry(res, key);
            }
        }

        if (holder != null)
        {
            Image image = holder.image;
            return image;
        }
        return null;
    }

    //#########################################################//

    public final boolean setResource(String key, String imageKey, String debugName, int type)
    {
        // Both resources are loaded before any field changes, so a failed switch keeps the old
        // keys intact.
        SpriteData spriteData = loadData(type, key);
        Image spriteImage = loadImage(type, imageKey);

        if (spriteData == null || spriteImage == null)
        {
            return false;
        }

        // The data and image fields are not replaced here; update picks up the new keys on its
        // next call.
        this.dataKey = key;
        this.imageKey = imageKey;
        this.resourceType = type;
        
        return true;
    }

    //#########################################################//

    public final void play(int iFrame)
    {
        // Starts frame iFrame from its first subframe with a fresh tick count and clears any
        // finished state.
        this.frame = iFrame;
        
        this.subFrame = 0;
        this.tick = 0;

        bActive = true;
        bPlaying = true;
        bFinished = false;

        // A positive repeat is consumed once here, so setRepeat(2) followed by play leaves 1 for
        // update; a value below -1 instead resets the shared FontHolder.
        if (repeat > 0)
        {
            repeat--;
        }
        else if (this.repeat < -1)
        {
        	FontHolder.getInstance().reset();
        }
    }

    //#########################################################//

    public final int getFrame()
    {
        return frame;
    }

    /**
     * Frame n's start and inclusive end subframe indexes sit at frames[2n] and frames[2n+1]. For
     * frame 2 with frames[4]=10 and frames[5]=13, the length is 13-10+1 = 4. Returns 0 before
     * play, with no data, or for a frame past the table.
     */
    public final int getFrameLength()
    {
        int length = 0;
        
        if (frame >= 0 && data != null)
        {
            int index = frame << 1;

            if (index + 1 < data.frames.length)
            {
                length = (int) (data.frames[index + 1] - data.frames[index] + 1);
            }
        }

        return length;
    }

    //#########################################################//

    public final int getSubFrame()
    {
        return subFrame;
    }
    
    /**
     * In update, 0 stops the sprite at the end of the current pass and -1 loops forever. A
     * positive count wraps and is decremented at each pass end until it reaches 0.
     */
    public final void setRepeat(int repeat)
    {
    	this.repeat = repeat;
    }

    //#########################################################//

    public final int getFrameCount()
    {
        // frames holds two shorts per frame, so a table of 10 entries gives 5 frames.
        if (data != null)
        {
            return data.frames.length >>> 1;
        }
        
        return 0;
    }

    //#########################################################//

    public final void update()
    {
    	// Both are refetched on every call, so a resource switched by setResource, or reloaded
    	// into the cache, is picked up here.
    	data = loadData();
        image = loadImage();
        
        // Nothing advances until play has made the sprite active and both resources are present.
        if (data != null && image != null && data.frames != null && bActive)
        {
        	// Check subframes
        	try {
	            int frameIndex = frame << 1;
	            // A frame of -1 from a never-played sprite, or a frame beyond the table, ends the
	            // update here.
	            if (frameIndex < 0 || frameIndex >= data.frames.length) return;

                int sf = (int) data.frames[frameIndex] + subFrame;
	            // sf is the absolute subframe index, and its duration sits at subFrames[sf*4+1].
	            // With duration 3, the first subframe after play advances on the fourth update and
	            // later ones advance every third, because an advance leaves tick at 1 rather than
	            // 0.
	            if (tick < data.subFrames[(sf << 2) + 1])
	            {
	                ++tick;
	                return;
	            }
	
	            // Current frame index:
	            // n x 2:	Start index of frame n
	            // n x 2 + 1:	End index of frame n (inclusive)
	            if (frameIndex + 1 < data.frames.length)
	                numFrames = data.frames[frameIndex + 1] - data.frames[frameIndex] + 1;
	
	            // At the frame's last subframe the repeat count decides: 0 stops, while -1 and
	            // positive counts wrap by setting subFrame to -1 so the increment below lands on
	            // 0.
	            if (subFrame >= numFrames - 1)
	            {
                    // Permanent stop
                    if(repeat == 0)
                    {
                    	stop();
                    	return;
                    }
	            	// Infinite loop
	                else if (repeat == -1)
	                {
	                    subFrame = -1;
	                }
	            	else if (repeat > 0)
	                {
	                    repeat--;
	                    subFrame = -1;
	                }
	            }
	
	            // Advance to the next subframe and look up its part
	            subFrame++;
	
	            if (data != null)
	            {
	                // tick is zeroed and then incremented below, so a fresh subframe starts its
	                // wait at 1.
	                tick = 0;

                    // Looks up the new subframe's part id so that paintParts can draw it without
                    // redoing this arithmetic.
                    int offset = data.frames[frame << 1];
	                int partIndex = offset + subFrame;
	
	                int start = data.subFrames[partIndex << 2];
	                partId = start;
	            }
	            
	            tick++;
        	} catch (Exception ex) {
				// An out-of-range table index is printed and swallowed, leaving the sprite in
				// whatever state it had reached.
				ex.printStackTrace();
				System.out.println();
			}
        }
    }

    //#########################################################//

    public final void paint(Graphics g, int x, int y)
    {
    	// Draws the current frame and subframe through paintFrame, unlike paintParts, which uses
    	// the part id cached by update.
    	paintFrame(g, frame, subFrame, x, y);
    }

    public final void paintFrame(Graphics g, int iFrame, int iSubFrame, int x, int y)
    {
        if (data == null || data.frames == null) return;

        int index = iFrame << 1;
        // Rejects a negative frame and any frame whose start/end pair would run past the table.
        if(index >= data.frames.length - 1 || index < 0) return;

        int offset = data.frames[iFrame << 1];
        index = offset + iSubFrame;
        // Each subframe row holds four shorts, with the part id first.
        int partId = data.subFrames[index<<2];

        // Get this part from the list of parts for this frame
        int start = data.parts[partId << 1];
        // parts stores each part's first component slot and the inclusive index of its last slot,
        // four shorts per component. A part at slots 0..7 stores 0 and 7, so the loop paints at 0
        // and 4 and stops at 8; an empty part, whose end is start-1, paints nothing.
        int length = data.parts[(partId << 1) + 1];

        while (start < length)
        {
            // The clip is saved for each component because paintPart narrows it with clipRect, and
            // it is restored afterwards so that components don't clip one another.
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipW = g.getClipWidth();
            int clipH = g.getClipHeight();

            int component = start;
            // A component is a clip or shape index, x and y offsets added to the draw position,
            // and a type byte.
            short clip = data.components[component++];
            int offX = data.components[component++] + x;
            int offY = data.components[component++] + y;
            paintPart(g, offX, offY, clip, (byte) data.components[component]);

            g.setClip(clipX, clipY, clipW, clipH);
            start += 4;
        }
    }

    /**
     * Draws the part cached by update in partId, so it shows part 0 until update first advances;
     * the clip is saved once and restored after every component.
     */
    public final void paintParts(Graphics g, int x, int y)
    {
        if (data == null)
            return;

        // Get the current part from the list of parts
        int start = data.parts[partId << 1];
        int length = data.parts[(partId << 1) + 1];

        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();

        while (start < length)
        {
            // Same four-short component layout as paintFrame, read with a moving cursor.
            int elements = data.components[start++];
            int offX = x + data.components[start++];
            int offY = y + data.components[start++];
            short clip = (short) elements;
            byte trans = (byte) data.components[start++];
            paintPart(g, offX, offY, clip, trans);

            g.setClip(clipX, clipY, clipW, clipH);
        }
    }

    /**
     * Dispatches on the unsigned type byte: even values draw a rectangle of the image, 5 a line, 7
     * and 9 outline and filled rectangles, 11 and 13 rounded rectangles, and 1 and 3 arcs; any
     * other odd value draws nothing. cp indexes the matching table in SpriteData.
     */
    private void paintPart(Graphics g, int x, int y, int cp, byte trans)
    {
        if (data == null)
            return;

        int type = (int) 0x00FF & trans;

        // Frame
        if ((type & 1) == 0)
        {
            // Bits 1-2 of the type give a value 0..3, in which 1 and 2 are then swapped before use
            // as the drawRegion transform; type 2 gives 1, which becomes 2.
            byte scale = (byte) ((type & 7) >> 1);
            byte mode = scale;

            if (mode == 2)
                mode = 1;
            else if (mode == 1)
                mode = 2;

            if (data == null || image == null)
                return;

            // clips holds four shorts per clip: source x, y, width and height in the image.
            int off = cp << 2;
            int cx = data.clips[off++];
            int cy = data.clips[off++];
            int cw = data.clips[off++];
            int ch = data.clips[off];

            int dx = x;
            int dy = y;
            
            // Combine the part's flip with the sprite's own transform (always none)
            int baseTransform = 0;
            byte transform = 0;
            
            if (mode == baseTransform)
            	transform = 0;
            else if (mode != 0 && baseTransform != 0)
            	transform = (byte) (mode ^ baseTransform);
            else
            	transform = (byte) (mode + baseTransform);

            // Narrowing the clip to the destination rectangle lets the untransformed path draw the
            // whole image shifted by (-cx, -cy) and still show only the clip.
            g.clipRect(dx + offsetX, dy + offsetY, cw, ch);

            // Transform 0 draws the whole image behind the clip; otherwise drawRegion is used only
            // when the source rectangle fits inside the image, and nothing is drawn if it does
            // not.
            if (transform == 0)
                g.drawImage(image, dx + offsetX - (int) cx, dy + offsetY - (int) cy, 0);
            else if(cx + cw <= image.getWidth() && cy + ch <= image.getHeight())
                g.drawRegion(image, (int) cx, (int) cy, (int) cw, (int) ch, transform, dx + offsetX, dy + offsetY, 0);
        }
        // Line
        else if (type == 5)
        {
            // lines holds three ints per line: end x, end y and colour. The start is the component
            // position, while the end point is used as stored, with only the sprite offset added.
            int idx = cp * 3;
            int x1 = data.lines[idx];
            int y1 = data.lines[idx + 1];
            int col = data.lines[idx + 2];

            int mode = 0;
            int x0 = x;
            int y0 = y;

            switch (mode)
            {
                case 1:
                    x0 = -x;
                    x1 = -x1;
                    break;
                case 2:
                    y0 = -y;
                    y1 = -y1;
                    break;
            }

            g.setColor(col);
            g.drawLine(x0 + offsetX, y0 + offsetY, x1 + offsetX, y1 + offsetY);
        }
        // Rectangle
        else if (type == 7 || type == 9)
        {
            // rects holds width, height and colour per entry; type 9 fills and 7 outlines.
            int idx = cp * 3;
            int w = data.rects[idx];
            int h = data.rects[idx + 1];
            int col = data.rects[idx + 2];

            boolean fill = (type == 9);
            
            int mode = 0;
            int x0 = x;
            int y0 = y;

            switch (mode)
            {
                case 1:
                    x0 = -x - w;
                    break;
                case 2:
                    y0 = -y - h;
                    break;
            }

			g.setColor(col);

			if (fill == false)
				g.drawRect(x0 + offsetX, y0 + offsetY, w, h);
			else
				g.fillRect(x0 + offsetX, y0 + offsetY, w, h);
        }
        // Rounded rectangle
        else if (type == 11 || type == 13)
        {
            // roundRects holds five ints per entry: width, height, arc width, arc height and
            // colour; 13 fills and 11 outlines.
            int idx = cp * 5;
            int w = data.roundRects[idx];
            int h = data.roundRects[idx + 1];
            int arcWidth = data.roundRects[idx + 2];
            int arcHeight = data.roundRects[idx + 3];
            int col = data.roundRects[idx + 4];

            boolean fill = (type == 13);

            int x0 = x;
            int y0 = y;

            int mode = 0;
            switch (mode)
            {
                case 1:
                    x0 = -x - w;
                    break;
                case 2:
                    y0 = -y - h;
                    break;
            }

			g.setColor(col);

			if (fill == false)
				g.drawRoundRect(x0 + offsetX, y0 + offsetY, w, h, arcWidth, arcHeight);
			else
				g.fillRoundRect(x0 + offsetX, y0 + offsetY, w, h, arcWidth, arcHeight);
        }
        // Arc
        else if (type == 1 || type == 3)
        {
            // arcs holds width, height, start angle, arc angle and colour per entry, passed
            // straight to drawArc or fillArc; 3 fills and 1 outlines.
            int idx = cp * 5;
            int w = data.arcs[idx];
            int h = data.arcs[idx + 1];
            int a0 = data.arcs[idx + 2];
            int a1 = data.arcs[idx + 3];
            int col = data.arcs[idx + 4];

            boolean fill = (type == 3);

            int x0 = x;
            int y0 = y;

            int mode = 0;
            switch (mode)
            {
                case 1:
                    x0 = -x - w;
                    break;
                case 2:
                    y0 = -y - h;
                    break;
            }

			g.setColor(col);

			if (fill == true)
				g.fillArc(x0 + offsetX, y0 + offsetY, w, h, a0, a1);
			else
				g.drawArc(x0 + offsetX, y0 + offsetY, w, h, a0, a1);
        }
    }

    //#########################################################//

    public final void setOffset(int dx, int dy)
    {
        // Applied at draw time in paintPart, so it moves everything drawn afterwards without
        // touching the tables.
        offsetX = dx;
        offsetY = dy;
    }

    /**
     * Called by update when a pass ends with repeat 0; play clears these flags again.
     */
    public final void stop()
    {
        bFinished = true;
        bPlaying = false;
        bActive = false;
    }

    /**
     * True only after stop and before the next play; a sprite that was never played reports false.
     */
    public final boolean isFinished()
    {
        if (bActive == false && bPlaying == false && bFinished == true)
        {
            return true;
        }

        return false;
    }

    //#########################################################//


    public static void cinitclone()
    {
    	// Also run by the static initializer.
    	loadState = 2;
    }

    public static void clears()
    {
    	loadState	= 0;
    }

    
}
