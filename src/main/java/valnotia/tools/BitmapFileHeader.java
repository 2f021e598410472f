package valnotia.tools;

import java.io.DataOutput;
import java.io.IOException;

/**
 * The 14-byte file header of a BMP file. Its fields are little-endian.
 */
class BitmapFileHeader
{
    static final int SIZE = 14;

    private int fileSize;
    private int pixelOffset;

    /**
     * Takes the bytes that follow this header and the offset of the pixels counted from its end;
     * the header adds its own 14 bytes to both.
     */
    void set(int followingBytes, int pixelOffset)
    {
        this.fileSize = followingBytes + SIZE;
        this.pixelOffset = pixelOffset + SIZE;
    }

    void write(DataOutput out) throws IOException
    {
        out.writeByte('B');
        out.writeByte('M');
        out.writeInt(Integer.reverseBytes(fileSize));
        out.writeInt(0);
        out.writeInt(Integer.reverseBytes(pixelOffset));
    }
}
