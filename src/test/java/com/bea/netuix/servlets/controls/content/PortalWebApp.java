/*
 * Runs the web application in src/main/webapp inside an embedded Jetty server on the loopback
 * address, and acts as a single browser against it. The constructor starts the server and fixes
 * the base URL from the port the connector actually bound. Both request and redirect go through
 * open, which sends the stored cookies and the optional Authorization header, posts the form when
 * one is given, and stores the response's cookies back into the one CookieManager. newSession
 * clears those cookies, and stop shuts the server down.
 */
package com.bea.netuix.servlets.controls.content;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.MetaInfConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;

/** The web application of src/main/webapp on 127.0.0.1, at /portal, with one browser session. */
public class PortalWebApp {
    private final Server server = new Server();
    /**
     * The session's cookie store: open fills it from every response and sends it with every later
     * request.
     */
    private final CookieManager cookies = new CookieManager();
    private final String base;
    /** The Authorization header of the requests, if any. */
    public String authorization;

    public PortalWebApp() throws Exception {
        // No port is set on the connector, so the real port is read with getLocalPort only after
        // start.
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        server.addConnector(connector);
        WebAppContext webapp = new WebAppContext("src/main/webapp", "/portal");
        // Loads classes from the test classpath first, so the webapp and the tests share the same
        // classes.
        webapp.setParentLoaderPriority(true);
        webapp.setConfigurations(new Configuration[] {new WebInfConfiguration(), new WebXmlConfiguration(),
            new MetaInfConfiguration(), new AnnotationConfiguration()});
        // Only container jars named struts-taglib, apache-jsp or myfaces-impl are scanned for
        // META-INF resources such as tag library descriptors.
        webapp.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/(struts-taglib|apache-jsp|myfaces-impl)-[^/]*\\.jar$");
        // Adds a login service for the realm named portal, with its users read from
        // src/main/jetty/realm.properties.
        server.addBean(new HashLoginService("portal", "src/main/jetty/realm.properties"));
        server.setHandler(webapp);
        server.start();
        // Must come after start, since getLocalPort is only meaningful once the connector is
        // bound.
        base = "http://127.0.0.1:" + connector.getLocalPort();
    }

    /** Starts a new browser session. */
    void newSession() {
        // With every cookie gone, the next request carries no session cookie, so the server starts
        // a new session.
        cookies.getCookieStore().removeAll();
    }

    public void stop() throws Exception {
        server.stop();
    }

    /** GETs, or POSTs a form body, and gives the page. */
    public String request(String path, String form) throws Exception {
        // read returns the body even for error statuses, so tests can check error pages.
        return read(open(path, form));
    }

    /** POSTs a form body and gives the redirect's location. */
    String redirect(String path, String form) throws Exception {
        // open does not follow redirects, so this is the Location header of the 3xx response
        // itself; the body is never read.
        return open(path, form).getHeaderField("Location");
    }

    private HttpURLConnection open(String path, String form) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(base + path).openConnection();
        // Redirects are left unfollowed so that redirect can read Location, and request gets the
        // body of the 3xx response itself.
        con.setInstanceFollowRedirects(false);
        if (authorization != null) {
            con.setRequestProperty("Authorization", authorization);
        }
        for (HttpCookie cookie : cookies.getCookieStore().getCookies()) {
            // Each stored cookie is sent as its own Cookie header line.
            con.addRequestProperty("Cookie", cookie.toString());
        }
        if (form != null) {
            // Turning on output makes HttpURLConnection send a POST instead of a GET.
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = con.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getHeaderFields sends the request and waits for the response headers; their Set-Cookie
        // values are stored under the base URI, even when the response is a redirect.
        cookies.put(URI.create(base), con.getHeaderFields());
        return con;
    }

    private static String read(HttpURLConnection con) throws Exception {
        // getInputStream throws for statuses of 400 and above, so the error stream is read
        // instead.
        try (InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
