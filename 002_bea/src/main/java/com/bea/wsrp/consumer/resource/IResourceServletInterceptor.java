package com.bea.wsrp.consumer.resource;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * Called by the resource proxy before it fetches or forwards, in the order its init-parameter
 * "resource-servlet-interceptors" names them.
 */
public interface IResourceServletInterceptor
{
  /**
   * Sets the target URL, or the forward path, of the request. Returns false when it has
   * answered the request itself.
   */
  boolean preInvoke(IResourceServletRequestContext request, IResourceServletResponseContext response)
    throws IOException, ServletException;
}
