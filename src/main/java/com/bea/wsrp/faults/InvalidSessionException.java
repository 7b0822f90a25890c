package com.bea.wsrp.faults;

/**
 * The producer no longer knows the session id it was sent.
 */
public class InvalidSessionException extends TransportException {
    public InvalidSessionException(String message) {
        super(message);
    }
}
