/*
 * Starts embedded Jetty on the loopback address at a port chosen when the server starts. It serves
 * src/main/webapp together with a temporary folder that adds test.portal and err.jsp. Jasper
 * compiles the JSPs, and PortalServlet handles *.portal. The request and body helpers make plain
 * HTTP calls that never follow redirects. A test that needs a session copies the first Set-Cookie
 * value into its later requests. The tests cover localized rendering, a backing file's postback
 * and redirect, a content switch kept in the session, errors inside a single window, and a proxy
 * portlet's page.
 */
package com.bea.netuix.servlets.controls.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bea.netuix.servlets.manager.PortalServlet;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.tomcat.util.scan.StandardJarScanner;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.jsp.JettyJspServlet;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.component.AbstractLifeCycle;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** JSP portlets of src/main/webapp's sample.portal and of a test page, over HTTP with real JSPs. */
public class JspContentTest {
    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();
    private static Server server;
    private static String base;

    @BeforeClass
    public static void start() throws Exception {
        // err.jsp uses an EL expression, so EL needs an expression factory implementation.
        System.setProperty("javax.el.ExpressionFactory", "org.apache.el.ExpressionFactoryImpl");
        File root = dir.getRoot();
        // Window gone points to a JSP that does not exist and has no error page. Window err names
        // err.jsp as its error page. The trailing pageFlowContent renders hello.jsp outside any
        // window.
        Files.write(new File(root, "test.portal").toPath(), ("<portal><html><portlet label='gone' title='Gone'>"
                + "<jspContent contentUri='/portlets/missing.jsp'/></portlet><portlet label='err' title='Err'>"
                + "<jspContent contentUri='/missing.jsp' errorUri='/err.jsp'/></portlet>"
                + "<pageFlowContent contentUri='/portlets/hello.jsp'/></html></portal>").getBytes());
        // The error page prints the failed content URI that the portlet stores in the request.
        Files.write(new File(root, "err.jsp").toPath(), "[error page: ${requestScope['portlet.error.source.uri']}]".getBytes());
        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        server.addConnector(connector);
        final ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        // The two folders together form the context root, so the test's files sit beside the
        // sample webapp.
        context.setBaseResource(new ResourceCollection(new String[] {new File("src/main/webapp").getAbsolutePath(), root.getPath()}));
        // Jasper needs a scratch directory to write the compiled JSPs into.
        context.setAttribute("javax.servlet.context.tempdir", dir.newFolder("jsp"));
        context.setAttribute("org.apache.tomcat.JarScanner", new StandardJarScanner());
        // A separate loader, parented to the test's, becomes the context's class loader for JSP
        // compilation and loading.
        context.setClassLoader(new URLClassLoader(new URL[0], JspContentTest.class.getClassLoader()));
        // A bean that starts with the context runs Jasper's initializer before any request reaches
        // the JSP servlet.
        context.addBean(new AbstractLifeCycle() {
            protected void doStart() throws Exception {
                new JettyJasperInitializer().onStartup(null, context.getServletContext());
            }
        });
        context.addServlet(new ServletHolder("jsp", JettyJspServlet.class), "*.jsp");
        context.addServlet(PortalServlet.class, "*.portal");
        server.setHandler(context);
        server.start();
        // The port is known only after start, so base is built here.
        base = "http://127.0.0.1:" + connector.getLocalPort();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    static HttpURLConnection request(String path, String cookie, String language, String post) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        // Redirects are not followed, so tests can read the 302 status, its Location and its
        // cookie.
        c.setInstanceFollowRedirects(false);
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        if (language != null) c.setRequestProperty("Accept-Language", language);
        if (post != null) {
            c.setDoOutput(true);
            // Writing a body makes HttpURLConnection send a POST.
            c.getOutputStream().write(post.getBytes(StandardCharsets.UTF_8));
        }
        return c;
    }

    static String body(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream()) {
            // getInputStream throws for an error status, so a failing page fails the test.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void jspPortletsRenderInPlaceInTheirWindowsForTheRequestsLocale() throws Exception {
        String page = body(request("/sample.portal", null, null, null));
        assertTrue(page, page.contains("<div class=\"window\" id=\"hello\"><h3>Hello</h3><p>Hello from a JSP portlet."));
        assertTrue(page, page.contains("</div><div class=\"window\" id=\"greeting\"><h3>Greeting</h3>\n<p>Greeting: nobody yet</p>"));
        assertTrue(page.contains("</form>\n</div><div class=\"window\" id=\"sender\">"));
        page = body(request("/sample.portal", null, "fr-CA,en", null));
        // The Accept-Language list starts with fr-CA, so the hello portlet's text comes out in
        // French.
        assertTrue(page, page.contains("<h3>Hello</h3><p>Bonjour depuis une portlet JSP."));
    }

