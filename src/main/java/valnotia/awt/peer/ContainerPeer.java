package valnotia.awt.peer;

import java.awt.Insets;

import valnotia.awt.vcl.TKTDeviceInfo;
import valnotia.awt.vcl.TKTXDevice;

/**
 * A peer whose native window holds others; its insets are those of the native window.
 */
class ContainerPeer extends ComponentPeer implements java.awt.peer.ContainerPeer {

    public ContainerPeer(Toolkit toolkit) {
        super(toolkit);
    }

    public Insets getInsets() {
        TKTDeviceInfo info = TKTXDevice.getInfo(getXDeviceRef());
        return new Insets(info.TopInset, info.LeftInset, info.BottomInset, info.RightInset);
    }

    public void beginValidate() {
    }

    public void endValidate() {
    }

    public void beginLayout() {
    }

    public void endLayout() {
    }
}
