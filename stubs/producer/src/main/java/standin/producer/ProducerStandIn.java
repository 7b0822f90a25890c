// Stand-in for a remote WSRP producer (another server): a SOAP servlet over SAAJ answering
// getMarkup, performBlockingInteraction, handleEvents, getRenderDependencies, getResource, initCookie
// and releaseSessions for the portlets its config file defines, with answers computed from each
// request and real SOAP faults; it also serves the files of stubs/producer/res at /producer/res/
// (resources for the consumer's resource proxy). A signed SAML assertion directly under the SOAP
// header names the user of getMarkup, asserted through DefaultIdentityAssertionProvider. With
// requiresInitCookie=true in its config file a getMarkup without the cookie initCookie sets is
// refused (InvalidCookie). It records each call (and prints it when run from main). Run it with the
// command in the README.
package standin.producer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.namespace.QName;
import javax.xml.soap.AttachmentPart;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeader;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import com.bea.wsrp.security.AssertionHolder;
import com.bea.wsrp.security.DefaultIdentityAssertionProvider;
import com.bea.wsrp.security.IdentityAssertionProvider;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import weblogic.security.spi.IdentityAssertionException;

public class ProducerStandIn extends HttpServlet {
    static final String COOKIE = "STANDIN";
    static final String RES = "stubs/producer/res";
    static final IdentityAssertionProvider IDENTITY = new DefaultIdentityAssertionProvider();

    private final Properties portlets;
    /** Producer sessions: id to the number of getMarkup calls made in it. */
    public final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    /** Values of the cookie this producer set. */
    public final Map<String, Boolean> cookies = new ConcurrentHashMap<>();
    /** The calls made: operation, cookie, the session ids asked to release, the portlet state change and the events. */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    private boolean echo;
    /** The number of events of each handleEvents call, in order. */
    public final List<Integer> eventBatches = new ArrayList<>();

    public ProducerStandIn(Properties portlets) {
        this.portlets = portlets;
    }

    /** Usage: ProducerStandIn [port [portlets.properties]]; listens on localhost at /producer/markup. */
    public static void main(String[] args) throws Exception {
        Properties config = new Properties();
        try (InputStream in = new FileInputStream(args.length > 1 ? args[1] : "stubs/producer/portlets.properties")) {
            config.load(in);
        }
        ProducerStandIn producer = new ProducerStandIn(config);
        producer.echo = true;
        Server server = start("localhost", args.length > 0 ? Integer.parseInt(args[0]) : 9084, producer);
        System.out.println("producer stand-in at http://localhost:" + port(server) + "/producer/markup");
        server.join();
    }

    public static Server start(String host, int port, ProducerStandIn producer) throws Exception {
        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost(host);
        connector.setPort(port);
        server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler();
        context.setContextPath("/producer");
        context.addServlet(new ServletHolder(producer), "/markup");
        ServletHolder resources = context.addServlet(DefaultServlet.class, "/res/*");
        resources.setInitParameter("resourceBase", RES);
        resources.setInitParameter("pathInfoOnly", "true");
        server.setHandler(context);
        server.start();
        return server;
    }

