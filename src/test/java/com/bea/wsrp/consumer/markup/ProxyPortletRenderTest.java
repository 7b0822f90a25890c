/*
 * Starts ProducerStandIn with four portlets described as properties (a plain one, one sending
 * binary markup, one sending an ISO-8859-1 attachment and one that always faults), and writes a
 * registry naming a reachable "standin" producer and a "gone" one on port 1. Three .portal pages
 * are built by page() and rendered as GET requests through the portal servlet via StandInWebapp.
 * Tests check the rendered text for rewritten URLs, decoded titles, producer session and cookie
 * reuse, and error boxes. Clearing the producer's sessions or cookies makes it forget them, which
 * the consumer must recover from.
 */
package com.bea.wsrp.consumer.markup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;


import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;

import standin.producer.ProducerStandIn;

/**
 * Proxy portlets on .portal pages, rendered by the portal servlet from the producer stand-in.
 */
public class ProxyPortletRenderTest {
    /**
     * Shared by all tests; its sessions and cookies collections are cleared by the session test.
     */
    private static ProducerStandIn producer;
    private static Server server;
    private static MockServletContext servletContext;

    @BeforeClass
    public static void start() throws Exception {
        Properties portlets = new Properties();
        portlets.setProperty("hello.title", "Hello");
        portlets.setProperty("bin.title", "Bin\u00e4r");
        portlets.setProperty("bin.markupAs", "binary");
        portlets.setProperty("latin.title", "\u00e9t\u00e9");
        portlets.setProperty("latin.markupAs", "attachment");
        portlets.setProperty("latin.charset", "ISO-8859-1");
        portlets.setProperty("broken.title", "Broken");
        portlets.setProperty("broken.fault", "OperationFailed");
        producer = new ProducerStandIn(portlets);
        server = ProducerStandIn.start("127.0.0.1", 0, producer);
        // The faults page points window w2 at "gone", and the test expects that window to show an
        // error.
        String standin = "standin.endpoint=http://127.0.0.1:" + ProducerStandIn.port(server) + "/producer/markup\n"
                + "gone.endpoint=http://127.0.0.1:1/producer/markup\n";
        servletContext = StandInWebapp.create(standin,
                "page", page("w1='standin' portletHandle='hello'", "w2='standin' portletHandle='bin'",
                        "w3='standin' portletHandle='latin' doesUrlTemplateProcessing='true'"),
                "session", page("w1='standin' portletHandle='hello'"),
                "faults", page("w1='standin' portletHandle='broken'", "w2='gone' portletHandle='hello'",
                        "w3='standin' portletHandle='hello'"));
    }

    /**
     * Each window string starts "label='producer'"; replaceFirst turns the first '=' into "'
     * producerHandle=", so "w1='standin' portletHandle='hello'" becomes <proxyPortlet label='w1'
     * producerHandle='standin' portletHandle='hello'/>.
     */
    private static String page(String... windows) {
        StringBuilder sb = new StringBuilder("<portal>");
        for (String w : windows) {
            sb.append("<proxyPortlet label='").append(w.replaceFirst("=", "' producerHandle=")).append("/>");
        }
        return sb.append("</portal>").toString();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    static String render(String page, MockHttpSession session, String... params) throws Exception {
        return StandInWebapp.request(servletContext, "GET", page, session, params).getContentAsString();
    }

    /**
     * Returns the first capture group of the first match, failing with the whole markup as message
     * when nothing matches.
     */
    private static String find(String regex, String markup) {
        Matcher m = Pattern.compile(regex).matcher(markup);
        assertTrue(markup, m.find());
        return m.group(1);
    }

    @Test
    public void rendersRemoteMarkupWithItsUrlsRewritten() throws Exception {
        // Only window w1 gets the navigational state and edit mode from the request parameters.
        String markup = render("page", new MockHttpSession(), "_windowLabel", "w1",
                "wsrp-navigationalState", "page4", "wsrp-mode", "wsrp:edit");
        assertTrue(markup, markup.contains("mode: wsrp:edit") && markup.contains("navigational state: page4")
                && markup.contains("namespace: w1") && markup.contains("id=\"w1portlet\""));
        // The producer's next-page link becomes a portal URL that carries the window label w1.
        assertTrue(markup, markup.contains("href=\"http://localhost:8080/page.portal?wsrp-urlType=render"
                + "&amp;wsrp-navigationalState=page5&amp;_windowLabel=w1\""));
        assertTrue(markup, markup.contains(" method=\"get\" action=\"http://localhost:8080/page.portal\">"
                + "<input type='hidden' name='wsrp-urlType' value='render'/>"));
        // No rewrite token is left anywhere in the page.
        assertFalse(markup, markup.contains("wsrp_rewrite"));
        // The non-ASCII titles show that binary markup and an ISO-8859-1 attachment are both
        // decoded to the right characters.
        assertTrue(markup, markup.contains("<h3>Bin\u00e4r</h3>") && markup.contains("<h3>\u00e9t\u00e9</h3>"));
        // w3 rewrites its URLs from templates itself, so its link has every template field, empty
        // where there is no value.
        assertTrue(markup, markup.contains("<a href=\"http://localhost:80/page.portal?wsrp-urlType=render&amp;wsrp-url=&amp;"
                + "wsrp-mode=&amp;wsrp-windowState=&amp;wsrp-navigationalState=page0&amp;"));
    }

    @Test
    public void keepsTheProducerSessionAndRecoversFromInvalidSessionAndCookie() throws Exception {
        MockHttpSession session = new MockHttpSession();
        String first = render("session", session);
        // The producer reports its session ID and a per-session call count; the first render of a
        // new session is call 1.
        String id = find("session: (\\w+) \\(call 1\\)", first);
        String cookie = find("cookie: (\\w+)", first);
        String second = render("session", session);
        // The same HTTP session reuses the producer session (call 2) and its cookie.
        assertTrue(second, second.contains("session: " + id + " (call 2)") && second.contains("cookie: " + cookie));

        producer.sessions.clear();
        String third = render("session", session);
        // After the producer forgets its sessions, the consumer gets a new session whose count
        // starts again at 1.
        assertNotEquals(id, find("session: (\\w+) \\(call 1\\)", third));

        producer.cookies.clear();
        String fourth = render("session", session);
        assertNotEquals(cookie, find("cookie: (\\w+)", fourth));
        // After the producer forgets its cookies, a new cookie is obtained and the call count
        // starts again at 1.
        assertTrue(fourth, fourth.contains("(call 1)"));
    }

    @Test
    public void showsAnErrorInTheWindowForAFaultOrAnUnreachableProducer() throws Exception {
        String markup = render("faults", new MockHttpSession());
        assertTrue(markup, markup.contains("<div class=\"wsrp-error\">Portlet w1 is not available: portlet broken fails as configured</div>"));
        assertTrue(markup, markup.contains("<div class=\"wsrp-error\">Portlet w2 is not available: "));
        // w3 renders normally after the two failing windows, so one failing window does not stop
        // the rest of the page.
        assertTrue(markup, markup.contains("<div class=\"window\" id=\"w3\"><h3></h3><div class=\"standin\" id=\"w3portlet\"><h3>Hello</h3>"));
    }
}
