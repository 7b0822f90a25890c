package com.bea.wsrp.consumer.markup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.bea.wsrp.consumer.controls.ProxyPortlet;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;

import standin.producer.ProducerStandIn;

/**
 * A proxy portlet rendering through MarkupServicesFacade against the producer stand-in.
 */
public class ProxyPortletRenderTest {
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
        File webapp = Files.createTempDirectory("webapp").toFile();
        new File(webapp, "WEB-INF").mkdir();
        Files.writeString(new File(webapp, "WEB-INF/wsrp-producers.properties").toPath(),
                "standin.endpoint=http://127.0.0.1:" + ProducerStandIn.port(server) + "/producer/markup\n"
                        + "gone.endpoint=http://127.0.0.1:1/producer/markup\n");
        servletContext = new MockServletContext("file:" + webapp.getAbsolutePath(), new FileSystemResourceLoader());
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    static String render(String producerHandle, String portletHandle, MockHttpSession session, String... params) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest(servletContext, "GET", "/sample.portal");
        request.setSession(session);
        for (int i = 0; i < params.length; i += 2) {
            request.addParameter(params[i], params[i + 1]);
        }
        MockHttpServletResponse response = new MockHttpServletResponse();
        response.setCharacterEncoding("UTF-8");
        ProxyPortlet portlet = new ProxyPortlet();
        portlet.setInstanceLabel("w1");
        portlet.setProducerHandle(producerHandle);
        portlet.setPortletHandle(portletHandle);
        StringWriter out = new StringWriter();
        portlet.render(request, response, servletContext, out);
        return out.toString();
    }

    private static String find(String regex, String markup) {
        Matcher m = Pattern.compile(regex).matcher(markup);
        assertTrue(markup, m.find());
        return m.group(1);
    }

    @Test
    public void rendersRemoteMarkupWithItsUrlsRewritten() throws Exception {
        String markup = render("standin", "hello", new MockHttpSession(), "_windowLabel", "w1",
                "wsrp-navigationalState", "page4", "wsrp-mode", "wsrp:edit");
        assertTrue(markup, markup.contains("mode: wsrp:edit") && markup.contains("navigational state: page4")
                && markup.contains("namespace: w1") && markup.contains("id=\"w1portlet\""));
        assertTrue(markup, markup.contains("href=\"http://localhost:8080/sample.portal?wsrp-urlType=render"
                + "&amp;wsrp-navigationalState=page5&amp;_windowLabel=w1\""));
        assertTrue(markup, markup.contains(" method=\"get\" action=\"http://localhost:8080/sample.portal\">"
                + "<input type='hidden' name='wsrp-urlType' value='render'/>"));
        assertFalse(markup, markup.contains("wsrp_rewrite"));
        String bin = render("standin", "bin", new MockHttpSession());
        assertTrue(bin, bin.contains("<h3>Bin\u00e4r</h3>"));
        String latin = render("standin", "latin", new MockHttpSession());
        assertTrue(latin, latin.contains("<h3>\u00e9t\u00e9</h3>"));
    }

    @Test
    public void keepsTheProducerSessionAndRecoversFromInvalidSessionAndCookie() throws Exception {
        MockHttpSession session = new MockHttpSession();
        String first = render("standin", "hello", session);
        String id = find("session: (\\w+) \\(call 1\\)", first);
        String cookie = find("cookie: (\\w+)", first);
        String second = render("standin", "hello", session);
        assertTrue(second, second.contains("session: " + id + " (call 2)") && second.contains("cookie: " + cookie));

        producer.sessions.clear();
        String third = render("standin", "hello", session);
        assertNotEquals(id, find("session: (\\w+) \\(call 1\\)", third));

        producer.cookies.clear();
        String fourth = render("standin", "hello", session);
        assertNotEquals(cookie, find("cookie: (\\w+)", fourth));
        assertTrue(fourth, fourth.contains("(call 1)"));
    }

    @Test
    public void showsAnErrorInTheWindowForAFaultOrAnUnreachableProducer() throws Exception {
        assertEquals("<div class=\"wsrp-error\">Portlet w1 is not available: portlet broken fails as configured</div>",
                render("standin", "broken", new MockHttpSession()));
        assertTrue(render("gone", "hello", new MockHttpSession()).startsWith("<div class=\"wsrp-error\">Portlet w1 is not available: "));
    }
}
