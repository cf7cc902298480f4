/*
 * Base for loaded resources: a name plus a type code, 1 for ImageData and 2 for SpriteData.
 */
package text;

public class Resource {
    public byte type;
    public String name = "";

    public Resource() {
    }
}
