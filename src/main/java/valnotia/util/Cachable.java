package valnotia.util;

/**
 * interface which must be supported by objects which can be cached
 * in a ResourceCache.
 *
 * @see ResourceCache
 */
public
interface Cachable
{
    /**
     * used by the <tt>ResourceCache</tt> to set the associated
     * <tt>WeakRef</tt>.
     *
     * @param ref the associated <tt>WeakRef</tt>.
     */
    void setWeakRef(WeakRef ref);

    /**
     * used by the <tt>ResourceCache</tt> to get the hard reference
     * to the cached object.
     *
     * @return the hard object.
     */
    Object getHardObject();
}
