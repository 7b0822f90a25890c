// Stand-in for the host server's streaming XML reader (weblogic.xml.stream), over StAX.
package weblogic.xml.stream;

import java.io.IOException;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class XMLInputStream {
  final XMLStreamReader reader;

  XMLInputStream(XMLStreamReader reader) {
    this.reader = reader;
  }

  public XMLStreamReader getReader() {
    return reader;
  }

  /** Moves to the next event: from the start of the document, to the first element. */
  public int next() throws IOException {
    try {
      return reader.next();
    } catch (XMLStreamException e) {
      throw new IOException(e);
    }
  }
}