    public static int port(Server server) {
        return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        try {
            MimeHeaders headers = new MimeHeaders();
            headers.addHeader("Content-Type", request.getContentType());
            SOAPMessage in = MessageFactory.newInstance().createMessage(headers, request.getInputStream());
            Element body = first(in.getSOAPBody(), null);
            SOAPMessage out = MessageFactory.newInstance().createMessage();
            String ns = body.getNamespaceURI();
            SOAPElement answer = out.getSOAPBody().addBodyElement(new QName(ns, body.getLocalName() + "Response", "wsrp"));
            String cookie = cookie(request);
            StringBuilder call = new StringBuilder(body.getLocalName()).append(" cookie=").append(cookie);
            for (Element id = first(body, "sessionIDs"); id != null; id = next(id, "sessionIDs")) {
                call.append(" session=").append(id.getTextContent());
            }
            Element params = first(body, "interactionParams") != null ? first(body, "interactionParams") : first(body, "eventParams");
            String stateChange = text(params, "portletStateChange");
            call.append(stateChange == null ? "" : " " + stateChange);
            for (Element e = first(params, "events"); e != null; e = next(e, "events")) {
                call.append(" event=").append(text(e, "name"));
            }
            calls.add(call.toString());
            if (echo) {
                System.out.println(call);
            }
            if (cookie != null && !cookies.containsKey(cookie)) {
                throw new Fault("InvalidCookie", "unknown cookie " + cookie);
            }
            switch (body.getLocalName()) {
                case "initCookie":
                    setCookie(response);
                    break;
                case "releaseSessions":
                    for (Element id = first(body, "sessionIDs"); id != null; id = next(id, "sessionIDs")) {
                        sessions.remove(id.getTextContent());
                    }
                    break;
                case "getMarkup":
                    getMarkup(body, answer, out, cookie, response, user(in, request));
                    break;
                case "performBlockingInteraction":
                    performBlockingInteraction(body, answer);
                    break;
                case "handleEvents":
                    handleEvents(body, answer);
                    break;
                case "getRenderDependencies":
                    getRenderDependencies(body, answer);
                    break;
                case "getResource":
                    getResource(body, answer);
                    break;
                default:
                    // getServiceDescription also ends up here as an OperationFailed fault, whereas
                    // a WSRP producer must answer it. requiresInitCookie is read from the config
                    // file rather than published that way.
                    throw new Fault("OperationFailed", body.getLocalName() + " is not supported");
            }
            send(out, response);
        } catch (Fault f) {
            try {
                SOAPMessage out = MessageFactory.newInstance().createMessage();
                // Every fault code is a QName in the WSRP 1.0 types namespace. That includes
                // handleEvents and getResource, which WSRP 2.0 defines and whose faults it names
                // in its own v2 types namespace.
                out.getSOAPBody().addFault(new QName("urn:oasis:names:tc:wsrp:v1:types", f.code, "wsrp"), f.getMessage());
                response.setStatus(500);
                send(out, response);
            } catch (SOAPException e) {
                throw new IOException(e);
            }
        } catch (SOAPException e) {
            throw new IOException(e);
        }
    }

    /**
     * The user the signed SAML assertion directly under the SOAP header names, asserted through
     * DefaultIdentityAssertionProvider; anonymous (null) without one, a fault when it does not hold.
     */
    private static String user(SOAPMessage in, HttpServletRequest request) throws SOAPException, Fault {
        Element assertion = first(in.getSOAPHeader(), "Assertion");
        if (assertion == null) {
            return null;
        }
        AssertionHolder holder = new AssertionHolder(assertion, request.getRemoteHost());
        try {
            if (!IDENTITY.validateAssertion(holder)) {
                throw new Fault("AccessDenied", "the SAML assertion is not validly signed");
            }
        } catch (IdentityAssertionException e) {
            throw new Fault("AccessDenied", e.getMessage());
        }
        return IDENTITY.getUsername(holder);
    }

