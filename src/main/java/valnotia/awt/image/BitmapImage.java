/*
 * Turns pixel data into a native tktx bitmap that can be drawn onto a GraphicsImpl. Pixels collect
 * in a DibEncoder, either from an int array in the constructor or from an ImageProducer that
 * prepare starts on first use. As an Observable, the encoder reports dimensions and status codes
 * to update(). On a finished frame or image, fillFromDib builds the native bitmap and sets valid
 * and newBmp. drawView then derives a device-dependent display bitmap from it, rebuilt only when
 * the target device or the bitmap changes.
 */
package valnotia.awt.image;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

import valnotia.awt.vcl.TKTXBitmap;
import valnotia.awt.vcl.TKTXDevice;
import valnotia.awt.vcl.TKTXGraphics;
import valnotia.awt.vcl.TKTXInterface;
import valnotia.io.MemoryOutputStream;
import valnotia.tools.DibEncoder;

/**
 * Progress flags, width, height and the watcher list are inherited from ImageImpl and kept current
 * by update().
 */
class BitmapImage extends ImageImpl implements Observer
{
    private int             xBitmapRef;			// BitmapRef in tktx
    private int				xViewRef;

    /**
     * False again after flush, which blocks drawing until fillFromDib has rebuilt the native
     * bitmap.
     */
    private boolean			valid;				// stimmt xBitmapRef
    /**
     * Set while the producer feeds dibEncoder, so repeated prepare calls start production only
     * once.
     */
    private boolean			consuming;
    /**
     * True after a complete image or an error, which stops prepare from starting production again.
     */
    private boolean			done;
    /**
     * Tells drawView that xBitmapRef changed, so its cached display bitmap is out of date.
     */
    private boolean			newBmp;				// Bitmap ist ganz neu anzeigen

    /**
     * Reused for the pixel bytes and then the mask bytes, with a reset between them.
     */
    private MemoryOutputStream	out				= new MemoryOutputStream();
    private DibEncoder			dibEncoder;			// erzeugt ein Dib aus den pixelInts

    /**
     * Null for images built from a pixel array; update and flush check for that.
     */
    private ImageProducer	producer;


    /**
     * Erzeugt eine Bitmap aus untransparenten Pixeln
     */
    BitmapImage(ColorModel model, int pixel[], int w, int h)
    {
        // The observer is registered before any pixels arrive, so the dimension and completion
        // events from the next calls reach update().
        dibEncoder  = new DibEncoder();
        dibEncoder.addObserver(this);
        dibEncoder.setDimensions(w, h );
        dibEncoder.setPixels(0, 0, w, h, model, pixel, 0, w);
        // The bitmap is built right here. producer stays null, which is why update() checks it
        // before removeConsumer.
        dibEncoder.imageComplete(ImageConsumer.STATICIMAGEDONE);
    }

    /**
     * Erzeugt eine Bitmap aus einem Imageproducer
     */
    BitmapImage(ImageProducer producer)
    {
        // Production is not started here; the first prepare or drawOn starts it.
        this.producer = producer;
        dibEncoder  = new DibEncoder();
        dibEncoder.addObserver(this);
    }

    // konvertiert das dibEncoder-Objekt in eine Vcl-Bitmap
    private final void fillFromDib()
    {
        // Stays null for an image without a mask, and that null is passed to TKTXBitmap.create.
        byte	maskBits[] 	= null;
        try	{
            // Pixel holen u. in Bitmap aufnehmen
            dibEncoder.writePixelData(out);
            byte pixelBits[] = out.getBytes();
            // Maske holen u. in Bitmap aufnehmen
            if (dibEncoder.hasMask()) {
                // Reset so that the mask bytes do not follow the pixel bytes in the buffer.
                out.reset();
                dibEncoder.writeMaskData(out);
                maskBits = out.getBytes();
            }
            // wenn eine bitmap gefuellt wird , muss sie vorher wieder gelöscht werden
            synchronized (this) {
                if (xBitmapRef != 0)
                    TKTXBitmap.free(xBitmapRef);
                // The width and height used here come from the Dimension event update() received
                // earlier.
                xBitmapRef = TKTXBitmap.create(pixelBits, maskBits, width, height);
                if (xBitmapRef == 0)
                    throw new NullPointerException("BmpImage.fillFromDib(createBitmap)");
            }
        }
        catch (IOException e) {
            System.err.println("BmpImage.fillFromDib()");
        }
        out.reset();
        valid 			= true;
        newBmp			= true;
    }

