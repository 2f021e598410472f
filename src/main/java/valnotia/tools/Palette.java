package valnotia.tools;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The colour table of a DIB. Each entry is written as a quad: blue, green, red, reserved.
 */
class Palette
{
    private byte[] red   = new byte[0];
    private byte[] green = new byte[0];
    private byte[] blue  = new byte[0];
    private int colors;
    private int bytesPerEntry = 4;

    Palette(){}

    /**
     * A fixed table of mapSize entries, of which the first colorsUsed are written.
     */
    Palette(int mapSize, int pixelBits, byte[] red, byte[] green, byte[] blue, byte[] alpha,
            int colorsUsed)
    {
        this.red = red;
        this.green = green;
        this.blue = blue;
        colors = colorsUsed;
    }

    /**
     * Takes the table of an IndexColorModel; any other model gives an empty table.
     */
    void set(ColorModel model, int bytesPerEntry)
    {
        this.bytesPerEntry = bytesPerEntry;
        if (model instanceof IndexColorModel) {
            IndexColorModel icm = (IndexColorModel)model;
            colors = icm.getMapSize();
            red = new byte[colors];
            green = new byte[colors];
            blue = new byte[colors];
            icm.getReds(red);
            icm.getGreens(green);
            icm.getBlues(blue);
        } else {
            colors = 0;
        }
    }

    int getColors()
    {
        return colors;
    }

    int sizeInBytes()
    {
        return colors * bytesPerEntry;
    }

    void write(DataOutput out) throws IOException
    {
        for (int i = 0; i < colors; i++) {
            out.writeByte(blue[i]);
            out.writeByte(green[i]);
            out.writeByte(red[i]);
            for (int k = 3; k < bytesPerEntry; k++)
                out.writeByte(0);
        }
    }
}
