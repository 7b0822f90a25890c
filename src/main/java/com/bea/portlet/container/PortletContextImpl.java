/*
 * Implements the portlet context mostly by delegating to the wrapped ServletContext: resources,
 * attributes, init parameters, MIME types, real paths and logging. Dispatchers for a path or a
 * servlet name are built from the servlet context's dispatchers and wrapped in
 * PortletRequestDispatcherImpl. For a path, the query string is split off and handed to that
 * wrapper separately. The server info, the version 2.0 and the runtime options are fixed values.
 */
package com.bea.portlet.container;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Map;
import java.util.Set;

import javax.portlet.PortletContext;
import javax.portlet.PortletRequestDispatcher;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;

/**
 * The portlet application's context, over the web application's servlet context.
 */
public class PortletContextImpl implements PortletContext
{
    private final ServletContext servletContext;
    public PortletContextImpl(ServletContext servletContext)
    {
        this.servletContext = servletContext;
    }

    public ServletContext getServletContext() { return servletContext; }

    public PortletRequestDispatcher getRequestDispatcher(String path)
    {
        // Only the first '?' splits the path. For example, "/a.jsp?x=1&y=2" dispatches to "/a.jsp"
        // with query string "x=1&y=2", and a path without '?' passes a null query string.
        int q = path.indexOf('?');
        RequestDispatcher rd = servletContext.getRequestDispatcher(q < 0 ? path : path.substring(0, q));
        // Returns null when the servlet context has no dispatcher for the path, instead of a
        // wrapper around null.
        return rd == null ? null : new PortletRequestDispatcherImpl(rd, q < 0 ? null : path.substring(q + 1), false);
    }

    public PortletRequestDispatcher getNamedDispatcher(String name)
    {
        RequestDispatcher rd = servletContext.getNamedDispatcher(name);
        // Named dispatches carry no query string and are flagged as named, so the request wrapper
        // ignores query parameters for them.
        return rd == null ? null : new PortletRequestDispatcherImpl(rd, null, true);
    }

    public String getServerInfo() { return "portal/2.0"; }
    public InputStream getResourceAsStream(String path) { return servletContext.getResourceAsStream(path); }
    public int getMajorVersion() { return 2; }
    public int getMinorVersion() { return 0; }
    public String getMimeType(String file) { return servletContext.getMimeType(file); }
    public String getRealPath(String path) { return servletContext.getRealPath(path); }
    public Set<String> getResourcePaths(String path) { return servletContext.getResourcePaths(path); }
    public URL getResource(String path) throws MalformedURLException { return servletContext.getResource(path); }
    public Object getAttribute(String name) { return servletContext.getAttribute(name); }
    public Enumeration<String> getAttributeNames() { return servletContext.getAttributeNames(); }
    public String getInitParameter(String name) { return servletContext.getInitParameter(name); }
    public Enumeration<String> getInitParameterNames() { return servletContext.getInitParameterNames(); }
    public void log(String msg) { servletContext.log(msg); }
    public void log(String msg, Throwable t) { servletContext.log(msg, t); }
    public void removeAttribute(String name) { servletContext.removeAttribute(name); }
    public void setAttribute(String name, Object value) { servletContext.setAttribute(name, value); }
    /**
     * The name is the servlet context's name, so the portlet application shares the web
     * application's name.
     */
    public String getPortletContextName() { return servletContext.getServletContextName(); }
    /**
     * The only runtime option reported is javax.portlet.escapeXml.
     */
    public Enumeration<String> getContainerRuntimeOptions() { return java.util.Collections.enumeration(java.util.Arrays.asList("javax.portlet.escapeXml")); }
}
