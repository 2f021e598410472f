/*
 * Checks how dialogs and scroll panes appear on their native windows, once Host.install has set up
 * the environment for the class. Each test builds AWT components, waits with Host.sync or the
 * polling await, then reads the native side through TKTUser and TKTXWindow using the handle held
 * by the component's peer. The scroll pane tests read private ScrollPanePeer handles by
 * reflection.
 */
package valnotia.awt.peer;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import valnotia.awt.vcl.TKTUser;
import valnotia.awt.vcl.TKTXWindow;

class DialogScrollPaneTest {
    @BeforeAll
    static void install() throws Exception {
        Host.install();
    }

    static void await(BooleanSupplier condition) throws Exception {
        // Polls up to 500 times at 10 ms, about five seconds, then asserts once more so that a
        // condition never met fails the test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
            Thread.sleep(10);
        assertTrue(condition.getAsBoolean());
    }

    static int window(Component c) {
        // When the component has no peer, the call on null throws NullPointerException.
        return ((ComponentPeer) Toolkit.targetToPeer(c)).getXWindowRef();
    }

    @Test
    void dialogShowsOnItsNativeWindowAndRestoresItsParent() throws Exception {
        EmbeddedFrame owner = new EmbeddedFrame();
        Dialog d = new Dialog(owner, "Hello", false);
        d.setBounds(10, 10, 50, 10);
        d.setVisible(true);
        Host.sync();
        int w = window(d);
        assertTrue(Toolkit.targetToPeer(d) instanceof DialogPeer);
        assertTrue(TKTUser.isVisible(w));
        // The test never shows the owner itself, so showing the dialog must show it, and hiding
        // the dialog must hide it again.
        assertTrue(owner.isVisible());
        assertEquals("Hello", TKTUser.getTitle(w));
        // Although the dialog asks for 50 by 10, the native window is expected to be 70 by 20.
        assertEquals(new Rectangle(10, 10, 70, 20), TKTXWindow.getPosSize(w));
        assertEquals(Color.lightGray, d.getBackground());
        assertEquals(Color.black, d.getForeground());
        d.setVisible(false);
        Host.sync();
        assertFalse(TKTUser.isVisible(w));
        assertFalse(owner.isVisible());
    }

    @Test
    void modalDialogPaintsWhileItRunsAndEndsWhenEitherSideClosesIt() throws Exception {
        EmbeddedFrame owner = new EmbeddedFrame();
        owner.setVisible(true);
        Dialog d = new Dialog(owner, "Modal", true) {
            public void paint(Graphics g) {
                g.setColor(Color.black);
                g.fillRect(0, 0, 20, 20);
            }
        };
        d.setBounds(0, 0, 100, 50);
        CountDownLatch shown = new CountDownLatch(1);
        // A modal setVisible(true) returns only when the dialog ends, so it runs on the event
        // thread and the latch marks its return.
        EventQueue.invokeLater(() -> {
            d.setVisible(true);
            shown.countDown();
        });
        await(() -> Toolkit.targetToPeer(d) != null && TKTUser.isVisible(window(d)));
        int w = window(d);
        TKTUser.paint(w, 0, 0, 100, 50);
        await(() -> (TKTUser.getPixels(w).getRGB(5, 5) & 0xFFFFFF) == 0);
        // Closing from the native side must end the run: the blocked call returns within five
        // seconds, and the owner, shown beforehand, stays visible.
        TKTUser.closeDialog(w, DialogPeer.RET_YES);
        assertTrue(shown.await(5, TimeUnit.SECONDS));
        assertFalse(d.isVisible());
        assertFalse(TKTUser.isVisible(w));
        assertTrue(owner.isVisible());

        CountDownLatch again = new CountDownLatch(1);
        // This time the blocking show runs on a plain thread and the event thread hides the
        // dialog, which must end that run too.
        new Thread(() -> {
            d.setVisible(true);
            again.countDown();
        }).start();
        await(() -> TKTUser.isVisible(w));
        EventQueue.invokeAndWait(() -> d.setVisible(false));
        assertTrue(again.await(5, TimeUnit.SECONDS));
        await(() -> !TKTUser.isVisible(w));
    }

