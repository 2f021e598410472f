/*
 * Implements java.awt.Graphics on three native tktx handles: a toolkit, a device and a graphics
 * context, all acquired in the constructor. Drawing methods add the translation x_off/y_off to
 * every coordinate. Colours are passed as ARGB with the alpha byte flipped. Outline methods pass
 * the current colour in the first colour slot and COL_TRANS in the second, and fill methods swap
 * the two. The clip is a single Rectangle stored in device coordinates, where both null and the
 * 0,0,4096,4096 rectangle mean unclipped. Images draw themselves through ImageImpl.drawOn, and
 * dispose/finalize free the handles.
 */
package valnotia.awt.image;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.ImageObserver;
import java.text.AttributedCharacterIterator;

import valnotia.awt.vcl.TKTXDevice;
import valnotia.awt.vcl.TKTXGraphics;
import valnotia.awt.vcl.TKTXInterface;
import valnotia.awt.vcl.TKTXToolkit;

public class GraphicsImpl extends Graphics
{
	/**
	 * Read directly by BitmapImage.drawView, which is why it has package access.
	 */
	int        xGraphicsRef;
                  /**
                   * BitmapImage uses this value as the key of its cached display bitmap.
                   */
                  int        xDeviceRef;     // device, fuer das Graphics's erzeugt werden
	/**
	 * Used only when a clip region is set.
	 */
	private int        xToolkitRef;

	
	/**
	 * Accumulated by translate and replaced by setTranslation.
	 */
	int x_off, y_off;		// to translate all positions

	/**
	 * Holds device coordinates, with the offset already added, so a later translate does not move
	 * a clip that is already set.
	 */
	Rectangle clipRect;		// aktuelle clipRegion, stimmt mit der von gdi ueberein

    private Color  color;
    /**
     * Holds the drawing colour in overpaint mode and the XOR colour in XOR mode, with the alpha
     * byte flipped. Example: opaque red 0xFFFF0000 becomes 0x00FF0000.
     */
    int            colorRGB;				// color in current RasterOperation

    /**
     * Used by clearRect(x, y, w, h) as the fill colour.
     */
    int            bgrndRGB;
    private Color  background;				// background color
	private Color  xorColor;

	/**
	 * Used in place of null by the constructor and both setFont methods.
	 */
	public static final Font defaultFont = new Font("Times", Font.PLAIN, 12);

	/**
	 * Passed to TKTXGraphics.setRasterOp; this class itself sets only ROP_OVERPAINT and ROP_XOR.
	 */
	static final short ROP_OVERPAINT	= 0;
	static final short ROP_XOR			= 1;
	static final short ROP_0			= 2;
	static final short ROP_1			= 3;
	static final short ROP_INVERT	    = 4;

	static final Color DEF_COLOR        = Color.black;      // defaults
	static final Color DEF_BG_COLOR     = Color.white;
	/**
	 * Equals the flipped encoding of any colour with alpha 0; it fills the colour slot a draw call
	 * does not use.
	 */
	static final int   COL_TRANS        = 0xFF000000;

	int                rop              = ROP_OVERPAINT; // current rasterOperation

    private Font	   font;
    private FontMetricsImpl metrics;

	protected GraphicsImpl(int xDeviceRef, int xToolkitRef, Font xfont) {

		this(xDeviceRef, xToolkitRef, DEF_COLOR, DEF_BG_COLOR, xfont, null);

	}

    /**
     * The order matters: setColor runs while rop still has its initial ROP_OVERPAINT, so xorColor
     * is not read, and setPaintMode at the end needs the non-null color that setColor stored.
     */
    protected GraphicsImpl(int xDeviceRef, int xToolkitRef, Color xforeground, Color xbackground, Font xfont, FontMetricsImpl xmetrics)
    {
       	if (xfont == null) {
			xfont = defaultFont;
		}
        this.xToolkitRef = TKTXToolkit.getInterface(xToolkitRef);

		// The raw argument is checked before the interface call, and the interface result is
		// checked again.
		if( xDeviceRef == 0 )
			throw new NullPointerException( "Graphics()" );
		this.xDeviceRef	= TKTXDevice.getInterface( xDeviceRef );
		if( this.xDeviceRef == 0 )
			throw new NullPointerException( "Graphics()" );

		// create the tktxGraphics
		this.xGraphicsRef = TKTXDevice.createGraphics(xDeviceRef);
		// The graphics context is created from the raw parameter; the parameter hides the field of
		// the same name.
		if( xGraphicsRef == 0 )
			throw new NullPointerException( "Graphics()" );

		// set the graphicsstate
		// there is no clipRegion !!!
		setFont( xfont, xmetrics );
		setColor( xforeground );
		setBackground( xbackground );

		resetClipArea();		// and reset the clip

        setPaintMode();			// set RasterOperation to PaintMode
	}

