package com.bea.portlet.adapter.faces;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * The request a Faces view of a window sees: the page's request, addressed to the view's path.
 */
public class FacesRequest extends HttpServletRequestWrapper {

    private final String scopeKey;
    private String contentURI;

    FacesRequest(HttpServletRequest request, String contentURI, String scopeKey) {
        super(request);
        this.contentURI = contentURI;
        this.scopeKey = scopeKey;
    }

    /** The label of the window the view is in. */
    public String getScopeKey() {
        return scopeKey;
    }

    /** The view's path in the web application, after any navigation. */
    public String getContentURI() {
        return contentURI;
    }

    void setContentURI(String contentURI) {
        this.contentURI = contentURI;
    }

    public String getServletPath() {
        return contentURI;
    }

    public String getPathInfo() {
        return null;
    }

    public String getRequestURI() {
        return getContextPath() + contentURI;
    }
}
