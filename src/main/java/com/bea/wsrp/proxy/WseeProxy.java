package com.bea.wsrp.proxy;

/**
 * A proxy whose SOAP calls run through the web-service client stack and its handler chain.
 */
public abstract class WseeProxy extends ProxyBase
{
    /** Message-context property: the consumer's servlet context. */
    public static final String SERVLET_CONTEXT_KEY = "com.bea.wsrp.proxy.servletContext";

    /** Message-context property: the handle of the producer called. */
    public static final String PRODUCER_HANDLE_KEY = "com.bea.wsrp.proxy.producerHandle";
}
