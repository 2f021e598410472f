package valnotia.awt.vcl;

/**
 * Stand-in for the native toolkit: plain Java, not the toolkit itself (see README).
 * A window's background and pointer; invalidating it repaints it all.
 */
public class TKTXWindowPeer
{
    public static int getInterface(int ref) {
        return TKTXInterface.getInterface(ref, TKTXWindow.class);
    }

    public static void invalidate(int ref, short flags) {
        TKTXWindow window = TKTXWindow.get(ref);
        if (window != null)
            TKTUser.paint(ref, 0, 0, window.bounds.width, window.bounds.height);
    }

    public static void setBackground(int ref, int color) {
        TKTXWindow window = TKTXWindow.get(ref);
        if (window != null)
            window.background = color;
    }

    public static void setPointer(int ref, int pointerRef) {
        TKTXWindow window = TKTXWindow.get(ref);
        TKTXPointer pointer = TKTXInterface.get(pointerRef, TKTXPointer.class);
        if (window != null && pointer != null)
            window.pointer = pointer.type;
    }
}
