/*
 * Checks that DibEncoder, used as an image consumer, writes a BMP with the source's colours and a
 * separate mask BMP that is white where the source is transparent. Each test feeds a 13 by 5
 * image, either through MemoryImageSource.startProduction or through its own setDimensions and
 * setPixels calls. It then decodes both outputs with ImageIO and compares them pixel by pixel. The
 * cases cover an 8-bit index model with a transparent entry, the default ARGB model, a 4-bit model
 * fed in column strips, and a change of model part way down the image.
 */
package valnotia.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.io.ByteArrayInputStream;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import valnotia.io.MemoryOutputStream;

class DibEncoderTest {
    /**
     * At 4 bits per pixel a 13-pixel row takes 6.5 bytes, so rows end part way through a byte and
     * must be padded to the 4-byte BMP row boundary.
     */
    static final int W = 13, H = 5;

    /**
     * Builds a palette of 2^bits entries with separate red, green and blue ramps; with 4 bits,
     * entry 3 is (51, 246, 16). A transparent argument of -1 leaves every entry opaque.
     */
    static IndexColorModel indexModel(int bits, int transparent) {
        int n = 1 << bits;
        byte[] r = new byte[n], g = new byte[n], b = new byte[n];
        for (int i = 0; i < n; i++) { r[i] = (byte)(i * 17); g[i] = (byte)(255 - i * 3); b[i] = (byte)(i * 5 + 1); }
        return new IndexColorModel(bits, n, r, g, b, transparent);
    }

    /**
     * Writes one of the encoder's two outputs into memory and decodes it with ImageIO, so both the
     * pixel data and the mask must be readable as standalone images.
     */
    static BufferedImage read(DibEncoder enc, boolean mask) throws Exception {
        MemoryOutputStream out = new MemoryOutputStream();
        if (mask) enc.writeMaskData(out); else enc.writePixelData(out);
        return ImageIO.read(new ByteArrayInputStream(out.getBytes()));
    }

    /** The BMP has the source's colours, and the mask is white exactly where the source is transparent. */
    static void check(DibEncoder enc, ColorModel model, int[] pix, boolean withMask) throws Exception {
        // Only the low 24 bits are compared, because the BMP carries no alpha; the source's alpha
        // is checked through the mask instead.
        BufferedImage img = read(enc, false), msk = read(enc, true);
        assertEquals(W, img.getWidth());
        assertEquals(H, img.getHeight());
        for (int y = 0; y < H; y++)
            for (int x = 0; x < W; x++) {
                int p = pix[y * W + x];
                assertEquals(model.getRGB(p) & 0xFFFFFF, img.getRGB(x, y) & 0xFFFFFF, "pixel " + x + "," + y);
                if (withMask)
                    assertEquals(model.getAlpha(p) == 0 ? 0xFFFFFF : 0, msk.getRGB(x, y) & 0xFFFFFF, "mask " + x + "," + y);
            }
    }

    static byte[] bytes(int mod) {
        byte[] pix = new byte[W * H];
        // Fills the pixels with (i * 7) mod the bound, so every value stays below it; with a bound
        // of 11, the transparent index 3 first appears at i = 2, because 14 mod 11 is 3.
        for (int i = 0; i < pix.length; i++) pix[i] = (byte)((i * 7) % mod);
        return pix;
    }

    static int[] ints(byte[] pix) {
        int[] p = new int[pix.length];
        // Widens each byte without sign extension, so byte value 200 gives 200 rather than -56, as
        // an index model reads byte pixels.
        for (int i = 0; i < p.length; i++) p[i] = pix[i] & 0xFF;
        return p;
    }

    @Test
    void indexModelWithTransparentIndex() throws Exception {
        // Index 3 is transparent and occurs among the values below 11, so the encoder must report
        // a mask.
        IndexColorModel model = indexModel(8, 3);
        byte[] pix = bytes(11);
        DibEncoder enc = new DibEncoder();
        new MemoryImageSource(W, H, model, pix, 0, W).startProduction(enc);
        assertTrue(enc.hasMask());
        check(enc, model, ints(pix), true);
    }

