package com.bea.wsrp.consumer.resource;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * Called by the resource proxy before it fetches or forwards, and after it has fetched, in the
 * order its init-parameter "resource-servlet-interceptors" names them.
 */
public interface IResourceServletInterceptor
{
  /**
   * Sets the target URL, or the forward path, of the request. Returns false when it has
   * answered the request itself.
   */
  boolean preInvoke(IResourceServletRequestContext request, IResourceServletResponseContext response)
    throws IOException, ServletException;

  /**
   * May replace the fetched resource's input stream, e.g. with its URLs rewritten; forceAmpersand
   * asks for URLs written in the &amp;amp; form, as the resource's type is on the proxy's
   * force-ampersand list.
   */
  default void postInvoke(IResourceServletRequestContext request, IResourceServletResponseContext response,
                          boolean forceAmpersand) throws IOException
  {
  }
}
