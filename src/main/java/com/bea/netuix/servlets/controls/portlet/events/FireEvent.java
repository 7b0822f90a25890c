package com.bea.netuix.servlets.controls.portlet.events;

/**
 * Control data that handles a portlet's events through the decorator it makes.
 */
public interface FireEvent
{
    FireEventDecorator createDecorator();
}
