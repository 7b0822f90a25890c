/*
 * Each GET builds a request context and a response context and passes them to the interceptors in
 * configured order; a preInvoke that returns false ends the request there. A forward goes through
 * the request dispatcher. Otherwise the target connection receives the filtered request headers,
 * and its status, filtered headers, body stream and parsed content type are stored in the response
 * context. Each postInvoke may then change them before they are copied to the servlet response.
 * All lists and filters are filled once in init and only read afterwards.
 */
package com.bea.netuix.servlets.manager;

import com.bea.p13n.util.debug.Debug;
import com.bea.wsrp.consumer.resource.IResourceServletInterceptor;
import com.bea.wsrp.consumer.resource.IResourceServletRequestContext;
import com.bea.wsrp.consumer.resource.IResourceServletResponseContext;
import com.bea.wsrp.consumer.resource.ResourceConnectionFilter;
import com.bea.wsrp.consumer.resource.ResourceHeaderFilter;
import com.bea.wsrp.consumer.resource.ResourceServletRequestContextImpl;
import com.bea.wsrp.consumer.resource.ResourceServletResponseContextImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Proxies resources: its interceptors turn each request into a target URL, which is fetched and
 * streamed back, or into a path, which is forwarded to. Everything is read from
 * getServletConfig(): "resource-servlet-interceptors" (class names, comma separated),
 * "resourceHeaderFilter" and "resourceConnectionFilter" (class names), and the regular
 * expressions of the init-parameters named "url-black-list..." (target URLs that are refused)
 * and "forward-white-list..." (the only paths that may be forwarded to). The interceptors are
 * told whether the fetched type is one whose URLs are forced into the &amp;amp; form.
 */
public abstract class AbstractResourceProxyServlet extends HttpServlet implements Serializable
{
  private static final long serialVersionUID = 1L;
  private static final Debug DEBUG = Debug.getInstance(AbstractResourceProxyServlet.class);

  private final List<IResourceServletInterceptor> interceptors = new ArrayList<>();
  private final List<Pattern> urlBlackList = new ArrayList<>();
  private final List<Pattern> forwardWhiteList = new ArrayList<>();
  private ResourceHeaderFilter headerFilter;
  private ResourceConnectionFilter connectionFilter;

  @Override
  public void init() throws ServletException
  {
    ServletConfig config = getServletConfig();
    String names = config.getInitParameter("resource-servlet-interceptors");
    if (names != null) {
      for (String name : names.split(","))
        if (!name.trim().isEmpty())
          interceptors.add((IResourceServletInterceptor)newInstance(name.trim()));
    }
    // Both filters are required: a missing parameter passes null to newInstance, Class.forName
    // throws, and init fails with a ServletException.
    headerFilter = (ResourceHeaderFilter)newInstance(config.getInitParameter("resourceHeaderFilter"));
    connectionFilter = (ResourceConnectionFilter)newInstance(config.getInitParameter("resourceConnectionFilter"));
    // Every parameter whose name starts with one of the prefixes adds one pattern, so
    // url-black-list.1, url-black-list.2 and so on can be listed separately; a malformed
    // expression makes init throw.
    for (Enumeration<String> e = config.getInitParameterNames(); e.hasMoreElements();) {
      String name = e.nextElement();
      if (name.startsWith("url-black-list"))
        urlBlackList.add(Pattern.compile(config.getInitParameter(name)));
      else if (name.startsWith("forward-white-list"))
        forwardWhiteList.add(Pattern.compile(config.getInitParameter(name)));
    }
  }

  private static Object newInstance(String className) throws ServletException
  {
    try {
      // The class needs a no-argument constructor; any reflection failure, or a runtime exception
      // from the constructor, becomes a ServletException that names the class.
      return Class.forName(className).getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException | RuntimeException e) {
      throw new ServletException("Cannot create " + className, e);
    }
  }

  /** Whether URLs in a resource of this (lower-case) MIME type are written in the &amp;amp; form. */
  protected boolean isForceAmpersandMimeType(String mimeType)
  {
    return false;
  }

  private static boolean matchesAny(List<Pattern> patterns, String value)
  {
    // matches() requires the whole value to match, so a pattern such as .*\.js matches /x.js but
    // not /x.js?v=1.
    for (Pattern p : patterns)
      if (p.matcher(value).matches())
        return true;
    return false;
  }

  @Override
  protected void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException
  {
    IResourceServletRequestContext rq = new ResourceServletRequestContextImpl(request, response, getServletConfig());
    IResourceServletResponseContext rs = new ResourceServletResponseContextImpl();
    for (IResourceServletInterceptor interceptor : interceptors)
      if (!interceptor.preInvoke(rq, rs))
        return;

    if (rq.isForwardRequest()) {
      String path = rq.getForwardPath();
      // With no forward-white-list parameters the list is empty, and every forward is refused.
      if (!matchesAny(forwardWhiteList, path)) {
        response.sendError(HttpServletResponse.SC_FORBIDDEN, "Not on the forward white list");
        return;
      }
      getServletContext().getRequestDispatcher(path).forward(rq.getHttpServletRequest(), rq.getHttpServletResponse());
      return;
    }

    // A null target becomes the string "null" here, but the null check on the next line refuses it
    // before that string is used.
    String url = String.valueOf(rq.getTargetURL());
    if (rq.getTargetURL() == null || matchesAny(urlBlackList, url)) {
      response.sendError(HttpServletResponse.SC_FORBIDDEN, "Resource URL refused");
      return;
    }
    if (DEBUG.ON)
      DEBUG.out("fetching ", url);
    HttpURLConnection connection = rq.getURLConnection();
    // Request properties must be added before getResponseCode below opens the connection;
    // HttpURLConnection refuses them once it is connected.
    for (Map.Entry<String, List<String>> header : headerFilter.getPassThroughHeaders(request, getServletContext(), url).getHeaders().entrySet())
      for (String value : header.getValue())
        connection.addRequestProperty(header.getKey(), value);

    rs.setStatusCode(connection.getResponseCode());
    rs.setHeaders(connectionFilter.getPassBackHeaders(connection).getHeaders());
    // Statuses of 400 and up are read from the error stream, which HttpURLConnection returns as
    // null when there is no body; the copy at the end then writes nothing.
    rs.setInputStream(rs.getStatusCode() < HttpServletResponse.SC_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream());
    try {
      // An unparsable Content-Type is treated like a missing one, which turns forceAmpersand off.
      rs.setContentType(connection.getContentType() == null ? null : new ContentType(connection.getContentType()));
    } catch (ParseException e) {
      rs.setContentType(null);
    }
    // Example: "Text/HTML; charset=UTF-8" has the base type Text/HTML, which is lower-cased to
    // text/html before the subclass is asked.
    boolean forceAmpersand = rs.getContentType() != null && isForceAmpersandMimeType(rs.getContentType().getBaseType().toLowerCase());
    for (IResourceServletInterceptor interceptor : interceptors)
      interceptor.postInvoke(rq, rs, forceAmpersand);

    // Status and headers are set before the output stream is written, because writing can commit
    // the response; interceptors may have replaced them in postInvoke.
    response.setStatus(rs.getStatusCode());
    for (Map.Entry<String, List<String>> header : rs.getHeaders().entrySet())
      for (String value : header.getValue())
        response.addHeader(header.getKey(), value);
    // The try block closes the fetched stream, whether it is the body or the error stream, even if
    // the copy fails.
    try (InputStream in = rs.getInputStream()) {
      if (in != null) {
        OutputStream out = response.getOutputStream();
        in.transferTo(out);
      }
    }
  }
}
