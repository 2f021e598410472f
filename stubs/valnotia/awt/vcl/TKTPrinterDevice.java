package valnotia.awt.vcl;

/**
 * Stand-in for the native toolkit: plain Java, not the toolkit itself (see README).
 * Prints a window: its pixels go into a device.
 */
public class TKTPrinterDevice
{
    public static void printVCLComponent(int xDeviceRef, int xWindowRef, int x, int y) {
        TKTXDevice device = TKTXInterface.get(xDeviceRef, TKTXDevice.class);
        TKTXWindow window = TKTXWindow.get(xWindowRef);
        if (device == null || window == null)
            return;
        java.awt.image.BufferedImage pixels = TKTUser.getPixels(xWindowRef);
        synchronized (device) {
            device.image.getGraphics().drawImage(pixels, x, y, null);
        }
    }
}
