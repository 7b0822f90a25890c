// Stand-in for the host server's XML signature reader (weblogic.xml.security.signature): reads the
// ds:Signature element at the stream's position into a Signature.
package weblogic.xml.security.signature;

import java.io.IOException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stax.StAXSource;
import org.w3c.dom.Document;
import weblogic.xml.stream.XMLInputStream;

public class DSIGReader {
  public static Object read(XMLInputStream in, int kind) throws IOException {
    try {
      DOMResult result = new DOMResult();
      TransformerFactory.newInstance().newTransformer().transform(new StAXSource(in.getReader()), result);
      return new Signature(((Document) result.getNode()).getDocumentElement());
    } catch (TransformerException | IllegalArgumentException | IllegalStateException e) {
      throw new IOException(e);
    }
  }
}