 	int getGraphicsId()
    {
		return xGraphicsRef;
	}

    public int getXDeviceRef()	{ return xDeviceRef; }

 	/**
 	 * A new Point is returned, so callers cannot change the offsets through it.
 	 */
 	public Point getTranslation() {
		return new Point(x_off, y_off);
	}

	public void resetClipArea()
    {
		clipRect = null;						// null indicates that no cliprect exists
		TKTXGraphics.resetClipRegion(xGraphicsRef);
	}

    /**
     * Fills with the background colour and passes COL_TRANS as the outline colour.
     */
    public void clearRect(int xo, int yo, int width, int height)
    {
		TKTXGraphics.drawRect(xGraphicsRef,  COL_TRANS, bgrndRGB, xo+x_off, yo+y_off, width, height);
	}

	public void clearRect(int xo, int yo, int width, int height, Color bgColor)
    {
		// Uses the given colour instead of the stored background, which stays unchanged.
		TKTXGraphics.drawRect(xGraphicsRef,  COL_TRANS, bgColor.getRGB()^0xFF000000, xo+x_off, yo+y_off, width, height);
	}

    public void setBackground(Color color)
    {
		if( color == null )
			color = DEF_BG_COLOR;
		background = color;
		bgrndRGB = (background.getRGB()^0xFF000000);
	}

    public void clipRect(int xo, int yo, int width, int height)
    {	// if a cliprect is set, use the intersected rect
		// getClipBounds returns user coordinates, so the intersection happens in the same space as
		// the arguments. Example: clip 0,0,50,50 and clipRect(20,20,100,100) give 20,20,30,30.
		if( clipRect != null)
			setClip(getClipBounds().intersection(new Rectangle(xo, yo, width, height)) );
		else
			setClip(new Rectangle(xo, yo, width, height) );
	}

	public void setClip(int xo, int yo, int width, int height)
    {
		// This is the rectangle getClipBounds reports when no clip is set, so it is treated as
		// clipping removed.
		if((xo == 0) && (yo == 0) && (width == 4096) && (height == 4096) )		// can we optimize ?
			resetClipArea();													// remove clipping completely
		else if( clipRect != null) {
			// The existing Rectangle is reused; setClip(Shape) then sets its bounds again and
			// translates it.
			clipRect.setBounds(xo, yo, width, height);
			setClip(clipRect);
		}
		else 	// no cliprect calculated yet
			setClip(new Rectangle(xo, yo, width, height) );
	}

	public void setClip(Shape sp)
    {
		// remove clip area, if null is passed
		// you can't compare sp with the platform-clip area, because it is not the same at this moment
		if( sp == null ) {
			resetClipArea();
			return;
		}

		// set ClipArea
		if( sp instanceof Rectangle) {
			if( clipRect != null)
				clipRect.setBounds((Rectangle)sp);
			else
				clipRect = new Rectangle((Rectangle)sp);
			// Example: with x_off=5, the Rectangle 0,0,4096,4096 becomes 5,5,4096,4096, which
			// passes the check below and removes the clip.
			clipRect.translate( x_off, y_off );			// translate the cliprect in the current device-position
			if( (clipRect.x == x_off ) && (clipRect.y == y_off ) && (clipRect.width == 4096) && (clipRect.height == 4096) ) {
				resetClipArea();						// remove clip from tktx
				return;
			}
			// Any other Shape, for example a Polygon, raises IllegalArgumentException in the else
			// branch.
			TKTXGraphics.setClipRegion( xGraphicsRef, xToolkitRef, clipRect.x, clipRect.y, clipRect.width, clipRect.height );
		}
		else	// cliprect is not a rectangle
			throw new IllegalArgumentException("setClip(Shape) only supports Rectangle objects");
	}

