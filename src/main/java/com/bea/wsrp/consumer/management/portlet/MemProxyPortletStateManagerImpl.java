package com.bea.wsrp.consumer.management.portlet;

import com.bea.netuix.application.identifier.PortletInstanceId;
import com.bea.wsrp.model.IPortletContext;
import com.bea.wsrp.model.markup.PortletStateChange;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Portlet contexts live in a static map, so every instance of this class shares one store. Entries
 * are keyed by instance label, or by definition label when the instance label is null.
 */
public class MemProxyPortletStateManagerImpl implements IProxyPortletStateManager {

    /**
     * This class removes entries only in updatePortletState, just before it stores the
     * replacement.
     */
    static Map<String, IPortletContext> portletState = Collections.synchronizedMap(new HashMap<String, IPortletContext>());

    /**
     * Retrieves a portlet handle from the in-memory portlet state.
     *
     * @param definitionLabel  definition label
     * @param instanceLabel    instance label
     * @param defaultPortletHandle a default portlet handle if not saved previously
     * @param httpRequest the incoming http servlet request
     * @param servletContext   ServletContext
     * @return String - a portlet handle or defaultPortletHandle if none saved
     */
    @Override
    public String getPortletHandle(final String definitionLabel, final String instanceLabel, final String defaultPortletHandle,
            final HttpServletRequest httpRequest, final ServletContext servletContext) {
        IPortletContext portletContext = lookup(definitionLabel, instanceLabel);
        String portletHandle = (portletContext == null) ? defaultPortletHandle : portletContext.getPortletHandle();
        // A stored context whose handle is null also falls back to the default, so the result is
        // null only when the default is null.
        portletHandle = portletHandle == null ? defaultPortletHandle : portletHandle;
        return portletHandle;
    }

    /**
     * Retrieves the private serialized state associated with the provided portlet context.
     *
     * @param definitionLabel definition label
     * @param instanceLabel portlet instance label
     * @param instanceId instance id
     * @param portletHandle the portlet handle
     * @param httpRequest the incoming http servlet request
     * @param servletContext ServletContext
     * @return byte[] - serialized portlet state
     */
    @Override
    public byte[] getPortletState(String definitionLabel, final String instanceLabel, PortletInstanceId instanceId,
            final String portletHandle, final HttpServletRequest httpRequest, final ServletContext servletContext)
            throws ProxyPortletManagerException {

        // First look for an entry saved with the portlet instance label
        IPortletContext portletContext = lookup(definitionLabel, instanceLabel);
        // When nothing is saved under either label the result is null, not an exception.
        if (portletContext != null) {
            return portletContext.getPortletState();
        }
        return null;
    }

    /**
     * Retrieves the StateChange associated with the specified portlet context.
     *
     * @param definitionLabel definition label
     * @param instanceLabel instance label
     * @param instanceId instance id
     * @param portletHandle the portlet handle
     * @param httpRequest the http servlet request
     * @param servletContext ServletContext
     * @return PortletStateChange for the specified portlet context
     */
    @Override
    public PortletStateChange getPortletStateChange(String definitionLabel, String instanceLabel, PortletInstanceId instanceId,
            String portletHandle, HttpServletRequest httpRequest, ServletContext servletContext) throws ProxyPortletManagerException {

        // An entry under either label means the state has already been saved
        IPortletContext portletContext = lookup(definitionLabel, instanceLabel);
        if (portletContext != null) {
            // Once state has been saved for the portlet it may be written in place; before that
            // the producer is told to clone before writing.
            return PortletStateChange.readWrite;
        }
        return PortletStateChange.cloneBeforeWrite;
    }

    /**
     * Updates the in-memory state information associated with the portlet.
     *
     * @param definitionLabel definition label
     * @param instanceLabel portlet instance label
     * @param portletInstanceId portlet instance id
     * @param oldState old portlet context
     * @param newState current portlet context
     * @param httpRequest the incoming http servlet request
     * @param servletContext ServletContext
     * @return always null
     */
    @Override
    public PortletInstanceId updatePortletState(final String definitionLabel, final String instanceLabel,
            final PortletInstanceId portletInstanceId, final IPortletContext oldState, final IPortletContext newState,
            final HttpServletRequest httpRequest, final ServletContext servletContext) throws ProxyPortletManagerException {

        // Key by instance label, falling back to the definition label
        remove(definitionLabel, instanceLabel);
        // Removing first drops a stale entry under the other label. Example: with an entry only
        // under "def", an update with instance label "inst" removes "def" and stores under "inst".
        portletState.put(instanceLabel != null ? instanceLabel : definitionLabel, newState);
        return null;
    }

    /**
     * Removes at most one entry: the one under the instance label if present, otherwise the one
     * under the definition label.
     */
    private void remove(String definitionLabel, String instanceLabel) {

        // First remove the record stored by portlet instance label
        IPortletContext portletContext = portletState.remove(instanceLabel);
        // Otherwise remove the entry stored by definition label
        if (portletContext == null) {
            portletContext = portletState.remove(definitionLabel);
        }
    }

    /**
     * The instance label takes precedence; the definition label is tried only when nothing is
     * stored under the instance label.
     */
    private IPortletContext lookup(String definitionLabel, String instanceLabel) {
        // First look for an entry saved with the portlet instance label
        IPortletContext portletContext = portletState.get(instanceLabel);
        portletContext = portletContext == null ? portletState.get(definitionLabel) : portletContext;

        return portletContext;
    }
}
