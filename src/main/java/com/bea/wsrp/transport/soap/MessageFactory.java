/*
 * A singleton that creates new, empty Message objects from the default SAAJ factory and turns a
 * SAAJ failure into a MessageException.
 */
package com.bea.wsrp.transport.soap;

import javax.xml.soap.SOAPException;

/**
 * Makes empty SOAP 1.1 messages.
 */
public class MessageFactory {
    private static final MessageFactory INSTANCE = new MessageFactory();

    public static MessageFactory getInstance() {
        return INSTANCE;
    }

    public Message createSoapMessage() throws MessageException {
        try {
            // A new SAAJ factory is obtained on every call; nothing is cached between calls.
            return new Message(javax.xml.soap.MessageFactory.newInstance().createMessage());
        } catch (SOAPException e) {
            throw new MessageException(e.getMessage(), e);
        }
    }
}
