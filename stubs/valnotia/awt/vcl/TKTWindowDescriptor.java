package valnotia.awt.vcl;

import java.awt.Rectangle;

/**
 * Stand-in for the native toolkit: plain Java, not the toolkit itself (see README).
 * What the toolkit makes a window from.
 */
public class TKTWindowDescriptor
{
    public int parent_xWindowPeerRef;
    public int windowClass;
    public String windowServiceName;
    public Rectangle bounds = new Rectangle();
    public int windowAttributes;

    public TKTWindowDescriptor() {
    }

    public TKTWindowDescriptor(int parent_xWindowPeerRef, int windowClass, String windowServiceName) {
        this.parent_xWindowPeerRef = parent_xWindowPeerRef;
        this.windowClass = windowClass;
        this.windowServiceName = windowServiceName;
    }
}
