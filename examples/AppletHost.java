// The host's part, which cannot be had here: a JVM with valnotia.awt.peer.Toolkit as its AWT
// toolkit, in a native program that gives it a window and an applet. It loads the class from the
// codebase (or a jar), shows it in an EmbeddedFrame, has the native side paint the window and
// writes the window's pixels to a PNG. Usage: <codebase-url> <class> [<jar-url>] <out.png>

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.lang.reflect.Field;
import java.net.URL;
import javax.imageio.ImageIO;

import valnotia.awt.peer.*;
import valnotia.awt.vcl.TKTUser;
import valnotia.security.*;
import valnotia.util.*;

@SuppressWarnings("removal")
public class AppletHost {
    public static void main(String[] args) throws Exception {
        // The AWT threads would keep the JVM running: an exception, here or on them, ends it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            e.printStackTrace();
            System.exit(1);
        });
        if (args.length != 3 && args.length != 4)
            fail("usage: AppletHost <codebase-url> <class> [<jar-url>] <out.png>");
        URL codebase = new URL(args[0]);
        String name = args[1];

        // Install the toolkit before anything asks java.awt.Toolkit for the default one.
        Toolkit toolkit = new Toolkit();
        Field field = java.awt.Toolkit.class.getDeclaredField("toolkit");
        field.setAccessible(true);
        field.set(null, toolkit);

        ProtectionDomain domain = new ProtectionDomain(new CodeSource(codebase, null),
            new PermissionCollection());
        ClassContext context = new ClassContext(codebase, domain,
            Thread.currentThread().getThreadGroup());
        // The cache holds proxies weakly and the jar's entries live through this one: keep it.
        ResourceProxy jar = args.length == 4 ? ResourceProxy.load(new URL(args[2]), domain) : null;
        if (jar != null)
            jar.loadJar(codebase);

        Class<?> type = null;
        try {
            type = context.loadClass(name);
        }
        catch (ClassNotFoundException | NoClassDefFoundError e) {
            fail("AppletHost: class " + name + " not found in " + codebase);
        }
        if (!Component.class.isAssignableFrom(type))
            fail("AppletHost: " + name + " is not a java.awt.Component");
        Component component = (Component) type.getDeclaredConstructor().newInstance();

        EmbeddedFrame frame = new EmbeddedFrame();
        frame.setLayout(new BorderLayout());
        frame.add(component, BorderLayout.CENTER);
        if (component instanceof Applet) {
            ((Applet) component).init();
            ((Applet) component).start();
        }
        frame.setVisible(true);
        sync(toolkit.getSystemEventQueueImpl());

        int ref = ((EmbeddedFramePeer) Toolkit.targetToPeer(frame)).getXWindowRef();
        TKTUser.paint(ref, 0, 0, frame.getWidth(), frame.getHeight());
        sync(toolkit.getSystemEventQueueImpl());
        ImageIO.write(TKTUser.getPixels(ref), "png", new java.io.File(args[args.length - 1]));
        java.lang.ref.Reference.reachabilityFence(jar);
        System.exit(0);
    }

    // Waits until the queue is empty and its last event is done. invokeAndWait alone is not
    // enough: its event has normal priority and goes before a waiting PaintEvent.
    static void sync(EventQueue queue) throws Exception {
        do {
            while (queue.peekEvent() != null)
                Thread.sleep(10);
            EventQueue.invokeAndWait(() -> {});
        } while (queue.peekEvent() != null);
    }

    static void fail(String message) {
        System.err.println(message);
        System.exit(1);
    }
}
