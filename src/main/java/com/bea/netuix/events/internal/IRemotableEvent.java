package com.bea.netuix.events.internal;

import com.bea.wsrp.model.markup.IEvent;

/**
 * An event that can be sent to a producer.
 */
public interface IRemotableEvent {
    void marshal(IEvent event);
}
