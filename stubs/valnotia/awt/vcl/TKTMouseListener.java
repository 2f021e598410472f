package valnotia.awt.vcl;

/**
 * Stand-in for the native toolkit: plain Java, not the toolkit itself (see README).
 * Listens for mouse buttons and crossings, with the arguments of mouse motion.
 */
public class TKTMouseListener extends TKTListener
{
    private TKTMouseListener(Object target, String... methods) {
        super(target, methods);
    }

    public static int create(Object target, String pressed, String released, String entered, String exited) {
        return TKTXInterface.ref(new TKTMouseListener(target, pressed, released, entered, exited));
    }
}
