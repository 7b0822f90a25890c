package com.bea.wsrp.consumer.util;

/**
 * What interceptors learn about the WSRP call: the namespace of its body.
 */
public class WsrpRequestContext {
    private final String namespace;

    public WsrpRequestContext(String namespace) {
        this.namespace = namespace;
    }

    public String getNamespace() {
        return namespace;
    }
}