    /**
     * Returns done, so callers see true only once the whole image or an error has arrived. The
     * observer is added first, so it hears the events that startProduction triggers.
     */
    public boolean prepare(int flags, int maxRes, ImageObserver obs)
    {
        if (!done)
        {
            addWatcher( obs );
            if (!consuming)
            {
                consuming = true;
                producer.startProduction( dibEncoder );
            }
        }
        return done;
    }

    /**
     * Reports the current flags without starting production, unlike prepare.
     */
    public int check(int flags, int maxRes, ImageObserver obs)
    {
        if (!done)
            addWatcher( obs );
        return this.flags;
    }

    // bekommt Dimensions oder Statusmeldungen vom dibEncoder uebermittelt und notifiziert die Watchers
    public void update(Observable observable, Object arg)
    {
        // A Dimension event only sets the size and WIDTH|HEIGHT, then returns early, because the
        // Integer cast below would fail on it.
        if (arg instanceof Dimension) {
            Dimension dim = (Dimension)arg;
            width 	= dim.width;
            height 	= dim.height;
            flags 	|= ImageObserver.WIDTH | ImageObserver.HEIGHT;
            notifyWatchers(new Rectangle(0, 0, width, height));
            return;
        }

        Integer evt = (Integer)arg;
        switch(evt.intValue()) {
            case ImageConsumer.STATICIMAGEDONE:
                // The consumer is detached before the bitmap is built, so the producer sends no
                // more data into dibEncoder during fillFromDib.
                if (producer!=null)
                    producer.removeConsumer(dibEncoder);
                fillFromDib();
                consuming   = false;
                done        = true;
                flags 		|= ImageObserver.ALLBITS;
                break;
            // The producer stays attached and consuming stays true, because more frames can
            // follow.
            case ImageConsumer.SINGLEFRAMEDONE:
                fillFromDib();
                flags 		|= ImageObserver.FRAMEBITS;
                break;

            // done is left false after the abort, so the next prepare starts production again.
            case ImageConsumer.IMAGEABORTED:
                producer.removeConsumer(dibEncoder);
                reset();
                consuming   = false;
                done        = false;
                flags 		|= ImageObserver.ABORT;
                break;

            // done is set to true even though no bitmap was built, so prepare does not restart a
            // production that failed.
            case ImageConsumer.IMAGEERROR:
                producer.removeConsumer(dibEncoder);
                consuming   = false;
                done        = true;
                flags 		|= ImageObserver.ERROR | ImageObserver.ABORT;
                break;

            default:
                System.err.println("### BmpImage.imageEvent - unknown status:"+evt);
                break;
        }
        // Every status case, the unknown one included, ends by notifying watchers with the
        // encoder's refreshed value.
        notifyWatchers(dibEncoder.refreshed);
    }

    public ImageProducer getSource() { return producer; }

    // bitmap kann kein graphics liefern
    public Graphics getGraphics() { return null; }

    // tktx-Bitmap freigeben
    void dispose()
    {
        // Each handle is zeroed after it is freed, so flush followed by finalize frees it only
        // once.
        if (xBitmapRef != 0) {
            TKTXBitmap.free(xBitmapRef);
            xBitmapRef = 0;
        }
        if (xDisplayBitmapRef != 0) {
            TKTXInterface.free(xDisplayBitmapRef);
            xDisplayBitmapRef = 0;
        }
    }

    // deviceunabhaengige Bitmap verwerfen
    public void flush() {
        // After flush, the next prepare or drawOn starts production anew from the producer. An
        // image made from a pixel array has no producer to start again, so it keeps its pixels.
        if (producer == null)
            return;
        // After this reset, the next prepare finds done and consuming false and starts a fresh
        // production.
        dibEncoder.flush();
        producer.removeConsumer(dibEncoder);
        valid 		= false;
        flags 		= 0;
        done 		= false;
        consuming	= false;
        dispose();
    }

