package valnotia.awt.vcl;

import java.awt.Dimension;

/**
 * Stand-in for the native toolkit: plain Java, not the toolkit itself (see README).
 * A window's sizes: its own.
 */
public class TKTXLayoutConstraints
{
    public static int getInterface(int ref) {
        return TKTXInterface.getInterface(ref, TKTXWindow.class);
    }

    public static Dimension getMinimumSize(int ref) {
        return TKTXWindow.getPosSize(ref).getSize();
    }

    public static Dimension getPreferredSize(int ref) {
        return TKTXWindow.getPosSize(ref).getSize();
    }
}
