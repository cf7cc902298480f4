/*
 * Base for cached resources: a numeric type tag plus a lookup key.
 */
package app.text;

public class Resource
{
    public byte type;
    public String key;

    public Resource()
    {
        key = "";
    }
}
