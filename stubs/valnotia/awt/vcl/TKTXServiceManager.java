package valnotia.awt.vcl;

/**
 * Stand-in for the native toolkit: plain Java, not the toolkit itself (see README).
 * Makes the toolkit's services by name; an unknown name gives 0.
 */
public class TKTXServiceManager
{
    public static int createInstance(String serviceName) {
        switch (serviceName) {
            case "valnotia.vcl.Toolkit":
                return TKTXInterface.ref(new TKTXToolkit());
            case "valnotia.vcl.Pointer":
                return TKTXInterface.ref(new TKTXPointer());
            default:
                return 0;
        }
    }
}
