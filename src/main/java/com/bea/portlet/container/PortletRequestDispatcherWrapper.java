/*
 * Presents the portal's servlet request with its own parameter map and a layer of attributes on
 * top. When include is set, the four javax.portlet attributes sit in a local map that shadows the
 * underlying request. Setting or removing one of those names drops the local entry and acts on the
 * underlying request. Parameters are the decoded query-string pairs, skipped for named dispatches,
 * followed by the portlet request's parameters under the same or new names.
 */
package com.bea.portlet.container;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.portlet.PortletConfig;
import javax.portlet.PortletRequest;
import javax.portlet.PortletResponse;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * The servlet request behind a portlet request, as a servlet or JSP the portlet dispatches to
 * (or a bridge) sees it: the portlet's parameters after those of the query string (none for a
 * named dispatch), and, for the container's own includes, the javax.portlet.* attributes.
 */
public class PortletRequestDispatcherWrapper extends HttpServletRequestWrapper
{
    private final Map<String, Object> attributes = new HashMap<String, Object>();
    private final Map<String, String[]> params = new LinkedHashMap<String, String[]>();

    public PortletRequestDispatcherWrapper(PortletRequest request, PortletResponse response, PortletConfig config,
                                           String queryString, boolean include, boolean named)
    {
        // The servlet request is taken from the innermost portlet request, so any portlet request
        // wrappers affect only what is passed in explicitly.
        super(WrapperUtil.getBasePortletRequest(request).getHttpServletRequest());
        if (include)
        {
            attributes.put("javax.portlet.request", request);
            attributes.put("javax.portlet.response", response);
            attributes.put("javax.portlet.config", config);
            // The phase is read through the portlet request, not from the servlet request.
            attributes.put(PortletRequest.LIFECYCLE_PHASE, request.getAttribute(PortletRequest.LIFECYCLE_PHASE));
        }
        if (queryString != null && !named)
        {
            // Pairs are split on '&'. A pair without '=' becomes a name with an empty value, and a
            // repeated name gathers its values through appendArrays. For example, "x=%20y&z" gives
            // x=[" y"] and z=[""].
            for (String pair : queryString.split("&"))
            {
                int eq = pair.indexOf('=');
                String name = decode(eq < 0 ? pair : pair.substring(0, eq));
                String[] old = params.get(name);
                String[] value = { eq < 0 ? "" : decode(pair.substring(eq + 1)) };
                params.put(name, old == null ? value : com.bea.netuix.util.PortletParameters.appendArrays(old, value));
            }
        }
        // merge starts from a copy of the query parameters, so a query value stays ahead of the
        // portlet's values under the same name, and the new names follow in order.
        params.putAll(PortletRequestImpl.merge(params, request.getParameterMap()));
    }

    private static String decode(String s)
    {
        try
        {
            return java.net.URLDecoder.decode(s, "UTF-8");
        }
        catch (java.io.UnsupportedEncodingException e)
        {
            // The JVM must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    public Object getAttribute(String name)
    {
        // containsKey lets a local entry with a null value, such as an absent phase, still shadow
        // the underlying request.
        return attributes.containsKey(name) ? attributes.get(name) : super.getAttribute(name);
    }

    public void setAttribute(String name, Object value)
    {
        // Dropping the local entry first makes the newly set value visible through getAttribute.
        attributes.remove(name);
        super.setAttribute(name, value);
    }

    public void removeAttribute(String name)
    {
        attributes.remove(name);
        super.removeAttribute(name);
    }

    public String getParameter(String name)
    {
        String[] values = params.get(name);
        return values == null || values.length == 0 ? null : values[0];
    }

    public String[] getParameterValues(String name) { return params.get(name); }
    public Map<String, String[]> getParameterMap() { return Collections.unmodifiableMap(params); }
    public Enumeration<String> getParameterNames() { return Collections.enumeration(params.keySet()); }
}
