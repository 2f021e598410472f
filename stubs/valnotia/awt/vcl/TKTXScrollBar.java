package valnotia.awt.vcl;

/**
 * Stand-in for the native toolkit: plain Java, not the toolkit itself (see README).
 * A "scrollbar" window keeps its values, increments and adjustment listeners.
 */
public class TKTXScrollBar
{
    static TKTXWindow get(int ref) {
        TKTXWindow window = TKTXWindow.get(ref);
        return window != null && "scrollbar".equals(window.serviceName) ? window : null;
    }

    public static int getInterface(int ref) {
        return TKTXInterface.ref(get(ref));
    }

    public static void addAdjustmentListener(int ref, int listener) {
        TKTXWindow.listen(ref, listener, true);
    }

    public static void removeAdjustmentListener(int ref, int listener) {
        TKTXWindow.listen(ref, listener, false);
    }

    public static void setLineIncrement(int ref, int increment) {
        get(ref).lineIncrement = increment;
    }

    public static void setPageIncrement(int ref, int increment) {
        get(ref).pageIncrement = increment;
    }

    public static void setValues(int ref, int value, int visibleAmount, int minimum, int maximum) {
        TKTXWindow bar = get(ref);
        bar.value = value;
        bar.visibleAmount = visibleAmount;
        bar.minimum = minimum;
        bar.maximum = maximum;
    }
}
