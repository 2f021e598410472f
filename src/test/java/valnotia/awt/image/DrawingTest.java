/*
 * Draws through the Graphics that ImageFactory makes over a 200 by 80 virtual device, then reads
 * the device back with TKTUser.getPixels to check exact colours. The px and count helpers mask off
 * alpha, so pixels compare with the plain RGB constants. The tests cover translation, clipping,
 * XOR, disposal, copyArea, each shape, text against font metrics, transparent bitmap images,
 * flushing and offscreen images.
 */
package valnotia.awt.image;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import valnotia.awt.vcl.TKTUser;
import valnotia.awt.vcl.TKTXServiceManager;
import valnotia.awt.vcl.TKTXToolkit;

class DrawingTest {
    static final int RED = 0xFF0000, BLUE = 0x0000FF, WHITE = 0xFFFFFF, GREEN = 0x00FF00;
    final int toolkit = TKTXServiceManager.createInstance("valnotia.vcl.Toolkit");
    final int device = TKTXToolkit.createVirtualDevice(toolkit, 200, 80);
    /**
     * Draws onto the device with a black foreground and a white background; pixels left untouched
     * are later asserted to be white.
     */
    final Graphics g = ImageFactory.createGraphics(device, toolkit, Color.black, Color.white, null, null);

    int px(int x, int y) {
        return TKTUser.getPixels(device).getRGB(x, y) & 0xFFFFFF;
    }

    /** How many pixels of the area have the colour. */
    int count(int x, int y, int w, int h, int rgb) {
        // Counts exact matches row by row; the area must lie inside the image, since getRGB
        // rejects coordinates outside it.
        BufferedImage img = TKTUser.getPixels(device);
        int n = 0;
        for (int j = y; j < y + h; j++)
            for (int i = x; i < x + w; i++)
                if ((img.getRGB(i, j) & 0xFFFFFF) == rgb) n++;
        return n;
    }

    @Test
    void translateClipCreateXorAndCopyArea() {
        // The origin moves to device (10,5), so the 20 by 20 clip covers columns 10 to 29 and rows
        // 5 to 24: the oversized fill leaves exactly 400 red pixels, with (10,5) and (29,24) as
        // its corners.
        g.translate(10, 5);
        g.clipRect(0, 0, 20, 20);
        assertEquals(new Rectangle(0, 0, 20, 20), g.getClipBounds());
        g.setColor(Color.red);
        g.fillRect(-5, -5, 40, 40);
        assertEquals(20 * 20, count(0, 0, 200, 80, RED));
        assertEquals(RED, px(10, 5));
        assertEquals(RED, px(29, 24));

        // The copy keeps the translation and clip; XOR with white turns red 0xFF0000 into
        // 0x00FFFF, and the fill is cut to 20 by 5, which is 100 pixels.
        Graphics c = g.create();
        c.setXORMode(Color.white);
        c.fillRect(0, 0, 40, 5);                     // only the part in the clip
        assertEquals(20 * 5, count(0, 0, 200, 80, 0x00FFFF));
        c.fillRect(0, 0, 40, 5);                     // XOR twice gives back what was there
        assertEquals(20 * 20, count(0, 0, 200, 80, RED));
        c.dispose();                                 // releases its native graphics: it draws no more
        c.fillRect(0, 0, 40, 5);
        assertEquals(20 * 20, count(0, 0, 200, 80, RED));

        // This Graphics has no translation or clip, so copyArea moves the red square at (10,5) by
        // (100,30) to (110,35), and clearRect paints the white background.
        Graphics whole = ImageFactory.createGraphics(device, toolkit, Color.black, Color.white, null, null);
        whole.copyArea(10, 5, 20, 20, 100, 30);
        assertEquals(20 * 20, count(110, 35, 20, 20, RED));
        whole.clearRect(115, 40, 5, 5);
        assertEquals(25, count(115, 40, 5, 5, WHITE));
    }

