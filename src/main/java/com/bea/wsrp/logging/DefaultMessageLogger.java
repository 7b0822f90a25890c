package com.bea.wsrp.logging;

/**
 * Writes SOAP messages to standard output.
 */
public class DefaultMessageLogger implements MessageLogger {
    public void log(String contextPath, String what, String message) {
        System.out.println("[" + contextPath + "] " + what + ": " + message);
    }
}