    private void getMarkup(Element body, SOAPElement answer, SOAPMessage out, String cookie, HttpServletResponse response, String user)
            throws SOAPException, Fault {
        String handle = handle(body);
        Element runtime = first(body, "runtimeContext");
        Element params = first(body, "markupParams");
        String sessionID = session(runtime);
        int calls = sessions.merge(sessionID, 1, Integer::sum);
        if (cookie == null) {
            if ("true".equals(portlets.getProperty("requiresInitCookie"))) {
                throw new Fault("InvalidCookie", "no cookie: initCookie first");
            }
            cookie = setCookie(response);
        }
        String nav = text(params, "navigationalState");
        int page = nav != null && nav.startsWith("page") ? Integer.parseInt(nav.substring(4)) : 0;
        Element client = first(params, "clientData");
        Element templates = first(runtime, "templates");
        String state = text(first(body, "portletContext"), "portletState");
        String markup = "<div class=\"standin\" id=\"wsrp_rewrite_portlet\"><h3>" + portlets.getProperty(handle + ".title") + "</h3>"
                + "<ul><li>mode: " + text(params, "mode") + "</li><li>window state: " + text(params, "windowState")
                + "</li><li>navigational state: " + (nav == null ? null : nav.replace("&", "&amp;").replace("<", "&lt;")) + "</li><li>namespace: " + text(runtime, "namespacePrefix")
                + "</li><li>session: " + sessionID + " (call " + calls + ")</li><li>cookie: " + cookie
                + "</li><li>user agent: " + text(client, "userAgent") + "</li><li>locale: " + text(params, "locales")
                + "</li><li>user: " + (user == null ? "anonymous" : user)
                + "</li><li>state: " + (state == null ? null : new String(Base64.getDecoder().decode(state), StandardCharsets.UTF_8)
                        .replace("&", "&amp;").replace("<", "&lt;")) + "</li></ul>"
                + "<a href=\"wsrp_rewrite?wsrp-urlType=render&amp;wsrp-navigationalState=page" + (page + 1) + "/wsrp_rewrite\">next page</a> "
                + "<a href=\"wsrp_rewrite?wsrp-urlType=render&amp;wsrp-mode=wsrp:edit&amp;wsrp-navigationalState=page" + page + "/wsrp_rewrite\">edit</a>"
                + (templates == null ? "" : " <a href=\"" + text(templates, "renderTemplate").replace("{wsrp-navigationalState}", "page0")
                        .replaceAll("\\{[^}]*\\}", "").replace("&", "&amp;") + "\">first page (from the render template)</a>")
                + "<form method=\"get\" action=\"wsrp_rewrite?wsrp-urlType=render&amp;wsrp-navigationalState=page" + page
                + "/wsrp_rewrite\"><input name=\"wsrp_rewrite_q\"/><input type=\"submit\" value=\"stay\"/></form>"
                + (portlets.containsKey(handle + ".form") ? "<form method=\"post\" action=\"wsrp_rewrite?wsrp-urlType=blockingAction"
                        + "&amp;wsrp-interactionState=" + handle + "/wsrp_rewrite\"><input name=\"" + portlets.getProperty(handle + ".form")
                        + "\"/><input type=\"submit\" value=\"send\"/></form>" : "") + "</div>";
        String charset = portlets.getProperty(handle + ".charset", "UTF-8");
        String markupAs = portlets.getProperty(handle + ".markupAs", "string");
        SOAPElement context = answer.addChildElement("markupContext", "wsrp");
        context.addChildElement("mimeType", "wsrp").addTextNode("text/html; charset=" + charset);
        byte[] bytes = markup.getBytes(Charset.forName(charset));
        if (markupAs.equals("string")) {
            context.addChildElement("markupString", "wsrp").addTextNode(markup);
        } else if (markupAs.equals("binary")) {
            context.addChildElement("markupBinary", "wsrp").addTextNode(Base64.getEncoder().encodeToString(bytes));
        } else {
            AttachmentPart part = out.createAttachmentPart();
            part.setRawContentBytes(bytes, 0, bytes.length, "text/html; charset=" + charset);
            out.addAttachmentPart(part);
        }
        context.addChildElement("requiresUrlRewriting", "wsrp").addTextNode("true");
        sessionContext(answer, sessionID);
    }

