package com.bea.netuix.servlets.controls.portlet.events;

import com.bea.netuix.events.Event;
import com.bea.netuix.events.manager.EventListener;
import com.bea.netuix.servlets.controls.portlet.JavaPortlet;
import com.bea.portlet.container.EventImpl;

/**
 * Delivers a portal event to a Java portlet's processEvent, under the name it was resolved to.
 */
public class FireJavaPortletEventDecorator implements EventListener
{
    private final JavaPortlet portlet;

    public FireJavaPortletEventDecorator(JavaPortlet portlet)
    {
        this.portlet = portlet;
    }

    public void handleEvent(Event event)
    {
        portlet.processEvent(new EventImpl(event.getName(), event.getPayload()));
    }
}
