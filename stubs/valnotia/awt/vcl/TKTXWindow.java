package valnotia.awt.vcl;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native toolkit: plain Java, not the toolkit itself (see README).
 * A window is a device that keeps what it is told and reports it back. It delivers events only
 * when TKTUser plays the user. A "modaldialog" window is also a dialog, a "scrollbar" window also
 * a scrollbar.
 */
public class TKTXWindow extends TKTXDevice
{
    static final int POSSIZE_X = 1, POSSIZE_Y = 2, POSSIZE_WIDTH = 4, POSSIZE_HEIGHT = 8;

    static TKTXWindow focused;

    final String serviceName;
    final Rectangle bounds;
    boolean visible;
    boolean enabled = true;
    int foreground;
    int background = 0xFFFFFF;
    TKTFontDescriptor font;
    int pointer;
    final List<TKTListener> listeners = new ArrayList<>();

    // a dialog's
    String title;
    boolean resizable;
    private Integer result;

    // a scrollbar's
    int value, visibleAmount, minimum, maximum, lineIncrement, pageIncrement;

    TKTXWindow(TKTWindowDescriptor d) {
        super(d.bounds.width, d.bounds.height);
        serviceName = d.windowServiceName;
        bounds = new Rectangle(d.bounds);
    }

    static TKTXWindow get(int ref) {
        return TKTXInterface.get(ref, TKTXWindow.class);
    }

    /** The listeners of one kind, to deliver an event to. */
    <T extends TKTListener> List<T> listeners(Class<T> kind) {
        List<T> found = new ArrayList<>();
        synchronized (listeners) {
            for (TKTListener l : listeners)
                if (kind.isInstance(l))
                    found.add(kind.cast(l));
        }
        return found;
    }

    static void listen(int ref, int listenerRef, boolean add) {
        TKTXWindow window = get(ref);
        TKTListener listener = TKTXInterface.get(listenerRef, TKTListener.class);
        if (window == null || listener == null)
            return;
        synchronized (window.listeners) {
            if (add)
                window.listeners.add(listener);
            else
                window.listeners.remove(listener);
        }
    }

    /** Runs a dialog until it is ended, and gives the result it was ended with. */
    synchronized int execute() throws InterruptedException {
        result = null;
        visible = true;
        while (result == null)
            wait();
        visible = false;
        return result;
    }

    synchronized void end(int result) {
        this.result = result;
        notifyAll();
    }

    public static int getInterface(int ref) {
        return TKTXInterface.getInterface(ref, TKTXWindow.class);
    }

    /** Applies the coordinates that the flags name; -1 names all. */
    public static void setPosSize(int ref, int x, int y, int width, int height, short flags) {
        TKTXWindow window = get(ref);
        if (window == null)
            return;
        synchronized (window) {
            Rectangle b = window.bounds;
            if ((flags & POSSIZE_X) != 0) b.x = x;
            if ((flags & POSSIZE_Y) != 0) b.y = y;
            if ((flags & POSSIZE_WIDTH) != 0) b.width = width;
            if ((flags & POSSIZE_HEIGHT) != 0) b.height = height;
            window.resize(b.width, b.height);
        }
    }

    public static Rectangle getPosSize(int ref) {
        TKTXWindow window = get(ref);
        return window == null ? new Rectangle() : new Rectangle(window.bounds);
    }

    public static void setVisible(int ref, boolean visible) {
        TKTXWindow window = get(ref);
        if (window != null)
            window.visible = visible;
    }

    public static void setEnable(int ref, boolean enabled) {
        TKTXWindow window = get(ref);
        if (window != null)
            window.enabled = enabled;
    }

    public static void setFocus(int ref) {
        TKTXWindow window = get(ref);
        if (window != null)
            focused = window;
    }

    /** The window is gone: hidden, with no listeners. */
    public static void dispose(int ref) {
        TKTXWindow window = get(ref);
        if (window == null)
            return;
        window.visible = false;
        synchronized (window.listeners) {
            window.listeners.clear();
        }
        if (focused == window)
            focused = null;
    }

    public static void addPaintListener(int ref, int listener) { listen(ref, listener, true); }
    public static void removePaintListener(int ref, int listener) { listen(ref, listener, false); }
    public static void addKeyListener(int ref, int listener) { listen(ref, listener, true); }
    public static void removeKeyListener(int ref, int listener) { listen(ref, listener, false); }
    public static void addWindowListener(int ref, int listener) { listen(ref, listener, true); }
    public static void removeWindowListener(int ref, int listener) { listen(ref, listener, false); }
    public static void addMouseListener(int ref, int listener) { listen(ref, listener, true); }
    public static void removeMouseListener(int ref, int listener) { listen(ref, listener, false); }
    public static void addMouseMotionListener(int ref, int listener) { listen(ref, listener, true); }
    public static void removeMouseMotionListener(int ref, int listener) { listen(ref, listener, false); }
    public static void addFocusListener(int ref, int listener) { listen(ref, listener, true); }
    public static void removeFocusListener(int ref, int listener) { listen(ref, listener, false); }
}
