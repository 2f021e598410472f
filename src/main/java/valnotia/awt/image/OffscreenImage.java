/*
 * Backs an off-screen image with a native virtual device made from the toolkit reference at
 * construction. Graphics from getGraphics draw into that device, and each drawOn variant goes
 * through copy, which asks the native side to copy a rectangle of the device onto the
 * destination's native graphics. The image is complete from the start, so no production or
 * observer callbacks happen.
 */
package valnotia.awt.image;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;

import valnotia.awt.vcl.TKTXGraphics;
import valnotia.awt.vcl.TKTXToolkit;

/**
 * An image over a native virtual device. Its Graphics draw into the device, and drawing the
 * image copies the device onto the destination.
 */
class OffscreenImage extends ImageImpl
{
    private int xToolkitRef;
    private int xDeviceRef;
    private Component target;

    OffscreenImage(int xToolkitRef, int width, int height, Component target)
    {
        this.xToolkitRef = xToolkitRef;
        // A zero reference means the native side made no device; construction then fails with
        // NullPointerException instead of leaving an image over nothing.
        this.xDeviceRef = TKTXToolkit.createVirtualDevice(xToolkitRef, width, height);
        if (xDeviceRef == 0)
            throw new NullPointerException("OffscreenImage(createVirtualDevice)");
        this.target = target;
        this.width = width;
        this.height = height;
        // All three bits are set at once, so getWidth and getHeight never fall back to prepare.
        flags = ImageObserver.WIDTH | ImageObserver.HEIGHT | ImageObserver.ALLBITS;
    }

    public Graphics getGraphics()
    {
        // Each call builds a new Graphics over the same device with the target's colours and font
        // as they are at that moment.
        return new GraphicsImpl(xDeviceRef, xToolkitRef, target.getForeground(),
                                target.getBackground(), target.getFont(), null);
    }

    public ImageProducer getSource() { return null; }

    public void flush() {}

    public boolean prepare(int w, int h, ImageObserver obs) { return true; }

    public int check(int w, int h, ImageObserver obs) { return flags; }

    private boolean copy(GraphicsImpl dstGraph, int sx, int sy, int sw, int sh,
                         int dx, int dy, int dw, int dh)
    {
        TKTXGraphics.copy(dstGraph.xGraphicsRef, xDeviceRef, sx, sy, sw, sh, dx, dy, dw, dh);
        return true;
    }

    public boolean drawOn(GraphicsImpl dstGraph, int dst_x, int dst_y, int dst_w, int dst_h, Color bkColor, ImageObserver observer)
    {
        return copy(dstGraph, 0, 0, width, height, dst_x, dst_y, dst_w, dst_h);
    }

    public boolean drawOn(GraphicsImpl dstGraph, int dst_x, int dst_y, int dst_w, int dst_h, ImageObserver observer)
    {
        return copy(dstGraph, 0, 0, width, height, dst_x, dst_y, dst_w, dst_h);
    }

    public boolean drawOn(GraphicsImpl dstGraph, int dst_x, int dst_y, Color bkColor, ImageObserver observer)
    {
        // Without a destination size the copy is one to one, width by height.
        return copy(dstGraph, 0, 0, width, height, dst_x, dst_y, width, height);
    }

    public boolean drawOn(GraphicsImpl dstGraph, int dst_x, int dst_y, ImageObserver observer)
    {
        return copy(dstGraph, 0, 0, width, height, dst_x, dst_y, width, height);
    }

    // Corners are inclusive, as BitmapImage takes them.
    public boolean drawOn(GraphicsImpl dstGraph, Color bgColor, ImageObserver observer,
                          int dst_x1, int dst_y1, int dst_x2, int dst_y2,
                          int src_x1, int src_y1, int src_x2, int src_y2)
    {
        // Example: source corners 0 and 9 give a span of 10 and destination corners 10 and 29 give
        // 20, so the run is stretched to twice its length.
        return copy(dstGraph, src_x1, src_y1, src_x2-src_x1+1, src_y2-src_y1+1,
                    dst_x1, dst_y1, dst_x2-dst_x1+1, dst_y2-dst_y1+1);
    }
}
