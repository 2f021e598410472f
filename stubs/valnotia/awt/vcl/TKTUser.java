package valnotia.awt.vcl;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the native toolkit: plain Java, not the toolkit itself (see README).
 * The user's side of the toolkit, for the example and the tests: each entry plays one kind of
 * native event on a window, and the read-back entries tell what a device or window shows.
 */
public class TKTUser
{
    /** Kinds of mouse, key, mouse motion and window events. */
    public static final int PRESSED = 0, RELEASED = 1, ENTERED = 2, EXITED = 3, TYPED = 2;
    public static final int DRAGGED = 0, MOVED = 1, RESIZED = 0, SHOWN = 2, HIDDEN = 3;

    static BufferedImage copy(BufferedImage image) {
        BufferedImage copy = new BufferedImage(image.getWidth(), image.getHeight(),
            BufferedImage.TYPE_INT_RGB);
        copy.getGraphics().drawImage(image, 0, 0, null);
        return copy;
    }

    /** A copy of the pixels of a device or window. */
    public static BufferedImage getPixels(int ref) {
        TKTXDevice device = TKTXInterface.get(ref, TKTXDevice.class);
        synchronized (device) {
            return copy(device.image);
        }
    }

    public static boolean isVisible(int ref) {
        return TKTXWindow.get(ref).visible;
    }

    public static int getPointer(int ref) {
        return TKTXWindow.get(ref).pointer;
    }

    public static String getTitle(int ref) {
        return TKTXWindow.get(ref).title;
    }

    /** A scrollbar's value, visible amount, minimum, maximum, line and page increment. */
    public static int[] getScrollValues(int ref) {
        TKTXWindow bar = TKTXScrollBar.get(ref);
        return new int[] {bar.value, bar.visibleAmount, bar.minimum, bar.maximum,
            bar.lineIncrement, bar.pageIncrement};
    }

    /** The window clears the area with its background, then its paint listeners draw it. */
    public static void paint(int ref, int x, int y, int width, int height) {
        TKTXWindow window = TKTXWindow.get(ref);
        synchronized (window) {
            Graphics2D g = window.image.createGraphics();
            g.setColor(new Color(window.background & 0xFFFFFF));
            g.fillRect(x, y, width, height);
            g.dispose();
        }
        for (TKTPaintListener l : window.listeners(TKTPaintListener.class))
            l.call(0, x, y, width, height, 0);
    }

    /** A button PRESSED or RELEASED, or the pointer ENTERED or EXITED the window. */
    public static void mouse(int ref, int kind, int buttons, int keyModifiers, int x, int y,
                             int clickCount, boolean isPopupTrigger) {
        for (TKTMouseListener l : TKTXWindow.get(ref).listeners(TKTMouseListener.class))
            l.call(kind, buttons, keyModifiers, x, y, clickCount, isPopupTrigger);
    }

    /** The pointer DRAGGED or MOVED. */
    public static void mouseMotion(int ref, int kind, int buttons, int keyModifiers, int x, int y) {
        for (TKTMouseMotionListener l : TKTXWindow.get(ref).listeners(TKTMouseMotionListener.class))
            l.call(kind, buttons, keyModifiers, x, y, 0, false);
    }

    /** A key PRESSED, RELEASED or TYPED. */
    public static void key(int ref, int kind, int modifiers, short keyCode, char keyChar) {
        for (TKTKeyListener l : TKTXWindow.get(ref).listeners(TKTKeyListener.class))
            l.call(kind, modifiers, keyCode, keyChar, (short)0);
    }

    /** The window gains or loses the focus. */
    public static void focus(int ref, boolean gained) {
        TKTXWindow window = TKTXWindow.get(ref);
        if (gained)
            TKTXWindow.focused = window;
        else if (TKTXWindow.focused == window)
            TKTXWindow.focused = null;
        for (TKTFocusListener l : window.listeners(TKTFocusListener.class))
            l.call(gained ? 0 : 1, false);
    }

    /** The user RESIZED or MOVED the window to the bounds, or it was SHOWN or HIDDEN. */
    public static void window(int ref, int kind, Rectangle bounds) {
        TKTXWindow window = TKTXWindow.get(ref);
        if (kind == SHOWN || kind == HIDDEN)
            window.visible = kind == SHOWN;
        else
            TKTXWindow.setPosSize(ref, bounds.x, bounds.y, bounds.width, bounds.height, (short)-1);
        Rectangle b = TKTXWindow.getPosSize(ref);
        for (TKTWindowListener l : window.listeners(TKTWindowListener.class))
            l.call(kind, b.x, b.y, b.width, b.height);
    }

    /** The user moves a scrollbar to the value. */
    public static void adjust(int ref, int value) {
        TKTXWindow bar = TKTXScrollBar.get(ref);
        bar.value = value;
        for (TKTAdjustmentListener l : bar.listeners(TKTAdjustmentListener.class))
            l.call(0, value);
    }

    /** The user closes a running dialog with the result code. */
    public static void closeDialog(int ref, int result) {
        TKTXWindow.get(ref).end(result);
    }
}
