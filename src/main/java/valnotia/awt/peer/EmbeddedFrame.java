/*
 * Frame subclass for content placed in an external native window identified by parentHandle. A
 * value of zero makes EmbeddedFramePeer create its own window instead. Title, icon, menu bar,
 * resizability and menu removal calls are ignored, and getParent is null. sendSetSize,
 * sendSetVisible and sendDispose wrap the request in an ActiveEvent posted to the system event
 * queue. The event queue then carries out the request on its dispatch thread, whichever thread
 * made the call.
 */
package valnotia.awt.peer;

import java.awt.AWTEvent;
import java.awt.Image;
import java.awt.ActiveEvent;

public class EmbeddedFrame extends java.awt.Frame {

    private static final boolean DEBUG = false;
    
    /**
     * Read by EmbeddedFramePeer; a nonzero value is passed straight to init as the native window.
     */
    int parentHandle;

    public void dispose() {
        super.dispose();
    }
    
    public EmbeddedFrame() {
        // Example: with insets of 4 on every side the frame gets 438x278; the setTitle call has no
        // effect because setTitle is overridden empty.
        this(0);

        setLayout(null);
        setSize(getInsets().left + getInsets().right + 430,
                getInsets().top + getInsets().bottom + 270);
        setTitle("Untitled");
    }

    public EmbeddedFrame(int parentHandle) {
        this.parentHandle = parentHandle;
    }
    
    void print(int hPrinter) {
    }

    public java.awt.Container getParent() {
        return null;
    }

    public void setTitle(String s) {
    }

    public void setIconImage(Image image) {
    }

    public void setMenuBar(java.awt.MenuBar menuBar) {
    }

    public void setResizable(boolean b) {
    }

    public void remove(java.awt.MenuComponent menuComponent) {
    }

    /**
     * Always false, matching setResizable ignoring its argument.
     */
    public boolean isResizable() {
        return false;
    }

    public void finalize() {
    }

    /**
     * The event queue calls dispatch on an ActiveEvent itself; event id 0 is used, and frame and
     * source are the same object in every shown use.
     */
    private static class SizeEvent extends AWTEvent implements ActiveEvent {
        
        SizeEvent(EmbeddedFrame frame, EmbeddedFrame source, java.awt.Dimension size) {
            super(source, 0);
            this.frame = frame;
            this.size = size;
        }

        public void dispatch() {
                frame.setSize(size);
        }

        private final EmbeddedFrame frame;
        java.awt.Dimension size;
    }

    /**
     * Returns at once; the new size applies only when the queue dispatches the event.
     */
    public void sendSetSize(int width, int height)
    {
        getToolkit().getSystemEventQueue().postEvent(new SizeEvent(this, this,
                new java.awt.Dimension(width, height)));
    }

    private static class SetVisibleEvent extends AWTEvent implements ActiveEvent {
        
        SetVisibleEvent(EmbeddedFrame frame, EmbeddedFrame source, boolean visible) {
            super(source, 0);
            this.frame = frame;
            this.visible = visible;
        }

        public void dispatch() {
                frame.setVisible(visible);
        }

        private final EmbeddedFrame frame;
        boolean visible;
    }

    public void sendSetVisible(boolean v)
    {
        getToolkit().getSystemEventQueue().postEvent(new SetVisibleEvent(this, this, v));
    }

    private static class DisposeEvent extends AWTEvent implements ActiveEvent {
        
        DisposeEvent(EmbeddedFrame frame, EmbeddedFrame source) {
            super(source, 0);
            this.frame = frame;
        }

        public void dispatch() {
                frame.dispose();
        }

        private final EmbeddedFrame frame;
    }

    /**
     * Disposal is deferred to the event queue like the size and visibility requests.
     */
    public void sendDispose() {
        getToolkit().getSystemEventQueue().postEvent(new DisposeEvent(this, this));
    }
}
