/*
 * Builds a postback URL aimed at one window by adding the window's label under the framework's
 * window-label parameter.
 */
package com.bea.portlet;

import com.bea.netuix.util.FrameworkUrlConstants;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A postback URL addressed to one window of the page.
 */
public class WindowURL extends PostbackURL {

    protected WindowURL(HttpServletRequest request, String windowLabel) {
        super(request);
        addParameter(FrameworkUrlConstants.WINDOW_LABEL, windowLabel);
    }

    /**
     * The response is not used; each call builds a new URL from the request and label alone.
     */
    public static WindowURL createWindowURL(HttpServletRequest request, HttpServletResponse response, String windowLabel) {
        return new WindowURL(request, windowLabel);
    }
}
