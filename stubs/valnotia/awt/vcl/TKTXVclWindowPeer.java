package valnotia.awt.vcl;

/**
 * Stand-in for the native toolkit: plain Java, not the toolkit itself (see README).
 * A window's text colour and control font.
 */
public class TKTXVclWindowPeer
{
    public static int getInterface(int ref) {
        return TKTXInterface.getInterface(ref, TKTXWindow.class);
    }

    public static void setForeground(int ref, int color) {
        TKTXWindow window = TKTXWindow.get(ref);
        if (window != null)
            window.foreground = color;
    }

    public static void setControlFont(int ref, TKTFontDescriptor font) {
        TKTXWindow window = TKTXWindow.get(ref);
        if (window != null)
            window.font = font;
    }
}
