/*
 * Holds WSRP names; the nested class lists the tokens used in WSRP URLs and URL templates.
 */
package com.bea.wsrp.util;

import java.util.Collection;
import java.util.List;

/**
 * WSRP names.
 */
public class Constants {
    /**
     * The tokens of WSRP URLs and URL templates.
     */
    public static class UrlTokens {
        /**
         * List.of makes the collection immutable and null-free, so any attempt to change it throws
         * UnsupportedOperationException.
         */
        public static final Collection<String> values = List.of("wsrp-urlType", "wsrp-url", "wsrp-requiresRewrite",
                "wsrp-navigationalState", "wsrp-navigationalValues", "wsrp-interactionState", "wsrp-mode",
                "wsrp-windowState", "wsrp-fragmentID", "wsrp-secureURL", "wsrp-extensions", "wsrp-resourceID",
                "wsrp-resourceState", "wsrp-resourceCacheability", "wsrp-preferOperation");
    }
}
