// Stand-in for the host server's web-service client stack (weblogic.wsee): runs the JAX-RPC handler
// chain configured for a producer's port around a SOAP call and, once a handler has chosen a
// WS-Security policy that sends the user's identity, adds a SAML assertion naming the current user.
// Chains: /WEB-INF/wsrp-handler-chains.xml, <handler-chain producer=".." [port=".."]> elements of
// <handler class=".."/>; a chain without a port serves every port of its producer.
package weblogic.wsee.handler;

import java.io.IOException;
import java.io.InputStream;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import javax.servlet.ServletContext;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.rpc.handler.Handler;
import javax.xml.rpc.handler.HandlerInfo;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import weblogic.security.service.PrivilegedActions;
import weblogic.security.service.SecurityServiceManager;

public class ClientHandlerChain {
  public static final String POLICY_PROPERTY = "weblogic.wsee.security.policy";
  public static final String IDENTITY_PROPERTY = "weblogic.wsee.security.identity";
  public static final String CHAINS = "/WEB-INF/wsrp-handler-chains.xml";
  private static final String WSSE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
  private static final String SAML = "urn:oasis:names:tc:SAML:1.0:assertion";

  public interface Call {
    SOAPMessage call(SOAPMessage request) throws SOAPException, IOException;
  }

  private final List<Handler> handlers;

  public ClientHandlerChain(List<Handler> handlers) {
    this.handlers = handlers;
  }

  /** The chain configured for the producer's port; empty when there is none. */
  public static ClientHandlerChain load(ServletContext context, String producer, String port) throws IOException {
    List<Handler> handlers = new ArrayList<>();
    try (InputStream in = context.getResourceAsStream(CHAINS)) {
      NodeList chains = in == null ? null : DocumentBuilderFactory.newInstance().newDocumentBuilder()
          .parse(in).getDocumentElement().getElementsByTagName("handler-chain");
      for (int i = 0; chains != null && i < chains.getLength(); i++) {
        Element chain = (Element) chains.item(i);
        String chainPort = chain.getAttribute("port");
        if (chain.getAttribute("producer").equals(producer) && (chainPort.isEmpty() || chainPort.equals(port))) {
          NodeList list = chain.getElementsByTagName("handler");
          for (int j = 0; j < list.getLength(); j++) {
            Class<?> type = Class.forName(((Element) list.item(j)).getAttribute("class"));
            Handler handler = (Handler) type.getConstructor().newInstance();
            handler.init(new HandlerInfo(type, new HashMap<>(), new QName[0]));
            handlers.add(handler);
          }
          break;
        }
      }
    } catch (ReflectiveOperationException | ParserConfigurationException | SAXException e) {
      throw new IOException(CHAINS + ": " + e, e);
    }
    return new ClientHandlerChain(handlers);
  }

  /**
   * Runs the handlers' handleRequest in order, the call, then handleResponse (handleFault for a
   * fault) in reverse. A handler returning false ends its direction; on the request side the
   * message in the context is then the response. Handler exceptions reach the caller.
   */
  public SOAPMessage invoke(ClientMessageContext context, Call call) throws SOAPException, IOException {
    int i = 0;
    boolean secured = false;
    while (i < handlers.size() && handlers.get(i).handleRequest(context)) {
      i++;
      if (!secured && context.containsProperty(POLICY_PROPERTY)) {
        secured = true;
        if (Boolean.TRUE.equals(context.getProperty(IDENTITY_PROPERTY))) {
          addAssertion(context.getMessage());
        }
      }
    }
    if (i == handlers.size()) {
      context.setMessage(call.call(context.getMessage()));
      i--;
    }
    boolean fault = context.getMessage().getSOAPBody().hasFault();
    for (; i >= 0; i--) {
      Handler handler = handlers.get(i);
      if (!(fault ? handler.handleFault(context) : handler.handleResponse(context))) {
        break;
      }
    }
    return context.getMessage();
  }

  private static void addAssertion(SOAPMessage message) throws SOAPException {
    String user = SecurityServiceManager.getCurrentSubject(PrivilegedActions.getKernelIdentityAction().run()).getName();
    String now = Instant.now().toString();
    SOAPHeader header = message.getSOAPHeader() != null ? message.getSOAPHeader()
        : message.getSOAPPart().getEnvelope().addHeader();
    SOAPElement assertion = header.addChildElement("Security", "wsse", WSSE).addChildElement("Assertion", "saml", SAML);
    assertion.setAttribute("MajorVersion", "1");
    assertion.setAttribute("MinorVersion", "1");
    assertion.setAttribute("AssertionID", "_" + UUID.randomUUID());
    assertion.setAttribute("Issuer", "portal");
    assertion.setAttribute("IssueInstant", now);
    SOAPElement conditions = assertion.addChildElement("Conditions", "saml", SAML);
    conditions.setAttribute("NotBefore", now);
    conditions.setAttribute("NotOnOrAfter", Instant.now().plusSeconds(300).toString());
    SOAPElement statement = assertion.addChildElement("AuthenticationStatement", "saml", SAML);
    statement.setAttribute("AuthenticationMethod", "urn:oasis:names:tc:SAML:1.0:am:password");
    statement.setAttribute("AuthenticationInstant", now);
    statement.addChildElement("Subject", "saml", SAML).addChildElement("NameIdentifier", "saml", SAML).addTextNode(user);
  }
}
