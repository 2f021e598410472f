/*
 * Draws a 3 by 2 red bitmap through an ImageProxy onto a 20 by 20 virtual device, once at its own
 * size and once scaled, then reads the device's pixels back. It then checks that cargo added to
 * the proxy stays reachable and can be collected once removed.
 */
package valnotia.util;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.*;
import java.awt.image.MemoryImageSource;
import java.lang.ref.*;
import org.junit.jupiter.api.Test;
import valnotia.awt.image.ImageFactory;
import valnotia.awt.vcl.*;

class ImageProxyTest {
    @Test
    void drawsAndSizesThroughTheImageAndKeepsCargoUntilRemoved() {
        int tk = TKTXServiceManager.createInstance("valnotia.vcl.Toolkit");
        int dev = TKTXToolkit.createVirtualDevice(tk, 20, 20);
        Graphics g = ImageFactory.createGraphics(dev, tk, Color.black, Color.white, null, null);
        int[] pix = new int[6];
        java.util.Arrays.fill(pix, 0xFFFF0000);
        ImageProxy img = new ImageProxy(ImageFactory.createBitmapImage(new MemoryImageSource(3, 2, pix, 0, 3)));
        assertTrue(g.drawImage(img, 1, 1, null));
        assertTrue(g.drawImage(img, 10, 10, 6, 4, null));
        assertEquals(3, img.getWidth(null));
        assertEquals(2, img.getHeight(null));
        var px = TKTUser.getPixels(dev);
        // (3, 2) is the last pixel of the copy drawn at 1..3 by 1..2, (15, 13) lies in the 6 by 4
        // copy at 10..15 by 10..13, and (4, 2), just right of the first copy, must still be white.
        assertEquals(0xFF0000, px.getRGB(3, 2) & 0xFFFFFF);
        assertEquals(0xFF0000, px.getRGB(15, 13) & 0xFFFFFF);
        assertEquals(0xFFFFFF, px.getRGB(4, 2) & 0xFFFFFF);

        Object cargo = new Object();
        WeakReference<Object> ref = new WeakReference<>(cargo);
        img.addCargo(cargo);
        // Once the local is dropped, only the proxy holds the cargo strongly, so the weak
        // reference stays set after a collection.
        cargo = null;
        System.gc();
        assertNotNull(ref.get());
        img.removeCargo(ref.get());
        // System.gc is only a request, so collection is tried up to ten times before the test
        // asserts that the cargo is gone.
        for (int i = 0; i < 10 && ref.get() != null; i++)
            System.gc();
        assertNull(ref.get());
        img.flush();
    }
}
