package com.bea.portlet.container;

import com.bea.p13n.util.debug.Debug;
import com.bea.portlet.container.descriptor.PublicRenderParameterDescriptor;
import com.bea.portlet.context.PortletInfo;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.portlet.Event;
import javax.portlet.EventPortlet;
import javax.portlet.Portlet;
import javax.portlet.PortletException;
import javax.portlet.PortletRequest;
import javax.portlet.ResourceServingPortlet;
import javax.portlet.ResourceURL;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.namespace.QName;

/**
 * One portlet placed on a page under a window id. Runs the portlet's action, event, render and
 * resource phases and keeps the window's navigational state (render parameters, mode and window
 * state) and the page's public render parameters in the HTTP session.
 */
public class PortletWindow
{
    private static final Debug debug = Debug.getInstance(PortletWindow.class);
    /**
     * URL parameters of the container: target window, phase, mode, state, resource ID,
     * cacheability, public render parameters to remove, and the portal's postback flag (on action
     * and resource URLs, so that the page's controls handle them as postbacks).
     */
    public static final String TARGET = "_portlet", PHASE = "_phase", MODE = "_mode", STATE = "_state",
        RESOURCE_ID = "_rid", CACHEABILITY = "_cache", REMOVE_PUBLIC = "_rmprp", POSTBACK = "_nfpb";
    private static final List<String> CONTROL_PARAMS =
        Arrays.asList(TARGET, PHASE, MODE, STATE, RESOURCE_ID, CACHEABILITY, REMOVE_PUBLIC, POSTBACK);
    private static final String SESSION_KEY = PortletWindow.class.getName();

    private final AppContainer app;
    private final PortletInfo info;
    private final String id;
    private final PortletConfigImpl config;

    public PortletWindow(AppContainer app, String portletName, String id) throws PortletException
    {
        this.app = app;
        this.info = app.getPortletInfo(portletName);
        if (info == null)
            throw new PortletException("No portlet named " + portletName + " in /WEB-INF/portlet.xml");
        this.id = id;
        this.config = new PortletConfigImpl(info, app);
    }

    public String getId() { return id; }
    public PortletInfo getInfo() { return info; }
    public AppContainer getApp() { return app; }
    public PortletConfigImpl getConfig() { return config; }

    /** Whether the request's container parameters name this window and the given phase. */
    public boolean isTarget(HttpServletRequest request, String phase)
    {
        return id.equals(request.getParameter(TARGET)) && phase.equals(request.getParameter(PHASE));
    }

    /**
     * Runs processAction with the request's parameters; the response returned tells the events,
     * public render parameters and redirect the portlet set.
     */
    public PortletResponseImpl.StateAwareResponseImpl processAction(HttpServletRequest request, HttpServletResponse response)
        throws PortletException, IOException
    {
        applyModeAndState(request);
        PortletRequestImpl.ActionRequestImpl areq = new PortletRequestImpl.ActionRequestImpl(this, request, urlParameters(request));
        PortletResponseImpl.StateAwareResponseImpl aresp =
            new PortletResponseImpl.StateAwareResponseImpl(this, request, response, areq, new LinkedHashMap<String, String[]>());
        if (debug.ON) debug.out("processAction " + id);
        portlet().processAction(areq, aresp);
        aresp.commit();
        return aresp;
    }

    /** Delivers an event to processEvent; null when the portlet takes no events. */
    public PortletResponseImpl.StateAwareResponseImpl processEvent(Event event, HttpServletRequest request, HttpServletResponse response)
        throws PortletException, IOException
    {
        Portlet portlet = portlet();
        if (!(portlet instanceof EventPortlet))
            return null;
        PortletRequestImpl.EventRequestImpl ereq = new PortletRequestImpl.EventRequestImpl(this, request, event);
        PortletResponseImpl.StateAwareResponseImpl eresp = new PortletResponseImpl.StateAwareResponseImpl(
            this, request, response, ereq, new LinkedHashMap<String, String[]>(getRenderParameters(request)));
        if (debug.ON) debug.out("processEvent " + id + " " + event.getQName());
        ((EventPortlet) portlet).processEvent(ereq, eresp);
        eresp.commit();
        return eresp;
    }

    /**
     * Renders the portlet and returns its markup. A render URL aimed at this window first
     * replaces the window's render parameters with the URL's.
     */
    public PortletResponseImpl.MimeResponseImpl render(HttpServletRequest request, HttpServletResponse response)
        throws PortletException, IOException
    {
        if (isTarget(request, PortletRequest.RENDER_PHASE))
        {
            applyModeAndState(request);
            Map<String, String[]> params = urlParameters(request);
            setRenderParameters(request, params, true);
            String[] removed = request.getParameterValues(REMOVE_PUBLIC);
            for (int i = 0; removed != null && i < removed.length; i++)
                if (publicName(removed[i]) != null)
                    setPublicParameter(request, publicName(removed[i]), null);
        }
        PortletRequestImpl.RenderRequestImpl rreq = new PortletRequestImpl.RenderRequestImpl(this, request);
        PortletResponseImpl.MimeResponseImpl rresp = new PortletResponseImpl.MimeResponseImpl(this, request,
            new HttpServletResponseImpl(response, true), rreq, null);
        portlet().render(rreq, rresp);
        return rresp;
    }

