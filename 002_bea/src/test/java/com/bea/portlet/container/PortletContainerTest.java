package com.bea.portlet.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.portlet.Event;
import javax.portlet.PortletException;
import javax.portlet.PortletRequest;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class PortletContainerTest
{
    /** Drives the sample portlets as windows w1 and w2; events go straight to the declared receivers. */
    public static class PageServlet extends HttpServlet
    {
        protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException
        {
            try
            {
                AppContainer app = AppContainer.getInstance(getServletContext());
                List<PortletWindow> windows = Arrays.asList(new PortletWindow(app, "sender", "w1"),
                    new PortletWindow(app, "receiver", "w2"));
                for (PortletWindow w : windows)
                {
                    if (w.isTarget(req, PortletRequest.RESOURCE_PHASE))
                    {
                        w.serveResource(req, resp);
                        return;
                    }
                    if (w.isTarget(req, PortletRequest.ACTION_PHASE))
                        deliver(windows, w.processAction(req, resp).getEvents(), req, resp);
                }
                for (PortletWindow w : windows)
                {
                    PortletResponseImpl.MimeResponseImpl r = w.render(req, resp);
                    resp.getWriter().print("<h2>" + r.getTitle() + "</h2>" + r.getContent());
                }
            }
            catch (PortletException e)
            {
                throw new IOException(e);
            }
        }

        private void deliver(List<PortletWindow> windows, List<Event> events, HttpServletRequest req,
                             HttpServletResponse resp) throws PortletException, IOException
        {
            for (Event e : events)
                for (PortletWindow w : windows)
                    if (w.getInfo().getSupportedProcessingEvents() != null
                        && Arrays.asList(w.getInfo().getSupportedProcessingEvents()).contains(e.getQName()))
                        deliver(windows, w.processEvent(e, req, resp).getEvents(), req, resp);
        }
    }

    private static JspServer server;

    @BeforeClass
    public static void start() throws Exception
    {
        server = new JspServer(PageServlet.class, "/page");
    }

    @AfterClass
    public static void stop() throws Exception
    {
        server.stop();
    }

    @Test
    public void rendersPortletJspsWithConfigSessionAndPreferences() throws Exception
    {
        String page = server.get("/page");
        assertTrue(page, page.startsWith("200 <h2>Sender</h2>"));
        assertTrue(page, page.contains("<div id=\"P_w1_sender\">"));
        assertTrue(page, page.contains("greeting: <span class=\"greeting\">Hello</span>"));
        assertTrue(page, page.contains("phase: RENDER_PHASE"));
        assertTrue(page, page.contains("portlet: receiver"));
        assertTrue(page, page.contains("action=\"/page?_portlet=w1&amp;_phase=ACTION_PHASE&amp;_nfpb=true\""));
    }

    @Test
    public void actionUrlRunsProcessActionFiresEventAndSetsPublicParameter() throws Exception
    {
        String page = server.get(JspServer.link(server.get("/page"), "action"));
        assertTrue(page, page.contains("Message: <span class=\"message\">from a link</span>"));
        assertTrue(page, page.contains("Received: <span class=\"received\">{urn:samples}message=from a link</span>"));
        assertEquals(page, 2, page.split("color: <span class=\"color\">blue</span>").length - 1);
    }

    @Test
    public void renderAndResourceUrlsReachTheirPortlet() throws Exception
    {
        String page = server.get(JspServer.link(server.get("/page"), "render"));
        assertTrue(page, page.contains("Message: <span class=\"message\">rendered</span>"));
        assertEquals("200 resource info: message=rendered", server.get(JspServer.link(page, "resource")));
    }
}
