package com.bea.p13n.management;

import javax.servlet.ServletContext;

/**
 * Facts about the web application.
 */
public class ApplicationHelper {
    public static String getWebAppName(ServletContext servletContext) {
        String path = servletContext == null ? null : servletContext.getContextPath();
        return path == null || path.isEmpty() ? "/" : path;
    }
}
