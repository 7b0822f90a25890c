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
    private static final String ACTION = "/portal/sample.portal?_nfpb=true&_windowLabel=faces&_nffvid=%2Fportal%2Ffaces%2Ffirst.xhtml";
    private static PortalWebApp app;

    @BeforeClass
    public static void start() throws Exception {
        app = new PortalWebApp();
    }

    @AfterClass
    public static void stop() throws Exception {
        app.stop();
    }

    /** The first view's form, filled in with a name. */
    private static String form(String faces, String name) throws Exception {
        Matcher state = Pattern.compile("name=\"javax.faces.ViewState\" id=\"[^\"]*\" value=\"([^\"]*)\"").matcher(faces);
        assertTrue(faces, state.find());
        return "f%3Aname=" + name + "&f%3Ago=Next&f_SUBMIT=1&javax.faces.ViewState=" + URLEncoder.encode(state.group(1), "UTF-8");
    }

    @Test
    public void rendersTheViewAndAPostbackRunsItsActionAndNavigation() throws Exception {
        String faces = window(app.request("/portal/sample.portal", null), "faces");
        assertTrue(faces, faces.contains("action=\"" + ACTION.replace("&", "&amp;")));
        String page = app.request(ACTION, form(faces, "Bob"));
        assertTrue(page, window(page, "faces").contains("<p>Hello, Bob!</p>"));
        assertTrue(window(page, "hello").contains("Hello from a JSP portlet."));
    }

    @Test
    public void postbacksForAnotherWindowOrAHiddenViewLeaveItAlone() throws Exception {
        app.request("/portal/sample.portal?_nfpb=true&_windowLabel=faces&_nffvid=%2Fportal%2Ffaces%2Ffirst.xhtml", null);
        String faces = window(app.request("/portal/sample.portal", null), "faces");
        String page = app.request(ACTION.replace("_windowLabel=faces", "_windowLabel=struts"), form(faces, "Eve"));
        assertTrue(page, window(page, "faces").contains("f:name"));
        page = app.request(ACTION.replace("%2Ffaces%2Ffirst.xhtml", "%2FWEB-INF%2F..%2FWEB-INF%2Fweb.xml"), form(window(page, "faces"), "Eve"));
        assertTrue(page, window(page, "faces").contains("f:name"));
    }
}