	public void copyArea(int xo, int yo, int width, int height, int xoffset, int yoffset)
    {
		// The source and destination are both translated; the destination is the source moved by
		// xoffset and yoffset.
		TKTXGraphics.copy(xGraphicsRef, xDeviceRef, xo+x_off, yo+y_off, width, height, xo+x_off+xoffset, yo+y_off+yoffset, width, height );
	}

	/**
	 * The translation is copied before the clip, because setClip adds the new context's offset to
	 * the user-space bounds from getClip. The copy shares this context's FontMetricsImpl.
	 */
	public Graphics create()
    {
		GraphicsImpl newGraphics = new GraphicsImpl(xDeviceRef, xToolkitRef, color, background, font, metrics );

		newGraphics.translate(x_off, y_off);	// use the current translate
		newGraphics.setClip(getClip());			// use the current clip
		if( rop == ROP_OVERPAINT )
			newGraphics.setPaintMode();
		else
			newGraphics.setXORMode(xorColor);
		return newGraphics;
	}

	/**
	 * Releases the native handles, as finalize does.
	 */
	public void dispose()
    {
		finalize();
	}

	/**
	 * Each handle is zeroed after it is freed, so calling dispose and then finalize frees nothing
	 * twice.
	 */
	public void finalize()
    {
		if( xGraphicsRef != 0) {
			TKTXGraphics.free(xGraphicsRef );
			xGraphicsRef = 0;
		}
		if( xDeviceRef != 0) {
			TKTXDevice.free(xDeviceRef );
			xDeviceRef = 0;
		}
		if( xToolkitRef != 0) {
			TKTXInterface.free(xToolkitRef );
			xToolkitRef = 0;
		}
	}

	public void drawArc(int xo, int yo, int width, int height, int startAngle, int arcAngle)
    {
		TKTXGraphics.drawArc(xGraphicsRef, colorRGB,		COL_TRANS, xo+x_off, yo+y_off, width, height, startAngle, arcAngle );

	}

	/* -------------------------------- D R A W I M A G E  --------------------------------- */


	public boolean drawImage(Image img, int xo, int yo, Color bgcolor, ImageObserver observer)
	{
		// Only the destination position gets the offset; source coordinates in the corner-based
		// overloads are image pixels. Any Image that is not an ImageImpl throws ClassCastException
		// at the cast.
		return ((ImageImpl)img).drawOn(this, xo+x_off, yo+y_off, bgcolor,observer );
	}

	public boolean drawImage(Image img, int xo, int yo, ImageObserver observer)
	{
		return ((ImageImpl)img).drawOn(this, xo+x_off, yo+y_off, observer);
	}

	public boolean drawImage(Image img, int xo, int yo, int width, int height, Color bgcolor, ImageObserver observer)
	{
		return ((ImageImpl)img).drawOn(this, xo+x_off, yo+y_off, width, height, bgcolor,observer);
	}

	public boolean drawImage(Image img, int xo, int yo,  int width, int height, ImageObserver observer)
	{
		return ((ImageImpl)img).drawOn(this, xo+x_off, yo+y_off,  width, height, observer);
	}

	public boolean drawImage(Image img, int  dst_x1, int dst_y1, int dst_x2, int dst_y2, int  src_x1,  int  src_y1,  int  src_x2, int src_y2,  Color bgcolor, ImageObserver observer)
	{
		return  ((ImageImpl)img).drawOn(this, bgcolor, observer, dst_x1+x_off, dst_y1+y_off, dst_x2+x_off, dst_y2+y_off, src_x1, src_y1, src_x2, src_y2);
	}

	public boolean drawImage(Image img, int  dst_x1, int dst_y1, int dst_x2, int dst_y2, int  src_x1,  int  src_y1,  int  src_x2, int src_y2,   ImageObserver observer)
	{
		return  ((ImageImpl)img).drawOn(this, null, observer, dst_x1+x_off, dst_y1+y_off, dst_x2+x_off, dst_y2+y_off, src_x1, src_y1, src_x2, src_y2);
	}

