// Stand-in for the host server's client-side SOAP message context (weblogic.wsee): the message of a
// call and the properties the handlers and the client stack share.
package weblogic.wsee.handler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import javax.xml.rpc.handler.soap.SOAPMessageContext;
import javax.xml.soap.SOAPMessage;

public class ClientMessageContext implements SOAPMessageContext {
  private final Map<String, Object> properties = new HashMap<>();
  private SOAPMessage message;

  public ClientMessageContext(SOAPMessage message) {
    this.message = message;
  }

  public SOAPMessage getMessage() {
    return message;
  }

  public void setMessage(SOAPMessage message) {
    this.message = message;
  }

  public String[] getRoles() {
    return new String[0];
  }

  public void setProperty(String name, Object value) {
    properties.put(name, value);
  }

  public Object getProperty(String name) {
    return properties.get(name);
  }

  public void removeProperty(String name) {
    properties.remove(name);
  }

  public boolean containsProperty(String name) {
    return properties.containsKey(name);
  }

  public Iterator<String> getPropertyNames() {
    return properties.keySet().iterator();
  }
}
