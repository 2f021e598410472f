package valnotia.awt.vcl;

/**
 * Stand-in for the native toolkit: plain Java, not the toolkit itself (see README).
 * Listens for keys: (int modifiers, short keyCode, char keyChar, short keyType).
 */
public class TKTKeyListener extends TKTListener
{
    private TKTKeyListener(Object target, String... methods) {
        super(target, methods);
    }

    public static int create(Object target, String pressed, String released, String typed) {
        return TKTXInterface.ref(new TKTKeyListener(target, pressed, released, typed));
    }
}
