package com.bea.wsrp.proxy.wsee.handlers;

import static org.junit.Assert.*;

import com.bea.wsrp.consumer.controls.ProxyPortlet;
import com.bea.wsrp.logging.MessageLogger;
import com.bea.wsrp.proxy.ProxyBase;
import com.bea.wsrp.proxy.WseeProxy;
import com.bea.wsrp.security.AssertionHolder;
import com.bea.wsrp.security.DefaultIdentityAssertionProvider;
import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPMessage;
import org.eclipse.jetty.server.Server;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;
import org.w3c.dom.Element;
import standin.producer.ProducerStandIn;
import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.service.SecurityServiceManager;
import weblogic.servlet.internal.session.SessionInternal;
import weblogic.wsee.handler.ClientHandlerChain;
import weblogic.wsee.handler.ClientMessageContext;

/**
 * The consumer's handler chain on its SOAP calls, and the producer stand-in asserting the identity.
 */
public class ConsumerHandlerChainTest {
  static final String SAML = "urn:oasis:names:tc:SAML:1.0:assertion";
  static final String DSIG = "http://www.w3.org/2000/09/xmldsig#";
  static final String WSSE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
  static final TemporaryFolder DIR = new TemporaryFolder();
  static MockServletContext servletContext;
  static Server producer;
  /**
   * JUnit creates a new instance for each test, so this list and the session below start empty in
   * every test. The list collects only the second argument of each MessageLogger call made during
   * render.
   */
  final List<String> logged = new ArrayList<>();
  /**
   * Shared by render and call within one test; call wraps it with SessionInternal.of.
   */
  final MockHttpSession session = new MockHttpSession();
  /** Signing must not block: the 4096-bit key's signature is larger than a pipe's buffer. */
  @Rule
  public final Timeout timeout = Timeout.seconds(60);

