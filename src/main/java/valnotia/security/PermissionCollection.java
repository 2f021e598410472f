package valnotia.security;

/**
 * the permissions granted to the code of a ProtectionDomain.
 * Only handed on: a ProtectionDomain holds it and Resource gives it
 * to the domains of the entries of a Jar archive.
 */
public
class PermissionCollection
{
}
