package valnotia.util;

import java.security.CodeSigner;

/**
 * an entry of a Jar archive read by a <tt>JarInputStream</tt>.
 */
class JarEntry
extends java.util.jar.JarEntry
{
    JarEntry( java.util.jar.JarEntry entry )
    {
	super( entry );
    }

    /**
     * get the identities which signed this entry.
     * Known only once the entry has been read to its end.
     *
     * @return the signers, <tt>null</tt> when the entry is unsigned
     */
    public CodeSigner[]
    getIdentities()
    {
	return getCodeSigners();
    }
}
