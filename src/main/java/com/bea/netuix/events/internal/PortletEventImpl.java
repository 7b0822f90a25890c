/*
 * Extends Event with a source portlet definition label and a source instance label that can be
 * changed after construction. It overrides getSourceInstanceLabel, so subscription matching and
 * delivery see the current instance label rather than the one passed to the constructor. clone
 * gives a copy whose source can be changed independently.
 */
package com.bea.netuix.events.internal;

import com.bea.netuix.events.Event;

import java.io.Serializable;

import javax.xml.namespace.QName;

/**
 * An event raised by a portlet; interceptors may change its source portlet.
 */
public class PortletEventImpl extends Event implements Cloneable
{
    private String sourcePortletDefinition;
    private String sourcePortletInstance;

    public PortletEventImpl(QName name, EventType type, Serializable payload, String sourceInstanceLabel)
    {
        super(name, type, payload, sourceInstanceLabel);
        // The instance label starts as the constructor's label; the definition label starts as
        // null.
        sourcePortletInstance = sourceInstanceLabel;
    }

    public String getSourcePortletDefinition() { return sourcePortletDefinition; }
    public void setSourcePortletDefinition(String label) { sourcePortletDefinition = label; }
    public String getSourcePortletInstance() { return sourcePortletInstance; }
    public void setSourcePortletInstance(String label) { sourcePortletInstance = label; }

    /**
     * Subscriptions match on this value, so changing the source instance changes which
     * source-limited subscriptions receive the event.
     */
    public String getSourceInstanceLabel() { return sourcePortletInstance; }

    public PortletEventImpl clone()
    {
        try
        {
            // Object.clone copies fields shallowly. The class is Cloneable, so the catch does not
            // run in practice.
            return (PortletEventImpl) super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
