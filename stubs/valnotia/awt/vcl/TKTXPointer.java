package valnotia.awt.vcl;

/**
 * Stand-in for the native toolkit: plain Java, not the toolkit itself (see README).
 * A pointer has a style that a window can take.
 */
public class TKTXPointer
{
    int type;

    public static int getInterface(int ref) {
        return TKTXInterface.getInterface(ref, TKTXPointer.class);
    }

    public static void setType(int ref, int type) {
        TKTXPointer pointer = TKTXInterface.get(ref, TKTXPointer.class);
        if (pointer != null)
            pointer.type = type;
    }
}
