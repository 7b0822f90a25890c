/*
 * Tests the Struts portlet of sample.portal in two ways. The end-to-end tests use one PortalWebApp
 * shared by the whole class, with its cookies cleared before each test, and cut the struts
 * window's markup out of each page with window. They check the form action and postback, links,
 * the forward kept across pages, errors shown in the window, and the security token. The other
 * tests call the content controls directly: the tag class StrutsContentStandin picks, the module's
 * state round trip, the default module path, and Beehive StrutsContent's module selection on a
 * scoped request.
 */
package com.bea.netuix.servlets.controls.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bea.netuix.nf.state.ControlStateReader;
import com.bea.netuix.nf.state.ControlStateWriter;
import com.bea.portlet.adapter.scopedcontent.AdapterFactory;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.beehive.netui.pageflow.scoping.ScopedRequest;
import org.apache.struts.Globals;
import org.apache.struts.config.impl.ModuleConfigImpl;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockServletContext;

/** The Struts portlet of sample.portal, a Struts 1.3 module action in a window. */
public class StrutsContentTest {
    /**
     * Started once for the class, so every test talks to the same server; only the session cookies
     * differ between tests.
     */
    private static PortalWebApp app;

    @BeforeClass
    public static void start() throws Exception {
        app = new PortalWebApp();
    }

    @Before
    public void newSession() {
        app.newSession();
    }

    @AfterClass
    public static void stop() throws Exception {
        app.stop();
    }

    /**
     * Returns the markup from the window div with the given id up to the next window div, or to
     * the end of the page. For example, in `<div class="window" id="struts">A<div class="window"
     * id="hello">B` the struts window is the first div with A. If the label is absent, start is -1
     * and substring throws, which fails the test.
     */
    static String window(String page, String label) {
        int start = page.indexOf("<div class=\"window\" id=\"" + label + "\">");
        // Searching from start + 1 skips the window's own opening tag.
        int end = page.indexOf("<div class=\"window\"", start + 1);
        return page.substring(start, end < 0 ? page.length() : end);
    }

    @Test
    public void runsTheModuleActionAndItsPostbacksInItsWindow() throws Exception {
        String struts = window(app.request("/portal/sample.portal", null), "struts");
        // A postback is the page URL with _nfpb=true, the window label, and struts_actionOverride
        // holding the URL-encoded action path (%2F is '/').
        String postback = "/portal/sample.portal?_nfpb=true&_windowLabel=struts&struts_actionOverride=%2Fgreet.do";
        assertTrue(struts, struts.contains("<form name=\"greetForm\" method=\"post\" action=\"" + postback + "\">"));
        // Posting name=Ann to the form's action runs /greet.do inside the struts window.
        String page = app.request(postback, "name=Ann");
        assertTrue(window(page, "struts").contains("<p>Hello, Ann!</p>"));
        // Links in the rendered forward are rewritten the same way, here to /show.do.
        assertTrue(window(page, "struts").contains("href=\"/portal/sample.portal?_nfpb=true&_windowLabel=struts&struts_actionOverride=%2Fshow.do\""));
        // The other windows of the page still render alongside the action's result.
        assertTrue(window(page, "hello").contains("Hello from a JSP portlet."));
        // the forward is kept: a later page shows it without running an action
        assertTrue(window(app.request("/portal/sample.portal", null), "struts").contains("Hello, Ann!"));
    }

    @Test
    public void anActionWithoutAForwardOrAnUnknownOneShowsItsErrorInPlace() throws Exception {
        // A GET works too: the action override in the query string runs the action without a form
        // body.
        String page = app.request("/portal/sample.portal?_nfpb=true&_windowLabel=struts&struts_actionOverride=%2Ffail.do", null);
        assertTrue(page, window(page, "struts").contains("<div class=\"error\"><p>The Struts action /fail.do of the module /sample gave no forward</p>"));
        // The error stays inside the window, and the rest of the page is still rendered to its
        // end.
        assertTrue(page.endsWith("</html>"));
        page = app.request("/portal/sample.portal?_nfpb=true&_windowLabel=struts&struts_actionOverride=%2Fnone.do", null);
        // An unknown action path gives Struts' own 404 text, also inside the window.
        assertTrue(page, window(page, "struts").contains("404 Invalid path was requested"));
        // the window starts again with its action
        assertTrue(window(app.request("/portal/sample.portal", null), "struts").contains("<form name=\"greetForm\""));
    }

    @Test
    public void aSignedInUsersStrutsURLsCarryTheSecurityToken() throws Exception {
        // Basic credentials of the user ann, Base64 of "ann:annpass".
        app.authorization = "Basic " + Base64.getEncoder().encodeToString("ann:annpass".getBytes());
        try {
            String struts = window(app.request("/portal/sample.portal", null), "struts");
            // Captures a form action that carries an _st token between _nfpb and _windowLabel;
            // [^&]+ matches the token value.
            Matcher action = Pattern.compile("action=\"(/portal/sample.portal\\?_nfpb=true&_st=[^&]+&_windowLabel=struts[^\"]*)\"").matcher(struts);
            assertTrue(struts, action.find());
            // Posting to the captured URL, token included, runs the greet action as it does for an
            // anonymous user.
            assertTrue(window(app.request(action.group(1), "name=Ann"), "struts").contains("Hello, Ann!"));
        } finally {
            // Reset in finally because the app, and so this header, is shared by every test in the
            // class.
            app.authorization = null;
        }
    }

    @Test
    public void theStandinChoosesStrutsContentNoBeehiveAndTheModuleIsKeptInState() {
        assertSame(StrutsContentNoBeehive.class, new StrutsContentStandin().getTagClass());
        StrutsContentNoBeehive content = new StrutsContentNoBeehive();
        content.setModule("/sample");
        List<String> state = new ArrayList<String>();
        // saveState writes the module into the list, and loadState on a new instance reads it back
        // from the same list.
        content.saveState(new ControlStateWriter(state));
        StrutsContentNoBeehive next = new StrutsContentNoBeehive();
        next.loadState(new ControlStateReader(state));
        assertEquals("/sample", next.getModule());
    }

    @Test
    public void anActionOfTheDefaultModuleIsPrefixedWithOneSlash() {
        // With no module, the result keeps the single leading slash of the action path.
        assertEquals("/show.do", new StrutsContentNoBeehive().appendModulePath(null, null, "/show.do"));
    }

    @Test
    public void beehiveStrutsContentSelectsItsModuleOnTheScopedRequest() {
        MockServletContext context = new MockServletContext();
        ModuleConfigImpl config = new ModuleConfigImpl("/sample");
        // Registers the module's config under Globals.MODULE_KEY + "/sample", the attribute name
        // Struts uses for a module's config.
        context.setAttribute(Globals.MODULE_KEY + "/sample", config);
        // A scoped request for the window "w" over a mock request on the same context.
        ScopedRequest request = AdapterFactory.getInstance(null).getScopedRequest(new MockHttpServletRequest(context), "/sample/show.do", "w", true);
        StrutsContent content = new StrutsContent();
        content.setModule("/sample");
        // beginRenderExtra puts the config registered for the content's module on the request
        // under MODULE_KEY; assertSame checks it is that very object.
        content.beginRenderExtra(null, context, request);
        assertSame(config, request.getAttribute(Globals.MODULE_KEY));
        assertEquals("/sample", content.initActionResolver(context, request, null).getModulePath());
    }
}