    @Test
    void shapesLandWhereTheySay() {
        g.setColor(Color.blue);
        g.drawLine(0, 0, 9, 0);
        assertEquals(10, count(0, 0, 20, 2, BLUE));
        g.drawRect(20, 0, 9, 9);                     // outline covers 10 by 10
        // A 10 by 10 outline has 4 times 10 minus 4 shared corners, which is 36 pixels; the 11 by
        // 11 area catches any overrun.
        assertEquals(36, count(20, 0, 11, 11, BLUE));
        g.fillRoundRect(40, 0, 20, 20, 8, 8);
        assertEquals(BLUE, px(50, 10));
        assertEquals(WHITE, px(40, 0));
        g.drawRoundRect(65, 0, 19, 19, 8, 8);
        assertEquals(BLUE, px(75, 0));
        assertEquals(WHITE, px(75, 10));
        g.fillOval(90, 0, 20, 20);
        assertEquals(BLUE, px(100, 10));
        assertEquals(WHITE, px(91, 1));
        g.drawOval(115, 0, 20, 20);
        assertEquals(WHITE, px(125, 10));
        assertTrue(count(115, 0, 21, 21, BLUE) > 40);
        g.fillArc(140, 0, 20, 20, 0, 90);            // upper right quarter
        // Angles run counter-clockwise from three o'clock, so the 0 to 90 degree wedge holds
        // (154,5) but not (145,15).
        assertEquals(BLUE, px(154, 5));
        assertEquals(WHITE, px(145, 15));
        g.drawArc(165, 0, 20, 20, 180, 90);          // lower left quarter
        assertTrue(count(165, 11, 10, 10, BLUE) > 5);
        // The lower-left arc must leave no ink in columns 176 to 185 or in rows 0 to 7.
        assertEquals(0, count(176, 0, 10, 21, BLUE) + count(165, 0, 21, 8, BLUE));
        g.fillPolygon(new int[] {0, 20, 0}, new int[] {30, 30, 50}, 3);
        assertEquals(BLUE, px(3, 33));
        assertEquals(WHITE, px(18, 48));
        g.drawPolyline(new int[] {30, 40, 40}, new int[] {30, 30, 40}, 3);
        assertEquals(BLUE, px(35, 30));
        assertEquals(BLUE, px(40, 35));
        // The polyline is not closed, so the point between its two legs stays white.
        assertEquals(WHITE, px(35, 35));
    }

    @Test
    void textSitsOnTheBaselineAndWidthsGrow() {
        g.setFont(new Font("Dialog", Font.PLAIN, 24));
        FontMetrics m = g.getFontMetrics();
        assertTrue(m.stringWidth("Hgg") > m.stringWidth("Hg"));
        assertTrue(m.getMaxAdvance() >= m.charWidth('W'));
        g.drawString("Hg", 20, 50);
        Rectangle ink = null;
        BufferedImage img = TKTUser.getPixels(device);
        for (int y = 0; y < 80; y++)
            for (int x = 0; x < 200; x++)
                if ((img.getRGB(x, y) & 0xFFFFFF) != WHITE)
                    ink = ink == null ? new Rectangle(x, y, 1, 1) : ink.union(new Rectangle(x, y, 1, 1));
        // 'H' rises above half the ascent and 'g' hangs below the baseline, so the ink top must
        // lie between 50 minus the ascent and 50 minus half of it, and the bottom must pass 50 but
        // stay within the descent.
        assertTrue(ink.y >= 50 - m.getAscent() && ink.y < 50 - m.getAscent() / 2, "top " + ink);
        assertTrue(ink.y + ink.height > 50 && ink.y + ink.height <= 50 + m.getDescent(), "bottom " + ink);
        assertTrue(ink.x >= 20 && ink.x + ink.width <= 20 + m.stringWidth("Hg"), "width " + ink);
    }

