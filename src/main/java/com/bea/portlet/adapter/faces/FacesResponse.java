package com.bea.portlet.adapter.faces;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * The response a Faces view of a window writes to: the page's response, which it must not
 * reset; a redirect and a failure are kept for the content to act on.
 */
public class FacesResponse extends HttpServletResponseWrapper {

    private String redirectURL;
    private Throwable exceptionCause;

    FacesResponse(HttpServletResponse response) {
        super(response);
    }

    public void sendRedirect(String location) {
        redirectURL = location;
    }

    public String getRedirectURL() {
        return redirectURL;
    }

    public Throwable getExceptionCause() {
        return exceptionCause;
    }

    void setExceptionCause(Throwable exceptionCause) {
        this.exceptionCause = exceptionCause;
    }

    public void reset() {
    }

    public void resetBuffer() {
    }

    public void setBufferSize(int size) {
    }
}
