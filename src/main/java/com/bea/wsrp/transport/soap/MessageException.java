package com.bea.wsrp.transport.soap;

/**
 * A SOAP message could not be built, read or exchanged.
 */
public class MessageException extends Exception {
    public MessageException(String message) {
        super(message);
    }

    public MessageException(String message, Throwable cause) {
        super(message, cause);
    }
}
