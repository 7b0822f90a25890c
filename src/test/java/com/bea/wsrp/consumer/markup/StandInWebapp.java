package com.bea.wsrp.consumer.markup;

import com.bea.netuix.servlets.manager.PortalServlet;

import java.io.File;
import java.nio.file.Files;
import java.security.Principal;

import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

/**
 * A web application in a temporary folder, with its producer registry and .portal pages, whose pages
 * the portal servlet serves.
 */
class StandInWebapp {
    /**
     * @param pages pairs of page name and .portal content
     */
    static MockServletContext create(String producers, String... pages) throws Exception {
        File webapp = Files.createTempDirectory("webapp").toFile();
        new File(webapp, "WEB-INF").mkdir();
        Files.writeString(new File(webapp, "WEB-INF/wsrp-producers.properties").toPath(), producers);
        for (int i = 0; i < pages.length; i += 2) {
            Files.writeString(new File(webapp, pages[i] + ".portal").toPath(), pages[i + 1]);
        }
        return new MockServletContext("file:" + webapp.getAbsolutePath(), new FileSystemResourceLoader());
    }

    /** Runs a request for the page through the portal servlet. */
    static MockHttpServletResponse request(MockServletContext servletContext, String method, String page,
            MockHttpSession session, String... params) throws Exception {
        return request(servletContext, method, page, session, null, params);
    }

    /** Runs a request of the signed-in user for the page through the portal servlet. */
    static MockHttpServletResponse request(MockServletContext servletContext, String method, String page,
            MockHttpSession session, Principal user, String... params) throws Exception {
        PortalServlet servlet = new PortalServlet();
        servlet.init(new MockServletConfig(servletContext));
        MockHttpServletRequest request = new MockHttpServletRequest(servletContext, method, "/" + page + ".portal");
        request.setServletPath("/" + page + ".portal");
        request.setSession(session);
        request.setUserPrincipal(user);
        for (int i = 0; i < params.length; i += 2) {
            request.addParameter(params[i], params[i + 1]);
        }
        MockHttpServletResponse response = new MockHttpServletResponse();
        servlet.service(request, response);
        return response;
    }
}
