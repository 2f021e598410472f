package valnotia.awt.vcl;

/**
 * Stand-in for the native toolkit: plain Java, not the toolkit itself (see README).
 * A "modaldialog" window: execute shows it and blocks until it is ended.
 */
public class TKTXDialog
{
    private static TKTXWindow get(int ref) {
        TKTXWindow window = TKTXWindow.get(ref);
        return window != null && "modaldialog".equals(window.serviceName) ? window : null;
    }

    public static int getInterface(int ref) {
        return TKTXInterface.ref(get(ref));
    }

    /** The result code the dialog was ended with. */
    public static short execute(int ref) {
        try {
            return (short)get(ref).execute();
        }
        catch (InterruptedException e) {
            return 0;
        }
    }

    public static void endExecute(int ref) {
        get(ref).end(0);
    }

    public static void setTitle(int ref, String title) {
        get(ref).title = title;
    }

    public static void setResizable(int ref, boolean resizable) {
        get(ref).resizable = resizable;
    }
}
