package valnotia.awt.image;

import java.awt.Font;
import java.awt.FontMetrics;

import valnotia.awt.vcl.TKTSimpleFontMetric;
import valnotia.awt.vcl.TKTXDevice;
import valnotia.awt.vcl.TKTXFont;
import valnotia.awt.vcl.TKTXInterface;

/**
 * Metrics come from a native font selected on the given device. Ascent, descent and leading are
 * read once, in the constructor.
 */
public class FontMetricsImpl extends FontMetrics
{
	// Memberdaten

	TKTSimpleFontMetric simpleFontMetric; 	// Metrik , die immer existiert
	private int xFontRef;					// kann wichtig sein ,um den gleichen Font zu waehlen, wie bei der Metrik
	private FontPeer fontPeer;				// name und size des Fonts


	public FontMetricsImpl(Font font, int 	xDeviceRef)
	{
		super ( font );
		fontPeer	= FontPeer.getPeer(font);
		// The size is set on the peer before its descriptor is used to load the font.
		fontPeer.setSize(font.getSize());

		xFontRef    = TKTXDevice.getFont(xDeviceRef, fontPeer.getFontDescriptor() ); // Font laden
		simpleFontMetric = TKTXFont.getFontMetric(xFontRef );	// simple Metrik laden

	}


	public void finalize() {
		TKTXInterface.free(xFontRef);
	}

    public int getAscent()
    {
	    return simpleFontMetric.Ascent;
    }

	public int getDescent()
    {
		return simpleFontMetric.Descent;
	}

	public int getLeading()
    {
    	return simpleFontMetric.Leading;
	}

	public int getMaxAdvance()
    {
		int[] metric = getWidths();
		int max = 0;
		// FontMetrics.getWidths covers only the characters 0 to 255, so only those are compared.
		for (int i = 0; i < 256; i++)
			if( max < metric[i] )
				max = metric[i];
		return max;
	}

    public int charWidth(char ch)
    {
		// Characters above 255 are measured as character 255.
		if( ch > 255 )
			ch = (char)255;
		return TKTXFont.getCharWidth( xFontRef, ch );
	}

	public int stringWidth(String str)
    {
		return  TKTXFont.getStringWidth(xFontRef, str);
	}
}
