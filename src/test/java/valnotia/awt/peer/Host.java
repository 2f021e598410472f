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

    /** Waits until the queue has dispatched what was posted, and what that posted. */
    static void sync() throws Exception {
        for (int i = 0; i < 3; i++)
            EventQueue.invokeAndWait(() -> {});
    }
}
