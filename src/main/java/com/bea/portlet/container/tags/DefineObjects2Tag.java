/*
 * Publishes the current portlet objects as page-scope attributes so a JSP can reach them by name.
 * doStartTag reads the request, response, config and lifecycle phase from request attributes,
 * derives the session and preferences from the portlet request, and stores each under a fixed page
 * attribute name; the names line up with the scripting variables declared by
 * DefineObjects2TagExtraInfo. Only the request and response pair for the current phase is stored.
 */
package com.bea.portlet.container.tags;

import java.util.Collections;

import javax.portlet.PortletPreferences;
import javax.portlet.PortletRequest;
import javax.portlet.PortletResponse;
import javax.portlet.PortletSession;
import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * DefineObjects is the "bridge"-layer implementation of the DefineObjectsTag 
 * tag as defined in the Portlet Specification version 2.0.
 */
public class DefineObjects2Tag extends BodyTagSupport
{    
    public int doStartTag() throws JspException
    {           
        ServletRequest request = pageContext.getRequest();
        String lifecycle = (String)request.getAttribute(PortletRequest.LIFECYCLE_PHASE);
        PortletRequest pRequest = (PortletRequest)request.getAttribute("javax.portlet.request");
        PortletResponse pResponse = (PortletResponse)request.getAttribute("javax.portlet.response");
        // getPortletSession(false) returns an existing session without creating one; with no
        // portlet request the session is taken as null.
        PortletSession  pSession = pRequest == null ? null : pRequest.getPortletSession(false);
        
        pageContext.setAttribute("portletConfig", request.getAttribute("javax.portlet.config"));
        
        pageContext.setAttribute("portletSession", pSession);
        // The session scope attribute is always a map: without a session it is an empty immutable
        // map, so pages can read it as a map either way.
        if (pSession == null)
        {
            pageContext.setAttribute("portletSessionScope", Collections.EMPTY_MAP);
        }
        else
        {
            pageContext.setAttribute("portletSessionScope", pSession.getAttributeMap());
        }
        // Preferences come from the portlet request, so with no request neither preferences
        // attribute is stored.
        if (pRequest != null)
        {
            PortletPreferences pp = pRequest.getPreferences();
            pageContext.setAttribute("portletPreferences", pp);
            if (pp == null)
            {
                pageContext.setAttribute("portletPreferencesValues", Collections.EMPTY_MAP);
            }
            else
            {
                pageContext.setAttribute("portletPreferencesValues", pp.getMap());
            }
        }
        // A missing or unrecognised phase stores no request or response pair.
        if (lifecycle != null)
        {
            if (PortletRequest.ACTION_PHASE.equals(lifecycle))
            {
                pageContext.setAttribute("actionRequest", pRequest);
                pageContext.setAttribute("actionResponse", pResponse);
            }
            else if (PortletRequest.EVENT_PHASE.equals(lifecycle))
            {
                pageContext.setAttribute("eventRequest", pRequest);
                pageContext.setAttribute("eventResponse", pResponse);
            }
            else if (PortletRequest.RENDER_PHASE.equals(lifecycle))
            {
                pageContext.setAttribute("renderRequest", pRequest);
                pageContext.setAttribute("renderResponse", pResponse);
            }
            else if (PortletRequest.RESOURCE_PHASE.equals(lifecycle))
            {
                pageContext.setAttribute("resourceRequest", pRequest);
                pageContext.setAttribute("resourceResponse", pResponse);
            }
        }
        // The tag has no body to run.
        return SKIP_BODY;
    }
}
