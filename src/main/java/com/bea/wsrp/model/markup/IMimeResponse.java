/*
 * Describes one MIME response item: how its markup is referenced, whether a cached item is reused,
 * its MIME type, its content as text or bytes, locale, rewriting flag, cache control and client
 * attributes.
 */
package com.bea.wsrp.model.markup;

import java.util.LinkedHashMap;
import java.util.List;

public interface IMimeResponse {
    /**
     * Lists the three markup reference kinds a response can carry: inline, stream and attachment.
     */
    public enum MarkupRef {
        inline,
        stream,
        attachment
    }

    MarkupRef getMarkupRef();
    void setMarkupRef(MarkupRef ref);

    boolean isUseCachedItem();
    void setUseCachedItem(boolean useCached);

    String getMimeType();
    void setMimeType(String type);

    String getItemString();
    void setItemString(String item);

    byte[] getItemBinary();
    void setItemBinary(byte[] binary);

    String getLocale();
    void setLocale(String locale);

    boolean isRequiresRewriting();
    void setRequiresRewriting(boolean requiresRewriting);

    ICacheControl getCacheControl();
    ICacheControl addCacheControl();

    LinkedHashMap<String, List<String>> getClientAttributes();
    void setClientAttributes(LinkedHashMap<String, List<String>> clientAttributes);
}
