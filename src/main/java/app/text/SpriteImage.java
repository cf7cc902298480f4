/*
 * Wraps one decoded Image loaded by key, with type tag 1, as the cache entry that Sprite.loadImage
 * unwraps.
 */
package app.text;

import javax.microedition.lcdui.Image;

public final class SpriteImage extends Resource
{
    Image image;

    public SpriteImage()
    {
        image = null;
        type = 1;
    }

    /**
     * Returns null when there are no bytes for the key or decoding fails, so a non-null result
     * always carries an image.
     */
    public static SpriteImage load(int res, String key)
    {
    	SpriteImage holder = null;
        (holder = new SpriteImage()).key = key;

        byte[] data = ImageLoader.readBytes(key);

        try
        {
            if (data != null)
            {
                holder.image = Image.createImage(data, 0, data.length);
            }
        }
        catch (Exception e)
        {
        }

        if (holder.image == null)
        {
            return null;
        }

        return holder;
    }
}