    /**
     * Keeps the value of the portlet's form field (config key form) in its navigational state and
     * raises the event its config names (raises) with the value; mode and windowState fields ask
     * for a new mode and window state, a redirect field for a redirect there instead.
     */
    private void performBlockingInteraction(Element body, SOAPElement answer) throws SOAPException, Fault {
        String handle = handle(body);
        String sessionID = session(first(body, "runtimeContext"));
        Map<String, String> form = new java.util.HashMap<>();
        for (Element p = first(first(body, "interactionParams"), "formParameters"); p != null; p = next(p, "formParameters")) {
            form.put(p.getAttribute("name"), text(p, "value"));
        }
        if (form.containsKey("redirect")) {
            answer.addChildElement("redirectURL", "wsrp").addTextNode(form.get("redirect"));
            return;
        }
        String field = portlets.getProperty(handle + ".form");
        SOAPElement update = answer.addChildElement("updateResponse", "wsrp");
        sessionContext(update, sessionID);
        if (form.get(field) != null && !"readOnly".equals(text(first(body, "interactionParams"), "portletStateChange"))) {
            SOAPElement context = update.addChildElement("portletContext", "wsrp"); // the portlet keeps the value
            context.addChildElement("portletHandle", "wsrp").addTextNode(handle);
            context.addChildElement("portletState", "wsrp").addTextNode(Base64.getEncoder().encodeToString(
                    form.get(field).getBytes(StandardCharsets.UTF_8)));
        }
        update.addChildElement("navigationalState", "wsrp").addTextNode(field + "=" + form.get(field));
        if (form.containsKey("windowState")) {
            update.addChildElement("newWindowState", "wsrp").addTextNode(form.get("windowState"));
        }
        if (form.containsKey("mode")) {
            update.addChildElement("newMode", "wsrp").addTextNode(form.get("mode"));
        }
        if (portlets.containsKey(handle + ".raises") && form.get(field) != null) {
            SOAPElement event = update.addChildElement("events", "wsrp");
            event.addChildElement("name", "wsrp").addTextNode(portlets.getProperty(handle + ".raises"));
            event.addChildElement("payload", "wsrp").addTextNode(serialize(form.get(field)));
        }
    }

    /**
     * Keeps the payloads of the events its config names (listensTo) in the navigational state.
     */
    private void handleEvents(Element body, SOAPElement answer) throws SOAPException, Fault {
        String handle = handle(body);
        String sessionID = session(first(body, "runtimeContext"));
        List<String> heard = new ArrayList<>();
        int count = 0;
        for (Element e = first(first(body, "eventParams"), "events"); e != null; e = next(e, "events"), count++) {
            if (text(e, "name").equals(portlets.getProperty(handle + ".listensTo"))) {
                Element payload = first(e, "payload");
                heard.add(payload == null ? null : first(payload, null) != null ? payload.getTextContent() : deserialize(payload.getTextContent()));
            }
        }
        eventBatches.add(count);
        SOAPElement update = answer.addChildElement("updateResponse", "wsrp");
        sessionContext(update, sessionID);
        if (!heard.isEmpty()) {
            update.addChildElement("navigationalState", "wsrp").addTextNode("heard=" + String.join(",", heard));
        }
    }

    /**
     * The script (config key script) and stylesheet link (stylesheet) the portlet needs in the page head.
     */
    private void getRenderDependencies(Element body, SOAPElement answer) throws SOAPException, Fault {
        String handle = handle(body);
        SOAPElement dependencies = answer.addChildElement("renderDependencies", "wsrp");
        if (portlets.containsKey(handle + ".script")) {
            dependencies.addChildElement("script").addAttribute(new QName("type"), "text/javascript")
                    .addTextNode(portlets.getProperty(handle + ".script"));
        }
        if (portlets.containsKey(handle + ".stylesheet")) {
            dependencies.addChildElement("link").addAttribute(new QName("rel"), "stylesheet")
                    .addAttribute(new QName("href"), portlets.getProperty(handle + ".stylesheet"));
        }
    }

