package valnotia.awt.vcl;

import java.awt.image.BufferedImage;

/**
 * Stand-in for the native toolkit: plain Java, not the toolkit itself (see README).
 * The user's side of the toolkit, for the example and the tests: what a device or window shows.
 */
public class TKTUser
{
    static BufferedImage copy(BufferedImage image) {
        BufferedImage copy = new BufferedImage(image.getWidth(), image.getHeight(),
            BufferedImage.TYPE_INT_RGB);
        copy.getGraphics().drawImage(image, 0, 0, null);
        return copy;
    }

    /** A copy of the pixels of a device or window. */
    public static BufferedImage getPixels(int ref) {
        TKTXDevice device = TKTXInterface.get(ref, TKTXDevice.class);
        synchronized (device) {
            return copy(device.image);
        }
    }
}
