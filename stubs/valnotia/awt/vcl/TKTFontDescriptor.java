package valnotia.awt.vcl;

/**
 * Stand-in for the native toolkit: plain Java, not the toolkit itself (see README).
 * Describes a font by name, height in points and style.
 */
public class TKTFontDescriptor
{
    public String Name;
    public int Height;
    public boolean Bold;
    public boolean Italic;
}
