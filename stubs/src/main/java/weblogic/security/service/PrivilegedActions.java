// Stand-in for the host server's privileged actions (weblogic.security.service): the action that
// gives the kernel identity.
package weblogic.security.service;

import java.security.PrivilegedAction;
import weblogic.security.acl.internal.AuthenticatedSubject;

public class PrivilegedActions {
  static final AuthenticatedSubject KERNEL_ID = new AuthenticatedSubject("<kernel>", true);

  public static PrivilegedAction<AuthenticatedSubject> getKernelIdentityAction() {
    return () -> KERNEL_ID;
  }
}
