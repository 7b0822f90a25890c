package com.bea.portlet.container;

import java.io.IOException;

import javax.portlet.ActionResponse;
import javax.portlet.StateAwareResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * The servlet response a bridge sees in the action and event phases: no markup may be written,
 * and a redirect goes to the action response.
 */
public class StateAwareResponseBridgeWrapper extends HttpServletResponseWrapper
{
    private final StateAwareResponse response;

    public StateAwareResponseBridgeWrapper(HttpServletResponseImpl internal, StateAwareResponse response)
    {
        super(internal);
        this.response = response;
    }

    public void sendRedirect(String location) throws IOException
    {
        if (!(response instanceof ActionResponse))
            throw new IllegalStateException("No redirect in the event phase");
        ((ActionResponse) response).sendRedirect(location);
    }
}
