package com.bea.wsrp.util;

/**
 * Query string helpers.
 */
public class QueryString {
    /**
     * Drops a "#fragment" from the end.
     */
    public static String stripFragment(String s) {
        int hash = s.indexOf('#');
        return hash < 0 ? s : s.substring(0, hash);
    }
}
