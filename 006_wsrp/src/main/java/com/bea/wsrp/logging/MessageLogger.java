package com.bea.wsrp.logging;

import java.util.List;
import java.util.Map;

import javax.xml.soap.SOAPMessage;

/**
 * Records the SOAP messages exchanged with producers.
 */
public interface MessageLogger
{
    /**
     * @param contextPath the consumer web application's context path
     * @param url the producer endpoint
     * @param request true for a request, false for a response or fault
     * @param headers the transport (MIME) headers, values grouped by name
     */
    void logMessage(String contextPath, String url, boolean request, Map<String, List<String>> headers,
            SOAPMessage message);
}
