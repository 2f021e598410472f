package valnotia.awt.vcl;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the native toolkit: plain Java, not the toolkit itself (see README).
 * A device paints into a BufferedImage of its size; a new one is white.
 */
public class TKTXDevice
{
    BufferedImage image;

    TKTXDevice(int width, int height) {
        image = blank(width, height);
    }

    private static BufferedImage blank(int width, int height) {
        BufferedImage image = new BufferedImage(Math.max(width, 1), Math.max(height, 1),
            BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        return image;
    }

    /** Keeps the pixels that the new size still covers. */
    synchronized void resize(int width, int height) {
        if (width == image.getWidth() && height == image.getHeight())
            return;
        BufferedImage old = image;
        image = blank(width, height);
        Graphics2D g = image.createGraphics();
        g.drawImage(old, 0, 0, null);
        g.dispose();
    }

    public static int getInterface(int ref) {
        return TKTXInterface.getInterface(ref, TKTXDevice.class);
    }

    public static void free(int ref) {
        TKTXInterface.free(ref);
    }

    public static int createGraphics(int ref) {
        TKTXDevice device = TKTXInterface.get(ref, TKTXDevice.class);
        return device == null ? 0 : TKTXInterface.ref(new TKTXGraphics(device));
    }

    /** The font that the descriptor names, as this device draws it. */
    public static int getFont(int ref, TKTFontDescriptor descriptor) {
        return TKTXInterface.ref(TKTXFont.font(descriptor));
    }

    /** The bitmap ready to be drawn on this device. */
    public static int createDisplayBitmap(int ref, int xBitmapRef) {
        return TKTXInterface.ref(TKTXInterface.get(xBitmapRef, BufferedImage.class));
    }

    public static TKTDeviceInfo getInfo(int ref) {
        return new TKTDeviceInfo();
    }
}
