/*
 * Ties an AWT Component to a native window reached through integer interface handles, where 0
 * means no handle. Property changes such as bounds, visibility, colors, font and cursor are pushed
 * to that window. Native paint, key, mouse-motion and focus callbacks come back as AWT events
 * posted on the toolkit's system event queue. init obtains the device and window handles, copies
 * the target's state, then creates and registers listeners; dispose undoes this in reverse and
 * zeroes each handle and id. Repaint requests are merged into one bounding box under the instance
 * lock and later posted as a single UPDATE event by updateClient.
 */
package valnotia.awt.peer;

import java.awt.AWTEvent;
import java.awt.BufferCapabilities;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.PaintEvent;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.VolatileImage;
import java.awt.peer.LightweightPeer;

import valnotia.awt.image.FontMetricsImpl;
import valnotia.awt.image.FontPeer;
import valnotia.awt.image.GraphicsImpl;
import valnotia.awt.image.ImageFactory;
import valnotia.awt.vcl.TKTFocusListener;
import valnotia.awt.vcl.TKTKeyListener;
import valnotia.awt.vcl.TKTMouseMotionListener;
import valnotia.awt.vcl.TKTPaintListener;
import valnotia.awt.vcl.TKTPrinterDevice;
import valnotia.awt.vcl.TKTWindowDescriptor;
import valnotia.awt.vcl.TKTXDevice;
import valnotia.awt.vcl.TKTXInterface;
import valnotia.awt.vcl.TKTXLayoutConstraints;
import valnotia.awt.vcl.TKTXPointer;
import valnotia.awt.vcl.TKTXServiceManager;
import valnotia.awt.vcl.TKTXVclWindowPeer;
import valnotia.awt.vcl.TKTXWindow;
import valnotia.awt.vcl.TKTXWindowPeer;

import compat.sun.awt.ScreenUpdater;
import compat.sun.awt.UpdateClient;

import sun.java2d.pipe.Region;

/**
 * This class implements a simple ComponentPeer interface.
 */

