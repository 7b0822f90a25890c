package com.bea.portlet.container.tags;

import javax.portlet.PortletURL;

/**
 * RenderURLTag is the "bridge"-layer implementation of the RenderURLTag tag
 * as defined in the Portlet Specification version 1.0.
 */
public class RenderURLTag extends PortletURLTag
{
    private PortletURL url;

    public RenderURLTag(boolean isVersion2)
    {
        super(isVersion2);
        url = null;
    }

    public RenderURLTag()
    {
        super(false);
    }

    protected PortletURL getUrl()
    {
         // Built on first use so that attribute setters and the final build share one URL. This
         // needs a MimeResponse.
         if (url == null)
         {
          // Initialize
          url = getMimeResponse("renderURL").createRenderURL();
         }
         return url;
    }

    public void release()
    {
        super.release();
        // Dropping the URL makes the next use create a fresh one.
        url = null;
    }
}
