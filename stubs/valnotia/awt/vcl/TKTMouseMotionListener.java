package valnotia.awt.vcl;

/**
 * Stand-in for the native toolkit: plain Java, not the toolkit itself (see README).
 * Listens for mouse motion: (int buttons, int keyModifiers, int x, int y, int clickCount, boolean isPopupTrigger).
 */
public class TKTMouseMotionListener extends TKTListener
{
    private TKTMouseMotionListener(Object target, String... methods) {
        super(target, methods);
    }

    public static int create(Object target, String dragged, String moved) {
        return TKTXInterface.ref(new TKTMouseMotionListener(target, dragged, moved));
    }
}
