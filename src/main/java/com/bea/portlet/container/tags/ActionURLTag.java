package com.bea.portlet.container.tags;

import javax.portlet.PortletURL;
import javax.servlet.jsp.JspException;

/**
 * ActionURLTag is the "bridge"-layer implementation of the ActionURLTag tag
 * as defined in the Portlet Specification version 1.0
 */
public class ActionURLTag extends PortletURLTag
{
    private PortletURL url;

    protected ActionURLTag(boolean isVersion2)
    {
        super(isVersion2);
        url = null;
    }

    public ActionURLTag()
    {
        super(false);
        url = null;
    }

    public void setName(String name) throws JspException
    {
        // The action name is sent as an ordinary parameter under "javax.portlet.action". For V2
        // tags an empty name removes that key.
        addParameter("javax.portlet.action", name);
    }

    protected PortletURL getUrl()
    {
         // Built on first use so that attribute setters running before doEndTag and the final
         // build all act on one URL.
         if (url == null)
         {
          // Create the URL on first use
          url = getMimeResponse("actionURL").createActionURL();
         }
         return url;
    }

    public void release()
    {
        super.release();
        // Dropping the URL makes the next use of this handler create a fresh one.
        url = null;
    }
}
