package com.bea.wsrp.proxy;

/**
 * Base of the consumer's proxies to a producer's ports.
 */
public abstract class ProxyBase
{
    /** Message-context property: the name of the producer port called. */
    public static final String PORT_NAME_KEY = "com.bea.wsrp.proxy.portName";
}
