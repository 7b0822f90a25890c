/*
 * Holds the data for one call to a producer. The HTTP request and response, servlet context,
 * request object and iframe flag are fixed at construction. Producer, group, instance label,
 * timeouts, SOAP message, WSRP context and local flag are filled in later through setters. The
 * MIME header methods forward to the SOAP message. prepare and prepareForMarshalling are empty
 * hooks for subclasses, and InterceptorManager reads getServletContext to find the interceptors.
 */
package com.bea.wsrp.consumer.markup;

import com.bea.wsrp.config.ProducerInfo;
import com.bea.wsrp.consumer.util.WsrpRequestContext;
import com.bea.wsrp.model.markup.IBaseRequestContext;
import com.bea.wsrp.transport.soap.Message;

import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * What a call to a producer needs: the portal request, the producer, the portlet instance, the
 * timeouts, the SOAP message and the request object that becomes its body.
 */
public abstract class BaseRequestContext implements IBaseRequestContext {
    private final HttpServletRequest httpRequest;
    private final HttpServletResponse httpResponse;
    private final ServletContext servletContext;
    private final Object requestObj;
    private final boolean iframeUnwrapped;
    private ProducerInfo producerInfo;
    private String groupId;
    private String portletInstanceLabel;
    /**
     * Both timeouts are in milliseconds and stay 0 until a setter is called.
     */
    private int connectionEstablishmentTimeoutMSecs;
    private int connectionTimeoutMSecs;
    private Message soapMessage;
    private WsrpRequestContext wsrpRequestContext;
    private boolean local;

    public BaseRequestContext(HttpServletRequest httpRequest, HttpServletResponse httpResponse,
            ServletContext servletContext, Object requestObj, boolean iframeUnwrapped) {
        this.httpRequest = httpRequest;
        this.httpResponse = httpResponse;
        this.servletContext = servletContext;
        this.requestObj = requestObj;
        this.iframeUnwrapped = iframeUnwrapped;
    }

    public BaseRequestContext(ServletContext servletContext, Object requestObj, boolean iframeUnwrapped) {
        // For calls with no portal request: the HTTP request and response stay null, so a
        // BaseResponseContext built from this also has no response unless it is given one.
        this(null, null, servletContext, requestObj, iframeUnwrapped);
    }

    public HttpServletRequest getHttpServletRequest() {
        return httpRequest;
    }

    public HttpServletResponse getHttpServletResponse() {
        return httpResponse;
    }

    public ServletContext getServletContext() {
        return servletContext;
    }

    public ProducerInfo getProducerInfo() {
        return producerInfo;
    }

    public void setProducerInfo(ProducerInfo producerInfo) {
        this.producerInfo = producerInfo;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getPortletInstanceLabel() {
        return portletInstanceLabel;
    }

    public void setPortletInstanceLabel(String portletInstanceLabel) {
        this.portletInstanceLabel = portletInstanceLabel;
    }

    /**
     * The window is the portlet instance: its label names both.
     */
    public String getWindowLabel() {
        return portletInstanceLabel;
    }

    public int getConnectionEstablishmentTimeoutMSecs() {
        return connectionEstablishmentTimeoutMSecs;
    }

    public void setConnectionEstablishmentTimeoutMSecs(int millis) {
        connectionEstablishmentTimeoutMSecs = millis;
    }

    public int getConnectionTimeoutMSecs() {
        return connectionTimeoutMSecs;
    }

    public void setConnectionTimeoutMSecs(int millis) {
        connectionTimeoutMSecs = millis;
    }

    public Message getSoapMessage() {
        return soapMessage;
    }

    public void setSoapMessage(Message soapMessage) {
        this.soapMessage = soapMessage;
    }

    public WsrpRequestContext getWsrpRequestContext() {
        return wsrpRequestContext;
    }

    public void setWsrpRequestContext(WsrpRequestContext wsrpRequestContext) {
        this.wsrpRequestContext = wsrpRequestContext;
    }

    public Map<String, List<String>> getMimeHeaders() {
        // All five header methods need setSoapMessage to have been called first, because
        // soapMessage is null until then.
        return soapMessage.getMimeHeaders();
    }

    public void addMimeHeader(String key, String value) {
        soapMessage.addMimeHeader(key, value);
    }

    public void setMimeHeader(String key, String value) {
        soapMessage.setMimeHeader(key, value);
    }

    public List<String> getMimeHeaders(String key) {
        return soapMessage.getMimeHeaders(key);
    }

    public void removeMimeHeader(String key) {
        soapMessage.removeMimeHeader(key);
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public boolean isIFrameUnwrapped() {
        return iframeUnwrapped;
    }

    /**
     * Called before the message is built.
     */
    public void prepare() {
    }

    /**
     * Called just before the request object is written into the message.
     */
    public void prepareForMarshalling() {
    }

    /**
     * Lets subclasses reach the object that becomes the message body, for example in
     * prepareForMarshalling.
     */
    protected Object getRequestObj() {
        return requestObj;
    }

    /**
     * Subclasses name the interceptor interface that matches their operation.
     */
    protected abstract Class getInterceptorType();
}