    @Test
    public void theBackingFileHandlesItsPostbackWithARedirect() throws Exception {
        // The posted name holds markup, encoded in the body. The backing stores it, echoes it in a
        // header and answers with a redirect.
        HttpURLConnection post = request("/sample.portal", null, null, "_windowLabel=greeting&name=Ann+%3Cb%3E");
        assertEquals(302, post.getResponseCode());
        assertEquals("Ann <b>", post.getHeaderField("X-Greeting"));
        assertTrue(post.getHeaderField("Location").endsWith("/sample.portal"));
        String cookie = post.getHeaderField("Set-Cookie").split(";")[0];
        // On the next GET in the same session the stored name appears HTML-escaped.
        assertTrue(body(request("/sample.portal", cookie, null, null)).contains("<p>Greeting: Ann &lt;b&gt;</p>"));
        HttpURLConnection other = request("/sample.portal", cookie, null, "_windowLabel=hello&name=Bob");
        // A postback aimed at window hello is not the greeting backing's, so there is no redirect
        // and the stored name stays the same.
        assertEquals(200, other.getResponseCode());
        assertTrue(body(other).contains("<p>Greeting: Ann &lt;b&gt;</p>"));
        // the window's label with another control's id is not the backing's postback
        other = request("/sample.portal", cookie, null, "_windowLabel=greeting&_cuid=n&name=Bob");
        assertEquals(200, other.getResponseCode());
        assertTrue(body(other).contains("<p>Greeting: Ann &lt;b&gt;</p>"));
    }

    @Test
    public void aContentSwitchStaysAcrossRequests() throws Exception {
        // _jspcc switches window hello to another JSP under /portlets, and the switch is kept in
        // the new session.
        HttpURLConnection get = request("/sample.portal?_nfpb=true&_windowLabel=hello&_jspcc=/portlets/goodbye.jsp", null, null, null);
        assertTrue(body(get).contains("<h3>Hello</h3><p>Switched content."));
        String cookie = get.getHeaderField("Set-Cookie").split(";")[0];
        assertTrue(body(request("/sample.portal", cookie, null, null)).contains("<h3>Hello</h3><p>Switched content."));
        // A request with no cookie starts a fresh session, so it shows the original content.
        assertTrue(body(request("/sample.portal", null, null, null)).contains("<h3>Hello</h3><p>Hello from"));
        // a page outside the content's folder is not switched to
        get = request("/sample.portal?_nfpb=true&_windowLabel=hello&_jspcc=/compressedUrlError.jsp", null, null, null);
        // The target is outside the content's folder, so the window keeps its original JSP.
        assertTrue(body(get).contains("<h3>Hello</h3><p>Hello from"));
    }

    @Test
    public void aMissingJspShowsAnErrorInItsWindowAndTheRestRenders() throws Exception {
        String page = body(request("/test.portal", null, null, null));
        // (?s) lets .* cross line breaks. Window gone shows an error block with a message naming
        // missing.jsp and a pre block. Window err shows err.jsp with the failed URI. The rest of
        // the page still renders.
        assertTrue(page, page.matches("(?s)<html ><div class=\"window\" id=\"gone\"><h3>Gone</h3><div class=\"error\"><p>.*missing.jsp.*</p><pre>.*</pre></div></div>"
                + "<div class=\"window\" id=\"err\"><h3>Err</h3>\\[error page: /missing.jsp\\]</div>"
                + "<p>Hello from a JSP portlet.*</html>"));
    }

    @Test
    public void aProxyPortletsSkeletonJspShowsItsPresentationContext() throws Exception {
        String page = body(request("/sample.portal?_pageLabel=remotePortlets", null, null, null));
        // The proxy portlet's page shows its portlet, its producer, its state-change mode and two
        // timeouts in milliseconds.
        assertTrue(page, page.contains("<div class=\"window\" id=\"remote\"><h3>Remote portlet</h3><p class=\"wsrp-portlet\">"
                + "Portlet hello of producer standin,\nstate change cloneBeforeWrite, timeouts 3000/10000 ms</p>"));
    }
}
