// Stand-in for the host server's same-document signature reference (weblogic.xml.security.signature).
package weblogic.xml.security.signature;

public class InternalReference extends Reference {
  public InternalReference(String uri) {
    super(uri);
  }
}
