package com.bea.wsrp.model.markup;

/**
 * An event sent to or received from a producer.
 */
public interface IEvent {
}