    /**
     * The child prefers 300 by 100 inside a 200 by 200 pane: too wide but not too tall, so only a
     * horizontal bar is needed.
     */
    ScrollPane pane(EmbeddedFrame f, int policy, int x) {
        ScrollPane sp = new ScrollPane(policy);
        sp.add(new Component() {
            public Dimension getPreferredSize() {
                return new Dimension(300, 100);
            }
        });
        sp.setBounds(x, 0, 200, 200);
        f.add(sp);
        return sp;
    }

    static int field(Object peer, String name) throws Exception {
        java.lang.reflect.Field f = ScrollPanePeer.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(peer);
    }

    @Test
    void scrollPaneLaysOutItsBarsAndScrollsItsChild() throws Exception {
        EmbeddedFrame f = new EmbeddedFrame();
        ScrollPane needed = pane(f, ScrollPane.SCROLLBARS_AS_NEEDED, 0);
        ScrollPane always = pane(f, ScrollPane.SCROLLBARS_ALWAYS, 200);
        ScrollPane never = pane(f, ScrollPane.SCROLLBARS_NEVER, 400);
        f.setVisible(true);
        Host.sync();
        Object peer = Toolkit.targetToPeer(needed);
        int hBar = field(peer, "hXScrollbarRef"), hWin = field(peer, "hXWindowRef"), vWin = field(peer, "vXWindowRef");
        // The first five values are expected to be 0, 184, 0, 300 and 1; the 300 matches the
        // child's preferred width.
        assertArrayEquals(new int[] {0, 184, 0, 300, 1}, java.util.Arrays.copyOf(TKTUser.getScrollValues(hBar), 5));
        assertTrue(TKTUser.isVisible(hWin));
        assertFalse(TKTUser.isVisible(vWin));
        assertTrue(TKTUser.isVisible(window(needed)));   // the content window shows the child
        // The 15 pixel bar window ends at the bottom of the pane, since 185 plus 15 is 200.
        assertEquals(new Rectangle(0, 185, 200, 15), TKTXWindow.getPosSize(hWin));
        Object a = Toolkit.targetToPeer(always), n = Toolkit.targetToPeer(never);
        // ALWAYS shows both bar windows without any overflow, and NEVER shows neither despite it.
        assertTrue(TKTUser.isVisible(field(a, "vXWindowRef")) && TKTUser.isVisible(field(a, "hXWindowRef")));
        assertFalse(TKTUser.isVisible(field(n, "vXWindowRef")) || TKTUser.isVisible(field(n, "hXWindowRef")));

        Component child = needed.getComponent(0);
        Dimension size = child.getSize();
        // Moving the bar to 40 must shift the child left by 40 while keeping its size.
        TKTUser.adjust(hBar, 40);
        Host.sync();
        assertEquals(new Rectangle(-40, 0, size.width, size.height), child.getBounds());
    }

    @Test
    void scrollPositionMovesTheChildAndKeepsItsSize() throws Exception {
        EmbeddedFrame f = new EmbeddedFrame();
        // A null layout leaves the scroll pane's bounds as they were set.
        f.setLayout(null);
        ScrollPane sp = new ScrollPane();
        sp.add(new Component() {
            public Dimension getPreferredSize() {
                return new Dimension(400, 300);
            }
        });
        sp.setBounds(0, 0, 200, 150);
        f.add(sp);
        f.setVisible(true);
        Host.sync();
        Component child = sp.getComponent(0);
        EventQueue.invokeAndWait(() -> sp.setScrollPosition(30, 40));
        // The child sits at the negated scroll position; the second move replaces the first rather
        // than adding to it.
        assertEquals(new Rectangle(-30, -40, 400, 300), child.getBounds());
        EventQueue.invokeAndWait(() -> sp.setScrollPosition(50, 60));
        assertEquals(new Rectangle(-50, -60, 400, 300), child.getBounds());
    }
}