    @Test
    void bitmapImageKeepsWhatIsBeneath() {
        int[] pix = new int[16];
        // Columns 0 and 1 are opaque red; columns 2 and 3 have alpha 0.
        for (int i = 0; i < 16; i++) pix[i] = i % 4 < 2 ? 0xFFFF0000 : 0;   // right half transparent
        Image img = ImageFactory.createBitmapImage(new MemoryImageSource(4, 4, pix, 0, 4));
        List<Integer> heard = new ArrayList<>();
        ImageObserver obs = (i, flags, x, y, w, h) -> heard.add(flags);
        g.setColor(Color.blue);
        g.fillRect(0, 0, 200, 80);
        assertTrue(g.drawImage(img, 10, 10, obs));
        // The observer must first hear the size and last hear all bits.
        assertEquals(ImageObserver.WIDTH | ImageObserver.HEIGHT, heard.get(0));
        assertTrue((heard.get(heard.size() - 1) & ImageObserver.ALLBITS) != 0);
        assertEquals(RED, px(11, 13));
        assertEquals(BLUE, px(12, 13));
        g.drawImage(img, 20, 10, 8, 8, obs);
        g.drawImage(img, 30, 10, Color.white, obs);
        g.drawImage(img, 40, 10, 8, 8, Color.white, obs);
        g.drawImage(img, 50, 10, 57, 17, 0, 0, 3, 3, obs);
        g.drawImage(img, 60, 10, 67, 17, 0, 0, 3, 3, Color.white, obs);
        for (int x : new int[] {20, 30, 40, 50, 60}) {
            assertEquals(RED, px(x + 1, 11), "at " + x);
            // Checked at x+6, the 8 wide drawings show source column 3, and the 3-column source
            // rectangles, stretched to 7 pixels, show column 2; the unscaled drawing at 30 is
            // checked at its column 3. All of these are transparent, and blue is expected there
            // even when white is passed as the background.
            assertEquals(BLUE, px(x + (x == 30 ? 3 : 6), 11), "at " + x);
        }
    }

    @Test
    void flushedBitmapImageIsRebuiltWithItsTransparency() {
        int[] pix = new int[24];
        for (int i = 0; i < 24; i++) pix[i] = i % 6 < 3 ? 0xFFFF0000 : 0;   // right half transparent
        Image img = ImageFactory.createBitmapImage(new MemoryImageSource(6, 4, pix, 0, 6));
        g.setColor(Color.blue);
        g.fillRect(0, 0, 200, 80);
        g.drawImage(img, 10, 10, null);
        // Changing the array and flushing must make the next draw rebuild the image from the
        // producer: the new green pixel appears, while column 3 still shows blue.
        pix[0] = 0xFF00FF00;
        img.flush();
        g.drawImage(img, 10, 10, null);
        assertEquals(GREEN, px(10, 10));
        assertEquals(RED, px(12, 13));
        assertEquals(BLUE, px(13, 13));

        // With no producer, the image must still draw after a flush and keep its transparency.
        Image fixed = new BitmapImage(ColorModel.getRGBdefault(), pix, 6, 4);  // no producer to rebuild it
        fixed.flush();
        g.drawImage(fixed, 30, 10, null);
        assertEquals(GREEN, px(30, 10));
        assertEquals(BLUE, px(33, 13));
    }

    @Test
    void offscreenImageDrawsWithTheTargetsColours() {
        Canvas target = new Canvas();
        target.setForeground(Color.green);
        target.setBackground(Color.red);
        // clearRect uses the target's red background and fillRect its green foreground; drawn at
        // (30,30), the point (40,40) falls just outside the 10 by 10 image.
        Image off = ImageFactory.createOffscreenImage(toolkit, 10, 10, target);
        Graphics og = off.getGraphics();
        og.clearRect(0, 0, 10, 10);
        og.fillRect(0, 0, 5, 5);
        assertEquals(10, off.getWidth(null));
        assertTrue(g.drawImage(off, 30, 30, null));
        assertEquals(GREEN, px(30, 30));
        assertEquals(RED, px(39, 39));
        assertEquals(WHITE, px(40, 40));
    }
}
