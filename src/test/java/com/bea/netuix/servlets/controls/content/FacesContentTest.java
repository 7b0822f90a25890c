/*
 * Exercises the JSF portlet of sample.portal through a shared PortalWebApp. The first view is
 * rendered by a postback URL that names it. The tests then submit that view's form, which carries
 * the view state scraped from the rendered HTML. They check the action result and the navigation,
 * a redirect, and how postbacks for another window or a bad view id are handled.
 */
package com.bea.netuix.servlets.controls.content;

import static com.bea.netuix.servlets.controls.content.StrutsContentTest.window;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The JSF portlet of sample.portal: two Facelets views on MyFaces in a window. */
public class FacesContentTest {
    /**
     * A portal postback to window faces; _nffvid carries the URL-encoded view id of first.xhtml.
     */
    private static final String ACTION = "/portal/sample.portal?_nfpb=true&_windowLabel=faces&_nffvid=%2Fportal%2Ffaces%2Ffirst.xhtml";
    private static PortalWebApp app;

    @BeforeClass
    public static void start() throws Exception {
        // One application serves every test in the class, so state such as sessions may carry over
        // from one test to the next.
        app = new PortalWebApp();
    }

    @AfterClass
    public static void stop() throws Exception {
        app.stop();
    }

    /** The window on its first view, by a postback to it that names that view. */
    private static String firstView() throws Exception {
        return window(app.request(ACTION, null), "faces");
    }

    /** The first view's form, filled in with a name, submitted by a button. */
    private static String form(String faces, String name, String button) throws Exception {
        // The form is accepted only with the javax.faces.ViewState value that was just rendered,
        // so it is taken from the window's HTML.
        Matcher state = Pattern.compile("name=\"javax.faces.ViewState\" id=\"[^\"]*\" value=\"([^\"]*)\"").matcher(faces);
        assertTrue(faces, state.find());
        // Field names carry the form id f and an encoded colon. The button is sent as a named
        // field so the right action runs, and the view state is URL-encoded again for the body.
        return "f%3Aname=" + name + "&f%3A" + button + "=x&f_SUBMIT=1&javax.faces.ViewState=" + URLEncoder.encode(state.group(1), "UTF-8");
    }

    @Test
    public void rendersTheViewAndAPostbackRunsItsActionAndNavigation() throws Exception {
        String faces = firstView();
        // The form posts back to the same portal URL, with its ampersands escaped as HTML.
        assertTrue(faces, faces.contains("action=\"" + ACTION.replace("&", "&amp;")));
        String page = app.request(ACTION, form(faces, "Bob", "go"));
        assertTrue(page, window(page, "faces").contains("<p>Hello, Bob!</p>"));
        assertTrue(window(page, "hello").contains("Hello from a JSP portlet."));
        // the declared Faces event of the action reached the receiver portlet as a portal event
        assertTrue(window(page, "receiver"), window(page, "receiver").contains("{urn:samples}chat.faces=second"));
    }

    @Test
    public void aNavigationByRedirectIsSentOnToTheWindow() throws Exception {
        String location = app.redirect(ACTION, form(firstView(), "Ada", "redirect"));
        assertTrue(location, location.endsWith("/portal/sample.portal?_nfpb=true&_windowLabel=faces&_nffvid=%2Fportal%2Ffaces%2Fsecond.xhtml"));
        // The Location is absolute, so it is cut at /portal/ before being requested again through
        // the app.
        assertTrue(window(app.request(location.substring(location.indexOf("/portal/")), null), "faces").contains("<p>Hello, Ada!</p>"));
    }

    @Test
    public void postbacksForAnotherWindowOrAHiddenViewLeaveItAlone() throws Exception {
        // The window label targets struts, so the faces window ignores the form and still shows
        // its input field.
        String page = app.request(ACTION.replace("_windowLabel=faces", "_windowLabel=struts"), form(firstView(), "Eve", "go"));
        assertTrue(page, window(page, "faces").contains("f:name"));
        // The view id climbs through WEB-INF/.. to web.xml. It is not rendered, and the window
        // keeps showing the form.
        page = app.request(ACTION.replace("%2Ffaces%2Ffirst.xhtml", "%2FWEB-INF%2F..%2FWEB-INF%2Fweb.xml"), form(window(page, "faces"), "Eve", "go"));
        assertTrue(page, window(page, "faces").contains("f:name"));
    }
}
