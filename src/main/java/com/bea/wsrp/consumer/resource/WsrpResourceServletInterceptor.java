package com.bea.wsrp.consumer.resource;

import com.bea.netuix.util.PortletParameters;
import com.bea.wsrp.consumer.markup.RewritingReaderFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Reads a WSRP resource URL, as request parameters or in the path-encoded form. A URL to
 * fetch becomes the target URL; the getResource operation is asked for by forwarding to the
 * portal URL, whose proxy portlet calls the producer with the resource ID. A fetched resource
 * the URL marks with wsrp-requiresRewrite=true has its wsrp_rewrite URLs rewritten, into the
 * &amp;amp; form where the proxy forces it.
 */
public class WsrpResourceServletInterceptor
  implements IResourceServletInterceptor
{
  public static final String PORTAL_URL = "wsrp-portalUrl";
  public static final String REQUIRES_REWRITE = "wsrp-requiresRewrite";
  public static final String RESOURCE_ID_ATTRIBUTE = "com.bea.wsrp.consumer.resource.resourceID";

  @Override
  public boolean preInvoke(IResourceServletRequestContext request, IResourceServletResponseContext response)
    throws IOException
  {
    HttpServletRequest req = request.getHttpServletRequest();
    PortletParameters pathParams = ResourceURLUtils.parseRequestPathParameters(req, request.getServletContext());
    String portalUrl = ResourceURLUtils.getParam(pathParams, "pu", req, PORTAL_URL);
    ResourceURLUtils.ResourceRequestInfo info = ResourceURLUtils.getRequestInfo(req, request.getServletConfig(),
      pathParams, ResourceURLUtils.getClientRewriteString(pathParams), !ResourceURLUtils.isEmpty(portalUrl));

    if (info.isOperation()) {
      req.setAttribute(RESOURCE_ID_ATTRIBUTE, info.getURI());
      request.setForwardPath(portalUrl);
      request.setForwardRequest(true);
      return true;
    }
    if (ResourceURLUtils.isEmpty(info.getURI())) {
      request.getHttpServletResponse().sendError(HttpServletResponse.SC_BAD_REQUEST);
      return false;
    }
    try {
      request.setTargetURL(new URL(info.getURI()));
    } catch (MalformedURLException e) {
      request.getHttpServletResponse().sendError(HttpServletResponse.SC_BAD_REQUEST);
      return false;
    }
    return true;
  }

  @Override
  public void postInvoke(IResourceServletRequestContext request, IResourceServletResponseContext response, boolean forceAmpersand)
    throws IOException
  {
    HttpServletRequest req = request.getHttpServletRequest();
    if (!Boolean.parseBoolean(req.getParameter(REQUIRES_REWRITE)) || response.getContentType() == null || response.getInputStream() == null)
      return;
    String charset = response.getContentType().getParameter("charset") == null ? "UTF-8" : response.getContentType().getParameter("charset");
    String text = RewritingReaderFactory.getWsrpRewriter(response.getInputStream(), charset, request.getServletContext(), req,
      request.getHttpServletResponse(), null, forceAmpersand ? Boolean.TRUE : null, null, false).getAsString();
    response.setInputStream(new ByteArrayInputStream(text.getBytes(charset)));
  }
}
