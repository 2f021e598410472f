package valnotia.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * weak reference through which a <tt>ResourceCache</tt> holds a
 * <tt>Cachable</tt>, together with the key it is stored under.
 *
 * @see ResourceCache
 */
public
class WeakRef
extends WeakReference
{
    final Object key;

    WeakRef( Cachable referent, Object key, ReferenceQueue queue )
    {
	super( referent, queue );
	this.key = key;
    }
}
