/*
 * Declares the three scripting variables of the version 1.0 defineObjects tag: the render request,
 * render response and portlet config, each typed by its interface name.
 */
package com.bea.portlet.container.tags;

import javax.portlet.PortletConfig;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * DefineObjectsTagExtraInfo is the implementation of the DefineObjectsTag
 * tag as defined in the Portlet Specification version 1.0.
 */
public class DefineObjectsTagExtraInfo extends TagExtraInfo
{
    public VariableInfo[] getVariableInfo(TagData data)
    {
        // Each is a new variable with AT_BEGIN scope, visible from the start tag to the end of the
        // page; the TagData argument is not consulted.
        VariableInfo[] vars =
        {
            new VariableInfo("renderRequest", RenderRequest.class.getName(), true,
                            VariableInfo.AT_BEGIN),
            new VariableInfo("renderResponse", RenderResponse.class.getName(), true,
                            VariableInfo.AT_BEGIN),
            new VariableInfo("portletConfig", PortletConfig.class.getName(), true,
                            VariableInfo.AT_BEGIN)
        };
        return vars;
    }
}
