package com.bea.wsrp.faults;

/**
 * The producer does not know the registration.
 */
public class InvalidRegistrationException extends TransportException {
    public InvalidRegistrationException(String message) {
        super(message);
    }
}
