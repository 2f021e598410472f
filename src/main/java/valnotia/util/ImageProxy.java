/*
 * Wraps another ImageImpl and forwards every image operation to it unchanged, including watchers,
 * size, properties, preparation, graphics, source, flush and drawing. Through the Holder interface
 * it also keeps a separate list of cargo objects, such as image observers. The cargo list is never
 * read inside this class. Holding the cargo simply keeps those objects reachable for as long as
 * the proxy itself is.
 */
package valnotia.util;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import valnotia.awt.image.ImageImpl;

/**
 * image class which delegates to another ImageImpl and holds cargo
 */
public
class ImageProxy
extends ImageImpl
implements Holder
{
    /**
     * cargo to store and remove ImageObserver etc.
     */
    private Vector		cargo = new Vector();

    /**
     * ImageImpl which paints the image
     */
    private ImageImpl		imageImpl;

    /**
     * construct a <tt>ImageProxy</tt> for the given implementation
     */
    public
    ImageProxy( ImageImpl implementation )
    {
	// There is no null check, so a null implementation makes every forwarded call below throw
	// NullPointerException.
	this.imageImpl = implementation;
    }

    /**
     * take ownership for the given resource
     */
    public void
    addCargo( Object resource )
    {
	// Vector.addElement appends even if the object is already present, so adding the same cargo
	// twice stores two entries.
	cargo.addElement( resource );
    }

    /**
     * remove the given resource
     */
    public void
    removeCargo( Object resource )
    {
	// Only the first entry equal by equals() is removed, so cargo added twice needs two removals;
	// removing an absent object does nothing.
	cargo.removeElement( resource );
    }

    /**
     * Runs when the garbage collector reclaims the proxy and only writes a trace line to standard
     * error; neither the wrapped image nor the cargo is flushed here.
     */
    public void
    finalize()
    {
        System.err.println( "ImageProxy.finalize" );
    }

    /**
     * Each method below passes its arguments and result straight through to imageImpl, so watcher
     * registration and image state live in the wrapped image, not in the proxy.
     */
    public void addWatcher( java.awt.image.ImageObserver obs ) { imageImpl.addWatcher( obs ); }
    public boolean isWatcher( java.awt.image.ImageObserver obs ) { return imageImpl.isWatcher( obs ); }
    public void removeWatcher( java.awt.image.ImageObserver obs ) { imageImpl.removeWatcher( obs ); }
    public void notifyWatchers( Rectangle r ) { imageImpl.notifyWatchers( r ); }
    public int getWidth( java.awt.image.ImageObserver obs ) { return imageImpl.getWidth( obs ); }
    public int getHeight( java.awt.image.ImageObserver obs ) { return imageImpl.getHeight( obs ); }
    public java.lang.Object getProperty( String s, java.awt.image.ImageObserver obs ) { return imageImpl.getProperty( s, obs ); }
    public boolean prepare( int w, int h, java.awt.image.ImageObserver obs ) { return imageImpl.prepare( w, h, obs ); }
    public int check( int w, int h, java.awt.image.ImageObserver obs ) { return imageImpl.check( w, h, obs ); }
    public Graphics getGraphics() { return imageImpl.getGraphics(); }
    public java.awt.image.ImageProducer getSource() { return imageImpl.getSource(); }
    /**
     * The flush acts on the wrapped ImageImpl, so any other reference to that same implementation
     * sees the flushed state too.
     */
    public void flush() { imageImpl.flush(); }
    public boolean drawOn( valnotia.awt.image.GraphicsImpl g, java.awt.Color bgcolor, java.awt.image.ImageObserver obs, int dx, int dy, int dw, int dh, int sx, int sy, int sw, int sh ) { return imageImpl.drawOn( g, bgcolor, obs, dx, dy, dw, dh, sx, sy, sw, sh ); }
    public boolean drawOn( valnotia.awt.image.GraphicsImpl g, int x, int y, java.awt.image.ImageObserver obs ) { return imageImpl.drawOn( g, x, y, obs ); }
    public boolean drawOn( valnotia.awt.image.GraphicsImpl g, int x, int y, java.awt.Color bgcolor, java.awt.image.ImageObserver obs ) { return imageImpl.drawOn( g, x, y, bgcolor, obs ); }
    public boolean drawOn( valnotia.awt.image.GraphicsImpl g, int x, int y, int width, int height, java.awt.Color bgcolor, java.awt.image.ImageObserver obs ) { return imageImpl.drawOn( g, x, y, width, height, bgcolor, obs ); }
    public boolean drawOn( valnotia.awt.image.GraphicsImpl g, int x, int y, int width, int height, java.awt.image.ImageObserver obs ) { return imageImpl.drawOn( g, x, y, width, height, obs ); }
}
