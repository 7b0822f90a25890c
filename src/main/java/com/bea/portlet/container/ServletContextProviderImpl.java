/*
 * Adapts portlet objects for a bridge that works with servlet objects. The servlet context is
 * found by unwrapping the portlet context, the request is wrapped in a servlet request wrapper,
 * and the response gets a bridge wrapper chosen by the kind of portlet response. Each method works
 * on its own arguments and keeps no state between calls.
 */
package com.bea.portlet.container;

import javax.portlet.ActionResponse;
import javax.portlet.EventResponse;
import javax.portlet.GenericPortlet;
import javax.portlet.MimeResponse;
import javax.portlet.PortletRequest;
import javax.portlet.PortletResponse;
import javax.portlet.RenderResponse;
import javax.portlet.ResourceResponse;
import javax.portlet.StateAwareResponse;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.portals.bridges.common.ServletContextProvider;

/**
 * Implementation for servlet context information gathering.
 */
public class ServletContextProviderImpl implements ServletContextProvider {

    /**
     * Returns the servlet context associated with the specified generic portlet.
     */
    public ServletContext getServletContext(GenericPortlet portlet) {
        Object ctxt = portlet.getPortletContext();
        // A wrapped context is unwrapped first so the cast below reaches the underlying
        // implementation; any context that is not a PortletContextImpl after this step fails that
        // cast with ClassCastException.
        if (ctxt instanceof PortletContextWrapper) {
            ctxt = ((PortletContextWrapper) ctxt).getContextImpl();
        }
        return ((PortletContextImpl) ctxt).getServletContext();
    }

    /**
     * Returns the servlet http request to use with the specified portlet and
     * portlet request.
     */
    public HttpServletRequest getHttpServletRequest(
                                    GenericPortlet portlet,
                                    PortletRequest request) {
        // The portlet argument is not used; only the portlet request is wrapped, with the three
        // other references null and both flags false.
        return new PortletRequestDispatcherWrapper(request, null, null, null,
                                false, false);
    }

    /**
     * Returns the servlet http response to use with the specified portlet and
     * portlet response.
     */
    public HttpServletResponse getHttpServletResponse(
                                    GenericPortlet portlet,
                                    PortletResponse response) {
        HttpServletResponseImpl httpResponse =
            WrapperUtil.getBasePortletResponse(response).getInternalResponse();
        // Action and event responses are state-aware and get the state-aware wrapper; render and
        // resource responses are mime responses and get the mime wrapper. Any other response type
        // ends in IllegalStateException.
        if ((response instanceof ActionResponse) ||
                                            (response instanceof EventResponse)) {
            return new StateAwareResponseBridgeWrapper(httpResponse,
                                (StateAwareResponse) response);
        }
        else {
            if ((response instanceof RenderResponse) ||
                                        (response instanceof ResourceResponse)) {
                return new MimeResponseBridgeWrapper(httpResponse,
                                    (MimeResponse) response);
            }
            else {
                throw new IllegalStateException();
            }
        }
    }
}
