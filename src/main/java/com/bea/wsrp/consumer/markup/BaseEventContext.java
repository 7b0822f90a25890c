package com.bea.wsrp.consumer.markup;

import com.bea.netuix.events.Event;
import com.bea.netuix.events.internal.ComplexPayloadEventImpl;
import com.bea.netuix.events.internal.PortletChangeEvent;
import com.bea.netuix.events.internal.PortletEventImpl;
import com.bea.netuix.events.internal.WsrpEventHelper;
import com.bea.wsrp.model.markup.IEventContext;

import javax.xml.namespace.QName;

/**
 * An event as interceptors see it. Changes are made to a copy of the event (unless it is already
 * one), which getEvent returns; putting the contexts back on the request or response context puts
 * the changed events there.
 */
public class BaseEventContext implements IEventContext {
    private Event event;
    private boolean cloned;

    protected BaseEventContext(Event event, boolean isCloned) {
        this.event = event;
        this.cloned = isCloned;
    }

    public Event getEvent() {
        return event;
    }

    protected Event getEventInternal() {
        return event;
    }

    protected Event getEventForModification() {
        if (!cloned) {
            event = ((PortletEventImpl) event).clone();
            cloned = true;
        }
        return event;
    }

    /**
     * The context of the event's kind: a payload, a window change, a portlet event, else this base.
     */
    static IEventContext createEventContext(Event event) {
        if (event instanceof ComplexPayloadEventImpl)
            return new PayloadEventContext((ComplexPayloadEventImpl) event, false);
        if (event instanceof PortletChangeEvent)
            return new PortletChangeEventContext((PortletChangeEvent) event, false);
        if (event instanceof PortletEventImpl)
            return new PortletEventContext((PortletEventImpl) event, false);
        return new BaseEventContext(event, false);
    }

    /**
     * The context of a new event of this name, made as one received in this mode and window state.
     */
    static IEventContext createEventContext(QName name, String mode, String windowState) {
        com.bea.wsrp.bind.markup.Event wire = new com.bea.wsrp.bind.markup.Event();
        wire.setName(name);
        return createEventContext(WsrpEventHelper.populateIncomingEvent(wire, mode, windowState, false));
    }
}
