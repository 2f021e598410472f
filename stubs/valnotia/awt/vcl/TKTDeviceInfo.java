package valnotia.awt.vcl;

/**
 * Stand-in for the native toolkit: plain Java, not the toolkit itself (see README).
 * A device's size and the insets of its border.
 */
public class TKTDeviceInfo
{
    public int Width;
    public int Height;
    public int LeftInset;
    public int TopInset;
    public int RightInset;
    public int BottomInset;
}
