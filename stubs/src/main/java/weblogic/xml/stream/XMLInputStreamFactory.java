// Stand-in for the host server's streaming XML reader factory (weblogic.xml.stream), over StAX.
package weblogic.xml.stream;

import java.io.IOException;
import java.io.InputStream;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

public class XMLInputStreamFactory {
  public static XMLInputStreamFactory newInstance() {
    return new XMLInputStreamFactory();
  }

  public XMLInputStream newInputStream(InputStream in) throws IOException {
    XMLInputFactory factory = XMLInputFactory.newInstance();
    factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
    try {
      return new XMLInputStream(factory.createXMLStreamReader(in));
    } catch (XMLStreamException e) {
      throw new IOException(e);
    }
  }
}
