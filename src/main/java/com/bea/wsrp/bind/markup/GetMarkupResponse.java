/*
 * Parses a getMarkup answer from DOM into a MimeResponse and a SessionContext, both created with
 * the object so the getters never return null. The element constructor fills only the parts whose
 * markupContext or sessionContext child exists; the no-argument constructor leaves both empty.
 */
package com.bea.wsrp.bind.markup;

import com.bea.wsrp.model.markup.IMimeResponse;
import com.bea.wsrp.util.DomUtils;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;

import org.w3c.dom.Element;

/**
 * The answer to getMarkup: the markup context and the producer session.
 */
public class GetMarkupResponse {
    private final MimeResponse mimeResponse = new MimeResponse();
    private final SessionContext sessionContext = new SessionContext();

    public GetMarkupResponse() {
    }

    /**
     * Reads a getMarkupResponse element (or an element holding markupContext and sessionContext).
     */
    public GetMarkupResponse(Element root) {
        Element markup = DomUtils.getChildElement(root, "markupContext");
        if (markup != null) {
            mimeResponse.setMimeType(DomUtils.getChildText(markup, "mimeType"));
            mimeResponse.setItemString(DomUtils.getChildText(markup, "markupString"));
            String binary = DomUtils.getChildText(markup, "markupBinary");
            if (binary != null) {
                // The MIME decoder accepts Base64 text broken across lines.
                mimeResponse.setItemBinary(Base64.getMimeDecoder().decode(binary));
            }
            // Markup counts as inline when a markupString or markupBinary is present; with
            // neither, it is marked as an attachment.
            mimeResponse.setMarkupRef(mimeResponse.getItemString() != null || binary != null
                    ? IMimeResponse.MarkupRef.inline : IMimeResponse.MarkupRef.attachment);
            mimeResponse.setLocale(DomUtils.getChildText(markup, "locale"));
            // parseBoolean gives true only for the text true in any case, so a missing element
            // means no rewriting.
            mimeResponse.setRequiresRewriting(Boolean.parseBoolean(DomUtils.getChildText(markup, "requiresUrlRewriting")));
            Element cache = DomUtils.getChildElement(markup, "cacheControl");
            if (cache != null) {
                // The result is cast to CacheControl so its package-private fields can be set
                // directly.
                CacheControl cc = (CacheControl) mimeResponse.addCacheControl();
                // expires must be present and numeric inside cacheControl, otherwise parsing fails
                // and the constructor throws.
                cc.expires = Integer.parseInt(DomUtils.getChildText(cache, "expires").trim());
                cc.userScope = DomUtils.getChildText(cache, "userScope");
                cc.validateTag = DomUtils.getChildText(cache, "validateTag");
            }
            Element attributes = DomUtils.getChildElement(markup, "clientAttributes");
            if (attributes != null) {
                LinkedHashMap<String, java.util.List<String>> map = new LinkedHashMap<>();
                for (Element a : DomUtils.getChildElements(attributes, "attribute")) {
                    // Values are grouped by name in first-appearance order; a repeated name
                    // collects all its values in one list.
                    map.computeIfAbsent(a.getAttribute("name"), k -> new ArrayList<>()).add(a.getTextContent());
                }
                mimeResponse.setClientAttributes(map);
            }
        }
        Element session = DomUtils.getChildElement(root, "sessionContext");
        if (session != null) {
            sessionContext.setSessionID(DomUtils.getChildText(session, "sessionID"));
            String expires = DomUtils.getChildText(session, "expires");
            // A session without expires gets 0.
            sessionContext.setSessionExpires(expires == null ? 0 : Integer.parseInt(expires.trim()));
        }
    }

    public MimeResponse getMimeResponse() {
        return mimeResponse;
    }

    /**
     * Never null: without a session its id is null.
     */
    public SessionContext getSessionContext() {
        return sessionContext;
    }
}
