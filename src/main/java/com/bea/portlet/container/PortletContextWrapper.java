package com.bea.portlet.container;

/**
 * A portlet context laid over the container's own PortletContextImpl.
 */
public interface PortletContextWrapper
{
    PortletContextImpl getContextImpl();
}
