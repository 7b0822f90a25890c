package com.bea.wsrp.faults;

import com.bea.wsrp.transport.soap.MessageException;

/**
 * A producer answered with a SOAP fault; the subclasses name the WSRP faults.
 */
public class TransportException extends MessageException {
    public TransportException(String message) {
        super(message);
    }

    /**
     * Maps a fault code's local name (e.g. InvalidCookie) to its exception.
     */
    public static TransportException forFault(String code, String message) {
        switch (code) {
            case "InvalidCookie": return new InvalidCookieException(message);
            case "InvalidSession": return new InvalidSessionException(message);
            case "AccessDenied": return new AccessDeniedException(message);
            case "InvalidRegistration": return new InvalidRegistrationException(message);
            case "OperationFailed": return new OperationFailedException(message);
            default: return new TransportException(code + ": " + message);
        }
    }
}
