package valnotia.awt.vcl;

import java.lang.reflect.Method;

/**
 * Stand-in for the native toolkit: plain Java, not the toolkit itself (see README).
 * A native listener: it delivers an event by calling the named method of its target, whatever
 * its access, with the native argument list that the method declares.
 */
public abstract class TKTListener
{
    private final Object target;
    private final String[] methods;

    TKTListener(Object target, String... methods) {
        this.target = target;
        this.methods = methods;
    }

    /** Calls the method named at index with the event's arguments. */
    void call(int index, Object... args) {
        try {
            for (Method m : target.getClass().getMethods())
                if (m.getName().equals(methods[index])) {
                    m.setAccessible(true);
                    m.invoke(target, args);
                    return;
                }
            throw new NoSuchMethodException(methods[index]);
        }
        catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void free(int ref) {
        TKTXInterface.free(ref);
    }
}
