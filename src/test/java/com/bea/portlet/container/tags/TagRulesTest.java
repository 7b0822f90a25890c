/*
 * Exercises the portlet JSP URL, namespace and param tags on a mock page context. setUp builds
 * windows w1 for sender and w2 for receiver over one AppContainer, renders the sender once with
 * a=1 so it has current render parameters, then clears the request parameters. inPhase stores a
 * portlet request, response and lifecycle phase as request attributes, as a portlet include would,
 * and url runs a tag through start, nested parameters and end and returns what it stored in var u.
 * The tests cover escaping, parameter merging and removal, reuse of one handler, phase and include
 * checks and resource cacheability.
 */
package com.bea.portlet.container.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bea.portlet.container.AppContainer;
import com.bea.portlet.container.HttpServletResponseImpl;
import com.bea.portlet.container.PortletRequestImpl;
import com.bea.portlet.container.PortletResponseImpl;
import com.bea.portlet.container.PortletWindow;

import java.util.LinkedHashMap;

import javax.portlet.PortletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

import org.junit.Before;
import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

public class TagRulesTest
{
    private MockHttpServletRequest request;
    private MockHttpServletResponse response = new MockHttpServletResponse();
    private MockPageContext page;
    private PortletWindow sender;
    private PortletWindow receiver;

    @Before
    public void setUp() throws Exception
    {
        MockServletContext sc = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
        AppContainer app = AppContainer.getInstance(sc);
        sender = new PortletWindow(app, "sender", "w1");
        receiver = new PortletWindow(app, "receiver", "w2");
        request = new MockHttpServletRequest(sc, "GET", "/page");
        page = new MockPageContext(sc, request, response);
        // a render URL followed: the sender's render parameters become a=1
        request.setParameters(new LinkedHashMap<String, Object>()
        {{ put("_portlet", "w1"); put("_phase", PortletRequest.RENDER_PHASE); put("a", "1"); }});
        sender.render(request, response);
        // Cleared so the followed render URL's parameters do not appear as request parameters in
        // later tag runs.
        request.setParameters(new LinkedHashMap<String, Object>());
    }

    private void inPhase(PortletWindow w, String cacheability)
    {
        // A null cacheability gives a render request; any other value gives a resource request
        // with id r at that level.
        PortletRequestImpl preq = cacheability == null ? new PortletRequestImpl.RenderRequestImpl(w, request)
            : new PortletRequestImpl.ResourceRequestImpl(w, request, new LinkedHashMap<String, String[]>(), "r", cacheability);
        // These are the request attribute names the portlet specification defines for the request
        // and response seen by an included JSP.
        request.setAttribute("javax.portlet.request", preq);
        request.setAttribute("javax.portlet.response", new PortletResponseImpl.MimeResponseImpl(w, request,
            new HttpServletResponseImpl(response, true), preq, cacheability));
        request.setAttribute(PortletRequest.LIFECYCLE_PHASE, preq.getLifecyclePhase());
    }

    private String url(BaseURLTag tag, String... params) throws JspException
    {
        tag.setPageContext(page);
        tag.setVar("u");
        // Parameters come as name, value pairs added between start and end, as nested param tags
        // would add them.
        tag.doStartTag();
        for (int i = 0; i < params.length; i += 2)
            tag.addParameter(params[i], params[i + 1]);
        tag.doEndTag();
        return (String) page.getAttribute("u");
    }

    @Test
    public void escapeXmlModes() throws Exception
    {
        inPhase(sender, null);
        // A version 2 tag with escapeXml left unset escapes its separators as &amp;; action URLs
        // also carry _nfpb=true.
        assertEquals("/page?_portlet=w1&amp;_phase=ACTION_PHASE&amp;_nfpb=true&amp;x=1", url(new ActionURL2Tag(), "x", "1"));
        ActionURL2Tag raw = new ActionURL2Tag();
        raw.setPageContext(page);
        raw.setEscapeXml("false");
        // The same window with escapeXml false keeps plain & separators.
        assertEquals("/page?_portlet=w1&_phase=ACTION_PHASE&_nfpb=true&x=1", url(raw, "x", "1"));
        ActionURLTag v1 = new ActionURLTag();
        // The version 1 tag with no escapeXml set gives unescaped output for the sender window.
        assertEquals("/page?_portlet=w1&_phase=ACTION_PHASE&_nfpb=true", url(v1));
        inPhase(receiver, null); // its portlet.xml entry names the owc168 compatibility mode
        // the same handler again, as a pooling container reuses it: its URL is made for this response
        assertEquals("/page?_portlet=w2&amp;_phase=ACTION_PHASE&amp;_nfpb=true", url(v1));
        try
        {
            // Only true and false are accepted, and the message repeats the rejected value.
            raw.setEscapeXml("yes");
            fail();
        }
        catch (IllegalArgumentException e)
        {
            assertEquals("Illegal argument: yes", e.getMessage());
        }
    }

