package valnotia.awt.peer;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.InvocationEvent;

import valnotia.awt.vcl.TKTWindowListener;

/**
 * The native window listener of a peer: when the native window is resized, moved, shown or
 * hidden, the target follows on the event queue. AWT leaves it to the peer to tell a Window's
 * listeners that it was resized or moved.
 */
class WindowListener {

    private Component target;
    private EventQueue queue;
    private int xWindowListenerRef;

    WindowListener(Component target, EventQueue queue, ComponentPeer peer) {
        this.target = target;
        this.queue = queue;
        xWindowListenerRef = TKTWindowListener.create(this,
            "windowResized", "windowMoved", "windowShown", "windowHidden");
    }

    int getXWindowListenerRef() {
        return xWindowListenerRef;
    }

    void dispose() {
        if (xWindowListenerRef != 0)
            TKTWindowListener.free(xWindowListenerRef);
        xWindowListenerRef = 0;
    }

    private void post(Runnable change) {
        queue.postEvent(new InvocationEvent(target, change));
    }

    private void postMoved(Runnable change, int id) {
        post(change);
        if (target instanceof Window)
            queue.postEvent(new ComponentEvent(target, id));
    }

    public void windowResized(int x, int y, int width, int height) {
        postMoved(() -> target.setSize(width, height), ComponentEvent.COMPONENT_RESIZED);
    }

    public void windowMoved(int x, int y, int width, int height) {
        postMoved(() -> target.setLocation(x, y), ComponentEvent.COMPONENT_MOVED);
    }

    public void windowShown(int x, int y, int width, int height) {
        post(() -> target.setVisible(true));
    }

    public void windowHidden(int x, int y, int width, int height) {
        post(() -> target.setVisible(false));
    }
}
