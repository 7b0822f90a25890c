// Stand-in for the host server's helper that gives a signature extra namespace declarations
// (weblogic.xml.security.signature): prefix to namespace URI, declared when the signature is written.
package weblogic.xml.security.signature;

import java.util.Map;

public class SoapNamespaceHelper {
  public static void setNamespace(Signature signature, Map<String, String> namespaces) {
    signature.namespaces.putAll(namespaces);
  }
}
