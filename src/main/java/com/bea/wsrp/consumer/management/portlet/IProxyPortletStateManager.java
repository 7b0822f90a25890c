/*
 * A contract for keeping what a producer returned for each proxy portlet instance. Entries are
 * named by definition and instance labels, and every method also gets the portal request and
 * servlet context. The handle lookup takes a default handle and declares no checked exception. The
 * state reads and the update may throw ProxyPortletManagerException.
 */
package com.bea.wsrp.consumer.management.portlet;

import com.bea.netuix.application.identifier.PortletInstanceId;
import com.bea.wsrp.model.IPortletContext;
import com.bea.wsrp.model.markup.PortletStateChange;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Keeps the portlet handle and state a producer gave each proxy portlet instance.
 */
public interface IProxyPortletStateManager {
    String getPortletHandle(String definitionLabel, String instanceLabel, String defaultPortletHandle,
            HttpServletRequest httpRequest, ServletContext servletContext);

    /**
     * Gives the state as raw bytes, where getPortletStateChange gives a PortletStateChange for the
     * same keys.
     */
    byte[] getPortletState(String definitionLabel, String instanceLabel, PortletInstanceId instanceId,
            String portletHandle, HttpServletRequest httpRequest, ServletContext servletContext)
            throws ProxyPortletManagerException;

    PortletStateChange getPortletStateChange(String definitionLabel, String instanceLabel, PortletInstanceId instanceId,
            String portletHandle, HttpServletRequest httpRequest, ServletContext servletContext)
            throws ProxyPortletManagerException;

    /**
     * Takes the portlet context before and after the producer call and returns a
     * PortletInstanceId, which callers use from then on in place of the one passed in.
     */
    PortletInstanceId updatePortletState(String definitionLabel, String instanceLabel, PortletInstanceId portletInstanceId,
            IPortletContext oldState, IPortletContext newState, HttpServletRequest httpRequest,
            ServletContext servletContext) throws ProxyPortletManagerException;
}