    /** Runs serveResource, writing straight to the servlet response. */
    public void serveResource(HttpServletRequest request, HttpServletResponse response)
        throws PortletException, IOException
    {
        Portlet portlet = portlet();
        if (!(portlet instanceof ResourceServingPortlet))
            throw new PortletException(info.getName() + " does not serve resources");
        String cacheability = request.getParameter(CACHEABILITY);
        PortletRequestImpl.ResourceRequestImpl rreq = new PortletRequestImpl.ResourceRequestImpl(this, request,
            urlParameters(request), request.getParameter(RESOURCE_ID), cacheability == null ? ResourceURL.PAGE : cacheability);
        PortletResponseImpl.MimeResponseImpl rresp = new PortletResponseImpl.MimeResponseImpl(this, request,
            new HttpServletResponseImpl(response, false), rreq, rreq.getCacheability());
        ((ResourceServingPortlet) portlet).serveResource(rreq, rresp);
        rresp.getInternalResponse().flushBuffer();
    }

    public Portlet portlet() throws PortletException
    {
        return app.getPortlet(info.getName());
    }

    /** The request's parameters without the container's own. */
    static Map<String, String[]> urlParameters(HttpServletRequest request)
    {
        Map<String, String[]> params = new LinkedHashMap<String, String[]>(request.getParameterMap());
        params.keySet().removeAll(CONTROL_PARAMS);
        return params;
    }

    private void applyModeAndState(HttpServletRequest request)
    {
        NavState nav = nav(request);
        if (request.getParameter(MODE) != null && info.supportsPortletMode(request.getParameter(MODE)))
            nav.mode = request.getParameter(MODE);
        if (request.getParameter(STATE) != null)
            nav.state = request.getParameter(STATE);
    }

    /** The QName of a public render parameter this portlet supports, else null. */
    QName publicName(String identifier)
    {
        if (info.getSupportedPublicRenderParameters() == null || !info.getSupportedPublicRenderParameters().contains(identifier))
            return null;
        PublicRenderParameterDescriptor d = app.getPublicRenderParameterMapByIdentifier().get(identifier);
        return d == null ? null : d.getName();
    }

    /** The private render parameters of this window. */
    Map<String, String[]> getRenderParameters(HttpServletRequest request)
    {
        return nav(request).params;
    }

    /** The public render parameters this portlet supports, by identifier. */
    Map<String, String[]> getPublicParameters(HttpServletRequest request)
    {
        Map<String, String[]> result = new LinkedHashMap<String, String[]>();
        if (info.getSupportedPublicRenderParameters() != null)
        {
            Map<QName, String[]> shared = page(request).shared;
            for (String identifier : info.getSupportedPublicRenderParameters())
            {
                QName name = publicName(identifier);
                if (name != null && shared.get(name) != null)
                    result.put(identifier, shared.get(name));
            }
        }
        return result;
    }

    /**
     * Sets the window's render parameters. Public ones go to the page's shared values; with
     * replace, the private ones replace the old. Returns the public ones set.
     */
    Map<QName, String[]> setRenderParameters(HttpServletRequest request, Map<String, String[]> params, boolean replace)
    {
        Map<QName, String[]> changed = new LinkedHashMap<QName, String[]>();
        Map<String, String[]> priv = new LinkedHashMap<String, String[]>();
        for (Map.Entry<String, String[]> e : params.entrySet())
        {
            QName name = publicName(e.getKey());
            if (name != null)
                setPublicParameter(request, name, e.getValue());
            if (name != null)
                changed.put(name, e.getValue());
            else
                priv.put(e.getKey(), e.getValue());
        }
        if (replace)
            nav(request).params = priv;
        return changed;
    }

    /** Sets (or with null, removes) a public render parameter for every portlet on the page. */
    public static void setPublicParameter(HttpServletRequest request, QName name, String[] values)
    {
        if (values == null)
            page(request).shared.remove(name);
        else
            page(request).shared.put(name, values);
    }

    String getPortletMode(HttpServletRequest request) { return nav(request).mode; }
    String getWindowState(HttpServletRequest request) { return nav(request).state; }
    void setPortletMode(HttpServletRequest request, String mode) { nav(request).mode = mode; }
    void setWindowState(HttpServletRequest request, String state) { nav(request).state = state; }

    private NavState nav(HttpServletRequest request)
    {
        Map<String, NavState> windows = page(request).windows;
        NavState nav = windows.get(id);
        if (nav == null)
            windows.put(id, nav = new NavState());
        return nav;
    }

    private static PageState page(HttpServletRequest request)
    {
        HttpSession session = request.getSession();
        synchronized (session)
        {
            PageState page = (PageState) session.getAttribute(SESSION_KEY);
            if (page == null)
                session.setAttribute(SESSION_KEY, page = new PageState());
            return page;
        }
    }

    private static class NavState
    {
        Map<String, String[]> params = new LinkedHashMap<String, String[]>();
        String mode = "view";
        String state = "normal";
    }

    private static class PageState
    {
        final Map<String, NavState> windows = new HashMap<String, NavState>();
        final Map<QName, String[]> shared = new HashMap<QName, String[]>();
    }
}
