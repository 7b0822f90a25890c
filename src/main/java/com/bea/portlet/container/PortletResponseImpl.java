/*
 * Adapts the container's internal servlet response to the portlet API for each lifecycle phase.
 * The base class holds the window, the servlet request, the matching portlet request and the
 * internal response, and passes properties, cookies and URL encoding to that internal response.
 * StateAwareResponseImpl collects what an action or event handler sets: render parameters, mode,
 * state, events, public parameters to remove and a redirect. These reach the window's session-held
 * state only when commit() runs after the portlet returns, as PortletWindow.processAction and
 * processEvent do. MimeResponseImpl passes output calls to the internal response and makes portlet
 * URLs that carry its cacheability.
 */
package com.bea.portlet.container;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.portlet.ActionResponse;
import javax.portlet.CacheControl;
import javax.portlet.Event;
import javax.portlet.EventRequest;
import javax.portlet.EventResponse;
import javax.portlet.PortletMode;
import javax.portlet.PortletModeException;
import javax.portlet.PortletURL;
import javax.portlet.RenderResponse;
import javax.portlet.ResourceResponse;
import javax.portlet.ResourceURL;
import javax.portlet.WindowState;
import javax.portlet.WindowStateException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

/**
 * The portlet response of one lifecycle phase, over the container's internal servlet response.
 */
public abstract class PortletResponseImpl implements javax.portlet.PortletResponse
{
    /** The container-runtime-option that lists a portlet's compatibility modes (such as owc168). */
    public static final String COMPATIBILITY_MODE_OPTION = "com.bea.portlet.compatibilityMode";

    /**
     * Source of the window id, portlet info and config, and owner of the session-held navigational
     * state that commit() changes.
     */
    protected final PortletWindow window;
    protected final HttpServletRequest request;
    /**
     * Consulted for the modes and states allowed and for the current mode and state until this
     * response sets its own.
     */
    protected final PortletRequestImpl portletRequest;
    /**
     * Receives every header, cookie and output call; exposed through getInternalResponse so
     * PortletWindow.serveResource can flush it once the portlet returns.
     */
    private final HttpServletResponseImpl internal;

    protected PortletResponseImpl(PortletWindow window, HttpServletRequest request, HttpServletResponseImpl internal,
                                  PortletRequestImpl portletRequest)
    {
        this.window = window;
        this.request = request;
        this.internal = internal;
        this.portletRequest = portletRequest;
    }

    public HttpServletResponseImpl getInternalResponse() { return internal; }
    public PortletWindow getWindow() { return window; }

    public boolean hasCompatibilityMode(String mode)
    {
        // The option holds a String array; a portlet whose options omit it gets null here, and the
        // method answers false instead of failing.
        String[] modes = window.getInfo().getContainerRuntimeOptions().get(COMPATIBILITY_MODE_OPTION);
        return modes != null && java.util.Arrays.asList(modes).contains(mode);
    }

    public void addProperty(String key, String value) { internal.addHeader(key, value); }
    public void setProperty(String key, String value) { internal.setHeader(key, value); }
    public void addProperty(Cookie cookie) { internal.addCookie(cookie); }
    /**
     * Only the element's text content becomes the header value; its tag name, attributes and child
     * structure are dropped.
     */
    public void addProperty(String key, Element element) { internal.addHeader(key, element.getTextContent()); }
    public String encodeURL(String path) { return internal.encodeURL(path); }

    /** A prefix unique to the window, usable in JavaScript names. */
    public String getNamespace() { return "P_" + window.getId().replaceAll("\\W", "_") + "_"; }

