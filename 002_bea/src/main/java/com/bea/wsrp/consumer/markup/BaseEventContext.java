package com.bea.wsrp.consumer.markup;

import com.bea.netuix.events.Event;
import com.bea.wsrp.model.markup.IEventContext;

import javax.xml.namespace.QName;

/**
 * An event as interceptors see it.
 */
public class BaseEventContext implements IEventContext {
    private final Event event;

    protected BaseEventContext(Event event, boolean isCloned) {
        this.event = event;
    }

    public Event getEvent() {
        return event;
    }

    static IEventContext createEventContext(Event event) {
        return new BaseEventContext(event, false);
    }

    /**
     * New events can't be made here until the portal has event types for remote events.
     */
    static IEventContext createEventContext(QName name, String mode, String windowState) {
        throw new UnsupportedOperationException("no event type for " + name);
    }
}
