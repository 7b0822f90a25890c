/*
 * Abstract base that maps markup accessors onto an IMimeResponse supplied by subclasses and
 * session accessors onto the session context. Its core is getMarkupData, which lazily builds a
 * markup InputStream from the next SOAP attachment, or else from the response's binary item, or
 * else from its string item encoded with the MIME type's charset. The stream is cached in the
 * superclass, and the MIME type's charset is rewritten to the encoding used. Character sets come
 * from the MIME type's charset parameter, then from the servlet response, and are mapped from IANA
 * to Java names where CharsetMap knows them.
 */
package com.bea.wsrp.consumer.markup;

import com.bea.p13n.management.ApplicationHelper;
import com.bea.p13n.util.debug.Debug;
import com.bea.wsrp.bind.ISessionContextHolder;
import com.bea.wsrp.consumer.i18n.ConsumerLogger;
import com.bea.wsrp.model.markup.IMimeResponse;
import com.bea.wsrp.model.markup.IMimeResponseContext;
import com.bea.wsrp.transport.soap.BinaryPart;
import com.bea.wsrp.transport.soap.Message;
import com.bea.wsrp.transport.soap.MessageException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;

import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;
import javax.servlet.http.HttpServletResponse;

import weblogic.utils.CharsetMap;

/**
 * Abstract base class of all Response contexts that can be transformed into WSRP response messages.
 *
 */
