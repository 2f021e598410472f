package valnotia.awt.peer;

import java.awt.Dialog;

/**
 * The peer of a top-level window. Stacking, modal blocking, icons and opacity are left to the
 * native toolkit.
 */
class WindowPeer extends ContainerPeer implements java.awt.peer.WindowPeer {

    public WindowPeer(Toolkit toolkit) {
        super(toolkit);
    }

    public void toFront() {
    }

    public void toBack() {
    }

    // The members that JDK 17's WindowPeer adds.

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
