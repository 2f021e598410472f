package valnotia.awt.vcl;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the native toolkit: plain Java, not the toolkit itself (see README).
 * Draws on a device through Java2D, within the clip and with the raster operation set. Colours
 * are ints whose top byte is transparency; 0xFF there is no colour, and that part is not drawn.
 * A shape of width w and height h covers w by h pixels, outline and fill alike.
 */
public class TKTXGraphics
{
    static final int ROP_OVERPAINT = 0, ROP_XOR = 1, ROP_0 = 2, ROP_1 = 3, ROP_INVERT = 4;

    private final TKTXDevice device;
    private Rectangle clip;
    private int rop = ROP_OVERPAINT;
    private Font font = new Font("Dialog", Font.PLAIN, 12);

    TKTXGraphics(TKTXDevice device) {
        this.device = device;
    }

    private static TKTXGraphics get(int ref) {
        return TKTXInterface.get(ref, TKTXGraphics.class);
    }

    /** A Java2D graphics on the device, in the clip and raster operation, with the colour set. */
    private Graphics2D begin(int color) {
        Graphics2D g = device.image.createGraphics();
        if (clip != null)
            g.setClip(clip);
        g.setFont(font);
        Color c = new Color((color & 0xFFFFFF) | ((255 - (color >>> 24)) << 24), true);
        switch (rop) {
            case ROP_XOR:
                g.setXORMode(Color.black);
                break;
            case ROP_0:
                c = Color.black;
                break;
            case ROP_1:
                c = Color.white;
                break;
            case ROP_INVERT:
                g.setXORMode(Color.black);
                c = Color.white;
                break;
        }
        g.setColor(c);
        return g;
    }

    private static boolean isColor(int color) {
        return (color >>> 24) != 0xFF;
    }

    private static void shape(int ref, int line, int fill, Shape area, Shape outline) {
        TKTXGraphics graphics = get(ref);
        if (graphics == null)
            return;
        synchronized (graphics.device) {
            if (isColor(fill)) {
                Graphics2D g = graphics.begin(fill);
                g.fill(area);
                g.dispose();
            }
            if (isColor(line)) {
                Graphics2D g = graphics.begin(line);
                g.draw(outline);
                g.dispose();
            }
        }
    }

    public static void drawLine(int ref, int color, int x1, int y1, int x2, int y2) {
        Shape line = new Line2D.Float(x1, y1, x2, y2);
        shape(ref, color, 0xFF000000, line, line);
    }

    public static void drawRect(int ref, int line, int fill, int x, int y, int w, int h) {
        shape(ref, line, fill, new Rectangle(x, y, w, h), new Rectangle(x, y, w - 1, h - 1));
    }

    public static void drawRoundedRect(int ref, int line, int fill, int x, int y, int w, int h,
                                       int arcW, int arcH) {
        shape(ref, line, fill, new RoundRectangle2D.Float(x, y, w, h, arcW, arcH),
            new RoundRectangle2D.Float(x, y, w - 1, h - 1, arcW, arcH));
    }

    public static void drawOval(int ref, int line, int fill, int x, int y, int w, int h) {
        shape(ref, line, fill, new Ellipse2D.Float(x, y, w, h),
            new Ellipse2D.Float(x, y, w - 1, h - 1));
    }

    public static void drawArc(int ref, int line, int fill, int x, int y, int w, int h,
                               int start, int angle) {
        shape(ref, line, fill, new Arc2D.Float(x, y, w, h, start, angle, Arc2D.OPEN),
            new Arc2D.Float(x, y, w - 1, h - 1, start, angle, Arc2D.OPEN));
    }

    public static void drawPie(int ref, int line, int fill, int x, int y, int w, int h,
                               int start, int angle) {
        shape(ref, line, fill, new Arc2D.Float(x, y, w, h, start, angle, Arc2D.PIE),
            new Arc2D.Float(x, y, w - 1, h - 1, start, angle, Arc2D.PIE));
    }

    public static void drawPolygon(int ref, int line, int fill, int[] xs, int[] ys, int n) {
        Polygon polygon = new Polygon(xs, ys, n);
        shape(ref, line, fill, polygon, polygon);
    }

    public static void drawPolyLine(int ref, int line, int fill, int[] xs, int[] ys, int n) {
        Path2D.Float path = new Path2D.Float();
        for (int i = 0; i < n; i++) {
            if (i == 0)
                path.moveTo(xs[i], ys[i]);
            else
                path.lineTo(xs[i], ys[i]);
        }
        shape(ref, line, fill, path, path);
    }

    /** y is the top of the text. */
    public static void drawString(int ref, int color, int x, int y, String text) {
        TKTXGraphics graphics = get(ref);
        if (graphics == null)
            return;
        synchronized (graphics.device) {
            Graphics2D g = graphics.begin(color);
            g.drawString(text, x, y + g.getFontMetrics().getAscent());
            g.dispose();
        }
    }

    private static void drawImage(int ref, Image image, int sx, int sy, int sw, int sh,
                                  int dx, int dy, int dw, int dh) {
        TKTXGraphics graphics = get(ref);
        if (graphics == null || image == null)
            return;
        synchronized (graphics.device) {
            Graphics2D g = graphics.begin(0);
            g.drawImage(image, dx, dy, dx + dw, dy + dh, sx, sy, sx + sw, sy + sh, null);
            g.dispose();
        }
    }

    /** Draws a display bitmap; its transparent pixels leave what is beneath. */
    public static void draw(int ref, int xDisplayBitmapRef, int sx, int sy, int sw, int sh,
                            int dx, int dy, int dw, int dh) {
        drawImage(ref, TKTXInterface.get(xDisplayBitmapRef, BufferedImage.class),
            sx, sy, sw, sh, dx, dy, dw, dh);
    }

    /** Copies from a device, which may be this graphics' own. */
    public static void copy(int ref, int xSourceDeviceRef, int sx, int sy, int sw, int sh,
                            int dx, int dy, int dw, int dh) {
        TKTXDevice source = TKTXInterface.get(xSourceDeviceRef, TKTXDevice.class);
        if (source == null)
            return;
        BufferedImage pixels;
        synchronized (source) {
            pixels = TKTUser.copy(source.image);
        }
        drawImage(ref, pixels, sx, sy, sw, sh, dx, dy, dw, dh);
    }

    public static void setClipRegion(int ref, int xToolkitRef, int x, int y, int w, int h) {
        TKTXGraphics graphics = get(ref);
        if (graphics != null)
            graphics.clip = new Rectangle(x, y, w, h);
    }

    public static void resetClipRegion(int ref) {
        TKTXGraphics graphics = get(ref);
        if (graphics != null)
            graphics.clip = null;
    }

    public static void setRasterOp(int ref, int rop) {
        TKTXGraphics graphics = get(ref);
        if (graphics != null)
            graphics.rop = rop;
    }

    public static void selectFont(int ref, TKTFontDescriptor descriptor) {
        TKTXGraphics graphics = get(ref);
        if (graphics != null)
            graphics.font = TKTXFont.font(descriptor);
    }

    public static void free(int ref) {
        TKTXInterface.free(ref);
    }
}
