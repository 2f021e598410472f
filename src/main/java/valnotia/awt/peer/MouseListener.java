/*
 * Receives the native mouse callbacks by method name and posts matching MouseEvents of the target
 * to the given event queue. A press records its point, the following release compares against it
 * to decide on a click and then clears it, so a press and its release must reach the same instance
 * in order.
 */
package valnotia.awt.peer;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;

import valnotia.awt.vcl.TKTMouseListener;

/**
 * The native mouse listener of a peer: buttons pressed and released, and the pointer entering
 * and leaving, become MouseEvents of the target. A release where the press was is also a click.
 */
class MouseListener {

    private Component target;
    private EventQueue queue;
    private int xMouseListenerRef;
    private int pressX = -1, pressY = -1;

    MouseListener(Component target, EventQueue queue) {
        this.target = target;
        this.queue = queue;
        // The native side calls these public methods by name; renaming any of them stops that
        // event from arriving.
        xMouseListenerRef = TKTMouseListener.create(this,
            "mousePressed", "mouseReleased", "mouseEntered", "mouseExited");
    }

    int getXMouseListenerRef() {
        return xMouseListenerRef;
    }

    void dispose() {
        if (xMouseListenerRef != 0)
            TKTMouseListener.free(xMouseListenerRef);
        // Zeroing the reference makes a second dispose a no-op.
        xMouseListenerRef = 0;
    }

    /**
     * The AWT button of a native button state: left 1, middle 2, right 3; none gives NOBUTTON.
     */
    private static int button(int buttonState) {
        // With several buttons down, left wins over middle and middle over right.
        if ((buttonState & ComponentPeer.VCL_BUTTONLEFT_MASK) != 0)
            return MouseEvent.BUTTON1;
        if ((buttonState & ComponentPeer.VCL_BUTTONMIDDLE_MASK) != 0)
            return MouseEvent.BUTTON2;
        if ((buttonState & ComponentPeer.VCL_BUTTONRIGHT_MASK) != 0)
            return MouseEvent.BUTTON3;
        return MouseEvent.NOBUTTON;
    }

    private void post(int id, int buttonState, int keyState, int x, int y,
        int clickCount, boolean isPopupTrigger) {
        // Entering and leaving always name no button, whatever the native button state holds.
        queue.postEvent(new MouseEvent(target, id, System.currentTimeMillis(),
            ComponentPeer.mapModifiers(keyState, buttonState), x, y, clickCount,
            isPopupTrigger, id == MouseEvent.MOUSE_ENTERED || id == MouseEvent.MOUSE_EXITED ?
                MouseEvent.NOBUTTON : button(buttonState)));
    }

    public void mousePressed(int buttonState, int keyState, int x, int y,
        int clickCount, boolean isPopupTrigger) {
        pressX = x;
        pressY = y;
        post(MouseEvent.MOUSE_PRESSED, buttonState, keyState, x, y, clickCount, isPopupTrigger);
    }

    public void mouseReleased(int buttonState, int keyState, int x, int y,
        int clickCount, boolean isPopupTrigger) {
        // The release is posted first so listeners see it before the click.
        post(MouseEvent.MOUSE_RELEASED, buttonState, keyState, x, y, clickCount, isPopupTrigger);
        if (x == pressX && y == pressY)
            post(MouseEvent.MOUSE_CLICKED, buttonState, keyState, x, y, clickCount, false);
        // Clearing the point keeps a later release without a fresh press from counting as a click.
        pressX = pressY = -1;
    }

    public void mouseEntered(int buttonState, int keyState, int x, int y,
        int clickCount, boolean isPopupTrigger) {
        post(MouseEvent.MOUSE_ENTERED, buttonState, keyState, x, y, clickCount, isPopupTrigger);
    }

    public void mouseExited(int buttonState, int keyState, int x, int y,
        int clickCount, boolean isPopupTrigger) {
        post(MouseEvent.MOUSE_EXITED, buttonState, keyState, x, y, clickCount, isPopupTrigger);
    }
}
