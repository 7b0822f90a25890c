// Stand-in for the host server's streaming XML writer factory (weblogic.xml.stream), over StAX.
package weblogic.xml.stream;

import java.io.IOException;
import java.io.OutputStream;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;

public class XMLOutputStreamFactory {
  public static XMLOutputStreamFactory newInstance() {
    return new XMLOutputStreamFactory();
  }

  public XMLOutputStream newOutputStream(OutputStream out) throws IOException {
    try {
      return new XMLOutputStream(XMLOutputFactory.newInstance().createXMLStreamWriter(out, "UTF-8"));
    } catch (XMLStreamException e) {
      throw new IOException(e);
    }
  }
}