class ComponentPeer implements java.awt.peer.ComponentPeer,
    WinArgs, UpdateClient {

    static final boolean DEBUG = false;

    /**
     * Bit flags for setPosSize that say which parts of the position and size changed; setBounds
     * sets one bit per differing field, so a change of x alone gives 1 and a change of y and
     * height gives 2|8 = 10.
     */
    static final short POSSIZE_X = (1 << 0);
    static final short POSSIZE_Y = (1 << 1);
    static final short POSSIZE_WIDTH = (1 << 2);
    static final short POSSIZE_HEIGHT = (1 << 3);
    static final short POSSIZE_POS = (POSSIZE_X | POSSIZE_Y);
    static final short POSSIZE_SIZE = (POSSIZE_WIDTH | POSSIZE_HEIGHT);
    static final short POSSIZE_POSSIZE = (POSSIZE_POS | POSSIZE_SIZE);

    /**
     * Native key-state and button-state bits. Right is 2 and middle is 4, so mapModifiers must map
     * them by name, not by bit position, to reach AWT's BUTTON2 (middle) and BUTTON3 (right).
     */
    static final int VCL_SHIFT_MASK = 1;
    static final int VCL_MOD1_MASK = 2;
    static final int VCL_MOD2_MASK = 4;
    static final int VCL_BUTTONLEFT_MASK = 1;
    static final int VCL_BUTTONRIGHT_MASK = 2;
    static final int VCL_BUTTONMIDDLE_MASK = 4;

    /**
     * Handles derived from xInterfaceRef in createInterface and released in freeInterface; a value
     * of 0 means the handle is not held.
     */
    protected int xInterfaceRef;
    protected int xWindowRef;
    protected int xWindowPeerRef;
    protected int xVclWindowPeerRef;
    protected int xLayoutConstraintsRef;

    /**
     * Mouse and window listeners are Java objects that expose their own remote references. The
     * other four are integer ids returned by the create calls in createListener.
     */
    private MouseListener mouseListener;
    private WindowListener windowListener;
    private int paintListenerId;
    private int mouseMotionListenerId;
    private int keyListenerId;
    private int focusListenerId;

    protected Component target;
    private Font font;

    protected Toolkit toolkit;

    /**
     * Starts true, so a peer built with the toolkit-only constructor and never initialised skips
     * all native cleanup in dispose; init sets it false only after the device handle is obtained.
     */
    protected boolean disposed = true;

    /**
     * used to indicate that listener where already added to a remote
     * ii/vcl window.
     */
    protected boolean listenersAdded = false;

    private int xDeviceRef;

    /**
     * Metrics cached for the current font; setFont clears the cache and getGraphics refills it.
     */
    private FontMetricsImpl fontMetricsImpl;

    /**
     * Turns the native key and button bitmasks into old-style AWT input masks. For example,
     * keyState 3 (shift and MOD1) with buttonState 2 (right) gives
     * SHIFT_MASK|CTRL_MASK|BUTTON3_MASK, which is 1|2|4 = 7.
     */
    static int mapModifiers(int keyState, int buttonState)
    {
        boolean shift = (keyState & VCL_SHIFT_MASK) != 0;
        boolean ctrl = (keyState & VCL_MOD1_MASK) != 0;
        boolean alt = (keyState & VCL_MOD2_MASK) != 0;

        boolean b1 = (buttonState & VCL_BUTTONLEFT_MASK) != 0;
        boolean b2 = (buttonState & VCL_BUTTONMIDDLE_MASK) != 0;
        boolean b3 = (buttonState & VCL_BUTTONRIGHT_MASK) != 0;

        // Add any mouse button state.
        int modifiers = (shift ? MouseEvent.SHIFT_MASK : 0) |
            (ctrl ? MouseEvent.CTRL_MASK : 0) |
            (alt ? MouseEvent.ALT_MASK : 0) |
            (b1 ? MouseEvent.BUTTON1_MASK : 0) |
            (b2 ? MouseEvent.BUTTON2_MASK : 0) |
            (b3 ? MouseEvent.BUTTON3_MASK : 0);
        return modifiers;
    }

    /**
     * Walks up the parent chain past ancestors that have no peer or a lightweight peer. The native
     * parent is therefore the nearest heavyweight ancestor, and the parent reference is 0 when
     * there is none. Bounds are copied from the component at call time.
     */
    static TKTWindowDescriptor createWindowDescriptor(Component component,
        int windowClass, String windowServiceName)
    {
        Component parent = component.getParent();

        Object peer = (parent != null) ? Toolkit.targetToPeer(parent) : null;
        while ((parent != null) &&
            (peer instanceof LightweightPeer || peer == null))
        {
            parent = parent.getParent();
            peer = (parent != null) ? Toolkit.targetToPeer(parent) : null;
        }

        ComponentPeer gparent = (ComponentPeer)peer;

        TKTWindowDescriptor desc = new TKTWindowDescriptor();

        desc.parent_xWindowPeerRef = (gparent != null) ?
            gparent.getXWindowPeerRef() : 0;
        desc.windowClass = windowClass;
        desc.windowServiceName = windowServiceName;

        desc.bounds = component.getBounds();
        desc.windowAttributes = 524288;

        return desc;
    }

    /**
     * Throws NullPointerException for a zero id, a null target or a zero device handle. In each of
     * these cases disposed stays true. The order matters: the handles from createInterface are
     * needed by requestFocus and setProperties, and the listener ids must exist before addListener
     * registers them.
     */
    protected synchronized void init(int nId,
        Component target) {

        if (nId == 0 || target == null)
            throw new NullPointerException("ComponentPeer.init()");

        this.xDeviceRef = TKTXDevice.getInterface(nId);

        if (xDeviceRef == 0)
            throw new NullPointerException("Component.init(xDeviceRef)");

        disposed = false;

        // Registers this peer for the target so that lookups through Toolkit.targetToPeer, such as
        // the parent search in createWindowDescriptor, can find it.
        Toolkit.targetCreatedPeer(target, this);

        this.target = target;

        this.xInterfaceRef = nId;

        createInterface();

        // NOTE: After the interface pointers are assigned we setup
        // the focus, properties and the listener. Events may arrive
        // before the init method returned.
        requestFocus();

        setProperties();

        createListener();

        addListener();
    }

    /**
     * Returning false makes setProperties ignore a background the target only inherits from its
     * parent.
     */
    protected boolean inherit() {
        return true;
    }

    /**
     * Copies the target's current bounds, visibility, font, colors, enabled state and cursor into
     * the native window; init calls it after the handles exist.
     */
    protected void setProperties() {

        Rectangle bounds = target.getBounds();
        setBounds(bounds.x, bounds.y, bounds.width, bounds.height);

        setVisible(target.isVisible());

        setFont(target.getFont());

        // Depending on the inherit mode use the (possibly inherited)
        // background of the target. Otherwise only the background set
        // directly on the target is used.
        if (inherit()) {
            setBackground(target.getBackground());
        }
        else {
            // Reads the target's own background field by name and JVM type descriptor, which
            // bypasses the parent inheritance in getBackground. A null result leaves the native
            // background unchanged.
            Color bgColor =
                (Color)
                    Toolkit.getObjectField(target, "background",
                    "Ljava/awt/Color;");
            if (bgColor != null)
                setBackground(bgColor);
        }

        setForeground(target.getForeground());

        setEnabled(target.isEnabled());

        setCursor(target.getCursor());
    }

    protected void createInterface() {

        xWindowRef = TKTXWindow.getInterface(xInterfaceRef);
        xWindowPeerRef = TKTXWindowPeer.getInterface(xInterfaceRef);
        xVclWindowPeerRef = TKTXVclWindowPeer.getInterface(xInterfaceRef);
        xLayoutConstraintsRef =
            TKTXLayoutConstraints.getInterface(xInterfaceRef);
    }

    /**
     * The create calls bind this instance and the named cb_ methods, so native events reach those
     * methods by name; renaming a cb_ method breaks the binding. Any zero id throws, and ids
     * already created stay set so deleteListener can free them during dispose.
     */
    protected void createListener() {

        // This is a callback using the instance and its method names.
        paintListenerId =
            TKTPaintListener.create(this,
                "cb_repaint");

        keyListenerId = TKTKeyListener.create(this,
            "cb_keyPressed",
            "cb_keyReleased",
            "cb_keyTyped");

        // Needs toolkit to be non-null, which is why both constructors assign it before init runs.
        windowListener = new WindowListener(target,
            toolkit.getSystemEventQueueImpl(),
            this);

        mouseListener = new MouseListener(target,
            toolkit.getSystemEventQueueImpl());

        mouseMotionListenerId = TKTMouseMotionListener.create(this,
            "cb_mouseDragged",
            "cb_mouseMoved");

        focusListenerId = TKTFocusListener.create(this,
            "cb_focusGained",
            "cb_focusLost");

        if (paintListenerId == 0 ||
            keyListenerId == 0 ||
            mouseMotionListenerId == 0 ||
            focusListenerId == 0)
            throw new NullPointerException("ComponentPeer.createListener()");
    }

    /**
     * Registers every listener on the native window, but only when a window handle exists.
     */
    protected void addListener() {

        if (xWindowRef != 0) {

            if (paintListenerId != 0)
                TKTXWindow.addPaintListener(xWindowRef, paintListenerId);

            if (keyListenerId != 0)
                TKTXWindow.addKeyListener(xWindowRef, keyListenerId);

            TKTXWindow.addWindowListener(xWindowRef,
                windowListener.getXWindowListenerRef());

            TKTXWindow.addMouseListener(xWindowRef,
                mouseListener.getXMouseListenerRef());

            if (mouseMotionListenerId != 0)
                TKTXWindow.addMouseMotionListener(xWindowRef,
                    mouseMotionListenerId);

            if (focusListenerId != 0)
                TKTXWindow.addFocusListener(xWindowRef, focusListenerId);
        }
        // Set even when xWindowRef is 0. removeListener also tests xWindowRef, so nothing is
        // removed in that case.
        this.listenersAdded = true;
    }

    /**
     * Unregisters the listeners in the reverse order of addListener. It then disposes the mouse
     * and window listener objects and drops them. Clearing listenersAdded makes a second call do
     * nothing.
     */
    protected void removeListener() {

        // we only try to remove listeners, if they were already added.
        if (xWindowRef != 0 && listenersAdded) {

            if (mouseMotionListenerId != 0)
                TKTXWindow.removeMouseMotionListener(xWindowRef,
                    mouseMotionListenerId);

            if (mouseListener != null)
                TKTXWindow.removeMouseListener(xWindowRef,
                    mouseListener.getXMouseListenerRef());

            if (windowListener != null)
                TKTXWindow.removeWindowListener(xWindowRef,
                    windowListener.getXWindowListenerRef());

            if (keyListenerId != 0)
                TKTXWindow.removeKeyListener(xWindowRef, keyListenerId);

            if (focusListenerId != 0)
                TKTXWindow.removeFocusListener(xWindowRef, focusListenerId);

            if (paintListenerId != 0)
                TKTXWindow.removePaintListener(xWindowRef, paintListenerId);

            // We have to dispose the listeners we have created
            mouseListener.dispose();
            mouseListener = null;

            // We have to dispose the listeners we have created
            windowListener.dispose();

            windowListener = null;
        }
        this.listenersAdded = false;
    }


    /**
     * Frees the integer listener ids and zeroes them, so repeated calls do nothing. The object
     * listeners are only dropped here, because removeListener disposes them.
     */
    protected void deleteListener() {

        if (mouseMotionListenerId != 0)
            TKTMouseMotionListener.free(mouseMotionListenerId);
        mouseMotionListenerId = 0;
        mouseListener = null;
        windowListener = null;

        if (keyListenerId != 0)
            TKTKeyListener.free(keyListenerId);
        keyListenerId = 0;

        if (focusListenerId != 0)
            TKTFocusListener.free(focusListenerId);
        focusListenerId = 0;

        if (paintListenerId != 0)
            TKTPaintListener.free(paintListenerId);
        paintListenerId = 0;
    }

    /**
     * Releases every handle and zeroes it, including the device handle. The root xInterfaceRef is
     * freed last, after the handles derived from it.
     */
    protected void freeInterface() {

        if (xLayoutConstraintsRef != 0)
            TKTXInterface.free(xLayoutConstraintsRef);
        xLayoutConstraintsRef = 0;

        if (xWindowRef != 0)
            TKTXInterface.free(xWindowRef);
        xWindowRef = 0;

        if (xWindowPeerRef != 0)
            TKTXInterface.free(xWindowPeerRef);
        xWindowPeerRef = 0;

        if (xVclWindowPeerRef != 0)
            TKTXInterface.free(xVclWindowPeerRef);
        xVclWindowPeerRef = 0;

        if (xDeviceRef != 0)
            TKTXDevice.free(xDeviceRef);
        xDeviceRef = 0;

        if (xInterfaceRef != 0)
            TKTXInterface.free(xInterfaceRef);
        xInterfaceRef = 0;
    }

    public String toString() {
        return "ComponentPeer{targetClass:" + target.getClass().getName() +
            " id:" + xInterfaceRef +
            " paintListenerId: " + paintListenerId +
            " xWindowListener: " + windowListener + ")";

    }

    Component getTarget() {
        return target;
    }

    public int getXInterfaceRef() {
        return xInterfaceRef;
    }

    public int getXVclWindowPeerRef() {
        return xVclWindowPeerRef;
    }

    public int getXWindowRef() {
        return xWindowRef;
    }

    public int getXWindowPeerRef() {
        return xWindowPeerRef;
    }

    public int getXDeviceRef() {
        return xDeviceRef;
    }


    /**
     * Leaves the peer disposed, with no target and all handles at 0; init must run before any
     * method that touches the native window.
     */
    public ComponentPeer(Toolkit toolkit) {

        this.toolkit = toolkit;
    }

    /**
     * toolkit is assigned before init because createListener reads the toolkit's event queue.
     */
    public ComponentPeer(int nId, Component target, Toolkit toolkit) {

        this.toolkit = toolkit;

        init(nId, target);
    }

    /**
     * Runs dispose; the native cleanup inside it is skipped when the peer is already disposed.
     */
    public void finalize() {
        dispose();
    }

    /**
     * Compares the requested bounds with the native bounds to build the change flags. For example,
     * current (10,10,100,50) and requested (10,20,100,80) give POSSIZE_Y|POSSIZE_HEIGHT. Nothing
     * is sent when nothing differs or when destX or destY is negative.
     */
    public void setBounds(int destX, int destY, int destW, int destH) {

        Rectangle bounds = getBounds();

        short flags = 0;

        flags |= (bounds.x != destX) ? POSSIZE_X : 0;
        flags |= (bounds.y != destY) ? POSSIZE_Y : 0;
        flags |= (bounds.width != destW) ? POSSIZE_WIDTH : 0;
        flags |= (bounds.height != destH) ? POSSIZE_HEIGHT : 0;

        if (flags != 0 && destX >= 0 && destY >= 0) {

            TKTXWindow.setPosSize(xWindowRef,
                destX, destY, destW, destH, flags);

            TKTXWindowPeer.invalidate(xWindowPeerRef, (short)0);
        }
    }

    /**
     * Reports the native window's position and size, not the target's bounds.
     */
    public Rectangle getBounds() {
        return TKTXWindow.getPosSize(xWindowRef);
    }

    public void setVisible(boolean destVis) {
        TKTXWindow.setVisible(xWindowRef, destVis);
    }

    public void setEnabled(boolean enabled) {
        TKTXWindow.setEnable(xWindowRef, enabled);
    }

    /**
     * Every cb_ callback ends here, so AWT listeners run when the system event queue dispatches
     * the event, not inside the native callback.
     */
    void postEvent(AWTEvent e) {
        toolkit.getSystemEventQueueImpl().postEvent(e);
    }

    // MouseMotionListener Events
    public void cb_mouseDragged(int buttonState, int keyState,
        int x, int y, int clickCount, boolean isPopupTrigger) {

        // The timestamp is taken when the callback arrives; coordinates and click count pass
        // through unchanged.
        int modifiers = mapModifiers(keyState, buttonState);

        MouseEvent e = new MouseEvent(target,
            MouseEvent.MOUSE_DRAGGED,
            System.currentTimeMillis(),
            modifiers,
            x,
            y,
            clickCount,
            isPopupTrigger);

        postEvent(e);
    }

    public void cb_mouseMoved(int buttonState, int keyState,
        int x, int y, int clickCount, boolean isPopupTrigger) {

        int modifiers = mapModifiers(keyState, buttonState);

        MouseEvent e = new MouseEvent(target,
            MouseEvent.MOUSE_MOVED,
            System.currentTimeMillis(),
            modifiers,
            x,
            y,
            clickCount,
            isPopupTrigger);

        postEvent(e);
    }

    // FocusListener Events
    public void cb_focusGained(boolean temporary) {

        // REMIND: implement temporary correctly!
        FocusEvent e = new FocusEvent(target,
            FocusEvent.FOCUS_GAINED);

        postEvent(e);
    }

    public void cb_focusLost(boolean temporary) {

        // REMIND: implement temporary correctly!
        FocusEvent e = new FocusEvent(target,
            FocusEvent.FOCUS_LOST);

        postEvent(e);
    }

    // KeyListener Events
    public void cb_keyPressed(int modifiers, short keyCode, char keyChar,
        short keyType) {

        // KeyConvert translates the native modifiers and key code into AWT values; keyChar passes
        // through as given.
        int java_modifiers =
            KeyConvert.svToJavaModifiers(modifiers);

        int java_keyCode =
            KeyConvert.svToJavaKeyCode(keyCode);

        KeyEvent e = new KeyEvent(target,
            KeyEvent.KEY_PRESSED,
            System.currentTimeMillis(),
            java_modifiers,
            java_keyCode,
            keyChar);

        postEvent(e);
    }

    public void cb_keyReleased(int modifiers, short keyCode, char keyChar,
        short keyType) {

        int java_modifiers =
            KeyConvert.svToJavaModifiers(modifiers);

        int java_keyCode =
            KeyConvert.svToJavaKeyCode(keyCode);

        KeyEvent e = new KeyEvent(target,
            KeyEvent.KEY_RELEASED,
            System.currentTimeMillis(),
            java_modifiers,
            java_keyCode,
            keyChar);

        postEvent(e);
    }

    public void cb_keyTyped(int modifiers, short keyCode, char keyChar,
        short keyType) {

        int java_modifiers =
            KeyConvert.svToJavaModifiers(modifiers);

        // AWT requires VK_UNDEFINED as the key code of a KEY_TYPED event, so the native key code
        // is not used here.
        KeyEvent e = new KeyEvent(target,
            KeyEvent.KEY_TYPED,
            System.currentTimeMillis(),
            java_modifiers,
            KeyEvent.VK_UNDEFINED,
            keyChar);

        postEvent(e);
    }

    // PaintListener  Event
    public void cb_repaint(int x, int y, int w, int h, int typ) {

        // Native paint requests become PAINT events; repaint requests made through repaint become
        // UPDATE events in updateClient.
        Rectangle r = new Rectangle(x, y, w, h);

        PaintEvent e = new PaintEvent(target,
            PaintEvent.PAINT,
            r);

        postEvent(e);
    }

    /**
     * handleEvent calls paint and update with a graphics object already clipped to the event's
     * rectangle.
     */
    public void paint(Graphics graphics) {
        target.paint(graphics);
    }

    public void update(Graphics graphics) {
        target.update(graphics);
    }

    // Delayed painting - we use the ScreenUpdate mechanism.
    // If new rectangle needs to be painted we add it to the
    // collected repaint area. This collected area is now reported
    // to the AWT when the screen update occurs. The screen update
    // is now merging multiple repaint request into a single
    // scheduled repaint.

    private int updateX1;
    /**
     * Corners of the pending repaint box. The box counts as empty when updateX1 equals updateX2,
     * and updateClient restores that state by copying updateX2 into updateX1.
     */
    private int updateX2;
    private int updateY1;
    private int updateY2;

    /**
     * When the box is empty it takes the new rectangle; otherwise it grows to the union. For
     * example, adding (10,10,20,20) and then (5,25,10,10) gives corners (5,10) to (30,35).
     * Emptiness is tested on x only, so a zero-width request leaves the box empty and the next
     * request replaces it.
     */
    private synchronized void addRepaintArea(int x, int y, int w, int h) {
        if (updateX1 == updateX2) {
            updateX1 = x;
            updateY1 = y;
            updateX2 = x + w;
            updateY2 = y + h;
        } else {
            if (x < updateX1) {
                updateX1 = x;
            }
            if (y < updateY1) {
                updateY1 = y;
            }
            if (x + w > updateX2) {
                updateX2 = x + w;
            }
            if (y + h > updateY2) {
                updateY2 = y + h;
            }
        }
    }

    /**
     * Requests that arrive before the updater fires merge into one box, so several repaints
     * produce one UPDATE event; tm is passed to the updater unchanged.
     */
    public synchronized void repaint(long tm, int x, int y, int width,
        int height) {

        // schedule a repaint request, we merge the area and
        // schedule a repaint for that area.

        addRepaintArea(x, y, width, height);

        ScreenUpdater.updater.notify(this, tm);
    }

    /**
     * Copies and resets the box under the lock, then posts an UPDATE event outside the copy step.
     * With corners (5,10) and (30,35) the event covers (5,10,25,25); an empty box posts nothing.
     */
    public synchronized void updateClient(Object arg) {

        int x1, y1, x2, y2;

        synchronized (this) {
            x1 = updateX1;
            y1 = updateY1;
            x2 = updateX2;
            y2 = updateY2;
            updateX1 = updateX2;
        }

        // Check on empty repaint areas
        if (x1 == x2) {
            return;
        }

        PaintEvent paintEvent = new PaintEvent(target,
            PaintEvent.UPDATE,
            new Rectangle(x1, y1, x2 - x1, y2 - y1));

        postEvent(paintEvent);
    }

    /**
     * Requires g to be a GraphicsImpl, or the cast throws ClassCastException. The printer device
     * renders the native window at the graphics translation first, and then the target prints over
     * it. Without a window handle it throws NullPointerException.
     */
    public void print(Graphics g) {
        g.setColor(target.getForeground());
        g.setFont(font);

        g.drawLine(-1, -1, -1, -1);

        GraphicsImpl gimpl = (GraphicsImpl)g;

        if (xWindowRef != 0) {
            Point point = gimpl.getTranslation();
            TKTPrinterDevice.printVCLComponent(gimpl.getXDeviceRef(),
                xWindowRef, point.x, point.y);
            target.print(g);
        } else
            throw new NullPointerException("#### ComponentPeer.print()!");
    }

    public void reshape(int x, int y, int w, int h) {
        setBounds(x, y, w, h);
    }

    /**
     * Creates a fresh graphics object for each event and clips it to the update rectangle when the
     * event is a PaintEvent. PAINT goes to paint and UPDATE to update; any other id only creates
     * and disposes the graphics.
     */
    public void handleEvent(AWTEvent awtevent) {

        int id = awtevent.getID();

        Graphics g = getGraphics();

        if (awtevent instanceof PaintEvent) {
            PaintEvent e = (PaintEvent)awtevent;
            g.setClip(e.getUpdateRect());
        }

        switch (id) {
            case PaintEvent.PAINT:
                paint(g);
                break;
            case PaintEvent.UPDATE:
                update(g);
                break;
        }

        g.dispose();
    }

    /**
     * Minimum and preferred sizes come from the native layout-constraints handle, not from the
     * target.
     */
    public Dimension getMinimumSize() {
        return TKTXLayoutConstraints.getMinimumSize(xLayoutConstraintsRef);
    }

    public Dimension getPreferredSize() {
        return TKTXLayoutConstraints.getPreferredSize(xLayoutConstraintsRef);
    }

    /**
     * isFocusable forwards here, so it also reports false unless this method is overridden.
     */
    public boolean isFocusTraversable() {
        return false;
    }

    public ColorModel getColorModel() {
        return ColorModel.getRGBdefault();
    }

    public java.awt.Toolkit getToolkit() {
        return toolkit;
    }

    /**
     * Passes the cached metrics to the new graphics and stores that graphics' metrics back, so
     * getFontMetrics reuses them for the current font.
     */
    public Graphics getGraphics() {

        Graphics g = ImageFactory.createGraphics(xDeviceRef,
            toolkit.getXToolkitRef(),
            target.getForeground(),
            target.getBackground(),
            font,
            fontMetricsImpl);
        this.fontMetricsImpl = (FontMetricsImpl)g.getFontMetrics();

        return g;
    }

    /**
     * The cache applies only when f is the very same Font object as the current font; an equal but
     * distinct Font gets new metrics each call.
     */
    public FontMetrics getFontMetrics(Font f) {
        FontMetricsImpl fontMetrics = null;
        if (font == f) {
            if (fontMetricsImpl == null) {
                fontMetricsImpl = new FontMetricsImpl(f, xDeviceRef);
            }
            fontMetrics = fontMetricsImpl;
        } else {
            fontMetrics = new FontMetricsImpl(f, xDeviceRef);
        }
        return fontMetrics;
    }

    /**
     * Always unregisters the target. The native work runs only once: the peer leaves the screen
     * updater so no queued updateClient refers to it, then the native window is disposed, then
     * listeners are removed, ids freed and handles released.
     */
    public void dispose() {

        Toolkit.targetDisposedPeer(target, this);

        if (!disposed) {
            // unregister the component from the screen update
            ScreenUpdater.updater.removeClient(this);

            if (xWindowRef != 0) {
                TKTXWindow.dispose(xWindowRef);
            }

            // Must come before freeInterface, because removeListener needs xWindowRef, which
            // freeInterface sets to 0.
            removeListener();
            deleteListener();
            freeInterface();

            target = null;
            mouseListener = null;
            windowListener = null;

            disposed = true;
        }
    }

    /**
     * The XOR flips the alpha byte, so opaque red 0xFFFF0000 is sent as 0x00FF0000. A null color
     * is ignored.
     */
    public void setForeground(Color color) {

        if (color != null) {
            int vclColor = color.getRGB() ^ 0xff000000;
            TKTXVclWindowPeer.setForeground(xVclWindowPeerRef, vclColor);
        }
    }

    public void setBackground(Color color) {

        if (color != null) {
            int vclColor = color.getRGB() ^ 0xff000000;
            TKTXWindowPeer.setBackground(xWindowPeerRef, vclColor);
        }
    }

    /**
     * A null font falls back to GraphicsImpl.defaultFont. Only a different Font object causes the
     * metrics cache to clear and a new font descriptor, sized from the font, to be sent.
     */
    public void setFont(Font aFont) {

        Font f = (aFont != null) ? aFont : GraphicsImpl.defaultFont;
        if (font != f) {
            this.fontMetricsImpl = null;
            font = f;
            FontPeer fp = FontPeer.getPeer(f);

            fp.setSize(f.getSize());

            TKTXVclWindowPeer.setControlFont(xVclWindowPeerRef,
                fp.getFontDescriptor());
        }
    }

    public void requestFocus() {
        TKTXWindow.setFocus(xWindowRef);
    }

    /**
     * Each call creates a pointer service, sets its type from this package's Cursor mapping (not
     * java.awt.Cursor), attaches it to the window and frees both local handles. A null cursor
     * throws NullPointerException at getType.
     */
    public void setCursor(java.awt.Cursor cursor) {

        int pointerServiceRef =
            TKTXServiceManager.createInstance("valnotia.vcl.Pointer");

        int pointerRef = TKTXPointer.getInterface(pointerServiceRef);

        TKTXPointer.setType(pointerRef, Cursor.getSVType(cursor.getType()));

        TKTXWindowPeer.setPointer(xWindowPeerRef, pointerRef);

        TKTXInterface.free(pointerRef);
        TKTXInterface.free(pointerServiceRef);
    }

    public Image createImage(ImageProducer producer) {
        return ImageFactory.createBitmapImage(producer);
    }

    /**
     * The offscreen image is created through the toolkit handle and given the target.
     */
    public Image createImage(int width, int height) {
        return ImageFactory.createOffscreenImage(toolkit.getXToolkitRef(),
            width,
            height,
            target);
    }

    /**
     * Image preparation and status checks go to the toolkit; the peer adds nothing.
     */
    public boolean prepareImage(Image image, int width, int height,
        ImageObserver observer) {

        return toolkit.prepareImage(image, width, height, observer);
    }

    public int checkImage(Image image, int width, int height,
        ImageObserver observer) {

        return toolkit.checkImage(image, width, height, observer);
    }

    /**
     * Old-style AWT peer names that forward to the current methods.
     */
    public java.awt.Dimension minimumSize() {
        return getMinimumSize();
    }

    public java.awt.Dimension preferredSize() {
        return getPreferredSize();
    }

    public void hide() {
        setVisible(false);
    }

    public void show() {
        setVisible(true);
    }

    public void enable() {
        setEnabled(true);
    }

    public void disable() {
        setEnabled(false);
    }

    /**
     * Marks the native window peer invalid with flags 0, as setBounds does after a move.
     */
    public void invalidate() {
        TKTXWindowPeer.invalidate(xWindowPeerRef, (short)0);
    }

    /**
     * Returns the position from getBounds without any conversion, so the result is whatever
     * position the native getPosSize reports.
     */
    public Point getLocationOnScreen() {
        Rectangle my = getBounds();
        return new Point(my.x, my.y);
    }

    // The members that JDK 17's ComponentPeer adds.

    public boolean isObscured() {
        return false;
    }

    public boolean canDetermineObscurity() {
        return false;
    }

    /**
     * The op argument is ignored; every call is handled as a plain move and resize.
     */
    public void setBounds(int x, int y, int width, int height, int op) {
        setBounds(x, y, width, height);
    }

    /**
     * Paint events are not coalesced here; merging happens only in addRepaintArea for repaint
     * calls.
     */
    public void coalescePaintEvent(PaintEvent e) {
    }

    /**
     * Reapplies the target's current cursor through setCursor, creating a new pointer each time.
     */
    public void updateCursorImmediately() {
        setCursor(target.getCursor());
    }

    /**
     * Ignores every argument and returns true whether or not the native window actually took
     * focus.
     */
    public boolean requestFocus(Component lightweightChild, boolean temporary,
        boolean focusedWindowChangeAllowed, long time, FocusEvent.Cause cause) {
        requestFocus();
        return true;
    }

    public boolean isFocusable() {
        return isFocusTraversable();
    }

    /**
     * No volatile images, graphics configuration or buffer strategy are provided: these return
     * null or do nothing.
     */
    public VolatileImage createVolatileImage(int width, int height) {
        return null;
    }

    public GraphicsConfiguration getGraphicsConfiguration() {
        return null;
    }

    public boolean handlesWheelScrolling() {
        return false;
    }

    public void createBuffers(int numBuffers, BufferCapabilities caps) {
    }

    public Image getBackBuffer() {
        return null;
    }

    public void flip(int x1, int y1, int x2, int y2,
        BufferCapabilities.FlipContents flipAction) {
    }

    public void destroyBuffers() {
    }

    public void reparent(java.awt.peer.ContainerPeer newContainer) {
    }

    /**
     * Reparenting is reported as unsupported, and reparent does nothing.
     */
    public boolean isReparentSupported() {
        return false;
    }

    public void layout() {
    }

    public void applyShape(Region shape) {
    }

    public void setZOrder(java.awt.peer.ComponentPeer above) {
    }

    /**
     * Always reports false.
     */
    public boolean updateGraphicsData(GraphicsConfiguration gc) {
        return false;
    }
}
