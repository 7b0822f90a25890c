package com.bea.netuix.util;

import javax.servlet.ServletRequest;

/**
 * What the portal framework adds to the URLs content writes.
 */
public class FrameworkContext {

    /**
     * Receives the parameters the framework wants on a URL.
     */
    public interface UpdateURLContext {
        void setParameterIfNotPresent(String name, String value);
    }

    /**
     * Keeps a URL on the page of the request: the page label goes on unless the URL has one.
     */
    public static void updateURL(ServletRequest request, UpdateURLContext context) {
        String pageLabel = request.getParameter(FrameworkUrlConstants.PAGE_LABEL);
        if (pageLabel != null) {
            context.setParameterIfNotPresent(FrameworkUrlConstants.PAGE_LABEL, pageLabel);
        }
    }
}
