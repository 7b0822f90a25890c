/*
 * Runs ProducerStandIn and a real Jetty portal, with the portal servlet on *.portal and
 * ResourceProxyServlet under /resourceproxy/, both on free loopback ports. A resource URL built
 * from PROXY names the page and window w1; the proxy sends it to that page, whose proxy portlet
 * asks the producer for the resource. The session cookie from a first page render carries the
 * window's state into the resource calls. An unknown resource makes the producer fault, which the
 * proxy answers with 502 and the fault text.
 */
package com.bea.wsrp.consumer.resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bea.netuix.servlets.manager.PortalServlet;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Properties;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.producer.ProducerStandIn;

/**
 * The resource proxy asked for the getResource operation: it forwards to the portal page, whose
 * proxy portlet gets the resource from the producer stand-in.
 */
public class GetResourceTest {
    /**
     * Asks for the getResource operation for window w1 of /page.portal; the tests add the resource
     * ID at the end.
     */
    private static final String PROXY = "/resourceproxy/?wsrp-preferOperation=true&wsrp-portalUrl=%2Fpage.portal%3F_windowLabel%3Dw1&wsrp-resourceID=";
    private static Server producer;
    private static Server portal;
    private static String base;

    @BeforeClass
    public static void start() throws Exception {
        Properties portlets = new Properties();
        portlets.setProperty("hello.title", "Hello");
        // Port 0 lets the system pick a free port, which ProducerStandIn.port reads back for the
        // registry line.
        producer = ProducerStandIn.start("127.0.0.1", 0, new ProducerStandIn(portlets));
        File webapp = Files.createTempDirectory("webapp").toFile();
        new File(webapp, "WEB-INF").mkdir();
        Files.writeString(new File(webapp, "WEB-INF/wsrp-producers.properties").toPath(),
                "standin.endpoint=http://127.0.0.1:" + ProducerStandIn.port(producer) + "/producer/markup\n");
        Files.writeString(new File(webapp, "page.portal").toPath(),
                "<portal><proxyPortlet label='w1' producerHandle='standin' portletHandle='hello'/></portal>");
        portal = new Server();
        ServerConnector connector = new ServerConnector(portal);
        connector.setHost("127.0.0.1");
        portal.addConnector(connector);
        // Sessions are on so the page render and later resource requests share state through the
        // session cookie.
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setResourceBase(webapp.getPath());
        context.addServlet(PortalServlet.class, "*.portal");
        context.addServlet(ResourceProxyServlet.class, "/resourceproxy/*");
        portal.setHandler(context);
        portal.start();
        // The bound port is only known once the server has started.
        base = "http://127.0.0.1:" + connector.getLocalPort();
    }

    @AfterClass
    public static void stop() throws Exception {
        portal.stop();
        producer.stop();
    }

    /**
     * Only opens the connection; the request is sent when the response is first read. A null
     * cookie sends no Cookie header.
     */
    private static HttpURLConnection get(String path, String cookie) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(base + path).openConnection();
        if (cookie != null) {
            con.setRequestProperty("Cookie", cookie);
        }
        return con;
    }

    private static byte[] body(HttpURLConnection con) throws Exception {
        // Reads the error stream for codes of 400 and above, since getInputStream throws for
        // those, so a 502 body can still be checked.
        try (InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void streamsTheResourceTheProducerComputesForTheWindow() throws Exception {
        // Rendering first sets navigational state page3 for w1 in a new session.
        HttpURLConnection page = get("/page.portal?_windowLabel=w1&wsrp-navigationalState=page3", null);
        assertTrue(new String(body(page)).contains("navigational state: page3"));
        // Keeps only the name=value part of the session cookie, dropping its attributes.
        String cookie = page.getHeaderField("Set-Cookie").split(";")[0];

        HttpURLConnection state = get(PROXY + "state", cookie);
        // The producer's answer names the portlet, mode and navigational state, so the resource
        // was asked for with the window's state from the page render.
        assertEquals("portlet hello, mode wsrp:view, navigational state page3", new String(body(state), "UTF-8"));
        HttpURLConnection logo = get(PROXY + "logo.png", cookie);
        // The PNG bytes must match the producer's file on disk exactly, and the content type must
        // be image/png.
        assertArrayEquals(Files.readAllBytes(new File("stubs/producer/res/logo.png").toPath()), body(logo));
        assertTrue(logo.getContentType(), logo.getContentType().startsWith("image/png"));
    }

    @Test
    public void answersBadGatewayForTheProducersFaultOnAnUnknownResource() throws Exception {
        // Sent without a session cookie; the unknown resource ID makes the producer fault, and the
        // fault text comes back in the 502 body.
        HttpURLConnection con = get(PROXY + "nothing.gif", null);
        assertEquals(502, con.getResponseCode());
        assertTrue(new String(body(con)).contains("portlet hello has no resource nothing.gif"));
    }
}
