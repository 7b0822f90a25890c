/*
 * Passes URL encoding and decoding to java.net.URLEncoder and URLDecoder. The forms that take a
 * charset name throw UnsupportedEncodingException when the name is unknown.
 */
package com.bea.netuix.util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * URL encoding of query string parts.
 */
public class URLEncoder {
    public static String encode(String s, String enc) throws UnsupportedEncodingException {
        return java.net.URLEncoder.encode(s, enc);
    }

    public static String decode(String s, String enc) throws UnsupportedEncodingException {
        return java.net.URLDecoder.decode(s, enc);
    }

    /**
     * Always decodes as UTF-8 and throws no checked exception.
     */
    public static String decode(String s) {
        return java.net.URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