	/* -------------------------------------------------------------------------------------- */

	public void drawLine(int xo1, int yo1, int xo2, int yo2)
    {
		TKTXGraphics.drawLine(xGraphicsRef, colorRGB, xo1+x_off, yo1+y_off, xo2+x_off, yo2+y_off);
	}

	public void drawOval(int xo, int yo, int width, int height)
    {
		TKTXGraphics.drawOval(xGraphicsRef, colorRGB, COL_TRANS, xo+x_off, yo+y_off, width, height);
	}

	public void drawPolygon(int[] xPoints, int yPoints[], int nPoints)
    {
		// The Polygon constructor copies the points, so translating it leaves the caller's arrays
		// unchanged.
		Polygon polygon = new Polygon(xPoints, yPoints, nPoints);
		polygon.translate(x_off, y_off);
		TKTXGraphics.drawPolygon(xGraphicsRef, colorRGB, COL_TRANS, polygon.xpoints, polygon.ypoints, polygon.npoints);
	}

	public void drawPolygon(Polygon p)
    {
		// This goes through the array overload, so p itself is never translated.
		drawPolygon(p.xpoints, p.ypoints, p.npoints);
	}

	public void drawPolyline(int[] xPoints, int yPoints[], int nPoints)
    {
		Polygon polygon = new Polygon(xPoints, yPoints, nPoints);
		polygon.translate(x_off, y_off);
		TKTXGraphics.drawPolyLine(xGraphicsRef, colorRGB, COL_TRANS, polygon.xpoints, polygon.ypoints, polygon.npoints);
	}

    public void drawRect(int xo, int yo, int width, int height)
    {
		 // An AWT rectangle outline covers width+1 by height+1 pixels, while fillRect covers
		 // exactly width by height.
		 TKTXGraphics.drawRect(xGraphicsRef, colorRGB, COL_TRANS, xo+x_off, yo+y_off, width+1, height+1 );
	}

    public void drawRoundRect(int xo, int yo, int width, int height, int arcWidth, int arcHeight)
    {
		TKTXGraphics.drawRoundedRect(xGraphicsRef, colorRGB, COL_TRANS, xo+x_off, yo+y_off, width, height, arcWidth, arcHeight);
	}

	public void drawString(String str, int xo, int yo)
    {
		// AWT gives y as the baseline, and the native call receives y minus the ascent. Example:
		// baseline 20 with ascent 12 passes 8.
		TKTXGraphics.drawString(xGraphicsRef, colorRGB, xo+x_off, yo+y_off-metrics.getAscent(), str);
	}

	public void drawString(AttributedCharacterIterator aci, int x, int y)
	{	// not implemented
	}

	public void drawString(AttributedCharacterIterator aci, float x, float y)
	{	// not implemented
	}

	public void fillArc(int xo, int yo, int width, int height, int startAngle,  int arcAngle)
    {
		// A sweep of 360 degrees or more is drawn as a filled oval. Smaller sweeps, negative ones
		// included, go to drawPie.
		if( arcAngle >= 360 ) {
			TKTXGraphics.drawOval(xGraphicsRef, COL_TRANS, colorRGB, xo+x_off, yo+y_off, width, height);
		}
		else {
			TKTXGraphics.drawPie(xGraphicsRef, COL_TRANS, colorRGB, xo+x_off, yo+y_off, width, height, startAngle, arcAngle);
		}
	}

	public void fillOval(int xo, int yo, int width, int height)
    {
		TKTXGraphics.drawOval(xGraphicsRef, COL_TRANS, colorRGB, xo+x_off, yo+y_off, width, height);
	}

	public void fillPolygon(int[] xPoints, int yPoints[], int nPoints)
    {
		Polygon polygon = new Polygon(xPoints, yPoints, nPoints);
		polygon.translate(x_off, y_off);
		TKTXGraphics.drawPolygon(xGraphicsRef, COL_TRANS, colorRGB, polygon.xpoints, polygon.ypoints, polygon.npoints);
	}

	public void fillPolygon(Polygon p)
    {
		fillPolygon(p.xpoints, p.ypoints, p.npoints);
	}

	public void fillRect(int xo, int yo, int width, int height)
    {
		TKTXGraphics.drawRect(xGraphicsRef, COL_TRANS, colorRGB, xo+x_off, yo+y_off, width, height);
	}

