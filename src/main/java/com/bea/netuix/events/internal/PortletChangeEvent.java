package com.bea.netuix.events.internal;

/**
 * A portlet event that changes the portlet's window: its mode or its window state.
 */
public interface PortletChangeEvent
{
}
