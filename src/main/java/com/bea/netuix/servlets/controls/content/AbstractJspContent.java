package com.bea.netuix.servlets.controls.content;

import com.bea.netuix.servlets.controls.window.AbstractWindowChild;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base of the content controls that include a JSP.
 */
public abstract class AbstractJspContent extends AbstractWindowChild {
    private String contentUri;
    private Throwable errorInProcessing;

    public String getContentUri() {
        return contentUri;
    }

    public void setContentUri(String contentUri) {
        this.contentUri = contentUri;
    }

    /**
     * @return an error met before rendering, which is then shown in place of the content
     */
    public Throwable getErrorInProcessing() {
        return errorInProcessing;
    }

    protected void setErrorInProcessing(Throwable errorInProcessing) {
        this.errorInProcessing = errorInProcessing;
    }

    /**
     * The request the JSP is included with; a subclass may wrap it.
     */
    protected HttpServletRequest getUpdatedRequest(HttpServletRequest request, ServletContext servletContext) {
        return request;
    }

    /**
     * The response the JSP is included with; a subclass may wrap it.
     */
    protected HttpServletResponse getUpdatedResponse(HttpServletResponse response, HttpServletRequest request) {
        return response;
    }
}
