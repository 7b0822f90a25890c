/*
 * Runs PortalServlet against mock requests and against .portal and .portlet files written into a
 * temporary folder. run builds a fresh servlet and context, rooted at the given base, for every
 * request, so no state carries between calls. request sets the path as the servlet path and
 * optionally a signed-in user. The tests cover desktop page selection, the Ajax render of one
 * window, the security token on postbacks, the rendering of HTML controls, errors and the licence
 * check.
 */
package com.bea.netuix.servlets.manager;

import static org.junit.Assert.assertEquals;

import com.bea.netuix.security.SecurityTokenManagerImpl;

import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

public class PortalServletTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    static MockHttpServletResponse get(String base, String path) throws Exception {
        return run(base, request("GET", path, null));
    }

    static MockHttpServletRequest request(String method, String path, String user) {
        MockHttpServletRequest request = new MockHttpServletRequest(method, path);
        // The servlet path is set to the whole path, so the servlet finds the file from it.
        request.setServletPath(path);
        // Principal's only abstract method is getName, so the lambda gives the user's name.
        if (user != null) request.setUserPrincipal(() -> user);
        return request;
    }

    static MockHttpServletResponse run(String base, MockHttpServletRequest request) throws Exception {
        MockServletContext context = new MockServletContext(base, new FileSystemResourceLoader());
        PortalServlet servlet = new PortalServlet();
        // init runs before service on each new servlet, against a context that resolves "file:"
        // bases through the file system.
        servlet.init(new MockServletConfig(context));
        MockHttpServletResponse response = new MockHttpServletResponse();
        servlet.service(request, response);
        return response;
    }

    /**
     * Writes a desktop with two books. b1 defaults to p1, and its p2 holds window w2 and a bdo; b2
     * defaults to p3, and the portlet w4 on p4 listens to {urn:samples}zz. Returns the folder as a
     * "file:" base.
     */
    private String desktop() throws Exception {
        Files.write(dir.newFile("desktop.portal").toPath(), ("<portal><desktop title='D'>"
                + "<book definitionLabel='b1' defaultPage='p1'><page definitionLabel='p1' title='P1'><portlet label='w1'/></page>"
                + "<page definitionLabel='p2' title='P2'><portlet label='w2' title='W2'/><bdo id='x'/></page></book>"
                + "<book definitionLabel='b2' defaultPage='p3'><page definitionLabel='p3'><portlet label='w3'/></page>"
                + "<page definitionLabel='p4'><portlet label='w4' listenTo='{urn:samples}zz'/></page></book></desktop></portal>").getBytes());
        return "file:" + dir.getRoot();
    }

    @Test
    public void aDesktopRendersTheNamedPageAndTheOtherBooksDefaultPageNotAPageCreatedForItsListener() throws Exception {
        MockHttpServletRequest request = request("GET", "/desktop.portal", null);
        // p2 is chosen in b1, while b2, which has no p2, renders its default p3 rather than p4
        // with its listener. An untitled page is shown by its label, and an untitled window gets
        // an empty h3.
        request.addParameter("_pageLabel", "p2");
        assertEquals("<html><head><title>D</title></head><body><div class=\"book\" id=\"b1\"><ul class=\"pages\">"
                + "<li><a href=\"?_pageLabel=p1\">P1</a></li><li class=\"current\"><a href=\"?_pageLabel=p2\">P2</a></li></ul>"
                + "<div class=\"page\" id=\"p2\"><div class=\"window\" id=\"w2\"><h3>W2</h3></div><bdo id=\"x\" ></bdo></div></div>"
                + "<div class=\"book\" id=\"b2\"><ul class=\"pages\"><li class=\"current\"><a href=\"?_pageLabel=p3\">p3</a></li>"
                + "<li><a href=\"?_pageLabel=p4\">p4</a></li></ul><div class=\"page\" id=\"p3\"><div class=\"window\" id=\"w3\">"
                + "<h3></h3></div></div></div></body></html>", run(desktop(), request).getContentAsString());
    }

    @Test
    public void anAjaxRequestRendersOnlyItsWindow() throws Exception {
        MockHttpServletRequest request = request("GET", "/desktop.portal", null);
        request.addParameter("_pageLabel", "p2");
        // With _ajax and _windowLabel, only w2's div is written, with no page or book around it.
        request.addParameter("_ajax", "true");
        request.addParameter("_windowLabel", "w2");
        assertEquals("<div class=\"window\" id=\"w2\"><h3>W2</h3></div>", run(desktop(), request).getContentAsString());
    }

    @Test
    public void aSignedInPostbackNeedsTheUsersToken() throws Exception {
        String base = desktop();
        // The token is computed for ann from a GET request; the later assertions show it is
        // refused for another user.
        String token = new SecurityTokenManagerImpl().getTokenValue(request("GET", "/", "ann"));
        // A signed-in POST without _st is refused with 403.
        assertEquals(403, run(base, request("POST", "/desktop.portal", "ann")).getStatus());
        MockHttpServletRequest post = request("POST", "/desktop.portal", "ann");
        post.addParameter("_st", token);
        assertEquals(200, run(base, post).getStatus());
        post = request("POST", "/desktop.portal", "bob");
        post.addParameter("_st", token);
        assertEquals(403, run(base, post).getStatus());
        // An anonymous POST and a signed-in GET need no token.
        assertEquals(200, run(base, request("POST", "/desktop.portal", null)).getStatus());
        assertEquals(200, run(base, request("GET", "/desktop.portal", "ann")).getStatus());
    }

    @Test
    public void rendersThePortalFileThroughItsControls() throws Exception {
        // The DOCTYPE names a DTD on an unreachable host, so the render must succeed without
        // loading it.
        Files.write(dir.newFile("page.portal").toPath(), ("<!DOCTYPE portal SYSTEM 'http://example.invalid/portal.dtd'>"
                + "<portal><html lang='en' dir='ltr'><title lang='en'/><bdo id='greeting' dir='rtl' title='Tom &amp; &quot;Jerry&quot;'/>"
                + "<textarea name='comment' rows='4' cols='40' readonly='true' onclick=\"alert('hi')\"/><map name='shapes'>"
                + "<area shape='rect' coords='0,0,10,10' href='/sample.portal?a=1&amp;b=2' alt='a &lt;box&gt;'/></map>"
                + "<noscript lang='en'/></html></portal>").getBytes());
        // Entities in the file are decoded and then escaped again: &amp; stays &amp;, alert('hi')
        // gets &#39;, and readonly='true' becomes readonly="readonly". Attributes come out in each
        // control's own order, not the file's.
        assertEquals("<html dir=\"ltr\" lang=\"en\" ><title lang=\"en\" ></title>"
                + "<bdo id=\"greeting\" title=\"Tom &amp; &quot;Jerry&quot;\" dir=\"rtl\" ></bdo>"
                + "<textarea onclick=\"alert(&#39;hi&#39;)\" cols=\"40\" rows=\"4\" name=\"comment\" readonly=\"readonly\" ></textarea>"
                + "<map name=\"shapes\" ><area alt=\"a &lt;box&gt;\" coords=\"0,0,10,10\" href=\"/sample.portal?a=1&amp;b=2\" shape=\"rect\" /></map>"
                + "<noscript lang=\"en\" ></noscript></html>",
                get("file:" + dir.getRoot(), "/page.portal").getContentAsString());
    }

    @Test
    public void anUnknownElementOrAMissingFileIsAnError() throws Exception {
        Files.write(dir.newFile("bad.portal").toPath(), "<portal><html><blink/></html></portal>".getBytes());
        MockHttpServletResponse response = get("file:" + dir.getRoot(), "/bad.portal");
        assertEquals(500, response.getStatus());
        // An element with no registered control gives 500 with this message, and a missing file
        // gives 404.
        assertEquals("No control is registered for the element blink", response.getErrorMessage());
        assertEquals(404, get("file:" + dir.getRoot(), "/none.portal").getStatus());
    }

    @Test
    public void aStandalonePortletIsRefusedByTheLicenceCheck() throws Exception {
        Files.write(dir.newFile("one.portlet").toPath(), "<content><portlet label='p' title='P'/></content>".getBytes());
        MockHttpServletRequest request = request("GET", "/one.portlet", null);
        // Asks for the portlet's content alone; the licence check refuses it with 403, this
        // message and an empty body.
        request.addParameter("_portlet.contentOnly", "true");
        MockHttpServletResponse response = run("file:" + dir.getRoot(), request);
        assertEquals(403, response.getStatus());
        assertEquals("The Portal licence is not present", response.getErrorMessage());
        assertEquals("", response.getContentAsString());
    }
}
