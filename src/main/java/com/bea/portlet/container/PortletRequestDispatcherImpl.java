package com.bea.portlet.container;

import java.io.IOException;

import javax.portlet.PortletException;
import javax.portlet.PortletRequest;
import javax.portlet.PortletRequestDispatcher;
import javax.portlet.PortletResponse;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;

/**
 * Includes a servlet or JSP in a portlet's output. The included resource sees the portlet's
 * parameters (after those of the path's query string) and the request attributes
 * javax.portlet.request, javax.portlet.response, javax.portlet.config and
 * javax.portlet.lifecycle_phase. forward works as include, into the same response.
 */
public class PortletRequestDispatcherImpl implements PortletRequestDispatcher
{
    private final RequestDispatcher dispatcher;
    private final String queryString;
    private final boolean named;

    public PortletRequestDispatcherImpl(RequestDispatcher dispatcher, String queryString, boolean named)
    {
        this.dispatcher = dispatcher;
        this.queryString = queryString;
        this.named = named;
    }

    public void include(PortletRequest request, PortletResponse response) throws PortletException, IOException
    {
        PortletResponseImpl base = WrapperUtil.getBasePortletResponse(response);
        try
        {
            dispatcher.include(new PortletRequestDispatcherWrapper(request, response, base.getWindow().getConfig(),
                queryString, true, named), base.getInternalResponse());
        }
        catch (ServletException e)
        {
            throw new PortletException(e.getRootCause() != null ? e.getRootCause() : e);
        }
    }

    public void include(RenderRequest request, RenderResponse response) throws PortletException, IOException
    {
        include((PortletRequest) request, (PortletResponse) response);
    }

    public void forward(PortletRequest request, PortletResponse response) throws PortletException, IOException
    {
        WrapperUtil.getBasePortletResponse(response).getInternalResponse().resetBuffer();
        include(request, response);
    }
}
