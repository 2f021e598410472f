package valnotia.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import valnotia.security.ProtectionDomain;

/**
 * class context for security restrictions
 */
public
final class ClassContext
extends java.lang.ClassLoader
{
    private static final boolean DEBUG = false;

    /**
     * the URL where we load the classes from
     */
    private URL	codebase;

    /**
     * protection domain used for permission checks
     */
    private ProtectionDomain protectionDomain;

    /**
     * associated thread group
     */
    private ThreadGroup	threadGroup;


    /**
     * create a ClassContext
     */
    public
    ClassContext( URL codebase, ProtectionDomain domain, ThreadGroup threadGroup )
    {
        this.codebase = codebase;
        this.protectionDomain = domain;
        this.threadGroup = threadGroup;
    }

    /**
     * get the base of this context
     */
    public URL
    getBase()
    {
	return codebase;
    }

    /**
     * return the associated thread group
     * @return the associated thread group
     */
    ThreadGroup
    getAssociatedThreadGroup()
    {
        return( threadGroup );
    }

    /**
     * set the associated thread group
     */
    void
    setAssociatedThreadGroup( ThreadGroup group )
    {
        threadGroup = group;
    }

    /**
     * returns a resource using this class context
     * @return the requested resource, null if not found
     */
    public InputStream
    getResourceAsStream( String name )
    {
	// first try the system resources
	InputStream in = getSystemResourceAsStream( name );
	// System resources are searched first. The codebase is consulted only when none is found, and
	// any URL or I/O failure there yields null instead of an exception.
	if( in == null ) {
	    // not found, now try this class context
	    try {
		ResourceProxy proxy = ResourceProxy.load( new URL( codebase, name ), protectionDomain );
		in = proxy.getInputStream();
	    }
	    catch( MalformedURLException e ) {
	    }
	    catch( IOException e ) {
	    }
	}
	return in;
    }

    /**
     * returns a system resource
     * @return the requested resource, null if not found
     */
    public URL
    getResource( String name )
    {
	// Only system resources are searched here, never the codebase, unlike getResourceAsStream.
	return getSystemResource( name );
    }


    /**
     * loads and resolves a Class using this class context
     */
    public Class
    loadClass( String name ) throws ClassNotFoundException
    {
	// This public entry point always resolves (links) the class.
	return loadClass( name, true );
    }

    /**
     * loads a Class using this class context
     */
    protected synchronized Class
    loadClass( String name, boolean resolve ) throws ClassNotFoundException
    {
	// The lock makes the check and the define step atomic, so one name is never defined twice by
	// this loader. A second define would throw LinkageError.
	Class clazz = findLoadedClass( name );

        if( clazz == null ) {

            // system classes take precedence
            try { clazz = findSystemClass( name ); }
            catch( ClassNotFoundException e ) {

                // now try this class context
                try {
                    // Maps "a.b.C" to "a/b/C.class" relative to codebase.
                    ResourceProxy proxy = ResourceProxy.load( new URL( codebase, name.replace( '.', '/' ) + ".class" ), protectionDomain );
                    byte[] data = proxy.getBytes();
                    // The first signer slot carries the ProtectionDomain from the proxy. The
                    // second slot stays null.
                    clazz = defineClass( name, data, 0, data.length );
                    // assign the protection domain as first signer
                    setSigners( clazz, new Object[] { proxy.getProtectionDomain(), null } );
                }
                catch( MalformedURLException ex ) {
                    // Every loading failure is reported as ClassNotFoundException, so callers
                    // handle a single exception type.
                    throw new ClassNotFoundException( "ClassContext.loadClass - MalformedURLException: "+ex+" "+name+" "+codebase+" " );
                }
                catch( IOException ex ) {
                    throw new ClassNotFoundException( "ClassContext.loadClass - IOException: "+ex+" "+name+" "+codebase+" " );
                }
                catch( ClassFormatError ex ) {
                    throw new ClassNotFoundException( "ClassContext.loadClass - ClassFormatError: "+ex+" "+name+" "+codebase+" " );
                }

            }

            // enforce linking when required
            if( clazz != null && resolve ) {
                resolveClass( clazz );
            }
        }
        return( clazz );
    }

    public void
    finalize()
    {
    }
}
