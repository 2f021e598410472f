package valnotia.util;

import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import valnotia.security.CodeSource;
import valnotia.security.PermissionCollection;
import valnotia.security.ProtectionDomain;

import sun.applet.AppletAudioClip;
import sun.awt.image.URLImageSource;

/**
 * wrapper connection class to access a resource.
 * The Resource can be used to get an <tt>InputStream</tt> connected to the
 * resource, or objects created from the resource, as <tt>Image</tt>s, <tt>
 * AudioClip</tt>s etc.
 * Because resources can be concurrently accessed, synchronization is used
 * when allocating an InputStream and creating the object.
 */

class Resource
{
    private static final boolean DEBUG = false;
    private URL			url;
    private byte[]		bytes;
    private Object		object;

    /**
     * the ProtectionDomain associated with the resource
     */
    private ProtectionDomain	protectionDomain;


    /**
     * create a Resource for the given URL.
     * If <tt>bytes</tt> is <tt>null</tt>, the data is read from the URL on demand.
     */
    public
    Resource( URL url, byte[] bytes, ProtectionDomain protectionDomain )
    {
	this.protectionDomain = protectionDomain;
	this.url = url;
	this.bytes = bytes;
    }

    public
    ProtectionDomain
    getProtectionDomain()
    {
	return protectionDomain;
    }

    /**
     * get the source URL
     */
    public URL
    getURL()
    {
	return url;
    }

    /**
     * get an <tt>InputStream</tt> on the bytes
     * Guarded by this for concurrent access.
     */
    public synchronized InputStream
    getInputStream()
    throws IOException
    {
	InputStream in = null;

	// Without cached bytes, each call opens a new connection. With bytes, each call returns a
	// fresh stream over the same array.
	if( bytes == null ) {
	    URLConnection connection = url.openConnection();
	    // Prevents the connection from prompting the user, for example for credentials.
	    connection.setAllowUserInteraction( false );
	    in = connection.getInputStream();
	}
	else
	    in = new ByteArrayInputStream( bytes );

	return in;
    }

    /**
     * get the resource, as byte array.
     * Guarded by this for possible concurrent access.
     */
    public synchronized byte[]
    getBytes()
    throws IOException
    {
	// The data is read once and kept. Later calls return the same array, and getInputStream then
	// serves it from memory.
	if( bytes == null ) {
	    InputStream in = getInputStream();
	    byte[] rawBytes = null;
	    int read = 0;
	    int bytesread = 0;
	    int size_of_chunk = 4096;
	    Vector rawParts = new Vector();
	    byte[] chunk = new byte[size_of_chunk];
	    try {
		read = in.read( chunk, 0, size_of_chunk );
		while( read != -1 ) {
		    // Short reads are trimmed so each part's length equals the bytes actually read. Reads of
		    // 4096, 4096 and 1808 give three parts and bytesread 10000.
		    if( read < size_of_chunk ) {
			byte[] tmp = new byte[read];
			System.arraycopy( chunk, 0, tmp, 0, tmp.length );
			chunk = tmp;
		    }
		    rawParts.addElement( chunk );
		    chunk = new byte[size_of_chunk];
		    bytesread = bytesread+read;
		    read = in.read( chunk, 0, size_of_chunk );
		}
	    } finally {
		in.close();
	    }
	    // The part lengths add up to bytesread, so the copy fills the array exactly.
	    rawBytes = new byte[bytesread];
	    int fillpos = 0;
	    for( int i = 0; i < rawParts.size(); i++ ) {
		chunk = (byte[])rawParts.elementAt(i);
		System.arraycopy( chunk, 0, rawBytes, fillpos, chunk.length );
		fillpos += chunk.length;
	    }
	    bytes = rawBytes;
	}
	return bytes;
    }

    /**
     * get the corresponding Image.
     * Always return the same object, thus guarded by this.
     */
    public synchronized Image
    getImage( Toolkit toolkit )
    {
	Image image=null;

	// object holds whichever kind was created first. A Resource must be used as a single kind, or
	// this cast throws ClassCastException.
	if( this.object != null ) {
	    image = (Image)this.object;
	}
	else {
	    // In-memory bytes are preferred. Otherwise the image is produced from the URL.
	    if( bytes != null )
		image = toolkit.createImage( bytes, 0, bytes.length );
	    else
		image = toolkit.createImage( new URLImageSource( url ) );

	    this.object = image;
	}

	return image;
    }

    /**
     * get the corresponding AudioClip.
     * Always return the same object, thus guarded by this.
     */
    public synchronized
    AudioClip
    getAudioClip()
    {
	AudioClip clip=null;

	if( this.object != null ) {
	    clip = (AudioClip)this.object;
	}
	else {
	    if( bytes != null )
		clip = new AppletAudioClip( bytes );
	    else
		clip = new AppletAudioClip( url );

	    this.object = clip;
	}

	return clip;
    }

    /**
     * load the Jar archive contained in this Resource.
     * The extracted resources get URLs relative to <tt>url</tt> and are
     * stored as a Vector of <tt>ResourceProxy</tt>s.
     * Guarded by this for possible concurrent access, should occur only once.
     *
     * @param url base URL when storing this resource
     */
    public synchronized
    void
    loadJar( final URL url )
    throws IOException
    {

	// Once object is set, the archive is never read again.
	if( object != null )
	    return;


	// prepare the vector to throw into
	Vector resourceVector = new Vector();
 	JarInputStream in = null;

	byte[] buffer = new byte[4096];

 	try {
	    // now its time to load the file, so get a stream
 	    in = new JarInputStream( getInputStream() );

	    // and go loop through all entries
	    JarEntry jarEntry = in.getNextJarEntry();
	    while( jarEntry != null ) {

		// build the resource name: dots before the extension become slashes
		String extension = null;
		String filename = jarEntry.getName();
		// For example, "a.b.C.class" becomes "a/b/C.class". A name without a dot is kept as it is.
		int extensionPosition = filename.lastIndexOf( '.' );
		if( extensionPosition != -1 ) {
		    extension = jarEntry.getName().substring( extensionPosition );
		    filename = filename.substring( 0, extensionPosition );
		}
		String imposedFullname = filename.replace( '.', '/' );
		if( extension != null )
		    imposedFullname += extension;

		// read the file
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		int read;
		// Reads stop at the end of the current entry, not the end of the archive.
		while( ( read=in.read( buffer ) ) > 0 )
		    output.write( buffer, 0, read );
		byte[] file = output.toByteArray();

		// create the protectionDomain for these classes
		// re-use the URL used to load, but use the identities from the Jar entry
		PermissionCollection permissions = protectionDomain.getPermissions();
		// The URL is the parameter, not the field. Each entry gets its own domain with the outer
		// permissions and that entry's identities.
		CodeSource codeSource = new CodeSource( url, jarEntry.getIdentities() );
		ProtectionDomain domain = new ProtectionDomain( codeSource, permissions );

		resourceVector.addElement( ResourceProxy.create( new URL( url, imposedFullname ), file, domain ) );

 		jarEntry = in.getNextJarEntry();
 	    }
 	}
 	finally {
 	    // The stream is closed even if an entry fails. object then stays null, so a later call
 	    // reads the archive again.
 	    if( in != null )
 		in.close();
 	}

	// now everything is done, store the Vector
	object = resourceVector;
    }
    public void
    finalize()
    {
    }
}
