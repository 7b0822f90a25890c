/*
 * Provides the PortletRequest for one lifecycle phase, answering most questions from the portal's
 * HttpServletRequest and the PortletWindow. Four nested subclasses fix the phase and where the
 * private parameters come from. The action request takes a given map, render and event take the
 * window's render parameters, and resource merges the URL's parameters with those. getParameterMap
 * merges the private and public parameters on every call. Preferences are created once per request
 * object, while each session lookup builds a new wrapper.
 */
package com.bea.portlet.container;

import com.bea.netuix.util.PortletParameters;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.Principal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.portlet.ActionRequest;
import javax.portlet.Event;
import javax.portlet.EventRequest;
import javax.portlet.PortalContext;
import javax.portlet.PortletMode;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;
import javax.portlet.ResourceRequest;
import javax.portlet.WindowState;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The portlet request of one lifecycle phase, over the portal's servlet request. Its
 * parameters are the phase's private parameters followed by the public render parameters.
 */
public abstract class PortletRequestImpl implements PortletRequest
{
    /**
     * Modes and states are checked by their string names against these fixed lists.
     */
    private static final List<String> MODES = Arrays.asList("view", "edit", "help");
    private static final List<String> STATES = Arrays.asList("normal", "minimized", "maximized");
    /**
     * One stateless portal context is shared by every request. It has no properties, three modes
     * and three window states.
     */
    private static final PortalContext PORTAL_CONTEXT = new PortalContext()
    {
        public String getProperty(String name) { return null; }
        public Enumeration<String> getPropertyNames() { return Collections.emptyEnumeration(); }
        public Enumeration<PortletMode> getSupportedPortletModes()
        {
            return Collections.enumeration(Arrays.asList(PortletMode.VIEW, PortletMode.EDIT, PortletMode.HELP));
        }
        public Enumeration<WindowState> getSupportedWindowStates()
        {
            return Collections.enumeration(Arrays.asList(WindowState.NORMAL, WindowState.MINIMIZED, WindowState.MAXIMIZED));
        }
        public String getPortalInfo() { return "portal/2.0"; }
    };

    protected final PortletWindow window;
    protected final HttpServletRequest request;
    private final String phase;
    private final Map<String, String[]> privateParams;
    private PortletPreferencesImpl preferences;

    protected PortletRequestImpl(PortletWindow window, HttpServletRequest request, String phase,
                                 Map<String, String[]> privateParams)
    {
        this.window = window;
        this.request = request;
        this.phase = phase;
        this.privateParams = privateParams;
    }

    public HttpServletRequest getHttpServletRequest() { return request; }
    public PortletWindow getWindow() { return window; }
    public String getLifecyclePhase() { return phase; }

    /**
     * Window states are checked only against the fixed list, with no check against the portlet.
     */
    public boolean isWindowStateAllowed(WindowState state) { return STATES.contains(state.toString()); }
    public boolean isPortletModeAllowed(PortletMode mode)
    {
        // A mode must be in the fixed list and also supported by the portlet's info, so a portlet
        // without edit support gets false for edit.
        return MODES.contains(mode.toString()) && window.getInfo().supportsPortletMode(mode.toString());
    }
    /**
     * Each call builds a new PortletMode from the name the window holds for this servlet request.
     */
    public PortletMode getPortletMode() { return new PortletMode(window.getPortletMode(request)); }
    public WindowState getWindowState() { return new WindowState(window.getWindowState(request)); }

    public PortletPreferences getPreferences()
    {
        // Created on first use and then kept, so edits made through it are seen by later
        // getPreferences calls on the same request object.
        if (preferences == null)
            preferences = new PortletPreferencesImpl(window, phase);
        return preferences;
    }

    public PortletSession getPortletSession() { return getPortletSession(true); }
    public PortletSession getPortletSession(boolean create)
    {
        // With create false and no existing session, null is returned. Otherwise each call builds
        // a new wrapper around the same HTTP session for this window.
        HttpSession session = request.getSession(create);
        return session == null ? null : new PortletSessionImpl(session, window);
    }

    public String getProperty(String name) { return request.getHeader(name); }
    public Enumeration<String> getProperties(String name) { return request.getHeaders(name); }
    public Enumeration<String> getPropertyNames() { return request.getHeaderNames(); }
    public PortalContext getPortalContext() { return PORTAL_CONTEXT; }
    public String getAuthType() { return request.getAuthType(); }
    public String getContextPath() { return request.getContextPath(); }
    public String getRemoteUser() { return request.getRemoteUser(); }
    public Principal getUserPrincipal() { return request.getUserPrincipal(); }
    public boolean isUserInRole(String role) { return request.isUserInRole(role); }

    public Object getAttribute(String name)
    {
        // The phase attribute always comes from the field, so a value set for that name on the
        // servlet request is never returned here.
        return LIFECYCLE_PHASE.equals(name) ? phase : request.getAttribute(name);
    }
    public Enumeration<String> getAttributeNames() { return request.getAttributeNames(); }
    public void setAttribute(String name, Object value) { request.setAttribute(name, value); }
    public void removeAttribute(String name) { request.removeAttribute(name); }

