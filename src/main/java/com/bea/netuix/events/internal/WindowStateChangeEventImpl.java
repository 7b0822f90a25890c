/*
 * Reports a portlet's new window state under the fixed name windowStateChange in the portal
 * namespace, which EventTypeHelper maps to WINDOW_STATE_CHANGE. The state lives in this class, and
 * getPayload returns it.
 */
package com.bea.netuix.events.internal;

import java.io.Serializable;

import javax.xml.namespace.QName;

/**
 * A portlet's change of window state; its payload is the new state.
 */
public class WindowStateChangeEventImpl extends PortletEventImpl implements PortletChangeEvent
{
    private String newWindowState;

    public WindowStateChangeEventImpl(String newWindowState, String sourceInstanceLabel)
    {
        // The superclass payload is null; getPayload below supplies the state instead.
        super(new QName(EventTypeHelper.NAMESPACE, "windowStateChange"), EventTypeHelper.WINDOW_STATE_CHANGE, null,
            sourceInstanceLabel);
        this.newWindowState = newWindowState;
    }

    /**
     * A change here alters the payload seen by any later call to getPayload.
     */
    public void setNewWindowState(String state) { newWindowState = state; }

    public Serializable getPayload() { return newWindowState; }
}
