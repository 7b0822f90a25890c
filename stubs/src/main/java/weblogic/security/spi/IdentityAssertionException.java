// Stand-in for the host server's identity assertion failure (weblogic.security.spi).
package weblogic.security.spi;

public class IdentityAssertionException extends Exception {
  public IdentityAssertionException(String message) {
    super(message);
  }
}
