/*
 * Presentation context for a proxy portlet control. Each accessor casts the wrapped control to
 * ProxyPortlet and returns that portlet's own value, so rendering code can read producer handles,
 * timeouts and flags through the context. The two content accessors also check that the control is
 * not pruned and that content exists before reading from it.
 */
package com.bea.wsrp.consumer.controls;

import com.bea.netuix.servlets.controls.ControlContext;
import com.bea.netuix.servlets.controls.portlet.PortletPresentationContext;
import com.bea.netuix.servlets.controls.window.WindowPresentationContext;

import javax.servlet.http.HttpServletRequest;

public class ProxyPortletPresentationContext extends PortletPresentationContext
{
    protected ProxyPortletPresentationContext()
    {
    }

    protected ProxyPortletPresentationContext(ProxyPortlet proxyPortlet)
    {
        super(proxyPortlet);
    }

    /**
     * The context is looked up under the window presentation context's class name and then cast; a
     * context of another type registered there fails the cast with ClassCastException.
     */
    public static ProxyPortletPresentationContext getProxyPortletPresentationContext(HttpServletRequest httpServletRequest)
    {
        return (ProxyPortletPresentationContext) ControlContext.getContextFromRequest(WindowPresentationContext.CLASS_NAME, httpServletRequest);
    }

    /**
     * Every getter below assumes the wrapped control is a ProxyPortlet; any other control type
     * fails the cast.
     */
    public String getPortletHandle()
    {
        return ((ProxyPortlet) getControl()).getPortletHandle();
    }

    public String getProducerHandle()
    {
        return ((ProxyPortlet) getControl()).getProducerHandle();
    }

    public String getGroupId()
    {
        return ((ProxyPortlet) getControl()).getGroupId();
    }

    public boolean isDoesUrlTemplateProcessing()
    {
        return ((ProxyPortlet) getControl()).isDoesUrlTemplateProcessing();
    }

    public boolean isTemplatesStoredInSession()
    {
        return ((ProxyPortlet) getControl()).isTemplatesStoredInSession();
    }

    public int getConnectionEstablishmentTimeoutMSecs()
    {
        return ((ProxyPortlet) getControl()).getConnectionEstablishmentTimeoutMSecs();
    }

    public int getConnectionTimeoutMSecs()
    {
        return ((ProxyPortlet) getControl()).getConnectionTimeoutMSecs();
    }

    /**
     * Converted with toString, so this getter needs a non-null state change on the portlet.
     */
    public String getPortletStateChange()
    {
        return ((ProxyPortlet) getControl()).getPortletStateChange().toString();
    }

    public boolean isInvokeRenderDependencies()
    {
        return ((ProxyPortlet) getControl()).isInvokeRenderDependencies();
    }

    public boolean isCacheRenderDependencies()
    {
        return ((ProxyPortlet) getControl()).isCacheRenderDependencies();
    }

    public boolean isUserContextStoredInSession()
    {
        return ((ProxyPortlet) getControl()).isUserContextStoredInSession();
    }

    /**
     * @see PortletPresentationContext#getContentPresentationClass
     */
    public String getContentPresentationClass()
    {
        ProxyPortlet control = (ProxyPortlet) getControl();
        // Return null if control is pruned
        if (ensureControlNotPruned(control))
        {
           return null;
        }
        // A portlet without content also yields null, so callers get null both for a pruned
        // control and for missing content.
        ProxyPortletContent content = control.getProxyPortletContent();
        return (content != null ? content.getPresentationClass() : null);
    }

    /**
     * @see PortletPresentationContext#getContentPresentationStyle
     */
    public String getContentPresentationStyle()
    {
        ProxyPortlet control = (ProxyPortlet) getControl();
        // Return null if control is pruned
        if (ensureControlNotPruned(control))
        {
           return null;
        }
        // Same null rules as getContentPresentationClass, applied to the presentation style.
        ProxyPortletContent content = control.getProxyPortletContent();
        return (content != null ? content.getPresentationStyle() : null);
    }
}
