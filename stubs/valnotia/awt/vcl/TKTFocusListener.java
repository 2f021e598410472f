package valnotia.awt.vcl;

/**
 * Stand-in for the native toolkit: plain Java, not the toolkit itself (see README).
 * Listens for focus: (boolean temporary).
 */
public class TKTFocusListener extends TKTListener
{
    private TKTFocusListener(Object target, String... methods) {
        super(target, methods);
    }

    public static int create(Object target, String gained, String lost) {
        return TKTXInterface.ref(new TKTFocusListener(target, gained, lost));
    }
}