  @BeforeClass
  public static void keysConfigAndProducer() throws Exception {
    DIR.create();
    File keys = new File(DIR.getRoot(), "keys.p12");
    // 4096-bit: its signature is larger than a pipe's buffer
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
        "-alias", "myconsumer__81_compat", "-keyalg", "RSA", "-keysize", "4096", "-dname", "CN=MyConsumer",
        "-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", "secret").inheritIO().start();
    // waitFor blocks until keytool exits, and a nonzero exit fails setup before any test signs.
    // inheritIO sends keytool's output to this process's console rather than to pipes this code
    // would have to drain.
    assertEquals(0, p.waitFor());
    // JVM-wide properties naming the generated store and its password; they stay set for the rest
    // of the run.
    System.setProperty("wsrp.keystore", keys.getPath());
    System.setProperty("wsrp.keystore.password", "secret");
    Properties portlets = new Properties();
    portlets.setProperty("hello.title", "Hello");
    producer = ProducerStandIn.start("127.0.0.1", 0, new ProducerStandIn(portlets));
    File webInf = DIR.newFolder("WEB-INF");
    String endpoint = "http://127.0.0.1:" + ProducerStandIn.port(producer) + "/producer/markup\n";
    Files.writeString(new File(webInf, "wsrp-producers.properties").toPath(),
        "compat.endpoint=" + endpoint + "strict.endpoint=" + endpoint);
    // consumer-name MyConsumer is the NameQualifier the copied assertion must carry. compat
    // forbids anonymous users; strict allows them and sets strict-compatibility. The tests on the
    // two handles check that difference.
    Files.writeString(new File(webInf, "wsrp-consumer-security.xml").toPath(),
        "<wsrp-consumer-security consumer-name='MyConsumer'>"
        + "<producer handle='compat' policy='saml' anonymous-users-allowed='false'/>"
        + "<producer handle='strict' policy='saml' strict-compatibility='true'/></wsrp-consumer-security>");
    // The same three handlers, in this order, make up both chains, so the two producers differ
    // only in their security settings.
    String chain = "<handler class='" + ConsumerPolicySelectionHandler.class.getName() + "'/><handler class='"
        + Consumer81CompatHandler.class.getName() + "'/><handler class='" + ConsumerMonitorHandler.class.getName() + "'/>";
    Files.writeString(new File(webInf, "wsrp-handler-chains.xml").toPath(), "<handler-chains>"
        + "<handler-chain producer='compat'>" + chain + "</handler-chain><handler-chain producer='strict'>"
        + chain + "</handler-chain></handler-chains>");
    // The "file:" base path roots the mock context's resources at the temp folder, so /WEB-INF/
    // paths resolve to the files written above.
    servletContext = new MockServletContext("file:" + DIR.getRoot());
  }

  @AfterClass
  public static void stop() throws Exception {
    producer.stop();
  }

  @After
  public void signOut() {
    SecurityServiceManager.setCurrentSubject(null);
  }

  String render(String producerHandle) throws Exception {
    // Set again on each render, replacing the previous logger attribute.
    servletContext.setAttribute(MessageLogger.class.getName(), (MessageLogger) (ctx, what, message) -> logged.add(what));
    MockHttpServletRequest request = new MockHttpServletRequest(servletContext, "GET", "/sample.portal");
    request.setSession(session);
    ProxyPortlet portlet = new ProxyPortlet();
    portlet.setInstanceLabel("w1");
    portlet.setProducerHandle(producerHandle);
    portlet.setPortletHandle("hello");
    StringWriter out = new StringWriter();
    // When the call fails, the portlet writes an error div into the same writer and render still
    // returns it as a string, as the anonymous test expects.
    portlet.render(request, new MockHttpServletResponse(), servletContext, out);
    return out.toString();
  }

  /** The request a signed-in user's call sends, through the chain configured for the producer. */
  SOAPMessage call(String producerHandle) throws Exception {
    // Signs joe in here, so the chain always runs for a signed-in user whatever the test set
    // before.
    SecurityServiceManager.setCurrentSubject(new AuthenticatedSubject("joe", false));
    SOAPMessage message = MessageFactory.newInstance().createMessage();
    ClientMessageContext context = new ClientMessageContext(message);
    context.setProperty(WseeProxy.SERVLET_CONTEXT_KEY, servletContext);
    context.setProperty(WseeProxy.PRODUCER_HANDLE_KEY, producerHandle);
    context.setProperty(ProxyBase.PORT_NAME_KEY, "WSRP_v1_Markup_Service");
    context.setProperty("javax.xml.rpc.service.endpoint.address", "http://127.0.0.1:1/producer");
    context.setProperty(SessionInternal.class.getName(), SessionInternal.of(session));
    // The lambda passed to invoke answers any request with a new empty message. The tests read the
    // header of the returned message, which is the object the context was built on, so the
    // handlers' edits land there.
    ClientHandlerChain.load(servletContext, producerHandle, "WSRP_v1_Markup_Service")
        .invoke(context, request -> MessageFactory.newInstance().createMessage());
    return message;
  }

  /**
   * getElementsByTagNameNS searches all descendants in document order, not just children. item(0)
   * gives null when nothing matches, and the cast passes that null through.
   */
  static Element child(Element parent, String ns, String local) {
    return (Element) parent.getElementsByTagNameNS(ns, local).item(0);
  }

  @Test
  public void signedInUserIsMonitoredSignedForThe81ProducerAndAssertedThere() throws Exception {
    SecurityServiceManager.setCurrentSubject(new AuthenticatedSubject("joe", false));
    String markup = render("compat");
    assertTrue(markup, markup.contains("<li>user: joe</li>"));
    // Exactly one session attribute whose name starts with the SessionInternal class name must
    // exist after the render.
    assertEquals(1, Collections.list(session.getAttributeNames()).stream()
        .filter(name -> name.startsWith(SessionInternal.class.getName())).count());
    // Expects at least two log entries: first the request to the configured endpoint with its
    // headers, Content-Type among them, then its response.
    assertTrue(logged.toString(), logged.size() >= 2 && logged.get(0).matches(
        "request to http://127.0.0.1:\\d+/producer/markup \\{.*Content-Type=\\[.*"));
    assertTrue(logged.get(1).startsWith("response from http://127.0.0.1:"));
  }

  @Test
  public void anonymousUserRefusedWhereForbiddenAndAnonymousElsewhere() throws Exception {
    assertTrue(render("compat").startsWith("<div class=\"wsrp-error\">Portlet w1 is not available: "
        + "The producer does not allow anonymous users."));
    assertTrue(render("strict").contains("<li>user: anonymous</li>"));
  }

  @Test
  public void copiedAssertionIsNamedAndSignedAndStrictModeRemovesTheOriginal() throws Exception {
    // The copied assertion is expected to be the header's last child.
    Element header = call("compat").getSOAPHeader();
    Element copy = (Element) header.getLastChild();
    // The copy must carry the consumer-name from the security config, have no Conditions element
    // and be signed, while the compat call keeps its WS-Security header. The strict call below
    // must leave a single assertion and no such header.
    assertEquals("MyConsumer", child(copy, SAML, "NameIdentifier").getAttribute("NameQualifier"));
    assertNull(child(copy, SAML, "Conditions"));
    assertNotNull(child(copy, DSIG, "SignatureValue"));
    assertNotNull(child(header, WSSE, "Security"));
    header = call("strict").getSOAPHeader();
    assertEquals(1, header.getElementsByTagNameNS(SAML, "Assertion").getLength());
    assertNull(child(header, WSSE, "Security"));
  }

  @Test
  public void tamperedSignatureIsRefused() throws Exception {
    Element copy = (Element) call("compat").getSOAPHeader().getLastChild();
    DefaultIdentityAssertionProvider provider = new DefaultIdentityAssertionProvider();
    assertTrue(provider.validateAssertion(new AssertionHolder(copy, "localhost")));
    // The edits accumulate. After the NameIdentifier change the copy no longer validates, and the
    // URI change on the signature's Reference is then tested on top of that change, not on an
    // untouched copy.
    child(copy, SAML, "NameIdentifier").setTextContent("admin");
    assertFalse(provider.validateAssertion(new AssertionHolder(copy, "localhost")));
    child(copy, DSIG, "Reference").setAttribute("URI", "#admin");
    assertFalse(provider.validateAssertion(new AssertionHolder(copy, "localhost")));
  }
}
