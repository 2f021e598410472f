/*
 * Drives an EmbeddedFrame from both sides: AWT calls must reach its native window, and native
 * paints, input and window changes sent through TKTUser must come back as AWT painting, listener
 * events and bounds. Host.install runs once and supplies the toolkit that all tests share. Each
 * test builds its frame with frame(), whose listeners append every event to heard and whose update
 * records its clip in updates; it then checks those lists, native pixels or native bounds after
 * Host.sync.
 */
package valnotia.awt.peer;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.*;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import valnotia.awt.image.ImageFactory;
import valnotia.awt.image.ImageImpl;
import valnotia.awt.vcl.*;

class EmbeddedFrameTest {
    static Toolkit toolkit;
    static final int RED = 0xFF0000, BLUE = 0x0000FF, GREEN = 0x00FF00;
    /**
     * Every listener appends here in delivery order, so tests can check both the event ids and
     * their sequence.
     */
    final List<AWTEvent> heard = new ArrayList<>();
    final List<Rectangle> updates = new ArrayList<>();

    @BeforeAll
    static void install() throws Exception {
        toolkit = Host.install();
    }

    /** A shown frame, blue, with a red lightweight child at (5,5), that records what it hears. */
    EmbeddedFrame frame() throws Exception {
        // update only records its clip bounds, so a test can count how many repaint requests
        // reached it.
        EmbeddedFrame f = new EmbeddedFrame() {
            public void update(Graphics g) {
                updates.add(g.getClipBounds());
            }
        };
        Component child = new Component() {
            public void paint(Graphics g) {
                g.setColor(Color.red);
                g.fillRect(0, 0, 20, 20);
            }
        };
        // The child covers (5,5) to (24,24); the blue background shows from (25,25).
        child.setBounds(5, 5, 20, 20);
        f.add(child);
        f.setBackground(Color.blue);
        f.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) { heard.add(e); }
            public void mouseReleased(MouseEvent e) { heard.add(e); }
            public void mouseClicked(MouseEvent e) { heard.add(e); }
            public void mouseEntered(MouseEvent e) { heard.add(e); }
            public void mouseExited(MouseEvent e) { heard.add(e); }
            public void mouseDragged(MouseEvent e) { heard.add(e); }
            public void mouseMoved(MouseEvent e) { heard.add(e); }
        });
        // The same adapter handles drags and moves, which reach it only through this second
        // registration as a motion listener.
        f.addMouseMotionListener((MouseMotionListener) f.getMouseListeners()[0]);
        f.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) { heard.add(e); }
            public void keyReleased(KeyEvent e) { heard.add(e); }
            public void keyTyped(KeyEvent e) { heard.add(e); }
        });
        f.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) { heard.add(e); }
            public void focusLost(FocusEvent e) { heard.add(e); }
        });
        f.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) { heard.add(e); }
            public void componentMoved(ComponentEvent e) { heard.add(e); }
            public void componentShown(ComponentEvent e) { heard.add(e); }
            public void componentHidden(ComponentEvent e) { heard.add(e); }
        });
        f.setVisible(true);
        Host.sync();
        // Events caused by showing the frame are dropped, so each test starts with an empty list.
        heard.clear();
        return f;
    }

    static int window(Component c) {
        return ((ComponentPeer) Toolkit.targetToPeer(c)).getXWindowRef();
    }

    static int px(int ref, int x, int y) {
        return TKTUser.getPixels(ref).getRGB(x, y) & 0xFFFFFF;
    }

    @Test
    void frameLivesOnItsNativeWindow() throws Exception {
        EmbeddedFrame f = frame();
        int w = window(f);
        assertTrue(Toolkit.targetToPeer(f) instanceof EmbeddedFramePeer);
        assertTrue(TKTUser.isVisible(w));
        // With no bounds set, the native window is expected at 430 by 270.
        assertEquals(new Rectangle(0, 0, 430, 270), TKTXWindow.getPosSize(w));
        f.sendSetSize(200, 100);
        f.sendSetVisible(false);
        // The send calls act on the native window, which is checked only after Host.sync.
        Host.sync();
        assertEquals(new Rectangle(0, 0, 200, 100), TKTXWindow.getPosSize(w));
        assertFalse(TKTUser.isVisible(w));
        ComponentPeer peer = (ComponentPeer) Toolkit.targetToPeer(f);
        f.sendDispose();
        Host.sync();
        // After disposal the frame has no peer, the old peer's handle reads 0 and the native
        // window reports empty bounds.
        assertNull(Toolkit.targetToPeer(f));
        assertEquals(0, peer.getXWindowRef());
        assertEquals(new Rectangle(), TKTXWindow.getPosSize(w));

        int given = toolkit.createWindow(new TKTWindowDescriptor());
        // Built on an existing native window, the frame must use it as its interface and give it
        // the frame's AWT bounds and visibility.
        EmbeddedFrame g = new EmbeddedFrame(given);
        g.setBounds(10, 20, 30, 40);
        g.setVisible(true);
        Host.sync();
        assertEquals(given, ((ComponentPeer) Toolkit.targetToPeer(g)).getXInterfaceRef());
        assertTrue(TKTUser.isVisible(given));
        assertEquals(new Rectangle(10, 20, 30, 40), TKTXWindow.getPosSize(given));
    }

    @Test
    void nativePaintDrawsTheFrameAndItsChildren() throws Exception {
        int w = window(frame());
        // Painting the whole native window must paint both the frame's background and its child.
        TKTUser.paint(w, 0, 0, 430, 270);
        Host.sync();
        assertEquals(RED, px(w, 5, 5));
        assertEquals(RED, px(w, 24, 24));
        assertEquals(BLUE, px(w, 25, 25));
    }

    @Test
    void nativeMouseKeysFocusAndWindowEventsReachAwt() throws Exception {
        EmbeddedFrame f = frame();
        int w = window(f);
        // The raw native arguments are expected to become a press with button 1, shift and button
        // 1 down at (100,50), a drag with button 3 down, and a move with alt down.
        TKTUser.mouse(w, TKTUser.ENTERED, 0, 0, 100, 50, 0, false);
        TKTUser.mouse(w, TKTUser.PRESSED, 1, 1, 100, 50, 1, false);
        TKTUser.mouse(w, TKTUser.RELEASED, 1, 1, 100, 50, 1, false);
        TKTUser.mouseMotion(w, TKTUser.DRAGGED, 2, 0, 110, 60);
        TKTUser.mouseMotion(w, TKTUser.MOVED, 0, 4, 120, 70);
        TKTUser.mouse(w, TKTUser.EXITED, 0, 0, 130, 80, 0, false);
        Host.sync();
        // Six native events give seven AWT ones, because a click follows the release.
        int[] ids = {MouseEvent.MOUSE_ENTERED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED,
            MouseEvent.MOUSE_CLICKED, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_MOVED, MouseEvent.MOUSE_EXITED};
        assertEquals(ids.length, heard.size(), heard.toString());
        for (int i = 0; i < ids.length; i++)
            assertEquals(ids[i], heard.get(i).getID());
        MouseEvent pressed = (MouseEvent) heard.get(1), dragged = (MouseEvent) heard.get(4);
        assertEquals(MouseEvent.BUTTON1, pressed.getButton());
        assertEquals(InputEvent.SHIFT_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK, pressed.getModifiersEx());
        assertEquals(new java.awt.Point(100, 50), pressed.getPoint());
        assertTrue((dragged.getModifiersEx() & InputEvent.BUTTON3_DOWN_MASK) != 0);
        assertTrue((((MouseEvent) heard.get(5)).getModifiersEx() & InputEvent.ALT_DOWN_MASK) != 0);

        heard.clear();
        TKTUser.focus(w, true);
        // The native codes must come out as VK_A with control and VK_F3 with shift; since only
        // four events are heard, pressing 'a' yields no typed event.
        TKTUser.key(w, TKTUser.PRESSED, 2, (short) 512, 'a');
        TKTUser.key(w, TKTUser.RELEASED, 1, (short) 770, KeyEvent.CHAR_UNDEFINED);
        TKTUser.focus(w, false);
        Host.sync();
        assertEquals(4, heard.size(), heard.toString());
        assertEquals(FocusEvent.FOCUS_GAINED, heard.get(0).getID());
        KeyEvent a = (KeyEvent) heard.get(1), f3 = (KeyEvent) heard.get(2);
        assertEquals(KeyEvent.VK_A, a.getKeyCode());
        assertEquals(InputEvent.CTRL_DOWN_MASK, a.getModifiersEx());
        assertEquals(KeyEvent.VK_F3, f3.getKeyCode());
        assertEquals(KeyEvent.KEY_RELEASED, f3.getID());
        assertEquals(InputEvent.SHIFT_DOWN_MASK, f3.getModifiersEx());
        assertEquals(FocusEvent.FOCUS_LOST, heard.get(3).getID());

        heard.clear();
        // Native resize, move, hide and show must update the AWT bounds and visibility and give
        // one component event each, in the same order.
        TKTUser.window(w, TKTUser.RESIZED, new Rectangle(0, 0, 300, 200));
        TKTUser.window(w, TKTUser.MOVED, new Rectangle(7, 8, 300, 200));
        TKTUser.window(w, TKTUser.HIDDEN, null);
        Host.sync();
        assertEquals(new Rectangle(7, 8, 300, 200), f.getBounds());
        assertFalse(f.isVisible());
        TKTUser.window(w, TKTUser.SHOWN, null);
        Host.sync();
        assertTrue(f.isVisible());
        int[] cids = {ComponentEvent.COMPONENT_RESIZED, ComponentEvent.COMPONENT_MOVED,
            ComponentEvent.COMPONENT_HIDDEN, ComponentEvent.COMPONENT_SHOWN};
        assertEquals(cids.length, heard.size(), heard.toString());
        for (int i = 0; i < cids.length; i++)
            assertEquals(cids[i], heard.get(i).getID());
    }

    @Test
    void typedKeyComesWithoutItsCode() throws Exception {
        int w = window(frame());
        TKTUser.focus(w, true);
        TKTUser.key(w, TKTUser.TYPED, 1, (short) 537, 'Z');
        Host.sync();
        // The index is 1 because focus gained comes first; as AWT requires of KEY_TYPED, the event
        // carries its character but an undefined key code.
        KeyEvent z = (KeyEvent) heard.get(1);
        assertEquals(KeyEvent.KEY_TYPED, z.getID());
        assertEquals(KeyEvent.VK_UNDEFINED, z.getKeyCode());
        assertEquals('Z', z.getKeyChar());
        assertEquals(InputEvent.SHIFT_DOWN_MASK, z.getModifiersEx());
    }

    @Test
    void repaintRequestsMergeIntoOneUpdate() throws Exception {
        EmbeddedFrame f = frame();
        ComponentPeer peer = (ComponentPeer) Toolkit.targetToPeer(f);
        updates.clear();
        // The two requests, (0,0,10,10) and (5,20,10,5), must merge into one update clipped to
        // their union, from (0,0) to (15,25).
        peer.repaint(100, 0, 0, 10, 10);
        peer.repaint(100, 5, 20, 10, 5);
        // Polls with Host.sync until the update arrives or about five seconds pass.
        for (int i = 0; i < 500 && updates.isEmpty(); i++) {
            Thread.sleep(10);
            Host.sync();
        }
        assertEquals(List.of(new Rectangle(0, 0, 15, 25)), updates);
    }

    @Test
    void cursorGivesTheNativePointerStyle() throws Exception {
        EmbeddedFrame f = frame();
        f.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        // The unqualified Cursor is this package's type of native pointer styles, not
        // java.awt.Cursor.
        assertEquals(Cursor.POINTER_HAND, TKTUser.getPointer(window(f)));
        f.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.TEXT_CURSOR));
        assertEquals(Cursor.POINTER_TEXT, TKTUser.getPointer(window(f)));
    }

    @Test
    void imagesComeThroughTheToolkit() throws Exception {
        EmbeddedFrame f = frame();
        java.nio.file.Path png = java.nio.file.Files.createTempFile("img", ".png");
        java.awt.image.BufferedImage src = new java.awt.image.BufferedImage(3, 2, java.awt.image.BufferedImage.TYPE_INT_RGB);
        src.setRGB(0, 0, RED);
        // A 3 by 2 PNG with a red top-left pixel, loaded from a temporary file through the
        // toolkit.
        javax.imageio.ImageIO.write(src, "png", png.toFile());
        Image file = toolkit.getImage(png.toString());
        assertTrue(file instanceof ImageImpl);
        CountDownLatch loaded = new CountDownLatch(1);
        // Loading may finish later, so the observer's ALLBITS flag releases the latch, after which
        // checkImage must report all bits too.
        toolkit.prepareImage(file, -1, -1, (img, flags, x, y, wd, ht) -> {
            if ((flags & ImageObserver.ALLBITS) != 0) loaded.countDown();
            return true;
        });
        assertTrue(loaded.await(10, TimeUnit.SECONDS));
        assertTrue((toolkit.checkImage(file, -1, -1, null) & ImageObserver.ALLBITS) != 0);
        assertEquals(3, file.getWidth(null));

        int w = window(f);
        // A producer image with a green top-left pixel, and an 8 by 8 offscreen image filled
        // green.
        Image made = f.createImage(new MemoryImageSource(2, 2, new int[] {0xFF00FF00, 0, 0, 0}, 0, 2));
        Image off = f.createImage(8, 8);
        Graphics og = off.getGraphics();
        og.setColor(Color.green);
        og.fillRect(0, 0, 8, 8);
        Graphics g = f.getGraphics();
        g.drawImage(file, 100, 100, null);
        g.drawImage(made, 110, 100, null);
        g.drawImage(off, 120, 100, null);
        assertEquals(RED, px(w, 100, 100));
        assertEquals(GREEN, px(w, 110, 100));
        // (127,107) is the last pixel of the 8 by 8 image drawn at (120,100).
        assertEquals(GREEN, px(w, 127, 107));
    }

    @Test
    void printAllPutsTheNativePixelsThenTheTargetsPrinting() throws Exception {
        EmbeddedFrame f = frame();
        Graphics g = f.getGraphics();
        g.setColor(Color.green);
        g.fillRect(200, 100, 5, 5);                    // only in the native window
        // printAll draws into an offscreen image of the frame's size, which is then drawn onto a
        // new device of that size so it can be read: the green square must come from the native
        // pixels, and the red child at (10,10) from printing the frame.
        Image off = f.createImage(430, 270);
        f.printAll(off.getGraphics());
        int device = TKTXToolkit.createVirtualDevice(toolkit.getXToolkitRef(), 430, 270);
        ImageFactory.createGraphics(device, toolkit.getXToolkitRef(), null, null, null, null).drawImage(off, 0, 0, null);
        assertEquals(GREEN, px(device, 202, 102));
        assertEquals(RED, px(device, 10, 10));
    }
}
