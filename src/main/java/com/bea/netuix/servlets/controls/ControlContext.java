package com.bea.netuix.servlets.controls;

import javax.servlet.http.HttpServletRequest;

/**
 * A control's context, published on the request under a name while the control runs.
 */
public class ControlContext {
    public static ControlContext getContextFromRequest(String name, HttpServletRequest request) {
        return (ControlContext) request.getAttribute(name);
    }

    public void setOnRequest(String name, HttpServletRequest request) {
        request.setAttribute(name, this);
    }
}
