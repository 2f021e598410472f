package valnotia.security;

import java.net.URL;
import java.security.CodeSigner;

/**
 * where code comes from: its URL and the identities which signed it.
 */
public
class CodeSource
{
    private URL			url;
    private CodeSigner[]	identities;

    /**
     * create a CodeSource
     *
     * @param url the location of the code
     * @param identities the signers of the code, <tt>null</tt> when unsigned
     */
    public
    CodeSource( URL url, CodeSigner[] identities )
    {
	this.url = url;
	this.identities = identities;
    }
}
