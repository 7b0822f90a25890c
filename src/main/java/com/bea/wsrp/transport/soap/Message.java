/*
 * Wraps a SAAJ SOAPMessage and gives access to its envelope, MIME headers and attachments. Header
 * reads return copies, while header writes go straight to the underlying message; setting
 * Content-Type also copies its charset onto the message's encoding property. hasMoreAttachments
 * and getNextPart share one attachment iterator, created on first use, so each Message's parts can
 * be walked only once.
 */
package com.bea.wsrp.transport.soap;

import com.bea.wsrp.util.session.HttpSessionInvalidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;
import javax.xml.soap.AttachmentPart;
import javax.xml.soap.MimeHeader;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

/**
 * A SOAP message with its MIME headers and attachments (over SAAJ).
 */
public class Message {
    private final SOAPMessage soapMessage;
    /**
     * Created on the first attachment check and never reset, so a second pass finds no parts.
     */
    private Iterator<?> attachments;

    public Message(SOAPMessage soapMessage) {
        this.soapMessage = soapMessage;
    }

    public SOAPMessage getSOAPMessage() {
        return soapMessage;
    }

    public SoapPart getSoapPart() {
        // Each call makes a new SoapPart view over the same message.
        return new SoapPart(soapMessage);
    }

    public List<String> getMimeHeaders(String name) {
        String[] values = soapMessage.getMimeHeaders().getHeader(name);
        // Null when the header is absent; otherwise a modifiable copy of its values.
        return values == null ? null : new ArrayList<>(Arrays.asList(values));
    }

    /**
     * Returns a copy: header name to its values.
     */
    public Map<String, List<String>> getMimeHeaders() {
        Map<String, List<String>> headers = new LinkedHashMap<>();
        for (Iterator<?> it = soapMessage.getMimeHeaders().getAllHeaders(); it.hasNext();) {
            MimeHeader h = (MimeHeader) it.next();
            // Repeated headers collect under one key in the order first seen; for example, two
            // Set-Cookie headers give one key with a two-value list.
            headers.computeIfAbsent(h.getName(), k -> new ArrayList<>()).add(h.getValue());
        }
        return headers;
    }

    /**
     * Setting Content-Type also sets the charset the envelope is written in.
     */
    public void setMimeHeader(String name, String value) {
        soapMessage.getMimeHeaders().setHeader(name, value);
        if ("Content-Type".equalsIgnoreCase(name)) {
            try {
                // For example, text/xml; charset=UTF-8 gives UTF-8; without a charset parameter,
                // the encoding property keeps its current value.
                String charset = new ContentType(value).getParameter("charset");
                if (charset != null) {
                    soapMessage.setProperty(SOAPMessage.CHARACTER_SET_ENCODING, charset);
                }
            } catch (ParseException | SOAPException e) {
                // the envelope keeps its charset
            }
        }
    }

    public void addMimeHeader(String name, String value) {
        // Unlike setMimeHeader, this keeps any existing values and leaves the charset alone.
        soapMessage.getMimeHeaders().addHeader(name, value);
    }

    public void removeMimeHeader(String name) {
        soapMessage.getMimeHeaders().removeHeader(name);
    }

    public boolean hasMoreAttachments() {
        if (attachments == null) {
            attachments = soapMessage.getAttachments();
        }
        return attachments.hasNext();
    }

    public Object getNextPart() {
        // Returns null once no attachments remain.
        return hasMoreAttachments() ? new BinaryPart((AttachmentPart) attachments.next()) : null;
    }

    /**
     * Sessions of a remote producer can't be ended from here.
     */
    public HttpSessionInvalidator getSessionInvalidator() {
        return null;
    }
}
