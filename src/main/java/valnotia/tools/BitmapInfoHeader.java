package valnotia.tools;

import java.io.DataOutput;
import java.io.IOException;

/**
 * The 40-byte info header of an uncompressed DIB. A positive height marks bottom-up rows.
 */
class BitmapInfoHeader
{
    static final int SIZE = 40;

    private int width, height, imageBytes, colors;
    private short bitsPerPixel;

    void set(int width, int height, short bitsPerPixel, int imageBytes, int colors)
    {
        this.width = width;
        this.height = height;
        this.bitsPerPixel = bitsPerPixel;
        this.imageBytes = imageBytes;
        this.colors = colors;
    }

    int sizeInBytes()
    {
        return SIZE;
    }

    void write(DataOutput out) throws IOException
    {
        out.writeInt(Integer.reverseBytes(SIZE));
        out.writeInt(Integer.reverseBytes(width));
        out.writeInt(Integer.reverseBytes(height));
        out.writeShort(Short.reverseBytes((short)1));		// planes
        out.writeShort(Short.reverseBytes(bitsPerPixel));
        out.writeInt(0);									// BI_RGB, no compression
        out.writeInt(Integer.reverseBytes(imageBytes));
        out.writeInt(0);									// horizontal resolution
        out.writeInt(0);									// vertical resolution
        out.writeInt(Integer.reverseBytes(colors));
        out.writeInt(0);									// all colours important
    }
}
