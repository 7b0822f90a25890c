/*
 * Percent-encodes a string for URLs using the charset named by the encoding argument.
 */
package com.bea.wsrp.util;

import java.net.URLEncoder;
import java.nio.charset.Charset;

/**
 * HTTP helpers.
 */
public class HttpUtils {
    public static String encodeString(String s, String encoding) {
        return URLEncoder.encode(s, Charset.forName(encoding));
    }
}
