/*
 * Holds the mutable state of one proxied resource request as it passes between proxy stages. It
 * keeps the servlet request, response and config, a target URL or forward path with a flag for
 * which applies, the body bytes already read, and a set of parameter names to skip. The HTTP
 * connection is opened lazily from the target URL and dropped whenever the URL changes.
 */
package com.bea.wsrp.consumer.resource;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ResourceServletRequestContextImpl
  implements IResourceServletRequestContext
{
  private String forwardPath;
  private URL targetUrl;
  private boolean isForwardRequest;
  private byte[] input;
  private HttpURLConnection connection;
  private HttpServletRequest request;
  private HttpServletResponse response;
  private final ServletConfig config;
  /**
   * getSkipParameterNames hands this set out directly, so callers add names by changing it, and
   * skipParameter reads the same set with exact, case-sensitive matching.
   */
  private final Set<String> skipParams = new HashSet();

  public ResourceServletRequestContextImpl(HttpServletRequest request, HttpServletResponse response, ServletConfig config)
  {
    this.request = request;
    this.response = response;
    this.config = config;
  }

  @Override
  public String getForwardPath() {
    return this.forwardPath;
  }

  @Override
  public HttpServletRequest getHttpServletRequest() {
    return this.request;
  }

  @Override
  public HttpServletResponse getHttpServletResponse() {
    return this.response;
  }

  @Override
  public byte[] getReadInput() {
    return this.input;
  }

  @Override
  public ServletConfig getServletConfig()
  {
    return this.config;
  }

  @Override
  public ServletContext getServletContext()
  {
    // Needs a non-null config, since it is dereferenced without a check.
    return this.config.getServletContext();
  }

  @Override
  public URL getTargetURL() {
    return this.targetUrl;
  }

  @Override
  public HttpURLConnection getURLConnection() throws IOException
  {
    // Opens at most once per target URL and returns null while no target is set. openConnection
    // only creates the object, and redirects are turned off so a 3xx reply reaches the caller
    // instead of being followed.
    if ((this.connection == null) && (getTargetURL() != null)) {
      this.connection = ((HttpURLConnection)getTargetURL().openConnection());
      this.connection.setInstanceFollowRedirects(false);
    }
    return this.connection;
  }

  @Override
  public boolean isForwardRequest()
  {
    return this.isForwardRequest;
  }

  @Override
  public void setForwardPath(String path)
  {
    this.forwardPath = path;
  }

  @Override
  public void setForwardRequest(boolean forward)
  {
    this.isForwardRequest = forward;
  }

  @Override
  public void setReadInput(byte[] in)
  {
    this.input = in;
  }

  @Override
  public void setTargetURL(URL target)
  {
    // Clearing the cached connection makes the next getURLConnection open against the new URL. To
    // keep an injected connection, call setURLConnection after setTargetURL, not before.
    this.connection = null;
    this.targetUrl = target;
  }

  @Override
  public void setURLConnection(HttpURLConnection connection)
  {
    // An injected connection is returned as given, without the redirect setting applied in
    // getURLConnection.
    this.connection = connection;
  }

  @Override
  public void setHttpServletRequest(HttpServletRequest request) {
    this.request = request;
  }

  @Override
  public void setHttpServletResponse(HttpServletResponse response) {
    this.response = response;
  }

  @Override
  public boolean skipParameter(String parameter) {
    return this.skipParams.contains(parameter);
  }

  @Override
  public Set<String> getSkipParameterNames() {
    return this.skipParams;
  }
}
