package com.bea.wsrp.proxy;

/**
 * Base of the producer service proxies.
 */
public abstract class ServiceBase {
    public static final String WSRP_V1_TYPES = "urn:oasis:names:tc:wsrp:v1:types";
    public static final String EXT_V1_TYPES = "urn:bea:wsrp:ext:v1:types";

    /**
     * The namespace of an operation's body element: handleEvents is an extension of WSRP 1.
     */
    public String getMaxNSforOperation(String operation) {
        return "handleEvents".equals(operation) ? EXT_V1_TYPES : WSRP_V1_TYPES;
    }
}
