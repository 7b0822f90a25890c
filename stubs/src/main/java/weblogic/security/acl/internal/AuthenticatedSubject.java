// Stand-in for the host server's authenticated subject (weblogic.security.acl.internal): a user name,
// with the anonymous subject and the server's own kernel identity as fixed instances.
package weblogic.security.acl.internal;

public class AuthenticatedSubject {
  public static final AuthenticatedSubject ANON = new AuthenticatedSubject("<anonymous>", true);
  private final String name;
  private final boolean readOnly;

  public AuthenticatedSubject(String name, boolean readOnly) {
    this.name = name;
    this.readOnly = readOnly;
  }

  public String getName() {
    return name;
  }

  public boolean isReadOnly() {
    return readOnly;
  }

  public String toString() {
    return "Subject: " + name;
  }
}
