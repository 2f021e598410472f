package valnotia.awt.vcl;

/**
 * Stand-in for the native toolkit: plain Java, not the toolkit itself (see README).
 * The insets of a device's border; the stand-in's windows have none.
 */
public class TKTDeviceInfo
{
    public int LeftInset;
    public int TopInset;
    public int RightInset;
    public int BottomInset;
}
