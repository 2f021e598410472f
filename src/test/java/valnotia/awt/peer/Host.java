package valnotia.awt.peer;

import java.awt.EventQueue;
import java.lang.reflect.Field;

/** The host's part: installs the toolkit as JDK 17's AWT toolkit, and waits for its queue. */
class Host {
    static Toolkit install() throws Exception {
        Field field = java.awt.Toolkit.class.getDeclaredField("toolkit");
        field.setAccessible(true);
        if (!(field.get(null) instanceof Toolkit))
            field.set(null, new Toolkit());
        return (Toolkit) field.get(null);
    }

    /**
     * Waits until the queue is empty and its last event done: invokeAndWait alone goes before a
     * waiting PaintEvent, which has a lower priority, and the queue is looked at from the
     * dispatch thread, as an event being dispatched may post another.
     */
    static void sync() throws Exception {
        EventQueue queue = java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue();
        boolean[] empty = {false};
        do {
            while (queue.peekEvent() != null)
                Thread.sleep(10);
            EventQueue.invokeAndWait(() -> empty[0] = queue.peekEvent() == null);
        } while (!empty[0]);
    }
}
