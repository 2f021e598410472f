package valnotia.awt.image;

import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;
import java.util.Vector;

/**
 * Base of the images that draw on a GraphicsImpl. Keeps the size, the ImageObserver flags known
 * so far and the observers (watchers) that hear of changes.
 */
public abstract class ImageImpl extends Image
{
    protected int width = -1;
    protected int height = -1;
    protected int flags;					// ImageObserver bits

    private Vector watchers = new Vector();

    public synchronized void addWatcher(ImageObserver obs)
    {
        if (obs != null && !watchers.contains(obs))
            watchers.addElement(obs);
    }

    public synchronized boolean isWatcher(ImageObserver obs)
    {
        return watchers.contains(obs);
    }

    public synchronized void removeWatcher(ImageObserver obs)
    {
        watchers.removeElement(obs);
    }

    /**
     * Tells each watcher the current flags; a watcher that answers false is dropped.
     */
    public void notifyWatchers(Rectangle r)
    {
        Object[] all;
        synchronized (this) {
            all = watchers.toArray();
        }
        for (int i = 0; i < all.length; i++) {
            ImageObserver obs = (ImageObserver)all[i];
            if (!obs.imageUpdate(this, flags, r.x, r.y, r.width, r.height))
                removeWatcher(obs);
        }
    }

    /**
     * -1 while the width is not known; the observer then hears of it once production has told.
     */
    public int getWidth(ImageObserver obs)
    {
        if ((flags & ImageObserver.WIDTH) == 0)
            prepare(-1, -1, obs);
        return width;
    }

    public int getHeight(ImageObserver obs)
    {
        if ((flags & ImageObserver.HEIGHT) == 0)
            prepare(-1, -1, obs);
        return height;
    }

    /**
     * Forgets what production has told so far; a later request starts it anew.
     */
    protected synchronized void reset()
    {
        flags = 0;
    }

    public Object getProperty(String name, ImageObserver obs)
    {
        return Image.UndefinedProperty;
    }

    public abstract boolean prepare(int w, int h, ImageObserver obs);

    public abstract int check(int w, int h, ImageObserver obs);

    public abstract boolean drawOn(GraphicsImpl dstGraph, int dst_x, int dst_y, int dst_w, int dst_h, Color bkColor, ImageObserver observer);

    public abstract boolean drawOn(GraphicsImpl dstGraph, int dst_x, int dst_y, int dst_w, int dst_h, ImageObserver observer);

    public abstract boolean drawOn(GraphicsImpl dstGraph, int dst_x, int dst_y, Color bkColor, ImageObserver observer);

    public abstract boolean drawOn(GraphicsImpl dstGraph, int dst_x, int dst_y, ImageObserver observer);

    public abstract boolean drawOn(GraphicsImpl dstGraph, Color bgColor, ImageObserver observer,
                                   int dst_x1, int dst_y1, int dst_x2, int dst_y2,
                                   int src_x1, int src_y1, int src_x2, int src_y2);
}
