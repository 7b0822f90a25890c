// Stand-in for the host server's weblogic.security.acl.internal.AuthenticatedSubject: the kernel identity.
package weblogic.security.acl.internal;

public class AuthenticatedSubject {
}