    public Element createElement(String tagName)
    {
        try
        {
            // Each call builds a new empty DOM document to own the element, and the element is
            // returned without being attached to any node.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement(tagName);
        }
        catch (ParserConfigurationException e)
        {
            // The configuration failure is wrapped unchecked because this method declares no
            // checked exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The response of the action and event phases: new render parameters, mode, window state,
     * events and (for actions) a redirect, applied to the window by commit().
     */
    public static class StateAwareResponseImpl extends PortletResponseImpl implements ActionResponse, EventResponse
    {
        /**
         * Starts as the map the caller passes (empty for an action, a copy of the window's current
         * private parameters for an event) and is swapped out whole by either setRenderParameters
         * overload.
         */
        private Map<String, String[]> renderParams;
        /**
         * Queued by setEvent in call order and read back by the caller through getEvents; nothing
         * in this class delivers them.
         */
        private final List<Event> events = new ArrayList<Event>();
        /**
         * QNames of public render parameters to clear on commit, filled only through
         * removePublicRenderParameter.
         */
        private final List<QName> removedPublic = new ArrayList<QName>();
        /**
         * Mode and state stay null until the handler sets them, and null means commit() leaves the
         * window's value unchanged.
         */
        private String mode;
        private String state;
        private String redirect;
        /**
         * Null until commit() runs, so getPublicParameterChanges returns null if read before then.
         */
        private Map<QName, String[]> publicChanges;

        public StateAwareResponseImpl(PortletWindow window, HttpServletRequest request, HttpServletResponse response,
                                      PortletRequestImpl portletRequest, Map<String, String[]> renderParams)
        {
            super(window, request, new HttpServletResponseImpl(response, true), portletRequest);
            this.renderParams = renderParams;
        }

        /** Applies the new state to the window. */
        void commit()
        {
            // Public entries go to the page's shared values; replace=true makes the private
            // entries the window's whole private set. For example, a window holding a=1 whose
            // handler sets only b=2 holds just b=2 after commit.
            publicChanges = window.setRenderParameters(request, renderParams, true);
            // Removals run after the sets, so a public parameter both set and removed in one
            // handler ends up removed.
            for (QName name : removedPublic)
                PortletWindow.setPublicParameter(request, name, null);
            // Mode and state were checked against the request when set, so they are written as
            // plain strings here.
            if (mode != null)
                window.setPortletMode(request, mode);
            if (state != null)
                window.setWindowState(request, state);
        }

        public List<Event> getEvents() { return events; }
        public String getRedirect() { return redirect; }

        /** The public render parameters set, by name (after commit). */
        public Map<QName, String[]> getPublicParameterChanges() { return publicChanges; }

        public void setWindowState(WindowState windowState) throws WindowStateException
        {
            // The portlet request decides what is allowed; a refused state leaves any earlier
            // accepted state in place.
            if (!portletRequest.isWindowStateAllowed(windowState))
                throw new WindowStateException("Window state not allowed", windowState);
            state = windowState.toString();
        }

        public void setPortletMode(PortletMode portletMode) throws PortletModeException
        {
            if (!portletRequest.isPortletModeAllowed(portletMode))
                throw new PortletModeException("Portlet mode not allowed", portletMode);
            mode = portletMode.toString();
        }

        public void setRenderParameters(Map<String, String[]> parameters)
        {
            // Copied into a new LinkedHashMap so later puts or removes on the caller's map do not
            // reach this response, and the caller's iteration order is kept.
            renderParams = new LinkedHashMap<String, String[]>(parameters);
        }

        public void setRenderParameter(String key, String value)
        {
            setRenderParameter(key, new String[] { value });
        }

        public void setRenderParameter(String key, String[] values)
        {
            // The check runs before the put, so a null name or array never enters the map that
            // commit() walks.
            if (key == null || values == null)
                throw new IllegalArgumentException("null render parameter name or value");
            renderParams.put(key, values);
        }

        public void setEvent(QName name, Serializable value)
        {
            events.add(new EventImpl(name, value));
        }

        public void setEvent(String name, Serializable value)
        {
            // A plain name is placed in the portlet's configured default namespace before it is
            // queued.
            setEvent(new QName(window.getConfig().getDefaultNamespace(), name), value);
        }

        public Map<String, String[]> getRenderParameterMap() { return renderParams; }
        /**
         * Falls back to the request's mode until one is set, so a handler reads back what it set
         * earlier in the same call.
         */
        public PortletMode getPortletMode() { return mode == null ? portletRequest.getPortletMode() : new PortletMode(mode); }
        public WindowState getWindowState() { return state == null ? portletRequest.getWindowState() : new WindowState(state); }

        public void removePublicRenderParameter(String name)
        {
            // An identifier the portlet does not list as supported, or one without a descriptor,
            // maps to null and is ignored without error.
            QName qname = window.publicName(name);
            if (qname != null)
                removedPublic.add(qname);
        }

        /**
         * Only stored; the caller reads it through getRedirect after the phase ends.
         */
        public void sendRedirect(String location) { redirect = location; }

        public void sendRedirect(String location, String renderUrlParamName)
        {
            redirect = location;
        }

        public void setRenderParameters(EventRequest request)
        {
            // Takes only the event request's private parameters; public values live in the page's
            // shared map and are not copied here.
            renderParams = new LinkedHashMap<String, String[]>(request.getPrivateParameterMap());
        }
    }

    /**
     * The response of the render and resource phases: markup written to the internal response,
     * and the portlet URLs. In a resource of full cacheability no action or render URL may be
     * made.
     */
    public static class MimeResponseImpl extends PortletResponseImpl implements RenderResponse, ResourceResponse
    {
        /**
         * Null for render responses (PortletWindow.render passes null) and the resource's level
         * for serveResource.
         */
        private final String cacheability;
        /**
         * One per response; its values are only stored and read back through getCacheControl.
         */
        private final CacheControlImpl cacheControl = new CacheControlImpl();
        private String title;

        public MimeResponseImpl(PortletWindow window, HttpServletRequest request, HttpServletResponseImpl internal,
                                PortletRequestImpl portletRequest, String cacheability)
        {
            super(window, request, internal, portletRequest);
            this.cacheability = cacheability;
        }

        /** The title the portlet set, else its title from portlet.xml. */
        public String getTitle() { return title == null ? window.getInfo().getTitle() : title; }
        /**
         * Lets the caller read the markup buffered in the internal response after render returns.
         */
        public String getContent() { return getInternalResponse().getContent(); }

        public String getContentType() { return getInternalResponse().getContentType(); }
        public void setContentType(String type) { getInternalResponse().setContentType(type); }
        public String getCharacterEncoding() { return getInternalResponse().getCharacterEncoding(); }
        public PrintWriter getWriter() throws IOException { return getInternalResponse().getWriter(); }
        public Locale getLocale() { return getInternalResponse().getLocale(); }
        public void setBufferSize(int size) { getInternalResponse().setBufferSize(size); }
        public int getBufferSize() { return getInternalResponse().getBufferSize(); }
        public void flushBuffer() throws IOException { getInternalResponse().flushBuffer(); }
        public void resetBuffer() { getInternalResponse().resetBuffer(); }
        public boolean isCommitted() { return getInternalResponse().isCommitted(); }
        public void reset() { getInternalResponse().reset(); }
        public OutputStream getPortletOutputStream() throws IOException { return getInternalResponse().getOutputStream(); }
        public CacheControl getCacheControl() { return cacheControl; }
        public void setTitle(String title) { this.title = title; }
        public void setNextPossiblePortletModes(Collection<PortletMode> portletModes) { }
        public void setLocale(Locale locale) { getInternalResponse().setLocale(locale); }
        public void setCharacterEncoding(String charset) { getInternalResponse().setCharacterEncoding(charset); }
        public void setContentLength(int len) { getInternalResponse().setContentLength(len); }

        public PortletURL createRenderURL() { return createPortletURL(PortletRequestImpl.RENDER_PHASE); }
        public PortletURL createActionURL() { return createPortletURL(PortletRequestImpl.ACTION_PHASE); }

        public ResourceURL createResourceURL()
        {
            // A resource URL starts at this response's cacheability, or PAGE in a render response
            // where it is null, and PortletURLImpl then refuses any weaker level.
            return new PortletURLImpl(window, request, PortletRequestImpl.RESOURCE_PHASE,
                cacheability == null ? ResourceURL.PAGE : cacheability);
        }

        private PortletURL createPortletURL(String phase)
        {
            // FULL throws; PAGE, PORTLET and null (render) pass. For example, a resource served
            // for a URL carrying _cache=full throws here on createActionURL.
            if (ResourceURL.FULL.equals(cacheability))
                throw new IllegalStateException("A resource of full cacheability cannot make " + phase + " URLs");
            // No parent level is passed, so action and render URLs accept any cacheability set on
            // them.
            return new PortletURLImpl(window, request, phase, null);
        }
    }

    /**
     * Plain holder whose defaults are zero expiration, private scope, no ETag and no use of cached
     * content.
     */
    private static class CacheControlImpl implements CacheControl
    {
        private int expirationTime;
        private boolean publicScope;
        private String etag;
        private boolean useCachedContent;

        public int getExpirationTime() { return expirationTime; }
        public void setExpirationTime(int time) { expirationTime = time; }
        public boolean isPublicScope() { return publicScope; }
        public void setPublicScope(boolean publicScope) { this.publicScope = publicScope; }
        public String getETag() { return etag; }
        public void setETag(String token) { etag = token; }
        public boolean useCachedContent() { return useCachedContent; }
        public void setUseCachedContent(boolean useCachedContent) { this.useCachedContent = useCachedContent; }
    }
}
