/*
 * Keeps the active Struts URL rewriter as a request attribute so later code in the same request
 * can fetch it. Register before rendering and unregister afterwards; lookups in between return the
 * registered rewriter.
 */
package com.bea.struts.adapter.util.rewriter;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * Keeps the Struts URL rewriter of the content being rendered on its request.
 */
public class StrutsURLRewriterService {

    /**
     * Building the key from the class name keeps it apart from other request attributes.
     */
    private static final String REWRITER_ATTR = StrutsURLRewriterService.class.getName() + ".rewriter";

    public static void registerURLRewriter(HttpServletRequest request, StrutsURLRewriter rewriter) {
        request.setAttribute(REWRITER_ATTR, rewriter);
    }

    public static void unregisterURLRewriter(HttpServletRequest request) {
        request.removeAttribute(REWRITER_ATTR);
    }

    public static StrutsURLRewriter getURLRewriter(ServletRequest request) {
        // Returns null when nothing is registered or after unregisterURLRewriter.
        return (StrutsURLRewriter) request.getAttribute(REWRITER_ATTR);
    }
}
