package valnotia.awt.vcl;

/**
 * Stand-in for the native toolkit: plain Java, not the toolkit itself (see README).
 * Listens for a window's size, place and visibility: (int x, int y, int width, int height).
 */
public class TKTWindowListener extends TKTListener
{
    private TKTWindowListener(Object target, String... methods) {
        super(target, methods);
    }

    public static int create(Object target, String resized, String moved, String shown, String hidden) {
        return TKTXInterface.ref(new TKTWindowListener(target, resized, moved, shown, hidden));
    }
}
