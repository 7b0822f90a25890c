/*
 * Sends WSRP markup operations to a producer. Each public operation method names its SOAP action
 * and passes the message to call, which wraps it in a client message context and runs it through
 * the producer port's handler chain. At the end of that chain, post writes the request over HTTP
 * and parses the reply. The Factory takes the endpoint and producer handle from the producer info
 * and keeps the servlet context and request that call puts into every context. Timeouts, response
 * charset and logging are read by post on each call, so they take effect only for calls made after
 * they are set.
 */
package com.bea.wsrp.proxy;

import com.bea.p13n.util.debug.Debug;
import com.bea.wsrp.faults.TransportException;
import com.bea.wsrp.logging.MessageLogger;
import com.bea.wsrp.transport.soap.Message;
import com.bea.wsrp.transport.soap.MessageException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.namespace.QName;
import javax.xml.soap.MimeHeader;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPMessage;

import weblogic.servlet.internal.session.SessionInternal;
import weblogic.wsee.handler.ClientHandlerChain;
import weblogic.wsee.handler.ClientMessageContext;

/**
 * Proxy of a producer's WSRP markup port: posts SOAP messages to its endpoint over HTTP.
 */
public class MarkupService extends ServiceBase {
    private static final Debug DEBUG = Debug.getInstance(MarkupService.class);
    /**
     * The same name keys the handler-chain lookup and is stored as the port-name property of every
     * message context.
     */
    static final String PORT_NAME = "WSRP_v1_Markup_Service";

    /**
     * The markup endpoint URL: every request is posted here, and getEndpointAddress returns it
     * whatever body type is asked for.
     */
    private final String endpoint;
    /**
     * Both timeouts are in milliseconds and go to setConnectTimeout and setReadTimeout; left at 0,
     * HttpURLConnection waits without limit.
     */
    private int connectionEstablishmentTimeout;
    private int connectionTimeout;
    /**
     * When non-null, this is sent as Accept-Charset on each post.
     */
    private String responseCharacterEncoding;
    /**
     * contextPath and logger are set together by enableLogging; while logger is null, no message
     * body is logged.
     */
    private String contextPath;
    private MessageLogger logger;
    private String producerHandle;
    private ServletContext servletContext;
    /**
     * When set, its session is attached to each message context.
     */
    private HttpServletRequest request;

    MarkupService(String endpoint) {
        this.endpoint = endpoint;
    }

    public static class Factory {
        /**
         * Builds a proxy for the producer's markup endpoint and stores the producer handle,
         * servlet context and request that call copies into each message context.
         */
        public static MarkupService getInstance(ProducerInfoProxy producer, HttpServletRequest request,
                HttpServletResponse response, ServletContext servletContext, boolean localProxy,
                boolean offerExtensions, QName bodyType) {
            MarkupService service = new MarkupService(producer.getProducerInfo().getMarkupEndpoint());
            service.producerHandle = producer.getProducerInfo().getProducerHandle();
            service.servletContext = servletContext;
            service.request = request;
            return service;
        }
    }

    public void setConnectionEstablishmentTimeout(int millis) {
        connectionEstablishmentTimeout = millis;
    }

    public void setConnectionTimeout(int millis) {
        connectionTimeout = millis;
    }

    /**
     * This proxy always goes over HTTP, so it never reports itself as local.
     */
    public boolean isLocal() {
        return false;
    }

    public void enableLogging(String contextPath, MessageLogger logger) {
        this.contextPath = contextPath;
        this.logger = logger;
    }

    public void setResponseCharacterEncoding(String encoding) {
        responseCharacterEncoding = encoding;
    }

    public String getEndpointAddress(QName bodyType) {
        return endpoint;
    }

    public Message getMarkup(Message message) throws IOException, MessageException {
        return call("getMarkup", message);
    }

    public Message performBlockingInteraction(Message message) throws IOException, MessageException {
        return call("performBlockingInteraction", message);
    }

    public Message handleEvents(Message message) throws IOException, MessageException {
        return call("handleEvents", message);
    }

    public Message initCookie(Message message) throws IOException, MessageException {
        return call("initCookie", message);
    }

    public Message getRenderDependencies(Message message) throws IOException, MessageException {
        return call("getRenderDependencies", message);
    }

    public Message getResource(Message message) throws IOException, MessageException {
        return call("getResource", message);
    }

    /**
     * The method is named releaseSession, but the SOAP action it posts is releaseSessions.
     */
    public Message releaseSession(Message message) throws IOException, MessageException {
        return call("releaseSessions", message);
    }

