package com.bea.netuix.servlets.controls.portlet.events;

import com.bea.netuix.events.Event;
import com.bea.netuix.events.manager.EventListener;
import com.bea.netuix.servlets.controls.portlet.JavaPortlet;

/**
 * Gives a Java portlet the new value of a public render parameter it shares, under the name
 * the event was resolved to (its own name for an alias).
 */
public class SharedParameterEventDecorator implements EventListener
{
    private final JavaPortlet portlet;

    public SharedParameterEventDecorator(JavaPortlet portlet)
    {
        this.portlet = portlet;
    }

    public void handleEvent(Event event)
    {
        portlet.setSharedParameter(event.getName(), (String[]) event.getPayload());
    }
}
