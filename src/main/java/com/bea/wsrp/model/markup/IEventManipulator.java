package com.bea.wsrp.model.markup;

import java.util.List;

/**
 * A context whose events interceptors may read and change: each event comes in a context of its
 * kind, and the contexts set back replace the events.
 */
public interface IEventManipulator {
    List<IEventContext> getEventContexts();

    void setEventContexts(List<IEventContext> eventContexts);
}
