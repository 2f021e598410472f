package valnotia.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;

/**
 * reads a Jar archive, giving its entries as <tt>JarEntry</tt>s.
 */
class JarInputStream
extends java.util.jar.JarInputStream
{
    JarInputStream( InputStream in )
    throws IOException
    {
	super( in );
    }

    /**
     * the entries are made here, so the signers found when verifying
     * an entry are set on the <tt>JarEntry</tt> handed out.
     */
    protected ZipEntry
    createZipEntry( String name )
    {
	return new JarEntry( (java.util.jar.JarEntry)super.createZipEntry( name ) );
    }

    /**
     * get the next entry, <tt>null</tt> at the end of the archive
     */
    public JarEntry
    getNextJarEntry()
    throws IOException
    {
	return (JarEntry)getNextEntry();
    }
}
