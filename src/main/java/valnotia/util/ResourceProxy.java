package valnotia.util;

import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import valnotia.security.ProtectionDomain;

/**
 * public access to a <tt>Resource</tt>.
 * The proxies are cached by URL, so one URL gives the same proxy, and
 * the same <tt>Resource</tt>, as long as the proxy is in use.
 */
public
final class ResourceProxy
implements Cachable
{
    private static ResourceCache cache = new ResourceCache();

    private Resource		resource;

    /**
     * the <tt>WeakRef</tt> the cache holds this proxy by
     */
    private WeakRef		weakRef;

    private
    ResourceProxy( Resource resource )
    {
	this.resource = resource;
    }

    /**
     * get the proxy for the URL: the cached one, else a new one which
     * reads the URL on demand.
     */
    public static synchronized ResourceProxy
    load( URL url, ProtectionDomain domain )
    {
	ResourceProxy proxy = (ResourceProxy)cache.get( url );
	if( proxy == null ) {
	    proxy = new ResourceProxy( new Resource( url, null, domain ) );
	    cache.put( url, proxy );
	}
	return proxy;
    }

    /**
     * create a proxy over bytes in memory, cached under <tt>url</tt>
     */
    public static synchronized ResourceProxy
    create( URL url, byte[] bytes, ProtectionDomain domain )
    {
	ResourceProxy proxy = new ResourceProxy( new Resource( url, bytes, domain ) );
	cache.put( url, proxy );
	return proxy;
    }

    public void
    setWeakRef( WeakRef ref )
    {
	weakRef = ref;
    }

    public Object
    getHardObject()
    {
	return resource;
    }

    /**
     * These methods forward unchanged to the resource.
     */
    public InputStream getInputStream() throws IOException { return resource.getInputStream(); }
    public byte[] getBytes() throws IOException { return resource.getBytes(); }
    public ProtectionDomain getProtectionDomain() { return resource.getProtectionDomain(); }
    public URL getURL() { return resource.getURL(); }
    public Image getImage( Toolkit toolkit ) { return resource.getImage( toolkit ); }
    public AudioClip getAudioClip() { return resource.getAudioClip(); }
    public void loadJar( URL url ) throws IOException { resource.loadJar( url ); }
}
