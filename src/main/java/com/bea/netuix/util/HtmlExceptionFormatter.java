/*
 * Builds an HTML error div that holds the encoded message and, on request, the throwable's encoded
 * stack trace.
 */
package com.bea.netuix.util;

import java.io.PrintWriter;
import java.io.StringWriter;

import weblogic.servlet.security.Utils;

/**
 * Formats an error as HTML: the message, and the stack trace if asked.
 */
public class HtmlExceptionFormatter {
    public static String format(String message, Throwable t, boolean showStackTrace) {
        StringBuilder sb = new StringBuilder("<div class=\"error\"><p>").append(Utils.encodeXSS(message)).append("</p>");
        // A null throwable or a false flag leaves out the pre block, but the div is still closed
        // below.
        if (t != null && showStackTrace) {
            StringWriter trace = new StringWriter();
            t.printStackTrace(new PrintWriter(trace));
            sb.append("<pre>").append(Utils.encodeXSS(trace.toString())).append("</pre>");
        }
        return sb.append("</div>").toString();
    }
}
