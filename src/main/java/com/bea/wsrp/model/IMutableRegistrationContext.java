package com.bea.wsrp.model;

/**
 * A context that may carry a registration with the producer.
 */
public interface IMutableRegistrationContext {
}
