/*
 * Tells the JSP translator which scripting variables the version 2.0 defineObjects tag introduces,
 * so page code can use names such as renderRequest with their portlet types. getVariableInfo
 * returns thirteen fixed entries, one for each page attribute name that DefineObjects2Tag may
 * store, and ignores the tag's attributes.
 */
package com.bea.portlet.container.tags;

import java.util.Map;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.EventRequest;
import javax.portlet.EventResponse;
import javax.portlet.PortletConfig;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.portlet.ResourceRequest;
import javax.portlet.ResourceResponse;
import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * DefineObjects2TagExtraInfo declares the scripting variables of the
 * DefineObjects2Tag tag as defined in the Portlet Specification version 2.0.
 */
public class DefineObjects2TagExtraInfo extends TagExtraInfo
{
    /**
     * The TagData argument is unused: the variable set is the same for every use of the tag.
     */
    public VariableInfo[] getVariableInfo(TagData data)
    {
        // Each entry is a new variable (true) with AT_BEGIN scope, visible from the start tag to
        // the end of the page and filled from the attribute of the same name. All four request and
        // response pairs are declared although the tag stores only the pair for the current phase,
        // so the variables for other phases find no attribute stored by the tag. The two map
        // variables are typed as plain Map.
        VariableInfo[] vars =
        {
            new VariableInfo("actionRequest", ActionRequest.class.getName(),
                                                true, VariableInfo.AT_BEGIN),
            new VariableInfo("actionResponse", ActionResponse.class.getName(),
                                                true, VariableInfo.AT_BEGIN),
            new VariableInfo("eventRequest", EventRequest.class.getName(),
                    true, VariableInfo.AT_BEGIN),
    		new VariableInfo("eventResponse", EventResponse.class.getName(),
    				            true, VariableInfo.AT_BEGIN),
            new VariableInfo("renderRequest", RenderRequest.class.getName(),
                                                true, VariableInfo.AT_BEGIN),
            new VariableInfo("renderResponse", RenderResponse.class.getName(),
                                                true, VariableInfo.AT_BEGIN),
            new VariableInfo("resourceRequest", ResourceRequest.class.getName(),
                    true, VariableInfo.AT_BEGIN),
            new VariableInfo("resourceResponse", ResourceResponse.class.getName(),
                    true, VariableInfo.AT_BEGIN),
            new VariableInfo("portletConfig", PortletConfig.class.getName(), 
                                                true, VariableInfo.AT_BEGIN),
            new VariableInfo("portletSession", PortletSession.class.getName(), 
                                                true, VariableInfo.AT_BEGIN),
            new VariableInfo("portletSessionScope", Map.class.getName(), 
                                                true, VariableInfo.AT_BEGIN),
            new VariableInfo("portletPreferences", PortletPreferences.class.getName(),
                                                true, VariableInfo.AT_BEGIN),
            new VariableInfo("portletPreferencesValues", Map.class.getName(), 
                                                true, VariableInfo.AT_BEGIN)
        };
        // The array is built fresh on each call.
        return vars;
    }
}
