package com.bea.wsrp.logging;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

/**
 * Writes each message, with its endpoint and headers, to standard out.
 */
public class DefaultMessageLogger implements MessageLogger
{
    public void logMessage(String contextPath, String url, boolean request, Map<String, List<String>> headers,
            SOAPMessage message)
    {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try
        {
            message.writeTo(body);
        }
        catch (SOAPException | IOException e)
        {
            body.reset();
            body.writeBytes(("(unreadable: " + e + ")").getBytes());
        }
        synchronized (System.out)
        {
            System.out.println("[WSRP " + (request ? "request to " : "response from ") + url + " (" + contextPath + ")]");
            for (Map.Entry<String, List<String>> header : headers.entrySet())
            {
                System.out.println(header.getKey() + ": " + header.getValue());
            }
            System.out.println(body);
        }
    }
}
