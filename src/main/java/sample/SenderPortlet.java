package sample;

import java.io.IOException;
import java.io.PrintWriter;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.GenericPortlet;
import javax.portlet.PortletException;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.portlet.ResourceRequest;
import javax.portlet.ResourceResponse;

/**
 * Sample portlet: its action keeps the message it is given as a render parameter, counts the
 * actions in its session, fires the event "chat.message" with the message and sets the public
 * render parameter "color". Its resource writes the message as plain text.
 */
public class SenderPortlet extends GenericPortlet
{
    public void processAction(ActionRequest request, ActionResponse response) throws PortletException, IOException
    {
        String message = request.getParameter("message");
        PortletSession session = request.getPortletSession();
        Integer count = (Integer) session.getAttribute("actions");
        session.setAttribute("actions", count == null ? 1 : count + 1);
        if (message != null)
        {
            response.setRenderParameter("message", message);
            response.setEvent("chat.message", message);
        }
        if (request.getParameter("color") != null)
            response.setRenderParameter("color", request.getParameter("color"));
    }

    protected void doView(RenderRequest request, RenderResponse response) throws PortletException, IOException
    {
        getPortletContext().getRequestDispatcher("/WEB-INF/portlets/sender.jsp").include(request, response);
    }

    protected void doEdit(RenderRequest request, RenderResponse response) throws PortletException, IOException
    {
        doView(request, response);
    }

    public void serveResource(ResourceRequest request, ResourceResponse response) throws PortletException, IOException
    {
        response.setContentType("text/plain");
        PrintWriter out = response.getWriter();
        out.print("resource " + request.getResourceID() + ": message=" + request.getParameter("message"));
    }
}
