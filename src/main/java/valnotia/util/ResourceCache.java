package valnotia.util;

import java.lang.ref.ReferenceQueue;
import java.net.URL;
import java.util.Hashtable;

/**
 * cache of <tt>Cachable</tt>s keyed by URL.
 * The objects are held weakly: an object nobody else holds may be
 * collected, and its entry is dropped then.
 */
final class ResourceCache
{
    /**
     * maps the external form of a URL to the <tt>WeakRef</tt> of its object
     */
    private Hashtable		table = new Hashtable();

    /**
     * the <tt>WeakRef</tt>s whose objects were collected
     */
    private ReferenceQueue	queue = new ReferenceQueue();

    /**
     * get the object cached for the URL
     *
     * @return the object, <tt>null</tt> if none is cached
     */
    synchronized Cachable
    get( URL url )
    {
	WeakRef ref = (WeakRef)table.get( url.toExternalForm() );
	return ref == null ? null : (Cachable)ref.get();
    }

    /**
     * cache the object for the URL, replacing any other
     */
    synchronized void
    put( URL url, Cachable object )
    {
	// drop the entries of collected objects, unless already replaced
	WeakRef stale;
	while( ( stale = (WeakRef)queue.poll() ) != null )
	    table.remove( stale.key, stale );

	WeakRef ref = new WeakRef( object, url.toExternalForm(), queue );
	object.setWeakRef( ref );
	table.put( ref.key, ref );
    }
}
