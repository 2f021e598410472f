package valnotia.awt.image;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.image.ImageProducer;

/**
 * Makes the Graphics and images of this package for the peers and the toolkit.
 */
public class ImageFactory
{
    public static GraphicsImpl createGraphics(int xDeviceRef, int xToolkitRef, Color fg, Color bg,
                                              Font font, FontMetricsImpl metrics)
    {
        return new GraphicsImpl(xDeviceRef, xToolkitRef, fg, bg, font, metrics);
    }

    public static ImageImpl createBitmapImage(ImageProducer producer)
    {
        return new BitmapImage(producer);
    }

    /**
     * An image over a new native virtual device of the given size; its Graphics draw with the
     * target's colours and font.
     */
    public static ImageImpl createOffscreenImage(int xToolkitRef, int width, int height,
                                                 Component target)
    {
        return new OffscreenImage(xToolkitRef, width, height, target);
    }
}
