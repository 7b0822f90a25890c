/*
 * Holds what one producer call brought back and stays tied to the request context that made it.
 * All four constructors funnel into one, and a null HTTP response falls back to the request
 * context's. The SOAP message may be null, and getResponseCookies then returns null. The markup
 * stream and namespace URI are set after construction.
 */
package com.bea.wsrp.consumer.markup;

import com.bea.wsrp.transport.soap.Message;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletResponse;

/**
 * What a call to a producer brought back: the response message, its cookies and markup.
 */
public abstract class BaseResponseContext {
    private final Message soapMessage;
    private final BaseRequestContext requestContext;
    private final HttpServletResponse httpResponse;
    private InputStream markupData;
    private String namespaceUri;

    public BaseResponseContext(BaseRequestContext requestContext) {
        this(null, requestContext, null);
    }

    public BaseResponseContext(BaseRequestContext requestContext, HttpServletResponse httpResponse) {
        this(null, requestContext, httpResponse);
    }

    public BaseResponseContext(Message soapMessage, BaseRequestContext requestContext) {
        this(soapMessage, requestContext, null);
    }

    public BaseResponseContext(Message soapMessage, BaseRequestContext requestContext, HttpServletResponse httpResponse) {
        this.soapMessage = soapMessage;
        this.requestContext = requestContext;
        // requestContext must be non-null because it is dereferenced here. For example, new
        // BaseResponseContext(ctx) takes ctx.getHttpServletResponse(), which is null when ctx was
        // built without HTTP objects.
        this.httpResponse = httpResponse != null ? httpResponse : requestContext.getHttpServletResponse();
    }

    /**
     * The Set-Cookie headers of the producer's answer.
     */
    public List<String> getResponseCookies() {
        // Gives null rather than an empty list when there is no message, so callers must check for
        // null before iterating.
        return soapMessage == null ? null : soapMessage.getMimeHeaders("Set-Cookie");
    }

    public InputStream getMarkupData() throws IOException {
        // Returns null until setMarkupData is called.
        return markupData;
    }

    public void setMarkupData(InputStream markupData) {
        this.markupData = markupData;
    }

    public Message getSoapMessage() {
        return soapMessage;
    }

    public HttpServletResponse getHttpServletResponse() {
        return httpResponse;
    }

    public ServletContext getServletContext() {
        // Delegates to the request context, so this is the same context InterceptorManager uses to
        // find interceptors.
        return requestContext.getServletContext();
    }

    public BaseRequestContext getRequestContext() {
        return requestContext;
    }

    public void setNamespaceUri(String namespaceUri) {
        this.namespaceUri = namespaceUri;
    }
}
