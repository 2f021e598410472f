package valnotia.awt.image;

import java.awt.Font;
import java.util.Hashtable;

import valnotia.awt.vcl.TKTFontDescriptor;

/**
 * The peer of a font: its name and style, kept once per name and style, and the size last set.
 */
public class FontPeer implements java.awt.peer.FontPeer
{
    private static final Hashtable peers = new Hashtable();

    private final String name;
    private final int style;
    private int size;

    private FontPeer(String name, int style)
    {
        this.name = name;
        this.style = style;
    }

    /**
     * The peer of the font's name and style.
     */
    public static synchronized FontPeer getPeer(Font font)
    {
        String key = font.getName() + "." + font.getStyle();
        FontPeer peer = (FontPeer)peers.get(key);
        if (peer == null) {
            peer = new FontPeer(font.getName(), font.getStyle());
            peers.put(key, peer);
        }
        return peer;
    }

    public void setSize(int size)
    {
        this.size = size;
    }

    /**
     * The native description of this font at the size last set.
     */
    public TKTFontDescriptor getFontDescriptor()
    {
        TKTFontDescriptor descriptor = new TKTFontDescriptor();
        descriptor.Name = name;
        descriptor.Height = size;
        descriptor.Bold = (style & Font.BOLD) != 0;
        descriptor.Italic = (style & Font.ITALIC) != 0;
        return descriptor;
    }
}
