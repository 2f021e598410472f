/*
 * Acts as the AWT toolkit for peers backed by windows of a native toolkit instance, which is
 * created through the service manager when this object is built. A static table maps each target
 * to its peer; the target methods add, look up and drop entries, and a host reaches a frame's peer
 * through it. getSystemEventQueueImpl hands out the one queue this instance holds. Images from
 * bytes, files and URLs all become BitmapImages through an ImageProducer, and prepare and check
 * requests go to the image itself.
 */
package valnotia.awt.peer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Image;
import java.awt.PrintJob;
import java.awt.ScrollPane;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.im.InputMethodHighlight;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.peer.FramePeer;
import java.awt.peer.KeyboardFocusManagerPeer;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import sun.awt.ComponentFactory;
import sun.awt.KeyboardFocusManagerPeerImpl;
import sun.awt.KeyboardFocusManagerPeerProvider;
import sun.awt.image.ByteArrayImageSource;
import sun.awt.image.FileImageSource;
import sun.awt.image.URLImageSource;

import valnotia.awt.image.GraphicsImpl;
import valnotia.awt.image.ImageFactory;
import valnotia.awt.image.ImageImpl;
import valnotia.awt.vcl.TKTWindowDescriptor;
import valnotia.awt.vcl.TKTXServiceManager;
import valnotia.awt.vcl.TKTXToolkit;

/**
 * The AWT toolkit whose peers live in the windows of the native toolkit. It keeps the peer of
 * each target, the event queue all peers post to and the native toolkit itself.
 */
