package com.bea.netuix.events.internal;

import com.bea.netuix.events.Event;
import com.bea.wsrp.model.markup.IEvent;

import org.w3c.dom.Element;

/**
 * Turns events received from a producer into portal events.
 */
public class WsrpEventHelper {
    /**
     * A mode or window state change takes the new mode or state given; any other event becomes a
     * custom event whose payload is the producer's (WSRP 1) form. Its source is set by whoever
     * raises it.
     */
    public static Event populateIncomingEvent(IEvent event, String mode, String state, boolean clone) {
        EventType type = EventTypeHelper.getEventType(event.getName());
        if (type == EventTypeHelper.WINDOW_MODE_CHANGE)
            return new WindowModeChangeEventImpl(mode, null);
        if (type == EventTypeHelper.WINDOW_STATE_CHANGE)
            return new WindowStateChangeEventImpl(state, null);
        ComplexPayloadEventImpl e = new ComplexPayloadEventImpl(event.getName(), null, null);
        if (event.getPayload() instanceof Element)
            e.setWSRPV1Payload((Element) event.getPayload());
        else if (event.getPayload() != null)
            e.setWSRPV1Payload((String) event.getPayload());
        e.setPayloadOriginWSRPV1();
        return e;
    }
}
