/*
 * Runs requests through a PortalWebApp: it renders the sample portal page, then follows action,
 * render and resource links taken from that markup. The checks cover rendered portlet markup,
 * routing of each URL type to its portlet, event delivery, a public render parameter, an
 * undeclared mode and URLs made for a signed-in user. One server serves all tests, and its
 * authorization field is shared state that each test must leave null.
 */
package com.bea.portlet.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bea.netuix.servlets.controls.content.PortalWebApp;

import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class PortletContainerTest
{
    private static PortalWebApp server;

    @BeforeClass
    public static void start() throws Exception
    {
        // Created once per class; stop in the AfterClass method shuts it down.
        server = new PortalWebApp();
    }

    @AfterClass
    public static void stop() throws Exception
    {
        server.stop();
    }

    @Test
    public void rendersPortletJspsWithConfigSessionAndPreferences() throws Exception
    {
        String page = get("/portal/sample.portal");
        assertTrue(page, page.contains("<h3>Sender</h3>"));
        assertTrue(page, page.contains("<div id=\"P_sender_sender\">"));
        assertTrue(page, page.contains("greeting: <span class=\"greeting\">Hello</span>"));
        assertTrue(page, page.contains("phase: RENDER_PHASE"));
        assertTrue(page, page.contains("portlet: receiver"));
        // Inside markup the query separators are escaped as &amp;, which link reverses before
        // requesting.
        assertTrue(page, page.contains("action=\"/portal/sample.portal?_portlet=sender&amp;_phase=ACTION_PHASE&amp;_nfpb=true\""));
    }

    @Test
    public void actionUrlRunsProcessActionFiresEventAndSetsPublicParameter() throws Exception
    {
        // Following the sender's action link runs its processAction with the message, and the
        // receiver shows the event it got under the QName {urn:samples}chat.message.
        String page = get(link(get("/portal/sample.portal"), "action"));
        assertTrue(page, page.contains("Message: <span class=\"message\">from a link</span>"));
        assertTrue(page, page.contains("Received: <span class=\"received\">{urn:samples}chat.message=from a link</span>"));
        // Splitting on the marker and subtracting one counts its occurrences: the color value blue
        // must appear exactly twice.
        assertEquals(page, 2, page.split("color: <span class=\"color\">blue</span>").length - 1);
    }

    @Test
    public void renderAndResourceUrlsReachTheirPortlet() throws Exception
    {
        String page = get(link(get("/portal/sample.portal"), "render"));
        assertTrue(page, page.contains("Message: <span class=\"message\">rendered</span>"));
        // The resource link answers with the resource body alone, still carrying the message set
        // by the render link.
        assertEquals("resource info: message=rendered", get(link(page, "resource")));
    }

    @Test
    public void modeThePortletDoesNotDeclareIsIgnored() throws Exception
    {
        // The request names edit mode for receiver, yet the page still renders that portlet.
        String page = get("/portal/sample.portal?_portlet=receiver&_phase=RENDER_PHASE&_mode=edit");
        assertTrue(page, page.contains("portlet: receiver"));
    }

    @Test
    public void aSignedInUsersActionAndResourceUrlsCarryTheSecurityToken() throws Exception
    {
        // Basic credentials for a test user; the finally block resets them so later tests run
        // signed out.
        server.authorization = "Basic " + Base64.getEncoder().encodeToString("ann:annpass".getBytes());
        try
        {
            String page = get(link(get("/portal/sample.portal"), "action"));
            assertTrue(page, page.contains("Message: <span class=\"message\">from a link</span>"));
            assertEquals("resource info: message=from a link", get(link(page, "resource")));
        }
        finally
        {
            server.authorization = null;
        }
    }

    static String get(String path) throws Exception
    {
        return server.request(path, null);
    }

    /** The href of the first link of the class in the page, XML-unescaped. */
    static String link(String page, String cssClass)
    {
        // The class attribute must come directly before href with one space between; otherwise no
        // link is found and the failure message holds the whole page.
        Matcher m = Pattern.compile("class=\"" + cssClass + "\" href=\"([^\"]*)\"").matcher(page);
        if (!m.find())
            throw new AssertionError("no " + cssClass + " link in " + page);
        return m.group(1).replace("&amp;", "&");
    }
}
