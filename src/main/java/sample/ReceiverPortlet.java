package sample;

import java.io.IOException;

import javax.portlet.EventRequest;
import javax.portlet.EventResponse;
import javax.portlet.GenericPortlet;
import javax.portlet.PortletException;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

/**
 * Sample portlet: shows the last event it received (kept as the render parameter "received")
 * and the public render parameter "color".
 */
public class ReceiverPortlet extends GenericPortlet
{
    public void processEvent(EventRequest request, EventResponse response) throws PortletException, IOException
    {
        response.setRenderParameter("received", request.getEvent().getQName() + "=" + request.getEvent().getValue());
    }

    protected void doView(RenderRequest request, RenderResponse response) throws PortletException, IOException
    {
        getPortletContext().getRequestDispatcher("/WEB-INF/portlets/receiver.jsp").include(request, response);
    }
}
