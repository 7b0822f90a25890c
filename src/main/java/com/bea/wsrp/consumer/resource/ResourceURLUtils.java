/*
 * Works out what a resource proxy request asks for. The path after the context and servlet paths
 * is split into name_value segments, while any text after the "*wsrp*separator" marker is kept
 * whole. getClientRewriteString joins the "iu" value with that tail. getRequestInfo then chooses
 * between a resource operation by ID and a direct URL fetch, reading each setting from the path
 * first and the request parameters second through getParam.
 */
package com.bea.wsrp.consumer.resource;

import com.bea.netuix.util.PortletParameters;
import com.bea.netuix.util.URLEncoder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

public class ResourceURLUtils
{
  public static final String WSRP_URL = "wsrp-url";
  public static final String TARGET_URL = "targetUrl";

  public static PortletParameters parseRequestPathParameters(HttpServletRequest request, ServletContext servletContext)
  {
    String requestURI = request.getRequestURI();
    String servletPath = request.getServletPath();
    String contextPath = servletContext.getContextPath();

    // Assumes the request URI starts with the context and servlet paths: for context "/ctx",
    // servlet "/res" and URI "/ctx/res/id_a", the path info is "/id_a". A URI no longer than both
    // yields empty parameters.
    int contextServletLen = contextPath.length() + servletPath.length();

    if (requestURI.length() > contextServletLen) {
      String pathInfo = requestURI.substring(contextServletLen);
      return parseRequestPathParameters(pathInfo);
    }

    return new PortletParameters();
  }

  public static PortletParameters parseRequestPathParameters(String pathInfo)
  {
    PortletParameters pathParams = new PortletParameters();

    int wsrpRewriteLoc = pathInfo.indexOf("*wsrp*separator");

    // The tail after the marker is stored raw, neither decoded nor split, and the marker is cut
    // off: "/iu_abc*wsrp*separator/x/y" stores "/x/y" and goes on parsing "/iu_abc".
    if (wsrpRewriteLoc != -1) {
      pathParams.put("*wsrp*separator", pathInfo.substring(wsrpRewriteLoc + "*wsrp*separator".length()));

      pathInfo = pathInfo.substring(0, wsrpRewriteLoc);
    }

    // StringTokenizer skips empty segments, so "//" and a trailing "/" add nothing.
    StringTokenizer toker = new StringTokenizer(pathInfo, "/");

    while (toker.hasMoreTokens()) {
      String part = toker.nextToken();

      String name = null;
      String value = null;

      // Each path segment has the form name_urlEncodedValue
      int under = part.indexOf('_');
      // A segment split at its first underscore gives "id_a_b" name "id" with value from "a_b".
      // "name_" gives "", and a segment without an underscore gives a null value. If decoding
      // throws, the still-encoded value is kept.
      if (under == -1) {
        name = part;
        value = null;
      } else {
        name = part.substring(0, under);
        if (part.length() > under + 1) {
          value = part.substring(under + 1);
          try {
            value = URLEncoder.decode(value, "UTF-8");
          } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
          }
        } else {
          value = "";
        }
      }

      pathParams.appendValue(name, value);
    }

    return pathParams;
  }

  public static String getClientRewriteString(PortletParameters pathParams)
  {
    String immutableURI = pathParams.getFirstValue("iu");
    String mutableURI = pathParams.getFirstValue("*wsrp*separator");

    String clientRewriteString = null;

    // Returns null only when both parts are null or empty. "iu" "abc" with tail "/x" gives
    // "abc/x", and a missing "iu" with tail "/x" gives "/x".
    if ((!isEmpty(immutableURI)) || (!isEmpty(mutableURI))) {
      clientRewriteString = (immutableURI == null ? "" : immutableURI) + (mutableURI == null ? "" : mutableURI);
    }
    return clientRewriteString;
  }

  public static boolean isEmpty(String value)
  {
    return (value == null) || (value.isEmpty());
  }

  public static boolean isUseOperation(HttpServletRequest request, boolean havePortalUrl, String wsrpUrl, PortletParameters pathParams) {
    // An operation needs a portal URL, plus either no target URL or a "po" value that
    // Boolean.parseBoolean reads as true (any case of "true"); null or any other text counts as
    // false.
    return (havePortalUrl) && ((isEmpty(wsrpUrl)) || (Boolean.parseBoolean(getParam(pathParams, "po", request, "wsrp-preferOperation"))));
  }

  public static String getParam(PortletParameters pathParams, String pathName, HttpServletRequest request, String requestName)
  {
    // A non-empty path value wins, an empty or missing one falls back to the request parameter,
    // and null pathParams is allowed.
    String value = pathParams == null ? null : pathParams.getFirstValue(pathName);

    if (isEmpty(value)) {
      value = request.getParameter(requestName);
    }

    return value;
  }

  public static String getTargetUrl(HttpServletRequest request, ServletConfig servletConfig, PortletParameters pathParams) throws IOException
  {
    return getParam(pathParams, "u", request, getTargetUrlParam(servletConfig));
  }

  public static String getTargetUrlParam(ServletConfig config) {
    if (config == null) {
      return "wsrp-url";
    }
    // The "targetUrl" init parameter names the request parameter that carries the target,
    // defaulting to "wsrp-url"; a "u" path segment is still checked first.
    return config.getInitParameter("targetUrl") != null ? config.getInitParameter("targetUrl") : "wsrp-url";
  }

  public static ResourceRequestInfo getRequestInfo(HttpServletRequest request, ServletConfig servletConfig, PortletParameters pathParams, String clientRewriteString, boolean havePortalUrl) throws IOException
  {
    ResourceRequestInfo requestInfo;
    // With no rewrite string, the returned URI is the resource ID when an operation is chosen and
    // the target URL otherwise.
    if (isEmpty(clientRewriteString)) {
      String resourceID = getParam(pathParams, "id", request, "wsrp-resourceID");
      String urlStr = getTargetUrl(request, servletConfig, pathParams);
      boolean useOperation = isUseOperation(request, havePortalUrl, urlStr, pathParams);

      requestInfo = new ResourceRequestInfo(useOperation, useOperation ? resourceID : urlStr);
    } else {
      // Here "po" comes only from the path, never from request parameters, and pathParams must be
      // non-null because it is read without a check.
      boolean useOperation = havePortalUrl && Boolean.parseBoolean(pathParams.getFirstValue("po"));

      if (useOperation) {
        String resourceID = clientRewriteString;
        requestInfo = new ResourceRequestInfo(true, resourceID);
      } else {
        String queryString = request.getQueryString();
        String urlStr = clientRewriteString + (isEmpty(queryString) ? "" : '?' + queryString);
        requestInfo = new ResourceRequestInfo(false, urlStr);
      }
    }

    return requestInfo;
  }

  /**
   * An immutable pair telling the caller whether the URI is an operation resource ID or a URL to
   * fetch.
   */
  public static class ResourceRequestInfo {
    private final boolean isOperation;
    private final String uri;

    public ResourceRequestInfo(boolean isOperation, String uri) {
      this.isOperation = isOperation;
      this.uri = uri;
    }

    public boolean isOperation() {
      return this.isOperation;
    }

    public String getURI() {
      return this.uri;
    }
  }
}