    @Test
    void defaultRgbWithTransparentPixels() throws Exception {
        int[] pix = new int[W * H];
        // Every fourth pixel gets alpha 0 and the rest alpha 255; the colour i * 0x030507 stays
        // within 24 bits for all 65 indices (0xC141C0 at i = 64), so it never reaches the alpha
        // byte.
        for (int i = 0; i < pix.length; i++) pix[i] = (i % 4 == 0 ? 0 : 0xFF000000) | (i * 0x030507);
        DibEncoder enc = new DibEncoder();
        new MemoryImageSource(W, H, pix, 0, W).startProduction(enc);
        assertTrue(enc.hasMask());
        check(enc, ColorModel.getRGBdefault(), pix, true);
    }

    @Test
    void fourBitModel() throws Exception {
        // With -1 no entry is transparent, so no mask is checked; values below 16 use the whole
        // 4-bit palette.
        IndexColorModel model = indexModel(4, -1);
        byte[] pix = bytes(16);
        DibEncoder enc = new DibEncoder();
        new MemoryImageSource(W, H, model, pix, 0, W).startProduction(enc);
        check(enc, model, ints(pix), false);

        // Strips whose left edge is not at column zero, as byte and as int pixels.
        for (boolean asInts : new boolean[] {false, true}) {
            // Each pass sets the size itself because no producer runs here.
            enc = new DibEncoder();
            enc.setDimensions(W, H);
            // Each pair is a left column and a width, giving columns 0-4, 5-7 and 8-12; passing
            // s[0] as the offset with scan W places pixel (m, n) at pix[n * W + m] in the
            // full-size array.
            for (int[] s : new int[][] {{0, 5}, {5, 3}, {8, W - 8}})
                if (asInts) enc.setPixels(s[0], 0, s[1], H, model, ints(pix), s[0], W);
                else enc.setPixels(s[0], 0, s[1], H, model, pix, s[0], W);
            check(enc, model, ints(pix), false);
        }
    }

    @Test
    void secondModelMidImageSwitchesToRgb() throws Exception {
        // Index 5 is transparent in the second model, and 5 occurs among the values mod 9 (at i =
        // 2), so rows after the switch need a mask.
        IndexColorModel second = indexModel(8, 5);
        byte[] pix = bytes(9);
        int[] argb = new int[W * H];
        for (int i = 0; i < argb.length; i++) argb[i] = (i % 4 == 0 ? 0 : 0xFF000000) | (i * 0x030507);
        // The first rows come with an 8-bit index model, or with the default RGB model at 24 bits.
        for (ColorModel first : new ColorModel[] {indexModel(8, 2), ColorModel.getRGBdefault()}) {
            boolean index = first instanceof IndexColorModel;
            DibEncoder enc = new DibEncoder();
            enc.setDimensions(W, H);
            if (index) enc.setPixels(0, 0, W, 2, first, pix, 0, W);
            else enc.setPixels(0, 0, W, 2, first, argb, 0, W);
            // Rows 2 to 4 arrive with a different index model; offset 2 * W starts at row 2 of the
            // same byte array.
            enc.setPixels(0, 2, W, H - 2, second, pix, 2 * W, W);
            enc.imageComplete(DibEncoder.STATICIMAGEDONE);
            BufferedImage img = read(enc, false), msk = read(enc, true);
            for (int y = 0; y < H; y++)
                for (int x = 0; x < W; x++) {
                    ColorModel m = y < 2 ? first : second;
                    // Rows 0 and 1 read argb only when the first model is RGB; every other pixel
                    // reads the byte array, whose values are all below 9 and so never negative.
                    int p = y < 2 && !index ? argb[y * W + x] : pix[y * W + x];
                    assertEquals(m.getRGB(p) & 0xFFFFFF, img.getRGB(x, y) & 0xFFFFFF, "pixel " + x + "," + y);
                    // The mask is checked on every row, so transparency from the first model
                    // (index 2 or zero alpha) and from the second model's index 5 must both reach
                    // it.
                    assertEquals(m.getAlpha(p) == 0 ? 0xFFFFFF : 0, msk.getRGB(x, y) & 0xFFFFFF, "mask " + x + "," + y);
                }
        }
    }
}
