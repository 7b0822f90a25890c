/*
 * Wraps one SAAJ attachment that Message hands out while walking its parts; reading its content
 * turns a SAAJ failure into a MessageException.
 */
package com.bea.wsrp.transport.soap;

import java.io.InputStream;

import javax.xml.soap.AttachmentPart;
import javax.xml.soap.SOAPException;

/**
 * An attachment of a message, such as markup sent as MIME part.
 */
public class BinaryPart {
    private final AttachmentPart part;

    BinaryPart(AttachmentPart part) {
        this.part = part;
    }

    public String getContentType() {
        return part.getContentType();
    }

    public InputStream getInputStream() throws MessageException {
        try {
            return part.getRawContent();
        } catch (SOAPException e) {
            throw new MessageException(e.getMessage(), e);
        }
    }
}