    public String getParameter(String name)
    {
        String[] values = getParameterValues(name);
        // Gives the first value, or null when the name is missing or has an empty array.
        return values == null || values.length == 0 ? null : values[0];
    }
    public Enumeration<String> getParameterNames() { return Collections.enumeration(getParameterMap().keySet()); }
    public String[] getParameterValues(String name) { return getParameterMap().get(name); }

    public Map<String, String[]> getParameterMap()
    {
        // The merge is redone on every call. For example, private names {a, c} and public names
        // {b, a} give the order a, c, b, with a's two arrays joined by appendArrays.
        return Collections.unmodifiableMap(merge(getPrivateParameterMap(), getPublicParameterMap()));
    }

    /** The first map's values, then the second's appended under the same names. */
    protected static Map<String, String[]> merge(Map<String, String[]> first, Map<String, String[]> then)
    {
        // Copying leaves first untouched. A put on an existing key keeps its place in the
        // LinkedHashMap, so names from first stay ahead of new names from then.
        Map<String, String[]> all = new LinkedHashMap<String, String[]>(first);
        for (Map.Entry<String, String[]> e : then.entrySet())
            all.put(e.getKey(), all.containsKey(e.getKey())
                ? PortletParameters.appendArrays(all.get(e.getKey()), e.getValue()) : e.getValue());
        return all;
    }
    public Map<String, String[]> getPrivateParameterMap() { return Collections.unmodifiableMap(privateParams); }
    public Map<String, String[]> getPublicParameterMap() { return Collections.unmodifiableMap(window.getPublicParameters(request)); }

    public boolean isSecure() { return request.isSecure(); }
    public String getRequestedSessionId() { return request.getRequestedSessionId(); }
    public boolean isRequestedSessionIdValid() { return request.isRequestedSessionIdValid(); }
    /**
     * Only text/html is offered as the response content type, whatever the client accepts.
     */
    public String getResponseContentType() { return "text/html"; }
    public Enumeration<String> getResponseContentTypes() { return Collections.enumeration(Arrays.asList("text/html")); }
    public Locale getLocale() { return request.getLocale(); }
    public Enumeration<Locale> getLocales() { return request.getLocales(); }
    public String getScheme() { return request.getScheme(); }
    public String getServerName() { return request.getServerName(); }
    public int getServerPort() { return request.getServerPort(); }
    public String getWindowID() { return window.getId(); }
    public Cookie[] getCookies() { return request.getCookies(); }

    // the client data of action and resource requests
    public InputStream getPortletInputStream() throws IOException { return request.getInputStream(); }
    public void setCharacterEncoding(String enc) throws UnsupportedEncodingException { request.setCharacterEncoding(enc); }
    public BufferedReader getReader() throws IOException { return request.getReader(); }
    public String getCharacterEncoding() { return request.getCharacterEncoding(); }
    public String getContentType() { return request.getContentType(); }
    public int getContentLength() { return request.getContentLength(); }
    public String getMethod() { return request.getMethod(); }

    public static class ActionRequestImpl extends PortletRequestImpl implements ActionRequest
    {
        public ActionRequestImpl(PortletWindow window, HttpServletRequest request, Map<String, String[]> params)
        {
            super(window, request, ACTION_PHASE, params);
        }
    }

    public static class RenderRequestImpl extends PortletRequestImpl implements RenderRequest
    {
        public RenderRequestImpl(PortletWindow window, HttpServletRequest request)
        {
            // Render requests take the window's render parameters as their private parameters,
            // read once when the object is built.
            super(window, request, RENDER_PHASE, window.getRenderParameters(request));
        }
        /**
         * No ETag is ever supplied.
         */
        public String getETag() { return null; }
    }

    public static class EventRequestImpl extends PortletRequestImpl implements EventRequest
    {
        private final Event event;

        public EventRequestImpl(PortletWindow window, HttpServletRequest request, Event event)
        {
            // Event requests take the same private parameters as render requests. The event is
            // kept as given.
            super(window, request, EVENT_PHASE, window.getRenderParameters(request));
            this.event = event;
        }
        public Event getEvent() { return event; }
    }

    /**
     * The resource URL's parameters come first, then the window's render parameters of the same
     * name.
     */
    public static class ResourceRequestImpl extends PortletRequestImpl implements ResourceRequest
    {
        private final String resourceId;
        private final String cacheability;

        public ResourceRequestImpl(PortletWindow window, HttpServletRequest request, Map<String, String[]> params,
                                   String resourceId, String cacheability)
        {
            // The merged private map is fixed at construction. getParameterMap later merges it
            // again with the public parameters.
            super(window, request, RESOURCE_PHASE, merge(params, window.getRenderParameters(request)));
            this.resourceId = resourceId;
            this.cacheability = cacheability;
        }
        public String getETag() { return null; }
        public String getResourceID() { return resourceId; }
        public Map<String, String[]> getPrivateRenderParameterMap()
        {
            // Unlike the private parameter map, which mixes in the resource URL's parameters, this
            // returns only the window's render parameters, read again at each call.
            return Collections.unmodifiableMap(window.getRenderParameters(request));
        }
        /**
         * Returns the cacheability exactly as given to the constructor, with no default applied.
         */
        public String getCacheability() { return cacheability; }
    }
}
