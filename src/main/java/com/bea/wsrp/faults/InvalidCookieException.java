package com.bea.wsrp.faults;

/**
 * The producer no longer accepts the cookies it set; initCookie must be called again.
 */
public class InvalidCookieException extends TransportException {
    public InvalidCookieException(String message) {
        super(message);
    }
}
