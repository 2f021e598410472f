/*
 * Frame peer for EmbeddedFrame that either adopts the frame's parentHandle or creates its own
 * top-level native window. Frame operations such as title, menu bar, icon, ordering, resizing and
 * opacity are accepted and ignored. getState and handleFocusTraversalEvent always return 0. The
 * private-bounds calls map onto the ordinary bounds methods.
 */
package valnotia.awt.peer;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MenuBar;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import valnotia.awt.vcl.TKTWindowDescriptor;

public class EmbeddedFramePeer extends ContainerPeer implements java.awt.peer.FramePeer
{

    protected void setProperties() {
        // The target must be an EmbeddedFrame; any other Frame fails here with ClassCastException.
        Frame f = (EmbeddedFrame) target;
        // setTitle and setMenuBar on this peer are empty, so only the default top properties and
        // the superclass take effect.
        setTitle(f.getTitle());
        setMenuBar(f.getMenuBar());
        Toolkit.setDefaultTopProperties(target, this);
        super.setProperties();
    }

    public EmbeddedFramePeer(EmbeddedFrame target, Toolkit toolkit) {
        super(toolkit);

        // A nonzero handle is used as the window directly; otherwise a new window is created from
        // a descriptor.
        if (target.parentHandle != 0)
            init(target.parentHandle, target);
        else {
            TKTWindowDescriptor d = createWindowDescriptor(target, 2, "Window");
            init(toolkit.createWindow(d), target);
        }
    }

    public void setTitle(String s) {
    }

    public void setIconImage(Image image) {
    }

    public void setMenuBar(MenuBar menubar) {
    }

    public void setResizable(boolean flag) {
    }

    public void toFront() {
    }

    public void toBack() {
    }

    public int handleFocusTraversalEvent(KeyEvent keyevent)
    {
        return 0;
    }

    public int getState()
    {
        // 0 equals Frame.NORMAL, and setState ignores its argument, so the frame always reports
        // the normal state.
        return 0;
    }

    public void setState(int flag) {
    }

    // The members that JDK 17's FramePeer and WindowPeer add.

    public void setMaximizedBounds(Rectangle bounds) {
    }

    /**
     * Private bounds are not kept apart; they read and write the same bounds as setBounds and
     * getBounds.
     */
    public void setBoundsPrivate(int x, int y, int width, int height) {
        setBounds(x, y, width, height);
    }

    public Rectangle getBoundsPrivate() {
        return getBounds();
    }

    public void emulateActivation(boolean activate) {
    }

    public void updateAlwaysOnTopState() {
    }

    public void updateFocusableWindowState() {
    }

    public void setModalBlocked(Dialog blocker, boolean blocked) {
    }

    public void updateMinimumSize() {
    }

    public void updateIconImages() {
    }

    public void setOpacity(float opacity) {
    }

    public void setOpaque(boolean isOpaque) {
    }

    public void updateWindow() {
    }

    public void repositionSecurityWarning() {
    }

}