public class Toolkit extends java.awt.Toolkit
    implements ComponentFactory, KeyboardFocusManagerPeerProvider {

    /**
     * Static, so it is shared by every Toolkit instance, and keyed as the target's equals and
     * hashCode decide.
     */
    private static final Hashtable peers = new Hashtable();

    private final EventQueue eventQueue = new EventQueue();

    /**
     * Each Toolkit makes its own native toolkit instance; getXToolkitRef and createWindow hand
     * this reference on.
     */
    private final int xToolkitRef =
        TKTXServiceManager.createInstance("valnotia.vcl.Toolkit");

    private final KeyboardFocusManagerPeer focusManagerPeer = new FocusManagerPeer();

    /**
     * Holds the focused window and focus owner that AWT tells it.
     */
    private static class FocusManagerPeer extends KeyboardFocusManagerPeerImpl {
        /**
         * Kept only on the Java side; nothing here tells the native toolkit about focus changes.
         */
        private Window focusedWindow;
        private Component focusOwner;

        public void setCurrentFocusedWindow(Window win) {
            focusedWindow = win;
        }

        public Window getCurrentFocusedWindow() {
            return focusedWindow;
        }

        public void setCurrentFocusOwner(Component comp) {
            focusOwner = comp;
        }

        public Component getCurrentFocusOwner() {
            return focusOwner;
        }
    }

    public static Object targetToPeer(Object target) {
        // A null target gives null without touching the table, which rejects null keys.
        return (target != null) ? peers.get(target) : null;
    }

    public static void targetCreatedPeer(Object target, Object peer) {
        // A null target or peer is ignored; a second call for the same target replaces the earlier
        // peer.
        if (target != null && peer != null)
            peers.put(target, peer);
    }

    /**
     * Drops the mapping only while it still names this peer.
     */
    public static void targetDisposedPeer(Object target, Object peer) {
        // Example: if a new peer has already registered for the target, disposing the old one
        // leaves the new mapping in place.
        if (target != null && peers.get(target) == peer)
            peers.remove(target);
    }

    /**
     * Reads the field of that name from the object's class or a superclass; null when there is
     * none.
     */
    public static Object getObjectField(Object obj, String name, String signature) {
        // The nearest declaration wins, so a subclass field hides a superclass field of the same
        // name; the signature takes no part in the lookup.
        for (Class c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(obj);
            }
            catch (NoSuchFieldException e) {
            }
            catch (IllegalAccessException e) {
                // A field that exists but cannot be read ends the search at once rather than
                // trying superclasses.
                return null;
            }
        }
        return null;
    }

    /**
     * A top-level target without colours or font of its own gets light gray on black in the
     * default font.
     */
    public static void setDefaultTopProperties(Component target, ComponentPeer peer) {
        // Only missing values are filled, so colours or a font already set on the target stay as
        // they are.
        if (target.getBackground() == null)
            target.setBackground(Color.lightGray);
        if (target.getForeground() == null)
            target.setForeground(Color.black);
        if (target.getFont() == null)
            target.setFont(GraphicsImpl.defaultFont);
    }

    /**
     * The same queue object for the life of this toolkit; AppletHost's sync waits on it.
     */
    public EventQueue getSystemEventQueueImpl() {
        return eventQueue;
    }

    public int getXToolkitRef() {
        return xToolkitRef;
    }

    public int createWindow(TKTWindowDescriptor descriptor) {
        return TKTXToolkit.createWindow(xToolkitRef, descriptor);
    }

    public KeyboardFocusManagerPeer getKeyboardFocusManagerPeer() {
        return focusManagerPeer;
    }

    public FramePeer createFrame(Frame target) {
        if (target instanceof EmbeddedFrame)
            return new EmbeddedFramePeer((EmbeddedFrame)target, this);
        // Any frame other than an EmbeddedFrame goes to ComponentFactory's default.
        return ComponentFactory.super.createFrame(target);
    }

    public java.awt.peer.DialogPeer createDialog(Dialog target) {
        return new DialogPeer(target, this);
    }

    public java.awt.peer.ScrollPanePeer createScrollPane(ScrollPane target) {
        return new ScrollPanePeer(target, this);
    }

    public boolean prepareImage(Image image, int width, int height, ImageObserver observer) {
        // The cast requires an image made by this toolkit; any other Image fails with
        // ClassCastException.
        return ((ImageImpl)image).prepare(width, height, observer);
    }

    public int checkImage(Image image, int width, int height, ImageObserver observer) {
        return ((ImageImpl)image).check(width, height, observer);
    }

    public Image createImage(ImageProducer producer) {
        return ImageFactory.createBitmapImage(producer);
    }

    public Image createImage(byte[] data, int offset, int length) {
        return createImage(new ByteArrayImageSource(data, offset, length));
    }

    public Image createImage(String filename) {
        return createImage(new FileImageSource(filename));
    }

    public Image createImage(URL url) {
        return createImage(new URLImageSource(url));
    }

    public Image getImage(String filename) {
        // getImage makes a new image on every call, the same as createImage.
        return createImage(filename);
    }

    public Image getImage(URL url) {
        return createImage(url);
    }

    public Dimension getScreenSize() {
        return new Dimension();
    }

    public int getScreenResolution() {
        // A fixed 72 dots per inch.
        return 72;
    }

    public ColorModel getColorModel() {
        return ColorModel.getRGBdefault();
    }

    public String[] getFontList() {
        return new String[0];
    }

    public FontMetrics getFontMetrics(Font font) {
        return null;
    }

    public void sync() {
    }

    public PrintJob getPrintJob(Frame frame, String jobtitle, Properties props) {
        return null;
    }

    public void beep() {
    }

    public Clipboard getSystemClipboard() {
        return null;
    }

    public boolean isModalityTypeSupported(Dialog.ModalityType modalityType) {
        // Only modeless and application-modal dialogs are reported as supported.
        return modalityType == Dialog.ModalityType.MODELESS ||
            modalityType == Dialog.ModalityType.APPLICATION_MODAL;
    }

    public boolean isModalExclusionTypeSupported(Dialog.ModalExclusionType modalExclusionType) {
        return modalExclusionType == Dialog.ModalExclusionType.NO_EXCLUDE;
    }

    public Map mapInputMethodHighlight(InputMethodHighlight highlight) {
        return null;
    }
}
