package valnotia.awt.vcl;

/**
 * Stand-in for the native toolkit: plain Java, not the toolkit itself (see README).
 * The vertical metrics of a font.
 */
public class TKTSimpleFontMetric
{
    public int Ascent;
    public int Descent;
    public int Leading;
}
