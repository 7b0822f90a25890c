/*
 * Holds one item a producer returned. The content is either text or bytes, or it is given as a
 * markup reference or a flag to reuse a cached item. The item also carries its MIME type and
 * locale, whether its URLs need rewriting, cache control and client attributes. Every field stays
 * null or false until its setter runs, and cache control exists only after addCacheControl.
 */
package com.bea.wsrp.bind.markup;

import com.bea.wsrp.model.markup.ICacheControl;
import com.bea.wsrp.model.markup.IMimeResponse;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Markup (or another item) a producer returned, with its type and handling.
 */
public class MimeResponse implements IMimeResponse {
    private MarkupRef markupRef;
    private boolean useCachedItem;
    private String mimeType;
    /**
     * Text content; the binary form lives in itemBinary, and neither setter clears the other, so
     * both may be set or both null.
     */
    private String itemString;
    /**
     * Stored and returned as the same array, not a copy, so later changes by the caller show here.
     */
    private byte[] itemBinary;
    private String locale;
    private boolean requiresRewriting;
    private CacheControl cacheControl;
    private LinkedHashMap<String, List<String>> clientAttributes;

    public MarkupRef getMarkupRef() {
        return markupRef;
    }

    public void setMarkupRef(MarkupRef ref) {
        markupRef = ref;
    }

    public boolean isUseCachedItem() {
        return useCachedItem;
    }

    public void setUseCachedItem(boolean useCached) {
        useCachedItem = useCached;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String type) {
        mimeType = type;
    }

    public String getItemString() {
        return itemString;
    }

    public void setItemString(String item) {
        itemString = item;
    }

    public byte[] getItemBinary() {
        return itemBinary;
    }

    public void setItemBinary(byte[] binary) {
        itemBinary = binary;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public boolean isRequiresRewriting() {
        return requiresRewriting;
    }

    public void setRequiresRewriting(boolean b) {
        requiresRewriting = b;
    }

    public ICacheControl getCacheControl() {
        return cacheControl;
    }

    /**
     * Replaces any earlier cache control with a new empty one and returns it for the caller to
     * set; getCacheControl returns null before the first call.
     */
    public ICacheControl addCacheControl() {
        cacheControl = new CacheControl();
        return cacheControl;
    }

    public LinkedHashMap<String, List<String>> getClientAttributes() {
        return clientAttributes;
    }

    public void setClientAttributes(LinkedHashMap<String, List<String>> clientAttributes) {
        this.clientAttributes = clientAttributes;
    }
}
