/*
 * Wraps a decoded image as a cached resource of kind 1, built from the bytes read for a path.
 */
package app.grid;

import javax.microedition.lcdui.Image;

public final class SpriteImage extends Resource {
	Image image = null;
	
	public SpriteImage() {
		type = 1;
	}
	
	public static SpriteImage loadImageResource(int bank, String path) {
		SpriteImage res = new SpriteImage();
		res.path = path;
		byte[] bytes = ResourceLoader.readBytes(path);
		try {
			if (bytes != null) {
				res.image = Image.createImage(bytes, 0, bytes.length);
			}
		} catch (Exception ex) {
		}
		// A missing or undecodable image yields null rather than an empty wrapper.
		return res.image == null ? null : res;

	}
}
