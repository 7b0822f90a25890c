package com.bea.wsrp.consumer.resource;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Chooses the headers of the client's request that are sent on to the resource at url.
 */
public interface ResourceHeaderFilter
{
  ResourceHeaders getPassThroughHeaders(HttpServletRequest request, ServletContext context, String url);
}
