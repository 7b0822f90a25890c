/*
 * Keeps a stack of contexts for each request, and each context holds a flag that disables URL
 * compression. Push and pop are called in pairs around the part of the request they cover.
 */
package com.bea.portlet;

import java.util.ArrayDeque;
import java.util.Deque;

import javax.servlet.http.HttpServletRequest;

/**
 * Whether URLs written during part of a request may be compressed; contexts nest per request.
 */
public class UrlCompressionContext {
    private static final String KEY = UrlCompressionContext.class.getName();

    private boolean urlCompressionDisabled;

    public static UrlCompressionContext push(HttpServletRequest request) {
        UrlCompressionContext context = new UrlCompressionContext();
        stack(request).push(context);
        return context;
    }

    public static UrlCompressionContext pop(HttpServletRequest request) {
        // Removes the most recently pushed context, or returns null when none is left.
        return stack(request).poll();
    }

    public void setUrlCompressionDisabled(boolean disabled) {
        urlCompressionDisabled = disabled;
    }

    @SuppressWarnings("unchecked")
    private static Deque<UrlCompressionContext> stack(HttpServletRequest request) {
        // The stack is created on first use and stored as a request attribute under this class's
        // name.
        Deque<UrlCompressionContext> stack = (Deque<UrlCompressionContext>) request.getAttribute(KEY);
        if (stack == null) {
            stack = new ArrayDeque<>();
            request.setAttribute(KEY, stack);
        }
        return stack;
    }
}
