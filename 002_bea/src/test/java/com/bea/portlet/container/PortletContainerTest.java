package com.bea.portlet.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bea.netuix.servlets.manager.PortalServlet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class PortletContainerTest
{
    private static JspServer server;

    @BeforeClass
    public static void start() throws Exception
    {
        server = new JspServer(PortalServlet.class, "*.portal");
    }

    @AfterClass
    public static void stop() throws Exception
    {
        server.stop();
    }

    @Test
    public void rendersPortletJspsWithConfigSessionAndPreferences() throws Exception
    {
        String page = server.get("/sample.portal");
        assertTrue(page, page.contains("<h3>Sender</h3>"));
        assertTrue(page, page.contains("<div id=\"P_sender_sender\">"));
        assertTrue(page, page.contains("greeting: <span class=\"greeting\">Hello</span>"));
        assertTrue(page, page.contains("phase: RENDER_PHASE"));
        assertTrue(page, page.contains("portlet: receiver"));
        assertTrue(page, page.contains("action=\"/sample.portal?_portlet=sender&amp;_phase=ACTION_PHASE&amp;_nfpb=true\""));
    }

    @Test
    public void actionUrlRunsProcessActionFiresEventAndSetsPublicParameter() throws Exception
    {
        String page = server.get(JspServer.link(server.get("/sample.portal"), "action"));
        assertTrue(page, page.contains("Message: <span class=\"message\">from a link</span>"));
        assertTrue(page, page.contains("Received: <span class=\"received\">{urn:samples}chat.message=from a link</span>"));
        assertEquals(page, 2, page.split("color: <span class=\"color\">blue</span>").length - 1);
    }

    @Test
    public void renderAndResourceUrlsReachTheirPortlet() throws Exception
    {
        String page = server.get(JspServer.link(server.get("/sample.portal"), "render"));
        assertTrue(page, page.contains("Message: <span class=\"message\">rendered</span>"));
        assertEquals("200 resource info: message=rendered", server.get(JspServer.link(page, "resource")));
    }
}
