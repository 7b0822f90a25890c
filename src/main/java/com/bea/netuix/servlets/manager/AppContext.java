package com.bea.netuix.servlets.manager;

import javax.servlet.http.HttpServletRequest;

/**
 * What the request is for in the portal application.
 */
public class AppContext {
    private final HttpServletRequest request;

    private AppContext(HttpServletRequest request) {
        this.request = request;
    }

    public static AppContext getAppContext(HttpServletRequest request) {
        return new AppContext(request);
    }

    /**
     * @return true if the request is for a .portal file rather than a portal from the database
     */
    public boolean isDotPortal() {
        return request.getServletPath().endsWith(".portal");
    }
}
