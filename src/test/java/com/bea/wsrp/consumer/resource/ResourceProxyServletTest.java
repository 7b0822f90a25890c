/*
 * Runs the resource proxy servlet in an embedded Jetty on a free loopback port, beside a fake
 * producer servlet, and checks over real HTTP what the proxy passes each way. The server, its base
 * URL and the test image are static: start builds them once and stop shuts the server down. The
 * proxy gets two interceptors through its init parameter. The second, AmpersandMarker, puts
 * "&amp;:" before any body the proxy flags, so that prefix in an expected body records the flag.
 * Each request goes out through get, which adds a consumer session cookie so the tests can see
 * whether it reaches the producer.
 */
package com.bea.wsrp.consumer.resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ResourceProxyServletTest {
  /**
   * start fills this with 0 to 255, so every byte value occurs once. Any text decoding,
   * re-encoding or truncation by the proxy then fails the byte-for-byte compare.
   */
  static final byte[] IMAGE = new byte[256];
  static Server server;
  static String base;

  /** The producer: /res/* answers with the image, or the path and cookie header it got; *.portal names the resource ID. */
  public static class Producer extends HttpServlet {
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
      // Sent on every answer, so a test can check that the proxy keeps producer cookies away from
      // the client.
      resp.addHeader("Set-Cookie", "P=1");
      if (req.getServletPath().endsWith(".portal")) {
        resp.getWriter().print("portal " + req.getAttribute(WsrpResourceServletInterceptor.RESOURCE_ID_ATTRIBUTE));
      } else if (req.getPathInfo().endsWith(".png")) {
        resp.setContentType("image/png");
        resp.getOutputStream().write(IMAGE);
      } else if (req.getPathInfo().endsWith("rw.css")) {
        resp.setContentType("text/css");
        // A wsrp_rewrite token around an encoded resource URL, followed by a bare "a&&b". The
        // tests use it to check that the token is rewritten only when asked and that plain
        // ampersands are left alone.
        resp.getWriter().print("url(wsrp_rewrite?wsrp-urlType=resource&amp;wsrp-url=http%3A%2F%2Fp%2Fa.png/wsrp_rewrite) a&&b");
      } else {
        resp.setContentType("text/css");
        // Echoes path info, query and Cookie header. For example, "/a.css?x=1&y=2 cookie=null"
        // shows that the proxy kept the query but forwarded no consumer cookie.
        resp.getWriter().print(req.getPathInfo() + "?" + req.getQueryString() + " cookie=" + req.getHeader("Cookie"));
      }
    }
  }

  /** Marks the resources whose type is on the proxy's force-ampersand list. */
  public static class AmpersandMarker implements IResourceServletInterceptor {
    public boolean preInvoke(IResourceServletRequestContext request, IResourceServletResponseContext response) {
      return true;
    }

    /**
     * Prefixes only when the flag is set. The SequenceInputStream reads the marker first and then
     * the original stream, without buffering the body.
     */
    public void postInvoke(IResourceServletRequestContext request, IResourceServletResponseContext response, boolean forceAmpersand) {
      if (forceAmpersand)
        response.setInputStream(new java.io.SequenceInputStream(new java.io.ByteArrayInputStream("&amp;:".getBytes()), response.getInputStream()));
    }
  }

  @BeforeClass
  public static void start() throws Exception {
    for (int i = 0; i < IMAGE.length; i++) IMAGE[i] = (byte)i;
    server = new Server();
    // No port is set, so Jetty binds a free one; start reads the real port back from the connector
    // once server.start has run.
    org.eclipse.jetty.server.ServerConnector connector = new org.eclipse.jetty.server.ServerConnector(server);
    connector.setHost("127.0.0.1");
    server.addConnector(connector);
    ServletContextHandler context = new ServletContextHandler();
    // The init parameter lists the interceptor classes by fully qualified name, joined with a
    // comma.
    context.addServlet(ResourceProxyServlet.class, "/resourceproxy/*").setInitParameter("resource-servlet-interceptors",
        WsrpResourceServletInterceptor.class.getName() + "," + AmpersandMarker.class.getName());
    context.addServlet(Producer.class, "/res/*");
    // The same servlet class is mapped a second time, so forwards to a .portal path land in it
    // too.
    context.addServlet(Producer.class, "*.portal");
    server.setHandler(context);
    server.start();
    base = "http://127.0.0.1:" + connector.getLocalPort();
  }

  @AfterClass
  public static void stop() throws Exception {
    server.stop();
  }

  static HttpURLConnection get(String path) throws IOException {
    // openConnection does not connect yet. The request goes out only when a test reads the body or
    // response code, so the cookie set below is still sent.
    HttpURLConnection c = (HttpURLConnection)new URL(base + path).openConnection();
    c.setRequestProperty("Cookie", "JSESSIONID=consumer");
    return c;
  }

  static String enc(String s) throws IOException {
    return URLEncoder.encode(s, "UTF-8");
  }

  static String body(HttpURLConnection c) throws IOException {
    try (InputStream in = c.getInputStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  @Test
  public void proxiesTheResourceByteForByteWithFilteredHeaders() throws Exception {
    // The whole producer URL is URL-encoded as the wsrp-url value, so the ? and & of a producer
    // URL with its own query stay inside that one parameter.
    HttpURLConnection c = get("/resourceproxy/?wsrp-url=" + enc(base + "/res/logo.png"));
    try (InputStream in = c.getInputStream()) {
      assertArrayEquals(IMAGE, in.readAllBytes());
    }
    assertEquals("image/png", c.getContentType());
    // Asserts that the producer's Set-Cookie is dropped on the way back.
    assertNull(c.getHeaderField("Set-Cookie"));
    c = get("/resourceproxy/?wsrp-url=" + enc(base + "/res/a.css?x=1&y=2"));
    // The marker shows the CSS was flagged, while the PNG above, compared byte for byte, was not.
    // cookie=null shows the consumer's JSESSIONID was not forwarded.
    assertEquals("&amp;:/a.css?x=1&y=2 cookie=null", body(c));
    String css = enc(base + "/res/rw.css");
    assertEquals("&amp;:url(wsrp_rewrite?wsrp-urlType=resource&amp;wsrp-url=http%3A%2F%2Fp%2Fa.png/wsrp_rewrite) a&&b",
        body(get("/resourceproxy/?wsrp-url=" + css)));
    // Without wsrp-requiresRewrite the rw.css body arrives unchanged. With it, the expected body
    // has the token replaced by a URL back into /resourceproxy/ on any host, keeps the &amp;
    // between its parameters, and leaves "a&&b" untouched.
    assertTrue(body(get("/resourceproxy/?wsrp-requiresRewrite=true&wsrp-url=" + css))
        .matches("&amp;:url\\(http://[^/]+/resourceproxy/\\?wsrp-urlType=resource&amp;wsrp-url=http%3A%2F%2Fp%2Fa.png\\) a&&b"));
  }

  @Test
  public void pathEncodedUrlJoinsItsFixedAndMutableParts() throws Exception {
    // Path form: iu_ plus the encoded fixed part, then the *wsrp*separator marker, then the
    // mutable path. Joined, base + /res + /css/a.css?v=2 reaches the producer, whose path info
    // after its /res servlet path is /css/a.css.
    HttpURLConnection c = get("/resourceproxy/iu_" + enc(base + "/res") + "/*wsrp*separator/css/a.css?v=2");
    assertEquals("&amp;:/css/a.css?v=2 cookie=null", body(c));
  }

  @Test
  public void blackListRefusesPortalUrlsAndWhiteListGuardsForwards() throws Exception {
    // URLs naming a .portal page, with or without _nfpb=true, and /appmanager/ paths are refused
    // with 403 as wsrp-url targets.
    assertEquals(403, get("/resourceproxy/?wsrp-url=" + enc(base + "/x.portal")).getResponseCode());
    assertEquals(403, get("/resourceproxy/?wsrp-url=" + enc(base + "/x.portal?_nfpb=true")).getResponseCode());
    assertEquals(403, get("/resourceproxy/?wsrp-url=" + enc(base + "/appmanager/a/b")).getResponseCode());
    // wsrp-portalUrl asks for a forward inside this web application. A path that is not a .portal
    // page is refused, while /p.portal is served and receives the resource ID r1 as a request
    // attribute.
    assertEquals(403, get("/resourceproxy/?wsrp-portalUrl=/res/a.css&wsrp-resourceID=r1").getResponseCode());
    assertEquals("portal r1", body(get("/resourceproxy/?wsrp-portalUrl=/p.portal&wsrp-resourceID=r1")));
  }
}
