/*
 * Feeds the base monitor handler the servlet context, the endpoint address and the SOAP message's
 * MIME headers, each read from the JAX-RPC message context or its message.
 */
package com.bea.wsrp.proxy.wsee.handlers;

import com.bea.wsrp.common.wsee.handlers.BaseMonitorHandler;
import com.bea.wsrp.proxy.WseeProxy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.xml.rpc.handler.MessageContext;
import javax.xml.rpc.handler.soap.SOAPMessageContext;
import javax.xml.soap.MimeHeader;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPMessage;

/**
 * <p/> Monitor handler that reads the servlet context, endpoint URL and transport headers
 * from the JAX-RPC message context. </p>
 */
public class ConsumerMonitorHandler extends BaseMonitorHandler
{
    @Override
    protected ServletContext getServletContext(MessageContext msgCtx)
    {
        return (ServletContext) msgCtx.getProperty(WseeProxy.SERVLET_CONTEXT_KEY);
    }

    @Override
    protected String getURL(MessageContext msgCtx)
    {
        // Same endpoint property that the SOAP call uses; null when it is not set on the context.
        return (String) msgCtx.getProperty("javax.xml.rpc.service.endpoint.address");
    }

    @Override
    protected Map<String, List<String>> getTransportHeaders(SOAPMessageContext messageContext, int type)
    {
        SOAPMessage soapMsg = messageContext.getMessage();
        MimeHeaders mimeHeaders = soapMsg.getMimeHeaders();
        Iterator<?> it = mimeHeaders.getAllHeaders();
        // LinkedHashMap keeps header names in first-seen order; repeated names, e.g. two Cookie
        // headers, gather their values in one list in message order.
        Map<String, List<String>> headers = new LinkedHashMap<String, List<String>>();

        while (it.hasNext())
        {
            MimeHeader header = (MimeHeader) it.next();
            String name = header.getName();
            List<String> values = headers.get(name);
            if (values == null)
            {
                values = new ArrayList<String>();
                headers.put(name, values);
            }
            values.add(header.getValue());
        }
        return headers;
    }
}
