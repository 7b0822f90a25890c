// Stand-in for the host server's XML signature failure (weblogic.xml.security.signature).
package weblogic.xml.security.signature;

public class XMLSignatureException extends Exception {
  public XMLSignatureException(String message, Throwable cause) {
    super(message, cause);
  }
}
