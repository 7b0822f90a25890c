package com.bea.portlet.adapter.scopedcontent;

/**
 * What running a scoped Struts action left: the forward to render, a redirect, an error,
 * and the module the content is in afterwards.
 */
public class ResponseState {

    private String forwardPath;
    private String redirectURI;
    private Throwable exception;
    private String updatedModule;

    public String getForwardPath() {
        return forwardPath;
    }

    void setForwardPath(String forwardPath) {
        this.forwardPath = forwardPath;
    }

    public String getRedirectURI() {
        return redirectURI;
    }

    void setRedirectURI(String redirectURI) {
        this.redirectURI = redirectURI;
    }

    public Throwable getException() {
        return exception;
    }

    void setException(Throwable exception) {
        this.exception = exception;
    }

    public String getUpdatedModule() {
        return updatedModule;
    }

    public void setUpdatedModule(String updatedModule) {
        this.updatedModule = updatedModule;
    }
}
