/*
 * Builds a sender portlet window on a mock servlet context over src/main/webapp and checks what
 * ServletContextProviderImpl returns behind portlet objects: the same servlet context, an HTTP
 * request showing the action's parameters and the original method, a response whose redirect lands
 * on the action response, and, for a wrapped render response, a writer whose output stays in the
 * portlet response.
 */
package com.bea.portlet.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Collections;

import javax.portlet.GenericPortlet;
import javax.portlet.filter.RenderResponseWrapper;
import javax.servlet.http.HttpServletRequest;

import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;

public class ServletContextProviderImplTest
{
    @Test
    public void bridgesGetTheServletObjectsBehindAPortlet() throws Exception
    {
        MockServletContext sc = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
        PortletWindow w = new PortletWindow(AppContainer.getInstance(sc), "sender", "w1");
        GenericPortlet portlet = (GenericPortlet) w.portlet();
        MockHttpServletRequest req = new MockHttpServletRequest(sc, "POST", "/page");
        MockHttpServletResponse resp = new MockHttpServletResponse();
        ServletContextProviderImpl provider = new ServletContextProviderImpl();
        assertSame(sc, provider.getServletContext(portlet));

        PortletRequestImpl areq = new PortletRequestImpl.ActionRequestImpl(w, req,
            Collections.singletonMap("m", new String[] { "1" }));
        PortletResponseImpl.StateAwareResponseImpl aresp = new PortletResponseImpl.StateAwareResponseImpl(w, req, resp,
            areq, new java.util.LinkedHashMap<String, String[]>());
        HttpServletRequest hreq = provider.getHttpServletRequest(portlet, areq);
        assertEquals("1", hreq.getParameter("m"));
        assertEquals("POST", hreq.getMethod());
        // A redirect through the bridged response is recorded on the action response.
        provider.getHttpServletResponse(portlet, aresp).sendRedirect("/next");
        assertEquals("/next", aresp.getRedirect());

        PortletRequestImpl rreq = new PortletRequestImpl.RenderRequestImpl(w, req);
        PortletResponseImpl.MimeResponseImpl rresp = new PortletResponseImpl.MimeResponseImpl(w, req,
            new HttpServletResponseImpl(resp, true), rreq, null);
        // The render response reaches the provider inside a RenderResponseWrapper.
        provider.getHttpServletResponse(portlet, new RenderResponseWrapper(rresp)).getWriter().print("markup");
        // The markup is held by the portlet response, and the mock servlet response stays empty.
        assertEquals("markup", rresp.getContent());
        assertEquals("", resp.getContentAsString());
    }
}
