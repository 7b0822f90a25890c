/*
 * Holds the state that interceptors and the resource proxy share for a request: the servlet
 * request and response, the forward path or the target URL with its connection, the bytes read as
 * input, and the names of parameters to skip.
 */
package com.bea.wsrp.consumer.resource;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * One request to the resource proxy: either a target URL to fetch, or a path to forward to.
 */
public interface IResourceServletRequestContext
{
  String getForwardPath();
  void setForwardPath(String path);
  /**
   * This flag tells which of the forward path and the target URL applies.
   */
  boolean isForwardRequest();
  void setForwardRequest(boolean forward);

  HttpServletRequest getHttpServletRequest();
  void setHttpServletRequest(HttpServletRequest request);
  HttpServletResponse getHttpServletResponse();
  void setHttpServletResponse(HttpServletResponse response);

  byte[] getReadInput();
  void setReadInput(byte[] in);

  ServletConfig getServletConfig();
  ServletContext getServletContext();

  URL getTargetURL();
  void setTargetURL(URL target);
  HttpURLConnection getURLConnection() throws IOException;
  void setURLConnection(HttpURLConnection connection);

  boolean skipParameter(String parameter);
  Set<String> getSkipParameterNames();
}
