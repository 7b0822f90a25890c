/*
 * Holds the fixed facts about one producer: the handle it is known by, the URL of its markup
 * service and the cookie protocol it uses. All three fields are final and set once in the
 * constructor, with no null checks.
 */
package com.bea.wsrp.config;

import com.bea.wsrp.model.IServiceDescription;

import java.io.Serializable;

/**
 * A producer the consumer knows: its handle, markup endpoint and cookie protocol.
 */
public class ProducerInfo implements Serializable {
    private final String producerHandle;
    private final String markupEndpoint;
    private final IServiceDescription.CookieProtocol cookieProtocol;

    public ProducerInfo(String producerHandle, String markupEndpoint, IServiceDescription.CookieProtocol cookieProtocol) {
        this.producerHandle = producerHandle;
        this.markupEndpoint = markupEndpoint;
        this.cookieProtocol = cookieProtocol;
    }

    public String getProducerHandle() {
        return producerHandle;
    }

    public String getMarkupEndpoint() {
        return markupEndpoint;
    }

    /**
     * Returns the protocol exactly as passed to the constructor, which may be null.
     */
    public IServiceDescription.CookieProtocol getCookieProtocolVal() {
        return cookieProtocol;
    }
}
