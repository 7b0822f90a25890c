package com.bea.netuix.events.manager;

import com.bea.netuix.events.Event;

/**
 * Receives the events of the subscriptions it is registered with.
 */
public interface EventListener
{
    void handleEvent(Event event);
}
