/*
 * Reports a portlet's new window mode under the fixed name windowModeChange in the portal
 * namespace, which EventTypeHelper maps to WINDOW_MODE_CHANGE. The mode lives in this class, and
 * getPayload returns it.
 */
package com.bea.netuix.events.internal;

import java.io.Serializable;

import javax.xml.namespace.QName;

/**
 * A portlet's change of window mode; its payload is the new mode.
 */
public class WindowModeChangeEventImpl extends PortletEventImpl implements PortletChangeEvent
{
    private String newWindowMode;

    public WindowModeChangeEventImpl(String newWindowMode, String sourceInstanceLabel)
    {
        // The superclass payload is null; getPayload below supplies the mode instead.
        super(new QName(EventTypeHelper.NAMESPACE, "windowModeChange"), EventTypeHelper.WINDOW_MODE_CHANGE, null,
            sourceInstanceLabel);
        this.newWindowMode = newWindowMode;
    }

    /**
     * A change here alters the payload seen by any later call to getPayload.
     */
    public void setNewWindowMode(String mode) { newWindowMode = mode; }

    public Serializable getPayload() { return newWindowMode; }
}
