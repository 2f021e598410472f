package valnotia.awt.vcl;

import java.util.HashMap;

/**
 * Stand-in for the native toolkit: plain Java, not the toolkit itself (see README).
 * The table that maps int handles to the toolkit's objects; 0 is no handle. Every handle is
 * dropped on its own, with free or with its class's free.
 */
public class TKTXInterface
{
    private static final HashMap<Integer, Object> handles = new HashMap<>();
    private static int next = 1;

    static synchronized int ref(Object object) {
        if (object == null)
            return 0;
        handles.put(next, object);
        return next++;
    }

    static synchronized Object get(int ref) {
        return handles.get(ref);
    }

    static <T> T get(int ref, Class<T> kind) {
        Object object = get(ref);
        return kind.isInstance(object) ? kind.cast(object) : null;
    }

    /** A new handle on the object of ref when it has the given interface, else 0. */
    static int getInterface(int ref, Class<?> kind) {
        return ref(get(ref, kind));
    }

    public static synchronized void free(int ref) {
        handles.remove(ref);
    }
}
