// Stand-in for the host server's XML signature reference (weblogic.xml.security.signature).
package weblogic.xml.security.signature;

public abstract class Reference {
  final String uri;

  protected Reference(String uri) {
    this.uri = uri;
  }
}
