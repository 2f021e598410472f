/*
 * Collects pixels delivered through the ImageConsumer interface into a bottom-up DIB pixel buffer,
 * with rows padded to 4 bytes, plus a parallel 1-bit transparency mask, and writes either one as a
 * bitmap with headers and palette. The producer calls setDimensions, then setPixels for each
 * region, then imageComplete; the first setPixels fixes the color model and bit depth through
 * checkColorModel and useColorModel. setPixels hands each region to a reduce method chosen by
 * depth and pixel array type. If a later region brings a different model, the buffer is expanded
 * to ARGB and re-encoded as 24-bit RGB for the rest of the production. Observers get a Dimension
 * from setDimensions and the status Integer from imageComplete.
 */
package valnotia.tools;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.IndexColorModel;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Observable;

public class DibEncoder
    extends Observable
    implements ImageConsumer
{

    /**
     * Single-bit masks, most significant bit first, so bits[i] selects column i of a byte.
     */
    static final byte[] bits  ={(byte)128, (byte)64, (byte)32, (byte)16,
				(byte)8,   (byte)4,  (byte)2,  (byte)1};
    /**
     * Complements of bits, used to clear one mask bit while keeping the other seven.
     */
    static final byte[] cbits ={(byte)127, (byte)191, (byte)223, (byte)239,
				(byte)247, (byte)251, (byte)253, (byte)254};
    private int width,height;
    /**
     * Set once a second color model appears; from then on every region is stored as 24-bit RGB.
     */
    private boolean RGBfallBack;
    private ColorModel colorModel;
    /**
     * DIB depth taken from bitTab, so pixel sizes 1 to 4 map to 4, 5 to 8 map to 8, 9 to 16 map to
     * 16, and 17 to 32 map to 24.
     */
    private short bitsPerPixel;
    private boolean hasMask;

    /**
     * Bottom-up rows of pixLineBytes each; for 24-bit the bytes of each pixel are blue, green,
     * red.
     */
    private byte[] pixData = new byte[0];
    /**
     * One bit per pixel, set where the pixel is fully transparent and cleared where it is not.
     */
    private byte[] mskData = new byte[0];


    /**
     * Two mask palette entries: index 0 is black and index 1 is white (byte -1 is 0xFF), so
     * transparent pixels show white in the mask bitmap.
     */
    static final byte[] red   = {0,-1};
    static final byte[] green = {0,-1};
    static final byte[] blue  = {0,-1};
    static final byte[] alpha = {0,0};
    static final Palette maskPalette = new Palette(2,1,red,green,blue,alpha,2);


    private BitmapFileHeader fileHeader = new BitmapFileHeader();
    private BitmapInfoHeader infoHeader = new BitmapInfoHeader();
    private Palette palette = new Palette();

    private int pixLineBytes, mskLineBytes;

    /**
     * Alpha of each palette entry of an IndexColorModel, looked up by pixel value & 0xFF.
     */
    byte[] alphas = new byte[256];
    int alphaMask;
    public DibEncoder(){}
    // DIB bit depth used for each color model pixel size
    static final short[] bitTab={0,4,4,4,4,8,8,8,8,16,16,16,16,16,16,16,16,
			  24,24,24,24,24,24,24,24,24,24,24,24,24,24,24,24};
    /**
     * After this the buffers and headers are null, so any later write or setPixels call throws
     * NullPointerException.
     */
    public void dispose(){
	pixData = null;
	mskData = null;
	alphas = null;
	fileHeader = null;
	infoHeader = null;
	palette = null;
    }

    public synchronized void writePixelData(DataOutput out) throws IOException{
	// The file header, info header and palette are all rebuilt from the current model and size on
	// every call, so the output reflects the last production.
	palette.set(colorModel,4);
	infoHeader.set(width,height,bitsPerPixel,pixData.length,
		       palette.getColors());
	// The first value adds the pixel bytes to the palette and info header sizes; the second leaves
	// the pixel bytes out.
	fileHeader.set(pixData.length+palette.sizeInBytes() +
		       infoHeader.sizeInBytes(),palette.sizeInBytes() +
		       infoHeader.sizeInBytes());

	// The order is file header, info header, palette, then pixel rows, as a bitmap file lays them
	// out.
	fileHeader.write(out);
	infoHeader.write(out);
	palette.write(out);
	out.write(pixData);
    }
    public boolean hasMask(){ return hasMask; }

    public synchronized void writeMaskData(DataOutput out) throws IOException{
	// The mask is written as a 1-bit image with the fixed two-entry maskPalette, whatever depth
	// the pixel data has.
	infoHeader.set(width,height,(short)1,mskData.length,maskPalette
		       .getColors());
	fileHeader.set(mskData.length+maskPalette.sizeInBytes() +
		       infoHeader.sizeInBytes(),maskPalette.sizeInBytes()+
		       infoHeader.sizeInBytes());
	fileHeader.write(out);
	infoHeader.write(out);
	maskPalette.write(out);
	out.write(mskData);
    }

    private final void reduceRGB(int x,int y,int w,int h,
                                 byte p[],int pOffset,int pixels_per_line,
                                 ColorModel model){
	((IndexColorModel)model).getAlphas(alphas);
	for(int j = 0; j < h; j++){
	    // Image row y+j goes to buffer row height-1-y-j because DIB rows run bottom-up; for
	    // example, with height 100, row 0 lands at buffer row 99.
	    int pb = (height - j - y - 1)*pixLineBytes + x * 3;
	    int mb = mskLineBytes * (height - 1 - j - y) + (x >>> 3);
	    // Column x within its mask byte, x mod 8; for x = 13 the mask starts at byte 1, bit 5.
	    int bbit = x - (x >>> 3 << 3);
	    for(int i = 0; i < w; i++){
		byte index = p[j*pixels_per_line + i + pOffset];
		if (alphas[index&0xFF] == 0){
		    mskData[mb] |= bits[bbit];
		} else {
		    mskData[mb] &= cbits[bbit];
		}

		if (++bbit > 7){
		    bbit = 0; mb++;
		}

		pixData[pb++] = (byte)model.getBlue(index&0xFF);
		pixData[pb++] = (byte)model.getGreen(index&0xFF);
		pixData[pb++] = (byte)model.getRed(index&0xFF);
	    }
	}
    }

    private final void reduceRGB(int x,int y,int w,int h,
                                 int pixels[] ,int pOffset ,int pixels_per_line
                                 ,ColorModel model ){
	// Overwrites the shared alphaMask with this region's model, which expandToRGB and reduceInt
	// later read.
	alphaMask = ((DirectColorModel)model).getAlphaMask();


	for (int j=0;j<h;j++){
	    int pb = (height - j - y - 1)*pixLineBytes + x * 3;
	    int mb = mskLineBytes * (height - 1 - j - y) + (x >>> 3);
	    int bbit = x - (x >>> 3 << 3);
	    for (int i=0;i<w;i++){
                int value = pixels[j*pixels_per_line + i + pOffset];
		if ((value & alphaMask) == 0){
		    mskData[mb] |= bits[bbit];
		} else {
		    mskData[mb] &= cbits[bbit];
		}

		if (++bbit > 7){
		    bbit = 0; mb++;
		}

	    pixData[pb++] = (byte)model.getBlue(value);
	    pixData[pb++] = (byte)model.getGreen(value);
	    pixData[pb++] = (byte)model.getRed(value);
	    }

	}
    }
    /**
     * Takes blue, green and red straight from bits 0-7, 8-15 and 16-23 of each int without asking
     * the model, matching the default RGB layout.
     */
    private final void reduceInt24(int x,int y,int w,int h,
                                 int pixels[] ,int pOffset ,int pixels_per_line
                                 ){



	for (int j=0;j<h;j++){
	    int pb = (height - j - y - 1)*pixLineBytes + x * 3;
	    int mb = mskLineBytes * (height - 1 - j - y) + (x >>> 3);
	    int bbit = x - (x >>> 3 << 3);
	    for (int i=0;i<w;i++){
                int value = pixels[j*pixels_per_line + i + pOffset];
		// Uses the alphaMask field set by useColorModel.
		if ((value & alphaMask) == 0){
		    mskData[mb] |= bits[bbit];
		} else {
		    mskData[mb] &= cbits[bbit];
		}

		if (++bbit > 7){
		    bbit = 0; mb++;
		}

	    pixData[pb++] = (byte)value;
	    pixData[pb++] = (byte)(value >>> 8);
	    pixData[pb++] = (byte)(value >>> 16);
	    }
	}
    }



    private final void reduceInt(int x,int y,int w,int h,
			  int p[] ,int pOffset ,int pixels_per_line){

	for (int j=0;j<h;j++){
	    // A row part that starts or ends inside a byte keeps the bits of that byte around it.
	    int pb = (height - j - 1-y)*pixLineBytes + x * bitsPerPixel / 8;
	    // sbit counts the free bits left in the current byte; for 4 bits per pixel and x = 3 the
	    // row starts at byte 1 with sbit 4, and currByte keeps that byte's upper nibble.
	    int sbit = 8 - x * bitsPerPixel % 8;
	    byte currByte = (byte)((pixData[pb] & 0xFF) >>> sbit);

	    int mb = (height - j - 1 - y) * mskLineBytes + (x >>> 3);
	    int mbit = x - (x >>> 3 << 3);

	    for (int i=0;i<w;i++){
		int bpp = bitsPerPixel;

		int index = p[j*pixels_per_line + i + pOffset];
		if ((index & alphaMask) == 0){
		    mskData[mb] |= bits[mbit];
		} else {
		    mskData[mb] &= cbits[mbit];
		}

		if (++mbit > 7){
		    mbit = 0; mb++;
		}

		if (colorModel instanceof DirectColorModel) {
		    // Swaps bits 0-7 with bits 16-23 for direct models, leaving bits 8-15 in place.
		    index = (( index & 0xFF ) << 16 ) | (index&0xFF00) |
			    ( index >>> 16) & 0xFF;
		}
		while (bpp > 0){
		    // Each step moves min(bpp, sbit) of the highest remaining pixel bits into currByte; a
		    // 16-bit pixel at a byte boundary goes as two 8-bit steps, high byte first.
		    int lump = bpp > sbit ? sbit : bpp;
		    currByte = (byte)((currByte << lump) |
				       ((index >>> (bpp - lump))
					& (0xFF >>> (8 - lump))));

		    bpp-=lump;
		    sbit-=lump;

		    if (sbit == 0){
			pixData[pb] = currByte;
			pb++;
			currByte = 0;
			sbit = 8;
		    }
		}
	    }
	    // Joins the last partial byte with the low bits that were already in the buffer after it.
	    if (sbit < 8)
		pixData[pb] = (byte)(currByte << sbit | pixData[pb] & (0xFF >>> (8 - sbit)));
	}
    }



    private final void reduceByte1(int x,int y,int w,int h, byte b[],int bOffset,int scansize){

	for (int j=0;j<h;j++){


	    int pb = (height- j - 1-y)*pixLineBytes;

	    int bbit = 0;

	    int mb = mskLineBytes * (height - 1 - j - y) + (x >>> 3);
	    int mbit = x - (x >>> 3 << 3);

	    for (int i=0;i<w;i++){

		byte index = b[j*scansize + i + bOffset];
		// Any nonzero index sets the pixel's bit; a zero index leaves the byte as it was.
		if (index != 0){
		    pixData[pb] |= bits[bbit];
		}

		if (++bbit >= 8){
		    bbit = 0;
		    pb++;
		}

		if (alphas[index&0xFF] == 0){
		    mskData[mb] |= bits[mbit];
		} else {
		    mskData[mb] &= cbits[mbit];
		}

		if (++mbit > 7){
		    mbit = 0; mb++;
		}

	    }
	}
    }

    private final void reduceByte4(int x,int y,int w,int h, byte b[],int bOffset,int scansize){

	for (int j=0;j<h;j++){


	    int pb = (height- j - 1-y)*pixLineBytes + (x >>> 1);


	    int mb = mskLineBytes * (height - 1 - j - y) + (x >>> 3);
	    int mbit = x - (x >>> 3 << 3);

	    for (int i=0;i<w;i++){

		byte index = b[j*scansize + i + bOffset];
		// Pixels in even columns overwrite the byte with their high nibble. Pixels in odd columns
		// OR into the low nibble and then move to the next byte.
		if(((x + i) & 0x01) != 0){
		    pixData[pb++] |= index;
		} else {
		    pixData[pb] = (byte)(index << 4);
		}

		if (alphas[index&0xFF] == 0){
		    mskData[mb] |= bits[mbit];
		} else {
		    mskData[mb] &= cbits[mbit];
		}

		if (++mbit > 7){
		    mbit = 0; mb++;
		}

	    }
	}
    }


    private final void reduceByte8(int x,int y,int w,int h,
                                 byte b[],int bOffset,int scansize){

	// The pixel and mask offsets start at buffer row height-1-y and step back one row for each
	// source row, while bOffset moves forward by scansize.
	int pixOffset = (height - 1 - y)*pixLineBytes + x;
	int mskOffset = (height - 1 - y) * mskLineBytes + (x >>> 3);
        for (int j=0;j<h;j++,bOffset+=scansize, pixOffset -= pixLineBytes, mskOffset -= mskLineBytes){
	    int pb = pixOffset;
	    int mb = mskOffset;
	    int mbit = x - (x >>> 3 << 3);
            for (int i=0;i<w;i++,pb++){
		byte index = b[i + bOffset];
		// At 8 bits per pixel the palette index is copied unchanged.
		pixData[pb] = index;
		if (alphas[index&0xFF] == 0){
		    mskData[mb] |= bits[mbit];
		} else {
		    mskData[mb] &= cbits[mbit];
		}
		if (++mbit > 7){
		    mbit = 0; mb++;
		}
	    }
	}
    }



    private final void reduceByte(int x,int y,int w,int h,
			   byte b[],int bOffset,int scansize){

	for (int j=0;j<h;j++){
	    int pb = (height - j - 1-y)*pixLineBytes;
	    int sbit = 8;
	    byte currByte = 0;

	    int mb = (height - j - 1 - y) * mskLineBytes + (x >>> 3);
	    int mbit = x - (x >>> 3 << 3);

	    for (int i=0;i<w;i++){
		int bpp = bitsPerPixel;

		byte index = b[j*scansize + i + bOffset];

		if (alphas[index&0xFF] == 0){
		    mskData[mb] |= bits[mbit];
		} else {
		    mskData[mb] &= cbits[mbit];
		}

		if (++mbit > 7){
		    mbit = 0; mb++;
		}

		// Packs the bitsPerPixel bits of each index most significant first, using the same lump
		// steps as reduceInt.
		while (bpp > 0){
		    int lump = bpp > sbit ? sbit : bpp;
		    currByte = (byte)((currByte << lump) |
				       ((index >>> (bpp - lump))
					& (0xFF >>> (8 - lump))));
		    bpp-=lump;
		    sbit-=lump;

		    if (sbit == 0){
			pixData[pb] = currByte;
			pb++;
			currByte = 0;
			sbit = 8;
		    }
		}
	    }
	}
    }

    private int[] expandToRGB(){
	int byteOffset = 0, bitOffset=0;
	int byteCount = 0;
	int currBits = 0;
	int neededShift = 0, neededMask = 0;

	// Returns pixels top-down in default ARGB, one int per pixel, as colorModel.getRGB gives them.
	int[] rgbData = new int[width * height];


	for (int j = 0;j<height;j++){
	    // Buffer row j is read and stored at image row height-1-j, which reverses the bottom-up
	    // order.
	    int cb = j * pixLineBytes;
	    // Every buffer row starts on a byte boundary because rows are padded to 4 bytes.
	    int neededBits = 8;
	    for (int i=0;i<width;i++){
		int thisVal = 0;
		int bpp = bitsPerPixel;

		while (bpp > 0){
		    int lump = bpp > neededBits ? neededBits : bpp;
		    thisVal = (thisVal << lump) |
			      ((pixData[cb] >>> (neededBits - lump))
			        & (-1 >>> (32 - lump)));
		    bpp -= lump; neededBits -= lump;
		    if (neededBits == 0){
			cb++;
			neededBits = 8;
		    }
		}
		// 24-bit pixels were stored blue first and without alpha: the mask gives it back.
		if (bitsPerPixel == 24)
		    thisVal = (thisVal & 0xFF) << 16 | thisVal & 0xFF00 | thisVal >>> 16
			| ((mskData[j*mskLineBytes + (i >>> 3)] & bits[i & 7]) != 0 ? 0 : alphaMask);

		rgbData[(height-j-1)*width + i] = colorModel.getRGB(thisVal);

	    } // for i

	} // for j

	return(rgbData);
    } // expandToRGB
    /**
     * Clears hasMask and the color model, so that the next production sets both again; the
     * buffers are kept.
     */
    public void flush(){hasMask= false; colorModel= null; RGBfallBack= false;}




    /**
     * Must come before the first setPixels, because useColorModel sizes both buffers from width
     * and height.
     */
    public void setDimensions(int w, int h){
	width = w;height = h;
	setChanged();
	notifyObservers(new Dimension(w,h));
    }
    /**
     * No-ops here: the model is taken from each setPixels call through checkColorModel.
     */
    public void setProperties(Hashtable props){}
    public void setColorModel(ColorModel mod){}
    public void setHints(int hints){}
    public void useColorModel(ColorModel model){


	colorModel = model;
	// A model that is not an IndexColorModel must be a DirectColorModel, because the casts below
	// require it.
	bitsPerPixel = bitTab[model.getPixelSize()];

        // Rounds the row's bits up to a multiple of 32 and converts them to bytes; width 10 at 24
        // bits gives 240 + 31 = 271, 271 >>> 5 = 8 words, so 32 bytes.
        pixLineBytes = ((width*bitsPerPixel)+31) >>> 5 << 2;
	if (pixData.length != (pixLineBytes * height)) {
	    pixData = new byte[pixLineBytes * height];
            mskLineBytes = ((width)+31) >>> 5 << 2;
	    mskData = new byte[mskLineBytes * height];
	}
	if (colorModel instanceof IndexColorModel){
	    // An index model needs a mask only when it has a transparent pixel; a direct model needs
	    // one when it has an alpha mask.
	    hasMask = ((IndexColorModel)model).getTransparentPixel() != -1;
	    ((IndexColorModel)colorModel).getAlphas(alphas);
	} else {
	    hasMask = ((DirectColorModel)model).getAlphaMask() != 0;
	    alphaMask = ((DirectColorModel)colorModel).getAlphaMask();
	}
    }

    /**
     * Union of the regions delivered since the last imageComplete, which replaces it with an empty
     * rectangle.
     */
    public Rectangle refreshed = new Rectangle();
    public void checkColorModel(ColorModel model){
	if (colorModel == null || pixData.length == 0)
	    useColorModel(model);
	// Models are compared by reference, so an equal but separate model instance also starts the
	// RGB fallback.
	if (colorModel != model) {
	    RGBfallBack = true;
            // The buffer must be expanded with the old model before useColorModel replaces
            // colorModel and may reallocate pixData. Once set, RGBfallBack stays true, so all
            // later pixels go through reduceRGB.
            int[] pixels = expandToRGB();
            useColorModel(ColorModel.getRGBdefault());
            reduceRGB(0,0,width,height,pixels,0,width,colorModel);
	}
    }
    public void setPixels(int x,int y,int w,int h,ColorModel model,
			  byte pix[],int off,int scansize){
	refreshed.add(new Rectangle(x,y,w,h));
	if (!RGBfallBack)
	    checkColorModel(model);
	if (RGBfallBack){
	    reduceRGB(x,y,w,h,pix,off,scansize,model);
	} else {
	    // Depth 1 is never set from bitTab, so byte pixels go to the 4-bit, 8-bit or generic path.
	    switch(bitsPerPixel){
	    case 1:
		reduceByte1(x,y,w,h,pix,off,scansize);
		break;
            case 4:
		reduceByte4(x,y,w,h,pix,off,scansize);
		break;
	    case 8:
		reduceByte8(x,y,w,h,pix,off,scansize);
		break;
	    default:
		reduceByte(x,y,w,h,pix,off,scansize);
	    }
	}
    }

    public void setPixels(int x,int y,int w,int h,ColorModel model,
			  int pix[],int off,int scansize){
	refreshed.add(new Rectangle(x,y,w,h));
	if (!RGBfallBack)
	    checkColorModel(model);
	if (RGBfallBack){
	    reduceRGB(x,y,w,h,pix,off,scansize,model);
	} else {
	    switch(bitsPerPixel){
	    // Depth 24 comes from pixel sizes above 16, including the default RGB model used by the
	    // fallback.
	    case 24:
		reduceInt24(x,y,w,h,pix,off,scansize);
		break;
	    default:
		reduceInt(x,y,w,h,pix,off,scansize);
	    }
	}
    }

    public void imageComplete(int status){
	setChanged();
	// Observers receive the ImageConsumer status code, such as STATICIMAGEDONE or IMAGEERROR,
	// boxed as an Integer.
	notifyObservers(new Integer(status));
	refreshed = new Rectangle();
    }
}
