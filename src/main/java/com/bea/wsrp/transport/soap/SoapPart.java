package com.bea.wsrp.transport.soap;

import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.w3c.dom.Element;

/**
 * The envelope of a message; its body holds one operation element.
 */
public class SoapPart {
    private final SOAPMessage soapMessage;

    SoapPart(SOAPMessage soapMessage) {
        this.soapMessage = soapMessage;
    }

    /**
     * Puts the operation element in the body, in place of any there.
     */
    public Element createBodyContent(String localName, String namespaceUri) throws MessageException {
        try {
            SOAPBody body = soapMessage.getSOAPBody();
            body.removeContents();
            return body.addBodyElement(new QName(namespaceUri, localName, "wsrp"));
        } catch (SOAPException e) {
            throw new MessageException(e.getMessage(), e);
        }
    }

    /**
     * Returns the first element of the body, or null.
     */
    public Element getBodyContentAsElement() throws MessageException {
        try {
            for (Iterator<?> it = soapMessage.getSOAPBody().getChildElements(); it.hasNext();) {
                Object child = it.next();
                if (child instanceof Element) {
                    return (Element) child;
                }
            }
            return null;
        } catch (SOAPException e) {
            throw new MessageException(e.getMessage(), e);
        }
    }
}
