package valnotia.awt.vcl;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

/**
 * Stand-in for the native toolkit: plain Java, not the toolkit itself (see README).
 * A bitmap is made from a BMP file and an optional 1-bit BMP mask whose set bits are transparent.
 */
public class TKTXBitmap
{
    public static int create(byte[] pixels, byte[] mask, int width, int height) {
        try {
            BufferedImage src = ImageIO.read(new ByteArrayInputStream(pixels));
            BufferedImage msk = mask == null ? null : ImageIO.read(new ByteArrayInputStream(mask));
            BufferedImage bitmap = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            for (int y = 0; y < height; y++)
                for (int x = 0; x < width; x++)
                    if (msk == null || msk.getRaster().getSample(x, y, 0) == 0)
                        bitmap.setRGB(x, y, 0xFF000000 | src.getRGB(x, y));
            return TKTXInterface.ref(bitmap);
        }
        catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    public static void free(int ref) {
        TKTXInterface.free(ref);
    }
}
