package com.bea.wsrp.model.markup;

import com.bea.netuix.events.Event;

/**
 * An event as interceptors see it.
 */
public interface IEventContext {
    Event getEvent();
}
