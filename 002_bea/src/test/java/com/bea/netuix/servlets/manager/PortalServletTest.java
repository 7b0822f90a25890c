package com.bea.netuix.servlets.manager;

import static org.junit.Assert.assertEquals;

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
        MockServletContext context = new MockServletContext(base, new FileSystemResourceLoader());
        PortalServlet servlet = new PortalServlet();
        servlet.init(new MockServletConfig(context));
        MockHttpServletRequest request = new MockHttpServletRequest(context, "GET", path);
        request.setServletPath(path);
        MockHttpServletResponse response = new MockHttpServletResponse();
        servlet.service(request, response);
        return response;
    }

    @Test
    public void rendersThePortalFileThroughItsControls() throws Exception {
        Files.write(dir.newFile("page.portal").toPath(), ("<!DOCTYPE portal SYSTEM 'http://example.invalid/portal.dtd'>"
                + "<portal><html lang='en' dir='ltr'><title lang='en'/><bdo id='greeting' dir='rtl' title='Tom &amp; &quot;Jerry&quot;'/>"
                + "<textarea name='comment' rows='4' cols='40' readonly='true' onclick=\"alert('hi')\"/><map name='shapes'>"
                + "<area shape='rect' coords='0,0,10,10' href='/sample.portal?a=1&amp;b=2' alt='a &lt;box&gt;'/></map>"
                + "<noscript lang='en'/></html></portal>").getBytes());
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
        assertEquals("No control is registered for the element blink", response.getErrorMessage());
        assertEquals(404, get("file:" + dir.getRoot(), "/none.portal").getStatus());
    }
}