	public void fillRoundRect(int xo, int yo, int width, int height, int arcWidth, int arcHeight)
    {
		TKTXGraphics.drawRoundedRect(xGraphicsRef, COL_TRANS, colorRGB, xo+x_off, yo+y_off, width, height, arcWidth, arcHeight);
	}

    // use clipping from graphics impl or control
	public Shape getClip()
    {
		return getClipBounds();
	}

    // we have currently only rectangular clip areas
	public Rectangle getClipBounds()
    {   
		// A copy is returned in user coordinates, with the offset taken off, so callers cannot
		// change clipRect. Without a clip, the result is 0,0,4096,4096 shifted by the negated
		// offset.
		Rectangle clip;
		if( clipRect == null )
			clip = new Rectangle(0, 0, 4096, 4096);
		else
			clip = new Rectangle(clipRect);
		clip.translate(-x_off, -y_off);
		return clip;
	}

	public Color getColor()
    {
		return color;
	}

	public Font getFont()
    {
		return font;
	}

	public FontMetrics getFontMetrics()
    {
		return metrics;
	}

	public FontMetrics getFontMetrics(Font f)
    {
		// Fonts are compared by identity, so an equal but distinct Font gets a new FontMetricsImpl
		// with its own native font.
		if (this.font == f)
			return this.metrics;
		else
			return new FontMetricsImpl(f, xDeviceRef);
	}

	public void setColor(Color newColor)
    {
		color = ( newColor!=null) ? newColor : DEF_COLOR;
 		// In XOR mode the new colour is only stored; colorRGB keeps the XOR colour until
 		// setPaintMode.
 		if (rop == ROP_OVERPAINT)
			colorRGB = (color.getRGB()^0xFF000000);
		else {
			colorRGB = (xorColor.getRGB()^0xFF000000);
		}
	}

    public void setFont(Font newFont)
    {
		if (newFont == null) {
			newFont = defaultFont;
		}
        // The native font is selected only when the Font instance changes. The metrics are rebuilt
        // separately whenever they describe another font.
        if( font != newFont ) {
        	FontPeer fontpeer = FontPeer.getPeer(newFont);
         	fontpeer.setSize(newFont.getSize());
			TKTXGraphics.selectFont(xGraphicsRef, fontpeer.getFontDescriptor());
			font = newFont;
		}
		if ((metrics == null) || (metrics.getFont() != newFont)) {
			metrics = new FontMetricsImpl(newFont, xDeviceRef);
		}
    }

    public void setFont(Font newFont, FontMetricsImpl metr)
    {
		// The given metrics are taken without checking that they match newFont, and the font is
		// always selected again.
		if (metr == null) {
			setFont(newFont);
			return;
		}
		if (newFont == null) newFont = defaultFont;
		font = newFont;
		FontPeer fontpeer = FontPeer.getPeer(newFont);
		fontpeer.setSize(newFont.getSize());
		TKTXGraphics.selectFont(xGraphicsRef, fontpeer.getFontDescriptor());
		metrics = metr;
    }

    public void setPaintMode()
    {
		rop = ROP_OVERPAINT;
		// Reads color, so setColor must have run before the first call.
		colorRGB = (color.getRGB()^0xFF000000);

		TKTXGraphics.setRasterOp( xGraphicsRef, rop);
	}

    public void setXORMode(Color c)
    {
		xorColor = c;
		rop = ROP_XOR;
		// Also sets colorRGB, so drawing methods now use the XOR colour regardless of setColor.
		colorRGB = (xorColor.getRGB()^0xFF000000);
		TKTXGraphics.setRasterOp( xGraphicsRef, rop);
	}

    public String toString() 
    {
		return super.toString();
	}

    // all drawoperations are translated (including clipping)
	public void translate(int tx, int ty)
	{
		// The offsets add up: translate(10,0) twice gives x_off=20. The clip already set keeps its
		// device position.
		x_off += tx;
		y_off += ty;
	}

	public void setTranslation(int tx, int ty)
	{
		// Replaces the offsets instead of adding to them, unlike translate.
		x_off  = tx;
		y_off  = ty;
	}

}
