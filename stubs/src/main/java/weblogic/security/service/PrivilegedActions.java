// Stand-in for the host server's weblogic.security.service.PrivilegedActions: hands out the kernel identity.
package weblogic.security.service;

import java.security.PrivilegedAction;

import weblogic.security.acl.internal.AuthenticatedSubject;

public class PrivilegedActions {
    private static final AuthenticatedSubject KERNEL = new AuthenticatedSubject();

    public static PrivilegedAction<AuthenticatedSubject> getKernelIdentityAction() {
        return () -> KERNEL;
    }
}