    public void finalize() {
        // Destroy the native part
        dispose();
    }

    /**
     * Cached per device: last_xDeviceRef starts at 0, so the first draw always creates the display
     * bitmap.
     */
    int xDisplayBitmapRef;	// device abhaengige Bitmap, um schnell die gleiche Bitmap zu zeichnen
    int last_xDeviceRef;

    // diese methode zeichnet die bitmap auf das display
    private final synchronized void drawView(GraphicsImpl dstGraph, int src_x, int src_y, int src_w, int src_h, int dst_x, int dst_y, int dst_w, int dst_h)
    {
        // A new display bitmap is built when the device changes or fillFromDib ran. Example:
        // drawing the same image alternately on two devices rebuilds it on every call.
        if (last_xDeviceRef != dstGraph.xDeviceRef || newBmp) {
            last_xDeviceRef  = dstGraph.xDeviceRef;
            newBmp			 = false;
            if (xDisplayBitmapRef != 0) {
                TKTXInterface.free(xDisplayBitmapRef);
            }
            xDisplayBitmapRef = TKTXDevice.createDisplayBitmap(dstGraph.xDeviceRef, xBitmapRef);
        }
        TKTXGraphics.draw(dstGraph.xGraphicsRef, xDisplayBitmapRef, src_x, src_y, src_w, src_h,  dst_x,  dst_y, dst_w,  dst_h);
    }

    /**
     * Each drawOn calls prepare first, because that may start production. The drawing happens only
     * once fillFromDib has made a native bitmap, and the return value reports whether the image is
     * complete.
     */
    public boolean drawOn(GraphicsImpl dstGraph, int dst_x, int dst_y, int dst_w, int dst_h, Color bkColor, ImageObserver observer)
    {
        prepare(0,0,observer); // Fuellt die Pixel gfs in die VCL-Bitmap ( dafuer muss der Observer oben rein!)
        if (valid)
            drawView(dstGraph, 0, 0, width, height,  dst_x,  dst_y, dst_w,  dst_h);
        return done;
    }
    public boolean drawOn(GraphicsImpl dstGraph, int dst_x, int dst_y, int dst_w, int dst_h, ImageObserver observer)
    {
        prepare(0,0,observer);
        if (valid)
            drawView(dstGraph, 0, 0, width, height, dst_x,  dst_y, dst_w,  dst_h);
        return done;
    }
    /**
     * Without a destination size, the destination is the image's own width and height, so the
     * image is drawn unscaled.
     */
    public boolean drawOn(GraphicsImpl dstGraph, int dst_x, int dst_y, Color bkColor, ImageObserver observer)
    {
        prepare(0,0,observer);
        if (valid)
            drawView(dstGraph, 0, 0, width, height, dst_x,  dst_y, width, height);
        return done;
    }

    public boolean drawOn(GraphicsImpl dstGraph, int dst_x, int dst_y,  ImageObserver observer)
    {
        prepare(0,0,observer);
        if (valid)
            drawView(dstGraph, 0, 0, width, height, dst_x,  dst_y, width, height);
        return done;
    }

    /**
     * The corners are inclusive, so a size is x2-x1+1. Example: src_x1=10 and src_x2=19 give a
     * source width of 10.
     */
    public boolean drawOn(GraphicsImpl dstGraph,
                          Color	bgColor,
                          ImageObserver	observer,
                          int	dst_x1,
                          int	dst_y1,
                          int	dst_x2,
                          int	dst_y2,
                          int	src_x1,
                          int	src_y1,
                          int	src_x2,
                          int	src_y2)
    {
        prepare(0,0,observer);
        if (valid)
            drawView(dstGraph, src_x1, src_y1, src_x2-src_x1+1, src_y2-src_y1+1,  dst_x1,  dst_y1, dst_x2-dst_x1+1,dst_y2-dst_y1+1);
        return done;
    }
}
