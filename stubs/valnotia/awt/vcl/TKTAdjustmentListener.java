package valnotia.awt.vcl;

/**
 * Stand-in for the native toolkit: plain Java, not the toolkit itself (see README).
 * Listens for a scrollbar's value: (int value).
 */
public class TKTAdjustmentListener extends TKTListener
{
    private TKTAdjustmentListener(Object target, String... methods) {
        super(target, methods);
    }

    public static int create(Object target, String adjusted) {
        return TKTXInterface.ref(new TKTAdjustmentListener(target, adjusted));
    }
}
