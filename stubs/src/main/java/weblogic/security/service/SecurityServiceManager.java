// Stand-in for the host server's security service manager (weblogic.security.service): the subject
// the current thread runs as, anonymous unless the host has set the signed-in user's subject.
package weblogic.security.service;

import weblogic.security.acl.internal.AuthenticatedSubject;

public class SecurityServiceManager {
  private static final ThreadLocal<AuthenticatedSubject> CURRENT = new ThreadLocal<>();

  public static AuthenticatedSubject getCurrentSubject(AuthenticatedSubject kernelId) {
    if (kernelId != PrivilegedActions.KERNEL_ID) {
      throw new SecurityException("not the kernel identity");
    }
    AuthenticatedSubject subject = CURRENT.get();
    return subject == null ? AuthenticatedSubject.ANON : subject;
  }

  /** Sets the subject of the current thread; null makes it anonymous again. */
  public static void setCurrentSubject(AuthenticatedSubject subject) {
    CURRENT.set(subject);
  }
}
