package valnotia.awt.vcl;

/**
 * Stand-in for the native toolkit: plain Java, not the toolkit itself (see README).
 * Listens for a window's paint requests: repaint(int x, int y, int width, int height, int type).
 */
public class TKTPaintListener extends TKTListener
{
    private TKTPaintListener(Object target, String... methods) {
        super(target, methods);
    }

    public static int create(Object target, String repaint) {
        return TKTXInterface.ref(new TKTPaintListener(target, repaint));
    }
}
