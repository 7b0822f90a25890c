package com.bea.netuix.events.manager;

/**
 * A listener that takes the events of a request one by one and handles them together when told the
 * batch is complete.
 */
public interface BatchedEventListener extends EventListener
{
    void batchComplete();
}
