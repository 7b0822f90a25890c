/*
 * A JAX-RPC handler that logs each SOAP message in either direction and then lets it pass.
 * Subclasses supply the servlet context, the endpoint URL and the transport headers. The handler
 * serialises the whole message and passes three things to the logger: the context path, a line
 * naming direction, URL and headers, and the message text. The handle methods return true, so the
 * chain continues unless logging throws.
 */
package com.bea.wsrp.common.wsee.handlers;

import com.bea.wsrp.logging.DefaultMessageLogger;
import com.bea.wsrp.logging.MessageLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.xml.namespace.QName;
import javax.xml.rpc.JAXRPCException;
import javax.xml.rpc.handler.GenericHandler;
import javax.xml.rpc.handler.MessageContext;
import javax.xml.rpc.handler.soap.SOAPMessageContext;
import javax.xml.soap.SOAPException;

/**
 * Records every request, response and fault, with the endpoint and the transport headers, through
 * the message logger: the one the servlet context holds under the MessageLogger class name, else a
 * DefaultMessageLogger.
 */
public abstract class BaseMonitorHandler extends GenericHandler
{
    public static final int REQUEST = 0;
    public static final int RESPONSE = 1;

    /**
     * Shared by all instances; used when there is no servlet context or the context holds no
     * logger under the MessageLogger class name.
     */
    private static final MessageLogger DEFAULT_LOGGER = new DefaultMessageLogger();

    protected abstract ServletContext getServletContext(MessageContext msgCtx);

    protected abstract String getURL(MessageContext msgCtx);

    protected abstract Map<String, List<String>> getTransportHeaders(SOAPMessageContext messageContext, int type);

    public boolean handleRequest(MessageContext msgCtx)
    {
        log(msgCtx, REQUEST);
        return true;
    }

    public boolean handleResponse(MessageContext msgCtx)
    {
        log(msgCtx, RESPONSE);
        return true;
    }

    public boolean handleFault(MessageContext msgCtx)
    {
        // A fault is logged with the response label, since REQUEST and RESPONSE are the only two
        // types.
        log(msgCtx, RESPONSE);
        return true;
    }

    private void log(MessageContext msgCtx, int type)
    {
        ServletContext servletContext = getServletContext(msgCtx);
        // With no servlet context the logger is null, and the context path passed to the logger is
        // null too.
        MessageLogger logger = servletContext == null ? null
                : (MessageLogger) servletContext.getAttribute(MessageLogger.class.getName());
        SOAPMessageContext soapCtx = (SOAPMessageContext) msgCtx;
        // Holds the serialised message; toString later decodes these bytes with the platform
        // default charset.
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        try
        {
            // Serialises the full message into memory; a failure becomes a JAXRPCException, so
            // that message is not logged.
            soapCtx.getMessage().writeTo(message);
        }
        catch (SOAPException | IOException e)
        {
            throw new JAXRPCException(e);
        }
        (logger == null ? DEFAULT_LOGGER : logger).log(servletContext == null ? null : servletContext.getContextPath(),
                (type == REQUEST ? "request to " : "response from ") + getURL(msgCtx) + " "
                        + getTransportHeaders(soapCtx, type), message.toString());
    }

    /**
     * Declares no SOAP headers as processed by this handler.
     */
    public QName[] getHeaders()
    {
        return new QName[0];
    }
}
