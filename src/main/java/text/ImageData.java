/*
 * Wraps an LCDUI Image decoded from the bytes ResourceLoader returns for a name, marked as
 * resource type 1; load gives null instead of an empty wrapper when the bytes are missing or
 * decoding throws.
 */
package text;

import javax.microedition.lcdui.Image;

public final class ImageData extends Resource {
    Image image = null;
    public ImageData() { this.type = 1; }

    public static ImageData load(int bankIndex, String name) {
        ImageData imageData = new ImageData();
        imageData.name = name;
        byte[] bytes = ResourceLoader.readResource(name);

        try {
            if (bytes != null) {
                imageData.image = Image.createImage(bytes, 0, bytes.length);
            }
        } catch (Exception e) {
        }

        if (imageData.image == null) {
            imageData = null;
        }

        return imageData;
    }
}
