// Stand-in for the host server's streaming XML writer (weblogic.xml.stream), over StAX.
package weblogic.xml.stream;

import java.io.IOException;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class XMLOutputStream {
  final XMLStreamWriter writer;

  XMLOutputStream(XMLStreamWriter writer) {
    this.writer = writer;
  }

  public XMLStreamWriter getWriter() {
    return writer;
  }

  public void flush() throws IOException {
    try {
      writer.flush();
    } catch (XMLStreamException e) {
      throw new IOException(e);
    }
  }
}