    @Test
    public void emptyV2ParameterRemovesTheNameAndCopiedRenderParametersFollowNestedOnes() throws Exception
    {
        inPhase(sender, null);
        RenderURL2Tag tag = new RenderURL2Tag();
        tag.setPageContext(page);
        tag.setEscapeXml("false");
        tag.setCopyCurrentRenderParameters("true");
        // With copying on, the nested a=2 comes before the copied current value a=1.
        assertEquals("/page?_portlet=w1&_phase=RENDER_PHASE&a=2&a=1", url(tag, "a", "2"));
        // the same handler again, as a pooling container reuses it: nothing of the first use stays
        tag.setEscapeXml("false");
        tag.setCopyCurrentRenderParameters("true");
        // On reuse the flags are set again; the nested a takes x, then the empty value removes a
        // altogether, the copied a=1 included, leaving b=2.
        assertEquals("/page?_portlet=w1&_phase=RENDER_PHASE&b=2", url(tag, "a", "x", "b", "2", "a", ""));
        tag.setEscapeXml("false");
        tag.setCopyCurrentRenderParameters("true");
        // The copied a=1 returns on the third use, so the earlier removal did not stick to the
        // handler.
        assertEquals("/page?_portlet=w1&_phase=RENDER_PHASE&a=1&b=3", url(tag, "b", "3"));
        RenderURLTag v1 = new RenderURLTag();
        v1.setPageContext(page);
        v1.setCopyCurrentRenderParameters("true");
        // A version 1 tag keeps the empty value as a=, between the nested x and the copied 1.
        assertEquals("/page?_portlet=w1&_phase=RENDER_PHASE&a=x&a=&a=1", url(v1, "a", "x", "a", ""));
    }

    @Test
    public void urlTagsRefuseWrongPhaseAndPagesNoPortletIncludes() throws Exception
    {
        try
        {
            // No portlet request or response attributes are set yet, so the tag refuses to build a
            // URL.
            url(new ActionURL2Tag());
            fail();
        }
        catch (IllegalStateException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("not included by a portlet"));
        }
        // Only the response and the phase are set here, for an action request of the sender
        // window.
        PortletRequestImpl areq = new PortletRequestImpl.ActionRequestImpl(sender, request, new LinkedHashMap<String, String[]>());
        request.setAttribute("javax.portlet.response", new PortletResponseImpl.StateAwareResponseImpl(sender, request,
            response, areq, new LinkedHashMap<String, String[]>()));
        request.setAttribute(PortletRequest.LIFECYCLE_PHASE, PortletRequest.ACTION_PHASE);
        try
        {
            url(new ActionURL2Tag());
            fail();
        }
        catch (IllegalStateException e)
        {
            assertEquals("The tag actionURL cannot be used in the ACTION_PHASE phase", e.getMessage());
        }
        // The namespace tag still works in the action phase and gives P_w1_ for window w1.
        NamespaceTag ns = new NamespaceTag();
        ns.setPageContext(page);
        ns.setVar("n");
        ns.doStartTag();
        assertEquals("P_w1_", page.getAttribute("n"));
        ParamTag param = new ParamTag();
        param.setPageContext(page);
        try
        {
            // A param tag with no enclosing URL tag fails when it ends.
            param.doEndTag();
            fail();
        }
        catch (JspTagException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("nested inside a portlet URL tag"));
        }
    }

    @Test
    public void resourceCacheability() throws Exception
    {
        // The resource request runs at portlet-level cacheability.
        inPhase(sender, "cacheLevelPortlet");
        ResourceURLTag tag = new ResourceURLTag();
        tag.setPageContext(page);
        try
        {
            // Cacheability names must be upper case; the lowercase full is rejected as soon as it
            // is set.
            tag.setCacheability("full");
            fail();
        }
        catch (IllegalArgumentException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("Invalid cacheability full"));
        }
        tag.setCacheability("FULL");
        tag.setId("img");
        // FULL becomes cacheLevelFull in _cache, and the id becomes _rid.
        assertEquals("/page?_portlet=w1&amp;_phase=RESOURCE_PHASE&amp;_nfpb=true&amp;_rid=img&amp;_cache=cacheLevelFull",
            url(tag));
        try
        {
            // PAGE is weaker than the portlet level of the current resource request, so the setter
            // throws IllegalStateException at once.
            tag.setCacheability("PAGE");
            fail();
        }
        catch (IllegalStateException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("weaker"));
        }
        // Inside a resource request at full cacheability a render URL is refused.
        inPhase(sender, "cacheLevelFull");
        try
        {
            url(new RenderURL2Tag());
            fail();
        }
        catch (IllegalStateException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("full cacheability"));
        }
    }
}