public abstract class MimeResponseContext extends BaseResponseContext
        implements IMimeResponseContext, ISessionContextHolder {
    public MimeResponseContext(BaseRequestContext requestContext) {
        super(requestContext);
    }

    public MimeResponseContext(BaseRequestContext requestContext, HttpServletResponse httpServletResponse) {
        super(requestContext, httpServletResponse);
    }

    public MimeResponseContext(Message responseMessage, BaseRequestContext requestContext) {
        super(responseMessage, requestContext);
    }

    public MimeResponseContext(Message responseMessage, BaseRequestContext requestContext,
                               HttpServletResponse httpServletResponse) {
        super(responseMessage, requestContext, httpServletResponse);
    }

    /**
     * Every markup accessor here dereferences this result, so a null return makes them throw
     * NullPointerException.
     */
    public abstract IMimeResponse getMimeResponse();

    public String getMimeType() {
        return getMimeResponse().getMimeType();
    }

    public void setMimeType(String mimeType) {
        getMimeResponse().setMimeType(mimeType);
    }

    public byte[] getMarkupBinary() {
        return getMimeResponse().getItemBinary();
    }

    public void setMarkupBinary(byte[] markupBinary) {
        getMimeResponse().setItemBinary(markupBinary);
    }

    public String getMarkupString() {
        return getMimeResponse().getItemString();
    }

    public void setMarkupString(String markupString) {
        getMimeResponse().setItemString(markupString);
    }

    /**
     * Gets the markup character set of this MarkupResponse.
     *
     * @return the Java name of the markup character set
     */
    public String getMarkupCharacterSet() {
        // For a MIME type of "text/html; charset=utf-8" this yields "utf-8" mapped to its Java
        // name; with no charset parameter it falls back to the servlet response's encoding.
        return getCharacterEncoding(getMimeResponse().getMimeType());
    }

    @Override
    public void setMarkupData(InputStream markupData) {
        // After the stream is stored the binary and string items are cleared, so the markup exists
        // only as the stream, and the later charset fallback no longer sees binary data.
        super.setMarkupData(markupData);
        setMarkupBinary(null);
        setMarkupString(null);
    }

    public void setMarkupCharacterSet(String encoding) {
        // With no MIME type nothing is recorded and the encoding is silently dropped.
        if (getMimeType() != null) {
            ContentType ct;
            try {
                ct = new ContentType(getMimeType());
                // Replaces any existing charset, so "text/html; charset=ISO-8859-1" with "UTF-8"
                // becomes "text/html; charset=UTF-8"; other parameters are kept.
                ct.setParameter("charset", encoding);
                setMimeType(ct.toString());
            } catch (ParseException pe) {
                Debug debug = Debug.getInstance(GetMarkupResponseContext.class);
                if (debug.ON) {
                    debug.out("Error trying to extract character encoding, the exception is ");
                    debug.out(pe);
                }
                ConsumerLogger.contentTypeCouldNotGetParameter(getMimeType(), "charset", pe);
            }

        }
    }

    public int getExpires() {
        // No cache control means 0 expires and null user scope and validate tag.
        return getMimeResponse().getCacheControl() == null ? 0 : getMimeResponse().getCacheControl().getExpires();
    }

    public String getUserScope() {
        return getMimeResponse().getCacheControl() == null ? null : getMimeResponse().getCacheControl().getUserScope();
    }

    public String getValidateTag() {
        return getMimeResponse().getCacheControl() == null ? null : getMimeResponse().getCacheControl().getValidateTag();
    }

    private String extractCharacterEncoding(String mimeType) throws ParseException {
        String enc = null;
        if (mimeType != null) {
            ContentType ct;
            ct = new ContentType(mimeType);
            enc = ct.getParameter("charset");
        }

        // make sure it is set to the value of the responses, if it is still unset
        enc = enc == null ? getHttpServletResponseCharacterSet() : enc;

        return enc;
    }

    private String getHttpServletResponseCharacterSet() {
        // Binary markup defaults to ISO-8859-1; otherwise the servlet response's encoding is used,
        // or UTF-8 when that is unset.
        if (getMarkupBinary() != null) {
            return "ISO-8859-1";
        } else {
            return getHttpServletResponse().getCharacterEncoding() != null
                    ? getHttpServletResponse().getCharacterEncoding() : "UTF-8";
        }
    }

    @Override
    public InputStream getMarkupData() throws IOException {
        // A stream already stored, by this method or by a caller, is returned as is, so the
        // loading below runs at most once while it succeeds.
        if (super.getMarkupData() != null) {
            return super.getMarkupData();
        }

        String enc = null;
        BinaryPart binaryPart = null;
        boolean isText = false;

        if (getSoapMessage() != null) {
            if (getSoapMessage().hasMoreAttachments()) {
                // FIXME: the BinaryPart generated here may not be the one we expect if the
                // FIXME: producer sent the binary content in the wrong order
                binaryPart = (BinaryPart) getSoapMessage().getNextPart();
            }
            if (binaryPart != null) // get the markup from the binary part
            {
                String mimeTypeStr = binaryPart.getContentType();
                // The attachment's own content type decides the encoding, not the MIME type of the
                // IMimeResponse.
                enc = getCharacterEncoding(mimeTypeStr);

                try {
                    setMarkupData(binaryPart.getInputStream());
                    // Rewrites the MIME type's charset so that getMarkupCharacterSet later reports
                    // the attachment's encoding.
                    setMarkupCharacterSet(enc);
                } catch (MessageException e) {
                    Debug debug = Debug.getInstance(GetMarkupResponseContext.class);
                    if (debug.ON) {
                        debug.out("Error reading markup data, following is the exception ");
                        debug.out(e);
                    }
                    ConsumerLogger.errorReadingMarkupContent(ApplicationHelper.getWebAppName(getServletContext()),
                            getRequestContext().getPortletContext().getPortletHandle(), e);

                    // A failed attachment read returns null without storing a stream, so a later
                    // call tries getNextPart again.
                    return null;
                }
            } else // check if the markup data is in the MimeResponse
            {
                // Binary data wins over the string item, and an empty array or string counts as
                // absent; if both are absent no stream is stored and the method returns null.
                if (getMarkupBinary() != null && getMarkupBinary().length > 0) {
                    // we have binary data
                    enc = getCharacterEncoding(getMimeType());
                    setMarkupData(new ByteArrayInputStream(getMarkupBinary()));
                    setMarkupCharacterSet(enc);
                } else if (getMarkupString() != null && getMarkupString().length() > 0) {
                    enc = getCharacterEncoding(getMimeType());
                    // The string is encoded before setMarkupData clears it; an encoding name Java
                    // does not support throws UnsupportedEncodingException, an IOException.
                    setMarkupData(new ByteArrayInputStream(getMarkupString().getBytes(enc)));
                    setMarkupCharacterSet(enc);
                    isText = true;
                }
            }
        } else {
            // not clear what this really represents - does the Message structure sometimes
            // not even get created?
            if (getMarkupBinary() != null && getMarkupBinary().length > 0) {
                // we have binary data
                enc = getCharacterEncoding(getMimeType());
                setMarkupData(new ByteArrayInputStream(getMarkupBinary()));
                setMarkupCharacterSet(enc);
            } else if (getMarkupString() != null && getMarkupString().length() > 0) {
                enc = getCharacterEncoding(getMimeType());
                setMarkupData(new ByteArrayInputStream(getMarkupString().getBytes(enc)));
                setMarkupCharacterSet(enc);
                isText = true;
            }
        }

        // Only string markup is checked, since only there this method chose the bytes' encoding; a
        // mismatch with the servlet response is logged and nothing is changed.
        if (isText) {
            // we will make sure that the character encoding ends up being the same in the response
            // and in the contents
            String responseCharacterEncoding = CharsetMap.getJavaFromIANA(getHttpServletResponse().getCharacterEncoding());
            if (enc != null && !enc.equalsIgnoreCase(responseCharacterEncoding)) {
                ConsumerLogger.inconsistentCharacterEncoding(getRequestContext().getPortletContext().getPortletHandle()
                        , responseCharacterEncoding, enc);
            }
        }
        return super.getMarkupData();
    }

    /**
     * A null MIME type falls back to the response's character set. A charset name CharsetMap
     * cannot map is returned as it is.
     */
    protected String getCharacterEncoding(String mimeTypeStr) {
        String enc;

        try {
            // A malformed MIME type throws ParseException here, which the catch turns into the
            // servlet-response fallback.
            enc = extractCharacterEncoding(mimeTypeStr);
        } catch (ParseException pe) {
            Debug debug = Debug.getInstance(GetMarkupResponseContext.class);
            if (debug.ON) {
                debug.out("Error trying to extract character encoding, the exception is ");
                debug.out(pe);
            }
            ConsumerLogger.contentTypeCouldNotGetParameter(mimeTypeStr, "charset", pe);

            // fall back to the output stream encoding
            enc = getHttpServletResponseCharacterSet();
        }
        // we have to make sure we can work with the encoding we get
        String javaEncoding = CharsetMap.getJavaFromIANA(enc);
        // A name CharsetMap maps is replaced by the Java name; otherwise the extracted name is
        // returned unchanged.
        enc = javaEncoding == null ? enc : javaEncoding;
        return enc;
    }

    public String getLocale() {
        return getMimeResponse().getLocale();
    }

    public boolean isRequiresUrlRewritingOn() {
        return getMimeResponse().isRequiresRewriting();
    }

    public void setRequiresUrlRewritingOn(boolean value) {
        getMimeResponse().setRequiresRewriting(value);
    }

    public String getMarkupRefId() {
        // Throws NullPointerException when the MIME response has no markup reference.
        return getMimeResponse().getMarkupRef().toString();
    }

    public String getSessionID() {
        // Session accessors act on the session context rather than the MIME response.
        return getSessionContext().getSessionID();
    }

    public void setSessionID(String sessionID) {
        getSessionContext().setSessionID(sessionID);
    }

    public int getSessionExpires() {
        return getSessionContext().getSessionExpires();
    }

    public void setSessionExpires(int sessionExpires) {
        getSessionContext().setSessionExpires(sessionExpires);
    }

    public LinkedHashMap<String, List<String>> getClientAttributes() {
        return getMimeResponse().getClientAttributes();
    }

    public void setClientAttributes(LinkedHashMap<String, List<String>> clientAttributes) {
        getMimeResponse().setClientAttributes(clientAttributes);
    }
}
