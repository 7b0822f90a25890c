/*
 * Adds window state, portlet mode and render-parameter copying to the shared URL tag logic for
 * action and render URLs. Subclasses supply a PortletURL through getUrl; state and mode are
 * applied to it as soon as the attribute is set, while copying waits for prepareUrl, which
 * BaseURLTag.doEndTag calls before handing the collected parameters to the URL.
 */
package com.bea.portlet.container.tags;

import java.util.Map;

import javax.portlet.PortletMode;
import javax.portlet.PortletModeException;
import javax.portlet.PortletRequest;
import javax.portlet.PortletURL;
import javax.portlet.RenderRequest;
import javax.portlet.ResourceRequest;
import javax.portlet.WindowState;
import javax.portlet.WindowStateException;
import javax.servlet.jsp.JspException;

/**
 * PortletURLTag is the "bridge"-layer implementation of the PortletURLTag tag
 * as defined in the Portlet Specification version 2.0.
 * This class serves as the base for all portlet URL type tags for both
 * V1 and V2 tags.
 */
public abstract class PortletURLTag extends BaseURLTag
{
    private boolean copyCurrentRenderParams;

    public PortletURLTag(boolean isVersion2)
    {
        super(isVersion2);
        copyCurrentRenderParams = false;
    }

    protected abstract PortletURL getUrl();

    public void setWindowState(String windowState)
        throws JspException
    {
        try
        {
            getUrl().setWindowState(new WindowState(windowState));
        }
        catch (WindowStateException wse)
        {
            // The checked exception for a state the URL does not allow is wrapped so the setter
            // fits the JSP attribute contract.
            throw new JspException(wse);
        }
    }

    public void setPortletMode(String portletMode)
        throws JspException
    {
        try
        {
            getUrl().setPortletMode(new PortletMode(portletMode));
        }
        catch (PortletModeException pme)
        {
            throw new JspException(pme);
        }
    }

    public void setCopyCurrentRenderParameters(String copy) throws JspException
    {
        // Matching is exact and case-sensitive, so "TRUE" or an empty string throws
        // IllegalArgumentException.
        if ("true".equals(copy))
            copyCurrentRenderParams = true;
        else if ("false".equals(copy))
            copyCurrentRenderParams = false;
        else
            throw new IllegalArgumentException(formatter.illegalArgument(copy));
    }

    protected void prepareUrl()
    {
        if (copyCurrentRenderParams)
        {
          Object o = pageContext.getRequest().getAttribute("javax.portlet.request");
          if (o == null)
          {
              throw new IllegalStateException(formatter.notAPortletJsp(
                  "javax.portlet.request"));
          }
            // Only render and resource requests yield private render parameters here; any other
            // request, such as an action request, leaves the map null and nothing is copied.
            Map<String, String[]> renderParams = null;
            if (o instanceof RenderRequest)
                renderParams = ((RenderRequest)o).getPrivateParameterMap();
            else if (o instanceof ResourceRequest)
                renderParams = ((ResourceRequest)o).getPrivateRenderParameterMap();
            // Copied values are merged into the parameters the tag body already added under the
            // same name. For version 2 tags doEndTag removes marked names after this step, so such
            // a name loses its copied values too.
            if (renderParams != null)
            for (String name : renderParams.keySet())
            addParameters(name, renderParams.get(name));
        }
    }
}
