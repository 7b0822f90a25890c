package com.bea.wsrp.logging;

/**
 * Records the SOAP messages a consumer sends.
 */
public interface MessageLogger {
    void log(String contextPath, String what, String message);
}