    /**
     * The resource "state" is a text naming the portlet, its mode and navigational state; any other
     * resource ID names a file of RES, sent as binary; an unknown one is an OperationFailed fault.
     */
    private void getResource(Element body, SOAPElement answer) throws SOAPException, Fault, IOException {
        String handle = handle(body);
        Element params = first(body, "resourceParams");
        String id = text(params, "resourceID");
        File file = new File(RES, String.valueOf(id));
        SOAPElement context = answer.addChildElement("resourceContext", "wsrp");
        if ("state".equals(id)) {
            context.addChildElement("mimeType", "wsrp").addTextNode("text/plain; charset=UTF-8");
            context.addChildElement("itemString", "wsrp").addTextNode("portlet " + handle + ", mode " + text(params, "mode")
                    + ", navigational state " + text(params, "navigationalState"));
        } else if (file.isFile() && file.getParentFile().equals(new File(RES))) {
            String type = URLConnection.getFileNameMap().getContentTypeFor(file.getName());
            context.addChildElement("mimeType", "wsrp").addTextNode(type == null ? "application/octet-stream" : type);
            context.addChildElement("itemBinary", "wsrp").addTextNode(Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath())));
        } else {
            throw new Fault("OperationFailed", "portlet " + handle + " has no resource " + id);
        }
    }

    private String handle(Element body) throws Fault {
        String handle = text(first(body, "portletContext"), "portletHandle");
        if (handle == null || !portlets.containsKey(handle + ".title")) {
            throw new Fault("InvalidHandle", "no portlet " + handle);
        }
        if (portlets.containsKey(handle + ".fault")) {
            throw new Fault(portlets.getProperty(handle + ".fault"), "portlet " + handle + " fails as configured");
        }
        return handle;
    }

    /** The session the consumer names (which must exist), else a new one. */
    private String session(Element runtime) throws Fault {
        String sessionID = text(runtime, "sessionID");
        if (sessionID != null && !sessions.containsKey(sessionID)) {
            throw new Fault("InvalidSession", "unknown session " + sessionID);
        }
        if (sessionID == null) {
            sessionID = UUID.randomUUID().toString().substring(0, 8);
            sessions.put(sessionID, 0);
        }
        return sessionID;
    }

    private static void sessionContext(SOAPElement parent, String sessionID) throws SOAPException {
        SOAPElement session = parent.addChildElement("sessionContext", "wsrp");
        session.addChildElement("sessionID", "wsrp").addTextNode(sessionID);
        // expires is always 600 seconds, but only releaseSessions removes a session here. A WSRP
        // producer may release a session left idle that long; this stub never does, so an old
        // session ID stays valid.
        session.addChildElement("expires", "wsrp").addTextNode("600");
    }

    /** A String as a serialized Java object, base64. */
    private static String serialize(String value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    private static String deserialize(String base64) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(base64.trim())))) {
            return String.valueOf(in.readObject());
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private String setCookie(HttpServletResponse response) {
        String value = UUID.randomUUID().toString().substring(0, 8);
        cookies.put(value, true);
        response.addCookie(new Cookie(COOKIE, value));
        return value;
    }

    private static String cookie(HttpServletRequest request) {
        for (Cookie c : request.getCookies() == null ? new Cookie[0] : request.getCookies()) {
            if (COOKIE.equals(c.getName())) {
                return c.getValue();
            }
        }
        return null;
    }

    private static void send(SOAPMessage out, HttpServletResponse response) throws SOAPException, IOException {
        out.saveChanges();
        for (Iterator<?> it = out.getMimeHeaders().getAllHeaders(); it.hasNext();) {
            MimeHeader h = (MimeHeader) it.next();
            response.setHeader(h.getName(), h.getValue());
        }
        out.writeTo(response.getOutputStream());
    }

    private static Element first(Node parent, String localName) {
        return parent == null ? null : find(parent.getFirstChild(), localName);
    }

    private static Element next(Node n, String localName) {
        return find(n.getNextSibling(), localName);
    }

    private static Element find(Node n, String localName) {
        for (; n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String text(Element parent, String localName) {
        Element e = first(parent, localName);
        return e == null ? null : e.getTextContent();
    }

    static class Fault extends Exception {
        final String code;

        Fault(String code, String message) {
            super(message);
            this.code = code;
        }
    }
}
