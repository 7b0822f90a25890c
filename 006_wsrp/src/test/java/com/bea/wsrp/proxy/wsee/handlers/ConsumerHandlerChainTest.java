package com.bea.wsrp.proxy.wsee.handlers;

import static org.junit.Assert.*;

import com.bea.wsrp.logging.MessageLogger;
import com.bea.wsrp.proxy.ProxyBase;
import com.bea.wsrp.proxy.WseeProxy;
import com.bea.wsrp.security.AssertionHolder;
import com.bea.wsrp.security.DefaultIdentityAssertionProvider;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.xml.rpc.JAXRPCException;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPMessage;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;
import org.w3c.dom.Element;
import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.service.SecurityServiceManager;
import weblogic.servlet.internal.session.SessionInternal;
import weblogic.wsee.handler.ClientHandlerChain;
import weblogic.wsee.handler.ClientMessageContext;

public class ConsumerHandlerChainTest {
  static final String SAML = "urn:oasis:names:tc:SAML:1.0:assertion";
  static final String DSIG = "http://www.w3.org/2000/09/xmldsig#";
  static final String WSSE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
  static final TemporaryFolder DIR = new TemporaryFolder();
  static MockServletContext servletContext;
  final List<String> logged = new ArrayList<>();
  final MockHttpSession session = new MockHttpSession();

  @BeforeClass
  public static void keysAndConfig() throws Exception {
    DIR.create();
    File keys = new File(DIR.getRoot(), "keys.p12");
    // 4096-bit: its signature is larger than a pipe's buffer
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
        "-alias", "myconsumer__81_compat", "-keyalg", "RSA", "-keysize", "4096", "-dname", "CN=MyConsumer",
        "-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", "secret").inheritIO().start();
    assertEquals(0, p.waitFor());
    System.setProperty("wsrp.keystore", keys.getPath());
    System.setProperty("wsrp.keystore.password", "secret");
    File webInf = DIR.newFolder("WEB-INF");
    Files.writeString(new File(webInf, "wsrp-consumer-security.xml").toPath(),
        "<wsrp-consumer-security consumer-name='MyConsumer'>"
        + "<producer handle='compat' policy='saml' anonymous-users-allowed='false'/>"
        + "<producer handle='strict' policy='saml' strict-compatibility='true'/></wsrp-consumer-security>");
    String chain = "<handler class='" + ConsumerPolicySelectionHandler.class.getName() + "'/><handler class='"
        + Consumer81CompatHandler.class.getName() + "'/><handler class='" + ConsumerMonitorHandler.class.getName() + "'/>";
    Files.writeString(new File(webInf, "wsrp-handler-chains.xml").toPath(), "<handler-chains>"
        + "<handler-chain producer='compat'>" + chain + "</handler-chain><handler-chain producer='strict'>"
        + chain + "</handler-chain></handler-chains>");
    servletContext = new MockServletContext("file:" + DIR.getRoot());
  }

  @After
  public void signOut() {
    SecurityServiceManager.setCurrentSubject(null);
  }

  SOAPMessage call(String producer) throws Exception {
    servletContext.setAttribute(MessageLogger.class.getName(),
        (MessageLogger) (ctx, what, message) -> logged.add(what));
    SOAPMessage message = MessageFactory.newInstance().createMessage();
    message.getMimeHeaders().addHeader("X-Dup", "1");
    message.getMimeHeaders().addHeader("X-Dup", "2");
    ClientMessageContext context = new ClientMessageContext(message);
    context.setProperty(WseeProxy.SERVLET_CONTEXT_KEY, servletContext);
    context.setProperty(WseeProxy.PRODUCER_HANDLE_KEY, producer);
    context.setProperty(ProxyBase.PORT_NAME_KEY, "WSRP_v2_Markup_Service");
    context.setProperty("javax.xml.rpc.service.endpoint.address", "http://127.0.0.1:1/producer");
    context.setProperty(SessionInternal.class.getName(), SessionInternal.of(session));
    ClientHandlerChain.load(servletContext, producer, "WSRP_v2_Markup_Service")
        .invoke(context, request -> MessageFactory.newInstance().createMessage());
    return message;
  }

  static Element child(Element parent, String ns, String local) {
    return (Element) parent.getElementsByTagNameNS(ns, local).item(0);
  }

  @Test
  public void signedInUserIsAssertedMonitoredAndCopiedForAn81Producer() throws Exception {
    SecurityServiceManager.setCurrentSubject(new AuthenticatedSubject("joe", false));
    SOAPMessage request = call("compat");
    Element copy = (Element) request.getSOAPHeader().getLastChild();
    assertEquals("Assertion", copy.getLocalName());
    assertEquals("MyConsumer", child(copy, SAML, "NameIdentifier").getAttribute("NameQualifier"));
    assertNull(child(copy, SAML, "Conditions"));
    assertNotNull(child(copy, DSIG, "SignatureValue"));
    assertNotNull(child(request.getSOAPHeader(), SAML, "Conditions")); // non-strict keeps the original
    assertEquals(1, Collections.list(session.getAttributeNames()).size());
    assertEquals(2, logged.size());
    assertTrue(logged.get(0), logged.get(0).matches("request to http://127.0.0.1:1/producer \\{.*X-Dup=\\[1, 2\\].*"));
    assertTrue(logged.get(1).startsWith("response from "));

    DefaultIdentityAssertionProvider provider = new DefaultIdentityAssertionProvider();
    AssertionHolder holder = new AssertionHolder(copy, "localhost");
    assertEquals("joe", provider.getUsername(holder));
    assertTrue(provider.validateAssertion(holder));
  }

  @Test
  public void strictModeRemovesTheOriginal() throws Exception {
    SecurityServiceManager.setCurrentSubject(new AuthenticatedSubject("joe", false));
    SOAPMessage request = call("strict");
    assertEquals(1, request.getSOAPHeader().getElementsByTagNameNS(SAML, "Assertion").getLength());
    assertNull(child(request.getSOAPHeader(), WSSE, "Security"));
  }

  @Test
  public void anonymousUserRefusedWhereForbiddenAndSentWithoutIdentityElsewhere() throws Exception {
    try {
      call("compat");
      fail();
    } catch (JAXRPCException expected) {
      assertTrue(logged.isEmpty());
    }
    assertNull(call("strict").getSOAPHeader().getFirstChild());
    assertEquals(2, logged.size());
  }

  @Test
  public void tamperedSignatureIsRefused() throws Exception {
    SecurityServiceManager.setCurrentSubject(new AuthenticatedSubject("joe", false));
    Element copy = (Element) call("compat").getSOAPHeader().getLastChild();
    DefaultIdentityAssertionProvider provider = new DefaultIdentityAssertionProvider();
    child(copy, SAML, "NameIdentifier").setTextContent("admin");
    assertFalse(provider.validateAssertion(new AssertionHolder(copy, "localhost")));
    child(copy, DSIG, "Reference").setAttribute("URI", "#admin");
    assertFalse(provider.validateAssertion(new AssertionHolder(copy, "localhost")));
  }
}
