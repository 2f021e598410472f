package valnotia.awt.vcl;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the native toolkit: plain Java, not the toolkit itself (see README).
 * A font handle holds a java.awt.Font; its metrics come from Java2D.
 */
public class TKTXFont
{
    private static final Graphics2D measure =
        new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();

    static Font font(TKTFontDescriptor d) {
        int style = (d.Bold ? Font.BOLD : 0) | (d.Italic ? Font.ITALIC : 0);
        return new Font(d.Name, style, d.Height);
    }

    static FontMetrics metrics(Font font) {
        synchronized (measure) {
            return measure.getFontMetrics(font);
        }
    }

    private static FontMetrics metrics(int ref) {
        return metrics(TKTXInterface.get(ref, Font.class));
    }

    public static TKTSimpleFontMetric getFontMetric(int ref) {
        FontMetrics m = metrics(ref);
        TKTSimpleFontMetric metric = new TKTSimpleFontMetric();
        metric.Ascent = m.getAscent();
        metric.Descent = m.getDescent();
        metric.Leading = m.getLeading();
        return metric;
    }

    public static int getCharWidth(int ref, char c) {
        return metrics(ref).charWidth(c);
    }

    public static int getStringWidth(int ref, String s) {
        return metrics(ref).stringWidth(s);
    }
}
