// Stand-in for the host server's XML signature (weblogic.xml.security.signature), over the JDK's
// javax.xml.crypto.dsig. A reference is not bound to a document here, so its digest covers the
// reference URI text; the signature over SignedInfo binds the URIs and digests to the key.
package weblogic.xml.security.signature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.xml.XMLConstants;
import javax.xml.crypto.MarshalException;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stax.StAXResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import weblogic.xml.stream.XMLOutputStream;

public class Signature {
  private static final XMLSignatureFactory FACTORY = XMLSignatureFactory.getInstance("DOM");
  private String signatureMethod;
  private String canonicalizationMethod;
  private final List<Reference> references = new ArrayList<>();
  final Map<String, String> namespaces = new HashMap<>();
  private Element element;

  public Signature() {
  }

  Signature(Element element) {
    this.element = element;
  }

  public void setSignatureMethod(String signatureMethod) {
    this.signatureMethod = signatureMethod;
  }

  public void setCanonicalizationMethod(String canonicalizationMethod) {
    this.canonicalizationMethod = canonicalizationMethod;
  }

  public void addReference(Reference reference) {
    references.add(reference);
  }

  public void sign(PrivateKey key) throws IOException {
    try {
      DigestMethod sha1 = FACTORY.newDigestMethod(DigestMethod.SHA1, null);
      List<javax.xml.crypto.dsig.Reference> refs = new ArrayList<>();
      for (Reference r : references) {
        refs.add(FACTORY.newReference(r.uri, sha1, null, null, null, digest(r.uri)));
      }
      SignedInfo info = FACTORY.newSignedInfo(
          FACTORY.newCanonicalizationMethod(canonicalizationMethod, (C14NMethodParameterSpec) null),
          FACTORY.newSignatureMethod(signatureMethod, null), refs);
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      dbf.setNamespaceAware(true);
      Document doc = dbf.newDocumentBuilder().newDocument();
      DOMSignContext context = new DOMSignContext(key, doc);
      context.setDefaultNamespacePrefix("dsig");
      FACTORY.newXMLSignature(info, null).sign(context);
      element = doc.getDocumentElement();
    } catch (GeneralSecurityException | MarshalException | ParserConfigurationException
        | javax.xml.crypto.dsig.XMLSignatureException e) {
      throw new IOException(e);
    }
  }

  /** Writes the signed ds:Signature element; the signature's namespace is always the XML-DSig one. */
  public void toXML(XMLOutputStream out, String namespace, int indent) throws IOException {
    namespaces.forEach((prefix, uri) ->
        element.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:" + prefix, uri));
    try {
      TransformerFactory.newInstance().newTransformer()
          .transform(new DOMSource(element), new StAXResult(out.getWriter()));
    } catch (TransformerException e) {
      throw new IOException(e);
    }
  }

  /** Throws unless the signature value matches SignedInfo under the key and each digest its URI. */
  public void validate(PublicKey key) throws XMLSignatureException {
    try {
      DOMValidateContext context = new DOMValidateContext(key, element);
      // the signature method is SHA-1 based, which the JDK's secure validation refuses
      context.setProperty("org.jcp.xml.dsig.secureValidation", Boolean.FALSE);
      javax.xml.crypto.dsig.XMLSignature signature = FACTORY.unmarshalXMLSignature(context);
      if (!signature.getSignatureValue().validate(context)) {
        throw new XMLSignatureException("signature value does not match", null);
      }
      for (Object o : signature.getSignedInfo().getReferences()) {
        javax.xml.crypto.dsig.Reference r = (javax.xml.crypto.dsig.Reference) o;
        if (!Arrays.equals(digest(r.getURI()), r.getDigestValue())) {
          throw new XMLSignatureException("digest does not match " + r.getURI(), null);
        }
      }
    } catch (GeneralSecurityException | MarshalException | javax.xml.crypto.dsig.XMLSignatureException e) {
      throw new XMLSignatureException("signature not valid", e);
    }
  }

  private static byte[] digest(String uri) throws GeneralSecurityException {
    return MessageDigest.getInstance("SHA-1").digest(uri.getBytes(StandardCharsets.UTF_8));
  }
}
