package valnotia.awt.vcl;

/**
 * Stand-in for the native toolkit: plain Java, not the toolkit itself (see README).
 * The toolkit object makes windows and virtual devices.
 */
public class TKTXToolkit
{
    public static int getInterface(int ref) {
        return TKTXInterface.getInterface(ref, TKTXToolkit.class);
    }

    public static int createVirtualDevice(int ref, int width, int height) {
        return TKTXInterface.get(ref, TKTXToolkit.class) == null ? 0
            : TKTXInterface.ref(new TKTXDevice(width, height));
    }

    /** A window from the descriptor; its bounds are relative to its parent. */
    public static int createWindow(int ref, TKTWindowDescriptor descriptor) {
        return TKTXInterface.get(ref, TKTXToolkit.class) == null ? 0
            : TKTXInterface.ref(new TKTXWindow(descriptor));
    }
}
