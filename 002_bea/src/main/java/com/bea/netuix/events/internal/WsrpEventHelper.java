package com.bea.netuix.events.internal;

import com.bea.netuix.events.Event;
import com.bea.wsrp.model.markup.IEvent;

/**
 * Turns events received from a producer into portal events.
 */
public class WsrpEventHelper {
    /**
     * No portal event type is known for remote events yet, so none is made.
     */
    public static Event populateIncomingEvent(IEvent event, String mode, String state, boolean clone) {
        return null;
    }
}
