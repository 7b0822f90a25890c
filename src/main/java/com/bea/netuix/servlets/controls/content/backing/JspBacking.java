package com.bea.netuix.servlets.controls.content.backing;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A backing file: code run in the lifecycle of a JspContent, around its JSP.
 */
public interface JspBacking {
    void init(HttpServletRequest request, HttpServletResponse response);

    /**
     * @return true if the postback changed the content, so that its events are fired
     */
    boolean handlePostbackData(HttpServletRequest request, HttpServletResponse response);

    /**
     * @return false to hide the content
     */
    boolean preRender(HttpServletRequest request, HttpServletResponse response);

    void dispose();
}
