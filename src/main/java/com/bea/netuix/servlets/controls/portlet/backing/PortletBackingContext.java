package com.bea.netuix.servlets.controls.portlet.backing;

import com.bea.netuix.servlets.controls.content.JspContentContext;
import com.bea.netuix.servlets.controls.portlet.Portlet;
import com.bea.netuix.servlets.controls.window.Window;

import javax.servlet.http.HttpServletRequest;

/**
 * What a backing file sees of the portlet whose content is being run.
 */
public class PortletBackingContext {
    private final Portlet portlet;

    private PortletBackingContext(Portlet portlet) {
        this.portlet = portlet;
    }

    /**
     * @return the context of the portlet around the content now run for the request, or null
     */
    public static PortletBackingContext getPortletBackingContext(HttpServletRequest request) {
        JspContentContext context = JspContentContext.getJspContentContext(request);
        Window window = context == null ? null : context.getJspContent().getWindow();
        return window instanceof Portlet ? new PortletBackingContext((Portlet) window) : null;
    }

    public String getInstanceLabel() {
        return portlet.getInstanceLabel();
    }

    /**
     * @return true during a blocking interaction with the portlet; this portal performs none
     */
    public boolean isPerformBlockingInteraction() {
        return false;
    }
}
