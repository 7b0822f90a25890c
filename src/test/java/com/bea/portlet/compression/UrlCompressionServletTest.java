/*
 * Starts an embedded Jetty server with two UrlCompressionServlet mappings and a Page servlet for
 * .html and .portal paths, then fetches URLs over HTTP. Page prints the path and query it was
 * forwarded with and any compression error, so each body shows where the compression servlet sent
 * the request. The gotoPage mapping keeps default settings plus a default page; failPage uses
 * FailingCompression, the parameter u and an error page.
 */
package com.bea.portlet.compression;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class UrlCompressionServletTest {
  static Server server;
  static String base;

  /** Every page: its path and query, and the compression error if there is one. */
  public static class Page extends HttpServlet {
    protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
      Object error = req.getAttribute(UrlCompressionServlet.URL_COMPRESSION_ERROR);
      // Prints path?query, then a space and the error's simple class name if one was stored; a
      // missing query prints as null.
      resp.getWriter().print(req.getServletPath() + "?" + req.getQueryString() + (error == null ? "" : " " + error.getClass().getSimpleName()));
    }
  }

  public static class FailingCompression extends NoopUrlCompression {
    public String getExpandedUrlFor(ServletContext context, HttpServletRequest request, String compressedUrl) {
      // Every expansion fails, with the compressed value as message, so the servlet takes its
      // error-page path.
      throw new IllegalStateException(compressedUrl);
    }
  }

  @BeforeClass
  public static void start() throws Exception {
    server = new Server();
    // No port is set, so the system picks a free one, which can only be read after start.
    ServerConnector connector = new ServerConnector(server);
    connector.setHost("127.0.0.1");
    server.addConnector(connector);
    ServletContextHandler context = new ServletContextHandler();
    ServletHolder deflate = context.addServlet(UrlCompressionServlet.class, "/gotoPage");
    deflate.setInitParameter("defaultPage", "/default.html");
    ServletHolder failing = context.addServlet(UrlCompressionServlet.class, "/failPage");
    failing.setInitParameter("implementation", FailingCompression.class.getName());
    failing.setInitParameter("param", "u");
    failing.setInitParameter("errorPage", "/error.html");
    // Positive init orders load both servlets at server start, gotoPage first.
    deflate.setInitOrder(1);
    failing.setInitOrder(2);
    context.addServlet(Page.class, "*.html");
    context.addServlet(Page.class, "*.portal");
    server.setHandler(context);
    server.start();
    base = "http://127.0.0.1:" + connector.getLocalPort();
  }

  @AfterClass
  public static void stop() throws Exception {
    server.stop();
  }

  static String get(String path) throws IOException {
    try (InputStream in = new URL(base + path).openStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  @Test
  public void compressedUrlForwardsToItsPage() throws Exception {
    IUrlCompression compression = new DeflateUrlCompression();
    compression.setUrlPattern("gotoPage");
    compression.setUrlCompressionRequestParameter("_cu");
    // The pattern and parameter name match the gotoPage mapping, which sets neither itself.
    String compressed = compression.getCompressedUrlFor(null, null, "/book/home.portal?_pageLabel=home");
    // For a compressed URL like /gotoPage?_cu=X the expected body is the original URL plus &_cu=X,
    // since the forward merges the request's own query.
    assertEquals("/book/home.portal?_pageLabel=home&" + compressed.substring(compressed.indexOf('?') + 1), get(compressed));
  }

  @Test
  public void unknownGoesToTheDefaultPageAndFailingToTheErrorPage() throws Exception {
    // An unknown value forwards to defaultPage with the query kept and no error attribute.
    assertEquals("/default.html?_cu=nosuchpage", get("/gotoPage?_cu=nosuchpage"));
    // A failing expansion forwards to errorPage with the exception stored in the request
    // attribute.
    assertEquals("/error.html?u=x IllegalStateException", get("/failPage?u=x"));
  }
}
