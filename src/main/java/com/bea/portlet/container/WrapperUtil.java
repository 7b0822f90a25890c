/*
 * Reaches the container's own request or response objects beneath any number of portlet filter
 * wrappers. Each method follows getRequest or getResponse while the object is still a filter
 * wrapper, then casts what remains to the container implementation.
 */
package com.bea.portlet.container;

import javax.portlet.PortletRequest;
import javax.portlet.PortletResponse;
import javax.portlet.filter.PortletRequestWrapper;
import javax.portlet.filter.PortletResponseWrapper;

/**
 * Finds the container's own request and response under portlet filter wrappers.
 */
public class WrapperUtil
{
    public static PortletResponseImpl getBasePortletResponse(PortletResponse response)
    {
        while (response instanceof PortletResponseWrapper)
            response = ((PortletResponseWrapper) response).getResponse();
        // A null argument skips the loop and comes back as null; a non-wrapper that is not the
        // container class fails this cast with ClassCastException.
        return (PortletResponseImpl) response;
    }

    public static PortletRequestImpl getBasePortletRequest(PortletRequest request)
    {
        while (request instanceof PortletRequestWrapper)
            request = ((PortletRequestWrapper) request).getRequest();
        return (PortletRequestImpl) request;
    }
}
