package valnotia.security;

/**
 * the code source of some code with the permissions granted to it.
 */
public
class ProtectionDomain
{
    private CodeSource		codeSource;
    private PermissionCollection permissions;

    /**
     * create a ProtectionDomain
     */
    public
    ProtectionDomain( CodeSource codeSource, PermissionCollection permissions )
    {
	this.codeSource = codeSource;
	this.permissions = permissions;
    }

    /**
     * get the permissions granted to this domain
     */
    public PermissionCollection
    getPermissions()
    {
	return permissions;
    }
}