    /**
     * Posts the message through the handler chain configured for the producer's port; a SOAP fault
     * in the answer is thrown as its TransportException, an HTTP error without one as IOException.
     */
    private Message call(String operation, Message message) throws IOException, MessageException {
        try {
            // The SOAP message is wrapped so that handlers can read the properties set below
            // alongside it.
            ClientMessageContext context = new ClientMessageContext(message.getSOAPMessage());
            context.setProperty(WseeProxy.SERVLET_CONTEXT_KEY, servletContext);
            context.setProperty(WseeProxy.PRODUCER_HANDLE_KEY, producerHandle);
            context.setProperty(ProxyBase.PORT_NAME_KEY, PORT_NAME);
            // This is the standard JAX-RPC property name for the endpoint address, so handlers can
            // see where the call goes.
            context.setProperty("javax.xml.rpc.service.endpoint.address", endpoint);
            // Without a request there is no session to attach, so the session property is left
            // unset.
            if (request != null) {
                context.setProperty(SessionInternal.class.getName(), SessionInternal.of(request.getSession()));
            }
            // With no servlet context there is no configuration to load, so an empty chain passes
            // the message straight to post; otherwise the chain configured for this producer
            // handle and port wraps the post.
            SOAPMessage response = (servletContext == null ? new ClientHandlerChain(List.of())
                    : ClientHandlerChain.load(servletContext, producerHandle, PORT_NAME))
                    .invoke(context, soapRequest -> post(operation, soapRequest));
            // A fault body, even one that came with an HTTP error status, becomes a
            // TransportException carrying the local part of the fault code; for example,
            // wsrp:InvalidHandle gives InvalidHandle.
            if (response.getSOAPBody().hasFault()) {
                SOAPFault fault = response.getSOAPBody().getFault();
                throw TransportException.forFault(fault.getFaultCodeAsQName().getLocalPart(), fault.getFaultString());
            }
            return new Message(response);
        } catch (SOAPException e) {
            throw new MessageException(e.getMessage(), e);
        }
    }

    /**
     * Posts one serialized request, parses the reply into a SOAP message and copies the HTTP
     * response headers onto it.
     */
    private SOAPMessage post(String operation, SOAPMessage request) throws IOException, SOAPException {
        // saveChanges brings the MIME headers, such as Content-Type, up to date before they are
        // copied to the connection below.
        request.saveChanges();
        // The body is serialized once into memory, so the same bytes are logged and then written.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        request.writeTo(body);
        log(operation, body);
        HttpURLConnection con = (HttpURLConnection) new URL(endpoint).openConnection();
        con.setConnectTimeout(connectionEstablishmentTimeout);
        con.setReadTimeout(connectionTimeout);
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        // Every MIME header of the request, Content-Type included, becomes an HTTP request header.
        for (Iterator<?> it = request.getMimeHeaders().getAllHeaders(); it.hasNext();) {
            MimeHeader h = (MimeHeader) it.next();
            con.addRequestProperty(h.getName(), h.getValue());
        }
        // For example, getMarkup gives the header value "urn:oasis:names:tc:wsrp:v1:getMarkup",
        // quotes included.
        con.setRequestProperty("SOAPAction", "\"urn:oasis:names:tc:wsrp:v1:" + operation + "\"");
        if (responseCharacterEncoding != null) {
            con.setRequestProperty("Accept-Charset", responseCharacterEncoding);
        }
        try (OutputStream out = con.getOutputStream()) {
            body.writeTo(out);
        }
        // getResponseCode sends the request and reads the status line.
        int status = con.getResponseCode();
        String type = con.getContentType();
        // Only an XML or multipart reply can hold a SOAP envelope; any other type, or none at all,
        // fails with the status, for example text/html on a 500.
        if (type == null || !(type.contains("xml") || type.contains("multipart"))) {
            throw new IOException(endpoint + " answered HTTP " + status);
        }
        MimeHeaders headers = new MimeHeaders();
        headers.addHeader("Content-Type", type);
        SOAPMessage response;
        // Statuses of 400 and up are read from the error stream, because getInputStream throws for
        // them while a SOAP fault usually arrives with a 500.
        try (InputStream in = status >= 400 ? con.getErrorStream() : con.getInputStream()) {
            // The reply is fully buffered and parsed with Content-Type as its only header.
            response = javax.xml.soap.MessageFactory.newInstance().createMessage(headers,
                    new ByteArrayInputStream(in.readAllBytes()));
        }
        for (Map.Entry<String, List<String>> h : con.getHeaderFields().entrySet()) {
            // The null key holds the HTTP status line, so it is skipped.
            for (String v : h.getKey() == null ? List.<String>of() : h.getValue()) {
                response.getMimeHeaders().addHeader(h.getKey(), v);
            }
        }
        return response;
    }

    /**
     * Hands the whole request body to the logger, decoded with the platform default charset; with
     * debug on, only the operation and endpoint are printed.
     */
    private void log(String operation, ByteArrayOutputStream body) {
        if (logger != null) {
            logger.log(contextPath, endpoint + " " + operation, body.toString());
        }
        if (DEBUG.ON) {
            DEBUG.out(operation + " -> " + endpoint);
        }
    }
}
