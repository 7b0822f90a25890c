package com.bea.wsrp.faults;

/**
 * The producer refused the user access.
 */
public class AccessDeniedException extends TransportException {
    public AccessDeniedException(String message) {
        super(message);
    }
}
