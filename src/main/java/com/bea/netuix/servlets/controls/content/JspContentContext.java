package com.bea.netuix.servlets.controls.content;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * A JspContent as its JSP and backing file see it, through the request: its id, the locale its JSP
 * was resolved for, and the redirect it is asked for.
 */
public class JspContentContext {
    private static final String ATTRIBUTE = JspContentContext.class.getName();

    private final JspContent jspContent;
    private String sendRedirectPath;
    private Locale resolvedLocale;

    public JspContentContext(JspContent jspContent) {
        this.jspContent = jspContent;
    }

    public static JspContentContext getJspContentContext(HttpServletRequest request) {
        return (JspContentContext) request.getAttribute(ATTRIBUTE);
    }

    public void setJspContentContextInRequest(HttpServletRequest request) {
        request.setAttribute(ATTRIBUTE, this);
    }

    public JspContent getJspContent() {
        return jspContent;
    }

    public String getUniqueId() {
        return jspContent.getUniqueId();
    }

    /**
     * Asks for the response to redirect to the path once the backing file's postback handling
     * is done; the rest of the page's lifecycle is then skipped.
     */
    public void sendRedirect(String path) {
        sendRedirectPath = path;
    }

    public String getSendRedirectPath() {
        return sendRedirectPath;
    }

    public Locale getResolvedLocale() {
        return resolvedLocale;
    }

    public void setResolvedLocale(Locale resolvedLocale) {
        this.resolvedLocale = resolvedLocale;
    }
}
